/*
 * Turns key-value maps from a multi-channel recorder into DvrInfo records for the
 * IMultiCameraInfoParser contract. Each working parse method builds an empty inner record through
 * the shared dvrInfo instance, hands it with the map to the MultiParsingTool, and casts the
 * returned object back to the matching DvrInfo type. Any exception along the way, including a
 * failed cast, is printed and turned into a null result, so callers must check for null. The
 * remaining attribute, NVR, password and video-profile or policy methods return null for every
 * input.
 */
package com.samsung.techwin.ipolis.control;

import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

class DvrInfoParser implements IMultiCameraInfoParser {
    private static final String TAG = DvrInfoParser.class.getSimpleName();

    /**
     * Enclosing instance for the DvrInfo inner record classes: expressions like dvrInfo.new
     * ModelInfo() need a live DvrInfo object, and this one is shared by every record this parser
     * creates.
     */
    private DvrInfo dvrInfo = new DvrInfo();
    /**
     * One MultiParsingTool is created per parser and shared by every parse method, so all calls on
     * one parser go through the same tool instance.
     */
    private MultiParsingTool tool = new MultiParsingTool(0);

    public DvrInfoParser() {}

    @Override
    public DvrInfo.ModelInfo parseModelInfo(Hashtable<String, String> data) {
        DvrInfo.ModelInfo info = null;
        try {
            // dvrInfo is set at construction and never reassigned in this class, so this
            // inner-class creation always has its enclosing instance.
            info = dvrInfo.new ModelInfo();
            info = (DvrInfo.ModelInfo) tool.parseModelInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null instead of rethrowing means every kind of parsing failure reaches the
            // caller only as null; the stack trace goes to standard error.
            return null;
        }
        return info;
    }

    @Override
    public DvrInfo.ProfileInfo parseProfileInfo(Hashtable<String, String> data) {
        DvrInfo.ProfileInfo info = null;
        try {
            info = dvrInfo.new ProfileInfo();
            info = (DvrInfo.ProfileInfo) tool.parseProfileInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public DvrInfo.CameraInfo parseCameraInfo(Hashtable<String, String> data) {
        DvrInfo.CameraInfo info = null;
        try {
            info = dvrInfo.new CameraInfo();
            info = (DvrInfo.CameraInfo) tool.parseCameraInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public DvrInfo.AccessInfo parseAccessInfo(Hashtable<String, String> data) {
        DvrInfo.AccessInfo info = null;
        try {
            info = dvrInfo.new AccessInfo();
            info = (DvrInfo.AccessInfo) tool.parseAccessInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public DvrInfo.AdminInfo parseAdminInfo(Hashtable<String, String> data) {
        DvrInfo.AdminInfo info = null;
        try {
            info = dvrInfo.new AdminInfo();
            info = (DvrInfo.AdminInfo) tool.parseAdminInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public DvrInfo.UserInfo parseUserInfo(Hashtable<String, String> data) {
        DvrInfo.UserInfo info = null;
        try {
            info = dvrInfo.new UserInfo();
            info = (DvrInfo.UserInfo) tool.parseUserInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public DvrInfo.GroupInfo parseGroupInfo(Hashtable<String, String> data) {
        DvrInfo.GroupInfo info = null;
        try {
            info = dvrInfo.new GroupInfo();
            info = (DvrInfo.GroupInfo) tool.parseGroupInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public DvrInfo.OverlapInfo parseOverlapInfo(Hashtable<String, String> data) {
        DvrInfo.OverlapInfo info = null;
        try {
            info = dvrInfo.new OverlapInfo();
            info = (DvrInfo.OverlapInfo) tool.parseOverlapInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public DvrInfo.CalendarInfo parseCalendarInfo(Hashtable<String, String> data) {
        DvrInfo.CalendarInfo info = null;
        try {
            info = dvrInfo.new CalendarInfo();
            info = (DvrInfo.CalendarInfo) tool.parseCalendarInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public DvrInfo.SessionInfo parseSessionInfo(Hashtable<String, String> data) {
        DvrInfo.SessionInfo info = null;
        try {
            info = dvrInfo.new SessionInfo();
            info = (DvrInfo.SessionInfo) tool.parseSessionInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }


    @Override
    public DvrInfo.TimeLineInfo parseTimeLineInfo(Hashtable<String, String> data) {
        DvrInfo.TimeLineInfo info = null;
        try {
            info = dvrInfo.new TimeLineInfo();
            info = (DvrInfo.TimeLineInfo) tool.parseTimeLineInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public DvrInfo.TimeLineInfo parseParsedTimeLineInfo(Hashtable<String, String> data, final GregorianCalendar zone0StartTime, final GregorianCalendar zone0EndTime, final GregorianCalendar dstStartTime,final GregorianCalendar dstEndTime) {
        DvrInfo.TimeLineInfo info = null;
        try {
            info = dvrInfo.new TimeLineInfo();
            info = (DvrInfo.TimeLineInfo) tool.parseParsedTimeLineInfo(info, data, zone0StartTime, zone0EndTime, dstStartTime, dstEndTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public Object parseAttributeInfo(String attr) {
        return null;
    }

    @Override
    public Object parseNVRStreamUri(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseNVRTimelineInfo(String attr) {
        return null;
    }

    @Override
    public Object parseNVROverlapInfo(String attr) {
        return null;
    }

    @Override
    public Object parseNVRCalendarInfo(String attr) {
        return null;
    }

    @Override
    public Object parseNVRUsersInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseNVRDeviceInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseNVRVideoSourceInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseNVRPlaybackSessionKey(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseNVRAuthorityInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseNVRGroupDetailsInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseNVRPresetInfo2(String attr) {
        return null;
    }

    @Override
    public Object parseNVRMacInfo(List<String> data) {
        return null;
    }

    @Override
    public Object parseNVRSUNAPIEventList(String attr) {
        return null;
    }

    @Override
    public Object parseNVRSUNAPIDateInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseMultiPasswordInfo(String attr) {
        return null;
    }

    @Override
    public Object parseMultiPasswordUser(String attr) {
        return null;
    }

    @Override
    public NvrInfo.SelectProfileInfo parseNVRSelectProfileInfo(
            Hashtable<String, String> data, int channel, int profile) {
        return null;
    }

    @Override
    public NvrInfo.VideoDefaultProfile parseVideoDefaultProfileInfo(
            Hashtable<String, String> data, int[] profile) {
        return null;
    }

    @Override
    public NvrInfo.MultiVideoProfile parseMultiVideoProfileInfo(
            Hashtable<String, String> data, int channel, int[] profile) {
        return null;
    }

    @Override
    public NvrInfo.multiProfileVideopolicy parseMultiVideoPolicyInfo(
            Hashtable<String, String> data, int channel) {
        return null;
    }

    @Override
    public NvrInfo.MultiProfileCameraInfo parseMultiProfileCameraInfo(
            Hashtable<String, String> data, int channel, int profile) {
        return null;
    }

    @Override
    public NvrInfo.Videopolicy parseVideoPolicyInfo(Hashtable<String, String> data) {
        return null;
    }

}
