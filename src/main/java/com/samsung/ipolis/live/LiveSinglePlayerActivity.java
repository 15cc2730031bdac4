/*
 * Plays one live camera channel full screen and lets the user pan, tilt, zoom, focus, flip,
 * capture, save favorites, trigger alarm outputs, jump to presets and switch stream profiles. In
 * onResume a chain of HTTP queries starts through DeviceController. Each request returns an int
 * handle that is stored in a field, and onHttpResult matches the callback's type against those
 * handles to decide which request comes next, until the player view is opened. Touches reach
 * onDown, onUp and onLongPress through gesture detectors and MultiTouchControl; these send
 * controller commands, queue them through addPtz and checkPtz, or drive DigitalZoomControl. mbExit
 * makes handler messages and HTTP results be dropped once the activity is pausing or closing.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Implements the controller callbacks (HTTP results, PTZ results, redirects and SNF responses) and
 * the view, click and gesture callbacks, so this activity is the single receiver for device
 * answers and for user input.
 */
public class LiveSinglePlayerActivity extends Activity 	implements DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, 
																	IGestureCallback, DeviceController.OnPTZListener, DeviceController.onRedirectLocationListener,
																	DeviceController.OnResponseListener
{
	/**
	 * Log tag, also passed as the wake lock tag.
	 */
	private static final String TAG = "iPOLiS";

	/**
	 * Ids passed to showDialog and built in onCreateDialog; the shutdown code removes them again
	 * so no managed dialog outlives the activity.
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
	 * The favorite button compares the favorite row count in the database against this limit; at
	 * or above it, the limit dialog offers to delete entries first.
	 */
	private static final int MAX_FAVORITE_COUNT = 100;
	
	/**
	 * Stop codes for the addPtz queue, next to 0–3 for moves, 10/11 for zoom and 20/21 for focus;
	 * checkPtz holds these back until a minimum time has passed since the last command.
	 */
	private static final int MOVE_STOP = 4;
	private static final int ZOOM_STOP = 12;
	private static final int FOCUS_STOP = 22;
	
	/**
	 * Acquired in onResume and released in shutdownProgress only if it is still held.
	 */
	private PowerManager.WakeLock 	mWakeLock = null;
	/**
	 * Host, port, credentials and model type for HTTP requests; setConfig fills it and the
	 * device-info result can rewrite it with model type 2.
	 */
	private HttpConnectionConfig	mHttpConfig = null;
	private DeviceController 		mController = null;
	private LiveSinglePlayerView 	mPlayerView = null;
	
	private RelativeLayout 			mHeader_RelativeLayout;
	private TextView 				mTitle_TextView;
	private TextView 				mChannel_TextView;
		
	private RelativeLayout 			mPanTilt_RelativeLayout;
	private Button 					mPanLeft_Button;
	private Button 					mPanRight_Button;
	private Button 					mTiltUp_Button;
	private Button 					mTiltDown_Button;
	
	private RelativeLayout 			mCameraInfo_RelativeLayout;
	private TextView 				mBitRateControl_TextView;
	private TextView 				mCodec_TextView;
	private TextView 				mResolution_TextView;
	private TextView 				mFramerate_TextView;
	private TextView 				mBitrate_TextView; 
	private TextView 				mQuality_TextView;
	
	private RelativeLayout 			mGotoCamera_RelativeLayout;
	private RelativeLayout 			mPresetList_RelativeLayout;
	
	private ListView				mPrest_ListView;
	private Button 					mPreset_Button;
	private PresetAdapter			mPresetAdapter;
	
	private RelativeLayout 			mAlarmList_RelativeLayout;
	private ListView				mAlarm_ListView;
	
	private AlarmAdapter mAlarmAdapter;
	private Button 					mAlarm_Button;

	private RelativeLayout 			mInfo_RelativeLayout;
	private Button 					mGotoCamera_Button;
	private Button 					mFavorite_Button;
	private Button 					mProfileList_Button;

	
	private Button 					mCameraInfo_Button;
	private int						mFavoriteDeleteCheckedItem = 0;
	
	private RelativeLayout 			mProfileList_RelativeLayout;
	private ListView				mProfileList_ListView;
	private ProfileListAdapter 		mProfileListAdapter;
	private int						mMultiProfileIndex;

	private LinearLayout 			mBottom_RelativeLayout;
	private RelativeLayout 			mZoom_RelativeLayout;
	private RelativeLayout 			mDZoom_RelativeLayout;
	private RelativeLayout 			mFocus_RelativeLayout;
	private RelativeLayout 			mCapture_RelativeLayout;
	private RelativeLayout 			mPreset_RelativeLayout;
	
	/**
	 * Row index and status string of the alarm output that was last tapped; the alarm-control
	 * result flips exactly that row.
	 */
	private int 					mItem =0;
	private String					mAlarm="";
	
	private Button 					mZoomIn_Button;
	private Button 					mZoomOut_Button;
	private Button 					mDZoomOnOff_Button;
	private Button 					mFocusNear_Button;
	private Button 					mFocusFar_Button;
	private Button 					mFlip_Button;
	private Button 					mCapture_Button;
	
	
	private DeviceData 				mDevData = null;
	/**
	 * Full profile list shown in the profile picker, filled by the result of
	 * requestProfileInfo(-1).
	 */
	private ProfileData[]           mProfileList = null;	
	/**
	 * Profile that is playing now; it supplies codec, resolution, view mode and DPTZ mode to the
	 * camera info panel and to the control setup.
	 */
	private ProfileData 			mProfileData;	
	/**
	 * True while the header, bottom bar and PTZ controls are on screen; every toggle ends in
	 * showControls so the layout follows this flag.
	 */
	private boolean 				mbShowControl = false;	
	/**
	 * Set on pause or exit; the handler and onHttpResult return at once while it is true, so late
	 * answers do not touch a view that is closing.
	 */
	private boolean 				mbExit = false;	
	/**
	 * Set once backgroundShutdownProgress starts, so back presses and a second shutdown are
	 * ignored.
	 */
	private boolean 				mbBackgroundPress = false;
	
	/**
	 * Request handles, -1 until the matching request is issued. onHttpResult tells results apart
	 * only by comparing its type argument with these fields, so each request must store its handle
	 * here before its result can be dispatched.
	 */
	private int 					mCapabilityHandle = -1;
	private int 					mDeviceinfoHandle = -1;
	private int 					mProfileHandle = -1;
	private int 					mUserHandle = -1;
	private int 					mUserDetailHandle = -1;
	private int 					mProfileListHandle = -1;
	private int 					mCompleteProfileListHandle = -1;
	private int 					mCurrentPtzHandle = -1;
	private int 					mLossCheckHandle = -1;
	private int 				mChannelViewModeHandle =-1;
	private int					mDynamicInfoHandle = -1;
	private int					snfVideoProfileHandle = -1;
	private int					snfChannelViewHandle = -1;
	private int					snfUserHandle = -1;
	private int					mAlarmControlhandle = -1;
	/**
	 * Device-side permissions: pan/tilt, zoom, presets and alarm outputs, taken from capability or
	 * attribute data. Profile switching starts allowed and is turned off for the legacy CGI path,
	 * for guests and for cameras with at most one profile.
	 */
	private boolean					mbPtzAuth = false;
	private boolean					mbZoomAuth = false;
	private boolean					mbPresetAuth = false;	
	private boolean					mbAlarmAuth = false;	
	private boolean					mbProfielAuth = true;	
	/**
	 * Number of alarm outputs from the attribute data; above zero, the request chain fetches alarm
	 * output status before the presets.
	 */
	private int 					mMaxAlarmOut = 0;	
	/**
	 * Labels built by setAlarmInfo in the form "Alarm out:NN"; AlarmAdapter shows them and parses
	 * the number back as the output key.
	 */
	ArrayList<String> alarmList=null;
	ArrayList<String> alarm=null;
	/**
	 * Whether the logged-in user may use PTZ; admin is granted it in showPtzControls, other users
	 * get it from the user info results.
	 */
	private boolean					mbUserPtzAuth = false;	
	/**
	 * Zoom buttons stay disabled until this is set by the attribute result, RS-485 and SPE
	 * capability, or a valid current zoom value.
	 */
	private boolean					mbInitZoom = false;
	/**
	 * Absolute zoom level used by the legacy path, which sends zoom(level) rather than
	 * zoom-and-stop; -1 until the camera reports a value.
	 */
	private int 					miCurrentZoom = -1;
	private boolean					mbInitPreset = false;
	/**
	 * Cleared for the guest account, which keeps the camera info button disabled.
	 */
	private boolean					mCheckGuest = true;
	/**
	 * Set once the SNF dynamic PTZ request is made; while set, switching profile or closing sends
	 * requestDestroy to the controller.
	 */
	private boolean					mPTZCheck = false;	
	
	/**
	 * Turns raw touch points on the video into a gesture action (zoom in or out, or one of four
	 * directions), read on ACTION_UP.
	 */
	private MultiTouchControl 		mMultiTouchControl = new MultiTouchControl();
	private GestureDetector			mGestureDetector = null;
	private MyGestureDetector		mMyGestureDetector = null;
	/**
	 * Video is shown mirrored; movement commands are swapped so that the direction pressed still
	 * matches what the user sees.
	 */
	private boolean					mbFlip = false;
	/**
	 * Set after the video profile list result on the integrated CGI path; showMenu only shows the
	 * profile button when this is true.
	 */
	private boolean					mMultiProfileSupport =false;
	/**
	 * Computed in showPtzControls: the camera allows it, video is playing and the user is allowed
	 * it. Gestures on the video read these flags before sending commands.
	 */
	private boolean                     mbPtzEnable = false;
	private boolean                     mbZoomEnable = false;
	/**
	 * One shared timer for every repeating long press; each start cancels the previous timer and
	 * onUp cancels it, so at most one repeat runs at a time.
	 */
	private Timer 					mLongPressTimer = null;

	/**
	 * One spinner dialog reused for both the capture and closing messages; only its text changes.
	 */
	private ProgressDialog 			mProgressDialog = null;
	/**
	 * Whether dZoomControl has been attached to the player view yet. The first switch-on attaches
	 * it and later toggles only change its visibility.
	 */
	private boolean 				setDigitalZoomFirst = false;
	/**
	 * State of the digital zoom button toggle, which the user can turn on even when real PTZ
	 * exists; while on, pan and tilt are hidden and zoom buttons drive dZoomControl.
	 */
	private boolean 				DigitalZoomState = false;
	private DigitalZoomControl 		dZoomControl;
	private AlertDialog  			mFavoriteAddDialog = null;
	private AlertDialog  			mFavoriteUpdateDialog = null;
	/**
	 * Forced digital zoom for cameras or users without real PTZ; unlike DigitalZoomState it is not
	 * toggled by the user and it hides the toggle button.
	 */
	private boolean                 mbUseDigitalZoom = false;
	private boolean                 mSingleView = false;
	private boolean                 isAlarmOut = false;
	private NWCameraInfo.CapabilityInfo mCapabilityInfo;
	private NWCameraInfo.AttributeInfo	mAttributeInfo;					
	private NWCameraInfo.AlarmInfo		mAlarmInfo;			
	private NWCameraInfo.PresetInfo		mPresetInfo;						
	private NWCameraInfo.DeviceInfo		mDeviceInfo;	
	private NWCameraInfo.UserInfo		mUserInfo;
	
		/**
		 * True while the newer CGI protocol is in use. It becomes false for SPE models, for
		 * devices whose firmware version is below 2.3.1 and when the attribute or device info
		 * request fails.
		 */
		private boolean					isIntegratedCGI = true;		
		private String				mCGIVersion ="";
		/**
		 * View mode string from the stream profile; the SNF branches compare it with "0" and "1".
		 * onPause and profile switches reset it.
		 */
		private String      		mViewMode = "";
	
	private int 					mDeviceHandle = -1;
	private int 					mVideoProfileListHandle = -1;
	private int 					mCameraUsersHandle = -1;
	private int 					mStreamUriInfoHandle = -1;
	private int 					mAttributeHandle = -1;
	private int 					mPresetInfoHandle = -1;
	private int 					mAlarmInfoHandle  = -1;	
	private int 					mNewAlarmInfoHandle  = -1;
	
	
	private int 					mVideoProfileListModeHandle = -1;
	/**
	 * Not read by any method.
	 */
	private ArrayList<String> status= new ArrayList<String>();
	private String[] mStatus= null;
	/**
	 * Quad view mode: the stream shows four sub-views, taps pick one of them, and PTZ commands
	 * name the picked sub-view.
	 */
	private boolean isOnboardviewMode = false;
	/**
	 * Rectangle of the onboard view as [left, top, right, bottom], refreshed from the player view
	 * on every quadrant tap.
	 */
	private int[] viewRect = new int[4];
	/**
	 * Selected quadrant, 1–4 (1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right), or 0 for
	 * none; quad PTZ commands index focusSelectIndex with focusDrawIndex - 1.
	 */
	private int focusDrawIndex = 0;
	/**
	 * Row of focusSelectIndex to use: 0 normally, 1 when flipped.
	 */
	private int focusModeByFlip = 0;
	/**
	 * Maps a drawn quadrant to the quadrant number sent to the camera. Row 1 is reversed for
	 * flipped video, e.g. drawn quadrant 2 while flipped sends focusSelectIndex[1][1] = 3.
	 */
	private int[][] focusSelectIndex = {{1, 2, 3, 4}, {4, 3, 2, 1}};
	
	private GestureDetector mQuadViewGestureDetector = null;
	private QuadViewGestureDetector mMyQuadViewGestureDetector = null;
	
	/**
	 * Command codes for moveQuadViewPTZAndStop; they stand apart from the 0–22 codes of the addPtz
	 * queue.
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
	 * Gestures on the quad view focus layer. Double tap and long press are passed on to the main
	 * gesture detector under view id -1000, the id onTap uses for the video; a confirmed single
	 * tap selects a quadrant.
	 */
	private class QuadViewGestureDetector extends GestureDetector.SimpleOnGestureListener 
	{
		@Override
		public boolean onDoubleTap(MotionEvent event) 
		{
			// The shared detector may not exist yet if the video has never been touched, so it is
			// created here in the same way onTouch creates it.
			if (mGestureDetector == null) {
				mMyGestureDetector = new MyGestureDetector(LiveSinglePlayerActivity.this);
				mGestureDetector = new GestureDetector(LiveSinglePlayerActivity.this, mMyGestureDetector);
			}
			mMyGestureDetector.setViewId(-1000);
			mGestureDetector.onTouchEvent(event);
			return true;
		}
		
	
		@Override
		public void onLongPress(MotionEvent event) 
		{
			if (mGestureDetector == null) {
				mMyGestureDetector = new MyGestureDetector(LiveSinglePlayerActivity.this);
				mGestureDetector = new GestureDetector(LiveSinglePlayerActivity.this, mMyGestureDetector);
			}
			mMyGestureDetector.setViewId(-1000);
			mGestureDetector.onTouchEvent(event);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			setQuadViewChanged(event);
			return true;
		}
		
	}
	
	private NetworkReceiver mNetworkReceiver = null;
	private IntentFilter mFilter = null;
	
	// Touch handling on the quad view focus layer
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() 
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// A non-admin user without PTZ permission has quad view mode turned off here, so
			// quadrant selection never starts for that user.
			if (!mbUserPtzAuth && !mDevData.mStrID.equals("admin")) 
			{
				isOnboardviewMode = false;
			}
			if (isOnboardviewMode && mPlayerView.isPlay(0)) 
			{
				if (mQuadViewGestureDetector == null) 
				{
					mMyQuadViewGestureDetector = new QuadViewGestureDetector();
					mQuadViewGestureDetector = new GestureDetector(LiveSinglePlayerActivity.this, mMyQuadViewGestureDetector);
				}
				// Swipe and pinch control only applies once a quadrant is picked, because the quad
				// PTZ commands need a quadrant index.
				if (focusDrawIndex != 0) 
				{
					OnTouchGestureControl(v, event);
				}
				mQuadViewGestureDetector.onTouchEvent(event);
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Receives messages from the player view (given this handler in initMenu) and from the network
	 * receiver, on the UI thread. Runnables posted by postPtzStop run directly and are not
	 * filtered by the mbExit check below.
	 */
	Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (mbExit) return;
			
			switch (msg.what) 
			{
			case TheApp.SHOW_CONTROL_MSG:
				showControls(mbShowControl);
				break;
			case TheApp.CAPTURE_MSG:
				// capture finished
				removeDialog(CAPTURE_ALERT_ID);
				// arg2 0 means success and 1 means failure; other values only close the progress
				// dialog.
				if (msg.arg2 == 0) 
				{
					Toast.makeText(LiveSinglePlayerActivity.this, R.string.Capture_Success, Toast.LENGTH_SHORT).show();
				} 
				else if (msg.arg2 == 1) 
				{
					Toast.makeText(LiveSinglePlayerActivity.this, R.string.Capture_Fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case TheApp.SHOW_TOAST_MSG:
				Toast.makeText(LiveSinglePlayerActivity.this, getText(msg.arg1), Toast.LENGTH_SHORT).show();
				break;
			case TheApp.MJPEG_2040POVER:
				Toast.makeText(LiveSinglePlayerActivity.this, R.string.Panorama_MJPEG_Camera, Toast.LENGTH_LONG).show();
				break;
			case TheApp.MEGA_PIXEL_CHECK:
				Toast.makeText(LiveSinglePlayerActivity.this, R.string.MegaPixel_DVR, Toast.LENGTH_LONG).show();
				break;
			case TheApp.NOT_SUPPORTED_MEDIA:
				// unsupported codec
				mPlayerView.setLossVideo(false);
				showDialog(NOT_SUPPORTED_MEDIA_ALERT_ID);
				break;
			case TheApp.CLOSE_CHANNEL:
				mPlayerView.close(msg.arg1);
				break;
			case TheApp.NETWORKRECEIVER_MSG:
				// network state change
				if (msg.arg1 == NetworkReceiver.NET_STATE_DISCONNECTED) 
				{
					showDialog(NETWORK_DISSCONNECT_ALERT_ID);
					mPlayerView.setLossVideo(true);
					mPlayerView.close();
				}
				break;
			case TheApp.NO_AVAILABLE_SESSION:
				showDialog(NO_AVAILABLE_SESSION_ALERT_ID);
				break;
			case TheApp.CHANGE_MOBILE_PROFILE:
				String text = getString(R.string.Image_Not_Smoothly) + "\n" + getString(R.string.Change_Mobile_Profile);
				Toast.makeText(LiveSinglePlayerActivity.this, text, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * mDevData must come from the intent before setConfig and initMenu, because both read it. The
	 * thread priority raised here is lowered again in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_single_player);		
		 
		Log.d(TAG, "[LiveSinglePlayerActivity] ##### onCreate #####");
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
		
		Intent intent = getIntent();
		if (intent != null) {
			mDevData = intent.getParcelableExtra("Data");
		}
		
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// A screen-bright wake lock keeps the display on while live video plays.
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setConfig();
		initMenu();
		dZoomControl = new DigitalZoomControl();
		
		// Controls start hidden (mbShowControl is false), and the margins are applied for the
		// orientation the device has at creation.
		showControls(mbShowControl);	
		changeOrientation(Resources.getSystem().getConfiguration().orientation);
	}
	
	/**
	 * Builds the HTTP configuration and creates the controller with this activity as its query,
	 * PTZ and response listener; the controller must exist before initMenu, whose list callbacks
	 * use it.
	 */
	private void setConfig() 
	{		
		mHttpConfig = new HttpConnectionConfig();
		mController = new DeviceController(this, this, this);		
		mController.setRedirectListener(this);	
				
		// Model type 2 when the stored CGI version is set to something other than "0", "2.0" or
		// "2.1", otherwise 4. For example "1.0" gives 2, while "2.1" or "" gives 4.
		int modelType = (!mDevData.mCGIVersion.equals("2.0") && !mDevData.mCGIVersion.equals("0") && !mDevData.mCGIVersion.equals("2.1") && mDevData.mCGIVersion != null && !mDevData.mCGIVersion.equals("")) ? 2 : 4;
			// SPE models always use model type 3 and the legacy CGI path, whatever version is
			// stored.
			if (mDevData.mStrModelName.contains("SPE"))
			{
				isIntegratedCGI=false;
				modelType = 3;
			}
			
		mHttpConfig.setConfig(modelType, mDevData.mStrID, mDevData.mStrPassword, 
							  mDevData.getHost(), mDevData.miHTTPPort);
		mController.setHttpConfig(mHttpConfig);
	}
	
	/**
	 * Looks up every view, connects the player view to the handler and sets touch and click
	 * listeners. Direction and zoom buttons use touch listeners so press and release can be told
	 * apart; the other buttons use clicks.
	 */
	private void initMenu() 
	{
		mHeader_RelativeLayout = (RelativeLayout)findViewById(R.id.Header_RelativeLayout);
		mTitle_TextView = (TextView)findViewById(R.id.Title_TextView);
		mChannel_TextView = (TextView)findViewById(R.id.Channel_TextView); 	
		    
		mTitle_TextView.setText(mDevData.mStrName);
		mPlayerView = (LiveSinglePlayerView)findViewById(R.id.LiveSinglePlayer);
		// Initializes the player for one channel with this device and the activity handler, which
		// then receives capture, close and error messages.
		mPlayerView.initialize(1, mDevData, mHandler);
		mPlayerView.setOnTouchListener(this);	

		findViewById(R.id.selectFocusLayout).setOnTouchListener(mOnTouchListener);
		
		
		mPanTilt_RelativeLayout = (RelativeLayout)findViewById(R.id.PanTilt_RelativeLayout);
		mPanLeft_Button = (Button)findViewById(R.id.PanLeft_Button);
		mPanRight_Button = (Button)findViewById(R.id.PanRight_Button);
		mTiltUp_Button = (Button)findViewById(R.id.TiltUp_Button);
		mTiltDown_Button = (Button)findViewById(R.id.TiltDown_Button);			
		
		mPanLeft_Button.setOnTouchListener(this);
		mPanRight_Button.setOnTouchListener(this);
		mTiltUp_Button.setOnTouchListener(this);
		mTiltDown_Button.setOnTouchListener(this);

		mCameraInfo_RelativeLayout = (RelativeLayout)findViewById(R.id.CameraInfo_RelativeLayout);
		mBitRateControl_TextView = (TextView)findViewById(R.id.BitRateControl_TextView);
		mCodec_TextView = (TextView)findViewById(R.id.Codec_TextView);
		mResolution_TextView = (TextView)findViewById(R.id.Resolution_TextView);
		mFramerate_TextView = (TextView)findViewById(R.id.Framerate_TextView);
		mBitrate_TextView = (TextView)findViewById(R.id.Bitrate_TextView);
		mQuality_TextView = (TextView)findViewById(R.id.Quality_TextView);
		
		mGotoCamera_RelativeLayout = (RelativeLayout)findViewById(R.id.GotoCamera_RelativeLayout);
		mPreset_Button = (Button)findViewById(R.id.Preset_Button);
		mPresetList_RelativeLayout = (RelativeLayout)findViewById(R.id.PresetList_RelativeLayout);		
		mPrest_ListView = (ListView)findViewById(R.id.Preset_ListView);
		// A tapped preset row sends the preset number, the SparseArray key. In quad view the
		// command also carries the selected quadrant mapped through focusSelectIndex, so this path
		// expects focusDrawIndex from 1 to 4. The list then closes.
		mPrest_ListView.setOnItemClickListener(
				new ListView.OnItemClickListener()			
				{
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
					{
						int key = mPresetAdapter.getItemKey(position);
						if(!isOnboardviewMode){
							mController.movePreset(key);
						}
						else{
							mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_PRESET, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1], key);
						}
						showPresetInfo(false);
						showPtzControls(true);
					}
				});
		
		mAlarm_Button = (Button)findViewById(R.id.Alarm_Button);
		mAlarmList_RelativeLayout = (RelativeLayout)findViewById(R.id.AlarmList_RelativeLayout);
		mAlarm_ListView = (ListView)findViewById(R.id.Alarm_ListView);
		// Keeps the tapped row and its current status so the alarm-control result can flip that
		// row between "True" and "False".
		mAlarm_ListView.setOnItemClickListener(
				new ListView.OnItemClickListener()			
				{
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
					{
						int key = mAlarmAdapter.getItemKey(position);
						mAlarm=mAlarmAdapter.getItem(position);
						mItem=position;
						// The key is the output number parsed from the label, e.g. "Alarm out:02"
						// gives 2; the current status goes with it in the request.
						mAlarmControlhandle = mController.requestAlarmStatusInfo(key, mAlarm);
						
					}
				});

		mInfo_RelativeLayout = (RelativeLayout)findViewById(R.id.Info_RelativeLayout);				
		mGotoCamera_Button =  (Button)findViewById(R.id.GotoCamera_Button);
		mFavorite_Button =  (Button)findViewById(R.id.Favorite_Button);
		mProfileList_Button =  (Button)findViewById(R.id.ProfileList_Button);
		mCameraInfo_Button =  (Button)findViewById(R.id.CameraInfo_Button);	
			
		mProfileList_RelativeLayout = (RelativeLayout)findViewById(R.id.ProfileList_RelativeLayout);
		mProfileList_ListView = (ListView)findViewById(R.id.ProfileList_ListView);
		// Switching to a different profile tears down the player, clears flip, digital zoom and
		// view mode, then restarts the request chain the same way onResume does for CGI 2.x:
		// profile info for SNF models, attribute info otherwise. Tapping the current profile only
		// hides the controls.
		mProfileList_ListView.setOnItemClickListener(
				new ListView.OnItemClickListener()			
				{
					public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) 
					{
						mbShowControl = false;
						showControls(mbShowControl);
						
						int index = mProfileListAdapter.getItem(position).getProfileNumber();
						if (mMultiProfileIndex != index) {
							mbFlip = false;
							focusModeByFlip = 0;
							mPlayerView.onFlip(mbFlip);
							mMultiProfileIndex = index;
							mPlayerView.stopTimer();
							mPlayerView.checkDestroy();
							// The old stream is stopped and destroyed before startPlay, and before
							// miProfile changes, so the new chain opens the newly chosen profile.
							mPlayerView.destory(true);	
							
							if (mDevData.mStrModelName.contains("SNF") && mPTZCheck)
							{
								mController.requestDestroy();	
							}
				
							mbUseDigitalZoom = false;
							dZoomControl.clear();
							closeDigitalZoom();
							setDigitalZoomFirst = false;
							DigitalZoomState = false;
							mPlayerView.startPlay();
							mbExit = false;	
							mPTZCheck = false;
							mViewMode= "";
							
							mSingleView = false;
							isIntegratedCGI=true;
							
							mDevData.miProfile = mMultiProfileIndex;
							
							if (mDevData.mStrModelName.contains("SNF"))
							{
								isIntegratedCGI=true;
								mVideoProfileListModeHandle = mController.requestProfileInfo(mDevData.miProfile);
							}
							else
							{
								isIntegratedCGI=true;
								mAttributeHandle = mController.requestAttributeInfo();
							}
						}
					}
				});

		mBottom_RelativeLayout = (LinearLayout)findViewById(R.id.Bottom_RelativeLayout);
		mZoom_RelativeLayout = (RelativeLayout)findViewById(R.id.Zoom_RelativeLayout);
		mDZoom_RelativeLayout = (RelativeLayout)findViewById(R.id.DigitalZoom_RelativeLayout);
		// The digital zoom toggle is hidden when the app-wide user digital zoom setting is off.
		if(!TheApp.USE_USERDIGITALZOOM)
			mDZoom_RelativeLayout.setVisibility(View.GONE);
		mFocus_RelativeLayout = (RelativeLayout)findViewById(R.id.Focus_RelativeLayout);
		mCapture_RelativeLayout = (RelativeLayout)findViewById(R.id.Capture_RelativeLayout);
		mPreset_RelativeLayout = (RelativeLayout)findViewById(R.id.Preset_RelativeLayout);		


		mZoomIn_Button = (Button)findViewById(R.id.ZoomIn_Button);
		mZoomOut_Button = (Button)findViewById(R.id.ZoomOut_Button);
		mDZoomOnOff_Button = (Button)findViewById(R.id.DigitalZoom_button);
		mFocusNear_Button = (Button)findViewById(R.id.FocusNear_Button);
		mFocusFar_Button = (Button)findViewById(R.id.FocusFar_Button);
		mFlip_Button = (Button)findViewById(R.id.Flip_Button);
		mCapture_Button = (Button)findViewById(R.id.Capture_Button);		
		
		mZoomIn_Button.setOnTouchListener(this);
		mZoomOut_Button.setOnTouchListener(this);
		mDZoomOnOff_Button.setOnTouchListener(this);
		mFocusNear_Button.setOnTouchListener(this);
		mFocusFar_Button.setOnTouchListener(this);
		
		// Only admin starts with camera info enabled; showPtzControls later decides from
		// mCheckGuest.
		if("admin".equals(mDevData.mStrID)){
			mCameraInfo_Button.setEnabled(true);
		}else{
			mCameraInfo_Button.setEnabled(false);
		}
		
		// Stay disabled until preset or alarm data arrives; showPtzControls then enables them from
		// mbInitPreset and mbAlarmAuth.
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
	 * Clears zoom state and hides the digital zoom indicator on channel 0.
	 */
	private void closeDigitalZoom(){
		dZoomControl.clear();
		mPlayerView.setDigitalZoomLocation(0, false, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
	}

	/**
	 * Shown controls and the on-video overlays exclude each other: while controls are visible,
	 * name, fps, favorite mark and time are hidden, and they return when the controls hide.
	 */
	private void showControls(boolean bShow) {
		Log.d(TAG, "++++++++++++Inside Show Control +++++++ : "+bShow);
		showIndicator(bShow);
		showMenu(bShow);
		if(isOnboardviewMode)
		{
			showSelectFocus(bShow);
		}
		mPlayerView.showDisplayName(!bShow);
		mPlayerView.showDisplayFps(!bShow);
		mPlayerView.showDisplayFavorite(!bShow);			
		mPlayerView.showTime(!bShow);
		
	}

	/**
	 * Showing sets fullscreen and then, on a later UI pass through post, places the header below
	 * the status bar height. Hiding leaves fullscreen and moves the header up by a -100 margin.
	 */
	private void showIndicator(boolean bShow) 
	{
		final RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(mHeader_RelativeLayout.getLayoutParams());
		if (bShow) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().post(
				new Runnable() {					
					@Override
					public void run() {
						int barMaring = TheApp.getStatusBarHeight();											
						margin.setMargins(0,barMaring, 0, 0);
						mHeader_RelativeLayout.setLayoutParams(margin);  
						mInfo_RelativeLayout.setVisibility(View.VISIBLE);
					}
				});
		} else {			
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);		
			margin.setMargins(0,-100, 0, 0);
			mHeader_RelativeLayout.setLayoutParams(margin); 
			mInfo_RelativeLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows or hides the header, bottom bar and capture controls. The focus buttons are visible
	 * only for SPE models, and the margins are applied again because panel visibility changes the
	 * layout.
	 */
	private void showMenu(boolean bShow) 
	{
		if (bShow) {
			mHeader_RelativeLayout.setVisibility(View.VISIBLE);	
			mBottom_RelativeLayout.setVisibility(View.VISIBLE);		
			mCapture_RelativeLayout.setVisibility(View.VISIBLE);
			if (mMultiProfileSupport)
			{
				mProfileList_Button.setVisibility(View.VISIBLE);
			}
			showPtzControls(bShow);
			if (mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE"))
			{
				mFocus_RelativeLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				mFocus_RelativeLayout.setVisibility(View.INVISIBLE);
			}
			changeOrientation(Resources.getSystem().getConfiguration().orientation);
		} else {	
			mHeader_RelativeLayout.setVisibility(View.INVISIBLE);
			mChannel_TextView.setText("");				
			mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
			mPreset_Button.setVisibility(View.INVISIBLE);
			mAlarm_Button.setVisibility(View.INVISIBLE);
			mCameraInfo_RelativeLayout.setVisibility(View.GONE);
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
			mPresetList_RelativeLayout.setVisibility(View.GONE);
			mAlarmList_RelativeLayout.setVisibility(View.GONE);
			mBottom_RelativeLayout.setVisibility(View.INVISIBLE);	
			mProfileList_RelativeLayout.setVisibility(View.GONE);
			mProfileList_Button.setVisibility(View.GONE);
			mGotoCamera_Button.setVisibility(View.GONE);	
			mCapture_RelativeLayout.setVisibility(View.INVISIBLE);
			changeOrientation(Resources.getSystem().getConfiguration().orientation);
		}	
	}
	
	/**
	 * Works out which PTZ controls are usable and shown. PTZ needs device permission, playback and
	 * user permission; zoom also needs mbInitZoom. Buttons are disabled while any panel (camera
	 * info, preset, alarm or profile) is open. Background images are dimmed when nothing plays.
	 */
	private void showPtzControls(boolean bShow) 
	{		
		boolean bPlay = mPlayerView.isPlay(0);
		
		Log.d(TAG, "=================Inside bPlay================== "+bPlay);
		
		// Once playback stops, a running long press timer is cancelled so it does not keep sending
		// moves.
		if(!bPlay&&mLongPressTimer!=null)
		{
			mLongPressTimer.cancel();
			mLongPressTimer=null;
		}
		
		if(mDevData.mStrID.equals("admin"))
		{
			mbUserPtzAuth = true;
		}
		if (mbPtzAuth && bPlay && mbUserPtzAuth)
		{					
			mbPtzEnable = true;
		}
		else
		{			
			mbPtzEnable = false;
		}
		
		if (mbZoomAuth && bPlay && mbUserPtzAuth && mbInitZoom)
		{			
			mbZoomEnable = true;
		}
		else
		{
			mbZoomEnable = false;
		}
		
		if(bPlay&&!mbProfielAuth)
		{
			mProfileList_Button.setVisibility(View.GONE);
		}

		 // The first time video plays with neither PTZ nor zoom usable, the view switches to
		 // digital zoom; the mbUseDigitalZoom check makes this happen only once.
		 if (bPlay && !mbPtzEnable && !mbZoomEnable && !mbUseDigitalZoom) 
		{			
			mbUseDigitalZoom = true;
			mPanTilt_RelativeLayout.setVisibility(View.GONE);
			mPlayerView.setDigitalZoomControl(0, dZoomControl);
			mPreset_Button.setVisibility(View.INVISIBLE);
			mDZoomOnOff_Button.setVisibility(View.INVISIBLE);					
		}
		
		Log.d(TAG, "=================mbUseDigitalZoom================== "+mbUseDigitalZoom);
		
		
		if (!bShow) 
		{			
			mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);						
			mPreset_Button.setVisibility(View.INVISIBLE);	
			mAlarm_Button.setVisibility(View.INVISIBLE);
			mProfileList_Button.setVisibility(View.GONE);
		} 
		else
		{						
			final boolean bCameraInfo = mCameraInfo_RelativeLayout.isShown();		
			final boolean bPreset = mPresetList_RelativeLayout.isShown();		
			final boolean bAlarm = mAlarmList_RelativeLayout.isShown();			
			final boolean bProfile = mProfileList_RelativeLayout.isShown();
			
			Log.i(TAG, "<<<<< CameraInfo >>>>>" + bCameraInfo);
			Log.i(TAG, "<<<<< Preset >>>>>" + bPreset);
			Log.i(TAG, "<<<<< Alarm >>>>>" + bAlarm);
			
			mFocusFar_Button.setEnabled(bPlay && !bCameraInfo && !bPreset && !bAlarm && !bProfile && !mbUseDigitalZoom);
			mFocusNear_Button.setEnabled(bPlay && !bCameraInfo && !bPreset && !bAlarm && !bProfile && !mbUseDigitalZoom);
			// In digital zoom mode, pan/tilt and presets stay hidden but the zoom buttons are
			// enabled, because onDown then sends them to dZoomControl instead of the camera.
			if( mbUseDigitalZoom ){
				mPreset_Button.setVisibility(View.INVISIBLE);						
				mPanTilt_RelativeLayout.setVisibility(View.GONE);
				mDZoomOnOff_Button.setVisibility(View.INVISIBLE);		
				mbZoomEnable = true;
				
				if (isIntegratedCGI)
				{
					if (mbAlarmAuth)
					{
						
						mAlarm_Button.setVisibility(View.VISIBLE);
					}
					else
					{
						mAlarm_Button.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					mAlarm_Button.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				if(isIntegratedCGI)
				{
					if (mbAlarmAuth)
					{
						
						mAlarm_Button.setVisibility(View.VISIBLE);
					}
					else
					{
						mAlarm_Button.setVisibility(View.GONE);
					}
				
					if (mbPresetAuth)
					{
						
						mPreset_Button.setVisibility(View.VISIBLE);
					}
					else
					{
						mPreset_Button.setVisibility(View.GONE);
					}
						
					if (mbProfielAuth)
					{
						mProfileList_Button.setVisibility(View.VISIBLE);
					
					}
					else
					{
						mProfileList_Button.setVisibility(View.GONE);
					}
				
				}
				else
				{
					mPreset_Button.setVisibility(View.INVISIBLE);					
					mAlarm_Button.setVisibility(View.INVISIBLE);	
					mProfileList_Button.setVisibility(View.GONE);
				}
				
				if (DigitalZoomState)
				{
					mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);					
				}
				else
				{
					mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
				}
			}
			mPanLeft_Button.setEnabled(mbPtzEnable && !bCameraInfo && !bPreset && !bAlarm && !bProfile);
			mPanRight_Button.setEnabled(mbPtzEnable && !bCameraInfo && !bPreset && !bAlarm && !bProfile);
			mTiltUp_Button.setEnabled(mbPtzEnable && !bCameraInfo && !bPreset && !bAlarm && !bProfile);
			mTiltDown_Button.setEnabled(mbPtzEnable && !bCameraInfo && !bPreset && !bAlarm && !bProfile);		
			mFlip_Button.setEnabled(bPlay && !bCameraInfo && !bPreset && !bAlarm && !bProfile);
			mCapture_Button.setEnabled(bPlay && !bCameraInfo && !bPreset && !bAlarm && !bProfile);
			mZoomIn_Button.setEnabled(mbZoomEnable && !bCameraInfo && !bPreset && !bAlarm && !bProfile);
			mZoomOut_Button.setEnabled(mbZoomEnable && !bCameraInfo && !bPreset && !bAlarm && !bProfile);
			mDZoomOnOff_Button.setEnabled( !mbUseDigitalZoom && !bCameraInfo && !bPreset && !bAlarm && !bProfile);					
			mPreset_Button.setEnabled(mbInitPreset && bPlay && !bCameraInfo && !bAlarm && !bProfile);
			mCameraInfo_Button.setEnabled(mCheckGuest && !bPreset && !bAlarm && !bProfile);
			mAlarm_Button.setEnabled(mbAlarmAuth && bPlay && !bCameraInfo && !bPreset && !bProfile);
			mProfileList_Button.setEnabled(mbProfielAuth && !bCameraInfo && !bPreset && !bAlarm);
			mFavorite_Button.setEnabled(bPlay && !bCameraInfo && !bPreset && !bAlarm && !bProfile);			
		}	

		 // Dimmed images while not playing; otherwise selectors. The digital zoom image follows
		 // DigitalZoomState.
		 if (!bPlay) 
		{	
			mPanLeft_Button.setBackgroundResource(R.drawable.pan_left_dim);
			mPanRight_Button.setBackgroundResource(R.drawable.pan_right_dim);
			mTiltUp_Button.setBackgroundResource(R.drawable.tilt_up_dim);
			mTiltDown_Button.setBackgroundResource(R.drawable.tilt_down_dim);
			mFocusNear_Button.setBackgroundResource(R.drawable.live_focusin_dim);
			mFocusFar_Button.setBackgroundResource(R.drawable.live_focusout_dim);
			mZoomIn_Button.setBackgroundResource(R.drawable.live_zoomin_dim);
			mZoomOut_Button.setBackgroundResource(R.drawable.live_zoomout_dim);
			mDZoomOnOff_Button.setBackgroundResource(R.drawable.live_dptz_dim);
		} 
		else
		{					
			mPanLeft_Button.setBackgroundResource(R.drawable.pan_left_selector);
			mPanRight_Button.setBackgroundResource(R.drawable.pan_right_selector);
			mTiltUp_Button.setBackgroundResource(R.drawable.tilt_up_selector);
			mTiltDown_Button.setBackgroundResource(R.drawable.tilt_down_selector);
			mFocusNear_Button.setBackgroundResource(R.drawable.focus_near_selector);
			mFocusFar_Button.setBackgroundResource(R.drawable.focus_far_selector);
			mZoomIn_Button.setBackgroundResource(R.drawable.zoom_in_selector);
			mZoomOut_Button.setBackgroundResource(R.drawable.zoom_out_selector);
			if (DigitalZoomState)
			{
				mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
			}
			else
			{
				mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
			}
		}
		
	}
	
	/**
	 * Draws or hides the quadrant highlight on channel 0 for the current focusDrawIndex.
	 */
	private void showSelectFocus(boolean bShow) 
	{
		mPlayerView.setSelectFocus(0, bShow, focusDrawIndex);
	}
	
	/**
	 * Sets the margins of the panels and buttons for the given orientation. In portrait they sit
	 * below a 4:3 video that fills the width; in landscape they hang from the top. In quad mode
	 * the pan/tilt pad is moved into a corner.
	 */
	private void changeOrientation(int Orient) 
	{		
		switch (Orient) 
		{						
			case Configuration.ORIENTATION_PORTRAIT:
				Log.i(TAG, "<<<<< SCREEN_ORIENTATION_PORTRAIT >>>>>");
				mPreset_RelativeLayout.setVisibility(View.GONE);

				RelativeLayout.LayoutParams pPreset = (RelativeLayout.LayoutParams)mPresetList_RelativeLayout.getLayoutParams();;
				pPreset.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 50));
				mPresetList_RelativeLayout.setLayoutParams(pPreset);

				RelativeLayout.LayoutParams PresetBT = (RelativeLayout.LayoutParams)mPreset_Button.getLayoutParams();;
				PresetBT.setMargins(0, 0, Tools.getPixel(this, 100), Tools.getPixel(this, 75));
				mPreset_Button.setLayoutParams(PresetBT);

				RelativeLayout.LayoutParams pAlarm = (RelativeLayout.LayoutParams)mAlarmList_RelativeLayout.getLayoutParams();;
				pAlarm.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 50));
				mAlarmList_RelativeLayout.setLayoutParams(pAlarm);

				RelativeLayout.LayoutParams AlarmBT = (RelativeLayout.LayoutParams)mAlarm_Button.getLayoutParams();;
				AlarmBT.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 75));
				mAlarm_Button.setLayoutParams(AlarmBT);

				int windowW = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
				RelativeLayout.LayoutParams pGotocam = (RelativeLayout.LayoutParams)mGotoCamera_RelativeLayout.getLayoutParams();;				
				// Puts the panels 145 units above the bottom of the 4:3 video. For a
				// 1080-pixel-wide screen, if Tools.getPixel returns 435 for 145, the top margin is
				// 810 - 435 = 375.
				pGotocam.setMargins(0, windowW*3/4-Tools.getPixel(this, 145), Tools.getPixel(this, 10), 0);
				RelativeLayout.LayoutParams pCameraInfo = (RelativeLayout.LayoutParams)mCameraInfo_RelativeLayout.getLayoutParams();;				
				pCameraInfo.setMargins(0, windowW*3/4-Tools.getPixel(this, 145), Tools.getPixel(this, 10), 0);
				RelativeLayout.LayoutParams pProfileList = (RelativeLayout.LayoutParams)mProfileList_RelativeLayout.getLayoutParams();;				
				pProfileList.setMargins(0, windowW*3/4-Tools.getPixel(this, 145), Tools.getPixel(this, 10), 0);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mInfo_RelativeLayout.getLayoutParams();;				
				lp.setMargins(0, windowW*3/4+Tools.getPixel(this, 45), Tools.getPixel(this, 5), 0);

				// In portrait the digital zoom indicator is placed when zoom has never been set
				// up, or when digital zoom is on or forced.
				if (!setDigitalZoomFirst || (DigitalZoomState || mbUseDigitalZoom))
				{
					mPlayerView.setDigitalZoomLocation(0,true,Tools.getPixel(this, 6),Tools.getPixel(this, 6));
				}
				mPlayerView.setFpsLocation(0, 0);
				
				if(isOnboardviewMode)
				{
					int margin = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams panTilt = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
					panTilt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					panTilt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					panTilt.setMargins(margin, margin, margin, margin);
					mPanTilt_RelativeLayout.setLayoutParams(panTilt);
				}
				break;
				
			// Landscape moves the digital zoom indicator and fps text down while controls are
			// shown, so the header does not hide them.
			case Configuration.ORIENTATION_LANDSCAPE:
				Log.i(TAG, "<<<<< SCREEN_ORIENTATION_LANDSCAPE >>>>>");
				mPreset_RelativeLayout.setVisibility(View.INVISIBLE);

				RelativeLayout.LayoutParams lPreset = (RelativeLayout.LayoutParams)mPresetList_RelativeLayout.getLayoutParams();;
				lPreset.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 10));
				mPresetList_RelativeLayout.setLayoutParams(lPreset);

				RelativeLayout.LayoutParams lPresetBT = (RelativeLayout.LayoutParams)mPreset_Button.getLayoutParams();;
				lPresetBT.setMargins(0, 0, Tools.getPixel(this, 100), Tools.getPixel(this, 5));
				mPreset_Button.setLayoutParams(lPresetBT);

				RelativeLayout.LayoutParams lAlarm = (RelativeLayout.LayoutParams)mAlarmList_RelativeLayout.getLayoutParams();;
				lAlarm.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 10));
				mAlarmList_RelativeLayout.setLayoutParams(lAlarm);

				RelativeLayout.LayoutParams lAlarmBT = (RelativeLayout.LayoutParams)mAlarm_Button.getLayoutParams();;
				lAlarmBT.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 5));
				mAlarm_Button.setLayoutParams(lAlarmBT);

				RelativeLayout.LayoutParams lGotocam = (RelativeLayout.LayoutParams)mGotoCamera_RelativeLayout.getLayoutParams();;				
				lGotocam.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
				RelativeLayout.LayoutParams lCameraInfo = (RelativeLayout.LayoutParams)mCameraInfo_RelativeLayout.getLayoutParams();;				
				lCameraInfo.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
				RelativeLayout.LayoutParams lProfileList = (RelativeLayout.LayoutParams)mProfileList_RelativeLayout.getLayoutParams();;				
				lProfileList.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
				RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)mInfo_RelativeLayout.getLayoutParams();;				
				llp.setMargins(0, Tools.getPixel(this, 5), Tools.getPixel(this, 5), 0);
				
				if (DigitalZoomState || mbUseDigitalZoom)
				{
					if(mbShowControl){
						mPlayerView.setDigitalZoomLocation(0,true,Tools.getPixel(this, 6),Tools.getPixel(this, 53));
					}
					else{
						mPlayerView.setDigitalZoomLocation(0,true,Tools.getPixel(this, 6),Tools.getPixel(this, 6));
					}					
				}				
				
				if(mbShowControl){					
					mPlayerView.setFpsLocation(0, Tools.getPixel(this, 45));
				}
				else{
					mPlayerView.setFpsLocation(0, 0);
				}
				
				if(isOnboardviewMode)
				{
					// Quadrant 3 is the bottom-left one, so the pad moves to the bottom-right
					// there and does not cover the selected view.
					if(focusDrawIndex == 3)
					{
						int margin = Tools.getPixel(this, 15);
						RelativeLayout.LayoutParams panTilt = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, 
							RelativeLayout.LayoutParams.WRAP_CONTENT);
						panTilt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						panTilt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						panTilt.setMargins(margin, margin, margin, margin);
						mPanTilt_RelativeLayout.setLayoutParams(panTilt);
					}
					else
					{
						int margin = Tools.getPixel(this, 15);
						RelativeLayout.LayoutParams panTilt = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, 
							RelativeLayout.LayoutParams.WRAP_CONTENT);
						panTilt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						panTilt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						panTilt.setMargins(margin, margin, margin, margin);
						mPanTilt_RelativeLayout.setLayoutParams(panTilt);
					}
				}
				break;
		}
	}		
	
	/**
	 * Each resume restarts playback, clears the exit flags and registers for connectivity changes.
	 * The receiver is unregistered and nulled in shutdownProgress, so a new one is made here after
	 * each shutdown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mPlayerView.startPlay();
		mbExit = false;
		mbBackgroundPress = false;

		if(mNetworkReceiver == null)
		{
			mNetworkReceiver = new NetworkReceiver();
			mNetworkReceiver.setNetworkReceiver(mHandler, TheApp.NETWORKRECEIVER_MSG);
		}
		if (mFilter == null) {
			mFilter = new IntentFilter();
			mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		}
		registerReceiver(mNetworkReceiver, mFilter);
		
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
		
		// Version "0" or empty means the device has not been probed yet. Device info is requested
		// to find the CGI version, and that result starts the request chain. SPE models cannot
		// answer it and go to capability below.
		if (!mDevData.mStrModelName.contains("SPE") && (mDevData.mCGIVersion.equals ("0") || mDevData.mCGIVersion == null || mDevData.mCGIVersion.equals("")))
		{
			mDeviceinfoHandle = mController.requestDeviceInfo();
			
		}
		
		
		else if (mDevData.mCGIVersion.equals ("2.0") || mDevData.mCGIVersion.equals("2.1"))
		{
			if (mDevData.mStrModelName.contains("SNF"))
			{
				isIntegratedCGI=true;
				mVideoProfileListModeHandle = mController.requestProfileInfo(mDevData.miProfile);
			}
			else
			{
				isIntegratedCGI=true;
				mAttributeHandle = mController.requestAttributeInfo();
			}
		} 
		else 
		{
			isIntegratedCGI=false;
			mCapabilityHandle = mController.requestCapabilityInfo();
		}		
	}
	
	/**
	 * Applies the margins for the new orientation before the framework handles the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		changeOrientation(newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}	

	/**
	 * Button or gesture press. SPE models queue commands through addPtz, and flip swaps left with
	 * right and up with down. Other models send move-and-stop commands, at most one every 1.2 s.
	 * When digital zoom is on or forced, zoom presses step dZoomControl instead.
	 */
	@Override
	public void onDown(int viewId) 
	{
		if(!DigitalZoomState && !mbUseDigitalZoom)
		{
			if(mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE"))
			{
				switch (viewId) 
				{ 
					case R.id.PanLeft_Button:
						if (mbFlip)
						{
							addPtz(1);
						}
						else
						{
							addPtz(0);					
						}
						break;
					case R.id.PanRight_Button:
						if (mbFlip)
						{
							addPtz(0);
						}
						else
						{
							addPtz(1);					
						}
						break;
					case R.id.TiltUp_Button:
						if (mbFlip)
						{
							addPtz(3);
						}
						else
						{
							addPtz(2);					
						}
						break;
					case R.id.TiltDown_Button:
						if (mbFlip)
						{
							addPtz(2);
						}
						else
						{
							addPtz(3);					
						}
						break;
					case R.id.DigitalZoom_button:
						// The first time digital zoom is switched on, the control is attached to
						// the player view; later toggles only show or hide it.
						if( DigitalZoomState){
							DigitalZoomState = false;
							mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
							mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
							mPlayerView.setDigitalZoomVisible(0, false);							
						}else{
							DigitalZoomState = true;
							mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
							mPanTilt_RelativeLayout.setVisibility(View.GONE);						
							if( !setDigitalZoomFirst ){
								mPlayerView.setDigitalZoomControl(0, dZoomControl);
								setDigitalZoomFirst = true;
							}else{
								mPlayerView.setDigitalZoomVisible(0, true);
							}
							
						}
						break;
					case R.id.ZoomIn_Button:
						addPtz(10);
						break;
					case R.id.ZoomOut_Button:
						addPtz(11);
						break;
					case R.id.FocusNear_Button:
						addPtz(20);
						break;
					case R.id.FocusFar_Button:
						addPtz(21);
						break;
				}
			}
			else
			{
				// RS-485 zoom skips the command rate limit
				if(mCapabilityInfo != null && mCapabilityInfo.isRS485())
				{
					if(viewId == R.id.ZoomIn_Button || viewId == R.id.ZoomOut_Button)
					{
						
					}
					else
					{
						// A press within 1.2 s of the last command is dropped; e.g. 0.8 s after a
						// pan the next pan is ignored.
						if(ptzTimeDelta.getTimeDelta() < 1.2f)
						{
							return;
						}
					
					}
				
				}
				else if(ptzTimeDelta.getTimeDelta() < 1.2f)
				{
					return;
				}
				switch (viewId) 
				{ 
					case R.id.PanLeft_Button: 
						startMoveLeft();
						ptzTimeDelta.reset();
						break;
					case R.id.PanRight_Button: 
						startMoveRight();
						ptzTimeDelta.reset();
						break;
					case R.id.TiltDown_Button: 
						startMoveDown();
						ptzTimeDelta.reset();
						break;
					case R.id.TiltUp_Button: 
						startMoveUp();
						ptzTimeDelta.reset();
						break;
					case R.id.ZoomIn_Button:
						
						// RS-485 zoom goes through the queue and does not reset the rate-limit
						// clock here; checkPtz resets it when it sends.
						if(mCapabilityInfo != null && mCapabilityInfo.isRS485())
							addPtz(10);
						else
						{
							startZoomIn();
							ptzTimeDelta.reset();
						}
						break;
					case R.id.ZoomOut_Button: 
						if(mCapabilityInfo != null && mCapabilityInfo.isRS485())
							addPtz(11);
						else
						{
							startZoomOut();
							ptzTimeDelta.reset();
						}
						break;
					case R.id.DigitalZoom_button:
						if( DigitalZoomState){
							DigitalZoomState = false;
							mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
							mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
							mPlayerView.setDigitalZoomVisible(0, false);							
						}else{
							DigitalZoomState = true;
							mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
							mPanTilt_RelativeLayout.setVisibility(View.GONE);						
							if( !setDigitalZoomFirst ){
								mPlayerView.setDigitalZoomControl(0, dZoomControl);
								setDigitalZoomFirst = true;
							}else{
								mPlayerView.setDigitalZoomVisible(0, true);
							}
							
						}
						break;
				}
			}
		}
		else
		{
			switch (viewId) 
			{ 
				case R.id.ZoomIn_Button:
					dZoomControl.zoomIn();
					break;
				case R.id.ZoomOut_Button: 
					dZoomControl.zoomOut();
					break;
				case R.id.DigitalZoom_button:
					if( DigitalZoomState){
						DigitalZoomState = false;
						mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
						mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
						mPlayerView.setDigitalZoomVisible(0, false);							
					}else{
						DigitalZoomState = true;
						mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
						mPanTilt_RelativeLayout.setVisibility(View.GONE);						
						if( !setDigitalZoomFirst ){
							mPlayerView.setDigitalZoomControl(0, dZoomControl);
							setDigitalZoomFirst = true;
						}else{
							mPlayerView.setDigitalZoomVisible(0, true);
						}						
					}					
					break;
			}
		}
	}	

	/**
	 * Release. SPE models queue the stop code that matches the button, and RS-485 zoom queues
	 * ZOOM_STOP. Other commands are move-and-stop calls that need no stop, so releasing only
	 * cancels the repeat timer.
	 */
	@Override
	public void onUp(int viewId) 
	{
		if(!DigitalZoomState && !mbUseDigitalZoom)
		{
			if(mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE"))
			{
				switch (viewId) 
				{
					case R.id.PanLeft_Button:
					case R.id.PanRight_Button:
					case R.id.TiltUp_Button:
					case R.id.TiltDown_Button:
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
			else
			{
				switch (viewId) 
				{
					case R.id.PanLeft_Button:
					case R.id.PanRight_Button:
					case R.id.TiltUp_Button:
					case R.id.TiltDown_Button:
						if (mLongPressTimer != null) 
						{							
							mLongPressTimer.cancel();
							mLongPressTimer = null;
						}
						break;
					case R.id.ZoomIn_Button:
					case R.id.ZoomOut_Button:
						if(mCapabilityInfo != null && mCapabilityInfo.isRS485())
						{
							addPtz(ZOOM_STOP);
						}
						else
						{
							if (mLongPressTimer != null) 
							{							
								mLongPressTimer.cancel();
								mLongPressTimer = null;
							}
						}
						break;	
				}
			}
		}
		else
		{
			if (mLongPressTimer != null) 
			{							
				mLongPressTimer.cancel();
				mLongPressTimer = null;
			}
		}
	}	

	/**
	 * -1000 is the id under which touches on the video reach the gesture detector. A tap there
	 * toggles the controls, except in quad mode where single taps select quadrants.
	 */
	@Override
	public void onTap(int viewId) {
		if(!isOnboardviewMode)
		{
			if (viewId == -1000) 
			{		
				mbShowControl = !mbShowControl;
				showControls(mbShowControl);
			}
		}
	}

	/**
	 * Holding a button starts a repeating timer, but only while controls are visible. SPE models
	 * and RS-485 zoom start nothing here, since their press already sent a continuous command that
	 * the release stops.
	 */
	@Override
	public void onLongPress(int viewId) 
	{
		if (!mbShowControl) return;
		
		if(!DigitalZoomState && !mbUseDigitalZoom)
		{
			if(mDevData.mStrModelName == null || !mDevData.mStrModelName.contains("SPE"))
			{
				switch (viewId) 
				{
					case R.id.PanLeft_Button:
						startMoveLeftTimer();
						break;
					case R.id.PanRight_Button:
						startMoveRightTimer();
						break;
					case R.id.TiltUp_Button:
						startMoveUpTimer();
						break;
					case R.id.TiltDown_Button:
						startMoveDownTimer();
						break;
					case R.id.ZoomIn_Button:
						if(mCapabilityInfo != null && mCapabilityInfo.isRS485())
						{
						}
						else
						{		
							startZoomInTimer();
						}
						break;
					case R.id.ZoomOut_Button:
						if(mCapabilityInfo != null && mCapabilityInfo.isRS485())
						{
						}
						else
						{
							startZoomOutTimer();
						}
						break;
				}
			}
		}
		else
		{
			switch (viewId) 
			{
				case R.id.ZoomIn_Button:
					startDigitalZoomInTimer();
					break;
				case R.id.ZoomOut_Button:
					startDigitalZoomOutTimer();
					break;		
			}
		}
	}
	
	@Override
	public void onDoubleTab(int viewId) {
	}
	
	/**
	 * Steps the digital zoom at once and then every 500 ms until onUp cancels the timer; the steps
	 * run on the timer's own thread.
	 */
	private void startDigitalZoomInTimer() {
		TimerTask myTimer = new TimerTask() {
			@Override
			public void run() {
				dZoomControl.zoomIn();
			}
		};

		if (mLongPressTimer != null) {
			mLongPressTimer.cancel();
		}
		
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(myTimer, 0, 500);
	}

	private void startDigitalZoomOutTimer() {
		TimerTask myTimer = new TimerTask() {
			@Override
			public void run() {
				dZoomControl.zoomOut();				
			}
		};

		if (mLongPressTimer != null) {
					mLongPressTimer.cancel();
				}
				
				mLongPressTimer = new Timer();
				mLongPressTimer.schedule(myTimer, 0, 500);
			}

	/**
	 * Flip swaps the sent direction, so pressing left on mirrored video moves the camera right.
	 * The other three move methods follow the same rule.
	 */
	private void startMoveLeft()
	{
		if(mbFlip)
		{
			if (!isOnboardviewMode) {
				mController.moveRightAndStop();
			} else {
				mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_RIGHT, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1]);
			}
		}
		else
		{
			if (!isOnboardviewMode) {
				mController.moveLeftAndStop();
			} else {
				mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_LEFT, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1]);
			}
		}
	}		
	private void startMoveRight()
	{
		if(mbFlip)
		{
			if (!isOnboardviewMode) {
				mController.moveLeftAndStop();
			} else {
				mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_LEFT, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1]);
			}
		}
		else
		{
			if (!isOnboardviewMode) {
				mController.moveRightAndStop();
			} else {
				mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_RIGHT, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1]);
			}
		}
	}	

	private void startMoveUp() 
	{
		if(mbFlip)
		{
			if (!isOnboardviewMode) {
				mController.moveDownAndStop();
			} else {
				mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_DOWN, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1]);
			}
		}
		else
		{
			if (!isOnboardviewMode) {
				mController.moveUpAndStop();
			} else {
				mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_UP, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1]);
			}
		}
	}

	private void startMoveDown() 
	{
		if(mbFlip)
		{
			if (!isOnboardviewMode) {
				mController.moveUpAndStop();
			} else {
				mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_UP, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1]);
			}
		}
		else
		{
			if (!isOnboardviewMode) {
				mController.moveDownAndStop();
			} else {
				mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_DOWN, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1]);
			}
		}
	}
	
	/**
	 * The integrated CGI path sends a relative zoom-and-stop. The legacy path sends an absolute
	 * level, one step higher, capped at getMaxZoom for the model.
	 */
	private void startZoomIn() 
	{
		if(isIntegratedCGI)
		{
			if (!isOnboardviewMode) {
				mController.zoomInAndStop();
			} else {
				mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_ZOOMIN, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1]);
			}
		}
		else
		{  
			if(miCurrentZoom < getMaxZoom(mDevData.mStrModelName))
			{
				miCurrentZoom += 1;
			}
			mController.zoom(miCurrentZoom);
		}
	}
	
	/**
	 * The legacy path decreases the level by one but never below 1.
	 */
	private void startZoomOut() 
	{
		if(isIntegratedCGI)
		{
			if (!isOnboardviewMode) { 
				mController.zoomOutAndStop();
			} else {
				mController.moveQuadViewPTZAndStop(QUADVIEW_PTZ_ZOOMOUT, focusSelectIndex[focusModeByFlip][focusDrawIndex - 1]);
			}
		}
		else
		{  
			if(miCurrentZoom > 1)
			{
				miCurrentZoom -= 1;
			}
			mController.zoom(miCurrentZoom);
		}
	}
	
	/**
	 * Repeats the zoom step at once and then every second while the button is held.
	 */
	private void startZoomInTimer() 
	{
		TimerTask myTimer = new TimerTask() {
			@Override
			public void run() {
				startZoomIn();
			}
		};

		if (mLongPressTimer != null) 
		{
			mLongPressTimer.cancel();
		}
		
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(myTimer, 0, 1000);
	}
	
	private void startZoomOutTimer() 
	{
		TimerTask myTimer = new TimerTask() {
			@Override
			public void run() {
				startZoomOut();
			}
		};

		if (mLongPressTimer != null) {
			mLongPressTimer.cancel();
		}
		
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(myTimer, 0, 1000);
	}

	/**
	 * The first repeat comes 1.3 s after the long press and then every 1.3 s, above the 1.2 s
	 * limit that onDown applies to single presses.
	 */
	private void startMoveLeftTimer() 
	{
		TimerTask myTimer = new TimerTask() {
			@Override
			public void run() {	
				startMoveLeft();
			}
		};

		if (mLongPressTimer != null) 
		{
			mLongPressTimer.cancel();
		}
		
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(myTimer, 1300, 1300);
	}
	
	private void startMoveRightTimer() 
	{
		TimerTask myTimer = new TimerTask() 
		{
			@Override
			public void run() {				
				startMoveRight();
			}
		};

		if (mLongPressTimer != null) {
			mLongPressTimer.cancel();
		}
		
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(myTimer, 1300,1300);
	}
	
	private void startMoveUpTimer() 
	{
		TimerTask myTimer = new TimerTask() {
			@Override
			public void run() 
			{				
				startMoveUp();
			}
		};

		if (mLongPressTimer != null) 
		{
			mLongPressTimer.cancel();
		}
		
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(myTimer, 1300, 1300);
	}
	
	private void startMoveDownTimer() 
	{
		TimerTask myTimer = new TimerTask() 
		{			
			@Override
			public void run() 
			{				
				startMoveDown();
			}
		};
		
		if (mLongPressTimer != null) 
		{
			mLongPressTimer.cancel();
		}
		
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(myTimer, 1300, 1300);
	}
	
	/**
	 * Reads the two characters at positions 5 and 6 of the model name as the maximum zoom, e.g.
	 * "12" gives 12. A shorter or non-numeric name leaves the default of 512.
	 */
	private int getMaxZoom(String mModelName)
	{
		int miMaxZoom = 512;
		try
		{
			miMaxZoom = Integer.parseInt(mModelName.substring(5, 7));
		}
		catch (Exception e)
		{
			Log.e(TAG, "[LiveSinglePlayerActivity] getMaxZoom Parsing Error " + e);
		}
		return miMaxZoom;
	}

	/**
	 * Touches on the video go to the multi-touch control and then to the gesture detector as id
	 * -1000, and are consumed. For buttons the method returns false, so the button still tracks
	 * its pressed state, and ACTION_UP calls onUp. statusClean clears the detector state after
	 * each gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if (mGestureDetector == null) {
			mMyGestureDetector = new MyGestureDetector(this);
			mGestureDetector = new GestureDetector(this, mMyGestureDetector);
		}	

		mMyGestureDetector.setViewId(v.getId());
		

		if (v.equals(mPlayerView)) 
		{
			OnTouchGestureControl(v, event);			
			mMyGestureDetector.setViewId(-1000);
			mGestureDetector.onTouchEvent(event);			
			if (event.getAction() == MotionEvent.ACTION_UP) 
			{
				mMyGestureDetector.statusClean();
			}			
			return true;
		} 
		else 
		{				
			mGestureDetector.onTouchEvent(event);
			
			if (event.getAction() == MotionEvent.ACTION_UP) 
			{					
				onUp(v.getId());
				mMyGestureDetector.statusClean();
			}
			
			return false;
		}
	}
	/**
	 * Ignored while any panel is open. Touches feed the digital zoom when it is active. On
	 * release, MultiTouchControl classifies the gesture, and a pinch or swipe is replayed as a
	 * press and release of the matching button, so it goes through the same rate limit and flip
	 * rules.
	 */
	private boolean OnTouchGestureControl(View v, MotionEvent event) {
		final boolean bCameraInfo = mCameraInfo_RelativeLayout.isShown();		
		final boolean bAlarm = mAlarmList_RelativeLayout.isShown();		
		final boolean bProfile = mProfileList_RelativeLayout.isShown();
		final boolean bPreset = mPresetList_RelativeLayout.isShown();
		
		
		if (!bCameraInfo && !bAlarm && !bProfile && !bPreset)
		{
			if ((DigitalZoomState || mbUseDigitalZoom) && mPlayerView.isPlay(0))
			{
				dZoomControl.setEvent(event);
			}
			
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					mMultiTouchControl.down((int)event.getX(0), (int)event.getY(0));
					break;				

				case MotionEvent.ACTION_POINTER_UP:
					mMultiTouchControl.multiUp((int)event.getX(0), (int)event.getY(0), (int)event.getX(1), (int)event.getY(1));
					break;
					
				case MotionEvent.ACTION_POINTER_DOWN:
					mMultiTouchControl.multiDown((int)event.getX(0), (int)event.getY(0), (int)event.getX(1), (int)event.getY(1));
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() > 1)
					{
						mMultiTouchControl.multiMove((int)event.getX(0), (int)event.getY(0), (int)event.getX(1), (int)event.getY(1));					
						Log.d(TAG, "Event Move pointer count 2: ");
					}
					else
					{
						mMultiTouchControl.move((int)event.getX(0), (int)event.getY(0));
						Log.d(TAG, "Event Move pointer count 1: ");
					}
					break;
					
				case MotionEvent.ACTION_UP:
					mMultiTouchControl.up((int)event.getX(0), (int)event.getY(0));
					// showPtzControls runs before the switch to refresh mbPtzEnable and
					// mbZoomEnable for the current playback state; showControls then restores the
					// visible layout.
					showPtzControls(false);
					showControls(mbShowControl);
					
					// gesture recognised by the multi touch control
					switch (mMultiTouchControl.getAction())
					{
						case MultiTouchControl.ACT_ZOOM_IN:
							// Pinch zoom moves the camera only when real zoom is usable; in
							// digital zoom, pinch is already handled by dZoomControl.setEvent.
							if (mbZoomEnable && !mbUseDigitalZoom && !DigitalZoomState)
							{								
								onDown(R.id.ZoomIn_Button);
								onUp(R.id.ZoomIn_Button);				
							}
							break;								
						case MultiTouchControl.ACT_ZOOM_OUT:
							if (mbZoomEnable && !mbUseDigitalZoom && !DigitalZoomState)
							{								
								onDown(R.id.ZoomOut_Button);
								onUp(R.id.ZoomOut_Button);				
							}
							break;								
						case MultiTouchControl.ACT_LEFT:
							if (mbPtzEnable)
							{
								onDown(R.id.PanLeft_Button);
								onUp(R.id.PanLeft_Button);				
							}
							break;								
						case MultiTouchControl.ACT_RIGHT:
							if (mbPtzEnable)
							{
								onDown(R.id.PanRight_Button);
								onUp(R.id.PanRight_Button);				
							}
							break;
						case MultiTouchControl.ACT_UP:
							if (mbPtzEnable)
							{
								onDown(R.id.TiltUp_Button);
								onUp(R.id.TiltUp_Button);				
							}
							break;								
						case MultiTouchControl.ACT_DOWN:
							if (mbPtzEnable)
							{
								onDown(R.id.TiltDown_Button);
								onUp(R.id.TiltDown_Button);				
							}
							break;
					}		
					break;					
			}			
			return true;
		}
		return false;
	}

	/**
	 * Dispatches clicks. Most panel buttons toggle their panel and then call showPtzControls, so
	 * the other buttons are disabled while a panel is open.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.Favorite_Button:
	{
		// A channel that is already a favorite gets the thumbnail-update dialog; otherwise the add
		// dialog opens if the limit allows it.
		ArrayList<FavoriteData> items = mPlayerView.getFavoriteChannel();
		int count = getFavoriteCount();		
		if (!items.isEmpty()) 
		{
			showDialog(FAVORITE_UPDATE_ALERT_ID);
		} 
		else 
		{
			if (count < MAX_FAVORITE_COUNT) 
			{
				showDialog(FAVORITE_ALERT_ID);
			} 
			else 
			{							
				showDialog(FAVORITE_MAX_ALERT_ID);				
			}
		}
	}break;
		case R.id.Preset_Button:
			showPresetInfo(true);
			showPtzControls(true);
			break;
			
		case R.id.Preset_RelativeLayout:
			showPresetInfo(false);
			showPtzControls(true);
			break;
			
		case R.id.CameraInfo_Button:
			showCameraInfo(true);
			showPtzControls(true);
			break;
			
		case R.id.Alarm_Button:			
		showAlarmInfo(true);
		showPtzControls(true);
		break;
		
		
		case R.id.CameraInfo_RelativeLayout:
			showCameraInfo(false);
			showPtzControls(true);
			break;

		case R.id.ProfileList_Button:
		{
		showProfileList(true);
		showPtzControls(true);
		break;
		}
		
		case R.id.Alarm_RelativeLayout:
			showPresetInfo(false);
			showPtzControls(true);
			break;
			
		case R.id.ProfileList_RelativeLayout:
			showProfileList(false);
			showPtzControls(true);
			break;	
			
		case R.id.Capture_Button:
			onCapture();
			break;
			case R.id.Flip_Button:
			mbFlip = !mbFlip;
			if(isOnboardviewMode)
			{
				if(mbFlip)
				{
					focusModeByFlip = 1;
				}
				else
				{
					focusModeByFlip = 0;
				}
				// The new index is always taken from the reversed row, so each flip mirrors the
				// selected quadrant (1↔4, 2↔3). An index of 0 (no quadrant) is left as it is.
				if (focusDrawIndex != 0)
				{
					focusDrawIndex = focusSelectIndex[1][focusDrawIndex - 1];
				}
			
				Configuration config = this.getResources().getConfiguration();
				if(focusDrawIndex == 3 && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					int margin = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams panTilt = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
					panTilt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					panTilt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					panTilt.setMargins(margin, margin, margin, margin);
					mPanTilt_RelativeLayout.setLayoutParams(panTilt);
				}
				else
				{
					int margin = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams panTilt = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
					panTilt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					panTilt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					panTilt.setMargins(margin, margin, margin, margin);
					mPanTilt_RelativeLayout.setLayoutParams(panTilt);
				}
				showControls(mbShowControl);
			}
			
				// Mirrors the video and tells the digital zoom control, so zoom pans follow the
				// mirrored image.
				mPlayerView.onFlip(mbFlip);
				dZoomControl.setFlip(mbFlip);
				break;
		}
	}
	
	/**
	 * Splits the onboard view rectangle into halves to find the tapped quadrant. For example, with
	 * [0, 0, 800, 600] a tap at (500, 100) is right of 400 and above 300, so quadrant 2. A tap
	 * outside the rectangle gives 0 and clears the selection.
	 */
	private void setQuadViewChanged(MotionEvent event)
	{
		if (isOnboardviewMode)
		{
			
			viewRect = mPlayerView.getOnboardviewRect(0);
			int preFocusSelectIndex = 0;
			int eventX = (int)event.getX(); 
			int eventY = (int)event.getY();
		
			if(eventX >= viewRect[0] && eventX < 
				viewRect[0] + ((viewRect[2] - viewRect[0]) / 2))
			{
				if(eventY >= viewRect[1] && eventY < viewRect[1] + 
					((viewRect[3] - viewRect[1]) / 2))
				{
					preFocusSelectIndex = 1;
				}
				else if(eventY < viewRect[3] && eventY >= viewRect[1] + ((viewRect[3] - viewRect[1]) / 2))
				{
					preFocusSelectIndex = 3;
				}
			}
			else if(eventX < viewRect[2] && 
				eventX >= viewRect[0] + ((viewRect[2] - viewRect[0]) / 2))
			{
				if(eventY >= viewRect[1] && eventY < viewRect[1] + 
					((viewRect[3] - viewRect[1]) / 2))
				{
					preFocusSelectIndex = 2;
				}
				else if(eventY < viewRect[3] && eventY >= viewRect[1] + ((viewRect[3] - viewRect[1]) / 2))
				{
					preFocusSelectIndex = 4;
				}
			}
			
			// tapping the focused quadrant again clears the focus
			if(preFocusSelectIndex != 0 && focusDrawIndex != preFocusSelectIndex)
			{
				focusDrawIndex = preFocusSelectIndex;
				// Picking a quadrant also shows the controls, so its PTZ pad is ready to use.
				mbShowControl = true;
				
				Configuration config = this.getResources().getConfiguration();
				if(focusDrawIndex == 3 && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					int margin = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams panTilt = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
					panTilt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					panTilt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					panTilt.setMargins(margin, margin, margin, margin);
					mPanTilt_RelativeLayout.setLayoutParams(panTilt);
				}
				else
				{
					int margin = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams panTilt = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
					panTilt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					panTilt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					panTilt.setMargins(margin, margin, margin, margin);
					mPanTilt_RelativeLayout.setLayoutParams(panTilt);
				}
				showControls(mbShowControl);	
			}
			else
			{
				focusDrawIndex = 0;
				mbShowControl = false;					
				showControls(mbShowControl);
			}
		}
	}
	
	
	/**
	 * Counts favorite rows in the database; a null cursor counts as 0, and the cursor is closed
	 * after counting.
	 */
	private int getFavoriteCount() {
		Cursor cursor = DbManager.SelectFavoriteList();
		if (cursor == null)
			return 0;

		int count = cursor.getCount();
		cursor.close();

		return count;
	}
	
	
	/**
	 * Opens the panel only when bShow is true and it is gone; otherwise it closes, so the same
	 * button both opens and closes it.
	 */
	private void showCameraInfo(boolean bShow) 
	{
		if (bShow && mCameraInfo_RelativeLayout.getVisibility() == View.GONE) 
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
		if (bShow && mPresetList_RelativeLayout.getVisibility() == View.GONE) 
		{
			mPresetList_RelativeLayout.setVisibility(View.VISIBLE);
		} 
		else 
		{				
			mPresetList_RelativeLayout.setVisibility(View.GONE);				
		}
	}		

	/**
	 * Each opening requests fresh alarm output status, which the result applies to the existing
	 * adapter.
	 */
	private void showAlarmInfo(boolean bShow) 
	{
		if (bShow && mAlarmList_RelativeLayout.getVisibility() == View.GONE) 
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
	 * Opening requests the full profile list (index -1) and empties the adapter, so old rows are
	 * not shown until the new list arrives.
	 */
	private void showProfileList(boolean bShow) 
	{
		if (bShow && mProfileList_RelativeLayout.getVisibility() == View.GONE) 
		{
			mCompleteProfileListHandle = mController.requestProfileInfo(-1);
			mCameraInfo_RelativeLayout.setVisibility(View.GONE);
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
			mProfileList_RelativeLayout.setVisibility(View.VISIBLE);
			
			if (mProfileListAdapter!=null)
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
	 * Shows the spinner and captures on a worker thread; the player view reports through
	 * CAPTURE_MSG, whose handler removes the spinner.
	 */
	private void onCapture() 
	{		
		showDialog(CAPTURE_ALERT_ID);	
		new Thread(
			new Runnable() {					
				@Override
				public void run() {
					mPlayerView.onCapture();
				}
			}).start();	
	}
	
	/**
	 * The favorite dialogs are removed from the managed set here, so each later showDialog goes
	 * through onCreateDialog and takes a new thumbnail and favorite list.
	 */
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	switch(id) {
    	
    	case FAVORITE_ALERT_ID:
    		removeDialog(id);
    		break;
    		
    	
    	case FAVORITE_UPDATE_ALERT_ID:
    		removeDialog(id);
    		break;
    	
    	}
        super.onPrepareDialog(id, dialog);
    }
	
	/**
	 * Builds each dialog by id. Capture and closing share one spinner. Dismissing the network,
	 * unsupported-media and no-session dialogs shuts the activity down.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
		}
		
		switch (id) 
		{
		case CAPTURE_ALERT_ID:	
			mProgressDialog.setMessage(getString(R.string.Processing));
			return mProgressDialog;
		
		case CLOSING_ALERT_ID:			
			mProgressDialog.setMessage(getText(R.string.Closing));
			return mProgressDialog;
		
		case NETWORK_DISSCONNECT_ALERT_ID:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(R.string.Network_Disconnected_try_again);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.OK,				
					new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							mbExit=true;
							backgroundShutdownProgress();							
						}
					});			

			return builder.create();	
		
		
		case NOT_SUPPORTED_MEDIA_ALERT_ID:
			
			AlertDialog.Builder NotSupportedmediabuilder = new AlertDialog.Builder(this);				
			NotSupportedmediabuilder.setMessage(R.string.Not_Supported_Media);
			NotSupportedmediabuilder.setPositiveButton(R.string.OK,				
					new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							backgroundShutdownProgress();							
						}
					});			
			NotSupportedmediabuilder.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				public void onCancel(DialogInterface dialog) 
				{
					backgroundShutdownProgress();							
				}				
			});
			
			return NotSupportedmediabuilder.create();			
		case NO_AVAILABLE_SESSION_ALERT_ID:

		AlertDialog.Builder nosession = new AlertDialog.Builder(this);				
		nosession.setMessage(R.string.No_available_session_found);
		nosession.setPositiveButton(R.string.OK,				
				new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						backgroundShutdownProgress();							
					}
				});			
		nosession.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			public void onCancel(DialogInterface dialog) 
			{
				backgroundShutdownProgress();							
			}				
		});
		
		return nosession.create();
		
			
		case FAVORITE_ALERT_ID:
		    // While an add dialog is still on screen, no second one is built.
		    if (mFavoriteAddDialog != null && mFavoriteAddDialog.isShowing()) {
                return super.onCreateDialog(id);
            }

            DisplayMetrics metrics = new DisplayMetrics();         
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            int winW = metrics.widthPixels;
            // The thumbnail has the screen width and a 4:3 height, e.g. 1080 wide gives 1080 ×
            // 810.
            int winH = metrics.widthPixels * 3 / 4;
            
            final Bitmap thumbnailBitmap = mPlayerView.getLastBitmap(winW, winH);
            final ArrayList<FavoriteData> favorites = mPlayerView.getFavoriteChannel();            
			AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
			final View layout = LayoutInflater.from(this).inflate(R.layout.favorite_add, null);
			final EditText comment = (EditText)layout.findViewById(R.id.Memo_EditText);	
			
			if (!favorites.isEmpty()) {
			    comment.setText(favorites.get(0).comment);
	            comment.setSelection(comment.getText().toString().length());
			}
					
			builder0.setView(layout);
			builder0.setTitle(R.string.Add_Favorite_List);
			builder0.setPositiveButton(R.string.OK,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
                            // An existing favorite's row id makes addFavorite update that row; -1
                            // makes it insert a new one.
                            final int row = !favorites.isEmpty() ? favorites
                                    .get(0).rowId : -1;						   
						    addFavorite(row, thumbnailBitmap, comment.getText().toString());
						}
					});
			
			builder0.setNegativeButton(R.string.Cancel, null);
			mFavoriteAddDialog = builder0.create();
            return mFavoriteAddDialog;
		case FAVORITE_MAX_ALERT_ID:		
			
			// Choice 0 deletes the last favorite and any other choice deletes all of them; the add
			// dialog then opens again.
			String[] items =getResources().getStringArray(R.array.Favorite_Delete);
			return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.No_Add_More_Favorite, MAX_FAVORITE_COUNT))
				.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						mFavoriteDeleteCheckedItem = whichButton;						
					}
				})
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if(mFavoriteDeleteCheckedItem==0){							
    						DbManager.DeleteFavoriteLastItem();
						} else {
							DbManager.DeleteFavoriteAllItem();
	    				}
						showDialog(FAVORITE_ALERT_ID);
					}
				})
				.setNegativeButton(R.string.Cancel, null)
				.create();

		case FAVORITE_UPDATE_ALERT_ID:
		    if (mFavoriteUpdateDialog != null && mFavoriteUpdateDialog.isShowing()) {
                return super.onCreateDialog(id);
            }

            DisplayMetrics updateMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(updateMetrics);
            
            int updateWinW = updateMetrics.widthPixels;
            int updateWinH = updateMetrics.widthPixels * 3 / 4;
            
            // The bitmap is taken when the dialog is built, and OK stores it as the new thumbnail
            // for the first favorite of this channel with the current profile and time.
            final Bitmap updateThumbnailBitmap = mPlayerView.getLastBitmap(updateWinW, updateWinH);
            final ArrayList<FavoriteData> updateFavorites = mPlayerView.getFavoriteChannel();
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setIcon(android.R.drawable.ic_dialog_alert);
			builder1.setMessage(R.string.Favorite_Image_Change);
			builder1.setPositiveButton(R.string.OK,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
                            final int row = !updateFavorites.isEmpty() ? updateFavorites
                                    .get(0).rowId : -1;
							ByteArrayOutputStream stream = new ByteArrayOutputStream();						
							updateThumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
							byte[] image = stream.toByteArray();
							int profile = mDevData.miProfile;
							long issueTime = System.currentTimeMillis();
							DbManager.UpdateFavoriteThumbnail(row, image, profile, issueTime);
						}
					});	
			
			builder1.setNegativeButton(R.string.Cancel, null);
			mFavoriteUpdateDialog = builder1.create();
            return mFavoriteUpdateDialog;
		}
			
		return super.onCreateDialog(id);
	}
		
	/**
	 * Stores the PNG-encoded thumbnail with name, profile, comment and time; address and user are
	 * always "0". Any exception is logged and the success toast is skipped.
	 */
	private void addFavorite(int row, Bitmap thumbnail, String comment) 
	{		
		try 
		{	
			String name = mDevData.mStrName;
			String address = "0";
			ByteArrayOutputStream stream = new ByteArrayOutputStream();						
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] image = stream.toByteArray();
			int profile = mDevData.miProfile;
			long issueTime = System.currentTimeMillis();		
			String user = "0";
			
			if (row == -1) {
				DbManager.InsertFavoriteItem(image, name, address, profile, comment, issueTime, user);
			} else {
				DbManager.UpdateFavoriteItem(row, image, name, address, profile, comment, issueTime);
			}
			
			mPlayerView.updateFavoriteChannel();
			
			Toast.makeText(LiveSinglePlayerActivity.this, R.string.Added_Favorite_List, Toast.LENGTH_SHORT).show();			
		} 
		catch (Exception e) 
		{
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}	
	
	/**
	 * A release that no child view consumed toggles the controls.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{	
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{						
			mbShowControl = !mbShowControl;
			showControls(mbShowControl);				
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Compares dotted versions after right-aligning each part in four characters, so plain string
	 * order follows numeric order. "2.10.0" against "2.3.1" compares "  10" with "   3" and gives
	 * ">". An empty version pads to "    " and gives "<".
	 */
	private String compare(String str1, String str2) {
		String ver_a = normalisedVersion(str1);
		String ver_b = normalisedVersion(str2);

		int n_val = ver_a.compareTo(ver_b);

		String status = "==";
		if (n_val < 0)
		  status = "<";
		else if (n_val > 0)
		  status = ">";

		Log.d(TAG, "[DeviceDataActivity] Version : '%s' %s '%s'%n " +str1 + status + str2);
		return status;
	}
	
	private String normalisedVersion(String version) {
		return normalisedVersion(version, ".", 4);
	}
	
	/**
	 * The separator is split literally, so "." is not treated as a regex wildcard.
	 */
	private String normalisedVersion(String version, String sep, int maxWidth) {
		String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
		StringBuilder sb = new StringBuilder();
		for (String s : split) {
		  sb.append(String.format(Locale.ENGLISH, "%"+maxWidth+'s', s));
		}
		return sb.toString();
	}

	/**
	 * Drives the request chain. Error codes are handled first; then the result type is matched
	 * against each stored handle, and each branch stores its result and issues the next request,
	 * until the player is opened or video is marked lost.
	 */
	@Override
	public void onHttpResult(int type, int nStatusCode, ResultData data) 
	{		
		if (mbExit) return;
		
		if (nStatusCode != 0) 
		{
			// Codes 1–3 are connection failures, checked before HTTP status codes; each shows its
			// message and marks video lost.
			if (nStatusCode == 1) 
			{
				Toast.makeText(LiveSinglePlayerActivity.this, getString(R.string.Connect_Fail_DDNS), Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;
			}
			if (nStatusCode == 2) 
			{
				Toast.makeText(LiveSinglePlayerActivity.this, getString(R.string.Not_Exist_DDNS), Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;
			}
			if (nStatusCode == 3) 
			{
				Toast.makeText(LiveSinglePlayerActivity.this, getString(R.string.Connect_Fail_Device), Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;
			}
			
			// no integrated CGI on the device: fall back to the legacy CGI
			if (nStatusCode == 404 && isIntegratedCGI)
			{
				// Attribute info failing drops to the legacy capability chain with model type 2,
				// or 3 for SPE.
				if(type == mAttributeHandle)
				{
					isIntegratedCGI=false;
					mbProfielAuth = false;
					showControls(mbShowControl);
					int modelType = (!mDevData.mStrModelName.contains("SPE")) ? 2 : 3;
					mController.setModelType(modelType);
					mCapabilityHandle = mController.requestCapabilityInfo();
					return;
				}
				// Device info failing stores version "1.0" in the database, so later resumes go
				// straight to the capability chain.
				if(type == mDeviceinfoHandle)
				{
					isIntegratedCGI=false;
					mCGIVersion ="1.0";
					mbProfielAuth = false;
					updateVersion("1.0");
					int modelType = (!mDevData.mStrModelName.contains("SPE")) ? 2 : 3;
					mHttpConfig.setModelType(modelType);
					mController.setModelType(modelType);
					mCapabilityHandle = mController.requestCapabilityInfo();
					return;
				} 
			}
			
			if (nStatusCode != -10000)
			{
				// 401 reports wrong ID or password and 490 reports too many login attempts; any
				// other error stops the chain with a generic failure.
				if (nStatusCode == 401) 
				{
					Toast.makeText(LiveSinglePlayerActivity.this, R.string.Device_Incorrect_ID_Password, Toast.LENGTH_SHORT).show();					
					mPlayerView.setLossVideo(true);
					return;
				}
				if (nStatusCode == 490) 
				{
					Toast.makeText(LiveSinglePlayerActivity.this, R.string.Login_Attempts_Exceeded, Toast.LENGTH_SHORT).show();					
					mPlayerView.setLossVideo(true);
					return;
				}
				Log.d(TAG, "=========Network Error ==== ");
				mPlayerView.setLossVideo(true);
				Toast.makeText(LiveSinglePlayerActivity.this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// -10000: handled requests return here, the rest are processed like a success
			if (type != mDeviceHandle && type != mProfileHandle) 
			{
				// For these requests a -10000 status moves to the fallback: user details to plain
				// user info, user info to the profile list, and the profile list to opening the
				// stream anyway.
				if (type == mUserDetailHandle) 
				{
					mUserHandle = mController.requestUserInfo();
					return;
				}
				else if (type == mUserHandle) 
				{
					mProfileListHandle = mController.requestProfileInfo();
					return;
				}
				else if (type == mProfileListHandle) 
				{
					mPlayerView.setConnectingTimeout(60);
					mPlayerView.prepare();
					mPlayerView.open();
					return;
				}
				else if (type != mCurrentPtzHandle && type == mAttributeHandle)
				{
					isIntegratedCGI=false;
					mbProfielAuth = false;
					showControls(mbShowControl);
					int modelType = (!mDevData.mStrModelName.contains("SPE")) ? 2 : 3;
					mController.setModelType(modelType);
					mCapabilityHandle = mController.requestCapabilityInfo();
					return;
				}
			}
		}
		
		// Legacy chain after capabilities: update the model name and PTZ permissions, then SPE
		// models check video loss, RS-485 cameras read the profile, zoom-capable cameras read the
		// current zoom, and all others read the profile.
		if (type == mCapabilityHandle) 
		{
			if (data != null) {
				mCapabilityInfo = (NWCameraInfo.CapabilityInfo)data.getParsingResult();
			}
			updateModelName();				
			setPtzAuth();				
			mbProfielAuth = false;
			mPreset_Button.setVisibility(View.GONE);				
			
			if(mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE"))
			{
				mbInitZoom = true;
				mLossCheckHandle = mController.requestLossCheckInfo();
			}
			else if ((mCapabilityInfo != null && mCapabilityInfo.isRS485()))
			{
				mbInitZoom = true;
				mProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
			}
			else if ((mCapabilityInfo != null && mbZoomAuth)) 
			{
				mCurrentPtzHandle = mController.requestCurrentPTZInfo(true);
			} 
			else 
			{
				mProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
			}
			
		}
		else if (type == mLossCheckHandle) 
		{
			EncoderInfo.LossCheckInfo lossCheckInfo = null;
			if (data != null) {
				lossCheckInfo = (EncoderInfo.LossCheckInfo)data.getParsingResult();
			}
			
			// An inactive loss check shows video loss and ends the chain; no data at all still
			// goes on to the profile.
			if (lossCheckInfo != null && !lossCheckInfo.isActive()) 
			{		
				mPlayerView.setLossVideo(true);
			} 
			else 
			{
				mProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
			}
		}
		else if (type == mAlarmControlhandle )
		{
			// Success flips the tapped row's status and redraws the list.
			if (nStatusCode == -10000 || nStatusCode == 0 ) 
			{
				if (mAlarm.equals("False"))
				{
					mAlarmAdapter.mAlarmStatusList[mItem]="True";
				}
				else
				{
					mAlarmAdapter.mAlarmStatusList[mItem]="False";
				}
				
				mAlarmAdapter.notifyDataSetInvalidated();
			}
		}
		else if (type == mCompleteProfileListHandle) 
		{
			NWCameraInfo.ProfileInfo profileInfo = null;
			if (data != null) {
				profileInfo = (NWCameraInfo.ProfileInfo)data.getParsingResult();
			}
			
			if (profileInfo != null) {
				mProfileList = profileInfo.getProfileList();
			}
			
			// The current profile is set as the selected one before the list is shown, so the
			// adapter marks it.
			mMultiProfileIndex = mDevData.miProfile;
			if (mProfileList != null)
			{
				if (mProfileListAdapter == null) 
				{						
					mProfileListAdapter = new ProfileListAdapter(LiveSinglePlayerActivity.this, R.layout.gotocamera_row, mProfileList);
					mProfileList_ListView.setAdapter(mProfileListAdapter);
				} 
				else 
				{						
					mProfileListAdapter.setCameraName(mProfileList);
					mProfileListAdapter.notifyDataSetChanged();
					
				}
				
			}				 
		}	
		else if (type == mProfileHandle) 
		{
			if (data != null) 
			{			
				// Legacy chain: only the first profile is used, and encoding codes 0 and 2 (MJPEG
				// and H.264 in setCameraInfo's table) are accepted.
				ProfileData[] mProfileDataList = ((NWCameraInfo.ProfileInfo)(data.getParsingResult())).getProfileList();
				mProfileData = mProfileDataList[0];								
				int encodingType = mProfileData.getEncodingType();					
				if (encodingType != 0 && encodingType != 2) {	
					Message msg = Message.obtain();
					msg.what = TheApp.NOT_SUPPORTED_MEDIA;
					mHandler.sendMessage(msg);
					return;
				}
			}	
			
			setCameraInfo();
			
			boolean bMegaPixel = parsingResolution();
			if (bMegaPixel) 
			{
				Toast.makeText(LiveSinglePlayerActivity.this, R.string.MegaPixel_Camera, Toast.LENGTH_LONG).show();
				return;
			}												
			
			// Admin opens the stream at once; other users first need their permissions checked.
			if (!mDevData.mStrID.equals("admin")) 
			{
				mUserDetailHandle = mController.requestUserDetailInfo();
			} 
			else 
			{
				mPlayerView.setConnectingTimeout(60);
				mPlayerView.prepare();
				mPlayerView.open();
			}
		} 
		else if (type == mUserHandle || type == mUserDetailHandle) 
		{
			if (data != null) 
			{
				mUserInfo = (NWCameraInfo.UserInfo)data.getParsingResult();
				// Without user PTZ permission the view switches to digital zoom for the rest of
				// the session.
				mbUserPtzAuth = mUserInfo.isPTZUseable();
				
				if (!mbUserPtzAuth)
				{
					mbUseDigitalZoom = true;
					mPanTilt_RelativeLayout.setVisibility(View.GONE);
					mPlayerView.setDigitalZoomControl(0, dZoomControl);
					mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
					showControls(mbShowControl);
				}
				if (mDevData.mStrID.equals("guest")) 
				{
					mbProfielAuth = false;
					mCheckGuest = false;
				}
				
				mPlayerView.setAudio(mUserInfo.isAudioAuth());					
				// With video permission the stream opens; without it, the profile list decides
				// whether the default profile may still be watched.
				if (mUserInfo.isVideoAuth()) 
				{
					mPlayerView.setConnectingTimeout(60);
					mPlayerView.prepare();
					mPlayerView.open();
				} 
				else 
				{
					mProfileListHandle = mController.requestProfileInfo();
				}	
			} 
			else 
			{	
				if (mDevData.mStrID.equals("guest")) 
				{
					mbAlarmAuth = false;
					mbProfielAuth = false;
				}
				mProfileListHandle = mController.requestProfileInfo();
			}
		}		
		else if (type == mProfileListHandle) 
		{	
			boolean bIsCorrectProfile = false;			
			if (data != null) 
			{
				NWCameraInfo.ProfileInfo profileInfo = (NWCameraInfo.ProfileInfo)data.getParsingResult();				
				ProfileData[] profileList = profileInfo.getProfileList();
				
				// One profile or none leaves nothing to switch to, so the profile button is turned
				// off.
				if (profileList.length <= 1)
				{
					mbProfielAuth = false;
				}
				
				for (int i = 0; i < profileList.length; i++) 
				{
					boolean bIsDefaultProfile = profileList[i].getDefaultProfile();
					int profileIndex = profileList[i].getProfileNumber();
									
					if (bIsDefaultProfile) {
						// Opens only when the camera's default profile is the configured one;
						// otherwise authentication is reported as failed.
						if (profileIndex == mDevData.miProfile) 
						{								
							mPlayerView.setConnectingTimeout(60);
							mPlayerView.prepare();
							mPlayerView.open();
							bIsCorrectProfile = true;
							return;
						}
					}
				}
			}
			
			if (!bIsCorrectProfile) 
			{
				mPlayerView.setLossVideo(true);
				Toast.makeText(LiveSinglePlayerActivity.this, R.string.User_Authentication_Failed, Toast.LENGTH_SHORT).show();
				return;
			}
		}			
		else if (type == mCurrentPtzHandle) 
		{
			if (data != null) 
			{
				NWCameraInfo.CurrentPTZInfo currentPtzInfo = (NWCameraInfo.CurrentPTZInfo)data.getParsingResult();
				if (currentPtzInfo != null) 
				{								
					miCurrentZoom = currentPtzInfo.getZoomValue();					
					
					// A zoom value of -1 means none was reported, so zoom stays disabled.
					if (miCurrentZoom != -1) 
					{
						mbInitZoom = true;								
					}
				}
			}									
			
			showControls(mbShowControl);
			mProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
		} 
		else if(type == mDeviceHandle)
		{
			if(data != null)
			{
				mDeviceInfo =(NWCameraInfo.DeviceInfo)data.getParsingResult();
			}
			updateModelNameWithIntegratedCGI();
			mVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);

		}
		else if(type == mDeviceinfoHandle)
		{
			NWCameraInfo.DeviceInfo deviceInfo = null;
			if(data != null)
			{
				deviceInfo =(NWCameraInfo.DeviceInfo)data.getParsingResult();
			}
			String version_1 = deviceInfo != null ?  deviceInfo.getVersion() : "";
		
			String version_2 = "2.3.1";
			
			// Firmware below 2.3.1 switches to the legacy CGI with model type 2 and stores "1.0".
			// Otherwise "2.0" is stored and attribute info is read.
			if (compare(version_1, version_2).equals("<")) 
			{
				isIntegratedCGI=false;
				mCGIVersion ="1.0";
				updateVersion("1.0");
				mHttpConfig.setConfig(2, mDevData.mStrID, mDevData.mStrPassword, 
						  mDevData.getHost(), mDevData.miHTTPPort);
				mController.setHttpConfig(mHttpConfig);
				mCapabilityHandle = mController.requestCapabilityInfo();
				
			} 
			else 
			{
				mCGIVersion = "2.0";
				updateVersion("2.0");
				isIntegratedCGI=true;
				mAttributeHandle = mController.requestAttributeInfo();
			}
		} 			
		else if(type == mAttributeHandle)
		{
			if(data != null)
			{
				mAttributeInfo = (NWCameraInfo.AttributeInfo)data.getParsingResult();
			}
			
			mbInitZoom = true;
			setPtzAuthWithIntegratedCGI();
			
			if (mDevData.mStrModelName.contains("SNF"))
			{
				if (!mAttributeInfo.isSingleView())
				{
					showControls(mbShowControl);
				}
			}
			else
			{
			
				showControls(mbShowControl);
			}
			setAlarmInfo();
			if(mMaxAlarmOut > 0){mAlarmInfoHandle = mController.requestAlarmOutInfo();}
			else if(mbPresetAuth){mPresetInfoHandle = mController.requestPresetInfo();}
			else{mDeviceHandle= mController.requestDeviceInfo();}	
		}
		else if(type == mAlarmInfoHandle)
		{
			if(data != null){
				mAlarmInfo = (NWCameraInfo.AlarmInfo)data.getParsingResult();
			}
			
			if (mAlarmInfo != null)
			{
				String[] alarmStatus = mAlarmInfo.getAlarmStatus();
				if (alarmStatus != null)
				{
					mAlarmAdapter = new AlarmAdapter(LiveSinglePlayerActivity.this, alarmList, alarmStatus);
					mAlarm_ListView.setAdapter(mAlarmAdapter);						
				}														
			}
		// Alarm status is followed by presets when allowed, otherwise by device info.
		if(mbPresetAuth)mPresetInfoHandle = mController.requestPresetInfo();
			else{mDeviceHandle= mController.requestDeviceInfo();}			
		}
		else if(type == mNewAlarmInfoHandle){
			NWCameraInfo.AlarmInfo alarmInfo = null;
			if(data != null){
				alarmInfo = (NWCameraInfo.AlarmInfo)data.getParsingResult();
			}
			
			String[] alarmStatus = alarmInfo != null ? alarmInfo.getAlarmStatus() : null;
			if (alarmStatus != null)
			{
				mAlarmAdapter.setAlarmStatus(alarmStatus);
				mAlarmAdapter.notifyDataSetChanged();
			}	
		}
		else if(type == mPresetInfoHandle)
		{
			if(data != null)
				mPresetInfo = (NWCameraInfo.PresetInfo)data.getParsingResult();
			if (mPresetInfo != null)
			{
				// Presets of channel 0 fill the list and enable the preset button.
				SparseArray<String> PresetList = mPresetInfo.getPresetList(0);
				if (PresetList != null)
				{
					mbInitPreset = true;
					mPresetAdapter = new PresetAdapter(LiveSinglePlayerActivity.this, PresetList);
					mPrest_ListView.setAdapter(mPresetAdapter);						
				}														
			}
			mDeviceHandle = mController.requestDeviceInfo();
		}
		else if (type == mVideoProfileListModeHandle)
		{
			if (data == null) 
			{
				mPlayerView.setLossVideo(true);
				Toast.makeText(LiveSinglePlayerActivity.this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				return;
			} 
			
			mProfileData = ((NWCameraInfo.ProfileInfo)(data.getParsingResult())).getProfileList()[0];												
			if (mProfileData.getViewMode() !=null) 
			{
				mViewMode = mProfileData.getViewMode();
			}
							
			mAttributeHandle = mController.requestAttributeInfo();
		} 
		else if (type == mVideoProfileListHandle) 
		{
				if (data == null) 
				{
					mMultiProfileSupport = true;
					mPlayerView.setLossVideo(true);
					Toast.makeText(LiveSinglePlayerActivity.this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
					return;
				}			
				else 
				{
					mProfileData = ((NWCameraInfo.ProfileInfo)(data.getParsingResult())).getProfileList()[0];					
					// Quad view mode and its detector are reset and set again only when both the
					// attributes and the profile support quad view.
					isOnboardviewMode = false;
					mQuadViewGestureDetector = null;
					mMyQuadViewGestureDetector = null;
					if (mAttributeInfo.isSupportQuadView() && mProfileData.getQuadViewModeIndex() && mProfileData.getIsQuadViewModeType()) {
						isOnboardviewMode = true;
					}
					mMultiProfileSupport = true;
					
					if (mProfileData.getDptzMode() != null)
					{
						Log.d(TAG, "[DPTZ] ##### exists#####"+mProfileData.getDptzMode());
													
						// A DPTZ mode of "False" means digital zoom only; any other value removes
						// the digital zoom control.
						if (mProfileData.getDptzMode().equals("False"))
								{
									mbPtzAuth = false;
									mbUseDigitalZoom = true;
									mPanTilt_RelativeLayout.setVisibility(View.GONE);
									mPlayerView.setDigitalZoomControl(0, dZoomControl);
									mDZoomOnOff_Button.setVisibility(View.INVISIBLE);		
								}
								else 
								{
									mbUseDigitalZoom = false;
									dZoomControl.clear();
									mPlayerView.setDigitalZoomControl(0,null);
									mPlayerView.setDigitalZoomLocation(0, false, 0, 0);
								}
					}
					else if ((mProfileData.getDptzMode() == null) && (mAttributeInfo.isSDPTZ() != null))
					{
						Log.d(TAG, "[DPTZ] ##### MJPEG profile #####");									
						if (mAttributeInfo.isQuadViewPTZ() && isOnboardviewMode) {
							
							mbPtzAuth = true;
							mbUseDigitalZoom = false;
							mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
							mPlayerView.setDigitalZoomControl(0, null);
							
						} else if (mAttributeInfo.isDPTZ()) {
							mbPtzAuth = false;
							mbUseDigitalZoom = true;
							mPanTilt_RelativeLayout.setVisibility(View.GONE);
							mPlayerView.setDigitalZoomControl(0, dZoomControl);
							mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
						} 
					}
					int encodingType = mProfileData.getEncodingType();
					// The integrated chain accepts codes 0, 1 and 3 (MJPEG, H.264 and H.265 in
					// setCameraInfoWithIntegratedCGI's table).
					if((encodingType != 0) && (encodingType != 1) && (encodingType != 3)) 
					{
						Message msg = Message.obtain();
					    msg.what = TheApp.NOT_SUPPORTED_MEDIA;
						mHandler.sendMessage(msg);
						return;
					}
					
					if (mProfileData.getViewMode() !=null) {
						mViewMode = mProfileData.getViewMode();
					}
				}
			
					setCameraInfoWithIntegratedCGI();
			
					boolean bMegaPixel = parsingResolution();
					if (bMegaPixel)
					{
						Toast.makeText(LiveSinglePlayerActivity.this, R.string.MegaPixel_Camera, Toast.LENGTH_LONG).show();
						return;
					}
			
					Log.d(TAG, "[TheApp] ##### ModelName #####"+mViewMode);
					// SNF in view mode "1" must first check its channel view; non-admin users
					// check permissions; admin goes straight to the stream URI.
					if (mDevData.mStrModelName.contains("SNF") && mViewMode.equals("1"))
					{
						mChannelViewModeHandle = mController.requestViewMode();
					}
					else if (!mDevData.mStrID.equals("admin"))
					{
						mCameraUsersHandle = mController.requestUserInfo();
					} 
					else 
					{
						mStreamUriInfoHandle = mController.requestStreamURI(0, mDevData.miProfile, NWCameraInfo.StreamUriInfo.MediaType.Live,
								NWCameraInfo.StreamUriInfo.Mode.Full, NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
								NWCameraInfo.StreamUriInfo.TransportProtocol.TCP, true);

					}
		} 
		else if(type == mChannelViewModeHandle) 
		{
			
			NWCameraInfo.ViewModesInfo view = null;
			if (data != null) 
			{	
				view = (NWCameraInfo.ViewModesInfo)data.getParsingResult();
			}
			String viewType="";
			if (view!= null)
			{
				viewType =view.getvalue();
				view.getType();
			}
			Log.d(TAG, "[LiveSingle] ##### View Type #####"+viewType);
			if (viewType.equals("SingleView"))
			{
				mSingleView= true;
				if (!mDevData.mStrID.equals("admin")) {
						mCameraUsersHandle = mController.requestUserInfo();
				} 
				else
				{
						setPtzAuthWithIntegratedCGI();
						mbUseDigitalZoom = false;
						dZoomControl.clear();
						mPlayerView.setDigitalZoomControl(0, null);
						showControls(mbShowControl);
						mStreamUriInfoHandle = mController.requestStreamURI(0, mDevData.miProfile, NWCameraInfo.StreamUriInfo.MediaType.Live,
								NWCameraInfo.StreamUriInfo.Mode.Full, NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
								NWCameraInfo.StreamUriInfo.TransportProtocol.TCP, true);
				}
			}
			else
			{
				if (!mDevData.mStrID.equals("admin")) {
					mCameraUsersHandle = mController.requestUserInfo();
				} else {
							mbUseDigitalZoom = true;
							mPanTilt_RelativeLayout.setVisibility(View.GONE);
							mPlayerView.setDigitalZoomControl(0, dZoomControl);
							mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
							showControls(mbShowControl);
							mStreamUriInfoHandle = mController.requestStreamURI(0, mDevData.miProfile, NWCameraInfo.StreamUriInfo.MediaType.Live,
									NWCameraInfo.StreamUriInfo.Mode.Full, NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
									NWCameraInfo.StreamUriInfo.TransportProtocol.TCP, true);

						}
			}
		} 
		else if (type == mCameraUsersHandle) 
		{
			if (data != null) 
			{
				mUserInfo = (NWCameraInfo.UserInfo)data.getParsingResult();
			}
			
			if (!mDevData.mStrID.equals("admin"))
			{
				mbAlarmAuth = false;
			}
			
			if (mDevData.mStrID.equals("guest")) 
			{
				mbProfielAuth = false;					
				mCameraInfo_Button.setEnabled(false);
			}
			
			if (mUserInfo != null && isAlarmOut && mMaxAlarmOut >0)
			{
				mbAlarmAuth = mUserInfo.isAlarmAuth();
			}
			
			if (mUserInfo != null) {
				mbUserPtzAuth = mUserInfo.isPTZUseable();
			}			
			
			if (!mbUserPtzAuth) 
			{
				mbUseDigitalZoom = true;
				mPanTilt_RelativeLayout.setVisibility(View.GONE);
				mPlayerView.setDigitalZoomControl(0, dZoomControl);
				mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
				showControls(mbShowControl);
			}
			
			if (mUserInfo != null) 
			{
				mPlayerView.setAudio(mUserInfo.isAudioAuth());
			}		
			
			if(mUserInfo != null ? !mUserInfo.isVideoAuth() : false) 
			{
				if (mProfileData == null || mProfileData.getProfileNumber() != mDevData.miProfile) 
				{
					mPlayerView.setLossVideo(true);
					Toast.makeText(LiveSinglePlayerActivity.this, R.string.User_Authentication_Failed, Toast.LENGTH_SHORT).show();
					return;				
				}
			}				
			mStreamUriInfoHandle = mController.requestStreamURI(0, mDevData.miProfile, NWCameraInfo.StreamUriInfo.MediaType.Live,
					NWCameraInfo.StreamUriInfo.Mode.Full, NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
					NWCameraInfo.StreamUriInfo.TransportProtocol.TCP, true);	
		}
		else if (type == mStreamUriInfoHandle) 
		{
			if (data != null) 
			{
				NWCameraInfo.StreamUriInfo streamUriInfo = (NWCameraInfo.StreamUriInfo)data.getParsingResult();
				URI uri = URI.create(streamUriInfo.getUri());
				try 
				{
					String strRtspUrl = String.format(Locale.US, "%s:%s@%s:%s", mDevData.mStrID, mDevData.mStrPassword, mHttpConfig.getHost(), uri.getPort());
					uri = new URI("rtsp", strRtspUrl, uri.getPath(), null, null);
					strRtspUrl = uri.toString();							
					strRtspUrl = strRtspUrl.replaceAll("%2F", "/").replaceAll("%25", "%").replaceAll("%3F", "?").replaceAll("%7B", "{").replaceAll("%7D", "}").replaceAll("%60", "`").replaceAll("%23", "#").replaceAll("%5E", "^");
					Log.d(TAG, "!!!!!!  SNF8010 TASK STARTING !!!!!!! "+uri.getPath());
					mPlayerView.setCustomRtspUrl(strRtspUrl);
				} 
				catch (URISyntaxException e)
				{ 
					e.printStackTrace(); 
				}
			}							
			mPlayerView.setConnectingTimeout(60);
			mPlayerView.prepare();
			mPlayerView.open();
			
			// SNF models then request dynamic PTZ info; onResponse reacts to it with a new profile
			// read.
			if (mDevData.mStrModelName.contains("SNF"))
			{
				Log.d(TAG, "!!!!!!  SNF8010 TASK STARTING !!!!!!! ");
				mPTZCheck = true;
				mDynamicInfoHandle = mController.requestDynamicPTZInfo();
			}	
		}
		else if (type == snfVideoProfileHandle) 
		{  
			if (data != null) 
			{			
				ProfileData[] mProfileDataList = ((NWCameraInfo.ProfileInfo)(data.getParsingResult())).getProfileList();
				mProfileData = mProfileDataList[0];								
				int encodingType = mProfileData.getEncodingType();
				
				if (encodingType != 0 && encodingType != 1 && encodingType != 3) 
				{	
					Message msg = Message.obtain();
					msg.what = TheApp.NOT_SUPPORTED_MEDIA;
					mHandler.sendMessage(msg);
					return;
				}
				if (mProfileData.getViewMode() !=null)
				{
					mViewMode = mProfileData.getViewMode();
				}
				
			}
			
			if (mDevData.mStrModelName.contains("SNF") && mViewMode.equals("1") && mDevData.mStrID.equals("admin"))
			{
				snfChannelViewHandle = mController.requestViewMode();
			}
			else
			{
						mbUseDigitalZoom = true;
						mPanTilt_RelativeLayout.setVisibility(View.GONE);
						mPlayerView.setDigitalZoomControl(0, dZoomControl);
						mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
						showControls(mbShowControl);
			}
		} 
		else if (type == snfChannelViewHandle) 
		{  

			NWCameraInfo.ViewModesInfo view = null;
			if (data != null)
			{
				view = (NWCameraInfo.ViewModesInfo)data.getParsingResult();
			}
			String viewType="";
			if (view!= null)
			{
				viewType =view.getvalue();
				view.getType();
			}
			if (viewType.equals("SingleView"))
			{
				mSingleView= true;
				setPtzAuthWithIntegratedCGI();
				mbUseDigitalZoom = false;
				mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
				mPlayerView.setDigitalZoomControl(0, null);
				showControls(mbShowControl);
			}
			else
			{
				mbUseDigitalZoom = true;
				mPanTilt_RelativeLayout.setVisibility(View.GONE);
				mPlayerView.setDigitalZoomControl(0, dZoomControl);
				mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
				showControls(mbShowControl);
			}
		} 
	}
	
	/**
	 * Legacy camera info: the resolution name comes from the capability list at the profile's
	 * index. If the index is past the list, the panel text is not changed at all.
	 */
	private void setCameraInfo() 
	{	
		if (mProfileData == null || mCapabilityInfo == null) return;
		
		boolean bGuest = mDevData.mStrID.equals("guest");
		if (bGuest) 
		{
			mbProfielAuth = false;
			mCameraInfo_Button.setEnabled(false);
		}
		
		String mModelName = mCapabilityInfo.getModelName();
		
		String[] validResolution = mCapabilityInfo.getVideoResolution();
		boolean bCheck = mCapabilityInfo.canTrustResolutionIndex();
		
		int miResolutionIndex = mProfileData.getResolutionIndex();
		if (miResolutionIndex >= validResolution.length) 
		{		
			return;
		}
		
		// these models report a shifted resolution index
		String[] tempList = {"SNB-5000", "SND-5080", "SND-5080F", "SNO-5080R", "SNP-5200", "SNP-5200H", "SNZ-5200"};
		// When the capability says its index cannot be trusted, these models get a correction:
		// indexes 2–4 move up one (3 becomes 4), 5 becomes 2, and 0, 1 and values above 5 stay.
		for (int i = 0; i < tempList.length && !bCheck && mModelName != null; i++) {
			if (mModelName.equals(tempList[i]) || mModelName.contains("SNV-5")) {
				if (miResolutionIndex > 1) 
				{
					if (miResolutionIndex == 5) 
					{
						miResolutionIndex = 2;		
					} 
					else if (miResolutionIndex < 5) 
					{
						miResolutionIndex += 1;				
					}
				}				
				break;
			}
		}
		
		int bitControl = mProfileData.getBitControl(); 
		int encodingType = mProfileData.getEncodingType();
		int frate = mProfileData.getFrate();
		int bitrate = mProfileData.getBitrate();
		int quality = -1;
		
		if(mProfileData.getCompression() != null)	
		{
			quality = Integer.parseInt(mProfileData.getCompression());
		}
		
		String miBitRate_ControlMode;
		switch (bitControl) {
		case 0:
			miBitRate_ControlMode ="CBR";
			break;
		case 1:
			miBitRate_ControlMode ="VBR";
			break;
		default:
			miBitRate_ControlMode ="-";
			break;
		}
    		
		String miCodecType;
		// Legacy codec codes: 0 MJPEG, 1 MPEG4, 2 H.264. An unknown code also blanks the bitrate
		// control mode.
		switch (encodingType) 
		{
		case 0:
			miCodecType ="MJPEG";
			break;
		case 1:
			miCodecType ="MPEG4";
			break;
		case 2:
			miCodecType ="H.264";
			break;
		default:
			miBitRate_ControlMode ="-";
			miCodecType ="-";
			break;
		}
		
		String miResolution = (miResolutionIndex < 0) ? "-" : validResolution[miResolutionIndex];
		String miFramerate = (frate < 0) ? "-" : frate + " fps";
		String miBitrate = (bitrate < 0) ? "-" : String.valueOf(bitrate);
		
		String miQuality;
		// Compression 1 is shown as best and 20 as low; other values as the number, and no value
		// as "-".
		switch (quality) {
		case -1:
			miQuality = "-";
			break;
		case 1:
			miQuality = getText(R.string.Best).toString();
			break;
		case 20:
			miQuality = getText(R.string.Low).toString();
			break;	
		default:
			miQuality = String.valueOf(quality);
			break;
		}
		
		mBitRateControl_TextView.setText(miBitRate_ControlMode);
		mCodec_TextView.setText(miCodecType);
		mResolution_TextView.setText(miResolution);
		mFramerate_TextView.setText(miFramerate);
		mBitrate_TextView.setText(miBitrate);
		mQuality_TextView.setText(miQuality);	
		
	}

	/**
	 * Integrated camera info uses the profile's own resolution string and another code table,
	 * where 1 is H.264, 2 MPEG4 and 3 H.265. The frame rate is always shown with " fps".
	 */
	private void setCameraInfoWithIntegratedCGI()
	{	
		if (mProfileData == null) return;
		
			int bitControl = mProfileData.getBitControl(); 
			int encodingType = mProfileData.getEncodingType();
			int miFramerate = mProfileData.getFrate();
			String miResolution = mProfileData.getResolution();
			int miBitrate = mProfileData.getBitrate();
			
			int Quality = -1;
			if(mProfileData.getCompression() != null)
			{
				Quality =Integer.parseInt(mProfileData.getCompression()) ; 
			}
			
			if (mProfileData.getViewMode() !=null)
			{
				mProfileData.getViewMode();
			}
			
			String miBitRate_ControlMode;
			switch (bitControl) 
			{
	    		case 0:
	    			miBitRate_ControlMode ="CBR";
	    			break;
	    		case 1:
	    			miBitRate_ControlMode ="VBR";
	    			break;
	    		default:
	    				miBitRate_ControlMode ="-";
	    			break;
	    	}
	    	
			String miCodecType;
			switch (encodingType) 
			{
	    		case 0:
	    			miCodecType ="MJPEG";
	    			break;
	    		case 1:
	    			miCodecType ="H.264";
	    			break;
	    		case 2:
	    			miCodecType ="MPEG4";
	    			break;
	    		case 3:
	    			miCodecType ="H.265";
	    			break;
	    		default:
	    				miCodecType ="-";
	    			break;
	    	}
			
			String stringFramerate = miFramerate + " fps";
			
			String stringBitrate = (miBitrate >= 0) ? String.valueOf(miBitrate): "-";
			
			String miQuality;
			switch (Quality) {
			case -1:
				miQuality = "-";
				break;
			case 1:
				miQuality = getText(R.string.Best).toString();
				break;
			case 20:
				miQuality = getText(R.string.Low).toString();
				break;	
			default:
				miQuality= String.valueOf(Quality);
				break;
			}
			mBitRateControl_TextView.setText(miBitRate_ControlMode);
			mCodec_TextView.setText(miCodecType);
			mResolution_TextView.setText(miResolution);
			mFramerate_TextView.setText(stringFramerate);
			mBitrate_TextView.setText(stringBitrate);
			mQuality_TextView.setText(miQuality);	
	}
	
	/**
	 * Stores the version on the device data and in the database under the device name, so the next
	 * onResume picks the right chain.
	 */
	private void updateVersion(String version) 
	{		
		if (version == null) return;
		
		mDevData.mCGIVersion = version;			
		DbManager.UpdateDeviceVersion(mDevData.mStrName, mDevData.mCGIVersion);	
	}
	
	/**
	 * Stores the reported model name, then sets model type 3 for SPE or 2 otherwise on both config
	 * and controller, and refreshes the menu, because focus buttons depend on the model.
	 */
	private void updateModelName() 
	{
		if (mCapabilityInfo == null) return;
		
		String strModelName = mCapabilityInfo.getModelName();		
		if (strModelName != null) 
		{	
			mDevData.mStrModelName = strModelName;			
			DbManager.UpdateDeviceModelName(mDevData.mStrName, mDevData.mStrModelName);			
		}

				int modelType = (mDevData.mStrModelName.contains("SPE")) ? 3 : 2;
				mHttpConfig.setModelType(modelType);
				mController.setModelType(modelType); 
				showMenu(mbShowControl);
	}
	
		/**
		 * Stores the model name from device info; the model type is not changed here.
		 */
		private void updateModelNameWithIntegratedCGI() 
		{
			if (mDeviceInfo == null) return;
			
			String strModelName = mDeviceInfo.getModel();		
			if (strModelName != null) 
			{	
				mDevData.mStrModelName = strModelName;			
				DbManager.UpdateDeviceModelName(mDevData.mStrName, mDevData.mStrModelName);			
			}
			showMenu(mbShowControl);		  
	}


	/**
	 * Admin with no capability data gets pan and zoom; otherwise the capability decides, and
	 * RS-485 always allows both. With neither, digital zoom takes over.
	 */
	private void setPtzAuth() 
	{
		if (mDevData.mStrID.equals("admin") && mCapabilityInfo == null)
		{
			mbPtzAuth = true;
			mbZoomAuth = true;
		} 
		else if (mCapabilityInfo != null) 
		{		
			mbPtzAuth = mCapabilityInfo.isVideoPanTilt();
			mbZoomAuth = mCapabilityInfo.isVideoZoom();
		} 

		if (mCapabilityInfo != null && mCapabilityInfo.isRS485())
		{
			mbPtzAuth = true;
			mbZoomAuth = true;
		}
		
		if (!mbPtzAuth &&  !mbZoomAuth) 
		{
			mbUseDigitalZoom = true;
			mPanTilt_RelativeLayout.setVisibility(View.GONE);
			mPlayerView.setDigitalZoomControl(0, dZoomControl);
			mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
			showControls(mbShowControl);
		}
	}	
	
	
	/**
	 * Pan or tilt in continuous mode allows PTZ, continuous zoom allows zoom, and a preset maximum
	 * above 0 allows presets.
	 */
	private void setPtzAuthWithIntegratedCGI()
	{
		boolean ContPan,ContTilt,ContZoom;
		ContPan=ContTilt=ContZoom = false;
		Log.d(TAG, "++++++++++++Inside SetPTZAuth function +++++++ : ");
		
		int presetCount = 0;
		if (mAttributeInfo != null) 
		{		
			 ContPan = mAttributeInfo.isContinuousPan();
			 ContTilt = mAttributeInfo.isContinuousTilt();
			 ContZoom = mAttributeInfo.isContinuousZoom();
			 presetCount = mAttributeInfo.getMaxPreset();
			
			 Log.d(TAG, "++++++++++++Inside SetPTZAuth function 2 +++++++ : ");
			 Log.d(TAG, "++++++++++++Inside SetPTZAuth function PAN  +++++++ : "+ContPan);
			 Log.d(TAG, "++++++++++++Inside SetPTZAuth function Tilt  +++++++ : "+ContTilt);
			 Log.d(TAG, "++++++++++++Inside SetPTZAuth function Zoom +++++++ : "+ContZoom);
		} 
		
				
		mbPtzAuth = ContPan | ContTilt;
		mbZoomAuth = ContZoom;
		
		mbPresetAuth = presetCount > 0;

		// Digital zoom is forced when there is neither pan/tilt nor zoom, or when an SNF camera
		// has view mode "0" (&& binds before ||).
		if(!mbPtzAuth && !ContZoom || (mDevData.mStrModelName.contains("SNF")  && mViewMode.equals("0")))
		{
			Log.d(TAG, "++++++++++++Inside SetPTZAuth function 3+++++++ : ");
			mbUseDigitalZoom = true;
			mPanTilt_RelativeLayout.setVisibility(View.GONE);
			mPlayerView.setDigitalZoomControl(0, dZoomControl);
			mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
			showControls(mbShowControl);
		}
	}	
	
	/**
	 * Builds one label per alarm output, e.g. a maximum of 3 gives "Alarm out:01" to "Alarm
	 * out:03". Alarm permission is only turned on here, never turned off.
	 */
	private void setAlarmInfo() 
	{
		
		boolean bAlarmOut;
		int miMaxAlarm = 0;
		bAlarmOut = false;
		
		if (mAttributeInfo != null) 
		{		
			 bAlarmOut = mAttributeInfo.isAlarmOut();
			 miMaxAlarm = mAttributeInfo.getMaxAlarm();		 
			
		} 
		ArrayList<String> alarmList = new ArrayList<String>();
		
		
		mMaxAlarmOut = miMaxAlarm;
		
		for(int i = 0; i < mMaxAlarmOut; i++)
		{
			alarmList.add(String.format(Locale.US, "Alarm out:%02d", i+1));
		}
		
		this.alarmList = alarmList;
		
		
		if (bAlarmOut)
		{
			isAlarmOut=bAlarmOut;
			mbAlarmAuth = bAlarmOut;			
		}
	}
	
	/**
	 * Reads the resolution text in the form "WxH" from the info panel, so setCameraInfo must have
	 * run first; text that cannot be parsed counts as not megapixel. A megapixel stream closes
	 * channel 0, and callers stop the chain after a toast.
	 */
	private boolean parsingResolution() 
	{	
		boolean bMegaPixel = false;		
		
		try {
			String[] strResolution = mResolution_TextView.getText().toString().split("x");
			bMegaPixel = mPlayerView.isMegaPixel(0, Integer.parseInt(strResolution[0]), Integer.parseInt(strResolution[1]));
		} catch (Exception e) { }
		
		if (bMegaPixel) {
			mPlayerView.setMegaPixel(0);		
			mPlayerView.close(0);
		}
		
		return bMegaPixel;
	}
	
	/**
	 * The first back press hides the controls and the second closes; presses are ignored once
	 * shutdown has started.
	 */
	@Override
	public void onBackPressed() 
	{
		Log.d(TAG, "[LiveSinglePlayerActivity] ##### onBackPressed #####");
		
		if (mbBackgroundPress) return;
		
		if (mbShowControl) 
		{
			mbShowControl = false;
			showControls(mbShowControl);
		} 
		else 
		{		
			mbExit = true;
			backgroundShutdownProgress();
		}		
	}		
	
	/**
	 * Runs only once. Cleanup runs on a worker thread, then the UI thread removes every dialog and
	 * finishes. The SNF destroy request is sent from the calling thread without waiting for that
	 * cleanup.
	 */
	private void backgroundShutdownProgress() 
	{
		if (mbBackgroundPress) return;		
		mbBackgroundPress = true;		
				
		showDialog(CLOSING_ALERT_ID);	
		
		new Thread(
			new Runnable() {					
				@Override
				public void run() {
					shutdownProgress();
					
					runOnUiThread(new Runnable() 
					{
						public void run() 
						{																			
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
		if (mDevData.mStrModelName.contains("SNF") && mPTZCheck)
		{
			mController.requestDestroy();	
		}
	}
	
	/**
	 * Stops repeat timers and the player timer. For SPE models and RS-485 zoom, a stop is sent for
	 * any button still held, since their commands keep running until stopped. Then the receiver
	 * and wake lock are released and the player is destroyed.
	 */
	private void shutdownProgress()
	{
		mbExit=true;
		
		if (mLongPressTimer != null) 
		{
			mLongPressTimer.cancel();
			mLongPressTimer = null;
		}
				
		mPlayerView.stopTimer();
		if(mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE"))
		{
			if (mPanLeft_Button.isPressed() || mPanRight_Button.isPressed() || mTiltUp_Button.isPressed() || mTiltDown_Button.isPressed())
			{
				mController.moveStop();
			}
			
			if (mZoomIn_Button.isPressed() || mZoomOut_Button.isPressed())
			{
				mController.zoomStop();
			}
			
			if (mFocusFar_Button.isPressed() || mFocusNear_Button.isPressed())
			{
				mController.focusStop();
			}	
		}
		else
		{
			if(mCapabilityInfo != null && mCapabilityInfo.isRS485())
			{
				if(mZoomIn_Button.isPressed() || mZoomOut_Button.isPressed())
					mController.zoomStop();
			}
		}
		
		if (mNetworkReceiver != null)
		{
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
				
		if (mWakeLock != null && mWakeLock.isHeld()) 
		{
			mWakeLock.release();	
		}	
		
		mPlayerView.destory(true);
		Log.d(TAG, "[LiveSinglePlayerActivity] ShutdownProgress done");
	}
	
	/**
	 * Pausing hides the controls and closes favorite dialogs. If no background shutdown is
	 * running, the same cleanup runs here on the UI thread; onResume later restarts playback and
	 * the request chain.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();			
		Log.d(TAG, "[LiveSinglePlayerActivity] ##### onPause #####");
		mbExit = true;
		mViewMode= "";
		mbShowControl = false;
		showControls(mbShowControl);	
		
		AlertDialog progressDialog;
		progressDialog = mFavoriteAddDialog;
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = mFavoriteUpdateDialog;
        if (progressDialog != null)
            progressDialog.dismiss();
		
		if (!mbBackgroundPress) 
		{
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
	protected void onDestroy() 
	{
		super.onDestroy();		
		Log.d(TAG, "[LiveSinglePlayerActivity] ##### onDestroy #####");	
		
		// Puts back the thread priority raised in onCreate.
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
	}		
	
	/**
	 * True when no queued command is waiting for its PTZ result; checkPtz sends only then.
	 */
	boolean                       mbPtzReturn = true; 
	/**
	 * Queue of SPE and RS-485 command codes. The head stays in the queue after sending and is
	 * removed only when its PTZ result arrives.
	 */
	private ArrayList<Integer>    mPtzQueue = new ArrayList<Integer>();
	/**
	 * Time since the last PTZ command. Each send resets it; onDown's rate limit and the stop
	 * delays read it.
	 */
	TimeDelta			          ptzTimeDelta = new TimeDelta();
	
	/**
	 * Adds a command and tries to send it.
	 */
	void addPtz(int ptzStatus)
	{
		synchronized (mPtzQueue)
		{
			mPtzQueue.add(ptzStatus);
			int size = mPtzQueue.size();
			// drop the two queued commands before a stop when the queue backs up
			if(size >= 5 &&((ptzStatus==MOVE_STOP)||(ptzStatus==ZOOM_STOP)||(ptzStatus==FOCUS_STOP)))
			{
				// Removing index size-3 and then size-4 takes out the second and third entries of
				// a five-entry queue: [a, b, c, d, STOP] becomes [a, d, STOP]. The method returns
				// without calling checkPtz, so the next send waits for the next PTZ result.
				mPtzQueue.remove(size - 3);
				mPtzQueue.remove(size - 4);
				
				return;
			}
		}
		checkPtz();
	}
	/**
	 * Sends the queue head and blocks further sends until its result; the head is not removed
	 * here.
	 */
	void checkPtz()
	{
		if(mbPtzReturn && mPtzQueue.size() > 0)
		{
			int action = mPtzQueue.get(0);
			mbPtzReturn = false;
			switch(action)
			{
			case 0:
				mController.moveLeft();
				break;
			case 1:
				mController.moveRight();
				break;
			case 2:
				mController.moveUp();
				break;
			case 3:
				mController.moveDown();
				break;
			case MOVE_STOP:
			{
				// Holds a move for at least one second before the stop. For example, if the move
				// went out 0.3 s ago, the stop is posted 700 ms later, without blocking the thread
				// that called checkPtz.
				if(ptzTimeDelta.getTimeDelta() < 1.f)
				{
					postPtzStop(MOVE_STOP, (long)(1000 - ptzTimeDelta.getTimeDelta() * 1000));
					break;
				}
				mController.moveStop();
				break;
			}
			case 10:
				mController.zoomIn();
				break;
			case 11:
				mController.zoomOut();
				break;
			case ZOOM_STOP:
			{
				// Zoom and focus stops wait for only 0.5 s since the last command. For example,
				// 0.2 s elapsed posts the stop 300 ms later.
				if(ptzTimeDelta.getTimeDelta() < 0.5F)
				{
					postPtzStop(ZOOM_STOP, (long)(500 - ptzTimeDelta.getTimeDelta() * 1000));
					break;
				}
				mController.zoomStop();
				break;
			}
			case 20:
				mController.focusNear();
				break;
			case 21:
				mController.focusFar();
				break;
			case FOCUS_STOP:
			{
				if(ptzTimeDelta.getTimeDelta() < 0.5F)
				{
					postPtzStop(FOCUS_STOP, (long)(500 - ptzTimeDelta.getTimeDelta() * 1000));
					break;
				}
				mController.focusStop();
				break;
			}
			}
			ptzTimeDelta.reset();
		}
	}

	/**
	 * Sends the stop command for action after delay ms through the handler, so the calling thread
	 * is not blocked while the stop is held back.
	 */
	private void postPtzStop(final int action, long delay)
	{
		// The posted runnable sends the stop and resets the timer again, so the next limit counts
		// from the real stop.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (action == MOVE_STOP) mController.moveStop();
				else if (action == ZOOM_STOP) mController.zoomStop();
				else mController.focusStop();
				ptzTimeDelta.reset();
			}
		}, delay);
	}
	
	/**
	 * Removes the head once its PTZ result has arrived.
	 */
	void removePtz()
	{
		synchronized (mPtzQueue)
		{
			if ( mPtzQueue.size() > 0 )
				mPtzQueue.remove(0);
		}
	}

	/**
	 * Only SPE and RS-485 cameras use the queue, so only their results move it on. After exit the
	 * queue is cleared and nothing more is sent.
	 */
	@Override
	public void onPTZResult(int type, int nStatusCode, ResultData data) 
	{	
		boolean bNty = mCapabilityInfo != null && mCapabilityInfo.isRS485();
		if(mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE"))
		{
				bNty = true;	
		}
		if(bNty)
		{
			if (mbExit)
			{
				mPtzQueue.clear();
				return;
			}
			removePtz();
			mbPtzReturn = true;
			checkPtz();
		}
	}

	/**
	 * A redirect to https switches the player to RTSP over HTTPS on the redirect host, with port
	 * 443 when the URL gives none. Other protocols change nothing.
	 */
	@Override
	public void onRedirectLocation(URL url) 
	{
		Log.d(TAG, "[LiveSinglePlayerActivity] onRedirectLocation : " + url.toString());
		
		if (url.getProtocol().equals("https")) 
		{
			Log.d(TAG, "[LiveSinglePlayerActivity] Inside == " +url.getPort());
			mPlayerView.setSecurityMode(true);
			mPlayerView.setRedirectHost(url.getHost());
			mPlayerView.setRtspOverHttpPort(url.getPort() == -1 ? 443 : url.getPort());
			mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTPS);
		}
	}

	/**
	 * A successful dynamic PTZ answer starts the SNF profile read again; other answers are only
	 * logged.
	 */
	@Override
	public void onResponse(int type, int nStatusCode, ResultData data) 
	{		

		if (nStatusCode != 0)
		{
			Log.d(TAG, "=====[SNF8010]  response is NG:==== ");
		}
		
		if (nStatusCode == 0) 
		{				
			Log.d(TAG, "[SNF8010]  response is OK: ");
			if (type == mDynamicInfoHandle) 
			{  
				Log.d(TAG, "[AsyncTask]  response is OK: ");
				snfVideoProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
			}
		}
	}
	
	/**
	 * Any response string also starts the SNF profile read.
	 */
	@Override
	public void onResponseHandle(String arg) 
	{
		Log.d(TAG, "++++++++++++[LiveSinglePlayerActivity] NEWSTRING +++++++ : " + arg);
		snfVideoProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
	}
	
	/**
	 * Alarm output rows. The row count comes from the status array, while labels come from
	 * mAlarmList at the same position.
	 */
	private static class AlarmAdapter extends BaseAdapter 
	{
		private static class ViewHolder 
		{
			private ImageView currentSpeed;
			private TextView speedText;	
		}

		private ArrayList<String> mAlarmList;
		private  String[] mAlarmStatusList;
		private LayoutInflater mInflater;
		private boolean s =false;
        private int myClickedPosition;
		
		public AlarmAdapter(Context context, ArrayList<String> AlarmArray, String[] AlarmStatus)
		{
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			mAlarmList = AlarmArray;			
			mAlarmStatusList = AlarmStatus;
			Log.i(TAG, "++++++ Status Array +++++ ");
		}
		
	    public int getCount() 
	    {	    	
	    	return 	mAlarmStatusList.length;
	    }	
	    
	    public void setAlarmStatus(String[] aalarmStatus)
	    {    	
	    	mAlarmStatusList =aalarmStatus;    	
	    }	    
	    
	    public void setChange(int v)
	    {
	    	if (myClickedPosition == v)
	    	{
	    		s=true;
	    	}	    
	    }
	    
	    /**
	     * Returns the status string, not the label; the click handler sends it with the request as
	     * the current state.
	     */
	    public String getItem(int position)
	    {
	    	return mAlarmStatusList[position];
	    }	    
	    
	    // key is the number after "Alarm out:"
	    public int getItemKey(int position)
	    {
	    	String[] alarmStrings = mAlarmList.get(position).split(":");
	    	int key = Integer.parseInt(alarmStrings[1]);
	    	return key;	    	
	    }	    
	    public long getItemId(int position)
	    {
	    	return position;
	    }	 
	    
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	ViewHolder holder;	    	
	        if (convertView == null) 
	        {	            
	        	convertView = mInflater.inflate(R.layout.gotocamera_row, parent, false);	            
	            holder = new ViewHolder();	            
	            holder.currentSpeed = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);
	            holder.speedText = (TextView)convertView.findViewById(R.id.gotocaramelist_text);	            
	            convertView.setTag(holder);	            
	        } 
	        else 
	        {	            
	            holder = (ViewHolder)convertView.getTag();
	        }
	        
	       // Only the exact string "True" shows the on icon; anything else, including null, shows
	       // off.
	       if ("True".equals(mAlarmStatusList[position])) 
	        {
				holder.currentSpeed.setImageResource(R.drawable.live_alarmout_on);
	        } 
	        else 
	        {	        	
				holder.currentSpeed.setImageResource(R.drawable.live_alarmout_off);				
	        }
	       
	    	String alarmStrings = mAlarmList.get(position);    	
	    	holder.speedText.setText(alarmStrings);	    	
	        return convertView;
	    }
	}

	/**
	 * Preset rows in SparseArray order, which is ascending by key. The key is the preset number
	 * sent to the camera, and the value is the shown name.
	 */
	private static class PresetAdapter extends BaseAdapter 
	{		
		private static class ViewHolder 
		{
			private ImageView currentSpeed;
			private TextView speedText;
		}

		private SparseArray<String> mPresetList;
		private LayoutInflater mInflater;
		
		public PresetAdapter(Context context, SparseArray<String> presetArray)
		{
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			mPresetList = presetArray;
		}
		
	    public int getCount() 
	    {	    	
	    	return 	mPresetList.size();
	    }
	    
	    public String getItem(int position)
	    {
	    	return mPresetList.valueAt(position);
	    }
	    
	    public int getItemKey(int position)
	    {
	    	return mPresetList.keyAt(position);	    	
	    }
	    
	    public long getItemId(int position)
	    {
	    	return position;
	    }	    
	    
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	ViewHolder holder; 	
	        if (convertView == null) 
	        {	            
	            convertView = mInflater.inflate(R.layout.gotocamera_row, parent, false);	            
	            holder = new ViewHolder();	            
	            holder.currentSpeed = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);
	            holder.speedText = (TextView)convertView.findViewById(R.id.gotocaramelist_text);	            
	            convertView.setTag(holder);	            
	        } 
	        else 
	        {	            
	            holder = (ViewHolder)convertView.getTag();
	        }			
	        
			holder.currentSpeed.setVisibility(View.GONE);			
				  
			String presetStrings = mPresetList.valueAt(position);	    	
	    	holder.speedText.setText(presetStrings);	    	
	        return convertView;
	    }
	}
			
	/**
	 * Inner, not static, because getView reads mMultiProfileIndex to mark the profile that is
	 * playing.
	 */
	class ProfileListAdapter extends BaseAdapter 
	{	   
	    private LayoutInflater mInflater;
	    private ProfileData[] mPorifleList;	    
	    private int layout;
	    
	    public ProfileListAdapter(Context context, int alayout, ProfileData[] aarSrc)
		{
	    	mInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);	       	
	    	mPorifleList = aarSrc;	    	
	    	layout = alayout;
	    }
	    
	    public void setCameraName(ProfileData[] aarSrc) 
	    {
	    	mPorifleList = aarSrc;	    	
	    }

	    /**
	     * With a null list getCount returns 0, so the list shows empty until setCameraName
	     * supplies the new profiles.
	     */
	    public void clear()
	    {
	    	mPorifleList = null;
	    	notifyDataSetChanged();
	    }
	    
	    public int getCount() 
	    {
	    	if (mPorifleList == null) return 0;
	    	
	    	return 	mPorifleList.length;	    	
	    }

	    public ProfileData getItem(int position)
	    {
	    	return mPorifleList[position];
	    }
	    
	    public long getItemId(int position)
	    {
	    	return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent)
	    {	    	
	        if (convertView == null) 
	        {
	        	convertView = mInflater.inflate(layout, parent, false);
	        }

	        ImageView currentSpeed = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);	               
	        // mark the profile currently playing
	        if (mPorifleList[position].getProfileNumber() == mMultiProfileIndex)
			{		
				currentSpeed.setVisibility(View.VISIBLE);
				
		    } 
			else 
			{		
				currentSpeed.setVisibility(View.INVISIBLE);
			  
			}
	        
	        TextView profileText = (TextView)convertView.findViewById(R.id.gotocaramelist_text);
	        // Each row reads "name(resolution)".
	        profileText.setText(String.format(Locale.US, "%s(%s)", mPorifleList[position].getProfileName(), mPorifleList[position].getResolution()));
	        
			return convertView;
	    }
	}
}
