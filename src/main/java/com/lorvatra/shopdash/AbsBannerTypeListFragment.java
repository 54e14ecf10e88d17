/*
 * Sizes banner grid cells once per fragment. On the first module load it reads the column count
 * from GridHelper and derives a column width and cell height from the screen width. refreshEmpty
 * later gives the grid view the same reduced column count.
 */
package com.lorvatra.shopdash;

import android.content.res.Resources;
import android.widget.GridView;

public abstract class AbsBannerTypeListFragment extends AbsShopdashFragment {

    protected GridHelper gridHelper;
    public int columnWidth;
    public int cellHeight;

    @Override
    public final void loadModule() {
        super.loadModule();
        // columnWidth stays 0 until this first pass, so later loads skip the sizing; refreshEmpty
        // reads gridHelper, which is assigned only here.
        if(this.columnWidth == 0 && this.module != null){
            this.gridHelper = GridHelper.getInstance();
            this.gridHelper.loadColumnCount(getContext());
            final Resources res =  this.getResources();
            final float spacing = res.getDimension(R.dimen.banner_spacing);
            // One column fewer than GridHelper reports, matching what refreshEmpty sets on the
            // GridView.
            final int columnCount = (gridHelper.columnCount - 1);
            // Example: screen 1080, three columns, spacing 12 gives (1080 - 2*12) / 3 = 352.
            this.columnWidth = (int)(((float) ds.framework.v4.Global.getScreenWidth() - ((columnCount - 1) * spacing)) / columnCount);
            // Half the column width plus the extra height shared across columns, e.g. 352/2 + 30/3
            // = 186.
            this.cellHeight = this.columnWidth / 2 + (int)res.getDimension(R.dimen.cell_extra_height) / columnCount;

        }
    }

    @Override
    public int getHeaderLayout() {
        return R.id.layout_list_header;
    }


    @Override
    public void refreshEmpty() {
        super.refreshEmpty();
        ((GridView)this.listView).setNumColumns(this.gridHelper.columnCount - 1);
    }

}
