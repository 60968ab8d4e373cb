/*
 * Stand-in for the ad SDK's interstitial load callback (the ad service is not rebuilt here).
 */
package interstitial;

import ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
