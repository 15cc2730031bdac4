package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.NetworkReceiver;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.TimeDelta;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ProfileData;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

public class LiveMultiCameraPlayerActivity extends Activity implements DeviceController.OnQueryListener,
        View.OnClickListener, View.OnTouchListener, IGestureCallback, DeviceController.OnPTZListener,
        DeviceController.onRedirectLocationListener, DeviceController.OnResponseListener {

    // power down screen saver
    private PowerManager.WakeLock mWakeLock = null;
    // network
    private HttpConnectionConfig mHttpConfig = null;
    private DeviceController mController = null;
    private LiveMultiCameraView mPlayerView = null;
    private DeviceData mDevData = null;

    private int sPos = -1;
    private int miLastX = 0;
    private int miLastY = 0;

    private boolean mbShowControl = false;
    private boolean mbExit = false;
    private boolean mbBackgroundPress = false;
    private ProfileData mProfileData = null;
    private NWCameraInfo.CapabilityInfo mCapabilityInfo = null;

    private boolean mbPtzAuth = false;
    private boolean mbZoomAuth = false;
    private boolean mbPresetAuth = false;

    private boolean mbInitPreset = false;

    private Timer mLongPressTimer = null;

    private boolean setDigitalZoomFirst = false;
    private boolean DigitalZoomState = false;
    private boolean mbUseDigitalZoom = false;
    private DigitalZoomControl dZoomControl;

    private String mViewMode = "";

    private AlertDialog mFavoriteAddDialog = null;
    private AlertDialog mFavoriteUpdateDialog = null;

    private NetworkReceiver mNetworkReceiver;

    private TextView mBitRateControl_TextView;
    private TextView mBitrate_TextView;
    private TextView mCodec_TextView;
    private TextView mFramerate_TextView;
    private TextView mQuality_TextView;
    private TextView mResolution_TextView;
    private Button mCameraInfo_Button;
    private Button mDZoomOnOff_Button;
    private Button mFocusFar_Button;
    private Button mFocusNear_Button;
    private Button mPanLeft_Button;
    private Button mPanRight_Button;
    private Button mTiltDown_Button;
    private Button mTiltUp_Button;
    private Button mZoomIn_Button;
    private Button mZoomOut_Button;
    private RelativeLayout mPanTilt_RelativeLayout;

    private void setCameraInfo() {
        if (mProfileData == null || mCapabilityInfo == null)
            return;

        mCameraInfo_Button.setEnabled(true);

        String modelName = mCapabilityInfo.getModelName();
        String[] videoResolution = mCapabilityInfo.getVideoResolution();
        boolean canTrustResolutionIndex = mCapabilityInfo.canTrustResolutionIndex();
        int resolutionIndex = mProfileData.getResolutionIndex();

        // The bounds check runs before the remap, and 4 becomes 5, so the new index can reach
        // videoResolution.length and overflow the array.
        if (resolutionIndex >= videoResolution.length)
            return;

        // models whose reported resolution index has to be remapped
        String[] remapModels = { "SNB-5000", "SND-5080", "SND-5080F", "SNO-5080R", "SNP-5200", "SNP-5200H",
                "SNZ-5200" };

        if (!canTrustResolutionIndex && modelName != null) {
            for (String model : remapModels) {
                // The SNV-5 substring test is inside the loop, so any SNV-5 name matches on the
                // first pass no matter which model is checked.
                if (modelName.equals(model) || modelName.contains("SNV-5")) {
                    // Indices 0 and 1 stay as they are, 2 to 4 move up by one, and 5 wraps to 2.
                    // For example 3 becomes 4. Values above 5 stay unchanged.
                    if (resolutionIndex > 1) {
                        if (resolutionIndex == 5) {
                            resolutionIndex = 2;
                        } else if (resolutionIndex < 5) {
                            resolutionIndex++;
                        }
                    }
                    break;
                }
            }
        }

        int bitControl = mProfileData.getBitControl();
        int encodingType = mProfileData.getEncodingType();
        int frate = mProfileData.getFrate();
        int bitrate = mProfileData.getBitrate();
        int compression;
        if (mProfileData.getCompression() != null) {
            // parseInt throws NumberFormatException on a non-numeric compression string; only null
            // maps to -1.
            compression = Integer.parseInt(mProfileData.getCompression());
        } else {
            compression = -1;
        }

        String bitControlText;
        if (bitControl == 0) {
            bitControlText = "CBR";
        } else if (bitControl == 1) {
            bitControlText = "VBR";
        } else {
            bitControlText = "-";
        }

        String codecText;
        if (encodingType == 0) {
            codecText = "MJPEG";
        } else if (encodingType == 1) {
            codecText = "MPEG4";
        } else if (encodingType == 2) {
            codecText = "H.264";
        } else {
            // An unknown encoding also blanks the bit-control text here, though it was already set
            // from bitControl.
            bitControlText = "-";
            codecText = "-";
        }

        String resolutionText = resolutionIndex < 0 ? "-" : videoResolution[resolutionIndex];
        String framerateText = frate < 0 ? "-" : frate + " fps";
        String bitrateText = bitrate < 0 ? "-" : String.valueOf(bitrate);
        String qualityText;
        // Compression 1 and 20 show localized Best and Low labels; every other non-negative value
        // shows as the plain number.
        if (compression == -1) {
            qualityText = "-";
        } else if (compression == 1) {
            qualityText = getText(R.string.Best).toString();
        } else if (compression == 20) {
            qualityText = getText(R.string.Low).toString();
        } else {
            qualityText = String.valueOf(compression);
        }

        mBitRateControl_TextView.setText(bitControlText);
        mCodec_TextView.setText(codecText);
        mResolution_TextView.setText(resolutionText);
        mFramerate_TextView.setText(framerateText);
        mBitrate_TextView.setText(bitrateText);
        mQuality_TextView.setText(qualityText);
    }

    private void setCameraInfoWithIntegratedCGI() {
        if (mProfileData == null)
            return;

        mCameraInfo_Button.setEnabled(true);

        int bitControl = mProfileData.getBitControl();
        int encodingType = mProfileData.getEncodingType();
        int frate = mProfileData.getFrate();
        String resolution = mProfileData.getResolution();
        int bitrate = mProfileData.getBitrate();
        int compression;
        if (mProfileData.getCompression() != null) {
            compression = Integer.parseInt(mProfileData.getCompression());
        } else {
            compression = -1;
        }
        if (mProfileData.getViewMode() != null) {
            mProfileData.getViewMode();
        }

        String bitControlText;
        if (bitControl == 0) {
            bitControlText = "CBR";
        } else if (bitControl == 1) {
            bitControlText = "VBR";
        } else {
            bitControlText = "-";
        }

        String codecText;
        if (encodingType == 0) {
            codecText = "MJPEG";
        } else if (encodingType == 1) {
            // In this path encoding 1 is H.264 and 2 is MPEG4, the reverse of setCameraInfo, and 3
            // adds H.265.
            codecText = "H.264";
        } else if (encodingType == 2) {
            codecText = "MPEG4";
        } else if (encodingType == 3) {
            codecText = "H.265";
        } else {
            codecText = "-";
        }

        // Unlike setCameraInfo, a negative frame rate is shown as is and not as "-".
        String framerateText = frate + " fps";
        String bitrateText = bitrate < 0 ? "-" : String.valueOf(bitrate);
        String qualityText;
        if (compression == -1) {
            qualityText = "-";
        } else if (compression == 1) {
            qualityText = getText(R.string.Best).toString();
        } else if (compression == 20) {
            qualityText = getText(R.string.Low).toString();
        } else {
            qualityText = String.valueOf(compression);
        }

        mBitRateControl_TextView.setText(bitControlText);
        mCodec_TextView.setText(codecText);
        mResolution_TextView.setText(resolution);
        mFramerate_TextView.setText(framerateText);
        mBitrate_TextView.setText(bitrateText);
        mQuality_TextView.setText(qualityText);
    }

    private void updateVersion(String version) {
        if (version != null) {
            mDevData.mCGIVersion = version;
            DbManager.UpdateDeviceVersion(mDevData.mStrName, mDevData.mCGIVersion);
        }
    }

    private void updateModelName() {
        if (mCapabilityInfo == null)
            return;

        String modelName = mCapabilityInfo.getModelName();
        if (modelName != null) {
            mDevData.mStrModelName = modelName;
            DbManager.UpdateDeviceModelName(mDevData.mStrName, mDevData.mStrModelName);
        }

        // Model type 2 is the default; a model name containing "SPE" switches it to 3. The HTTP
        // config and the controller both get the same value.
        int modelType = 2;
        // mStrModelName has to be non-null here even if the capability info gave no model name.
        if (mDevData.mStrModelName.contains("SPE")) {
            modelType = 3;
        }
        mHttpConfig.setModelType(modelType);
        mController.setModelType(modelType);

        showMenu(mbShowControl);
    }

    private void updateModelNameWithIntegratedCGI() {
        if (mDeviceInfo == null)
            return;

        String model = mDeviceInfo.getModel();
        if (model != null) {
            mDevData.mStrModelName = model;
            DbManager.UpdateDeviceModelName(mDevData.mStrName, mDevData.mStrModelName);
        }

        showMenu(mbShowControl);
    }

    private void setPtzAuth() {
        // The admin account gets full pan/tilt/zoom rights only when no capability info exists;
        // otherwise the reported capabilities decide.
        if (mDevData.mStrID.equals("admin") && mCapabilityInfo == null) {
            mbPtzAuth = true;
            mbZoomAuth = true;
        } else if (mCapabilityInfo != null) {
            mbPtzAuth = mCapabilityInfo.isVideoPanTilt();
            mbZoomAuth = mCapabilityInfo.isVideoZoom();
        }

        // RS-485 capability grants both rights no matter what was reported before.
        if (mCapabilityInfo != null && mCapabilityInfo.isRS485()) {
            mbPtzAuth = true;
            mbZoomAuth = true;
        }

        // With no PTZ or zoom rights the pan-tilt panel is hidden and digital zoom is attached to
        // camera 0.
        if (!mbPtzAuth && !mbZoomAuth) {
            mbUseDigitalZoom = true;
            mPanTilt_RelativeLayout.setVisibility(View.GONE);
            mPlayerView.setDigitalZoomControl(0, dZoomControl);
            mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
            showControls(mbShowControl);
        }
    }

    private void setPtzAuthWithIntegratedCGI() {
        Log.d("iPOLiS", "++++++++++++Inside SetPTZAuth function +++++++ : ");

        boolean continuousPan = false;
        boolean continuousTilt = false;
        boolean continuousZoom = false;
        int maxPreset = 0;

        if (mAttributeInfo != null) {
            continuousPan = mAttributeInfo.isContinuousPan();
            continuousTilt = mAttributeInfo.isContinuousTilt();
            continuousZoom = mAttributeInfo.isContinuousZoom();
            maxPreset = mAttributeInfo.getMaxPreset();
            Log.d("iPOLiS", "++++++++++++Inside SetPTZAuth function 2  +++++++ : ");
            Log.d("iPOLiS", "++++++++++++Inside SetPTZAuth function PAN  +++++++ : " + continuousPan);
            Log.d("iPOLiS", "++++++++++++Inside SetPTZAuth function Tilt  +++++++ : " + continuousTilt);
            Log.d("iPOLiS", "++++++++++++Inside SetPTZAuth function Zoom  +++++++ : " + continuousZoom);
            Log.d("iPOLiS", "++++++++++++Inside SetPTZAuth function Preset  +++++++ : " + maxPreset);
        }

        mbPtzAuth = continuousPan | continuousTilt;
        mbZoomAuth = continuousZoom;
        mbPresetAuth = maxPreset > 0;

        // SNF models in view mode "0" also fall back to digital zoom, even if they report
        // continuous PTZ.
        if ((!mbPtzAuth && !continuousZoom)
                || (mDevData.mStrModelName.contains("SNF") && mViewMode.equals("0"))) {
            mbUseDigitalZoom = true;
            mPanTilt_RelativeLayout.setVisibility(View.GONE);

            int curCamIndex = mPlayerView.getCurCamIndex();
            mPlayerView.getChannelFromIndex(curCamIndex);
            mPlayerView.setDigitalZoomControl(curCamIndex, dZoomControl);

            // This reads the system resources configuration, not this activity's own.
            int orientation = Resources.getSystem().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape with controls shown, the zoom overlay moves down to 53 dp so it
                // sits below them; otherwise it uses 6 dp.
                if (mbShowControl) {
                    mPlayerView.setDigitalZoomLocation(curCamIndex, true, Tools.getPixel(this, 6),
                            Tools.getPixel(this, 53));
                } else {
                    mPlayerView.setDigitalZoomLocation(curCamIndex, true, Tools.getPixel(this, 6),
                            Tools.getPixel(this, 6));
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mPlayerView.setDigitalZoomLocation(curCamIndex, true, Tools.getPixel(this, 6),
                        Tools.getPixel(this, 6));
            }

            Log.d("iPOLiS", "++++++++++++Inside SetPTZAuth function 3+++++++ : " + dZoomControl.getZoomValue());
            showControls(mbShowControl);
        }
    }

    private boolean parsingResolution() {
        Log.d("iPOLiS", "[LiveSinglePlayerActivity] ##### Parsing resolution #####");

        boolean isMegaPixel = false;
        int index;
        // When one camera is shown alone its index is 0; otherwise the camera under the last touch
        // point is used.
        if (mPlayerView.getStandAlong() >= 0) {
            index = 0;
        } else {
            index = mPlayerView.getIndexFromLocation(miLastX, miLastY);
        }

        try {
            // The resolution text is expected as "WxH". "-" or any other form throws, and the
            // catch leaves isMegaPixel false.
            String[] size = mResolution_TextView.getText().toString().split("x");
            isMegaPixel = mPlayerView.isMegaPixel(index, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        } catch (Exception e) {
        }

        // A megapixel stream is marked and its channel closed.
        if (isMegaPixel) {
            mPlayerView.setMegaPixel(index);
            mPlayerView.close(index);
        }
        return isMegaPixel;
    }

    @Override
    public void onBackPressed() {
        Log.d("iPOLiS","[LiveSinglePlayerActivity] ##### onBackPressed #####" + mPlayerView.getStandAlong());

        // The cached camera info is cleared on every back press, even when it returns early.
        mCapabilityInfo = null;
        mUserInfo = null;
        mDeviceInfo = null;
        mAttributeInfo = null;
        mAlarmInfo = null;
        mPresetInfo = null;

    
        sPos = -1;

        // Once background shutdown has started, further back presses are ignored.
        if (mbBackgroundPress)
            return;

        // The first back press only hides the controls.
        if (mbShowControl) {
            mbShowControl = false;
            showControls(mbShowControl);
        } else {
            // When a single camera is enlarged out of several, back clears digital zoom on every
            // channel and returns to the multi view. In the other cases the activity exits.
            if ((mPlayerView.getStandAlong() >= 0) && (mPlayerView.getDvrCount() > 1)) {
                mbShowControl = false;

                for (int i = 0; i < mPlayerView.getDvrCount(); i++) {
                    dZoomControl.clear();
                    mPlayerView.setDigitalZoomLocation(i, false, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
                }

                mbUseDigitalZoom = false;
                setDigitalZoomFirst = false;
                DigitalZoomState = false;

                mPlayerView.stopTimer();

                mbInitPreset = false;
                singleToMulti();
            }else{
                mbExit = true;
                backgroundShutdownProgress();
            }

        }
    }

    private NWCameraInfo.DeviceInfo mDeviceInfo = null;
    private NWCameraInfo.AttributeInfo mAttributeInfo = null;
    private NWCameraInfo.AlarmInfo mAlarmInfo = null;
    private NWCameraInfo.PresetInfo mPresetInfo = null;
    private NWCameraInfo.UserInfo mUserInfo = null;

    private boolean mbAlarmAuth = false;
    private boolean isAlarmOut = false;
    private int mMaxAlarmOut = 0;

    ArrayList<String> alarmList = null;

    private void backgroundShutdownProgress() {
        // mbBackgroundPress blocks a second shutdown thread; onPause also checks it so it does not
        // shut down twice.
        if (mbBackgroundPress)
            return;

        mPlayerView.stopTimer();
        mbBackgroundPress = true;

        showDialog(1);
        // Shutdown runs off the UI thread. Dialogs are removed and finish is called back on the UI
        // thread.
        new Thread(new Runnable() {
            public void run() {
                shutdownProgress();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeDialog(0);
                        removeDialog(1);
                        removeDialog(3);
                        removeDialog(4);
                        removeDialog(5);
                        removeDialog(2);
                        removeDialog(6);
                        removeDialog(7);
                        finish();
                    }
                });
            }
        }).start();
    }

    private void shutdownProgress() {
        mbExit = true;

        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
            mLongPressTimer = null;
        }

        if (mDevData != null) {
            if (mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE")) {
                // SPE models send a stop for every PTZ, zoom or focus button still pressed, so the
                // camera does not keep moving after exit.
                if (mPanLeft_Button.isPressed() || mPanRight_Button.isPressed() || mTiltUp_Button.isPressed()
                        || mTiltDown_Button.isPressed()) {
                    mController.moveStop();
                }

                if (mZoomIn_Button.isPressed() || mZoomOut_Button.isPressed()) {
                    mController.zoomStop();
                }

                if (mFocusFar_Button.isPressed() || mFocusNear_Button.isPressed()) {
                    mController.focusStop();
                }
            } else {
                // Other models send only a zoom stop, and only with RS-485 capability.
                if (mCapabilityInfo != null)
                    if (mCapabilityInfo.isRS485()) {
                        if (mZoomIn_Button.isPressed() || mZoomOut_Button.isPressed())
                            mController.zoomStop();
                    }
            }
        }

        /* remove network change broadcast receiver */
        if (mNetworkReceiver != null) {
            // The receiver field is set to null after unregistering, so a second shutdownProgress
            // does not unregister it again.
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }

        if (mWakeLock != null) {
            // isHeld is checked because releasing a wake lock that is not held throws.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        mPlayerView.destory(true);

        Log.d("iPOLiS","[LiveSinglePlayerActivity] ShutdownProgress done");
    }

    private void setAlarmInfo() {
        int maxAlarm = 0;
        boolean isAlarm = false;

        if (mAttributeInfo != null) {
            isAlarm = mAttributeInfo.isAlarmOut();
            maxAlarm = mAttributeInfo.getMaxAlarm();
        }
        ArrayList<String> tmpAlarmList = new ArrayList<String>();
        mMaxAlarmOut = maxAlarm;
        Log.d("iPOLiS","++++++++++++Inside Alarm  +++++++ : "+ mMaxAlarmOut);

        // Labels are numbered from 1 and padded to two digits: with 3 outputs they are "Alarm
        // out:01" to "Alarm out:03". Locale.US keeps the digits ASCII.
        for (int i = 0; i < mMaxAlarmOut; i++){
            tmpAlarmList.add(String.format(Locale.US, "Alarm out:%02d", i+1));
        }

        alarmList = tmpAlarmList;

        // Alarm rights are only ever set to true here and are never cleared.
        if (isAlarm) {
            isAlarmOut = isAlarm;
            mbAlarmAuth = isAlarm;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mbExit = true;
        mViewMode = "";

        mbShowControl = false;
        showControls(mbShowControl);

        if (mFavoriteAddDialog != null)
            mFavoriteAddDialog.dismiss();

        if (mFavoriteUpdateDialog != null)
            mFavoriteUpdateDialog.dismiss();

        // If background shutdown already started, onPause leaves cleanup to that thread.
        if (!mbBackgroundPress) {
            shutdownProgress();

            removeDialog(0);
            removeDialog(1);
            removeDialog(3);
            removeDialog(4);
            removeDialog(5);
            removeDialog(2);
            removeDialog(6);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    // PTZ Queue
    private ArrayList<Integer> mPtzQueue;
    boolean mbPtzReturn;
    TimeDelta ptzTimeDelta;
    void addPtz(int status) {
        synchronized (mPtzQueue)
        {
            // on a long queue, a stop command drops two of the commands queued before it
            mPtzQueue.add(status);
            int size = mPtzQueue.size();
            // The drop applies only to stop codes 4, 12 and 22 and only once at least five entries
            // are queued; shorter queues run every command in order.
            if(size >= 5 &&
                    (status == 4
                            || status == 12
                            || status == 22)) {
                // Indices are taken after the add, so size-1 is the new stop command; removing
                // size-3 first keeps size-4 pointing at the same element. With queue
                // [a,b,c,d,stop] (size 5) this drops c then b, leaving [a,d,stop].
                mPtzQueue.remove(size-3);
                mPtzQueue.remove(size-4);
                // Returning here skips checkPtz, so a trimmed queue waits for the next addPtz or
                // an external checkPtz call before sending anything.
                return;
            }
        }
        checkPtz();
    }

    void checkPtz() {
        // mbPtzReturn acts as the in-flight flag: only one command goes to the controller at a
        // time, and it is cleared just before the send.
        if (!mbPtzReturn) return;

        if (mPtzQueue.size()>0) {
            // The head is read but not removed here; removePtz drops it, so the same command is
            // resent if checkPtz runs again before removal.
            int status = mPtzQueue.get(0);

            mbPtzReturn = false;
            // Codes not listed still clear mbPtzReturn and reset the timer, but nothing is sent.
            switch(status) {
                case 0:     mController.moveLeft(); break;
                case 1:     mController.moveRight(); break;
                case 2:     mController.moveUp(); break;
                case 3:     mController.moveDown(); break;
                case 10:    mController.zoomIn(); break;
                case 11:    mController.zoomOut(); break;
                case 21:    mController.focusFar(); break;
                case 20:    mController.focusNear(); break;
                case 4:
                    // limit stop command until 1 sec by pan/tilt.
                    if(ptzTimeDelta.getTimeDelta()<1.0F)
                    {
                        try {
                            // The sleep covers the rest of one second since the last command. If
                            // 0.3 s has passed it sleeps (int)(1000 - 300) = 700 ms. It blocks the
                            // calling thread.
                            Thread.sleep((int)(1000.0F-ptzTimeDelta.getTimeDelta()*1000.0F));

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mController.moveStop(); break;
                case 12:
                    // limit stop command until 0.5 sec by zoom.
                    if(ptzTimeDelta.getTimeDelta()<0.5F)
                    {
                        try {
                            // If 0.2 s has passed since the last command it sleeps (int)(500 -
                            // 200) = 300 ms before the zoom stop.
                            Thread.sleep((int)(500.0F-ptzTimeDelta.getTimeDelta()*1000.0F));

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mController.zoomStop(); break;
                case 22:
                    if(ptzTimeDelta.getTimeDelta()<0.5F)
                    {
                        try {
                            Thread.sleep((int)(500.0F-ptzTimeDelta.getTimeDelta()*1000.0F));

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mController.focusStop(); break;
            }

            // The timer restarts after every command sent, so each stop delay counts from the
            // command just before it.
            ptzTimeDelta.reset();
        }
    }

    /**
     * It takes the queue lock; checkPtz reads the queue without it.
     */
    void removePtz() {
        synchronized(mPtzQueue) {
            if(mPtzQueue.size()>0) {
                mPtzQueue.remove(0);
            }
        }
    }
}
