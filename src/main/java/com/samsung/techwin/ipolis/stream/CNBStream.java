/*
 * Thin handle over one native stream engine created for a given channel count. Almost every method
 * passes swigCPtr, this and a channel index to nbstreamJNI and returns its int status or value
 * unchanged. The four open overloads and six play overloads differ only in which of transport
 * type, seek time, start time, speed or address they pass. Every instance method reads swigCPtr,
 * so after delete they all hand a zero pointer to native code. The native object is freed only by
 * delete, and finalize calls it only on older Android releases.
 */
package com.samsung.techwin.ipolis.stream;

import android.os.Build;

class CNBStream {
  /**
   * Address of the native stream; zero once delete has run.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CNBStream(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CNBStream obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    // Below API 21 (LOLLIPOP), a finalized stream frees its native object here. From API 21 on the
    // collector frees nothing, so callers must call delete themselves or the native stream stays
    // allocated.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      delete();
    }
  }

  /**
   * Frees the native stream at most once, and only when this wrapper owns it; the pointer is
   * zeroed either way.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        nbstreamJNI.delete_CNBStream(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The wrapper built here owns its native stream, so delete will free it.
   */
  public CNBStream(int nChannelCnt) {
    this(nbstreamJNI.new_CNBStream(nChannelCnt), true);
  }

  public int init() {
    return nbstreamJNI.CNBStream_init(swigCPtr, this);
  }

  public void destroy() {
    nbstreamJNI.CNBStream_destroy(swigCPtr, this);
  }

  public int setMobileViewerType(int nViewer) {
    return nbstreamJNI.CNBStream_setMobileViewerType(swigCPtr, this, nViewer);
  }

  public int setDisplaySize(int nChannel, int nDisplayWidth, int nDisplayHeight) {
    return nbstreamJNI.CNBStream_setDisplaySize(swigCPtr, this, nChannel, nDisplayWidth, nDisplayHeight);
  }

  public int setModelType(int nChannel, int nModel) {
    return nbstreamJNI.CNBStream_setModelType(swigCPtr, this, nChannel, nModel);
  }

  public int setFrameMode(int nChannel, int nFrameMode) {
    return nbstreamJNI.CNBStream_setFrameMode(swigCPtr, this, nChannel, nFrameMode);
  }

  public int setSunapi(int nChannel, boolean bSunapi) {
    return nbstreamJNI.CNBStream_setSunapi(swigCPtr, this, nChannel, bSunapi);
  }

  /**
   * The enum's swigValue int is what crosses to native code, not the enum itself.
   */
  public int setColorFormat(NB_COLOR_FORMAT colorformat) {
    return nbstreamJNI.CNBStream_setColorFormat(swigCPtr, this, colorformat.swigValue());
  }

  /**
   * This overload omits both nTransportType and seekTime; the other three add one or both of them
   * in the positions shown.
   */
  public int open(int nChannel, String szAddress, int nRequestID, int nAudioEnable, int nAutoPlay, int nPlayback, String startTime, String endTime, int nOverlap, int nSpeed) {
    return nbstreamJNI.CNBStream_open__SWIG_0(swigCPtr, this, nChannel, szAddress, nRequestID, nAudioEnable, nAutoPlay, nPlayback, startTime, endTime, nOverlap, nSpeed);
  }

  public int open(int nChannel, String szAddress, int nRequestID, int nAudioEnable, int nAutoPlay, int nPlayback, int nTransportType, String startTime, String endTime, int nOverlap, int nSpeed) {
    return nbstreamJNI.CNBStream_open__SWIG_1(swigCPtr, this, nChannel, szAddress, nRequestID, nAudioEnable, nAutoPlay, nPlayback, nTransportType, startTime, endTime, nOverlap, nSpeed);
  }

  public int open(int nChannel, String szAddress, int nRequestID, int nAudioEnable, int nAutoPlay, int nPlayback, String startTime, String seekTime, String endTime, int nOverlap, int nSpeed) {
    return nbstreamJNI.CNBStream_open__SWIG_2(swigCPtr, this, nChannel, szAddress, nRequestID, nAudioEnable, nAutoPlay, nPlayback, startTime, seekTime, endTime, nOverlap, nSpeed);
  }

  public int open(int nChannel, String szAddress, int nRequestID, int nAudioEnable, int nAutoPlay, int nPlayback, int nTransportType, String startTime, String seekTime, String endTime, int nOverlap, int nSpeed) {
    return nbstreamJNI.CNBStream_open__SWIG_3(swigCPtr, this, nChannel, szAddress, nRequestID, nAudioEnable, nAutoPlay, nPlayback, nTransportType, startTime, seekTime, endTime, nOverlap, nSpeed);
  }

  public int close(int nChannel) {
    return nbstreamJNI.CNBStream_close(swigCPtr, this, nChannel);
  }

  public String getStatusMessage(int nChannel) {
    return nbstreamJNI.CNBStream_getStatusMessage(swigCPtr, this, nChannel);
  }

  public String getAdditionalInfo(int nChannel) {
    return nbstreamJNI.CNBStream_getAdditionalInfo(swigCPtr, this, nChannel);
  }

