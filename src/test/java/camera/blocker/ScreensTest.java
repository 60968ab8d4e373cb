/*
 * Opens each drawer screen through AppStartTest and checks its controls. Position 1 is settings,
 * whose checkbox writes block_on_boot_completed. Position 2 is update, which compares the
 * installed version with one set through UpdateClientFactory.publishVersion. Position 3 is
 * uninstall, which removes device-admin rights before showing its second step. The published
 * version is static, so noPublishedVersion resets it to 0 after every test.
 */
package camera.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import camera.blocker.devicemanager.PrivacyAdminReceiver;
import camera.blocker.settings.SettingsFragment;
import camera.blocker.uninstall.UninstallFragment;
import camera.blocker.update.UpdateFragment;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import update.UpdateClientFactory;

/**
 * The drawer's screens: settings, update and uninstall.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void noPublishedVersion() {
        UpdateClientFactory.publishVersion(0);
    }

    /**
     * Starts the app, clicks the drawer item at position, waits until the expected screen is on
     * top, then settles so the screen finishes loading.
     */
    private static MainActivity open(int position, Class<?> screen) throws Exception {
        MainActivity activity = AppStartTest.startApp();
        activity.navigationViewList.performItemClick(null, position, position);
        AppStartTest.waitFor(activity, screen);
        settle();
        return activity;
    }

    /**
     * The condition never holds, so this runs all 10 steps: about 100 ms of sleep and 1 s of
     * main-looper clock.
     */
    private static void settle() throws InterruptedException {
        AppStartTest.runUntil(10, () -> false);
    }

    /** Clicks, then runs the main looper so the click debounce is reset for the next test. */
    private static void click(MainActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    private static String text(MainActivity activity, int id) {
        // Returns the shown text of the TextView with this id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The checkbox starts checked; one click must store false, read with a true default so an
     * unwritten key fails.
     */
    @Test
    public void settingsCheckboxStoresBlockOnReboot() throws Exception {
        MainActivity activity = open(1, SettingsFragment.class);
        CheckBox checkBox = activity.findViewById(R.id.switch_block_on_reboot);
        assertTrue(checkBox.isChecked());
        checkBox.performClick();
        assertFalse(activity.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getBoolean("block_on_boot_completed", true));
    }

    /**
     * With no newer version published, the status reads installed, the version text ends in 1.0,
     * and the button only toasts without starting any activity.
     */
    @Test
    public void updateWithTheLatestInstalledOnlyToasts() throws Exception {
        MainActivity activity = open(2, UpdateFragment.class);
        assertEquals(activity.getString(R.string.update_status_installed), text(activity, R.id.text_second_line_2));
        assertTrue(text(activity, R.id.text_first_line_2).endsWith("1.0"));
        click(activity, R.id.button_update_app);
        assertEquals(activity.getString(R.string.latest_version_already_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void updateWithANewerVersionOpensTheStorePage() throws Exception {
        // Published version 2 is newer than the installed one, so the status reads not installed.
        UpdateClientFactory.publishVersion(2);
        MainActivity activity = open(2, UpdateFragment.class);
        assertEquals(activity.getString(R.string.update_status_not_installed), text(activity, R.id.text_second_line_2));
        click(activity, R.id.button_update_app);
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page intent's data names this app's package.
        assertTrue(store.getDataString().contains("id=camera.blocker"));
    }

    /**
     * With the admin active, step one's button removes it and, once the transition settles, the
     * screen shows step two and its text.
     */
    @Test
    public void uninstallStepOneRemovesTheAdminThenShowsStepTwo() throws Exception {
        DevicePolicyManager policy = (DevicePolicyManager) PSApplication.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
        shadowOf(policy).setActiveAdmin(admin);
        MainActivity activity = open(3, UninstallFragment.class);
        assertEquals(activity.getString(R.string.step_1), text(activity, R.id.step));

        click(activity, R.id.remove_from_administrators);
        assertFalse(policy.isAdminActive(admin));
        // An extra settle because the step change lands after the admin is removed.
        settle();
        assertEquals(activity.getString(R.string.step_2), text(activity, R.id.step));
        assertEquals(activity.getString(R.string.uninstall_text_2), text(activity, R.id.uninstall_text_view));
    }

    /**
     * Recreating the activity right after the click, during the step-one fade, must keep
     * UninstallFragment on top with the admin removed.
     */
    @Test
    public void rotatingDuringTheStepOneFadeKeepsTheScreen() throws Exception {
        DevicePolicyManager policy = (DevicePolicyManager) PSApplication.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
        shadowOf(policy).setActiveAdmin(admin);
        // Clicked without settling so the recreate happens mid-transition.
        open(3, UninstallFragment.class).findViewById(R.id.remove_from_administrators).performClick();
        MainActivity activity = AppStartTest.controller.recreate().get();
        settle();
        assertFalse(policy.isAdminActive(admin));
        assertTrue(activity.getCurrentFragment() instanceof UninstallFragment);
    }

    /**
     * Without an active admin, the button toasts the app name followed by the not-admin text and
     * stays on step one.
     */
    @Test
    public void uninstallWithoutAdminOnlyToasts() throws Exception {
        MainActivity activity = open(3, UninstallFragment.class);
        click(activity, R.id.remove_from_administrators);
        assertEquals(activity.getString(R.string.app_name) + activity.getString(R.string.not_ndevice_admin), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.step_1), text(activity, R.id.step));
    }
}
