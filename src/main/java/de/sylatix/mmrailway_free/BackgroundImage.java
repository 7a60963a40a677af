package de.sylatix.mmrailway_free;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;

/**
 * Shows a horizontal slice of a background bitmap stretched over the map view, and shifts that
 * slice as the map scrolls.
 */
public class BackgroundImage {

	private BitmapDrawable bkImage;		// background image
	private Rect		bkRectDst;     	// Rect of Target
	private Rect		bkRectSrc;     	// Rect of Source
	private int			selHeight, selWidth;
	private int			bkOffset;	// pixel offset within source image for scrolling
	private int 		DisplayWidth, DisplayHeight;  // size of mapview display
	private int			srcWidth, srcHeight;          // size of background image
	private int         bkOrientation;
	static final int Orientation_Portrait  = 0;
	static final int Orientation_Landscape = 1;
	private Bitmap bkBitmap = null;
	private boolean IsUserFile = false;
	
	public BackgroundImage( Resources res, int Width, int Height, float Density, BkImageData imageData )
	{
		Bitmap newBitmap; 
		
		DisplayWidth  = Width;
		DisplayHeight = Height;
		
		if (imageData.isUserFile()) {
			newBitmap = getBitmapFile(imageData.getUserFilename());
			// A file that is gone or cannot be decoded leaves no bitmap, and Draw then draws none.
			if (newBitmap != null)
				loadBkImage(newBitmap);
		} else {
			loadBkImage(res, imageData.getResID());
		}
		
		// Must run after the bitmap is loaded. loadBkImage computed the slice before the display
		// orientation was known, and reset recomputes it.
		reset(Width, Height);  // define source and target Rect's		
	}
	
	public void Draw(Canvas canvas)
	{
		if (bkBitmap != null)
			canvas.drawBitmap(bkBitmap, bkRectSrc, bkRectDst, null);
	}

	public Bitmap getBitmapFile(String filename) {
		Bitmap newBitmap = null;

		try {

			// EXIF orientation of the image file decides the rotation
			ExifInterface exif	= new ExifInterface(filename);
			// A missing tag gives 1, which means no rotation. Values other than 3, 6 and 8 also
			// leave the bitmap unrotated.
			int bkImageOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			float rotationAngle = 0;

			switch (bkImageOrientation) {
				case 6:	// Right top at read image
					rotationAngle = 90;
					break;
				case 8:	// Left bottom at read image
					rotationAngle = 270;
					break;
				case 3:	// Bottom right at read image
					rotationAngle = 180;
					break;
			}

			if (rotationAngle == 0) {

				// Normal orientation
				newBitmap = BitmapFactory.decodeFile(filename);

			} else {

				// If it is rotated, rotate the bitmap
				Matrix matrix = new Matrix();
				matrix.preRotate(rotationAngle);
				
				// The bitmap has correct orientation now ....
				Bitmap srcBitmap = BitmapFactory.decodeFile(filename);
				// For 90 and 270 degrees the result has width and height swapped compared to the
				// decoded file.
				newBitmap = Bitmap.createBitmap(srcBitmap, 0,0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
			}

		} catch (Exception e) {
			newBitmap = null;
		}
				
		return newBitmap;
	}
	
	public void loadBkImage(Resources res, int ResID)
	{
		bkImage = (BitmapDrawable) res.getDrawable(ResID);
		bkBitmap = bkImage.getBitmap();
		IsUserFile = false;
		srcWidth = bkBitmap.getWidth();
		srcHeight = bkBitmap.getHeight();
		setBkRectSrc();
	}
	
	public void loadBkImage(Bitmap newBitmap)
	{
		bkBitmap = newBitmap;
		IsUserFile = true;
		srcWidth = bkBitmap.getWidth();
		srcHeight = bkBitmap.getHeight();
		setBkRectSrc();
	}

	private void setBkRectSrc()
	{
		// set Rect of Source
		if (bkOrientation == Orientation_Portrait || IsUserFile)
			selHeight = srcHeight;
		else
			selHeight = srcHeight/2;  // background image too wide, partly off screen
		// The slice keeps the display's aspect ratio. Example: a 640x480 built-in image on an
		// 800x480 landscape view gives selHeight 240 and selWidth 400, which leaves 240 pixels to
		// scroll.
		selWidth  = selHeight * DisplayWidth / DisplayHeight;
		
		// If the aspect-correct width exceeds the image, width is fitted instead. The new height
		// is then smaller than before, so the slice stays inside the image.
		if (selWidth <= srcWidth)
			bkRectSrc = new Rect(0,0,selWidth,selHeight);  // use full width
		else
		{
			// selection wider than image, limit width to image and adapt height
			selWidth  = srcWidth;	
			selHeight = selWidth  * DisplayHeight / DisplayWidth;
			bkRectSrc = new Rect(0,0,selWidth,selHeight);
		}		
	}

	public void reset(int Width, int Height)
	{
		DisplayWidth  = Width;  // renew values by display size of mapview
		DisplayHeight = Height;
		if (Width < Height)
			bkOrientation = Orientation_Portrait;
		else
			bkOrientation = Orientation_Landscape;
		// Must follow the orientation update, because setBkRectSrc reads bkOrientation. The slice
		// restarts at the left edge.
		setBkRectSrc();		
		bkRectDst = new Rect(0,0,Width,Height);  // set Rect of Target
		bkOffset = 0;
	}
	
	// add offset in horizontal direction when scrolling
	// xdiff: offset in pixels on display
	public void addOffset( int xdiff )
	{
		// slow scrolling factor: move background image only by half the distance of map view
		bkOffset = bkOffset + (xdiff/2)*(srcWidth-selWidth)/DisplayWidth;
		// Integer arithmetic. With 240 scrollable pixels and an 800-pixel display, xdiff 100 moves
		// 15 pixels, while xdiff 10 moves 1. The result is clamped to 0..srcWidth-selWidth.
		if (bkOffset < 0)
			bkOffset = 0;
		else if (bkOffset > srcWidth-selWidth)
			bkOffset = srcWidth-selWidth;
		bkRectSrc.left  = bkOffset;
		bkRectSrc.right = bkOffset+selWidth;
	}
	
	// set bkOffset relative to the scrollable width of the image (0..1)
	public void setRelOffset( float PosRel )
	{
		// 0 is the left edge and 1 the right edge. Values outside 0..1 are clamped.
		bkOffset = (int) ((srcWidth - selWidth) * PosRel);
		if (bkOffset < 0)
			bkOffset = 0;
		else if (bkOffset > srcWidth - selWidth)
			bkOffset = srcWidth - selWidth;		
		bkRectSrc.left  = bkOffset;
		bkRectSrc.right = bkOffset + selWidth;		
	}
	
}
