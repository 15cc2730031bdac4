/*
 * Parses results of multi-channel recorder requests into result objects from NvrInfo. Every method
 * either builds a new target object or passes a raw string, then delegates to one shared
 * MultiParsingTool. A non-null return is cast to the expected type, and exceptions, including
 * failed casts, are printed and reported as null. Later methods take extra channel, camera or
 * profile indices and calendars, and forward them unchanged. The tool does all key lookups; this
 * class only chooses the target type and the tool method, and guards against failure.
 */
package com.samsung.techwin.ipolis.control;

import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

class NvrInfoParser implements IMultiCameraInfoParser {

	/**
	 * Created once in the constructor and used by every parse call on this instance.
	 */
	private MultiParsingTool tool;
	/**
	 * Enclosing instance for all inner result types built with nvrInfo.new. Results are new
	 * objects per call, while this outer object is shared.
	 */
	private NvrInfo nvrInfo;
	private final static String TAG = "NvrInfoParser";

	public NvrInfoParser() {
		nvrInfo = new NvrInfo();
		// The value 1 is passed to MultiParsingTool unchanged; its effect is defined in that
		// class.
		tool = new MultiParsingTool(1);
	}

	@Override
	public NvrInfo.ModelInfo parseModelInfo(final Hashtable<String, String> resultData) {

		try {

			NvrInfo.ModelInfo parsedModelInfo = nvrInfo.new ModelInfo();

			// The tool fills or replaces parsedModelInfo. Only its non-null return value is cast
			// and returned.
			Object model = tool.parseModelInfo(parsedModelInfo, resultData);

			if (model != null) {
				// A return of the wrong type throws ClassCastException here, which the catch turns
				// into null.
				return (NvrInfo.ModelInfo) model;
			}
		} catch (Exception e) {

			// Failure is printed to standard error only; the caller sees null, the same as when
			// the tool returns null.
			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NvrInfo.ProfileInfo parseProfileInfo(final Hashtable<String, String> result) {

		try {

			NvrInfo.ProfileInfo parsedProfileInfo = nvrInfo.new ProfileInfo();

			Object profile = tool.parseProfileInfo(parsedProfileInfo, result);

			if (profile != null) {
				return (NvrInfo.ProfileInfo) profile;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NvrInfo.CameraInfo parseCameraInfo(final Hashtable<String, String> result) {

		try {

			NvrInfo.CameraInfo parsedCameraInfo = nvrInfo.new CameraInfo();

			Object camera = tool.parseCameraInfo(parsedCameraInfo, result);

			if (camera != null) {
				return (NvrInfo.CameraInfo) camera;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NvrInfo.AccessInfo parseAccessInfo(final Hashtable<String, String> resultData) {

		try {

			NvrInfo.AccessInfo parsedInfo = nvrInfo.new AccessInfo();

			Object common = tool.parseAccessInfo(parsedInfo, resultData);

			if (common != null) {
				return (NvrInfo.AccessInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NvrInfo.AdminInfo parseAdminInfo(final Hashtable<String, String> resultData) {

		try {

			NvrInfo.AdminInfo parsedInfo = nvrInfo.new AdminInfo();

			Object common = tool.parseAdminInfo(parsedInfo, resultData);

			if (common != null) {
				return (NvrInfo.AdminInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NvrInfo.UserInfo parseUserInfo(final Hashtable<String, String> resultData) {

		try {

			NvrInfo.UserInfo parsedInfo = nvrInfo.new UserInfo();

			Object common = tool.parseUserInfo(parsedInfo, resultData);

			if (common != null) {
				return (NvrInfo.UserInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NvrInfo.GroupInfo parseGroupInfo(final Hashtable<String, String> resultData) {

		try {

			NvrInfo.GroupInfo parsedInfo = nvrInfo.new GroupInfo();

			Object common = tool.parseGroupInfo(parsedInfo, resultData);

			if (common != null) {
				return (NvrInfo.GroupInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NvrInfo.OverlapInfo parseOverlapInfo(final Hashtable<String, String> resultData) {

		try {

			NvrInfo.OverlapInfo parsedInfo = nvrInfo.new OverlapInfo();

			Object common = tool.parseOverlapInfo(parsedInfo, resultData);

			if (common != null) {
				return (NvrInfo.OverlapInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NvrInfo.CalendarInfo parseCalendarInfo(final Hashtable<String, String> resultData) {

		try {

			NvrInfo.CalendarInfo parsedInfo = nvrInfo.new CalendarInfo();

			Object common = tool.parseCalendarInfo(parsedInfo, resultData);

			if (common != null) {
				return (NvrInfo.CalendarInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public DvrInfo.TimeLineInfo parseTimeLineInfo(final Hashtable<String, String> resultData) {

		try {

			// The target is an NvrInfo.TimelineInfo, but the return type is DvrInfo.TimeLineInfo.
			// The tool's result must be a DvrInfo.TimeLineInfo, or the cast below fails and null
			// is returned.
			NvrInfo.TimelineInfo parsedInfo = nvrInfo.new TimelineInfo();

			Object common = tool.parseTimeLineInfo(parsedInfo, resultData);

			if (common != null) {
				return (DvrInfo.TimeLineInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseAttributeInfo(String resultData) {

		try {

			NvrInfo.AttributeInfo parsedInfo = nvrInfo.new AttributeInfo();

			// Parses raw text rather than a key/value table.
			Object common = tool.parseAttributeInfo(parsedInfo, resultData);

			if (common != null) {
				return (NvrInfo.AttributeInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	// SUNAPI Parser
	@Override
	public Object parseNVRStreamUri(Hashtable<String, String> result) {

		// From here on most methods are declared to return Object, so callers cast the result to
		// the NvrInfo type built in each method.
		try {

			// StreamUriInfo is a static nested type, created with plain new rather than through
			// nvrInfo.
			NvrInfo.StreamUriInfo parsedNvrStreamUriInfo = new NvrInfo.StreamUriInfo();

			Object nvrStream = tool.parseNVRStreamUriInfo(parsedNvrStreamUriInfo, result);

			if (nvrStream != null) {
				return (NvrInfo.StreamUriInfo) nvrStream;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVRCalendarInfo(String rawString) {

		try {

			NvrInfo.CalendarInfo parsedNvrSUNAPICalendarInfo = nvrInfo.new CalendarInfo();

			// Reuses the CalendarInfo type of parseCalendarInfo, but fills it from a raw string
			// through the tool's SUNAPI calendar method.
			Object CalendarInfo = tool.parseNVRSUNAPICalendarInfo(parsedNvrSUNAPICalendarInfo, rawString);

			if (CalendarInfo != null) {
				return (NvrInfo.CalendarInfo) CalendarInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVRSUNAPIDateInfo(final Hashtable<String, String> result) {

		try {

			NvrInfo.DateInfo parsedNvrSUNAPIDateInfo = nvrInfo.new DateInfo();

			Object DateInfo = tool.parseNVRSUNAPIDateInfo(parsedNvrSUNAPIDateInfo, result);

			if (DateInfo != null) {
				return (NvrInfo.DateInfo) DateInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVRSUNAPIEventList(String rawString) {

		try {

			// No target object, null check or cast: whatever the tool returns passes straight
			// through, and null only when the tool returns null or throws.
			return tool.parseNVRSUNAPIEventList(rawString);

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}
	}

	@Override
	public Object parseMultiPasswordUser(String rawString) {

		try {

			// The cast to String runs inside the try, so a non-String result becomes null through
			// the catch. A null from the tool is returned as null.
			return (String) tool.parseMultiPasswordUser(rawString);

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}
	}

	@Override
	public Object parseMultiPasswordInfo(String rawString) {

		try {

			// Same pattern as parseMultiPasswordUser, only through the tool's
			// parseMultiPasswordInfo.
			return (String) tool.parseMultiPasswordInfo(rawString);

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}
	}

	@Override
	public Object parseNVRDeviceInfo(final Hashtable<String, String> result) {

		try {

			NvrInfo.DeviceInfo parsedDeviceInfo = nvrInfo.new DeviceInfo();

			Object DeviceInfo = tool.parseNVRDeviceInfo(parsedDeviceInfo, result);

			if (DeviceInfo != null) {
				return (NvrInfo.DeviceInfo) DeviceInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVRMacInfo(List<String> result) {

		try {

			NvrInfo.MacInfo parsedNVRMacInfo = nvrInfo.new MacInfo();

			// The only method here that takes a List of strings instead of a table or a single
			// string.
			Object MacInfo = tool.parseNVRMacInfo(parsedNVRMacInfo, result);

			if (MacInfo != null) {
				return (NvrInfo.MacInfo) MacInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVRVideoSourceInfo(final Hashtable<String, String> result) {

		try {

			NvrInfo.VideoSource parsedVideoSourceInfo = nvrInfo.new VideoSource();

			Object VideoSourceInfo = tool.parseNVRVideoSourceInfo(parsedVideoSourceInfo, result);

			if (VideoSourceInfo != null) {
				return (NvrInfo.VideoSource) VideoSourceInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVROverlapInfo(String rawString) {

		try {

			NvrInfo.SUNAPIOverlapInfo parsedOverlapInfo = nvrInfo.new SUNAPIOverlapInfo();

			// Fills a SUNAPIOverlapInfo from raw text. This is a different type from the
			// OverlapInfo built by the table-based parseOverlapInfo.
			Object OverlapInfo = tool.parseNVROverlapInfo(parsedOverlapInfo, rawString);

			if (OverlapInfo != null) {
				return (NvrInfo.SUNAPIOverlapInfo) OverlapInfo;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;

		}

		return null;

	}

	@Override
	public Object parseNVRPlaybackSessionKey(final Hashtable<String, String> result) {

		try {

			NvrInfo.SessionKeyInfo parsedSessionKeyInfo = nvrInfo.new SessionKeyInfo();

			// The tool method is parseNVRSessionKey, and the result is a SessionKeyInfo.
			Object SessionKeyInfo = tool.parseNVRSessionKey(parsedSessionKeyInfo, result);

			if (SessionKeyInfo != null) {
				return (NvrInfo.SessionKeyInfo) SessionKeyInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVRAuthorityInfo(final Hashtable<String, String> result) {
		try {

			NvrInfo.AuthorityInfo parsedAuthorityInfo = nvrInfo.new AuthorityInfo();

			Object AuthorityInfo = tool.parseNVRAuthority(parsedAuthorityInfo, result);

			if (AuthorityInfo != null) {
				return (NvrInfo.AuthorityInfo) AuthorityInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVRPresetInfo2(String rawString) {
		try {

			NvrInfo.PresetInfo presetInfo2 = nvrInfo.new PresetInfo();

			Object preset2 = tool.parseNVRPresetInfo2(presetInfo2, rawString);

			if (preset2 != null) {
				return (NvrInfo.PresetInfo) preset2;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVRUsersInfo(final Hashtable<String, String> resultData) {

		try {

			NvrInfo.NVRUserInfo parsedInfo = nvrInfo.new NVRUserInfo();

			// Reuses the tool's parseCameraUsersInfo, giving it an NVRUserInfo as the target
			// object.
			Object common = tool.parseCameraUsersInfo(parsedInfo, resultData);

			if (common != null) {
				return (NvrInfo.NVRUserInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVRGroupDetailsInfo(final Hashtable<String, String> resultData) {

		try {

			NvrInfo.NVRGroupInfo parsedInfo = nvrInfo.new NVRGroupInfo();

			// The group details go into an NVRGroupInfo through parseNVRGroupInfo, not the
			// GroupInfo used by parseGroupInfo.
			Object common = tool.parseNVRGroupInfo(parsedInfo, resultData);

			if (common != null) {
				return (NvrInfo.NVRGroupInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNVRTimelineInfo(String rawString) {

		try {

			NvrInfo.NVRSUNAPITimeLineInfo timelineInfo = new NvrInfo.NVRSUNAPITimeLineInfo();

			// The static nested NVRSUNAPITimeLineInfo is filled from raw text by
			// parseNVRTimeLineInfo2.
			Object common = tool.parseNVRTimeLineInfo2(timelineInfo, rawString);

			if (common != null) {
				return (NvrInfo.NVRSUNAPITimeLineInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NvrInfo.Videopolicy parseVideoPolicyInfo(final Hashtable<String, String> resultData) {

		try {

			NvrInfo.Videopolicy parsedInfo = nvrInfo.new Videopolicy();

			Object common = tool.parseNVRVideoPolicyInfo(parsedInfo, resultData);

			if (common != null) {
				return (NvrInfo.Videopolicy) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}
	
	@Override
	public NvrInfo.multiProfileVideopolicy parseMultiVideoPolicyInfo(final Hashtable<String, String> resultData, int channel) {

		try {

			NvrInfo.multiProfileVideopolicy parsedInfo = nvrInfo.new multiProfileVideopolicy();

			// channel is forwarded unchanged, with no range check here. Out-of-range values
			// surface only through the tool's return value or a null from the catch.
			Object common = tool.parseNVRMultiprofileVideoPolicy(parsedInfo, resultData, channel);

			if (common != null) {
				return (NvrInfo.multiProfileVideopolicy) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}
	
	
	@Override
	public NvrInfo.VideoDefaultProfile parseVideoDefaultProfileInfo(final Hashtable<String, String> resultData, int[] profileIndex) {

		try {

			NvrInfo.VideoDefaultProfile parsedInfo = nvrInfo.new VideoDefaultProfile();

			// profileIndex is passed as the same array reference the caller holds; no copy is made
			// here.
			Object common = tool.parseNVRVideoDefaultInfo(parsedInfo, resultData, profileIndex);

			if (common != null) {
				return (NvrInfo.VideoDefaultProfile) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}
	
	@Override
	public NvrInfo.MultiVideoProfile parseMultiVideoProfileInfo(final Hashtable<String, String> resultData, int cameraId, int[] profileIndex) {

		try {

			NvrInfo.MultiVideoProfile parsedInfo = nvrInfo.new MultiVideoProfile();

			// cameraId and profileIndex are both forwarded unchanged; the tool decides which
			// entries of resultData they select.
			Object common = tool.parseNVRMultiVideoProfileInfo(parsedInfo, resultData, cameraId, profileIndex);

			if (common != null) {
				return (NvrInfo.MultiVideoProfile) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}
	
	@Override
	public NvrInfo.SelectProfileInfo parseNVRSelectProfileInfo(final Hashtable<String, String> resultData,int ChannelId,int profileIndex) {

		try {

			NvrInfo.SelectProfileInfo parsedInfo = nvrInfo.new SelectProfileInfo();

			// ChannelId and profileIndex are single ints here, unlike the profileIndex array taken
			// by the two methods above.
			Object result = tool.parseNVRSelectProfileInfo(parsedInfo, resultData, ChannelId, profileIndex);

			if (result != null) {
				return (NvrInfo.SelectProfileInfo) result;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	//MultiProfileCameraInfo
	@Override
	public NvrInfo.MultiProfileCameraInfo parseMultiProfileCameraInfo(final Hashtable<String, String> resultData,int channel, int profileIndex) {

		try {

			NvrInfo.MultiProfileCameraInfo parsedInfo = nvrInfo.new MultiProfileCameraInfo();

			// channel and profileIndex are forwarded in that order to
			// parseNVRMultiProfileCameraInfo.
			Object common = tool.parseNVRMultiProfileCameraInfo(parsedInfo, resultData, channel, profileIndex);

			if (common != null) {
				return (NvrInfo.MultiProfileCameraInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NvrInfo.SessionInfo parseSessionInfo(final Hashtable<String, String> result) {

		try {

			NvrInfo.SessionInfo parsedSessionInfo = nvrInfo.new SessionInfo();

			// Builds a SessionInfo through the tool's parseSessionInfo. It follows the same null
			// and exception rules as the other methods.
			Object sessionInfo = tool.parseSessionInfo(parsedSessionInfo, result);

			if (sessionInfo != null) {
				return (NvrInfo.SessionInfo) sessionInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public DvrInfo.TimeLineInfo parseParsedTimeLineInfo(final Hashtable<String, String> resultData, final GregorianCalendar startCal, final GregorianCalendar endCal, final GregorianCalendar startCalDST, final GregorianCalendar endCalDST) {

		try {

			NvrInfo.TimelineInfo parsedInfo = nvrInfo.new TimelineInfo();

			// The four calendars are passed unchanged, with no null check here. As in
			// parseTimeLineInfo, the result must be a DvrInfo.TimeLineInfo or the cast fails and
			// null is returned.
			Object common = tool.parseParsedTimeLineInfo(parsedInfo, resultData, startCal, endCal, startCalDST, endCalDST);

			if (common != null) {
				return (DvrInfo.TimeLineInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}
}
