/*
 * Keeps one Filter per grid column, indexed by position, while callers pick columns with bit masks
 * where bit i means column i and -1 means every column. replaceFilter and updateKeyword write into
 * the masked slots and report whether anything changed, and copyFilters builds an independent copy
 * through replaceFilter.
 */
package com.lorvatra.shopdash.module.filter.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductGridFilters extends ArrayList<Filter> implements Serializable {
	public ProductGridFilters(int size) {
		for (int i = 0; i < size; i++)
			add(new Filter());
	}

	/**
	 * Each item is cast to Filter, so a non-Filter item throws ClassCastException; the Filter
	 * objects are shared, not copied.
	 */
	public ProductGridFilters(ArrayList<?> in) {
		for (int i = 0; i < in.size(); i++)
			add((Filter) in.get(i));
	}

	/**
	 * The argument is used directly as a list index, not read as a mask; only -1 is mapped, to
	 * index 0.
	 */
	public final Filter getFilterAt(int columnMask) {
		return get(columnMask == -1 ? 0 : columnMask);
	}

	public final ProductGridFilters copyFilters() {
		int size = size();
		final ProductGridFilters out = new ProductGridFilters(size);

		for (int i = 0; i < size; i++) {
			// Null slots become fresh empty filters; slot i is written through mask 1 << i, so
			// index 2 uses mask 4.
			if (get(i) != null)
				out.replaceFilter((1 << i), get(i));
			else
				out.replaceFilter((1 << i), new Filter());
		}
		return out;
	}

	@Override
	public Object clone() {
		return copyFilters();
	}

	public final boolean updateKeyword(int columns, Filter filter) {
		int size = size();

		boolean isModified = false;
		// -1 recurses once per column with a single-bit mask and ORs the results.
		if (columns == -1) {
			for (int i = 0; i < size; i++)
				isModified |= updateKeyword(1 << i, filter);

		} else {
			for (int i = 0; i < size; i++) {
				// With columns 5 (binary 101) and three slots, indexes 0 and 2 are updated and
				// index 1 is left alone.
				if (((1 << i) & columns) > 0) {

					if ((filter.keyword == null && get(i).keyword != null)
						|| filter.keyword != null && !filter.keyword.equals(get(i).keyword))
						isModified = true;


					getFilterAt(i).keyword = filter.keyword;

				}
			}
		}

		return isModified;
	}

	public final boolean replaceFilter(int columns, Filter filter) {
		int size = size();

		boolean isModified = false;
		if (columns == -1) {

			for (int i = 0; i < size; i++)
				isModified |= replaceFilter(1 << i, filter);

		} else {

			for (int i = 0; i < size; i++) {
				if (((1 << i) & columns) > 0) {
					if (!filter.isSameAs(get(i)))
						isModified = true;

					// Removing and inserting at i keeps the slot's position, and each slot gets
					// its own copy, so later edits to the argument don't reach the list.
					remove(i);
					add(i, filter.copy());
				}
			}
		}

		return isModified;
	}
}
