/*
 * An upgrade offer whose two buttons report the yearly or the monthly choice to the listener.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import camera.blocker.R;

/**
 * Offers the monthly and the yearly subscription; either button tells the listener and closes
 * the dialog.
 */
public class UpgradeDialog extends AlertDialog {

    public interface UpgradeDialogListener {
        void onYearlySelected();

        void onMonthlySelected();
    }

    /**
     * listener is called without a null check, so it must not be null.
     */
    public UpgradeDialog(Activity activity, final UpgradeDialogListener listener) {
        super(activity);
        setTitle(R.string.upgrade_title);
        setMessage(activity.getString(R.string.upgrade_message));
        // The positive button is yearly; AlertDialog dismisses the dialog after the listener runs.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.yearly), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onYearlySelected();
            }
        });
        // The negative button is monthly.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.monthly), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onMonthlySelected();
            }
        });
    }
}
