package camera.blocker.realtime;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.camera.control.CameraBlocker;
import app.camera.control.UiUtils;
import app.repository.CombinedTaskRepository;

import camera.blocker.R;
import camera.blocker.receiver.ScreenStateReceiver;

import mvp.Notifier;

/**
 * The protection service. In the foreground it listens for the screen turning on and off, which
 * the system only tells receivers registered at run time, and for apps being installed or removed,
 * after which the whitelist is scanned again. While the screen is on it checks every few seconds
 * whether a whitelisted app has come to the foreground.
 */
public class AppInstalledService extends Service {
    private static final int NOTIFICATION_ID = 2;
    private static final int CHECK_INTERVAL_MS = 3000;
    private static final Runnable check = new Runnable() {
        @Override
        public void run() {
            CameraBlocker.blockCameraAndMic();
            UiUtils.scanThread.postWithDelay(this, CHECK_INTERVAL_MS);
        }
    };
    private final BroadcastReceiver screenStateReceiver = new ScreenStateReceiver();
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CombinedTaskRepository.needsFetch = true;
        }
    };

    public static void handleScreenOff() {
        if (UiUtils.scanThread.handler != null) {
            UiUtils.scanThread.handler.removeCallbacks(check);
        }
    }

    public static void handleScreenOn() {
        handleScreenOff();
        UiUtils.scanThread.post(check);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, screenFilter);
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, Notifier.build(this, getString(R.string.protection_notification)));
        handleScreenOn();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handleScreenOff();
        unregisterReceiver(screenStateReceiver);
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
