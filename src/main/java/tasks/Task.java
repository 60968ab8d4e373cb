/*
 * An abstract handle on a result that is produced later. Callers attach completion, success and
 * failure listeners to it and read the outcome once it is complete.
 */
package tasks;

import java.util.concurrent.Executor;

public abstract class Task<ResultT> {

    public abstract Task<ResultT> addOnCompleteListener(TaskCompleteListener<ResultT> listener);
    public abstract Task<ResultT> addFailureListener(Executor executor, FailureListener listener);
    public abstract Task<ResultT> addSuccessListener(Executor executor, SuccessListener<? super ResultT> listener);
    /**
     * This variant takes no executor; TaskImpl delivers it on the main thread.
     */
    public abstract Task<ResultT> addSuccessListener(SuccessListener<? super ResultT> listener);
    public abstract Exception getException();

    public abstract ResultT getResult();

    public abstract boolean isComplete();
    public abstract boolean isSuccessful();
}
