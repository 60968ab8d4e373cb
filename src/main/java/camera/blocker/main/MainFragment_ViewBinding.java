/*
 * Connects MainFragment's ad banner, main button and button label to their views by id when
 * constructed, and sets all three back to null in unbind. A second unbind throws
 * IllegalStateException because the target reference is dropped first. After unbind, mAdView is
 * null, which is why MainFragment.onDestroyView destroys the banner before calling it.
 */
package camera.blocker.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import camera.blocker.R;

import com.google.android.gms.ads.AdView;

import debounce.ViewFinder;

public class MainFragment_ViewBinding  implements Unbinder {
    private MainFragment target;

    public MainFragment_ViewBinding(MainFragment target, View view) {
        this.target = target;

        target.mAdView     = ViewFinder.findRequiredViewAsType(view, R.id.adView, "field 'mAdView'", AdView.class);
        target.mainButton  = ViewFinder.findRequiredViewAsType(view, R.id.main_button, "field 'mainButton'", FrameLayout.class);
        target.buttonText  = ViewFinder.findRequiredViewAsType(view, R.id.button_text, "field 'buttonText'", TextView.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // The stored target also marks the binding as active; once it is null, further unbind
        // calls fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdView = null;
        target.mainButton  = null;
        target.buttonText  = null;
    }
}
