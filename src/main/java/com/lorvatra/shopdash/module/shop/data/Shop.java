/*
 * A shop record built from one database cursor row, reading each column of the "shop" table by
 * name into a public field; id, name and priority are inherited from FilterValue.
 */
package com.lorvatra.shopdash.module.shop.data;

import com.lorvatra.shopdash.module.filter.data.FilterValue;

import ds.framework.v4.data.CursorListEntry;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Shop extends FilterValue implements Serializable
{

	public String description;
	public String checkoutUrl;
	public String officialUrl;
	public int views;
	public String currency;
	public String logoUrl;
	public String coverUrl;
	public String email;
	
	public float minPrice, maxPrice;
	
	public Shop(CursorListEntry cursorListEntry)
	{
		id = cursorListEntry.getInteger("id");
		name = cursorListEntry.getString("name");
		description = cursorListEntry.getString("description");
		checkoutUrl = cursorListEntry.getString("checkout_url");
		officialUrl = cursorListEntry.getString("official_url");
		views = cursorListEntry.getInteger("views");
		priority = cursorListEntry.getInteger("priority");
		currency = cursorListEntry.getString("currency");
		logoUrl = cursorListEntry.getString("logo_url");
		coverUrl = cursorListEntry.getString("cover_url");
		email = cursorListEntry.getString("email");
		// Prices are read as doubles and narrowed to float, so large or very precise values lose
		// digits.
		minPrice = (float) cursorListEntry.getDouble("min_price");
		maxPrice = (float) cursorListEntry.getDouble("max_price");
	}

	@Override
	public boolean equals(Object o) {
		// Two shops are equal when their ids match, whatever their other fields hold.
		return id == ((Shop)o).id;
	}
	
	
}
