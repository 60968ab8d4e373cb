/*
 * Main screen with one large toggle that turns camera blocking on or off, plus a banner ad,
 * interstitials and permission dialogs. The stored state is "cam_block_enabled" in
 * "state_shared_preferences". The button label, block or unblock, mirrors it and is what the click
 * logic compares. ACTION_DOWN animates the TransitionDrawable background and ACTION_UP calls
 * onMainButtonClicked. That handler needs overlay permission on Android 10 and up, or active
 * device admin below it. setCameraBlocked then saves the flag and calls CameraBlocker, Notifier
 * updates the notification, and maybeShowInterstitial may show an ad.
 */
package camera.blocker.main;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.camera.control.CameraBlocker;
import app.camera.control.ProtectedAppsHelper;

import camera.blocker.MainActivity;
import camera.blocker.PSApplication;
import camera.blocker.R;
import camera.blocker.devicemanager.PrivacyAdminReceiver;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import navigation.AdFlags;
import navigation.BaseFragment;

import mvp.MainView;
import mvp.Notifier;

import ads.AdError;
import ads.FullScreenContentCallback;
import ads.LoadAdError;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

public class MainFragment extends BaseFragment implements MainView {
    @BindView(R.id.main_button)
    FrameLayout mainButton;
    public Unbinder unbinder;
    @BindView(R.id.button_text)
    TextView buttonText;
    @BindView(R.id.adView)
    AdView mAdView;
    /**
     * Ten density-independent pixels converted to pixels in onCreateView; for example, a display
     * density of 3.0 gives 30.
     */
    private float tenDp;
    private SharedPreferences prefs;
    private static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Static, so the cap of two interstitials applies per process across all MainFragment
     * instances.
     */
    public static int interstitialShownCount = 0;
    private InterstitialAd interstitialAd;
    private Notifier notifier ;
    /**
     * Static; set to true as soon as a banner request is made in onCreateView, not when it
     * finishes loading, and required by maybeShowInterstitial.
     */
    public static boolean adLoaded = false;

    public static MainFragment newInstance() {
        return new MainFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rereads the stored flag on every resume, so the button also reflects changes made
        // elsewhere, such as PrivacyAdminReceiver clearing the flag.
        updateButtonState();
        ((MainActivity) getActivity()).setNavigationSelectedItem(0);
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        notifier = new Notifier(this);
        if (AdFlags.adsAllowed) {
            // The completion listener is empty and the banner request is made right away, without
            // waiting for initialization to finish.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            Log.i(TAG, "LoadAD");
            mAdView.loadAd(((MainActivity)getActivity()).createAdRequest());
            adLoaded = true;
        } else {
            mAdView.setVisibility(View.GONE);
        }


        // Non-premium users get MainActivity's trial view; showTrialView swallows any exception it
        // throws.
        if (!PSApplication.isPremium()) {
            showTrialView();

        }
        prefs = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        // When blocking is stored as on, the background jumps to its end state with a 0 ms
        // transition and the label shows unblock. The notification is refreshed only if
        // "show_notification" is true, which is its default.
        if (prefs.getBoolean("cam_block_enabled", false)) {
            TransitionDrawable transition = (TransitionDrawable) mainButton.getBackground();
            transition.setCrossFadeEnabled(true);
            transition.startTransition(0);
            buttonText.setText(getString(R.string.unblock));
            if (prefs.getBoolean("show_notification", true)){
                notifier.updateNotification(true);

            }
        }
        tenDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mainButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Previews the change on press: the forward transition if the label says block,
                // the reverse one otherwise, each over 300 ms.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    TransitionDrawable transition = (TransitionDrawable) mainButton.getBackground();
                    transition.setCrossFadeEnabled(true);
                    if (buttonText.getText().equals(getString(R.string.block))) {
                        transition.startTransition(300);
                    } else {
                        transition.reverseTransition(300);
                    }

                }

                // Returning true consumes every event, so release is the only trigger for the
                // toggle and no separate click listener fires.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onMainButtonClicked();
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Syncs the button from the stored flag. True puts the background at its end state and shows
     * unblock; false resets it to the start and shows block.
     */
    private void updateButtonState() {
        SharedPreferences prefs = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean cam_block_value = prefs.getBoolean("cam_block_enabled", false);
        if (cam_block_value) {
            TransitionDrawable transition = (TransitionDrawable) mainButton.getBackground();
            transition.startTransition(0);
            buttonText.setText(getString(R.string.unblock));
        } else {
            TransitionDrawable transition = (TransitionDrawable) mainButton.getBackground();
            transition.resetTransition();
            buttonText.setText(getString(R.string.block));
        }
    }



