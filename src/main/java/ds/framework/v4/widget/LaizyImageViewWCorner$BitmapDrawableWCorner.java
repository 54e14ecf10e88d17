package ds.framework.v4.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Draws a bitmap clipped to a rounded rectangle, with an optional solid border ring behind it.
 */
public class LaizyImageViewWCorner$BitmapDrawableWCorner extends Drawable {
    
    protected LaizyImageViewWCorner$BitmapDrawableWCorner$BitmapWCornerState state;
    
    private int width;
    
    private int height;
    
    public LaizyImageViewWCorner$BitmapDrawableWCorner() {
    }
    
    public LaizyImageViewWCorner$BitmapDrawableWCorner(Bitmap bitmap, float cornerRadius, int borderWidth, int borderColor) {
        
        state = new LaizyImageViewWCorner$BitmapDrawableWCorner$BitmapWCornerState(this, bitmap, cornerRadius, borderWidth, borderColor);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }
    
    /**
     * Each layer of a TransitionDrawable is converted and placed into a new TransitionDrawable.
     * Any other drawable is converted directly, and null is returned as is.
     */
    public static Drawable wrapDrawable(Drawable drawable, float cornerRadius, int borderWidth, int borderColor) {
        if (drawable != null) {
            if (drawable instanceof TransitionDrawable) {
                TransitionDrawable td = (TransitionDrawable) drawable;
                int num = td.getNumberOfLayers();
                Drawable[] drawableList = new Drawable[num];
                for (int x = 0; x < num; x++) {
                    Drawable toCornerDrawable = toCornerDrawable(td.getDrawable(x), cornerRadius, borderWidth, borderColor);
                    drawableList[x] = toCornerDrawable;
                }
                drawable = new TransitionDrawable(drawableList);
            } else {
                drawable = toCornerDrawable(drawable, cornerRadius, borderWidth, borderColor);
            }
        }
        return drawable;
    }
    
    /**
     * A BitmapDrawable reuses its bitmap and a ColorDrawable is returned unchanged. Anything else
     * is drawn at its intrinsic size into a new ARGB_8888 bitmap.
     */
    private static Drawable toCornerDrawable(Drawable drawable, float cornerRadius, int borderWidth, int borderColor) {
        if (drawable instanceof BitmapDrawable) {
            drawable = new LaizyImageViewWCorner$BitmapDrawableWCorner(((BitmapDrawable) drawable).getBitmap(), cornerRadius, borderWidth, borderColor);
        } else if (!(drawable instanceof ColorDrawable)) {
            Bitmap bitmap = null;
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            drawable = new LaizyImageViewWCorner$BitmapDrawableWCorner(bitmap, cornerRadius, borderWidth, borderColor);
        }
        return drawable;
    }
    
    public final void applyMatrix(Matrix matrix, boolean applyToScrRect) {
        // Both rectangles are derived from the current bounds, the inner one inset by the border width.
        Rect bounds = getBounds();
        state.outerRect = new RectF(bounds);
        if (applyToScrRect) {
            matrix.mapRect(state.outerRect);
        }
        // Each side is inset by the border width. Bounds of 0,0,100,100 with a border of 4 give
        // 4,4,96,96.
        state.innerRect = new RectF(bounds.left + state.borderWidth, bounds.top + state.borderWidth, bounds.right
                - state.borderWidth, bounds.bottom - state.borderWidth);
        
        // The shader matrix places the bitmap inside the bounds. The shapes themselves are set by
        // the rects above.
        state.shader.setLocalMatrix(matrix);
    }
    
    @Override
    public void draw(Canvas canvas) {
        // The border is drawn first, and the fill then covers all of it except the ring.
        if (state.borderWidth > 0) {
            canvas.drawRoundRect(state.outerRect, state.cornerRadius, state.cornerRadius, state.borderPaint);
        }
        // The inner radius shrinks by the border width so both curves stay concentric, for example
        // radius 10 with border 4 gives 6. It stops at 0 when the border is wider than the radius.
        canvas.drawRoundRect(state.innerRect, Math.max(state.cornerRadius - state.borderWidth,0), Math.max(state.cornerRadius - state.borderWidth,0), state.fillPaint);
    }
    
    @Override
    public final ConstantState getConstantState() {
        return state;
    }
    
    @Override
    public int getIntrinsicHeight() {
        return height;
    }
    
    @Override
    public int getIntrinsicWidth() {
        return width;
    }
    
    @Override
    public int getOpacity() {
        // Translucent because the corners outside the rounded shape stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
    
    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Resets the inner rect to the full bounds. applyMatrix later replaces it with the inset
        // rect.
        state.innerRect = new RectF(bounds);
    }
    
    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter apply only to the bitmap fill, not to the border.
        state.fillPaint.setAlpha(alpha);
    }
    
    @Override
    public void setColorFilter(ColorFilter cf) {
        state.fillPaint.setColorFilter(cf);
    }
}
