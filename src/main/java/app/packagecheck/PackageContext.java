/*
 * Wraps a Context to answer package queries through the PackageManager: permission checks,
 * application info, label and icon lookups, package info, and whether the current binder caller is
 * an instant app. Each lookup forwards its package name straight to the PackageManager, so a
 * missing package reaches the caller as NameNotFoundException. PackageHelperProvider builds one
 * shared instance from the application context.
 */
package app.packagecheck;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import androidx.annotation.RecentlyNonNull;

import version.VersionCompat;
import util.LabelIconPair;

public class PackageContext {
    @RecentlyNonNull
    protected final Context context;

    public int checkCallingPermission(@RecentlyNonNull String permission) {
        // The check applies to the binder caller, or to this process itself when no IPC call is in
        // progress.
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(@RecentlyNonNull String permission, @RecentlyNonNull String pkgName) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the named package.
        return context.getPackageManager().checkPermission(permission, pkgName);
    }

    @RecentlyNonNull
    public ApplicationInfo getApplicationInfo(@RecentlyNonNull String pkgName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(pkgName, flags);
    }

    @RecentlyNonNull
    public CharSequence getApplicationLabel(@RecentlyNonNull String pkgName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(pkgName, 0));
    }

    @RecentlyNonNull
    public LabelIconPair<CharSequence, Drawable> getLabelAndIcon(@RecentlyNonNull String pkgName) throws PackageManager.NameNotFoundException {
        // The ApplicationInfo is fetched once with flags 0 and then reused for both the label and
        // the icon.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
        return LabelIconPair.create(context.getPackageManager().getApplicationLabel(applicationInfo), context.getPackageManager().getApplicationIcon(applicationInfo));
    }

    @RecentlyNonNull
    public PackageInfo getPackageInfo(@RecentlyNonNull String pkgName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(pkgName, flags);
    }

    public boolean isCallerInstantApp() {
        // When the caller is this very process, the cached InstantAppCheck answer for this app is
        // used instead of a package lookup.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppCheck.isInstantApp(context);
        }
        // When VersionCompat.isAtLeastO() is false, callers from other processes are always
        // reported as not instant.
        if (VersionCompat.isAtLeastO()) {
            String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            // A UID with no known package name yields false rather than an exception.
            if (nameForUid != null) {
                return context.getPackageManager().isInstantApp(nameForUid);
            }
            return false;
        }
        return false;
    }

    public PackageContext(@RecentlyNonNull Context context) {
        this.context = context;
    }
}
