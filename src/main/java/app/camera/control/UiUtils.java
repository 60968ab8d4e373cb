/*
 * Gathers shared UI helpers. It creates four named LooperThreads when the class is first loaded,
 * capitalizes strings, hides ads on known fragment types, dismisses the soft keyboard and posts
 * Runnables to the application's Handler. Both post methods take the same lock before handing
 * their runnable to PSApplication's Handler.
 */
package app.camera.control;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import camera.blocker.PSApplication;
import camera.blocker.main.MainFragment;
import camera.blocker.settings.SettingsFragment;
import camera.blocker.uninstall.UninstallFragment;
import camera.blocker.update.UpdateFragment;
import navigation.BaseFragment;

public class UiUtils {

    /**
     * Each LooperThread starts in its constructor, so the first use of any UiUtils member starts
     * all four threads.
     */
    public static LooperThread uiThread = new LooperThread("uiLooperThread");
    public static LooperThread scanThread = new LooperThread("scanLooperThread");
    public static LooperThread forceThread = new LooperThread("forceLooperThread");
    public static LooperThread appLoaderThread = new LooperThread("appLoaderLooperThread");

    /**
     * Returns "" for null or empty input. Otherwise only the first char is upper-cased: "camera"
     * gives "Camera", and "Camera" comes back unchanged.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Each type is tested separately, so a fragment matching none of the four is left as it is.
     */
    public static void refreshFragment(BaseFragment baseFragment) {
        if (baseFragment instanceof MainFragment) {
            ((MainFragment) baseFragment).hideAd();
        }
        if (baseFragment instanceof SettingsFragment) {
            ((SettingsFragment) baseFragment).hideAdView();
        }
        if (baseFragment instanceof UpdateFragment) {
            ((UpdateFragment) baseFragment).hideAds();
        }
        if (baseFragment instanceof UninstallFragment) {
            ((UninstallFragment) baseFragment).hideAdView();
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) PSApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose keyboard is closed, and flag 0 adds no
        // extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static final Object uiLock = new Object();

    public static void postToUi(Runnable runnable) {
        synchronized (uiLock) {
            PSApplication.getHandler().post(runnable);
        }
    }

    public static void postToUiDelayed(Runnable runnable, int delay) {
        synchronized (uiLock) {
            PSApplication.getHandler().postDelayed(runnable, delay);
        }
    }

}
