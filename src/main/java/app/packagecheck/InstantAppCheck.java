/*
 * Answers whether this app runs as an instant app. The answer is cached in static fields and keyed
 * by the application context, and the class lock guards both fields.
 */
package app.packagecheck;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import version.VersionCompat;

public class InstantAppCheck {
    private static Context appContext;
    private static Boolean cachedInstantResult;

    public static synchronized boolean isInstantApp(@RecentlyNonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        // The check is recomputed when nothing is cached yet or when a different application
        // context arrives; otherwise the cached Boolean is reused.
        if (appContext == null || cachedInstantResult == null || appContext != applicationContext) {
            cachedInstantResult = null;
            if (VersionCompat.isAtLeastO()) {
                cachedInstantResult = applicationContext.getPackageManager().isInstantApp();
            } else {
                // Older platforms: look for the instant apps runtime on the class path.
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedInstantResult = Boolean.TRUE;
                } catch (ClassNotFoundException unused) {
                    cachedInstantResult = Boolean.FALSE;
                }
            }
            // The context is stored as the cache key, so a later call with the same application
            // context returns the cached answer without another lookup.
            appContext = applicationContext;
        }
        return cachedInstantResult;
    }
}
