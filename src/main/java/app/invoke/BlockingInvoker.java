/*
 * Declares a contract for running a job and handing back the job's typed result.
 */
package app.invoke;

public interface BlockingInvoker {
    public abstract <T> T invoke(Job<T> job);

    public interface Job<T> {
        public abstract T execute();
    }

}
