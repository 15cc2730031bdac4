/*
 * Receives each parsed reply on the IPInstaller handler's Looper thread.
 */
package com.samsung.techwin.ipolis.ipinstaller;

public interface OnIPInstallerResponse {

	void onIPInstallerResponse(IPInstallerData deviceData);
	
}
