/*
 * Drives the real Snowy scene on libGDX's desktop backend, one Lwjgl3Application per test, in a
 * 360 by 640 window with preferences kept under target/prefs. runScene subclasses Snowy so that
 * each frame runs the current step before rendering, and exits after the last step. Steps read
 * SnowyScreen's and SmartActor's private fields by reflection. The tests cover snowfall up to the
 * stored flake count, background panning clamped to the window, which settings a resume applies,
 * the frame rate cap, an early exit and the escape key.
 */
package com.evdetor.snowy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;
import com.evdetor.snowy.ads.StandInAdController;
import com.evdetor.snowy.core.screens.SnowyScreen;
import com.evdetor.snowy.core.utils.SnowyPreferences;
import com.moribitotech.mtx.scene2d.models.SmartActor;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.Predicate;

/**
 * Runs the scene on libGDX's desktop backend, as the desktop start joins it, in a 360 x 640 window.
 */
public class SnowySceneTest {

    private static final int WIDTH = 360;
    private static final int HEIGHT = 640;

    /**
     * Stores the number of flakes before the screen is built, then each frame once the screen is
     * shown, before it renders, runs the current step and moves on when the step returns true.
     */
    @SafeVarargs
    private static void runScene(int snowflakesNumber, Predicate<SnowyScreen>... steps) {
        // A 30 second cap, checked on every rendered frame, fails a scene whose step never returns
        // true instead of letting it run on.
        long deadline = System.currentTimeMillis() + 30000;
        new Lwjgl3Application(new Snowy(new StandInAdController()) {
            private int step;

            @Override
            public void create() {
                super.create();
                // Clearing first drops any values an earlier run left in target/prefs, so only the
                // given flake count differs from the defaults.
                store().clear();
                store().putInteger("snowflakesNumber", snowflakesNumber);
            }

            @Override
            public void render() {
                assertTrue("the scene timed out at step " + step, System.currentTimeMillis() < deadline);
                // A step runs only once a screen exists. step advances when the step returns true,
                // and the app exits after the last one, though the current frame still renders.
                if (getScreen() != null && steps[step].test((SnowyScreen) getScreen()) && ++step == steps.length) {
                    Gdx.app.exit();
                }
                super.render();
            }
        }, config());
    }

