/*
 * Shows a dialog asking the user to add this app to a system manager's protected-apps list, and
 * opens that list on request. showProtectedAppsDialog first reads a skip flag from the
 * "ProtectedApps" preferences. It then checks whether the protect activity resolves, and either
 * shows the dialog or sets the flag so the check is not repeated. The dialog's positive button
 * runs a shell "am start" command aimed at the current user's serial number, which is fetched by
 * reflection.
 */
package app.camera.control;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import camera.blocker.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProtectedAppsHelper {

    private static void launchProtectActivity(Context context) {
        try {
            // The activity is started by a shell command rather than startActivity. The user
            // serial scopes it to the current profile. An IOException from exec is caught and
            // ignored.
            String command = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial(context);
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
        }
    }

    /**
     * True when at least one activity for the explicit component accepts the intent under
     * MATCH_DEFAULT_ONLY, meaning the protect screen exists on this device.
     */
    private static boolean isActivityResolvable(Intent intent, Context context) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    static void openProtectSettings(Context context) {
        launchProtectActivity(context);
    }

    /**
     * Returns the current user's serial number as text. It returns an empty string when the user
     * service is missing, when a reflected method is absent or throws, or when the serial is null.
     */
    private static String getUserSerial(Context context) {
        //noinspection ResourceType
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            return "";
        }

        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle");
            // myUserHandle is static, so the object passed to invoke is ignored.
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerial != null) {
                return String.valueOf(userSerial);
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
        }
        return "";
    }

    public static void showProtectedAppsDialog(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);
        boolean skipMessage = prefs.getBoolean("skipProtectedAppsMessage", false);

        if (skipMessage) {
            return;
        }

        // This one editor serves both the checkbox listener and the branch where the activity does
        // not resolve.
        final SharedPreferences.Editor editor = prefs.edit();

        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");

        if (isActivityResolvable(intent, context)) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(context);
            checkBox.setText(context.getString(R.string.do_not_show_again));
            // Ticking writes true and unticking writes false, so the last state before the dialog
            // closes decides whether it shows again.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    editor.putBoolean("skipProtectedAppsMessage", isChecked);
                    editor.apply();
                }

            });


            new AlertDialog.Builder(context, R.style.HuaweiAlertDialog)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Huawei Protected Apps")
                    .setMessage(String.format("%s requires to be enabled "
                            + "in 'Protected Apps' to function properly.%n", context.getString(R.string.app_name)))
                    .setView(checkBox)
                    .setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProtectedAppsHelper.openProtectSettings(context);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            // When the screen does not resolve, the flag is set so that every later call returns
            // at the skip check.
            editor.putBoolean("skipProtectedAppsMessage", true);
            editor.apply();
        }
    }
}
