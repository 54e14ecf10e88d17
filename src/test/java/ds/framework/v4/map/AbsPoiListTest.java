/*
 * Checks AbsPoiList's load path through a subclass whose fetchPois fills in two fixed points. The
 * request goes through AbsAsyncData, loads on its loader thread and reports to the listener on the
 * main looper, which the test idles by hand.
 */
package ds.framework.v4.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import ds.framework.v4.data.AbsAsyncData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsPoiListTest {
	static class Shops extends AbsPoiList {
		@Override
		protected void fetchPois() {
			// Two fixed positions, so the count reported is 2 and the second point's longitude is
			// 16.37.
			for (double[] at : new double[][] { { 47.37, 8.54 }, { 48.21, 16.37 } }) {
				Poi poi = new Poi();
				poi.position = new LatLng(at[0], at[1]);
				pois.add(poi);
			}
		}
	}

	/** A requested list loads on its loader thread and reports its items on the main thread. */
	@Test
	public void requestLoadsTheItems() throws Exception {
		final List<String> events = new ArrayList<String>();
		final Shops shops = new Shops();
		shops.request(new AbsAsyncData.OnDataLoadListener() {
			public void onLoaded(AbsAsyncData data, int requestId) {
				events.add("loaded " + requestId + " " + ((AbsPoiList) data).getPoiCount());
			}

			public void onLoading(int requestId) {
				events.add("loading " + requestId);
			}

			public void onUnchanged(AbsAsyncData data, int requestId) {
				events.add("unchanged");
			}

			public void onError(int requestId) {
				events.add("error");
			}
		}, 5);
		// Up to 200 × 10 ms, idling the main looper each time so callbacks posted there run; it
		// stops once loading and loaded have both arrived.
		for (int i = 0; i < 200 && events.size() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Loading comes before loaded, and both carry the request id 5 passed to request.
		assertEquals("[loading 5, loaded 5 2]", events.toString());
		assertEquals(16.37, shops.getPois().get(1).position.longitude, 0);
		assertEquals(true, shops.isLoaded());
	}
}
