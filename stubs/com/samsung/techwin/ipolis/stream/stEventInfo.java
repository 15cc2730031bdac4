package com.samsung.techwin.ipolis.stream;

/**
 * Stand-in for the native video library's event struct, so the project's code can run.
 */
public class stEventInfo {
  private int handle, mediaType, eventType, eventInfo, channelID;

  stEventInfo(int handle, int mediaType, int eventType, int eventInfo, int channelID) {
    this.handle = handle;
    this.mediaType = mediaType;
    this.eventType = eventType;
    this.eventInfo = eventInfo;
    this.channelID = channelID;
  }

  /**
   * Always 0 here, where a SWIG-generated class returns the object's native pointer, or 0 for
   * null.
   */
  protected static long getCPtr(stEventInfo obj) {
    return 0;
  }

  public int getHandle() { return handle; }
  public int getMediaType() { return mediaType; }
  public int getEventType() { return eventType; }
  public int getEventInfo() { return eventInfo; }
  public int getChannelID() { return channelID; }
  public void setHandle(int value) { handle = value; }
  public void setMediaType(int value) { mediaType = value; }
  public void setEventType(int value) { eventType = value; }
  public void setEventInfo(int value) { eventInfo = value; }
  public void setChannelID(int value) { channelID = value; }
}
