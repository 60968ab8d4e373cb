/*
 * Hands a successful task's result to its dispatcher's success listener while holding the
 * dispatcher's lock.
 */
package tasks;

final class SuccessNotifier implements Runnable {
    final Task task;
    final SuccessDispatcher owner;
    @Override
    public final void run() {
        synchronized (SuccessDispatcher.getLock(owner)) {
            if (SuccessDispatcher.getSuccessListener(owner) != null) {
                // getResult does not throw here because SuccessDispatcher posts this runnable only
                // for successful tasks.
                SuccessDispatcher.getSuccessListener(owner).onSuccess(task.getResult());
            }
        }
    }

    SuccessNotifier(SuccessDispatcher successDispatcher, Task task) {
        owner=successDispatcher;
        this.task=task;
    }
}
