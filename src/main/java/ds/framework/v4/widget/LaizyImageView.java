package ds.framework.v4.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import ds.framework.v4.Global;
import ds.framework.v4.io.ImageLoader;
import ds.framework.v4.io.ImageLoader.ImageInfo;
import ds.framework.v4.io.LaizyLoader;

/**
 * Image view that shows an image loaded by url. The default drawable is shown until the image
 * arrives; an image already in memory is shown at once.
 */
public class LaizyImageView extends ImageView {

	/**
	 * The image to show and the drawable resource shown until it is loaded (0 for none).
	 */
	public static class LaizyImageViewInfo {
		final ImageInfo imageInfo;
		final int defaultResId;

		public LaizyImageViewInfo(ImageInfo imageInfo, int defaultResId) {
			this.imageInfo = imageInfo;
			this.defaultResId = defaultResId;
		}
	}

	/** The info being loaded; a load that arrives for another one is dropped */
	private LaizyImageViewInfo loading;

	public LaizyImageView(Context context) {
		super(context);
	}

	public LaizyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LaizyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageInfo(final LaizyImageViewInfo info) {
		loading = null;
		Bitmap bitmap = ImageLoader.getCachedBitmap(info.imageInfo);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		if (info.defaultResId != 0)
			setImageResource(info.defaultResId);
		else
			setImageDrawable(null);
		loading = info;
		Global.getImageLoader(getContext()).load(info.imageInfo, new LaizyLoader.Callback() {
			@Override
			public void onLoaded(Object path, Object responder) {
				if (loading == info) {
					loading = null;
					setImageBitmap((Bitmap) responder);
					if (getParent() instanceof LaizyImageFlipAnimationLayout)
						((LaizyImageFlipAnimationLayout) getParent()).flip();
				}
			}

			@Override
			public void onLoadFailed(Object path) {
				if (loading == info)
					loading = null;
			}
		});
	}

	/**
	 * A load under way is not shown when it arrives.
	 */
	public void cancelLoading() {
		loading = null;
	}
}
