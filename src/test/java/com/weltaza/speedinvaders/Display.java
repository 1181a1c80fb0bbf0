/*
 * Stands in for the screen a SurfaceView would give: a proxied SurfaceHolder returns the same
 * Canvas over one 480x800 bitmap on every lockCanvas, so frames pile up on it unless the game
 * clears it. Two semaphores pace the render thread: frames(n) grants n permits, isValid takes one
 * each, and every unlockCanvasAndPost counts a drawn frame that frames waits for.
 */
package com.weltaza.speedinvaders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The phone's display, the host's part that Robolectric lacks: a SurfaceHolder for Panel.holder
 * whose surface answers valid once a frame is allowed and whose lockCanvas gives a Canvas over the
 * 480x800 screen bitmap. The Panel's own render thread draws one frame for each one allowed.
 */
class Display {
	final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);
	private final Semaphore allowed = new Semaphore(0);
	private final Semaphore drawn = new Semaphore(0);
	private final Surface surface = new Surface() {
		@Override
		public boolean isValid() {
			try {
				// Without a permit this answers false after 10 ms, so a render thread that is not
				// granted frames only polls.
				return allowed.tryAcquire(10, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				return false;
			}
		}
	};
	final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
			new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getSurface": return surface;
				case "lockCanvas": return canvas;
				// Falls through to return null, as every holder method not named here does.
				case "unlockCanvasAndPost": drawn.release();
				}
				return null;
			});

	/** Lets the render thread draw n frames and waits until it has. */
	void frames(int n) throws InterruptedException {
		allowed.release(n);
		if (!drawn.tryAcquire(n, 60, TimeUnit.SECONDS)) {
			throw new AssertionError("the render thread drew no frame");
		}
	}

	int pixel(int x, int y) {
		return screen.getPixel(x, y);
	}
}
