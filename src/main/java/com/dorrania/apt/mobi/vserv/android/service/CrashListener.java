/*
 * Supplies crash-report details to the crash library. It sends the current logcat output for one
 * tag at debug level as the description and the device's Android ID as the user ID. It returns
 * true whenever crashes are found, and both send-result callbacks do nothing.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.hockeyapp.android.CrashManagerListener;

final class CrashListener extends CrashManagerListener {
	private VservServiceManager manager;

	CrashListener(VservServiceManager manager) {
		this.manager = manager;
	}

	public final String getDescription() {
		String log = "";
		try {
			// "-d" dumps the existing log and exits, so the read loop below ends. "*:S" silences
			// every other tag.
			Process process = Runtime.getRuntime().exec("logcat -d HockeyApp:D *:S");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream())
					);

			StringBuilder stringBuilder = new StringBuilder();
			String line = "";
			while ((line = bufferedReader.readLine()) != null)
			{
				stringBuilder.append(line);
				stringBuilder.append(System.getProperty("line.separator"));
			}
			bufferedReader.close();
			log = stringBuilder.toString();
		} catch (IOException e) {}
		// If reading the log throws an IOException, an empty description is returned.
		return log;
	}

	public final String getUserID() {

		return Settings.Secure.getString(manager.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public final boolean onCrashesFound() {
		return true;
	}

	public final void onCrashesNotSent() {}

	public final void onCrashesSent() {}
}
