/*
 * Static helpers that the activities share. They cover yes/no and update dialogs, checks of the
 * active and Wi-Fi networks, the soft keyboard, the version parameter added to requests, and the
 * path, removal and install of the downloaded APK. Every method reads its system services from the
 * context or view passed in, and none keeps state between calls.
 */
package com.x1.voicerecord.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.x1.voicerecord.ui.XDialog;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class WUtils {

	public static XDialog showYesNoDialog(Context context, int positiveText, int negativeText,
			int message, DialogInterface.OnClickListener listener) {
		// The three resource ids are resolved to strings here. The title is null, so the dialog
		// shows no title.
		return showUpdateDialog(context, context.getString(positiveText),
				context.getString(negativeText), context.getString(message), null, listener);
	}

	public static XDialog showUpdateDialog(Context context, String positiveText,
			String negativeText, String message, String title,
			DialogInterface.OnClickListener listener) {
		XDialog dialog = new XDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Both buttons share one listener, which tells them apart by the BUTTON_POSITIVE or
		// BUTTON_NEGATIVE value it receives.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, listener);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, listener);
		// The dialog is already showing when it is returned. Callers keep the reference to dismiss
		// it or to show it again.
		dialog.show();
		return dialog;
	}

	public static boolean isNetworkConnected(Context context) {
		// Only the currently active network counts. No active network gives null and therefore
		// false.
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		// Checks the Wi-Fi network specifically, so this stays false on mobile data even when
		// isNetworkConnected is true.
		NetworkInfo info = getConnectivityManager(context).getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Enables the record button while the network is connected; a disabled one is faded. */
	public static void setRecordEnable(ImageView imageView) {
		boolean enable = isNetworkConnected(imageView.getContext());
		imageView.setEnabled(enable);
		imageView.setAlpha(enable ? 1f : 0.3f);
	}

	public static boolean isKeybordShow(EditText editText) {
		// True when the input method currently treats this EditText as its active view.
		return getInputMethodManager(editText).isActive(editText);
	}

	public static void HideKeyboard(EditText editText) {
		// Hiding uses the field's window token, so the field must be attached to a window for this
		// to take effect.
		getInputMethodManager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private static InputMethodManager getInputMethodManager(EditText editText) {
		return (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	/** Puts the parameters every request carries into both the request and the map. */
	public static void addUrlCommonParams(Context context, RequestParams params,
			ConcurrentHashMap<String, String> map) {
		// The version is the installed package's versionName. If the package lookup fails, the
		// trace is printed and neither params nor map gets a "ver" entry.
		try {
			String ver = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			params.put("ver", ver);
			map.put("ver", ver);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static String getApkDownloadPath(Context context) {
		// Uses the app-specific external files directory. If that directory is unavailable and
		// getExternalFilesDir returns null, the result is the relative path "voicerecord.apk".
		return new File(context.getExternalFilesDir(null), "voicerecord.apk").getPath();
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri with the package-archive MIME type asks the system installer to open the APK.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets this start an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
