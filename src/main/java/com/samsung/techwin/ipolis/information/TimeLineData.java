package com.samsung.techwin.ipolis.information;

import java.util.GregorianCalendar;

/**
 * Timeline data holder
 *
 */
@Deprecated
public final class TimeLineData {

    /** Normal start time. */
    public static final int TIME_NORMAL = 0;
    /** One hour countup start time. */
    public static final int TIME_DST = 1;
    /** One hour countdown start time. */
    public static final int TIME_DST_1 = 2;
    /** Two hour countup start time. */
    public static final int TIME_DST_2 = 3;

    /** Normal event type. */
    public static final int DVR_EVENT_TYPE_NORMAL = 1 << 0;
    /** Scheduled recording. */
    public static final int DVR_EVENT_TYPE_SCHEDULE = 1 << 1;
    /** Sensor event. */
    public static final int DVR_EVENT_TYPE_SENSOR = 1 << 2;
    /** Video loss event. */
    public static final int DVR_EVENT_TYPE_VIDEO_LOSS = 1 << 3;
    /** Motion detection event. */
    public static final int DVR_EVENT_TYPE_MOTION_DETECTION = 1 << 4;
    /** Tampering alarm event. */
    public static final int DVR_EVENT_TYPE_TAMPERING = 1 << 15;
    /** all event type. */
    public static final int DVR_EVENT_TYPE_ALL = 0xFFFF;


    /** Normal event type. */
    public static final int NVR_EVENT_TYPE_NORMAL = 1 << 1;
    /** Scheduled recording. */
    public static final int NVR_EVENT_TYPE_TIMER = 1 << 2;
    /** Sensor event. */
    public static final int NVR_EVENT_TYPE_SENSOR = 1 << 5;
    /** Motion detection event. */
    public static final int NVR_EVENT_TYPE_MOTION_DETECTION = 1 << 6;
    /** Video loss event. */
    public static final int NVR_EVENT_TYPE_VIDEO_LOSS = 1 << 7;
    /** Passing event. appear time is necessary */
    public static final int NVR_EVENT_TYPE_PASSING = 1 << 10;
    /** Entering event. appear time is necessary */
    public static final int NVR_EVENT_TYPE_ENTERING = 1 << 11;
    /** Exiting time event. disappear time is necessary */
    public static final int NVR_EVENT_TYPE_EXITING = 1 << 12;
    /** appearing time in the scene. appear time is necessary */
    public static final int NVR_EVENT_TYPE_APPEARING = 1 << 13;
    /** disappearing time in the scene. disappear time is necessary */
    public static final int NVR_EVENT_TYPE_DISAPPEARING = 1 << 14;
    /** Tampering alarm event. */
    public static final int NVR_EVENT_TYPE_TAMPERING = 1 << 15;
    /** Face Detection. appear time is necessary */
    public static final int NVR_EVENT_TYPE_FACE_DETECTTION = 1 << 16;
    /** Audio Detection event. */
    public static final int NVR_EVENT_TYPE_AUDIO_DETECTION = 1 << 17;
    /** all event type. */
    public static final int NVR_EVENT_TYPE_ALL = 0xFFFFF;

    /** getchannel information. */
    private int mChannel;
    /** event type information. */
    private int mEventType;
    /** getstart time information. */
    private GregorianCalendar mStartTime;
    /** getend time information. */
    private GregorianCalendar mEndTime;
    /** time normal/countup/countdown type. */
    private int mStartTimeType = TIME_NORMAL;
    /** time normal/countup/countdown type. */
    private int mEndTimeType = TIME_NORMAL;

    /**
     * getchannel timeline data channel information.
     *
     * @return the channel timeline data channel information.
     */
    public int getChannel() {
        return mChannel;
    }

    /**
     * getevent type timeline data event type information.
     *
     * @return the event type timeline data event type information.
     */
    public int getEventType() {
        // Returns the single-bit mask built by setEventType, not the index that was passed in.
        // Compare it with the DVR_/NVR_ masks using a bitwise AND.
        return mEventType;
    }

    /**
     * getstart time timeline data start time information.
     *
     * @return the start time timeline data start time information.
     */
    public GregorianCalendar getStartTime() {
        // Returns the stored calendar without copying it, so any change a caller makes alters this
        // record. The value is null until setStartTime is called.
        return mStartTime;
    }

    /**
     * getend time timeline data end time information.
     *
     * @return the end time timeline data end time information.
     */
    public GregorianCalendar getEndTime() {
        return mEndTime;
    }

    /**
     * get start time type.
     * @return getstart time type information.
     */
    public int getStartTimeType() {
        // Defaults to TIME_NORMAL (0). The setters accept any int, so values outside 0..3 are kept
        // as given.
        return mStartTimeType;
    }

    /**
     * get end time type.
     * @return getend time type information.
     */
    public int getEndTimeType() {
        return mEndTimeType;
    }

    /**
     * setchannel.
     *
     * @param channel timeline data channel information.
     */
    public void setChannel(int channel) {
        // No range check is made; any int, including a negative one, is stored.
        this.mChannel = channel;
    }

    /**
     * setevent type.
     *
     * @param eventType timeline data event type
     *            information.
     */
    public void setEventType(int eventType) {
        // The argument is a bit index, not a mask, and the stored value is 1 << eventType. For
        // example, index 4 stores 16, which equals DVR_EVENT_TYPE_MOTION_DETECTION, and index 11
        // stores 2048, which equals NVR_EVENT_TYPE_ENTERING. Java uses only the low five bits of
        // the shift count, so an index of 32 stores 1 and an index of 31 stores a negative mask.
        // Passing an existing *_EVENT_TYPE_* mask here shifts it again and gives a different
        // value.
        this.mEventType = 1 << eventType;
    }

    /**
     * setstart time.
     *
     * @param startTime timeline data start time
     *            information.
     */
    public void setStartTime(GregorianCalendar startTime) {
        this.mStartTime = startTime;
    }

    /**
     * setend time.
     *
     * @param endTime timeline data end time
     *            information.
     */
    public void setEndTime(GregorianCalendar endTime) {
        this.mEndTime = endTime;
    }

    /**
     * set start time type.
     * @param timeType countup/countdown type
     */
    public void setStartTimeType(int timeType) {
        this.mStartTimeType = timeType;
    }

    /**
     * set end time type.
     * @param timeType countup/countdown type
     */
    public void setEndTimeType(int timeType) {
        this.mEndTimeType = timeType;
    }

}
