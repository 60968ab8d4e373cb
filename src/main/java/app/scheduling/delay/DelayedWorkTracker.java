package app.scheduling.delay;

import common.Logger;
import common.TaskScheduler;

import work.WorkSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * Schedules work that has a delay using {@link TaskScheduler}.
 */
public class DelayedWorkTracker {
    /**
     * Tag shared by every log line this tracker writes.
     */
    static final String TAG = Logger.createTag("DelayedWorkTracker");
    final WorkScheduler scheduler;
    private final TaskScheduler runnableScheduler;
    private final Map<String, Runnable> runnables;

    public DelayedWorkTracker(WorkScheduler scheduler,
                              TaskScheduler runnableScheduler) {

        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        runnables = new HashMap<>();
    }

    /**
     * Schedules {@link WorkSpec} instances.
     *
     * @param workSpec that should be scheduled in the future.
     */
    public void schedule(final WorkSpec workSpec) {
        // Removing and cancelling any earlier runnable first keeps at most one pending runnable
        // per work id, so rescheduling replaces it rather than adding another.
        Runnable runnable = runnables.remove(workSpec.id);
        if (runnable != null) {
            runnableScheduler.cancel(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().log(TAG, String.format("Scheduling work %s", workSpec.id));
                scheduler.schedule(workSpec);
            }
        };
        runnables.put(workSpec.id, runnable);
        long now = System.currentTimeMillis();
        // Delay is trigger time minus now; e.g. trigger 10000 at now 7000 gives 3000 ms. A past
        // trigger time gives a negative delay.
        long delay = workSpec.getTriggerTime() - now;
        runnableScheduler.scheduleWithDelay(delay, runnable);
    }

    /**
     * Cancels {@link WorkSpec} instances.
     *
     * @param workSpecId of {@link WorkSpec} that should be cancelled.
     */
    public void cancel(String workSpecId) {
        // Unknown ids are ignored.
        Runnable runnable = runnables.remove(workSpecId);
        if (runnable != null) {
            runnableScheduler.cancel(runnable);
        }
    }
}
