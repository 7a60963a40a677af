/*
 * Checks the parsing and choice rules that build vehicles and trains, the order in which locos are
 * picked, and the order of wallpaper tracks after a drag. Random choices are made predictable by
 * putting a scripted Random into app.m_Rand, so each test fixes the exact draws a call may make; a
 * draw too many, or a value outside the asked bound, fails the test. The train and vehicles
 * helpers build a Zug from loco and waggon definitions and read its private vehicle list by
 * reflection, while labelled supplies a context whose strings all read as one label, for a loco
 * with several configurations.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.*;

/** The rules the vehicle, train and wallpaper track jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class VehicleRulesTest {

	private MMRailwayFreeApplication app;

	@Before
	public void setUp() {
		app = (MMRailwayFreeApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void vehicleOptionsParseCountsSidesAndFlags() {
		VehicleOptions o = new VehicleOptions();
		// For "*2-5" the count is the minimum plus a draw over the range: draw 3 gives 5 and draw
		// 0 gives 2.
		app.m_Rand = draws(3, 0);
		o.GetOptions(app, "*2-5");
		assertEquals(5, o.GetN(app));
		assertEquals(2, o.GetN(app));
		// A fixed count uses no draw, because the scripted Random has no values left.
		o.GetOptions(app, "*3");
		assertEquals(3, o.GetN(app)); // no draw left: a draw would throw
		o.GetOptions(app, "&LSL");
		assertEquals(-1, o.m_Lokseite);
		o.GetOptions(app, "&LSR");
		assertEquals(1, o.m_Lokseite);
		// Each flag sets its own bit, and parsing a new string replaces the old flags instead of
		// adding to them.
		String[] flags = {"SAB", "SAN", "DIRL", "DIRR"};
		int[] bits = {4, 8, 0x10, 0x20};
		for (int i = 0; i < flags.length; i++) {
			o.GetOptions(app, "&" + flags[i]);
			assertEquals(flags[i], bits[i], o.m_Options);
		}
		// An unreadable count falls back to 1.
		o.GetOptions(app, "*x");
		assertEquals(1, o.GetN(app));
		o.GetOptions(app, "*3&LSL&SAB");
		// A blank string resets count, side and flags that an earlier string set.
		o.GetOptions(app, " ");
		assertEquals(1, o.GetN(app));
		assertEquals(0, o.m_Lokseite);
		assertEquals(0, o.m_Options);
	}

	@Test
	public void trainDefinitionsChooseLocosAndWaggons() {
		// Alternatives split by '|' take one draw; draw 1 picks the second.
		app.m_Rand = draws(1);
		assertEquals("DB_218_OR", vehicles("DB_210_AR|DB_218_OR", "", "", 1));
		app.m_Rand = draws(); // the preferred name leaves one alternative: no draw
		assertEquals("DB_218_OR", vehicles("DB_210_AR|DB_218_OR", "", "DB_218", 1));
		// Without options, direction 1 puts the loco after the waggons; &LSL moves it to the
		// front.
		assertEquals("DB_218_OR,DB_AM_202_B", vehicles("DB_218_OR!&LSL", "DB_AM_202_B", "", 1));
		assertEquals("DB_AM_202_B,DB_218_OR", vehicles("DB_218_OR", "DB_AM_202_B", "", 1));
		app.m_Rand = draws(1, 0, 1); // 1 + 1 waggons, alternative A, then B
		// Draw 1 makes the count 1 + 1 = 2, then each waggon draws its own alternative: 0 gives
		// the first and 1 the second.
		assertEquals("DB_BM_232_G,DB_BM_234_G,DB_218_OR",
				vehicles("DB_218_OR", "[DB_BM_232_G|DB_BM_234_G]!*1-2", "", 1));
		// A '+' group repeated by a fixed *2 is laid out twice, in order, with no draws.
		assertEquals("DB_AM_202_B,DB_ABM_223_G,DB_AM_202_B,DB_ABM_223_G,DB_218_OR",
				vehicles("DB_218_OR", "[DB_AM_202_B+DB_ABM_223_G]!*2", "", 1));
		app.m_Rand = draws(0);
		assertEquals("DB_218_OR", vehicles("DB_218_OR", ";DB_AM_202_B", "", 1));
		// The unknown name NOPE is skipped and the known waggon kept.
		assertEquals("DB_AM_202_B,DB_218_OR", vehicles("DB_218_OR", "NOPE+DB_AM_202_B", "", 1));

		// Repeated locos show as "2x" plus the name, with all parts joined by " + ".
		assertEquals("2x DB 218 orientrot + DB d3", train("DB_218_OR!*2", "DB_AM_202_B", "", 1).getDisplayName(1));
		assertEquals("DB 218 orientrot + DB d3 + DB 210 altrot",
				train("DB_218_OR!&LSL+DB_210_AR!&LSR", "DB_AM_202_B", "", -1).getDisplayName(-1));
	}

	@Test
	public void composedLocoConfigurations() {
		// Configurations are split by ';', and the label by '|' in the same order.
		Lokomotive loco = new Lokomotive(labelled("X31 short|X31 long"), 2000, 2016, "X31", R.string.sj_x31,
				"SJ_X31_L+SJ_X31_M;SJ_X31_R!*3+NOPE", R.string.country_se, R.string.locotype_et, 1);
		loco.m_Context = app;
		assertEquals("X31 long", loco.getDisplayName(1));
		// Index 2 has no part of its own, so the whole label is returned.
		assertEquals("X31 short|X31 long", loco.getDisplayName(2));

		app.m_Rand = draws();
		loco.CreateConfiguration(0);
		// Configuration 0, SJ_X31_L+SJ_X31_M, gives two cars of 110 and takes no draw.
		assertEquals(220, loco.getLength()); // two cars of 110
		assertEquals("X31 short", loco.getDisplayName());
		app.m_Rand = draws(1);
		loco.CreateConfiguration(1);
		assertEquals(330, loco.getLength()); // SJ_X31_R three times, NOPE skipped
		assertEquals("X31 long", loco.getDisplayName());
	}

	@Test
	public void nextLocoIndexTakesOnlySelectedLocos() {
		VehicleArrays v = app.m_Vehicles;
		for (Lokomotive loco : v.ListOfLocos)
			loco.m_Selected = false;
		// Only indexes 2 and 5 are selected; the collect call must follow, so that the picker sees
		// them.
		v.ListOfLocos.get(2).m_Selected = true;
		v.ListOfLocos.get(5).m_Selected = true;
		v.CollectSelectedVehiclesAndCategories();

		app.m_Preferences.m_LocoSequence = 0;
		// In random mode each draw indexes the selected locos: 1 gives 5, then 0 gives 2.
		Random random = draws(1, 0);
		assertEquals(5, v.getNextLocoIndex(random));
		assertEquals(2, v.getNextLocoIndex(random));
		// In sequence mode, starting from -1, the picker steps through the selected locos in order
		// and wraps from 5 back to 2, with no draws.
		app.m_Preferences.m_LocoSequence = 1;
		app.m_Preferences.m_LastSelectedLoco = -1;
		assertEquals(2, v.getNextLocoIndex(draws()));
		assertEquals(5, v.getNextLocoIndex(draws()));
		assertEquals(2, v.getNextLocoIndex(draws()));

		// With nothing selected, both modes return -1.
		v.SelectAll(1, false);
		assertEquals(-1, v.getNextLocoIndex(draws()));
		app.m_Preferences.m_LocoSequence = 0;
		assertEquals(-1, v.getNextLocoIndex(draws()));
	}

	@Test
	public void wallpaperKeepsTracksSortedAfterMove() {
		app.m_Preferences.m_nTracksWallpaper = 3;
		MMWallpaper.MMRailwayEngine engine = WallpaperJobsTest.startEngine();
		ArrayList<Track> tracks = WallpaperJobsTest.tracks(engine);
		Track a = tracks.get(0), b = tracks.get(1), c = tracks.get(2); // y 171, 185, 528
		// Dragging the track at y 171 down to 600 puts it below the one at 528, and the list is
		// reordered to match.
		WallpaperJobsTest.drag(engine, 400, 171, 600);
		assertEquals(Arrays.asList(b, c, a), tracks);
		WallpaperJobsTest.drag(engine, 400, 528, 100);
		assertEquals(Arrays.asList(c, b, a), tracks);
	}

	/** A Random whose nextInt hands out the given values in turn; one more draw throws. */
	private static Random draws(int... values) {
		return new Random() {
			int next;

			@Override
			public int nextInt(int bound) {
				// Fails when a scripted value would be out of range for the caller's bound.
				assertTrue(values[next] < bound);
				return values[next++];
			}
		};
	}

	private Zug train(String locos, String waggons, String preferredLoco, int direction) {
		// Years, country and type are fixed, so only the loco and waggon strings vary between
		// calls.
		Zug train = new Zug(app, 1950, 2000, "T", R.string.db_d3, "DE", 1, locos, waggons);
		train.ArrangeLocomotivesAndWaggons(preferredLoco, false, direction);
		return train;
	}

	private String vehicles(String locos, String waggons, String preferredLoco, int direction) {
		ArrayList<Fahrzeug> list = ReflectionHelpers.getField(train(locos, waggons, preferredLoco, direction), "m_Vehicles");
		StringBuilder names = new StringBuilder();
		for (Fahrzeug f : list)
			names.append(names.length() > 0 ? "," : "").append(f.getName());
		return names.toString();
	}

	/** The app's labels hold no '|': a context whose strings all read as the given label. */
	private Context labelled(String label) {
		Resources res = app.getResources();
		// Overrides only getString(int); all other resource lookups go to the app's own assets and
		// configuration.
		Resources labels = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public String getString(int id) {
				return label;
			}
		};
		return new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return labels;
			}
		};
	}
}
