/*
 * Boots the game: create turns logging off, registers the screen size with the settings and starts
 * asset loading. A timer task then polls the asset manager once a second until loading is done. At
 * that point it builds the snow screen, shows it and makes it the input processor. The ad
 * controller and the public resolver are handed to that screen when it is built, so the resolver
 * has to be set before loading finishes for the screen to receive it.
 */
package com.evdetor.snowy.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;
import com.evdetor.snowy.core.screens.SnowyScreen;
import com.evdetor.snowy.core.utils.Assets;
import com.evdetor.snowy.core.utils.ISnowyAdController;
import com.evdetor.snowy.core.utils.Resolver;
import com.moribitotech.mtx.settings.AppSettings;
import com.moribitotech.mtx.settings.MtxLogger;

public class Snowy extends Game {

    public Resolver resolver = null;

    private ISnowyAdController snowyAdController;

    private Assets assets;

    public Snowy(ISnowyAdController snowyAdController) {

        this.snowyAdController = snowyAdController;
    }

    @Override
    public void create() {

        // SET LOGS
        Gdx.app.setLogLevel(Application.LOG_NONE);
        MtxLogger.setLogs(false);

        // SET UP APP SETTINGS
        AppSettings.setUp(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // LOAD ASSETS
        assets = new Assets();
        assets.loadAll();

        // SCHEDULE TIMER TASK
        scheduleTimerTask();
    }

    @Override
    public void dispose() {

        // Game.dispose hides the current screen first; the screen stays null if loading never
        // finished.
        super.dispose();

        resolver = null;

        if (getScreen() != null)
            getScreen().dispose();
    }

    private void scheduleTimerTask() {

        Timer.schedule(new Timer.Task() {

            @Override
            public void run() {

                // update() loads a further step and returns true once all queued assets are in.
                // Otherwise the task schedules itself again one second later, because each
                // Timer.schedule call here runs only once.
                if (assets.getAssetManager().update()) {

                    SnowyScreen snowyScreen = new SnowyScreen(getSnowyAdController(), resolver, assets);

                    setScreen(snowyScreen);

                    Gdx.input.setInputProcessor(snowyScreen);

                } else {

                    scheduleTimerTask();
                }
            }

        }, 1);

    }

    public ISnowyAdController getSnowyAdController() {

        return snowyAdController;
    }

}
