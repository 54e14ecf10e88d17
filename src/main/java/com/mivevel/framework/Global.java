package com.mivevel.framework;

/**
 * Adds nothing; all behaviour comes from ds.framework.v4.Global.
 */
public class Global extends ds.framework.v4.Global {
}
