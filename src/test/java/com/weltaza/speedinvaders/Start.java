/*
 * Runs the game in wall-clock time to look at the screen: every frame is followed by running the
 * main looper's queued work and a 16 ms sleep. Unlike SpeedInvadersTest, panel.rand is not seeded,
 * so invader moves can differ between runs.
 */
package com.weltaza.speedinvaders;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the phone. It starts SpeedInvaders on a 480x800 display, hands the
 * Panel the Display so the game's own render thread draws at about 60 frames a second, taps the
 * frame points given in -Dtouches ("x,y x,y ..."), a second apart, and writes the screen to
 * target/screen.png. Not run by plain mvn test; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Display display = new Display();
		ActivityController<SpeedInvaders> app = Robolectric.buildActivity(SpeedInvaders.class).create();
		SpeedInvaders.Panel panel = (SpeedInvaders.Panel) app.get().rl.getChildAt(0);
		panel.holder = display.holder;
		app.start().resume();
		// One second of frames draws the title first.
		run(display, 60);
		// An unset or blank property splits into one empty string, which the check below skips.
		for (String touch : System.getProperty("touches", "").trim().split("\\s+")) {
			if (touch.isEmpty()) {continue;}
			String[] xy = touch.split(",");
			// Dividing by the Panel's scale turns frame points into view pixels for the event.
			float x = Float.parseFloat(xy[0]) / panel.scaleX;
			float y = Float.parseFloat(xy[1]) / panel.scaleY;
			panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			// Six frames held down and 54 after release make each touch last 60 frames, about one
			// second.
			run(display, 6);
			panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			run(display, 54);
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			display.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		app.pause().stop().destroy();
	}

	/** Shows n frames at the display's pace, running what the game posts to the UI thread. */
	private static void run(Display display, int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			display.frames(1);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(16);
		}
	}
}
