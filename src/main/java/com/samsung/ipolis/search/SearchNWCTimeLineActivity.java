/*
 * Shows one day of recordings for one camera of a network video device on a timeline, lets the
 * user choose a start time, an end time and event filters, and then starts playback or an event
 * search. onCreate reads the device, camera and day from the intent, builds the screen and
 * requests the device's attribute info. onHttpResult then chains the replies: attribute info leads
 * to an overlap-info request (when the device reports overlap support) or straight to a timeline
 * request, and the timeline reply is sorted into the static list and drawn by parsingTimeLine.
 * mStartCalendar, mEndCalendar, mCurrentEventType and the overlap lists are shared by the click
 * handlers, dialogs and network callbacks. parsingOverlapInfo must run before any code indexes
 * mOverlapIndexList, and setDisplayEndTime must run before setEndTimeText so the end-time label
 * matches the current state.
 */
package com.samsung.ipolis.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ResultData;
import com.samsung.techwin.ipolis.information.Timeline;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Activity that handles its own button clicks and receives every DeviceController reply through
 * onHttpResult, matching each reply to the request handle it stored.
 */
public class SearchNWCTimeLineActivity extends Activity implements View.OnClickListener, DeviceController.OnQueryListener
{
	private static final String TAG = "iPOLiS";
	private DeviceData mDevData;
	private String mDate;
	private TextView mTitle_TextView;
	private TextView mDate_TextView;
	private Button mLastDay_Button;
	private Button mNextDay_Button;
	private SearchTimeLineView mTimeView;
	private Button mStartTime_Button;
	private Button mEndTime_Button;
	private Button mPlay_Button;
	private Button mOverlap_Button;
	private Button mOverlapHelp_Button;
	private GregorianCalendar mStartCalendar;
	private GregorianCalendar mEndCalendar;
	private int mSelCamera;
	
	/**
	 * Index into mOverlapIndexList and mOverlapNameList chosen in the overlap dialog;
	 * parsingOverlapInfo resets it to 0.
	 */
	private int mSelOverlapIndex = 0;
	
	private ProgressDialog mProgressDialog;
	
	private Button mEvent_Button;	
	/**
	 * Event names read from the SUN_Event_List resource array; makeEventList matches them against
	 * eEventType.
	 */
	private String[] mEventItems;
	/**
	 * Copy of the check states taken when the event dialog is built, restored by its cancel and
	 * negative handlers.
	 */
	private boolean[] mSavedEventItems;
	/**
	 * Check state of each event-dialog row, parallel to useEventType; the dialog listeners treat
	 * row 0 as the select-all row.
	 */
	private boolean[] mEventCheckedItems;
	/**
	 * Request id of the overlap-info query sent after a day change, told apart from the first
	 * query in onHttpResult.
	 */
	private int mNewOverlapHandle = -1;
	
	/**
	 * Overlap ids reported by the device, or the single entry -1 when there are none, so index 0
	 * always exists once parsingOverlapInfo has run.
	 */
	private int[] mOverlapIndexList;
	private String[] mOverlapNameList;
	
	/**
	 * Ids for the managed dialogs built in onCreateDialog and refreshed in onPrepareDialog.
	 */
	private static final int CONNECTING_ALERT_ID = 1;
	private static final int OVERLAP_ALERT_ID = 2;
	private static final int START_TIME_PICKER_ID = 4;
	private static final int END_TIME_PICKER_ID = 5;
	private static final int EVENT_ALERT_ID = 6;
	private Toast mToast;
	/**
	 * Set from the attribute reply; decides whether a day change asks for overlap info again or
	 * goes straight to the plain timeline request.
	 */
	private boolean mOverlappedInfo = false;
	/**
	 * Last orientation applied; changeContentView rebuilds the layout only when the system
	 * orientation differs from this value.
	 */
	private int mLastOrientation = -1;
	
	private HttpConnectionConfig mHttpConfig = null;
	private DeviceController mController = null;
	private NWCameraInfo.TimeLineInfo mTimeLineInfo = null;
	private NWCameraInfo.AttributeInfo mAttributeInfo = null;
	/**
	 * Request handles returned by DeviceController; each stays -1 until its request is sent and is
	 * compared with requestId in onHttpResult.
	 */
	private int mTimeLineHandle = -1;
	private int mOverlapHandle = -1;
	private int mAttributeInfoHandle = -1;
	private OrientationEventListener mOrientationEventListener;
	/**
	 * Time type passed to the event list; onActivityResult swaps it briefly for the value returned
	 * by the event list.
	 */
	private Timeline.TimeType mLastPlayType = Timeline.TimeType.Normal;
	
	/**
	 * Orders timeline records by ascending start time; searchEndTime walks the list in this order
	 * and stops at the first record reaching its limit.
	 */
	private static final Comparator<Timeline> comparator = new Comparator<Timeline>() {
		
		@Override
		public int compare(Timeline object1, Timeline object2) {
			return object1.getStartTime().compareTo(object2.getStartTime());
		}
	};
	
