/*
 * Stand-in for the Facebook SDK 3.x enum com.facebook.SessionState: the states the stand-in Session
 * goes through (the app compares with CREATED_TOKEN_LOADED and the name CLOSED_LOGIN_FAILED).
 */
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
