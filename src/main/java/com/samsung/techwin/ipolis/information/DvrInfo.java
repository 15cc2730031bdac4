/*
 * Holds data reported by a DVR in non-static nested classes, such as recording calendar flags,
 * permissions, camera channels, stream profiles, model and DST settings, timelines and session
 * rights, so each instance needs an enclosing DvrInfo, as in dvrInfo.new CameraInfo(). The array
 * setters store the reference they are given, so later changes by the caller show through the
 * getters. ModelInfo turns stored DST rule text into calendars on request, and TimeLineInfo builds
 * its TimeLineData list lazily from raw Timeline entries.
 */
package com.samsung.techwin.ipolis.information;

import android.util.Log;
import android.util.SparseArray;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * DVR 정보 class
 * 
 */
public class DvrInfo {

	/**
	 * Log tag for the DST parsing trace in ModelInfo.
	 */
	private static final String TAG = "iPOLiS_SDK";

	public class CalendarInfo {
		boolean[] videoExistList;

		public boolean[] getVideoExists() {
			return videoExistList;
		}

		public void setVideoExists(boolean[] list) {
			this.videoExistList = list;
		}
	}

	public class OverlapInfo {

		private int[] overlapIndex;

		public int[] getOverlapIndex() {

			return overlapIndex;
		}

		public void setOverlapIndex(int[] overlapIndex) {

			this.overlapIndex = overlapIndex;
		}

	}

	public class GroupInfo {

		private boolean isSearchPermission;
		/**
		 * Stored as given; the overall isSearchPermission flag is kept separately and neither is
		 * derived from the other here.
		 */
		private boolean[] SearchChPermissionList;

		public boolean isSearchPermission() {

			return this.isSearchPermission;
		}

		public boolean[] getSearchChPermission() {
			return SearchChPermissionList;
		}

		public void setSearchPermission(boolean isSearchPermission) {
			this.isSearchPermission = isSearchPermission;
		}

		public void setSearchChPermission(boolean[] SearchChPermission) {

			this.SearchChPermissionList = SearchChPermission;
		}
	}

	public class UserInfo {
		private int groupIndex;

		public int getGroupIndex() {
			return groupIndex;
		}

		public void setGroupIndex(int groupIndex) {
			this.groupIndex = groupIndex;
		}
	}

	public class AdminInfo {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	public class AccessInfo {

		private boolean isLive;
		private boolean isSearch;
		private boolean isPTZ;

		public boolean isLive() {

			return isLive;
		}

		public boolean isSearch() {

			return isSearch;
		}

		public boolean isPTZ() {

			return isPTZ;
		}

		public void setLive(boolean isLive) {

			this.isLive = isLive;
		}

		public void setSearch(boolean isSearch) {

			this.isSearch = isSearch;
		}

		public void setPTZ(boolean isPTZ) {

			this.isPTZ = isPTZ;
		}
	}

	public class CameraInfo {

		/**
		 * Codes 0 to 4 as plain ints; setVideoState stores whatever ints it receives without
		 * comparing them to these.
		 */
		public static final int VIDEO_OFF = 0;
		public static final int VIDEO_ON = 1;
		public static final int VIDEO_COVERT1 = 2;
		public static final int VIDEO_COVERT2 = 3;
		public static final int VIDEO_COVERT_ALL = 4;

		/**
		 * Set independently of the channelName and videoState arrays, so nothing keeps it equal to
		 * their lengths.
		 */
		private int channelCount = 0;
		private String[] channelName;
		private int[] videoState;

		public CameraInfo() { }
		public int getChannelCount() { return channelCount; }
		public String[] getChannelName() { return channelName; }
		public int[] getVideoState() { return videoState; }

		public void setChannelCount(int channelCount) { this.channelCount = channelCount; }
		public void setChanelName(String[] channelName) { this.channelName = channelName; }
		public void setVideoState(int[] videoState) { this.videoState = videoState; }
	}

	public class ProfileInfo {

		public static final int CODEC_MJPEG = 0;
		public static final int CODEC_MPEG4 = 1;
		public static final int CODEC_H264 = 2;

