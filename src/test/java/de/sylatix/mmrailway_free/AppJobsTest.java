/*
 * Drives the launcher activity MMRailway under Robolectric, one test per job: vehicles loading and
 * trains running, tapping a train, scrolling, moving a track, rotating, and the info menu. Each
 * test calls start(), which builds the activity and picks out the MMRailwayView as the first child
 * of the content frame. Helpers then read train state by reflection, feed touches in view
 * coordinates, advance the main looper clock, and capture what onDraw paints through the recording
 * canvas Rec. setUp reseeds the application's random source before every test, so the loco picks
 * repeat from run to run.
 */
package de.sylatix.mmrailway_free;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of the launcher activity MMRailway (JOBS.md 1-5, 14). Display 320x470, view at y 56. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	private MMRailwayFreeApplication app;
	/**
	 * Kept so tests can drive the activity's lifecycle after start(): pause, resume, configuration
	 * change and destroy.
	 */
	private ActivityController<MMRailway> controller;
	private MMRailway activity;
	/**
	 * Set by start(); touch() and draw() read it, so they only work after start() has run.
	 */
	private MMRailwayView view;

	@Before
	public void setUp() {
		app = (MMRailwayFreeApplication) RuntimeEnvironment.getApplication();
		// Reseeded before start(), so the picks made while the activity is set up come from the
		// same sequence in every run.
		app.m_Rand = new Random(7);
	}

	private MMRailwayView start() {
		// setup() takes the activity through create, start, resume and becoming visible, so the
		// view is attached and laid out when this returns.
		controller = Robolectric.buildActivity(MMRailway.class).setup();
		activity = controller.get();
		view = (MMRailwayView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return view;
	}

	private static Train train(Track t) {
		// Reads the field by its name through reflection, so renaming m_Train in Track breaks this
		// at run time, not at compile time.
		return ReflectionHelpers.getField(t, "m_Train");
	}

	private static int pos(Track t) {
		return ReflectionHelpers.getField(train(t), "TrainPosition");
	}

	private void idle(long ms) {
		// Moves the paused main looper's clock forward by ms and runs every message that falls due
		// in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A touch at view coordinates (x, y), t ms after the finger went down. */
	private void touch(int action, long t, int x, int y) {
		int[] loc = new int[2];
		// The event needs screen coordinates, so the view's screen offset is added to x and y
		// before the activity dispatches it down the view tree.
		view.getLocationOnScreen(loc);
		// The down time is fixed at 1000 and the event time is 1000 + t, so the view can measure
		// how long the finger has been down; job 4 relies on the 350 and 600 ms marks.
		activity.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + t, action, x + loc[0], y + loc[1], 0));
	}

	/** Records the bitmaps drawn: source and destination rectangles. */
	static class Rec extends Canvas {
		final List<Rect> src = new ArrayList<>(), dst = new ArrayList<>();

		@Override
		public void drawBitmap(Bitmap b, Rect s, Rect d, Paint p) {
			// Copies are kept so that drawing code which reuses its Rect objects between calls
			// cannot change what was recorded.
			src.add(new Rect(s));
			dst.add(new Rect(d));
		}
	}

	private Rec draw() {
		Rec rec = new Rec();
		// Only drawBitmap(Bitmap, Rect, Rect, Paint) is recorded; any other Canvas calls that
		// onDraw makes go to the plain Canvas methods.
		view.onDraw(rec);
		return rec;
	}

	@Test
	public void job1_start_loadsVehicles_runsTrains_pauseStoresLastLoco() {
		VehicleArrays v = app.m_Vehicles;
		assertEquals(38, v.getNLocos());
		assertEquals(49, v.getNWaggons());
		assertEquals(13, v.getNTrains());
		// The load toast is the load_message string filled with the three counts just checked.
		assertEquals(String.format(app.getString(R.string.load_message), v.getNLocos(), v.getNWaggons(), v.getNTrains()),
				ShadowToast.getTextOfLatestToast());

		// Must be set before start(), because the tracks get their trains while the activity is
		// set up.
		app.m_Preferences.m_LocoSequence = MMRailway.LOCOSEQUENCE_FIXED; // locos in list order
		start();
		assertEquals(4, view.m_ListOfTracks.size());
		for (Track t : view.m_ListOfTracks)
			assertNotNull(ReflectionHelpers.getField(train(t), "m_CurrentTrain"));
		Track first = view.m_ListOfTracks.get(0); // its train starts without a pause
		int p0 = pos(first);
		idle(200);
		int p1 = pos(first);
		// 200 ms of looper time is enough to move the first train.
		assertNotEquals(p0, p1);

		controller.pause();
		idle(1000);
		// While paused, a further second of looper time leaves the train where it was.
		assertEquals(p1, pos(first));
		assertTrue(app.m_Preferences.m_LastSelectedLoco >= 3); // one loco per track so far
		// Pausing also writes the last loco into the stored settings; the default -1 would show up
		// if nothing had been written.
		assertEquals(app.m_Preferences.m_LastSelectedLoco, app.m_Settings.getInt("LastSelectedLoco", -1));

		controller.resume();
		idle(200);
		assertNotEquals(p1, pos(first));
	}

	@Test
	public void job2_tapTrain_toastsItsName() {
		start();
		Track track = view.m_ListOfTracks.get(3);
		Train train = train(track);
		// With the train placed at 100, x 110 lies on it, as the next line checks.
		train.setPosition(100);
		assertTrue(train.xIsOnTrain(110));
		touch(MotionEvent.ACTION_DOWN, 0, 110, track.getYPos());
		// Down and up 80 ms apart at the same point count as a tap on that train.
		touch(MotionEvent.ACTION_UP, 80, 110, track.getYPos());
		Zug zug = ReflectionHelpers.getField(train, "m_CurrentTrain");
		int direction = ReflectionHelpers.getField(train, "TrainDirection");
		assertEquals(zug.getDisplayName(direction), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job3_dragAcross_scrollsBackgroundAndTracks() {
		start();
		Track track = view.m_ListOfTracks.get(0);
		train(track).setPosition(100);
		Rec before = draw();
		// Before any drag, the slice starts at the picture's left edge and is 480 * 320 / 470 =
		// 326 wide.
		assertEquals(new Rect(0, 0, 326, 480), before.src.get(0));
		assertTrue(before.dst.contains(new Rect(0, 89, 64, 99)));
		// The train starts at x 100, so x 99 is not on it yet.
		assertFalse(train(track).xIsOnTrain(99));

		// y 180 lies between the track pairs
		touch(MotionEvent.ACTION_DOWN, 0, 200, 180);
		// Two moves of 50 px each bring the finger 100 px to the left.
		touch(MotionEvent.ACTION_MOVE, 50, 150, 180);
		touch(MotionEvent.ACTION_MOVE, 100, 100, 180);
		touch(MotionEvent.ACTION_UP, 150, 100, 180);

		Rec after = draw();
		// background moves half the way, scaled: 2 * (25 * 314 / 320) = 48
		assertEquals(new Rect(48, 0, 374, 480), after.src.get(0));
		// tiles of 64 shifted by 100: the first one starts at -36
		assertTrue(after.dst.contains(new Rect(-36, 89, 28, 99)));
		// The train moved with the tracks: its start went from 100 to 0.
		assertTrue(train(track).xIsOnTrain(0));
		assertFalse(train(track).xIsOnTrain(-1));
	}

	@Test
	public void job4_moveTrack_followsSortsStoresAndIsReadBack() {
		start();
		List<Track> tracks = new ArrayList<>(view.m_ListOfTracks);
		Track moved = tracks.get(3);
		// 295 is the fourth track's portrait y in the default layout.
		assertEquals(295, moved.getYPos());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

		touch(MotionEvent.ACTION_DOWN, 0, 10, 295);
		// Still on the same spot after 350 ms, the press triggers a 200 ms vibration but does not
		// move the track.
		touch(MotionEvent.ACTION_MOVE, 350, 10, 295);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		assertEquals(295, moved.getYPos());
		// After 600 ms the track follows the finger to y 150, which puts it between 103 and 281 in
		// the sorted list.
		touch(MotionEvent.ACTION_MOVE, 600, 10, 150);
		assertEquals(150, moved.getYPos());
		assertEquals(List.of(tracks.get(0), tracks.get(1), moved, tracks.get(2)), view.m_ListOfTracks);
		// Nothing is stored while the finger is still down.
		assertEquals(-1, app.m_Settings.getInt("TrackAppPortrait2", -1));
		touch(MotionEvent.ACTION_UP, 700, 10, 150);

		// The stored order is sorted by y, with the moved track in third place.
		int[] ys = {89, 103, 150, 281};
		int[] dirs = {-1, 1, 1, -1};
		for (int i = 0; i < 4; i++) {
			assertEquals(ys[i], app.m_Settings.getInt("TrackAppPortrait" + i, -1));
			assertEquals(dirs[i], app.m_Settings.getInt("TrackAppDir" + i, -99));
		}

		// Destroying the activity and building a new one shows that the stored y values and
		// directions are read back.
		controller.pause().stop().destroy();
		start(); // the next start
		for (int i = 0; i < 4; i++) {
			assertEquals(ys[i], view.m_ListOfTracks.get(i).getYPos());
			assertEquals(dirs[i], view.m_ListOfTracks.get(i).getDirection());
		}
	}

	@Test
	public void job5_rotate_rebuildsBackgroundAndTracks() {
		start();
		// getY(2) holds each track's landscape position even while portrait is shown.
		int[] landscapeY = {58, 72, 175, 189}; // layout over a height of 320
		for (int i = 0; i < 4; i++)
			assertEquals(landscapeY[i], view.m_ListOfTracks.get(i).getY(2));
		// The portrait width of 320 leaves no tile at x 448.
		assertFalse(draw().dst.contains(new Rect(448, 58, 512, 68)));

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();

		// The configuration change keeps the same view object; it rebuilds only the background and
		// the tracks.
		assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		Rec rec = draw();
		// landscape slice of the 640x480 picture: half height, width by the display's aspect
		assertEquals(new Rect(0, 0, 352, 240), rec.src.get(0));
		// The slice is stretched over the whole 470x320 landscape view.
		assertEquals(new Rect(0, 0, 470, 320), rec.dst.get(0));
		for (int i = 0; i < 4; i++) {
			Track t = view.m_ListOfTracks.get(i);
			assertEquals(landscapeY[i], t.getYPos());
			// the tiles now cover the new width of 470
			assertTrue(rec.dst.contains(new Rect(448, landscapeY[i], 512, landscapeY[i] + 10)));
		}
	}

	@Test
	public void job14_menuInfo_opensInfoDialog_closeDismisses() {
		start();
		// item5 is the menu entry that opens the info dialog.
		shadowOf(activity).clickMenuItem(R.id.item5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof InfoDialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button_close).performClick();
		assertFalse(dialog.isShowing());
	}
}
