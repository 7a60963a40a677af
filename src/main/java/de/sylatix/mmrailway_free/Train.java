/*
 * Drives one train that moves horizontally along a track across a display that may span several
 * pages. createTrain picks a new consist through selectTrain, loads its bitmap, sizes it, draws a
 * random speed and places it just off the edge it enters from. Move or MoveWhileVisible then
 * advance the position on each tick and call createTrain again once the train has left. Draw
 * paints the train at its position minus the scroll offset set by setOffset, scaled by the track's
 * zoom factor. A countdown in m_Pause delays movement.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.widget.Toast;

import java.util.Random;

public class Train {

	private Track mTrack;
	private Zug m_CurrentTrain=null;
	private boolean m_CurrentTrainAnimated=false;
	private Bitmap m_TrainBitmap=null;
    private Rect TrainRectSrc=new Rect(0,0,0,0);
    private Rect TrainRectDst=new Rect(0,0,0,0);
    private int TrainPosition=0;
    private int TrainDirection=1;
    private int TrainWidth=0;
    private int TrainHeight=0;
    private int TrainXOffset=0;
    private int DisplayWidth=0;
    private int DisplayPages=1;
    private boolean m_Oberleitung=false;
    private int m_TrainSpeed=2;
    private Random mRand;
	private float mDensity;
    private int m_Pause;
    private MMRailwayFreeApplication m_App;



    public Train(MMRailwayFreeApplication app, Track track,
			int width, int pages, float density, int direction) {
		super();
		mTrack = track;
		mRand = app.m_Rand;
    	// mDensity is 1.0, so the divisions by it below leave bitmap sizes unchanged.
    	this.mDensity = 1.0f;
    	// A track restricted to one direction overrides the requested direction; only
    	// DIRECTION_BOTH tracks use the argument.
    	if(mTrack.getDirection()==MMRailway.DIRECTION_BOTH)
    		this.TrainDirection=direction;
    	else
    		this.TrainDirection=mTrack.getDirection();
    	m_App=app;
    	DisplayPages=pages;
    	// createTrain reads mTrack, mRand, m_App and DisplayPages, so it must run after they are
    	// set.
    	createTrain(width,0);
	}

    /**
     * In app mode the label toast always appears; in other modes it appears only when the
     * description preference is on. With no current train, nothing is shown.
     */
    public void onActionUp(Context context, int callMode)
    {
        if(m_CurrentTrain != null) {
        	if(callMode == MMRailway.MODE_APP || m_App.m_Preferences.m_DisplayTrainDescription) {
        		String Label = m_CurrentTrain.getDisplayName(TrainDirection);
        		Toast.makeText(context, Label, Toast.LENGTH_SHORT).show();
        	}
        }
    }

    public void createTrain(int width, int xKorr)
    {
    	DisplayWidth=width;

    	if(mTrack.getDirection()!=MMRailway.DIRECTION_BOTH)
    		TrainDirection=mTrack.getDirection();
    	selectTrain(TrainDirection);
    	if(m_CurrentTrain != null) {

    		// The bitmap is loaded at scale 1.0; zooming is applied later through the destination
    		// rectangle.
    		m_TrainBitmap = m_CurrentTrain.getTrainBitmap(1.0);
    		m_Oberleitung=m_CurrentTrain.getOberleitung();
    		m_CurrentTrainAnimated=m_CurrentTrain.isAnimated();
    		TrainWidth=(int)(m_TrainBitmap.getWidth() / mDensity);
    		TrainHeight=(int)(m_TrainBitmap.getHeight() / mDensity);

    		TrainRectSrc=new Rect(0, 0, m_TrainBitmap.getWidth(), m_TrainBitmap.getHeight());
    		int yBottom=mTrack.getYPos();
    		TrainRectDst=new Rect(0, yBottom-TrainHeight, TrainWidth, yBottom);

    		// Speed is 1 to m_MaxTrainSpeed. Trains wider than 600 that draw a speed in the lower
    		// half get 1 more; for example, maximum 6, draw 3 and width 700 give 4.
    		m_TrainSpeed=mRand.nextInt(m_App.m_Preferences.m_MaxTrainSpeed)+1;
    		if(m_TrainSpeed<=m_App.m_Preferences.m_MaxTrainSpeed/2)
    			if(TrainWidth>600)
    				m_TrainSpeed=m_TrainSpeed+1;

    		// A rightward train starts one zoomed train length left of 0, for example -400 for
    		// width 200 at zoom 2. A leftward train starts at DisplayPages*width. Both positions
    		// are shifted by xKorr.
    		if(TrainDirection>0) {
    			TrainPosition=(int)(-(m_TrainBitmap.getWidth() / mDensity))
    					* mTrack.getZoomFactor() + xKorr;
    		}
    		else
    			TrainPosition=DisplayPages*width + xKorr;
    	}
    	// A new pause of 0 to 149 ticks is drawn only when none is pending, so a preset pause,
    	// such as the 1 set by MoveWhileVisible, is kept.
    	if(m_Pause==0)
    		m_Pause=mRand.nextInt(150);
    }

    public void Draw(Canvas canvas)
    {
    	int yBottom=mTrack.getYPos();
    	// The vertical bounds are recomputed on every draw from the track's current y position and
    	// zoom, and the horizontal bounds subtract the scroll offset.
    	TrainRectDst.top=yBottom-TrainHeight * mTrack.getZoomFactor();
    	TrainRectDst.bottom=yBottom;

    	TrainRectDst.left=TrainPosition-TrainXOffset;
    	TrainRectDst.right=TrainPosition-TrainXOffset+TrainWidth * mTrack.getZoomFactor();

    	// A static train is clipped to its destination rectangle, replacing any earlier clip, and
    	// drawn as one bitmap. An animated train draws itself through drawTrain.
    	if((m_TrainBitmap != null) && (!m_CurrentTrainAnimated)) {
    		canvas.clipRect(TrainRectDst, Region.Op.REPLACE);
    		canvas.drawBitmap(m_TrainBitmap, TrainRectSrc, TrainRectDst, null);
    	}
    	else if(m_CurrentTrain != null) {
			m_CurrentTrain.drawTrain(canvas, TrainPosition, TrainRectSrc, TrainRectDst,
    				TrainDirection, mTrack.getZoomFactor());
    	}
    }

    public boolean getOberleitung() {
    	return(m_Oberleitung);
    }

    public void Move()
    {
    	if(m_Pause>0)
    		m_Pause=m_Pause-1;
    	else if(m_TrainBitmap != null) {
    		TrainPosition=TrainPosition+TrainDirection*m_TrainSpeed;
    		// Exits are tested in unscrolled coordinates: past DisplayPages*DisplayWidth on the
    		// right, or one zoomed train length below 0 on the left. A two-way track reverses the
    		// direction for the next train; on other tracks createTrain reapplies the fixed
    		// direction.
    		if((TrainDirection>0) && (TrainPosition>DisplayPages*DisplayWidth)) {
    			if(mTrack.getDirection()==MMRailway.DIRECTION_BOTH)
    				TrainDirection=MMRailway.DIRECTION_LEFT;
    			createTrain(DisplayWidth, 0);
    		}
    		else if((TrainDirection<0) && (TrainPosition<-(m_TrainBitmap.getWidth() / mDensity) * mTrack.getZoomFactor())) {
    			if(mTrack.getDirection()==MMRailway.DIRECTION_BOTH)
    				TrainDirection=MMRailway.DIRECTION_RIGHT;
    			createTrain(DisplayWidth, 0);
    		}
    	}
    	else
    		createTrain(DisplayWidth, 0);
    }

    /**
     * Unlike Move, exits are measured on screen with the offset subtracted, and the direction
     * flips even on one-way tracks before createTrain reapplies the track direction. The next
     * train starts shifted by the current offset with a forced pause of 1. Nothing moves while no
     * bitmap is loaded.
     */
    public void MoveWhileVisible()
    {
    	if(m_Pause>0)
    		m_Pause=m_Pause-1;
    	else if(m_TrainBitmap != null) {
    		TrainPosition=TrainPosition+TrainDirection*m_TrainSpeed;
    		if((TrainDirection>0) && (TrainPosition-TrainXOffset>DisplayPages*DisplayWidth)) {
    			TrainDirection=MMRailway.DIRECTION_LEFT;
    			m_Pause=1;
    			createTrain(DisplayWidth, TrainXOffset);
    		}
    		else if((TrainDirection<0) && (TrainPosition-TrainXOffset<-(m_TrainBitmap.getWidth() / mDensity) * mTrack.getZoomFactor())) {
    			TrainDirection=MMRailway.DIRECTION_RIGHT;
    			m_Pause=1;
    			createTrain(DisplayWidth, TrainXOffset);
    		}
    	}
    }

    /**
     * Resets and drops the previous Zug, then builds the next one from the application's next
     * locomotive; a negative index leaves m_CurrentTrain null. A one-way locomotive or arranged
     * train overrides the direction. If IstTriebwagen returns more than 1, the train gets a random
     * car count from 1 to that value; otherwise a known train for the locomotive is copied, or
     * else a random configuration with count 1 is built.
     */
    private void selectTrain(int direction) {

    	if(m_CurrentTrain != null) {
    		m_CurrentTrain.Reset();
    		m_CurrentTrain = null;
    	}
    	// get next locomotive
    	int LocoIndex = m_App.getNextLocoIndex();
    	if(LocoIndex>=0) {
    		Lokomotive Loco = m_App.getLocomotive(LocoIndex);
    		if(Loco.getDirection()!=MMRailway.DIRECTION_BOTH) {
    			TrainDirection=Loco.getDirection();
    			direction=TrainDirection;
    		}
    		if(Loco.IstTriebwagen() > 1) {
    			int carCount=m_App.m_Rand.nextInt(Loco.IstTriebwagen())+1;
    			m_CurrentTrain = new Zug(m_App, Loco, carCount, direction);
    		}
    		else {
    			// check if a train with that locomotive can be found
    			Zug NextTrain = m_App.findTrainForLocomotive(Loco.getName());
    			if(NextTrain != null) {
    				// train found
    				m_CurrentTrain = new Zug(NextTrain);
    				// adapt direction if necessary
    				m_CurrentTrain.ArrangeLocomotivesAndWaggons(Loco.getName(), false, direction);
    				if(m_CurrentTrain.getDirection()!=MMRailway.DIRECTION_BOTH) {
    					TrainDirection=m_CurrentTrain.getDirection();
    					direction=TrainDirection;
    				}
    			}
    			else {
    				// no train found, create new
    				Loco.CreateConfiguration(MMRailway.CONFIGURATION_RANDOM);
    				m_CurrentTrain = new Zug(m_App, Loco, 1, direction);
    			}
    		}
    	}
    }

    /**
     * Only DisplayWidth and the vertical bounds change; the bottom is taken from the track's y
     * position.
     */
    public void setDisplayMetrics(int yPosition, int width)
    {
    	TrainRectDst.bottom=mTrack.getYPos();
    	TrainRectDst.top=TrainRectDst.bottom - TrainHeight * mTrack.getZoomFactor();
    	DisplayWidth=width;
   	}

    /**
     * Setting a new width also resets the scroll offset to 0.
     */
    public void setDisplayWidth(int width)
    {
    	DisplayWidth=width;
   		TrainXOffset=0;
    }

    public void setOffset(int XOffset)
    {
   		TrainXOffset=XOffset;
    }

    public void setPause(int pause)
    {
   		m_Pause=pause;
    }

    public void setPosition(int newPos)
    {
   		TrainPosition=newPos;
    }

    /**
     * Hit test in screen coordinates, inclusive at both ends, over the zoomed bitmap width.
     * Returns false while no bitmap is loaded.
     */
    public boolean xIsOnTrain(int xPos) {
    	boolean bRet=false;
    	if(m_TrainBitmap != null) {
    		if(xPos>=TrainPosition-TrainXOffset && xPos<=TrainPosition-TrainXOffset+(m_TrainBitmap.getWidth() / mDensity) * mTrack.getZoomFactor())
    			bRet=true;
    	}
    	return(bRet);
    }
}
