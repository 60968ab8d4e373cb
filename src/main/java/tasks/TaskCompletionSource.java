/*
 * The producer side of a task: it owns a TaskImpl, exposes it as a Task through getTask, and
 * completes it with a result or an exception.
 */
package tasks;

public final class TaskCompletionSource {

    private final TaskImpl task;

    public TaskCompletionSource() {
        task=new TaskImpl();
    }
    public final void setException(Exception exception) {
        task.setException(exception);
    }

    public final void setResult(Object result) {
        task.setResult(result);
    }
    /**
     * The try variants return false instead of throwing when the task is already complete.
     */
    public final boolean trySetException(Exception exception) {
        return task.trySetException(exception);
    }

    public final boolean trySetResult(Object result) {
        return task.trySetResult(result);
    }

    public final Task getTask(){
        return task;
    }
}
