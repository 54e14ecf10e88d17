/*
 * Stand-in for the Facebook SDK 3.x view com.facebook.widget.ProfilePictureView. Profile pictures come
 * from Facebook, which can't be reached here, so the view stays empty whatever profile it is given.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {
	public ProfilePictureView(Context context) {
		super(context);
	}

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProfilePictureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setProfileId(String profileId) {
	}
}
