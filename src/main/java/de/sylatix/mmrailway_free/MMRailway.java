package de.sylatix.mmrailway_free;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

public class MMRailway extends ActionBarActivity {

    // Fahrtrichtungen
    static final int DIRECTION_LEFT = -1;
	/**
	 * The sign gives the direction of travel, with 0 for both directions.
	 */
	static final int DIRECTION_BOTH = 0;
	static final int DIRECTION_RIGHT = 1;

    static final int CONFIGURATION_DEFAULT = 0;
    static final int CONFIGURATION_RANDOM = 1;
    static final String DETAILS_INDEX = "INDEX";
    static final int DOUBLETRACK_DISTANCE = 14;
    static final boolean FIXTRACKPOSITION_DEFAULT = false;
    static final int HEIGHT_ZOOM_ENABLE_DEFAULT = 1200;
    static final int LOCOSEQUENCE_CONT = 0;
    static final int LOCOSEQUENCE_FIXED = 1;
    static final int LOCOSEQUENCE_RANDOM = 0;
    static final int MAX_SPEED = 10;
    static final int MODE_APP = 2;
    static final int MODE_WALLPAPER = 1;
    static final int NTRACKS_APP_DEFAULT = 4;
    static final int NTRACKS_APP_MAX = 12;
    static final int NTRACKS_WALLPAPER_DEFAULT = 1;
    static final int NTRACKS_WALLPAPER_MAX = 12;
    static final int OPTION_DIRL = 16;
    static final int OPTION_DIRR = 32;
    static final int OPTION_SAB = 4;
    static final int OPTION_SAN = 8;
    static final int ORIENTATION_LANDSCAPE = 2;
    static final int ORIENTATION_PORTRAIT = 1;
    static final String PREFNAME_BKID = "BackgroundID";
    static final String PREFNAME_BKUSERFILENAME = "BkFilename";
    public static final String PREFS_NAME = "MMRailwayPrefs";
    static final int SAL_UP = 1;
    static final int SAR_UP = 2;
    static final int SEARCHFIRSTTWCOMPONENTS = 0;
    static final int SEARCHFIRSTWAGGONS = 1;
    static final int TRAINHEIGHT = 58;
    static final int TW_0 = 0;
    static final int TW_1 = 1;
    static final int TW_2 = 2;
    static final int TW_3 = 3;
    static final int TW_4 = 4;
    static final int VEHICLES_LOCOS = 1;
    static final int VEHICLES_OTHER = 3;
    static final int VEHICLES_TRAINS = 4;
    static final int VEHICLES_WAGGONS = 2;
    static final int ZUG_FERN = 1;
    static final int ZUG_GUETER = 4;
    static final int ZUG_NAH = 2;
    static final int ZUG_SONST = 8;
	
    // Konstanten zur Identifizierung der Preferences-Dateien
    static final int PREF_BKIMAGEDATA = 1;
    /**
     * The preference constants are distinct powers of two, so each one has its own bit.
     */
    static final int PREF_VEHICLESELECTION = 2;
    static final int PREF_SETTINGS = 4;
    static final int PREF_LASTSELECTION = 8;
    static final int PREF_TRACKSWALLPAPER = 16;
    static final int PREF_TRACKSAPP = 32;

    static final int TOUCH_TRACKMOVING = 3;
    static final int TOUCH_TRACKMOVED = 2;
    static final int TOUCH_PROCESSED = 1;
    static final int TOUCH_NOTPROCESSED = 0;

    // Result codes, welche die Activities zum aufrufen Activity zurueckliefern
    static final int TRACKOPTIONS_RESULT = 5;
    /**
     * The request codes use the same numbers as the matching DIALOG_ IDs, for example
     * BKIMAGE_RESULT and DIALOG_BKIMAGE_ID are both 2.
     */
    static final int BKIMAGE_RESULT   = 2;
    static final int VEHICLELIST_RESULT   = 3;
    static final int SETTINGS_RESULT   = 4;
    
    // Dialog IDs (auch als Parameter von showActivity())
    static final int DIALOG_INFOTEXT_ID   = 1;
    static final int DIALOG_BKIMAGE_ID   = 2;
    static final int DIALOG_VEHICLELIST_ID   = 3;
    static final int DIALOG_SETTINGS_ID   = 4;
    static final int DIALOG_TRACKOPTIONS_ID   = 5;
    
