package com.samsung.techwin.ipolis.stream;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for the native video library (decoder and RTSP client), so the project's code can run.
 * No network: each open stream gets a handle and, from one thread per CNBStream, an open event and
 * then a 320x240 RGB_565 gradient at 10 fps (plus 8 kHz mono 16-bit silence when audio is enabled)
 * while playing. The timestamp is the playback offset in seconds; it advances by speed / 10 per
 * frame and stops on pause. Close sends a close event; destroy stops the thread.
 * An address that is not an rtsp:// URL with a host fails as a real client's open would: its open
 * event carries OPEN_FAILED (a library error, 1000 and above) and no frame is sent for it.
 */
class nbstreamJNI {
  private static final int WIDTH = 320, HEIGHT = 240, FPS = 10, OPEN_FAILED = 1000;
  private static final HashMap<Long, NativeStream> streams = new HashMap<Long, NativeStream>();
  private static long lastPtr = 0;

  private static class Channel {
    final int handle;
    final boolean audio;
    final String start;
    final ArrayList<int[]> events = new ArrayList<int[]>();
    boolean playing, closed, failed;
    double timeStamp;
    int speed;

    Channel(int handle, boolean audio, boolean playing, String start, double timeStamp, int speed, int openResult) {
      this.handle = handle;
      this.audio = audio;
      this.playing = playing;
      this.start = start;
      this.timeStamp = timeStamp;
      this.speed = speed;
      events.add(new int[] { EventInfo.EVENT_TYPE_OPEN, openResult });
      failed = openResult != 0;
    }
  }

  private static class NativeStream implements Runnable {
    final HashMap<Integer, Channel> channels = new HashMap<Integer, Channel>();
    CNBCallback callback;
    boolean running;

    public void run() {
      int frame = 0;
      while (true) {
        try {
          Thread.sleep(1000 / FPS);
        } catch (InterruptedException e) {
          return;
        }
        ArrayList<Channel> list;
        synchronized (this) {
          if (!running) return;
          list = new ArrayList<Channel>(channels.values());
        }
        frame++;
        for (Channel c : list) {
          ArrayList<int[]> events;
          boolean send;
          double timeStamp;
          synchronized (this) {
            if (!running) return;
            events = new ArrayList<int[]>(c.events);
            c.events.clear();
            if (c.closed) channels.remove(c.handle);
            send = c.playing && !c.closed && !c.failed;
            if (send) c.timeStamp += (double) c.speed / FPS;
            timeStamp = c.timeStamp;
          }
          // Callbacks run outside the lock, so they may call back into the stream.
          for (int[] e : events) callback.callbackEvent(new stEventInfo(c.handle, EventInfo.MEDIA_TYPE_CHANNEL, e[0], e[1], c.handle));
          if (send) {
            callback.callbackVideo(new stVideoInfo(c.handle, WIDTH, HEIGHT, WIDTH, HEIGHT, timeStamp, picture(frame)));
            if (c.audio) callback.callbackAudio(new stAudioInfo(c.handle, 8000, 1, 1, timeStamp, new byte[8000 * 2 / FPS]));
          }
        }
      }
    }

    synchronized int open(String address, boolean audio, boolean autoPlay, String start, String seek, int speed) {
      int handle = 0;
      while (channels.containsKey(handle)) handle++;
      int result = isRtspUrl(address) ? 0 : OPEN_FAILED;
      channels.put(handle, new Channel(handle, audio, autoPlay, start, offset(start, seek), speed, result));
      return handle;
    }

    synchronized int play(int handle, double timeStamp, int speed, boolean keepTime) {
      Channel c = channels.get(handle);
      if (c == null || c.closed) return -1;
      if (!keepTime) c.timeStamp = timeStamp;
      c.speed = speed;
      c.playing = true;
      c.events.add(new int[] { EventInfo.EVENT_TYPE_PLAY, 0 });
      return 0;
    }

    synchronized int pause(int handle) {
      Channel c = channels.get(handle);
      if (c == null || c.closed) return -1;
      c.playing = false;
      c.events.add(new int[] { EventInfo.EVENT_TYPE_PAUSE, 0 });
      return 0;
    }

