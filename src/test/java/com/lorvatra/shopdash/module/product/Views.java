package com.lorvatra.shopdash.module.product;

import static com.lorvatra.shopdash.Start.click;
import static com.lorvatra.shopdash.Start.find;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;

import java.util.ArrayList;

/** What the product and cart tests do on the screens: find views by text, click, tap list rows. */
public class Views {
	public static Activity open(Activity from, String name) throws InterruptedException {
		click(find(from.getWindow().getDecorView(), name));
		return Start.next();
	}

	/** Taps the list's child index as a finger would: the list takes its clicks from touches. */
	public static void tap(AdapterView list, int index) throws InterruptedException {
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		View child = list.getChildAt(index);
		float x = at[0] + child.getLeft() + child.getWidth() / 2f;
		float y = at[1] + child.getTop() + child.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		Start.settle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The AdapterView inside the view id (the fragment's list), or that view itself. */
	public static AdapterView list(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view instanceof AdapterView ? (AdapterView) view : (AdapterView) view.findViewById(R.id.list);
	}

	public static ArrayList<String> names(AdapterView list) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}
}
