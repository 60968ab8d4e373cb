/*
 * Shows a splash screen with the toolbar hidden and the drawer locked, then decides where to go on
 * a worker thread. If the connection check succeeds, registerApp runs; after a 2 s delay it
 * registers the installation once through InstallationRegistrar. Success, or an earlier
 * registration, leads to startMainFragment, which swaps in MainFragment after another 2 s. Failure
 * hides the spinner and navigates back. Without a connection, registration is skipped and the main
 * screen opens directly; the static appStarted flag records that it was shown.
 */
package camera.blocker.initialize;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.camera.control.UiUtils;

import camera.blocker.MainActivity;
import camera.blocker.PSApplication;
import camera.blocker.R;
import camera.blocker.main.MainFragment;

import navigation.BackStackManager;
import navigation.BaseFragment;

import registration.InstallationRegistrar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class InitializeFragment extends BaseFragment implements InitializeView {

    private static final String TAG = InitializeFragment.class.getSimpleName();
    /**
     * Static, so it outlives this fragment instance; only startMainFragment sets it, after
     * MainFragment has been presented.
     */
    public static boolean appStarted = false;

    @BindView(R.id.progressBar)
    ProgressBar progress;

    @BindView(R.id.message)
    TextView message;

    private InitializePresenter presenter;
    private Unbinder unbinder;

    /**
     * Lets startInitialization react to the outcome of registerApp without depending on
     * InstallationRegistrar's own callback type.
     */
    interface RegistrationCallback {
        void onSuccess();

        void onFailure();
    }


    private void startMainFragment() {

        // The 2000 ms delay keeps the splash visible. Because the fragment may be detached by the
        // time this runs, the activity and isAdded are checked before casting to MainActivity.
        UiUtils.postToUiDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && isAdded()) {
                    ((MainActivity) getActivity()).showToolbar();

                    MainFragment mainFragment = MainFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag", 0);
                    mainFragment.setArguments(bundle);

                    ((MainActivity) getActivity()).getController().presentFragment(mainFragment, "MainFragment", true, 0, 0);
                    ((MainActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    appStarted = true;
                } else {
                    Log.e(TAG, "run: NOT STARTING APP -------- > ACTIVITY NULL OR FRAGMENT NOT ATTACHED");
                }
            }
        }, 2000);
    }

    private void registerApp(final RegistrationCallback callback) {

        Log.e(TAG, "run: post registering app runnable");

        // The runnable runs on the UI thread 2 s later, even though startInitialization calls this
        // from its worker thread. The preference read and the registrar call therefore happen on
        // the UI thread.
        UiUtils.uiThread.postWithDelay(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = PSApplication.getAppContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                // Defaults to false, so a fresh install always goes through registration; when the
                // flag is true, onSuccess is called at once and no request is made.
                boolean is_app_registered = preferences.getBoolean("is_app_registered", false);
                if (!is_app_registered) {

                    int appId = Integer.parseInt("13001");
                    // Each value sent for registration falls back to a fixed placeholder when its
                    // source is null, so the registrar never receives a null string.
                    String manufacturer = UiUtils.capitalize(Build.MANUFACTURER) != null ? UiUtils.capitalize(Build.MANUFACTURER) : "manufacturer";
                    String model = UiUtils.capitalize(Build.MODEL) != null ? UiUtils.capitalize(Build.MODEL) : "model";
                    int sdkVersion = Build.VERSION.SDK_INT;
                    String release = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "release";
                    String deviceIdentifier = PSApplication.getIdentifier();
                    String identifier = deviceIdentifier != null ? deviceIdentifier : "n/a";
                    String languageCode = Locale.getDefault().getISO3Language() != null ? Locale.getDefault().getISO3Language() : "n/a";
                    String language = Locale.getDefault().getDisplayLanguage() != null ? Locale.getDefault().getDisplayLanguage() : "n/a";
                    // Example: SDK 29 with release "10" gives osVersion "29 10"; osName is
                    // manufacturer and model joined by one space.
                    String osName = manufacturer + " " + model;
                    String osVersion = sdkVersion + " " + release;
                    String appVersion = PSApplication.getAppContext().getResources().getString(R.string.app_version);
                    Log.e(TAG, "run: registering app");
                    new InstallationRegistrar(PSApplication.getAppContext()).registerInstallation(osName, osVersion, appVersion, appId, languageCode, language, identifier, true, new InstallationRegistrar.RegistrationCallback() {
                        @Override
                        public void onSuccess() {
                            callback.onSuccess();
                        }

                        @Override
                        public void onFailure() {
                            callback.onFailure();
                        }


                    });


                } else {
                    callback.onSuccess();
                }
            }
        }, 2000);


    }

    /**
     * Only tells whether some network is active, not whether it reaches the internet;
     * checkInternetConnection tests reachability next.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) PSApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Makes a blocking HTTP request, so it must not run on the main thread; startInitialization
     * calls it from its own thread. Returns true only for response code 200. No active network or
     * any IOException gives false; only the connect timeout is set.
     */
    public boolean checkInternetConnection() {
        if (isNetworkAvailable()) {
            try {

                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500); // Timeout 1.5 seconds
                urlc.connect();
                return (urlc.getResponseCode() == 200); // Successful response code

            } catch (IOException e) {
                Log.e(TAG, "Error checking internet connection", e);
            }
        } else {
            Log.d(TAG, "No network available!");
        }
        return false;
    }

    public static InitializeFragment newInstance() {

        return new InitializeFragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_initialize, container, false);
        unbinder = ButterKnife.bind(this, view);

        presenter = new InitializePresenter(this);


        // Runs only on first creation; when the fragment is recreated from saved state,
        // initialization is not started again, so registration and the switch to the main screen
        // are not repeated.
        if (savedInstanceState == null) {
            if (getActivity() != null && isAdded()) {
                ((MainActivity) getActivity()).hideToolbar();
            }
            ((MainActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // Drawer and toolbar are changed before the worker starts, so they stay hidden and
            // locked for the whole splash.
            startInitialization();
        }
        return view;
    }

    private void startInitialization() {
        // A plain thread is used because the reachability check does network I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (checkInternetConnection()){

                        registerApp(new RegistrationCallback() {
                            @Override
                            public void onSuccess() {
                                    startMainFragment();
                            }

                            @Override
                            public void onFailure() {
                                // progress is null after unbind, so the check avoids touching a
                                // view that has been released.
                                if (progress != null) {
                                    progress.setVisibility(View.INVISIBLE);
                                }
                                // Gives the user 2 s to see the hidden spinner, then leaves this
                                // screen through BackStackManager only if the fragment is still
                                // attached.
                                PSApplication.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded()) {
                                            BackStackManager.getInstance().handleBack();
                                        }
                                    }
                                }, 2000);
                            }
                        });


                } else {
                    // Offline launches skip registration entirely; "is_app_registered" is not
                    // touched on this path, so a later online launch still checks it.
                    startMainFragment();
                }
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        // Nulls progress and message through the generated binding; calling unbind twice throws.
        unbinder.unbind();
        super.onDestroyView();
    }
}
