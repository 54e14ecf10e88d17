package ds.framework.v4.app;

import static com.lorvatra.shopdash.Start.click;
import static com.lorvatra.shopdash.Start.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.CategoryModule;
import com.lorvatra.shopdash.module.category.CategoryListActivity;
import com.lorvatra.shopdash.module.category.CategoryListFragment;
import com.lorvatra.shopdash.module.category.data.Category;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.product.ProductGridActivity;
import com.lorvatra.shopdash.module.tag.data.Tag;
import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.app.ActivityBase;

import ds.framework.v4.widget.LaizyImageView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Routing, the category import and server images, from the app's start: the drawer's Categories row
 * opens its route, whose rows come from category.get through JSONToDb and TheDb, and a row opens the
 * product grid with the category's tags as its argument.
 */
@RunWith(RobolectricTestRunner.class)
public class DSActivityTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	@Test
	public void drawerRouteShowsCategoriesWithTagsAndImagesAndPassesTheFilterOn() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		click(home, "Categories");
		// the drawer row goes through RouterActivity to the route's activity
		Activity categories = Start.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
				CategoryListActivity.class);
		assertRoute(categories, "Categories");
		assertNotNull(categories.findViewById(R.id.fragment_category_list));

		// the rows come once category.get is in and their images once fetched from the server
		GridView list = (GridView) ((CategoryListFragment) categories.getFragmentManager()
				.findFragmentById(R.id.fragment_category_list)).getAdapterView();
		View row = null;
		for (int i = 0; i < 100 && imageWidth(row = list.getChildAt(0)) != 64; i++) {
			Start.settle();
		}
		assertEquals(64, imageWidth(row));
		assertEquals("Clothing", ((TextView) row.findViewById(R.id.name)).getText().toString());

		// category.get imported into TheDb and read back by loadCategories, each with its tags
		CategoryModule module = (CategoryModule) ModuleManager.getModule(categories, "category");
		StringBuilder read = new StringBuilder();
		for (Category category : module.getCategories()) {
			read.append(category.name).append(names(category.tags)).append(' ');
		}
		assertEquals("Clothing[Shirts, Shoes] Electronics[Audio, Phones] Home[Kitchen, Lighting] Offers[Sale] ",
				read.toString());

		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		DSActivity grid = (DSActivity) Start.next();
		assertTrue(grid instanceof ProductGridActivity);
		assertRoute(grid, "Products");
		assertNotNull(grid.findViewById(R.id.apt_fl_tab_container));
		assertEquals("[Shirts, Shoes]", names(((Filter) grid.arguments).tags));
	}

	/** The route's title names the screen, and its drawer row is the active one. */
	private static void assertRoute(Activity activity, String title) {
		ActivityBase route = (ActivityBase) activity;
		assertEquals(title, route.getString(route.getActivityDefinition().titleStringId));
		assertTrue(((View) find(activity.getWindow().getDecorView(), title).getParent()).isActivated());
	}

	/** Width of the bitmap drawn in the row's image, 0 while none is. */
	private static int imageWidth(View row) {
		Drawable drawable = row == null ? null : ((LaizyImageView) row.findViewById(R.id.image)).getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	private static String names(ArrayList<Tag> tags) {
		ArrayList<String> names = new ArrayList<String>();
		for (Tag tag : tags) {
			names.add(tag.name);
		}
		Collections.sort(names);
		return names.toString();
	}

}
