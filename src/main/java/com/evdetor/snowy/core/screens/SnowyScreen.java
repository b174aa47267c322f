/*
 * Draws a background texture scaled to cover the screen, with a stage of animated snowflake actors
 * on top. The background can be dragged sideways by pan gestures. The constructor loads the
 * texture and atlas and starts adding flakes one at a time on a timer. show must run before
 * render, since it creates the batch, touch vector, texture offset and camera. The texture offset
 * is static and shared with the nested gesture listener, which only moves it; draw clamps it each
 * frame. resume reapplies changed preferences to the texture and to existing flakes, and adds or
 * removes flakes to match the new count.
 */
package com.evdetor.snowy.core.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.evdetor.snowy.core.utils.Assets;
import com.evdetor.snowy.core.utils.ISnowyAdController;
import com.evdetor.snowy.core.utils.Resolver;
import com.evdetor.snowy.core.utils.SnowyPreferences;
import com.moribitotech.mtx.scene2d.models.SmartActor;
import com.moribitotech.mtx.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SnowyScreen extends GestureDetector implements Screen {

    public Resolver resolver;

    public GL20 gl;
    public float sW;
    public float sH;
    public boolean isAndroid;

    private final float targetFPS = 35.0f;
    /**
     * Integer division gives 1000 / 35 = 28 ms per frame, so the cap is about 35.7 frames per
     * second, not exactly 35.
     */
    private final long targetDelay = 1000 / Math.round(targetFPS);
    private long diff;
    /**
     * Zero until the first limitFPS call, so the first frame's diff is huge and it never sleeps.
     */
    private long start;

    private float scaleRatio = 1;
    private float textureWidthAndScaleRatio;
    private float textureHeightAndScaleRatio;

    private OrthographicCamera camera;
    private Vector3 touch;
    private SpriteBatch batch;
    private Texture texture;
    /**
     * Static so the static gesture listener can write to it. show replaces it with a new vector.
     */
    private static Vector2 textureOffset;

    private int snowflakesSize;
    private int snowflakesSpeed;

    private TextureAtlas atlas;
    private final Stage stage;
    private ArrayList<SmartActor> snowFlakesList;
    private final Random rnd;

    public SnowyScreen(ISnowyAdController snowyAdController,
                       Resolver resolver, Assets assets) {

        // GestureDetector sends pan events to this listener; Snowy registers the screen as the
        // input processor.
        super(new DirectionGestureListener());

        snowFlakesList = new ArrayList<>();

        rnd = new Random();

        this.resolver = resolver;

        // GL20
        gl = Gdx.gl20;

        // SW & SH
        sW = Gdx.graphics.getWidth();
        sH = Gdx.graphics.getHeight();

        // CHECK FOR ANDROID OR DESKTOP
        isAndroid = (Gdx.app.getType() == Application.ApplicationType.Android);

        // TEXTURE
        String backgroundFileName = SnowyPreferences.getBackgroundFileName();
        texture = new Texture(Gdx.files.internal(backgroundFileName));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Scales the texture along the screen's longer side so it covers the screen. For example,
        // a 1080x2160 portrait screen with a 1080x1080 texture gives a ratio of 2, so the texture
        // is drawn at 2160x2160 and is wider than the screen, which leaves room to pan.
        if (AppSettings.SCREEN_H > AppSettings.SCREEN_W)
            scaleRatio = AppSettings.SCREEN_H / texture.getHeight();
        else
            scaleRatio = AppSettings.SCREEN_W / texture.getWidth();

        // ADJUST SIZE BASED ON CAMERA SCALE RATIO
        textureWidthAndScaleRatio = texture.getWidth() * scaleRatio;
        textureHeightAndScaleRatio = texture.getHeight() * scaleRatio;

        // ATLAS
        atlas = assets.getAssetManager().get(Assets.TA_PATH);

        // STAGE
        stage = new Stage(new StretchViewport(AppSettings.SCREEN_W, AppSettings.SCREEN_H));
        stage.getCamera().position.set(AppSettings.SCREEN_W / 2, AppSettings.SCREEN_H / 2, 0);

        // PREFERENCES
        snowflakesSize = SnowyPreferences.getSnowflakesSize();
        snowflakesSpeed = SnowyPreferences.getSnowflakesSpeed();

        // SNOW FLAKE
        setUpSnowFlakes(0, SnowyPreferences.getSnowflakesNumber());

    }

    @Override
    public void render(float delta) {

        if (Gdx.input.isTouched()) {
            touch.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            camera.unproject(touch);
        }

        draw(delta);

        if (!isAndroid) {
            if (Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
                Gdx.app.exit();
            }
        }

        stage.act(delta);
        stage.draw();

        limitFPS();
    }

    private void draw(float delta) {

        // CLEAR COLORS
        gl.glClearColor(1, 1, 1, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        gl.glViewport(0, 0, (int) sW, (int) sH);

        // Panning moves the texture offset, not the camera, so the camera is re-centred
        // horizontally every frame.
        camera.position.x = sW / 2;

        // Keeps the offset between sW - drawnWidth and 0 so the texture edges stay off screen. For
        // example, sW 1080 and a drawn width of 2160 allow offsets from -1080 to 0. If the drawn
        // width is smaller than the screen, the second check wins and the texture is pinned to the
        // right edge.
        if (textureOffset.x > 0)
            textureOffset.x = 0;

        if (textureOffset.x < sW - textureWidthAndScaleRatio)
            textureOffset.x = sW - textureWidthAndScaleRatio;

        camera.update();

        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        batch.setColor(1, 1, 1, 1f);

        // Vertically centred on the camera, so extra height overflows equally above and below.
        batch.draw(texture,
                textureOffset.x,
                camera.position.y - textureHeightAndScaleRatio / 2,
                textureWidthAndScaleRatio,
                textureHeightAndScaleRatio);

        batch.end();
    }

    @Override
    public void resume() {

        if (SnowyPreferences.preferencesChanged()) {

            // TEXTURE
            String backgroundFileName = SnowyPreferences.getBackgroundFileName();
            // Frees the old texture's GL resources before replacing it.
            texture.dispose();
            texture = new Texture(Gdx.files.internal(backgroundFileName));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            scaleRatio = AppSettings.SCREEN_H > AppSettings.SCREEN_W
                    ? AppSettings.SCREEN_H / texture.getHeight() : AppSettings.SCREEN_W / texture.getWidth();
            textureWidthAndScaleRatio = texture.getWidth() * scaleRatio;
            textureHeightAndScaleRatio = texture.getHeight() * scaleRatio;

            // PREFERENCES SNOWFLAKES SIZE
            snowflakesSize = SnowyPreferences.getSnowflakesSize();

            for (SmartActor snowflake : snowFlakesList)
                snowflake.setSize(snowflakesSize, snowflakesSize);

            // PREFERENCES SNOWFLAKES SPEED
            snowflakesSpeed = SnowyPreferences.getSnowflakesSpeed();

            for (SmartActor snowflake : snowFlakesList) {
                // Integer division. A speed of 2 gives 96 and 32, and a speed of 0 throws
                // ArithmeticException.
                snowflake.setSpeedMTD(192 / snowflakesSpeed);
                snowflake.setSpeedMTDMinimum(64 / snowflakesSpeed);
            }

            if (SnowyPreferences.getSnowflakesNumber() > snowFlakesList.size()) {

                // New flakes are added to the end of the list one at a time on the timer, not all
                // at once.
                setUpSnowFlakes(0, SnowyPreferences.getSnowflakesNumber() - snowFlakesList.size());

            } else if (SnowyPreferences.getSnowflakesNumber() < snowFlakesList.size()) {

                // subList is a view, so the flakes are first detached from the stage and then
                // trimmed from the end in a separate loop. Removing from the list while iterating
                // the view would throw ConcurrentModificationException. For example, 50 flakes
                // with a preference of 30 detach flakes 30 to 49 and then make 20 removals.
                List<SmartActor> actorsForRemoval = snowFlakesList.subList(SnowyPreferences.getSnowflakesNumber(),
                        snowFlakesList.size());

                for (SmartActor smartActor : actorsForRemoval) {

                    smartActor.remove();
                }

                int removeCount = snowFlakesList.size() - SnowyPreferences.getSnowflakesNumber();

                for (int i = 0; i < removeCount; i++) {

                    snowFlakesList.remove(snowFlakesList.size() - 1);
                }
            }

        }

    }

    @Override
    public void show() {

        // Only one texture is drawn per frame, so a batch size of 1 is enough.
        batch = new SpriteBatch(1);
        touch = new Vector3();
        textureOffset = new Vector2();
        // Centres the texture on the screen, shifted left by the resolver's x pixel offset when
        // there is a resolver. For example, sW 1080, a drawn width of 2160 and an offset of 0 give
        // 540 - 1080 = -540.
        textureOffset.set((sW / 2 - (resolver != null ? resolver.getxPixelOffset() : 0)) - textureWidthAndScaleRatio / 2, 0);

        // SET UP CAMERA
        resetCamera();
    }

    @Override
    public void resize(int width, int height) {
        // Reads the current size from Gdx.graphics instead of the parameters, then rebuilds the
        // camera. draw applies the clamp against the new width on the next frame.
        sW = Gdx.graphics.getWidth();
        sH = Gdx.graphics.getHeight();

        resetCamera();
    }

    @Override
    public void pause() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        batch.dispose();
        texture.dispose();
        stage.dispose();
    }

    public void limitFPS() {
        // Sleeps for whatever is left of the 28 ms frame budget, counted from the end of the
        // previous call. For example, a frame that took 10 ms sleeps 18 ms.
        diff = System.currentTimeMillis() - start;
        if (diff < targetDelay) {
            try {
                Thread.sleep(targetDelay - diff);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        start = System.currentTimeMillis();
    }

    private void resetCamera() {

        camera = new OrthographicCamera(sW, sH);

        camera.setToOrtho(false, sW, sH);
        // SET CAMERA POSITION
        camera.position.set(sW / 2, sH / 2, 0);
    }

    /**
     * Adds one flake every 0.125 s and schedules the next from inside the task, so 40 flakes take
     * about 5 s to appear. If snowflakesNumber is zero or negative, nothing is scheduled.
     */
    private void setUpSnowFlakes(final int index, final int snowflakesNumber) {

        if (index < snowflakesNumber)
            Timer.schedule(new Timer.Task() {

                               @Override
                               public void run() {

                                   final SmartActor currentSnowFlake = new SmartActor(snowflakesSize, snowflakesSize, rnd, true);
                                   currentSnowFlake.setOrigin(snowflakesSize / 2, snowflakesSize / 2);

                                   // MathUtils.random(53) is inclusive, so it picks one of 54
                                   // regions, numbered 0 to 53.
                                   TextureRegion snowFlakeRegion = atlas.findRegion(Assets.getSnowFlake(MathUtils.random(53)));

                                   currentSnowFlake.setTextureRegion(snowFlakeRegion, true);
                                   currentSnowFlake.setPosition(0, AppSettings.WORLD_HEIGHT + 50);

                                   // The horizontal ranges reach 25 units past each side of the
                                   // world, and flakes travel from 50 above the top to 50 below
                                   // the bottom, so they enter and leave out of view.
                                   final int[] topRangeX = new int[]{-25, (int) AppSettings.WORLD_WIDTH + 25};
                                   final int[] bottomRangeX = new int[]{-25, (int) AppSettings.WORLD_WIDTH + 25};
                                   currentSnowFlake.startActionMoveToDirection(
                                           topRangeX, bottomRangeX,
                                           (int) (AppSettings.WORLD_HEIGHT + 50), -50,
                                           192 / snowflakesSpeed, 64 / snowflakesSpeed,
                                           true, true);

                                   currentSnowFlake.startActionScale(10, 2, 2, 3, true);
                                   currentSnowFlake.startActionRotate(5, 0, 360, 2, true);
                                   currentSnowFlake.startActionFadeInOut(7, 3, true);

                                   // Keeps the flakes out of stage hit testing.
                                   currentSnowFlake.setTouchable(Touchable.disabled);

                                   snowFlakesList.add(currentSnowFlake);

                                   stage.addActor(currentSnowFlake);

                                   setUpSnowFlakes(index + 1, snowflakesNumber);
                               }

                           }

                    , 0.125f);

    }

    private static class DirectionGestureListener extends GestureDetector.GestureAdapter {

        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            return super.touchDown(x, y, pointer, button);
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {

            // Divides drag by 8, so an 80 px pan moves the background 10 px. It returns false so
            // the gesture is not marked as handled.
            textureOffset.set(textureOffset.x + deltaX / 8, 0);

            return false;
        }

    }
}
