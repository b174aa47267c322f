/*
 * Keeps one static reference to the live wallpaper so code without a handle to it can reach it,
 * and passes ad timeout changes on to it.
 */
package com.evdetor.snowy;

public class SnowyLiveWallpaperUtil {

    public static final long TIMEOUT_15_MINUTES = 1000 * 60 * 15;
    public static final long TIMEOUT_4_HOURS = 1000 * 60 * 60 * 4;

    private static SnowyLiveWallpaper snowyLiveWallpaper;

    public static void setSnowyLiveWallpaper(SnowyLiveWallpaper liveWallpaper) {
        snowyLiveWallpaper = liveWallpaper;
    }

    public static SnowyLiveWallpaper getSnowyLiveWallpaper() {
        return snowyLiveWallpaper;
    }

    /**
     * Throws NullPointerException if called before setSnowyLiveWallpaper has stored a wallpaper.
     */
    public static void updateAdTimeout(long timeout) {
        snowyLiveWallpaper.updateAdTimeout(timeout);
    }
}
