/*
 * Turns each non-sticky broadcast it receives into a Handler message with the caller's chosen what
 * code and arg1 set to NET_STATE_DISCONNECTED. setNetworkReceiver must be called first, or
 * messages are dropped.
 */
package com.samsung.ipolis.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "iPOLiS";
    public static final int NET_STATE_CONNECTED= 1;
    public static final int NET_STATE_DISCONNECTED= 2;
    private Handler mHandler;
    private int miWhat;

    public void setNetworkReceiver(Handler handler, int what) {
        mHandler= handler;
        miWhat= what;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "[NetworkReceiver] ##### onReceive ##### ");

        // Skips the sticky broadcast replayed at registration, so only broadcasts sent afterwards
        // post a message.
        if (isInitialStickyBroadcast() == false) {
            sendMessage(miWhat, NET_STATE_DISCONNECTED, 0, null);
        }

        return;
    }

    private void sendMessage(int arg0, int arg1, int arg2, Object obj) {
        if(mHandler == null)
            return;

        // Message.obtain takes a Message from the shared pool rather than allocating one each
        // time.
        Message msg = Message.obtain();
        msg.what = arg0;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;

        mHandler.sendMessage(msg);
    }

}
