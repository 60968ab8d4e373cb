/*
 * Binder for UninstallFragment that assigns the ad view and three text views from the inflated
 * layout. It also routes the remove button's clicks through a DebouncedClickListener to
 * removeFromAdministrators. The button view is kept so that unbind can detach its listener as well
 * as null the fragment's fields. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package camera.blocker.uninstall;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import camera.blocker.R;

import com.google.android.gms.ads.AdView;

import debounce.DebouncedClickListener;
import debounce.ViewFinder;

public class UninstallFragment_ViewBinding implements Unbinder {
  private UninstallFragment target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View removeFromAdministratorsView;

  public UninstallFragment_ViewBinding(final UninstallFragment target, View source) {
    this.target = target;

    target.mAdView = ViewFinder.findRequiredViewAsType(source, R.id.adViewUninstall, "field 'mAdView'", AdView.class);
    target.stepTextView = ViewFinder.findRequiredViewAsType(source, R.id.step, "field 'stepTextView'", TextView.class);
    target.uninstallTextView = ViewFinder.findRequiredViewAsType(source, R.id.uninstall_text_view, "field 'uninstallTextView'", TextView.class);
    View view;
    // The button is looked up once and used both for the field and as the click source.
    view = ViewFinder.findRequiredView(source, R.id.remove_from_administrators, "field 'removeFromAdmin' and method 'removeFromAdministrators'");
    target.removeFromAdmin = ViewFinder.castView(view, R.id.remove_from_administrators, "field 'removeFromAdmin'", TextView.class);
    removeFromAdministratorsView = view;
    // onDebouncedClick forwards the clicked view to the fragment's handler.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.removeFromAdministrators(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UninstallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
    target.stepTextView = null;
    target.uninstallTextView = null;
    target.removeFromAdmin = null;

    // Detaching the listener drops the view's reference to the anonymous class, which holds the
    // fragment.
    removeFromAdministratorsView.setOnClickListener(null);
    removeFromAdministratorsView = null;
  }
}
