package com.samsung.techwin.ipolis.stream;

/**
 * Stand-in for the native video library's colour format enum, so the project's code can run.
 * Only the format the project asks for is here.
 */
public enum NB_COLOR_FORMAT {
  NB_COLOR_RGB565;

  public final int swigValue() {
    return ordinal();
  }
}
