/*
 * Adapts a value-returning continuation to the Void form that a task's continuation list holds.
 * When the task completes, then forwards tcs, the continuation, the captured task and the executor
 * to Task.runContinuation, and tcs later carries the continuation's outcome.
 */
package app.tasks;

import java.util.concurrent.Executor;

/**
 * Waits in a task's continuation list; when the task completes it schedules the continuation on
 * its executor.
 */
class ContinuationListener<TResult, TContinuationResult> implements Continuation<TResult, Void> {
    private final Task<TResult> task;
    private final TaskCompletionSource<TContinuationResult> tcs;
    private final Continuation<TResult, TContinuationResult> continuation;
    private final Executor executor;

    ContinuationListener(Task<TResult> task, TaskCompletionSource<TContinuationResult> tcs,
            Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        this.task = task;
        this.tcs = tcs;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public Void then(Task<TResult> completed) {
        // Passes the task given at construction, not the argument.
        Task.runContinuation(tcs, continuation, task, executor);
        return null;
    }
}
