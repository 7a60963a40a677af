/*
 * Shows each LocoType as one list row in the form "label (code)", with a checkbox ticked from
 * m_Preselected and tagged with the row position.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row views are reused, so each call rewrites the text, the tick and the tag.
 */
public class LocoTypesListAdapter extends ArrayAdapter<LocoType> {
	
    private ArrayList<LocoType> items;

    public LocoTypesListAdapter(Context context, int textViewResourceId, ArrayList<LocoType> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.select_types_listitem, null);
            }
            LocoType o = items.get(position);
            if (o != null) {
                    TextView vt = (TextView) v.findViewById(R.id.typename);
                    CheckBox cb = (CheckBox) v.findViewById(R.id.checkboxtypeselected);

                    if (vt != null) 
                    	vt.setText(o.getLocoTypeString() + " (" + o.getShortCode() + ")");
                    if (cb != null) {
                    	cb.setChecked(o.m_Preselected);
                    	// The tag is the row index, so a listener can look up items.get(tag).
                    	cb.setTag(Integer.valueOf(position));
                    }
            }
            return v;
    }
}
