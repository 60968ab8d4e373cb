package tasks;

/**
 * Combines both listener types so one object can be registered for both success and failure.
 */
interface TaskListener extends SuccessListener, FailureListener{
}
