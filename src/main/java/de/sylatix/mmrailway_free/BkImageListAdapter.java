package de.sylatix.mmrailway_free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Each row shows the thumbnail, the label, the check state, and the filename for the user-file
 * entry.
 */
public class BkImageListAdapter extends ArrayAdapter<BkImageData> {

 	private ListView mListView;									// Pointer back to list view
 	private TextView mUserdefinedFilenameView;
 	
	public BkImageListAdapter(Context context, ListView listview, ArrayList<BkImageData> ListItems) {
		super(context, R.layout.bkimagelistitem, ListItems);

		mListView = listview;
	}
	
	// Creates the view for every entry of the listview
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// Perform inflation of the row item
    	View row = convertView;
    	// Rows are recycled, so every field below must be set on each call. Otherwise a reused row
    	// would keep the previous item's values.
    	if (row == null) {
    		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		row = inflater.inflate(R.layout.bkimagelistitem, parent, false);
    	}

    	// Pointer to classObject and custom view of Activity that owns this ListAdapter
    	BkImageActivity pBkImageActivity = ((BkImageActivity) getContext());
		
    	// Pointer to data of current Item, accessible and modifiable by custom OnItemClickListener of Activity
        BkImageData CurrentItem = pBkImageActivity.mBackgroundImageData.get(position);
	
		// Access views and modify contents according to data
        
		// Update icon
		ImageView vi = (ImageView)row.findViewById(R.id.icon);
		if (vi != null)
			vi.setImageResource(CurrentItem.getResIDThumbnail());

        // Update label
		TextView label = (TextView)row.findViewById(R.id.label);
		String itemText = getContext().getResources().getString(CurrentItem.getLabelID());
		label.setText(itemText);
		
		// Update check state from the list view's checked position
		CheckedTextView checkBox = (CheckedTextView)row.findViewById(R.id.checkstate);
		// Taken from the list view's single-choice state, not from the item data.
		checkBox.setChecked(mListView.getCheckedItemPosition() == position); 

		// Update user selected filename of image
		TextView SubLabel = (TextView)row.findViewById(R.id.sublabel);
		
		if (CurrentItem.isUserFile()) {
			// Remembers the last bound user-file row for setUserdefinedFilename.
			mUserdefinedFilenameView = SubLabel;
			itemText = CurrentItem.getUserFilename();
		}
		else
			itemText = "";
		
		SubLabel.setText(itemText);
	
		return (row);
    }
    
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// Always return true to enable the clicking of every item of the listView
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	/**
	 * Requires that getView has already bound the user-file row; until then the remembered view is
	 * null.
	 */
	public void setUserdefinedFilename(String userFilename) {
		mUserdefinedFilenameView.setText(userFilename);
	}

}
