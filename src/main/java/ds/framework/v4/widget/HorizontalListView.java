/*
 * Shows adapter items side by side in a horizontally scrolling row, creating only the views that
 * fit and recycling the rest. Touch goes through dispatchTouchEvent into a GestureDetector. Its
 * listener turns drags into scrollOffset, flings into Scroller motion, and taps into item click,
 * long-click and selection callbacks. Every movement is applied in onLayout: it folds in the
 * pending offset, adds views on the right and then on the left until the width is covered, clamps
 * at either end, lays the children out and scraps any that are off screen. Visible children hold
 * adapter positions firstIndex + 1 up to lastPosition - 1, so child index i shows position
 * firstIndex + 1 + i.
 */
package ds.framework.v4.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

public class HorizontalListView extends AdapterView {
	/**
	 * Relays adapter changes: a content change marks dataChanged so the next layout rebuilds the
	 * visible items, while invalidation drops all views through reset().
	 */
	static class DataSetObserver extends android.database.DataSetObserver {
		final HorizontalListView listView;

		DataSetObserver(HorizontalListView view) {
			listView = view;
		}

		@Override
		public void onChanged() {
			synchronized (listView) {
				listView.dataChanged = true;
			}

			listView.itemCount = listView.adapter != null ? listView.adapter
					.getCount() : 0;
			listView.invalidate();
			listView.requestLayout();
		}

		@Override
		public void onInvalidated() {
			// A count of -1 makes validatePosition reject every position until the adapter reports
			// a count again.
			listView.itemCount = -1;
			listView.reset();
			listView.invalidate();
			listView.requestLayout();
		}
	}

	/**
	 * Forwards gestures to the list; item positions passed to callbacks are firstIndex + 1 plus
	 * the index of the touched child.
	 */
	static class OnGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		final HorizontalListView listView;

		OnGestureListener(HorizontalListView view) {
			listView = view;
		}

		@Override
		public boolean onDown(MotionEvent event) {
			return listView.handleDown(event);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return listView.flingScroll(velocityX);
		}

