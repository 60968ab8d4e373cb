/*
 * Hands out one shared PackageContext per process. It is created lazily on the first request and
 * built from the application context.
 */
package app.packagecheck;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public class PackageHelperProvider {

    private static PackageHelperProvider instance = new PackageHelperProvider();

    private PackageContext helper = null;


    @RecentlyNonNull
    public static PackageContext forContext(@RecentlyNonNull Context context) {
        return instance.getOrCreate(context);
    }

    @RecentlyNonNull
    public final synchronized PackageContext getOrCreate(@RecentlyNonNull Context context) {
        // Only the first call's context matters; later calls ignore their context and return the
        // same helper.
        if (helper == null) {
            Context applicationContext = context.getApplicationContext();
            // Falls back to the given context when it reports no application context.
            if (applicationContext == null) {
                applicationContext = context;
            }
            helper = new PackageContext(applicationContext);
        }
        return helper;
    }

}
