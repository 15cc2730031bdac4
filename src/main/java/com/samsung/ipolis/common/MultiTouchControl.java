/*
 * Turns raw touch coordinates into one of the ACT_* codes, which getAction returns. For one finger
 * the caller sends down, then move, then up; for two fingers, multiDown, multiMove and multiUp.
 * down resets the stored coordinates and the action. The mbDown, mbDoubleClick and TimeDelta state
 * outlives reset, which lets double-click detection span two gestures.
 */
package com.samsung.ipolis.common;

import com.samsung.ipolis.util.TimeDelta;

public class MultiTouchControl {
	
	public static final int ACT_NONE		= 0;
	public static final int ACT_CLICK		= 1;
	public static final int ACT_LONG_CLICK	= 2;
	public static final int ACT_LEFT		= 3;
	public static final int ACT_RIGHT		= 4;
	public static final int ACT_UP			= 5;
	public static final int ACT_DOWN		= 6;
	public static final int ACT_ZOOM_IN		= 7;
	public static final int ACT_ZOOM_OUT	= 8;
	public static final int ACT_DOUBLE_CLICK= 9;
	
	int miAction;
	int miStartX1;
	int miStartY1;
	int miStartX2;
	int miStartY2;
	int miEndX1;
	int miEndY1;
	int miEndX2;
	int miEndY2;
	boolean mbMultiTouch;
	
	boolean mbDown = false;
	TimeDelta mTimePress = new TimeDelta();
	TimeDelta mTimeNextPress = new TimeDelta();
	boolean mbDoubleClick = false;

	
	public MultiTouchControl()
	{
		reset();
	}
	
	public int getAction()
	{
		return miAction;
	}
	
	
	public void down(int x, int y)
	{
		mbDown = true;
		reset();
		miStartX1 = x;
		miStartY1 = y;
		
		mTimePress.reset();
		
		if(mbDoubleClick==false)
		{
			// A press counts as a double click when the time since the last up is under 0.1. If
			// the previous press was already a double click, the flag is cleared instead, so a
			// third press cannot chain onto it.
			if(mTimeNextPress.getTimeDelta() < 0.1f)
			{
				mbDoubleClick = true;
				miAction = ACT_DOUBLE_CLICK;
			
			}
		}
		else
		{
			mbDoubleClick = false;
		}
	}
	
	public void up(int x, int y)
	{
		if(mbDown==false)
		{
			miAction = ACT_NONE;
			return;
		}
		
		mbDown = false;
		
		miEndX1 = x;
		miEndY1 = y;
		
		mTimeNextPress.reset();
		
		// After a two-finger gesture, mbMultiTouch stays true until the next down, so the zoom
		// action set by multiUp survives the final up.
		if(mbMultiTouch) return;
		
		if(mbDoubleClick) 
		{
			miAction = ACT_DOUBLE_CLICK;
			return ;
		}
	
		int dx = miStartX1 - miEndX1;
		int dy = miStartY1 - miEndY1;
		
		// A movement under 100 on both axes is never a swipe; it becomes a click only if it is
		// under 10 on both axes and the press lasted under 0.3, and otherwise the action stays
		// ACT_NONE.
		if(Math.abs(dx)<100 && Math.abs(dy) < 100)
		{
			if(Math.abs(dx) < 10 && Math.abs(dy) < 10 && mTimePress.getTimeDelta() < 0.3)
			{
				miAction = ACT_CLICK;
			}
			return;
		}
		
		// The larger axis decides the direction, and dx is start minus end. For example, a move
		// from x 50 to x 300 with a small dy gives dx = -250, so the action is ACT_LEFT.
		if(Math.abs(dx) >= Math.abs(dy))
		{
			if(dx < 0)
				miAction = ACT_LEFT;
			else
				miAction = ACT_RIGHT;
		}
		else
		{
			if(dy < 0) 
				miAction = ACT_UP;
			else 
				miAction =ACT_DOWN;
		}	
	}
	
	public void multiDown(int x1, int y1, int x2, int y2)
	{
		mbMultiTouch = true;
		miStartX1 = x1;
		miStartY1 = y1;
		miStartX2 = x2;
		miStartY2 = y2;
	}
	
	public void multiUp(int x1, int y1, int x2, int y2)
	{
		miEndX1 = x1;
		miEndY1 = y1;
		miEndX2 = x2;
		miEndY2 = y2;
		
		int i1 = Math.abs(miStartX1 - miStartX2);
		int j1 = Math.abs(miStartY1 - miStartY2);
		int i2 = Math.abs(miEndX1 - miEndX2);
		int j2 = Math.abs(miEndY1 - miEndY2);
	
		i1 = i1 - i2;
		j1 = j1 - j2;

		// Uses the axis whose finger spread changed more. For example, an x spread going from 200
		// to 400 and a y spread from 50 to 60 gives i1 = -200, which is ACT_ZOOM_IN; a shrinking
		// or unchanged spread gives ACT_ZOOM_OUT.
		if(Math.abs(i1)<Math.abs(j1)) i1 = j1;
		
		if(i1 >= 0) 
			miAction = ACT_ZOOM_OUT;
		else 
			miAction = ACT_ZOOM_IN;
	}
	
	public void move(int x, int y)
	{
		miEndX1 = x;
		miEndY1 = y;
	}
	
	public void multiMove(int x1, int y1, int x2, int y2)
	{
		miEndX1 = x1;
		miEndY1 = y1;
		miEndX2 = x2;
		miEndY2 = y2;
	}
	
	void reset()
	{
		mbMultiTouch = false;
		miAction = ACT_NONE;
		miStartX1 = 0;
		miStartY1 = 0;
		miStartX2 = 0;
		miStartY2 = 0;
		miEndX1 = 0;
		miEndY1 =  0;
		miEndX2 = 0;
		miEndY2 = 0;
	}
}