	/**
	 * The "Date" extra is read as digits: characters 0-3 are the year, 4-5 the month and 6-7 the
	 * day.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_time);
		TheApp.setRequestedOrientation(this);
		
		Intent intent = getIntent();
		if(intent != null) {
			mDevData = intent.getParcelableExtra("Data");
			mSelCamera = intent.getIntExtra("Camera", 0);
			mDate = intent.getStringExtra("Date");
		}
		
		mTitle_TextView = (TextView)findViewById(R.id.left_text);
		mDate_TextView = (TextView)findViewById(R.id.Date_TextView);
		mLastDay_Button = (Button)findViewById(R.id.LastDay_Button);
		mNextDay_Button = (Button)findViewById(R.id.NextDay_Button);
		mTimeView = (SearchTimeLineView)findViewById(R.id.view01);
		mStartTime_Button = (Button)findViewById(R.id.StartTime_Button);
		mEndTime_Button = (Button)findViewById(R.id.EndTime_Button);
		mOverlap_Button = (Button)findViewById(R.id.Overlap_Button);
		mEvent_Button = (Button)findViewById(R.id.Event_Button);
		
		mTimeView.setArrowView((ArrowView)findViewById(R.id.view02));
		
		mEvent_Button.setOnClickListener(this);
		mOverlap_Button.setOnClickListener(this);
		mOverlapHelp_Button = (Button)findViewById(R.id.OverlapHelp_Button);		
		
		// While mCurrentEventType still holds All, the end time is derived from the recordings, so
		// its button starts disabled; the overlap button waits for overlap info.
		mEndTime_Button.setEnabled(false);
		mOverlap_Button.setEnabled(false);		
		
		mPlay_Button = (Button)findViewById(R.id.Play_Button);
		
		mTitle_TextView.setText(mDevData.mStrName);
		mTimeView.setHandler(mHandler);
		
		mLastDay_Button.setOnClickListener(this);
		mNextDay_Button.setOnClickListener(this);
		mOverlapHelp_Button.setOnClickListener(this);
		mStartTime_Button.setOnClickListener(this);
		mEndTime_Button.setOnClickListener(this);
		mPlay_Button.setOnClickListener(this);
		
		// Calendar months are zero-based, so a month field of "03" becomes 2.
		int year = Integer.valueOf(mDate.substring(0, 4));
		int month = Integer.valueOf(mDate.substring(4, 6)) - 1;
		int day = Integer.valueOf(mDate.substring(6, 8));
		
		// Both calendars begin at midnight with milliseconds cleared, so later compareTo checks
		// compare whole seconds only.
		mStartCalendar = new GregorianCalendar();
		mStartCalendar.set(year, month, day, 0, 0, 0);
		mStartCalendar.set(Calendar.MILLISECOND, 0);
		
		mEndCalendar = new GregorianCalendar();
		mEndCalendar.set(year, month, day, 0, 0, 0);
		mEndCalendar.set(Calendar.MILLISECOND, 0);
		
		setDateText();
		setStartTimeText();
		// mEndCalendar has to be recomputed before setEndTimeText formats it.
		setDisplayEndTime(null);
		setEndTimeText();
		
		// Recording the current orientation keeps the first changeContentView call from rebuilding
		// the layout when nothing has changed.
		mLastOrientation = Resources.getSystem().getConfiguration().orientation;
		
		// Rebuilds the layout when the device turns; the listener is enabled only in onRestart and
		// disabled again in onPause and onConfigurationChanged.
		mOrientationEventListener = new OrientationEventListener(this)
		{
			@Override
			public void onOrientationChanged(int orientation)
			{
				changeContentView();
			}
		};
		
		mEventItems = getResources().getStringArray(R.array.SUN_Event_List);
		
		makeEventList();

		// The progress dialog stays up until a timeline reply or a failed request removes it in
		// onHttpResult.
		showDialog(CONNECTING_ALERT_ID);

		mHttpConfig = new HttpConnectionConfig();
		mController = new DeviceController(this, null);

		// retrieve attribute info
		mHttpConfig.setConfig(4, mDevData.mStrID,
				mDevData.mStrPassword, mDevData.getHost(), mDevData.miHTTPPort);
		mController.setHttpConfig(mHttpConfig);
		// First step of the reply chain handled in onHttpResult: attribute info, then overlap info
		// when supported, then the timeline.
		mAttributeInfoHandle = mController.requestAttributeInfo();
		
	}
	
	/**
	 * Builds useEventType in the order of the resource array: each string takes the first enum
	 * constant whose list string matches it, and strings with no match are dropped. Every row then
	 * starts unchecked.
	 */
	private void makeEventList()
	{
		if(mEventItems == null)
		{
			return;
		}
		
		ArrayList<eEventType> arrayList = new ArrayList<eEventType>();
		
		for(String item : mEventItems)
		{
			for(eEventType event : eEventType.values())
			{
				if(item.equals(getString(event.getString())))
				{
					arrayList.add(event);
					break;
				}
			}
		}
		useEventType = arrayList.toArray(new eEventType[arrayList.size()]);
		mEventCheckedItems = new boolean[useEventType.length];
		Arrays.fill(mEventCheckedItems, false);
	}
	
	/**
	 * Catches an orientation change that happened while the activity was stopped, then starts
	 * listening for further changes.
	 */
	@Override
	protected void onRestart() {
		changeContentView();		
		
		mOrientationEventListener.enable();
		super.onRestart();
	}

	/**
	 * Applies the device connection settings to the controller again each time the activity comes
	 * to the front.
	 */
	@Override
	protected void onResume() {
		mHttpConfig.setConfig(4,
				mDevData.mStrID, mDevData.mStrPassword, mDevData.getHost(), mDevData.miHTTPPort);
		mController.setHttpConfig(mHttpConfig);
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		mOrientationEventListener.disable();
		hideToast();		
		super.onPause();
	}
	
