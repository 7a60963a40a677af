/*
 * Shows a settings screen whose widgets read and write the application's shared m_Preferences
 * object directly, so each change takes effect as it is made and there is no save step. onCreate
 * loads every widget from the preferences and registers a callback, and the callbacks copy new
 * values back. The loco category label opens another activity. Toggling hardware acceleration also
 * changes the window's layer type at once and shows a reminder dialog.
 */
package de.sylatix.mmrailway_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class SettingsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener
{
  private SeekBar m_SpeedSeekBar = null;
  private TextView m_TextViewCategories = null;
  private RadioGroup m_RadioGroupZoom = null;
  private CheckBox m_Checkbox_UseHardwareAcceleration = null; 
  private CheckBox m_Checkbox_DisplayTrainDescription = null; 
  static final int LOCOCATEGORIES_RESULT = 100;
  
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.settings);
      
      // Loco Sequence
      Spinner SequenceSpinner = (Spinner) findViewById(R.id.spinner1);
      SequenceSpinner.setOnItemSelectedListener(this);
      
      // The spinner position is stored as-is in m_LocoSequence, and onItemSelected writes pos
      // back, so the order of the spinner items defines what each stored value means.
      SequenceSpinner.setSelection(((MMRailwayFreeApplication)getApplication()).m_Preferences.m_LocoSequence);
      
      // Train Speed
      m_SpeedSeekBar = (SeekBar)findViewById(R.id.seekBar1);
      m_SpeedSeekBar.setOnSeekBarChangeListener(this);
      // Progress 0..9 maps to speeds 1..10 through the -1 here and the +1 in onProgressChanged;
      // for example, a stored speed of 5 shows as progress 4.
      m_SpeedSeekBar.setMax(9);
      m_SpeedSeekBar.setProgress(((MMRailwayFreeApplication)getApplication()).m_Preferences.m_MaxTrainSpeed-1);
      
      // Select Loco Categories
      m_TextViewCategories = (TextView)findViewById(R.id.textView3);
      m_TextViewCategories.setOnClickListener(this);
      
      // Zoom Factor
      m_RadioGroupZoom = (RadioGroup) findViewById(R.id.radioGroupZoom);
      // radio0..radio3 map to zoom 1..4. The listener is set before the check() calls below, so
      // the first check fires it and writes the same value back.
      m_RadioGroupZoom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
        	
          switch (checkedId)
          {
            case R.id.radio0: ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_ZoomFactorDisplay = 1;
            	break;
            	
            case R.id.radio1: ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_ZoomFactorDisplay = 2;
              break;
              
            case R.id.radio2: ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_ZoomFactorDisplay = 3;
              break;
              
            case R.id.radio3: ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_ZoomFactorDisplay = 4;
              break;
          }
          
        }
      });

      // A stored zoom outside 1..4 leaves no button checked and the preference unchanged.
      switch (((MMRailwayFreeApplication)getApplication()).m_Preferences.m_ZoomFactorDisplay)
      {
        case 1: m_RadioGroupZoom.check(R.id.radio0);
        	break;
        	
        case 2: m_RadioGroupZoom.check(R.id.radio1);
          break;
          
        case 3: m_RadioGroupZoom.check(R.id.radio2);
          break;
          
        case 4: m_RadioGroupZoom.check(R.id.radio3);
          break;
      }
      
      m_Checkbox_UseHardwareAcceleration= (CheckBox)findViewById(R.id.checkBoxUseHardwareAcceleration);
      m_Checkbox_UseHardwareAcceleration.setChecked(((MMRailwayFreeApplication)getApplication()).m_Preferences.m_UseHardwareAcceleration);
      m_Checkbox_UseHardwareAcceleration.setOnClickListener(this);
      
      m_Checkbox_DisplayTrainDescription= (CheckBox)findViewById(R.id.checkBoxDisplayTrainDescription);
      m_Checkbox_DisplayTrainDescription.setChecked(((MMRailwayFreeApplication)getApplication()).m_Preferences.m_DisplayTrainDescription);
      m_Checkbox_DisplayTrainDescription.setOnClickListener(this);
  }

  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_LocoSequence = pos;
  }

  public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser)
  {
	  // The fromUser test ignores the setProgress call in onCreate; only drags by the user change
	  // m_MaxTrainSpeed.
	  if (fromUser)
	  {
	    if (seekBar.getId() == R.id.seekBar1)
	    {
	      ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_MaxTrainSpeed = progress+1;
	    }
	  }
  }
  
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public void onStopTrackingTouch(SeekBar seekbar)
  {
  }

  public void onNothingSelected(AdapterView<?> parent) {

  }
  
  public void onClick(View v)
  {
	  // Views are matched by identity against the fields set in onCreate.
	  if (v == m_TextViewCategories)
	  {
		  // The result is requested under LOCOCATEGORIES_RESULT, but onActivityResult below does
		  // nothing with it.
		  Intent i = new Intent().setClass(this, CategoriesActivity.class);
		  startActivityForResult(i, LOCOCATEGORIES_RESULT);
	  }
	  else 
		  if (v == m_Checkbox_UseHardwareAcceleration)
		  {
			  // The new state is the stored preference negated, not read from the view. A CheckBox
			  // has already toggled itself on click, so setChecked leaves it unchanged as long as
			  // view and preference agreed before.
			  boolean NewFlagSet = !(((MMRailwayFreeApplication)getApplication()).m_Preferences.m_UseHardwareAcceleration);
			  m_Checkbox_UseHardwareAcceleration.setChecked(NewFlagSet);
			  ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_UseHardwareAcceleration = NewFlagSet;
			  int LayerType; 
			  if (NewFlagSet)
				  LayerType = View.LAYER_TYPE_HARDWARE;
			  else
				  LayerType = View.LAYER_TYPE_SOFTWARE;
			  // The layer type is applied to the root view at once, hardware when enabled and
			  // software when disabled, before the reminder appears.
			  getWindow().getDecorView().getRootView().setLayerType(LayerType, null);
			  DisplayNewStartAlertDialog();
		  }
		  else 
			  if (v == m_Checkbox_DisplayTrainDescription)
			  {
				  boolean NewFlagSet = !(((MMRailwayFreeApplication)getApplication()).m_Preferences.m_DisplayTrainDescription);
				  m_Checkbox_DisplayTrainDescription.setChecked(NewFlagSet);
				  ((MMRailwayFreeApplication)getApplication()).m_Preferences.m_DisplayTrainDescription = NewFlagSet;
			  }
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
  }

  /**
   * Builds a cancelable dialog with the RememberNewStart text and one "Ok" button that only
   * dismisses it; no preference is touched.
   */
  private void DisplayNewStartAlertDialog()
  {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(getResources().getString(R.string.RememberNewStart));
      builder.setCancelable(true);
      builder.setPositiveButton("Ok",
              new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
              });
      AlertDialog NewStartAlertDialog = builder.create();
      NewStartAlertDialog.show();
  }

}
