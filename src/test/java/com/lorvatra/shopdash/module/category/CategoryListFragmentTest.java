/*
 * Starts the app against the local ShopServer and opens the categories screen from the sixth child
 * of home's dashboard root. It checks the category names, and that each built cell's image was
 * loaded rather than made from a resource. It then checks that the second category opens
 * ProductGridActivity with an enabled Filter of tags 3 and 4. The names helper walks a view tree
 * depth first and joins the text of every view with id name, each followed by "|".
 */
package com.lorvatra.shopdash.module.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.dashboard.HomeFragment;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.product.ProductGridActivity;
import com.lorvatra.shopdash.module.tag.data.Tag;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * The home screen's categories cell opens the catalogue's categories; a category opens the product
 * grid filtered by that category's tags.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryListFragmentTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	@Test
	public void categoriesShowAndOpenTheGridOfTheirTags() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		((ViewGroup) ((HomeFragment) ((HomeActivity) home).findFragmentByName("dashboard")).rootView).getChildAt(5).performClick();
		Activity categories = Start.next();
		GridView grid = (GridView) categories.findViewById(R.id.list);
		assertEquals("Clothing|Electronics|Home|Offers|", names(grid));
		// Robolectric's getCreatedFromResId is -1 for a drawable not made from a resource id,
		// which is how a loaded image is told apart from a built-in one.
		for (int i = 0; i < grid.getChildCount(); i++) {
			// the image came from the server
			assertEquals(-1, shadowOf(((ImageView) grid.getChildAt(i).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		}

		// Position 1 is the second name in the order checked above.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity products = Start.next();
		assertTrue(products instanceof ProductGridActivity);
		// The grid's intent carries an Object array under transport-data whose second element is
		// the Filter.
		Filter filter = (Filter) ((Object[]) products.getIntent().getSerializableExtra("transport-data"))[1];
		assertTrue(filter.enabled);
		// A TreeSet sorts the tag ids, so ids 4 and 3 in any order print as [3, 4].
		Set<Integer> tags = new TreeSet<Integer>();
		for (Tag tag : filter.tags) {
			tags.add(tag.id);
		}
		assertEquals("[3, 4]", tags.toString());
		// the phones (tag 3) and audio (tag 4) of the catalogue, and nothing else
		List<String> electronics = Arrays.asList("Pocket Phone X", "Phone Case", "Wireless Earbuds", "Studio Headphones",
				"Bluetooth Speaker", "USB-C Charger", "Phone Stand", "Travel Speaker", "Smart Phone Lite");
		// One known name is checked first, so a screen that shows no products fails with the shown
		// text as message.
		String shown = names(products.findViewById(R.id.slider_group));
		assertTrue(shown, shown.contains("Phone Case"));
		for (String name : shown.split("\\|")) {
			assertTrue(name, electronics.contains(name));
		}
	}

	/**
	 * A view with id name adds its text and "|" and its children are not visited; any other view
	 * adds its children's names in order.
	 */
	private static String names(View view) {
		if (view.getId() == R.id.name) {
			return ((TextView) view).getText() + "|";
		}
		String names = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			names += names(((ViewGroup) view).getChildAt(i));
		}
		return names;
	}
}
