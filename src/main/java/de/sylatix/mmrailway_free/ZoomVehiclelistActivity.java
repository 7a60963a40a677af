/*
 * Lets the user pick one of three zoom levels, 200, 100 or 50 percent, separately for the loco,
 * waggon and train lists. The current factors are read from the application preferences and shown
 * by checking one radio button and a sample image per list. They are kept in three fields while
 * the user clicks. Save writes all three fields back and stores the settings; Cancel just closes
 * and leaves the preferences as they were. Neither path calls setResult.
 */
package de.sylatix.mmrailway_free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

public class ZoomVehiclelistActivity extends Activity implements View.OnClickListener
{
	   private RadioButton m_RadioButtonLoco200;
	   private RadioButton m_RadioButtonLoco100;
	   private RadioButton m_RadioButtonLoco50;
	   private RadioButton m_RadioButtonWaggon200;
	   private RadioButton m_RadioButtonWaggon100;
	   private RadioButton m_RadioButtonWaggon50;
	   private RadioButton m_RadioButtonTrain200;
	   private RadioButton m_RadioButtonTrain100;
	   private RadioButton m_RadioButtonTrain50;
	   private ImageView m_ImageViewLoco;
	   private ImageView m_ImageViewWaggon;
	   private ImageView m_ImageViewTrain;
	   /**
	    * Working copies of the three factors; they can differ from the preferences until Save is
	    * pressed.
	    */
	   private double m_ZoomLocos;
	   private double m_ZoomWaggons;
	   private double m_ZoomTrains;
	   private Button m_Button_Save;
	   private Button m_Button_Cancel;
	   
