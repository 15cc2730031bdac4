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
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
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
import com.samsung.ipolis.util.TimeDelta;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.EncoderInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ProfileData;
import com.samsung.techwin.ipolis.information.ResultData;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Live view of several cameras at once.
 */
public class LiveMultiCameraPlayerActivity extends Activity implements
		DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener,
		IGestureCallback, DeviceController.OnPTZListener, DeviceController.onRedirectLocationListener,
		DeviceController.OnResponseListener {
	private static final String TAG = "iPOLiS";

	/// onResume에서 발생하는 랜더링 처리 시부터 화면이 보일때까지 CPU의 Dormancy 상태도 진입을 막도록 한다.
	// power down screen saver
	private PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * Row id read from the "rowID" extra (0 when absent). It is passed to the view's initialize
	 * and to updateFavoriteChannel when the single view returns to the grid.
	 */
	private int mRowId = 0;

	/**
	 * The grid and single-view surface. Almost every method asks it which slot is current, whether
	 * a slot plays, and whether one camera fills the screen: getStandAlong() >= 0 is the single
	 * state entered by a long press, and singleToMulti sets it back to -1.
	 */
	private LiveMultiCameraView mPlayerView = null;
	/**
	 * Comma-separated device names, one per slot. A single space marks a slot to skip in every
	 * loop that walks it. An empty entry makes the slot close (checkClose) instead of connecting.
	 */
	private String mMultiCameraName = "";
	/**
	 * Title text from the "Comment" extra, shown in the header by initMenu.
	 */
	private String mComment = "";
	/**
	 * Comma-terminated RTSP URL list, built one slot at a time while the grid loads. Slots without
	 * a stream get "False", an empty entry or "No_Profile". It goes to the view through setURL
	 * once count reaches mStreamCount, and singleToMulti hands it over again when the grid comes
	 * back.
	 */
	private StringBuilder sb = new StringBuilder();
	/**
	 * Resolution list that runs in step with sb, one comma-terminated entry per slot, with "0x0"
	 * or "False" where no profile was chosen. setResolution receives it together with sb.
	 */
	private StringBuilder sbt = new StringBuilder();
	private StringBuilder sbet = new StringBuilder();


	// network
	private HttpConnectionConfig mHttpConfig = null;
	/**
	 * Replaced by setConfig whenever mDevData moves to another device. Every request below goes
	 * through whichever controller is current at that moment, and its replies arrive in
	 * onHttpResult, onPTZResult and onResponse.
	 */
	private DeviceController mController = null;
	/**
	 * The device being queried. While the grid loads it walks from slot to slot. In the single
	 * view it is the camera on screen, so PTZ, favorite and profile actions use its id, password,
	 * model name, CGI version and profile number.
	 */
	private DeviceData mDevData = null;
	private DeviceData[] mDevDataArr = null;
	private String authorityArr = null;
	private Map<String, String> authorityStrMap = null;
	/**
	 * Last profile list received. The grid chain uses it to pick a per-slot resolution, and the
	 * complete-profile reply uses it to fill the profile panel.
	 */
	private ProfileData[] mProfileList = null;
	
	//Single Camera Index
	private int sIndex = -1;
	/**
	 * Slot picked in the go-to-camera list, or -1 when none. Error handlers fall back to it when
	 * no slot lies under the last touch, and the DPTZ branches prefer it over sIndex, the slot
	 * picked by a long press.
	 */
	private int sPos = -1;
	/**
	 * Coordinates of the last touch seen by onTouch. Long press, onResume, the error handlers and
	 * parsingResolution turn them into a slot with getIndexFromLocation.
	 */
	private int miLastX = 0;
	private int miLastY = 0;
	/**
	 * X position at ACTION_DOWN in the grid; OnTouch4Ch subtracts it from later move events to get
	 * the drag offset.
	 */
	private float mfTouchStartX;

	/**
	 * The layouts and widgets below are looked up once in initMenu, and showControls, showMenu,
	 * showPtzControls and changeOrientation switch their visibility, enabled state and margins.
	 */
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
	//미니뷰.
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

	// hide control
	private boolean mbShowControl = false;
	/**
	 * Set by onPause, by the network and back-press shutdown paths and by shutdownProgress;
	 * cleared by onResume and a profile change. While it is set, the handler and onHttpResult
	 * ignore everything, and onPTZResult empties the command queue.
	 */
	private boolean mbExit = false;
	/**
	 * Set once backgroundShutdownProgress starts. A second shutdown or back press then does
	 * nothing, and onPause skips its own shutdown because the background one already ran.
	 */
	private boolean mbBackgroundPress = false;

	private ListView mAlarm_ListView = null;
	private RelativeLayout mAlarmList_RelativeLayout = null;
	private RelativeLayout mPresetList_RelativeLayout = null;
	private ListView mPrest_ListView = null;
	private ListView mProfileList_ListView = null;
	private ListView mGotoCamera_ListView = null;
	
	/**
	 * When the number of stored favorites reaches this count, the favorite button opens the
	 * delete-choice dialog instead of the add dialog.
	 */
	private static final int MAX_FAVORITE_COUNT = 100;
	
	/**
	 * Ids given to showDialog; onCreateDialog builds the dialog for each, and the shutdown paths
	 * remove them all before finishing.
	 */
	private static final int CAPTURE_ALERT_ID = 0;
	private static final int CLOSING_ALERT_ID = 1;
	private static final int NETWORK_DISSCONNECT_ALERT_ID = 2;
	
	private static final int FAVORITE_ALERT_ID = 3;
	private static final int FAVORITE_UPDATE_ALERT_ID = 4;
	private static final int FAVORITE_MAX_ALERT_ID = 5;
	private static final int NOT_SUPPORTED_MEDIA_ALERT_ID = 6;
	private static final int NO_AVAILABLE_SESSION_ALERT_ID = 7;
	/**
	 * Kept so that onPause can dismiss the dialog and onCreateDialog does not build a second one
	 * while this one is showing.
	 */
	private AlertDialog mFavoriteAddDialog;
	private AlertDialog mFavoriteUpdateDialog;

	/**
	 * Profile number marked with an icon in the profile list. Picking the same profile again
	 * returns at once; picking another stores the new number here and in mDevData.miProfile.
	 */
	private int mMultiProfileIndex;
	private PresetAdapter mPresetAdapter;
	private ProfileListAdapter mProfileListAdapter; 
	private BaseAdapter mGotoCameraAdapter; 
	private AlarmAdapter mAlarmAdapter;

	/**
	 * Choice in the "too many favorites" dialog: 0 deletes the last stored favorite, any other
	 * choice deletes all of them.
	 */
	private int mFavoriteDeleteCheckedItem = 0;

	/**
	 * Request ids returned by the controller. onHttpResult checks them in a fixed if/else order
	 * and the first match wins, so a handle reset to -1 stops matching the reply to its earlier
	 * request. Camera switches and singleToMulti reset most of them for that reason.
	 */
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
	/**
	 * Device abilities taken from capability or attribute replies. showPtzControls combines them
	 * with live state and user rights into the enabled state of the buttons.
	 */
	private boolean mbPtzAuth = false;
	private boolean mbZoomAuth = false;
	private boolean mbPresetAuth = false;
	private boolean mbAlarmAuth = false;
	private boolean isAlarmOut = false;
	/**
	 * Starts true. It is cleared on connection errors, for the "guest" account, when the device
	 * lists one profile or fewer, and when the attribute request gets a 404.
	 */
	private boolean mbProfielAuth = true;
	/**
	 * Enables the go-to-camera button. It is set once a capability or attribute reply arrives, and
	 * also on the error paths so the user can leave a failed camera.
	 */
	private boolean mGotoCamera = false;
	private boolean mCameraInfo = true;
	/**
	 * Number of alarm outputs reported by the attribute reply (through setAlarmInfo); above zero
	 * it adds the alarm-output request to the attribute chain.
	 */
	private int mMaxAlarmOut = 0;
	/**
	 * Labels "Alarm out:01" and so on, one per output. AlarmAdapter shows them and parses the
	 * number after the colon as the alarm key.
	 */
	ArrayList<String> alarmList = null;
	ArrayList<String> alarm = null;
	
	//사용자 권한 등에 따라 PTZ 권한 확인.
	private boolean mbUserPtzAuth = false;

	/**
	 * Zoom buttons stay disabled until this is set: by an SPE or RS-485 capability, by an
	 * attribute reply, or by a current-PTZ reply with a zoom value other than -1.
	 */
	private boolean mbInitZoom = false;
	/**
	 * Absolute zoom step for devices without the integrated CGI. startZoomIn and startZoomOut
	 * change it by one and send it with zoom().
	 */
	private int     miCurrentZoom = -1;

	/**
	 * Set when the preset reply carries a list; together with live state it gates the preset
	 * button.
	 */
	private boolean mbInitPreset = false;
	private boolean mPTZCheck = false;
	/**
	 * Set by onResume when it reloads a single camera. The next profile or stream-URI reply then
	 * calls prepare before open and clears the flag.
	 */
	private boolean mMode = false;

	/**
	 * Records the pointer positions of one single-view gesture and, at ACTION_UP, classifies it as
	 * one of the ACT_ codes that OnTouch1Ch turns into a button press and release.
	 */
	private MultiTouchControl mMultiTouchControl = new MultiTouchControl();

	/**
	 * Created on the first touch and shared by onTouch and QuadViewGestureDetector;
	 * MyGestureDetector reports gestures back through the IGestureCallback methods of this
	 * activity.
	 */
	private GestureDetector mGestureDetector = null;
	private MyGestureDetector mMyGestureDetector = null;
	/**
	 * While true, pan and tilt directions are swapped and the view and digital zoom are flipped.
	 * It is reset on a camera or profile change and when returning to the grid.
	 */
	private boolean mbFlip = false;

	// true:지원
	private boolean mMultiProfileSupport = false;
	private boolean mbPtzEnable = false;
	private boolean mbZoomEnable = false;

	/**
	 * One timer holds every repeating long-press command. Each start method cancels the previous
	 * timer before scheduling, and onUp and showPtzControls cancel it, so at most one repeat runs
	 * at a time.
	 */
	private Timer mLongPressTimer = null;

	/**
	 * Static, so it is shared by all instances; onCreate sets it back to 1 before counting the
	 * slots.
	 */
	private static int count = 1;

	/**
	 * One spinner dialog, created on first use and not cancelable, serves both the capture and the
	 * closing ids; only its message changes.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * True once dZoomControl has been attached to the current slot by the digital-zoom button, so
	 * a second press only shows the overlay again.
	 */
	private boolean setDigitalZoomFirst = false;
	/**
	 * True while the user has switched digital zoom on with the button; pan and tilt are hidden
	 * and zoom presses drive dZoomControl instead of the camera.
	 */
	private boolean DigitalZoomState = false;

	//Digital Zoom 지원 하는 카메라 : true -> 화면에 Digital Zoom 그림이 나와야함.
	private boolean mbUseDigitalZoom = false;

	/**
	 * Digital zoom state shared by every slot. The view draws it wherever setDigitalZoomControl
	 * attached it; it is cleared whenever a camera, profile or mode changes.
	 */
	private DigitalZoomControl dZoomControl;

	/**
	 * Slot names split in extractMultiStreamUriInfoHandle. The grid chain reads arStrCam[count] to
	 * find the next slot to load.
	 */
	String[] arStrCam;

	/**
	 * Set when a view-mode reply reports "SingleView"; a profile change clears it.
	 */
	private boolean mSingleView = false;
	/**
	 * Set by a long press into the single view. While it is set, the load chain only calls
	 * prepare, without open, when it hands the lists over, and the first stream-URI reply prepares
	 * before opening.
	 */
	private boolean mSingleSession = false;
	/**
	 * Set once the grid lists have been handed to the view. A long press then configures the
	 * chosen camera at once instead of waiting for another profile reply.
	 */
	private boolean mSession = false;  
	/**
	 * Slots per grid, from the "streamCount" extra (default 4). It sizes connectMode, ends the
	 * load chain, and for 4 and 9 selects which resolution the chain prefers.
	 */
	private int mStreamCount = 4; 
	/**
	 * Chooses between the two device APIs used here. Starts true; a 404, an old device version or
	 * a non-2.0/2.1 CGI version moves a camera to the capability path, and it decides whether zoom
	 * is step-based and which buttons show.
	 */
	private boolean isIntegratedCGI = true;
	/**
	 * Enables the favorite button; set after a capability or attribute reply and cleared by camera
	 * switches and errors.
	 */
	private boolean isFavorite = false; 
	private String mCGIVersion = "";
	/**
	 * View mode from the profile reply. "1" on an SNF model adds a view-mode request, and "0" on
	 * an SNF model forces digital zoom in setPtzAuthWithIntegratedCGI; onPause and profile changes
	 * clear it.
	 */
	private String mViewMode = "";
	/**
	 * "id:password@host:port" part of the URL built for a grid slot in the multi stream-URI
	 * branch.
	 */
	private String authority = "";
	private String newAuthority = "";
	private int mDeviceHandle = -1;
	private NWCameraInfo.DeviceInfo mDeviceInfo = null;
	private NWCameraInfo.AttributeInfo mAttributeInfo = null;
	private NWCameraInfo.AlarmInfo mAlarmInfo = null;
	private int mVideoProfileListHandle = -1;
	//Profileinfo Handle.
	private int mMultiVideoProfileListHandle = -1;
	//Profileinfo Handle.
	private int mSingleVideoProfileListHandle = -1;
	private int mMultiDeviceinfoHandle = -1; 
	private int mCameraUsersHandle = -1;
	private int mStreamUriInfoHandle = -1;
	//StreamURIInfo Handle.
	private int mMultiStreamUriInfoHandle = -1;
	private int mMultiProfileListHandle = -1;
	//Attribute Handle.
	private int mAttributeHandle = -1;
	private int mPresetInfoHandle = -1;
	private int mAlarmInfoHandle = -1;
	private int mNewAlarmInfoHandle = -1;
	private int mVideoProfileListModeHandle = -1;
	private NWCameraInfo.PresetInfo mPresetInfo = null;
	private ArrayList<String> status = new ArrayList<String>();
	private String[] mStatus = null;
	// onboard view mode
	private boolean isOnboardviewMode= false;
	private ProfileData mProfileData;
	
	/**
	 * Transport mode per slot, all 2 at start. onRedirectLocation sets a slot to 3 when its device
	 * redirects to https during grid loading, and singleToMulti hands the array back to the view.
	 */
	private int[] connectMode;  
	/**
	 * Left, top, right and bottom of the onboard view, refreshed from getOnboardviewRect on every
	 * quadrant tap.
	 */
	private int[] viewRect = new int[4];
	
	// onboard view mode
	private int focusDrawIndex = 0;
	/**
	 * Row of focusSelectIndex used to turn a quadrant into the target sent with quad-view
	 * commands: 0 normally, 1 while flipped.
	 */
	private int focusModeByFlip = 0;
	// focus slot order, normal and flipped
	private int[][] focusSelectIndex = {{1,2,3,4},{4,3,2,1}};

	/**
	 * Created lazily by mOnTouchListener and dropped whenever a new video profile reply decides
	 * the quad-view mode again.
	 */
	private GestureDetector mQuadViewGestureDetector = null;
	private QuadViewGestureDetector mMyQuadViewGestureDetector = null;

	/**
	 * Command codes passed to moveQuadViewPTZAndStop together with the target quadrant; assigned
	 * in the constructor.
	 */
	private final int QUADVIEW_PTZ_UP;
	private final int QUADVIEW_PTZ_DOWN;
	private final int QUADVIEW_PTZ_LEFT;
	private final int QUADVIEW_PTZ_RIGHT;
	private final int QUADVIEW_PTZ_ZOOMIN;
	private final int QUADVIEW_PTZ_ZOOMOUT;
	private final int QUADVIEW_PTZ_FOCUSFAR;
	private final int QUADVIEW_PTZ_FOCUSNEAR;
	private final int QUADVIEW_PTZ_PRESET;

	/**
	 * Created once in onResume and registered on each resume; shutdownProgress unregisters it and
	 * sets it back to null, so the next resume makes a new one.
	 */
	private NetworkReceiver mNetworkReceiver;
	private IntentFilter mFilter;

	View.OnTouchListener mOnTouchListener;
	Handler mHandler;
	
	/**
	 * Codes placed in the PTZ queue by addPtz; checkPtz turns each into the matching controller
	 * call, and the three STOP codes are the ones that may be delayed or collapse the queue.
	 */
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
 

	// PTZ Queue
	private ArrayList<Integer> mPtzQueue = new ArrayList<Integer>();
	/**
	 * True when no queued command is waiting for its PTZ reply. checkPtz sends the head of
	 * mPtzQueue only then and clears it, and onPTZResult sets it again after removing the finished
	 * command.
	 */
	boolean mbPtzReturn = true;
	/**
	 * Time since the last PTZ command was sent. onDown ignores presses within 1.2 s of the last
	 * one, and checkPtz holds stop codes back until 1 s (pan and tilt) or 0.5 s (zoom, focus) have
	 * passed.
	 */
	TimeDelta ptzTimeDelta = new TimeDelta();

	/**
	 * Sets the quad-view command codes and builds the two callbacks that need the activity
	 * instance: the quad-view touch listener and the handler for messages from the view and the
	 * network receiver.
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
				// A user without PTZ rights never stays in quad-view mode, so the check below
				// fails and the touch falls through to the other listeners.
				if (!mbUserPtzAuth) {
					isOnboardviewMode = false;
				}
				int curCamIndex = mPlayerView.getCurCamIndex();
				int channel = mPlayerView.getChannelFromIndex(curCamIndex);
				// Only a playing slot in quad-view mode consumes the touch; otherwise false lets
				// the event reach the views underneath.
				if (isOnboardviewMode && mPlayerView.isPlay(channel)) {
					if (mQuadViewGestureDetector == null) {
						mMyQuadViewGestureDetector = new QuadViewGestureDetector();
						mQuadViewGestureDetector = new GestureDetector(
								LiveMultiCameraPlayerActivity.this, mMyQuadViewGestureDetector);
					}
					// Swipes and pinches reach OnTouch1Ch only after a quadrant is focused, so
					// they steer that quadrant; taps always reach the quad gesture detector, which
					// picks the quadrant.
					if (focusDrawIndex != 0) {
						OnTouch1Ch(v, event);
					}
					mQuadViewGestureDetector.onTouchEvent(event);
					return true;
				}
				return false;
			}
		};

		// Built on the thread that constructs the activity, so its messages and the delayed PTZ
		// stops from postPtzStop run on that thread. Everything is dropped after mbExit is set.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (mbExit) {
					return;
				}
				switch (msg.what) {
				case TheApp.SHOW_CONTROL_MSG:
					showControls(mbShowControl);
					break;
				case TheApp.CAPTURE_MSG:
					// capture finished
					removeDialog(CAPTURE_ALERT_ID);
					// arg2 0 shows the success toast and 1 the failure toast; any other value only
					// closes the spinner.
					if (msg.arg2 == 0) {
						Toast.makeText(LiveMultiCameraPlayerActivity.this,
								R.string.Capture_Success, Toast.LENGTH_SHORT).show();
					} else if (msg.arg2 == 1) {
						Toast.makeText(LiveMultiCameraPlayerActivity.this,
								R.string.Capture_Fail, Toast.LENGTH_SHORT).show();
					}
					break;
				case TheApp.NETWORKRECEIVER_MSG:
					// Only NET_STATE_DISCONNECTED is treated as a network loss; the view is marked as
					// lost before it is closed.
					if (msg.arg1 == NetworkReceiver.NET_STATE_DISCONNECTED) {
						showDialog(NETWORK_DISSCONNECT_ALERT_ID);
						mPlayerView.setLossVideo(true);
						mPlayerView.close();
					}
					break;
				case TheApp.NO_AVAILABLE_SESSION:
					// These notices are shown only in the single view, where one camera fills the
					// screen; in the grid they are ignored.
					if (mPlayerView.getStandAlong() >= 0) {
						showDialog(NO_AVAILABLE_SESSION_ALERT_ID);
					}
					break;
				case TheApp.CHANGE_MOBILE_PROFILE:
					if (mPlayerView.getStandAlong() >= 0) {
						String str = getString(R.string.Image_Not_Smoothly) + "\n"
								+ getString(R.string.Change_Mobile_Profile);
						Toast.makeText(LiveMultiCameraPlayerActivity.this, str,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case TheApp.SHOW_TOAST_MSG:
					if (mPlayerView.getStandAlong() >= 0) {
						Toast.makeText(LiveMultiCameraPlayerActivity.this,
								getText(msg.arg1), Toast.LENGTH_SHORT).show();
					}
					break;
				case TheApp.MJPEG_2040POVER:
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							R.string.Panorama_MJPEG_Camera, Toast.LENGTH_LONG).show();
					break;
				case TheApp.MEGA_PIXEL_CHECK:
					if (mPlayerView.getStandAlong() >= 0) {
						Toast.makeText(LiveMultiCameraPlayerActivity.this,
								R.string.MegaPixel_DVR, Toast.LENGTH_LONG).show();
					}
					break;
				case TheApp.NOT_SUPPORTED_MEDIA:
					if (mPlayerView.getStandAlong() >= 0) {
						// The slot is not marked as lost before the dialog; the dialog's OK or
						// cancel then shuts the activity down.
						mPlayerView.setLossVideo(false);
						showDialog(NOT_SUPPORTED_MEDIA_ALERT_ID);
					}
					break;
				case TheApp.CLOSE_CHANNEL:
					// arg1 is the slot index to close.
					mPlayerView.close(msg.arg1);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Reads the extras, finds the first slot with a stored device, builds the controller for it
	 * and lays out the screen; the grid connects later, from onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_multi_camera_player);

		Log.d(TAG, "[LiveMultiCameraPlayerActivity] ##### onCreate #####");

		// Raised for the whole life of the activity; onDestroy sets the thread back to the default
		// priority.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);

		Intent it = getIntent();
		if (it != null) {
			mMultiCameraName = it.getStringExtra("MultiCamera");
			mStreamCount = it.getIntExtra("streamCount", 4);
			mRowId = it.getIntExtra("rowID", 0);
			mComment = it.getStringExtra("Comment");
		}   

		// Every slot starts in transport mode 2; only a later https redirect changes a slot.
		connectMode= new int[mStreamCount];
		for(int i=0 ; i<connectMode.length ; i++)
			connectMode[i] = 2;

		// Walks the names until one is a stored device and leaves mDevData on it. Each blank or
		// unknown slot before it adds an empty URL and a "False" resolution and bumps count, so
		// count ends as the 1-based number of the slot being loaded. Example: " ,cam1" gives one
		// empty entry and count 2, with mDevData on cam1.
		String c[] = mMultiCameraName.split(",");
		// count is static; it is reset here because a previous instance may have left it at
		// another value.
		count = 1;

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
		// Acquired in onResume and released in shutdownProgress, which keeps the screen bright
		// while video plays.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);

		// Makes the volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Needs mDevData from the loop above; it builds the controller that onResume uses for the
		// first request.
		setConfig();

		initMenu();

		dZoomControl = new DigitalZoomControl();

		showControls(mbShowControl);
		
		// Applies the orientation margins once at start; afterwards onConfigurationChanged and
		// showMenu apply them again.
		Configuration config = Resources.getSystem().getConfiguration();		
		changeOrientation(config.orientation);
	}

	/**
	 * Rebuilds the HTTP settings and a new controller for the current mDevData; every switch to
	 * another device goes through here. A missing, empty, "0", "2.0" or "2.1" CGI version selects
	 * type 4 and any other version type 2, and a model name containing "SPE" overrides both with
	 * type 3 and clears isIntegratedCGI.
	 */
	private void setConfig() {
		mHttpConfig = new HttpConnectionConfig();
		// This activity is the query, PTZ and response listener of each new controller, so all
		// replies come back to onHttpResult, onPTZResult and onResponse.
		mController = new DeviceController(this, this, this);
		mController.setRedirectListener(this);

		int type = 2;
		if (mDevData.mCGIVersion == null
				|| mDevData.mCGIVersion.equals("2.0") 
				|| mDevData.mCGIVersion.equals("0")
				|| mDevData.mCGIVersion.equals("2.1")
				|| mDevData.mCGIVersion.equals("")
				)
			type = 4;
		
		// Checked after the version test so that SPE models always get type 3, whatever their
		// version.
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
	 * Scans the stored device list for an exact, case-sensitive name match and returns the first
	 * one. It returns null when the cursor is null, empty or has no match; the cursor is closed
	 * whenever it was opened. A name of one space normally matches nothing, which is how blank
	 * slots fall out.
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
 				if (str.equals(deviceName)) {
					data = new DeviceData(cursor);
					break;
				}

			} while (cursor.moveToNext());
		}
		cursor.close();

		return data;
	}
	
	/**
	 * Looks up every control, gives the player view its stream count, first device, handler and
	 * row id, and wires the touch, click and list listeners. It must run before showControls,
	 * because every show method dereferences these views.
	 */
	private void initMenu()
	{
		mHeader_RelativeLayout = (RelativeLayout) findViewById(R.id.Header_RelativeLayout);
		mTitle_TextView = (TextView) findViewById(R.id.Title_TextView);
		mChannel_TextView = (TextView) findViewById(R.id.Channel_TextView);

		mTitle_TextView.setText(mComment);
		mPlayerView = (LiveMultiCameraView)findViewById(R.id.LiveMultiCameraPlayer);
		mPlayerView.initialize(mStreamCount, mDevData, mHandler, true, mMultiCameraName,mRowId);
		// Player-view touches go to onTouch, while touches on the focus layout go to the quad-view
		// listener built in the constructor.
		mPlayerView.setOnTouchListener(this);
		findViewById(R.id.selectFocusLayout).setOnTouchListener(mOnTouchListener);

		mPanTilt_RelativeLayout = (RelativeLayout) findViewById(R.id.PanTilt_RelativeLayout);
		mPanLeft_Button = (Button) findViewById(R.id.PanLeft_Button);
		mPanRight_Button = (Button) findViewById(R.id.PanRight_Button);
		mTiltUp_Button = (Button) findViewById(R.id.TiltUp_Button);
		mTiltDown_Button = (Button) findViewById(R.id.TiltDown_Button);

		mPanLeft_Button.setOnTouchListener(this);
		mPanRight_Button.setOnTouchListener(this);
		mTiltUp_Button.setOnTouchListener(this);
		mTiltDown_Button.setOnTouchListener(this);

		mCameraInfo_RelativeLayout = (RelativeLayout) findViewById(R.id.CameraInfo_RelativeLayout);
		mBitRateControl_TextView = (TextView) findViewById(R.id.BitRateControl_TextView);
		mCodec_TextView = (TextView) findViewById(R.id.Codec_TextView);
		mResolution_TextView = (TextView) findViewById(R.id.Resolution_TextView);
		mFramerate_TextView = (TextView) findViewById(R.id.Framerate_TextView);
		mBitrate_TextView = (TextView) findViewById(R.id.Bitrate_TextView);
		mQuality_TextView = (TextView) findViewById(R.id.Quality_TextView);

		mGotoCamera_RelativeLayout = (RelativeLayout) findViewById(R.id.GotoCamera_RelativeLayout);
		mGotoCamera_RelativeLayout.setOnClickListener(this);

		mGotoCamera_ListView = (ListView) findViewById(R.id.GotoCamera_ListView);
		mGotoCamera_ListView = (ListView) findViewById(R.id.GotoCamera_ListView);
		// Picking a camera in the single view switches the full-screen slot to it. Blank names do
		// nothing. When the view accepts the change, the handles are cleared so replies for the
		// old camera are ignored, the slot is reopened, and the controller is rebuilt for the new
		// device before its setup chain starts.
		mGotoCamera_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int pos, long id)
			{
				mbShowControl = false;
				showControls(mbShowControl);
				int curCamIndex = mPlayerView.getCurCamIndex();
				Log.i("iPOLiS","[LiveMultiCamera] Yes Favorite weweqweqweqweq "+ pos);
				sPos = pos;
				Log.i("iPOLiS","[LiveMultiCamera] Yes Favorite weweqweqweqweq "+ curCamIndex);
				// Flip is per camera, so moving to another slot turns it off.
				if(curCamIndex != pos)
				{
					mbFlip = false;
					focusModeByFlip = 0;
					mPlayerView.onFlip(mbFlip);
				}
				String[] ss = mMultiCameraName.split(",");
				if(ss[pos].equals(" "))
				{
					Log.i("iPOLiS","[LiveMultiCamera] No Camera "+ pos);
				}
				else 
				{
					if(mPlayerView.changeViewChannel(pos))
					{
						// Reset before the new requests so a late reply for the previous camera
						// matches no handle.
						mAttributeHandle = -1;
						mAlarmInfoHandle = -1;
						mPresetInfoHandle = -1;
						mDeviceHandle = -1;
						mVideoProfileListHandle = -1;
						mCameraUsersHandle = -1;
						mStreamUriInfoHandle = -1;
						mChannelViewModeHandle = -1;
						mCapabilityHandle = -1;
						mLossCheckHandle = -1;
						mProfileHandle = -1;
						mCurrentPtzHandle = -1;
						mUserDetailHandle = -1;
						mProfileListHandle = -1;
						mVideoProfileListModeHandle = -1;
						mCompleteProfileListHandle = -1; 
						mPlayerView.closeAndOpen(pos);
						// An empty name closes the slot instead of connecting.
						if(ss[pos].equals(""))
						{
							mPlayerView.checkClose(pos);
						}
						else if (!(ss[pos].equals(" ")))	//Used For No Camera Name
						{
							mDevData = getDeviceData(ss[pos]);
							setConfig();
							// A camera opened from the list always starts over RTSP-over-HTTP
							// without security mode; onRedirectLocation switches it to security
							// mode if the device redirects to https.
							mPlayerView.getRtspConfig().setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
							mPlayerView.setNewSecurityMode(false, curCamIndex);
							 
							mPlayerView.setTransportType(curCamIndex, 2);
							mPlayerView.setMulti(false);
							// updateNewFavoriteChannel returns 2 when the device already has a
							// favorite; otherwise the slot's favorite mark is cleared.
							if(updateNewFavoriteChannel() ==2)
							{
								Log.i("iPOLiS","[LiveMultiCamera] Yes Favorite ");
							}
							else 
							{
								Log.i("iPOLiS","[LiveMultiCamera] No Favorite ");   // This Two Lines for not Setting A Favorite
								mPlayerView.setFavoriteChannel(curCamIndex,false);
							}
							isFavorite = false;
							mCameraInfo = true;
							isIntegratedCGI = true;
							mbUseDigitalZoom = false;
							setDigitalZoomFirst = false;
							DigitalZoomState = false;
							// A missing, "2.0", "2.1" or empty version uses the integrated path:
							// SNF models first ask for the profile's view mode, others go straight
							// to the attribute request. Every other version goes to the capability
							// request.
							if(mDevData.mCGIVersion==null||mDevData.mCGIVersion.equals("2.0")||mDevData.mCGIVersion.equals("2.1")||mDevData.mCGIVersion.equals(""))
							{
								mMultiVideoProfileListHandle = -1;
								mMultiStreamUriInfoHandle = -1;
								if(mDevData.mStrModelName.contains("SNF"))
								{
									isIntegratedCGI = true;
									mVideoProfileListModeHandle = mController.requestProfileInfo(mDevData.miProfile);
								}
								else
								{
									isIntegratedCGI = true;
									mAttributeHandle =mController.requestAttributeInfo();
								}
							}
							else
							{
								isIntegratedCGI = false;
								mCapabilityHandle = mController.requestCapabilityInfo();
							}
							dZoomControl.clear();
						}
					} 
				}
			}

		});

		mPreset_Button = (Button) findViewById(R.id.Preset_Button);
		mPresetList_RelativeLayout = (RelativeLayout) findViewById(R.id.PresetList_RelativeLayout);
		mPrest_ListView = (ListView) findViewById(R.id.Preset_ListView);
		// Moves the camera to the tapped preset. In quad-view mode the target is the focused
		// quadrant mapped through focusSelectIndex; for example, quadrant 2 while flipped sends
		// target 3. The list then closes and the buttons are refreshed.
		mPrest_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) 
			{
				int preset = mPresetAdapter.getItemKey(pos);
				if(!isOnboardviewMode)
				{	
					mController.movePreset(preset); 
				} 
				else 
				{
					mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_PRESET,focusSelectIndex[focusModeByFlip][focusDrawIndex-1],preset);
				}
				showPresetInfo(false); 
				showPtzControls(true);
			}
		});

		mAlarm_Button = (Button) findViewById(R.id.Alarm_Button);
		mAlarmList_RelativeLayout = (RelativeLayout) findViewById(R.id.AlarmList_RelativeLayout);
		mAlarm_ListView = (ListView) findViewById(R.id.Alarm_ListView);
		// Sends the alarm number and its current state to the device, then flips the shown state
		// locally without waiting for a reply. getItemKey parses the number after the colon, so
		// "Alarm out:02" sends 2.
		mAlarm_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
			{

				int itemKey = mAlarmAdapter.getItemKey(pos);
				String item = mAlarmAdapter.getItem(pos);
				Log.e("iPOLiS","[Inside Password Check:] ");
				mController.requestAlarmStatusInfo(itemKey, item);
				AlarmAdapter adapter = (AlarmAdapter) parent.getAdapter();
				adapter.myClickedPosition = pos;

				if(item.equals("False"))
				{
					mAlarmAdapter.mAlarmStatusList[pos] = "True";
				}
				else
				{
					mAlarmAdapter.mAlarmStatusList[pos] = "False";
				}
				adapter.notifyDataSetInvalidated();
			}
		});

		mInfo_RelativeLayout = (RelativeLayout) findViewById(R.id.Info_RelativeLayout);

		mGotoCamera_Button = (Button) findViewById(R.id.GotoCamera_Button);
		mFavorite_Button = (Button) findViewById(R.id.Favorite_Button);
		mProfileList_Button = (Button) findViewById(R.id.ProfileList_Button);
		mCameraInfo_Button = (Button) findViewById(R.id.CameraInfo_Button);

		mProfileList_RelativeLayout = (RelativeLayout) findViewById(R.id.ProfileList_RelativeLayout);
		mProfileList_ListView = (ListView) findViewById(R.id.ProfileList_ListView);
		// Switching the profile of the single view: the same profile returns at once. Otherwise
		// flip and digital zoom are reset, the slot is reopened with the new profile number, and
		// the setup chain starts again (view mode for SNF models, attribute request for the
		// others).
		mProfileList_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int pos, long id) 
			{
				mbShowControl = false;
				showControls(mbShowControl);
				int index = mProfileListAdapter.getItem(pos)
						.getProfileNumber();
				if (mMultiProfileIndex == index)
					return;

				mbFlip = false;
				mPlayerView.onFlip(mbFlip);

				mMultiProfileIndex = index;
				mPlayerView.setRtspProfileNumber(index);
				int curCamIndex = mPlayerView.getCurCamIndex();
				mPlayerView.closeAndOpen(curCamIndex);	
				mbExit = false;
                setDigitalZoomFirst = false;
    			DigitalZoomState = false;
    			mbUseDigitalZoom = false;
    			dZoomControl.clear();
				closeDigitalZoom();
				isIntegratedCGI = true;
				mPTZCheck = false;
				mViewMode = "";
				mSingleView = false;
				// The new profile is kept only in the in-memory device record; later favorites and
				// stream URLs use it.
				mDevData.miProfile = mMultiProfileIndex;
				if(mDevData.mStrModelName.contains("SNF"))
				{
					isIntegratedCGI = true;
					mVideoProfileListModeHandle = mController.requestProfileInfo(mDevData.miProfile);
				}
				else
				{
					isIntegratedCGI = true;
					mAttributeHandle =mController.requestAttributeInfo();
				}
			}

		});

		mBottom_RelativeLayout = (LinearLayout) findViewById(R.id.Bottom_RelativeLayout);

		mZoom_RelativeLayout = (RelativeLayout) findViewById(R.id.Zoom_RelativeLayout);
		
		mDZoom_RelativeLayout = (RelativeLayout) findViewById(R.id.DigitalZoom_RelativeLayout);
		
		mFocus_RelativeLayout = (RelativeLayout) findViewById(R.id.Focus_RelativeLayout);

		mCapture_RelativeLayout = (RelativeLayout) findViewById(R.id.Capture_RelativeLayout);

		mPreset_RelativeLayout = (RelativeLayout) findViewById(R.id.Preset_RelativeLayout);
		
		// Digital zoom can be switched off for the whole app, which hides its button layout here.
		if(!TheApp.USE_USERDIGITALZOOM) {
			mDZoom_RelativeLayout.setVisibility(View.GONE);
		}

		mZoomIn_Button = (Button) findViewById(R.id.ZoomIn_Button);
		mZoomOut_Button = (Button) findViewById(R.id.ZoomOut_Button);
		mDZoomOnOff_Button = (Button) findViewById(R.id.DigitalZoom_button);

		mFocusNear_Button = (Button) findViewById(R.id.FocusNear_Button);
		mFocusFar_Button = (Button) findViewById(R.id.FocusFar_Button);

		mFlip_Button = (Button) findViewById(R.id.Flip_Button);
		mCapture_Button = (Button) findViewById(R.id.Capture_Button);

		mZoomIn_Button.setOnTouchListener(this);
		mZoomOut_Button.setOnTouchListener(this);
		mDZoomOnOff_Button.setOnTouchListener(this);
		mFocusNear_Button.setOnTouchListener(this);
		mFocusFar_Button.setOnTouchListener(this);
		
		// Preset and alarm stay disabled until their replies arrive; showPtzControls decides their
		// state afterwards.
		mPreset_Button.setEnabled(false);
		mAlarm_Button.setEnabled(false);

		mFavorite_Button.setOnClickListener(this);
		mPreset_Button.setOnClickListener(this);
		mAlarm_Button.setOnClickListener(this);
		mCameraInfo_Button.setOnClickListener(this);
		mGotoCamera_Button.setOnClickListener(this);
		mFlip_Button.setOnClickListener(this);
		mCapture_Button.setOnClickListener(this);
		mProfileList_Button.setOnClickListener(this);
		mCameraInfo_RelativeLayout.setOnClickListener(this);
		mGotoCamera_RelativeLayout.setOnClickListener(this);
		mPresetList_RelativeLayout.setOnClickListener(this);
		mAlarmList_RelativeLayout.setOnClickListener(this);
	}

	/**
	 * Hides the digital-zoom overlay at the default offset (getPixel 6, 6) on every channel the
	 * view reports. dZoomControl is shared, so clearing it once per channel has the same result as
	 * clearing it once.
	 */
	private void closeDigitalZoom()
	{
		for(int channel = 0; channel < mPlayerView.getDvrCount();channel++)
		{
			dZoomControl.clear();
			mPlayerView.setDigitalZoomLocation(channel,false,Tools.getPixel(this, 6),Tools.getPixel(this, 6));
		}
	}
	
	/**
	 * One switch for all overlays. While the controls show, the name, fps, favorite and time
	 * labels on the video are hidden, and the reverse; the focus frame is drawn only in quad-view
	 * mode.
	 */
	private void showControls(boolean bShow)
	{
		showIndicator(bShow);
		showMenu(bShow); 
		if(isOnboardviewMode) 
			showSelectFocus(bShow);
		mPlayerView.showDisplayName(!bShow);
		mPlayerView.showDisplayFps(!bShow);
		mPlayerView.showDisplayFavorite(!bShow);
		mPlayerView.showTime(!bShow);
	}
	
	/**
	 * Derives every enable flag for the single-view controls from the device abilities, the user's
	 * rights, whether the current slot is playing, the open panels and the digital-zoom state;
	 * show false only hides them. Callers run it after each reply or panel change so the buttons
	 * match the latest state.
	 */
	private void showPtzControls(boolean show) {	
		int index = mPlayerView.getCurCamIndex();
		// value is the 1-based channel, so isLive asks about value - 1, the 0-based channel of the
		// current slot.
		int value = mPlayerView.getChannelFromIndex(index)+1;
		boolean isLive = mPlayerView.isPlay(value-1);
		
		// A slot that stopped playing must not keep receiving repeated long-press commands.
		if (isLive == false) {
			if (mLongPressTimer != null) {
				mLongPressTimer.cancel();
				mLongPressTimer = null;
			}
		}
		
		if (mDevData != null) {
			//admin access
			if (mDevData.mStrID.equals("admin"))
				mbUserPtzAuth = true;
		}
		
		// Pan and tilt need device support, a live slot and user rights; zoom also needs
		// mbInitZoom from the setup chain.
		if (mbPtzAuth && isLive && mbUserPtzAuth) {
			mbPtzEnable = true;
		}
		else {
			mbPtzEnable = false;
		}
		
		if (mbZoomAuth && isLive && mbUserPtzAuth && mbInitZoom) {
			mbZoomEnable = true;
		}
		else {
			mbZoomEnable = false;
		}
		
		if(isLive && !mbProfielAuth)
		{			
			mProfileList_Button.setVisibility(View.GONE);
		}
		
		// When no optical control is possible, the single view or a view with fewer than two
		// channels falls back to digital zoom. In landscape with the controls showing, the overlay
		// sits lower (getPixel 53 instead of 6) to clear the header; in a larger grid the overlays
		// are cleared instead.
		if(isLive && mbPtzEnable == false && mbZoomEnable == false && mbUseDigitalZoom == false)
		{
	        Log.d("iPOLiS", "++++++++++++ StandAlong Value +++++++ : "+mPlayerView.getStandAlong());
		
			if(mPlayerView.getStandAlong() >= 0 ||  mPlayerView.getDvrCount() < 2)
			{
				Log.d("iPOLiS", "++++++++++++ inside eeeeeeee +++++++ : "+value);
				mbUseDigitalZoom = true;
				mPlayerView.setDigitalZoomControl(0, dZoomControl);

				int origentation = Resources.getSystem().getConfiguration().orientation;
				if (origentation == Configuration.ORIENTATION_LANDSCAPE) {
					if(mbShowControl)
					{
						mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
					}
					else
					{
						mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
					}
				}
				else if (origentation == Configuration.ORIENTATION_PORTRAIT) {
					mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
				}
			}
			else
			{
				for(int i = 0; i < mPlayerView.getDvrCount(); i++)
				{
					dZoomControl.clear();
					mPlayerView.setDigitalZoomLocation(i, false, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
				}
				mbUseDigitalZoom = false;
			}
						
			mPanTilt_RelativeLayout.setVisibility(View.GONE);
			mPreset_Button.setVisibility(View.INVISIBLE);
			mAlarm_Button.setVisibility(View.INVISIBLE);
		}
		
		// A grid of more than one channel never keeps digital zoom: each overlay is hidden and the
		// flag cleared.
		if(mPlayerView.getStandAlong() < 0 && mPlayerView.getDvrCount() > 1)
		{
			for(int i = 0; i < mPlayerView.getDvrCount(); i++)
			{
				dZoomControl.clear();
				mPlayerView.setDigitalZoomLocation(i, false, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			}
			mbUseDigitalZoom = false;
		}
		
		if (show == false) {
					
			mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
			mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
			mPreset_Button.setVisibility(View.INVISIBLE);
			mAlarm_Button.setVisibility(View.INVISIBLE);			
			mProfileList_Button.setVisibility(View.GONE);
			mGotoCamera_Button.setVisibility(View.GONE);

		} else {
			// While any panel is open, most buttons are disabled so only one panel is used at a
			// time. A button leaves its own panel out of the check (the preset button ignores
			// isPreset, and so on) so that a second press can close it.
			boolean isCameraInfo = mCameraInfo_RelativeLayout.isShown();
			boolean isPreset = mPresetList_RelativeLayout.isShown();
			boolean isAlarm = mAlarmList_RelativeLayout.isShown();
			boolean isProfileList = mProfileList_RelativeLayout.isShown();
			boolean isGotoCamera = mGotoCamera_RelativeLayout.isShown();
			Log.i("iPOLiS", "<<<<< CameraInfo >>>>>" + isCameraInfo);
			Log.i("iPOLiS", "<<<<< Preset >>>>>" + isPreset);
			Log.i("iPOLiS", "<<<<< Alarm >>>>>" + isAlarm);			
			Log.i("iPOLiS", "<<<<< GotoCamera >>>>>" + isGotoCamera);
					
			
			mFocusFar_Button.setEnabled(isLive && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !mbUseDigitalZoom);
			mFocusNear_Button.setEnabled(isLive && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !mbUseDigitalZoom);			
			
			mGotoCamera_Button.setVisibility(View.VISIBLE);
			
			// With digital zoom active, pan and tilt are hidden. The zoom buttons are
			// force-enabled because they now drive dZoomControl.
			if(DigitalZoomState || mbUseDigitalZoom)
			{
				mPanTilt_RelativeLayout.setVisibility(View.GONE);				
				
				if(mbUseDigitalZoom)
				{
					mPreset_Button.setVisibility(View.INVISIBLE);					
					mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
				}
				else
				{
					mPreset_Button.setVisibility(View.VISIBLE);					
					mDZoomOnOff_Button.setVisibility(View.VISIBLE);
				}
				
				mbZoomEnable = true;				
				
				if(isIntegratedCGI)
				{
					if(mbAlarmAuth)
						mAlarm_Button.setVisibility(View.VISIBLE);
					else
						mAlarm_Button.setVisibility(View.INVISIBLE);
				}
				else
				{
					mAlarm_Button.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				// Preset, alarm and profile buttons exist only for the integrated path;
				// capability-path cameras hide them.
				if(isIntegratedCGI)
				{
					mPreset_Button.setVisibility(View.VISIBLE);
					mAlarm_Button.setVisibility(View.VISIBLE);				
					
					if (mbProfielAuth)
						mProfileList_Button.setVisibility(View.VISIBLE);
				}
				else
				{
					mPreset_Button.setVisibility(View.INVISIBLE);
					mAlarm_Button.setVisibility(View.INVISIBLE);		
					mProfileList_Button.setVisibility(View.GONE);
				}
				
				mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
				if(isOnboardviewMode)
					mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
				else
					mDZoomOnOff_Button.setVisibility(View.VISIBLE);
			}
						
			mPanLeft_Button.setEnabled(mbPtzEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			mPanRight_Button.setEnabled(mbPtzEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			mTiltUp_Button.setEnabled(mbPtzEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			mTiltDown_Button.setEnabled(mbPtzEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			
			mFlip_Button.setEnabled(isLive && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			mCapture_Button.setEnabled(isLive && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			
			mZoomIn_Button.setEnabled(mbZoomEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);

			mZoomOut_Button.setEnabled(mbZoomEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			
			mDZoomOnOff_Button.setEnabled(!mbUseDigitalZoom && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			
			mPreset_Button.setEnabled(mbInitPreset && isLive && !isCameraInfo && !isAlarm && !isProfileList && !isGotoCamera);
			mCameraInfo_Button.setEnabled(mCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);

			mAlarm_Button.setEnabled(mbAlarmAuth && isLive && !isCameraInfo && !isPreset && !isProfileList && !isGotoCamera);
		
			mGotoCamera_Button.setEnabled(mGotoCamera && !isCameraInfo && !isPreset && !isAlarm && !isProfileList);
			
			mProfileList_Button.setEnabled(mbProfielAuth && !isCameraInfo && !isPreset && !isAlarm && !isGotoCamera);
			mFavorite_Button.setEnabled(isFavorite && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);

		} 
		
		// A slot that is not playing gets the dim images, so the controls look disabled even where
		// their enabled state was not set.
		if (!isLive) { // No play -> Disable -> Image is Light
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
			
			if(DigitalZoomState)
				mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
			else
				mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);	
		}
	}
	
	private void showSelectFocus(boolean show) {
		// sIndex and focusDrawIndex tell the view which slot and which quadrant to outline.
		mPlayerView.setSelectFocus(sIndex, show, focusDrawIndex);
	}
	
	/**
	 * Showing moves the header below the status bar: the window leaves fullscreen and a posted
	 * runnable reads the status bar height on a later pass of the UI thread. Hiding restores
	 * fullscreen, pushes the header 100 px above the top and hides the info block.
	 */
	private void showIndicator(boolean show) {
		final RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(
				mHeader_RelativeLayout.getLayoutParams());

		if (show) {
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
			mInfo_RelativeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * In the single view it shows zoom, capture and camera info, and focus for SPE models only. In
	 * the grid it shows a page counter instead and turns digital zoom off. Both branches then
	 * refresh the button states and re-apply the orientation margins.
	 */
	private void showMenu(boolean show) {
		if (show) {
			mHeader_RelativeLayout.setVisibility(View.VISIBLE);
			mBottom_RelativeLayout.setVisibility(View.VISIBLE);
			
			if(mPlayerView.getStandAlong() >= 0)
			{
				mZoom_RelativeLayout.setVisibility(View.VISIBLE);
				if (mDevData.mStrModelName!= null && mDevData.mStrModelName.contains("SPE"))
				{
					mFocus_RelativeLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mFocus_RelativeLayout.setVisibility(View.INVISIBLE);
				}
				
				mCameraInfo_Button.setVisibility(View.VISIBLE);				
				if (mMultiProfileSupport)
					mProfileList_Button.setVisibility(View.VISIBLE);
								
				mCapture_RelativeLayout.setVisibility(View.VISIBLE);
				
				mChannel_TextView.setText("");
				
				showPtzControls(true);
			}
			else
			{
				mbUseDigitalZoom = false;
				mCameraInfo_Button.setVisibility(View.GONE);
				mProfileList_Button.setVisibility(View.GONE);		
				mZoom_RelativeLayout.setVisibility(View.INVISIBLE);
				mFocus_RelativeLayout.setVisibility(View.INVISIBLE);
				// Page numbers for the grid header. Example: start index 4 with 4 streams per page
				// gives (4 + 1) / 4 + 1 = 2; 9 channels give (9 - 1) / 4 + 1 = 3, shown as "2/3".
				int current_page = (mPlayerView.getStartIndex() + 1) / mStreamCount + 1;
				int total_page = (mPlayerView.getDvrCount() - 1) / mStreamCount + 1;
				mChannel_TextView.setText(String.format(Locale.US, "%d/%d", current_page, total_page));
				showPtzControls(false);
			}
			
			final int orientation = Resources.getSystem().getConfiguration().orientation; 
			changeOrientation(orientation); 
		} else {
			mHeader_RelativeLayout.setVisibility(View.INVISIBLE);		
			mChannel_TextView.setText("");
			if(mPlayerView.getStandAlong() < 0)
			{
				mbUseDigitalZoom = false;
				dZoomControl.clear();
			}
			mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
			mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
			mPreset_Button.setVisibility(View.GONE);
			mAlarm_Button.setVisibility(View.GONE);			
			mCameraInfo_RelativeLayout.setVisibility(View.GONE);
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
			mPresetList_RelativeLayout.setVisibility(View.GONE);
			mAlarmList_RelativeLayout.setVisibility(View.GONE);
			mBottom_RelativeLayout.setVisibility(View.INVISIBLE);
			mProfileList_RelativeLayout.setVisibility(View.GONE);			
			mCameraInfo_Button.setVisibility(View.GONE);
			mProfileList_Button.setVisibility(View.GONE);
			mCapture_RelativeLayout.setVisibility(View.INVISIBLE);
			final int orientation = Resources.getSystem().getConfiguration().orientation; 		
			changeOrientation(orientation);
		}
	}	
	
	
	/**
	 * Re-lays out the panels for the given orientation; it is called at start, on every
	 * configuration change and whenever the menu is shown or hidden.
	 */
	private void changeOrientation(int orientation)
	{
		/// 여기서 화면 전환이 발생할 때마다 화면 조정한다.

		switch (orientation)
		{
		// Portrait puts the panels just below the video and hides the preset layout.
		case Configuration.ORIENTATION_PORTRAIT:
			Log.i("iPOLiS", "<<<<< SCREEN_ORIENTATION_PORTRAIT >>>>>");
			mPreset_RelativeLayout.setVisibility(View.GONE);

			RelativeLayout.LayoutParams temp_pre_re = 
				(RelativeLayout.LayoutParams)mPresetList_RelativeLayout.getLayoutParams();
			temp_pre_re.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 50));
			mPresetList_RelativeLayout.setLayoutParams(temp_pre_re);
			
			RelativeLayout.LayoutParams temp_pre_but =
					(RelativeLayout.LayoutParams)mPreset_Button.getLayoutParams();
			temp_pre_but.setMargins(0, 0, Tools.getPixel(this, 100), Tools.getPixel(this, 75));
			mPreset_Button.setLayoutParams(temp_pre_but);

			RelativeLayout.LayoutParams temp_alarm_re =
					(RelativeLayout.LayoutParams)mAlarmList_RelativeLayout.getLayoutParams();
			temp_alarm_re.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 50));
			mAlarmList_RelativeLayout.setLayoutParams(temp_alarm_re);
			
			RelativeLayout.LayoutParams temp_alarm_but =
					(RelativeLayout.LayoutParams)mAlarm_Button.getLayoutParams();
			temp_alarm_but.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 75));
			mAlarm_Button.setLayoutParams(temp_alarm_but);
			
			int size = 0;

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display Dis = wm.getDefaultDisplay();
			size = Dis.getWidth();

			RelativeLayout.LayoutParams temp_goto =
					(RelativeLayout.LayoutParams)mGotoCamera_RelativeLayout.getLayoutParams();
			// size becomes three quarters of the display width, the height of a 4:3 frame that
			// fills the width. Example: width 1080 gives 810, so the panels start at 810 -
			// getPixel 145.
			size = size * 3 / 4;

			temp_goto.setMargins(0, size - Tools.getPixel(this, 145) , Tools.getPixel(this, 10), 0);

			RelativeLayout.LayoutParams temp_cam = 
					(RelativeLayout.LayoutParams)mCameraInfo_RelativeLayout.getLayoutParams();

			temp_cam.setMargins(0, size - Tools.getPixel(this, 145) , Tools.getPixel(this, 10), 0);
			
			RelativeLayout.LayoutParams temp_pro = 
					(RelativeLayout.LayoutParams)mProfileList_RelativeLayout.getLayoutParams();

			temp_pro.setMargins(0, size - Tools.getPixel(this, 145) , Tools.getPixel(this, 10), 0);
			
			RelativeLayout.LayoutParams temp_info = 
					(RelativeLayout.LayoutParams)mInfo_RelativeLayout.getLayoutParams();

			temp_info.setMargins(0, size + Tools.getPixel(this, 45), Tools.getPixel(this, 5), 0);
			
			// In portrait the overlay is placed at the top left before digital zoom is first set
			// up, or while it is in use.
			if(setDigitalZoomFirst == false || DigitalZoomState == true || mbUseDigitalZoom == true)
			{
				mPlayerView.setDigitalZoomLocation(0, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			}
			
			mPlayerView.setFpsLocation(0, 0);
			// In portrait the onboard pan/tilt pad always sits bottom left.
			if(isOnboardviewMode)
			{
				int margin = Tools.getPixel(this, 15);
				RelativeLayout.LayoutParams onboardPanTilt_ParamsTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				onboardPanTilt_ParamsTemp.setMargins(margin, margin, margin, margin);
				mPanTilt_RelativeLayout.setLayoutParams(onboardPanTilt_ParamsTemp);
			}
			
			break;

		// Landscape uses fixed top margins instead of the video height, because the video fills
		// the screen.
		case Configuration.ORIENTATION_LANDSCAPE:
			Log.i("iPOLiS", "<<<<< SCREEN_ORIENTATION_LANDSCAPE >>>>>");
			mPreset_RelativeLayout.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams temp_pre_re2 = 
					(RelativeLayout.LayoutParams)mPresetList_RelativeLayout.getLayoutParams();
			temp_pre_re2.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 10));
			mPresetList_RelativeLayout.setLayoutParams(temp_pre_re2);

			RelativeLayout.LayoutParams temp_pre_but2 = 
					(RelativeLayout.LayoutParams)mPreset_Button.getLayoutParams();
			temp_pre_but2.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 5));
			mPreset_Button.setLayoutParams(temp_pre_but2);
			
			RelativeLayout.LayoutParams temp_alarm2_re =
					(RelativeLayout.LayoutParams)mAlarmList_RelativeLayout.getLayoutParams();
			temp_alarm2_re.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 10));
			mAlarmList_RelativeLayout.setLayoutParams(temp_alarm2_re);
			
			RelativeLayout.LayoutParams temp_alarm2_but =
					(RelativeLayout.LayoutParams)mAlarm_Button.getLayoutParams();
			temp_alarm2_but.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 5));
			mAlarm_Button.setLayoutParams(temp_alarm2_but);
			
			RelativeLayout.LayoutParams temp_goto2 =
					(RelativeLayout.LayoutParams)mGotoCamera_RelativeLayout.getLayoutParams();

			temp_goto2.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);

			RelativeLayout.LayoutParams temp_cam2 = 
					(RelativeLayout.LayoutParams)mCameraInfo_RelativeLayout.getLayoutParams();

			temp_cam2.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
			
			RelativeLayout.LayoutParams temp_pro2 = 
					(RelativeLayout.LayoutParams)mProfileList_RelativeLayout.getLayoutParams();

			temp_pro2.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
			
			RelativeLayout.LayoutParams temp_info2 = 
					(RelativeLayout.LayoutParams)mInfo_RelativeLayout.getLayoutParams();

			temp_info2.setMargins(0, Tools.getPixel(this, 5), Tools.getPixel(this, 5), 0);

			// In landscape the overlay drops below the header while the controls show.
			if((DigitalZoomState == true || mbUseDigitalZoom == true))
			{
				
				if(mbShowControl)
				{
					mPlayerView.setDigitalZoomLocation(0, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
				}
				else
				{
					mPlayerView.setDigitalZoomLocation(0, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
				}
			}
			

		
			if(mbShowControl)
			{
				mPlayerView.setFpsLocation(0, Tools.getPixel(this, 45));
			}
			else
			{
				mPlayerView.setFpsLocation(0, 0);
			}
			
			if(isOnboardviewMode)
			{
				// Quadrant 3 is the bottom-left quarter (see setQuadViewChanged), so in landscape
				// the pad moves to the bottom right to keep it uncovered.
				if(focusDrawIndex == 3)
				{
					int marginTemp = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams onboardPanTilt_ParamsTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					onboardPanTilt_ParamsTemp.setMargins(marginTemp, marginTemp, marginTemp, marginTemp);
					mPanTilt_RelativeLayout.setLayoutParams(onboardPanTilt_ParamsTemp);

				}
				else
				{
					int marginTemp = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams onboardPanTilt_ParamsTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					onboardPanTilt_ParamsTemp.setMargins(marginTemp, marginTemp, marginTemp, marginTemp);
					mPanTilt_RelativeLayout.setLayoutParams(onboardPanTilt_ParamsTemp);
				}

				
			}
			
			
			break;
		}
	}

	/**
	 * Starts playback and registers the connectivity receiver and the wake lock again after each
	 * pause. In the single view it reloads the camera under the last touch; in the grid it starts
	 * the whole slot-loading chain again.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		mPlayerView.startPlay();
		mPlayerView.setNewConnecting();

		mbExit = false;
		mbBackgroundPress = false;

		if(mNetworkReceiver == null)
		{
			mNetworkReceiver = new NetworkReceiver();
			mNetworkReceiver.setNetworkReceiver(mHandler, TheApp.NETWORKRECEIVER_MSG);
		}
		
		if(mFilter == null)
		{
			mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}

		// Registered on every resume; shutdownProgress unregisters it and sets it back to null on
		// every pause.
		registerReceiver(mNetworkReceiver, mFilter);
		if(mWakeLock != null)
			mWakeLock.acquire();
		
		
		if(mPlayerView.getStandAlong() >= 0)
		{
			int idx = mPlayerView.getIndexFromLocation(miLastX, miLastY);
			String[] names = mMultiCameraName.split(",");
			if(names[idx].equals(""))
			{	
				mPlayerView.checkClose(idx);
				return;
			}
			else if(names[idx].equals(" "))
			{
				mPlayerView.checkClose(idx);
				return;
			}
			else
			{
				mDevData = getDeviceData(names[idx]);
				setConfig();
				mPlayerView.setMulti(false);
				isIntegratedCGI = true;
				mbUseDigitalZoom = false;
				setDigitalZoomFirst = false;
				DigitalZoomState = false;
				// mMode makes the next profile or stream-URI reply call prepare before open,
				// because onPause destroyed the view's streams.
				mMode = true;
				mAttributeHandle = mController.requestAttributeInfo();
			}
			return;
		}
			
		extractMultiStreamUriInfoHandle();
	}
	
	/**
	 * Splits the slot names into arStrCam and sends the first profile request for the current
	 * device. Its reply arrives under mMultiVideoProfileListHandle, where the slot chain
	 * continues.
	 */
	private void extractMultiStreamUriInfoHandle()
	{
		arStrCam = mMultiCameraName.split(",");
		// A missing version and the exact strings "2.0" and "2.1" take the -1 path. Any other
		// version string, including "2.10", uses mDevData.miProfile.
		if(mDevData.mCGIVersion == null || mDevData.mCGIVersion.equals("2.0") ||
			mDevData.mCGIVersion.equals("2.1") )
		{
			mMultiVideoProfileListHandle = 
				mController.requestProfileInfo(-1);
		}
		else
		{
			// Profile request.
			mMultiVideoProfileListHandle = 
				mController.requestProfileInfo(mDevData.miProfile);
		}
	}


	/**
	 * Adds a placeholder for each slot from count on that names no stored device. Returns true
	 * when this reaches the last slot and the collected lists have been handed to the view.
	 */
	private boolean skipEmptySlots()
	{
		// Example with 4 slots: count 2, arStrCam[2] unknown and arStrCam[3] known adds one
		// "False"/"0x0" pair, leaves count at 3 and returns false, so the caller loads slot 3. If
		// arStrCam[3] is unknown too, count reaches 4 and the lists are handed over.
		while (count < mStreamCount && getDeviceData(arStrCam[count]) == null) {
			sb.append("False");
			sb.append(",");
			sbt.append("0x0");
			sbt.append(",");
			count++;
		}
		if (count < mStreamCount)
			return false;
		mPlayerView.setURL(sb.toString());
		mPlayerView.setResolution(sbt.toString());
		mSession = true;
		// In the single view only prepare runs; the long-press path opens the chosen camera
		// itself.
		if (mSingleSession) {
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
		}
		mPlayerView.prepare();
		if (!mSingleSession)
			mPlayerView.open();
		// Reset so that the next load, after a resume, starts from the first slot again.
		count = 1;
		return true;
	}

	/**
	 * Only the margins change here; the activity keeps its state and streams.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		/// 화면 전환 발생시 여기서 처리
		changeOrientation(newConfig.orientation);

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Goto Camera List PopUps method
	 * @param select	: true: show, false: hide
	 */
	private void showGotoCamera(boolean select)
	{
		if(select)
		{
			// Each call toggles the list: it opens when hidden, filled with the current names and
			// scrolled to the current slot, and closes otherwise. Camera info is closed first so
			// the two panels never overlap.
			if(mGotoCamera_RelativeLayout.getVisibility() == View.GONE)
			{
				mCameraInfo_RelativeLayout.setVisibility(View.GONE);

				mGotoCamera_RelativeLayout.setVisibility(View.VISIBLE);
				loadGotoCameraList();

				// select current play list.
				mGotoCamera_ListView.setSelection(mPlayerView.getCurCamIndex());
				mGotoCamera_ListView.invalidate();
			}
			else
				mGotoCamera_RelativeLayout.setVisibility(View.GONE);
		}
		else
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds the list from all slot names, blanks included, so positions match slot indexes; the
	 * adapter is created once and then only given new data.
	 */
	private void loadGotoCameraList()
	{
		ArrayList<String> names = new ArrayList<String>();
		String[] entry = mMultiCameraName.split(",");
		for(int i=0 ; i<entry.length ; i++)
		{
			names.add(entry[i]);
		}
		
		if(mGotoCameraAdapter == null)
		{
			mGotoCameraAdapter = new GotoCameraListRow(this, R.layout.gotocamera_row, names);
			mGotoCamera_ListView.setAdapter(mGotoCameraAdapter);
		}
		else
		{
			((GotoCameraListRow)mGotoCameraAdapter).setCameraName(names);
			mGotoCameraAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Called from the single-profile reply once the grid is loaded. It points the controller at
	 * slot sIndex, sets RTSP over HTTP, updates the favorite mark and resets digital zoom. Version
	 * "2.0" or "2.1" starts with the attribute request; every other version uses the capability
	 * path.
	 */
	private void loadSingleSession()
	{
		mSingleVideoProfileListHandle = -1;

		mDevData = getDeviceData(arStrCam[sIndex]);
		setConfig();
		mPlayerView.getRtspConfig().setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
		mPlayerView.setNewSecurityMode(false, sIndex);
		mPlayerView.setTransportType(sIndex, 2);
		mPlayerView.setMulti(false);
		
		int ret = updateNewFavoriteChannel();
		if(ret == 2)
		{
			Log.i("iPOLiS", "[LiveMultiCamera] Yes Favorite ");
		}
		else 
		{
			Log.i("iPOLiS", "[LiveMultiCamera] No Favorite ");
			mPlayerView.setFavoriteChannel(sIndex, false);
		}
		
		isFavorite = false;		
		isIntegratedCGI = true;
		mbUseDigitalZoom = false;
		setDigitalZoomFirst = false;
		DigitalZoomState = false;

		mMultiVideoProfileListHandle = -1;
		mMultiStreamUriInfoHandle = -1; 
		
		Log.i("iPOLiS" , "[LiveMultiCamera] outside sleep:"+ count );
		if(mDevData.mCGIVersion.equals("2.0") ||
				mDevData.mCGIVersion.equals("2.1") )
		{
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1; 
			mAttributeHandle = mController.requestAttributeInfo();
		}
		else
		{
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1; 
			isIntegratedCGI = false;
			mCapabilityHandle = mController.requestCapabilityInfo();			

		}	
	}

	/**
	 * Handles the press of a control button. With digital zoom active, presses toggle the overlay
	 * or zoom dZoomControl. SPE models queue each command for checkPtz. Other cameras send one
	 * move or zoom step, and only when 1.2 s have passed since the last command.
	 */
	@Override
	public void onDown(int resId) 
	{

		if(DigitalZoomState == true || mbUseDigitalZoom == true)
		{
			switch(resId)
			{
			case R.id.DigitalZoom_button:
				// The toggle needs a current slot; -1 means none is chosen and the press is
				// ignored.
				int index = mPlayerView.getCurCamIndex();
				if (index != -1) 
				{
					if (DigitalZoomState == true) 
					{
						DigitalZoomState = false;
						mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
						mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
						mPlayerView.setDigitalZoomVisible(index, false);
					} 
					else 
					{
						DigitalZoomState = true;
						mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
						mPanTilt_RelativeLayout.setVisibility(View.GONE);
						// The control is attached to the slot only on the first switch-on; later
						// presses just show or hide it.
						if(setDigitalZoomFirst == false)
						{
							mPlayerView.setDigitalZoomControl(index,
											dZoomControl);
							setDigitalZoomFirst = true;
						}
						mPlayerView.setDigitalZoomVisible(index, true);
					}
				}
				break;
			case R.id.ZoomIn_Button:
				dZoomControl.zoomIn();
				break;
			case R.id.ZoomOut_Button:
				dZoomControl.zoomOut();
				break;
			}
		}
		else 
		{
			if(mDevData != null)
			{
				// Models whose name contains "SPE" queue their commands with addPtz. These presses
				// have no repeat delay.
				if((mDevData.mStrModelName != null) && (mDevData.mStrModelName.contains("SPE") == true))
				{
					switch(resId)
					{
					case R.id.PanLeft_Button:
						if(mbFlip)
							addPtz(MOVE_RIGHT);
						else
							addPtz(MOVE_LEFT);
						break;

					case R.id.PanRight_Button:
						if(mbFlip)
							addPtz(MOVE_LEFT);
						else
							addPtz(MOVE_RIGHT);
						break;

					case R.id.TiltUp_Button:
						if(mbFlip)
							addPtz(MOVE_DOWN);
						else
							addPtz(MOVE_UP);
						break;

					case R.id.TiltDown_Button:
						if(mbFlip)
							addPtz(MOVE_UP);
						else
							addPtz(MOVE_DOWN);
						break;

					case R.id.ZoomIn_Button:
						addPtz(ZOOM_IN);
						break;

					case R.id.ZoomOut_Button:
						addPtz(ZOOM_OUT);
						break;

					case R.id.FocusNear_Button:
						addPtz(FOCUS_NEAR);
						break;

					case R.id.FocusFar_Button:
						addPtz(FOCUS_FAR);
						break;
					case R.id.DigitalZoom_button:
						int index = mPlayerView.getCurCamIndex();
						if (index != -1) 
						{
							if (DigitalZoomState == true) 
							{
								DigitalZoomState = false;
								mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
								mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
								mPlayerView.setDigitalZoomVisible(index, false);
							} 
							else 
							{
								DigitalZoomState = true;
								mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
								mPanTilt_RelativeLayout.setVisibility(View.GONE);
								if(setDigitalZoomFirst == false)
								{
									mPlayerView.setDigitalZoomControl(index,
													dZoomControl);
									setDigitalZoomFirst = true;
								}
								mPlayerView.setDigitalZoomVisible(index, true);
							}
						}
						break;
					}
				}
				else
				{
					if((mCapabilityInfo != null) && (mCapabilityInfo.isRS485() == true) && ((resId == R.id.ZoomIn_Button) || (resId == R.id.ZoomOut_Button)))
					{
						// RS-485 zoom skips the repeat delay check
					}
					else
					{
						// Example: a press 0.8 s after the last command is dropped; a press after
						// 1.2 s is sent and resets the timer.
						if(ptzTimeDelta.getTimeDelta() <1.2f)
							return;
					}
					
					switch(resId)
					{
					case R.id.PanLeft_Button:
						startMoveLeft();
						ptzTimeDelta.reset();
						break;

					case R.id.PanRight_Button:
						startMoveRight();
						ptzTimeDelta.reset();
						break;

					case R.id.TiltUp_Button:
						startMoveUp();
						ptzTimeDelta.reset();
						break;

					case R.id.TiltDown_Button:
						startMoveDown();
						ptzTimeDelta.reset();
						break;

					case R.id.ZoomIn_Button:
						// RS-485 zoom goes through the queue so that the release can send a
						// matching ZOOM_STOP.
						if((mCapabilityInfo != null) && (mCapabilityInfo.isRS485() == true))
						{
							addPtz(ZOOM_IN);
						}
						else
						{
							startZoomIn();
							ptzTimeDelta.reset();
						}
						break;
	
					case R.id.ZoomOut_Button:
						if((mCapabilityInfo != null) && (mCapabilityInfo.isRS485() == true))
						{
							addPtz(ZOOM_OUT);
						}
						else
						{
							startZoomOut();
							ptzTimeDelta.reset();
						}
						break;
	
					case R.id.DigitalZoom_button:
						int index = mPlayerView.getCurCamIndex();
						if (index != -1) 
						{
							if (DigitalZoomState == true) 
							{
								DigitalZoomState = false;
								mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
								mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
								mPlayerView.setDigitalZoomVisible(index, false);
							} 
							else 
							{
								DigitalZoomState = true;
								mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
								mPanTilt_RelativeLayout.setVisibility(View.GONE);
								if(setDigitalZoomFirst == false)
								{
	
									mPlayerView.setDigitalZoomControl(index,
													dZoomControl);
									setDigitalZoomFirst = true;
								}
								mPlayerView.setDigitalZoomVisible(index, true);
							}
						}
						break;
					}
				}	
			}
		}
	}

	/**
	 * Ends what the press started. With digital zoom active, or for non-SPE pan, tilt and zoom,
	 * the repeating timer is cancelled. RS-485 zoom and every SPE control queue the matching stop
	 * code instead.
	 */
	@Override
	public void onUp(int id)
	{
			if(DigitalZoomState || mbUseDigitalZoom){
				if(mLongPressTimer != null)
				{
					mLongPressTimer.cancel();
					mLongPressTimer = null;
				}
			}else{
				if (mDevData == null || mDevData.mStrModelName == null || !mDevData.mStrModelName.contains("SPE")) {
					switch (id)
					{
					case R.id.PanLeft_Button:
					case R.id.PanRight_Button:
					case R.id.TiltDown_Button:
					case R.id.TiltUp_Button:
							if(mLongPressTimer != null)
							{
								mLongPressTimer.cancel();
								mLongPressTimer = null;
							}
						break;
					case R.id.ZoomIn_Button:
					case R.id.ZoomOut_Button:
						if((mCapabilityInfo != null) && mCapabilityInfo.isRS485())// PTZ Jogpad
							addPtz(ZOOM_STOP);
						else
						{
							if(mLongPressTimer != null)
							{
								mLongPressTimer.cancel();
								mLongPressTimer = null;
							}
						}
						break;
					}
				}else{
					switch (id)
		            {
		                case R.id.PanLeft_Button:
		                case R.id.PanRight_Button:
		                case R.id.TiltDown_Button:
		                case R.id.TiltUp_Button:
		                    addPtz(MOVE_STOP);
		                    break;
		                case R.id.ZoomIn_Button:
		                case R.id.ZoomOut_Button:
		                	addPtz(ZOOM_STOP);
		                    break;
		                case R.id.FocusFar_Button:
		                case R.id.FocusNear_Button:
		                	addPtz(FOCUS_STOP);
		                    break;
		            }
				}
			}
	}

	/**
	 * -1000 is the id onTouch gives the player view. A tap on the video toggles the controls,
	 * except in quad-view mode, where single taps choose a quadrant instead.
	 */
	@Override
	public void onTap(int id)
	{
		if (!isOnboardviewMode) {
			if( id == -1000)
			{
				mbShowControl = !mbShowControl;
				showControls(mbShowControl);
			}
		}
	}
	
	/**
	 * Leaves the single view: resets flip, rights, handles, quad-view state and the digital zoom
	 * on every channel, then reopens the whole grid from the URL list and transport modes
	 * collected during loading, without querying the devices again.
	 */
	private void singleToMulti(){
		mbFlip = false;
		mPlayerView.onFlip(false);
		sPos = -1;
		mbShowControl = false;
		mbPtzAuth = false;
		mbZoomAuth = false;
		mbPresetAuth = false;
		mbAlarmAuth = false;
		isAlarmOut = false;
		mGotoCamera = false;
		mCameraInfo = true;
		mAttributeHandle=-1;
		mAlarmInfoHandle=-1;
		mPresetInfoHandle=-1;
		mDeviceHandle=-1;
		mVideoProfileListHandle = -1;
		mCameraUsersHandle = -1;
		mStreamUriInfoHandle = -1;
		mChannelViewModeHandle = -1;
		mCapabilityHandle = -1;
		mLossCheckHandle = -1;
		mProfileHandle = -1;
		mCurrentPtzHandle = -1;
		mUserDetailHandle = -1;
		mProfileListHandle = -1;
		mVideoProfileListModeHandle = -1;
		//QuadView
		isOnboardviewMode = false;
		viewRect = new int[4];
		focusDrawIndex = 0;
		focusModeByFlip = 0;
		// Every channel loses its digital-zoom control so no overlay stays attached in the grid.
		for(int i=0;i<mPlayerView.getDvrCount(); i++){				//DigitalZoom
			dZoomControl.clear();
			mPlayerView.setDigitalZoomLocation(i, false,
					Tools.getPixel(LiveMultiCameraPlayerActivity.this, 6),
					Tools.getPixel(LiveMultiCameraPlayerActivity.this, 6));
			mPlayerView.setDigitalZoomControl(i, null);
		}
		mPlayerView.setStandalong(-1);
		mPlayerView.setMulti(true);
		setDigitalZoomFirst = false;									//DigitalZoom
		DigitalZoomState = false;
		showControls(mbShowControl);
		mPlayerView.setNewConnecting();
		mPlayerView.updateFavoriteChannel(mRowId);
		mbUseDigitalZoom = false;
		setDigitalZoomFirst = false;									//DigitalZoom
		DigitalZoomState = false;
		isFavorite = true;
		mSingleSession = false;
		Log.i("iPOLiS", "[LiveMultiCamera] URL count-"+sb.toString().split(",").length);
		// sb still holds the grid list built by the load chain; the single camera's setup never
		// changes it.
		mPlayerView.setURL(sb.toString());
		mPlayerView.setConnection(connectMode);
		mPlayerView.open();
	}

	@Override
	public void onDoubleTab(int id)
	{
			// A double tap has the same effect as a long press: it enters or leaves the single
			// view.
			onLongPress(id);

	}	
	
	/**
	 * In the grid, a long press on the video with the controls hidden makes the slot under the
	 * last touch fill the screen and starts its setup; blank slots are ignored. In the single
	 * view, a long press on the video returns to the grid, and long presses on buttons start the
	 * repeating move or zoom timers.
	 */
	@Override
	public void onLongPress(int id)
	{
		String[] names = null;

		Log.i("iPOLiS", "[LiveMultiCamera] Long Press -"+mPlayerView.getStandAlong());
		
		if((mPlayerView.getStandAlong() < 0 ) && id== -1000){								//Single
			
			if(mbShowControl)
				return;
			
			names = mMultiCameraName.split(",");
			
			
			sIndex = mPlayerView.getIndexFromLocation(miLastX, miLastY);
			if (sIndex == -1) {
				return;
			}
			if (names[sIndex].equals(" ")) {
				return;
			}

			// setStandAlong returns true when the view actually switched to the single view.
			if(mPlayerView.setStandAlong(miLastX, miLastY)){
				mPlayerView.stopTimer();
				mSingleSession = true;			//MultiCamera - SingleCamera
				
				if (names[sIndex].equals("")) {
					mPlayerView.checkClose(sIndex);
					return;
				}
				if (names[sIndex].equals(" ")) {
					return;
				}
				
				// If the grid is still loading, the controller is busy with another slot. A
				// profile request is queued instead, and its reply calls loadSingleSession once
				// mSession is set.
				if(!mSession){
					mSingleVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);
				}else{
					mDevData = getDeviceData(names[sIndex]);
					setConfig();
					mPlayerView.getRtspConfig().setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
					mPlayerView.setNewSecurityMode(false, sIndex);
					mPlayerView.setTransportType(sIndex,2);
					mPlayerView.setMulti(false);
					if(updateNewFavoriteChannel() == 2){
						Log.i("iPOLiS","[LiveMultiCamera] Yes Favorite ");
					}else{
						Log.i("iPOLiS","[LiveMultiCamera] No Favorite ");
						mPlayerView.setFavoriteChannel(sIndex, false);
					}
					isFavorite = false;

					mCameraInfo = true;				//cameraInfo Check
					isIntegratedCGI=true;
					
					mbUseDigitalZoom = false;				//DigitalZoom
					setDigitalZoomFirst = false;			//DigitalZoom
					DigitalZoomState = false;				//DigitalZoom
					
					mMultiVideoProfileListHandle = -1;
					mMultiStreamUriInfoHandle = -1;
					if((mDevData.mCGIVersion == null) || mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1") || mDevData.mCGIVersion.equals("")){//mCGIVersion == null is handled as CGI 2.0
						mMultiVideoProfileListHandle = -1;
						mMultiStreamUriInfoHandle = -1;
						if(mDevData.mStrModelName.contains("SNF")){
							isIntegratedCGI=true;
							mVideoProfileListModeHandle = mController.requestProfileInfo(mDevData.miProfile);
						}else{
							isIntegratedCGI=true;
							mAttributeHandle = mController.requestAttributeInfo();
						}
					}else{
						mMultiVideoProfileListHandle = -1;
						mMultiStreamUriInfoHandle = -1;
						isIntegratedCGI=false;
						mCapabilityHandle = mController.requestCapabilityInfo();
					}
				}
			}
			
		}else{
			
			if(mPlayerView.getStandAlong() >= 0){			//MultiCamera
				
				if(id == -1000){
					
					mbUseDigitalZoom = false;

					if(mPlayerView.getIndexFromLocation(miLastX, miLastY) == -1)
						return;
				
					if(mbShowControl)
						return;
				
				
					mPlayerView.stopTimer();
					singleToMulti();
					
				}

				// The button timers below run only while the controls are visible.
				if(!mbShowControl)
					return;

				if(!DigitalZoomState && !mbUseDigitalZoom){
					// SPE models get no repeat timers; their queued command runs until onUp queues
					// the stop.
					if((mDevData.mStrModelName != null) && mDevData.mStrModelName.contains("SPE") == true)
						return;
						
					switch (id){
					case R.id.PanLeft_Button:
						startMoveLeftTimer();break;
					case R.id.PanRight_Button:
						startMoveRightTimer();break;
					case R.id.TiltDown_Button:
						startMoveDownTimer();break;
					case R.id.TiltUp_Button:
						startMoveUpTimer();break;
					case R.id.ZoomIn_Button: 
						// RS-485 zoom already runs continuously from the queue, so no repeat timer
						// is started.
						if((mCapabilityInfo != null) && mCapabilityInfo.isRS485())
							break;
						startZoomInTimer();
						break;
					case R.id.ZoomOut_Button: 
						if((mCapabilityInfo != null) && mCapabilityInfo.isRS485())			// PTZ Jogpad
							break;
						startZoomOutTimer();
						break;
					default : break;
					}
				}else{
					switch (id){
					case R.id.ZoomIn_Button: 
						startDigitalZoomInTimer();
						break;
					case R.id.ZoomOut_Button:
						startDigitalZoomOutTimer();
						break;
					default : break;
					}
				
				}
			}
		}
	}

	// Picks the touched quadrant of the onboard view (1..4, 0 for none) and moves the PTZ controls to fit it
	private void setQuadViewChanged(MotionEvent event){
		// Single taps in quad-view mode focus a quadrant. A new quadrant shows the controls with
		// the pan/tilt pad placed for it; tapping the same quadrant again, or outside the onboard
		// view, clears the focus and hides the controls.
		if(isOnboardviewMode){
			viewRect = mPlayerView.getOnboardviewRect(sIndex);
			int x = (int)event.getX();
			int y = (int)event.getY();
			int quadrant = 0;

			// The rectangle is split at its midpoints. Example: rect (0, 0, 800, 600) splits at x
			// 400 and y 300, so a tap at (500, 100) gives quadrant 2 and one at (100, 450) gives
			// quadrant 3.
			if(x >= viewRect[0] && x < (viewRect[2] - viewRect[0]) / 2 + viewRect[0]){
				if(y >= viewRect[1] && y < (viewRect[3] - viewRect[1]) / 2 + viewRect[1])
					quadrant = 1;
				else if(y < viewRect[3] && y >= (viewRect[3] - viewRect[1]) / 2 + viewRect[1])
					quadrant = 3;
			}else if(x < viewRect[2] && x >= (viewRect[2] - viewRect[0]) / 2 + viewRect[0]){
				if(y >= viewRect[1] && y < (viewRect[3] - viewRect[1]) / 2 + viewRect[1])
					quadrant = 2;
				else if(y < viewRect[3] && y >= (viewRect[3] - viewRect[1]) / 2 + viewRect[1])
					quadrant = 4;
			}

			if(quadrant != 0 && focusDrawIndex != quadrant){
				focusDrawIndex = quadrant;
				mbShowControl = true;
				Configuration config = getResources().getConfiguration();
				int margin = Tools.getPixel(this, 15);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// In landscape, quadrant 3 (bottom left) gets the pad on the right; every other
				// case puts it bottom left.
				if(focusDrawIndex == 3 && config.orientation == Configuration.ORIENTATION_LANDSCAPE){
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}else{
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				params.setMargins(margin, margin, margin, margin);
				mPanTilt_RelativeLayout.setLayoutParams(params);
				showControls(mbShowControl);
			}else{
				focusDrawIndex = 0;
				mbShowControl = false;
				showControls(false);
			}
		}
	}
	
	/**
	 * Zooms the digital overlay in at once and then every 500 ms on the timer's own thread, until
	 * onUp or the next start cancels the timer.
	 */
	private void startDigitalZoomInTimer(){
		TimerTask zoom_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				dZoomControl.zoomIn();
			}
		};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(zoom_timertask, 0, 500);
	}
	
	private void startSessionTimer(){
		TimerTask zoom_timertask = new TimerTask()
		{
			@Override
			public void run(){
				if(!mSession){
					
				}else{
					
				}
			}
		};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(zoom_timertask, 0, 500);
	}

	/**
	 * Same as the zoom-in timer, but zooming out.
	 */
	private void startDigitalZoomOutTimer(){
		TimerTask zoom_timertask = new TimerTask()
		{
			@Override
			public void run(){
				dZoomControl.zoomOut();
			}
		};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(zoom_timertask, 0, 500);
	}
	
	/**
	 * Flip swaps left and right. In quad-view mode the command goes to the focused quadrant
	 * through focusSelectIndex, so focusDrawIndex must be 1 to 4 when this runs.
	 */
	private void startMoveLeft(){
		if(mbFlip){
			if(!isOnboardviewMode) mController.moveRightAndStop();
			else mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_RIGHT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			if(!isOnboardviewMode) mController.moveLeftAndStop();
			else mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_LEFT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}
	}
	
	private void startMoveRight(){
		if(mbFlip){
			if(!isOnboardviewMode) mController.moveLeftAndStop();
			else mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_LEFT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			if(!isOnboardviewMode) mController.moveRightAndStop();
			else mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_RIGHT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}
	}
	
	/**
	 * Flip swaps up and down; quad-view mode sends the quadrant command instead.
	 */
	private void startMoveUp(){
		if(mbFlip){
			if(!isOnboardviewMode) mController.moveDownAndStop();
			else mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_DOWN, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			if(!isOnboardviewMode) mController.moveUpAndStop();
			else mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_UP, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}
	}
	
	private void startMoveDown(){
		if(mbFlip){
			if(!isOnboardviewMode) mController.moveUpAndStop();
			else mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_UP, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			if(!isOnboardviewMode) mController.moveDownAndStop();
			else mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_DOWN, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}
	}
	
	/**
	 * The integrated path sends a move-and-stop zoom step. The other path raises the absolute step
	 * by one up to the model's maximum and sends it; at the maximum the same value is sent again.
	 */
	private void startZoomIn(){
		if(isIntegratedCGI){
			if(!isOnboardviewMode) mController.zoomInAndStop();
			else mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_ZOOMIN, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			if(miCurrentZoom < getMaxZoom(mDevData.mStrModelName))
				miCurrentZoom++;
			mController.zoom(miCurrentZoom);
		}
	}
	
	/**
	 * The non-integrated path lowers the step by one, never below 1, and sends it.
	 */
	private void startZoomOut(){
		if(isIntegratedCGI){
			if(!isOnboardviewMode) mController.zoomOutAndStop();
			else mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_ZOOMOUT, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			if(miCurrentZoom > 1)
				miCurrentZoom--;
			mController.zoom(miCurrentZoom);
		}
	}

	/**
	 * The first step runs at once, then one every second on the timer's thread until the timer is
	 * cancelled.
	 */
	private void startZoomInTimer()
	{
		TimerTask zoom_timertask = new TimerTask()
		{
			@Override
			public void run(){
					startZoomIn();
			}
		};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(zoom_timertask, 0, 1000);
	}

	private void startZoomOutTimer()
	{
		TimerTask zoom_timertask = new TimerTask()
		{
			@Override
			public void run(){
					startZoomOut();
			}
		};
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(zoom_timertask, 0, 1000);
	}

	/**
	 * onDown already sent one move, so the repeats start after 1300 ms and then run every
	 * (long)(1000 * 1.3) = 1300 ms.
	 */
	private void startMoveLeftTimer()
	{
		double second = 1.3;

		TimerTask move_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				startMoveLeft();
			}
			};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(move_timertask, 1300, (long)(1000*second));
	}

	private void startMoveRightTimer()
	{
		double second = 1.3;

		TimerTask move_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				startMoveRight();
			}
			};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(move_timertask, 1300, (long)(1000*second));
	}

	private void startMoveUpTimer()
	{
		double second = 1.3;
		TimerTask move_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				startMoveUp();
			}
			};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(move_timertask, 1300, (long)(1000*second));

	}

	private void startMoveDownTimer()
	{
		double second = 1.3;

		TimerTask move_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				startMoveDown();
			}
		};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(move_timertask, 1300, (long)(1000*second));
	}
	
	/**
	 * Reads the maximum zoom from characters 5 and 6 of the model name. Example: a name whose
	 * sixth and seventh characters are "12" gives 12. A name too short, a non-number or a null
	 * name is caught and gives 512.
	 */
	private int getMaxZoom(String modelName)
	{
		int maxZoom = 512;
		try {
			String mDevModel = modelName.substring(5, 7);
			maxZoom = Integer.parseInt(mDevModel);
		} catch (Exception e) {
			Log.e("iPOLiS", "[LiveSinglePlayerActivity] getMaxZoom Parsing Error " + e);
		}
		return maxZoom;
	}

	/**
	 * Every touch first updates miLastX/miLastY. Player-view touches go to the grid or single-view
	 * handler and to the gesture detector under id -1000 and are always consumed. Button touches
	 * go to the detector under the button's own id, call onUp on ACTION_UP, and return false so
	 * the buttons still handle them.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		miLastX = (int)event.getX();
		miLastY = (int)event.getY();
	
		if(mGestureDetector == null)
		{
			mMyGestureDetector = new MyGestureDetector(this);
			mGestureDetector = new GestureDetector(this, mMyGestureDetector);
		}
		
		// The id is set before the detector sees the event, so its callbacks report which view
		// started the gesture.
		mMyGestureDetector.setViewId(v.getId());
		if(v.equals(mPlayerView))
		{
			if(mPlayerView.getStandAlong() < 0){
				OnTouch4Ch(v, event);
			}else{
				OnTouch1Ch(v, event);
			}

			mMyGestureDetector.setViewId(-1000);
			mGestureDetector.onTouchEvent(event);

			// The detector's gesture state is cleared after each release so the next gesture
			// starts fresh.
			if(event.getAction() == MotionEvent.ACTION_UP)
				mMyGestureDetector.statusClean();
			return true;
		}

		mGestureDetector.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			onUp(v.getId());
			mMyGestureDetector.statusClean();
		}
		return false;
	}
	

	// Quad view
	public boolean OnTouch4Ch(View v, MotionEvent event)
	{
		// Horizontal paging of the grid. A press inside a valid area locks movement, each move
		// shifts the view by the distance from the start, and the release or cancel snaps it back
		// to 0. Nothing happens while the controls show or in the single view.
		if(mbShowControl){
			return false;
		}
		
		if(mPlayerView.getStandAlong() >= 0)
			return false;
			
		mPlayerView.getIndexFromLocation(miLastX, miLastY);
		float goX = 0;
		boolean bRet = false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
				Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### Action Down #####");
			
				if(mPlayerView.isValidMove((int)event.getX(), (int)event.getY()) == false)
				{
					mPlayerView.touchMoveLock(false);
					return false;
				}
				
				mfTouchStartX = event.getX();
				mPlayerView.touchMoveLock(true);
				bRet = true;
				break;
				
			// No break on purpose: a release falls through to the cancel code and resets the
			// offset in the same way.
			case MotionEvent.ACTION_UP:
				Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### Action UP #####");

			case MotionEvent.ACTION_CANCEL:
				mPlayerView.touchMoveLock(false);
				goX = 0;
				
				mPlayerView.setLocation((int)goX, 0);
				bRet = true;
				break;

			case MotionEvent.ACTION_MOVE:
			{
				if(mPlayerView.isTouchMoveLock())
				{
					goX = event.getX() - mfTouchStartX;
					mPlayerView.setLocation((int)goX, mPlayerView.getTop());
				}
				bRet = true;
			}
			break;
		}
	
		return bRet;
	}
	
	// Full view
	public boolean OnTouch1Ch(View v, MotionEvent event)
	{
		// Single-view touch: nothing happens while the list, info, profile or preset panel is
		// open. Events reach the digital zoom when it is active, and a finished gesture becomes
		// one press-and-release pair through onDown and onUp, which keeps the 1.2 s gate and the
		// SPE queue.
		if(mPlayerView.getStandAlong() < 0)
			return false;
		
		boolean bFBView = mGotoCamera_RelativeLayout.isShown();
		boolean bBatteryView = mCameraInfo_RelativeLayout.isShown();
		boolean bProfileListView = mProfileList_RelativeLayout.isShown();
		boolean bPresetListView = mPresetList_RelativeLayout.isShown();

		if(bFBView || bBatteryView || bProfileListView || bPresetListView)
			return false;

		int nCamIndex = mPlayerView.getCurCamIndex();
		int nChannel = mPlayerView.getChannelFromIndex(nCamIndex);
		
		if((DigitalZoomState || mbUseDigitalZoom) && mPlayerView.isPlay(nChannel))
			dZoomControl.setEvent(event);

		switch(event.getAction() & MotionEvent.ACTION_MASK) 
		{
		case MotionEvent.ACTION_DOWN:
		{
			mMultiTouchControl.down((int)event.getX(0), (int)event.getY(0));
		}
		break;
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			mMultiTouchControl.multiDown((int)event.getX(0), (int)event.getY(0), (int)event.getX(1), (int)event.getY(1));
		}
		break;
		case MotionEvent.ACTION_MOVE:
		{
			if(event.getPointerCount() > 1)
			{
				mMultiTouchControl.multiMove((int)event.getX(0), (int)event.getY(0), (int)event.getX(1), (int)event.getY(1));
			}
			else
			{
				mMultiTouchControl.move((int)event.getX(0), (int)event.getY(0));
			}				
		}
		break;
		case MotionEvent.ACTION_POINTER_UP:
		{
			mMultiTouchControl.multiUp((int)event.getX(0), (int)event.getY(0), (int)event.getX(1), (int)event.getY(1));
		}
		break;
		case MotionEvent.ACTION_UP:
		{
			mMultiTouchControl.up((int)event.getX(0), (int)event.getY(0));
			
			// The buttons are refreshed before the gesture is acted on, so mbPtzEnable reflects
			// the current slot.
			showPtzControls(false);
			showControls(mbShowControl);
			
			// gesture recognized by the touch control
			switch(mMultiTouchControl.getAction())
			{
			case MultiTouchControl.ACT_LEFT: // pan left
				if(mbPtzEnable)
				{
					onDown(R.id.PanLeft_Button);
					onUp(R.id.PanLeft_Button);
				}
				break;
				
			case MultiTouchControl.ACT_RIGHT: // pan right
				if(mbPtzEnable)
				{
					onDown(R.id.PanRight_Button);
					onUp(R.id.PanRight_Button);
				}
				break;
				
			case MultiTouchControl.ACT_UP: // tilt up
				if(mbPtzEnable)
				{
					onDown(R.id.TiltUp_Button);
					onUp(R.id.TiltUp_Button);
				}
				break;
				
			case MultiTouchControl.ACT_DOWN: // tilt down
				if(mbPtzEnable)
				{
					onDown(R.id.TiltDown_Button);
					onUp(R.id.TiltDown_Button);
				}
				break;
				
			// Pinch zoom acts on the camera only without digital zoom; with it, dZoomControl
			// already received the events above.
			case MultiTouchControl.ACT_ZOOM_IN: // zoom in
				if(mbPtzEnable)
				{
					if(mbUseDigitalZoom == false && DigitalZoomState == false)
					{
						onDown(R.id.ZoomIn_Button);
						onUp(R.id.ZoomIn_Button);
					}
				}
				break;
				
			case MultiTouchControl.ACT_ZOOM_OUT: // zoom out
				if(mbPtzEnable)
				{
					if(mbUseDigitalZoom == false && DigitalZoomState == false)
					{
						onDown(R.id.ZoomOut_Button);
						onUp(R.id.ZoomOut_Button);
					}
				}
				break;
			}
		}
		break;
		}
			
		return true;
	}

	
	/**
	 * Each panel button opens its panel and refreshes the controls; the panel backgrounds close
	 * them. The flip button also remaps the focused quadrant in quad-view mode.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.ProfileList_Button:
			{
				showProfileList(true);
				showPtzControls(true);
			}
			break;
				
			case R.id.Alarm_Button:
			{
				showAlarmInfo(true);
				showPtzControls(true);
			}
			break;
			
			case R.id.Preset_Button:
			{
				showPresetInfo(true);
				showPtzControls(true);
			}
			break;
			
			case R.id.GotoCamera_Button:
			{
				showGotoCamera(true);
				if(mPlayerView.getStandAlong() >= 0)
				{
					showPtzControls(true);
				}
				else
				{
					showPtzControls(false);
				}
			}
			break;
			
			case R.id.CameraInfo_Button:
			{
				showCameraInfo(true);
				showPtzControls(true);
			}
			break;

			
			case R.id.Capture_Button:
			{
				onCapture();
			}
			break;
			
			case R.id.Flip_Button:
			{
				mbFlip = !mbFlip;

				// onboard view mode
				if(isOnboardviewMode){
					if(mbFlip == true) {
						focusModeByFlip = 1;
					} else {
						focusModeByFlip = 0;
					}
					
					// focusDrawIndex 1 to 4 is used minus one as an index into a four-element row;
					// 0 (no quadrant) is left as it is. The second row maps 1↔4 and 2↔3, so a flip
					// mirrors the focused quadrant.
					if (focusDrawIndex != 0)
						focusDrawIndex = focusSelectIndex[1][focusDrawIndex-1];
					Configuration con = this.getResources().getConfiguration();
					
					if(focusDrawIndex == 3 && con.orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						int margin = Tools.getPixel(this, 15);
						
						RelativeLayout.LayoutParams params = 
								new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.setMargins(margin, margin, margin, margin);
						mPanTilt_RelativeLayout.setLayoutParams(params);
					} else {
						int margin = Tools.getPixel(this, 15);
						
						RelativeLayout.LayoutParams params = 
								new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.setMargins(margin, margin, margin, margin);
						mPanTilt_RelativeLayout.setLayoutParams(params);
					}
					
					showControls(mbShowControl);
				}
				
				// The view and the digital zoom are flipped together so the zoom window follows
				// the mirrored picture.
				mPlayerView.onFlip(mbFlip);
				dZoomControl.setFlip(mbFlip);
				
			}
			break;
			
			case R.id.Favorite_Button:
			{
				// dialog ids: 3 = add, 4 = update, 5 = delete
				if(mPlayerView.getStandAlong() >= 0)
				{
					int nCamIndex = mPlayerView.getCurCamIndex();
					mPlayerView.getChannelFromIndex(nCamIndex);
					mPlayerView.getFavoriteChannel();
					
					int ret = updateNewFavoriteChannel();
					int cnt = this.getFavoriteCount();
	        		if(ret == 2)
	        			showDialog(FAVORITE_UPDATE_ALERT_ID);
	        		else
	        		{
	        			if(cnt < MAX_FAVORITE_COUNT)
	        				showDialog(FAVORITE_ALERT_ID);
	        			else
	        				showDialog(FAVORITE_MAX_ALERT_ID);
	        		}
					
					
				}
				else
				{
					ArrayList<FavoriteData> favoriteList = mPlayerView.getFavoriteChannel();
					int cnt = this.getFavoriteCount();
	        		if(!favoriteList.isEmpty())
	        			showDialog(FAVORITE_UPDATE_ALERT_ID);
	        		else
	        		{
	        			if(cnt < MAX_FAVORITE_COUNT)
	        				showDialog(FAVORITE_ALERT_ID);
	        			else
	        				showDialog(FAVORITE_MAX_ALERT_ID);
	        		}
				}
			}
			break;
			
			case R.id.CameraInfo_RelativeLayout:
			{
				showCameraInfo(false);
				showPtzControls(true);
			}
			break;
			
			case R.id.ProfileList_RelativeLayout:
			{
				showProfileList(false);
				showPtzControls(true);
			}
			break;
			
			case R.id.Alarm_RelativeLayout:
				showPresetInfo(false);
				showPtzControls(true);
				break;

			case R.id.Preset_RelativeLayout:
			{
				showPresetInfo(false);
				showPtzControls(true);
			}
			break;
			
			case R.id.GotoCamera_RelativeLayout:
			{
				showGotoCamera(false);
				if(mPlayerView.getStandAlong() >= 0)
				{
					showPtzControls(true);
				}
				else
				{
					showPtzControls(false);
				}
			}
			break;
		}
	}

	
	/**
	 * Returns 2 when at least one favorite is stored for the current device, 0 when none is, and 1
	 * when the database gives no cursor.
	 */
	public int updateNewFavoriteChannel()
	{
		String strName = mDevData.mStrName;
		
		Cursor c = DbManager.SelectFavoriteList(strName);

 		if(c != null)
 		{
 			boolean exit = false;
 			if(c.getCount() > 0)	
 			{
 				exit = true;
 			}
 			c.close();
 			
 			return exit ? 2 : 0;
 		}
		
		return 1;
	}
	
	
	/**
	 * Counts all stored favorites, or returns 0 when the database gives no cursor.
	 */
	private int getFavoriteCount()
	{
 		Cursor c = DbManager.SelectFavoriteList();

 		if(c != null)
 		{
 			int cnt = c.getCount();
 			
 			c.close();
 			return cnt;
 		}
		
		return 0;
	}
	
	/**
	 * true opens the panel only when it is hidden; any other call, including a second true, closes
	 * it.
	 */
	private void showCameraInfo(boolean bShow)
	{
		if(bShow && mCameraInfo_RelativeLayout.getVisibility() == View.GONE)
		{
			mCameraInfo_RelativeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mCameraInfo_RelativeLayout.setVisibility(View.GONE);
		}
		
	}

	private void showPresetInfo(boolean bShow)
	{
		if(bShow && mPresetList_RelativeLayout.getVisibility() == View.GONE)
		{
			mPresetList_RelativeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mPresetList_RelativeLayout.setVisibility(View.GONE);	
		}
		
	}
	
	/**
	 * Opening asks for the full profile list (-1) and empties the adapter, so the list stays blank
	 * until the reply under mCompleteProfileListHandle refills it.
	 */
	private void showProfileList(boolean bShow)
	{
		if(bShow && mProfileList_RelativeLayout.getVisibility() == View.GONE)
		{
			mCompleteProfileListHandle = mController.requestProfileInfo(-1);
			mCameraInfo_RelativeLayout.setVisibility(View.GONE);
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
			mProfileList_RelativeLayout.setVisibility(View.VISIBLE);
			if(mProfileListAdapter != null)
			{
				mProfileListAdapter.clear();
			}
			mProfileList_ListView.invalidate();
		}
		else
		{
			mProfileList_RelativeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opening asks the device for the current output states; the reply under mNewAlarmInfoHandle
	 * updates the adapter.
	 */
	private void showAlarmInfo(boolean bShow)
	{
		if(bShow && mAlarmList_RelativeLayout.getVisibility() == View.GONE)
		{
			mAlarmList_RelativeLayout.setVisibility(View.VISIBLE);
			mNewAlarmInfoHandle = mController.requestAlarmOutInfo();
		}
		else
		{
			mAlarmList_RelativeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The spinner opens first and the capture runs on a separate thread; the view reports back
	 * with CAPTURE_MSG, whose handler closes the spinner and shows the result.
	 */
	private void onCapture()
	{
		showDialog(CAPTURE_ALERT_ID);		
		Thread th = new Thread(new Runnable(){
			public void run() {
				mPlayerView.onNewCapture();
			}
		});
		th.start();
	}
	
	/**
	 * Removing the favorite dialogs here drops the cached instance, so each later showDialog
	 * builds a new one with the current frame and favorite list.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch(id)
		{
			case FAVORITE_ALERT_ID:
			{
				removeDialog(id);
			}
			break;
			case FAVORITE_UPDATE_ALERT_ID:
			{
				removeDialog(id);
			}
			break;
		}
		
		super.onPrepareDialog(id, dialog);
	}
	
	/**
	 * Builds each dialog id on request; the spinner is shared by capture and closing and only gets
	 * a new message.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		if(mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);        
			mProgressDialog.setCancelable(false);
		}
		
		switch(id)
		{
			case CAPTURE_ALERT_ID: // processing
			{
				mProgressDialog.setMessage(getString(R.string.Processing));
				return mProgressDialog;
			}
			
			case CLOSING_ALERT_ID: // closing
			{
				mProgressDialog.setMessage(getText(R.string.Closing));
				return mProgressDialog;
			}
		
			case NETWORK_DISSCONNECT_ALERT_ID: // disconnected
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setIcon(android.R.drawable.ic_dialog_alert);
		    	builder.setMessage(R.string.Network_Disconnected_try_again);
		    	builder.setCancelable(false);
		    	builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
		    	{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						mbExit = true;
						backgroundShutdownProgress();
					}
		    	});
		    	return builder.create();
			}

			// Lets the user delete the last favorite or all of them, then opens the add dialog so
			// the new favorite can be stored.
			case FAVORITE_MAX_ALERT_ID: // favorite delete
			{
				String[] items = getResources().getStringArray(R.array.Favorite_Delete);
				return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.No_Add_More_Favorite, MAX_FAVORITE_COUNT))
				.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						mFavoriteDeleteCheckedItem = whichButton;
					}
				})
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						if(mFavoriteDeleteCheckedItem == 0)
							DbManager.DeleteFavoriteLastItem();
						else
							DbManager.DeleteFavoriteAllItem();
						
						showDialog(FAVORITE_ALERT_ID);
					}
				})
				.setNegativeButton(R.string.Cancel, null)
				.create();
			}
			
			case FAVORITE_UPDATE_ALERT_ID: // favorite update
			{
				// Returning the default dialog while one is already showing avoids a second copy.
				if(mFavoriteUpdateDialog != null && mFavoriteUpdateDialog.isShowing())
					return super.onCreateDialog(id);
					
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				// The frame is grabbed at screen width and three quarters of it; for example,
				// width 1080 gives 1080 x 810. A 120 x 90 PNG goes into the database row and the
				// full frame into the thumbnail file.
				final int bw = dm.widthPixels;
				final int bh = bw * 3 / 4;		
				
				final Bitmap bmp = mPlayerView.getLastBitmap(bw, bh);
				final Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 90, true);
				
				final ArrayList<FavoriteData> favoriteList = mPlayerView.getFavoriteChannel();
				
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setIcon(android.R.drawable.ic_dialog_alert);
		    	builder.setMessage(R.string.Favorite_Image_Change);
		    	builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
		    	{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						int rowid = -1;

						// The first favorite the view reports gives the row to update; with none,
						// -1 is passed on.
						if(!favoriteList.isEmpty())
						{
							FavoriteData favData = favoriteList.get(0);							
							rowid = favData.rowId;
						}
						
				    	ByteArrayOutputStream baos = new ByteArrayOutputStream();				    
				    	thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
				    	byte[] thumbData = baos.toByteArray();
				    	
				    	DbManager.UpdateFavoriteThumbnail(rowid, thumbData, 0, System.currentTimeMillis());
				    	
				    	ByteArrayOutputStream baos_w = new ByteArrayOutputStream();			    	
				    	bmp.compress(Bitmap.CompressFormat.PNG, 100, baos_w);
				    	byte[] data = baos_w.toByteArray();				    	
				    	
				    	Tools.writeThumbnailFile(LiveMultiCameraPlayerActivity.this, rowid, data);
					}
		    	});
		    	builder.setNegativeButton(R.string.Cancel, null);
		    	
		    	mFavoriteUpdateDialog = builder.create();
		    	return mFavoriteUpdateDialog;
			}
			
			case FAVORITE_ALERT_ID: // favorite add
			{	
				// The memo typed in the dialog and the frame grabbed now are stored as a new
				// favorite (row -1).
				if(mFavoriteAddDialog != null && mFavoriteAddDialog.isShowing())
					return super.onCreateDialog(id);
				
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				final int bw = dm.widthPixels;
				final int bh = bw * 3 / 4;

				final Bitmap bmp = mPlayerView.getLastBitmap(bw, bh);
				mPlayerView.getFavoriteChannel();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				LayoutInflater inflater = LayoutInflater.from(this);
				View viewDlg = inflater.inflate(R.layout.favorite_add, null);			
				
				final EditText comment = (EditText)viewDlg.findViewById(R.id.Memo_EditText);
	
				builder.setView(viewDlg);
				builder.setTitle(R.string.Add_Favorite_List);
				builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						addFavorite(-1, bmp, comment.getText().toString());
					}
				});
				
				
				builder.setNegativeButton(R.string.Cancel, null);
				mFavoriteAddDialog = builder.create();
				return mFavoriteAddDialog;
			}
			
			// OK and cancel both shut the activity down, since the stream cannot be shown.
			case NOT_SUPPORTED_MEDIA_ALERT_ID: // media not supported
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.Not_Supported_Media);
				builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						backgroundShutdownProgress();
					}					
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog) {backgroundShutdownProgress();}
				});
				
				return builder.create();
			}

			// Only informs; the activity stays open.
			case NO_AVAILABLE_SESSION_ALERT_ID: // no session available
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.No_available_session_found);
				builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
					}					
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog) {}
				});
				
				return builder.create();
			}
		}
		
		return super.onCreateDialog(id);
	}    
    

	/**
	 * rowId -1 inserts a new favorite for the current device and profile, with option and media
	 * "0". Any other id updates that row. Errors are only logged; the toast appears only after a
	 * successful write.
	 */
	private void addFavorite(int rowId, Bitmap thumb, String memo)
	{
		try
		{
			String strName = mDevData.mStrName;
    	
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();		    
	    	thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    	byte[] data = baos.toByteArray();
	    	
	    	String strOption = "0";
	    	String strMedia  = "0";
	    	
	    	int nProfile = mDevData.miProfile;
	    	long timestamp = System.currentTimeMillis();
	    	
	    	Log.i("iPOLiS", "Add Favorite rowId : " + rowId);
	    	
	    	if(rowId == -1)
	    		DbManager.InsertFavoriteItem(data, strName, strOption, nProfile, memo, timestamp, strMedia);
	    	else
	    		DbManager.UpdateFavoriteItem(rowId, data, strName, strOption, nProfile, memo, timestamp);
	    	
	    	Toast.makeText(this, R.string.Added_Favorite_List, Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			Log.e("iPOLiS", Log.getStackTraceString(e));
		}
	}


	/**
	 * Touches no view consumed toggle the controls on release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
    	switch(event.getAction() & MotionEvent.ACTION_MASK)
    	{
			case MotionEvent.ACTION_UP: 
				showControls(mbShowControl = !mbShowControl);
				break;
    	}
    	
    	return super.onTouchEvent(event);
	}
	
	/**
	 * Compares two dotted versions after padding and returns "<", ">" or "==". Example: "2.3"
	 * against "2.3.1" becomes "   2   3" against "   2   3   1"; the shorter string is a prefix,
	 * so the result is "<".
	 */
	private String compare(String v1, String v2)
	{
		int cmp = normalisedVersion(v1).compareTo(normalisedVersion(v2));
		String s;
		if(cmp < 0)
			s = "<";
		else if(cmp > 0)
			s = ">";
		else
			s = "==";
		
		Log.d("iPOLiS", "[DeviceDataActivity] Version : '%s' %s '%s'%n " + v1 + s + v2);
		return s;
	}
	
	private String normalisedVersion(String version)
	{
		return normalisedVersion(version, ".", 4);
	}
	
	// pads every version part to a fixed width so that the strings compare in order
	private String normalisedVersion(String version, String sep, int maxWidth)
	{
		// Each part is right-aligned to four characters, so "2.10" becomes "   2  10" and sorts
		// after "   2   9". Parts longer than four characters are not padded.
		String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
		StringBuilder sb = new StringBuilder();
		for(String s : split)
		{
			sb.append(String.format(Locale.ENGLISH, "%" + maxWidth + "s", s));
		}
		return sb.toString();
	}
	
	/**
	 * Central reply handler. Errors are dealt with first. Then the request id is compared with the
	 * handle fields in a fixed order, and the first match runs its step of the grid-loading chain
	 * or the single-view setup chain, usually sending the next request. A reply that matches no
	 * handle is ignored.
	 */
	@Override
	public void onHttpResult(int requestId, int errorCode, ResultData response) {
		if (mbExit) {
			return;
		}

		// In the single view an error marks the slot under the last touch (or sPos) as lost, shows
		// a toast, clears the control rights and returns. In the grid it marks the loading slot as
		// lost (count when count equals mStreamCount, else count - 1) and does not return, so the
		// reply still reaches the handle branches below, which carry the chain on.
		if (errorCode != 0) {			
			if (errorCode == 1) {
				Toast.makeText(LiveMultiCameraPlayerActivity.this,
						this.getString(R.string.Connect_Fail_DDNS),
						Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;				
			}
			// Error code 2 also enters the next block, so in the grid it marks the slot a second
			// time.
			if (errorCode == 2) {
				Log.d("iPOLiS", "=========Redirection.NOT_EXIST  ==== ");
				if (mPlayerView.getStandAlong() >= 0) {					
					int pos = -1;
					pos = mPlayerView.getIndexFromLocation(miLastX, miLastY);
					if (pos == -1) {
    					pos = sPos;									
    					Log.e("iPOLiS", "[Draw Stream] setLossVideo = " + pos);			    				   			
					}					
					mPlayerView.setLossVideo(pos, true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							this.getString(R.string.Not_Exist_DDNS),
							Toast.LENGTH_SHORT).show();
					mbProfielAuth = false;
					mbPtzAuth = false;
					mbZoomAuth = false;
					mbPresetAuth = false;
					mbAlarmAuth = false;
					isFavorite = false;
					mCameraInfo = false;
					mGotoCamera = true;
					return;
				} else {
					if(count == mStreamCount){					
						mPlayerView.setLossVideo(count, true);
					} else {
						mPlayerView.setLossVideo(count - 1, true);
					}	
				}
			}
			if (errorCode == 2 || errorCode == 3) {
				Log.d("iPOLiS", "=========Redirection.SERVER_ERROR ==== ");
				if (mPlayerView.getStandAlong() >= 0) {
					int pos = -1;
					pos = mPlayerView.getIndexFromLocation(miLastX, miLastY);
					if (pos == -1) {
    					pos = sPos;					
    					Log.e("iPOLiS", "[Draw Stream] setLossVideo = " + pos);			    				   			
					}					
					mPlayerView.setLossVideo(pos, true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							this.getString(R.string.Connect_Fail_Device),
							Toast.LENGTH_SHORT).show();
					mbProfielAuth = false;
					mbPtzAuth = false;
					mbZoomAuth = false;
					mbPresetAuth = false;
					mbAlarmAuth = false;
					isFavorite = false;
					mCameraInfo = false;
					mGotoCamera = true;
					return;
				} else {
					if(count == mStreamCount){					
						mPlayerView.setLossVideo(count, true);						
					} else {
						mPlayerView.setLossVideo(count - 1, true);
					}	
				}
			}		
						
			// A 404 on the integrated API moves the camera to the older API. The attribute request
			// falls back to the capability request, the device-info request also stores version
			// "1.0", and the grid profile request is sent again as mNewProfileHandle, whose branch
			// carries the grid chain on.
			if (errorCode == 404 && isIntegratedCGI) {
				if (requestId == mAttributeHandle) {
					isIntegratedCGI = false;
					mbProfielAuth = false;
					showControls(mbShowControl);
					// Model type 3 for SPE models and 2 for the others, the same choice as
					// updateModelName.
					int iModelType = 3;
					if (!mDevData.mStrModelName.contains("SPE")) {
						iModelType = 2;												
					}
					mController.setModelType(iModelType);
					mCapabilityHandle = mController.requestCapabilityInfo();
					return;
				} else if (requestId == mDeviceinfoHandle) {
					isIntegratedCGI = false;
					mCGIVersion = "1.0";
					updateVersion("1.0");
					int iModelType = 3;
					if (!mDevData.mStrModelName.contains("SPE")) {
						iModelType = 2;
					}
					mHttpConfig.setModelType(iModelType);
					mController.setModelType(iModelType);
					mCapabilityHandle = mController.requestCapabilityInfo();
					return;
				} else if (requestId == mMultiVideoProfileListHandle) {
					isIntegratedCGI = false;
					mCGIVersion = "1.0";
					mController.setModelType(2);
					mNewProfileHandle = mController
							.requestProfileInfo(mDevData.miProfile);
					return;
				}
			}

			if (errorCode == -10000) {
				// For these handles the error is ignored and the branch below handles the reply.
				if (requestId == mDeviceHandle || requestId == mProfileHandle) {
					// handled below together with the result
				} else if (requestId == mUserDetailHandle) {
					// The chain goes on without the reply: user detail falls back to user info,
					// user info to the profile list, and the profile list opens the stream anyway.
					mUserHandle = mController.requestUserInfo();
					return;
				} else if (requestId == mUserHandle) {
					mProfileListHandle = mController.requestProfileInfo();
					return;
				} else if (requestId == mProfileListHandle) {
					mPlayerView.setConnectingTimeout(60);
					mPlayerView.prepare();
					mPlayerView.open();
					return;
				} else if (requestId == mCurrentPtzHandle) {
					// handled below together with the result
				} else if (requestId == mAttributeHandle) {
					// The attribute request falls back to the capability path, like the 404 case.
					isIntegratedCGI = false;
					showControls(mbShowControl);
					int iModelType = 3;
					if (!mDevData.mStrModelName.contains("SPE")) {
						iModelType = 2;
					}
					mController.setModelType(iModelType);
					mCapabilityHandle = mController.requestCapabilityInfo();
					return;
				}
			} else if (errorCode == 401) {				// UNAUTHORIZED Error
				Log.d("iPOLiS", "=========UNAUTHORIZED Error ==== ");
				if (mPlayerView.getStandAlong() >= 0) {
					Log.d("iPOLiS", "=========UNAUTHORIZED Error 2==== ");
					int pos = -1;
					pos = mPlayerView.getIndexFromLocation(miLastX, miLastY);
					if (pos == -1) {
    					pos = sPos;									
    					Log.e("iPOLiS", "[Draw Stream] setLossVideo = " + pos);			    				   			
					}					
					mPlayerView.setLossVideo(pos, true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							R.string.Device_Incorrect_ID_Password,
							Toast.LENGTH_SHORT).show();
					mbProfielAuth = false;
					mbPtzAuth = false;
					mbZoomAuth = false;
					mbPresetAuth = false;
					mbAlarmAuth = false;
					isFavorite = false;
					mCameraInfo = false;
					mGotoCamera = true;
					return;
				} else {
					if(count == mStreamCount){					
						mPlayerView.setLossVideo(count, true);
					} else {
						mPlayerView.setLossVideo(count - 1, true);
					}	
				}
			} else if (errorCode == 490) {	// ACCOUNT_BLOCKED Error
				Log.d("iPOLiS", "=========ACCOUNT_BLOCKED Error ==== ");
				if (mPlayerView.getStandAlong() >= 0) {
					int pos = -1;
					pos = mPlayerView.getIndexFromLocation(miLastX, miLastY);
					if (pos == -1) {
    					pos = sPos;					    				  
    					Log.e("iPOLiS", "[Draw Stream] setLossVideo = " + pos);			    				    					    
					}				
					mPlayerView.setLossVideo(pos, true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							R.string.Login_Attempts_Exceeded,
							Toast.LENGTH_SHORT).show();
				
					mbProfielAuth = false;
					mbPtzAuth = false;
					mbZoomAuth = false;
					mbPresetAuth = false;
					mbAlarmAuth = false;
					isFavorite = false;
					mCameraInfo = false;
					mGotoCamera = true;
					return;					
				} else {
					if(count == mStreamCount){					
						mPlayerView.setLossVideo(count, true);
					} else {
						mPlayerView.setLossVideo(count - 1, true);
					}						
				}
			} else {					// Network Error
				Log.d("iPOLiS", "=========Network Error ==== ");				
				if (mPlayerView.getStandAlong() >= 0) {
					int pos = -1;
					pos = mPlayerView.getIndexFromLocation(miLastX, miLastY);
					if (pos == -1) {
    					pos = sPos;					
    					Log.e("iPOLiS", "[Draw Stream] setLossVideo = " + pos);			    				    					    
					}					
					mPlayerView.setLossVideo(pos, true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							R.string.Connect_Fail, Toast.LENGTH_SHORT)
							.show();
					mbProfielAuth = false;
					mbPtzAuth = false;
					mbZoomAuth = false;
					mbPresetAuth = false;
					mbAlarmAuth = false;
					isFavorite = false;
					mCameraInfo = false;
					mGotoCamera = true;
					sPos = -1;
					return;
				} else {
					if(count == mStreamCount){					
						mPlayerView.setLossVideo(count, true);
					} else {
						mPlayerView.setLossVideo(count - 1, true);
					}	
				}
			}
		}

		// Capability reply: updates the model name and PTZ rights, then picks the next request.
		// SPE models check video loss first, RS-485 and plain cameras go to the profile, and
		// cameras with zoom rights first read the current zoom.
		if (requestId == mCapabilityHandle) {
			if (response != null) {
				mCapabilityInfo = (NWCameraInfo.CapabilityInfo) response.getParsingResult();
			}

			updateModelName();

			setPtzAuth();

			isFavorite = true;
			mGotoCamera = true;			

			if (mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE")) {
				mbInitZoom = true;
				this.mLossCheckHandle = mController.requestLossCheckInfo();
			} else {
				if(mCapabilityInfo!=null && mCapabilityInfo.isRS485()) {
					mbInitZoom = true;
					mProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
				} else if(mCapabilityInfo!=null && mbZoomAuth) {
					this.mCurrentPtzHandle = mController.requestCurrentPTZInfo(true);
				} else {
					mProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
				}
			}
		} else if (requestId == mLossCheckHandle) {
			// An inactive loss-check result marks the video lost and ends the chain; otherwise the
			// profile is requested.
			EncoderInfo.LossCheckInfo lc = null;
			if (response != null) {
				lc = (EncoderInfo.LossCheckInfo) response.getParsingResult();
			}

			if (lc != null && !lc.isActive()) {
				mPlayerView.setLossVideo(true);
			} else {
				mProfileHandle = mController.requestProfileInfo(mDevData
						.miProfile);
			}
		}  else if (requestId == mCompleteProfileListHandle) {
			// Fills the profile panel and marks the device's current profile; a missing reply
			// leaves the previous list.
			NWCameraInfo.ProfileInfo pi = null;
			if (response != null) {
				pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
			}
			
			if (pi != null) {
				mProfileList = pi.getProfileList();
			}
			
			mMultiProfileIndex = mDevData.miProfile;
			if (mProfileList != null) {
				if(mProfileListAdapter == null) {
					mProfileListAdapter = new ProfileListAdapter(LiveMultiCameraPlayerActivity.this,R.layout.gotocamera_row, mProfileList);
		    		mProfileList_ListView.setAdapter(mProfileListAdapter);
				} else {
					mProfileListAdapter.setCameraName(mProfileList);
		    		mProfileListAdapter.notifyDataSetChanged();
				}	    	
			}
		} else if (requestId == mProfileHandle) {
			// Capability-path profile: only encodings 0 and 2 continue (MJPEG and H.264 in
			// setCameraInfo); anything else posts NOT_SUPPORTED_MEDIA and stops. Then the info
			// labels are filled, a mega-pixel stream is closed, and non-admin users first get
			// their rights checked.
			int iEncoding = -1;
			if (response != null) {
				NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
				ProfileData[] profiles = pi.getProfileList();
				mProfileData = profiles[0];
				iEncoding = mProfileData.getEncodingType();
				if (iEncoding == 0 || iEncoding == 2) {					
				} else {
					Message message = Message.obtain();
					message.what = TheApp.NOT_SUPPORTED_MEDIA;
					mHandler.sendMessage(message);
					return;
				}
			}
			setCameraInfo();
			if (parsingResolution()) {
				Toast.makeText(
						LiveMultiCameraPlayerActivity.this,
						R.string.MegaPixel_Camera,
						Toast.LENGTH_LONG).show();
				return;
			}			
			if (!mDevData.mStrID.equals("admin")) {				
				mUserDetailHandle = mController.requestUserDetailInfo();
			} else {
				// Admin users connect directly. Example: profile 2 gives a URL ending
				// "/Profile2/media.smp", after the id, password, host and port of this controller.
				String mUrl = String.format(Locale.US,
						"rtsp://%s:%s@%s:%d/Profile%s/media.smp",
						mDevData.mStrID, mDevData.mStrPassword,
						mHttpConfig.getHost(),
						mHttpConfig.getPort(), mDevData.miProfile);
				mPlayerView.setCustomRtspUrl(mUrl.toString());

				mPlayerView.setConnectingTimeout(60);
				if (mMode) {
					mPlayerView.prepare();
					mMode = false;
				}
				mPlayerView.open();				
			}
		} else if (requestId == mUserHandle || requestId == mUserDetailHandle) {
			// Users without PTZ rights get digital zoom. With video rights the stream opens;
			// otherwise the profile list decides whether this profile may be watched.
			if (response != null) {
				mUserInfo = (NWCameraInfo.UserInfo) response.getParsingResult();
				mbUserPtzAuth = mUserInfo.isPTZUseable();
				if (!mbUserPtzAuth) {
					mbUseDigitalZoom = true;
					mPanTilt_RelativeLayout.setVisibility(View.GONE);
					mPlayerView.setDigitalZoomControl(0, dZoomControl);

					showControls(mbShowControl);
				}

				if (mUserInfo.isVideoAuth()) {
					mPlayerView.setConnectingTimeout(60);
					mPlayerView.prepare();
					mPlayerView.open();
					return;
				} else {
					mProfileListHandle = mController.requestProfileInfo();
				}
			} else {
				mProfileListHandle = mController.requestProfileInfo();
			}
		} else if (requestId == mProfileListHandle) {
			// One profile or fewer hides profile switching. The stream opens only when the
			// device's profile is the default one; in every other case the slot is marked lost
			// with an authentication toast.
			if (response != null) {
				NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
				ProfileData[] profiles = pi.getProfileList();
				if (profiles.length <= 1) {
					mbProfielAuth = false;
				}
				for (int i = 0; i < profiles.length; i++) {
					boolean bDefault = profiles[i].getDefaultProfile();
					int iProfile = profiles[i].getProfileNumber();
					if (bDefault && iProfile == mDevData.miProfile) {
						mPlayerView.setConnectingTimeout(60);
						mPlayerView.prepare();
						mPlayerView.open();
						return;
					}
				}
			}

			mPlayerView.setLossVideo(true);
			Toast.makeText(LiveMultiCameraPlayerActivity.this,
					R.string.User_Authentication_Failed, Toast.LENGTH_SHORT)
					.show();
		} else if (requestId == mCurrentPtzHandle) {
			// Stores the current zoom step; a value of -1 leaves zoom disabled. The controls are
			// then refreshed and the profile requested.
			if (response != null) {
				NWCameraInfo.CurrentPTZInfo info = (NWCameraInfo.CurrentPTZInfo) response
						.getParsingResult();
				if (info != null) {
					miCurrentZoom = info.getZoomValue();
					if (miCurrentZoom != -1)
						mbInitZoom = true;
				}
			}
			showControls(mbShowControl);
			mProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
		} else if (requestId == mDeviceHandle) {
			// Device-info reply on the integrated path: updates the model name, then asks for the
			// profile, whose reply arrives under mVideoProfileListHandle.
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
			if (response != null) {
				mDeviceInfo = (NWCameraInfo.DeviceInfo) response.getParsingResult();
			}

			updateModelNameWithIntegratedCGI();

			mVideoProfileListHandle = mController
					.requestProfileInfo(mDevData.miProfile);
		} else if (requestId == mSingleVideoProfileListHandle) {
			// With the grid loaded, the single camera is set up now. Otherwise the request is sent
			// again, so the long press waits until mSession is set; a missing reply stops the
			// wait.
			if (response != null) {		
				if(mSession){				
					loadSingleSession();
					return;				
				} else {				
					mSingleVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);
				}
			}
			
		}  else if (requestId == mDeviceinfoHandle) {
			// Versions below "2.3.1", or no version at all, move the camera to the older API with
			// model type 2 and store "1.0". Newer versions store "2.0" and go on with the
			// attribute request.
			NWCameraInfo.DeviceInfo info = null;
			if (response != null) {
				info = (NWCameraInfo.DeviceInfo) response.getParsingResult();
			}

			String version = info != null ? info.getVersion() : "";
			String compare = compare(version, "2.3.1");
			if (compare.equals("<")) {
				/* for CGI of old version */
				isIntegratedCGI = false;
				mCGIVersion = "1.0";
				updateVersion("1.0");
				mHttpConfig.setConfig(2, mDevData.mStrID,
								mDevData.mStrPassword,
								mDevData.getHost(),
								mDevData.miHTTPPort);
				mController.setHttpConfig(mHttpConfig);
				mCapabilityHandle = mController.requestCapabilityInfo();
			} else {
				/* for CGI for 2.0 or later */
				mCGIVersion = "2.0";
				updateVersion("2.0");
				isIntegratedCGI = true;
				mAttributeHandle = mController.requestAttributeInfo();
			}
		} else if (requestId == mAttributeHandle) {
			// Attribute reply: sets PTZ, preset and alarm rights. The next request follows a fixed
			// chain: alarm outputs if any exist, then presets if allowed, then device info.
			// Example: a camera with two outputs and presets goes attribute, alarm, preset,
			// device, profile.
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
			if (response != null) {
				mAttributeInfo = (NWCameraInfo.AttributeInfo) response.getParsingResult();
			}
			
			mGotoCamera = true;

			mbInitZoom = true;

			setPtzAuthWithIntegratedCGI();

			boolean bUseSingleView = false;
			// SNF models in single-view mode skip the redraw here; their view-mode reply redraws
			// later.
			if (mDevData.mStrModelName.contains("SNF")) {
				if (mAttributeInfo.isSingleView()) {
					bUseSingleView = true;					
				}
			}

			if (!bUseSingleView) {
				showControls(mbShowControl);
			}
			
			isFavorite = true;

			setAlarmInfo();
			if (mMaxAlarmOut > 0) {
				mAlarmInfoHandle = mController.requestAlarmOutInfo();
			} else {
				if (mbPresetAuth) {
					mPresetInfoHandle = mController.requestPresetInfo();
				} else {
					mDeviceHandle = mController.requestDeviceInfo();
				}
			}
		} else if (requestId == mAlarmInfoHandle) {
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
			if (response != null) {
				mAlarmInfo = (NWCameraInfo.AlarmInfo) response.getParsingResult();
			}

			String[] arrStrAlarm = mAlarmInfo != null ? mAlarmInfo.getAlarmStatus() : null;
			if (arrStrAlarm != null) {
				mAlarmAdapter = new AlarmAdapter(this, alarmList, arrStrAlarm);
				mAlarm_ListView.setAdapter(mAlarmAdapter);
			}
			if (mbPresetAuth){
				mPresetInfoHandle = mController.requestPresetInfo();
			} else {
				mDeviceHandle = mController.requestDeviceInfo();
			}
		} else if (requestId == mNewAlarmInfoHandle) {
			// Refreshes the states in the open alarm panel.
			NWCameraInfo.AlarmInfo info = null;
			if (response != null) {
				info = (NWCameraInfo.AlarmInfo) response.getParsingResult();
			}

			String[] arrStrAlarm = info != null ? info.getAlarmStatus() : null;
			if (arrStrAlarm != null) {
				mAlarmAdapter.setAlarmStatus(arrStrAlarm);
				mAlarmAdapter.notifyDataSetChanged();
			}
		} else if(requestId == mPresetInfoHandle) {
			// Preset list for channel 0. A list enables the preset button and fills its adapter;
			// device info is requested either way.
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
			if (response != null) {
				mPresetInfo = (NWCameraInfo.PresetInfo) response.getParsingResult();
			}

			if (mPresetInfo != null) {
				SparseArray<String> presetArray = mPresetInfo.getPresetList(0);
				if(presetArray!=null) {
					mbInitPreset = true;
					mPresetAdapter = new PresetAdapter(this, presetArray);
					mPrest_ListView.setAdapter(mPresetAdapter);
				}
			}
			
			mDeviceHandle = mController.requestDeviceInfo();
		} else if (requestId == mVideoProfileListModeHandle) {
			// The view mode is read before the attribute request, so setPtzAuthWithIntegratedCGI
			// sees it.
			if (response != null) {
				NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
				ProfileData[] pd = pi.getProfileList();
				mProfileData = pd[0];
				if (mProfileData.getViewMode() != null) {
					mViewMode = mProfileData.getViewMode();
				}
				mAttributeHandle = mController.requestAttributeInfo();
			}	
		} else if (requestId == mVideoProfileListHandle) {
			// Single-view profile on the integrated path. A missing reply marks the slot lost.
			// Otherwise this decides quad-view mode and digital zoom, accepts encodings 0, 1 and 3
			// only, fills the info labels, and asks for the view mode, the user's rights, or the
			// stream URI.
			if (response == null) {
				mMultiProfileSupport = true;
				mPlayerView.setLossVideo(true);
				Toast.makeText(LiveMultiCameraPlayerActivity.this,
						R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				return;
			}

			NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
			ProfileData[] pd = pi.getProfileList();
			mProfileData = pd[0];
			
			// Quad-view mode is decided again for each profile; the old gesture detector is
			// dropped with it.
			isOnboardviewMode = false;
			mQuadViewGestureDetector = null;
			mMyQuadViewGestureDetector = null;
			
			// Quad view needs device support plus a profile that has quad-view mode and the
			// quad-view mode type.
			if (mAttributeInfo.isSupportQuadView() && mProfileData.getQuadViewModeIndex() && mProfileData.getIsQuadViewModeType()) {
				isOnboardviewMode = true;
			}	
			/*[DPTZ]*/
			if (mProfileData.getDptzMode() != null) {					
				Log.d("iPOLiS","[DPTZ] ##### exists#####" + mProfileData.getDptzMode());
				Log.d("iPOLiS","[DPTZ] ##### Index#####" + sIndex);
				Log.d("iPOLiS","[DPTZ] ##### sPos#####" + sPos);
					// A DPTZ mode of "False" turns off optical pan and tilt and uses digital zoom
					// on the shown slot.
					if (mProfileData.getDptzMode().equals("False")) {
						mbPtzAuth = false;	
						mbUseDigitalZoom = true;					
						mPanTilt_RelativeLayout.setVisibility(View.GONE);								
						int index = mPlayerView.getCurCamIndex();
						
						// The zoom control goes to sPos when the camera came from the list,
						// otherwise to sIndex from the long press.
						if(sPos != -1) {
							mPlayerView.setDigitalZoomControl(sPos, dZoomControl);
							final int orientation = Resources.getSystem().getConfiguration().orientation;
			                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			                	if(mbShowControl){
			                		mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
			                	} else {
			                		mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));			                		
			                	}
			                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			                	mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			                }

						} else {
							mPlayerView.setDigitalZoomControl(sIndex, dZoomControl);
							final int orientation = Resources.getSystem().getConfiguration().orientation;
			                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			                	if(mbShowControl){
			                		mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
			                	} else {
			                		mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));			                		
			                	}
			                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			                	mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			                }
						}
					} 
				} else if ((mProfileData.getDptzMode() == null) && (mAttributeInfo.isSDPTZ() != null)) {					
					Log.d("iPOLiS","[DPTZ] ##### MJPEG profile #####");
					// Without a DPTZ mode, a quad-view PTZ device in quad-view mode keeps the
					// pan/tilt pad and drops digital zoom.
					if (mAttributeInfo.isQuadViewPTZ() && isOnboardviewMode) {
						mbPtzAuth = true;								
			    		mbUseDigitalZoom = false;	
			    		mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
						mPlayerView.setDigitalZoomControl(0, null);						
					} else if (mAttributeInfo.isDPTZ()) {
						// A plain DPTZ device falls back to digital zoom on the shown slot, placed
						// the same way as above.
						mbPtzAuth = false;	
						mbUseDigitalZoom = true;
						mPanTilt_RelativeLayout.setVisibility(View.GONE);								
						int index = mPlayerView.getCurCamIndex();
						
						if(sPos != -1) {
							mPlayerView.setDigitalZoomControl(sPos, dZoomControl);
							final int orientation = Resources.getSystem().getConfiguration().orientation;
			                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			                	if(mbShowControl){
			                		mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
			                	} else {
			                		mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));			                		
			                	}
			                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			                	mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			                }

						} else {
							mPlayerView.setDigitalZoomControl(sIndex, dZoomControl);
							final int orientation = Resources.getSystem().getConfiguration().orientation;
			                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			                	if(mbShowControl){
			                		mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
			                	} else {
			                		mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));			                		
			                	}
			                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			                	mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			                }
						}
					} 
				}			
				/*[DPTZ]*/
		
			mMultiProfileSupport = true;
			int iEncoding = mProfileData.getEncodingType();
			// Accepts MJPEG, H.264 and H.265 as labeled in setCameraInfoWithIntegratedCGI; any
			// other encoding posts NOT_SUPPORTED_MEDIA.
			if (iEncoding == 0 || iEncoding == 1 || iEncoding == 3) {
			} else {
				Message message = Message.obtain();
				message.what = TheApp.NOT_SUPPORTED_MEDIA;
				mHandler.sendMessage(message);
				return;
			}
			if (mProfileData.getViewMode() != null) {
				mViewMode = mProfileData.getViewMode();
			}			

			setCameraInfoWithIntegratedCGI();
			
			// A mega-pixel stream closes the slot and ends the chain with a toast.
			if (parsingResolution()) {
				Toast.makeText(
						LiveMultiCameraPlayerActivity.this,
						R.string.MegaPixel_Camera,
						Toast.LENGTH_LONG).show();
				return;
			}
			
			// SNF models in view mode "1" ask for the view mode, other non-admin users for their
			// rights, and admin goes straight to the stream URI for the device's profile.
			if (mDevData.mStrModelName.contains("SNF")
					&& mViewMode.equals("1")) {
				mChannelViewModeHandle = mController.requestViewMode();
			} else if (!mDevData.mStrID.equals("admin")) {
				mCameraUsersHandle = mController.requestUserInfo();
			} else {
				mStreamUriInfoHandle = mController
						.requestStreamURI(
								0,
								mDevData.miProfile,
								NWCameraInfo.StreamUriInfo.MediaType.Live,
								NWCameraInfo.StreamUriInfo.Mode.Full,
								NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
								NWCameraInfo.StreamUriInfo.TransportProtocol.TCP,
								true);
			}
		} else if (requestId == mMultiProfileListHandle) {
			if (response == null) {
				mPlayerView.setLossVideo(true);
				Toast.makeText(LiveMultiCameraPlayerActivity.this,
						R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				return;
			}

			NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
			ProfileData[] pd = pi.getProfileList();
			mProfileData = pd[0];
			mMultiProfileSupport = true;
			int iEncoding = mProfileData.getEncodingType();
			if (iEncoding == 0 || iEncoding == 1) {
			} else {
				Message message = Message.obtain();
				message.what = TheApp.NOT_SUPPORTED_MEDIA;
				mHandler.sendMessage(message);
				return;
			}
			if (mProfileData.getViewMode() != null) {
				mViewMode = mProfileData.getViewMode();
			}			

			setCameraInfoWithIntegratedCGI();
			
			if (parsingResolution()) {
				Toast.makeText(
						LiveMultiCameraPlayerActivity.this,
						R.string.MegaPixel_Camera,
						Toast.LENGTH_LONG).show();
				return;
			}

			if (mDevData.mStrModelName.contains("SNF") && mViewMode.equals("1")) {
				mChannelViewModeHandle = mController.requestViewMode();
			} else if (!mDevData.mStrID.equals("admin")) {
				mCameraUsersHandle = mController.requestUserInfo();
			} else {
												
				extractMultiStreamUriInfoHandle();
			}
		} else if (requestId == mChannelViewModeHandle) {
			// A "SingleView" mode keeps PTZ and detaches digital zoom; any other mode uses digital
			// zoom. Non-admin users first get their rights checked, and both modes end in a
			// stream-URI request.
			NWCameraInfo.ViewModesInfo mInfo = null;
			if (response != null) {
				mInfo = (NWCameraInfo.ViewModesInfo) response.getParsingResult();
			}

			String value = "";
			if (mInfo != null) {
				value = mInfo.getvalue();
				mInfo.getType();
			}

			if (value.equals("SingleView")) {
				mSingleView = true;
				if (!mDevData.mStrID.equals("admin")) {
					mCameraUsersHandle = mController.requestUserInfo();
				} else {
					this.setPtzAuthWithIntegratedCGI();

					mbUseDigitalZoom = false;
					dZoomControl.clear();
					mPlayerView.setDigitalZoomControl(0, null);
					
					showControls(mbShowControl);

					mStreamUriInfoHandle = mController
							.requestStreamURI(
									0,
									mDevData.miProfile,
									NWCameraInfo.StreamUriInfo.MediaType.Live,
									NWCameraInfo.StreamUriInfo.Mode.Full,
									NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
									NWCameraInfo.StreamUriInfo.TransportProtocol.TCP,
									true);
				}
			} else {
				if (!mDevData.mStrID.equals("admin")) {
					mCameraUsersHandle = mController.requestUserInfo();
				} else {
					mbUseDigitalZoom = true;
					mPanTilt_RelativeLayout.setVisibility(View.GONE);
					mPlayerView.setDigitalZoomControl(0, dZoomControl);
					showControls(mbShowControl);
					mStreamUriInfoHandle = mController
							.requestStreamURI(
									0,
									mDevData.miProfile,
									NWCameraInfo.StreamUriInfo.MediaType.Live,
									NWCameraInfo.StreamUriInfo.Mode.Full,
									NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
									NWCameraInfo.StreamUriInfo.TransportProtocol.TCP,
									true);
				}
			}
		} else if (requestId == mCameraUsersHandle) {
			// Applies the user's rights: PTZ from the reply, alarms only for admin or users with
			// alarm rights when outputs exist, and no profile switching for "guest". Users without
			// video rights may only watch their own profile; otherwise the slot is marked lost.
			if (response != null) {
				mUserInfo = (NWCameraInfo.UserInfo) response.getParsingResult();
			}

			if (mUserInfo != null) {
				mbUserPtzAuth = mUserInfo.isPTZUseable();
			}

			if (!mDevData.mStrID.equals("admin")) {
				mbAlarmAuth = false;
			}
			if(mDevData.mStrID.equals("guest")){
				mbProfielAuth = false;
			}
			if (mUserInfo != null && isAlarmOut) {
				if (mMaxAlarmOut > 0) {
					mbAlarmAuth = mUserInfo.isAlarmAuth();
				}
			}

			if (!mbUserPtzAuth) {
				mbUseDigitalZoom = true;
				mPanTilt_RelativeLayout.setVisibility(View.GONE);
				mPlayerView.setDigitalZoomControl(0, dZoomControl);
				
				showControls(mbShowControl);
			}			

			boolean isVideoAuth = true;
			if (mUserInfo != null) {
				isVideoAuth = mUserInfo.isVideoAuth();
			}

			if (!isVideoAuth) {
				if (mProfileData != null) {
					if (mProfileData.getProfileNumber() != mDevData.miProfile) {
						mPlayerView.setLossVideo(true);
						Toast.makeText(LiveMultiCameraPlayerActivity.this,
								R.string.User_Authentication_Failed, Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} else {
					mPlayerView.setLossVideo(true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							R.string.User_Authentication_Failed, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			mStreamUriInfoHandle = mController.requestStreamURI(0,mDevData.miProfile, NWCameraInfo.StreamUriInfo.MediaType.Live,NWCameraInfo.StreamUriInfo.Mode.Full,NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,NWCameraInfo.StreamUriInfo.TransportProtocol.TCP, true);

		} else if (requestId == mNewProfileHandle) {	
			// Grid step on the older API after a 404: adds a "0x0" resolution and a direct URL for
			// the current slot. Then it either hands the lists over or skips empty slots and
			// queries the next device, with device info for versions "2.0" and "2.1" and the
			// profile for the rest.
			if (response != null) {
				final NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();				
				Log.d("iPOLiS", "[LiveSinglePlayerActivity] AUDIO : ");										
				mProfileData = pi.getProfileList()[0];
				
				sbt.append("0x0");
				sbt.append(",");			
	
				String mUrl = String.format(Locale.US,
						"rtsp://%s:%s@%s:%d/Profile%s/media.smp",
						mDevData.mStrID, mDevData.mStrPassword,
						mHttpConfig.getHost(),
						mHttpConfig.getPort(), mDevData.miProfile);

				sb.append(mUrl.toString());
				sb.append(",");
				
				if(count == mStreamCount){
					mPlayerView.setURL(sb.toString());
					mPlayerView.setResolution(sbt.toString());
					mSession = true;
					if (mSingleSession) {
						mMultiVideoProfileListHandle = -1;
						mMultiStreamUriInfoHandle = -1;
						mPlayerView.prepare();
						count = 1;
						return;
					} else {
						mPlayerView.prepare();
						mPlayerView.open(); 
						count = 1;
					}			
				} else {
					if (skipEmptySlots())
						return;
					mDevData = getDeviceData(arStrCam[count]);
					count++;
					mController = null;			
					if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {
						Log.d("iPOLiS", "[LiveSinglePlayerActivity] Version : " + mDevData.mCGIVersion);					
						isIntegratedCGI = true;
						mCGIVersion = "2.0";
						setConfig();		
						mMultiDeviceinfoHandle = mController.requestDeviceInfo();
					} else {
						setConfig();
						Log.d("iPOLiS", "[LiveSinglePlayerActivity] old Version : " + mDevData.mCGIVersion);
						mNewProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
					}			
				}															
			}
		}  else if (requestId == mMultiDeviceinfoHandle) {
			// The reply itself is not used; it only moves the integrated path on to the profile
			// request for the same slot.
			if (response != null) {				
				NWCameraInfo.DeviceInfo info = (NWCameraInfo.DeviceInfo) response.getParsingResult();
			}
			mMultiDeviceinfoHandle = -1;
			mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);
		}  else if (requestId == mMultiVideoProfileListHandle) {			
			// Main grid step. Devices with a known version other than "2.0" or "2.1" get a direct
			// URL for their stored profile. The others get a profile chosen by resolution and a
			// stream-URI request, whose reply adds the URL. A missing reply adds "No_Profile" and
			// moves on.
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
			if (response != null) {
				Log.i("iPOLiS", "########### Video Profile List ###########"+ count);
				NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
				mProfileList = pi.getProfileList();

				if (mDevData.mCGIVersion != null && !mDevData.mCGIVersion.equals("2.0") && !mDevData.mCGIVersion.equals("2.1")) {
					sbt.append("0x0");
					sbt.append(",");		

					String mUrl = String.format(Locale.US,
							"rtsp://%s:%s@%s:%d/Profile%s/media.smp",
							mDevData.mStrID, mDevData.mStrPassword,
							mHttpConfig.getHost(),
							mHttpConfig.getPort(), mDevData.miProfile);
	
					sb.append(mUrl.toString());
					sb.append(",");
					
					// count equal to mStreamCount means this was the last slot, so the lists are
					// handed over and count goes back to 1.
					if(count == mStreamCount){
						mPlayerView.setURL(sb.toString());
						mPlayerView.setResolution(sbt.toString());
						mSession = true;
						if (mSingleSession) {
							mMultiVideoProfileListHandle = -1;
							mMultiStreamUriInfoHandle = -1;
							mPlayerView.prepare();
							count = 1;
							return;
						} else {
							mPlayerView.prepare();
							mPlayerView.open(); 
							count = 1;
						}			
					} else if (arStrCam[count].equals(" ")){
	
						// Adds "False" for each following blank slot until a named one is found,
						// which becomes the next count.
						for (int i = count; i < arStrCam.length; i++) {
							if (!arStrCam[i].equals(" ")) {
								count =i;								
								break;
							} else {
								sb.append("False");
								sb.append(",");
								sbt.append("0x0");
								sbt.append(",");
								count =count+1;
							}
						}
	
						if(count == mStreamCount){
							mPlayerView.setURL(sb.toString());
	
							for (int i = 0; i < connectMode.length; i++) {
								Log.i("iPOLiS", "[onRedirectLocation] RTSP connection mode == "+ connectMode[i]);
							} 
							mPlayerView.setResolution(sbt.toString());
							mSession = true;
							if (mSingleSession) {
								mMultiVideoProfileListHandle = -1;
								mMultiStreamUriInfoHandle = -1;
								mPlayerView.prepare();
								count = 1;
								return;
							} else {
								mPlayerView.prepare();
								mPlayerView.open(); 
								count = 1;
							}			
						} else {			
							if (skipEmptySlots())
								return;
							mDevData = getDeviceData(arStrCam[count]);
							count++;
							setConfig();				
							mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);					
						}					
					} else {
						if (skipEmptySlots())
							return;
						mDevData = getDeviceData(arStrCam[count]);
						count++;					
						if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {
							Log.d("iPOLiS", "[LiveSinglePlayerActivity] Version : " + mDevData.mCGIVersion);
							isIntegratedCGI = true;
							mCGIVersion = "2.0";
							setConfig();
							mMultiVideoProfileListHandle = -1;
							mMultiStreamUriInfoHandle = -1;
							mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);
						} else {
							mMultiVideoProfileListHandle = -1;
							mMultiStreamUriInfoHandle = -1;
							setConfig();
							Log.d("iPOLiS", "[LiveSinglePlayerActivity] old Version : " + mDevData.mCGIVersion);
							mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);
						}
					}
				} else {
					// Pick a profile whose resolution suits the grid size; fall back to the first profile
					int iMissed = 0;
					// A 4-slot grid prefers 640x480, then 320x240, then 800x600; a 9-slot grid
					// prefers 320x240, then 640x480, then 800x600. The first match sets the device
					// profile and records the resolution. Example: profiles [1920x1080, 320x240]
					// in a 4-slot grid miss in the first pass and take 320x240 in the second.
					if (mStreamCount == 4) {					
						for (int i = 0; i < mProfileList.length; i++) { 
							if (mProfileList[i].getResolution().equals("640x480")) {
								mDevData.miProfile = mProfileList[i].getProfileNumber();
								String mulFHD = mProfileList[i].getResolution();
								sbt.append(mulFHD);
								sbt.append(",");
								iMissed = 0;
								break;
							} else {
								iMissed++;
							}
						}
					} else if (mStreamCount == 9) {
						for (int j = 0; j < mProfileList.length; j++) {
							if (mProfileList[j].getResolution().equals("320x240")) {
								mDevData.miProfile = mProfileList[j].getProfileNumber();
								String mulSD = mProfileList[j].getResolution();
								sbt.append(mulSD);
								sbt.append(",");
								iMissed = 0;
								break;
							} else {
								iMissed++;
							}
						}
					}
		
					if (iMissed != 0) {
						iMissed = 0;
						if (mStreamCount == 4) {					
							for (int j = 0; j < mProfileList.length; j++) {
								if (mProfileList[j].getResolution().equals("320x240")) {
									mDevData.miProfile = mProfileList[j].getProfileNumber();
									String mulSD = mProfileList[j].getResolution();
									sbt.append(mulSD);
									sbt.append(",");
									iMissed = 0;
									break;
								} else {
									iMissed++;
								}
							}
						} else if (mStreamCount == 9) {
							for (int i = 0; i < mProfileList.length; i++) {
								if (mProfileList[i].getResolution().equals("640x480")) {
									mDevData.miProfile = mProfileList[i].getProfileNumber();
									String mulFHD = mProfileList[i].getResolution();
									sbt.append(mulFHD);
									sbt.append(",");
									iMissed = 0;
									break;
								} else {
									iMissed++;
								}
							}
						}
					}
		
					if (iMissed != 0) {
						iMissed = 0;
						if (mStreamCount == 4) {					
							for (int j = 0; j < mProfileList.length; j++) {
								if (mProfileList[j].getResolution().equals("800x600")) {
									mDevData.miProfile = mProfileList[j].getProfileNumber();
									String mulHD = mProfileList[j].getResolution();
									sbt.append(mulHD);
									sbt.append(",");
									iMissed = 0;
									break;
								} else {
									iMissed++;
								}
							}
						} else if (mStreamCount == 9) {
							for (int j = 0; j < mProfileList.length; j++) {
								if (mProfileList[j].getResolution().equals("800x600")) {
									mDevData.miProfile = mProfileList[j].getProfileNumber();
									String mulHD = mProfileList[j].getResolution();
									sbt.append(mulHD);
									sbt.append(",");
									iMissed = 0;
									break;
								} else {
									iMissed++;
								}
							}
						}
					}
		
					// No preferred resolution: the first profile's resolution is recorded and the
					// stored profile number is kept.
					if (iMissed != 0) {
						mProfileData = pi.getProfileList()[0];
						String mulHD = mProfileData.getResolution();
						sbt.append(mulHD);
						sbt.append(",");
					}
		
					mProfileData = pi.getProfileList()[0];
					mMultiVideoProfileListHandle = -1;
					// The stream URI for the chosen profile comes back under
					// mMultiStreamUriInfoHandle, which appends the URL.
					mMultiStreamUriInfoHandle = mController.requestStreamURI(0,mDevData.miProfile, NWCameraInfo.StreamUriInfo.MediaType.Live,NWCameraInfo.StreamUriInfo.Mode.Full,NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast, NWCameraInfo.StreamUriInfo.TransportProtocol.TCP, true);
				}										
			} else {
				// Without a profile list the slot gets "No_Profile", and the chain goes on with
				// the next slot.
				Log.i("iPOLiS", "###########RTSP connection mode == ELSE PART Video Profile List###########"+ count);
				sb.append("No_Profile");
				sb.append(",");
				sbt.append("0x0");
				sbt.append(",");

				if(count == mStreamCount){
					mPlayerView.setURL(sb.toString());
					mPlayerView.setResolution(sbt.toString());
					mSession = true;
					if (mSingleSession) {
						mMultiVideoProfileListHandle = -1;
						mMultiStreamUriInfoHandle = -1;
						mPlayerView.prepare();
						count = 1;
						return;
					} else {
						mPlayerView.prepare();
						mPlayerView.open(); 
						count = 1;
					}			
				} else {
					mDevData = getDeviceData(arStrCam[count]);
					// The next slot names no stored device, so blank slots are skipped until a
					// named one or the end.
					if (mDevData == null) {
						Log.d("iPOLiS", "!!!!!! NULL mDevData !!!!!!! ");
						for (int i = count; i < arStrCam.length; i++) {
							if (!arStrCam[i].equals(" ")) {
								count =i;								
								break;
							} else {
								sb.append("False");
								sb.append(",");
								sbt.append("0x0");
								sbt.append(",");
								count =count+1;
							}
						}

						if(count == mStreamCount){
							mPlayerView.setURL(sb.toString());
							Log.d("iPOLiS", "!!!!!!  URL !!!!!!! ");
							mPlayerView.setResolution(sbt.toString());
							mSession = true;
							if (mSingleSession) {
								mMultiVideoProfileListHandle = -1;
								mMultiStreamUriInfoHandle = -1;
								mPlayerView.prepare();
								count = 1;
								return;
							}
							mPlayerView.prepare();
							mPlayerView.open(); 
							count = 1;
							return;
						}
						Log.i("iPOLiS", "########### ELSEEEEEE   New count ###########"+ count);
						if (skipEmptySlots())
							return;
						mDevData = getDeviceData(arStrCam[count]);
					}
					setConfig();
					count++;
					if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {
						mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);
					} else {
						mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);
					}
				}
			}
		} else if (requestId == mMultiStreamUriInfoHandle) {
			// Grid stream URI: builds the slot URL from the device credentials, the host of this
			// controller, the port of the returned URI and the path "/profile<N>/media.smp". Then
			// it hands the lists over or moves to the next slot.
			if (response != null) {
				NWCameraInfo.StreamUriInfo streamInfo = (NWCameraInfo.StreamUriInfo) response.getParsingResult();
				URI uri = URI.create(streamInfo.getUri());
				
				mMultiVideoProfileListHandle = -1;
				mMultiStreamUriInfoHandle = -1;

				int mulHD = arStrCam.length;
				try {	
					authority = String.format(Locale.US, "%s:%s@%s:%s",
							mDevData.mStrID, mDevData.mStrPassword,
							mHttpConfig.getHost(), uri.getPort());							

					String path = String.format(Locale.US, "/profile%s/media.smp", mDevData.miProfile);								
                    
					URI mturi = new URI("rtsp", authority, path, null, null);
					// The five-argument URI constructor percent-encodes characters that are
					// illegal in an authority or path; the replaceAll chain turns the listed
					// escapes back into the raw characters. Example: a password containing "#" is
					// encoded as "%23" and restored here.
					String fixedaddress = (mturi.toString().replaceAll("%2F", "/").replaceAll("%25", "%").replaceAll("%3F", "?")
												.replaceAll("%7B", "{").replaceAll("%7D", "}").replaceAll("%60", "`")
												.replaceAll("%23", "#").replaceAll("%5E", "^"));
					sb.append(fixedaddress);
					sb.append(",");
					Log.d("iPOLiS", "!!!!!!  SNF8010 TASK STARTING !!!!!!! ");
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}	
			
				if(count == mStreamCount){
					mPlayerView.setURL(sb.toString());
					Log.d("iPOLiS", "!!!!!! Resolution !!!!!!! "+ sbt.toString());
					mPlayerView.setResolution(sbt.toString());
					mSession = true;
					if (mSingleSession) {
						mMultiVideoProfileListHandle = -1;
						mMultiStreamUriInfoHandle = -1;
						mPlayerView.prepare();
						count = 1;
						return;
					} else {
						mPlayerView.prepare();
						mPlayerView.open(); 
						count = 1;
					}			
				} else if (arStrCam[count].equals("")){
					// An empty name gets "False" and "0x0" and is skipped before the next device
					// is looked up.
					sb.append("False");
					sb.append(",");
					sbt.append("0x0");
					sbt.append(",");
					count++;
					if (skipEmptySlots())
						return;
					mDevData = getDeviceData(arStrCam[count]);
					count++;
					setConfig();
							
					if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {														
						mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);
					} else {				
						mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);								
					}
					
				} else {
					// A blank name starts a run of skipped slots, like the profile branch above.
					if (arStrCam[count].equals(" ")) {					
						for (int i = count; i < arStrCam.length; i++) {
							if (!arStrCam[i].equals(" ")) {
								count =i;								
								break;
							} else {
								sb.append("False");
								sb.append(",");
								sbt.append("0x0");
								sbt.append(",");
								count =count+1;
							}
						}

						Log.i("iPOLiS", "########### New count ###########"+ count);
						if(count == mStreamCount){
							mPlayerView.setURL(sb.toString());

							for (int i = 0; i < connectMode.length; i++) {
								Log.i("iPOLiS", "[onRedirectLocation] RTSP connection mode == "+ connectMode[i]);
							} 
							Log.d("iPOLiS", "!!!!!!  URL !!!!!!! ");
							mPlayerView.setResolution(sbt.toString());
							mSession = true;
							if (mSingleSession) {
								mMultiVideoProfileListHandle = -1;
								mMultiStreamUriInfoHandle = -1;
								mPlayerView.prepare();
								count = 1;
								return;
							} else {
								mPlayerView.prepare();
								mPlayerView.open(); 
								count = 1;
							}			
						} else {			
							if (skipEmptySlots())
								return;
							mDevData = getDeviceData(arStrCam[count]);
							setConfig();				
							count++;
							if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {															
								mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);
							} else {				
								mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);								
							}						
						}
						
					} else {
						if (skipEmptySlots())
							return;
						mDevData = getDeviceData(arStrCam[count]);
						count++;
						setConfig();
								
						if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {
							mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);
						} else {
							isIntegratedCGI = false;
							mCGIVersion = "1.0";
							mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);																								 
						}		
					}
				}
			}
		} else if (requestId == mNewMultiStreamUriInfoHandle) {
			if (response != null) {
				NWCameraInfo.StreamUriInfo streamInfo = (NWCameraInfo.StreamUriInfo) response.getParsingResult();
				URI.create(streamInfo.getUri());
			}
			mPlayerView.setURL(sb.toString());
			mPlayerView.setConnection(connectMode);
			mPlayerView.open();
		} else if (requestId == mStreamUriInfoHandle) {
			// Single-view stream URI: same URL rewrite as the grid, but with the path the device
			// returned. mMode, or the first open of a long-pressed camera before the grid finished
			// loading, prepares the view before opening.
			if (response != null) {
				NWCameraInfo.StreamUriInfo streamInfo = (NWCameraInfo.StreamUriInfo) response.getParsingResult();
				URI uri = URI.create(streamInfo.getUri());
				try {
					String userAuthority = String.format(Locale.US, "%s:%s@%s:%s",
							mDevData.mStrID, mDevData.mStrPassword,
							mHttpConfig.getHost(), uri.getPort());
					URI mturi = new URI("rtsp", userAuthority, uri.getPath(), null, null);
					String fixedaddress = (mturi.toString().replaceAll("%2F", "/").replaceAll("%25", "%").replaceAll("%3F", "?")
												.replaceAll("%7B", "{").replaceAll("%7D", "}").replaceAll("%60", "`")
												.replaceAll("%23", "#").replaceAll("%5E", "^"));
					mPlayerView.setCustomRtspUrl(fixedaddress);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			mPlayerView.setConnectingTimeout(60);
			if (mMode) {
				mPlayerView.prepare();
				mMode = false;
			} else if (mSingleSession && !mSession) {
				mPlayerView.prepare();
				mSingleSession = false;
			}
			mPlayerView.open();
		} else if (requestId == snfVideoProfileHandle) {
			// Profile reply requested from onResponse or onResponseHandle. Unsupported encodings
			// stop with NOT_SUPPORTED_MEDIA. Admin on an SNF model in view mode "1" asks for the
			// view mode; everyone else gets digital zoom.
			if (response != null) {
				NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
				mProfileData = pi.getProfileList()[0];
				int iEncoding = mProfileData.getEncodingType();
				if (iEncoding == 0 || iEncoding == 1 || iEncoding == 3) {
				} else {
					Message message = Message.obtain();
					message.what = TheApp.NOT_SUPPORTED_MEDIA;
					mHandler.sendMessage(message);
					return;
				}
				if (mProfileData.getViewMode() != null) {
					mViewMode = mProfileData.getViewMode();
				}
			}
			if (mDevData.mStrModelName.contains("SNF") && mViewMode.equals("1")
					&& mDevData.mStrID.equals("admin")) {
				snfChannelViewHandle = mController.requestViewMode();
			} else {
				mbUseDigitalZoom = true;
				mPanTilt_RelativeLayout.setVisibility(View.GONE);
				mPlayerView.setDigitalZoomControl(0, dZoomControl);
				showControls(mbShowControl);
			}
		} else if (requestId == snfChannelViewHandle) {
			// "SingleView" keeps optical PTZ and shows the pan/tilt pad; any other mode uses
			// digital zoom.
			NWCameraInfo.ViewModesInfo mInfo = null;
			if (response != null) {
				mInfo = (NWCameraInfo.ViewModesInfo) response.getParsingResult();
			}

			String value = "";
			if (mInfo != null) {
				value = mInfo.getvalue();
				mInfo.getType();
			}

			if (value.equals("SingleView")) {
				mSingleView = true;
				setPtzAuthWithIntegratedCGI();
				mbUseDigitalZoom = false;
				mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
				mPlayerView.setDigitalZoomControl(0, null);
				showControls(mbShowControl);
			} else {
				mbUseDigitalZoom = true;
				mPanTilt_RelativeLayout.setVisibility(View.GONE);
				mPlayerView.setDigitalZoomControl(0, dZoomControl);
				showControls(mbShowControl);
			}
		}
	}

    /**
     * Fills the camera-info labels on the capability path: resolution from the device's resolution
     * list by the profile's index, codec, bit control, frame rate, bitrate and quality. It needs
     * both the profile and the capability reply, and leaves the labels unchanged when the index is
     * past the end of the list.
     */
    private void setCameraInfo() {
        if (mProfileData == null || mCapabilityInfo == null)
            return;

        mCameraInfo_Button.setEnabled(true);

        String modelName = mCapabilityInfo.getModelName();
        String[] videoResolution = mCapabilityInfo.getVideoResolution();
        boolean canTrustResolutionIndex = mCapabilityInfo.canTrustResolutionIndex();
        int resolutionIndex = mProfileData.getResolutionIndex();

        if (resolutionIndex >= videoResolution.length)
            return;

        // models whose reported resolution index has to be remapped
        String[] remapModels = { "SNB-5000", "SND-5080", "SND-5080F", "SNO-5080R", "SNP-5200", "SNP-5200H",
                "SNZ-5200" };

        // For the listed models, and any model whose name contains "SNV-5", an index the device
        // marks as untrusted is remapped: 2 to 4 move up by one, 5 becomes 2, and 0, 1 and values
        // above 5 stay. Example: 3 becomes 4.
        if (!canTrustResolutionIndex && modelName != null) {
            for (String model : remapModels) {
                if (modelName.equals(model) || modelName.contains("SNV-5")) {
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
            // An unknown encoding also blanks the bit-control label.
            bitControlText = "-";
            codecText = "-";
        }

        String resolutionText = resolutionIndex < 0 ? "-" : videoResolution[resolutionIndex];
        String framerateText = frate < 0 ? "-" : frate + " fps";
        String bitrateText = bitrate < 0 ? "-" : String.valueOf(bitrate);
        String qualityText;
        // Compression 1 shows "Best", 20 shows "Low", any other value shows the number, and a
        // missing value shows "-".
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

    /**
     * Integrated-path version of the info labels. The resolution text comes straight from the
     * profile, the codec numbering differs (1 H.264, 2 MPEG4, 3 H.265), and the frame rate always
     * gets " fps", even when negative.
     */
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
            codecText = "H.264";
        } else if (encodingType == 2) {
            codecText = "MPEG4";
        } else if (encodingType == 3) {
            codecText = "H.265";
        } else {
            codecText = "-";
        }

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

    /**
     * Stores the version both in the current device record and in the database, so later runs take
     * the same API path.
     */
    private void updateVersion(String version) {
        if (version != null) {
            mDevData.mCGIVersion = version;
            DbManager.UpdateDeviceVersion(mDevData.mStrName, mDevData.mCGIVersion);
        }
    }

    /**
     * Stores the model name reported by the capability reply and resets the model type on both the
     * config and the controller (3 for SPE, else 2). The menu is redrawn so SPE focus controls
     * appear.
     */
    private void updateModelName() {
        if (mCapabilityInfo == null)
            return;

        String modelName = mCapabilityInfo.getModelName();
        if (modelName != null) {
            mDevData.mStrModelName = modelName;
            DbManager.UpdateDeviceModelName(mDevData.mStrName, mDevData.mStrModelName);
        }

        int modelType = 2;
        if (mDevData.mStrModelName.contains("SPE")) {
            modelType = 3;
        }
        mHttpConfig.setModelType(modelType);
        mController.setModelType(modelType);

        showMenu(mbShowControl);
    }

    /**
     * Stores the model name from the device-info reply and redraws the menu.
     */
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

    /**
     * Admin without a capability reply gets pan, tilt and zoom. RS-485 devices always get both. A
     * camera with neither switches to digital zoom and hides the digital-zoom button.
     */
    private void setPtzAuth() {
        if (mDevData.mStrID.equals("admin") && mCapabilityInfo == null) {
            mbPtzAuth = true;
            mbZoomAuth = true;
        } else if (mCapabilityInfo != null) {
            mbPtzAuth = mCapabilityInfo.isVideoPanTilt();
            mbZoomAuth = mCapabilityInfo.isVideoZoom();
        }

        if (mCapabilityInfo != null && mCapabilityInfo.isRS485()) {
            mbPtzAuth = true;
            mbZoomAuth = true;
        }

        if (!mbPtzAuth && !mbZoomAuth) {
            mbUseDigitalZoom = true;
            mPanTilt_RelativeLayout.setVisibility(View.GONE);
            mPlayerView.setDigitalZoomControl(0, dZoomControl);
            mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
            showControls(mbShowControl);
        }
    }

    /**
     * Rights on the integrated path: pan or tilt enables PTZ, zoom enables zoom, and any preset
     * enables presets. A missing attribute reply leaves all three false. Digital zoom takes over
     * when neither pan, tilt nor zoom exists, or on an SNF model in view mode "0".
     */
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

        if ((!mbPtzAuth && !continuousZoom)
                || (mDevData.mStrModelName.contains("SNF") && mViewMode.equals("0"))) {
            mbUseDigitalZoom = true;
            mPanTilt_RelativeLayout.setVisibility(View.GONE);

            int curCamIndex = mPlayerView.getCurCamIndex();
            mPlayerView.getChannelFromIndex(curCamIndex);
            mPlayerView.setDigitalZoomControl(curCamIndex, dZoomControl);

            int orientation = Resources.getSystem().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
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

    /**
     * Reads the shown resolution label as "WxH" and asks the view whether that counts as mega
     * pixel for the slot (0 in the single view). Such a slot is marked and closed. A label that
     * does not parse, such as "-", counts as not mega pixel. Example: "1920x1080" passes 1920 and
     * 1080.
     */
    private boolean parsingResolution() {
        Log.d("iPOLiS", "[LiveSinglePlayerActivity] ##### Parsing resolution #####");

        boolean isMegaPixel = false;
        int index;
        if (mPlayerView.getStandAlong() >= 0) {
            index = 0;
        } else {
            index = mPlayerView.getIndexFromLocation(miLastX, miLastY);
        }

        try {
            String[] size = mResolution_TextView.getText().toString().split("x");
            isMegaPixel = mPlayerView.isMegaPixel(index, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        } catch (Exception e) {
        }

        if (isMegaPixel) {
            mPlayerView.setMegaPixel(index);
            mPlayerView.close(index);
        }
        return isMegaPixel;
    }

    /**
     * Back first hides the controls. Otherwise a single view inside a multi-channel grid returns
     * to the grid, and in every other case the activity shuts down. The cached device replies are
     * dropped in all cases so the next camera is queried again.
     */
    @Override
    public void onBackPressed() {
        Log.d("iPOLiS","[LiveSinglePlayerActivity] ##### onBackPressed #####" + mPlayerView.getStandAlong());

        mCapabilityInfo = null;
        mUserInfo = null;
        mDeviceInfo = null;
        mAttributeInfo = null;
        mAlarmInfo = null;
        mPresetInfo = null;

    
        sPos = -1;

        if (mbBackgroundPress)
            return;

        if (mbShowControl) {
            mbShowControl = false;
            showControls(mbShowControl);
        } else {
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

    /**
     * Runs at most once. It shows the closing spinner, does the blocking shutdown on a worker
     * thread, then removes every dialog and finishes on the UI thread.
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
                    @Override
                    public void run() {
                        removeDialog(CAPTURE_ALERT_ID);
                        removeDialog(CLOSING_ALERT_ID);
                        removeDialog(FAVORITE_ALERT_ID);
                        removeDialog(FAVORITE_UPDATE_ALERT_ID);
                        removeDialog(FAVORITE_MAX_ALERT_ID);
                        removeDialog(NETWORK_DISSCONNECT_ALERT_ID);
                        removeDialog(NOT_SUPPORTED_MEDIA_ALERT_ID);
                        removeDialog(NO_AVAILABLE_SESSION_ALERT_ID);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Stops everything started here: the repeat timer, any control still held on SPE models or
     * RS-485 zoom, the network receiver, the wake lock and the view. It runs on the UI thread from
     * onPause and on a worker thread from backgroundShutdownProgress.
     */
    private void shutdownProgress() {
        mbExit = true;

        if (mLongPressTimer != null) {
            mLongPressTimer.cancel();
            mLongPressTimer = null;
        }

        if (mDevData != null) {
            if (mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE")) {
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
                if (mCapabilityInfo != null)
                    if (mCapabilityInfo.isRS485()) {
                        if (mZoomIn_Button.isPressed() || mZoomOut_Button.isPressed())
                            mController.zoomStop();
                    }
            }
        }

        /* remove network change broadcast receiver */
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }

        if (mWakeLock != null) {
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

        // One label per output, numbered from 1 with two digits. Example: 3 outputs give "Alarm
        // out:01" to "Alarm out:03".
        for (int i = 0; i < mMaxAlarmOut; i++){
            tmpAlarmList.add(String.format(Locale.US, "Alarm out:%02d", i+1));
        }

        alarmList = tmpAlarmList;

        // Alarm rights are only ever set here, never cleared; the user-rights reply can still
        // lower them.
        if (isAlarm) {
            isAlarmOut = isAlarm;
            mbAlarmAuth = isAlarm;
        }
    }

    /**
     * Every pause ends playback: the controls are hidden, the favorite dialogs dismissed and,
     * unless the background shutdown already ran, the whole shutdown runs here; onResume starts
     * again from the beginning.
     */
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

        if (!mbBackgroundPress) {
            shutdownProgress();

            removeDialog(CAPTURE_ALERT_ID);
            removeDialog(CLOSING_ALERT_ID);
            removeDialog(FAVORITE_ALERT_ID);
            removeDialog(FAVORITE_UPDATE_ALERT_ID);
            removeDialog(FAVORITE_MAX_ALERT_ID);
            removeDialog(NETWORK_DISSCONNECT_ALERT_ID);
            removeDialog(NOT_SUPPORTED_MEDIA_ALERT_ID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the priority raised in onCreate.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    void addPtz(int status) {
        // Example: queue [LEFT, STOP, RIGHT, STOP] plus a new STOP has size 5. Index 2 (RIGHT) and
        // then index 1 (STOP) are removed, leaving [LEFT, STOP, STOP], and the method returns
        // without calling checkPtz.
        synchronized (mPtzQueue)
        {
            // on a long queue, a stop command drops two of the commands queued before it
            mPtzQueue.add(status);
            int size = mPtzQueue.size();
            // The drop applies only to stop codes and only once at least five entries are queued;
            // shorter queues run every command in order.
            if(size >= 5 &&
                    (status == MOVE_STOP
                            || status == ZOOM_STOP
                            || status == FOCUS_STOP)) {
                mPtzQueue.remove(size-3);
                mPtzQueue.remove(size-4);
                return;
            }
        }
        // Runs outside the lock; sends the head of the queue if no command is waiting for its
        // reply.
        checkPtz();
    }

    /**
     * Sends the head of the queue without removing it; onPTZResult removes it when the device
     * answers. Only one command is outstanding at a time.
     */
    void checkPtz() {
        if (!mbPtzReturn) return;

        if (mPtzQueue.size()>0) {
            int status = mPtzQueue.get(0);

            mbPtzReturn = false;
            switch(status) {
                case MOVE_LEFT: mController.moveLeft(); break;
                case MOVE_RIGHT: mController.moveRight(); break;
                case MOVE_UP: mController.moveUp(); break;
                case MOVE_DOWN: mController.moveDown(); break;
                case ZOOM_IN: mController.zoomIn(); break;
                case ZOOM_OUT: mController.zoomOut(); break;
                case FOCUS_FAR: mController.focusFar(); break;
                case FOCUS_NEAR: mController.focusNear(); break;
                case MOVE_STOP:
                    // limit stop command until 1 sec by pan/tilt.
                    if(ptzTimeDelta.getTimeDelta()<1.0F)
                    {
                        // The stop is posted for the rest of one second since the last command. If
                        // 0.3 s has passed it is sent (long)(1000 - 300) = 700 ms later, without
                        // blocking the calling thread.
                        postPtzStop(MOVE_STOP, (long)(1000.0F-ptzTimeDelta.getTimeDelta()*1000.0F));
                        break;
                    }
                    mController.moveStop(); break;
                case ZOOM_STOP:
                    // limit stop command until 0.5 sec by zoom.
                    if(ptzTimeDelta.getTimeDelta()<0.5F)
                    {
                        // If 0.2 s has passed since the last command the zoom stop is sent
                        // (long)(500 - 200) = 300 ms later.
                        postPtzStop(ZOOM_STOP, (long)(500.0F-ptzTimeDelta.getTimeDelta()*1000.0F));
                        break;
                    }
                    mController.zoomStop(); break;
                case FOCUS_STOP:
                    // Focus stops follow the same 0.5 s rule as zoom stops.
                    if(ptzTimeDelta.getTimeDelta()<0.5F)
                    {
                        postPtzStop(FOCUS_STOP, (long)(500.0F-ptzTimeDelta.getTimeDelta()*1000.0F));
                        break;
                    }
                    mController.focusStop(); break;
            }

            // Reset after every send, including a delayed stop, so the next stop waits from this
            // moment.
            ptzTimeDelta.reset();
        }
    }

    /**
     * Sends the stop command for status after delay ms through the handler, so the calling thread
     * is not blocked while the stop is held back.
     */
    private void postPtzStop(final int status, long delay) {
        // Runs on the handler's thread; the stop is sent and the timer restarted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status == MOVE_STOP) mController.moveStop();
                else if (status == ZOOM_STOP) mController.zoomStop();
                else mController.focusStop();
                ptzTimeDelta.reset();
            }
        }, delay);
    }

    /**
     * Drops the finished head of the queue under the same lock that addPtz uses.
     */
    void removePtz() {
        synchronized(mPtzQueue) {
            if(mPtzQueue.size()>0) {
                mPtzQueue.remove(0);
            }
        }
    }

    /**
     * Only SPE and RS-485 cameras use the queue, so only their replies move it on; during exit the
     * queue is emptied instead.
     */
    @Override
    public void onPTZResult(int reqId, int result, ResultData resultData) {
        boolean rs485 = mCapabilityInfo != null && mCapabilityInfo.isRS485();
        boolean spe = (mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE"));

        if (spe || rs485) {
            if (mbExit) {
                mPtzQueue.clear();
                return;
            }
            removePtz();
            mbPtzReturn = true;
            checkPtz();
        }
    }

    @Override
    public void onRedirectLocation(URL location) {
        Log.d("iPOLiS", "[LiveSinglePlayerActivity] onRedirectLocation : " + location.toString());
        // An https redirect switches the slot to RTSP over HTTP with security mode, using the
        // redirect host and port. In the single view the shown slot changes; during grid loading
        // slot count - 1 changes, and connectMode records mode 3 so the grid keeps it when it is
        // reopened.
        if (location.getProtocol().equals("https")) // If protocol is https,
            // should support rtsp over
            // http.
            // Should set host and port. If port is no defined, default port is
            // 443.
        {
            if(mPlayerView.getStandAlong() >= 0) {               
                mPlayerView.setNewSecurityMode(true, mPlayerView.getStandAlong());     // Set security mode
                mPlayerView.setRedirectHost(location.getHost());      // Set redirect host
                mPlayerView.setRtspOverHttpPort((location.getPort() != -1) ? location.getPort() : 443);       // Set redirect port
                mPlayerView.setTransportType(mPlayerView.getStandAlong(), 3);
                mPlayerView.getRtspConfig().setTransportType( 3);
            } else {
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
        // Only a successful reply to the dynamic-info request leads to the profile request;
        // everything else is logged.
        if (result != 0) {
            Log.d("iPOLiS", "=====[SNF8010]  response is NG:==== " );
        }
        
        if (result == 0) {
            Log.d("iPOLiS", "[SNF8010]  response is OK: ");

            if(reqId == mDynamicInfoHandle) {
                snfVideoProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
            }
        }
    }

    @Override
    public void onResponseHandle(String str) {
        // Any string from the controller triggers the profile request, whose reply is handled
        // under snfVideoProfileHandle.
        Log.d("iPOLiS", "++++++++++++[LiveSinglePlayerActivity] NEWSTRING +++++++ : " + str);
        snfVideoProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
    }
    
    
    /**
     * Gesture listener for the quad view: taps switch the view,
     * double taps and long presses go to MyGestureDetector.
     */
    private class QuadViewGestureDetector extends GestureDetector.SimpleOnGestureListener {       
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap and long press are passed to the main gesture detector under the
            // player-view id -1000, so in quad-view mode they still enter or leave the single
            // view.
            if (mGestureDetector == null) {
                mMyGestureDetector = new MyGestureDetector(LiveMultiCameraPlayerActivity.this);
                mGestureDetector = new GestureDetector(LiveMultiCameraPlayerActivity.this,
                                                    mMyGestureDetector);
            }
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
            // A confirmed single tap, not part of a double tap, picks the quadrant.
            setQuadViewChanged(e);
            return true;
        }
    }

    /**
     * Adapter for the alarm list with the on/off state of each alarm.
     */
    private static class AlarmAdapter extends BaseAdapter {
        /**
         * Row labels come from the alarm-out list and row states from the status array, whose
         * length sets the row count; the two must line up by position.
         */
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

        public int getCount() {
              return mAlarmStatusList.length;
        }



        public void setAlarmStatus(String[] statusArray) {
            mAlarmStatusList = statusArray;
        }

        public void setChange(int position) {
            if (myClickedPosition == position) {
                changed = true;
            }
        }

        public String getItem(int position) {
            return mAlarmStatusList[position];
        }

        /**
         * Parses the number after the colon; "Alarm out:05" gives 5.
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
            
            // "True" shows the on icon; any other value shows the off icon.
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
        /**
         * Positions follow the SparseArray's ascending key order, so getItemKey returns the preset
         * number and getItem its name.
         */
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
            // Preset rows have no status icon.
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
        /**
         * Non-static so getView can read mMultiProfileIndex and mark the current profile; clear()
         * sets the array to null and the count to 0 until the next reply.
         */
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
            if(aIndex == mMultiProfileIndex)
                img.setVisibility(View.VISIBLE);
            else
                img.setVisibility(View.INVISIBLE);
                
            text = (TextView) view.findViewById(R.id.gotocaramelist_text);
            // Rows read "name(resolution)".
            text.setText(String.format(Locale.US, "%s(%s)", mPorifleList[position].getProfileName(), mPorifleList[position].getResolution()));
            return view;
        }
    }
    
    /**
     * Adapter for the camera list; marks the current camera,
     * or in the multi view the cameras of the current group.
     */
    class GotoCameraListRow extends BaseAdapter {
        /**
         * Names of all slots, blanks included, so list positions equal slot indexes.
         */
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
            // In the single view only the current slot is marked. In the grid every slot on the
            // current page is marked; for example, with 4 per page and current slot 5, positions 4
            // to 7 are marked.
            if( mPlayerView.getStandAlong() >= 0) {
                if(position == curCamIndex)
                    img.setVisibility(View.VISIBLE);
                else
                    img.setVisibility(View.INVISIBLE);
            } else {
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
