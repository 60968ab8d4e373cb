/*
 * Keeps a singleton list of BaseFragment screens that mirrors the activity's content frame.
 * Presenting replaces the frame with a new fragment and appends it. Popping replaces the frame
 * with an earlier entry and drops the top entries. handleBack finishes the activity when one
 * screen remains. setActivity must come first, or these methods return without acting. Presenting
 * over an existing screen may also load and show an interstitial ad, capped by a static count.
 */
package navigation;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ads.AdError;
import ads.AdRequestInfo;
import ads.FullScreenContentCallback;
import ads.LoadAdError;
import camera.blocker.MainActivity;
import camera.blocker.R;
import camera.blocker.main.MainFragment;
import camera.blocker.settings.SettingsFragment;
import camera.blocker.uninstall.UninstallFragment;
import camera.blocker.update.UpdateFragment;
import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;
import app.camera.control.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class BackStackManager {

    private static BackStackManager instance;
    /**
     * Holds the simple class names of the settings, uninstall and update screens.
     */
    public static HashSet<String> excludedFragmentNames = new HashSet<>(Arrays.asList(
            SettingsFragment.class.getSimpleName(),
            UninstallFragment.class.getSimpleName(),
            UpdateFragment.class.getSimpleName()));
    /**
     * Static, so it counts interstitials shown for the life of the process; presentFragment stops
     * loading new ones once it reaches two.
     */
    public static  int interstitialShownCount = 0;
    private final String tag = BackStackManager.class.getSimpleName();
    /**
     * The last element is the visible screen, and index 0 is the first screen.
     */
    public ArrayList<BaseFragment> fragmentStack = new ArrayList<>();

    /**
     * Weak, so this singleton does not keep a finished activity alive; every navigation method
     * checks for a cleared reference.
     */
    private WeakReference<MainActivity> activityRef;
    /**
     * handleBack ignores Back while this count is not zero.
     */
    private AtomicInteger lockCount = new AtomicInteger();

    /**
     * Set when an interstitial loads and cleared once it has shown.
     */
    private InterstitialAd interstitialAd;


    private BackStackManager() {
    }

    /**
     * Created lazily on first call, with no locking.
     */
    public static BackStackManager getInstance() {
        if (instance == null) {
            instance = new BackStackManager();
        }
        return instance;
    }

    private void showInterstitial() {
        Log.i(tag, "showingInterstitial backstack");
        // Shows only when an ad is loaded and the activity still exists, and the count rises only
        // then.
        if (interstitialAd != null && activityRef.get() != null) {
            interstitialAd.show(activityRef.get());
            interstitialShownCount++;
        }
    }

    public void trimStack() {
        // Removes index 1 again and again until two entries remain, keeping the first and the
        // newest: [A,B,C,D] loses B, then C, leaving [A,D].
        for (int fragmentStackIndex = fragmentStack.size(); fragmentStackIndex > 2; fragmentStackIndex--) {
            fragmentStack.remove(1);
        }

        // If the two remaining entries share a class, the older one goes. So [A,A2] becomes [A2],
        // and Back then finishes the activity.
        if (fragmentStack.size() == 2 && fragmentStack.get(0).getClass().equals(fragmentStack.get(1).getClass())) {
            fragmentStack.remove(0);
        }
    }

    /**
     * The drawer's screen switch: presents the fragment, then trims the stack so Back returns to
     * the first screen.
     */
    public void replaceFragment(BaseFragment fragment) {
        presentFragment(fragment, null, false, 0, 0);
        // Trimming runs after presenting, so the fragment just added is the kept top.
        trimStack();
    }

    /**
     * Runs the pending transactions, so the content frame shows the top of the stack at once.
     */
    public void refreshContent() {
        if (activityRef == null || activityRef.get() == null) return;
        // Commits are queued, and this forces them to run now.
        activityRef.get().getSupportFragmentManager().executePendingTransactions();
    }

    public void popFragment() {
        popFragments(1);
    }

    public void popFragments(int popCount) {
        if (activityRef == null || activityRef.get() == null) return;

        // Hides the keyboard first so it does not stay open over the next screen.
        if (activityRef.get().getCurrentFocus() != null) {
            UiUtils.hideKeyboard(activityRef.get().getCurrentFocus());
        }

        // The target is popCount entries below the top: with four entries and popCount 2 it is
        // index 1. popCount must be smaller than the list size, or the index is negative.
        Fragment currentFragment = fragmentStack.get(fragmentStack.size() - popCount - 1);
        FragmentTransaction ft = activityRef.get().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_pop_in_half_translate, R.anim.fragment_pop_out);
        // Reuses the target fragment's existing tag.
        ft.replace(activityRef.get().getContentFrame().getId(), currentFragment, currentFragment.getTag());
        ft.commit();

        // The list changes only after the commit is queued, dropping popCount entries from the
        // end.
        for (int i = 0; i < popCount; i++) {
            fragmentStack.remove(fragmentStack.size() - 1);
        }
    }

    public MainActivity getActivity() {
        return activityRef.get();
    }

    public AdRequestInfo buildAdRequest() {
        Log.i(tag, "adRequest backstack");
        // An ad request built with the builder's default settings.
        return new AdRequestInfo.Builder().build();
    }

    public void handleBack() {

        if (activityRef == null || activityRef.get() == null) return;

        if (lockCount.intValue() != 0) return;

        // With one screen left, the list is cleared and the activity finishes instead of popping
        // to nothing.
        if (fragmentStack.size() == 1) {
            fragmentStack.clear();
            activityRef.get().finish();
            return;
        }

        if (fragmentStack.isEmpty()) {
            return;
        }

        popFragment();
    }

    public void pushFragment(BaseFragment fragment) {
        presentFragment(fragment, null, false, 0, 0);
    }

    public void presentFragment(BaseFragment fragment, String tag, boolean removeCurrentFragment, int animationOpen, int animationClose) {
        Log.e(this.tag, "presentFragment");
        if (activityRef == null || activityRef.get() == null) return;

        if (activityRef.get().getCurrentFocus() != null) {
            UiUtils.hideKeyboard(activityRef.get().getCurrentFocus());
        }
        // Captured before any removal, so it stays set even when the old top is dropped, and the
        // ad logic below still runs for replacements.
        Fragment currentFragment = null;

        if (!fragmentStack.isEmpty()) {
            currentFragment = fragmentStack.get(fragmentStack.size() - 1);
        }

        FragmentTransaction ft = activityRef.get().getSupportFragmentManager().beginTransaction();

        // The old top is removed from the list, so the new fragment takes its place instead of
        // stacking on it.
        if (removeCurrentFragment && currentFragment != null) {
            fragmentStack.remove(fragmentStack.size() - 1);
        }

        // Both ids must be positive, but the pair applied is always fragment_in with
        // fragment_out_half_translate. The passed values only select this branch.
        if (animationOpen > 0 && animationClose > 0) {
            ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out_half_translate);
        }
        ft.replace(activityRef.get().getContentFrame().getId(), fragment, tag);
        ft.commit();

        // Appended after the commit is queued, so the list matches the frame once the transaction
        // runs.
        fragmentStack.add(fragment);

        if (currentFragment != null) {
            Log.e(this.tag, "current not null " + MainFragment.adLoaded);
            // Needs ads allowed, fewer than two interstitials shown, and MainFragment.adLoaded
            // set.
            if (AdFlags.adsAllowed && interstitialShownCount < 2 && MainFragment.adLoaded) {
                InterstitialAd.load(currentFragment.getContext(), currentFragment.getString(R.string.interstitial_full_screen), buildAdRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        // The ad is shown as soon as it loads, and the content callback is
                        // attached after the show call.
                        interstitialAd = ad;
                        showInterstitial();
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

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
                                Log.i(BackStackManager.this.tag, " Add is shown");
                                // Clearing the reference once the ad is on screen keeps a later
                                // showInterstitial from showing the same ad again.
                                interstitialAd = null;
                            }
                        });
                    }
                });
            }
        }
    }

    public void presentFragmentAnimated(BaseFragment fragment) {
        presentFragment(fragment, null, false, R.anim.fragment_in, R.anim.fragment_out_half_translate);
    }

    public void setActivity(MainActivity activity) {
        // Must run before any navigation call; the activity is held weakly.
        this.activityRef = new WeakReference<>(activity);
    }
}
