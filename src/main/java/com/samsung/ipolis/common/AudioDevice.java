/*
 * Plays raw PCM audio by streaming byte chunks into an Android AudioTrack. init builds the track
 * with the platform's minimum buffer size for the given rate, channel layout and encoding. write
 * holds off on play() until at least one buffer's worth of bytes has been queued, so playback
 * starts with data already waiting. stop releases the track and resets the counters, so init must
 * run again before the next write.
 */
package com.samsung.ipolis.common;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioDevice {
    private static final String TAG = "iPOLiS";

    /**
     * Created by init and set back to null by stop; a write made while it is null throws, and
     * write's catch block logs that exception.
     */
    private AudioTrack mAudioTrack = null;
    /**
     * Counts only bytes the track accepted, and is used solely to decide when to start playback.
     */
    private int mWrittenBytes = 0;
    private int mBufferSizeInBytes = 0;
    private boolean mPlayed = false;

    public AudioDevice() {
    }

    public AudioDevice(int sampleRateInHz, int channelConfig, int audioFormat) {
        init(sampleRateInHz, channelConfig, audioFormat);
    }

    public void init(int sampleRateInHz, int channelConfig, int audioFormat) {
        mBufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRateInHz,
                channelConfig,
                audioFormat,
                mBufferSizeInBytes,
                AudioTrack.MODE_STREAM);
    }

    public void stop() {
        Log.d(TAG, "[AudioDevice] Audio Stopping..");

        if (mAudioTrack != null) {
            mAudioTrack.flush();
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
            mWrittenBytes = 0;
            mBufferSizeInBytes = 0;
            mPlayed = false;
        }

        Log.d(TAG, "[AudioDevice] Audio Stoped");
    }

    public void write(byte[] audioData) {
        try {
            // Prebuffering: with a 4096-byte buffer and 1024-byte chunks, play() runs at the start
            // of the fifth call, once 4096 bytes are queued.
            if ((!mPlayed) && (mWrittenBytes >= mBufferSizeInBytes)) {
                mPlayed = true;
                mAudioTrack.play();
            }

            int writeBytes = audioData.length;
            int result = mAudioTrack.write(audioData, 0, writeBytes);

            // A negative error code also differs from the length, so errors log a loss here as
            // well as below.
            if (result != writeBytes) {
                Log.w(TAG, "[AudioDevice] Write Loss Bytes = " + (writeBytes - result));
            }

            // Zero and negative results are not counted; zero falls to the default case.
            if (result > 0)
                mWrittenBytes += result;
            else {
                switch (result) {
                    case AudioTrack.ERROR_BAD_VALUE:
                        Log.e(TAG, "[AudioDevice] Write Error : AudioTrack.ERROR_BAD_VALUE");
                        break;

                    case AudioTrack.ERROR_INVALID_OPERATION:
                        Log.e(TAG, "[AudioDevice] Write Error : AudioTrack.ERROR_INVALID_OPERATION");
                        break;

                    default:
                        Log.e(TAG, "[AudioDevice] Write Error : " + result);
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[AudioDevice] write Exception");
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}
