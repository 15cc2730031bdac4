/*
 * Keeps one shared zoom-and-pan state that maps a source image onto a display surface as a crop
 * rectangle. The zoom level is stored as distanceToOriginalPoint, a border trimmed from each edge
 * of the image; zoomIn and zoomOut turn zoomValue into that border through zoom(), while pinch
 * gestures grow the border and setZoomValue turns it back into zoomValue. Button moves and
 * one-finger drags change xOffset and yOffset, and getSrcRect clamps those offsets and builds the
 * rectangle. setDstSize and setImgSize each recompute zoomRate from the two diagonals.
 */
package com.samsung.ipolis.common;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Singleton Class for control Digital Zoom
 * support zoom in/out , dragging , zoom using 2 touches
 *
 */
public class DigitalZoomControl {
	private static DigitalZoomControl instance;
	private static final float MINIMUM_ZOOM_VALUE = 1;
	private static final float MAX_ZOOM_VALUE = 16;
	private static final float ZOOM_VALUE_ADDITION = 0.5f;
	private static final float MOVE_DISTANCE_RATE = 10.0f;
	private static final int MINIMUM_MOVE_DISTANCE = 1; // when view only Zoom
														// In/Out button,
														// minimum Move distance
	private static final int ZOOM_SENSITIVITY = 2;

	private static String TAG = "com.samsung.ipolis.common.DigitalZoomControl";

	/**
	 * Stays between 1 and 16; for example, 2 shows half the image in each direction.
	 */
	private float zoomValue = MINIMUM_ZOOM_VALUE;
	/**
	 * Border, in image pixels, trimmed from each end of the shorter image side; 0 means no zoom.
	 */
	private float distanceToOriginalPoint = 0.0f; // original point = left-top
													// conner

	private boolean isMouseDown = false;
	private boolean isFirstMove = false;
	private boolean isPrevTwoTouch = false;
	private float[] mouseDownX = new float[2];
	private float[] mouseDownY = new float[2];
	private float lastDistance = 0.0f; // last Distance between 2 touches

	private float width = 0.0f;
	private float height = 0.0f;
	private float dstWidth = 0.0f;
	private float dstHeight = 0.0f;

	private float xOffset = 0.0f;
	private float yOffset = 0.0f;

	/**
	 * Image diagonal divided by surface diagonal, which converts finger distances into image
	 * pixels.
	 */
	private float zoomRate = 0.0f;
	/**
	 * Diagonal of the visible crop divided by surface diagonal; it is recomputed only by
	 * getSrcRect and stays 0 until then.
	 */
	private float moveRate = 0.0f;

	private boolean mbFlip = false;

	/**
	 * Lazily creates the shared instance on first call.
	 */
	public static DigitalZoomControl getInstance() {
		if (instance == null) {
			instance = new DigitalZoomControl();
		}

		return instance;
	}

	/**
	 * clear zoom value
	 */
	public void clear() {
		// Offsets are not reset here; getSrcRect zeroes them once it sees a border of 0.
		zoomValue = MINIMUM_ZOOM_VALUE;
		distanceToOriginalPoint = 0;
	}

	/**
	 * @param imgWidth
	 *            JPEG Image Width
	 * @param imgHeight
	 *            JPEG Image Height
	 */
	public void setImgSize(int imgWidth, int imgHeight) {
		// Runs only on a real size change, then rederives the border so the current zoomValue
		// still holds for the new size.
		if ((width != imgWidth) || (height != imgHeight)) {
			width = imgWidth;
			height = imgHeight;
			Log.d(TAG, "##########width : " + width + " , height : " + height);

			zoomRate = getDistance(0, width, 0, height)
					/ getDistance(0, dstWidth, 0, dstHeight);

			zoom();
		}
	}

