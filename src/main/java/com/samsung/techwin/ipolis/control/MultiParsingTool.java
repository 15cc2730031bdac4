/*
 * Converts device replies into DVR or NVR information objects. The replies come as key/value
 * tables, XML attribute documents or raw text. Most parse methods take a target object from the
 * caller, cast it to the DvrInfo or NvrInfo inner type that modelType selects, fill it through
 * setters and return it. They return null when an exception is thrown along the way. The static
 * maxChannel is shared by every instance: parseAttributeData sets it from a MaxChannel attribute,
 * parseNVRVideoSourceInfo sets it to 64 when it is zero, and the video policy and default profile
 * parsers always set it to 64, so the order of calls changes the array sizes later calls produce.
 */
package com.samsung.techwin.ipolis.control;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.information.Timeline;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each instance is bound to one model type from construction on; apart from the static maxChannel
 * and dateFormat2, every method keeps its working data in locals.
 */
class MultiParsingTool {

	private static final String TAG = "iPOLiS_SDK";

	/**
	 * Flags in key/value replies count as set only when they equal this exact string, so "true",
	 * "01" or a missing value read as false or throw, depending on the call.
	 */
	private static final String TRUE = "1";

	/**
	 * Captures the digits after TotalCount=; the group is empty, not absent, when no digits
	 * follow.
	 */
	private static final String PATERN_TIMELINE_COUNT					= "TotalCount=(\\d*)";
	/**
	 * The dots are not escaped, so each matches any character; for "Channel.3.Result.7.EndTime=X"
	 * the groups are 3, 7, EndTime and X. When the pattern is joined after the count pattern with
	 * "|", these become groups 2 to 5 and group 1 holds the count.
	 */
	private static final String PATERN_TIMELINE_INFO_2					= "Channel.(\\d*).Result.(\\d*).(.*)=(.*)";
	/**
	 * The groups are channel, preset and name; because they are greedy, on one line they stretch
	 * to the last ".Preset." and the last ".Name=".
	 */
	private static final String PATERN_PRESET_INFO_2					= "Channel.(.*).Preset.(.*).Name=(.*)";

	/**
	 * Parses the date and time prefix of timeline values; DateFormat.parse(String) does not need
	 * to consume the whole text, so a trailing marker such as DST after the time is ignored here
	 * and detected separately.
	 */
	private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	/**
	 * Static, so a value set through one instance sizes the arrays built by every other instance;
	 * zero means no channel count has been learned yet.
	 */
	private static int maxChannel=0;

	/**
	 * 0 selects the DVR types and 1 the NVR types; with any other value the switch-based parsers
	 * set nothing but still return the object unchanged.
	 */
	private int modelType = -1;

	public MultiParsingTool(int modelType) {
		this.modelType = modelType;
	}

