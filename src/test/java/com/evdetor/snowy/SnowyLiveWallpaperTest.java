/*
 * Checks the wallpaper service under Robolectric. It verifies that the manifest declares the
 * service with its wallpaper xml and that creation registers it. It also checks that engine offset
 * changes reach getxPixelOffset, and that resuming the engine asks for an interstitial only once
 * each timeout has passed. Ad requests are counted by a log handler that captures the messages
 * StandInAdController logs.
 */
package com.evdetor.snowy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.evdetor.snowy.ads.StandInAdController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RunWith(RobolectricTestRunner.class)
public class SnowyLiveWallpaperTest {

    /** What the ad stand-in is asked, from its log. */
    private static final List<String> adRequests = new ArrayList<>();

    static {
        // The handler is static, so it is added once per class load; the list it fills is cleared
        // before each test.
        Logger.getLogger(StandInAdController.class.getName()).addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                adRequests.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private SnowyLiveWallpaper service;
    private AndroidLiveWallpaperService.AndroidWallpaperEngine engine;

    @Before
    public void createService() {
        adRequests.clear();
        // Building and creating the service runs onCreate, which registers the service with
        // SnowyLiveWallpaperUtil.
        service = Robolectric.buildService(SnowyLiveWallpaper.class).create().get();
        engine = (AndroidLiveWallpaperService.AndroidWallpaperEngine) service.onCreateEngine();
        // Gives each test a fresh libGDX application bound to this service before any engine call.
        Gdx.app = new AndroidLiveWallpaper(service);
    }

    @Test
    public void manifestDeclaresTheWallpaperAndCreationRegistersIt() {
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(SnowyLiveWallpaper.class.getName(), services.get(0).serviceInfo.name);
        assertEquals(R.xml.livewallpaper, services.get(0).serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));

        assertSame(service, SnowyLiveWallpaperUtil.getSnowyLiveWallpaper());
    }

    @Test
    public void offsetChangeReachesTheResolver() {
        // Gdx.graphics becomes a proxy that returns true for every method, so no real graphics
        // backend is needed.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
                new Class<?>[]{Graphics.class}, (proxy, method, args) -> true);

        // The sixth argument, -240, is the pixel offset the service keeps.
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);

        assertEquals(-240, service.getxPixelOffset(), 0);
    }

    @Test
    public void becomingVisibleAsksForAnAdOncePerTimeout() {
        // No ad yet: lastAdTime was set when the service was built, and no time has passed since.
        engine.onResume();
        assertEquals(0, adRequests.size());

        // Exactly 15 minutes meets the >= check, so one ad is asked for and lastAdTime moves to
        // now.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        engine.onResume();
        assertEquals(List.of("showInterstitialAd"), adRequests);

        // Under the 4 hour timeout, 15 more minutes fall short and the count stays at 1. Another 4
        // hours makes 4 hours 15 minutes since the last ad, which passes.
        SnowyLiveWallpaperUtil.updateAdTimeout(SnowyLiveWallpaperUtil.TIMEOUT_4_HOURS);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        engine.onResume();
        assertEquals(1, adRequests.size());

        ShadowSystemClock.advanceBy(Duration.ofHours(4));
        engine.onResume();
        assertEquals(2, adRequests.size());
    }
}
