/*
 * Shows the installed app version, whether it matches the latest available one, and a button that
 * starts an update, with a banner ad below. The UpdatePresenter built in onCreateView loads both
 * version numbers and reports back through the UpdateView callbacks; each version callback stores
 * its number and redraws the text views. The fields installedVersion and latestVersion use 0 to
 * mean "not loaded yet", and that one value decides what onResume reloads, which status text
 * appears and whether a click does anything. The ad view follows the fragment lifecycle: it is
 * loaded or hidden on creation, then resumed, paused and destroyed with the fragment.
 */
package camera.blocker.update;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import updater.UpdateView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import camera.blocker.MainActivity;
import camera.blocker.PSApplication;
import camera.blocker.R;

import com.google.android.gms.ads.AdView;

import updater.UpdatePresenter;

import navigation.BaseFragment;

import app.repository.UpdateRepository;

import navigation.AdFlags;

public class UpdateFragment extends BaseFragment implements UpdateView {

    private static final String TAG = UpdateFragment.class.getSimpleName();

    @BindView(R.id.adViewUpdate)
    AdView mAdView;

    @BindView(R.id.text_first_line_2)
    TextView currentAppVersion;

    @BindView(R.id.text_second_line_2)
    TextView appUpdateStatus;

    @BindView(R.id.button_update_app)
    TextView appUpdateButton;

    @BindView(R.id.progress_bar_2)
    ProgressBar progress2;

    private UpdatePresenter presenter;

    /**
     * Zero means not loaded, so onResume asks the presenter again only for the values still at 0.
     */
    private int installedVersion;
    private int latestVersion;

    private Unbinder unbinder;

    /**
     * The views are nulled by unbind in onDestroyView, so these checks cover presenter callbacks
     * that arrive after the view is gone.
     */
    @Override
    public void showProgress(int code) {
        if (progress2 != null) {
            progress2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress(int code) {
        // INVISIBLE keeps the bar's layout space, so nearby views do not shift when it hides.
        if (progress2 != null) {
            progress2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onInstalledVersionLoaded(int installedVersion) {
        // Either version may arrive first, and updateVersionViews shows the status line only once
        // both are non-zero.
        this.installedVersion = installedVersion;
        updateVersionViews();
    }

    @Override
    public void onLatestVersionLoaded(int latestVersion) {
        this.latestVersion = latestVersion;
        updateVersionViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The presenter is created after binding, so its callbacks reach views that already exist.
        presenter = new UpdatePresenter(UpdateRepository.getInstance(), this);

        // When ads are off the view is set to GONE, so it takes no space; the MainActivity cast
        // below assumes that activity hosts this fragment.
        if (AdFlags.adsAllowed) {
            mAdView.loadAd(((MainActivity) getActivity()).createAdRequest());
        } else {
            mAdView.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * The binding class wires this handler to button_update_app through a debounced listener,
     * because the annotation names no id.
     */
    @OnClick
    public void updateApp(@SuppressWarnings("unused") View button) {
        // Clicks are ignored until both versions are known; versions are compared only for
        // equality, so any difference starts the update.
        if (installedVersion != 0 && latestVersion != 0) {
            if (installedVersion == latestVersion) {
                Toast.makeText(getActivity(), R.string.latest_version_already_installed, Toast.LENGTH_SHORT).show();
            } else {
                presenter.startUpdate();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setNavigationSelectedItem(2);
        // For example, coming back after both loads finished skips both requests and only redraws
        // the views.
        if (installedVersion == 0) {
            presenter.loadInstalledVersion();
        }
        if (latestVersion == 0) {
            presenter.loadLatestVersion();
        }

        updateVersionViews();

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    private void updateVersionViews() {
        try {
            // The version name shown comes from the package manager, not from installedVersion,
            // and stays empty until installedVersion is non-zero.
            String versionName = (installedVersion == 0) ? "" : PSApplication.getInstance().getPackageManager().getPackageInfo(PSApplication.getInstance().getPackageName(), 0).versionName;
            String appVersionText = String.format("%s%s", getString(R.string.shield_version_text), versionName);
            // Highlight the version number in the accent colour
            Spannable spannable = new SpannableString(appVersionText);
            // The span runs from the first place versionName occurs to the end of the text.
            spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorAccent)), appVersionText.indexOf(versionName), appVersionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentAppVersion.setText(spannable);

            // The status text is left as it is until both numbers are non-zero.
            if (latestVersion != 0 && installedVersion != 0) {
                if (latestVersion == installedVersion) {
                    appUpdateStatus.setText(R.string.update_status_installed);
                } else {
                    appUpdateStatus.setText(R.string.update_status_not_installed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed before unbinding, because unbind sets mAdView to null.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Hides the ad at any time after creation; it does nothing once the views are unbound.
     */
    public void hideAds() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }
}
