/*
 * Stand-in for Play Core's exception (not served here): wraps the failure of a task whose result
 * is asked for.
 */
package com.google.android.play.core.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
