/*
 * Shows one day of recordings for a single camera of a recorder, lets the user pick a start time,
 * an optional end time, an overlap and an event filter, and then opens either the player or an
 * event list. onCreate reads the device, camera and day from the intent and starts a chain of
 * controller requests. For NVR models with CGI 2.0 or 2.1 the chain is event list, then date, then
 * overlap, then timeline. For every other model it is system info, then overlap, then timeline.
 * onHttpResult matches each reply to the handle it stored, parses it and sends the next request.
 * The final timeline is DST-adjusted into the static arrays, then handed to SearchTimeLineView.
 * Drags on that view come back through mHandler into changeTime, and most methods share
 * mStartCalendar, mEndCalendar, mLastPlayType and the two DST calendars.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.control.TimeLineDstCalc;
import com.samsung.techwin.ipolis.information.DvrInfo.ModelInfo;
import com.samsung.techwin.ipolis.information.DvrInfo.OverlapInfo;
import com.samsung.techwin.ipolis.information.DvrInfo.TimeLineInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.NvrInfo.DateInfo;
import com.samsung.techwin.ipolis.information.NvrInfo.NVRSUNAPITimeLineInfo;
import com.samsung.techwin.ipolis.information.NvrInfo.SUNAPIOverlapInfo;
import com.samsung.techwin.ipolis.information.ResultData;
import com.samsung.techwin.ipolis.information.Timeline;
import com.samsung.techwin.ipolis.information.Timeline.EventType;
import com.samsung.techwin.ipolis.information.Timeline.TimeType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * onClick receives taps from every button wired in onCreate and changeContentView. onHttpResult
 * receives every controller reply and decides which step it belongs to by comparing the request id
 * with the stored handles.
 */
