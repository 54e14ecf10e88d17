package app.tasks;

/**
 * Turns a continuation of a task into one that returns its result as a completed task.
 */
class ContinuationWrapper<TResult, TContinuationResult> implements Continuation<TResult, Task<TContinuationResult>> {
    private final Task<TResult> task;
    private final Continuation<TResult, TContinuationResult> continuation;

    ContinuationWrapper(Task<TResult> task, Continuation<TResult, TContinuationResult> continuation) {
        this.task = task;
        this.continuation = continuation;
    }

    @Override
    public Task<TContinuationResult> then(Task<TResult> completed) throws Exception {
        return Task.forResult(continuation.then(task));
    }
}
