package com.samsung.techwin.ipolis.stream;

import android.util.Log;

import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.config.StreamConfig;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Drives one native CNBStream and hands its callbacks on to an OnMediaListener, together with the
 * userCtx given to open() for that stream handle. No lock is held while the listener runs, so the
 * listener may call open() or close() again.
 */
public class MediaStream {
    private static final String TAG = "iPOLiS_SDK";

    /**
     * The info objects passed are reused for the next callback, so a listener must copy anything
     * it keeps.
     */
    public interface OnMediaListener {
        void onVideo(VideoInfo videoInfo, Object userCtx);
        void onAudio(AudioInfo audioInfo, Object userCtx);
        void onEvent(EventInfo eventInfo, Object userCtx);
    }

    /**
     * Set by the last setSunapiType of any stream and read by DeviceController for PTZ.
     */
    public static boolean isSunapi = false;

    private final OnMediaListener mListener;
    // Kept here so the native side never calls back into a finalized callback.
    private final CNBCallback mCallback = new MediaCallback();
    /**
     * Handle to the userCtx given to open; guarded by its own monitor because open and the
     * callbacks run on different threads.
     */
    private final HashMap<Integer, Object> mUserCtx = new HashMap<Integer, Object>();
    private CNBStream mStream = null;

    // Reused for every callback; the native side calls back from one thread.
    private final VideoInfo mVideoInfo = new VideoInfo();
    private final AudioInfo mAudioInfo = new AudioInfo();
    private final EventInfo mEventInfo = new EventInfo();

    public MediaStream(OnMediaListener listener) {
        mListener = listener;
    }

    // No CNBStream call takes this flag, so it is only logged.
    public static void setNeon(boolean neon) {
        Log.i(TAG, "[MediaStream] NEON : " + neon);
    }

    /**
     * Creates the native stream with count channels, decoding to RGB_565.
     */
    public int initialize(int count) {
        // count sets how many channels the native stream takes; the channel arguments below
        // address them.
        mStream = new CNBStream(count);
        int ret = mStream.init();
        // Matches the 2 bytes a pixel that VideoInfo reports.
        mStream.setColorFormat(NB_COLOR_FORMAT.NB_COLOR_RGB565);
        // One callback object takes video, audio and events.
        mStream.setCallback(0, mCallback);
        return ret;
    }

    public int setSunapiType(int channel, boolean sunapi) {
        isSunapi = sunapi;
        return mStream.setSunapi(channel, sunapi);
    }

    /**
     * Returns the stream handle that the callbacks carry. Times go to the native side as
     * yyyyMMdd'T'HHmmss; a custom RTSP URL replaces the one built from host, port and account, and
     * RTSP over HTTP(S) uses the HTTP port.
     */
    public int open(int channel, RtspConnectionConfig rtspConfig, Object userCtx, StreamConfig streamConfig) {
        int transportType = rtspConfig.getTransportType();
        String address = rtspConfig.getCustomRtspUrl();
        // An empty custom URL counts as none.
        if (address == null || address.length() == 0) {
            int port = (transportType == RtspConnectionConfig.RTSP_OVER_HTTP || transportType == RtspConnectionConfig.RTSP_OVER_HTTPS)
                    ? rtspConfig.getHttpPort() : rtspConfig.getRtspPort();
            address = String.format(Locale.US, "rtsp://%s:%s@%s:%d/%s", rtspConfig.getId(), rtspConfig.getPassowrd(), rtspConfig.getHost(), port, rtspConfig.getProfileName());
        }
        mStream.setModelType(channel, rtspConfig.getModelType());
        mStream.setFrameMode(channel, rtspConfig.isIframeOnly() ? 1 : 0);

        int audio = streamConfig.isAudioEnable() ? 1 : 0;
        int autoPlay = streamConfig.isAutoPlay() ? 1 : 0;
        int playback = streamConfig.isPlaybackMode() ? 1 : 0;
        String start = toTime(streamConfig.getStartTime());
        String end = toTime(streamConfig.getEndTime());
        int overlap = streamConfig.isDstOverlap() ? streamConfig.getOverlapIndex() : -1;

        // The handle is stored before any callback for it can read it.
        synchronized (mUserCtx) {
            int handle;
            // With a seek time set, the native open takes it as an extra argument between start
            // and end.
            if (streamConfig.getSeekTime() == null) {
                handle = mStream.open(channel, address, 0, audio, autoPlay, playback, transportType, start, end, overlap, streamConfig.getSpeed());
            } else {
                handle = mStream.open(channel, address, 0, audio, autoPlay, playback, transportType, start, toTime(streamConfig.getSeekTime()), end, overlap, streamConfig.getSpeed());
            }
            // A handle handed out again overwrites the earlier context.
            mUserCtx.put(handle, userCtx);
            Log.i(TAG, "[MediaStream] open : channel " + channel + ", handle " + handle);
            return handle;
        }
    }

