/*
 * Collects an email and a password, checks them, and returns the user with both name and token set
 * to the email. The password only has to be non-empty and is never kept. prepareData pre-fills the
 * email from a complete stored user.
 */
package com.lorvatra.shopdash.module.user;

import android.content.Context;
import android.view.View;

import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.UserModule;
import com.lorvatra.shopdash.module.user.data.User;

import ds.framework.v4.common.Common;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.datatypes.WString;

/**
 * Manual login form. It hands the filled User back to the caller through finishWithResult and does not
 * save it here.
 */
public class LoginFragment extends AbsShopdashFragment {
	final WString email = new WString();
	final WString password = new WString();

	public LoginFragment() {
		moduleName = "user";
		fragmentId = "login";
	}

	@Override
	public final void bindViews() {
		super.bindViews();
		bindInput(email, R.id.edit_email);
		bindInput(password, R.id.edit_password);
		template.bindValue(R.id.button_sign_in, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginFragment.this.hideKeyboard();
				String enteredEmail = LoginFragment.this.email.get();
				String enteredPassword = LoginFragment.this.password.get();
				// A null or empty field in either input shows one message; only after that is the
				// email format checked.
				if ((enteredEmail == null) || (enteredEmail.isEmpty()) || (enteredPassword == null) || (enteredPassword.isEmpty())) {
					LoginFragment.this
							.showMessage(LoginFragment.this
									.getString(R.string.EnterAll));
				} else {
					if ((enteredEmail == null) || (!Common.isValidEmail(enteredEmail))) {
						LoginFragment.this
								.showMessage(LoginFragment.this
										.getString(R.string.Email_not_valid));
						return;
					}
					// The module that the base class set for "user" is cast to UserModule.
					UserModule userModule = (UserModule) LoginFragment.this.module;
					User user = userModule
							.getUser(LoginFragment.this.getContext());
					user.name = enteredEmail;
					user.token = enteredEmail;
					LoginFragment.this.getActivityInterface().finishWithResult(user);
				}
			}
		});
	}

	@Override
	public final void prepareData() {
		Context context = getContext();
		UserModule userModule = (UserModule) module;
		User user = userModule.getUser(context);
		// Only a complete user pre-fills the field, and it does so before the base prepareData
		// runs.
		if (user.isComplete()) {
			email.set(user.token);
		}
		super.prepareData();
	}

	@Override
	protected final AbsAsyncData[] createDataSources() {
		// The form loads no async data, so it has no data sources.
		return null;
	}
}