	/**
	 * Rebuilds the layout for the new configuration; the orientation listener stays disabled until
	 * the next onRestart.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
Log.w(TAG, "newConfig : " + newConfig.orientation);
		mOrientationEventListener.disable();
		changeContentView();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * setContentView creates new views, so every view field and click listener is bound again and
	 * the labels and enabled states are restored from the saved fields.
	 */
	private void changeContentView() {
		Configuration sysConfig = Resources.getSystem().getConfiguration();
		
		if(mLastOrientation == sysConfig.orientation)
		{
			return;
		}
		
		mLastOrientation = sysConfig.orientation;
		
		setContentView(R.layout.search_time);
		
		mTitle_TextView = (TextView)findViewById(R.id.left_text);
		mDate_TextView = (TextView)findViewById(R.id.Date_TextView);
		mLastDay_Button = (Button)findViewById(R.id.LastDay_Button);
		mNextDay_Button = (Button)findViewById(R.id.NextDay_Button);
		mTimeView = (SearchTimeLineView)findViewById(R.id.view01);
		mStartTime_Button = (Button)findViewById(R.id.StartTime_Button);
		mEndTime_Button = (Button)findViewById(R.id.EndTime_Button);
		mOverlap_Button = (Button)findViewById(R.id.Overlap_Button);
		mEvent_Button = (Button)findViewById(R.id.Event_Button);
		
		mTimeView.setArrowView((ArrowView)findViewById(R.id.view02));
		
		mTitle_TextView.setText(mDevData.mStrName);
		mEvent_Button.setOnClickListener(this);
		mOverlap_Button.setOnClickListener(this);
		
		// Restores the label of the chosen overlap, since the new button shows the layout's
		// default text.
		if(mOverlapNameList != null)
		{
			mOverlap_Button.setText(mOverlapNameList[mSelOverlapIndex]);
		}
		
		if(mOverlapNameList == null || mOverlapNameList.length <= 1)
		{
			mOverlap_Button.setEnabled(false);
		}
		
		if(mCurrentEventType.contains(Timeline.EventType.All))
		{
			mEndTime_Button.setEnabled(false);
			mPlay_Button.setText(R.string.Play);						
		}
		else
		{
			mEndTime_Button.setEnabled(true);
			mPlay_Button.setText(R.string.Timeline_Event_Search);
		}
		
		mOverlapHelp_Button = (Button)findViewById(R.id.OverlapHelp_Button);		
		mPlay_Button = (Button)findViewById(R.id.Play_Button);
		
		mLastDay_Button.setOnClickListener(this);
		mNextDay_Button.setOnClickListener(this);
		mOverlapHelp_Button.setOnClickListener(this);
		mStartTime_Button.setOnClickListener(this);
		mEndTime_Button.setOnClickListener(this);
		mPlay_Button.setOnClickListener(this);
		
		setDateText();
		setStartTimeText();
		setDisplayEndTime(null);
		setEndTimeText();
		
		// Runs later on the UI thread, once the new view hierarchy is attached, so the timeline
		// view can draw with its new size.
		mTimeView.post(new Runnable() {
			@Override
			public void run() {
				// The filter is set without drawing, the stored records are loaded, and then
				// setEventTypeAndDraw draws and reports whether any record matches the filter,
				// which decides which buttons are enabled.
				mTimeView.setEventTypeOnly(mCurrentEventType);
				
				parsingTimeLine();
				
				boolean isExist = mTimeView.setEventTypeAndDraw(mCurrentEventType);
				
		        mStartTime_Button.setEnabled(isExist);

		        if(!mCurrentEventType.contains(Timeline.EventType.All))
				{
					mEndTime_Button.setEnabled(isExist);
				}
		        
		        mPlay_Button.setEnabled(isExist);
		        mTimeView.setTimeAndDraw(mStartCalendar);
		        mTimeView.setHandler(mHandler);
			}
		});		
	}
	
	/**
	 * Medium date style in the device locale, taken from the start calendar, which always holds
	 * the shown day.
	 */
	private void setDateText() {
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		mDate_TextView.setText(dateFormat.format(mStartCalendar.getTime()));
		
		Log.i(TAG, "[SearchNWCTimeLineActivity] setDateText : " + mDate_TextView.getText().toString());
	}
	
	/**
	 * Short time style in the device locale; mEndCalendar is formatted the same way in
	 * setEndTimeText.
	 */
	private void setStartTimeText() {
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		mStartTime_Button.setText(timeFormat.format(mStartCalendar.getTime()));
		
		Log.i(TAG, "[SearchNWCTimeLineActivity] setStartTimeText : " + mStartTime_Button.getText().toString());
	}

