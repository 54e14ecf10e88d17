package com.lorvatra.shopdash.module.collection;

import android.view.View;
import android.view.ViewGroup;

import com.lorvatra.shopdash.AbsCellImage;

import ds.framework.v4.app.DSActivity;

import org.json.JSONObject;

/**
 * Header image cell spanning two columns, matching the two slots the item adapter reserves.
 */
public class CollectionCellImage extends AbsCellImage {
    public CollectionCellImage(JSONObject definition, String imageName, String imageUrl) {
        super(definition, imageName, imageUrl);
        this.span = 2;
        this.hasGap = true;
    }

    @Override
    public final View createView(DSActivity activity, int position, ViewGroup parent) {
        // the view is reused, so detach it from a previous, other parent first; in its own parent
        // it keeps its place
        if (this.view != null && this.view.getParent() != parent) {
            // removeViewInLayout detaches without requesting a new layout of the old parent.
            ViewGroup oldParent = (ViewGroup) this.view.getParent();
            if (oldParent != null) {
                oldParent.removeViewInLayout(this.view);
            }
        }
        return super.createView(activity, position, parent);
    }
}