		@Override
		public void onLongPress(MotionEvent event) {
			if (listView.touchEnabled) {
				int[] pos = new int[2];
				// Raw screen coordinates minus the view's on-screen origin give view-local
				// coordinates, which getChildIndexAt compares with child bounds.
				listView.getLocationOnScreen(pos);
				int index = listView.getChildIndexAt(
						(int) event.getRawX() - pos[0],
						(int) event.getRawY() - pos[1]);
				if (index != -1) {
					View child = listView.getChildAt(index);
					if (listView.onItemLongClickListener != null) {
						listView.onItemLongClickListener.onItemLongClick(
								listView, child, listView.firstIndex + 1
										+ index, listView.adapter
										.getItemId(index
												+ (listView.firstIndex + 1)));
					}
				}
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			synchronized (listView) {
				// Disabling touch clears pressed states, and through onInterceptTouchEvent it
				// keeps the rest of the drag from reaching children.
				listView.setTouchEnabled(false);
				// distanceX is the movement since the previous scroll event, positive when the
				// finger moves left; each layout pass consumes the offset and sets it back to
				// zero.
				listView.scrollOffset = (int) distanceX;
			}
			// Keeps an enclosing scrolling parent from taking over the horizontal drag.
			listView.getParent().requestDisallowInterceptTouchEvent(true);
			listView.requestLayout();

			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// Taps are ignored while touch is disabled by a drag, fling or animated scroll.
			if (listView.touchEnabled) {
				int[] pos = new int[2];
				listView.getLocationOnScreen(pos);
				int index = listView.getChildIndexAt(
						(int) event.getRawX() - pos[0],
						(int) event.getRawY() - pos[1]);
				if (index != -1) {
					View child = listView.getChildAt(index);
					if (listView.onItemClickListener != null) {
						listView.onItemClickListener.onItemClick(listView,
								child, listView.firstIndex + 1 + index,
								listView.adapter
										.getItemId(listView.firstIndex + 1
												+ index));
					}
					// Marks only the tapped child as selected; setChildSelected also records the
					// adapter position, and makeAndAddView uses it to restore the state on
					// recycled views.
					if (listView.itemSelectionEnabled) {
						int count = listView.getChildCount();
						for (int i = 0; i < count; i++) {
							listView.setChildSelected(i, i == index);
						}
						if (listView.onItemSelectedListener != null) {
							listView.onItemSelectedListener.onItemSelected(
									listView, child, listView.firstIndex + 1
											+ index, listView.adapter
											.getItemId(listView.firstIndex + 1
													+ index));
						}
					}
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * Pool of detached item views handed back to the adapter for reuse. Its capacity grows by one
	 * each time obtainView finds the pool empty, so it never holds more views than had to be
	 * created fresh since the last clear().
	 */
	static class RecycleBin {
		final HorizontalListView owner;
		private int maxScrapSize;
		private final ArrayList<View> scrapViews;

		RecycleBin(HorizontalListView view) {
			owner = view;
			scrapViews = new ArrayList<View>();
		}

		final void addScrapView(View view) {
			// The view always leaves the layout, even when the pool is full and the view is
			// dropped.
			owner.removeViewInLayout(view);
			if (scrapViews.size() < maxScrapSize) {
				// Pressed and selected states are cleared so a reused view does not carry the
				// state of its previous item.
				view.setClickable(false);
				view.setSelected(false);
				view.setPressed(false);
				scrapViews.add(view);
			}
		}

		final void clear() {
			maxScrapSize = 0;
			scrapViews.clear();
		}

		final View obtainView() {
			if (!scrapViews.isEmpty()) {
				return scrapViews.remove(0);
			}

			maxScrapSize++;
			return null;
		}
	}

	static class SelectionRunnable implements Runnable {
		HorizontalListView listView;
		private boolean animate;
		private int position;

		@Override
		public void run() {
			listView.setSelectionAnimated(position, animate);
		}
	}

	protected ListAdapter adapter;

	/**
	 * Set by the DataSetObserver; the next onLayout clears it and rebuilds all visible views.
	 */
	protected boolean dataChanged;

	/**
	 * Adapter position just before the first visible child; -1 when the row starts at the first
	 * item.
	 */
	int firstIndex = -1;

	/**
	 * One past the position of the last visible child, and the next position to be created on the
	 * right.
	 */
	private int lastPosition = 0;
	private DataSetObserver dataSetObserver = new DataSetObserver(this);

	private OnGestureListener gestureListener = new OnGestureListener(this);

	private boolean inLayout;

	private final RecycleBin recycleBin = new RecycleBin(this);

	/**
	 * Set when all views were scrapped and the row must be rebuilt from firstIndex + 1; onLayout
	 * then computes the left edge from the new views alone.
	 */
	private boolean resetPending;

	/**
	 * Pixels to move the content by in the next layout; positive values move items left.
	 */
	protected int scrollOffset;

	private int scrollStart;

	/**
	 * Set by a down during a fling so that the next layout stops the Scroller instead of applying
	 * its position.
	 */
	private boolean stopFlingPending;

	public boolean itemSelectionEnabled = true;

	boolean touchEnabled = true;

	private int selectedPosition = INVALID_POSITION;

	protected boolean stretchItems = false;

	OnItemSelectedListener onItemSelectedListener;
	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;

	int itemCount = -1;

	private Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	/**
	 * Lets makeAndAddView post at most one follow-up layout per layout request; requestLayout
	 * clears it.
	 */
	private boolean refreshPosted;

	private Scroller scroller;

	private GestureDetector gestureDetector;

	/**
	 * Returns the left edge of the child showing position, or null when that position is not on
	 * screen; for example, firstIndex 3 and lastPosition 7 show positions 4 to 6, and position 5
	 * is child 1.
	 */
	private Integer getChildLeft(int position) {
		return (firstIndex >= position || (lastPosition <= position)) ? null
				: getChildAt(position - firstIndex - 1).getLeft();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	/**
	 * Drops all children and scroll state and empties the recycle bin, so the next layout builds
	 * the row from position 0 at left edge 0.
	 */
	final synchronized void reset() {
		firstIndex = -1;
		lastPosition = 0;
		resetPending = false;
		selectedPosition = INVALID_POSITION;
		scroller.forceFinished(true);
		scrollStart = 0;
		scrollOffset = 0;
		removeAllViewsInLayout();
		recycleBin.clear();
		requestLayout();
	}

	/**
	 * Turning touch off also clears every child's pressed state, undoing a press shown on down
	 * once a drag or fling starts.
	 */
	private void setTouchEnabled(boolean enabled) {
		if ((adapter != null) && !enabled) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setPressed(false);
			}
		}
		touchEnabled = enabled;
	}

	/**
	 * Returns the position unchanged when an adapter is set and the position lies in 0 to
	 * itemCount - 1, otherwise INVALID_POSITION.
	 */
	private int validatePosition(int position) {
		int count = itemCount;
		if (adapter == null || position < 0 || position >= count) {
			return INVALID_POSITION;
		}
		return position;
	}

	private void recycleAllViews() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Scrapping child 0 on every pass works because addScrapView removes it and the
			// remaining children shift down.
			recycleBin.addScrapView(getChildAt(0));
		}

		// Clamps firstIndex to the range -1 through itemCount - 2 so the rebuild starts at an
		// existing item after the data shrank; with 5 items, a firstIndex of 7 becomes 3 and the
		// rebuild starts at position 4.
		firstIndex = (firstIndex > itemCount - 2) ? itemCount - 2 : firstIndex;
		firstIndex = (firstIndex < INVALID_POSITION) ? INVALID_POSITION
				: firstIndex;

		lastPosition = firstIndex + 1;

		resetPending = true;
		scrollStart = 0;
		scroller.forceFinished(true);
	}

	/**
	 * Before selecting, the previously selected position is deselected through its child index;
	 * when that index lies outside the children, getChildAt yields null and only the view update
	 * is skipped.
	 */
	private void setChildSelected(int index, boolean selected) {
		if (selected) {
			if (selectedPosition != INVALID_POSITION) {
				setChildSelected(selectedPosition - firstIndex - 1, false);
			}
			selectedPosition = firstIndex + 1 + index;
		} else if (selectedPosition == firstIndex + 1 + index) {
			selectedPosition = INVALID_POSITION;
		}
		View child = getChildAt(index);
		if (child != null) {
			child.setSelected(selected);
		}
	}

	/**
	 * Animates a scroll of offset pixels from the running total scrollStart; onLayout turns each
	 * Scroller step into a scrollOffset delta.
	 */
	private synchronized void startScroll(int offset) {
		setTouchEnabled(false);
		scrollOffset = 0;
		scroller.startScroll(scrollStart, 0, offset, 0);
		requestLayout();
	}

	/**
	 * Empties the visible range just before startingPosition and marks a reset, so the next layout
	 * scraps all views and builds from that item; subtracting the negated offset when the left
	 * edge is computed places the item at offset.
	 */
	private void setUpFromPosition(int startingPosition, int offset) {
		firstIndex = startingPosition - 1;
		lastPosition = startingPosition;
		scroller.forceFinished(true);
		scrollStart = 0;
		scrollOffset = -offset;
		resetPending = true;
		requestLayout();
	}

	/**
	 * Gets a view for position from the adapter, reusing a scrapped view when one exists, adds it
	 * at index (-1 appends, 0 prepends), and measures it with unbounded width and at most the
	 * list's height.
	 */
	private View makeAndAddView(int position, int index) {
		View view = adapter.getView(position, recycleBin.obtainView(),
				this);
		view.setClickable(view.isClickable() || onItemClickListener != null);
		// Restores the selected state from selectedPosition, since scrapped views have it cleared.
		view.setSelected(selectedPosition == position);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(view, index, params, true);
		view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));

