/*
 * Keeps the start positions of two touch points and the distance between them. SetStart1 clears
 * all state first, so the first point must be set before the second. IsValid counts a point as set
 * only when both of its coordinates are above zero, and any other PointID is invalid.
 */
package de.sylatix.mmrailway_free;

public class PinchData {
	
	private int XStart1 = 0;
	private int XStart2 = 0;
	private int YStart1 = 0;
	private int YStart2 = 0;
	int DiffStart = 0;
	
	/**
	 * Euclidean distance truncated toward zero: (0,0) and (3,4) give sqrt(25) = 5, while (0,0) and
	 * (1,1) give sqrt(2), cast to 1.
	 */
	public int CalculateDiff(int x1, int y1, int x2, int y2)
	{
		return (int)Math.sqrt( (x1-x2) * (x1-x2) +  (y1-y2) * (y1-y2) );
	}
	
	public void CalculateStartDiff()
	{
		DiffStart = (int)Math.sqrt( (XStart1-XStart2) * (XStart1-XStart2) +  (YStart1-YStart2) * (YStart1-YStart2) );
	}
	
	public boolean IsValid(int PointID)
	{
		boolean valid = true;
		if (PointID == 1)
		{
			if ( (XStart1 <= 0) || (YStart1 <= 0) )
				valid = false;
		}
		else
			if (PointID == 2)
			{
				if ( (XStart2 <= 0) || (YStart2 <= 0) )
					valid = false;
			}
			else
				valid = false;
		return valid;
	}
	
	public void Reset()
	{
		XStart1 = 0;
		XStart2 = 0;
		YStart1 = 0;
		YStart2 = 0;
		DiffStart = 0;
	}
	
	public void SetStart1(int x, int y)
	{
		Reset();
		XStart1 = x;
		YStart1 = y;
	}
	
	public void SetStart2(int x, int y)
	{
		XStart2 = x;
		YStart2 = y;
	}
}
