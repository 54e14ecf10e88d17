/*
 * Shows an image clipped to a rounded rectangle with an optional solid border, and places the
 * image for the requested scale type itself. Every image set on the view, whether bitmap,
 * resource, URI or drawable, is converted by wrapDrawable into a BitmapDrawableWCorner. ImageView
 * itself is kept at FIT_XY, so it only stretches the drawable to the content area.
 * updateImageMatrix then sets the drawable's bounds and builds a matrix that moves the bitmap
 * shader and, for some scale types, the clip shape too. It does nothing until setFrame has run
 * once, and it runs again after each new image, scale type or frame.
 */
package ds.framework.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import ds.framework.v4.R;

public class LaizyImageViewWCorner extends LaizyImageView {
    
    
    /**
     * The order matches the integers read from the scaleType attribute, so index 5, the
     * constructor's default, is CENTER and index 6 is CENTER_CROP.
     */
    private static final ScaleType[] scaleTypes = new ScaleType[] { ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
            ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE };
    
    /**
     * The scale type asked for by callers and attributes. The ImageView superclass always holds
     * FIT_XY.
     */
    private ScaleType scaleType;
    
    /**
     * Becomes true on the first setFrame. Until then the view size is unknown, and
     * updateImageMatrix skips its work.
     */
    private boolean laidOut;
    
    /**
     * Reused on every update and reset to identity before each scale type builds it.
     */
    private Matrix drawMatrix = new Matrix();
    
    /**
     * Scratch rects for setRectToRect in the FIT_START, FIT_CENTER and FIT_END cases.
     */
    final RectF srcRect = new RectF();
    
    final RectF dstRect = new RectF();
    
    /**
     * The border colour, border width and corner radius are read once in the constructor and
     * passed to each new corner drawable. A drawable keeps the values it was built with.
     */
    private int borderColor;
    
    private int borderWidth;
    
    private float cornerRadius;
    
