/*
 * Places its cells in the root view row by row. It tracks the current column and starts a new row
 * when a cell's span would pass R.integer.columns. onReset empties the cell list.
 */
package com.lorvatra.shopdash;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class AbsCellFragment extends AbsShopdashFragment {

    protected final ArrayList<AbsCell> cells = new ArrayList<>();
    protected boolean dirty;

    @Override
    public void refreshEmpty() {
        super.refreshEmpty();
        // A dirty flag clears the root so the cached cell views are added again in list order.
        if(dirty){
            ((ViewGroup) this.rootView).removeAllViewsInLayout();
            this.dirty = false;
        }

        int column = 0;
        int maxColumns = this.getResources().getInteger(R.integer.columns);
        View view;
        for(AbsCell cell : cells){
            // Example with four columns: spans 2, 2, 2 put the third cell back at column 0.
            if(cell.getSpan() + column > maxColumns){
                column = 0;
            }
            view = cell.createView(this.getActivityInterface(), column, (ViewGroup) this.rootView);
            // createView returns a cached view that may already be attached, and adding a view
            // that has a parent throws.
            if(view.getParent() == null){
                ((ViewGroup) this.rootView).addView(view);
            }
            column += cell.getSpan();
        }
    }

    @Override
    public final void onReset() {
        super.onReset();
        this.cells.clear();
    }
}
