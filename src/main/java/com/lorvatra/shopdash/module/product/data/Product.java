/*
 * Loads one product row, with one image and favorite data joined in, and separately the product's
 * attributes with their values. The framework's loader thread first runs the base entry load. It
 * then queries attributes as flat joined rows and groups them into Attribute objects in its own
 * list. getResult hands that list over, and deliverResult swaps it into the attributes field, so
 * getRequiredAttributes returns an empty list until a successful load has been delivered.
 */
package com.lorvatra.shopdash.module.product.data;

import android.content.Context;
import android.database.Cursor;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Favorite;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;
import ds.framework.v4.data.AbsAsyncCursorEntry;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

import java.io.Serializable;
import java.util.ArrayList;

public class Product extends AbsAsyncCursorEntry
{
	public static class AttributeValue implements Serializable
	{
		public int id;
		public String name;

		public AttributeValue(CursorListEntry entry)
		{
			id = entry.getInteger("value_id");
			name = entry.getString("value_name");
		}
	}

	/**
	 * Built from the first joined row of each attribute; addValue then appends one value per row,
	 * in value priority order.
	 */
	public static class Attribute implements Serializable
	{
		public int id;
		public String name;
		public boolean required;
		public ArrayList<AttributeValue> values = new ArrayList<AttributeValue>();

		public Attribute(CursorListEntry entry)
		{
			id = entry.getInteger("id");
			name = entry.getString("name");
			required = entry.getBoolean("required");
		}

		public void addValue(AttributeValue value)
		{
			values.add(value);
		}
	}

	/**
	 * Replaced as a whole by deliverResult rather than filled in place; the loader thread fills
	 * its own separate list.
	 */
	private ArrayList<Attribute> attributes = new ArrayList<Product.Attribute>();

	int productId;

	public Product(int productId)
	{
		this.productId = productId;
	}

	@Override
	protected AbsAsyncData.LoaderThread createLoaderThread()
	{
		return new CursorEntryLoaderThread(this)
		{
			private ArrayList<Attribute> attributes = new ArrayList<Product.Attribute>();

			@Override
			protected Object getResult(boolean success)
			{
				if(success)
				{
					return attributes;
				}

				return null;
			}

			@Override
			protected boolean load(Thread messenger)
			{
				if(super.load(messenger))
				{
					// Cleared so that a repeated load on the same loader does not append a second
					// copy of every attribute.
					attributes.clear();

					//build attributes
					TableQuery query = new TableQuery("attribute", "attribute", Global.getDb());
					query.join("product_vs_attribute", "pvsa", "", new Condition("pvsa.attribute_id", "attribute.id"));
					query.addCondition(new Condition("pvsa.product_id", productId));
					query.join("attribute_value", "value", "", new Condition("attribute.id", "value.attribute_id"));
					query.distinct();        //distinct
					// Sorting by attribute priority and then by id keeps all rows of one attribute
					// next to each other, which the grouping loop needs; for example, rows for
					// attributes 7, 7, 3 give two Attributes: 7 with two values and 3 with one.
					query.orderBy("attribute.priority");
					query.orderBy("attribute.id");
					query.orderBy("value.priority");
					query.select("attribute.*", "value.id AS value_id", "value.name AS value_name");

					Cursor c = null;
					// Sentinel so that the first row starts a new Attribute, as long as no
					// attribute id is -1.
					int lastAttributeId = -1;
					Attribute currentAttribute = null;

					try
					{
						c = query.execute();
						if(c.moveToFirst())
						{
							CursorListEntry entry = new CursorListEntry(c);
							do
							{
								final int attributeId = entry.getInteger("id");
								if(attributeId != lastAttributeId)
								{
									currentAttribute = new Attribute(entry);
									attributes.add(currentAttribute);
								}
								currentAttribute.addValue(new AttributeValue(entry));
								lastAttributeId = attributeId;
							}
							while(c.moveToNext());
						}

						// An empty result still counts as success: a product without attributes
						// gets an empty list.
						return true;
					}
					catch(Throwable t)
					{
						Debug.printStackTrace(t);
					}
					finally
					{
						if(c != null && !c.isClosed())
						{
							c.close();
						}
					}
				}
				// Reached when the base load fails or the attribute query throws; the finally
				// block has already closed the cursor.
				return false;
			}
		};
	}

	@Override
	public void deliverResult(Object data, AbsAsyncData.OnDataLoadListener callback)
	{
		// data is the list from getResult(true); a failed load reports an error instead and keeps
		// the list as it was.
		attributes = (ArrayList<Attribute>)data;
		super.deliverResult(data, callback);
	}

	@Override
	protected TableQuery buildQuery()
	{
		TableQuery query = new TableQuery("product", "product", Global.getDb());
		// The LEFT join keeps products that have no images; grouping by product id with limit 1
		// leaves one row, and which image that row carries is not fixed by the query.
		query.join("product_image", "product_image", "LEFT", new Condition("product.id", "product_image.product_id"));
		query.addCondition(new Condition("product.id", productId));
		query.distinct();
		query.setLimit(1);
		query.groupBy("product.id");
		query.select("product.*","product_image.product_image AS image");
		Context c = Global.getContext();
		ModuleManager.getModule(c, "favorite");
		Favorite.joinFavoriteQuery(ModuleManager.getConfig(c).getAppId(), "product", query, "product");

		return query;
	}

	public ArrayList<Attribute> getRequiredAttributes()
	{
		ArrayList<Attribute> required = new ArrayList<Attribute>();
		for(Attribute attribute : attributes)
		{
			if(attribute.required)
			{
				required.add(attribute);
			}
		}

		return required;
	}
}
