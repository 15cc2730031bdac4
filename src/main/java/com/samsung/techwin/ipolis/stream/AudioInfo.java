/*
 * Wraps one native audio packet descriptor (stAudioInfo) for callers. setAudio installs the
 * descriptor, and the getters read its fields and translate native channel and encoding codes into
 * Android values. getData copies the sample bytes into a Java array. Every getter returns -1, -1.0
 * or null until setAudio has supplied a non-null descriptor. The byte array is kept between calls,
 * so consecutive getData calls can hand back the same buffer.
 */
package com.samsung.techwin.ipolis.stream;

import android.util.Log;

import java.util.Locale;

public class AudioInfo {
    private static final String TAG = "iPOLiS_SDK";

    // Encoding format defined by this audio class.
    private static final int ENCODING_PCM_8BIT = 0;
    private static final int ENCODING_PCM_16BIT = 1;
    private static final int ENCODING_PCM_FLOAT = 2;

    // Input/Output Channel count
    private static final int CHANNEL_OUT_MONO = 1;
    private static final int CHANNEL_OUT_STEREO = 2;

    /**
     * Set by setAudio; null means no packet is attached, which makes every accessor return its
     * sentinel value.
     */
    private stAudioInfo audioInfo = null;
    private byte[] audioData = null;
    /**
     * Length of audioData; compared against the descriptor's size to decide whether the buffer
     * must be replaced.
     */
    private int audioSize = 0;

    AudioInfo() {}

    void setAudio(stAudioInfo info) {
        audioInfo = info;
    }

    public int getSize() {
        if (audioInfo == null) {
            return -1;
        }

        return audioInfo.getSize();
    }

    public int getStreamHandle() {
        if (audioInfo == null) {
            return -1;
        }

        return audioInfo.getHandle();
    }

    public int getRate() {
        if (audioInfo == null) {
            return -1;
        }

        return audioInfo.getRate();
    }

    // Returns an android.media.AudioFormat channel mask (4 = mono, 12 = stereo, 1 = default).
    public int getChannels() {
        if (audioInfo == null) {
            return -1;
        }

        switch (audioInfo.getChannels()) {
            case CHANNEL_OUT_MONO:
                return 4;

            case CHANNEL_OUT_STEREO:
                return 12;

            // Any other count, for example 6, logs an error and falls through to the return of 1
            // below.
            default:
                Log.e(TAG, "[AudioInfo] Channel is not Mono and Stereo! Warning!");
        }
        return 1;
    }

    // Returns an android.media.AudioFormat encoding value (3 = PCM 8 bit, 2 = PCM 16 bit, 1 = default).
    public int getFormat() {
        if (audioInfo == null) {
            return -1;
        }

        switch (audioInfo.getFmt()) {
            case ENCODING_PCM_8BIT:
                return 3;
            case ENCODING_PCM_16BIT:
                return 2;
            case ENCODING_PCM_FLOAT:
                return 1;

            default:
                Log.e(TAG, "[AudioInfo] Encoding format is not 8, 16bit Warning!");
        }

        return 1;
    }

    public double getTimeStamp() {
        if (audioInfo == null) {
            return -1.0;
        }

        return audioInfo.getTimeStamp();
    }

    public byte[] getData() {
        if (audioInfo == null) {
            return null;
        }

        // The buffer is reallocated only when the size changes. A 1024-byte packet followed by
        // another 1024-byte packet reuses the same array, so a caller that keeps the returned
        // array will see it overwritten by the next call.
        if (audioSize != audioInfo.getSize()) {
            audioSize = audioInfo.getSize();
            audioData = null;
            audioData = new byte[audioSize];

            Log.i(TAG, String.format(Locale.US, "[AudioInfo] Audio Size[%d] : %d", audioInfo.getHandle(), audioSize));
        }
        audioInfo.getAudio(audioData, audioSize);

        return audioData;
    }
}
