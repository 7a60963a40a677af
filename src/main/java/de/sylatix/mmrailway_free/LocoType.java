/*
 * Parses a string resource of the form "code=label" into a short code and a label, and keeps the
 * resource ID as the type ID.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;

public class LocoType {
	private	int		m_LocoTypeID;
	private	String		m_Label;
	private	String		m_ShortCode;
	public	int			m_nSelected = 0;
	public	boolean 	m_Preselected = false;
	
	
	public LocoType (Context context, int typeString, boolean preselect) {
		ReadStringIDString(context, typeString);
		// The preselect flag increments m_nSelected only; m_Preselected stays false.
		if (preselect)
	    		m_nSelected++;
	}
	
	public int getLocoTypeID() {
		return m_LocoTypeID;
	}
	
	public String getLocoTypeString() {
		return m_Label;
	}
	
	public String getShortCode() {
		return m_ShortCode;
	}
	
	private void ReadStringIDString(Context context, int stringID) {
		m_LocoTypeID = stringID;
		String ItemText = context.getString(stringID);
		// Splits at the first '=', so "AB=Some label" gives "AB" and "Some label". A resource with
		// no '=' makes substring throw.
		int pos = ItemText.indexOf('=');
		m_ShortCode = ItemText.substring(0, pos);
		m_Label = ItemText.substring(pos + 1);
	}

}
