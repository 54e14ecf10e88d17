package ds.framework.v4.template;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.widget.DSAdapterInterface;
import ds.framework.v4.widget.LaizyImageFlipAnimationLayout;
import ds.framework.v4.widget.LaizyImageView;

/**
 * Binds values to the views under a root view. Id 0 is the root itself; ids that are not found
 * are skipped.
 *
 * Type codes: 2 text from a string resource, 4 html text, 5 text colour, 11 background colour,
 * 20 drawable resource, 22 lazy image, 30 gone when true, 31 invisible when true, 32 visible only
 * when true, 45 adapter, 100 click opens the Transport for a result, 101 item click opens the
 * Transport's route with the item's arguments (getItem2) of the Transport's adapter, 107 click
 * opens the Transport without a result, 200 click listener, 204 item click listener, 500
 * activated. A boolean value may also be any object, true when it is not null.
 */
public class Template {
	private final ActivityInterface activity;
	private View view;

	public Template(ActivityInterface activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public View findView(int id) {
		return id == 0 || view == null ? view : view.findViewById(id);
	}

	public ActivityInterface getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity.getContext();
	}

	/**
	 * Click listeners, lazy images and adapters are bound as such; anything else is shown as
	 * text.
	 */
	public void bindValue(int id, Object value) {
		View view = findView(id);
		if (value instanceof View.OnClickListener)
			applyToView(view, value, 200);
		else if (value instanceof LaizyImageView.LaizyImageViewInfo)
			applyToView(view, value, 22);
		else if (value instanceof Adapter)
			applyToView(view, value, 45);
		else if (view != null)
			((TextView) view).setText(value == null || value instanceof CharSequence ? (CharSequence) value : String.valueOf(value));
	}

	public void bindValueTyped(int id, Object value, int code) {
		applyToView(findView(id), value, code);
	}

	/**
	 * As bindValueTyped; a label that is not empty becomes the view's content description.
	 */
	public void bindValueLabeled(int id, Object value, int code, String label) {
		View view = findView(id);
		applyToView(view, value, code);
		if (view != null && label.length() > 0)
			view.setContentDescription(label);
	}

	public void setOnClickListener(int id, View.OnClickListener listener) {
		applyToView(findView(id), listener, 200);
	}

	public void applyToView(View view, final Object value, final int code) {
		if (view == null)
			return;
		boolean on = value instanceof Boolean ? (Boolean) value : value != null;
		switch (code) {
		case 2:
			((TextView) view).setText((Integer) value == 0 ? null : view.getContext().getText((Integer) value));
			break;
		case 4:
			((TextView) view).setText(value == null ? null : Html.fromHtml((String) value));
			break;
		case 5:
			((TextView) view).setTextColor((Integer) value);
			break;
		case 11:
			view.setBackgroundColor((Integer) value);
			break;
		case 20:
			((ImageView) view).setImageResource((Integer) value);
			break;
		case 22:
			if (view instanceof LaizyImageFlipAnimationLayout)
				((LaizyImageFlipAnimationLayout) view).setImageInfo((LaizyImageView.LaizyImageViewInfo) value);
			else
				((LaizyImageView) view).setImageInfo((LaizyImageView.LaizyImageViewInfo) value);
			break;
		case 30:
			view.setVisibility(on ? View.GONE : View.VISIBLE);
			break;
		case 31:
			view.setVisibility(on ? View.INVISIBLE : View.VISIBLE);
			break;
		case 32:
			view.setVisibility(on ? View.VISIBLE : View.GONE);
			break;
		case 45:
			((AdapterView) view).setAdapter((Adapter) value);
			break;
		case 100:
		case 107:
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open((Transport) value, ((Transport) value).data, code);
				}
			});
			break;
		case 101:
			final DSAdapterInterface adapter = (DSAdapterInterface) ((Transport) value).data;
			AdapterView adapterView = (AdapterView) view;
			// A view without an adapter shows the Transport's.
			if (adapterView.getAdapter() == null)
				adapterView.setAdapter(adapter);
			adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if (parent instanceof ListView)
						position -= ((ListView) parent).getHeaderViewsCount();
					open((Transport) value, adapter.getItem2(position), code);
				}
			});
			break;
		case 200:
			view.setOnClickListener((View.OnClickListener) value);
			break;
		case 204:
			((AdapterView) view).setOnItemClickListener((AdapterView.OnItemClickListener) value);
			break;
		case 500:
			view.setActivated(on);
			break;
		}
	}

	/**
	 * Opens the Transport's activity class or route with data: an array as the arguments, anything
	 * else as the one argument.
	 */
	private void open(Transport transport, Object data, int code) {
		Object destination = transport.activityClass != null ? transport.activityClass : transport.activityKey;
		Object[] arguments = data instanceof Object[] ? (Object[]) data : new Object[] { data };
		if (code == 107)
			activity.sendWithArgs(destination, arguments);
		else
			activity.callWithArgs(destination, arguments);
	}
}
