/*
 * A tag record read from one cursor row of the "tag" table, holding only the inherited id, name
 * and priority.
 */
package com.lorvatra.shopdash.module.tag.data;

import com.lorvatra.shopdash.module.filter.data.FilterValue;

import ds.framework.v4.data.CursorListEntry;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Tag extends FilterValue implements Serializable {

	public Tag(CursorListEntry cursorListEntry) 
	{
		id = cursorListEntry.getInteger("id");
		name = cursorListEntry.getString("name");
		priority = cursorListEntry.getInteger("priority");
	}

	public Tag() 
	{
	}

	/**
	 * Copies those three fields into a new Tag without calling super.clone.
	 */
	@Override
	public Object clone() 
	{
		Tag tag = new Tag();
		
		tag.id = id;
		tag.name = name;
		tag.priority = priority;
		
		return tag;
	}
}
