/*
 * Hosts three fragment tabs, for locomotives, waggons and trains, and receives checkbox clicks
 * from their rows. onCheckboxClicked reads the row position from the checkbox tag, updates the
 * selected flag in the shared vehicle lists and the country and type entries in the application,
 * and records that something changed. ReadOperationTimes runs only when the user leaves with back
 * after such a change.
 */
package de.sylatix.mmrailway_free;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;

public class VehicleListActivity extends ActionBarActivity {
	private FragmentTabHost m_TabHost;
	private MMRailwayFreeApplication m_App;
	private boolean m_SelectionHasChanged=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclefragmenttabs);
		m_App=(MMRailwayFreeApplication)getApplication();

		Resources res=getResources();

       	m_TabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must be called before addTab; tab fragments are placed in realtabcontent.
		m_TabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		Drawable d = getResources().getDrawable(R.drawable.ic_tab_loco);
		m_TabHost.addTab(m_TabHost.newTabSpec("locos").setIndicator(res.getString(R.string.vehiclelist_tab0), d),
				LocosActivity.class, null);
		d = getResources().getDrawable(R.drawable.ic_tab_waggon);
		m_TabHost.addTab(m_TabHost.newTabSpec("waggons").setIndicator(res.getString(R.string.vehiclelist_tab1), d),
				WaggonsActivity.class, null);
		d = getResources().getDrawable(R.drawable.ic_tab_train);
		m_TabHost.addTab(m_TabHost.newTabSpec("trains").setIndicator(res.getString(R.string.vehiclelist_tab2), d),
				TrainsActivity.class, null);

		// Tab indices follow the addTab order (0 locomotives, 1 waggons, 2 trains), which is the
		// order onCheckboxClicked switches on.
		m_TabHost.setCurrentTab(0);
	}

	/**
	 * Acts only when the checkbox id matches the current tab's list; clicks on tab 1 are ignored.
	 * The tag must hold an Integer position, or the cast fails.
	 */
	public void onCheckboxClicked(View v) {
		switch(m_TabHost.getCurrentTab())
		{
		case 0:
			if(v.getId()==R.id.checkboxlocoselected) {
				// Is the view now checked?
			    boolean checked = ((CheckBox) v).isChecked();
		        int position = (Integer)v.getTag();
		        m_App.m_Vehicles.ListOfLocos.get(position).m_Selected=checked;
				m_App.addCountryEntry(m_App.m_Vehicles.ListOfLocos.get(position).getCountryID(), checked);
				m_App.addLocoTypeEntry(m_App.m_Vehicles.ListOfLocos.get(position).getLocoType(), checked);
				m_SelectionHasChanged=true;
			}
			break;
		case 2:
			if(v.getId()==R.id.checkboxtrainselected) {
				// Is the view now checked?
			    boolean checked = ((CheckBox) v).isChecked();
		        int position = (Integer)v.getTag();
		        m_App.m_Vehicles.ListOfTrains.get(position).m_Selected=checked;
		        // A train can carry several countries, so each one is added to or removed from the
		        // country entries.
		        for(int j=0; j < m_App.m_Vehicles.ListOfTrains.get(position).getNCountries(); j++) {
		        	m_App.addCountryEntry(m_App.m_Vehicles.ListOfTrains.get(position).getCountryID(j), checked);
		        }
				m_App.addTrainTypeEntry(m_App.m_Vehicles.ListOfTrains.get(position).getTrainType(), checked);
				m_SelectionHasChanged=true;
			}
			break;
		default:
			break;
		}
	}

	public void onBackPressed() {
		// The recalculation runs once on exit instead of after every click.
		if(m_SelectionHasChanged)
			m_App.m_Vehicles.ReadOperationTimes();
		super.onBackPressed();
	}
}
