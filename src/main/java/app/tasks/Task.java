/*
 * Represents an asynchronous result that ends as a value, an error or cancellation, and lets
 * callers chain work onto it. A Task is built only through newCompletionSource, whose
 * TaskCompletionSource holds the task and sets its outcome; forResult, forException and
 * forCanceled settle one at once. continueWith and continueWithTask each return a new task from a
 * fresh completion source. While this task is not completed, the continuation is queued as a
 * listener, and runContinuations later calls each listener with this task. If it is already
 * completed, the continuation is handed straight to the executor. The public getters read state
 * under the shared lock.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class Task<TResult> {
    public static final ExecutorService backgroundExecutor = TaskExecutors.background();
    /**
     * Executor on which continueWith and continueWithTask run their continuations.
     */
    private static final Executor defaultExecutor = TaskExecutors.defaultExecutor();
    public static final Executor uiExecutor = UiExecutors.uiThread();
    boolean cancelled;
    boolean completed;
    /**
     * Listeners queued while the task is incomplete; runContinuations sets this to null once they
     * have run.
     */
    List<Continuation<TResult, Void>> continuations;
    Exception error;
    /**
     * Guards the state fields and the continuation list; registration, the getters and
     * runContinuations all synchronize on it.
     */
    final Object lock = new Object();
    TResult result;

    private Task() {
        this.continuations = new ArrayList();
    }

    private <TContinuationResult> Task<TContinuationResult> continueWithInternal(
            Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        final TaskCompletionSource tcs = newCompletionSource();
        boolean alreadyCompleted;
        // The completion check and the add happen under one lock, and runContinuations holds the
        // same lock. So a completion cannot fall between the check and the add: each continuation
        // is either queued here or dispatched below.
        synchronized (this.lock) {
            alreadyCompleted = isCompleted();
            if (!alreadyCompleted) {
                this.continuations.add(new ContinuationListener(this, tcs, continuation, executor));
            }
        }
        // Dispatch happens after the lock is released, so the executor call does not run while
        // holding it.
        if (alreadyCompleted) {
            runContinuation(tcs, continuation, this, executor);
        }
        return tcs.task;
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        TaskCompletionSource tcs = newCompletionSource();
        tcs.setException(e);
        return tcs.task;
    }

    public static <TResult> Task<TResult> forResult(TResult value) {
        TaskCompletionSource tcs = newCompletionSource();
        tcs.setResult(value);
        return tcs.task;
    }

    /**
     * This is the only way to build a Task, since the constructor is private; the new task is
     * reached through tcs.task.
     */
    public static TaskCompletionSource newCompletionSource() {
        return new TaskCompletionSource(new Task());
    }

    private <TContinuationResult> Task<TContinuationResult> continueWithTaskInternal(
            Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
        final TaskCompletionSource tcs = newCompletionSource();
        boolean alreadyCompleted;
        synchronized (this.lock) {
            alreadyCompleted = isCompleted();
            if (!alreadyCompleted) {
                this.continuations.add(new ContinuationTaskListener(this, tcs, continuation, executor));
            }
        }
        if (alreadyCompleted) {
            runTaskContinuation(tcs, continuation, this, executor);
        }
        return tcs.task;
    }

    static void runContinuation(TaskCompletionSource tcs, Continuation continuation, Task task, Executor executor) {
        executor.execute(new ContinuationRunnable(continuation, task, tcs));
    }

    /**
     * Sets the flag directly, without taking the lock, and always returns true.
     */
    static boolean markCompleted(Task task) {
        task.completed = true;
        return true;
    }

    static void runTaskContinuation(TaskCompletionSource tcs, Continuation continuation, Task task, Executor executor) {
        executor.execute(new ContinuationTaskRunnable(continuation, task, tcs));
    }

    static boolean markCancelled(Task task) {
        task.cancelled = true;
        return true;
    }

    /**
     * Runs every pending continuation and then drops the list.
     */
    static void runContinuations(Task task) {
        // Listeners run one after another on the calling thread while the lock is held. A checked
        // exception is wrapped in RuntimeException, and any exception propagates to the caller and
        // ends the loop.
        synchronized (task.lock) {
            for (Iterator iterator = task.continuations.iterator(); iterator.hasNext();) {
                Continuation continuation = (Continuation) iterator.next();
                try {
                    continuation.then(task);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            task.continuations = null;
        }
    }

    public static <TResult> Task<TResult> forCanceled() {
        TaskCompletionSource tcs = newCompletionSource();
        tcs.setCancelled();
        return tcs.task;
    }

    /**
     * Reports only the completed flag; cancellation and the error are kept in separate fields.
     */
    private boolean isCompleted() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    public final <TContinuationResult> Task<TContinuationResult> continueWith(
            Continuation<TResult, TContinuationResult> continuation) {
        return continueWithInternal(continuation, defaultExecutor);
    }

    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(
            Continuation<TResult, TContinuationResult> continuation) {
        // The continuation is wrapped together with this task in a ContinuationWrapper, then
        // registered as a task-returning continuation.
        return continueWithTaskInternal(new ContinuationWrapper(this, continuation), defaultExecutor);
    }

    public final boolean isCancelled() {
        synchronized (this.lock) {
            return this.cancelled;
        }
    }

    public final boolean isFaulted() {
        synchronized (this.lock) {
            // Faulted is derived from a non-null error rather than from a flag of its own.
            return this.error != null;
        }
    }

    public final TResult getResult() {
        synchronized (this.lock) {
            return this.result;
        }
    }

    public final Exception getError() {
        synchronized (this.lock) {
            return this.error;
        }
    }
}
