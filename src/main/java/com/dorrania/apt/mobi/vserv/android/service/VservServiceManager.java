/*
 * Full-screen activity that shows an ad in a WebView. onCreate sets up crash reporting, a shutdown
 * receiver, a reward listener and a survey, and starts a config fetch thread. It then loads the ad
 * if a network is connected, or else shows a non-cancelable dialog that offers retry or exit. The
 * controller kept in refresher keeps asking for ads until onDestroy stops it.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.apptentive.android.sdk.Apptentive;
import com.dorrania.apt.mobi.vserv.android.ads.VservAd;
import com.dorrania.apt.mobi.vserv.android.ads.VservAdController;

import mobi.vserv.android.SmartRewardManager;
import net.hockeyapp.android.CrashManager;

// The full-screen ad: started by the app with the extra "appId", shut by a local broadcast of ACTION_SHUTDOWN
public class VservServiceManager extends Activity {
	public static final String ACTION_SHUTDOWN = "com.dorrania.apt.mobi.vserv.android.service.SHUTDOWN";

	Bundle vservConfigBundle;
	WebView overlayView;
	VservAd loadedAd;
	VservAdController refresher;
	BroadcastReceiver receiver;
	boolean rewarded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the launching intent carries no extras, and loadAd's getString would
		// then fail.
		vservConfigBundle = getIntent().getExtras();
		overlayView = new WebView(this);
		setContentView(overlayView);

		CrashManager.register(this, getPackageName(), new CrashListener(this));
		receiver = new ShutdownReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ACTION_SHUTDOWN));
		SmartRewardManager.setSmartRewardListener(new RewardListener(this));
		Apptentive.showSurvey(this, new SurveyFinishedIgnorer(this));
		new ConfigFetchThread(this).start();

		if (isOnline()) {
			loadAd();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No network connection.").setCancelable(false)
					.setPositiveButton("Retry", new RetryClickListener(this, builder))
					.setNegativeButton("Exit", new ExitClickListener(this)).show();
		}
	}

	boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	void loadAd() {
		refresher = new VservAdController(this);
		// Each call makes a fresh controller, and the listener receives every periodic result.
		refresher.requestAd(vservConfigBundle.getString("appId"), new AdLoadListener(this));
	}

	void onRewardGranted() {
		// The caller sees RESULT_OK once the activity finishes.
		setResult(RESULT_OK);
	}

	@Override
	protected void onDestroy() {
		// This is null when loadAd was never called, for example when the activity never went
		// online.
		if (refresher != null)
			refresher.stopRefresh();
		super.onDestroy();
	}
}
