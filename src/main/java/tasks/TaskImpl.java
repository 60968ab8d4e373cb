/*
 * A task that is completed once, with either a result or an exception, and then notifies its
 * queued callbacks. One lock guards the complete flag, the result and the exception, while
 * listeners are wrapped in dispatchers and kept in a CallbackQueue. Callbacks are drained right
 * after completion, and again whenever a listener is added to an already complete task, so each
 * listener is called once whether it was added before or after completion. The set methods throw
 * if the task is already complete; the try variants return false instead.
 */
package tasks;

import com.google.android.play.core.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

import checks.Preconditions;

final class TaskImpl<ResultT> extends Task<ResultT> {

    private final CallbackQueue callbacks;
    private final Object lock;
    private boolean complete;
    private Object result;
    private Exception exception;

    TaskImpl() {
        lock = new Object();
        callbacks = new CallbackQueue();
    }

    private final void checkComplete() {
        Preconditions.checkState(complete, "Task is not yet complete");
    }

    private final void checkNotComplete() {
        Preconditions.checkState(!complete, "Task is already complete");
    }

    /**
     * The queue is drained only once the task is complete. Before that, a newly queued dispatcher
     * waits for the drain that follows the set call.
     */
    private final void notifyIfComplete() {
        synchronized (lock) {
            if(!complete) {
                return;
            }
        }
        callbacks.drain(this);
    }

    @Override
    public final Task<ResultT> addOnCompleteListener(TaskCompleteListener<ResultT> listener) {
        // Complete listeners always run on the main thread.
        callbacks.enqueue(new OnCompleteDispatcher(TaskExecutors.mainThreadExecutor, listener));
        notifyIfComplete();
        return this;
    }

    @Override
    public final Task<ResultT> addFailureListener(Executor executor, FailureListener failureListener) {
        callbacks.enqueue(new FailureDispatcher(executor,failureListener));
        notifyIfComplete();
        return this;
    }

    @Override
    public final Task<ResultT> addSuccessListener(Executor executor, SuccessListener<? super ResultT> successListener) {
        callbacks.enqueue(new SuccessDispatcher(executor, successListener));
        notifyIfComplete();
        return this;
    }

    @Override
    public final Task<ResultT> addSuccessListener(SuccessListener<? super ResultT> successListener) {
        // Defaults to the main thread executor.
        addSuccessListener(TaskExecutors.mainThreadExecutor, successListener);
        return this;
    }

    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public final ResultT getResult() {
        synchronized (lock) {
            // A call before completion fails the checkState precondition. A failed task throws
            // RuntimeExecutionException wrapping its exception instead of returning.
            checkComplete();
            if(exception != null) {
                throw new RuntimeExecutionException(exception);
            } else {
                return (ResultT) result;
            }
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            // A task that is complete with a null exception counts as successful, even if the
            // result itself is null.
            return complete && this.exception == null;
        }
    }
    public final void setException(Exception exception) {
        // The state is set under the lock and the callbacks are drained after the lock is
        // released, so listeners never run while the task lock is held.
        synchronized (lock) {
            checkNotComplete();
            complete=true;
            this.exception=exception;
        }
        callbacks.drain(this);
    }

    public final void setResult(Object result) {
        synchronized (lock) {
            checkNotComplete();
            complete=true;
            this.result=result;
        }
        callbacks.drain(this);
    }

    public final boolean trySetException(Exception exception) {
        synchronized (lock) {
            // Once a result or exception is set, the first completion wins. For example, after
            // trySetResult(a), a call to trySetException(e) returns false, and getResult still
            // returns a.
            if(complete) {
                return false;
            } else {
                complete=true;
                this.exception=exception;
            }
        }
        callbacks.drain(this);
        return true;
    }

    public final boolean trySetResult(Object result) {
        synchronized (lock) {
            if(complete) {
                return false;
            } else {
                complete=true;
                this.result=result;
            }
        }
        callbacks.drain(this);
        return true;
    }
}
