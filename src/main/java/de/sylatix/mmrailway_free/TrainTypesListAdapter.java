/*
 * Shows TrainType entries as list rows, each with a label and a checkbox. getView reuses a
 * recycled row or inflates select_types_listitem, then sets the label from getLabel and the
 * checkbox from m_Preselected.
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

public class TrainTypesListAdapter extends ArrayAdapter<TrainType> {

	private ArrayList<TrainType> items;

	public TrainTypesListAdapter(Context context, int textViewResourceId,
			ArrayList<TrainType> vehicles) {
		super(context, textViewResourceId, vehicles);
		this.items = vehicles;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.select_types_listitem, null);
		}

		TrainType ttyp = items.get(position);

		if (ttyp != null) {

			TextView description = (TextView) v.findViewById(R.id.typename);
			CheckBox ckb = (CheckBox) v
					.findViewById(R.id.checkboxtypeselected);

			if (description != null) {
				description.setText(ttyp.getLabel());
			}
			if (ckb != null) {
				ckb.setChecked(ttyp.m_Preselected);
				// The row position is stored as the checkbox tag so that a click handler can find
				// the matching entry. It is set on every bind because rows are recycled across
				// positions.
				ckb.setTag(position);
			}
		}
		return v;
	}
}
