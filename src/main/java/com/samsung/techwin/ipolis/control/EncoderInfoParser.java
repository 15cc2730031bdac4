/*
 * Converts key-value maps from a single-camera device into EncoderInfo and NWCameraInfo records
 * for ISingleCameraInfoParser. Most working methods create an empty inner record through the
 * shared encoderInfo instance, let the SingleParsingTool fill it, and cast the result back.
 * parseLossCheckInfo instead reads its two keys directly. Each caught exception is printed and
 * becomes a null result, and methods whose body is only return null give null for all inputs.
 */
package com.samsung.techwin.ipolis.control;

import android.text.TextUtils;

import com.samsung.techwin.ipolis.information.EncoderInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;

import java.util.Hashtable;

class EncoderInfoParser implements ISingleCameraInfoParser  {
    private static final String TAG = EncoderInfoParser.class.getSimpleName();

    /**
     * Enclosing instance required by the encoderInfo.new expressions below; all records from this
     * parser share it.
     */
    private EncoderInfo encoderInfo = new EncoderInfo();
    /**
     * One tool serves every parse call on this parser instance.
     */
    private SingleParsingTool tool = new SingleParsingTool(3);

    public EncoderInfoParser() {}

    @Override
    public EncoderInfo.CapabilityInfo parseCapabilityInfo(Hashtable<String, String> data) {
        EncoderInfo.CapabilityInfo info = null;

        try {
            info = encoderInfo.new CapabilityInfo();
            info = (EncoderInfo.CapabilityInfo) tool.parseCapabilityInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return info;
    }

    @Override
    public EncoderInfo.ProfileInfo parseProfileInfo(Hashtable<String, String> data) {
        EncoderInfo.ProfileInfo info = null;
        try {
            info = encoderInfo.new ProfileInfo();
            info = (EncoderInfo.ProfileInfo) tool.parseProfileInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public EncoderInfo.UserInfo parseUserInfo(Hashtable<String, String> data) {
        EncoderInfo.UserInfo info = null;
        try {
            info = encoderInfo.new UserInfo();
            info = (EncoderInfo.UserInfo) tool.parseUserInfo(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public EncoderInfo.UserInfo parseUserDetailInfo(Hashtable<String, String> data, int userIndex) {
        EncoderInfo.UserInfo info = null;
        try {
            info = encoderInfo.new UserInfo();
            info = (EncoderInfo.UserInfo) tool.parseUserDetailInfo(info, data, userIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public NWCameraInfo.CurrentPTZInfo parseCurrentPTZInfo(Hashtable<String, String> data, boolean isZoomOnly) {
        NWCameraInfo.CurrentPTZInfo info = null;
        try {
            info = encoderInfo.new CurrentPTZInfo();
            info = (NWCameraInfo.CurrentPTZInfo) tool.parseCurrentPTZInfo(info, data, isZoomOnly);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public EncoderInfo.LossCheckInfo parseLossCheckInfo(Hashtable<String, String> data) {
        EncoderInfo.LossCheckInfo info = null;
        try {
            info = encoderInfo.new LossCheckInfo();

            boolean isLoss = false;
            String vloss = data.get("Video");

            if(!TextUtils.isEmpty(vloss)) {
                if (vloss.equals("Active")) {
                    isLoss = true;
                }
            } else {
                vloss = data.get("vloss");
                if(!TextUtils.isEmpty(vloss)) {
                    if (vloss.equals("L")) {
                        isLoss = true;
                    }
                }
            }
            // setActive is reached on every path that does not throw, so the flag always reflects
            // this check and defaults to false.
            info.setActive(isLoss);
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
    public Object parseStreamUri(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseTimeLineInfo1(String attr) {
        return null;
    }

    @Override
    public Object parseTimeLineInfo2(String attr) {
        return null;
    }

    @Override
    public Object parseDateInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseVideoProfilePolicyInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseViewTypeInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseVideoProfileInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseNetworkInfo1(Hashtable<String, String> data) {
        NWCameraInfo.NetworkInfo info = null;
        try {
            info = encoderInfo.new NetworkInfo();
            info = (NWCameraInfo.NetworkInfo) tool.parseNetworkInfo1(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public Object parseNetworkInfo2(Hashtable<String, String> data) {
        NWCameraInfo.NetworkInfo info = null;
        try {
            info = encoderInfo.new NetworkInfo();
            info = (NWCameraInfo.NetworkInfo) tool.parseNetworkInfo2(info, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    @Override
    public Object parseCameraUsersInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseDeviceInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseResInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseCalendarInfo1(String attr) {
        return null;
    }

    @Override
    public Object parseCalendarInfo2(String attr) {
        return null;
    }

    @Override
    public Object parseCurrentPTZInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parseAlarmOutputInfo(Hashtable<String, String> data) {
        return null;
    }

    @Override
    public Object parsePresetInfo1(String attr) {
        return null;
    }

    @Override
    public Object parsePresetInfo2(String attr) {
        return null;
    }

    @Override
    public Object parseOverlapInfo(String attr) {
        return null;
    }

    @Override
    public Object parseNewTimeLineInfo(String attr) {
        return null;
    }
}
