/*
 * Builds the local database query behind the product grid from the current filter. Shop, tag and
 * group lists fall back to the default filter when empty. Keyword, price, deal and favorite
 * settings add further conditions. The row limit grows with the page, so each load returns every
 * page up to the current one. Loading is refused until a filter has been set.
 */
package com.lorvatra.shopdash.module.product.grid;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Favorite;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.group.data.Group;
import com.lorvatra.shopdash.module.shop.data.Shop;
import com.lorvatra.shopdash.module.tag.data.Tag;

import ds.framework.v4.Global;
import ds.framework.v4.data.AbsAsyncData.OnDataLoadListener;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.ConditionTree;
import ds.framework.v4.db.Db;
import ds.framework.v4.db.TableQuery;

import java.util.ArrayList;

public class ProductGridList extends AbsProductGridList
{
	Filter defaultFilter;
	
	public ProductGridList( int page_size, Filter defaultFilter )
	{
		super(page_size);
		this.defaultFilter = defaultFilter;
		
		// A null default filter is replaced by an empty Filter, so the fallbacks in buildQuery can
		// read its lists without a null check.
		if( this.defaultFilter == null )
			this.defaultFilter = new Filter();
	}
	
	
	@Override
	public final boolean request( OnDataLoadListener listener, int id )
	{
		// buildQuery reads filter fields directly, so no load starts before setFilter has supplied
		// a filter.
		if( filter == null )
			return false;
		else
			return super.request(listener,id);
	}
	
	
	@Override
	protected final TableQuery buildQuery()
	{
		Context context = Global.getContext();
		Db db = Global.getDb();
		TableQuery query = new TableQuery("product","product",db);
		
		query.join("product_image","product_image","LEFT",new Condition("product.id","product_image.product_id"));
		
		// Generate conditions from filter
		
		ArrayList<Shop> shops = filter.shops;
		
		if( shops.isEmpty() )
			shops = defaultFilter.shops;

		ArrayList<Integer> ids = new ArrayList<Integer>();
		
		if( !shops.isEmpty() )
		{
			for( Shop shop : shops )
				ids.add(shop.id);
			
			query.addCondition(new Condition("product.shop_id",ids));
		}
		
		
		// Filter by tags
		
		ArrayList<Tag> tags = filter.tags;
		
		if( tags.isEmpty() )
			tags = defaultFilter.tags;

		ids = new ArrayList<Integer>();
		
		if( !tags.isEmpty() )
		{
			for( Tag tag : tags )
				ids.add(tag.id);

			// The inner join to product_vs_tag is added only when there are tag ids, so an empty
			// tag list leaves products without tags in the results.
			query.join("product_vs_tag","pvstag","",new Condition("pvstag.product_id","product.id"));
			query.addCondition(new Condition("pvstag.tag_id",ids));
		}
		
		
		// Filter by groups
		
		ArrayList<Group> groups = filter.groups;
		
		if( groups.isEmpty() )
			groups = defaultFilter.groups;

		ids = new ArrayList<Integer>();
		
		if( !groups.isEmpty() )
		{
			for( Group group : groups )
				ids.add(group.id);

			query.join("shop_vs_group","s_vs_g","",new Condition("product.shop_id","s_vs_g.shop_id"));
			query.addCondition(new Condition("s_vs_g.group_id",ids));
		}
		
		
		// Apply keyword filter
		
		if( filter.keyword != null && filter.keyword.length() > 0 )
			query.addCondition(new Condition("product.name","LIKE","'%"+filter.keyword.replace("'","''")+"%'"));
		
		
		// Filter within price range
		
		if( filter.minPrice > -1 )
			query.addCondition(new ConditionTree(
					new ConditionTree(
							new Condition("product.deal_price",4,filter.minPrice)),
					new ConditionTree(
							new Condition("product.deal_price","IS",null),
							new Condition("product.price_gross",4,filter.minPrice))));
		
		if( filter.maxPrice > -1 )
			query.addCondition(new ConditionTree(
					new ConditionTree(
							new Condition("product.price_gross",3,filter.maxPrice)),
					new ConditionTree(
							new Condition("product.deal_price","IS NOT",null),
							new Condition("product.deal_price",3,filter.maxPrice))));
		
		if( filter.dealsOnly )
			query.addCondition(new Condition("product.deal_price","IS NOT",null));
		
		
		// Grouping by product id collapses the duplicate rows produced by the image, tag and group
		// joins into one row per product.
		query.groupBy("product.id");
		
		query.prepare();
		query.orderBy("product.id",false);
		query.select(new String[] { "product.*", "product_image.product_image AS image" });

		ModuleManager.getModule(context,"favorite");
		Favorite.joinFavoriteQuery(ModuleManager.getConfig(context).getAppId(),"product",query,"product");
		
		// Only filters with favoritesOnly set add a condition on the is_favorite column, which the
		// favorite join above supplies.
		if( filter.favoritesOnly )
			query.addCondition(new Condition("is_favorite",2,0));

		// The limit covers every page so far: page 3 with pageSize 20 loads up to 60 rows, and
		// page 0 is never reached because request refuses it.
		query.setLimit(page * pageSize);
		
		return query;
	}
}
