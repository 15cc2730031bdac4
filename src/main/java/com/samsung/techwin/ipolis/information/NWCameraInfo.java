package com.samsung.techwin.ipolis.information;

import android.util.SparseArray;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

/**
 * Network min site 카메라의 정보를 저장하고 처리하는 클래스.
 * 
 */
public class NWCameraInfo {

    /**
     * A non-static inner class, so it can only be created through an existing NWCameraInfo
     * instance. This applies to every non-static nested class here, while the static ones can be
     * created on their own.
     */
    public class DeviceInfo {

        /**
         * The string fields start empty rather than null, so the getters return "" until a setter
         * runs. That holds only as long as no setter is given null.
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

    public class NetworkInfo {

        /**
         * Unlike DeviceInfo, this field starts null, so getMacAddress returns null until it is
         * set.
         */
        private String macAddress;

        /**
         * 카메라의 맥 어드레스를 반환한다.
         * 
         * @return Mac 주소
         */
        public String getMacAddress() {
            return macAddress;
        }

        /**
         * 카메라의 맥 어드레스를 설정한다.
         * 
         * @param address Mac 주소
         */
        public void setMacAddress(String address) {
            macAddress = address;
        }
    }

    public class PresetInfo {

        /** 채널별 프리셋 번호와 이름 목록 */
        private SparseArray<SparseArray<String>> presetList = new SparseArray<>();

        /**
         * Returns null for a channel that never had a preset added, so callers must check before
         * iterating.
         */
        public SparseArray<String> getPresetList(int channel) {
            return presetList.get(channel);
        }

        /**
         * Adds or replaces the name for a preset number on a channel. A second call with the same
         * channel and number overwrites the earlier name instead of adding a second entry.
         */
        public void addPresetList(int channel, int number, String name) {
            SparseArray<String> array = presetList.get(channel);
            // The first preset for a channel has no inner list yet, so one is created here. Any
            // later preset for that channel reuses the same list.
            if (array != null) {
                array.put(number, name);
            } else {
                array = new SparseArray<>();
                array.put(number, name);
            }
            // The put runs in both branches. For a new channel it registers the freshly created
            // inner list. For an existing channel it stores the same object again, which is
            // harmless.
            presetList.put(channel, array);
        }
    }

    public class AttributeInfo {

        /**
         * Stays null until setPlaybackSpeed is called, so getPlaybackSpeed can return null.
         */
        private int[] playbackSpeed;
        private boolean isContinuousPan = false;
        private boolean isContinuousTilt = false;
        private boolean isContinuousZoom = false;
        private boolean isDPTZ = false;
        /**
         * This holds the string form of the digital PTZ flag. It is kept separately from isDPTZ,
         * and the two are not synchronized, so each one has to be set through its own setter.
         */
        private String isSDPTZ = null;
        private boolean isAlarmOutput = false;
        private int MaxAlarmOutput = 0;
        private boolean isRs485 = false;
        private int maxPreset = 0;
        private boolean isRecording = false;
        private boolean isSingleView = false;
        private boolean isOverlap = false;

        private String continPTZ = null;

        private boolean supportQuadView = false;
        private int maxQuadViewIndex = 0;

        private boolean isQuadViewPTZ = false;
        private String isQuadView = null;

        /**
         * 카메라가 팬 기능이 가능한지 반환한다.
         * 
         * @return 좌우 회전 가능 유무
         */
        public boolean isContinuousPan() {
            return isContinuousPan;
        }

        /**
         * 카메라가 팬(좌우) 기능이 가능한지 여부를 설정한다.
         *
         * @param isContinuousPan 좌우 회전 가능 유무
         */
        public void setContinuousPan(boolean isContinuousPan) {
            this.isContinuousPan = isContinuousPan;
        }

        /**
         * 카메라가 틸트(상하) 기능이 가능한지 반환한다.
         * 
         * @return 상하 회전 가능 유무
         */
        public boolean isContinuousTilt() {
            return isContinuousTilt;
        }

        /**
         * 카메라가 틸트(상하) 기능이 가능한지 여부를 설정한다.
         *
         * @param isContinuousTilt 상하 회전 가능 유무
         */
        public void setContinuousTilt(boolean isContinuousTilt) {
            this.isContinuousTilt = isContinuousTilt;
        }

        /**
         * 카메라가 줌 기능이 가능한지 반환한다.
         * 
         * @return 줌 가능 유무
         */
        public boolean isContinuousZoom() {
            return isContinuousZoom;
        }

