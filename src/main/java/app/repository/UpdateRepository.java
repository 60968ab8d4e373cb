/*
 * Handles version checks, the store page and the active-protection switch. The version methods
 * read this app's versionCode inside a Runnable posted to UiUtils.uiThread. checkForUpdate then
 * asks the client from UpdateClientFactory for the latest release and reports its code, while
 * getInstalledVersion reports the installed code through UiUtils.postToUi. setProtectionEnabled
 * saves the choice in shared preferences and starts or stops AppInstalledService to match.
 */
package app.repository;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import app.camera.control.UiUtils;
import camera.blocker.PSApplication;
import camera.blocker.realtime.AppInstalledService;
import update.UpdateClientFactory;
import update.UpdateInfo;
import navigation.StoreLinks;

import java.util.concurrent.atomic.AtomicReference;

public class UpdateRepository implements UpdateSource {

    private static UpdateRepository instance;
    private static final String TAG = UpdateRepository.class.getSimpleName();
    private final Context context;


    private UpdateRepository(Context context) {
        this.context = context;
    }

    public static UpdateRepository getInstance() {
        if (instance == null) {
            Log.i(TAG, "create REPO_INSTANCE ");
            instance = new UpdateRepository(PSApplication.getContext());
        }
        Log.i(TAG, "return REPO_INSTANCE");
        return instance;
    }

    @Override
    public void checkForUpdate(VersionCallback callback) {
        UiUtils.uiThread.post(new Runnable() {
            @Override
            public void run() {
                // These defaults stay if the package lookup fails, so any positive latest code
                // then counts as newer.
                int currentVersion = 0;
                String versionName = "";
                AtomicReference version = new AtomicReference<>("");
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0
                    );
                    currentVersion = packageInfo.versionCode;
                    versionName = packageInfo.versionName;

                    Log.e(getTag(), "currentVersion: " + currentVersion);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    // Copied into final locals because the lambda may only capture effectively
                    // final variables.
                    int finalCurrentVersion = currentVersion;
                    String finalVersionName = versionName;
                    // Only a success result reaches checkVersion. Exceptions thrown while creating
                    // the client or starting the request are logged and leave the callback
                    // uncalled.
                    UpdateClientFactory.create(context).getUpdateInfo().addSuccessListener(latestVersion ->
                            checkVersion(finalCurrentVersion, callback, version, finalVersionName, latestVersion)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reports the latest code in both branches. Installed 12 and latest 15 logs that an
            // update is required and passes 15. Installed 15 and latest 15 stores the installed
            // name in version and also passes 15. The callback is called directly here, not
            // through UiUtils.postToUi.
            private void checkVersion(int finalCurrentVersion, VersionCallback callback, AtomicReference version, String name, UpdateInfo latestVersion) {
                try {
                    int versionCode = latestVersion.getLatestVersionCode();
                    Log.e(getTag(), "latestVersion: " + versionCode);
                    if (finalCurrentVersion < versionCode) {

                        Log.e(getTag(), "update required: " + versionCode);
                        callback.onVersion(versionCode);
                    } else {
                        version.set(name);
                        callback.onVersion(versionCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getInstalledVersion(VersionCallback callback) {
        UiUtils.uiThread.post(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the lookup fails, and that 0 is what the callback receives.
                int version = 0;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0
                    );
                    version = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // A final copy is needed so the inner Runnable can capture it.
                int finalVersion = version;
                UiUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVersion(finalVersion);
                    }
                });
            }
        });
    }

    @Override
    public void openStorePage() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.PLAY_STORE_URL));
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, and the stored PSApplication context may be one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void setProtectionEnabled(boolean enabled) {
        UiUtils.uiThread.post(new Runnable() {
            @Override
            public void run() {
                Log.e(getTag(), "run: active protection enabled : " + enabled);

                // The flag is kept under "active_protection". commit writes synchronously, so the
                // value is saved before the service is started or stopped.
                SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("active_protection", enabled);
                editor.commit();
                // On Android, stopService on a stopped service just returns false, and
                // startService on a running one only delivers another start command.
                if (!enabled) {
                    Intent intent = new Intent(context, AppInstalledService.class);
                    context.stopService(intent);
                } else {
                    Intent intent = new Intent(context, AppInstalledService.class);
                    context.startService(intent);
                }

            }
        });
    }

    /**
     * Package-level accessor for TAG, used for logging inside the anonymous Runnables.
     */
    static String getTag() {
        return TAG;
    }
}
