/*
 * Connects InitializeFragment's progress bar and message text to their views by id when
 * constructed, and sets both fields back to null in unbind. Each instance serves one bind and
 * unbind cycle.
 */
package camera.blocker.initialize;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import camera.blocker.R;

import debounce.ViewFinder;

public class InitializeFragment_ViewBinding  implements Unbinder {
    private InitializeFragment target;

    public InitializeFragment_ViewBinding(InitializeFragment target, View view) {
        this.target = target;

        target.progress = ViewFinder.findRequiredViewAsType(view, R.id.progressBar, "field 'progress'", ProgressBar.class);
        target.message  = ViewFinder.findRequiredViewAsType(view, R.id.message, "field 'message'", TextView.class);
    }

    @Override
    public void unbind() {
        InitializeFragment target = this.target;
        // The target reference doubles as the "still bound" marker, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind fails at the check above.
        this.target = null;

        target.progress = null;
        target.message  = null;
    }
}
