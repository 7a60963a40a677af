/*
 * Holds the data every vehicle shares: name, a label resolved from a string resource, an image
 * resource ID, a cached length, a bit-flag word, and the animation, sensitivity and Panthos
 * switches. Flags are added with OR and removed with AND-NOT, so several can be set at once, and
 * setting a flag twice changes nothing. The base getOberleitung and drawVehicleBitmap draw and
 * report nothing. Lokomotive overrides them to work on its pictures.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;

public class Fahrzeug {
	/**
	 * Kept so that subclasses can reach resources and the application object later.
	 */
	public		Context	m_Context = null;
	private		int	m_ResID;
	/**
	 * A value of 0 means the length has not been computed yet; Lokomotive.getLength sums its
	 * pictures in that case.
	 */
	private		int	m_Length;
	private		String	m_Name;
	private		String	m_Label;
	private		int	m_StringID;
	private		boolean	m_animated = false;
	public		boolean	m_sensitive = false;
	private		boolean	m_hasPanthos = false;
	private		int	m_Flags;
		
	public Fahrzeug(Context context, String name, int stringID, int resID) {
		m_ResID = 0;
		m_Flags = 0;
		m_Name = name;
		m_StringID = stringID;
		// The label is resolved once, here; to change it afterwards, call setLabel.
		m_Label = context.getString(stringID);
		m_ResID = resID;
		m_Length = 0;
		m_Context = context;
	}
	
	
	public void resetFlags() {
		m_Flags = 0;
	}
	
	public void setFlag(int Flag) {
		m_Flags |= Flag;
	}
	
	public void removeFlag(int Flag) {
		m_Flags &= ~Flag;
	}
	
	public int getFlags() {
		return m_Flags;
	}
	
	public String getLabel() {
		return m_Label;
	}
	
	public int getLength() {
		return m_Length;
	}
	
	public String getName() {
		return m_Name;
	}
	
	public boolean getOberleitung() {
		return false;
	}
	
	public int getResID() {
		return m_ResID;
	}
	
	public int getStringID() {
		return m_StringID;
	}
	
	public boolean hasPanthos() {
		return m_hasPanthos;
	}
	
	public boolean isAnimated() {
		return m_animated;
	}
	
	public boolean isSensitive() {
		return m_sensitive;
	}
	
	public void setAnimation(boolean anim) {
		m_animated = anim;
	}
	
	public void setLabel(String label) {
		m_Label = label;
	}

	public void setLength(int length) {
		m_Length = length;
	}
	
	public void setPanthos(boolean b) {
		m_hasPanthos = b;
	}
	
	public void setResID(int resID) {
		m_ResID = resID;
	}
	
	public void setSensitive(boolean sens) {
		m_sensitive = sens;
	}

	
	/**
	 * Returns the x position at which the next vehicle would start; this base version draws
	 * nothing, so x comes back unchanged.
	 */
	public int drawVehicleBitmap(Resources r, Canvas canvas, int drawPosX, int drawPosY, double zoomFactor) {
		return drawPosX;
	}

}
