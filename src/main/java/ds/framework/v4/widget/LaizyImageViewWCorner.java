package ds.framework.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import ds.framework.v4.R$styleable;

/**
 * Image view that wraps each image it is given in a rounded-corner drawable and positions it
 * itself. The base view is always kept on FIT_XY, and the requested scale type is stored in
 * scaleType.
 */
public class LaizyImageViewWCorner extends LaizyImageView {
    
    
    /**
     * The scaleType attribute value is used as an index into this array, so the order must match
     * that attribute's values. Index 5 is CENTER.
     */
    private static final ScaleType[] scaleTypes = new ScaleType[] { ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
            ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE };
    
    private ScaleType scaleType;
    
    /**
     * Stays false until the first setFrame. Before that the view size is unknown, so
     * updateImageMatrix does nothing.
     */
    private boolean laidOut;
    
    private Matrix drawMatrix = new Matrix();
    
    final RectF srcRect = new RectF();
    
    final RectF dstRect = new RectF();
    
    private int borderColor;
    
    private int borderWidth;
    
    private float cornerRadius;
    
    public LaizyImageViewWCorner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public LaizyImageViewWCorner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R$styleable.ImageViewExtras, defStyle, 0);
        
        // The default of 5 selects CENTER. A negative value leaves the scale type unset.
        int index = typedArray.getInt(R$styleable.ImageViewExtras_scaleType, 5);
        if (index >= 0) {
            setScaleType(scaleTypes[index]);
        }
        
        cornerRadius = typedArray.getDimensionPixelSize(R$styleable.ImageViewExtras_cornerRadius, 0);
        
        borderWidth = typedArray.getDimensionPixelSize(R$styleable.ImageViewExtras_borderWidth, 0);
        
        borderColor = typedArray.getColor(R$styleable.ImageViewExtras_borderColor, android.graphics.Color.TRANSPARENT);
        
        typedArray.recycle();
    }
    
    /**
     * Fits the rounded bitmap into the padded view area according to the current scale type.
     * Only runs once the view has been laid out.
     */
    private void updateImageMatrix() {
        LaizyImageViewWCorner$BitmapDrawableWCorner bitmap = (LaizyImageViewWCorner$BitmapDrawableWCorner) getDrawable();
        
        if ((bitmap != null) && (laidOut)) {
            int intrinsicWidth = bitmap.getIntrinsicWidth();
            int intrinsicHeight = bitmap.getIntrinsicHeight();
            
            int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
            
            // Bounds cover the padded content area. The matrix moves the bitmap shader inside this
            // area and does not move the shape.
            bitmap.setBounds(0, 0, vwidth, vheight);
            
            // Resets to identity. FIT_XY and images without a positive intrinsic size are applied
            // with this unchanged matrix.
            drawMatrix.set(null);
            
            if ((intrinsicWidth > 0) && (intrinsicHeight > 0) && (ScaleType.FIT_XY != scaleType)) {
                
                if (ScaleType.CENTER == scaleType) {
                    drawMatrix.setTranslate(0.5f * (vwidth - intrinsicWidth), 0.5f * (vheight - intrinsicHeight));
                    // false keeps the rounded shape filling the view, so the bitmap is cut off at
                    // the shape's edge.
                    bitmap.applyMatrix(drawMatrix, false);
                } else {
                    
                    if (ScaleType.CENTER_CROP == scaleType) {
                        float scale, dx = 0, dy = 0;
                        
                        // Compares aspect ratios without dividing. A 200x100 image in a 100x100
                        // view scales by height to 1.0, and dx = (100 - 200) / 2 = -50, so 50 px
                        // is cropped on each side.
                        if (intrinsicWidth * vheight > vwidth * intrinsicHeight) {
                            scale = (float) vheight / intrinsicHeight;
                            dx = (vwidth - scale * intrinsicWidth) * 0.5f;
                        } else {
                            scale = (float) vwidth / intrinsicWidth;
                            dy = (vheight - scale * intrinsicHeight) * 0.5f;
                        }
                        
                        drawMatrix.setScale(scale, scale);
                        drawMatrix.postTranslate(dx, dy);
                        
                        bitmap.applyMatrix(drawMatrix, false);
                        
                    } else {
                        if (ScaleType.CENTER_INSIDE == scaleType) {
                            float scale, dx, dy;
                            
                            // Images that already fit are never upscaled. A 50x50 image in a
                            // 100x100 view keeps scale 1 and is offset by 25 on both axes.
                            if ((intrinsicWidth <= vwidth) && (intrinsicHeight <= vheight)) {
                                scale = 1.0f;
                            } else {
                                scale = Math.min((float) vwidth / intrinsicWidth, (float) vheight / intrinsicHeight);
                            }
                            
                            dx = (vwidth - scale * intrinsicWidth) * 0.5f;
                            dy = (vheight - scale * intrinsicHeight) * 0.5f;
                            
                            drawMatrix.setScale(scale, scale);
                            drawMatrix.postTranslate(dx, dy);
                            
                            // true maps the outer border rect through the matrix, so the border
                            // follows the displayed image instead of the view.
                            bitmap.applyMatrix(drawMatrix, true);
                            
                        } else {
                            if (ScaleType.FIT_CENTER == scaleType) {
                                srcRect.set(0, 0, intrinsicWidth, intrinsicHeight);
                                dstRect.set(0, 0, vwidth, vheight);
                                drawMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
                                
                                bitmap.applyMatrix(drawMatrix, true);
                                
                            } else {
                                if (ScaleType.FIT_END == scaleType) {
                                    srcRect.set(0, 0, intrinsicWidth, intrinsicHeight);
                                    dstRect.set(0, 0, vwidth, vheight);
                                    drawMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.END);
                                    
                                    bitmap.applyMatrix(drawMatrix, true);
                                    
                                } else {
                                    if (ScaleType.FIT_START == scaleType) {
                                        srcRect.set(0, 0, intrinsicWidth, intrinsicHeight);
                                        dstRect.set(0, 0, vwidth, vheight);
                                        drawMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.START);
                                        
                                        bitmap.applyMatrix(drawMatrix, true);
                                        
                                    } else {
                                        if (ScaleType.MATRIX == scaleType) {
                                            // MATRIX uses the view's own image matrix unchanged.
                                            bitmap.applyMatrix(getImageMatrix(), true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                bitmap.applyMatrix(drawMatrix, false);
            }
            
            requestLayout();
            invalidate();
        }
    }
    
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The size is marked as known before the matrix is recomputed.
        laidOut = true;
        updateImageMatrix();
        
        return changed;
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            super.setImageDrawable(new LaizyImageViewWCorner$BitmapDrawableWCorner(bm, cornerRadius, borderWidth, borderColor));
        } else {
            // A null bitmap cancels any pending load and clears the image.
            cancelLoading();
            super.setImageDrawable(null);
        }
        updateImageMatrix();
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable((drawable != null) ? LaizyImageViewWCorner$BitmapDrawableWCorner.wrapDrawable(drawable, cornerRadius, borderWidth, borderColor) : drawable);
        updateImageMatrix();
    }
    
    @Override
    public void setImageResource(int resId) {
        // Routed through setImageDrawable so resource images get rounded corners as well.
        setImageDrawable(getContext().getResources().getDrawable(resId));
    }
    
    @Override
    public void setImageURI(Uri uri) {
        // The base view loads the URI first. The loaded drawable is then set again so it gets
        // wrapped.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }
    
    @Override
    public void setScaleType(ScaleType scaleType) {
        // FIT_XY keeps the base view from applying its own matrix. All positioning happens in
        // updateImageMatrix.
        super.setScaleType(ScaleType.FIT_XY);
        
        // Without a wrapped drawable, the value is only stored. It takes effect on the next
        // updateImageMatrix.
        if (getDrawable() instanceof LaizyImageViewWCorner$BitmapDrawableWCorner) {
            
            if (this.scaleType != scaleType) {
                this.scaleType = scaleType;
                setWillNotCacheDrawing(true);
                updateImageMatrix();
            }
        } else
            this.scaleType = scaleType;
        
    }
}
