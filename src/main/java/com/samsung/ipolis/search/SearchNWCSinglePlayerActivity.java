/*
 * Plays back recorded video of one camera channel from a network device, with a seek bar, pause
 * and resume, a speed list, image flip and bookmarking. onCreate reads the intent extras, builds
 * the HTTP settings and a DeviceController, finds the views and gives mHandler to the
 * SearchSinglePlayerView. Each onResume registers a connectivity receiver, takes the wake lock and
 * requests the device attributes. onHttpResult then fills the speed list, sets the playback window
 * and opens the player. After that the player view posts messages to mHandler: timestamp updates
 * drive the seek bar and the end-of-playback check, and stream events re-enable the controls that
 * every play, pause or speed request disables. Once shutdown starts, mbExit makes both mHandler
 * and onHttpResult ignore later input.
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
import android.net.ConnectivityManager;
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
import com.samsung.ipolis.common.NetworkReceiver;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ResultData;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Each listener role is served by this activity itself: button clicks and touches, dialog cancel,
 * device query results, seek bar changes and HTTP redirects from the controller.
 */
public class SearchNWCSinglePlayerActivity extends Activity
	implements View.OnClickListener, DialogInterface.OnCancelListener, View.OnTouchListener, DeviceController.OnQueryListener ,SeekBar.OnSeekBarChangeListener,DeviceController.onRedirectLocationListener
{
	private static final String TAG = "iPOLiS";
	/**
	 * checkBookmark compares the stored bookmark count with this limit; at 100 or more rows it
	 * offers deletion instead of the add dialog.
	 */
	private static final int MAX_BOOKMARK_COUNT = 100;
	/**
	 * Dialog ids passed to showDialog and dispatched in onCreateDialog.
	 */
	private static final int BOOKMARK_MAX_ALERT_ID = 0;
	private static final int BOOKMARK_ADD_ALERT_ID = 1;
	private static final int CLOSING_ALERT_ID = 2;
	private static final int NETWORK_DISSCONNECT_ALERT_ID = 3;
	private ProgressDialog mProgressDialog = null;
	private RelativeLayout mHeader_RelativeLayout;
	private TextView mTitle_TextView;
	private SearchSinglePlayerView mPlayerView;

	private TextView mPlayTime_TextView;
	private SeekBar mTime_SeekBar;
	/**
	 * Seek bar maximum in seconds, one hour (3600) by default. setPlaybackTime lowers it when the
	 * start falls in hour 23, and setSeekbarTime ends playback once a timestamp reaches it.
	 */
	private int mMaxTime = 60*60;
	/**
	 * Set by onStopTrackingTouch when the chosen point is at or after mEndTime. It keeps Play
	 * disabled and makes setPlaybackTime pass no current position.
	 */
	private boolean mbNoRecordSeek = false;

	private RelativeLayout mBottom_RelativeLayout;
	private Button mPlay_Button;
	private Button mPause_Button;
	private Button mFF_Button;
	private TextView mSpeed_TextView;
	private RelativeLayout mSpeed_Change_RelativeLayout;
	private ListView mSpeed_Change_ListView;
	private Button mFlip_Button;
	private Button mBookmark_Button;
	/**
	 * Copied from the Bookmark extra; when true, showMenu hides the bookmark button.
	 */
	private boolean mBookmark;

	private SpeedChangeAdapter mSpeedChangeAdapter;
	private Toast mToast;

	/**
	 * Both strings are parsed with the pattern yyyyMMdd'T'HHmmss in setPlaybackTime,
	 * getCustomRtspUrl and checkNoRecordPeriod. A parse failure in any of them is caught there,
	 * not here.
	 */
	private String mStartTime;
	private String mEndTime;
	/**
	 * Base time in epoch milliseconds. stringForTime adds the playback offset to it for the clock
	 * label, and addBookmark adds it for the bookmark date.
	 */
	private long mTime;
	private int mSelCamera;
	private DeviceData mDevData = null;
	
	private PowerManager.WakeLock mWakeLock = null;
	
	private boolean mbShowControl = false;
	/**
	 * Once true, mHandler and onHttpResult drop everything. onResume clears it again, unless
	 * playback has ended.
	 */
	private boolean mbExit = false;
	/**
	 * Guards backgroundShutdownProgress so it runs only once. onPause also checks it so it does
	 * not shut down a second time.
	 */
	private boolean mbBackgroundPress = false;
	
	/**
	 * mSpeed is the current rate and mSpeedIndex its row in the speed list. mMaxSpeed is the
	 * largest device speed, capped at 8.
	 */
	private int mSpeed = 1;
	private int mMaxSpeed = 1;
	private int mSpeedIndex = 0;
	
	private String mComment = "title";
	
	private boolean mbFlip = false;
	private Bitmap mBookmarkBitmap = null;
	/**
	 * Playback position in seconds past mStartTime, fed by UPDATE_TIMESTAMP_MSG or by the seek
	 * bar. It is the resume point for the next RTSP URL.
	 */
	private double mCurrentTimeStamp = 0.0f;
	private double mBookmarkTimeStamp = 0.0f;
	/**
	 * True after the user pauses. Stream event 20 uses it to pause again once a request completes.
	 */
	private boolean mbPause = false;
	private boolean mbEndPlayback = false;
	
	/**
	 * False while a play, pause or speed request is pending. showPtzControls keeps most controls
	 * disabled until a stream event sets it back to true.
	 */
	private boolean mbEventReturn = true;
	/**
	 * When a speed change fails, STREAM_EVENT restores mLastScale and mLastScaleIndex, which hold
	 * the speed in effect before the change.
	 */
	private boolean mbChangeScale = false;
	private int mLastScale = 0;
	private int mLastScaleIndex = 0;	
	/**
	 * Read only for DVR models, as pairs starting at index 1; onClick Play jumps past the interval
	 * that holds the resume point.
	 */
	private long[] mEmptyTime;
	
	/**
	 * True from the start of a seek-bar drag until the next Play; it keeps the bookmark button
	 * disabled.
	 */
	boolean mbShowSeekTime = false;
	/**
	 * A value of -1 selects the RTSP path without OverlappedID; any other value is appended to the
	 * path.
	 */
	private int mOverlap;
	
	private HttpConnectionConfig mHttpConfig = null;
	private DeviceController mController = null;
	/**
	 * Request handles returned by the controller; onHttpResult compares them to route each result.
	 */
	private int mAttributesHandle = -1;
	private int mStreamUriInfoHandle = -1;
	private int mDateInfoHandle = -1;
	private NetworkReceiver mNetworkReceiver = null;
	private IntentFilter mFilter = null;
	
	/**
	 * Shared by every stringForTime call, which clears the builder before formatting.
	 */
	private StringBuilder mFormatBuilder = new StringBuilder();
	private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	/**
	 * Kept so onPause can dismiss it and onCreateDialog can avoid building a second one while it
	 * is showing.
	 */
	private AlertDialog mBookmarkDialog = null;
	/**
	 * Selected row of the max-bookmark dialog: 0 deletes the last bookmark, any other row deletes
	 * all of them.
	 */
	private int mCheckedItem = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_single_player);
		Log.d(TAG, "[SearchNWCSinglePlayerActivity] ##### onCreate #####");
		// Raised for smoother display; onDestroy restores the default priority.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
		Intent intent = getIntent();
		if(intent != null)
		{
			mDevData = intent.getParcelableExtra("Data");
			mSelCamera = intent.getIntExtra("Camera", 0);
			mTime = intent.getLongExtra("Time", 0);
			mStartTime = intent.getStringExtra("StartTime");
			mEndTime = intent.getStringExtra("EndTime");
			mEmptyTime = intent.getLongArrayExtra("EmptyTime");
			mOverlap = intent.getIntExtra("Overlap", 0);
			mComment = intent.getStringExtra("Comment");
			mBookmark = intent.getBooleanExtra("Bookmark", false);
			Log.d(TAG, "[SearchSinglePlayerActivity] ##### mOverLap #####" + mOverlap);
		}
		// The value "title" makes initMenu show the device name instead of a comment.
		if(mComment==null) mComment = "title";
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in shutdownProgress.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 

		// initMenu must run before showControls and changeOrientation, because both use views it
		// looks up.
		setConfig();
		initMenu();
		showControls(mbShowControl);
		changeOrientation(Resources.getSystem().getConfiguration().orientation);

	}

	private void setConfig()
	{
		mHttpConfig = new HttpConnectionConfig();
		// The activity is the redirect listener, so an https redirect reconfigures the player in
		// onRedirectLocation.
		mController = new DeviceController(this, null);
		mController.setRedirectListener(this);

		// Credentials, host and HTTP port come from the device record. mDevData must be non-null
		// here, so the Data extra is required.
		mHttpConfig.setConfig(
				4, 
				mDevData.mStrID, 
				mDevData.mStrPassword, 
				mDevData.getHost(),
				mDevData.miHTTPPort
				);
		mController.setHttpConfig(mHttpConfig );
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Lays out the time label for the new orientation before the framework handles the change.
		changeOrientation(newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	private void changeOrientation(int orientation) {
		switch(orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
		{
			Log.i(TAG, "<<<<< SCREEN_ORIENTATION_PORTRAIT >>>>>");
			// In portrait the time label always sits 80 (via Tools.getPixel) above the bottom. In
			// landscape it moves down to 10 when the bottom bar is hidden.
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mPlayTime_TextView.getLayoutParams();
			param.setMargins(Tools.getPixel(this, 10), 0, 0, Tools.getPixel(this, 80));
			mPlayTime_TextView.setLayoutParams(param);
			mPlayerView.setFpsLocation(0, 0);
		}
		break;

		case Configuration.ORIENTATION_LANDSCAPE:
		{
			Log.i(TAG, "<<<<< SCREEN_ORIENTATION_LANDSCAPE >>>>>");
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mPlayTime_TextView.getLayoutParams();
			if(mBottom_RelativeLayout.isShown()) {
				param.setMargins(Tools.getPixel(this, 10), 0, 0, Tools.getPixel(this, 80));
			} else {
				param.setMargins(Tools.getPixel(this, 10), 0, 0, Tools.getPixel(this, 10));
			}
			mPlayTime_TextView.setLayoutParams(param);

			// In landscape with the controls shown, the FPS overlay is moved down by 70 so it
			// clears the header.
			if(mbShowControl) {
				mPlayerView.setFpsLocation(0, Tools.getPixel(this, 70));
			} else {
				mPlayerView.setFpsLocation(0, 0);
			}
		}
		break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Runs on every resume, including after playback has ended. The rest is skipped while
		// mbEndPlayback is true; the Play button clears that flag before calling onResume.
		mPlayerView.startPlay();
		
		if(mbEndPlayback) return;
				
		mbExit = false;
		mbBackgroundPress = false;
		// Controls stay disabled until the first stream event reports back.
		mbEventReturn = false;
		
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
		// Registered on each resume. shutdownProgress and setEndPlayback unregister it and null
		// the field, so a new one is built next time.
		registerReceiver(mNetworkReceiver, mFilter);
		if(mWakeLock != null && !mWakeLock.isHeld())
			mWakeLock.acquire();
		if(!mbPause){
			mPause_Button.setVisibility(View.VISIBLE);
			mPlay_Button.setVisibility(View.INVISIBLE);
		}
		// Every resume restarts at x1 speed.
		mSpeed=1;
		mSpeedIndex = 0;
		mSpeed_TextView.setText(String.format(Locale.US, "x%d", mSpeed));
		
		// Starts the load sequence. Its result in onHttpResult builds the speed list and opens the
		// player.
		mAttributesHandle = mController.requestAttributeInfo();
	}

	/**
	 * Builds the start, optional current and end calendars, shifts all of them back by offsetTime
	 * milliseconds and passes them to the player view. For example, an offset of 3600000 moves
	 * each time one hour earlier.
	 */
	private void setPlaybackTime(int offsetTime) {
		GregorianCalendar startTime = new GregorianCalendar();
		GregorianCalendar currentTime = null;
		GregorianCalendar endTime = new GregorianCalendar();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
			startTime.setTime(format.parse(mStartTime));
			// The current position is sent only when it is nonzero and not inside a no-record
			// seek; otherwise the player gets null.
			if(mCurrentTimeStamp != 0 && !mbNoRecordSeek) {
				currentTime = new GregorianCalendar();
				currentTime.setTime(startTime.getTime());
				currentTime.add(GregorianCalendar.SECOND, (int)mCurrentTimeStamp);
			}
			endTime.setTime(format.parse(mEndTime));
			int dateDuration = (int)((endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000);
			
			// Limit the seek range to the end of the day
			if(startTime.get(Calendar.HOUR_OF_DAY) == 23) {
				Calendar to = new GregorianCalendar();
				to.setTimeInMillis(startTime.getTimeInMillis());
				to.set(Calendar.HOUR_OF_DAY, 23);
				to.set(Calendar.MINUTE, 59);
				to.set(Calendar.SECOND, 59);
				to.set(Calendar.MILLISECOND, 0);
				mMaxTime = (int)((to.getTimeInMillis() - startTime.getTimeInMillis()) / 1000);
				mTime_SeekBar.setMax(mMaxTime);
			}
			mPlayerView.setMaxTime(dateDuration);
		}catch (Exception e) {
			Log.e(TAG, "[SearchNWCSinglePlayerActivity] setPlaybackTime Exception : " + e);
		}
		
		startTime.add(Calendar.MILLISECOND, -offsetTime);
		if(currentTime != null)	currentTime.add(Calendar.MILLISECOND, -offsetTime);
		endTime.add(Calendar.MILLISECOND, -offsetTime);
		
		
		mPlayerView.setPlaybackMode(startTime, currentTime, endTime, true, mOverlap, mSpeed);
	}
	
	private void initMenu()
	{
		mHeader_RelativeLayout = (RelativeLayout)findViewById(R.id.Header_RelativeLayout); 
		mTitle_TextView = (TextView)findViewById(R.id.Title_TextView);
		// The title shows the device name unless a comment came in the intent.
		if(mComment.equals("title")) mTitle_TextView.setText(mDevData.mStrName);
		else mTitle_TextView.setText(mComment);
		
		mPlayerView = (SearchSinglePlayerView)findViewById(R.id.SearchSinglePlayer);
		// The player view gets mHandler, so its messages reach the activity handler.
		mPlayerView.initialize(1, mDevData, mHandler);
		mPlayerView.setCameraIndex(mSelCamera);
		mPlayerView.setStartTime(mTime);
		
		
		mPlayTime_TextView = (TextView)findViewById(R.id.PlayTime_TextView);
		mTime_SeekBar = (SeekBar)findViewById(R.id.Time_SeekBar);
		
		mSpeed_Change_RelativeLayout = (RelativeLayout)findViewById(R.id.Speed_Change_RelativeLayout);
		mSpeed_Change_ListView = (ListView)findViewById(R.id.Speed_Change_ListView);
		
		mPlayTime_TextView.setText(stringForTime(0));
		mTime_SeekBar.setMax(mMaxTime);
		mTime_SeekBar.setOnSeekBarChangeListener(this);
		
		// Handles a speed choice: it restarts playback at the current position with the new rate.
		// The previous speed is kept so a failure reply can roll it back.
		mSpeed_Change_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				showSpeedList(false);
				// Picking the speed already in use does nothing.
				if(mSpeedIndex == position)return;
				mPlayerView.setLossTimeout(true, 60);
				mLastScale = mSpeed;
				mLastScaleIndex = mSpeedIndex;
				mSpeedIndex = position;
				
				Object speed = parent.getItemAtPosition(position);
				// A missing item falls back to x1.
				if(speed == null) {
					mSpeed = 1;
				} else {
					mSpeed	= ((Integer)speed).intValue();
				}
				mbChangeScale = true;
				
				Log.d(TAG, "[SearchPlayerActivity] SetScale : " + mSpeed + ", Timestamp: " + mCurrentTimeStamp);
				// A new URL is built from mCurrentTimeStamp, so playback resumes where it was.
				mPlayerView.play(getCustomRtspUrl(), 0, mCurrentTimeStamp, mSpeed);
				// Controls stay disabled until STREAM_EVENT arg1 2 reports the outcome.
				mbEventReturn = false;
				mPause_Button.setEnabled(false);
				mTime_SeekBar.setEnabled(false);
				mFF_Button.setEnabled(false);
				showSpeedList(false);
				mSpeed_TextView.setEnabled(false);
				mFlip_Button.setEnabled(false);
			}});
		
		mBottom_RelativeLayout = (RelativeLayout)findViewById(R.id.Bottom_RelativeLayout);
		mPlay_Button = (Button)findViewById(R.id.Play_Button);
		mPause_Button = (Button)findViewById(R.id.Pause_Button);
		mFF_Button = (Button)findViewById(R.id.FF_Button);
		mSpeed_TextView = (TextView)findViewById(R.id.Speed_TextView);
		mFlip_Button = (Button)findViewById(R.id.Flip_Button);
		mBookmark_Button = (Button)findViewById(R.id.Bookmark_Button);
		// Playback starts unpaused, so only Pause is visible.
		mPlay_Button.setVisibility(View.INVISIBLE);
		mPause_Button.setOnClickListener(this);
		mPlay_Button.setOnClickListener(this);
		mFF_Button.setOnClickListener(this);
		mFlip_Button.setOnClickListener(this);
		mBookmark_Button.setOnClickListener(this);
		// Touch listeners disable related controls on press-down, before the click arrives.
		mPause_Button.setOnTouchListener(this);
		mPlay_Button.setOnTouchListener(this);
		mFF_Button.setOnTouchListener(this);
	}
	
	private void showControls(boolean bVisible)
	{
		showIndicator(bVisible);
		showMenu(bVisible);
		// The player overlays show only while the controls are hidden.
		mPlayerView.showDisplayName(!bVisible);
		mPlayerView.showDisplayFavorite(!bVisible);
		mPlayerView.showTime(!bVisible);
	}
	
	private void showIndicator(boolean bVisible)
	{
		// Copies the header layout params so the top margin can be changed without altering the
		// original object.
		final RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(mHeader_RelativeLayout.getLayoutParams());
		if(bVisible == true)
		{
			// Shows the status bar, then pushes the header below it. The margin is set in a
			// runnable posted to the decor view, so it runs on a later UI pass.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					int statusBarHeight = TheApp.getStatusBarHeight();
					margin.setMargins(0, statusBarHeight, 0, 0);
					mHeader_RelativeLayout.setLayoutParams(margin);
				}
			});
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// A top margin of -100 pixels moves the header up out of view.
			margin.setMargins(0, -100, 0, 0);
			mHeader_RelativeLayout.setLayoutParams(margin);
		}
	}
	
	private void showMenu(boolean bVisible)
	{
		if(bVisible == true)
		{
			mHeader_RelativeLayout.setVisibility(View.VISIBLE);
			mPlayTime_TextView.setVisibility(View.VISIBLE);
			mTime_SeekBar.setVisibility(View.VISIBLE);
			// Enable states are recomputed every time the menu appears.
			showPtzControls(bVisible);
			mBottom_RelativeLayout.setVisibility(View.VISIBLE);
			if(Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mPlayTime_TextView.getLayoutParams();
				param.setMargins(Tools.getPixel(this, 10), 0, 0, Tools.getPixel(this, 80));
				mPlayTime_TextView.setLayoutParams(param);
			}
			if(mBookmark) mBookmark_Button.setVisibility(View.INVISIBLE);
		}
		else
		{
			mHeader_RelativeLayout.setVisibility(View.INVISIBLE);
			mTime_SeekBar.setVisibility(View.INVISIBLE);
			// Hiding also closes the speed list. The time label stays visible and only moves down
			// in landscape.
			showSpeedList(false);
			mBottom_RelativeLayout.setVisibility(View.INVISIBLE);
			if(Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mPlayTime_TextView.getLayoutParams();
				param.setMargins(Tools.getPixel(this, 10), 0, 0, Tools.getPixel(this, 10));
				mPlayTime_TextView.setLayoutParams(param);
			}
		}

		int orientation = Resources.getSystem().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(mbShowControl)
			{
				mPlayerView.setFpsLocation(0, Tools.getPixel(this, 70));
			}
			else
			{
				mPlayerView.setFpsLocation(0, 0);
			}
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mPlayerView.setFpsLocation(0, 0);
		}
	}
	
	private void showPtzControls(boolean bVisible)
	{
		// Returns without changes once the position passes mMaxTime. For example, mMaxTime 1799
		// and timestamp 1800.5 give (int) 1800 > 1799.
		if(mMaxTime < (int)(mCurrentTimeStamp)) return;
		
		// Only channel index 0 is used.
		int iChannelID = mPlayerView.getChannelFromIndex(0);
		boolean bPlay = mPlayerView.isPlay(iChannelID);
		boolean bPause = mPlayerView.isPause(iChannelID);
		
		 
		// Play needs a running stream, no pending request and no no-record seek. Pause needs only
		// the first two, and the seek bar also needs playback not ended.
		mPlay_Button.setEnabled(bPlay&&mbEventReturn&&!mbNoRecordSeek);
		mPause_Button.setEnabled(bPlay&&mbEventReturn);
		mTime_SeekBar.setEnabled(bPlay&&mbEventReturn&&!mbEndPlayback);
		// FF, speed and flip also require the stream not to be paused.
		mFF_Button.setEnabled(!bPause&&bPlay&&mbEventReturn);

		if(!(!bPause&&bPlay&&mbEventReturn))
		{
			showSpeedList(false);
		}
		
		mSpeed_TextView.setEnabled(!bPause&&bPlay&&mbEventReturn);
		mFlip_Button.setEnabled(!bPause&&bPlay&&mbEventReturn);
		// The bookmark button ignores pending requests; it only needs play, no drag in progress
		// and playback not ended.
		mBookmark_Button.setEnabled(bPlay&&!mbShowSeekTime&&!mbEndPlayback);
	}
	
	private void showSpeedList(boolean bVisible)
	{
		// Opens only from the GONE state. Any other call, including a show request while already
		// open, closes the list, so FF acts as a toggle.
		if(bVisible && mSpeed_Change_RelativeLayout.getVisibility() == View.GONE)
		{
			mSpeed_Change_RelativeLayout.setVisibility(View.VISIBLE);
			// Refreshes the check mark for mSpeed and scrolls to the current row.
			mSpeedChangeAdapter.notifyDataSetChanged();
			mSpeed_Change_ListView.setSelection(mSpeedIndex);
			mSpeed_Change_ListView.invalidate();
		}
		else
		{
			mSpeed_Change_RelativeLayout.setVisibility(View.GONE);
		}
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event)
	{
		// Each finger lift on an area not consumed by a child view toggles the controls.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			mbShowControl = !mbShowControl;
			showControls(mbShowControl);
		}
		return super.onTouchEvent(event);
	}
	
	private void alertShutdown(int resID)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(resID);
		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				backgroundShutdownProgress();
			}
		});
		// Cancelling the dialog also shuts down, through onCancel.
		builder.setOnCancelListener(this);
		
		builder.show();
	}
	
	private void backgroundShutdownProgress()
	{
		// Prevents a second shutdown from a repeated back press or dialog click.
		if(mbBackgroundPress) return;
		mbBackgroundPress = true;
		// The progress dialog is shown on the UI thread before the worker starts.
		showDialog(CLOSING_ALERT_ID);

		// Teardown and finish run on a new thread.
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				shutdownProgress();
				finish();
			}
		});
		thread.start();
	}
	
	private void shutdownProgress()
	{
		// Set first, so messages and HTTP results arriving during teardown are ignored.
		mbExit = true;
		
		// setEndPlayback may already have unregistered the receiver; the null check avoids
		// unregistering it twice.
		if(mNetworkReceiver != null)
		{
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
		
		if((mWakeLock != null) && (mWakeLock.isHeld() == true)) {
			mWakeLock.release();
		}
		// Passes true, where setEndPlayback passes false.
		mPlayerView.destory(true);
		removeDialog(CLOSING_ALERT_ID);
		
		Log.d(TAG, "[SearchPlayerActivity] ShutdownProgress done");
	}
	
	/**
	 * Stops the stream when playback ends but keeps the activity open, so Play can restart it from
	 * the beginning.
	 */
	private void setEndPlayback()
	{
		Log.d(TAG, "[SearchPlayerActivity] setEndPlayback timeStamp : " + mCurrentTimeStamp);
		if(mNetworkReceiver != null)
		{
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
		mPlayerView.destory(false);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Blocks further handler messages and hides the controls while in the background.
		mbExit = true;
		mbShowControl = false;
		showControls(false);
		if (mBookmarkDialog != null) {
			mBookmarkDialog.dismiss();
		}
	
		// Leaving the activity without a back press tears down playback synchronously. onResume
		// later rebuilds it through a new attribute request.
		if(mbBackgroundPress == false)
		{
			shutdownProgress();
		}
	}

	@Override
	public void onBackPressed()
	{
		Log.d(TAG, "[SearchSinglePlayerActivity] ##### onBackPressed #####");
		if(mbBackgroundPress == true) return;
		// The first back press only hides the controls; the next one exits.
		if(mbShowControl)
		{
			mbShowControl = false;
			showControls(false);
			return;
		}
		// The player timer is stopped before the shutdown thread starts.
		mPlayerView.stopTimer();
		mbExit = true;
		backgroundShutdownProgress();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// On press-down the related controls are disabled, so they cannot be used while the press
		// becomes a click.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			switch(view.getId())
			{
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
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// If the finger slides off the button, no click will follow, so the enable states are
			// restored.
			if(view.isPressed() == false)
			{
				showPtzControls(mbShowControl);
			}
		}
		// Returning false lets the click still be delivered.
		return false;
	}
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.FF_Button:
			showSpeedList(true);
			break;
		
		case R.id.Flip_Button:
			// Toggles mirroring without restarting the stream.
			mbFlip = !mbFlip;
			mPlayerView.onFlip(mbFlip);
			Log.d(TAG, "[SearchPlayerActivity] Set Flip : " + mSpeed + ", Timestamp: " + mCurrentTimeStamp);
			showSpeedList(false);
			break;
			
		case R.id.Play_Button:
		{
			// After the end, resets to the start: flip off, seek bar and label at 0, timestamp 0.
			// It then reruns onResume, which requests attributes and reopens the player.
			if(mbEndPlayback)
			{
				mbFlip = false;
				mPlayerView.onFlip(mbFlip);
				mTime_SeekBar.setProgress(0);
				mPlayTime_TextView.setText(stringForTime(0));
				mPlayerView.setEndPlayback(false);
				mPlayerView.setConnecting(false);

				mCurrentTimeStamp = 0;
				mbEndPlayback = false;
				onResume();
				return;
			}
	
			mbPause = false;
			mbShowSeekTime = false;
			mPlayTime_TextView.setTextColor(Color.WHITE);
			mPlayerView.setLossTimeout(true, 60);
		
			mSpeed=1;
			mSpeedIndex=0;
			mSpeed_TextView.setText(String.format(Locale.US, "x%d", mSpeed));
			// For DVR models the resume point is moved out of gaps. With pairs (100, 160), a
			// timestamp of 130 becomes 160. The loop checks pairs at i = 1, 3, ... while i <
			// length - 2.
			if(mDevData.mStrModel.equals("DVR")&& mEmptyTime != null && mEmptyTime.length > 0) {
				for(int i = 1;i < mEmptyTime.length - 2; i += 2) { 	
					if(mEmptyTime[i] < mCurrentTimeStamp&& mCurrentTimeStamp < mEmptyTime[i+1]){
						mCurrentTimeStamp = mEmptyTime[i + 1];
						break;
					}
				}
			}
			
			// Offset 0 is passed because the URL already holds the resume time.
			mPlayerView.play(getCustomRtspUrl(), 0, mCurrentTimeStamp, mSpeed);
			Log.i(TAG, "[SearchPlayerActivity] PlayButton Resume : " + mCurrentTimeStamp + ", " + mSpeed);
			mPause_Button.setVisibility(View.VISIBLE);
			mPlay_Button.setVisibility(View.INVISIBLE);
			// Every request disables controls until a stream event sets mbEventReturn again.
			mbEventReturn = false;
			mPause_Button.setEnabled(false);
			mTime_SeekBar.setEnabled(false);
			mFF_Button.setEnabled(false);
			showSpeedList(false);
			mSpeed_TextView.setEnabled(false);
			mFlip_Button.setEnabled(false);
		
		
		}
			break;
			
		case R.id.Pause_Button:
			// The Play button is shown in Pause's place but stays disabled until the stream reply.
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
			 
		case R.id.Bookmark_Button:
			// Pauses first so the frame captured for the bookmark matches the moment of the press;
			// mbPause is left unchanged here.
			if(!mbPause){
				mPlayerView.pause(0);
				mPause_Button.setVisibility(View.INVISIBLE);
				mPlay_Button.setVisibility(View.VISIBLE);
				mbEventReturn = false;
				mPlay_Button.setEnabled(false);
				mFF_Button.setEnabled(false);
				showSpeedList(false);
				mSpeed_TextView.setEnabled(false);
				mFlip_Button.setEnabled(false);
			}
		
			checkBookmark();
			break;
		}
	}

	private void checkBookmark()
	{
		// The cursor serves only to count rows; a null cursor shows no dialog.
		Cursor cursor = DbManager.SelectBookmarkList();
		if(cursor == null) return;
		final int cnt = cursor.getCount();	

		cursor.close();
		
		if(cnt >= MAX_BOOKMARK_COUNT)
		{
			showDialog(BOOKMARK_MAX_ALERT_ID);
		}
		else
		{
			showDialog(BOOKMARK_ADD_ALERT_ID);
		}
	}

	@Override
	protected void onPrepareDialog (int id, Dialog dialog) {
		 
		// Removing the add dialog from the managed dialogs makes each later showDialog call
		// rebuild it through onCreateDialog, which captures a fresh frame.
		if(BOOKMARK_ADD_ALERT_ID == id) {
			removeDialog(id);
		}
		super.onPrepareDialog(id, dialog);
		
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id) {
		case BOOKMARK_MAX_ALERT_ID:
		{
			// The first choice is preselected, matching the initial value 0 of mCheckedItem.
			final String[] item = getResources().getStringArray(R.array.Bookmark_Delete);
			
	        return new AlertDialog.Builder(this)
	         .setTitle(getString(R.string.No_Add_More_Bookmark, MAX_BOOKMARK_COUNT))
	         .setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mCheckedItem = which;
					
				}
			})
	   	   .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
					// After deleting, the add dialog opens at once, so the press still results in
					// a bookmark.
					if(mCheckedItem == 0) {
						DbManager.DeleteBookmarkLastItem();
					} else {
						DbManager.DeleteBookmarkAllItem();
					}
					showDialog(BOOKMARK_ADD_ALERT_ID);
				}
	    	})
	   	   .setNegativeButton(R.string.Cancel, null)
	   	   .create();
	   }
		case BOOKMARK_ADD_ALERT_ID:
		{				
			// While the dialog is already showing, no second one is built.
			if(mBookmarkDialog != null && mBookmarkDialog.isShowing())
						return super.onCreateDialog(id);
				
			// The frame is taken when the dialog is built; addBookmark scales it on OK.
			mBookmarkBitmap = mPlayerView.getLastBitmap(0);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			
			View layout = inflater.inflate(R.layout.bookmark_add, null);
			final EditText comment = (EditText)layout.findViewById(R.id.Memo_EditText);
			builder.setView(layout);	
		
			builder.setTitle(R.string.Add_Bookmark_List);
			builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					addBookmark(comment.getText().toString());		
				}
			});
			builder.setNegativeButton(R.string.Cancel, null);
			mBookmarkDialog = builder.create();
			return mBookmarkDialog;
		}
		case CLOSING_ALERT_ID:
		{
			// One progress dialog is reused; it cannot be cancelled, so only shutdownProgress
			// removes it.
			if(mProgressDialog == null)
			{
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(false);
			}
			
			mProgressDialog.setMessage(getText(R.string.Closing));
			return mProgressDialog;
		}
		case NETWORK_DISSCONNECT_ALERT_ID:
		{
            // Not cancelable; OK is the only way out and closes the activity.
            return new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(R.string.Network_Disconnected_try_again)
            .setCancelable(false)
            .setPositiveButton(R.string.OK,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	mbExit = true;
					backgroundShutdownProgress();
                }
            })
            .create();
        }
		}

		return super.onCreateDialog(id);
	}

	private void showToast(int messageId)
	{
		// Reusing one Toast makes a new message replace the current one instead of queuing.
		if(mToast == null)
			mToast = Toast.makeText(this, messageId, Toast.LENGTH_SHORT);
		else
			mToast.setText(messageId);
		mToast.show();
	}
	
	private void addBookmark(String memo)
	{
		try {
			// Stored as a 170x130 thumbnail in PNG, a lossless format that ignores the quality
			// value.
			Bitmap bmp = Bitmap.createScaledBitmap(mBookmarkBitmap, 170, 130, true);
			
			String name = mDevData.mStrName;
			byte[] image = null;
			
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArray );
			image = byteArray.toByteArray();
			
			// The offset is added in milliseconds and then truncated to whole seconds. For
			// example, a timestamp of 12.345 adds 12345 and keeps 12000 when mTime is on a whole
			// second.
			long date = mTime + (long)(mBookmarkTimeStamp * 1000);
			date = date - date % 1000;
			// One-based, two-digit label: mSelCamera 0 gives "Camera01".
			String channel = String.format(Locale.US, "Camera%02d", mSelCamera + 1);
			// Channel names are split on ",##,". A missing index throws, and the catch below then
			// skips the bookmark.
			String channels[] = mDevData.mStrChannelName.split(",##,");
			String sChannelName = channels[mSelCamera]; 
			// A trailing Z on mStartTime is stored as "Z"; otherwise an empty string is stored.
			String endTime = mStartTime.endsWith("Z") ? "Z" : "";
			String CamSec = "0";

			DbManager.InsertBookmarkItem(image, name, date, memo, channel, sChannelName, mOverlap, endTime, CamSec);
			showToast(R.string.Added_Bookmark_List);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
	
	private void setSeekbarTime(double timestamp) {
		
		Log.d(TAG,"Max time : "+mMaxTime);
		// checkNoRecordPeriod() reads mCurrentTimeStamp, not the timestamp argument. Message
		// UPDATE_TIMESTAMP_MSG sets the two to the same value just before this call.
		if(mMaxTime > (int)timestamp&&!checkNoRecordPeriod()){
			String currentTime = stringForTime(timestamp);
		
			mPlayTime_TextView.setText(currentTime);
			mTime_SeekBar.setProgress((int)timestamp);
		}
		else {
			showToast(R.string.End_Playback);
			mPlayerView.setEndPlayback(true);
			setEndPlayback();
			mbEndPlayback = true;
			mPause_Button.setVisibility(View.INVISIBLE);
			mPlay_Button.setVisibility(View.VISIBLE);
			// Only Play stays usable; pressing it restarts from the beginning.
			mPlay_Button.setEnabled(true);
			mPause_Button.setEnabled(false);
			mFF_Button.setEnabled(false);
			showSpeedList(false);
			mFlip_Button.setEnabled(false);
			mSpeed_TextView.setEnabled(false);
			mTime_SeekBar.setEnabled(false);
			mBookmark_Button.setEnabled(false);
		}
	}
	
	/**
	 * Returns the wall-clock time mTime plus the offset as HH:mm:ss; negative offsets count as 0
	 * and fractions are dropped. For example, base 10:15:00 and 3725.7 give 1 h, 2 min and 5 s,
	 * which formats as 11:17:05.
	 */
	private String stringForTime(double timestamp)
	{
		double time = timestamp < 0 ? 0 : timestamp;
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(mTime);
		calendar.add(GregorianCalendar.HOUR, (int)(time / 3600));
		calendar.add(GregorianCalendar.MINUTE, (int)(time / 60 % 60));
		calendar.add(GregorianCalendar.SECOND, (int)(time % 60));
		int iHrs = calendar.get(Calendar.HOUR_OF_DAY);
		int iMin = calendar.get(Calendar.MINUTE);
		int iSec = calendar.get(Calendar.SECOND);
		// Clearing the shared builder stops text from earlier calls being appended.
		mFormatBuilder.setLength(0);
		return mFormatter.format("%02d:%02d:%02d", iHrs, iMin, iSec).toString();
		
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Shared cancel path: cancelling the shutdown alert closes the activity.
		backgroundShutdownProgress();
	}
	
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			// Messages arriving after shutdown has begun are dropped.
			if(mbExit) return;
			
			switch(message.what)
			{
			case TheApp.SHOW_TOAST_MSG:
				showToast(message.arg1);
				break;
				
			// A network message with NET_STATE_DISCONNECTED shows the disconnect dialog and closes
			// the player. The dialog's OK button then shuts the activity down.
			case TheApp.NETWORKRECEIVER_MSG:
				if(message.arg1 == NetworkReceiver.NET_STATE_DISCONNECTED)
				{
					showDialog(NETWORK_DISSCONNECT_ALERT_ID);
					mPlayerView.setLossVideo(true);
					mPlayerView.close();
				}
				break;

			case TheApp.CLOSE_CHANNEL:
				// arg1 names the channel to close.
				mPlayerView.close(message.arg1);
				break;
			
			case TheApp.SHOW_CONTROL_MSG:
				// Refreshes the controls only while they are visible.
				if(mbShowControl)
				{
					showControls(mbShowControl);
				}
				break;
			
			// Message STREAM_EVENT is a player reply. arg1 20 re-enables the controls and pauses
			// again if the user had paused. arg1 2 ends a request: after a speed change, a nonzero
			// arg2 rolls back to the previous speed. Otherwise a nonzero arg2 marks the video as lost.
			case TheApp.STREAM_EVENT:
				if(message.arg1 == 20) {  
					mbEventReturn = true;
					showPtzControls(mbShowControl);
					if(mbPause) {
						// The user paused before the request finished, so the pause is sent again.
						onClick(mPause_Button);
					}
				} else if(message.arg1 == 2){
					if(mbChangeScale){
						mbChangeScale = false;
						if(message.arg2 != 0) {
							mSpeed = mLastScale;
							mSpeedIndex = mLastScaleIndex;
						}
						else mSpeed_TextView.setText(String.format(Locale.US, "x%d", mSpeed));
					}
					else {	
						if(message.arg2 != 0)mPlayerView.setLossVideo(true);
					}
					mbEventReturn = true;

					showPtzControls(mbShowControl);
				} else if(message.arg1 == 1){
					mbEventReturn = true;
					showPtzControls(mbShowControl);
				}
			
				break;
				
			case TheApp.NO_AVAILABLE_SESSION:
				alertShutdown(R.string.No_available_session_found);
				break;
				
			case TheApp.MJPEG_2040POVER:
				Toast.makeText(SearchNWCSinglePlayerActivity.this, R.string.Panorama_MJPEG_Camera, Toast.LENGTH_LONG).show();
				break;
				
			case TheApp.MEGA_PIXEL_CHECK:
				Toast.makeText(SearchNWCSinglePlayerActivity.this, R.string.MegaPixel_DVR, Toast.LENGTH_LONG).show(); 
				Log.i(TAG, "Open Return!! startTime : ");
				// Marks the controls as shown and refreshes enable states; header visibility is
				// not changed here.
				mbShowControl = true;
				showPtzControls(mbShowControl);
			break;
			
			case TheApp.NO_LIVE_PERMISSION:
				showToast(R.string.No_Permission_Search);	
				break;
				
			// Message UPDATE_TIMESTAMP_MSG carries the current playback offset in seconds as a Double.
			// It updates both the resume point and the offset used for a bookmark.
			case TheApp.UPDATE_TIMESTAMP_MSG:
				{
					mCurrentTimeStamp = (Double)message.obj;
					mBookmarkTimeStamp = (Double)message.obj;
					
					setSeekbarTime(mCurrentTimeStamp);

					break;
				}
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		// Restores the priority raised in onCreate.
		super.onDestroy();
		
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
	}

	@Override
	public void onHttpResult(int handle, int result, ResultData data)
	{
		// Results that arrive after shutdown has begun are ignored.
		if(mbExit) return;
		switch(result)
		{
		case 0:
		{
			if(handle == mAttributesHandle)
			{
				NWCameraInfo.AttributeInfo attributeInfo = null;
				// Without parsed data the list falls back to x1 only.
				if(data != null)
					attributeInfo = (NWCameraInfo.AttributeInfo) data.getParsingResult();
				
				int speed[] = null;
				ArrayList<Integer> list = new ArrayList<Integer>();
				
				if(attributeInfo != null)
				{
					speed = attributeInfo.getPlaybackSpeed();
					if(speed == null)
					{
						mMaxSpeed = 1;
						list.add(1);
					}
					else
					{
						// The last entry is taken as the maximum, capped at 8. Only values in
						// 1..mMaxSpeed are kept, in device order; for example, {1, 2, 4, 8, 16}
						// gives [1, 2, 4, 8].
						mMaxSpeed = speed[speed.length - 1];
						mMaxSpeed = (mMaxSpeed > 8) ? 8 : mMaxSpeed;
						
						for(int i : speed)
						{
							if(i > 0 && i <= mMaxSpeed)
								list.add(i);
						}
					}
				}
				else
				{
					mMaxSpeed = 1;
					list.add(1);
				}
				
				// A new adapter is built for every attribute result, replacing the one from an
				// earlier resume.
				mSpeedChangeAdapter = new SpeedChangeAdapter(this, list);
				mSpeed_Change_ListView.setAdapter(mSpeedChangeAdapter);
				
				// The window is set with no offset before the player is prepared and opened.
				setPlaybackTime(0);
				mPlayerView.setConnectingTimeout(60);
				mPlayerView.prepare();
				
				mPlayerView.open();
			}
			else if(handle == mDateInfoHandle)
			{
				if(data != null)
				{
					// The window is shifted by the raw time-zone offset before the backup stream
					// URI is requested.
					NWCameraInfo.DateInfo dateInfo = (NWCameraInfo.DateInfo) data.getParsingResult();
					if(dateInfo != null)
					{
						SimpleTimeZone tz = dateInfo.getTimeZone();
						if(tz != null)
							setPlaybackTime(tz.getRawOffset());
					}
				}
				mStreamUriInfoHandle = mController.requestStreamURI(
						0,
						mDevData.miProfile, 
						NWCameraInfo.StreamUriInfo.MediaType.Backup,
						NWCameraInfo.StreamUriInfo.Mode.Full,
						NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
						NWCameraInfo.StreamUriInfo.TransportProtocol.TCP,
						true);	
			}
			 
			break;
		}

		default :
		{
			
			// Every nonzero result marks the video as lost and shows a message. 401 reports a
			// wrong ID or password, 490 reports too many login attempts, 1 to 3 report DDNS or
			// device failures, and any other code reports Connect_Fail.
			switch(result)
			{
			case 401:
				
				mPlayerView.setLossVideo(true);
				showToast(R.string.Device_Incorrect_ID_Password);
				
				break;
			case -10000:
				
				mPlayerView.setLossVideo(true);
				showToast(R.string.Connect_Fail);
				break;
			case 1:
			{
				showToast(R.string.Connect_Fail_DDNS);
				mPlayerView.setLossVideo(true);
				break;
			}
			case 3:
			{
				showToast(R.string.Connect_Fail_Device);
				mPlayerView.setLossVideo(true);
				break;
			}
			
			case 2:
				{
					showToast(R.string.Not_Exist_DDNS);
					mPlayerView.setLossVideo(true);
				}
				break;
			
			case 490:
			{
				
				mPlayerView.setLossVideo(true);
				showToast(R.string.Login_Attempts_Exceeded);
				break;
			}
				
			default:
				
				mPlayerView.setLossVideo(true);
				showToast(R.string.Connect_Fail);
				break;
			}
			
			break;
		}
		}
	}
	
	/**
	 * Lists the speed values for the FF menu; getItem returns the Integer that the item-click
	 * listener casts.
	 */
	private class SpeedChangeAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ArrayList<Integer> mSpeedList;
		
		public SpeedChangeAdapter(Context context, ArrayList<Integer> sp)
		{
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mSpeedList = sp;
		}
		
		@Override
		public int getCount()
		{
			return mSpeedList.size();
		}

		@Override
		public Integer getItem(int index)
		{
			return mSpeedList.get(index);
		}

		@Override
		public long getItemId(int index)
		{
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parentView)
		{
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in the view tag, so lookups happen only once
			// per row.
			if(view == null)
			{
				view = mInflater.inflate(R.layout.gotocamera_row, parentView, false);
				holder = new ViewHolder();
				holder.currentSpeed = (ImageView)view.findViewById(R.id.gotocaramelist_img);
				holder.speedText = (TextView)view.findViewById(R.id.gotocaramelist_text);
				view.setTag(holder);

			}
			else
			{	
				holder = (ViewHolder)view.getTag();
			}
			
			int speed = mSpeedList.get(index);
			// The check mark appears only on the row equal to the current mSpeed.
			if(mSpeed == speed)
			{
				holder.currentSpeed.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.currentSpeed.setVisibility(View.INVISIBLE);
			}

			holder.speedText.setText(String.format(Locale.US, "X %d", speed));
			
			return view;
		}
		
		private class ViewHolder
		{
			private ImageView currentSpeed;
			private TextView speedText;
		}
	}

	private String getCustomRtspUrl()
	{
		// Every call also resends the playback window, now carrying the current position, to the
		// player view.
		setPlaybackTime(0);
		SimpleDateFormat format = new SimpleDateFormat ("yyyyMMddHHmmss", Locale.ENGLISH);
		
		RtspConnectionConfig rtspConfig = mPlayerView.getRtspConfig();

		int transportType = rtspConfig.getTransportType();
		int port = rtspConfig.getRtspPort();

		// RTSP over HTTP(S) uses the HTTP port
		if(transportType == RtspConnectionConfig.RTSP_OVER_HTTP
			|| transportType == RtspConnectionConfig.RTSP_OVER_HTTPS)
		{
			port = rtspConfig.getHttpPort();
		}
		
		// Resume time is mStartTime plus the whole seconds of mCurrentTimeStamp, formatted without
		// the T. For example, 10:00:00 plus 90.9 gives 10:01:30; a parse failure uses the current
		// clock time.
		GregorianCalendar currentTime = new GregorianCalendar();
		try {
			SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
			currentTime.setTime(format1.parse(mStartTime));
			currentTime.add(GregorianCalendar.SECOND, (int)mCurrentTimeStamp);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (mDevData.mStrPassword.contains("\\")){
			mDevData.mStrPassword.replace("\\", "\\\\");
			Log.d(TAG, "!!!!!!  RTSP URL !!!!!!! ");
		}
		
		
		String strRTSPUrl;
		// With mOverlap -1 the plain recording path is used; otherwise OverlappedID is added to
		// it.
		if( mOverlap == -1 )
			strRTSPUrl = String.format( 
										Locale.US,
										"rtsp://%s:%s@%s:%s/recording/%s/play.smp",
										mDevData.mStrID, 
										mDevData.mStrPassword, 
										mHttpConfig.getHost(),
										port,
										format.format(currentTime.getTime())
										);
		else{
			strRTSPUrl = String.format( 
										Locale.US,
										"rtsp://%s:%s@%s:%s/recording/%s/OverlappedID=%s/play.smp",
										mDevData.mStrID, 
										mDevData.mStrPassword, 
										mHttpConfig.getHost(),
										port,
										format.format(currentTime.getTime()),
										
										mOverlap +""
										);
		}		
		
		// Log only the part after the credentials
		Log.d(TAG, "[PLAYBACK] URL! " + strRTSPUrl.substring(strRTSPUrl.lastIndexOf('@') + 1));
		return strRTSPUrl;
	}

	/**
	 * True when mStartTime plus the current position is at or after mEndTime. For example, start
	 * 10:00:00, end 10:30:00 and timestamp 1800 are equal, which gives true; a parse failure
	 * returns false.
	 */
	private boolean checkNoRecordPeriod() {
		try {
			GregorianCalendar startTime = new GregorianCalendar();
			GregorianCalendar endTime = new GregorianCalendar();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
			
			startTime.setTime(format.parse(mStartTime));
			startTime.add(GregorianCalendar.SECOND, (int)mCurrentTimeStamp);
			
			endTime.setTime(format.parse(mEndTime));
			
			Log.e(TAG, "Current Time stamp "+mCurrentTimeStamp);
			int diff = startTime.compareTo(endTime);
			
			return diff >= 0 ? true : false;
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));	
		}
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Only user drags change the label, shown in light blue as a preview; the seek itself
		// happens on the next Play.
		if(fromUser){
			
			mPlayTime_TextView.setTextColor(Color.rgb(100, 200, 255));
			mPlayTime_TextView.setText(stringForTime(progress));
			
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
				// Bookmarking is blocked from the start of a drag until the next Play.
				mbShowSeekTime = true;
				mBookmark_Button.setEnabled(false);
				
					int channelId = mPlayerView.getChannelFromIndex(0);
				// Pause playback while seeking
				boolean bPlay = mPlayerView.isPlay(channelId);
				boolean bPause = mPlayerView.isPause(channelId);
				// Playback is paused only if it is running and not already paused.
				if(bPlay&&!bPause){
					onClick(mPause_Button);
				}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		// The bar position becomes the resume point for the next Play.
		mCurrentTimeStamp = seekBar.getProgress();
		// A point at or after the end is refused: Play stays disabled until another drag lands
		// inside the window.
		if(checkNoRecordPeriod()){
			showToast(R.string.No_Record_Period);
			mPlay_Button.setEnabled(false);
			mbNoRecordSeek = true;
		}
		else {
			mPlay_Button.setEnabled(true);
			mbNoRecordSeek = false;
		}
		
	}

	@Override
	public void onRedirectLocation(URL url) {
		// Switch to RTSP over HTTPS when redirected to an https location
        Log.d(TAG, "[SearchSinglePlayerActivity] onRedirectLocation : " + url.toString());

		String protocol = url.getProtocol();
		// Only https redirects change the player; other protocols are ignored.
		if(protocol.equals("https")) {
			mPlayerView.setSecurityMode(true);
			mPlayerView.setRedirectHost(url.getHost());
			// Port 443 is used when the redirect URL gives no port.
			int port = url.getPort() == -1 ? 443 : url.getPort();
			mPlayerView.setRtspOverHttpPort(port);
			mPlayerView.setTransportType(RtspConnectionConfig.RTSP_OVER_HTTPS);
		}
		
	}
	
}
