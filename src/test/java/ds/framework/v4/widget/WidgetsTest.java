package ds.framework.v4.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ds.framework.v4.data.CursorListEntry;

import org.junit.Test;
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
		assertEquals(-240, list.getChildAt(0).getLeft() - 120 * list.getFirstVisiblePosition());
		layout(list);
		assertEquals(-240, list.getChildAt(0).getLeft() - 120 * list.getFirstVisiblePosition());
	}

	private static void layout(View view) {
		view.requestLayout();
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 100);
	}

	/** Reading rows of every cursor leaves the adapter's cursors open. */
	@Test
	public void multiCursorRowsLeaveCursorsOpen() {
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
		adapter.setCursors(new ArrayList<Cursor>(Arrays.asList(pen, names("Ink", "Nib"))));
		String[] read = new String[adapter.getCount()];
		for (int i = 0; i < read.length; i++) {
			read[i] = adapter.getItem(i).getString("name");
		}
		assertArrayEquals(new String[] { "Pen", "Ink", "Nib" }, read);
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
		Drawable original = new LaizyImageViewWCorner.BitmapDrawableWCorner(image, 10, 4, Color.RED);
		Drawable copy = original.getConstantState().newDrawable();
		int[] drawn = draw(original);
		assertArrayEquals(drawn, draw(copy));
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
}
