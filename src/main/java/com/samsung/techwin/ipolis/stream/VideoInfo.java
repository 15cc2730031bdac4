package com.samsung.techwin.ipolis.stream;

import android.util.Log;

import java.util.Locale;

/**
 * Wraps one native stVideoInfo, a decoded RGB_565 frame (2 bytes a pixel); every getter returns -1
 * (or null for data) until setVideo has supplied it.
 */
public class VideoInfo {
    private static final String TAG = "iPOLiS_SDK";

    /**
     * Replacing this via setVideo does not reset videoData, so the next getData reuses the buffer
     * if the size matches.
     */
    private stVideoInfo videoInfo = null;
    private byte[] videoData = null;
    private int videoSize = 0;

    VideoInfo() {}

    void setVideo(stVideoInfo info) {
        videoInfo = info;
    }

    public int getStreamHandle() {
        if (videoInfo == null) {
            return -1;
        }

        return videoInfo.getHandle();
    }

    // Size of the decoded picture in getData.
    public int getWidth() {
        if (videoInfo == null) {
            return -1;
        }

        return videoInfo.getWidth();
    }

    public int getHeight() {
        if (videoInfo == null) {
            return -1;
        }

        return videoInfo.getHeight();
    }

    // Size of the picture as the device sent it, before any scaling to the display size.
    public int getOriginalWidth() {
        if (videoInfo == null) {
            return -1;
        }

        return videoInfo.getOriginalWidth();
    }

    public int getOriginalHeight() {
        if (videoInfo == null) {
            return -1;
        }

        return videoInfo.getOriginalHeight();
    }

    // Playback offset in seconds.
    public double getTimeStamp() {
        if (videoInfo == null) {
            return -1.0;
        }

        return videoInfo.getTimeStamp();
    }

    /**
     * The returned array is reused across calls and overwritten by the next getData, so callers
     * must copy it if they keep it.
     */
    public byte[] getData() {
        if (videoInfo == null) {
            return null;
        }

        // A new array is made only when the size changes; a 640x480 RGB_565 frame needs 614400
        // bytes.
        if (videoSize != videoInfo.getSize()) {
            videoSize = videoInfo.getSize();
            videoData = new byte[videoSize];

            Log.i(TAG, String.format(Locale.US, "[VideoInfo] Video Size[%d] : %d", videoInfo.getHandle(), videoSize));
        }
        // The frame is copied into the array on every call, even when the size is unchanged.
        videoInfo.getVideo(videoData, videoSize);

        return videoData;
    }
}
