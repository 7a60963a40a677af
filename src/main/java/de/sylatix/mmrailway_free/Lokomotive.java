/*
 * Models a locomotive, or a train set made up of several vehicles, as a Fahrzeug that holds a list
 * of Picture objects drawn left to right. Two constructors create one picture directly. The
 * configuration-string constructor creates none; it stores alternative compositions, which
 * CreateConfiguration later expands into pictures by looking up named wagons through the
 * application. Length lives in the base field and is summed from the pictures whenever it is 0, so
 * code that replaces the pictures resets it to 0. Phases added with AddPhase choose an alternate
 * resource ID by x position during drawing.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

/*
 * Lokomotive is derived from Fahrzeug
 */
public class Lokomotive extends Fahrzeug {
	private		int	m_Triebwagen = 0;
	private		int	m_Country = 0;
	private		int	m_Lokseite = 0;
	private		int m_OperationTimeFrom;
	private		int m_OperationTimeTo;
	public		boolean m_Selected = true;
	/**
	 * Drawn in list order; the same Picture object may appear several times (see
	 * CreateConfiguration).
	 */
	private		ArrayList<Picture> m_Pictures ;
	private		int	m_CurrentConfig;
	private		ArrayList<String> m_ConfigStrings;
	private		ArrayList<String> m_ConfigNames;
	/**
	 * Counts the base image plus one for each AddPhase call, so once phases exist it equals
	 * m_Phasen.size() + 1. Phase 0 stands for the base image.
	 */
	private		int m_nPhasen = 1;
	private		int m_Phasenlaenge = 0;
	private		ArrayList<Integer> m_Phasen = null;
	private		int m_LocoType;
	private		int m_Direction = 0;
	private		int m_TrainTypes;

	
	public Lokomotive(Context context, int opTimeFrom, int opTimeTo,String name,int stringID, int resID, int triebwagen, int country, int locoType, int trainTypes) {
		super(context, name, stringID, resID);
		m_Pictures = new ArrayList<Picture>();
		Picture p = new Picture(context, name, stringID, resID);
		m_Pictures.add(p);
		m_Triebwagen = triebwagen;
		m_Country = country;
		m_OperationTimeFrom = opTimeFrom;
		m_OperationTimeTo = opTimeTo;
		m_ConfigStrings = new ArrayList<String>();
		m_ConfigNames = new ArrayList<String>();
		m_LocoType = locoType;
		m_TrainTypes = trainTypes;
		setSensitive(true);
	}
	
	/**
	 * Same as the first constructor, but it passes sal, sar and ob to the picture and turns
	 * Panthos on.
	 */
	public Lokomotive(Context context, int opTimeFrom, int opTimeTo,String name,int stringID, int resID, int triebwagen, int country, int sal, int sar, boolean ob, int locoType, int trainTypes) {
		super(context, name, stringID, resID);
		m_Pictures = new ArrayList<Picture>();
		Picture p = new Picture(context, name, stringID, resID, sal, sar, ob);
		m_Pictures.add(p);
		m_Triebwagen = triebwagen;
		m_Country = country;
		m_OperationTimeFrom = opTimeFrom;
		m_OperationTimeTo = opTimeTo;
		m_ConfigStrings = new ArrayList<String>();
		m_ConfigNames = new ArrayList<String>();
		setSensitive(true);
		setPanthos(true);
		m_LocoType = locoType;
		m_TrainTypes = trainTypes;
	}
	
	/**
	 * Starts with no pictures, is not sensitive and has m_Triebwagen forced to 1. Until
	 * CreateConfiguration runs, getLength sums an empty list to 0.
	 */
	public Lokomotive(Context context, int opTimeFrom, int opTimeTo,String name,int stringID, String configString, int country, int locoType, int trainTypes) {
		super(context, name, stringID, 0);
		m_Pictures = new ArrayList<Picture>();
		m_Triebwagen = 1;
		m_Country = country;
		m_OperationTimeFrom = opTimeFrom;
		m_OperationTimeTo = opTimeTo;
		m_ConfigStrings = new ArrayList<String>();
		m_ConfigNames = new ArrayList<String>();
		// The base constructor must already have set the label, because the configuration names
		// are split from it.
		CreateConfigStrings(configString);
		setSensitive(false);
		m_LocoType = locoType;
		m_TrainTypes = trainTypes;
	}
	
