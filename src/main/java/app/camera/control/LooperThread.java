/*
 * Runs a background thread with its own message loop and lets other threads queue Runnables onto
 * it, either right away or after a delay. The constructor starts the thread. run() creates the
 * Handler and wakes any waiters. postWithDelay blocks the caller until that Handler exists.
 */
package app.camera.control;

import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {
    public Handler handler;

    private final Object lock = new Object();

    public LooperThread(String name) {
        setName(name);
        start();
    }

    public void post(Runnable runnable) {
        postWithDelay(runnable, 0);
    }

    public void postWithDelay(Runnable runnable, int millis) {
        if (handler == null) {
            synchronized (lock) {
                try {
                    // re-checked under the lock so a notify sent before waiting is not missed
                    while (handler == null) {
                        lock.wait();
                    }
                } catch (Throwable exception) {
                    exception.printStackTrace();
                }
            }
        }
        if (handler != null) {
            // Zero or negative delays go straight to post. If the wait ended while the handler is
            // still null, the runnable is not queued.
            if (millis <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, millis);
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        synchronized (lock) {
            lock.notifyAll();
        }
        Looper.loop();
    }
}
