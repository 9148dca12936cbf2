/*
 * Builds and sends an install report for the host app. sendInstallNotification takes the notify
 * URL given to the constructor and fills each known angle-bracket placeholder with a URL-encoded
 * value: action type, app label, WebView user agent, device model, platform code and Android ID.
 * It then passes the result to VservAdController on a new thread. The substitutions overwrite the
 * postUrl field itself, so that field is shared between the calling thread and the reporting
 * thread.
 */
package com.dorrania.apt.mobi.vserv.android.downloader;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.webkit.WebView;

import com.dorrania.apt.mobi.vserv.android.ads.VservAdController;
import com.dorrania.apt.mobi.vserv.android.ads.VservConstants;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Random;

public class VservDownloader implements VservConstants {

	private Context context;
	private long total = 0;
	private File file = null;
	private InputStream input = null;
	private HttpURLConnection conection = null;
	private OutputStream output = null;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private String destinationPackageName;
	private Handler handler;
	private String downloadLocation;
	private String fileName;
	private int notificationId;
	private String postUrl;

	public VservDownloader(Context context, String notifyUrl) {
		this.context = context;
		this.postUrl = notifyUrl;
		// Random.nextInt(100) yields an id from 0 to 99 inclusive.
		notificationId = new Random().nextInt(100);
	}

	@SuppressLint("InlinedApi")
	public void sendInstallNotification() {

			// Fill the placeholders of the notify URL, then report it in the background
			if (this.postUrl != null && this.postUrl.trim().length() > 0) {

				// String.replace swaps every occurrence of a placeholder, so one repeated in the
				// URL is filled everywhere. Each indexOf check only skips the copy when the
				// placeholder is absent.
				try {

					if (this.postUrl.indexOf("<actiontype>") != -1)
						this.postUrl = this.postUrl.replace("<actiontype>",
								URLEncoder.encode("d", "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so these handlers are
					// not reached in practice and substitution carries on with the next
					// placeholder.
					e.printStackTrace();
				}

				try {

					// The csecs and tdur placeholders are replaced with empty values, so their
					// parameters stay in the URL but carry no content.
					if (this.postUrl.indexOf("<csecs>") != -1)
						this.postUrl = this.postUrl.replace("<csecs>",
								URLEncoder.encode("", "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				try {

					if (this.postUrl.indexOf("<tdur>") != -1)
						this.postUrl = this.postUrl.replace("<tdur>",
								URLEncoder.encode("", "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String appname = null;
				PackageManager packageManager = context.getPackageManager();
				try {

					// If the package lookup fails, appname stays null and the mn placeholder below
					// is left in the URL unreplaced.
					ApplicationInfo info = packageManager.getApplicationInfo(
							context.getPackageName(), PackageManager.GET_META_DATA);
					appname = (String) info.loadLabel(packageManager);

				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}

				try {

					if (appname != null && this.postUrl.indexOf("<mn>") != -1)
						this.postUrl = this.postUrl.replace("<mn>",
								URLEncoder.encode(appname, "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// A WebView is constructed here only to read the default user agent, so this
				// method has to run on the main thread. Only the network report is moved off it.
				String useragent = new WebView(context).getSettings().getUserAgentString();

				try {

					if (this.postUrl.indexOf("<useragent>") != -1)
						this.postUrl = this.postUrl.replace("<useragent>",
								URLEncoder.encode(useragent, "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				try {

					if (this.postUrl.indexOf("<model>") != -1)
						this.postUrl = this.postUrl.replace("<model>",
								URLEncoder.encode(Build.MODEL, "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				try {

					if (this.postUrl.indexOf("<platform>") != -1)
						this.postUrl = this.postUrl.replace("<platform>",
								URLEncoder.encode("AN", "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The same Android ID fills both platformuniquekey and aid, for example
				// "?pf=<platform>&id=<aid>" becomes "?pf=AN&id=" followed by the encoded ID.
				String aid = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

				try {

					if (this.postUrl.indexOf("<platformuniquekey>") != -1)
						this.postUrl = this.postUrl.replace("<platformuniquekey>",
								URLEncoder.encode(aid, "UTF-8"));

					if (this.postUrl.indexOf("<aid>") != -1)
						this.postUrl = this.postUrl.replace("<aid>",
								URLEncoder.encode(aid, "UTF-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The thread reads the postUrl field after every substitution above has finished.
				// Because the placeholders are now gone from that field, a second call on this
				// instance reports the same URL unchanged.
				new Thread() {
					public void run() {
						new VservAdController(context).sendDownloadNotificationToServer(
								postUrl, 2);
					}
				}.start();

			}

	}

	/**
	 * Removes the file only when it exists; the boolean result of delete is not checked.
	 */
	private void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	
	public void unregisterReceivers() {
	}
}
