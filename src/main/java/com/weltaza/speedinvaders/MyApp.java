/*
 * Keeps the game's settings and high score in static fields, so every activity in the process
 * shares one copy; each starts false or 0 until assigned.
 */
package com.weltaza.speedinvaders;

import android.app.Application;

/**
 * The app's Application class. It holds the settings that the game and the settings screen share;
 * the Panel loads and saves them.
 */
public class MyApp extends Application {
	public static boolean soundOn;
	public static boolean tiltOn;
	public static boolean rockOn;
	public static boolean backOn;
	/** 1: left / right at the bottom left and fire on the right; any other value mirrors it. */
	public static int fireButton;
	public static int hiscore;
}
