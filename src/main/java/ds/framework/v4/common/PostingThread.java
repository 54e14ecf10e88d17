/*
 * A thread whose only work is to post its task to the handler, so the task runs on the handler's
 * looper thread.
 */
package ds.framework.v4.common;

import android.os.Handler;

class PostingThread extends Thread {
    private Handler handler;
    private Runnable task;

    PostingThread(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    public void run() {
        handler.post(task);
    }
}
