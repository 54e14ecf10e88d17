/*
 * Callback receiving the entry fragment whose entry finished loading.
 */
package com.mivevel.framework.app;

public abstract interface EntryLoadListener {
	public abstract void onEntryLoaded(EntryFragmentInterface entryFragmentInterface);
}