    private MMRailwayView m_RailwayView;

    DisplayMetrics dm;
    
    // globale Variable, um den x-Wert des 1. Touches zu speichern
    int xStart = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	((MMRailwayFreeApplication)this.getApplication()).m_MainActivity = this;
    	
    	// Alle Daten, die zur Anzeige und Interaktion mit MMRailway notwendig sind, befinden
    	// sich in der View! 
    	// muss auf die gesamte Display-Zeichenfläche bezogen sein, da spaeter nicht mehr darauf 
    	// zugegriffen werden kann     
        
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
    	// A negative zoom factor means none has been chosen yet. Displays at least
    	// HEIGHT_ZOOM_ENABLE_DEFAULT pixels high get 2, for example a height of 1920 gives 2 and a
    	// height of 800 gives 1. The result is stored, so this runs only until a factor is saved.
    	if (((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ZoomFactorDisplay<0){
        	if (dm.heightPixels>=HEIGHT_ZOOM_ENABLE_DEFAULT){
        		((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ZoomFactorDisplay = 2;
        	}else{
        		((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ZoomFactorDisplay = 1;
        	}

            ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.Store(PREF_SETTINGS);
    	}

        // The zoom factor must be settled before this point because the view is built with it.
        m_RailwayView = new MMRailwayView((MMRailwayFreeApplication)this.getApplication(), this,
        		dm.widthPixels, dm.heightPixels, 
        		dm.density, ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ZoomFactorDisplay);

        setContentView(m_RailwayView);    

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mmoptionmenu, menu);

    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.item1:
            	// Dialog zur Auswahl der Fahrzeuggruppen
                showActivity(DIALOG_VEHICLELIST_ID);
                return true;
            case R.id.item2:
            	// Einstellungen
                showActivity(DIALOG_SETTINGS_ID);
                return true;
            case R.id.item3:
            	// Hintergrundbild festlegen
                showActivity(DIALOG_BKIMAGE_ID);
                return true;
            case R.id.item4:
            	// Gleise
                showActivity(DIALOG_TRACKOPTIONS_ID);
                return true;
            case R.id.item5:
            	// Informationen
                showDialog(DIALOG_INFOTEXT_ID);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Nach dem ruecksprung aus einer Activity wird die entsprechende Callback-Funktion aufgerufen
    // Im Requestcode wird uebergeben, von welcher Activity aus der Aufruf erfolgte
    // Im Resultcode steht, wie die Activity beendet wurde (OK oder Abbruch)
    // Alle Benutzereingaben werden in den Preferences gespeichert

    /*
	 * Pause the animation if surface is not visible. This will stop wasting CPU
	 * cycles
    */
    @Override
    protected void onPause() {
	
	super.onPause();
	
	// The animation stops before the last selection is written to the preferences.
	m_RailwayView.Pause(true);

	((MMRailwayFreeApplication)this.getApplication()).m_Preferences.Store(PREF_LASTSELECTION);
	
    }

    /*
     * Start animating again
     */
    @Override
    protected void onResume() {
	super.onResume();

	m_RailwayView.Pause(false);

    }

	public void showMessage(String Message) {
		Toast.makeText(this, Message,
                Toast.LENGTH_SHORT).show();		
	}

    // Dialog-Handling
    
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog Dialog;
        // Only the info text is a Dialog. Any other ID returns null, and those IDs are opened
        // through showActivity() instead.
        switch(id) {
        case DIALOG_INFOTEXT_ID:
        	Dialog = new InfoDialog(this);
            break;
        default:
        	Dialog = null;
        }
        return Dialog;
    }	

    @Override
    public boolean onTouchEvent(MotionEvent event){
   
		
    	int TouchAction = event.getAction();
    	int xNew;
    	
    	switch (TouchAction) {
		// The start point is stored before the view sees the event, so the first move is measured
		// from the touch point.
		case MotionEvent.ACTION_DOWN:
			// Startwert für das Verschieben des Hintergrunds
			this.xStart = (int) event.getX();
			if (m_RailwayView.onTouch(event)){
				return true;
			}
			break;
		// Each move passes only the distance since the previous event, then moves the reference
		// point. For example, a finger moving from x=300 to x=280 gives an offset of 20, and the
		// next move is measured from 280.
		case MotionEvent.ACTION_MOVE:
			xNew = (int) event.getX();
			m_RailwayView.setBkOffset(xStart - xNew);
			this.xStart = xNew;
			if (m_RailwayView.onTouch(event)){
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (m_RailwayView.onTouch(event)){
				return true;
			}
			break;

		default:
			break;
		}
		
    	// Reached only when the view did not consume the event.
    	return super.onTouchEvent(event); 
    }
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Hintergrund nach Drehen des Smartphones neu aufbauen
    	
    	dm = new DisplayMetrics();
        // Width and height are read again because rotation swaps them, and the background is
        // rebuilt for the new size.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    	
        m_RailwayView.resetBackground(dm.widthPixels, dm.heightPixels);
    	
    	super.onConfigurationChanged(newConfig);
    }



    // Prüfen, ob für das lesen des Hintergundbildes Berechtigung erteilt wurde. 
    // The activity asking is the one on screen (BkImageActivity), which may run without MMRailway.
    static boolean CheckPermissions(Activity activity) {
 
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
        	ActivityCompat.requestPermissions(activity,
                    new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        	// The permission request is asynchronous, so this returns false; once it has been
        	// granted, the next call finds the permission granted.
        	return false;
        }
        
        return true;
	}

	// nach Berechtigung anfragen bei Android muss der Rückgabewert ausgewertet werden
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A cancelled request gives an empty array, which counts as denied.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionRequestResult = true;
                } else {
                    PermissionRequestResult = false;
                }
                return;
            }
        }
    }
	
