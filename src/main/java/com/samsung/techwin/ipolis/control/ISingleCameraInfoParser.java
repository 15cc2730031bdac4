/*
 * Contract for single-camera parsers that turn key-value maps or raw strings into info objects.
 * Results are returned as Object so implementations like EncoderInfoParser can return their own
 * record types.
 */
package com.samsung.techwin.ipolis.control;

import java.util.Hashtable;

interface ISingleCameraInfoParser {
    Object parseCapabilityInfo(Hashtable<String, String> data);
    Object parseProfileInfo(Hashtable<String, String> data);
    Object parseUserInfo(Hashtable<String, String> data);


    Object parseAttributeInfo(String attr);
    Object parseStreamUri(Hashtable<String, String> data);
    Object parseTimeLineInfo1(String attr);
    Object parseTimeLineInfo2(String attr);
    Object parseDateInfo(Hashtable<String, String> data);
    Object parseVideoProfilePolicyInfo(Hashtable<String, String> data);

    Object parseViewTypeInfo(Hashtable<String, String> data);
    Object parseVideoProfileInfo(Hashtable<String, String> data);
    Object parseNetworkInfo1(Hashtable<String, String> data);
    Object parseNetworkInfo2(Hashtable<String, String> data);
    Object parseCameraUsersInfo(Hashtable<String, String> data);
    Object parseDeviceInfo(Hashtable<String, String> data);
    Object parseResInfo(Hashtable<String, String> data);
    Object parseCalendarInfo1(String attr);
    Object parseCalendarInfo2(String attr);
    /**
     * Overloaded with the two-argument form below. EncoderInfoParser parses only in that form and
     * returns null from this one, so callers must pick the overload deliberately.
     */
    Object parseCurrentPTZInfo(Hashtable<String, String> data);
    Object parseAlarmOutputInfo(Hashtable<String, String> data);
    Object parsePresetInfo1(String attr);
    Object parsePresetInfo2(String attr);
    Object parseLossCheckInfo(Hashtable<String, String> data);
    Object parseOverlapInfo(String attr);
    Object parseNewTimeLineInfo(String attr);
    Object parseUserDetailInfo(Hashtable<String, String> data, int userIndex);
    Object parseCurrentPTZInfo(Hashtable<String, String> data, boolean isZoomOnly);
}
