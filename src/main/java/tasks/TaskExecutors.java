/*
 * Shared executors: one posts to the main thread, the other runs on the caller's thread.
 */
package tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor mainThreadExecutor = new MainThreadExecutor();
    static final Executor directExecutor = new DirectExecutor();

}
