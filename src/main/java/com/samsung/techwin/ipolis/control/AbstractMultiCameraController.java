/*
 * Turns SDK requests for multi-channel recorders and cameras into HTTP CGI queries and posts each
 * outcome back to the handler. Data requests all take one path. Each builds a path under
 * /cgi-bin/sdk, which replies in key:value lines, or under /stw-cgi, which replies in key=value
 * lines, and queries it through the shared mHttpControl. On status 0 it turns the reply into a
 * Hashtable or raw text, hands that to the parser field, and wraps the object with a numeric type
 * code via makeResultData. PTZ commands only build a query fragment and pass it to one of three
 * senders: ptzControlByContinuous, moveNVRPreset or control. Every method uses the same
 * mHttpControl and its connection config, so a host, port or timeout of 40000 set by one request
 * stays in effect for every later query.
 */
package com.samsung.techwin.ipolis.control;

import android.util.Log;

import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.information.ResultData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Base for controllers that talk to multi-channel devices over HTTP. Every request method runs its
 * query on a new thread and reports back through sendMessage. Data requests use what
 * HANDLER_HTTP_RESULT and control requests HANDLER_PTZ_RESULT. The status is the device status
 * code, or -1000000 when an exception is thrown or when the parser returns null.
 */
abstract class AbstractMultiCameraController extends AbstractController{

    /**
     * Log tag for the Log.d calls in requestSystemInfo and requestNVRMacAddressInfo.
     */
    private static final String TAG = "iPOLiS_SDK";
    /**
     * Sent unchanged as the key parameter of every add-session request; requestAddSession never
     * varies it per call.
     */
    private static final String SESSION_KEY = "12345";
             // 페이지 구성의 카메라의 상하좌우 방향 실행을 위한 변수
    private final int QUADVIEW_PTZ_UP 				= 1000;
    private final int QUADVIEW_PTZ_DOWN 			= 1001;
    private final int QUADVIEW_PTZ_LEFT 			= 1002;
    private final int QUADVIEW_PTZ_RIGHT 			= 1003;	
    private final int QUADVIEW_PTZ_ZOOMIN 			= 1004;
    private final int QUADVIEW_PTZ_ZOOMOUT 			= 1005;
    private final int QUADVIEW_PTZ_FOCUSFAR 		= 1006;
    private final int QUADVIEW_PTZ_FOCUSNEAR 		= 1007;
    /**
     * Of the command codes 1000 to 1008 that moveContinuousQuadViewPTZ accepts, only this one is
     * routed to moveNVRPreset instead of ptzControlByContinuous.
     */
    private final int QUADVIEW_PTZ_PRESET 			= 1008;

    
    /**
     * Parser that every data request hands its reply to. Nothing in this class assigns it, so it
     * must be set before a request comes back with status 0. Otherwise the parse call throws a
     * NullPointerException inside the worker thread, and the catch turns that into status -1000000
     * with null data.
     */
    protected IMultiCameraInfoParser parser;

    /**
     * Does no setup, so parser and the inherited HTTP objects keep whatever the subclass or caller
     * assigns later.
     */
    public AbstractMultiCameraController() {
    	 
    }

