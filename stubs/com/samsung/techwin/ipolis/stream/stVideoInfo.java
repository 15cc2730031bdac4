package com.samsung.techwin.ipolis.stream;

/**
 * Stand-in for the native video library's decoded frame struct, so the project's code can run.
 * It holds a plain Java copy of the frame.
 */
public class stVideoInfo {
  private final int handle, width, height, originalWidth, originalHeight;
  private final double timeStamp;
  private final byte[] data;

  stVideoInfo(int handle, int width, int height, int originalWidth, int originalHeight, double timeStamp, byte[] data) {
    this.handle = handle;
    this.width = width;
    this.height = height;
    this.originalWidth = originalWidth;
    this.originalHeight = originalHeight;
    this.timeStamp = timeStamp;
    this.data = data;
  }

  /**
   * Always 0, while SWIG's getCPtr returns the held pointer.
   */
  protected static long getCPtr(stVideoInfo obj) {
    return 0;
  }

  public int getHandle() { return handle; }
  public int getWidth() { return width; }
  public int getHeight() { return height; }
  public int getOriginalWidth() { return originalWidth; }
  public int getOriginalHeight() { return originalHeight; }
  public int getSize() { return data.length; }
  public double getTimeStamp() { return timeStamp; }

  public void getVideo(byte[] dst, int size) {
    System.arraycopy(data, 0, dst, 0, size);
  }
}
