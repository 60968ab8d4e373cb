/*
 * Reacts to screen broadcasts. It first logs the foreground and recent packages. Then, when the
 * stored cam_block_enabled flag is on, it blocks the camera on screen off and calls
 * CameraBlocker.blockCameraAndMic on any other action. On API 29 and later it goes through
 * CameraBlocker. Below that it uses the device policy camera switch, which acts only while
 * PrivacyAdminReceiver is an active admin. Both paths set CameraBlocker.blocking and tell
 * AppInstalledService about the screen change.
 */
package camera.blocker.receiver;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import app.camera.control.CameraBlocker;
import camera.blocker.PSApplication;
import camera.blocker.devicemanager.PrivacyAdminReceiver;
import camera.blocker.realtime.AppInstalledService;

import java.util.List;

public class ScreenStateReceiver extends BroadcastReceiver {
    private static final String TAG = ScreenStateReceiver.class.getSimpleName();

    /**
     * Uses the context from PSApplication rather than the broadcast's context.
     */
    private ComponentName getAdminComponent() {
        return new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
    }

    /**
     * Any action other than ACTION_SCREEN_OFF takes the screen-on branch.
     */
    private void handleScreenEvent(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (preferences.getBoolean("cam_block_enabled", false)) {
                    CameraBlocker.setCameraBlocked(true);
                }
                // CameraBlocker.blocking is set on every screen off, even when the camera itself
                // is left alone.
                CameraBlocker.blocking = true;
                AppInstalledService.handleScreenOff();
            } else {
                AppInstalledService.handleScreenOn();
                CameraBlocker.blockCameraAndMic();
            }
        } else {
            // Below API 29 the camera is switched off through the device admin policy.
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // Without an active admin, nothing happens on older platforms at all, not even the
            // AppInstalledService notifications, because setCameraDisabled needs admin rights.
            if (devicePolicyManager.isAdminActive(getAdminComponent())) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    if (preferences.getBoolean("cam_block_enabled", false)) {
                        devicePolicyManager.setCameraDisabled(getAdminComponent(), true);
                    }
                    CameraBlocker.blocking = true;
                    Log.e(TAG, "toggleCamera: off");
                    AppInstalledService.handleScreenOff();
                } else {
                    AppInstalledService.handleScreenOn();
                    CameraBlocker.blockCameraAndMic();
                }
            }
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: screen");
        // The foreground and recent package lists are only logged; they do not affect the blocking
        // decision.
        String fg = CameraBlocker.getForegroundPackage(context);
        Log.e(TAG, "Currently running package : "+fg );
        Log.e(TAG, "--------------All running packages list-----------------");
        List<String> packages = CameraBlocker.getRecentPackages(context);
        // An empty list logs its size in place of the package names.
        if(packages.size()>0) {
            for (String p : packages) {
                Log.e(TAG,p);
            }
        }else Log.e(TAG, "packages size is "+packages.size() );

        Log.e(TAG, "------------------------------------------------");
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // All screen handling is skipped while camera blocking is turned off in the
        // state_shared_preferences file.
        if (preferences.getBoolean("cam_block_enabled", false)) {
            handleScreenEvent(context, intent);
        }
    }
}