	/**
	 * The lists are shallow clones, so the copy and the source share the same Picture objects.
	 * Changing a Picture through one changes it for the other.
	 */
	public Lokomotive(Lokomotive lok) {
		super(lok.m_Context, lok.getName(), lok.getStringID(), lok.getResID());
		m_Triebwagen = lok.m_Triebwagen;
		m_Country = lok.m_Country;
		m_Lokseite = lok.m_Lokseite;
		m_Selected = lok.m_Selected;
		m_OperationTimeFrom = lok.m_OperationTimeFrom;
		m_OperationTimeTo = lok.m_OperationTimeTo;
		m_nPhasen = lok.m_nPhasen;
		m_Phasenlaenge = lok.m_Phasenlaenge;
		// Todo: Array list necessary???
		if (lok.m_Phasen != null) {
			m_Phasen = new ArrayList<Integer>();
			m_Phasen = (ArrayList<Integer>)lok.m_Phasen.clone();
		}
		// The animation flag is copied only when phases exist; otherwise it stays false from
		// Fahrzeug.
		if (m_nPhasen > 1)
			setAnimation(lok.isAnimated());
		setPanthos(lok.hasPanthos());
		m_LocoType = lok.getLocoType();
		m_TrainTypes = lok.getTrainTypes();
		
		// Todo: Array list necessary???
		m_Pictures = new ArrayList<Picture>();
		m_Pictures = (ArrayList<Picture>)lok.m_Pictures.clone();
		m_ConfigStrings = new ArrayList<String>();
		m_ConfigStrings = (ArrayList<String>)lok.m_ConfigStrings.clone();
		m_ConfigNames = (ArrayList<String>)lok.m_ConfigNames.clone();
		m_CurrentConfig = lok.m_CurrentConfig;
		m_sensitive = lok.m_sensitive;		
	}
	
	/**
	 * Every call overwrites the phase length, so the last call sets it for all phases.
	 */
	public void AddPhase(int resID, int phasenlaenge) {
		m_Phasenlaenge = phasenlaenge;
		if (m_Phasen == null)
			m_Phasen = new ArrayList<Integer>();
		
		m_Phasen.add(resID);
		
		m_nPhasen++;
		setAnimation(true);
	}
	
	private void CreateConfigStrings(String configString) {
		final int SeparatorLength = 1;
		
		// The appended ';' makes the last segment end in a separator. For example, "A+B;C" gives
		// the strings "A+B" and "C".
		String RestString = configString + ";";
		int pos = RestString.indexOf(';');
		String ItemString;
				
		m_ConfigStrings.clear();
		// Parsing stops at the first empty segment, so "A;;B" gives only "A".
		while (pos > 0) {
			ItemString = RestString.substring(0, pos);		

			m_ConfigStrings.add(ItemString);
	
			RestString = RestString.substring(pos+SeparatorLength);
			
			pos = RestString.indexOf(';');
		}
		
		// A label such as "Name1|Name2" gives one display name per configuration. An empty label
		// gives none.
		RestString = getLabel() + "|";
		pos = RestString.indexOf('|');
		m_ConfigNames.clear();
		while (pos > 0) {
			ItemString = RestString.substring(0, pos);		

			m_ConfigNames.add(ItemString);
	
			RestString = RestString.substring(pos+SeparatorLength);
			
			pos = RestString.indexOf('|');
		}
	}

