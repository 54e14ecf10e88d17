package ds.framework.v4.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a view to the aspect ratio of a drawable. Resize types: 0 full screen width, 1 the width
 * follows the view's height, 2 the height follows the view's width.
 */
public class ImageViewResizer {

	private static ImageViewResizer instance;

	private int resizeType;

	public static ImageViewResizer getInstance() {
		if (instance == null)
			instance = new ImageViewResizer();
		return instance;
	}

	public void setResizeType(int resizeType) {
		this.resizeType = resizeType;
	}

	/**
	 * Does nothing without a drawable of known size. A width or height that is not set in pixels
	 * counts as the screen width.
	 */
	public void resize(Context context, View view, int defaultDrawableResId) {
		if (defaultDrawableResId == 0)
			return;
		Drawable drawable = context.getResources().getDrawable(defaultDrawableResId);
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		if (drawableWidth <= 0 || drawableHeight <= 0)
			return;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (resizeType == 1) {
			int height = params.height > 0 ? params.height : screenWidth;
			params.width = height * drawableWidth / drawableHeight;
		} else {
			if (resizeType == 0 || params.width <= 0)
				params.width = screenWidth;
			params.height = params.width * drawableHeight / drawableWidth;
		}
		view.setLayoutParams(params);
	}
}