        /**
         * 카메라가 줌 기능이 가능한지 여부를 설정한다.
         *
         * @param isContinuousZoom 줌 가능 유무
         */
        public void setContinuousZoom(boolean isContinuousZoom) {
            this.isContinuousZoom = isContinuousZoom;
        }

        /**
         * 카메라가 디지털 PTZ 기능을 가졌는지 설정한다.
         * 
         * @param isDTPZ 디지털 PTZ 가능 유무
         */
        public void setDigitalPTZ(boolean isDTPZ) {
            this.isDPTZ = isDTPZ;
        }

        /**
         * 카메라가 디지털 PTZ 기능을 가졌는지 문자열 값으로 설정한다.
         * 
         * @param isDTPZ 이 값이 not null인 경우 디지털 PTZ 가능함
         */
        public void setSDigitalPTZ(String isDTPZ) {
            this.isSDPTZ = isDTPZ;
        }

        /**
         * 카메라가 디지털 PTZ 기능을 가졌는지 반환한다.
         * 
         * @return 이 값이 true일 경우 디지털 PTZ 가능함
         */
        public boolean isDPTZ() {
            return isDPTZ;
        }

        /**
         * 카메라가 디지털 PTZ 기능을 가졌는지 반환한다.
         * 
         * @return 이 값이 not null일 경우 디지털 PTZ 가능함
         */
        public String isSDPTZ() {
            return isSDPTZ;
        }

        /**
         * 카메라가 RS485 기능이 사용가능한지 반환한다.
         * 
         * @return RS485 사용 가능 유무
         */
        public boolean isRs485() {
            return isRs485;
        }

        /**
         * 카메라가 RS485 기능이 사용가능한지 설정한다.
         * 
         * @param isRs485 RS485 사용 가능 유무
         */
        public void setRs485(boolean isRs485) {
            this.isRs485 = isRs485;
        }
        
        /**
         * 카메라의 Alarm out이 가능한지 설정한다.
         *
         * @param alarmOut Alarm out 허용 유무
         */
        public void setAlarmOut(boolean alarmOut) {
            isAlarmOutput = alarmOut;
        }

        /**
         * 카메라의 Alarm out 이 가능한지 반환한다.
         * 
         * @return Alarm Out 사용 가능 유무
         */
        public boolean isAlarmOut() {
            return isAlarmOutput;
        }

        /**
         * 카메라의 Alarm out 가능한 개수을 설정한다.
         * 
         * @param maxAlarmOutput 최대 Alarm out 개수
         */
        public void setMaxAlarm(int maxAlarmOutput) {
            MaxAlarmOutput = maxAlarmOutput;
        }

        /**
         * 카메라의 Alarm out 가능한 개수을 반환한다.
         * 
         * @return 최대 Alarm out 개수
         */
        public int getMaxAlarm() {
            return MaxAlarmOutput;
        }

        /**
         * 카메라의 최대 Preset 개수를 설정한다.
         * 
         * @param maxPreset 최대 프리셋 개수
         */
        public void setMaxPreset(int maxPreset) {
            this.maxPreset = maxPreset;
        }

        /**
         * 카메라의 최대 Preset 개수를 반환한다.
         * 
         * @return 최대 프리셋 개수
         */
        public int getMaxPreset() {
            return maxPreset;
        }

        /**
         * 카메라의 재생 속도 목록을 설정한다.
         *
         * @param playbackSpeed 재생 속도 목록
         */
        public void setPlaybackSpeed(int[] playbackSpeed) {
            this.playbackSpeed = playbackSpeed;
        }

        /**
         * 카메라의 재생 속도 목록을 반환한다.
         * 
         * @return 재생 속도 목록
         */
        public int[] getPlaybackSpeed() {
            return playbackSpeed;
        }

        /** @return false(비라이브), true(라이브) */
        public boolean isRecording() {
            return isRecording;
        }

        /** 카메라가 비라이브인지, 라이브인지 설정한다. */
        public void setRecording(boolean isRecording) {
            this.isRecording = isRecording;
        }

        /**
         * 카메라가 싱글뷰인지 반환한다.
         *
         * @return 싱글뷰 유무
         */
        public boolean isSingleView() {
            return isSingleView;
        }

        /**
         * 카메라가 싱글뷰인지 설정한다.
         * 
         * @param singleView 싱글뷰 유무
         */
        public void setSingleViewPTZ(boolean singleView) {
            isSingleView = singleView;
        }

