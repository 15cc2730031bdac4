/*
 * Plays back one camera's recording from a DVR or NVR over a fixed time window, with pause and
 * play, speed choice, flip, seeking and bookmarking. onCreate reads the intent extras and builds
 * the HTTP controller. onResume parses the window, configures the player view and sends the first
 * request of a chain; each reply to onHttpResult sends the next request until the player view is
 * prepared and opened. NVRs on CGI 2.0 or 2.1 use a session-key, authority, attribute,
 * video-source and stream-URI chain. Other devices use an add-session, access, system-info and
 * camera-info chain. Timestamps posted by the player to mHandler move the seek bar and detect the
 * end of playback, while onPause or Back tear down the receiver, wake lock, player and session.
 */
package com.samsung.ipolis.search;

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
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.MultiPasswordData;
import com.samsung.ipolis.common.NetworkReceiver;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.information.ResultData;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The activity is its own listener for buttons, touches, dialog cancel, the seek bar and the
 * controller's HTTP results and redirects, so every UI and network callback works on this one
 * object's fields.
 */
public class SearchSinglePlayerActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener, View.OnTouchListener, DeviceController.OnQueryListener, SeekBar.OnSeekBarChangeListener,DeviceController.onRedirectLocationListener
{
  // #### Debug ####
  private static final String TAG = "iPOLiS";
  
  // #### Dialog IDs ####
  private static final int BOOKMARK_MAX_ALERT_ID = 0;
  /**
   * These IDs go to showDialog and removeDialog; onCreateDialog switches on them, and
   * shutdownProgress removes each one so no dialog is left attached once the activity closes.
   */
  private static final int BOOKMARK_ADD_ALERT_ID = 1;
  private static final int CLOSING_ALERT_ID = 2;
  private static final int NETWORK_DISSCONNECT_ALERT_ID = 3;
  private static final int ADMIN_ALREADY_ALERT_ID = 6;
  private static final int NO_AVAILABLE_SESSION_ALERT_ID = 7;
  
  // #### About Header ####
  private TextView mTitle_TextView;
  private RelativeLayout mHeader_RelativeLayout;
  
  private SearchSinglePlayerView mPlayerView;
  private ProgressDialog mProgressDialog = null;
  
  // Data
  private DeviceData mDevData = null;
  /**
   * The zero-based camera index: addBookmark adds 1 for its "CameraNN" label and uses it directly
   * to index the ",##,"-joined channel-name string.
   */
  private int mSelCamera;
  /**
   * Playback start in epoch milliseconds; stringForTime and addBookmark add the playback offset in
   * seconds to this value to get wall-clock times.
   */
  private long mTime;
  /**
   * The seek bar range in seconds. onResume shrinks it when the window starts in hour 23, so the
   * bar stops at 23:59:59 instead of running into the next day.
   */
  private int mMaxTime = 3600; // 3600s
  /**
   * Parsed with the pattern yyyyMMdd'T'HHmmss. A "Z" in the string is passed to setPlaybackMode as
   * a flag and stored with bookmarks as their DST info.
   */
  private String mStartTime;
  private String mEndTime;
  /**
   * Passed unchanged to the player view's playback mode and stored with every bookmark.
   */
  private int mOverlap;
  /**
   * Read as pairs starting at index 1: (1,2), (3,4) and so on, in seconds from the start. The Play
   * button on a DVR moves the position past a pair that contains it.
   */
  private long[] mEmptyTime;
  private String mComment = "title";
  private String mLastPlayType = "";
  /**
   * Set by onStopTrackingTouch when the user drags past the end time. While set, Play stays
   * disabled and onResume ignores the current timestamp.
   */
  private boolean mbNoRecordSeek = false;
  /**
   * True when playback was opened from a bookmark; shutdownProgress then clears the shared
   * multi-password state.
   */
  private boolean mBookmark;

  
  // Wake Lock
  private PowerManager.WakeLock mWakeLock = null;
  
  // Model Information
  private DvrInfo.ModelInfo mModelInfo = null;
  private DvrInfo.CameraInfo mCameraInfo = null;
  
  //NVR Model Information for NVR request
  private NvrInfo.AttributeInfo mNVRAttributeInfo = null;
  private NvrInfo.StreamUriInfo mNVRStreamUriInfo = null;
  private NvrInfo.VideoSource mNVRChannelInfo = null;
  
  // UI States
  private boolean mbShowControl = false;
  /**
   * Once true, mHandler and onHttpResult drop every message, so callbacks that arrive late cannot
   * touch views or send requests during teardown.
   */
  private boolean mbExit = false;
  /**
   * Keeps a second background shutdown from starting, and tells onPause that shutdown is already
   * under way so it does not run it again.
   */
  private boolean mbBackgroundPress = false;
  /**
   * The current playback scale. The speed list's item click changes it, and onResume and the Play
   * button reset it to 1.
   */
  private int mSpeed = 1;
  /**
   * Taken from the last entry of the device's speed list; on the NVR path it is capped at 8 before
   * the list is filtered.
   */
  private int mMaxSpeed = 1;
  /**
   * The row of the speed list for mSpeed. showSpeedList scrolls to it, and a click on the same row
   * does nothing.
   */
  private int mSpeedIndex = 0;
  private boolean mbFlip = false;
  private Bitmap mBookmarkBitmap = null;
  /**
   * Playback offset in seconds from mStartTime, updated by UPDATE_TIMESTAMP_MSG and by seek-bar
   * drags; Play resumes from it.
   */
  private double mCurrentTimeStamp = 0;
  /**
   * Updated only by timestamp messages and never by seek drags, so a bookmark records the last
   * frame actually played.
   */
  private double mBookmarkTimeStamp = 0;
  private boolean mbPause = false;
  /**
   * Set when the seek position reaches the end. The player session is then closed, and the next
   * Play press restarts from 0 through onResume.
   */
  private boolean mbEndPlayback = false;
  /**
   * False while a command (play, pause, scale) waits for its stream event. showPtzControls keeps
   * the controls disabled until the event sets it back to true.
   */
  private boolean mbEventReturn = true;
  /**
   * Marks that the next code-2 stream event answers a speed change. mLastScale and mLastScaleIndex
   * hold the values to restore if that change fails.
   */
  private boolean mbChangeScale = false;
  private int mLastScale = 0;
  private int mLastScaleIndex = 0;
  /**
   * True while the user drags or has dragged the seek bar and has not pressed Play yet; it keeps
   * the bookmark button disabled.
   */
  boolean mbShowSeekTime = false;


  // HTTP Connection Configuration
  private HttpConnectionConfig mHttpConfig = null;
  
  // Device Controller
  private DeviceController mController = null;
  
  // Session
  private DvrInfo.SessionInfo mSessionInfo = null;
  private DvrInfo.AccessInfo mAccessInfo = null;
  
  //NVR SESSION 
  private NvrInfo.SessionKeyInfo mNVRSessionInfo = null;
  private NvrInfo.AuthorityInfo mNVRAccessInfo = null;


  // About Thread
  private int mAddSessionHandle = -1;
  private int mDeleteSessionHandle = -1;  
  private int mAccessHandle = -1;
  private int mModelHandle = -1;
  private int mCameraHandle = -1;
  
  //NVR Thread Handler 
  private int mNVRSunapiSessionHandle = -1;
  private int mNVRSunapiAccessHandle = -1;
  private int mNVRSunapiAttributeHandle = -1;
  private int mNVRSunapiStreamHandle = -1;
  private int mNVRSourceinfoHandle = -1;
  
  // Session Key
  private String mSessionKey;
  
  // Network Receiver
  private NetworkReceiver mNetworkReceiver = null;
  /**
   * Created once and reused on later resumes; it listens only for the connectivity-change
   * broadcast.
   */
  private IntentFilter mFilter = null;
  
  // Bookmark
  private static final int MAX_BOOKMARK_COUNT = 100;

  // Play Time Seek Bar
  private SeekBar mTime_SeekBar;
  private TextView mPlayTime_TextView;
  
  // About Menu
  private StringBuilder mFormatBuilder = new StringBuilder();
  /**
   * Writes into mFormatBuilder. stringForTime clears the builder before each call, because
   * otherwise each new time would be appended to the old text.
   */
  private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

  
  // #### About Menu ####
  private RelativeLayout mBottom_RelativeLayout;
  private Button mPlay_Button;
  private Button mPause_Button;
  private Button mFF_Button;
  private TextView mSpeed_TextView;
  private Button mFlip_Button;
  private Button mBookmark_Button;

  private RelativeLayout mSpeed_Change_RelativeLayout;
  private ListView mSpeed_Change_ListView; 
  private SpeedChangeAdapter mSpeedChangeAdapter;
  
  // Toast
  private Toast mToast;

