/*
 * A grid cell that owns one inflated view and an optional async loader whose successful completion
 * calls bind(). The view is sized from the screen width, the column count and the cell's span.
 * createView builds the Template that bind() writes into, so the view must exist before load()
 * completes. copy() yields a fresh, unbound instance that shares config, order and layout.
 */
package com.lorvatra.shopdash;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v4.app.DSActivity;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.template.Template;
import ds.framework.v4.widget.WrapLayout;

import org.json.JSONObject;

public abstract class AbsCell implements AbsAsyncData.OnDataLoadListener{
    protected View view;
    /**
     * Number of columns the cell covers; AbsCellFragment wraps rows on it.
     */
    protected int span = 1;
    protected int width;
    protected int height;
    protected int order;
    protected Template template;
    protected JSONObject config;
    private int layoutId;
    /**
     * 0 means the column count comes from R.integer.columns.
     */
    protected int minColumns = 0;
    /**
     * Picks the number of gaps in the width formula: columnCount + 1 when true, columnCount - 1
     * when false.
     */
    protected boolean hasGap = false;

    private AbsAsyncData loader;

    public AbsCell(){

    }

    public AbsCell(JSONObject config, int order, int layoutId) {
        this.config = config;
        this.order = order;
        this.layoutId = layoutId;
    }

    public AbsCell copy (){
        try{
            // Needs a public no-argument constructor in the subclass, and any failure makes copy
            // return null. This method carries no view, template, loader, span or size.
            AbsCell ret = (AbsCell)this.getClass().newInstance();
            ret.config = this.config;
            ret.order = this.order;
            ret.layoutId = this.layoutId;
            return ret;
        } catch(Throwable t){
            // the subclass could not be instantiated
        }
        return null;
    }

    public View createView(DSActivity activity, int leftPosition, ViewGroup parent){

        // The view is built once; later calls return it as is and ignore the new position and
        // parent.
        if(view != null){
            return view;
        }

        final int columnCount;

        final Resources res = activity.getResources();
        final float magic = ds.framework.v4.Global.getScreenWidth();
        final float spacing;

        if(minColumns == 0){
            columnCount = res.getInteger(R.integer.columns);
        }else{
            columnCount = minColumns;
        }

        spacing = res.getDimension(R.dimen.cell_spacing);
        final int znak = hasGap ? 1 : -1;
        // Example: width 1080, four columns, spacing 8, no gap gives (1080 - 3*8) / 4 = 264.
        final int columnWidth = (int)((magic - ((columnCount + znak) * spacing)) / columnCount);

        view = activity.inflate(layoutId, parent);
        template = new Template(activity, view);

        //prepare the layout
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A cell spanning two of those columns is 2*264 + 8 = 536 wide, covering the gap between
        // them.
        params.width = width = (span * columnWidth) + (int)((span - 1) * spacing);
        params.height = height =  columnWidth + (int)res.getDimension(R.dimen.cell_extra_height);
        // -1 means no position; otherwise a cell ending at or past the last column gets no right
        // margin.
        if(leftPosition != -1 && params instanceof WrapLayout.LayoutParams){
            ((WrapLayout.LayoutParams)params).bottomMargin = (int)spacing;
            ((WrapLayout.LayoutParams)params).rightMargin = ( (leftPosition + span) >= columnCount ? 0 : (int)spacing);
        }

        return view;
    }

    public final void setMinColumns(int minColumns) {
        this.minColumns = minColumns;
    }

    @Override
    public final void onLoading(int key) {

    }

    @Override
    public final void onError(int key) {

    }

    @Override
    public final void onUnchanged(AbsAsyncData data, int key) {

    }

    /**
     * Only a successful load binds; the loading, error and unchanged callbacks do nothing.
     */
    @Override
    public final void onLoaded(AbsAsyncData data, int key) {
        bind();
    }

    public abstract void bind();

    public abstract AbsAsyncData createLoader();

    public final int getSpan() {
        return span;
    }

    public final void setSpan(int span) {
        this.span = span;
    }


    /**
     * The loader is created lazily and reused. A request is skipped while one is running, and a
     * null loader means nothing is loaded.
     */
    public final void load(){
        if(this.loader == null){
            this.loader = createLoader();
        }

        if(this.loader != null && !this.loader.isLoading()){
            this.loader.request(this, -1);
        }
    }

    /**
     * Delegates to copy, so the result can be null and Object.clone is never used.
     */
    @Override
    public Object clone(){
        return this.copy();
    }



}
