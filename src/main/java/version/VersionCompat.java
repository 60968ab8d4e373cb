/*
 * Reports whether the device runs Android O, API level 26, or newer.
 */
package version;

import android.os.Build;

public final class VersionCompat {
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
