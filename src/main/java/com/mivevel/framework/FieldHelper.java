/*
 * Binds one field, described by a JSON object, to a view in a Template. The field's type, "text"
 * by default, decides how the value is fetched and converted. Without an item, the literal "value"
 * from the JSON is used. With an item, the value comes from the item's key named by "data", which
 * defaults to data_index. After binding, a "resize" entry makes ImageViewResizer resize the same
 * view.
 */
package com.mivevel.framework;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import ds.framework.v4.common.Encode;
import ds.framework.v4.data.BasicCursorEntry;
import ds.framework.v4.io.ImageLoader;
import ds.framework.v4.template.Template;
import ds.framework.v4.widget.ImageViewResizer;
import ds.framework.v4.widget.LaizyImageView;
import ds.framework.v4.widget.LinkWithoutScrollingMovementMethod;

import org.json.JSONObject;

public class FieldHelper {
	public static void applyField(Template t, String data_index, JSONObject field, BasicCursorEntry item) {
		String type = field.optString("type", "text");
		// Custom fields bind nothing and also skip the resize step.
		if ("custom".equals(type))
			return;

		String data_key = field.optString("data", data_index);
		// A missing view_id falls back to 0.
		int view_id = field.optInt("view_id", 0);
		View view = t.findView(view_id);

		if ("text".equals(type)) {
			t.bindValue(view_id, item == null ? field.optString("value") : item.getString(data_key));
		}

		else if ("html".equals(type)) {
			// The view must be a TextView, or the cast below throws ClassCastException.
			t.bindValueTyped(view_id, item == null ? field.optString("value") : item.getString(data_key), 4);
			((TextView) view).setMovementMethod(LinkWithoutScrollingMovementMethod.getInstance());
		}

		else if ("image_laizy".equals(type)) {
			String image_url = item == null ? field.optString("value") : item.getString(data_key);
			// With an item, its "backup" key is tried when the URL is null, or when it is empty
			// and the field has "backup".
			if (item != null && (image_url == null || (image_url.length() == 0 && field.has("backup")))) {
				image_url = item.getString(field.optString("backup", null));
			}
			LaizyImageView.LaizyImageViewInfo info = new LaizyImageView.LaizyImageViewInfo(
					new ImageLoader.ImageInfo(
							field.optString("size"),
							image_url),
							field.optInt("default_drawable", R.drawable.image_placeholder)
					);
			t.bindValue(view_id, info);
		}

		else if ("date".equals(type)) {
			// With an item, getInteger must return a non-null value, or intValue throws
			// NullPointerException.
			t.bindValue(view_id, DateHelper.formatDate(t.getContext(), item == null ? field.optInt("value") : item.getInteger(data_key).intValue()));
		}

		else if ("hour".equals(type)) {
			t.bindValue(view_id, DateHelper.formatHour(t.getContext(), item == null ? field.optInt("value") : item.getInteger(data_key).intValue()));
		}

		else if ("colorhex".equals(type)) {
			// The first six characters of Encode.md5 of the value are prefixed with "#" for
			// Color.parseColor. Because the digest depends only on the value, equal values always
			// get the same color.
			t.bindValueTyped(view_id, Color.parseColor("#" + Encode.md5(item == null ? field.optString("value") : item.getString(data_key)).substring(0, 6)), 11);
		}

		if (field.has("resize")) {
			String value = field.optString("resize");
			// Both "fullwidth" and any unrecognised value give type 0; "width" gives 2 and
			// "height" gives 1.
			int resizeType = 0;
			if ("fullwidth".equals(value))
				resizeType = 0;
			else if ("width".equals(value))
				resizeType = 2;
			else if ("height".equals(value))
				resizeType = 1;
			ImageViewResizer resizer = ImageViewResizer.getInstance();
			resizer.setResizeType(resizeType);
			// Here default_drawable falls back to 0, not to the placeholder used for lazy images.
			resizer.resize(t.getContext(), view, field.optInt("default_drawable"));
		}
	}
}
