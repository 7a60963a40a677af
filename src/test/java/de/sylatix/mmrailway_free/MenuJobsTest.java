/*
 * Runs the screens reached from the app's menu end to end. A test clicks a menu item or a view,
 * then open() builds the activity that the click started for a result, the test works that screen,
 * and back() hands its result to the caller as the system would. Results are checked on the shared
 * application state (vehicle selection, preferences, stored settings) and on the caller's screen
 * afterwards. After each hand-over the main looper is idled, so queued UI work finishes before the
 * checks. Screens nest: main leads to the vehicle lists, then to categories, then to the selection
 * lists; main also leads to the background picker, then to FileDialog.
 */
package de.sylatix.mmrailway_free;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-13: each one started from the app's menu, its result handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	private MMRailwayFreeApplication app;
	/**
	 * Built by startApp(); tests that start a screen directly, without the app, leave it unset.
	 */
	private MMRailway main;

	@Before
	public void setUp() {
		// The random source is not reseeded here; job6 reseeds it just before it draws locos.
		app = (MMRailwayFreeApplication) RuntimeEnvironment.getApplication();
	}

	private void startApp() {
		main = Robolectric.buildActivity(MMRailway.class).setup().get();
	}

	private static void idle() {
		// Runs every task already due on the main looper without moving its clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// builds the activity `from` started for result, after checking its class and request code
	private static <T extends Activity> T open(Activity from, Class<T> cls, int request) {
		// Takes the next queued start-for-result, so each call consumes one; a test that opens two
		// screens must open them in the order they were started.
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		assertEquals(request, r.requestCode & 0xffff); // fragments add their index above 16 bits
		// Built from the very intent the caller sent, so the new activity sees the caller's
		// extras.
		T a = Robolectric.buildActivity(cls, r.intent).setup().get();
		idle();
		return a;
	}

	private static <T extends Activity> T menu(Activity from, int item, Class<T> cls, int request) {
		shadowOf(from).clickMenuItem(item);
		return open(from, cls, request);
	}

	// hands the result of the finished activity `a` back to `from`
	private static void back(Activity from, Activity a) {
		// A result only exists if the activity called finish(), so this fails early when a screen
		// did not close.
		assertTrue(a.isFinishing());
		// Robolectric matches the original intent to the request code it was started with and
		// delivers the result code and data to the caller's onActivityResult.
		shadowOf(from).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		idle();
	}

	private static void drag(SeekBar bar, int progress) {
		// setProgress alone does not look like a user drag, so the listener is then called again
		// with fromUser set to true.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View row(VehicleListActivity a, String tab, int pos) {
		ListView lv = ((ListFragment) a.getSupportFragmentManager().findFragmentByTag(tab)).getListView();
		// getChildAt counts from the first visible row, so the position is shifted; a row that is
		// scrolled out of view yields null.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/**
	 * Switches the tab host to the given tab; index 2 is the trains tab in these tests.
	 */
	private static void tab(VehicleListActivity a, int index) {
		((FragmentTabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		idle();
	}

	// ticks the checkbox in row `pos` of a ListActivity
	private static void tick(android.app.ListActivity a, int pos, int checkboxId) {
		ListView lv = a.getListView();
		// A fresh row is built from the adapter with no view to reuse, and its checkbox's click
		// handler runs, even though the row is not on screen.
		lv.getAdapter().getView(pos, null, lv).findViewById(checkboxId).performClick();
	}

	private MMRailwayView view() {
		return (MMRailwayView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	private Bitmap shownBackground() {
		// Reads the background bitmap through two reflective field reads; null means no background
		// picture is shown.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(view(), "mBackgroundImage"), "bkBitmap");
	}

	private int locoRowImageWidth(VehicleListActivity list) {
		ImageView image = row(list, "locos", 0).findViewById(R.id.locoimage);
		// The width of the row's image bitmap measures the zoom applied to the loco list.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Looks in the locos first, then in the trains; an unknown name throws, so a mistyped name
	 * fails the test instead of reading as unselected.
	 */
	private boolean selected(String name) {
		for (Lokomotive l : app.m_Vehicles.ListOfLocos)
			if (l.getName().equals(name))
				return l.m_Selected;
		for (Zug z : app.m_Vehicles.ListOfTrains)
			if (z.getName().equals(name))
				return z.m_Selected;
		throw new AssertionError(name);
	}

	private static <T> int indexOf(List<T> list, String label) {
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			// Country entries match on their ISO code, loco types on their short code, and
			// anything else is cast to TrainType and matches on its label.
			String s = o instanceof Country ? ((Country) o).getISOCode()
					: o instanceof LocoType ? ((LocoType) o).getShortCode() : ((TrainType) o).getLabel();
			if (s.equals(label))
				return i;
		}
		throw new AssertionError(label);
	}

	@Test
	public void job6_vehiclesTickLocoStoresSelectionAndOnlySelectedRun() {
		startApp();
		VehicleListActivity list = menu(main, R.id.item1, VehicleListActivity.class, MMRailway.VEHICLELIST_RESULT);
		Lokomotive loco = app.m_Vehicles.ListOfLocos.get(0);
		View row = row(list, "locos", 0);
		// A loco row shows the loco's display name for argument 0.
		assertEquals(loco.getDisplayName(0), ((TextView) row.findViewById(R.id.loconame)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.locoimage)).getDrawable());
		CheckBox box = row.findViewById(R.id.checkboxlocoselected);
		assertTrue(box.isChecked());
		// The first loco belongs to country DE and loco type VT; the counts of selected locos that
		// both of these keep are checked next.
		Country country = app.m_ListOfCountries.get(indexOf(app.m_ListOfCountries, "DE"));
		LocoType type = app.m_ListOfLocoTypes.get(indexOf(app.m_ListOfLocoTypes, "VT"));
		assertEquals(loco.getCountryID(), country.getCountryID());
		assertEquals(loco.getLocoType(), type.getLocoTypeID());
		int nCountry = country.m_nSelected, nType = type.m_nSelected;

		// Unticking the loco lowers the selection counts of its country and its type by one each.
		box.performClick();
		assertFalse(loco.m_Selected);
		assertEquals(nCountry - 1, country.m_nSelected);
		assertEquals(nType - 1, type.m_nSelected);

		tab(list, 2);
		Zug train = app.m_Vehicles.ListOfTrains.get(0);
		View trainRow = row(list, "trains", 0);
		assertEquals(train.getLabel(), ((TextView) trainRow.findViewById(R.id.trainname)).getText().toString());
		assertNotNull(((ImageView) trainRow.findViewById(R.id.trainimage)).getDrawable());
		assertTrue(((CheckBox) trainRow.findViewById(R.id.checkboxtrainselected)).isChecked());

		// Set to 0 first, so the check below shows that leaving the list recalculates the value.
		app.m_Preferences.m_YearSelMin = 0;
		list.onBackPressed();
		// The expected minimum is the earliest start year among the locos that are still selected.
		int min = 99999;
		for (Lokomotive l : app.m_Vehicles.ListOfLocos)
			if (l.m_Selected)
				min = Math.min(min, l.getOpTimeFrom());
		assertEquals(min, app.m_Preferences.m_YearSelMin);

		back(main, list);
		// The default is true, so reading false proves that the unticked state was stored.
		assertFalse(app.m_Settings.getBoolean(loco.getName(), true));
		// With a fresh seed, 500 draws from getNextLocoIndex land only on selected locos.
		app.m_Rand = new Random(7);
		for (int i = 0; i < 500; i++)
			assertTrue(app.m_Vehicles.ListOfLocos.get(app.getNextLocoIndex()).m_Selected);
	}

	@Test
	public void job7_selectAllAndDeselectAllOnLocosAndTrainsTabs() {
		startApp();
		VehicleListActivity list = menu(main, R.id.item1, VehicleListActivity.class, MMRailway.VEHICLELIST_RESULT);
		// In the menu of this list, item2 deselects everything in the current tab and item1
		// selects it all again.
		shadowOf(list).clickMenuItem(R.id.item2);
		idle();
		for (Lokomotive l : app.m_Vehicles.ListOfLocos)
			assertFalse(l.m_Selected);
		assertFalse(((CheckBox) row(list, "locos", 0).findViewById(R.id.checkboxlocoselected)).isChecked());
		// With no loco selected, getNextLocoIndex returns -1.
		assertEquals(-1, app.getNextLocoIndex());
		shadowOf(list).clickMenuItem(R.id.item1);
		idle();
		for (Lokomotive l : app.m_Vehicles.ListOfLocos)
			assertTrue(l.m_Selected);
		assertTrue(((CheckBox) row(list, "locos", 0).findViewById(R.id.checkboxlocoselected)).isChecked());

		tab(list, 2);
		shadowOf(list).clickMenuItem(R.id.item2);
		idle();
		for (Zug z : app.m_Vehicles.ListOfTrains)
			assertFalse(z.m_Selected);
		assertFalse(((CheckBox) row(list, "trains", 0).findViewById(R.id.checkboxtrainselected)).isChecked());
		// Deselecting on the trains tab leaves the locos alone.
		assertTrue(app.m_Vehicles.ListOfLocos.get(0).m_Selected);
		shadowOf(list).clickMenuItem(R.id.item1);
		idle();
		for (Zug z : app.m_Vehicles.ListOfTrains)
			assertTrue(z.m_Selected);
		// The trains are deselected again before leaving, so the stored values below differ for
		// trains and locos.
		shadowOf(list).clickMenuItem(R.id.item2);
		idle();

		list.onBackPressed();
		back(main, list);
		// Each default is the opposite of the expected value, so a missing key would fail the
		// check.
		assertFalse(app.m_Settings.getBoolean(app.m_Vehicles.ListOfTrains.get(0).getName(), true));
		assertTrue(app.m_Settings.getBoolean(app.m_Vehicles.ListOfLocos.get(0).getName(), false));
	}

	@Test
	public void job8_categoriesListsYearsApplyAndBackAsks() {
		startApp();
		VehicleListActivity list = menu(main, R.id.item1, VehicleListActivity.class, MMRailway.VEHICLELIST_RESULT);
		// The categories screen is started by the list with the request code defined in
		// LocosActivity.
		CategoriesActivity cat = menu(list, R.id.item3, CategoriesActivity.class, LocosActivity.LOCOCATEGORIES_RESULT);

		// Tapping this text opens the country list; the texts 41 and 51 below open the loco type
		// and train type lists.
		cat.findViewById(R.id.textView21).performClick();
		SelectCountriesActivity countries = open(cat, SelectCountriesActivity.class, CategoriesActivity.SELECTCOUNTRIES_RESULT);
		int de = indexOf(app.m_ListOfCountries, "DE");
		assertTrue(app.m_ListOfCountries.get(de).m_Preselected);
		// DE starts out preselected, so ticking its row turns it off.
		tick(countries, de, R.id.checkboxcountryselected);
		assertFalse(app.m_ListOfCountries.get(de).m_Preselected);
		countries.onBackPressed();
		back(cat, countries);
		// The summary text next to the country entry no longer lists DE after the result comes
		// back.
		assertFalse(text(cat, R.id.textView22).contains("DE"));

		cat.findViewById(R.id.textView41).performClick();
		SelectLocoTypesActivity locoTypes = open(cat, SelectLocoTypesActivity.class, CategoriesActivity.SELECTLOCOTYPES_RESULT);
		tick(locoTypes, indexOf(app.m_ListOfLocoTypes, "VT"), R.id.checkboxtypeselected);
		locoTypes.onBackPressed();
		back(cat, locoTypes);
		assertFalse(text(cat, R.id.textView42).contains("VT"));

		cat.findViewById(R.id.textView51).performClick();
		SelectTrainTypesActivity trainTypes = open(cat, SelectTrainTypesActivity.class, CategoriesActivity.SELECTTRAINTYPES_RESULT);
		String freight = app.getString(R.string.traintype_freight);
		tick(trainTypes, indexOf(app.m_ListOfTrainTypes, freight), R.id.checkboxtypeselected);
		trainTypes.onBackPressed();
		back(cat, trainTypes);
		assertFalse(text(cat, R.id.textView52).contains(freight));

		// Bar progress counts years above m_YearAbsMin, so this progress selects the year 2000.
		drag((SeekBar) cat.findViewById(R.id.seekBar1), 2000 - app.m_Preferences.m_YearAbsMin);
		assertEquals("2000", text(cat, R.id.textView33));
		// button1 applies the categories: the year bound is stored and the selection of locos and
		// trains is redone.
		cat.findViewById(R.id.button1).performClick();
		assertEquals(2000, app.m_Preferences.m_YearSelMin);
		assertTrue(selected("SBB_RE460_R"));		// CH, E, 1992-2015, long-distance + freight
		assertFalse(selected("SBB_RE44_1_2_TEE"));	// ends 1997
		assertFalse(selected("DB_101_VR"));		// DE
		assertFalse(selected("BDZ_10"));			// VT
		assertFalse(selected("BLS_RE485"));		// freight only
		assertTrue(selected("\u00d6BB_IC7"));		// AT, long-distance, 2003-2013
		assertFalse(selected("D_G_Z56"));			// freight
		assertFalse(selected("DB_IR5"));			// DE, long-distance, 1988-2002
		back(list, cat);
		// The first loco (DE, VT) is now unticked in the list as well.
		assertFalse(((CheckBox) row(list, "locos", 0).findViewById(R.id.checkboxlocoselected)).isChecked());

		// Back after a change asks Yes/No; No leaves without applying
		cat = menu(list, R.id.item3, CategoriesActivity.class, LocosActivity.LOCOCATEGORIES_RESULT);
		// Kept so the check at the end shows that answering No left the upper year unchanged.
		int maxYear = app.m_Preferences.m_YearSelMax;
		drag((SeekBar) cat.findViewById(R.id.seekBar2), 2005 - app.m_Preferences.m_YearAbsMin);
		cat.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.string_yes), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(app.getString(R.string.string_no), ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Back with a pending change only shows the question; the screen stays open until it is
		// answered.
		assertFalse(cat.isFinishing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(cat.isFinishing());
		assertEquals(maxYear, app.m_Preferences.m_YearSelMax);
	}

	@Test
	public void job8_yearBarsPushEachOther() {
		// max dragged below min pushes min
		CategoriesActivity cat = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
		// Progress 0 on either bar stands for m_AbsMinYear, as the checks on the year labels show.
		SeekBar minBar = cat.findViewById(R.id.seekBar1), maxBar = cat.findViewById(R.id.seekBar2);
		int abs = cat.m_AbsMinYear;
		drag(minBar, 40);
		drag(maxBar, 20);
		// The upper bar was dragged below the lower bar's 40, so the lower bar is pushed down to
		// 20.
		assertEquals(20, minBar.getProgress());
		assertEquals(20, cat.m_Progress1);
		assertEquals(String.valueOf(abs + 20), text(cat, R.id.textView33));
		cat.findViewById(R.id.button1).performClick();
		// Applying stores the pushed values, so both year bounds end up equal.
		assertEquals(abs + 20, app.m_Preferences.m_YearSelMin);
		assertEquals(abs + 20, app.m_Preferences.m_YearSelMax);

		// min dragged above max pushes max
		cat = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
		minBar = cat.findViewById(R.id.seekBar1);
		maxBar = cat.findViewById(R.id.seekBar2);
		drag(maxBar, 30);
		drag(minBar, 50);
		// The lower bar was dragged above the upper bar's 30, so the upper bar is pushed up to 50.
		assertEquals(50, maxBar.getProgress());
		assertEquals(50, cat.m_Progress2);
		assertEquals(String.valueOf(abs + 50), text(cat, R.id.textView35));
		cat.findViewById(R.id.button1).performClick();
		assertEquals(abs + 50, app.m_Preferences.m_YearSelMin);
		assertEquals(abs + 50, app.m_Preferences.m_YearSelMax);
	}

	@Test
	public void job9_zoomSaveRedrawsListsAndCancelKeepsOld() {
		startApp();
		VehicleListActivity list = menu(main, R.id.item1, VehicleListActivity.class, MMRailway.VEHICLELIST_RESULT);
		// Image width at the default zoom, used below to check the halving.
		int width100 = locoRowImageWidth(list);
		ZoomVehiclelistActivity zoom = menu(list, R.id.item4, ZoomVehiclelistActivity.class, LocosActivity.ZOOM_RESULT);
		// radioButton40 is checked when the stored zoom is the default.
		assertTrue(((CompoundButton) zoom.findViewById(R.id.radioButton40)).isChecked());
		// One choice for each list; the stored values below show the results: 0.5 for locos and 2
		// for waggons and trains.
		zoom.findViewById(R.id.radioButton50).performClick();
		zoom.findViewById(R.id.radioButton31).performClick();
		zoom.findViewById(R.id.radioButton32).performClick();
		assertFalse(((CompoundButton) zoom.findViewById(R.id.radioButton40)).isChecked());
		// button1 saves the chosen zoom factors.
		zoom.findViewById(R.id.button1).performClick();
		assertEquals(0.5f, app.m_Settings.getFloat("ZoomFactorLocoList", 0), 0);
		assertEquals(2f, app.m_Settings.getFloat("ZoomFactorWaggonList", 0), 0);
		assertEquals(2f, app.m_Settings.getFloat("ZoomFactorTrainList", 0), 0);
		back(list, zoom);
		// With a zoom of 0.5, the loco image is half its former width once the list is redrawn.
		assertEquals(width100 / 2, locoRowImageWidth(list));

		zoom = menu(list, R.id.item4, ZoomVehiclelistActivity.class, LocosActivity.ZOOM_RESULT);
		// Reopening shows the saved loco zoom as checked.
		assertTrue(((CompoundButton) zoom.findViewById(R.id.radioButton50)).isChecked());
		zoom.findViewById(R.id.radioButton30).performClick();
		// button2 cancels, so the new choice is neither stored nor kept in memory, and the list
		// keeps its 0.5 zoom.
		zoom.findViewById(R.id.button2).performClick();
		back(list, zoom);
		assertEquals(0.5f, app.m_Settings.getFloat("ZoomFactorLocoList", 0), 0);
		assertEquals(0.5, app.m_Preferences.m_ZoomFactorLocoList, 0);
		assertEquals(width100 / 2, locoRowImageWidth(list));
	}

	@Test
	public void job10_settingsStoredAndZoomAppliedToTracks() {
		startApp();
		// Spinner position 1 ends up as LocoSequence 1 in the stored settings.
		SettingsActivity settings = menu(main, R.id.item2, SettingsActivity.class, MMRailway.SETTINGS_RESULT);
		((Spinner) settings.findViewById(R.id.spinner1)).setSelection(1);
		idle();
		SeekBar speed = settings.findViewById(R.id.seekBar1);
		// The speed bar runs from 0 to 9, and progress 6 is stored as 7, so the stored speed is
		// the progress plus one.
		assertEquals(9, speed.getMax());
		drag(speed, 6);
		// This text starts CategoriesActivity; only the started class is checked, not a request
		// code.
		settings.findViewById(R.id.textView3).performClick();
		assertEquals(CategoriesActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// radio2 ends up stored as DisplayZoomFactor 3.
		settings.findViewById(R.id.radio2).performClick();
		CheckBox hardware = settings.findViewById(R.id.checkBoxUseHardwareAcceleration);
		// Unticking hardware acceleration shows a dialog with the RememberNewStart message.
		hardware.performClick();
		assertFalse(hardware.isChecked());
		assertEquals(app.getString(R.string.RememberNewStart),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		settings.findViewById(R.id.checkBoxDisplayTrainDescription).performClick();
		settings.onBackPressed();
		back(main, settings);

		assertEquals(1, app.m_Settings.getInt("LocoSequence", -1));
		assertEquals(7, app.m_Settings.getInt("MaxTrainSpeed", -1));
		assertEquals(3, app.m_Settings.getInt("DisplayZoomFactor", -1));
		assertFalse(app.m_Settings.getBoolean("UseHardwareAcceleration", true));
		assertFalse(app.m_Settings.getBoolean("DisplayTrainDescription", true));
		// When the settings result is handled, the new display zoom is applied to every track on
		// screen.
		for (Track t : view().m_ListOfTracks)
			assertEquals(3, t.getZoomFactor());
	}

	@Test
	public void job11_backgroundPickBuiltInShowsIt() {
		startApp();
		// At first start the background comes from the bk0 drawable.
		assertEquals(R.drawable.bk0_640x480, shadowOf(shownBackground()).getCreatedFromResId());
		BkImageActivity bk = menu(main, R.id.item3, BkImageActivity.class, MMRailway.BKIMAGE_RESULT);
		// Row 2 chooses the built-in picture with index 2.
		pickRow(bk, 2);
		// The picker stores the index and sets RESULT_OK itself, before the result reaches the
		// main screen.
		assertEquals(2, app.m_Settings.getInt("BackgroundIndex", -1));
		assertEquals(Activity.RESULT_OK, shadowOf(bk).getResultCode());
		back(main, bk);
		// Once the main screen gets the result, it shows the bk2 drawable.
		assertEquals(R.drawable.bk2_640x480, shadowOf(shownBackground()).getCreatedFromResId());
	}

	private static void pickRow(BkImageActivity bk, int pos) {
		ListView lv = bk.findViewById(R.id.listView1);
		// Clicks a freshly built row view at pos; the list's item click listener gets the position
		// and id pos.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	// the storage permission was asked for and nothing else was opened
	private static void assertAskedOnly(BkImageActivity bk) {
		// Permission requests go through an activity started for a result, which Robolectric
		// records with the request-permissions action.
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
				shadowOf(bk).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
				shadowOf(bk).getNextStartedActivityForResult().intent.getAction());
		// After the permission request nothing else was started, so the file dialog was not opened
		// without the permission.
		assertNull(shadowOf(bk).getNextStartedActivityForResult());
		assertFalse(bk.isFinishing());
	}

	private static List<String> entries(FileDialog fd) {
		List<String> names = new ArrayList<String>();
		ListAdapter a = fd.getListAdapter();
		// Collects each adapter item's text, the same strings the list rows show.
		for (int i = 0; i < a.getCount(); i++)
			names.add(a.getItem(i).toString());
		return names;
	}

	private static void choose(FileDialog fd, int pos) {
		// No row view is passed; the click handler of FileDialog looks up the entry by position
		// only.
		fd.getListView().performItemClick(null, pos, pos);
	}

	private static File write(File f, byte[] data) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	private static File png(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A real 40x30 PNG, so the checks on the shown background can compare sizes.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // only native decoding rejects a file that is no picture
	public void job12_ownPictureThroughFileDialog() throws Exception {
		// Robolectric gives each test its own external storage folder, so the files made here do
		// not mix with other tests.
		File dir = Environment.getExternalStorageDirectory();
		File sub = new File(dir, "sub");
		assertTrue(sub.mkdirs());
		File pic = png(new File(dir, "pic.png"));
		png(new File(sub, "inner.png"));
		write(new File(dir, "notes.txt"), "text".getBytes());
		// bad.png has a picture name but no picture content; it is used later to check the error
		// path.
		write(new File(dir, "bad.png"), "no picture".getBytes());
		startApp();

		BkImageActivity bk = menu(main, R.id.item3, BkImageActivity.class, MMRailway.BKIMAGE_RESULT);
		// Row 4 is the entry for the user's own picture; without the storage permission it only
		// asks for that permission.
		pickRow(bk, 4);
		assertAskedOnly(bk);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		pickRow(bk, 4);
		FileDialog fd = open(bk, FileDialog.class, BkImageActivity.REQUEST_FILENAME);
		assertEquals(dir.getPath(), fd.getIntent().getStringExtra("START_PATH"));
		assertEquals(SelectionMode.MODE_OPEN, fd.getIntent().getIntExtra("SELECTION_MODE", -1));
		assertEquals(SelectionMode.FILETYPE_PICTURE, fd.getIntent().getIntExtra("FILETYPE_FILTER", -1));
		// The parent entry comes first, then the folder's sorted names; the folder carries a
		// slash, notes.txt is left out, and bad.png is listed even though it holds no picture.
		assertEquals(Arrays.asList("..", "bad.png", "pic.png", "sub/"), entries(fd));
		// Position 3 is the folder sub/, which opens it instead of finishing the dialog.
		choose(fd, 3);
		assertEquals(Arrays.asList("..", "inner.png"), entries(fd));
		// Position 0 leads back to the parent folder, where position 2 is pic.png.
		choose(fd, 0);
		choose(fd, 2);
		assertEquals(pic.getAbsolutePath(), shadowOf(fd).getResultIntent().getStringExtra("RESULT_PATH"));
		back(bk, fd);
		assertEquals(Activity.RESULT_OK, shadowOf(bk).getResultCode());
		back(main, bk);
		// The main screen stores the absolute path of the chosen file under BackgroundFilename.
		assertEquals(pic.getAbsolutePath(), app.m_Settings.getString("BackgroundFilename", ""));
		Bitmap shown = shownBackground();
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());

		// a file that cannot be decoded: error dialog, old background stays
		bk = menu(main, R.id.item3, BkImageActivity.class, MMRailway.BKIMAGE_RESULT);
		// With the permission granted earlier, row 4 opens the file dialog straight away.
		pickRow(bk, 4);
		fd = open(bk, FileDialog.class, BkImageActivity.REQUEST_FILENAME);
		// Position 1 is bad.png, which cannot be decoded as a picture.
		choose(fd, 1);
		back(bk, fd);
		back(main, bk);
		assertEquals(app.getString(R.string.Error_noBitmap),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The same bitmap object is still shown, so the failed file replaced nothing.
		assertSame(shown, shownBackground());

		// the chosen picture is deleted while the app keeps running: the next start shows none
		assertTrue(pic.delete());
		startApp();
		// The next start finds no file at the stored path and shows no background bitmap.
		assertNull(shownBackground());
	}

	@Test
	public void job12_ownPictureFromWallpaperSettingsWithoutApp() {
		// Starts the wallpaper options screen on its own; the main activity is never built in this
		// test.
		OptionActivity options = Robolectric.buildActivity(OptionActivity.class).setup().get();
		options.findViewById(R.id.button_background).performClick();
		// The options screen starts the picker with request code 2.
		BkImageActivity bk = open(options, BkImageActivity.class, 2);
		pickRow(bk, 4);
		assertAskedOnly(bk);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		pickRow(bk, 4);
		open(bk, FileDialog.class, BkImageActivity.REQUEST_FILENAME);
		// The picker and the file dialog opened without a main activity being set on the
		// application.
		assertNull(app.m_MainActivity);
	}

	@Test
	public void job13_tracksSaveRebuildsResetFillsCancelStoresNothing() {
		startApp();
		assertEquals(4, view().m_ListOfTracks.size());
		TrackOptionsActivity tracks = menu(main, R.id.item4, TrackOptionsActivity.class, MMRailway.TRACKOPTIONS_RESULT);
		((EditText) tracks.findViewById(R.id.nTracksWallpaperEditText)).setText("2");
		((EditText) tracks.findViewById(R.id.nTracksAppEditText)).setText("6");
		// button1 saves the counts typed into the two fields: 2 for the wallpaper and 6 for the
		// app.
		tracks.findViewById(R.id.button1).performClick();
		back(main, tracks);
		// Handling the result rebuilds the app's tracks with the new count.
		assertEquals(6, view().m_ListOfTracks.size());
		assertEquals(6, app.m_Settings.getInt("nTracksApp", -1));
		assertEquals(2, app.m_Settings.getInt("nTracksWallpaper", -1));

		// Clearing the settings lets the end of the test show that the cancelled screen wrote
		// nothing.
		app.m_Settings.edit().clear().commit();
		tracks = menu(main, R.id.item4, TrackOptionsActivity.class, MMRailway.TRACKOPTIONS_RESULT);
		// The field still shows 6 after the clear, so the screen fills it from the preferences in
		// memory, not from the stored settings.
		assertEquals("6", text(tracks, R.id.nTracksAppEditText));
		// button3 fills in the default counts, 1 for the wallpaper and 4 for the app, without
		// saving them.
		tracks.findViewById(R.id.button3).performClick();
		assertEquals("1", text(tracks, R.id.nTracksWallpaperEditText));
		assertEquals("4", text(tracks, R.id.nTracksAppEditText));
		// button2 cancels, so the reset counts are neither applied nor stored.
		tracks.findViewById(R.id.button2).performClick();
		back(main, tracks);
		assertEquals(6, view().m_ListOfTracks.size());
		assertTrue(app.m_Settings.getAll().isEmpty());
	}
}
