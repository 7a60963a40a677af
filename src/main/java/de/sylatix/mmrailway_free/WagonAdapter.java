/*
 * Builds one list row per waggon, showing its label and its bitmap at the waggon list zoom, and
 * reuses rows passed in as convertView.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class WagonAdapter extends ArrayAdapter<Wagon>
{

		private ArrayList<Wagon> items;

		public WagonAdapter(Context context, int textViewResourceId, ArrayList<Wagon> items)
		{
			super(context, textViewResourceId, items);
			// The same list is kept here, so getView reads the items the superclass counts.
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null parent, so layout parameters on the row's root are not
				// applied against the list.
				v = vi.inflate(R.layout.list_item_vehicle, null);
			}
			Wagon o = items.get(position);
			if (o != null) {
				TextView vt = (TextView) v.findViewById(R.id.waggonname);
				ImageView vi = (ImageView) v.findViewById(R.id.waggonimage);
				
				if (vt != null)
				{
					vt.setText(o.getLabel());
				}

				if (vi != null)
				{
					// Direction -1 and zoom -1; inside getWagonBitmap the zoom falls back to the
					// stored preference.
					Bitmap bitmap = o.getWagonBitmap(-1, -1);
					vi.setImageBitmap(bitmap);		
				}
			}
			return v;
		}
}