	/**
	 * Every branch pauses the animation before starting its activity. The matching request code in
	 * onActivityResult() resumes it.
	 */
	protected void showActivity(int ID){
		if (ID == DIALOG_BKIMAGE_ID){
			m_RailwayView.Pause(true);
		    Intent i = new Intent().setClass(this, BkImageActivity.class);
		    // Alles in den Preferences abgespeichert was interessiert uebergeben wir nicht
		    // und akzeptieren, dass der alte Dateinname zunaechst nicht mehr bekannt ist
		    startActivityForResult(i, BKIMAGE_RESULT);
		} else if (ID == DIALOG_VEHICLELIST_ID) {
			// Abfrage, welche Fahrzeuggruppen angezeigt werden sollen
			m_RailwayView.Pause(true);
		    Intent i = new Intent().setClass(this, VehicleListActivity.class);
		    startActivityForResult(i, VEHICLELIST_RESULT);
		} else if (ID == DIALOG_SETTINGS_ID) {
			// Einstellungen, welche in den Preferences gespeichert werden
			m_RailwayView.Pause(true);
			// These snapshots are the reference for the change check in onActivityResult(). They
			// must be taken before the settings activity starts.
			DisplayZoomFactorOld = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ZoomFactorDisplay;
			LocoSequenceOld = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_LocoSequence;
			MaxTrainSpeedOld = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_MaxTrainSpeed;
			UseHardwareAccelerationOld = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_UseHardwareAcceleration;
			DisplayTrainDescriptionOld = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_DisplayTrainDescription;
			Intent i = new Intent().setClass(this, SettingsActivity.class);
			startActivityForResult(i, SETTINGS_RESULT);
		} else if (ID == DIALOG_TRACKOPTIONS_ID) {
			// Gleisoptionen Anzahl und freie Positionierung...
			m_RailwayView.Pause(true);
			// Daten zwischenspeichern ...
			nTracksAppOld = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_nTracksApp;
			nTracksWallpaperOld = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_nTracksWallpaper;
			FixTrackPositionOld = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_FixTrackPosition;
			// neue Eingabe starten
		    Intent i = new Intent().setClass(this, TrackOptionsActivity.class);
		    startActivityForResult(i, TRACKOPTIONS_RESULT);
		}
	}
	
	// Alte Daten speichern um Veraenderungen erkennen zu koennen
	int nTracksAppOld = 0;
	int nTracksWallpaperOld = 0;
	boolean FixTrackPositionOld = false;
	int DisplayZoomFactorOld = 0;
	int LocoSequenceOld = 0;
	int MaxTrainSpeedOld = 0;
	boolean UseHardwareAccelerationOld = true;
	boolean DisplayTrainDescriptionOld = true;
	
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
	/**
	 * Set only by onRequestPermissionsResult().
	 */
	boolean PermissionRequestResult=false;

