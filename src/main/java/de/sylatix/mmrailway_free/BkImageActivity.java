package de.sylatix.mmrailway_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lets the user choose one built-in background or an image file. The choice is stored in the
 * application preferences, and the activity finishes with RESULT_OK.
 */
public class BkImageActivity extends Activity {

	static final int REQUEST_FILENAME = 110;
    public BkImageDataList mBackgroundImageData;		// background image selection
 	private ListView mListView;							// List view used for selection
 	private BkImageListAdapter mListAdapter;				// Adapter used by mListView
 	
 	private int mCurrentBkImageID = 0;					// Current ID of bkImage
	private String mBkUserFilename = "";				// Filename to custom Background image if selected.
														// Content if e.g. /storage/emulated/0/Pictures/myPhoto.jpg

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

 		// Get Imagename from previous call
		getPreferences();

		// Now the image data        
        mBackgroundImageData = new BkImageDataList(mBkUserFilename);
        
        // The layout of the view
        setContentView(R.layout.bkimagelist);
        
        // Selection by use of normal Android ListView
        mListView = findViewById(R.id.listView1);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Adapter for reading the ListView
        mListAdapter = new BkImageListAdapter(this, mListView, mBackgroundImageData.mBackgroundImageData);
        mListView.setAdapter(mListAdapter);
        // The stored ID is a list position, so the previous choice starts out checked.
        mListView.setItemChecked(mCurrentBkImageID, true);

        // Add a listener to the ListView
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				BkImageData CurrentListItem = mBackgroundImageData.get(position);
				// Set before the file dialog opens, so onActivityResult stores this position
				// together with the chosen path.
				mCurrentBkImageID  = position;

				if (CurrentListItem.isUserFile()) {
						
					// If the permission check returns false, nothing happens and this activity
					// stays open.
					if (MMRailway.CheckPermissions(BkImageActivity.this)) {
						
						// Open FileDialog to get the relevant file.
						Intent intent = new Intent().setClass(v.getContext(), FileDialog.class);
						intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());
						intent.putExtra("SELECTION_MODE", SelectionMode.MODE_OPEN);
        	            intent.putExtra("FILETYPE_FILTER", SelectionMode.FILETYPE_PICTURE);
						startActivityForResult(intent, REQUEST_FILENAME);

					}
					
				} else {

					// Store the selected ID and clear a previously selected user file.
					((MMRailwayFreeApplication) getApplication()).m_Preferences.m_BackgroundImageID = mCurrentBkImageID;
					((MMRailwayFreeApplication) getApplication()).m_Preferences.m_BackgroundImageName = "";	// Clear just in case user selected bitmap already
					((MMRailwayFreeApplication) getApplication()).m_Preferences.Store(MMRailway.PREF_BKIMAGEDATA);

					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
					
				}
			}
		});
    }

    // Callback from file selection
	synchronized public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled file dialog or any other request leaves the preferences unchanged and keeps
		// this activity open.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FILENAME ) {
		
			String filePath = data.getStringExtra("RESULT_PATH");

			// Store preferences
			((MMRailwayFreeApplication) getApplication()).m_Preferences.m_BackgroundImageID = mCurrentBkImageID;
			((MMRailwayFreeApplication) getApplication()).m_Preferences.m_BackgroundImageName= filePath;
			((MMRailwayFreeApplication) getApplication()).m_Preferences.Store(MMRailway.PREF_BKIMAGEDATA);

			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	
	}

	// Read ID of the item used as background
	private void getPreferences()
	{
		mCurrentBkImageID = ((MMRailwayFreeApplication) getApplication()).m_Preferences.m_BackgroundImageID;
		mBkUserFilename   = ((MMRailwayFreeApplication) getApplication()).m_Preferences.m_BackgroundImageName;
	}

}