	/**
	 * Replaces the pictures with the vehicles listed in one configuration string; with no strings,
	 * nothing changes. Each "+"-separated entry is "name" or "name!options". For example,
	 * "X!opt+Y" gives X with options "opt" and Y with no options.
	 */
	public void CreateConfiguration(int mode) {
		final int	SeparatorFahrzeugOptionen = 1;
		final int	SeparatorFahrzeuge = 1;
		String ItemString, RestString;
		int ConfigIndex = 0, nAlternatives;
		
		nAlternatives = m_ConfigStrings.size();
		if (nAlternatives >= 1) {
			m_Pictures.clear();
			// nextInt returns 0 to nAlternatives-1. The cast requires m_Context to be the
			// MMRailwayFreeApplication.
			if (mode == MMRailway.CONFIGURATION_RANDOM && nAlternatives > 1)
				ConfigIndex = ((MMRailwayFreeApplication)m_Context).m_Rand.nextInt(nAlternatives);
			else
				ConfigIndex = 0;
			// The cached length is cleared so that getLength re-sums the new pictures.
			setLength(0);
			m_CurrentConfig = ConfigIndex;
			RestString = m_ConfigStrings.get(ConfigIndex) + "+";
			int pos = RestString.indexOf('+');
			while (pos > 0) {
				ItemString = RestString.substring(0, pos);
				String	VehicleString,
						OptionString;

				int opos = ItemString.indexOf('!');
				if (opos < 0) {
					VehicleString = ItemString;
					OptionString = "";
				} else {
					VehicleString = ItemString.substring(0, opos);
					OptionString = ItemString.substring(opos + SeparatorFahrzeugOptionen); 
				}
				// Find next vehicle of this name
				Wagon Vehicle = ((MMRailwayFreeApplication)m_Context).findWaggonByName(VehicleString, MMRailway.SEARCHFIRSTTWCOMPONENTS);
				// A name with no matching wagon is skipped, and the composition simply gets
				// shorter.
				if (Vehicle != null) {
					VehicleOptions VOptions = new VehicleOptions();
					VOptions.GetOptions(m_Context, OptionString);
					
					if (Vehicle.hasPanthos())
						setPanthos(true);

					// GetN sets how many copies of this vehicle are appended; 0 adds none.
					int nWaggons = VOptions.GetN(m_Context);
					
					Picture NewPicture = new Picture(Vehicle.getPicture());
					NewPicture.setOptions(VOptions.m_Options);
					// The same NewPicture instance is added nWaggons times, not separate copies.
					for (int i = 0; i < nWaggons; i++)
						m_Pictures.add(NewPicture);
				}
				
				RestString = RestString.substring(pos+SeparatorFahrzeuge);
				pos = RestString.indexOf('+');
			}
		}
	}

	
	public int drawVehicleBitmap(Resources r, Canvas canvas, int drawPosX, int drawPosY, double zoomFactor) {
		int nPhase, resID = 0;
		int flags = getFlags();
		
		if (isAnimated() && (m_Phasen != null)) {
			// Example: drawPosX 300, length 100, zoom 2 and phase length 50 give (300+200)/100 =
			// 5. With 3 phases, 5 % 3 = 2, so resID is m_Phasen.get(1).
			nPhase = (int)((drawPosX+getLength()*zoomFactor)/(m_Phasenlaenge*zoomFactor))%m_nPhasen;
			
			if (nPhase > 0) {
				resID = m_Phasen.get(nPhase-1);
			}			
		} else
			nPhase = 0;
		
		// Each picture is drawn where the previous one ended; the x after the last picture is
		// returned.
		for(int i=0; i<m_Pictures.size(); i++)
			drawPosX = m_Pictures.get(i).drawBitmap(r, canvas, drawPosX, drawPosY, flags, zoomFactor, nPhase, resID);
		
		return drawPosX;
	}
	
	/**
	 * Returns 1 whether there are zero or one configuration strings.
	 */
	public int getConfigAlternatives() {
		int ReturnValue = 1;
		
		if (m_ConfigStrings.size() > 1)
			ReturnValue = m_ConfigStrings.size();
		
		return ReturnValue;
	}
	
