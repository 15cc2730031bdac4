/*
 * Timeline holds one recorded span on a channel: start and end calendars, an event type, and a
 * time type for each end. The static getTimeType and getEventType overloads convert between these
 * enums and the integer codes they are read from and sent as. For event codes, a leading int picks
 * one of two tables, 0 or 1. Instances pass through Android Parcels, where writeToParcel and
 * CREATOR must handle the fields in the same order. toString relies on the times and event type
 * having been set.
 */
package com.samsung.techwin.ipolis.information;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * timeline holder
 *
 */
public class Timeline implements Parcelable {

    /**
     * time type - 0 : normal, 1 : 1 hour countup, 2 : 1 hour countdown, 3 : 2 hour countup
     */
    public enum TimeType {
        Normal,
        DST,
        DST1,
        DST2
    }

    /**
     * getEventType(String) resolves names with valueOf, so renaming a constant changes which
     * strings it accepts.
     */
    public enum EventType {
        All,
        Normal,
        Manual,
        Schedule,
        AlarmInput,
        VideoAnalysis,
        MotionDetection,
        NetworkDisconnect,
        FaceDetection,
        TamperingDetection,	// tamper
        AudioDetection,	// audio event
        Tracking,
        VideoLoss,
        Passing,
        Entering,
        Exiting,
        Appearing,
        Disappearing,
        DeofcusDetection
    }

    // time type
    private TimeType startTimeType;
    private TimeType endTimeType;

    // channel
    private int channel = -1;

    // start time
    private GregorianCalendar startTime;

    // end time
    private GregorianCalendar endTime;

    // event type
    private EventType eventType;

    /**
     * Each instance builds its own formatter, and the formatter is not parceled. It formats in the
     * JVM default time zone, not the zone held by the calendars.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * getchannel timeline data channel information.
     *
     * @return the channel timeline data channel information.
     */
    public int getChannel() {
        return channel;
    }

    /**
     * @return the startTime
     */
    public GregorianCalendar getStartTime() {
        return startTime;
    }

    /**
     * @return the endTime
     */
    public GregorianCalendar getEndTime() {
        return endTime;
    }

    /**
     * getevent type timeline data event type information.
     *
     * @return the event type timeline data event type information.
     */
    public EventType getEventType() {
        return eventType;
    }

    /**
     * @return the startTimeType
     */
    public TimeType getStartTimeType() {
        return startTimeType;
    }

    /**
     * @return the endTimeType
     */
    public TimeType getEndTimeType() {
        return endTimeType;
    }

    /**
     * setchannel timeline data channel information.
     *
     * @param channel the channel to set
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(GregorianCalendar startTime) {
        this.startTime = startTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(GregorianCalendar endTime) {
        this.endTime = endTime;
    }

    /**
     * setevent type timeline data event type information.
     *
     * @param eventType the event type to set
     */
    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    /**
     * @param startTimeType the startTimeType to set
     */
    public void setStartTimeType(TimeType startTimeType) {
        this.startTimeType = startTimeType;
    }

    /**
     * @param endTimeType the endTimeType to set
     */
    public void setEndTimeType(TimeType endTimeType) {
        this.endTimeType = endTimeType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // startTime, endTime and eventType must all be non-null here, or formatting throws
        // NullPointerException.
        sb.append("StartTime=").append(sdf.format(startTime.getTime())).append(", ");
        sb.append("EndTime=").append(sdf.format(endTime.getTime())).append(", ");
        sb.append("EventType=").append(eventType.toString());

        return sb.toString();
    }

    /**
     * Maps codes 0 to 3 onto TimeType in declaration order, and any other value falls back to
     * Normal. For example, 2 gives DST1 and 7 gives Normal.
     */
    public static TimeType getTimeType(int typeValue) {
        TimeType type = TimeType.Normal;

        switch ( typeValue )
        {
        case 0:
            type = TimeType.Normal;
            break;
        case 1:
            type = TimeType.DST;
            break;
        case 2:
            type = TimeType.DST1;
            break;
        case 3:
            type = TimeType.DST2;
            break;
        }

        return type;
    }

    /**
     * Inverse of the int overload: Normal and any unlisted value give 0, so
     * getTimeType(getTimeType(x)) returns x for each TimeType.
     */
    public static int getTimeType(TimeType type) {
        int value = 0;

        switch(type) {
        case DST:	value = 1; break;
        case DST1:	value = 2; break;
        case DST2:	value = 3; break;
        default:	value = 0; break;
        }

        return value;
    }


