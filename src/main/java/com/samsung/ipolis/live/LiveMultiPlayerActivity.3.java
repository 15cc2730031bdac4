package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import java.util.Locale;

public class LiveMultiPlayerActivity extends Activity implements DeviceController.OnQueryListener, View.OnClickListener,
        View.OnTouchListener, IGestureCallback, DeviceController.onRedirectLocationListener {
    // Layout
    private RelativeLayout mHeader_RelativeLayout;
    private LinearLayout mDivision_LinearLayout;
    private RelativeLayout mPanTilt_RelativeLayout;
    private RelativeLayout mFocus_RelativeLayout;
    private RelativeLayout mZoom_RelativeLayout;
    private Button mCameraInfo_Button;
    private Button mProfileList_Button;
    private RelativeLayout mCameraInfo_RelativeLayout;
    private RelativeLayout mProfileList_RelativeLayout;
    private RelativeLayout mPresetList_RelativeLayout;
    private RelativeLayout mGotoCamera_RelativeLayout;
    private LinearLayout mBottom_RelativeLayout;
    private TextView mChannel_TextView;
    private RelativeLayout mCapture_RelativeLayout;
    private RelativeLayout mInfo_RelativeLayout;
    private Button mPanLeft_Button;
    private Button mPanRight_Button;
    private Button mTiltUp_Button;
    private Button mTiltDown_Button;
    private Button mFocusNear_Button;
    private Button mFocusFar_Button;
    private Button mZoomIn_Button;
    private Button mZoomOut_Button;
    private Button mPreset_Button;
    private Button mDZoomOnOff_Button;
    private Button mFlip_Button;
    private Button mCapture_Button;
    private Button mFavorite_Button;
    private Button mGotoCamera_Button;

    private boolean mbLiveAuth = true;
    private boolean mbPtzAuth = false;

    // PTZ Enable
    private boolean mbPtzEnable = false;

    // UI Data
    private DvrInfo.SessionInfo mSessionInfo = null;
    private DvrInfo.ProfileInfo mProfileInfo = null;
    private DvrInfo.CameraInfo mCameraInfo = null;
    private boolean mbInitPreset = false;

    // Media
    private LiveMultiPlayerView mPlayerView;

    // Show control?
    private boolean mbShowControl = false;

    // Toast
    private Toast mToast;

    // Device Information
    private DeviceData mDevData;

    private boolean DigitalZoomState = false;

    // Digital zoom
    private DigitalZoomControl dZoomControl;

    // Use Digital Zoom?
    private boolean mbUseDigitalZoom = false;

    // Number of streams per page in the multi-channel view.
    private int mStreamCount = 4;

    // NVR data and view mode
    private boolean mMultiProfileSupport = false;
    private boolean mNVRMultiProfileSupport = false;
    private NvrInfo.AttributeInfo mNVRAttributeInfo = null;
    private NvrInfo.VideoSource mNVRChannelInfo = null;
    private boolean isOnboardviewMode = false;
    private int focusDrawIndex = 0;

    private void showControls(boolean bShow) {
        showIndicator(bShow);
        // Show or hide the menu.
        showMenu(bShow);
        // The focus selection highlight is drawn only in onboard view mode.
        if (isOnboardviewMode == true) {
            showSelectFocus(bShow);
        }

        // Show Name, Fps and Favorite.
        mPlayerView.showDisplayName(!bShow);
        mPlayerView.showDisplayFps(!bShow);
        mPlayerView.showDisplayFavorite(!bShow);
        mPlayerView.showTime(!bShow);
    }

    private void showIndicator(boolean bShow) {
        // This copies the header's current layout params. The margin change then replaces them
        // without editing the params object the view already holds.
        final RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(mHeader_RelativeLayout.getLayoutParams());

        if (bShow) {
            // Forcing non-fullscreen brings the status bar back. The margin is set in a posted
            // runnable so the status bar height is read after the window flag has taken effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    int statusBarHeight = TheApp.getStatusBarHeight();
                    margin.setMargins(0, statusBarHeight, 0, 0);
                    mHeader_RelativeLayout.setLayoutParams(margin);
                    mInfo_RelativeLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // A -100 top margin shifts the header up off screen while it is hidden.
            margin.setMargins(0, -100, 0, 0);
            mHeader_RelativeLayout.setLayoutParams(margin);
            mInfo_RelativeLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showPresetInfo(boolean bShow) {
        Log.d("iPOLiS", "===========[DeviceDataActivity] Preset List :==========  " + mPresetList_RelativeLayout.isShown());

        // This toggles the list: it is shown only when requested and currently GONE. Any other
        // call hides it, including a second show request.
        if (bShow && mPresetList_RelativeLayout.getVisibility() == View.GONE) {
            mPresetList_RelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mPresetList_RelativeLayout.setVisibility(View.GONE);
        }
    }

    private void showMenu(boolean bShow) {
        if (bShow) {
            // Header
            mHeader_RelativeLayout.setVisibility(View.VISIBLE);

            // Bottom
            mBottom_RelativeLayout.setVisibility(View.VISIBLE);

            showDivisionButton();

            // A non-negative stand-alone index means a single camera is shown full view. A
            // negative value means the multi-channel grid.
            if (mPlayerView.getStandAlong() >= 0) {
                // Live ONLY

                // CameraInfo, Profile List
                mCameraInfo_Button.setVisibility(View.VISIBLE);

                if (mMultiProfileSupport || mNVRMultiProfileSupport) {
                    // Multi Profile Support
                    mProfileList_Button.setVisibility(View.VISIBLE);
                } else if (null != mNVRAttributeInfo) {
                    int currentStandAlone = mPlayerView.getCurCamIndex();
                    int realChannel = mPlayerView.getChannelFromIndex(currentStandAlone);
                    boolean[] multiProfileStatus = mNVRAttributeInfo.getmultiProfiles();
                    if (null != multiProfileStatus && multiProfileStatus.length != 0) {
                        // realChannel indexes the NVR's per-channel multi-profile array directly.
                        // The only guard is that the array is not empty.
                        boolean currentChannelProfileStatus = multiProfileStatus[realChannel];
                        if (currentChannelProfileStatus) {
                            mProfileList_Button.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Capture
                mCapture_RelativeLayout.setVisibility(View.VISIBLE);

                // Channel
                mChannel_TextView.setText("");

                // PTZ Controls
                showPtzControls(true);
            } else {
                // Multi-channel ONLY

                // Channel
                int pageNumber = (mPlayerView.getStartIndex() + 1) / mStreamCount + 1;
                // Ceiling division of the channel count by page size. Example: 9 channels at 4 per
                // page gives (8 / 4) + 1 = 3 pages, and 8 channels gives 2.
                int pageCount = (mPlayerView.getDvrCount() - 1) / mStreamCount + 1;
                mChannel_TextView.setText(String.format(Locale.US, "%d/%d", pageNumber, pageCount));

                // PTZ Controls
                showPtzControls(false);
            }
        } else {
            // Header
            mHeader_RelativeLayout.setVisibility(View.INVISIBLE);

            // PanTilt
            mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);

            // CameraInfo
            mCameraInfo_RelativeLayout.setVisibility(View.GONE);

            // Goto Camera
            mGotoCamera_RelativeLayout.setVisibility(View.GONE);

            // Profile List
            mProfileList_RelativeLayout.setVisibility(View.GONE);

            // Preset List
            mPresetList_RelativeLayout.setVisibility(View.GONE);

            // Preset
            mPreset_Button.setVisibility(View.INVISIBLE);

            // Bottom
            mBottom_RelativeLayout.setVisibility(View.INVISIBLE);

            // CameraInfo
            mCameraInfo_Button.setVisibility(View.GONE);

            // Profile List
            mProfileList_Button.setVisibility(View.GONE);
            // With NVR multi-profile support, the profile list button stays visible even while the
            // rest of the menu is hidden.
            if (mNVRMultiProfileSupport) {
                // Multi Profile Support
                mProfileList_Button.setVisibility(View.VISIBLE);

            }

            // Capture
            mCapture_RelativeLayout.setVisibility(View.INVISIBLE);
        }

        // Digital Zoom
        showDigitalZoom();
        // The FPS position depends on mbShowControl and orientation, so it is recalculated every
        // time the menu changes.
        reLocationFps();
    }

    private void reLocationFps() {
        if (mPlayerView.getStandAlong() >= 0) {
            int currentStandAlong = mPlayerView.getCurCamIndex();
            int currentOrientation = Resources.getSystem().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mbShowControl) {
                    // In landscape with controls shown, the FPS label is offset by 45dp. In
                    // portrait, and in multi-channel view, it is reset to 0.
                    mPlayerView.setFpsLocation(currentStandAlong, Tools.getPixel(this, 45));
                } else {
                    mPlayerView.setFpsLocation(currentStandAlong, 0);
                }

            } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mPlayerView.setFpsLocation(currentStandAlong, 0);
            }
        } else {
            for (int clearTag = 0; clearTag < mPlayerView.getDvrCount(); clearTag++) {
                mPlayerView.setFpsLocation(clearTag, 0);
            }
        }
    }

    private void showDigitalZoom() {
        if (mPlayerView.getStandAlong() >= 0) {
            int ndx = mPlayerView.getCurCamIndex();
            int ch = mPlayerView.getChannelFromIndex(ndx);

            if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
                // On NVRs with CGI 2.0 or 2.1, digital zoom is used instead of pan and tilt in two
                // cases. One is when the user has no PTZ auth. The other is when the channel
                // supports quad view and the onboard view mode is off.
                if ((ch < mPlayerView.getDvrCount() && mbPtzAuth == false)
                        || (mNVRAttributeInfo.isSupportQuadView() != null && mNVRAttributeInfo.isSupportQuadView().length > 0 && mNVRAttributeInfo.isSupportQuadView()[ch] && !isOnboardviewMode)) {
                    mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
                    mPlayerView.setDigitalZoomControl(ndx, dZoomControl);

                    int currentOrientation = Resources.getSystem().getConfiguration().orientation;
                    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (mbShowControl) {
                            // In landscape with controls shown, the zoom overlay is pushed down
                            // 53dp, presumably to clear the header; otherwise it sits at 6dp.
                            // Portrait always uses 6dp.
                            mPlayerView.setDigitalZoomLocation(ndx, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
                        } else {
                            mPlayerView.setDigitalZoomLocation(ndx, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
                        }
                    } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        mPlayerView.setDigitalZoomLocation(ndx, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
                    }

                    mbUseDigitalZoom = true;
                } else {
                    // While the digital zoom toggle is on, the existing zoom state is left alone.
                    // Only when it is off is every channel's digital zoom cleared and hidden.
                    if (DigitalZoomState == false) {
                        for (int cls = 0; cls < mPlayerView.getDvrCount(); cls++) {
                            dZoomControl.clear();
                            mPlayerView.setDigitalZoomLocation(cls, false, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
                        }

                        mbUseDigitalZoom = false;
                    }
                }
            } else {
                if (null != mProfileInfo) {
                    boolean[] ptzAvail = mProfileInfo.getAvailablePtz();

                    // On other devices, digital zoom replaces pan and tilt when the channel has no
                    // PTZ or the user has no PTZ auth. Channels past the profile's PTZ array fall
                    // through to the clear branch.
                    if (ch < ptzAvail.length && (ptzAvail[ch] == false || mbPtzAuth == false)) {
                        mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
                        mPlayerView.setDigitalZoomControl(ndx, dZoomControl);

                        int currentOrientation = Resources.getSystem().getConfiguration().orientation;
                        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mbShowControl) {
                                mPlayerView.setDigitalZoomLocation(ndx, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
                            } else {
                                mPlayerView.setDigitalZoomLocation(ndx, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
                            }
                        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            mPlayerView.setDigitalZoomLocation(ndx, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
                        }
                        mbUseDigitalZoom = true;
                    } else {
                        if (DigitalZoomState == false) {
                            for (int cls = 0; cls < mPlayerView.getDvrCount(); cls++) {
                                dZoomControl.clear();
                                mPlayerView.setDigitalZoomLocation(cls, false, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
                            }

                            mbUseDigitalZoom = false;
                        }
                    }
                }
            }
        } else {
            if (DigitalZoomState == false) {
                for (int cls = 0; cls < mPlayerView.getDvrCount(); cls++) {
                    dZoomControl.clear();
                    mPlayerView.setDigitalZoomLocation(cls, false, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
                }

                mbUseDigitalZoom = false;
            }
        }
    }

    private void showDivisionButton() {
        if (mPlayerView.getStandAlong() >= 0) {
            // 1x1
            mDivision_LinearLayout.setVisibility(View.GONE);
        } else {
            // 2x2, 2x3, 3x3, ...
            mDivision_LinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPtzControls(boolean bShow) {
        int ndx = mPlayerView.getCurCamIndex();
        int ch = mPlayerView.getChannelFromIndex(ndx);

        // getChannelFromIndex returns -1 when no channel is mapped to the current index. The
        // method then returns with all controls left as they were.
        if (ch == -1) {
            return;
        }

        int nState = 0;

        // Switches ch to 1-based, so every array read below uses ch - 1. Example: channel 0 reads
        // element 0 and must satisfy ch <= length, that is 1 <= length.
        ch++;

        if (mCameraInfo != null && ch <= mCameraInfo.getVideoState().length) {
            nState = mCameraInfo.getVideoState()[ch - 1];
        }

        // Bit 0x0100 of the session auth lets an admin see covert channels. Video states 2, 3 and
        // 4 are then treated like state 1 (on), so PTZ can still be enabled.
        if ((nState == 2 || nState == 3 || nState == 4) && (mSessionInfo.getAuth() & 0x0100) != 0) {
            // Covert1 or Covert2
            // Admin Group
            nState = 1;
        }

        boolean ptzSupport = false;
        if (mProfileInfo != null && ch <= mProfileInfo.getAvailablePtz().length) {
            ptzSupport = mProfileInfo.getAvailablePtz()[ch - 1];
        }

        boolean bPLAY = mPlayerView.isPlay(ch - 1);

        Log.i("iPOLiS", "<<<<< bPLAY >>>>>" + bPLAY);

        if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
            if (null != mNVRChannelInfo && ch <= mNVRChannelInfo.getVideoState().length) {
                String NVRVideoState = mNVRChannelInfo.getVideoState()[ch - 1];
                // On NVRs with CGI 2.0 or 2.1 the string video state replaces the numeric one read
                // above. Any unlisted string counts as on (1), and "Deactive" gives -1, which
                // never enables PTZ.
                nState = -1;
                if (NVRVideoState.equals("Deactive")) {
                    nState = -1;
                } else if (NVRVideoState.equals("On")) {
                    nState = 1;
                } else if (NVRVideoState.equals("Off")) {
                    nState = 0;
                } else if (NVRVideoState.equals("Covert1")) {
                    nState = 2;
                } else if (NVRVideoState.equals("Covert2")) {
                    nState = 3;
                } else {
                    nState = 1;
                }
            } else {
                // When there is no NVR channel info, or the channel is past its array, the channel
                // is assumed to be on.
                nState = 1;
            }

            if (mbPtzAuth == true && nState == 1 && bPLAY == true) {
                mbPtzEnable = true;
            } else {
                mbPtzEnable = false;
            }

            Log.d("iPOLiS", "++++++++++++NVR PTZ information +++++++ : " + mbPtzEnable);

            // From here on ptzSupport means "channel video is on" rather than the profile's PTZ
            // flag. It only gates the profile list button below.
            ptzSupport = (nState == 1);
        } else {
            if (ptzSupport == true && mbPtzAuth == true && nState == 1 && bPLAY == true) {
                mbPtzEnable = true;
            } else {
                mbPtzEnable = false;
            }

            ptzSupport = (nState == 1) ? true : false;
        }

        boolean isShown = mCameraInfo_RelativeLayout.isShown();
        boolean isShownGoto = mGotoCamera_RelativeLayout.isShown();
        boolean isShownProfileList = mProfileList_RelativeLayout.isShown();

        // Multi-channel view hides the PTZ groups but still updates the goto and favorite buttons.
        // Every control is disabled while the camera info, goto or profile list panel is showing.
        if (!bShow) {
            // PanTilt
            mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);

            // Zoom
            mZoom_RelativeLayout.setVisibility(View.INVISIBLE);
            // Focus
            mFocus_RelativeLayout.setVisibility(View.INVISIBLE);

            // Preset
            mPreset_Button.setVisibility(View.INVISIBLE);

            // digitalZoomLayout
            mDZoomOnOff_Button.setVisibility(View.INVISIBLE);

            // Goto Camera
            mGotoCamera_Button.setEnabled(!isShown && !isShownProfileList);

            // Favorite
            mFavorite_Button.setEnabled(bPLAY && !isShown && !isShownGoto && !isShownProfileList);
        } else {
            // Focus
            mFocusNear_Button.setEnabled(mbPtzEnable && !isShown && !isShownGoto && !isShownProfileList);
            mFocusFar_Button.setEnabled(mbPtzEnable && !isShown && !isShownGoto && !isShownProfileList);

            if (mbUseDigitalZoom == true) {
                mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
                // Digital zoom reuses mbPtzEnable, so focus was enabled with the earlier value.
                // Pan, tilt and zoom below see true and stay enabled whatever the auth or play
                // state.
                mbPtzEnable = true;

                // Preset
                mPreset_Button.setVisibility(View.INVISIBLE);
                mDZoomOnOff_Button.setVisibility(View.INVISIBLE);

            } else {
                if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
                    mPreset_Button.setVisibility(View.VISIBLE);
                } else {
                    mPreset_Button.setVisibility(View.INVISIBLE);
                }
                if (DigitalZoomState) {
                    mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
                } else {
                    mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
                }
                if (isOnboardviewMode) {
                    mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
                } else {
                    mDZoomOnOff_Button.setVisibility(View.VISIBLE);
                }
            }

            mFlip_Button.setEnabled(bPLAY && !isShown && !isShownGoto && !isShownProfileList);

            // Capture
            mCapture_Button.setEnabled(bPLAY && !isShown && !isShownGoto && !isShownProfileList);

            // Zoom
            mZoom_RelativeLayout.setVisibility(View.VISIBLE);
            // Focus
            mFocus_RelativeLayout.setVisibility(View.VISIBLE);

            // PanTilt
            mPanLeft_Button.setEnabled(mbPtzEnable && !isShown && !isShownGoto && !isShownProfileList);
            mPanRight_Button.setEnabled(mbPtzEnable && !isShown && !isShownGoto && !isShownProfileList);
            mTiltUp_Button.setEnabled(mbPtzEnable && !isShown && !isShownGoto && !isShownProfileList);
            mTiltDown_Button.setEnabled(mbPtzEnable && !isShown && !isShownGoto && !isShownProfileList);
            // Zoom
            mZoomIn_Button.setEnabled(mbPtzEnable && !isShown && !isShownGoto && !isShownProfileList);
            mZoomOut_Button.setEnabled(mbPtzEnable && !isShown && !isShownGoto && !isShownProfileList);
            // Digitalzoom Button
            mDZoomOnOff_Button.setEnabled((mbUseDigitalZoom == false) && !isShown && !isShownGoto && !isShownProfileList);

            // Favorite
            mFavorite_Button.setEnabled(!isShown && !isShownGoto && !isShownProfileList);

            // Goto Camera
            mGotoCamera_Button.setEnabled(!isShown && !isShownProfileList);

            // Profile List
            if (mNVRMultiProfileSupport) {
                // Multi Profile Support
                Log.d("iPOLiS", "++++++++++++NVRMultiProfileSupport information +++++++ : " + mNVRMultiProfileSupport);
                // With NVR multi-profile support, the profile list is allowed even when the stream
                // is not playing.
                mProfileList_Button.setEnabled(mbLiveAuth && ptzSupport && !isShown && !isShownGoto);
            } else {
                mProfileList_Button.setEnabled(mbLiveAuth && ptzSupport && bPLAY && !isShown && !isShownGoto);
            }

            // Preset
            mPreset_Button.setEnabled(mbInitPreset && bPLAY && !isShown && !isShownGoto);

            // Favorite
            mFavorite_Button.setEnabled(bPLAY && !isShown && !isShownGoto && !isShownProfileList);

            // CameraInfo
            mCameraInfo_Button.setEnabled(bPLAY && !isShownGoto && !isShownProfileList);
        }

        // When the stream is stopped, dimmed images replace the selectors whatever the enabled
        // state. Otherwise the digital zoom icon follows DigitalZoomState.
        if (!bPLAY) {
            mPanLeft_Button.setBackgroundResource(R.drawable.pan_left_dim);
            mPanRight_Button.setBackgroundResource(R.drawable.pan_right_dim);
            mTiltUp_Button.setBackgroundResource(R.drawable.tilt_up_dim);
            mTiltDown_Button.setBackgroundResource(R.drawable.tilt_down_dim);

            mFocusNear_Button.setBackgroundResource(R.drawable.live_focusin_dim);
            mFocusFar_Button.setBackgroundResource(R.drawable.live_focusout_dim);

            mZoomIn_Button.setBackgroundResource(R.drawable.live_zoomin_dim);
            mZoomOut_Button.setBackgroundResource(R.drawable.live_zoomout_dim);

            mDZoomOnOff_Button.setBackgroundResource(R.drawable.live_dptz_dim);
        } else {
            mPanLeft_Button.setBackgroundResource(R.drawable.pan_left_selector);
            mPanRight_Button.setBackgroundResource(R.drawable.pan_right_selector);
            mTiltUp_Button.setBackgroundResource(R.drawable.tilt_up_selector);
            mTiltDown_Button.setBackgroundResource(R.drawable.tilt_down_selector);

            mFocusNear_Button.setBackgroundResource(R.drawable.focus_near_selector);
            mFocusFar_Button.setBackgroundResource(R.drawable.focus_far_selector);

            mZoomIn_Button.setBackgroundResource(R.drawable.zoom_in_selector);
            mZoomOut_Button.setBackgroundResource(R.drawable.zoom_out_selector);

            if (DigitalZoomState) {
                mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
            } else {
                mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
            }
        }

        Log.i("iPOLiS", "<<<<< PTZ >>>>>" + mbPtzEnable);
    }

    private void showToast(int resId) {
        // A single Toast is reused, so a new message replaces the current one instead of queueing
        // behind it.
        if (mToast == null) {
            mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }

        mToast.show();
    }

    private void showSelectFocus(boolean isShowSelectFocus) {
        int ndx = mPlayerView.getCurCamIndex();
        mPlayerView.setSelectFocus(ndx, isShowSelectFocus, focusDrawIndex);
    }
}