	   @Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.zoom_vehiclelist);
	        
	        // Every radio button and button registers this activity, so each click lands in
	        // onClick, which tells the views apart by identity.
	        m_RadioButtonLoco200 = (RadioButton) this.findViewById(R.id.radioButton30);
	        m_RadioButtonLoco200.setOnClickListener(this);

	        m_RadioButtonLoco100 = (RadioButton) this.findViewById(R.id.radioButton40);
	        m_RadioButtonLoco100.setOnClickListener(this);

	        m_RadioButtonLoco50 = (RadioButton) this.findViewById(R.id.radioButton50);
	        m_RadioButtonLoco50.setOnClickListener(this);

	        m_RadioButtonWaggon200 = (RadioButton) this.findViewById(R.id.radioButton31);
	        m_RadioButtonWaggon200.setOnClickListener(this);

	        m_RadioButtonWaggon100 = (RadioButton) this.findViewById(R.id.radioButton41);
	        m_RadioButtonWaggon100.setOnClickListener(this);

	        m_RadioButtonWaggon50 = (RadioButton) this.findViewById(R.id.radioButton51);
	        m_RadioButtonWaggon50.setOnClickListener(this);

	        m_RadioButtonTrain200 = (RadioButton) this.findViewById(R.id.radioButton32);
	        m_RadioButtonTrain200.setOnClickListener(this);

	        m_RadioButtonTrain100 = (RadioButton) this.findViewById(R.id.radioButton42);
	        m_RadioButtonTrain100.setOnClickListener(this);

	        m_RadioButtonTrain50 = (RadioButton) this.findViewById(R.id.radioButton52);
	        m_RadioButtonTrain50.setOnClickListener(this);

	        m_ImageViewLoco = (ImageView) this.findViewById(R.id.imageView70);
	        m_ImageViewWaggon = (ImageView) this.findViewById(R.id.imageView71);
	        m_ImageViewTrain = (ImageView) this.findViewById(R.id.imageView72);

	        // The stored factors may be any double; they are shown by range below but kept as read
	        // until a button is clicked.
	        m_ZoomLocos = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ZoomFactorLocoList;
	        m_ZoomWaggons = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ZoomFactorWaggonList;
	        m_ZoomTrains = ((MMRailwayFreeApplication)this.getApplication()).m_Preferences.m_ZoomFactorTrainList;

	        // Must run after the radio buttons and image views are found, because setCheck writes
	        // to both.
	        setCheckZoomLocos(m_ZoomLocos);
	        setCheckZoomWaggons(m_ZoomWaggons);
	        setCheckZoomTrains(m_ZoomTrains);

	        m_Button_Save = (Button) this.findViewById(R.id.button1);
	        m_Button_Save.setOnClickListener(this);
	        
	        m_Button_Cancel = (Button) this.findViewById(R.id.button2);
	        m_Button_Cancel.setOnClickListener(this);
	   }

	   public void onClick(View v) 
	   {
		   // Save copies all three working factors into the shared preferences, calls Store with
		   // PREF_SETTINGS and closes; the list fragment that opened this activity then redraws.
		   if (v == m_Button_Save) {
				((MMRailwayFreeApplication)getApplication()).m_Preferences.m_ZoomFactorLocoList = m_ZoomLocos;
				((MMRailwayFreeApplication)getApplication()).m_Preferences.m_ZoomFactorWaggonList = m_ZoomWaggons;
				((MMRailwayFreeApplication)getApplication()).m_Preferences.m_ZoomFactorTrainList = m_ZoomTrains;
				((MMRailwayFreeApplication)getApplication()).m_Preferences.Store(MMRailway.PREF_SETTINGS);
				finish();
		    } 
		   	else if (v == m_Button_Cancel) {
		        // Cancel discards the working factors and leaves the shared preferences untouched.
		        finish();
		    }
		   	else if (v == m_RadioButtonLoco200) {
		   		// A radio click only updates the working factor and the display; nothing is saved
		   		// until Save.
		   		setCheckZoomLocos(2.0);
		    }
		    else if (v == m_RadioButtonLoco100) {
				setCheckZoomLocos(1.0);
		    }
		    else if (v == m_RadioButtonLoco50) {
				setCheckZoomLocos(0.5);
		    }
		    else if (v == m_RadioButtonWaggon200) {
				setCheckZoomWaggons(2.0);
		    }
		    else if (v == m_RadioButtonWaggon100) {
				setCheckZoomWaggons(1.0);
		    }
		    else if (v == m_RadioButtonWaggon50) {
				setCheckZoomWaggons(0.5);
		    }
		    else if (v == m_RadioButtonTrain200) {
				setCheckZoomTrains(2.0);
		    }
		    else if (v == m_RadioButtonTrain100) {
				setCheckZoomTrains(1.0);
		    }
		    else if (v == m_RadioButtonTrain50) {
				setCheckZoomTrains(0.5);
		    }
	   }

	   	/**
	   	 * Maps any factor to one of three buttons by range: 1.5 and above shows 200, below 0.75
	   	 * shows 50, and the rest shows 100. Each branch sets all three buttons, so exactly one
	   	 * stays checked even without a radio group. With a stored 1.2, the 100 button is checked
	   	 * but m_ZoomLocos stays 1.2.
	   	 */
	   	private void setCheckZoomLocos(double zoomfactor) {
	    	if (zoomfactor >= 1.5) {
	    		m_RadioButtonLoco200.setChecked(true);
	    		m_RadioButtonLoco100.setChecked(false);
	    		m_RadioButtonLoco50.setChecked(false);
	    		m_ImageViewLoco.setImageResource(R.drawable.zoom_lok_200);
		    }
	    	else if (zoomfactor < 0.75) {
	    		m_RadioButtonLoco200.setChecked(false);
	    		m_RadioButtonLoco100.setChecked(false);
	    		m_RadioButtonLoco50.setChecked(true);
	    		m_ImageViewLoco.setImageResource(R.drawable.zoom_lok_50);
		    }
	    	else {
		    	m_RadioButtonLoco200.setChecked(false);
		    	m_RadioButtonLoco100.setChecked(true);
		    	m_RadioButtonLoco50.setChecked(false);
	    		m_ImageViewLoco.setImageResource(R.drawable.zoom_lok_100);
		    }
			// The factor is kept as passed, not rounded to 2.0, 1.0 or 0.5.
			m_ImageViewLoco.invalidate();
			m_ZoomLocos = zoomfactor;
	    }

	    
	   	/**
	   	 * Same ranges as setCheckZoomLocos, for the waggon list; once saved, this factor is the
	   	 * one WagonAdapter's bitmaps use.
	   	 */
	   	private void setCheckZoomWaggons(double zoomfactor) {
	    	if (zoomfactor >= 1.5) {
	    		m_RadioButtonWaggon200.setChecked(true);
	    		m_RadioButtonWaggon100.setChecked(false);
	    		m_RadioButtonWaggon50.setChecked(false);
	    		m_ImageViewWaggon.setImageResource(R.drawable.zoom_wagon_200);
		    }
	    	else if (zoomfactor < 0.75) {
	    		m_RadioButtonWaggon200.setChecked(false);
	    		m_RadioButtonWaggon100.setChecked(false);
	    		m_RadioButtonWaggon50.setChecked(true);
	    		m_ImageViewWaggon.setImageResource(R.drawable.zoom_wagon_50);
		    }
	    	else {
		    	m_RadioButtonWaggon200.setChecked(false);
		    	m_RadioButtonWaggon100.setChecked(true);
		    	m_RadioButtonWaggon50.setChecked(false);
	    		m_ImageViewWaggon.setImageResource(R.drawable.zoom_wagon_100);
		    }
			m_ImageViewWaggon.invalidate();
			m_ZoomWaggons = zoomfactor;
	    }

	    	
	   	/**
	   	 * Same ranges again, for the train list buttons and sample image.
	   	 */
	   	private void setCheckZoomTrains(double zoomfactor) {
	    	if (zoomfactor >= 1.5) {
	    		m_RadioButtonTrain200.setChecked(true);
	    		m_RadioButtonTrain100.setChecked(false);
	    		m_RadioButtonTrain50.setChecked(false);
	    		m_ImageViewTrain.setImageResource(R.drawable.zoom_zug_200);
		    }
	    	else if (zoomfactor < 0.75) {
	    		m_RadioButtonTrain200.setChecked(false);
	    		m_RadioButtonTrain100.setChecked(false);
	    		m_RadioButtonTrain50.setChecked(true);
	    		m_ImageViewTrain.setImageResource(R.drawable.zoom_zug_50);
		    }
	    	else {
		    	m_RadioButtonTrain200.setChecked(false);
		    	m_RadioButtonTrain100.setChecked(true);
		    	m_RadioButtonTrain50.setChecked(false);
	    		m_ImageViewTrain.setImageResource(R.drawable.zoom_zug_100);
		    }
			m_ImageViewTrain.invalidate();
			// Set last, so the field matches the factor the display was just set for.
			m_ZoomTrains = zoomfactor;
		}

	   
	   
}
