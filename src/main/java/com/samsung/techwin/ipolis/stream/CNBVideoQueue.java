/*
 * Wrapper over a native queue of video frame descriptors. pushTail appends a stVideoInfo, popHead
 * writes the head entry through a pointer-to-pointer argument, and reset, getSize, getCount and
 * isInit clear or query it. Instances from the public constructor own the native queue; those
 * returned by CNBStream.getDecodedVideoQueue do not.
 */
package com.samsung.techwin.ipolis.stream;

public class CNBVideoQueue {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CNBVideoQueue(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CNBVideoQueue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        nbstreamJNI.delete_CNBVideoQueue(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CNBVideoQueue() {
    this(nbstreamJNI.new_CNBVideoQueue(), true);
  }

  public int init() {
    return nbstreamJNI.CNBVideoQueue_init(swigCPtr, this);
  }

  public void destroy() {
    nbstreamJNI.CNBVideoQueue_destroy(swigCPtr, this);
  }

  public int pushTail(stVideoInfo pData) {
    return nbstreamJNI.CNBVideoQueue_pushTail(swigCPtr, this, stVideoInfo.getCPtr(pData), pData);
  }

  /**
   * Output parameter: the popped entry is delivered through pData rather than as the return value,
   * which carries the native status.
   */
  public int popHead(SWIGTYPE_p_p_stVideoInfo pData) {
    return nbstreamJNI.CNBVideoQueue_popHead(swigCPtr, this, SWIGTYPE_p_p_stVideoInfo.getCPtr(pData));
  }

  public void reset() {
    nbstreamJNI.CNBVideoQueue_reset(swigCPtr, this);
  }

  public int getSize() {
    return nbstreamJNI.CNBVideoQueue_getSize(swigCPtr, this);
  }

  public int getCount() {
    return nbstreamJNI.CNBVideoQueue_getCount(swigCPtr, this);
  }

  public boolean isInit() {
    return nbstreamJNI.CNBVideoQueue_isInit(swigCPtr, this);
  }

}
