/*
 * Holds one country parsed from a string resource of the form ISO code, '=', label, with a
 * selection counter that starts at 1 when preselected.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;

public class Country {

    private int  m_StringID;
    private String   m_ISO_Code;
    private String   m_Label;
    public  int  m_nSelected = 0;	    
    public  boolean m_Preselected = false;
    
    public Country(Context context, int StringID, boolean preselect)
    {
    	ReadStringIDString(context, StringID);
    	if (preselect)
    		m_nSelected++; 
    }
    
    public int getCountryID() { return m_StringID; }
    public String getCountryString() { return m_Label; }
    public String getISOCode() { return m_ISO_Code; }
    
    // The string resource contains ISO code followed by '=' followed by country label
    private void ReadStringIDString(Context context, int StringID)
    {
		m_StringID = StringID;
		String ItemText = context.getString(StringID);
		// Example: "DE=Germany" gives code "DE" and label "Germany"; text without '=' makes
		// indexOf return -1 and substring(0, -1) throws.
		int pos = ItemText.indexOf('=');
		m_ISO_Code = ItemText.substring(0, pos);
		m_Label = ItemText.substring(pos+1);
    }    

}
