/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Response. The app only receives it in
 * Request.GraphUserCallback.onCompleted and reads nothing from it.
 */
package com.facebook;

public class Response {
	Response() {
	}
}
