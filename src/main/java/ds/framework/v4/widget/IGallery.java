/*
 * Gallery that by default turns each fling into a single D-pad step, so a swipe moves one item
 * however fast it is.
 */
package ds.framework.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class IGallery extends Gallery {

	protected boolean customFlingEnabled = true;

	public IGallery(Context context) {
		super(context);

	}

	public IGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// With customFlingEnabled off, the normal Gallery fling applies.
		if (!customFlingEnabled) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		// A swipe to the right (end point right of the start) moves to the previous item, and a
		// swipe to the left moves to the next.
		onKeyDown((e2.getX() > e1.getX()) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);

		return true;
	}

}
