/*
 * Reacts to the app gaining or losing device-admin rights. Enabling and password changes only show
 * a short toast. Removal turns camera blocking off, stores "cam_block_enabled" as false in
 * "state_shared_preferences" and tells UpdateRepository that protection is off. MainFragment reads
 * that same flag to draw its button.
 */
package camera.blocker.devicemanager;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.camera.control.CameraBlocker;

import camera.blocker.R;

import app.repository.UpdateRepository;

public class PrivacyAdminReceiver extends DeviceAdminReceiver {

    void showToast(Context context, String msg) {

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows this text in its confirmation dialog before admin rights are removed.
        return context.getString(R.string.device_admin_disable_requested);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {

        // The block is lifted before the stored flag is cleared, so the flag never claims a state
        // the device is not in.
        CameraBlocker.setCameraBlocked( false);

        SharedPreferences prefs = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cam_block_enabled", false);
        // commit writes synchronously, so the cleared flag is on disk before the toast appears and
        // before MainFragment.onResume can reread it.
        editor.commit();
        UpdateRepository.getInstance().setProtectionEnabled(false);
        showToast(context, context.getString(R.string.device_admin_removed));
    }

    @Override
    public void onEnabled(Context context, Intent intent) {

        showToast(context, context.getString(R.string.device_admin_added));
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        showToast(context, context.getString(R.string.device_admin_password_changed));
    }
}
