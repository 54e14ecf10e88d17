/*
 * Adapts a continuation that returns a task to the Void form of a task's continuation list. When
 * called, it forwards tcs, the continuation, the captured task and the executor to
 * Task.runTaskContinuation.
 */
package app.tasks;

import java.util.concurrent.Executor;

/**
 * Like ContinuationListener, for a continuation that returns a task.
 */
class ContinuationTaskListener<TResult, TContinuationResult> implements Continuation<TResult, Void> {
    private final Task<TResult> task;
    private final TaskCompletionSource<TContinuationResult> tcs;
    private final Continuation<TResult, Task<TContinuationResult>> continuation;
    private final Executor executor;

    ContinuationTaskListener(Task<TResult> task, TaskCompletionSource<TContinuationResult> tcs,
            Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
        this.task = task;
        this.tcs = tcs;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public Void then(Task<TResult> completed) {
        // The task given at construction is passed on; the completed argument is not used.
        Task.runTaskContinuation(tcs, continuation, task, executor);
        return null;
    }
}
