/*
 * Java side of a native callback object. The public constructor creates the native object and
 * connects this instance to it. callbackVideo, callbackAudio and callbackEvent forward a
 * descriptor to native code, choosing the explicit base-class entry whenever the runtime class is
 * a subclass. swigCPtr and swigCMemOwn decide whether delete frees the native object.
 */
package com.samsung.techwin.ipolis.stream;

class CNBCallback {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CNBCallback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CNBCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Repeat calls do nothing: ownership is cleared before the native delete and the pointer is
   * zeroed after, so a second call or a later finalize has no effect.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        nbstreamJNI.delete_CNBCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Ownership is dropped first, so delete only zeroes the pointer and leaves the native object
   * alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    nbstreamJNI.CNBCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    nbstreamJNI.CNBCallback_change_ownership(this, swigCPtr, true);
  }

  public void callbackVideo(stVideoInfo videoInfo) {
    if (getClass() == CNBCallback.class) nbstreamJNI.CNBCallback_callbackVideo(swigCPtr, this, stVideoInfo.getCPtr(videoInfo), videoInfo); else nbstreamJNI.CNBCallback_callbackVideoSwigExplicitCNBCallback(swigCPtr, this, stVideoInfo.getCPtr(videoInfo), videoInfo);
  }

  public void callbackAudio(stAudioInfo audioInfo) {
    if (getClass() == CNBCallback.class) nbstreamJNI.CNBCallback_callbackAudio(swigCPtr, this, stAudioInfo.getCPtr(audioInfo), audioInfo); else nbstreamJNI.CNBCallback_callbackAudioSwigExplicitCNBCallback(swigCPtr, this, stAudioInfo.getCPtr(audioInfo), audioInfo);
  }

  public void callbackEvent(stEventInfo evtInfo) {
    if (getClass() == CNBCallback.class) nbstreamJNI.CNBCallback_callbackEvent(swigCPtr, this, stEventInfo.getCPtr(evtInfo), evtInfo); else nbstreamJNI.CNBCallback_callbackEventSwigExplicitCNBCallback(swigCPtr, this, stEventInfo.getCPtr(evtInfo), evtInfo);
  }

  public CNBCallback() {
    this(nbstreamJNI.new_CNBCallback(), true);
    nbstreamJNI.CNBCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
