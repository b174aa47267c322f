/*
 * Stand-in for the MTX library's AppSettings, which no registry serves: the screen and world sizes
 * that Snowy sets up and SnowyScreen reads.
 */
package com.moribitotech.mtx.settings;

public class AppSettings {

	public static float SCREEN_W;
	public static float SCREEN_H;
	public static float WORLD_WIDTH;
	public static float WORLD_HEIGHT;

	/**
	 * The last two values, the size that the art was made for, are read by nothing in this project.
	 */
	public static void setUp(float screenWidth, float screenHeight, float worldWidth, float worldHeight,
			float designWidth, float designHeight) {
		SCREEN_W = screenWidth;
		SCREEN_H = screenHeight;
		WORLD_WIDTH = worldWidth;
		WORLD_HEIGHT = worldHeight;
	}
}
