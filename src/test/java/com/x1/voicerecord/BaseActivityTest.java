/*
 * Robolectric tests of the main activity as it starts from the launcher intent. They cover
 * initialisation of the speech SDKs, the first-start tip overlay, how connectivity broadcasts
 * affect the two record buttons and the network dialog, recognition results delivered through the
 * activity's handler, and release of resources on close. The helpers set network state and fire
 * broadcasts, then idle the main looper so the activity's reactions have run before the asserts.
 */
package com.x1.voicerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@After
	public void close() {
		// Destroys every activity a test started, so receivers and SDKs are released before the
		// next test.
		Launch.closeApp();
	}

	@Test
	public void launcherOpensMainScreenWithSpeechSdksInitialised() throws Exception {
		BaseActivity activity = Launch.startApp();
		assertTrue(activity.findViewById(R.id.ll_button).isShown());
		assertTrue(activity.isInitVoicePlayer);
		assertTrue(activity.isInitTtsPlayer);
	}

	@Test
	public void firstStartShowsTipUntilTouchedAndLaterStartsDoNot() throws Exception {
		BaseActivity activity = Launch.startApp();
		View buttons = activity.findViewById(R.id.ll_button);
		View tip = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
		assertTrue(tip.isShown());
		assertTrue(buttons.getBackground() != null);

		long now = SystemClock.uptimeMillis();
		tip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNull(tip.getParent());
		assertNull(buttons.getBackground());

		Launch.closeApp();
		activity = Launch.startApp();
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		assertNull(activity.findViewById(R.id.ll_button).getBackground());
	}

	@Test
	public void offlineBroadcastDisablesRecordingAndShowsOneNetworkDialog() throws Exception {
		final BaseActivity activity = Launch.startApp();
		setNetwork(false);
		broadcastConnectivity();
		assertTrue(Launch.await(() -> ShadowDialog.getLatestDialog() != null));
		assertFalse(activity.findViewById(R.id.ivWeiyu).isEnabled());
		assertFalse(activity.findViewById(R.id.ivHanyu).isEnabled());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.x1_network_disable),
				shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(Settings.ACTION_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());

		broadcastConnectivity();
		assertTrue(Launch.await(dialog::isShowing));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		broadcastConnectivity();
		assertTrue(Launch.await(dialog::isShowing));
		// assertSame checks that the broadcast re-showed the existing dialog rather than stacking
		// a new one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void onlineBroadcastEnablesRecordingAndKeepsSdkInitialised() throws Exception {
		final BaseActivity activity = Launch.startApp();
		activity.findViewById(R.id.ivWeiyu).setEnabled(false);
		setNetwork(true);
		broadcastConnectivity();
		assertTrue(Launch.await(() -> activity.findViewById(R.id.ivWeiyu).isEnabled()));
		assertTrue(activity.findViewById(R.id.ivHanyu).isEnabled());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(activity.isInitVoicePlayer);
		assertTrue(activity.isInitTtsPlayer);
	}

	@Test
	public void recognitionResultsReachTheScreen() throws Exception {
		BaseActivity activity = Launch.startApp();
		for (int source : new int[] { 1, 30000 }) {
			sendResult(activity, source, "你好");
			assertEquals("你好", activity.translateContent);
			assertTrue(activity.isHaveVoiceContent);
			sendResult(activity, source, "");
			assertFalse(activity.isHaveVoiceContent);
		}
	}

	@Test
	public void closingReleasesSpeechSdksSoTheNextStartInitialisesThem() throws Exception {
		Launch.startApp();
		Launch.closeApp();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
		BaseActivity activity = Launch.startApp();
		assertTrue(activity.isInitVoicePlayer);
		assertTrue(activity.isInitTtsPlayer);
	}

	private static void sendResult(BaseActivity activity, int source, String result) {
		// Builds the message the way a recogniser reports a result: the source in arg1 and the
		// text under "result". The looper is then idled so the handler has run before the asserts.
		Message msg = activity.mHandler.obtainMessage();
		msg.arg1 = source;
		Bundle data = new Bundle();
		data.putString("result", result);
		msg.setData(data);
		msg.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A mobile network whose connected flag follows the argument.
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, connected);
		// Offline means no active network at all, so isNetworkConnected sees null and returns
		// false.
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
	}

	private static void broadcastConnectivity() {
		// Sending the broadcast and idling the looper delivers it to the activity's receiver
		// before the test checks anything.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
