/*
 * Runs a continuation whose result is itself a task and chains tcs onto that task, so tcs finishes
 * when the returned task finishes, not when the continuation returns.
 */
package app.tasks;

/**
 * Runs a continuation that returns a task and completes tcs the way that task completes (with
 * null when it returns no task).
 */
class ContinuationTaskRunnable<TResult, TContinuationResult> implements Runnable {
    private final Continuation<TResult, Task<TContinuationResult>> continuation;
    private final Task<TResult> task;
    private final TaskCompletionSource<TContinuationResult> tcs;

    ContinuationTaskRunnable(Continuation<TResult, Task<TContinuationResult>> continuation, Task<TResult> task,
            TaskCompletionSource<TContinuationResult> tcs) {
        this.continuation = continuation;
        this.task = task;
        this.tcs = tcs;
    }

    @Override
    public void run() {
        Task<TContinuationResult> next;
        try {
            next = continuation.then(task);
        } catch (Exception e) {
            tcs.setException(e);
            return;
        }
        // A continuation may return null instead of a task; tcs then succeeds at once with a null
        // result.
        if (next == null) {
            tcs.setResult(null);
            return;
        }
        next.continueWith(new Continuation<TContinuationResult, Void>() {
            @Override
            public Void then(Task<TContinuationResult> done) {
                // Cancellation is checked before fault, so a task that is both reports as
                // cancelled; otherwise the error or the result is copied into tcs.
                if (done.isCancelled())
                    tcs.setCancelled();
                else if (done.isFaulted())
                    tcs.setException(done.getError());
                else
                    tcs.setResult(done.getResult());
                return null;
            }
        });
    }
}
