package com.evdetor.snowy.core.utils;

/**
 * Lets shared code drive ads without depending on a platform ad library.
 */
public interface ISnowyAdController {

    /**
     * Shows an interstitial ad
     */
    void showInterstitialAd();

    /**
     * Pauses an interstitial ad
     */
    void pauseInterstitialAd();

    /**
     * Resumes an interstitial ad
     */
    void resumeInterstitialAd();
}
