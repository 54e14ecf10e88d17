package app.tasks;

/**
 * Work that runs once a task has completed, with that task as argument.
 */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
