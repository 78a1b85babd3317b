package com.x1.voicerecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.x1.voicerecord.server.UpdateServer;
import com.x1.voicerecord.utils.XHttpClientUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, from its launcher intent, a first time and again later with the
 * stand-in update server offering a newer version, and saves each screen to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts the activity that the launcher intent names and lets its main thread settle. */
	static BaseActivity startApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent)
				.setup();
		started.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return (BaseActivity) controller.get();
	}

	/** Closes every started activity, as a user leaving the app. */
	static void closeApp() {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		started.clear();
	}

	/** Runs the main thread until the condition holds, for at most ten seconds. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	@Test
	public void launch() throws Exception {
		File apk = File.createTempFile("voicerecord", ".apk");
		UpdateServer server = new UpdateServer(0, "1.1", "新版本", "修复已知问题", false, apk);
		XHttpClientUtils.BASE_URL = server.getBaseUrl();
		try {
			save(startApp(), "target/screen-1.png");
			closeApp();
			BaseActivity activity = startApp();
			await(() -> ShadowDialog.getLatestDialog() != null);
			save(activity, "target/screen-2.png");
			closeApp();
		} finally {
			server.stop();
		}
	}

	private static void save(Activity activity, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f,
					(decor.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
