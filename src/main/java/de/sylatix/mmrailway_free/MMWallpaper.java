/*
 * Runs an animated live wallpaper in which each engine scrolls a background image and draws a list
 * of train tracks over it. onSurfaceChanged picks a zoom factor, builds the background and creates
 * or updates the tracks from the application's preferences. Until it has run, the background and
 * the track list that offsets, touches and frames use are not set. Each drawFrame paints the
 * background and every track, advances the tracks, and reposts itself every 10 ms while visible.
 * Home-screen scrolling shifts background and tracks together, touches go to the tracks in list
 * order, and preference changes reload the background, rebuild the tracks or rezoom them.
 */
package de.sylatix.mmrailway_free;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public class MMWallpaper extends WallpaperService {

	/**
	 * Shared by every engine of this service; each engine removes and posts only its own
	 * mDrawTrain runnable, so engines don't cancel each other's frames.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new MMRailwayEngine();
	}

	class MMRailwayEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		private boolean mVisible;
		private int m_Width;
		private int m_Height;
		private int m_Orientation;
		/**
		 * Scales track sizes and spacing: 1 or 2 after automatic selection, otherwise the stored
		 * preference value as given.
		 */
		private int m_ZoomFactor = 1;

		private BackgroundImage mBackgroundImage = null;
		public BkImageDataList mBackgroundImageData = null;
		private ArrayList<Track> m_ListOfTracks = null;
		int m_nTracks = 0;
		/**
		 * Horizontal pixel shift derived from the launcher scroll offset and handed to every
		 * track.
		 */
		private int deltaPos = 0;
		
		private final Runnable mDrawTrain = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		private Resources mRes = MMWallpaper.this.getResources();
		/**
		 * Initialized with the fields, before the constructor body runs, so the listener
		 * registration there can already reach the settings.
		 */
		private MMRailwayFreeApplication m_App = (MMRailwayFreeApplication) getApplication();
		
		MMRailwayEngine() {
			super();

			m_App.m_Settings.registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
	        setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			MMWallpaper.this.mHandler.removeCallbacks(mDrawTrain);
			m_App.m_Settings.unregisterOnSharedPreferenceChangeListener(this);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			// Becoming visible draws at once, which also restarts the repost loop; hiding cancels
			// the pending frame so no drawing happens offscreen.
			this.mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				MMWallpaper.this.mHandler.removeCallbacks(mDrawTrain);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			this.m_Width = width;
			this.m_Height = height;
			// Orientation comes from the surface size, not the device configuration; a square
			// surface counts as portrait.
			if (this.m_Width > this.m_Height) {
				this.m_Orientation = Configuration.ORIENTATION_LANDSCAPE;
			} else {
				this.m_Orientation = Configuration.ORIENTATION_PORTRAIT;
			}
			m_ZoomFactor = m_App.m_Preferences.m_ZoomFactorDisplay;
			// A negative stored zoom means automatic: a surface at least
			// HEIGHT_ZOOM_ENABLE_DEFAULT high gets 2, a smaller one 1. onSharedPreferenceChanged
			// applies the same rule.
			if (m_ZoomFactor<0) {
				if (m_Height>=MMRailway.HEIGHT_ZOOM_ENABLE_DEFAULT) {
					m_ZoomFactor = 2;
				} else {
					m_ZoomFactor = 1;
				}
			}

			// The image list is built once per engine; later size changes only recreate the
			// BackgroundImage for the new width and height.
			if (mBackgroundImageData == null) {
				mBackgroundImageData = new BkImageDataList(m_App.m_Preferences.m_BackgroundImageName);
			}
			mBackgroundImage = new BackgroundImage(this.mRes, width, height, 1.5f, 
			                                       mBackgroundImageData.get(m_App.m_Preferences.m_BackgroundImageID));
			// true lets SetTracks apply user-placed directions and positions from the settings.
			SetTracks(true);
			drawFrame();
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.mVisible = false;
			MMWallpaper.this.mHandler.removeCallbacks(mDrawTrain);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
									 float xStep, float yStep, int xPixels, int yPixels) {
			// Example: xStep 0.25, width 480, xOffset 0.5 gives 1.25 / 2 * 480 * 0.5 = 150 pixels.
			this.deltaPos = (int) ((1.0f + xStep) / 2.0f * this.m_Width * xOffset);
			this.mBackgroundImage.setRelOffset(xOffset);
			for (int i = 0; i < m_ListOfTracks.size(); i++) {
				this.m_ListOfTracks.get(i).setOffset(deltaPos);
			}
			drawFrame();
		}

		/*
		 * Store position for vehicles when touched
		 * @see android.service.wallpaper.WallpaperService.Engine#onTouchEvent(android.view.MotionEvent)
		 */
		public void onTouchEvent (MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				final int ACTION = event.getAction();
				long duration = event.getEventTime()-event.getDownTime();
				// Tracks are asked in list order; a result matching none of the cases below lets
				// the next track try.
				for (int i=0; i<this.m_ListOfTracks.size(); i++) {
					int Result = this.m_ListOfTracks.get(i).handleTouch(m_App, ACTION, x, y, duration, MMRailway.MODE_WALLPAPER);
					switch (Result) {
					case MMRailway.TOUCH_PROCESSED:
						// Only one vehicle can be moved at a time
						return;
					case MMRailway.TOUCH_TRACKMOVED:
						// A finished drag stores the whole list at once.
						m_App.m_Preferences.StoreTrackData(MMRailway.PREF_TRACKSWALLPAPER, this.m_ListOfTracks);
						return;
					case MMRailway.TOUCH_TRACKMOVING:
						// While a track is being dragged, the list is kept sorted by y position.
						CheckSortOrder(i);
						return;
					}
				}
				// No track handled the event: pass it on
			default:
				super.onTouchEvent(event);
				break;
			}
		}
		
		/**
		 * Runs for any changed key and re-reads every value. Once the image list exists the
		 * background is reloaded each time: an empty file name loads the built-in resource of
		 * NewID, otherwise the file is decoded and the current image is kept if decoding returns
		 * null.
		 */
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			int NewID = m_App.m_Preferences.m_BackgroundImageID;
			String  NewFileName = m_App.m_Preferences.m_BackgroundImageName;
			int NewnTracks = m_App.m_Preferences.m_nTracksWallpaper;
			boolean ResetTracks = m_App.m_Preferences.m_ResetTracksWallpaper;
			int NewZoomFactor = m_App.m_Preferences.m_ZoomFactorDisplay;
			if (this.mBackgroundImageData != null) {
				if (NewFileName.length() == 0) {
					this.mBackgroundImage.loadBkImage(this.mRes, this.mBackgroundImageData.get(NewID).getResID());
				} else if (NewFileName.length() > 0) {
					Bitmap newBitmap = BitmapFactory.decodeFile(NewFileName);
					if (newBitmap!=null) {
						this.mBackgroundImageData.setUserfilename(NewID, NewFileName);
						this.mBackgroundImage.loadBkImage(newBitmap);
					}
				}
			}
			// Rebuilding here passes false, so stored user positions and directions are not
			// applied; the reset flag is cleared in memory and the new layout is stored.
			if (NewnTracks != this.m_nTracks || ResetTracks) {
				SetTracks(false);
				m_App.m_Preferences.m_ResetTracksWallpaper = false;
				m_App.m_Preferences.StoreTrackData(MMRailway.PREF_TRACKSWALLPAPER, this.m_ListOfTracks);
			}
			// The raw preference is compared before the automatic mapping.
			if (NewZoomFactor != m_ZoomFactor) {
				if (NewZoomFactor<0) {
					if (m_Height>=MMRailway.HEIGHT_ZOOM_ENABLE_DEFAULT) {
						NewZoomFactor = 2;
					} else {
						NewZoomFactor = 1;
					}
				}
				updateZoomFactor(NewZoomFactor);
			}
		}
        
        /**
         * Keeps m_ListOfTracks in ascending y order, since drawTrain paints later entries over
         * earlier ones. Example: y values 100, 200, 300 with track 0 dragged to 250: it is
         * removed, leaving 200, 300, and inserted before 300, giving 200, 250, 300.
         */
        private void CheckSortOrder(int iTrack) {
        	// Check whether tracks have to be rearranged because YPos has changed
        	int yPos = this.m_ListOfTracks.get(iTrack).getYPos();
        	if ( (iTrack>0 && yPos<this.m_ListOfTracks.get(iTrack-1).getYPos() ) ||
        		 (iTrack<this.m_ListOfTracks.size()-1 && yPos>this.m_ListOfTracks.get(iTrack+1).getYPos()) ) {
        		Track movedTrack = this.m_ListOfTracks.get(iTrack);
        		this.m_ListOfTracks.remove(iTrack);
        		for (int i=0; i<this.m_ListOfTracks.size(); i++) {
        			if (this.m_ListOfTracks.get(i).getYPos()>yPos) {
        				// Insert at correct position
        				this.m_ListOfTracks.add(i, movedTrack);
        				return;
        			}
        		}
        		// No track below new position -> add at the end
        		this.m_ListOfTracks.add(movedTrack);
        		return;
        	}
        }

		/**
		 * lockCanvas can return null while the surface isn't ready; then only the rescheduling
		 * happens. Posting in finally keeps the surface from staying locked if drawing throws, and
		 * removing before posting leaves at most one pending frame although several callbacks call
		 * this.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					drawTrain(c);
				}
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			MMWallpaper.this.mHandler.removeCallbacks(mDrawTrain);
			if (this.mVisible) {
				MMWallpaper.this.mHandler.postDelayed(this.mDrawTrain, 10);
			}
		}

		void drawTrain(Canvas c) {
			// draw background
			this.mBackgroundImage.Draw(c);
			for (int i = 0; i < m_ListOfTracks.size(); i++) {
				this.m_ListOfTracks.get(i).Draw(c);
				// Each track moves after being drawn, so the move shows on the next frame.
				this.m_ListOfTracks.get(i).MoveWhileVisible();
			}
		}

		void SetTracks(boolean initialLoad) {
			if (this.m_ListOfTracks == null)
				this.m_ListOfTracks = new ArrayList<Track>();
			this.m_nTracks = m_App.m_Preferences.m_nTracksWallpaper;
			// Tracks are arranged in pairs
			// First track goes from left to right, second from right to left, ...
			int nTrackPairs = (this.m_nTracks+1)/2;
			int PairDistancePortrait;
			int PairDistanceLandscape;
			
			if (m_Orientation == Configuration.ORIENTATION_PORTRAIT) {
				PairDistancePortrait = (this.m_Height - MMRailway.TRAINHEIGHT*m_ZoomFactor - 28*m_ZoomFactor) / nTrackPairs;
				PairDistanceLandscape = (this.m_Width - MMRailway.TRAINHEIGHT*m_ZoomFactor - 28*m_ZoomFactor) / nTrackPairs;
			} else {
				PairDistanceLandscape = (this.m_Height - MMRailway.TRAINHEIGHT*m_ZoomFactor - 28*m_ZoomFactor) / nTrackPairs;
				PairDistancePortrait = (this.m_Width - MMRailway.TRAINHEIGHT*m_ZoomFactor - 28*m_ZoomFactor) / nTrackPairs;
			}
			int NextYPortrait = PairDistancePortrait/2;
			int NextYLandscape = PairDistanceLandscape/2;
			// Keep the first pair below the top edge
			if (NextYPortrait<MMRailway.TRAINHEIGHT*m_ZoomFactor+7*m_ZoomFactor)
				NextYPortrait = MMRailway.TRAINHEIGHT*m_ZoomFactor+7*m_ZoomFactor;
			if (NextYLandscape<MMRailway.TRAINHEIGHT*m_ZoomFactor+7*m_ZoomFactor)
				NextYLandscape = MMRailway.TRAINHEIGHT*m_ZoomFactor+7*m_ZoomFactor;
			
			// On the initial load, the user might have given positions
			for (int i=0; i<this.m_nTracks; i++) {
				int direction = -99;
				int yPortrait; 
				int yLandscape;
				int yUserPortrait = -1;
				int yUserLandscape = -1;
				if (initialLoad) {
					// -99 and -1 mean nothing is stored; a stored y only counts when above 0.
					direction = m_App.m_Settings.getInt("TrackWallpaperDir"+i, -99);
					yUserPortrait = m_App.m_Settings.getInt("TrackWallpaperPortrait"+i, -1);
					yUserLandscape = m_App.m_Settings.getInt("TrackWallpaperLandscape"+i, -1);
				}
				if (i%2 == 0) {
					// Left to right and bottom
					if (direction==-99) {
						// If last track is left to right, set direction=0 (no movement)
						if (i==this.m_nTracks-1) {
							// The lone last track of an odd count gets DIRECTION_BOTH.
							direction = MMRailway.DIRECTION_BOTH;
						} else {
							direction = MMRailway.DIRECTION_LEFT;
						}
					}
					if (yUserPortrait>0) {
						yPortrait = yUserPortrait;
					} else {
						yPortrait = NextYPortrait-7*m_ZoomFactor;
					}
					if (yUserLandscape>0) {
						yLandscape = yUserLandscape;						
					} else {
						yLandscape = NextYLandscape-7*m_ZoomFactor;
					}
				} else {
					if (direction==-99) {
						direction = MMRailway.DIRECTION_RIGHT;
					}
					if (yUserPortrait>0) {
						yPortrait = yUserPortrait;
					} else {
						yPortrait = NextYPortrait+7*m_ZoomFactor;
					}
					if (yUserLandscape>0) {
						yLandscape = yUserLandscape;	
					} else {
						yLandscape = NextYLandscape+7*m_ZoomFactor;
					}
					// The centre advances only after the odd track, so both members of a pair use
					// the same centre.
					NextYPortrait += PairDistancePortrait;
					NextYLandscape += PairDistanceLandscape;
				}
				// Create missing tracks; existing tracks are kept and only updated
				if (this.m_ListOfTracks.size()<=i) {
					m_ListOfTracks.add(new Track(m_App, this.mRes, this.m_Orientation, yPortrait, yLandscape, this.m_Width, 
												 1, 1.5f, direction, m_ZoomFactor));
				} else {
					this.m_ListOfTracks.get(i).setDisplayMetrics(this.m_Orientation, yPortrait, yLandscape, this.m_Width);
					this.m_ListOfTracks.get(i).setDirection(direction);				
				}
			}
			// Erase too many tracks
			while (this.m_ListOfTracks.size()>this.m_nTracks) {
				this.m_ListOfTracks.remove(this.m_ListOfTracks.size()-1);
			}
			// Disable pause in first track
			if (this.m_nTracks>0) {
				this.m_ListOfTracks.get(0).setPause(1);
			}
		}
		
		/**
		 * Only the tracks are told; spacing stays as it is until SetTracks runs again.
		 */
		private void updateZoomFactor(int zoomfactor) {
			m_ZoomFactor = zoomfactor;
			for (int i = 0; i < m_ListOfTracks.size(); i++) {
				m_ListOfTracks.get(i).updateZoomFactor(zoomfactor);
			}
		}

	}

}
