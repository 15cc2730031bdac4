package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.MultiTouchControl;
import com.samsung.ipolis.common.MyGestureDetector;
import com.samsung.ipolis.common.NetworkReceiver;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.stream.EventInfo;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class LiveMultiPlayerActivity extends Activity	implements DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, IGestureCallback, DeviceController.onRedirectLocationListener {

    private static final String TAG = "iPOLiS";

    private LiveMultiPlayerView         mPlayerView;

    private PowerManager.WakeLock       mWakeLock           = null;
    private int                         miLastX             = 0;
    private int                         miLastY             = 0;
    private String                      mComment            = "title";

    private DeviceController			mController			= null;

    private Timer                       mLongPressTimer         = null;
    private GestureDetector             mGestureDetector        = null;
    private MyGestureDetector           mMyGestureDetector      = null;

    private ProgressDialog	 			mProgressDialog;

    private String                      mSessionKey;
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

    private DeviceData                  mDevData;

    private int							mSessionHandle		= -1;
    private int							mModelHandle		= -1;
    private int							mAccessHandle		= -1;
    private int							mProfileHandle		= -1;
    private int							mCameraHandle		= -1;
    private int							mModelAgainHandle	= -1;
    private int							mCameraAgainHandle	= -1;

    private int							nModelSwipeHandle	= -1;


    // NVR Session
    private int							mNVRSunapiSessionHandle		= -1;
    private int							mNVRSunapiAccessHandle		= -1;
    private int                         mNVRSunapiAttributeHandle   = -1;

    private int							mNVRSunapiStreamHandle		= -1;

	private int							mNVRSourceinfoHandle		= -1;
	private int							mNVRDeviceinfoHandle		= -1;

	private int							mNVRNewDeviceinfoHandle		= -1;
	private int							mNVRnewSunapiAccessHandle	= -1;

	private int							mNVRNeDeviceinfoHandle		= -1;
	private int							mNVRCheckDeviceinfoHandle	= -1;

	private int							mNVRVideoPolicyHandle		= -1;
	private int							mNVRVideoProfileHandle		= -1;

	private int							mNVRNewVideoPolicyHandle		= -1;
	private int							mNVRNewVideoProfileHandle		= -1;

	private int							mNVRPresetInfoHandle		= -1;
	private int							mNVRPresetRefreshHandle		= -1;

	private int							mNVRVideoPolicyRefreshHandle		= -1;
	private int							mNVRVideoProfileRefreshHandle		= -1;

	private int							mNVRUserInfoHandle		= -1;
	private int							mNVRUserGroupInfoHandle		= -1;

	private int							mNVRMultiPolicyInfoHandle		= -1;
	private int                         mNVRMultiProfileInfoHandle		= -1;

	private int                         mNVRUserMultiPolicyInfoHandle		= -1;
	private int                         mNVRSelectProfileInfoHandle		= -1;

	private int                         mNVRMultiProfileCameraInfoHandle		= -1;


    private int							mProfileRefreshHandle		= -1;
    private int							mProfileListHandle			= -1;

    private DvrInfo.SessionInfo			mSessionInfo		= null;
    private DvrInfo.ProfileInfo			mProfileInfo		= null;
    private DvrInfo.CameraInfo			mCameraInfo			= null;
    private DvrInfo.AccessInfo			mAccessInfo			= null;
    private DvrInfo.ModelInfo			modelInfo			= null;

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
    private boolean                     mbGetCameraInfo     = false;
    private boolean						mGetProfileInfo		= false;
    private boolean                     mbGetSessionInfo	= false;
    private boolean                     mbGetAccessInfo		= false;
    private boolean                     mbGetModelInfo      = false;
    private boolean                                 mbGetNewModelInfo      = false;

	private HttpConnectionConfig 		mHttpConfig;		// Http Information
	protected RtspConnectionConfig 		mRtspConfig;

    private String                      mLivePermission;
    private boolean                     mbLiveAuth         = true;
    private boolean                     mbPtzAuth          = false;
    private boolean                     mbPtzEnable        = false;
	private boolean                     mGroupPTZ          = false;

    private int                         mFavoriteDeleteCheckedItem  = 0;
    private AlertDialog                 mFavoriteAddDialog;
    private AlertDialog                 mFavoriteUpdateDialog;

    private boolean                     mbExit              = false;
    private boolean                     mbBackgroundPress   = false;
    private boolean                     mbFlip              = false;

    private static final int            CAPTURE_ALERT_ID    = 0;
    private static final int            CLOSING_ALERT_ID    = 1;
    private static final int			NETWORK_DISSCONNECT_ALERT_ID = 2;
    private static final int			FAVORITE_ALERT_ID = 3;
    private static final int			FAVORITE_UPDATE_ALERT_ID = 4;
    private static final int			FAVORITE_MAX_ALERT_ID = 5;
    private static final int			ADMIN_ALREADY_ALERT_ID = 6;
    private static final int			NO_AVAILABLE_SESSION_ALERT_ID = 7;
    private static final int			NO_LIVE_SESSION_ALERT_ID = 8;

    private static final int            MAX_FAVORITE_COUNT     = 100;

	private Toast						mToast;
	
	private String						mCGIVersion					= "";
	private String						mLevel						= "";

    private boolean         mbShowControl       = false;
    private int				mRowId;
    private boolean			setDigitalZoomFirst	= false;
    private boolean			DigitalZoomState	= false;
    private boolean			mbUseDigitalZoom	= false;

    private DigitalZoomControl dZoomControl;

	private int mStreamCount = 4;
	private String[] mStreamingProfiles = null;
	private int[] mNVRProfileNumbers = null;
	private Map<String,List> mNVRProfiles = null;

	private int[] police = null;

	private boolean mMultiProfileSupport = false;
	private boolean mNVRMultiProfileSupport = false;
	private int mMultiProfileIndex = 0;
	private int mNVRMultiIndex = -1;

	private boolean	isOnboardviewMode			= false;
	private float mfTouchStartX;
	private int[] viewRect = new int[4];

	private int[] mgroupList;

	private int focusDrawIndex = 0;
	private int focusModeByFlip = 0;
	/**
	 * Two orderings of cells 1 to 4, one forward and one reversed. Which one applies depends on
	 * the flip state.
	 */
	private int focusSelectIndex[][] = { {1,2,3,4}, {4,3,2,1} };

	private GestureDetector mQuadViewGestureDetector = null;
	private QuadViewGestureDetector mMyQuadViewGestureDetector = null;

	private NetworkReceiver mNetworkReceiver = null;
	private IntentFilter mFilter = null;

	MultiTouchControl mMultiTouchControl = new MultiTouchControl();
	
	/**
	 * Action codes for PTZ from quad view, numbered from 1000 so they stay apart from the handler
	 * message codes used above.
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

    private class QuadViewGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Double tap and long press are sent on to the main gesture detector with view id -1000
		 * instead of being handled here. Only a confirmed single tap changes the quad view.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent event) {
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
	 * Messages are dropped once mbExit is set, so no queued or delayed message can touch the views
	 * after the activity starts closing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mbExit) {
				return;
			}
			switch (msg.what) {
			case 1:
				// The long-press timer is cancelled and cleared before the controls toggle, so a
				// pending long press cannot fire once the controls are showing.
				if (mLongPressTimer != null) {
					Log.d(TAG, "##### TheApp.SHOW_CONTROL_MSG  #####");
					mLongPressTimer.cancel();
					mLongPressTimer = null;
				}
				showControls(mbShowControl);
				break;
			case 3:
				removeDialog(CAPTURE_ALERT_ID);
				// arg2 carries the capture result: 0 means success and 1 means failure. Any other
				// value only removes the progress dialog.
				if (msg.arg2 == 0) {
					showToast(R.string.Capture_Success);
				} else if (msg.arg2 == 1) {
					showToast(R.string.Capture_Fail);
				}
				break;
			case 11:
				showToast(msg.arg1);
				break;
			case 12:
				Toast.makeText(LiveMultiPlayerActivity.this, R.string.Panorama_MJPEG_Camera, Toast.LENGTH_LONG).show();
				break;
			case 17:
				showToast(R.string.MegaPixel_DVR);
				break;
			case 19:
				mPlayerView.close(msg.arg1);
				break;
			case 20:
				mbLiveAuth = false;
				mProfileList_Button.setEnabled(mbLiveAuth);
				showToast(R.string.No_Permission_Live);
				break;
			case 24:
				// Only arg1 == 2 is treated as a disconnect. It shows the alert, marks the video
				// as lost and closes every stream. Other values are ignored.
				if (msg.arg1 == 2) {
					showDialog(NETWORK_DISSCONNECT_ALERT_ID);
					mPlayerView.setLossVideo(true);
					mPlayerView.close();
				}
				break;
			case 333:
				showDialog(NO_AVAILABLE_SESSION_ALERT_ID);
				break;
			case 444:
				// The hint to change to a mobile profile is shown only while a stand-alone view is
				// active, meaning getStandAlong() is zero or more.
				if (mPlayerView.getStandAlong() >= 0) {
					String text = getString(R.string.Image_Not_Smoothly) + "\n"
							+ getString(R.string.Change_Mobile_Profile);
					Toast.makeText(LiveMultiPlayerActivity.this, text, Toast.LENGTH_SHORT).show();
				}
				break;
			case 555:
				// Case 555 re-posts itself every 100 ms until the attribute info has arrived, so
				// the profile request below never runs against a null attribute set. Each retry is
				// a new message; nothing cancels the loop except mbExit or the info arriving.
				if (mNVRAttributeInfo == null) {
					// Attribute info not received yet, check again shortly
					Message message = new Message();
					message.what = 555;
					sendMessageDelayed(message, 100L);
					break;
				}
				// For a DDNS host with transport type 2, the RTSP config takes the HTTP port so
				// the stream goes out on the same port the HTTP session uses.
				if (Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())
						&& mPlayerView.getTransportType() == 2) {
					mPlayerView.getRtspConfig().setHttpPort(mHttpConfig.getPort());
				}
				int index = mPlayerView.getCurCamIndex();
				int channel = mPlayerView.getChannelFromIndex(index);
				boolean[] multiProfiles = mNVRAttributeInfo.getmultiProfiles();
				Log.d(TAG, "++++++++++++getmultiProfiles array+++++++ " + multiProfiles.length);
				int maxChannel = mNVRAttributeInfo.getMaxChannel();
				boolean[] groupProfiles = new boolean[maxChannel];
				mStreamingProfiles = mNVRAttributeInfo.getMultiProfiles();
				// Three outcomes: a channel with multi-profile support requests its video policy,
				// while an empty or absent flag array falls back to an authority request. The
				// result lands in either mNVRMultiPolicyInfoHandle or mNVRnewSunapiAccessHandle,
				// which the query listener uses to tell the replies apart.
				if (multiProfiles != null && multiProfiles.length != 0) {
					// With a group list, every channel takes the flag of the first entry,
					// multiProfiles[0], instead of its own flag. groupProfiles is sized by
					// getMaxChannel(), so channel has to be below that value, or
					// groupProfiles[channel] throws.
					if (mgroupList != null) {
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

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mbPtzAuth == false) {
				isOnboardviewMode = false;
			}

			int index;
			int channel;
			index = mPlayerView.getCurCamIndex();
			channel = mPlayerView.getChannelFromIndex(index);

			// Touches are taken over only when the selected camera's channel is playing. Returning
			// false lets the normal touch handling run.
			if (isOnboardviewMode && mPlayerView.isPlay(channel)) {
				// The quad-view detector is created lazily on first use and then reused for later
				// touches.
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
	 * This builds a new controller each time it runs, and the controller takes over redirect
	 * callbacks.
	 */
	private void setHttpConfig() {
		mHttpConfig = new HttpConnectionConfig();
		mController = new DeviceController(this, null);
		mController.setRedirectListener(this);

		int bDVR = 0;
		// The flag passed as bDVR is 1 for models whose name contains "NVR" and 0 otherwise.
		// mStrModel must not be null here.
		if(mDevData.mStrModel.contains("NVR")) {
			bDVR = 1;
		}

		Log.d(TAG, "[LiveMultiPlayerActivity] ##### Modelname#####" + mDevData.mStrModel);

		mHttpConfig.setConfig(bDVR, mDevData.mStrID, mDevData.mStrPassword,
				mDevData.getHost(), mDevData.miHTTPPort);
		mController.setHttpConfig(mHttpConfig);

	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_multi_player);
        
		Log.d(TAG, "[LiveMultiPlayerActivity] ##### onCreate #####");

		// Urgent-display priority is raised on the UI thread to keep live video rendering smooth.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        
		Intent intent = getIntent();
		if(intent != null) {
			// A missing "streamCount" extra defaults to 4. A missing "rowID" defaults to 0.
			// mDevData is read later without a null check, so the "Data" extra is required.
			mDevData = intent.getParcelableExtra("Data");
			mStreamCount = intent.getIntExtra("streamCount", 4);
			
	    	mComment = intent.getStringExtra("Comment");
			mRowId = intent.getIntExtra("rowID", 0);
			Log.d(TAG, "[LiveMultiPlayerActivity] ##### isnide intent #####" + mRowId);
	  	} 

		// getStringExtra returns null when "Comment" is absent, so the title default is restored
		// here.
		if( mComment == null ) {
			mComment = "title";
		}

		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The wake lock is only created here, not acquired. Keeping the screen bright is left to
		// whichever code acquires it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Set http connection config 
		setHttpConfig();
		
		initMenu();
		
	    dZoomControl = new DigitalZoomControl();

	    showControls(mbShowControl);
	    
		// The starting layout is taken from the system configuration's orientation, not from this
		// activity's own resources.
		changeOrientation(Resources.getSystem().getConfiguration().orientation);
	}
}