    synchronized int close(int handle) {
      Channel c = channels.get(handle);
      if (c == null || c.closed) return -1;
      c.closed = true;
      c.events.add(new int[] { EventInfo.EVENT_TYPE_CLOSE, 0 });
      return 0;
    }
  }

  // A plain gradient whose blue part moves with the frame count; little-endian RGB_565.
  private static byte[] picture(int frame) {
    byte[] data = new byte[WIDTH * HEIGHT * 2];
    for (int y = 0; y < HEIGHT; y++) {
      for (int x = 0; x < WIDTH; x++) {
        int c = ((x * 31 / WIDTH) << 11) | ((y * 63 / HEIGHT) << 5) | (frame & 31);
        data[(y * WIDTH + x) * 2] = (byte) c;
        data[(y * WIDTH + x) * 2 + 1] = (byte) (c >> 8);
      }
    }
    return data;
  }

  // rtsp://[user:password@]host[:port][/path] with a non-empty host.
  private static boolean isRtspUrl(String address) {
    if (address == null || !address.toLowerCase(Locale.ENGLISH).startsWith("rtsp://")) return false;
    String rest = address.substring("rtsp://".length());
    rest = rest.substring(rest.lastIndexOf('@') + 1);
    return !rest.isEmpty() && rest.charAt(0) != ':' && rest.charAt(0) != '/';
  }

  // Seconds from start to seek, both as MediaStream formats them; 0 when either is missing.
  private static double offset(String start, String seek) {
    try {
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
      return (format.parse(seek).getTime() - format.parse(start).getTime()) / 1000.0;
    } catch (Exception e) {
      return 0;
    }
  }

  private static synchronized NativeStream get(long cPtr) {
    return streams.get(cPtr);
  }

  // CNBStream
  public static synchronized long new_CNBStream(int nChannelCnt) {
    // Returns the next counter value (1, 2, and so on) as the handle, where a SWIG new_ function
    // returns the address of a newly allocated native object; nChannelCnt is not used here.
    streams.put(++lastPtr, new NativeStream());
    return lastPtr;
  }

  public static void delete_CNBStream(long cPtr) {
    CNBStream_destroy(cPtr, null);
    synchronized (nbstreamJNI.class) {
      streams.remove(cPtr);
    }
  }

  public static int CNBStream_init(long cPtr, CNBStream self) {
    NativeStream s = get(cPtr);
    synchronized (s) {
      s.running = true;
    }
    new Thread(s, "nbstream-stand-in").start();
    return 0;
  }

  public static void CNBStream_destroy(long cPtr, CNBStream self) {
    NativeStream s = get(cPtr);
    synchronized (s) {
      s.running = false;
      s.channels.clear();
    }
  }

  public static int CNBStream_setMobileViewerType(long cPtr, CNBStream self, int nViewer) { return 0; }
  public static int CNBStream_setDisplaySize(long cPtr, CNBStream self, int nChannel, int nDisplayWidth, int nDisplayHeight) { return 0; }
  public static int CNBStream_setModelType(long cPtr, CNBStream self, int nChannel, int nModel) { return 0; }
  public static int CNBStream_setFrameMode(long cPtr, CNBStream self, int nChannel, int nFrameMode) { return 0; }
  public static int CNBStream_setSunapi(long cPtr, CNBStream self, int nChannel, boolean bSunapi) { return 0; }
  public static int CNBStream_setColorFormat(long cPtr, CNBStream self, int colorformat) { return 0; }

  public static int CNBStream_open__SWIG_0(long cPtr, CNBStream self, int nChannel, String szAddress, int nRequestID, int nAudioEnable, int nAutoPlay, int nPlayback, String startTime, String endTime, int nOverlap, int nSpeed) {
    return get(cPtr).open(szAddress, nAudioEnable != 0, nAutoPlay != 0, startTime, null, nSpeed);
  }

  public static int CNBStream_open__SWIG_1(long cPtr, CNBStream self, int nChannel, String szAddress, int nRequestID, int nAudioEnable, int nAutoPlay, int nPlayback, int nTransportType, String startTime, String endTime, int nOverlap, int nSpeed) {
    return get(cPtr).open(szAddress, nAudioEnable != 0, nAutoPlay != 0, startTime, null, nSpeed);
  }

