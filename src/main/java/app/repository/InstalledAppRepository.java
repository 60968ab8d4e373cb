/*
 * Builds the app list by scanning every launcher activity through PackageManager. Each becomes an
 * AppInfo with its label, icon, installer, source path, trust value, known permissions and a
 * derived risk value, and repeats of a package are dropped. The scan runs in a Runnable posted to
 * UiUtils.uiThread, and the finished list reaches the callback through UiUtils.postToUi.
 * replaceTasks does nothing.
 */
package app.repository;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import app.camera.control.UiUtils;
import camera.blocker.PSApplication;
import camera.blocker.model.ActivityInfo;
import camera.blocker.model.AppInfo;
import navigation.ExtraPermission;
import navigation.Permission;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppRepository implements TaskRepository {

    private static String TAG = InstalledAppRepository.class.getSimpleName();
    private final Context context;

    private static InstalledAppRepository instance;

    private InstalledAppRepository(Context context) {
        this.context = context;
    }

    public static InstalledAppRepository getInstance() {
        if (instance == null) {
            Log.i(TAG, "create REPO_INSTANCE ");
            instance = new InstalledAppRepository(PSApplication.getContext());
        }
        Log.i(TAG, "return REPO_INSTANCE");
        return instance;
    }

    @Override
    public void replaceTasks(List<AppInfo> tasks) {

    }

    @Override
    public void getTasks(TaskCallback callback) {
        UiUtils.uiThread.post(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = PSApplication.getContext().getPackageManager();

                final List<AppInfo> apps = new ArrayList<>();

                // A MAIN intent with the LAUNCHER category matches only activities shown in the
                // launcher, so apps without such an activity are not listed.
                Intent mainIntent = new Intent(Intent.ACTION_MAIN,
                        null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(mainIntent,
                        PackageManager.GET_META_DATA);

                for (ResolveInfo resInfo : resInfoList) {

                    ApplicationInfo applicationInfo = resInfo.activityInfo.applicationInfo;

                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(applicationInfo.packageName);
                    appInfo.setAppName(packageManager.getApplicationLabel(applicationInfo).toString());
                    try {
                        // The installer package name is stored with setCategory. A failure here is
                        // only logged, leaving that field unset, and the app is still added.
                        appInfo.setCategory(packageManager.getInstallerPackageName(applicationInfo.packageName));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // The path of the installed APK is stored in the versionName field.
                    appInfo.setVersionName(applicationInfo.sourceDir);
                    appInfo.setIcon(packageManager.getApplicationIcon(applicationInfo));

                    // Order matters: setRiskLevel reads the value setTrustLevel stores with
                    // setDataSize and the count loadPermissions stores with setSortOrder.
                    setTrustLevel(appInfo, applicationInfo);
                    loadPermissions(appInfo);
                    setRiskLevel(appInfo);

                    // A package with several launcher activities yields one ResolveInfo per
                    // activity, so only its first entry is kept.
                    if (!isDuplicate(appInfo, apps)) {
                        apps.add(appInfo);
                    }
                }

                UiUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTasks(apps);
                    }
                });

            }
        });
    }

    /**
     * Linear scan comparing package names while ignoring case, so building the list costs
     * quadratic time in the number of launcher activities.
     */
    private boolean isDuplicate(AppInfo appInfo, List<AppInfo> apps) {
        boolean found = false;
        for (AppInfo appInfo1 : apps) {
            if (appInfo1.getPackageName().equalsIgnoreCase(appInfo.getPackageName())) {
                found = true;
                break;
            }
        }
        return found;
    }


    /**
     * Takes the text after the last dot and reports whether it equals, ignoring case, the
     * toString() of any Permission or ExtraPermission constant. For example,
     * "android.permission.CAMERA" is checked as "CAMERA". A name with no dot is compared whole.
     */
    private boolean isKnownPermission(String permission) {
        String[] permissionArray = permission.split("\\.");
        String permissionKey = permissionArray[permissionArray.length - 1];

        boolean isKnown = false;

        for (Permission permission1 : Permission.values()) {
            if (permissionKey.equalsIgnoreCase(permission1.toString())) {
                isKnown = true;
            }
        }

        for (ExtraPermission permission1 : ExtraPermission.values()) {
            if (permissionKey.equalsIgnoreCase(permission1.toString())) {
                isKnown = true;
            }
        }
        return isKnown;

    }

    /**
     * Maps the sort order (the count of non-normal known permissions) to a risk value stored with
     * setUsageCount: 0 when the count is 0 or the trust value is 2, 1 for 1 to 5, 2 for 6 to 20,
     * and 3 above 20. For example, 7 non-normal permissions on an app with trust value 1 gives 2,
     * while the same count with trust value 2 gives 0.
     */
    private AppInfo setRiskLevel(AppInfo appInfo) {
        try {

            PackageManager packageManager = context.getPackageManager();

            if (appInfo.getSortOrder() == 0 || appInfo.getDataSize() == 2) {
                appInfo.setUsageCount(0);
            } else if (appInfo.getSortOrder() > 0 && appInfo.getSortOrder() <= 5) {
                appInfo.setUsageCount(1);
            } else if (appInfo.getSortOrder() > 5 && appInfo.getSortOrder() <= 20) {
                appInfo.setUsageCount(2);
            } else if (appInfo.getSortOrder() > 20) {
                appInfo.setUsageCount(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Turns each requested permission that isKnownPermission accepts into an ActivityInfo holding
     * its name, description and protection level. Permissions at PROTECTION_NORMAL are kept apart
     * from the rest.
     */
    private AppInfo loadPermissions(AppInfo appInfo) {
        PackageManager packageManager = PSApplication.getContext().getPackageManager();

        List<ActivityInfo> activities = new ArrayList<>();
        List<ActivityInfo> safePermissions = new ArrayList<>();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appInfo.getPackageName(),
                    PackageManager.GET_PERMISSIONS);

            String[] allPermissions = packageInfo.requestedPermissions;
            if (allPermissions != null && allPermissions.length > 0) {

                for (String permission : allPermissions) {
                    // An exception for one permission, such as looking up a permission the system
                    // does not define, skips only that permission.
                    try {
                        if (isKnownPermission(permission)) {
                            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission,
                                    PackageManager.GET_META_DATA);
                            ActivityInfo activityInfo = new ActivityInfo();
                            String className = permissionInfo.name;
                            // A null name or null description falls back to the text "n/a".
                            if (className != null) {
                                activityInfo.setClassName(className);
                            } else {
                                activityInfo.setClassName("n/a");
                            }
                            CharSequence loadedDescription = permissionInfo.loadDescription(packageManager);
                            String description = loadedDescription != null ? loadedDescription.toString() : null;
                            if (description != null) {
                                activityInfo.setDescription(description);
                            } else {
                                activityInfo.setDescription("n/a");
                            }
                            activityInfo.setIndex(permissionInfo.protectionLevel);
                            if (permissionInfo.protectionLevel == PermissionInfo.PROTECTION_NORMAL) {
                                safePermissions.add(activityInfo);
                            } else {
                                activities.add(activityInfo);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is only logged; the app then gets an empty component list and its
            // sort order is left as it was.
            e.printStackTrace();
        }

        List<ActivityInfo> allPermissions = new ArrayList<>();

        // Non-normal permissions are listed before normal ones, and the sort order is set only
        // when the non-normal count is above zero. For example, 3 non-normal and 4 normal
        // permissions give 7 components and a sort order of 3.
        if (activities.size() > 0) {
            allPermissions.addAll(activities);
            appInfo.setSortOrder(activities.size());
        }

        if (safePermissions.size() > 0) {
            allPermissions.addAll(safePermissions);
        }
        appInfo.setComponents(allPermissions);
        return appInfo;
    }

    // 0 = system app, 2 = whitelisted app, 1 = any other app
    private AppInfo setTrustLevel(AppInfo appInfo, ApplicationInfo applicationInfo) {
        // FLAG_SYSTEM is the lowest bit, so masking yields 1 exactly for system apps. This test
        // runs first, so a whitelisted system app still gets 0.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
            appInfo.setDataSize(0);

        } else if (KnownApps.whitelist.contains(applicationInfo.packageName)) {
            appInfo.setDataSize(2);

        } else {
            appInfo.setDataSize(1);
        }
        return appInfo;
    }

}
