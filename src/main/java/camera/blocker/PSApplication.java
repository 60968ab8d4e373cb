/*
 * Stores the running Application and a main-looper handler in static fields at onCreate, so other
 * classes reach the app context without one passed in, and keeps the active subscription option in
 * shared preferences. Everything built on getAppContext needs onCreate to have run first; before
 * that instance is null.
 */
package camera.blocker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import subscription.SubscriptionOption;

public class PSApplication extends Application {

    private static PSApplication instance;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
    }

    public static PSApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /**
     * A handler on the main looper.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * The device's ANDROID_ID from secure settings.
     */
    public static String getIdentifier() {
        return Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True only when the stored option is not the free one; a purchase result stores it.
     */
    public static boolean isPremium() {
        // Reads the key setActiveOption writes; a missing key counts as the free option.
        return getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getInt("current_active_option", SubscriptionOption.OPTION_FREE) != SubscriptionOption.OPTION_FREE;
    }

    public static boolean isAdFree() {
        return isPremium();
    }

    /**
     * apply writes asynchronously, but isPremium sees the new value at once.
     */
    public static void setActiveOption(SubscriptionOption option) {
        getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit()
                .putInt("current_active_option", option.getOption()).apply();
    }
}
