/*
 * Lists the application-wide loco type list through a LocoTypesListAdapter. Each checkbox click is
 * written straight into m_Preselected of the matching entry, so the selection is kept in the
 * shared application object.
 */
package de.sylatix.mmrailway_free;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class SelectLocoTypesActivity extends ListActivity {
	
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);

    setListAdapter(new LocoTypesListAdapter(this, 
                                       R.layout.select_types_list, 
                                      ((MMRailwayFreeApplication)getApplication()).m_ListOfLocoTypes));
  }

  public void onCheckboxClicked(View v) 
  {
    if (v.getId() == R.id.checkboxtypeselected)
    {
      boolean status = ((CheckBox)v).isChecked();
      // The tag must hold the Integer list position set by the adapter; it picks which
      // m_ListOfLocoTypes entry is changed, and a null tag fails when unboxed.
      int id=(Integer)v.getTag();
      ((MMRailwayFreeApplication)getApplication()).m_ListOfLocoTypes.get(id).m_Preselected = status;
    }
  }

}
