package com.mivevel.framework.widget;

import com.mivevel.framework.FieldHelper;
import com.mivevel.framework.R;

import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.widget.CursorListAdapter;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Binds rows from a JSON config, which a subclass sets along with entryKey and transportClass.
 * Every row_fields entry is applied to the row, and a set transport class adds a click carrying
 * entryKey and the row_transport_column value.
 */
public class ConfigFieldCursorListAdapter extends CursorListAdapter {

    protected JSONObject config;
    protected String entryKey;
    protected Class<?> transportClass;

    protected ConfigFieldCursorListAdapter(){
        super(null, 0);
    }

    @Override
    protected final void bindView(Object o, int position) {
        final CursorListEntry entry = (CursorListEntry)o;

        // row_fields must be present; without it, fields is null and keys() throws.
        final JSONObject fields = config.optJSONObject("row_fields");
        Iterator<String> i = fields.keys();
        String fieldName;
        JSONObject field;
        while(i.hasNext()){
            fieldName = i.next();
            field = fields.optJSONObject(fieldName);
            FieldHelper.applyField(template, fieldName, field, entry);
        }

        //check to see if there is something to apply -- transport
        Transport t = null;
        if(transportClass != null){
            t = new Transport(transportClass, getItem2(position));
        }
        if(t != null){
            this.template.bindValueTyped(R.id.row, t, 100);
        } else {
            // Without a transport class, the row is bound with null under a different type code.
            this.template.bindValueTyped(R.id.row, null, 200);
        }

    }

    @Override
    public final Object getItem2(int position) {
        return new Object[] {entryKey, ((CursorListEntry)getItem(position)).getInteger(config.optString("row_transport_column"))};
    }

}
