/*
 * A completion callback that acts only on failed tasks. It posts a FailureNotifier to its
 * executor, so the failure listener runs there.
 */
package tasks;

import java.util.concurrent.Executor;

final class FailureDispatcher implements CompletionCallback {

    private final Object lock = new Object();
    private final Executor executor;
    private final FailureListener failureListener;

    public FailureDispatcher(Executor executor, FailureListener failureListener) {
        this.executor=executor;
        this.failureListener=failureListener;
    }

    @Override
    public final void onComplete(Task task) {
        // Successful tasks are ignored; a task counts as failed here when it is incomplete or
        // complete with an exception set.
        if(!task.isSuccessful()){
            synchronized (lock) {
                if(failureListener==null)
                    return;
            }
            executor.execute(new FailureNotifier(this,task));
        }
    }

    /**
     * These static accessors let FailureNotifier read the listener and lock of its owner.
     */
    static FailureListener getFailureListener(FailureDispatcher failureDispatcher) {
        return failureDispatcher.failureListener;
    }

    static Object getLock(FailureDispatcher failureDispatcher) {
        return failureDispatcher.lock;
    }
}
