package ds.framework.v4.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Shared drawing state of a BitmapDrawableWCorner: the bitmap, its shader, the fill and border
 * paints, and the two rects that are drawn.
 */
public class LaizyImageViewWCorner$BitmapDrawableWCorner$BitmapWCornerState extends Drawable.ConstantState {
    
    RectF innerRect = new RectF();
    
    RectF outerRect = new RectF();
    
    float cornerRadius;
    
    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    
    Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    
    BitmapShader shader;
    
    Bitmap bitmap;
    
    int borderWidth;
    
    final LaizyImageViewWCorner$BitmapDrawableWCorner owner;
    
    private LaizyImageViewWCorner$BitmapDrawableWCorner$BitmapWCornerState(LaizyImageViewWCorner$BitmapDrawableWCorner owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
        // CLAMP repeats the edge pixels wherever the shape reaches past the bitmap, for example a
        // small image in CENTER mode.
        shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }
    
    public LaizyImageViewWCorner$BitmapDrawableWCorner$BitmapWCornerState(LaizyImageViewWCorner$BitmapDrawableWCorner owner, Bitmap bitmap, 
                                 float cornerRadius, int borderWidth, int borderColor) {
        this(owner, bitmap);
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;
        this.borderPaint.setColor(borderColor);
        // Only the fill paint draws through the shader. The border paint carries just the colour.
        this.fillPaint.setShader(shader);
    }
    
    @Override
    public int getChangingConfigurations() {
        return 0;
    }
    
    @Override
    public Drawable newDrawable() {
        return new LaizyImageViewWCorner$BitmapDrawableWCorner();
    }
    
}
