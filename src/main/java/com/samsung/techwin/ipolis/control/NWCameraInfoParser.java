/*
 * Parses results of single-camera requests into fresh result objects from NWCameraInfo. Every
 * parse method builds a new target object and hands it, along with the input key/value table or
 * raw string, to one shared SingleParsingTool. A non-null object from the tool is cast to the
 * expected type and returned. Any exception, including a failed cast, is printed and turned into
 * null, and a null from the tool also yields null. So callers cannot tell an empty result from a
 * failure. parseLossCheckInfo and parseResInfo do no parsing and always return null.
 */
package com.samsung.techwin.ipolis.control;

import com.samsung.techwin.ipolis.information.NWCameraInfo;

import java.util.Hashtable;

class NWCameraInfoParser implements ISingleCameraInfoParser {

	/**
	 * Set once in the constructor and shared by every call, so one parser instance routes all of
	 * its parsing through this single tool object.
	 */
	private SingleParsingTool tool;
	/**
	 * Used only as the enclosing instance for the inner result types created with
	 * nwCameraInfo.new. Each call still gets a new inner object, so earlier results are not
	 * overwritten.
	 */
	private NWCameraInfo nwCameraInfo;
	private final static String TAG = "NWCameraInfoParser";

	public NWCameraInfoParser() {
		nwCameraInfo = new NWCameraInfo();
		// The argument 2 is passed through to SingleParsingTool unchanged; how it affects parsing
		// is decided inside that class.
		tool = new SingleParsingTool(2);
	}

	@Override
	public NWCameraInfo.CapabilityInfo parseCapabilityInfo(final Hashtable<String, String> resultData) {

		try {

			NWCameraInfo.CapabilityInfo parsedCapabilityInfo = nwCameraInfo.new CapabilityInfo();

			// The tool receives the empty CapabilityInfo together with the table. Whatever it
			// returns, not the local variable, decides the result.
			Object common = tool.parseCapabilityInfo(parsedCapabilityInfo, resultData);

			if (common != null) {
				// If the tool returns an object of another type, this cast throws
				// ClassCastException. The catch below turns that into a null return.
				return (NWCameraInfo.CapabilityInfo) common;
			}

		} catch (Exception e) {

			// Exceptions from the tool or the cast go only to standard error; the caller sees just
			// null.
			e.printStackTrace();

			return null;
		}

		// Reached when the tool returns null. This gives the same result as the exception path, so
		// null alone does not show which one happened.
		return null;
	}

