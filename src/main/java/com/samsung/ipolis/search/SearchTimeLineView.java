/*
 * Draws a 24-hour dial on a SurfaceView and lets the user pick a time of day on it. Timeline
 * entries that pass the event-type filter are painted as wedges on the inner disc, with midnight
 * at the top and time running clockwise. A separate ArrowView shows the selected time, which is
 * held as an angle in mTime. Dragging the arrow updates that angle and, on release, posts
 * TIME_UPDATE with the seconds of the day to the handler. After new data or a new filter, the time
 * is reset to midnight and snapped onto a drawn entry by isValidArrowTime, which also posts
 * TIME_UPDATE.
 */
package com.samsung.ipolis.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.information.Timeline;
import com.samsung.techwin.ipolis.information.Timeline.EventType;
import com.samsung.techwin.ipolis.information.Timeline.TimeType;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.GregorianCalendar;

public class SearchTimeLineView extends SurfaceView implements Callback
{
	private static final String TAG = "iPOLiS";
	
	public final static int TIME_UPDATE = 0;
	
	/**
	 * Static, so every instance shares the last value set by init.
	 */
	private static int mArrowRadius;
	
	private SurfaceHolder mHolder;
	
	private RectF mOutCircleRectF;
	private Paint mOutCirclePaint;
	
	private RectF mInCircleRectF;
	private Paint mInCirclePaint;
	
	private float mTimeTextPaintHeight;
	private float mTimeTextMargin;
	private Paint mTimeTextPaint;
	
	/**
	 * About 360/86400, so one minute comes to 0.25 degrees and six hours to about 90.
	 */
	private static final float ANGEL_OF_SECOND = 0.004166715f; // degrees per second of a day
	
	private Paint mArcPaint;
	private Paint mDstPaint;
	
	/**
	 * Entries to draw. Null means no data, which hides the arrow and leaves touches to the
	 * superclass.
	 */
	private Timeline[] mTimeList;
	
	private ArrowView mAv;
	
	private Handler mHandler;
	
	/**
	 * True from an ACTION_DOWN on the shown arrow until the next action that is not a move.
	 */
	private boolean mTouchMode = false;
	
	/**
	 * Scratch values shared by onDrawTimeLine and isValidArrowTime. mStart ends in degrees, while
	 * mSweep holds seconds after drawing but degrees after isValidArrowTime.
	 */
	private float mStart = 0.0f;
	private float mSweep = 0.0f;
	/**
	 * Selected time as a clockwise angle from the top, from 0 up to 360.
	 */
	private float mTime = 0.0f;
	
	/**
	 * Lets the first surfaceChanged after each creation pass without logging; surfaceDestroyed
	 * clears it.
	 */
	private boolean mbSurfaceChanged = false;
	
	private Context mContext;
	
	private EnumSet<EventType> mEventType = EnumSet.allOf(EventType.class);
	
	/**
	 * Set by onDrawTimeLine, so it only changes when a canvas could be locked.
	 */
	private boolean isTimeLineDrawn = false;
	
    public SearchTimeLineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setFormat(PixelFormat.RGBA_8888);
        
