/*
 * Runs a task after a delay in milliseconds, or cancels it.
 */
package common;

public interface TaskScheduler {
    void scheduleWithDelay(long delayMillis, Runnable runnable);

    void cancel(Runnable runnable);
}
