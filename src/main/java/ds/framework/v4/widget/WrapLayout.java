/*
 * Lays children out in wrapping rows through one shared pass, arrange, so measuring and layout
 * agree on where each row breaks. onMeasure measures every child that is not gone, runs arrange
 * without placing anything to learn the width and height used, and resolves those against the
 * specs with padding added. onLayout runs arrange again over the width it was given, this time
 * placing each child. The LayoutParams overrides give every child margin params, which arrange
 * casts to.
 */
package ds.framework.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, with their margins, and starts a new row when the next
 * child does not fit the width. A row is as high as its highest child.
 */
public class WrapLayout extends ViewGroup {

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	public WrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		// With no width limit every child stays on the first row; otherwise the limit is the
		// content width inside the padding.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int[] size = arrange(maxWidth, false);
		setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/**
	 * Places the measured children in rows within maxWidth, laying them out if layout is true.
	 * Returns the width and height used.
	 */
	private int[] arrange(int maxWidth, boolean layout) {
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			int childWidth = params.leftMargin + child.getMeasuredWidth() + params.rightMargin;
			// The x > 0 test keeps a child wider than the limit on a row of its own instead of
			// breaking before it onto an empty row. Example: limit 100, widths with margins 60
			// then 50: the second gives 110 > 100, so it starts a second row at y equal to the
			// first row's height.
			if (x > 0 && x + childWidth > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x + params.leftMargin;
				int top = getPaddingTop() + y + params.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += childWidth;
			width = Math.max(width, x);
			rowHeight = Math.max(rowHeight, params.topMargin + child.getMeasuredHeight() + params.bottomMargin);
		}
		// Height is the top of the last row plus that row's height; with no visible children this
		// is 0 by 0.
		return new int[] { width, y + rowHeight };
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Params failing this check are converted through generateLayoutParams when a child is added,
	 * which is what keeps the cast in arrange valid.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
