/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.Tracker): send logs the hit
 * and appends it, with the tracker's id under "&tid", to sentHits, where tests can read it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	/**
	 * Every hit sent by any tracker, oldest first.
	 */
	public static final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		sentHits.add(hit);
		Log.i("GAv3", "hit " + hit);
	}
}