        mContext = context;
    }

    
	/**
	 * Geometry and paints exist only after init, so drawing starts here. setArrowView must be
	 * called earlier for the arrow to receive its center, length and radius.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		init();
        onMyDraw();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (!mbSurfaceChanged) {
			mbSurfaceChanged = true;
			return;
		}
		
		Log.i(TAG, "[SearchTimeLineView] surfaceChanged");
		Log.i(TAG, "[SearchTimeLineView] surfaceChanged " + width + "x" + height);	
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.i(TAG, "[SearchTimeLineView] surfaceDestroyed");
		mbSurfaceChanged = false;
	}
	
	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	public void setArrowView(ArrowView av)
	{
		mAv = av;
	}
	
	/**
	 * Replaces the data, resets the time to midnight, redraws, then snaps the time onto an entry.
	 * The arrow is shown whenever a list is given, even an empty one.
	 */
	public void setTimeLineInfo(Timeline[] timeLineList)
	{
		mTimeList = timeLineList;
		setTimeOnly(0.0f);
		
		onMyDraw();
		
		isValidArrowTime();
		
		if(mAv != null)
		{
			mAv.showArrow(mTimeList == null ? false : true);
			mAv.setDegree(mTime);
			mAv.invalidate();
		}
	}
	
	public void setTimeAndDraw(GregorianCalendar localCalendar)
	{
		setTimeOnly(localCalendar);
		
		isValidArrowTime();
		
		if(mAv != null)
		{
			mAv.setDegree(mTime);
			mAv.invalidate();
		}
	}
	
	/**
	 * Converts the calendar's time of day to an angle: 06:00:00 is 21600 seconds, which gives
	 * about 90 degrees.
	 */
	private void setTimeOnly(GregorianCalendar localCalendar)
	{
		mTime = onTimeToSecond(localCalendar) * ANGEL_OF_SECOND;
	}
	
	private void setTimeOnly(float time)
	{
		mTime = time;
	}
	
	/**
	 * An empty set gets All added, which changes the caller's own set, so an empty filter means
	 * every event type.
	 */
	public void setEventTypeOnly(EnumSet<EventType> eventType)
	{
		if (eventType.size() == 0) {
			eventType.add(EventType.All);
		}
		mEventType = eventType;
	}
	
	/**
	 * Drawing must come before the arrow update, because onDrawTimeLine sets isTimeLineDrawn,
	 * which decides whether the arrow shows and is also returned.
	 */
	public boolean setEventTypeAndDraw(EnumSet<EventType> eventType)
	{
		setEventTypeOnly(eventType);
		setTimeOnly(0.0f);
		
		onMyDraw();
		
		isValidArrowTime();
		
		if(mAv != null)
		{
			mAv.showArrow(isTimeLineDrawn);
			mAv.setDegree(mTime);
			mAv.invalidate();
		}
		
		return isTimeLineDrawn;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mTimeList == null) {
			return super.onTouchEvent(event);
		}
		
		if (mAv == null) {
			return super.onTouchEvent(event);
		}
		
		float x = event.getX();
		float y = event.getY();
		
		// The default branch takes every action other than move and down, so an up or a cancel
		// ends a drag.
		switch(event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			if(mTouchMode)
			{
				// The angle is measured around the dial center, so the arrow follows the finger's
				// direction whatever its distance from the center.
				setTimeOnly((float)getDegree(mOutCircleRectF.centerX(), mOutCircleRectF.centerY(), x, y));
				mAv.setDegree(mTime);
				mAv.invalidate();
			}
			break;
		default:
			if(mTouchMode)
			{
				mTouchMode = false;
				// Turns the angle back into seconds of the day, truncating toward zero.
				int tmp = (int)(mTime / ANGEL_OF_SECOND);
				// drop the seconds so the reported time falls on a whole minute
				int second = tmp - (tmp / 3600 * 3600) - (((tmp - (tmp / 3600 * 3600)) / 60) * 60);
				// obj true marks a time chosen by dragging; snapping in isValidArrowTime sends
				// false.
				sendMessage(TIME_UPDATE, tmp - second, 0, true);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A drag starts only when the press lands on the visible arrow.
			if (mAv.isShow() && mAv.contains(x, y)) {
				mTouchMode = true;
			}
			break;
		}
		
		return true;
	}
	
	
	private void init()
	{
		Log.i(TAG, "[LiveMultiPlayerView] surfaceCreated");
		int width = getWidth();
		int height = getHeight();
		
		// For a view wider than it is tall, the orientation request is made and the size is read
		// again before the dial is sized.
		if (width > height) {
			Log.d(TAG, "=====Inside===========");
			TheApp.setRequestedOrientation((Activity)mContext);
			width = getWidth();
			height = getHeight();
		}
		Log.d(TAG, "=====Inside=width==========" + width);
		Log.d(TAG, "=====Inside=height==========" + height);
		// The dial diameter is the shorter side in dip, capped at 600 dip, then turned back into
		// pixels.
		int min_dip = Math.min(Tools.getDipFromPixel(mContext, width), Tools.getDipFromPixel(mContext, height));
		min_dip = Math.min(min_dip, 600);
		
		int diameter =  Tools.getPixel(mContext, min_dip);
		boolean isXlarge_mdpi = Tools.isXlargeMdpi(mContext);
		if(isXlarge_mdpi)
		{
			mArrowRadius =  Tools.getPixel(mContext, 30);
			mTimeTextPaintHeight = Tools.getPixel(mContext, 30);
			mTimeTextMargin = Tools.getPixel(mContext, 14);
		}
		else
		{
			mArrowRadius =  Tools.getPixel(mContext, 20);
			mTimeTextPaintHeight = Tools.getPixel(mContext, 15);
			mTimeTextMargin = Tools.getPixel(mContext, 7);
		}
		
        mOutCircleRectF = new RectF();
        // Each side is inset by the label height plus two margins, which leaves room for the hour
        // labels outside the ring. At a density of 1 in the smaller case that is 15 + 14 = 29
        // pixels, so a 600-pixel diameter leaves a 542-pixel circle.
        mOutCircleRectF.left = (width / 2) - (diameter / 2) + (mTimeTextPaintHeight + (mTimeTextMargin * 2));
        mOutCircleRectF.top = (height / 2) - (diameter / 2) + (mTimeTextPaintHeight + (mTimeTextMargin * 2));
        
        mOutCircleRectF.right = (width / 2) + (diameter / 2) - (mTimeTextPaintHeight + (mTimeTextMargin * 2));
        mOutCircleRectF.bottom = (height / 2) + (diameter / 2) - (mTimeTextPaintHeight + (mTimeTextMargin * 2));
        
        int[] outColors = {Color.argb(76, 150, 150, 150), Color.argb(76, 220, 220, 220)};
        
        RadialGradient outRg = new RadialGradient(mOutCircleRectF.centerX(), mOutCircleRectF.centerY(), mOutCircleRectF.width() / 2, outColors, null, TileMode.CLAMP);
        
        mOutCirclePaint = new Paint();
        mOutCirclePaint.setAntiAlias(true);
        mOutCirclePaint.setStyle(Paint.Style.FILL);
        mOutCirclePaint.setDither(true);
        mOutCirclePaint.setShader(outRg);
        
        mInCircleRectF = new RectF(mOutCircleRectF);
        // The ring between the two circles is one arrow diameter wide; wedges are drawn only on
        // the inner disc.
        mInCircleRectF.left += mArrowRadius * 2;
        mInCircleRectF.top += mArrowRadius * 2;
        mInCircleRectF.right -= mArrowRadius * 2;
        mInCircleRectF.bottom -= mArrowRadius * 2;
        
        int[] inColors = {Color.rgb(249, 249, 249), Color.rgb(230, 232, 232)};
        
        RadialGradient inRg = new RadialGradient(mInCircleRectF.centerX(), mInCircleRectF.centerY(), mInCircleRectF.width() / 2, inColors, null, TileMode.CLAMP);
        
        mInCirclePaint = new Paint();
        mInCirclePaint.setAntiAlias(true);
        mInCirclePaint.setDither(true);
        mInCirclePaint.setStyle(Paint.Style.FILL);
        mInCirclePaint.setShader(inRg);
        
        mArcPaint = new Paint();
        mArcPaint.setColor(Color.rgb(0, 134, 249));
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.FILL);
        
        
        mDstPaint = new Paint();
        mDstPaint.setAntiAlias(true);
        mDstPaint.setStyle(Paint.Style.FILL);
        mDstPaint.setColor(Color.rgb(0, 88, 162));
        
        
        mTimeTextPaint = new Paint();
        mTimeTextPaint.setAntiAlias(true);
        mTimeTextPaint.setColor(Color.WHITE);
        mTimeTextPaint.setTextAlign(Align.CENTER);
        
        if(isXlarge_mdpi)
        {
			mTimeTextPaint.setTextSize(Tools.getPixel(getContext(), 32));
        }
        else
        {
			mTimeTextPaint.setTextSize(Tools.getPixel(getContext(), 16));
        }

        // The arrow gets its geometry only if it was set before the surface was created.
        if(mAv != null)
        {
	        mAv.setCenter(mOutCircleRectF.centerX(), mOutCircleRectF.centerY());
	        mAv.setLineLength(mInCircleRectF.width() / 2);
	        mAv.setRadius(mArrowRadius);
        }
        
	}
	
	/**
	 * Does nothing without a handler. For TIME_UPDATE, arg1 carries the seconds of the day.
	 */
	private void sendMessage(int what, int arg1, int arg2, Object obj)
	{
		if (mHandler == null) {
			return;
		}
		
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	
    /**
     * Null gives 0 (midnight). Otherwise the result runs from 0 to 86399 seconds and ignores the
     * date.
     */
    private int onTimeToSecond(GregorianCalendar current)
    {
    	if(null == current)
    		return 0;
    	
    	return current.get(Calendar.HOUR_OF_DAY) * 3600 + current.get(Calendar.MINUTE) * 60 + current.get(Calendar.SECOND);
    }
	
	private void onMyDraw()
    {
		Canvas canvas = null;
		
    	try {
    		// lockCanvas can return null, and then nothing is drawn. The canvas is posted in
    		// finally only if it was locked.
    		canvas = mHolder.lockCanvas();
			if (canvas != null) {
				onDrawBackground(canvas);
				
				long start = System.currentTimeMillis();
				onDrawTimeLine(canvas);
				Log.i(TAG, "[onMyDraw] TimeLine Draw Time : " + (System.currentTimeMillis() - start));
				
			} else {
				Log.e(TAG, "[onMyDraw] Lock canvas is null returned.");
			}
		} catch (Exception e) {
			Log.e(TAG, "[onMyDraw] onReceiveVideo Exception : " + e);
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
    }
	
	private void onDrawBackground(Canvas canvas)
	{
		// Fills the whole surface first, since each draw repaints everything.
		canvas.drawColor(Color.rgb(124, 124, 124));
        
		float cx = mOutCircleRectF.centerX();
		float cy = mOutCircleRectF.centerY();
		float outRadius = mOutCircleRectF.width() / 2;
		canvas.drawCircle(cx, cy, outRadius, mOutCirclePaint);
		canvas.drawCircle(cx, cy, outRadius - (mArrowRadius * 2), mInCirclePaint);
		
		// The diagonal labels sit at 45 degrees, where both offsets are r/√2; a radius of 271
		// gives 191.
		int outRadiusDiff = (int)(outRadius * (1.0f / Math.sqrt(2.0f)));
		
		mTimeTextPaint.setTextAlign(Align.CENTER);
		// Labels mark every three hours in 45-degree steps. The alignment keeps each label outside
		// the circle: left-aligned on the right half, right-aligned on the left, centered at top
		// and bottom. Lower labels add the text height because y is the baseline.
		canvas.drawText("0", cx, cy - outRadius - mTimeTextMargin, mTimeTextPaint);
		mTimeTextPaint.setTextAlign(Align.LEFT);
		
		canvas.drawText("3",cx + outRadiusDiff + mTimeTextMargin, cy - outRadiusDiff - mTimeTextMargin, mTimeTextPaint);
		mTimeTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText("6", cx + outRadius + mTimeTextMargin, cy + (mTimeTextPaintHeight / 2), mTimeTextPaint);
		mTimeTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText("9", cx + outRadiusDiff + mTimeTextMargin, cy + outRadiusDiff + mTimeTextMargin + (mTimeTextPaintHeight / 2), mTimeTextPaint);
		mTimeTextPaint.setTextAlign(Align.CENTER);
		canvas.drawText("12", cx, cy + outRadius + mTimeTextMargin + mTimeTextPaintHeight, mTimeTextPaint);
		
		mTimeTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText("15", cx - outRadiusDiff - mTimeTextMargin, cy + outRadiusDiff + mTimeTextMargin + (mTimeTextPaintHeight / 2), mTimeTextPaint);
		mTimeTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText("18", cx - outRadius - mTimeTextMargin, cy + (mTimeTextPaintHeight / 2), mTimeTextPaint);
		mTimeTextPaint.setTextAlign(Align.RIGHT);
		canvas.drawText("21", cx - outRadiusDiff - mTimeTextMargin, cy - outRadiusDiff - mTimeTextMargin, mTimeTextPaint);
       
	}
	
	private void onDrawTimeLine(Canvas canvas)
	{
		// Reset first, so a null list or a filter that matches nothing reports false.
		isTimeLineDrawn = false;
		
		if (mTimeList == null) {
			return;
		}
		
		for (int i = 0; i < mTimeList.length; i++) {
			// An entry is skipped unless the filter contains All or the entry's event type.
			if (!mEventType.contains(EventType.All) && !mEventType.contains(mTimeList[i].getEventType())) {
				continue;
			}
			isTimeLineDrawn = true;
			mStart = onTimeToSecond(mTimeList[i].getStartTime());

			mSweep = onTimeToSecond(mTimeList[i].getEndTime()) - onTimeToSecond(mTimeList[i].getStartTime());

			// A negative difference, as when the end time is earlier in the day than the start,
			// also gets the one-minute width below.
			mStart = mStart * ANGEL_OF_SECOND;

			// arcs shorter than a minute are drawn one minute wide
			float sweepAngle = mSweep < 60 ? 60 * ANGEL_OF_SECOND : mSweep * ANGEL_OF_SECOND;

			boolean bDST1 = (mTimeList[i].getStartTimeType() == TimeType.DST1) ? true : false;

			boolean bDST2 = (mTimeList[i].getStartTimeType() == TimeType.DST2) ? true : false;

			if (bDST1 || bDST2) {
				// Canvas angles start at 3 o'clock, so 90 degrees are subtracted to put midnight
				// at the top. useCenter makes each arc a wedge to the center, and DST1 or DST2
				// starts use the darker paint.
				canvas.drawArc(mInCircleRectF, mStart - 90.0f, sweepAngle, true, mDstPaint);
			} else {
				canvas.drawArc(mInCircleRectF, mStart - 90.0f, sweepAngle, true, mArcPaint);
			}
		}
	}

	/**
	 * Entries that pass the filter are checked in array order. A time inside one is kept, a time
	 * before one jumps to that entry's start, and a time past the last checked entry wraps to the
	 * first. Each jump posts TIME_UPDATE with obj false. For example, with entries 01:00–02:00 and
	 * 05:00–06:00 and the time at 03:00, the time moves to 05:00.
	 */
	private boolean isValidArrowTime()
	{
		if(null == mTimeList)
			return true;
		
		int firstIdx = -1;
		for(int i = 0; i < mTimeList.length; i++)
		{
			if (!mEventType.contains(EventType.All) && !mEventType.contains(mTimeList[i].getEventType())) {
				continue;
			}
			if (firstIdx == -1 ) {
				firstIdx = i;
			}
			
			mStart = onTimeToSecond(mTimeList[i].getStartTime());

			mSweep = onTimeToSecond(mTimeList[i].getEndTime()) - onTimeToSecond(mTimeList[i].getStartTime());

			mStart = mStart * ANGEL_OF_SECOND;

			mSweep = mSweep * ANGEL_OF_SECOND;
			
			// Both ends are inclusive, and the first entry starting after the time wins, so the
			// result depends on the array's order.
			if(mTime >= mStart && mTime <= (mStart + mSweep))
				return true;
			else if(mTime < mStart)
			{
				setTimeOnly(mTimeList[i].getStartTime());
				sendMessage(TIME_UPDATE, onTimeToSecond(mTimeList[i].getStartTime()), 0, false);
				return false;
				
			}
				
		}
		// mStart and mSweep here come from the last entry that passed the filter; if none passed,
		// they keep earlier values.
		if (mTime > (mStart + mSweep)) {
			if (firstIdx == -1) {
				// When no entry passes the filter, the wrap uses index 0.
				firstIdx = 0;
			}
			setTimeOnly(mTimeList[firstIdx].getStartTime());
			sendMessage(TIME_UPDATE, onTimeToSecond(mTimeList[firstIdx].getStartTime()), 0, false);
			
			return false;
		}

		return true;
	}
	
	/**
	 * atan2 with x and y swapped, then 180 minus the result in degrees, gives a clockwise angle
	 * from straight up. Above the center is 0, right is 90, below is 180 and left is 270.
	 */
	private double getDegree (float cx, float cy, float x, float y)
	{
		double dx = Math.atan2(x - cx, y - cy);
		dx = (dx * 180) / Math.PI;
		return 180 - dx;
	}
	
}
