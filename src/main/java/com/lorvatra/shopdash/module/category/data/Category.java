/*
 * A category value, either read from a database row or copied, that adds a description, an image
 * URL, a priority and a tag list to the inherited id and name.
 */
package com.lorvatra.shopdash.module.category.data;

import com.lorvatra.shopdash.module.filter.data.FilterValue;
import com.lorvatra.shopdash.module.tag.data.Tag;

import ds.framework.v4.data.CursorListEntry;

import java.io.Serializable;
import java.util.ArrayList;

public class Category extends FilterValue implements Serializable {
    public String description;
    public String imageUrl;
    public int priority;
    public ArrayList<Tag> tags = new ArrayList<Tag>();

    public Category(CursorListEntry entry) {
        // The cursor constructor leaves tags as the empty list.
        this.id = entry.getInteger("id");
        this.name = entry.getString("name");
        this.description = entry.getString("description");
        this.priority = entry.getInteger("priority");
        this.imageUrl = entry.getString("image_url");
    }

    public Category() {
    }

    @Override
    public Object clone() {
        Category category = new Category();
        category.id = this.id;
        category.name = this.name;
        category.description = this.description;
        category.priority = this.priority;
        // The copy shares the same tags list, so a tag added to one object shows in the other.
        category.tags = this.tags;
        category.imageUrl = this.imageUrl;
        return category;
    }
}
