package app.scheduling.delay;

import work.WorkSpec;

/**
 * Runs work whose delay has passed; DelayedWorkTracker hands it on here.
 */
public interface WorkScheduler {
    void schedule(WorkSpec workSpec);
}
