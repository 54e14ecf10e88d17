/*
 * Contract with one method returning a layout resource id.
 */
package com.mivevel.framework.app;

public abstract interface EntryActivityInterface {
	public abstract int getLayoutId();
}
