package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutors {

    /**
     * A pool that starts threads as needed.
     */
    public static ExecutorService background() {
        return Executors.newCachedThreadPool();
    }

    /**
     * Runs each task at once on the calling thread.
     */
    public static Executor defaultExecutor() {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
    }
}
