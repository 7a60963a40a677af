/*
 * Robolectric tests that run the live wallpaper engine on a 480x800 surface and check its track
 * layout, train motion, scrolling, touch handling and settings screens. startEngine builds the
 * engine through the service, then calls onCreate and onSurfaceChanged, and every test calls it
 * before reading tracks. The tests read and set private engine fields by reflection, send timed
 * touch events through touch, tap and drag, and advance the main looper with idle. The engine and
 * the tests share the application object, whose preferences and settings the engine reads and
 * writes.
 */
package de.sylatix.mmrailway_free;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

/** Jobs 15-18: the live wallpaper, started as the wallpaper picker binds it, on a 480x800 surface. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {

	/**
	 * Application object shared with the engine; the tests change its preferences and read its
	 * settings to steer and check the engine.
	 */
	private MMRailwayFreeApplication app;

	@Before
	public void setUp() {
		app = (MMRailwayFreeApplication) RuntimeEnvironment.getApplication();
		// A fixed seed makes every draw from m_Rand repeat across runs, so the train choices and
		// layouts the assertions depend on stay the same.
		app.m_Rand = new Random(7);
	}

	// Job 15
	@Test
	public void wallpaperLaysOutTracksAndRunsTrainsWhileVisible() {
		MMWallpaper.MMRailwayEngine engine = startEngine();
		// one track by default: (800 - 86) / 2 - 7
		assertYPos(engine, 350);
		assertEquals(new Rect(0, 0, 480, 800), getField(getField(engine, "mBackgroundImage"), "bkRectDst"));

		// Setting the preference alone does not rebuild the tracks; the next onSurfaceChanged lays
		// them out again with the new count.
		app.m_Preferences.m_nTracksWallpaper = 3;
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
		// two pairs (800 - 86) / 2 = 357 apart: 178 -/+ 7, 535 - 7
		assertYPos(engine, 171, 185, 528);

		// the host's surface hands out a canvas, so the engine's own loop draws and moves the trains
		setField(engine, "mDrawingAllowed", true);
		// Taken before the engine becomes visible so the same train object is checked while the
		// loop runs and after it stops.
		Train train = getField(tracks(engine).get(0), "m_Train");
		engine.onVisibilityChanged(true);
		int start = getField(train, "TrainPosition");
		idle(100);
		int moved = getField(train, "TrainPosition");
		assertNotEquals(start, moved);
		engine.onVisibilityChanged(false);
		// Once the engine is hidden, 100 more milliseconds must leave the position unchanged,
		// which shows the loop has stopped.
		idle(100);
		assertEquals(moved, (int) getField(train, "TrainPosition"));
	}

	// Job 16
	@Test
	public void homeScreenScrollShiftsBackgroundAndTracks() {
		MMWallpaper.MMRailwayEngine engine = startEngine();
		Train train = getField(tracks(engine).get(0), "m_Train");
		// With no scroll the train starts at x 300, so x 150 is still in front of it.
		train.setPosition(300);
		assertFalse(train.xIsOnTrain(150));

		engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
		// (1 + 0.25) / 2 * 480 * 0.5 = 150 px: the train at 300 is drawn from 150 on
		assertTrue(train.xIsOnTrain(150));
		assertFalse(train.xIsOnTrain(149));
		// slice 288 x 480 of the 640 x 480 image, shifted by half of the rest: (640 - 288) / 2
		assertEquals(new Rect(176, 0, 464, 480), getField(getField(engine, "mBackgroundImage"), "bkRectSrc"));
	}

	// Job 17
	@Test
	public void touchShowsTrainNameAndMovesStoredTrack() {
		MMWallpaper.MMRailwayEngine engine = startEngine();
		Track track = tracks(engine).get(0);
		Train train = getField(track, "m_Train");
		train.setPosition(100);
		// The expected name is read from the same train and direction the toast will use, before
		// any tap can change them.
		String name = ((Zug) getField(train, "m_CurrentTrain")).getDisplayName(getField(train, "TrainDirection"));
		int toasts = shadowOf(app).getShownToasts().size();

		app.m_Preferences.m_DisplayTrainDescription = false;
		// x 110 is 10 px past the train's start at 100; with descriptions off, the toast count
		// must stay the same.
		tap(engine, 110, 330);
		assertEquals(toasts, shadowOf(app).getShownToasts().size());
		app.m_Preferences.m_DisplayTrainDescription = true;
		tap(engine, 110, 330);
		assertEquals(name, ShadowToast.getTextOfLatestToast());

		// 352 lies 2 px below the default track at 350, so the press lands on it; the stored keys
		// hold the new portrait position, a landscape position and a direction for track 0.
		drag(engine, 400, 352, 500);
		assertEquals(500, track.getYPos());
		assertEquals(500, app.m_Settings.getInt("TrackWallpaperPortrait0", -1));
		assertEquals(190, app.m_Settings.getInt("TrackWallpaperLandscape0", -1));
		assertEquals(0, app.m_Settings.getInt("TrackWallpaperDir0", -99));
	}

	// Job 18
	@Test
	public void wallpaperSettingsReachRunningEngine() throws Exception {
		// Resolves the wallpaper service from the package manifest with its meta-data, so
		// WallpaperInfo can read the declared settings activity.
		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
		ResolveInfo service = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0);
		assertEquals(OptionActivity.class.getName(), new WallpaperInfo(app, service).getSettingsActivity());
		MMWallpaper.MMRailwayEngine engine = startEngine();
		OptionActivity options = Robolectric.buildActivity(OptionActivity.class).setup().get();

		// Background: built-in image 2
		Intent started = click(options, R.id.button_background, BkImageActivity.class);
		ListView list = Robolectric.buildActivity(BkImageActivity.class, started).setup().get().findViewById(R.id.listView1);
		// Clicks row 2 of the list; the engine must then hold the very bitmap of the bk2 drawable.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertSame(((BitmapDrawable) app.getResources().getDrawable(R.drawable.bk2_640x480)).getBitmap(),
				getField(getField(engine, "mBackgroundImage"), "bkBitmap"));

		// Only checks that the trains button starts VehicleListActivity; no result is sent back.
		click(options, R.id.button_trains, VehicleListActivity.class);

		// Tracks: Reset + Save keeps the counts 1 and 4 and puts the moved track back
		drag(engine, 400, 352, 500);
		assertYPos(engine, 500);
		started = click(options, R.id.button_tracks, TrackOptionsActivity.class);
		TrackOptionsActivity trackOptions = Robolectric.buildActivity(TrackOptionsActivity.class, started).setup().get();
		trackOptions.findViewById(R.id.button3).performClick();
		trackOptions.findViewById(R.id.button1).performClick();
		assertTrue(trackOptions.isFinishing());
		// Delivers the finished screen's result to OptionActivity; the check after it passes even
		// though the result code is RESULT_CANCELED.
		shadowOf(options).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertYPos(engine, 350);

		// Tracks: 3 on the wallpaper
		started = click(options, R.id.button_tracks, TrackOptionsActivity.class);
		trackOptions = Robolectric.buildActivity(TrackOptionsActivity.class, started).setup().get();
		((EditText) trackOptions.findViewById(R.id.nTracksWallpaperEditText)).setText("3");
		trackOptions.findViewById(R.id.button1).performClick();
		shadowOf(options).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertEquals(3, tracks(engine).size());

		// Settings: zoom 3
		started = click(options, R.id.button_settings, SettingsActivity.class);
		// radio2 is the zoom 3 choice; every track must report it after the result is delivered.
		Robolectric.buildActivity(SettingsActivity.class, started).setup().get().findViewById(R.id.radio2).performClick();
		shadowOf(options).receiveResult(started, Activity.RESULT_CANCELED, null);
		for (Track track : tracks(engine))
			assertEquals(3, track.getZoomFactor());

		options.findViewById(R.id.button_close).performClick();
		assertTrue(options.isFinishing());
	}

	/**
	 * Builds the engine the way the wallpaper host does: create the service, take its engine, then
	 * onCreate and a 480x800 surface change.
	 */
	static MMWallpaper.MMRailwayEngine startEngine() {
		MMWallpaper.MMRailwayEngine engine = (MMWallpaper.MMRailwayEngine) Robolectric.setupService(MMWallpaper.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
		return engine;
	}

	/**
	 * Reads the engine's private track list by reflection; the list is the engine's own, not a
	 * copy.
	 */
	static ArrayList<Track> tracks(MMWallpaper.MMRailwayEngine engine) {
		return getField(engine, "m_ListOfTracks");
	}

	/**
	 * Checks the track count first, so a missing or extra track fails before any position is
	 * compared.
	 */
	private static void assertYPos(MMWallpaper.MMRailwayEngine engine, int... y) {
		assertEquals(y.length, tracks(engine).size());
		for (int i = 0; i < y.length; i++)
			assertEquals(y[i], tracks(engine).get(i).getYPos());
	}

	/**
	 * Clicks a button on the options screen and returns the intent it started for a result, after
	 * checking which activity that intent targets.
	 */
	private static Intent click(Activity options, int button, Class<?> expected) {
		options.findViewById(button).performClick();
		Intent started = shadowOf(options).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	/**
	 * Runs main-looper tasks due within the given time, which drives the engine's drawing loop.
	 */
	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Down time is fixed at 1000 and event time is 1000 + duration, so duration is how long the
	 * finger has been held.
	 */
	private static void touch(MMWallpaper.MMRailwayEngine engine, int action, long duration, int x, int y) {
		engine.onTouchEvent(MotionEvent.obtain(1000, 1000 + duration, action, x, y, 0));
	}

	/**
	 * A 50 ms press and release at one point.
	 */
	private static void tap(MMWallpaper.MMRailwayEngine engine, int x, int y) {
		touch(engine, MotionEvent.ACTION_DOWN, 0, x, y);
		touch(engine, MotionEvent.ACTION_UP, 50, x, y);
	}

	/** Press on a track, hold (vibrates after 300 ms), drag after 500 ms, release. */
	static void drag(MMWallpaper.MMRailwayEngine engine, int x, int fromY, int toY) {
		touch(engine, MotionEvent.ACTION_DOWN, 0, x, fromY);
		// A move at 400 ms with no change of position passes the 300 ms hold without dragging.
		touch(engine, MotionEvent.ACTION_MOVE, 400, x, fromY);
		// At 600 ms, past 500 ms, the move to toY drags the track.
		touch(engine, MotionEvent.ACTION_MOVE, 600, x, toY);
		touch(engine, MotionEvent.ACTION_UP, 700, x, toY);
	}
}
