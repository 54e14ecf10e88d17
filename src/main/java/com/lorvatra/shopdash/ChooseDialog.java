/*
 * Non-cancelable confirm/cancel dialog that shows a message. Each button runs its optional
 * Runnable and then dismisses the dialog. The message is kept across recreation under the
 * "error-message" key. The Runnables are not written to the bundle, so after recreation they stay
 * null until they are set again.
 */
package com.lorvatra.shopdash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v4.app.DSFragment;

public class ChooseDialog extends DSFragment {
	/**
	 * Read only when a button is clicked, so an action set after bindViews still takes effect.
	 */
	Runnable confirmAction;
	Runnable cancelAction;

	private String message;

	public ChooseDialog() {
		super(true);
	}

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_choose, container, false);
	}

	@Override
	public final void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);

		message = savedInstanceState.getString("error-message");
	}

	public final void setConfirmAction(Runnable confirmAction) {
		this.confirmAction = confirmAction;
	}

	public final void setMessage(String message) {
		this.message = message;

		// Rebinds at once so a dialog already on screen shows the new text.
		refreshViews();
	}

	public final void setCancelAction(Runnable cancelAction) {
		this.cancelAction = cancelAction;
	}

	@Override
	public final void bindViews() {
		super.bindViews();

		template.bindValue(R.id.messageView, message);

		template.setOnClickListener(R.id.confirmButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no action set, the button only dismisses.
				if (confirmAction != null) {
					confirmAction.run();
				}

				dismiss();
			}
		});

		template.setOnClickListener(R.id.cancelButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelAction != null) {
					cancelAction.run();
				}

				dismiss();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Back press can't close it; the user must pick one of the two buttons.
		setCancelable(false);

		setStyle(STYLE_NORMAL, R.style.DialogTheme);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("error-message", message);
	}
}
