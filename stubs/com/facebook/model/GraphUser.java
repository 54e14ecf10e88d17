/*
 * Stand-in for the Facebook SDK 3.x interface com.facebook.model.GraphUser, with only the members the
 * app calls (getProperty comes from the SDK's GraphObject). A test implements it to sign a user in
 * through the stand-in Session.setSignInUser.
 */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();

	Object getProperty(String propertyName);
}
