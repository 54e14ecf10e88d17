package com.mivevel.framework.failing.module;

/** The own Config of an app in package com.mivevel.framework.failing, whose construction fails. */
public class Config extends com.mivevel.framework.module.Config {
	public Config() {
		throw new IllegalStateException("config not built");
	}
}
