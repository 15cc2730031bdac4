/*
 * Base for controllers that send requests to a networked camera or recorder and report results to
 * an Android Handler. Almost every request method here only logs an error and sends nothing back,
 * so a subclass has to override whichever requests a model supports. Before any request runs,
 * setHandler and setHttpControl must be called, because results are sent through mHandler and
 * queries go through mHttpControl. A result arrives as one Message carrying the request id, a
 * status code and a ResultData that makeResultData or makeNewResultData builds from the raw
 * response lines. getStringTime formats a time for requests and adds a "Z" when the time falls
 * inside a given window.
 */
package com.samsung.techwin.ipolis.control;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ResultData;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Abstract but with no abstract methods, so it can only be created through a subclass, and any
 * method the subclass does not override falls back to a log-only default.
 */
abstract class AbstractController {
    /**
     * Log tag used by both setAssert and setAssertNotSupport for every error line written here.
     */
    private static final String TAG = "iPOLiS_SDK";
    /**
     * Logged only by the two-argument requestProfileInfo.
     */
    private static final String ASSERT_UNINTEND_VALUE = "Unintended input values";
    /**
     * Logged by setAssertNotSupport, which nearly every default request method calls.
     */
    private static final String ASSERT_NOT_SUPPORTED = "This Model does not yet Support this API";
    /**
     * Logged only by the one-argument requestProfileInfo, which carries no profile value.
     */
    private static final String ASSERT_NEED_PROFILE = "This Model Need a Profile value";
    /**
     * Null until setHttpControl is called; requestCustomCGIInfo dereferences it on its worker
     * thread, so calling that request first fails there.
     */
    DeviceController.HttpControl mHttpControl;
    /**
     * Read from the HTTP control when it is set, and not used again in this class.
     */
    HttpConnectionConfig mHttpConfig;
    /**
     * Target of every sendMessage; it must be set before any result is sent or obtainMessage is
     * called on null.
     */
    Handler mHandler;

    void setHandler(Handler handler) {
        mHandler = handler;
    }

    void setHttpControl(DeviceController.HttpControl httpControl) {
        mHttpControl = httpControl;
        // Runs after mHttpControl is assigned and calls the argument directly, so a null
        // httpControl throws here with mHttpControl already cleared.
        mHttpConfig = httpControl.getConnectionConfig();
    }

    // Auth Information
    void requestAddSession(final int requestId) {
        // Like the other log-only defaults, this sends no message, so a caller waiting for a reply
        // to requestId gets no callback at all.
        setAssertNotSupport();
    }

    void requestDeleteSession(final int requestId, final String sessionKey) {
        setAssertNotSupport();
    }

    void requestAdminInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestUserInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestUserDetailInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestGroupInfo(final int requestId, final int groupNumber) {
        setAssertNotSupport();
    }

    // Time Line Information
    void requestOverlapInfo(final int requestId, final GregorianCalendar date) {
        setAssertNotSupport();
    }

    // Capability Information
    void requestSystemInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestCapabilityInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestCameraInfo(final int requestId) {
        setAssertNotSupport();
    }

    // Streaming Information

    void requestViewModeInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestProfileInfo(final int requestId) {
        // Unlike its neighbours, this form logs the need-profile text, pointing callers to the
        // overload that takes a profile value.
        setAssert(ASSERT_NEED_PROFILE);
    }

    void requestProfileInfo(final int requestId, final int profileValue) {
        // The profile-taking form logs the unintended-values text by default, not the
        // not-supported one.
        setAssert(ASSERT_UNINTEND_VALUE);
    }

    void requestPlayBackAuthInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestCalendarInfo(final int requestId, final int[] channel,
            final int year, final int month) {
        setAssertNotSupport();
    }

    void requestNVRSUNAPICalendarInfo(final int requestId, final int channel,
            final int year, final int month) {
        setAssertNotSupport();
    }

    void requestMultiPasswordUser(final int requestId) {
        setAssertNotSupport();
    }

    void requestMultiPasswordInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestTimeLineInfo(final int timeLineType, final int requestId,
            final int[] channel, final String date, final String startTime,
            final String endTime, final int overlapIndex) {
        setAssertNotSupport();
    }

    void requestParsedTimeLineInfo(final int timeLineType, final int requestId,
            final int[] channel, final GregorianCalendar fromDate,
            final GregorianCalendar toDate, final GregorianCalendar dstFromDate,
            final GregorianCalendar dstToDate, final int overlapIndex) {
        setAssertNotSupport();
    }

    // NVR
    void requestLossCheckInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestAccessInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestAttributeInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestDeviceInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestVideoProfileInfo(final int requestId, final int channel, final int profile) {
        setAssertNotSupport();
    }

