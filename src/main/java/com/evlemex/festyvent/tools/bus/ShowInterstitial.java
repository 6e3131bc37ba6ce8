package com.evlemex.festyvent.tools.bus;

/**
 * Event to have an InterstitialAd shown
 */
public class ShowInterstitial {
}