	public int getCountryID() {
		return m_Country;
	}
	
	public String getCountryString() {
		return m_Context.getString(m_Country);
	}
	
	public int getDirection() {
		return m_Direction;
	}
	
	public String getDisplayName() {
		String ReturnString = null;

		// Falls back to the label when there are no names or the current index is past the last
		// name.
		if((m_ConfigNames.size() > 0) && (m_CurrentConfig < m_ConfigNames.size()))
			ReturnString = m_ConfigNames.get(m_CurrentConfig);
		else
			ReturnString = getLabel();
		
		return ReturnString;
	}
	
	public String getDisplayName(int iconfig) {
		String ReturnString = null;

		// A negative or out-of-range index also falls back to the label.
		if((iconfig >= 0) && (m_ConfigNames.size() > iconfig))
			ReturnString = m_ConfigNames.get(iconfig);
		else
			ReturnString = getLabel();
		
		return ReturnString;
	}
	
	
	public int getLocoType() {
		return m_LocoType;
	}
		
	public int getLength() {
		int length = super.getLength();
		
		// A composition with no pictures sums to 0 again, so the sum is recomputed on every call.
		if (length == 0) {
			for (int i=0; i<m_Pictures.size(); i++)
				length += m_Pictures.get(i).getLength();
		
			setLength(length);
			return length;
		} else
			return length;
	}

	
	public int getLokseite() {
		return m_Lokseite;
	}
	
	/**
	 * A zoom factor of 0 or less selects the locomotive-list preference.
	 */
	public Bitmap getLocomotiveBitmap(double zoomFactor) {
		Canvas c;
		int	Width, Height;
		
		if (zoomFactor <= 0)
			zoomFactor = ((MMRailwayFreeApplication)m_Context).m_Preferences.m_ZoomFactorLocoList;
		
		// Reset to the first configuration
		if (m_CurrentConfig > 0)
			CreateConfiguration(MMRailway.CONFIGURATION_DEFAULT);
								
		Width = (int)(zoomFactor*getLength()); 
		Height = (int)(zoomFactor*MMRailway.TRAINHEIGHT);

		// createBitmap requires a positive width and height, so length times zoom, and TRAINHEIGHT
		// times zoom, must each be at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
		c = new Canvas(bitmap);
		// DENSITY_NONE turns off density scaling, so the pictures are drawn at their zoomed pixel
		// sizes.
		c.setDensity(Bitmap.DENSITY_NONE);
		drawVehicleBitmap(m_Context.getResources(), c, 0, 0, zoomFactor);
		
	    return bitmap;
	}
	
	public boolean getOberleitung() {
		boolean ReturnValue = false;
		
		for(int i=0; i<m_Pictures.size(); i++) {
			// Returns true as soon as any picture reports true.
			if (m_Pictures.get(i).getOberleitung()) {
				ReturnValue = true;
				break;
			}
		}
			
		return ReturnValue;
	}
	
	public int getOpTimeFrom() {
		return m_OperationTimeFrom;
	}
	
	public int getOpTimeTo() {
		return m_OperationTimeTo;
	}
	
	public int getTrainTypes() {
		return m_TrainTypes;
	}
	
	public boolean HasConfigStrings() {
		return (m_ConfigStrings.size() > 0);
	}
		
	public int IstTriebwagen() {
		return m_Triebwagen;
	}
	
	public void setDirection(int value) {
		m_Direction = value;
	}
	
	/**
	 * Applies the same option value to every current picture. Pictures built later by
	 * CreateConfiguration get their own options instead.
	 */
	public void SetOptions(VehicleOptions LocoOptions) {
		m_Lokseite = LocoOptions.m_Lokseite;
		
	    for(int i=0; i<m_Pictures.size(); i++)
	    	m_Pictures.get(i).setOptions(LocoOptions.m_Options);
		
	}
}
