/*
 * Checks, against the application instance the test runner starts, the rules that decide which
 * vehicles are selected and how the category lists are kept. Small helpers look up the
 * application's shared lists of trains, countries and loco types by name or ID, and fail the test
 * when an entry is missing. The tests change those lists and their preselected flags in place,
 * then call ApplyCategories, the add methods or the entry counters and read back flags, counts and
 * order. Two further tests drive the track options screen through Robolectric and read its toasts,
 * and feed temporary files to the picture filter.
 */
package de.sylatix.mmrailway_free;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Rules behind the vehicle selection, the track options and the picture filter. */
@RunWith(RobolectricTestRunner.class)
public class SelectionRulesTest {

	/**
	 * Gives the test a fresh directory that JUnit deletes afterwards; only the picture filter test
	 * creates files in it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MMRailwayFreeApplication app;

	@Before
	public void setUp() {
		// The cast works only because the manifest names MMRailwayFreeApplication as the
		// application class; all lists used below hang off this one object.
		app = (MMRailwayFreeApplication) RuntimeEnvironment.getApplication();
	}

	private Lokomotive loco(String name) {
		return app.findLocomotiveByName(name);
	}

	private Zug train(String name) {
		// Linear search by exact name; the AssertionError carries the name, so a missing fixture
		// fails the test with a readable message instead of a null.
		for (Zug z : app.m_Vehicles.ListOfTrains)
			if (z.getName().equals(name))
				return z;
		throw new AssertionError(name);
	}

	private Country country(int id) {
		for (Country c : app.m_ListOfCountries)
			if (c.getCountryID() == id)
				return c;
		throw new AssertionError(id);
	}

	private LocoType locoType(int id) {
		for (LocoType t : app.m_ListOfLocoTypes)
			if (t.getLocoTypeID() == id)
				return t;
		throw new AssertionError(id);
	}

	/**
	 * Sets every country, loco type and train type preselected, so each case below starts from the
	 * same state and switches off just one thing.
	 */
	private void preselectAll() {
		for (Country c : app.m_ListOfCountries)
			c.m_Preselected = true;
		for (LocoType t : app.m_ListOfLocoTypes)
			t.m_Preselected = true;
		for (TrainType t : app.m_ListOfTrainTypes)
			t.m_Preselected = true;
	}

	@Test
	public void applyCategoriesFiltersByYearsCountryLocoTypeAndTrainType() {
		Lokomotive db064 = loco("DB_064");		// 1949-1975, DE, steam
		Lokomotive db210 = loco("DB_210_AR");	// 1970-1980, DE, diesel

		// year range: overlapping selected, outside deselected
		preselectAll();
		// 1970-1980 overlaps 1949-1975, so DB_064 is selected, while 2011-2016 lies wholly outside
		// and AGILIS_RS is not.
		app.ApplyCategories(1970, 1980);
		assertTrue(db064.m_Selected);
		assertFalse(loco("AGILIS_RS").m_Selected);	// 2011-2016

		// country not preselected
		preselectAll();
		// With DE switched off, both German locos drop out even though their years overlap the
		// range.
		country(R.string.country_de).m_Preselected = false;
		app.ApplyCategories(1970, 1980);
		assertFalse(db064.m_Selected);
		assertFalse(db210.m_Selected);

		// loco type not preselected
		preselectAll();
		// locotype_d matches DB_064 but not DB_210_AR, so only DB_064 drops out.
		locoType(R.string.locotype_d).m_Preselected = false;
		app.ApplyCategories(1970, 1980);
		assertFalse(db064.m_Selected);
		assertTrue(db210.m_Selected);

		// no train type preselected: nothing selected
		preselectAll();
		for (TrainType t : app.m_ListOfTrainTypes)
			t.m_Preselected = false;
		// Even the widest range, 1900-2100, selects nothing without a train type; getNextLocoIndex
		// then has no loco to offer and returns -1.
		app.ApplyCategories(1900, 2100);
		for (Lokomotive l : app.m_Vehicles.ListOfLocos)
			assertFalse(l.m_Selected);
		for (Zug z : app.m_Vehicles.ListOfTrains)
			assertFalse(z.m_Selected);
		assertEquals(-1, app.getNextLocoIndex());

		// train type in the mask and one of its countries preselected
		preselectAll();
		country(R.string.country_de).m_Preselected = false;
		// Only type ID 1 stays in the mask. A train passes when its type is in the mask and at
		// least one of its countries is preselected: the TEE passes through CH, D3 fails on DE
		// alone, and the freight train fails on its type.
		for (TrainType t : app.m_ListOfTrainTypes)
			t.m_Preselected = t.getTypeID() == 1;
		app.ApplyCategories(1961, 2013);
		assertTrue(train("DB_TEE_BAVARIA").m_Selected);	// DE;CH, long-distance
		assertFalse(train("DB_D3").m_Selected);			// DE only
		assertFalse(train("D_G_Z56").m_Selected);		// AT;CH;DE, freight
	}