	private void setEndTimeText() {
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		mEndTime_Button.setText(timeFormat.format(mEndCalendar.getTime()));
		
		Log.i(TAG, "[SearchNWCTimeLineActivity] setEndTimeText : " + mEndTime_Button.getText().toString());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both day buttons move the day and re-query; with overlap support the overlap list is
		// fetched again first, because it is requested per day.
		case R.id.LastDay_Button:
			// 날짜 변경
			changeDate(-1);
			showDialog(CONNECTING_ALERT_ID);
			if(mOverlappedInfo)
			{
				mNewOverlapHandle = mController.requestOverlapInfo(mStartCalendar);
			}
			else
			{
				// Without overlap support the list holds only the -1 entry set by
				// parsingOverlapInfo(null).
				requestOriginalTimeLineInfo(mOverlapIndexList[0]);
			}
			break;
		case R.id.NextDay_Button:
			// 날짜 변경
			changeDate(1);
			showDialog(CONNECTING_ALERT_ID);
			if(mOverlappedInfo)
			{
				mNewOverlapHandle = mController.requestOverlapInfo(mStartCalendar);
			}
			else
			{
				requestOriginalTimeLineInfo(mOverlapIndexList[0]);
			}
			break;

		case R.id.OverlapHelp_Button:
			showToast(R.string.Help_Overlap, Toast.LENGTH_LONG, Gravity.CENTER);
			break;

		case R.id.Overlap_Button:
			showDialog(OVERLAP_ALERT_ID);
			break;
			
		// A filter without All means an event search over the chosen range; with All the player
		// opens at the start time.
		case R.id.Play_Button:
			if(!mCurrentEventType.contains(Timeline.EventType.All))
			{
				openEventList();
			}
			else
			{
				openPlayer(true);
			}			
			
			break;
		case R.id.StartTime_Button:
			showDialog(START_TIME_PICKER_ID);
			break;
		case R.id.EndTime_Button:
			showDialog(END_TIME_PICKER_ID);
			break;
		case R.id.Event_Button:
			showDialog(EVENT_ALERT_ID);
			break;
		}
	}
	
	/**
	 * Moves the shown day by term days through Calendar.add, so stepping back from the first of a
	 * month rolls to the last day of the previous month, and then sets the time to midnight. The
	 * event filter returns to All and every dialog row is unchecked, because the new day's
	 * recordings have not been loaded yet.
	 */
	private void changeDate(int term)
	{
		mStartCalendar.add(Calendar.DATE, term);
		mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mStartCalendar.set(Calendar.MINUTE, 0);
		mStartCalendar.set(Calendar.SECOND, 0);
		
		setDateText();
		setStartTimeText();
		setDisplayEndTime(null);
		setEndTimeText();
		
		Arrays.fill(mEventCheckedItems, false);
		mCurrentEventType.clear();
		mCurrentEventType.add(Timeline.EventType.All);
		mTimeView.setEventTypeOnly(mCurrentEventType);
	}

	/**
	 * A single Toast is reused, so a repeated tap replaces the visible message instead of queuing
	 * another one.
	 */
	private void showToast(int messageId, int duration, int gravity) {
		if (mToast == null) {
			mToast = Toast.makeText(this, messageId, duration);
		} else {
			mToast.setText(messageId);
			mToast.setDuration(duration);
		}

		mToast.setGravity(gravity, 0, 0);
		mToast.show();
	}

	private void hideToast() {
		if (mToast == null) {
			return;
		}
		mToast.cancel();
	}
	
	/**
	 * A time picked in the picker always counts as user input, so the timeline view is redrawn at
	 * the new position.
	 */
	private TimePickerDialog.OnTimeSetListener mStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
	
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			changeTime(hourOfDay, minute, 0, true);
		}
	};
	/**
	 * Sets the start time on the current day. When the timeline view itself reports an unchanged
	 * time, the view is not redrawn, so its own update does not trigger another draw. Both paths
	 * recompute the end time, which depends on the new start.
	 */
	private void changeTime(int hourOfDay, int minute, int second, boolean fromUser)
	{
		GregorianCalendar prevCalendar = (GregorianCalendar)mStartCalendar.clone();
		
		mStartCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		mStartCalendar.set(Calendar.MINUTE, minute);
		mStartCalendar.set(Calendar.SECOND, second);
		
		// redraw only when changed by the user or the time differs
		if(fromUser || prevCalendar.compareTo(mStartCalendar) != 0)
		{
			setStartTimeText();
			setDisplayEndTime(null);
			setEndTimeText();
			mTimeView.setTimeAndDraw(mStartCalendar);
			
		}
		else
		{
			setStartTimeText();
			setDisplayEndTime(null);
			setEndTimeText();
		}
	}

	/**
	 * Builds the candidate end time on the start's day; picking 23:59 gives second 59 so the end
	 * of the day matches the 23:59:59 limit used elsewhere. The candidate is rejected unless it
	 * falls after the start and no more than one hour later. For example, with a start of 10:30,
	 * 11:45 is rejected and 11:15 is accepted.
	 */
	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			int second = 0;
			if( hourOfDay == 23 && minute == 59)
			{
				second = 59;
			}
			
			GregorianCalendar tmpCalendar = (GregorianCalendar) mEndCalendar.clone();
			tmpCalendar.set(Calendar.DATE, mStartCalendar.get(Calendar.DATE));
			tmpCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			tmpCalendar.set(Calendar.MINUTE, minute);
			tmpCalendar.set(Calendar.SECOND, second);
			
			if(!isValidEndTime(tmpCalendar))
			{
				Toast.makeText(SearchNWCTimeLineActivity.this, R.string.Invalid_End_Time, Toast.LENGTH_SHORT).show();
			}
			else
			{
				setDisplayEndTime(tmpCalendar);
				setEndTimeText();				
			}
		}
	};

	/**
	 * Restores the checks saved when the dialog was built and pushes them back to the list view,
	 * whose checked rows would otherwise keep the discarded edits.
	 */
	private DialogInterface.OnCancelListener mEventOnCancelListenber = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			mEventCheckedItems = mSavedEventItems.clone();
			
			for(int i=0;i<mEventCheckedItems.length;i++)
			{
				((AlertDialog)dialog).getListView().setItemChecked(i, mEventCheckedItems[i]);
			}
		}
		
	};
	
	/**
	 * Same restore as on cancel, for the Cancel button.
	 */
	private DialogInterface.OnClickListener mEventOnNegativeClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mEventCheckedItems = mSavedEventItems.clone();
			
			for(int i=0;i<mEventCheckedItems.length;i++)
			{
				((AlertDialog)dialog).getListView().setItemChecked(i, mEventCheckedItems[i]);
			}
		}
		
	};
	
	/**
	 * Row 0 checks or unchecks every row. For any other row, the rows after 0 are counted from the
	 * top until the first unchecked one. If all of them are checked, row 0 is checked as well,
	 * otherwise it is cleared. For example, with 5 rows and rows 1-4 checked, count is 4 = 5 - 1
	 * and row 0 is checked; unchecking row 2 makes count 1 and clears row 0.
	 */
	private DialogInterface.OnMultiChoiceClickListener mEventOnMultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			int count =0;
			
			if(which == 0)
			{
				for(int i=0;i<mEventCheckedItems.length;i++)
				{
					((AlertDialog)dialog).getListView().setItemChecked(i, isChecked);
					mEventCheckedItems[i] = isChecked;
				}
			}
			else
			{
				for(int i=1;i<mEventCheckedItems.length;i++)
				{
					if(mEventCheckedItems[i])
					{
						count++;
					}
					else
					{
						break;
					}
				}
				
				if(mEventCheckedItems.length -1 == count)
				{
					((AlertDialog)dialog).getListView().setItemChecked(0, true);
					mEventCheckedItems[0] = true;
				}
				else if(mEventCheckedItems.length -1 > count)
				{
					((AlertDialog)dialog).getListView().setItemChecked(0, false);
					mEventCheckedItems[0] = false;
				}
			}
		}
	};
	
	/**
	 * Applying a filter moves the start back to midnight and builds the new type set from rows 1
	 * and up, mapped through useEventType. An empty set turns the end-time button off and labels
	 * Play for playback; otherwise it labels Play for event search.
	 */
	private DialogInterface.OnClickListener mEventOnPositiveClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
			mStartCalendar.set(Calendar.MINUTE, 0);
			mStartCalendar.set(Calendar.SECOND, 0);
			
			setStartTimeText();
			setDisplayEndTime(null);
			setEndTimeText();
			
			EnumSet<Timeline.EventType> tmpEventSet = EnumSet.noneOf(Timeline.EventType.class);
			
			boolean isEnableEndTime = true;
			
			for(int i=1;i<mEventCheckedItems.length;i++)
			{
				if(mEventCheckedItems[i])
				{
					tmpEventSet.add(useEventType[i].getType());
				}
			}
			
			if(tmpEventSet.size() == mEventCheckedItems.length)
			{
				tmpEventSet.remove(eEventType.All.getType());
			}
			
			if(tmpEventSet.size() == 0)
			{
				isEnableEndTime = false;
				mEndTime_Button.setEnabled(false);
				mPlay_Button.setText(R.string.Play);
			}
			else
			{
				mEndTime_Button.setEnabled(true);
				mPlay_Button.setText(R.string.Timeline_Event_Search);
			}
			
			mCurrentEventType = tmpEventSet.clone();
			
			// setEventTypeAndDraw returns whether any record matches the new filter, and the
			// start, end and Play buttons follow that result.
			boolean isExist = mTimeView.setEventTypeAndDraw(mCurrentEventType);
	        mStartTime_Button.setEnabled(isExist);
	        mEndTime_Button.setEnabled(isExist && isEnableEndTime);
	        mPlay_Button.setEnabled(isExist);
	        
	        if(!isExist)
	        {
	        	Toast.makeText(SearchNWCTimeLineActivity.this, R.string.No_Record, Toast.LENGTH_SHORT).show();
	        }
		}
	};
	
	/**
	 * Starts as every type, so it contains All and playback mode is active; a set without All
	 * switches the screen to event search with a user-chosen end time.
	 */
	private EnumSet<Timeline.EventType> mCurrentEventType = EnumSet.allOf(Timeline.EventType.class);
	
	/**
	 * Links each event filter to its display name, its timeline event type and the list string
	 * matched against SUN_Event_List; Sensor and AlarmInput share a name and a type and differ
	 * only in that list string.
	 */
	public enum eEventType
	{
		
		All(R.string.All, Timeline.EventType.All, R.string.EventList_All), 
		Sensor(R.string.Sensor, Timeline.EventType.AlarmInput, R.string.EventList_Sensor), 
		AlarmInput(R.string.Sensor, Timeline.EventType.AlarmInput, R.string.EventList_AlarmInput),
		MotionDetection(R.string.Motion_Detection, Timeline.EventType.MotionDetection, R.string.EventList_MotionDetection), 
		Video_Analysis(R.string.Video_Analysis, Timeline.EventType.VideoAnalysis, R.string.EventList_VideoAnalysis),
		VideoLoss(R.string.Video_Loss, Timeline.EventType.VideoLoss, R.string.EventList_VideoLoss),
		Passing(R.string.Passing, Timeline.EventType.Passing, R.string.EventList_Passing),
		Entering(R.string.Entering, Timeline.EventType.Entering, R.string.EventList_Entering),
		Exiting(R.string.Exiting, Timeline.EventType.Exiting, R.string.EventList_Exiting),
		Appearing(R.string.Appearing, Timeline.EventType.Appearing, R.string.EventList_Appearing),
		Disappearing(R.string.Disappearing, Timeline.EventType.Disappearing, R.string.EventList_Disappearing),
		Tampering(R.string.Tampering, Timeline.EventType.TamperingDetection, R.string.EventList_Tampering),
		Face_Detection(R.string.Face_Detection, Timeline.EventType.FaceDetection, R.string.EventList_FaceDetection),
		Audio_Detection(R.string.Audio_Detection, Timeline.EventType.AudioDetection, R.string.EventList_AudioDetection),
		Tracking(R.string.Tracking, Timeline.EventType.Tracking, R.string.EventList_Tracking),
		Defocus_Detection(R.string.DefocusDetection, Timeline.EventType.DeofcusDetection,R.string.EventList_DefocusDetection),
		;
		
		private final int EventName;
		private final Timeline.EventType eType;
		private final int stringID;
		
		private eEventType(int EventName, Timeline.EventType ET, int stringID)
		{
			this.EventName = EventName;
			this.eType = ET;
			this.stringID = stringID;
		}
		
		public int getName()
		{
			return EventName;
		}
		
		public Timeline.EventType getType()
		{
			return eType;
		}
		
		public int getString()
		{
			return stringID;
		}
	}
	
	/**
	 * Filled by makeEventList and kept parallel to mEventCheckedItems, so row i of the event
	 * dialog stands for useEventType[i].
	 */
	private eEventType[] useEventType = null; 
	
	/**
	 * Replaces the overlap lists from a reply. A null reply, a null parse result or an empty id
	 * list falls back to the single id -1, which gives one entry labelled with the localized
	 * overlap word and " 0". The overlap button is enabled only when there are two or more
	 * entries.
	 */
	private void parsingOverlapInfo(ResultData resultData)
	{
		NWCameraInfo.OverlapInfo overlapInfo = null;
		
		mOverlapIndexList = null;
		mOverlapNameList = null;
		mSelOverlapIndex = 0;
		
		if(resultData != null)
		{
			overlapInfo = (NWCameraInfo.OverlapInfo) resultData.getParsingResult();
		}
		
		if(overlapInfo != null)
		{
			mOverlapIndexList = overlapInfo.getOverlappedIDList();
		}
		
		if(mOverlapIndexList == null || mOverlapIndexList.length == 0)
		{
			mOverlapIndexList = new int[1];
			mOverlapIndexList[0] = -1;			
		}
		
		int length = mOverlapIndexList.length;
		
		if(length <= 1)
		{
			mOverlap_Button.setEnabled(false);
		}
		else
		{
			mOverlap_Button.setEnabled(true);
		}
		
		mOverlapNameList = new String[length];

		for (int i = 0; i < length; i++) {
			mOverlapNameList[i] = String.format(getString(R.string.Overlap) + " %d", i);
		}

		mOverlap_Button.setText(mOverlapNameList[0]);
		return;
	}
	
	/**
	 * Requests the overlap-aware timeline from 00:00:00 to 23:59:59 of the shown day; the reply is
	 * matched through mTimeLineHandle.
	 */
	private void requestTimeLineInfo(int overlapIndex)
	{
		int SelectedChannel[] = new int[mDevData.miChannel];
		Arrays.fill(SelectedChannel, 0);
		SelectedChannel[mSelCamera] = 1;
		
		GregorianCalendar startCal, endCal;
		startCal = new GregorianCalendar();
		startCal.setTime(mStartCalendar.getTime());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);

		endCal = new GregorianCalendar();
		endCal.setTime(mStartCalendar.getTime());
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);
		
		mTimeLineHandle = mController.requestNewTimeLineInfo(NWCameraInfo.TimeLineInfo.Type.All, startCal, endCal, overlapIndex);
	}
	
	/**
	 * Same full-day range as requestTimeLineInfo, sent through the plain timeline request used
	 * when the device has no overlap support.
	 */
	private void requestOriginalTimeLineInfo(int overlapIndex)
	{
		int SelectedChannel[] = new int[mDevData.miChannel];
		Arrays.fill(SelectedChannel, 0);
		SelectedChannel[mSelCamera] = 1;
		
		GregorianCalendar startCal, endCal;
		startCal = new GregorianCalendar();
		startCal.setTime(mStartCalendar.getTime());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);

		endCal = new GregorianCalendar();
		endCal.setTime(mStartCalendar.getTime());
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);
		
		mTimeLineHandle = mController.requestTimeLineInfo(NWCameraInfo.TimeLineInfo.Type.All, startCal, endCal);
	}

	/**
	 * Static, so one list is shared by every instance of this activity; setTimeline keeps it
	 * sorted by start time.
	 */
	public static Timeline[] mTimeLineDataList;	
	/**
	 * With no records, shows a no-record toast, clears the view and disables every control that
	 * needs recordings. Otherwise it enables the controls for the current mode, sorts the records
	 * and passes them to the view. The end time is recomputed here because in All mode it depends
	 * on the records.
	 */
	private void parsingTimeLine()
	{
		if(mTimeLineDataList == null || mTimeLineDataList.length == 0)
		{
			Toast.makeText(SearchNWCTimeLineActivity.this, R.string.No_Record, Toast.LENGTH_SHORT).show();
			mTimeView.setTimeLineInfo(null);
			mStartTime_Button.setEnabled(false);
			mEndTime_Button.setEnabled(false);
			mPlay_Button.setEnabled(false);
			mEvent_Button.setEnabled(false);
			setDisplayEndTime(null);
			setEndTimeText();
			return;
		}
		else
		{
			mStartTime_Button.setEnabled(true);
			
			if(mCurrentEventType.contains(Timeline.EventType.All))
			{
				mEndTime_Button.setEnabled(false);
				mPlay_Button.setText(R.string.Play);
			}
			else
			{
				mEndTime_Button.setEnabled(true);
				mPlay_Button.setText(R.string.Timeline_Event_Search);
			}
		
			mPlay_Button.setEnabled(true);
			mEvent_Button.setEnabled(true);
		}
		
		setStartTimeText();
		setDisplayEndTime(null);
		setEndTimeText();
		
		Arrays.sort(mTimeLineDataList, comparator);

		mTimeView.setTimeLineInfo(mTimeLineDataList);
		
		return;
	}
	
	/**
	 * Sends the filter, time range and time type to the event list for a result; the chosen entry
	 * comes back in onActivityResult.
	 */
	private void openEventList()
	{
		final Intent intent = new Intent(this, SearchEventListActivity.class);
		intent.putExtra("ClassName", getClass().getName());

		intent.putExtra("EventType", mCurrentEventType);
		intent.putExtra("StartTime", mStartCalendar);
		intent.putExtra("EndTime", mEndCalendar);
		intent.putExtra("TimeType", mLastPlayType);
		
		this.startActivityForResult(intent, 0);		
	}
	
	/**
	 * Formats times as yyyyMMdd'T'HHmmss in the English locale, so a start at 10:15:00 is sent as
	 * the day followed by T101500. The one-hour add and subtract leaves mStartCalendar unchanged,
	 * and the end time is the recording-aware value from searchEndTime.
	 */
	private void openPlayer(boolean gap)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
		
		String strStartTime = dateFormat.format(mStartCalendar.getTime());
		
		mStartCalendar.add(Calendar.HOUR_OF_DAY, 1);
		String strTempEndTime = dateFormat.format(mStartCalendar.getTime());
		mStartCalendar.add(Calendar.HOUR_OF_DAY, -1);
		
		GregorianCalendar searchCalendar = searchEndTime();
		String strEndTime = dateFormat.format(searchCalendar.getTime());
		
		mStartCalendar.set(Calendar.MILLISECOND, 0);
		
		Intent intent = new Intent();
		intent.setClass(SearchNWCTimeLineActivity.this, SearchNWCSinglePlayerActivity.class);
		intent.putExtra("Data", mDevData);
		intent.putExtra("Camera", mSelCamera);
		intent.putExtra("Time", mStartCalendar.getTimeInMillis());
		intent.putExtra("StartTime", strStartTime);
		intent.putExtra("EndTime", strEndTime);
		
		// Sends the chosen overlap id, or -1 when the device reported none.
		intent.putExtra("Overlap", mOverlapIndexList[mSelOverlapIndex]);
		
		intent.putExtra("Bookmark", false);
		
		startActivity(intent);
	}
	
	/**
	 * The limit is the start plus one hour, moved back to 23:59:59 of the start's day when the
	 * addition crosses into the next day-of-year. For example, a start of 23:30 gives a limit of
	 * 23:59:59 on the same day. The end must be no later than the limit and strictly after the
	 * start.
	 */
	private boolean isValidEndTime(GregorianCalendar endCalendar)
	{
		GregorianCalendar tmpCalendar = new GregorianCalendar();
		tmpCalendar.setTime(mStartCalendar.getTime());
		tmpCalendar.add(Calendar.HOUR_OF_DAY, 1);
		
		if(tmpCalendar.get(Calendar.DAY_OF_YEAR) > mStartCalendar.get(Calendar.DAY_OF_YEAR))
		{
			tmpCalendar.add(Calendar.DATE, -1);
			tmpCalendar.set(Calendar.HOUR_OF_DAY, 23);
			tmpCalendar.set(Calendar.MINUTE, 59);
			tmpCalendar.set(Calendar.SECOND, 59);
		}
		
		if(tmpCalendar.compareTo(endCalendar) < 0)
		{
			return false;
		}
		
		return (mStartCalendar.compareTo(endCalendar) < 0);
	}
	
	/**
	 * In All mode the end comes from searchEndTime. Otherwise the given end is used, or the start
	 * plus one hour when it is null, and in both cases it is clamped to 23:59:59 when it passes
	 * into the next day-of-year.
	 */
	private void setDisplayEndTime(GregorianCalendar endCalendar)
	{
		if(mCurrentEventType.contains(Timeline.EventType.All))
		{
			mEndCalendar = searchEndTime();
		}
		else if(!mCurrentEventType.contains(Timeline.EventType.All))
		{
			if(endCalendar == null)
			{
				endCalendar = new GregorianCalendar();
				endCalendar.setTime(mStartCalendar.getTime());
				endCalendar.add(Calendar.HOUR_OF_DAY, 1);
			}
			
			if(endCalendar.get(Calendar.DAY_OF_YEAR) > mStartCalendar.get(Calendar.DAY_OF_YEAR))
			{
				endCalendar.add(Calendar.DATE, -1);
				endCalendar.set(Calendar.HOUR_OF_DAY, 23);
				endCalendar.set(Calendar.MINUTE, 59);
				endCalendar.set(Calendar.SECOND, 59);
			}
			
			mEndCalendar = endCalendar;
		}
		return;
	}
	
	/**
	 * Uses the same one-hour limit as isValidEndTime and walks the sorted records. Each record
	 * that ends before the limit moves the target to its end when that end is not before the
	 * current target. The walk stops at the first record ending at or after the limit, and if that
	 * record also starts at or before the limit, the limit itself is returned. For example, with a
	 * start of 10:00 and records 09:00-10:20 and 10:40-12:00, the target becomes 10:20 and the
	 * result is 11:00. With only the first record the result is 10:20, and with no records it is
	 * the start.
	 */
	private GregorianCalendar searchEndTime()
	{
		GregorianCalendar tmpCalendar = new GregorianCalendar();
		
		tmpCalendar.setTime(mStartCalendar.getTime());
		tmpCalendar.add(Calendar.HOUR_OF_DAY, 1);
		if(tmpCalendar.get(Calendar.DAY_OF_YEAR) > mStartCalendar.get(Calendar.DAY_OF_YEAR))
		{
			tmpCalendar.add(Calendar.DATE, -1);
			tmpCalendar.set(Calendar.HOUR_OF_DAY, 23);
			tmpCalendar.set(Calendar.MINUTE, 59);
			tmpCalendar.set(Calendar.SECOND, 59);
		}
		
		GregorianCalendar targetCalendar = new GregorianCalendar();
		targetCalendar.setTime(mStartCalendar.getTime());
		
		if(mTimeLineDataList != null){
			int i;
			addLoop:for(i=0;i<mTimeLineDataList.length;i++)
			{
				if(tmpCalendar.compareTo(mTimeLineDataList[i].getEndTime()) <= 0)
				{
					break addLoop;
				}
				else
				{
					if(targetCalendar.compareTo(mTimeLineDataList[i].getEndTime()) <= 0)
					{
						targetCalendar = (GregorianCalendar) mTimeLineDataList[i].getEndTime().clone();
					}
				}
			}
			
			// 범위내에 Loop에 들어왔을 경우
			if(i < mTimeLineDataList.length
					&& tmpCalendar.compareTo(mTimeLineDataList[i].getEndTime()) <= 0 
					&& tmpCalendar.compareTo(mTimeLineDataList[i].getStartTime()) >= 0)
			{
				targetCalendar = (GregorianCalendar) tmpCalendar.clone();
			}
		}
		return targetCalendar;
	}

	/**
	 * Maps integer codes 0 to 8 to timeline event types; any other code gives Normal.
	 */
	private Timeline.EventType getEventType(int eventType)
	{
		Timeline.EventType et = Timeline.EventType.Normal;
		switch (eventType) {
		case 0:
			et = Timeline.EventType.Normal;
			break;
		case 1:
			et = Timeline.EventType.AlarmInput;
			break;
		case 2:
			et = Timeline.EventType.VideoAnalysis;
			break;
		case 3:
			et = Timeline.EventType.MotionDetection;
			break;
		case 4:
			et = Timeline.EventType.FaceDetection;
			break;
		case 5:
			et = Timeline.EventType.TamperingDetection;
			break;
		case 6:
			et = Timeline.EventType.AudioDetection;
			break;
		case 7:
			et = Timeline.EventType.Tracking;
			break;
		case 8:
			et = Timeline.EventType.DeofcusDetection;
			break;
		default:
			break;
		}
		
		return et;
	}

	/**
	 * When the event list returns data, it starts the event list again, then launches the player
	 * with the returned "StartTime" and "DstEnable" values swapped in. The saved calendar and time
	 * type are put back afterwards, so the screen keeps its own selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.e(TAG, "onActivityResult");
		if(data != null)
		{
			openEventList();
			
			GregorianCalendar tempStartCalendar = (GregorianCalendar) mStartCalendar.clone();
			mStartCalendar = (GregorianCalendar) data.getSerializableExtra("StartTime");
			Timeline.TimeType tempTimeType = mLastPlayType;
			mLastPlayType = (Timeline.TimeType) data.getSerializableExtra("DstEnable");
			
			openPlayer(false);
			
			mStartCalendar = tempStartCalendar;
			mLastPlayType = tempTimeType;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The event and overlap dialogs are removed so the next showDialog builds them again from the
	 * current lists. The time pickers are created once, so their time is refreshed here from the
	 * current calendars.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		int hour, min;
		switch (id) {
			case EVENT_ALERT_ID:
				removeDialog(id);
				break;
			case START_TIME_PICKER_ID:
				hour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
				min = mStartCalendar.get(Calendar.MINUTE);
				((TimePickerDialog) dialog).updateTime(hour, min);
				((TimePickerDialog) dialog).show();
				break;
			case END_TIME_PICKER_ID:
				hour = mEndCalendar.get(Calendar.HOUR_OF_DAY);
				min = mEndCalendar.get(Calendar.MINUTE);
				((TimePickerDialog) dialog).updateTime(hour, min);
				((TimePickerDialog) dialog).show();
				break;
			case OVERLAP_ALERT_ID:
				removeDialog(id);
				break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		int hour, min;
		switch (id) {
		// One progress dialog is created and reused, and it cannot be cancelled, so it stays up
		// until the reply chain removes it.
		case CONNECTING_ALERT_ID:
			if(mProgressDialog == null)
			{
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getString(R.string.Accessing));
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(false);				
			}
			dialog = mProgressDialog;
			break;
		case OVERLAP_ALERT_ID:
				dialog = new AlertDialog.Builder(this).
				setSingleChoiceItems(mOverlapNameList, mSelOverlapIndex, new DialogInterface.OnClickListener() {
					// Choosing an overlap clears every event check, redraws the view with an empty
					// filter and requests that overlap's timeline behind the progress dialog.
					public void onClick(DialogInterface dialog, int whichButton) {
						mSelOverlapIndex = whichButton;
						
						Arrays.fill(mEventCheckedItems, false);
						
						EnumSet<Timeline.EventType> tmpEventSet = EnumSet.noneOf(Timeline.EventType.class);
						mTimeView.setEventTypeOnly(tmpEventSet);					
						
						showDialog(CONNECTING_ALERT_ID);
						requestTimeLineInfo(mOverlapIndexList[mSelOverlapIndex]);
						
						mOverlap_Button.setText(mOverlapNameList[mSelOverlapIndex]);											
						dialog.dismiss();
						/* 
						 * Notice that there isn't a 'Positive' Button - so the dialog
						 * only needs to disappear when a choice is made - ie a List Item is clicked
						 */
					}				
				}).create();
			break;
		case START_TIME_PICKER_ID:
			hour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
			min = mStartCalendar.get(Calendar.MINUTE);
			// The last argument false asks the picker for the 12-hour layout; the chosen time
			// arrives in mStartTimeSetListener.
			dialog = new TimePickerDialog(this, mStartTimeSetListener, hour, min, false);
			break;
		case END_TIME_PICKER_ID:
			hour = mEndCalendar.get(Calendar.HOUR_OF_DAY);
			min = mEndCalendar.get(Calendar.MINUTE);
			dialog = new TimePickerDialog(this, mEndTimeSetListener, hour, min, false);
			break;

		
		case EVENT_ALERT_ID:
			// Snapshot that the cancel and negative handlers restore when the user backs out of
			// the event dialog.
			mSavedEventItems = mEventCheckedItems.clone();
			
			CharSequence[] items = new CharSequence[mEventCheckedItems.length];
			
			for(int i=0;i<mEventCheckedItems.length;i++)
			{
				items[i] = getString(useEventType[i].getName());
			}
			
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.Event)
				.setMultiChoiceItems(items, mEventCheckedItems, mEventOnMultiChoiceClickListener)
				.setPositiveButton(R.string.OK, mEventOnPositiveClickListener)
				.setNegativeButton(R.string.Cancel, mEventOnNegativeClickListener)
				.setOnCancelListener(mEventOnCancelListenber)
			.create();
			break;
		
		}
		return dialog;
	}

	/**
	 * Receives TIME_UPDATE from the timeline view, with arg1 holding seconds since midnight. For
	 * example, 37230 gives h = 10, m = (37230 - 36000) / 60 = 20 and s = 30. A Boolean in obj
	 * tells whether the user caused the move; anything else counts as not from the user.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int m = 0, h = 0, s = 0;

			if (msg.what == SearchTimeLineView.TIME_UPDATE) {
				h = msg.arg1 / 3600;
				m = (msg.arg1 - h * 3600) / 60;
				s = (msg.arg1 - h * 3600 - m * 60);
				boolean fromUser = false;
				
				
				if(msg.obj != null && msg.obj instanceof Boolean)
				{
					fromUser = ((Boolean)msg.obj).booleanValue();
				}
				Log.e(TAG, "fromUser " + fromUser);
				
				changeTime(h, m, s, fromUser);
			}
		}
	};

	/**
	 * Sorts the new records and nulls out the slots of the previous array before replacing it. The
	 * list is static, so any reference to the old array sees those cleared slots.
	 */
	private static void setTimeline(Timeline[] timelines)
	{
		if(timelines != null)
		{
			Arrays.sort(timelines, comparator);
		}
		
		if(mTimeLineDataList != null)
		{
			Arrays.fill(mTimeLineDataList, null);
		}
		mTimeLineDataList = timelines;
	}
	
	/**
	 * A nonzero resultCode shows a message for the known codes -10000, 401 and 490 or a general
	 * connection failure, then resets the screen and removes the progress dialog. Otherwise the
	 * reply is routed by comparing requestId with the stored handles, and each step sends the next
	 * request of the chain.
	 */
	@Override
	public void onHttpResult(int requestId, int resultCode, ResultData resultData)
	{
		if (resultCode != 0)
		{
            if (resultCode == -10000)
                Toast.makeText(SearchNWCTimeLineActivity.this, R.string.No_Record, Toast.LENGTH_SHORT).show();
            else if (resultCode == 401)
                Toast.makeText(SearchNWCTimeLineActivity.this, R.string.Device_Incorrect_ID_Password, Toast.LENGTH_SHORT).show();
            else if (resultCode == 490)
                Toast.makeText(SearchNWCTimeLineActivity.this, R.string.Login_Attempts_Exceeded, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();

            requestFail();		
			removeDialog(CONNECTING_ALERT_ID);	
			return;
		}
		
		// retrieve attribute info
		if (requestId == mAttributeInfoHandle)
		{
			if (resultData != null)
			{
				mAttributeInfo = (NWCameraInfo.AttributeInfo) resultData.getParsingResult();
			}

			if (mAttributeInfo != null)
			{
				mOverlappedInfo = mAttributeInfo.isOverlapInfo();
			}
			
			if (mOverlappedInfo)
			{
				// If device supports overlap, request for overlap info of camera
				mOverlapHandle = mController.requestOverlapInfo(mStartCalendar);
			}
			else // If device is not overlapped, do it
			{
				mSelOverlapIndex = 0;
				parsingOverlapInfo(null);
				requestOriginalTimeLineInfo(mOverlapIndexList[0]);
			}
		}

		// Overlap reply after a day change: rebuild the overlap list and request the first
		// overlap's timeline for the new day.
		if (requestId == mNewOverlapHandle)
		{
			mSelOverlapIndex = 0;
			parsingOverlapInfo(resultData);
			requestTimeLineInfo(mOverlapIndexList[0]);
		}
		
		// Load overlap info and time line of one camera
		// when resultId of the request is same or not
		if (requestId == mOverlapHandle)
		{
			mSelOverlapIndex = 0;
			parsingOverlapInfo(resultData);
			requestTimeLineInfo(mOverlapIndexList[0]);
		}
		// load time line of one camera
		else if (requestId == mTimeLineHandle)
		{
			if (resultData != null)
			{
				mTimeLineInfo = (NWCameraInfo.TimeLineInfo) resultData.getParsingResult();
			}

			if (mTimeLineInfo != null)
			{
				setTimeline(mTimeLineInfo.getTimeline());
			}
			else
			{
				setTimeline(null);
			}

			// Each new timeline puts the start back at midnight, so the view and the time buttons
			// begin at the start of the day.
			mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
			mStartCalendar.set(Calendar.MINUTE, 0);
			mStartCalendar.set(Calendar.SECOND, 0);

			parsingTimeLine();

			removeDialog(CONNECTING_ALERT_ID);
		}
	}
	
	/**
	 * Clears the shared record list and disables the record controls. parsingOverlapInfo(null)
	 * restores the single -1 overlap entry so later code that reads index 0 still finds a value.
	 */
	private void requestFail() {

		mTimeLineDataList = null;
		mTimeView.setTimeLineInfo(null);
		mStartTime_Button.setEnabled(false);
		mEndTime_Button.setEnabled(false);
		mPlay_Button.setEnabled(false);
		mEvent_Button.setEnabled(false);
		parsingOverlapInfo(null);
		setDisplayEndTime(null);
		setEndTimeText();
	}
	
}
