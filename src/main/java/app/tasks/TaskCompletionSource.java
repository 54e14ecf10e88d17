package app.tasks;

/**
 * Completes its task: stores the outcome under the task's lock, then runs the task's
 * continuations. Each task is completed once.
 */
public class TaskCompletionSource<TResult> {
    public final Task<TResult> task;

    TaskCompletionSource(Task<TResult> task) {
        this.task = task;
    }

    public void setResult(TResult result) {
        synchronized (task.lock) {
            task.result = result;
            Task.markCompleted(task);
        }
        Task.runContinuations(task);
    }

    public void setException(Exception error) {
        synchronized (task.lock) {
            task.error = error;
            Task.markCompleted(task);
        }
        Task.runContinuations(task);
    }

    public void setCancelled() {
        synchronized (task.lock) {
            Task.markCancelled(task);
            Task.markCompleted(task);
        }
        Task.runContinuations(task);
    }
}
