/*
 * Uses the framework navigation module unchanged, adding nothing.
 */
package com.lorvatra.shopdash.module;

import com.mivevel.framework.module.Navigation;

public class NavigationModule extends Navigation {}
