package de.sylatix.mmrailway_free;

/**
 * One selectable background: label, image and thumbnail resource IDs, plus a filename for the
 * user-file entry.
 */
public class BkImageData {
	
	private int 	mLabelID = 0;			// Label to show in preference menu
	private int 	mResID = 0;				// ID of Bitmap
	private int 	mResIDThumbnail = 0;	// Thumbnail to show in listview
	private boolean	mUserFile = false;		// True, if bitmap file was user selected
	private String mUserFilename = "";		// Name of file loaded by FileDialog
	
	public BkImageData (int LabelID, int ResID, int ResIDThumbnail, boolean UserFile, String UserFilename) {
		mLabelID = LabelID;
		mResID = ResID;
		mResIDThumbnail = ResIDThumbnail;
		mUserFile = UserFile;
		mUserFilename = UserFilename;
	}
	
	public int getLabelID() {
		return mLabelID;
	}
	
	public int getResID() {
		return mResID;
	}
	
	public int getResIDThumbnail() {
		return mResIDThumbnail;
	}
	
	public boolean isUserFile() {
		return mUserFile;
	}
	
	public String getUserFilename() {
		return mUserFilename;
	}
	
	/**
	 * The filename is the only field that can change after construction.
	 */
	public void setUserFilename(String Filename) {
		mUserFilename = Filename;
	}
}
