/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Request, with only the members the app calls:
 * the "me" request, answered through the main looper with the signed-in user of an open stand-in
 * Session, or with null when the session is not open.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {
	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public static void executeBatchAsync(Request... requests) {
		for (final Request request : requests) {
			final GraphUser user = (request.session != null && request.session.isOpened()) ? request.session.user : null;
			Session.post(new Runnable() {
				@Override
				public void run() {
					request.callback.onCompleted(user, new Response());
				}
			});
		}
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
