/*
 * Executor factory for the Android main thread.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class UiExecutors {

    /**
     * Posts each task to the main thread.
     */
    public static Executor uiThread() {
        // Bound to the main looper, so any thread may call uiThread; post queues commands rather
        // than running them inline.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }
}
