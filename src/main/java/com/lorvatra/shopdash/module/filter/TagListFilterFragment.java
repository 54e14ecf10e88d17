/*
 * Lists every tag from the tag module as one row with a checkbox icon. Tapping a row adds or
 * removes that tag in the current filter's tag set, rebinds the list, and calls notifyChange on
 * the fragment. loadItems copies the module's tags into a new list, and the adapter binds each
 * tag's name and its checked state.
 */
package com.lorvatra.shopdash.module.filter;

import android.view.View;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.TagModule;
import com.lorvatra.shopdash.module.tag.data.Tag;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.widget.DSAdapterInterface;
import ds.framework.v4.widget.TemplateListAdapter;

import java.util.ArrayList;

public class TagListFilterFragment
  extends AbsFilterTabFragment<Tag>
{
  public TagListFilterFragment()
  {
    this.moduleName = "filter";
    this.fragmentId = "filter_tag_list";
  }
  
  @Override
  public final DSAdapterInterface createAdapter()
  {
    return new TagListAdapter(this, getActivityInterface(), this.rowLayout);
  }
  
  @Override
  public final int getHeaderLayout()
  {
    return R.id.layout_list_header;
  }
  
  @Override
  protected final ArrayList<Tag> loadItems()
  {
    // Builds a new list from the module's tags, so the list this fragment holds is separate from
    // the collection getTags returns.
    return new ArrayList<>(((TagModule)ModuleManager.getModule(getContext(), "tag")).getTags());
  }

  public static class TagListAdapter
    extends TemplateListAdapter
  {
    final TagListFilterFragment fragment;
    
    public TagListAdapter(TagListFilterFragment fragment, ActivityInterface activityInterface, int layoutId)
    {
      super(activityInterface, layoutId);
      this.fragment = fragment;
    }
    
    @Override
    public final Object getItem2(int position)
    {
      return null;
    }
    
    @Override
    protected final void bindView(Object item, int position)
    {
      // The adapter is raw, so each item arrives as Object and is cast back to the Tag that
      // loadItems supplied.
      final Tag tag = (Tag)item;
      this.template.bindValue(R.id.constraint_text, tag.name);
      // With no filter, the row shows only the tag name, with no icon state and no click handler.
      if (this.fragment.filter != null)
      {
        this.template.bindValueTyped(R.id.filter_item_icon, this.fragment.filter.tags.contains(tag)?R.drawable.fa_check_square_o:R.drawable.fa_square_o, 20);
        this.template.bindValue(0, new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            // Adds the tag if it is missing and removes it if present. notifyDataSetChanged
            // redraws the check icons, and notifyChange then reports the change on the fragment.
            if (fragment.filter.tags.contains(tag)) {
              fragment.filter.tags.remove(tag);
            } else {
              fragment.filter.tags.add(tag);
            }
            fragment.adapter.notifyDataSetChanged();
            fragment.notifyChange();
          }
        });
      }
    }
  }
}
