/*
 * Drives the activity and its Panel from the test thread: touches are given in 480x800 frame
 * points, the render thread draws only the frames granted through Display, and Panel's private
 * fields are read or planted by reflection between frames. Arrays come back live, so writes into
 * them change the game, and panel.rand is seeded so invader moves repeat. Pixels pass as
 * near-matches anywhere in a box.
 */
package com.weltaza.speedinvaders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays each job through the app as Robolectric starts it: touches at screen points, frames drawn
 * by the Panel's own render thread onto the Display, sensor events through the SensorManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedInvadersTest {
	/**
	 * Colours for shows: LEFT_BUTTON marks where the move buttons are drawn, LIFE the lives left.
	 */
	private static final int LEFT_BUTTON = 0xFF224488;
	private static final int LIFE = 0xFF3399FF;

	private ActivityController<SpeedInvaders> app;
	private SpeedInvaders.Panel panel;
	private Display display;
	private SensorManager sensors;

	@Before
	public void setUp() {
		// Gives the shadow SensorManager an accelerometer, so getDefaultSensor finds one for
		// tilt() and for the Panel's listener.
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		launch();
	}

	private void launch() {
		display = new Display();
		// Seed and holder go in after create() has built the Panel and before start().resume(), so
		// the frames drawn once resumed use the Display and a repeatable sequence from panel.rand.
		app = Robolectric.buildActivity(SpeedInvaders.class).create();
		panel = (SpeedInvaders.Panel) app.get().rl.getChildAt(0);
		panel.rand.setSeed(3);
		panel.holder = display.holder;
		app.start().resume();
	}

	@After
	public void tearDown() {
		panel.running = false;
	}

	@Test
	public void startsFullScreenAndTheRenderThreadDrawsTheTitleScreen() throws Exception {
		display.frames(3);
		assertTrue((app.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(shows(Color.RED, 150, 375, 330, 405));
		assertTrue(shows(Color.RED, 199, 575, 290, 605));
		assertTrue(shows(Color.RED, 190, 740, 290, 765));
	}

	@Test
	public void startBeginsAGameWhoseInvadersFormAndRipple() throws Exception {
		start();
		assertEquals(1, get("game_status"));
		assertEquals(3, get("lives"));
		assertEquals(1, get("level"));
		// x, y and home are the Panel's own arrays, so the loop and the lambda below read values
		// as they change.
		int[] x = array("robotx");
		int[] y = array("roboty");
		int[] home = array("home1_x");
		framesUntil(() -> get("robots_inplace") == 1, 1000);
		for (int i = 0; i < 27; i++) {
			if (array("robot_state")[i] == 0) {assertEquals(home[i], x[i]);}
		}
		// home1 is a V per row and home2 the mirrored one, so the row's end and middle swap.
		assertTrue(y[4] > y[0]);
		framesUntil(() -> y[4] < y[0], 1000);
	}

	@Test
	public void startWaitsForTheFrameBeingDrawn() throws Exception {
		display.frames(1);
		CountDownLatch inside = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// Holds the render thread at invader 13's draw, halfway through the formation loop.
		declared("canvas1").set(panel, new Canvas((Bitmap) field("frame1")) {
			private int draws;

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				// draws counts every call on this canvas, so only its 14th call, in the first
				// frame after the swap, blocks.
				if (++draws == 14) {
					inside.countDown();
					// If tap waits for this frame, as the test expects, release counts down only
					// after tap returns, so this 500 ms limit is what lets the frame finish.
					try {release.await(500, TimeUnit.MILLISECONDS);} catch (InterruptedException e) {}
				}
				super.drawBitmap(bitmap, left, top, paint);
			}
		});
		// frames(1) blocks until the post, so it runs on its own thread while this thread taps
		// mid-frame.
		Thread frame = new Thread(() -> {try {display.frames(1);} catch (InterruptedException e) {}});
		frame.start();
		inside.await();
		tap(275, 500);
		release.countDown();
		frame.join();
		// The whole formation is reset after that frame, not half of it within it.
		int[] x = array("robotx");
		int[] home = array("home1_x");
		// After the tap every robotx is its home1_x minus 500, e.g. a home of 210 gives -290.
		for (int i = 0; i < 27; i++) {assertEquals(home[i] - 500, x[i]);}
	}

	@Test
	public void buttonsMoveTheBlasterInBothLayouts() throws Exception {
		start();
		int x = get("blasterx");
		// In the default layout holding x 50 moves the blaster 15 px left in five frames; sliding
		// to x 160 brings it back 15, and lifting stops it.
		touch(ACTION_DOWN, 50, 740);
		display.frames(5);
		assertEquals(x - 15, get("blasterx"));
		touch(ACTION_MOVE, 160, 740);
		display.frames(5);
		assertEquals(x, get("blasterx"));
		touch(ACTION_UP, 160, 740);
		display.frames(5);
		assertEquals(x, get("blasterx"));

		// The game reads fireButton from MyApp, so one frame later the buttons are drawn mirrored,
		// with LEFT at x 300-390.
		MyApp.fireButton = 2;
		display.frames(1);
		assertTrue(shows(LEFT_BUTTON, 300, 690, 390, 790));
		tap(50, 740);
		display.frames(5);
		assertEquals(x, get("blasterx"));
		touch(ACTION_DOWN, 350, 740);
		display.frames(5);
		assertEquals(x - 15, get("blasterx"));
		touch(ACTION_MOVE, 440, 740);
		display.frames(5);
		touch(ACTION_UP, 440, 740);
		display.frames(5);
		assertEquals(x, get("blasterx"));
	}

	@Test
	public void fireShootsAndAHitScoresWithAnExtraLifeOn6000() throws Exception {
		start();
		aimAtColumn210();
		set("score", 5985);
		int lives = get("lives");
		touch(ACTION_DOWN, 400, 740);
		display.frames(1);
		assertEquals(1, get("shot_count"));
		assertTrue(array("bomby")[0] > 500);
		// A second shot is refused while the first is still below y 505.
		tap(400, 740);
		display.frames(1);
		assertEquals(1, get("shot_count"));

		framesUntil(() -> get("hit_count") == 1, 200);
		assertEquals(6000, get("score"));
		assertEquals(6000, MyApp.hiscore);
		assertEquals(lives + 1, get("lives"));
	}

	@Test
	public void clearingTheLastInvaderRaisesTheLevelAndRebuildsTheWave() throws Exception {
		start();
		int[] state = array("robot_state");
		for (int i = 0; i < 27; i++) {
			// Every invader but 22 gets state 8 and enemy_left drops to 1, so the shot at x 210
			// meets the last one counted.
			if (i != 22) {state[i] = 8;}
		}
		aimAtColumn210();
		set("enemy_left", 1);
		tap(400, 740);
		framesUntil(() -> get("level") == 2, 200);
		assertTrue(shows(Color.WHITE, 200, 375, 300, 402));
		// The rebuilding frame reaches the screen like any other.
		for (int i = 0; i < 200 && get("enemy_left") != 27; i++) {
			// Green is painted before each frame, so a frame that skipped drawing would leave
			// (240, 50) green.
			display.screen.eraseColor(Color.GREEN);
			display.frames(1);
		}
		assertEquals(27, get("enemy_left"));
		assertNotEquals(Color.GREEN, display.pixel(240, 50));
		// state is the live robot_state; copyOf takes only its first 27 entries, which must all be
		// back to 0.
		assertArrayEquals(new int[27], Arrays.copyOf(state, 27));
		assertTrue(shows(0xFFFFCC00, 178, 700, 192, 720));
	}

	@Test
	public void bombsAndDiversCostLivesUntilGameOverSavesTheHighScore() throws Exception {
		start();
		int x = get("blasterx");
		// A bomb at the blaster's x + 10 and y 622 costs one life within one frame: the life icon
		// in x 330-354 is gone while the one in 360-384 remains.
		dropBomb(x);
		assertEquals(2, get("lives"));
		assertTrue(shows(LIFE, 360, 750, 384, 770));
		assertFalse(shows(LIFE, 330, 750, 354, 770));

		framesUntil(() -> get("playerhit") == 0, 400);
		// Invader 0 is set to state 1 at the blaster's x and y 620, heading for y 800, and costs
		// the next life in one frame.
		array("robot_state")[0] = 1;
		array("robotx")[0] = x;
		array("roboty")[0] = 620;
		array("to_x")[0] = x;
		array("to_y")[0] = 800;
		display.frames(1);
		assertEquals(1, get("lives"));

		set("score", 150);
		MyApp.hiscore = 150;
		set("shot_count", 4);
		set("hit_count", 1);
		dropBomb(x);
		assertEquals(0, get("game_status"));
		display.frames(1);
		assertTrue(shows(Color.RED, 150, 375, 330, 405));
		assertTrue(shows(Color.RED, 380, 520, 430, 545));
		assertTrue(shows(Color.RED, 133, 700, 330, 725));
		// hs is saved by the time the game over screen is drawn, before any pause.
		assertEquals(150, prefs().getInt("hs", 0));
		display.frames(200);
		shadowOf(Looper.getMainLooper()).idle();

		app.pause();
		MyApp.hiscore = 0;
		// Zeroing hiscore between pause and resume shows that resume reads it back from the
		// preferences.
		app.resume();
		assertEquals(150, MyApp.hiscore);
	}

	@Test
	public void aReleaseInTheTopRightCornerPausesAndGoesOn() throws Exception {
		start();
		tap(400, 740);
		array("enemy_bombx")[1] = 50;
		array("enemy_bomby")[1] = 300;
		display.frames(3);
		// The first tap in the corner sets status 9, and for twenty frames no invader, shot or
		// bomb moves; a second tap restores 1 and movement.
		tap(420, 60);
		assertEquals(9, get("game_status"));
		int[] x = array("robotx").clone();
		int[] bullets = array("bomby").clone();
		int[] bombs = array("enemy_bomby").clone();
		display.frames(20);
		assertArrayEquals(x, array("robotx"));
		assertArrayEquals(bullets, array("bomby"));
		assertArrayEquals(bombs, array("enemy_bomby"));
		assertTrue(shows(Color.WHITE, 150, 525, 330, 552));

		tap(420, 60);
		assertEquals(1, get("game_status"));
		display.frames(2);
		assertTrue(array("bomby")[0] < bullets[0]);
		assertTrue(array("enemy_bomby")[1] > bombs[1]);
	}

	@Test
	public void theSliderSetsTheGameSpeedWithinItsRangeAndIsSaved() throws Exception {
		display.frames(1);
		// On the title screen the slider is saved during the drag: x 460 stops it at 314, and the
		// next frame sets game_speed to 314 / 20 - 3 + 1 = 15 - 3 + 1 = 13.
		touch(ACTION_DOWN, 140, 170);
		touch(ACTION_MOVE, 460, 170);
		assertEquals(314, prefs().getInt("slider", 0));
		display.frames(1);
		assertEquals(314 / 20 - 3 + 1, get("game_speed"));
		// x 20 stops it at 65; after the release a move to x 300 changes nothing, so sliderx and
		// the saved value stay 65.
		touch(ACTION_MOVE, 20, 170);
		touch(ACTION_UP, 20, 170);
		touch(ACTION_MOVE, 300, 170);
		assertEquals(65, get("sliderx"));
		assertEquals(65, prefs().getInt("slider", 0));

		app.pause();
		launch();
		assertEquals(65, get("sliderx"));
	}

	@Test
	public void tiltSteersTheBlasterOnlyWhenOn() throws Exception {
		start();
		int x = get("blasterx");
		// An accelerometer x of 2.7 moves nothing while tiltOn is false; once it is true the same
		// reading moves the blaster 16 px left over two frames, and the left move button is no
		// longer drawn.
		tilt(2.7f);
		display.frames(2);
		assertEquals(x, get("blasterx"));

		MyApp.tiltOn = true;
		tilt(2.7f);
		display.frames(2);
		assertEquals(x - 16, get("blasterx"));
		assertFalse(shows(LEFT_BUTTON, 10, 690, 100, 790));
	}

	@Test
	public void settingsScreenSwitchesWhatTheGameDoesAndTheyAreSaved() throws Exception {
		display.frames(1);
		tap(265, 740);
		Intent intent = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(settings.class.getName(), intent.getComponent().getClassName());
		app.pause();

		ActivityController<settings> screen = Robolectric.buildActivity(settings.class, intent).setup();
		ViewGroup boxes = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
		// Only sound starts checked, so one click on each turns sound off, tilt on and fire to the
		// left.
		for (int i = 0; i < 3; i++) {
			CheckBox box = (CheckBox) boxes.getChildAt(i);
			assertEquals(i == 0, box.isChecked());
			box.performClick();
		}
		assertFalse(MyApp.soundOn);
		assertTrue(MyApp.tiltOn);
		assertEquals(2, MyApp.fireButton);
		screen.get().onBackPressed();
		assertTrue(screen.get().isFinishing());

		app.resume();
		start();
		// x 50 now fires, and the laser stays silent with sound off.
		tap(50, 740);
		display.frames(1);
		assertEquals(1, get("shot_count"));
		assertFalse(shadowOf(panel.soundPool).wasResourcePlayed(R.raw.laser));
		int x = get("blasterx");
		// -2.7 moves the blaster 8 px right in one frame, mirroring 16 px left in two frames at
		// 2.7.
		tilt(-2.7f);
		display.frames(1);
		assertEquals(x + 8, get("blasterx"));

		app.pause();
		assertFalse(prefs().getBoolean("sound", true));
		assertTrue(prefs().getBoolean("tilt", false));
		assertEquals(2, prefs().getInt("fire", 1));
		MyApp.soundOn = true;
		MyApp.tiltOn = false;
		MyApp.fireButton = 1;
		launch();
		assertFalse(MyApp.soundOn);
		assertTrue(MyApp.tiltOn);
		assertEquals(2, MyApp.fireButton);
	}

	@Test
	public void soundsPlayOnlyWhenSoundIsOn() throws Exception {
		assertEquals(AudioManager.STREAM_MUSIC, app.get().getVolumeControlStream());
		start();
		ShadowSoundPool sounds = shadowOf(panel.soundPool);
		tap(400, 740);
		display.frames(1);
		assertTrue(sounds.wasResourcePlayed(R.raw.laser));

		sounds.clearPlayed();
		MyApp.soundOn = false;
		// Thirty frames let the first shot climb, since a second shot is refused while the first
		// is still low.
		display.frames(30);
		tap(400, 740);
		display.frames(1);
		assertEquals(2, get("shot_count"));
		assertFalse(sounds.wasResourcePlayed(R.raw.laser));
	}

	@Test
	public void leavingPausesTheGameAndComingBackShowsTheTitle() throws Exception {
		start();
		Thread thread = (Thread) field("_thread");
		// By the time pause returns, the render thread has ended, the sensor listener is gone and
		// all five keys are in the preferences.
		app.pause();
		assertFalse(thread.isAlive());
		assertFalse(shadowOf(sensors).hasListener(panel));
		for (String key : new String[] {"sound", "tilt", "fire", "auto", "back"}) {
			assertTrue(key, prefs().contains(key));
		}

		app.resume();
		assertTrue(shadowOf(sensors).hasListener(panel));
		assertEquals(0, get("game_status"));
		display.frames(1);
		assertTrue(shows(Color.RED, 199, 575, 290, 605));

		app.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.get().isFinishing());
	}

	private void start() throws Exception {
		display.frames(1);
		tap(275, 500);
		display.frames(1);
	}

	/**
	 * Waits for the formation and a blaster that is not exploding, then holds LEFT until its shots
	 * climb through the column of invaders at x 210.
	 */
	private void aimAtColumn210() throws Exception {
		framesUntil(() -> array("robotx")[22] == 210 && get("playerhit") == 0, 1000);
		touch(ACTION_DOWN, 50, 740);
		framesUntil(() -> get("blasterx") + 16 < 235, 20);
		touch(ACTION_UP, 50, 740);
	}

	private void dropBomb(int x) throws Exception {
		array("enemy_bombx")[0] = x + 10;
		array("enemy_bomby")[0] = 622;
		display.frames(1);
	}

	private void tilt(float value) {
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {value, 0, 9.8f}).build());
	}

	private void touch(int action, int x, int y) {
		// Divides frame points by the Panel's scaleX and scaleY to get view pixels; the event time
		// is 0 and one pointer is sent.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x / panel.scaleX, y / panel.scaleY, 0));
	}

	private void tap(int x, int y) {
		// No frame falls between down and up, since frames only come from display.frames.
		touch(ACTION_DOWN, x, y);
		touch(ACTION_UP, x, y);
	}

	private void framesUntil(BooleanSupplier done, int most) throws Exception {
		for (int i = 0; i < most && !done.getAsBoolean(); i++) {
			display.frames(1);
		}
		assertTrue(done.getAsBoolean());
	}

	private boolean shows(int color, int left, int top, int right, int bottom) {
		// Scans [left, right) by [top, bottom) and passes on the first pixel within 7 of the
		// colour on every channel.
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				int pixel = display.pixel(x, y);
				// The game draws into an RGB_565 frame, which keeps 5 or 6 bits a channel.
				if (Math.abs(Color.red(pixel) - Color.red(color)) < 8 && Math.abs(Color.green(pixel) - Color.green(color)) < 8
						&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 8) {return true;}
			}
		}
		return false;
	}

	private SharedPreferences prefs() {
		return app.get().getSharedPreferences(SpeedInvaders.Panel.PREFS_NAME, Context.MODE_PRIVATE);
	}

	private Field declared(String name) throws NoSuchFieldException {
		Field f = SpeedInvaders.Panel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private Object field(String name) {
		try {
			return declared(name).get(panel);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private int get(String name) {
		return (Integer) field(name);
	}

	private int[] array(String name) {
		// Returns the Panel's own array, not a copy, so writes into it reach the game.
		return (int[]) field(name);
	}

	private void set(String name, int value) throws Exception {
		declared(name).setInt(panel, value);
	}
}
