/*
 * Runs Snowy as an Android live wallpaper. onCreate registers the service with
 * SnowyLiveWallpaperUtil. onCreateApplication builds the libGDX application with touch events on
 * and this service as Snowy's resolver. onCreateEngine returns an engine that records each x pixel
 * offset for getxPixelOffset and checks on every resume whether an interstitial is due. The ad
 * timeout and the time of the last ad are shared between the service and its engine, and
 * updateAdTimeout changes the gap.
 */
package com.evdetor.snowy;

import android.os.SystemClock;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.evdetor.snowy.ads.StandInAdController;
import com.evdetor.snowy.core.Snowy;
import com.evdetor.snowy.core.utils.ISnowyAdController;
import com.evdetor.snowy.core.utils.Resolver;
import com.evdetor.snowy.core.utils.SnowyPreferences;

/**
 * The wallpaper service that Android starts; it hands Snowy the wallpaper's x pixel offset and asks
 * for an interstitial when it becomes visible at most once per ad timeout.
 */
public class SnowyLiveWallpaper extends AndroidLiveWallpaperService implements Resolver {

    /**
     * One controller serves the whole life of the service: Snowy receives it, and the engine's
     * onResume calls it too.
     */
    private final ISnowyAdController adController = new StandInAdController();

    private long adTimeout = SnowyLiveWallpaperUtil.TIMEOUT_15_MINUTES;
    /**
     * The clock starts when the service is constructed, so the first resume asks for no ad until a
     * full timeout has passed; elapsedRealtime keeps counting through device sleep.
     */
    private long lastAdTime = SystemClock.elapsedRealtime();
    private int xPixelOffset;

    @Override
    public void onCreate() {
        super.onCreate();

        // Registers this instance so other code can reach it through SnowyLiveWallpaperUtil, as
        // the test does with getSnowyLiveWallpaper.
        SnowyLiveWallpaperUtil.setSnowyLiveWallpaper(this);
    }

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Touch events reach SnowyScreen, which pans the background.
        config.getTouchEventsForLiveWallpaper = true;

        Snowy snowy = new Snowy(adController);
        snowy.resolver = this;

        initialize(snowy, config);
    }

    @Override
    public Engine onCreateEngine() {
        return new SnowyWallpaperEngine();
    }

    @Override
    public float getxPixelOffset() {
        return xPixelOffset;
    }

    public void updateAdTimeout(long timeout) {
        adTimeout = timeout;
    }

    private class SnowyWallpaperEngine extends AndroidWallpaperEngine {

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            // Kept as an int; getxPixelOffset returns it widened to float.
            SnowyLiveWallpaper.this.xPixelOffset = xPixelOffset;

            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onResume() {
            super.onResume();

            long now = SystemClock.elapsedRealtime();
            // For example, with the 15 minute timeout a resume 14 minutes after lastAdTime shows
            // nothing and leaves lastAdTime alone. A resume at 15 minutes shows an ad and restarts
            // the gap from that moment.
            if (!SnowyPreferences.isPaidVersion() && now - lastAdTime >= adTimeout) {
                lastAdTime = now;
                adController.showInterstitialAd();
            }
        }
    }
}
