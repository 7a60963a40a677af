/*
 * Lets the user edit two track counts and a fix-track-position flag held in the application's
 * shared preferences object. onCreate fills the two edit fields and the checkbox from those
 * preferences and sends every click to onClick. The checkbox writes its new state into preferences
 * at once. The two counts are written only when Save finds both fields valid, checking them one
 * after the other; a failed check leaves the screen open with the bad field focused. Reset refills
 * the fields with defaults and sets both reset flags, which Cancel clears again before closing.
 */
package de.sylatix.mmrailway_free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class TrackOptionsActivity extends Activity implements View.OnClickListener {

	private CheckBox m_Checkbox_FixTrackPosition;
	private EditText m_nTracksWallpaperEditText;
	private EditText m_nTracksAppEditText;
	private Button m_Button_Reset;
	private Button m_Button_Save;
	private Button m_Button_Cancel;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trackoptions);

        m_nTracksWallpaperEditText = (EditText)findViewById(R.id.nTracksWallpaperEditText);
        if(m_nTracksWallpaperEditText != null) {
        	m_nTracksWallpaperEditText.setText(Integer.toString(((MMRailwayFreeApplication)getApplication()).m_Preferences
        			.m_nTracksWallpaper));
        	// Selecting the text after setting it means that typing replaces the shown number
        	// instead of appending to it.
        	m_nTracksWallpaperEditText.selectAll();
        }
        m_nTracksAppEditText = (EditText)findViewById(R.id.nTracksAppEditText);
        if(m_nTracksAppEditText != null) {
        	m_nTracksAppEditText.setText(Integer.toString(((MMRailwayFreeApplication)getApplication()).m_Preferences
        			.m_nTracksApp));
        	m_nTracksAppEditText.selectAll();
        }
        m_Checkbox_FixTrackPosition = (CheckBox) findViewById(R.id.checkBoxFix);
        m_Checkbox_FixTrackPosition.setChecked(((MMRailwayFreeApplication)getApplication())
        		.m_Preferences.m_FixTrackPosition);
        m_Checkbox_FixTrackPosition.setOnClickListener(this);

        // onClick tells the buttons apart by reference, so button1, button2 and button3 act as
        // Save, Cancel and Reset in that order.
        m_Button_Save = (Button)findViewById(R.id.button1);
        m_Button_Save.setOnClickListener(this);
        m_Button_Cancel = (Button)findViewById(R.id.button2);
        m_Button_Cancel.setOnClickListener(this);
        m_Button_Reset = (Button)findViewById(R.id.button3);
        m_Button_Reset.setOnClickListener(this);
    }

    public void onClick(View v) {
    	String inputText;
    	int new_nTracksWallpaper;
    	int new_nTracksApp;
    	String Message;

    	// The new state comes from the stored preference, not from the checkbox, so each click
    	// toggles it: stored false gives true, stored true gives false. The checkbox is then set
    	// to match, which keeps the view and the preference equal.
    	boolean newState=false;
    	if (v == m_Checkbox_FixTrackPosition) {
    		if(!((MMRailwayFreeApplication)getApplication()).m_Preferences
    				.m_FixTrackPosition)
    			newState = true;
    		m_Checkbox_FixTrackPosition.setChecked(newState);
    		((MMRailwayFreeApplication)getApplication())
    			.m_Preferences.m_FixTrackPosition=newState;
    	}
    	else if(v == m_Button_Save) {
    		inputText = m_nTracksWallpaperEditText.getText().toString();
    		// An empty field gets its own message here and never reaches the parse or the range
    		// check.
    		if(inputText.length() == 0) {
    			Message = getString(R.string.input_lenght_0);
                Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
                m_nTracksWallpaperEditText.requestFocus();
                m_nTracksWallpaperEditText.selectAll();
    		}
    		else {
    			try {
    				// Text that is not a valid int, such as "abc" or "-", gets no separate
    				// message; it is replaced by Integer.MAX_VALUE and left to the range check.
    				// Text like "-5" parses and fails the minimum check.
    				new_nTracksWallpaper = Integer.valueOf(inputText).intValue();
    			} catch (NumberFormatException e) {
    				new_nTracksWallpaper = Integer.MAX_VALUE;  // more digits than an int holds
    			}
    			// The allowed range is 1 to the maximum, inclusive. For example, 0 fails with the
    			// minimum message followed by " 1".
    			if(CheckValue(new_nTracksWallpaper, 1, MMRailway.NTRACKS_WALLPAPER_MAX) == false) {
    				m_nTracksWallpaperEditText.requestFocus();
    				m_nTracksWallpaperEditText.selectAll();
    			}
    			else {
    				// The app count is examined only after the wallpaper count is valid, so one
    				// Save shows at most one error toast.
    				inputText = m_nTracksAppEditText.getText().toString();
    	    		if(inputText.length() == 0) {
    	    			Message = getString(R.string.input_lenght_0);
    	                Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
    	                m_nTracksAppEditText.requestFocus();
    	                m_nTracksAppEditText.selectAll();
    	    		}
    	    		else {
    	    			try {
    	    				new_nTracksApp = Integer.valueOf(inputText).intValue();
    	    			} catch (NumberFormatException e) {
    	    				new_nTracksApp = Integer.MAX_VALUE;  // more digits than an int holds
    	    			}
    		    		if(CheckValue(new_nTracksApp, 1, MMRailway.NTRACKS_APP_MAX) == false) {
    	    				m_nTracksAppEditText.requestFocus();
    	    				m_nTracksAppEditText.selectAll();
    	    			}
    	    			else {
    	    				((MMRailwayFreeApplication)getApplication())
    	    				.m_Preferences.m_nTracksWallpaper=new_nTracksWallpaper;
    	    				((MMRailwayFreeApplication)getApplication())
   	    					.m_Preferences.m_nTracksApp=new_nTracksApp;
    	    				// Both counts are stored together only at this point, so an invalid
    	    				// second field also leaves the first one unchanged in preferences.
    	    				finish();
    	    			}
    	    		}
    			}
    		}
    	}
    	else if(v == m_Button_Cancel) {
    		((MMRailwayFreeApplication)getApplication())
    		.m_Preferences.m_ResetTracksApp=false;
    		((MMRailwayFreeApplication)getApplication())
    		.m_Preferences.m_ResetTracksWallpaper=false;
    		// Cancel discards the typed counts, since they are only written on Save, and undoes a
    		// Reset by clearing both flags. A checkbox change made earlier stays stored.
    		finish();
    	}
    	else if(v == m_Button_Reset) {
    		// Reset changes only the field texts and the two flags. The stored counts change only
    		// if Save follows and the values pass validation.
    		if(m_nTracksWallpaperEditText != null) {
            	m_nTracksWallpaperEditText.setText(Integer.toString(MMRailway.NTRACKS_WALLPAPER_DEFAULT));
            }
            if(m_nTracksAppEditText != null) {
            	m_nTracksAppEditText.setText(Integer.toString(MMRailway.NTRACKS_APP_DEFAULT));
            }
            ((MMRailwayFreeApplication)getApplication())
            .m_Preferences.m_ResetTracksApp=true;
            ((MMRailwayFreeApplication)getApplication())
            .m_Preferences.m_ResetTracksWallpaper=true;
        }
    }

    /**
     * Returns true when range_min <= value <= range_max. Otherwise it shows a toast naming the
     * bound that was broken; for example, value 0 with minimum 1 shows the minimum message plus "
     * 1".
     */
    private boolean CheckValue(int value, int range_min, int range_max) {
    	boolean CheckValue_Result = false;
    	String Message;

    	if(value < range_min) {
    		Message = getString(R.string.Range_min_failed)
			+" "+range_min;
    		Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
    	} else if (value > range_max) {
    		Message = getString(R.string.Range_max_failed)
			+" "+range_max;
    		Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
    	} else {
    		CheckValue_Result = true;
    	}

    	return(CheckValue_Result);
    }

}
