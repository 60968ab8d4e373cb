/*
 * A completion callback that forwards every finished task, successful or not, to a
 * TaskCompleteListener through a CompleteNotifier on its executor.
 */
package tasks;

import java.util.concurrent.Executor;

final class OnCompleteDispatcher implements CompletionCallback {

    private final Executor executor;
    private final TaskCompleteListener listener;
    private final Object lock = new Object();

    @Override
    public final void onComplete(Task task){
        synchronized (lock) {
            // A null listener skips posting entirely; CompleteNotifier checks the listener again
            // when it runs.
            if(listener==null)
                return;
        }

        executor.execute(new CompleteNotifier(this, task));
    }
    public OnCompleteDispatcher(Executor executor,TaskCompleteListener taskCompleteListener) {
        this.executor=executor;
        this.listener=taskCompleteListener;
    }

    /**
     * These static accessors give CompleteNotifier the listener and the lock it holds while
     * calling it.
     */
    static TaskCompleteListener getListener(OnCompleteDispatcher onCompleteDispatcher) {
        return onCompleteDispatcher.listener;
    }

    static Object getLock(OnCompleteDispatcher onCompleteDispatcher) {
        return onCompleteDispatcher.lock;
    }
}
