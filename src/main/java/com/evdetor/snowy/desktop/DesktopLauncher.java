package com.evdetor.snowy.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.evdetor.snowy.ads.StandInAdController;
import com.evdetor.snowy.core.Snowy;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Snowy");
        // Portrait like a phone, so the background is wider than the window and pans.
        config.setWindowedMode(480, 800);

        // StandInAdController only logs requests, so the desktop shows no ads. No resolver is set
        // here.
        new Lwjgl3Application(new Snowy(new StandInAdController()), config);
    }
}
