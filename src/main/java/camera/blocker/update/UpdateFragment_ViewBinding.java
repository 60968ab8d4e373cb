/*
 * Connects UpdateFragment's view fields to an inflated layout, sends clicks on the update button
 * to updateApp, and undoes all of it on unbind. The fragment gets this object from
 * ButterKnife.bind and calls unbind in onDestroyView, and unbind may run only once per binding.
 */
package camera.blocker.update;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import camera.blocker.R;

import com.google.android.gms.ads.AdView;

import debounce.DebouncedClickListener;
import debounce.ViewFinder;

public class UpdateFragment_ViewBinding implements Unbinder {
  private UpdateFragment target;

  private View appUpdateButtonView;

  public UpdateFragment_ViewBinding(final UpdateFragment target, View source) {
    this.target = target;

    target.mAdView = ViewFinder.findRequiredViewAsType(source, R.id.adViewUpdate, "field 'mAdView'", AdView.class);
    target.currentAppVersion = ViewFinder.findRequiredViewAsType(source, R.id.text_first_line_2, "field 'currentAppVersion'", TextView.class);
    target.appUpdateStatus = ViewFinder.findRequiredViewAsType(source, R.id.text_second_line_2, "field 'appUpdateStatus'", TextView.class);
    // A single lookup serves both the appUpdateButton field and the click handler, and the view is
    // kept so unbind can remove the listener.
    View view = ViewFinder.findRequiredView(source, R.id.button_update_app, "field 'appUpdateButton' and method 'updateApp'");
    target.appUpdateButton = ViewFinder.castView(view, R.id.button_update_app, "field 'appUpdateButton'", TextView.class);
    appUpdateButtonView = view;
    // Clicks reach updateApp only through onDebouncedClick.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.updateApp(clicked);
      }
    });
    target.progress2 = ViewFinder.findRequiredViewAsType(source, R.id.progress_bar_2, "field 'progress2'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UpdateFragment target = this.target;
    // Clearing target first means a second unbind throws rather than touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
    target.currentAppVersion = null;
    target.appUpdateStatus = null;
    target.appUpdateButton = null;
    target.progress2 = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    appUpdateButtonView.setOnClickListener(null);
    appUpdateButtonView = null;
  }
}