	/**
	 * @param w
	 * @param h
	 *            surface Width, surface Height
	 */
	public void setDstSize(int w, int h) {
		dstWidth = w; // surface Width
		dstHeight = h; // surface Height

		zoomRate = getDistance(0, width, 0, height)
				/ getDistance(0, dstWidth, 0, dstHeight);
	}

	/**
	 * @return Current Position and Size
	 */
	public Rect getSrcRect() {
		// Example with a 1920x1080 image and a border of 270: the long side trims
		// (int)(1920/1080*270)=480, so the rectangle is (480,270)-(1440,810), half size.
		if (distanceToOriginalPoint > 0) {
			float zoomSubValue = 0;
			float heightZoomSubValue = 0;

			if (width > height) {
				zoomSubValue = (int) ((width / height) * distanceToOriginalPoint);
				heightZoomSubValue = distanceToOriginalPoint;
			} else {
				zoomSubValue = distanceToOriginalPoint;
				heightZoomSubValue = (int) ((height / width) * distanceToOriginalPoint);
			}

			moveRate = getDistance(0, width - (zoomSubValue * 2), 0, height
					- (heightZoomSubValue * 2))
					/ getDistance(0, dstWidth, 0, dstHeight);

			// Limits each offset to the trimmed margin so the crop never leaves the image.
			if (Math.abs(xOffset) > zoomSubValue) {
				xOffset = xOffset > 0 ? zoomSubValue : -zoomSubValue;
			}

			if (Math.abs(yOffset) > heightZoomSubValue) {
				yOffset = yOffset > 0 ? heightZoomSubValue : -heightZoomSubValue;
			}
			
			float fLeft = zoomSubValue + xOffset;
			float fTop = heightZoomSubValue + yOffset;
			int nRight = (int) (width - zoomSubValue + xOffset);
			int nBottom = (int) (height - heightZoomSubValue + yOffset);

			Rect zoomRect = new Rect((int) fLeft, (int) fTop,
					nRight, nBottom);

			return zoomRect;
		} else {
			xOffset = 0;
			yOffset = 0;
		}

		return null;
	}

	/**
	 *  
	 * @return current zoom Value
	 */
	public float getZoomValue() {
		return zoomValue;
	}