        /** @return OverlapInfo 여부 */
        public boolean isOverlapInfo() {
            return isOverlap;
        }

        /** 카메라가 Overlap 되었는지 설정한다. */
        public void setOverlap(boolean isOverlapped) {
            isOverlap = isOverlapped;
        }

        /**
         * Returns "continuous" once setContinPtz has seen that token, and null otherwise.
         */
        public String containsPTZ() {
            return continPTZ;
        }

        /**
         * Sets continPTZ only when the comma-separated list holds a token exactly equal to
         * "continuous". For example, "absolute,continuous" sets it, but "absolute, continuous"
         * does not, because tokens are not trimmed and the match is case-sensitive.
         */
        public void setContinPtz(String feature) {
            // A null list or a list without that token leaves the previous value unchanged. This
            // method never clears continPTZ back to null, so a non-null result from containsPTZ
            // can come from an earlier call.
            if (feature != null) {
                String[] ptz = feature.split(",");
                for (int i = 0; i < ptz.length; i++)
                    if (ptz[i].equals("continuous"))
                        continPTZ = ptz[i];
            }
        }

        public boolean isSupportQuadView() {
            return supportQuadView;
        }

        public void setSupportQuadView(boolean supportQuadView) {
            this.supportQuadView = supportQuadView;
        }

        public int getMaxQuadViewIndex() {
            return maxQuadViewIndex;
        }

        public void setMaxQuadViewIndex(int maxQuadViewIndex) {
            this.maxQuadViewIndex = maxQuadViewIndex;
        }

        public boolean isQuadViewPTZ() {
            return isQuadViewPTZ;
        }

        public void setQuadViewPTZ(boolean quadViewPTZ) {
            isQuadViewPTZ = quadViewPTZ;
        }

        public String getIsQuadView() {
            return isQuadView;
        }

        public void setIsQuadView(String isQuadView) {
            this.isQuadView = isQuadView;
        }
    }

    public class CapabilityInfo {

        private String modelName;
        private String[] videoResolution;
        /**
         * Defaults to false, so resolution profile indexes are treated as not trustworthy unless a
         * caller sets this explicitly.
         */
        private boolean canTrustResolutionIndex = false;
        private boolean isVideoPanTilt = false;
        private boolean isVideoZoom = false;
        private boolean isRS485 = false;
        private int maxPreset = 0;

        /**
         * 모델 명칭을 얻는다.
         *
         * @return 모델 명칭
         */
        public String getModelName() {
            return modelName;
        }

        /**
         * 지원하는 비디오 해상도를 얻는다.
         *
         * @return 비디오 해상도 목록, 해상도는 가로,세로 크기(픽셀단위)로 지정된다
         */
        public String[] getVideoResolution() {
            return videoResolution;
        }

        /**
         * 비디오 해상도 목록에 대한 프로파일 인덱스를 신뢰할 수 있는지 반환한다.
         *
         * @return 해상도 인덱스 신뢰 유무
         */
        public boolean canTrustResolutionIndex() {
            return canTrustResolutionIndex;
        }

        /**
         * 팬/틸트 기능이 가능한지 얻는다.
         *
         * @return 팬/틸트 기능 가능 유무
         */
        public boolean isVideoPanTilt() {
            return isVideoPanTilt;
        }

        /**
         * 줌 기능이 가능한지 얻는다.
         * 
         * @return 줌 기능 가능 유무
         */
        public boolean isVideoZoom() {
            return isVideoZoom;
        }

        /**
         * 외부 RS485 장치가 연결되었는지 얻는다.
         * 
         * @return RS485 연결 유무
         */
        public boolean isRS485() {
            return isRS485;
        }

        /**
         * 모델 명칭을 설정한다.
         * 
         * @param modelName 모델 명칭
         */
        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        /**
         * 비디오 해상도 목록을 설정한다.
         * 
         * @param videoResolution 비디오 해상도
         */
        public void setVideoResolution(String[] videoResolution) {
            this.videoResolution = videoResolution;
        }

        /**
         * 비디오 해상도 인덱스의 신뢰성 유무를 설정한다.
         * 
         * @param trust 비디오 해상도 인덱스 값 신뢰성 유무
         */
        public void setTrustResolutionIndex(boolean trust) {
            canTrustResolutionIndex = trust;
        }

        /**
         * 팬-틸트 사용 가능 유무를 설정한다.
         * 
         * @param isVideoPanTilt 팬-틸트 사용 가능 유무
         */
        public void setVideoPanTilt(boolean isVideoPanTilt) {
            this.isVideoPanTilt = isVideoPanTilt;
        }

