/*
 * A Runnable that shows a long toast with a fixed message when run and swallows any exception; it
 * needs to run on a thread that can show toasts.
 */
package ds.framework.v4.common;

import android.content.Context;

class ToastRunnable implements Runnable {
    private Context context;
    private String message;

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void run() {
        try {
            Common.showToastText(context, message);
        } catch (Exception e) {
        }
    }
}
