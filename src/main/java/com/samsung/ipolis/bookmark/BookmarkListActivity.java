/*
 * Lists saved bookmarks and, when one is tapped, asks its recording device for the recorded
 * timeline of that day and starts playback at the bookmarked moment. Bookmarks and device settings
 * are reloaded from the local database on each resume. The tapped row's index is kept in
 * mPosition, and every later request, parse and play helper reads the bookmark through it. Each
 * request goes through one DeviceController, and its numeric handle is stored so that onHttpResult
 * can tell which reply arrived and start the next step: model or date info first, then the
 * timeline, then the player. A 491 reply can insert a multi-password step, which returns through
 * onActivityResultChild and is resumed in onResume.
 */
package com.samsung.ipolis.bookmark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.common.MultiPasswordActivity;
import com.samsung.ipolis.common.MultiPasswordData;
import com.samsung.ipolis.common.OnAcitivityForResultChild;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.search.SearchNWCSinglePlayerActivity;
import com.samsung.ipolis.search.SearchSinglePlayerActivity;
import com.samsung.ipolis.search.SearchTimeLineActivity;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.information.ResultData;
import com.samsung.techwin.ipolis.information.Timeline;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class BookmarkListActivity extends ListActivity implements DeviceController.OnQueryListener, OnAcitivityForResultChild
{
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "iPOLiS";

    /**
     * Draws mBookmarkList and switches its rows between play and edit appearance through
     * setEditMode.
     */
    private BookmarkAdapter mBookmarkAdapter;

    private static final int DELETE_MENU_ID = 0;
    private static final int EDIT_MENU_ID = 1;

    /**
     * The same list instance is handed to the adapter in onCreate and is only cleared and
     * refilled, never replaced.
     */
    private ArrayList<BookmarkData> mBookmarkList = new ArrayList<BookmarkData>();
    /**
     * While true, tapping a row edits its comment instead of starting playback.
     */
    private boolean mIsEditMode = false;

    /**
     * Index of the last tapped row, -1 until the first tap; the request, parse and play helpers
     * all read the bookmark at this index.
     */
    private int mPosition = -1;

    /**
     * Ids passed to showDialog and removeDialog and matched in onCreateDialog.
     */
    private static final int CONNECTING_DIALOG_ID = 10;
    private static final int DIALOG_IP_DDNS_SET = 11;
    private static final int DIALOG_NO_MOBILENETWORK = 22;

    private TextView TitleText;

    /**
     * One config object reused for every request; its mode, credentials and address are
     * overwritten just before each request.
     */
    private HttpConnectionConfig mHttpConfig = null;
    private DeviceController mController = null;
    /**
     * Maps a device name to its channel_name column and is handed to the adapter on each resume.
     */
    private HashMap<String, String> mChannelNameList = new HashMap<String, String>();

    /**
     * Handles returned by the controller for each request kind, compared with requestId in
     * onHttpResult; -1 means no such request has been made.
     */
    private int mModelHandle = -1;
    private int mTimeLineHandle = -1;
    private int mNWCTimeLineHandle = -1;
    private int mNWCAttributeHandle = -1;

    private int mNVRDateHandle = -1;
    private int mNVROverlapHandle = -1;
    private int mNVRTimeLineHandle = -1;
    private int mMultiPasswordHandle = -1;

    /**
     * Parsed reply of the NVR date request; playNVRBookmark reads its GMT offset, so it must be
     * set before that method runs.
     */
    private NvrInfo.DateInfo dateInfo = null;

    /**
     * DST start and end for the bookmark's year; both are null when DST is disabled or the reply
     * could not be parsed.
     */
    private GregorianCalendar mDstStart, mDstEnd;
    private DvrInfo.ModelInfo mModelInfo;
    /**
     * Most recently parsed recording segments; the parse helpers fill it and the play and
     * normalize helpers read it.
     */
    private Timeline[] mTimelineList;
    /**
     * Starts as "Normal", is replaced from the bookmark in playNVRBookmark, and is sent to the
     * player as the Playtype extra.
     */
    private String mLastPlayType = "Normal";
    private int camera = 0;
    /**
     * Set by onActivityResultChild after a successful password entry and consumed once in
     * onResume.
     */
    private boolean startBookMarkPlay = false;

    /**
     * Index received from the multi-password reply and passed to the password screen.
     */
    private int mPasswordIndex = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_bookmark);
        
        // An empty app password sends the user to the intro screen; finish only schedules closing,
        // so the rest of onCreate still runs.
        final String appPass = HomeActivity.APP_PASS;
        // Copies the camera selection currently held by the timeline screen.
        camera = SearchTimeLineActivity.mSelCamera;
        
        if(appPass.equals(""))
        {
            BookmarkListActivity.this.finish();
            Intent i = new Intent(this, IntroActivity.class);
            startActivity(i);
        }

        TitleText = (TextView) findViewById(R.id.left_text);
        TitleText.setText(R.string.Bookmark_List);

        View deleteButton = findViewById(R.id.delete_Button);
        
        deleteButton.setOnClickListener(mOnClickListener);
        
        // A single config and controller serve every device request made from this screen.
        mHttpConfig = new HttpConnectionConfig();
        mController = new DeviceController(this, null);

        mBookmarkAdapter = new BookmarkAdapter(this, mBookmarkList, false, mOnClickListener);
        setListAdapter(mBookmarkAdapter);
        
        // Clears shared multi-password state so a fresh visit does not reuse a password from an
        // earlier device.
        MultiPasswordData.setSettingMultiPassword(MultiPasswordData.MULTIPASSWORD_FALSE);
        MultiPasswordData.setPassedMultiPassword(false);
        MultiPasswordData.setPassword("");
    }

    @Override
    protected void onResume()
    {
        // Each return to this screen leaves edit mode and restores the normal title.
        TitleText.setText(R.string.Bookmark_List);
        mIsEditMode = false;
        mBookmarkAdapter.setEditMode(mIsEditMode);

        // Reloads bookmarks and channel names so that changes made on other screens appear.
        getBookmarkList();
        loadDeviceList();
        mBookmarkAdapter.setChannelName(mChannelNameList);
        mBookmarkAdapter.notifyDataSetChanged();

        getListView().invalidateViews();
        
        // Resumes a playback attempt that was paused for the multi-password screen: the extra
        // password is appended to the stored one, mode 1 is set, and the NVR timeline request
        // starts directly, reusing dateInfo from the earlier date reply.
        if(startBookMarkPlay){
        	Log.d(TAG, "[BookmarkListActivity] onResume() Receive Multi Password! ");
        	DeviceData deviceData = getDeviceData(mBookmarkList.get(mPosition).name);
        	String device_pw = deviceData.mStrPassword + MultiPasswordData.getMultiPassword();
        	mHttpConfig.setConfig(1, deviceData.mStrID, device_pw, deviceData.getHost(), deviceData.miHTTPPort);
        	mController.setHttpConfig(mHttpConfig);
        	
        	requestNVRTimeLineInfo();
        	// Cleared so that the resumed request runs only once per password entry.
        	startBookMarkPlay = false;
        }
        
        super.onResume();
    }

    /**
     * Rebuilds mBookmarkList from the bookmark table, one BookmarkData per row, reading each field
     * by its column name.
     */
    private void getBookmarkList()
    {
        // Cleared first so a reload does not duplicate rows; a null cursor therefore leaves the
        // list empty.
        mBookmarkList.clear();
        Cursor cursor = DbManager.SelectBookmarkList();
        if (cursor == null)
        {
            return;
        }

        // The count check is needed because the do-while body would otherwise read a row from an
        // empty cursor.
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            do
            {
                BookmarkData data = new BookmarkData();
                data.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
                data.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
                data.name = cursor.getString(cursor.getColumnIndex("name"));
                data.time = cursor.getLong(cursor.getColumnIndex("time"));
                data.comment = cursor.getString(cursor.getColumnIndex("comment"));
                data.camera = cursor.getString(cursor.getColumnIndex("camera"));
                data.cameraName = cursor.getString(cursor.getColumnIndex("camera_name"));                
                data.overlap = cursor.getInt(cursor.getColumnIndex("overlap"));
                data.dst = cursor.getString(cursor.getColumnIndex("dst"));    
                data.playType = cursor.getString(cursor.getColumnIndex("play_type"));
                mBookmarkList.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Fills mChannelNameList from the device table; if two rows share a name, the later row's
     * channel names win.
     */
    private void loadDeviceList()
    {
        mChannelNameList.clear();

        Cursor cursor = DbManager.SelectDeviceList();
        if (cursor == null)
        {
            return;
        }
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            do
            {
                String key = cursor.getString(cursor.getColumnIndex("name"));
                String values = cursor.getString(cursor.getColumnIndex("channel_name"));
                mChannelNameList.put(key, values);
            } while (cursor.moveToNext());

        }

        cursor.close();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // The network check runs before anything else, so even comment editing is blocked while
        // offline.
        if (!Tools.isNetworkAvailable(this))
        {
            showDialog(DIALOG_NO_MOBILENETWORK);
            return;
        }
        // Stored before any helper runs, since all of them read the bookmark through mPosition.
        mPosition = position;
        DeviceData deviceData = getDeviceData(mBookmarkList.get(position).name);

        // Edit mode does not need the device, so a bookmark whose device was deleted can still
        // have its comment changed.
        if (mIsEditMode)
        {
            editComment(position);
        }
        else
        {
            if (deviceData == null)
            {
                Toast.makeText(BookmarkListActivity.this, R.string.Not_Exist_Device, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The spinner stays up until onHttpResult removes it; getDateInfo starts the
                // request chain.
                showDialog(CONNECTING_DIALOG_ID);
                getDateInfo();
            }
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Scans the device table for the first row whose name exactly equals device_name
     * (case-sensitive) and builds a DeviceData from it; returns null when the cursor is null or no
     * row matches.
     */
    private DeviceData getDeviceData(String device_name)
    {
        DeviceData data = null;
        Cursor cursor = DbManager.SelectDeviceList();
        if (cursor == null)
        {
            return null;
        }

        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            do
            {
                String name = cursor.getString(cursor.getColumnIndex("name"));

                if (name.equals(device_name))
                {
                    data = new DeviceData(cursor);
                    break;
                }
            }
            while (cursor.moveToNext());

        }
        cursor.close();

        return data;
    }

    
//    ====================================== DVR Playback ========================================
    private void playBookmark()
    {
        // Builds the playback window for the DVR path: it starts at the bookmark time and runs one
        // hour, but may be cut short by the recorded segments, then the single player is launched.
        DeviceData deviceData = getDeviceData(mBookmarkList.get(mPosition).name);
        deviceData.mStrCamera = mBookmarkList.get(mPosition).camera;
        String comment = mBookmarkList.get(mPosition).comment;

        Date date = new Date(mBookmarkList.get(mPosition).time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        // Produces eight date digits, a literal T and six time digits; the English locale keeps
        // the digits Western whatever the phone's language.
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);

        String startTime = outputFormat.format(cal.getTime());

        String endTime;

        // The default end is one hour after the start; the calendar is moved back so the same
        // shift can be applied again below.
        cal.add(Calendar.HOUR_OF_DAY, 1);
        endTime = outputFormat.format(cal.getTime());
        cal.add(Calendar.HOUR_OF_DAY, -1);

        // Segments adjusted for the DST-end day so that they share the bookmark's clock.
        ArrayList<Timeline> timeLine = getNormalrizeTimeline();

        // cal now marks start plus one hour. Each segment that ends before that mark moves the end
        // to the segment's end. A segment that contains the mark sets the end to the mark, and a
        // segment that starts after the mark stops the loop. Example: bookmark 10:00, segments
        // 09:00-10:20 and 11:30-12:00; the mark is 11:00, the first gives an end of 10:20, the
        // second starts later and breaks, so the end stays 10:20.
        cal.add(Calendar.HOUR_OF_DAY, 1);
        for (int i = 0; i < timeLine.size(); i++)
        {
            if (cal.compareTo(timeLine.get(i).getEndTime()) > 0)
            {
                endTime = outputFormat.format(timeLine.get(i).getEndTime().getTime());
            }
            else
            {
                if (cal.compareTo(timeLine.get(i).getEndTime()) > 0 || cal.compareTo(timeLine.get(i).getStartTime()) < 0)
                {
                    break;
                }
                endTime = outputFormat.format(cal.getTime());
            }
        }

        // The bookmark's stored dst suffix is appended to the start string only, never to the end
        // string.
        startTime += mBookmarkList.get(mPosition).dst;

        Intent intent = new Intent();
        intent.setClass(BookmarkListActivity.this, SearchSinglePlayerActivity.class);

        intent.putExtra("Data", deviceData);
        // Turns the stored camera label into a zero-based index, e.g. "Camera3" becomes 2; any
        // other leftover text makes parseInt throw.
        intent.putExtra("Camera", Integer.parseInt(deviceData.mStrCamera.replaceAll("Camera", "")) - 1);
        intent.putExtra("Time", mBookmarkList.get(mPosition).time);
        intent.putExtra("StartTime", startTime);
        intent.putExtra("EndTime", endTime);
        intent.putExtra("Overlap", mBookmarkList.get(mPosition).overlap);
        intent.putExtra("Bookmark", true);
        // Segment boundaries as second offsets from the bookmark, built by getEmptyTimeList.
        intent.putExtra("EmptyTime", getEmptyTimeList());
        intent.putExtra("Comment", comment);
        intent.putExtra("Playtype", mLastPlayType);

        startActivity(intent);
        
        //Reset Multi-Password Value after play bookmark
        MultiPasswordData.setPassedMultiPassword(false);
    }

    
//    ====================================== NVR Playback ========================================    
    private void playNVRBookmark(){
    	// Splits the device GMT offset at the colon; for a value such as "-05:30" the hours become
    	// -5 and the minutes 30.
    	String[] gmt = dateInfo.getGmt().split(":");
        int hoursGmt = Integer.parseInt(gmt[0]);
    	// An offset without a minutes part counts as zero minutes.
    	int minutesGmt = gmt.length > 1 ? Integer.parseInt(gmt[1]) : 0;

        // Gives the minutes the same sign as the hours, so "-05:30" shifts by -5 h and -30 min
        // instead of -4 h 30 min.
        if(hoursGmt < 0){
        	minutesGmt *= -1;
        }
        
    	
        dateInfo.isDstEnable();
        DeviceData deviceData = getDeviceData(mBookmarkList.get(mPosition).name);
        deviceData.mStrCamera = mBookmarkList.get(mPosition).camera;
        String comment = mBookmarkList.get(mPosition).comment;
        // Remembers the bookmark's play type; it decides the DST adjustment below and is sent on
        // as Playtype.
        mLastPlayType = mBookmarkList.get(mPosition).playType;
        
        Date date = new Date(mBookmarkList.get(mPosition).time);
        
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
        
        // For DST or DST1 bookmarks the shift is one hour smaller, e.g. an offset of "+02:00"
        // becomes a shift of +1 hour.
        if(mLastPlayType.equals("DST1") || mLastPlayType.equals("DST")){
        	hoursGmt = hoursGmt-1;
        }
            	
        // Moves the bookmark time by the offset, e.g. 10:00 with "-05:30" becomes 04:30, and
        // formats that as the start.
        cal.add(Calendar.HOUR_OF_DAY, hoursGmt);
        cal.add(Calendar.MINUTE, minutesGmt);
        
        String startTime = outputFormat.format(cal.getTime());
        String endTime;
        
        // On this path the end is always one hour after the shifted start; no timeline clipping is
        // applied.
        cal.add(Calendar.HOUR_OF_DAY, 1);
        endTime = outputFormat.format(cal.getTime());

        //Check Multi-Password Flag
        if(MultiPasswordData.isPassedMultiPassword()){
        	// Appends the multi-password only to this freshly read DeviceData object that travels
        	// in the intent.
        	deviceData.mStrPassword = deviceData.mStrPassword + MultiPasswordData.getMultiPassword();
        }

        // The dst suffix goes onto the shifted start string, as on the DVR path.
        startTime += mBookmarkList.get(mPosition).dst;
        
        Log.e(TAG, "[Bookmark] Again startTime ==== "+startTime);
        Log.e(TAG, "[Bookmark] Agaian endTime ==== "+endTime);
        
        Intent intent = new Intent();
        intent.setClass(BookmarkListActivity.this, SearchSinglePlayerActivity.class);

        intent.putExtra("Data", deviceData);
        intent.putExtra("Camera", Integer.parseInt(deviceData.mStrCamera.replaceAll("Camera", "")) - 1);
        intent.putExtra("Time", mBookmarkList.get(mPosition).time);
        intent.putExtra("StartTime", startTime);
        intent.putExtra("EndTime", endTime);
        intent.putExtra("Overlap", mBookmarkList.get(mPosition).overlap);
        intent.putExtra("Bookmark", true);
        // Offsets are measured from the unshifted bookmark time, not from the shifted start.
        intent.putExtra("EmptyTime", getEmptyTimeList());
        intent.putExtra("Comment", comment);
        intent.putExtra("Playtype", mLastPlayType);

        startActivity(intent);

        //Reset Multi-Password Value after play bookmark
        MultiPasswordData.setPassedMultiPassword(false);
        // Both flags are reset after launch, so the next tap on a device that needs it asks for
        // the password again.
        MultiPasswordData.setSettingMultiPassword(MultiPasswordData.MULTIPASSWORD_FALSE);
    }
    
//    ====================================== NWC Playback ========================================
    private void playBookmarkNWC()
    {
        // Same window rule as the DVR path but over the raw mTimelineList, which
        // parsingTimeLineByNWC has already sorted; the NWC player gets no EmptyTime or Playtype
        // extras.
        DeviceData deviceData = getDeviceData(mBookmarkList.get(mPosition).name);
        deviceData.mStrCamera = mBookmarkList.get(mPosition).camera;
        String comment = mBookmarkList.get(mPosition).comment;

        Date date = new Date(mBookmarkList.get(mPosition).time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);

        String startTime = outputFormat.format(cal.getTime());

        String endTime;

        cal.add(Calendar.HOUR_OF_DAY, 1);
        endTime = outputFormat.format(cal.getTime());
        cal.add(Calendar.HOUR_OF_DAY, -1);

        cal.add(Calendar.HOUR_OF_DAY, 1);
        // With no parsed segments, the end stays one hour after the start.
        if (this.mTimelineList != null)
        {
            for (int i = 0; i < this.mTimelineList.length; i++)
            {
                if (cal.compareTo(this.mTimelineList[i].getEndTime()) > 0)
                {
                    endTime = outputFormat.format(this.mTimelineList[i].getEndTime().getTime());
                }
                else
                {
                    if (cal.compareTo(this.mTimelineList[i].getEndTime()) > 0 || cal.compareTo(this.mTimelineList[i].getStartTime()) < 0)
                    {
                        break;
                    }
                    endTime = outputFormat.format(cal.getTime());
                }
            }
        }

        cal.add(Calendar.HOUR_OF_DAY, -1);

        startTime += mBookmarkList.get(mPosition).dst;

        Intent intent = new Intent();
        intent.setClass(BookmarkListActivity.this, SearchNWCSinglePlayerActivity.class);

        intent.putExtra("Data", deviceData);
        intent.putExtra("Camera", Integer.parseInt(deviceData.mStrCamera.replaceAll("Camera", "")) - 1);
        intent.putExtra("Time", mBookmarkList.get(mPosition).time);
        intent.putExtra("StartTime", startTime);
        intent.putExtra("EndTime", endTime);
        intent.putExtra("Overlap", mBookmarkList.get(mPosition).overlap);
        intent.putExtra("Bookmark", true);
        intent.putExtra("Comment", comment);

        startActivity(intent);
    }
    
    /**
     * Returns a copy of mTimelineList in which, on the DST-end day only, segments are shifted so
     * that all of them share the bookmark's clock. If the bookmark's dst is not "Z", segments
     * whose start type is DST or DST1 move back one hour; if it is "Z", the other segments move
     * forward one hour. Callers run it only after mTimelineList has been filled with at least one
     * segment.
     */
    private ArrayList<Timeline> getNormalrizeTimeline()
    {
        ArrayList<Timeline> timeline = new ArrayList<Timeline>();

        Date date = new Date(mBookmarkList.get(mPosition).time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);

        boolean isDstZEnable = mBookmarkList.get(mPosition).dst.equals("Z");
        // Only DAY_OF_YEAR is compared, so the year of mDstEnd is not checked here; the parse
        // helpers derive it from the bookmark's year.
        if (mDstEnd != null && cal.get(Calendar.DAY_OF_YEAR) == mDstEnd.get(Calendar.DAY_OF_YEAR))
        {
            for (int i = 0; i < mTimelineList.length; i++)
            {

                if (mTimelineList[i].getStartTimeType() == Timeline.TimeType.DST || mTimelineList[i].getStartTimeType() == Timeline.TimeType.DST1)
                {

                    if (!isDstZEnable)
                    {
                        // A new Timeline is built instead of changing the original, so
                        // mTimelineList itself is left unshifted. Example: with a dst other than
                        // "Z", a DST segment 01:10-01:50 becomes 00:10-00:50.
                        GregorianCalendar startCalendar = new GregorianCalendar();
                        GregorianCalendar endCalendar = new GregorianCalendar();
                        Timeline times = new Timeline();

                        times.setChannel(mTimelineList[i].getChannel());
                        times.setEventType(mTimelineList[i].getEventType());

                        startCalendar.setTime(mTimelineList[i].getStartTime().getTime());
                        startCalendar.add(Calendar.HOUR_OF_DAY, -1);
                        times.setStartTime(startCalendar);
                        times.setStartTimeType(mTimelineList[i].getStartTimeType());

                        endCalendar.setTime(mTimelineList[i].getEndTime().getTime());
                        endCalendar.add(Calendar.HOUR_OF_DAY, -1);
                        times.setEndTime(endCalendar);
                        times.setEndTimeType(mTimelineList[i].getEndTimeType());

                        timeline.add(times);
                    }
                    else
                    {
                        // Segments that need no shift are added as the same objects, not copies.
                        timeline.add(mTimelineList[i]);
                    }
                }
                else
                {
                    if (isDstZEnable)
                    {
                        GregorianCalendar startCalendar = new GregorianCalendar();
                        GregorianCalendar endCalendar = new GregorianCalendar();
                        Timeline times = new Timeline();

                        times.setChannel(mTimelineList[i].getChannel());
                        times.setEventType(mTimelineList[i].getEventType());

                        startCalendar.setTime(mTimelineList[i].getStartTime().getTime());
                        startCalendar.add(Calendar.HOUR_OF_DAY, 1);
                        times.setStartTime(startCalendar);
                        times.setStartTimeType(mTimelineList[i].getStartTimeType());

                        endCalendar.setTime(mTimelineList[i].getEndTime().getTime());
                        endCalendar.add(Calendar.HOUR_OF_DAY, 1);
                        times.setEndTime(endCalendar);
                        times.setEndTimeType(mTimelineList[i].getEndTimeType());

                        timeline.add(times);
                    }
                    else
                    {
                        timeline.add(mTimelineList[i]);
                    }
                }

            }

            // Shifting one group by an hour can break start-time order, so the result is sorted
            // again; on other days the original order is kept.
            Collections.sort(timeline, comparator);
        }
        else
        {
            for (int i = 0; i < mTimelineList.length; i++)
            {
                timeline.add(mTimelineList[i]);
            }
        }

        return timeline;
    }

    /**
     * Orders segments by start time, earliest first; used for both the normalized list and the NWC
     * array.
     */
    private final Comparator<Timeline> comparator = new Comparator<Timeline>()
    {

        @Override
        public int compare(Timeline object1, Timeline object2)
        {
            return object1.getStartTime().compareTo(object2.getStartTime());
        }

    };
    
    /**
     * Returns two entries per normalized segment, its start and end in seconds relative to the
     * bookmark time. Example: bookmark 10:00 and segment 09:30-10:45 give -1800 and 2700. Division
     * by 1000 truncates toward zero, dropping leftover milliseconds.
     */
    private long[] getEmptyTimeList()
    {
        ArrayList<Timeline> timeLine = getNormalrizeTimeline();

        Date date = new Date(mBookmarkList.get(mPosition).time);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);

        long[] emptyList = new long[timeLine.size() * 2];
        long temp;
        int emptyCount = 0;
        for (int i = 0; i < timeLine.size(); i++)
        {
            temp = timeLine.get(i).getStartTime().getTimeInMillis() - cal.getTimeInMillis();
            emptyList[emptyCount++] = temp / 1000;

            temp = timeLine.get(i).getEndTime().getTimeInMillis() - cal.getTimeInMillis();
            emptyList[emptyCount++] = temp / 1000;

        }
        return emptyList;

    }

    /**
     * Shared by the delete button and by the edit icons in the adapter's rows.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.EditImage:
                    // Expects the icon's tag to hold the row position as an Integer; any other tag
                    // type fails on the cast.
                    int position = (Integer) v.getTag();
                    editComment(position);
                    break;
                case R.id.delete_Button:
                	// The delete screen replaces this view inside the tab group instead of
                	// starting as a separate activity; the case then falls into default, which
                	// only breaks.
                	final Intent i = new Intent(BookmarkListActivity.this, BookmarkDeleteActivity.class);
                    BookmarkActivityGroup.bookmarkTabHGroup.replaceView(i);
                default:
                    break;
            }
        }

    };

    /**
     * Dialogs are built on the parent activity's context, since this list is hosted inside that
     * parent.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        AlertDialog.Builder ad;

        switch (id)
        {
            case DIALOG_IP_DDNS_SET:
                ad = new AlertDialog.Builder(this.getParent());

                ad.setTitle("Warning");
                ad.setMessage(R.string.IP_DDNS_Connect_Device);
                ad.setPositiveButton(R.string.OK, null);

                return ad.create();

            case DIALOG_NO_MOBILENETWORK:
                ad = new AlertDialog.Builder(this.getParent());

                ad.setTitle("Warning");
                ad.setMessage(R.string.Connect_Fail);
                ad.setPositiveButton(R.string.OK, null);

                return ad.create();

            case CONNECTING_DIALOG_ID:
                ProgressDialog dialog = new ProgressDialog(this.getParent());
                dialog.setMessage(this.getString(R.string.Accessing));
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so it closes only when a reply handler or getDateInfo calls
                // removeDialog.
                dialog.setCancelable(false);

                return dialog;
        }

        return null;
    }

    /**
     * Queries a network camera's attributes with the same mode-4 config as the timeline path; the
     * reply is checked for recording support in onHttpResult.
     */
    private void requestAttributeInfo()
    {
        DeviceData deviceData = getDeviceData(mBookmarkList.get(mPosition).name);
        mHttpConfig.setConfig(4, deviceData.mStrID, deviceData.mStrPassword, deviceData.getHost(), deviceData.miHTTPPort);
        mController.setHttpConfig(mHttpConfig);
        mNWCAttributeHandle = mController.requestAttributeInfo();
    }

    /**
     * First step of the chain, chosen by device model: network cameras go straight to a whole-day
     * timeline request, NVRs with CGI 2.0 or 2.1 ask for date info, and all others ask for system
     * info.
     */
    private void getDateInfo()
    {
        DeviceData deviceData = getDeviceData(mBookmarkList.get(mPosition).name);

        if (deviceData.mStrModel.contains("N/W Camera"))
        {
            // Searching a network camera needs the admin ID; the spinner opened by the tap is
            // removed here because no reply will come.
            if (!deviceData.mStrID.equals("admin"))
            {
                removeDialog(CONNECTING_DIALOG_ID);
                Toast.makeText(BookmarkListActivity.this, R.string.No_Permission_Search, Toast.LENGTH_SHORT).show();
                return;
            }

            mHttpConfig.setConfig(4, deviceData.mStrID, deviceData.mStrPassword, deviceData.getHost(), deviceData.miHTTPPort);
            mController.setHttpConfig(mHttpConfig);
            
            int overlap = mBookmarkList.get(mPosition).overlap;
            Date date = new Date(mBookmarkList.get(mPosition).time);
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(date);

            // The search covers the bookmark's whole day, 00:00:00 to 23:59:59 in the phone's time
            // zone.
            GregorianCalendar startCalendar = new GregorianCalendar();
            startCalendar.setTime(cal.getTime());

            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);

            GregorianCalendar endCalendar = new GregorianCalendar();
            endCalendar.setTime(cal.getTime());

            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);

            // Models whose name contains this string use the older timeline request, which takes
            // no overlap argument.
            if (deviceData.mStrModelName.contains("SNF-8010"))
            {
                mNWCTimeLineHandle = mController.requestTimeLineInfo(NWCameraInfo.TimeLineInfo.Type.All, startCalendar, endCalendar);
            }
            else
            {
                mNWCTimeLineHandle = mController.requestNewTimeLineInfo(NWCameraInfo.TimeLineInfo.Type.All, startCalendar, endCalendar, overlap);
            }
        }
        else
        {

            // NVRs use config mode 1 and every other non-camera device uses mode 0.
            if (deviceData.mStrModel.equals("NVR"))
            {
                mHttpConfig.setConfig(1, deviceData.mStrID, deviceData.mStrPassword, deviceData.getHost(), deviceData.miHTTPPort);
            }
            else
            {
                mHttpConfig.setConfig(0, deviceData.mStrID, deviceData.mStrPassword, deviceData.getHost(), deviceData.miHTTPPort);
            }

            mController.setHttpConfig(mHttpConfig);

            // NVRs with another CGI version fall through to the system info request like any DVR.
            if (deviceData.mStrModel.equals("NVR") && (deviceData.mCGIVersion.equals("2.0") || deviceData.mCGIVersion.equals("2.1")))
            {
                mNVRDateHandle = mController.requestNVRDateInfo();
            }
            else
            {
                mModelHandle = mController.requestSystemInfo();
            }
        }
    }

    /**
     * Reads DST settings from the system info reply. Both bounds are reset first so values from an
     * earlier bookmark cannot leak, and they stay null when the result is null or DST is disabled.
     * An exception after mDstStart is set can leave only the start filled.
     */
    private void parsingDate(ResultData response)
    {
        mDstStart = null;
        mDstEnd = null;

        mModelInfo = ((DvrInfo.ModelInfo) response.getParsingResult());

        if (mModelInfo == null)
        {
            return;
        }

        try
        {

            if (!mModelInfo.isDstEnable())
            {
                return;
            }

            Date date = new Date(mBookmarkList.get(mPosition).time);
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(date);
            mDstStart = mModelInfo.getStartDst(cal.get(Calendar.YEAR));
            mDstEnd = mModelInfo.getEndDst(cal.get(Calendar.YEAR));
        }
        catch (Exception e)
        {
            Log.e(TAG, "[BookmarkListActivity] ParsingDate Exception : " + e);
        }
    }
    
    /**
     * Same as parsingDate for the NVR date reply, whose DST flag is a string compared with
     * "False".
     */
    private void parsingNVRDstInfo(NvrInfo.DateInfo info){
    	mDstStart = null;
    	mDstEnd = null;

    	if (info == null)
    	{
    		return;
    	}

    	try
    	{
    		if (info.isDstEnable().equals("False"))
    		{
    			return;
    		}
    		
            Date date = new Date(mBookmarkList.get(mPosition).time);
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(date);
            mDstStart = info.getStartDst(cal.get(Calendar.YEAR));
    		mDstEnd = info.getEndDst(cal.get(Calendar.YEAR));
    		
    		// An end at hour 0 is moved back one second, e.g. 00:00:00 becomes 23:59:59 of the
    		// previous day, so the DAY_OF_YEAR test in getNormalrizeTimeline then matches that
    		// earlier day.
    		if(mDstEnd != null && mDstEnd.get(Calendar.HOUR_OF_DAY) == 0){
    			mDstEnd.add(Calendar.SECOND, -1);
    		}
    	}
    	catch (Exception e)
    	{
    		Log.e(TAG, "[SearchTimeLineActivity] parsingDstCalendar Exception : " + e);
    	} 
    }

    
    /**
     * Requests the DVR timeline for the bookmark's day with a mask that marks only the bookmark's
     * camera, passing the DST bounds from parsingDate.
     */
    private void requestTimeLineInfo()
    {
        DeviceData deviceData = getDeviceData(mBookmarkList.get(mPosition).name);

        int max_video_count = deviceData.miChannel;
        int selectedVideoCh = Integer.parseInt(mBookmarkList.get(mPosition).camera.replaceAll("Camera", "")) - 1;
        int[] video_channel = new int[max_video_count];

        // For "Camera2" on a four-channel device the mask is {0,1,0,0}; an index outside the
        // channel count leaves every entry zero.
        for (int i = 0; i < max_video_count; i++)
        {
            if (selectedVideoCh == i)
                video_channel[i] = 1;
            else
                video_channel[i] = 0;
        }

        Date date = new Date(mBookmarkList.get(mPosition).time);
        GregorianCalendar startcal = new GregorianCalendar();
        startcal.setTime(date);
        int overlap = mBookmarkList.get(mPosition).overlap;
        
        GregorianCalendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(startcal.getTime());

        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        GregorianCalendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(startcal.getTime());

        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);

        mTimeLineHandle = 
                mController.requestParsedTimeLineInfo(1, video_channel, startCalendar, endCalendar, mDstStart, mDstEnd, overlap);

    }
    
    /**
     * Requests the NVR timeline for the bookmark's day and camera; called after the date reply or
     * from onResume after password entry.
     */
    private void requestNVRTimeLineInfo(){
        Log.d(TAG, "[BookmarkListActivity] requestNVRTimeLineInfo()... ");
        DeviceData deviceData = getDeviceData(mBookmarkList.get(mPosition).name);

        int max_video_count = deviceData.miChannel;
        int selectedVideoCh = Integer.parseInt(mBookmarkList.get(mPosition).camera.replaceAll("Camera", "")) - 1;
        int[] video_channel = new int[max_video_count];

        for (int i = 0; i < max_video_count; i++)
        {
            if (selectedVideoCh == i)
                video_channel[i] = 1;
            else
                video_channel[i] = 0;
        }
        
        // Zero-based channel index taken from the camera label, e.g. "Camera1" becomes 0.
        int target_channel = Integer.parseInt(mBookmarkList.get(mPosition).camera.replaceAll("Camera", "")) - 1;
        Date date = new Date(mBookmarkList.get(mPosition).time);
        GregorianCalendar startcal = new GregorianCalendar();
        startcal.setTime(date);
        int overlap = mBookmarkList.get(mPosition).overlap;
        
        GregorianCalendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(startcal.getTime());

        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        GregorianCalendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(startcal.getTime());

        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);

        mNVRTimeLineHandle = 
                mController.requestNewNVRTimeLineInfo(NWCameraInfo.TimeLineInfo.Type.All, startCalendar, endCalendar, overlap, target_channel);

    }

    /**
     * Stores the DVR reply's segments in mTimelineList and reports whether the bookmark time lies
     * inside any normalized segment, both ends included. Example: 10:00 inside 09:00-10:00 counts;
     * 10:00:01 does not.
     */
    private boolean parsingTimeLine(ResultData response){
        DvrInfo.TimeLineInfo tmp;

        if(response != null)
        {
            tmp  = (DvrInfo.TimeLineInfo) response.getParsingResult();
        }
        else
        {
            tmp = null;
        }

        if(tmp != null)
        {
            mTimelineList = tmp.getTimeLine();
        }
        else
        {
            mTimelineList = null;
        }

        // No reply, no parse result or no segments all mean there is nothing to play.
        if(mTimelineList == null || mTimelineList.length == 0)
        {
            return false;
        }

        GregorianCalendar current = new GregorianCalendar();
        current.setTimeInMillis(mBookmarkList.get(mPosition).time);

        ArrayList<Timeline> timeLine = getNormalrizeTimeline();

        for(int i=0; i < timeLine.size(); i++)
        {
            GregorianCalendar start = timeLine.get(i).getStartTime();
            GregorianCalendar end = timeLine.get(i).getEndTime();

            if(current.compareTo(start) >= 0 && current.compareTo(end) <= 0)
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Same check as parsingTimeLine for the NVR reply type; mTimelineList is replaced even when
     * the result is false.
     */
    private boolean parsingNVRTimeLine(ResultData response){
    		NvrInfo.NVRSUNAPITimeLineInfo tmp;
    		
    		if(response != null){
    			tmp = (NvrInfo.NVRSUNAPITimeLineInfo) response.getParsingResult();
    		}else{
    			tmp = null;
    		}
    		
    		if(tmp != null){
    			mTimelineList = tmp.getTimeline();
    		}else{
    			mTimelineList = null;
    		}
    		
    		if(mTimelineList == null || mTimelineList.length == 0){
    			return false;
    		}
    		
    		GregorianCalendar current = new GregorianCalendar();
    		current.setTimeInMillis(mBookmarkList.get(mPosition).time);
    		
    		ArrayList<Timeline> timeLine = getNormalrizeTimeline();
    		
    		for(int i = 0; i < timeLine.size(); i++){
    			GregorianCalendar start = timeLine.get(i).getStartTime();
    			GregorianCalendar end = timeLine.get(i).getEndTime();
    			
    			if(current.compareTo(start) >= 0 && current.compareTo(end) <= 0){
    				return true;
    			}
    		}
    		
    		return false;    		
    }

    
    /**
     * NWC version: sorts the segments in place and tests the bookmark time against raw segment
     * times, without DST normalization. An empty array is not rejected early; the loop then finds
     * nothing and returns false.
     */
    private boolean parsingTimeLineByNWC(ResultData response)
    {
        NWCameraInfo.TimeLineInfo tmp = 
                response != null ? (NWCameraInfo.TimeLineInfo) response.getParsingResult() : null;

        if (tmp == null)
            return false;

        this.mTimelineList = tmp.getTimeline();
        if (this.mTimelineList == null)
            return false;

        Arrays.sort(this.mTimelineList, comparator);

        GregorianCalendar current = new GregorianCalendar();
        current.setTimeInMillis(mBookmarkList.get(mPosition).time);

        for (int i = 0; i < this.mTimelineList.length; i++)
        {
            GregorianCalendar start = this.mTimelineList[i].getStartTime();
            GregorianCalendar end = this.mTimelineList[i].getEndTime();

            if (current.compareTo(start) >= 0 && current.compareTo(end) <= 0)
                return true;
        }

        return false;
    }

    /**
     * The menu is rebuilt on each opening; with no bookmarks it holds no items and returning false
     * keeps it hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menu.clear();
        if (mBookmarkList.size() > 0)
        {
            menu.add(0, EDIT_MENU_ID, 0, R.string.Edit).setIcon(android.R.drawable.ic_menu_edit);
            menu.add(0, DELETE_MENU_ID, 0, R.string.Delete).setIcon(android.R.drawable.ic_menu_delete);
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case EDIT_MENU_ID:
                // With one bookmark there is nothing to choose, so its editor opens at once;
                // otherwise the item toggles edit mode.
                if (mBookmarkList.size() == 1)
                {
                    editComment(0);
                }
                else
                {
                    if (!mIsEditMode)
                    {
                        TitleText.setText(R.string.Edit_Bookmark);
                        mIsEditMode = true;
                        mBookmarkAdapter.setEditMode(mIsEditMode);
                        Toast.makeText(this, R.string.Select_Edit_Bookmark, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        TitleText.setText(R.string.Bookmark_List);
                        mIsEditMode = false;
                        mBookmarkAdapter.setEditMode(mIsEditMode);
                    }
                }

                break;

            case DELETE_MENU_ID:
                final Intent i = new Intent(this, BookmarkDeleteActivity.class);
                BookmarkActivityGroup.bookmarkTabHGroup.replaceView(i);
                break;
        }

        // Returns true for every item id, handled or not.
        return true;
    }

    /**
     * Opens a comment editor for the row. The row id and position are captured when the dialog
     * opens, so OK writes to that row even if edit mode changes meanwhile. OK updates the
     * database, then the in-memory copy, then the adapter; Cancel changes nothing.
     */
    private void editComment(final int position)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(this.getParent());

        View view = LayoutInflater.from(this).inflate(R.layout.bookmark_add, null);
        final EditText e = (EditText) view.findViewById(R.id.Memo_EditText);
        e.setText(mBookmarkList.get(position).comment);
        // Puts the cursor after the existing text so typing appends to it.
        e.setSelection(e.getText().length());
        final int rowId = mBookmarkList.get(position).rowId;

        ad.setView(view);
        ad.setTitle(R.string.Change_Bookmark_List);
        ad.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                DbManager.UpdateBookmarkComment(rowId, e.getText().toString());
                mBookmarkList.get(position).comment = e.getText().toString();
                mBookmarkAdapter.notifyDataSetChanged();
            }
        });

        ad.setNegativeButton(R.string.Cancel, null);

        ad.show();

    }

    @Override
    public void onBackPressed()
    {
        // The first back press only leaves edit mode; the next one closes the screen and calls
        // Tools.killProcess.
        if (mIsEditMode)
        {
            TitleText.setText(R.string.Bookmark_List);
            mIsEditMode = false;
            mBookmarkAdapter.setEditMode(mIsEditMode);
        }
        else
        {
            super.onBackPressed();
            Tools.killProcess(this);
        }
    }

    /**
     * Handles every controller reply. Errors are handled first and end the method; successes are
     * routed by matching requestId against the stored handles to start the next step.
     */
    @Override
    public void onHttpResult(int requestId, int errorCode, ResultData response)
    {
        Log.d(TAG, "[BookmarkListActivity] onHttpResult() requestId : " + requestId + ", errorCode : " + errorCode);

        if (errorCode != 0)
        {
            // Every error closes the spinner before its message is chosen.
            removeDialog(CONNECTING_DIALOG_ID);

            // Checks run in order: unsupported search on the attribute request, wrong credentials,
            // too many login attempts, no record on the DVR timeline, then 491, and finally a
            // generic connect failure.
            if (requestId == mNWCAttributeHandle && (errorCode == 404 || errorCode == -10000)){
                Toast.makeText(BookmarkListActivity.this, R.string.This_Version_Not_Supported_Search, Toast.LENGTH_SHORT).show();
            }else if(errorCode == 401){
                Toast.makeText(BookmarkListActivity.this, R.string.Device_Incorrect_ID_Password, Toast.LENGTH_SHORT).show();
            }else if(errorCode == 705){
                Toast.makeText(BookmarkListActivity.this, R.string.Login_Attempts_Exceeded, Toast.LENGTH_SHORT).show();
            }
            else
            {
            	if (errorCode == -10000 && requestId == mTimeLineHandle)
            	{
            		Toast.makeText(BookmarkListActivity.this, R.string.No_Record, Toast.LENGTH_SHORT).show();
            	}
            	else
            	{
                    // 491 starts the multi-password step, but only for non-admin IDs; for admin no
                    // message is shown at all.
                    if(errorCode == 491) {
                    	boolean isAdminAccount = getDeviceData(mBookmarkList.get(mPosition).name).mStrID.equals("admin");
                		if(!isAdminAccount){
                			// If a password index is already known from this cycle, the password
                			// screen reopens directly; otherwise the passed flag is set and the
                			// device is asked for the index.
                			if(MultiPasswordData.getSettingMultiPassword() == MultiPasswordData.MULTIPASSWORD_TRUE){
                				startMultiPassword();
                			}else{
                				MultiPasswordData.setPassedMultiPassword(true);
                				mMultiPasswordHandle = mController.requestMultiPasswordInfo();
                			}
                		}
                    }else{
                        Toast.makeText(BookmarkListActivity.this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
                    }
            	}
                
            }
            return;
        }

        // The attribute check stands apart from the else-if chain below; with recording support
        // and the admin ID it restarts the chain through getDateInfo.
        if (requestId == mNWCAttributeHandle)
        {
            NWCameraInfo.AttributeInfo data = null;
            data = response != null ? (NWCameraInfo.AttributeInfo) response.getParsingResult() : null;
            boolean bIsRecording = data!= null ? data.isRecording() : false;

            if (bIsRecording)
            {
                if (getDeviceData(mBookmarkList.get(mPosition).name).mStrID.equals("admin"))
                {
                    getDateInfo();
                }
                else
                {
                    removeDialog(CONNECTING_DIALOG_ID);
                    Toast.makeText(BookmarkListActivity.this, R.string.No_Permission_Search, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                removeDialog(CONNECTING_DIALOG_ID);
                Toast.makeText(BookmarkListActivity.this, R.string.This_Version_Not_Supported_Search, Toast.LENGTH_SHORT).show();
            }
        }
        
        // NVR date reply: DST bounds are parsed, then the timeline is requested with the spinner
        // still showing. A null response keeps any earlier dateInfo.
        if(requestId == mNVRDateHandle){
        	if (response != null) {
        		dateInfo = (NvrInfo.DateInfo) response.getParsingResult();
        	}
        	
        	parsingNVRDstInfo(dateInfo);
        	
        	requestNVRTimeLineInfo();
        	
        }else if(requestId == mNVRTimeLineHandle){
        	boolean ret = parsingNVRTimeLine(response);
        	
        	// The spinner is closed before the player starts or the no-record message appears.
        	removeDialog(CONNECTING_DIALOG_ID);
        	
        	if(ret){
        		playNVRBookmark();
        	}else{
        		Toast.makeText(BookmarkListActivity.this, R.string.No_Record, Toast.LENGTH_SHORT).show();
        	}
        	
        }else if (requestId == mModelHandle)
        {
            // System info supplies the DST bounds that the DVR timeline request needs, so it must
            // be parsed first.
            parsingDate(response);           
            requestTimeLineInfo();
        }
        else if (requestId == mTimeLineHandle)
        {
            boolean ret = parsingTimeLine(response);
            removeDialog(CONNECTING_DIALOG_ID);
            if (ret)
            {
                playBookmark();
            }
            else
            {
                Toast.makeText(BookmarkListActivity.this, R.string.No_Record, Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestId == mNWCTimeLineHandle)
        {
            // On the NWC path the spinner is closed after the result is handled, not before.
            boolean ret = parsingTimeLineByNWC(response);
            if (ret)
            {
                playBookmarkNWC();
            }
            else
            {
                Toast.makeText(BookmarkListActivity.this, R.string.No_Record, Toast.LENGTH_SHORT).show();
            }
            removeDialog(CONNECTING_DIALOG_ID);
        }else if(requestId == mMultiPasswordHandle){
        	MultiPasswordData.setSettingMultiPassword(MultiPasswordData.MULTIPASSWORD_TRUE);
            Log.d(TAG, "[SearchCameraListActivity] onHttpResult() Start Input Multi Password");
            // The reply is expected to be a numeric string; anything else makes parseInt throw.
            mPasswordIndex = Integer.parseInt((String) response.getParsingResult());
            
            startMultiPassword();
        	removeDialog(CONNECTING_DIALOG_ID);
        }

    }
    
    /**
     * Opens the password screen from the parent activity with request code 111, so the result goes
     * to the parent; onActivityResultChild is the hook this class offers for it.
     */
    private void startMultiPassword(){
    	Intent passwordIntent = new Intent(this, MultiPasswordActivity.class);
    	passwordIntent.putExtra("PasswordIndex", mPasswordIndex);
    	this.getParent().startActivityForResult(passwordIntent, 111);
    }

	@Override
	public void onActivityResultChild(int requestCode, int resultCode,
			Intent data) {
		
		// Request and result codes are ignored; playback resumes only when the shared state shows
		// both a passed password and the TRUE setting, and onResume then acts on the flag.
		if(MultiPasswordData.isPassedMultiPassword() && 
			MultiPasswordData.getSettingMultiPassword() == MultiPasswordData.MULTIPASSWORD_TRUE){
			startBookMarkPlay = true;
		}
		
	}

}
