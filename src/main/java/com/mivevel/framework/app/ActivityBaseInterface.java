/*
 * Marker interface adding nothing to ActivityInterface; ActivityBase implements it.
 */
package com.mivevel.framework.app;

import ds.framework.v4.app.ActivityInterface;

public abstract interface ActivityBaseInterface extends ActivityInterface {

}
