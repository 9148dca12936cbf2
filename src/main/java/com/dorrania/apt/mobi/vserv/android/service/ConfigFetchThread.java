/*
 * Fetches remote configuration on a background thread by posting the manager's appId, then saves
 * one config entry into private preferences. The entry is saved only if the reply has status "ok"
 * (any case) and a non-null "117" object inside "info". Any exception, including bad JSON or a
 * non-numeric adposition, is swallowed before commit, so nothing partial is stored.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class ConfigFetchThread extends Thread {

	private VservServiceManager manager;

	ConfigFetchThread(VservServiceManager manager) {
		this.manager = manager;

	}

	public final void run() {
		// This thread was created without a Runnable, so super.run() does nothing.
		super.run();

		ArrayList postParameters = new ArrayList();
		postParameters.add(new BasicNameValuePair("appid", manager.vservConfigBundle.getString("appId")));

		try {
			String response = CustomHTTPClient.executeHttpPost(
					"http://a.vserv.mobi/services/ooaa/getConfig.php",
					postParameters);
			if (response != null) {

				JSONObject object = new JSONObject(response.trim());
				if (object.getString("status").equalsIgnoreCase("ok")) {
					JSONObject info = object.getJSONObject("info");

					if (!info.isNull("117")) {

						SharedPreferences preferences = manager.getSharedPreferences(
								"get_config_prefrence", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();

						// For example, {"status":"Enabled","adposition":" 2 "} stores 117=true and
						// adposition=2, because the position is trimmed before parseInt.
						edit.putBoolean(
								"117",
								info.getJSONObject("117").getString("status")
										.equalsIgnoreCase("enabled"));

						edit.putInt("adposition", Integer.parseInt(info
								.getJSONObject("117").getString("adposition")
								.trim()));

						edit.commit();
					}
				}

			}
		} catch (Exception e) {
		}

	}
}
