/*
 * Tests the task and its completion source. Listeners added without an executor are called on the
 * main looper after completion, while listeners added with a direct executor are called at once. A
 * failure reaches only the failure listeners, and a source can be completed only once.
 * TaskUtils.await blocks until another thread completes the task and rethrows a failure wrapped in
 * ExecutionException.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.core.tasks.RuntimeExecutionException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    @Test
    public void resultReachesListenersOnTheMainThread() {
        TaskCompletionSource source = new TaskCompletionSource();
        Task<String> task = source.getTask();
        final List<Object> seen = new ArrayList<>();
        task.addSuccessListener(seen::add);
        task.addOnCompleteListener(completed -> seen.add(completed.isSuccessful()));
        // This failure listener runs directly and must never fire on success.
        task.addFailureListener(Runnable::run, seen::add);

        source.setResult("done");
        // Results are posted to the main looper, so nothing is seen until the looper is idled.
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("done", true), seen);

        // A listener added after completion with a direct executor is called at once, so "done"
        // becomes the third entry.
        task.addSuccessListener(Runnable::run, seen::add);
        assertEquals("done", seen.get(2));
        // trySetResult returns false on a completed task instead of throwing, and the first result
        // stays.
        assertFalse(source.trySetResult("again"));
        assertEquals("done", task.getResult());
    }

    @Test
    public void failureReachesFailureListenersAndGetResultThrows() {
        TaskCompletionSource source = new TaskCompletionSource();
        Task<String> task = source.getTask();
        final List<Object> seen = new ArrayList<>();
        task.addSuccessListener(Runnable::run, seen::add);
        task.addFailureListener(Runnable::run, seen::add);
        IllegalArgumentException failure = new IllegalArgumentException("broken");

        // trySetException returns true on the first completion. Both listeners run directly, so
        // when it returns only the failure listener has been called.
        assertTrue(source.trySetException(failure));
        assertEquals(List.of(failure), seen);
        assertFalse(task.isSuccessful());
        assertSame(failure, task.getException());
        try {
            // getResult on a failed task wraps the original exception in
            // RuntimeExecutionException.
            task.getResult();
            fail();
        } catch (RuntimeExecutionException expected) {
            assertSame(failure, expected.getCause());
        }
    }

    @Test
    public void aTaskCompletesOnlyOnce() {
        TaskCompletionSource source = new TaskCompletionSource();
        try {
            // Asking for the result before completion throws IllegalStateException with this exact
            // message.
            source.getTask().getResult();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Task is not yet complete", expected.getMessage());
        }
        source.setResult(1);
        try {
            // Unlike the try variants, setException on an already completed source throws.
            source.setException(new Exception());
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Task is already complete", expected.getMessage());
        }
        // A task that succeeded reports a null exception.
        assertNull(source.getTask().getException());
    }

    @Test
    public void awaitBlocksUntilAnotherThreadCompletes() throws Exception {
        TaskCompletionSource source = new TaskCompletionSource();
        // The result is set on another thread, and await must block until it arrives.
        new Thread(() -> source.setResult(42)).start();
        assertEquals(42, TaskUtils.await(source.getTask()));

        Exception failure = new Exception("no");
        try {
            TaskUtils.await(TaskUtils.forException(failure));
            fail();
        } catch (ExecutionException expected) {
            assertSame(failure, expected.getCause());
        }
        try {
            // A null task is rejected at once with a NullPointerException carrying this message.
            TaskUtils.await(null);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("Task must not be null", expected.getMessage());
        }
    }
}
