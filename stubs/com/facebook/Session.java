/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Session, with only the members the app calls.
 * Facebook sign-in can't be had here, so no session opens by itself and no token is cached: opening a
 * session signs in the user a test gave to setSignInUser, and with none the open fails
 * (CLOSED_LOGIN_FAILED). As in the SDK, state changes reach the callbacks through the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static Session activeSession;
	private static GraphUser signInUser;

	private SessionState state = SessionState.CREATED;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	// the signed-in user while the session is open; Request's me request answers with it
	GraphUser user;

	public Session(Context context) {
	}

	/**
	 * Not in the SDK: the user that the next sign-ins return, for tests only. Null, the default, makes
	 * every sign-in fail.
	 */
	public static void setSignInUser(GraphUser user) {
		signInUser = user;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Nothing is saved (see saveSession), so there is never a session to restore: returns null. The
	 * SDK's second parameter is a TokenCachingStrategy; the app passes null.
	 */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		return null;
	}

	public static void saveSession(Session session, Bundle bundle) {
	}

	/**
	 * A new active session, opened for reading when login UI is allowed.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	/**
	 * Adds the request's callback, then opens with the test's sign-in user, or fails without one.
	 */
	public final void openForRead(OpenRequest request) {
		if (request.callback != null) {
			addCallback(request.callback);
		}
		user = signInUser;
		setState(user != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED);
	}

	/**
	 * No login activity is ever started, so no result belongs to this session.
	 */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public final void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	public final void closeAndClearTokenInformation() {
		user = null;
		setState(SessionState.CLOSED);
	}

	private void setState(final SessionState newState) {
		final List<StatusCallback> targets;
		state = newState;
		synchronized (callbacks) {
			targets = new ArrayList<StatusCallback>(callbacks);
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : targets) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest(Fragment fragment) {
		}

		public final OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}

		/**
		 * Permissions are not asked for: the sign-in user carries whatever a test gave it.
		 */
		public final OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}
}
