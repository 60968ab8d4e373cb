/*
 * Exercises MainActivity under Robolectric: the dialogs after a refused permission, the upgrade
 * dialog, premium state with its effect on ads and the drawer, the startup notice, restoring the
 * saved top screen, and deep links. BillingClient exposes static reset, addProduct and addPurchase
 * that seed products and purchases; unpaidStore empties it before every test. Most tests start
 * through AppStartTest.startApp, which clears the shared back stack and grants permissions. Static
 * state such as FeatureFlags.featureEnabled, PSApplication.isPremium and
 * MainActivity.currentSubscription carries the results the tests check.
 */
package camera.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import camera.blocker.main.MainFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import dialogs.PermissionDialog;
import dialogs.StartupDialog;
import dialogs.UpgradeDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import navigation.AdFlags;
import navigation.BackStackManager;
import navigation.FeatureFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void unpaidStore() {
        BillingClient.reset();
    }

    /**
     * Opens the upgrade dialog, asserts its type, presses the given AlertDialog button and idles
     * the main looper so work posted by the click runs before the caller asserts.
     */
    private static void clickUpgrade(MainActivity activity, int button) {
        activity.upgradeButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A first denial with rationale shows a PermissionDialog whose positive button asks again; a
     * second denial shows a new PermissionDialog whose positive button opens the app details
     * settings.
     */
    @Test
    public void refusedPermissionShowsRationaleThenSettings() {
        // Setting the rationale flag for CAMERA gives the first refusal its explain-and-ask-again
        // case.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // Both entries denied, so every requested permission counts as refused.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        activity.onRequestPermissionsResult(1, asked, denied);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale instanceof PermissionDialog);
        // Clears recorded starts so the settings intent is the next one read at the end.
        shadowOf(activity).clearNextStartedActivities();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same number of permissions requested again shows the positive button re-asked.
        assertEquals(asked.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        activity.onRequestPermissionsResult(1, asked, denied);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // Must be a different dialog object, not the rationale shown again.
        assertTrue(settings != rationale && settings instanceof PermissionDialog);
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * With no purchases the user stays free: ads allowed and five drawer items; the negative
     * upgrade button shows a no-subscriptions error, hides the trial view, and drawer item 4 opens
     * the upgrade dialog again.
     */
    @Test
    public void unpaidUpgradeReportsNoSubscription() throws Exception {
        MainActivity activity = AppStartTest.startApp();
        assertFalse(PSApplication.isPremium());
        assertTrue(AdFlags.adsAllowed);
        // Five items for a free user; purchaseMakesTheUserPremium expects four after buying.
        assertEquals(5, activity.navigationViewList.getAdapter().getCount());

        clickUpgrade(activity, AlertDialog.BUTTON_NEGATIVE);
        // The message is the no_subscriptions string prefixed with "Error: ".
        assertEquals("Error: " + activity.getString(R.string.no_subscriptions),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(PSApplication.isPremium());
        assertEquals(View.GONE, activity.trialView.getVisibility());

        activity.navigationViewList.performItemClick(null, 4, 4);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }

    @Test
    public void startupNoticeShowsOnlyWhenTheFeatureIsOff() throws Exception {
        // FeatureFlags is static, so it is set back to true in finally even when the assertion
        // fails, keeping later tests on their usual setting.
        FeatureFlags.featureEnabled = false;
        try {
            AppStartTest.startApp();
            assertTrue(ShadowDialog.getLatestDialog() instanceof StartupDialog);
        } finally {
            FeatureFlags.featureEnabled = true;
        }
    }

    /**
     * With a product offered, the positive upgrade button opens no alert; a purchase added
     * afterwards shows thanks, makes the user premium, turns ads off and drops the drawer to four
     * items.
     */
    @Test
    public void purchaseMakesTheUserPremium() throws Exception {
        BillingClient.addProduct(new SkuDetails("yearly_subscription"));
        AppStartTest.startApp();
        // Continues on the recreated activity, so the purchase flow is checked after a restart of
        // the activity.
        MainActivity activity = AppStartTest.controller.recreate().get();
        // Clears earlier alerts so the null check sees only what this click opened.
        ShadowAlertDialog.reset();
        clickUpgrade(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // No looper idle follows, so the thank-you alert must already be shown once addPurchase
        // returns.
        BillingClient.addPurchase(new Purchase(Collections.singletonList("yearly_subscription"), true));
        assertEquals(activity.getString(R.string.thank_you_for_subscription),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(PSApplication.isPremium());
        assertFalse(AdFlags.adsAllowed);
        assertEquals(4, activity.navigationViewList.getAdapter().getCount());
    }

    /**
     * A purchase present before start is found during startup, and its product id becomes
     * currentSubscription.
     */
    @Test
    public void storedPurchaseIsFoundAtStart() throws Exception {
        BillingClient.addPurchase(new Purchase(Collections.singletonList("monthly_subscription"), true));
        AppStartTest.startApp();
        assertTrue(PSApplication.isPremium());
        assertEquals("monthly_subscription", MainActivity.currentSubscription);
    }

    @Test
    public void startAfterASessionThatSavedNoScreenOpensTheStartScreenOnce() {
        // Stores the text "null", not a missing key, as the saved top screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("state_shared_preferences", 0).edit()
                .putString("saved_top_fragment", "null").commit();
        // Mirrors startApp's reset and grants, but with the activity's own requiredPermissions
        // list.
        BackStackManager.getInstance().fragmentStack.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.requiredPermissions);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        List<Fragment> attached = new ArrayList<>();
        // Registered before setup so attachments during creation are counted; false leaves child
        // fragments out of the count.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                attached.add(fragment);
            }
        }, false);
        controller.setup();
        // Exactly one attached fragment means the start screen was not added twice.
        assertEquals(1, attached.size());
    }

    /**
     * A deep-link intent to a running activity with Settings pushed returns to MainFragment,
     * records id 7 and leaves one fragment on the stack.
     */
    @Test
    public void deepLinkReturnsToAFreshMainScreen() throws Exception {
        MainActivity activity = AppStartTest.startApp();
        ActivityController<MainActivity> controller = AppStartTest.controller;
        activity.getController().pushFragment(new camera.blocker.settings.SettingsFragment());

        // newIntent delivers the intent through onNewIntent, as for an activity already running.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("deeplink", 7));
        AppStartTest.waitFor(activity, MainFragment.class);
        assertEquals(7, MainActivity.deepLinkId);
        assertEquals(1, activity.getController().fragmentStack.size());
    }
}