		int count = getChildCount();
		// Items are widened to fill the list width only when every item is on screen; a single
		// item simply gets the full width.
		if ((stretchItems) && (!adapter.isEmpty()) && (count == itemCount)) {
			int unfilledWidth = getWidth();
			if (count == 1) {
				getChildAt(0).setMinimumWidth(unfilledWidth);
			} else {
				View[] children = new View[count];
				int[] widths = new int[count];
				for (int i = 0; i < count; i++) {
					children[i] = getChildAt(i);
					widths[i] = children[i].getMeasuredWidth();
					unfilledWidth -= widths[i];
				}

				// widen the narrowest children step by step until the free space is used up
				int minimumIncrement = 1;
				while ((unfilledWidth > 0 && minimumIncrement > 0)) {
					int currentMinimum = Integer.MAX_VALUE;
					int nextMinimum = Integer.MAX_VALUE;
					// Holds the indices of the children at the current minimum width, ended by -1,
					// which is why it has one extra slot.
					int[] minimumIndices = new int[count + 1];
					int indexCount = 0;
					for (int i = 0; i < count; i++) {
						if (widths[i] < currentMinimum) {
							nextMinimum = currentMinimum;
							currentMinimum = widths[i];
							indexCount = 1;
							minimumIndices[0] = i;
							minimumIndices[1] = -1;
						} else if (widths[i] == currentMinimum) {
							minimumIndices[indexCount] = i;
							indexCount++;
							minimumIndices[indexCount] = -1;
						} else if (widths[i] < nextMinimum) {
							nextMinimum = widths[i];
						}
					}
					// Each narrowest child grows by the smaller of an equal share of the free
					// space and the gap to the next width. Example: a width of 300 with widths 50,
					// 80 and 100 leaves 70; the first pass adds 30 to the 50, the second adds 20
					// to both 80s, giving 100 each with 0 left. When the share rounds down to 0,
					// the loop stops and the remainder stays unfilled.
					minimumIncrement = Math.min(unfilledWidth / indexCount,
							nextMinimum - currentMinimum);
					for (int i = 0; i < indexCount; i++) {
						widths[minimumIndices[i]] += minimumIncrement;
						unfilledWidth -= minimumIncrement;
					}
				}
				// The new widths take effect as minimum widths, so each child is measured again
				// for its measured width to reflect them.
				unfilledWidth = getWidth();
				for (int i = 0; i < count; i++) {
					children[i].setMinimumWidth(widths[i]);
					children[i].measure(MeasureSpec.makeMeasureSpec(unfilledWidth,
							MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(getHeight(),
							MeasureSpec.AT_MOST));
				}
			}
		}
		// Posts one layout request to run after the current pass, since requestLayout is ignored
		// during onLayout.
		if (!refreshPosted) {
			refreshPosted = true;
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}

		return view;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * If the item is on screen and no rebuild is pending, scrolls so its left edge lands at
	 * offset; a child at left 120 with offset 0 gives scrollOffset 120. Otherwise the row is
	 * rebuilt from that item, and invalid positions are ignored.
	 */
	public final void setSelectionFromOffset(int position, int offset) {
		int index = validatePosition(position);
		if (index != INVALID_POSITION) {
			if (!resetPending) {
				Integer left = getChildLeft(index);
				if (left != null) {
					scrollOffset = left - offset;
					requestLayout();
					return;
				}
			}
			setUpFromPosition(index, offset);
		}
	}

	/**
	 * Without animation, or while a rebuild is pending, this jumps like setSelection. Otherwise an
	 * off-screen item triggers a rebuild from it, and an on-screen item is scrolled just far
	 * enough to be fully visible.
	 */
	public final synchronized void setSelectionAnimated(int position,
			boolean animate) {
		if (!animate || resetPending) {
			setSelectionFromOffset(position, 0);
		} else {
			int index = validatePosition(position);
			if (index != INVALID_POSITION) {
				Integer x = getChildLeft(index);
				if (x == null) {
					setUpFromPosition(index, 0);
				} else {
					// A child cut off on the right scrolls left until its right edge meets the
					// list's: width 480, left 400 and child width 120 give 120 - 80 = 40. A fully
					// visible child gives a negative value, which is clamped to 0, meaning no
					// scroll.
					if (x >= 0) {
						scrollOffset = getChildAt(index - firstIndex - 1).getWidth()
								- (getWidth() - x);
						if (scrollOffset < 0)
							scrollOffset = 0;
					} else {
						// A child cut off on the left scrolls right by its negative left edge so
						// that it starts at 0.
						scrollOffset = x;
					}
					if (scrollOffset != 0) {
						if (animate) {
							startScroll(scrollOffset);
						} else {
							requestLayout();
						}
					}
				}
			}
		}
	}

	/**
	 * Flings from the current total position scrollStart + scrollOffset. The velocity is negated
	 * because positive offsets move content left, while a rightward fling has positive velocity.
	 * The bounds are unlimited; onLayout's end clamping stops the motion.
	 */
	protected final boolean flingScroll(float velocityX) {

		synchronized (this) {
			setTouchEnabled(false);
			scroller.fling(scrollStart + scrollOffset, 0, (int) -velocityX, 0,
					Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		}
		requestLayout();

		return true;
	}

	/**
	 * A down during a fling only flags the fling to stop at the next layout, so no item is
	 * pressed; otherwise the child under the finger is shown pressed.
	 */
	protected final boolean handleDown(MotionEvent event) {
		if (!scroller.isFinished()) {
			stopFlingPending = true;
		} else {
			setTouchEnabled(true);
			int[] pos = new int[2];
			getLocationOnScreen(pos);
			int index = getChildIndexAt((int) event.getRawX() - pos[0],
					(int) event.getRawY() - pos[1]);
			if (index != -1) {
				getChildAt(index).setPressed(true);
			}
		}
		return true;
	}

	/**
	 * Returns the index of the first child whose bounds contain the view-local point, or -1.
	 */
	protected final int getChildIndexAt(int x, int y) {
		int childCount = getChildCount();
		Rect rect = new Rect();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			rect.set(child.getLeft(), child.getTop(), child.getRight(),
					child.getBottom());
			if (rect.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Children receive the event first; the gesture detector then sees every event, and the result
	 * is true if either of them handled it.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean retVal = super.dispatchTouchEvent(event);
		retVal |= gestureDetector.onTouchEvent(event);
		return retVal;
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstIndex + 1;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While touch is disabled or the Scroller is still running, all events are taken from the
		// children so a drag or fling is not turned into a click.
		return touchEnabled && scroller.isFinished() ? super
				.onInterceptTouchEvent(ev) : true;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int l, int t, int r,
			int b) {
		// inLayout makes requestLayout a no-op while children are added and removed here.
		inLayout = true;
		super.onLayout(changed, l, t, r, b);

		if (adapter == null || this.itemCount == 0) {
			inLayout = false;
			return;
		}

		if (resetPending) {
			recycleAllViews();
		}

		View lastChild;
		int itemCount = this.itemCount;
		// After a data change, views are rebuilt from the same first position; setting
		// scrollOffset to -off makes the rebuilt first item keep its previous left edge.
		if (dataChanged) {
			dataChanged = false;
			lastChild = getChildAt(0);
			int off = lastChild != null ? lastChild.getLeft() : 0;
			recycleAllViews();
			scrollOffset = -off;
		} else if (scroller.computeScrollOffset()) {
			if (stopFlingPending) {
				scroller.forceFinished(true);
				stopFlingPending = false;
			} else {
				// During a fling or an animated scroll, the offset is the Scroller's movement
				// since the last layout.
				scrollOffset = scroller.getCurrX() - scrollStart;
			}
		} else {
			// With no motion pending, taps are accepted again.
			setTouchEnabled(true);
		}

		lastChild = getChildAt(getChildCount() - 1);
		int rightEdge = lastChild != null ? lastChild.getRight() : 0;
		// space still to be filled on the right
		int remaining = getWidth() + scrollOffset - rightEdge;
		// Adds items on the right while space remains. Example: width 480, scrollOffset 30 and a
		// last right edge of 490 leave 20, so one more item is added and remaining goes negative.
		while (remaining > 0 && lastPosition < itemCount) {
			View child = makeAndAddView(lastPosition++, -1);
			remaining -= child.getMeasuredWidth();
		}

		// At the last item with space left over, the offset is reduced by that space so the last
		// item ends at the right edge, and the motion stops; with scrollOffset 30 and a right edge
		// of 470 in a width of 480, remaining is 40 and scrollOffset becomes -10.
		if (lastPosition == itemCount && scrollOffset != 0
				&& remaining >= 0) {
			scrollOffset -= remaining;
			scroller.forceFinished(true);
			remaining = 0;
		} else if (remaining <= 0) {
			remaining = 0;
		}

		View firstChild = getChildAt(0);
		// The row's new start is the leftover right space plus the first child's current left
		// edge, minus the offset; after a rebuild there is no old first child, so only the
		// leftover space counts.
		int leftEdge = (!resetPending && firstChild != null ? remaining
				+ firstChild.getLeft() : remaining) - scrollOffset;
		while (leftEdge > 0 && firstIndex >= 0) {
			View child = makeAndAddView(firstIndex--, 0);
			leftEdge -= child.getMeasuredWidth();
		}

		// At the first item with a gap on the left, the offset is reduced by the gap so that item
		// 0 starts at 0, and the motion stops.
		if (firstIndex == -1 && scrollOffset != 0 && leftEdge >= 0) {
			scrollOffset = leftEdge + scrollOffset;
			scroller.forceFinished(true);
			leftEdge = 0;
		}

		int width = getWidth();
		int childCount = getChildCount();
		// A positive edge left over means the row is narrower than the list, so it is laid out
		// from 0.
		if (leftEdge >= 0) {
			leftEdge = 0;
		}
		int childRight = leftEdge;
		// Children starting past the width or ending before 0 are scrapped, and lastPosition or
		// firstIndex moves by one so the range keeps matching the remaining children.
		for (int i = 0, childLeft = leftEdge; i < childCount; i++, childLeft = childRight) {
			View child = getChildAt(i);
			childRight += child.getMeasuredWidth();
			if (childLeft >= width) {
				recycleBin.addScrapView(child);
				childCount--;
				i--;
				lastPosition--;
			} else if (childRight < 0) {
				recycleBin.addScrapView(child);
				childCount--;
				i--;
				firstIndex++;
			} else {
				child.layout(childLeft, 0, childRight,
						child.getMeasuredHeight());
			}
		}

		resetPending = false;
		// scrollStart keeps the total scrolled distance, so Scroller positions continue across
		// layout passes. The offset is applied once.
		scrollStart += scrollOffset;
		scrollOffset = 0;

		// Keeps the animation going: each pass posts the next layout until the Scroller finishes.
		if (!scroller.isFinished()) {
			post(layoutRunnable);
		}

		inLayout = false;
	}

	/**
	 * When the height is not exact, uses the tallest child's height, capped at the AT_MOST size;
	 * the width comes from the default measurement.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int childCount = getChildCount();
			int maxHeight = 0;
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				if (child.getMeasuredHeight() > maxHeight) {
					maxHeight = child.getMeasuredHeight();
				}
			}
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				int height = MeasureSpec.getSize(heightMeasureSpec);
				maxHeight = height < maxHeight ? height : maxHeight;
			}
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
		}
	}

	/**
	 * Ignored during onLayout so child changes made there do not schedule a new pass; outside
	 * layout, it also lets makeAndAddView post again.
	 */
	@Override
	public void requestLayout() {
		if (!inLayout) {
			refreshPosted = false;
			super.requestLayout();
		}
	}

	/**
	 * Moves the data observer to the new adapter, takes its count and resets the row; passing the
	 * current adapter does nothing. The argument must be a ListAdapter or null.
	 */
	public void setAdapter(Adapter adapter) {
		ListAdapter adptr = (ListAdapter) adapter;
		if (this.adapter != adptr) {
			if (this.adapter != null) {
				this.adapter.unregisterDataSetObserver(dataSetObserver);
			}
			this.adapter = adptr;
			if (this.adapter != null) {
				this.adapter.registerDataSetObserver(dataSetObserver);
				itemCount = this.adapter.getCount();
			} else {
				itemCount = 0;
			}
			reset();
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClickListener(
			OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setSelection(int position) {
		setSelectionFromOffset(position, 0);
	}
}
