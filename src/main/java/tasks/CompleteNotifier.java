/*
 * Delivers a finished task to the listener of an OnCompleteDispatcher. It re-checks the listener
 * under the dispatcher's lock at the moment it runs on the chosen executor.
 */
package tasks;

final class CompleteNotifier implements Runnable {
    final Task task;
    final OnCompleteDispatcher owner;
    @Override
    public final void run() {
        synchronized (OnCompleteDispatcher.getLock(owner)) {
            if (OnCompleteDispatcher.getListener(owner) != null) {
                OnCompleteDispatcher.getListener(owner).onComplete(task);
            }
        }
    }

    CompleteNotifier(OnCompleteDispatcher owner, Task task) {
        this.owner = owner;
        this.task = task;
    }
}
