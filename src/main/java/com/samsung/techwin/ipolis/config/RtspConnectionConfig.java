/*
 * Holds the settings for one RTSP stream: credentials, host, RTSP and HTTP ports, transport type,
 * profile number or profile list, session key, custom URL and I-frame mode. The constructor fixes
 * the model type, which setModelType can change, and the transport type defaults to
 * RTSP_OVER_HTTP. The int RTSP_OVER_* constants take over from the deprecated protocol strings,
 * which the older setConfig still maps onto them. Both the I-frame getter and setter first read a
 * boolean preference through PreferenceEditor, and a true value there forces I-frame mode on.
 */
package com.samsung.techwin.ipolis.config;

import com.samsung.ipolis.util.PreferenceEditor;

import java.util.ArrayList;

public final class RtspConnectionConfig {
	// Constant values
	@Deprecated
	public static final String PROTOCOL_UDP = "udp";
	@Deprecated
	public static final String PROTOCOL_TCP = "tcp";
	public static final int RTSP_OVER_UDP = 0;
	public static final int RTSP_OVER_TCP = 1;
	public static final int RTSP_OVER_HTTP = 2;
	public static final int RTSP_OVER_HTTPS = 3;
	
	// Member variables
	private int modelType = -1;
	private String customUrl = "";
	private String id = "";
	private String passowrd = "";
	private String host = "";
	private int rtspPort = -1;
	private int httpPort = -1;
	/**
	 * A boxed Boolean that starts as false; toString prints it whenever it is non-null.
	 */
	private Boolean isIFrameOnly = false;
	private int profileNumber = -1;
	private String profileName = "";
	private int transportType = RTSP_OVER_HTTP;
	private String sessionKey = "";
	/**
	 * Per instance, so setting this flag on one RtspConnectionConfig does not change
	 * isMultiProfileNumber() for any other.
	 */
	private boolean isMulti = false;
	/**
	 * Filled only by setProfileListNumber, in call order and with duplicates kept; no method here
	 * removes entries.
	 */
	private ArrayList<Integer> mProfilelist =  new ArrayList<Integer>();

	@Deprecated
	private String protocol = PROTOCOL_TCP;

	public RtspConnectionConfig(int modelType) {
		this.modelType = modelType;
	}

	@Deprecated
	public void setConfig(String id, String password, String host, int port, String protocol) {
		this.id = id;
		this.passowrd = password;
		this.host = host;
		this.rtspPort = port;
		this.protocol = protocol;

		// "tcp" maps to RTSP_OVER_TCP (1) and "udp" to RTSP_OVER_UDP (0). Any other string, null
		// included, leaves transportType unchanged, although the string is still stored in
		// protocol.
		if (PROTOCOL_TCP.equals(protocol)) {
			this.transportType = RTSP_OVER_TCP;
		} else if (PROTOCOL_UDP.equals(protocol)) {
			this.transportType = RTSP_OVER_UDP;
		}
	}

	/**
	 * Stores the transport type as given without checking it against the RTSP_OVER_* constants,
	 * and leaves the deprecated protocol string as it was.
	 */
	public void setConfig(String id, String password, String host, int port, int transportType) {
		this.id = id;
		this.passowrd = password;
		this.host = host;
		this.rtspPort = port;
		this.transportType = transportType;
	}

	public int getModelType() {
		return modelType;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassowrd() {
		return passowrd;
	}

	public void setPassowrd(String password) {
		this.passowrd = password;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getRtspPort() {
		return rtspPort;
	}

	public void setRtspPort(int port) {
		this.rtspPort = port;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	@Deprecated
	public String getProtocol() {
		return protocol;
	}

	public int getTransportType() {
		return transportType;
	}

	public void setTransportType(int transportType) {
		this.transportType = transportType;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public int getProfileNumber() {
		return profileNumber;
	}
	
	public boolean isMultiProfileNumber() {
		return isMulti;
	}
	
	/**
	 * Returns the list field itself, so changes a caller makes to it show up in this config.
	 */
	public ArrayList<Integer> getProfileListNumber() {
		return mProfilelist;
	}

	public void setProfileNumber(int profileNumber) {
		this.profileNumber = profileNumber;
	}
	
	// The flag is not used; the number is always added.
	public void setProfileListNumber(int profileNumber, boolean multiProfile) {
		mProfilelist.add(profileNumber);
		isMulti = true;
	}
	
	/**
	 * Changes only the flag; numbers already added stay in the profile list.
	 */
	public void setIsMulti(boolean multi) {
		isMulti = multi;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/**
	 * The "iframe" preference is checked on every call, so this returns true while that preference
	 * is true, even after setIFrameMode(false).
	 */
	public boolean isIframeOnly() {
		if (PreferenceEditor.getValueBoolean("iframe")) {
			return true;
		} else {
			return isIFrameOnly;
		}
	}

	/**
	 * While the preference is true the argument is ignored and true is stored, so the field stays
	 * true even if the preference later turns false.
	 */
	public void setIFrameMode(boolean iFrame) {
		if (PreferenceEditor.getValueBoolean("iframe")) {
			this.isIFrameOnly = true;
		} else
			this.isIFrameOnly = iFrame;
	}

	public String getCustomRtspUrl() {
		return customUrl;
	}

	public void setCustomRtspUrl(String customProfile) {
		this.customUrl = customProfile;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("RtspConnectionConfig");
		sb.append("(");
		if (modelType > 0) {
			sb.append("ModelType=");
			sb.append(this.modelType);
			sb.append(", ");
		}
		if (id != null) {
			sb.append("ID=");
			sb.append(this.id);
			sb.append(", ");
		}
		if (passowrd != null) {
			sb.append("Password=");
			sb.append("****");
			sb.append(", ");
		}
		if (host != null) {
			sb.append("Host=");
			sb.append(this.host);
			sb.append(", ");
		}
		if (rtspPort > 0) {
			sb.append("RtspPort=");
			sb.append(this.rtspPort);
			sb.append(", ");
		}
		if (transportType > 0) {
			sb.append("TransportType=");
			sb.append(this.transportType);
			sb.append(", ");
		}
		if (httpPort > 0) {
			sb.append("HttpPort=");
			sb.append(this.httpPort);
			sb.append(", ");
		}
		if (isIFrameOnly != null) {
			sb.append("iFrame=");
			sb.append(this.isIFrameOnly);
			sb.append(", ");
		}
		if (sessionKey != null) {
			sb.append("SessionKey=");
			sb.append(this.sessionKey);
			sb.append(", ");
		}
		if (profileName != null) {
			sb.append("ProfileName=");
			sb.append(this.profileName);
			sb.append(", ");
		}
		if (customUrl != null) {
			sb.append("CustomUrl=");
			sb.append(this.customUrl);
			sb.append(", ");
		}
		// The trailing ", " is cut only when at least one part was written; for example "(ID=a, "
		// becomes "(ID=a".
		if (sb.charAt(sb.length() - 1) == ' ') {
			sb.delete(sb.length() - 2, sb.length());
		}
		sb.append(")");
		return sb.toString();
	}

}
