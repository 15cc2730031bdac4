/*
 * Sends HTTP CGI requests to one network camera and reports each outcome asynchronously through
 * sendMessage. Every request method starts its own thread, builds a URL and calls
 * mHttpControl.query. When the status is 0 it turns the reply lines into a Hashtable, or passes
 * the raw reply string, to the shared parser, wraps the parsed object with makeResultData under a
 * numeric type code, and sends it with HANDLER_HTTP_RESULT. A null parse result or a caught
 * exception becomes status -1000000. Pan, tilt, zoom, focus and preset commands instead go through
 * control, ptzControlByContinuous or movePreset, which reply with HANDLER_PTZ_RESULT.
 * requestDynamicPTZInfo polls on a one-thread executor until requestDestroy sets stop and shuts
 * that executor down.
 */
package com.samsung.techwin.ipolis.control;

import android.util.Log;

import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ResultData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

abstract class AbstractSingleCameraController extends AbstractController {
	
	/**
	 * Turns reply tables or raw reply strings into result objects. Every worker thread reads it
	 * and this class only reads it, so it must be non-null before a request reaches its parse
	 * step. In the try-wrapped methods a null here surfaces as status -1000000.
	 */
	protected ISingleCameraInfoParser parser;
	private static final String TAG = "iPOLiS_SDK";
	/**
	 * Header text that replaceString strips, together with the two CRLF pairs that follow it.
	 */
	private static final String DUMMY_STRING = "Content-Type: text/plain";
	/**
	 * Despite its name this holds CR LF, not a space. replaceString uses it both to collapse blank
	 * lines and as the StringTokenizer delimiter set.
	 */
	private static final String WHITE_SPACE = "\r\n";
	/**
	 * Used as the split limit so that only the first colon separates key from value. For example
	 * "a:b:c" split with limit 2 gives ["a", "b:c"], which keeps values that contain colons.
	 */
	protected static final int SEPERATE_LIMIT = 2;
	/**
	 * Created anew by each requestDynamicPTZInfo call and read by requestDestroy. It is null until
	 * the first poll, so requestDestroy needs a poll to have been started.
	 */
	private ExecutorService es = null;
	/**
	 * Used only as a Runnable handed to es; the Thread object itself is never started, and its
	 * run() executes on the executor's worker.
	 */
	private Thread dynamicPtzThread;
	/**
	 * Volatile so that the poll loop on the executor thread sees the write made by requestDestroy
	 * on the caller's thread. It is only ever set to true in this class.
	 */
	private volatile boolean stop;

	/* QuadView Index */
	private final int QUADVIEW_PTZ_UP			= 1000;
	/**
	 * These codes, from QUADVIEW_PTZ_UP at 1000 through QUADVIEW_PTZ_PRESET at 1008, are the
	 * PTZMode values that moveContinuousQuadViewPTZ switches on to choose which command text to
	 * build.
	 */
	private final int QUADVIEW_PTZ_DOWN			= 1001;
	private final int QUADVIEW_PTZ_LEFT			= 1002;
	private final int QUADVIEW_PTZ_RIGHT		= 1003;
	private final int QUADVIEW_PTZ_ZOOMIN		= 1004;
	private final int QUADVIEW_PTZ_ZOOMOUT		= 1005;
	private final int QUADVIEW_PTZ_FOCUSFAR		= 1006;
	private final int QUADVIEW_PTZ_FOCUSNEAR	= 1007;
	private final int QUADVIEW_PTZ_PRESET		= 1008;
	
