package ds.framework.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class AutoScrollGallery extends IGallery {
	Handler handler;
	int animationDuration = 850;
	private int resumeDelay = 8000;
	int scrollInterval = 4000;

	public AutoScrollGallery(Context context) {
		super(context);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final void scheduleNext(int delay) {
		// Clearing pending posts keeps only one scroll queued. A touch therefore pushes the next
		// auto-scroll out to resumeDelay.
		handler.removeCallbacksAndMessages(null);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// scroll one item to the right
				setAnimationDuration(animationDuration);
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				// The slower duration is used only for auto-scrolls; 400 applies otherwise.
				setAnimationDuration(400);
				scheduleNext(scrollInterval);
			}
		}, delay);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Auto-scroll is set up once, on the first draw that has an adapter with at least two real
		// items.
		if (handler == null) {
			@SuppressWarnings("unchecked")
			final AutoScrollGalleryTemplateAdapter adapter = (AutoScrollGalleryTemplateAdapter) getAdapter();
			if (adapter != null && adapter.getCount() >= 2) {
				handler = new Handler();
				scheduleNext(scrollInterval);
				setSelection(2);
				setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Reaching either padded end jumps back into the middle. For example, 5
						// real items give 9 positions: position 0 jumps to 5, and position 8 jumps
						// to 3.
						if (position == 0) {
							setSelection(adapter.getCount() - 4);
						} else if (position == adapter.getCount() - 1) {
							setSelection(3);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto-scroll stopped at detach starts again.
		if (handler != null) {
			scheduleNext(scrollInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending scrolls would keep the detached view and its activity alive and scrolling.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Without an adapter, or before the first draw has set up auto-scroll, there is nothing to
		// push back.
		if (handler != null && getAdapter() != null && getAdapter().getCount() > 1) {
			scheduleNext(resumeDelay);
		}

		return super.onInterceptTouchEvent(ev);

	}

	public abstract static class AutoScrollGalleryTemplateAdapter<T> extends TemplateListAdapter<T> {

		protected AutoScrollGalleryTemplateAdapter()  {
			super(null, 0);
			
		}

		// adds four extra positions used to wrap the gallery around
		@Override
		public int getCount() {
			int count = super.getCount();
			if (count >= 2)
				count += 4;
			return count;
		}

		// maps the padded positions back onto the items, so position 2 shows the first item
		@Override
		public T getItem(int position) {
			int count = super.getCount();
			return super.getItem(count >= 2 ? (position + count - 2) % count : position);
		}

	}

}
