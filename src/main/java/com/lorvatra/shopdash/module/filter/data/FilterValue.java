/*
 * Common id, name and priority fields for selectable filter values; Group extends it.
 */
package com.lorvatra.shopdash.module.filter.data;

import java.io.Serializable;

public class FilterValue implements Serializable {
	public int id;
	public String name;
	public int priority;
}