    private ComponentName getAdminComponent() {
        return new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);
    }

    /**
     * Picks block or unblock from the current label. On Android 10 and up the overlay permission
     * is required; below that, device admin is. When the permission is missing, a dialog is shown
     * and the background is reversed to undo the press animation, so the label stays unchanged.
     */
    public void onMainButtonClicked() {
        Log.e(TAG,"mainButtonClicked- Add is shown" );
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getContext())) {
                showOverlayDialog();
                TransitionDrawable transition = (TransitionDrawable) mainButton.getBackground();
                transition.reverseTransition(300);
            } else {
                if (buttonText.getText().equals(getString(R.string.block))) {
                    //Block
                    if (getContext() != null){
                        ProtectedAppsHelper.showProtectedAppsDialog(getContext());
                    }
                    // The label is flipped first and then setCameraBlocked saves the state;
                    // onResume later redraws the button from the stored flag.
                    buttonText.setText(R.string.unblock);
                    setCameraBlocked(true);
                    maybeShowInterstitial();
                    notifier.updateNotification(true);
                } else {
                    //Unblock
                    buttonText.setText(R.string.block);
                    setCameraBlocked(false);
                    notifier.updateNotification(false);
                    maybeShowInterstitial();

                }
            }

        } else {
            // Below Android 10, missing admin rights end the click here, after the dialog and the
            // background rollback.
            if (!devicePolicyManager.isAdminActive(getAdminComponent())) {
                showAdminDialog();
                TransitionDrawable transition = (TransitionDrawable) mainButton.getBackground();
                transition.reverseTransition(300);
                return;
            }
            if (buttonText.getText().equals(getString(R.string.block))) {
                //Block
                if (getContext() != null) {
                    ProtectedAppsHelper.showProtectedAppsDialog(getContext());
                }
                buttonText.setText(R.string.unblock);
                setCameraBlocked(true);
                notifier.updateNotification(true);
                maybeShowInterstitial();
            } else {
                //Unblock
                buttonText.setText(R.string.block);
                setCameraBlocked(false);
                notifier.updateNotification(false);
                maybeShowInterstitial();
            }


        }
    }

    public void maybeShowInterstitial() {

       // An interstitial is loaded only when ads are allowed, fewer than two have been shown and a
       // banner request was made; each call starts a new load with a fresh request.
       if ((AdFlags.adsAllowed) && ((interstitialShownCount < 2) &&adLoaded)) {
            InterstitialAd.load(getContext(), getContext().getString(R.string.interstitial_full_screen),((MainActivity) getActivity()).createAdRequest(), new InterstitialAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded(InterstitialAd loadedAd) {
                    super.onAdLoaded(loadedAd);
                    // The loaded ad is kept and shown right away; showInterstitial increments the
                    // counter.
                    interstitialAd = loadedAd;
                    showInterstitial();
                    interstitialAd.setFullScreenContentCallback( new FullScreenContentCallback() {

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                        }



                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            Log.i(TAG, " Add is shown");
                            // Dropped once shown, so the same ad object is not shown again.
                            interstitialAd = null;
                        }
                    });
                }
            });
        }


    }

    public void hideAd() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the flag only when the required permission is present; otherwise it shows a toast and
     * returns before CameraBlocker is called. It also returns early when the fragment has no
     * activity.
     */
    private void setCameraBlocked(boolean blocked) {
        Context context = getActivity();

        if (context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(context)) {
                Toast.makeText(context, R.string.need_to_allow_permissions_first, Toast.LENGTH_LONG).show();
                return;
            } else {
                SharedPreferences prefs = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("cam_block_enabled", blocked);
                // apply updates the in-memory preferences at once and writes the file later, so
                // readers of the same preferences see the new value immediately.
                editor.apply();
                if (blocked) {
                    Toast.makeText(context, R.string.camera_blocker_enabled, Toast.LENGTH_SHORT).show();
                    showHuaweiProtectedAppsDialog();
                } else {
                    Toast.makeText(context, R.string.camera_blocker_disabled, Toast.LENGTH_SHORT).show();
                }

            }

        } else {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (!devicePolicyManager.isAdminActive(getAdminComponent())) {
                Toast.makeText(context, R.string.need_to_allow_permissions_first, Toast.LENGTH_LONG).show();
                return;
            } else {

                SharedPreferences prefs = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putBoolean("cam_block_enabled", blocked);
                editor.apply();

                // Below Android 10, the toast depends on the current camera policy. Blocking while
                // the camera is not yet disabled shows the enabled toast. Unblocking while the
                // camera is disabled shows the disabled toast. Other combinations are silent.
                if (devicePolicyManager.isAdminActive(getAdminComponent()) && !devicePolicyManager.getCameraDisabled(getAdminComponent()) && blocked) {
                    Toast.makeText(context, R.string.camera_blocker_enabled, Toast.LENGTH_SHORT).show();
                    showHuaweiProtectedAppsDialog();
                } else if (devicePolicyManager.isAdminActive(getAdminComponent()) && devicePolicyManager.getCameraDisabled(getAdminComponent()) && !blocked) {
                    Toast.makeText(context, R.string.camera_blocker_disabled, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Reached on both branches once the flag has been saved.
        CameraBlocker.blockCameraAndMic();
    }


    @Override
    public void onDestroyView() {
        // The banner is destroyed before unbind, because unbind sets mAdView to null.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroyView();
        // Nulls the banner, the button and its label; calling it a second time throws.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            // Pauses the banner while the fragment is off screen; onResume resumes it.
            mAdView.pause();
        }
        super.onPause();
    }

    private void requestDeviceAdmin() {

        Intent deviceAdminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        deviceAdminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent());
        deviceAdminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, PSApplication.getAppContext().getString(R.string.device_admin_activation_explanation));
        // startActivityForResult needs an attached fragment, so the request is sent only while
        // isAdded is true; 21 is the request code.
        if (isAdded()) {
        startActivityForResult(deviceAdminIntent, 21);}
    }

    private void requestOverlayPermission() {
        Log.i(TAG, "Camera blocking called requestOverlay");
        // The "package:" URI opens the overlay setting for this app rather than the general list.
        Intent enableIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + PSApplication.getAppContext().getPackageName()));
        startActivity( enableIntent);
    }

    private void showAdminDialog() {

        // Cannot be dismissed by tapping outside; Cancel only closes it and leaves blocking
        // unchanged.
        new AlertDialog.Builder(getContext(), R.style.HuaweiAlertDialog)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.administration)
                .setMessage(getString(R.string.app_name) + getString(R.string.needs_admin))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.activate_admin), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDeviceAdmin();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showTrialView() {
        try {
            Log.i(TAG, "Try startTrialView");

            ((MainActivity)getActivity()).startTrialView();
        } catch (Exception  e) {
            e.printStackTrace();
        }

    }

    private void showInterstitial() {
        Log.i(TAG, "showingInterstitial mainfragment");
        if (interstitialAd != null && getActivity() != null && interstitialShownCount < 2) {

            interstitialAd.show(getActivity());
            interstitialShownCount++;
        }
    }

    private void showOverlayDialog() {
        Log.i(TAG, "Camera blocking called showOverlayEnablingDialog");

        new AlertDialog.Builder(getContext(), R.style.HuaweiAlertDialog)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.screen_overlay_permission)
                .setMessage(getString(R.string.app_name) + getString(R.string.needs_overlay_premission_blockers))
                .setCancelable(false)
                .setPositiveButton("Overlay Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestOverlayPermission();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the overlay dialog can still lead to an interstitial, subject
                        // to the usual limits in maybeShowInterstitial.
                        maybeShowInterstitial();
                    }
                })
                .show();
    }

    // Looks up the current user's serial number through reflection, for the "am --user" argument.
    private String getSerialNumber() {
        // Returns "" when the user service is missing, when the serial is null, or when any
        // reflective lookup or call fails. myUserHandle is static, so the receiver passed to
        // invoke is ignored.
        Object um = getContext().getSystemService(Context.USER_SERVICE);

        if (um == null) {
            return "";
        }

        try {
            Object userHandle = android.os.Process.class.getMethod("myUserHandle").invoke(android.os.Process.class);
            Long serialNumber = (Long) um.getClass()
                    .getMethod("getSerialNumberForUser", userHandle.getClass())
                    .invoke(um, userHandle);

            if (serialNumber != null)
                return String.valueOf(serialNumber);
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }
        return "";
    }

    private void startHuaweiProtectedAppsActivity() {
        // When getSerialNumber returns "", the command ends with "--user " and no value.
        String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getSerialNumber();
        try {
            // The process is started and not waited on; an IOException is ignored, so nothing
            // reports a launch failure.
            Runtime.getRuntime()
                    .exec(cmd);
        } catch (IOException ignored) {

        }
    }

    /**
     * Shows the protected-apps prompt only if "skipProtectedAppsMessage" is false and the
     * system-manager activity resolves. When it does not resolve, the skip flag is set to true, so
     * the check is not repeated. The checkbox writes the flag on every toggle through the shared
     * editor.
     */
    private void showHuaweiProtectedAppsDialog() {
        SharedPreferences protectedAppsPreferences = getContext().getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);

        if (protectedAppsPreferences.getBoolean("skipProtectedAppsMessage", false)) {
            return;
        }

        final SharedPreferences.Editor editor = protectedAppsPreferences.edit();

        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");

        if (!isIntentResolvable(intent)) {
            editor.putBoolean("skipProtectedAppsMessage", true);
            editor.apply();
            return;
        }
        AppCompatCheckBox appCompatCheckBox = new AppCompatCheckBox(getContext());
        appCompatCheckBox.setText("Do not show again");
        appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("skipProtectedAppsMessage", isChecked);
                editor.apply();
            }
        });

        new AlertDialog.Builder(getContext(), R.style.HuaweiAlertDialog)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Huawei Protected Apps")
                .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", getString(R.string.app_name)))
                .setView(appCompatCheckBox)
                .setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startHuaweiProtectedAppsActivity();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY.
     */
    private boolean isIntentResolvable(Intent intent) {
        return getContext().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;
    }


}
