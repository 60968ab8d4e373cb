/*
 * Stand-in for the ad SDK's full-screen ad callback (the ad service is not rebuilt here). The
 * one-letter methods keep the names that the app's overrides use: a() clicked, c() dismissed,
 * d() shown.
 */
package ads;

public abstract class FullScreenContentCallback {
    public void a() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