		/**
		 * Ordered from best to worst, so a smaller value means higher quality.
		 */
		public static final int QUALITY_VERY_HIGH = 0;
		public static final int QUALITY_HIGH = 1;
		public static final int QUALITY_NORMAL = 2;
		public static final int QUALITY_LOW = 3;

		private int[] codec;
		private String[] resolution;
		private String[] quality;
		private boolean[] ptz;
		private int[] frameRate;
		private int[] bitRate;
		/**
		 * Maps an int key to an array of MultiProfileInfo; null until setMultiProfile is called.
		 */
		private SparseArray<MultiProfileInfo[]> multiProfile;

		public int[] getCodec() { return codec; }
		public String[] getResolution() { return resolution; }
		public String[] getQuality() { return quality; }
		public boolean[] getAvailablePtz() { return ptz; }
		public int[] getframeRate() { return frameRate; }
		public int[] getbitRate() { return bitRate; }

		public void setCodec(int[] codec) { this.codec = codec; }
		public void setResolution(String[] resolution) { this.resolution = resolution; }
		public void setQuailty(String[] quality) { this.quality = quality; }
		public void setAvailablePtz(boolean[] ptz) { this.ptz = ptz; }
		public void setFrameRate(int[] frameRate) { this.frameRate = frameRate; }
		public void setBitrate(int[] bitrate) { this.bitRate = bitrate; }

		public SparseArray<MultiProfileInfo[]> getMultiProfile() {
			return multiProfile;
		}

		public void setMultiProfile(SparseArray<MultiProfileInfo[]> multiProfile) {
			this.multiProfile = multiProfile;
		}
	}

	public class MultiProfileInfo {
		private int index;
		private int videoCodec;
		private String[] resolution;
		private int[] frameRate;
		private int[] quality;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getVideoCodec() {
			return videoCodec;
		}

		public void setVideoCodec(int videoCodec) {
			this.videoCodec = videoCodec;
		}

		public String[] getResolution() {
			return resolution;
		}

		public void setResolution(String[] resolution) {
			this.resolution = resolution;
		}

		public int[] getFrameRate() {
			return frameRate;
		}

		public void setFrameRate(int[] frameRate) {
			this.frameRate = frameRate;
		}

		public int[] getQuality() {
			return quality;
		}

		public void setQuality(int[] videoQuality) {
			this.quality = videoQuality;
		}

	}

	public class ModelInfo {

		/**
		 * The string fields start as empty text and the channel count at zero, so those getters
		 * return these rather than null before any setter runs; the arrays, version and project
		 * start null.
		 */
		private String modelName = "";
		private String gmt = "";
		private int liveChannelCount = 0;
		private int[] speed;
		private boolean isDstEnable = false;
		/**
		 * DST boundary rules are kept as unparsed text until getStartDst or getEndDst supplies a
		 * year.
		 */
		private String startDst = "";
		private String endDst = "";
		private String[] macAddress;
		private String[] capabilities;
		private String[] capability;
		private String version;
		private String project;

		public String getGmt() { return gmt; }
		public String getModelName() { return modelName; }
		public int getLiveChannelCount() { return liveChannelCount; }
		public int[] getSpeed() { return speed; }
		public boolean isDstEnable() { return isDstEnable; }
		/**
		 * Each call parses the text again and returns a new calendar, or null when the text cannot
		 * be parsed.
		 */
		public GregorianCalendar getStartDst(int year) { return parsingDstTime(startDst, year); }
		public GregorianCalendar getEndDst(int year) { return parsingDstTime(endDst, year); }

		public void setGmt(String gmt) { this.gmt = gmt; }
		public void setModelName(String modelName) { this.modelName = modelName; }
		public void setLiveChannelCount(int channelCount) { this.liveChannelCount = channelCount; }
		public void setSpeed(int[] speed) { this.speed = speed; }
		public void setDstEnable(boolean enable) { this.isDstEnable = enable; }
		public void setStartDst(String startDst) { this.startDst = startDst; }
		public void setEndDst(String endDst) { this.endDst = endDst; }

