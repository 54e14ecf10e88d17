/*
 * Starts frame animations from a short-lived background thread whose only job is to post the start
 * back to a Handler bound to the caller's looper. The start therefore runs on the caller's thread
 * after its current message finishes. Both methods need a Looper on the calling thread, since new
 * Handler() binds to it.
 */
package ds.framework.v4.common;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class AnimationStarter {

    public static void startDrawable(final AnimationDrawable drawable) {
        final Handler handler = new Handler();
        Thread t = new Thread() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        drawable.start();
                    }
                });
            }
        };
        t.start();
    }

    public static void startImageViewAnimation(final ImageView view) {
        final AnimationDrawable drawable = (AnimationDrawable) view.getDrawable();
        if (drawable==null) {
            return;
        }
        final Handler handler = new Handler();
        Thread t = new Thread() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Visibility is checked when the posted task runs, not when the method is
                        // called, so a view hidden in between does not start animating.
                        if (view.getVisibility()!=View.VISIBLE) return;
                        drawable.start();
                    }
                });
            }
        };
        t.start();
    }

}
