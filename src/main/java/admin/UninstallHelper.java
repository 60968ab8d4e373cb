package admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import camera.blocker.PSApplication;
import camera.blocker.devicemanager.PrivacyAdminReceiver;

/**
 * Step 1 of uninstalling: the app stops being a device administrator, so it can be removed.
 */
public class UninstallHelper {
    public void apply() {
        Context context = PSApplication.getAppContext();
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        manager.removeActiveAdmin(new ComponentName(context, PrivacyAdminReceiver.class));
    }
}
