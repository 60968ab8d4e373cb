/*
 * Lets a thread wait until a task settles either way: success and failure both release a one-shot
 * latch, and await blocks until that happens.
 */
package tasks;

import java.util.concurrent.CountDownLatch;

final class BlockingListener implements TaskListener{

    private final CountDownLatch latch;

    BlockingListener() {
        // With a count of one, the first callback releases every waiter, and later callbacks
        // change nothing.
        latch = new CountDownLatch(1);
    }

    public final void onSuccess(Object result) {
        this.latch.countDown();
    }

    public final void onFailure(Exception exception) {
        this.latch.countDown();
    }

    public final void await() throws  InterruptedException{
        this.latch.await();
    }
}
