package ds.framework.v4.common;

import android.content.Context;

class ToastRunnable implements Runnable {
    private Context context;
    private String message;

    public void run() {
        try {
            Common.showToastText(context, message);
        } catch (Exception e) {
        }
    }
}
