/*
 * Runs each runnable immediately on the calling thread.
 */
package tasks;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {

    DirectExecutor() {
    }

    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
