package com.lorvatra.shopdash.module.dashboard;

import com.lorvatra.shopdash.AbsCellImage;
import com.lorvatra.shopdash.R;

import org.json.JSONObject;

/**
 * The {@link AbsCellImage} subclass used to fill rows with columns number > 1 when the last cell(s) would not fill up in the row in reality
 *
 */
public class PlaceholderCellImage extends AbsCellImage
{

     public PlaceholderCellImage(JSONObject config)
     {
          // Id -1 and null cell data, since a placeholder stands for no dashboard row.
          super(config, -1, R.layout.cell_image_media_to, null);
          // Config key placeholder_cell_drawable overrides the default placeholder drawable.
          defaultDrawable = config.optInt("placeholder_cell_drawable", R.drawable.placeholder);
     }
}
