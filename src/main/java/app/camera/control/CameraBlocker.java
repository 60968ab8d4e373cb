/*
 * Decides whether the device camera should be blocked by combining a saved on/off preference with
 * whether an allowed app is currently in front. The foreground app comes from the usage events of
 * the last hour, and the allow list comes from CombinedTaskRepository through callbacks. The
 * callbacks write shared static flags (whiteListedActive, cameraWhiteListed, micWhiteListed) and
 * only then call into updateBlockingState or updateBlockingStateAndRestart, which read those flags
 * to choose a state. The chosen state is applied through DeviceController on Android 10 and later,
 * and through DevicePolicyManager with the device-admin receiver on earlier versions.
 */
package app.camera.control;

import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import app.repository.CombinedTaskRepository;
import app.repository.TaskRepository;

import camera.blocker.PSApplication;
import camera.blocker.devicemanager.PrivacyAdminReceiver;
import camera.blocker.model.AppInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraBlocker {

    /**
     * Name of the private preferences file that holds the blocking switch read by setCameraBlocked
     * and both update methods.
     */
    public static final String state_shared_preferences = "state_shared_preferences";
    /**
     * A missing entry reads as false, so blocking stays off until this key is saved as true.
     */
    public static final String cam_block_enabled = "cam_block_enabled";        //boolean

    private static final String logTag = CameraBlocker.class.getSimpleName();
    /**
     * Mirrors the last value passed to setCameraDisabled on the pre-Q path; the Q-and-later path
     * never writes it.
     */
    public static boolean cameraDisabled = false;
    /**
     * blocking records the outcome of the last update; when an allowed app is in front,
     * updateBlockingState copies previousBlocking into it instead of computing a value, and
     * resetAudio clears previousBlocking.
     */
    public static boolean blocking = false, previousBlocking = false;
    /**
     * These three flags are written inside repository callbacks and read by the blocking logic, so
     * volatile makes each write visible to other threads.
     */
    public static volatile boolean whiteListedActive = false;
    public static volatile boolean cameraWhiteListed = false;
    public static volatile boolean micWhiteListed = false;
    /**
     * Replaced whole by setWhiteListedApps and read by isAppWhiteListed; it stays null until the
     * first load delivers a list.
     */
    private static volatile List<AppInfo> whiteListedApps;
    private static AudioManager audioManager;
    private static boolean audioModified = false;

    /**
     * On Android 10 and later only a block request is forwarded, and only when a DeviceController
     * instance exists; a false argument changes nothing there. On earlier versions the camera is
     * disabled only when both the argument and the saved switch are true, otherwise it is enabled.
     * For example, setCameraBlocked(true) with the switch off calls setCameraDisabled(false).
     */
    public static synchronized void setCameraBlocked(boolean cameraBlocked) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (DeviceController.getInstance() != null) {
                if (cameraBlocked) {
                    DeviceController.getInstance().enableCameraBlock();
                }
            }

        } else {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) PSApplication.getAppContext()
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);

            SharedPreferences sharedPref = PSApplication.getAppContext().getSharedPreferences(state_shared_preferences, Context.MODE_PRIVATE);
            boolean cameraBlockingEnabled = sharedPref.getBoolean(cam_block_enabled, false);
            // setCameraDisabled throws SecurityException for an inactive admin, so both calls are
            // guarded, and cameraDisabled keeps its old value when the admin is inactive.
            if (devicePolicyManager.isAdminActive(getAdminComponent())) {
                if (cameraBlocked && cameraBlockingEnabled) {
                    devicePolicyManager.setCameraDisabled(getAdminComponent(), true);
                    Log.e(logTag, "blockCamera: ON");
                    cameraDisabled = true;
                } else {
                    devicePolicyManager.setCameraDisabled(getAdminComponent(), false);
                    Log.e(logTag, "blockCamera: OFF");
                    cameraDisabled = false;
                }
            }
        }

    }

    /**
     * Built fresh on each call; it must name the receiver that was activated as device admin, or
     * isAdminActive reports false.
     */
    private static ComponentName getAdminComponent() {
        return new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
    }

    /**
     * Returns the packages whose last-use timestamp falls in the final second before the call. For
     * example, at now = 10000 ms the window is 9000 to 10000, so 9500 is kept but 9000 is not,
     * because the test is strictly greater. Any exception, such as missing usage access, yields an
     * empty list.
     */
    public static List<String> getRecentPackages(Context context) {
        try {
            final UsageStatsManager usageStatsManager =
                    (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            Date lastSeenDate = new Date();
            List<UsageStats> queryUsageStats = usageStatsManager
                    .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, lastSeenDate.getTime() - 1000, lastSeenDate.getTime());

            if (queryUsageStats.size() > 0)
                Log.i(logTag, "queryUsageStats size: " + queryUsageStats.size());
            List<String> usageStatsList = new ArrayList<>();
            for (int i = 0; i < queryUsageStats.size(); i++) {
                UsageStats usageStats = queryUsageStats.get(i);
                // Only the first entry is logged, and not when it belongs to the package named
                // here.
                if (i == 0 && !"privacy.shield".equals(usageStats.getPackageName())) {
                    Log.i(logTag, "PackageName: " + usageStats.getPackageName() + " " + usageStats
                            .getLastTimeStamp());
                }
                if (usageStats.getLastTimeStamp() > lastSeenDate.getTime() - 1000)
                    usageStatsList.add(usageStats.getPackageName());
            }
            return usageStatsList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The result is the package of the last MOVE_TO_FOREGROUND event in the hour, because later
     * events overwrite currentApp. For example, A moved to front at minute 10 and B at minute 40
     * gives B. It returns "" when no such event exists or an exception is thrown.
     */
    public static synchronized String getForegroundPackage(Context context) {
        try {
            String currentApp = "";
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

            // Look at the usage events of the last hour
            long endTime = System.currentTimeMillis();
            // One hour is 3,600,000 ms.
            long beginTime = endTime - 60 * 60 * 1000;

            UsageEvents usageEvents = mUsageStatsManager.queryEvents(beginTime, endTime);
            // The Event object is reused; getNextEvent overwrites its fields, so only the package
            // name String is kept between reads.
            UsageEvents.Event event = new UsageEvents.Event();

            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    currentApp = event.getPackageName();
                }
            }

            return currentApp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An empty name always gives false. A true updatedFlag reloads the list and then recurses once
     * with false, so the check reads whatever whiteListedApps holds when getTasks returns. Names
     * match case-insensitively, and the first matching entry decides: it counts when either its
     * camera or its mic allowance is set.
     */
    public static boolean isAppWhiteListed(String appPkgName, boolean updatedFlag) {

        boolean whiteListed = false;

        // A null name throws NullPointerException here rather than returning false.
        if (!appPkgName.equalsIgnoreCase("")) {

            if (updatedFlag) {
                loadWhiteList();
                return isAppWhiteListed(appPkgName, false);
            } else {

                if (whiteListedApps != null && !whiteListedApps.isEmpty()) {
                    // An empty package name in the first entry makes the whole list count as
                    // holding no matches.
                    if (!whiteListedApps.get(0).getPackageName().equalsIgnoreCase("")) {
                        // Only the first entry with a matching package name decides
                        for (AppInfo whiteListedApp : whiteListedApps) {
                            if (whiteListedApp.getPackageName().equalsIgnoreCase(appPkgName)) {
                                if (whiteListedApp.isEnabled() || whiteListedApp.isSelected()) {
                                    whiteListed = true;
                                }
                                break;
                            }
                        }
                    }
                }

            }
        }

        return whiteListed;
    }

    /**
     * Each call repeats the full one-hour event query, and the update loops call it once for every
     * enabled app.
     */
    private static boolean isForegroundApp(AppInfo app) {
        String foregroundPackage = getForegroundPackage(PSApplication.getAppContext());
        return foregroundPackage.equalsIgnoreCase(app.getPackageName());
    }

    /**
     * Puts the audio mode back to normal and clears both audioModified and previousBlocking.
     */
    public static void resetAudio() {
        audioModified = false;
        audioManager = (AudioManager) PSApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        previousBlocking = false;
    }

        /**
         * The stored list changes only when the repository invokes onTasks; readers see the
         * previous list until then.
         */
        public static void loadWhiteList() {
        CombinedTaskRepository.getInstance().getTasks(new TaskRepository.TaskCallback() {
            @Override
            public void onTasks(List<AppInfo> apps) {
                setWhiteListedApps(apps);
            }
        });
    }

    /**
     * Stores the given reference itself through a raw type, so later changes the caller makes to
     * that list are visible here.
     */
    static void setWhiteListedApps(List apps) {
        whiteListedApps = apps;
    }

    /**
     * Delegates to updateWhiteListState, which refreshes the flags and then applies the blocking
     * state.
     */
    public static synchronized void blockCameraAndMic() {

        Log.e(logTag, "setCameraAndMicBlocker: received");

        updateWhiteListState();

    }

    /**
     * Same as blockCameraAndMic, but uses the restart variant, which can relaunch packageName
     * after unblocking.
     */
    public static synchronized void blockCameraAndMicAndRestart(String packageName) {
        Log.e(logTag, "setCameraAndMicBlockerAndRestartPackage: received");
        updateWhiteListStateAndRestart(packageName);
    }

    /**
     * Package-private wrappers through which the anonymous callbacks below reach the private
     * helpers.
     */
    static boolean isWhiteListedForeground(AppInfo whiteListedApp) {
        return isForegroundApp(whiteListedApp);
    }

    static void applyBlockingState() {
        updateBlockingState();
    }

    static void applyBlockingStateAndRestart(String packageName) {
        updateBlockingStateAndRestart(packageName);
    }

    static String getTag() {
        return logTag;
    }

    /**
     * Three cases. With no allowed app in front and the switch on, the camera is blocked and
     * blocking becomes true. With an allowed app in front, the camera is unblocked only if that
     * app has the camera allowance, and blocking takes previousBlocking. Otherwise the camera is
     * unblocked and blocking becomes false.
     */
    private static void updateBlockingState() {

        SharedPreferences sharedPref = PSApplication.getAppContext().getSharedPreferences
                (state_shared_preferences, Context.MODE_PRIVATE);

        boolean blockingEnabled = sharedPref.getBoolean(cam_block_enabled, false);

        Log.e(logTag, "setCameraAndMicBlockerFromCallBack: whiteListedActive : " + whiteListedActive + " blockEnabled : " + blockingEnabled);

        if (!whiteListedActive && blockingEnabled) {

            if (blockingEnabled)
                CameraBlocker.setCameraBlocked(true);
            else
                CameraBlocker.setCameraBlocked(false);

            blocking = true;
            Log.e(logTag, "setCameraAndMicBlockerFromCallBack: blocking ON");
        } else if (whiteListedActive) {
            if (cameraWhiteListed) {
                CameraBlocker.setCameraBlocked(false);
            }
            // The mic-only case leaves the camera as it was, so an earlier block stays in force.
            blocking = previousBlocking;
            Log.e(logTag, "setCameraAndMicBlockerFromCallBack: blocking OFF");
        } else {
            CameraBlocker.setCameraBlocked(false);
            blocking = false;
            Log.e(logTag, "setCameraAndMicBlockerFromCallBack: blocking OFF");
        }
    }

    /**
     * The first branch matches updateBlockingState. In every other case blocking becomes false,
     * and the camera is unblocked and the package relaunched only when cameraWhiteListed is set.
     * updateWhiteListStateAndRestart does not write cameraWhiteListed, so its value comes from the
     * last updateWhiteListState or updateWhiteListStateWith.
     */
    private static void updateBlockingStateAndRestart(String packageName) {

        SharedPreferences sharedPref = PSApplication.getAppContext().getSharedPreferences
                (state_shared_preferences, Context.MODE_PRIVATE);

        boolean blockingEnabled = sharedPref.getBoolean(cam_block_enabled, false);

        Log.e(logTag, "setCameraAndMicBlockerFromCallBack: whiteListedActive : " + whiteListedActive + " blockEnabled : " + blockingEnabled);

        if (!whiteListedActive && blockingEnabled) {

            if (blockingEnabled)
                CameraBlocker.setCameraBlocked(true);
            else
                CameraBlocker.setCameraBlocked(false);

            blocking = true;
            Log.e(logTag, "setCameraAndMicBlockerFromCallBackAndRestartPackage: blocking ON");
        } else {
            if (cameraWhiteListed) {
                CameraBlocker.setCameraBlocked(false);
                // A null or empty package name, or one without a launcher activity, skips the
                // restart step.
                if (packageName != null && !packageName.equalsIgnoreCase("")) {
                    Log.e(logTag, "setCameraAndMicBlockerFromCallBackAndRestartPackage: restarting package : " + packageName);
                    Intent launchIntent = PSApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        ComponentName componentName = launchIntent.getComponent();
                        // makeRestartActivityTask adds the new-task and clear-task flags, which
                        // also lets startActivity run from the application context.
                        PSApplication.getAppContext().startActivity(Intent.makeRestartActivityTask(componentName));
                    }
                }
            }


            blocking = false;
            Log.e(logTag, "setCameraAndMicBlockerFromCallBackAndRestartPackage: blocking OFF");
        }

    }

    /**
     * The first app with either allowance that is also in front sets the flags: camera from
     * isEnabled and mic from isSelected. For example, an app in front with isEnabled false and
     * isSelected true gives active true, camera false and mic true. A null list skips both the
     * flag update and applyBlockingState.
     */
    public static void updateWhiteListState() {

        CombinedTaskRepository.getInstance().getTasks(new TaskRepository.TaskCallback() {
            @Override
            public void onTasks(List<AppInfo> apps) {
                Log.e(getTag(), "whiteListedAppsActive: apps list updated");
                boolean appFound = false;
                if (apps != null) {
                    for (AppInfo whiteListedApp : apps) {
                        boolean enabled = whiteListedApp.isEnabled() || whiteListedApp.isSelected();
                        if (enabled && isWhiteListedForeground(whiteListedApp)) {
                            whiteListedActive = true;
                            cameraWhiteListed = whiteListedApp.isEnabled();
                            micWhiteListed = whiteListedApp.isSelected();
                            appFound = true;
                            break;
                        }
                    }
                    if (!appFound) {
                        whiteListedActive = false;
                        cameraWhiteListed = false;
                        micWhiteListed = false;
                    }
                    // The flags must be written before this call, because updateBlockingState
                    // reads them to choose a case.
                    applyBlockingState();
                }
            }
        });
    }

    /**
     * Receives the three flag values right after the callback in updateWhiteListStateWith writes
     * them.
     */
    interface BlockingCallback {
        void onBlockingChanged(boolean whiteListedActive, boolean cameraWhiteListed, boolean micWhiteListed);
    }

    /**
     * Uses the same selection as updateWhiteListState but reports it through callback and applies
     * no blocking state itself. A non-null list gives exactly one callback, and a null list gives
     * none.
     */
    public static void updateWhiteListStateWith(BlockingCallback callback) {
        CombinedTaskRepository.getInstance().getTasks(new TaskRepository.TaskCallback() {
            @Override
            public void onTasks(List<AppInfo> apps) {
                boolean appFound = false;
                if (apps != null) {
                    for (AppInfo whiteListedApp : apps) {
                        boolean enabled = whiteListedApp.isEnabled() || whiteListedApp.isSelected();
                        if (enabled && isWhiteListedForeground(whiteListedApp)) {
                            whiteListedActive = true;
                            cameraWhiteListed = whiteListedApp.isEnabled();
                            micWhiteListed = whiteListedApp.isSelected();
                            callback.onBlockingChanged(whiteListedActive, cameraWhiteListed, micWhiteListed);
                            appFound = true;
                            break;
                        }
                    }
                    if (!appFound) {
                        whiteListedActive = false;
                        cameraWhiteListed = false;
                        micWhiteListed = false;
                        callback.onBlockingChanged(whiteListedActive, cameraWhiteListed, micWhiteListed);
                    }
                }
            }
        });
    }


    /**
     * Unlike updateWhiteListState, this does not check the foreground: any app with either
     * allowance anywhere in the list sets whiteListedActive. The camera and mic flags are left
     * unchanged before the restart step reads them.
     */
    public static void updateWhiteListStateAndRestart(String packageName) {

        CombinedTaskRepository.getInstance().getTasks(new TaskRepository.TaskCallback() {
            @Override
            public void onTasks(List<AppInfo> apps) {
                Log.e(getTag(), "whiteListedAppsActiveAndRestartPackage: apps list updated");
                boolean appFound = false;
                if (apps != null) {
                    for (AppInfo whiteListedApp : apps) {
                        boolean enabled = whiteListedApp.isEnabled() || whiteListedApp.isSelected();
                        if (enabled) {
                            whiteListedActive = true;
                            appFound = true;
                            break;
                        }
                    }

                    if (!appFound) {
                        whiteListedActive = false;
                    }
                    applyBlockingStateAndRestart(packageName);
                }
            }
        });
    }

}