    public LaizyImageViewWCorner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public LaizyImageViewWCorner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewExtras, defStyle, 0);
        
        // Without the attribute the index defaults to 5, which is CENTER in scaleTypes. Only a
        // negative value skips setScaleType.
        int index = typedArray.getInt(R.styleable.ImageViewExtras_scaleType, 5);
        if (index >= 0) {
            setScaleType(scaleTypes[index]);
        }
        
        // getDimensionPixelSize rounds the dimension to whole pixels before it is stored as a
        // float.
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.ImageViewExtras_cornerRadius, 0);
        
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.ImageViewExtras_borderWidth, 0);
        
        borderColor = typedArray.getColor(R.styleable.ImageViewExtras_borderColor, android.graphics.Color.TRANSPARENT);
        
        // The TypedArray must be recycled after reading and can't be used afterwards.
        typedArray.recycle();
    }
    
    /**
     * Fits the rounded bitmap into the padded view area according to the current scale type.
     * Only runs once the view has been laid out.
     */
    private void updateImageMatrix() {
        // Anything that is not a corner drawable is left for ImageView to draw stretched. This
        // includes a ColorDrawable, or a drawable with no positive intrinsic size that
        // toCornerDrawable returned unwrapped.
        BitmapDrawableWCorner bitmap = getDrawable() instanceof BitmapDrawableWCorner ? (BitmapDrawableWCorner) getDrawable() : null;
        
        if ((bitmap != null) && (laidOut)) {
            int intrinsicWidth = bitmap.getIntrinsicWidth();
            int intrinsicHeight = bitmap.getIntrinsicHeight();
            
            // This is the content area inside the padding. For example, a width of 120 with
            // padding 10 on each side gives a vwidth of 100.
            int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
            
            // Bounds cover the padded content area. The matrix moves the bitmap shader inside this
            // area; it moves the shape only where applyMatrix is told to map the bitmap's rect.
            bitmap.setBounds(0, 0, vwidth, vheight);
            
            // Resetting to identity keeps the translation or scale from an earlier update from
            // adding up.
            drawMatrix.set(null);
            
            // FIT_XY and a missing intrinsic size both fall to the final else branch with an
            // identity matrix.
            if ((intrinsicWidth > 0) && (intrinsicHeight > 0) && (ScaleType.FIT_XY != scaleType)) {
                
                if (ScaleType.CENTER == scaleType) {
                    // CENTER moves the bitmap without scaling it. A 60x40 bitmap in a 100x100 area
                    // is translated by 20,30. The shape stays the full bounds, so a larger bitmap
                    // is cropped by it.
                    drawMatrix.setTranslate(0.5f * (vwidth - intrinsicWidth), 0.5f * (vheight - intrinsicHeight));
                    bitmap.applyMatrix(drawMatrix, false);
                } else {
                    
                    if (ScaleType.CENTER_CROP == scaleType) {
                        float scale, dx = 0, dy = 0;
                        
                        // Cross-multiplying compares the two aspect ratios without dividing. For a
                        // 200x100 bitmap in a 100x100 area, 20000 > 10000, so the scale is 1 and
                        // dx is -50. The middle 100 columns then show, and the rounded shape keeps
                        // the full view bounds.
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
                            
                            // CENTER_INSIDE never enlarges the image. A 200x100 bitmap in a
                            // 100x100 area gets scale min(0.5, 1) = 0.5, dx 0 and dy 25. Passing
                            // true shrinks the shape to 0,25,100,75, so the corners round the
                            // visible image rather than the view.
                            if ((intrinsicWidth <= vwidth) && (intrinsicHeight <= vheight)) {
                                scale = 1.0f;
                            } else {
                                scale = Math.min((float) vwidth / intrinsicWidth, (float) vheight / intrinsicHeight);
                            }
                            
                            dx = (vwidth - scale * intrinsicWidth) * 0.5f;
                            dy = (vheight - scale * intrinsicHeight) * 0.5f;
                            
                            drawMatrix.setScale(scale, scale);
                            drawMatrix.postTranslate(dx, dy);
                            
                            bitmap.applyMatrix(drawMatrix, true);
                            
                        } else {
                            if (ScaleType.FIT_CENTER == scaleType) {
                                // setRectToRect keeps the aspect ratio and aligns the image to the
                                // center, end or start. Mapping the bitmap's rect puts the rounded
                                // shape around the image only.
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
                                            // MATRIX takes the matrix ImageView holds from
                                            // setImageMatrix, and the shape follows the mapped
                                            // bitmap rect.
                                            bitmap.applyMatrix(getImageMatrix(), true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // With FIT_XY or no intrinsic size, the shader stays unscaled at the top left and
                // the shape fills the bounds.
                bitmap.applyMatrix(drawMatrix, false);
            }
            
            // Asks for a new layout pass and a redraw so the changed bounds and shader matrix
            // show.
            requestLayout();
            invalidate();
        }
    }
    
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // super runs first so getWidth and getHeight already report the new frame when the matrix
        // is computed.
        boolean changed = super.setFrame(l, t, r, b);
        laidOut = true;
        updateImageMatrix();
        
        return changed;
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            // Each bitmap gets a new drawable built with this view's corner settings.
            super.setImageDrawable(new BitmapDrawableWCorner(bm, cornerRadius, borderWidth, borderColor));
        } else {
            // A null bitmap calls cancelLoading from LaizyImageView before clearing the image.
            cancelLoading();
            super.setImageDrawable(null);
        }
        updateImageMatrix();
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Null is passed through unchanged. Anything else goes through wrapDrawable first.
        super.setImageDrawable((drawable != null) ? BitmapDrawableWCorner.wrapDrawable(drawable, cornerRadius, borderWidth, borderColor) : drawable);
        updateImageMatrix();
    }
    
    @Override
    public void setImageResource(int resId) {
        // Resolving the resource here sends it through the wrapping in setImageDrawable rather
        // than ImageView's own resource path.
        setImageDrawable(getContext().getResources().getDrawable(resId));
    }
    
    @Override
    public void setImageURI(Uri uri) {
        // ImageView loads the URI first, then the loaded drawable is set again so it is wrapped
        // and positioned.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }
    
    @Override
    public void setScaleType(ScaleType scaleType) {
        // ImageView is always set to FIT_XY so that it stretches the drawable to the content area,
        // while the drawable's matrix does the real positioning.
        super.setScaleType(ScaleType.FIT_XY);
        
        // Without a corner drawable only the field is recorded, and the next updateImageMatrix
        // uses it.
        if (getDrawable() instanceof BitmapDrawableWCorner) {
            
            if (this.scaleType != scaleType) {
                this.scaleType = scaleType;
                setWillNotCacheDrawing(true);
                updateImageMatrix();
            }
        } else
            this.scaleType = scaleType;
        
    }

    /**
     * Draws a bitmap through a BitmapShader inside a rounded rectangle, over a larger rounded
     * rectangle in the border colour when the border width is positive. The rects, paints and
     * shader live in the BitmapWCornerState.
     */
    public static class BitmapDrawableWCorner extends Drawable {
        
        protected BitmapWCornerState state;
        
        /**
         * The bitmap's size in pixels, reported as the intrinsic width and height.
         */
        private int width;
        
        private int height;
        
        public BitmapDrawableWCorner() {
        }
        
        public BitmapDrawableWCorner(Bitmap bitmap, float cornerRadius, int borderWidth, int borderColor) {
            
            state = new BitmapWCornerState(this, bitmap, cornerRadius, borderWidth, borderColor);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        
        /**
         * Each layer of a TransitionDrawable is converted, and a new TransitionDrawable is built
         * from the results. Any other drawable is converted alone, and null comes back as null.
         */
        public static Drawable wrapDrawable(Drawable drawable, float cornerRadius, int borderWidth, int borderColor) {
            if (drawable != null) {
                if (drawable instanceof TransitionDrawable) {
                    TransitionDrawable td = (TransitionDrawable) drawable;
                    int num = td.getNumberOfLayers();
                    Drawable[] drawableList = new Drawable[num];
                    for (int x = 0; x < num; x++) {
                        drawableList[x] = toCornerDrawable(td.getDrawable(x), cornerRadius, borderWidth, borderColor);
                    }
                    drawable = new TransitionDrawable(drawableList);
                } else {
                    drawable = toCornerDrawable(drawable, cornerRadius, borderWidth, borderColor);
                }
            }
            return drawable;
        }
        
        private static Drawable toCornerDrawable(Drawable drawable, float cornerRadius, int borderWidth, int borderColor) {
            // A BitmapDrawable's bitmap is reused, and a ColorDrawable is returned as is. Other
            // drawables with a positive intrinsic size are drawn once into a new ARGB_8888 bitmap
            // of that size, which also resets their bounds. Drawables without such a size are
            // returned unchanged.
            if (drawable instanceof BitmapDrawable) {
                drawable = new BitmapDrawableWCorner(((BitmapDrawable) drawable).getBitmap(), cornerRadius, borderWidth, borderColor);
            } else if (!(drawable instanceof ColorDrawable)) {
                Bitmap bitmap = null;
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    drawable = new BitmapDrawableWCorner(bitmap, cornerRadius, borderWidth, borderColor);
                }
            }
            return drawable;
        }
        
        public final void applyMatrix(Matrix matrix, boolean applyToScrRect) {
            // The outer rect is the current bounds, or with applyToScrRect the bitmap's own rect mapped
            // through the matrix, where the image shows. The inner one is inset by the border width.
            Rect bounds = getBounds();
            state.outerRect = applyToScrRect ? new RectF(0, 0, width, height) : new RectF(bounds);
            if (applyToScrRect) {
                matrix.mapRect(state.outerRect);
            }
            // Each side is inset by the border width. An outer rect of 0,0,100,100 with a border of
            // 4 gives 4,4,96,96.
            RectF outer = state.outerRect;
            state.innerRect = new RectF(outer.left + state.borderWidth, outer.top + state.borderWidth, outer.right
                    - state.borderWidth, outer.bottom - state.borderWidth);
            
            // The local matrix moves and scales the bitmap pixels inside the shape. CLAMP repeats
            // the edge pixels wherever the shape reaches past the bitmap, for example with CENTER
            // and a small bitmap.
            state.shader.setLocalMatrix(matrix);
        }
        
        @Override
        public void draw(Canvas canvas) {
            // The border goes down first, and the image drawn on top leaves only a ring of the
            // border width visible.
            if (state.borderWidth > 0) {
                canvas.drawRoundRect(state.outerRect, state.cornerRadius, state.cornerRadius, state.borderPaint);
            }
            // The inner radius is reduced so the inner curve follows the outer one. A radius of 10
            // with a border of 4 gives 6, and a radius of 3 with a border of 4 is clamped to 0.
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
            // Rounded corners leave transparent pixels, so the drawable always reports
            // TRANSLUCENT.
            return PixelFormat.TRANSLUCENT;
        }
        
        @Override
        public void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Until applyMatrix runs, the image fills the whole bounds and outerRect is left as it
            // was. This is why updateImageMatrix calls applyMatrix after setBounds.
            state.innerRect = new RectF(bounds);
        }
        
        @Override
        public void setAlpha(int alpha) {
            // Only the fill paint changes, so the border keeps its full colour and no filter.
            state.fillPaint.setAlpha(alpha);
        }
        
        @Override
        public void setColorFilter(ColorFilter cf) {
            state.fillPaint.setColorFilter(cf);
        }

        /**
         * Holds everything draw needs: both rects, the radius, the border width, the two paints
         * and the shader over the bitmap.
         */
        public static class BitmapWCornerState extends Drawable.ConstantState {
            
            RectF innerRect = new RectF();
            
            RectF outerRect = new RectF();
            
            float cornerRadius;
            
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            
            BitmapShader shader;
            
            Bitmap bitmap;
            
            int borderWidth;
            
            final BitmapDrawableWCorner owner;
            
            private BitmapWCornerState(BitmapDrawableWCorner owner, Bitmap bitmap) {
                this.owner = owner;
                this.bitmap = bitmap;
                // CLAMP extends edge pixels outside the bitmap instead of tiling it.
                shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            
            public BitmapWCornerState(BitmapDrawableWCorner owner, Bitmap bitmap, 
                                         float cornerRadius, int borderWidth, int borderColor) {
                this(owner, bitmap);
                this.cornerRadius = cornerRadius;
                this.borderWidth = borderWidth;
                this.borderPaint.setColor(borderColor);
                this.fillPaint.setShader(shader);
            }
            
            @Override
            public int getChangingConfigurations() {
                // Returns 0, meaning no configuration changes are reported.
                return 0;
            }
            
            @Override
            public Drawable newDrawable() {
                // The new drawable shares the bitmap and settings but gets its own state and
                // shader. Its shader has no local matrix until applyMatrix is called on it.
                return new BitmapDrawableWCorner(bitmap, cornerRadius, borderWidth, borderPaint.getColor());
            }
            
        }
    }
}
