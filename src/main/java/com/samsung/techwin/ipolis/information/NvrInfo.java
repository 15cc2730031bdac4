/*
 * Plain data holders for the results of a network video recorder: one outer class whose nested
 * types each carry one kind of result, such as group permissions, presets, stream URIs, profiles,
 * channel attributes, daylight-saving rules and recording timelines. Most nested types are inner
 * classes, so creating one needs an enclosing NvrInfo instance; StreamUriInfo and
 * NVRSUNAPITimeLineInfo are static and can be built on their own. Setters keep the given arrays
 * and maps by reference, with no copy. Logic beyond getters and setters lies in preset storage,
 * lazy timeline entry creation, map replacement, quad-view checks and turning daylight-saving rule
 * strings into calendars.
 */
package com.samsung.techwin.ipolis.information;

import android.util.Log;
import android.util.SparseArray;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NvrInfo extends DvrInfo {
	private static final String TAG = "iPOLiS_SDK";
	
	/**
	 * This and the other empty subclasses add no members; they only make the DvrInfo types
	 * reachable under NvrInfo names, and like them they need an enclosing NvrInfo instance to be
	 * created.
	 */
	public class CalendarInfo extends DvrInfo.CalendarInfo {	
	}
	
	
	public class GroupInfo extends DvrInfo.GroupInfo  {
	}

	/**
	 * Holds one group's access rights. The permission strings start as empty strings, so their
	 * getters return "" rather than null before any setter runs, while the arrays and the PTZ flag
	 * stay null or false until set.
	 */
	public class NVRGroupInfo {
		private boolean[] liveInfo;
		private boolean[] searchInfo;
		private boolean isPTZUseable;
		private int[] nliveInfo;
		private String permSearch ="";
		private String permLive = "";
		
		public boolean[] getGroupLiveInfo() { return liveInfo; }
		public void setGroupLiveInfo(boolean[] liveInfo) { this.liveInfo =  liveInfo; }
		public void setGroupListInfo(int[] listInfo) { this.nliveInfo = listInfo;}
		public int[] getGroupListInfo() { return nliveInfo; }
		public void setLivePermission(String live) { this.permLive = live; }
		public String getLivePermission() { return permLive; }
		public void setSearchPermission (String serach) { this.permSearch = serach;}
		public String getSearchPermission() { return permSearch; }
		public boolean[] getGroupSearchInfo() { return searchInfo; }
		public void setGroupSearchInfo(boolean[] searchInfo) { this.searchInfo = searchInfo; }
		public boolean getGroupPTZInfo() { return isPTZUseable; }
		public void setGroupPTZInfo(boolean isPTZUseable) { this.isPTZUseable = isPTZUseable; }
	}
	
	public class NVRUserInfo {
		private String GroupID,userLevel;
		public String getGroupID() { return GroupID;}
		public void setGroupID(String GroupID) { this.GroupID = GroupID; }
		public String getUserLevel() { return userLevel; }
		public void  setUserLevel( String userLevel) { this.userLevel =  userLevel; }
	}
	
	public class AuthorityInfo {
		private String isLive, isSearch, isPTZ;
		public String isLive() { return isLive; }
		public String isSearch() { return isSearch; }
		public String isPTZ() { return isPTZ; }
		public void setLive(String isLive) { this.isLive = isLive; }
		public void setSearch(String isSearch) { this.isSearch = isSearch; }
		public void setPTZ(String isPTZ) { this.isPTZ = isPTZ; }
	}
	
	public class SessionInfo	extends DvrInfo.SessionInfo {
	}
	
	public class SessionKeyInfo {
		private String sessionKey;
		public String getSessionKey() { return sessionKey; }
		public void setSessionKey(String key) { this.sessionKey = key; }
	}

	/**
	 * Two-level map from channel number to a map from preset index to preset name, built with
	 * SparseArray so integer keys avoid boxing.
	 */
	public class PresetInfo {
		private SparseArray<SparseArray<String>> presetList = new SparseArray<SparseArray<String>>();
		/**
		 * Returns null for a channel that has never had a preset added, so callers must check
		 * before reading entries.
		 */
		public SparseArray<String> getPresetList(int channel) {
			return presetList.get(channel);
		}
		/**
		 * The first call for a channel creates its inner map; a later call with the same channel
		 * and index replaces the name, so adding (2, 5, "Door") and then (2, 5, "Gate") leaves
		 * only "Gate" at index 5.
		 */
		public void addPresetList(int channel, int index, String presetName) {
			SparseArray<String> innerList = presetList.get(channel);
			
			if (innerList != null) {
				innerList.put(index, presetName);
			} else {
				innerList = new SparseArray<String>();
				innerList.put(index, presetName);
			}
			// Storing the inner map back is what registers a newly created map; for an existing
			// one it puts the same object in again and changes nothing.
			presetList.put(channel, innerList);
		}
	}
	
	
	/**
	 * Static, so it can be created without an NvrInfo instance. The enums name choices for a
	 * stream request, but the class itself stores only the resulting URI.
	 */
	public static class StreamUriInfo {
		private String uri;
		
		public enum  MediaType {
			Live, Search, Backup
		}
		
		public enum Mode {
			IframeOnly, Full
		}
		
		public enum StreamType {
			RTPUnicast, RTPMulticast
		}
		public enum TransportProtocol {
			TCP, UDP
		}
		
		public String getUri() { return uri; }
		public void setUri(String uri) { this.uri = uri; }
	}
	
	public class OverlapInfo extends DvrInfo.OverlapInfo {
	}
	
	public class AccessInfo extends DvrInfo.AccessInfo {
	}
		
	public class ModelInfo extends DvrInfo.ModelInfo {
	}
	
	public class TimelineInfo extends DvrInfo.TimeLineInfo  {
		/**
		 * The event types are distinct powers of two, so they can be combined as bit flags: alarm
		 * plus motion is 4 | 16 = 20, and (type & 16) != 0 tests for motion.
		 */
		public static final int EVENT_TYPE_NORMAL1 = 1;
		public static final int EVENT_TYPE_SCHEDULE2 = 2;
		public static final int EVENT_TYPE_ALARM3 = 4;
		public static final int EVENT_TYPE_VIDEO_LOSS4 = 8;
		public static final int EVENT_TYPE_MOTION_DETECTION5 = 16;
	}
	
	public class CameraInfo extends DvrInfo.CameraInfo {
	}
	
	public class UserInfo extends DvrInfo.UserInfo {
	}
	
	public class AdminInfo extends DvrInfo.AdminInfo {
	}

	public class ProfileInfo extends DvrInfo.ProfileInfo {
	}

	public class MultiProfileInfo extends DvrInfo.MultiProfileInfo {
	}

	public class MultiVideoProfile {
		private String[] quality;
		private String[] resolution;
		private int[] frameRate;
		private int[] codec;
		
		public int[] getCodec() { return codec; }
		public String[] getResolution() { return resolution; }
		public String[] getQuality() { return quality; }
		public int[] getframeRate() { return frameRate; }
		public void setCodec(int[] codec) { this.codec = codec; }
		public void setResolution(String resolution[]) { this.resolution = resolution; }
		public void setQuailty(String quality[]) { this.quality = quality; }
		public void setFrameRate(int[] frame) { this.frameRate = frame; }
	}
	
	public class VideoDefaultProfile {
		private String[] quality;
		private String[] resolution;
		private int[] frameRate;
		private int[] codec;
		
		private int quadViewModeIndex = 0;
		private String isQuadViewModeType = null;
		
		public int[] getCodec() { return codec; }
		public String[] getResolution() { return resolution; }
		public String[] getQuality() { return quality; }
		public int[] getframeRate() { return frameRate; }
		/**
		 * True only when the stored index is exactly 1; the default 0, or any other value, gives
		 * false.
		 */
		public boolean getQuadViewModeIndex() { return quadViewModeIndex == 1; }
		/**
		 * Calling equals on the constant makes a null type give false instead of throwing; the
		 * match is case-sensitive.
		 */
		public boolean getIsQuadViewModeType() { return "QuadView".equals(isQuadViewModeType); }
		public void setCodec(int[] codec) { this.codec = codec; }
		public void setResolution(String resolution[]) { this.resolution = resolution; }
		public void setQuailty(String quality[]) { this.quality = quality; }
		public void setFrameRate(int[] frame) { this.frameRate = frame; }
		public void setQuadViewModeIndex(int viewModeIndex) { this.quadViewModeIndex = viewModeIndex; }
		public void setIsQuadViewModeType(String type) { this.isQuadViewModeType = type; }
	}
	
	public class MultiProfileCameraInfo {
		private String quality;
		private String resolution;
		private int frameRate;
		private int codec;
		
		public int getMCodec() { return codec; }
		public String getMResolution() { return resolution; }
		public String getMQuality() { return quality; }
		public int getMframeRate() { return frameRate; }
		public void setCodec(int codec) { this.codec = codec; }
		public void setResolution(String resolution) { this.resolution = resolution; }
		public void setQuailty(String quality) { this.quality = quality; }
		public void setFrameRate(int frame) { this.frameRate = frame; }
	}
	
	public class AttributeInfo {
		private boolean[] ptz;
		private boolean[] audio;
		private boolean[] pan;
		private boolean[] tilt;
		private boolean[] zoom;
		private boolean[] mProfiles;
		private String[] multiProfiles;
		private boolean[] supportQuadView;
		private boolean[] isQuadView;
		
		/**
		 * Starts at 0 until the channel count is set, so loops bounded by it run no times on a
		 * fresh object.
		 */
		private int maxChannel = 0;
		
		public int getMaxChannel() { return maxChannel; }
		public void setMaxChannel(int maxChannel) { this.maxChannel = maxChannel; }
		public String[] getMultiProfiles() { return multiProfiles; }
		public void setMultiProfiles(String[] multiProfiles) { this.multiProfiles = multiProfiles; }
		
		private int[] playbackSpeed;

		public void setPlaybackSpeed(int[] speeds) { this.playbackSpeed = speeds; }
		public int[] getPlaybackSpeed() { return playbackSpeed; }

		public boolean[] getPtz() { return ptz; }
		public void setAvailablePtz(boolean[] availablePtz) { this.ptz = availablePtz; }
		public boolean[] getAudio() { return audio; }
		public void setAvailableAudio(boolean[] availableAudio) { this.audio = availableAudio; }
		public boolean[] getPan() { return pan; }
		public void setAvailablePan(boolean[] availablePan) { this.pan = availablePan; }
		public boolean[] getTilt() { return tilt; }
		public void setAvailableTilt(boolean[] availableTilt) { this.tilt = availableTilt; }
		public boolean[] getZoom() { return zoom; }
		public void setAvailableZoom(boolean[] availableZoom) { this.zoom = availableZoom; }
		
		public boolean[] getmultiProfiles()  {return mProfiles; }
		public void setProfiles(boolean[] mProfile) { this.mProfiles = mProfile; }
		public boolean[] isSupportQuadView() { return supportQuadView; }
		public void setSupportQuadView(boolean[] supportQuadView) { this.supportQuadView = supportQuadView; }
		public boolean[] getIsQuadView() { return isQuadView; }
		public void setIsQuadView(boolean[] useQuadView) { this.isQuadView = useQuadView; }
	}
	
	public class DeviceInfo {
		/**
		 * Every field starts as an empty string, so getters never return null unless a setter was
		 * given null.
		 */
		private String model = "";
		private String macAddress = "";
		private String version = "";
		private String deviceType = "";
		
		public String getModel() {
			return model;
		}
		public void setModel(String model) {
			this.model = model;
		}
		public String getMacAddress() {
			return macAddress;
		}
		public void setMacAddress(String macAddress) {
			this.macAddress = macAddress;
		}
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getDeviceType() {
			return deviceType;
		}
		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}
	}
	
	/**
	 * Keeps daylight-saving start and end rules as raw strings and builds a calendar for a
	 * requested year on each getter call, parsing anew every time.
	 */
	public class DateInfo {
		private String gmt = "";
		private String isDstEnable = "";
		private String startDst = "";
		private String endDst = "";
		
		public String getGmt() {
			return gmt;
		}
		public String isDstEnable() {
			return isDstEnable;
		}
		/**
		 * Returns null when the stored rule cannot be parsed, including the initial empty string,
		 * which has too few parts.
		 */
		public GregorianCalendar getStartDst(int year) {
			return parsingDstTime(startDst, year);
		}
		public void setGmt(String gmt) {
			this.gmt = gmt;
		}
		public void setDstEnable(String isDstEnable) {
			this.isDstEnable = isDstEnable;
		}
		
		public void  setEndDst(String end_dst) { this.endDst =  end_dst; }
		public GregorianCalendar getEndDst(int year) { return parsingDstTime(endDst, year); }
		public void setStartDst(String start_dst) { this.startDst = start_dst; }
		
		/**
		 * Expects a dot-separated rule of month, week ordinal and "day/hour:…". For "M3.2.0/02:00"
		 * and year 2020 it reads month 3, week 2, day 0 and hour 2, giving the second Sunday of
		 * March 2020 at 02:00. Anything after the hour's colon is ignored.
		 */
		private GregorianCalendar parsingDstTime(final String timeOfDay, int year) {
			GregorianCalendar dstCalendar = null;
			try {
				Log.e(TAG, "[TIme] Time String == " + timeOfDay);
				Log.e(TAG, "[TIme] Time String == " + year);
				// The dot is escaped because split takes a regular expression; a string with fewer
				// than three parts makes the token reads below throw and end in null.
				String[] token = timeOfDay.split("\\.");
				// The calendar starts at the current time; the date comes out of year, month,
				// weekday and its ordinal in the month because those are the fields set last.
				dstCalendar = new GregorianCalendar(Locale.KOREA);
	
				int month = 0, week = 0, dayOfWeek = 0, HourOfDay = 0;
	
				String strMonth = token[0];
				// The loop keeps the last run of digits, so "M3" yields 3 and "M10" yields 10.
				// With no digits the month stays 0, and month - 1 = -1 rolls the lenient calendar
				// back into December of the year before.
				Matcher mat = Pattern.compile("\\d+").matcher(strMonth);
				while(mat.find()) month = Integer.parseInt(mat.group());
				Log.e(TAG, "[TIme] Month == " + month);
				
				
				week = Integer.parseInt(token[1]);
				Log.e(TAG, "[TIme] Week == " +  week);
				
				String strDay = token[2];
				String[] strTimeOfDay = strDay.split("/");
				// The day number counts from Sunday as 0; adding one below maps it onto the
				// calendar's constants, where Sunday is 1 and Saturday is 7.
				dayOfWeek = Integer.parseInt(strTimeOfDay[0]);
				
				Log.e(TAG, "[TIme] Day of Week == " + dayOfWeek);
				
				String strHour = strTimeOfDay[1];
				HourOfDay = Integer.parseInt(strHour.split(":")[0]);
				
				Log.e(TAG, "[TIme] Hour of Day == " + HourOfDay);
				
				
				
				dstCalendar.set(GregorianCalendar.YEAR,  year);
				// Calendar months are zero-based, so month 3 becomes index 2, which is March.
				dstCalendar.set(GregorianCalendar.MONTH,  month-1);
				dstCalendar.set(GregorianCalendar.DAY_OF_WEEK,  dayOfWeek+1);
				dstCalendar.set(GregorianCalendar.DAY_OF_WEEK_IN_MONTH,  week);
				
				// If the week ordinal runs past the month's last matching weekday, the calendar
				// rolls into a following month. Here the month read back (0-based) is compared with
				// the parsed month less one; when it is larger, or has wrapped from December into
				// January, one week is subtracted to move back.
				if(dstCalendar.get(GregorianCalendar.MONTH) > month - 1 || (dstCalendar.get(GregorianCalendar.MONTH) == 0 && month == 12))	{
					dstCalendar.add(GregorianCalendar.WEEK_OF_MONTH,  -1);
					Log.e(TAG, "[New] 5 == " +  dstCalendar.get(GregorianCalendar.WEEK_OF_MONTH));
				}
				
				// Only the hour of the rule is used; minute, second and millisecond are zeroed so
				// the result falls exactly on the hour and compares cleanly.
				dstCalendar.set(GregorianCalendar.HOUR_OF_DAY,  HourOfDay);
				dstCalendar.set(GregorianCalendar.MINUTE, 0);
				dstCalendar.set(GregorianCalendar.SECOND, 0);
				dstCalendar.set(GregorianCalendar.MILLISECOND, 0);
												
				Log.e(TAG, "[New] 6 == " + dstCalendar.get(GregorianCalendar.MONTH));
				Log.e(TAG, "[New] 7 == " + dstCalendar.get(GregorianCalendar.WEEK_OF_MONTH));
				Log.e(TAG, "[New] 8 == " + dstCalendar.get(GregorianCalendar.DAY_OF_WEEK));
				
			} catch (Exception e) {
				e.printStackTrace();
				dstCalendar = null;
			}
			return dstCalendar;
		}
	}
	
	public class MacInfo {
		private String[] macAddress;

		public String[] getMacAddress() {
			return macAddress;
		}

		public void setMacAddress(String[] macAddress) {
			this.macAddress = macAddress;
		}
	}

	/**
	 * setTimelineCount must be called before any setter, because the array is null until then and
	 * every setter indexes into it. Indexes must lie in 0 to totalCount - 1, or the array access
	 * throws.
	 */
	public static class NVRSUNAPITimeLineInfo {
		public enum Type {
			All, Normal, Schedule, AlarmInput, VideoAnalysis, MotionDetection, NetworkDisconnect, FaceDetection, TamperingDetection, AudioDetection, Tracking, VideoLoss, Passing, Entering, Exiting, Appearing, Disappearing
		}

		private Timeline[] timelineList;

		public NVRSUNAPITimeLineInfo() {
			timelineList = null;
		}

		/**
		 * Replaces any existing array, so entries filled before a second call are lost; a count of
		 * 0 gives an empty array on which every setter throws.
		 */
		public void setTimelineCount(int totalCount) {
			timelineList = new Timeline[totalCount];
		}

		public Timeline[] getTimeline() {
			return timelineList;
		}

		/**
		 * Each setter creates the entry at the index on first use, so an entry's fields may be
		 * filled in any order; slots never touched stay null in the array getTimeline returns.
		 */
		public void setChannel(int index, int channel) {
			if (timelineList[index] == null) {
				timelineList[index] = new Timeline();
			}

			timelineList[index].setChannel(channel);
		}

		public void setStartTime(int index, GregorianCalendar startTime) {
			if (timelineList[index] == null) {
				timelineList[index] = new Timeline();
			}
			timelineList[index].setStartTime(startTime);
		}

		public void setEndTime(int index, GregorianCalendar endTime) {
			if (timelineList[index] == null) {
				timelineList[index] = new Timeline();
			}
			timelineList[index].setEndTime(endTime);
		}

		public void setEventType(int index, Timeline.EventType eventTypeString) {
			if (timelineList[index] == null) {
				timelineList[index] = new Timeline();
			}
			timelineList[index].setEventType(eventTypeString);
		}

		public void setStartTimeType(int index, Timeline.TimeType startTimeType) {
			if (timelineList[index] == null) {
				timelineList[index] = new Timeline();
			}
			timelineList[index].setStartTimeType(startTimeType);
		}

		public void setEndTimeType(int index, Timeline.TimeType endTimeType) {
			if (timelineList[index] == null) {
				timelineList[index] = new Timeline();
			}

			timelineList[index].setEndTimeType(endTimeType);
		}

	}

	public class SUNAPIOverlapInfo {
		int[] overlappedIDList;

		public int[] getOverlappedIDList() {
			return overlappedIDList;
		}

		public void setOverlappedIDList(int[] overlappedIDList) {
			this.overlappedIDList = overlappedIDList;
		}
	}

	public class VideoSource {
		public final static int VIDEO_OFF = 0;
		public final static int VIDEO_ON = 1;
		public final static int VIDEO_COVERT1 = 2;
		public final static int VIDEO_COVERT2 = 3;
		public final static int VIDEO_COVERT_ALL = 4;

		private String[] channelName;
		private String[] videoState;

		public String[] getChannelName() {
			return channelName;
		}

		public String[] getVideoState() {
			return videoState;
		}

		public void setChanelName(String[] channelName) {
			this.channelName = channelName;
		}

		public void setVideoState(String[] videoState) {
			this.videoState = videoState;
		}
	}

	public class Videopolicy {
		private int[] channelProfile;

		public int[] getChannelProfile() {
			return channelProfile;
		}

		public void setChanelProfile(int[] channelProfile) {
			this.channelProfile = channelProfile;
		}
	}
	
	public class multiProfileVideopolicy {
		private int networkProfile = 0;
		private int liveProfile = 0;
		private int recordProfile = 0;
		Map<String, List> multiProfile;

		public int getNetworkProfile() {
			return networkProfile;
		}
		public void setNetowrkProfile(int networkProfile) {
			this.networkProfile = networkProfile;
		}

		public int getLiveProfile() {
			return liveProfile;
		}
		public void setLiveProfile(int liveProfile) {
			this.liveProfile = liveProfile;
		}

		public int getRecordProfile() {
			return recordProfile;
		}
		public void setRecordProfile(int recordProfile) {
			this.recordProfile = recordProfile;
		}

		public Map<String, List> getMultiProfile() {
			return multiProfile;
		}

		/**
		 * The previous map is emptied in place before the new one is stored, so a map obtained
		 * earlier from getMultiProfile is seen empty afterwards. Passing the very map already held
		 * empties it before storing it again.
		 */
		public void setMultiProfile(Map<String, List> profile) {
			if (multiProfile != null) {
				multiProfile.clear();
			}
			multiProfile = profile;
		}
	}
	
	public class SelectProfileInfo {
		private int modeIndex;
		private String modeType;
		
		public int getViewModeIndex() {
			return modeIndex;
		}
		public void setViewModeIndex(int modeIndex) {
			this.modeIndex = modeIndex;
		}
		public String getViewModeType() {
			return modeType;
		}
		public void setViewModeType(String modeType) {
			this.modeType = modeType;
		}
	}
	
	public class SUNAPIEventList {
		String[] EventList;

		public String[] getEventList() {
			return EventList;
		}

		public void setEventList(String[] eventList) {
			EventList = eventList;
		}
	}
}
