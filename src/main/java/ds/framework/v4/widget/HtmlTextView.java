/*
 * Shows HTML text whose images are loaded asynchronously through an ImageLoader. setHtml parses
 * the markup with this view as the image getter. getDrawable returns a cached bitmap when one
 * exists; otherwise it starts a load and returns the placeholder. When a load finishes, onLoaded
 * re-parses the stored HTML on the UI thread, and this time the image is found in the cache.
 */
package ds.framework.v4.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import ds.framework.v4.Global;
import ds.framework.v4.io.ImageLoader;
import ds.framework.v4.io.ImageLoader.ImageInfo;
import ds.framework.v4.io.LaizyLoader.Callback;

public class HtmlTextView extends TextView implements Html.ImageGetter,
		Callback {
	/**
	 * One loader shared by all instances, fetched from Global on the first setHtml.
	 */
	private static ImageLoader sharedLoader;
	String html;
	int placeholderResId;
	private ImageLoader loader;

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A failed load leaves the placeholder in place.
	 */
	@Override
	public final void onLoadFailed(Object object) {

	}

	@Override
	public final void onLoaded(Object path, Object responder) {
		post(new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					setHtml(html, placeholderResId);
				}
			}
		});
	}

	/**
	 * Must run before any image is requested, since it sets the loader and placeholderResId that
	 * getDrawable uses.
	 */
	public synchronized final void setHtml(String html, int placeholderResId) {
		if (sharedLoader == null) {
			sharedLoader = Global.getImageLoader(getContext());
		}
		loader = sharedLoader;
		this.html = html;
		this.placeholderResId = placeholderResId;
		setText(Html.fromHtml(this.html, this, null));
	}

	@Override
	public Drawable getDrawable(String source) {
		// Looked up at the size it is loaded with below, so the loaded bitmap is found.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The cache key combines the available text width with the global image height, separated
		// by X.
		Bitmap bm = ImageLoader.getCachedBitmap(new ImageInfo(width + "X" + ((int) Global.getImageHeight()), source));
		Drawable d;
		if (bm != null) {
			d = new BitmapDrawable(getResources(), bm);
			// Bounds are set to the intrinsic size, because a drawable without bounds draws at
			// zero size.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

		} else {
			loader.load(new ImageInfo(width + "X" + ((int) Global.getImageHeight()), source),
					this);
			d = getResources().getDrawable(placeholderResId);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		return d;
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Throwable t) {
			// If drawing fails, the text spans are rebuilt from the stored HTML and drawn once more.
			// An error that persists is passed on.
			setText(Html.fromHtml(html, this, null));
			super.onDraw(canvas);
		}
	}
}
