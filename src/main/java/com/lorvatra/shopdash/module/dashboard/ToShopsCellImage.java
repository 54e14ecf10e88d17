/*
 * Image cell whose bind runs the base image binding and then binds a Transport for the shop_list
 * destination to element 0 of the template.
 */
package com.lorvatra.shopdash.module.dashboard;

import com.lorvatra.shopdash.AbsCellImage;
import com.lorvatra.shopdash.R;

import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.datatypes.Transport;

import org.json.JSONObject;

public class ToShopsCellImage extends AbsCellImage
{
     public ToShopsCellImage()
     {
          super();
     }

     public ToShopsCellImage(JSONObject config, int id, CursorListEntry cellData)
     {
	     super(config, id, R.layout.cell_image_to, cellData);
     }

     @Override
     public final void bind()
     {
          super.bind();
          template.bindValueTyped(0, new Transport("shop_list"), 100);
     }

}