    /**
     * type picks the code table: 0 or 1. Any other type, or an index missing from its table,
     * returns Normal. For example, (1, 7) gives VideoLoss but (0, 7) gives Normal. The table-1
     * indices match the bit positions of the NVR_EVENT_TYPE constants in TimeLineData, so 1 << 7
     * is NVR_EVENT_TYPE_VIDEO_LOSS.
     */
    public static EventType getEventType(int type, int index) {
        EventType eventType = EventType.Normal;;

        if ( type == 0 ) {
            switch(index) {
            case 0:
                eventType = EventType.Normal;
                break;
            case 3:
                eventType = EventType.AlarmInput;
                break;
            case 4:
                eventType = EventType.MotionDetection;
                break;
            case 5:
                eventType = EventType.TamperingDetection;
                break;
            case 6:
                eventType = EventType.VideoLoss;
                break;
            }
        } else if ( type == 1 ) {
            switch(index) {
            case 0:
                eventType = EventType.Normal;
                break;
            case 1:
                eventType = EventType.Normal;
                break;
            case 2:
                eventType = EventType.Schedule;
                break;
            case 5:
                eventType = EventType.AlarmInput;
                break;
            case 6:
                eventType = EventType.MotionDetection;
                break;
            case 7:
                eventType = EventType.VideoLoss;
                break;
            case 10:
                eventType = EventType.Passing;
                break;
            case 11:
                eventType = EventType.Entering;
                break;
            case 12:
                eventType = EventType.Exiting;
                break;
            case 13:
                eventType = EventType.Appearing;
                break;
            case 14:
                eventType = EventType.Disappearing;
                break;
            case 15:
                eventType = EventType.TamperingDetection;
                break;
            case 16:
                eventType = EventType.FaceDetection;
                break;
            case 17:
                eventType = EventType.AudioDetection;
                break;
            }
        }

        return eventType;
    }

    /**
     * Encodes an event for the table chosen by type, which is the reverse of getEventType(int,
     * int). Under table 0, any event without a code, including Normal, gives 0. Under table 1,
     * unlisted events give 1. Any other type gives 0. A round trip does not always keep the value:
     * Manual under table 1 becomes 1, and that code decodes as Normal.
     */
    public static int getEventType(int type, EventType eventType) {
        int sendValue = 0;

        if ( type == 0 ) {
            switch(eventType) {
            case AlarmInput:
                sendValue = 3;
                break;
            case MotionDetection:
                sendValue = 4;
                break;
            case TamperingDetection:
                sendValue = 5;
                break;
            case VideoLoss:
                sendValue = 6;
                break;
            }
        } else if ( type == 1 ) {
            switch(eventType) {
            case Schedule:
                sendValue = 2;
                break;
            case AlarmInput:
                sendValue = 5;
                break;
            case MotionDetection:
                sendValue = 6;
                break;
            case VideoLoss:
                sendValue = 7;
                break;
            case Passing:
                sendValue = 10;
                break;
            case Entering:
                sendValue = 11;
                break;
            case Exiting:
                sendValue = 12;
                break;
            case Appearing:
                sendValue = 13;
                break;
            case Disappearing:
                sendValue = 14;
                break;
            case TamperingDetection:
                sendValue = 15;
                break;
            case FaceDetection:
                sendValue = 16;
                break;
            case AudioDetection:
                sendValue = 17;
                break;
            // All, Normal, Manual, VideoAnalysis and the other unlisted events all send 1, which
            // getEventType(1, 1) reads back as Normal.
            default:
                sendValue = 1;
                break;
            }
        }

        return sendValue;
    }

    /**
     * get event type by name.
     *
     * @param eventType timeline data event type
     *            name.
     * @return event type, Normal for an unknown name, null for an empty name.
     */
    public static EventType getEventType(String eventType) {
        // Returning early on null or "" keeps valueOf from receiving null, which would throw
        // NullPointerException instead of the exception caught below.
        if ( TextUtils.isEmpty(eventType) ) {
            return null;
        }
        try {
            // valueOf needs the exact, case-sensitive constant name, so "motiondetection" throws
            // and becomes Normal.
            return EventType.valueOf(eventType);
        } catch (Exception e) {
            return EventType.Normal;
        }
    }

    @Override
    public int describeContents() {
        // nothing to describe.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in createFromParcel; adding, removing or
        // reordering a field means changing both. The formatter is not written.
        dest.writeInt(channel);
        dest.writeSerializable(startTime);
        dest.writeSerializable(endTime);
        dest.writeSerializable(eventType);
        dest.writeSerializable(startTimeType);
        dest.writeSerializable(endTimeType);
    }

    /**
     * Parcelable creator for Timeline. This class is used for transporting data between Parcels.
     */
    public static final Parcelable.Creator<Timeline> CREATOR = new Parcelable.Creator<Timeline>() {
        @Override
        public Timeline createFromParcel(Parcel source) {
            // Each cast assumes the parcel came from writeToParcel. A parcel in any other layout
            // makes the reads and casts fail.
            int iChannel = source.readInt();
            Serializable startTime = source.readSerializable();
            Serializable endTime = source.readSerializable();
            Serializable eventType = source.readSerializable();
            Serializable startTimeType = source.readSerializable();
            Serializable endTimeType = source.readSerializable();

            // Building a new Timeline also gives it a new formatter, since only the six data
            // fields travel in the parcel.
            Timeline timeline = new Timeline();
            timeline.setChannel(iChannel);
            timeline.setStartTime((GregorianCalendar)startTime);
            timeline.setEndTime((GregorianCalendar)endTime);
            timeline.setEventType((EventType)eventType);
            timeline.setStartTimeType((TimeType)startTimeType);
            timeline.setEndTimeType((TimeType)endTimeType);

            return timeline;
        }

        @Override
        public Timeline[] newArray(int size) {
            return new Timeline[size];
        }
    };

}
