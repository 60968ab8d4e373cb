/*
 * A dialog explaining why permissions are needed, with one button: when openSettings is true it
 * opens this app's system details page, otherwise it asks for the permissions again with request
 * code 1.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import camera.blocker.MainActivity;
import camera.blocker.R;

import compat.PermissionHelper;

/**
 * Explains why the permissions are needed. Its button asks for them again, or with openSettings
 * opens the app's settings page, where a permission refused for good can still be granted.
 */
public class PermissionDialog extends AlertDialog {

    public PermissionDialog(final Activity activity, final boolean openSettings) {
        super(activity);
        setTitle(R.string.permission_title);
        setMessage(activity.getString(R.string.permission_message));
        // The label follows the same flag as the click, so text and action always match.
        setButton(BUTTON_POSITIVE, activity.getString(openSettings ? R.string.permission_settings : R.string.permission_retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (openSettings) {
                            // The package URI names this app, so the details page opens for it.
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activity.getPackageName())));
                        } else {
                            // On Android 13 and above requiredPermissions is asked for, below it
                            // only cameraPermissions; the answer comes back with request code 1.
                            PermissionHelper.requestPermissions(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                    ? MainActivity.requiredPermissions : MainActivity.cameraPermissions, 1);
                        }
                    }
                });
    }
}
