/*
 * Carries one native event record (stEventInfo) from the stream layer. Getters expose its handle,
 * media type, event type, extra info value and channel, and package-private setters change them.
 * With no record attached, getters return -1 and setters do nothing. The public constants name
 * codes for the media and event type values.
 */
package com.samsung.techwin.ipolis.stream;

public class EventInfo {

    /**
     * Null until a constructor or setEvent supplies a record; the no-argument constructor leaves
     * it null.
     */
    private stEventInfo eventInfo = null;

    //EVENT MESSAGE
    private final static int EVENT_TYPE = 0;
    private final static int MEDIA_TYPE = 0;

    //MEDIA_TYPE
    public final static int MEDIA_TYPE_CHANNEL = 0;
    /**
     * MEDIA_TYPE_CHANNEL is 0, distinct from the -1 the getters return when no record is attached.
     */
    public final static int MEDIA_TYPE_VIDEO = 1;
    public final static int MEDIA_TYPE_AUDIO = 2;

    //EVENT_TYPE
    public final static int EVENT_TYPE_PAUSE = 1;
    public final static int EVENT_TYPE_PLAY = 2;
    public final static int EVENT_TYPE_FIRST_PACKET = 3;
    public final static int EVENT_TYPE_FIRST_FRAME = 4;
    public final static int EVENT_TYPE_RECEIVE_SIZE = 5;
    public final static int EVENT_TYPE_QUEUE_RESET = 6;
    public final static int EVENT_TYPE_CHANGE_CODEC = 7;
    public final static int EVENT_TYPE_INVALID_PICTURE_SIZE = 8;
    public final static int EVENT_TYPE_NOT_SUPORTED_MJPEGRESOLUTION = 9;
    public final static int EVENT_TYPE_OPEN = 20;
    public final static int EVENT_TYPE_CLOSE = 21;
    public final static int EVENT_TYPE_ERROR = 99;

    EventInfo() {
        eventInfo = null;
    }

    EventInfo(stEventInfo info) {
        eventInfo = info;
    }

    void setEvent(stEventInfo info) {
        eventInfo = info;
    }

    public int getStreamHandle() {
        if(eventInfo == null) {
            return -1;
        }

        return eventInfo.getHandle();
    }

    public int getMediaType() {
        if(eventInfo == null) {
            return -1;
        }

        return eventInfo.getMediaType();
    }

    public int getEventType() {
        if(eventInfo == null) {
            return -1;
        }

        return eventInfo.getEventType();
    }

    /**
     * Unlike the type getters, no constants here name the meaning of this value.
     */
    public int getEventInfo() {
        if(eventInfo == null) {
            return -1;
        }

        return eventInfo.getEventInfo();
    }

    public int getChannelID() {
        if(eventInfo == null) {
            return -1;
        }

        return eventInfo.getChannelID();
    }

    /**
     * The setters are package-private and ignore calls made before a record is attached, so a
     * value set too early is lost.
     */
    void setChannelID(int nChannelID) {
        if(eventInfo == null) {
            return ;
        }

        eventInfo.setChannelID(nChannelID);
    }

    void setHandle(int nHandleID) {
        if(eventInfo == null) {
            return ;
        }

        eventInfo.setHandle(nHandleID);
    }

    void setMediaType(int nMediaType) {
        if(eventInfo == null) {
            return ;
        }

        eventInfo.setMediaType(nMediaType);
    }

    void setEventType(int nEventType) {
        if(eventInfo == null) {
            return ;
        }

        eventInfo.setEventType(nEventType);
    }

    void setEventInfo(int nEventInfo) {
        if(eventInfo == null) {
            return ;
        }

        eventInfo.setEventInfo(nEventInfo);
    }

}
