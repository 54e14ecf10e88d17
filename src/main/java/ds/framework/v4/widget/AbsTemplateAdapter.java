/*
 * Base list adapter that inflates rows through the activity and binds them through one shared
 * Template. getView takes the recycled row or inflates a new one tagged with its layout id. It
 * then points the template at that row and calls the subclass's bindView with the item cast to T.
 * bindView therefore works on whichever row the template was last set to.
 */
package ds.framework.v4.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.common.Common;
import ds.framework.v4.template.Template;

public abstract class AbsTemplateAdapter<T> extends BaseAdapter implements
        DSAdapterInterface {
    
    public ActivityInterface activity;
    
    private Integer layoutId;
    
    protected Template template;
    
    public AbsTemplateAdapter(ActivityInterface activity,
            int layoutId) {
        super();
        this.activity = activity;
        this.layoutId = layoutId;
        this.template = new Template(this.activity, null);
    }
    
    protected View createView(int layoutId, final ViewGroup root) {
        View view = activity.inflate(layoutId, root);
        // The tag lets obtainView recognise rows from this layout. layoutId is an Integer, so
        // equals matches it against the boxed tag.
        view.setTag(layoutId);
        return view;
    }
    
    // Reuses convertView only when it was created from the same layout
    protected final View obtainView(View convertView, final ViewGroup root) {
    	final View view;
    	if (convertView == null || layoutId.equals(convertView.getTag())) {
    		view = convertView;
    	} else {
    		view = null;
    		// A row from another layout is not reused. If it is a ViewGroup it is handed to
    		// Common.recycleViews, and a new row is inflated below.
    		if (convertView instanceof ViewGroup)
    			Common.recycleViews((ViewGroup) convertView);
    	}
    	return view == null ? createView(layoutId, root) : view;
    }
    
    public abstract Object getItem2(int position);
    
    protected abstract void bindView(T t, final int position);
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = obtainView(convertView, parent);
        template.setView(view);
        // The cast to T is unchecked, so an item of the wrong type fails with ClassCastException
        // at the bindView call.
        bindView((T) this.getItem(position), position);
        return view;
    }
    
}
