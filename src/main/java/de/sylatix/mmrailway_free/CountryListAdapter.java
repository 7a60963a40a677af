/*
 * Shows each Country as one list row with its ISO code and name and a checkbox. The checkbox is
 * ticked from the country's m_Preselected flag and tagged with the row position.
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
 * Rows are recycled, so getView must overwrite every widget on each call; otherwise a reused row
 * would keep another country's text or tick.
 */
public class CountryListAdapter extends ArrayAdapter<Country> {

    private ArrayList<Country> items;

    public CountryListAdapter(Context context, int textViewResourceId, ArrayList<Country> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates with a null parent only when there is no recycled view to reuse.
                v = vi.inflate(R.layout.select_countries_listitem, null);
            }
            Country o = items.get(position);
            if (o != null) {
                    TextView vt = (TextView) v.findViewById(R.id.countryname);
                    CheckBox cb = (CheckBox) v.findViewById(R.id.checkboxcountryselected);

                    if (vt != null) 
                    	vt.setText(o.getISOCode() + " - " + o.getCountryString());
                    if (cb != null) {
                    	cb.setChecked(o.m_Preselected);
                    	// Storing the position lets a checkbox listener map the box back to
                    	// items.get(position).
                    	cb.setTag(Integer.valueOf(position));
                    }
            }
            return v;
    }
}
