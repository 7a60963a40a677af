package de.sylatix.mmrailway_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the app's jobs rest on: touch on a track, track order, background slice, preferences. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

	private MMRailwayFreeApplication app;
	private Resources res;

	@Before
	public void setUp() {
		app = (MMRailwayFreeApplication) RuntimeEnvironment.getApplication();
		app.m_Rand = new Random(7);
		res = app.getResources();
	}

	private static Train train(Track t) {
		return ReflectionHelpers.getField(t, "m_Train");
	}

	/** Portrait track at y, display 320 wide, 3 pages, zoom 1 (height 10). */
	private Track track(int y, int direction) {
		return new Track(app, res, 1, y, y / 2, 320, 3, 1f, direction, 1);
	}

	private static Rect slice(BackgroundImage bk) {
		AppJobsTest.Rec rec = new AppJobsTest.Rec();
		bk.Draw(rec);
		return rec.src.get(0);
	}

	private static File jpeg(int w, int h) throws Exception {
		File f = File.createTempFile("bkimage", ".jpg");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	private static File textFile() throws Exception {
		File f = File.createTempFile("notimage", ".jpg");
		f.deleteOnExit();
		try (FileWriter w = new FileWriter(f)) {
			w.write("this is no picture");
		}
		return f;
	}

	@Test
	public void trackHandleTouch_results() {
		Track t = track(200, 1);
		train(t).setPosition(100); // train covers x >= 100
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

		// 0: moving without a press, press outside the area (train not under the finger: y-10..y+10)
		assertEquals(0, t.handleTouch(app, ACTION_MOVE, 10, 200, 600, 2));
		assertEquals(0, t.handleTouch(app, ACTION_DOWN, 10, 185, 0, 2));
		// 1 then 0: press on the track, release beside the train: nothing to do
		assertEquals(1, t.handleTouch(app, ACTION_DOWN, 10, 200, 0, 2));
		assertEquals(0, t.handleTouch(app, ACTION_UP, 10, 200, 80, 2));
		// a release outside the area ends the press too: a later move is no drag, a press counts
		assertEquals(1, t.handleTouch(app, ACTION_DOWN, 10, 200, 0, 2));
		assertEquals(0, t.handleTouch(app, ACTION_UP, 10, 300, 80, 2));
		assertEquals(0, t.handleTouch(app, ACTION_MOVE, 10, 150, 600, 2));
		assertEquals(200, t.getYPos());
		// 1: press, release on the train -> toast with its name
		assertEquals(1, t.handleTouch(app, ACTION_DOWN, 10, 200, 0, 2));
		assertEquals(1, t.handleTouch(app, ACTION_UP, 110, 200, 80, 2));
		Zug zug = ReflectionHelpers.getField(train(t), "m_CurrentTrain");
		assertEquals(zug.getDisplayName(ReflectionHelpers.getField(train(t), "TrainDirection")),
				ShadowToast.getTextOfLatestToast());

		// vibrate step: first move after 300 ms returns 1 and does not move; 3 only after 500 ms
		assertEquals(1, t.handleTouch(app, ACTION_DOWN, 10, 200, 0, 2));
		assertEquals(1, t.handleTouch(app, ACTION_MOVE, 10, 150, 350, 2));
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		assertEquals(200, t.getYPos());
		assertEquals(0, t.handleTouch(app, ACTION_MOVE, 10, 150, 450, 2));
		assertEquals(200, t.getYPos());
		assertEquals(3, t.handleTouch(app, ACTION_MOVE, 10, 150, 600, 2));
		assertEquals(150, t.getYPos());
		assertEquals(200 / 2, t.getY(2)); // landscape position kept
		// 2: release after a move, even on the train (no toast)
		int toasts = shadowOf(app).getShownToasts().size();
		assertEquals(2, t.handleTouch(app, ACTION_UP, 110, 150, 700, 2));
		assertEquals(toasts, shadowOf(app).getShownToasts().size());

		// press on the overhead area over the train: no vibrate step, moves after 500 ms
		assertEquals(1, t.handleTouch(app, ACTION_DOWN, 110, 110, 0, 2));
		assertEquals(0, t.handleTouch(app, ACTION_MOVE, 110, 110, 350, 2));
		assertEquals(3, t.handleTouch(app, ACTION_MOVE, 110, 180, 600, 2));
		assertEquals(180, t.getYPos());
		assertEquals(2, t.handleTouch(app, ACTION_UP, 110, 180, 700, 2));

		// fixed track position: the move is refused, the track stays
		app.m_Preferences.m_FixTrackPosition = true;
		assertEquals(1, t.handleTouch(app, ACTION_DOWN, 10, 180, 0, 2));
		assertEquals(0, t.handleTouch(app, ACTION_MOVE, 10, 180, 350, 2));
		assertEquals(0, t.handleTouch(app, ACTION_MOVE, 10, 250, 600, 2));
		assertEquals(180, t.getYPos());
		assertEquals(0, t.handleTouch(app, ACTION_UP, 10, 250, 700, 2));
	}

	/** Drags the track at view y (from) to y (to) in MMRailway, past the vibrate step. */
	private static void drag(MMRailway a, MMRailwayView view, int from, int to) {
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		int[][] steps = {{ACTION_DOWN, 0, from}, {ACTION_MOVE, 350, from}, {ACTION_MOVE, 600, to}, {ACTION_UP, 700, to}};
		for (int[] s : steps)
			a.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + s[1], s[0], 10, s[2] + loc[1], 0));
	}

	@Test
	public void checkSortOrder_afterMovingATrack() {
		MMRailway a = Robolectric.buildActivity(MMRailway.class).setup().get();
		MMRailwayView view = (MMRailwayView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		List<Track> list = view.m_ListOfTracks;
		Track t0 = list.get(0), t1 = list.get(1), t2 = list.get(2), t3 = list.get(3); // y 89, 103, 281, 295
		for (Track t : list)
			train(t).setPosition(-5000); // no train under the finger

		// stays between its neighbours: order kept
		drag(a, view, 281, 270);
		assertEquals(270, t2.getYPos());
		assertEquals(List.of(t0, t1, t2, t3), list);
		// moved up past a neighbour
		drag(a, view, 295, 150);
		assertEquals(List.of(t0, t1, t3, t2), list);
		// moved down past a neighbour
		drag(a, view, 89, 200);
		assertEquals(List.of(t1, t3, t0, t2), list);
		// moved below all: appended at the end
		drag(a, view, 103, 400);
		assertEquals(List.of(t3, t0, t2, t1), list);
		assertEquals(400, app.m_Settings.getInt("TrackAppPortrait3", -1));
	}

	@Test
	public void backgroundImage_sliceAndOffsets() {
		BackgroundImage bk = new BackgroundImage(res, 320, 470, 1f, new BkImageDataList("").get(0)); // 640x480
		// portrait: full height, width by the display's aspect 480*320/470
		assertEquals(new Rect(0, 0, 326, 480), slice(bk));

		// addOffset: half the finger's way scaled to the 314 scrollable pixels, clamped to 0..314
		bk.addOffset(100);
		assertEquals(new Rect(49, 0, 375, 480), slice(bk));
		bk.addOffset(-1000);
		assertEquals(new Rect(0, 0, 326, 480), slice(bk));
		bk.addOffset(10000);
		assertEquals(new Rect(314, 0, 640, 480), slice(bk));
		// setRelOffset: share of the scrollable width, clamped
		bk.setRelOffset(0.5f);
		assertEquals(157, slice(bk).left);
		bk.setRelOffset(-1f);
		assertEquals(0, slice(bk).left);
		bk.setRelOffset(2f);
		assertEquals(new Rect(314, 0, 640, 480), slice(bk));

		// landscape, built-in picture: half the height, offset back to 0
		bk.reset(470, 320);
		assertEquals(new Rect(0, 0, 352, 240), slice(bk));
		// own picture in landscape uses the full height; 100*470/320 is wider than 100: width fitted
		bk.loadBkImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		assertEquals(new Rect(0, 0, 100, 68), slice(bk));
		bk.loadBkImage(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
		assertEquals(new Rect(0, 0, 146, 100), slice(bk));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as Android does: no bitmap from a non-image
	public void backgroundImage_getBitmapFile() throws Exception {
		BackgroundImage bk = new BackgroundImage(res, 320, 470, 1f, new BkImageDataList("").get(0));
		File f = jpeg(40, 20);
		Bitmap plain = bk.getBitmapFile(f.getPath());
		assertEquals(40, plain.getWidth());
		assertEquals(20, plain.getHeight());

		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		assertEquals(6, new ExifInterface(f.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
		Bitmap turned = bk.getBitmapFile(f.getPath());
		assertEquals(20, turned.getWidth());
		assertEquals(40, turned.getHeight());

		assertNull(bk.getBitmapFile(textFile().getPath()));
	}

	@Test
	public void preferences_storeByGroup() {
		SharedPreferences s = app.m_Settings;
		MMRailwayPreferences p = app.m_Preferences;
		String loco = app.m_Vehicles.ListOfLocos.get(0).getName();

		s.edit().clear().commit();
		p.Store(1);
		assertEquals(Set.of("BackgroundIndex", "BackgroundFilename"), s.getAll().keySet());
		s.edit().clear().commit();
		p.Store(8);
		assertEquals(Set.of("LastSelectedLoco"), s.getAll().keySet());
		s.edit().clear().commit();
		p.Store(2);
		assertTrue(s.contains(loco));
		assertFalse(s.contains("MaxTrainSpeed"));
		s.edit().clear().commit();
		p.Store(4);
		assertTrue(s.contains("MaxTrainSpeed"));
		assertFalse(s.contains(loco) || s.contains("BackgroundIndex") || s.contains("LastSelectedLoco"));

		// round trip of groups 2 and 4; group 1 not stored reads back its default
		s.edit().clear().commit();
		p.m_MaxTrainSpeed = 7;
		p.m_ZoomFactorTrainList = 2.0;
		app.m_Vehicles.ListOfLocos.get(0).m_Selected = false;
		p.m_BackgroundImageID = 2;
		p.Store(2 | 4);
		p.m_MaxTrainSpeed = 1;
		p.m_ZoomFactorTrainList = 1.0;
		app.m_Vehicles.ListOfLocos.get(0).m_Selected = true;
		p.ReadPreferences();
		assertEquals(7, p.m_MaxTrainSpeed);
		assertEquals(2.0, p.m_ZoomFactorTrainList, 0);
		assertFalse(app.m_Vehicles.ListOfLocos.get(0).m_Selected);
		assertEquals(0, p.m_BackgroundImageID);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a non-image file must not decode
	public void preferences_readRules() throws Exception {
		SharedPreferences s = app.m_Settings;
		MMRailwayPreferences p = app.m_Preferences;
		// a stored picture that cannot be decoded is dropped
		s.edit().putInt("BackgroundIndex", 4).putString("BackgroundFilename", textFile().getPath()).commit();
		p.ReadPreferences();
		assertEquals(0, p.m_BackgroundImageID);
		assertEquals("", p.m_BackgroundImageName);
		// a real picture is kept
		String good = jpeg(40, 20).getPath();
		s.edit().putString("BackgroundFilename", good).commit();
		p.ReadPreferences();
		assertEquals(4, p.m_BackgroundImageID);
		assertEquals(good, p.m_BackgroundImageName);

		// loco sequence 1 (list order) drops the last loco, 0 keeps it
		s.edit().putInt("LocoSequence", 1).putInt("LastSelectedLoco", 5).commit();
		p.ReadPreferences();
		assertEquals(-1, p.m_LastSelectedLoco);
		s.edit().putInt("LocoSequence", 0).commit();
		p.ReadPreferences();
		assertEquals(5, p.m_LastSelectedLoco);
	}

	@Test
	public void preferences_storeTrackData() {
		SharedPreferences s = app.m_Settings;
		MMRailwayPreferences p = app.m_Preferences;
		ArrayList<Track> list = new ArrayList<>(List.of(track(120, -1), track(140, 1)));
		Set<String> countsAndFlags = Set.of("nTracksApp", "nTracksWallpaper", "TrackWallpaperReset", "FixTrackPosition");
		p.m_nTracksApp = 2;

		s.edit().clear().commit();
		p.StoreTrackData(32, list);
		assertEquals(2, s.getInt("nTracksApp", 0));
		assertEquals(120, s.getInt("TrackAppPortrait0", 0));
		assertEquals(70, s.getInt("TrackAppLandscape1", 0));
		assertEquals(-1, s.getInt("TrackAppDir0", 0));
		assertFalse(s.contains("TrackWallpaperPortrait0"));

		s.edit().clear().commit();
		p.StoreTrackData(16, list);
		assertEquals(140, s.getInt("TrackWallpaperPortrait1", 0));
		assertEquals(1, s.getInt("TrackWallpaperDir1", 0));
		assertFalse(s.contains("TrackAppPortrait0"));

		s.edit().clear().commit();
		p.StoreTrackData(32, null);
		assertEquals(countsAndFlags, s.getAll().keySet());
		s.edit().clear().commit();
		p.StoreTrackData(0, list);
		assertEquals(countsAndFlags, s.getAll().keySet());
	}
}