	/**
	 * Country codes in list order; comparing them before and after the add calls proves the sort
	 * order holds.
	 */
	private List<String> codes() {
		List<String> codes = new ArrayList<String>();
		for (Country c : app.m_ListOfCountries)
			codes.add(c.getISOCode());
		return codes;
	}

	@Test
	public void addCountryLocoTypeTrainTypeInsertSortedAndCountSelected() {
		List<String> sorted = codes();
		// new country inserted in its place, or appended after the last
		Country ch = country(R.string.country_ch);
		// Removing CH and adding it back must create a new object in the same place, with a count
		// of 1 because it was added as selected.
		app.m_ListOfCountries.remove(ch);
		app.addCountry(R.string.country_ch, true);
		assertNotSame(ch, country(R.string.country_ch));
		assertEquals(1, country(R.string.country_ch).m_nSelected);
		app.m_ListOfCountries.remove(country(R.string.country_se));
		// Added as not selected, the country starts with a count of 0.
		app.addCountry(R.string.country_se, false);
		assertEquals(0, country(R.string.country_se).m_nSelected);
		assertEquals(sorted, codes());
		// existing country: only a selected one counts up
		Country de = country(R.string.country_de);
		// Adding an existing country creates no duplicate; true counts it up by one and false
		// leaves it alone, so the net change is one.
		int n = de.m_nSelected;
		app.addCountry(R.string.country_de, true);
		app.addCountry(R.string.country_de, false);
		assertEquals(n + 1, de.m_nSelected);
		assertEquals(sorted, codes());

		List<LocoType> types = new ArrayList<LocoType>(app.m_ListOfLocoTypes);
		// The ID of the last entry; removing and re-adding it checks that an entry sorting last is
		// appended at the end.
		int last = types.get(types.size() - 1).getLocoTypeID();
		app.m_ListOfLocoTypes.remove(locoType(R.string.locotype_e));
		app.addLocoType(R.string.locotype_e, true);
		app.m_ListOfLocoTypes.remove(locoType(last));
		app.addLocoType(last, false);
		// Same size and same ID order as the copy taken before, so both re-added types went back
		// to their places.
		assertEquals(types.size(), app.m_ListOfLocoTypes.size());
		for (int i = 0; i < types.size(); i++)
			assertEquals(types.get(i).getLocoTypeID(), app.m_ListOfLocoTypes.get(i).getLocoTypeID());
		assertEquals(1, locoType(R.string.locotype_e).m_nSelected);
		assertEquals(0, locoType(last).m_nSelected);
		LocoType vt = locoType(R.string.locotype_vt);
		n = vt.m_nSelected;
		app.addLocoType(R.string.locotype_vt, true);
		app.addLocoType(R.string.locotype_vt, false);
		assertEquals(n + 1, vt.m_nSelected);

		// Removes index 1 by position; re-adding ID 2 must restore the order 1, 2, 4, 8, 16, and
		// adding 16 must keep it.
		app.m_ListOfTrainTypes.remove(1);	// regional, ID 2
		app.addTrainType(2, R.string.traintype_regional, true);
		app.addTrainType(16, R.string.traintype_other, false);
		int[] ids = {1, 2, 4, 8, 16};
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], app.m_ListOfTrainTypes.get(i).getTypeID());
		assertEquals(app.getString(R.string.traintype_regional), app.m_ListOfTrainTypes.get(1).getLabel());
		assertEquals(1, app.m_ListOfTrainTypes.get(1).m_nSelected);
		// Index 2 holds ID 4, by the order asserted above.
		TrainType freight = app.m_ListOfTrainTypes.get(2);
		n = freight.m_nSelected;
		app.addTrainType(4, R.string.traintype_freight, true);
		app.addTrainType(4, R.string.traintype_freight, false);
		assertEquals(n + 1, freight.m_nSelected);
	}

	private int sumOfCounts() {
		int sum = 0;
		for (Country c : app.m_ListOfCountries)
			sum += c.m_nSelected;
		for (LocoType t : app.m_ListOfLocoTypes)
			sum += t.m_nSelected;
		for (TrainType t : app.m_ListOfTrainTypes)
			sum += t.m_nSelected;
		return sum;
	}

	@Test
	public void entryCountersGoUpAndDownAndIgnoreUnknownIds() {
		Country de = country(R.string.country_de);
		LocoType e = locoType(R.string.locotype_e);
		TrainType freight = app.m_ListOfTrainTypes.get(2);
		// Counts before the calls, since the starting values depend on which vehicles the loaded
		// data selects.
		int nDe = de.m_nSelected, nE = e.m_nSelected, nFreight = freight.m_nSelected;
		app.addCountryEntry(R.string.country_de, true);
		app.addLocoTypeEntry(R.string.locotype_e, true);
		app.addTrainTypeEntry(4, true);
		assertEquals(nDe + 1, de.m_nSelected);
		assertEquals(nE + 1, e.m_nSelected);
		assertEquals(nFreight + 1, freight.m_nSelected);
		// Two false calls after one true leave each counter one below where it started, so a false
		// call always subtracts.
		app.addCountryEntry(R.string.country_de, false);
		app.addCountryEntry(R.string.country_de, false);
		app.addLocoTypeEntry(R.string.locotype_e, false);
		app.addLocoTypeEntry(R.string.locotype_e, false);
		app.addTrainTypeEntry(4, false);
		app.addTrainTypeEntry(4, false);
		assertEquals(nDe - 1, de.m_nSelected);
		assertEquals(nE - 1, e.m_nSelected);
		assertEquals(nFreight - 1, freight.m_nSelected);

		int sum = sumOfCounts();
		// Each ID belongs to another family, and 3 is not among the train type IDs 1, 2, 4, 8 and
		// 16, so no counter changes and the total stays the same.
		app.addCountryEntry(R.string.locotype_e, true);
		app.addLocoTypeEntry(R.string.country_de, true);
		app.addTrainTypeEntry(3, true);
		assertEquals(sum, sumOfCounts());
	}

	private void save(TrackOptionsActivity t, String wallpaper, String tracks) {
		((EditText) t.findViewById(R.id.nTracksWallpaperEditText)).setText(wallpaper);
		((EditText) t.findViewById(R.id.nTracksAppEditText)).setText(tracks);
		// Clears earlier toasts, so the latest toast can only come from this click.
		ShadowToast.reset();
		t.findViewById(R.id.button1).performClick();
	}

	@Test
	public void trackOptionsRejectEmptyAndOutOfRangeWallpaperFieldFirst() {
		// setup() takes the activity through create, start and resume, so its views and button
		// listener exist.
		TrackOptionsActivity t = Robolectric.buildActivity(TrackOptionsActivity.class).setup().get();
		String empty = app.getString(R.string.input_lenght_0);
		// An empty field in either position gives the same empty-input message.
		save(t, "", "6");
		assertEquals(empty, ShadowToast.getTextOfLatestToast());
		save(t, "2", "");
		assertEquals(empty, ShadowToast.getTextOfLatestToast());
		// Both fields are out of range, but the minimum message for the wallpaper field is shown,
		// so that field is checked first.
		save(t, "0", "13");
		assertEquals(app.getString(R.string.Range_min_failed) + " 1", ShadowToast.getTextOfLatestToast());
		save(t, "2", "13");
		assertEquals(app.getString(R.string.Range_max_failed) + " 12", ShadowToast.getTextOfLatestToast());
		// more digits than an int holds: the range message, no crash
		save(t, "99999999999", "6");
		assertEquals(app.getString(R.string.Range_max_failed) + " 12", ShadowToast.getTextOfLatestToast());
		save(t, "2", "99999999999");
		assertEquals(app.getString(R.string.Range_max_failed) + " 12", ShadowToast.getTextOfLatestToast());

		// After only rejected saves the activity stays open, the preferences keep 1 and 4, which
		// none of the attempts entered, and nothing is written under nTracksApp.
		assertFalse(t.isFinishing());
		assertEquals(1, app.m_Preferences.m_nTracksWallpaper);
		assertEquals(4, app.m_Preferences.m_nTracksApp);
		assertFalse(app.m_Settings.contains("nTracksApp"));
	}

	@Test
	public void imageFileFilterAcceptsFoldersAndPicturesOnly() throws Exception {
		ImageFileFilter filter = new ImageFileFilter();
		// Folders pass, and the extension check ignores case, since A.PNG passes next to b.jpg.
		assertTrue(filter.accept(tmp.newFolder("photos")));
		assertTrue(filter.accept(tmp.newFile("A.PNG")));
		assertTrue(filter.accept(tmp.newFile("b.jpg")));
		assertFalse(filter.accept(tmp.newFile("c.txt")));
	}
}
