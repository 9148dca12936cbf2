/*
 * Fetches ads by posting the app id from a background thread and reports each outcome to a
 * callback on the main thread. It asks again after a fixed delay until stopRefresh clears the
 * shared refreshing flag and drops pending posts.
 */
package com.dorrania.apt.mobi.vserv.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import com.dorrania.apt.mobi.vserv.android.service.CustomHTTPClient;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class VservAdController implements VservConstants {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean refreshing;

	public VservAdController(Context context) {
		this.context = context;
	}

	// Asks the ad server for an ad and answers on the main thread; asks again every REFRESH_INTERVAL until stopRefresh()
	public void requestAd(final String appId, final AdLoadCallback callback) {
		refreshing = true;
		new Thread() {
			public void run() {
				ArrayList postParameters = new ArrayList();
				postParameters.add(new BasicNameValuePair("appid", appId));
				String response;
				try {
					response = CustomHTTPClient.executeHttpPost(AD_URL, postParameters);
				} catch (Exception e) {
					// Any exception from the request becomes null and is reported as a load
					// failure; a body that is blank after trimming means no fill.
					response = null;
				}
				final String answer = response;
				handler.post(() -> {
					// A response can still arrive after stopRefresh, because the network thread
					// may post after pending callbacks were removed; such a response is dropped.
					if (!refreshing)
						return;
					if (answer == null)
						callback.onLoadFailure();
					else if (answer.trim().length() == 0)
						callback.onNoFill();
					else
						callback.onLoadSuccess(new VservAd(answer));
					// Checked again because the callback may itself have called stopRefresh.
					if (refreshing)
						handler.postDelayed(() -> requestAd(appId, callback), REFRESH_INTERVAL);
				});
			}
		}.start();
	}

	public void stopRefresh() {
		refreshing = false;
		handler.removeCallbacksAndMessages(null);
	}

	public void sendDownloadNotificationToServer(String url, int tries) {
		String userAgent = WebSettings.getDefaultUserAgent(context);
		// Tries up to tries times and stops at the first call that does not throw; zero or fewer
		// tries sends nothing.
		for (int i = 0; i < tries; i++) {
			try {
				CustomHTTPClient.executeHttpGet(url, userAgent);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