        /**
         * 줌 사용 기능 유무를 설정한다.
         * 
         * @param isVideoZoom 줌 사용 기능 유무
         */
        public void setVideoZoom(boolean isVideoZoom) {
            this.isVideoZoom = isVideoZoom;
        }

        /**
         * RS485 기능 유무를 설정한다.
         * 
         * @param isRS485 RS485 기능 유무
         */
        public void setRS485(boolean isRS485) {
            this.isRS485 = isRS485;
        }

        /**
         * Preset 최대 개수를 얻는다.
         * 
         * @return Preset 최대 개수
         */
        public int getMaxPreset() {
            return maxPreset;
        }

        /**
         * Preset 최대 개수를 설정한다.
         * 
         * @param maxPreset Preset 최대 개수
         */
        public void setMaxPreset(int maxPreset) {
            this.maxPreset = maxPreset;
        }
    }

    public static class OverlapInfo {

        /**
         * Package-private with no initializer, so it is null until set. Code in the same package
         * can also write it directly without going through the setter.
         */
        int[] overlappedIDList;

        public int[] getOverlappedIDList() {
            return overlappedIDList;
        }

        public void setOverlappedIDList(int[] overlappedIDList) {
            this.overlappedIDList = overlappedIDList;
        }
    }
    
    public class AlarmInfo {

        private String[] alarmStatus;

        /**
         * Returns the array stored by setAlarmStatus. It can be null if setAlarmStatus has not
         * been called.
         */
        public String[] getAlarmStatus() {
            return alarmStatus;
        }

        public void setAlarmStatus(String[] alarmStatus) {
            this.alarmStatus = alarmStatus;
        }
    }

    public class ViewModesInfo {

        private int type;
        private String value = "";

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The lowercase 'v' in the name differs from setValue, so any lookup that relies on
         * matching getter and setter names will not pair these two.
         */
        public String getvalue() {
            return value;
        }

        public void setValue(String viewMode) {
            value = viewMode;
        }
    }

    public class CurrentPTZInfo {

        /**
         * -1 marks a value that has not been set yet. Callers should treat a negative value as
         * unknown rather than as a position.
         */
        private int panValue = -1;
        private int tiltValue = -1;
        private int zoomValue = -1;

        /**
         * 카메라의 팬 회전 값을 반환한다.
         * 
         * @return 현재 팬 값
         */
        public int getPanValue() {
            return panValue;
        }

        /**
         * 카메라의 틸트 회전 값을 반환한다.
         * 
         * @return 현재 상하 값
         */
        public int getTiltValue() {
            return tiltValue;
        }

        /**
         * 카메라의 줌 값을 반환한다.
         * 
         * @return 현재 줌 값
         */
        public int getZoomValue() {
            return zoomValue;
        }

        /**
         * 카메라의 좌우 회전 값을 설정한다.
         *
         * @param panValue 현재 회전 값
         */
        public void setPanValue(int panValue) {
            this.panValue = panValue;
        }

        /**
         * 카메라의 회전 값을 설정한다.
         *
         * @param tiltValue 현재 회전 값
         */
        public void setTiltValue(int tiltValue) {
            this.tiltValue = tiltValue;
        }

        /**
         * 카메라의 줌 값을 설정한다.
         *
         * @param zoomValue 현재 줌 값
         */
        public void setZoomValue(int zoomValue) {
            this.zoomValue = zoomValue;
        }
    }

    public class VideoProfilePolicyInfo {

        /**
         * -1 means no default profile has been set.
         */
        private int defaultProfile = -1;

        public int getDefaultProfile() {
            return defaultProfile;
        }

        public void setDefaultProfile(int defaultProfile) {
            this.defaultProfile = defaultProfile;
        }
    }

    public static class TimeLineInfo {

        private Timeline[] timelineList = null;

        /**
         * Must be called before any of the per-index setters below, which index into this array
         * and fail while it is still null. Calling it again replaces the array, so every
         * previously set entry is dropped.
         */
        public void setTimelineCount(int count) {
            timelineList = new Timeline[count];
        }

        /**
         * May be null before setTimelineCount, and may contain null entries for indices that no
         * setter has filled.
         */
        public Timeline[] getTimeline() {
            return timelineList;
        }

