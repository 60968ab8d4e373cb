/*
 * Drives the broadcast receivers, the protection service and the app scan directly under
 * Robolectric. Their effects are checked through the "state_shared_preferences" file, toasts,
 * started intents and static flags. setUp clears the cached AppDatabase and UpdateRepository
 * instances so no test reuses another's context. settle and the scan test reuse
 * AppStartTest.runUntil to let background threads finish while the main looper's clock advances.
 * installCameraApp puts a fake camera app into the shadow package manager for the restart and scan
 * tests.
 */
package camera.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import app.camera.control.CameraBlocker;
import app.repository.CacheTaskRepository;
import app.repository.CombinedTaskRepository;
import app.repository.UpdateRepository;

import camera.blocker.devicemanager.PrivacyAdminReceiver;
import camera.blocker.model.AppInfo;
import camera.blocker.realtime.AppInstalledService;

import database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The receivers, the protection service and the installed-apps cache.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * The application Robolectric builds for the current test.
     */
    private Application app;
    /**
     * The preferences file whose flags, such as cam_block_enabled and block_on_boot_completed, the
     * tests set and read back.
     */
    private SharedPreferences state;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        state = app.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // Process-wide singletons keep the context of the test that made them.
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(UpdateRepository.class, "instance", null);
    }

    /**
     * The condition never holds, so this always runs all 20 steps of a 10 ms sleep plus 100 ms of
     * looper time, about 2 s of main-thread clock.
     */
    private static void settle() throws InterruptedException {
        AppStartTest.runUntil(20, () -> false);
    }

    @Test
    public void deviceAdminCallbacksToastAndRemovalStopsBlocking() throws Exception {
        PrivacyAdminReceiver receiver = new PrivacyAdminReceiver();
        // onReceive dispatches the enable action to the admin callback, as DeviceAdminReceiver
        // does, which toasts.
        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertEquals(app.getString(R.string.device_admin_added), ShadowToast.getTextOfLatestToast());
        // onDisableRequested returns the warning text the system shows before the admin is
        // removed.
        assertEquals(app.getString(R.string.device_admin_disable_requested), receiver.onDisableRequested(app, new Intent()));

        // Both flags start true so the asserts prove the disable callback cleared them; the
        // getBoolean defaults are also true, so a missing key fails too.
        state.edit().putBoolean("cam_block_enabled", true).putBoolean("active_protection", true).commit();
        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertEquals(app.getString(R.string.device_admin_removed), ShadowToast.getTextOfLatestToast());
        assertFalse(state.getBoolean("cam_block_enabled", true));
        // cam_block_enabled is checked right away, but active_protection only after settle,
        // because it is cleared by work that finishes later.
        settle();
        assertFalse(state.getBoolean("active_protection", true));
    }

    /**
     * By default, boot completion starts AppInstalledService with the start-foreground action;
     * with block_on_boot_completed false it starts nothing.
     */
    @Test
    public void bootStartsTheProtectionUnlessBlockOnBootIsOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the registered receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes the intent it returns, so the later null check sees only
        // what the second broadcast started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("privacy.shield.action.startforeground", started.getAction());
        assertEquals(AppInstalledService.class.getName(), started.getComponent().getClassName());

        state.edit().putBoolean("block_on_boot_completed", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void protectionServiceListensForScreenAndPackagesWhileRunning() {
        // Building TransparentActivity only records a service start; the service itself is created
        // separately below.
        Robolectric.buildActivity(TransparentActivity.class).setup();
        assertEquals(AppInstalledService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // startCommand passes flags 0 and start id 1, as the system would for a first start.
        ServiceController<AppInstalledService> service = Robolectric.buildService(AppInstalledService.class).create().startCommand(0, 1);
        // A foreground notification shows the start command put the service in the foreground.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        state.edit().putBoolean("cam_block_enabled", true).commit();

        // The static flag is cleared first so only the screen-off broadcast can set it.
        CameraBlocker.blocking = false;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CameraBlocker.blocking);

        // Cleared first so only the package-added broadcast can set it.
        CombinedTaskRepository.needsFetch = false;
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:other.app")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CombinedTaskRepository.needsFetch);

        // After destroy the service's receivers no longer react, so the same screen-off broadcast
        // must leave blocking false.
        service.destroy();
        CameraBlocker.blocking = false;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CameraBlocker.blocking);
    }

    /** Installs other.camera.app with a launcher activity that asks for the camera. */
    private ComponentName installCameraApp() {
        PackageInfo camera = new PackageInfo();
        camera.packageName = "other.camera.app";
        // The requested CAMERA permission is what the scan test later finds as the app's first
        // component name.
        camera.requestedPermissions = new String[]{Manifest.permission.CAMERA};
        shadowOf(app.getPackageManager()).installPackage(camera);
        ComponentName launcher = new ComponentName("other.camera.app", "other.camera.app.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        // The MAIN plus LAUNCHER filter makes this activity the package's launch target, which the
        // restart test expects as the component.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    @Test
    public void unblockingForAWhitelistedCameraRestartsTheAppAndAudioResets() throws Exception {
        ComponentName launcher = installCameraApp();
        // Marks the camera as whitelisted, the case this test covers.
        CameraBlocker.cameraWhiteListed = true;
        CameraBlocker.blockCameraAndMicAndRestart("no.launcher.app");
        settle();
        // no.launcher.app is not installed and has no launcher, so nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        CameraBlocker.blockCameraAndMicAndRestart("other.camera.app");
        settle();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, restart.getComponent());
        // FLAG_ACTIVITY_CLEAR_TASK means the relaunch replaces the package's existing task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A non-normal mode is set first so the reset has something to change.
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        CameraBlocker.resetAudio();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void installedAppsScanIsStoredAndReadBack() throws Exception {
        installCameraApp();
        // Registers CAMERA as a dangerous permission in the shadow package manager so a lookup of
        // its details succeeds during the scan.
        PermissionInfo permission = new PermissionInfo();
        permission.name = Manifest.permission.CAMERA;
        permission.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(permission);

        // true asks for a new scan; the assert after the wait shows the scan cleared it.
        CombinedTaskRepository.needsFetch = true;
        final List<AppInfo> scanned = new ArrayList<>();
        CombinedTaskRepository.getInstance().getTasks(scanned::addAll);
        // Up to 200 steps, about 20 s of looper time, for the callback to deliver a non-empty
        // list.
        AppStartTest.runUntil(200, () -> !scanned.isEmpty());
        assertFalse(CombinedTaskRepository.needsFetch);

        final List<AppInfo> cached = new ArrayList<>();
        CacheTaskRepository.getInstance().getTasks(cached::addAll);
        // The cache must hold exactly as many apps as the scan returned.
        assertEquals(scanned.size(), cached.size());
        // Picks other.camera.app from the cache; this local name hides the app field for the rest
        // of the method.
        AppInfo app = null;
        for (AppInfo info : cached) {
            if (info.getPackageName().equals("other.camera.app")) {
                app = info;
            }
        }
        // Values expected for the one installed camera app.
        assertEquals(1, app.getSortOrder());
        assertEquals(1, app.getUsageCount());
        assertEquals(Manifest.permission.CAMERA, app.getComponents().get(0).getClassName());
    }
}
