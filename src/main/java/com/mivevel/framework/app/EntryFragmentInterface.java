/*
 * Contract for a fragment exposing async data and accepting one EntryLoadListener.
 */
package com.mivevel.framework.app;

import ds.framework.v4.data.AbsAsyncData;

public abstract interface EntryFragmentInterface {
	public abstract void registerListener(EntryLoadListener listener);

	public abstract AbsAsyncData getAsyncData();
}
