/*
 * Image cell that opens a link. The constructor keeps the row's target_data as the URL, and bind
 * sets a click listener on template element 0 that passes it to Common.openUrl.
 */
package com.lorvatra.shopdash.module.dashboard;

import android.view.View;

import com.lorvatra.shopdash.AbsCell;
import com.lorvatra.shopdash.AbsCellImage;
import com.lorvatra.shopdash.R;

import ds.framework.v4.Global;
import ds.framework.v4.common.Common;
import ds.framework.v4.common.Debug;
import ds.framework.v4.data.CursorListEntry;

import org.json.JSONObject;

public class ToUrlCellImage extends AbsCellImage
{
     String targetUrl;

     public ToUrlCellImage()
     {
          super();
     }

     public ToUrlCellImage(JSONObject config, int id, CursorListEntry cellData)
     {
	     super(config, id, R.layout.cell_image_to, cellData);
          targetUrl = cellData.getString("target_data");
     }

     @Override
     public final void bind()
     {
          super.bind();
          template.setOnClickListener(0, new View.OnClickListener()
          {
               @Override
               public void onClick(View v)
               {
                    try
                    {
                         // The activity is looked up when the tap happens, so whichever activity
                         // is current then is used.
                         Common.openUrl(Global.getCurrentActivity(), targetUrl);
                    }
                    catch (Throwable ex)
                    {
                         // Any failure to open the URL is printed here and does not leave the
                         // click handler.
                         Debug.printStackTrace(ex);
                    }
               }

          });
     }

     @Override
     public final AbsCell copy()
     {
          ToUrlCellImage copy = (ToUrlCellImage) super.copy();
          // Copied so LeadCell's clones open the same URL.
          copy.targetUrl = targetUrl;
          return copy;
     }

}
