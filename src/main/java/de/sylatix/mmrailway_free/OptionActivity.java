/*
 * Options menu: each button opens one settings screen for a result, and onActivityResult, keyed by
 * request code, writes the matching part of the application's preferences back to storage. Track
 * counts are captured just before the track screen opens, so that on return the activity can tell
 * whether the track layout changed.
 */
package de.sylatix.mmrailway_free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class OptionActivity extends Activity implements View.OnClickListener {

	SharedPreferences mSettings;
	
	private Button mButtonBackground;
	private Button mButtonTrainSelection;
	private Button mButtonTracks;
	private Button mButtonSettings;
	private Button mButtonClose;
	/**
	 * Snapshots set only by the tracks button and compared in onActivityResult; both start at 0.
	 */
	private int m_nTracksAppOld = 0;
	private int m_nTracksWallpaperOld = 0;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optionlist);

        mButtonBackground = (Button) findViewById(R.id.button_background);
        mButtonBackground.setOnClickListener(this);
        mButtonTracks = (Button) findViewById(R.id.button_tracks);
        mButtonTracks.setOnClickListener(this);
        mButtonTrainSelection = (Button) findViewById(R.id.button_trains);
        mButtonTrainSelection.setOnClickListener(this);        
        mButtonSettings = (Button) findViewById(R.id.button_settings);
        mButtonSettings.setOnClickListener(this);
        mButtonClose = (Button) findViewById(R.id.button_close);
        mButtonClose.setOnClickListener(this);
    }

	/**
	 * Buttons are told apart by identity against the fields set in onCreate; any other view does
	 * nothing.
	 */
	public void onClick(View v) {
		Intent intent;
		if (v == this.mButtonClose) {
			finish();
		} else if (v == this.mButtonBackground) {
			intent = new Intent().setClass(this, BkImageActivity.class);
			startActivityForResult(intent, MMRailway.BKIMAGE_RESULT);
		} else if (v == this.mButtonTracks) {
			// Read before TrackOptionsActivity starts, since that screen can change these counts.
			m_nTracksAppOld = ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_nTracksApp;
			m_nTracksWallpaperOld = ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_nTracksWallpaper; 
			intent = new Intent().setClass(this, TrackOptionsActivity.class);
			startActivityForResult(intent, MMRailway.TRACKOPTIONS_RESULT);
		} else if (v == this.mButtonTrainSelection) {
			intent = new Intent().setClass(this, VehicleListActivity.class);
			startActivityForResult(intent, MMRailway.VEHICLELIST_RESULT);
		} else if (v == this.mButtonSettings) {
			intent = new Intent().setClass(this, SettingsActivity.class);
			startActivityForResult(intent, MMRailway.SETTINGS_RESULT);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code isn't checked, so a screen closed with back is handled the same as one
		// that finished normally.
		switch (requestCode) {
		case MMRailway.BKIMAGE_RESULT:
			break;			
		case MMRailway.VEHICLELIST_RESULT:
			((MMRailwayFreeApplication)getApplication()).m_Preferences.Store(MMRailway.PREF_VEHICLESELECTION);
			((MMRailwayFreeApplication)getApplication()).m_Vehicles.CollectSelectedVehiclesAndCategories();
			break;
		case MMRailway.TRACKOPTIONS_RESULT:
			// Track data is stored again only if either the app or the wallpaper track count
			// changed, or a reset was asked for.
			if (m_nTracksAppOld != ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_nTracksApp
				|| m_nTracksWallpaperOld != ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_nTracksWallpaper
				|| ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_ResetTracksWallpaper) {
				((MMRailwayFreeApplication)getApplication()).m_Preferences.StoreTrackData(MMRailway.PREF_TRACKSWALLPAPER, null);
			} 
			break;
		case MMRailway.SETTINGS_RESULT:
			((MMRailwayFreeApplication)getApplication()).m_Preferences.Store(MMRailway.PREF_SETTINGS);
			break;
		}
	}
}
