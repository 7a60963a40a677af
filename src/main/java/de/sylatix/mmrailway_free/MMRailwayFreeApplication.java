package de.sylatix.mmrailway_free;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class MMRailwayFreeApplication extends Application
{
	// a few common variables
	public MMRailway 		m_MainActivity = null;
	/**
	 * This is a single shared generator used for random loco indices and for picking trains.
	 */
	public Random 			m_Rand;
	public ArrayList<Country> 	m_ListOfCountries = null;
	public ArrayList<LocoType> 	m_ListOfLocoTypes = null;
	public ArrayList<TrainType> 	m_ListOfTrainTypes = null;
	// here we store references to everything that belongs to the read data
	public VehicleArrays		m_Vehicles;

	public SharedPreferences 	m_Settings;
	public MMRailwayPreferences	m_Preferences;
	/**
	 * Bit mask of the preselected train type IDs, rebuilt by CalculatePreselectedTrainTypes.
	 */
	private int				m_PreselectedTrainTypes = 0;


	// The onCreate method is called whenever the application is created
	// we use it to read all static data information
	@Override
	public void onCreate() 
	{
		String str_Message;
	
		// init common variables
		m_Rand = new Random();

		// initialize all vehicle management arrays
		m_ListOfCountries = new ArrayList<Country>();
		ReadCountryList();
		// Loco types start empty, unlike countries and train types, which are filled from a fixed
		// list right away.
		m_ListOfLocoTypes = new ArrayList<LocoType>();
		m_ListOfTrainTypes = new ArrayList<TrainType>();
		ReadTrainTypeList();

		// create locomotive arrays and fill them with data read from resource
		m_Vehicles = new VehicleArrays(this);
		m_Vehicles.AddTrains();
		
		// get handle on settings and create preference object
		m_Settings = getSharedPreferences(MMRailway.PREFS_NAME, Context.MODE_PRIVATE);
		m_Preferences = new MMRailwayPreferences(this, m_Settings);

		// this step depends on the configuration settings
		m_Vehicles.CollectSelectedVehiclesAndCategories();
		m_Vehicles.ReadOperationTimes();
		
		// Only locos that carry configuration strings get a configuration built.
		for (int i=0; i < m_Vehicles.getNLocos(); i++)
		{
			if (m_Vehicles.ListOfLocos.get(i).HasConfigStrings())
			{
				m_Vehicles.ListOfLocos.get(i).CreateConfiguration(MMRailway.CONFIGURATION_DEFAULT);
			}
		}
		
		for (int i=0; i < m_Vehicles.getNOtherTrains(); i++)
		{
			m_Vehicles.ListOfOtherTrains.get(i).ArrangeLocomotivesAndWaggons("", false, -1);
		}

		// give the user an idea what happened here...
		str_Message = String.format(getString(R.string.load_message), 
				 		  	  		m_Vehicles.getNLocos(), 
						  	  		m_Vehicles.getNWaggons(), 
						  	  		m_Vehicles.getNTrains());
		// The counts reflect everything read, not the current selection.
		Toast.makeText(this, str_Message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The method creates a Country object from the given string resource
	 * and adds it to the internal list of countries that are represented
	 * by locos / trains within the program
	 * 
	 * @param countryID
	 * @param selected
	 */
	public void addCountry(int countryID, boolean selected)
	{
		Country NewCountry;
		String NewCountryString = getString(countryID);
		int i;

		// check every country that is currently listed
		for (i=0; i < m_ListOfCountries.size(); i++ )
		{
			// if the new entry was already added to the list, we just increment the count of
			// "selected" locomotives or trains that came from that country.
			if ( m_ListOfCountries.get(i).getCountryID() == countryID)
			{
				if (selected)
				{
					m_ListOfCountries.get(i).m_nSelected++;
				}
				break;
			}
			else
			{
				// if the new country is not yet in the list, it will be inserted into it
				// sorted by the alphabetical order of the ISO-codes
				// (the rest of the list remains sorted)
				if ( m_ListOfCountries.get(i).getISOCode().compareTo(NewCountryString) > 0)
				{
					NewCountry = new Country(this, countryID, selected);
					// Inserting before the first entry whose ISO code sorts after the new string
					// keeps the list sorted, provided it was sorted before. Lookups compare
					// resource IDs, while ordering compares text, so both must stay consistent for
					// a country.
					m_ListOfCountries.add(i, NewCountry);
					break;
				}
			}
		}
		
		// if we could reach the end of the list, we append the new entry at the end...
		if (i >= m_ListOfCountries.size())
		{
			NewCountry = new Country(this, countryID, selected);
			m_ListOfCountries.add(NewCountry);
		}
	}

	/**
	 * The method increases or decreases the count of "selected" locos or
	 * trains for the specified country. 
	 * 
	 * @param countryID: ID of the selected/deselected country
	 * @param selected:  direction of the change
	 */
	public void addCountryEntry(int countryID, boolean selected)
	{
		// An unknown ID is ignored. A known one changes by exactly one in the given direction.
		for (int i=0; i < m_ListOfCountries.size(); i++)
		{
			if ( m_ListOfCountries.get(i).getCountryID() == countryID)
			{
				if (selected)
				{
					m_ListOfCountries.get(i).m_nSelected++;
				}
				else
				{
					m_ListOfCountries.get(i).m_nSelected--;
				}
				break;
			}
		}
	}
	
	/**
	 * The method creates a new LocoType object with the given ID and
	 * stores it in a sorted list of Loco types for further use.
	 * 
	 * @param locoTypeID
	 * @param selected
	 */
	public void addLocoType(int locoTypeID, boolean selected)
	{
		int i;

		// check every entry that is currently listed
		for (i=0; i < m_ListOfLocoTypes.size(); i++ )
		{
			// if the new entry was already added to the list, we just increment the count of 
			// "selected" locomotives of that type.
			if ( m_ListOfLocoTypes.get(i).getLocoTypeID() == locoTypeID)
			{
				if (selected)
				{
					m_ListOfLocoTypes.get(i).m_nSelected++;
				}
				break;
			}
			// if the new locomotive type is not yet in the list, it will be inserted into it
			// sorted by the type IDs.
			// (the rest of the list remains sorted)
			else if ( m_ListOfLocoTypes.get(i).getLocoTypeID() > locoTypeID)
			{
				LocoType 	pLocoType = new LocoType(this, locoTypeID, selected);
				m_ListOfLocoTypes.add(i, pLocoType);
				break;
			}
		}
		
		// if we could reach the end of the list, we append the new entry at the end...
		if (i >= m_ListOfLocoTypes.size())
		{
			LocoType	pLocoType = new LocoType(this, locoTypeID, selected);
			m_ListOfLocoTypes.add(pLocoType);
		}
	}

	/**
	 * The method increases or decreases the count of "selected" locos
	 * for the specified type of locomotive. 
	 * 
	 * @param locoTypeID: ID of the type of locomotive
	 * @param selected:  direction of the change
	 */
	public void addLocoTypeEntry(int locoTypeID, boolean selected)
	{
		// An unknown ID is ignored. A known one changes by exactly one in the given direction.
		for (int i=0; i < m_ListOfLocoTypes.size(); i++)
		{
			if ( m_ListOfLocoTypes.get(i).getLocoTypeID() == locoTypeID)
			{
				if (selected)
				{
					m_ListOfLocoTypes.get(i).m_nSelected++;
				}
				else
				{
					m_ListOfLocoTypes.get(i).m_nSelected--;
				}
				break;
			}
		}
	}
	
	/**
	 * The method creates a new TrainType object with the given label and
	 * stores it in a sorted list of train types for further use.
	 * 
	 * @param trainTypeID
	 * @param stringID
	 * @param selected
	 */
	public void addTrainType(int trainTypeID, int stringID, boolean selected)
	{
		int i;

		// check every entry that is currently listed
		for (i=0; i < m_ListOfTrainTypes.size(); i++ )
		{
			// if the new entry was already added to the list, we just increment the count of 
			// "selected" locomotives or trains of that type.
			if ( m_ListOfTrainTypes.get(i).getTypeID() == trainTypeID)
			{
				if (selected)
				{
					m_ListOfTrainTypes.get(i).m_nSelected++;
				}
				break;
			}
			// if the new train type is not yet in the list, it will be inserted into it
			// sorted by the type IDs.
			// (the rest of the list remains sorted)
			else if ( m_ListOfTrainTypes.get(i).getTypeID() > trainTypeID)
			{
				TrainType 	pTrainType = new TrainType(this, trainTypeID, stringID, 
													   selected);
				m_ListOfTrainTypes.add(i, pTrainType);
				break;
			}
		}
		
		// if we could reach the end of the list, we append the new entry at the end...
		if (i >= m_ListOfTrainTypes.size())
		{
			TrainType	pTrainType = new TrainType(this, trainTypeID, stringID, 
												   selected);
			m_ListOfTrainTypes.add(pTrainType);
		}
	}

	/**
	 * The method increases or decreases the count of "selected" locos or
	 * trains for the specified train type. 
	 * 
	 * @param trainTypeID: ID of the type of train
	 * @param selected:  direction of the change
	 */
	public void addTrainTypeEntry(int trainTypeID, boolean selected)
	{
		// An unknown ID is ignored. A known one changes by exactly one in the given direction.
		for (int i=0; i < m_ListOfTrainTypes.size(); i++ )
		{
			if ( m_ListOfTrainTypes.get(i).getTypeID() == trainTypeID)
			{
				if (selected)
				{
					m_ListOfTrainTypes.get(i).m_nSelected++;
				}
				else
				{
					m_ListOfTrainTypes.get(i).m_nSelected--;
				}
				break;
			}
		}
	}
	
	/**
	 *  Returns the ID of a country by the short-form of its name. 
	 *  
	 * @param country: String containing the country's 2-character 
	 * 				   ISO entity code
	 * @return ID of the country or 0
	 */
	public int findCountryID(String country)
	{
		for ( int i=0; i < m_ListOfCountries.size(); i++ )
		{
			// The match is exact and case-sensitive.
			if ( m_ListOfCountries.get(i).getISOCode().equals(country) )
			{
				return m_ListOfCountries.get(i).getCountryID();
			}
		}
		// 0 means not found. Android resource IDs are never 0, so this cannot collide with a real
		// country.
		return 0;
	}
	
	
	/**
	 * This method finds all currently selected countries and prepares a 
	 * string containing their short-form names, separated by "," 
	 * 
	 * @return String with country names, comma separated
	 */
	public String getSelectedCountries()
	{
		String ReturnString = "";
		
		for (int i=0; i < m_ListOfCountries.size(); i++)
		{
			// Only the preselection flag counts here, not m_nSelected. With nothing preselected
			// the result is an empty string.
			if ( m_ListOfCountries.get(i).m_Preselected )
			{
				if (ReturnString.length() > 0)
				{
					ReturnString = ReturnString + ",";
				}
				ReturnString = ReturnString + m_ListOfCountries.get(i).getISOCode();
			}
		}
		
		return ReturnString;
	}


	/**
	 * This method finds all currently selected locomotive types and prepares a 
	 * string containing their short-form names, separated by "," 
	 * 
	 * @return String with locomotive type short codes, comma separated
	 */
	public String getSelectedLocoTypes()
	{
		String ReturnString = "";
		
		for (int i=0; i < m_ListOfLocoTypes.size(); i++)
		{
			if ( m_ListOfLocoTypes.get(i).m_Preselected )
			{
				if (ReturnString.length() > 0)
				{
					ReturnString = ReturnString + ",";
				}
				ReturnString = ReturnString + m_ListOfLocoTypes.get(i).getShortCode();
			}
		}
		
		return ReturnString;
	}


	/**
	 * This method finds all currently selected train types and prepares a 
	 * string with their labels for descriptions of trips 
	 * 
	 * @return String with train type, comma separated
	 */
	public String getSelectedTrainTypes()
	{
		String ReturnString = "";
		
		for (int i=0; i < m_ListOfTrainTypes.size(); i++)
		{
			if ( m_ListOfTrainTypes.get(i).m_Preselected )
			{
				if (ReturnString.length() > 0)
				{
					// Unlike the country and loco type lists, labels are separated by ", " because
					// this text is meant for display.
					ReturnString = ReturnString + ", ";
				}
				ReturnString = ReturnString + m_ListOfTrainTypes.get(i).getLabel();
			}
		}
		
		return ReturnString;
	}

	/**
	 * This method initializes the preselection status for the
	 * arrays of countries, types of locomotives and types of trains.
	 * Items with a referencing count > 0 are considered to be 
	 * selected from start.
	 */
	public void initPreselection()
	{
		// walk through all entries and store preselect their status 
		for (int i=0; i < m_ListOfCountries.size(); i++)
		{
			// Reset first so that an entry whose count fell to 0 loses an earlier preselection.
			m_ListOfCountries.get(i).m_Preselected = false;
			if (m_ListOfCountries.get(i).m_nSelected > 0)
			{
				m_ListOfCountries.get(i).m_Preselected = true;
			}
		}

		// walk through all entries and store preselect their status 
		for (int i=0; i < m_ListOfLocoTypes.size(); i++)
		{
			m_ListOfLocoTypes.get(i).m_Preselected = false;
			if (m_ListOfLocoTypes.get(i).m_nSelected > 0)
			{
				m_ListOfLocoTypes.get(i).m_Preselected = true;
			}
		}

		// walk through all entries and store preselect their status 
		for (int i=0; i < m_ListOfTrainTypes.size(); i++)
		{
			m_ListOfTrainTypes.get(i).m_Preselected = false;
			if (m_ListOfTrainTypes.get(i).m_nSelected > 0)
			{
				m_ListOfTrainTypes.get(i).m_Preselected = true;
			}
		}
	}

	/**
	 * These methods return the number of defined locomotives, waggons and trains
	 * in the model.
	 * 
	 * @return
	 */
	public int getNLocos()
	{
		return m_Vehicles.getNLocos();
	}
	
	public int getNWaggons()
	{
		return m_Vehicles.getNWaggons();
	}
	
	public int getNTrains()
	{
		return m_Vehicles.getNTrains();
	}
	
	public int getNOtherTrains()
	{
		return m_Vehicles.getNOtherTrains();
	}

	/**
	 * This method returns a reference to the locomotive with the 
	 * given list index.
	 * 
	 * @param index
	 * @return reference to the locomotive at position "index" or null
	 */
	public Lokomotive getLocomotive(int index)
	{
		// Only the upper bound is tested. An index at or beyond the count yields null.
		if (index < m_Vehicles.getNLocos())
		{
			return m_Vehicles.ListOfLocos.get(index);
		}
		else
		{
			return null;
		}
	}


	/**
	 * This method returns a random list index of a locomotive
	 * from the locomotive array. 
	 * 
	 * @return index from the locomotive array
	 */
	public int getNextLocoIndex()
	{
		return m_Vehicles.getNextLocoIndex(m_Rand);
	}


	/**
	 * This method searches a locomotive that has the given name
	 * 
	 * @param name of the locomotive
	 * @return reference to the locomotive or null if none was found
	 */
	public Lokomotive findLocomotiveByName(String name)
	{
		for (int i=0; i < m_Vehicles.getNLocos(); i++)
		{
			// The name is the receiver of equals, so it must not be null. The first loco with a
			// matching name wins.
			if (name.equals(m_Vehicles.ListOfLocos.get(i).getName()))
			{
				return m_Vehicles.ListOfLocos.get(i);
			}
		}
		
		return null;
	}
	
	
	/**
	 * We search a waggon or multiple unit by its name.
	 * If we found a waggon and a multiple unit with the same id,
	 * first = 0 means that we have to return the multiple unit, 
	 * a nonzero value means that we return the waggon.
	 *  
	 * @param name
	 * @param first
	 * @return
	 */
	public Wagon findWaggonByName(String name, int first)
	{
		// if 'first' is 0, we first search the list of multiple units
		if (first == MMRailway.SEARCHFIRSTTWCOMPONENTS)
		{
			// Both lists are always searched. 'first' only decides which one wins when a name
			// occurs in both.
			for (int i=0; i < m_Vehicles.getNOthers(); i++)
			{
				if (name.equals(m_Vehicles.ListOfOtherVehicles.get(i).getName()))
				{
					return m_Vehicles.ListOfOtherVehicles.get(i);
				}
			}

			for (int i=0; i < m_Vehicles.getNWaggons(); i++)
			{
				if (name.equals(m_Vehicles.ListOfWaggons.get(i).getName()))
				{
					return m_Vehicles.ListOfWaggons.get(i);
				}
			}
		}
		else
		{
			for (int i=0; i < m_Vehicles.getNWaggons(); i++)
			{
				if (name.equals(m_Vehicles.ListOfWaggons.get(i).getName()))
				{
					return m_Vehicles.ListOfWaggons.get(i);
				}
			}

			for (int i=0; i < m_Vehicles.getNOthers(); i++)
			{
				if (name.equals(m_Vehicles.ListOfOtherVehicles.get(i).getName()))
				{
					return m_Vehicles.ListOfOtherVehicles.get(i);
				}
			}
		}
		
		return null;
	}
	

	/**
	 * This method returns a reference to the waggon with the 
	 * given list index.
	 * 
	 * @param index
	 * @return reference to the waggon at position "index" or null
	 */
	public Fahrzeug getWaggon(int index)
	{
		if (index < m_Vehicles.getNWaggons())
		{
			return m_Vehicles.ListOfWaggons.get(index);
		}
		else
		{
			return null;
		}
	}
	
	
	public Wagon findWaggonByStringID(int stringID)
	{
		for (int i=0; i < m_Vehicles.getNWaggons(); i++)
		{
			// The first waggon with a matching string ID is returned. Other vehicles are not
			// searched.
			if (m_Vehicles.ListOfWaggons.get(i).getStringID() == stringID)
			{
				return m_Vehicles.ListOfWaggons.get(i);
			}
		}
		
		return null;
	}
	


	/**
	 * Method to find a train object associated with a given locomotive.
	 * If several trains with this locomotive are available for the current 
	 * selection, one is picked randomly.
	 * 
	 * @param locoName: name of the locomotive, e.g. "BR 232"
	 * 
	 * @return Zug object containing the used locomotive or null if none was found
	 */
	public Zug findTrainForLocomotive(String locoName)
	{
		// create a list of possible trains this loco is used in
		// we merge the lists of normal trains and multiple units so we need
		// two stages in the preparation of the list
		ArrayList<Integer> trainlist = new ArrayList<Integer>();
		
		int i, ntrains, nothers;

		ntrains = getNTrains();
		nothers = getNOtherTrains();

    	// first we collect the possible normal trains, but only those 
		// that are selected 
		for (i=0; i < ntrains; i++)
		{
			Zug 	pTrain = m_Vehicles.ListOfTrains.get(i);

			if (pTrain.HasLocomotive(locoName)) 
			{
				if (pTrain.m_Selected)
				{
					trainlist.add(i);
				}
			}
		}

    	// ...finally, we collect all matching multiple unit trains
		for (i=0; i < nothers; i++)
		{
			if (m_Vehicles.ListOfOtherTrains.get(i).HasLocomotive(locoName)) 
			{
				// Multiple units share one index space with normal trains: they are stored as
				// ntrains + i, so with 5 normal trains the third multiple unit (i = 2) becomes 7.
				// Unlike normal trains, they are collected whether or not they are selected.
				trainlist.add(ntrains + i);
			}
		}

		// any matching train selected?
		int Size = trainlist.size();
		if (Size < 1)
		{
			return null;
		}
		else
		{
			// yes! we found at least one
			int index, irand;
			Zug pTrain;
			
			if (Size == 1)
			{
				index = trainlist.get(0);
				// select which list is indexed
				if (index < ntrains)
				{
					pTrain = m_Vehicles.ListOfTrains.get(index);
				}
				else
				{
					pTrain = m_Vehicles.ListOfOtherTrains.get(index - ntrains);
				}
			}
			else
			{
				// nextInt(Size) yields 0 .. Size-1, so every candidate has the same chance.
				irand = m_Rand.nextInt(Size);
				index = trainlist.get(irand);
				// select which list is indexed
				if (index < ntrains)
				{
					pTrain = m_Vehicles.ListOfTrains.get(index);
				}
				else
				{
					pTrain = m_Vehicles.ListOfOtherTrains.get(index - ntrains);
				}
			}
			return pTrain;
		}
	}


    /**
     * This method gets an ordinal train index and returns the corresponding
     * object, or null if the index is beyond the list of trains
     *  
     * @param index
     * @return reference to the train at position "index"
     */
    public Zug getTrain(int index)
	{
    	// Only normal trains are reachable here. Multiple-unit trains are not in this index range.
    	if (index < m_Vehicles.getNTrains())
    	{
    		return m_Vehicles.ListOfTrains.get(index);
    	}
    	else
    	{
    		return null;
    	}
	}


	/**
	 * This method "flags" the entities that are associated with the
	 * selected categories. 
	 * 
	 * Schema: 1) check whether vehicle operates within selected period
	 * 		   2) check whether vehicle matches selected train type
	 * 		   3) check whether vehicle matches selected country category
	 * 
	 * @param startYear: bottom value of simulation time selector
	 * @param endYear:   upper value of simulation time selector 
	 */
	public void ApplyCategories(int startYear, int endYear)
	{
		// The mask must be rebuilt before the loco and train checks, because both read
		// m_PreselectedTrainTypes. Collecting has to come last, after every m_Selected flag has
		// been set.
		CalculatePreselectedTrainTypes();
		
		ApplyLocoCategories(startYear, endYear);
		ApplyTrainCategories(startYear, endYear);

		m_Vehicles.CollectSelectedVehiclesAndCategories();
	}


	/**
	 * The method checks whether operation time, country, loco type and 
	 * train type of each locomotive match the preselected categories
	 * 
	 * @param startYear
	 * @param endYear
	 */
	private void ApplyLocoCategories(int startYear, int endYear)
	{
		// check each locomotive in the list
		for (int i=0; i < m_Vehicles.getNLocos(); i++)
		{
			// it is deselected by default
			m_Vehicles.ListOfLocos.get(i).m_Selected = false;
			// check whether operation time matches
			if (    (m_Vehicles.ListOfLocos.get(i).getOpTimeTo() >= startYear)
			     && (m_Vehicles.ListOfLocos.get(i).getOpTimeFrom() <= endYear) )
			{
				// check whether the country is on the preselected list
				if ( CountryIsPreselected(m_Vehicles.ListOfLocos.get(i).getCountryID()) )
				{
					// check whether the type is on the preselected list
					if ( LocoTypeIsPreselected(m_Vehicles.ListOfLocos.get(i).getLocoType()) )
					{
						// check for train type between locomotive and category selection
						if ( ( m_Vehicles.ListOfLocos.get(i).getTrainTypes() & 
							   m_PreselectedTrainTypes ) != 0)
						{
							// mark this locomotive as being "selected"
							m_Vehicles.ListOfLocos.get(i).m_Selected = true;
						}
					}
				}
			}
		}
	}
	

	/**
	 * The method checks whether country and operation time are matching, 
	 * and the train type works with the selected train type category
	 * 
	 * @param startYear
	 * @param endYear
	 */
	private void ApplyTrainCategories(int startYear, int endYear)
	{
		for (int i=0; i < m_Vehicles.getNTrains(); i++)
		{
			// it is deselected by default
			m_Vehicles.ListOfTrains.get(i).m_Selected = false;
			// check whether operation time matches
			if (    (m_Vehicles.ListOfTrains.get(i).getOpTimeTo() >= startYear)
				 && (m_Vehicles.ListOfTrains.get(i).getOpTimeFrom() <= endYear) )
			{
				// check whether one of the countries is preselected
				boolean	AnyCountryIsPreselected = false;
				
				// One preselected country is enough for a train. A train with no countries is
				// never selected. Unlike locos, trains get no loco type check.
				for (int j=0; j < m_Vehicles.ListOfTrains.get(i).getNCountries(); j++)
				{
					if ( CountryIsPreselected(m_Vehicles.ListOfTrains.get(i).getCountryID(j)) )
					{
						AnyCountryIsPreselected = true;
						break;
					}
				}
				if (AnyCountryIsPreselected)
				{
					// check for train type between train and category selection
					if ( ( m_Vehicles.ListOfTrains.get(i).getTrainType() & 
						   m_PreselectedTrainTypes ) != 0)
					{
						// mark this train as being "selected"
						m_Vehicles.ListOfTrains.get(i).m_Selected = true;
					}
				}
			}
		}
	}


	/**
	 * This method checks whether the country with the given ID is in the
	 * list of preselected countries so that the associated loco or train 
	 * could be put into the selection list
	 * 
	 * @param countryID
	 * @return  true: country in pre-selection list
	 */
	public boolean CountryIsPreselected(int countryID)
	{
		for (int i=0; i < m_ListOfCountries.size(); i++) 
		{
			// A country that is not in the list counts as not preselected, so its vehicles are
			// never selected.
			if ( (m_ListOfCountries.get(i).getCountryID() == countryID) &&
				 (m_ListOfCountries.get(i).m_Preselected) )
			{
				return true;
			}
		}
		
		return false;
	}
	

	/**
	 * This method is part of the category selection
	 * It checks whether the category: Loco Type is 
	 * preselected and matches with the given loco type
	 * of a specific locomotive
	 * 
	 * @param LocoType
	 * @return
	 */
	public boolean LocoTypeIsPreselected(int LocoType)
	{
		for (int i=0; i < m_ListOfLocoTypes.size(); i++) 
		{
			if ( (m_ListOfLocoTypes.get(i).getLocoTypeID() == LocoType) &&
				 (m_ListOfLocoTypes.get(i).m_Preselected) )
			{
				return true;
			}
		}
		
		return false;
	}


	/**
	 * This method checks the select status of all train types
	 * and builds a pattern of the currently selected categories
	 */
	public void CalculatePreselectedTrainTypes()
	{
		m_PreselectedTrainTypes = 0;

		for (int i=0; i < m_ListOfTrainTypes.size(); i++)
		{
			if (m_ListOfTrainTypes.get(i).m_Preselected) 
			{
				// Adding the IDs works as a bitwise OR only because every train type ID is a
				// distinct power of two and each type occurs once in the list. For example,
				// long-distance (1) and freight (4) preselected give 5. If nothing is preselected
				// the mask stays 0, and no loco or train can pass the later type test.
				m_PreselectedTrainTypes += m_ListOfTrainTypes.get(i).getTypeID();
			}
		}
	}

	/**
	 * Add list of possible countries to the selection list that is later 
	 * used to create a category selection list.
	 * 
	 * We will only store _every_ country once, not as often as it occurs. 
	 */
	private void ReadCountryList()
	{
		// These entries start with a count of 0, so addCountry only ever increments them. The list
		// must be in the same order addCountry sorts by, otherwise later inserts land in the wrong
		// place.
		m_ListOfCountries.add(new Country(this, R.string.country_at, false));
		m_ListOfCountries.add(new Country(this, R.string.country_bg, false));
		m_ListOfCountries.add(new Country(this, R.string.country_ch, false));
		m_ListOfCountries.add(new Country(this, R.string.country_de, false));
		m_ListOfCountries.add(new Country(this, R.string.country_dk, false));
		m_ListOfCountries.add(new Country(this, R.string.country_fr, false));
		m_ListOfCountries.add(new Country(this, R.string.country_gr, false));
		m_ListOfCountries.add(new Country(this, R.string.country_hu, false));
		m_ListOfCountries.add(new Country(this, R.string.country_it, false));
		m_ListOfCountries.add(new Country(this, R.string.country_lu, false));
		m_ListOfCountries.add(new Country(this, R.string.country_nl, false));
		m_ListOfCountries.add(new Country(this, R.string.country_no, false));
		m_ListOfCountries.add(new Country(this, R.string.country_se, false));
	}
	
	
	// train type IDs are bit flags that are combined into a selection pattern
	private void ReadTrainTypeList()
	{
		// IDs must stay distinct powers of two, because CalculatePreselectedTrainTypes adds them
		// into a mask. They are listed in ascending order, which addTrainType relies on when
		// inserting.
		m_ListOfTrainTypes.add(new TrainType(this, MMRailway.ZUG_FERN,
											 R.string.traintype_longdist, false));
		m_ListOfTrainTypes.add(new TrainType(this, MMRailway.ZUG_NAH,
											 R.string.traintype_regional, false));
		m_ListOfTrainTypes.add(new TrainType(this, MMRailway.ZUG_GUETER,
				 							 R.string.traintype_freight, false));
		m_ListOfTrainTypes.add(new TrainType(this, MMRailway.ZUG_SONST,
				 							 R.string.traintype_other, false));
	}

}
