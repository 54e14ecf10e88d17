/*
 * Holds one set of product search criteria: a price range where -1 means unset, tags, a keyword,
 * groups, shops, favorites and deals flags, plus a sort mode and an enabled flag. isEmpty,
 * isSameAs, reset and copy work only on the criteria, so sortMode and enabled are never compared,
 * reset or copied, and a copy starts with their defaults.
 */
package com.lorvatra.shopdash.module.filter.data;

import com.lorvatra.shopdash.module.group.data.Group;
import com.lorvatra.shopdash.module.shop.data.Shop;
import com.lorvatra.shopdash.module.tag.data.Tag;

import java.io.Serializable;
import java.util.ArrayList;

public class Filter implements Serializable {
	/**
	 * -1 means no bound; isEmpty and isSameAs test for exactly -1.
	 */
	public float minPrice = -1;
	public float maxPrice = -1;

	public final ArrayList<Tag> tags = new ArrayList<>();
	public String keyword;
	public final ArrayList<Group> groups = new ArrayList<>();
	public final ArrayList<Shop> shops = new ArrayList<>();
	public boolean favoritesOnly = false;
	public boolean dealsOnly = false;

	public int sortMode = 1;

	public boolean enabled;

	public final boolean isEmpty() {
		return minPrice == -1
			&& maxPrice == -1
			&& tags.isEmpty()
			&& (keyword == null || keyword.length() == 0)
			&& groups.isEmpty()
			&& shops.isEmpty()
			&& !favoritesOnly
			&& !dealsOnly;
	}

	/**
	 * Two empty filters match at once. Otherwise lists are compared by size, then by one-way
	 * contains using the elements' equals, so order is ignored; with duplicates, [A, A] and [A, B]
	 * have equal sizes and each item of the first is in the second, so they match.
	 */
	public final boolean isSameAs(Filter in) {
		if (isEmpty() && in.isEmpty())
			return true;

		// Outside the both-empty case, a null keyword and an empty one count as different.
		if (keyword == null && in.keyword != null
			|| keyword != null && keyword.equals(in.keyword) == false)
			return false;

		if (minPrice != in.minPrice)
			return false;
		if (maxPrice != in.maxPrice)
			return false;
		if (groups.size() != in.groups.size())
			return false;
		if (shops.size() != in.shops.size())
			return false;
		if (tags.size() != in.tags.size())
			return false;
		if (favoritesOnly != in.favoritesOnly)
			return false;
		if (dealsOnly != in.dealsOnly)
			return false;

		for (Shop tmp : shops)
			if (!in.shops.contains(tmp))
				return false;

		for (Tag tmp : tags)
			if (!in.tags.contains(tmp))
				return false;

		for (Group tmp : groups)
			if (!in.groups.contains(tmp))
				return false;

		return true;
	}

	public final void reset() {
		minPrice = -1;
		maxPrice = -1;

		tags.clear();
		// The keyword becomes an empty string, not null; isEmpty treats both as no keyword.
		keyword = "";
		groups.clear();
		shops.clear();
		favoritesOnly = false;
		dealsOnly = false;
	}

	/**
	 * The copy gets new lists, but the Shop, Tag and Group objects in them are shared with this
	 * filter.
	 */
	public final Filter copy() {
		Filter out = new Filter();
		out.keyword = keyword;
		out.minPrice = minPrice;
		out.maxPrice = maxPrice;
		out.favoritesOnly = favoritesOnly;
		out.dealsOnly = dealsOnly;
		for (Shop tmp : shops)
			out.shops.add(tmp);
		for (Tag tmp : tags)
			out.tags.add(tmp);
		for (Group tmp : groups)
			out.groups.add(tmp);
		return out;
	}

	@Override
	public Object clone() {
		return copy();
	}
}
