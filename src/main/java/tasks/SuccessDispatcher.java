/*
 * A completion callback that acts only on successful tasks. It posts a SuccessNotifier to its
 * executor, so the success listener receives the result there.
 */
package tasks;

import java.util.concurrent.Executor;

final class SuccessDispatcher implements CompletionCallback {

    private final Object lock = new Object();
    private final Executor executor;
    private final SuccessListener successListener;

    public SuccessDispatcher(Executor executor, SuccessListener successListener) {
        this.executor=executor;
        this.successListener=successListener;
    }

    @Override
    public final void onComplete(Task task) {
        // Failed tasks are ignored, so the listener here never sees an exception.
        if(task.isSuccessful()){
            synchronized (lock) {
                if(successListener==null)
                    return;
            }
            executor.execute(new SuccessNotifier(this,task));
        }
    }

    /**
     * These static accessors let SuccessNotifier reach the listener and lock of its owner.
     */
    static SuccessListener getSuccessListener(SuccessDispatcher successDispatcher) {
        return successDispatcher.successListener;
    }

    static Object getLock(SuccessDispatcher successDispatcher) {
        return successDispatcher.lock;
    }
}
