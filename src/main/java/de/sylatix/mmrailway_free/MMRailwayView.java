/*
 * A custom View that draws a background image under a stack of tracks and animates them with a
 * Handler-driven loop. The constructor picks the orientation from width against height and builds
 * the background from stored preferences. It then creates tracks through setnTracks using stored
 * per-track positions and starts update, which moves every track and reschedules itself every
 * m_MoveDelay milliseconds until paused. Each tick also invalidates the view, so onDraw paints the
 * background and then the tracks in list order. Touches reach the tracks from last to first, a
 * dragged track is re-sorted by y position, and a finished move is saved through the preferences.
 */
package de.sylatix.mmrailway_free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MMRailwayView extends View {
    
	/**
	 * Kept ordered by ascending y through CheckSortOrder; later entries are drawn over earlier
	 * ones and are offered touches first.
	 */
	public ArrayList<Track> m_ListOfTracks = null;
	int m_nTracks = 0;
	
	private RefreshHandler m_RedrawHandler = new RefreshHandler();
	/**
	 * Milliseconds between animation steps.
	 */
	private long m_MoveDelay = 10;
	private boolean m_Pause = false;
	
	private int m_DisplayWidth;
	private int m_DisplayHeight;
    private float m_Density;
    private int m_ZoomFactor;
    private int m_Orientation;
    public BkImageDataList mBackgroundImageData;
    private BackgroundImage mBackgroundImage;
    private int m_TrackPages = 3;
    MMRailwayFreeApplication m_App;
    
	public MMRailwayView(MMRailwayFreeApplication app, Context context, int width, int height, float density, int zoomfactor) {
        super(context);
        
        m_App = app;
        m_DisplayWidth = width;
        m_DisplayHeight = height;
        m_Density = density;
        m_ZoomFactor = zoomfactor;
        
        EnableHardwareAcceleration(m_App.m_Preferences.m_UseHardwareAcceleration);
	    	
        if (width > height) {
        	m_Orientation = MMRailway.ORIENTATION_LANDSCAPE;
        } else { m_Orientation = MMRailway.ORIENTATION_PORTRAIT;
    	}
        
        Resources res = getResources();

        // Built with the stored user file name, so a stored ID can refer to a user-supplied image.
        mBackgroundImageData = new BkImageDataList(app.m_Preferences.m_BackgroundImageName);
                
        mBackgroundImage = new BackgroundImage(res, width, height, density, 
        									mBackgroundImageData.get(app.m_Preferences.m_BackgroundImageID));
        
        loadTracks();
        
        if (m_ListOfTracks.size()>0) {
        	m_ListOfTracks.get(0).setPause(0);
        }
        
        // Starts the self-rescheduling animation loop.
        update();
    }
        
    @Override
    public void onDraw(Canvas canvas) {
      	
    	mBackgroundImage.Draw(canvas);
    	for (int i=0; i<m_ListOfTracks.size(); i++) {
            m_ListOfTracks.get(i).Draw(canvas);
        }
    }

    
    
    /**
     * Returns true once some track consumes the event; other actions fall through and return
     * false. duration is the time since the gesture's ACTION_DOWN.
     */
    public boolean onTouch(MotionEvent event) {
    	boolean EventConsumed = false;
    	
    	int action = event.getAction();
    	
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			
			int ViewPos[] = new int[2]; 
			getLocationOnScreen(ViewPos);
			// Subtracts the view's on-screen origin from the event coordinates.
			int x = (int)event.getX() - ViewPos[0];
			int y = (int)event.getY() - ViewPos[1];
			long duration = event.getEventTime() - event.getDownTime();
			
			// topmost track gets the event first
			int iTrack = 0;
			// Starts at the last track, the one drawn on top, and stops at the first track that
			// consumes the event.
			for (iTrack = m_ListOfTracks.size()-1; iTrack >= 0; iTrack--) {
				EventConsumed = false;
				Track track = m_ListOfTracks.get(iTrack);
				int Result = track.handleTouch(m_App, action, x, y, duration, MMRailway.MODE_APP);
				switch (Result) {
					case MMRailway.TOUCH_PROCESSED:
						EventConsumed = true;
						break;
							
					case MMRailway.TOUCH_TRACKMOVED:
						// A finished drag saves the positions of all app tracks.
						m_App.m_Preferences.StoreTrackData(MMRailway.PREF_TRACKSAPP, m_ListOfTracks); 
						EventConsumed = true;
						break;
						
					case MMRailway.TOUCH_TRACKMOVING:
						// Reordering the list here is harmless to the loop, because it breaks
						// right after a consumed event.
						CheckSortOrder(iTrack);
						EventConsumed = true;
						break;
				}
				if (EventConsumed) break;
			}
			break;
			
		}
    
		return EventConsumed;
    }
    
	/**
	 * Acts only when the track at iTrack is out of order with a neighbour. It removes the track
	 * and reinserts it before the first track with greater y, or appends it. For example, with y
	 * values [100,200,300] and track 0 dragged to 250, the list becomes [200,300] and then
	 * [200,250,300].
	 */
	private void CheckSortOrder(int iTrack) {
		int yPos = m_ListOfTracks.get(iTrack).getYPos();
		if (iTrack > 0 && yPos < m_ListOfTracks.get(iTrack-1).getYPos() || 
			iTrack < m_ListOfTracks.size()-1 && yPos > m_ListOfTracks.get(iTrack+1).getYPos()){
			
			Track movedTrack = m_ListOfTracks.get(iTrack);
			m_ListOfTracks.remove(iTrack);
			
			for (int i = 0; i < m_ListOfTracks.size(); i++){
				if (m_ListOfTracks.get(i).getYPos() > yPos){
					m_ListOfTracks.add(i, movedTrack);
					return;
				}
			}
			m_ListOfTracks.add(movedTrack);
		}
	}
	
	public void EnableHardwareAcceleration(boolean Hardwareflag){
		if (Hardwareflag) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		else {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	public int getnTracks() {
		return m_nTracks;
	}
	
	private void loadTracks() {
		m_ListOfTracks = new ArrayList<Track>();
		// initialLoad is true, so stored per-track positions and directions are used.
		setnTracks(m_App.m_Preferences.m_nTracksApp, true);
	}
	
	/**
	 * Resuming must call update, because update stops rescheduling while paused.
	 */
	public void Pause(boolean Pauseflag) {
		m_Pause = Pauseflag;
		if (!m_Pause)
			update();
	}
	
	/**
	 * Tracks receive the new width and orientation, but their y positions are not recomputed here.
	 */
	public void resetBackground(int width, int height) {
        if (width > height) {
        	m_Orientation = MMRailway.ORIENTATION_LANDSCAPE;
        } else { m_Orientation = MMRailway.ORIENTATION_PORTRAIT;
    	}
        
        mBackgroundImage.reset(width, height);
        
        m_DisplayWidth = width;
        m_DisplayHeight = height;
        for (int i=0; i<m_ListOfTracks.size(); i++) {
            m_ListOfTracks.get(i).setDisplayWidth(width);
            m_ListOfTracks.get(i).setOrientation(m_Orientation);
        }
	}

	/**
	 * If the file does not decode, a dialog is shown and the current image and data stay
	 * unchanged.
	 */
	public void setBackgroundImage(int newID, String filename) {
		Bitmap newBitmap = mBackgroundImage.getBitmapFile(filename);
		if (newBitmap != null){
			mBackgroundImageData.setUserfilename(newID, filename);
	    	mBackgroundImage.loadBkImage(newBitmap);
		}
		else{
			AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
         	adb.setTitle(getResources().getString(R.string.Open_Bmp_Title));  
	        adb.setMessage(getResources().getString(R.string.Error_noBitmap)); 
	        adb.setPositiveButton("Ok", null); 
	        adb.show(); 		
		}
	}
	public void setBackgroundImageID(int newID) {
		mBackgroundImage.loadBkImage(getResources(), mBackgroundImageData.get(newID).getResID());
	}
	
	/**
	 * Shifts the background and every track by the same horizontal amount so they stay aligned.
	 */
	public void setBkOffset(int xdiff) {
    	mBackgroundImage.addOffset(xdiff);
    	for (int i=0; i<m_ListOfTracks.size(); i++) {
    		m_ListOfTracks.get(i).setRelOffset(xdiff);
    	}
	}
	
    /**
     * Lays tracks out in pairs, with pair count (n+1)/2, spread over the display extent minus
     * (TRAINHEIGHT+28)*zoom. In portrait the height serves portrait and the width serves
     * landscape, and in landscape the roles swap. Example: with n=3 and a usable extent of 1000,
     * there are 2 pairs 500 apart with centres 250 and 750. Tracks 0 and 1 sit at 250∓7*zoom, and
     * track 2 sits at 750-7*zoom.
     */
    public void setnTracks(int nTracks_new, boolean initialLoad) {
    	
    	
    	int nTrackPairs = (nTracks_new+1)/2 ;
    	int PairDistancePortrait;
    	int PairDistanceLandscape;
    	if (m_Orientation == MMRailway.ORIENTATION_PORTRAIT){
        	PairDistancePortrait = (m_DisplayHeight - MMRailway.TRAINHEIGHT * m_ZoomFactor - 28 * m_ZoomFactor) /nTrackPairs;
        	PairDistanceLandscape = (m_DisplayWidth - MMRailway.TRAINHEIGHT * m_ZoomFactor - 28 * m_ZoomFactor) /nTrackPairs;
    	}
    	else {
        	PairDistanceLandscape = (m_DisplayHeight - MMRailway.TRAINHEIGHT * m_ZoomFactor - 28 * m_ZoomFactor) /nTrackPairs;
        	PairDistancePortrait = (m_DisplayWidth - MMRailway.TRAINHEIGHT * m_ZoomFactor - 28 * m_ZoomFactor) /nTrackPairs;
    	}
    	
    	int NextYPortrait = PairDistancePortrait / 2;
    	int NextYLandscape = PairDistanceLandscape / 2;
    	// The first pair centre is never placed closer to the edge than (TRAINHEIGHT+7)*zoom.
    	if (NextYPortrait < MMRailway.TRAINHEIGHT * m_ZoomFactor + 7 * m_ZoomFactor) NextYPortrait = MMRailway.TRAINHEIGHT * m_ZoomFactor + 7 * m_ZoomFactor;
    	if (NextYLandscape < MMRailway.TRAINHEIGHT * m_ZoomFactor + 7 * m_ZoomFactor) NextYLandscape = MMRailway.TRAINHEIGHT * m_ZoomFactor + 7 * m_ZoomFactor;
    	
    	for (int i = 0; i < nTracks_new; i++) {
    		
    		int direction = -99;
    		int yPortrait;
    		int yLandscape;
    		
    		int yUserPortrait = -1;
    		int yUserLandscape = -1;
    		
    		if (initialLoad){
    			// -99 marks "no stored direction", and a stored y of zero or less counts as
    			// absent, so the computed layout is used instead.
    			direction = m_App.m_Settings.getInt("TrackAppDir"+i, -99);
	    		yUserPortrait = m_App.m_Settings.getInt("TrackAppPortrait"+i, -1);
	    		yUserLandscape = m_App.m_Settings.getInt("TrackAppLandscape"+i, -1);
    		}
    		
    		if (i % 2 == 0) {
    			if (direction == -99) {
    				// A last, unpaired track (odd count) runs in both directions; other even-index
    				// tracks run left and odd-index tracks run right.
    				if (i == nTracks_new -1) direction = MMRailway.DIRECTION_BOTH;
    				else direction = MMRailway.DIRECTION_LEFT;
    			}
    			if (yUserPortrait > 0) {yPortrait = yUserPortrait;}
    			else yPortrait = NextYPortrait - 7 * m_ZoomFactor;
    			if (yUserLandscape > 0) {yLandscape = yUserLandscape;}
    			else yLandscape = NextYLandscape - 7 * m_ZoomFactor;
    			
				
    		} else {
    			if (direction == -99) direction = MMRailway.DIRECTION_RIGHT;
    			if (yUserPortrait > 0) {yPortrait = yUserPortrait;}
    			else yPortrait = NextYPortrait + 7 * m_ZoomFactor;
    			if (yUserLandscape > 0) {yLandscape = yUserLandscape;}
    			else yLandscape = NextYLandscape + 7 * m_ZoomFactor;
    			
    			// The pair centre advances only after the odd member, so both members of a pair
    			// share one centre.
    			NextYPortrait = NextYPortrait + PairDistancePortrait;
    			NextYLandscape = NextYLandscape + PairDistanceLandscape;
    		}
    		// Existing tracks are repositioned in place, missing ones are created, and any surplus
    		// is removed from the end below.
    		if (i < m_ListOfTracks.size()) {
    			m_ListOfTracks.get(i).setPosition(m_Orientation, yPortrait, yLandscape);
    			m_ListOfTracks.get(i).setDirection(direction);
    		} else
    			m_ListOfTracks.add(new Track(
    					m_App,
                        getResources(), m_Orientation, yPortrait, yLandscape, m_DisplayWidth, 
                        m_TrackPages, m_Density, direction, m_ZoomFactor));
    	}
    	while (m_ListOfTracks.size()>nTracks_new) {
    		m_ListOfTracks.remove(m_ListOfTracks.size()-1);
    	}
    	
    	m_nTracks = nTracks_new;
    }
    
    /**
     * One animation step. While paused, nothing is rescheduled, so the loop ends until
     * Pause(false).
     */
    public void update() {
		if (!m_Pause) {
			for (int i=0; i<m_ListOfTracks.size(); i++) {
	    		m_ListOfTracks.get(i).Move();
	    	}
			m_RedrawHandler.sleep(m_MoveDelay);
		}
    }
   
   public void updateZoomFactor(int zoomfactor){
    	m_ZoomFactor = zoomfactor;
    	for (int i=0; i<m_ListOfTracks.size(); i++) {
        	m_ListOfTracks.get(i).updateZoomFactor(zoomfactor);
    	}
    }
    
    /**
     * Bound to the Looper of the thread that created the view. Each message advances the animation
     * and requests a redraw.
     */
    class RefreshHandler extends Handler {

    	@Override
    	public void handleMessage(Message msg) {
    		update();
    		invalidate();
        }
    	public void sleep(long delayMillis) {
    		// Dropping any pending tick keeps at most one outstanding, so extra update calls do
    		// not speed up the animation.
    		this.removeMessages(0);
        	sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
    
}
