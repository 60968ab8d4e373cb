/*
 * Two-step uninstall screen whose step comes from its arguments, normalised to 1 or 2. In step 1,
 * when the app is an active device administrator, the button calls UninstallHelper.apply, animates
 * from green to gray over 300 ms, then pushes a step 2 instance of this fragment. When the app is
 * not an admin, step 1 shows a toast and flashes the button gray instead. Step 2 shows its own
 * texts, and its button finishes the host activity. onCreateView sets up the admin component and
 * policy manager before onResume and the click handler use them.
 */
package camera.blocker.uninstall;

import admin.UninstallHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import camera.blocker.MainActivity;
import camera.blocker.PSApplication;
import camera.blocker.R;
import camera.blocker.devicemanager.PrivacyAdminReceiver;

import com.google.android.gms.ads.AdView;

import navigation.AdFlags;
import navigation.BaseFragment;

public class UninstallFragment extends BaseFragment {

    private Unbinder unbinder;

    @BindView(R.id.adViewUninstall)
    AdView mAdView;

    @BindView(R.id.step)
    public TextView stepTextView;

    @BindView(R.id.uninstall_text_view)
    public TextView uninstallTextView;

    @BindView(R.id.remove_from_administrators)
    public TextView removeFromAdmin;

    /**
     * Both are set in onCreateView, which runs before onResume and before any click that reads
     * them.
     */
    ComponentName adminComponent;
    DevicePolicyManager devicePolicyManager;

    /**
     * Normally 1 or 2. It stays 0 when the fragment has no arguments; onCreateView then keeps the
     * step 1 texts, but a click takes the step 2 path and finishes the activity.
     */
    private int step;

    private UninstallHelper helper;

    /**
     * Any step other than 2 is stored as 1, so 0 or 5 both become 1.
     */
    public static UninstallFragment newInstance(int step) {
        UninstallFragment uninstallFragment = new UninstallFragment();
        Bundle args = new Bundle();
        if(step != 2)
            args.putInt("step", 1);
        else
            args.putInt("step", 2);

        uninstallFragment.setArguments(args);
        return uninstallFragment;
    }

    @Override
    public void onResume() {

        super.onResume();
        // When the app is not an active admin, the button is shown in the same gray that both step
        // 1 animations end on.
        if(!devicePolicyManager.isAdminActive(adminComponent))
            removeFromAdmin.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorGrayButton));

        ((MainActivity)getActivity()).setNavigationSelectedItem(3);

        // mAdView is null once the view has been unbound.
        if (mAdView != null) {
            mAdView.resume();
        }

        }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, which normalises to 1 here just as in
            // newInstance.
            int arg = getArguments().getInt("step");
            if(arg != 2)
                step = 1;
            else
                step = 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_uninstall, container, false);
        unbinder = ButterKnife.bind(this, root);

        helper = new UninstallHelper();

        if(AdFlags.adsAllowed) {
            mAdView.loadAd(((MainActivity) getActivity()).createAdRequest());
        }
        else
            mAdView.setVisibility(View.GONE);

        // Step 1 keeps the texts from the layout; only step 2 replaces them.
        if(step == 2) {
            stepTextView.setText(getString(R.string.step_2));
            uninstallTextView.setText(getString(R.string.uninstall_text_2));
            removeFromAdmin.setText(getString(R.string.remove_from_device_administrators_2));
        }

        // Built from the application context, so the admin checks do not depend on the current
        // activity.
        adminComponent = new ComponentName(PSApplication.getAppContext(), PrivacyAdminReceiver.class);

        devicePolicyManager = (DevicePolicyManager) PSApplication.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

        return root;
    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed before unbinding, while mAdView still refers to it.
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.remove_from_administrators)
    public void removeFromAdministrators(View view) {
        // The animator is created before the admin check so that both branches configure the same
        // object.
        if(step == 1) {
            final ValueAnimator colorAnimation = new ValueAnimator();
            if (devicePolicyManager.isAdminActive(adminComponent)) {

                // Runs at once, before the animation; step 2 is pushed only after the 300 ms
                // animation ends.
                helper.apply();

                // animate the button, then show the second step
                colorAnimation.setIntValues(ContextCompat.getColor(getContext(), R.color.colorGreenButton), ContextCompat.getColor(getContext(), R.color.colorGrayButton));
                // ArgbEvaluator interpolates each color channel separately. Plain integer
                // interpolation of the two packed colors would pass through unrelated colors
                // midway.
                colorAnimation.setEvaluator(new ArgbEvaluator());
                colorAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // A screen that has lost its activity, as on rotation, pushes nothing.
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).getController().pushFragment(UninstallFragment.newInstance(2));
                    }
                });
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // removeFromAdmin becomes null once the view is unbound, which can happen
                        // while the animation is still running.
                        if(removeFromAdmin!= null)
                            removeFromAdmin.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }

                });
                colorAnimation.setDuration(300);
                colorAnimation.start();

            } else {

                // The app name and the message are joined with no separator, so any spacing must
                // come from the string resources.
                Toast.makeText(getActivity(), getString(R.string.app_name) + getString(R.string.not_ndevice_admin), Toast.LENGTH_LONG).show();
                // Flashes from a brighter gray back to the normal gray and adds no end listener,
                // so the screen stays on step 1.
                colorAnimation.setIntValues(ContextCompat.getColor(getContext(), R.color.colorGrayButtonBrighter), ContextCompat.getColor(getContext(), R.color.colorGrayButton));
                colorAnimation.setEvaluator(new ArgbEvaluator());
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        if(removeFromAdmin!= null)
                            removeFromAdmin.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }

                });
                colorAnimation.setDuration(300);
                colorAnimation.start();
            }
        } else {
            // Step 2's button closes the host activity instead of navigating inside it.
            getActivity().finish();
        }

    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Does nothing once the view has been unbound.
     */
    public void hideAdView() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

}