	/** Model Information */
	public Object parseModelInfo(Object object, Hashtable<String, String> recvData) {

		try {
			// Every key is optional except dst_enable, whose equals call below throws when it is
			// missing, and the method then returns null.
			String model = recvData.get("model_name");
			String tempLiveCnt = recvData.get("live_ch_count");
			String tempCapabilities = recvData.get("capabilities");
			String versionStr = recvData.get("version");
			String project = recvData.get("project");
			String capabilitiesStr = recvData.get("capability");

			// Stays 0 when live_ch_count is absent; a non-numeric value throws and makes the whole
			// method return null.
			int liveCnt = 0;
			if (tempLiveCnt != null)
				liveCnt = Integer.parseInt(tempLiveCnt.toString());

			// capabilities and capability are kept as separate comma-split arrays and stay null
			// when their key is missing.
			String[] capabilities = null;
			if (tempCapabilities != null)
				capabilities = tempCapabilities.split(",");

			String[] strCapabilitis = null ;
			if (capabilitiesStr != null)
				strCapabilitis = capabilitiesStr.split(",");

			String mac = recvData.get("mac");
			String macAddress[] = new String[4];
			// With no usable "mac" value, the first key that starts with "mac" becomes slot 0 as
			// the key minus "mac", then a colon, then its value. Example: key mac2 with value
			// aa:bb gives "2:AA:BB". Hashtable key order is unspecified, so when several such keys
			// exist, which one is picked is not fixed.
			if (TextUtils.isEmpty(mac)) {
				Iterator<String> iter = recvData.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					if (key.startsWith("mac")) {
						macAddress[0] = key.replaceAll("mac", "") + ":" + recvData.get(key);
						macAddress[0] = macAddress[0].toUpperCase();
						break;
					}
				}
			} else {
				macAddress[0] = mac.toUpperCase();
			}

			// mac1 to mac4, when present and non-empty, then overwrite slots 0 to 3, so mac1
			// replaces whatever the fallback above put in slot 0; slots with no source stay null.
			for (int j = 0; j < 4; j++) {
				String key = "mac" + (j + 1);
				String value = recvData.get(key);
				if (!TextUtils.isEmpty(value)) {
					macAddress[j] = value.toUpperCase();
				}
			}

			// Keeps only speeds in the range (0, 8], truncated to int with duplicates dropped.
			// Example: "4,1,2.5,2,16" collects 4, 1, 2 (2.5 truncates to 2, and the later 2 is a
			// duplicate; 16 is out of range). A value such as 0.5 passes the range check and
			// becomes 0. A non-numeric entry throws and the method returns null.
			String pb_speed = recvData.get("pb_speed");
			ArrayList<Integer> speedList = new ArrayList<Integer>();
			if(pb_speed != null) {
				String [] tempSpeed = recvData.get("pb_speed").split(",");
				for (int i = 0; i < tempSpeed.length; i++) {
					float speedValue = Float.valueOf(tempSpeed[i]);
					if (speedValue > 0 && speedValue <= 8) {
						int temp = (int) speedValue;
						if (!speedList.contains(temp))
							speedList.add(temp);
					}
				}
			}

			// Sorts ascending, so the example above becomes [1, 2, 4].
			Collections.sort(speedList, new Comparator<Integer>() {

				@Override
				public int compare(Integer lhs, Integer rhs) {
					return lhs.compareTo(rhs);
				}
			});

			// Unboxes the sorted list into the int array the setters take; an empty or missing
			// pb_speed gives a zero-length array.
			int [] speed = new int [speedList.size()];
			int i = 0;
			for (Integer tmp : speedList) {
				speed [i] = tmp;
				i ++;
			}

			String gmt = recvData.get("gmt");
			// A missing dst_enable throws NullPointerException here, and the method returns null.
			boolean dstEnable = recvData.get("dst_enable").equals(TRUE);
			String startDst = recvData.get("dst_start");
			String endDst = recvData.get("dst_end");

			// The DVR branch alone also passes the comma-split "capability" list; both branches
			// get the same other values.
			switch (modelType) {
			case 0: // DVR
				((DvrInfo.ModelInfo)object).setModelName(model);
				((DvrInfo.ModelInfo)object).setLiveChannelCount(liveCnt);
				((DvrInfo.ModelInfo)object).setSpeed(speed);
				((DvrInfo.ModelInfo)object).setGmt(gmt);
				((DvrInfo.ModelInfo)object).setDstEnable(dstEnable);
				((DvrInfo.ModelInfo)object).setStartDst(startDst);
				((DvrInfo.ModelInfo)object).setEndDst(endDst);
				((DvrInfo.ModelInfo)object).setMacAddress(macAddress);
				((DvrInfo.ModelInfo)object).setCapabilities(capabilities);
				((DvrInfo.ModelInfo)object).setCapability(strCapabilitis);
				((DvrInfo.ModelInfo)object).setVersion(versionStr);
				((DvrInfo.ModelInfo)object).setProject(project);
				break;
			case 1: // NVR
				((NvrInfo.ModelInfo)object).setModelName(model);
				((NvrInfo.ModelInfo)object).setLiveChannelCount(liveCnt);
				((NvrInfo.ModelInfo)object).setSpeed(speed);
				((NvrInfo.ModelInfo)object).setGmt(gmt);
				((NvrInfo.ModelInfo)object).setDstEnable(dstEnable);
				((NvrInfo.ModelInfo)object).setStartDst(startDst);
				((NvrInfo.ModelInfo)object).setEndDst(endDst);
				((NvrInfo.ModelInfo)object).setMacAddress(macAddress);
				((NvrInfo.ModelInfo)object).setCapabilities(capabilities);
				((NvrInfo.ModelInfo)object).setVersion(versionStr);
				((NvrInfo.ModelInfo)object).setProject(project);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/** Profile Information */
	public Object parseProfileInfo(Object object, Hashtable<String, String> recvData) {

		// Parallel lists indexed by zero-based channel; each channel adds exactly one element to
		// each list so they stay aligned for the array copy below.
		ArrayList<Integer> codec = new ArrayList<Integer>();
		ArrayList<String> resolution = new ArrayList<String>();
		ArrayList<String> quality = new ArrayList<String>();
		ArrayList<Boolean> ptz = new ArrayList<Boolean>();
		ArrayList<Integer> framerate = new ArrayList<Integer>();
		ArrayList<Integer> bitrate = new ArrayList<Integer>();
		SparseArray<DvrInfo.MultiProfileInfo []> multiprofiles = new SparseArray<DvrInfo.MultiProfileInfo []>();

		try {
			String tempChannelCount = recvData.get("channel_count");
			// channel_count is required; a missing key throws and the method returns null.
			int channelCount = Integer.parseInt(tempChannelCount.toString());

			/** Codec, Resolution, Quality, Ptz, Frame rate, Bitrate */
			for (int ch = 0; ch < channelCount; ch++) {
				// Reply keys number channels from 1, so loop index 0 reads ch1_codec and so on.
				String tempCodec = recvData.get(String.format(Locale.US, "ch%d_codec", ch + 1));
				String tempResolution = recvData.get(String.format(Locale.US, "ch%d_resolution", ch + 1));
				String tempQuality = recvData.get(String.format(Locale.US, "ch%d_quality", ch + 1));
				String tempPtz = recvData.get(String.format(Locale.US, "ch%d_ptz", ch + 1));
				String tempFramerate = recvData.get(String.format(Locale.US, "ch%d_framerate", ch + 1));
				String tempBitrate = recvData.get(String.format(Locale.US, "ch%d_bitrate", ch + 1));
				String profileCount = recvData.get(String.format(Locale.US, "ch%d_profile_count", ch + 1));

				/** Channel without codec information */
				if (tempCodec == null) {
					// A channel without a codec key still gets placeholders: -1 for numbers, empty
					// strings and false for ptz, so the arrays keep one slot per channel.
					codec.add(-1);
					resolution.add("");
					quality.add("");
					ptz.add(false);
					framerate.add(-1);
					bitrate.add(-1);
				} else {

					// An unreadable codec becomes -1 instead of aborting, unlike framerate and
					// bitrate below, where a non-numeric value throws and the method returns null.
					try {
						codec.add(Integer.parseInt(tempCodec.toString()));
					} catch (NumberFormatException e) {
						codec.add(-1);
					}
					resolution.add(tempResolution);
					quality.add(tempQuality);
					// When a codec is present the ptz key must be too, or this throws and the
					// method returns null.
					ptz.add(tempPtz.equals(TRUE));

					// A missing or empty frame rate becomes -1; the same rule applies to the
					// bitrate.
					if ((tempFramerate != null) && !tempFramerate.equals(""))
						framerate.add(Integer.parseInt(tempFramerate.toString()));
					else
						framerate.add(-1);

					if ((tempBitrate != null) && !tempBitrate.equals(""))
						bitrate.add(Integer.parseInt(tempBitrate.toString()));
					else
						bitrate.add(-1);

					/** Support multi-profile */
					if (profileCount != null)  {
						// Every profile needs its own keys in the table, so a count larger than
						// the table's size is rejected before the array is allocated; a negative
						// count throws NegativeArraySizeException and the method returns null.
						int profileCnt = Integer.parseInt(profileCount);
						if (profileCnt > recvData.size())
							throw new IllegalArgumentException("profile_count " + profileCnt);
						DvrInfo.MultiProfileInfo [] multiProfileInfo = new DvrInfo.MultiProfileInfo[profileCnt];

						for (int pro = 0; pro < profileCnt; pro++) {
							// Profile keys also start at 1, for example ch2_profile1_fps, while
							// the stored index set just below starts at 0.
							String tempVideoCodec = recvData.get(String.format(Locale.US, "ch%d_profile%d_video_codec", ch + 1, pro + 1));
							String tempProResolution = recvData.get(String.format(Locale.US, "ch%d_profile%d_resolution", ch + 1, pro + 1));
							String tempFps = recvData.get(String.format(Locale.US, "ch%d_profile%d_fps", ch + 1, pro + 1));
							String tempProBitrate = recvData.get(String.format(Locale.US, "ch%d_profile%d_quality", ch + 1, pro + 1));
							// MultiProfileInfo is an inner class and needs an enclosing DvrInfo
							// instance, so a fresh one is made per profile.
							multiProfileInfo[pro] = new DvrInfo().new MultiProfileInfo();
							multiProfileInfo[pro].setIndex(pro);
							multiProfileInfo[pro].setVideoCodec(Integer.parseInt(tempVideoCodec));
							multiProfileInfo[pro].setResolution(tempProResolution.split(","));
							// Comma lists become int arrays, and entries that don't parse become
							// -1 instead of failing the method.
							multiProfileInfo[pro].setFrameRate(convertStringArraytoIntArray(tempFps.split(",")));
							multiProfileInfo[pro].setQuality(convertStringArraytoIntArray(tempProBitrate.split(",")));
						}

						// Stored under the zero-based channel; channels with no profile count have
						// no entry, so callers must handle a missing key.
						multiprofiles.put(ch, multiProfileInfo);
					}
				}
			}

			// Copies the lists into the primitive arrays that the setters take; every array's
			// length equals channelCount.
			int []_codec = new int[channelCount];
			String []_resolution = new String[channelCount];
			String []_quality = new String[channelCount];
			boolean []_ptz = new boolean[channelCount];
			int []_framerate = new int[channelCount];
			int []_bitrate = new int[channelCount];

			for (int i = 0; i < channelCount; i++) {
				_codec[i] = codec.get(i);
				_resolution[i] = resolution.get(i);
				_quality[i] = quality.get(i);
				_ptz[i] = ptz.get(i);
				_framerate[i] = framerate.get(i);
				_bitrate[i] = bitrate.get(i);
			}

			codec.clear();
			resolution.clear();
			quality.clear();
			ptz.clear();
			framerate.clear();
			bitrate.clear();

			// Both branches receive the same SparseArray of DvrInfo.MultiProfileInfo.
			switch (modelType) {
			case 0: // DVR
				((DvrInfo.ProfileInfo)object).setCodec(_codec);
				((DvrInfo.ProfileInfo)object).setResolution(_resolution);
				((DvrInfo.ProfileInfo)object).setQuailty(_quality);
				((DvrInfo.ProfileInfo)object).setAvailablePtz(_ptz);
				((DvrInfo.ProfileInfo)object).setFrameRate(_framerate);
				((DvrInfo.ProfileInfo)object).setBitrate(_bitrate);
				((DvrInfo.ProfileInfo)object).setMultiProfile(multiprofiles);
				break;
			case 1: // NVR
				((NvrInfo.ProfileInfo)object).setCodec(_codec);
				((NvrInfo.ProfileInfo)object).setResolution(_resolution);
				((NvrInfo.ProfileInfo)object).setQuailty(_quality);
				((NvrInfo.ProfileInfo)object).setAvailablePtz(_ptz);
				((NvrInfo.ProfileInfo)object).setFrameRate(_framerate);
				((NvrInfo.ProfileInfo)object).setBitrate(_bitrate);
				((NvrInfo.ProfileInfo)object).setMultiProfile(multiprofiles);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}

	/** Camera Information */
	public Object parseCameraInfo(Object object, Hashtable<String, String> recvData) {

		String tempChannelCount;
		ArrayList<String> chName = new ArrayList<String>();
		ArrayList<Integer> chState = new ArrayList<Integer>();

		try {
			tempChannelCount = recvData.get("channel_count");
			// channel_count is required, as in parseProfileInfo.
			int channalCount = Integer.parseInt(tempChannelCount.toString());

			for (int ch = 0; ch < channalCount; ch++) {
				String tempName = recvData.get(String.format(Locale.US, "ch%d_name", ch + 1));
				String tempVideoState = recvData.get(String.format(Locale.US, "ch%d_video", ch + 1));

				// A channel with no name gets "" and state -1. When the name is present,
				// ch%d_video must parse as an integer; a missing or non-numeric value throws and
				// the method returns null.
				if (tempName == null) {
					chName.add("");
					chState.add(-1);
				} else {
					chName.add(tempName);
					chState.add(Integer.valueOf(tempVideoState));
				}
			}

			// Arrays sized exactly to the channel count, with one slot per loop pass above.
			String[] _chName = new String [channalCount];
			int[] _chState = new int [channalCount];

			for (int i = 0; i < channalCount; i++) {
				_chName[i] = chName.get(i);
				_chState[i] = chState.get(i);
			}

			chName.clear();
			chState.clear();

			switch (modelType) {
			case 0: // DVR
				((DvrInfo.CameraInfo)object).setChannelCount(channalCount);
				((DvrInfo.CameraInfo)object).setChanelName(_chName);
				((DvrInfo.CameraInfo)object).setVideoState(_chState);
				break;
			case 1: // NVR
				((NvrInfo.CameraInfo)object).setChannelCount(channalCount);
				((NvrInfo.CameraInfo)object).setChanelName(_chName);
				((NvrInfo.CameraInfo)object).setVideoState(_chState);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}

	/** Access Information */
	public Object parseAccessInfo(Object object, Hashtable<String, String> recvData) {

		try {
			String tempLive = recvData.get("live");
			String tempSearch = recvData.get("search");
			String tempPtz = recvData.get("ptz");

			// All three keys are required; a missing one throws and the method returns null, and
			// only "1" grants access.
			boolean live = tempLive.equals(TRUE);
			boolean search = tempSearch.equals(TRUE);
			boolean ptz = tempPtz.equals(TRUE);

			switch (modelType) {
			case 0: // DVR
				((DvrInfo.AccessInfo)object).setLive(live);
				((DvrInfo.AccessInfo)object).setSearch(search);
				((DvrInfo.AccessInfo)object).setPTZ(ptz);
				break;
			case 1: // NVR
				((NvrInfo.AccessInfo)object).setLive(live);
				((NvrInfo.AccessInfo)object).setSearch(search);
				((NvrInfo.AccessInfo)object).setPTZ(ptz);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}

	/** Admin Information */
	public Object parseAdminInfo(Object object, Hashtable<String, String> recvData) {

		try {
			// A missing id is stored as null.
			String id = recvData.get("id");

			switch (modelType) {
			case 0: // DVR
				((DvrInfo.AdminInfo)object).setId(id);
				break;
			case 1: // NVR
				((NvrInfo.AdminInfo)object).setId(id);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}

	/** User Information */
	public Object parseUserInfo(Object object, Hashtable<String, String> recvData) {
		try {
			// g_index must be present and numeric or the method returns null.
			int groupIndex = Integer.parseInt(recvData.get("g_index"));
			switch (modelType) {
			case 0: // DVR
				((DvrInfo.UserInfo)object).setGroupIndex(groupIndex);
				break;
			case 1: // NVR
				((NvrInfo.UserInfo)object).setGroupIndex(groupIndex);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}

	/** Group Information */
	public Object parseGroupInfo(Object object, Hashtable<String, String> recvData) {
		try {
			String tempSearch = recvData.get("search");
			// One flag per comma entry, in order; example "1,0,1" gives [true, false, true]. A
			// missing search_chs or search key makes the method return null.
			String [] searchChsInfo = recvData.get("search_chs").split(",");
			boolean search = tempSearch.equals(TRUE);
			boolean [] searchChs = new boolean[searchChsInfo.length];

			for (int ch = 0; ch < searchChsInfo.length; ch++) {
				searchChs[ch] = searchChsInfo[ch].equals(TRUE);
			}

			switch (modelType) {
			case 0: // DVR
				((DvrInfo.GroupInfo)object).setSearchPermission(search);
				((DvrInfo.GroupInfo)object).setSearchChPermission(searchChs);
				break;

			case 1: // NVR
				((NvrInfo.GroupInfo)object).setSearchPermission(search);
				((NvrInfo.GroupInfo)object).setSearchChPermission(searchChs);

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}

	/** Overlap Information */
	public Object parseOverlapInfo(Object object, Hashtable<String, String> recvData) {
		try {
			int[] _overlap = null;
			String tempNum = recvData.get("num");
			// Without a num key the overlap index is set to null; otherwise "3,5" gives [3, 5],
			// and a non-numeric entry returns null.
			if (tempNum != null) {
				String [] num = tempNum.split(",");
				_overlap = new int [num.length];

				for (int i = 0; i < num.length; i++) {
					_overlap[i] = Integer.parseInt(num[i]);
				}
			}

			switch (modelType) {
			case 0: // DVR
				((DvrInfo.OverlapInfo)object).setOverlapIndex(_overlap);
				break;
			case 1: // NVR
				((NvrInfo.OverlapInfo)object).setOverlapIndex(_overlap);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}

	/** Calendar Information for iPOLiS */
	public Object parseCalendarInfo(Object object, Hashtable<String, String> recvData) {

		try {
			String calendar = recvData.get("calendar");
			// Each character is one flag and only '1' counts as true; example "0110" gives false,
			// true, true, false. A missing calendar key returns null.
			boolean[] tmpCalendar = new boolean[calendar.length()];
			for (int i = 0; i < tmpCalendar.length; i++) {
				tmpCalendar[i] = calendar.charAt(i) == '1';
			}

			switch (modelType) {
			case 0: // DVR
				((DvrInfo.CalendarInfo)object).setVideoExists(tmpCalendar);
				break;
			case 1: // NVR
				((NvrInfo.CalendarInfo)object).setVideoExists(tmpCalendar);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}

	/**
	 * Calendar Information for NVR
	 * @param object / rawString
	 * @return Object
	 * Type of Calendar Information Array is different between DVR and NVR SUNAPI
	 */
	public Object parseNVRSUNAPICalendarInfo(Object object, String rawString) {

		try {
			int index = 0;

			// Decodes the raw string one character per flag, in the same way as parseCalendarInfo.
			boolean[] tmpCalendar = new boolean[rawString.length()];
			for (int i = 0; i < rawString.length(); i++) {
				String tmp = rawString.substring(i, i+1);
				boolean bArray = tmp.equals("1") ? true : false;
				tmpCalendar[index++] = bArray;
			}

			// Both model types fill an NvrInfo.CalendarInfo here.
			switch (modelType) {
			case 0: // DVR
				((NvrInfo.CalendarInfo)object).setVideoExists(tmpCalendar);
				break;
			case 1: // NVR
				((NvrInfo.CalendarInfo)object).setVideoExists(tmpCalendar);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}

	/** Timeline Information for iPOLiS */
	public Object parseTimeLineInfo(Object object, Hashtable<String, String> recvData) {

		try {		
			int i = 0;
			// Records are read from keys timeLine0 up to timeLine(size-1). Each is
			// comma-separated: channel, an optional event code, start time (yyyyMMddHHmmss), start
			// type, end time, end type.
			Timeline[] precheck = new Timeline[recvData.size()];
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);

			// The inner catch lets the array built so far survive a bad record. The record that
			// failed keeps a Timeline whose later fields were not set, and the slots after it stay
			// null.
			try {
				for (i = 0; i< recvData.size(); i++) {
					String key = "timeLine" + i;
					String value = recvData.get(key);
					String[] timeline = value.split(",");

					precheck[i]= new Timeline();
					int channel = Integer.parseInt(timeline[0]);
					int num = 1;

					/** DVR/NVR is different 2nd element */
					if (timeline[1].length() <= 2) {
						Timeline.EventType eventType = Timeline.getEventType(modelType, Integer.parseInt(timeline[num++]));
						precheck[i].setEventType(eventType);
					}   				

					/** Get start time */
					GregorianCalendar startTime = new GregorianCalendar();
					startTime.setTime(dateFormat.parse(timeline[num++]));
					int start= Integer.valueOf(timeline[num++]);   			

					/** Get end time */
					GregorianCalendar endTime = new GregorianCalendar();
					endTime.setTime(dateFormat.parse(timeline[num++]));
					int end= Integer.valueOf(timeline[num++]);

					precheck[i].setChannel(channel);
					precheck[i].setStartTime(startTime);
					precheck[i].setStartTimeType(Timeline.getTimeType(start));
					precheck[i].setEndTime(endTime);
					precheck[i].setEndTimeType(Timeline.getTimeType(end));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Timeline[] timeLine = null;
			// Cuts the array just before the first entry, past index 0, whose channel is -1.
			// Reaching a null slot throws, and the outer catch returns null.
			for (i = 0; i<recvData.size(); i++) {
				int channel = precheck[i].getChannel();
				Log.d(TAG, "[AbstractHttpController] Request =" + channel);
				if (i>0&&channel==-1) {
					timeLine = Arrays.copyOfRange(precheck, 0, i);
					break;
				}
			}

			// With no such entry the whole array is kept.
			if (timeLine == null)
				timeLine = precheck;

			// Both branches fill a DvrInfo.TimeLineInfo.
			switch (modelType) {
			case 0: // DVR
				((DvrInfo.TimeLineInfo)object).setTimeLine(timeLine);
				break;
			case 1: // NVR
				((DvrInfo.TimeLineInfo)object).setTimeLine(timeLine);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   

		return object;
	}

	/** Parsed Timeline Information for iPOLiS */
	public Object parseParsedTimeLineInfo(Object object, Hashtable<String, String> recvData,
			GregorianCalendar curStartTime, GregorianCalendar curEndTime,
			GregorianCalendar preStartTime, GregorianCalendar preEndTime) {

		try {		
			int i = 0;
			// Decodes records with the same layout and trimming as parseTimeLineInfo, then passes
			// the result through the DST step below.
			Timeline[] tempTimeline = new Timeline[recvData.size()];
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);

			try {
				for (i = 0; i< recvData.size(); i++) {
					String key = "timeLine" + i;
					String value = recvData.get(key);
					String[] timeline = value.split(",");

					tempTimeline[i]= new Timeline();
					int channel = Integer.parseInt(timeline[0]);
					int num = 1;

					/** DVR/NVR is different 2nd element */
					if (timeline[1].length() <= 2) {
						Timeline.EventType eventType = Timeline.getEventType(modelType, Integer.parseInt(timeline[num++]));
						tempTimeline[i].setEventType(eventType);
					}   				

					/** Get start time */
					GregorianCalendar startTime = new GregorianCalendar();
					startTime.setTime(dateFormat.parse(timeline[num++]));
					int start= Integer.valueOf(timeline[num++]);   			

					/** Get end time */
					GregorianCalendar endTime = new GregorianCalendar();
					endTime.setTime(dateFormat.parse(timeline[num++]));
					int end= Integer.valueOf(timeline[num++]);

					tempTimeline[i].setChannel(channel);
					tempTimeline[i].setStartTime(startTime);
					tempTimeline[i].setStartTimeType(Timeline.getTimeType(start));
					tempTimeline[i].setEndTime(endTime);
					tempTimeline[i].setEndTimeType(Timeline.getTimeType(end));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Same cut at the first channel -1 after index 0, with the same null-slot behaviour.
			Timeline[] timeLine = null;
			for (i = 0; i<recvData.size(); i++) {
				int channel = tempTimeline[i].getChannel();
				if (i>0&&channel==-1) {
					timeLine = Arrays.copyOfRange(tempTimeline, 0, i);
					break;
				}
			}

			if (timeLine == null)
				timeLine = tempTimeline;

			// The four caller-supplied ranges go to TimeLineDstCalc unchanged, and its returned
			// array replaces the decoded one.
			timeLine = TimeLineDstCalc.getDstTimeLine (timeLine,
					curStartTime, curEndTime, preStartTime, preEndTime);

			switch (modelType) {
			case 0: // DVR
				((DvrInfo.TimeLineInfo)object).setTimeLine(timeLine);
				break;
			case 1: // NVR
				((DvrInfo.TimeLineInfo)object).setTimeLine(timeLine);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   

		return object;
	}

	/** Session Key Information */
	public Object parseSessionInfo(Object object, Hashtable<String, String> recvData) {

		boolean [] live = null;
		boolean [] search = null;

		try {
			String sessionKey = recvData.get("rnd_skey");
			String tempLive = recvData.get("live");
			String tempSearch = recvData.get("search");

			String tempUseableSessionCount = recvData.get("useable_session_count");
			String tempUseablePBSession = recvData.get("useable_pb_count");
			String tempUseableRTSPPBSession = recvData.get("useable_rtsp_pb_count");
			String isFixedPw = recvData.get("is_login_ok");
			String tempAuth = recvData.get("auth");

			/** Parsing Live, Search */
			live = new boolean[tempLive.length()*4];
			search = new boolean[tempSearch.length()*4];

			boolean isLive = true; 
			boolean isSearch = true;
			boolean isAdmin = true;

			/** Check live count available */
			if(tempUseableSessionCount.equals("0")) isLive = false;
			// Either playback count equal to "0" disables playback; if both keys are absent,
			// playback stays enabled.
			if(tempUseablePBSession != null && tempUseablePBSession.equals("0")) isSearch = false;
			if(tempUseableRTSPPBSession != null && tempUseableRTSPPBSession.equals("0")) isSearch = false;

			/** Check fixing password */
			if(isFixedPw.equals("3")) {
				isAdmin = false;
			}

			int j = 0;
			// Walks digits from last to first and reads bit 0 first. Example: live "0A1" gives
			// digit 1 (live[0] true), then A = 1010 (live[5] and live[7] true), then 0. search is
			// read at the same positions, so it must be at least as long as live or this throws
			// and the method returns null.
			for (int i = tempLive.length() - 1; i >= 0; i--) {
				int tempLiveValue= Integer.parseInt(String.valueOf(tempLive.charAt(i)), 16);
				int tempSearchValue = Integer.parseInt(String.valueOf(tempSearch.charAt(i)), 16);
				for (int k = 0; k < 4; k++) {
					live[j] = (tempLiveValue&(1<<k))!= 0x00 ? true : false;
					search[j] = (tempSearchValue&(1<<k)) != 0x00 ? true : false;
					j ++;
				}
			}

			// auth is a hex string; example "1F" gives 31.
			int auth = Integer.parseInt(tempAuth, 16); 

			// Builds a new SessionInfo and replaces the passed object; for other model types the
			// passed object is returned as it was.
			switch (modelType) {
			case 0: // DVR
				DvrInfo.SessionInfo dvrSessionInfo = new DvrInfo().new SessionInfo();
				dvrSessionInfo.setSessionKey(sessionKey);
				dvrSessionInfo.setLiveAuthList(live);
				dvrSessionInfo.setSearchAuthList(search);
				dvrSessionInfo.setUseableLive(isLive);
				dvrSessionInfo.setUseablePlayback(isSearch);
				dvrSessionInfo.setUseAdmin(isAdmin);
				dvrSessionInfo.setAuth(auth);
				object = dvrSessionInfo;
				break;
			case 1: // NVR
				NvrInfo.SessionInfo nvrSessionInfo = new NvrInfo().new SessionInfo();
				nvrSessionInfo.setSessionKey(sessionKey);
				nvrSessionInfo.setLiveAuthList(live);
				nvrSessionInfo.setSearchAuthList(search);
				nvrSessionInfo.setUseableLive(isLive);
				nvrSessionInfo.setUseablePlayback(isSearch);
				nvrSessionInfo.setUseAdmin(isAdmin);
				nvrSessionInfo.setAuth(auth);
				object = nvrSessionInfo;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return object;
	}

	/** Attribute Information */
	public Object parseAttributeInfo(Object object, String recvString) {

		try {
			// XML errors and cast errors from parseAttributeData all turn into a null result here.
			object = parseAttributeData(object, recvString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}   	

	/** Attribute Information Sub Function for parsing xml data */
	private Object parseAttributeData(Object object, String recvString) throws XmlPullParserException, IOException {

		XmlPullParserFactory factory;
		// One list per attribute name; each matching attribute element appends one flag, in
		// document order.
		ArrayList<Boolean> audioSupportArray = new ArrayList<Boolean>();
		ArrayList<Boolean> panSupportArray = new ArrayList<Boolean>();
		ArrayList<Boolean> tiltSupportArray = new ArrayList<Boolean>();
		ArrayList<Boolean> zoomSupportArray = new ArrayList<Boolean>();
		ArrayList<Boolean> presetArray = new ArrayList<Boolean>();
		ArrayList<Boolean> multiprofileArray = new ArrayList<Boolean>();
		ArrayList<Boolean> dewarpedViewArray = new ArrayList<Boolean>();
		ArrayList<Boolean> profileBasedDewarpedViewArray = new ArrayList<Boolean>();


		factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(new StringReader(recvString));
		int eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Only start tags named attribute are read, using their name and value attributes; all
			// other events are skipped.
			if(eventType == XmlPullParser.START_TAG && "attribute".equals(xpp.getName())) {
				String name = xpp.getAttributeValue(null, "name");
				String value = xpp.getAttributeValue(null, "value");

			 if("Preset".equals(name)) {
				// These flags need the exact text "True", while the two dewarp flags below use
				// Boolean.parseBoolean, which accepts any case. A missing value throws here, while
				// parseBoolean reads it as false.
				Boolean bool = value.equals("True") ? true : false;        				
				presetArray.add(bool);
			} else if("Stream.MultiProfiles".equals(name)) {
					Boolean bool = value.equals("True") ? true : false;        				
					multiprofileArray.add(bool);
			}  else if("ProfileBasedDewarpedView".equals(name)) {
				profileBasedDewarpedViewArray.add(Boolean.parseBoolean(value));
			}  else if("DewarpedView".equals(name)) {
				dewarpedViewArray.add(Boolean.parseBoolean(value));
        	} else if("Continuous.Pan".equals(name)) {
					Boolean bool = value.equals("True") ? true : false;        				
					panSupportArray.add(bool);
				} else if("AudioIn".equals(name)) {
					Boolean bool = value.equals("True") ? true : false;        				
					audioSupportArray.add(bool);
				} else if("Continuous.Tilt".equals(name)) {
					Boolean bool = value.equals("True") ? true : false;        				
					tiltSupportArray.add(bool);
				} else if("Continuous.Zoom".equals(name)) {
					Boolean bool = value.equals("True") ? true : false;        				
					zoomSupportArray.add(bool);
				} else if ("MaxChannel".equals(name)&&modelType==1) {
					maxChannel = Integer.parseInt(value);
					((NvrInfo.AttributeInfo)object).setMaxChannel(Integer.parseInt(value));
				} else if ("StreamingProfiles".equals(name)&&modelType==1) {
					String[] profile = value.split(",");
					((NvrInfo.AttributeInfo)object).setMultiProfiles(profile);
				} else if ("PlaybackSpeed".equals(name)&&modelType==1) {
					
					ArrayList<Integer> speedList = new ArrayList<Integer>();
					if(value != null) {
						// Removes every "x" before splitting, then filters as in parseModelInfo.
						// Example: "1x,2x,0.5x" becomes [0, 1, 2], because 0.5 truncates to 0.
						String [] tempSpeed = value.replace("x","").trim().split(",");
						for (int i = 0; i < tempSpeed.length; i++) {
							float speedValue = Float.valueOf(tempSpeed[i]);
							if (speedValue > 0 && speedValue <= 8) {
								int temp = (int) speedValue;
								if (!speedList.contains(temp))
									speedList.add(temp);
							}
						}
						
					}

					Collections.sort(speedList, new Comparator<Integer>() {

						@Override
						public int compare(Integer lhs, Integer rhs) {
							return lhs.compareTo(rhs);
						}
					});

					int [] speed = new int [speedList.size()];
					int i = 0;
					for (Integer tmp : speedList) {
						speed [i] = tmp;
						i ++;
					}
					((NvrInfo.AttributeInfo)object).setPlaybackSpeed(speed);
				}
			}
			eventType = xpp.next();
		}

		// Pan, tilt and zoom are capped at maxChannel. Example: maxChannel 16 with 32
		// Continuous.Pan entries gives 16 flags. If maxChannel is still 0 these arrays are empty.
		// Audio and the other arrays are not capped.
		boolean[] audioLongArray = new boolean[audioSupportArray.size()];
		boolean[] panLongArray = new boolean[Math.min(maxChannel, panSupportArray.size())];
		boolean[] tiltLongArray = new boolean[Math.min(maxChannel, tiltSupportArray.size())];
		boolean[] zoomLongArray = new boolean[Math.min(maxChannel, zoomSupportArray.size())];

		boolean profileArray [] = new boolean [multiprofileArray.size()];

		boolean dewarpedView_array [] = new boolean [dewarpedViewArray.size()];

		boolean profileBasedDewarpedView_array [] = new boolean [profileBasedDewarpedViewArray.size()];

		if(panSupportArray.isEmpty()) {
			Log.d(TAG, "++++++++++++Pan Empty+++++++ ");
		}
		if (tiltSupportArray.isEmpty()) {
			Log.d(TAG, "++++++++++++Tilt Empty+++++++ ");
		}
		if (zoomSupportArray.isEmpty()) {
			Log.d(TAG, "++++++++++++Zoom Empty+++++++ ");
		}

		// Copies the multiprofile flags one for one into the array that setProfiles receives.
		if (!multiprofileArray.isEmpty()) {
			for (int j = 0; j < multiprofileArray.size(); j++) {
				if (multiprofileArray.get(j) == null)
					profileArray[j] = false;
				else
				profileArray[j] = multiprofileArray.get(j);
			}
		}

		// The capability setters below run only when pan, tilt and zoom all appeared; otherwise
		// only setProfiles is called on the object.
		if ((!panSupportArray.isEmpty())&&(!tiltSupportArray.isEmpty())&&(!zoomSupportArray.isEmpty())) {
			for (int i = 0; i < maxChannel; i++) {
				if (i < panLongArray.length) panLongArray[i] = panSupportArray.get(i);
				if (i < tiltLongArray.length) tiltLongArray[i] = tiltSupportArray.get(i);
				if (i < zoomLongArray.length) zoomLongArray[i] = zoomSupportArray.get(i);
			}

			// Dewarp flags are copied only when both kinds appeared. Each index is bounded by that
			// array's own length and by maxChannel, so entries past maxChannel stay false.
			if(profileBasedDewarpedViewArray.size()>0 && dewarpedViewArray.size()>0) {
				for (int i = 0; i < maxChannel; i++) {
					if (i < profileBasedDewarpedView_array.length) profileBasedDewarpedView_array [i] = profileBasedDewarpedViewArray.get(i);
					if (i < dewarpedView_array.length) dewarpedView_array [i] = dewarpedViewArray.get(i);
				}
			}

			// Audio flags are copied in full, with no maxChannel cap.
			if(!audioSupportArray.isEmpty()){
				Log.d(TAG, "++++++++++++maxChannel+++++++ " + maxChannel);
				for (int j = 0; j < audioSupportArray.size(); j++) {
					if (audioSupportArray.get(j) == null)
						audioLongArray[j] = false;
					else
					audioLongArray[j] = audioSupportArray.get(j);
				}
			}

			audioSupportArray.clear();
			panSupportArray.clear();
			tiltSupportArray.clear();
			zoomSupportArray.clear();
			profileBasedDewarpedViewArray.clear();
			dewarpedViewArray.clear();

			((NvrInfo.AttributeInfo)object).setAvailableAudio(audioLongArray);
			((NvrInfo.AttributeInfo)object).setAvailablePan(panLongArray);
			((NvrInfo.AttributeInfo)object).setAvailableTilt(tiltLongArray);
			((NvrInfo.AttributeInfo)object).setAvailableZoom(zoomLongArray);
			((NvrInfo.AttributeInfo)object).setSupportQuadView(profileBasedDewarpedView_array);
			((NvrInfo.AttributeInfo)object).setIsQuadView(dewarpedView_array);
		}

		multiprofileArray.clear();
		Log.d(TAG, "++++++++++++profile array+++++++ " + profileArray.length);

		((NvrInfo.AttributeInfo)object).setProfiles(profileArray);

		return object;
	}

	/** Stream URI Information */
	public Object parseNVRStreamUriInfo(Object object, Hashtable<String, String> recvData) {

		try {
			// A missing URI key is stored as null, and only NVR targets are written.
			String uri = recvData.get("URI");

			/** NVR Information */
			if (modelType == 1) 
				((NvrInfo.StreamUriInfo)object).setUri(uri);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return object;
	}    

	/** NVR Device Information */
	public Object parseNVRDeviceInfo(Object object, Hashtable<String, String> recvData) {

		try {
			String nvrModel = recvData.get("Model");
			String nvrMacAddress = recvData.get("ConnectedMACAddress");
			String nvrVersion = recvData.get("CGIVersion");
			String deviceType = recvData.get("DeviceType");

			// Device types "NWC" and "Encoder" return null, the same result a parse failure gives.
			if(("NWC".equals(deviceType)) || ("Encoder".equals(deviceType)))
			{
				return null;
			}
			else
			{
				/** NVR Information */
				if (modelType == 1) {
					((NvrInfo.DeviceInfo)object).setModel(nvrModel);
					((NvrInfo.DeviceInfo)object).setMacAddress(nvrMacAddress);
					((NvrInfo.DeviceInfo)object).setVersion(nvrVersion);
					((NvrInfo.DeviceInfo)object).setDeviceType(deviceType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return object;
	}

	/** NVR MAC address Information */
	public Object parseNVRMacInfo(Object object, List<String> macAddressList) {

		try {
			// Upper-cases each address in list order; a null entry throws and the method returns
			// null.
			String[] mac = new String [macAddressList.size()];
			int i = 0;
			for (String macAddress : macAddressList) {
				mac[i++] = macAddress.toUpperCase();
			}

			/** NVR Information */
			if (modelType == 1) 
				((NvrInfo.MacInfo)object).setMacAddress(mac);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return object;
	}

	/** NVR Group Information for privilege setting */
	public Object parseNVRGroupInfo(Object object, Hashtable<String, String> recvData) {

		try {
			String search = null;
			String ptz = "False";
			String live = null;
			// Flags indexed directly by the channel numbers in the reply; a number outside 0 to 63
			// throws, and the method returns null.
			boolean liveChannel[] = new boolean[64];
			boolean searchChannel[] = new boolean[64];

			// Scans groups Index.1 to Index.10 and stops at the first that has all three keys; the
			// PTZ value comes only from that group.
			for (int i = 0; i < 10; i++) {
				live = recvData.get(String.format(Locale.US, "Index.%d.LiveChannel", i + 1));
				search = recvData.get(String.format(Locale.US, "Index.%d.SearchChannel", i + 1));
				String ptzTemp = recvData.get(String.format(Locale.US, "Index.%d.PTZAccess", i + 1));
				if((ptzTemp != null) && (live != null) && (search != null)) {
					ptz = ptzTemp;
					break;
				}

				/** No complete group entry found */
				if(i == 9) {
					live = null;
					search = null;
				}

			}

			/** Live Channel */
			if(live.equals("None")) {
				live = "None";
			} else {
				String[] tempLive = live.split(",");
				int[] LivelistTemp = new int[tempLive.length];

				if (tempLive != null) {
					for (int i = 0; i < tempLive.length; i++) {
						LivelistTemp[i] = Integer.parseInt(tempLive[i]);
						liveChannel[Integer.parseInt(tempLive[i])] = true;
					}
				}
				((NvrInfo.NVRGroupInfo)object).setGroupListInfo(LivelistTemp);
				((NvrInfo.NVRGroupInfo)object).setGroupLiveInfo(liveChannel);

				live = null;
			}

			/** Search Channel */
			if(search.equals("None")) {
				search = "None";
			} else {
				String[] tempSearch = search.split(",");
				if (tempSearch != null) {
					for (int i = 0; i< tempSearch.length; i++) {
						searchChannel[Integer.parseInt(tempSearch[i])] = true;
					}
				}
				((NvrInfo.NVRGroupInfo)object).setGroupSearchInfo(searchChannel);

				search = null;
			}

			/** NVR Information */
			if (modelType == 1) {
				((NvrInfo.NVRGroupInfo)object).setGroupPTZInfo(Boolean.parseBoolean(ptz));

				if(search != null) {
					Log.d(TAG, "++++++++++++Search Permission+++++++ : " + search);
					((NvrInfo.NVRGroupInfo)object).setSearchPermission(search);
				}

				if(live != null) {
					Log.d(TAG, "++++++++++++Live Permission+++++++ : " + live);
					((NvrInfo.NVRGroupInfo)object).setLivePermission(live);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/** NVR IPUsers Information */
	public Object parseCameraUsersInfo(Object object, Hashtable<String, String> recvData) {

		try {
			String gIndex = "user1";
			String id = "";
			String user = null;

			// Takes the first of Users.0 to Users.9 that is present and splits it on "/" into at
			// most six fields; fields 3 and 4 are stored. Example: "a/b/c/G/L/x/y" gives G and L,
			// and field 5 keeps "x/y". With fewer than five fields the method throws and returns
			// null, and when no key is found "user1" and "" are kept.
			for (int i = 0; i < 10; i++) {
				user = recvData.get(String.format(Locale.US, "Users.%d", i));
				Log.d(TAG, "[ParseVideoSource] user : " + user);
				if (user != null) {
					String[] av = user.split("/", 6);
					gIndex = av[3];
					id = av[4];
					break;
				}
			}

			/** NVR Information */
			if (modelType == 1) {
				((NvrInfo.NVRUserInfo)object).setGroupID(gIndex);
				((NvrInfo.NVRUserInfo)object).setUserLevel(id);
			}   			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/** NVR Session key information */
	public Object parseNVRSessionKey(Object object, Hashtable<String, String> recvData) {

		try {
			// A missing SessionKey is stored as null.
			String skey = recvData.get("SessionKey");

			/** NVR Information */
			if (modelType == 1) 
				((NvrInfo.SessionKeyInfo)object).setSessionKey(skey);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/** NVR Authority Information */
	public Object parseNVRAuthority(Object object, Hashtable<String, String> recvData) {

		try {
			// The access values are passed through as strings, not converted to flags.
			String liveAccess = recvData.get("LiveAccess");
			String searchAccess = recvData.get("SearchAccess");
			String ptzAccess = recvData.get("PTZAccess");

			/** NVR Information */
			if (modelType == 1) {
				((NvrInfo.AuthorityInfo)object).setLive(liveAccess);
				((NvrInfo.AuthorityInfo)object).setSearch(searchAccess);
				((NvrInfo.AuthorityInfo)object).setPTZ(ptzAccess);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/** NVR Video source information */
	public Object parseNVRVideoSourceInfo(Object object, Hashtable<String, String> recvData) {

		ArrayList<String> chName = new ArrayList<String>();
		ArrayList<String> chState = new ArrayList<String>();

		try {
			// A count of zero is raised to 64 in the shared static, so later calls also see 64
			// until a MaxChannel attribute changes it.
			if (maxChannel == 0) maxChannel = 64;
			for (int ch = 0; ch < maxChannel; ch++) {
				// Channel keys here start at 0, for example Channel.0.Name, unlike the ch1_ keys
				// in the table parsers.
				String tempName = recvData.get(String.format(Locale.US, "Channel.%d.Name", ch));
				String tempVideoState = recvData.get(String.format(Locale.US, "Channel.%d.State", ch));

				// A missing name gives "" for both name and state; a present name with no state
				// stores null for the state.
				if (tempName == null) {
					chName.add("");
					chState.add("");
				} else {
					chName.add(tempName);
					chState.add(tempVideoState);
				}
			}

			String[] _chName = new String [maxChannel];
			String[] _chState = new String [maxChannel];

			for (int i = 0; i < maxChannel; i++) {
				_chName[i] = chName.get(i);
				_chState[i] = chState.get(i);
			}

			chName.clear();
			chState.clear();

			switch (modelType) {
			case 1: // NVR
				((NvrInfo.VideoSource)object).setChanelName(_chName);
				((NvrInfo.VideoSource)object).setVideoState(_chState);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}  

	/** Return default profile number */
	public Object parseNVRVideoPolicyInfo(Object object, Hashtable<String, String> recvData) {

		ArrayList<Integer> profile = new ArrayList<Integer>();

		try {
			// Sets the shared count to 64 whatever was parsed before, which also changes the cap
			// used by later parseAttributeData calls.
			maxChannel = 64;
			for (int ch = 0; ch < maxChannel; ch++) {
				String tempProfile = recvData.get(String.format(Locale.US, "Channel.%d.NetworkProfile", ch));

				// A missing profile gives -1; a non-numeric one throws and the method returns
				// null.
				if (tempProfile == null) {
					profile.add(-1);
				} else {
					profile.add(Integer.parseInt(tempProfile));
				}
			}

			int [] _profile = new int [maxChannel];

			for (int i = 0; i < maxChannel; i++) {
				_profile[i] = profile.get(i);
			}

			profile.clear();

			switch (modelType) {
			case 1: // NVR
				((NvrInfo.Videopolicy)object).setChanelProfile(_profile);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
		return object;
	}  

	/**
	 * Get multi-profile Policy Data from the NVR
	 * @param object, recvData, channel
	 * @return Object (Multi-profile Video Policy)
	 */
	public Object parseNVRMultiprofileVideoPolicy(Object object, Hashtable<String, String> recvData, int channel) {
		try {
			Map<String, List> availableProfile = new HashMap<String, List>();

			ArrayList<String> dp = new ArrayList<String>();
			ArrayList<Integer> dpv = new ArrayList<Integer>();				

			// All three keys must be present and numeric, or the method returns null.
			String getMultiprofileVideoLive = recvData.get(String.format(Locale.US, "Channel.%d.LiveProfile", channel));
			String getMultiprofileVideoRecord = recvData.get(String.format(Locale.US, "Channel.%d.RecordProfile", channel));
			String getMultiprofileVideoNetwork = recvData.get(String.format(Locale.US, "Channel.%d.NetworkProfile", channel));

			// The two lists are parallel. Example: live 2, record 1, network 3 gives proName
			// [LiveProfile, RecodeProfile, NetworkProfile] and proIndex [2, 1, 3].
			dp.add("LiveProfile");
			dpv.add(Integer.parseInt(getMultiprofileVideoLive));    			
			dp.add("RecodeProfile");
			dpv.add(Integer.parseInt(getMultiprofileVideoRecord));    			
			dp.add("NetworkProfile");
			dpv.add(Integer.parseInt(getMultiprofileVideoNetwork)); 
			availableProfile.put("proName", dp);
			availableProfile.put("proIndex", dpv);

			/** NVR Information */
			if (modelType == 1) {
				((NvrInfo.multiProfileVideopolicy)object).setNetowrkProfile(Integer.parseInt(getMultiprofileVideoNetwork));
				((NvrInfo.multiProfileVideopolicy)object).setLiveProfile(Integer.parseInt(getMultiprofileVideoLive));
				((NvrInfo.multiProfileVideopolicy)object).setRecordProfile(Integer.parseInt(getMultiprofileVideoRecord));
				((NvrInfo.multiProfileVideopolicy)object).setMultiProfile(availableProfile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   

		return object;
	}

	/** NVR Default profile information */
	public Object parseNVRVideoDefaultInfo(Object object, Hashtable<String, String> recvData, int [] profileNumber) {

		ArrayList<Integer> codecs = new ArrayList<Integer>();
		ArrayList<String> resolutions = new ArrayList<String>();
		ArrayList<Integer> frameRates = new ArrayList<Integer>();
		ArrayList<String> qualities = new ArrayList<String>();

		try {
			// Reads 64 channels, so profileNumber needs at least 64 entries; a shorter array
			// throws and the method returns null.
			maxChannel = 64;
			if (modelType == 1) {
				for (int i = 0; i < maxChannel; i++) {
					// Each channel is read under its own profile number, taken from the matching
					// slot of profileNumber.
					String tempCodec = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.EncodingType", i, profileNumber[i]));
					String tempResolution = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.Resolution", i, profileNumber[i]));
					String tempFrameRate = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.FrameRate", i, profileNumber[i]));
					String tempQuality = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.CompressionLevel", i, profileNumber[i]));


					// A channel whose codec key is missing gets -1 or "" placeholders; when the
					// codec is present, FrameRate must be numeric.
					if (tempCodec == null) {
						codecs.add(-1);
						resolutions.add("");
						frameRates.add(-1);
						qualities.add("");
					} else {
						// Codec names map to MJPEG 0, H264 1, MPEG4 2 and H265 3; any other value
						// must already be numeric or the method returns null.
						if(tempCodec.equals("MJPEG"))
							tempCodec = "0";
						else if(tempCodec.equals("H264"))
							tempCodec = "1";
						else if(tempCodec.equals("MPEG4"))
							tempCodec = "2";
						else if(tempCodec.equals("H265"))
							tempCodec = "3";

						codecs.add(Integer.parseInt(tempCodec));
						resolutions.add(tempResolution);
						frameRates.add(Integer.parseInt(tempFrameRate));
						qualities.add(tempQuality);
					}
				}

				int [] _codec = new int [maxChannel];
				String [] _resolution = new String[maxChannel];
				int [] _framerate = new int [maxChannel];
				String [] _quality = new String[maxChannel];

				for (int i = 0; i < maxChannel; i++) {
					_codec[i] = codecs.get(i);
					_resolution[i] = resolutions.get(i);
					_framerate[i] = frameRates.get(i);
					_quality[i] = qualities.get(i);
				}

				codecs.clear();
				resolutions.clear();
				frameRates.clear();
				qualities.clear();

				/** NVR Information */
				if (modelType == 1) {
					((NvrInfo.VideoDefaultProfile)object).setCodec(_codec);
					((NvrInfo.VideoDefaultProfile)object).setResolution(_resolution);
					((NvrInfo.VideoDefaultProfile)object).setFrameRate(_framerate);
					((NvrInfo.VideoDefaultProfile)object).setQuailty(_quality);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}  

	/** Multi Profile information */
	public Object parseNVRMultiVideoProfileInfo(Object object, Hashtable<String, String> recvData, int channel, int [] profile) {
		try {
			if (modelType == 1) {
				// One resolution per requested profile id, in the same order; a missing key leaves
				// that slot null.
				String [] resolution = new String [profile.length]; 
				for (int i = 0; i < profile.length; i++) {
					String tempResolution = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.Resolution", channel, profile[i]));
					resolution[i] = tempResolution;
				}

				((NvrInfo.MultiVideoProfile)object).setResolution(resolution);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/** Select Profile information */
	public Object parseNVRSelectProfileInfo(Object object, Hashtable<String, String> recvData, int channel, int profile) {
		try {
			if (modelType == 1) {
				String viewModeIndex = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.ViewModeIndex", channel, profile));
				String viewModeType = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.ViewModeType", channel, profile));

				// A missing ViewModeIndex becomes 0, while a missing ViewModeType is stored as
				// null.
				if(viewModeIndex != null)
					((NvrInfo.SelectProfileInfo)object).setViewModeIndex(Integer.parseInt(viewModeIndex));
				else
					((NvrInfo.SelectProfileInfo)object).setViewModeIndex(0);

				((NvrInfo.SelectProfileInfo)object).setViewModeType(viewModeType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/** Codec information of selected profile */
	public Object parseNVRMultiProfileCameraInfo(Object object, Hashtable<String, String> recvData, int channel, int profile) {
		try {
			if (modelType == 1) {
				String tempCodec = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.EncodingType", channel, profile));
				String tempResolution = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.Resolution", channel, profile));
				String tempFrameRate = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.FrameRate", channel, profile));
				String tempQuality = recvData.get(String.format(Locale.US, "Channel.%d.Profile.%d.CompressionLevel", channel, profile));


				// A missing codec turns all four values into placeholders, so the parses below
				// yield -1 for codec and frame rate.
				if (tempCodec == null) {
					tempCodec = "-1";
					tempResolution = "";
					tempFrameRate = "-1";
					tempQuality = "";
				}

				// Uses the same name-to-number mapping as parseNVRVideoDefaultInfo.
				if(tempCodec.equals("MJPEG"))
					tempCodec = "0";
				else if(tempCodec.equals("H264"))
					tempCodec = "1";
				else if(tempCodec.equals("MPEG4"))
					tempCodec = "2";
				else if(tempCodec.equals("H265"))
					tempCodec = "3";

				((NvrInfo.MultiProfileCameraInfo)object).setCodec(Integer.parseInt(tempCodec));
				((NvrInfo.MultiProfileCameraInfo)object).setResolution(tempResolution);
				((NvrInfo.MultiProfileCameraInfo)object).setFrameRate(Integer.parseInt(tempFrameRate));
				((NvrInfo.MultiProfileCameraInfo)object).setQuailty(tempQuality);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/**
	 * Splits POSIXTimeZone on commas into zone, DST start and DST end, and takes the offset
	 * between "STWT" and "STWST". Example: "STWT-9STWST,M3.2.0,M11.1.0" gives gmt "-9", start
	 * "M3.2.0", end "M11.1.0". With fewer than three fields the method returns null. DSTEnable is
	 * stored as a string.
	 */
	public Object parseNVRSUNAPIDateInfo (Object object, Hashtable<String, String> recvData){
		try {
			String strDstEnable = recvData.get("DSTEnable");
			String strPOSIXTimeZone = recvData.get("POSIXTimeZone");
			String [] temPOSIX = strPOSIXTimeZone.split(",");

			String dstStart = temPOSIX[1];
			String dstEnd = temPOSIX[2];
			String []gmt = temPOSIX[0].split("STWT")[1].split("STWST");
			/** NVR Information */
			if (modelType == 1) {
				((NvrInfo.DateInfo)object).setGmt(gmt[0]);
				((NvrInfo.DateInfo)object).setDstEnable(strDstEnable);
				((NvrInfo.DateInfo)object).setStartDst(dstStart);
				((NvrInfo.DateInfo)object).setEndDst(dstEnd);
			}   			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/**
	 * XML errors propagate to the caller here, and null is returned when no parameter named Type
	 * is found.
	 */
	public Object parseNVRSUNAPIEventList (String recvString) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(new StringReader(recvString));
		int eventType = xpp.getEventType();
		ArrayList<String> eventList = new ArrayList<String>();
		String eachEvent = "";

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG && "parameter".equals(xpp.getName())) {
				String name = xpp.getAttributeValue(null, "name");
				if("Type".equals(name)) {
					// Steps forward to the enum element inside the Type parameter, then past it to
					// its first child.
					while(!"enum".equals(xpp.getName())){
						xpp.next();
					}
					xpp.next();

					/** Collect entries until the first non-entry element */
					while (true) {
						// End tags are skipped, including the enum's own closing tag, so the next
						// start tag decides whether collection goes on.
						if(xpp.getEventType() == XmlPullParser.END_TAG){
							xpp.next();
							continue;
						}

						// Steps once over the text between entries before the name check below.
						if(xpp.getEventType() == XmlPullParser.TEXT) {
							xpp.nextToken();
						}

						// The first node that is not an entry element ends the scan and returns
						// what was collected; at the end of the document getName is null, so the
						// scan ends there too.
						if(!"entry".equals(xpp.getName())){
							return eventList;
						}

						eachEvent = xpp.getAttributeValue(null, "value");
						Log.d(TAG, "[MultiParsingTool] SUNAPI NVR Event List Add : " + eachEvent);
						eventList.add(eachEvent);
						xpp.next();
					}
				}
			}
			eventType = xpp.next();
		}

		return null;
	}

	public Object parseMultiPasswordUser (String recvString){
		// Lines are split on CRLF, and the value after "=" on the second line is returned.
		// Example: "x\r\nuser=abc" gives "abc". With fewer than two lines the result is null; a
		// second line without "=" throws, and nothing catches it here.
		String[] result = recvString.split("\r\n");
		String user = null;

		if(result.length >= 2){
			user = result[1].split("=")[1];
		}

		return user;
	}

	/**
	 * Returns the value attribute of the first attribute element, or null when there is none; XML
	 * errors propagate.
	 */
	public Object parseMultiPasswordInfo (String recvString) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(new StringReader(recvString));
		int eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG && "attribute".equals(xpp.getName())) {
				return xpp.getAttributeValue(null, "value");
			}
			eventType = xpp.next();
		}

		return null;
	}

	public Object parseNVROverlapInfo (Object object, String recvString) {
		try {
			// Empty entries become 1. Example: "2,,4" gives [2, 1, 4]. split drops trailing empty
			// strings, so "2,4," gives [2, 4] and an empty input gives [1].
			String[] overlappedIDList = recvString.split(",");
			int[] overlappedIDs = new int[overlappedIDList.length];

			for (int i = 0; i < overlappedIDList.length; i++) {
				String overlappedID = overlappedIDList[i];
				if(overlappedID.length() == 0) overlappedID = "1";

				overlappedIDs[i] = Integer.parseInt(overlappedID);
			}

			/** NVR Information */
			if (modelType == 1) {
				((NvrInfo.SUNAPIOverlapInfo)object).setOverlappedIDList(overlappedIDs);
			}   			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	public Object parseNVRTimeLineInfo2 (Object object, String recvString) {
		try {
			// With the count pattern first in the alternation, group 1 is the count and groups 2
			// to 5 are channel, result index, key and value.
			Pattern PATTERN_TIMELINE_INFO = Pattern.compile(PATERN_TIMELINE_COUNT + "|" + PATERN_TIMELINE_INFO_2);
			Matcher matcherTimeLine = PATTERN_TIMELINE_INFO.matcher(recvString);

			int i = -1;
			int channel = -1;
			int oldChannel = -1;

			while (matcherTimeLine.find()) {
				String tempTimelineCount = matcherTimeLine.group(1);
				String tempChannel = matcherTimeLine.group(2);
				String tempEvent = matcherTimeLine.group(3);
				String tempKey = matcherTimeLine.group(4);
				String tempValue = matcherTimeLine.group(5);

				// Despite the names, tempChannel holds the channel from group 2 and the local
				// channel holds the result index from group 3. A TotalCount match leaves group 3
				// null and keeps the previous index.
				if (tempEvent != null) {
					channel = Integer.parseInt(tempEvent);
				}

				// Each change of result index moves to the next dense slot starting at 0. Example:
				// results 5 and then 9 fill slots 0 and 1. The same index reappearing after a
				// different one also gets a new slot.
				if (channel != oldChannel) {
					i ++;
					oldChannel = channel;
				}

				// Replaces the device's result index with the slot number that the setters use;
				// before any result line, i is still -1 and tempEvent stays null.
				if (i != -1) {
					tempEvent = i + "";
				}

				GregorianCalendar tmpCalendar = new GregorianCalendar();

				// Only StartTime and EndTime values are parsed as dates; for other keys the
				// calendar keeps the current time and is not used.
				if ("StartTime".equals(tempKey) || "EndTime".equals(tempKey)) {
					tmpCalendar.setTime(dateFormat2.parse(tempValue));
				}

				Timeline.TimeType type = Timeline.TimeType.Normal;
				// A value that contains "DST" marks that time as DST; otherwise it is Normal.
				if ("StartTime".equals(tempKey) && tempValue.contains("DST")) {
					type = Timeline.TimeType.DST;
				}
				else if ("EndTime".equals(tempKey) && tempValue.contains("DST")) {
					type = Timeline.TimeType.DST;
				}

				/** NVR Information */
				if (modelType == 1){
					if(!TextUtils.isEmpty(tempTimelineCount)){
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setTimelineCount(Integer.parseInt(tempTimelineCount));
					}
					else if ("StartTime".equals(tempKey)){
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setChannel(Integer.parseInt(tempEvent), Integer.parseInt(tempChannel));
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setStartTime(Integer.parseInt(tempEvent), tmpCalendar);
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setStartTimeType(Integer.parseInt(tempEvent), type);
					}
					else if ("EndTime".equals(tempKey)){
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setEndTime(Integer.parseInt(tempEvent), tmpCalendar);
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setEndTimeType(Integer.parseInt(tempEvent), type);
					}
					else if ("Type".equals(tempKey)){
						com.samsung.techwin.ipolis.information.Timeline.EventType eventType = Timeline.getEventType(tempValue);
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setEventType(Integer.parseInt(tempEvent), eventType);
					}
				}
			} // End while
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	public Object parseNVRTimeLineInfo3 (Object object, String recvString) {
		try {
			// Uses the same decoding as parseNVRTimeLineInfo2: a combined pattern, dense slots per
			// result index, and a DST marker found by substring.
			Pattern PATTERN_TIMELINE_INFO = Pattern.compile(PATERN_TIMELINE_COUNT + "|" + PATERN_TIMELINE_INFO_2);
			Matcher matcherTimeLine = PATTERN_TIMELINE_INFO.matcher(recvString);

			int i = -1;
			int channel = -1;
			int oldChannel = -1;

			while (matcherTimeLine.find()) {
				String tempTimelineCount = matcherTimeLine.group(1);
				String tempChannel = matcherTimeLine.group(2);
				String tempEvent = matcherTimeLine.group(3);
				String tempKey = matcherTimeLine.group(4);
				String tempValue = matcherTimeLine.group(5);

				if (tempEvent != null) {
					channel = Integer.parseInt(tempEvent);
				}

				// Same slot rule: a change of result index advances i by one.
				if (channel != oldChannel) {
					i ++;
					oldChannel = channel;
				}

				if (i != -1) {
					tempEvent = i + "";
				}

				GregorianCalendar tmpCalendar = new GregorianCalendar();

				// Only start and end values are parsed as dates, and the DST text after the time
				// is ignored by the parser.
				if ("StartTime".equals(tempKey) || "EndTime".equals(tempKey)) {
					tmpCalendar.setTime(dateFormat2.parse(tempValue));
				}

				Timeline.TimeType type = Timeline.TimeType.Normal;
				if ("StartTime".equals(tempKey) && tempValue.contains("DST")) {
					type = Timeline.TimeType.DST;
				}
				else if ("EndTime".equals(tempKey) && tempValue.contains("DST")) {
					type = Timeline.TimeType.DST;
				}

				/** NVR Information */
				if (modelType == 1){
					if(!TextUtils.isEmpty(tempTimelineCount)){
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setTimelineCount(Integer.parseInt(tempTimelineCount));
					}
					else if ("StartTime".equals(tempKey)){
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setChannel(Integer.parseInt(tempEvent), Integer.parseInt(tempChannel));
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setStartTime(Integer.parseInt(tempEvent), tmpCalendar);
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setStartTimeType(Integer.parseInt(tempEvent), type);
					}
					else if ("EndTime".equals(tempKey)){
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setEndTime(Integer.parseInt(tempEvent), tmpCalendar);
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setEndTimeType(Integer.parseInt(tempEvent), type);
					}
					else if ("Type".equals(tempKey)){
						com.samsung.techwin.ipolis.information.Timeline.EventType eventType = Timeline.getEventType(tempValue);
						((NvrInfo.NVRSUNAPITimeLineInfo)object).setEventType(Integer.parseInt(tempEvent), eventType);
					}
				}
			} // End while
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	public Object parseNVRPresetInfo2 (Object object, String recvString) {
		try {
			// For "Channel.1.Preset.4.Name=Door" the groups are 1, 4 and "Door", and each match
			// adds one entry to the list.
			Pattern PATTERN_PRESET_INFO = Pattern.compile(PATERN_PRESET_INFO_2);
			Matcher matcherTimeLine = PATTERN_PRESET_INFO.matcher(recvString);

			while (matcherTimeLine.find()) {
				String tempChannel = matcherTimeLine.group(1);
				String tempPreset = matcherTimeLine.group(2);
				String tempName = matcherTimeLine.group(3);

				/** NVR Information */
				if (modelType == 1){
					((NvrInfo.PresetInfo)object).addPresetList(Integer.valueOf(tempChannel), Integer.valueOf(tempPreset), tempName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return object;
	}

	/**
	 * Converts each element on its own, and an unparsable entry becomes -1 instead of failing the
	 * whole array; a null input returns null.
	 */
	private int[] convertStringArraytoIntArray(String[] src) {
		if (src != null) {
			int[] target = new int[src.length];
			for (int i = 0; i < src.length; i++) {
				try {
					target[i] = Integer.parseInt(src[i]);
				} catch (Exception e) {
					target[i] = -1;
				}
			}
			return target;
		} else {
			return null;
		}
	}
}
