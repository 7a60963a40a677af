/*
 * Represents a waggon vehicle whose image, length and overhead line flag all come from a Picture
 * it builds in its constructor. Drawing and bitmap requests are passed on to that Picture,
 * together with the flags held by the Fahrzeug base.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Wagon extends Fahrzeug
{
    private Picture m_Picture = null;

    public Wagon(Context context, String fileName, int stringID, int ItemID, int ItemID_Pan_left, int ItemID_Pan_right, boolean Oberleitung)
    {
    	super(context, fileName, stringID, ItemID);
        m_Picture = new Picture(context, fileName, stringID, ItemID, ItemID_Pan_left, ItemID_Pan_right, Oberleitung);
    	// This constructor always makes the waggon sensitive; the other one takes the caller's
    	// choice.
    	setSensitive(true);
    	if (ItemID_Pan_left > 0 || ItemID_Pan_right > 0) // auch für Pantos rechts
    	{
    		setPanthos(true);
    	}
    }

    public Wagon(Context context, String ResName, int ItemID, int flags, boolean Sensitive)
    {
        super(context, ResName, ItemID, flags);
        m_Picture = new Picture(context, ResName, ItemID, flags);
        setSensitive(Sensitive);
    }
    
    public int drawVehicleBitmap(Resources r, Canvas canvas, int drawPosX, int drawPosY, double zoomFactor)
    {
        // The two trailing zeros are passed unchanged to Picture, and the returned int is whatever
        // Picture.drawBitmap reports.
        return m_Picture.drawBitmap(r,
        		canvas,
        		drawPosX,
        		drawPosY,
        		getFlags(),
        		zoomFactor,
        		0,
        		0);
    }

    public Picture getPicture()
    {
    	return m_Picture;
    }

    public int getLength()
    {
    	return m_Picture.getLength();
    }
    public boolean getOberleitung()
    {
    	return m_Picture.getOberleitung();
    }

    public Bitmap getWagonBitmap(int direction, double zoomFactor)
    {
    	// Any zoom of zero or below falls back to the saved waggon list zoom; WagonAdapter passes
    	// -1 to get exactly that.
    	if (zoomFactor <= 0) zoomFactor = ((MMRailwayFreeApplication)m_Context).m_Preferences.m_ZoomFactorWaggonList;
        return m_Picture.getPictureBitmap(direction, zoomFactor, 0, 0);
    }
    
	
}
