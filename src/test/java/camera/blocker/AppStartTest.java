package camera.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;

import camera.blocker.main.MainFragment;
import camera.blocker.settings.SettingsFragment;
import camera.blocker.uninstall.UninstallFragment;
import camera.blocker.update.UpdateFragment;

import navigation.BackStackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: launches the app the way its host does, walks the drawer's screens and saves
 * a screenshot of each under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    static ActivityController<MainActivity> controller;

    /**
     * Starts MainActivity with the permissions granted and waits for the main screen. The back
     * stack is a process-wide singleton, so the previous test's screens are dropped first.
     */
    public static MainActivity startApp() throws InterruptedException {
        BackStackManager.getInstance().fragmentStack.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(activity, MainFragment.class);
        return activity;
    }

    /** Runs the main looper, letting background threads work, until the screen is on top. */
    public static void waitFor(MainActivity activity, Class<?> screen) throws InterruptedException {
        runUntil(200, () -> screen.isInstance(activity.getCurrentFragment()));
        assertTrue(String.valueOf(activity.getCurrentFragment()), screen.isInstance(activity.getCurrentFragment()));
    }

    /**
     * Runs the app until done holds or the steps run out: each step lets the background threads
     * work, then moves the main looper's clock on by 100 ms.
     */
    public static void runUntil(int steps, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void screenshot(MainActivity activity, String name) throws Exception {
        runUntil(10, () -> false);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void openScreen(MainActivity activity, int position, Class<?> screen) throws Exception {
        activity.navigationViewList.performItemClick(null, position, position);
        waitFor(activity, screen);
        screenshot(activity, screen.getSimpleName());
    }

    @Test
    public void startWalksTheDrawerScreensAndBackReturnsToMain() throws Exception {
        MainActivity activity = startApp();
        screenshot(activity, "MainFragment");
        assertEquals(View.VISIBLE, activity.trialView.getVisibility());

        activity.getDrawer().openDrawer(GravityCompat.START, false);
        screenshot(activity, "drawer");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        openScreen(activity, 1, SettingsFragment.class);
        openScreen(activity, 2, UpdateFragment.class);
        openScreen(activity, 3, UninstallFragment.class);
        assertEquals(2, activity.getController().fragmentStack.size());

        activity.onBackPressed();
        waitFor(activity, MainFragment.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
