/*
 * Settings screen that binds its views with ButterKnife, creates a SettingsPresenter and shows or
 * hides an ad banner according to AdFlags. Its checkbox loads from "state_shared_preferences" and
 * writes straight back to it, and BootCompletedReceiver reads that file at the next boot. The
 * banner's resume, pause and destroy calls follow the fragment's own lifecycle. The binding is
 * released after the view is destroyed.
 */
package camera.blocker.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import camera.blocker.MainActivity;
import camera.blocker.R;

import com.google.android.gms.ads.AdView;

import navigation.AdFlags;
import navigation.BaseFragment;

import presentation.SettingsPresenter;
import presentation.SettingsView;

import app.repository.UpdateRepository;

public class SettingsFragment extends BaseFragment implements SettingsView {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Set in onCreateView and released in onDestroyView. The binder's unbind throws
     * IllegalStateException if called a second time.
     */
    private Unbinder unbinder;

    private SettingsPresenter presenter;

    @BindView(R.id.adViewSettings)
    AdView mAdView;

    @BindView(R.id.switch_block_on_reboot)
    CheckBox switchBlockOnReboot;

    @Override
    public void onResume() {
        // Marks navigation item 1 in the host activity. The cast requires the host to be
        // MainActivity.
        super.onResume();
        ((MainActivity)getActivity()).setNavigationSelectedItem(1);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, root);

        UpdateRepository updateRepository = UpdateRepository.getInstance();
        presenter = new SettingsPresenter(updateRepository, this);

        // With ads off, the banner is only set to GONE, so it still takes part in binding and in
        // the lifecycle calls below.
        if(AdFlags.adsAllowed) {
            mAdView.loadAd(((MainActivity) getActivity()).createAdRequest());
        }
        else
            mAdView.setVisibility(View.GONE);

        // The file name must match the one BootCompletedReceiver reads, or the toggle has no effect
        // at boot.
        SharedPreferences state_shared_preferences = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        // One editor serves every change. apply updates the in-memory preferences at once and
        // writes to disk asynchronously.
        final SharedPreferences.Editor editor = state_shared_preferences.edit();

        // Set listeners
        switchBlockOnReboot.setChecked(state_shared_preferences.getBoolean("block_on_boot_completed", true));
        // The saved state is set before the listener is attached, so loading it does not write it
        // straight back.
        switchBlockOnReboot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("block_on_boot_completed", isChecked);
                editor.apply();
            }
        });

        UpdateRepository.getInstance();

        return root;
    }


    @Override
    public void onDestroyView() {
        // The ad is destroyed before super and unbinding, while mAdView still refers to it.
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroyView();
        // Sets the bound view fields to null, so later null checks on mAdView skip the ad calls.
        unbinder.unbind();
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
