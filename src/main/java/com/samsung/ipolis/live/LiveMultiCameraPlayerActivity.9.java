package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.MyGestureDetector;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ProfileData;
import com.samsung.techwin.ipolis.information.ResultData;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Live view of several cameras at once.
 */
public class LiveMultiCameraPlayerActivity extends Activity implements  DeviceController.OnQueryListener, View.OnClickListener,
                                                                        View.OnTouchListener, IGestureCallback,
                                                                        DeviceController.OnPTZListener,
                                                                        DeviceController.onRedirectLocationListener,
                                                                        DeviceController.OnResponseListener {
    private static int count = 1;
    private int[] connectMode;

    private DeviceController mController = null;
    private LiveMultiCameraView mPlayerView = null;
    private DeviceData mDevData = null;

    private boolean mbExit = false;

    private int mMultiProfileIndex = 0;
    
    private int mDynamicInfoHandle = -1;
    private int snfVideoProfileHandle = -1;
    
    private GestureDetector mGestureDetector = null;
    private MyGestureDetector mMyGestureDetector = null;
    
    private int mStreamCount = 4;
    
    private ArrayList<String> status = new ArrayList<String>();

    private ArrayList<Integer> mPtzQueue;

    private NWCameraInfo.CapabilityInfo mCapabilityInfo;

    @Override
    public void onPTZResult(int reqId, int result, ResultData resultData) {
        // PTZ results are only queued for RS-485 cameras and "SPE" models. Any other result is
        // ignored, so the queue is not advanced for them.
        boolean rs485 = mCapabilityInfo != null && mCapabilityInfo.isRS485();
        boolean spe = (mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE"));

        if (spe || rs485) {
            // Once the activity is exiting, pending PTZ commands are dropped rather than sent.
            if (mbExit) {
                mPtzQueue.clear();
                return;
            }
            // The finished command is taken off the queue before mbPtzReturn is set and checkPtz()
            // runs. That way checkPtz() sees the reply has arrived and can move on to the next
            // entry.
            removePtz();
            mbPtzReturn = true;
            checkPtz();
        }
    }

    boolean mbPtzReturn;

    @Override
    public void onRedirectLocation(URL location) {
        Log.d("iPOLiS", "[LiveSinglePlayerActivity] onRedirectLocation : " + location.toString());
        if (location.getProtocol().equals("https")) // If protocol is https,
            // should support rtsp over
            // http.
            // Should set host and port. If port is no defined, default port is
            // 443.
        {
            // A non-negative getStandAlong() means one camera is shown alone. That channel gets
            // the secure mode and transport type 3, and the shared RTSP config is switched too.
            // Otherwise only the channel from count is switched and recorded in connectMode.
            if(mPlayerView.getStandAlong() >= 0) {               
                mPlayerView.setNewSecurityMode(true, mPlayerView.getStandAlong());     // Set security mode
                mPlayerView.setRedirectHost(location.getHost());      // Set redirect host
                // URL.getPort() returns -1 when the URL names no port, so the https default 443 is
                // used instead.
                mPlayerView.setRtspOverHttpPort((location.getPort() != -1) ? location.getPort() : 443);       // Set redirect port
                mPlayerView.setTransportType(mPlayerView.getStandAlong(), 3);
                mPlayerView.getRtspConfig().setTransportType( 3);
            } else {
                // Outside the stand-alone view, the channel that is redirected is taken from the
                // static count, less one. With count at its initial 1, this is channel 0.
                // connectMode must be allocated and at least count long, or the write below fails.
                int channel = count - 1;
                Log.i("iPOLiS", "[onRedirectLocation] This version is not support == " + channel);
                Log.d("iPOLiS", "[LiveMultiCameraPlayerActivity] Inside == " + location.getPort());
                mPlayerView.setNewSecurityMode(true, channel);     // Set security mode
                mPlayerView.setRedirectHost(location.getHost());      // Set redirect host
                mPlayerView.setRtspOverHttpPort((location.getPort() != -1) ? location.getPort() : 443);       // Set redirect port
                mPlayerView.setTransportType(channel, 3);
                connectMode[channel] = 3;
            }
        }
    }

    @Override
    public void onResponse(int reqId, int result, ResultData response) {
        if (result != 0) {
            Log.d("iPOLiS", "=====[SNF8010]  response is NG:==== " );
        }
        
        if (result == 0) {
            Log.d("iPOLiS", "[SNF8010]  response is OK: ");

            // The profile list is requested only after the dynamic-info request has succeeded.
            // Responses to other requests, and failed ones, are only logged.
            if(reqId == mDynamicInfoHandle) {
                snfVideoProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
            }
        }
    }
    @Override
    public void onResponseHandle(String str) {
        Log.d("iPOLiS", "++++++++++++[LiveSinglePlayerActivity] NEWSTRING +++++++ : " + str);
        // Each call to this callback sends a new profile request. The handle is overwritten, so
        // only the latest request is tracked.
        snfVideoProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
    }
    
    
    /**
     * Gesture listener for the quad view: taps switch the view,
     * double taps and long presses go to MyGestureDetector.
     */
    private class QuadViewGestureDetector extends GestureDetector.SimpleOnGestureListener {       
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The inner detector is created lazily on the first double tap or long press, and
            // later events reuse it.
            if (mGestureDetector == null) {
                mMyGestureDetector = new MyGestureDetector(LiveMultiCameraPlayerActivity.this);
                mGestureDetector = new GestureDetector(LiveMultiCameraPlayerActivity.this,
                                                    mMyGestureDetector);
            }
            // View id -1000 tells MyGestureDetector that the gesture comes from the quad view as a
            // whole, not from a single camera.
            mMyGestureDetector.setViewId(-1000);
            mGestureDetector.onTouchEvent(e);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mGestureDetector == null) {
                mMyGestureDetector = new MyGestureDetector(LiveMultiCameraPlayerActivity.this);
                mGestureDetector = new GestureDetector(LiveMultiCameraPlayerActivity.this,
                                                        mMyGestureDetector);
            }
            mMyGestureDetector.setViewId(-1000);
            mGestureDetector.onTouchEvent(e);
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            setQuadViewChanged(e);
            return true;
        }
    }

    /**
     * Adapter for the alarm list with the on/off state of each alarm.
     */
    private static class AlarmAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<String> mAlarmList;
        private String[] mAlarmStatusList;
        private int myClickedPosition;
        private boolean changed = false;

        private static class ViewHolder {
            private ImageView currentSpeed;
            private TextView speedText;
        }

        public AlarmAdapter(Context c, ArrayList<String> alarmArray, String[] status) {
            super();
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mAlarmList = alarmArray;
            mAlarmStatusList = status;
            Log.i("iPOLiS", "++++++ Status Array +++++ ");
        }

        /**
         * The row count comes from the status array, not from the name list. Both must be at least
         * as long as each other, or getView and getItemKey fail.
         */
        public int getCount() {
              return mAlarmStatusList.length;
        }



        public void setAlarmStatus(String[] statusArray) {
            mAlarmStatusList = statusArray;
        }

        /**
         * changed is set only when the position matches myClickedPosition. Nothing in this class
         * assigns myClickedPosition, so it stays 0.
         */
        public void setChange(int position) {
            if (myClickedPosition == position) {
                changed = true;
            }
        }

        public String getItem(int position) {
            return mAlarmStatusList[position];
        }

        /**
         * Each alarm entry must hold a ':' followed by an integer. For example, "Alarm:2" gives 2.
         * An entry without one throws ArrayIndexOutOfBoundsException, and a non-number throws
         * NumberFormatException.
         */
        public int getItemKey(int position) {
            String[] t = mAlarmList.get(position).split(":");
            return Integer.parseInt(t[1]);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            String t;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gotocamera_row, parent, false);
                holder = new ViewHolder();
                holder.currentSpeed = (ImageView) convertView.findViewById(R.id.gotocaramelist_img);
                holder.speedText = (TextView) convertView.findViewById(R.id.gotocaramelist_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Only the exact string "True" counts as on. Any other value, including "true", shows
            // the off icon.
            if(mAlarmStatusList[position].equals("True")) {
                holder.currentSpeed.setImageResource(R.drawable.live_alarmout_on);
            } else {
                holder.currentSpeed.setImageResource(R.drawable.live_alarmout_off);               
            }
            t = mAlarmList.get(position);
            holder.speedText.setText(t);

            return convertView;
        }
    }


    /**
     * Adapter for the preset list.
     */
    private static class PresetAdapter extends BaseAdapter {
        private LayoutInflater mInflater;    
        private SparseArray<String> mPresetList;

        private static class ViewHolder {
            private ImageView currentSpeed;
            private TextView speedText;
        }

        public PresetAdapter(Context c, SparseArray<String> presetArray) {
            super();
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPresetList = presetArray;
        }

        public int getCount() {
            return mPresetList.size();
        }

        /**
         * Positions are indexes into the SparseArray, so rows follow ascending key order.
         * getItemKey returns the preset number stored under that key.
         */
        public String getItem(int position) {
            return mPresetList.valueAt(position);
        }

        public int getItemKey(int position) {
            return mPresetList.keyAt(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gotocamera_row, parent, false);
                holder = new ViewHolder();
                holder.currentSpeed = (ImageView) convertView.findViewById(R.id.gotocaramelist_img);
                holder.speedText = (TextView) convertView.findViewById(R.id.gotocaramelist_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is always hidden, because preset rows have no on/off state.
            holder.currentSpeed.setVisibility(View.GONE);
            String t = mPresetList.valueAt(position);
            holder.speedText.setText(t);

            return convertView;
        }
    }

    /**
     * Adapter for the profile list; marks the selected profile.
     */
    class ProfileListAdapter extends BaseAdapter {
        private ProfileData[] mPorifleList;
        private LayoutInflater mInflater;
        private int layout;

        public void setCameraName(ProfileData[] aarSrc) {
            mPorifleList = aarSrc;
        }
 
        public ProfileListAdapter(Context context, int resource, ProfileData[] aarSrc ) {
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            mPorifleList = aarSrc;
            layout = resource;
        }

        /**
         * Setting the list to null makes getCount() return 0, so the list shows empty until
         * setCameraName supplies a new array.
         */
        public void clear() {
            mPorifleList = null;
            this.notifyDataSetChanged();
         }
        
        public int getCount() {
            if(mPorifleList == null)
                return 0;
            else
                return mPorifleList.length;
        }

        public ProfileData getItem(int position) {
            return mPorifleList[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            TextView text;
            
            if (convertView == null) {
                view = mInflater.inflate(layout, parent, false);
            } else {
                view = convertView;
            }
            
            ImageView img = (ImageView) view.findViewById(R.id.gotocaramelist_img);
            int aIndex = mPorifleList[position].getProfileNumber();
            Log.d("iPOLiS", "++++++++++++INDEX +++++++ : " + aIndex);
            // The check mark follows the profile number, not the list position. Only the row whose
            // number equals mMultiProfileIndex is marked.
            if(aIndex == mMultiProfileIndex)
                img.setVisibility(View.VISIBLE);
            else
                img.setVisibility(View.INVISIBLE);
                
            text = (TextView) view.findViewById(R.id.gotocaramelist_text);
            // Locale.US keeps the "name(resolution)" text the same whatever the device locale.
            text.setText(String.format(Locale.US, "%s(%s)", mPorifleList[position].getProfileName(), mPorifleList[position].getResolution()));
            return view;
        }
    }
    
    /**
     * Adapter for the camera list; marks the current camera,
     * or in the multi view the cameras of the current group.
     */
    class GotoCameraListRow extends BaseAdapter {
        private ArrayList<String> marCameraList;

        private LayoutInflater mInflater;
        private int layout;

        public void setCameraName(ArrayList<String> aarSrc) {
            marCameraList = aarSrc;
        }

        public GotoCameraListRow(Context context, int resource, ArrayList<String> aarSrc ) {
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            marCameraList = aarSrc;
            layout = resource;
        }

        public int getCount() {
            return marCameraList.size();
        }

        public String getItem(int position) {
            return marCameraList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            TextView text;
            
            if (convertView == null) {
                view = mInflater.inflate(layout, parent, false);
            } else {
                view = convertView;
            }
            
            int curCamIndex = mPlayerView.getCurCamIndex();
            ImageView img = (ImageView) view.findViewById(R.id.gotocaramelist_img);
            // In the stand-alone view only the current camera's row is marked.
            if( mPlayerView.getStandAlong() >= 0) {
                if(position == curCamIndex)
                    img.setVisibility(View.VISIBLE);
                else
                    img.setVisibility(View.INVISIBLE);
            } else {
                // In the multi view the cameras form groups of mStreamCount (4 here); a row is
                // marked when it falls in the same group as the current camera. For example, with
                // index 5, rows 4 to 7 are marked because 5 / 4 == 1. This needs mStreamCount to
                // be non-zero.
                if((position / mStreamCount) == (curCamIndex / mStreamCount))
                    img.setVisibility(View.VISIBLE);
                else
                    img.setVisibility(View.INVISIBLE);
            }
            
            text = (TextView) view.findViewById(R.id.gotocaramelist_text);
            text.setText(marCameraList.get(position));
            return view;
        }
    }
}
