/*
 * Ignores repeat taps. The first click clears a static flag shared by every listener of this type,
 * and a task posted to the main thread sets it again on the next loop turn. Taps handled before
 * that task runs are dropped.
 */
package debounce;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final Runnable resetRunnable = () -> clickEnabled = true;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    static boolean clickEnabled = true;

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View v) {
        if (clickEnabled) {
            clickEnabled = false;
            handler.post(resetRunnable);
            onDebouncedClick(v);
        }
    }


}
