/*
 * Non-cancelable dialog that shows a progress message taken from a string resource id.
 * setDefaultMessage selects R.string.loading and rebinds the view. The id is saved and restored
 * under the "error-message" key.
 */
package com.lorvatra.shopdash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v4.app.DSFragment;

public class ProgressDialog extends DSFragment {
	private int messageResId;

	public ProgressDialog() {
		super(true);
	}

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_progress, container, false);
	}

	public final void setDefaultMessage() {
		this.messageResId = R.string.loading;

		refreshViews();
	}

	@Override
	public final void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);

		// getInt yields 0 when the key is absent.
		this.messageResId = savedInstanceState.getInt("error-message");
	}

	@Override
	public final void bindViews() {
		super.bindViews();

		template.bindValueTyped(R.id.messageView, messageResId, 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Back press can't dismiss it; the code that shows it must remove it.
		setCancelable(false);

		setStyle(STYLE_NORMAL, R.style.DialogTheme);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("error-message", messageResId);
	}
}
