/*
 * Drives Facebook sign-in for the user module, then downloads the user's favorites before handing
 * the user back to FacebookLoginActivity. One Session.StatusCallback, attached between onStart and
 * onStop, reacts to session changes. Once the session is open, it fetches the Graph "me" profile
 * when the stored token is not a valid email, and otherwise starts a FavoriteDownloader. The
 * profile callback saves name, email and id, then takes the same branch. One ProgressDialog field
 * is shared by these steps, and the downloader's listener methods decide whether the login
 * completes or is undone.
 */
package com.lorvatra.shopdash.module.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mivevel.framework.ModuleManager;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.UserModule;
import com.lorvatra.shopdash.module.user.data.FavoriteDownloader;
import com.lorvatra.shopdash.module.user.data.User;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.common.Common;
import ds.framework.v4.common.Debug;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.data.AbsAsyncData.OnDataLoadListener;
import ds.framework.v4.template.Template;

import java.util.Arrays;

public class FacebookLoginFragment extends Fragment implements OnDataLoadListener {
	/**
	 * The same callback is passed to restoreSession, openForRead and openActiveSession and is
	 * added in onStart; exceptions in the open branch are only logged.
	 */
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				try {
					User user = ((UserModule) ModuleManager
							.getModule(FacebookLoginFragment.this.getActivity(), "user"))
							.getUser(FacebookLoginFragment.this.getActivity());
					// The token holds the Facebook email; a null or malformed one means the
					// profile has not been fetched yet, so the Graph request runs first and its
					// callback repeats this check.
					if ((user.token == null) || (!Common.isValidEmail(user.token))) {
						requestUserData();
					} else {
						updateProfileView();
						FacebookLoginFragment.this.showLoadingDialog();
						if (FacebookLoginFragment.this.downloader == null) {
							// The limit comes from the product module's config, and is 200 when
							// max_favorite_count is absent; the downloader is created once and
							// reused.
							int maxFavorites = ModuleManager.getModule(FacebookLoginFragment.this.getActivity(),
									"product").getConfig().optInt("max_favorite_count", 200);
							FacebookLoginFragment.this.downloader = new FavoriteDownloader(maxFavorites);
						}
						FacebookLoginFragment.this.downloader.refresh(true);
						// The fragment is the listener, so the outcome arrives in onLoaded,
						// onUnchanged or onError with request id 0.
						FacebookLoginFragment.this.downloader.request(FacebookLoginFragment.this, 0);
					}
				} catch (Throwable e) {
					Debug.printStackTrace(e);
				}
			} else if ("CLOSED_LOGIN_FAILED".equals(state.toString())) {
				Common.showToastResource(FacebookLoginFragment.this.getActivity(), R.string.login_failed_closed);
				if (FacebookLoginFragment.this.progressDialog != null) {
					FacebookLoginFragment.this.progressDialog.dismiss();
					FacebookLoginFragment.this.progressDialog = null;
				}
				FacebookLoginFragment.this.logout();
			}
		}
	};

	/**
	 * Inflated layout, used by updateProfileView for the template and the profile picture.
	 */
	private View view;
	private Template template;
	/**
	 * The single loading dialog; each step that ends loading dismisses it and sets it to null.
	 */
	ProgressDialog progressDialog;
	/**
	 * Created on the first successful login and reused afterwards.
	 */
	FavoriteDownloader downloader;

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_activity_facebook_login, container, false);

		// Only with no active session: a session saved in the bundle is restored, otherwise a new
		// one is created, and either becomes active. CREATED_TOKEN_LOADED means a cached token
		// exists, so it is opened at once without asking the user.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(getActivity(), null, this.statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(getActivity());
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this).setCallback(this.statusCallback));
			}
		}
		return this.view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so the session can finish a login that went through the
		// Facebook login screen.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog must not outlive the window; because requestUserData and getUserDataRequest
		// check isResumed, no profile fetch starts or is applied while paused.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Session session = Session.getActiveSession();
		// On return, an open session without a valid email starts the profile fetch again, for
		// instance one skipped while paused.
		if ((session != null) && (session.isOpened())) {
			User user = ((UserModule) ModuleManager.getModule(getActivity(), "user")).getUser(getActivity());
			if ((user.token == null) || (!Common.isValidEmail(user.token))) {
				requestUserData();
			}
		}

		updateProfileView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the session into the bundle so onCreateView can restore it after recreation.
		Session.saveSession(Session.getActiveSession(), outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Session changes reach the fragment only while it is started; onStop detaches the
		// callback.
		Session.getActiveSession().addCallback(this.statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(this.statusCallback);
	}

	protected final void login() {
		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed, or that holds a cached token, can still be
		// opened, and asks for the email permission. Otherwise openActiveSession makes a new
		// active session, since a closed one cannot be reopened.
		if ((!session.isOpened()) && (!session.isClosed())
				|| (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))) {
			session.openForRead(new Session.OpenRequest(getActivity()).setCallback(this.statusCallback)
					.setPermissions(Arrays.asList(new String[] { "email" })));
		} else {
			Session.openActiveSession(getActivity(), true, this.statusCallback);
		}
	}

	public final void logout() {
		Session session = Session.getActiveSession();
		if ((session != null) && (!session.isClosed())) {
			// Clearing the token also stops the next onCreateView from finding
			// CREATED_TOKEN_LOADED; the stored user is cleared even when no session exists.
			session.closeAndClearTokenInformation();
		}
		((UserModule) ModuleManager.getModule(getActivity(), "user")).clearUser(getActivity());
	}

	public final void updateProfileView() {
		FragmentActivity activity = getActivity();
		UserModule module = (UserModule) ModuleManager.getModule(activity, "user");
		final User user = module.getUser(activity);
		// The template binds to this.view once and is reused on each refresh.
		if (this.template == null) {
			this.template = new Template((ActivityInterface) activity, this.view);
		}
		this.template.bindValue(R.id.text_name, user.getDisplayName(activity));
		// The label follows login state: logout while logged in, login otherwise.
		this.template.bindValueTyped(R.id.button_login,
				Integer.valueOf(user.isLoggedIn() ? R.string.logout : R.string.login), 2);

		// The click uses the user read at bind time; logging out clears it, closes the session and
		// rebinds, so the label turns back to login.
		this.template.bindValue(R.id.button_login, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user.isLoggedIn()) {
					user.clear();
					FacebookLoginFragment.this.logout();
					FacebookLoginFragment.this.updateProfileView();
				} else {
					FacebookLoginFragment.this.login();
				}
			}});
		this.template.bindValueTyped(R.id.facebook_profile_placeholder, Boolean.valueOf(true), 30);
		ProfilePictureView profilePictureView = (ProfilePictureView) this.view
				.findViewById(R.id.facebook_profile_picture);
		this.template.applyToView(profilePictureView, Boolean.valueOf(true), 32);
		// userId is filled by getUserDataRequest; until then it is whatever the stored user holds.
		profilePictureView.setProfileId(user.userId);
	}

	final void requestUserData() {
		// Skipped while a dialog is showing, which keeps repeated status callbacks from starting
		// several Graph requests, and skipped when not resumed.
		if (((this.progressDialog == null) || (!this.progressDialog.isShowing())) && (isResumed())) {
			showLoadingDialog();
			Request.executeBatchAsync(Request.newMeRequest(Session.getActiveSession(), new getUserDataRequest()));
		}
	}

	final void showLoadingDialog() {
		// Any earlier dialog is closed first so only one is on screen; the new one is
		// indeterminate and not cancelable.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		this.progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true, false);
	}

	@Override
	public final void onLoaded(AbsAsyncData dataSource, int requestId) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		FragmentActivity activity = getActivity();
		if (activity != null) {
			UserModule module = (UserModule) ModuleManager.getModule(activity, "user");
			User user = module.getUser(activity);
			((FacebookLoginActivity) activity).returnUser(user);
		}
	}

	@Override
	public final void onLoading(int requestId) {
	}

	@Override
	public final void onUnchanged(AbsAsyncData dataSource, int requestId) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		logout();
		Common.showToastResource(getActivity(), R.string.login_error);
		updateProfileView();
	}

	@Override
	public final void onError(int errorCode) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * Receives the Graph "me" result for the active session.
	 */
	private class getUserDataRequest implements Request.GraphUserCallback {

		private getUserDataRequest() {
		}

		@Override
		public void onCompleted(GraphUser user, Response response) {
			// Results that arrive after the dialog was dropped, for instance by onPause, or while
			// not resumed, are ignored.
			if ((FacebookLoginFragment.this.progressDialog != null) && (FacebookLoginFragment.this.isResumed())) {
				try {
					UserModule module = (UserModule) ModuleManager.getModule(getActivity(), "user");
					User currentUser = module.getUser(getActivity());
					currentUser.name = user.getName();
					// The email property becomes the token, so a profile without an email leaves
					// the token null.
					currentUser.token = ((String) user.getProperty("email"));
					currentUser.userId = user.getId();

					module.saveUser(FacebookLoginFragment.this.getActivity());
					try {
						UserModule userModule = (UserModule) ModuleManager.getModule(FacebookLoginFragment.this
								.getActivity(), "user");
						User savedUser = userModule.getUser(FacebookLoginFragment.this.getActivity());
						if ((savedUser.token == null) || (!Common.isValidEmail(savedUser.token))) {
							FacebookLoginFragment.this.requestUserData();
						} else {
							FacebookLoginFragment.this.updateProfileView();
							FacebookLoginFragment.this.showLoadingDialog();
							if (FacebookLoginFragment.this.downloader == null) {
								int maxFavorites = ModuleManager.getModule(FacebookLoginFragment.this.getActivity(),
										"product").getConfig().optInt("max_favorite_count", 200);
								FacebookLoginFragment.this.downloader = new FavoriteDownloader(maxFavorites);
							}
							FacebookLoginFragment.this.downloader.refresh(true);
							FacebookLoginFragment.this.downloader.request(FacebookLoginFragment.this, 0);
							// The download's dialog stays until the download reports back.
							return;
						}
					} catch (Throwable e) {
						Debug.printStackTrace(e);
					}
				} catch (Throwable e) {
					// Any failure while copying or saving the profile undoes the login and shows
					// an error toast.
					Debug.printStackTrace(e);
					FacebookLoginFragment.this.logout();
					Common.showToastResource(FacebookLoginFragment.this.getActivity(), R.string.login_error);
				}
				// Reached when the email is still missing or a step failed; the success path
				// returned early.
				if ((FacebookLoginFragment.this.progressDialog != null)
						&& (FacebookLoginFragment.this.progressDialog.isShowing())) {
					FacebookLoginFragment.this.progressDialog.dismiss();
				}
			}
		}

	}
}
