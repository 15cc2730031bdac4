package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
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
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.TimeDelta;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ProfileData;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

public class LiveMultiCameraPlayerActivity extends Activity implements
		DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener,
		IGestureCallback, DeviceController.OnPTZListener, DeviceController.onRedirectLocationListener,
		DeviceController.OnResponseListener {
	private static final String TAG = "iPOLiS";

	private PowerManager.WakeLock mWakeLock = null;
	
	private int mRowId = 0;

	private LiveMultiCameraView mPlayerView = null;
	private String mMultiCameraName = "";
	private String mComment = "";
	private StringBuilder sb = new StringBuilder();
	private StringBuilder sbt = new StringBuilder();
	private StringBuilder sbet = new StringBuilder();


	private HttpConnectionConfig mHttpConfig = null;
	private DeviceController mController = null;
	private DeviceData mDevData = null;
	private DeviceData[] mDevDataArr = null;
	private String authorityArr = null;
	private Map<String, String> authorityStrMap = null;
	private ProfileData[] mProfileList = null;
	
	private int sIndex = -1;
	private int sPos = -1;
	private int miLastX = 0;
	private int miLastY = 0;
	private float mfTouchStartX;

	private RelativeLayout mHeader_RelativeLayout = null;
	private RelativeLayout mInfo_RelativeLayout = null;
	private RelativeLayout mPanTilt_RelativeLayout = null;
	private RelativeLayout mPreset_RelativeLayout = null;
	private RelativeLayout mZoom_RelativeLayout = null;
	private RelativeLayout mFocus_RelativeLayout = null;
	private RelativeLayout mCapture_RelativeLayout = null;
	private RelativeLayout mDZoom_RelativeLayout = null;
	private RelativeLayout mProfileList_RelativeLayout = null;
	private RelativeLayout mGotoCamera_RelativeLayout = null;
	private RelativeLayout mCameraInfo_RelativeLayout = null;
	private LinearLayout mBottom_RelativeLayout = null; 

	// ---- Profile -----
	private TextView mTitle_TextView = null;
	private TextView mResolution_TextView = null;
	private TextView mCodec_TextView = null;
	private TextView mChannel_TextView = null;
	private TextView mBitrate_TextView = null;
	private TextView mBitRateControl_TextView = null;
	private TextView mQuality_TextView = null;
	private TextView mFramerate_TextView = null;

	// --- button ----
	private Button mPreset_Button = null;
	private Button mPanLeft_Button = null;
	private Button mPanRight_Button = null;
	private Button mTiltUp_Button = null;
	private Button mTiltDown_Button = null;
	private Button mFlip_Button = null;

	private Button mZoomIn_Button = null;
	private Button mZoomOut_Button = null;

	private Button mFocusNear_Button = null;
	private Button mFocusFar_Button = null;

	private Button mCapture_Button = null;
	private Button mFavorite_Button = null;
	private Button mAlarm_Button = null;
	private Button mProfileList_Button = null;
	private Button mGotoCamera_Button = null;
	private Button mCameraInfo_Button = null;
	private Button mDZoomOnOff_Button = null;

	private boolean mbShowControl = false;
	private boolean mbExit = false;
	private boolean mbBackgroundPress = false;

	private ListView mAlarm_ListView = null;
	private RelativeLayout mAlarmList_RelativeLayout = null;
	private RelativeLayout mPresetList_RelativeLayout = null;
	private ListView mPrest_ListView = null;
	private ListView mProfileList_ListView = null;
	private ListView mGotoCamera_ListView = null;
	
	private static final int MAX_FAVORITE_COUNT = 100;
	
	private static final int CAPTURE_ALERT_ID = 0;
	private static final int CLOSING_ALERT_ID = 1;
	private static final int NETWORK_DISSCONNECT_ALERT_ID = 2;
	
	private static final int FAVORITE_ALERT_ID = 3;
	private static final int FAVORITE_UPDATE_ALERT_ID = 4;
	private static final int FAVORITE_MAX_ALERT_ID = 5;
	private static final int NOT_SUPPORTED_MEDIA_ALERT_ID = 6;
	private static final int NO_AVAILABLE_SESSION_ALERT_ID = 7;
	private AlertDialog mFavoriteAddDialog;
	private AlertDialog mFavoriteUpdateDialog;

	private int mMultiProfileIndex;
	private PresetAdapter mPresetAdapter;
	private ProfileListAdapter mProfileListAdapter; 
	private BaseAdapter mGotoCameraAdapter; 
	private AlarmAdapter mAlarmAdapter;

	private int mFavoriteDeleteCheckedItem = 0;

	private int mCapabilityHandle = -1;
	private int mDeviceinfoHandle = -1;
	private int mProfileHandle = -1;
	private int mUserHandle = -1;
	private int mUserDetailHandle = -1;
	private int mProfileListHandle = -1;
	private int mCompleteProfileListHandle = -1;
	private int mCurrentPtzHandle = -1;
	private int mLossCheckHandle = -1;
	private int mChannelViewModeHandle = -1;
	private int mDynamicInfoHandle = -1;
	private int snfVideoProfileHandle = -1;
	private int snfChannelViewHandle = -1;
	private int snfUserHandle = -1;
	private int mNewMultiStreamUriInfoHandle = -1;
	private int mNewProfileHandle = -1;

	private NWCameraInfo.UserInfo mUserInfo = null;
	private NWCameraInfo.CapabilityInfo mCapabilityInfo = null;
	private boolean mbPtzAuth = false;
	private boolean mbZoomAuth = false;
	private boolean mbPresetAuth = false;
	private boolean mbAlarmAuth = false;
	private boolean isAlarmOut = false;
	private boolean mbProfielAuth = true;
	private boolean mGotoCamera = false;
	private boolean mCameraInfo = true;
	private int mMaxAlarmOut = 0;
	ArrayList<String> alarmList = null;
	ArrayList<String> alarm = null;
	
	private boolean mbUserPtzAuth = false;

	private boolean mbInitZoom = false;
	private int     miCurrentZoom = -1;

	private boolean mbInitPreset = false;
	private boolean mPTZCheck = false;
	private boolean mMode = false;

	private MultiTouchControl mMultiTouchControl = new MultiTouchControl();

	private GestureDetector mGestureDetector = null;
	private MyGestureDetector mMyGestureDetector = null;
	private boolean mbFlip = false;

	private boolean mMultiProfileSupport = false;
	private boolean mbPtzEnable = false;
	private boolean mbZoomEnable = false;

	private Timer mLongPressTimer = null;

	/**
	 * Static, so it is shared by all instances and never reset between launches; onCreate only
	 * ever increments it.
	 */
	private static int count = 1;

	private ProgressDialog mProgressDialog = null;

	private boolean setDigitalZoomFirst = false;
	private boolean DigitalZoomState = false;

	private boolean mbUseDigitalZoom = false;

	private DigitalZoomControl dZoomControl;

	String[] arStrCam;

	private boolean mSingleView = false;
	private boolean mSingleSession = false;
	private boolean mSession = false;  
	private int mStreamCount = 4; 
	private boolean isIntegratedCGI = true;
	private boolean isFavorite = false; 
	private String mCGIVersion = "";
	private String mViewMode = "";
	private String authority = "";
	private String newAuthority = "";
	private int mDeviceHandle = -1;
	private NWCameraInfo.DeviceInfo mDeviceInfo = null;
	private NWCameraInfo.AttributeInfo mAttributeInfo = null;
	private NWCameraInfo.AlarmInfo mAlarmInfo = null;
	private int mVideoProfileListHandle = -1;
	private int mMultiVideoProfileListHandle = -1;
	private int mSingleVideoProfileListHandle = -1;
	private int mMultiDeviceinfoHandle = -1; 
	private int mCameraUsersHandle = -1;
	private int mStreamUriInfoHandle = -1;
	private int mMultiStreamUriInfoHandle = -1;
	private int mMultiProfileListHandle = -1;
	private int mAttributeHandle = -1;
	private int mPresetInfoHandle = -1;
	private int mAlarmInfoHandle = -1;
	private int mNewAlarmInfoHandle = -1;
	private int mVideoProfileListModeHandle = -1;
	private NWCameraInfo.PresetInfo mPresetInfo = null;
	private ArrayList<String> status = new ArrayList<String>();
	private String[] mStatus = null;
	private boolean isOnboardviewMode= false;
	private ProfileData mProfileData;
	
	private int[] connectMode;  
	private int[] viewRect = new int[4];
	
	private int focusDrawIndex = 0;
	private int focusModeByFlip = 0;
	/**
	 * Row 0 maps draw positions 1..4 in order and row 1 reverses them; focusModeByFlip selects the
	 * row.
	 */
	private int[][] focusSelectIndex = {{1,2,3,4},{4,3,2,1}};

	private GestureDetector mQuadViewGestureDetector = null;
	private QuadViewGestureDetector mMyQuadViewGestureDetector = null;

	private final int QUADVIEW_PTZ_UP;
	private final int QUADVIEW_PTZ_DOWN;
	private final int QUADVIEW_PTZ_LEFT;
	private final int QUADVIEW_PTZ_RIGHT;
	private final int QUADVIEW_PTZ_ZOOMIN;
	private final int QUADVIEW_PTZ_ZOOMOUT;
	private final int QUADVIEW_PTZ_FOCUSFAR;
	private final int QUADVIEW_PTZ_FOCUSNEAR;
	private final int QUADVIEW_PTZ_PRESET;

	private NetworkReceiver mNetworkReceiver;
	private IntentFilter mFilter;

	View.OnTouchListener mOnTouchListener;
	Handler mHandler;
	
	private static final int FOCUS_NEAR = 20;
	private static final int FOCUS_FAR = 21;
	private static final int FOCUS_STOP = 22;

	private static final int ZOOM_IN = 10;
	private static final int ZOOM_OUT = 11;
	private static final int ZOOM_STOP = 12;

	private static final int MOVE_LEFT = 0;
	private static final int MOVE_RIGHT = 1;
	private static final int MOVE_UP = 2;
	private static final int MOVE_DOWN = 3;
	private static final int MOVE_STOP = 4;
 

	private ArrayList<Integer> mPtzQueue = new ArrayList<Integer>();
	boolean mbPtzReturn = true;
	TimeDelta ptzTimeDelta = new TimeDelta();

	/**
	 * The quad view PTZ codes run 1000 to 1008, above the handler message codes, so the two sets
	 * never overlap.
	 */
	public LiveMultiCameraPlayerActivity() {
		QUADVIEW_PTZ_UP = 1000;
		QUADVIEW_PTZ_DOWN = 1001;
		QUADVIEW_PTZ_LEFT = 1002;
		QUADVIEW_PTZ_RIGHT = 1003;
		QUADVIEW_PTZ_ZOOMIN = 1004;
		QUADVIEW_PTZ_ZOOMOUT = 1005;
		QUADVIEW_PTZ_FOCUSFAR = 1006;
		QUADVIEW_PTZ_FOCUSNEAR = 1007;
		QUADVIEW_PTZ_PRESET = 1008;
		mNetworkReceiver = null;
		mFilter = null;

		// In onboard view mode, touches on a playing channel drive the quad view gestures
		mOnTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Without user PTZ rights the onboard view mode is switched off on every touch, so
				// quad view gestures never start.
				if (!mbUserPtzAuth) {
					isOnboardviewMode = false;
				}
				int curCamIndex = mPlayerView.getCurCamIndex();
				int channel = mPlayerView.getChannelFromIndex(curCamIndex);
				// Only a playing channel takes the gesture; otherwise false is returned and the
				// touch falls through to other listeners.
				if (isOnboardviewMode && mPlayerView.isPlay(channel)) {
					// The detector is created on first use and then reused for all later touches.
					if (mQuadViewGestureDetector == null) {
						mMyQuadViewGestureDetector = new QuadViewGestureDetector();
						mQuadViewGestureDetector = new GestureDetector(
								LiveMultiCameraPlayerActivity.this, mMyQuadViewGestureDetector);
					}
					// Single channel touch handling runs only when a focus position is drawn;
					// index 0 means none.
					if (focusDrawIndex != 0) {
						OnTouch1Ch(v, event);
					}
					mQuadViewGestureDetector.onTouchEvent(event);
					return true;
				}
				return false;
			}
		};

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Once exit has begun, all queued messages are dropped so no dialog or view call
				// reaches a closing activity.
				if (mbExit) {
					return;
				}
				switch (msg.what) {
				case 1:
					showControls(mbShowControl);
					break;
				case 3:
					// capture finished
					removeDialog(CAPTURE_ALERT_ID);
					// arg2 carries the capture result: 0 is success, 1 is failure, and any other
					// value shows no toast.
					if (msg.arg2 == 0) {
						Toast.makeText(LiveMultiCameraPlayerActivity.this,
								R.string.Capture_Success, Toast.LENGTH_SHORT).show();
					} else if (msg.arg2 == 1) {
						Toast.makeText(LiveMultiCameraPlayerActivity.this,
								R.string.Capture_Fail, Toast.LENGTH_SHORT).show();
					}
					break;
				case 24:
					// Only arg1 equal to 2 is treated as a network loss; the view is marked as
					// lost before it is closed.
					if (msg.arg1 == 2) {
						showDialog(NETWORK_DISSCONNECT_ALERT_ID);
						mPlayerView.setLossVideo(true);
						mPlayerView.close();
					}
					break;
				case 333:
					// A negative stand-along value suppresses these notices.
					if (mPlayerView.getStandAlong() >= 0) {
						showDialog(NO_AVAILABLE_SESSION_ALERT_ID);
					}
					break;
				case 444:
					if (mPlayerView.getStandAlong() >= 0) {
						String str = getString(R.string.Image_Not_Smoothly) + "\n"
								+ getString(R.string.Change_Mobile_Profile);
						Toast.makeText(LiveMultiCameraPlayerActivity.this, str,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 11:
					if (mPlayerView.getStandAlong() >= 0) {
						// arg1 holds the string resource id of the text to show.
						Toast.makeText(LiveMultiCameraPlayerActivity.this,
								getText(msg.arg1), Toast.LENGTH_SHORT).show();
					}
					break;
				case 12:
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							R.string.Panorama_MJPEG_Camera, Toast.LENGTH_LONG).show();
					break;
				case 17:
					if (mPlayerView.getStandAlong() >= 0) {
						Toast.makeText(LiveMultiCameraPlayerActivity.this,
								R.string.MegaPixel_DVR, Toast.LENGTH_LONG).show();
					}
					break;
				case 18:
					if (mPlayerView.getStandAlong() >= 0) {
						mPlayerView.setLossVideo(false);
						showDialog(NOT_SUPPORTED_MEDIA_ALERT_ID);
					}
					break;
				case 19:
					// Closes only the stream given by arg1, not the whole view.
					mPlayerView.close(msg.arg1);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_multi_camera_player);

		Log.d(TAG, "[LiveMultiCameraPlayerActivity] ##### onCreate #####");

		// Raises the UI thread to display priority for smoother playback of several streams.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);

		Intent it = getIntent();
		if (it != null) {
			mMultiCameraName = it.getStringExtra("MultiCamera");
			mStreamCount = it.getIntExtra("streamCount", 4);
			mRowId = it.getIntExtra("rowID", 0);
			mComment = it.getStringExtra("Comment");
		}   

		// One entry per stream slot, every entry starting at mode 2; the size comes from the
		// "streamCount" extra, 4 if absent.
		connectMode= new int[mStreamCount];
		for(int i=0 ; i<connectMode.length ; i++)
			connectMode[i] = 2;

		// The name list is comma separated and a single space marks an empty slot; a null
		// "MultiCamera" extra throws here.
		String c[] = mMultiCameraName.split(",");

		// Scanning stops at the first name that resolves to a stored device, so only that device's
		// data is kept in mDevData; every slot before it, blank or unknown, adds an empty name to
		// sb, "False" to sbt and one to count.
		for (int i = 0; i < c.length; i++) {
			if (c[i].equals(" ")) {
				sb.append("" + "");
				sb.append(",");
				sbt.append("" + "False");
				sbt.append(",");
				count++;
			} else {
				mDevData = getDeviceData(c[i]);
				if (mDevData != null)
					break; 
				else {
					sb.append("" + "");
					sb.append(",");
					sbt.append("" + "False");
					sbt.append(",");
					count++;
				}
			}
		}

			// Wake lock
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired and released elsewhere; this only creates the lock that keeps the screen bright
		// while video plays.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Must run after the name scan, because setConfig reads mDevData without a null check; if
		// no name resolved to a device, this throws.
		setConfig();

		initMenu();

		dZoomControl = new DigitalZoomControl();

		// Applies the initial hidden state of the controls once the menu views exist.
		showControls(mbShowControl);
		
		// Uses the system-wide configuration rather than this activity's resources to set the
		// starting layout orientation.
		Configuration config = Resources.getSystem().getConfiguration();		
		changeOrientation(config.orientation);
	}

	private void setConfig() {
		mHttpConfig = new HttpConnectionConfig();
		mController = new DeviceController(this, this, this);
		mController.setRedirectListener(this);

		// Connection type is picked from the CGI version: null, empty, "0", "2.0" and "2.1" give
		// 4, any other version gives 2, and an "SPE" model name overrides both with 3.
		int type = 2;
		if (mDevData.mCGIVersion == null
				|| mDevData.mCGIVersion.equals("2.0") 
				|| mDevData.mCGIVersion.equals("0")
				|| mDevData.mCGIVersion.equals("2.1")
				|| mDevData.mCGIVersion.equals("")
				)
			type = 4;
		
		// Checked after the version test so that an "SPE" model always ends up with type 3,
		// whatever its CGI version.
		if (mDevData.mStrModelName.contains("SPE")) {
			isIntegratedCGI = false;
			type = 3;
		}

		Log.d(TAG, "[LiveMultiCameraPlayerActivity] modelType : " + type);

		mHttpConfig.setConfig(type, mDevData.mStrID, mDevData.mStrPassword,
				mDevData.getHost(), mDevData.miHTTPPort);
		mController.setHttpConfig(mHttpConfig);
	}

	/**
	 * Returns the first stored device whose "name" column equals deviceName, or null if the cursor
	 * is null, empty or holds no match.
	 */
	private DeviceData getDeviceData(String deviceName) {
		DeviceData data = null;
		Cursor cursor = DbManager.SelectDeviceList();
		if (cursor == null) {
			return null;
		}
		int nCount = cursor.getCount();

		if (nCount > 0) {
			cursor.moveToFirst();
			do {
				String str = cursor.getString(cursor
						.getColumnIndex("name"));
 				// A null name in the table would throw here, since equals is called on the column
 				// value.
 				if (str.equals(deviceName)) {
					data = new DeviceData(cursor);
					break;
				}

			} while (cursor.moveToNext());
		}
		// Closed on every path that got a cursor, including the break on a match.
		cursor.close();

		return data;
	}
}
