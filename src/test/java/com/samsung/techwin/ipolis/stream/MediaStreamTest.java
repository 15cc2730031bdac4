package com.samsung.techwin.ipolis.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.samsung.ipolis.util.PreferenceEditor;
import com.samsung.techwin.ipolis.config.CommonConfig;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.config.StreamConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MediaStreamTest {
    // One callback as the listener saw it; the info objects are reused, so values are copied.
    private static class Call {
        final String kind;
        /**
         * For video, size is what remains of the data after width*height*2 bytes; 0 means exactly
         * two bytes per pixel, so 640x480 gives 614400 bytes.
         */
        final int handle, type, info, size;
        final Object userCtx;

        Call(String kind, int handle, int type, int info, int size, Object userCtx) {
            this.kind = kind;
            this.handle = handle;
            this.type = type;
            this.info = info;
            this.size = size;
            this.userCtx = userCtx;
        }
    }

    /**
     * Filled by listener callbacks and drained by poll in the tests; it is unbounded, so adding
     * never blocks a callback.
     */
    private final LinkedBlockingQueue<Call> calls = new LinkedBlockingQueue<Call>();
    private MediaStream stream;
    /**
     * An extra listener given each event after it is recorded; it stays null in the first test.
     */
    private MediaStream.OnMediaListener reopen;

    private final MediaStream.OnMediaListener listener = new MediaStream.OnMediaListener() {
        public void onVideo(VideoInfo v, Object userCtx) {
            calls.add(new Call("video", v.getStreamHandle(), 0, 0, v.getData().length - v.getWidth() * v.getHeight() * 2, userCtx));
        }

        public void onAudio(AudioInfo a, Object userCtx) {}

        public void onEvent(EventInfo e, Object userCtx) {
            calls.add(new Call("event", e.getStreamHandle(), e.getEventType(), e.getEventInfo(), 0, userCtx));
            // Recording before forwarding queues the first open event ahead of anything that
            // reopen causes.
            if (reopen != null) reopen.onEvent(e, userCtx);
        }
    };

    @Before
    public void setUp() {
        PreferenceEditor.init(RuntimeEnvironment.getApplication());
        stream = new MediaStream(listener);
        // The second test keeps streams on channels 1 and 2 open at once.
        stream.initialize(2);
    }

    @After
    public void tearDown() {
        stream.destroy();
    }

    // As AbstractPlayerView.open(int): live config, SUNAPI type set, then open on the device channel.
    private int open(int channel, Object userCtx) {
        RtspConnectionConfig rtspConfig = new RtspConnectionConfig(CommonConfig.MODEL_NETWORK_CAMERA);
        rtspConfig.setConfig("admin", "pw", "127.0.0.1", 554, RtspConnectionConfig.RTSP_OVER_HTTP);
        StreamConfig streamConfig = new StreamConfig(false, true);
        streamConfig.setLiveMode();
        // The SUNAPI type is set per channel before that channel is opened.
        stream.setSunapiType(channel, false);
        return stream.open(channel, rtspConfig, userCtx, streamConfig);
    }

    private Call next(String kind) throws InterruptedException {
        // Skips calls of other kinds. It returns the first call of the wanted kind, or null when 5
        // s pass with nothing queued, which makes the caller fail on a NullPointerException.
        while (true) {
            Call call = calls.poll(5, TimeUnit.SECONDS);
            if (call == null || call.kind.equals(kind)) return call;
        }
    }

    @Test
    public void openEventThenFrameReachListenerWithUserCtx() throws Exception {
        Object userCtx = new Object();
        int handle = open(1, userCtx);

        // The very first callback must be the open event, with info 0, the returned handle and the
        // same userCtx object.
        Call event = calls.poll(5, TimeUnit.SECONDS);
        assertEquals("event", event.kind);
        assertEquals(EventInfo.EVENT_TYPE_OPEN, event.type);
        assertEquals(0, event.info);
        assertEquals(handle, event.handle);
        assertSame(userCtx, event.userCtx);

        Call video = next("video");
        assertEquals(handle, video.handle);
        assertSame(userCtx, video.userCtx);
        // The first frame must be exactly two bytes per pixel.
        assertEquals(0, video.size);
    }

    // AbstractPlayerView opens the next waiting stream from inside onEvent; each handle keeps its own userCtx.
    @Test
    public void openFromOnEventKeepsEachHandlesUserCtx() throws Exception {
        final Object first = new Object(), second = new Object();
        // An array lets the anonymous listener store the handle. It stays -1 until the nested open
        // has run, which also stops reopen from opening twice.
        final int[] secondHandle = { -1 };
        reopen = new MediaStream.OnMediaListener() {
            public void onVideo(VideoInfo v, Object userCtx) {}
            public void onAudio(AudioInfo a, Object userCtx) {}
            public void onEvent(EventInfo e, Object userCtx) {
                // Only the first stream's event triggers the nested open on channel 2.
                if (userCtx == first && secondHandle[0] < 0) secondHandle[0] = open(2, second);
            }
        };
        int firstHandle = open(1, first);

        assertSame(first, next("event").userCtx);
        // The next event must be the second stream's open, with its own handle and userCtx rather
        // than the first's.
        Call event = next("event");
        assertEquals(EventInfo.EVENT_TYPE_OPEN, event.type);
        assertEquals(secondHandle[0], event.handle);
        assertNotEquals(firstHandle, event.handle);
        assertSame(second, event.userCtx);
    }
}