  public static int CNBStream_open__SWIG_2(long cPtr, CNBStream self, int nChannel, String szAddress, int nRequestID, int nAudioEnable, int nAutoPlay, int nPlayback, String startTime, String seekTime, String endTime, int nOverlap, int nSpeed) {
    return get(cPtr).open(szAddress, nAudioEnable != 0, nAutoPlay != 0, startTime, seekTime, nSpeed);
  }

  public static int CNBStream_open__SWIG_3(long cPtr, CNBStream self, int nChannel, String szAddress, int nRequestID, int nAudioEnable, int nAutoPlay, int nPlayback, int nTransportType, String startTime, String seekTime, String endTime, int nOverlap, int nSpeed) {
    return get(cPtr).open(szAddress, nAudioEnable != 0, nAutoPlay != 0, startTime, seekTime, nSpeed);
  }

  public static int CNBStream_close(long cPtr, CNBStream self, int nChannel) { return get(cPtr).close(nChannel); }
  public static String CNBStream_getStatusMessage(long cPtr, CNBStream self, int nChannel) { return ""; }
  public static String CNBStream_getAdditionalInfo(long cPtr, CNBStream self, int nChannel) { return ""; }
  public static int CNBStream_disableAutoVideoCallback(long cPtr, CNBStream self, int nChannel) { return 0; }
  public static int CNBStream_getDecodedVideoQueueCount(long cPtr, CNBStream self, int nChannel) { return 0; }
  public static int CNBStream_resetDecodedVideoQueue(long cPtr, CNBStream self, int nChannel) { return 0; }
  public static int CNBStream_skipDecodedVideoData(long cPtr, CNBStream self, int nChannel) { return 0; }
  public static int CNBStream_requestDecodedVideoData(long cPtr, CNBStream self, int nChannel) { return 0; }
  public static long CNBStream_getDecodedVideoQueue(int nChannel) { return 0; }
  public static float CNBStream_getReceivedFps(long cPtr, CNBStream self, int nChannel) { return FPS; }
  public static int CNBStream_setSeekPlay(long cPtr, CNBStream self, int nChannel, int seek) { return 0; }
  public static int CNBStream_play__SWIG_0(long cPtr, CNBStream self, int nChannel) { return get(cPtr).play(nChannel, 0, 1, true); }
  public static int CNBStream_play__SWIG_1(long cPtr, CNBStream self, int nChannel, double timeStamp) { return get(cPtr).play(nChannel, timeStamp, 1, false); }
  public static int CNBStream_play__SWIG_2(long cPtr, CNBStream self, int nChannel, double timeStamp, int nSpeed) { return get(cPtr).play(nChannel, timeStamp, nSpeed, false); }
  public static int CNBStream_play__SWIG_3(long cPtr, CNBStream self, String szAddress, int nChannel, double timeStamp, int nSpeed) { return get(cPtr).play(nChannel, timeStamp, nSpeed, false); }

  public static int CNBStream_play__SWIG_4(long cPtr, CNBStream self, int nChannel, String startTime) {
    return CNBStream_play__SWIG_5(cPtr, self, nChannel, startTime, 1);
  }

  public static int CNBStream_play__SWIG_5(long cPtr, CNBStream self, int nChannel, String startTime, int nSpeed) {
    NativeStream s = get(cPtr);
    Channel c;
    synchronized (s) {
      c = s.channels.get(nChannel);
    }
    return c == null ? -1 : s.play(nChannel, offset(c.start, startTime), nSpeed, false);
  }

  public static int CNBStream_pause(long cPtr, CNBStream self, int nChannel) { return get(cPtr).pause(nChannel); }
  public static int CNBStream_setMaxBufferSize(long cPtr, CNBStream self, int nChannel, int nType, int nSize) { return 0; }
  public static int CNBStream_getVideoWidth(long cPtr, CNBStream self, int nChannel) { return WIDTH; }
  public static int CNBStream_getVideoHeight(long cPtr, CNBStream self, int nChannel) { return HEIGHT; }
  public static int CNBStream_getVideoFrameRate(long cPtr, CNBStream self, int nChannel) { return FPS; }
  public static int CNBStream_getAudioRate(long cPtr, CNBStream self, int nChannel) { return 8000; }
  public static int CNBStream_getAudioChannels(long cPtr, CNBStream self, int nChannel) { return 1; }
  public static int CNBStream_getChannelStatus(long cPtr, CNBStream self, int nChannel) { return 0; }

