/*
 * Holds the app's saved settings as public fields, loading them from a SharedPreferences store
 * when constructed and writing them back on request. ReadPreferences fills most fields from stored
 * keys. It drops a saved background file that no longer decodes, and it applies a per-vehicle
 * selection flag keyed by each loco's and train's name. Store writes only the groups whose bits
 * are set in its mask. StoreTrackData writes track counts and flags plus each track's positions
 * and direction under indexed keys. The application's vehicle lists must be filled before reading,
 * because selection is read only for the vehicles present at that moment.
 */
package de.sylatix.mmrailway_free;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class MMRailwayPreferences {

	private MMRailwayFreeApplication m_App;
	private SharedPreferences m_Settings;
	
	public int m_BackgroundImageID = 0;
	public String m_BackgroundImageName = "";
	
	public int m_LocoSequence = 0;
	public int m_LastSelectedLoco = -1;
	
	/**
	 * ReadPreferences overwrites this at construction, and an absent key yields 3, not 1.
	 */
	public int m_MaxTrainSpeed = 1;
	public int m_YearAbsMin = 1900;
	public int m_YearAbsMax = 2013;
	public int m_YearSelMin = 1950;
	public int m_YearSelMax = 2000;
	
	/**
	 * ReadPreferences replaces this with the stored float, or with 1.0 when the key is absent.
	 */
	public double m_ZoomFactorLocoList = 2.0;
	public double m_ZoomFactorWaggonList = 1.0;
	public double m_ZoomFactorTrainList = 0.5;
	/**
	 * An absent key loads as -1.
	 */
	public int m_ZoomFactorDisplay = 1;
	
	public int m_nTracksWallpaper = 1;
	public int m_nTracksApp = 1;
	public boolean m_ResetTracksWallpaper = false;
	public boolean m_ResetTracksApp = false;
	
	public boolean m_FixTrackPosition = false;
	
	public boolean m_UseHardwareAcceleration = true;
	
	public boolean m_DisplayTrainDescription = true;
	
	/**
	 * Reads immediately, so both app's vehicle lists and Settings must be usable before
	 * construction.
	 */
	public MMRailwayPreferences (MMRailwayFreeApplication app, SharedPreferences Settings){
		m_App = app;
		m_Settings = Settings;
		ReadPreferences();
	}
	public void ReadPreferences() {
		
		m_BackgroundImageID = m_Settings.getInt("BackgroundIndex", 0);
		m_BackgroundImageName = m_Settings.getString("BackgroundFilename", "");
		// An empty name selects a built-in image by ID. A non-empty name is checked by decoding
		// the file, and if decoding throws or returns null, ID and name fall back to 0 and "".
		if (m_BackgroundImageName.length() > 0){
			Bitmap newBitmap = null;
			try {
				newBitmap = BitmapFactory.decodeFile(m_BackgroundImageName);
			}
			catch (Exception ex){
			}
			if (newBitmap == null) {
				m_BackgroundImageID = 0;
				m_BackgroundImageName = "";
			} 
		}
		
		for (int i = 0; i < m_App.getNLocos(); i++) {
			Lokomotive loco = m_App.m_Vehicles.ListOfLocos.get(i);
			// The key is the vehicle's own name with default true, so vehicles never stored start
			// selected, and two vehicles sharing a name share one flag.
			boolean Selected = m_Settings.getBoolean(loco.getName(), true);
			loco.m_Selected = Selected;
		}
		for (int i = 0; i < m_App.getNTrains(); i++) {
			Zug train = m_App.m_Vehicles.ListOfTrains.get(i);
			boolean Selected = m_Settings.getBoolean(train.getName(), true);
			train.m_Selected = Selected;
		}
		
		m_LocoSequence = m_Settings.getInt("LocoSequence", 0);
		m_LastSelectedLoco = m_Settings.getInt("LastSelectedLoco", -1);
		// In fixed sequence mode any remembered loco is discarded on load.
		if(m_LocoSequence == MMRailway.LOCOSEQUENCE_FIXED){
			m_LastSelectedLoco = -1;
		}
		m_MaxTrainSpeed = m_Settings.getInt("MaxTrainSpeed", 3);
		m_YearAbsMin = m_Settings.getInt("YearAbsMin", 1900);
		m_YearAbsMax = m_Settings.getInt("YearAbsMax", 2013);
		m_YearSelMin = m_Settings.getInt("YearSelMin", 1950);
		m_YearSelMax = m_Settings.getInt("YearSelMax", 2000);
		// Stored as float and widened to double here; Store narrows it back.
		m_ZoomFactorLocoList = m_Settings.getFloat("ZoomFactorLocoList", 1.0F);
		m_ZoomFactorWaggonList = m_Settings.getFloat("ZoomFactorWaggonList", 1.0F);
		m_ZoomFactorTrainList = m_Settings.getFloat("ZoomFactorTrainList", 0.5F);
		m_ZoomFactorDisplay = m_Settings.getInt("DisplayZoomFactor", -1);
		m_UseHardwareAcceleration = m_Settings.getBoolean("UseHardwareAcceleration", true);
		m_DisplayTrainDescription = m_Settings.getBoolean("DisplayTrainDescription", true);
		m_nTracksWallpaper = m_Settings.getInt("nTracksWallpaper", MMRailway.NTRACKS_WALLPAPER_DEFAULT);
		m_nTracksApp = m_Settings.getInt("nTracksApp", MMRailway.NTRACKS_APP_DEFAULT);
		m_ResetTracksWallpaper = m_Settings.getBoolean("TrackWallpaperReset", false);
		m_FixTrackPosition = m_Settings.getBoolean("FixTrackPosition", MMRailway.FIXTRACKPOSITION_DEFAULT);
	}

	/**
	 * dataGroup is a bit mask. For example, PREF_SETTINGS | PREF_LASTSELECTION writes the general
	 * settings and LastSelectedLoco but leaves background and vehicle selection untouched. All
	 * chosen groups go out in one commit.
	 */
	public void Store(int dataGroup){
		
		SharedPreferences.Editor editor = m_Settings.edit();
			
		// background image
		if ((dataGroup & MMRailway.PREF_BKIMAGEDATA) > 0){
			editor.putInt("BackgroundIndex",m_BackgroundImageID);
			editor.putString("BackgroundFilename", m_BackgroundImageName);
		}
		// loco and train selection
		if ((dataGroup & MMRailway.PREF_VEHICLESELECTION) > 0){
			for (int i = 0; i < m_App.getNLocos(); i++) {
				Lokomotive loco = m_App.m_Vehicles.ListOfLocos.get(i);
				editor.putBoolean(loco.getName(), loco.m_Selected);
			}
			for (int i = 0; i < m_App.getNTrains(); i++) {
				Zug train = m_App.m_Vehicles.ListOfTrains.get(i);
				editor.putBoolean(train.getName(), train.m_Selected);
			}
		}
		// general settings
		if ((dataGroup & MMRailway.PREF_SETTINGS) > 0){
			editor.putInt("LocoSequence", m_LocoSequence);
			editor.putInt("MaxTrainSpeed", m_MaxTrainSpeed);
			editor.putInt("YearAbsMin", m_YearAbsMin);
			editor.putInt("YearAbsMax", m_YearAbsMax);
			editor.putInt("YearSelMin", m_YearSelMin);
			editor.putInt("YearSelMax", m_YearSelMax);
			editor.putFloat("ZoomFactorLocoList", (float)m_ZoomFactorLocoList);
			editor.putFloat("ZoomFactorWaggonList", (float)m_ZoomFactorWaggonList);
			editor.putFloat("ZoomFactorTrainList", (float)m_ZoomFactorTrainList);
			editor.putInt("DisplayZoomFactor", m_ZoomFactorDisplay);
			editor.putBoolean("UseHardwareAcceleration", m_UseHardwareAcceleration);
			editor.putBoolean("DisplayTrainDescription", m_DisplayTrainDescription);
		}
		// last selected loco
		if ((dataGroup & MMRailway.PREF_LASTSELECTION) > 0) {
			editor.putInt("LastSelectedLoco", m_LastSelectedLoco);
		}
	
		editor.commit();
	}
	
	/**
	 * trackapp picks the key prefix. Any value other than PREF_TRACKSAPP or PREF_TRACKSWALLPAPER
	 * writes only the counts and flags. Keys are indexed by list position, so track 2 of the app
	 * becomes TrackAppPortrait2, TrackAppLandscape2 and TrackAppDir2, the keys
	 * MMRailwayView.setnTracks reads back on initial load.
	 */
	public void StoreTrackData(int trackapp, ArrayList<Track> tracklist){
		SharedPreferences.Editor editor = m_Settings.edit();
		
		// Counts and flags are written even when tracklist is null.
		editor.putInt("nTracksApp", m_nTracksApp);
		editor.putInt("nTracksWallpaper", m_nTracksWallpaper);
		editor.putBoolean("TrackWallpaperReset", m_ResetTracksWallpaper);
		editor.putBoolean("FixTrackPosition", m_FixTrackPosition);
		
		if (tracklist != null){
			if (trackapp == MMRailway.PREF_TRACKSAPP){
				for (int i = 0; i < tracklist.size(); i++){
					editor.putInt("TrackAppPortrait"+i, tracklist.get(i).getY(MMRailway.ORIENTATION_PORTRAIT));
					editor.putInt("TrackAppLandscape"+i, tracklist.get(i).getY(MMRailway.ORIENTATION_LANDSCAPE));
					editor.putInt("TrackAppDir"+i, tracklist.get(i).getDirection());
				}
			}
			else if (trackapp == MMRailway.PREF_TRACKSWALLPAPER){
				for (int i = 0; i < tracklist.size(); i++){
					editor.putInt("TrackWallpaperPortrait"+i, tracklist.get(i).getY(MMRailway.ORIENTATION_PORTRAIT));
					editor.putInt("TrackWallpaperLandscape"+i, tracklist.get(i).getY(MMRailway.ORIENTATION_LANDSCAPE));
					editor.putInt("TrackWallpaperDir"+i, tracklist.get(i).getDirection());
				}
			}
		}
		editor.commit();
	}
}
