/*
 * Non-cancelable error dialog with a message and a retry button. Retry doesn't dismiss the dialog
 * itself; it passes retryAction to the hosting AbsShopdashActivity's dismissError, which owns
 * closing and running the action. The message survives recreation under "error-message", but
 * retryAction is not saved, so it is null after recreation unless set again.
 */
package com.lorvatra.shopdash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ds.framework.v4.app.DSFragment;

public class ErrorDialog extends DSFragment {
	Runnable retryAction;
	private String message;

	public ErrorDialog() {
		super(true);
	}

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_error, container, false);
	}

	@Override
	public final void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);

		message = savedInstanceState.getString("error-message");
	}

	public final void setRetryAction(Runnable retryAction) {
		this.retryAction = retryAction;
	}

	public final void setMessage(String message) {
		this.message = message;

		// Rebinds so a visible dialog shows the new message.
		refreshViews();
	}

	@Override
	public final void bindViews() {
		super.bindViews();

		template.bindValue(R.id.messageView, message);

		template.setOnClickListener(R.id.retryButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AbsShopdashActivity)getActivityInterface()).dismissError(retryAction);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The only way out is the retry button.
		setCancelable(false);

		setStyle(STYLE_NORMAL, R.style.DialogTheme);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("error-message", message);
	}
}
