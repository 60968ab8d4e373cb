/*
 * Hosts the app's one screen: a navigation drawer, a toolbar, a content frame whose fragments are
 * pushed through the shared BackStackManager, and a trial banner. On a fresh start onCreate builds
 * the drawer, attaches the back-stack controller and starts billing. Billing setup queries the
 * inventory, and the inventory callback turns owned purchases into the static subscription fields
 * and preferences. Every billing outcome ends in prepareAndStart, which either pushes
 * InitializeFragment or requests permissions, and onRequestPermissionsResult then shows a dialog
 * or pushes InitializeFragment. Purchases started from the upgrade dialog return through
 * onPurchaseFinished, which records the plan, rebuilds the menu and turns ads off. Shared state
 * lives in static fields and the state_shared_preferences file, including the top fragment name
 * that onDestroy saves and onCreate checks after a recreation.
 */
package camera.blocker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import camera.blocker.initialize.InitializeFragment;
import camera.blocker.main.MainFragment;

import ads.AdRequestInfo;

import billing.BillingManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.navigation.NavigationView;

import compat.PermissionHelper;

import dialogs.PermissionDialog;
import dialogs.StartupDialog;
import dialogs.UpgradeDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import menu.MenuItemAction;
import menu.MenuItemData;
import menu.NavigationMenuAdapter;
import menu.NavigationMenuBuilder;
import menu.NavigationMenuItem;

import navigation.AdFlags;
import navigation.BackStackManager;
import navigation.BaseFragment;
import navigation.FeatureFlags;

import subscription.SubscriptionOption;

import app.camera.control.UiUtils;

import wrapper.BaseContextWrapper;

