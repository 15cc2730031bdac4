package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;
import java.util.Timer;
import java.util.TimerTask;

public class LiveMultiPlayerActivity extends Activity implements DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, IGestureCallback, DeviceController.onRedirectLocationListener {

    private LiveMultiPlayerView mPlayerView;

    private int miLastX = 0;
    private int miLastY = 0;

    private Button mDZoomOnOff_Button;

    private DeviceController mController = null;
    private Timer mLongPressTimer = null;
    private DeviceData mDevData;

    private boolean mbLiveAuth = true;
    private boolean mbPtzAuth = false;
    private boolean mbFlip = false;

    private int mModelAgainHandle = -1;
    private int mNVRNewDeviceinfoHandle = -1;
    private int mNVRNeDeviceinfoHandle = -1;

    private boolean mbShowControl = false;

    private boolean setDigitalZoomFirst = false;
    private boolean DigitalZoomState = false;
    private boolean mbUseDigitalZoom = false;

    private boolean mMultiProfileSupport = false;
    private boolean mNVRMultiProfileSupport = false;
    private int mMultiProfileIndex = 0;
    private int mNVRMultiIndex = -1;

    private boolean isOnboardviewMode = false;
    private int[] viewRect = new int[4];
    private int focusDrawIndex = 0;

    private int focusModeByFlip = 0;
    /**
     * Maps a touched quad cell (1..4) to the cell number sent to the device; row 0 keeps the
     * order, row 1 reverses it, e.g. cell 1 becomes 4 when focusModeByFlip is 1.
     */
    private int[][] focusSelectIndex = {
            {1, 2, 3, 4},
            {4, 3, 2, 1}
    };

    private RelativeLayout mPanTilt_RelativeLayout;
    private DigitalZoomControl dZoomControl;

    @Override
    public void onDown(int id) {
        int iCurCamIdx = mPlayerView.getCurCamIndex();
        final int iChannel = mPlayerView.getChannelFromIndex(iCurCamIdx);

        // With neither digital zoom flag set, buttons drive the camera's optical PTZ; otherwise
        // only zoom and the digital-zoom toggle act, and they work on the image through
        // dZoomControl.
        if(DigitalZoomState== false && mbUseDigitalZoom == false) {
            switch (id) {
                case R.id.DigitalZoom_button: {
                    int iZoomSelectIdx = mPlayerView.getCurCamIndex();
                    if (DigitalZoomState == true) {
                        DigitalZoomState = false;
                        mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
                        mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
                        mPlayerView.setDigitalZoomVisible(iZoomSelectIdx, false);
                    } else {
                        DigitalZoomState = true;
                        mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
                        mPanTilt_RelativeLayout.setVisibility(View.GONE);
                        // The digital zoom control is attached to the view once per standalone
                        // session; onLongPress resets setDigitalZoomFirst when a new camera is
                        // opened.
                        if (setDigitalZoomFirst == false) {
                            mPlayerView.setDigitalZoomControl(iZoomSelectIdx, dZoomControl);
                            setDigitalZoomFirst = true;
                        }
                        mPlayerView.setDigitalZoomVisible(iZoomSelectIdx, true);
                    }
                }
                break;

                case R.id.ZoomIn_Button:
                    startZoomIn(iChannel);
                    break;

                case R.id.ZoomOut_Button:
                    startZoomOut(iChannel);
                    break;

                case R.id.PanLeft_Button:
                    startMoveLeft(iChannel);
                    break;

                case R.id.PanRight_Button:
                    startMoveRight(iChannel);
                    break;

                case R.id.TiltUp_Button:
                    startMoveUp(iChannel);
                    break;

                case R.id.TiltDown_Button:
                    startMoveDown(iChannel);
                    break;

                case R.id.FocusNear_Button:
                    startFocusNear(iChannel);
                    break;

                case R.id.FocusFar_Button:
                    startFocusFar(iChannel);
                    break;

                default:

                    break;
            }
        }
        else {
            switch (id) {
                case R.id.ZoomIn_Button:
                    dZoomControl.zoomIn();
                    break;

                case R.id.ZoomOut_Button:
                    dZoomControl.zoomOut();
                    break;

                case R.id.DigitalZoom_button: {
                    int iZoomSelectIdx = mPlayerView.getCurCamIndex();
                    if (DigitalZoomState == true) {
                        DigitalZoomState = false;
                        mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
                        mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
                        mPlayerView.setDigitalZoomVisible(iZoomSelectIdx, false);
                    } else {
                        DigitalZoomState = true;
                        mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
                        mPanTilt_RelativeLayout.setVisibility(View.GONE);
                        if (setDigitalZoomFirst == false) {
                            mPlayerView.setDigitalZoomControl(iZoomSelectIdx, dZoomControl);
                            setDigitalZoomFirst = true;
                        }
                        mPlayerView.setDigitalZoomVisible(iZoomSelectIdx, true);
                    }
                }
                break;
            }
        }

    }

