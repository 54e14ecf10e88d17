package ds.framework.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose value is its progress.
 */
public class Slider extends SeekBar {

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getValue() {
		return getProgress();
	}

	public void setValue(int value) {
		setProgress(value);
	}
}
