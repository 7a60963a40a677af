/*
 * Parses a vehicle option string into a count range, a loco side and option flags, and later draws
 * a random count from that range. GetOptions always starts from Reset, so each call replaces all
 * earlier values. GetN and the LSB choice both use the application's shared m_Rand, so the context
 * passed in must be the MMRailwayFreeApplication, or the cast fails.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;

import java.util.StringTokenizer;

public class VehicleOptions
{
	private int m_CountMin;
	private int m_CountMax;
	public int m_Lokseite;
	public int m_Options;
	public boolean m_Option_SAL;
	public boolean m_Option_SAR;
	
	public VehicleOptions()
	{
		Reset();
	}

	/**
	 * Returns a count in m_CountMin..m_CountMax inclusive: with min 2 and max 4, Range is 3 and
	 * nextInt(3) adds 0, 1 or 2, giving 2, 3 or 4. A max at or below min gives Range <= 1 and
	 * returns min unchanged.
	 */
	public int GetN(Context context)
	{
		int Range = m_CountMax - m_CountMin + 1;
		
		if (Range <= 1) return m_CountMin;
		
		return m_CountMin + ((MMRailwayFreeApplication)context).m_Rand.nextInt(Range);
	}


	public void GetOptions(Context context, String OptionString_)
	{
		String OptionString = OptionString_.trim();
		Reset();
		if (OptionString.length() <= 0) return;
		
		// Delimiters are returned as tokens, so each marker is followed by its value: "*2-4&LSB"
		// yields *, 2, -, 4, &, LSB. A value token met outside a marker matches no case and is
		// skipped.
		StringTokenizer st = new StringTokenizer(OptionString, "*-&", true);
		while (st.hasMoreTokens()) 
		{
			String s = st.nextToken();
			try
			{
				String OptionValueString;
				
				switch (s.charAt(0))
				{
					case '*':
						String countString = st.nextToken();
						// If the number fails to parse, the exception is thrown before assignment,
						// so the old range stays and the bad token is still consumed.
						m_CountMin = Integer.valueOf(countString);
						m_CountMax = m_CountMin; 
						break;
						
					case '-':
						OptionValueString = st.nextToken();
						m_CountMax = Integer.valueOf(OptionValueString);
						break;
						
					// LSB picks left or right with equal chance. Unknown names are ignored, and
					// several & entries add up their flags with bitwise OR.
					case '&':
						OptionValueString = st.nextToken();
						if (OptionValueString.equals("LSL")){
							m_Lokseite = -1;
						}
						else if (OptionValueString.equals("LSR")){
							m_Lokseite = 1;
						}
						else if (OptionValueString.equals("LSB")){
							if (((MMRailwayFreeApplication)context).m_Rand.nextInt(2) == 0){
								m_Lokseite = -1;
							}
							else{
								m_Lokseite = 1;
							}
						}
						else if (OptionValueString.equals("SAB")) m_Options = m_Options | MMRailway.OPTION_SAB;
						else if (OptionValueString.equals("SAN")) m_Options = m_Options | MMRailway.OPTION_SAN;
						else if (OptionValueString.equals("DIRL")) m_Options = m_Options | MMRailway.OPTION_DIRL;
						else if (OptionValueString.equals("DIRR")) m_Options = m_Options | MMRailway.OPTION_DIRR;
						else if (OptionValueString.equals("SAL")) m_Option_SAL = true;
						else if (OptionValueString.equals("SAR")) m_Option_SAR = true;
						
						break;
				}
			} catch (NumberFormatException nfe)
			{
				System.out.println("Could not parse " + nfe);
			}
		}		
	}
	
	public void Reset()
	{
		m_CountMin = 1;
		m_CountMax = 1;
		m_Lokseite = 0; // 0:keine Vorgabe, -1:links, 1:rechts
		m_Options = 0;
		m_Option_SAL = false;
		m_Option_SAR = false;
	}
}