    @Override
    public void onUp(int id) {
        Log.d("iPOLiS", "##### ON UP #####");

        // getStandAlong() is negative in the multi-camera grid; controls exist only for a single
        // camera, so releases there are ignored.
        if(mPlayerView.getStandAlong() >= 0) {
            if(mbShowControl == true) {
                switch(id)
                {
                    case R.id.ZoomIn_Button:
                        if(mLongPressTimer != null) {
                            mLongPressTimer.cancel();
                            mLongPressTimer = null;
                        }
                        break;

                    case R.id.ZoomOut_Button:
                        if(mLongPressTimer != null) {
                            mLongPressTimer.cancel();
                            mLongPressTimer = null;
                        }
                        break;

                    case R.id.PanLeft_Button:
                        if(mLongPressTimer != null) {
                            mLongPressTimer.cancel();
                            mLongPressTimer = null;
                        }
                        break;

                    case R.id.PanRight_Button:
                        if(mLongPressTimer != null) {
                            mLongPressTimer.cancel();
                            mLongPressTimer = null;
                        }
                        break;

                    case R.id.TiltUp_Button:
                        if(mLongPressTimer != null) {
                            mLongPressTimer.cancel();
                            mLongPressTimer = null;
                        }
                        break;

                    case R.id.TiltDown_Button:
                        if(mLongPressTimer != null) {
                            mLongPressTimer.cancel();
                            mLongPressTimer = null;
                        }
                        break;

                    // Both focus buttons share one release branch; the field is cleared even when
                    // no timer was running.
                    case R.id.FocusNear_Button:
                    case R.id.FocusFar_Button:
                        if(mLongPressTimer != null) {
                            mLongPressTimer.cancel();
                        }
                        mLongPressTimer = null;
                        break;

                    default:

                        break;
                }
            }
        }
    }

    @Override
    public void onTap(int id) {
        if(isOnboardviewMode == true) {
            return;
        }

        // -1000 is the id used for a touch on the video area rather than a control button; it
        // toggles the control overlay.
        if(id == -1000)
        {
            mbShowControl = mbShowControl == true ? false : true;
            showControls(mbShowControl);
        }
        else {
            // Button taps are ignored while the controls are hidden.
            if(mbShowControl == false) {
                return;
            }
            if(mPlayerView.getStandAlong() >= 0)
                onMyClick(id);
        }
    }

    /**
     * A double tap is handled exactly like a long press.
     */
    @Override
    public void onDoubleTab(int id) {
        onLongPress(id);
    }