  public int disableAutoVideoCallback(int nChannel) {
    return nbstreamJNI.CNBStream_disableAutoVideoCallback(swigCPtr, this, nChannel);
  }

  public int getDecodedVideoQueueCount(int nChannel) {
    return nbstreamJNI.CNBStream_getDecodedVideoQueueCount(swigCPtr, this, nChannel);
  }

  public int resetDecodedVideoQueue(int nChannel) {
    return nbstreamJNI.CNBStream_resetDecodedVideoQueue(swigCPtr, this, nChannel);
  }

  public int skipDecodedVideoData(int nChannel) {
    return nbstreamJNI.CNBStream_skipDecodedVideoData(swigCPtr, this, nChannel);
  }

  public int requestDecodedVideoData(int nChannel) {
    return nbstreamJNI.CNBStream_requestDecodedVideoData(swigCPtr, this, nChannel);
  }

  /**
   * Static, so it reaches the native queue by channel alone without any stream instance. The
   * wrapper is created with ownership false, so its delete or finalize never frees the queue, and
   * a zero native pointer comes back as null.
   */
  public static CNBVideoQueue getDecodedVideoQueue(int nChannel) {
    long cPtr = nbstreamJNI.CNBStream_getDecodedVideoQueue(nChannel);
    return (cPtr == 0) ? null : new CNBVideoQueue(cPtr, false);
  }

  public float getReceivedFps(int nChannel) {
    return nbstreamJNI.CNBStream_getReceivedFps(swigCPtr, this, nChannel);
  }

  public int setSeekPlay(int nChannel, int seek) {
    return nbstreamJNI.CNBStream_setSeekPlay(swigCPtr, this, nChannel, seek);
  }

  /**
   * The play overloads select a native entry by argument list: no position; a numeric timeStamp
   * with optional nSpeed; an address plus timeStamp and speed; or a string startTime with optional
   * nSpeed.
   */
  public int play(int nChannel) {
    return nbstreamJNI.CNBStream_play__SWIG_0(swigCPtr, this, nChannel);
  }

  public int play(int nChannel, double timeStamp) {
    return nbstreamJNI.CNBStream_play__SWIG_1(swigCPtr, this, nChannel, timeStamp);
  }

  public int play(int nChannel, double timeStamp, int nSpeed) {
    return nbstreamJNI.CNBStream_play__SWIG_2(swigCPtr, this, nChannel, timeStamp, nSpeed);
  }

  public int play(String szAddress, int nChannel, double timeStamp, int nSpeed) {
    return nbstreamJNI.CNBStream_play__SWIG_3(swigCPtr, this, szAddress, nChannel, timeStamp, nSpeed);
  }

  public int play(int nChannel, String startTime) {
    return nbstreamJNI.CNBStream_play__SWIG_4(swigCPtr, this, nChannel, startTime);
  }

  public int play(int nChannel, String startTime, int nSpeed) {
    return nbstreamJNI.CNBStream_play__SWIG_5(swigCPtr, this, nChannel, startTime, nSpeed);
  }

  public int pause(int nChannel) {
    return nbstreamJNI.CNBStream_pause(swigCPtr, this, nChannel);
  }

  public int setMaxBufferSize(int nChannel, int nType, int nSize) {
    return nbstreamJNI.CNBStream_setMaxBufferSize(swigCPtr, this, nChannel, nType, nSize);
  }

  public int getVideoWidth(int nChannel) {
    return nbstreamJNI.CNBStream_getVideoWidth(swigCPtr, this, nChannel);
  }

  public int getVideoHeight(int nChannel) {
    return nbstreamJNI.CNBStream_getVideoHeight(swigCPtr, this, nChannel);
  }

  public int getVideoFrameRate(int nChannel) {
    return nbstreamJNI.CNBStream_getVideoFrameRate(swigCPtr, this, nChannel);
  }

  public int getAudioRate(int nChannel) {
    return nbstreamJNI.CNBStream_getAudioRate(swigCPtr, this, nChannel);
  }

  public int getAudioChannels(int nChannel) {
    return nbstreamJNI.CNBStream_getAudioChannels(swigCPtr, this, nChannel);
  }

  public int getChannelStatus(int nChannel) {
    return nbstreamJNI.CNBStream_getChannelStatus(swigCPtr, this, nChannel);
  }

  /**
   * Both the native pointer of pCB and pCB itself are passed; a null pCB yields pointer 0 through
   * CNBCallback.getCPtr.
   */
  public int setCallback(int nType, CNBCallback pCB) {
    return nbstreamJNI.CNBStream_setCallback(swigCPtr, this, nType, CNBCallback.getCPtr(pCB), pCB);
  }

  public int setLogLevel(int nLevel) {
    return nbstreamJNI.CNBStream_setLogLevel(swigCPtr, this, nLevel);
  }

  /**
   * Turns a status code returned by the other methods into text through native code.
   */
  public String getErrorStr(int nErrorCode) {
    return nbstreamJNI.CNBStream_getErrorStr(swigCPtr, this, nErrorCode);
  }

}