	/**
	 * Capability lines are split at their first colon. Repeated Video.TargetBitrate lines are
	 * merged into one comma-joined value in reply order, so the lines "Video.TargetBitrate:1024"
	 * then "Video.TargetBitrate:2048" store "1024,2048". For any other key a later duplicate
	 * overwrites the earlier one. A line with no colon leaves temp with one element, and the
	 * temp[1] read then throws, which is reported as -1000000. The result is tagged with type code
	 * 5001.
	 */
	@Override
	void requestCapabilityInfo(final int requestId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/cgi-bin/about.cgi?msubmenu=capability&action=view";
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					// Only a zero status is parsed; any other status is forwarded unchanged with a
					// null resultData.
					if (statusCode == 0) {
						Hashtable<String, String> h = new Hashtable<String, String>();
						String prevKey = "";
						for(int i=0; i<result.length; i++) {
							String[] temp = result[i].split(":", SEPERATE_LIMIT);
							if (temp[0].equals("Video.TargetBitrate")) {
								String value = temp[1];
								if (prevKey.equals("")) {
									prevKey = value;
								} else {
									prevKey = prevKey + "," + value;
								}
								h.put("Video.TargetBitrate", prevKey);
							} else {
								h.put(temp[0], temp[1]);
							}
						}
						obj = parser.parseCapabilityInfo(h);
						
						resultData = makeResultData(5001, obj, result);
						// The ResultData built above is still sent, holding a null object, but
						// with the status replaced by -1000000.
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Groups the reply into profiles. Each "profile_no" line starts a new prefix "no<n>_" with n
	 * counting from 0, and that prefix is applied to it and to every later line until the next
	 * profile_no. For instance profile_no:1, name:A, profile_no:2, name:B become no0_profile_no=1,
	 * no0_name=A, no1_profile_no=2, no1_name=B, with profile_count=2. Lines before the first
	 * profile_no keep their bare key. Because split has no limit here, text after a second colon
	 * is dropped.
	 */
	@Override
	void requestProfileInfo(final int requestId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/cgi-bin/basic.cgi?msubmenu=video&action=view_all";
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						Hashtable<String, String> h = new Hashtable<String, String>();
						String prevKey = "";
						int count = 0;
						for(int i=0; i<result.length; i++) {
							String[] temp = result[i].split(":");
							if (temp[0].equals("profile_no")) {
								// Locale.US keeps the digits ASCII regardless of the device
								// locale, so the keys match what the parser looks up.
								prevKey = String.format(Locale.US, "no%d_", count++);
							}
							h.put(prevKey + temp[0], temp[1]);
						}
						// The count of profile_no lines is added so the parser knows how many
						// prefixed groups to read.
						h.put("profile_count", count + "");
						
						obj = parser.parseProfileInfo(h);
						
						resultData = makeResultData(5007, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Same grouping as the no-argument overload, but asks the camera for one profile through
	 * profile_no in the URL. The reply is still counted, so profile_count tells how many groups
	 * actually came back.
	 */
	@Override
	void requestProfileInfo(final int requestId, final int profileNumber) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/cgi-bin/basic.cgi?msubmenu=video&action=view2" + "&profile_no=" + profileNumber;
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						Hashtable<String, String> h = new Hashtable<String, String>();
						String prevKey = "";
						int count = 0;
						for (int i = 0; i < result.length; i++) {
							String[] temp = result[i].split(":");
							if (temp[0].equals("profile_no")) {
								prevKey = String.format(Locale.US, "no%d_", count++);
							}
							
							h.put(prevKey + temp[0], temp[1]);
						}
						h.put("profile_count", count + "");
						
						obj = parser.parseProfileInfo(h);
						
						resultData = makeResultData(5007, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Each line is cut once at its first colon and the remainder is cut once more; if the first
	 * piece of that remainder equals the configured login id, the rest is stored under "user". For
	 * example, with id "admin", the line "x:admin:abc" stores user=abc. With no matching line the
	 * table is empty, and a later match overwrites an earlier one. A line without a colon throws
	 * on the [1] index and is reported as -1000000.
	 */
	@Override
	void requestUserInfo(final int requestId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String id = mHttpConfig.getId();
					String url = "/cgi-bin/basic.cgi?msubmenu=user&action=view&userid=" + id;
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						Hashtable<String, String> h = new Hashtable<String, String>();
						for(int i=0; i<result.length; i++) {
							String key = result[i].split(":", SEPERATE_LIMIT)[1];
							String[] temp = key.split(":", SEPERATE_LIMIT);
							if (id.equals(temp[0])) {
								h.put("user", temp[1]);
							}
						}
						obj = parser.parseUserInfo(h);
						
						resultData = makeResultData(5003, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Copies every line into the table and also finds the user's slot number. For a key ending in
	 * "name" whose value equals the login id, the second dot-separated piece of the key is parsed
	 * as the index, so "User.3.name:admin" with id admin gives 3. Without a match the index stays
	 * 0. A non-numeric piece makes parseInt throw, which becomes -1000000. It shares type code
	 * 5003 with requestUserInfo.
	 */
	@Override
	void requestUserDetailInfo(final int requestId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String id = mHttpConfig.getId();
					String url = "/cgi-bin/basic.cgi?msubmenu=user&action=view2&userid=" + id;
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						Hashtable<String, String> h = new Hashtable<String, String>();
						int index = 0;
						for (int i = 0; i < result.length; i++) {
							String[] temp = result[i].split(":", SEPERATE_LIMIT);
							if (temp[0].endsWith("name")) {
								if (id.equals(temp[1]))
									index = Integer.parseInt(temp[0].split("[.]")[1]);
							}
							h.put(temp[0], temp[1]);
						}
						obj = parser.parseUserDetailInfo(h, index);

						resultData = makeResultData(5003, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * isZoomOnly selects both the query term in the URL and the parser overload's mode, so the
	 * parser is told which fields to expect. The reply is tabled with ":" as separator and tagged
	 * 5011.
	 */
	@Override
	void requestCurrentPTZInfo(final int requestId, final boolean isZoomOnly) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/cgi-bin/ptz.cgi?query=" + (isZoomOnly ? "zoom" : "ptz");
					ResponseData response = mHttpControl.query(url);
					
					int statusCode = response.getStatusCode();
					
					String[] result = response.getResult();
					
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						Hashtable<String, String> h = mHttpControl.parseString(result, ":");
						
						obj = parser.parseCurrentPTZInfo(h, isZoomOnly);

						resultData = makeResultData(5011, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * The attribute reply goes to the parser as one raw string, and no line array is attached to
	 * the ResultData, so its third argument is null.
	 */
	@Override
	void requestAttributeInfo(final int requestId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/attributes.cgi/attributes";
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String result = response.getRawString();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						obj = parser.parseAttributeInfo(result);

						resultData = makeResultData(5019, obj, null);
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Device-info lines use "=" between key and value, unlike the older cgi-bin replies, which use
	 * ":". Result type 5014.
	 */
	@Override
	void requestDeviceInfo(final int requestId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/system.cgi?msubmenu=deviceinfo&action=view";
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						Hashtable<String, String> h = mHttpControl.parseString(result, "=");

						obj = parser.parseDeviceInfo(h);

						resultData = makeResultData(5014, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * View-mode reply tabled with "=" and tagged 5024.
	 */
	@Override
	void requestViewModeInfo(final int requestId) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/image.cgi?msubmenu=viewmodes&action=view";
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						Hashtable<String, String> h = mHttpControl.parseString(result, "=");
						obj = parser.parseViewTypeInfo(h);
						resultData = makeResultData(5024, obj, result);
						
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
		
	}

	/**
	 * With both channel and profile not -1 the query names both. With only channel set it names
	 * the channel, and a profile given without a channel is ignored. The profile_count it adds
	 * counts only keys of the form Channel.0.Profile.<n>.Name, whatever channel was requested; two
	 * such keys give profile_count 2. Lines without "=" do not throw here, since only temp[0] is
	 * read.
	 */
	@Override
	void requestVideoProfileInfo(final int requestId, final int channel, final int profile) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/media.cgi?msubmenu=videoprofile&action=view";
					if (channel != -1 && profile != -1) {
						url = "/stw-cgi/media.cgi?msubmenu=videoprofile&action=view" + 
								String.format(Locale.US, "&Channel=%d&Profile=%d", channel, profile);
					} else if (channel != -1) {
						url = "/stw-cgi/media.cgi?msubmenu=videoprofile&action=view&Channel=" + channel;
					}

					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						Hashtable<String, String> h = mHttpControl.parseString(result, "=");
						
						int count = 0;
						for (int i = 0; i < result.length; i++) {
							String[] temp = result[i].split("=");
							if (temp[0].startsWith("Channel.0.Profile.") && temp[0].endsWith(".Name")) {
								count++;
							}
						}
						h.put("profile_count", count + "");
						
						obj = parser.parseVideoProfileInfo(h);
						
						resultData = makeResultData(5015, obj, result);
						
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * A channel of -1 asks for the policy without a Channel parameter. The reply is tabled with
	 * "=" and tagged 5016.
	 */
	@Override
	void requestVideoProfilePolicyInfo(final int requestId, final int channel) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/media.cgi?msubmenu=videoprofilepolicy&action=view";
					if (channel != -1) {
						url = "/stw-cgi/media.cgi?msubmenu=videoprofilepolicy&action=view&Channel=" + channel;
					}
				
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						Hashtable<String, String> h = mHttpControl.parseString(result, "=");
						obj = parser.parseVideoProfilePolicyInfo(h);
						resultData = makeResultData(5016, obj, result);
						
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Looks up the configured login id through the UserID parameter, tables the reply with "=" and
	 * tags it 5017.
	 */
	@Override
	void requestCameraUsersInfo(final int requestId) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/security.cgi?msubmenu=users&action=view&UserID=" + mHttpConfig.getId();
							
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						Hashtable<String, String> h = mHttpControl.parseString(result, "=");
						obj = parser.parseCameraUsersInfo(h);
						resultData = makeResultData(5017, obj, result);
						
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Legacy pan and tilt commands pass a query fragment to control, which prefixes
	 * "/cgi-bin/ptz.cgi?" and reports through HANDLER_PTZ_RESULT. Speed is inserted as given, for
	 * example speed 5 gives "mode=ptz&move=left&speed=5".
	 */
	@Override
	void moveLeft(final int requestId, int speed) {
		String s = String.format(Locale.US, "mode=ptz&move=left&speed=%d", speed);
		control(requestId, s);
	}

	/**
	 * Same form as moveLeft with move=right.
	 */
	@Override
	void moveRight(final int requestId, int speed) {
		String s = String.format(Locale.US, "mode=ptz&move=right&speed=%d", speed);
		control(requestId, s);		
	}
	
	/**
	 * Same form as moveLeft with move=up.
	 */
	@Override
	void moveUp(final int requestId, int speed) {
		String s = String.format(Locale.US, "mode=ptz&move=up&speed=%d", speed);
		control(requestId, s);
	}

	/**
	 * Same form as moveLeft with move=down.
	 */
	@Override
	void moveDown(final int requestId, int speed) {
		String s = String.format(Locale.US, "mode=ptz&move=down&speed=%d", speed);
		control(requestId, s);
	}

	/**
	 * With no format arguments String.format returns the text unchanged; this stops a move started
	 * by the four methods above.
	 */
	void moveStop(final int requestId) {
		String s = String.format(Locale.US, "mode=ptz&move=stop");
		control(requestId, s);
	}

	/**
	 * Direction is encoded by a literal minus sign before the speed, so speed 5 and duration 2
	 * give "pan=-5&duration=2". The speed is therefore expected to be non-negative, since -5 would
	 * produce "pan=--5".
	 */
	@Override
	void moveLeftAndStop(final int requestId, int speed, int duration) {
		String s = String.format(Locale.US, "pan=-%d&duration=%d", speed, duration);
		control(requestId, s);		
	}

	/**
	 * Rightward pan uses the bare speed, as opposed to the minus prefix used for left.
	 */
	@Override
	void moveRightAndStop(final int requestId, int speed, int duration) {
		String s = String.format(Locale.US, "pan=%d&duration=%d", speed, duration);
		control(requestId, s);				
	}

	/**
	 * Up is positive tilt; the down variant below adds the minus sign.
	 */
	@Override
	void moveUpAndStop(final int requestId, int speed, int duration) {
		String s = String.format(Locale.US, "tilt=%d&duration=%d", speed, duration);
		control(requestId, s);		
	}

	@Override
	void moveDownAndStop(final int requestId, int speed, int duration) {
		String s = String.format(Locale.US, "tilt=-%d&duration=%d", speed, duration);
		control(requestId, s);		
	}

	/**
	 * Zoom in and out take only a speed and run until zoomStop or another command.
	 */
	@Override
	void zoomIn(final int requestId, int speed) {
		String s = String.format(Locale.US, "zoom=in&speed=%d", speed);
		control(requestId, s);		
	}

	@Override
	void zoomOut(final int requestId, int speed) {
		String s = String.format(Locale.US, "zoom=out&speed=%d", speed);
		control(requestId, s);		
	}

	/**
	 * Ends a zoom started by zoomIn or zoomOut.
	 */
	@Override
	void zoomStop(final int requestId) {
		String s = "zoom=stop";
		control(requestId, s);
	}

	/**
	 * Moves to an absolute zoom value rather than zooming at a speed.
	 */
	@Override
	void zoom(final int requestId, int zoom) {
		String s = String.format(Locale.US, "movezoom=%d", zoom);
		control(requestId, s);
	}

	/**
	 * The three focus commands carry no speed, only a direction or stop.
	 */
	@Override
	void focusNear(int requestId) {
		control(requestId, "focus=near");
	}

	@Override
	void focusFar(int requestId) {
		control(requestId, "focus=far");
	}

	@Override
	void focusStop(int requestId) {
		control(requestId, "focus=stop");
	}

	/**
	 * The newer continuous commands go through ptzControlByContinuous on the stw-cgi path and name
	 * a channel. Left is a negative pan, so channel 0, speed 10 and duration 3 give
	 * "Channel=0&Pan=-10&Duration=3".
	 */
	@Override
	void moveContinuousPanLeft(int requestId, int channel, int speed, int duration) {
		String s = String.format(Locale.US, "Channel=%d&Pan=-%d&Duration=%d", channel, speed, duration);
		ptzControlByContinuous(requestId, s);
		
	}

	/**
	 * Focus commands on this path take neither speed nor duration.
	 */
	@Override
	void moveContinuousFocusFar(int requestId, int channel) {
		String s = String.format(Locale.US, "Channel=%d&Focus=Far", channel);
		ptzControlByContinuous(requestId, s);		
	}

	@Override
	void moveContinuousFocusNear(int requestId, int channel) {
		String s = String.format(Locale.US, "Channel=%d&Focus=Near", channel);
		ptzControlByContinuous(requestId, s);		
	}

	/**
	 * Positive pan for right; otherwise the same as moveContinuousPanLeft.
	 */
	@Override
	void moveContinuousPanRight(int requestId, int channel, int speed, int duration) {
		String s = String.format(Locale.US, "Channel=%d&Pan=%d&Duration=%d", channel, speed, duration);
		ptzControlByContinuous(requestId, s);	
	}

	/**
	 * Positive tilt for up; the down variant adds the minus sign.
	 */
	@Override
	void moveContinuousTiltUp(int requestId, int channel, int speed, int duration) {
		String s = String.format(Locale.US, "Channel=%d&Tilt=%d&Duration=%d", channel, speed, duration);
		ptzControlByContinuous(requestId, s);	
	}

	@Override
	void moveContinuousTiltDown(int requestId, int channel, int speed, int duration) {
		String s = String.format(Locale.US, "Channel=%d&Tilt=-%d&Duration=%d", channel, speed, duration);
		ptzControlByContinuous(requestId, s);
	}

	/**
	 * Positive zoom value zooms in, and the zoom-out variant below negates it in the text.
	 */
	@Override
	void moveContinuousZoomIn(int requestId, int channel, int speed, int duration) {
		String s = String.format(Locale.US, "Channel=%d&Zoom=%d&Duration=%d", channel, speed, duration);
		ptzControlByContinuous(requestId, s);		
	}

	@Override
	void moveContinuousZoomOut(int requestId, int channel, int speed, int duration) {
		String s = String.format(Locale.US, "Channel=%d&Zoom=-%d&Duration=%d", channel, speed, duration);
		ptzControlByContinuous(requestId, s);		
	}

	/**
	 * Builds one command for a sub-view of the quad layout. Every case ends its text with "&" so
	 * the view-index suffix can follow directly. For example PTZMode 1002 with channel 0, speed
	 * 10, duration 2 and subIndex 3 sends
	 * "Channel=0&Pan=-10&Duration=2&ViewModeIndex=1&SubViewIndex=3" through
	 * ptzControlByContinuous. An unknown mode leaves s empty, so only the view-index part is sent.
	 */
	public void moveContinuousQuadViewPTZ(int PTZMode, int requestId, int channel, int speed, int duration, int subIndex, int presetNumber) {
		String s = "";
		
		switch (PTZMode) {
		case	QUADVIEW_PTZ_UP:			s = String.format(Locale.US, "Channel=%d&Tilt=%d&Duration=%d&", channel, speed, duration); break;
		case	QUADVIEW_PTZ_DOWN:			s = String.format(Locale.US, "Channel=%d&Tilt=-%d&Duration=%d&", channel, speed, duration); break;
		case	QUADVIEW_PTZ_LEFT:			s = String.format(Locale.US, "Channel=%d&Pan=-%d&Duration=%d&", channel, speed, duration); break;
		case	QUADVIEW_PTZ_RIGHT:			s = String.format(Locale.US, "Channel=%d&Pan=%d&Duration=%d&", channel, speed, duration); break;
		case	QUADVIEW_PTZ_ZOOMIN:		s = String.format(Locale.US, "Channel=%d&Zoom=%d&Duration=%d&", channel, speed, duration); break;
		case	QUADVIEW_PTZ_ZOOMOUT:		s = String.format(Locale.US, "Channel=%d&Zoom=-%d&Duration=%d&", channel, speed, duration); break;
		case	QUADVIEW_PTZ_FOCUSFAR:		s = String.format(Locale.US, "Channel=%d&Focus=Far&", channel); break;
		case	QUADVIEW_PTZ_FOCUSNEAR:		s = String.format(Locale.US, "Channel=%d&Focus=Near&", channel); break;
		// When channel or presetNumber is -1 no preset text is built, yet the preset route below
		// is still taken with only the view-index part.
		case	QUADVIEW_PTZ_PRESET:		if (channel == -1 || presetNumber == -1) break;
											s = String.format(Locale.US, "Channel=%d&Preset=%d&", channel, presetNumber); break;
		default: break;
		}
		
		// ViewModeIndex is always 1 here; only the sub-view index varies.
		s += String.format(Locale.US, "ViewModeIndex=1&SubViewIndex=%d", subIndex);
		// Preset mode goes to the preset control path; every other mode uses the continuous path.
		if (PTZMode == QUADVIEW_PTZ_PRESET)
			movePreset(requestId, s);
		else
			ptzControlByContinuous(requestId, s);
	}

	/**
	 * Legacy preset list: the raw reply goes to parsePresetInfo1, while the split lines are also
	 * kept in the ResultData. Tagged 5020.
	 */
	@Override
	void requestPresetInfo(final int requestId) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try { 
					String url = "/cgi-bin/ptz.cgi?preset=view";
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String stringResult = response.getRawString();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						obj = parser.parsePresetInfo1(stringResult);
						
						resultData = makeResultData(5020, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
		
	}

	/**
	 * A channel of -1 omits the Channel parameter. The raw reply goes to parsePresetInfo2 and is
	 * tagged 5020 like the legacy list.
	 */
	@Override
	void requestPresetInfo(final int requestId, final int channel) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try { 
					String url = "/stw-cgi/ptzconfig.cgi?msubmenu=preset&action=view";
					if (channel != -1) {
						url = "/stw-cgi/ptzconfig.cgi?msubmenu=preset&action=view" + "&Channel=" + channel;
					}
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String stringResult = response.getRawString();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						obj = parser.parsePresetInfo2(stringResult);

						resultData = makeResultData(5020, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Event status is tabled with "=" for the alarm-output parser. It is tagged 5020, the same
	 * code the preset queries use.
	 */
	@Override
	void requestAlarmOutputInfo(final int requestId) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try { 
					String url = "/stw-cgi/eventstatus.cgi?msubmenu=eventstatus&action=check";
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					response.getRawString();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						Hashtable<String, String> h = mHttpControl.parseString(result, "=");
						obj = parser.parseAlarmOutputInfo(h);
			
						resultData = makeResultData(5020, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * The new state is the opposite of the value passed in: "False" switches the output On, and
	 * any other value switches it Off. For example channel 2 with "False" appends
	 * "&AlarmOutput.2.State=On". A null value throws on equals and is reported as -1000000. Only
	 * the HTTP status is sent back, with no payload.
	 */
	@Override
	void changeAlarmStatus(final int requestId, final int channel, final String value) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try { 
					String url = "";
					if (value.equals("False"))			// active
						url = "/stw-cgi/io.cgi?msubmenu=alarmoutput&action=control" + 
								String.format(Locale.US, "&AlarmOutput.%d.State=On", channel);
					else								// deactive
						url = "/stw-cgi/io.cgi?msubmenu=alarmoutput&action=control" + 
								String.format(Locale.US, "&AlarmOutput.%d.State=Off", channel);
					
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					response.getResult();
					
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, null);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Legacy preset move, sent through control as "movepresetno=<number>".
	 */
	@Override
	void movePreset(final int requestId, int number) {
		String s = String.format(Locale.US, "movepresetno=%d", number);
		control(requestId, s);
	}

	/**
	 * When channel or number is -1 the command is empty and the URL ends with a bare "&". When
	 * both are set, channel 1 and number 4 give "Channel=1&Preset=4".
	 */
	@Override
	void movePreset(final int requestId, final int channel, final int number) {
		String s = "";
		if (channel != -1 && number != -1) {
		    s = String.format(Locale.US, "Channel=%d&Preset=%d", channel, number);
		}
		movePreset(requestId, s);
	}
	
	/**
	 * Appends the caller's fragment after the trailing "&" of the base URL. Unlike the request
	 * methods this has no catch. An empty reply array makes result[0] throw, and a reply line
	 * without ":" makes temp[1] throw; either ends the thread without any sendMessage.
	 */
	void movePreset(final int requestId, final String stringCommand) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "/stw-cgi/ptzcontrol.cgi?msubmenu=preset&action=control&" + stringCommand;
				ResponseData response = mHttpControl.query(url);
				int statusCode = response.getStatusCode();
				
				String[] result = response.getResult();
				Hashtable<String, String> h = null;
				if (statusCode == 0) {
					// A reply whose first line is "OK" sends a null table. Any other reply is
					// parsed into key/value pairs. HANDLER_PTZ_RESULT is used here rather than
					// HANDLER_HTTP_RESULT.
					if (!result[0].equals("OK")) {
						h = new Hashtable<String, String>();
						for(int i=0; i<result.length; i++) {
							String[] temp = result[i].split(":");
							h.put(temp[0], temp[1]);
						}
					}
				}
				
				sendMessage(DeviceController.HANDLER_PTZ_RESULT, requestId, statusCode, h);
			}
		}).start();
	}

	/**
	 * Formats the whole day of the given calendar as FromDate and ToDate. The pattern holds "%20"
	 * as literal text, since '%' and digits are not pattern letters, so the space arrives
	 * URL-encoded. The caller's calendar object is modified in place and is left at 23:59:59 once
	 * this thread runs.
	 */
	@Override
	void requestOverlapInfo(final int requestId, final GregorianCalendar date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.ENGLISH);
					
					// Time of day is set to midnight before formatting so FromDate covers the
					// start of the day.
					date.set(Calendar.HOUR_OF_DAY, 0);
					date.set(Calendar.MINUTE, 00);
					date.set(Calendar.SECOND, 00);
					String url = "/stw-cgi/recording.cgi?msubmenu=overlapped&action=view" +
							"&FromDate=" + sdf.format(date.getTime());
					// The same object is then moved to the last second of the day for ToDate,
					// overwriting the midnight values.
					date.set(Calendar.HOUR_OF_DAY, 23);
					date.set(Calendar.MINUTE, 59);
					date.set(Calendar.SECOND, 59);
					url += "&ToDate=" + sdf.format(date.getTime());
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						Hashtable<String, String> h = mHttpControl.parseString(result, "=");
						// Only the OverlappedIDList value is passed on; if that key is missing the
						// parser receives null.
						obj = parser.parseOverlapInfo(h.get("OverlappedIDList"));

						resultData = makeResultData(5006, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Legacy day-mode search for one month, parsed from the raw reply by parseCalendarInfo1 and
	 * tagged 5006.
	 */
	@Override
	void requestCalendarInfo(final int requestId, final int year, final int month) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/cgi-bin/search.cgi?msubmenu=time&action=view&mode=day&year=" + year;
					url += "&month=" + month;
							
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String stringResult = response.getRawString();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						obj = parser.parseCalendarInfo1(stringResult);

						resultData = makeResultData(5006, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * The month parameter is zero-padded by the format, so month 3 becomes "03" and the year is
	 * padded to four digits. Only the Channel.0.Result value is handed to parseCalendarInfo2, and
	 * it is null if that key is absent.
	 */
	@Override
	void requestCalendarInfo2(final int requestId, final int year, final int month) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/recording.cgi?msubmenu=calendarsearch&action=view&Month=" + String.format(Locale.US, "%04d-%02d", year, month);
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						Hashtable<String, String> h = mHttpControl.parseString(result, "=");
						String s = h.get("Channel.0.Result");
						obj = parser.parseCalendarInfo2(s);

						resultData = makeResultData(5006, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Legacy hour-mode search for one day, parsed from the raw reply by parseTimeLineInfo1 and
	 * tagged 5005.
	 */
	@Override
	void requestTimeLineInfo(final int requestId, final int year, final int month, final int day) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/cgi-bin/search.cgi?msubmenu=time&action=view&mode=hour&year=" + year;
					url += "&month=" + month;
					url += "&day=" + day;
							
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String stringResult = response.getRawString();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						obj = parser.parseTimeLineInfo1(stringResult);
						
						resultData = makeResultData(5005, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Uses the same literal "%20" date pattern as requestOverlapInfo, and the type enum's toString
	 * as the Type value. The timeout set to 40000 stays on the shared mHttpControl, so it also
	 * applies to later queries through that object.
	 */
	@Override
	void requestTimeLineInfo(final int requestId, final NWCameraInfo.TimeLineInfo.Type type, final GregorianCalendar fromDate, final GregorianCalendar toDate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.ENGLISH);
					
					String url = "/stw-cgi/recording.cgi?msubmenu=timeline&action=view" +
							"&Type=" + type.toString();
					url += "&FromDate=" + sdf.format(fromDate.getTime());
					url += "&ToDate=" + sdf.format(toDate.getTime());

					mHttpControl.setTimeOut(40000);
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String stringResult = response.getRawString();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {

						obj = parser.parseTimeLineInfo2(stringResult);
						
						resultData = makeResultData(5005, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

					
				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Same as requestTimeLineInfo with from and to dates, plus the OverlappedID parameter; both
	 * are parsed by parseTimeLineInfo2.
	 */
	@Override
	void requestNewTimeLineInfo(final int requestId, final NWCameraInfo.TimeLineInfo.Type type, final GregorianCalendar fromDate, final GregorianCalendar toDate, final int overlapIndex) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.ENGLISH);

					String url = "/stw-cgi/recording.cgi?msubmenu=timeline&action=view" +
							"&Type=" + type.toString();
					url += "&FromDate=" + sdf.format(fromDate.getTime());
					url += "&ToDate=" + sdf.format(toDate.getTime());
					url += "&OverlappedID=" + overlapIndex;

					mHttpControl.setTimeOut(40000);
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String stringResult = response.getRawString();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {

						obj = parser.parseTimeLineInfo2(stringResult);

						resultData = makeResultData(5005, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);


				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Each enum's toString goes straight into the query, and the boolean becomes the literal True
	 * or False. The result is tagged with ResultData.TYPE_STREAM_URI_INFO rather than a bare
	 * number.
	 */
	@Override
	void requestStreamURI(final int requestId, final int channel, final int profile, final NWCameraInfo.StreamUriInfo.MediaType mediaType, final NWCameraInfo.StreamUriInfo.Mode mode, final NWCameraInfo.StreamUriInfo.StreamType streamType, final NWCameraInfo.StreamUriInfo.TransportProtocol transportProtocol, final boolean rtspOverHttp) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/media.cgi?msubmenu=streamuri&action=view";
					url += "&Channel=" + channel;
					url += "&Profile=" + profile;
					url += "&MediaType=" + mediaType.toString();
					url += "&Mode=" + mode.toString();
					url += "&StreamType=" + streamType.toString();
					url += "&TransportProtocol=" + transportProtocol.toString();
					if (rtspOverHttp)
						url += "&RTSPOverHTTP=True";
					else
						url += "&RTSPOverHTTP=False";
							
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						Hashtable<String, String> h = mHttpControl.parseString(result, "=");
						obj = parser.parseStreamUri(h);
						resultData = makeResultData(ResultData.TYPE_STREAM_URI_INFO, obj, result);
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Date reply tabled with "=" and tagged 5022.
	 */
	@Override
	void requestDateInfo(final int requestId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/system.cgi?msubmenu=date&action=view";
							
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						Hashtable<String, String> h = mHttpControl.parseString(result, "=");
						obj = parser.parseDateInfo(h);
						resultData = makeResultData(5022, obj, result);
						
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	@Override
    void requestDynamicPTZInfo(final int requestId)  {
	    // Each call makes a new single-thread pool and replaces es and dynamicPtzThread. A pool
	    // from an earlier call is no longer reachable from here and so cannot be shut down by
	    // requestDestroy.
	    es = Executors.newFixedThreadPool(1);

        // A Thread object is built but only its Runnable role is used, since es.execute below runs
        // it on the pool's worker.
        dynamicPtzThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try  {
                    String url = "/stw-cgi/eventstatus.cgi?msubmenu=eventstatus&action=monitordiff";

                    // This is a long-poll loop. Each successful query2 reply is sent as
                    // HANDLER_RES_RESULT, and the loop runs until stop is set by requestDestroy or
                    // a non-zero status ends it.
                    while(!stop) {
                        ResponseData response = mHttpControl.query2(url);
                        int statusCode = response.getStatusCode();
                        String[] result = response.getResult();

                        if(statusCode == 0) {
                            mHttpControl.parseString(result, "=");
                            // Each poll reply is wrapped with makeNewResultData from the raw
                            // lines, under code 5022, the same code requestDateInfo uses.
                            ResultData resultData = makeNewResultData(5022, result);
                            sendMessage(DeviceController.HANDLER_RES_RESULT, requestId, statusCode, resultData);
                        }else {
                            // On a non-zero status the poll ends and the caller gets that status.
                            sendMessage(DeviceController.HANDLER_RES_RESULT, requestId, statusCode, null);
                            return;
                        }
                    }

                    // This final -1000000 with HANDLER_RES_RESULT is reached only when stop was set
                    // from outside while the loop was running.
                    sendMessage(DeviceController.HANDLER_RES_RESULT, requestId, -1000000, null);
                }catch(InterruptedException Ie){

                }catch (Exception ex) {
                    // Errors other than an interruption are logged and reported on
                    // HANDLER_HTTP_RESULT, not HANDLER_RES_RESULT. An InterruptedException, such
                    // as one caused by shutdownNow, ends the task with no message at all.
                    Log.e(TAG, Log.getStackTraceString(ex));
                    sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
                }
            }
        });
        // The poll runs on the executor's single thread, so requestDestroy can stop it through es.
        es.execute(dynamicPtzThread);

    }

    /**
     * Steps run in this order: refuse new tasks, wait up to 500 ms, close the HTTP control, set
     * stop, then interrupt the worker with shutdownNow. Because stop is still false during the
     * wait, a poll that is still looping can hold the wait for the full 500 ms. If this thread is
     * interrupted while waiting, setClose, stop and shutdownNow are all skipped and only a log
     * line is written.
     */
    void requestDestroy(final int requestId)  {
        // Disable new tasks from being submitted
        es.shutdown();
        try {
            // Wait a while for existing tasks to terminate
            es.awaitTermination(500, TimeUnit.MILLISECONDS);
            mHttpControl.setClose();
            stop = true;
            es.shutdownNow();
        } catch (InterruptedException ie) {
            Log.d(TAG , "===============Calling Executor Service awaitTermination  ====== "+stop);
        }
    }

	/**
	 * Legacy IP settings, tabled with ":" and tagged 5023.
	 */
	@Override
	void requestNetworkInfo1(final int requestId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/cgi-bin/basic.cgi?msubmenu=ip&action=view";
							
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						
						Hashtable<String, String> h = mHttpControl.parseString(result, ":");
						obj = parser.parseNetworkInfo1(h);
						resultData = makeResultData(5023, obj, result);
						
						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
		
		
	}

	/**
	 * Interface settings from the newer path, tabled with "=" and tagged 5023 like
	 * requestNetworkInfo1.
	 */
	@Override
	void requestNetworkInfo2(final int requestId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/network.cgi?msubmenu=interface&action=view";
							
					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {

						Hashtable<String, String> h = mHttpControl.parseString(result, "=");
						obj = parser.parseNetworkInfo2(h);
						resultData = makeResultData(5023, obj, result);

						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();


	}

	/**
	 * isZoomOnly decides whether only Zoom or all three axes are queried. The single-argument
	 * parser overload is used here, and the reply is tabled with ":".
	 */
	@Override
	void requestCurrentPTZInfo2(final int requestId, final boolean isZoomOnly) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/stw-cgi/ptzcontrol.cgi?msubmenu=query&action=view";
					url += (isZoomOnly ? "&Query=Zoom" : "&Query=Pan,Tilt,Zoom");

					ResponseData response = mHttpControl.query(url);
					int statusCode = response.getStatusCode();
					
					String[] result = response.getResult();
					Object obj = null;
					ResultData resultData = null;
					if (statusCode == 0) {
						Hashtable<String, String> h = mHttpControl.parseString(result, ":");
						obj = parser.parseCurrentPTZInfo(h);
						resultData = makeResultData(5011, obj, result);

						if (obj == null)
							statusCode = -1000000;
					}

					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, statusCode, resultData);

				} catch (Exception ex) {
					ex.printStackTrace();
					sendMessage(DeviceController.HANDLER_HTTP_RESULT, requestId, -1000000, null);
				}
			}
		}).start();
	}

	/**
	 * Shared sender for the legacy ptz.cgi commands. A reply whose first line is "OK" yields a
	 * null table; otherwise each line is split at every colon and only the first two pieces are
	 * kept. The HTTP status is sent even when it is non-zero, with a null table. There is no
	 * catch, so an empty reply or a line without ":" ends the thread with no message.
	 */
	private void control(final int requestId, final String command) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "/cgi-bin/ptz.cgi?" + command;
				ResponseData response = mHttpControl.query(url);
				int statusCode = response.getStatusCode();
				
				String[] result = response.getResult();
				Hashtable<String, String> h = null;
				if (statusCode == 0) {
					if (!result[0].equals("OK")) {
						h = new Hashtable<String, String>();
						for(int i=0; i<result.length; i++) {
							String[] temp = result[i].split(":");
							h.put(temp[0], temp[1]);
						}
					}
				}
				sendMessage(DeviceController.HANDLER_PTZ_RESULT, requestId, statusCode, h);
			}
		}).start();
	}
	
	/**
	 * Same reply handling as control, but sends to the stw-cgi continuous-control path; the
	 * caller's fragment follows the trailing "&".
	 */
	private void ptzControlByContinuous(final int requestId, final String command) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "/stw-cgi/ptzcontrol.cgi?msubmenu=continuous&action=control&" + command;
				ResponseData response = mHttpControl.query(url);
				int statusCode = response.getStatusCode();
				
				String[] result = response.getResult();
				Hashtable<String, String> h = null;
				if (statusCode == 0) {
					if (!result[0].equals("OK")) {
						h = new Hashtable<String, String>();
						for(int i=0; i<result.length; i++) {
							String[] temp = result[i].split(":");
							h.put(temp[0], temp[1]);
						}
					}
				}
				sendMessage(DeviceController.HANDLER_PTZ_RESULT, requestId, statusCode, h);
	
			}
		}).start();
	}

	/**
	 * Removes the header block and then splits on CR and LF. For example "Content-Type:
	 * text/plain\r\n\r\na=1\r\nb=2" gives ["a=1", "b=2"]. StringTokenizer treats each character of
	 * WHITE_SPACE as a delimiter and skips empty tokens, so blank lines never appear in the
	 * output. On an exception, including a null input, it logs and returns null.
	 */
	private String[] replaceString(String result) {
		ArrayList<String> list = new ArrayList<String>();
		String[] s1 = null;
		try {
			// delete Dummy String
			String replace = result.replaceAll(DUMMY_STRING + WHITE_SPACE + WHITE_SPACE, "");
			replace = replace.replaceAll(WHITE_SPACE + WHITE_SPACE, WHITE_SPACE);
			StringTokenizer stk1 = new StringTokenizer(replace, WHITE_SPACE);
			
			// separate by "\r\n"
			while (stk1.hasMoreElements()) {
				list.add(stk1.nextElement().toString());
			}

			s1 = list.toArray(new String[list.size()]);
			list.clear();
			
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} finally {
			// Requests a garbage collection on every call, whether or not parsing succeeded.
			System.gc();
		}
		
		return s1;
	}
}
