/*
 * Rewrites one day's Timeline entries around a daylight-saving change, splitting entries that
 * cross it and tagging pieces as Normal, DST, DST1 or DST2. getDstTimeLine picks the case by day
 * of year: the DST start day goes through getDstStartTimeLine, the DST end day through
 * getSplitTimeLine and then getDstEndTimeLine, and other days are only sorted. Split pieces are
 * new objects from getTimeLineData, while other entries pass through and may be retagged or
 * trimmed in place. Each path orders entries by start time with the shared comparator.
 */
package com.samsung.techwin.ipolis.control;

import android.util.Log;

import com.samsung.techwin.ipolis.information.Timeline;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * TimeLineDstCalc
 *
 *         DST를 적용하여 타임라인 데이터를 새롭게 계산해 주는 클래스
 */
public class TimeLineDstCalc {

    /**
     * Milliseconds; split points are found by adding or subtracting these from calendar instants.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000;
    private static final long ONE_SECOND = 1000;

    private TimeLineDstCalc() {
    }

    /**
     * Orders entries by start instant; every sort in the class uses it.
     */
    private static final Comparator<Timeline> comparator = new Comparator<Timeline>() {
        @Override
        public int compare(Timeline object1, Timeline object2) {
            return object1.getStartTime().compareTo(object2.getStartTime());
        }
    };

    /**
     * getDstTimeLine<br/>
     * DST를 적용하여 타임라인 데이터를 새롭게 계산해 주는 함수
     *
     * @return Timeline[]
     */
    public static Timeline[] getDstTimeLine(Timeline[] dataList, final GregorianCalendar startTime,
                                            final GregorianCalendar endTime, final GregorianCalendar dstStartTime,
                                            final GregorianCalendar dstEndTime) {
        // An end at hour 0 moves back one minute with second 59, e.g. 00:00:00 becomes 23:59:59 of
        // the day before. This changes the caller's calendar, runs before the null check, and can
        // shift the day of year compared below.
        if (dstEndTime != null && dstEndTime.get(Calendar.HOUR_OF_DAY) == 0) {
            dstEndTime.add(Calendar.MINUTE, -1);
            dstEndTime.set(Calendar.SECOND, 59);
        }

        // Without both DST bounds the input array is sorted in place and returned.
        if (dstStartTime == null || dstEndTime == null) {
            Arrays.sort(dataList, comparator);
            return dataList;
        }

        // Only DAY_OF_YEAR is compared, so years are not consulted; startTime must be non-null
        // here.
        if (dstStartTime.get(Calendar.DAY_OF_YEAR) == startTime.get(Calendar.DAY_OF_YEAR)) {
            return getDstStartTimeLine(dataList, dstStartTime, dstEndTime);
        } else if (dstEndTime.get(Calendar.DAY_OF_YEAR) == startTime.get(Calendar.DAY_OF_YEAR)) {
            return getDstEndTimeLine(dataList, dstStartTime, dstEndTime);
        } else {
            Arrays.sort(dataList, comparator);
            return dataList;
        }
    }