	/**
	 * @param event
	 *            Mouse or Touch Event
	 */
	public void setEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index from multi-touch actions, and actions not listed
		// are ignored.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mouseDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			mouseMove(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Makes the next two-pointer move take a fresh baseline distance instead of comparing
			// against a stale one.
			isFirstMove = true;
			break;
		case MotionEvent.ACTION_UP:
			isMouseDown = false;
			break;
		}
	}

	public void zoomIn() {
		zoomValue = Math.min(MAX_ZOOM_VALUE, zoomValue + ZOOM_VALUE_ADDITION);
		zoom();
	}

	public void zoomOut() {
		zoomValue = Math.max(MINIMUM_ZOOM_VALUE, zoomValue
				- ZOOM_VALUE_ADDITION);
		zoom();
	}

	/**
	 * move left by button = 10% of view width
	 */
	public void moveLeft() {
		// Each button step moves by 10% of the surface size times moveRate, with a floor of 1
		// pixel (see getMoveDistance).
		int moveX = getMoveDistance(dstWidth, MOVE_DISTANCE_RATE);
		xOffset -= moveX;
	}

	/**
	 * move right by button = 10% of view width
	 */
	public void moveRight() {
		int moveX = getMoveDistance(dstWidth, MOVE_DISTANCE_RATE);
		xOffset += moveX;
	}

	/**
	 * move up by button = 10% of view height
	 */
	public void moveUp() {
		int moveY = getMoveDistance(dstHeight, MOVE_DISTANCE_RATE);
		yOffset -= moveY;
	}

	/**
	 * move down by button = 10% of view height
	 */
	public void moveDown() {
		int moveY = getMoveDistance(dstHeight, MOVE_DISTANCE_RATE);
		yOffset += moveY;
	}

	private void mouseDown(MotionEvent event) {
		isMouseDown = true;
		isFirstMove = true;

		// get Axis
		mouseDownX[0] = event.getX(0);
		mouseDownY[0] = event.getY(0);
	}

	private void mouseMove(MotionEvent event) {
		if (isMouseDown == true) {
			final int pointerCount = event.getPointerCount();

			switch (pointerCount) {
			case 1:
				// After a pinch, the first one-finger move only re-anchors, so the view does not
				// jump.
				if (isPrevTwoTouch == true) {
					this.mouseDownX[0] = event.getX(0);
					this.mouseDownY[0] = event.getY(0);
					isPrevTwoTouch = false;
				} else {
					if (distanceToOriginalPoint > 0) {
						// The offset moves against the finger, so the image follows the drag;
						// mbFlip reverses the direction.
						int moveX = (int) ((mouseDownX[0] - event.getX(0)) * moveRate)
								* (mbFlip == false ? 1 : -1);
						int moveY = (int) ((mouseDownY[0] - event.getY(0)) * moveRate)
								* (mbFlip == false ? 1 : -1);

						xOffset += moveX;
						yOffset += moveY;
					}

					this.mouseDownX[0] = event.getX(0);
					this.mouseDownY[0] = event.getY(0);
				}
				break;
			case 2:
				isPrevTwoTouch = true;

				for (int index = 0; index < pointerCount; index++) {
					this.mouseDownX[index] = event.getX(index);
					this.mouseDownY[index] = event.getY(index);
				}

				if (isFirstMove == true) {
					lastDistance = getDistance(mouseDownX[0], mouseDownX[1],
							mouseDownY[0], mouseDownY[1]);

					isFirstMove = false;
				}

				float newDistance = getDistance(mouseDownX[0], mouseDownX[1],
						mouseDownY[0], mouseDownY[1]);

				// Resize 2 scale Changed Distance
				int subDistance = (int) ((newDistance - lastDistance) * zoomRate);

				distanceToOriginalPoint += subDistance / (2 * zoomValue);

				// Clamps the new border and derives zoomValue from it.
				setZoomValue();

				lastDistance = newDistance;
				break;
			}
		}
	}

	/**
	 * 
	 * All Bound Check
	 * 
	 */
	private void setZoomValue() {
		// Pinching in past zero snaps back to no zoom.
		if (distanceToOriginalPoint < 0) {
			distanceToOriginalPoint = 0;
			zoomValue = MINIMUM_ZOOM_VALUE;
		} else {
			float zoomedSize = Math.min(width, height);
			// Largest border, the one that leaves 1/16 of the short side: for 1080 it is
			// (1080-67.5)/2=506.25, so zoomValue becomes 1080/67.5=16.
			float zoomValueX = (zoomedSize - (zoomedSize / MAX_ZOOM_VALUE)) / 2;

			distanceToOriginalPoint = Math.min(distanceToOriginalPoint,
					zoomValueX);

			zoomedSize = Math.min(width, height);
			zoomValue = zoomedSize / (zoomedSize - 2 * distanceToOriginalPoint);
		}
	}

	private void zoom() {
		float zoomedSize = Math.min(width, height);
		// Inverse of setZoomValue: with a short side of 1080 and zoomValue 2, the border is
		// (1080-540)/2=270.
		distanceToOriginalPoint = (int) ((zoomedSize - (zoomedSize / zoomValue)) / 2);
	}

	private float getDistance(float x1, float x2, float y1, float y2) {
		float distance = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
				* (y1 - y2));

		return distance;
	}

	private int getMoveDistance(float dstLength, float annotationValue) {
		// Example: dstLength 1000 and moveRate 0.5 give 1000*10/100*0.5=50 pixels.
		int moveDistance = (int) (dstLength * annotationValue / 100 * moveRate);

		return Math.max(MINIMUM_MOVE_DISTANCE, moveDistance);
	}

	public void setFlip(boolean bFlip) {
	}
}
