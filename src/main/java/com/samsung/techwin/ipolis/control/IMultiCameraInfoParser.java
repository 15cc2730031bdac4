/*
 * Contract for parsers that turn a multi-channel device's responses, given as key-value maps, raw
 * strings or a string list, into info objects. Most methods return Object so an implementation
 * such as DvrInfoParser can narrow each return to its own record type. The video-profile and
 * policy methods are fixed to NvrInfo types. DvrInfoParser answers null on failure and for methods
 * it does not fill, so callers should expect null from any method.
 */
package com.samsung.techwin.ipolis.control;

import com.samsung.techwin.ipolis.information.NvrInfo;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

interface IMultiCameraInfoParser {
    Object parseModelInfo(Hashtable<String, String> data);
    Object parseProfileInfo(Hashtable<String, String> data);
    Object parseCameraInfo(Hashtable<String, String> data);
    Object parseAccessInfo(Hashtable<String, String> data);
    Object parseAdminInfo(Hashtable<String, String> data);
    Object parseUserInfo(Hashtable<String, String> data);
    Object parseGroupInfo(Hashtable<String, String> data);
    Object parseOverlapInfo(Hashtable<String, String> data);
    Object parseAttributeInfo(String attr);
    Object parseCalendarInfo(Hashtable<String, String> data);
    Object parseTimeLineInfo(Hashtable<String, String> data);
    /**
     * Parameter names differ from DvrInfoParser's, but only position matters: the start and end
     * calendars come first, then DST start and DST end.
     */
    Object parseParsedTimeLineInfo(Hashtable<String, String> data, final GregorianCalendar calendar, final GregorianCalendar endTime, final GregorianCalendar dstStartTime,final GregorianCalendar dstEndTime);

    Object parseSessionInfo(Hashtable<String, String> data);


    Object parseNVRStreamUri(Hashtable<String, String> data);
    Object parseNVRTimelineInfo(String attr);
    Object parseNVROverlapInfo(String attr);
    Object parseNVRCalendarInfo(String attr);
    Object parseNVRUsersInfo(Hashtable<String, String> data);
    Object parseNVRDeviceInfo(Hashtable<String, String> data);
    Object parseNVRVideoSourceInfo(Hashtable<String, String> data);
    Object parseNVRPlaybackSessionKey(Hashtable<String, String> data);
    Object parseNVRAuthorityInfo(Hashtable<String, String> data);
    Object parseNVRGroupDetailsInfo(Hashtable<String, String> data);
    Object parseNVRPresetInfo2(String attr);
    Object parseNVRMacInfo(List<String> data);
    Object parseNVRSUNAPIEventList(String attr);
    Object parseNVRSUNAPIDateInfo(Hashtable<String, String> data);
    Object parseMultiPasswordInfo(String attr);
    Object parseMultiPasswordUser(String attr);

    NvrInfo.SelectProfileInfo parseNVRSelectProfileInfo(
            Hashtable<String, String> data, int channel, int profile);
    NvrInfo.Videopolicy parseVideoPolicyInfo(Hashtable<String, String> data);
    /**
     * profile is an array here and in parseMultiVideoProfileInfo, but a single int in
     * parseNVRSelectProfileInfo and parseMultiProfileCameraInfo.
     */
    NvrInfo.VideoDefaultProfile parseVideoDefaultProfileInfo(Hashtable<String, String> data,int[] profile);
    NvrInfo.MultiVideoProfile parseMultiVideoProfileInfo(
            Hashtable<String, String> data, int channel, int[] profile);
    NvrInfo.multiProfileVideopolicy parseMultiVideoPolicyInfo(
            Hashtable<String, String> data, int channel);
    NvrInfo.MultiProfileCameraInfo parseMultiProfileCameraInfo(
            Hashtable<String, String> data, int channel, int profile);
}
