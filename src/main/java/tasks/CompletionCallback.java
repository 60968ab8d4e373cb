/*
 * An internal hook that a task calls once it completes, whether it succeeded or failed.
 */
package tasks;

interface CompletionCallback {
    void onComplete(Task task);
}
