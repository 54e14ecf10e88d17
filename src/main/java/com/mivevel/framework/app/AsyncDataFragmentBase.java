/*
 * Cursor list fragment whose layout and enabled flag come from a JSON definition that a module
 * stores under the fragment id. loadModule looks up the module by moduleName, then the definition,
 * then reads "layout" and "enabled". It is called lazily from createView, canShowContent and
 * hasContent, and each step runs only while its field is unset. A disabled fragment, or one
 * without a definition, reports no content.
 */
package com.mivevel.framework.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Module;

import ds.framework.v4.app.DSCursorListFragment;
import ds.framework.v4.widget.DSAdapterInterface;

import org.json.JSONObject;

public abstract class AsyncDataFragmentBase extends DSCursorListFragment {
	protected String moduleName;
	/**
	 * Stays false until a definition is found; a definition without "enabled" counts as enabled.
	 */
	protected boolean enabled = false;
	public Module module;
	public JSONObject definition;
	private int layoutId;

	private JSONObject loadDefinition() {
		loadModule();
		return this.definition;
	}

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container) {
		loadModule();
		// A disabled fragment gets a blank View, so its layout is never inflated.
		return (this.enabled) ? inflater.inflate(this.layoutId, container, false) : new View(getContext());
	}

	public void loadModule() {
		if (this.module == null)
			this.module = ModuleManager.getModule(getContext(), this.moduleName);
		if ((this.module != null) && (this.definition == null))
			this.definition = this.module.getJSONObject(fragmentId);
		// A definition without "layout" leaves layoutId at 0, so both fields are read again on
		// every call.
		if ((this.definition != null) && (this.layoutId == 0)) {
			this.layoutId = this.definition.optInt("layout", 0);
			this.enabled = this.definition.optBoolean("enabled", true);
		}
	}

	@Override
	public boolean canShowContent() {
		return (super.canShowContent()) && (loadDefinition() != null) && (this.enabled);
	}

	@Override
	public final boolean hasContent() {
		return (super.hasContent()) && (loadDefinition() != null) && (this.enabled);
	}

	@Override
	protected DSAdapterInterface createAdapter() {
		return null;
	}

	@Override
	protected int getHeaderLayout() {
		return -1;
	}
}
