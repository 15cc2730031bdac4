package com.samsung.ipolis.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArrowView extends View{

	private boolean mShow = true;
	private float mCenterX;
	private float mCenterY;
	private float mDegree;
	private float mLength;
	private Paint mFillPaint;
	private Paint mStrokePaint;
	private int mRadius;
	private static int ARROW_FILL_COLOR = Color.rgb(0xff, 0xda, 0x00);
	private static int ARROW_STROKE_COLOR = Color.rgb(0xff, 0xc5, 0x00);

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public ArrowView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Init method.
	 */
	private void init() {
		
	    mFillPaint = new Paint();
	    mFillPaint.setAntiAlias(true);
	    mFillPaint.setColor(ARROW_FILL_COLOR);
	    
		mStrokePaint = new Paint();
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(1);
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setColor(ARROW_STROKE_COLOR);
		
	}
    
	/**
	 * Set if the arrow view is shown or not.
	 * 
	 * @param show
	 */
    public void showArrow(final boolean show) {
    	mShow = show;
    }
    
    /**
	 * Returns if the arrow view is shown or not.
	 * 
     * @return
     */
    public boolean isShow() {
    	return mShow;
    }

    /**
     * Set center position.
     * 
     * @param centerX
     * @param centerY
     */
    public void setCenter(final float centerX, final float centerY) {
    	mCenterX = centerX;
    	mCenterY = centerY;
    }
    
    /**
     * Set arrow length.
     * 
     * @param length
     */
    public void setLineLength(final float length) {
    	mLength = length;
    }

    /**
     * Set degree of the arrow.
     * 
     * @param degree
     */
    public void setDegree(final float degree) {
    	mDegree = degree;
    }
    
    /**
     * Set radius of the arrow.
     * 
     * @param radius
     */
    public void setRadius(final int radius) {
    	mRadius = radius;
    }
    
	/**
	 * Returns if x and y locates on the arrow graphics.
	 * 
	 * @param x
	 * @param y
	 * @return Returns if x and y locates on the arrow graphics.
	 */
    public boolean contains(final float x, final float y) {
    	// The hit box is centred on the circle drawn in onDraw, whose centre is mLength + mRadius
    	// from the view centre along the arrow direction.
    	final double len = mLength + mRadius;
    	// Subtracting 90 degrees makes 0 point straight up, matching canvas.rotate of a line drawn
    	// toward negative y; e.g. degree 90 gives angle 0 and a point to the right of centre.
    	final float pointY = 
    			(float) (mCenterY + len * Math.sin((mDegree - 90) * Math.PI / 180));
    	final float pointX = 
    			(float) (mCenterX + len * Math.cos((mDegree - 90) * Math.PI / 180));
    			
    	// A square of side 2 * mRadius around the circle centre, so taps just outside the circle
    	// at its corners still count.
    	final RectF rect = new RectF();
        rect.left = pointX - mRadius;
        rect.top = pointY - mRadius;
        rect.right = pointX + mRadius;
        rect.bottom = pointY + mRadius;
    	
    	return rect.contains(x, y);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {

    	if (mShow) {
    		// Rotation is about the centre, so the line and circle below are always laid out
    		// pointing up and the canvas turns them into place.
    		canvas.rotate(mDegree, mCenterX, mCenterY);
            
    		// Fill then stroke with the same geometry gives a thin darker outline over the filled
    		// shape.
    		canvas.drawLine(mCenterX, mCenterY, mCenterX, mCenterY - mLength, mFillPaint);
    		canvas.drawLine(mCenterX, mCenterY, mCenterX, mCenterY - mLength, mStrokePaint);
    		// The circle sits just past the line end: its centre is mRadius beyond mLength, so its
    		// edge touches the line tip.
    		canvas.drawCircle(mCenterX, mCenterY - mLength - mRadius, mRadius, mFillPaint);
    		canvas.drawCircle(mCenterX, mCenterY - mLength - mRadius, mRadius, mStrokePaint);
    	}
    }
}