	@Override
	public NWCameraInfo.ProfileInfo parseProfileInfo(final Hashtable<String, String> resultData) {

		try {

			NWCameraInfo.ProfileInfo parsedProfileInfo = nwCameraInfo.new ProfileInfo();

			Object common = tool.parseProfileInfo(parsedProfileInfo, resultData);

			if (common != null) {
				return (NWCameraInfo.ProfileInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NWCameraInfo.UserInfo parseUserInfo(final Hashtable<String, String> resultData) {

		try {

			NWCameraInfo.UserInfo parsedInfo = nwCameraInfo.new UserInfo();

			Object common = tool.parseUserInfo(parsedInfo, resultData);

			if (common != null) {
				return (NWCameraInfo.UserInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NWCameraInfo.UserInfo parseUserDetailInfo(final Hashtable<String, String> resultData, int userIdx) {

		try {

			NWCameraInfo.UserInfo parsedInfo = nwCameraInfo.new UserInfo();

			// userIdx is handed to the tool unchanged, with no range check here. An index that
			// makes the tool throw therefore comes back as null.
			Object common = tool.parseUserDetailInfo(parsedInfo, resultData, userIdx);

			if (common != null) {
				return (NWCameraInfo.UserInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public NWCameraInfo.CurrentPTZInfo parseCurrentPTZInfo(final Hashtable<String, String> resultData, boolean isConti) {

		try {

			NWCameraInfo.CurrentPTZInfo parsedInfo = nwCameraInfo.new CurrentPTZInfo();

			// Unlike the one-argument parseCurrentPTZInfo further down, this overload forwards the
			// isConti flag to a three-argument tool method.
			Object common = tool.parseCurrentPTZInfo(parsedInfo, resultData, isConti);

			if (common != null) {
				return (NWCameraInfo.CurrentPTZInfo) common;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	// SUNAPI Parser
	@Override
	public Object parseDeviceInfo(Hashtable<String, String> result) {

		// From here on the methods are declared to return Object. Callers must cast the result
		// themselves, which is either the specific type built in the method or null.
		try {

			NWCameraInfo.DeviceInfo parsedDeviceInfo = nwCameraInfo.new DeviceInfo();

			Object device = tool.parseDeviceInfo(parsedDeviceInfo, result);

			if (device != null) {
				return (NWCameraInfo.DeviceInfo) device;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseViewTypeInfo(Hashtable<String, String> result) {

		try {

			// The view type result is built as a ViewModesInfo by the tool's parseViewModesInfo,
			// so the method name and the result type differ.
			NWCameraInfo.ViewModesInfo parsedViewModesInfo = nwCameraInfo.new ViewModesInfo();

			Object viewTypeInfo = tool.parseViewModesInfo(parsedViewModesInfo, result);

			if (viewTypeInfo != null) {
				return (NWCameraInfo.ViewModesInfo) viewTypeInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseVideoProfileInfo(Hashtable<String, String> resultData) {

		try {

			NWCameraInfo.ProfileInfo parsedVideoProfileInfo = nwCameraInfo.new ProfileInfo();

			// Fills the same ProfileInfo type as parseProfileInfo, but through the tool's separate
			// parseVideoProfileInfo.
			Object video = tool.parseVideoProfileInfo(parsedVideoProfileInfo, resultData);

			if (video != null) {
				return (NWCameraInfo.ProfileInfo) video;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseVideoProfilePolicyInfo(Hashtable<String, String> resultData) {

		try {

			NWCameraInfo.VideoProfilePolicyInfo parsedVideoProfilePolicyInfo = nwCameraInfo.new VideoProfilePolicyInfo();

			Object video = tool.parseVideoProfilePolicyInfo(parsedVideoProfilePolicyInfo, resultData);

			if (video != null) {
				return (NWCameraInfo.VideoProfilePolicyInfo) video;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseCameraUsersInfo(Hashtable<String, String> resultData) {

		try {

			NWCameraInfo.UserInfo parsedUserInfo = nwCameraInfo.new UserInfo();

			Object userInfo = tool.parseCameraUsersInfo(parsedUserInfo, resultData);

			if (userInfo != null) {
				return (NWCameraInfo.UserInfo) userInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseAlarmOutputInfo(Hashtable<String, String> result) {
		try {

			NWCameraInfo.AlarmInfo parsedAlarmoutputInfo = nwCameraInfo.new AlarmInfo();

			// The result is an AlarmInfo filled by the tool's general parseAlarmInfo.
			Object alarmInfo = tool.parseAlarmInfo(parsedAlarmoutputInfo, result);

			if (alarmInfo != null) {
				return (NWCameraInfo.AlarmInfo) alarmInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;

	}

	@Override
	public Object parseAttributeInfo(String result) {
		try {

			NWCameraInfo.AttributeInfo attributeInfo = nwCameraInfo.new AttributeInfo();

			// Takes the raw response text instead of a key/value table, and the tool splits it
			// itself.
			Object attribute = tool.parseAttributeInfo(attributeInfo, result);

			if (attribute != null) {
				return (NWCameraInfo.AttributeInfo) attribute;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNetworkInfo1(Hashtable<String, String> result) {
		try {

			NWCameraInfo.NetworkInfo parsedNetworkInfo = nwCameraInfo.new NetworkInfo();

			// parseNetworkInfo1 and parseNetworkInfo2 each fill their own new NetworkInfo through
			// different tool methods. The two results are separate objects and are never merged
			// here.
			Object network = tool.parseNetworkInfo1(parsedNetworkInfo, result);

			if (network != null) {
				return (NWCameraInfo.NetworkInfo) network;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNetworkInfo2(Hashtable<String, String> result) {
		try {

			NWCameraInfo.NetworkInfo parsedNetworkInfo = nwCameraInfo.new NetworkInfo();

			Object network = tool.parseNetworkInfo2(parsedNetworkInfo, result);

			if (network != null) {
				return (NWCameraInfo.NetworkInfo) network;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseOverlapInfo(String result) {
		try {

			// Created with plain new rather than nwCameraInfo.new, so OverlapInfo is a static
			// nested type and is not tied to the shared outer object.
			NWCameraInfo.OverlapInfo overlapInfo = new NWCameraInfo.OverlapInfo();

			Object overlap = tool.parseOverlapInfo(overlapInfo, result);

			if (overlap != null) {
				return (NWCameraInfo.OverlapInfo) overlap;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseCurrentPTZInfo(Hashtable<String, String> result) {
		try {

			NWCameraInfo.CurrentPTZInfo currentPTZInfo = nwCameraInfo.new CurrentPTZInfo();

			// Two-argument tool overload, without the isConti flag used by the other
			// parseCurrentPTZInfo above.
			Object ptz = tool.parseCurrentPTZInfo(currentPTZInfo, result);

			if (ptz != null) {
				return (NWCameraInfo.CurrentPTZInfo) ptz;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parsePresetInfo1(String result) {
		try {

			NWCameraInfo.PresetInfo presetInfo = nwCameraInfo.new PresetInfo();

			Object preset1 = tool.parsePresetInfo1(presetInfo, result);

			if (preset1 != null) {
				return (NWCameraInfo.PresetInfo) preset1;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parsePresetInfo2(String result) {
		try {

			NWCameraInfo.PresetInfo presetInfo = nwCameraInfo.new PresetInfo();

			Object preset2 = tool.parsePresetInfo2(presetInfo, result);

			if (preset2 != null) {
				return (NWCameraInfo.PresetInfo) preset2;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseCalendarInfo1(String result) {
		try {

			NWCameraInfo.CalendarInfo calendarInfo = nwCameraInfo.new CalendarInfo();

			// Both calendar methods call the same tool.parseCalendarInfo on a new CalendarInfo, so
			// parseCalendarInfo1 and parseCalendarInfo2 give equal results for the same input
			// string.
			Object calendar1 = tool.parseCalendarInfo(calendarInfo, result);

			if (calendar1 != null) {
				return (NWCameraInfo.CalendarInfo) calendar1;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseCalendarInfo2(String result) {
		try {

			NWCameraInfo.CalendarInfo calendarInfo = nwCameraInfo.new CalendarInfo();

			Object calendar2 = tool.parseCalendarInfo(calendarInfo, result);

			if (calendar2 != null) {
				return (NWCameraInfo.CalendarInfo) calendar2;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseTimeLineInfo1(String result) {
		try {

			NWCameraInfo.TimeLineInfo timeLineInfo = new NWCameraInfo.TimeLineInfo();

			Object timeLine1 = tool.parseTimeLineInfo1(timeLineInfo, result);

			if (timeLine1 != null) {
				return (NWCameraInfo.TimeLineInfo) timeLine1;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseTimeLineInfo2(String result) {
		try {

			NWCameraInfo.TimeLineInfo timeLineInfo = new NWCameraInfo.TimeLineInfo();

			Object timeLine2 = tool.parseTimeLineInfo2(timeLineInfo, result);

			if (timeLine2 != null) {
				return (NWCameraInfo.TimeLineInfo) timeLine2;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseNewTimeLineInfo(String result) {
		try {

			NWCameraInfo.TimeLineInfo timeLineInfo = new NWCameraInfo.TimeLineInfo();

			// Calls tool.parseTimeLineInfo2, so this method behaves exactly like
			// parseTimeLineInfo2 above.
			Object timeline2 = tool.parseTimeLineInfo2(timeLineInfo, result);

			if (timeline2 != null) {
				return (NWCameraInfo.TimeLineInfo) timeline2;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseStreamUri(Hashtable<String, String> result) {

		try {

			// StreamUriInfo is a static nested type and is built with plain new.
			NWCameraInfo.StreamUriInfo parsedStreamUriInfo = new NWCameraInfo.StreamUriInfo();

			Object stream = tool.parseStreamUriInfo(parsedStreamUriInfo, result);

			if (stream != null) {
				return (NWCameraInfo.StreamUriInfo) stream;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseLossCheckInfo(Hashtable<String, String> result) {
		// Does not read result and always returns null, the same value a parse failure gives.
		return null;
	}

	@Override
	public Object parseDateInfo(Hashtable<String, String> result) {

		try {

			NWCameraInfo.DateInfo parsedDateInfo = new NWCameraInfo.DateInfo();

			// DateInfo is also static nested; the table is parsed by the tool's parseDateInfo.
			Object date = tool.parseDateInfo(parsedDateInfo, result);

			if (date != null) {
				return (NWCameraInfo.DateInfo) date;
			}
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

		return null;
	}

	@Override
	public Object parseResInfo(Hashtable<String, String> result) {
		// Always returns null without looking at the input.
		return null;
	}
}
