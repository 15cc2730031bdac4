/*
 * Declares one callback that receives an activity's request code, result code and result Intent.
 */
package com.samsung.ipolis.common;

import android.content.Intent;

public interface OnAcitivityForResultChild {
    public void onActivityResultChild(int requestCode, int resultCode, Intent data);
}
