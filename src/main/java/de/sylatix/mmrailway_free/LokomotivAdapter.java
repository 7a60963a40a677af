/*
 * Shows each Lokomotive as a row with its first display name, a rendered picture and a selection
 * checkbox. The picture is built by the locomotive itself through getLocomotiveBitmap. That call
 * also changes the locomotive, since it sets its direction flags and may reset its configuration
 * to the first one.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LokomotivAdapter extends ArrayAdapter<Lokomotive> {

    private ArrayList<Lokomotive> items;

    public LokomotivAdapter(Context context, int textViewResourceId, ArrayList<Lokomotive> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates with a null parent only when no recycled row is available.
                v = vi.inflate(R.layout.list_item_locomotive, null);
            }
            Lokomotive o = items.get(position);
            if (o != null) {
                    TextView vt = (TextView) v.findViewById(R.id.loconame);
                    ImageView vi = (ImageView) v.findViewById(R.id.locoimage);
                    CheckBox cb = (CheckBox) v.findViewById(R.id.checkboxlocoselected);

                    if (vt != null) {
                    	// Index 0 gives the first configuration name, or the plain label when the
                    	// locomotive has none.
                    	vt.setText(o.getDisplayName(0)); 
                    }
                    if (vi != null) {
                    	// These flags are set on the shared Lokomotive object before drawing, so
                    	// every list image uses the SAR_UP state. The flags stay set after the row
                    	// is shown.
                    	o.setFlag(MMRailway.SAR_UP);
                    	o.removeFlag(MMRailway.SAL_UP);
                    	// Passing -1 makes getLocomotiveBitmap use the zoom factor from the
                    	// locomotive-list preference. A new bitmap is built on each getView call.
                    	Bitmap bitmap = o.getLocomotiveBitmap(-1);
                    	vi.setImageBitmap(bitmap);
                    }
                    if (cb != null) {
                    	cb.setChecked(o.m_Selected);
                    	// The row position is stored so the checkbox can be mapped back to its
                    	// Lokomotive.
                    	cb.setTag(Integer.valueOf(position));
                    }
            }
            return v;
    }
}
