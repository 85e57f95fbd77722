/*
 * Starts the app the way a launcher would. It takes the package manager's launch intent, builds
 * that activity, then loops: the main looper advances 100 ms at a time, and the loop switches to
 * any activity the current one has started, so forwarding screens are followed. When the time is
 * up it prints the last activity and draws its decor view into an ARGB bitmap saved as PNG. Native
 * graphics mode lets that drawing produce real pixels.
 */
package com.albetia.smalltrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, as README says: mvn test -Dtest=Launch. With the backend replacement running,
 * it starts the manifest's launcher activity, lets its timers and messages run for a few seconds
 * (following the activities it starts), prints the activity on screen with its visible texts and
 * writes target/screen.png.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so the intent must name an explicit
		// component. asSubclass throws if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void launch() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = start(intent);
		// The launch.seconds property sets the run length, defaulting to 3. For example 3 gives
		// 3000 ms of wall time.
		long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 3) * 1000;
		while (System.currentTimeMillis() < end) {
			// Each pass moves the looper clock 100 ms but sleeps only 50 ms, so timers run ahead
			// of wall time by about twice.
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			// getNextStartedActivity consumes the intent, and only the current activity's starts
			// are followed.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				activity = start(started);
			}
			Thread.sleep(50);
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("On screen: " + activity.getClass().getName());
		System.out.println("Texts: " + Screens.texts(decor));
		// createBitmap throws when the decor view's width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
