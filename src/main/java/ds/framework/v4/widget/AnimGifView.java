/*
 * Plays the GIF resource named by the gif attribute as a looping Movie stretched over the view.
 * The constructor decodes it once, and onDraw picks the frame from the uptime elapsed since the
 * first draw, then invalidates to keep redrawing. Without the attribute, nothing is drawn.
 */
package ds.framework.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import ds.framework.v4.R;

import java.io.IOException;
import java.io.InputStream;

public class AnimGifView extends View {
	
	private int resourceId;

	private Movie movie;

	private long startTime;

	private long duration;
	
	public AnimGifView(Context context) {
		this(context, null);
	}
	
	public AnimGifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnimGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie is drawn on a software layer
		try {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
		} catch(Throwable e) {
		}
		
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AnimGifView,
				0, 0);
		
		resourceId = attributes.getResourceId(R.styleable.AnimGifView_gif, 0);
		attributes.recycle();
		
		if (resourceId != 0) {
			InputStream is = getResources().openRawResource(resourceId);
			movie = Movie.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
			}
			duration = movie.duration();
			// A zero duration would make the modulo in onDraw divide by zero and throw
			// ArithmeticException; any positive value avoids that.
			if (duration == 0)
				duration = 1000;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (movie != null) {
			final long now = SystemClock.uptimeMillis();

			if (startTime == 0) {
				startTime = now;
			}

			final float x = getWidth();
			final float y = getHeight();

			final float mx = movie.width();
			final float my = movie.height();

			canvas.save();

			// Each axis is scaled separately, so the aspect ratio is not kept: a 100x50 GIF in a
			// 300x300 view is scaled by 3 and 6.
			canvas.scale(x / mx, y / my);

			movie.setTime((int) ((now - startTime) % duration));

			movie.draw(canvas, 0, 0);

			canvas.restore();
			
			invalidate();
		}
		
	}

}
