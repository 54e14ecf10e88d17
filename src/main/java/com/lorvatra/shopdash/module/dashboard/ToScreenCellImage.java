/*
 * Image cell that targets the home screen with a number. The constructor parses the row's
 * target_data once, and bind passes it in a home Transport after the base image binding.
 */
package com.lorvatra.shopdash.module.dashboard;

import com.lorvatra.shopdash.AbsCell;
import com.lorvatra.shopdash.AbsCellImage;
import com.lorvatra.shopdash.R;

import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.datatypes.Transport;

import org.json.JSONObject;

public class ToScreenCellImage extends AbsCellImage
{
     private int targetScreen;

     public ToScreenCellImage()
     {
          super();
     }

     public ToScreenCellImage(JSONObject config, int id, CursorListEntry cellData)
     {
	     super(config, id, R.layout.cell_image_to, cellData);
          // A non-numeric target_data throws NumberFormatException from this constructor, and so
          // from CellCreator.createCells.
          targetScreen = Integer.parseInt(cellData.getString("target_data"));
     }

     @Override
     public final void bind()
     {
          super.bind();
          template.bindValueTyped(0, new Transport("home", Integer.valueOf(targetScreen)), 100);
     }

     @Override
     public final AbsCell copy()
     {
          ToScreenCellImage copy = (ToScreenCellImage) super.copy();
          // The number is carried over so copies, such as LeadCell's clones, target the same
          // screen.
          copy.targetScreen = targetScreen;
          return copy;
     }

}