		public String[] getMacAddress() { return macAddress; }
		public void setMacAddress(String[] macAddress) { this.macAddress = macAddress; }

		public String[] getCapabilities() { return capabilities; }
		public void setCapabilities(String[] capabilities) { this.capabilities = capabilities; }

		public String[] getCapability() { return capability; }
		public void setCapability(String[] capability) { this.capability = capability; }

		public String getVersion() { return version; }
		public void setVersion(String version) { this.version = version; }

		public String getProject() { return project; }
		public void setProject(String project) { this.project = project; }

		/**
		 * Parses text of the form month/week/day/hour, where month is a zero-based Calendar month,
		 * week a zero-based occurrence of the weekday within that month, day the weekday with 0
		 * for Sunday, and hour the hour of day, into that moment in the given year. Any failure
		 * while splitting or parsing, such as null text, fewer than four parts or non-numeric
		 * parts, is caught and yields null.
		 */
		private GregorianCalendar parsingDstTime(final String time, int year) {
			try {
				String[] token = time.split("/");
				// Starts from the current time in the Korean locale, whose weeks begin on Sunday;
				// the fields set below replace the date and time parts.
				GregorianCalendar calendar = new GregorianCalendar(Locale.KOREA);

				int month = Integer.parseInt(token[0]);
				int week = Integer.parseInt(token[1]);
				int day = Integer.parseInt(token[2]);
				int hour = Integer.parseInt(token[3]);

				Log.e(TAG, "[TIme] Month == " + month);
				Log.e(TAG, "[TIme] Week == " + week);
				Log.e(TAG, "[TIme] Day of Week == " + day);
				Log.e(TAG, "[TIme] Hour of Day == " + hour);

				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				// Anchors on the 1st so the next step can read which weekday the month starts on.
				calendar.set(Calendar.DAY_OF_MONTH, 1);

				// DAY_OF_WEEK minus 1 puts the 1st on the same 0-to-6 scale as day. If the wanted
				// weekday comes before the 1st's weekday, its first occurrence lies in the month's
				// second calendar week, hence week + 2; otherwise week + 1. Example: the 1st is a
				// Wednesday (3) and the rule asks for Sunday (0) in week 1; 0 < 3 gives
				// WEEK_OF_MONTH 3, whose Sunday is the 12th, the second Sunday.
				if(day < calendar.get(Calendar.DAY_OF_WEEK)-1) {
					Log.e(TAG, "[New] 1 == " + (calendar.get(Calendar.DAY_OF_WEEK)-1));
					calendar.set(Calendar.WEEK_OF_MONTH, week + 2);
				} else {
					Log.e(TAG, "[New] 2 == " + (calendar.get(Calendar.DAY_OF_WEEK)-1));
					calendar.set(Calendar.WEEK_OF_MONTH, week + 1);
				}

				// Setting DAY_OF_WEEK after WEEK_OF_MONTH makes the calendar resolve the date from
				// week and weekday rather than from the DAY_OF_MONTH set earlier.
				calendar.set(Calendar.DAY_OF_WEEK, day + 1);
				// A week value past the month's last occurrence spills into the next month, and
				// stepping back seven days then gives the last occurrence. The second test catches
				// the December to January spill, where the month number wraps to 0 and the first
				// test cannot see it.
				if(calendar.get(Calendar.MONTH) > month || (calendar.get(Calendar.MONTH) == Calendar.JANUARY && month == Calendar.DECEMBER)) {
					calendar.add(Calendar.WEEK_OF_MONTH, -1);
				}
				// Rule times are whole hours; the smaller fields are cleared so the result carries
				// none of the current time's minutes or seconds.
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				Log.e(TAG, "[New] 6 == " + calendar.get(Calendar.MONTH));
				Log.e(TAG, "[New] 7 == " + calendar.get(Calendar.WEEK_OF_MONTH));
				Log.e(TAG, "[New] 8 == " + calendar.get(Calendar.DAY_OF_WEEK));

				return calendar;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public class TimeLineInfo {
		/**
		 * Converted form, cached after its first build; null until set directly or built from
		 * timeLine.
		 */
		private TimeLineData[] timeLineDataList;
		private Timeline[] timeLine;

		/**
		 * Builds the list only when no list is cached and raw entries exist, copying channel and
		 * times and mapping time and event type codes through Timeline's static helpers. Once
		 * built, later setTimeLine calls do not refresh it unless setTimeLineList(null) clears the
		 * cache first. With both fields null it returns null; an empty timeLine gives an empty
		 * array.
		 */
		public TimeLineData[] getTimeLineList() {
			if (timeLineDataList == null && timeLine != null) {
				// 1 when called on a subclass instance, 0 for TimeLineInfo itself
				int modelType = (!getClass().equals(TimeLineInfo.class)) ? 1 : 0;
				timeLineDataList = new TimeLineData[timeLine.length];
				for (int i = 0; i < timeLine.length; i++) {
					timeLineDataList[i] = new TimeLineData();
					timeLineDataList[i].setChannel(timeLine[i].getChannel());
					timeLineDataList[i].setEndTime(timeLine[i].getEndTime());
					timeLineDataList[i].setEndTimeType(Timeline.getTimeType(timeLine[i].getEndTimeType()));
					timeLineDataList[i].setEventType(Timeline.getEventType(modelType, timeLine[i].getEventType()));
					timeLineDataList[i].setStartTime(timeLine[i].getStartTime());
					timeLineDataList[i].setStartTimeType(Timeline.getTimeType(timeLine[i].getStartTimeType()));
				}
			}
			return timeLineDataList;
		}

		public void setTimeLineList(TimeLineData[] timeLineData) {
			this.timeLineDataList = timeLineData;
		}

		public Timeline[] getTimeLine() {
			return timeLine;
		}

		public void setTimeLine(Timeline[] timeLine) {
			this.timeLine = timeLine;
		}
	}

	public class SessionInfo {

		/**
		 * Each right is its own bit, so rights combine with OR, e.g. AUTH_LIVE | AUTH_PTZ = 0x0040
		 * | 0x0008 = 0x0048; AUTH_ADMIN sets all low 16 bits and so includes every other flag.
		 */
		public static final int AUTH_ADMIN = 0xFFFF;
		public static final int AUTH_BACKUP = 0x0001;
		public static final int AUTH_RECORDLOCK = 0x0002;
		public static final int AUTH_SEARCH = 0x0004;
		public static final int AUTH_PTZ = 0x0008;
		public static final int AUTH_SHUTDOWN = 0x0010;
		public static final int AUTH_REMOTEALARM = 0x0020;
		public static final int AUTH_LIVE = 0x0040;
		public static final int AUTH_LIVECOVERT = 0x0100;
		public static final int AUTH_SEARCHCOVERT = 0x0200;

		private String sessionKey;
		private boolean[] liveAuthList;
		private boolean[] searchAuthList;
		private boolean isUseableLive;
		private boolean isUseablePlayback;
		private boolean isUseAdmin;
		/**
		 * Holds whatever combination of AUTH_ flags setAuth received; the boolean fields are
		 * stored separately and are not derived from it here.
		 */
		private int auth;

		public String getSessionKey() { return sessionKey; }
		public boolean[] getLiveAuthList() { return liveAuthList; }
		public boolean[] getSearchAuthList() { return searchAuthList; }
		public boolean isUseableLive() { return isUseableLive; }
		public boolean isUseablePlayback() { return isUseablePlayback; }
		public boolean isUseAdmin() { return isUseAdmin; }
		public int getAuth() { return auth; }

		public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
		public void setLiveAuthList(boolean[] liveAuthList) { this.liveAuthList = liveAuthList; }
		public void setSearchAuthList(boolean[] searchAuthList) { this.searchAuthList = searchAuthList; }
		public void setUseableLive(boolean isUseableLive) { this.isUseableLive = isUseableLive; }
		public void setUseablePlayback(boolean isUseablePlayback) { this.isUseablePlayback = isUseablePlayback; }
		public void setUseAdmin(boolean isUseAdmin) { this.isUseAdmin = isUseAdmin; }
		public void setAuth(int auth) { this.auth = auth; }
	}
}
