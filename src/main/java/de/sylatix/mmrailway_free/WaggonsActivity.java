/*
 * Shows the application's waggon list in a list fragment and offers a menu entry that opens the
 * zoom dialog. When that dialog returns, the list redraws, so each row picks up the zoom factor
 * the adapter reads from the preferences.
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

public class WaggonsActivity extends ListFragment
{
	static final int ZOOMFACTOR_RESULT = 200;
	
	private MMRailwayFreeApplication m_App;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		View view = inflater.inflate(R.layout.list_vehicles, container, false);
        
        m_App = (MMRailwayFreeApplication)getActivity().getApplication();

		// The adapter wraps m_App.m_Vehicles.ListOfWaggons directly, so changes to that list show
		// up on the next redraw.
		setListAdapter(new WagonAdapter(inflater.getContext(), R.layout.list_vehicles, m_App.m_Vehicles.ListOfWaggons));
		// Without this the fragment's onCreateOptionsMenu is not called and the zoom entry does
		// not appear.
		setHasOptionsMenu(true);

		return view;
	}
	
	@Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.waggonlistoptionmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		switch (item.getItemId())
		{
			case R.id.item4:
			{
				Intent i = new Intent().setClass(m_App.getBaseContext(), ZoomVehiclelistActivity.class);
				// ZOOMFACTOR_RESULT is the request code that onActivityResult matches below.
				startActivityForResult(i, ZOOMFACTOR_RESULT);
				result = true;
				break;
			}
			default:
			{
				result = super.onOptionsItemSelected(item);
				break;
			}
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// resultCode is not checked, so the list also redraws after the dialog is cancelled.
			case ZOOMFACTOR_RESULT:
				// nach dem Zoom-Dialog: View aktualisieren
				getListView().invalidateViews();
				break;
		}
	}

}
