/*
 * List fragment that shows the application's shared train list through a ZugAdapter. Its options
 * menu selects or deselects all trains, or opens the categories and zoom screens for a result.
 * When either screen returns, whatever the result, the rows are redrawn so that changes to the
 * shared vehicle data appear.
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

public class TrainsActivity extends ListFragment {

	/**
	 * Request codes that onActivityResult uses to tell the screens apart; both lead only to a
	 * redraw.
	 */
	static final int CATEGORIES_RESULT = 100;
	static final int ZOOMFACTOR_RESULT = 200;

	private MMRailwayFreeApplication m_App;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_vehicles,
				container, false);

		m_App=(MMRailwayFreeApplication)getActivity().getApplication();
		// The adapter reads ListOfTrains directly, so SelectAll changes appear after
		// invalidateViews without building a new adapter.
		setListAdapter(new ZugAdapter(inflater.getContext(), R.layout.list_vehicles,
				m_App.m_Vehicles.ListOfTrains));

		// Without this call, onCreateOptionsMenu is not invoked for this fragment.
		setHasOptionsMenu(true);
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.vehiclelistoptionmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		boolean bHandled=true;

		switch (item.getItemId()) {
		case R.id.item1:
			m_App.m_Vehicles.SelectAll(MMRailway.VEHICLES_TRAINS, true);
			getListView().invalidateViews();
			break;
		case R.id.item2:
			m_App.m_Vehicles.SelectAll(MMRailway.VEHICLES_TRAINS, false);
			getListView().invalidateViews();
			break;
		case R.id.item3:
			i = new Intent().setClass(m_App.getBaseContext(),
					CategoriesActivity.class);
			startActivityForResult(i, CATEGORIES_RESULT);
			break;
		case R.id.item4:
			i = new Intent().setClass(m_App.getBaseContext(),
					ZoomVehiclelistActivity.class);
			startActivityForResult(i, ZOOMFACTOR_RESULT);
			break;
		default:
			// Unknown items are passed to the base class, and its result is returned.
			bHandled=super.onOptionsItemSelected(item);
			break;
		}
		return (bHandled);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CATEGORIES_RESULT:
			getListView().invalidateViews();
			break;
		case ZOOMFACTOR_RESULT:
			getListView().invalidateViews();
			break;
		}
	}
}
