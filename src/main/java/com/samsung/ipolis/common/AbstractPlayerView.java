/*
 * Shows several camera streams on one SurfaceView, either one stream filling the view or a 2x2,
 * 3x3 or 4x4 grid, and moves each stream slot through a small open/close state machine kept in
 * miarState, indexed in step with the DrawStream list mVideoArray. A caller runs initialize (sizes
 * the state array and stores the handler and device), then prepare (creates the MediaStream),
 * startPlay (starts the render thread) and open. Opens are queued as OPEN_WAIT and released by
 * checkOpenWait only when no slot is busy. MediaStream calls back into onVideo, onAudio and
 * onEvent, which draw frames, route audio and advance slot states. Results meant for the UI go to
 * mHandler through sendMessage, and destory closes every stream and resets all state.
 */
package com.samsung.ipolis.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.live.FavoriteData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.config.StreamConfig;
import com.samsung.techwin.ipolis.stream.AudioInfo;
import com.samsung.techwin.ipolis.stream.EventInfo;
import com.samsung.techwin.ipolis.stream.MediaStream;
import com.samsung.techwin.ipolis.stream.VideoInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base view that subclasses complete by filling mVideoArray, providing mRtspConfig and
 * mStreamConfig, and overriding changeSizeAndLocation, onMyDraw and setConfig; the MediaStream
 * callbacks arrive through the OnMediaListener methods below.
 */
abstract public class AbstractPlayerView extends SurfaceView implements SurfaceHolder.Callback, MediaStream.OnMediaListener {
    private int count = 0;
    protected static final String TAG = "iPOLiS";
    protected Handler mHandler;
    protected DeviceData mDeviceData;
    protected RtspConnectionConfig mRtspConfig;
    protected MediaStream mMediaStream;
    protected StreamConfig mStreamConfig;

    /**
     * One DrawStream per slot; list indexes double as indexes into miarState, so the state array
     * must be at least as long as this list.
     */
    protected ArrayList<DrawStream> mVideoArray = new ArrayList<DrawStream>();

    /**
     * Number of streams visible at once; layout code acts on 1, 4, 9 and 16, and getAvailableCount
     * uses it as the capacity for concurrent open or closing streams.
     */
    protected int miStreamCount = 1;
    /**
     * Top offset for portrait layouts; the constructor replaces this default with the status bar
     * height plus a scaled 70.
     */
    protected int miTop = 140;
    /**
     * Index of the first slot on the visible page; open(), audio routing and getLastBitmap all
     * count from here.
     */
    protected int miPlayedIndex = 0;
    /**
     * Shifts the whole grid left by one view width per full page; with 4 streams, miStartIndex 4
     * places slots 0-3 one screen to the left.
     */
    protected int miStartIndex  = 0;
    /**
     * -1 means grid mode; a value of 0 or more selects standalone mode, and the shown slot is
     * miPlayedIndex plus this value.
     */
    protected int miStandalong  = -1;
    /**
     * Set by destory(true) and cleared by startPlay; while true the render loop ends, open(index)
     * skips and every MediaStream callback is dropped.
     */
    protected boolean  mbExit = false;

    protected boolean mMulti = false;
    protected boolean mNVRMultiProfile = false;

    /**
     * Comma-separated camera names for multi mode; split into arStrCam, one name per slot.
     */
    protected String mMultiCamera = "";
    protected String[] arStrCam;

    /**
     * Per-slot "WxH" strings, parsed in checkOpenWait; each entry must contain an x between two
     * integers or parseInt throws there.
     */
    protected String[] mResolution;

    /**
     * Per-slot RTSP URLs for multi mode; the value "No_Profile" makes checkOpenWait leave the
     * slot's video status unchanged.
     */
    protected String[] mMultiURL;

    protected int[] mProfileno;

    /**
     * Per-slot transport types; when null, checkOpenWait falls back to the transport stored on
     * each DrawStream.
     */
    protected int[] mConnectionMode;

    protected int miRowId = 0;

    /**
     * False until the first surfaceChanged after creation or destruction; onReceiveVideo draws
     * nothing while false.
     */
    private boolean mbSurfaceChanged = false;
    /**
     * Set by prepare() and cleared by destory(); open() refuses to queue anything while false.
     */
    private boolean mbPrepare = false;
    /**
     * True only while the render thread is looping; onVideo, onAudio and onEvent ignore input when
     * false.
     */
    private boolean mbRunning = false;

    private Thread mVideoPlay = null;

    /**
     * Slot states: NONE idle, OPEN_WAIT queued for checkOpenWait, OPENING requested, OPEN
     * confirmed by an event, CLOSING close requested, CLOSE closed, CLOSE_OPEN close pending with
     * a reopen to follow.
     */
    private final static int STATE_NONE = 0;
    private final static int STATE_OPEN_WAIT = 1;
    private final static int STATE_OPENING = 2;
    private final static int STATE_OPEN = 3;
    private final static int STATE_CLOSING = 4;
    private final static int STATE_CLOSE = 5;
    private final static int STATE_CLOSE_OPEN = 6;

    /**
     * One timer per frame-pacing task; each is created only when null and released by stopTimer.
     */
    protected Timer mCalculateFPSTimer1 = null;
    protected Timer mCalculateFPSTimer2 = null;
    protected Timer mCalculateFPSTimer3 = null;
    protected Timer mCalculateFPSTimer4 = null;
    /**
     * Static, so these accumulators are shared by every instance; each keeps the fractional number
     * of frames still owed to its channel.
     */
    private static float mAccufps;
    private static  float mAccufps2;
    private static float mAccufps3;
    private static float mAccufps4;
    private int mccount = 1;
    private double mRendering;
    private double mRendering2;
    private double mRendering3;
    private double mRendering4 = 0;

    /**
     * Cleared when a stream opens successfully; while true, onVideo and onAudio discard data.
     */
    protected boolean mbStandAlongLock = false;

    /**
     * Starts locked; open(index) unlocks it when the stream config enables audio, and stopAudio
     * locks it again before stopping each slot.
     */
    private boolean mbAudioLock = true;

    /**
     * State of each slot, one of the STATE_ values; sized by initialize and reset to STATE_NONE by
     * destory.
     */
    private int[] miarState;
    /**
     * Set by setConnectFail and setUnauthorized; open() then shows the matching toast instead of
     * opening, and destory clears both.
     */
    private boolean mbConnectFail = false;
    private boolean mbUnauthorized = false;
    /**
     * Pixel-count limit of 1080 x 2160 = 2,332,800; for example 1920x1080 (2,073,600) is below it
     * and 2560x1440 (3,686,400) is above.
     */
    private static final float MEGA_PIXEL_RESOLUTION = 1080 * 2160;
    protected boolean mbSecuriytMode = false;

    protected ArrayList<FavoriteData> mFavroiteChannel = new ArrayList<FavoriteData>();

    /**
     * When true, isMegaPixel returns false at once without recording the video size.
     */
    private boolean mSupportMultiProfile = false;

    /**
     * Switched to RTSP_OVER_TCP after an HTTP-tunnelled open fails with a qualifying 4xx code;
     * onEvent then copies it into mRtspConfig once every slot is idle.
     */
    private int mTransportType = RtspConnectionConfig.RTSP_OVER_HTTP;

    /**
     * User context handed to MediaStream.open and returned with each frame, so onVideo can map a
     * frame back to its slot index and channel.
     */
    private static class StreamInfo {
        int index = 0;
        int channel = 0;
        int transportType = RtspConnectionConfig.RTSP_OVER_HTTP;

        public StreamInfo(int index, int channel, int transportType) {
            this.index = index;
            this.channel = channel;
            this.transportType = transportType;
        }

        @Override
        public String toString() {
            return "StreamInfo [index=" + index + ", channel=" + channel + ", transportType=" + transportType + "]";
        }
    }

    private SurfaceHolder mHolder;

