/*
 * Draws an optional overlay drawable, named by the overlay attribute, on top of the image. After
 * the image is drawn, each frame sizes the overlay to the area the image actually covers. Nothing
 * extra is drawn when either the overlay or the image is missing.
 */
package ds.framework.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ds.framework.v4.R;

public class OverlayedImageView extends ImageView {

	private Drawable overlay;
	
	public OverlayedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OverlayedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
        TypedArray a =
            context.obtainStyledAttributes(attrs, R.styleable.ImageViewExtras, defStyleAttr, 0);
        
        // A value of -1 means the attribute is absent and the view has no overlay.
        int id = a.getResourceId(R.styleable.ImageViewExtras_overlay, -1);
        
        if(id != -1) {
        	overlay = getContext().getResources().getDrawable(id);
        }
        
        a.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (overlay != null) {
			Drawable drawable = getDrawable();
			if (drawable != null) {
				int dx = getScrollX();
				int dy = getScrollY();
				Matrix matrix = getImageMatrix();
				RectF rect = new RectF(drawable.getBounds());
				matrix.mapRect(rect);
				// The drawable's bounds mapped through the image matrix, moved by the padding as
				// ImageView draws the image. A 100x50 bitmap at scale 2 with padding 10 gives a
				// 200x100 overlay starting at 10,10.
				rect.offset(getPaddingLeft(), getPaddingTop());
				overlay.setBounds(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
				// Without scrolling, the overlay is drawn directly. Otherwise the canvas is
				// translated by the scroll offset for the overlay and translated back so later
				// drawing is unaffected.
				if ((dx | dy) == 0) {
					overlay.draw(canvas);
				} else {
					canvas.translate(dx, dy);
					overlay.draw(canvas);
					canvas.translate(-dx, -dy);
				}
			}
		}
	}
}
