package ds.framework.v4.common;

import android.os.Handler;

class PostingThread extends Thread {
    private Handler handler;
    private Runnable task;

    public void run() {
        handler.post(task);
    }
}