  // Messages from the player view and the network receiver
  Handler mHandler = new Handler() {
    // Runs on the thread that created the handler, which is the UI thread here, so each case can
    // change views directly.
    @Override
    public void handleMessage(Message msg) {
      // After teardown starts, messages from the player view or the receiver are dropped instead
      // of showing dialogs on a closing activity.
      if (mbExit) return;
      
      switch (msg.what) {
        case TheApp.SHOW_CONTROL_MSG:
          showControls(mbShowControl);
          break;
          
        case TheApp.MEGA_PIXEL_CHECK:
          Toast.makeText(SearchSinglePlayerActivity.this, R.string.MegaPixel_DVR, Toast.LENGTH_LONG).show();
          break;
          
        case TheApp.NETWORKRECEIVER_MSG:
          // Network state changed
          if (msg.arg1 == NetworkReceiver.NET_STATE_DISCONNECTED) {
            // A lost connection shows the modal alert, marks the video as lost and closes the
            // player; the alert's OK button then runs the background shutdown.
            showDialog(NETWORK_DISSCONNECT_ALERT_ID);
            mPlayerView.setLossVideo(true);
            mPlayerView.close();
          } // if
          break;
          
        case TheApp.UPDATE_TIMESTAMP_MSG:
          // Current playback timestamp
          mCurrentTimeStamp = (Double)msg.obj;
          mBookmarkTimeStamp = (Double)msg.obj;
          setSeekbarTime(mCurrentTimeStamp);
          break;
          
        case TheApp.STREAM_EVENT:
          // On event code 20 the controls are re-enabled. If the user had paused meanwhile, pause
          // is re-applied through onClick so the stream matches the button shown.
          if (msg.arg1 == 20) {
            mbEventReturn = true;
            showPtzControls(mbShowControl);
            if (mbPause) {
              onClick(mPause_Button);
            } // if
          } else if (msg.arg1 == 2) {
            // A code-2 event answers the pending speed change if there is one. Only on success
            // (arg2 of 0) does the label take the new speed.
            if (mbChangeScale) {
              mbChangeScale = false;
              if (msg.arg2 != 0) {
                // Scale change failed, restore the previous speed
                mSpeed = mLastScale;
                mSpeedIndex = mLastScaleIndex;
              } else {
                // The label is updated only here, so after a failed change it still shows the
                // restored speed without any extra work.
                mSpeed_TextView.setText(String.format(Locale.US, "x%d", mSpeed));
              } // if ~ else
            } else if (msg.arg2 != 0) {
              // A code-2 event with a nonzero arg2 and no pending speed change is treated as lost
              // video.
              mPlayerView.setLossVideo(true);
            } // if ~ else
            mbEventReturn = true;
            showPtzControls(mbShowControl);
          } else if (msg.arg1 == 1) {
            mbEventReturn = true;
            showPtzControls(mbShowControl);
          } // if ~ else
          break;
          
        case TheApp.NO_AVAILABLE_SESSION:
          showDialog(NO_AVAILABLE_SESSION_ALERT_ID);
          break;
          
        case TheApp.SHOW_TOAST_MSG:
          showToast(msg.arg1);
          break;
          
        case TheApp.MJPEG_2040POVER:
          Toast.makeText(SearchSinglePlayerActivity.this, R.string.Panorama_MJPEG_Camera, Toast.LENGTH_LONG).show();
          break;
          
        case TheApp.CLOSE_CHANNEL:
          // arg1 carries the channel to close, which is passed on to the player view.
          mPlayerView.close(msg.arg1);
          break;
          
        case TheApp.NO_LIVE_PERMISSION:
          showToast(R.string.No_Permission_Search);
          break;
      } // switch
    } // handleMessage
  };


  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_single_player);
    Log.d(TAG, "[SearchSinglePlayerActivity] ##### onCreate #####");
    // Raises this thread's priority for smoother display; onDestroy restores the default priority.
    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
    // Get Data
    Intent intent = getIntent();
    if (intent != null) {
      mDevData = intent.getParcelableExtra("Data");
      mSelCamera = intent.getIntExtra("Camera", 0);
      mTime = intent.getLongExtra("Time", 0);
      mStartTime = intent.getStringExtra("StartTime");
      mEndTime = intent.getStringExtra("EndTime");
      mEmptyTime = intent.getLongArrayExtra("EmptyTime");
      mOverlap = intent.getIntExtra("Overlap", 0);
      mComment = intent.getStringExtra("Comment");
      mLastPlayType = intent.getStringExtra("Playtype");
      mBookmark = intent.getBooleanExtra("Bookmark", false);
      Log.e(TAG,"[Tools] Get Play type : " + mLastPlayType.toString());
    } // if
    
    // A missing comment falls back to "title", which initMenu takes to mean showing the device
    // name instead.
    if (null == mComment) {
      mComment = "title";
    } // if
    
    // Wake Lock
    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
    // Acquired in onResume and released in shutdownProgress, so the screen stays bright only while
    // playback is active.
    mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
    
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // The order matters: setConfig needs mDevData from the intent, and showControls and
    // changeOrientation use views that initMenu looks up.
    setConfig();
    initMenu();
    showControls(mbShowControl);
    
    // Reads the system-wide configuration rather than this activity's, and does the same in
    // showMenu and reLocationFps.
    changeOrientation(Resources.getSystem().getConfiguration().orientation);
  } // onCreate
  
  private void setConfig() 
  {
    mHttpConfig = new HttpConnectionConfig();
    mController = new DeviceController(this, null);
    mController.setRedirectListener(this); //for https handler with/without redirect
    
    // NVR with CGI version 2.0 or 2.1
    int cgi_type = 0;
    // Any model string that contains "NVR" with CGI 2.0 or 2.1 gets config type 1; every other
    // device gets type 0.
    if (mDevData.mStrModel.contains("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))){
      cgi_type = 1;
    } 
    mHttpConfig.setConfig(cgi_type, mDevData.mStrID, mDevData.mStrPassword, mDevData.getHost(), mDevData.miHTTPPort);
    mController.setHttpConfig(mHttpConfig);
  } // setConfig()

  @Override
  public void onConfigurationChanged(Configuration config)
  {
    // Moves the time label and the FPS overlay before the base class handles the change.
    changeOrientation(config.orientation);
    super.onConfigurationChanged(config);
  } // onConfigurationChanged
  
  private void changeOrientation(int orientation)
  {  
    // The FPS overlay offset depends on orientation and on whether the controls are shown, so it
    // is recomputed first.
    reLocationFps();
    switch (orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        Log.i(TAG, "<<<<< SCREEN_ORIENTATION_PORTRAIT >>>>>");
        // #### Portrait Mode ####
        RelativeLayout.LayoutParams timetextlayoutParams = (RelativeLayout.LayoutParams)mPlayTime_TextView.getLayoutParams();
        // In portrait the time label always sits 80 dp above the bottom, clear of the bottom bar.
        timetextlayoutParams.setMargins(Tools.getPixel(this, 10), 0, 0, Tools.getPixel(this, 80));
        mPlayTime_TextView.setLayoutParams(timetextlayoutParams);
        break;

      case Configuration.ORIENTATION_LANDSCAPE:
        Log.i(TAG, "<<<<< SCREEN_ORIENTATION_LANDSCAPE >>>>>");
        // #### Landscape Mode ####
        timetextlayoutParams = (RelativeLayout.LayoutParams)mPlayTime_TextView.getLayoutParams();
        // In landscape the label sits 80 dp up when the bottom bar is visible and 10 dp up when it
        // is hidden, matching showMenu.
        if (mBottom_RelativeLayout.isShown()) {
          timetextlayoutParams.setMargins(Tools.getPixel(this, 10), 0, 0, Tools.getPixel(this, 80));
        } else {
          timetextlayoutParams.setMargins(Tools.getPixel(this, 10), 0, 0, Tools.getPixel(this, 10));
        } // if ~ else
        mPlayTime_TextView.setLayoutParams(timetextlayoutParams);
        break;
    } // switch
  } // changeOrientation

  @Override
  protected void onResume()
  {
    super.onResume();
    
    // The view is restarted before the end-of-playback check, so it starts on every resume.
    mPlayerView.startPlay();
    // After the end of playback, resume stops here. No receiver, wake lock or session is set up
    // until the Play button clears mbEndPlayback and calls onResume again.
    if (mbEndPlayback) return;
    
    mbExit = false;
    mbBackgroundPress = false;
    // Keeps every control disabled until the first stream event arrives from the new session.
    mbEventReturn = false;
    
    // Network Receiver
    if (null == mNetworkReceiver) {
      mNetworkReceiver = new NetworkReceiver();
      mNetworkReceiver.setNetworkReceiver(mHandler, TheApp.NETWORKRECEIVER_MSG);
    } // if
    if (null == mFilter) {
      mFilter = new IntentFilter();
      mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    } // if
    // Registered on each resume; shutdownProgress and setEndPlayback unregister it and set it to
    // null, so a new receiver is built next time.
    registerReceiver(mNetworkReceiver, mFilter);
    
    // Wake Lock
    if (null != mWakeLock && !mWakeLock.isHeld()) mWakeLock.acquire();

    if (!mbPause) {
      mPause_Button.setVisibility(View.VISIBLE);
      mPlay_Button.setVisibility(View.INVISIBLE);
    } // if
    
    // A new session starts at normal speed, so the scale and its label are reset.
    mSpeed = 1;
    mSpeedIndex = 0;
    mSpeed_TextView.setText(String.format(Locale.US, "x%d", mSpeed));
    
    // Start Play
    GregorianCalendar StartTime = new GregorianCalendar(Locale.ENGLISH);
    GregorianCalendar CurrentTime = null;
    GregorianCalendar EndTime = new GregorianCalendar(Locale.ENGLISH);
    
    try {
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
      StartTime.setTime(format.parse(mStartTime));
      
      // A resume point is used only when an offset exists and the last seek was not past the end.
      // For example, a start of 10:00:00 and an offset of 125.0 give 10:02:05; otherwise
      // CurrentTime stays null.
      if (mCurrentTimeStamp != 0 && !mbNoRecordSeek) {
        CurrentTime = new GregorianCalendar(Locale.ENGLISH);
        CurrentTime.setTime(StartTime.getTime());
        CurrentTime.add(Calendar.SECOND, (int)mCurrentTimeStamp);
      } // if
      
      EndTime.setTime(format.parse(mEndTime));
      
      // For a window starting in hour 23, the seek range runs to 23:59:59. For example, a start of
      // 23:10:00 gives a range of 2999 seconds.
      if (StartTime.get(GregorianCalendar.HOUR_OF_DAY) == 23) {
        GregorianCalendar g = new GregorianCalendar(Locale.ENGLISH);
        g.setTimeInMillis(StartTime.getTimeInMillis());
        g.set(GregorianCalendar.HOUR_OF_DAY, 23);
        g.set(GregorianCalendar.MINUTE, 59);
        g.set(GregorianCalendar.SECOND, 59);
        g.set(GregorianCalendar.MILLISECOND, 0);
        mMaxTime = (int)((g.getTimeInMillis() - StartTime.getTimeInMillis()) / 1000);
        mTime_SeekBar.setMax(mMaxTime);
      }
      // The player's limit uses the full window, separate from the seek-bar range. For example,
      // 10:00:00 to 11:00:00 gives 3600 seconds.
      mPlayerView.setMaxTime((int)((EndTime.getTimeInMillis() - StartTime.getTimeInMillis()) / 1000));
      
    } catch (Exception e) {
      Log.e(TAG, "[SearchSinglePlayerActivity] onResume Exception : " + e);
    }

    // This test needs the model to equal "NVR" exactly, while setConfig only checks that it
    // contains "NVR". The NVR branch starts the session-key chain in onHttpResult.
    if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
      mPlayerView.setPlaybackMode(StartTime, CurrentTime, EndTime, true, mOverlap , mSpeed);
      mNVRSunapiSessionHandle = mController.requestNVRPlaybackSession();
    } else {
      // Whether the start string contains "Z" becomes the flag argument, and the add-session
      // request starts the other device chain.
      mPlayerView.setPlaybackMode(StartTime, CurrentTime, EndTime, mStartTime.contains("Z"), mOverlap, mSpeed);
      mAddSessionHandle = mController.requestAddSession();
    }
  } //  onResume
  
  private void initMenu()
  {
    // Header
    mHeader_RelativeLayout = (RelativeLayout)findViewById(R.id.Header_RelativeLayout);
    mTitle_TextView = (TextView)findViewById(R.id.Title_TextView);
    // The "title" marker set in onCreate shows the device name; any other comment becomes the
    // header text.
    if (mComment.equals("title")) {
      mTitle_TextView.setText(mDevData.mStrName);
    } else {
      mTitle_TextView.setText(mComment);
    }
    
    // Player
    mPlayerView = (SearchSinglePlayerView)findViewById(R.id.SearchSinglePlayer);
    // Passing mHandler routes the view's timestamps, stream events and errors back into this
    // activity's message switch.
    mPlayerView.initialize(1, mDevData, mHandler); 
    
    mPlayerView.setCameraIndex(mSelCamera);
    mPlayerView.setStartTime(mTime);
    mPlayTime_TextView = (TextView)findViewById(R.id.PlayTime_TextView);
    mTime_SeekBar = (SeekBar)findViewById(R.id.Time_SeekBar);
    mSpeed_Change_RelativeLayout = (RelativeLayout)findViewById(R.id.Speed_Change_RelativeLayout);
    mSpeed_Change_ListView = (ListView)findViewById(R.id.Speed_Change_ListView); 
    
    mPlayTime_TextView.setText(stringForTime(0));
    // Starts at 3600 seconds; onResume may reduce it for windows that start in hour 23.
    mTime_SeekBar.setMax(mMaxTime);
    mTime_SeekBar.setOnSeekBarChangeListener(this);
    
    mSpeed_Change_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        showSpeedList(false);
        
        // Picking the speed already in use closes the list without sending a command.
        if (mSpeedIndex == position) {
          return;
        } // if
        mPlayerView.setLossTimeout(true, 60);
        
        // Saves the current speed so the code-2 failure branch in mHandler can roll back to it.
        mLastScale = mSpeed;
        mLastScaleIndex = mSpeedIndex;
        
        mSpeedIndex = position;
        Object objSpeed = parent.getItemAtPosition(position);
        // A null item falls back to x1; otherwise the adapter's Integer becomes the new scale.
        if (objSpeed == null) {
          mSpeed = 1;
        } else {
          mSpeed = (Integer)objSpeed;
        } // if ~ else
        mbChangeScale = true;
        
        Log.d(TAG, "[SearchPlayerActivity] SetScale : " + mSpeed);
        // Replays from the current offset at the new speed. Every control is disabled until the
        // stream event for this command arrives.
        mPlayerView.play(0, mCurrentTimeStamp, mSpeed);
        mbEventReturn = false;
        mPause_Button.setEnabled(false);
        mTime_SeekBar.setEnabled(false);
        mFF_Button.setEnabled(false);
        showSpeedList(false);
        mSpeed_TextView.setEnabled(false);
        mFlip_Button.setEnabled(false);
      } // onItemClick
    });
    
    // Menu - Bottom
    mBottom_RelativeLayout = (RelativeLayout)findViewById(R.id.Bottom_RelativeLayout);
    mPlay_Button = (Button)findViewById(R.id.Play_Button);
    mPause_Button = (Button)findViewById(R.id.Pause_Button);
    mFF_Button = (Button)findViewById(R.id.FF_Button);
    mSpeed_TextView = (TextView)findViewById(R.id.Speed_TextView);
    mFlip_Button = (Button)findViewById(R.id.Flip_Button);
    mBookmark_Button = (Button)findViewById(R.id.Bookmark_Button);

    // Playback starts running, so Pause is shown and Play stays hidden until Pause is pressed.
    mPlay_Button.setVisibility(View.INVISIBLE);
    
    mPause_Button.setOnClickListener(this);
    mPlay_Button.setOnClickListener(this);
    mFF_Button.setOnClickListener(this);
    mFlip_Button.setOnClickListener(this);
    mBookmark_Button.setOnClickListener(this);
    // Touch listeners disable neighbouring controls as soon as a finger lands, before the click is
    // delivered.
    mPause_Button.setOnTouchListener(this);
    mPlay_Button.setOnTouchListener(this);
    mFF_Button.setOnTouchListener(this);
    
  } // initMenu()
  
  private void showControls(boolean show) 
  {
    // The name, favorite and time overlays in the player are shown only while the control bars are
    // hidden, so the two never overlap.
    showIndicator(show);
    showMenu(show);
    mPlayerView.showDisplayName(!show);
    mPlayerView.showDisplayFavorite(!show);
    mPlayerView.showTime(!show);
  } // showControls
  
  private void showIndicator( final boolean show ) {
    // Copies the header's current layout params, so changing the top margin keeps its other rules.
    final RelativeLayout.LayoutParams margin= new RelativeLayout.LayoutParams(mHeader_RelativeLayout.getLayoutParams());
    if (show) {
      // Lets the status bar show. The header margin is set in a posted runnable, so the status bar
      // height is read on a later pass of the UI thread.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          int top = TheApp.getStatusBarHeight();
          margin.setMargins(0, top, 0, 0);
          mHeader_RelativeLayout.setLayoutParams(margin);
        }
      });
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      // A -100 pixel top margin pushes the header above the screen while the controls are hidden.
      margin.setMargins(0, -100, 0, 0);
      mHeader_RelativeLayout.setLayoutParams(margin);
    }
  }

  private void showMenu(boolean show)
  { 
    RelativeLayout.LayoutParams timetextlayoutParams;
    if (show) {
      // #### Show Menu ####
      mHeader_RelativeLayout.setVisibility(View.VISIBLE);
      mPlayTime_TextView.setVisibility(View.VISIBLE);
      mTime_SeekBar.setVisibility(View.VISIBLE);
      // Recomputes which buttons are enabled from the player state instead of leaving whatever
      // state was last set.
      showPtzControls(show);
      mBottom_RelativeLayout.setVisibility(View.VISIBLE);
      // In landscape the time label is lifted above the bottom bar when it is shown and lowered
      // when it is hidden.
      if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        timetextlayoutParams = (RelativeLayout.LayoutParams)mPlayTime_TextView.getLayoutParams();
        timetextlayoutParams.setMargins(Tools.getPixel(this, 10), 0, 0, Tools.getPixel(this, 80));
        mPlayTime_TextView.setLayoutParams(timetextlayoutParams);
      }// if  
    } else {
      // #### Hide Menu ####
      mHeader_RelativeLayout.setVisibility(View.INVISIBLE);
      mTime_SeekBar.setVisibility(View.INVISIBLE);
      showSpeedList(false);
      mBottom_RelativeLayout.setVisibility(View.INVISIBLE);
      if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        timetextlayoutParams = (RelativeLayout.LayoutParams)mPlayTime_TextView.getLayoutParams();
        timetextlayoutParams.setMargins(Tools.getPixel(this, 10), 0, 0, Tools.getPixel(this, 10));
        mPlayTime_TextView.setLayoutParams(timetextlayoutParams);
      }// if
    }// if ~ else
    reLocationFps();
  }// showMenu()
  
  private void showPtzControls(boolean showControls) 
  {
    boolean ret = true;
    // Past the seek range, the end-of-playback button states set by setSeekbarTime are left as
    // they are.
    if (mMaxTime < (int)mCurrentTimeStamp) {
      return;
    }
    // The single-camera view has one channel, at index 0.
    boolean bPlay = mPlayerView.isPlay(mPlayerView.getChannelFromIndex(0));
    boolean bPause = mPlayerView.isPause(mPlayerView.getChannelFromIndex(0));
    
    // Play needs a running stream, a received event and no seek past the end. FF, speed and flip
    // also need the stream not to be paused, so pausing leaves only Play and Pause usable.
    ret = bPlay && mbEventReturn && !mbNoRecordSeek;
    mPlay_Button.setEnabled(ret);
    mPause_Button.setEnabled(bPlay && mbEventReturn);
    mTime_SeekBar.setEnabled(bPlay && mbEventReturn && !mbEndPlayback);
    mFF_Button.setEnabled(!bPause && bPlay && mbEventReturn);
    ret = !bPause && bPlay && mbEventReturn;
    if (ret == false) {
      showSpeedList(false);
    } // if
    mSpeed_TextView.setEnabled(!bPause && bPlay && mbEventReturn);
    mFlip_Button.setEnabled(!bPause && bPlay && mbEventReturn);
    
    boolean bBookmark = false;
    // Bookmarks are allowed only while playing, when no seek drag is pending and before the end of
    // playback.
    if (bPlay && !mbShowSeekTime && !mbEndPlayback) {
      bBookmark = true;
    } // if
    mBookmark_Button.setEnabled(bBookmark);
  } // showPtzControls
  
  private void showSpeedList(boolean show) 
  {
    // Opens only when the list is fully gone; a second FF press hides it again, so the button
    // toggles the list.
    if (show && mSpeed_Change_RelativeLayout.getVisibility() == View.GONE) {
      mSpeed_Change_RelativeLayout.setVisibility(View.VISIBLE);
      mSpeedChangeAdapter.notifyDataSetChanged();
      
      // Scrolls to the current speed row, which getView also marks with a check image.
      mSpeed_Change_ListView.setSelection(mSpeedIndex);
      mSpeed_Change_ListView.invalidate();
    } else {
      mSpeed_Change_RelativeLayout.setVisibility(View.GONE);
    } // if ~ else
  } // showSpeedList
  
  private void reLocationFps()
  {
    // In landscape with the controls shown, the FPS overlay moves down 75 dp to clear the header;
    // otherwise it sits at the origin.
    switch (Resources.getSystem().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        mPlayerView.setFpsLocation(0, 0);
        break;
      case Configuration.ORIENTATION_LANDSCAPE:
        if (mbShowControl) {
          mPlayerView.setFpsLocation(0, Tools.getPixel(this, 75)); 
        } else {
          mPlayerView.setFpsLocation(0, 0); 
        }
        break;
    } // Switch
  } // reLocationFps
  
  @Override
  public boolean onTouchEvent(MotionEvent event) 
  {
    // Each tap that lifts off the background toggles the controls.
    if (MotionEvent.ACTION_UP == event.getAction()) {
      mbShowControl = !mbShowControl;
      showControls(mbShowControl);
    } // if

    return super.onTouchEvent(event);
  } // onTouchEvent
  
  private void backgroundShutdownProgress()
  {
    Log.d(TAG, "[SearchSinglePlayerActivity] backgroundShutdownProgress()...");
    // Back, dialog cancels and alert buttons can all reach this method; the flag makes only the
    // first call act.
    if (mbBackgroundPress) return;
    mbBackgroundPress = true;
    
    showDialog(CLOSING_ALERT_ID);
    // Teardown runs on a worker thread so the UI thread can show the closing spinner; the worker
    // finishes the activity when it is done.
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        shutdownProgress();
        SearchSinglePlayerActivity.this.finish();
      } // run
    });   
    t.start();  
  } // backgroundShutdownProgress
  
  private void shutdownProgress()
  {
    // Set first so that replies arriving during teardown, including the delete-session reply, are
    // ignored.
    mbExit = true;
    
    if (null != mNetworkReceiver) {
      unregisterReceiver(mNetworkReceiver);
      mNetworkReceiver = null;
    } // if
    if (null != mWakeLock && mWakeLock.isHeld()) {
      mWakeLock.release();
    } // if

    // setEndPlayback passes false here instead of true.
    mPlayerView.destory(true);

    // Delete Session
    if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
      Log.d(TAG, "[SearchPlayerActivity] ShutdownProgress done");
    } else {
      mDeleteSessionHandle = mController.requestDeleteSession(mSessionKey);
    }
    
    removeDialog(CLOSING_ALERT_ID);
    removeDialog(NETWORK_DISSCONNECT_ALERT_ID);
    removeDialog(BOOKMARK_ADD_ALERT_ID);
    removeDialog(BOOKMARK_MAX_ALERT_ID);
    removeDialog(ADMIN_ALREADY_ALERT_ID);
    removeDialog(NO_AVAILABLE_SESSION_ALERT_ID);
    
    // Playback opened from a bookmark resets the multi-password flags and password on exit.
    if (mBookmark) {
      MultiPasswordData.setSettingMultiPassword(MultiPasswordData.MULTIPASSWORD_FALSE);
      MultiPasswordData.setPassedMultiPassword(false);
      MultiPasswordData.setPassword("");
    }

    Log.d(TAG, "[SearchPlayerActivity] ShutdownProgress done");
  } // shutdownProgress
  /**
   * Ends the session but keeps the activity, wake lock and handler active, so the Play button can
   * restart through onResume. A -10000 reply to the delete handle is then ignored in onHttpResult.
   */
  private void setEndPlayback()
  {
    Log.d(TAG, "[SearchPlayerActivity] setEndPlayback timeStamp : "+ mCurrentTimeStamp);
    if (null != mNetworkReceiver) {
      unregisterReceiver(mNetworkReceiver);
      mNetworkReceiver = null;
    } // if
    mPlayerView.destory(false);
    // Delete Session
    if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
      Log.d(TAG, "[SearchPlayerActivity] ShutdownProgress done");
    } else {
      mDeleteSessionHandle = mController.requestDeleteSession(mSessionKey);
    }
    
  } // setEndPlayback
  /**
   * Stores the camera names joined with ",##,"; a blank name becomes a one-based "CAM nn". For
   * example, ["Lobby","","Gate"] gives "Lobby,##,CAM 02,##,Gate", which addBookmark later splits.
   */
  private void updateChannelName()
  {
    if( mCameraInfo == null ) {
      return;
    } // if
    
    String[] channelNames = mCameraInfo.getChannelName();
    // Adding 1 lets the loop count cameras from 1 for the "CAM nn" label while indexing the array
    // from 0.
    int CameraCount = channelNames.length + 1;// starts from 1
    String strChannelName = "";
    for (int i = 1; i < CameraCount; i++) {
      String strCameraTitle = channelNames[i - 1];
      if (strCameraTitle == null || strCameraTitle.equals("")) {
        strCameraTitle = String.format(Locale.US, "CAM %02d", i);
      }
      strChannelName = strChannelName.concat(strCameraTitle);
      if (i < CameraCount -1) {
        strChannelName = strChannelName + ",##,";
      }
    } // for
    
    DbManager.UpdateDeviceChannelName(mDevData.mStrName, strChannelName);
  } // updateChannelName
  
  /**
   * Builds the same joined string as updateChannelName, but from the NVR video-source reply.
   */
  private void updateNVRChannelName()
  {
    if (mNVRChannelInfo == null) {
      return;
    } // if
    
    String[] channelNames = mNVRChannelInfo.getChannelName();
    int CameraCount = channelNames.length + 1;// starts from 1
    String strChannelName = "";
    for (int i = 1; i < CameraCount; i++) {
      String strCameraTitle = channelNames[i - 1];
      if (strCameraTitle == null || strCameraTitle.equals("")) {
        strCameraTitle = String.format(Locale.US, "CAM %02d", i);
      }
      strChannelName = strChannelName.concat(strCameraTitle);
      if (i < CameraCount -1) {
        strChannelName = strChannelName + ",##,";
      }
    } // for
    
    DbManager.UpdateDeviceChannelName(mDevData.mStrName, strChannelName);
  } // updateNVRChannelName
  
  
  /**
   * Multi-profile is enabled when any capability equals "multiprofile", or when the project string
   * equals the one literal tested below.
   */
  private void updateMultiProfileSupport(DvrInfo.ModelInfo model_info) {
    String project=model_info.getProject();
    String[] capability = model_info.getCapabilities();
    
    if(capability != null) {
      for(String str : capability) {
        if("multiprofile".equals(str)){
          mPlayerView.setSupportMultiProfile(true);
          return;
        }
      }
    }

    if( "joeunsafe".equals(project) ) {
      mPlayerView.setSupportMultiProfile(true);
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Blocks callbacks first, then hides the controls so the activity comes back with them hidden.
    mbExit = true;

    mbShowControl = false;
    showControls(mbShowControl);
    
    // The bookmark dialog is dismissed here, because its captured frame belongs to the session
    // being closed.
    if (mBookmarkAddDialog != null) {
      mBookmarkAddDialog.dismiss();
    }
    
    // If a background shutdown is already running, it owns teardown; otherwise teardown runs on
    // the UI thread before onPause returns.
    if (false == mbBackgroundPress) {
      shutdownProgress();
      removeDialog(CLOSING_ALERT_ID);
      removeDialog(NETWORK_DISSCONNECT_ALERT_ID);
      removeDialog(BOOKMARK_ADD_ALERT_ID);
      removeDialog(BOOKMARK_MAX_ALERT_ID);
      removeDialog(ADMIN_ALREADY_ALERT_ID);
      removeDialog(NO_AVAILABLE_SESSION_ALERT_ID);
      
    }
  } // onPause
  
  @Override
  public void onBackPressed()
  {
    Log.d(TAG, "[SearchSinglePlayerActivity] ##### onBackPressed #####");
    // Presses during shutdown are ignored, and the first press with controls shown only hides
    // them.
    if (mbBackgroundPress) return;
    if (mbShowControl) {
      mbShowControl = false;
      showControls(mbShowControl); 
      return;
    }
    // Stops the player's timer and blocks callbacks before the background shutdown starts.
    mPlayerView.stopTimer();
    mbExit = true;
    backgroundShutdownProgress();
  } // onBackPressed

  
  @Override
  public boolean onTouch(View v, MotionEvent event) 
  {
    // Pressing Pause or Play disables the other controls at once, before the click, so a second
    // control cannot start another command mid-gesture.
    if (MotionEvent.ACTION_DOWN == event.getAction()) {
      switch (v.getId()) {
        case R.id.Pause_Button:
          mPause_Button.setPressed(true);
          mFF_Button.setEnabled(false);
          showSpeedList(false);
          mSpeed_TextView.setEnabled(false);
          mFlip_Button.setEnabled(false);
          break;
          
        case R.id.Play_Button:
          mPlay_Button.setPressed(true);
          mFF_Button.setEnabled(false);
          showSpeedList(false);
          mTime_SeekBar.setEnabled(false);
          mSpeed_TextView.setEnabled(false);
          mFlip_Button.setEnabled(false);
          break;
      } // switch
    } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
      // If the finger slides off the button, no click follows, so the normal enable rules are
      // restored.
      if (!v.isPressed()) {
        showPtzControls(mbShowControl);
      }
    } // if ~ else
    
    // Returning false lets the button go on to handle the touch itself, so onClick still fires.
    return false;
  } // onTouch

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.Pause_Button:
        // Shows Play and disables every control until the pause event arrives; that event leads
        // back to showPtzControls.
        mPlayerView.pause(0);
        
        mbPause = true;
        mPause_Button.setVisibility(View.INVISIBLE);
        mPlay_Button.setVisibility(View.VISIBLE);
        mbEventReturn = false;
        mPlay_Button.setEnabled(false);
        mFF_Button.setEnabled(false);
        showSpeedList(false);
        mSpeed_TextView.setEnabled(false);
        mFlip_Button.setEnabled(false);
        break;
      
      case R.id.Play_Button:
        // After the end of playback, Play clears flip, seek position and end flags, then calls
        // onResume to build a new session from the start of the window.
        if (mbEndPlayback) {
          mbFlip = false;
          mPlayerView.onFlip(false);
          mTime_SeekBar.setProgress(0);
          mPlayTime_TextView.setText(stringForTime(0));

          mPlayerView.setEndPlayback(false);
          mPlayerView.setConnecting(false);
          mCurrentTimeStamp = 0;
          mbEndPlayback = false;
          onResume();
        }
        else {
          // A normal resume leaves the seek-preview state, so the time label is white again and
          // plays at x1.
          mbPause = false;
          mbShowSeekTime = false;
          mPlayTime_TextView.setTextColor(Color.WHITE);
          
          mPlayerView.setLossTimeout(true, 60);
          mSpeed = 1;
          mSpeedIndex = 0;
          mSpeed_TextView.setText(String.format(Locale.US, "x%d", mSpeed));
          
          if (mDevData.mStrModel.equals("DVR")) {
            // Skip over an empty period the current position falls into
            if (null != mEmptyTime && mEmptyTime.length > 0) {
              // Checks the pairs (1,2), (3,4) and so on, stopping before the last two elements.
              // For example, if the current offset is 180 and a pair is (100, 250), playback
              // resumes at 250; at exactly 100 or 250 it is not moved.
              for (int i = 1; i < mEmptyTime.length - 2; i = i +2) {
                if ((mEmptyTime[i] < mCurrentTimeStamp) && (mCurrentTimeStamp < mEmptyTime[i+1])) {
                  mCurrentTimeStamp = mEmptyTime[i+1];
                  break;
                } // if
              } // for
            } // if
          } // if
          
          // Sends no speed, matching the reset to x1 above; the controls stay disabled until the
          // stream event.
          mPlayerView.play(0, mCurrentTimeStamp);
          Log.i(TAG, "[SearchPlayerActivity] PlayButton Resume : " +  mCurrentTimeStamp + ", " + mSpeed);
          mPause_Button.setVisibility(View.VISIBLE);
          mPlay_Button.setVisibility(View.INVISIBLE);
          mbEventReturn = false;
          mPause_Button.setEnabled(false);
          mTime_SeekBar.setEnabled(false);
          mFF_Button.setEnabled(false);
          showSpeedList(false);
          mSpeed_TextView.setEnabled(false);
          mFlip_Button.setEnabled(false);
        }
        break;
        
      case R.id.FF_Button:
        // Toggles the speed list; picking a row sends the new scale from the item click listener.
        showSpeedList(true);
        break;
        
      case R.id.Flip_Button:
        mbFlip = !mbFlip;
        mPlayerView.onFlip(mbFlip);
        Log.d(TAG, "[SearchPlayerActivity] Set Flip : " + mSpeed + ", Timestamp: " + mCurrentTimeStamp);
        showSpeedList(false);
        break;

      case R.id.Bookmark_Button:
        // Pauses first so the frame captured for the bookmark matches the stored timestamp.
        if (!mbPause) {
          mPlayerView.pause(0);
          mPause_Button.setVisibility(View.INVISIBLE);
          mPlay_Button.setVisibility(View.VISIBLE);
          mbEventReturn = false;
          mPlay_Button.setEnabled(false);
          mFF_Button.setEnabled(false);
          showSpeedList(false);
          mSpeed_TextView.setEnabled(false);
          mFlip_Button.setEnabled(false);
        } // if
        
        checkBookmark();
        break;
    } // switch
  } // onClick
  
  /**
   * The choice in the bookmark-limit dialog; 0, the default row, deletes the last bookmark and any
   * other row deletes them all.
   */
  private int mCheckedItem = 0;

  /**
   * Counts the stored bookmarks; at 100 or more the limit dialog is shown instead of the add
   * dialog. A null cursor shows nothing.
   */
  private void checkBookmark() {
    Cursor cursor = DbManager.SelectBookmarkList();
    if (cursor == null) {
      return;
    }

    int curBookmarkCount = cursor.getCount();
    cursor.close();

    if (curBookmarkCount >= MAX_BOOKMARK_COUNT) {
      showDialog(BOOKMARK_MAX_ALERT_ID);
    } else {
      showDialog(BOOKMARK_ADD_ALERT_ID);
    }
  }

  private AlertDialog mBookmarkAddDialog = null;

  @Override
  protected void onPrepareDialog(int id, Dialog alertDialog) {
    // Dropping the cached add dialog means the next showDialog calls onCreateDialog again, which
    // captures a new frame and makes an empty memo field.
    if( id == BOOKMARK_ADD_ALERT_ID ) {
      removeDialog( id );
    } // if
    
    super.onPrepareDialog(id, alertDialog);
  } // onPrepareDialog 

  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {
      case CLOSING_ALERT_ID:
        // The spinner is created once and reused; it cannot be cancelled, so the user cannot leave
        // while teardown runs.
        if (mProgressDialog == null) {
          mProgressDialog = new ProgressDialog(this);
          mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          mProgressDialog.setCancelable(false);
         
        } // if
        mProgressDialog.setMessage(getText(R.string.Closing));
        return mProgressDialog;

      case NETWORK_DISSCONNECT_ALERT_ID:
        return new AlertDialog.Builder(this)
          .setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.Network_Disconnected_try_again)
          .setCancelable(false)
          .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
              // The network alert's OK button always closes the activity instead of retrying.
              mbExit = true;
              backgroundShutdownProgress();
            } // onClick
          }).create();

      case BOOKMARK_ADD_ALERT_ID:
        { 
          // While the add dialog is already showing, the base class handles creation instead of
          // this method building a second one.
          if (mBookmarkAddDialog != null && mBookmarkAddDialog.isShowing()) {
            return super.onCreateDialog(id);
          }
          // The frame is captured when the dialog is built; addBookmark scales it only if the user
          // presses OK.
          mBookmarkBitmap = mPlayerView.getLastBitmap(0);
          AlertDialog.Builder alert = new AlertDialog.Builder(this);
          LayoutInflater inflater = LayoutInflater.from(this);
          View view = inflater.inflate(R.layout.bookmark_add, null);
          final EditText comment = (EditText)view.findViewById(R.id.Memo_EditText);
          
          alert.setView(view);
          alert.setTitle(R.string.Add_Bookmark_List);
          
          alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Reads the memo from the inflated field the listener holds a reference to.
              addBookmark(comment.getText().toString());
            }
          });     
          alert.setNegativeButton(R.string.Cancel, null);
          mBookmarkAddDialog = alert.create();
          return mBookmarkAddDialog;
        }

      case BOOKMARK_MAX_ALERT_ID:
        {
          String items[] = getResources().getStringArray(R.array.Bookmark_Delete);

          return new AlertDialog.Builder(this)
            .setTitle(getString(R.string.No_Add_More_Bookmark, MAX_BOOKMARK_COUNT))
            .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick( DialogInterface dialog, int whichButton )
              {
                // Only records the selected row; the deletion waits for the OK button.
                mCheckedItem = whichButton;
              } // onClick
            }).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialog, int whichButton)
              {
                // After freeing space, the add dialog opens at once so the bookmark can still be
                // saved.
                if (mCheckedItem == 0) {
                  DbManager.DeleteBookmarkLastItem();
                } else {
                  DbManager.DeleteBookmarkAllItem();
                }
                showDialog(BOOKMARK_ADD_ALERT_ID);
              } // onClick
            }).setNegativeButton(R.string.Cancel, null).create();
        }

      case ADMIN_ALREADY_ALERT_ID:
        {
          AlertDialog.Builder alert = new AlertDialog.Builder(this);
          alert.setMessage(R.string.Admin_account_is_alreay_in_use);
          alert.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
              // Yes asks for access info again, which continues the device chain in onHttpResult;
              // No or cancel closes the activity.
              mAccessHandle = mController.requestAccessInfo();
            } // onClick
          });
          alert.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
              backgroundShutdownProgress();          
            } // onClick
          });
          alert.setOnCancelListener(new DialogInterface.OnCancelListener() {           
            @Override
            public void onCancel(DialogInterface dialog) {
              backgroundShutdownProgress();              
            } // onCancel
          });
          AlertDialog alertDialog = alert.create();
          return alertDialog;
        }
        
      case NO_AVAILABLE_SESSION_ALERT_ID:
        {
          AlertDialog.Builder alert = new AlertDialog.Builder(this);
          alert.setMessage(R.string.No_available_session_found);
          alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
              // Without a free session nothing can play, so both OK and cancel close the activity.
              backgroundShutdownProgress();              
            } // onClick
          });  
          alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {     
              backgroundShutdownProgress();               
            } // onCancel
          });
          AlertDialog alertDialog = alert.create();
          return alertDialog;
        }
     
        
    }
  
    return super.onCreateDialog(id);
  } // onCreateDialog

  private void showToast(int msgid) {
    // One toast object is reused, so a quick run of messages replaces its text instead of queuing
    // several toasts.
    if (mToast == null) {
      mToast = Toast.makeText(this, msgid, Toast.LENGTH_SHORT);
    } else {
      mToast.setText(msgid);
    }
    mToast.show();
  }

  private void addBookmark( String comment )
  {
    try {
      // The thumbnail is a 170 x 130 PNG compressed into a byte array for the database row.
      Bitmap dst_b = Bitmap.createScaledBitmap(mBookmarkBitmap, 170, 130, true);
      
      String devName = mDevData.mStrName;
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      dst_b.compress(Bitmap.CompressFormat.PNG, 100, stream);
      byte[] byteArray = stream.toByteArray(); 
      // For example, an mTime of 1000 and a timestamp of 12.7 give 13700, which the next line
      // truncates to 13000.
      long playtime = mTime + (long)(mBookmarkTimeStamp * 1000);
      playtime = playtime - (playtime % 1000); // Last Seconds only 0
      String selCamera = String.format(Locale.US, "Camera%02d", mSelCamera + 1);
      // Takes this camera's entry from the stored ",##,"-joined names that updateChannelName
      // writes.
      String channelName = mDevData.mStrChannelName.split(",##,") [mSelCamera];
      String DSTInfo = "";
      // A start time ending in "Z" is stored as "Z"; otherwise an empty string is stored.
      if (mStartTime.endsWith("Z")) DSTInfo = "Z";
      Log.d(TAG, "++++++++++++NVR DST information +++++++ : "+DSTInfo);
      DbManager.InsertBookmarkItem(byteArray, devName, playtime, comment, selCamera, channelName, mOverlap, DSTInfo, mLastPlayType.toString());
      showToast(R.string.Added_Bookmark_List);
    } catch (Exception e) {
      Log.e(TAG, Log.getStackTraceString(e));
    } // try ~ catch
    
  } // addBookmark

  private void setSeekbarTime( double timeStamp )
  {
    // Playback ends when the whole-second offset reaches the seek range or when the position
    // passes the end time. For example, with a range of 3600, an offset of 3600.2 truncates to
    // 3600 and ends playback.
    if (mMaxTime <= (int)timeStamp || checkNoRecordPeriod()) {
      showToast(R.string.End_Playback);

      // Closes the session and leaves Play as the only enabled control, which restarts playback
      // through its mbEndPlayback branch.
      mPlayerView.setEndPlayback(true);
      setEndPlayback();
      mbEndPlayback = true;
      
      mPause_Button.setVisibility(View.INVISIBLE);
      mPlay_Button.setVisibility(View.VISIBLE);
      mPlay_Button.setEnabled(true);
      mPause_Button.setEnabled(false);
      mFF_Button.setEnabled(false);
      showSpeedList(false);
      mFlip_Button.setEnabled(false);
      mSpeed_TextView.setEnabled(false);
      mTime_SeekBar.setEnabled(false);
      mBookmark_Button.setEnabled(false);
    } else {
      String time_text = stringForTime(timeStamp);
      mPlayTime_TextView.setText(time_text);
      // Setting the progress here reports fromUser as false, so onProgressChanged does not recolor
      // the label.
      mTime_SeekBar.setProgress((int)timeStamp);
    } // if ~ else
  } // setSeekbarTime
  
  private String stringForTime(double timeStamp) 
  {
    // Negative offsets show as the start time.
    if (timeStamp < 0) timeStamp = 0;
    
    GregorianCalendar playTime = new GregorianCalendar(Locale.ENGLISH);
    playTime.setTimeInMillis(mTime);
    // For example, an mTime of 09:58:30 and an offset of 125 add 0 hours, 2 minutes and 5 seconds,
    // giving "10:00:35"; HOUR_OF_DAY wraps past midnight.
    playTime.add(GregorianCalendar.HOUR, (int)(timeStamp / 3600));
    playTime.add(GregorianCalendar.MINUTE, (int)(timeStamp / 60 % 60));
    playTime.add(GregorianCalendar.SECOND, (int)(timeStamp % 60));
    
    int hour = playTime.get(GregorianCalendar.HOUR_OF_DAY);
    int minute = playTime.get(GregorianCalendar.MINUTE);
    int seconds = playTime.get(GregorianCalendar.SECOND);
    
    mFormatBuilder.setLength(0);
    return mFormatter.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, seconds).toString();
  } // stringForTime

  @Override
  public void onCancel(DialogInterface dialog) 
  {
    backgroundShutdownProgress();
  } // onCancel

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Restores the priority raised in onCreate.
    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
  } // onDestroy
  
  private boolean isLoginOk() {
    // A session not marked for admin use asks the user with a dialog; its Yes button continues the
    // chain by requesting access info.
    if( !mSessionInfo.isUseAdmin() ) {
      showDialog( ADMIN_ALREADY_ALERT_ID );
      return false;
    }
    return true;
  }
  private boolean isSearchAuth() {
    // With no session reply there is nothing to check, so the chain stops.
    if( mSessionInfo == null ) {
      return false;
    }
    int auth = mSessionInfo.getAuth();
    boolean limit = false;

    if( mAccessInfo != null ) {
      limit = !mAccessInfo.isSearch();
    }

    if(limit) {
      return true;
    }

    // Search authority bit
    if( (auth & 4) == 0 ) {
      // Without this permission bit, the view is told that search is not allowed and shows it
      // instead of lost video; returning false stops the chain before system info.
      mPlayerView.setSearchAuth( false );
      showToast(R.string.No_Permission_Search);
      mPlayerView.setLossVideo( false );
      mPlayerView.setAuthInfo( mSessionInfo, mAccessInfo );
      return false;
    }
    return true;
  }

  /**
   * Reads the NVR search flag but returns true in every case, so the attribute request always
   * follows.
   */
  private boolean isNVRSearch() {

    String Search = "";
    if (mNVRAccessInfo != null) {
      Search = mNVRAccessInfo.isSearch();
    } // if
    
    if (Search.equals("False")) {
    } // if
    return true;
  } // isNVRSearch
  @Override
  public void onHttpResult(int handle, int result, ResultData result_data) 
  {
    // Replies after teardown starts are ignored.
    if (mbExit) return;
    
    // ERROR
    if (result != 0) {
      switch (result) {
        case 1:
          showToast(R.string.Connect_Fail_DDNS);
          mPlayerView.setLossVideo(true);
          return;
          
        case 2:
          showToast(R.string.Not_Exist_DDNS);
          mPlayerView.setLossVideo(true);
          return;
          
        case 3:
          showToast(R.string.Connect_Fail_Device);
          mPlayerView.setLossVideo(true);
          return;
          
        case -10000:
          // A -10000 failure on the delete-session request is dropped silently; on any other
          // request it shows a connection failure.
          if (handle == mDeleteSessionHandle) return;
          mPlayerView.setLossVideo(true);
          showToast(R.string.Connect_Fail);
          return;
          
        case 401:
          mPlayerView.setLossVideo(true);
          showToast(R.string.Device_Incorrect_ID_Password);
          return;
          
        case 705:
          mPlayerView.setLossVideo(true);
          showToast(R.string.Login_Attempts_Exceeded);
          return;
          
        case 404:
          // A 404 on the access request is not fatal: the switch breaks and the access branch
          // below runs with no parsed access info.
          if( handle == mAccessHandle ) {
            Log.e(TAG, "[SearchSinglePlayerActivity] AccessInfo Not Found. Skip!");
            // Skip
          } else {
            mPlayerView.setLossVideo(true);
            showToast(R.string.Connect_Fail);
            return;
          }  
          break;

        default:
          mPlayerView.setLossVideo(true);
          showToast(R.string.Connect_Fail);
          return;
       } // switch
    } // if

    if (handle == mAddSessionHandle) {
      // Session Info
      mSessionInfo = (DvrInfo.SessionInfo)result_data.getParsingResult();
      // The session key goes to the player for streaming and is kept for the delete request at
      // shutdown.
      mSessionKey = mSessionInfo.getSessionKey();
      mPlayerView.setSessionKey(mSessionKey);

      if (!isLoginOk()) return;
      // If the admin check opens its dialog, the chain stops here until the user answers.
      mAccessHandle = mController.requestAccessInfo();
      
    } else if (handle == mNVRSunapiSessionHandle) {
      // Get Session Key
      if (null != result_data){
        mNVRSessionInfo = (NvrInfo.SessionKeyInfo)result_data.getParsingResult();
      } //if
      // The key's parsed reply is cached in mNVRSessionInfo, which setNVRChannelInfo later passes
      // to the player view.
      mSessionKey = mNVRSessionInfo.getSessionKey();
      mPlayerView.setSessionKey(mSessionKey);
      
      mNVRSunapiAccessHandle = mController.requestNVRAuthorityInfo();
    } else if (handle == mNVRSunapiAccessHandle) {
      // Access Info
      if (null != result_data){
        mNVRAccessInfo = (NvrInfo.AuthorityInfo)result_data.getParsingResult();
      } //if
      
      if (!isNVRSearch()) {
        return;
      } // if
      this.mNVRSunapiAttributeHandle = mController.requestNVRAttributeInfo();
    } else if (handle == mNVRSunapiAttributeHandle) {
      // Attribute Info
      if (null != result_data){
        mNVRAttributeInfo = (NvrInfo.AttributeInfo)result_data.getParsingResult();
      }
      
      if (mNVRAttributeInfo == null) {
        return;
      }
      
      // The top speed is the last entry, capped at 8, and only speeds from 1 to that cap are
      // listed. For example, [1,2,4,8,16] gives [1,2,4,8].
      int[] speed = mNVRAttributeInfo.getPlaybackSpeed();
      mMaxSpeed = speed[speed.length - 1];
      
      mMaxSpeed = mMaxSpeed > 8 ? 8 : mMaxSpeed;
      ArrayList<Integer> arr_speed = new ArrayList<Integer>();
      for (int s: speed) {
        if (s > 0&&s <= mMaxSpeed) {
          arr_speed.add(s); 
        } //if
      }//for
      
      mSpeedChangeAdapter = new SpeedChangeAdapter(this, arr_speed);
      mSpeed_Change_ListView.setAdapter(mSpeedChangeAdapter); 
      
      // Channel names come next, so updateNVRChannelName can store them before the stream request.
      this.mNVRSourceinfoHandle = mController.requestVideoSourceInfo();
    } else if (handle == mNVRSourceinfoHandle) {
      // Channel Info
    	if (null != result_data){
        mNVRChannelInfo = (NvrInfo.VideoSource)result_data.getParsingResult();
      }
    	updateNVRChannelName();
      // Requests the stream URI for the selected camera, using search media over RTP unicast on
      // TCP.
      this.mNVRSunapiStreamHandle = mController.requestNVRStreamURI(mSelCamera, NWCameraInfo.StreamUriInfo.MediaType.Search, NWCameraInfo.StreamUriInfo.Mode.Full,
      NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast, NWCameraInfo.StreamUriInfo.TransportProtocol.TCP, true, "Mobile");
      
    } else if (handle == mNVRSunapiStreamHandle) {
      if (result_data != null) {
        mNVRStreamUriInfo = (NvrInfo.StreamUriInfo)result_data.getParsingResult();
       URI uri=URI.create(mNVRStreamUriInfo.getUri());
       try {
        // Brackets in the password are percent-encoded before being placed in the userinfo; the
        // device data keeps the encoded form.
        if (mDevData.mStrPassword.contains("[")) mDevData.mStrPassword = mDevData.mStrPassword.replace("[", "%5B");
        if (mDevData.mStrPassword.contains("]")) mDevData.mStrPassword = mDevData.mStrPassword.replace("]", "%5D");
        Log.d(TAG, "!!!!!!  Check Port  !!!!!!! " + mDevData.miHTTPPort);
        
      // To handle / and correct special characters in the password we first form the userinfo 
        String userinfo = String.format(Locale.US, "%s:%s@%s:%s", mDevData.mStrID, mDevData.mStrPassword, mHttpConfig.getHost(), uri.getPort());
      // Now we create the new URI using the original URI and the re-formed userinfo
        String path = uri.getPath();
        // Rebuilds the URL with the configured host and the URI's port, so the userinfo carries
        // the device ID and password.
        URI uri2 = new URI("rtsp", userinfo, path, null, null);
       
       String rtspUrl = uri2.toString();
       Log.d(TAG, "!!!!!!  RTSP URL !!!!!!! " + path);
       String sessionKey = mPlayerView.getSessionKey();
       String query = "";
       if (sessionKey != null) {
          // The session key is appended as "/session?<key>" after the path.
          query = "/session?"+sessionKey;
          rtspUrl= rtspUrl + query;
       }
       byte[] bytes_uridelimiter = {0x1f};
       String uri_delim= new String(bytes_uridelimiter);
       // Undoes the URI encoding of the characters listed, so "%2F" becomes "/" again; "%1F"
       // becomes the single 0x1F character built above.
       String modifiedurl = rtspUrl.replace("%2F", "/").replace("%25", "%").replace("%3F", "?").replace("%7B", "{").replace("%7D", "}")
           .replace("%60", "`").replace("%23", "#").replace("%5E", "^").replace("%5B", "[").replace("%5D", "]").replace("%5C", "\\")
           .replace("%1F", uri_delim)
           ;
       
       Log.d(TAG, "!!!!!!  Updated RTSP URL !!!!!!! " + path);
       mPlayerView.setCustomRtspUrl(modifiedurl);
       } catch (URISyntaxException e) {
          e.printStackTrace();
       }  
        
      }
      Log.d(TAG, "!!!!!! AFTER !!!!!!! " );
      // Runs even when the reply had no data, then prepares and opens the player in that order.
      mPlayerView.setNVRChannelInfo(mNVRSessionInfo, mNVRChannelInfo);
      mPlayerView.setConnectingTimeout(60);
      mPlayerView.prepare();
      mPlayerView.open();
    } else if (handle == mAccessHandle) {
      // Access Info
      if (null != result_data) {
        // A 404 leaves result_data without an access reply; mAccessInfo then stays as it was.
        mAccessInfo = (DvrInfo.AccessInfo)result_data.getParsingResult();
      }
      if (!isSearchAuth()) return;
      
      mModelHandle = mController.requestSystemInfo();
    } else if (handle == mModelHandle) {
      // Model Info
      if (null != result_data) {
        mModelInfo  = (DvrInfo.ModelInfo)result_data.getParsingResult();
      }
      if (mModelInfo == null) return;
      
      updateMultiProfileSupport( mModelInfo );
      
      // The device's speeds are listed unfiltered, with the top speed taken from the last entry.
      int[] speed = mModelInfo.getSpeed();
      mMaxSpeed = speed[speed.length - 1];
      
      ArrayList<Integer> arr_speed = new ArrayList<Integer>();
      for (int s: speed) {
        arr_speed.add(s); 
      } // for
      
      mSpeedChangeAdapter = new SpeedChangeAdapter(this, arr_speed);
      mSpeed_Change_ListView.setAdapter(mSpeedChangeAdapter); 
      
      mCameraHandle = mController.requestCameraInfo();

    } else if (handle == mCameraHandle) {
      if (null != result_data) {
        mCameraInfo = (DvrInfo.CameraInfo)result_data.getParsingResult();
      }
      updateChannelName();
      
      // Channel and auth info must reach the view before prepare and open.
      mPlayerView.setChannelInfo(mSessionInfo, mCameraInfo);
      mPlayerView.setAuthInfo( mSessionInfo, mAccessInfo );
      mPlayerView.setConnectingTimeout(60);
      mPlayerView.prepare();
      mPlayerView.open();

    } // if ~ else
  } // onHttpResult
  
  /**
   * Lists the device's speeds in the speed popup, marking the row that equals the activity's
   * current mSpeed.
   */
  private class SpeedChangeAdapter extends BaseAdapter 
  {
    private LayoutInflater mInflater;
    private ArrayList<Integer> mSpeedList;
    
    public SpeedChangeAdapter(Context context, ArrayList<Integer> list) 
    {
      mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      mSpeedList = list;
    } // SpeedChangeAdapter()

    @Override
    public int getCount() 
    {
      return mSpeedList.size();
    } // getCount

    @Override
    public Integer getItem(int position) 
    {
      return mSpeedList.get(position);
    } // getItem

    @Override
    public long getItemId(int position) 
    {
      // Rows have no stable IDs, so the position is used as the ID.
      return position;
    } // getItemId
     
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View view = convertView;
      ViewHolder holder;
      
      // Inflates only when no recycled row is given, and caches the row's child views in a tag so
      // later calls skip the lookups.
      if (view == null) {
        view = mInflater.inflate(R.layout.gotocamera_row, parent, false);
        
        holder = new ViewHolder();
        holder.currentSpeed = (ImageView)view.findViewById(R.id.gotocaramelist_img);
        holder.speedText = (TextView)view.findViewById(R.id.gotocaramelist_text);
        
        view.setTag(holder);
      } else {
        holder = (ViewHolder)view.getTag();
      } // if ~ else
      
      int speedValue = mSpeedList.get(position);
      // Compares with the outer activity's mSpeed, so calling notifyDataSetChanged after a speed
      // change moves the check mark.
      if (mSpeed == speedValue) {
        holder.currentSpeed.setVisibility(View.VISIBLE);
      } else {
        holder.currentSpeed.setVisibility(View.INVISIBLE);
      } // if ~ else
        // Shows each speed as "X n", for example "X 4".
        holder.speedText.setText(String.format(Locale.US, "X %d", speedValue));
        
      return view;
    } // getView
    
    private class ViewHolder
    {
      private ImageView currentSpeed;
      private TextView speedText;
    } // ViewHolder
  } // SpeedChangeAdapter
  
  // True when the current position is at or past the end time
  private boolean checkNoRecordPeriod() {
    try {
    GregorianCalendar startTime = new GregorianCalendar(java.util.Locale.ENGLISH);
    GregorianCalendar endTime = new GregorianCalendar(java.util.Locale.ENGLISH);
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss",java.util.Locale.ENGLISH);
    
    Log.e(TAG, "Current Time stamp " + mCurrentTimeStamp);
    startTime.setTime(format.parse(mStartTime));
    // For example, a start of 10:00:00, an offset of 3605 and an end of 11:00:00 gives 11:00:05,
    // which counts as past the end. A parse error returns false.
    startTime.add(Calendar.SECOND, (int)mCurrentTimeStamp);
    endTime.setTime(format.parse(mEndTime));
    
    if (startTime.compareTo(endTime) >= 0) {
      return true;
    } // if
    } catch(Exception e) {
      Log.e(TAG,Log.getStackTraceString(e));
    } // try ~ catch
    return false;
    
  } //checkNoRecordPeriod

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
  {
    // Only user drags turn the label light blue and preview the time; the Play button turns it
    // white again.
    if (fromUser) {
      mPlayTime_TextView.setTextColor(Color.rgb(100, 200, 255));
      mPlayTime_TextView.setText(stringForTime(progress));
    } // if
  } // onProgressChanged

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) 
  {
    // Blocks bookmarks and pauses a running stream through the same path as the Pause button, so
    // the drag does not fight live timestamp updates.
    mbShowSeekTime = true;
    mBookmark_Button.setEnabled(false);
    int nChannel = mPlayerView.getChannelFromIndex(0);
    if (mPlayerView.isPlay(nChannel) && !mPlayerView.isPause(nChannel)) {
      onClick(mPause_Button);
    } // if
  } // onStartTrackingTouch

  @Override
  public void onStopTrackingTouch(final SeekBar seekBar) 
  {  
    // Only records the new position; playback restarts from it when the user presses Play.
    mCurrentTimeStamp = seekBar.getProgress(); 
    
    // A seek to or past the end time disables Play, and the flag keeps onResume from using this
    // position.
    if (checkNoRecordPeriod()) {
      showToast(R.string.No_Record_Period);
      mPlay_Button.setEnabled(false);
      mbNoRecordSeek = true;
    } else {
      mPlay_Button.setEnabled(true);
      mbNoRecordSeek = false;
    } // if
  } // onStopTrackingTouch

// On an https redirect, stream over RTSP-over-HTTPS to the redirected host and port
@Override
public void onRedirectLocation(URL url) {
  Log.d(TAG, "[SearchSinglePlayerActivity] onRedirectLocation : "+ url.toString());
  // Only https redirects change the transport: the view switches to secure RTSP tunnelled over
  // HTTPS to the redirected host.
  if (url.getProtocol().equals("https")) {
      mPlayerView.setSecurityMode(true);
      mPlayerView.setRedirectHost(url.getHost());
      // URL.getPort returns -1 when the URL has no explicit port, so the HTTPS default of 443 is
      // used instead.
      mPlayerView.setRtspOverHttpPort(url.getPort() == -1 ? 443 : url.getPort()); 
      mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTPS);
  }
}
} // SearchSinglePlayerActivity
