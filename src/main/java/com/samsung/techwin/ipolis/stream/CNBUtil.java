/*
 * Owns a native utility object whose two instance methods return strings produced by native code.
 * It also offers two static converters between RGBA and YUV420 pixel buffers that need no
 * instance.
 */
package com.samsung.techwin.ipolis.stream;

public class CNBUtil {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CNBUtil(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CNBUtil obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        nbstreamJNI.delete_CNBUtil(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CNBUtil() {
    this(nbstreamJNI.new_CNBUtil(), true);
  }

  public String getTemporaryRandomString() {
    return nbstreamJNI.CNBUtil_getTemporaryRandomString(swigCPtr, this);
  }

  public String getTemporaryRandomString2() {
    return nbstreamJNI.CNBUtil_getTemporaryRandomString2(swigCPtr, this);
  }

  /**
   * The destination buffer comes first and the source second, as in Yuv420ToRgba. Both are raw
   * native pointers, and the int result is passed back from native code unchanged.
   */
  public static int rgbaToYuv420(SWIGTYPE_p_uint8_t yuv420, SWIGTYPE_p_uint8_t rgba, int width, int height) {
    return nbstreamJNI.CNBUtil_rgbaToYuv420(SWIGTYPE_p_uint8_t.getCPtr(yuv420), SWIGTYPE_p_uint8_t.getCPtr(rgba), width, height);
  }

  public static int Yuv420ToRgba(SWIGTYPE_p_uint8_t rgba, SWIGTYPE_p_uint8_t yuv420, int width, int height) {
    return nbstreamJNI.CNBUtil_Yuv420ToRgba(SWIGTYPE_p_uint8_t.getCPtr(rgba), SWIGTYPE_p_uint8_t.getCPtr(yuv420), width, height);
  }

}
