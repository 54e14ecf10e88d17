/*
 * An image cell whose name and image URL come from the constructor or a list entry. Its loader
 * succeeds at once, so load() leads straight to bind(). bind() shows the remote image, or a
 * default drawable taken from config when there is no URL.
 */
package com.lorvatra.shopdash;

import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.io.ImageLoader;
import ds.framework.v4.widget.LaizyImageView;

import org.json.JSONObject;

public class AbsCellImage extends AbsCell {

    protected String imageUrl;
    protected String name;
    protected int defaultDrawable;

    public AbsCellImage(){
        super();
    }

    public AbsCellImage(JSONObject c, String name, String imageUrl) {
        // Order 0 and the fixed cell_image layout.
        super(c, 0, R.layout.cell_image);
        this.imageUrl = imageUrl;
        this.name = name;
    }

    public AbsCellImage(JSONObject c, int order, int layoutId, CursorListEntry le) {
        super(c, order, layoutId);
        if(le != null){
            this.imageUrl = le.getString("image_url");
            this.name = le.getString("name");
            // A size of 1 makes a wide cell spanning two columns; any other size spans one.
            span = le.getInteger("size").intValue() == 1 ? 2 : 1;
        }
    }



    @Override
    public void bind() {
        this.template.bindValue(R.id.name, this.name);
        // Resolved on the first bind and kept. One-column cells read default_cell_drawable, wider
        // ones default_cell_wide_drawable, and both fall back to R.drawable.default_image.
        if(defaultDrawable == 0){
            this.defaultDrawable = this.config.optInt((this.span == 1) ? "default_cell_drawable" : "default_cell_wide_drawable", R.drawable.default_image);
        }

        if(imageUrl != null){
            // The default drawable travels with the image info; image_size defaults to big.
            this.template.bindValue(R.id.image, new LaizyImageView.LaizyImageViewInfo(new ImageLoader.ImageInfo(this.config.optString("image_size", "big"), this.imageUrl), this.defaultDrawable));
        } else {
            this.template.bindValueTyped(R.id.image, this.defaultDrawable, 20);
        }
    }

    @Override
    public final AbsAsyncData createLoader() {
        return new AbsAsyncData() {
            @Override
            protected final AbsAsyncData.LoaderThread createLoaderThread() {
                return new AbsAsyncData.LoaderThread() {
                    @Override
                    protected final boolean load(Thread t) {
                        // Nothing to load: the load always succeeds.
                        return true;
                    }
                };
            }
        };
    }

    @Override
    public AbsCell copy (){
        // Adds the image fields, including a default drawable that is already resolved, to what
        // the base copy carries.
        AbsCellImage ret = (AbsCellImage)super.copy();
        ret.imageUrl = this.imageUrl;
        ret.name = this.name;
        ret.defaultDrawable = this.defaultDrawable;
        return ret;
    }
}
