/*
 * Read once when the class loads, from the application's ad-free state.
 */
package navigation;

import camera.blocker.PSApplication;

public class AdFlags {

    public static boolean adsAllowed = ! PSApplication.isAdFree();
}
