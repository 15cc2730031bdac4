/*
 * Shows live video from a networked recorder, either as a grid of channel tiles or as one channel
 * full screen, and adds pan/tilt/zoom, digital zoom, capture, presets, profile switching and
 * favorites on top. Every device query goes through a DeviceController. Each request returns an
 * integer handle that is stored in a field, and onHttpResult matches the handle to decide which
 * step comes next, so each connection is a chain of requests that ends in a call to open the
 * player view. Two chains exist: a session-based one for DVRs and older firmware, and a longer one
 * for NVRs with CGI 2.0/2.1. A main-thread Handler takes messages from the player view, the
 * network receiver and the activity itself. Shared flags such as mbExit, mbShowControl,
 * DigitalZoomState and isOnboardviewMode tie the touch, menu and PTZ code together.
 */
package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.MultiTouchControl;
import com.samsung.ipolis.common.MyGestureDetector;
import com.samsung.ipolis.common.NetworkReceiver;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.information.ResultData;
import com.samsung.techwin.ipolis.stream.EventInfo;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * The activity is its own listener for controller query results, redirects, button clicks, raw
 * touches and the gesture callbacks (onDown, onUp, onTap, onLongPress) that MyGestureDetector
 * reports. All of these come in on the UI thread except the TimerTask and Thread bodies started
 * below.
 */
public class LiveMultiPlayerActivity extends Activity	implements DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, IGestureCallback, DeviceController.onRedirectLocationListener {

    private static final String TAG = "iPOLiS";

    // Media
    private LiveMultiPlayerView         mPlayerView;

    /**
     * Screen-bright wake lock. onResume acquires it each time, and shutdownProgress releases it
     * only while it is held.
     */
    private PowerManager.WakeLock       mWakeLock           = null;
    /**
     * Last touch position recorded by onTouch. onLongPress later passes it to getIndexFromLocation
     * and setStandAlong to find the tile that was pressed.
     */
    private int                         miLastX             = 0;
    private int                         miLastY             = 0;
    /**
     * Stays "title" unless the launching intent supplies a comment. With "title" the header shows
     * the device name and the normal division buttons. Any other value is shown as the title and
     * restricts the division buttons.
     */
    private String                      mComment            = "title";

    /**
     * Created in setHttpConfig with this activity as listener. Every request below returns a
     * handle that onHttpResult compares against the fields further down.
     */
    private DeviceController			mController			= null;

    /**
     * One timer shared by all press-and-hold PTZ and digital zoom actions. Each start method
     * cancels the previous timer before scheduling a new one, so only one repeating action runs at
     * a time. onUp, SHOW_CONTROL_MSG and shutdownProgress cancel it.
     */
    private Timer                       mLongPressTimer         = null;
    /**
     * Created lazily in onTouch on the first touch. The view id set on mMyGestureDetector before
     * each event decides which button or area its callbacks report.
     */
    private GestureDetector             mGestureDetector        = null;
    private MyGestureDetector           mMyGestureDetector      = null;

    private ProgressDialog	 			mProgressDialog;

    /**
     * Session key from the DVR session or NVR playback-session response. It is handed to the
     * player view, and shutdownProgress deletes the session with it except on NVRs with CGI
     * 2.0/2.1.
     */
    private String                      mSessionKey;
    /**
     * Group id from the NVR user info, with spaces replaced by %20 before it is sent in
     * requestNVRGroupInfo.
     */
    private String                      mGroupID;
    private EventInfo                   evtinfo;
    private LinearLayout                mDivision_LinearLayout;
    private Button   					mDivision4Button;
    private Button   					mDivision9Button;
    private Button   					mDivision16Button;
    private Button						mCapture_Button;
    private Button						mPreset_Button;
    private Button						mFavorite_Button;
    private Button						mGotoCamera_Button;
    private RelativeLayout				mPreset_RelativeLayout;
    private RelativeLayout				mDZoom_RelativeLayout;
    private RelativeLayout				mFocus_RelativeLayout;
    private RelativeLayout				mPanTilt_RelativeLayout;
    private Button						mZoomIn_Button;
    private Button						mZoomOut_Button;
    private Button						mFocusFar_Button;
    private Button						mFocusNear_Button;
    private Button						mPanLeft_Button;
    private Button						mPanRight_Button;
    private Button						mTiltUp_Button;
    private Button						mTiltDown_Button;
    private Button						mFlip_Button;
    private Button						mDZoomOnOff_Button;
    private RelativeLayout				mCapture_RelativeLayout;
    private RelativeLayout				mPresetList_RelativeLayout;
    private ListView					mPrest_ListView;
    private RelativeLayout				mGotoCamera_RelativeLayout;
    private ListView            		mGotoCamera_ListView;
    private BaseAdapter					mGotoCameraAdapter;
    private PresetAdapter 				mPresetAdapter;
    private RelativeLayout				mZoom_RelativeLayout;

    // Layout
    private RelativeLayout				mHeader_RelativeLayout;
    private RelativeLayout				mInfo_RelativeLayout;
    private LinearLayout                mBottom_RelativeLayout;
    private Button						mProfileList_Button;
    private Button						mCameraInfo_Button;

    private RelativeLayout				mProfileList_RelativeLayout;
    private ListView					mProfileList_ListView;
    private ProfileListAdapter			mProfileListAdapter;
    private NVRProfileListAdapter		mNVRProfileListAdapter;
    private TextView					mQuality_TextView;
    private TextView					mResolution_TextView;
    private TextView					mFramerate_TextView;
    private TextView					mBitrate_TextView;
    private TextView					mTitle_TextView;
    private TextView					mBitRateControl_TextView;
    private TextView					mCodec_TextView;
    private TextView                    mChannel_TextView;

    // Device Information
    private DeviceData                  mDevData;

    /**
     * Request handles start at -1, meaning not yet requested, and are overwritten by each new
     * request of the same kind. onHttpResult tests them in a fixed if/else order, so a response is
     * handled by the first field whose value equals its request id.
     */
    private int							mSessionHandle		= -1;
    private int							mModelHandle		= -1;
    private int							mAccessHandle		= -1;
    private int							mProfileHandle		= -1;
    private int							mCameraHandle		= -1;
    /**
     * Handles for the reconnect done after switching between grid and single view on a DVR: system
     * info first, then camera info, then open.
     */
    private int							mModelAgainHandle	= -1;
    private int							mCameraAgainHandle	= -1;

    private int							nModelSwipeHandle	= -1;


    // NVR Session
    private int							mNVRSunapiSessionHandle		= -1;
    private int							mNVRSunapiAccessHandle		= -1;
    private int                         mNVRSunapiAttributeHandle   = -1;

    private int							mNVRSunapiStreamHandle		= -1;

	/**
	 * Video source info gives channel names and video states; device info (the second field)
	 * starts the per-channel PTZ and preset step.
	 */
	private int							mNVRSourceinfoHandle		= -1;
	private int							mNVRDeviceinfoHandle		= -1;

	/**
	 * The "New" device info and authority handles serve the single-channel NVR reconnect that goes
	 * through RECEIVED_ATTR_INFO. mNVRNeDeviceinfoHandle below serves the grid reconnect.
	 */
	private int							mNVRNewDeviceinfoHandle		= -1;
	private int							mNVRnewSunapiAccessHandle	= -1;

	private int							mNVRNeDeviceinfoHandle		= -1;
	private int							mNVRCheckDeviceinfoHandle	= -1;

	/**
	 * Video policy gives the profile number for each channel, and the default-profile request
	 * turns those numbers into codec, resolution and frame-rate data.
	 */
	private int							mNVRVideoPolicyHandle		= -1;
	private int							mNVRVideoProfileHandle		= -1;

	private int							mNVRNewVideoPolicyHandle		= -1;
	private int							mNVRNewVideoProfileHandle		= -1;

	/**
	 * Preset info ends the single-channel NVR chain with open(). The refresh variant feeds back
	 * into the video policy request instead.
	 */
	private int							mNVRPresetInfoHandle		= -1;
	private int							mNVRPresetRefreshHandle		= -1;

	/**
	 * Used only when the camera info panel refreshes NVR stream data. Their responses update the
	 * panel and do not reopen the stream.
	 */
	private int							mNVRVideoPolicyRefreshHandle		= -1;
	private int							mNVRVideoProfileRefreshHandle		= -1;

	/**
	 * User info and group info are fetched only for users other than "admin", to read the level,
	 * live permission, group list and group PTZ right.
	 */
	private int							mNVRUserInfoHandle		= -1;
	private int							mNVRUserGroupInfoHandle		= -1;

	/**
	 * Multi-profile policy lists the channel's selectable profiles, and multi-profile info
	 * supplies the resolutions shown in the profile list.
	 */
	private int							mNVRMultiPolicyInfoHandle		= -1;
	private int                         mNVRMultiProfileInfoHandle		= -1;

	/**
	 * Used when the camera info panel needs the per-profile policy first. Select-profile info
	 * reports whether the chosen profile is an onboard quad view.
	 */
	private int                         mNVRUserMultiPolicyInfoHandle		= -1;
	private int                         mNVRSelectProfileInfoHandle		= -1;

	private int                         mNVRMultiProfileCameraInfoHandle		= -1;


    /**
     * Errors for these two requests are dropped at the top of onHttpResult, so a failed panel
     * refresh leaves the video running.
     */
    private int							mProfileRefreshHandle		= -1;
    private int							mProfileListHandle			= -1;

    // UI Data
    private DvrInfo.SessionInfo			mSessionInfo		= null;
    private DvrInfo.ProfileInfo			mProfileInfo		= null;
    private DvrInfo.CameraInfo			mCameraInfo			= null;
    private DvrInfo.AccessInfo			mAccessInfo			= null;
    private DvrInfo.ModelInfo			modelInfo			= null;

	/**
	 * Parsed results of the NVR chain. mNVRAttributeInfo is polled by the RECEIVED_ATTR_INFO
	 * handler until it is non-null.
	 */
	private NvrInfo.SessionKeyInfo 		mNVRSessionInfo		= null;
	private NvrInfo.AuthorityInfo		mNVRAccessInfo		= null;
	private NvrInfo.AttributeInfo       mNVRAttributeInfo   = null;

	private NvrInfo.StreamUriInfo 		mNVRStreamUriInfo	= null;
	private NvrInfo.VideoSource			mNVRChannelInfo		= null;
	private NvrInfo.VideoDefaultProfile	mNVRProfileInfo		= null;
	
	private NvrInfo.NVRUserInfo			mNVRUserInfo		= null;
	private NvrInfo.NVRGroupInfo		mNVRGroupInfo		= null;
	
	private NvrInfo.multiProfileVideopolicy	mNVRMultiPolicyInfo	= null;
	private NvrInfo.MultiVideoProfile	mNVRMultiProfileInfo	= null;

	private NvrInfo.SelectProfileInfo	mNVRSelectProfileInfo	= null;

	private NvrInfo.MultiProfileCameraInfo	mNVRMultiProfileCameraInfo	= null;
    /**
     * Set when the matching response is first handled, so a second response for the same handle is
     * ignored. shutdownProgress resets all of them so the chain can run again after onResume.
     */
    private boolean                     mbGetCameraInfo     = false;
    private boolean						mGetProfileInfo		= false;
    private boolean                     mbGetSessionInfo	= false;
    private boolean                     mbGetAccessInfo		= false;
    private boolean                     mbGetModelInfo      = false;
    private boolean                                 mbGetNewModelInfo      = false;

	/**
	 * Built in setHttpConfig from the device's host, credentials and HTTP port. Its port is copied
	 * into the RTSP config for DDNS hosts on transport type 2.
	 */
	private HttpConnectionConfig 		mHttpConfig;		// Http Information
	protected RtspConnectionConfig 		mRtspConfig;

    /**
     * Live permission string from the NVR group info. isNVRLive treats any value other than "None"
     * as allowing live view.
     */
    private String                      mLivePermission;
    /**
     * Cleared when the device refuses live view. It gates the profile list button and is set back
     * to true in singleToMulti.
     */
    private boolean                     mbLiveAuth         = true;
    /**
     * Whether the user may drive PTZ on the current channel. It is set by setPtzAuth for DVRs and
     * by setNVRPtzAuth and setPtzAuthWithIntegratedCGI for NVRs. When false, digital zoom replaces
     * PTZ.
     */
    private boolean                     mbPtzAuth          = false;
    // PTZ Enable
    private boolean                     mbPtzEnable        = false;
	/* group PTZ feature */
	private boolean                     mGroupPTZ          = false;

    /**
     * Choice in the favorites-full dialog: 0 deletes the last favorite, any other value deletes
     * them all.
     */
    private int                         mFavoriteDeleteCheckedItem  = 0;
    private AlertDialog                 mFavoriteAddDialog;
    private AlertDialog                 mFavoriteUpdateDialog;

    /**
     * Once true, mHandler and onHttpResult drop every message and response. onPause sets it and
     * onResume clears it.
     */
    private boolean                     mbExit              = false; // flag
                                                                     // for
                                                                     // exit
                                                                     // state
    private boolean                     mbBackgroundPress   = false;
    /**
     * Mirror mode of the single-channel video. While it is set, pan and tilt commands are sent in
     * the opposite direction, so left on screen moves the camera right.
     */
    private boolean                     mbFlip              = false;

    /**
     * Dialog ids passed to showDialog. CAPTURE and CLOSING share one ProgressDialog, and onPause
     * removes each id from 0 to 7.
     */
    private static final int            CAPTURE_ALERT_ID    = 0;
    private static final int            CLOSING_ALERT_ID    = 1;
    private static final int			NETWORK_DISSCONNECT_ALERT_ID = 2;
    private static final int			FAVORITE_ALERT_ID = 3;
    private static final int			FAVORITE_UPDATE_ALERT_ID = 4;
    private static final int			FAVORITE_MAX_ALERT_ID = 5;
    private static final int			ADMIN_ALREADY_ALERT_ID = 6;
    private static final int			NO_AVAILABLE_SESSION_ALERT_ID = 7;
    private static final int			NO_LIVE_SESSION_ALERT_ID = 8;

    /**
     * Favorite limit. Reaching it shows the delete dialog instead of the add dialog, and the value
     * is also inserted into that dialog's title.
     */
    private static final int            MAX_FAVORITE_COUNT     = 100;

	// Toast
	private Toast						mToast;
	
	/**
	 * CGI version worked out from the NVR device info: "2.0" or "2.1" after comparing with 2.4.0,
	 * or "1.0" when that request returns 404. It is then stored in mDevData and the database.
	 */
	private String						mCGIVersion					= "";
	/**
	 * User level from NVR user info with spaces replaced by %20. A value of "Admin" gives full
	 * live and PTZ rights, like the "admin" login id.
	 */
	private String						mLevel						= "";

    // Show control?
    private boolean         mbShowControl       = false;
    /**
     * Row id from the intent. A value above 0 selects the initialize overload that takes a row id.
     */
    private int				mRowId;
    /**
     * Ensures the digital zoom control is handed to the player view only once after each channel
     * change. The reset paths clear it together with DigitalZoomState.
     */
    private boolean			setDigitalZoomFirst	= false;
    /**
     * Digital zoom toggled on by the user with the DPTZ button, as opposed to mbUseDigitalZoom,
     * which is forced when PTZ is unavailable.
     */
    private boolean			DigitalZoomState	= false;
    // Use Digital Zoom?
    private boolean			mbUseDigitalZoom	= false;

    // Digital zoom
    private DigitalZoomControl dZoomControl;

	// Number of streams per page in the multi-channel view.
	private int mStreamCount = 4;
	/**
	 * Multi-profile names from the NVR attribute info. showCameraInfo asks for the per-profile
	 * policy only when exactly three are reported.
	 */
	private String[] mStreamingProfiles = null;
	/**
	 * Profile numbers taken from the "proIndex" list of the multi-profile policy. A list position
	 * (mNVRMultiIndex) is turned into a number with this array.
	 */
	private int[] mNVRProfileNumbers = null;
	/**
	 * Multi-profile policy data keyed by "proIndex" and "proName". Each key holds a list indexed
	 * by row in the profile list.
	 */
	private Map<String,List> mNVRProfiles = null;

	/**
	 * Per-channel profile numbers from the last video policy. They are passed to
	 * setCustomRtspProfileno when the nine-way grid uses multi-profile streams.
	 */
	private int[] police = null;

	// NVR data and view mode
	private boolean mMultiProfileSupport = false;
	private boolean mNVRMultiProfileSupport = false;
	/**
	 * For DVRs the selected profile index; for NVR multi-profile the profile number sent to
	 * setRtspProfileNumber. It is reset to 0 on every channel or view change.
	 */
	private int mMultiProfileIndex = 0;
	/**
	 * Row selected in the NVR profile list, or -1 before a multi-profile policy arrives. The
	 * policy handlers set it to 0, so it is a valid index whenever mNVRMultiProfileSupport is
	 * true.
	 */
	private int mNVRMultiIndex = -1;

	/**
	 * Set only when the selected NVR profile reports view mode index 1 with type "QuadView". In
	 * that mode PTZ commands go to one of four cells through NVRmoveQuadViewPTZAndStop.
	 */
	private boolean	isOnboardviewMode			= false;
	/**
	 * X position where a grid swipe started. Each move shifts the grid by the distance from this
	 * point.
	 */
	private float mfTouchStartX;
	/**
	 * Left, top, right and bottom edges of the onboard quad-view video, as returned by
	 * getOnboardviewRect. setQuadViewChanged splits it into four cells at its midpoints.
	 */
	private int[] viewRect = new int[4];

	/**
	 * Group list from the NVR group info. When present, every channel takes the multi-profile flag
	 * of channel 0 in the RECEIVED_ATTR_INFO handler.
	 */
	private int[] mgroupList;

	/**
	 * Focused quad cell, 0 for none, else 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right,
	 * as assigned in setQuadViewChanged.
	 */
	private int focusDrawIndex = 0;
	private int focusModeByFlip = 0; //flip mode 일때 Channel mapping 을 위해 사용
	// Quad-view slot order, indexed by flip mode (normal, flipped)
	/**
	 * Two orderings of cells 1 to 4, one forward and one reversed. Which one applies depends on
	 * the flip state.
	 *
	 * Row 0 maps each quad position 1..4 to itself and row 1 maps it to the mirrored position
	 * (1->4, 2->3, 3->2, 4->1). The row is chosen by focusModeByFlip and the column by
	 * focusDrawIndex - 1, so focusDrawIndex must be 1..4 whenever either is read.
	 *
	 * Maps a touched quad cell (1..4) to the cell number sent to the device; row 0 keeps the
	 * order, row 1 reverses it, e.g. cell 1 becomes 4 when focusModeByFlip is 1.
	 *
	 * Row 0 maps the focused quad cell to channels 1..4 unchanged; row 1 reverses it for flip
	 * mode, e.g. cell 1 maps to channel 4.
	 */
	private int focusSelectIndex[][] = { {1,2,3,4}, {4,3,2,1} };

	/**
	 * Created on the first touch the focus overlay consumes in onboard mode, and dropped when a
	 * new select-profile response arrives so the next touch makes a fresh one.
	 */
	private GestureDetector mQuadViewGestureDetector = null;
	private QuadViewGestureDetector mMyQuadViewGestureDetector = null;

	/**
	 * Registered in each onResume and unregistered and nulled in shutdownProgress. It reports
	 * connectivity changes as NETWORKRECEIVER_MSG to mHandler.
	 */
	private NetworkReceiver mNetworkReceiver = null;
	private IntentFilter mFilter = null;

	/**
	 * Tracks one- and two-finger touches on the single-channel video. On ACTION_UP its getAction
	 * result picks the PTZ command that is sent.
	 */
	MultiTouchControl mMultiTouchControl = new MultiTouchControl();
	
	/**
	 * Command codes for NVRmoveQuadViewPTZAndStop. The preset code is the only one sent with an
	 * extra preset number.
	 */
	private final int QUADVIEW_PTZ_UP = 1000;
	private final int QUADVIEW_PTZ_DOWN = 1001;
	private final int QUADVIEW_PTZ_LEFT = 1002;
	private final int QUADVIEW_PTZ_RIGHT = 1003;
	private final int QUADVIEW_PTZ_ZOOMIN = 1004;
	private final int QUADVIEW_PTZ_ZOOMOUT = 1005;
	private final int QUADVIEW_PTZ_FOCUSFAR = 1006;
	private final int QUADVIEW_PTZ_FOCUSNEAR = 1007;
	private final int QUADVIEW_PTZ_PRESET = 1008;

