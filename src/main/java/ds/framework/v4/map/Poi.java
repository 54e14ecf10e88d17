package ds.framework.v4.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.LatLng;

public class Poi {
	/**
	 * The position at where the icon is to be placed
	 */
	public LatLng position;
	/**
	 * The icons' resource inside the projects resource pool
	 */
	public int iconRes;
	/**
	 * A cached version of the icon, decoded once from {@link #iconRes}
	 */
	public Bitmap icon;

	/**
	 * The drawing offset of the icon
	 */
	public float anchorX, anchorY;

	public Poi() {
	}

	/**
	 * Decodes iconRes at most once while icon is non-null. If decoding gives null, the next call
	 * tries again; clear icon after changing iconRes.
	 */
	public final void loadIcon(Context c) {
		if (icon == null) {
			icon = BitmapFactory.decodeResource(c.getResources(), iconRes);
		}
	}
}