  public static int CNBStream_setCallback(long cPtr, CNBStream self, int nType, long cbPtr, CNBCallback cb) {
    get(cPtr).callback = cb;
    return 0;
  }

  public static int CNBStream_setLogLevel(long cPtr, CNBStream self, int nLevel) { return 0; }
  public static String CNBStream_getErrorStr(long cPtr, CNBStream self, int nErrorCode) { return ""; }

  // CNBCallback: the Java object itself is what CNBStream_setCallback keeps and calls.
  public static long new_CNBCallback() { return 1; }
  /**
   * Frees nothing here, where a SWIG delete_ function releases the native object behind the
   * pointer.
   */
  public static void delete_CNBCallback(long cPtr) {}
  /**
   * A no-op here, where SWIG director code switches whether the Java side or the native side owns
   * and deletes the object.
   */
  public static void CNBCallback_change_ownership(CNBCallback obj, long cPtr, boolean takeOrRelease) {}
  /**
   * Connects nothing here, where SWIG director code binds the Java object to its native
   * counterpart so that native virtual calls reach the Java overrides; here the NativeStream
   * thread calls the kept Java callback object directly.
   */
  public static void CNBCallback_director_connect(CNBCallback obj, long cPtr, boolean memOwn, boolean weakGlobal) {}
  public static void CNBCallback_callbackVideo(long cPtr, CNBCallback self, long infoPtr, stVideoInfo info) {}
  public static void CNBCallback_callbackVideoSwigExplicitCNBCallback(long cPtr, CNBCallback self, long infoPtr, stVideoInfo info) {}
  public static void CNBCallback_callbackAudio(long cPtr, CNBCallback self, long infoPtr, stAudioInfo info) {}
  public static void CNBCallback_callbackAudioSwigExplicitCNBCallback(long cPtr, CNBCallback self, long infoPtr, stAudioInfo info) {}
  public static void CNBCallback_callbackEvent(long cPtr, CNBCallback self, long infoPtr, stEventInfo info) {}
  public static void CNBCallback_callbackEventSwigExplicitCNBCallback(long cPtr, CNBCallback self, long infoPtr, stEventInfo info) {}

  // CNBUtil: fixed stand-in values, the same on every run.
  public static long new_CNBUtil() { return 1; }
  public static void delete_CNBUtil(long cPtr) {}
  public static String CNBUtil_getTemporaryRandomString(long cPtr, CNBUtil self) { return "stand-in-key-0001"; }
  public static String CNBUtil_getTemporaryRandomString2(long cPtr, CNBUtil self) { return "stand-in-pass-0001"; }
  public static int CNBUtil_rgbaToYuv420(long yuv420, long rgba, int width, int height) { return 0; }
  public static int CNBUtil_Yuv420ToRgba(long rgba, long yuv420, int width, int height) { return 0; }

  // CNBVideoQueue: always empty.
  public static long new_CNBVideoQueue() { return 1; }
  public static void delete_CNBVideoQueue(long cPtr) {}
  public static int CNBVideoQueue_init(long cPtr, CNBVideoQueue self) { return 0; }
  public static void CNBVideoQueue_destroy(long cPtr, CNBVideoQueue self) {}
  public static int CNBVideoQueue_pushTail(long cPtr, CNBVideoQueue self, long dataPtr, stVideoInfo pData) { return 0; }
  public static int CNBVideoQueue_popHead(long cPtr, CNBVideoQueue self, long dataPtr) { return -1; }
  public static void CNBVideoQueue_reset(long cPtr, CNBVideoQueue self) {}
  public static int CNBVideoQueue_getSize(long cPtr, CNBVideoQueue self) { return 0; }
  public static int CNBVideoQueue_getCount(long cPtr, CNBVideoQueue self) { return 0; }
  public static boolean CNBVideoQueue_isInit(long cPtr, CNBVideoQueue self) { return true; }
}
