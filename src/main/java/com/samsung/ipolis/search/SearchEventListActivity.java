/*
 * Shows the recorded events that overlap a searched time range and returns the one the user picks
 * to the calling screen. onCreate reads the filters from the launching Intent and copies the
 * timeline array from a static field of the search activity named by the "ClassName" extra. Each
 * entry of a selected type has its times shifted by an hour to match the range's DST state, is
 * clipped to the range start, and is kept only if it overlaps the range. mTimelineArray and
 * mTimelineIndexArray are filled in step, so one list position gives both the shown entry and its
 * index in the source array. EventAdapter draws those entries, and onListItemClick sends the
 * chosen entry back as the activity result.
 */
package com.samsung.ipolis.search;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.information.Timeline;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SearchEventListActivity extends ListActivity {
	private final static String TAG = "iPOLiS";

	private EnumSet<Timeline.EventType> mEventType;
	private GregorianCalendar mStartTime;
	private GregorianCalendar mEndTime;
	private String modelName;
	private Timeline.TimeType mTimeType;
	private boolean mDstEndDay;
    /**
     * Source-array index of each kept entry, parallel to mTimelineArray; both lists are appended
     * together, so equal positions refer to the same event.
     */
    private ArrayList<Integer> mTimelineIndexArray = new ArrayList<Integer>();
	private ArrayList<Timeline> mTimelineArray = new ArrayList<Timeline>();
	private boolean supportTamperingDVR = true;
	/** Called when the activity is first created. */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "SearchEventListActivity");
		this.setContentView(R.layout.event_list);
        
        TheApp.setRequestedOrientation(this);
        
        // Defaults that apply when no Intent is present; the Intent values below replace them.
        mDstEndDay = true;
        modelName = "";
    
        TextView mTvLeftText = (TextView) findViewById(R.id.left_text);
        mTvLeftText.setText(R.string.Event_List);
        // Stays null when the caller class is not matched, or when SearchTimeLineActivity is the
        // caller with a model other than null or "NVR"; filtering is then skipped and the list is
        // empty.
        Timeline[] mTimeLineDataList = null;
	        
        // *********************************************************************
		// * Intent Event
		// *********************************************************************
		Intent intent = getIntent();
		if (intent != null) {
			mEventType = (EnumSet<Timeline.EventType>) intent.getSerializableExtra("EventType");
			mStartTime = (GregorianCalendar) intent.getSerializableExtra("StartTime");
			mEndTime   = (GregorianCalendar) intent.getSerializableExtra("EndTime");
			modelName  = intent.getStringExtra("Model");
			String strClassName = intent.getStringExtra("ClassName");
			mTimeType = (Timeline.TimeType) intent.getSerializableExtra("TimeType");
			mDstEndDay = intent.getBooleanExtra("DstEnable", false);
			supportTamperingDVR = intent.getBooleanExtra("SupportTamperingDVR", true);
			if (strClassName.equals(SearchNWCTimeLineActivity.class.getName())) {
				// Array clone is a shallow copy, so the Arrays.fill below clears only this local
				// copy and leaves the static array intact.
				mTimeLineDataList = SearchNWCTimeLineActivity.mTimeLineDataList.clone();
			}
			else if (strClassName.equals(SearchTimeLineActivity.class.getName())) {
				if (modelName == null) {
					mTimeLineDataList = SearchTimeLineActivity.mOriginalTimeLineDataList.clone();
				}
				else {
					if (modelName.equals("NVR")) {
						mTimeLineDataList = SearchTimeLineActivity.mTimeLineDataList.clone();
					}
				}
			}
		}
		
		if (mTimeLineDataList != null) {
			for(int i=0; i<mTimeLineDataList.length; i++) {
				int channel = mTimeLineDataList[i].getChannel();
				Timeline.EventType eventType = mTimeLineDataList[i].getEventType();
				// Times are cloned so the DST shift and clipping below do not alter Timeline
				// objects still held by the source activity.
				GregorianCalendar startTime = (GregorianCalendar) mTimeLineDataList[i].getStartTime().clone();
				GregorianCalendar endTime = (GregorianCalendar) mTimeLineDataList[i].getEndTime().clone();
				Timeline.TimeType startTimeType = mTimeLineDataList[i].getStartTimeType();
				Timeline.TimeType endTimeType = mTimeLineDataList[i].getEndTimeType();	
				boolean contains = mEventType.contains(eventType);
				
				if(contains) {	
					// Shift event times by one hour to match the DST state of the searched range
					if(mDstEndDay) {
						// With a Normal or DST2 range, an event at 02:30 tagged DST becomes 01:30
						// tagged Normal; in the other branch, an event at 01:30 tagged Normal
						// becomes 02:30 tagged DST.
						if (mTimeType == Timeline.TimeType.DST2 || mTimeType == Timeline.TimeType.Normal) {
							if (startTimeType == Timeline.TimeType.DST) {
								startTime.add( GregorianCalendar.HOUR_OF_DAY, -1 );
								startTimeType = Timeline.TimeType.Normal;
							}
							if (endTimeType == Timeline.TimeType.DST) {
								endTime.add( GregorianCalendar.HOUR_OF_DAY, -1 );
								endTimeType = Timeline.TimeType.Normal;
							}
						}									
						else {
							if (startTimeType == Timeline.TimeType.Normal) {
								// The start type is retagged DST here, as is the end type below.
								startTime.add( GregorianCalendar.HOUR_OF_DAY, 1 );
								startTimeType = Timeline.TimeType.DST;
							}
							if (endTimeType == Timeline.TimeType.Normal) {
								endTime.add( GregorianCalendar.HOUR_OF_DAY, 1 );
								endTimeType = Timeline.TimeType.DST;
							}
						}
					}
					
					// Overlap test is strict: for a range 10:00–11:00, an event 09:50–10:05 is
					// kept and clipped to start at 10:00, while an event ending exactly at 10:00
					// is dropped.
					boolean bStartTime = (startTime.compareTo(mEndTime) < 0);
					boolean bEndTime   = (endTime.compareTo(mStartTime) > 0);
					// Clipping happens after both overlap flags are computed, so it cannot change
					// whether the entry is kept.
					if(startTime.compareTo(mStartTime) < 0 ) {
						startTime.setTime(mStartTime.getTime());
					}		
			 		if(bStartTime && bEndTime) {
						Timeline data = new Timeline();
						
						data.setChannel(channel);
						data.setStartTime(startTime);
						data.setStartTimeType(startTimeType);
						data.setEndTime(endTime);;
						data.setEndTimeType(endTimeType);
						data.setEventType(eventType);
						mTimelineArray.add(data);
						mTimelineIndexArray.add(i);	
					}
				}			
			}
			// Releases the cloned references once the kept entries have been copied into new
			// Timeline objects.
			if (mTimeLineDataList != null)
				Arrays.fill(mTimeLineDataList, null);
		}		
		TextView mTvEventTime = (TextView)findViewById(R.id.EventTime);
		// Header shows only the times of the range, in the short English time format.
		mTvEventTime.setText(mShortTimeformat.format(mStartTime.getTime()) + " ~ " + mShortTimeformat.format(mEndTime.getTime()));
		setListAdapter(new EventAdapter(this));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list position indexes mTimelineArray directly, since the adapter's item order and
		// ids match that list's positions.
		GregorianCalendar s = mTimelineArray.get(position).getStartTime();
		GregorianCalendar e = mTimelineArray.get(position).getEndTime();
		Intent intent = new Intent();
		intent.putExtra("position", position);
		// The source-array index lets the caller find the original timeline entry, not just this
		// filtered list's position.
		intent.putExtra("index", mTimelineIndexArray.get(position));
		intent.putExtra("StartTime", s);
		// The "DstEnable" extra carries the start TimeType of the entry.
		intent.putExtra("DstEnable",mTimelineArray.get(position).getStartTimeType());

		setResult(RESULT_OK, intent);
		finish();
		// finish() does not end this method, so the toast still shows the event's end time and
		// name after the result is set.
		Toast.makeText(this, this.getString(R.string.Event_Play_Info_Noti, mMediumTimeformat.format(e.getTime()), this.getString(getEventName(mTimelineArray.get(position).getEventType()))), Toast.LENGTH_LONG).show();
		super.onListItemClick(l, v, position, id);
	}


	/**
	 * Maps an event type to its string resource. TamperingDetection keeps the initial Video_Loss
	 * name when supportTamperingDVR is false, and types with no case fall to Normal.
	 */
	private int getEventName(Timeline.EventType eventType) {
		int resName = R.string.Video_Loss;

		switch(eventType) {
			case Normal:
				resName = R.string.Normal;
				break;
			case MotionDetection:
				resName = R.string.Motion_Detection;
				break;
			case AlarmInput:
				resName = R.string.Sensor;
				break;
			case VideoLoss:
				resName = R.string.Video_Loss;
				break;
			case VideoAnalysis:
				resName = R.string.Video_Analysis;
				break;
			case Tracking:
				resName = R.string.Tracking;
				break;
			case TamperingDetection:
				if(supportTamperingDVR)
					resName = R.string.Tampering;
				break;
			case AudioDetection:
				resName = R.string.Audio_Detection;
				break;
			case FaceDetection:
				resName = R.string.Face_Detection;
				break;
			case Passing:
				resName = R.string.Passing;
				break;
			case Entering:
				resName = R.string.Entering;
				break;
			case Exiting:
				resName = R.string.Exiting;
				break;
			case Appearing:
				resName = R.string.Appearing;
				break;
			case Disappearing:
				resName = R.string.Disappearing;
				break;
			default:
				resName = R.string.Normal;
				break;
		}
		
		return resName;
	}

	/**
	 * Image counterpart of getEventName: unsupported tampering keeps the video-loss image, and
	 * unlisted types show the recording image.
	 */
	private int getEventImage(Timeline.EventType eventType) {
		int resName = R.drawable.eventlist_videoloss;

		switch(eventType) {
			case Normal:
				resName = R.drawable.eventlist_rec;
				break;
			case MotionDetection:
				resName = R.drawable.eventlist_motion;
				break;
			case AlarmInput:
				resName = R.drawable.eventlist_sensor;
				break;
			case VideoLoss:
				resName = R.drawable.eventlist_videoloss;
				break;
			case VideoAnalysis:
				resName = R.drawable.eventlist_va;
				break;
			case Tracking:
				resName = R.drawable.eventlist_tracking;
				break;	
			case AudioDetection:
				resName = R.drawable.eventlist_audiodetection;
				break;					
			case FaceDetection:
				resName = R.drawable.eventlist_facedetection;
				break;	
			case Passing:
				resName = R.drawable.eventlist_passing;
				break;
			case Entering:
				resName = R.drawable.eventlist_entering;
				break;
			case Exiting:
				resName = R.drawable.eventlist_exiting;
				break;
			case Appearing:
				resName = R.drawable.eventlist_appearing;
				break;
			case Disappearing:
				resName = R.drawable.eventlist_disappearing;
				break;
			case TamperingDetection:		
				if(supportTamperingDVR)
					resName = R.drawable.eventlist_tempering;
				break;
			default:
				resName = R.drawable.eventlist_rec;
				break;
		}
		
		return resName;
	}

	/**
	 * Field initializers run when the activity is constructed, so both formats exist before
	 * onCreate uses them; the fixed English locale keeps times the same whatever the device
	 * language.
	 */
	private DateFormat mShortTimeformat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.ENGLISH);
	private DateFormat mMediumTimeformat = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.ENGLISH);
	/**
	 * Reads the outer activity's mTimelineArray directly, so it shows what onCreate built before
	 * setListAdapter was called.
	 */
	public class EventAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EventAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mTimelineArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mTimelineArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
            // Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
            // once for each inflated row.
            if (convertView == null) {
				convertView = mInflater.inflate(R.layout.event_row, null);

				holder = new ViewHolder();
				holder.eventImage = (ImageView)convertView.findViewById(R.id.EventImage);
				holder.eventNameText = (TextView)convertView.findViewById(R.id.EventNameText);
				holder.eventTimeText = (TextView)convertView.findViewById(R.id.EventTimeText);

				convertView.setTag(holder);
            } else {
				holder = (ViewHolder) convertView.getTag();
            }
			Timeline data = mTimelineArray.get(position);
			
			holder.eventImage.setBackgroundResource(getEventImage(data.getEventType()));
			holder.eventNameText.setText(getEventName(data.getEventType()));
			GregorianCalendar startTime = data.getStartTime();
			GregorianCalendar endTime = data.getEndTime();
			// Start is formatted by Tools.getDateTime from epoch milliseconds, while the end uses
			// the medium English time format.
			String mStartTimeStr = (Tools.getDateTime(startTime.getTimeInMillis()));
			String mEndTimeStr = mMediumTimeformat.format(endTime.getTime());
			holder.eventTimeText.setText(mStartTimeStr + " ~ " + mEndTimeStr);
			
			return convertView;
		}

		
        private class ViewHolder {
			private ImageView eventImage;
			private TextView eventNameText;
			private TextView eventTimeText;
		}
	}
}
