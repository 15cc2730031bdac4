/*
 * Stand-in for com.gun0912.tedpermission.PermissionListener (TedPermission 1.x, not served by any
 * registry), so the project's code can run.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

	void onPermissionGranted();

	void onPermissionDenied(ArrayList<String> deniedPermissions);
}
