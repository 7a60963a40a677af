/*
 * Builds the fixed list of background choices shown for selection: four bundled drawables with
 * their thumbnails, then one entry that stands for a user-chosen file. List positions double as
 * the stored background ID, so the order of entries matters.
 */
package de.sylatix.mmrailway_free;

import java.util.ArrayList;

public class BkImageDataList {
	
	public ArrayList<BkImageData> mBackgroundImageData = new ArrayList<BkImageData>();	// List selection of Background images.
	
	public BkImageDataList(String userfilename) {
		
		mBackgroundImageData.add(new BkImageData(R.string.bkName0, R.drawable.bk0_640x480, R.drawable.bk0_thumbnail, false, "" ));
		mBackgroundImageData.add(new BkImageData(R.string.bkName1, R.drawable.bk1_640x480, R.drawable.bk1_thumbnail, false, "" ));
		mBackgroundImageData.add(new BkImageData(R.string.bkName2, R.drawable.bk2_640x480, R.drawable.bk2_thumbnail, false, "" ));
		mBackgroundImageData.add(new BkImageData(R.string.bkName3, R.drawable.bk3_640x480, R.drawable.bk3_thumbnail, false, "" ));
		// The user-file entry uses one icon as both image and thumbnail, and takes its filename
		// from the constructor argument.
		mBackgroundImageData.add(new BkImageData(R.string.bkName4, R.drawable.icon_files, R.drawable.icon_files, true, userfilename ));

	} // constructor
	
	public BkImageData get(int index) {
		return mBackgroundImageData.get(index);
	}

	public int getSize() {
		return mBackgroundImageData.size();
	}

	public void setUserfilename(int index, String userfilename) {
		BkImageData imageData;
		
		imageData = mBackgroundImageData.get(index);
		imageData.setUserFilename(userfilename);
		mBackgroundImageData.set(index, imageData);
	
	}
}