    private static Lwjgl3ApplicationConfiguration config() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(WIDTH, HEIGHT);
        // Keeps the preference file inside the build's target directory.
        config.setPreferencesConfig("target/prefs", Files.FileType.Local);
        // No audio device is opened, so the scene runs on machines without sound.
        config.disableAudio(true);
        return config;
    }

    /**
     * SnowyPreferences keeps the store of the first application of this JVM.
     */
    private static Preferences store() {
        // A null owner reads the static field.
        return get(SnowyPreferences.class, null, "preferences");
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test with the reflective cause attached.
            throw new AssertionError(e);
        }
    }

    private static List<SmartActor> flakes(SnowyScreen screen) {
        return get(SnowyScreen.class, screen, "snowFlakesList");
    }

    private static float offset() {
        // textureOffset is static, so it is read with a null owner; its x is the background's
        // horizontal offset in window pixels.
        return SnowySceneTest.<Vector2>get(SnowyScreen.class, null, "textureOffset").x;
    }

    @Test
    public void snowFallsOverTheBackgroundUpToTheStoredNumber() {
        // One-element arrays let the lambdas carry values from one step to the next.
        float[] firstY = new float[1];
        runScene(3,
                screen -> flakes(screen).size() == 3,
                screen -> {
                    SmartActor flake = flakes(screen).get(0);
                    firstY[0] = flake.getY();
                    // This is the flake width expected with snowflakesSize left at its default.
                    assertEquals(32, flake.getWidth(), 0);
                    // Four or more running actions, matching SmartActor's fall, scale, rotate and
                    // fade starters.
                    assertTrue(flake.getActions().size >= 4);
                    return true;
                },
                screen -> flakes(screen).get(0).getY() < firstY[0],
                screen -> {
                    // Checked only after the first flake has been seen moving down.
                    assertEquals(3, flakes(screen).size());
                    // Drawn now, the background, not the white clear colour, fills the bottom left
                    // corner, below the flakes that have just started.
                    screen.render(0);
                    // Reads just the bottom-left pixel of the frame buffer; 0xffffffff is opaque
                    // white in the pixmap's RGBA8888 format.
                    Pixmap pixel = ScreenUtils.getFrameBufferPixmap(0, 0, 1, 1);
                    assertNotEquals(0xffffffff, pixel.getPixel(0, 0));
                    // The pixmap holds native memory, so it is disposed right away.
                    pixel.dispose();
                    return true;
                });
    }

    @Test
    public void panMovesTheBackgroundAnEighthAndStaysOnScreen() {
        // The width of a 512 by 256 background scaled to the 640 pixel window height is 512 * 640
        // / 256 = 1280.
        float scaledWidth = 512 * HEIGHT / 256f;
        float[] start = new float[1];
        runScene(1,
                screen -> {
                    InputProcessor input = Gdx.input.getInputProcessor();
                    start[0] = offset();
                    // An 80 pixel drag to the right moves the offset by 10, an eighth of the drag.
                    input.touchDown(100, 300, 0, 0);
                    input.touchDragged(180, 300, 0);
                    assertEquals(start[0] + 10, offset(), 0.01f);
                    // A huge drag to the right would push the offset far past the left edge; the
                    // next step checks that it stays at 0.
                    input.touchDragged(10000, 300, 0);
                    return true;
                },
                screen -> {
                    // The offset stops at 0, so the background's left edge never moves inside the
                    // window.
                    assertEquals(0, offset(), 0);
                    Gdx.input.getInputProcessor().touchDragged(-10000, 300, 0);
                    return true;
                },
                screen -> {
                    // Dragging far left stops at 360 - 1280 = -920, where the background's right
                    // edge meets the window's.
                    assertEquals(WIDTH - scaledWidth, offset(), 0.01f);
                    return true;
                });
    }

    @Test
    public void resumeAppliesChangedSettingsOnly() {
        Texture[] background = new Texture[1];
        runScene(4,
                screen -> flakes(screen).size() == 4,
                screen -> {
                    // Kept so the test can check that the background texture is replaced only once
                    // the settings are flagged as changed.
                    background[0] = get(SnowyScreen.class, screen, "texture");
                    store().putInteger("snowflakesNumber", 2);
                    // The store changed without setChanged, so resume keeps all 4 flakes.
                    Gdx.app.getApplicationListener().resume();
                    assertEquals(4, flakes(screen).size());

                    store().putInteger("snowflakesSize", 40);
                    store().putInteger("snowflakesSpeed", 4);
                    store().putString("customBackgroundKey", "LW/LW003.jpg");
                    // With the change flagged, the next resume applies count, size, speed and
                    // background together.
                    SnowyPreferences.setChanged();
                    Gdx.app.getApplicationListener().resume();
                    assertEquals(2, flakes(screen).size());
                    assertNotSame(background[0], get(SnowyScreen.class, screen, "texture"));
                    for (SmartActor flake : flakes(screen)) {
                        assertEquals(40, flake.getWidth(), 0);
                        // Speed setting 4 must give falls that take 16 to 48 seconds.
                        assertEquals(48f, get(SmartActor.class, flake, "speedMTD"), 0);
                        assertEquals(16f, get(SmartActor.class, flake, "speedMTDMinimum"), 0);
                    }

                    // Growing back to 3 is checked on a later frame, where the added third flake
                    // must also have the new size of 40.
                    store().putInteger("snowflakesNumber", 3);
                    SnowyPreferences.setChanged();
                    Gdx.app.getApplicationListener().resume();
                    return true;
                },
                screen -> flakes(screen).size() == 3 && flakes(screen).get(2).getWidth() == 40);
    }

    @Test
    public void renderingIsLimitedToTheTargetFrameRate() {
        long[] start = new long[1];
        int[] frames = new int[1];
        runScene(1,
                screen -> {
                    start[0] = System.currentTimeMillis();
                    return true;
                },
                screen -> {
                    // Returns false until the 20th call, so the step spans 20 frames.
                    if (++frames[0] < 20) {
                        return false;
                    }
                    // 20 frames, at least 19 whole frame delays of 1000 / 35 ms apart.
                    assertTrue(System.currentTimeMillis() - start[0] >= 19 * (1000 / 35));
                    return true;
                });
    }

    @Test
    public void quittingBeforeTheAssetsHaveLoadedClosesCleanly() {
        new Lwjgl3Application(new Snowy(new StandInAdController()) {
            @Override
            public void create() {
                super.create();
                // Exits straight after create, which is before the assets have loaded; the test
                // passes if the application shuts down without throwing.
                Gdx.app.exit();
            }
        }, config());
    }

    @Test
    public void escapeQuitsOnTheDesktop() {
        // The step never returns true, so only the escape key, reported through the proxy, can end
        // the application before the 30 second deadline.
        runScene(1, screen -> {
            Input input = Gdx.input;
            // From the next frame on, isKeyPressed is true only for ESCAPE, and every other Input
            // call goes to the real input.
            Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class},
                    (proxy, method, args) -> method.getName().equals("isKeyPressed")
                            ? (int) args[0] == Input.Keys.ESCAPE : method.invoke(input, args));
            return false;
        });
    }
}