    /**
     * Registers this view for surface callbacks and computes the portrait top offset from the
     * status bar height.
     */
    protected AbstractPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHolder = getHolder();
        mHolder.addCallback(this);
        miTop = TheApp.getStatusBarHeight() + Tools.getPixel(getContext(), 70);
    }

    /**
     * Called on every surfaceChanged, before any slot relayout, so subclasses can size and place
     * their own elements.
     */
    public abstract void changeSizeAndLocation();

    @Override
    public void surfaceCreated(SurfaceHolder holder) {}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "[AbstractPlayerView] surfaceChanged "+width+"x"+height);
        Log.i(TAG, "[LiveMultiPlayerView] Video size" +mVideoArray.size());
        changeSizeAndLocation();

        // The first change after creation only arms drawing; the layout from that first pass is
        // left to changeSizeAndLocation.
        if(!mbSurfaceChanged) {
            mbSurfaceChanged = true;
            return;
        }

        // Standalone or single-slot views size one slot; grids use the layout matching
        // miStreamCount, and any other count changes nothing.
        if(miStandalong>-1 || mVideoArray.size()==1){
            changeOrientation(miPlayedIndex+miStandalong);
        }else {
            if (miStreamCount == 4) {
                changeOrientation4();
            }
            else if (miStreamCount == 9) {
                changeOrientation9();
            }
            else if(miStreamCount == 16) {
                changeOrientation16();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "[AbstractPlayerView] surfaceDestroyed");
        mbSurfaceChanged = false;
    }

    /**
     * Sizes the slot at the given list index: full view in landscape, or full width at 4:3 below
     * miTop in portrait, e.g. width 1080 gives 1080x810.
     */
    protected void changeOrientation(int index) //standalone
    {
        int width  = getWidth();
        int height = getHeight();
        DrawStream stream = mVideoArray.get(index);
        // landscape
        if (width > height) {
            stream.setLocation(0, 0);
            stream.setSize(width, height);
        }
        // portrait
        else {
            stream.setLocation(0, miTop);
            stream.setSize(width, width * 3 / 4);
        }
    }

    /**
     * Places every slot in 2x2 pages laid side by side, one view width apart, and tells
     * MediaStream each slot's display size once it exists.
     */
    protected void changeOrientation4()
    {
        int width  = getWidth();
        int height = getHeight();
        // Start offset in pixels; with miStartIndex 8 and width 1080 it is -2160, so the third
        // page lands on screen.
        int playedLength = -miStartIndex / 4 * getWidth();
        Log.d(TAG,"[StreamMediaPlayer4View] changeOrientation4 = ");

        for (int i = 0; i < mVideoArray.size(); i++) {
            DrawStream stream = mVideoArray.get(i);
            // landscape
            if (width > height) {
                int streamWidth  = width / 2;
                int streamHeight = height / 2;
                switch (i % 4) {
                    case 0: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 0); break;
                    case 1: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 0); break;
                    case 2: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 1); break;
                    // The fourth cell of a page ends it, so the next four slots are placed one
                    // view width further right.
                    case 3: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 1); playedLength += getWidth(); break;
                }
                stream.setSize(streamWidth, streamHeight);
                // Before prepare() there is no MediaStream, and only the slot's own location and
                // size are updated.
                if(mMediaStream != null) {
                    int handle = stream.getStreamHandle();
                    mMediaStream.setDisplaySize(handle, streamWidth, streamHeight);
                }
            }
            // portrait
            else {
                int streamWidth  = width / 2;
                // Portrait cells are 4:3 of half the width, e.g. width 1080 gives 540x405 cells
                // stacked from miTop.
                int streamHeight = (streamWidth * 3 / 4);
                switch (i % 4) {
                    case 0: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 0 + miTop); break;
                    case 1: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 0 + miTop); break;
                    case 2: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 1 + miTop); break;
                    case 3: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 1 + miTop); playedLength += getWidth(); break;
                }
                stream.setSize(streamWidth, streamHeight);
                if(mMediaStream != null) {
                    int handle = stream.getStreamHandle();
                    mMediaStream.setDisplaySize(handle, streamWidth, streamHeight);
                }
            }
            stream.showDisplayName(false, true, -1);
        }
    }

    /**
     * Same paging as the 2x2 layout with 3x3 pages; a 2160x1080 landscape view gives 720x360
     * cells, and every ninth slot starts a new page.
     */
    protected void changeOrientation9()
    {
        int width  = getWidth();
        int height = getHeight();
        int playedLength = -miStartIndex / 9 * width;

        for (int i = 0; i < mVideoArray.size(); i++) {
            DrawStream stream = mVideoArray.get(i);
            // landscape
            if (width > height) {
                int streamWidth  = width / 3;
                int streamHeight = height / 3;
                switch (i % 9) {
                    case 0: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 0); break;
                    case 1: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 0); break;
                    case 2: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 0); break;
                    case 3: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 1); break;
                    case 4: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 1); break;
                    case 5: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 1); break;
                    case 6: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 2); break;
                    case 7: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 2); break;
                    case 8: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 2); playedLength += width; break;
                }
                stream.setSize(streamWidth, streamHeight);
                if(mMediaStream != null) {
                    int handle = stream.getStreamHandle();
                    mMediaStream.setDisplaySize(handle, streamWidth, streamHeight);
                }
            }
            // portrait
            else {
                int streamWidth  = width / 3;
                // Portrait cells are 4:3 of a third of the width, e.g. width 1080 gives 360x270.
                int streamHeight = streamWidth * 3 / 4;
                switch (i % 9) {
                    case 0: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 0 + miTop); break;
                    case 1: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 0 + miTop); break;
                    case 2: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 0 + miTop); break;
                    case 3: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 1 + miTop); break;
                    case 4: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 1 + miTop); break;
                    case 5: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 1 + miTop); break;
                    case 6: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 2 + miTop); break;
                    case 7: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 2 + miTop); break;
                    case 8: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 2 + miTop); playedLength += getWidth(); break;
                }
                stream.setSize(streamWidth, streamHeight);
                if(mMediaStream != null) {
                    int handle = stream.getStreamHandle();
                    mMediaStream.setDisplaySize(handle, streamWidth, streamHeight);
                }
            }
            stream.showDisplayName(false, true, -1);
        }
    }
    /**
     * Same paging with 4x4 pages; a 2160x1080 landscape view gives 540x270 cells, and each
     * sixteenth slot advances one view width.
     */
    protected void changeOrientation16()
    {
        int width  = getWidth();
        int height = getHeight();
        int playedLength = -miStartIndex / 16 * width;

        for (int i = 0; i < mVideoArray.size(); i++) {
            DrawStream stream = mVideoArray.get(i);
            // landscape
            if (width > height) {
                int streamWidth  = width / 4;
                int streamHeight = height / 4;
                switch (i % 16) {
                    case 0: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 0); break;
                    case 1: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 0); break;
                    case 2: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 0); break;
                    case 3: stream.setLocation(streamWidth * 3 + playedLength, streamHeight * 0); break;
                    case 4: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 1); break;
                    case 5: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 1); break;
                    case 6: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 1); break;
                    case 7: stream.setLocation(streamWidth * 3 + playedLength, streamHeight * 1); break;
                    case 8: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 2); break;
                    case 9: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 2); break;
                    case 10: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 2); break;
                    case 11: stream.setLocation(streamWidth * 3 + playedLength, streamHeight * 2); break;
                    case 12: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 3); break;
                    case 13: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 3); break;
                    case 14: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 3); break;
                    case 15: stream.setLocation(streamWidth * 3 + playedLength, streamHeight * 3); playedLength += width; break;
                }
                stream.setSize(streamWidth, streamHeight);
                if(mMediaStream != null) {
                    int handle = stream.getStreamHandle();
                    mMediaStream.setDisplaySize(handle, streamWidth, streamHeight);
                }
            }
            // portrait
            else {
                int streamWidth  = width / 4;
                // Portrait cells are 4:3 of a quarter of the width, e.g. width 1080 gives 270x202
                // after integer division.
                int streamHeight = streamWidth * 3 / 4;
                switch (i % 16) {
                    case 0: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 0 + miTop); break;
                    case 1: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 0 + miTop); break;
                    case 2: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 0 + miTop); break;
                    case 3: stream.setLocation(streamWidth * 3 + playedLength, streamHeight * 0 + miTop); break;
                    case 4: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 1 + miTop); break;
                    case 5: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 1 + miTop); break;
                    case 6: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 1 + miTop); break;
                    case 7: stream.setLocation(streamWidth * 3 + playedLength, streamHeight * 1 + miTop); break;
                    case 8: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 2 + miTop); break;
                    case 9: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 2 + miTop); break;
                    case 10: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 2 + miTop); break;
                    case 11: stream.setLocation(streamWidth * 3 + playedLength, streamHeight * 2 + miTop); break;
                    case 12: stream.setLocation(streamWidth * 0 + playedLength, streamHeight * 3 + miTop); break;
                    case 13: stream.setLocation(streamWidth * 1 + playedLength, streamHeight * 3 + miTop); break;
                    case 14: stream.setLocation(streamWidth * 2 + playedLength, streamHeight * 3 + miTop); break;
                    case 15: stream.setLocation(streamWidth * 3 + playedLength, streamHeight * 3 + miTop); playedLength += getWidth(); break;
                }
                stream.setSize(streamWidth, streamHeight);
                if(mMediaStream != null) {
                    int handle = stream.getStreamHandle();
                    mMediaStream.setDisplaySize(handle, streamWidth, streamHeight);
                }
            }
            stream.showDisplayName(false, true, -1);
        }
    }
    /**
     * Returns the list field itself, so changes by the caller are seen by this view.
     */
    public ArrayList<FavoriteData> getFavoriteChannel() {
        return mFavroiteChannel;
    }
    /**
     * Out-of-range indexes are ignored, like the other per-slot setters in this class.
     */
    public void setFavoriteChannel(int index, boolean favorite) {
        if(index < 0 || index >= mVideoArray.size() ) return;
        mVideoArray.get(index).setFavoriteChannel(favorite);
    }

    /**
     * mRtspConfig is never assigned in this class and must be non-null before this call.
     */
    public void setCustomRtspUrl(String url) {
        mRtspConfig.setCustomRtspUrl(url);
    }

    /**
     * Keeps the array and registers each profile number in order with the current mNVRMultiProfile
     * flag, so setNVRMultiProfile must run first for that flag to apply.
     */
    public void setCustomRtspProfileno(int profileNumbers[]) {
        mProfileno=profileNumbers;
        for(int i=0;i<profileNumbers.length;i++)
        {
            mRtspConfig.setProfileListNumber(profileNumbers[i],mNVRMultiProfile);
        }
    }

    /**
     * String.split drops trailing empty entries, so "a,b,," yields two URLs, and checkOpenWait
     * then needs an entry for every waiting slot index.
     */
    public void setURL(String url) {
        Log.d(TAG, "=========mMultiURL ==== "+url.split(",").length);
        mMultiURL = url.split(",");
    }

    /**
     * Stored as given; a null array makes checkOpenWait use each slot's own transport type.
     */
    public void setConnection(int connectionModes[]) {
        mConnectionMode = connectionModes;

    }
    /**
     * Split like the URLs; checkOpenWait reads the entry for each waiting multi-mode slot.
     */
    public void setResolution(String resolutions) {
        mResolution = resolutions.split(",");

    }

    public void setUnauthorized() {
        mbUnauthorized = true;
    }

    public void setConnectFail() {
        mbConnectFail = true;
    }

    /**
     * Must precede open(): it sets the prepared flag and creates the MediaStream with this view as
     * listener, sized for miStreamCount streams.
     */
    public void prepare() {
        mbPrepare = true;
        mMediaStream = new MediaStream(this);
        mMediaStream.initialize(miStreamCount);
    }
    /**
     * Returns the play flag of the first slot whose channel matches, or false when no slot has
     * that channel.
     */
    public boolean isPlay(int Ch)
    {
        for(int i=0;i<mVideoArray.size();i++)
        {
            if(Ch ==mVideoArray.get(i).getChannel())
            {
                return mVideoArray.get(i).isPlay();
            }
        }
        return false;
    }

    /**
     * Marks the slot as having no video, then passes the same number to close(), which matches it
     * against slot channel numbers.
     */
    public void checkClose(int Index) {
        mVideoArray.get(Index).setVideoStatus(DrawStream.VIDEO_NONE);
        close(Index);
    }

    /**
     * Releases queued opens: it runs only when no slot is opening, open or closing, then walks
     * every slot in OPEN_WAIT and opens it.
     */
    private void checkOpenWait() {
        int open_count = getAvailableCount();
        StringBuilder builder = new StringBuilder();
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            builder.append(miarState[i]);
            builder.append(", ");
        }
        Log.i(TAG, "[AbstractPlayerView] State : " + builder.toString());
        Log.i(TAG, "[AbstractPlayerView] chekOpenWait, AvailableCount : " + open_count);
        // With miStreamCount 4 and one slot OPENING, the available count is 3, so nothing opens
        // until that slot's open event arrives and this runs again.
        if(miStreamCount != open_count) {
            return;
        }
        int i=0;
        for(i=0 ; i<mVideoArray.size() ; i++) {
            if(miarState[i] == STATE_OPEN_WAIT) {
                // Multi mode configures each slot from its own camera name, URL, resolution and
                // transport before opening it.
                if (mMulti) {
                    // An empty or single-space name gives VIDEO_NONE, which makes open(index) set
                    // the slot back to NONE without connecting.
                    if(arStrCam[i].equals("")) {
                        mVideoArray.get(i).setVideoStatus(DrawStream.VIDEO_NONE);
                    }
                    else if(arStrCam[i].equals(" ")) {
                        mVideoArray.get(i).setVideoStatus(DrawStream.VIDEO_NONE);
                    }
                    else{

                        Log.d(TAG, "=================Inside True================== "+i);

                        // A "No_Profile" URL sets only the name, so open(index) proceeds or not
                        // depending on the status the slot already had.
                        if (mMultiURL[i].equals("No_Profile")) {
                            mVideoArray.get(i).setChannelName(arStrCam[i]);
                        }
                        else {
                            mVideoArray.get(i).setVideoStatus(DrawStream.VIDEO_ON);

                            mVideoArray.get(i).setChannelName(arStrCam[i]);

                            // mDeviceData is replaced by the device row whose name matches. When
                            // no name matches, the previous device data is kept and the slot is
                            // marked as having no video.
                            DeviceData matched=getDeviceData(arStrCam[i]);
                            if(matched != null) {
                                mDeviceData=matched;
                            } else {
                                mVideoArray.get(i).setVideoStatus(DrawStream.VIDEO_NONE);
                            }
                            // Re-runs the subclass configuration so it sees the device chosen for
                            // this slot; setConfig does nothing in this class itself.
                            setConfig();
                            String[] temp=mResolution[i].split("x");
                            // isMegaPixel is called only for a size over the limit; its return
                            // value is not used here, but it stores the size on the slot, and
                            // open(index) checks that size again.
                            if(Integer.parseInt(temp[0])*Integer.parseInt(temp[1])>MEGA_PIXEL_RESOLUTION) {
                                isMegaPixel(i, Integer.parseInt(temp[0]), Integer.parseInt(temp[1]));
                            }

                            // Per-slot transport from setConnection wins; otherwise the transport
                            // last recorded on the slot is reused.
                            if (null != mConnectionMode ) {
                                mRtspConfig.setTransportType(mConnectionMode[i]);
                            }
                            else {
                                mRtspConfig.setTransportType(mVideoArray.get(i).getTransportType());
                            }
                        }

                    }

                    // Each waiting multi-mode slot gets its URL and an open call, even a blank
                    // one, which open(index) then turns back to NONE.
                    setCustomRtspUrl(mMultiURL[i]);
                    open(i);
                    try{
                        Log.d(TAG, "=================Inside Thread sleep================== "+i);
                        // Blocks the calling thread for 500 ms per waiting slot, so four waiting
                        // slots delay this method by about two seconds.
                        Thread.sleep(500);
                    }catch (InterruptedException e)
                    { e.printStackTrace(); }

                }else {
                    // Outside multi mode a waiting slot is opened with the shared configuration as
                    // it stands.
                    open(i);
                }
            }
        }
    }

    /**
     * Scans the device table for the first row whose "name" column equals the given name; it
     * returns null for a null or empty cursor or when no row matches, and closes the cursor in
     * every non-null case.
     */
    private DeviceData getDeviceData(String strname){
        DeviceData device = null;
        Cursor cursor = DbManager.SelectDeviceList();
        if(cursor == null) return null;
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();
            do{
                if(cursor.getString(cursor.getColumnIndex("name")).equals(strname))
                {
                    device=new DeviceData(cursor);
                    break;
                }

            }while(cursor.moveToNext());
        }
        cursor.close();
        return device;
    }
    /**
     * Capacity left for new opens: miStreamCount minus the slots that are OPEN, OPENING, CLOSING
     * or CLOSE_OPEN, e.g. 4 minus 3 busy slots gives 1.
     */
    private int getAvailableCount() {
        int count = miStreamCount;
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            if( (miarState[i] == STATE_OPEN) ||
                    (miarState[i] == STATE_OPENING) ||
                    (miarState[i] == STATE_CLOSING) ||
                    (miarState[i] == STATE_CLOSE_OPEN) ) {
                count--;
            }
        }
        return count;
    }

    /**
     * The argument is used directly as a list index into mVideoArray.
     */
    public int[] getOnboardviewRect(int channel){
        return mVideoArray.get(channel).getOnboardviewRect();
    }


    /**
     * Opens one slot after a chain of guards; each failing guard sets the slot to NONE (except the
     * capacity check) and may mark it as lost, mega-pixel or show a message, so only slots that
     * pass every check reach MediaStream.open.
     */
    private void open(int index) {
        Log.d(TAG, "[TheApp] ##### open #####");
        if(mbExit) {
            Log.e(TAG, String.format("mbExit = %b, Open Skip", mbExit));
            return;
        }

        // Without permission the slot is marked lost, and in single view the UI is also told there
        // is no live permission.
        boolean auth = mVideoArray.get(index).getAuth();
        if(auth==false) {
            miarState[index] = STATE_NONE;
            Log.e(TAG, String.format(Locale.US, "[AbstractPlayerView] Stream Opening : %d, Auth : %b", index, auth));
            if(miStandalong>-1 || mVideoArray.size()==1){
                mVideoArray.get(index).setLossVideo(false);
                sendMessage(TheApp.NO_LIVE_PERMISSION, 0, 0, null);
            }else {
                mVideoArray.get(index).setLossVideo(false);
            }
            return;
        }

        int video_status =  mVideoArray.get(index).getVideoStatus();
        Log.e(TAG, String.format(Locale.US, "[AbstractPlayerView] What is this : %d, Video Status : %d", index, video_status));
        // Any status other than VIDEO_ON stops here; only VIDEO_NONE also marks the slot as lost.
        if(video_status != DrawStream.VIDEO_ON) {
            miarState[index] = STATE_NONE;
            Log.e(TAG, String.format(Locale.US, "[AbstractPlayerView] Stream Opening : %d, Video Status : %d", index, video_status));
            if(video_status == DrawStream.VIDEO_NONE) {
                mVideoArray.get(index).setLossVideo(false);
            }
            return;
        }

        int Width  = mVideoArray.get(index).getVideoWidth();
        int Height = mVideoArray.get(index).getVideoHeight();
        // Uses the size stored on the slot, so a size recorded by checkOpenWait or a previous
        // frame can block the open.
        boolean isMegaPixel = isMegaPixel(index, Width, Height);
        if(isMegaPixel == true) {
            miarState[index] = STATE_NONE;
            Log.e(TAG, String.format(Locale.US, "[AbstractPlayerView] Stream Opening : %d, MegaPixel : %b", index, isMegaPixel));
            if(miStandalong>-1 || mVideoArray.size()==1){
                mVideoArray.get(index).setMegaPixel();
                sendMessage(TheApp.MEGA_PIXEL_CHECK, 0, 0, null);
            }else {
                mVideoArray.get(index).setMegaPixel();
            }
            return;
        }

        boolean SupportedCodec = mVideoArray.get(index).getSupportedCodec();
        if(!SupportedCodec) {
            miarState[index] = STATE_NONE;
            Log.e(TAG, String.format("[AbstractPlayerView] Stream Opening : %d, Not Supproted Codec", index));
            if(miStandalong>-1 || mVideoArray.size()==1){
                mVideoArray.get(index).setLossVideo(false);
                sendMessage(TheApp.SHOW_TOAST_MSG, R.string.Not_Supported_Media, 0, null);
            }else {
                mVideoArray.get(index).setLossVideo(false);
            }
            return;
        }


        // A slot skipped here keeps its current state, normally OPEN_WAIT, so a later
        // checkOpenWait can still open it.
        if(getAvailableCount() == 0) {
            Log.e(TAG, "[AbstractPlayerView] No count available");
            return;
        }

        // Set before the asynchronous open so close() and getAvailableCount already treat the slot
        // as busy.
        miarState[index] = STATE_OPENING;


        if ( mStreamConfig.isAudioEnable() ) {
            mbAudioLock = false;
        }

        // In live mode, model types 0 and 1 both end with I-frame mode turned off, in single and
        // grid views alike.
        if(!mStreamConfig.isPlaybackMode())
        {
            if(0 == mRtspConfig.getModelType())
            {
                if(miStandalong>-1 || mVideoArray.size()==1){
                    mRtspConfig.setIFrameMode(false);
                }else {
                    mRtspConfig.setIFrameMode(false);
                }
            }
        }
        if(!mStreamConfig.isPlaybackMode())
        {
            if(1 == mRtspConfig.getModelType())
            {
                Log.e(TAG, "[AbstractPlayerView] inside NVR framerate"+mVideoArray.get(index).getFrameRate());
                   if(miStandalong>-1 || mVideoArray.size()==1){
                      mRtspConfig.setIFrameMode(false);
                }else {
                      mRtspConfig.setIFrameMode(false);
                   }
            }
        }

        mRtspConfig.getModelType();

        int channel = mVideoArray.get(index).getChannel();
        // NVR models or model type 2 with CGI version 2.0 or 2.1 enable the SUNAPI mode for the
        // channel, retrying once when the first call returns non-zero; all other devices disable
        // it.
        if(mDeviceData.mStrModel.equals("NVR") || mRtspConfig.getModelType()==2)
        {   if(mDeviceData.mCGIVersion.equals("2.0")||mDeviceData.mCGIVersion.equals("2.1")){
                Log.e(TAG, "----[AbstractPlayerView] inside NVR SUNAPI -----------"+channel);
                int sunapiError=mMediaStream.setSunapiType(channel,true);
                if(sunapiError!=0)
                {
                    sunapiError=mMediaStream.setSunapiType(channel,true);
                }
            }else {
                mMediaStream.setSunapiType(channel,false);
            }
        }else {
            mMediaStream.setSunapiType(channel,false);
        }

        // The returned handle identifies this stream in every later event; the StreamInfo carries
        // the slot index back to onVideo.
        int handle = mMediaStream.open(channel, mRtspConfig, new StreamInfo(index, channel,mRtspConfig.getTransportType()), mStreamConfig);
        mVideoArray.get(index).setStreamHandle(handle);
        // Recording the transport lets getTransProtTypeByStreamHandle tell onEvent whether a
        // failed open went over HTTP.
        mVideoArray.get(index).setTransportType(mRtspConfig.getTransportType());

        // Grid views set the display size right away; the orientation here comes from the stream's
        // recorded video size, not the view, so a 540-wide portrait video in a 2x2 grid gets
        // 540x405.
        if(miStandalong>-1  || mVideoArray.size()==1){
            Log.e(TAG, "[AbstractPlayerView] inside open() with 1 channel");
        }else {
            if (miStreamCount == 4) {
                int width  = getWidth()/2;
                int height = getHeight()/2;

                Log.e(TAG, "[AbstractPlayerView] inside open() with 4 channel");
                // landscape
                if (Width > Height) {
                    mMediaStream.setDisplaySize(handle, width, height);
                }else {
                    int inWidth = width * 3 / 4;
                    mMediaStream.setDisplaySize(handle, width, inWidth);
                }
            }
            else if (miStreamCount == 9) {
                int width  = getWidth()/3;
                int height = getHeight()/3;

                Log.e(TAG, "[AbstractPlayerView] inside open() with 9 channel");
                // landscape
                if (Width > Height) {
                    mMediaStream.setDisplaySize(handle, width, height);
                }else {
                    int inWidth = width * 3 / 4;
                    mMediaStream.setDisplaySize(handle, width, inWidth);
                }
            }
            else if (miStreamCount == 16) {
                int width  = getWidth()/4;
                int height = getHeight()/4;

                Log.e(TAG, "[AbstractPlayerView] inside open() with 16 channel");
                // landscape
                if (Width > Height) {
                    mMediaStream.setDisplaySize(handle, width, height);
                }else {
                    int inWidth = width * 3 / 4;
                    mMediaStream.setDisplaySize(handle, width, inWidth);
                }
            }
        }

        // A paused slot is left paused; otherwise it shows the connecting state until the open
        // event arrives.
        if( !mVideoArray.get(index).isPause() ) {
            mVideoArray.get(index).setConnecting(true);
            mVideoArray.get(index).setPause(false);
        }

        Log.i(TAG, "[AbstractPlayerView] Stream Opening : " + index + ", Handle : " + handle);
    }

    /**
     * Queues the visible slots for opening and then runs checkOpenWait; connection failures and
     * bad credentials only mark all slots lost and show a toast.
     */
    public void open() {
        if(mbConnectFail) {
            Log.e(TAG, "[AbstractPlayerView] Connect Fail");
            setLossVideo(true);
            sendMessage(TheApp.SHOW_TOAST_MSG, R.string.Connect_Fail, 0, null);
            return;
        }

        if(mbUnauthorized) {
            Log.e(TAG, "[AbstractPlayerView] Unauthorized");
            setLossVideo(true);
            sendMessage(TheApp.SHOW_TOAST_MSG, R.string.Device_Incorrect_ID_Password, 0, null);
            return;
        }

        if(!mbPrepare) {
            Log.e(TAG, "[AbstractPlayerView] Not Prepared");
            return;
        }

        // A closing slot becomes CLOSE_OPEN so closed() requeues it; slots already opening or open
        // are left alone.
        if(miStandalong >= 0 || mVideoArray.size()<=1){
            int index = miPlayedIndex+miStandalong;
            if(miarState[index] == STATE_CLOSING) {
                miarState[index] = STATE_CLOSE_OPEN;
            }else if(miarState[index] != STATE_OPENING && miarState[index] != STATE_OPEN){
                miarState[index] = STATE_OPEN_WAIT;
            }
        }else {
            // Grid mode queues up to miStreamCount slots starting at miPlayedIndex, stopping at
            // the end of the list.
            for(int i=0 ; i<miStreamCount ; i++) {
                int index = miPlayedIndex+i;
                if(index >= mVideoArray.size())
                    break;
                if(miarState[index] == STATE_CLOSING) {
                    miarState[index] = STATE_CLOSE_OPEN;
                }else if(miarState[index] != STATE_OPENING && miarState[index] != STATE_OPEN){
                    miarState[index] = STATE_OPEN_WAIT;
                }
            }
        }
        checkOpenWait();
    }

    /**
     * Applies an open result: code 0 makes the slot OPEN and clears the standalone lock; any other
     * code resets it to NONE unless a close is already pending, which closed() then finishes.
     */
    private void opened(int index, int errorCode) {
        if( (index>-1) && (index<miarState.length) ) {
            if( errorCode==0 ) {
                mbStandAlongLock = false;
                miarState[index] = STATE_OPEN;
            }else {
                if(miarState[index] != STATE_CLOSING && miarState[index] != STATE_CLOSE_OPEN) {
                    miarState[index] = STATE_NONE;
                }
            }
        }
    }

    /**
     * Closes the first slot with this channel number, and only if it is opening or open; the final
     * state comes later from the close event through closed().
     */
    public void close(int channel) {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            if(channel == mVideoArray.get(i).getChannel()) {
                if(miarState[i] == STATE_OPENING || miarState[i] == STATE_OPEN) {
                    miarState[i] = STATE_CLOSING;
                    int handle = mVideoArray.get(i).getStreamHandle();
                    mMediaStream.close(handle);
                    Log.i(TAG, "[AbstractPlayerView] Stream Closing : " + handle);
                }
                break;
            }
        }
    }

    /**
     * Asks for every opening or open slot to close, by channel number.
     */
    public void close() {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            if(miarState[i] == STATE_OPENING || miarState[i] == STATE_OPEN) {
                close(mVideoArray.get(i).getChannel());
            }
        }
    }

    /**
     * Completes a close for the slot holding this handle: a pending reopen goes back to OPEN_WAIT
     * for checkOpenWait, and the handle is reset to -1 so later lookups no longer match it.
     */
    private void closed(int streamHandle) {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            if(streamHandle == mVideoArray.get(i).getStreamHandle()) {
                if(miarState[i] == STATE_CLOSE_OPEN)
                    miarState[i] = STATE_OPEN_WAIT;
                else if(miarState[i] == STATE_OPEN_WAIT)
                    miarState[i] = STATE_OPEN_WAIT;
                else
                    miarState[i] = STATE_CLOSE;
                mVideoArray.get(i).setStreamHandle(-1);
                break;
            }
        }
    }
    /**
     * Records the size on the slot and decides whether it is too large for the current view: grid
     * views reject sizes at or above the limit, standalone views only sizes above it; for
     * 1080x2160 exactly, a grid returns true and standalone false.
     */
    public boolean isMegaPixel(int index, int Width, int Height) {
        Log.d(TAG, "##### Is mega Mixel Width#####" + Width);
        Log.d(TAG, "##### Is mega Mixel Height#####" + Height);
        if(mSupportMultiProfile)
            return false;

        boolean isMegaPixel = false;

        // The product is computed in int before widening to float, and a 0x0 size compares as
        // below the limit.
        float resolution = Width * Height;
        mVideoArray.get(index).setVideoSize(Width, Height);

        int resolutionCompare;
        if (resolution > MEGA_PIXEL_RESOLUTION) {
            resolutionCompare = 0;    // over
        }
        else if (Float.compare(resolution, MEGA_PIXEL_RESOLUTION) == 0) {
            resolutionCompare = 1;    // equal
        }
        else {
            resolutionCompare = 4;    // less
        }

        Log.d(TAG, "##### check standard #####" + resolutionCompare);

        if (miStandalong < 0 && resolutionCompare < 4) {  //multiview
            isMegaPixel = true;
        }
        else if (miStandalong > -1 && resolutionCompare == 0) {   //standalone
            isMegaPixel = true;

        }
        else if(mMulti)
        {
            if(resolutionCompare == 0) {
                Log.d(TAG, "##### Mega Pixel is true #####");

                isMegaPixel = true;

            }

        }


        return isMegaPixel;
    }
    /**
     * Locks audio first so onReceivceAudio stops routing while each slot's audio is stopped.
     */
    protected void stopAudio() {
        mbAudioLock = true;
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            mVideoArray.get(i).stopAudio();
        }
    }
    /**
     * Blanks the picture of every slot; stream states are left as they are.
     */
    public void checkDestroy() {
        for(int i=0; i < mVideoArray.size();i++) {
            mVideoArray.get(i).setBlankVideo();
        }
    }
    /**
     * Stops the render loop when exit is true, clears failure flags, closes open or opening slots,
     * drops queued ones, destroys the MediaStream and resets every slot to NONE, so prepare() is
     * needed before the next open().
     */
    public void destory(boolean exit) {
        Log.d(TAG, "[AbstractPlayerView] destory ");
        mbExit = exit;
        mbUnauthorized = false;
        mbConnectFail = false;
        // The render loop checks mVideoPlay, so nulling it ends the loop even if mbExit were later
        // cleared.
        if(mVideoPlay != null && exit==true) {
            mVideoPlay = null;
        }
        stopAudio();
        // Queued slots become CLOSE and pending reopens become CLOSING, so no pending close leads
        // to a reopen.
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            if( miarState[i] == STATE_OPEN || miarState[i] == STATE_OPENING ) {
                close(mVideoArray.get(i).getChannel());
            }else if(miarState[i] == STATE_OPEN_WAIT) {
                miarState[i] = STATE_CLOSE;
            }else if(miarState[i] == STATE_CLOSE_OPEN) {
                miarState[i] = STATE_CLOSING;
            }
        }
        // Gives the close calls above 100 ms before the MediaStream is destroyed.
        try{
            Thread.sleep(100);
        }catch(Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        if(mMediaStream != null) {
            mMediaStream.destroy();
            mMediaStream = null;
        }
        mbPrepare = false;
        for(int i=0 ; i<miarState.length ; i++) {
            miarState[i] = STATE_NONE;
        }
    }

    /**
     * Draws one frame: it locks the surface canvas, lets the subclass paint into it, and always
     * posts the canvas back when it was obtained, even after an exception.
     */
    private void onReceiveVideo(VideoInfo screenInfo) {
        if(!mbSurfaceChanged) return;

        Canvas canvas = null;
        try {
            canvas = mHolder.lockCanvas();
            if(canvas != null) {
                onMyDraw(canvas, screenInfo);
            }else
                Log.e(TAG, "[AbstractPlayerView] Lock canvas is null returned.");
        }catch(Exception ex) {
            Log.e(TAG, "[AbstractPlayerView] onReceiveVideo Exception : " + ex);
            ex.printStackTrace();
        }finally {
            if(canvas != null)
                mHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Subclass hook; screenInfo is null when called from the render loop started by startPlay.
     */
    protected void onMyDraw(Canvas canvas, VideoInfo screenInfo) {}
    /**
     * Subclass hook that builds mRtspConfig and mStreamConfig; called by each initialize variant
     * and by checkOpenWait.
     */
    protected void setConfig() {	}

    /**
     * Audio goes only to the entry whose stream handle matches, and only while audio is unlocked.
     * The index starts at miPlayedIndex and stops at the end of the list.
     */
    private void onReceivceAudio(AudioInfo audioInfo) {
        if( mbAudioLock ) return;
        for(int i=0 ; i<mVideoArray.size()-miPlayedIndex ; i++) {
            int index = miPlayedIndex+i;
            int handle = mVideoArray.get(index).getStreamHandle();
            // A null audio packet matches no slot and is dropped.
            if(audioInfo != null) {
                if(handle == audioInfo.getStreamHandle()) {
                    mVideoArray.get(index).onReceiveAudio(audioInfo);
                    break;
                }
            }
        }
    }
    /**
     * Applies the name overlay flag to every slot.
     */
    public void showDisplayName(boolean bShow) {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            mVideoArray.get(i).showDisplayName(bShow);
        }
    }
    public void showDisplayFps(boolean bShow) {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            mVideoArray.get(i).showDisplayFps(bShow);
        }
    }

    public void showDisplayFavorite(boolean bshow) {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            mVideoArray.get(i).showDisplayFavorite(bshow);
        }
    }

    /**
     * Only standalone views show the time; in grid mode every slot is switched off whatever bShow
     * is.
     */
    public void showTime(boolean bShow) {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            if(miStandalong>=0){
                mVideoArray.get(i).showTime(bShow);
            }else
                mVideoArray.get(i).showTime(false);
        }
    }
    /**
     * Per-slot forwarders from here on ignore indexes outside the list.
     */
    public void setDigitalZoomControl(int index, DigitalZoomControl dZoomControl) {
        if(index < 0 || index >= mVideoArray.size() ) return;
        mVideoArray.get(index).setDigitalZoom(dZoomControl);
    }
    public void setDigitalZoomLocation(int index, boolean bZoom, int height, int zoomIndex) {
        if(index < 0 || index >= mVideoArray.size() ) return;
        mVideoArray.get(index).setDigitalZoomLocation(bZoom, height, zoomIndex);
    }
    public void setDigitalZoomVisible(int index, boolean visible) {
        if(index < 0 || index >= mVideoArray.size() ) return;
        mVideoArray.get(index).setDigitalZoomVisible(visible);
    }
    public void setFpsLocation(int index, int zoomIndex) {
        if(index < 0 || index >= mVideoArray.size() ) return;
        mVideoArray.get(index).setFpsLocation(zoomIndex);
    }
    /**
     * Focus is exclusive: the given slot gets the flag, every other slot is unfocused; an
     * out-of-range index changes nothing.
     */
    public void setSelectFocus(int index, boolean bFocus, int zoomIndex) {
        if(index < 0 || index >= mVideoArray.size() ) return;
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            if(i == index)
                mVideoArray.get(i).showSelectFocus(bFocus, zoomIndex);
            else
                mVideoArray.get(i).showSelectFocus(false, 0);
        }
    }
    public void setLossVideo(int index, boolean isChanged) {
        if(index < 0 || index >= mVideoArray.size() ) return;
        mVideoArray.get(index).setLossVideo(isChanged);
    }

    /**
     * Marks or clears the loss state on every slot.
     */
    public void setLossVideo(boolean isChange) {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            mVideoArray.get(i).setLossVideo(isChange);
        }
    }

    /**
     * Sets one slot's connecting state, unless a higher-priority condition applies: failed
     * permission, unsupported codec, connection failure or bad credentials mark it lost, and an
     * over-limit size marks it mega-pixel.
     */
    public void setConnecting(int index, boolean flag) {
        boolean SupportedCodec = mVideoArray.get(index).getSupportedCodec();

        Log.d(TAG, "=========[AbstractPlayerView] Inside Set Connecting========= ");

        // An HTTPS transport on the slot is reset to plain HTTP before the slot is reconnected.
        if(mVideoArray.get(index).getTransportType()== RtspConnectionConfig.RTSP_OVER_HTTPS)
        {
            mVideoArray.get(index).setTransportType(RtspConnectionConfig.RTSP_OVER_HTTP);
        }

        boolean auth = mVideoArray.get(index).getAuth();

        int Width  = mVideoArray.get(index).getVideoWidth();
        int Height = mVideoArray.get(index).getVideoHeight();

        Log.d(TAG,"=========[AbstractPlayerView] Set Connecting  type:================= Width : "+Width + "Height : "+Height);

        // isMegaPixel runs only for sizes above the limit, so a size exactly at the limit never
        // counts here, even in grid mode.
        boolean isMegaPixel = (Width * Height) > MEGA_PIXEL_RESOLUTION ? isMegaPixel(index, Width, Height) : false;

        if(!auth || !SupportedCodec || mbConnectFail || mbUnauthorized)
        {
            mVideoArray.get(index).setLossVideo(false);
        }
        else if(isMegaPixel) {
            mVideoArray.get(index).setMegaPixel();
        }
        else{
            mVideoArray.get(index).setConnecting(flag);
        }
    }
    /**
     * Same decision for every slot, but without the connection and credential checks, and
     * isMegaPixel is called for each slot, recording its current size.
     */
    public void setConnecting(boolean flag) {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            boolean SupportedCodec = mVideoArray.get(i).getSupportedCodec();
            boolean auth = mVideoArray.get(i).getAuth();

            boolean isMegaPixel = isMegaPixel(i, mVideoArray.get(i).getVideoWidth(), mVideoArray.get(i).getVideoHeight());

            if(!auth || !SupportedCodec)
            {
                mVideoArray.get(i).setLossVideo(false);
            }
            else if(isMegaPixel) {
                mVideoArray.get(i).setMegaPixel();
            }
            else{
                mVideoArray.get(i).setConnecting(flag);
            }
        }
    }
    /**
     * Zero sizes compare as below the limit, so later mega-pixel checks pass until new sizes are
     * recorded.
     */
    public void setNewConnecting() {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            mVideoArray.get(i).setVideoSize(0, 0);
        }
    }
    /**
     * Stores the flag used by setCustomRtspProfileno and passes it to the RTSP config, which must
     * already exist.
     */
    public void setNVRMultiProfile(boolean NVRmulti ) {
        mNVRMultiProfile=NVRmulti;
        mRtspConfig.setIsMulti(NVRmulti);
    }
    public RtspConnectionConfig getRtspConfig() {
        return mRtspConfig;
    }
    /**
     * Changes the shared config only; each slot keeps its own transport until the two-argument
     * overload is used.
     */
    public void setTransportType(int tranType) {
        if(mRtspConfig != null)
            mRtspConfig.setTransportType(tranType);
    }
    public void setTransportType(int index, int tranType) {
        if(index < 0 || index >= mVideoArray.size() ) return;
        mVideoArray.get(index).setTransportType(tranType);
    }
    public void setRedirectHost(String location) {
        if(mRtspConfig != null)
            mRtspConfig.setHost(location);
    }
    public void setRtspOverHttpPort(int rtspport) {
        if(mRtspConfig != null)
            mRtspConfig.setHttpPort(rtspport);
    }
    public int getRtspOverHttpPort() {
        return mRtspConfig.getHttpPort();
    }
    /**
     * Disables every mega-pixel check made through isMegaPixel.
     */
    public void setSupportMultiProfile(boolean profile) {
        mSupportMultiProfile = profile;
    }
    /**
     * Stores the mode and forwards it to every slot.
     */
    public void setSecurityMode(boolean mode) {
        mbSecuriytMode = mode;
        Log.i(TAG, "[onRedirectLocation] Inside security mode= "+mVideoArray.size());
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            mVideoArray.get(i).setSecurityMode(mode);
        }
    }
    /**
     * Stores the mode for the view but forwards it only to the slot at the given list index; an
     * empty list changes no slot.
     */
    public void setNewSecurityMode(boolean mode,int chnnlindex) {
        mbSecuriytMode = mode;
        Log.i(TAG, "[onRedirectLocation] Inside new security mode= "+mVideoArray.size());
        if(mVideoArray.size()==0) return;
        mVideoArray.get(chnnlindex).setSecurityMode(mode);

    }
    public void setMegaPixel(int index) {
        mVideoArray.get(index).setMegaPixel();
    }

    public void setMjpeg2040p(int index, boolean isVisible) {
        mVideoArray.get(index).setViewMjpegOver2040p(isVisible);
    }

    /**
     * Marks every slot as mega-pixel.
     */
    public void setMegaPixel() {
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            mVideoArray.get(i).setMegaPixel();
        }
    }
    public Rect getVideoRect(int index) {
        return mVideoArray.get(index).getVideoRect();
    }
    /**
     * Returns the channel of the first slot holding this handle, or 0 when none does.
     */
    public int getChannelByStreamHandle(int streamHandle) {
        int channel = 0;
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            if(mVideoArray.get(i).getStreamHandle() == streamHandle) {
                channel = mVideoArray.get(i).getChannel();
                break;
            }
        }
        return channel;
    }
    /**
     * Returns 0 when no slot holds the handle, so events for unknown handles act on slot 0.
     */
    public int getIndexByStreamHandle(int streamHandle) {
        int index = 0;
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            if(mVideoArray.get(i).getStreamHandle() == streamHandle) {
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Returns RTSP_OVER_HTTP when no slot holds the handle.
     */
    public int getTransProtTypeByStreamHandle(int streamHandle) {
        int transportType = RtspConnectionConfig.RTSP_OVER_HTTP;
        for(int i=0 ; i<mVideoArray.size() ; i++) {
            if(mVideoArray.get(i).getStreamHandle() == streamHandle) {
                transportType = mVideoArray.get(i).getTransportType();
                break;
            }
        }
        return transportType;
    }

    /**
     * Returns -1 before a config exists.
     */
    public int getTransportType() {
        if(mRtspConfig != null)
            return mRtspConfig.getTransportType();
        else
            return -1;
    }
    /**
     * Builds an RGB_565 snapshot of the visible slots: in grid mode each slot's last frame is
     * drawn into its cell, otherwise the standalone slot fills the bitmap.
     */
    public Bitmap getLastBitmap(int width, int height) {
        Bitmap newLast = null;
        Bitmap last = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(last);

        if(miStandalong<0 && mVideoArray.size()>1) {
            for(int i=0 ; i<miStreamCount ; i++) {
                synchronized (mVideoArray) {
                    int index = miPlayedIndex+i;
                    // When the page runs out of slots, the partly drawn snapshot is returned.
                    if(index >= mVideoArray.size())
                        return last;

                    if(miStreamCount == 4)
                        newLast = mVideoArray.get(index).getLastBitmap(width/2, height/2);
                    else if(miStreamCount == 9)
                        newLast = mVideoArray.get(index).getLastBitmap(width/3, height/3);
                    else if(miStreamCount == 16)
                        newLast = mVideoArray.get(index).getLastBitmap(width/4, height/4);
                    else
                        newLast = null;
                }
                // Cells follow the grid order; in a 2x2 grid of 1080x810, slot i=3 has selector 3,
                // so left = 1080*1/2 = 540 and top = 810*1/2 = 405.
                if (newLast != null) {
                    // place the bitmap in its cell of the square grid
                    int columns = 0;
                    if(miStreamCount==16) {
                        columns = 4;
                    }else if(miStreamCount==9) {
                        columns = 3;
                    }else if(miStreamCount==4) {
                        columns = 2;
                    }

                    int left = 0;
                    int top = 0;
                    if(columns > 0) {
                        int selector = i % (columns * columns);
                        left = width * (selector % columns) / columns;
                        top = height * (selector / columns) / columns;
                    }

                    canvas.drawBitmap(newLast, left, top, null);
                }
            }
        }
        else {
            // Standalone index is miPlayedIndex plus miStandalong, the same slot open() uses.
            synchronized (mVideoArray) {
                int index = miPlayedIndex+miStandalong;
                newLast = mVideoArray.get(index).getLastBitmap(width, height);
                if(newLast != null) {
                    canvas.drawBitmap(newLast, 0, 0, null);
                }
            }
        }

        return last;
    }

    /**
     * Starts the render thread, which redraws about every 66 ms (roughly 15 frames per second) and
     * sets mbRunning, which the MediaStream callbacks need before they deliver anything.
     */
    public void startPlay() {
        mbExit = false;
        mVideoPlay = new Thread(new Runnable() {
            @Override
            public void run() {
                mbRunning = true;
                while(!mbExit && mVideoPlay != null) {
                    try {
                        long st = System.currentTimeMillis();
                        onReceiveVideo(null);
                        long et = System.currentTimeMillis();
                        // Subtracts the drawing time so the period stays near 66 ms; a 20 ms draw
                        // sleeps 46 ms, and a draw over 66 ms does not sleep.
                        long delay = 66 - (et-st);
                        if(delay < 0) delay = 0;
                        Thread.sleep(delay);
                    } catch(Exception ex) {
                        Log.e(TAG, "[AbstractPlayerView] StartPlay Exception : " + ex);
                    }
                }
                mbRunning = false;
            }
        });
        mVideoPlay.start();
    }
    @Override
    public void onVideo(VideoInfo screenInfo, Object userCtx) {
        if(mbExit || !mbRunning || mbStandAlongLock) {
            return;
        }
        // The context is the StreamInfo created in open(index), so the slot index is known without
        // a handle lookup.
        StreamInfo streamInfo = (StreamInfo)userCtx;
        int index = streamInfo.index;
        int channel = streamInfo.channel;
        Log.d(TAG, "=================Inside onVideo================== "+channel);
        // For NVRs with CGI 2.0 or 2.1 the original frame size is checked, and no message is sent;
        // other devices use the frame size and notify the UI in single view.
        if(mDeviceData.mStrModel.equals("NVR") && (mDeviceData.mCGIVersion.equals("2.0") ||mDeviceData.mCGIVersion.equals("2.1"))) {
            // NVR with CGI version 2.0 / 2.1
            if (isMegaPixel(index, screenInfo.getOriginalWidth(), screenInfo.getOriginalHeight())) {
                // CALL if Width and Height is Over Mega Pixel
                setMegaPixel(index);

                // close() takes the channel number.
                close(channel);
            } else {
                // CALL if Width and Height is Under Mega Pixel
                onReceiveVideo(screenInfo);
            }
        } else {
            // any other device
            if (isMegaPixel(index, screenInfo.getWidth(), screenInfo.getHeight())) {
                // CALL if Width and Height is Over Mega Pixel
                if (miStandalong > -1 || mVideoArray.size() == 1) {
                    sendMessage(TheApp.MEGA_PIXEL_CHECK, 0, 0, null);
                }
                setMegaPixel(index);
                close(channel);
            } else {
                // CALL if Width and Height is Under Mega Pixel
                onReceiveVideo(screenInfo);
            }
        }
    }
    /**
     * Resets the shared frame accumulators and cancels every pacing timer so each can be started
     * again.
     */
    public void stopTimer() {
        mAccufps = 0;
        mAccufps2 = 0;
        mAccufps3 = 0;
        mAccufps4 = 0;
        mccount = 0;
        if(mCalculateFPSTimer1!=null)
        {
            mCalculateFPSTimer1.cancel();
            mCalculateFPSTimer1=null;
        }
        if(mCalculateFPSTimer2!=null)
        {
            mCalculateFPSTimer2.cancel();
            mCalculateFPSTimer2=null;
        }
        if(mCalculateFPSTimer3!=null)
        {
            mCalculateFPSTimer3.cancel();
            mCalculateFPSTimer3=null;
        }
        if(mCalculateFPSTimer4!=null)
        {
            mCalculateFPSTimer4.cancel();
            mCalculateFPSTimer4=null;
        }

    }
    /**
     * Every 100 ms adds a tenth of the channel's received fps to the accumulator; once a whole
     * frame is owed, it requests one decoded frame, skips the rest and keeps the fraction.
     */
    private void startMoveUpTimer(final int ch) {

        TimerTask moveScreenController = new TimerTask()
        {
            @Override
            public void run()
            {

                Log.d(TAG, "=================Inside  Timer================== "+mAccufps);
                float fps = mMediaStream.getReceivedFps(ch);
                // A tenth of the per-second rate is the share for one 100 ms tick; 25 fps gives
                // 2.5 frames per tick.
                fps = fps/10;
                Log.d(TAG, "=================getReceivedFps================== "+fps);
                mAccufps = mAccufps + fps;
                mRendering =   Math.floor(mAccufps);

                if (mRendering > 0) {

                    mMediaStream.requestDecodedVideoData(ch);
                    double i = mRendering;
                    // The request covers one frame and this loop skips the remaining whole ones:
                    // 2.5 owed gives one request and one skip, leaving 0.5, and the next tick owes
                    // 3.0, giving one request and two skips.
                    while(--i > 0 )
                    {
                        mMediaStream.skipDecodedVideoData(ch);
                    }
                    Log.d("iPOLiS", "=================Inside  mAccufps================== "+mAccufps);
                    mAccufps = (float) (mAccufps - Math.floor(mAccufps));

                } else {
                    return;
                }

            }
        };

        // A timer already running keeps its first task; the new task is then never scheduled.
        if(mCalculateFPSTimer1==null)
        {
            mCalculateFPSTimer1 = new Timer();
            mCalculateFPSTimer1.schedule(moveScreenController, 100, 100);
        }


    }

    /**
     * Same pacing as startMoveUpTimer, using the second accumulator and timer.
     */
    private void startMoveUpTimer2(final int ch) {

        TimerTask moveScreenController = new TimerTask()
        {
            @Override
            public void run()
            {
                Log.d(TAG, "=================Inside  Timer 2 ================== "+mAccufps2);
                float fps = mMediaStream.getReceivedFps(ch);
                fps = fps/10;
                Log.d(TAG, "=================getReceivedFps 2================== "+fps);
                mAccufps2 = mAccufps2 + fps;
                mRendering2 =   Math.floor(mAccufps2);

                if (mRendering2 > 0) {

                    mMediaStream.requestDecodedVideoData(ch);
                    double i = mRendering2;

                    while(--i > 0 )
                    {
                        mMediaStream.skipDecodedVideoData(ch);
                    }


                    Log.d("iPOLiS", "=================Inside  mAccufps 2================== "+mAccufps2);
                    mAccufps2 = (float) (mAccufps2 - Math.floor(mAccufps2));

                } else {
                    return;
                }

            }
        };
        if(mCalculateFPSTimer2==null)
        {
            mCalculateFPSTimer2 = new Timer();
            mCalculateFPSTimer2.schedule(moveScreenController, 100, 100);
        }

    }

    /**
     * Same pacing as startMoveUpTimer, using the third accumulator and timer.
     */
    private void startMoveUpTimer3(final int ch) {

        TimerTask moveScreenController = new TimerTask()
        {
            @Override
            public void run()
            {
                Log.d(TAG, "=================Inside  Timer 3 ================== "+mAccufps3);
                float fps = mMediaStream.getReceivedFps(ch);
                fps = fps/10;
                Log.d(TAG, "=================getReceivedFps 3 ================== "+fps);
                mAccufps3 = mAccufps3 + fps;
                mRendering3 =   Math.floor(mAccufps3);

                if (mRendering3 > 0) {

                    mMediaStream.requestDecodedVideoData(ch);
                    double i = mRendering3;

                    while(--i > 0 )
                    {
                        mMediaStream.skipDecodedVideoData(ch);
                    }

                    Log.d("iPOLiS", "=================Inside  mAccufps 3 ================== "+mAccufps3);
                    mAccufps3 = (float) (mAccufps3 - Math.floor(mAccufps3));

                } else {
                    return;
                }

            }
        };
        if(mCalculateFPSTimer3==null)
        {
            mCalculateFPSTimer3 = new Timer();
            mCalculateFPSTimer3.schedule(moveScreenController, 100, 100);
        }


    }

    /**
     * Same pacing as startMoveUpTimer, using the fourth accumulator and timer.
     */
    private void startMoveUpTimer4(final int ch) {

        TimerTask moveScreenController = new TimerTask()
        {
            @Override
            public void run()
            {

                Log.d(TAG, "=================Inside  Timer 4================== "+mAccufps4);
                if(Float.valueOf(mMediaStream.getReceivedFps(ch)) == null){
                    Log.d(TAG, "=================getReceivedFps NULL================== ");
                }
                float fps = mMediaStream.getReceivedFps(ch);
                fps = fps/10;
                Log.d(TAG, "=================getReceivedFps 4================== "+fps);
                mAccufps4 = mAccufps4 + fps;
                mRendering4 =   Math.floor(mAccufps4);

                if (mRendering4 > 0) {

                    mMediaStream.requestDecodedVideoData(ch);
                    double i = mRendering4;

                    while(--i > 0 )
                    {
                        mMediaStream.skipDecodedVideoData(ch);
                    }

                    Log.d("iPOLiS", "=================Inside  mAccufps 4================== "+mAccufps4);
                    mAccufps4 = (float) (mAccufps4 - Math.floor(mAccufps4));

                } else {
                    return;
                }

            }
        };
        if(mCalculateFPSTimer4==null)
        {
            mCalculateFPSTimer4 = new Timer();
            mCalculateFPSTimer4.schedule(moveScreenController, 100, 100);
        }

    }
    @Override
    public void onAudio(AudioInfo audioInfo, Object userCtx) {
        if(!mbExit && mbRunning && !mbStandAlongLock)
            onReceivceAudio(audioInfo);
    }
    @Override
    public void onEvent(EventInfo eventInfo, Object userCtx) {
        if(mbExit || !mbRunning) return;

        int event = eventInfo.getEventInfo();
        int streamHandle = eventInfo.getStreamHandle();
        int index = getIndexByStreamHandle(streamHandle);
        int channel = getChannelByStreamHandle(streamHandle);
        int transportType = getTransProtTypeByStreamHandle(streamHandle);
        int type = eventInfo.getEventType();
        Log.i(TAG, "[AbstractPlayerView] Event Type= " + type);
        switch(type) {
            // Stream Open: records the result; a successful stream above 30 fps asks the UI to
            // change profile.
            case 20:
                printEventLog("Stream Open", event, index, channel, streamHandle);
                opened(index, event);
                if(event == 0) {
                    if(mMediaStream.getVideoFrameRate(streamHandle) > 30){
                        sendMessage(TheApp.CHANGE_MOBILE_PROFILE, 0, 0, null);
                    }

                }else {
                    // A null status message becomes empty so the trim and comparisons below work.
                    String errorMsg = mMediaStream.getStatusMessage(eventInfo.getChannelID());
                    if (errorMsg == null) {
                        errorMsg = "";
                    }
                    boolean isOverHttp = transportType == RtspConnectionConfig.RTSP_OVER_HTTP;
                    boolean is4xx = event >= 400 && event <= 499;
                    boolean is401 = (event == 401);
                    boolean is490Exception = (event == 490) && "Account Blocked".equals(errorMsg.trim());
                    boolean is705 = (event == 705);

                    // An HTTP-tunnelled open refused with a 4xx code other than 401 or a blocked
                    // account switches that slot to TCP and requeues it; e.g. 404 over HTTP is
                    // retried over TCP, while 401 shows the authentication toast and marks the
                    // slot lost.
                    if (isOverHttp && is4xx && !is401 && !is490Exception && !is705) {
                        Log.e(TAG, String.format(Locale.US, "[AbstractPlayerView] RTSP Command Error : Handle=%d, Value=%d", streamHandle, event));
                        Log.e(TAG, "[AbstractPlayerView] RTSP_OVER_HTTP -> RTSP_OVER_TCP");
                        setTransportType(index, RtspConnectionConfig.RTSP_OVER_TCP);
                        mTransportType = RtspConnectionConfig.RTSP_OVER_TCP;
                        miarState[index] = STATE_OPEN_WAIT;
                    } else {
                        errorProcess(event, errorMsg.trim(), index, streamHandle);
                        // A slot with a pending reopen is not marked lost, because closed() will
                        // requeue it.
                        if ((index > -1) && (miarState[index] != STATE_CLOSE_OPEN)) {
                            setLossVideo(index, true);
                        }
                    }
                }

                // Once every slot is idle after a fallback, the shared config switches to TCP on
                // the device's RTSP port; mTransportType is only ever set to TCP after
                // construction, so this repeats on each later open event that finds all slots
                // idle.
                if (miStreamCount == getAvailableCount() && mTransportType == RtspConnectionConfig.RTSP_OVER_TCP) {
                    mRtspConfig.setTransportType(RtspConnectionConfig.RTSP_OVER_TCP);
                    mRtspConfig.setRtspPort(mDeviceData.miRTSPPort);
                }

                // Runs after every state change here so queued slots, including a retried one,
                // open as soon as capacity allows.
                checkOpenWait();

                sendMessage(TheApp.STREAM_EVENT, type, event, null);
                break;
            // Stream Close: finishes the slot's close, which may requeue it, then releases queued
            // opens; a non-zero code also marks the slot lost.
            case 21:
                printEventLog("Stream Close", event, index, channel, streamHandle);
                closed(streamHandle);
                checkOpenWait();
                if(event != 0) {
                    errorProcess(event, "", index, streamHandle);
                    setLossVideo(index, true);
                }
                break;
            case 2:
                printEventLog("Stream Play", event, index, channel, streamHandle);
                if(event != 0) {
                    errorProcess(event, "", index, streamHandle);
                }
                sendMessage(TheApp.STREAM_EVENT, type, event, null);
                break;
            case 1:
                printEventLog("Stream Pause", event, index, channel, streamHandle);
                if(event == 0) {
                    sendMessage(TheApp.STREAM_EVENT, type, 0, null);
                }else {
                    errorProcess(event, "", index, streamHandle);
                }
                break;
            case 7:
                printEventLog("Change Codec", event, index, channel, streamHandle);
                break;
            // Event Error marks the slot lost without changing its state.
            case 99:
                printEventLog("Event Error", event, index, channel, streamHandle);
                setLossVideo(index,true);
                break;
            case 3:
                printEventLog("First Packet", event, index, channel, streamHandle);
                break;
            case 4:
                printEventLog("First Frame", event, index, channel, streamHandle);
                break;
            // Invalid picture size is handled like an over-limit frame: the UI is told and the
            // slot is marked mega-pixel.
            case 8:
                printEventLog("Invalid picture size", event, index, channel, streamHandle);

                sendMessage(TheApp.MEGA_PIXEL_CHECK, 0, 0, null);
                setMegaPixel(index);
                break;
            case 6:
                printEventLog("Queue Reset", event, index, channel, streamHandle);
                break;
            // Handled only for a slot that is not idle: the slot is marked lost and its channel
            // closed, and single view also notifies the UI.
            case 9:
                if(miarState[index] != STATE_NONE) {
                    Log.e(TAG, String.format("[AbstractPlayerView] Stream Opening : %d, Not Supproted Codec", index));
                    if(miStandalong>-1 || mVideoArray.size()==1){
                        mVideoArray.get(index).setLossVideo(false);
                        sendMessage(TheApp.MJPEG_2040POVER, 0, 0, null);
                        close(channel);
                    }else {
                        mVideoArray.get(index).setLossVideo(false);
                        close(channel);
                    }
                }
                break;
        }
    }

    private void printEventLog(String strEvent, int event, int index, int channel, int streamHandle) {
        Log.i(TAG, String.format(Locale.US, "[AbstractPlayerView] %s : Code=%d, Index=%d, Channel=%d, Handle=%d", strEvent, event, index, channel, streamHandle));
    }

    /**
     * Sorts an error code into ranges: negative codes are logged as decoder errors, codes under
     * 1000 as RTSP errors with a toast or session message for 401, blocked-account 490, 503, 560,
     * 701 and 705, codes under 100000 as stream library errors, and larger ones as internal
     * errors.
     */
    private void errorProcess(int event, String message, int index, int streamHandle) {
        if (event < 0) {
            Log.e(TAG, String.format(Locale.US, "[AbstractPlayerView] FFmpeg Error : Handle=%d, Value=%d", streamHandle, event));
        }
        else if (event < 1000) {
            if (event == 401) {
                sendMessage(TheApp.SHOW_TOAST_MSG, R.string.User_Authentication_Failed, 0, null);
            }
            else if (event == 490 && "Account Blocked".equals(message.trim())) {
                sendMessage(TheApp.SHOW_TOAST_MSG, R.string.Login_Attempts_Exceeded, 0, null);
            }
            else if(event == 503) {
                sendMessage(TheApp.NO_AVAILABLE_SESSION, 0, 0, null);
            }
            else if (event == 705) {
                sendMessage(TheApp.SHOW_TOAST_MSG, R.string.Login_Attempts_Exceeded, 0, null);
            }
            else if (event == 560) {
                sendMessage(TheApp.SHOW_TOAST_MSG, R.string.Attempts_Exceeded, 0, null);
            }
            else if(event == 701) {
                sendMessage(TheApp.NO_AVAILABLE_SESSION, 0, 0, null);
            }
            Log.e(TAG, String.format("[AbstractPlayerView] RTSP Command Error : Handle=%d, Value=%d", streamHandle, event));
        }
        else if (event < 100000) {
            Log.e(TAG, String.format("[AbstractPlayerView] libstream Error : Handle=%d, Value=%d", streamHandle, event));
        }
        else if (event >= 100000) {
            Log.e(TAG, String.format(Locale.US, "[AbstractPlayerView] Internal Error : Handle=%d, Value=%d", streamHandle, event));
        }
        else {
            Log.e(TAG, String.format(Locale.US, "[AbstractPlayerView] Global Error : Handle=%d, Value=%d", streamHandle, event));
        }
    }
    /**
     * Does nothing before a handler is set; messages come from the handler's pool and carry the
     * given fields.
     */
    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        if(mHandler == null) return;
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Single-device setup: one state per device channel, at least one even when the device reports
     * zero channels, then setConfig.
     */
    public void initialize(int streamCount, DeviceData deviceData, Handler handler) {
        Log.i(TAG, "[LiveSinglePlayerView] initialize");
        miStreamCount = streamCount;
        mHandler = handler;
        mDeviceData = deviceData;
        int ch = deviceData.miChannel;
        Log.i(TAG, "[LiveSinglePlayerView] initialize ==="+ch);
        if(ch == 0)
            ch = 1;
        miarState = new int[ch];
        for(int i=0 ; i<miarState.length ; i++)
            miarState[i] = STATE_NONE;
        setConfig();
    }

    /**
     * Multi-camera setup: the state array has one entry per comma-separated camera name, and the
     * names become arStrCam for checkOpenWait.
     */
    public void initialize(int streamCount, DeviceData deviceData, Handler handler, boolean Multi, String multicamera,int rowid) {
        miStreamCount = streamCount;
        mHandler = handler;
        // When Multi is false, the previous mMulti, camera list and row id stay as they were; with
        // the default empty list, split gives one empty name, so one slot.
        if(Multi)
        {
            mMulti = Multi;
            mMultiCamera = multicamera;
			miRowId=rowid;
        }
        mDeviceData = deviceData;
        int ch = 1;
        arStrCam=mMultiCamera.split(",");
        ch=arStrCam.length;


        // A list such as "," splits to zero names, so the array still gets one entry.
        if(ch == 0)
            ch = 1;
        miarState = new int[ch];
        for(int i=0 ; i<miarState.length ; i++)
            miarState[i] = STATE_NONE;
        setConfig();
    }


    /**
     * Like the single-device setup, but the state array covers the larger of the stream count and
     * the channel count, e.g. 16 streams on a 4-channel device gives 16 states.
     */
    public void initialize(int streamCount, DeviceData deviceData, Handler handler,int rowid) {
        Log.i(TAG, "[LiveSinglePlayerView] initialize");
        miStreamCount = streamCount;
        mHandler = handler;
        mDeviceData = deviceData;
        int ch = deviceData.miChannel;
        Log.i(TAG, "[LiveSinglePlayerView] initialize ==="+ch);
        if(ch == 0)
            ch = 1;
		miRowId=rowid;
        if(miStreamCount > ch) {
            miarState = new int[miStreamCount];
        }else {
            miarState = new int[ch];
        }
        for(int i=0 ; i<miarState.length ; i++)
            miarState[i] = STATE_NONE;
        setConfig();
    }
    /**
     * Swaps handler and device and rebuilds the config, leaving slot states and the stream count
     * unchanged.
     */
    public void reinitialize(DeviceData deviceData, Handler handler) {
        Log.i(TAG, "[LiveSinglePlayerView] initialize");
        mHandler = handler;
        mDeviceData = deviceData;
        setConfig();
    }
}
