/*
 * Static helpers that build already finished tasks and block the calling thread until a task
 * finishes, turning a failure into an ExecutionException.
 */
package tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import checks.Preconditions;

public final class TaskUtils {

    public static <ResultT> ResultT await(Task<ResultT> task) throws ExecutionException, InterruptedException {
        Preconditions.checkNotNull(task, "Task must not be null");
        // An already complete task is read at once, without attaching any listeners.
        if(task.isComplete())
            return (ResultT) getResultOrThrow(task);
        else{
            BlockingListener waiter=new BlockingListener();
            // The waiter is attached with the direct executor, so the completing thread releases
            // the latch itself. A main thread executor would deadlock whenever await runs on the
            // main thread.
            attachWaiter(task,waiter);
            waiter.await();
            return (ResultT) getResultOrThrow(task);
        }

    }
    public static Task forException(Exception exception) {
        TaskImpl task = new TaskImpl();
        task.setException(exception);
        return task;
    }

    public static Task forResult(Object result) {
        TaskImpl task = new TaskImpl();
        task.setResult(result);
        return task;
    }

    /**
     * The failed task's exception becomes the cause of the ExecutionException.
     */
    private static Object getResultOrThrow(Task task) throws ExecutionException {
        if(task.isSuccessful())
            return task.getResult();
        else
            throw new ExecutionException(task.getException());
    }
    private static void attachWaiter(Task task, TaskListener taskListener) {
        Executor executor = TaskExecutors.directExecutor;
        task.addSuccessListener(executor, taskListener);
        task.addFailureListener(executor, taskListener);
    }
}
