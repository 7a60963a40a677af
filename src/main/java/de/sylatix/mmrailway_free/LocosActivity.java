/*
 * A list fragment that shows the application's shared locomotive list, ListOfLocos, through
 * LokomotivAdapter. Its options menu selects or clears every locomotive or opens the category and
 * zoom screens. Changes go straight into the shared list, and the fragment then calls
 * invalidateViews so that getView redraws the ticks, pictures and sizes.
 */
package de.sylatix.mmrailway_free;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class LocosActivity extends ListFragment {
	
	/**
	 * Request codes that onActivityResult uses to tell which screen returned.
	 */
	static final int LOCOCATEGORIES_RESULT = 100;
	static final int ZOOM_RESULT = 200;
	
	private MMRailwayFreeApplication m_App;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		 View view = inflater.inflate(R.layout.list_vehicles, container, false);		
		 // The fragment must be attached to an activity here, and that activity's application must
		 // be MMRailwayFreeApplication, or the cast fails.
		 m_App = (MMRailwayFreeApplication) getActivity().getApplication();
		 // The adapter wraps the application's list itself, so selection changes made elsewhere
		 // show up after a redraw.
		 setListAdapter(new LokomotivAdapter(inflater.getContext(), R.layout.list_vehicles, m_App.m_Vehicles.ListOfLocos));
		 setHasOptionsMenu(true);
		 return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vehiclelistoptionmenu, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	Intent intent;

    	switch (item.getItemId()) {
    		case R.id.item1:
    			m_App.m_Vehicles.SelectAll(MMRailway.VEHICLES_LOCOS, true); 
    			// SelectAll changes the data but does not tell the adapter, so the visible rows
    			// are redrawn explicitly.
    			getListView().invalidateViews();
    			return true;
    			
    		case R.id.item2:
    			m_App.m_Vehicles.SelectAll(MMRailway.VEHICLES_LOCOS, false); 
    			getListView().invalidateViews();
    			return true;
    			
    		// Categories and zoom run as separate activities; their effects are picked up in
    		// onActivityResult.
    		case R.id.item3:
    			intent = new Intent().setClass(m_App.getBaseContext(),
    					CategoriesActivity.class);
    			startActivityForResult(intent,LOCOCATEGORIES_RESULT);
    			return true;
    			
    		case R.id.item4:
    			intent = new Intent().setClass(m_App.getBaseContext(),
    					ZoomVehiclelistActivity.class);
    			startActivityForResult(intent,ZOOM_RESULT);
    			return true;
    			
    		default:
    			return super.onOptionsItemSelected(item);
    	}
    }
    
	/**
	 * Both request codes redraw the list whatever the result code, so a cancelled screen also
	 * triggers a redraw.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	switch (requestCode) {
    		case LOCOCATEGORIES_RESULT:
    			getListView().invalidateViews();
    			break;
    			
    		case ZOOM_RESULT:
    			getListView().invalidateViews();
    			break;
    	}
	}	

}