    @Override
    public void onLongPress(int id) {
        final String[] mChannel;

        // In the grid, a long press on a video tile opens that camera alone; in single view it
        // returns to the grid or starts a repeating PTZ or digital-zoom command.
        if(mPlayerView.getStandAlong() < 0) {
            if(id == -1000) {
                int iIdx = mPlayerView.getIndexFromLocation(miLastX, miLastY);
                if(iIdx == -1)
                    return;

                // mStrCamera is a comma-separated list indexed by tile; an entry of "Camera00"
                // marks a tile with no usable camera, so nothing is opened.
                mChannel = mDevData.mStrCamera.split(",");

                if (mChannel[iIdx].equals("Camera00"))
                {
                    Log.i("iPOLiS", "[Live Multi Player] Channel no :  " + mChannel[iIdx]);
                    return;
                }
                else
                {
                    // A long press is ignored while the controls are shown so a held button is not
                    // taken as a view change.
                    if (mbShowControl == true) return;

                    if (mPlayerView.setStandAlong(miLastX, miLastY) == true) {
                        mPlayerView.stopTimer();
                        // DVR and NVR with CGI 2.0 or 2.1 need device information before
                        // streaming; the reply to the stored handle continues the open, while
                        // other models open at once. A DDNS host is passed by name with port 0,
                        // otherwise the configured HTTP port is used.
                        if (mDevData.mStrModel.contains("DVR")) {
                            mPlayerView.setTransportType(2);
                            mPlayerView.setSecurityMode(false);

                            if(true == Tools.isDDNS(this, mDevData.getHost()))
                                mModelAgainHandle = mController.requestnewSystemInfo(0, mDevData.getHost());
                            else{
                                mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
                                mModelAgainHandle = mController.requestnewSystemInfo(mDevData.miHTTPPort, null);
                            }
                        } else if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
                            mPlayerView.setTransportType(2);
                            mPlayerView.setSecurityMode(false);
                            mPlayerView.setNVRMultiProfile(false);
                            if(true == Tools.isDDNS(this, mDevData.getHost()))
                                mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(0, mDevData.getHost());
                            else
                            {
                                mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
                                mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(mDevData.miHTTPPort, null);
                            }
                        }
                        else
                            mPlayerView.open();

                        // Digital zoom state is reset for each newly opened camera so no zoom from
                        // a prior camera carries over.
                        setDigitalZoomFirst = false;

                        DigitalZoomState = false;

                        dZoomControl.clear();

                        showDigitalZoom();

                        reLocationFps();
                    }
                }
            }
        }
        else {
            if(id == -1000) {
                int iIdx = mPlayerView.getIndexFromLocation(miLastX, miLastY);
                if(iIdx == -1)
                    return;

                // Returning to the grid is blocked while controls are shown, matching the
                // grid-to-single rule.
                if(mbShowControl == true)
                    return;

                mPlayerView.stopTimer();
                singleToMulti();
            }


            // PTZ needs mbPtzAuth; digital zoom does not, as it only changes the displayed image.
            if(DigitalZoomState == false && mbUseDigitalZoom == false) {
                if(mbPtzAuth == false)
                    return;
                int iCurCamIdx = mPlayerView.getCurCamIndex();
                final int iChannel = mPlayerView.getChannelFromIndex(iCurCamIdx);

                switch (id) {
                    case R.id.ZoomIn_Button:
                        startZoomIn(iChannel);
                        break;

                    case R.id.ZoomOut_Button:
                        startZoomOut(iChannel);
                        break;

                    case R.id.PanLeft_Button:
                        startMoveLeft(iChannel);
                        break;

                    case R.id.PanRight_Button:
                        startMoveRight(iChannel);
                        break;

                    case R.id.TiltUp_Button:
                        startMoveUp(iChannel);
                        break;

                    case R.id.TiltDown_Button:
                        startMoveDown(iChannel);
                        break;

                    case R.id.FocusNear_Button:
                        startFocusNear(iChannel);
                        break;

                    case R.id.FocusFar_Button:
                        startFocusFar(iChannel);
                        break;

                    default:
                        break;
                }
            }
            else{
                switch (id){
                    case R.id.ZoomIn_Button:
                        startDigitalZoomIn();
                        break;

                    case R.id.ZoomOut_Button:
                        startDigitalZoomOut();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Restores every single-view setting (flip, overlay, onboard-view cell, profile) to its
     * default before reconnecting the grid, so the next standalone camera starts clean.
     */
    private void singleToMulti() {
        mbLiveAuth = true;
        mbFlip = false;
        mPlayerView.onFlip(false);

        mbShowControl = false;

        isOnboardviewMode = false;
        viewRect = new int[4];
        focusDrawIndex = 0;

        focusModeByFlip = 0;

        showControls(false);

        // Profile index returns to 0 so the grid opens with the first stream profile.
        if(mMultiProfileSupport == true) {
            mMultiProfileIndex = 0;
            mPlayerView.setRtspProfileNumber(0);
        }

        mPlayerView.setStandalong(-1);
        mPlayerView.setNewConnecting();
        if (mDevData.mStrModel.contains("DVR")) {
            mPlayerView.setTransportType(2);
            mPlayerView.setSecurityMode(false);
            if(true == Tools.isDDNS(this, mDevData.getHost()))
                mModelAgainHandle = mController.requestnewSystemInfo(0, mDevData.getHost());
            else
            {
                mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
                mModelAgainHandle = mController.requestnewSystemInfo(mDevData.miHTTPPort, null);
            }
        } else if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
            mPlayerView.setTransportType(2);
            mPlayerView.setSecurityMode(false);
            // NVR multi-profile state is cleared and the profile number set to -1 until the new
            // device information reply arrives.
            mMultiProfileIndex = 0;

            mNVRMultiIndex = -1;
            mNVRMultiProfileSupport = false;
            mPlayerView.setRtspProfileNumber(-1);
            mPlayerView.setNVRMultiProfile(false);
            if(true == Tools.isDDNS(this, mDevData.getHost()))
                mNVRNeDeviceinfoHandle = mController.requestNewNVRDeviceInfo(0, mDevData.getHost());
            else
            {
                mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
                mNVRNeDeviceinfoHandle = mController.requestNewNVRDeviceInfo(mDevData.miHTTPPort, null);
            }
        }
        else {
            mPlayerView.open();
        }

        showDigitalZoom();
        reLocationFps();
    }

    /**
     * Only acts in onboard-view mode; it picks the quad cell under the touch and positions the
     * pan/tilt panel for it.
     */
    private void setQuadViewChanged(MotionEvent motionEvent) {
        if(isOnboardviewMode == false){
            return;
        }

        int iCurCamIdx = mPlayerView.getCurCamIndex();

        viewRect =  mPlayerView.getOnboardviewRect(iCurCamIdx);

        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        int tmpindex = 0;
        // Splits the onboard-view rectangle (left, top, right, bottom) into four cells at its
        // midpoints: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right. With rect
        // 0,0,200,100, a touch at (150,70) gives cell 4. A touch outside the rectangle leaves
        // tmpindex at 0.
        if(x >= viewRect[0] && x < (viewRect[0] + (viewRect[2] - viewRect[0]) / 2)) {
            if (y >= viewRect[1] && y < (viewRect[1] + (viewRect[3] - viewRect[1]) / 2)) {
                tmpindex = 1;
            }
            else if (y < viewRect[3] && y >= (viewRect[1] + (viewRect[3] - viewRect[1]) / 2)) {
                tmpindex = 3;
            }
        }
        else if(x < viewRect[2] && x >= (viewRect[0] + (viewRect[2] - viewRect[0]) / 2)) {
            if (y >= viewRect[1] && y < (viewRect[1] + (viewRect[3] - viewRect[1]) / 2)) {
                tmpindex = 2;
            }
            else if (y < viewRect[3] && y >= (viewRect[1] + (viewRect[3] - viewRect[1]) / 2)) {
                tmpindex = 4;
            }
        }

        // Touching a new cell selects it and shows the controls; touching the already selected
        // cell, or outside the rectangle, clears the selection and hides them, so a second tap on
        // a cell acts as a toggle.
        if(tmpindex != 0 && focusDrawIndex != tmpindex) {
            focusDrawIndex = tmpindex;
            mbShowControl = true;
            Configuration config = getResources().getConfiguration();
            // In landscape the bottom-left cell would sit under controls aligned left, so the
            // pan/tilt panel moves to the bottom-right corner for cell 3 only.
            if(focusDrawIndex == 3 && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int margin = Tools.getPixel(this, 15);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(margin, margin, margin, margin);
                mPanTilt_RelativeLayout.setLayoutParams(params);
            }
            else {
                int margin = Tools.getPixel(this, 15);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(margin, margin, margin, margin);
                mPanTilt_RelativeLayout.setLayoutParams(params);
            }
            showControls(mbShowControl);
        }
        else{
            focusDrawIndex = 0;
            mbShowControl = false;
            showControls(false);
        }
    }

    private void startDigitalZoomIn() {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                dZoomControl.zoomIn();
            }
        };

        // Only one repeating command runs at a time; any earlier timer is cancelled before a new
        // one starts, and onUp cancels whichever is current.
        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
        }
        mLongPressTimer = new Timer();
        // Repeats from now every 500 ms until released; the task runs on the Timer thread, not the
        // UI thread.
        mLongPressTimer.schedule(tt, 0, 500);
    }

    private void startDigitalZoomOut() {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                dZoomControl.zoomOut();
            }
        };

        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
        }
        mLongPressTimer = new Timer();
        mLongPressTimer.schedule(tt, 0, 500);
    }

    private void startZoomIn(final int iChannel) {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                mController.setPTZChannel(iChannel);
                if (isOnboardviewMode == false) {
                    mController.zoomInAndStop();
                }
                else {
                    // In onboard-view mode the quad cell comes from
                    // focusSelectIndex[focusModeByFlip][focusDrawIndex-1]; focusDrawIndex must be
                    // 1..4 here, since 0 would index -1 and throw inside the timer thread.
                    mController.NVRmoveQuadViewPTZAndStop(1004, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
                }
            }
        };

        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
        }
        mLongPressTimer = new Timer();
        // PTZ commands repeat every 750 ms while the button is held, each as a move-and-stop step.
        mLongPressTimer.schedule(tt, 0, 750);
    }

    private void startZoomOut(final int iChannel) {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                mController.setPTZChannel(iChannel);
                if (isOnboardviewMode == false){
                    mController.zoomOutAndStop();
                }
                else {
                    mController.NVRmoveQuadViewPTZAndStop(1005, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
                }
            }
        };

        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
        }
        mLongPressTimer = new Timer();
        mLongPressTimer.schedule(tt, 0, 750);
    }

    private void startMoveLeft(final int iChannel) {
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                // When the image is flipped, left and right are swapped so the camera moves the
                // way the picture on screen appears to move.
                if(mbFlip == true) {
                    mController.setPTZChannel(iChannel);
                    if (isOnboardviewMode == false){
                        mController.moveRightAndStop();
                    }
                    else {
                        mController.NVRmoveQuadViewPTZAndStop(1003, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
                    }
                }
                else {
                    mController.setPTZChannel(iChannel);
                    if (isOnboardviewMode == false){
                        mController.moveLeftAndStop();
                    }
                    else {
                        mController.NVRmoveQuadViewPTZAndStop(1002, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
                    }
                }
            }
        };

        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
        }
        mLongPressTimer = new Timer();
        mLongPressTimer.schedule(tt, 0, 750);
    }

    private void startMoveRight(final int iChannel) {
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                // Mirror of startMoveLeft: a flipped image sends the opposite horizontal command.
                if(mbFlip == true) {
                    mController.setPTZChannel(iChannel);
                    if (isOnboardviewMode == false){
                        mController.moveLeftAndStop();
                    }
                    else {
                        mController.NVRmoveQuadViewPTZAndStop(1002, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
                    }
                }
                else {
                    mController.setPTZChannel(iChannel);
                    if (isOnboardviewMode == false){
                        mController.moveRightAndStop();
                    }
                    else {
                        mController.NVRmoveQuadViewPTZAndStop(1003, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
                    }
                }
            }
        };

        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
        }
        mLongPressTimer = new Timer();
        mLongPressTimer.schedule(tt, 0, 750);
    }

}
