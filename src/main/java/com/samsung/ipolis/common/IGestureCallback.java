/*
 * Callbacks for tap, double-tap, down, up and long-press, each given an int index.
 */
package com.samsung.ipolis.common;

public interface IGestureCallback{
	void onTap(int nIndex);
	void onDoubleTab(int nIndex);
	void onDown(int nIndex);
	void onUp(int nIndex);
	void onLongPress(int nIndex);
}
