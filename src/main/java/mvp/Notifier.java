/*
 * Starts AppInstalledService with the start-foreground action while blocking is on and stops it
 * otherwise; build makes the ongoing notification that the service shows in the foreground.
 */
package mvp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import camera.blocker.MainActivity;
import camera.blocker.R;
import camera.blocker.realtime.AppInstalledService;

/**
 * Starts the protection service while blocking is on (its foreground notification tells that the
 * camera is blocked), and stops it after.
 */
public class Notifier {
    public static final String CHANNEL_ID = "camera_blocker";
    private final MainView view;

    public Notifier(MainView view) {
        this.view = view;
    }

    public void updateNotification(boolean blocked) {
        Context context = view.getContext();
        // A view with no context, such as a detached screen, makes this do nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppInstalledService.class);
        if (blocked) {
            context.startService(intent.setAction("privacy.shield.action.startforeground"));
        } else {
            // Stopping needs no action; a service that is not running is left as it is.
            context.stopService(intent);
        }
    }

    /**
     * An ongoing notification on the app's channel that opens the main screen.
     */
    public static Notification build(Context context, String text) {
        Notification.Builder builder;
        // Android 8 and above require a channel for each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an existing id does not replace it, so calling build again
            // is harmless; low importance makes no sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Request code 0 and an immutable intent; tapping opens MainActivity.
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(intent)
                .setOngoing(true)
                .build();
    }
}