    /**
     * 세션 키 발급을 요청한다.
     * @param requestId
     */
    @Override
    void requestAddSession(final int requestId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
    			try {
                    // The id is read from the connection config on the worker thread when the
                    // query runs, not at the moment requestAddSession was called.
                    String url = "/cgi-bin/sdk/system.cgi?msubmenu=mobilesession&" +
                            "action=add" +
                            "&id=" +
                            mHttpControl.getConnectionConfig().getId() +
                            "&key=" + SESSION_KEY;
                    
                    ResponseData responAddSessionkey = mHttpControl.query(url);
                    int statusCode= responAddSessionkey.getStatusCode();
                    String[] result =  responAddSessionkey.getResult();
                    
                    ResultData rd = null;
                    
                    // Only a 0 status builds a ResultData; any other device status is forwarded
                    // unchanged with null data.
                    if (statusCode == 0){
                        // Session replies are split on " = " with the surrounding spaces, unlike
                        // the bare ":" or "=" that the other requests here use.
                        Hashtable<String, String> properties = mHttpControl.parseString(result, " = ");
                        Object obj = parser.parseSessionInfo(properties);
                        // Type 5013 is also what requestPlaybackSessionKey uses, so the type code
                        // alone does not tell the two session results apart.
                        rd = makeResultData(5013, obj, result);
                    }
                    
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, from the query or the parse, is reported as -1000000 with
                    // null data, so the caller still gets one message for this requestId.
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }

    /**
     * 새션 정보를 삭제한다.
     * 
     * @param requestId
     * @param key
     */
    @Override
    void requestDeleteSession(final int requestId, final String key) {
        // An empty or null key returns without starting a thread, so no HANDLER_HTTP_RESULT message
        // is ever sent for this requestId.
        if (key == null || key.length() == 0)
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = "/cgi-bin/sdk/system.cgi?msubmenu=mobilesession&action=del&sid=" + key;
                    ResponseData responAddSessionkey = mHttpControl.query(url);
                    int statusCode = responAddSessionkey.getStatusCode();
                    
                    // Deletion reads only the status code and ignores the reply body, so even a
                    // successful delete arrives with null data.
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }

    /**
     * 모델, 버전 정보를 서버에 요청한다. (http)
     * @param requestId
     */
    @Override
    void requestSystemInfo(final int requestId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Logs the port currently in the connection config before each sysinfo query;
                    // this shows which port an earlier requestNewSystemInfo left behind.
                    Log.d(TAG,"[AbstractHttpController] PORT "+mHttpControl.getConnectionConfig().getPort());
                	
                	ResponseData response =  mHttpControl.query("/cgi-bin/sdk/system.cgi?msubmenu=sysinfo&action=view");
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                        // cgi-bin replies are key:value lines, hence ":" here; the stw-cgi
                        // requests further down split on "=" instead.
                        Hashtable<String, String> params = mHttpControl.parseString(result , ":");
                        Object obj = parser.parseModelInfo(params);

                        // Type 5000 is shared with requestNewSystemInfo and
                        // requestNVRSUNAPIDateInfo.
                        rd = makeResultData(5000, obj, result);
                    }
                    
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * 모델, 버전 정보를 서버에 요청한다. (url 포트 변경)
     * @param requestId
     */
    @Override
    void requestNewSystemInfo(final int requestId , final int port, final String host) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	// setmLocationURI runs on the worker thread before the host or port is
                	// changed.
                	mHttpControl.setmLocationURI();
                	
                	// A null host means port-only mode: the port is replaced and the host kept. A
                	// non-null host replaces the host and ignores the port argument. Either change
                	// is written into the shared connection config, so every later query from this
                	// controller also goes to the new target.
                	if(host == null){
                		mHttpControl.getConnectionConfig().setPort(port);
                	}else{
                		mHttpControl.getConnectionConfig().setHost(host);
                	}
                	
                	// Same sysinfo query and parse as requestSystemInfo, now sent to the updated
                	// target.
                	ResponseData response =  mHttpControl.query("/cgi-bin/sdk/system.cgi?msubmenu=sysinfo&action=view");
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                        Hashtable<String, String> params = mHttpControl.parseString(result , ":");
                        Object obj = parser.parseModelInfo(params);

                        rd = makeResultData(5000, obj, result);
                    }
                    
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                	e.printStackTrace();
                	sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }

    /**
     * Fetches access settings over cgi-bin. On status 0 the key:value lines go to parseAccessInfo
     * and come back typed 5010, the same code requestAuthorityInfo uses for its stw-cgi reply. A
     * null parse result still reports status 0 here.
     */
    @Override
    void requestAccessInfo(final int requestId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	ResponseData response =  mHttpControl.query("/cgi-bin/sdk/basic_sdk.cgi?msubmenu=access&action=view");
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                        Hashtable<String, String> properties = mHttpControl.parseString(result, ":");
                        Object obj = parser.parseAccessInfo(properties);
                
                        rd = makeResultData(5010, obj, result);
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Fetches admin settings over cgi-bin. On status 0 the key:value lines go to parseAdminInfo
     * and the result is typed 5008. As with the other cgi-bin requests except requestCameraInfo, a
     * null parse result does not change the status.
     */
    @Override
    void requestAdminInfo(final int requestId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	ResponseData response =  mHttpControl.query("/cgi-bin/sdk/basic_sdk.cgi?msubmenu=admin&action=view");
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                        Hashtable<String, String> properties = mHttpControl.parseString(result, ":");
                        Object obj = parser.parseAdminInfo(properties);
                
                        rd = makeResultData(5008, obj, result);
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * 사용자 권한 정보를 요청한다.
     * @param requestId
     */
    @Override
    void requestUserInfo(final int requestId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	ResponseData response =  mHttpControl.query("/cgi-bin/sdk/basic_sdk.cgi?msubmenu=user&action=view");
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                	// The login id comes from mHttpConfig, not from
                	// mHttpControl.getConnectionConfig() as in requestAddSession.
                	String id = mHttpConfig.getId();
                    if (statusCode == 0) {
                        // flag turns true once a line "id:<login id>" is seen; the next "g_index"
                        // line after that ends the scan.
                        boolean flag = false;
                        Hashtable<String, String> params = new Hashtable<String, String>();
                        // Keys repeat for each user, so later users overwrite earlier ones until
                        // the matched block closes. Example with login id "op": the lines
                        // g_index:1, id:admin, level:0, g_index:2, id:op, level:1, g_index:3 leave
                        // g_index=2, id=op, level=1, and the scan stops at the third block. With
                        // no match every line is read and the map holds the last user's values.
                        for (int i = 0; i<result.length; i++) {
                            // The limit of 2 keeps any further colons inside the value. A line
                            // with no colon has no obj[1], and the request reports -1000000
                            // through the catch.
                            String[] obj = result[i].split(":", 2);
                            if(flag && obj[0].equals("g_index")) break;
                            
                            params.put(obj[0], obj[1]);
                            if(obj[0].equals("id") && obj[1].equals(id)) {
                                flag = true;    	
                            }
                        }

                        Object obj = parser.parseUserInfo(params);
                        rd = makeResultData(5003, obj, result);
                    }

                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }

    /**
     * 그룹 권한 정보를 요청한다.
     * @param requestId
     * @param index : 카메라 정보 UserGroup Index
     */
    @Override
    void requestGroupInfo(final int requestId, final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The group index goes into the URL as given; no range check happens here.
                    String url = "/cgi-bin/sdk/basic_sdk.cgi?msubmenu=group&action=view&index=" + index;
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                        Hashtable<String, String> properties = mHttpControl.parseString(result, ":");
                        Object obj = parser.parseGroupInfo(properties);

                        // Typed 5009; a null parse result still arrives with status 0.
                        rd = makeResultData(5009, obj, result);
                    }

                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }

    /**
     * 전체 카메라 정보를 요청한다.
     * @param requestId
     */
    @Override
    void requestProfileInfo(final int requestId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	// ch=all asks for every channel in one reply. The overload below sends one
                	// channel number instead, and both produce type 5007 through parseProfileInfo.
                	ResponseData response=mHttpControl.query("/cgi-bin/sdk/device.cgi?msubmenu=profile&action=view&ch=all");
                	int statusCode= response.getStatusCode();
                	
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                        Hashtable<String, String> properties = mHttpControl.parseString(result, ":");
                        Object obj = parser.parseProfileInfo(properties);
                        rd = makeResultData(5007, obj, result);
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    
    /**
     * 선택한 카메라 정보를 요청한다.
     * @param requestId
     */
    @Override
    void requestProfileInfo(final int requestId, final int index) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // index is placed directly after ch=, so index 3 gives "...&ch=3".
                    String url = "/cgi-bin/sdk/device.cgi?msubmenu=profile&action=view&ch=" + index;
                    
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                        Hashtable<String, String> properties = mHttpControl.parseString(result, ":");
                        Object obj = parser.parseProfileInfo(properties);
                        rd = makeResultData(5007, obj, result);
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }

    /**
     * 카메라 정보를 요청한다.
     * @param requestId
     */
    @Override
    void requestCameraInfo(final int requestId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	ResponseData response =  mHttpControl.query("/cgi-bin/sdk/device.cgi?msubmenu=camera&action=view&ch=all");
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    
                    if (statusCode == 0) {
                        Hashtable<String, String> properties = mHttpControl.parseString(result, ":");
                        Object obj = parser.parseCameraInfo(properties);
                
                        rd = makeResultData(5002, obj, result);
                        
                        // Unlike the other cgi-bin requests, a null parse result turns the status
                        // into -1000000. The ResultData built just above is still sent along with
                        // that status.
                        if(obj == null) {
                        	statusCode = -1000000;
                        }
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }

    /**
     * Overlap 정보를 요청한다.
     * @param requestId
     * @param date : 해당 날짜의 Overlap을 요청한다.
     */
    @Override
    void requestOverlapInfo(final int requestId, final GregorianCalendar date) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The date is formatted as yyyyMMdd with the English locale, so the digits
                    // stay ASCII whatever the default locale is.
                    String url = "/cgi-bin/sdk/search_sdk.cgi?msubmenu=overlapcount&action=view&date="
                            +(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)).format(date.getTime());
                    
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    
                    if (statusCode == 0) {
                        Hashtable<String, String> params = new Hashtable<String, String>();
                        // Lines containing "num" are skipped, and every other line is stored under
                        // the same key "num", so the map ends up holding only the last such line.
                        for (int i = 0; i < result.length; i++) {
                            if(!result[i].contains("num")) {
                                params.put("num", result[i]);
                            }
                        }

                        Object obj = parser.parseOverlapInfo(params);
                        rd=makeResultData(5004, obj, result);
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * NVR form of the overlap query for one day and one channel. The worker thread changes the
     * caller's date calendar in place and leaves it at 23:59:59 of the same day. Type 5004 matches
     * requestOverlapInfo, and a null parse result forces -1000000.
     */
    @Override
    void requestNVRSUNAPIOverlapInfo(final int requestId, final GregorianCalendar date, final int ch) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	// '%', '2' and '0' are not pattern letters, so "%20" is copied literally and
                	// encodes the space between date and time. FromDate therefore ends in
                	// "%2000:00:00".
                	SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.ENGLISH);
                	date.set(GregorianCalendar.HOUR_OF_DAY, 0);
                	date.set(GregorianCalendar.MINUTE, 0);
                	date.set(GregorianCalendar.SECOND, 0);
                	
                	String url = "/stw-cgi/recording.cgi?msubmenu=overlapped&action=view" ;
            				url += "&FromDate="+fmt.format(date.getTime()); 
            				
            			// The same calendar moves to the last second of that day, so FromDate and
            			// ToDate span exactly one calendar day, e.g. ToDate ends in "%2023:59:59".
            			date.set(GregorianCalendar.HOUR_OF_DAY, 23);
            			date.set(GregorianCalendar.MINUTE, 59);
            			date.set(GregorianCalendar.SECOND, 59);	
            		
					url += "&ToDate="+fmt.format(date.getTime()); 
					url += "&ChannelIDList="+ch; 
					
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    
                    if (statusCode == 0) {
                        // Only the OverlappedIDList value is passed on; if the key is absent the
                        // parser receives null.
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        String overlappedIdList= params.get("OverlappedIDList");
                        Object obj = parser.parseNVROverlapInfo(overlappedIdList);
                        rd=makeResultData(5004, obj, result);
                        
                        if(obj == null) {
                        	statusCode = -1000000;
                        }
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Reads the whole attribute document as raw text rather than lines. The ResultData gets null
     * lines and type 5019, and a null parse result forces -1000000.
     */
    @Override
    void requestNVRAttributeInfo(final int requestId){
    	new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			try {
    				String url = "/stw-cgi/attributes.cgi/attributes";
    				
    				ResponseData response =  mHttpControl.query(url);
    				int statusCode= response.getStatusCode();
    				ResultData rd = null;
    				String result =  response.getRawString();
    				
    				if (statusCode == 0) {
    					Object obj = parser.parseAttributeInfo(result);
    					rd=makeResultData(5019, obj, null);
    					
    					if (obj == null) {
    						statusCode = -1000000;
    					}
    				}
    				sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
    			} catch (Exception e) {
    				e.printStackTrace();
    				sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
    			}
    		}
    	}).start();
    }
    
    /**
     * Requests a stream URI for one channel. Each enum enters the query through toString,
     * rtspOverHTTP becomes "True" or "False", and clientType is appended as is, so a null
     * clientType becomes the text "null". On status 0 the "=" lines go to parseNVRStreamUri, and
     * the result uses the ResultData.TYPE_STREAM_URI_INFO constant rather than a literal code.
     */
    @Override
    void requestNVRStreamURIInfo(final int requestId, final int channel, 
    		final NWCameraInfo.StreamUriInfo.MediaType mediaTypeParam, final NWCameraInfo.StreamUriInfo.Mode modeParam, 
    		final NWCameraInfo.StreamUriInfo.StreamType streamTypeParam, final NWCameraInfo.StreamUriInfo.TransportProtocol protocolParam, 
    		final boolean rtspOverHTTP, final String clientType){
    	new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			try {
    				String url = "/stw-cgi/media.cgi?msubmenu=streamuri&action=view&Channel="+channel;
					url += "&MediaType="+mediaTypeParam.toString();
					url += "&Mode="+modeParam.toString();
					url += "&StreamType="+streamTypeParam.toString();
					url += "&TransportProtocol="+protocolParam.toString();
					url += "&RTSPOverHTTP="+(rtspOverHTTP==true?"True":"False");
					url += "&ClientType="+clientType;
					
    				ResponseData response =  mHttpControl.query(url);
    				int statusCode= response.getStatusCode();
    				ResultData rd = null;
    				String[] result =  response.getResult();
    				
    				if (statusCode == 0) {
    					Hashtable<String, String> params = mHttpControl.parseString(result, "=");
    					Object obj = parser.parseNVRStreamUri(params);
    					rd=makeResultData(ResultData.TYPE_STREAM_URI_INFO, obj, result);
    					
    					if (obj == null) {
    						statusCode = -1000000;
    					}
    				}
    				sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
    			} catch (Exception e) {
    				sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
    			}
    		}
    	}).start();
    }
    
    
    /**
     * Queries device info over stw-cgi, splits the reply on "=" and parses it with
     * parseNVRDeviceInfo. The result is typed 5014, and a null object forces -1000000.
     */
    @Override
    void requestNVRDeviceInfo(final int requestId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/stw-cgi/system.cgi?msubmenu=deviceinfo&action=view";
            		
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                	
                    if (statusCode == 0) {
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        Object obj = parser.parseNVRDeviceInfo(params);
                        rd=makeResultData(5014, obj, result);
                        
                        if(obj == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Collects the interface MAC addresses into a list for parseNVRMacInfo. Its type 5014 is
     * shared with requestNVRDeviceInfo and requestNewNVRDeviceInfo, so only the requestId
     * separates these results.
     */
    @Override
    void requestNVRMacAddressInfo(final int requestId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	String url = "/stw-cgi/network.cgi?msubmenu=interface&action=view";//network mac address 
            		
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                	
                	if (statusCode == 0) {
                    	List<String> macAddress = new ArrayList<String>();
                    	
                    	for (int i = 0; i < result.length; i++) {
                    		// A line qualifies if it contains "MACAddress" anywhere, and the text
                    		// after its first "=" is kept: "X.MACAddress=V" gives "V". A line
                    		// without "=" makes indexOf return -1, so substring(0) keeps the whole
                    		// line. If no line matches, an empty list still goes to the parser.
                    		if(result[i].contains("MACAddress")){
                        		macAddress.add(result[i].substring(result[i].indexOf("=")+1));
                        		Log.d(TAG, "[Parse] MAC Address : "+result[i].substring(result[i].indexOf("=")+1));
                    		}
						}
                    	
                    	macAddress.toArray(new String[macAddress.size()]);
                        Object obj = parser.parseNVRMacInfo(macAddress);
                        rd=makeResultData(5014, obj, result);
                        
                    	if(obj == null) {
                    		statusCode = -1000000;
        				}
                	}
                	
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Switches the target the way requestNewSystemInfo does and then runs the stw-cgi device info
     * query of requestNVRDeviceInfo. The host or port change stays in the shared config for all
     * later queries.
     */
    void requestNewNVRDeviceInfo(final int requestId , final int port, final String host) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	mHttpControl.setmLocationURI();
                	
                	if(host == null){
                		mHttpControl.getConnectionConfig().setPort(port);
                	}else{
                		mHttpControl.getConnectionConfig().setHost(host);
                	}
                	
                	String url = "/stw-cgi/system.cgi?msubmenu=deviceinfo&action=view";
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    
                    if (statusCode == 0) {
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        Object obj = parser.parseNVRDeviceInfo(params);
                        rd=makeResultData(5014, obj, result);
                        
                        if(obj == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                        e.printStackTrace();
                        sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }	
    
    
    /**
     * Reads the video source list, splits it on "=" and parses it with parseNVRVideoSourceInfo.
     * The result is typed 5018, and a null object forces -1000000.
     */
    @Override
    void requestNVRVideoSourceInfo(final int requestId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	
                    String url = "/stw-cgi/media.cgi?msubmenu=videosource&action=view";
            		
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {               	
                    	Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        Object obj = parser.parseNVRVideoSourceInfo(params);
                        rd=makeResultData(5018, obj, result);
                        
                        if(obj == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Calendar 정보를 요청한다.
     * @param requestId
     * @param ch : 채널 정보를 입력한다.
     * @param year : 해당 년도를 입력한다.
     * @param month : 해당 월을 입력한다.
     */
    @Override
    void requestCalendarInfo(final int requestId, final int ch[], final int year, final int month) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Channel numbers are joined with no separator, so {1, 3} becomes "13", and an
                    // empty array sends an empty ch value.
                    StringBuffer channelstr = new StringBuffer(); 
    		        for(int i=0; i<ch.length;i++){
    		            channelstr.append(ch[i]);
    		        }
                    
                    String url = "/cgi-bin/sdk/search_sdk.cgi?msubmenu=calendar&action=view&ch="
                            +channelstr.toString()
                            +"&year="+year
                            +"&mon="+month;
                    
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    
                    if (statusCode == 0) {
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        Object obj = parser.parseCalendarInfo(params);
                        // Type 5006, the same as requestNVRSUNAPICalendarInfo; there is no null
                        // check, so the status stays 0 whatever the parser returns.
                        rd=makeResultData(5006, obj, result);
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Month calendar for one channel over stw-cgi, typed 5006. It is one of two requests here that
     * turn a -10000 status into the device's own error code.
     */
    @Override
    void requestNVRSUNAPICalendarInfo(final int requestId, final int ch, final int year, final int month){
    	new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			try {
                    // "%04d-%02d" zero-pads both fields, so month 3 is sent as "03" after a
                    // four-digit year.
                    String url = "/stw-cgi/recording.cgi?msubmenu=calendarsearch&action=view&Month="
                            +String.format(Locale.US, "%04d-%02d", year ,month);
                    
                    url += "&ChannelIDList="+ch;
                    
                    ResponseData response =  mHttpControl.query(url);
                    int statusCode= response.getStatusCode();
                    ResultData rd = null;
                    String[] result =  response.getResult();
                    
                    if (statusCode == 0) {
                    	Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        // Only the value under Channel.<ch>.Result is parsed. For ch 2 the key is
                        // "Channel.2.Result", and a missing key hands the parser null.
                        Object obj = parser.parseNVRCalendarInfo(params.get(String.format(Locale.US, "Channel.%d.Result", ch)));
                        rd=makeResultData(5006, obj, result);
                    }else if(statusCode == -10000){
                    	String rawData = response.getRawString();
                    	String[] splitRN = rawData.split("\r\n");
                    	
                    	String[] splitDP = null;
                    	if(splitRN!=null && splitRN.length > 1)
                    		splitDP = splitRN[1].trim().split(":");

                    	if(splitDP!=null && splitDP.length == 2){
                    		statusCode = Integer.valueOf(splitDP[1].trim());
                    	}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
        		} catch (Exception e) {
        			e.printStackTrace();
        			sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
        		}
    		}
    	}).start();
    }
    
    /**
     * Reads the device date settings over stw-cgi into parseNVRSUNAPIDateInfo. Type 5000 is shared
     * with the sysinfo requests, and the status stays 0 even if the parser returns null.
     */
    @Override
    void requestNVRSUNAPIDateInfo(final int requestId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	
                    String url = "/stw-cgi/system.cgi?msubmenu=date&action=view";
            		
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                    	
                    	Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        Object obj = parser.parseNVRSUNAPIDateInfo(params);
                        rd=makeResultData(5000, obj, result);
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Fetches the recording timeline attributes as raw text for parseNVRSUNAPIEventList. The
     * result is typed 5028 with null lines, and the parsed object is not checked for null.
     */
    @Override
     void requestNVRSUNAPIEventList(final int requestId){
         new Thread(new Runnable() {
    
            @Override
             public void run() {
                 try {
                	 
                     String url = "/stw-cgi/attributes.cgi/recording/timeline";
                     
                     ResponseData response =  mHttpControl.query(url);
                     int statusCode= response.getStatusCode();
                     ResultData rd = null;
                     String result =  response.getRawString();
                	 
                     if (statusCode == 0) {
                         Object obj = parser.parseNVRSUNAPIEventList(result);
                         rd=makeResultData(5028, obj, null);
                	 }
                     sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                 } catch (Exception e) {
                     e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                 }
            }
        }).start();
    }
    
    /**
     * Lists additional-password users as raw text typed 5026. A null parse result forces -1000000,
     * and a -10000 status is replaced by the code from the body exactly as in
     * requestNVRSUNAPICalendarInfo.
     */
    @Override
    void requestMultiPasswordUser(final int requestId) {
	new Thread(new Runnable() {
		
	    @Override
	    public void run() {
	        try {
	            String url = "/stw-cgi/security.cgi?msubmenu=additionalpassword&action=view";
	            
	            ResponseData response =  mHttpControl.query(url);
	            int statusCode= response.getStatusCode();
	            ResultData rd = null;
	            String result =  response.getRawString();
	            
	            if (statusCode == 0) {
	                Object obj = parser.parseMultiPasswordUser(result);
	                rd=makeResultData(5026, obj, null);
	                if(obj == null) {
	                    statusCode = -1000000;
	                }
	            }else if(statusCode == -10000){
	            	String rawData = response.getRawString();
	            	String[] splitRN = rawData.split("\r\n");
                	
                	String[] splitDP = null;
                	if(splitRN!=null && splitRN.length > 1)
                		splitDP = splitRN[1].trim().split(":");

                	// Only a second line made of exactly two ":"-separated parts changes the
                	// status; any other body leaves -10000 in place.
                	if(splitDP!=null && splitDP.length == 2){
                		statusCode = Integer.valueOf(splitDP[1].trim());
                	}
	            }
	            sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
	        } catch (Exception e) {
	            e.printStackTrace();
	            sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
	        }
	    }
	}).start();
    }
    
    /**
     * Reads the maximum number of additional passwords as raw attribute text and parses it with
     * parseMultiPasswordInfo. The result is typed 5027, and a null object forces -1000000.
     */
    @Override
    void requestMultiPasswordInfo(final int requestId){
        new Thread(new Runnable() {
           @Override
            public void run() {
            try {
                	
                    String url = "/stw-cgi/attributes.cgi/attributes/Security/Limit/MaxAdditionalPasswords";
                    
                    ResponseData response =  mHttpControl.query(url);
                    int statusCode= response.getStatusCode();
                    ResultData rd = null;
                    String result =  response.getRawString();
                	 
                    if (statusCode == 0) {
                        Object obj = parser.parseMultiPasswordInfo(result);
                        rd=makeResultData(5027, obj, null);
                        if(obj == null) {
                    		statusCode = -1000000;
        				}
                    }
                    
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
               	 sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Timeline for one channel and overlap id between two calendars. The calendars are only read,
     * and both use the literal "%20" pattern described for the overlap request. The raw body goes
     * to parseNVRTimelineInfo, and the line array goes into the ResultData typed 5005.
     */
    @Override
    void requestNVRNewTimeLineInfo(final int requestId, final NWCameraInfo.TimeLineInfo.Type typeParam, 
    		final GregorianCalendar startTimeParam, final GregorianCalendar endTimeParam,
    		final int overlappedParam, final int ch){
    	new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			try {
    				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.ENGLISH);
    				String url = "/stw-cgi/recording.cgi?msubmenu=timeline&action=view&Type="+typeParam.toString() ;
    				url += "&FromDate="+fmt.format(startTimeParam.getTime()); 
    				url += "&ToDate="+fmt.format(endTimeParam.getTime()); 
    				url += "&OverlappedID="+overlappedParam; 
    				url += "&ChannelIDList="+ch; 
					
    				// The 40000 timeout is set on the shared mHttpControl and nothing in this
    				// class resets it, so it also applies to every later query.
    				mHttpControl.setTimeOut(40000);
    				ResponseData response =  mHttpControl.query(url);
    				int statusCode= response.getStatusCode();
    				ResultData rd = null;
    				String result =  response.getRawString();
    				String[] lineResult = response.getResult();
    				
    				if (statusCode == 0) {
    					Object obj = parser.parseNVRTimelineInfo(result);
    					rd=makeResultData(5005, obj, lineResult);
    					if(obj == null) {
    						statusCode = -1000000;
    					}
    				}
    				sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
    			} catch (Exception e) {
    				e.printStackTrace();
    				sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
    			}
    		}
    	}).start();
    }
    
    
    /**
     * Video profile policy for all channels: the "=" lines go to parseVideoPolicyInfo, and the
     * result is typed 5015. A null policy forces -1000000.
     */
    @Override
    void requestNVRVideoPolicyInfo(final int requestId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/stw-cgi/media.cgi?msubmenu=videoprofilepolicy&action=view";
            		
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                	
                    if (statusCode == 0) {
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                    	NvrInfo.Videopolicy videoPolicy = parser.parseVideoPolicyInfo(params);
                        rd=makeResultData(5015, videoPolicy, result);
                        
                        if(videoPolicy == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * The same policy query narrowed by a channel parameter. The channel number is also passed to
     * parseMultiVideoPolicyInfo, and the result shares type 5015.
     */
    @Override
    void requestNVRMultiVideoPolicyInfo(final int  requestId, final int channel){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/stw-cgi/media.cgi?msubmenu=videoprofilepolicy&action=view&" +
                    		"channel="+channel;
                	
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                    	
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        NvrInfo.multiProfileVideopolicy videoPolicy = parser.parseMultiVideoPolicyInfo(params,channel);
                        rd=makeResultData(5015, videoPolicy, result);
                        
                        if(videoPolicy == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Queries video profiles with no channel filter and forwards the profiles array unchanged to
     * parseVideoDefaultProfileInfo. The result is typed 5015, and a null object forces -1000000.
     */
    void requestNVRVideoDefaultProfileInfo(final int  requestId, final int profiles[]){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/stw-cgi/media.cgi?msubmenu=videoprofile&action=view";
                	
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                    	
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        NvrInfo.VideoDefaultProfile videoProfileInfo = parser.parseVideoDefaultProfileInfo(params, profiles);

                        rd=makeResultData(5015, videoProfileInfo, result);
                        if(videoProfileInfo == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Same videoprofile query as requestNVRVideoDefaultProfileInfo but filtered by channel. Both
     * channel and profiles go to parseMultiVideoProfileInfo, and the result is typed 5015.
     */
    @Override
    void requestNVRMultiProfileInfo(final int requestId, final int channel, final int profiles[]){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/stw-cgi/media.cgi?msubmenu=videoprofile&action=view&" +
            	    		"channel="+channel;
                	
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    
                    if (statusCode == 0) {
                    	
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        NvrInfo.MultiVideoProfile videoProfileInfo = parser.parseMultiVideoProfileInfo(params, channel, profiles);

                        rd=makeResultData(5015, videoProfileInfo, result);
                        if(videoProfileInfo == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Uses the same URL as requestNVRMProfileCameraInfo, channel plus profile. It parses with
     * parseNVRSelectProfileInfo and types the result 5029 instead of 5015.
     */
    void requestNVRSelectProfileInfo(final int requestId, final int channel, final int Profile){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	String url = "/stw-cgi/media.cgi?msubmenu=videoprofile&action=view&channel="+channel;
					url += "&profile="+Profile;
                	
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode = response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                	
                    if (statusCode == 0) {
                    	
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        NvrInfo.SelectProfileInfo videoProfileInfo = parser.parseNVRSelectProfileInfo(params, channel, Profile );

                        rd=makeResultData(5029, videoProfileInfo, result);
                        if(videoProfileInfo == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    
    /**
     * Same query as requestNVRSelectProfileInfo, but parsed into NvrInfo.MultiProfileCameraInfo
     * and typed 5015.
     */
    void requestNVRMProfileCameraInfo(final int requestId, final int channel, final int Profile){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	String url = "/stw-cgi/media.cgi?msubmenu=videoprofile&action=view&channel="+channel;
					url += "&profile="+Profile;
                	
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode = response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                	
                    if (statusCode == 0) {
                    	
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        NvrInfo.MultiProfileCameraInfo profileCameraInfo = parser.parseMultiProfileCameraInfo(params, channel, Profile);

                        rd=makeResultData(5015, profileCameraInfo, result);
                        if(profileCameraInfo == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    
    
    /**
     * Fetches a playback session key over stw-cgi. Its type 5013 matches requestAddSession, and a
     * null parse result forces -1000000.
     */
    @Override
    void requestPlaybackSessionKey(final int requestId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/stw-cgi/media.cgi?msubmenu=sessionkey&action=view";

                    ResponseData response =  mHttpControl.query(url);
                    int statusCode= response.getStatusCode();
                    ResultData rd = null;
                    String[] result =  response.getResult();
                    
                    if (statusCode == 0) {
                       Hashtable<String, String> params = mHttpControl.parseString(result,"=");
                       Object obj = parser.parseNVRPlaybackSessionKey(params);
                       rd = makeResultData(5013, obj, result);
                       
                       if(obj==null){
                    	   statusCode=-1000000; 
                       }
                    }
                    
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    
    /**
     * Reads user authority over stw-cgi, splits it on "=" and parses it with
     * parseNVRAuthorityInfo. Type 5010 is shared with requestAccessInfo, and a null object forces
     * -1000000.
     */
    @Override
    void requestAuthorityInfo(final int requestId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/stw-cgi/security.cgi?msubmenu=authority&action=view";
            		
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    if (statusCode == 0) {
                    	
                    	Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        Object obj = parser.parseNVRAuthorityInfo(params);
                	
                        rd=makeResultData(5010, obj, result);
                        
                        if(obj == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    
    /**
     * Preset 정보를 요청한다.
     * @param requestId
     * @param ch : 채널 정보를 입력한다.
     */
    @Override
    void requestNVRPresetInfo(final int  requestId, final int ch){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A ch of -1 drops the Channel parameter, so the device is asked for the
                    // presets of every channel.
                    String url = (ch != -1) ? "/stw-cgi/ptzconfig.cgi?msubmenu=preset&action=view&Channel="+ch :
                    							"/stw-cgi/ptzconfig.cgi?msubmenu=preset&action=view";
            		
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String result =  response.getRawString();
                	String[] lineResult=response.getResult();
                    if (statusCode == 0) {
                        // parseNVRPresetInfo2 gets the raw body, while the ResultData keeps the
                        // line array, typed 5020.
                        Object obj = parser.parseNVRPresetInfo2(result);
                        rd=makeResultData(5020, obj, lineResult);
                        
                        if(obj == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    
    /**
     * Details for one user, with userId appended after UserID= as given. The result is typed 5017,
     * and a null object forces -1000000.
     */
    @Override
    void requestNVRUserInfo(final int requestId, final String userId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/stw-cgi/security.cgi?msubmenu=users&action=view&UserID="+userId;
                	
                	ResponseData response =  mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result =  response.getResult();
                    
                    if (statusCode == 0) {
                        Hashtable<String, String> params = mHttpControl.parseString(result, "=");
                        Object obj = parser.parseNVRUsersInfo(params);
                        rd=makeResultData(5017, obj, result);

                        if(obj == null) {
                    		statusCode = -1000000;
        				}
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    
    /**
     * Details for one user group, with groupId appended after UserGroupID=. It shares type 5017
     * with requestNVRUserInfo, and a null object forces -1000000.
     */
    @Override
    void requestNVRGroupInfo(final int requestId, final String groupId){
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			try {
    				String url = "/stw-cgi/security.cgi?msubmenu=usergroups&action=view&UserGroupID="+groupId;
    				
    				ResponseData response =  mHttpControl.query(url);
    				int statusCode= response.getStatusCode();
    				ResultData rd = null;
    				String[] result =  response.getResult();
    				
    				if (statusCode == 0) {
    					Hashtable<String, String> params = mHttpControl.parseString(result, "=");
    					Object obj = parser.parseNVRGroupDetailsInfo(params);
    					rd=makeResultData(5017, obj, result);
    					
    					if(obj == null) {
    						statusCode = -1000000;
    					}
    				}
    				sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
    			} catch (Exception e) {
    				e.printStackTrace();
    				sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
    			}
    		}
    	}).start();
    }
    
    /**
     * PTZ 연속 제어 - 좌
     * @param requestId
     * @param iIndex : 채널 정보
     * @param iSpeed : PTZ 제어 속도 (0~100)
     * @param iDuration : PTZ 제어 유지시간 (1~3000ms)
     */
    @Override
    void moveContinuousPanLeft(int requestId, int iIndex, int iSpeed, int iDuration) {
    		// The minus sign is part of the format, so channel 2, speed 30 and duration 500 give
    		// "Channel=2&Pan=-30&Duration=500"; panning right uses the same shape without the
    		// sign.
    		String param = String.format(Locale.US, "Channel=%d&Pan=-%d&Duration=%d", iIndex, iSpeed, iDuration);
	    ptzControlByContinuous(requestId, param);
    }
    
    /**
     * PTZ 연속 제어 - 우
     * @param iIndex : 채널 정보
     * @param requestId
     * @param iSpeed : PTZ 제어 속도 (0~100)
     * @param iDuration : PTZ 제어 유지시간 (1~3000ms)
     */
    @Override
    void moveContinuousPanRight(int requestId, int iIndex, int iSpeed, int iDuration) {
    	// Positive Pan means right, e.g. channel 1, speed 40, duration 300 gives
    	// "Channel=1&Pan=40&Duration=300".
    	String param = String.format(Locale.US, "Channel=%d&Pan=%d&Duration=%d", iIndex, iSpeed, iDuration);
    	ptzControlByContinuous(requestId, param);
    }
    
    /**
     * PTZ 연속 제어 - 상
     * @param iIndex : 채널 정보
     * @param requestId
     * @param iSpeed : PTZ 제어 속도 (0~100)
     * @param iDuration : PTZ 제어 유지시간 (1~3000ms)
     */
    @Override
    void moveContinuousTiltUp(int requestId, int iIndex, int iSpeed, int iDuration) {
    	// Up is the unsigned Tilt value; moveContinuousTiltDown adds the minus sign.
    	String param = String.format(Locale.US, "Channel=%d&Tilt=%d&Duration=%d", iIndex, iSpeed, iDuration);
        ptzControlByContinuous(requestId, param);
	}
    
    /**
     * PTZ 연속 제어 - 하
     * @param iIndex : 채널 정보
     * @param requestId
     * @param iSpeed : PTZ 제어 속도 (0~100)
     * @param iDuration : PTZ 제어 유지시간 (1~3000ms)
     */
    @Override
	void moveContinuousTiltDown(int requestId, int iIndex, int iSpeed, int iDuration) {
    	// Down puts a literal "-" before the speed, giving e.g. "Tilt=-50".
    	String param = String.format(Locale.US, "Channel=%d&Tilt=-%d&Duration=%d", iIndex, iSpeed, iDuration);
		ptzControlByContinuous(requestId, param);
	}
    
    /**
     * PTZ 연속 제어 - 줌인
     * @param iIndex : 채널 정보
     * @param requestId
     * @param iSpeed : PTZ 제어 속도 (0~100)
     * @param iDuration : PTZ 제어 유지시간 (1~3000ms)
     */
    @Override
	void moveContinuousZoomIn(int requestId, int iIndex, int iSpeed, int iDuration) {
    	// Zoom in sends the speed unsigned as Zoom; zoom out negates it.
    	String param = String.format(Locale.US, "Channel=%d&Zoom=%d&Duration=%d", iIndex, iSpeed, iDuration);
		ptzControlByContinuous(requestId, param);
	}
    
    /**
     * PTZ 연속 제어 - 줌아웃
     * @param iIndex : 채널 정보
     * @param requestId
     * @param iSpeed : PTZ 제어 속도 (0~100)
     * @param iDuration : PTZ 제어 유지시간 (1~3000ms)
     */
    @Override
	void moveContinuousZoomOut(int requestId, int iIndex, int iSpeed, int iDuration) {
    	// Zoom out sends "Zoom=-<speed>" on the same continuous endpoint.
    	String param = String.format(Locale.US, "Channel=%d&Zoom=-%d&Duration=%d", iIndex, iSpeed, iDuration);
		ptzControlByContinuous(requestId, param);
	}
    
    /**
     * PTZ 연속 제어 - 포커스 멀리
     * @param iIndex : 채널 정보
     * @param requestId
     * @param iDuration : PTZ 제어 유지시간 (1~3000ms)
     */
    void moveContinuousFocusFar(int requestId, int iIndex, int iDuration) {
    	// Focus takes the word Far instead of a signed speed, so this method has no speed
    	// argument.
    	String param = String.format(Locale.US, "Channel=%d&Focus=Far&Duration=%d", iIndex, iDuration);
		ptzControlByContinuous(requestId, param);
	}
    
    /**
     * PTZ 연속 제어 - 포커스 가깝게
     * @param iIndex : 채널 정보
     * @param requestId
     * @param iDuration : PTZ 제어 유지시간 (1~3000ms)
     */
    void moveContinuousFocusNear(int requestId, int iIndex, int iDuration) {
    	// Near is the opposite focus direction, with the same fields as moveContinuousFocusFar.
    	String param = String.format(Locale.US, "Channel=%d&Focus=Near&Duration=%d", iIndex, iDuration);
		ptzControlByContinuous(requestId, param);
	}
    
    /**
     * PTZ 연속 제어 - 포커스 Stop
     * @param iIndex : 채널 정보
     * @param requestId
     */
    void moveNVRContinuousFocusStop(int requestId, int iIndex) {
    	// Stop sends no Duration field, only the channel and Focus=Stop.
    	String param = String.format(Locale.US, "Channel=%d&Focus=Stop", iIndex);
		ptzControlByContinuous(requestId, param);
	}
    
    
    /**
     * 페이지 구성의 실행 명령
     * @param requestId
     * @param iChannel : 채널 정보
     * @param iSpeed : PTZ 제어 속도 (0~100)
     * @param iDuration : PTZ 제어 유지시간 (1~3000ms)
     */
    public void moveContinuousQuadViewPTZ(int iCommandType, int requestId, int iChannel, int iSpeed, int iDuration, int iMultiPageNumber, int iPresetNumber) {
    	// An iCommandType that matches no case leaves this empty, so only the view fields appended
    	// below are sent.
    	String string="";
    	
    	switch (iCommandType) {
    	
    		// Each fragment ends in "&" so the ViewModeIndex suffix can follow directly; the two
    		// focus cases ignore iSpeed.
    		case QUADVIEW_PTZ_UP: string = String.format( Locale.US ,"Channel=%d&Tilt=%d&Duration=%d&",iChannel, iSpeed, iDuration);
    							break;
    		case QUADVIEW_PTZ_DOWN: string = String.format( Locale.US ,"Channel=%d&Tilt=-%d&Duration=%d&",iChannel, iSpeed, iDuration);
    							break;
    		case QUADVIEW_PTZ_LEFT: string = String.format( Locale.US ,"Channel=%d&Pan=-%d&Duration=%d&",iChannel, iSpeed, iDuration);
    							break;
    		case QUADVIEW_PTZ_RIGHT: string = String.format( Locale.US ,"Channel=%d&Pan=%d&Duration=%d&",iChannel, iSpeed, iDuration);
    							break;	
    		case QUADVIEW_PTZ_ZOOMIN: string = String.format( Locale.US ,"Channel=%d&Zoom=%d&Duration=%d&",iChannel, iSpeed, iDuration);
    							break;
    		case QUADVIEW_PTZ_ZOOMOUT: string = String.format( Locale.US ,"Channel=%d&Zoom=-%d&Duration=%d&",iChannel, iSpeed, iDuration);
    							break;
    		case QUADVIEW_PTZ_FOCUSFAR: string = String.format( Locale.US ,"Channel=%d&Focus=Far&Duration=%d&",iChannel, iDuration);
    							break;
    		case QUADVIEW_PTZ_FOCUSNEAR: string = String.format( Locale.US ,"Channel=%d&Focus=Near&Duration=%d&",iChannel, iDuration);
    							break;
    		case QUADVIEW_PTZ_PRESET:
    			// If either the channel or the preset number is -1, no Channel or Preset fields
    			// are sent, only the view fields.
    			string = (iChannel != -1 && iPresetNumber != -1)?String.format(Locale.US, "Channel=%d&Preset=%d&", iChannel,iPresetNumber):"";
    			
    	}
    	
    	// Example: QUADVIEW_PTZ_UP with channel 2, speed 50, duration 1000 and page 3 gives
    	// "Channel=2&Tilt=50&Duration=1000&ViewModeIndex=1&SubViewIndex=3".
    	string += String.format( Locale.US ,"ViewModeIndex=1&SubViewIndex=%d",iMultiPageNumber);
    	// Only the preset code goes to the preset endpoint; every other code, unknown ones
    	// included, goes to the continuous endpoint.
    	if(iCommandType==QUADVIEW_PTZ_PRESET){
    		moveNVRPreset(requestId, string);
    	}else{
    		ptzControlByContinuous(requestId, string);
    	}
    }
    
    
   /**
    * PTZ 연속 제어 요청
    * @param requestId
    * @param param : PTZ 제어 명령 파라미터
    */
    private void ptzControlByContinuous(final int requestId, final String param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            	// param follows a fixed "&", so callers pass fragments without a leading "&".
            	String url = "/stw-cgi/ptzcontrol.cgi?msubmenu=continuous&action=control&"+param;
            		
                ResponseData response =  mHttpControl.query(url);
                int statusCode= response.getStatusCode();
                String[] result =  response.getResult();
                Hashtable<String, String> params = null;
                if (statusCode == 0) {
                	// A first reply line of "OK" counts as success and leaves params null. Any
                	// other status-0 reply is read as name:value lines into the map.
                	if(!result[0].equals("OK")){
                		params = new Hashtable<String, String>();
                		for(int i = 0;i< result.length;i++){
                			// Splitting on ":" without a limit means only the first two fields of
                			// each line are stored, as name and value.
                			String[] row = result[i].split(":");
                			params.put(row[0], row[1]);
                		}
                	}
                }
                
                // Control results are sent as HANDLER_PTZ_RESULT with the raw map, not as a
                // ResultData.
                sendMessage(DeviceController.HANDLER_PTZ_RESULT, requestId, statusCode, params);
            }
        }).start();
    }
    
    /**
     * If either argument is -1 the command stays empty and the request ends in "action=control&"
     * with no Channel or Preset; channel 1 and preset 4 give "Channel=1&Preset=4".
     */
    void moveNVRPreset(final int requestId, final int number, final int ch){
    	String url = "";
    	
    	if(ch != -1 && number != -1){
    		url=String.format(Locale.US, "Channel=%d&Preset=%d", ch,number );
    	}
    	
    	moveNVRPreset(requestId, url);
    }
    
    
    /**
     * Same send-and-parse steps as ptzControlByContinuous, against the preset endpoint. It reports
     * HANDLER_PTZ_RESULT with a null map on an "OK" reply or on a non-zero status.
     */
    void moveNVRPreset(final int requestId, final String stringCommand){
        new Thread(new Runnable() {
            @Override
            public void run() {
            	String url = "/stw-cgi/ptzcontrol.cgi?msubmenu=preset&action=control&"+stringCommand;
        		
                ResponseData response =  mHttpControl.query(url);
                int statusCode= response.getStatusCode();
                String[] result =  response.getResult();
                Hashtable<String, String> params = null;
                if (statusCode == 0) {
                	if(!result[0].equals("OK")){
                		params = new Hashtable<String, String>();
                		for(int i = 0;i< result.length;i++){
                			String[] row = result[i].split(":");
                			params.put(row[0], row[1]);
                		}
                	}
                }
                
                sendMessage(DeviceController.HANDLER_PTZ_RESULT, requestId, statusCode, params);
            }
        }).start();
    }
    
    /**
     * Time Line 정보를 요청한다.
     * @param type : 0 이면 timeline2, 그 외는 timeline 요청
     * @param requestId
     * @param ch : 채널 정보를 입력한다.
     * @param date : 검색할 날짜
     * @param stime : 검색 시작 시간
     * @param etime : 검색 종료 시간
     * @param overlap : 채널 Overlap 정보
     */
    @Override
    void requestTimeLineInfo(final int type, final int requestId, final int[] ch, final String date, final String stime,
            final String etime, final int overlap) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    StringBuffer channelstr = new StringBuffer(); 
                    // Channels are joined with no separator, as in requestCalendarInfo.
                    for(int i=0; i<ch.length;i++){
                         channelstr.append(ch[i]);
                    }
                    // A type of 0 selects timeline2 and any other value selects timeline. date,
                    // stime and etime are inserted exactly as the caller formatted them.
                    String url = ((type==0) ? "/cgi-bin/sdk/search_sdk.cgi?msubmenu=" + "timeline2&action=view&ch=":
                    	"/cgi-bin/sdk/search_sdk.cgi?msubmenu=" + "timeline&action=view&ch=")
                            +channelstr.toString()
                    		+"&date="+date
                    		+"&stime="+stime
                    		+"&etime="+etime
                            +"&overlap="+overlap;
                    
                    // This timeout also stays on the shared mHttpControl after the request ends.
                    mHttpControl.setTimeOut(40000);
                    ResponseData response=mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result= response.getResult();
                	
                    if (statusCode == 0) {
                        Hashtable<String, String> params = new Hashtable<String, String>();
                        // Each reply line is keyed "timeLine" plus its index, e.g. "timeLine0",
                        // "timeLine1", so the parser can recover the line order from a Hashtable.
                        for (int i = 0; i < result.length; i++) {
                        	params.put("timeLine"+i, result[i]);
                        }

                        Object obj = parser.parseTimeLineInfo(params);
                        rd=makeResultData(5005, obj, result);
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
    /**
     * Time Line 정보를 요청한다.
     * @param type : 0 이면 timeline2, 그 외는 timeline 요청
     * @param requestId
     * @param ch : 채널 정보를 입력한다.
     * @param startTime : 검색 시작 시간
     * @param endTime : 검색 종료 시간
     * @param overlap : 채널 Overlap 정보
     */
    @Override
    void requestParsedTimeLineInfo(final int  type, final int requestId, final int[] ch, final GregorianCalendar startTime,
            final GregorianCalendar endTime, final GregorianCalendar dstStartTime, final GregorianCalendar dstEndTime, final int overlap) {
    	
        // DST 종료 시간이 0시이면 1분 앞당기고 초를 59로 맞춘다
    	if(dstEndTime != null)
    	{
    		if(dstEndTime.get(GregorianCalendar.HOUR_OF_DAY) == 0)
    		{
    			// For a DST end of 00:00:20 this gives 23:59:59 of the previous day. The caller's
    			// calendar is changed on the calling thread before any query starts.
    			dstEndTime.add(GregorianCalendar.MINUTE, -1);
    			dstEndTime.set(GregorianCalendar.SECOND, 59);
    		}
    	}
    	
    	SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    	// Only the start time's day is sent; its yyyyMMdd string becomes the date parameter.
    	final String date = fmt.format(startTime.getTime());
    	String tmp = fmt.format(endTime.getTime());
    	
    	if(!date.equals(tmp)){
    		// A different end date only triggers setAssert; the request still goes out using the
    		// start date.
    		setAssert("Date of start and end times are different. please check it");
    	}
    	// stime and etime are computed on the calling thread, before the worker starts, from the
    	// same DST bounds the parser receives later.
    	final String stime = getStringTime(startTime, dstStartTime, dstEndTime);
    	final String etime = getStringTime(endTime, dstStartTime, dstEndTime);
    	
        
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    StringBuffer channelstr = new StringBuffer(); 
                    for(int i=0; i<ch.length;i++){
                         channelstr.append(ch[i]);
                    }
                    String url = ((type==0) ? "/cgi-bin/sdk/search_sdk.cgi?msubmenu=" + "timeline2&action=view&ch=":
                    	"/cgi-bin/sdk/search_sdk.cgi?msubmenu=" + "timeline&action=view&ch=")
                            +channelstr.toString()
                    		+"&date="+date
                    		+"&stime="+stime
                    		+"&etime="+etime
                            +"&overlap="+overlap;
                    
                    mHttpControl.setTimeOut(40000);
                    ResponseData response=mHttpControl.query(url);
                	int statusCode= response.getStatusCode();
                	ResultData rd = null;
                	String[] result= response.getResult();
                    if (statusCode == 0) {
                        Hashtable<String, String> params = new Hashtable<String, String>();
                        for (int i = 0; i < result.length; i++) {
                        	params.put("timeLine"+i, result[i]);
                        }

                        // The parser gets the lines together with the calendars, including
                        // dstEndTime after any adjustment above; the result is typed 5005.
                        Object obj = parser.parseParsedTimeLineInfo(params,startTime, endTime, dstStartTime, dstEndTime);
                        rd=makeResultData(5005, obj, result);
                    }
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, rd);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        }).start();
    }
    
	/*
     * 카메라 명령
     */

    
    /**
     * left - 연속 좌
     * @param requestId
     * @param iIndex : 채널 정보
     */
    @Override
    void moveLeft(final int requestId, int iIndex) {
        // Sends only a move value with no stop, e.g. "ch=1&move=left", unlike moveLeftAndStop.
        String param = String.format(Locale.US, "ch=%d&move=left",iIndex);
        control(requestId, param);
    }
    
    /**
     * left and stop - 1회 좌
     * @param requestId
     * @param iIndex : 채널 정보
     */
    @Override
    void moveLeftAndStop(final int requestId, int iIndex) {
        // Sends move twice in one query, left and then stop, so the device gets the start and the
        // stop in a single request.
        String param = String.format(Locale.US, "ch=%d&move=left&move=stop",iIndex);
        control(requestId, param);
    }
    
    /**
     * right - 연속 우
     * @param requestId
     * @param iIndex : 채널 정보
     */
    @Override
    void moveRight(final int requestId, int iIndex) {
        // Same shape as moveLeft with the direction right.
        String param = String.format(Locale.US, "ch=%d&move=right",iIndex);
        control(requestId, param);
    }
    
    /**
     * right - 1회 우
     * @param requestId
     * @param iIndex : 채널 정보
     */
    @Override
    void moveRightAndStop(final int requestId, int iIndex) {
        String param = String.format(Locale.US, "ch=%d&move=right&move=stop",iIndex);
        control(requestId, param);
    }
    
    /**
     * up - 연속 상
     * @param requestId
     * @param iIndex : 채널 정보
     */
    @Override
    void moveUp(final int requestId, int iIndex) {
        // Upward move with no stop, e.g. "ch=2&move=up".
        String param = String.format(Locale.US, "ch=%d&move=up",iIndex);
        control(requestId, param);
    }
    
    /**
     * up - 1회 상
     * @param requestId
     * @param iIndex : 채널 정보
     */
    @Override
    void moveUpAndStop(final int requestId, int iIndex) {
        String param = String.format(Locale.US, "ch=%d&move=up&move=stop",iIndex);
        control(requestId, param);
    }
    
    /**
     * down - 연속 하
     * @param requestId
     * @param iIndex : 채널 정보
     */
    @Override
    void moveDown(final int requestId, int iIndex) {
        String param = String.format(Locale.US, "ch=%d&move=down",iIndex);
        control(requestId, param);
    }
    
    /**
     * down - 1회 하
     * @param requestId
     * @param iIndex : 채널 정보
     */
    @Override
    void moveDownAndStop(final int requestId, int iIndex) {
        // Down followed by stop in the same query, like the other AndStop variants.
        String param = String.format(Locale.US, "ch=%d&move=down&move=stop",iIndex);
        control(requestId, param);
    }
    
    /**
     * stop - 정지
     * @param requestId
     * @param iIndex : 채널 정보
     */
    @Override
    void moveStop(final int requestId, int iIndex) {
        // Sends move=stop alone; it carries only the channel.
        String param = String.format(Locale.US, "ch=%d&move=stop",iIndex);
        control(requestId, param);
    }
    
    /**
     * zoom - 줌인
     * @param requestId
     * @param iChannel : 채널 정보
     */
    @Override
    void zoomIn(final int requestId, int iChannel) {
        // Zoom uses in/out words on this endpoint rather than a signed speed.
        String param = String.format(Locale.US, "ch=%d&zoom=in",iChannel);
        control(requestId, param);
    }
    
    /**
     * zoom - 1회 줌인
     * @param requestId
     * @param iChannel : 채널 정보
     */
    @Override
    void zoomInAndStop(final int requestId, int iChannel) {
        // Zoom in and stop in one query, e.g. "ch=1&zoom=in&zoom=stop".
        String param = String.format(Locale.US, "ch=%d&zoom=in&zoom=stop",iChannel);
        control(requestId, param);
    }
    
    /**
     * zoom - 줌아웃
     * @param requestId
     * @param iChannel : 채널 정보
     */
    @Override
    void zoomOut(final int requestId, int iChannel) {
        String param = String.format(Locale.US, "ch=%d&zoom=out",iChannel);
        control(requestId, param);
    }
    
    /**
     * zoom -  1회 줌아웃
     * @param requestId
     * @param iChannel : 채널 정보
     */
    @Override
    void zoomOutAndStop(final int requestId, int iChannel) {
        String param = String.format(Locale.US, "ch=%d&zoom=out&zoom=stop",iChannel);
        control(requestId, param);
    }
    
    /**
     * zoom stop - 정지
     * @param requestId
     * @param iChannel : 채널 정보
     */
    @Override
    void zoomStop(final int requestId, int iChannel) {
        // Stops zoom only; movement and focus use their own stop fields.
        String param = String.format(Locale.US, "ch=%d&zoom=stop",iChannel);
        control(requestId, param);
    }
    
    /**
     * focus - 가깝게
     * @param requestId
     * @param iChannel : 채널 정보
     */
    @Override
    void focusNear(final int requestId, int iChannel) {
        // Focus uses near/far words, e.g. "ch=3&focus=near".
        String param = String.format(Locale.US, "ch=%d&focus=near",iChannel);
        control(requestId, param);
    }
    
    /**
     * focus -  1회 가깝게
     * @param requestId
     * @param iChannel : 채널 정보
     */
    @Override
    void focusNearAndStop(final int requestId, int iChannel) {
        String param = String.format(Locale.US, "ch=%d&focus=near&focus=stop",iChannel);
        control(requestId, param);
    }
    
    /**
     * focus - 멀리
     * @param requestId
     * @param iChannel : 채널 정보
     */
    @Override
    void focusFar(final int requestId, int iChannel) {
        String param = String.format(Locale.US, "ch=%d&focus=far",iChannel);
        control(requestId, param);
    }
    
    /**
     * focus -  1회 멀리
     * @param requestId
     * @param iChannel : 채널 정보
     */
    @Override
    void focusFarAndStop(final int requestId, int iChannel) {
        // Far focus followed by focus stop in one query.
        String param = String.format(Locale.US, "ch=%d&focus=far&focus=stop",iChannel);
        control(requestId, param);
    }
    
    /**
     * focus stop - 정지
     * @param requestId
     * @param iChannel : 채널 정보
     */
    @Override
    void focusStop(final int requestId, int iChannel) {
        String param = String.format(Locale.US, "ch=%d&focus=stop",iChannel);
        control(requestId, param);
    }
    
    /**
     * Camera Control
     * @param requestId
     * @param string : Control 정보
     */
    private void control(final int requestId, final String string) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            	// Uses the older cgi-bin ptz endpoint with lowercase ch, move, zoom and focus
            	// fields, unlike the stw-cgi continuous and preset senders.
            	String url = "/cgi-bin/sdk/ptz.cgi?"+string;
            		
                // Only the status code is read; the body is discarded, and the message always
                // carries null data.
                int statusCode = mHttpControl.query(url).getStatusCode();
                sendMessage(DeviceController.HANDLER_PTZ_RESULT, requestId, statusCode, null);
            }
        }).start();
    }
}
