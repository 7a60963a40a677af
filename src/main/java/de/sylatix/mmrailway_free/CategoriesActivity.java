/*
 * Lets the user edit the category filter: a year range set with two seek bars, plus country, loco
 * type and train type selections made in sub-activities. Start values come from the application's
 * preferences, and each seek bar's progress is an offset from the absolute minimum year. When a
 * sub-activity returns, the matching selection is read back from the application and compared with
 * the last value seen, which marks the screen as changed. The Apply button, or Yes in the back-key
 * dialog, writes the selected years to the preferences and calls ApplyCategories; No leaves
 * through the normal back action.
 */
package de.sylatix.mmrailway_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class CategoriesActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	static final int SELECTCOUNTRIES_RESULT  = 200;  // request code for sub-activity 
	static final int SELECTLOCOTYPES_RESULT  = 400;  // request code for sub-activity 
	static final int SELECTTRAINTYPES_RESULT = 600;  // request code for sub-activity

	/**
	 * Absolute bounds set the seek bar range, so a shown year is always m_AbsMinYear plus a
	 * progress value.
	 */
	int m_AbsMinYear, m_AbsMaxYear;
	int m_SelMinYear, m_SelMaxYear;
	/**
	 * Current bar positions. onProgressChanged keeps m_Progress1 no greater than m_Progress2, and
	 * ApplyNewCategories turns both back into years.
	 */
	int m_Progress1, m_Progress2;
	private SeekBar m_SeekBarMinYear;
	private SeekBar m_SeekBarMaxYear;
	private TextView m_TextViewMinYear;
	private TextView m_TextViewMaxYear;
	private TextView m_TextViewCountries;
	private TextView m_TextViewSelectedCountries;
	private String   m_ISOCountries = "";          // selected ISO codes of countries
	/**
	 * The last selection seen, compared after each sub-activity returns so that only a real
	 * difference sets m_SelectionChanged.
	 */
	private String   m_ISOCountriesOld = "";
	private TextView m_TextViewLocoTypes;
	private TextView m_TextViewSelectedLocoTypes;
	private String   m_LocoTypeCodes = "";         // selected locotype codes
	private String   m_LocoTypeCodesOld = "";
	private TextView m_TextViewTrainTypes;
	private TextView m_TextViewSelectedTrainTypes;
	private String   m_TrainTypeCodes = "";        // selected traintype codes
	private String	 m_TrainTypeCodesOld = "";
	private Button   m_Button_Apply;
	/**
	 * Set by any year drag or changed selection, and read by onBackPressed to decide whether to
	 * ask before leaving.
	 */
	private boolean   m_SelectionChanged = false;
	
    final Context context = this;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		m_AbsMinYear = ((MMRailwayFreeApplication) getApplication()).m_Preferences.m_YearAbsMin;
		m_AbsMaxYear = ((MMRailwayFreeApplication) getApplication()).m_Preferences.m_YearAbsMax;
		m_SelMinYear = ((MMRailwayFreeApplication) getApplication()).m_Preferences.m_YearSelMin;
		m_SelMaxYear = ((MMRailwayFreeApplication) getApplication()).m_Preferences.m_YearSelMax;
        ((MMRailwayFreeApplication) getApplication()).initPreselection();  // init list of preselected countries
 
        setContentView(R.layout.categories);

        m_TextViewCountries = (TextView) findViewById(R.id.textView21);
        m_TextViewCountries.setOnClickListener(this);
        m_ISOCountries = ((MMRailwayFreeApplication) getApplication()).getSelectedCountries();
        m_ISOCountriesOld = m_ISOCountries;
        m_TextViewSelectedCountries = (TextView) findViewById(R.id.textView22);
        m_TextViewSelectedCountries.setText(m_ISOCountries);
        m_TextViewSelectedCountries.setOnClickListener(this);

        m_TextViewMinYear = (TextView) findViewById(R.id.textView33);
        m_TextViewMinYear.setText(String.valueOf(m_SelMinYear));
        m_TextViewMaxYear = (TextView) findViewById(R.id.textView35);
        m_TextViewMaxYear.setText(String.valueOf(m_SelMaxYear));
        // Example: with absolute years 1900 to 2020 and a selection of 1950 to 1980, both bars get
        // max 120 and start at 50 and 80.
        m_Progress1 = m_SelMinYear - m_AbsMinYear;
        m_Progress2 = m_SelMaxYear - m_AbsMinYear;
        m_SeekBarMinYear = (SeekBar) findViewById(R.id.seekBar1);
        m_SeekBarMinYear.setOnSeekBarChangeListener(this);
        // setMax has to come before setProgress because SeekBar clamps progress to the current
        // max, which is 100 by default, and raising it later would not restore the lost value.
        m_SeekBarMinYear.setMax(m_AbsMaxYear - m_AbsMinYear);
        m_SeekBarMinYear.setProgress(m_Progress1);
        m_SeekBarMaxYear = (SeekBar) findViewById(R.id.seekBar2);
        m_SeekBarMaxYear.setOnSeekBarChangeListener(this);
        m_SeekBarMaxYear.setMax(m_AbsMaxYear - m_AbsMinYear);
        m_SeekBarMaxYear.setProgress(m_Progress2);

        m_TextViewLocoTypes = (TextView) findViewById(R.id.textView41);
        m_TextViewLocoTypes.setOnClickListener(this);
        m_LocoTypeCodes = ((MMRailwayFreeApplication) getApplication()).getSelectedLocoTypes();
        m_LocoTypeCodesOld = m_LocoTypeCodes;
        m_TextViewSelectedLocoTypes = (TextView) findViewById(R.id.textView42);
        m_TextViewSelectedLocoTypes.setText(m_LocoTypeCodes);
        m_TextViewSelectedLocoTypes.setOnClickListener(this);
        
        m_TextViewTrainTypes = (TextView) findViewById(R.id.textView51);
        m_TextViewTrainTypes.setOnClickListener(this);
        m_TrainTypeCodes = ((MMRailwayFreeApplication) getApplication()).getSelectedTrainTypes();
        m_TrainTypeCodesOld = m_TrainTypeCodes; 
        m_TextViewSelectedTrainTypes = (TextView) findViewById(R.id.textView52);
        m_TextViewSelectedTrainTypes.setText(m_TrainTypeCodes);
        m_TextViewSelectedTrainTypes.setOnClickListener(this);
       
        m_Button_Apply = (Button) findViewById(R.id.button1);
        m_Button_Apply.setOnClickListener(this);
        
        m_SelectionChanged = false;  // indicate if selected values are changed by user
    }
   
	@Override
	public void onClick(View v) {

		// The heading and the text showing the current selection both open the same sub-activity.
		if (v == m_TextViewCountries || v == m_TextViewSelectedCountries) {
			SelectCountries();
		} else if (v == m_TextViewLocoTypes || v == m_TextViewSelectedLocoTypes) {
			SelectLocoTypes();
		} else if (v == m_TextViewTrainTypes || v == m_TextViewSelectedTrainTypes) {
			SelectTrainTypes();
		} else if (v == m_Button_Apply) {
			// The years are written before finish closes the screen; without Apply, only the
			// back-key dialog can commit them.
			ApplyNewCategories();
			finish();
		}

	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user are handled here, so the setProgress calls made below do not come
		// back into this branch.
		if (fromUser && seekBar.getId() == R.id.seekBar1) {
			m_Progress1 = progress;
			m_TextViewMinYear.setText(String.valueOf(m_AbsMinYear+progress));
			// Example: min dragged to 90 while max is at 80, so the max bar and its label are
			// pushed to 90 and the range never inverts.
			if (m_Progress1 > m_Progress2) {
				// the pushed bar reports fromUser false, so its value and text follow here
				m_Progress2 = m_Progress1;
				m_TextViewMaxYear.setText(String.valueOf(m_AbsMinYear+progress));
				m_SeekBarMaxYear.setProgress(m_Progress1);
			}
			m_SelectionChanged = true;  // indicate change
		}
		else if (fromUser && seekBar.getId() == R.id.seekBar2) {
			m_Progress2 = progress;
			m_TextViewMaxYear.setText(String.valueOf(m_AbsMinYear+progress));
			// Same rule for the max bar: dragging it below the min pulls the min bar and label
			// down to it.
			if (m_Progress2 < m_Progress1) {
				m_Progress1 = m_Progress2;
				m_TextViewMinYear.setText(String.valueOf(m_AbsMinYear+progress));
				m_SeekBarMinYear.setProgress(m_Progress2);
			}
			m_SelectionChanged = true;  // indicate change			
		}
	}

	/**
	 * Tracking callbacks stay empty because all handling happens on each progress change.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onBackPressed() {
	    // when back key pressed, ask user to apply changed categories
		if (m_SelectionChanged) {
			// Yes applies the changes and closes; No cancels the dialog and goes through the
			// normal back action, dropping the edits.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setMessage(R.string.confirm_categories_text)
					.setCancelable(true)
					.setPositiveButton(R.string.string_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							ApplyNewCategories();
							finish();
						}
					}).setNegativeButton(R.string.string_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// The qualified super call reaches Activity's back handling directly;
							// calling onBackPressed here would run this override again and reopen
							// the dialog.
							CategoriesActivity.super.onBackPressed();
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		} else
			super.onBackPressed();
	}

	// apply changed categories
	public void ApplyNewCategories() {
		// Turns bar offsets back into years; with absolute minimum 1900, progress 50 and 80 give
		// 1950 and 1980. The preferences are set before ApplyCategories runs.
		m_SelMinYear = m_AbsMinYear + m_Progress1;
		m_SelMaxYear = m_AbsMinYear + m_Progress2;
		((MMRailwayFreeApplication) getApplication()).m_Preferences.m_YearSelMin = m_SelMinYear;
		((MMRailwayFreeApplication) getApplication()).m_Preferences.m_YearSelMax = m_SelMaxYear;
		((MMRailwayFreeApplication) getApplication()).ApplyCategories(m_SelMinYear, m_SelMaxYear);
	}

	/**
	 * Each selector starts its sub-activity with its own request code, which lets onActivityResult
	 * tell them apart.
	 */
	public void SelectCountries() {
		Intent intent = new Intent().setClass(this, SelectCountriesActivity.class);
		startActivityForResult(intent, SELECTCOUNTRIES_RESULT);
    }
    
    public void SelectLocoTypes() {
		Intent intent = new Intent().setClass(this, SelectLocoTypesActivity.class);
		startActivityForResult(intent, SELECTLOCOTYPES_RESULT);
	}

	public void SelectTrainTypes() {
		Intent intent = new Intent().setClass(this, SelectTrainTypesActivity.class);
		startActivityForResult(intent, SELECTTRAINTYPES_RESULT);
	}

	/**
	 * resultCode is not checked, so the selection is read back from the application and the label
	 * refreshed however the sub-activity ended.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case SELECTCOUNTRIES_RESULT:
			m_ISOCountries = ((MMRailwayFreeApplication) getApplication()).getSelectedCountries();
			// The old copy is updated whenever the value differs, so changing a selection and then
			// changing it back also counts as a change.
			if (!m_ISOCountries.equals(m_ISOCountriesOld)) {
				m_SelectionChanged = true;
				m_ISOCountriesOld = m_ISOCountries;
			}
			m_TextViewSelectedCountries.setText(m_ISOCountries);
			break;
		case SELECTLOCOTYPES_RESULT:
			m_LocoTypeCodes = ((MMRailwayFreeApplication) getApplication()).getSelectedLocoTypes();
			if (!m_LocoTypeCodes.equals(m_LocoTypeCodesOld)) {
				m_SelectionChanged = true;
				m_LocoTypeCodesOld = m_LocoTypeCodes;
			}
			m_TextViewSelectedLocoTypes.setText(m_LocoTypeCodes);
			break;
		case SELECTTRAINTYPES_RESULT:
			m_TrainTypeCodes = ((MMRailwayFreeApplication) getApplication()).getSelectedTrainTypes();
			if (!m_TrainTypeCodes.equals(m_TrainTypeCodesOld)) {
				m_SelectionChanged = true;
				m_TrainTypeCodesOld = m_TrainTypeCodes;
			}
			m_TextViewSelectedTrainTypes.setText(m_TrainTypeCodes);
			break;
		}

	}

}
