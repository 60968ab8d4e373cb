/*
 * Posts each runnable to the main looper, so it runs later on the main thread, even when execute
 * is called from that thread.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

final class MainThreadExecutor implements Executor {

    private final Handler handler;

    MainThreadExecutor() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
