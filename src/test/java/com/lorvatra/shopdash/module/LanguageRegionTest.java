/*
 * Checks how the language and region sent with requests are chosen. SwissGeocoder is installed
 * through Config as the Geocoder shadow and answers any position with a Swiss address. The default
 * Locale is saved in setUp and put back in tearDown, because both tests change it for the whole
 * JVM. The first test launches the app with a known GPS position and reads the queries the local
 * ShopServer recorded; the second drives LocationModule directly without a position.
 */
package com.lorvatra.shopdash.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LanguageRegionTest.SwissGeocoder.class)
public class LanguageRegionTest {
	/** The geocoder answers every position with an address in Switzerland. */
	@Implements(Geocoder.class)
	public static class SwissGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.GERMANY);
			address.setCountryCode("CH");
			return Collections.singletonList(address);
		}
	}

	private Locale locale;

	@Before
	public void setUp() throws Exception {
		locale = Locale.getDefault();
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
		// The locale is restored in @After, which JUnit runs even when a test fails, so a de-AT
		// default never leaks into later tests.
		Locale.setDefault(locale);
	}

	/**
	 * On a German (Austrian) device located in Switzerland, the requests after the language list is
	 * loaded carry the id of "de" from that list and the geocoded region.
	 */
	@Test
	public void requestsCarryLanguageOfLocaleAndGeocodedRegion() throws Exception {
		Locale.setDefault(new Locale("de", "AT"));
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location zurich = new Location(LocationManager.GPS_PROVIDER);
		zurich.setLatitude(47.37);
		zurich.setLongitude(8.54);
		// The last known GPS fix is set before launch so a position is known when the app starts.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, zurich);
		Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();

		List<String> sent = new ArrayList<String>();
		// The recorded queries are copied before iterating, and each becomes "q language region".
		for (Map<String, Object> query : new ArrayList<Map<String, Object>>(ShopServer.queries)) {
			sent.add(query.get("q") + " " + query.get("language") + " " + query.get("region"));
		}
		// The language list request goes out before the list is loaded, with language 0; every
		// later one carries 2, the list's id for de, and region CH.
		assertEquals("mobile.language.get 0 CH", sent.get(0));
		for (String request : sent.subList(1, sent.size())) {
			assertTrue(request, request.endsWith(" 2 CH"));
		}
		assertTrue(sent.contains("screen.get 2 CH"));
	}

	/**
	 * Without a known location the region is the locale's country; a locale without one falls back
	 * to the region kept from before.
	 */
	@Test
	public void regionFallsBackToTheLocale() {
		Context app = RuntimeEnvironment.getApplication();
		Locale.setDefault(new Locale("de", "AT"));
		LocationModule location = new LocationModule();
		location.preload(app);
		// de-AT gives AT; the second LocationModule is a fresh instance under plain de, which has
		// no country, so its AT must come from state that outlives the first instance.
		assertEquals("AT", location.getRegion(app));
		Locale.setDefault(new Locale("de"));
		assertEquals("AT", new LocationModule().getRegion(app));
	}
}
