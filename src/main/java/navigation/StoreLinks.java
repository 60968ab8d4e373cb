/*
 * Play Store listing URL for this app, built from the application's package name.
 */
package navigation;

import camera.blocker.PSApplication;

public interface StoreLinks {
    String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id="
            + PSApplication.getInstance().getPackageName() + "&hl=en";
}
