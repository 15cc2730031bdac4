/*
 * Shows a month grid of one camera channel's recordings and lets the user open a day's timeline.
 * onCreate reads the device and camera list from the intent, builds the current month's grid and
 * configures a DeviceController. Each change of month or camera rebuilds mDayArray through
 * setCalendar, then requestCalendarInfo sends an asynchronous query while a progress dialog shows.
 * onHttpResult stores the returned per-day flags in mVideoExists and refreshes the adapter, which
 * colours days that have video and sets their isRecord flags. Tapping a recorded day of the shown
 * month opens a timeline; tapping a neighbouring month's cell moves to that month.
 */
package com.samsung.ipolis.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ResultData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Displays recording calendar.
 */
public class SearchCalendarActivity extends Activity 
							implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceController.OnQueryListener {
	
	private static final String TAG = "iPOLiS";
	
	private static final int CONNECTING_ALERT_ID = 1;
	private static final int CAMERA_ALERT_ID = 2;
	/**
	 * Kept on day 1 of the displayed month; setCalendar relies on this to read the weekday of the
	 * first.
	 */
	private GregorianCalendar mCalendar;
	private GridView mCalendar_GridView;
	private TextView mCameraText;
	private TextView mDate_TextView;
	/**
	 * Grid cells, always a whole number of weeks, with the first cell in the Sunday column.
	 */
	private ArrayList<DayInfo> mDayArray = new ArrayList<DayInfo>();
	/**
	 * Per-day recording flags for the shown month, with index 0 for day 1; null means nothing is
	 * marked.
	 */
	private boolean[] mVideoExists = null;
	private DeviceData mDevData;
	private Button mLastMonth_Button;
	private Button mNextMonth_Button;
	private int mSelCamera;
	/**
	 * Names shown to the user; onCreate overwrites the CameraN entries with channel names.
	 */
	private String[] mCameraList;
	/**
	 * Raw CameraN entries, kept so the channel number can still be parsed after mCameraList has
	 * been renamed.
	 */
	private String[] mAuthCameraList;
	private CalendarAdapter mCalendarAdapter;
	private RelativeLayout mTitleRelativeLayout;
	public static SearchCalendarActivity SearchMultiPassword;
	private String mMultiPassword = "";
	private String[] mStrChannelName;
	private HttpConnectionConfig mHttpConfig = null;
	private DeviceController mController = null;
	/**
	 * Handle of the latest calendar query; successful results carrying any other handle are
	 * ignored.
	 */
	private int mCalendarHandle = -1;
	private int mMultiPasswordHandle = -1;
	private ProgressDialog mProgressDialog;
	private int mSelChannel;
	/**
	 * 4 for network cameras, 1 for NVR, otherwise 0; it is passed to HttpConnectionConfig and
	 * chooses both the query and the timeline screen.
	 */
	private int mModelType = 0;
	
	private boolean checkMultiPassword = false;
	private boolean checkMultiPassword_BackPress = false;

	public static class DayInfo {
		int day;
		int month;
		int year;
		boolean isRecord;
		boolean thisMonth;
	}

	/**
	 * A calendar adapter.
	 */
	public class CalendarAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * Constructor.
		 * 
		 * @param c
		 */
		public CalendarAdapter(final Context c) {
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return mDayArray.size();
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			View view = null;
			ViewHolder holder;

			if (convertView == null) {
				view = mInflater.inflate(R.layout.day, null);
				holder = new ViewHolder();
				holder.day = (TextView) view.findViewById(R.id.Day_TextView);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// The cell edge is the smaller of one seventh of the display width and one sixth of
			// the grid height, so six rows of seven fit; 720 px wide and 600 px high gives
			// min(102, 100) = 100.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay(); 
			int width = display.getWidth();
			width = width / 7;
			int height = mCalendar_GridView.getHeight();
			height = height / 6;
			
			int fix = Math.min(width, height);
			
			holder.day.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, fix));
			
			DayInfo day = null;
			if (mDayArray != null) {
				day = mDayArray.get(position);
			}
			
			if (day == null) {
				return view;
			}

			holder.day.setText("" + day.day);
			
			Date current = new Date(); 
			
			// Date.getYear counts from 1900 and getMonth is zero-based like Calendar.MONTH, so
			// these compare directly with the DayInfo fields.
			if ((day.year == (current.getYear()+1900)) && 
					(day.month == current.getMonth()) &&
					(day.day == current.getDate())) {
				holder.day.setPaintFlags(holder.day.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
			} else {
				// Cells are recycled, so the flags must be reset here; without this a reused cell
				// would stay bold.
				holder.day.setPaintFlags(Paint.ANTI_ALIAS_FLAG); 
			}
			
			if (day.thisMonth) {

				holder.day.setTextSize(23);

				// Day 1 maps to index 0, and the length check keeps a short array from throwing on
				// later days.
				int dayInt = day.day - 1;

				if ((mVideoExists != null) && 
							(mDayArray != null) && 
							(mVideoExists.length > dayInt) && 
							(mVideoExists[dayInt])) {

					holder.day.setBackgroundResource(R.drawable.gridview_recode_selector);

					// isRecord is written during drawing and read by onItemClick, so a cell's flag
					// reflects mVideoExists as of its last render.
					day.isRecord = true;
				} else {
					holder.day.setBackgroundResource(R.drawable.gridview_norecode_selector);
					day.isRecord = false;
				}
				
				// Column 0 is Sunday and column 6 is Saturday, because setCalendar pads
				// DAY_OF_WEEK - 1 leading cells.
				int mod = position % 7;
				if (mod == 0) {
					holder.day.setTextColor(Color.rgb(0xe9, 0x12, 0x12));
				}
				else if (mod == 6) {
					holder.day.setTextColor(Color.rgb(0x00, 0x87, 0xcf));
				}
				else {
					holder.day.setTextColor(Color.WHITE);
				}
			} else {
				holder.day.setTextSize(16);
				
				holder.day.setBackgroundResource(R.drawable.gridview_norecode_selector);
				
				int mod = position % 7;
				if (mod == 0) {
					holder.day.setTextColor(Color.rgb(0xfe, 0x62, 0x62));
				}
				else if (mod == 6) {
					holder.day.setTextColor(Color.rgb(0x50, 0xa2, 0xff));
				}
				else {
					holder.day.setTextColor(Color.rgb(0xc6, 0xc9, 0xce));
				}
			}

			return view;
		}
		
		/**
		 * ViewHolder.
		 *
		 */
		class ViewHolder {
			
			/**
			 * Day TextView
			 */
			TextView day;
		}
	}

	// ###################################################################################################

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		Log.d(TAG, "[SearchCalendarActivity] ##### onCreate() #####");
		
		SearchMultiPassword = this;

		setContentView(R.layout.search_calendar);

		Intent intent = getIntent();
		String camera = "";
		int i;
		if (intent != null) {
			mDevData = intent.getParcelableExtra("Data");
			mSelCamera = intent.getIntExtra("Position", 0);
			camera = intent.getStringExtra("CameraList");
			mCameraList = camera.split(",");
			mAuthCameraList = camera.split(",");
			// Channel names are separated by ",##,", and entry i names channel i + 1.
			mStrChannelName = mDevData.mStrChannelName.split(",##,");
			// mSelChannel is the N of the selected CameraN entry minus one, so Camera3 gives
			// channel 2.
			mSelChannel = Integer.parseInt((mAuthCameraList[mSelCamera]).replaceAll("Camera", "")) - 1;

		}

		TextView left_text = (TextView)findViewById(R.id.left_text);
		left_text.setText(R.string.Search);

		TextView deviceText = (TextView) findViewById(R.id.Device_TextView);
		deviceText.setText(mDevData.mStrName);

		mCameraText = (TextView) findViewById(R.id.Camera_TextView);
		
		// Replace "CameraN" entries with the channel names
		for(i = 0 ; i < mCameraList.length ; i++){
			// Camera3, for example, becomes mStrChannelName[2].
			mCameraList[i] = mStrChannelName[Integer.parseInt(((mCameraList[i]).replaceAll("Camera", ""))) - 1];
		}
		
		mCameraText.setText(mCameraList[mSelCamera]);

		mCalendar_GridView = (GridView) findViewById(R.id.Calendar_GridView);
		mCalendar_GridView.setOnItemClickListener(this);

		mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.Title_RelativeLayout);
		mTitleRelativeLayout.setOnClickListener(this);

		mDate_TextView = (TextView) findViewById(R.id.Date_TextView);
		mLastMonth_Button = (Button) findViewById(R.id.LastMonth_Button);
		mNextMonth_Button = (Button) findViewById(R.id.NextMonth_Button);

		mDate_TextView.setOnClickListener(this);
		mLastMonth_Button.setOnClickListener(this);
		mNextMonth_Button.setOnClickListener(this);
		
		mCalendar = new GregorianCalendar();
		
		// Moves to day 1 of the current month, which setCalendar requires.
		mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), 1);
		
		// Builds the current month's cells with no offset, before the adapter is attached.
		setCalendar(0, 0);
		
		mCalendarAdapter = new CalendarAdapter(this);

		mCalendar_GridView.setAdapter(mCalendarAdapter);
		mCalendar_GridView.setOnItemClickListener(this);
		
		mHttpConfig = new HttpConnectionConfig();
		mController = new DeviceController(this, null);
		// For network cameras the camera label and the selector arrow are hidden, and the title no
		// longer opens the camera picker.
		if(mDevData.mStrModel.contains("N/W Camera")){
			mModelType = 4;
			mCameraText.setVisibility(View.GONE);
			mTitleRelativeLayout.setOnClickListener(null);
			
			ImageView imageView = (ImageView) findViewById(R.id.Camera_Sel_Button);
			imageView.setVisibility(View.GONE);
			

		}
		else if(mDevData.mStrModel.equals("NVR"))
			mModelType = 1;

		mHttpConfig.setConfig(mModelType, mDevData.mStrID, mDevData.mStrPassword, 
				              mDevData.getHost(),mDevData.miHTTPPort);
		mController.setHttpConfig(mHttpConfig);	
		
	}
	

	@Override
	public void onBackPressed(){
		SearchActivityGroup searchActivityGroup = (SearchActivityGroup)getParent();
		// Delegates to the hosting group so that its history stack decides where back goes.
		searchActivityGroup.onBackPressed();
	}
	
	@Override
	protected void onResume() {	
		Log.d(TAG, "[SearchCalendarActivity] onResume()");
		
		// Each resume queries again unless checkMultiPassword is set.
		if (!checkMultiPassword) {
			Log.d(TAG, "[SearchCalendarActivity] onResume() requestCalendarInfo()");
			requestCalendarInfo();
		}
		super.onResume();
	}
	
	

	/**
	 * Set the calendar by year and month.
	 * 
	 * @param year
	 * @param month
	 */
	private void setCalendar(final int year, final int month) {
		
		// Clears the marks so the new month shows no stale recordings until its own query returns.
		mVideoExists = null;
		
		mNextMonth_Button.setEnabled(true);
		mLastMonth_Button.setEnabled(true);
		
		// Offsets are relative to the shown month; (0, -1) from month index 0 rolls back to index
		// 11 of the previous year.
		mCalendar.add(Calendar.YEAR, year);
		mCalendar.add(Calendar.MONTH, month);
		
		String date = DateUtils.formatDateTime(this, mCalendar.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);

		mDate_TextView.setText(date);

		mDayArray.clear();

		// Weekday of day 1, with Sunday = 1; a value of 4 (Wednesday) needs 3 leading cells.
		int dayNumber = mCalendar.get(Calendar.DAY_OF_WEEK);
		int dayOfMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		// Steps to the previous month only to read its length for the leading cells.
		mCalendar.add(Calendar.MONTH, -1);
		int lastDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int k = 0; k < dayNumber - 1; k++) {
			DayInfo day = new DayInfo();
			day.year = mCalendar.get(Calendar.YEAR);
			day.month = mCalendar.get(Calendar.MONTH);
			// With a 31-day previous month and dayNumber 4, this yields 29, 30 and 31.
			day.day = lastDay - dayNumber + 2 + k;
			day.thisMonth = false;
			day.isRecord = false;

			mDayArray.add(day);
		}
		mCalendar.add(Calendar.MONTH, 1);
		for (int j = 0; j < dayOfMonth; j++) {
			DayInfo day = new DayInfo();
			day.year = mCalendar.get(Calendar.YEAR);
			day.month = mCalendar.get(Calendar.MONTH);
			day.day = j + 1;
			day.thisMonth = true;
			day.isRecord = false;

			mDayArray.add(day);
		}

		// Trailing cells come from the next month and count up from 1 until the last row of seven
		// is full; 3 + 30 = 33 cells gets 2 more.
		mCalendar.add(Calendar.MONTH, 1);

		int day = 0;
		while ((mDayArray.size() % 7) != 0) {
			DayInfo di = new DayInfo();
			di.year = mCalendar.get(Calendar.YEAR);
			di.month = mCalendar.get(Calendar.MONTH);
			day ++;
			di.day = day;
			di.thisMonth = false;
			di.isRecord = false;

			mDayArray.add(di);
		}
		
		// Returns to the shown month, so the four month steps cancel out and only the requested
		// offset remains.
		mCalendar.add(Calendar.MONTH, -1);
		
		// Next is disabled when the shown month is the upper one checked here, and back when it is
		// the lower one; both buttons were re-enabled above.
		if((mCalendar.get(mCalendar.YEAR) == 2036) && (mCalendar.get(mCalendar.MONTH) == 11))
		{
			mNextMonth_Button.setEnabled(false);
		}
		
		if((mCalendar.get(mCalendar.YEAR) == 1902) && (mCalendar.get(mCalendar.MONTH) == 0))
		{
			mLastMonth_Button.setEnabled(false);
		}
			
	}

	
	/**
	 * Requests calendar information.
	 */
	private void requestCalendarInfo() {
		// The progress dialog stays up until onHttpResult removes it.
		showDialog(CONNECTING_ALERT_ID);
		
		if(mModelType == 4)
		{
			// Calendar.MONTH is zero-based, so MONTH + 1 sends a month number from 1 to 12.
			mCalendarHandle = mController.requestCalendarInfo(
					                         mCalendar.get(Calendar.YEAR), 
					                         mCalendar.get(Calendar.MONTH)+1);
		}
		else if(mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1")))
		{
			// NVRs with CGI version 2.0 or 2.1 are queried by channel index directly.
			mCalendarHandle = mController.requestNVRCalendarInfo(mSelChannel,
					                                          mCalendar.get(Calendar.YEAR), 
					                                          mCalendar.get(Calendar.MONTH)+1);
		}			
		else
		{
			// Other devices take a mask with one entry per channel; 4 channels with mSelChannel 2
			// gives {0, 0, 1, 0}.
			final int [] mChannelList = new int [mDevData.miChannel];
		
			for(int i=0;i<mDevData.miChannel;i++)
			{
				if(mSelChannel == i)
					mChannelList[i] = 1;
				else
					mChannelList[i] = 0;
			}
			
			mCalendarHandle = mController.requestCalendarInfo( mChannelList,
					                                    mCalendar.get(Calendar.YEAR), 
	                                                    mCalendar.get(Calendar.MONTH)+1 );
		}		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.Title_RelativeLayout:
			// Opens the single-choice camera picker built in onCreateDialog.
			showDialog(CAMERA_ALERT_ID);
			break;
		case R.id.LastMonth_Button:
			// Moves one month and queries again; setCalendar has already cleared the marks.
			setCalendar(0, -1);
			requestCalendarInfo();
			break;
		case R.id.NextMonth_Button:
			setCalendar(0, 1);
			requestCalendarInfo();
			break;
		default:
		
		}
	}
	
	private DatePickerDialog.OnDateSetListener mTimeSetListener =
		    new DatePickerDialog.OnDateSetListener() {
		        @Override
		        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		 
	            // Turns the picked year and month into offsets from the shown month; showing index
	            // 10 and picking index 1 of the next year gives setCalendar(1, -9), and the picked
	            // day is ignored.
	            setCalendar(year - mCalendar.get(Calendar.YEAR), monthOfYear - mCalendar.get(Calendar.MONTH));
	            requestCalendarInfo();

		    }
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case CONNECTING_ALERT_ID:
			// The progress dialog is built once and reused, on the parent group's context, because
			// this activity runs inside the group's window.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(SearchCalendarActivity.this.getParent());
				mProgressDialog.setMessage(this.getString(R.string.Accessing));
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(false);
			}

			dialog = mProgressDialog;
			break;			
		case CAMERA_ALERT_ID:
			// Picking a camera rebuilds the same month, which clears the marks, and then queries
			// for the new channel.
			dialog = new AlertDialog.Builder(SearchCalendarActivity.this.getParent())
			.setSingleChoiceItems(mCameraList, mSelCamera, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					mSelCamera = whichButton;
					mSelChannel = Integer.parseInt((mAuthCameraList[mSelCamera]).replaceAll("Camera", "")) - 1;
					mCameraText.setText(mCameraList[mSelCamera]);
					setCalendar(0, 0);
					requestCalendarInfo();
					dialog.dismiss();
				}
			}).create();

			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;		
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		
		DayInfo day = mDayArray.get(position);
		
		// Cells from the month beyond each end of the range where the month buttons stop are
		// ignored, so navigation never passes those limits.
		if((day.year == 2037) && (day.month == 00))
		{
			return;
		}
		
		if((day.year == 1901) && (day.month == 11))
		{
			return;
		}
		
		// Year is compared before month, so a January cell shown in a December view counts as
		// later even though its month index is smaller.
		if (day.year < mCalendar.get(Calendar.YEAR)) {
		
			setCalendar(0, -1);
			requestCalendarInfo();
			
		} 
		else if (day.year > mCalendar.get(Calendar.YEAR)) {
			
			setCalendar(0, 1);
			requestCalendarInfo();
			
		} 
		else if (day.month < mCalendar.get(Calendar.MONTH)) {
			
			setCalendar(0, -1);
			requestCalendarInfo();
			
		} 
		else if (day.month > mCalendar.get(Calendar.MONTH)) {
			setCalendar(0, +1);
			requestCalendarInfo();
			
		} 
		else if (day.isRecord) {

			// Builds a yyyyMMdd string with a one-based month, and Locale.US keeps the digits
			// ASCII; day 5 of month index 2 ends in 0305.
			String date = String.format(Locale.US, "%d%02d%02d", day.year, (day.month + 1), day.day);

			Intent intent = new Intent();
			// Network cameras open the NWC timeline; all other models open the regular one.
			if(mModelType == 4)
				intent.setClass(this, SearchNWCTimeLineActivity.class);
			else
				intent.setClass(this, SearchTimeLineActivity.class);
			intent.putExtra("Data", mDevData);
			intent.putExtra("Camera", mSelChannel);
			intent.putExtra("Date", date);
			intent.putExtra("CameraName", mCameraList[mSelCamera]);
			
			startActivity(intent);
			
		} 
		else {

			// Days of the shown month without video only show a toast.
			Toast.makeText(this, R.string.No_Record, Toast.LENGTH_SHORT).show();

		}
	}
	@Override
	public void onHttpResult(int request, int error, ResultData result) { 
		
		Log.d(TAG, "[SearchCalendarActivity] onHttpResult() Htte request errorCode : " + error);
		// Any error clears the marks, refreshes the grid and removes the progress dialog,
		// whichever request it came from.
		if(error != 0)
		{
			if(error == 404) // not found
			{
				Toast.makeText(this, R.string.No_Record, Toast.LENGTH_SHORT).show();
				mVideoExists = null;
				mCalendarAdapter.notifyDataSetChanged();	
			}
			else if(error == 401) // incorrect ID or password
			{
				Toast.makeText(this, R.string.Device_Incorrect_ID_Password, Toast.LENGTH_SHORT).show();
				mVideoExists = null;
				mCalendarAdapter.notifyDataSetChanged();	
			}
			else if(error == 705) // too many login attempts
			{
				Toast.makeText(this, R.string.Login_Attempts_Exceeded, Toast.LENGTH_SHORT).show();
				mVideoExists = null;
				mCalendarAdapter.notifyDataSetChanged();	
			}
			else
			{
				Toast.makeText(this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				
				mVideoExists = null;
				
				mCalendarAdapter.notifyDataSetChanged();
			}
			removeDialog(CONNECTING_ALERT_ID);
			return;
		}

		// Only the latest calendar query is applied; results for earlier handles are dropped.
		if(request == mCalendarHandle)
		{		
			if(mModelType == 4)
			{
                // The result type depends on the model type, so this cast must match the query
                // sent in requestCalendarInfo.
                NWCameraInfo.CalendarInfo calendarInfo = (NWCameraInfo.CalendarInfo) result.getParsingResult();
				
				mVideoExists = null;
					
				if (calendarInfo != null) {
					mVideoExists = calendarInfo.getVideoExists();					
				}
			}
			else
			{
                DvrInfo.CalendarInfo calendarInfo = (DvrInfo.CalendarInfo) result.getParsingResult();
				
				mVideoExists = null;
				
				if (calendarInfo != null) {
					mVideoExists = calendarInfo.getVideoExists();
				}
			}
            
			// An array with no true entry is treated as no recordings: a toast shows and the marks
			// are cleared.
			if(mVideoExists != null) {
				// No record unless at least one day has video
				boolean noRecord = true;
				
				for (int i = 0; i < mVideoExists.length; i++) {
					if(mVideoExists[i]) {
						noRecord = false;
						break;
					}
				}
				
				if (noRecord) {						
					Toast.makeText(this, R.string.No_Record, Toast.LENGTH_SHORT).show();
					mVideoExists = null;
				}
			}
			else{
				Toast.makeText(this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				mVideoExists = null;
			}
			
				// Refreshing redraws the cells, which also rewrites each day's isRecord flag.
				mCalendarAdapter.notifyDataSetChanged();
				
				removeDialog(CONNECTING_ALERT_ID);	
				
		}
	}

}
