/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad to anybody and only logs
 * what it is asked.
 */
package com.evdetor.snowy.ads;

import com.evdetor.snowy.core.utils.ISnowyAdController;

import java.util.logging.Logger;

public class StandInAdController implements ISnowyAdController {

    private static final Logger LOGGER = Logger.getLogger(StandInAdController.class.getName());

    @Override
    public void showInterstitialAd() {
        LOGGER.info("showInterstitialAd");
    }

    @Override
    public void pauseInterstitialAd() {
        LOGGER.info("pauseInterstitialAd");
    }

    @Override
    public void resumeInterstitialAd() {
        LOGGER.info("resumeInterstitialAd");
    }
}
