package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.NetworkReceiver;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import java.util.ArrayList;
import java.util.Locale;

public class LiveMultiPlayerActivity extends Activity implements DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, IGestureCallback, DeviceController.onRedirectLocationListener 
{
	private boolean mbPtzAuth = false, mGroupPTZ = false;
	private boolean mbExit = false, mbBackgroundPress = false;
	private String mLevel = "";

	private int mSessionHandle = -1, mNVRCheckDeviceinfoHandle = -1;
	private int mNVRVideoPolicyRefreshHandle = -1, mNVRMultiProfileInfoHandle = -1,mNVRUserMultiPolicyInfoHandle = -1,mNVRMultiProfileCameraInfoHandle = -1;

	private int mProfileRefreshHandle = -1,
			mProfileListHandle = -1;
	
	private DvrInfo.SessionInfo mSessionInfo = null;
	private DvrInfo.CameraInfo mCameraInfo = null;
	private DvrInfo.AccessInfo mAccessInfo = null;
	private NvrInfo.SessionKeyInfo mNVRSessionInfo = null;
	private NvrInfo.AuthorityInfo mNVRAccessInfo = null;
	private NvrInfo.VideoSource mNVRChannelInfo = null;

	private String[] mStreamingProfiles = null;
	private int[] mNVRProfileNumbers = null;
	private boolean mNVRMultiProfileSupport = false;
	private int mNVRMultiIndex = -1;
	private DeviceController mController = null;
	private LiveMultiPlayerView mPlayerView;
	private DeviceData mDevData;
	private int mRowId;
	private NetworkReceiver mNetworkReceiver;
	private IntentFilter mFilter;
	private Handler mHandler;
	private boolean isOnboardviewMode = false;
	private int focusDrawIndex = 0;
	private PowerManager.WakeLock mWakeLock = null;
	private ListView	mGotoCamera_ListView,
						mProfileList_ListView;
	private RelativeLayout	mGotoCamera_RelativeLayout,
							mCameraInfo_RelativeLayout,
							mProfileList_RelativeLayout,
							mPresetList_RelativeLayout,
							mPreset_RelativeLayout,
							mInfo_RelativeLayout,
							mPanTilt_RelativeLayout;
	private Button	mPreset_Button;
	private TextView	mBitRateControl_TextView,
						mCodec_TextView,
						mResolution_TextView,
						mFramerate_TextView,
						mBitrate_TextView,
						mQuality_TextView;
	private BaseAdapter mGotoCameraAdapter;
	private ProfileListAdapter mProfileListAdapter;
	
