/*
 * Holds a vehicle image as a label, a body drawable resource, optional pantograph overlay
 * resources and option bits. drawBitmap paints the pantograph overlay at the top of a
 * TRAINHEIGHT-high strip, a phase image at its bottom and the body bottom-aligned, all scaled by
 * zoomFactor, and returns the x where the next image starts. getLength measures the unscaled body
 * width once, and getPictureBitmap uses both to render the image into its own bitmap.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;

public class Picture {

	private String m_Name;
	private int m_StringID;
	private String m_Label;
	private int m_ResID = 0;
	private boolean m_Oberleitung = false;
	private int m_ResID_SAL = 0;
	private int m_ResID_SAR = 0;
	private int m_Options = 0;
	/**
	 * Cached unscaled body width; 0 means not measured yet.
	 */
	private int m_Length;
	/**
	 * Kept so getLength and getPictureBitmap can load resources later.
	 */
	public Context m_Context;
	
	/**
	 * @param name internal name not visible to the user
	 */
	public Picture(Context context, String name, int stringID, int resID) {
		m_Name = name;
		m_StringID = stringID;
		// The label is resolved once here; setLabel can replace it.
		m_Label = context.getString(stringID);
		m_ResID = resID;

		m_Length = 0;
		m_Context = context;
	}

	/**
	 * Allows to specify a catenary; the right version is based on the moving direction
	 */
	public Picture(Context context, String name, int stringID, int resID, 
					int resID_SAL, int resID_SAR, boolean catenary) {
		m_Name = name;
		m_StringID = stringID;
		m_Label = context.getString(stringID);
		m_ResID = resID;
		m_Length = 0;
		m_Context = context;
		SetPanthographs(resID_SAL, resID_SAR, catenary);
	}

	/**
	 * Copies the cached length too, and shares the same Context.
	 */
	public Picture(Picture src) {
		m_Name = src.m_Name;
		m_StringID = src.m_StringID;
		m_Label = src.m_Label;
		m_ResID = src.m_ResID;
		m_Length = src.m_Length;
		m_Context = src.m_Context;
		m_Oberleitung = src.m_Oberleitung;
		m_ResID_SAL = src.m_ResID_SAL;
		m_ResID_SAR = src.m_ResID_SAR;
		m_Options = src.m_Options;
	}

	/**
	 * Returns drawPosX plus the body's scaled width, truncated to int by the compound assignment:
	 * drawPosX 100, width 40, zoom 1.5 gives 160. With m_ResID 0 or less nothing is drawn and
	 * drawPosX comes back unchanged. Every clipRect uses Region.Op.REPLACE, so each piece gets its
	 * own rectangle regardless of earlier clips, and the canvas keeps the last one.
	 */
	public int drawBitmap(Resources r, Canvas canvas, int drawPosX, int yTop, int flags, double zoomFactor, int iPhase, int resIDPhase) {
		int ReturnValue = drawPosX;
		if (m_ResID>0) {
			// Flag 1 selects the left pantograph, flag 2 the right one; option 4 forces one, option 8 suppresses both
			int sarwidth;
			int sarheight = 0;
			int phasewidth;
			int phaseheight = 0;
			if (m_Oberleitung) {
				BitmapDrawable image = null;
				// SAL is tried before SAR, so with OPTION_SAB and both resources set, SAL is
				// drawn; OPTION_SAN blocks both.
				if (m_ResID_SAL>0 && ((flags&MMRailway.SAL_UP)>0
								  	  || (m_Options&MMRailway.OPTION_SAB)>0)
						          && (m_Options&MMRailway.OPTION_SAN)==0) {
					image = (BitmapDrawable) r.getDrawable(m_ResID_SAL);
				} else if (m_ResID_SAR>0 && ((flags&MMRailway.SAR_UP)>0
							  			 	 || (m_Options&MMRailway.OPTION_SAB)>0)
					                     && (m_Options&MMRailway.OPTION_SAN)==0) {
					image = (BitmapDrawable) r.getDrawable(m_ResID_SAR);
				}
				if (image != null) {
					image.setTargetDensity(Bitmap.DENSITY_NONE);
					sarwidth = image.getIntrinsicWidth();
					sarheight = image.getIntrinsicHeight();
					canvas.clipRect(drawPosX, yTop, (int)(sarwidth*zoomFactor)+drawPosX, (int)(sarheight*zoomFactor)+yTop, Region.Op.REPLACE);
					image.setBounds(drawPosX, yTop, (int)(sarwidth*zoomFactor)+drawPosX, (int)(sarheight*zoomFactor)+yTop);
					image.draw(canvas);
				}
			}
			// Draw the phase signal only for positive phases
			if (iPhase>0) {
				BitmapDrawable image = null;
				if (resIDPhase > 0) {
					image = (BitmapDrawable) r.getDrawable(resIDPhase);
				}
				if (image != null) {
					image.setTargetDensity(Bitmap.DENSITY_NONE);
					phasewidth = image.getIntrinsicWidth();
					phaseheight = image.getIntrinsicHeight();
					// The phase image fills the bottom phaseheight*zoomFactor rows of the strip.
					canvas.clipRect(drawPosX, yTop+(int)((MMRailway.TRAINHEIGHT-phaseheight)*zoomFactor), 
									(int)(phasewidth*zoomFactor)+drawPosX, yTop+(int)(MMRailway.TRAINHEIGHT*zoomFactor), Region.Op.REPLACE);
					image.setBounds(drawPosX, yTop+(int)((MMRailway.TRAINHEIGHT-phaseheight)*zoomFactor), 
									(int)(phasewidth*zoomFactor)+drawPosX, yTop+(int)(MMRailway.TRAINHEIGHT*zoomFactor));
					image.draw(canvas);
				}
			}
			BitmapDrawable image = (BitmapDrawable) r.getDrawable(m_ResID);
			image.setTargetDensity(Bitmap.DENSITY_NONE);
			int width = image.getIntrinsicWidth();
			int height = image.getIntrinsicHeight();
			// Don't draw over bitmap for catenary or phasesignal
			if (phaseheight<MMRailway.TRAINHEIGHT) {
				if (sarheight==0) {
					if (phaseheight == 0) {
						// The body's clip starts below the pantograph rows and ends above the
						// phase rows, so overlays drawn earlier stay visible.
						canvas.clipRect(drawPosX, yTop+(int)((MMRailway.TRAINHEIGHT-height)*zoomFactor), 
										(int)(width*zoomFactor)+drawPosX, yTop+(int)(MMRailway.TRAINHEIGHT*zoomFactor), Region.Op.REPLACE);
					} else {
						canvas.clipRect(drawPosX, yTop+(int)((MMRailway.TRAINHEIGHT-height)*zoomFactor), 
										(int)(width*zoomFactor)+drawPosX, yTop+(int)((MMRailway.TRAINHEIGHT-phaseheight)*zoomFactor), Region.Op.REPLACE);
					}
				} else {
					if (phaseheight == 0) {
						canvas.clipRect(drawPosX, yTop+(int)(sarheight*zoomFactor), 
										(int)(width*zoomFactor)+drawPosX, yTop+(int)(MMRailway.TRAINHEIGHT*zoomFactor), Region.Op.REPLACE);					
					} else {
						canvas.clipRect(drawPosX, yTop+(int)(sarheight*zoomFactor), 
										(int)(width*zoomFactor)+drawPosX, yTop+(int)((MMRailway.TRAINHEIGHT-phaseheight)*zoomFactor), Region.Op.REPLACE);
					}
				}
				// Bottom-aligned: a body 30 pixels shorter than TRAINHEIGHT starts 30*zoomFactor
				// below yTop.
				image.setBounds(drawPosX, yTop+(int)((MMRailway.TRAINHEIGHT-height)*zoomFactor), (int)(width*zoomFactor)+drawPosX, yTop+(int)(MMRailway.TRAINHEIGHT*zoomFactor));
				image.draw(canvas);
			}
			ReturnValue += width*zoomFactor;
		}
		return ReturnValue;
	}
	
	public String getLabel() {
		return m_Label;
	}

	/**
	 * Returns the width of the picture
	 */
	public int getLength() {
		if (m_Length == 0) { //m_Length is 0 until it has been computed
			Resources r = m_Context.getResources();
			// DENSITY_NONE gives the raw bitmap width, the same unscaled width drawBitmap
			// multiplies by zoomFactor; a width of 0 is measured again on every call.
			BitmapDrawable image = (BitmapDrawable) r.getDrawable(m_ResID);
			image.setTargetDensity(Bitmap.DENSITY_NONE);
			m_Length = image.getIntrinsicWidth();
		}
		return m_Length;
	}
	
	public String getName() {
		return m_Name;
	}
	
	public boolean getOberleitung() {
		return m_Oberleitung;
	}
	
	public int getResID() {
		return m_ResID;
	}

	public int getStringID() {
		return m_StringID;
	}
	
	// Convert to bitmap
	public Bitmap getPictureBitmap(int direction, double zoomFactor, int iPhase, int resIDPhase) {
		// Sized to exactly one image slot; drawn at 0,0 with flags 0, so a pantograph appears only
		// through OPTION_SAB.
		Bitmap bitmap = Bitmap.createBitmap((int)(getLength()*zoomFactor), (int)(MMRailway.TRAINHEIGHT*zoomFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDensity(Bitmap.DENSITY_NONE);
		Resources r = m_Context.getResources();
		drawBitmap(r, canvas, 0, 0, 0, zoomFactor, iPhase, resIDPhase);
		return bitmap;
	}
	
	public void setLabel(String label) {
		m_Label = label;
	}

	public void setOptions(int options) {
		m_Options = options;
	}

	public void SetPanthographs(int resID_SAL, int resID_SAR, boolean catenary) {
		m_ResID_SAL = resID_SAL;
		m_ResID_SAR = resID_SAR;
		// Set when the flag is given or either pantograph resource is positive.
		m_Oberleitung = catenary || m_ResID_SAL>0 || m_ResID_SAR>0;
	}

	public void setResID(int resID) {
		m_ResID = resID;
	}

}
