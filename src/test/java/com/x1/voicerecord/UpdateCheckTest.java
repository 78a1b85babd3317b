/*
 * Robolectric tests of the update check made when the main activity starts. Each test serves an
 * APK from a local UpdateServer, points XHttpClientUtils.BASE_URL at it and sets Wi-Fi state, then
 * follows the dialogs. A newer version shows an update dialog, and accepting it on Wi-Fi downloads
 * the file and starts the installer. Off Wi-Fi a second dialog asks before downloading. A current
 * version or a stopped server shows no dialog.
 */
package com.x1.voicerecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.x1.voicerecord.server.UpdateServer;
import com.x1.voicerecord.utils.WUtils;
import com.x1.voicerecord.utils.XHttpClientUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	/**
	 * The bytes the server hands out. After a download the saved file must match them exactly.
	 */
	private final byte[] apkBytes = { 'P', 'K', 3, 4, 1, 2, 3 };
	private UpdateServer server;

	@Before
	public void laterStart() {
		// Stores firstUse as false, so the activity starts as on a later launch and the
		// first-start tip is not shown.
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUseApp", 0).edit()
				.putBoolean("firstUse", false).commit();
	}

	@After
	public void close() {
		Launch.closeApp();
		if (server != null) {
			server.stop();
		}
	}

	private BaseActivity startWithServer(String latestVersion, boolean wifi) throws Exception {
		// The temp file's contents become the APK that the server offers for download.
		File apk = File.createTempFile("served", ".apk");
		Files.write(apk.toPath(), apkBytes);
		server = new UpdateServer(0, latestVersion, "新版本", "修复已知问题", false, apk);
		// BASE_URL is a static field, so every request after this goes to this test's server.
		XHttpClientUtils.BASE_URL = server.getBaseUrl();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets only the Wi-Fi entry, whose connected flag follows the argument. This is the entry
		// isWifiConnected reads.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		return Launch.startApp();
	}

	private static AlertDialog awaitDialog() throws Exception {
		// Fails the test if no dialog shows within the ten seconds that Launch.await allows.
		assertTrue(Launch.await(() -> ShadowDialog.getLatestDialog() != null));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Gives the update request a second to come back and be handled. */
	private static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void click(AlertDialog dialog, int button) {
		// Idling after the click runs the dialog's listener and anything it posts to the main
		// thread.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertInstallerStartedOnServedApk(BaseActivity activity) throws Exception {
		// The install intent starts only after the download completes, so the test waits for it.
		assertTrue(Launch.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		String path = WUtils.getApkDownloadPath(activity);
		// The installer's Uri path must be the same path the download was written to.
		assertEquals(path, install.getData().getPath());
		assertArrayEquals(apkBytes, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void newerVersionDownloadsOnWifiAndStartsTheInstaller() throws Exception {
		BaseActivity activity = startWithServer("1.1", true);
		AlertDialog dialog = awaitDialog();
		assertEquals("新版本", shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("1.1") && message.contains("修复已知问题"));
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertInstallerStartedOnServedApk(activity);
	}

	@Test
	public void offWifiTheDownloadAsksFirst() throws Exception {
		BaseActivity activity = startWithServer("1.1", false);
		AlertDialog update = awaitDialog();
		click(update, AlertDialog.BUTTON_POSITIVE);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.wifi_is_disable),
				shadowOf(ask).getMessage().toString());
		click(ask, AlertDialog.BUTTON_POSITIVE);
		assertInstallerStartedOnServedApk(activity);

		Launch.closeApp();
		activity = Launch.startApp();
		click(awaitDialog(), AlertDialog.BUTTON_POSITIVE);
		click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noDialogWhenUpToDateOrTheServerIsDown() throws Exception {
		BaseActivity activity = startWithServer("1.0", true);
		// There is no dialog to wait for, so settle gives the response a fixed second before
		// checking that none appeared.
		settle();
		assertNull(ShadowDialog.getLatestDialog());

		Launch.closeApp();
		server.stop();
		activity = Launch.startApp();
		settle();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}
}
