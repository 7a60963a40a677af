/*
 * Draws a horizontally scrolling, tiled track strip with one Train on it and decides what touches
 * on that strip mean. Track size is the bitmap size scaled by zoom over density. The vertical
 * position is kept separately for portrait and landscape, and the x offset is shared with the
 * train and clamped to the page range. handleTouch is a small state machine across down, move and
 * up: a press inside the area starts it, a long hold may vibrate and then drag the track
 * vertically, and a release reports a move or passes a tap to the train.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.MotionEvent;

public class Track
{
	
	// start position
	private int TrackYPortrait;
	private int TrackYLandscape;
	private int TrackXOffset = 0; // start of visible display area so far 
	private int Direction = 0;
	private int Orientation;
	
	private boolean m_VibratorWait = false;
	
	private Train m_Train = null;
	private BitmapDrawable TrackImage;
	private Bitmap TrackBitmap;
	private int TrackWidth;
	private int TrackHeight;
	private int DisplayWidth = 0;
	private int DisplayPages = 0;
	
	private int m_ZoomFactor;
	private float m_Density;
	
	private Paint m_PaintOberleitung;
	
	private Rect TrackRectSrc;
	private Rect TrackRectDst;
	
	private MMRailwayFreeApplication m_App = null;

	static final boolean STATUS_TOUCHED = true;
	static final boolean STATUS_UNTOUCHED = false;

	private boolean m_TouchStatus = STATUS_UNTOUCHED;
	
	private boolean m_TrackMoved = false;
	
	public Track(MMRailwayFreeApplication app, Resources res, int orientation, int yportrait, int ylandscape, int displaywidth, int displaypages, float density, int direction, int zoomfactor)
	{
  	m_App = app;
  	
  	TrackYPortrait = yportrait;
  	TrackYLandscape = ylandscape;
  	Orientation = orientation;
  	 
  	m_ZoomFactor = zoomfactor;
  	m_Density = density;
  	
		// load the track image
		TrackImage = (BitmapDrawable)res.getDrawable(R.drawable.fahrweg_betonschwellen);
		TrackBitmap = TrackImage.getBitmap();
			
		// The division is done in float because m_Density is a float: a 200 px wide bitmap at
		// density 2 and zoom 3 gives 200/2*3 = 300.
		TrackWidth = (int)(TrackBitmap.getWidth() / m_Density * m_ZoomFactor);
		TrackHeight = (int)(TrackBitmap.getHeight() / m_Density * m_ZoomFactor);
		
		TrackRectSrc = new Rect(0,0,TrackBitmap.getWidth(), TrackBitmap.getHeight());
		// Only top and bottom persist here; Draw overwrites left and right for each tile.
		TrackRectDst = new Rect(0, getYPos(), TrackWidth, getYPos()+TrackHeight);
			
		Direction = direction;
		DisplayWidth = displaywidth;
		DisplayPages = displaypages;
		
		m_PaintOberleitung = new Paint();
		m_PaintOberleitung.setARGB(255, 192, 192, 192);
		
		// create the train on the track
		m_Train = new Train(app, this, displaywidth, displaypages, density, MMRailway.DIRECTION_RIGHT);
	}
	
	public void Draw(Canvas canvas)
	{
		// The first tile starts at -PosOffset so the pattern follows the scroll: with offset 750
		// and width 300, tiles are drawn at -150, 150, 450 and so on. TrackWidth must be above
		// zero or the modulo throws.
		final int PosOffset = TrackXOffset % TrackWidth;
  	   
	  // draw Track; 58 is the unzoomed height of the overhead line area
  	canvas.clipRect(0, TrackRectDst.top-m_ZoomFactor*MMRailway.TRAINHEIGHT-1, DisplayWidth, TrackRectDst.bottom, Region.Op.REPLACE);
		for (int x=-PosOffset; x < DisplayWidth; x+=TrackWidth)
		{
			TrackRectDst.left = x;
			TrackRectDst.right = TrackWidth+x;
	  	
	  	canvas.drawBitmap(TrackBitmap, TrackRectSrc, TrackRectDst, null);
		} // for
		// The line lies on the top edge of the clip, so it stays inside the drawable area.
		if (m_Train.getOberleitung())
			canvas.drawLine(0, TrackRectDst.top-m_ZoomFactor*MMRailway.TRAINHEIGHT-1, DisplayWidth, TrackRectDst.top-m_ZoomFactor*MMRailway.TRAINHEIGHT-1, m_PaintOberleitung);
		
  	// draw train on Track
		m_Train.Draw(canvas);
	}
		
	public int getDirection()
	{
		return Direction;
	}
	
	public int getHeight()
	{
		return TrackHeight;
	}
	
	public int getWidth()
	{
		return TrackWidth;
	}

	/**
	 * Picks the stored y by the orientation passed in, whereas getYPos uses the orientation stored
	 * in the track.
	 */
	public int getY(int orientation)
	{
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			return TrackYLandscape;
		else
			return TrackYPortrait;
	}

	public int getYPos()
	{
		if (Orientation == Configuration.ORIENTATION_LANDSCAPE)
			return TrackYLandscape;
		else
			return TrackYPortrait;
	}
	
	public int getZoomFactor()
	{
		return m_ZoomFactor;
	}
	
	public int handleTouch(Context context, int action, int x, int y, long TouchTime, int CallMode)
	{
		// The hit area reaches zoom*TRAINHEIGHT above the track when x is on the train, otherwise
		// one track height above. For example, y 500 and height 40 without the train give
		// 460..540.
		boolean TrainTouched = m_Train.xIsOnTrain(x);
		int AreaTop = getYPos() - m_ZoomFactor*MMRailway.TRAINHEIGHT;
		int AreaBottom = getYPos() + TrackHeight;
		if (!TrainTouched)
			AreaTop = getYPos() - TrackHeight;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if ((y >= (AreaTop)) && (y <= AreaBottom))
			{
				if (m_TouchStatus == STATUS_UNTOUCHED)
				{
					m_TouchStatus = STATUS_TOUCHED;
					m_TrackMoved = false;
					// Only presses inside the track rectangle or up to one track height above it
					// arm the vibration step.
					if ( (y <= TrackRectDst.bottom) && (y >= (TrackRectDst.top-TrackHeight)) )
					{ // a long press here vibrates during ACTION_MOVE
						m_VibratorWait = true;
					}
					return MMRailway.TOUCH_PROCESSED; // Abort, weil handled
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if ((y >= AreaTop) && (y <= AreaBottom))
			{
				if (m_TouchStatus == STATUS_TOUCHED)
				{
					m_TouchStatus = STATUS_UNTOUCHED;
					// A drag takes precedence, so a press that moved the track never reaches the
					// train as a tap.
					if (m_TrackMoved)
					{ // Track was moved
						return MMRailway.TOUCH_TRACKMOVED; // must be transfered to the App
					}
					else
					if (TrainTouched)
					{
					  m_Train.onActionUp(context, CallMode);
						return MMRailway.TOUCH_PROCESSED; // Abort, weil handled
					}
				}
			}
			// A release outside the area ends the press as well.
			m_TouchStatus = STATUS_UNTOUCHED;
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_TouchStatus == STATUS_TOUCHED)
			{
				// When the track position is fixed, moves fall through to TOUCH_NOTPROCESSED.
				if (!(m_App.m_Preferences.m_FixTrackPosition))
				{
					if (m_VibratorWait)
					{
						// An armed press must first pass 300 on TouchTime; it then vibrates for
						// 200 ms, disarms and returns. Only later moves past 500 drag the track.
						// An unarmed press drags once it passes 500.
						if (TouchTime > 300)
						{
						  Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						  vibrator.vibrate(200);							
						  m_VibratorWait = false;
						  return MMRailway.TOUCH_PROCESSED; // Abort, weil handled
						}
					}
					else
					{
						if (TouchTime > 500)
						{
							// The track's top edge follows the finger's y for the current
							// orientation.
							setPosition(y);
							m_TrackMoved = true;
							return MMRailway.TOUCH_TRACKMOVING; // move Track, Touch Events need no further propagation
						}
					}
				}
			}
			break;
		}
		return MMRailway.TOUCH_NOTPROCESSED;
	}
	
	public void Move()
	{
		m_Train.Move();
	}

	public void MoveWhileVisible()
	{
		if (m_Train != null)
			m_Train.MoveWhileVisible();
	}

	public void setDirection(int direction)
	{
		Direction = direction;
	}
	
	/**
	 * Replaces both stored y positions and the width but keeps the scroll offset, unlike
	 * setDisplayWidth.
	 */
	public void setDisplayMetrics(int orientation, int yportrait, int ylandscape, int displaywidth)
	{
	  setPosition(orientation, yportrait, ylandscape);
		DisplayWidth = displaywidth;
	}

	public void setDisplayWidth(int displaywidth)
	{
		DisplayWidth = displaywidth;
		// A new width restarts scrolling at the left edge.
		TrackXOffset = 0;
		m_Train.setDisplayWidth(displaywidth);
	}
	
	public void setOrientation(int orientation)
	{
		Orientation = orientation;
	  TrackRectDst.top = getYPos();
	  TrackRectDst.bottom = getYPos()+TrackHeight;
	}
	
	public void setPause(int pause)
	{
		m_Train.setPause(pause);
	}
	
	public void setPosition(int y)
	{ // normally this is called by manually moving the track
		if (Orientation==Configuration.ORIENTATION_LANDSCAPE)
			TrackYLandscape=y;
		else
			TrackYPortrait=y;
	  TrackRectDst.top = y;
	  TrackRectDst.bottom = TrackHeight+y;
	}
	
	public void setPosition(int orientation, int yportrait, int ylandscape)
	{
		TrackYPortrait = yportrait;
		TrackYLandscape = ylandscape;
	  TrackRectDst.top = getYPos();
	  TrackRectDst.bottom = getYPos()+TrackHeight;
	}
	
	/**
	 * The offset is clamped to 0..DisplayWidth*(DisplayPages-1). With width 800 and 3 pages the
	 * maximum is 1600, so 1500 plus 200 becomes 1600; with one page it stays 0.
	 */
	public void setRelOffset(int offset)
	{
		TrackXOffset+=offset;
		if (TrackXOffset < 0)
			TrackXOffset = 0;
		else
			if (TrackXOffset > DisplayWidth*(DisplayPages-1))
				TrackXOffset = DisplayWidth*(DisplayPages-1);
		m_Train.setOffset(TrackXOffset);
	}

	/**
	 * Unlike setRelOffset this does no clamping, so the caller must pass an offset inside the page
	 * range.
	 */
	public void setOffset(int offset)
	{
		TrackXOffset = offset;
		m_Train.setOffset(TrackXOffset);
	}

	public void updateZoomFactor(int zoomfactor)
	{
		m_ZoomFactor = zoomfactor;

    // The size is recomputed as in the constructor. The new Rect takes the current y and width,
    // and Draw resets left and right anyway.
    TrackWidth = (int)(TrackBitmap.getWidth() / m_Density * m_ZoomFactor);
    TrackHeight = (int)(TrackBitmap.getHeight() / m_Density * m_ZoomFactor);
    
    TrackRectDst = new Rect(0, getYPos(), TrackWidth, getYPos()+TrackHeight);
	}
}
