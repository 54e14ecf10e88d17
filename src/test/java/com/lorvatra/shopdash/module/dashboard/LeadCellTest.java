package com.lorvatra.shopdash.module.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.widget.LoopViewPager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * The "Weekend" screen cell opens that screen; its lead cell pages through a product list, a
 * product and a URL cell, with a copy of the last page before the first and of the first after the
 * last.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadCellTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	@Test
	public void leadPagerSlidesRoundAndItsCopiesShowAndOpenTheirOwnEntries() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		((ViewGroup) ((HomeFragment) ((HomeActivity) home).findFragmentByName("dashboard")).rootView).getChildAt(3).performClick();
		Activity weekend = Start.next();
		ViewGroup cells = (ViewGroup) ((HomeFragment) ((HomeActivity) weekend).findFragmentByName("dashboard")).rootView;
		LoopViewPager pager = (LoopViewPager) cells.getChildAt(0);
		// pages 0 to 2 are in: the list's copy, the product and the URL cell; a placeholder fills the row.
		// The pager adds its page views in the order they are made, so only their texts are compared.
		String text = HomeTest.text(cells);
		for (String shown : new String[] { "Desk Lamp Pendant Light LED Strip ", "Linen Apron ", "Weekend hours ",
				"Chef Knife Cast Iron Pan Kitchen Scale ", "Weekend deals ", "Espresso Maker " }) {
			assertTrue(shown, text.contains(shown));
		}
		assertEquals(1, pager.getCurrentItem());
		HomeTest.children(pager).get(0).findViewById(R.id.product_view3).performClick();
		assertEquals("[product_entry, 23]", opened());

		// starting the slide again while a slide is pending keeps one page per interval
		pager.startAutoSlide(5000, 3);
		for (int page = 2; page <= 4; page++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
			assertEquals(page, pager.getCurrentItem());
		}
		// the last page is the product's copy; the product's own page (2) is out of the pager's window now
		int productPages = 0;
		for (View page : HomeTest.children(pager)) {
			if (HomeTest.text(page).equals("Linen Apron ")) {
				page.performClick();
				assertEquals("[product_entry, 18]", opened());
				productPages++;
			}
		}
		assertEquals(1, productPages);

		// once the slide has come to rest on the copy, the pager jumps to the page it copies
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		pager.computeScroll();
		pager.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
	}

	private static String opened() {
		return java.util.Arrays.toString((Object[]) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getSerializableExtra("transport-data"));
	}
}
