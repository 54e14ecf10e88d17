/*
 * Wraps a continuation in a Runnable that an executor can run, and turns its return value or
 * thrown Exception into the completion of tcs.
 */
package app.tasks;

/**
 * Runs a continuation and completes tcs with its result, or with the exception it threw.
 */
class ContinuationRunnable<TResult, TContinuationResult> implements Runnable {
    private final Continuation<TResult, TContinuationResult> continuation;
    private final Task<TResult> task;
    private final TaskCompletionSource<TContinuationResult> tcs;

    ContinuationRunnable(Continuation<TResult, TContinuationResult> continuation, Task<TResult> task,
            TaskCompletionSource<TContinuationResult> tcs) {
        this.continuation = continuation;
        this.task = task;
        this.tcs = tcs;
    }

    @Override
    public void run() {
        TContinuationResult result;
        try {
            // A thrown Exception, checked or runtime, completes tcs as faulted, and setResult
            // below then never runs, so tcs is completed once.
            result = continuation.then(task);
        } catch (Exception e) {
            tcs.setException(e);
            return;
        }
        tcs.setResult(result);
    }
}
