/*
 * Robolectric tests that start the activity with appId "app-1" against a local HTTP server on port
 * 80. They check ad display, the no-fill and failure endings, the offline dialog, config saving,
 * shutdown, rewards, crash records and install notifications. The server answers the ad path with
 * fixed markup unless a test overrides it, and it records requests that tests take by path prefix.
 * Tests wait for background work by polling and idling the main looper, or by joining the config
 * thread.
 */
package com.dorrania.apt.mobi.vserv.android.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrania.apt.mobi.vserv.android.downloader.VservDownloader;
import com.dorrania.apt.stubs.AdServer;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mobi.vserv.android.SmartRewardManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VservServiceManagerTest {
	private static final String AD = "/services/ooaa/getAd.php", CONFIG = "/services/ooaa/getConfig.php";
	private final Context app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	private AdServer server;

	@Before
	public void startServer() throws Exception {
		server = new AdServer(80);
		server.answer(AD, "<b>ad</b>");
		// A fixed ANDROID_ID lets tests expect it in crash records and notification URLs.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private VservServiceManager start() {
		Intent intent = new Intent().putExtra("appId", "app-1");
		return Robolectric.buildActivity(VservServiceManager.class, intent).setup().get();
	}

	private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds, and runs queued main-thread work each
		// round so posted callbacks happen; it fails if the condition still does not hold.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private SharedPreferences configAfterFetch(VservServiceManager manager) throws InterruptedException {
		// Joining every live config thread makes sure its preferences are written before they are
		// read.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof ConfigFetchThread)
				thread.join();
		return manager.getSharedPreferences("get_config_prefrence", Context.MODE_PRIVATE);
	}

	@Test
	public void showsTheAdAskedForWithTheAppId() throws Exception {
		VservServiceManager manager = start();
		// The recorded query is null because the POST has none; the form body carries the app id.
		assertEquals("POST " + AD + "?null appid=app-1", server.take(AD, 10000));
		idleUntil(() -> manager.loadedAd != null);
		assertEquals("<b>ad</b>", shadowOf(manager.overlayView).getLastLoadDataWithBaseURL().data);
		assertNull(manager.refresher);
	}

	@Test
	public void noFillOrFailedRequestFinishes() throws Exception {
		// A single space trims to empty, so the controller reports no fill.
		server.answer(AD, " ");
		VservServiceManager noFill = start();
		idleUntil(noFill::isFinishing);
		// With the server down the POST throws, and the controller reports that as a failure.
		server.stop();
		VservServiceManager failed = start();
		idleUntil(failed::isFinishing);
	}

	@Test
	public void offlineRetryShowsTheDialogAgainThenLoadsOnceOnline() throws Exception {
		// Kept so the network can be restored later in the test.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		VservServiceManager manager = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// Retrying while still offline must open a new dialog rather than load.
		assertNotSame(dialog, again);
		assertTrue(again.isShowing());
		assertNull(manager.refresher);

		shadowOf(connectivity).setActiveNetworkInfo(online);
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> manager.loadedAd != null);
	}

	@Test
	public void offlineExitFinishes() {
		shadowOf(connectivity).setActiveNetworkInfo(null);
		VservServiceManager manager = start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(manager.isFinishing());
	}

	@Test
	public void savesTheConfigOnlyWhenTheStatusIsOk() throws Exception {
		// The spaces around 2 check that adposition is stored as the integer 2.
		String info = "\"info\":{\"117\":{\"status\":\"enabled\",\"adposition\":\" 2 \"}}}";
		server.answer(CONFIG, "{\"status\":\"ok\"," + info);
		SharedPreferences config = configAfterFetch(start());
		assertTrue(config.getBoolean("117", false));
		assertEquals(2, config.getInt("adposition", 0));
		// A zero timeout is enough because the config thread was already joined.
		assertTrue(server.take(CONFIG, 0).endsWith(" appid=app-1"));

		// Cleared so that the second run shows only what a failed status writes.
		config.edit().clear().commit();
		server.answer(CONFIG, "{\"status\":\"fail\"," + info);
		assertTrue(configAfterFetch(start()).getAll().isEmpty());
	}

	@Test
	public void shutdownBroadcastFinishes() {
		VservServiceManager manager = start();
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(VservServiceManager.ACTION_SHUTDOWN));
		shadowOf(getMainLooper()).idle();
		assertTrue(manager.isFinishing());
	}

	@Test
	public void completedRewardGivesResultOk() {
		VservServiceManager manager = start();
		SmartRewardManager.completeReward();
		assertTrue(manager.rewarded);
		assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
	}

	@Test
	public void crashIsSavedWithTheUserId() throws Exception {
		VservServiceManager manager = start();
		// An uncaught exception on any thread should reach the crash handler, which is expected to
		// write exactly one .user file holding the ANDROID_ID.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		crashing.start();
		crashing.join();
		File[] users = manager.getFilesDir().listFiles((dir, name) -> name.endsWith(".user"));
		assertEquals(1, users.length);
		assertEquals("a1b2", Files.readString(users[0].toPath()));
	}

	@Test
	public void downloadNotificationFillsEveryPlaceholder() throws Exception {
		new VservDownloader(app, "http://a.vserv.mobi/notify?a=<actiontype>&c=<csecs>&t=<tdur>&mn=<mn>&ua=<useragent>"
				+ "&m=<model>&p=<platform>&k=<platformuniquekey>&aid=<aid>").sendInstallNotification();
		String ua = URLEncoder.encode(new android.webkit.WebView(app).getSettings().getUserAgentString(), "UTF-8");
		// Expects blank values for csecs and tdur, the ANDROID_ID for both the key and aid, and a
		// trailing space from the empty GET body.
		assertEquals("GET /notify?a=d&c=&t=&mn=Apt&ua=" + ua + "&m=robolectric&p=AN&k=a1b2&aid=a1b2 ",
				server.take("/notify", 10000));
	}

	@Test
	public void blankDownloadUrlSendsNothing() throws Exception {
		new VservDownloader(app, " ").sendInstallNotification();
		// The path "/" matches any request, so this waits one second for nothing at all to arrive.
		assertNull(server.take("/", 1000));
	}
}
