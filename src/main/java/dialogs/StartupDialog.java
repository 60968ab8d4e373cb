/*
 * A start-up notice with the app name as title, a message and an OK button.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import camera.blocker.R;

/**
 * A start-up notice with an OK button.
 */
public class StartupDialog extends AlertDialog {

    public StartupDialog(Activity activity) {
        super(activity);
        setTitle(R.string.app_name);
        setMessage(activity.getString(R.string.startup_message));
        // With no listener the OK button only dismisses the dialog, as AlertDialog buttons do on
        // click.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), (DialogInterface.OnClickListener) null);
    }
}
