/*
 * Extends NWCameraInfo with an active-flag holder and empty subclasses of its UserInfo,
 * ProfileInfo and CapabilityInfo, which are reachable as EncoderInfo's own nested types and need
 * an enclosing EncoderInfo.
 */
package com.samsung.techwin.ipolis.information;

public class EncoderInfo extends NWCameraInfo {
	public class LossCheckInfo {
		private boolean isActive;

		public boolean isActive() { return isActive; }
		public void setActive(boolean isActive) { this.isActive = isActive; }
	}

	public class UserInfo extends NWCameraInfo.UserInfo { }
	public class ProfileInfo extends NWCameraInfo.ProfileInfo { }
	public class CapabilityInfo extends NWCameraInfo.CapabilityInfo { }
}