	private void changeOrientation(int orientation) {
		showDigitalZoom();
		reLocationFps();
		switch(orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			{
				Log.i("iPOLiS", "<<<<< SCREEN_ORIENTATION_PORTRAIT >>>>>");
				WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
				// The width is used as the base height: the video area is sized for a 4:3 picture,
				// e.g. a 1080 px wide screen gives 810 px.
				int height = wm.getDefaultDisplay().getWidth();
				height = (height*3)/4;
				
				mPreset_RelativeLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mPresetList_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 50));
				mPresetList_RelativeLayout.setLayoutParams(param);
				
				param = (RelativeLayout.LayoutParams)mPreset_Button.getLayoutParams();
				param.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 55));
				mPreset_Button.setLayoutParams(param);
				
				// Popup panels are placed 145 dp above the bottom of the video area, and the info
				// panel 45 dp below it.
				int tempHeight = height - Tools.getPixel(this, 145);
				param = (RelativeLayout.LayoutParams)mGotoCamera_RelativeLayout.getLayoutParams();
				param.setMargins(0, tempHeight, Tools.getPixel(this, 10), 0);
				
				param = (RelativeLayout.LayoutParams)mCameraInfo_RelativeLayout.getLayoutParams();
				param.setMargins(0, tempHeight, Tools.getPixel(this, 10), 0);
				
				param = (RelativeLayout.LayoutParams)mProfileList_RelativeLayout.getLayoutParams();
				param.setMargins(0, tempHeight, Tools.getPixel(this, 10), 0);
				
				int tempHeight2 = height + Tools.getPixel(this, 45);
				param = (RelativeLayout.LayoutParams)mInfo_RelativeLayout.getLayoutParams();
				param.setMargins(0, tempHeight2, Tools.getPixel(this, 5), 0);

				if(isOnboardviewMode) {
					int padding = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					tempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					tempParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					tempParams.setMargins(padding,padding,padding,padding);				
					mPanTilt_RelativeLayout.setLayoutParams(tempParams);
				}
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			{
				Log.i("iPOLiS", "<<<<< SCREEN_ORIENTATION_LANDSCAPE >>>>>");
				mPreset_RelativeLayout.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mPresetList_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 10));
				mPresetList_RelativeLayout.setLayoutParams(param);

				param = (RelativeLayout.LayoutParams)mPreset_Button.getLayoutParams();
				param.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 5));
				mPreset_Button.setLayoutParams(param);
				
				param = (RelativeLayout.LayoutParams)mGotoCamera_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
				
				param = (RelativeLayout.LayoutParams)mCameraInfo_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
				
				param = (RelativeLayout.LayoutParams)mProfileList_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);

				param = (RelativeLayout.LayoutParams)mInfo_RelativeLayout.getLayoutParams();
				param.setMargins(0, Tools.getPixel(this, 5), Tools.getPixel(this, 5), 0);

				if(isOnboardviewMode) {
					// In landscape the pan-tilt control moves to the right edge only when focus
					// index 3 is drawn; otherwise it stays bottom-left.
					if(focusDrawIndex == 3) {
						int padding = Tools.getPixel(this, 15);
						RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						tempParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						tempParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						tempParams.setMargins(padding,padding,padding,padding);
						mPanTilt_RelativeLayout.setLayoutParams(tempParams);
					} else {
						int padding = Tools.getPixel(this, 15);
						RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						tempParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						tempParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						tempParams.setMargins(padding,padding,padding,padding);
						mPanTilt_RelativeLayout.setLayoutParams(tempParams);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### onResume #####"+mPlayerView.getStandAlong());
		Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### onResume #####"+mRowId);
		mPlayerView.setNewConnecting();
		mPlayerView.startPlay();
		mbExit = false;
		mbBackgroundPress = false;
		// The receiver and filter are built once and then registered on every resume.
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkReceiver();
			mNetworkReceiver.setNetworkReceiver(mHandler, 24);
		}
		if (mFilter == null) {
			mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		registerReceiver(mNetworkReceiver, mFilter);
		
		if(mWakeLock != null)
			mWakeLock.acquire();
		
		// The null and empty checks on mCGIVersion come after equals calls, so a null version
		// throws before they are reached; only "2.0", "2.1", "0" or "" take the NVR device-info
		// path, any other value opens a session instead.
		if(mDevData.mStrModel.equals("NVR") && ((mDevData.mCGIVersion.equals("2.0")) || 
			(mDevData.mCGIVersion.equals("2.1")) || (mDevData.mCGIVersion.equals("0"))|| (mDevData.mCGIVersion == null) || (mDevData.mCGIVersion.equals(""))))
		{
			mNVRCheckDeviceinfoHandle = mController.requestNVRDeviceInfo();
		} else {
			mSessionHandle = mController.requestAddSession();
		}

		// The system configuration is read because the activity may have rotated while in the
		// background.
		Configuration config = Resources.getSystem().getConfiguration();
		changeOrientation(config.orientation);
	}
	
	@Override
	public void onConfigurationChanged(Configuration sysConfigurationNew) {
		changeOrientation(sysConfigurationNew.orientation);
		super.onConfigurationChanged(sysConfigurationNew);
	}

private void showGotoCamera(boolean bShow) {
		// Acts as a toggle: a hide request, or a second show while the panel is already up, hides
		// it.
		if (!bShow || mGotoCamera_RelativeLayout.getVisibility() != View.GONE) {
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
			return;
		}
		mCameraInfo_RelativeLayout.setVisibility(View.GONE);
		mGotoCamera_RelativeLayout.setVisibility(View.VISIBLE);
		loadGotoCameraList();
		mGotoCamera_ListView.setSelection(mPlayerView.getCurCamIndex());
		mGotoCamera_ListView.invalidate();
	}

	private void showProfileList(boolean bShow) {
		if (!bShow || mProfileList_RelativeLayout.getVisibility() != View.GONE) {
			mProfileList_RelativeLayout.setVisibility(View.GONE);
			return;
		}
		
		// DVR models fetch one profile list; otherwise the profiles for the current camera's
		// channel are requested using the known profile numbers.
		if(mDevData.mStrModel.contains("DVR")) {
			mProfileListHandle = mController.requestProfileInfo();
		} else {
			int index = mPlayerView.getCurCamIndex(); 
			int channel = mPlayerView.getChannelFromIndex(index);
			mNVRMultiProfileInfoHandle = mController.requestNVRMultiProfileInfo(channel,mNVRProfileNumbers);			
		}
		mCameraInfo_RelativeLayout.setVisibility(View.GONE);
		mGotoCamera_RelativeLayout.setVisibility(View.GONE);
		mProfileList_RelativeLayout.setVisibility(View.VISIBLE);
		// Old entries are cleared so stale profiles are not shown while the new request is
		// pending.
		if (mProfileListAdapter != null) {
			mProfileListAdapter.clear();
		}
		mProfileList_ListView.invalidate();
	}

	private void setPtzAuth() {
		// With no access info, or with PTZ access granted, the session flags decide; only an
		// explicit PTZ denial falls to the else branch.
		if (mAccessInfo == null || mAccessInfo.isPTZ()) {
			// bit 0x08 of the session authority flags grants PTZ control
			mbPtzAuth = ((mSessionInfo.getAuth() & 8) != 0);
		} else {
			mbPtzAuth = true;
		}
	}
	
	private void setNVRPtzAuth() {
		
		Log.d("iPOLiS","++++++++++++Inside setNVRPtzAuth function +++++++ : ");
		if (mNVRAccessInfo != null) {
		
			// Only non-admin users are affected: when neither the ID is "admin" nor the level
			// "Admin", the group PTZ flag decides, whatever the per-user PTZ value; admins keep
			// the previous mbPtzAuth.
			if (!mDevData.mStrID.equals("admin") && !mLevel.equals("Admin") && mNVRAccessInfo.isPTZ().equals("False")) {
				if(!mGroupPTZ) {
					mbPtzAuth = false;
				} else {
					mbPtzAuth = true;
				}
			} else if (!mDevData.mStrID.equals("admin") && !mLevel.equals("Admin") && mNVRAccessInfo.isPTZ().equals("True")) {
				if(!mGroupPTZ) {
					mbPtzAuth = false;
				} else {
					mbPtzAuth = true;
				}
			}
		} else {
			// Without NVR authority info PTZ is allowed by default.
			mbPtzAuth = true;
		}
	}

	private ArrayList<String> loadNVRCameraList() {
		ArrayList<String> cameraName = new ArrayList<String>();
		ArrayList<String> list = new ArrayList<String>();
		String[] tempCameraName = null;
		String	format = "CAM %02d";
		int		camIndex;

		if (mDevData != null) {
			tempCameraName = mDevData.mStrCamera.split(",");
			// When the camera list starts with an "All Camera" entry it is skipped, so index 0 of
			// cameraName is the first real camera.
			camIndex = mDevData.mStrCamera.contains("All Camera")?1:0;
			for(int i=camIndex;i<tempCameraName.length;i++) 
			{
				cameraName.add(tempCameraName[i]);
			}
		}
		
		int	camp;
		Log.d("iPOLiS","++++++++++++Inside SetPTZAuth function +++++++ : " + cameraName.size());

		String[] strName = null;
		
		if (mNVRChannelInfo != null) {
			strName = mNVRChannelInfo.getChannelName();
		}
		for (int i=0; i<cameraName.size(); i++)
		{
			String text = "";
			String tempCameraNames = (String) cameraName.get(i);
			tempCameraNames = tempCameraNames.replace("Camera","");
			try {
				// Each entry must be "CameraN" or a bare number; one unparsable entry makes the
				// whole list null, and the caller then leaves the adapter unchanged.
				camp = Integer.parseInt(tempCameraNames);
				
			} catch(Exception e) {
				return null;
			}
			text = "";
			// Camera number 0 yields an empty label; otherwise the default is zero-padded, e.g.
			// camera 7 gives "CAM 07".
			if (camp!=0)
				text = String.format(Locale.US, format, camp);
			// A device channel name replaces the default only when both the list position and the
			// camera number fall inside the name array; an empty name at camp-1 falls back to the
			// name at position i.
			if(strName != null && strName.length>i && camp <= strName.length)
			{
				if(camp != 0)
				{
					if (strName[camp-1] == null || strName[camp-1].equals("")) {
						// The name is used as a format pattern, so a '%' in a channel name is
						// interpreted as a format specifier.
						text = String.format(Locale.US, strName[i]);
					} else {
						text = strName[camp-1];
					}
				}
			}
			if (mNVRSessionInfo!=null && mNVRAccessInfo != null)
			{
				// the live authority is read but does not change the name
				mNVRAccessInfo.isLive().equals("False");
			}
			list.add(text);
		}
		return list;
	}
	
	private ArrayList<String> loadCameraList() {
		ArrayList<String> cameraName = new ArrayList<String>();
		ArrayList<String> list = new ArrayList<String>();
		String[] tempCameraName = null;
		String	format = "CAM %02d";
		int		camIndex;
		
		if (mDevData != null) {
			tempCameraName = mDevData.mStrCamera.split(",");
			camIndex = mDevData.mStrCamera.contains("All Camera")?1:0;
			for(int i=camIndex;i<tempCameraName.length;i++) 
			{
				cameraName.add(tempCameraName[i]);
			}
		}
		
		int	camp;
		String[] strName = null;

		if (mCameraInfo != null) {
			strName = mCameraInfo.getChannelName();
		}
		// Same labelling rules as the NVR list, followed by the DVR live-authority step below.
		for (int i=0; i<cameraName.size(); i++)
		{
			String text = "";
			String tempCameraNames = (String) cameraName.get(i);
			tempCameraNames = tempCameraNames.replace("Camera","");
			try {
				camp = Integer.parseInt(tempCameraNames);
				
			} catch(Exception e) {
				return null;
			}
			text = "";
			if (camp!=0)
				text = String.format(Locale.US, format, camp);
			if(strName != null && strName.length>i && camp <= strName.length)
			{
				if(camp != 0)
				{
					if (strName[camp-1] == null || strName[camp-1].equals("")) {
						text = String.format(Locale.US, strName[i]);
					} else {
						text = strName[camp-1];
					}
				}
			}
		
			if (mSessionInfo!=null)
			{
				// The access record can only add the live-disabled bit, never clear one already
				// set in the session flags.
				int auth = mSessionInfo.getAuth();
				// 0x40: live view disabled for this user
				if (mAccessInfo!=null && !mAccessInfo.isLive())
				{
					auth |= 0x40;
				}
				if (camp != 0)
				{
					// With live view allowed, the label is taken from strName[i] without the
					// bounds checks used above.
					if ((auth & 0x40) == 0)
					{
						text = String.format(Locale.US, strName[i]);
					}
					else if (strName != null && camp <= strName.length)
					{
						// With live view restricted, the per-camera live list is indexed by camera
						// number, so it must hold at least as many entries as the channel name
						// array.
						boolean[] _bArrLiveAuth = mSessionInfo.getLiveAuthList();
						if (!_bArrLiveAuth[camp-1]) {
							text = strName[i];
						}
					}
				}
			}
			list.add(text);
		}
		return list;
	}
	
	private void loadGotoCameraList() {
		ArrayList<String> list = null;
		
		// Only CGI versions "2.0" and "2.1" use the NVR name source; onResume also routes "0" and
		// "" to the NVR request, but those use the DVR list here.
		if(mDevData.mStrModel.equals("NVR") && ((mDevData.mCGIVersion.equals("2.0")) || (mDevData.mCGIVersion.equals("2.1"))))
		{
			list = loadNVRCameraList();			
		}
		else
		{
			list = loadCameraList();
		}
		if(list == null) return;
		// The adapter is created once and reused afterwards so the list keeps its view and only
		// its data is replaced.
		if (mGotoCameraAdapter==null)
		{
			mGotoCameraAdapter = new GotoCameraListRow(this,
					R.layout.gotocamera_row, list);
			mGotoCamera_ListView.setAdapter(mGotoCameraAdapter);
		}
		else
		{
			((GotoCameraListRow)mGotoCameraAdapter).setCameraName(list);
			mGotoCameraAdapter.notifyDataSetChanged();
		}
	}
	
	private void showCameraInfo(boolean bShow) {
		if (!bShow || mCameraInfo_RelativeLayout.getVisibility() != View.GONE) {
			mCameraInfo_RelativeLayout.setVisibility(View.GONE);
			return;
		}
		
		if(mDevData.mStrModel.equals("NVR") && ((mDevData.mCGIVersion.equals("2.0")) || (mDevData.mCGIVersion.equals("2.1"))))
		{
			int channel = mPlayerView.getCurCamIndex();
			channel = mPlayerView.getChannelFromIndex(channel);
			// Multi-profile devices index mNVRProfileNumbers with mNVRMultiIndex, so that index
			// must be set to a valid position before the panel is opened.
			if(mNVRMultiProfileSupport){
				Log.i("iPOLiS", "[showCameraInfo] showCameraInfo :  " + mNVRProfileNumbers[mNVRMultiIndex]);
				mNVRMultiProfileCameraInfoHandle = mController.requestNVRMultiProfileCameraInfo(channel,mNVRProfileNumbers[mNVRMultiIndex]);
			} else {
				// Exactly three streaming profiles selects the per-channel policy request; any
				// other count uses the device-wide policy.
				if(mStreamingProfiles != null && mStreamingProfiles.length == 3){					
					mNVRUserMultiPolicyInfoHandle = mController.requestNVRmProfileVideoPolicyInfo(channel);
				}
				else {				
					mNVRVideoPolicyRefreshHandle = mController.requestNVRVideoPolicyInfo();
				}
			}
			
			// Fields are reset to "-" so values from an earlier camera are not shown until the
			// reply arrives.
			removeCameraInfo();
			mCameraInfo_RelativeLayout.setVisibility(View.VISIBLE);
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
			
		}
		else
		{
			mProfileRefreshHandle = mController.requestProfileInfo();
			
			removeCameraInfo();
			mCameraInfo_RelativeLayout.setVisibility(View.VISIBLE);
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
		}
	}

	private void removeCameraInfo()
	{		
		mBitRateControl_TextView.setText("-");
		mCodec_TextView.setText("-");
		mResolution_TextView.setText("-");
		mFramerate_TextView.setText("-");
		mBitrate_TextView.setText("-");
		mQuality_TextView.setText("-");		
	}
}
