/*
 * A callback that receives a task once it has finished, whatever the outcome.
 */
package tasks;

public interface TaskCompleteListener<ResultT> {
    public void onComplete(Task<ResultT> task);

}
