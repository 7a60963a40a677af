/*
 * Fills a list view with one row per train, showing its label, a freshly drawn bitmap and a
 * checkbox reflecting m_Selected.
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

public class ZugAdapter extends ArrayAdapter<Zug> {

      /**
       * The same list handed to ArrayAdapter; rows read it by position.
       */
      private ArrayList<Zug> items;

      public ZugAdapter(Context context, int textViewResourceId, ArrayList<Zug> items) {
              super(context, textViewResourceId, items);
              this.items = items;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
              View v = convertView;
              if (v == null) {
                  LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  // Inflated only when no recycled view is passed in.
                  v = vi.inflate(R.layout.list_item_train, null);
              }
              Zug o = items.get(position);
              if (o != null) {
                  // The train is rearranged on every getView call, so its random loco and waggon
                  // choices can change each time the row is shown; preferred waggons avoid an
                  // empty waggon set.
                  o.ArrangeLocomotivesAndWaggons("", true, -1);
            	  ImageView vi = (ImageView) v.findViewById(R.id.trainimage);
                  TextView vt = (TextView) v.findViewById(R.id.trainname);
                  CheckBox cb = (CheckBox) v.findViewById(R.id.checkboxtrainselected);
                      if (vt != null) {
                            vt.setText(o.getLabel());
                      }
                      if (vi != null) {
                    	  Bitmap bitmap = o.getTrainBitmap(-1.0);
                          vi.setImageBitmap(bitmap);
                        }
                      if (cb != null) {
                    	  cb.setChecked(o.m_Selected);
                    	  // The tag holds the row position, so the row can be found from the
                    	  // checkbox view.
                    	  cb.setTag(position);
                       }
              }
              return v;
      }
}
