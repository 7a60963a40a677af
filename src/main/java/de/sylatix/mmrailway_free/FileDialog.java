package de.sylatix.mmrailway_free;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses the folders from START_PATH on and picks a file. FILETYPE_FILTER
 * SelectionMode.FILETYPE_PICTURE lists only folders and image files. In SelectionMode.MODE_OPEN a
 * picked file finishes with RESULT_OK and its absolute path in RESULT_PATH; Back finishes with
 * RESULT_CANCELED.
 */
public class FileDialog extends ListActivity {

	private int mSelectionMode;
	private FileFilter mFilter = null;
	private TextView mPathView;
	// entries shown in the list; the first one is the parent folder, if there is one
	private ArrayList<File> mEntries = new ArrayList<File>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog);
		mPathView = (TextView) findViewById(R.id.path);

		mSelectionMode = getIntent().getIntExtra("SELECTION_MODE", SelectionMode.MODE_CREATE);
		if (getIntent().getIntExtra("FILETYPE_FILTER", SelectionMode.FILETYPE_ALL) == SelectionMode.FILETYPE_PICTURE)
			mFilter = new ImageFileFilter();

		showFolder(new File(getIntent().getStringExtra("START_PATH")));
	}

	// Lists the parent entry, then the folder's entries sorted by name.
	private void showFolder(File folder) {
		mEntries.clear();
		ArrayList<String> names = new ArrayList<String>();
		if (folder.getParentFile() != null) {
			mEntries.add(folder.getParentFile());
			names.add("..");
		}
		File[] files = folder.listFiles(mFilter);
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				mEntries.add(file);
				names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
		mPathView.setText(folder.getAbsolutePath());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File entry = mEntries.get(position);
		if (entry.isDirectory()) {
			showFolder(entry);
		} else if (mSelectionMode == SelectionMode.MODE_OPEN) {
			Intent result = new Intent();
			result.putExtra("RESULT_PATH", entry.getAbsolutePath());
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
