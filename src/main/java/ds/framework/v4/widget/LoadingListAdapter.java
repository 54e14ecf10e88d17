/*
 * Abstract TemplateListAdapter over ContentValues items, constructed with null and 0.
 */
package ds.framework.v4.widget;

import android.content.ContentValues;

public abstract class LoadingListAdapter extends TemplateListAdapter<ContentValues> {

	protected LoadingListAdapter() {
		super(null, 0);
	}

}