        /**
         * The index must lie in 0 to count - 1 from setTimelineCount, or the array access throws.
         */
        public void setChannel(int index, int channel) {
            // Entries are created on first use, so the per-index setters may be called in any
            // order for the same index. Indices that are never touched stay null in the array
            // returned by getTimeline.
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

        public void setEventType(int index, Timeline.EventType eventType) {
            if (timelineList[index] == null) {
                timelineList[index] = new Timeline();
            }
            timelineList[index].setEventType(eventType);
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

        public static enum Type {

            All, Normal, Event, AlarmInput, VideoAnalysis, MotionDetection, NetworkDisconnect, FaceDetection, TamperingDetection, AudioDetection, Tracking
        }
    }

    public static class DateInfo {

        /** true(Daylight Saving Time 활성화) */
        private boolean dstEnable;
        /** 시간대 index */
        private int timeZoneIndex;
        /** 시간대 */
        private SimpleTimeZone timeZone;

        /** @return true(Daylight Saving Time 활성화) */
        public boolean isDstEnable() {
            return dstEnable;
        }

        /** true(Daylight Saving Time 활성화) */
        public void setDstEnable(boolean dst) {
            dstEnable = dst;
        }

        /** @return 시간대 index */
        public int getTimeZoneIndex() {
            return timeZoneIndex;
        }

        /** 시간대 index */
        public void setTimeZoneIndex(int timezoneIndex) {
            this.timeZoneIndex = timezoneIndex;
        }

        /** @return 시간대 */
        public SimpleTimeZone getTimeZone() {
            return timeZone;
        }

        /** 시간대 */
        public void setTimeZone(SimpleTimeZone timezone) {
            this.timeZone = timezone;
        }
    }

    public class CalendarInfo {

        /** 비디오 존재 여부 리스트 */
        boolean[] videoExistList;

        /** @return 비디오 존재 여부 리스트 */
        public boolean[] getVideoExists() {
            return videoExistList;
        }

        /** 비디오 존재 여부 리스트 */
        public void setVideoExists(boolean[] exists) {
            videoExistList = exists;
        }
    }

    public static class StreamUriInfo {

        /** RTSP URI */
        private String uri;

        /** @return RTSP URI */
        public String getUri() {
            return uri;
        }

        /** RTSP URI */
        public void setUri(String uri) {
            this.uri = uri;
        }

        public static enum MediaType {

            /** Media type */
            Live, Search, Backup
        }

        public static enum Mode {

            /** Streaming mode */
            IframeOnly, Full
        }

        public static enum TransportProtocol {

            /** Transport protocol */
            TCP, UDP
        }

        public static enum StreamType {

            /** Stream type */
            RTPUnicast, RTPMulticast
        }
    }

    public class ProfileInfo {

        /**
         * Null until setProfileList is called.
         */
        private ProfileData[] profileList;

        public ProfileData[] getProfileList() {
            return profileList;
        }

        public void setProfileList(ProfileData[] profileInfo) {
            profileList = profileInfo;
        }
    }

    /**
     * All four permission flags default to false. A user therefore has no video, audio, PTZ or
     * alarm permission until each one is set explicitly.
     */
    public class UserInfo {

        /** 영상에 대한 권한 여부 */
        private boolean isVideoAuth;
        /** Audio에 대한 권한 여부 */
        private boolean isAudioAuth;
        /** PTZ 권한 여부 */
        private boolean isPTZUseable;
        /** Alarm에 대한 권한 여부 */
        private boolean isAlarmAuth;

        /** @return 영상에 대한 권한 여부 */
        public boolean isVideoAuth() {
            return isVideoAuth;
        }

        /** @return Audio에 대한 권한 여부 */
        public boolean isAudioAuth() {
            return isAudioAuth;
        }

        /** @return PTZ 권한 여부 */
        public boolean isPTZUseable() {
            return isPTZUseable;
        }

        /** @return Alarm에 대한 권한 여부 */
        public boolean isAlarmAuth() {
            return isAlarmAuth;
        }

        /** 영상에 대한 권한 여부 */
        public void setVideoAuth(boolean isauth) {
            isVideoAuth = isauth;
        }

        /** Audio에 대한 권한 여부 */
        public void setAudioAuth(boolean isauth) {
            isAudioAuth = isauth;
        }

        /** PTZ 권한 여부 */
        public void setPTZUseable(boolean ptzUsable) {
            isPTZUseable = ptzUsable;
        }

        /** Alarm에 대한 권한 여부 */
        public void setAlarmAuth(boolean isAlarmusable) {
            isAlarmAuth = isAlarmusable;
        }
    }
}
