/*
 * Determines the user's country code for request parameters. preload reverse-geocodes the last
 * known fine-accuracy location and stores the code and check time in Settings. isPreloaded treats
 * that check as fresh for max_cache_time seconds. getRegion falls back from memory to the stored
 * region, then to the locale's country, then to a temporary stored region.
 */
package com.lorvatra.shopdash.module;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Module;
import com.google.android.gms.maps.model.LatLng;

import ds.framework.v4.Settings;
import ds.framework.v4.db.Table;

import java.util.List;

public class LocationModule extends Module implements PreloaderModuleInterface {

	private int lastCheck;
	private String region;

	public LocationModule() {
		super("location");
	}

	@Override
	public final Table[] getTables() {
		return new Table[0];
	}

	/**
	 * Any failure yields null. This includes a null location, a geocoder error or an empty result
	 * list.
	 */
	private static String lookupCountryCode(Context context, LatLng latLng) {
		Geocoder coder = new Geocoder(context, Settings.getLocale());
		try {
			List<Address> results = coder.getFromLocation(latLng.latitude, latLng.longitude, 1);
			Address address = results.get(0);
			return address.getCountryCode();
		} catch(Throwable t) {
			return null;
		}
	}

	/**
	 * Yields null when no enabled provider or no last known location exists, because the resulting
	 * exceptions are caught.
	 */
	private static LatLng getLastKnownLatLng(Context context) {
		try {
			LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
            criteria.setAccuracy(android.location.Criteria.ACCURACY_FINE);
            String bestProvider = locationManager.getBestProvider(criteria, true);
			Location location = locationManager.getLastKnownLocation(bestProvider);
			return new LatLng(location.getLatitude(), location.getLongitude());
		} catch(Throwable t) {
			return null;
		}
	}

	@Override
	public final boolean isPreloaded(Context context) {
		int maxCacheTime = ModuleManager.getConfig(context).getConfig().optInt("max_cache_time", 86400);
		// Fresh when the last check lies within maxCacheTime seconds of now. With the default
		// 86400, a check 3600 s ago passes and one 90000 s ago does not. lastCheck is 0 until
		// preload or getRegion sets it.
		if(lastCheck >= System.currentTimeMillis()/1000-maxCacheTime) {
			return true;
		}
		return false;
	}

	@Override
	public final void preload(Context context) {
		String szRegion = lookupCountryCode(context, getLastKnownLatLng(context));
		// The time is stored even when lookup fails, so a failed lookup also counts as fresh until
		// the cache time runs out.
		lastCheck = (int)(System.currentTimeMillis()/1000);
		
		if(szRegion != null) {
			region = szRegion;
			Settings.putString(context, "module_location-region", region, false);
		}
		
		Settings.putInt(context, "module_location-lastcheck", lastCheck);
	}

	public final String getRegion(Context context) {
		if(region == null) {
			region = Settings.getString(context, "module_location-region", null);
			if(region == null) {
				region = Settings.getLocale().getCountry();
				// An empty locale country falls back to the temporary stored region. Any non-null
				// result is then saved under that key.
				if(region != null && region.length() == 0) {
					region = Settings.getString(context, "module_location-tmp-region", null);
				}
				if(region != null) {
					Settings.putString(context, "module_location-tmp-region", region, true);
				}
			}

			// Read together with the region, so isPreloaded sees the stored check time.
			lastCheck = Settings.getInt(context, "module_location-lastcheck", 0);
		}
		return region;
	}
	
}