    void requestVideoProfilePolicyInfo(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void requestCameraUsersInfo(final int requestId) {
        setAssertNotSupport();
    }

    /**
     * Runs the query on a new thread so the caller returns at once; the result always comes back
     * through the handler as message HANDLER_HTTP_RESULT, marked not parsable, with the raw
     * response lines only. The url is passed to the HTTP control unchanged.
     */
    void requestCustomCGIInfo(final int requestId, final String url) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Nothing in run catches exceptions, so if query or the calls after it throw, the
                // thread ends before sendMessage and no result reaches the handler.
                ResponseData data = mHttpControl.query(url);
                int statusCode = data.getStatusCode();
                String[] resultStr = data.getResult();
                ResultData dataResult = new ResultData();
                // custom HTTP request result type
                dataResult.setType(ResultData.TYPE_CUSTOM_INFO);
                dataResult.setParsable(false);
                // Only the raw lines are stored; no parsing result is set for custom queries.
                dataResult.setNoParsingResult(resultStr);
                // delivered to the SDK event listener
                sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, dataResult);
            }
        }).start();
    }

    // Camera Driving

    void moveLeft(final int requestId, final int channel) {
        // Pan, tilt, zoom and focus defaults from here on only log; the plain and AndStop forms,
        // with or without stopTime or channel, are separate overloads and each must be overridden
        // on its own.
        setAssertNotSupport();
    }

    void moveLeftAndStop(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void moveLeftAndStop(final int requestId, final int channel, final int stopTime) {
        setAssertNotSupport();
    }

    void moveRight(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void moveRightAndStop(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void moveRightAndStop(final int requestId, final int channel, final int stopTime) {
        setAssertNotSupport();
    }

    void moveUp(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void moveUpAndStop(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void moveUpAndStop(final int requestId, final int channel, final int stopTime) {
        setAssertNotSupport();
    }

    void moveDown(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void moveDownAndStop(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void moveDownAndStop(final int requestId, final int channel, final int stopTime) {
        setAssertNotSupport();
    }

    void moveStop(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void zoom(final int requestId, final int scale) {
        setAssertNotSupport();
    }

    void zoomIn(final int requestId, final int speed) {
        setAssertNotSupport();
    }

    void zoomOut(final int requestId, final int speed) {
        setAssertNotSupport();
    }

    void zoomInAndStop(final int requestId, final int stopTime) {
        setAssertNotSupport();
    }

    void zoomOutAndStop(final int requestId, final int stopTime) {
        setAssertNotSupport();
    }

    void zoomStop(final int requestId) {
        setAssertNotSupport();
    }

    void zoomStop(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void focusNear(final int requestId) {
        setAssertNotSupport();
    }

    void focusNear(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void focusNearAndStop(final int requestId) {
        setAssertNotSupport();
    }

    void focusNearAndStop(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void focusFar(final int requestId) {
        setAssertNotSupport();
    }

    void focusFar(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void focusFarAndStop(final int requestId) {
        setAssertNotSupport();
    }

    void focusFarAndStop(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void focusStop(final int requestId) {
        setAssertNotSupport();
    }

    void focusStop(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    /**
     * The continuous moves take speed and duration as well as channel; the default ignores all of
     * them.
     */
    void moveContinuousPanLeft(final int requestId, final int channel, final int speed,
            final int duration) {
        setAssertNotSupport();
    }

    void moveContinuousPanRight(final int requestId, final int channel, final int speed,
            final int duration) {
        setAssertNotSupport();
    }

    void moveContinuousTiltUp(final int requestId, final int channel, final int speed, final int duration) {
        setAssertNotSupport();
    }

    void moveContinuousTiltDown(final int requestId, final int channel, final int speed,
            final int duration) {
        setAssertNotSupport();
    }

    void moveContinuousZoomIn(final int requestId, final int channel, final int speed, final int duration) {
        setAssertNotSupport();
    }

    void moveContinuousZoomOut(final int requestId, final int channel, final int speed,
            final int duration) {
        setAssertNotSupport();
    }

    void moveContinuousFocusNear(final int requestId, final int channel, final int speed,
            final int duration) {
        setAssertNotSupport();
    }

    void moveContinuousFocusFar(final int requestId, final int channel, final int speed,
            final int duration) {
        setAssertNotSupport();
    }

    // Preset
    void requestPresetInfo(final int requestId) {
        // Preset lookup and moves have channel and no-channel overloads, and each defaults to the
        // same log line.
        setAssertNotSupport();
    }

    void requestPresetInfo(final int requestId, final int channel) {
        setAssertNotSupport();
    }

    void movePreset(final int requestId, final int presetNumber) {
        setAssertNotSupport();
    }

    void movePreset(final int requestId, final int channel, final int presetNumber) {
        setAssertNotSupport();
    }

    // Calendar
    void requestCalendarInfo(final int requestId, final int year, final int month) {
        // This overload takes only year and month, unlike the channel-array requestCalendarInfo
        // above; both default to logging.
        setAssertNotSupport();
    }

    void requestCalendarInfo2(final int requestId, final int year, final int month) {
        setAssertNotSupport();
    }

    void requestNewSystemInfo(int requestId, int port, String host) {
        setAssertNotSupport();
    }

    void requestTimeLineInfo(final int requestId, final int year,
            final int month, final int day) {
        setAssertNotSupport();
    }

    void requestNewTimeLineInfo(final int requestId, final NWCameraInfo.TimeLineInfo.Type timeLineType,
            final GregorianCalendar start, final GregorianCalendar end, final int overlapIndex) {
        setAssertNotSupport();
    }

    void requestTimeLineInfo(final int requestId, final NWCameraInfo.TimeLineInfo.Type timeLineType,
            final GregorianCalendar start, final GregorianCalendar end) {
        setAssertNotSupport();
    }

    void requestCurrentPTZInfo2(final int requestId, boolean zoomOnly) {
        setAssertNotSupport();
    }

    void requestCurrentPTZInfo(final int requestId, boolean zoomOnly) {
        setAssertNotSupport();
    }

    /**
     * Stream URI options arrive as NWCameraInfo enums plus an RTSP-over-HTTP flag; the default
     * discards them.
     */
    void requestStreamURI(final int requestId, int channel, int profile,
            NWCameraInfo.StreamUriInfo.MediaType mediaType, NWCameraInfo.StreamUriInfo.Mode mode,
            NWCameraInfo.StreamUriInfo.StreamType streamType,
            NWCameraInfo.StreamUriInfo.TransportProtocol transportProtocol, boolean rtspOverHttp) {
        setAssertNotSupport();
    }

    void requestDateInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestNetworkInfo1(final int requestId) {
        setAssertNotSupport();
    }

    void requestNetworkInfo2(final int requestId) {
        setAssertNotSupport();
    }

    // -------------------------------------

    ResultData makeResultData(int type, Object parseType, String[] rawResult) {
        // The parsable flag comes from whether a parsed object was given: parseType null gives
        // parsable false with the raw lines still kept, and any non-null object gives true.
        ResultData dataResult = new ResultData();
        dataResult.setParsable(parseType != null);
        dataResult.setType(type);
        dataResult.setNoParsingResult(rawResult);
        dataResult.setParsingResult(parseType);
        return dataResult;
    }

    /**
     * Sets neither the parsable flag nor a parsing result, so both keep whatever a fresh
     * ResultData holds.
     */
    ResultData makeNewResultData(int type, String[] rawResult) {
        ResultData dataResult = new ResultData();
        dataResult.setType(type);
        dataResult.setNoParsingResult(rawResult);
        return dataResult;
    }

    /**
     * Packs the reply as what, arg1 = requestId, arg2 = resultCode, obj = data; receivers rely on
     * this slot layout to match a reply to its request.
     */
    void sendMessage(int what, int requestId, int resultCode, Object data) {
        // obtainMessage takes a Message from Android's shared pool instead of allocating a new one
        // each time.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = requestId;
        msg.arg2 = resultCode;
        msg.obj = data;

        // Delivery happens on the thread of the handler's Looper, so a result sent from the worker
        // thread in requestCustomCGIInfo is handled on the handler's thread.
        mHandler.sendMessage(msg);
    }

    // debug code
    void setAssert(final String msg) {
        // Only writes an error log line; nothing is thrown and no message goes to the handler.
        Log.e(TAG, msg);
    }

    void setAssertNotSupport() {
        Log.e(TAG, ASSERT_NOT_SUPPORTED);
    }

    /**
     * Returns the hour, minute and second of time as six digits, plus "Z" when both bounds are
     * given and time lies inside the window they describe. For example, bounds 10:00:00 and
     * 12:00:00 on the same day give "113005Z" for 11:30:05 and "120000" for 12:00:00, because both
     * comparisons are strict.
     */
    String getStringTime(GregorianCalendar time, GregorianCalendar startDST,
            GregorianCalendar stopDST) {
        String stringTime = "";
        try {
            // Locale.ENGLISH keeps the digits ASCII on any device; the formatter uses the default
            // time zone, not the zone held in the time calendar.
            SimpleDateFormat simpleDate = new SimpleDateFormat("HHmmss", Locale.ENGLISH);

            stringTime = simpleDate.format(time.getTime());
            boolean addZFlag = false;

            // 중간에 start timeline 과 stop timeline 이 변경되어야 하는 상황.
            if (startDST != null && stopDST != null) {
                // isChange is true only when start comes strictly before stop, the ordinary
                // non-wrapping window.
                boolean isChange = startDST.compareTo(stopDST) < 0;
                boolean isStartToGreater = startDST.compareTo(time) < 0;
                boolean isStopToLess = stopDST.compareTo(time) > 0;

                // Ordinary window: time must lie strictly after start and strictly before stop.
                if (isChange && isStartToGreater && isStopToLess) {
                    addZFlag = true;
                } else if (startDST.compareTo(stopDST) > 0
                        && (startDST.compareTo(time) < 0 || stopDST.compareTo(time) > 0)) {
                    // When start equals stop, neither branch matches and no suffix is added.
                    addZFlag = true;
                }

                if (addZFlag) {
                    stringTime = stringTime + "Z";
                }
            }
        } catch (Exception e) {
            // The exception is not logged or rethrown; the method returns the text built so far,
            // which is the unsuffixed time if formatting had already succeeded.
            e.getStackTrace();
            return stringTime;
        }

        return stringTime;
    }

    /**
     * Dynamic PTZ and the NVR-prefixed requests below default to logging only, like the camera
     * requests above.
     */
    void requestDynamicPTZInfo(final int requestId) {
        setAssertNotSupport();
    }

    void requestNVRAttributeInfo(int requestId) {
        setAssertNotSupport();
    }

    void requestNVRDeviceInfo(int requestId) {
        setAssertNotSupport();
    }

    void requestNVRVideoSourceInfo(int requestId) {
        setAssertNotSupport();
    }

    void requestNVRSUNAPIDateInfo(int requestId) {
        setAssertNotSupport();
    }

    void requestNVRSUNAPIEventList(int requestId) {
        setAssertNotSupport();
    }

    /**
     * channelIndex picks which recorder channel's overlap data is requested; the default ignores
     * it along with the date.
     */
    void requestNVRSUNAPIOverlapInfo(int requestId, GregorianCalendar date,
            int channelIndex) {
        setAssertNotSupport();
    }

    void requestNVRNewTimeLineInfo(int requestId, NWCameraInfo.TimeLineInfo.Type type, GregorianCalendar start,
            GregorianCalendar end, int overlapIndex, int channelIndex) {
        setAssertNotSupport();
    }

    void requestPlaybackSessionKey(int requestId) {
        setAssertNotSupport();
    }

    void requestAuthorityInfo(int requestId) {
        setAssertNotSupport();
    }

    /**
     * Adds a clientType string to the stream URI options but has no profile argument, unlike
     * requestStreamURI; the default ignores all arguments.
     */
    void requestNVRStreamURIInfo(int requestId, int channel, NWCameraInfo.StreamUriInfo.MediaType mediaType,
            NWCameraInfo.StreamUriInfo.Mode mode, NWCameraInfo.StreamUriInfo.StreamType streamType,
            NWCameraInfo.StreamUriInfo.TransportProtocol transportProtocol,
            boolean rtspOverHttp, String clientType) {
        setAssertNotSupport();
    }

    void requestNVRPresetInfo(int requestId, int channel) {
        setAssertNotSupport();
    }

    void requestNVRVideoPolicyInfo(int requestId) {
        setAssertNotSupport();
    }

    void requestNVRMultiVideoPolicyInfo(int requestId, int channel) {
        setAssertNotSupport();
    }

    /**
     * profile is an array, so one call can cover several profiles on a channel; the default
     * neither reads nor checks it.
     */
    void requestNVRMultiProfileInfo(int requestId, int channel, int[] profile) {
        setAssertNotSupport();
    }

    void requestNVRMProfileCameraInfo(int requestId, int channel, int[] profile) {
        setAssertNotSupport();
    }

    void requestNVRMacAddressInfo(int requestId) {
        setAssertNotSupport();
    }

    void requestAlarmOutputInfo(int requestId) {
        setAssertNotSupport();
    }

    /**
     * The alarm output change takes the new state as a string; the default ignores it and changes
     * nothing.
     */
    void changeAlarmStatus(int requestId, int channel, String alarmResult) {
        setAssertNotSupport();
    }

    void requestNVRUserInfo(int requestId, String userId) {
        setAssertNotSupport();
    }

    void requestNVRGroupInfo(int requestId, String groupId) {
        setAssertNotSupport();
    }

    /**
     * These two-argument overloads have no speed or duration, unlike the four-argument continuous
     * focus methods, and also default to logging only.
     */
    void moveContinuousFocusNear(int requestId, int channel) {
        setAssertNotSupport();
    }

    void moveContinuousFocusFar(int requestId, int channel) {
        setAssertNotSupport();
    }

}
