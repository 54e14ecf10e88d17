package ds.framework.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ds.framework.v4.widget.LaizyImageView.LaizyImageViewInfo;

/**
 * Holds a LaizyImageView and flips it into view when a loaded image arrives. Without such a child
 * in its layout, it makes one filling itself.
 */
public class LaizyImageFlipAnimationLayout extends FrameLayout {

	private LaizyImageView imageView;

	public LaizyImageFlipAnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount() && imageView == null; i++) {
			if (getChildAt(i) instanceof LaizyImageView)
				imageView = (LaizyImageView) getChildAt(i);
		}
		if (imageView == null) {
			imageView = new LaizyImageView(getContext());
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setImageInfo(LaizyImageViewInfo info) {
		imageView.setImageInfo(info);
	}

	/**
	 * Stops a flip under way and shows the image unturned.
	 */
	public void reset() {
		imageView.animate().cancel();
		imageView.setRotationY(0);
	}

	void flip() {
		imageView.setRotationY(-90);
		imageView.animate().rotationY(0).setDuration(300);
	}
}
