/*
 * Listens to an Android GestureDetector, records the most recent gesture as one of the ACTION_
 * codes, and forwards down, long-press, double-tap and confirmed single-tap events to an
 * IGestureCallback, passing the configured view id. Scroll only updates the recorded action and
 * calls no callback. The recorded value stays until statusClean resets it to ACTION_NONE, so
 * callers can read getAction after a gesture and clear it before the next one.
 */
package com.samsung.ipolis.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    public static final int ACTION_NONE= 0;
    public static final int ACTION_DOWN= 1;
    public static final int ACTION_LONG_PRESS= 2;
    public static final int ACTION_DOUBLE_TAP= 3;
    public static final int ACTION_SCROLL= 4;
    public static final int ACTION_SINGLE_TAP_CONFIRMED= 5;

    private IGestureCallback mifCallback= null;
    /**
     * Sent with each callback so one callback can tell views apart; stays 0 until setViewId is
     * called.
     */
    private int miViewId= 0;
    private int miAction= ACTION_NONE;

    public MyGestureDetector(IGestureCallback callback) {
        super();
        mifCallback= callback;
        miViewId= 0;
    }

    public void setViewId(int viewId) {
        miViewId= viewId;
    }

    public void statusClean() {
        miAction= ACTION_NONE;
    }

    public int getAction() {
        return miAction;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Each handler records its action before the null check, so getAction works even with no
        // callback.
        miAction= ACTION_DOUBLE_TAP;
        if (mifCallback != null) {
            mifCallback.onDoubleTab(miViewId);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        miAction= ACTION_DOWN;
        if (mifCallback != null) {
            mifCallback.onDown(miViewId);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        miAction= ACTION_LONG_PRESS;
        if (mifCallback != null) {
            mifCallback.onLongPress(miViewId);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        miAction= ACTION_SCROLL;
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // GestureDetector calls this only once the double-tap timeout passes without a second tap,
        // so a double tap never also reports ACTION_SINGLE_TAP_CONFIRMED here.
        miAction= ACTION_SINGLE_TAP_CONFIRMED;
        if (mifCallback != null) {
            mifCallback.onTap(miViewId);
        }
        return true;
    }
}
