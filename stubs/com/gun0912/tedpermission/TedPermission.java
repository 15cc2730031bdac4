/*
 * Stand-in for com.gun0912.tedpermission.TedPermission (TedPermission 1.x, not served by any
 * registry), so the project's code can run. check() only checks the permissions the app already
 * holds and reports them; it shows no request dialog.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;

public class TedPermission {

	private final Context mContext;
	private PermissionListener mListener;
	private String[] mPermissions = new String[0];

	public TedPermission(Context context) {
		mContext = context;
	}

	public TedPermission setPermissionListener(PermissionListener listener) {
		mListener = listener;
		return this;
	}

	public TedPermission setPermissions(String... permissions) {
		mPermissions = permissions;
		return this;
	}

	public void check() {
		ArrayList<String> denied = new ArrayList<String>();
		for (String permission : mPermissions) {
			if (mContext.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			mListener.onPermissionGranted();
		} else {
			mListener.onPermissionDenied(denied);
		}
	}
}
