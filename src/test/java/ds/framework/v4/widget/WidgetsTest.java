/*
 * Tests custom widgets of this package and DSWebViewClient. Native graphics mode makes drawing
 * into a Bitmap produce real pixels, which the drawing tests read back at chosen points. The
 * layout helper measures and lays out any view at a fixed 300x100, which the list, overlay and
 * text tests rely on. Other tests check that an exception thrown inside a click or draw reaches
 * the caller, that the auto-scroll gallery's pending message follows attach and detach, and that
 * the web view client swaps the loading image and the page.
 */
package ds.framework.v4.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ds.framework.v4.R;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.webkit.DSWebViewClient;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
	/** A selection moves the list once: later layout passes leave it where it is. */
	@Test
	public void horizontalListMovesOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity, null);
		// Six items 120 px wide in a 300 px list give 720 px of content, enough to scroll.
		list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[6]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = new View(parent.getContext());
				view.setMinimumWidth(120);
				return view;
			}
		});
		activity.setContentView(list, new ViewGroup.LayoutParams(300, 100));
		layout(list);
		list.setSelection(2);
		layout(list);
		// Subtracting 120 per item before the first visible one gives item 0's left edge; -240 is
		// two items' widths, so item 2 is at the left edge.
		assertEquals(-240, list.getChildAt(0).getLeft() - 120 * list.getFirstVisiblePosition());
		// A third pass must keep -240: the selection moves the list only on the first layout after
		// it.
		layout(list);
		assertEquals(-240, list.getChildAt(0).getLeft() - 120 * list.getFirstVisiblePosition());
	}

	/**
	 * requestLayout marks the view dirty so measure and layout run again; the exact specs match
	 * the 300x100 size the tests compute with.
	 */
	private static void layout(View view) {
		view.requestLayout();
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 100);
	}

	/** Reading rows of every cursor leaves the adapter's cursors open. */
	@Test
	public void multiCursorRowsLeaveCursorsOpen() {
		// Stubs only: the test reads rows through getItem and never binds a view.
		MultiCursorListAdapter adapter = new MultiCursorListAdapter() {
			@Override
			public Object getItem2(int position) {
				return null;
			}

			@Override
			protected void bindView(CursorListEntry entry, int position) {
			}
		};
		Cursor pen = names("Pen");
		// One row plus two rows gives a count of 3; positions run across the cursors in order, so
		// 0 is Pen and 1 and 2 are Ink and Nib.
		adapter.setCursors(new ArrayList<Cursor>(Arrays.asList(pen, names("Ink", "Nib"))));
		String[] read = new String[adapter.getCount()];
		for (int i = 0; i < read.length; i++) {
			read[i] = adapter.getItem(i).getString("name");
		}
		assertArrayEquals(new String[] { "Pen", "Ink", "Nib" }, read);
		// The first cursor must still be open after reading has moved on to the second.
		assertFalse(pen.isClosed());
	}

	private static Cursor names(String... names) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "name" });
		for (String name : names) {
			cursor.addRow(new Object[] { name });
		}
		return cursor;
	}

	/** A copy made from the drawable's constant state draws as the original does. */
	@Test
	public void cornerDrawableCopyDrawsAsOriginal() {
		Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		// The last two arguments give a 4 px ring drawn in red around the blue image.
		Drawable original = new LaizyImageViewWCorner.BitmapDrawableWCorner(image, 10, 4, Color.RED);
		Drawable copy = original.getConstantState().newDrawable();
		int[] drawn = draw(original);
		assertArrayEquals(drawn, draw(copy));
		// Index 40 * 20 + 1 is row 20, column 1, inside the 4 px ring on the left edge; 40 * 20 +
		// 20 is the centre.
		assertEquals(Color.RED, drawn[40 * 20 + 1]);
		assertEquals(Color.BLUE, drawn[40 * 20 + 20]);
	}

	private static int[] draw(Drawable drawable) {
		Bitmap target = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 40, 40);
		((LaizyImageViewWCorner.BitmapDrawableWCorner) drawable).applyMatrix(new Matrix(), false);
		drawable.draw(new Canvas(target));
		int[] pixels = new int[40 * 40];
		target.getPixels(pixels, 0, 40, 0, 0, 40, 40);
		return pixels;
	}

	/**
	 * Drawn through a fitting matrix, the border ring and the fill follow the displayed image: a
	 * 20x10 image fit into 40x40 shows at 0,10 to 40,30 with its 2 px ring.
	 */
	@Test
	public void cornerDrawableRingFollowsFittedImage() {
		Bitmap image = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		LaizyImageViewWCorner.BitmapDrawableWCorner drawable = new LaizyImageViewWCorner.BitmapDrawableWCorner(image, 0, 2, Color.RED);
		drawable.setBounds(0, 0, 40, 40);
		Matrix fit = new Matrix();
		// CENTER fit scales 20x10 by min(40/20, 40/10) = 2 to 40x20 and centres it, at y 10 to 30.
		fit.setRectToRect(new RectF(0, 0, 20, 10), new RectF(0, 0, 40, 40), Matrix.ScaleToFit.CENTER);
		drawable.applyMatrix(fit, true);
		Bitmap target = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		drawable.draw(new Canvas(target));
		// y 11 is inside the 2 px ring at the top of the shown image, x 1 and x 39 inside it at
		// the sides.
		assertEquals(Color.RED, target.getPixel(20, 11));
		assertEquals(Color.RED, target.getPixel(1, 20));
		assertEquals(Color.RED, target.getPixel(39, 20));
		assertEquals(Color.BLUE, target.getPixel(20, 20));
		// y 5 lies above the shown image, so nothing is drawn there.
		assertEquals(0, target.getPixel(20, 5));
	}

	/** The overlay covers the image where it shows, inside the view's padding. */
	@Test
	public void overlayCoversPaddedImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OverlayedImageView view = new OverlayedImageView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.overlay, "@android:color/black").build());
		Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		view.setImageDrawable(new BitmapDrawable(activity.getResources(), image));
		// Padding of 10 leaves 280x80; the 20x20 image fits as 80x80, centred: (280 - 80) / 2 + 10
		// = 110.
		view.setPadding(10, 10, 10, 10);
		layout(view);
		Bitmap target = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(target));
		// The image is fit into the 280x80 content area: 80x80 at 110,10.
		assertEquals(0, target.getPixel(105, 50));
		assertEquals(Color.BLACK, target.getPixel(115, 15));
		assertEquals(Color.BLACK, target.getPixel(185, 85));
		// x 105 and x 195 lie just outside 110 to 190, so the overlay stops where the image does.
		assertEquals(0, target.getPixel(195, 50));
	}

	/** An error in a link's click handler reaches the caller of the touch. */
	@Test
	public void linkClickErrorIsPassedOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final TextView text = new TextView(activity);
		SpannableString link = new SpannableString("open");
		link.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				throw new IllegalStateException("no page");
			}
		}, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setMovementMethod(LinkWithoutScrollingMovementMethod.getInstance());
		text.setText(link);
		layout(text);
		// An up event at 2,2 falls on the link text, so the movement method runs the span's
		// onClick.
		final MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0);
		assertThrows(IllegalStateException.class, new ThrowingRunnable() {
			@Override
			public void run() {
				text.onTouchEvent(up);
			}
		});
	}

	/** A draw error that rebuilding the text from its HTML does not cure is passed on. */
	@Test
	public void htmlDrawErrorIsPassedOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Every img source gets a drawable that throws on draw, so rebuilding the text from its
		// HTML brings the same error back.
		final HtmlTextView text = new HtmlTextView(activity, null) {
			@Override
			public Drawable getDrawable(String source) {
				Drawable broken = new ColorDrawable() {
					@Override
					public void draw(Canvas canvas) {
						throw new IllegalStateException("recycled");
					}
				};
				// Non-empty bounds so the image span takes space and is drawn.
				broken.setBounds(0, 0, 10, 10);
				return broken;
			}
		};
		activity.setContentView(text, new ViewGroup.LayoutParams(300, 100));
		text.setHtml("<img src=\"x\">", 0);
		layout(text);
		assertThrows(IllegalStateException.class, new ThrowingRunnable() {
			@Override
			public void run() {
				// onDraw is called directly so the exception reaches the assertion.
				text.onDraw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
			}
		});
	}

	/**
	 * Touches before an adapter or a first draw leave the gallery be. Auto-scroll stops when the
	 * gallery is detached and starts again when it is attached.
	 */
	@Test
	public void autoScrollGalleryStopsWhileDetached() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		AutoScrollGallery gallery = new AutoScrollGallery(activity);
		root.addView(gallery);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		// A touch with no adapter yet must pass without error.
		gallery.onInterceptTouchEvent(down);
		AutoScrollGallery.AutoScrollGalleryTemplateAdapter<String> adapter = new AutoScrollGallery.AutoScrollGalleryTemplateAdapter<String>() {
			@Override
			public Object getItem2(int position) {
				return null;
			}

			@Override
			protected void bindView(String item, int position) {
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return new View(parent.getContext());
			}
		};
		adapter.setItems(new ArrayList<String>(Arrays.asList("a", "b", "c")));
		gallery.setAdapter(adapter);
		// A touch before the first draw must also leave the gallery be.
		gallery.onInterceptTouchEvent(down);
		gallery.onDraw(new Canvas());
		// After the first draw, auto-scroll has message 0 pending on the gallery's handler.
		assertTrue(gallery.handler.hasMessages(0));
		root.removeView(gallery);
		// Detaching removes the pending message.
		assertFalse(gallery.handler.hasMessages(0));
		root.addView(gallery);
		// Attaching again schedules it again.
		assertTrue(gallery.handler.hasMessages(0));
	}

	/** The loading image stands in for the web view while a page loads. */
	@Test
	public void webViewClientShowsLoadingWhilePageLoads() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView web = new WebView(activity);
		ImageView loading = new ImageView(activity);
		DSWebViewClient client = new DSWebViewClient(web, loading);
		// The client methods are called directly, so no page is loaded.
		client.onPageStarted(web, "http://127.0.0.1/", null);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, loading.getVisibility());
		client.onPageFinished(web, "http://127.0.0.1/");
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, loading.getVisibility());
	}
}
