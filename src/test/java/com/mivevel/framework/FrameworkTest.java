/*
 * Tests framework pieces against the running app: a config-driven list row, a lazy image field,
 * the entry connecter and ModuleManager's fallback config. setUp starts a ShopServer and launches
 * home, which every test uses as its context. The row test builds a ConfigFieldCursorListAdapter
 * from an in-memory config and cursor. The fallback test swaps ModuleManager's singleton out and
 * back through reflection.
 */
package com.mivevel.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.product.ProductEntryActivity;
import com.mivevel.framework.app.ActivityBase;
import com.mivevel.framework.app.EntryFragmentConnecter;
import com.mivevel.framework.widget.ConfigFieldCursorListAdapter;

import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.template.Template;
import ds.framework.v4.widget.LaizyImageView;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	/**
	 * Launched anew in setUp for each test and used as the context and starting activity.
	 */
	private ActivityBase home;

	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
		home = (ActivityBase) Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/**
	 * A row bound from a config shows its date field in the configured zone (UTC), not the
	 * device's, and a subclass's transport makes the row open the entry of its id.
	 */
	@Test
	public void configuredRowShowsDateInConfiguredZoneAndOpensItsEntry() throws Exception {
		// A single in-memory row with the transport column and the date column that the config
		// below names.
		final MatrixCursor cursor = new MatrixCursor(new String[] { "product_id", "created" });
		cursor.addRow(new Object[] { 3, 1420074000 }); // 2015-01-01 01:00 UTC
		// The initializer sets the config, template, entry key and transport class directly.
		// created is bound as a date to text1, and product_id is the transport column.
		ConfigFieldCursorListAdapter adapter = new ConfigFieldCursorListAdapter() {
			{
				activity = home;
				template = new Template(home, null);
				config = new JSONObject("{\"row_transport_column\": \"product_id\", \"row_fields\": {\"created\": {\"type\": \"date\", \"view_id\": "
						+ android.R.id.text1 + "}}}");
				entryKey = "product_entry";
				transportClass = ProductEntryActivity.class;
			}

			@Override
			protected View createView(int layoutId, ViewGroup root) {
				FrameLayout row = new FrameLayout(home);
				row.setId(R.id.row);
				TextView date = new TextView(home);
				date.setId(android.R.id.text1);
				row.addView(date);
				return row;
			}

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				// Moves the shared cursor to the asked position before wrapping it, so the entry
				// reads that row.
				cursor.moveToPosition(position);
				return new CursorListEntry(cursor);
			}
		};
		// The device zone is set to Los Angeles only while the row is built, and restored in
		// finally so later tests keep the original zone.
		TimeZone device = TimeZone.getDefault();
		View row;
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
			row = adapter.getView(0, null, null);
		} finally {
			TimeZone.setDefault(device);
		}
		// The row's instant is 01:00 UTC, which is the previous evening in Los Angeles at UTC
		// minus 8. Reading Jan 1 therefore shows the configured zone was used rather than the
		// device's.
		assertEquals("Jan 1, 2015", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		row.performClick();
		Intent entry = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductEntryActivity.class.getName(), entry.getComponent().getClassName());
		// The transport data is the entry key followed by the row's product_id value, 3.
		assertArrayEquals(new Object[] { "product_entry", 3 }, (Object[]) entry.getSerializableExtra("transport-data"));
	}

	/** A lazy image field with no item and an empty value falls back to its placeholder. */
	@Test
	public void lazyImageWithoutItemShowsPlaceholder() throws Exception {
		LaizyImageView image = new LaizyImageView(home);
		// The value is empty and no item is passed, so the field has nothing to load.
		FieldHelper.applyField(new Template(home, image), "logo",
				new JSONObject("{\"type\": \"image_laizy\", \"value\": \"\", \"backup\": \"logo_url\"}"), null);
		// Checks the drawable was created from the placeholder resource.
		assertEquals(R.drawable.image_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/** A screen with no entry fragment builds its entry connecter without failing. */
	@Test
	public void connecterOnScreenWithoutEntryFragment() {
		// The test passes as long as the constructor throws nothing.
		new EntryFragmentConnecter(home);
	}

	/** An app whose own Config cannot be built starts on the base Config and its modules. */
	@Test
	public void unbuildableAppConfigFallsBackToBaseConfig() throws Exception {
		// Clears the singleton so getConfig must build a new one. The kept instance is restored in
		// finally for later tests.
		Field instance = ModuleManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object kept = instance.get(null);
		instance.set(null, null);
		try {
			// The context reports the package whose module Config throws in its constructor.
			Context app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
				@Override
				public String getPackageName() {
					return "com.mivevel.framework.failing";
				}
			};
			// The base config's time zone is UTC, and the navigation module still loads.
			assertEquals("UTC", ModuleManager.getConfig(app).getTimeZone().getID());
			assertNotNull(ModuleManager.getModule(app, "navigation"));
		} finally {
			instance.set(null, kept);
		}
	}
}
