/*
 * Links the fragments of an ActivityBase to one loading fragment. The constructor picks an
 * EntryFragmentInterface with non-null async data and registers itself as its listener; the choice
 * among several follows HashMap iteration order, which is unspecified. onEntryLoaded relays the
 * loaded fragment to every other fragment that implements EntryLoadListener. If no fragment
 * qualifies, nothing is registered.
 */
package com.mivevel.framework.app;

import ds.framework.v4.app.DSFragmentInterface;

import java.util.HashMap;
import java.util.Iterator;

public class EntryFragmentConnecter implements EntryLoadListener {
	private EntryFragmentInterface loader;
	private final HashMap<String, DSFragmentInterface> fragments;

	public EntryFragmentConnecter(ActivityBase activity) {
		this.fragments = activity.getFragments();
		Iterator<DSFragmentInterface> it = this.fragments.values().iterator();
		while (it.hasNext()) {
			DSFragmentInterface fragment = it.next();
			if (!(fragment instanceof EntryFragmentInterface))
				continue;
			this.loader = ((EntryFragmentInterface) fragment);
			// A fragment without async data is dropped, so the search goes on.
			this.loader = ((this.loader.getAsyncData() == null) ? null : this.loader);
			if (this.loader != null) {
				break;
			}
		}
		if (this.loader != null)
			this.loader.registerListener(this);
	}

	@Override
	public final void onEntryLoaded(final EntryFragmentInterface fragment) {
		for (DSFragmentInterface ds : fragments.values()) {
			// The sender is skipped so it is not told about its own load.
			if (ds instanceof EntryLoadListener && ds != fragment)
				((EntryLoadListener) ds).onEntryLoaded(fragment);
		}
	}
}
