/*
 * Module named filter that registers no tables and adds no behaviour of its own.
 */
package com.lorvatra.shopdash.module;

import com.mivevel.framework.module.Module;

import ds.framework.v4.db.Table;

public class FilterModule extends Module {

    public FilterModule() {
        super("filter");
    }

    @Override
    public final Table[] getTables() {
        return new Table[0];
    }
}
