/*
 * Binder for SettingsFragment that assigns the ad view and the boot checkbox from the inflated
 * layout to the fragment's fields. unbind sets those fields back to null and may run only once; a
 * second call throws IllegalStateException.
 */
package camera.blocker.settings;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;

import camera.blocker.R;

import com.google.android.gms.ads.AdView;

import debounce.ViewFinder;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.mAdView = ViewFinder.findRequiredViewAsType(source, R.id.adViewSettings, "field 'mAdView'", AdView.class);
    target.switchBlockOnReboot = ViewFinder.findRequiredViewAsType(source, R.id.switch_block_on_reboot, "field 'switchBlockOnReboot'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail fast instead of nulling fields again.
    this.target = null;

    target.mAdView = null;
    target.switchBlockOnReboot = null;
  }
}
