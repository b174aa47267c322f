/*
 * Gives static, read-only access to the SNOWY_PREFS store, with defaults for the background file
 * and for snowflake size, count and speed, plus a one-shot change flag that the settings picker
 * raises.
 */
package com.evdetor.snowy.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SnowyPreferences {

	/**
	 * Created on first use of the class, so Gdx.app must already be set by then.
	 */
	private static final Preferences preferences = Gdx.app.getPreferences("SNOWY_PREFS");
	
	private static boolean preferencesChanged = false;
	private static boolean isPaidVersion = false;
	
	public static void setChanged() {
		preferencesChanged = true;
	}
	
	/**
	 * Returns true once per setChanged call and clears the flag, so a second call returns false.
	 */
	public static boolean preferencesChanged() {
		if (preferencesChanged) {
			preferencesChanged = false;
			return true;
		}
		return false;
	}
	
	public static String getBackgroundFileName() {
		return preferences.getString("customBackgroundKey", "LW/LW000.jpg");
	}
	
	public static int getSnowflakesSize() {
		return preferences.getInteger("snowflakesSize", 32);
	}
		
	public static int getSnowflakesNumber() {
		return preferences.getInteger("snowflakesNumber", 32);
	}
	
	public static int getSnowflakesSpeed() {
		return preferences.getInteger("snowflakesSpeed", 8);
	}
	
	public static boolean isPaidVersion() {
		return isPaidVersion;
	}
}
