/*
 * On each broadcast it receives, reads three flags from the "state_shared_preferences" file and
 * applies the boot-blocking flag through CameraBlocker. Each flag defaults to true when unset, so
 * a fresh install blocks the camera. AppInstalledService is started with the foreground-start
 * action only when active protection, boot blocking and notification display are all true.
 */
package camera.blocker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.camera.control.CameraBlocker;

import camera.blocker.PSApplication;
import camera.blocker.realtime.AppInstalledService;

public class BootCompletedReceiver extends BroadcastReceiver {
    private final static String TAG = BootCompletedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Reads through the application context, not the receiver's context. The file name and the
        // "block_on_boot_completed" key must match what SettingsFragment writes.
        SharedPreferences state_shared_preferences = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        boolean activeProtection = state_shared_preferences.getBoolean("active_protection", true);

        boolean blockOnBoot = state_shared_preferences.getBoolean("block_on_boot_completed", true);

        boolean showNotification = state_shared_preferences.getBoolean("show_notification", true);

        /*
            Apply camera blocking state
         */
       CameraBlocker.setCameraBlocked(blockOnBoot);

        /*
            Start the foreground service
         */
        if(activeProtection && blockOnBoot){
            // The notification flag gates the whole service start, so with notifications off
            // nothing is started even while protection is active.
            if(showNotification) {
                Intent startIntent = new Intent(context, AppInstalledService.class);
                startIntent.setAction("privacy.shield.action.startforeground");
                context.startService(startIntent);
            }
        }
    }
}
