/*
 * Copies values from device responses into the info object the caller passes in, and returns that
 * object. Responses arrive as key/value tables, an XML list of attribute elements, or raw text
 * scanned with regular expressions. The modelType given to the constructor picks the branch: 2 for
 * network camera types and 3 for encoder types, though several branches cast to the network camera
 * type in both cases. Apart from parseTimeLineInfo1, each public method returns null after
 * printing the stack trace of any exception it catches; a few also return null for specific
 * values. Attribute parsing stores the alarm output count in a static field that parseAlarmInfo
 * reads, so attributes must be parsed first, and that count is shared by every instance.
 */
package com.samsung.techwin.ipolis.control;

import android.text.TextUtils;
import android.util.Log;

import com.samsung.techwin.ipolis.information.EncoderInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ProfileData;
import com.samsung.techwin.ipolis.information.Timeline;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class SingleParsingTool {
	private static final String TAG = "iPOLiS_SDK";
	/**
	 * Fixed for the instance's lifetime. In most methods, 2 fills NWCameraInfo types and 3 fills
	 * EncoderInfo types. Any other value matches no switch case, so the input is returned
	 * unchanged.
	 */
	private int modelType = -1;
	/**
	 * Reads timeline StartTime and EndTime values in year-month-day hour:minute:second form, using
	 * the JVM's default time zone. One instance is shared by every parser object.
	 */
	private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	/**
	 * Alarm output count taken from the most recent MaxAlarmOutput attribute seen by any instance.
	 * It stays 0 until then, and parseAlarmInfo then produces an empty status array.
	 */
	private static int maxChannel;
	/* RegEx Patterns */
	private static final String PATERN_DATE = "STWT((-?)([0-9]+))(:([0-9]+))?(STWST,M([0-9]+).([0-9]).([0-9])/([0-9]+)(:([0-9]+):([0-9]+))?,M([0-9]+).([0-9]).([0-9])/([0-9]+)(:([0-9]+):([0-9]+))?)?";
	/**
	 * The dots are unescaped, so each one matches any character. Groups are channel, preset index
	 * and name. Because '.' does not match a line break, one match stays within a single response
	 * line.
	 */
	private static final String PATERN_PRESET_INFO_2 = "Channel.(.*).Preset.(.*).Name=(.*)";
	/**
	 * Group 1 is greedy, so a line splits at its last colon. For example, "3:Gate" gives index "3"
	 * and name "Gate". If group 1 is not numeric, Integer.valueOf throws.
	 */
	private static final String PATERN_PRESET_INFO_1 = "(.*):(.*)";
	/**
	 * Joined with PATERN_TIMELINE_INFO_2 by alternation in parseTimeLineInfo2. That makes this
	 * pattern's count group 1 and the other pattern's groups 2 to 5.
	 */
	private static final String PATERN_TIMELINE_COUNT = "TotalCount=(\\d*)";
	/**
	 * Groups are channel, result (event) index, key and value. The key group is greedy up to the
	 * last '=' on the line.
	 */
	private static final String PATERN_TIMELINE_INFO_2 = "Channel.(\\d*).Result.(\\d*).(.*)=(.*)";

	public SingleParsingTool(int modelType) {
		this.modelType = modelType;
	}

	/**
	 * Parse capability information.
	 *
	 * @param input information instance
	 * @param map hash table
	 * @return information instance
	 */
	public Object parseCapabilityInfo(Object input, final Hashtable<String, String> map) {
			// Only the variable that matches modelType is assigned; the other stays null.
			NWCameraInfo.CapabilityInfo nw_capability = null;
			EncoderInfo.CapabilityInfo enc_capability = null;

			try {

				// A missing key gives null. Boolean.parseBoolean turns null or anything other than
				// "true" (in any case) into false.
				String mName = map.get("ModelName");
				String mRes = map.get("Video.Resolution");
				String mIndex = map.get("Video.Resolution.Index");

				boolean isServer4 = false;
				String mReso[] = null;
				// If Video.Resolution is absent, mReso stays null and is passed to the setters as
				// null.
				if (mRes != null) {
					mReso = mRes.split(",");
				}
				String mPanTilt = map.get("Video.1.PanTilt");
				String mZoom = map.get("Video.1.Zoom");
				String mRS485 = map.get("Video.1.Serial.RS485");
				String mMaxPreset = map.get("Video.1.MaxPreset");

				boolean bPanTilt = Boolean.parseBoolean(mPanTilt);
				boolean bZoom = Boolean.parseBoolean(mZoom);
				boolean bRS485 = Boolean.parseBoolean(mRS485);
				// MaxPreset is required: a missing or non-numeric value throws, and the method
				// returns null without touching the input.
				int iMaxPreset = Integer.parseInt(mMaxPreset);

				// When an index list is present, the resolutions are moved to the positions it
				// names, and the order is flagged as trusted. Example: Video.Resolution "A,B,C"
				// with index "2,0,1" gives mReso[2]=A, mReso[0]=B, mReso[1]=C. Positions the list
				// does not name keep their original entry. An index outside the array throws, so
				// the method returns null.
				if (mIndex != null) {
					isServer4 = true;
					String[] oreso = mRes.split(",");
					String[] indexes = mIndex.split(",");
					for (int i = 0; i < indexes.length; i++) {
						int index = Integer.parseInt(indexes[i]);
						mReso[index] = oreso[i];
					}
				}

					// Both branches call the same setters with the same values; only the target
					// type differs.
					switch (this.modelType) {
					case 2:
						nw_capability = ((NWCameraInfo.CapabilityInfo) input);
						nw_capability.setModelName(mName);
						nw_capability.setVideoResolution(mReso);
						nw_capability.setTrustResolutionIndex(isServer4);
						nw_capability.setVideoPanTilt(bPanTilt);
						nw_capability.setVideoZoom(bZoom);
						nw_capability.setRS485(bRS485);
						nw_capability.setMaxPreset(iMaxPreset);
						break;
					case 3:
						enc_capability = ((EncoderInfo.CapabilityInfo) input);
						enc_capability.setModelName(mName);
						enc_capability.setVideoResolution(mReso);
						enc_capability.setTrustResolutionIndex(isServer4);
						enc_capability.setVideoPanTilt(bPanTilt);
						enc_capability.setVideoZoom(bZoom);
						enc_capability.setRS485(bRS485);
						enc_capability.setMaxPreset(iMaxPreset);
						break;
				}

				return input;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * Parse profile information.
	 *
	 * @param input information instance
	 * @param map hash table
	 * @return information instance
	 */
	public Object parseProfileInfo(Object input, final Hashtable<String, String> map) {
			NWCameraInfo.ProfileInfo nw_profile = null;
			EncoderInfo.ProfileInfo enc_profile = null;
			try {
				// profile_count is required. A missing or non-numeric value throws, and the method
				// returns null.
				String mTotalCount = map.get("profile_count");

				int iTotalCount = Integer.parseInt(mTotalCount);
				// A count of zero returns null instead of the input, so callers cannot tell it
				// from a failure.
				if (iTotalCount == 0) {
					return (null);
				}
				ProfileData[] tempList = new ProfileData[iTotalCount];
				// Each profile's keys carry a "no<i>_" prefix. The loop scans the whole table once
				// per profile, so the cost grows with count times table size.
				for (int i = 0; i < iTotalCount; ++i) {
					Hashtable<String, String> ht = new Hashtable<String, String>();

					for (Enumeration e = map.keys(); e.hasMoreElements();) {
						String key = (String) e.nextElement();
						// startsWith("no1_") does not match "no10_", because the character after
						// the digit must be '_'. The substring drops the four-character prefix, so
						// "no2_mp_frate" is stored as "mp_frate".
						if (key.startsWith(String.format(Locale.US, "no%d_", i))) {
							ht.put(key.substring(4), map.get(key));
						}
					}

					String profile_no = ht.get("profile_no");
					String profile_name = ht.get("profile_name");
					String default_profile = ht.get("default_profile");
					String encoding_type = ht.get("encoding_type");
					String resolution = "";
					String frate = "";
					String compression = "";
					String bit_control = "-1";
					String bitrate = "";

					// A missing default flag counts as "0", which becomes false below.
					if (default_profile == null) {
						default_profile = "0";
					}

					// The encoding code chooses the key prefix: 0 reads mp_, 1 reads m4_, 2 reads
					// h4_. Any other code leaves the fields as empty strings and bit_control as
					// "-1". A missing encoding_type throws on equals, and the method returns null.
					if (encoding_type.equals("0")) // MJPEG
					{
						resolution = ht.get("mp_resolution");
						frate = ht.get("mp_frate");
						compression = ht.get("mp_compression");
						bitrate = ht.get("mp_bitrate");
						// A missing MJPEG bitrate becomes "-1", which parseInt below keeps as -1.
						// MJPEG also leaves bit_control at "-1".
						if (bitrate == null) {
							bitrate = "-1";
						}
					} else if (encoding_type.equals("1")) // MPEG4
					{
						resolution = ht.get("m4_resolution");
						frate = ht.get("m4_frate");
						compression = ht.get("m4_compression");
						bit_control = ht.get("m4_bit_control");
						bitrate = ht.get("m4_bitrate");
					} else if (encoding_type.equals("2")) {
						resolution = ht.get("h4_resolution");
						frate = ht.get("h4_frate");
						compression = ht.get("h4_compression");
						bit_control = ht.get("h4_bit_control");
						bitrate = ht.get("h4_bitrate");
					}

					tempList[i] = new ProfileData();
					// profile_no and encoding_type use Integer.parseInt, so both must be numeric.
					// The other numeric fields go through parseInt, which maps null, empty or
					// non-numeric text to -1.
					tempList[i].setProfileNumber(Integer.parseInt(profile_no));
					tempList[i].setProfileName(profile_name);
					tempList[i].setEncodingType(Integer.parseInt(encoding_type));
					tempList[i].setDefaultProfile(default_profile.equals("1"));
					tempList[i].setResolutionIndex(parseInt(resolution, -1));
					tempList[i].setFrate(parseInt(frate, -1));
					tempList[i].setCompression(compression);
					tempList[i].setBitControl(parseInt(bit_control, -1));
					tempList[i].setBitrate(parseInt(bitrate, -1));

				}

					switch (this.modelType) {
					case 2:
						nw_profile = ((NWCameraInfo.ProfileInfo) input);
						nw_profile.setProfileList(tempList);
						break;
					case 3:
						enc_profile = ((EncoderInfo.ProfileInfo) input);
						enc_profile.setProfileList(tempList);
						break;
				}

				return input;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * Parse user information.
	 *
	 * @param input information instance
	 * @param map hash table
	 * @return information instance
	 */
	public Object parseUserInfo(Object input, final Hashtable<String, String> map) {
			NWCameraInfo.UserInfo nw_user = null;
			EncoderInfo.UserInfo enc_user = null;
			try {
				String mUser = map.get("user");

				// The user record is colon-separated. Video right is field 2, audio right is field
				// 3, and PTZ is the second-to-last field. For example, "u:p:1:0:1:0" has six
				// fields, giving video true, audio false and PTZ true (field 4). A record with
				// fewer than four fields throws, and the method returns null.
				String[] user_info = mUser.split(":");

				boolean videoAuth = user_info[2].equals("1");
				boolean audioAuth = user_info[3].equals("1");
				boolean PTZUseable = user_info[user_info.length - 2].equals("1");
				// With four fields, the second-to-last field is the video field, so PTZ is forced
				// off. With five, audio is forced off as well as by the next check.
				if (user_info.length < 5) {
					PTZUseable = false;
				}
				if (user_info.length < 6) {
					audioAuth = false;
				}

					switch (this.modelType) {
					case 2:
						nw_user = ((NWCameraInfo.UserInfo) input);
						nw_user.setVideoAuth(videoAuth);
						nw_user.setAudioAuth(audioAuth);
						nw_user.setPTZUseable(PTZUseable);
						break;
					case 3:
						enc_user = ((EncoderInfo.UserInfo) input);
						enc_user.setVideoAuth(videoAuth);
						enc_user.setAudioAuth(audioAuth);
						enc_user.setPTZUseable(PTZUseable);
						break;
				}
				return input;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * Parse user detail information.
	 *
	 * @param input information instance
	 * @param map hash table
	 * @param userID user information
	 * @return information instance
	 */
	public Object parseUserDetailInfo(Object input, final Hashtable<String, String> map, int userID) {
			NWCameraInfo.UserInfo nw_user = null;
			EncoderInfo.UserInfo enc_user = null;
			try {
				// Key names include the user number. For userID 2, the video key is
				// "CurrentUsers.2.userRightVideo".
				String videokey = String.format(Locale.US, "CurrentUsers.%d.userRightVideo", userID);
				String audiokey = String.format(Locale.US, "CurrentUsers.%d.userRightAudioIn", userID);
				String ptzkey = String.format(Locale.US, "CurrentUsers.%d.userRightPTZ", userID);

				String mVideoAuth = map.get(videokey);
				String mAudioAuth = map.get(audiokey);
				String mPTZ = map.get(ptzkey);

				// All three keys must be present; a missing one throws on equals, and the method
				// returns null. Only the exact text "1" counts as granted.
				boolean bVideo = mVideoAuth.equals("1");
				boolean bAudio = mAudioAuth.equals("1");
				boolean bPTZ = mPTZ.equals("1");

					switch (this.modelType) {
					case 2:
						nw_user = ((NWCameraInfo.UserInfo) input);
						nw_user.setVideoAuth(bVideo);
						nw_user.setAudioAuth(bAudio);
						nw_user.setPTZUseable(bPTZ);
						break;
					case 3:
						enc_user = ((EncoderInfo.UserInfo) input);
						enc_user.setVideoAuth(bVideo);
						enc_user.setAudioAuth(bAudio);
						enc_user.setPTZUseable(bPTZ);
						break;
				}

				return input;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * Parse currentPTZ information.
	 *
	 * @param input information instance
	 * @param mTable hash table
	 * @param DigitalPTZ true to read only the zoom value
	 * @return information instance
	 */
	public Object parseCurrentPTZInfo(Object input, final Hashtable<String, String> mTable, final boolean DigitalPTZ) {
			NWCameraInfo.CurrentPTZInfo nw_ptz = null;

			try {
				// Any of the three values may be absent. Its result then stays at "-1".
				String mZoom = mTable.get("zoom");
				String mPan = mTable.get("pan");
				String mTilt = mTable.get("tilt");

				String fPan = "-1";
				String fTilt = "-1";
				String fZoom = "-1";

				if (mZoom != null) {
					// Keeps the text before the first dot, dropping the fraction. For example,
					// "12.75" becomes "12" and is stored as 12. "-0.5" becomes "-0", which stores
					// 0.
					fZoom = (mZoom.split("\\."))[0];
				}

				// In digital PTZ mode, pan and tilt are neither read nor set, so the object keeps
				// its earlier pan and tilt values.
				if (!DigitalPTZ) {
					if (mPan != null) {
						fPan = (mPan.split("\\."))[0];
					}
					if (mTilt != null) {
						fTilt = (mTilt.split("\\."))[0];
					}
				}

					// Both model types cast to the network camera PTZ type and set the same
					// fields.
					switch (this.modelType) {
					case 2:

						nw_ptz = ((NWCameraInfo.CurrentPTZInfo) input);

						if (!DigitalPTZ) {
							nw_ptz.setPanValue((int) Float.parseFloat(fPan));
							nw_ptz.setTiltValue((int) Float.parseFloat(fTilt));
						}
						nw_ptz.setZoomValue((int) Float.parseFloat(fZoom));
						break;
					case 3:
						nw_ptz = ((NWCameraInfo.CurrentPTZInfo) input);

						if (!DigitalPTZ) {
							nw_ptz.setPanValue((int) Float.parseFloat(fPan));
							nw_ptz.setTiltValue((int) Float.parseFloat(fTilt));
						}
						nw_ptz.setZoomValue((int) Float.parseFloat(fZoom));
						break;
				}
				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * Parse device information.
	 *
	 * @param input information instance
	 * @param mTable hash table
	 * @return information instance
	 */
	public Object parseDeviceInfo(Object input, final Hashtable<String, String> mTable) {
			NWCameraInfo.DeviceInfo nw_device = null;
			try {
				String mModel = mTable.get("Model");
				String mMACAddress = mTable.get("ConnectedMACAddress");
				String mCGIVersion = mTable.get("CGIVersion");
				String mDeviceType = mTable.get("DeviceType");
				// An NVR device type returns null before the input is written, so callers get the
				// same result as a failure.
				if ("NVR".equals(mDeviceType))
				{
					return null;
				}
					// Missing fields reach the setters as null. Both model types use the network
					// camera device type.
					switch (this.modelType) {
					case 2:
						nw_device = ((NWCameraInfo.DeviceInfo) input);
						nw_device.setModel(mModel);
						nw_device.setMacAddress(mMACAddress);
						nw_device.setVersion(mCGIVersion);
						nw_device.setDeviceType(mDeviceType);
						break;
					case 3:
						nw_device = ((NWCameraInfo.DeviceInfo) input);
						nw_device.setModel(mModel);
						nw_device.setMacAddress(mMACAddress);
						nw_device.setVersion(mCGIVersion);
						nw_device.setDeviceType(mDeviceType);
						break;
				}

				return input;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * Parse view mode information.
	 *
	 * @param input information instance
	 * @param mTable hash table
	 * @return information instance
	 */
	public Object parseViewModesInfo(Object input, final Hashtable<String, String> mTable) {
			NWCameraInfo.ViewModesInfo nw_viewmodes = null;

			try {
				// Reads only view mode 1 of channel 0. The type is recorded as 1, and the value
				// may be null if the key is missing.
				String viewmodestype = mTable.get(String.format(Locale.US, "Channel.0.ViewMode.%d.Type", 1));

				// Only model type 2 writes the object. Other types return the input unchanged.
				if (modelType == 2) {
					nw_viewmodes = ((NWCameraInfo.ViewModesInfo) input);
					nw_viewmodes.setType(1);
					nw_viewmodes.setValue(viewmodestype);
				}
				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * Parse profile information.
	 *
	 * @param input information instance
	 * @param mTable hash table
	 * @return information instance
	 */
	public Object parseVideoProfileInfo(Object input, final Hashtable<String, String> mTable) {
			NWCameraInfo.ProfileInfo nw_profile = null;
			EncoderInfo.ProfileInfo enc_profile = null;

			try {
				String mTotalCount = mTable.get("profile_count");

				// A missing or non-numeric count throws, and the method returns null. A count of
				// zero returns null.
				int iTotalCount = Integer.parseInt(mTotalCount);
				Log.d(TAG, "++++++++++++Inside Video profile +++++++ : " + iTotalCount);
				if (iTotalCount == 0) {
					return (null);
				}
				ProfileData[] profile = new ProfileData[iTotalCount];

				// profile numbers may have gaps, so they are counted apart from the array index
				int profileNo = 1;
				// i is the next array slot to fill, while profileNo walks the device's profile
				// numbers starting at 1.
				for (int i = 0; i < iTotalCount; ++i) {
					int idx = i;

					String profile_name = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.Name", profileNo));

					if (profile_name != null) {

						String encoding_type = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.EncodingType", profileNo));
						String resolution = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.Resolution", profileNo));
						String frate = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.FrameRate", profileNo));
						String compression = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.CompressionLevel", profileNo));
						String bitrate = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.Bitrate", profileNo));
						String bit_control = "-1";

						// The bitrate control key depends on the encoding name. MJPEG and unknown
						// names keep "-1".
						if (encoding_type.equals("H264")) {
							bit_control = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.H264.BitrateControlType", profileNo));
						} else if (encoding_type.equals("MPEG4")) {
							bit_control = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.MPEG4.BitrateControlType", profileNo));
						} else if (encoding_type.equals("H265")) {
							bit_control = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.H265.BitrateControlType", profileNo));
						}

						{
							// Maps encoding names to the codes stored in ProfileData: MJPEG 0,
							// H264 1, MPEG4 2, H265 3. This numbering is separate from the one
							// parseProfileInfo reads. An unknown name stays as text, and
							// Integer.parseInt at setEncodingType throws, failing the whole parse.
							if (encoding_type.equals("MJPEG")) {
								encoding_type = "0";
							} else if (encoding_type.equals("H264")) {
								encoding_type = "1";
							} else if (encoding_type.equals("MPEG4")) {
								encoding_type = "2";
							} else if (encoding_type.equals("H265")) {
								encoding_type = "3";
							}
						}

						{
							// CBR becomes 0 and VBR becomes 1. Other text is kept and must be
							// numeric to pass Integer.parseInt below. A missing control key throws
							// here because bit_control is null.
							if (bit_control.equals("CBR")) {
								bit_control = "0";
							} else if (bit_control.equals("VBR")) {
								bit_control = "1";
							}
						}

						String viewModeIndex = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.ViewModeIndex", profileNo));
						String viewModeType = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.ViewModeType", profileNo));

						// Frame rate and bitrate use Integer.parseInt, so a missing or non-numeric
						// value fails the whole parse. The default flag is set to false here;
						// parseVideoProfilePolicyInfo reports the default profile separately.
						profile[idx] = new ProfileData();
						profile[idx].setProfileNumber(profileNo);
						profile[idx].setProfileName(profile_name);
						profile[idx].setEncodingType(Integer.parseInt(encoding_type));
						profile[idx].setDefaultProfile(false);
						// Unlike parseProfileInfo, the resolution is stored as its text and not as
						// an index.
						profile[idx].setResolution(resolution);
						profile[idx].setFrate(Integer.parseInt(frate));
						profile[idx].setCompression(compression);
						profile[idx].setBitControl(Integer.parseInt(bit_control));
						profile[idx].setBitrate(Integer.parseInt(bitrate));

						// The view mode index is stored twice: as raw text here, and as an integer
						// below when it is non-empty.
						if (mTable.containsKey(String.format(Locale.US, "Channel.0.Profile.%d.ViewModeIndex", profileNo))) {
							String mViewMode = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.ViewModeIndex", profileNo));
							profile[idx].setViewMode(mViewMode);
						}

						if(mTable.containsKey(String.format(Locale.US, "Channel.0.Profile.%d.IsDigitalPTZProfile", profileNo))) {
							String mDPTZ = mTable.get(String.format(Locale.US, "Channel.0.Profile.%d.IsDigitalPTZProfile", profileNo));
							profile[idx].setDPTZMode(mDPTZ);
						}

						// Records the array position, which can differ from the profile number
						// when numbers have gaps.
						profile[idx].setIndex(idx);

						if (viewModeIndex != null && !"".equals(viewModeIndex)) {
							profile[idx].setQuadViewModeIndex(Integer.parseInt(viewModeIndex));
						}

						if (viewModeType != null && !"".equals(viewModeType)) {
							profile[idx].setIsQuadViewModeType(viewModeType);
						}
					} else {
						// If no higher-numbered name exists, the array is cut to the i profiles
						// already filled and the loop ends. Otherwise i is stepped back so the
						// same slot is tried again with the next profile number. Example: count 3
						// with names at 1, 2 and 4 fills slots 0, 1 and 2 from profiles 1, 2 and
						// 4. Count 3 with names at 1 and 2 yields an array of 2.
						if (!hasProfileNameAfter(mTable, profileNo)) {
							profile = Arrays.copyOf(profile, i);
							break;
						}
						--i;
					}
					// Runs for found and missing numbers alike, so a gap moves on to the next
					// number.
					profileNo++;
				}

					switch (this.modelType) {
					case 2:
						nw_profile = ((NWCameraInfo.ProfileInfo) input);
						nw_profile.setProfileList(profile);
						break;
					case 3:
						enc_profile = ((EncoderInfo.ProfileInfo) input);
						enc_profile.setProfileList(profile);
						break;
				}

				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * Parse profile policy information.
	 *
	 * @param input information instance
	 * @param mTable hash table
	 * @return information instance
	 */
	public Object parseVideoProfilePolicyInfo(Object input, final Hashtable<String, String> mTable) {
			NWCameraInfo.VideoProfilePolicyInfo nw_policy = null;

			try {
				// The default profile is required. A missing or non-numeric value throws, and the
				// method returns null. Both model types use the network camera policy type.
				String defaultprofile = mTable.get("Channel.0.DefaultProfile");
				int iDefaultprofile = Integer.parseInt(defaultprofile);
					switch (this.modelType) {
					case 2:
						nw_policy = ((NWCameraInfo.VideoProfilePolicyInfo) input);
						nw_policy.setDefaultProfile(iDefaultprofile);
						break;
					case 3:
						nw_policy = ((NWCameraInfo.VideoProfilePolicyInfo) input);
						nw_policy.setDefaultProfile(iDefaultprofile);
						break;
				}

				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * Parse camera user information.
	 *
	 * @param input information instance
	 * @param map hash table
	 * @return information instance
	 */
	public Object parseCameraUsersInfo(Object input, final Hashtable<String, String> map) {
			NWCameraInfo.UserInfo nw_user = null;
			EncoderInfo.UserInfo enc_user = null;
			try {

				// These stay false when none of Users.1 to Users.10 is present.
				boolean VideoA = false;
				boolean AudioA = false;
				boolean PTZA = false;
				boolean BP = false;

				String user_info = "";
				// Checks user entries 1 to 10 in order and stops at the first one found.
				for (int i = 0; i < 10; ++i) {
					user_info = map.get(String.format(Locale.US, "Users.%d", i + 1));

					if (user_info != null) {
						// The limit of 8 keeps any further slashes inside field 7. Fields 3, 4, 5
						// and 7 are read as video, PTZ, audio and the alarm right. An entry with
						// fewer than eight fields throws, and the method returns null.
						String[] access_level = user_info.split("/", 8);

						VideoA = Boolean.parseBoolean(access_level[3]);
						PTZA = Boolean.parseBoolean(access_level[4]);
						AudioA = Boolean.parseBoolean(access_level[5]);
						BP = Boolean.parseBoolean(access_level[7]);
						// only the first listed user is used
						break;
					}
				}

					switch (this.modelType) {
					case 2:
						nw_user = ((NWCameraInfo.UserInfo) input);
						nw_user.setVideoAuth(VideoA);
						nw_user.setAudioAuth(AudioA);
						nw_user.setPTZUseable(PTZA);
						nw_user.setAlarmAuth(BP);
						break;
					case 3:
						enc_user = ((EncoderInfo.UserInfo) input);
						enc_user.setVideoAuth(VideoA);
						enc_user.setAudioAuth(AudioA);
						enc_user.setPTZUseable(PTZA);
						enc_user.setAlarmAuth(BP);
						break;
				}

				return input;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * Parse attribute information.
	 *
	 * @param input information instance
	 * @param mString content
	 * @return information instance
	 */
	public Object parseAttributeInfo(Object input, final String mString) {
			try {
				// parseAttributeData catches its own exceptions and returns null, so this catch
				// only sees what escapes that method.
				return parseAttributeData(input, mString);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;

			}
	}

	/**
	 * Parse attribute data
	 *
	 * @param input    information instance
	 * @param mContent content
	 * @return information instance
	 * @throws XmlPullParserException the exception occurred during parsing
	 * @throws IOException            the exception occurred via IO
	 */
	private Object parseAttributeData(Object input, String mContent) throws XmlPullParserException, IOException {
		try {
			XmlPullParserFactory mFactory = null;
			NWCameraInfo.AttributeInfo nw_attribute = null;
			mFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mParser = mFactory.newPullParser();
			mParser.setInput(new StringReader(mContent));
			// Pull parsing walks events from start to end. Only start tags named "attribute" are
			// read, through their name and value attributes. Other tags, and unrecognised names,
			// are passed over.
			int event = mParser.getEventType();
			String name = null;
			String value = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("attribute".equals(mParser.getName())) {
						name = mParser.getAttributeValue(null, "name");
						value = mParser.getAttributeValue(null, "value");

						// Each branch pairs an attribute name with a model type. Model type 2
						// recognises the full list, model type 3 only the Continuous, MaxPreset,
						// PlaybackSpeed, Recording and Overlapped names. Both cast to the network
						// camera attribute type.
						if ("Continuous.Pan".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setContinuousPan(Boolean.parseBoolean(value));
						} else if ("Continuous.Tilt".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setContinuousTilt(Boolean.parseBoolean(value));
						} else if ("Continuous.Zoom".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setContinuousZoom(Boolean.parseBoolean(value));
						} else if ("DigitalPTZ".equals(name) && modelType == 2) {
							// The flag is stored both as a boolean and as the raw text.
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setDigitalPTZ(Boolean.parseBoolean(value));
							nw_attribute.setSDigitalPTZ(value);
						} else if ("MaxPreset".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							// A missing or non-numeric value throws here and makes the whole
							// attribute parse return null.
							nw_attribute.setMaxPreset(Integer.parseInt(value));

						} else if ("MaxAlarmOutput".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setMaxAlarm(Integer.parseInt(value));
							// Also stored in the static count that parseAlarmInfo uses, so this
							// attribute must be parsed before alarm status is read.
							maxChannel = Integer.parseInt(value);

						} else if ("AlarmOutput".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setAlarmOut(Boolean.parseBoolean(value));
						}

						else if ("PlaybackSpeed".equals(name) && modelType == 2) {
							// Strips every 'x', splits on commas, keeps speeds above 0 and up to
							// 8, truncates them to int, drops duplicates and sorts ascending. For
							// example, "1x,2x,4x,2x,16x" gives [1, 2, 4]. A null value gives an
							// empty array.
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							ArrayList<Integer> listTmp = new ArrayList<Integer>();
							if (value != null) {

								String zoomset[] = value.replace("x", "").trim().split(",");
								for (int i = 0; i < zoomset.length; i++) {

									float f_zoom = Float.valueOf(zoomset[i]);
									if (f_zoom > 0f && f_zoom <= 8f) {
										int zoom = (int) f_zoom;
										if (!listTmp.contains(zoom)) {
											listTmp.add(zoom);
										}
									}
								}
							}
							// Sorts in natural integer order, the same as Collections.sort without
							// a comparator.
							Collections.sort(listTmp, new Comparator<Integer>() {
								@Override
								public int compare(Integer zoom1, Integer zoom2) {
									return zoom1.compareTo(zoom2);
								}
							});
							// Copies the sorted list into a primitive array in the same order.
							int playSpeed[] = null;
							playSpeed = new int[listTmp.size()];
							int i = 0;
							for (int t : listTmp) {
								playSpeed[i] = t;
								i += 1;
							}

							nw_attribute.setPlaybackSpeed(playSpeed);
						} else if ("Recording".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setRecording(Boolean.parseBoolean(value));
						} else if ("ViewModes.SingleView".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setSingleViewPTZ(Boolean.parseBoolean(value));
						} else if ("ViewModes.SingleView.PTZ.Features".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setContinPtz(value);
						} else if ("Overlapped".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setOverlap(Boolean.parseBoolean(value));
						} else if ("ViewModes.QuadView".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setSupportQuadView(Boolean.parseBoolean(value));
						} else if ("ViewModes.QuadView.SubViews".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setMaxQuadViewIndex(Integer.parseInt(value));
						} else if ("ViewModes.QuadView.PTZ".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setQuadViewPTZ(Boolean.parseBoolean(value));
						} else if ("ViewModes.QuadView.PTZ.Features".equals(name) && modelType == 2) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setIsQuadView(value);
						} else if ("Continuous.Pan".equals(name) && modelType == 3) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setContinuousPan(Boolean.parseBoolean(value));
						} else if ("Continuous.Tilt".equals(name) && modelType == 3) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setContinuousTilt(Boolean.parseBoolean(value));
						} else if ("Continuous.Zoom".equals(name) && modelType == 3) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setContinuousZoom(Boolean.parseBoolean(value));
						} else if ("MaxPreset".equals(name) && modelType == 3) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setMaxPreset(Integer.parseInt(value));
						} else if ("PlaybackSpeed".equals(name) && modelType == 3) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							int playSpeed[] = null;
							if (value != null) {
								String zoomset[] = value.split(",");
								playSpeed = new int[zoomset.length];
								for (int i = 0; i < zoomset.length; i++) {
									playSpeed[i] = Integer.valueOf(zoomset[i].replace("x", "").trim());
								}
							}
							nw_attribute.setPlaybackSpeed(playSpeed);
						} else if ("Recording".equals(name) && modelType == 3) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setRecording(Boolean.parseBoolean(value));
						} else if ("Overlapped".equals(name) && modelType == 3) {
							nw_attribute = ((NWCameraInfo.AttributeInfo) input);
							nw_attribute.setOverlap(Boolean.parseBoolean(value));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// Moves to the next event; the loop ends at END_DOCUMENT.
				event = mParser.next();
			}
			// Attributes already set stay on the input even when a later one fails and null is
			// returned.
			return (input);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Get alarm information.
	 *
	 * @param input information instance
	 * @param mTable hash table
	 * @return information instance
	 */
	public Object parseAlarmInfo(Object input, final Hashtable<String, String> mTable) {
			try {
				NWCameraInfo.AlarmInfo nw_alarm = null;
				ArrayList<String> mAlarm = new ArrayList<String>();
				String[] mAlarmStatus = null;

				// Reads AlarmOutput.1 to AlarmOutput.maxChannel. Missing entries are stored as
				// null.
				for (int i = 0; i < maxChannel; i++) {

					mAlarm.add(mTable.get(String.format(Locale.US, "AlarmOutput.%d", (i + 1))));
				}

				// The array length follows the static count, not the number of keys present in the
				// table.
				mAlarmStatus = new String[maxChannel];

				for (int i = 0; i < maxChannel; i++) {

					mAlarmStatus[i] = mAlarm.get(i);
				}

				mAlarm.clear();

				// Only model type 2 stores the status. Other types return the input unchanged.
				if (modelType == 2) {
					nw_alarm = ((NWCameraInfo.AlarmInfo) input);
					nw_alarm.setAlarmStatus(mAlarmStatus);
				}

				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * parsePresetInfo2 returns the PresetInfo data that was parsed.
	 *
	 * @param input information instance
	 * @param response response content
	 * @return information instance
	 */
	public Object parsePresetInfo2(Object input, final String response) {
		try {
			NWCameraInfo.PresetInfo nw_preset = null;
			// The pattern is compiled on every call.
			Pattern pattern = Pattern.compile(PATERN_PRESET_INFO_2);
			Matcher matcher = pattern.matcher(response);

			String presetChannel = null;
			String presetIdx = null;
			String presetName = null;
			// Each match adds one preset. If a channel or index is not numeric, the method returns
			// null, but presets added before that stay in the input.
			while (matcher.find()) {
				presetChannel = matcher.group(1);
				presetIdx = matcher.group(2);
				presetName = matcher.group(3);

				// Both model types add to the network camera preset type.
				switch (modelType) {
					case 2:
						nw_preset = (NWCameraInfo.PresetInfo) input;
						nw_preset.addPresetList(Integer.valueOf(presetChannel), Integer.valueOf(presetIdx), presetName);
						break;
					case 3:
						nw_preset = (NWCameraInfo.PresetInfo) input;
						nw_preset.addPresetList(Integer.valueOf(presetChannel), Integer.valueOf(presetIdx), presetName);
						break;
				}
			}
			return (input);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * parsePresetInfo1 returns the PresetInfo data that was parsed.
	 *
	 * @param input information instance
	 * @param response response content
	 * @return information instance
	 */
	public Object parsePresetInfo1(Object input, final String response) {
		try {
			NWCameraInfo.PresetInfo nw_preset = null;
			Pattern pattern = Pattern.compile(PATERN_PRESET_INFO_1);
			Matcher matcher = pattern.matcher(response);

			String presetIdx = null;
			String presetName = null;
			// Each line with a colon adds a preset on channel 0. A non-numeric index ends the
			// parse with null, and presets added earlier stay in the input.
			while (matcher.find()) {
				presetIdx = matcher.group(1);
				presetName = matcher.group(2);

				switch (modelType) {
					case 2:
						nw_preset = (NWCameraInfo.PresetInfo) input;
						nw_preset.addPresetList(Integer.valueOf("0"), Integer.valueOf(presetIdx), presetName);
						break;
					case 3:
						nw_preset = (NWCameraInfo.PresetInfo) input;
						nw_preset.addPresetList(Integer.valueOf("0"), Integer.valueOf(presetIdx), presetName);
						break;
				}
			}
			return (input);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * parseOverlapInfo returns the parseOverlapInfo data that was parsed.
	 *
	 * @param input information instance
	 * @param response comma-separated list of overlapped IDs
	 * @return information instance
	 */
	public Object parseOverlapInfo(Object input, final String response) {
			try {
				NWCameraInfo.OverlapInfo nw_overlap = null;

				String[] mOverlap;
				// String.split drops trailing empty items but keeps leading and middle ones. For
				// example, "1,,3" gives ["1", "", "3"], and an empty response gives [""].
				mOverlap = response.split(",");

				int[] iOverlap = new int[mOverlap.length];
				String mChannel = null;

				for (int i = 0; i < mOverlap.length; i++) {

					mChannel = mOverlap[i];

					// Empty items become channel 1, so "1,,3" becomes [1, 1, 3] and an empty
					// response becomes [1]. A non-numeric item throws, and the method returns
					// null.
					if (mChannel.length() == 0) {
						mChannel = "1";
					}

					iOverlap[i] = Integer.parseInt(mChannel);
				}

					switch (this.modelType) {
					case 2:
						nw_overlap = (NWCameraInfo.OverlapInfo) input;
						nw_overlap.setOverlappedIDList(iOverlap);
						break;
					case 3:
						nw_overlap = ((NWCameraInfo.OverlapInfo) input);
						nw_overlap.setOverlappedIDList(iOverlap);
						break;
				}

				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * parseCalendarInfo returns the CalendarInfo data that was parsed.
	 *
	 * @param input information instance
	 * @param response string of '0'/'1' flags
	 * @return information instance
	 */
	public Object parseCalendarInfo(Object input, final String response) {
			try {
				NWCameraInfo.CalendarInfo nw_calendar = null;

				// The array length equals the response length, so an empty response gives an empty
				// array.
				int iLength = response.length();
				boolean[] mTemp = new boolean[iLength];

				for (int i = 0; i < iLength; i++) {

					// Only the character '1' marks true; every other character, including
					// whitespace, is false.
					if (response.charAt(i) == '1') {
						mTemp[i] = true;
					} else {
						mTemp[i] = false;
					}
				}

					switch (this.modelType) {
					case 2:
						nw_calendar = ((NWCameraInfo.CalendarInfo) input);
						nw_calendar.setVideoExists(mTemp);
						break;
					case 3:
						nw_calendar = ((NWCameraInfo.CalendarInfo) input);
						nw_calendar.setVideoExists(mTemp);
						break;
				}
				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * parseTimeLineInfo1 is not supported and always returns null.
	 *
	 * @param input information instance
	 * @param response response content
	 * @return always null
	 */
	public Object parseTimeLineInfo1(Object input, final String response) {
		return null;
	}

	/**
	 * parseTimeLineInfo2 returns the Timeline List data that was parsed.
	 *
	 * @param input information instance
	 * @param response response content
	 * @return information instance
	 */
	public Object parseTimeLineInfo2(Object input, final String response) {
			try {
				NWCameraInfo.TimeLineInfo nw_timeline = null;

				String timelineCount = null;
				String channel = null;
				String eventIndex = null;
				String key = null;
				String val = null;

				// Each match fills either group 1 or groups 2 to 5; the groups from the other
				// alternative are null.
				Pattern pattern = Pattern.compile(PATERN_TIMELINE_COUNT + "|" + PATERN_TIMELINE_INFO_2);
				Matcher matcher = pattern.matcher(response);

				while (matcher.find()) {
					GregorianCalendar timecal = null;

					timelineCount = matcher.group(1);
					channel = matcher.group(2);
					eventIndex = matcher.group(3);
					key = matcher.group(4);
					val = matcher.group(5);

					// A new calendar is made for each match and holds the current time unless a
					// time key replaces it.
					timecal = new GregorianCalendar();

					// DateFormat.parse reads from the start and ignores trailing text, so a value
					// with a DST suffix still parses. An unparseable time makes the method return
					// null; entries set earlier stay in the input.
					if ("StartTime".equals(key) || "EndTime".equals(key)) {
						timecal.setTime(dateFormat2.parse(val));
					}

					Timeline.TimeType timeType = Timeline.TimeType.Normal;
					// Any value containing "DST" marks that start or end as a daylight-saving
					// time.
					if ("StartTime".equals(key) && val.contains("DST")) {
						timeType = Timeline.TimeType.DST;
					} else if ("EndTime".equals(key) && val.contains("DST")) {
						timeType = Timeline.TimeType.DST;
					}

					switch (modelType) {
					case 2:
						nw_timeline = (NWCameraInfo.TimeLineInfo) input;

						// A count match only sets the total. A StartTime line also records the
						// channel for that event index. EndTime and Type fill the same index, so
						// one event's lines may come in any order. Other keys are ignored.
						if (!TextUtils.isEmpty(timelineCount)) {
							nw_timeline.setTimelineCount(Integer.parseInt(timelineCount));
						} else if ("StartTime".equals(key)) {
							nw_timeline.setChannel(Integer.parseInt(eventIndex), Integer.parseInt(channel));
							nw_timeline.setStartTime(Integer.parseInt(eventIndex), timecal);
							nw_timeline.setStartTimeType(Integer.parseInt(eventIndex), timeType);
						} else if ("EndTime".equals(key)) {
							nw_timeline.setEndTime(Integer.parseInt(eventIndex), timecal);
							nw_timeline.setEndTimeType(Integer.parseInt(eventIndex), timeType);
						} else if ("Type".equals(key)) {
							nw_timeline.setEventType(Integer.parseInt(eventIndex), Timeline.getEventType(val));
						}
						break;
					case 3:
						// Model type 3 also uses the network camera timeline type, with the same
						// handling.
						nw_timeline = (NWCameraInfo.TimeLineInfo) input;

						if (!TextUtils.isEmpty(timelineCount)) {
							nw_timeline.setTimelineCount(Integer.parseInt(timelineCount));
						} else if ("StartTime".equals(key)) {
							nw_timeline.setChannel(Integer.parseInt(eventIndex), Integer.parseInt(channel));
							nw_timeline.setStartTime(Integer.parseInt(eventIndex), timecal);
							nw_timeline.setStartTimeType(Integer.parseInt(eventIndex), timeType);
						} else if ("EndTime".equals(key)) {
							nw_timeline.setEndTime(Integer.parseInt(eventIndex), timecal);
							nw_timeline.setEndTimeType(Integer.parseInt(eventIndex), timeType);
						} else if ("Type".equals(key)) {
							nw_timeline.setEventType(Integer.parseInt(eventIndex), Timeline.getEventType(val));
						}
						break;
					}
				}
				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * parseCurrentPTZInfo returns the CurrentPTZInfo data that was parsed.
	 *
	 * @param input information instance
	 * @param response hash table
	 * @return information instance
	 */
	public Object parseCurrentPTZInfo(Object input, final Hashtable<String, String> response) {
			try {
				NWCameraInfo.CurrentPTZInfo nw_ptz = null;

				// All three keys must be present; a missing one throws, and the method returns
				// null. The fraction after the first dot is dropped, so "30.9" is stored as 30.
				String ZoomVal = (response.get("zoom").split("\\."))[0];
				String PanVal = (response.get("pan").split("\\."))[0];
				String TiltVal = (response.get("tilt").split("\\."))[0];

					// Both model types write the network camera PTZ type.
					switch (this.modelType) {
					case 2:
						nw_ptz = ((NWCameraInfo.CurrentPTZInfo) input);
						nw_ptz.setPanValue((int) Float.parseFloat(PanVal));
						nw_ptz.setTiltValue((int) Float.parseFloat(TiltVal));
						nw_ptz.setZoomValue((int) Float.parseFloat(ZoomVal));

						break;
					case 3:
						nw_ptz = ((NWCameraInfo.CurrentPTZInfo) input);
						nw_ptz.setPanValue((int) Float.parseFloat(PanVal));
						nw_ptz.setTiltValue((int) Float.parseFloat(TiltVal));
						nw_ptz.setZoomValue((int) Float.parseFloat(ZoomVal));
						break;
				}
				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * parseStreamUriInfo returns the StreamUriInfo data that was parsed.
	 *
	 * @param input information instance
	 * @param response hash table
	 * @return information instance
	 */
	public Object parseStreamUriInfo(Object input, final Hashtable<String, String> response) {
			try {
				NWCameraInfo.StreamUriInfo nw_streamUri = null;
				// The URI is stored as given and may be null when the key is absent.
				String Uri = response.get("URI");

					switch (this.modelType) {
					case 2:
						nw_streamUri = ((NWCameraInfo.StreamUriInfo) input);
						nw_streamUri.setUri(Uri);
						break;
					case 3:
						nw_streamUri = ((NWCameraInfo.StreamUriInfo) input);
						nw_streamUri.setUri(Uri);
						break;
				}

				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * parseDateInfo returns the DateInfo data that was parsed.
	 *
	 * @param input information instance
	 * @param response hash table
	 * @return information instance
	 */
	public Object parseDateInfo(Object input, final Hashtable<String, String> response) {
			NWCameraInfo.DateInfo nw_date = null;

			try {
				// TimeZoneIndex must be numeric when a time zone matches, because it is parsed
				// inside the loop. A missing POSIXTimeZone value throws, and the method returns
				// null.
				String CurrentTimeStr = response.get("TimeZoneIndex");
				String PosixStr = response.get("POSIXTimeZone");
				Pattern pPosix = Pattern.compile(PATERN_DATE);
				Matcher mPosix = pPosix.matcher(PosixStr);

				int DST_SSEC_Millis = 0;
				int DST_ESEC_Millis = 0;
				// Each match builds a zone and writes it, so the last match wins. If nothing
				// matches, the input is returned unchanged.
				while (mPosix.find()) {
					// Optional groups that did not take part are null, and parseInt turns them
					// into 0. For example, a zone without the daylight-saving section gets 0 for
					// every rule field.
					int UTC_HOUR = parseInt(mPosix.group(3), 0);
					int UTC_MIN = parseInt(mPosix.group(5), 0);
					int DST_SMONTH = parseInt(mPosix.group(7), 0);
					int DST_SWEEK = parseInt(mPosix.group(8), 0);
					int DST_SDAY = parseInt(mPosix.group(9), 0);
					int DST_SHOUR = parseInt(mPosix.group(10), 0);
					int DST_SMIN = parseInt(mPosix.group(12), 0);
					int DST_SSEC = parseInt(mPosix.group(13), 0);
					int DST_EMONTH = parseInt(mPosix.group(14), 0);
					int DST_EWEEK = parseInt(mPosix.group(15), 0);
					int DST_EDAY = parseInt(mPosix.group(16), 0);
					int DST_EHOUR = parseInt(mPosix.group(17), 0);
					int DST_EMIN = parseInt(mPosix.group(19), 0);
					int DST_ESEC = parseInt(mPosix.group(20), 0);

					// calculate milliseconds
					int utc_millis = timeToMilliseconds(UTC_HOUR, UTC_MIN, 0);
					// For example, a rule time of "/2" gives 2 hours, 0 minutes and 0 seconds,
					// which is 7,200,000 ms.
					DST_SSEC_Millis = timeToMilliseconds(DST_SHOUR, DST_SMIN, DST_SSEC);
					DST_ESEC_Millis = timeToMilliseconds(DST_EHOUR, DST_EMIN, DST_ESEC);

					// POSIX offsets count west of UTC, so the sign is inverted
					if (!mPosix.group(2).equals("-")) {
						utc_millis = 0 - utc_millis;
					}

					// For example, "STWT-9" has sign "-", so the offset stays +9 hours, or
					// 32,400,000 ms. "STWT5" becomes -18,000,000 ms.
					SimpleTimeZone stzone = new SimpleTimeZone(utc_millis, "TEST");

					// POSIX months are 1-based and weekdays 0-based (Sunday)
					// POSIX week 5 means the last such weekday of the month
					stzone.setStartRule(DST_SMONTH - 1, DST_SWEEK == 5 ? -1 : DST_SWEEK, DST_SDAY + 1, DST_SSEC_Millis); // daylight saving on
					// For example, an end part "M11.1.0/2" gives month index 10, week 1 and day
					// 0+1, which is Calendar.SUNDAY at 7,200,000 ms. That is the first Sunday of
					// that month. Week 5 passes -1, which SimpleTimeZone reads as the last such
					// weekday.
					stzone.setEndRule(DST_EMONTH - 1, DST_EWEEK == 5 ? -1 : DST_EWEEK, DST_EDAY + 1, DST_ESEC_Millis); // daylight saving off

						// Both model types write the network camera date type.
						switch (this.modelType) {
						case 2:
							nw_date = ((NWCameraInfo.DateInfo) input);
							nw_date.setTimeZoneIndex(Integer.parseInt(CurrentTimeStr));
							nw_date.setTimeZone(stzone);
							break;
						case 3:
							nw_date = ((NWCameraInfo.DateInfo) input);
							nw_date.setTimeZoneIndex(Integer.parseInt(CurrentTimeStr));
							nw_date.setTimeZone(stzone);
							break;
					}
				}

				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * parseNetworkInfo1 returns the type 1 network data that was parsed.
	 * 
	 * @param input information instance
	 * @param response hash table
	 * @return information instance
	 */
	public Object parseNetworkInfo1(Object input, final Hashtable<String, String> response) {
			try {
				NWCameraInfo.NetworkInfo nw_network = null;

				String MACstr = response.get("MAC");

				// A missing MAC stays null; otherwise it is stored in upper case.
				if (MACstr != null) {
					MACstr = MACstr.toUpperCase();
				}
					switch (this.modelType) {
					case 2:
						nw_network = ((NWCameraInfo.NetworkInfo) input);
						nw_network.setMacAddress(MACstr);
						break;
					case 3:
						nw_network = ((NWCameraInfo.NetworkInfo) input);
						nw_network.setMacAddress(MACstr);
						break;
				}

				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
	}

	/**
	 * parseNetworkInfo2 returns the type 2 network data that was parsed.
	 * 
	 * @param input information instance
	 * @param response hash table
	 * @return information instance
	 */

	public Object parseNetworkInfo2(Object input, final Hashtable<String, String> response) {
			try {
				NWCameraInfo.NetworkInfo nw_network = null;

				// Same as parseNetworkInfo1 except that it reads the MACAddress key.
				String MACstr = response.get("MACAddress");

				if (MACstr != null) {
					MACstr = MACstr.toUpperCase();
				}

					switch (this.modelType) {
					case 2:
						nw_network = ((NWCameraInfo.NetworkInfo) input);
						nw_network.setMacAddress(MACstr);
						break;
					case 3:
						nw_network = ((NWCameraInfo.NetworkInfo) input);
						nw_network.setMacAddress(MACstr);
						break;
				}

				return (input);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}

	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty, non-numeric and out-of-range
	 * text alike, so each of these returns the default.
	 */
	private static int parseInt(String value, int default_v) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			return default_v;
		}
	}

	/**
	 * Uses int arithmetic. For example, (2, 30, 15) gives 7,200,000 + 1,800,000 + 15,000 =
	 * 9,015,000 ms.
	 */
	private static int timeToMilliseconds(int hour, int min, int sec) {
		return hour * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000;
	}

	/**
	 * Tells whether the table names a channel 0 profile with a number above profileNo.
	 */
	private static boolean hasProfileNameAfter(Hashtable<String, String> table, int profileNo) {
		// The pattern is compiled on each call, and the whole table is scanned every time
		// parseVideoProfileInfo meets a missing profile number.
		Pattern p = Pattern.compile("Channel\\.0\\.Profile\\.(\\d+)\\.Name");
		for (String key : table.keySet()) {
			Matcher m = p.matcher(key);
			// matches() needs the whole key to fit, so longer keys that only begin with this form
			// are not counted. A number too large for int parses to -1 and is ignored.
			if (m.matches() && parseInt(m.group(1), -1) > profileNo) {
				return true;
			}
		}
		return false;
	}
}
