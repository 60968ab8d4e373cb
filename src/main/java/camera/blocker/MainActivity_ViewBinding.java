/*
 * Binds MainActivity's annotated view fields to views found under the source view and wires the
 * upgrade and close-trial buttons to its methods through debounced listeners. The constructor does
 * every lookup at bind time, so a missing or wrongly typed view fails there instead of later.
 * unbind reverses this by nulling each field and detaching both listeners, and may run only once
 * per binding.
 */
package camera.blocker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;

import debounce.DebouncedClickListener;
import debounce.ViewFinder;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the binding is live; unbind clears it.
   */
  private MainActivity target;
  private View upgradeButtonView;
  private View closeTrialDialogView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.drawer = ViewFinder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = ViewFinder.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.navigationViewList = ViewFinder.findRequiredViewAsType(source, R.id.lst_menu_items, "field 'navigationViewList'", ListView.class);
    target.toolbar = ViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentFrame = ViewFinder.findRequiredViewAsType(source, R.id.contentFrame, "field 'contentFrame'", FrameLayout.class);
    target.trialView = ViewFinder.findRequiredViewAsType(source, R.id.trial_view, "field 'trialView'", LinearLayout.class);
    target.trialViewMessage = ViewFinder.findRequiredViewAsType(source, R.id.trial_view_message, "field 'trialViewMessage'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, so the view is cast separately.
    view = ViewFinder.findRequiredView(source, R.id.upgrade_button, "field 'upgradeButton' and method 'goToUpgrade'");
    target.upgradeButton = ViewFinder.castView(view, R.id.upgrade_button, "field 'upgradeButton'", TextView.class);
    upgradeButtonView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.goToUpgrade(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.close_trial_dialog, "method 'closeTrialDialog'");
    closeTrialDialogView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.closeTrialDialog(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call throws instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.navigationView = null;
    target.navigationViewList = null;
    target.toolbar = null;
    target.contentFrame = null;
    target.trialView = null;
    target.trialViewMessage = null;
    target.upgradeButton = null;

    // Listeners are removed so the views no longer hold the activity.
    upgradeButtonView.setOnClickListener(null);
    upgradeButtonView = null;
    closeTrialDialogView.setOnClickListener(null);
    closeTrialDialogView = null;
  }
}
