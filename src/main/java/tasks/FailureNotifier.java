/*
 * Passes a failed task's exception to its dispatcher's failure listener and holds the dispatcher's
 * lock while the listener runs.
 */
package tasks;

final class FailureNotifier implements Runnable {
    final Task task;

    final FailureDispatcher owner;

    FailureNotifier(FailureDispatcher failureDispatcher, Task task) {
        owner=failureDispatcher;
        this.task=task;
    }
    @Override
    public final void run() {
        synchronized (FailureDispatcher.getLock(owner)) {
            if (FailureDispatcher.getFailureListener(owner) != null) {
                // getException is used because getResult would throw for a failed task.
                FailureDispatcher.getFailureListener(owner).onFailure(task.getException());
            }
        }
    }
}
