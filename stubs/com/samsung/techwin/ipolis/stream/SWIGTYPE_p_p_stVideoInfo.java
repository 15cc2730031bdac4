package com.samsung.techwin.ipolis.stream;

/**
 * Stand-in for the native video library's frame pointer-to-pointer type, so the project's code can
 * run.
 */
public class SWIGTYPE_p_p_stVideoInfo {
  /**
   * Always 0, while SWIG's getCPtr returns the held pointer.
   */
  protected static long getCPtr(SWIGTYPE_p_p_stVideoInfo obj) {
    return 0;
  }
}