public class SearchTimeLineActivity extends Activity implements android.view.View.OnClickListener,
		com.samsung.techwin.ipolis.control.DeviceController.OnQueryListener {

	private static final String TAG = "iPOLiS";
	/**
	 * Zero-based camera index taken from the "Camera" extra. It marks the single selected slot in
	 * the DVR channel array and is passed to the NVR requests and the player. Being static, it is
	 * one value shared by all instances.
	 */
	public static int mSelCamera; // Current camera number
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog, so
	 * each id must stay distinct.
	 */
	private static final int CONNECTING_ALERT_ID = 0;
	private static final int OVERLAP_ALERT_ID = 1;
	private static final int DST_ALERT_ID = 2;
	private static final int START_TIME_PICKER_ID = 3;
	private static final int END_TIME_PICKER_ID = 4;
	private static final int EVENT_ALERT_ID = 5;
	private static final int EVENT_TIMELINE_TYPE = 1;
	/**
	 * Replaced by parsingNVRDstInfo with the device's string flag. Only the exact text "False"
	 * turns DST handling off; any other text, in any case, leaves it on.
	 */
	private String dstEnable = "true";

	/**
	 * Event types that can be searched on the event timeline.
	 */
	public enum eEventType {

		/**
		 * Each constant carries three values: the resource for its display name, the library
		 * EventType used for filtering, and the resource whose text makeEventList compares with
		 * the event list strings. Sensor and AlarmInput share a display name and a type and differ
		 * only in the matched string.
		 */
		All(R.string.All, EventType.All, R.string.EventList_All),
		Sensor(R.string.Sensor, EventType.AlarmInput, R.string.EventList_Sensor),
		AlarmInput(R.string.Sensor, EventType.AlarmInput, R.string.EventList_AlarmInput),
		MotionDetection(R.string.Motion_Detection, EventType.MotionDetection, R.string.EventList_MotionDetection),
		Video_Analysis(R.string.Video_Analysis, EventType.VideoAnalysis, R.string.EventList_VideoAnalysis),
		VideoLoss(R.string.Video_Loss, EventType.VideoLoss, R.string.EventList_VideoLoss),
		Passing(R.string.Passing, EventType.Passing, R.string.EventList_Passing),
		Entering(R.string.Entering, EventType.Entering, R.string.EventList_Entering),
		Exiting(R.string.Exiting, EventType.Exiting, R.string.EventList_Exiting),
		Appearing(R.string.Appearing, EventType.Appearing, R.string.EventList_Appearing),
		Disappearing(R.string.Disappearing, EventType.Disappearing, R.string.EventList_Disappearing),
		Tampering(R.string.Tampering, EventType.TamperingDetection, R.string.EventList_Tampering),
		Face_Detection(R.string.Face_Detection, EventType.FaceDetection, R.string.EventList_FaceDetection),
		Audio_Detection(R.string.Audio_Detection, EventType.AudioDetection, R.string.EventList_AudioDetection),
		Tracking(R.string.Tracking, EventType.Tracking, R.string.EventList_Tracking),
		Defocus_Detection(R.string.DefocusDetection, EventType.DeofcusDetection, R.string.EventList_DefocusDetection);

		private final int EventName;
		private final EventType eType;
		private final int stringID;

		eEventType(int EventName, EventType ET, int i) {
			this.EventName = EventName;
			this.eType = ET;
			this.stringID = i;
		}

		public int getName() {
			return this.EventName;
		}

		public EventType getType() {
			return this.eType;
		}

		public int getString() {
			return this.stringID;
		}
	}

	/**
	 * Device record from the "Data" extra. Its model string ("DVR" or "NVR"), CGI version,
	 * credentials, host, port and channel count decide which requests are made and how they are
	 * built.
	 */
	private DeviceData mDevData;
	/**
	 * Day to show as an eight-character yyyyMMdd string; onCreate slices it by fixed positions, so
	 * a shorter or non-numeric value throws there.
	 */
	private String mDate;
	private Button mStartTime_Button;
	private Button mEndTime_Button;
	private Button mOverlapHelp_Button;
	private Button mOverlap_Button;
	private Button mEvent_Button;
	private Button mPlay_Button;
	private Button mLastDay_Button;
	private Button mNextDay_Button;
	private SearchTimeLineView mTimeView;
	private TextView mTitle_TextView;
	private TextView mDate_TextView;

	/**
	 * Selected day plus the chosen start time. The day buttons, time pickers, timeline drags and
	 * the event dialog change it; its day part fixes the range of every timeline request.
	 */
	private GregorianCalendar mStartCalendar;
	/**
	 * Start and end of DST for the shown year. Both are reset to null before each parse and stay
	 * null when the device reports no DST, which makes isDstTime return false and disables the
	 * repeated-hour handling.
	 */
	private GregorianCalendar mDstStartCalendar;
	private GregorianCalendar mDstEndCalendar;
	/**
	 * End of the range sent to the player or the event list. setDisplayEndTime recomputes it
	 * whenever the start time or the filter changes.
	 */
	private GregorianCalendar mEndCalendar;

	private ProgressDialog mProgressDialog;
	private Toast mToast;
	/**
	 * Passed unchanged as the type argument of every DVR timeline request.
	 */
	private int mSearchType = 1;

	/**
	 * Parallel arrays: the overlap ids reported by the device and a label for each position.
	 * mSelOverlapIndex picks one of them for timeline requests and the player. After parsing they
	 * always hold at least one entry.
	 */
	private int[] mOverlapIndexList;
	private String[] mOverlapNameList;
	private int mSelOverlapIndex = 0;
	private OrientationEventListener mOrientationEventListener;

	/**
	 * Orientation seen on the last layout build, so that changeContentView only rebuilds when the
	 * value really differs.
	 */
	private int mLastOrientation = -1;

	private HttpConnectionConfig mHttpConfig = null;
	private DeviceController mController = null;
	private TimeLineInfo mTimeLineInfo = null;
	private NVRSUNAPITimeLineInfo mNVRTimelineInfo = null;
	private DateInfo dateInfo = null;

	/**
	 * Ids returned by the controller for the request in flight, matched in onHttpResult. -1 marks
	 * a step that has not been requested.
	 */
	private int mSystemHandle = -1;
	private int mTimeLineHandle = -1;
	private int mOverlapHandle = -1;

	private int mNVRDateHandle = -1;
	private int mNVROverlapHandle = -1;
	private int mNVRTimeLineHandle = -1;
	private int mNVREventListHandle = -1;
	/**
	 * Time type (Normal, DST, DST1 or DST2) of the segment the start time belongs to. It decides
	 * the "Z" suffix and the hour shift in openPlayer and the branch in getNormalrizeTimeline. It
	 * can be null after changeTime finds no match.
	 */
	private TimeType mLastPlayType = TimeType.Normal;

	/**
	 * mOriginalTimeLineDataList keeps the DVR timeline as received (sorted), and mTimeLineDataList
	 * holds the DST-adjusted list that drives the view. Both are static, so the data survives
	 * layout rebuilds and is shared across instances.
	 */
	public static Timeline[] mOriginalTimeLineDataList;
	public static Timeline[] mTimeLineDataList;

	private String []mNoEventSearchModels;              // event-timeline is not allowed in the series of model.
	/**
	 * Names of the selectable events. makeEventList turns them into useEventType and
	 * mEventCheckedItems, which stay index-aligned, with row 0 acting as the select-all row in the
	 * event dialog.
	 */
	private String[] mEventItems = null;
	private boolean[] mEventCheckedItems;
	/**
	 * Active event filter. While it contains EventType.All the screen is in play mode: the end
	 * time is locked and Play opens the player. Otherwise Play opens the event list with this set.
	 */
	private EnumSet<EventType> mCurrentEventType = EnumSet.allOf(EventType.class);
	private String mSelCameraName;

	/**
	 * Cleared when the model name starts with any entry of the no-tampering resource list. It
	 * selects the DVR event list and the DVR index mapping in getEventType.
	 */
	private boolean supportTamperingDVR = true;
	private eEventType[] useEventType = null;

	/* Orders by start time, treating DST2 and Normal entries as one hour later */
	private static final Comparator<Timeline> timelineComparator = new Comparator<Timeline>() {

        // Compares clones so the hour shift does not touch the stored times. For example, a DST1
        // entry at 01:30 and a DST2 entry at 01:30 compare as 01:30 and 02:30, so the second
        // instance of the repeated hour sorts after the first.
        @Override
        public int compare(Timeline object1, Timeline object2) {

            GregorianCalendar start1 = (GregorianCalendar) object1.getStartTime().clone();
            GregorianCalendar start2 = (GregorianCalendar) object2.getStartTime().clone();

            if (object1.getStartTimeType() == TimeType.DST2 || object1.getStartTimeType() == TimeType.Normal) {
                start1.add(Calendar.HOUR_OF_DAY, 1);
            }
            if (object2.getStartTimeType() == TimeType.DST2 || object2.getStartTimeType() == TimeType.Normal) {
                start2.add(Calendar.HOUR_OF_DAY, 1);
            }
            return start1.compareTo(start2);
        }
    };
	/**
	 * Plain start-time order with no DST shift, used for NVR timelines before TimeLineDstCalc
	 * adjusts them.
	 */
	private static final Comparator<Timeline> comparator = new Comparator<Timeline>() {

		@Override
		public int compare(Timeline object1, Timeline object2) {
			return (object1.getStartTime().compareTo(object2.getStartTime()));
		}
	};

	/**
	 * Reads the intent extras, binds the views and builds both calendars at midnight of the
	 * requested day. It then configures the controller and prepares the event list, and starts the
	 * request chain while the progress dialog is up. mDevData and mDate must be present, since
	 * both are dereferenced without a null check.
	 */
	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		Log.d(TAG, "=====SearchTimeLineActivity===========");
		setContentView(R.layout.search_time);
		TheApp.setRequestedOrientation(this);


		Intent i = getIntent();
		if (i != null) {
			mDevData = i.getParcelableExtra("Data");
			mSelCamera = i.getIntExtra("Camera", 0);
			mDate = i.getStringExtra("Date");
			mSelCameraName = i.getStringExtra("CameraName");
		}

		// NIW models do not support event search
		mNoEventSearchModels  = this.getResources().getStringArray(R.array.NIW_Model_List);

		mTitle_TextView = (TextView) findViewById(R.id.left_text);
		mDate_TextView = (TextView) findViewById(R.id.Date_TextView);
		mLastDay_Button = (Button) findViewById(R.id.LastDay_Button);
		mNextDay_Button = (Button) findViewById(R.id.NextDay_Button);
		mTimeView = (SearchTimeLineView) findViewById(R.id.view01);
		mStartTime_Button = (Button) findViewById(R.id.StartTime_Button);
		mEndTime_Button = (Button) findViewById(R.id.EndTime_Button);
		mOverlap_Button = (Button) findViewById(R.id.Overlap_Button);
		mEvent_Button = (Button) findViewById(R.id.Event_Button);

		mTimeView.setArrowView((ArrowView) findViewById(R.id.view02));

		/* Disable event search for NIW models */
		if (checkNIWModel()) {
			mEvent_Button.setEnabled(false);
		}
		mEvent_Button.setOnClickListener(this);
		mOverlap_Button.setOnClickListener(this);

		mOverlapHelp_Button = (Button) findViewById(R.id.OverlapHelp_Button);
		mEndTime_Button.setEnabled(false);
		mOverlap_Button.setEnabled(false);
		mPlay_Button = (Button) findViewById(R.id.Play_Button);
		mTitle_TextView.setText(mDevData.mStrName + " - " + mSelCameraName);
		mTimeView.setHandler(mHandler);
		mLastDay_Button.setOnClickListener(this);
		mNextDay_Button.setOnClickListener(this);
		mOverlapHelp_Button.setOnClickListener(this);
		mStartTime_Button.setOnClickListener(this);
		mEndTime_Button.setOnClickListener(this);
		mPlay_Button.setOnClickListener(this);

		// Calendar months are zero-based, so the month taken from characters 4 and 5 is reduced by
		// one; the year comes from characters 0 to 3 and the day from 6 and 7.
		int iYear = Integer.valueOf(mDate.substring(0, 4));
		int iMonth = Integer.valueOf(mDate.substring(4, 6)) - 1;
		int iDay = Integer.valueOf(mDate.substring(6, 8));

		// Start and end begin equal at midnight with milliseconds cleared, so the later compareTo
		// checks are not thrown off by a leftover millisecond value.
		mStartCalendar = new GregorianCalendar(Locale.US);
		mStartCalendar.set(iYear, iMonth, iDay, 0, 0, 0);
		mStartCalendar.set(Calendar.MILLISECOND, 0);

		mEndCalendar = new GregorianCalendar(Locale.US);
		mEndCalendar.set(iYear, iMonth, iDay, 0, 0, 0);
		mEndCalendar.set(Calendar.MILLISECOND, 0);

		mHttpConfig = new HttpConnectionConfig();
		mController = new DeviceController(this, null);

		// 1 for NVR, 0 otherwise
		int type = 0;
		if (mDevData.mStrModel.equals("NVR"))
			type = 1;

		mHttpConfig.setConfig(type, mDevData.mStrID, mDevData.mStrPassword,
				mDevData.getHost(), mDevData.miHTTPPort);
		mController.setHttpConfig(mHttpConfig);

		setDateText();
		setStartTimeText();
		setDisplayEndTime(null);
		setEndTimeText();

		// The baseline is read from the system configuration, the same source changeContentView
		// compares against, so the first orientation callback does not rebuild the layout
		// needlessly.
		mLastOrientation = Resources.getSystem().getConfiguration().orientation;
		Log.d(TAG, "=====mLastOrientation===========" + mLastOrientation);
		mOrientationEventListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				changeContentView();
			}
		};
		// Models listed here do not support tampering detection
		String[] mTemperingSupportModels = this.getResources().getStringArray(R.array.No_Support_Tampering_Model_List);
		// Prefix match on the model name; the first listed prefix that matches turns tampering
		// support off.
		for (String No_TemperingSupportModel : mTemperingSupportModels) {
			if (mDevData.mStrModelName.startsWith(No_TemperingSupportModel)) {
				supportTamperingDVR = false;
				break;
			}
		}

		// DVR models take a fixed resource list that depends on tampering support. NVR models with
		// CGI 2.0 or 2.1 ask the device for the list instead, so mEventItems stays null until that
		// reply arrives.
		if (mDevData.mStrModel.equals("DVR")) {

			if (supportTamperingDVR == true)
				mEventItems = this.getResources().getStringArray(R.array.DVR_Event_List);
			else
				mEventItems = this.getResources().getStringArray(R.array.DVR_Event_List_Without_Tampering);
		} else if (mDevData.mStrModel.equals("NVR")) {

			/* NVR with CGI 2.0 / 2.1 provides its event list on request */
			if (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1")) {
				Log.d(TAG, "[SearchTimeLineActivity] onCreate() request NVR SUNAPI Event List");
				mNVREventListHandle = mController.requestEventList();
			} else
				mEventItems = this.getResources().getStringArray(R.array.NVR_Event_List);
		}

		// The progress dialog stays up until onHttpResult removes it after the timeline reply or
		// after any failure.
		showDialog(CONNECTING_ALERT_ID);

		// For NVR CGI 2.0/2.1 the event list reply starts the chain, so only the other models
		// build the event list and ask for system info here.
		if (!(mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1")))) {
			makeEventList();
			mSystemHandle = mController.requestSystemInfo();
		}
	}

	/**
	 * For each item it finds the first enum constant whose matched string resource has the same
	 * text. Items without a match are dropped, so useEventType can be shorter than mEventItems.
	 * The checked array is sized to useEventType and starts all false.
	 */
	private void makeEventList() {
		if (this.mEventItems == null)
			return;

		ArrayList<eEventType> usingEventType = new ArrayList<eEventType>();

		for (String item : mEventItems) {
			for (eEventType eventType : eEventType.values()) {
				if (item.equals(getString(eventType.getString()))) {
					usingEventType.add(eventType);
					break;
				}
			}
		}

		this.useEventType = usingEventType.toArray(new eEventType[usingEventType.size()]);

		mEventCheckedItems = new boolean[this.useEventType.length];

		Arrays.fill(mEventCheckedItems, false);
	}

	/**
	 * Substring match anywhere in the model name, unlike the prefix match used for the tampering
	 * list.
	 */
	private boolean checkNIWModel() {
		for (String NoSuportModel : mNoEventSearchModels) {
			if (mDevData.mStrModelName.contains(NoSuportModel))
				return true;
		}
		return false;
	}

	/**
	 * Re-enables the orientation listener that onPause disabled. It also rebuilds at once in case
	 * the device was rotated while the activity was stopped.
	 */
	@Override
	protected void onRestart() {

		Log.d(TAG, "=====onRestart===========");
		mOrientationEventListener.enable();
		changeContentView();
		super.onRestart();
	}

	@Override
	protected void onResume() {

		Log.d(TAG, "=====onResume===========");
		super.onResume();
	}

	/**
	 * Stops orientation callbacks and hides a pending help toast while the activity is not in
	 * front.
	 */
	@Override
	protected void onPause() {

		Log.d(TAG, "=======onPause=========");
		mOrientationEventListener.disable();
		hideToast();
		super.onPause();
	}

	/**
	 * The listener is turned off before the rebuild, so the rebuild runs here instead of from
	 * later sensor callbacks.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e(TAG, "newConfig : " + newConfig.orientation);
		mOrientationEventListener.disable();
		changeContentView();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Rebuilds the layout after an orientation change and restores every view's state from the
	 * fields. The timeline data itself lives in the static arrays and is pushed into the new view
	 * once it is laid out.
	 */
	private void changeContentView() {
		Configuration config = Resources.getSystem().getConfiguration();

		Log.d(TAG, "=====changeContentView - mLastOrientation===========" + mLastOrientation);
		Log.d(TAG, "=====changeContentView - Orientation===========" + config.orientation);
		// OrientationEventListener fires on small sensor changes, so equal orientations return
		// early instead of inflating the layout again.
		if (mLastOrientation == config.orientation)
			return;

		mLastOrientation = config.orientation;

		setContentView(R.layout.search_time);
		mTitle_TextView = (TextView) findViewById(R.id.left_text);
		mDate_TextView = (TextView) findViewById(R.id.Date_TextView);
		mLastDay_Button = (Button) findViewById(R.id.LastDay_Button);
		mNextDay_Button = (Button) findViewById(R.id.NextDay_Button);
		mTimeView = (SearchTimeLineView) findViewById(R.id.view01);
		mStartTime_Button = (Button) findViewById(R.id.StartTime_Button);
		mEndTime_Button = (Button) findViewById(R.id.EndTime_Button);
		mOverlap_Button = (Button) findViewById(R.id.Overlap_Button);
		mEvent_Button = (Button) findViewById(R.id.Event_Button);

		mTimeView.setArrowView((ArrowView) findViewById(R.id.view02));

		/* NIW Model No Event Search
		 *  If NIW model, enable false
		 * */
		if (checkNIWModel()) {
			mEvent_Button.setEnabled(false);
		}

		mTitle_TextView.setText(mDevData.mStrName + " - " + mSelCameraName);

		mEvent_Button.setOnClickListener(this);

		mOverlap_Button.setOnClickListener(this);

		// Restores the overlap label and enable state from the arrays kept across the rebuild; a
		// single entry keeps the button disabled.
		if (mOverlapNameList != null)
			mOverlap_Button.setText(mOverlapNameList[mSelOverlapIndex]);

		if (mOverlapNameList == null || mOverlapNameList.length <= 1) {
			mOverlap_Button.setEnabled(false);
		}

		// End time is selectable only for event search
		if (!mCurrentEventType.contains(EventType.All)) {
			mEndTime_Button.setEnabled(true);
			mPlay_Button.setText(R.string.Timeline_Event_Search);
		} else {
			mEndTime_Button.setEnabled(false);
			mPlay_Button.setText(R.string.Play);
		}

		mOverlapHelp_Button = (Button) findViewById(R.id.OverlapHelp_Button);
		mPlay_Button = (Button) findViewById(R.id.Play_Button);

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

		// Deferred until the new SearchTimeLineView has been laid out. setEventTypeAndDraw returns
		// whether any segment matches the filter, and that result enables the start, end and play
		// buttons.
		mTimeView.post(new Runnable() {

			@Override
			public void run() {

				mTimeView.setEventTypeOnly(mCurrentEventType);
				parsingTimeLine();
				boolean selected = mTimeView.setEventTypeAndDraw(mCurrentEventType);
				mStartTime_Button.setEnabled(selected);
				// End time is selectable only for event search
				if (!mCurrentEventType.contains(EventType.All))
					mEndTime_Button.setEnabled(selected);
				mPlay_Button.setEnabled(selected);
				mTimeView.setTimeAndDraw(mStartCalendar);
				mTimeView.setHandler(mHandler);
			}
		});
	}

	/**
	 * Formats the day as a medium date in the default locale when that locale is in the fixed
	 * list; any other locale falls back to English formatting.
	 */
	private void setDateText() {

		String curLocale = Locale.getDefault().toString();
		String []properLocale = new String[] {"en_US", "en_GB", "cs_CZ", "zh_CN", "ko_KR",
				"fr_FR", "fi_FI", "hr_HR", "de_DE", "it_IT", "ja_JP", "da_DK", "sv_SE", "hu_HU",
				"nb_NO", "ro_RO", "pl_PL", "tr_TR", "ru_RU", "pt_PT", "sr_RS", "nl_NL", "es_ES", "el_GR"};

		List<String> properLocaleList = Arrays.asList(properLocale);

		// Check valid locale
		if(properLocaleList.contains(curLocale)) {
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			mDate_TextView.setText(df.format(mStartCalendar.getTime()));
		} else {
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
			mDate_TextView.setText(df.format(mStartCalendar.getTime()));
		}

		Log.i(TAG, "[SearchTimeLineActivity] setDateText : " + mDate_TextView.getText().toString());
	}

	/**
	 * Same locale rule as setDateText, applied to a short time-of-day from mStartCalendar.
	 */
	private void setStartTimeText() {
		String curLocale = Locale.getDefault().toString();
		String []properLocale = new String[] {"en_US", "en_GB", "cs_CZ", "zh_CN", "ko_KR",
				"fr_FR", "fi_FI", "hr_HR", "de_DE", "it_IT", "ja_JP", "da_DK", "sv_SE", "hu_HU",
				"nb_NO", "ro_RO", "pl_PL", "tr_TR", "ru_RU", "pt_PT", "sr_RS", "nl_NL", "es_ES", "el_GR"};

		    List<String> properLocaleList = Arrays.asList(properLocale);
			// Check valid locale
			if (properLocaleList.contains(curLocale)) {
				DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
				mStartTime_Button.setText(df.format(mStartCalendar.getTime()));
			} else {
				DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.ENGLISH);
				mStartTime_Button.setText(df.format(mStartCalendar.getTime()));
			}

		Log.i(TAG, "[SearchTimeLineActivity] setStartTimeText : " + mStartTime_Button.getText().toString());
	}

	/**
	 * Same locale rule, applied to mEndCalendar, which setDisplayEndTime must have refreshed
	 * first.
	 */
	private void setEndTimeText() {
		String curLocale = Locale.getDefault().toString();
		String[] properLocale = new String[] {
			"en_US", "en_GB", "cs_CZ", "zh_CN", "ko_KR", "fr_FR", "fi_FI",
			"hr_HR", "de_DE", "it_IT", "ja_JP", "da_DK", "sv_SE", "hu_HU", "nb_NO", "ro_RO",
			"pl_PL", "tr_TR", "ru_RU", "pt_PT", "sr_RS", "nl_NL", "es_ES", "el_GR"
		};

		List<String> properLocaleList = Arrays.asList(properLocale);
		// Check valid locale
		if (properLocaleList.contains(curLocale)) {
			DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
			mEndTime_Button.setText(df.format(mEndCalendar.getTime()));
			Log.i(TAG, "[SearchTimeLineActivity] setEndTimeText : " + mEndTime_Button.getText().toString());
		} else {
			DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.ENGLISH);
			mEndTime_Button.setText(df.format(mEndCalendar.getTime()));
			Log.i(TAG, "[SearchTimeLineActivity] setEndTimeText : " + mEndTime_Button.getText().toString());
		}

	}

	/**
	 * Handles every tap. Changing the day reruns the request chain for the model, the pickers,
	 * overlap and event buttons open managed dialogs, and Play branches on the filter mode.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// A day change moves the date first, so the follow-up requests already use the new day.
		// The NVR CGI 2.0/2.1 chain restarts at date info because DST and the GMT offset are
		// per-day data there.
		case R.id.LastDay_Button:
			changeDate(-1);
			showDialog(CONNECTING_ALERT_ID);
			if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1")))
				mNVRDateHandle = mController.requestNVRDateInfo();
			else
				mSystemHandle = mController.requestSystemInfo();
			break;
		case R.id.NextDay_Button:
			changeDate(1);
			showDialog(CONNECTING_ALERT_ID);
			if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1")))
				mNVRDateHandle = mController.requestNVRDateInfo();
			else
				mSystemHandle = mController.requestSystemInfo();
			break;
		case R.id.OverlapHelp_Button:
			showToast(R.string.Help_Overlap, Toast.LENGTH_LONG, Gravity.CENTER);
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
		case R.id.Overlap_Button:
			showDialog(OVERLAP_ALERT_ID);
			break;
		// Without EventType.All in the filter, Play opens the event list instead of starting
		// playback.
		case R.id.Play_Button:
			if (!mCurrentEventType.contains(EventType.All)) {
				openEventList();
			} else {
				openPlayer(true);
			}
			break;
		}

	}

	/**
	 * Moves the date by iValue days; Calendar.DATE rolls across month and year ends. It resets the
	 * time to midnight and puts the filter back to play-only mode, because the new day's timeline
	 * has not been loaded yet.
	 */
	private void changeDate(int iValue) {

		mStartCalendar.add(Calendar.DATE, iValue);
		mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mStartCalendar.set(Calendar.MINUTE, 0);
		mStartCalendar.set(Calendar.SECOND, 0);
		setDateText();
		setStartTimeText();
		setDisplayEndTime(null);
		setEndTimeText();
		// Unticks every event row to match the filter reset to {All}.
		Arrays.fill(mEventCheckedItems, false);
		mCurrentEventType.clear();
		mCurrentEventType.add(EventType.All);
		mTimeView.setEventTypeOnly(mCurrentEventType);
	}

	/**
	 * Reuses one Toast so repeated help taps replace its text and duration instead of queueing new
	 * toasts.
	 */
	private void showToast(int iTextId, int iTime, int iGravity) {

		if (mToast == null) {
			mToast = Toast.makeText(this, iTextId, iTime);
		} else {
			mToast.setText(iTextId);
			mToast.setDuration(iTime);
		}

		mToast.setGravity(iGravity, 0, 0);
		mToast.show();
	}

	/**
	 * Does nothing if no toast was ever shown.
	 */
	private void hideToast() {

		if (mToast == null) {
			return;
		}

		mToast.cancel();
	}

	/**
	 * Picker times carry no seconds, and bJustTime true makes changeTime look for the segment that
	 * contains the picked time rather than one starting exactly on it.
	 */
	private final TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			changeTime(hourOfDay, minute, 0, true);
		}
	};

	/**
	 * Builds a candidate end on the start's day from the picked hour and minute. It is stored and
	 * shown only if isValidEndTime accepts it; otherwise a toast appears and the old end stays.
	 */
	private final TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			// The picker has no seconds, so 23:59 is raised to 23:59:59 to reach the same last
			// second of the day that the end-time caps use.
			int iSecond = 0;
			if (hourOfDay == 23 && minute == 59)
				iSecond = 59;

			GregorianCalendar endCalendar = (GregorianCalendar) mEndCalendar.clone();
			// The clone keeps mEndCalendar's month and year and only takes the start's day of
			// month.
			endCalendar.set(Calendar.DAY_OF_MONTH, mStartCalendar.get(Calendar.DAY_OF_MONTH));
			endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			endCalendar.set(Calendar.MINUTE, minute);
			endCalendar.set(Calendar.SECOND, iSecond);

			if (!isValidEndTime(endCalendar)) {
				Toast.makeText(SearchTimeLineActivity.this, R.string.Invalid_End_Time, Toast.LENGTH_SHORT).show();
			} else {
				setDisplayEndTime(endCalendar);
				setEndTimeText();
			}
		}
	};

	/**
	 * Applies a new start time. bJustTime is true for picker input and for drags the view marks as
	 * such. It works out the time type of the segment at that time, asks which copy is meant when
	 * the time falls in the repeated hour at the end of DST, and redraws the view.
	 */
	private void changeTime(int iHour, int iMinute, int iSecond, boolean bJustTime) {

		GregorianCalendar beforeCalendar = (GregorianCalendar) mStartCalendar.clone();

		mStartCalendar.set(Calendar.HOUR_OF_DAY, iHour);
		mStartCalendar.set(Calendar.MINUTE, iMinute);
		mStartCalendar.set(Calendar.SECOND, iSecond);

		// A drag that leaves the start unchanged only refreshes the texts and skips the time-type
		// lookup.
		if (!bJustTime && beforeCalendar.compareTo(mStartCalendar) == 0) {
			setStartTimeText();
			setDisplayEndTime(null);
			setEndTimeText();
			return;
		}

		// Cleared first so that a time outside every segment leaves a null type, which openPlayer
		// later treats as Normal.
		mLastPlayType = null;

		// Exact start match; if several entries start at that instant, the last one in the list
		// sets the type.
		if (!bJustTime) {
			for (int i = 0; i < mTimeLineDataList.length; i++) {
				if (mTimeLineDataList[i].getStartTime().compareTo(mStartCalendar) == 0)
					mLastPlayType = mTimeLineDataList[i].getStartTimeType();
			}

		} else {
			// Containment test, with both ends inclusive; the last containing entry wins.
			for (int i = 0; i < mTimeLineDataList.length; i++) {
				if (mTimeLineDataList[i].getStartTime().compareTo(mStartCalendar) <= 0) {
					if (mTimeLineDataList[i].getEndTime().compareTo(mStartCalendar) >= 0)
						mLastPlayType = mTimeLineDataList[i].getStartTimeType();
				}
			}
		}

		// The window is the final hour before the DST end. For example, an end at 03:00 gives
		// 02:00 up to, but not including, 03:00, and that wall-clock hour occurs twice.
		if (mDstEndCalendar != null) {
			GregorianCalendar calc = new GregorianCalendar();
			calc.setTime(mDstEndCalendar.getTime());
			calc.add(Calendar.HOUR_OF_DAY, -1);

			// Only a start inside that window whose segment is DST1 or DST2 is ambiguous, so only
			// then does the user choose which copy of the hour to play.
			if ((mLastPlayType == TimeType.DST1 || mLastPlayType == TimeType.DST2) && mStartCalendar.compareTo(calc) >= 0 && mStartCalendar.compareTo(mDstEndCalendar) < 0) {
				setStartTimeText();
				setDisplayEndTime(null);
				setEndTimeText();
				mTimeView.setTimeAndDraw(mStartCalendar);
				final Dialog dialog = new Dialog(this);
				dialog.setContentView(R.layout.custom_list_popup);
				dialog.setTitle(R.string.Duplicate_Overlap);
				dialog.setCancelable(false);
				ListView listView = (ListView) dialog.findViewById(R.id.popupList);

				final ArrayAdapter dialogAdapter = new ArrayAdapter(this, R.layout.spinner_dropdown);
				listView.setAdapter(dialogAdapter);
				String[] items = getResources().getStringArray(R.array.DST_Overlap);
				for (String item : items) {
					dialogAdapter.add(item);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int iPosition, long id) {

						// Row 0 picks the DST copy of the hour and any other row the standard
						// copy. isRecord searches only the entries of that copy and sets
						// mLastPlayType as a side effect.
						boolean bDST = (iPosition == 0);
						int index = isRecord(bDST);

						// A return of 0 is treated as no recording: the dialog stays open, since
						// it is not cancelable, so the user can pick the other row.
						if (index == 0) {
							Toast.makeText(SearchTimeLineActivity.this, R.string.No_Record_Period, Toast.LENGTH_SHORT).show();
							return;
						}
						Log.i(TAG, "isRecord dst " + bDST + " searchIndex " + index);
						// -1 means the start lies inside a segment, and isRecord has already set
						// the type. A positive index means a later segment was found, and the type
						// is forced to DST1.
						if (index != -1) {
							mLastPlayType = TimeType.DST1;
						}
						dialog.dismiss();
					}
				});

				dialog.show();

			} else {
				setStartTimeText();
				setDisplayEndTime(null);
				setEndTimeText();
				mTimeView.setTimeAndDraw(mStartCalendar);
			}

		} else {
			setStartTimeText();
			setDisplayEndTime(null);
			setEndTimeText();
			mTimeView.setTimeAndDraw(mStartCalendar);
		}
	}

	/**
	 * Reads the DVR DST rule for the shown year. The calendars are reset first, so a missing model
	 * info or DST turned off leaves no DST.
	 */
	private void parsingDstInfo(ModelInfo modelInfo) {

		mDstStartCalendar = null;
		mDstEndCalendar = null;

		if (modelInfo == null)
			return;

		try {
			if (!modelInfo.isDstEnable())
				return;

			mDstStartCalendar = modelInfo.getStartDst(mStartCalendar.get(Calendar.YEAR));
			mDstEndCalendar = modelInfo.getEndDst(mStartCalendar.get(Calendar.YEAR));

			// An end at hour 0 is moved back one second to 23:59:59 of the previous day, so checks
			// made on the end's day match the day on which the last DST moment falls.
			if (mDstEndCalendar != null && mDstEndCalendar.get(Calendar.HOUR_OF_DAY) == 0) {
				mDstEndCalendar.add(Calendar.SECOND, -1);
			}

			Log.e(TAG, "[SearchTimeLineActivity]  DstCalendar Start : " + mDstStartCalendar.getTime());
			Log.e(TAG, "[SearchTimeLineActivity]  DstCalendar End : " + mDstEndCalendar.getTime());

		} catch (Exception e) {
			// Failures while reading the rule are only logged, leaving whichever calendars were
			// set before the failure.
			Log.e(TAG, "[SearchTimeLineActivity] parsingDstCalendar Exception : " + e);
		}
	}

	/**
	 * NVR variant of parsingDstInfo that reads the rule from the date reply, where the DST flag is
	 * a string and is also stored in dstEnable.
	 */
	private void parsingNVRDstInfo(DateInfo dateInfo) {

		mDstStartCalendar = null;
		mDstEndCalendar = null;

		if (dateInfo == null)
			return;

		try {
			dstEnable = dateInfo.isDstEnable();

			// Only the exact text "False" means no DST; the calendars then stay null.
			if (dstEnable.equals("False"))
				return;


			mDstStartCalendar = dateInfo.getStartDst(mStartCalendar.get(Calendar.YEAR));
			mDstEndCalendar = dateInfo.getEndDst(mStartCalendar.get(Calendar.YEAR));

			if (mDstEndCalendar != null && mDstEndCalendar.get(Calendar.HOUR_OF_DAY) == 0) {
				mDstEndCalendar.add(Calendar.SECOND, -1);
			}

			Log.e(TAG, "[SearchTimeLineActivity] NVR DstCalendar Start : " + mDstStartCalendar.getTime());
			Log.e(TAG, "[SearchTimeLineActivity] NVR DstCalendar End : " + mDstEndCalendar.getTime());

		} catch (Exception e) {
			Log.e(TAG, "[SearchTimeLineActivity] parsingDstCalendar Exception : " + e);
		}
	}

	/**
	 * Turns the DVR overlap reply into the overlap arrays and resets the selection to the first
	 * entry.
	 */
	private void parsingOverlapInfo(OverlapInfo overlapInfo) {

			mOverlapIndexList = null;
			mOverlapNameList = null;
			mSelOverlapIndex = 0;

			if (overlapInfo != null)
				mOverlapIndexList = overlapInfo.getOverlapIndex();

			// A missing or empty list becomes the single id 0, so later uses of
			// mOverlapIndexList[0] and the player extra always have an entry.
			if (mOverlapIndexList == null || mOverlapIndexList.length == 0) {
				mOverlapIndexList = new int[1];
				mOverlapIndexList[0] = 0;
			}

			int iLength = mOverlapIndexList.length;

			// Choosing only makes sense with two or more overlaps, so the button is disabled
			// otherwise.
			if (iLength <= 1)
				mOverlap_Button.setEnabled(false);
			else
				mOverlap_Button.setEnabled(true);

			// Labels are numbered by position, not by id. For example, three overlaps give the
			// Overlap text followed by 0, 1 and 2, whatever ids the device sent.
			mOverlapNameList = new String[iLength];
			for (int i = 0; i < iLength; i++) {
				mOverlapNameList[i] = String.format(getString(R.string.Overlap) + " %d", i);
			}

			mOverlap_Button.setText(mOverlapNameList[0]);

	}

	/**
	 * Same as parsingOverlapInfo, but takes the ids from the NVR overlap reply.
	 */
	private void parsingNVROverlapInfo(SUNAPIOverlapInfo overlapInfo) {

		mOverlapIndexList = null;
		mOverlapNameList = null;
		mSelOverlapIndex = 0;
		if (overlapInfo != null)
			mOverlapIndexList = overlapInfo.getOverlappedIDList();

		if (mOverlapIndexList == null || mOverlapIndexList.length == 0) {
			mOverlapIndexList = new int[1];
			mOverlapIndexList[0] = 0;
		}

		int iLength = mOverlapIndexList.length;

		if (iLength <= 1)
			mOverlap_Button.setEnabled(false);
		else
			mOverlap_Button.setEnabled(true);

		mOverlapNameList = new String[iLength];
		for (int i = 0; i < iLength; i++) {
			mOverlapNameList[i] = String.format(getString(R.string.Overlap) + " %d", i);
		}

		mOverlap_Button.setText(mOverlapNameList[0]);
	}

	/**
	 * Asks a DVR for the whole day of the selected camera on one overlap. Its reply arrives in
	 * onHttpResult under mTimeLineHandle.
	 */
	private void requestTimeLineInfo(int iType, int iOverlap) {

		// One slot per channel, with only the selected camera set to 1; mSelCamera must be smaller
		// than miChannel.
		int []selection = new int[mDevData.miChannel];
		Arrays.fill(selection, 0);
		selection[mSelCamera] = 1;

		// The range spans 00:00:00 to 23:59:59 of the start's day, whatever start time is
		// selected.
		GregorianCalendar startCal = new GregorianCalendar(Locale.ENGLISH);
		startCal.setTime(mStartCalendar.getTime());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);

		GregorianCalendar endCal = new GregorianCalendar(Locale.ENGLISH);
		endCal.setTime(mStartCalendar.getTime());
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);

		// An English locale keeps the digits ASCII in the yyyyMMdd date and HHmmss times sent to
		// the device.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

		String strDate = sdf.format(startCal.getTime());
		sdf = new SimpleDateFormat("HHmmss", Locale.ENGLISH);

		boolean startDst = isDstTime(startCal);
		boolean endDst = isDstTime(endCal);

		String strStart = sdf.format(startCal.getTime());
		String strEnd = sdf.format(endCal.getTime());
		// A bound that falls inside DST gets a "Z" suffix, judged by isDstTime against the parsed
		// DST calendars.
		if (startDst)
			strStart += "Z";
		if (endDst)
			strEnd += "Z";

		mTimeLineHandle = mController.requestTimeLineInfo(iType, selection, strDate, strStart, strEnd, iOverlap);
	}

	/**
	 * NVR variant: it passes the same whole-day range as calendars, with the overlap id and camera
	 * index, and adds no DST suffix.
	 */
	private void requestNVRTimeLineInfo(int iOverlap) {

		int iChannel = mDevData.miChannel;

		GregorianCalendar startCal = new GregorianCalendar();
		startCal.setTime(mStartCalendar.getTime());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);

		GregorianCalendar endCal = new GregorianCalendar();
		endCal.setTime(mStartCalendar.getTime());
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);

		mNVRTimeLineHandle = mController.requestNewNVRTimeLineInfo(NWCameraInfo.TimeLineInfo.Type.All, startCal, endCal, iOverlap, mSelCamera);
	}

	/**
	 * Returns whether checkTime falls strictly between the DST start and end. With null calendars
	 * or equal start and end it returns false.
	 */
	private boolean isDstTime(GregorianCalendar checkTime) {
		if (mDstStartCalendar == null || mDstEndCalendar == null)
			return false;
		int startCompare = mDstStartCalendar.compareTo(mDstEndCalendar);
		int startCheckCompare = mDstStartCalendar.compareTo(checkTime);
		int endCheckCompare = mDstEndCalendar.compareTo(checkTime);
		// Start before end: DST runs inside one year, so the time must be after the start and
		// before the end.
		if ((startCompare < 0) && (startCheckCompare < 0) && (endCheckCompare > 0)) {
			return true;
		}
		// Start after end: DST spans the year boundary, so a time after the start or before the
		// end counts. For example, with a start late in the year and an end early in it, any time
		// early in the year before the end is DST.
		if ((startCompare > 0) && ((startCheckCompare < 0) || (endCheckCompare > 0))) {
			return true;
		}
		return false;
	}

	/**
	 * Pushes mTimeLineDataList into the view and sets the buttons. Without data every control is
	 * disabled and the end time falls back to the start; with data the buttons follow the filter
	 * mode, and the event button stays off for NIW models.
	 */
	private void parsingTimeLine() {

		if (mTimeLineDataList == null || mTimeLineDataList.length == 0) {

			Toast.makeText(this, R.string.No_Record, Toast.LENGTH_SHORT).show();
			mTimeView.setTimeLineInfo(null);
			mStartTime_Button.setEnabled(false);
			mEndTime_Button.setEnabled(false);
			mPlay_Button.setEnabled(false);
			mEvent_Button.setEnabled(false);
			setDisplayEndTime(null);
			setEndTimeText();

		} else {
			mStartTime_Button.setEnabled(true);
			// End time is selectable only for event search
			if (mCurrentEventType.contains(EventType.All)) {
				mEndTime_Button.setEnabled(false);
				mPlay_Button.setText(R.string.Play);
			} else {
				mEndTime_Button.setEnabled(true);
				mPlay_Button.setText(R.string.Timeline_Event_Search);
			}
			mPlay_Button.setEnabled(true);
			// Enable event search except for NIW models
			if (!checkNIWModel()) {
				mEvent_Button.setEnabled(true);
			}


			setStartTimeText();
			setDisplayEndTime(null);
			setEndTimeText();
			mTimeView.setTimeLineInfo(mTimeLineDataList);
		}
	}

	/**
	 * Searches the adjusted timeline for the chosen copy of the repeated hour. It returns -1 when
	 * the start lies inside a matching segment, the index of the first matching segment that
	 * begins after the start, or 0 when neither is found. mLastPlayType is set to the matched
	 * segment's type.
	 */
	private int isRecord(boolean bIsDST) {

		for (int i = 0; i < mTimeLineDataList.length; i++) {
			Log.e(TAG, "=======[Inside Intro Password] ===========" + mTimeLineDataList[i].getStartTimeType());
			// The DST copy skips DST2 and Normal entries; the standard copy skips DST1 entries.
			// DST entries pass in both cases.
			if (bIsDST && (mTimeLineDataList[i].getStartTimeType() == TimeType.DST2 || mTimeLineDataList[i].getStartTimeType() == TimeType.Normal))
				continue;
			if (!bIsDST && mTimeLineDataList[i].getStartTimeType() == TimeType.DST1)
				continue;
			// In event mode only entries whose event type is in the filter are considered.
			if (!mCurrentEventType.contains(EventType.All) && !mCurrentEventType.contains(mTimeLineDataList[i].getEventType()))
				continue;

			// Both ends are inclusive, so a start exactly on a segment boundary counts as inside
			// it.
			if (mStartCalendar.compareTo(mTimeLineDataList[i].getEndTime()) <= 0 && mStartCalendar.compareTo(mTimeLineDataList[i].getStartTime()) >= 0) {
				mLastPlayType = mTimeLineDataList[i].getStartTimeType();
				return -1;
			}

			// The list is scanned in order, so this returns the first eligible segment that starts
			// after the start time.
			if (mStartCalendar.compareTo(mTimeLineDataList[i].getStartTime()) < 0) {
				mLastPlayType = mTimeLineDataList[i].getStartTimeType();
				return i;
			}

		}
		return 0;
	}

	/**
	 * Starts the event list for the current filter and range with request code 0; its answer
	 * returns through onActivityResult.
	 */
	private void openEventList() {
		final Intent intent = new Intent(SearchTimeLineActivity.this, SearchEventListActivity.class);
		intent.putExtra("ClassName", getClass().getName());
		intent.putExtra("EventType", mCurrentEventType);
		intent.putExtra("StartTime", mStartCalendar);
		// The "Model" extra is added only for NVR CGI 2.0/2.1.
		if(mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
			intent.putExtra("Model", "NVR");
		}
		intent.putExtra("EndTime", mEndCalendar);

		intent.putExtra("TimeType", mLastPlayType);

		intent.putExtra("SupportTamperingDVR", supportTamperingDVR);


		// DstEnable is true when the start's day of month equals the DST end's day of month;
		// without DST calendars the extra is not added.
		if (mDstEndCalendar != null) {
			if (mStartCalendar.get(Calendar.DAY_OF_MONTH) == mDstEndCalendar.get(Calendar.DAY_OF_MONTH)) {
				intent.putExtra("DstEnable", true);
			} else {
				intent.putExtra("DstEnable", false);
			}
		}
		startActivityForResult(intent, 0);
	}

	/**
	 * Starts playback from the current start time.
	 *
	 * @param isTimeLine
	 */
	private void openPlayer(boolean isTimeLine) {

		// Builds device-side start and end strings and launches the player with the camera,
		// overlap, time type and the recorded intervals. For NVR CGI 2.0/2.1 both times are
		// shifted by the GMT offset from the date reply and, when DST applies, by one hour less.
		// It needs a completed timeline load, since it reads dateInfo and the overlap arrays.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
		String startTime;
		String endTime;

		// The offset is read as hours with optional minutes after a colon, so "5" gives five hours
		// and "5:30" gives five hours thirty.
		if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
			String gmt = dateInfo.getGmt();

			String[] gmtParts = gmt.split(":");

			int countA = gmtParts.length;
			String strHour = gmtParts[0];
			String strMins = "0";

			if (countA > 1)
				strMins = gmtParts[1];

			int iHour = Integer.parseInt(strHour);
			int iMins = Integer.parseInt(strMins);

			// The minutes take the sign of the hours, so "-3:30" moves the time back three hours
			// and thirty minutes.
			if (iHour < 0)
				iMins = iMins * -1;

			String dstEnable = dateInfo.isDstEnable();
			GregorianCalendar startCal = new GregorianCalendar();
			startCal.setTime(mStartCalendar.getTime());

			// With DST on and a DST or DST1 segment, the shift is one hour less. For example, an
			// offset of 2 shifts a DST1 start by 1 hour and a Normal start by 2 hours.
			if (!dstEnable.equals("False") && mLastPlayType != TimeType.DST2 && (mLastPlayType == TimeType.DST || mLastPlayType == TimeType.DST1))
				startCal.add(Calendar.HOUR_OF_DAY, (iHour-1));
			else
				startCal.add(Calendar.HOUR_OF_DAY, iHour);

			startCal.add(Calendar.MINUTE, iMins);
			startTime = sdf.format(startCal.getTime());

			// For these models every DST type, DST2 included, marks the start with "Z".
			if (mLastPlayType == TimeType.DST || mLastPlayType == TimeType.DST1 || mLastPlayType == TimeType.DST2)
				startTime += "Z";

		} else {
			startTime = sdf.format(mStartCalendar.getTime());

			// For the other models only DST and DST1 starts get "Z"; DST2 and Normal do not.
			if (mLastPlayType == TimeType.DST || mLastPlayType == TimeType.DST1)
				startTime += "Z";
		}


		// The end is the edge of recorded coverage within one hour of the start; the NVR branch
		// then applies the same shift but adds no "Z".
		GregorianCalendar endCal = searchEndTime();


		if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {

			String gmt = dateInfo.getGmt();

			String[] gmtParts = gmt.split(":");

			int countA = gmtParts.length;
			String strHour = gmtParts[0];
			String strMins = "0";

			if (countA > 1)
				strMins = gmtParts[1];

			int iHour = Integer.parseInt(strHour);
			int iMins = Integer.parseInt(strMins);

			if (iHour < 0)
				iMins = iMins * -1;

			if (!dateInfo.isDstEnable().equals("False") && mLastPlayType != TimeType.DST2 && (mLastPlayType == TimeType.DST || mLastPlayType == TimeType.DST1))
				endCal.add(Calendar.HOUR_OF_DAY, (iHour-1));
			else
				endCal.add(Calendar.HOUR_OF_DAY, iHour);

			endCal.add(Calendar.MINUTE, iMins);
			endTime = sdf.format(endCal.getTime());

		} else {

			endTime = sdf.format(endCal.getTime());
		}

		mStartCalendar.set(Calendar.MILLISECOND, 0);

		// A null type, left when changeTime found no segment, is sent as Normal.
		TimeType playType = (mLastPlayType != null) ? mLastPlayType : TimeType.Normal;
		Log.e(TAG, "[Tools] Get startTime ==== " + startTime);
		Log.e(TAG, "[Tools] Get new end time ==== " + endTime);
		Log.e(TAG, "[Tools] Get Play type ==== " + playType.toString());


		Intent intent = new Intent();

		intent.setClass(this, SearchSinglePlayerActivity.class);
		intent.putExtra("Data", mDevData);
		intent.putExtra("Camera", mSelCamera);
		// Time carries the unshifted start in milliseconds, next to the formatted device-side
		// strings.
		intent.putExtra("Time", mStartCalendar.getTimeInMillis());
		intent.putExtra("StartTime", startTime);
		intent.putExtra("EndTime", endTime);
		intent.putExtra("Overlap", mOverlapIndexList[mSelOverlapIndex]);
		intent.putExtra("Bookmark", false);

		intent.putExtra("Playtype", playType.toString());
		// Offsets in seconds of each recorded interval relative to mStartCalendar, from
		// getEmptyTimeList.
		intent.putExtra("EmptyTime", getEmptyTimeList());

		startActivity(intent);

	}

	/**
	 * Accepts an end after the start and no later than one hour past it. The limit is cut back to
	 * 23:59:59 when the hour reaches a later day of the year; for example, a start of 23:30 gives
	 * a limit of 23:59:59 on the same day.
	 */
	private boolean isValidEndTime(GregorianCalendar endCalendar) {

		GregorianCalendar maxCalendar = new GregorianCalendar();
		maxCalendar.setTime(mStartCalendar.getTime());
		maxCalendar.add(Calendar.HOUR_OF_DAY, 1);

		// Adding an hour can move to the next day; subtracting that day again and setting 23:59:59
		// keeps the limit on the start's day.
		if (maxCalendar.get(Calendar.DAY_OF_YEAR) > mStartCalendar.get(Calendar.DAY_OF_YEAR)) {
			maxCalendar.add(Calendar.DAY_OF_MONTH, -1);
			maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
			maxCalendar.set(Calendar.MINUTE, 59);
			maxCalendar.set(Calendar.SECOND, 59);
		}

		if (maxCalendar.compareTo(endCalendar) < 0)
			return false;

		// The end must be strictly later, so an end equal to the start is rejected.
		return mStartCalendar.compareTo(endCalendar) < 0;
	}

	/**
	 * Play mode ignores the argument and uses the recorded coverage from searchEndTime. Event mode
	 * uses the given end, or start plus one hour, capped to 23:59:59 when it reaches a later day
	 * of the year; for example, 10:15 gives 11:15.
	 */
	private void setDisplayEndTime(GregorianCalendar endCalendar) {

		if (mCurrentEventType.contains(EventType.All)) {
			mEndCalendar = searchEndTime();
		} else if (!mCurrentEventType.contains(EventType.All)) {
			if (endCalendar == null) {
				endCalendar = new GregorianCalendar(Locale.ENGLISH);
				endCalendar.setTime(mStartCalendar.getTime());
				endCalendar.add(Calendar.HOUR_OF_DAY, 1);
			}

			if (endCalendar.get(Calendar.DAY_OF_YEAR) > mStartCalendar.get(Calendar.DAY_OF_YEAR)) {
				endCalendar.add(Calendar.DAY_OF_MONTH, -1);
				endCalendar.set(Calendar.HOUR_OF_DAY, 23);
				endCalendar.set(Calendar.MINUTE, 59);
				endCalendar.set(Calendar.SECOND, 59);
			}
			mEndCalendar = endCalendar;
		}

	}

	/**
	 * Returns how far recording continues from the start, up to one hour later. For example, with
	 * a start of 10:00 and segments 09:00–10:20, 10:30–10:50 and 11:30–12:00, the limit is 11:00
	 * and the result is 10:50. A segment covering 11:00 would give 11:00 instead, and no segment
	 * gives the start itself.
	 */
	private GregorianCalendar searchEndTime() {
		GregorianCalendar maxCalendar = new GregorianCalendar(Locale.ENGLISH);
		maxCalendar.setTime(mStartCalendar.getTime());
		maxCalendar.add(Calendar.HOUR_OF_DAY, 1);

		if (maxCalendar.get(Calendar.DAY_OF_YEAR) > mStartCalendar.get(Calendar.DAY_OF_YEAR)) {
			maxCalendar.add(Calendar.DAY_OF_MONTH, -1);
			maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
			maxCalendar.set(Calendar.MINUTE, 59);
			maxCalendar.set(Calendar.SECOND, 59);
		}

		GregorianCalendar searchCal = new GregorianCalendar(Locale.ENGLISH);
		searchCal.setTime(mStartCalendar.getTime());
		ArrayList<Timeline> tl = getNormalrizeTimeline();

		// Segments ending before the limit push the result to their end, unless they end before
		// the current result. A segment covering the limit ends the walk at the limit, and one
		// that starts after the limit ends it unchanged.
		if (tl != null) {
			for (int i = 0; i < tl.size(); i++) {
				if (maxCalendar.compareTo(tl.get(i).getEndTime()) > 0) {
					if (searchCal.compareTo(tl.get(i).getEndTime()) <= 0) {
						searchCal = (GregorianCalendar) tl.get(i).getEndTime().clone();
					}
				} else if (maxCalendar.compareTo(tl.get(i).getEndTime()) <= 0 && maxCalendar.compareTo(tl.get(i).getStartTime()) >= 0) {
					searchCal = (GregorianCalendar) maxCalendar.clone();
					break;
				} else {
					break;
				}
			}
		}
		return searchCal;
	}

	// returns related time list in the reguard of Overlap, DST
	private ArrayList<Timeline> getNormalrizeTimeline() {

		// Picks the segments that apply to the current start time on the day DST ends, so a
		// repeated wall-clock hour is not read twice. On other days, or without DST, every entry
		// is returned unchanged. An empty list, never null, is returned when there is no timeline.
		ArrayList<Timeline> newTimelineArray = new ArrayList<Timeline>();

		if (mTimeLineDataList == null || mTimeLineDataList.length == 0)
			return newTimelineArray;

		// Only the day of year is compared; the DST end was already moved back a second if it fell
		// at midnight.
		if (null != mDstEndCalendar && mStartCalendar.get(Calendar.DAY_OF_YEAR) == mDstEndCalendar.get(Calendar.DAY_OF_YEAR)) {

			GregorianCalendar compCalendar = new GregorianCalendar(Locale.ENGLISH);
			compCalendar.setTime(mDstEndCalendar.getTime());
			compCalendar.add(Calendar.HOUR_OF_DAY, -1);

			for (int i = 0; i < mTimeLineDataList.length; i++) {

				// The branch depends only on the start time and mLastPlayType, so all entries pass
				// through the same filter in this loop.
				if (mStartCalendar.compareTo(compCalendar) < 0) {
					if (mTimeLineDataList[i].getStartTimeType() == TimeType.DST || mTimeLineDataList[i].getStartTimeType() == TimeType.DST1) {
						newTimelineArray.add(mTimeLineDataList[i]);
					}

				} else if (mStartCalendar.compareTo(compCalendar) >= 0 && mStartCalendar.compareTo(mDstEndCalendar) < 0 && (mLastPlayType == TimeType.DST1 || mLastPlayType == TimeType.DST)) {
					// Inside the repeated hour on the DST copy, DST1 segments are kept and DST2
					// segments are added as copies one hour later, so they follow the first pass
					// of the hour; the originals are left untouched.
					if (mTimeLineDataList[i].getStartTimeType() == TimeType.DST1) {
						newTimelineArray.add(mTimeLineDataList[i]);

					} else if (mTimeLineDataList[i].getStartTimeType() == TimeType.DST2) {
						GregorianCalendar startTempCalendar = new GregorianCalendar(Locale.ENGLISH);
						GregorianCalendar endTempCalendar = new GregorianCalendar(Locale.ENGLISH);
						Timeline temp = new Timeline();
						temp.setChannel(mTimeLineDataList[i].getChannel());
						temp.setEventType(mTimeLineDataList[i].getEventType());

						startTempCalendar.setTime(mTimeLineDataList[i].getStartTime().getTime());
						startTempCalendar.add(Calendar.HOUR_OF_DAY, +1);
						temp.setStartTime(startTempCalendar);
						temp.setStartTimeType(mTimeLineDataList[i].getStartTimeType());

						endTempCalendar.setTime(mTimeLineDataList[i].getEndTime().getTime());
						endTempCalendar.add(Calendar.HOUR_OF_DAY, +1);
						temp.setEndTime(endTempCalendar);
						temp.setEndTimeType(mTimeLineDataList[i].getEndTimeType());

						newTimelineArray.add(temp);
					}
				} else if (mStartCalendar.compareTo(compCalendar) >= 0 && mStartCalendar.compareTo(mDstEndCalendar) < 0 && mLastPlayType == TimeType.DST2) {
					// Inside the repeated hour on the standard copy, only DST2 and Normal segments
					// remain.
					if (mTimeLineDataList[i].getStartTimeType() == TimeType.DST2 || mTimeLineDataList[i].getStartTimeType() == TimeType.Normal) {
						newTimelineArray.add(mTimeLineDataList[i]);
					}
				} else {
					// Any other case, including a start after the repeated hour or a null or
					// Normal type inside it, keeps only Normal segments.
					if (mTimeLineDataList[i].getStartTimeType() == TimeType.Normal) {
						newTimelineArray.add(mTimeLineDataList[i]);
					}
				}
			}

			// The result is put in DST-aware order, since the callers read it as a time sequence.
			Collections.sort(newTimelineArray, timelineComparator);
			return newTimelineArray;
		}

		// Outside the DST-end day the entries are copied as they are, in their stored order.
		for (int i = 0; i < mTimeLineDataList.length; i++) {
			newTimelineArray.add(mTimeLineDataList[i]);
		}

		return newTimelineArray;
	}

	// returns recorded intervals as consecutive start/end pairs, in seconds from the start time.
	private long[] getEmptyTimeList() {

		// Uses the same selection as searchEndTime, so the player receives the intervals that
		// match the chosen copy of the hour.
		ArrayList<Timeline> processedTimeline = getNormalrizeTimeline();
		long[] emptyTimeArray = new long[processedTimeline.size() * 2];

		int count = 0;
		for (int i = 0; i < processedTimeline.size(); i++) {
			// Offsets can be negative for segments that began before the start. For example, with
			// a start of 10:00, a segment from 09:30 to 10:15 gives -1800 and 900; division by
			// 1000 drops any remaining milliseconds.
			long start = processedTimeline.get(i).getStartTime().getTimeInMillis() - mStartCalendar.getTimeInMillis();
			emptyTimeArray[count++] = start / 1000;
			long end = processedTimeline.get(i).getEndTime().getTimeInMillis() - mStartCalendar.getTimeInMillis();
			emptyTimeArray[count++] = end / 1000;
		}
		return emptyTimeArray;
	}

	/**
	 * Maps a row position of the event list to a library event type. The order depends on the
	 * model and, for NVR, the CGI version; row 0 and unknown positions give Normal.
	 */
	private EventType getEventType(int index) {

		EventType result = EventType.Normal;

		/* Event index order differs between NVR and DVR */
		if (mDevData.mStrModel.equals("DVR")) {
			// With tampering support, DVR rows 1 to 4 map to alarm input, motion, tampering and
			// video loss.
			if(supportTamperingDVR == true) {
				switch (index) {
				case 1:
					result = EventType.AlarmInput;
					break;
				case 2:
					result = EventType.MotionDetection;
					break;
				case 3:
					result = EventType.TamperingDetection;
					break;
				case 4:
					result = EventType.VideoLoss;
					break;
				}
			} else {
				switch (index) {
				case 1:
					result = EventType.AlarmInput;
					break;
				case 2:
					result = EventType.MotionDetection;
					break;
				case 3:
					result = EventType.TamperingDetection;
					break;
				}
			}
		} else if (mDevData.mStrModel.equals("NVR")) {

			/* NVR Event List 2.0, 2.1 CGI */
			if (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1")) {
				// NVR CGI 2.0/2.1 rows 1 to 4 map to motion, alarm input, video analysis and audio
				// detection.
				switch (index) {
				case 1:
					result = EventType.MotionDetection;
					break;
				case 2:
					result = EventType.AlarmInput;
					break;
				case 3:
					result = EventType.VideoAnalysis;
					break;
				case 4:
					result = EventType.AudioDetection;
					break;
				}

			} else {

				switch (index) {
				case 1:
					result = EventType.AlarmInput;
					break;
				case 2:
					result = EventType.MotionDetection;
					break;
				case 3:
					result = EventType.VideoLoss;
					break;
				case 4:
					result = EventType.Passing;
					break;
				case 5:
					result = EventType.Entering;
					break;
				case 6:
					result = EventType.Exiting;
					break;
				case 7:
					result = EventType.Appearing;
					break;
				case 8:
					result = EventType.Disappearing;
					break;
				case 9:
					result = EventType.TamperingDetection;
					break;
				case 10:
					result = EventType.FaceDetection;
					break;
				case 11:
					result = EventType.AudioDetection;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Called when the event list returns. A result with data reopens the event list and then plays
	 * the chosen entry. It changes the start time and time type only while openPlayer runs, and
	 * restores both afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "[SearchTimeLineActivity] onActivityResult");
		if (data != null) {
			// The list is started again before the player, so both are launched from this one
			// result.
			openEventList();

			int selectedItem = data.getIntExtra("position", 0);
			int selectedIndex = data.getIntExtra("index", 0);

			GregorianCalendar theTime = null;

			// "index" points into the adjusted list for NVR CGI 2.0/2.1 and into the original DVR
			// list otherwise; the index must be valid for that array.
			if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
				theTime = (GregorianCalendar) mTimeLineDataList[selectedIndex].getStartTime().clone();
			} else {
				theTime = (GregorianCalendar) mOriginalTimeLineDataList[selectedIndex].getStartTime().clone();
			}

			GregorianCalendar clone = (GregorianCalendar) mStartCalendar.clone();

			// Keep the previous playing time
			if (selectedItem == 0)
				theTime.setTime(clone.getTime());

			// The start and type are swapped in for openPlayer. The type comes from the
			// "DstEnable" extra as a TimeType.
			mStartCalendar = theTime;
			TimeType original = mLastPlayType;
			mLastPlayType = (TimeType) data.getSerializableExtra("DstEnable");

			openPlayer(false);

			// The saved clone puts back the screen's own start time and type, so the timeline
			// shows what it showed before.
			mStartCalendar = (GregorianCalendar) clone.clone();
			mLastPlayType = original;

			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}

	/**
	 * Runs before each display of a managed dialog and brings it up to date with the current
	 * fields.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case CONNECTING_ALERT_ID:
			break;
		case DST_ALERT_ID:
			break;
		case OVERLAP_ALERT_ID:
			// The overlap and event dialogs are dropped from the managed set, so the next
			// showDialog builds them again from the current lists and checks.
			removeDialog(id);
			break;
		case START_TIME_PICKER_ID:
			// Managed time pickers are reused, so they are reset to the current start or end time
			// before each display.
			int hour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
			int minute = mStartCalendar.get(Calendar.MINUTE);
			TimePickerDialog timePicker = (TimePickerDialog) dialog;
			timePicker.updateTime(hour, minute);
			timePicker.show();
			break;
		case END_TIME_PICKER_ID:
			int endhour = mEndCalendar.get(Calendar.HOUR_OF_DAY);
			int endminute = mEndCalendar.get(Calendar.MINUTE);
			TimePickerDialog endtimePicker = (TimePickerDialog) dialog;
			endtimePicker.updateTime(endhour, endminute);
			endtimePicker.show();
			break;
		case EVENT_ALERT_ID:
			removeDialog(id);
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Builds each managed dialog on first use. The overlap and event dialogs are built again after
	 * onPrepareDialog removes them.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case CONNECTING_ALERT_ID:
			// A single ProgressDialog is kept. After removeDialog, the next showDialog gets the
			// same object back here, and it cannot be cancelled by the user.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getString(R.string.Accessing));
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(false);
			}
			dialog = mProgressDialog;
			break;
		case OVERLAP_ALERT_ID:
			// Choosing an overlap clears the event checks, shows progress and requests that
			// overlap's timeline. The reply goes through the usual timeline branch in
			// onHttpResult.
			dialog = new AlertDialog.Builder(this)
			        .setSingleChoiceItems(mOverlapNameList, mSelOverlapIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int iButton) {

					mSelOverlapIndex = iButton;
					mOverlap_Button.setText(mOverlapNameList[mSelOverlapIndex]);

					// The view is given an empty event set while the new timeline loads.
					Arrays.fill(mEventCheckedItems, false);
					EnumSet<EventType> newEventType = EnumSet.noneOf(EventType.class);
					mTimeView.setEventTypeOnly(newEventType);
					showDialog(CONNECTING_ALERT_ID);

					if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1")))
						requestNVRTimeLineInfo(mOverlapIndexList[mSelOverlapIndex]);
					else
						requestTimeLineInfo(mSearchType, mOverlapIndexList[mSelOverlapIndex]);

					dialog.dismiss();
				}

			}).create();
			break;
		case START_TIME_PICKER_ID:
			int hour = mStartCalendar.get(Calendar.HOUR_OF_DAY);
			int minute = mStartCalendar.get(Calendar.MINUTE);
			dialog = new TimePickerDialog(this, mTimeSetListener, hour, minute, false);
			break;
		case END_TIME_PICKER_ID:
			int endhour = mEndCalendar.get(Calendar.HOUR_OF_DAY);
			int endminute = mEndCalendar.get(Calendar.MINUTE);
			dialog = new TimePickerDialog(this, mEndTimeSetListener, endhour, endminute, false);
			break;
		case DST_ALERT_ID:
			// Same choice of copy of the repeated hour as in changeTime. -1 keeps the type
			// isRecord found; any other result forces DST1 before the texts and view are
			// refreshed.
			dialog = new AlertDialog.Builder(this).setTitle(R.string.Duplicate_Overlap)
					.setCancelable(false).setItems(R.array.DST_Overlap, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int index) {

							boolean bDST = (index == 0);
							int searchIndex = isRecord(bDST);
							Log.i(TAG, "isRecord dst " + bDST + " searchIndex " + searchIndex);
							if (searchIndex == -1) {
								setStartTimeText();
								setDisplayEndTime(null);
								setEndTimeText();
								mTimeView.setTimeAndDraw(mStartCalendar);
							} else {
								setStartTimeText();
								mLastPlayType = TimeType.DST1;
								setDisplayEndTime(null);
								setEndTimeText();
								mTimeView.setTimeAndDraw(mStartCalendar);
							}

						}
					}).create();
			break;
		case EVENT_ALERT_ID:
			// Snapshot taken when the dialog is built, so Cancel and Back can restore the checks
			// the user saw on opening.
			final boolean[] originalEventCheckedItem = mEventCheckedItems.clone();
			String[] showEventList = new String[mEventCheckedItems.length];
			for(int i=0; i<mEventCheckedItems.length; i++) {
				showEventList[i] = getString(useEventType[i].getName());
			}
			dialog = new AlertDialog.Builder(this).setTitle(R.string.Event).setMultiChoiceItems(showEventList, mEventCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {

				public void onClick(DialogInterface dialog, int which, boolean isChecked) {

					int count = 0;

					// The dialog writes each click into mEventCheckedItems. Row 0 ticks or unticks
					// every row, both in the list and in the array.
					if (which == 0) {
						for (int i = 0; i < mEventCheckedItems.length; i++) {
							((AlertDialog) dialog).getListView().setItemChecked(i, isChecked);
							mEventCheckedItems[i] = isChecked;
						}
					} else {
						// Counts checked rows from row 1 until the first unchecked one. For
						// example, with four rows, rows 1 to 3 checked give a count of 3, which
						// ticks row 0. Rows 1 and 3 checked give a count of 1, which unticks it.
						for (int i = 1; i < mEventCheckedItems.length; i++) {
							if (mEventCheckedItems[i])
								count++;
							else
								break;
						}
						if (mEventCheckedItems.length - 1 == count) {
							((AlertDialog) dialog).getListView().setItemChecked(0, true);
							mEventCheckedItems[0] = true;
						} else if (mEventCheckedItems.length - 1 > count) {
							((AlertDialog) dialog).getListView().setItemChecked(0, false);
							mEventCheckedItems[0] = false;
						}
					}
				}

			}).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Applying a filter resets the start to midnight, so the search begins at the
					// start of the day.
					mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
					mStartCalendar.set(Calendar.MINUTE, 0);
					mStartCalendar.set(Calendar.SECOND, 0);
					setStartTimeText();
					setDisplayEndTime(null);
					setEndTimeText();

					EnumSet<EventType> newEventType = EnumSet.noneOf(EventType.class);
					// Only rows 1 onward add their library type; row 0 adds nothing, so a fully
					// ticked list yields every listed type but not EventType.All.
					for (int i = 1; i < mEventCheckedItems.length; i++) {
						if (mEventCheckedItems[i])
							newEventType.add(useEventType[i].getType());
					}
					if (newEventType.size() == mEventCheckedItems.length)
						newEventType.remove(eEventType.All.getType());

					// End time is selectable only when specific event types are chosen
					if (newEventType.size() == 0) {
						mEndTime_Button.setEnabled(false);
						mPlay_Button.setText(R.string.Play);
					} else {
						mEndTime_Button.setEnabled(true);
						mPlay_Button.setText(R.string.Timeline_Event_Search);
					}
					mCurrentEventType = newEventType.clone();
					boolean bResult = mTimeView.setEventTypeAndDraw(mCurrentEventType);
					mStartTime_Button.setEnabled(bResult);
					// The end button needs both a non-empty filter and at least one matching
					// segment in the view.
					boolean bAll = (newEventType.size() == 0 || !bResult) ? false : true;
					mEndTime_Button.setEnabled(bAll);
					mPlay_Button.setEnabled(bResult);
					if (!bResult) {
						Toast.makeText(SearchTimeLineActivity.this, R.string.No_Record, Toast.LENGTH_SHORT).show();
					}
				}
			}).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Restores the snapshot and re-ticks the list rows to match it.
					mEventCheckedItems = originalEventCheckedItem;
					for(int i = 0; i < mEventCheckedItems.length; i++){
						((AlertDialog) dialog).getListView().setItemChecked(i, mEventCheckedItems[i]);
					}
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mEventCheckedItems = originalEventCheckedItem;
					for(int i = 0; i < mEventCheckedItems.length; i++){
						((AlertDialog) dialog).getListView().setItemChecked(i, mEventCheckedItems[i]);
					}
				}
			}).create();
			break;
		}
		return dialog;
	}

	/**
	 * Clears the shared timelines and disables every control after a failed reply. With no data,
	 * the end time falls back to the start.
	 */
	private void requestFail() {
		mOriginalTimeLineDataList = null;
		mTimeLineDataList = null;
		mTimeView.setTimeLineInfo(null);
		mStartTime_Button.setEnabled(false);
		mEndTime_Button.setEnabled(false);
		mPlay_Button.setEnabled(false);
		mEvent_Button.setEnabled(false);
		setDisplayEndTime(null);
		setEndTimeText();
	}

	/**
	 * Sorts in place with the DST-aware order and stores the array as the original DVR timeline;
	 * null clears it.
	 */
	private static void setTimeline(Timeline[] timeLineDataList) {

		if (timeLineDataList != null)
			Arrays.sort(timeLineDataList, timelineComparator);

		mOriginalTimeLineDataList = timeLineDataList;
	}

	/**
	 * Sorts the NVR reply by plain start time. It nulls every slot of the previous array before
	 * replacing it, since that array may still be referenced elsewhere.
	 */
	private static void setNVRTimeline(Timeline[] timeLineDataList) {

		if (timeLineDataList != null)
			Arrays.sort(timeLineDataList, comparator);

		if (mTimeLineDataList != null)
			Arrays.fill(mTimeLineDataList, null);

		mTimeLineDataList = timeLineDataList;
	}

	/**
	 * Drives the request chain. Any non-zero result ends the chain. Otherwise each reply is parsed
	 * and the next request is sent, and after a timeline reply the adjusted data is shown and
	 * progress is removed.
	 */
	@Override
	public void onHttpResult(int requestId, int result, ResultData data) {

		// Each known code selects its own toast and any other code a generic connection message.
		// Every failure then clears the screen and closes the progress dialog, so no further
		// request is sent.
		if (result != 0) {
			if (result == -10000)
				Toast.makeText(this, R.string.No_Record, Toast.LENGTH_SHORT).show();
			else if (result == 401)
				Toast.makeText(this, R.string.Device_Incorrect_ID_Password, Toast.LENGTH_SHORT).show();
			else if (result == 705)
				Toast.makeText(this, R.string.Login_Attempts_Exceeded, Toast.LENGTH_SHORT).show();
			else {
				Toast.makeText(this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
			}
			requestFail();
			removeDialog(CONNECTING_ALERT_ID);
			return;
		}

		// NVR date reply. A null result keeps the previous dateInfo, and its DST rule is parsed
		// before the overlap request for the current day.
		if (requestId == mNVRDateHandle) {

			if (data != null)
				dateInfo = (DateInfo) data.getParsingResult();

			parsingNVRDstInfo(this.dateInfo);
			mNVROverlapHandle = mController.requestNVROverlapInfo(mStartCalendar, mSelCamera);
		}

		// NVR overlap reply. The first overlap is always requested, because parsing resets the
		// selection to position 0.
		if (requestId == mNVROverlapHandle) {
			SUNAPIOverlapInfo overlapInfo = null;

			if (data != null)
				overlapInfo = (SUNAPIOverlapInfo) data.getParsingResult();

			parsingNVROverlapInfo(overlapInfo);
			requestNVRTimeLineInfo(mOverlapIndexList[0]);
		}

		// DVR system info reply. DST is parsed before the overlap request, so the timeline request
		// can mark DST bounds.
		if (requestId == mSystemHandle) {
			ModelInfo modelInfo = null;

			if (data != null)
				modelInfo = (ModelInfo) data.getParsingResult();

			parsingDstInfo(modelInfo);

			mOverlapHandle = mController.requestOverlapInfo(mStartCalendar);

		} else if (requestId == mOverlapHandle) {
			OverlapInfo overlapInfo = null;

			if (data != null)
				overlapInfo = (OverlapInfo) data.getParsingResult();

			parsingOverlapInfo(overlapInfo);

			requestTimeLineInfo(mSearchType, mOverlapIndexList[0]);

		} else if (requestId == mNVRTimeLineHandle) {

			// NVR timeline reply. Sorting, then DST adjustment between mStartCalendar and
			// mEndCalendar, and the first segment's type becomes mLastPlayType.
			mNVRTimelineInfo = null;

			if (data != null)
				mNVRTimelineInfo = (NVRSUNAPITimeLineInfo) data.getParsingResult();

			if (mNVRTimelineInfo != null) {
				setNVRTimeline(mNVRTimelineInfo.getTimeline());

				mTimeLineDataList = TimeLineDstCalc.getDstTimeLine(mTimeLineDataList, mStartCalendar,
							mEndCalendar, mDstStartCalendar, mDstEndCalendar);

				Log.e(TAG, "Array size " + mTimeLineDataList.length);

				// An empty adjusted list is treated like no reply: both timelines are cleared and
				// the view shows no record.
				if(mTimeLineDataList.length == 0) {
				    setTimeline(null);
					mTimeLineDataList = null;
                } else {
                //update last play time
                    mLastPlayType = mTimeLineDataList[0].getStartTimeType();
                }
            } else {
				setTimeline(null);
				mTimeLineDataList = null;
			}

			// Every timeline load leaves the start at midnight of its day.
			mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
			mStartCalendar.set(Calendar.MINUTE, 0);
			mStartCalendar.set(Calendar.SECOND, 0);

			parsingTimeLine();
			removeDialog(CONNECTING_ALERT_ID);
		} else if (requestId == mTimeLineHandle) {

			mTimeLineInfo = null;

			if (data != null) {
				mTimeLineInfo = (TimeLineInfo) data.getParsingResult();
			}

			if (mTimeLineInfo != null) {
				setTimeline(mTimeLineInfo.getTimeLine());

				GregorianCalendar startCal = new GregorianCalendar(Locale.ENGLISH);
				startCal.setTime(mStartCalendar.getTime());
				startCal.set(Calendar.HOUR_OF_DAY, 0);
				startCal.set(Calendar.MINUTE, 0);
				startCal.set(Calendar.SECOND, 0);

				GregorianCalendar endCal = new GregorianCalendar(Locale.ENGLISH);
				endCal.setTime(mStartCalendar.getTime());
				endCal.set(Calendar.HOUR_OF_DAY, 23);
				endCal.set(Calendar.MINUTE, 59);
				endCal.set(Calendar.SECOND, 59);

				// DVR timeline reply. A single entry with channel -1 means no recording. Otherwise
				// each entry is copied with cloned calendars, so the DST adjustment leaves
				// mOriginalTimeLineDataList unchanged for onActivityResult.
				mTimeLineDataList = new Timeline[mOriginalTimeLineDataList.length];
				Log.d(TAG, "[AbstractHttpController] Query Request =" + mOriginalTimeLineDataList.length);
				Log.d(TAG, "[AbstractHttpController] Query Request =" + mOriginalTimeLineDataList[0].getChannel());
				if ((mOriginalTimeLineDataList.length == 1) && (mOriginalTimeLineDataList[0].getChannel() == -1)) {
					Log.d(TAG, "[AbstractHttpController] True =");
					setTimeline(null);
					mTimeLineDataList = null;
				} else {
					for (int i = 0; i < mOriginalTimeLineDataList.length; i++) {
						mTimeLineDataList[i] = new Timeline();
						mTimeLineDataList[i].setChannel(mOriginalTimeLineDataList[i].getChannel());
						mTimeLineDataList[i].setEventType(mOriginalTimeLineDataList[i].getEventType());

						mTimeLineDataList[i].setStartTime((GregorianCalendar) mOriginalTimeLineDataList[i].getStartTime().clone());
						mTimeLineDataList[i].setStartTimeType(mOriginalTimeLineDataList[i].getStartTimeType());
						mTimeLineDataList[i].setEndTime((GregorianCalendar) mOriginalTimeLineDataList[i].getEndTime().clone());
						mTimeLineDataList[i].setEndTimeType(mOriginalTimeLineDataList[i].getEndTimeType());
					}

					// The copy is adjusted over the whole day, and the first adjusted segment's
					// type becomes mLastPlayType.
					mTimeLineDataList = TimeLineDstCalc.getDstTimeLine(mTimeLineDataList, startCal, endCal,
							mDstStartCalendar, mDstEndCalendar);

					mLastPlayType = mTimeLineDataList[0].getStartTimeType();
				}
			} else {
				setTimeline(null);
				mTimeLineDataList = null;
			}


			mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
			mStartCalendar.set(Calendar.MINUTE, 0);
			mStartCalendar.set(Calendar.SECOND, 0);

			parsingTimeLine();
			removeDialog(CONNECTING_ALERT_ID);
		} else if (requestId == mNVREventListHandle) {
			/* NVR Event List update when NVR CGI version 2.0 or 2.1 */
			if (data != null) {

				// NVR event list reply. The device's strings replace the list, with the SUNAPI
				// resource list as fallback. makeEventList then runs, and the date request starts
				// the rest of the chain.
				ArrayList<String> parsingResult = (ArrayList<String>) data.getParsingResult();
				mEventItems = new String[parsingResult.size()];
				parsingResult.toArray(mEventItems);

			} else {
				mEventItems = this.getResources().getStringArray(R.array.NVR_SUNAPI_Event_List);
			}

			makeEventList();
			mNVRDateHandle = mController.requestNVRDateInfo();
		}
	}

	/**
	 * Receives time updates from SearchTimeLineView. arg1 is seconds since midnight; for example,
	 * 3725 gives 1 hour, 2 minutes and 5 seconds. A Boolean in obj becomes bJustTime for
	 * changeTime.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SearchTimeLineView.TIME_UPDATE) {
				int iHour = msg.arg1 / 3600;
				int iMinute = (msg.arg1 - iHour * 3600) / 60;
				int iSecond = msg.arg1 - iHour * 3600 - iMinute * 60;
				boolean bJustTime = false;
				if (msg.obj != null && msg.obj instanceof Boolean)
					bJustTime = (Boolean) msg.obj;
				Log.e(TAG, "fromUser " + bJustTime);
				changeTime(iHour, iMinute, iSecond, bJustTime);
			}
		}
	};
}
