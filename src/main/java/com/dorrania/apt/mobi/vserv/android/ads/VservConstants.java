/*
 * Holds the ad server address and the refresh delay, 60 * 1000 = 60000 ms, one minute.
 */
package com.dorrania.apt.mobi.vserv.android.ads;

public interface VservConstants {

	String AD_URL = "http://a.vserv.mobi/services/ooaa/getAd.php";

	long REFRESH_INTERVAL = 60 * 1000; // milliseconds
}