	/**
	 * Each request code is handled once on return; every branch ends with Pause(false), which
	 * undoes the Pause(true) in showActivity(). The background branch resumes even when the result
	 * is not RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){



		// Ergebnis der aufgerufenen Activity verarbeiten, um z.B. zu einem
		// Dialog zurueckzukehren

		switch (requestCode) {
		case BKIMAGE_RESULT:
			if (resultCode == RESULT_OK) {
				int NewID = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_BackgroundImageID;
				String NewBkFilename = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_BackgroundImageName;
				// An empty file name means no user image is set, so only the image ID is applied.
				// A null name would throw here.
				if (NewBkFilename.length()>0){
					m_RailwayView.setBackgroundImage(NewID, NewBkFilename);
				}else{
					m_RailwayView.setBackgroundImageID(NewID);
				}
			}
			m_RailwayView.Pause(false);
			break;
		// The vehicle selection is always stored and the vehicle list rebuilt, whether or not
		// anything changed.
		case VEHICLELIST_RESULT:
			// Direkt in den Preferences speichern
			m_RailwayView.Pause(false);
			((MMRailwayFreeApplication)this.getApplication()).m_Preferences.Store(PREF_VEHICLESELECTION);
			// ListOfFahrzeugBeschreibung aktualisieren
			((MMRailwayFreeApplication)this.getApplication()).m_Vehicles.CollectSelectedVehiclesAndCategories();
			break;
		// The settings are stored and the zoom is reapplied only if one of the five compared
		// values differs from its snapshot. A change to any of them, not only the zoom, triggers
		// updateZoomFactor().
		case SETTINGS_RESULT:
			m_RailwayView.Pause(false);
			// In den Bereichen, welche sich auf interne Variablen auswirken, wird durch das Speichern
			// in den Preferences indirekt ein Update durchgefuehrt
			// Nur wenn sich eine der Einstellungen veraendert hat, wird gespeichert und updateZoomFactor() vorgenommen
			if ((DisplayZoomFactorOld != ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ZoomFactorDisplay) ||
				(LocoSequenceOld != ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_LocoSequence) ||
				(MaxTrainSpeedOld != ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_MaxTrainSpeed) ||
				(UseHardwareAccelerationOld != ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_UseHardwareAcceleration) ||
				(DisplayTrainDescriptionOld != ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_DisplayTrainDescription)){
				((MMRailwayFreeApplication)this.getApplication()).m_Preferences.Store(PREF_SETTINGS);
				m_RailwayView.updateZoomFactor(((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ZoomFactorDisplay);
			}
			break;
		// The values read here are compared with the copies taken in showActivity() before the
		// track options screen started. A change in the count or a reset flag rebuilds the tracks.
		case TRACKOPTIONS_RESULT:
			// Gleisoptionen Anzahl und freie Positionierung...
			// Pruefen, ob eine Veraenderung stattgefunden hat
			if ((nTracksAppOld != ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_nTracksApp) ||
				 (((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ResetTracksApp)){
				// The tracks are rebuilt first so that m_ListOfTracks already holds the new layout
				// when it is stored. The reset flag is cleared only afterwards.
				m_RailwayView.setnTracks(((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_nTracksApp, false);
				((MMRailwayFreeApplication)this.getApplication()).m_Preferences.StoreTrackData(PREF_TRACKSAPP, m_RailwayView.m_ListOfTracks);
				((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ResetTracksApp = false;
			}
			
			// The wallpaper tracks are not shown in this activity, so only their stored data is
			// updated, with no track list.
			if ((nTracksWallpaperOld != ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_nTracksWallpaper) ||
				 (((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ResetTracksWallpaper)){
				((MMRailwayFreeApplication)this.getApplication()).m_Preferences.StoreTrackData(PREF_TRACKSWALLPAPER, null);
			}
			
			if (FixTrackPositionOld != ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_FixTrackPosition){
				((MMRailwayFreeApplication)this.getApplication()).m_Preferences.StoreTrackData(0, null);
			}
			
			m_RailwayView.Pause(false);
			break;
		default:
			break;
		}
	}

}