public class MainActivity extends AppCompatActivity
        implements BillingManager.PurchaseListener {
    /**
     * Below API 33 (TIRAMISU) prepareAndStart checks and requests only this set.
     */
    public static String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };
    /**
     * From API 33 on, notifications also need a runtime grant. Index 0 is the notification
     * permission, which onRequestPermissionsResult passes to the rationale check.
     */
    public static String[] requiredPermissions = {
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.CAMERA
    };
    /**
     * Reassigned in every onCreate. Each get() assumes onCreate has run; if the singleton has been
     * collected, get() returns null.
     */
    private static WeakReference<BackStackManager> controllerRef;
    /**
     * Static so that other code can reach it. The billing callbacks return early when it is null.
     */
    public static BillingManager billingManager;
    public static boolean debugMode = false;
    /**
     * Product id of the auto-renewing plan, or empty when neither plan renews;
     * purchaseSubscription compares the requested id against it and skips buying the plan already
     * held.
     */
    public static String currentSubscription = "no_subscription";
    /**
     * True only when the chosen plan's purchase is auto-renewing.
     */
    public static boolean subscribed = false;
    /**
     * True when any subscription purchase exists, renewing or not.
     */
    public static boolean subscriptionActive = false;
    /**
     * Taken from the intent's "deeplink" extra in onCreate and onNewIntent, and 0 when the extra
     * is absent.
     */
    public static int deepLinkId = 0;
    public static int startOption = 0;
    /**
     * Static, so it is shared by all instances; reportBillingError shows dialogs only while it is
     * true.
     */
    public static boolean resumed = false;
    private final String tag = getClass().getSimpleName();
    private Unbinder unbinder;
    /**
     * Per instance: the first denial that allows a rationale shows the rationale dialog and later
     * ones show the settings dialog. It resets to false when the activity is recreated.
     */
    private boolean rationaleShown = false;
    /**
     * Restored from the saved bundle in onCreate before initNavigationDrawer applies it.
     */
    private int selectedMenuItem = 0;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.lst_menu_items)
    ListView navigationViewList;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.contentFrame)
    FrameLayout contentFrame;
    @BindView(R.id.trial_view)
    LinearLayout trialView;
    @BindView(R.id.trial_view_message)
    TextView trialViewMessage;
    @BindView(R.id.upgrade_button)
    TextView upgradeButton;
    String message = "";
    private NavigationMenuAdapter navigationAdapter;
    AdapterView.OnItemClickListener navigationItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    NavigationMenuItem navigationMenuItem = navigationAdapter.getItem(position);
                    MenuItemData menuItemData = navigationMenuItem.getData();
                    // Disabled items are ignored. Tapping the item that is already current only
                    // closes the drawer, so its fragment is not rebuilt.
                    if (!menuItemData.disabled && !navigationMenuItem.isCurrent()) {
                        activateItem(menuItemData, position);
                    } else if (!menuItemData.disabled && navigationMenuItem.isCurrent()) {
                        closeDrawerIfOpen();
                    }
                }
            };
    BillingManager.InventoryListener inventoryListener =
            new BillingManager.InventoryListener() {
                @Override
                public void onInventoryFinished(BillingResult billingResult, List<SkuDetails> list, List<Purchase> list2) {
                    Purchase purchase;
                    Purchase purchase2;
                    Log.d(tag, "Query inventory finished.");
                    if (billingManager == null) {
                        return;
                    }
                    // Response code 0 is BillingClient's OK.
                    if (billingResult.getResponseCode() == 0) {
                        purchase = BillingManager.getInstance().getPurchase("monthly_subscription");
                        purchase2 = BillingManager.getInstance().getPurchase("yearly_subscription");
                        // Monthly is checked first, so it wins when both plans renew. Example:
                        // monthly present but not renewing and yearly absent gives
                        // currentSubscription "" and subscribed false.
                        if (purchase != null && purchase.isAutoRenewing()) {
                            currentSubscription = "monthly_subscription";
                            subscribed = true;
                        } else if (purchase2 == null || !purchase2.isAutoRenewing()) {
                            currentSubscription = "";
                            subscribed = false;
                        } else {
                            currentSubscription = "yearly_subscription";
                            subscribed = true;
                        }
                        // isPurchaseValid accepts any purchase, so any non-null purchase makes
                        // this true. In the example above subscriptionActive is true even though
                        // subscribed is false.
                        subscriptionActive = (purchase != null && isPurchaseValid(purchase)) || (purchase2 != null && isPurchaseValid(purchase2));
                        Log.d(tag, "User " + (subscriptionActive ? "HAS" : "DOES NOT HAVE") + " active subscription.");
                        if (subscriptionActive) {
                            SubscriptionOption subscriptionOption = new SubscriptionOption();
                            subscriptionOption.setOption(SubscriptionOption.OPTION_SUBSCRIPTION);
                            PSApplication.setActiveOption(subscriptionOption);
                        } else {
                            // commit() writes synchronously, so the free option is stored before
                            // refreshNavigationAdapter rebuilds the menu; ads are allowed again
                            // for free users.
                            getSharedPreferences("state_shared_preferences", 0).edit().putInt("current_active_option", SubscriptionOption.OPTION_FREE).commit();
                            AdFlags.adsAllowed = true;
                            refreshNavigationAdapter();
                        }
                        // Called on both the success and the failure path, so the app starts even
                        // without billing.
                        prepareAndStart();
                        Log.d(tag, "Query inventory was successful.");
                    } else {
                        StringBuilder sb2 = new StringBuilder();
                        reportBillingError(sb2.append("Failed to query inventory: ").append(billingResult.getDebugMessage()).toString());
                        prepareAndStart();
                    }
                }
            };

    /**
     * Fragment items build a new fragment, put the item's tag in its arguments and replace the
     * current content. Action-only items refresh and close the drawer only when perform returns
     * true; otherwise the drawer stays open.
     */
    private void activateItem(MenuItemData menuItemData, int position) {
        if (menuItemData.fragmentClass != null) {
            Log.i(tag, "activateItem: " + position);
            BaseFragment fragment = menuItemData.createFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tag", menuItemData.tag);
            fragment.setArguments(bundle);
            controllerRef.get().replaceFragment(fragment);
            resetFragmentAndCloseDrawer();
        } else {
            MenuItemAction action = menuItemData.action;
            if (action != null && action.perform(this)) {
                resetFragmentAndCloseDrawer();
            }
        }
    }

    /**
     * Returns true only when every listed permission is granted. A null context, a null array or
     * an empty array returns false, not a vacuous true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        Log.i("MainAcitiviy", "hasPermission()");
        if (context != null && permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The result arrives asynchronously in onSetupFinished. On success it hands off to
     * inventoryListener, which calls prepareAndStart itself; on failure it reports the error and
     * starts anyway.
     */
    private void setupBilling() {
        billingManager = BillingManager.getInstance();
        billingManager.startSetup(this,
                new BillingManager.SetupListener() {
                    @Override
                    public void onSetupFinished(BillingResult billingResult) {
                        Log.d(tag, "Setup finished.");
                        if (billingResult.getResponseCode() == 0) {
                            // The static field may have been cleared between startSetup and this
                            // callback; in that case the inventory query is skipped.
                            if (billingManager == null) {
                                prepareAndStart();
                            } else {
                                Log.d(tag, "Setup successful. Querying inventory.");
                                billingManager.queryInventory(inventoryListener);
                            }
                        } else {
                            StringBuilder sb = new StringBuilder();
                            reportBillingError(sb.append("Problem setting up in-app billing: ").append(billingResult).toString());
                            prepareAndStart();
                        }
                    }
                });
    }

    /**
     * Builds the menu, attaches the click listener and reapplies selectedMenuItem.
     * refreshNavigationAdapter rebuilds the adapter but skips the listener and the selection.
     */
    private void initNavigationDrawer() {
        navigationAdapter = new NavigationMenuAdapter(PSApplication.getAppContext(), new NavigationMenuBuilder(this).build());
        navigationViewList.setAdapter(navigationAdapter);
        navigationViewList.setOnItemClickListener(navigationItemClickListener);
        Log.i(tag, "initNavigationDrawerMenu: " + selectedMenuItem);
        setNavigationSelectedItem(selectedMenuItem);
    }

    /**
     * When every required permission is granted it pushes InitializeFragment. Otherwise request
     * code 1 routes the user's answer to onRequestPermissionsResult, which pushes it later.
     */
    private void prepareAndStart() {
        Log.i(tag, "prepareAndStart: ");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Chiamare il metodo isPackageInstalled con il nome del pacchetto dell'app da controllare
            isPackageInstalled(getApplicationContext(), "camera.blocker");

            if (hasPermissions(this, cameraPermissions)) {
                controllerRef.get().pushFragment(InitializeFragment.newInstance());
            } else {
                PermissionHelper.requestPermissions(this, cameraPermissions, 1);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasPermissions(this, requiredPermissions)) {
                controllerRef.get().pushFragment(InitializeFragment.newInstance());
            } else {
                PermissionHelper.requestPermissions(this, requiredPermissions, 1);
            }
        } else {
            controllerRef.get().pushFragment(InitializeFragment.newInstance());
        }
    }

    private void showPermissionSettingsDialog() {
        // Differs from the rationale variant only in passing true. Not cancelable, so back presses
        // and outside taps cannot dismiss it.
        PermissionDialog permissionDialog = new PermissionDialog(this, true);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    private void showPermissionRationaleDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(this, false);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // A null listener means OK just dismisses the dialog.
        bld.setNeutralButton("OK", null);
        Log.d(tag, "Shoing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Stops when billing is absent, when a code-based option is stored as active (a toast is
     * shown), or when the requested id equals currentSubscription. For example, holding monthly
     * and choosing monthly does nothing, while choosing yearly launches a purchase. A false from
     * launchPurchase becomes an error alert.
     */
    public void purchaseSubscription(String subscription) {
        if (billingManager == null) {
            return;
        }
        if (getSharedPreferences("state_shared_preferences", 0).getInt("current_active_option", SubscriptionOption.OPTION_FREE) == SubscriptionOption.OPTION_CODE) {
            Toast.makeText(this, R.string.code_already_Activated, 0).show();
            return;
        }
        if (TextUtils.equals(currentSubscription, subscription)) {
            return;
        }
        if (!billingManager.launchPurchase(subscription)) {
            reportBillingError(getString(R.string.no_subscriptions));
        }
    }

    public void showStartupDialog() {
        // onCreate calls this on every creation, recreations included.
        if (!FeatureFlags.featureEnabled) {
            new StartupDialog(this).show();
        }
    }

    /**
     * Requires controllerRef to be set, so it must not run before onCreate.
     */
    public void resetFragmentAndCloseDrawer() {
        controllerRef.get().refreshContent();
        drawer.closeDrawer(navigationView);
    }

    void reportBillingError(String message) {
        // While paused, messages are dropped without being logged.
        if (resumed) {
            Log.e(tag, "**** IAB Error: " + message);
            showAlert("Error: " + message);
        }
    }

    public void hideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.INVISIBLE);
        }
    }

    public void showToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when the frame is unbound or empty, or when it holds a fragment that is not a
     * BaseFragment; onBackPressed and onDestroy handle that null.
     */
    public BaseFragment getCurrentFragment() {
        Fragment fragment;
        if (contentFrame != null && (fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame)) != null && (fragment instanceof BaseFragment)) {
            return (BaseFragment) fragment;
        }
        return null;
    }

    public DrawerLayout getDrawer() {
        return drawer;
    }

    public ViewGroup getContentFrame() {
        return contentFrame;
    }

    public BackStackManager getController() {
        return controllerRef.get();
    }

    public AdRequestInfo createAdRequest() {
        Log.i(tag, "add request");
        return new AdRequestInfo.Builder().build();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context before super means the activity's resources and configuration come
        // from the context BaseContextWrapper returns.
        super.attachBaseContext(BaseContextWrapper.wrap(newBase));
    }

    /**
     * Hides the banner with the out animation and saves issued_warning as true with a synchronous
     * commit; onCreate resets it to false on each fresh start.
     */
    @OnClick({R.id.close_trial_dialog})
    public void closeTrialDialog(View view) {
        if (trialView != null) {
            Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dialog_out);
            trialView.clearAnimation();
            trialView.setAnimation(loadAnimation);
            trialView.animate();
            trialView.setVisibility(View.GONE);
            SharedPreferences.Editor edit = getSharedPreferences("state_shared_preferences", 0).edit();
            edit.putBoolean("issued_warning", true);
            edit.commit();
        }
    }

    /**
     * Queries PackageManager only when the manufacturer check below passes; on other devices it
     * returns false without a lookup.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        // Controlla se il dispositivo è un dispositivo Xiaomi
        if (isXiaomiDevice(context)) {
            return packageExists(packageName, packageManager);
        } else {
            return false;
        }
    }
    public boolean packageExists(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for basic package info only; NameNotFoundException signals that the
            // package is absent.
            packageManager.getPackageInfo(packageName, 0);
            // Il pacchetto con il nome specificato è installato
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Il pacchetto con il nome specificato non è installato
            return false;
        }
    }
    public boolean isXiaomiDevice(Context context) {
        // The comparison ignores case, and a match is logged at error level.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            Log.e(tag, "Xiaomi device");
            return true;
        } else {
            return false;
        }
    }
    @OnClick({R.id.upgrade_button})
    public void goToUpgrade(View view) {
        // Each choice in the plan picker goes through purchaseSubscription's guards.
        new UpgradeDialog(this, new UpgradeDialog.UpgradeDialogListener() {
            @Override
            public void onYearlySelected() {
                purchaseSubscription("yearly_subscription");
            }

            @Override
            public void onMonthlySelected() {
                purchaseSubscription("monthly_subscription");
            }
        }).show();
        // The banner closes right away and does not wait for a choice.
        closeTrialDialog(view);
    }

    /**
     * Replaces the adapter so the menu shows the current subscription state. The ListView keeps
     * its click listener, but no selection is reapplied to the new adapter.
     */
    public void refreshNavigationAdapter() {
        Log.e(tag, "refreshNavigationAdapter: ");
        navigationAdapter = new NavigationMenuAdapter(PSApplication.getAppContext(), new NavigationMenuBuilder(this).build());
        navigationViewList.setAdapter(navigationAdapter);
    }

    public void setNavigationSelectedItem(int position) {
        Log.e(tag, "setNavigationSelectedItem: " + position);
        // Acts only on the current adapter; a later refreshNavigationAdapter replaces it.
        navigationAdapter.setSelectedItem(position);
    }

    boolean isPurchaseValid(Purchase purchase) {
        return true;
    }

    @Override
    public void onPurchaseFinished(BillingResult billingResult, Purchase purchase) {
        Log.d(tag, "Purchase finished: " + billingResult + ", purchase: " + purchase);
        if (billingManager == null) {
            return;
        }
        // Code 1 is BillingClient's USER_CANCELED, which is ignored without an alert.
        if (billingResult.getResponseCode() == 1) {
            return;
        }
        // Any other non-zero code shows an error alert. A successful result with a null purchase
        // does nothing.
        if (billingResult.getResponseCode() != 0) {
            StringBuilder sb = new StringBuilder();
            reportBillingError(sb.append("Error purchasing: ").append(billingResult).toString());
        } else if (purchase == null) {
        } else {
            if (!isPurchaseValid(purchase)) {
                reportBillingError(getString(R.string.error_authentication));
                return;
            }
            Log.d(tag, "Purchase successful.");
            // Only the first SKU of the purchase is compared and stored.
            if (purchase.getSkus().get(0).equals("monthly_subscription") || purchase.getSkus().get(0).equals("yearly_subscription")) {
                Log.d(tag, "subscription purchased.");
                showAlert(getString(R.string.thank_you_for_subscription));
                subscriptionActive = true;
                subscribed = purchase.isAutoRenewing();
                currentSubscription = purchase.getSkus().get(0);
                SharedPreferences.Editor edit = getSharedPreferences("state_shared_preferences", 0).edit();
                edit.putInt("current_active_option", SubscriptionOption.OPTION_SUBSCRIPTION);
                initNavigationDrawer();
                // apply() updates the in-memory preferences at once, so refreshNavigationAdapter
                // on the next line sees the subscription option; ads are switched off last.
                edit.apply();
                refreshNavigationAdapter();
                UiUtils.refreshFragment(getCurrentFragment());
                AdFlags.adsAllowed = false;
            }
        }
    }

    public void startTrialView() {
        Log.i(tag, "startTrialView called");
        // Tapping anywhere on the banner hides it and saves issued_warning, the same as
        // closeTrialDialog.
        trialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(tag, "TrialView mode");

                if (trialView != null) {
                    Log.i(tag, "TrialView != null ");
                    Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dialog_out);
                    trialView.clearAnimation();
                    trialView.setAnimation(loadAnimation);
                    trialView.animate();
                    trialView.setVisibility(View.GONE);
                    SharedPreferences.Editor edit = getSharedPreferences("state_shared_preferences", 0).edit();
                    edit.putBoolean("issued_warning", true);
                    edit.commit();
                }
            }
        });
        trialViewMessage.setText(R.string.remove_all_ads_with_the_premium_version);
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dialog_in);
        // The view is made visible before the in animation is attached, so the animation plays on
        // a shown view.
        trialView.setVisibility(View.VISIBLE);
        trialView.clearAnimation();
        trialView.setAnimation(loadAnimation);
        trialView.animate();
    }

    /**
     * Returns whether it closed the drawer; it returns false when the drawer is unbound or already
     * closed.
     */
    public boolean closeDrawerIfOpen() {
        if (drawer == null || !drawer.isDrawerOpen(navigationView)) {
            return false;
        }
        drawer.closeDrawer(navigationView);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 here stores the returned Uri string under selected_document_tree; every
        // result is then passed to super.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            SharedPreferences.Editor edit = getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit();
            edit.putString("selected_document_tree", intent.getData().toString());
            edit.apply();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The open drawer takes back first. Next the current fragment can consume it by returning
        // true; otherwise the controller's back handling runs.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            controllerRef.get().handleBack();
        } else if (!currentFragment.onBackPressed()) {
            controllerRef.get().handleBack();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i(tag, "onCreate:");
        setContentView(R.layout.activity_main);
        // Binding must come before setSupportActionBar and the drawer setup, which read the bound
        // fields.
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle("");
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                Log.e(tag, "onDrawerOpened: ");
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                Log.e(tag, "onDrawerClosed: ");
                // The adapter is refreshed on close so menu changes made while the drawer was open
                // are shown.
                if (navigationAdapter != null) {
                    navigationAdapter.notifyDataSetChanged();
                }
            }
        };
        drawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The restored selection must be set before initNavigationDrawer applies it.
        if (bundle != null) {
            selectedMenuItem = bundle.getInt("selectedMenuItem");
        }
        deepLinkId = getIntent().getIntExtra("deeplink", 0);
        initNavigationDrawer();
        // The controller is attached before setupBilling, whose callbacks reach prepareAndStart
        // and call controllerRef.get().
        controllerRef = new WeakReference<>(BackStackManager.getInstance());
        controllerRef.get().setActivity(this);
        Log.d(tag, "Starting setup.");
        showStartupDialog();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("state_shared_preferences", MODE_PRIVATE);
        // On a fresh start the banner warning is reset and billing begins. After a recreation,
        // only a saved top fragment of "null" restarts the flow with an emptied stack; the default
        // "firstStart" does not match.
        if (bundle == null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("issued_warning", false);
            edit.apply();
            setupBilling();
        } else if (sharedPreferences.getString("saved_top_fragment", "firstStart").equalsIgnoreCase("null")) {
            controllerRef.get().fragmentStack.clear();
            prepareAndStart();
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the top fragment's simple class name, or "null" when there is none, for onCreate
        // to check after a recreation. unbind must run only once per binding, and the controller
        // then drops its activity reference.
        Log.i(tag, "onDestroy:");
        if (getCurrentFragment() != null) {
            Log.i(tag, "onDestroy: current fragment : " + getCurrentFragment().getClass().getSimpleName());
        } else {
            Log.i(tag, "onDestroy: current fragment : null");
        }
        SharedPreferences.Editor edit = getSharedPreferences("state_shared_preferences", MODE_PRIVATE).edit();
        if (getCurrentFragment() != null) {
            edit.putString("saved_top_fragment", getCurrentFragment().getClass().getSimpleName());
        } else {
            edit.putString("saved_top_fragment", "null");
        }
        edit.apply();
        unbinder.unbind();
        controllerRef.get().setActivity(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.e(tag, "onNewIntent: " + getIntent().getIntExtra("deeplink", 0));
        deepLinkId = getIntent().getIntExtra("deeplink", 0);
        // With the app started, a fragment shown and the toolbar visible, the stack is reset to a
        // MainFragment tagged 0 and the drawer is unlocked. Otherwise InitializeFragment is
        // presented again.
        if (InitializeFragment.appStarted && getCurrentFragment() != null && toolbar.getVisibility() == View.VISIBLE) {
            MainFragment mainFragment = MainFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("tag", 0);
            mainFragment.setArguments(bundle);
            getController().fragmentStack.clear();
            getController().pushFragment(mainFragment);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            getController().presentFragment(InitializeFragment.newInstance(), "InitializeFragment", true, 0, 0);
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Camera is in both arrays, so this branch is taken only when camera is denied. For
            // example, on API 33 with camera granted and notifications denied,
            // hasPermissions(cameraPermissions) is true and InitializeFragment is pushed anyway.
            if (!hasPermissions(this, cameraPermissions) && !hasPermissions(this, requiredPermissions)) {
                // Without a rationale the system will not prompt again, so only the settings
                // dialog is useful.
                if (shouldShowRequestPermissionRationale(cameraPermissions[0]) || shouldShowRequestPermissionRationale(requiredPermissions[0])) {
                    if (!rationaleShown) {
                        showPermissionRationaleDialog();
                        rationaleShown = true;
                    } else {
                        showPermissionSettingsDialog();
                    }
                } else {
                    showPermissionSettingsDialog();
                }
            } else {
                controllerRef.get().pushFragment(InitializeFragment.newInstance());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back in onCreate and applied by initNavigationDrawer.
        if (navigationAdapter != null) {
            bundle.putInt("selectedMenuItem", navigationAdapter.getSelectedItem());
        }
    }

}