    /**
     * getDstStartTimeLine<br/>
     * Splits entries that run from normal time into DST at the DST start.
     */
    private static Timeline[] getDstStartTimeLine(Timeline[] dataList, final GregorianCalendar dstStartTime,
                                                  final GregorianCalendar dstEndTime) {
        try {
            ArrayList<Timeline> dstList = new ArrayList<Timeline>();
            for (Timeline data : dataList) {
                // Only Normal-to-DST entries cross the jump; all others are kept as the same
                // objects.
                boolean isContainDST = (data.getStartTimeType() == Timeline.TimeType.Normal && data.getEndTimeType() == Timeline.TimeType.DST);

                if (isContainDST) {
                    // For a DST start instant T the pieces are Normal [start, T - 1 s] and DST [T
                    // + 1 h, end], e.g. T at 02:00:00 gives a first end of 01:59:59.
                    Timeline newStartTime = getTimeLineData(data.getChannel(), data.getStartTime().getTimeInMillis(), dstStartTime.getTimeInMillis() - ONE_SECOND, Timeline.TimeType.Normal, Timeline.TimeType.Normal, data.getEventType());
                    Timeline newEndTime = getTimeLineData(data.getChannel(), dstStartTime.getTimeInMillis() + ONE_HOUR, data.getEndTime().getTimeInMillis(), Timeline.TimeType.DST, Timeline.TimeType.DST, data.getEventType());
                    dstList.add(newStartTime);
                    dstList.add(newEndTime);
                } else {
                    dstList.add(data);
                }
            }

            return getOrderList(dstList);
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * getDstEndTimeLine<br/>
     * Marks and splits entries around the repeated hour at the DST end.
     */
    private static Timeline[] getDstEndTimeLine(Timeline[] dataList, final GregorianCalendar dstStartTime,
                                                final GregorianCalendar dstEndTime) {
        // DST-to-Normal entries are split first, so the loop sees same-type pairs for them.
        ArrayList<Timeline> splitDataList = getSplitTimeLine(dataList, dstStartTime, dstEndTime);
        ArrayList<Timeline> dstList = new ArrayList<Timeline>();

        // One calendar hour before dstEndTime, the point where the repeated hour begins on the DST
        // side.
        GregorianCalendar temp = new GregorianCalendar();
        temp.setTime(dstEndTime.getTime());
        temp.add(Calendar.HOUR_OF_DAY, -1);

        int size = splitDataList.size();
        // Only Normal/Normal and DST/DST pairs are handled; an entry with any other pair of types
        // is not added to the result.
        for (int i = 0; i < size; i++) {
            Timeline data = splitDataList.get(i);
            Timeline.TimeType startTimeType = data.getStartTimeType();
            Timeline.TimeType endTimeType = data.getEndTimeType();
            GregorianCalendar startTime = data.getStartTime();
            GregorianCalendar endTime = data.getEndTime();

            if (startTimeType == Timeline.TimeType.Normal && endTimeType == Timeline.TimeType.Normal) {
                // A Normal entry crossing dstEndTime becomes a DST2 piece ending at dstEndTime - 1
                // s and a Normal piece from dstEndTime; one ending at or before dstEndTime is
                // tagged DST2.
                if (startTime.compareTo(dstEndTime) < 0 && dstEndTime.compareTo(endTime) < 0) {
                    Timeline newStartTime = getTimeLineData(data.getChannel(), startTime.getTimeInMillis(), dstEndTime.getTimeInMillis() - ONE_SECOND, Timeline.TimeType.DST2, Timeline.TimeType.DST2, data.getEventType());
                    Timeline newEndTime = getTimeLineData(data.getChannel(), dstEndTime.getTimeInMillis(), endTime.getTimeInMillis(), Timeline.TimeType.Normal, Timeline.TimeType.Normal, data.getEventType());
                    dstList.add(newStartTime);
                    dstList.add(newEndTime);
                } else if (endTime.compareTo(dstEndTime) <= 0) {
                    // Retags the existing object, so the caller's entry changes too.
                    data.setStartTimeType(Timeline.TimeType.DST2);
                    data.setEndTimeType(Timeline.TimeType.DST2);
                    dstList.add(data);
                } else {
                    dstList.add(data);
                }

            } else if (startTimeType == Timeline.TimeType.DST && endTimeType == Timeline.TimeType.DST) {
                // With temp at 01:00, a DST entry from 00:30 to 01:30 splits into DST ending
                // 00:59:59 and DST1 from 01:00; entries starting at or after temp are tagged DST1.
                if (startTime.compareTo(temp) < 0 && temp.compareTo(endTime) < 0) {
                    Timeline newStartTime = getTimeLineData(data.getChannel(), startTime.getTimeInMillis(), temp.getTimeInMillis() - ONE_SECOND, Timeline.TimeType.DST, Timeline.TimeType.DST, data.getEventType());
                    Timeline newEndTime = getTimeLineData(data.getChannel(), temp.getTimeInMillis(), endTime.getTimeInMillis(), Timeline.TimeType.DST1, Timeline.TimeType.DST1, data.getEventType());
                    dstList.add(newStartTime);
                    dstList.add(newEndTime);
                } else if (startTime.compareTo(temp) >= 0) {
                    data.setStartTimeType(Timeline.TimeType.DST1);
                    data.setEndTimeType(Timeline.TimeType.DST1);
                    dstList.add(data);
                } else {
                    dstList.add(data);
                }
            }
        }
        Timeline[] dst_hour_list = new Timeline[dstList.size()];
        // Sorted and copied without the one-second end trimming that getOrderList applies.
        Collections.sort(dstList, comparator);
        for (int i = 0; i < dstList.size(); i++) {
            dst_hour_list[i] = dstList.get(i);
        }
        return dst_hour_list;
    }

    /**
     * getSplitTimeLine<br/>
     * Splits entries that run from DST back into normal time.
     */
    private static ArrayList<Timeline> getSplitTimeLine(Timeline[] dataList, final GregorianCalendar dstStartTime,
                                                        final GregorianCalendar dstEndTime) {
        try {
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            // Split point one hour, in milliseconds, before dstEndTime.
            gregorianCalendar.setTimeInMillis(dstEndTime.getTimeInMillis() - ONE_HOUR);

            ArrayList<Timeline> dstList = new ArrayList<Timeline>();
            for (Timeline data : dataList) {
                boolean isContainDST = (data.getStartTimeType() == Timeline.TimeType.DST && data.getEndTimeType() == Timeline.TimeType.Normal);

                if (isContainDST) {
                    // GregorianCalendar.equals compares calendar settings as well as the instant.
                    // An entry ending exactly at the split point becomes one DST entry ending at
                    // dstEndTime - 1 s.
                    if (data.getEndTime().equals(gregorianCalendar)) {
                        Timeline newTimeLine = getTimeLineData(data.getChannel(), data.getStartTime().getTimeInMillis(), dstEndTime.getTimeInMillis() - ONE_SECOND, Timeline.TimeType.DST, Timeline.TimeType.DST, data.getEventType());
                        dstList.add(newTimeLine);
                    } else {
                        // With dstEndTime D, an entry from S to E becomes DST [S, D - 1 s] plus
                        // Normal [D - 1 h, E].
                        Timeline newStartTime = getTimeLineData(data.getChannel(), data.getStartTime().getTimeInMillis(), dstEndTime.getTimeInMillis() - ONE_SECOND, Timeline.TimeType.DST, Timeline.TimeType.DST, data.getEventType());
                        Timeline newEndTime = getTimeLineData(data.getChannel(), gregorianCalendar.getTimeInMillis(), data.getEndTime().getTimeInMillis(), Timeline.TimeType.Normal, Timeline.TimeType.Normal, data.getEventType());
                        dstList.add(newStartTime);
                        dstList.add(newEndTime);
                    }
                } else {
                    dstList.add(data);
                }
            }
            return dstList;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * getOrderList<br/>
     * Sorts the list and pulls back by one second any end time that equals another entry's start time.
     */
    private static Timeline[] getOrderList(ArrayList<Timeline> dataList) {
        int size = dataList.size();
        Timeline[] dstData = new Timeline[size];

        // Sorting first puts the returned array in start order.
        Collections.sort(dataList, comparator);

        // An end equal to another entry's start moves back one second, e.g. an end of 03:00:00
        // meeting a start of 03:00:00 becomes 02:59:59. The end is captured before the inner loop,
        // so several matches still subtract one second, and the calendar from getEndTime is
        // changed in place.
        for (int index = 0; index < size; index++) {
            Timeline timeline = dataList.get(index);
            GregorianCalendar endTime = timeline.getEndTime();
            long endTimeMillis = endTime.getTimeInMillis();

            for (int i = 0; i < size; i++) {
                Timeline item = dataList.get(i);
                long anotherStartTimeMillis = item.getStartTime().getTimeInMillis();

                // Skipping the entry itself stops a zero-length entry from trimming its own end.
                if (index != i) {
                    if (endTimeMillis == anotherStartTimeMillis) {
                        endTime.setTimeInMillis(endTimeMillis - ONE_SECOND);
                        timeline.setEndTime(endTime);
                    }
                }
            }
            dstData[index] = timeline;
        }
        return dstData;
    }

    /**
     * Fresh calendars in the default zone mean split pieces share no calendar objects with the
     * input.
     */
    private static Timeline getTimeLineData(int channel, long start, long end,
                                            Timeline.TimeType startTimeType, Timeline.TimeType endTimeType,
                                            Timeline.EventType eventType) {
        GregorianCalendar startTime = new GregorianCalendar();
        GregorianCalendar endTime = new GregorianCalendar();
        startTime.setTimeInMillis(start);
        endTime.setTimeInMillis(end);

        Timeline timeLineData = new Timeline();
        timeLineData.setChannel(channel);
        timeLineData.setStartTime(startTime);
        timeLineData.setEndTime(endTime);
        timeLineData.setStartTimeType(startTimeType);
        timeLineData.setEndTimeType(endTimeType);
        timeLineData.setEventType(eventType);
        return timeLineData;
    }

    /**
     * Support method<br/>
     * for test log
     */
    private static void log(Timeline data) {
        // Logs one entry's start and end with their time types at info level as compact
        // date-times.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);
        GregorianCalendar startTime = data.getStartTime();
        GregorianCalendar endTime = data.getEndTime();
        Timeline.TimeType startTimeType = data.getStartTimeType();
        Timeline.TimeType endTimeType = data.getEndTimeType();
        String startStr = sdf.format(startTime.getTime());
        String endStr = sdf.format(endTime.getTime());
        Log.i("iPOLiS_SDK", startStr + ", " + startTimeType + " ~ " + endStr + ", " + endTimeType);
    }
}
