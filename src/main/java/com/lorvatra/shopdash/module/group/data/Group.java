/*
 * A filter value for one product group, built empty or from a cursor row's id, name and priority
 * columns; clone makes a new Group with those three fields.
 */
package com.lorvatra.shopdash.module.group.data;

import com.lorvatra.shopdash.module.filter.data.FilterValue;

import ds.framework.v4.data.CursorListEntry;

import java.io.Serializable;

public class Group extends FilterValue implements Serializable {
	public Group() {
	}

	public Group(CursorListEntry in) {
		id = in.getInteger("id");
		name = in.getString("name");
		priority = in.getInteger("priority");
	}

	@Override
	public Object clone() {
		Group out = new Group();
		out.id = id;
		out.name = name;
		out.priority = priority;
		return out;
	}
}
