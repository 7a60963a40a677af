/*
 * Builds and draws a train from text definitions. The first constructor splits the loco definition
 * into '|'-separated alternatives and the waggon definition into ';'-separated alternatives. Each
 * ArrangeLocomotivesAndWaggons call clears the vehicle list, picks one loco alternative and one
 * waggon alternative at random, parses them into Fahrzeug objects and then sets pantograph flags.
 * The vehicle list, the waggon insert position and the cached length and display name are state
 * shared by these steps and by the drawing and naming methods. Lookups and random numbers come
 * from the context, which is cast to MMRailwayFreeApplication.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public class Zug   {
	// members
	private Context m_Context;
	private int m_StringID;
	private String m_Name;
	/**
	 * Resolved from the string resource ID; the loco-only constructor takes the locomotive's label
	 * instead.
	 */
	private String m_Label; 
	/**
	 * Cache for getDisplayName; empty means it has not been built yet.
	 */
	private String m_DisplayName = "";
	/**
	 * Country IDs, used as string resource IDs by getCountryString.
	 */
	private ArrayList<Integer> m_Countries;
	private String m_DefStringLocos;
	/**
	 * Loco alternatives split from m_DefStringLocos at '|'; null for loco-only trains and for
	 * copies of them.
	 */
	private ArrayList<String> m_LocoStrings = null;
	private String m_DefStringWaggons;
	/**
	 * Waggon alternatives split at ';'; empty entries are kept and place no waggons.
	 */
	private ArrayList<String> m_WaggonStrings = null;
	/**
	 * Cached total vehicle length; 0 means getTrainLength recomputes it.
	 */
	private int m_Length;
	/**
	 * Read by ZugAdapter to check the row's checkbox.
	 */
	public boolean m_Selected = true;
	private int m_OperationTimeFrom = 99999;	
	private int m_OperationTimeTo = 0;
	private int m_TrainType = 0;
	private int m_TrainDirection = 0;							// 0-Standard, -1-No 1 leading, 1-No 1 in the back
	private ArrayList<Fahrzeug> m_Vehicles = null;				// filled by ArrangeLocomotivesAndWaggons()
	/**
	 * Index in m_Vehicles where the next waggon goes; it moves past each loco placed at the front,
	 * so waggons sit between front and rear locos.
	 */
	private int m_WaggonInsertPosition = 0;
																
   // methods
	public Zug(Context context, int nOpTimeFrom, int nOpTimeTo, String strName,  int nStringID, String strCountries,
			int nTrainType, String strLocos, String strWaggons)  {
		m_Context = context;
		m_StringID = nStringID;
		m_Name = strName;
		Resources resources = context.getResources();
		// Resources.getString throws Resources.NotFoundException if nStringID is not a string
		// resource.
		m_Label = resources.getString(nStringID);
		m_DisplayName = "";
		m_Countries = new ArrayList<Integer>();
		// Must run after m_Context is set, since the country lookup goes through it.
		ReadCountries(strCountries);
		m_OperationTimeFrom = nOpTimeFrom;
		m_OperationTimeTo = nOpTimeTo;
		m_TrainType = nTrainType;
		m_DefStringLocos = strLocos;
		m_LocoStrings = new ArrayList<String>();
		m_DefStringWaggons = strWaggons;
		m_WaggonStrings = new ArrayList<String>();
		m_Length = 0;
		m_Vehicles = new ArrayList<Fahrzeug>();
		// Only splits the definitions; no vehicles exist until ArrangeLocomotivesAndWaggons is
		// called.
		CreateLocoAndWaggonStrings();
	}
	
	//constructor for locomotives only
	public Zug(Context context, Lokomotive lok, int nCount, int nDirection)  {
		// Holds nCount separate copies of one locomotive; the alternative lists stay null, so
		// ArrangeLocomotivesAndWaggons can't be used on this train.
		m_Context = context;
		m_StringID = lok.getStringID();
		m_Name = "";
		m_Label = lok.getLabel();
		if (nCount > 1) {
			// E.g. nCount 3 gives "3x " before the loco's display name; this fills the cache, so
			// getDisplayName returns it unchanged.
			m_DisplayName = nCount+"x ";
		} else {
			m_DisplayName = "";
		}
		m_DisplayName = m_DisplayName+ lok.getDisplayName();
		m_Countries = new ArrayList<Integer>();
		m_Countries.add(lok.getCountryID());
		m_OperationTimeFrom = lok.getOpTimeFrom();
		m_OperationTimeTo = lok.getOpTimeTo();
		m_DefStringLocos = "";
		m_LocoStrings = null;
		m_DefStringWaggons = "";
		m_WaggonStrings = null;
		m_Length = 0;
		m_Vehicles = new ArrayList<Fahrzeug>();
		for (int i = 0;i<nCount;i++) {
			m_Vehicles.add(new Lokomotive(lok));
		}
		// Pantograph flags are set here because no arrangement step runs for this kind of train.
		SetPanthos(nDirection);
	}
	
	//Constructor for copies
	public Zug(Zug zug) {
		// Copies are shallow: the lists are new but hold the same Integer, String and Fahrzeug
		// instances, so changing a vehicle's flags also changes the source train.
		m_Context = zug.m_Context;
		m_StringID = zug.m_StringID;
		m_Name = zug.m_Name;
		m_Label = zug.m_Label;
		m_DisplayName = zug.m_DisplayName;
		m_Countries = new ArrayList<Integer>();
		m_Countries = (ArrayList<Integer>)zug.m_Countries.clone();
		m_DefStringLocos = zug.m_DefStringLocos;
		if (zug.m_LocoStrings!=null) {
			m_LocoStrings = new ArrayList<String>();
			m_LocoStrings = (ArrayList<String>)zug.m_LocoStrings.clone();
		}
		m_DefStringWaggons = zug.m_DefStringWaggons;
		if (zug.m_WaggonStrings!=null) {
			m_WaggonStrings = new ArrayList<String>();
			m_WaggonStrings = (ArrayList<String>)zug.m_WaggonStrings.clone();
		}
		m_Length = zug.m_Length;
		m_Selected = zug.m_Selected;
		m_OperationTimeFrom = zug.m_OperationTimeFrom;
		m_OperationTimeTo = zug.m_OperationTimeTo;
		m_TrainType = zug.m_TrainType;
		m_TrainDirection = zug.m_TrainDirection;
		m_Vehicles = new ArrayList<Fahrzeug>();
		m_Vehicles = (ArrayList<Fahrzeug>)zug.m_Vehicles.clone();
		m_WaggonInsertPosition = zug.m_WaggonInsertPosition;
	}
	
	/**
	 * Order matters: locos are placed first so m_WaggonInsertPosition counts the front locos,
	 * waggons are then inserted after them, and pantographs are set once the whole sequence is
	 * known. m_DisplayName is not cleared here, so a name built earlier keeps being returned.
	 */
	public void ArrangeLocomotivesAndWaggons(String strPreferredLocoName, boolean bPreferredWaggons, int nDirection) {
		m_Vehicles.clear();
		m_WaggonInsertPosition = 0;
		m_TrainDirection = 0;
		SelectLocomotives(strPreferredLocoName, nDirection);
		SelectWaggons(bPreferredWaggons);
		SetPanthos(nDirection);
	}
	
	private void CreateLocoAndWaggonStrings() {
	/*--------------------------*/
	/* spaltet Loco-String auf  */
	/*   Einzelteile müssen durch | getrennt sein, String darf mit | enden	*/	
		int pos;
		String OneString;
		// The appended separator lets the last piece split like the others. Loco splitting stops
		// at the first empty piece (pos must be > 0), so "A||B" yields only "A", and an empty
		// definition yields no alternatives.
		String RestString = m_DefStringLocos + "|";
		pos = RestString.indexOf('|');
		while (pos>0) {
			OneString = RestString.substring(0,pos);
			m_LocoStrings.add(OneString);
			RestString = RestString.substring(pos+1);
			pos = RestString.indexOf('|');
		}
		//spaltet Waggon-String auf  
		RestString = m_DefStringWaggons + ";";
		pos = RestString.indexOf(';');
		// Here pos 0 is accepted, so ";A" yields "" and "A", and an empty definition yields one
		// empty alternative.
		while (pos>=0) {
			OneString = RestString.substring(0,pos);
			m_WaggonStrings.add(OneString);
			RestString = RestString.substring(pos+1);
			pos = RestString.indexOf(';');
		}
	}
	
	public void drawTrain (Canvas canvas, int ntrainposition, Rect rectSource, Rect rectTarget, int nDirection, int zoomfactor) {
		// draws the train at the given position and direction 
		Resources r = m_Context.getResources();
		// Each drawVehicleBitmap call returns the x where the next vehicle starts; vehicles wholly
		// left or right of rectTarget are not drawn.
		int nDrawPosX = rectTarget.left;

		for (int i=0;i<this.m_Vehicles.size();i++) {
			//only draw vehicles inside the actual drawTrailingRectangle  
			if ( nDrawPosX < rectTarget.right && nDrawPosX + m_Vehicles.get(i).getLength()>rectTarget.left) {
				nDrawPosX = m_Vehicles.get(i).drawVehicleBitmap(r, canvas, nDrawPosX, rectTarget.top, zoomfactor);
			}
		}
	}
	
	public int getCountryID (int index) {
		// index must be below getNCountries().
		return m_Countries.get(index);
	}
	
	public String getCountryString () {
		String ReturnString = "";
		for (int i=0;i<m_Countries.size();i++) {
			if (ReturnString.length()>0) {
				ReturnString = ReturnString + ", ";
			}
			// E.g. two countries give "X, Y" from their resource strings.
			ReturnString = ReturnString + m_Context.getString(m_Countries.get(i));
		}
		return ReturnString;
	}
	
	/**
	 * Builds the name once, then returns the cache. Vehicles are walked from the front given by
	 * nDirection (list order for DIRECTION_LEFT, reverse otherwise); locos add their label, and
	 * the train label is added once, at the first waggon after a loco.
	 */
	public String getDisplayName(int nDirection) {
		if (m_DisplayName.length()==0) {
			boolean FirstLok = true;
			boolean Zugname = false;
			boolean Waggons = false;
			ArrayList<String> VNames = new ArrayList<String>();
			//Fill DisplayName
			if (nDirection == MMRailway.DIRECTION_LEFT) {
					for (int i=0;i<m_Vehicles.size();i++) {
						if (m_Vehicles.get(i) instanceof Lokomotive) {
							VNames.add(m_Vehicles.get(i).getLabel());
							FirstLok = false;
						} else {
							if (!FirstLok && !Zugname) {
								VNames.add(m_Label);
								Zugname = true;
							}
							Waggons = true;
						}
					}
			} else {
				for (int i=m_Vehicles.size()-1;i>=0;i--) {
					if (m_Vehicles.get(i) instanceof Lokomotive) {
						VNames.add(m_Vehicles.get(i).getLabel());
						FirstLok = false;
					} else {
						if (!FirstLok && !Zugname) {
							VNames.add(m_Label);
							Zugname = true;
						}
						Waggons = true;
					}
				}
			}
			// Waggons came before any loco, so the train label goes at the end.
			if (Zugname == false && Waggons) {
				VNames.add(m_Label);
			}
			// Runs of equal names are merged: for [L1, L1, W, W, L2] with DIRECTION_LEFT, VNames
			// is [L1, L1, label, L2] and the result is "2x L1 + label + L2".
			int nCount = 1;
			for (int i=0;i<VNames.size();i++) {
				String CurrentName = VNames.get(i);
				String NextName = "";
				if (i<VNames.size()-1) {
					NextName = VNames.get(i+1);
				}
				if (!CurrentName.equals(NextName)) {
					if (m_DisplayName.length()>0) {
						m_DisplayName = m_DisplayName + " + ";
					}
					if (nCount>1) {
						m_DisplayName = m_DisplayName + nCount;
						m_DisplayName = m_DisplayName + "x ";
					}
					m_DisplayName = m_DisplayName + CurrentName; 
					nCount = 1;
				} else {
					nCount++;
				}
			}
		}
		return m_DisplayName;
	}
	
	public String getLabel() {
		return m_Label;
	}
	
	public String getName() {
		return m_Name;
	}
	
	public int getNCountries() {
		return m_Countries.size();
	}
	
	public boolean getOberleitung() {
		// returns true if any vehicle needs an overhead power line
		for (int i=0;i<m_Vehicles.size();i++) {
			if (m_Vehicles.get(i).getOberleitung()) {
				return true;
			}
		}
		return false;
	}
	
	public int getOpTimeFrom() {
		return m_OperationTimeFrom;
	}
		
	public int getOpTimeTo() {
		return m_OperationTimeTo;
	}
	
	public int getDirection() {
		return m_TrainDirection;
	}
	
	public int getStringID() {
		return m_StringID;
	}
	
	public int getTrainType() {
		return m_TrainType;
	}
	
	public boolean isAnimated() {
		// True as soon as one vehicle is animated; false for an empty train.
		for (int i=0;i<m_Vehicles.size();i++) {
			if (m_Vehicles.get(i).isAnimated()) {
				return true;
			}
		}
		return false;
	}
		
	private int getTrainLength() {
		/* returns the overall length of the train
		 */
		if (m_Length==0) {  // recalculate
			for (int i=0;i<m_Vehicles.size();i++) {
				m_Length = m_Length + m_Vehicles.get(i).getLength();
			}
		}
		return m_Length;
	}
	
	public Bitmap getTrainBitmap(double zoomFactor) {
		// draw the whole train into a bitmap and return it
		// pass zoomfactor or set it to -1 to use default
		if (zoomFactor <= 0.0) {
			// Any value <= 0, such as -1, selects the train list zoom from the application
			// preferences.
			zoomFactor = ((MMRailwayFreeApplication)m_Context).m_Preferences.m_ZoomFactorTrainList;
		}
		// E.g. length 400 at zoom 0.5 gives a 200 pixel wide bitmap; Bitmap.createBitmap rejects a
		// width of 0, so the train needs vehicles with length.
		Bitmap bitmap = Bitmap.createBitmap ((int)(getTrainLength()*zoomFactor), (int)(MMRailway.TRAINHEIGHT*zoomFactor), Bitmap.Config.ARGB_8888);
	    Canvas canvas= new Canvas(bitmap);
	    canvas.setDensity(Bitmap.DENSITY_NONE); // prevents automatic density scaling
	    Resources r = m_Context.getResources();
	    int nDrawPosX = 0;
	    for (int i=0;i<this.m_Vehicles.size();i++) {
			nDrawPosX = m_Vehicles.get(i).drawVehicleBitmap(r, canvas, nDrawPosX, 0, zoomFactor);
		}
	    return bitmap;
	}
	
	public boolean HasLocomotive (String strLokName) {
		// Substring test on the raw definition, so a name that is part of a longer loco name or
		// option text also matches.
		return m_DefStringLocos.contains(strLokName);
	}
	

	private void ReadCountries(String strCountries) {
		/*----------------------*/
		/*  liest die Countries ein und rechnet ID aus */
		/*      -> private Funktion.					*/
		String Country;
		int CountryID;
		int pos;
		// Each name is mapped through findCountryID; splitting stops at the first empty piece, so
		// "A;;B" yields only the ID for "A".
		String RestString = strCountries + ";";
		pos = RestString.indexOf(';');
		while (pos>0) {
			Country = RestString.substring(0,pos);
			CountryID = ((MMRailwayFreeApplication)m_Context).findCountryID(Country);
			m_Countries.add(CountryID);
			RestString = RestString.substring(pos+1);
			pos = RestString.indexOf(';');
		}
	}
	
	public void Reset() {
		m_StringID = 0;
		m_Label = "";
		m_Countries.clear();
		m_DefStringLocos = "";
		if (m_LocoStrings!=null)
			m_LocoStrings.clear();
		m_DefStringWaggons = "";
		if (m_WaggonStrings!=null)
			m_WaggonStrings.clear();
		m_Length = 0;
		// Without a context, arranging, drawing, bitmaps and country names can't be used on this
		// train afterwards.
		m_Context = null;
		m_Selected = false;
		m_OperationTimeFrom = 9999;
		m_OperationTimeTo = 0;
		m_Vehicles.clear();
		m_WaggonInsertPosition = 0;
		m_TrainDirection = 0;
	}
	
	
	private void SelectLocomotives(String strPreferredLocoName, int nDirection ) {
	/*-------------------------------------*/
	/* bestimmt die zu fahrenden Loks
	/* und trägt sie in den Vektor ein */
		int Index;
		Lokomotive lok;
		// Alternatives containing strPreferredLocoName are kept, all of them when it is empty; it
		// must be empty or occur in some alternative, since index 0 of this list is read.
		ArrayList<String> PossibleLocoStrings = new ArrayList<String>();
		VehicleOptions LocoOptions = new VehicleOptions();
		int nLocos;
		for (Index = 0;Index<m_LocoStrings.size();Index++) {
			if (strPreferredLocoName.length() == 0 || m_LocoStrings.get(Index).contains(strPreferredLocoName)) {
				PossibleLocoStrings.add(m_LocoStrings.get(Index));
			}
		}
		if (m_LocoStrings.size()>1) {
			// With a single alternative the loco part does not change between arrangements;
			// SelectWaggons clears the length anyway.
			m_Length = 0;
			// new locos will be selected, so recalc length
		}
		int nAlternatives = PossibleLocoStrings.size();
		int LocoStringIndex = 0;
		if (nAlternatives > 1) {
			LocoStringIndex = ((MMRailwayFreeApplication)m_Context).m_Rand.nextInt(nAlternatives);
		}
		String LocoString;
		String OptionString;
		String RestString = PossibleLocoStrings.get(LocoStringIndex) + "+";
		int pos = RestString.indexOf('+');
		// Items have the form name!options; splitting stops at the first empty item, so "A++B"
		// places only A.
		while (pos>0) {
			String ItemString = RestString.substring(0,pos);
			int oPos = ItemString.indexOf('!');
			if (oPos<0) {
				LocoString = ItemString;
				OptionString = "";
			} else {
				LocoString = ItemString.substring(0,oPos);
				OptionString = ItemString.substring(oPos+1);
			}
			// Lok wählen/Selektion überprüfen
			lok = ((MMRailwayFreeApplication)m_Context).findLocomotiveByName(LocoString);
			if (lok!=null) {
				// The copy keeps options and flags off the application's template; that one copy
				// is then added nLocos times, so those entries share one object.
				lok = new Lokomotive(lok);
				if (lok.m_Selected) {
					LocoOptions.GetOptions(m_Context, OptionString);
					lok.SetOptions(LocoOptions);
					// May set m_TrainDirection from this loco's direction options.
					this.SetZugOptions(LocoOptions);
					nLocos = LocoOptions.GetN(m_Context);
					for (Index = 0;Index<nLocos;Index++) {
						// m_Lokseite -1 puts the loco at the front, 0 puts it at the front only
						// for DIRECTION_LEFT, other values append it. E.g. two front locos then a
						// rear one give [A, A, B], with waggons inserted from index 2.
						if (LocoOptions.m_Lokseite != -1 && (LocoOptions.m_Lokseite != 0 || nDirection !=MMRailway.DIRECTION_LEFT)) {
							m_Vehicles.add(lok);
						} else {
							m_Vehicles.add(0,lok);		
							m_WaggonInsertPosition++;
						}
					}
				}
			}
			RestString = RestString.substring(pos+1);
			pos = RestString.indexOf('+');
		}
	}

	
	private void SelectWaggons(boolean bPreferredWaggons) {
	/*-------------------------------------*/
	/* bestimmt die zu fahrenden
	/* und trägt sie in den Vektor ein */
		String DefString;
		// One waggon alternative is picked at random and parsed; an empty alternative places no
		// waggons.
		int nAlternatives = m_WaggonStrings.size();
		int WaggonStringIndex = 0;
		// zuerst Länge zurücksetzen
		m_Length = 0;
		// Auswahl einer Alternative ...
		if (nAlternatives > 1) {
			WaggonStringIndex = ((MMRailwayFreeApplication)m_Context).m_Rand.nextInt(nAlternatives);
		}
		// ... und ggf. nach Priorisierung
		if (bPreferredWaggons && m_WaggonStrings.get(WaggonStringIndex).length()==0) {
			// With preferred waggons an empty alternative is replaced by the first one that is not
			// empty, if there is one.
			WaggonStringIndex = 0;
			// If every alternative is empty the loop stops on the last one, e.g. ["", "X", "Y"]
			// with index 0 moves to 1.
			while (WaggonStringIndex < nAlternatives-1 && m_WaggonStrings.get(WaggonStringIndex).length()==0)
				WaggonStringIndex++;
			// nach Möglichkeit immer komplette Waggonsets annehmen
		}
		
		DefString = m_WaggonStrings.get(WaggonStringIndex);
		ParseString(DefString);
	}
	
	void AddWaggons(String DefString, String Options) {
		// One parsed item: its options give the repeat count n, and it is checked in turn as a
		// choice (any '|'), a set (any '+') or a single waggon name. Outer brackets were stripped
		// by ParseString, so "[A|B]!2" arrives as "A|B" with options "2" and makes two random
		// picks.
		if (DefString.length() != 0) {					//Empty string allowed (mostly first in list)
			VehicleOptions WaggonOptions = new VehicleOptions();
			WaggonOptions.GetOptions(m_Context, Options);
			int nWaggons = WaggonOptions.GetN(m_Context);
			// if there is an alternative 
			if (DefString.indexOf('|') >= 0) {
				// alternative choice ... recursive call of this function for all alternatives,
				// but recursion only done ONE time for this step
				ChooseAlternative(DefString, nWaggons);
			} else {
				if ((DefString.indexOf('+') >= 0)) {
					// waggonset 
					for (int i=0;i<nWaggons;i++) {
						// recursive call for every item in the set
						ParseString(DefString);
					}
				} else {
					// single waggon
					
					Wagon waggon = ((MMRailwayFreeApplication)m_Context).findWaggonByName(DefString,MMRailway.SEARCHFIRSTWAGGONS);
					// An unknown waggon name adds nothing.
					if (waggon != null) {
						for (int i=0;i<nWaggons;i++) {
							// Inserting at the running position keeps waggons in definition order
							// and ahead of locos appended at the rear.
							m_Vehicles.add(m_WaggonInsertPosition, waggon);
							m_WaggonInsertPosition++;	
						}
					}
				}				
			}
		}			
	}
	
	void ChooseAlternative(String DefString, int nTimes) {
		// split all alternatives to allow selection
		// and parse for every possible choice
		int ChosenAlternative;
		ArrayList<String> WaggonStrings = new ArrayList<String>();
		String Buffer = "";
		int BracketLevel = 0;
		// Splits at '|' outside brackets, keeping brackets and dropping spaces; e.g. "A | [B+C]"
		// gives "A" and "[B+C]". The appended '|' flushes the last alternative.
		String s = DefString +"|";
		for (int i=0;i<s.length();i++) {
			char c = s.charAt(i);
			switch (c) {
				case ' ' :
					break;
				case '[':
					Buffer = Buffer + c;
					BracketLevel++;
					break;
				case ']':
					BracketLevel--;
					Buffer = Buffer + c;
					break;
				case '|':
					if (BracketLevel == 0) {
						WaggonStrings.add(Buffer);
						Buffer = "";
					} else {
						Buffer = Buffer + c;
					}
					break;
				default: 
					Buffer = Buffer + c;
			}
		}
		for (int i=0;i<nTimes;i++) {
			// choice of one alternative nTimes 
			ChosenAlternative = ((MMRailwayFreeApplication)m_Context).m_Rand.nextInt(WaggonStrings.size());
			ParseString(WaggonStrings.get(ChosenAlternative));
		}
	}
	
	void ParseString(String DefString) {
		// Splits at '+' outside brackets, with a top-level '!' between name and options; the
		// outermost bracket pair is dropped and inner ones kept, so "[B+C]!2" gives name "B+C" and
		// options "2". The appended '+' flushes the last item, and AddWaggons recurses back here
		// for sets and choices.
		String s = DefString +"+";
		String Buffer = "";
		String WaggonString = "";
		String OptionString = "";
		boolean OptionsExist = false;
		int BracketLevel = 0;
		char c;
		for (int i=0;i<s.length();i++) {
			c = s.charAt(i);
			switch (c) {
				case ' ' :
					break;
				case '[':
					if (BracketLevel>0) Buffer = Buffer + c;
					BracketLevel++;
					break;
				case ']':
					BracketLevel--;
					if (BracketLevel>0) {
						Buffer = Buffer + c;
					} 
					break;
				case '!':
					//option marker found
					if (BracketLevel == 0) {
						WaggonString = Buffer;
						Buffer = "";
						OptionsExist = true;
					} else {
						Buffer = Buffer + c;
					}
					break;
				case '+':
					// item in list or part of set found
					if (BracketLevel == 0) {
						if (OptionsExist) {
							OptionString = Buffer;
						} else {
							WaggonString = Buffer;
						}
						Buffer = "";
						AddWaggons(WaggonString, OptionString);
						//reset
						WaggonString = "";
						OptionString = "";
						OptionsExist = false;
					} else {
						Buffer = Buffer + c;
					}
					break;
				default: 
					Buffer = Buffer + c;
			}
		}
	}
	
	
	public void SetZugOptions(VehicleOptions options) {
		//checks options of single vehicles to set options for the whole train
		if ((options.m_Options&MMRailway.OPTION_DIRL) >0) {
			m_TrainDirection = MMRailway.DIRECTION_LEFT;
		} else if ((options.m_Options&MMRailway.OPTION_DIRR) >0) {
			m_TrainDirection = MMRailway.DIRECTION_RIGHT;
		}
	}
	
	private void SetPanthos(int nDirection) {
		// Gives each vehicle with pantographs exactly one of SAL_UP and SAR_UP. The list is walked
		// from the end for DIRECTION_LEFT and from the start otherwise; the flag depends on
		// whether the vehicle visited just before is sensitive, and the first one visited counts
		// as having no such neighbour.
		boolean LastVehicleSensitive = false;
		if (nDirection == MMRailway.DIRECTION_LEFT) {
			for (int i=m_Vehicles.size()-1;i>=0;i--) {
				if (m_Vehicles.get(i).hasPanthos()) {
					if (LastVehicleSensitive){
						m_Vehicles.get(i).setFlag(MMRailway.SAL_UP);
						m_Vehicles.get(i).removeFlag(MMRailway.SAR_UP);
					} else {
						m_Vehicles.get(i).setFlag(MMRailway.SAR_UP);
						m_Vehicles.get(i).removeFlag(MMRailway.SAL_UP);
					}
				}
				// Recorded for every vehicle, with or without pantographs, so only the direct
				// neighbour counts.
				LastVehicleSensitive = m_Vehicles.get(i).isSensitive();
			}
		} else {
			for (int i=0;i<m_Vehicles.size();i++) {
				if (m_Vehicles.get(i).hasPanthos()) {
					if (LastVehicleSensitive){
						m_Vehicles.get(i).setFlag(MMRailway.SAR_UP);
						m_Vehicles.get(i).removeFlag(MMRailway.SAL_UP);
					} else {
						m_Vehicles.get(i).setFlag(MMRailway.SAL_UP);
						m_Vehicles.get(i).removeFlag(MMRailway.SAR_UP);
					}
				}
				LastVehicleSensitive = m_Vehicles.get(i).isSensitive();
			}
		}
	}
	
}
