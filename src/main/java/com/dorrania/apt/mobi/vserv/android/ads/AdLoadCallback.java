/*
 * Receives the outcome of one ad request: a loaded ad, no fill, or failure.
 */
package com.dorrania.apt.mobi.vserv.android.ads;

public interface AdLoadCallback {

	void onLoadSuccess(VservAd ad);

	void onNoFill();

	void onLoadFailure();
}
