/*
 * Holds completion callbacks for a task and runs them in order. Each queued callback runs at most
 * once, and at most one thread drains at a time.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

final class CallbackQueue  {
    private boolean draining;
    private Queue<CompletionCallback> queue;
    private final Object lock = new Object();

    public final void enqueue(CompletionCallback completionCallback) {
        synchronized (lock) {
            // The queue is created lazily on the first enqueue, so a drain before any enqueue
            // returns at once.
            if(queue==null)
                queue=new ArrayDeque<>();
            queue.add(completionCallback);
        }
    }
    // Only one thread drains at a time; callbacks run outside the lock.
    public final void drain(Task task) {
        synchronized (lock) {
            // If another thread is already draining, this call returns and leaves that loop to
            // pick up anything newly enqueued.
            if(queue==null||draining)
                return;
            else
                draining = true;
        }
        while (true) {
            CompletionCallback next;
            synchronized (lock) {
                next = queue.poll();
                // The empty check and the clearing of the flag share one lock. An enqueue that
                // races with this exit therefore either gets polled here or finds the flag
                // cleared, so its own drain call runs it.
                if(next==null){
                    draining=false;
                    return ;
                }
            }
            next.onComplete(task);
        }
    }
}