    /**
     * Gestures on the onboard quad view. Double taps and long presses are passed on to the main
     * detector as touches on the video (view id -1000), while a single confirmed tap selects the
     * quad cell under the finger.
     */
    private class QuadViewGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			// -1000 is the view id onTap and onLongPress treat as the video itself rather than a
			// button.
			mMyGestureDetector.setViewId(-1000);
			mGestureDetector.onTouchEvent(event);
			return true;
		}
		@Override
		public void onLongPress(MotionEvent event) {
			mMyGestureDetector.setViewId(-1000);
			mGestureDetector.onTouchEvent(event);
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			setQuadViewChanged(event);
			return true;
		}
    }

	/**
	 * Runs on the main thread. Message senders include the player view, the network receiver, the
	 * capture worker and this handler itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mbExit) {
				return;
			}
			switch (msg.what) {
			case TheApp.SHOW_CONTROL_MSG:
				// Any running press-and-hold PTZ timer is stopped before the controls are redrawn.
				if (mLongPressTimer != null) {
					Log.d(TAG, "##### TheApp.SHOW_CONTROL_MSG  #####");
					mLongPressTimer.cancel();
					mLongPressTimer = null;
				}
				showControls(mbShowControl);
				break;
			// arg2 0 shows the success toast and 1 the failure toast. Either way, and for any
			// other value, the processing dialog is removed first.
			case TheApp.CAPTURE_MSG:
				removeDialog(CAPTURE_ALERT_ID);
				if (msg.arg2 == 0) {
					showToast(R.string.Capture_Success);
				} else if (msg.arg2 == 1) {
					showToast(R.string.Capture_Fail);
				}
				break;
			case TheApp.SHOW_TOAST_MSG:
				showToast(msg.arg1);
				break;
			case TheApp.MJPEG_2040POVER:
				Toast.makeText(LiveMultiPlayerActivity.this, R.string.Panorama_MJPEG_Camera, Toast.LENGTH_LONG).show();
				break;
			case TheApp.MEGA_PIXEL_CHECK:
				showToast(R.string.MegaPixel_DVR);
				break;
			case TheApp.CLOSE_CHANNEL:
				// arg1 names the tile or channel the player view asked to close.
				mPlayerView.close(msg.arg1);
				break;
			case TheApp.NO_LIVE_PERMISSION:
				// Live view is refused, so the profile list button is disabled along with the
				// flag.
				mbLiveAuth = false;
				mProfileList_Button.setEnabled(mbLiveAuth);
				showToast(R.string.No_Permission_Live);
				break;
			case TheApp.NETWORKRECEIVER_MSG:
				// Only NET_STATE_DISCONNECTED is treated as a disconnect. It shows the alert, marks
				// the video as lost and closes every stream. Other values are ignored.
				if (msg.arg1 == NetworkReceiver.NET_STATE_DISCONNECTED) {
					showDialog(NETWORK_DISSCONNECT_ALERT_ID);
					mPlayerView.setLossVideo(true);
					mPlayerView.close();
				}
				break;
			case TheApp.NO_AVAILABLE_SESSION:
				showDialog(NO_AVAILABLE_SESSION_ALERT_ID);
				break;
			// The hint is shown only in single-channel view, where getStandAlong is 0 or more.
			case TheApp.CHANGE_MOBILE_PROFILE:
				if (mPlayerView.getStandAlong() >= 0) {
					String text = getString(R.string.Image_Not_Smoothly) + "\n"
							+ getString(R.string.Change_Mobile_Profile);
					Toast.makeText(LiveMultiPlayerActivity.this, text, Toast.LENGTH_SHORT).show();
				}
				break;
			// Second step of the single-channel NVR reconnect. It waits for attribute info, then
			// requests the multi-profile policy when the channel supports several profiles and the
			// authority info otherwise. Example: with no group list and multiProfiles = {false,
			// true}, channel 1 leads to the policy request and channel 0 to the authority request.
			case TheApp.RECEIVED_ATTR_INFO:
				if (mNVRAttributeInfo == null) {
					// Attribute info not received yet, check again shortly
					Message message = new Message();
					message.what = TheApp.RECEIVED_ATTR_INFO;
					sendMessageDelayed(message, 100L);
					break;
				}
				// For a DDNS host on transport type 2, the RTSP-over-HTTP port is taken from the
				// HTTP config.
				if (Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())
						&& mPlayerView.getTransportType() == 2) {
					mPlayerView.getRtspConfig().setHttpPort(mHttpConfig.getPort());
				}
				int index = mPlayerView.getCurCamIndex();
				int channel = mPlayerView.getChannelFromIndex(index);
				boolean[] multiProfiles = mNVRAttributeInfo.getmultiProfiles();
				Log.d(TAG, "++++++++++++getmultiProfiles array+++++++ " + multiProfiles.length);
				int maxChannel = mNVRAttributeInfo.getMaxChannel();
				// Sized by the device's maximum channel count, so channel must be below that count
				// when it is indexed.
				boolean[] groupProfiles = new boolean[maxChannel];
				mStreamingProfiles = mNVRAttributeInfo.getMultiProfiles();
				if (multiProfiles != null && multiProfiles.length != 0) {
					if (mgroupList != null) {
						// With any group list, every channel copies channel 0's multi-profile
						// flag. An empty group list leaves all entries false.
						for (int i = 0; i < mNVRAttributeInfo.getMaxChannel(); i++) {
							if (mgroupList.length > 0) {
								groupProfiles[i] = multiProfiles[0];
							}
						}
						for (int i = 0; i < maxChannel; i++) {
							Log.i(TAG, "[Live Multi Profile] Stream.MultiProfiles number :  " + groupProfiles[i]);
						}
						if (groupProfiles[channel]) {
							mNVRMultiPolicyInfoHandle = mController.requestNVRmProfileVideoPolicyInfo(channel);
						} else {
							mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
						}
					} else if (multiProfiles[channel]) {
						mNVRMultiPolicyInfoHandle = mController.requestNVRmProfileVideoPolicyInfo(channel);
					} else {
						mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
					}
				} else {
					mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
				}
				break;
			}
		}
	};

	/**
	 * Attached to the select-focus overlay. It consumes touches only in onboard quad view while
	 * the current channel plays. Otherwise it returns false, so the touch passes on to the views
	 * below.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Without PTZ rights the onboard mode is switched off here, so quad cell selection is
			// never offered to such users.
			if (mbPtzAuth == false) {
				isOnboardviewMode = false;
			}

			int index;
			int channel;
			index = mPlayerView.getCurCamIndex();
			channel = mPlayerView.getChannelFromIndex(index);

			if (isOnboardviewMode && mPlayerView.isPlay(channel)) {
				if (mQuadViewGestureDetector == null) {
					mMyQuadViewGestureDetector = new QuadViewGestureDetector();
					mQuadViewGestureDetector = new GestureDetector(LiveMultiPlayerActivity.this, mMyQuadViewGestureDetector);
				}
				mQuadViewGestureDetector.onTouchEvent(event);
				return true;
			} else {
				return false;
			}
		}
	};
	/**
	 * Builds a new controller and HTTP config from the device data each time it is called. bDVR is
	 * 1 when the model string contains "NVR" and 0 otherwise.
	 */
	private void setHttpConfig() {
		mHttpConfig = new HttpConnectionConfig();
		mController = new DeviceController(this, null);
		mController.setRedirectListener(this);

		int bDVR = 0;
		if(mDevData.mStrModel.contains("NVR")) {
			bDVR = 1;
		}

		Log.d(TAG, "[LiveMultiPlayerActivity] ##### Modelname#####" + mDevData.mStrModel);

		mHttpConfig.setConfig(bDVR, mDevData.mStrID, mDevData.mStrPassword,
				mDevData.getHost(), mDevData.miHTTPPort);
		mController.setHttpConfig(mHttpConfig);

	}
    /**
     * Reads the device and layout from the intent, then creates the wake lock, the controller, the
     * views and the digital zoom control. dZoomControl must exist before showControls, because
     * showDigitalZoom clears it while hiding digital zoom. The device queries themselves start in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_multi_player);
        
		Log.d(TAG, "[LiveMultiPlayerActivity] ##### onCreate #####");

		// Raises the UI thread priority for smoother video. onDestroy restores the default
		// priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        
		Intent intent = getIntent();
		if(intent != null) {
			mDevData = intent.getParcelableExtra("Data");
			// The grid size defaults to 4 tiles. Picking another division restarts the activity
			// with a new streamCount extra.
			mStreamCount = intent.getIntExtra("streamCount", 4);
			
	    	mComment = intent.getStringExtra("Comment");
			mRowId = intent.getIntExtra("rowID", 0);
			Log.d(TAG, "[LiveMultiPlayerActivity] ##### isnide intent #####" + mRowId);
	  	} 

		// An intent without a comment behaves like the plain device view.
		if( mComment == null ) {
			mComment = "title";
		}

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Set http connection config 
		setHttpConfig();
		
		initMenu();
		
	    dZoomControl = new DigitalZoomControl();

	    showControls(mbShowControl);
	    
		changeOrientation(Resources.getSystem().getConfiguration().orientation);
	}
	
	private RelativeLayout  mCameraInfo_RelativeLayout			;		

	/**
	 * Looks up every control and attaches listeners. It also fills in the division buttons from
	 * the camera list, the stream count and mComment. It needs mDevData and mComment, so it runs
	 * after the intent is read.
	 */
	private void initMenu(){
		mHeader_RelativeLayout      = (RelativeLayout)findViewById(R.id.Header_RelativeLayout);
		mTitle_TextView = (TextView)findViewById(R.id.Title_TextView);
		mChannel_TextView = (TextView)findViewById(R.id.Channel_TextView);
		if(mComment.equals("title")){
			mTitle_TextView.setText(mDevData.mStrName);
		}else{
			mTitle_TextView.setText(mComment);
		}
		mPlayerView                 = (LiveMultiPlayerView)findViewById(R.id.LiveMultiPlayer);
		if(mRowId > 0){
			// A positive row id is passed on to the player view; otherwise the overload without it
			// is used.
			mPlayerView.initialize(mStreamCount, mDevData,mHandler,mRowId );
		}else{
			mPlayerView.initialize(mStreamCount, mDevData,mHandler );
		}
		mPlayerView.setOnTouchListener(this);
		// The overlay gets the quad-view listener, while the video and the PTZ buttons route
		// through this activity's onTouch.
		findViewById(R.id.selectFocusLayout).setOnTouchListener(mOnTouchListener);
		

		mPanTilt_RelativeLayout     = (RelativeLayout)findViewById(R.id.PanTilt_RelativeLayout);
		mPanLeft_Button             = (Button)        findViewById(R.id.PanLeft_Button);
		mPanRight_Button            = (Button)        findViewById(R.id.PanRight_Button);
		mTiltUp_Button              = (Button)        findViewById(R.id.TiltUp_Button);
		mTiltDown_Button            = (Button)        findViewById(R.id.TiltDown_Button);
		
		mPanLeft_Button.setOnTouchListener(this);
		mPanRight_Button.setOnTouchListener(this);
		mTiltUp_Button.setOnTouchListener(this);
		mTiltDown_Button.setOnTouchListener(this);
		

		mCameraInfo_RelativeLayout  = (RelativeLayout)findViewById(R.id.CameraInfo_RelativeLayout);
		
		mBitRateControl_TextView	= (TextView)		findViewById(R.id.BitRateControl_TextView);
		mCodec_TextView				= (TextView)		findViewById(R.id.Codec_TextView);
		mResolution_TextView		= (TextView)		findViewById(R.id.Resolution_TextView);
		mFramerate_TextView			= (TextView)		findViewById(R.id.Framerate_TextView);
		mBitrate_TextView			= (TextView)		findViewById(R.id.Bitrate_TextView);
		mQuality_TextView			= (TextView)	    findViewById(R.id.Quality_TextView);
		mCameraInfo_RelativeLayout.setOnClickListener(this);
		
		mGotoCamera_RelativeLayout  = (RelativeLayout)findViewById(R.id.GotoCamera_RelativeLayout);
		mGotoCamera_RelativeLayout.setOnClickListener(this);
		mGotoCamera_ListView        = (ListView)      findViewById(R.id.GotoCamera_ListView);
		
		// Switches the single view to the camera picked in the list. pos indexes the
		// comma-separated camera string of the device, and entries named "Camera00" are ignored.
		// The view then reconnects through the same chain used for a long press in the grid.
		mGotoCamera_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v,final int pos, long id) {				
				mbShowControl = false;
				showControls(mbShowControl);
				
				int curch = mPlayerView.getCurCamIndex();
				
				String[] cams = mDevData.mStrCamera.split(",");
				
				if(cams[pos].equals("Camera00")){
					Log.i("iPOLiS", "[Live Multi Player] Channel no :  " + cams[pos]);
					return;
	            }
				
				// Flip and its quad mapping reset only when a different index is picked, so
				// reselecting the current camera keeps the mirror.
				if(curch != pos){
					mbFlip = false;
					focusModeByFlip = 0;
					mPlayerView.onFlip(mbFlip);
				}
				

				mPlayerView.setNewConnecting();	
				// Only when the player view accepts the change is the stream reopened and the zoom
				// state reset.
				if(mPlayerView.changeViewChannel(pos)){
					mPlayerView.closeAndOpen(pos);				
					// DVR: force RTSP over HTTP, then ask for system info. A DDNS host is passed
					// by name with port 0; otherwise the device HTTP port is used. The response
					// continues to camera info and open().
					if(mDevData.mStrModel.contains("DVR")){
						mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
						mPlayerView.setSecurityMode(false);
						if(Tools.isDDNS(LiveMultiPlayerActivity.this,mDevData.getHost())){
							mModelAgainHandle = mController.requestnewSystemInfo(0,mDevData.getHost());
						}else{
							mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
							mModelAgainHandle = mController.requestnewSystemInfo(mDevData.miHTTPPort,null);
						}
					}else if(mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))){
						mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
						mPlayerView.setSecurityMode(false);
						if(mPlayerView.getStandAlong()>=0){
							mMultiProfileIndex=0;
							mNVRMultiIndex=-1;
							mNVRMultiProfileSupport = false;
							mPlayerView.setRtspProfileNumber(-1);
							Log.i("iPOLiS", "[Live Multi Player] HELLLOOOOOOOO========== ");
							if(Tools.isDDNS(LiveMultiPlayerActivity.this,mDevData.getHost())){
								mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(0,mDevData.getHost());
							}else{
								mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
								mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(mDevData.miHTTPPort,null);
							}
						}else{
							
							if(Tools.isDDNS(LiveMultiPlayerActivity.this,mDevData.getHost())){
								mNVRNeDeviceinfoHandle = mController.requestNewNVRDeviceInfo(0,mDevData.getHost());
							}else{
								mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
								mNVRNeDeviceinfoHandle = mController.requestNewNVRDeviceInfo(mDevData.miHTTPPort,null);
							}
						}
						
					}else{
						mPlayerView.open();
					}
					// DVR multi-profile streams restart on profile index 0 for the new camera.
					if(mMultiProfileSupport){
						mMultiProfileIndex = 0;
						mPlayerView.setRtspProfileNumber(mMultiProfileIndex);
					}
					// Digital zoom is switched off and its control cleared, so the new channel
					// starts unzoomed and is handed the control again on the next toggle.
					setDigitalZoomFirst=false;
					DigitalZoomState= false;	
					dZoomControl.clear();
					showDigitalZoom();
				}
			}
		});	
		
		mInfo_RelativeLayout	= (RelativeLayout)findViewById(R.id.Info_RelativeLayout);
		
		mGotoCamera_Button          = (Button)        findViewById(R.id.GotoCamera_Button);
		mFavorite_Button            = (Button)        findViewById(R.id.Favorite_Button);
		mProfileList_Button         = (Button)		findViewById(R.id.ProfileList_Button);
		mCameraInfo_Button          = (Button)        findViewById(R.id.CameraInfo_Button);

		mProfileList_RelativeLayout			= (RelativeLayout)findViewById(R.id.ProfileList_RelativeLayout);
		mProfileList_ListView				= (ListView)		findViewById(R.id.ProfileList_ListView);
		
		// Changing profile resets flip and reconnects the current camera on the chosen stream. For
		// DVRs the row's own profile index is used. For NVR multi-profile the row position is
		// turned into a profile number through mNVRProfileNumbers. Picking the profile that is
		// already selected does nothing.
		mProfileList_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int pos, long id) {
				
				mbShowControl = false;
				showControls(mbShowControl);
				
				mbFlip = false;
				mPlayerView.onFlip(mbFlip);
				
				
				if(mDevData.mStrModel.contains("DVR")){
					int profnum = mProfileListAdapter.getItem(pos).getIndex();
					if(mMultiProfileIndex == profnum) return;
					mMultiProfileIndex = profnum;
					mPlayerView.setRtspProfileNumber(mMultiProfileIndex);
					int curch = mPlayerView.getCurCamIndex();
					mPlayerView.closeAndOpen(curch);
					mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
					mPlayerView.setSecurityMode(false);
					if(Tools.isDDNS(LiveMultiPlayerActivity.this,mDevData.getHost())){
						mModelAgainHandle = mController.requestnewSystemInfo(0,mDevData.getHost());
					}else{
						mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
						mModelAgainHandle = mController.requestnewSystemInfo(mDevData.miHTTPPort,null);
					}
				}else if(mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))
						&& mNVRMultiProfileSupport){
					int profnum = mNVRProfileListAdapter.getNVRItem(pos);
					// NVR selection is compared by row position, while DVR selection above is
					// compared by profile index.
					if(mNVRMultiIndex == pos) return;
					mMultiProfileIndex = profnum;					
					mNVRMultiIndex = pos;
					mPlayerView.setRtspProfileNumber(mMultiProfileIndex);
					
					mPlayerView.setNewConnecting();
					int curch = mPlayerView.getCurCamIndex();					
					mPlayerView.closeAndOpen(curch);
					
					mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
					mPlayerView.setSecurityMode(false);
					if(Tools.isDDNS(LiveMultiPlayerActivity.this,mDevData.getHost())){
						mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(0,mDevData.getHost());
					}else{
						mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
						mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(mDevData.miHTTPPort,null);
					}

				}

				setDigitalZoomFirst=false;
				DigitalZoomState= false;	
				dZoomControl.clear();
				showDigitalZoom();
			}
		});
		

		mGotoCamera_Button.setOnClickListener(this);
		mFavorite_Button.setOnClickListener(this);
		mProfileList_Button.setOnClickListener(this);
		mCameraInfo_Button.setOnClickListener(this);
		
		
		mBottom_RelativeLayout      = (LinearLayout)findViewById(R.id.Bottom_RelativeLayout);
		mCapture_RelativeLayout     = (RelativeLayout)findViewById(R.id.Capture_RelativeLayout);
		mCapture_Button             = (Button)        findViewById(R.id.Capture_Button);
		mFlip_Button		        = (Button)		   findViewById(R.id.Flip_Button);
	
		mZoom_RelativeLayout        = (RelativeLayout)findViewById(R.id.Zoom_RelativeLayout);
		mZoomIn_Button              = (Button)        findViewById(R.id.ZoomIn_Button);
		mZoomOut_Button             = (Button)        findViewById(R.id.ZoomOut_Button);
		
		//Digital Zoom in/out
		mDZoom_RelativeLayout        = (RelativeLayout)findViewById(R.id.DigitalZoom_RelativeLayout);
		// With the app-wide user digital zoom setting off, the digital zoom in/out panel is never
		// shown.
		if(!TheApp.USE_USERDIGITALZOOM){
			mDZoom_RelativeLayout.setVisibility(View.GONE);			
		}
		//Digital zoom on/off
		mDZoomOnOff_Button              = (Button)  findViewById(R.id.DigitalZoom_button);
		
		
		mFocus_RelativeLayout       = (RelativeLayout)findViewById(R.id.Focus_RelativeLayout);
		mFocusNear_Button           = (Button)		findViewById(R.id.FocusNear_Button);
		mFocusFar_Button            = (Button)        findViewById(R.id.FocusFar_Button);
		
		mPreset_RelativeLayout      = (RelativeLayout)findViewById(R.id.Preset_RelativeLayout);
		mPreset_Button              = (Button)		findViewById(R.id.Preset_Button);
		
		mPresetList_RelativeLayout  = (RelativeLayout)findViewById(R.id.PresetList_RelativeLayout);
		
		mPrest_ListView          = (ListView)findViewById(R.id.Preset_ListView);	
		
		// Moves the camera to the tapped preset. The preset number is the adapter key, not the
		// row. On NVRs with CGI 2.0/2.1 the move is sent for the current channel, or in onboard
		// mode for the focused quad cell, which needs focusDrawIndex between 1 and 4. Afterwards
		// the list is hidden and the PTZ buttons are shown again.
		mPrest_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				
				if(mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))){
					int curch = mPlayerView.getCurCamIndex();
					curch = mPlayerView.getChannelFromIndex(curch);
					
					int id_ = mPresetAdapter.getItemKey(pos);
					Log.i("iPOLiS", "[AbstractPlayerView] Preset number = " + id_);
					Log.i("iPOLiS", "[AbstractPlayerView] Channel = " + curch);
					if(!isOnboardviewMode)
						mController.moveNVRPreset(id_,curch);
					else{
						mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_PRESET, focusSelectIndex[focusModeByFlip][focusDrawIndex-1], id_);
					}
					
					showPresetInfo(false);
					showPtzControls(true);
				}else{
					int id_ = mPresetAdapter.getItemKey(pos);
					mController.movePreset(id_);
					showPresetInfo(false);
					showPtzControls(true);
				}
			}
		});		
		
		// Stays disabled until a preset response gives a non-null list for the channel.
		mPreset_Button.setEnabled(false);
		
		mCapture_Button.setOnClickListener(this);
		mFlip_Button.setOnClickListener(this);
		
		mZoomIn_Button.setOnTouchListener(this);
		mZoomOut_Button.setOnTouchListener(this);
		
		 mDZoomOnOff_Button.setOnTouchListener(this);
		
		mFocusNear_Button.setOnTouchListener(this);
		mFocusFar_Button.setOnTouchListener(this);
		
		mPreset_Button.setOnClickListener(this);
		mPresetList_RelativeLayout.setOnClickListener(this);
		
		mDivision_LinearLayout          = (LinearLayout)findViewById(R.id.division_LinearLayout);
		mDivision4Button     = (Button)        findViewById(R.id.division_4_Button);
		mDivision9Button       = (Button)        findViewById(R.id.division_9_Button);
		mDivision16Button      = (Button)		findViewById(R.id.division_16_Button);
		
		mDivision4Button.setOnClickListener(this);
		mDivision9Button.setOnClickListener(this);
		mDivision16Button.setOnClickListener(this);
		
		// The 16-way button starts hidden, and no path in this class shows it again.
		mDivision16Button.setVisibility(View.GONE);
		
       // Load camera list
        ArrayList<String> cameraList = loadCameraList(); 
        int cnt = 4;
        if(cameraList!=null){
        	cnt = cameraList.size();	
        }
		
		// Four or fewer cameras leave nothing for the 9 and 16 layouts to add, so those buttons
		// are disabled.
		if(cnt <= 4){
			mDivision9Button.setEnabled(false);
			mDivision16Button.setEnabled(false);
		}
		
		if(mStreamCount == 4){
			mDivision4Button.setSelected(true);
		}else if(mStreamCount == 9){
			mDivision9Button.setSelected(true);
		}else if(mStreamCount == 16){
			mDivision16Button.setSelected(true);
		}
		
		
		// Plain DVR views keep only the 4-way button. updateChannelLayout may show the 9-way
		// button later from device capabilities.
		if((mDevData != null) && mComment.equals("title")){
			if(mDevData.mStrModel.equals("DVR")){
				mDivision16Button.setVisibility(View.GONE);
				mDivision9Button.setVisibility(View.GONE);
			}
		}
		// For a view opened with a comment, the only division button left is the one matching the
		// incoming count: 4-way up to 4 streams, otherwise 9-way, which is shown selected.
		if(!mComment.equals("title")){
			if(mStreamCount <= 4){
				mDivision16Button.setVisibility(View.GONE);
				mDivision9Button.setVisibility(View.GONE);				
			}else{
				mDivision9Button.setSelected(true);
				mDivision16Button.setVisibility(View.GONE);
				mDivision4Button.setVisibility(View.GONE);
			}
		}		
	}
    /**
     * Set when a non-null preset list has been loaded for the current channel. It is part of the
     * condition that enables the preset button.
     */
    private boolean mbInitPreset = false;

    /**
     * Toggles the whole overlay. The menu and status area follow bShow, while the per-tile name,
     * fps, favorite mark and time are shown only when the overlay is hidden. The quad focus frame
     * is updated only in onboard mode.
     */
    private void showControls(boolean bShow) {
        showIndicator(bShow);
        // Show or hide the menu.
        showMenu(bShow);
        if (isOnboardviewMode == true) {
            showSelectFocus(bShow);
        }

        // Show Name, Fps and Favorite.
        mPlayerView.showDisplayName(!bShow);
        mPlayerView.showDisplayFps(!bShow);
        mPlayerView.showDisplayFavorite(!bShow);
        mPlayerView.showTime(!bShow);
    }

    /**
     * Showing leaves fullscreen and pushes the header below the status bar. The post delays the
     * margin change until after the window flag takes effect. Hiding restores fullscreen and moves
     * the header 100 px above the top edge.
     */
    private void showIndicator(boolean bShow) {
        final RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(mHeader_RelativeLayout.getLayoutParams());

        if (bShow) {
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
            margin.setMargins(0, -100, 0, 0);
            mHeader_RelativeLayout.setLayoutParams(margin);
            mInfo_RelativeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts as a toggle: true shows the list only while it is GONE, and any other call hides it. A
     * second Preset tap therefore closes the list.
     */
    private void showPresetInfo(boolean bShow) {
        Log.d("iPOLiS", "===========[DeviceDataActivity] Preset List :==========  " + mPresetList_RelativeLayout.isShown());

        if (bShow && mPresetList_RelativeLayout.getVisibility() == View.GONE) {
            mPresetList_RelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mPresetList_RelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the header and bottom bar for the current mode. Single-channel view (getStandAlong
     * 0 or more) gets camera info, capture and PTZ. The grid gets a page counter and no PTZ.
     * Hiding collapses every panel. Digital zoom and the fps label position are refreshed in both
     * cases.
     */
    private void showMenu(boolean bShow) {
        if (bShow) {
            // Header
            mHeader_RelativeLayout.setVisibility(View.VISIBLE);

            // Bottom
            mBottom_RelativeLayout.setVisibility(View.VISIBLE);

            showDivisionButton();

            if (mPlayerView.getStandAlong() >= 0) {
                // Live ONLY

                // CameraInfo, Profile List
                mCameraInfo_Button.setVisibility(View.VISIBLE);

                // The profile button appears when multi-profile is known to be on, or when the NVR
                // attributes mark the current channel as multi-profile.
                if (mMultiProfileSupport || mNVRMultiProfileSupport) {
                    // Multi Profile Support
                    mProfileList_Button.setVisibility(View.VISIBLE);
                } else if (null != mNVRAttributeInfo) {
                    int currentStandAlone = mPlayerView.getCurCamIndex();
                    int realChannel = mPlayerView.getChannelFromIndex(currentStandAlone);
                    boolean[] multiProfileStatus = mNVRAttributeInfo.getmultiProfiles();
                    if (null != multiProfileStatus && multiProfileStatus.length != 0) {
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
            // On NVR multi-profile the profile button stays visible even while the rest of the
            // menu is hidden.
            if (mNVRMultiProfileSupport) {
                // Multi Profile Support
                mProfileList_Button.setVisibility(View.VISIBLE);

            }

            // Capture
            mCapture_RelativeLayout.setVisibility(View.INVISIBLE);
        }

        // Digital Zoom
        showDigitalZoom();
        reLocationFps();
    }

    /**
     * Moves the fps label in single view: 45 dp down in landscape while the controls are shown, so
     * it clears the header, and 0 otherwise. In the grid every tile's label is reset to 0.
     */
    private void reLocationFps() {
        if (mPlayerView.getStandAlong() >= 0) {
            int currentStandAlong = mPlayerView.getCurCamIndex();
            int currentOrientation = Resources.getSystem().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mbShowControl) {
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

    /**
     * Decides whether the single-channel video uses digital zoom instead of camera PTZ and places
     * its indicator. On NVRs with CGI 2.0/2.1 that happens without PTZ rights, or on a channel
     * that supports quad view when onboard mode is off. On other devices it happens when the
     * channel lacks PTZ or the user lacks the right. When it does not apply and the user has not
     * toggled digital zoom on, zoom is cleared and hidden on every tile.
     */
    private void showDigitalZoom() {
        if (mPlayerView.getStandAlong() >= 0) {
            int ndx = mPlayerView.getCurCamIndex();
            int ch = mPlayerView.getChannelFromIndex(ndx);

            if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
                // When the first test fails, mNVRAttributeInfo is dereferenced, so the NVR chain
                // must have loaded it before the menu is shown.
                if ((ch < mPlayerView.getDvrCount() && mbPtzAuth == false)
                        || (mNVRAttributeInfo.isSupportQuadView() != null && mNVRAttributeInfo.isSupportQuadView().length > ch && mNVRAttributeInfo.isSupportQuadView()[ch] && !isOnboardviewMode)) {
                    mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
                    mPlayerView.setDigitalZoomControl(ndx, dZoomControl);

                    int currentOrientation = Resources.getSystem().getConfiguration().orientation;
                    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (mbShowControl) {
                            // In landscape with controls shown, the indicator starts 53 dp down,
                            // below the header; otherwise it sits 6 dp from the corner.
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
            } else {
                if (null != mProfileInfo) {
                    boolean[] ptzAvail = mProfileInfo.getAvailablePtz();

                    // ch beyond the availability array falls to the else branch and is treated as
                    // not needing digital zoom.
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

    /**
     * Works out whether PTZ can be used on the current channel, sets mbPtzEnable, then shows or
     * enables each control. Every enable also requires that no camera-info, go-to-camera or
     * profile panel is open. Returns early when the current index maps to no channel (-1).
     */
    private void showPtzControls(boolean bShow) {
        int ndx = mPlayerView.getCurCamIndex();
        int ch = mPlayerView.getChannelFromIndex(ndx);

        if (ch == -1) {
            return;
        }

        int nState = 0;

        // ch becomes 1-based here. Bounds checks use ch and array reads use ch - 1.
        ch++;

        if (mCameraInfo != null && ch <= mCameraInfo.getVideoState().length) {
            nState = mCameraInfo.getVideoState()[ch - 1];
        }

        // States 2 to 4 count as usable (1) when session auth has bit 0x0100 set. mSessionInfo
        // must be non-null whenever one of those states is read.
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

        // NVR video states are strings. Deactive maps to -1, On to 1, Off to 0, Covert1 to 2 and
        // Covert2 to 3. An unknown string or missing channel info counts as 1, so a playing
        // channel with PTZ rights is enabled.
        if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
            if (null != mNVRChannelInfo && ch <= mNVRChannelInfo.getVideoState().length) {
                String NVRVideoState = mNVRChannelInfo.getVideoState()[ch - 1];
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
                nState = 1;
            }

            if (mbPtzAuth == true && nState == 1 && bPLAY == true) {
                mbPtzEnable = true;
            } else {
                mbPtzEnable = false;
            }

            Log.d("iPOLiS", "++++++++++++NVR PTZ information +++++++ : " + mbPtzEnable);

            // From here on ptzSupport only means the video state is usable. It gates the profile
            // list button below.
            ptzSupport = (nState == 1);
        } else {
            if (ptzSupport == true && mbPtzAuth == true && nState == 1 && bPLAY == true) {
                mbPtzEnable = true;
            } else {
                mbPtzEnable = false;
            }

            ptzSupport = (nState == 1) ? true : false;
        }

        // Buttons are disabled while one of these panels is open, so a tap cannot start another
        // action under an open list.
        boolean isShown = mCameraInfo_RelativeLayout.isShown();
        boolean isShownGoto = mGotoCamera_RelativeLayout.isShown();
        boolean isShownProfileList = mProfileList_RelativeLayout.isShown();

        // Grid or hidden-PTZ mode: every PTZ group is hidden, and only go-to-camera and favorite
        // keep their enabled state updated.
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

            // In digital zoom mode the pan pad is hidden and mbPtzEnable is forced true, so the
            // zoom buttons stay enabled and drive dZoomControl through onDown and onLongPress.
            if (mbUseDigitalZoom == true) {
                mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
                mbPtzEnable = true;

                // Preset
                mPreset_Button.setVisibility(View.INVISIBLE);
                mDZoomOnOff_Button.setVisibility(View.INVISIBLE);

            } else {
                // The preset button is offered only on NVRs with CGI 2.0/2.1. Its enabled state is
                // decided further down.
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
                // On NVR multi-profile the profile button does not wait for the stream to play, so
                // a profile can be picked while the current one is not playing.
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

        // Dim images mark the controls unusable when the channel is not playing. While it plays,
        // selectors are used and the DPTZ image follows DigitalZoomState.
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

    /**
     * Reuses a single Toast and only changes its text, rather than creating a new one for each
     * message.
     */
    private void showToast(int resId) {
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
	
	/**
	 * Repositions the overlays for the new orientation after refreshing digital zoom and the fps
	 * label. Portrait derives the video height as 3/4 of the screen width. Example: width 1080
	 * gives 810, so the panels start 145 dp above 810 and the info box 45 dp below it. Landscape
	 * uses fixed margins. In onboard mode the pan pad moves to the bottom-right in landscape when
	 * cell 3 is focused, and sits bottom-left otherwise.
	 */
	private void changeOrientation(int orientation) {
		showDigitalZoom();
		reLocationFps();
		switch(orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			{
				Log.i("iPOLiS", "<<<<< SCREEN_ORIENTATION_PORTRAIT >>>>>");
				WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
				int height = wm.getDefaultDisplay().getWidth();
				height = (height*3)/4;
				
				mPreset_RelativeLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mPresetList_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 50));
				mPresetList_RelativeLayout.setLayoutParams(param);
				
				param = (RelativeLayout.LayoutParams)mPreset_Button.getLayoutParams();
				param.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 55));
				mPreset_Button.setLayoutParams(param);
				
				int tempHeight = height - Tools.getPixel(this, 145);
				param = (RelativeLayout.LayoutParams)mGotoCamera_RelativeLayout.getLayoutParams();
				param.setMargins(0, tempHeight, Tools.getPixel(this, 10), 0);
				
				param = (RelativeLayout.LayoutParams)mCameraInfo_RelativeLayout.getLayoutParams();
				param.setMargins(0, tempHeight, Tools.getPixel(this, 10), 0);
				
				param = (RelativeLayout.LayoutParams)mProfileList_RelativeLayout.getLayoutParams();
				param.setMargins(0, tempHeight, Tools.getPixel(this, 10), 0);
				
				int tempHeight2 = height + Tools.getPixel(this, 45);
				param = (RelativeLayout.LayoutParams)mInfo_RelativeLayout.getLayoutParams();
				param.setMargins(0, tempHeight2, Tools.getPixel(this, 5), 0);

				if(isOnboardviewMode) {
					int padding = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					tempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					tempParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					tempParams.setMargins(padding,padding,padding,padding);				
					mPanTilt_RelativeLayout.setLayoutParams(tempParams);
				}
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			{
				Log.i("iPOLiS", "<<<<< SCREEN_ORIENTATION_LANDSCAPE >>>>>");
				mPreset_RelativeLayout.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mPresetList_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 10));
				mPresetList_RelativeLayout.setLayoutParams(param);

				param = (RelativeLayout.LayoutParams)mPreset_Button.getLayoutParams();
				param.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 5));
				mPreset_Button.setLayoutParams(param);
				
				param = (RelativeLayout.LayoutParams)mGotoCamera_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
				
				param = (RelativeLayout.LayoutParams)mCameraInfo_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
				
				param = (RelativeLayout.LayoutParams)mProfileList_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);

				param = (RelativeLayout.LayoutParams)mInfo_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 5), Tools.getPixel(this, 5), 0);

				if(isOnboardviewMode) {
					if(focusDrawIndex == 3) {
						int padding = Tools.getPixel(this, 15);
						RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						tempParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						tempParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						tempParams.setMargins(padding,padding,padding,padding);
						mPanTilt_RelativeLayout.setLayoutParams(tempParams);
					} else {
						int padding = Tools.getPixel(this, 15);
						RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						tempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						tempParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						tempParams.setMargins(padding,padding,padding,padding);
						mPanTilt_RelativeLayout.setLayoutParams(tempParams);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Restarts playback and clears the exit flags set by onPause. It registers the network
	 * receiver again and acquires the wake lock. Then it starts a connection chain: NVRs with CGI
	 * 2.0, 2.1, "0" or empty begin with a device info query that settles the version; everything
	 * else begins by adding a session.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### onResume #####"+mPlayerView.getStandAlong());
		Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### onResume #####"+mRowId);
		mPlayerView.setNewConnecting();
		mPlayerView.startPlay();
		mbExit = false;
		mbBackgroundPress = false;
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkReceiver();
			mNetworkReceiver.setNetworkReceiver(mHandler, TheApp.NETWORKRECEIVER_MSG);
		}
		if (mFilter == null) {
			mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		// Registered on each resume; the matching unregister happens in shutdownProgress, which
		// onPause calls unless a background shutdown is already running.
		registerReceiver(mNetworkReceiver, mFilter);
		
		if(mWakeLock != null)
			mWakeLock.acquire();
		
		if(mDevData.mStrModel.equals("NVR") && ((mDevData.mCGIVersion.equals("2.0")) || 
			(mDevData.mCGIVersion.equals("2.1")) || (mDevData.mCGIVersion.equals("0"))|| (mDevData.mCGIVersion == null) || (mDevData.mCGIVersion.equals(""))))
		{
			mNVRCheckDeviceinfoHandle = mController.requestNVRDeviceInfo();
		} else {
			mSessionHandle = mController.requestAddSession();
		}

		Configuration config = Resources.getSystem().getConfiguration();
		changeOrientation(config.orientation);
	}
	
	/**
	 * Re-lays out the overlays before passing the change to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration sysConfigurationNew) {
		changeOrientation(sysConfigurationNew.orientation);
		super.onConfigurationChanged(sysConfigurationNew);
	}

/**
 * A toggle: closes the go-to-camera list if bShow is false or the list is already visible.
 * Otherwise it hides camera info, rebuilds the list and scrolls to the current camera index.
 */
private void showGotoCamera(boolean bShow) {
		if (!bShow || mGotoCamera_RelativeLayout.getVisibility() != View.GONE) {
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
			return;
		}
		mCameraInfo_RelativeLayout.setVisibility(View.GONE);
		mGotoCamera_RelativeLayout.setVisibility(View.VISIBLE);
		loadGotoCameraList();
		mGotoCamera_ListView.setSelection(mPlayerView.getCurCamIndex());
		mGotoCamera_ListView.invalidate();
	}

	/**
	 * Toggles the profile list. Opening sends the profile request — profile info for DVRs, or the
	 * multi-profile info for the current channel on NVRs — then shows the panel. The DVR adapter
	 * is emptied so old rows are not shown before the response arrives.
	 */
	private void showProfileList(boolean bShow) {
		if (!bShow || mProfileList_RelativeLayout.getVisibility() != View.GONE) {
			mProfileList_RelativeLayout.setVisibility(View.GONE);
			return;
		}
		
		if(mDevData.mStrModel.contains("DVR")) {
			mProfileListHandle = mController.requestProfileInfo();
		} else {
			int index = mPlayerView.getCurCamIndex(); 
			int channel = mPlayerView.getChannelFromIndex(index);
			mNVRMultiProfileInfoHandle = mController.requestNVRMultiProfileInfo(channel,mNVRProfileNumbers);			
		}
		mCameraInfo_RelativeLayout.setVisibility(View.GONE);
		mGotoCamera_RelativeLayout.setVisibility(View.GONE);
		mProfileList_RelativeLayout.setVisibility(View.VISIBLE);
		if (mProfileListAdapter != null) {
			mProfileListAdapter.clear();
		}
		mProfileList_ListView.invalidate();
	}

	/**
	 * DVR PTZ right. With no access info, or access info that has its PTZ flag set, the right
	 * comes from the session auth bits; when access info exists with PTZ not set, PTZ is allowed.
	 * mSessionInfo must be loaded first.
	 */
	private void setPtzAuth() {
		if (mAccessInfo == null || mAccessInfo.isPTZ()) {
			// bit 0x08 of the session authority flags grants PTZ control
			mbPtzAuth = ((mSessionInfo.getAuth() & 8) != 0);
		} else {
			mbPtzAuth = true;
		}
	}
	
	/**
	 * For users who are neither login "admin" nor level "Admin", the group PTZ right decides PTZ
	 * whether the access PTZ flag is "True" or "False". Admins, and any other flag value, keep the
	 * current mbPtzAuth. Without access info PTZ is allowed.
	 */
	private void setNVRPtzAuth() {
		
		Log.d("iPOLiS","++++++++++++Inside setNVRPtzAuth function +++++++ : ");
		if (mNVRAccessInfo != null) {
		
			if (!mDevData.mStrID.equals("admin") && !mLevel.equals("Admin") && mNVRAccessInfo.isPTZ().equals("False")) {
				if(!mGroupPTZ) {
					mbPtzAuth = false;
				} else {
					mbPtzAuth = true;
				}
			} else if (!mDevData.mStrID.equals("admin") && !mLevel.equals("Admin") && mNVRAccessInfo.isPTZ().equals("True")) {
				if(!mGroupPTZ) {
					mbPtzAuth = false;
				} else {
					mbPtzAuth = true;
				}
			}
		} else {
			mbPtzAuth = true;
		}
	}

	/**
	 * Builds go-to-camera labels for NVRs. Entries come from the device's camera string, skipping
	 * the first one when the string contains "All Camera". Each "CameraNN" becomes NN. Example:
	 * "Camera03" gives "CAM 03", or the device's name for channel 3 when it is set. If any entry
	 * fails to parse, null is returned and the caller keeps its old list.
	 */
	private ArrayList<String> loadNVRCameraList() {
		ArrayList<String> cameraName = new ArrayList<String>();
		ArrayList<String> list = new ArrayList<String>();
		String[] tempCameraName = null;
		String	format = "CAM %02d";
		int		camIndex;

		if (mDevData != null) {
			tempCameraName = mDevData.mStrCamera.split(",");
			camIndex = mDevData.mStrCamera.contains("All Camera")?1:0;
			for(int i=camIndex;i<tempCameraName.length;i++) 
			{
				cameraName.add(tempCameraName[i]);
			}
		}
		
		int	camp;
		Log.d("iPOLiS","++++++++++++Inside SetPTZAuth function +++++++ : " + cameraName.size());

		String[] strName = null;
		
		if (mNVRChannelInfo != null) {
			strName = mNVRChannelInfo.getChannelName();
		}
		for (int i=0; i<cameraName.size(); i++)
		{
			String text = "";
			String tempCameraNames = cameraName.get(i);
			tempCameraNames = tempCameraNames.replace("Camera","");
			try {
				camp = Integer.parseInt(tempCameraNames);
				
			} catch(Exception e) {
				return null;
			}
			text = "";
			// Entry 0 gets an empty label unless a channel name replaces it below.
			if (camp!=0)
				text = String.format(Locale.US, format, camp);
			if(strName != null && strName.length>i && camp <= strName.length)
			{
				if(camp != 0)
				{
					// An empty name for the channel number falls back to the name at the list
					// position i.
					if (strName[camp-1] == null || strName[camp-1].equals("")) {
						text = strName[i];
					} else {
						text = strName[camp-1];
					}
				}
			}
			if (mNVRSessionInfo!=null && mNVRAccessInfo != null)
			{
				// the live authority is read but does not change the name
				mNVRAccessInfo.isLive().equals("False");
			}
			list.add(text);
		}
		return list;
	}
	
	/**
	 * Same label building as loadNVRCameraList, with DVR channel names from mCameraInfo. Session
	 * live rights can then switch the label to the name at list position i.
	 */
	private ArrayList<String> loadCameraList() {
		ArrayList<String> cameraName = new ArrayList<String>();
		ArrayList<String> list = new ArrayList<String>();
		String[] tempCameraName = null;
		String	format = "CAM %02d";
		int		camIndex;
		
		if (mDevData != null) {
			tempCameraName = mDevData.mStrCamera.split(",");
			camIndex = mDevData.mStrCamera.contains("All Camera")?1:0;
			for(int i=camIndex;i<tempCameraName.length;i++) 
			{
				cameraName.add(tempCameraName[i]);
			}
		}
		
		int	camp;
		String[] strName = null;

		if (mCameraInfo != null) {
			strName = mCameraInfo.getChannelName();
		}
		for (int i=0; i<cameraName.size(); i++)
		{
			String text = "";
			String tempCameraNames = cameraName.get(i);
			tempCameraNames = tempCameraNames.replace("Camera","");
			try {
				camp = Integer.parseInt(tempCameraNames);
				
			} catch(Exception e) {
				return null;
			}
			text = "";
			if (camp!=0)
				text = String.format(Locale.US, format, camp);
			if(strName != null && strName.length>i && camp <= strName.length)
			{
				if(camp != 0)
				{
					if (strName[camp-1] == null || strName[camp-1].equals("")) {
						text = strName[i];
					} else {
						text = strName[camp-1];
					}
				}
			}
		
			// auth gets bit 0x40 forced on when access info denies live. Without that bit the
			// label is the name at list position i. With it, that name is used only for channels
			// whose live-auth entry is false. mSessionInfo.getLiveAuthList needs at least camp
			// entries.
			if (mSessionInfo!=null)
			{
				int auth = mSessionInfo.getAuth();
				// 0x40: live view disabled for this user
				if (mAccessInfo!=null && !mAccessInfo.isLive())
				{
					auth |= 0x40;
				}
				if (camp != 0)
				{
					// With live view allowed, the label is taken from strName[i] when that
					// entry exists.
					if ((auth & 0x40) == 0)
					{
						if (strName != null && i < strName.length) {
							text = strName[i];
						}
					}
					else if (strName != null && camp <= strName.length)
					{
						boolean[] _bArrLiveAuth = mSessionInfo.getLiveAuthList();
						if (!_bArrLiveAuth[camp-1]) {
							text = strName[i];
						}
					}
				}
			}
			list.add(text);
		}
		return list;
	}
	
	/**
	 * Fills the go-to-camera list with NVR or DVR labels. A null list leaves the current rows. The
	 * adapter is made once and afterwards only given the new list and notified.
	 */
	private void loadGotoCameraList() {
		ArrayList<String> list = null;
		
		if(mDevData.mStrModel.equals("NVR") && ((mDevData.mCGIVersion.equals("2.0")) || (mDevData.mCGIVersion.equals("2.1"))))
		{
			list = loadNVRCameraList();			
		}
		else
		{
			list = loadCameraList();
		}
		if(list == null) return;
		if (mGotoCameraAdapter==null)
		{
			mGotoCameraAdapter = new GotoCameraListRow(this,
					R.layout.gotocamera_row, list);
			mGotoCamera_ListView.setAdapter(mGotoCameraAdapter);
		}
		else
		{
			((GotoCameraListRow)mGotoCameraAdapter).setCameraName(list);
			mGotoCameraAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A toggle: closes camera info when bShow is false or the panel is open. Opening clears the
	 * fields to "-" at once and sends the request whose response fills them. NVR multi-profile
	 * asks for the selected profile. An NVR with three streaming profiles asks for the per-profile
	 * policy. Other NVRs go through policy refresh then profile refresh. DVRs send a profile
	 * refresh.
	 */
	private void showCameraInfo(boolean bShow) {
		if (!bShow || mCameraInfo_RelativeLayout.getVisibility() != View.GONE) {
			mCameraInfo_RelativeLayout.setVisibility(View.GONE);
			return;
		}
		
		if(mDevData.mStrModel.equals("NVR") && ((mDevData.mCGIVersion.equals("2.0")) || (mDevData.mCGIVersion.equals("2.1"))))
		{
			int channel = mPlayerView.getCurCamIndex();
			channel = mPlayerView.getChannelFromIndex(channel);
			if(mNVRMultiProfileSupport){
				// mNVRMultiIndex is at least 0 here, because the handlers that set
				// mNVRMultiProfileSupport also move it off -1.
				Log.i("iPOLiS", "[showCameraInfo] showCameraInfo :  " + mNVRProfileNumbers[mNVRMultiIndex]);
				mNVRMultiProfileCameraInfoHandle = mController.requestNVRMultiProfileCameraInfo(channel,mNVRProfileNumbers[mNVRMultiIndex]);
			} else {
				if(mStreamingProfiles != null && mStreamingProfiles.length == 3){					
					mNVRUserMultiPolicyInfoHandle = mController.requestNVRmProfileVideoPolicyInfo(channel);
				}
				else {				
					mNVRVideoPolicyRefreshHandle = mController.requestNVRVideoPolicyInfo();
				}
			}
			
			removeCameraInfo();
			mCameraInfo_RelativeLayout.setVisibility(View.VISIBLE);
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
			
		}
		else
		{
			mProfileRefreshHandle = mController.requestProfileInfo();
			
			removeCameraInfo();
			mCameraInfo_RelativeLayout.setVisibility(View.VISIBLE);
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
		}
	}

	private void removeCameraInfo()
	{		
		mBitRateControl_TextView.setText("-");
		mCodec_TextView.setText("-");
		mResolution_TextView.setText("-");
		mFramerate_TextView.setText("-");
		mBitrate_TextView.setText("-");
		mQuality_TextView.setText("-");		
	}
	
	/**
	 * Fills the camera info panel from DVR profile data for the current channel. Each per-channel
	 * array is read only when the channel is inside it, and anything missing stays "-". With
	 * multi-profile, the selected profile's resolutions, qualities and frame rates replace the
	 * single values, one per line.
	 */
	private void setCameraInfo() {
		String strFramerate = "-";
		String strBitrate = "-";
		String strResolution = "-";
		String strCodec = "-";
		String strQuality = "-";
		String strBitRateControl = "-";
		
		int curCamIndex = mPlayerView.getCurCamIndex();
		int channelNo = mPlayerView.getChannelFromIndex(curCamIndex);
		
		if(mProfileInfo != null) {
			
			strBitRateControl = getBitrateControlInfo();

			int[] codecList = mProfileInfo.getCodec();
			if(channelNo != -1) {
				if(channelNo < codecList.length) {
					strCodec = getCodecInfo(codecList[channelNo]);
				}

				String[] resolutionList = mProfileInfo.getResolution();
				if(channelNo < resolutionList.length) {
					strResolution = getResolutionInfo(resolutionList[channelNo]);
				}
				
				int[] framerateList = mProfileInfo.getframeRate();
				if(channelNo < framerateList.length) {
					strFramerate = getFramerateInfo(framerateList[channelNo]);
				}
				
				int[] bitrateList = mProfileInfo.getbitRate();
				if(channelNo < bitrateList.length) {
					strBitrate = getBitrateInfo(bitrateList[channelNo]);
				}
				
				String[] qualityList = mProfileInfo.getQuality();
				if(channelNo < qualityList.length) {
					strQuality = getQulaityInfo(qualityList[channelNo]);
				}
				
				if(mMultiProfileSupport) {
					DvrInfo.MultiProfileInfo[] multiProfile = mProfileInfo.getMultiProfile().get(channelNo);
					if(multiProfile != null ) {
						String[] streamResolutionList = multiProfile[mMultiProfileIndex].getResolution();
						int[] streamQualityList = multiProfile[mMultiProfileIndex].getQuality();
						int streamCodec  = multiProfile[mMultiProfileIndex].getVideoCodec();
						int[] streamFramerateList = multiProfile[mMultiProfileIndex].getFrameRate();

						StringBuilder streamResolutionBuilder = new StringBuilder();
						for (String resolution : streamResolutionList) {
							streamResolutionBuilder.append(resolution);
							streamResolutionBuilder.append("\r\n");
						}
						String resolutionNoComma = streamResolutionBuilder.toString();
						// Each value was followed by "\r\n", and substring drops only the last
						// character of the joined text.
						strResolution =  resolutionNoComma.substring(0, resolutionNoComma.length() - 1);

						StringBuilder streamQualityBuilder = new StringBuilder();
						for (int quality : streamQualityList) {
							streamQualityBuilder.append(getQulaityInfo(String.valueOf(quality)));
							streamQualityBuilder.append("\r\n");
						}
						String qualityNoComma = streamQualityBuilder.toString();
						strQuality =  qualityNoComma.substring(0, qualityNoComma.length() - 1);

						StringBuilder streamFramerateBuilder = new StringBuilder();
						for (int framerate : streamFramerateList) {
							streamFramerateBuilder.append(getFramerateInfo(framerate));
							streamFramerateBuilder.append("\r\n");
						}
						String framerateNoComma = streamFramerateBuilder.toString();
						strFramerate =  framerateNoComma.substring(0, framerateNoComma.length() - 1);

						strCodec = getCodecInfo(streamCodec);
					}
				}
			}
		}
		
		mBitRateControl_TextView.setText(strBitRateControl);
		mCodec_TextView.setText(strCodec);
		mResolution_TextView.setText(strResolution);
		mFramerate_TextView.setText(strFramerate);
		mBitrate_TextView.setText(strBitrate);
		mQuality_TextView.setText(strQuality);
	}

	/**
	 * NVR version of the panel. It reads the default-profile data per channel and leaves bitrate
	 * as "-".
	 */
	private void setNVRCameraInfo() {
		String strFramerate = "-";
		String strResolution = "-";
		String strCodec = "-";
		String strQuality = "-";
		String strBitRateControl = "-";

		int curCamIndex = mPlayerView.getCurCamIndex();
		int channelNo = mPlayerView.getChannelFromIndex(curCamIndex);

		Log.i("iPOLiS", "[Live Multi Player] Channel no :  " + channelNo);

		if(mNVRProfileInfo != null) {

			strBitRateControl = getBitrateControlInfo();

			int[] codecList = mNVRProfileInfo.getCodec();
			if(channelNo != -1) {
				if(channelNo < codecList.length) {
					strCodec = getNVRCodecInfo(codecList[channelNo]);
				}

				String[] resolutionList = mNVRProfileInfo.getResolution();
				if(channelNo < resolutionList.length) {
					strResolution = getResolutionInfo(resolutionList[channelNo]);
				}

				int[] framerateList = mNVRProfileInfo.getframeRate();
				if(channelNo < framerateList.length) {
					strFramerate = getFramerateInfo(framerateList[channelNo]);
				}

				String[] qualityList = mNVRProfileInfo.getQuality();
				if(channelNo < qualityList.length) {
					strQuality = getQulaityInfo(qualityList[channelNo]);
				}
			}
		}

		mBitRateControl_TextView.setText(strBitRateControl);
		mCodec_TextView.setText(strCodec);
		mResolution_TextView.setText(strResolution);
		mFramerate_TextView.setText(strFramerate);
		mBitrate_TextView.setText("-");
		mQuality_TextView.setText(strQuality);
	}

	/**
	 * Panel for an NVR multi-profile stream. The response holds single values for the selected
	 * profile, so no channel index is used.
	 */
	private void setNVRMultiProfileCameraInfo() {
		String strFramerate = "-";
		String strResolution = "-";
		String strCodec = "-";
		String strQuality = "-";
		String strBitRateControl = "-";

		int curCamIndex = mPlayerView.getCurCamIndex();
		int channelNo = mPlayerView.getChannelFromIndex(curCamIndex);

		Log.i("iPOLiS", "[Live Multi Player] setNVRMultiProfileCameraInfo Channel no :  " + channelNo);

		if(mNVRMultiProfileCameraInfo != null) {

			strBitRateControl = getBitrateControlInfo();

			int codecList = mNVRMultiProfileCameraInfo.getMCodec();
			strCodec = getNVRCodecInfo(codecList);
			Log.i("iPOLiS", "[Live Multi Player] setNVRMultiProfileCameraInfo codecList no :  " + strCodec);

			String resolutionList = mNVRMultiProfileCameraInfo.getMResolution();
			strResolution = getResolutionInfo(resolutionList);
			Log.i("iPOLiS", "[Live Multi Player] setNVRMultiProfileCameraInfo strResolution no :  " + strResolution);

			int framerateList = mNVRMultiProfileCameraInfo.getMframeRate();
			strFramerate = getFramerateInfo(framerateList);
			Log.i("iPOLiS", "[Live Multi Player] setNVRMultiProfileCameraInfo strFramerate no :  " + strFramerate);

			String qualityList = mNVRMultiProfileCameraInfo.getMQuality();
			strQuality = getQulaityInfo(qualityList);
			Log.i("iPOLiS", "[Live Multi Player] setNVRMultiProfileCameraInfo strQuality no :  " + strQuality);
		}

		mBitRateControl_TextView.setText(strBitRateControl);
		mCodec_TextView.setText(strCodec);
		mResolution_TextView.setText(strResolution);
		mFramerate_TextView.setText(strFramerate);
		mBitrate_TextView.setText("-");
		mQuality_TextView.setText(strQuality);
	}

	/**
	 * "CBR" only for DVR models; every other model shows "-".
	 */
	private String getBitrateControlInfo() {
		String strBitRateControl = "-";

		if (mDevData != null) {
			if (mDevData.mStrModel.equals("DVR")) {
				strBitRateControl = "CBR";
			}
		}

		return strBitRateControl;
	}

	/**
	 * Resolution codes "0", "1" and "2" map to 4CIF, 2CIF and CIF. A text containing x or X, such
	 * as "1280x720", is shown as it is. Anything else shows "-".
	 */
	private String getResolutionInfo(String resolution) {
		String strResolution = "-";
		if( !TextUtils.isEmpty(resolution)) {
			if("0".equals(resolution)) {
				strResolution = "4CIF";
			} else if("1".equals(resolution)) {
				strResolution = "2CIF";
			} else if("2".equals(resolution)) {
				strResolution = "CIF";
			} else if(resolution.contains("x") || resolution.contains("X")) {
				strResolution = resolution;
			}
		}
		return strResolution;
	}

	private String getFramerateInfo(int framerate) {
		String strFramerate = "-";
		// DVR shows no frame rate; NVR with CGI 2.0/2.1 reports fps directly, others in thousandths
		if (mDevData.mStrModel.equals("DVR")) {
		} else if (mDevData.mStrModel.equals("NVR")
				&& (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion
						.equals("2.1"))) {
			// Example: 30 gives "30 fps" here. On the last branch 30000 gives "30 fps", 29970
			// gives "29 fps" by integer division, and values below 1000 stay "-".
			strFramerate = framerate + " fps";
		} else if (framerate < 1000) {
			
		}else {
			strFramerate = framerate / 1000 + " fps";
		}

		return strFramerate;
	}
	
	/**
	 * DVR models never show a bitrate. Others show the number unless it is negative. A null
	 * mDevData counts as not DVR.
	 */
	private String getBitrateInfo(int bitrate) {
		String strBitrate = "-";
		if (mDevData == null || !mDevData.mStrModel.equals("DVR")) {
			if (bitrate > -1) {
				strBitrate = String.valueOf(bitrate);
			}
		}
		return strBitrate;
	}
	
	/**
	 * For DVRs the codes "0" to "3" map to the Very High, High, Normal and Low strings. For other
	 * models any non-empty value is shown unchanged.
	 */
	private String getQulaityInfo(String quality) {
		String strQuality = "-";

		if (mDevData != null && mDevData.mStrModel.equals("DVR")) {
			if( !TextUtils.isEmpty(quality)) {
				if("0".equals(quality)) {
					strQuality = getString(R.string.Very_High);
				} else if("1".equals(quality)) {
					strQuality = getString(R.string.High);
				} else if("2".equals(quality)) {
					strQuality = getString(R.string.Normal);
				} else if("3".equals(quality)) {
					strQuality = getString(R.string.Low);
				}
			}
		} else {
			if( !TextUtils.isEmpty(quality)) {
				strQuality = quality;
			}
		}

		return strQuality;
	}

	/**
	 * Sets mbExit so late handler messages and HTTP results are ignored, hides the controls and
	 * dismisses the favorite dialogs. Unless a background shutdown is already running, it tears
	 * down the session and player on the UI thread and removes every dialog. onResume then starts
	 * the whole connection chain again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### onPause ########## mbBackgroundPress == " + mbBackgroundPress);

		mbExit = true;
		mbShowControl = false;
		showControls(mbShowControl);
		if(mFavoriteAddDialog != null) {
			mFavoriteAddDialog.dismiss();
		}
		if(mFavoriteUpdateDialog != null) {
			mFavoriteUpdateDialog.dismiss();
		}
		
		if(!mbBackgroundPress) {
			shutdownProgress();
			
			// dialog ids 0 to 7, as created in onCreateDialog
			removeDialog(CAPTURE_ALERT_ID);
			removeDialog(CLOSING_ALERT_ID);
			removeDialog(NETWORK_DISSCONNECT_ALERT_ID);
			removeDialog(FAVORITE_ALERT_ID);
			removeDialog(FAVORITE_UPDATE_ALERT_ID);
			removeDialog(FAVORITE_MAX_ALERT_ID);
			removeDialog(ADMIN_ALREADY_ALERT_ID);
			removeDialog(NO_AVAILABLE_SESSION_ALERT_ID);
		}
	}
	/**
	 * Deletes the app's cache directory tree and logs the result. Any exception is swallowed.
	 */
	public static void deleteCache(Context context) {
	    
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
			Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### Cache cleared #####" + deleteDir(dir));
		}

	    } catch (Exception e) {

	    }

	}

	/**
	 * Deletes depth-first: every child, then the directory itself, stopping with false at the
	 * first child that cannot be removed. A plain file skips the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir) {

		if (dir != null && dir.isDirectory()) {

			String[] children = dir.list();

			for (int i = 0; i < children.length; i++) {

				boolean success = deleteDir(new File(dir, children[i]));

				if (!success) {

					return false;

				}

			}

		}

		return dir.delete();

	}

	/**
	 * Returns the thread to default priority, undoing the raise in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### onDestroy #####");
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

	}

	/**
	 * Removing the favorite dialogs here makes the next showDialog build them again, with a fresh
	 * frame and the latest arguments, instead of reusing the cached ones.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch(id) {
		case FAVORITE_UPDATE_ALERT_ID:
			removeDialog(id);
			break;
		case FAVORITE_ALERT_ID:
			removeDialog(id);
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}
	
	/**
	 * A single ProgressDialog, created on first use and not cancelable, serves both the capture
	 * and closing ids, with the message set per id.
	 */
	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		if( mProgressDialog == null ) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
		}
		
		switch(id) {
		case CAPTURE_ALERT_ID: // progress
			mProgressDialog.setMessage(getString(R.string.Processing));
			return mProgressDialog;
		case CLOSING_ALERT_ID: // closing
			mProgressDialog.setMessage(getText(R.string.Closing));
			return mProgressDialog;
		case NETWORK_DISSCONNECT_ALERT_ID: // network disconnected
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(R.string.Network_Disconnected_try_again);
			builder.setCancelable(false);
			
			builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					mbExit = true;
					backgroundShutdownProgress();
				}
			});
			
			return builder.create();
		}
		case FAVORITE_ALERT_ID: // add favorite
		{
			// If the add dialog is already showing, no new one is built, and the superclass result
			// is returned instead.
			if(mFavoriteAddDialog != null && mFavoriteAddDialog.isShowing()) {
				return super.onCreateDialog(id, args);
			}
			
			DisplayMetrics	displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			int previewWidth = displayMetrics.widthPixels;
			// The preview is taken at screen width with a 4:3 height. Example: 1080 px wide gives
			// 810 px high.
			int previewHeight = previewWidth * 3 / 4;
			
			final Bitmap previewBitmap = mPlayerView.getLastBitmap(previewWidth, previewHeight);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.favorite_add, null);
			
			final EditText comment = (EditText)view.findViewById(R.id.Memo_EditText);
			
			// When opened from the favorite check, the arguments carry the existing comment and
			// row id. Without them rowId stays -1 and addFavorite inserts a new row.
			if(args != null && !args.isEmpty()) {
				comment.setText(args.getString("comment"));
				comment.setSelection(comment.getText().toString().length());
			}
			
			builder.setView(view);
			builder.setTitle(R.string.Add_Favorite_List);

			builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					int rowId = -1;
					if(args != null && !args.isEmpty()) {
						rowId = args.getInt("rowId");
					}
					
					addFavorite(rowId, previewBitmap, comment.getText().toString());
				}
			});

			builder.setNegativeButton(R.string.Cancel, null);
			mFavoriteAddDialog = builder.create();
			
			
			return mFavoriteAddDialog;
		}
		
		case FAVORITE_UPDATE_ALERT_ID: // update favorite
		{
			if(mFavoriteUpdateDialog != null && mFavoriteUpdateDialog.isShowing()) {
				return super.onCreateDialog(id, args);
			}

			DisplayMetrics	displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			int previewWidth = displayMetrics.widthPixels;
			int previewHeight = previewWidth * 3 / 4;
			
			final Bitmap previewBitmap = mPlayerView.getLastBitmap(previewWidth, previewHeight);
			// A 120x90 copy goes to the database row; the full-size preview is written as the
			// row's thumbnail file.
			final Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(previewBitmap, 120, 90, true);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(R.string.Favorite_Image_Change);
			
			builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					int rowId = -1;
					if(args != null && !args.isEmpty()) {
						rowId = args.getInt("rowId");
					}
					
					//db입력
					ByteArrayOutputStream thumbnailOutStream = new ByteArrayOutputStream();
					// The thumbnail is stored as PNG together with the current time. The quality
					// value of 100 has no effect on PNG, which is lossless.
					thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbnailOutStream);
					DbManager.UpdateFavoriteThumbnail(rowId, thumbnailOutStream.toByteArray(), 0, System.currentTimeMillis());
					
					ByteArrayOutputStream previewOutStream = new ByteArrayOutputStream();
					previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, previewOutStream);
					byte[] content = previewOutStream.toByteArray();
					Tools.writeThumbnailFile(LiveMultiPlayerActivity.this, rowId, content);
					
					return;
				}
			});

			builder.setNegativeButton(R.string.Cancel, null);
			mFavoriteUpdateDialog = builder.create();
			
			return mFavoriteUpdateDialog;
		}
		// Shown at the favorite limit. Choice 0 deletes the newest favorite, any other choice
		// deletes all of them, and then the add dialog opens.
		case FAVORITE_MAX_ALERT_ID: // delete favorite
		{
			final String[] items = getResources().getStringArray(R.array.Favorite_Delete);
			
			AlertDialog dlg = new AlertDialog.Builder(this)//
			.setTitle(getString(R.string.No_Add_More_Favorite, MAX_FAVORITE_COUNT))//
			.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					mFavoriteDeleteCheckedItem = whichButton;
					return;
				}
			})//
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					if(mFavoriteDeleteCheckedItem == 0) {
						DbManager.DeleteFavoriteLastItem();
					} else {
						DbManager.DeleteFavoriteAllItem();
					}
					
					showDialog(FAVORITE_ALERT_ID);
				}
			})//
			.setNegativeButton(R.string.Cancel, null)//
			.create();

			return dlg;
		}
		// Yes asks for access info again, which continues the DVR chain. No or cancel closes the
		// activity.
		case ADMIN_ALREADY_ALERT_ID: // authenticate again
			
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.Admin_account_is_alreay_in_use);
			builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					mAccessHandle = mController.requestAccessInfo();
					return;
				}
			});
			
			builder.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					backgroundShutdownProgress();
					return;
				}
			});
			builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					backgroundShutdownProgress();
					return;
				}
			});
			
			return builder.create();
			}
		case NO_AVAILABLE_SESSION_ALERT_ID: // session full
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.No_available_session_found);
			builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					backgroundShutdownProgress();
					return;
				}
			});
			
			builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					backgroundShutdownProgress();
					return;
				}
			});
			
			return builder.create();
			}
		case NO_LIVE_SESSION_ALERT_ID: // no live permission
			{
				// Building this dialog also marks live view as refused and disables the profile
				// button.
				mbLiveAuth = false;
				mProfileList_Button.setEnabled(false);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.No_Permission_Live);
				builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
						backgroundShutdownProgress();
						return;
					}
				});
				
				builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
					
					public void onCancel(DialogInterface dialog) {
						backgroundShutdownProgress();
						return;
					}
				});
				
				return builder.create();
			}
		}
		
		return super.onCreateDialog(id, args);
	}

	/**
	 * Saves the current view as a favorite. The channels are stored as a hex bitmask: bit n means
	 * channel n. Example: a grid page with channels 0 to 3 gives 0xf, stored as "f"; single
	 * channel 5 gives "20". rowId -1 inserts a new row, otherwise the row is updated. The full
	 * frame is written as the row's thumbnail file. Any failure is logged without a toast.
	 */
	private void addFavorite(int favoriteIndex, Bitmap currentFrame, String comment) {
		try{
			Bitmap scaledFrame = Bitmap.createScaledBitmap(currentFrame, 120, 90, true);
			
			String deviceName = mDevData.mStrName;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			scaledFrame.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] byteImage = baos.toByteArray();
			
			BigInteger data = BigInteger.valueOf(0);
			if (mPlayerView.getStandAlong() < 0) {
				for (int iCamIndex = 0; iCamIndex < mStreamCount; iCamIndex++) {
					// Tiles are counted from the current index, so the mask holds only the cameras
					// on the visible page and stops at the last camera.
					int iCamIndexTmp = mPlayerView.getCurCamIndex() + iCamIndex;
					if (iCamIndexTmp >= mPlayerView.getDvrCount())
						break;

					data = data.setBit(mPlayerView.getChannelFromIndex(iCamIndexTmp));
				}
			} else {
				int iCamIndexTmp = mPlayerView.getCurCamIndex();
				data = data.setBit(mPlayerView.getChannelFromIndex(iCamIndexTmp));
			}

			String channel = data.toString(16);
			int manual = 0;
			long timeMillis = System.currentTimeMillis();
			String profile = "0";
			
			if (favoriteIndex == -1) {
				favoriteIndex = (int)DbManager.InsertFavoriteItem(byteImage, deviceName, channel, manual, comment, timeMillis, profile);
			} else {
				DbManager.UpdateFavoriteItem(favoriteIndex, byteImage, deviceName, channel, manual, comment, timeMillis);
			}
			
			ByteArrayOutputStream baosThumbnail = new ByteArrayOutputStream();
			currentFrame.compress(Bitmap.CompressFormat.PNG, 100, baosThumbnail);
			byte[] byteThumbnailImage = baosThumbnail.toByteArray();

			Tools.writeThumbnailFile(this, favoriteIndex, byteThumbnailImage);

			mPlayerView.updateFavoriteChannel();
			
			Toast.makeText(this, R.string.Added_Favorite_List, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e("iPOLiS", Log.getStackTraceString(e));
		}
	}

	/**
	 * Does nothing once shutdown has started. Otherwise the first press hides the controls. From
	 * single-channel view of a multi-camera device it returns to the grid. In any other case it
	 * shuts down and finishes.
	 */
	@Override
	public void onBackPressed() {
		Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### onBackPressed #####");

		if(mbBackgroundPress)
			return;

		if(mbShowControl == true) {
			mbShowControl = false;

			showControls(mbShowControl);
		} else {
			if(mPlayerView.getStandAlong() >= 0 && mPlayerView.getDvrCount() > 1) {
				mbInitPreset = false;

				mPlayerView.stopTimer();
				singleToMulti();
			} else {
				mbExit = true;

				backgroundShutdownProgress();
			}
		}
	}

	/**
	 * Runs only once. It stops the player timer, shows the closing dialog, then runs
	 * shutdownProgress on a worker thread so network teardown does not block the UI, and finishes
	 * on the UI thread afterwards.
	 */
	private void backgroundShutdownProgress() {
		if (mbBackgroundPress) 
			return;
		
		mPlayerView.stopTimer();
		
		mbBackgroundPress = true;
		showDialog(CLOSING_ALERT_ID);
		new Thread(new Runnable() {
			public void run() {
				shutdownProgress();

				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("iPOLiS", "[LiveMultiPlayerActivity] Finish() ----------");

						removeDialog(CAPTURE_ALERT_ID);
						removeDialog(CLOSING_ALERT_ID);

						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * Stops the timer, receiver and wake lock. It clears the flags that block duplicate responses
	 * so the chain can run again, deletes the device session (not on NVR CGI 2.0/2.1), and
	 * destroys the player view. Nulling the receiver keeps a second call from unregistering it
	 * twice.
	 */
	private void shutdownProgress() {
		mbExit = true;

		if (mLongPressTimer != null) {
			mLongPressTimer.cancel();
			mLongPressTimer = null;
		}

		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}

		mGetProfileInfo = false;
		mbGetSessionInfo = false;
		mbGetCameraInfo = false;
		mbGetAccessInfo = false;
		mbGetModelInfo = false;
		mbGetNewModelInfo = false;

		if(mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}

		if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
			// no session is deleted for these NVR CGI versions
		} else {
			mController.requestDeleteSession(mSessionKey);
		}

		mPlayerView.destory(true);

		Log.d("iPOLiS", "[LiveMultiPlayerActivity] shutdownProgress done");
	}

	/**
	 * Sets mbPtzAuth for an NVR channel from the pan and tilt capability arrays. Example: pan
	 * {false, true} and tilt {false, false} give true for channel 1 and false for channel 0. When
	 * the result is false, the channel switches to digital zoom: the pan pad is hidden, the zoom
	 * control is attached and the menu is redrawn.
	 */
	private void setPtzAuthWithIntegratedCGI(int channel) {
		// Admin users, and users whose PTZ right is anything other than "False", get PTZ only on
		// channels the device reports as pan- or tilt-capable; a channel past the end of an array
		// counts as not capable. mNVRAccessInfo must be non-null when the first two tests fail.
		if (mDevData.mStrID.equals("admin") || mLevel.equals("Admin") || !mNVRAccessInfo.isPTZ().equals("False")) {
			if (mNVRAttributeInfo != null) {
				boolean[] pan = mNVRAttributeInfo.getPan();
				boolean[] tilt = mNVRAttributeInfo.getTilt();

				mbPtzAuth = (channel < pan.length && pan[channel]) | (channel < tilt.length && tilt[channel]);
			}
		} else {
			if (mGroupPTZ == false) {
				mbPtzAuth = false;
			} else {
				mbPtzAuth = true;

				/* group PTZ feature */
				if (mNVRAttributeInfo != null) {
					boolean[] pan = mNVRAttributeInfo.getPan();
					boolean[] tilt = mNVRAttributeInfo.getTilt();

					mbPtzAuth = (channel < pan.length && pan[channel]) | (channel < tilt.length && tilt[channel]);
				}
			}

			Log.d("iPOLiS", "++++++++++++Inside SetPTZAuth function for User+++++++ : " + mbPtzAuth);
		}

		if(mbPtzAuth == false) {
			mbUseDigitalZoom = true;
			mPanTilt_RelativeLayout.setVisibility(View.GONE);
			mPlayerView.setDigitalZoomControl(channel, dZoomControl);

			showControls(mbShowControl);
		} else {
			mbPtzAuth = true;
		}
	}

	/**
	 * Copies the reported model name into the device data and the device row, matched by device
	 * name. A null name changes nothing.
	 */
	private void updateModelName(DvrInfo.ModelInfo modelInfo) {
		String modelName = modelInfo.getModelName();
		if(modelName != null) {
			mDevData.mStrModelName = modelName;
			// Updates also the device model name
			DbManager.UpdateDeviceModelName(mDevData.mStrName, mDevData.mStrModelName);
		}
	}

	private void updateNvrModelName(NvrInfo.DeviceInfo deviceInfo) {
		String modelName = deviceInfo.getModel();
		
		if (modelName != null) {
			mDevData.mStrModelName = modelName;
			DbManager.UpdateDeviceModelName(mDevData.mStrName, mDevData.mStrModelName);
		}
	}

	/**
	 * Playback is marked supported only if a capability equals "playback". The result is written
	 * to the database even when no capabilities are reported.
	 */
	private void updatePlaybackSupport(DvrInfo.ModelInfo modelInfo) {
		String[] capabilities = modelInfo.getCapabilities();

		mDevData.mbPlayback = false;
		if(capabilities != null) {
			for(String capability : capabilities) {
				if("playback".equals(capability)) {
					mDevData.mbPlayback = true;
					break;
				}
			}
		}

		// Updates also the device playback support
		DbManager.UpdateDevicePlayback(mDevData.mStrName, mDevData.mbPlayback);
	}

	/**
	 * Sets division buttons from getCapability on DVRs. Every entry checked before
	 * "live_max_split_9" hides all three buttons, and finding that entry shows the 9-way one.
	 * Example: {"x", "live_max_split_9"} leaves only 9-way; {"live_max_split_9"} shows 9-way and
	 * leaves 4-way as it was. Other models show 9-way for the plain view and hide 4 and 9 for a
	 * view opened with a comment.
	 */
	private void updateChannelLayout(DvrInfo.ModelInfo modelInfo) {
		String[] capabilities = modelInfo.getCapability();
		Log.e("iPOLiS", "[LiveMultiPlayerActivity] inside updateChannelLayout");
		if(capabilities != null) {
			Log.e("iPOLiS", "[LiveMultiPlayerActivity] inside capability");
			if(mDevData.mStrModel.contains("DVR")) {
				boolean isDiv9Set = false;
				for(String capability : capabilities) {
					if("live_max_split_9".equals(capability)) {
						// Supports multiple layouts for 4, 9, and 16 channels layout.
						isDiv9Set = true;
						break;
					} else {
						// Supports multiple layouts for 4, 9, and 16 channels layout.
						// 4 channels
						mDivision4Button.setVisibility(View.GONE);
						// 16 channels
						mDivision16Button.setVisibility(View.GONE);
						// 9 channels
						mDivision9Button.setVisibility(View.GONE);
						isDiv9Set = false;
					}
				}

				if(isDiv9Set == true) {
						mDivision_LinearLayout.setVisibility(View.VISIBLE);
						mDivision9Button.setVisibility(View.VISIBLE);
				}
			} else {
				if(mComment.equals("title")) {
					mDivision_LinearLayout.setVisibility(View.VISIBLE);
					mDivision9Button.setVisibility(View.VISIBLE);
				} else {
					mDivision_LinearLayout.setVisibility(View.INVISIBLE);
					mDivision4Button.setVisibility(View.GONE);
					mDivision9Button.setVisibility(View.GONE);
				}
			}
		}
		else {
			Log.e("iPOLiS", "[LiveMultiPlayerActivity] capability is null");
			if(mDevData.mStrModel.contains("DVR")) {
				// Everything is hidden
				mDivision16Button.setVisibility(View.GONE);
				mDivision9Button.setVisibility(View.GONE);
				mDivision4Button.setVisibility(View.GONE);
			} else {
				if(mComment.equals("title")) {
					mDivision_LinearLayout.setVisibility(View.VISIBLE);
					mDivision9Button.setVisibility(View.VISIBLE);
				} else {
					mDivision_LinearLayout.setVisibility(View.INVISIBLE);
					mDivision4Button.setVisibility(View.GONE);
					mDivision9Button.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Same decision as updateChannelLayout, but from getCapabilities, and with no change when
	 * those are null. It runs second, so its result wins where the two lists differ.
	 */
	private void updateChannelLayout2(DvrInfo.ModelInfo modelInfo) {
		String[] capabilities = modelInfo.getCapabilities();
		Log.e("iPOLiS", "[LiveMultiPlayerActivity] inside updateChannelLayout2 === ");
		if(capabilities != null) {
			Log.e("iPOLiS", "[LiveMultiPlayerActivity] inside capabilities");
			if(mDevData.mStrModel.contains("DVR")) {
				boolean isDiv9Set = false;
				for(String capability : capabilities) {
					if("live_max_split_9".equals(capability)) {
						isDiv9Set = true;
						break;
					} else {
						// Supports multiple layouts for 4, 9, and 16 channels layout.
						// 4 channels
						mDivision4Button.setVisibility(View.GONE);
						// 16 channels
						mDivision16Button.setVisibility(View.GONE);
						// 9 channels
						mDivision9Button.setVisibility(View.GONE);
						isDiv9Set = false;
					}
				}

				if(isDiv9Set == true) {
						mDivision_LinearLayout.setVisibility(View.VISIBLE);
						mDivision9Button.setVisibility(View.VISIBLE);
				}
			} else {
				if(mComment.equals("title")) {
					mDivision_LinearLayout.setVisibility(View.VISIBLE);
					mDivision9Button.setVisibility(View.VISIBLE);
				} else {
					mDivision_LinearLayout.setVisibility(View.INVISIBLE);
					mDivision4Button.setVisibility(View.GONE);
					mDivision9Button.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Multi-profile is on when a capability equals "multiprofile", or when the project string
	 * matches the literal below. Either way the player view is told too. Nothing here turns it
	 * off.
	 */
	private void updateMultiProfileSupport(DvrInfo.ModelInfo modelInfo) {
		String project = modelInfo.getProject();
		String[] capabilities = modelInfo.getCapabilities();

		// Supports multi-profile if capability contains multiprofile.
		if(capabilities != null) {
			for(String capability : capabilities) {
				if("multiprofile".equals(capability)) {
					mMultiProfileSupport = true;
					mPlayerView.setSupportMultiProfile(true);
					return;
				}
			}
		}

		if("joeunsafe".equals(project)) {
			mMultiProfileSupport = true;
			mPlayerView.setSupportMultiProfile(true);
		}
	}

	/**
	 * Compares dotted versions by padding each part to width 4 and comparing the strings. Example:
	 * "2.4.0" against "2.10.0" compares "   4" with "  10", the space sorts first, so the result
	 * is "<". An empty version gives "<" against "2.4.0".
	 */
	private String compare(String str1, String str2) {
		String testStr = null;
		
		int result = normalisedVersion(str1).compareTo(normalisedVersion(str2));
		if (result <0) 
		{
			testStr = "<";
		}
		else if (result >0) 
		{
			testStr = ">";
		}
		else {
			testStr = "==";
		}
		Log.d("iPOLiS", "[DeviceDataActivity] "+"Version : '%s' %s '%s'%n "+str1+testStr+str2);
		
		return testStr;
	}

	private String normalisedVersion(String version) {
		return normalisedVersion(version, ".", 4);
	}

	/**
	 * sep is compiled as a literal, so "." splits on dots and not on every character. Parts longer
	 * than maxWidth are not cut, which can misorder very long parts.
	 */
	private String normalisedVersion(String version, String sep, int maxWidth) {
		String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
		StringBuilder sb = new StringBuilder();
		for (String s : split) {
			sb.append(String.format(Locale.ENGLISH, "%" + maxWidth + 's', s));
		}
		return sb.toString();
	}

	/**
	 * A null version leaves both the device data and the database unchanged.
	 */
	private void updateVersion(String version) {
		if(version != null) {
			mDevData.mCGIVersion = version;
			DbManager.UpdateDeviceVersion(mDevData.mStrName, mDevData.mCGIVersion);
		}
	}
	
	/**
	 * Single entry point for every controller response. Errors are handled first: most show a
	 * toast, mark the video lost and stop. Successful responses are then matched against the
	 * request handles in a fixed order; each branch stores the parsed result and sends the next
	 * request, or opens the stream.
	 */
	@Override
	public void onHttpResult(int requestId, int iResultCode, ResultData data)
	{
		if (mbExit) {
			return;
		}

		String strError = "";
		
		if (iResultCode != 0) {
			// Failures of the panel refresh and profile list requests are ignored, so a panel may
			// simply stay at "-".
			if(requestId == mProfileRefreshHandle || requestId == mProfileListHandle) {
				return;
			}
			
			switch (iResultCode) {
				// 401 and the login-attempt codes mark the view unauthorized, the DDNS and device
				// codes mark it as a connection failure, and each sets its own toast text.
				case 401:
					strError = getString(R.string.Device_Incorrect_ID_Password);
					mPlayerView.setUnauthorized();
					break;
				case 1:
					strError = getString(R.string.Connect_Fail_DDNS);
					mPlayerView.setConnectFail();
					break;
				case 2:
					strError = getString(R.string.Not_Exist_DDNS);
					mPlayerView.setConnectFail();
					break;
				case 3:
					strError = getString(R.string.Connect_Fail_Device);
					mPlayerView.setConnectFail();
					break;
				case 490:
				case 705:
					strError = getString(R.string.Login_Attempts_Exceeded);
					mPlayerView.setUnauthorized();
					break;
				case 404:
				{
					// A missing access-info resource is only logged. With no error text, the
					// response goes on to the mAccessHandle branch below and the chain continues
					// without access info.
					if (requestId == mAccessHandle) {
						Log.e("iPOLiS", "[LiveMultiPlayerActivity] AccessInfo Not Found. Skip!");
					} 
					else if(requestId == mNVRCheckDeviceinfoHandle)
					{
						// A 404 on the NVR device info request marks the firmware as CGI "1.0" and
						// switches to the session-based chain.
						mCGIVersion = "1.0";
						updateVersion(mCGIVersion);

						mSessionHandle = mController.requestAddSession();
					}
					else if(requestId == mNVRUserInfoHandle)
					{
						mCGIVersion = "1.0";
						updateVersion(mCGIVersion);
						mSessionHandle = mController.requestAddSession();
					}
					else {
						strError = getString(R.string.Connect_Fail);
						mPlayerView.setConnectFail();
					}
				}
					break;
					
				// For these NVR steps this code means no data. Each listed step carries on with
				// the next request, or opens the stream, instead of failing the connection.
				case -10000:
				{
					if (requestId == mNVRPresetInfoHandle) {
						Log.e("iPOLiS", "[LiveMultiPlayerActivity] No Preset available!");
					} 
					else if (requestId == mNVRPresetRefreshHandle) {
						Log.e("iPOLiS", "[LiveMultiPlayerActivity] No Preset available!");

						mbInitPreset = false;
						mPreset_Button.setEnabled(false);
						
						mNVRVideoPolicyHandle = mController.requestNVRVideoPolicyInfo();
					} else if (requestId == mNVRVideoProfileHandle) {
						mNVRSourceinfoHandle = mController.requestVideoSourceInfo();
					} else if (requestId == mNVRVideoPolicyHandle) {
						mNVRSourceinfoHandle = mController.requestVideoSourceInfo();
					} else if (requestId == mNVRNewVideoPolicyHandle) {
						mPlayerView.setNVRChannelInfo(mNVRSessionInfo, mNVRChannelInfo);
						mPlayerView.setNVRProfileInfo(mNVRProfileInfo);
						mPlayerView.open();
						
					} else if (requestId == mNVRMultiPolicyInfoHandle) {
						mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
					} else {
						strError = getString(R.string.Connect_Fail);
						Log.e("iPOLiS", "[LiveMultiPlayerActivity] Hello1!");
						mPlayerView.setConnectFail();
 					}
				}
					break;
				default:
					strError = getString(R.string.Connect_Fail);
					mPlayerView.setConnectFail();
					break;
			}

			// Only cases that set error text stop here. The others go on into the handle dispatch
			// below with the same request id.
			if (strError != null && !strError.equals("")) {
				Toast.makeText(this, strError, Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;
			}
		}

		// DVR chain, step 1: session. It keeps the key, checks that a live session and the admin
		// login are available (each shows its own dialog otherwise), then asks for access info.
		if (requestId == mSessionHandle) {
			if (mbGetSessionInfo) {
				return;
			}

			mbGetSessionInfo = true;

			if (data != null) {
				mSessionInfo = (DvrInfo.SessionInfo) data.getParsingResult();
			}

			if (mSessionInfo == null) {
				Toast.makeText(this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;
			}

			mSessionKey = mSessionInfo.getSessionKey();

			mPlayerView.setSessionKey(mSessionKey);

			if (!checkSessionCount()) {
				return;
			}
			
			if(!isLoginOk())
			{
				return;
			}

			mAccessHandle = mController.requestAccessInfo();
		}
		else if(requestId == mNVRUserInfoHandle)
		{
			if (data != null) {
				mNVRUserInfo = (NvrInfo.NVRUserInfo) data.getParsingResult();
			}
			
			String groupId = "";
			if(mNVRUserInfo != null)
			{
				groupId = mNVRUserInfo.getGroupID();
				mLevel = mNVRUserInfo.getUserLevel();
				// Spaces in the level become %20, so the "Admin" comparisons below match the
				// encoded text.
				mLevel = mLevel.replaceAll(" ", "%20");
				Log.d("iPOLiS", "[HELLO] mLevel is - " + mLevel);
			}
			mGroupID = groupId.replaceAll(" ", "%20");
			
			if(mLevel.equals("Admin"))
			{
				mNVRSunapiSessionHandle = mController.requestNVRPlaybackSession();
			}
			else
			mNVRUserGroupInfoHandle = mController.requestNVRGroupInfo(mGroupID);
		}
		else if(requestId == mNVRUserGroupInfoHandle)
		{
			// Group info supplies the live permission, group list and group PTZ right used by
			// isNVRLive and the PTZ checks. Then the playback session is requested.
			if (data != null) {
				mNVRGroupInfo = (NvrInfo.NVRGroupInfo) data.getParsingResult();
			}
			
			if(mNVRGroupInfo != null)
			{
				mLivePermission = mNVRGroupInfo.getLivePermission();
				mgroupList = mNVRGroupInfo.getGroupListInfo();
				mGroupPTZ = mNVRGroupInfo.getGroupPTZInfo();
			}
			
			mNVRSunapiSessionHandle = mController.requestNVRPlaybackSession();
			
		}
		else if(requestId == mNVRCheckDeviceinfoHandle)
		{  
			// First NVR step: decides the CGI version. A version equal to 2.4.0 becomes "2.0" and
			// a greater one "2.1". A smaller or missing version leaves mCGIVersion as it was,
			// which is an empty string unless a 404 already set it.
			NvrInfo.DeviceInfo cgiInfo = null;
			if (data != null) {
				cgiInfo = (NvrInfo.DeviceInfo) data.getParsingResult();
			}

			String version = (cgiInfo == null) ? "" : cgiInfo.getVersion();
			String dver = compare(version , "2.4.0");
			if (dver.equals("=="))
				mCGIVersion = "2.0";
			else if (dver.equals(">"))
				mCGIVersion = "2.1";
			updateVersion(mCGIVersion);
			
	    	// The "admin" login skips the user and group lookups and goes straight to the playback
	    	// session.
	    	if(!mDevData.mStrID.equals("admin"))
	    	{
	    		String id = mDevData.mStrID;
			 	mNVRUserInfoHandle = mController.requestNVRUsersInfo(id);
	    	}
			else
			{
				mNVRSunapiSessionHandle = mController.requestNVRPlaybackSession();
			}

		}
		else if (requestId == mNVRSunapiSessionHandle) {
			// Shares mbGetSessionInfo with the DVR session branch, so only the first session
			// response of a connection is used.
			if (mbGetSessionInfo) {
				return;
			}
			mbGetSessionInfo = true;

			if (data != null) {
				mNVRSessionInfo = (NvrInfo.SessionKeyInfo) data.getParsingResult();
			}

			if (mNVRSessionInfo == null) {
				Toast.makeText(this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;
			}

			mSessionKey = mNVRSessionInfo.getSessionKey();
			mPlayerView.setSessionKey(mSessionKey);
			mNVRSunapiAccessHandle = mController.requestNVRAuthorityInfo();
		}
		else if (requestId == mModelHandle) {
			if (mbGetModelInfo) {
				return;
			}

			mbGetModelInfo = true;

			if (data != null) {
				modelInfo = (DvrInfo.ModelInfo) data.getParsingResult();
			}

			if (modelInfo != null) {
				
				String[] capability = modelInfo.getCapability();
				if (capability != null)
					for(int i=0; i<=capability.length-1; i++)
					{
					}

				updateModelName(modelInfo);
				updatePlaybackSupport(modelInfo);
				updateChannelLayout(modelInfo);
				updateChannelLayout2(modelInfo);
				updateMultiProfileSupport(modelInfo);
				
			}

			mProfileHandle = mController.requestProfileInfo();
		} 
		else if (requestId == mNVRDeviceinfoHandle) {
			
			NvrInfo.DeviceInfo deviceInfo = null;

			if (data != null)
			{
				deviceInfo = (NvrInfo.DeviceInfo) data.getParsingResult();
			}

			if (deviceInfo != null)
			{
				updateNvrModelName(deviceInfo);
			}
			
			int camIndex = mPlayerView.getCurCamIndex();

			int channel = mPlayerView.getChannelFromIndex(camIndex);
			Log.i("iPOLiS", "[Live Multi Player] Stream count no : "+mStreamCount);
			Log.i("iPOLiS", "[Live Multi Player] Channel count no : "+mDevData.miChannel);
			  
			if(mStreamCount == 1)
			{
				setPtzAuthWithIntegratedCGI(channel);
				mNVRPresetRefreshHandle = mController.requestNVRPresetInfo(channel);
			}
			else
			{	
				setPtzAuthWithIntegratedCGI(channel);
				mNVRVideoPolicyHandle = mController.requestNVRVideoPolicyInfo();
			}
			
		} else if (requestId == mNVRPresetRefreshHandle) {
			
			// Loads the preset list for the current channel when there is one, then continues to
			// the video policy either way.
			NvrInfo.PresetInfo presetInfo = null;
			if (data != null) {
				presetInfo = (NvrInfo.PresetInfo) data.getParsingResult();
			}
			
			if (presetInfo != null) {
				int camIndex = mPlayerView.getCurCamIndex();
				int channel = mPlayerView.getChannelFromIndex(camIndex);
				SparseArray<String> presetArray = presetInfo.getPresetList(channel);

				if (presetArray != null) {
					mbInitPreset = true;

					mPreset_Button.setEnabled(true);

					mPresetAdapter = new PresetAdapter(this, presetArray);
					mPrest_ListView.setAdapter(mPresetAdapter);
				}
			}
			
			mNVRVideoPolicyHandle = mController.requestNVRVideoPolicyInfo();
			
		} else if (requestId == mNVRVideoPolicyHandle) { 
			// The policy's per-channel profile numbers are kept in police and passed to the
			// default-profile request. A null data object ends the chain here.
			if (data != null) {
				int[] profile = ((NvrInfo.Videopolicy) data.getParsingResult()).getChannelProfile();
				police = profile;
				mNVRVideoProfileHandle = mController.requestNVRVideoDefaultPolicyInfo(profile);
			}
		} else if (requestId == mNVRVideoProfileHandle) {
			// Shares mGetProfileInfo with the DVR profile branch, so only the first profile
			// response of a connection counts.
			if (mGetProfileInfo) {
				return;
			}

			mGetProfileInfo = true;

			if (data != null)
			{
				mNVRProfileInfo = (NvrInfo.VideoDefaultProfile) data.getParsingResult();
			}

			showControls(mbShowControl);

			setNVRCameraInfo();
			
			int camIndex = mPlayerView.getCurCamIndex();
			// The channel returned here is not used.
			mPlayerView.getChannelFromIndex(camIndex);
			mNVRSourceinfoHandle = mController.requestVideoSourceInfo();
		} else if (requestId == mNVRVideoPolicyRefreshHandle) { 
			// Camera-info refresh path: policy, then default profile, which fills the panel
			// without reopening the stream.
			NvrInfo.Videopolicy policyInfo = null;
			if (data != null) {
				policyInfo = (NvrInfo.Videopolicy) data.getParsingResult();
			}
			if (policyInfo != null) {
				int[] profile = policyInfo.getChannelProfile();

				for(int i = 0; i < profile.length; i++)
				{
					Log.i("iPOLiS", "[Live Multi Player] Network Profile :  "+profile[i]);
				}
				mNVRVideoProfileRefreshHandle = mController.requestNVRVideoDefaultPolicyInfo(profile);
			}
			
		}
		else if (requestId == mNVRVideoProfileRefreshHandle) { 
 
			if (data != null)
				mNVRProfileInfo = (NvrInfo.VideoDefaultProfile) data.getParsingResult();

			showControls(mbShowControl);

			setNVRCameraInfo();
		} else if (requestId == mNVRNewDeviceinfoHandle) {

			// Onboard mode is reset until the select-profile response says otherwise. The
			// attribute check runs 100 ms later on the handler.
			isOnboardviewMode = false;

			Message message;
			message = new Message();
			message.what = TheApp.RECEIVED_ATTR_INFO;
			mHandler.sendMessageDelayed(message, 100);

		}
		else if (requestId == mNVRMultiPolicyInfoHandle) { 
			// Stores the multi-profile policy, builds the list of profile numbers and marks NVR
			// multi-profile as active. It then asks which view mode the selected profile uses. A
			// null response goes straight to the authority request.
			if (data != null) {
				NvrInfo.multiProfileVideopolicy multiPolicyInfo = (NvrInfo.multiProfileVideopolicy) data.getParsingResult();
				mNVRMultiPolicyInfo = multiPolicyInfo;
				
				if(multiPolicyInfo != null)
				{
					mNVRProfiles = multiPolicyInfo.getMultiProfile();
					// Example: a "proIndex" list of 1, 3 and 5 gives {1, 3, 5}, and list row 1
					// then means profile 3.
					mNVRProfileNumbers = new int[mNVRProfiles.get("proIndex").size()];
					
					int i = 0;
					for(Object proindex : mNVRProfiles.get("proIndex"))
					{
						mNVRProfileNumbers[i] = (Integer) proindex;
						i++;
					}
					
					if(mNVRMultiIndex == -1)
						mNVRMultiIndex = 0;
					Log.i("iPOLiS", "[Live Multi Profile]  mMultiProfileIndex  :  "+ mMultiProfileIndex);
					mProfileList_Button.setVisibility(View.VISIBLE);
					mNVRMultiProfileSupport = true;

					int camIndex = mPlayerView.getCurCamIndex();
					int channel = mPlayerView.getChannelFromIndex(camIndex);
					mNVRSelectProfileInfoHandle = mController.requestNVRSelectProfileInfo(channel, mNVRProfileNumbers[mNVRMultiIndex]);
				}
				else
				{
					mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
				}
			}
			else
			{
				mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
			}
		}
		else if (requestId == mNVRSelectProfileInfoHandle) { 

			// Onboard mode and its gesture detector are cleared first, so a profile that is not a
			// quad view drops any earlier quad selection.
			isOnboardviewMode = false;
			mQuadViewGestureDetector = null;
			mMyQuadViewGestureDetector = null;

			if (data != null) {
				mNVRSelectProfileInfo = (NvrInfo.SelectProfileInfo) data.getParsingResult();
				if(mNVRSelectProfileInfo.getViewModeIndex() == 1)
				{
					if("QuadView".equals(mNVRSelectProfileInfo.getViewModeType()))
					{
						isOnboardviewMode = true;
					}
				}
			}
			
			showControls(mbShowControl);

			mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
		}
		else if (requestId == mNVRUserMultiPolicyInfoHandle) {
			// Camera-info path for NVRs with three streaming profiles. It rebuilds the profile
			// numbers, then requests the selected profile's details.
			if (data != null) {
				NvrInfo.multiProfileVideopolicy multiPolicyInfo = (NvrInfo.multiProfileVideopolicy) data.getParsingResult();
				if(multiPolicyInfo != null)
				{
					mNVRProfiles = multiPolicyInfo.getMultiProfile();
					mNVRProfileNumbers = new int[mNVRProfiles.get("proIndex").size()];
					
					int i = 0;
					for(Object proindex : mNVRProfiles.get("proIndex"))
					{
						mNVRProfileNumbers[i] = (Integer) proindex;
						i++;
					}
					
					int camIndex = mPlayerView.getCurCamIndex();
					int channel = mPlayerView.getChannelFromIndex(camIndex);
					
					if(mNVRMultiIndex == -1)
						mNVRMultiIndex = 0;
 
					mNVRMultiProfileCameraInfoHandle = mController.requestNVRMultiProfileCameraInfo(channel, mNVRProfileNumbers[mNVRMultiIndex]);
				}
			}
		} 
		else if (requestId == mNVRMultiProfileInfoHandle) { 
			// Fills the NVR profile list with the resolutions reported for each profile. The
			// adapter is created once and refreshed after that.
			if (data != null) {
				NvrInfo.MultiVideoProfile multiProfileVideoProfile = (NvrInfo.MultiVideoProfile) data.getParsingResult();
				mNVRMultiProfileInfo = multiProfileVideoProfile;
				if(multiProfileVideoProfile != null){
					String[] proCameraName = multiProfileVideoProfile.getResolution();
					if (mNVRProfileListAdapter == null) {
						mNVRProfileListAdapter = new NVRProfileListAdapter(this, R.layout.gotocamera_row,
								proCameraName);
						mProfileList_ListView.setAdapter(mNVRProfileListAdapter);
					} else {
						mNVRProfileListAdapter.setCameraName(proCameraName);
						mNVRProfileListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		else if (requestId == mNVRMultiProfileCameraInfoHandle) { 
			// Shows the selected profile's details. When the panel is open, the camera info button
			// is enabled so the panel can be closed.
			if (data != null) {
				mNVRMultiProfileCameraInfo = (NvrInfo.MultiProfileCameraInfo) data.getParsingResult();
				showControls(mbShowControl);
				setNVRMultiProfileCameraInfo();
				if (mCameraInfo_RelativeLayout.isShown()) {
					mCameraInfo_Button.setEnabled(true);
				}
			}
		}
		else if (requestId == mNVRnewSunapiAccessHandle) {
			
			// Single-channel NVR authority step. It stops if live view is refused, sets the PTZ
			// rights, then asks for presets, whose response opens the stream.
			if (data != null) {
				mNVRAccessInfo = (NvrInfo.AuthorityInfo) data.getParsingResult();
			}
			
			if(!isNVRLive())
				return;

			setNVRPtzAuth();
			
			int camIndex = mPlayerView.getCurCamIndex();
			int channel = mPlayerView.getChannelFromIndex(camIndex);
			Log.i("iPOLiS", "[Live Multi Player] Index no :  "+ camIndex);
			Log.i("iPOLiS", "[Live Multi Player] Channel no :  "+ channel);
			setPtzAuthWithIntegratedCGI(channel);

			
			mNVRPresetInfoHandle = mController.requestNVRPresetInfo(channel);
			
		}
		else if (requestId == mNVRNeDeviceinfoHandle) {

			// Grid NVR reconnect: applies the DDNS port rule, then asks for the video policy. The
			// chain goes on to the default profile and open.
			if(Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())) {
				if(mPlayerView.getTransportType() == 2)
					mPlayerView.getRtspConfig().setHttpPort(mHttpConfig.getPort());
			}

			Log.i("iPOLiS","[Live Multi Player] LIVE  ");
			mNVRNewVideoPolicyHandle = mController.requestNVRVideoPolicyInfo();

		}
		else if (requestId == mNVRNewVideoPolicyHandle) { 
			if (data != null) {
				int[] profile = ((NvrInfo.Videopolicy) data.getParsingResult()).getChannelProfile();

				mNVRNewVideoProfileHandle =  mController.requestNVRVideoDefaultPolicyInfo(profile);
			}

		} else if (requestId == mNVRNewVideoProfileHandle) {

			if (data != null) {
				mNVRProfileInfo = (NvrInfo.VideoDefaultProfile) data.getParsingResult();
			}

			setNVRCameraInfo();

			int camIndex = mPlayerView.getCurCamIndex();
			mPlayerView.getChannelFromIndex(camIndex);

			Log.i("iPOLiS","[Live Multi Player] Stream count :  "+mStreamCount);
			mPlayerView.setNVRChannelInfo(mNVRSessionInfo, mNVRChannelInfo);
			mPlayerView.setNVRProfileInfo(mNVRProfileInfo);
			
			// Nine-way grids use per-channel custom profiles when the attributes mark channel 0 as
			// multi-profile.
			if(mStreamCount == 9)
			{
				boolean[] TempMulti = mNVRAttributeInfo.getmultiProfiles(); 
				if (TempMulti != null && TempMulti.length != 0) {
					if(TempMulti[0])
					{
						Log.d("iPOLiS", "##### MULTI Profile is supported #####" +TempMulti[0]);
						mPlayerView.setNVRMultiProfile(true);
						mPlayerView.setCustomRtspProfileno(police);
					}
				}								
			}
			mPlayerView.open();

		} else if (requestId == mModelAgainHandle) {

			// After a DVR reconnect, camera info is requested again, and its response opens the
			// stream.
			if(Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())) {
				if(mPlayerView.getTransportType() == 2)
					mPlayerView.getRtspConfig().setHttpPort(mHttpConfig.getPort());
			}
			mCameraAgainHandle = mController.requestCameraInfo();
		}
		else if (requestId == nModelSwipeHandle) 
		{
			if(Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())) {
				if(mPlayerView.getTransportType() == 2)
					mPlayerView.getRtspConfig().setHttpPort(mHttpConfig.getPort());
			}
			Log.d("iPOLiS", "=========[LiveMultiPlayerActivity] Successsssssss=");
		}
		else if (requestId == mCameraAgainHandle) {
			if (data != null) {
				mCameraInfo = (DvrInfo.CameraInfo) data.getParsingResult();
			}

			mPlayerView.setChannelInfo(mSessionInfo, mCameraInfo);
			mPlayerView.open();
		} else if (requestId == mAccessHandle) {
			// DVR chain, step 2: access info. Refused live view disables the profile button and
			// shows the dialog. Otherwise PTZ rights are set and system info is requested.
			if (mbGetAccessInfo) {
				return;
			}

			mbGetAccessInfo = true;

			if (data != null) {
				mAccessInfo = (DvrInfo.AccessInfo) data.getParsingResult();
			}

			if (!isLiveAuth()) {
				mbLiveAuth = false;

				mProfileList_Button.setEnabled(false);
				showDialog(NO_LIVE_SESSION_ALERT_ID);
				return;
			}
			
			setPtzAuth();

			mModelHandle = mController.requestSystemInfo();
		}
		else if(requestId == mNVRSunapiAccessHandle)
		{
			// NVR chain after the session: a live check, then PTZ rights, then the attribute
			// request.
			if (data != null) {
				mNVRAccessInfo = (NvrInfo.AuthorityInfo) data.getParsingResult();
			}
			
			if (!isNVRLive()) {
				showDialog(NO_LIVE_SESSION_ALERT_ID);
				return;
			}
			else
			{
				setNVRPtzAuth();
				mNVRSunapiAttributeHandle = mController.requestNVRAttributeInfo();
			}
		}
		else if(requestId == mNVRSunapiAttributeHandle)
		{ 
			// A four-channel recorder has no larger grid to switch to, so all division buttons are
			// hidden. Then device info is requested.
			if (data != null) {
				mNVRAttributeInfo = (NvrInfo.AttributeInfo ) data.getParsingResult();
			}
			
			if(mNVRAttributeInfo != null)
			{
				if(mNVRAttributeInfo.getMaxChannel() == 4)
				{
					mDivision16Button.setVisibility(View.GONE);
					mDivision4Button.setVisibility(View.GONE);
					mDivision9Button.setVisibility(View.GONE);
				}
			}
			
			mNVRDeviceinfoHandle = mController.requestNVRDeviceInfo();
		}


		else if (requestId == mNVRPresetInfoHandle) {
			// End of the single-channel NVR chain: loads presets for the channel if any, then
			// opens the stream either way.
			NvrInfo.PresetInfo presetInfo = null;
			if (data != null) {
				presetInfo = (NvrInfo.PresetInfo) data.getParsingResult();
			}
			
			if (presetInfo != null) {
				int camIndex = mPlayerView.getCurCamIndex();
				int channel = mPlayerView.getChannelFromIndex(camIndex);
				SparseArray<String> presetArray = presetInfo.getPresetList(channel);

				if (presetArray != null) {
					mbInitPreset = true;

					mPreset_Button.setEnabled(true);

					mPresetAdapter = new PresetAdapter(this, presetArray);
					mPrest_ListView.setAdapter(mPresetAdapter);
				}
			}

			mPlayerView.open();
		} else if (requestId == mProfileHandle) {
			// DVR chain, step 4: profile data updates the controls and camera info, then camera
			// info is requested.
			if (mGetProfileInfo) {
				return;
			}

			mGetProfileInfo = true;

			if (data != null) {
				mProfileInfo = (DvrInfo.ProfileInfo) data.getParsingResult();
			}

			showControls(mbShowControl);

			setCameraInfo();

			mCameraHandle = mController.requestCameraInfo();
			
		} else if (requestId == mProfileRefreshHandle) {
	 
			
			if (data != null) {
				mProfileInfo = (DvrInfo.ProfileInfo) data.getParsingResult();
			}
			
			showControls(mbShowControl);

			setCameraInfo();
			
		} else if (requestId == mProfileListHandle) {

			 
			// Fills the DVR profile list with the current channel's profiles. Nothing changes if
			// the response or the channel's entry is missing.
			DvrInfo.ProfileInfo profilesInfo = null;

			if (data != null) {
				profilesInfo = (DvrInfo.ProfileInfo) data.getParsingResult();
			}

			DvrInfo.MultiProfileInfo profiles[] = null;

			if (profilesInfo != null) {
				int camIndex = mPlayerView.getCurCamIndex();
				int channel = mPlayerView.getChannelFromIndex(camIndex);

				 
				profiles = profilesInfo.getMultiProfile().get(channel);
				 
			}

			if (profiles != null) {
				if (mProfileListAdapter == null) {
					mProfileListAdapter = new ProfileListAdapter(this, R.layout.gotocamera_row, profiles);

					mProfileList_ListView.setAdapter(mProfileListAdapter);
				} else {
					mProfileListAdapter.setCameraName(profiles);
					mProfileListAdapter.notifyDataSetChanged();
				}
			}
			
		} else if (requestId == mCameraHandle) {
			// Last DVR step: stores the channel names and refreshes the go-to list. It then hands
			// session, camera, profile and access data to the player view, prepares it and opens
			// the streams.
			if (mbGetCameraInfo) {
				return;
			}

			mbGetCameraInfo = true;

			if (data != null) {
				mCameraInfo = (DvrInfo.CameraInfo) data.getParsingResult();
			}

			updateChannelName();
			loadGotoCameraList();
			mPlayerView.setChannelInfo(mSessionInfo, mCameraInfo);
			mPlayerView.setProfileInfo(mProfileInfo);
			mPlayerView.setAuthInfo(mSessionInfo, mAccessInfo); 
			mPlayerView.prepare();
			mPlayerView.open();
			
		} else if (requestId == mNVRSourceinfoHandle) { 
			// Last step of the NVR grid chain: channel names, go-to list, non-admin rights and
			// nine-way profiles, then prepare. A device with a single camera entry goes on into
			// the single-channel reconnect instead of opening the grid directly.
			if (data != null) {
				mNVRChannelInfo = (NvrInfo.VideoSource) data.getParsingResult();
			}
			updateNVRChannelName(); 
			loadGotoCameraList();
			mPlayerView.setNVRChannelInfo(mNVRSessionInfo, mNVRChannelInfo);
			mPlayerView.setNVRProfileInfo(mNVRProfileInfo);
			if(!mDevData.mStrID.equals("admin") && !mLevel.equals("Admin"))
			{
				mPlayerView.setNVRAuthInfo(mNVRAccessInfo, mNVRGroupInfo);
			}
			
			if(mStreamCount == 9)
			{
				boolean[] TempMulti = mNVRAttributeInfo.getmultiProfiles(); 
				if (TempMulti != null && TempMulti.length != 0) {
					if(TempMulti[0])
					{
						Log.d("iPOLiS", "##### MULTI Profile is supported #####" +TempMulti[0]);
						mPlayerView.setNVRMultiProfile(true);
						mPlayerView.setCustomRtspProfileno(police);
					}
				}								
			}
			
			mPlayerView.prepare();
			

					if (mDevData.mStrCamera.split(",").length == 1) {

						if (mDevData.mStrModel.contains("DVR")) {
							mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
							mPlayerView.setSecurityMode(false);

							if(Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())) {
								mModelAgainHandle = mController.requestnewSystemInfo(0, mDevData.getHost());
							} else {
								mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
								mModelAgainHandle = mController.requestnewSystemInfo(mDevData.miHTTPPort, null);
							}
						} else if (mDevData.mStrModel.equals("NVR")&&(mDevData.mCGIVersion.equals("2.0")||mDevData.mCGIVersion.equals("2.1"))) {
							mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
							mPlayerView.setSecurityMode(false);
							mPlayerView.setNVRMultiProfile(false);
							if(Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())) {
								mNVRNewDeviceinfoHandle =mController.requestNewNVRDeviceInfo(0, mDevData.getHost());
							} else {
								mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
								mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(mDevData.miHTTPPort, null);
							}
						}
						else
						mPlayerView.open();
					}else
					mPlayerView.open();
				

		}
	}

    /**
     * Writes the DVR channel names to the device row, joined by ",##,", with blank names replaced
     * by "CAM NN". Example: {"Door", ""} gives "Door,##,CAM 02".
     */
    private void updateChannelName() {
        if (mCameraInfo == null) {
            return;
        }
        
        String[] cameraNames = mCameraInfo.getChannelName();
        int maxCnt = cameraNames.length + 1;
        
        String sendSet = "";
        for (int i = 1; i < maxCnt; i++) {
            String channelName = cameraNames[i-1];
            if (channelName == null || channelName.equals("")) {
                channelName = String.format(Locale.US, "CAM %02d", i);
            }
            
            sendSet = sendSet.concat(channelName);
            
            if (i < maxCnt - 1) {
                sendSet = sendSet.concat(",##,");    
            }
        }

        DbManager.UpdateDeviceChannelName(mDevData.mStrName, sendSet);
    }

    /**
     * Same as updateChannelName for NVRs, but loops over the device's maximum channel count, so
     * the name array must be at least that long. Example: three channels named A, B and C give
     * "A,##,B,##,C".
     */
    private void updateNVRChannelName() {
        if (mNVRChannelInfo == null || mNVRAttributeInfo == null) {
            return;
        }

        int length = mNVRAttributeInfo.getMaxChannel();
        String[] cameraNames = mNVRChannelInfo.getChannelName();
        int maxCnt = cameraNames.length + 1;
        String sendSet = "";
        for (int i = 1; i < length + 1; i++) {
            String channelName  = cameraNames[i-1];
            if (channelName == null || channelName.equals("")) {
                channelName = String.format(Locale.US, "CAM %02d", i);
            }
            
            sendSet = sendSet.concat(channelName);
            if (i < maxCnt - 1) {
                sendSet = sendSet.concat(",##,");    
            }
        }
        
        DbManager.UpdateDeviceChannelName(mDevData.mStrName, sendSet);
    }
    
    /**
     * Clicks and gesture taps (through onTap) end up in onMyClick.
     */
    @Override
    public void onClick(View v) {
        onMyClick(v.getId());
    }

    /**
     * Dispatches buttons and panel taps. Every panel toggle is followed by showPtzControls,
     * because the PTZ buttons are disabled while any panel is open.
     */
    private void onMyClick(int id) {
        switch (id) {
        case R.id.GotoCamera_Button: {
            showGotoCamera(true);
            if (mPlayerView.getStandAlong() >= 0) {
                showPtzControls(true);
            } else {
                showPtzControls(false);
            }
            break;
        }

        case R.id.ProfileList_Button: {
            showProfileList(true);
            if (mPlayerView.getStandAlong() >= 0) {
                showPtzControls(true);
            } else {
                showPtzControls(false);
            }
            break;
        }

        case R.id.CameraInfo_Button: {
            if (mCameraInfo_RelativeLayout.isShown()) {
                showCameraInfo(false);
            } else {
                showCameraInfo(true);
            }
            
            if (mPlayerView.getStandAlong() >= 0) {
                showPtzControls(true);
            } else {
                showPtzControls(false);
            }
            break;
        }

        case R.id.Preset_Button: {
            showPresetInfo(true);
            showPtzControls(true);
            break;
        }
        
        case R.id.GotoCamera_RelativeLayout: {
            showGotoCamera(false);
            if (mPlayerView.getStandAlong() >= 0) {
                showPtzControls(true);
            } else {
                showPtzControls(false);
            }
            break;
        }
        
        case R.id.ProfileList_RelativeLayout: {
            showProfileList(false);
            if (mPlayerView.getStandAlong() >= 0) {
                showPtzControls(true);
            } else {
                showPtzControls(false);
            }
            break;
        }

        case R.id.Preset_RelativeLayout: {
            showPresetInfo(false);
            showPtzControls(true);
            break;
        }
        
        case R.id.CameraInfo_RelativeLayout: {
            showCameraInfo(false);
            showPtzControls(true);
            break;
        }
        
        case R.id.Capture_Button: {
            onCapture();
            break;
        }
        
        // Toggles mirror mode. In onboard quad view it also switches the row of the cell mapping,
        // mirrors the focused cell and places the pan pad on the other side. The player and the
        // digital zoom control are always told the new state.
        case R.id.Flip_Button: {
            mbFlip = !mbFlip;
            
        	if(isOnboardviewMode == true) {
        		if(mbFlip == true) {
					focusModeByFlip = 1;	    
				}else {
					focusModeByFlip = 0;
				}

				// Flipping remaps the focused quad to its mirrored position, e.g. focus 2 becomes
				// 3 and focus 4 becomes 1. Flipping twice restores the original index. 0 (no
				// quad) is left as it is.
				if (focusDrawIndex != 0)
					focusDrawIndex = focusSelectIndex[1][focusDrawIndex - 1];

        		// In landscape with cell 3 focused, the pan pad goes bottom-right, away from that
        		// cell; otherwise it goes bottom-left.
        		Configuration config = getResources().getConfiguration();
        		
        		if(focusDrawIndex == 3 && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        			int marginControl = Tools.getPixel(LiveMultiPlayerActivity.this, 15);
        			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        			params.setMargins(marginControl, marginControl, marginControl, marginControl);

        			mPanTilt_RelativeLayout.setLayoutParams(params);
        		} else {
        			int marginControl = Tools.getPixel(LiveMultiPlayerActivity.this, 15);
        			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        			params.setMargins(marginControl, marginControl, marginControl, marginControl);

        			mPanTilt_RelativeLayout.setLayoutParams(params);
        		}

        		showControls(mbShowControl);
        	}
        	
            mPlayerView.onFlip(mbFlip);
            dZoomControl.setFlip(mbFlip);
            break;
        }
        
        // Checks whether the visible cameras already form a favorite. Rows stored as
        // comma-separated names match when all their names are among the current ones. Rows stored
        // as a hex mask match when the numbers are equal; for example "f" equals the mask of
        // channels 0 to 3. A match opens the update dialog. Otherwise the add dialog opens, or the
        // delete dialog once 100 favorites exist.
        case R.id.Favorite_Button: {
            ArrayList<FavoriteData> list = mPlayerView.getFavoriteChannel();

            StringBuilder tempStrObj = new StringBuilder();
            BigInteger valueBInteger = BigInteger.valueOf(0);
            ArrayList<String> currentStrArr  = new ArrayList<String>();
            ArrayList<String> favoriteStrArr = new ArrayList<String>();
            
            if (mPlayerView.getStandAlong() < 0) {
                for (int i = 0; i < mStreamCount; i++) {
                    int index = mPlayerView.getCurCamIndex() + i;

                    if (index >= mPlayerView.getDvrCount()) {
                        break;
                    }
                    int channel = mPlayerView.getChannelFromIndex(index);
                    
                    if (mPlayerView.getChannelNameFromIndex(index).equals("")) {
                        // An unnamed tile is written as a space, so the split below keeps one
                        // entry per tile.
                        tempStrObj.append(" ,");    
                    } else {
                        tempStrObj.append(mPlayerView.getChannelNameFromIndex(index) + ",");
                    }
                    if (channel != -1) {
                        //BigInteger beginning 0 is ignored.
                        valueBInteger = valueBInteger.setBit(channel);    
                    }
                }
                
                String str_temp = tempStrObj.toString();
                String[] strArr = str_temp.split(",");

                for (int i = 0; i < strArr.length; i++) {
                    if (strArr[i].equals("")) {
                        currentStrArr.add(" ");
                    } else {
                        currentStrArr.add(strArr[i]);    
                    }
                }
            } else {
                int index = mPlayerView.getCurCamIndex();
                int channel = mPlayerView.getChannelFromIndex(index);
                valueBInteger = valueBInteger.setBit(channel);
                
                String str_temp = tempStrObj.append(mPlayerView.getChannelNameFromIndex(index)).toString();
                currentStrArr.add(str_temp);
            }

            for (FavoriteData temp : list) {
                if (temp.channel.contains(",")) {
                    String[] strArr = temp.channel.split(",");
                    favoriteStrArr.clear();
                    for (int j = 0; j < strArr.length; j++) {
                        favoriteStrArr.add(strArr[j]);
                    }

                    if (currentStrArr.containsAll(favoriteStrArr)){
                        Log.d("iPOLiS", "True========");
                        Bundle argument = new Bundle();
                        argument.putInt("rowId", temp.rowId);
                        argument.putString("comment", temp.comment);
                        showDialog(FAVORITE_UPDATE_ALERT_ID, argument);
                        return;
                    }   
                    
                } else {
                    //BigInteger beginning 0 is ignored, it's converted to string with hex and without beginning 0   
                    BigInteger valueBInteger2 = new BigInteger(temp.channel, 16);
                    Log.e("iPOLiS", "current : " + valueBInteger.toString(16) + ", favorite : " + valueBInteger2.toString(16));
                    if (valueBInteger.equals(valueBInteger2)) {
                        Bundle argument = new Bundle();
                        argument.putInt("rowId", temp.rowId);
                        argument.putString("comment", temp.comment);
                        showDialog(FAVORITE_UPDATE_ALERT_ID, argument);
                        return;
                    }    
                }
            }
            
            if (getFavoriteCount() < MAX_FAVORITE_COUNT) {
                showDialog(FAVORITE_ALERT_ID, null);    
            } else {
                showDialog(FAVORITE_MAX_ALERT_ID, null);
            }
            break;
        }

        // Changing the grid size restarts the activity with the same intent and a new streamCount
        // extra. Picking the current size does nothing.
        case R.id.division_16_Button: {
            if (mStreamCount == 16) {
                return;
            }
            Intent intent16 = getIntent();
            intent16.putExtra("streamCount", 16);
            
            finish();
            startActivity(intent16);
            break;
        }
        case R.id.division_9_Button: {
            if (mStreamCount == 9) {
                return;
            }
            
            mPlayerView.stopTimer();
            Intent intent9 = getIntent();
            intent9.putExtra("streamCount", 9);
            
            finish();
            startActivity(intent9);
            break;
        }
        
        case R.id.division_4_Button: {
            if (mStreamCount == 4) {
                return;
            }
            
            Intent intent4 = getIntent();
            intent4.putExtra("streamCount", 4);
            mPlayerView.stopTimer();

            finish();
            startActivity(intent4);
            break;    
        }

        default:
            break;
        }
    }

    /**
     * Counts saved favorites and closes the cursor. A null cursor counts as 0.
     */
    private int getFavoriteCount() {
        Cursor c = DbManager.SelectFavoriteList();
        
        if (c == null) {
            return 0;
        }
        
        int count = c.getCount();
        c.close();
        
        return count;
    }
    
    /**
     * Shows the processing dialog and captures on a worker thread. The result comes back as
     * CAPTURE_MSG, which removes the dialog and shows a toast.
     */
    private void onCapture() {
        showDialog(CAPTURE_ALERT_ID);

        new Thread(new Runnable() {
            @Override
            public void run() {
                mPlayerView.onCapture();
            }
        }).start();
    }

    /**
     * Touches no view consumed reach here, and each ACTION_UP toggles the controls.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### on Touch event #####" + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mbShowControl = !mbShowControl; 
            showControls(mbShowControl);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shared touch handler for the video and the PTZ buttons. On the video, the grid swipe or
     * single-view multi-touch code runs first, then the gesture detector as view -1000, and the
     * touch is consumed. On a button the detector reports onDown/onLongPress for that id, and
     * ACTION_UP stops any repeat. Returning false there lets the button keep its pressed state.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        miLastX = (int) event.getX();
        miLastY = (int) event.getY();

        if (mGestureDetector == null) {
            mMyGestureDetector = new MyGestureDetector(this);
            mGestureDetector   = new GestureDetector(this, mMyGestureDetector);
        }
        mMyGestureDetector.setViewId(v.getId());

        if (v.equals(mPlayerView)) {
            if (mPlayerView.getStandAlong() < 0) {
                OnTouch4Ch(v, event);
            } else {
                OnTouch1Ch(v, event);
            }

            mMyGestureDetector.setViewId(-1000);
            mGestureDetector.onTouchEvent(event);
            
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mMyGestureDetector.statusClean();
            }
            return true;
        } else {
            mGestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                onUp(v.getId());
                mMyGestureDetector.statusClean();
            }
            return false;
        }
    }

    /**
     * Horizontal swipe of the grid while controls are hidden. A press in a valid area locks the
     * grid to the finger, moves shift it by the distance from the start, and up or cancel unlocks
     * it and moves it back to 0. Example: start at x 100, finger at 160, grid drawn 60 px to the
     * right.
     */
    public boolean OnTouch4Ch(View v, MotionEvent event) {
        if (mbShowControl == true) {
            return false;
        }

        Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### on Tocuh 4 channel #####");
        
        if (mPlayerView.getStandAlong() >= 0) {
            return false;
        }
        
        Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### Index #####" + mPlayerView.getIndexFromLocation(miLastX, miLastY));
        int action = event.getAction();
        int fIndex = action & MotionEvent.ACTION_MASK;
        float fTouchX = event.getX();
        float fTouchY = event.getY();
        
        switch (fIndex) {
        case MotionEvent.ACTION_DOWN: {
            if (mPlayerView.isValidMove((int) fTouchX, (int) fTouchY) == false) {
                mPlayerView.touchMoveLock(false);
                return false;
            }
            mfTouchStartX = event.getX();
            mPlayerView.touchMoveLock(true);
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            mPlayerView.touchMoveLock(false);
            mPlayerView.setLocation(0, 0);
            return true;
        }
        case MotionEvent.ACTION_MOVE: {
            if (mPlayerView.isTouchMoveLock()) {
                mPlayerView.setLocation((int) (fTouchX - mfTouchStartX), mPlayerView.getTop());
            }
            return true;
        }
        default:
            return false;
        }
    }

    /**
     * Single-channel touch handling, skipped while a list or info panel is open. Events go to
     * digital zoom when it is active and the channel plays. All events feed the multi-touch
     * tracker, and on ACTION_UP the recognised gesture becomes one pan, tilt or zoom command,
     * unless digital zoom is in use.
     */
    public boolean OnTouch1Ch(View v, MotionEvent event) {
        if (mPlayerView.getStandAlong() < 0) {
            return false;
        }

        Boolean bCameraInfoShow = mCameraInfo_RelativeLayout.isShown();
        Boolean bGotoShow = mGotoCamera_RelativeLayout.isShown();
        Boolean bPresetShow = mPresetList_RelativeLayout.isShown();
        Boolean bProfileShow = mProfileList_RelativeLayout.isShown();

        if (bGotoShow || bCameraInfoShow || bProfileShow || bPresetShow) {
            return false;
        }

        int id = mPlayerView.getCurCamIndex();
        int channel = mPlayerView.getChannelFromIndex(id);

        if ((DigitalZoomState || mbUseDigitalZoom) && mPlayerView.isPlay(channel)) {
            dZoomControl.setEvent(event);    
        }

        int action = event.getAction();
        int fIndex = action & MotionEvent.ACTION_MASK;
        
        switch (fIndex) {
        case MotionEvent.ACTION_DOWN: {
            mMultiTouchControl.down((int) event.getX(0), (int) event.getY(0));
            return true;
        }
        case MotionEvent.ACTION_POINTER_DOWN: {
            mMultiTouchControl.multiDown((int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
            return true;
        }
        case MotionEvent.ACTION_MOVE: {
            int pointCount = event.getPointerCount();
            if (pointCount > 1) {
                mMultiTouchControl.multiMove((int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
            } else {
                mMultiTouchControl.move((int) event.getX(0), (int) event.getY(0));
            }
            return true;
        }
        case MotionEvent.ACTION_POINTER_UP: {
            mMultiTouchControl.multiUp((int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
            return true;
        }
        case MotionEvent.ACTION_UP: {
            mMultiTouchControl.up((int) event.getX(0), (int) event.getY(0));
            int id_ptz = -1;
            // The PTZ buttons are hidden and the menu redrawn before the gesture is turned into a
            // command.
            showPtzControls(false);
            showControls(mbShowControl);
            // map the recognised multi-touch gesture to a PTZ button
            switch (mMultiTouchControl.getAction()) {
            case MultiTouchControl.ACT_LEFT:
                id_ptz = R.id.PanLeft_Button;
                break;

            case MultiTouchControl.ACT_RIGHT:
                id_ptz = R.id.PanRight_Button;
                break;

            case MultiTouchControl.ACT_UP:
                id_ptz = R.id.TiltUp_Button;
                break;

            case MultiTouchControl.ACT_DOWN:
                id_ptz = R.id.TiltDown_Button;
                break;

            case MultiTouchControl.ACT_ZOOM_IN:
                id_ptz = R.id.ZoomIn_Button;
                break;

            case MultiTouchControl.ACT_ZOOM_OUT:
                id_ptz = R.id.ZoomOut_Button;
                break;

            default:
                break;
            }

            // Gestures send single move-and-stop commands, while the buttons repeat theirs on a
            // timer. With flip on, pan and tilt directions are swapped, as in the startMove
            // methods.
            if (id_ptz != -1) {
                int curidx = mPlayerView.getCurCamIndex();
                int curchannel = mPlayerView.getChannelFromIndex(curidx);
                
                if (DigitalZoomState == false && mbUseDigitalZoom == false) {
                    switch (id_ptz) {

                    case R.id.PanLeft_Button:
                        if(mbFlip) {
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveRightAndStop();
						   	}else {  
						         // In onboard quad view, the quad-view call takes a direction code
						         // (matching the plain calls in the other branch) and the quad
						         // selected through focusSelectIndex.
						         mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_RIGHT,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);	
						   	}  
                        }
                        else{
                            mController.setPTZChannel(curchannel);
                            
                        	if(isOnboardviewMode == false) {
                        		mController.moveLeftAndStop();
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_LEFT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
						   	}  
                        }
                        break;

                    case R.id.PanRight_Button:
                        if(mbFlip){
                        	mController.setPTZChannel(curchannel);
                            
                        	if(isOnboardviewMode == false) {
                        		mController.moveLeftAndStop();
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_LEFT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);	
						   	}  
                        }
                        else{
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveRightAndStop();
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_RIGHT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
						   	}  
                        }
                        break;

                    case R.id.TiltUp_Button:
                        if(mbFlip){
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveDownAndStop();
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_DOWN, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);	
						   	}  
                        }
                        else{
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveUpAndStop();
                				 
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_UP, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);	
						   	} 
                        }
                        break;

                    case R.id.TiltDown_Button:
                        if(mbFlip){
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveUpAndStop();
						   	}else {  
						        mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_UP, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);		
						   	}  
                        }
                        else{
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveDownAndStop();
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_DOWN, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);		
						   	}  
                        }

                        break;

                    case R.id.ZoomIn_Button:
                        mController.setPTZChannel(curchannel);

                    	if(isOnboardviewMode == false) {
                    		mController.zoomInAndStop();
					   	}else {  
					         mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_ZOOMIN, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);		
					   	}  
  
                        break;

                    case R.id.ZoomOut_Button:
                        mController.setPTZChannel(curchannel);

                    	if(isOnboardviewMode == false) {
                    		mController.zoomOutAndStop();
					   	}else {  
					         mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_ZOOMOUT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);		
					   	}  
                      
                        break;

                    default:
                        break;
                    }
                }
            }
        }
        // ACTION_UP runs on into this default after its switch, so it also returns true.
        default:
            return true;
        }
    }

    /**
     * False shows the no-session dialog, whose buttons close the activity.
     */
    private boolean checkSessionCount() {
        boolean bFlag = mSessionInfo.isUseableLive();
        if (bFlag) {
            return true;
        } else {
            showDialog(NO_AVAILABLE_SESSION_ALERT_ID);
            return false;
        }
    }

    /**
     * False when the session reports the admin login as not usable. It shows the dialog offering
     * to carry on through the access request.
     */
    private boolean isLoginOk() {
        boolean bFlag = mSessionInfo.isUseAdmin();

        if (bFlag) {
            return true;
        } else {
            showDialog(ADMIN_ALREADY_ALERT_ID);
            return false;
        }
    }

    /**
     * False without a session. True when access info denies live, or when session auth has bit
     * 0x40. Otherwise the player view is told live is not allowed and false is returned.
     */
    private boolean isLiveAuth() {
        if (mSessionInfo == null) {
            return false;
        }

        int auth = mSessionInfo.getAuth();
        Log.i("iPOLiS", "[Live Multi Player] Auth :  " + auth);

        if (mAccessInfo != null) {
            boolean live = mAccessInfo.isLive();
            if (!live) {
                // Live Authority is not set so Just try to Live
                return true;
            }
        }

        if ((auth & 0x40) != 0) {
            return true;
        } else {
            mPlayerView.setLiveAuth(false);
            mPlayerView.setLossVideo(false);
            return false;
        }
    }

    /**
     * Live is allowed for the admin login or level, for an access live flag other than "False", or
     * for a group live permission other than "None". Otherwise the player view is marked as having
     * no live rights.
     */
    private boolean isNVRLive() {
        String live = "";
        if (mNVRAccessInfo != null) {
            live = mNVRAccessInfo.isLive();
        }

        if (mDevData.mStrID.equals("admin") || mLevel.equals("Admin") || !live.equals("False")
                || !mLivePermission.equals("None")) {
            return true;
        }
        
        mPlayerView.setLiveAuth(false);
        mPlayerView.setLossVideo(false);
                    
        return false;
    }

    /**
     * Press on a control button. In PTZ mode it starts the repeating command for that button, and
     * the DPTZ button turns digital zoom on, since DigitalZoomState is false in this branch. In
     * digital zoom mode the zoom buttons take one step and DPTZ toggles digital zoom.
     */
    @Override
    public void onDown(int id) {
        int iCurCamIdx = mPlayerView.getCurCamIndex();
        final int iChannel = mPlayerView.getChannelFromIndex(iCurCamIdx);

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
                        // The control is handed to the player view only on the first toggle after
                        // a channel change; later toggles just show or hide it.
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

    /**
     * On release of a PTZ button in single view with controls shown, the repeating timer is
     * cancelled. Other ids and the grid are left alone.
     */
    @Override
    public void onUp(int id) {
        Log.d("iPOLiS", "##### ON UP #####");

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

    /**
     * Ignored in onboard quad view, where the quad detector handles taps. A tap on the video
     * (-1000) toggles the controls. A tap on a button counts as a click only while controls are
     * shown in single view.
     */
    @Override
    public void onTap(int id) {
        if(isOnboardviewMode == true) {
            return;
        }

        if(id == -1000)
        {
            mbShowControl = mbShowControl == true ? false : true;
            showControls(mbShowControl);
        }
        else {
            if(mbShowControl == false) {
                return;
            }
            if(mPlayerView.getStandAlong() >= 0)
                onMyClick(id);
        }
    }

    /**
     * A double tap does the same as a long press.
     */
    @Override
    public void onDoubleTab(int id) {
        onLongPress(id);
    }

    /**
     * On the grid, a long press on a tile switches to that camera, skipping "Camera00" entries and
     * tiles while controls are shown, and reconnects as the model requires. In single view, a long
     * press on the video goes back to the grid. Long presses on buttons start repeating PTZ, or
     * digital zoom steps when digital zoom is in use.
     */
    @Override
    public void onLongPress(int id) {
        final String[] mChannel;

        if(mPlayerView.getStandAlong() < 0) {
            if(id == -1000) {
                int iIdx = mPlayerView.getIndexFromLocation(miLastX, miLastY);
                if(iIdx == -1)
                    return;

                mChannel = mDevData.mStrCamera.split(",");

                // The tile index is used on the device's camera string, so tiles and entries must
                // line up.
                if (mChannel[iIdx].equals("Camera00"))
                {
                    Log.i("iPOLiS", "[Live Multi Player] Channel no :  " + mChannel[iIdx]);
                    return;
                }
                else
                {
                    if (mbShowControl == true) return;

                    if (mPlayerView.setStandAlong(miLastX, miLastY) == true) {
                        mPlayerView.stopTimer();
                        if (mDevData.mStrModel.contains("DVR")) {
                            mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
                            mPlayerView.setSecurityMode(false);

                            // DVR reconnect through system info, with DDNS hosts passed by name
                            // and port 0, as in the go-to-camera handler.
                            if(true == Tools.isDDNS(this, mDevData.getHost()))
                                mModelAgainHandle = mController.requestnewSystemInfo(0, mDevData.getHost());
                            else{
                                mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
                                mModelAgainHandle = mController.requestnewSystemInfo(mDevData.miHTTPPort, null);
                            }
                        } else if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
                            mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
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

                        // A new single channel starts with digital zoom off and its control
                        // cleared.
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

                if(mbShowControl == true)
                    return;

                mPlayerView.stopTimer();
                singleToMulti();
            }


            // Button long presses need PTZ rights; without them nothing is sent.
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
     * Leaves single-channel view: resets flip, onboard focus and the profile indexes, sets the
     * player back to the grid (standalong -1), then reconnects as the model requires. DVRs use
     * system info, NVRs with CGI 2.0/2.1 the grid policy path, and other devices open at once.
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

        if(mMultiProfileSupport == true) {
            mMultiProfileIndex = 0;
            mPlayerView.setRtspProfileNumber(0);
        }

        mPlayerView.setStandalong(-1);
        mPlayerView.setNewConnecting();
        if (mDevData.mStrModel.contains("DVR")) {
            mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
            mPlayerView.setSecurityMode(false);
            if(true == Tools.isDDNS(this, mDevData.getHost()))
                mModelAgainHandle = mController.requestnewSystemInfo(0, mDevData.getHost());
            else
            {
                mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
                mModelAgainHandle = mController.requestnewSystemInfo(mDevData.miHTTPPort, null);
            }
        } else if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
            mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
            mPlayerView.setSecurityMode(false);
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
     * Picks the quad cell under a tap from the midpoints of the onboard rectangle. Example:
     * rectangle (0, 0, 800, 600) and a tap at (500, 100) give cell 2, top-right. A new cell is
     * focused and the controls shown. Tapping the focused cell again, or outside the rectangle,
     * clears the focus and hides the controls.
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

        if(tmpindex != 0 && focusDrawIndex != tmpindex) {
            focusDrawIndex = tmpindex;
            mbShowControl = true;
            Configuration config = getResources().getConfiguration();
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

    /**
     * Digital zoom steps every 500 ms on the timer thread, starting at once, until onUp or another
     * action cancels the timer.
     */
    private void startDigitalZoomIn() {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                dZoomControl.zoomIn();
            }
        };

        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
        }
        mLongPressTimer = new Timer();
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

    /**
     * Camera zoom commands repeat every 750 ms. Onboard mode and the focused cell are read again
     * at each tick, so the task follows changes made while it runs.
     */
    private void startZoomIn(final int iChannel) {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                mController.setPTZChannel(iChannel);
                if (isOnboardviewMode == false) {
                    mController.zoomInAndStop();
                }
                else {
                    mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_ZOOMIN, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
                }
            }
        };

        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
        }
        mLongPressTimer = new Timer();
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
                    mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_ZOOMOUT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
                }
            }
        };

        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
        }
        mLongPressTimer = new Timer();
        mLongPressTimer.schedule(tt, 0, 750);
    }

    /**
     * Left on screen: with flip on the camera is sent right, otherwise left, each command
     * repeating every 750 ms.
     */
    private void startMoveLeft(final int iChannel) {
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                if(mbFlip == true) {
                    mController.setPTZChannel(iChannel);
                    if (isOnboardviewMode == false){
                        mController.moveRightAndStop();
                    }
                    else {
                        mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_RIGHT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
                    }
                }
                else {
                    mController.setPTZChannel(iChannel);
                    if (isOnboardviewMode == false){
                        mController.moveLeftAndStop();
                    }
                    else {
                        mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_LEFT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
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
                if(mbFlip == true) {
                    mController.setPTZChannel(iChannel);
                    if (isOnboardviewMode == false){
                        mController.moveLeftAndStop();
                    }
                    else {
                        mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_LEFT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
                    }
                }
                else {
                    mController.setPTZChannel(iChannel);
                    if (isOnboardviewMode == false){
                        mController.moveRightAndStop();
                    }
                    else {
                        mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_RIGHT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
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
	
	/**
	 * Up on screen becomes a down command while flipped, for both the plain and the quad-view
	 * calls.
	 */
	private void startMoveUp(final int iChannel) {
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				if(!mbFlip){
					mController.setPTZChannel(iChannel);
					if(!isOnboardviewMode)
						mController.moveUpAndStop();
					else
						mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_UP,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
				}
				else{
					mController.setPTZChannel(iChannel);
					if(!isOnboardviewMode)
						mController.moveDownAndStop();
					else
						mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_DOWN,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
				}
			}
		};
		
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(tt, 0, 750);
	}
	private void startMoveDown(final int iChannel) {
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				if(!mbFlip){
					
					mController.setPTZChannel(iChannel);
					if(!isOnboardviewMode)
						mController.moveDownAndStop();
					else
						mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_DOWN,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
				}
				else{
					
					mController.setPTZChannel(iChannel);	
					if(!isOnboardviewMode)
						mController.moveUpAndStop();
					else
						mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_UP,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
				}
			}
		};
		
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(tt, 0, 750);
	}
	/**
	 * Focus commands do not depend on flip; only onboard mode picks the quad-view call.
	 */
	private void startFocusFar(final int iChannel) {
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				
					mController.setPTZChannel(iChannel);
					if(!isOnboardviewMode)
						mController.focusFarAndStop();
					else
						mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_FOCUSFAR,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);	
			}
		};
		
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(tt, 0, 750);
	}
	private void startFocusNear(final int iChannel) {
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				mController.setPTZChannel(iChannel);
				if(!isOnboardviewMode)
					mController.focusNearAndStop();
				else
					mController.NVRmoveQuadViewPTZAndStop(QUADVIEW_PTZ_FOCUSNEAR,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
			}
		};
		
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(tt, 0, 750);
		
	}
	

	/**
	 * An https redirect switches the player to secure mode on the redirected host, with port 443
	 * when the URL gives none, and transport type 3. Other protocols leave the settings unchanged.
	 */
	@Override
	public void onRedirectLocation( URL url ) {
		Log.d( "iPOLiS", "[LiveMultiPlayerActivity] onRedirectLocation : " + url.toString() );

		if ( url.getProtocol().equals("https") ) {
			mPlayerView.setSecurityMode( true );
			mPlayerView.setRedirectHost( url.getHost() );
			mPlayerView.setRtspOverHttpPort( (url.getPort() == -1)? 443 : url.getPort() );
			mPlayerView.setTransportType( 3 );
		}
	}
	
	
	/**
	 * DVR codec codes: 1 is MPEG4 here, while getNVRCodecInfo reads 1 as H.264, so the device type
	 * decides which mapping applies.
	 */
	private String getCodecInfo(int nCodec){
		if(nCodec == 0)
			return "MJPEG";
		else if(nCodec == 1)
			return "MPEG4";
		else if(nCodec == 2)
			return "H.264";
		else 
			return "-";
	}			
	private String getNVRCodecInfo(int nCodec){
		if(nCodec == 0 )
			return "MJPEG";
		else if(nCodec == 1)
			return "H.264";
		else if(nCodec == 2)
			return "MPEG4";
		else if(nCodec == 3)
			return "H.265";
		else 
			return "-";
		}			
	
	/**
	 * Rows of the DVR profile list. Each row is labelled with the profile index plus 1 and marked
	 * when that index is the current mMultiProfileIndex. clear() empties it until the next
	 * response arrives.
	 */
	class ProfileListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private DvrInfo.MultiProfileInfo[]  mPorifleList;
		private int layout;
		public ProfileListAdapter(Context context, int resource, DvrInfo.MultiProfileInfo[] cameraName) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPorifleList  = cameraName;
			layout = resource;
		}
		
		public void setCameraName(DvrInfo.MultiProfileInfo[] cameraName){
			mPorifleList = cameraName;
		}
		
		public void clear(){
			mPorifleList = null;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			if(mPorifleList==null)
				return 0;
			return mPorifleList.length;
		}

		public DvrInfo.MultiProfileInfo getItem(int position) {
			return mPorifleList[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView ==null)
				convertView = mInflater.inflate(layout, parent ,false);
			ImageView iv = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);
			int profileIndex  = mPorifleList[position].getIndex();
			if(profileIndex ==  mMultiProfileIndex)
				iv.setVisibility(View.VISIBLE);
			else
				iv.setVisibility(View.INVISIBLE);
			TextView cameraName = (TextView)convertView.findViewById(R.id.gotocaramelist_text);
			cameraName.setText(String.format(Locale.US,"%s %d",getString(R.string.multi_Profile),profileIndex+1));
			return convertView;
		}
	}
	
	
	/**
	 * Preset rows come from a SparseArray that keeps its keys in ascending order. Row positions
	 * therefore follow key order, and getItemKey returns the preset number that the move commands
	 * need.
	 */
	private static class PresetAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private SparseArray<String> mPresetList = null;
		
		public PresetAdapter(Context context, SparseArray<String> PresetinfoArray) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPresetList = PresetinfoArray;
		}
		
		public int getCount() {
			return mPresetList.size();
		}

		public String getItem(int position) {
			return mPresetList.valueAt(position);
		}
		
		public int getItemKey(int position) {
			return mPresetList.keyAt(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			View rowView = contentView;

			ViewHolder viewHolder;
			// The row's views are looked up once and kept in the tag; the image is always hidden,
			// since preset rows have no check mark.
			if (rowView == null) {
				rowView = mInflater.inflate(R.layout.gotocamera_row, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.currentSpeed = (ImageView)rowView.findViewById(R.id.gotocaramelist_img);
				viewHolder.speedText = (TextView)rowView.findViewById(R.id.gotocaramelist_text);

				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
			}
			viewHolder.currentSpeed.setVisibility(View.GONE);
			String PresetName = mPresetList.valueAt(position);
			viewHolder.speedText.setText(PresetName);
			return rowView;

		}

		private static class ViewHolder {
			private ImageView currentSpeed;
			private TextView speedText;
		}
	}
	
	
	/**
	 * Rows of the go-to-camera list. In single view the current camera is marked. In the grid
	 * every camera on the current page is marked. Example: 4 tiles with current index 4 marks rows
	 * 4 to 7.
	 */
	class GotoCameraListRow extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<String>  marCameraList;
		private int layout;
		public GotoCameraListRow(Context con, int resource, ArrayList<String> cameraName) {
			mInflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			marCameraList  = cameraName;
			layout = resource;
		}
		
		public void setCameraName(ArrayList<String> cameraName){
			marCameraList = cameraName;
		}

		public int getCount() {
			return marCameraList.size();
		}

		public String getItem(int position) {
			return marCameraList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView ==null)
				convertView = mInflater.inflate(layout, parent ,false);
			int curCamIndex = mPlayerView.getCurCamIndex();
			
			ImageView iv = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);

			if (mPlayerView.getStandAlong() >= 0) {
				if (position == curCamIndex)
					iv.setVisibility(View.VISIBLE);
				else
					iv.setVisibility(View.INVISIBLE);
			} else {
				if (position / mStreamCount == (curCamIndex / mStreamCount)) {
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.INVISIBLE);
				}
			}
			
			TextView cameraName = (TextView)convertView.findViewById(R.id.gotocaramelist_text);
			cameraName.setText(marCameraList.get(position));
			return convertView;
		}

	}
	
	/**
	 * Rows of the NVR profile list, labelled "name (resolution)" from mNVRProfiles and the given
	 * resolutions. A row whose name or resolution is missing, empty or "null" has its label
	 * hidden. getNVRItem reads the activity's mNVRProfileNumbers, which must follow the same order
	 * as these rows.
	 */
	class NVRProfileListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private String[] mResolutionList;
		private int layout;

		public NVRProfileListAdapter(Context context, int resource, String[] resolutionName) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResolutionList  = resolutionName;
			layout = resource;

		}
		
		public void setCameraName(String[] resolutionName){
			mResolutionList = resolutionName;
		}
		
		public void clear(){
			mResolutionList = null;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			if(mResolutionList==null)
				return 0;
			return mResolutionList.length;
		}

		public int getNVRItem(int position) {
			return mNVRProfileNumbers[position];
		}

		/**
		 * Returns null; callers use getNVRItem to get a profile number instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView ==null)
				convertView = mInflater.inflate(layout, parent ,false);
			ImageView iv = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);

			if(position ==  mNVRMultiIndex)
				iv.setVisibility(View.VISIBLE);
			else
				iv.setVisibility(View.INVISIBLE);
		
			ArrayList proNameList = (ArrayList)mNVRProfiles.get("proName");
			ArrayList proIndexList = (ArrayList)mNVRProfiles.get("proIndex");
			
			TextView cameraName = (TextView)convertView.findViewById(R.id.gotocaramelist_text);
			
			if((proNameList.get(position) == null) || ("".equals(proNameList.get(position))) || ("null".equals(proNameList.get(position))) || 
					(mResolutionList[position] == null) || ("".equals(mResolutionList[position])) || ("null".equals(mResolutionList[position]))){
				cameraName.setVisibility(View.GONE);
			}else{
				cameraName.setVisibility(View.VISIBLE);
				cameraName.setText(String.format(Locale.US,"%s (%s)",proNameList.get(position),mResolutionList[position]));
			}
			Log.e("iPOLiS","tester name = "+(String)proNameList.get(position) + " resol = " + mResolutionList[position]);
			return convertView;
		}

	}
}
