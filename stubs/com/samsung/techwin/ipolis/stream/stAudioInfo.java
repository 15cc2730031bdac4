package com.samsung.techwin.ipolis.stream;

/**
 * Stand-in for the native video library's decoded audio struct, so the project's code can run.
 * It holds a plain Java copy of the PCM data.
 */
public class stAudioInfo {
  private final int handle, rate, channels, fmt;
  private final double timeStamp;
  private final byte[] data;

  stAudioInfo(int handle, int rate, int channels, int fmt, double timeStamp, byte[] data) {
    this.handle = handle;
    this.rate = rate;
    this.channels = channels;
    this.fmt = fmt;
    this.timeStamp = timeStamp;
    this.data = data;
  }

  /**
   * Always 0, while SWIG's getCPtr returns the held pointer.
   */
  protected static long getCPtr(stAudioInfo obj) {
    return 0;
  }

  public int getHandle() { return handle; }
  public int getRate() { return rate; }
  public int getChannels() { return channels; }
  public int getFmt() { return fmt; }
  public int getSize() { return data.length; }
  public double getTimeStamp() { return timeStamp; }

  public void getAudio(byte[] dst, int size) {
    System.arraycopy(data, 0, dst, 0, size);
  }
}
