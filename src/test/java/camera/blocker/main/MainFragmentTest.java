/*
 * Drives the main screen's block button with synthetic touches under Robolectric and checks what
 * follows: the stored block flag, the button label, the toast, the foreground service intent and
 * how many cameras are held open. Each test starts with a fresh DeviceController singleton and two
 * registered cameras, so a working block is expected to hold exactly 2. Open cameras are counted
 * by reading Robolectric's camera shadows through reflection. After each controller call the main
 * looper is idled before counts are checked, because the open and close callbacks are delivered
 * there.
 */
package camera.blocker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.camera.control.DeviceController;

import camera.blocker.AppStartTest;
import camera.blocker.MainActivity;
import camera.blocker.R;
import camera.blocker.realtime.AppInstalledService;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private MainActivity activity;
    private MainFragment fragment;

    @Before
    public void startWithTwoCameras() throws Exception {
        // Clears the private static field named instance so that no controller from an earlier
        // test, built against other cameras, carries over into this one.
        ReflectionHelpers.setStaticField(DeviceController.class, "instance", null);
        CameraManager cameraManager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Cameras must be registered before the app starts, so the controller finds both ids "0"
        // and "1".
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameraManager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        activity = AppStartTest.startApp();
        fragment = (MainFragment) activity.getCurrentFragment();
    }

    /**
     * A full down/up pair at (10,10) is sent because the click is recognised on release. runUntil
     * is then given a condition that never turns true, so it just runs all 30 steps and lets
     * background and looper work finish.
     */
    private void press() throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        fragment.mainButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fragment.mainButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        AppStartTest.runUntil(30, () -> false);
    }

    /** Cameras that the app has opened and not closed. */
    private static int openCameras() {
        // createdCameras is a static set holding every device opened through the shadow camera
        // manager, closed ones included. Each device's shadow closed flag is read so that only
        // devices still held are counted.
        Set<CameraDeviceImpl> cameras = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "createdCameras");
        int open = 0;
        for (CameraDeviceImpl camera : cameras) {
            if (!(Boolean) ReflectionHelpers.getField(Shadow.extract(camera), "closed")) {
                open++;
            }
        }
        return open;
    }

    /**
     * Reads the same preferences file and key the app uses to persist the block state; it is false
     * when never written.
     */
    private boolean blockEnabled() {
        return activity.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).getBoolean("cam_block_enabled", false);
    }

    @Test
    public void blockHoldsTheCamerasAndUnblockReleasesThem() throws Exception {
        // With overlay permission granted, the press goes straight to blocking instead of showing
        // the permission dialog.
        ShadowSettings.setCanDrawOverlays(true);

        press();
        assertTrue(blockEnabled());
        assertEquals(activity.getString(R.string.unblock), fragment.buttonText.getText().toString());
        assertEquals(activity.getString(R.string.camera_blocker_enabled), ShadowToast.getTextOfLatestToast());
        // getNextStartedService pops the earliest service start recorded on the activity.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(AppInstalledService.class.getName(), started.getComponent().getClassName());
        assertEquals("privacy.shield.action.startforeground", started.getAction());
        assertEquals(2, openCameras());

        // Asking to block while both cameras are already held must not open them again: the count
        // stays 2 rather than rising to 4.
        DeviceController.getInstance().enableCameraBlock();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, openCameras());

        press();
        assertFalse(blockEnabled());
        assertEquals(activity.getString(R.string.block), fragment.buttonText.getText().toString());
        // Unblocking is expected to stop the same service that the first press started.
        assertEquals(AppInstalledService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, openCameras());
    }

    @Test
    public void aCameraTheSystemTakesBackIsTakenAgain() throws Exception {
        // commit writes synchronously, so the flag is already stored when the controller is asked
        // to block.
        activity.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit().putBoolean("cam_block_enabled", true).commit();
        DeviceController.getInstance().enableCameraBlock();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, openCameras());

        CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // triggerDisconnect notifies the opened devices that the system has taken them back; after
        // idling, the test expects one of the two to be released.
        shadowOf(cameraManager).triggerDisconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, openCameras());

        // Blocking again is expected to reopen only the lost camera, which brings the count back
        // to 2 and not 3.
        DeviceController.getInstance().enableCameraBlock();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, openCameras());
    }

    @Test
    public void withoutOverlayPermissionTheButtonAsksForIt() throws Exception {
        // Without overlay permission, the press must show a dialog and leave the block off, the
        // label unchanged and no camera opened.
        ShadowSettings.setCanDrawOverlays(false);
        press();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(blockEnabled());
        assertEquals(activity.getString(R.string.block), fragment.buttonText.getText().toString());
        // The touch-down fade to the blocked look is turned back to the unblocked one.
        assertEquals(0, (int) ReflectionHelpers.getField(fragment.mainButton.getBackground(), "mTo"));
        assertEquals(0, openCameras());
    }
}
