package com.samsung.techwin.ipolis.information;

/**
 * Result data container. This data holder has parsingResult if it contains valid data. If it has
 * rawDataResult, it means raw data from device, not valid result.
 *
 * ex : Result, Start, Stop command result : it does`nt return parsingResult, return rawDataResult
 * Get Device/Channel supported capability : return parsingResult, not rawDataResult
 *
 */
public final class ResultData
{
    /** System information data type. */
    public static final int TYPE_SYSTEM_INFO = 5000;	// for GetSystemInfo : Running data 5000
                                                    // system : device-type, model-name,
                                                    // device-name, product-code, serial-number,
                                                    // firmware-version

    /** Stream URI information. */
    public static final int TYPE_STREAM_URI_INFO = 21;
    /** Capability information. */
    public static final int TYPE_CAPABILITY_INFO = 5001;
    /** Camera information. */
    public static final int TYPE_CAMERA_INFO = 5002;
    /** User information. */
    public static final int TYPE_USER_INFO = 5003;

    /** Overlap information. */
    public static final int TYPE_OVERLAP_INFO = 5004;

    /** Time line information. */
    public static final int TYPE_TIME_LINE_INFO = 5005;
    /** Calendar information. */
    public static final int TYPE_CALENDAR_INFO = 5006;
    /** Profile information. */
    public static final int TYPE_PROFILE_INFO = 5007;
    /** Admin information. */
    public static final int TYPE_ADMIN_INFO = 5008;
    /** Group information. */
    public static final int TYPE_GROUP_INFO = 5009;
    /** Access ID/password information. */
    public static final int TYPE_ACCESS_INFO = 5010;
    /** PTZ status information. */
    public static final int TYPE_PTZ_INFO = 5011;
    /** Loss check information. */
    public static final int TYPE_LOSS_CHECK_INFO = 5012;
    /** Session information. */
    public static final int TYPE_SESSION_INFO = 5013;
    /** Device information. */
    public static final int TYPE_DEVICE_INFO = 5014;
    /** Video profile information. */
    public static final int TYPE_VIDEO_PROFILE_INFO = 5015;
    /** Video profile policy information. */
    public static final int TYPE_VIDEO_PROFILE_POLICY_INFO = 5016;
    /** Camera users information. */
    public static final int TYPE_CAMERA_USERS_INFO = 5017;
    /** Video source information. */
    public static final int TYPE_VIDEO_SOURCE_INFO = 5018;
    /** Attribute information. */
    public static final int TYPE_ATTRIBUTE_INFO = 5019;
    /** Preset data type information. */
    public static final int TYPE_PRESET_INFO = 5020;
    /** Date data type information. */
    public static final int TYPE_DATE_INFO = 5022;
    /** Network data type information. */
    public static final int TYPE_NETWORK_INFO = 5023;
    /** View type data information. */
    public static final int TYPE_VIEW_TYPE_INFO = 5024;
    /** Alarm type data information in SUNAPI. */
    public static final int TYPE_ALARM_TYPE_INFO = 5025;
    /** Multi password user data information for multi network. */
    public static final int TYPE_MULTI_PASSWORD_USER = 5026;
    /** Multi password information for multi network. */
    public static final int TYPE_MULTI_PASSWORD_INFO = 5027;

    /** SUNAPI NVR Event List. */
    public static final int TYPE_SUNAPI_NVR_EVENT_LIST = 5028;
    /** SUNAPI NVR Select Profile. */
    public static final int TYPE_SELECT_PROFILE_INFO = 5029;

    /** Custom info. */
    public static final int TYPE_CUSTOM_INFO = 5099;
    /** base info. */
    private static final int TYPE_INFO = 5000;

    /** result data. */
    private Object parsingResult;
    /** CGI raw result. */
    private String[] rawDataResult;
    /** information contains parse result. */
    private boolean isParsable;
    /** result data information. */
    private int type;

    /**
     * get returns result data from CGI command.
     * @return returns result data from CGI command.
     */
    public Object getParsingResult() {
        // Holds a value only when the producer set one; it is null for command results that carry
        // only raw lines.
        return parsingResult;
    }

    /**
     * gettype gets data type in ResultData.
     * @return gets data type in ResultData.
     */
    public int getType() {
        // The value is whatever setType received, normally one of the TYPE_* codes; it is 0 if
        // setType was never called. TYPE_SYSTEM_INFO and the private TYPE_INFO are both 5000, so
        // that code does not tell the two apart.
        return type;
    }

    /**
     * is parsable.
     * @return returns TRUE if data is parsable, otherwise FALSE.
     */
    public boolean isParsable() {
        // The flag is stored on its own. Nothing here ties it to which of the two result fields is
        // filled, so callers should check the matching getter for null.
        return isParsable;
    }

    /**
     * gets raw result from CGI command.
     * @return returns raw result from CGI command.
     */
    public String[] getRawData() {
        // Returns the stored array itself. Changes a caller makes to its elements are seen by
        // every other holder of this ResultData.
        return rawDataResult;
    }

    /**
     * @param result result data from CGI command.
     */
    public void setParsingResult(Object result) {
        // This does not clear rawDataResult or set isParsable; the producer keeps the three fields
        // consistent.
        parsingResult = result;
    }

    /**
     * @param infoType type of information.
     */
    public void setType(final int infoType) {
        // Any int is accepted; the value is not checked against the TYPE_* codes.
        type = infoType;
    }

    /**
     * @param result if result data is parsable.
     */
    public void setParsable(boolean result) {
        isParsable = result;
    }

    /**
     * @param noParsingResult raw result from CGI command.
     */
    public void setNoParsingResult(String[] noParsingResult) {
        // Stores the array reference as given; null is accepted and later comes back from
        // getRawData.
        rawDataResult = noParsingResult;
    }
}