    public int setDisplaySize(int handle, int width, int height) {
        return mStream.setDisplaySize(handle, width, height);
    }

    public int close(int handle) {
        // The handle's userCtx stays mapped after close.
        return mStream.close(handle);
    }

    public void destroy() {
        if (mStream != null) {
            mStream.destroy();
            // mStream is nulled afterwards, so a second destroy does nothing, while the other
            // calls would throw NullPointerException.
            mStream.delete();
            mStream = null;
        }
    }

    public float getReceivedFps(int handle) {
        return mStream.getReceivedFps(handle);
    }

    public int requestDecodedVideoData(int handle) {
        return mStream.requestDecodedVideoData(handle);
    }

    public int skipDecodedVideoData(int handle) {
        return mStream.skipDecodedVideoData(handle);
    }

    public int getVideoFrameRate(int handle) {
        return mStream.getVideoFrameRate(handle);
    }

    public String getStatusMessage(int handle) {
        return mStream.getStatusMessage(handle);
    }

    // timeStamp is the playback offset in seconds to play from.
    public int play(int handle, double timeStamp, int speed) {
        return mStream.play(handle, timeStamp, speed);
    }

    // The flag has no counterpart in CNBStream.play, so only the time and speed are passed.
    public int play(int handle, GregorianCalendar time, boolean flag, int speed) {
        return mStream.play(handle, toTime(time), speed);
    }

    public int play(String url, int handle, double timeStamp, int speed) {
        return mStream.play(url, handle, timeStamp, speed);
    }

    public int pause(int handle) {
        return mStream.pause(handle);
    }

    private static String toTime(GregorianCalendar time) {
        if (time == null) {
            return "";
        }
        // A new formatter each call, because SimpleDateFormat is not thread-safe. It formats in
        // the default time zone, not the calendar's own.
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH).format(time.getTime());
    }

    private Object getUserCtx(int handle) {
        synchronized (mUserCtx) {
            // Blocks while open holds the lock, so a callback arriving during mStream.open waits
            // and then finds its context.
            return mUserCtx.get(handle);
        }
    }

    private class MediaCallback extends CNBCallback {
        @Override
        public void callbackVideo(stVideoInfo videoInfo) {
            // The same VideoInfo every time; the previous frame's state is overwritten here.
            mVideoInfo.setVideo(videoInfo);
            mListener.onVideo(mVideoInfo, getUserCtx(videoInfo.getHandle()));
        }

        @Override
        public void callbackAudio(stAudioInfo audioInfo) {
            mAudioInfo.setAudio(audioInfo);
            mListener.onAudio(mAudioInfo, getUserCtx(audioInfo.getHandle()));
        }

        @Override
        public void callbackEvent(stEventInfo evtInfo) {
            mEventInfo.setEvent(evtInfo);
            mListener.onEvent(mEventInfo, getUserCtx(evtInfo.getHandle()));
        }
    }
}
