package work;

/**
 * A piece of work with an id and the time, in milliseconds since the epoch, when it should run.
 */
public class WorkSpec {
    public final String id;
    private final long triggerTime;

    public WorkSpec(String id, long triggerTime) {
        this.id = id;
        this.triggerTime = triggerTime;
    }

    public long getTriggerTime() {
        return triggerTime;
    }
}
