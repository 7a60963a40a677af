/*
 * Lists the application-wide country list through a CountryListAdapter. Each checkbox click is
 * written straight into m_Preselected of the matching entry, so the choice lives in the shared
 * application object and is not returned as a result.
 */
package de.sylatix.mmrailway_free;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class SelectCountriesActivity extends ListActivity {
	
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);

    setListAdapter(new CountryListAdapter(this, 
                                       R.layout.select_countries_list, 
                                      ((MMRailwayFreeApplication)getApplication()).m_ListOfCountries));
  }

  public void onCheckboxClicked(View v) 
  {
    if (v.getId() == R.id.checkboxcountryselected) // Select
    {
      boolean status = ((CheckBox)v).isChecked();
      // The list index comes from the checkbox tag, so the adapter must tag each checkbox with an
      // Integer position; a null tag fails when unboxed.
      int id=(Integer)v.getTag();
      ((MMRailwayFreeApplication)getApplication()).m_ListOfCountries.get(id).m_Preselected = status;
    }
  }
  
}
