/*
 * Mutable record for one video stream profile: name and number, codec, resolution, frame rate,
 * compression, bitrate and its control mode, view and DPTZ modes and quad-view settings, filled
 * through setters and read through getters.
 */
package com.samsung.techwin.ipolis.information;

public final class ProfileData {
	/**
	 * These codec numbers order MPEG4 as 1 and H264 as 2, while the encoding-type constants below
	 * swap them, so a value must be read against the same set it was written with.
	 */
	public static final int CODEC_MJPEG = 0;
	public static final int CODEC_MPEG4 = 1;
	public static final int CODEC_H264 = 2;
	public static final int CODEC_H265 = 3;
	
	public static final int BIT_CONTROL_CBR = 0;
	public static final int BIT_CONTROL_VBR = 1;
	
	/**
	 * Encoding types give H264 1 and MPEG4 2; only MJPEG (0) and H265 (3) share a number with the
	 * codec set above.
	 */
	public static final int ENCODING_TYPE_MJPEG = 0;
	public static final int ENCODING_TYPE_H264 = 1;
	public static final int ENCODING_TYPE_MPEG4 = 2;
	public static final int ENCODING_TYPE_H265 = 3;
	
	private String profileName;
	private int profileNumber;
	private int encodingType;
	private boolean isDefaultProfile;
	private int resolutionIndex;
	private String resolution;
	private int frate;
	private String compression;
	private int bitrate;
	private int bitControl;
	private String viewMode;
	private String dptzMode;
	private int index;
	/**
	 * Defaults to 0, so a fresh profile reports no quad-view index until it is set to 1.
	 */
	private int quadViewModeIndex = 0;
	private String isQuadViewModeType = null;
	
	public int getProfileNumber() {
		return profileNumber;
	}
	public String getProfileName() {
		return profileName;
	}
	public int getEncodingType() {
		return encodingType;
	}
	public boolean getDefaultProfile() {
		return isDefaultProfile;
	}
	public int getResolutionIndex() {
		return resolutionIndex;
	}
	public String getResolution() {
		return resolution;
	}
	public int getFrate() {
		return frate;
	}
	public String getCompression() {
		return compression;
	}
	public int getBitrate() {
		return bitrate;
	}
	public int getBitControl() {
		return bitControl;
	}
	public String getViewMode() {
		return viewMode;
	}
	public String getDptzMode() {
		return dptzMode;
	}
	public int getIndex() {
		return index;
	}
	
	/**
	 * True only when the stored index is exactly 1; any other value gives false.
	 */
	public boolean getQuadViewModeIndex() { return quadViewModeIndex == 1; }
	/**
	 * Comparing from the constant side makes a null type return false; the match is
	 * case-sensitive.
	 */
	public boolean getIsQuadViewModeType() { return "QuadView".equals(isQuadViewModeType);}
	
	public void setProfileNumber(int profileNumber) {
		this.profileNumber = profileNumber;
	}
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
	public void setEncodingType(int encodingType) {
		this.encodingType = encodingType;
	}
	public void setDefaultProfile(boolean isDefaultProfile) {
		this.isDefaultProfile = isDefaultProfile;
	}
	public void setResolutionIndex(int resolutionIndex) {
		this.resolutionIndex = resolutionIndex;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public void setFrate(int frate) {
		this.frate = frate;
	}
	public void setCompression(String compression) {
		this.compression = compression;
	}
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	public void setBitControl(int bitControl) {
		this.bitControl = bitControl;
	}
	public void setViewMode(String viewMode) {
		this.viewMode = viewMode;
	}
	public void setDPTZMode(String dptzMode) {
		this.dptzMode = dptzMode;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	

	public void setQuadViewModeIndex(int viewModeIndex) { this.quadViewModeIndex = viewModeIndex; }
	public void setIsQuadViewModeType(String type) { this.isQuadViewModeType = type;	}
}
