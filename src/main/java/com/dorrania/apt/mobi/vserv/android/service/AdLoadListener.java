/*
 * Receives the result of an ad load for a VservServiceManager. Success stores the ad, stops any
 * running refresher and overlays the ad on the manager's view. Failure or no fill closes the
 * manager.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import com.dorrania.apt.mobi.vserv.android.ads.AdLoadCallback;
import com.dorrania.apt.mobi.vserv.android.ads.VservAd;

final class AdLoadListener implements AdLoadCallback {
	private VservServiceManager manager;

	AdLoadListener(VservServiceManager manager) {
		this.manager = manager;
	}

	public final void onLoadFailure() {

		manager.finish();

	}

	public final void onLoadSuccess(VservAd ad) {
		manager.loadedAd = ad;
		
		// The refresher is stopped and nulled once an ad has loaded.
		if (manager.refresher != null) {
			manager.refresher.stopRefresh();
			manager.refresher = null;
		}

		// The null check covers a success callback that delivers no ad; the ad is then stored as
		// null and nothing is overlaid.
		if (manager.loadedAd != null)
			manager.loadedAd.overlay(manager.overlayView);

	}

	public final void onNoFill() {

		manager.finish();
	}
}
