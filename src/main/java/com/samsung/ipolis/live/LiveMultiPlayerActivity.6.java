package com.samsung.ipolis.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.NetworkReceiver;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Pattern;

public class LiveMultiPlayerActivity extends Activity implements DeviceController.OnQueryListener, View.OnClickListener,
		View.OnTouchListener, IGestureCallback, DeviceController.onRedirectLocationListener {
	private LiveMultiPlayerView mPlayerView = null;
	private PowerManager.WakeLock mWakeLock = null;
	private DeviceController mController = null;
	private Timer mLongPressTimer = null;
	private boolean mbPtzAuth = false;
	/* group PTZ feature */
	private boolean mGroupPTZ = false;
	private boolean mbExit = false;
	private boolean mbBackgroundPress = false;
	private DeviceData mDevData;

	private String mLevel = "";
	private String mComment = "title";

	private NvrInfo.AuthorityInfo mNVRAccessInfo = null;
	private NvrInfo.AttributeInfo mNVRAttributeInfo = null;
	private boolean mbGetCameraInfo = false;
	private boolean mGetProfileInfo = false;
	private boolean mbGetSessionInfo = false;
	private boolean mbGetAccessInfo = false;
	private boolean mbGetModelInfo = false;
	private boolean mbGetNewModelInfo = false;
	private boolean mbInitPreset = false;

	private boolean mbShowControl = false;
	private boolean mbUseDigitalZoom = false;

	private DigitalZoomControl dZoomControl;

	private LinearLayout mDivision_LinearLayout;
	private Button mDivision4Button;
	private Button mDivision9Button;
	private Button mDivision16Button;
	private RelativeLayout mPanTilt_RelativeLayout;

	private int mStreamCount = 4;
	private boolean mMultiProfileSupport = false;

	private NetworkReceiver mNetworkReceiver;
	private String mSessionKey;

	private void addFavorite(int favoriteIndex, Bitmap currentFrame, String comment) {
		try{
			// The database row keeps a 120x90 preview, and the full-size frame goes to a separate
			// thumbnail file.
			Bitmap scaledFrame = Bitmap.createScaledBitmap(currentFrame, 120, 90, true);
			
			String deviceName = mDevData.mStrName;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			scaledFrame.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] byteImage = baos.toByteArray();
			
			// Channel bitmask: one bit per visible channel number, stored as hex. With channels 0,
			// 1 and 3 set, the value is 0b1011, saved as "b".
			BigInteger data = BigInteger.valueOf(0);
			// A negative stand-alone index means the multi-view grid is shown, so every channel on
			// the current page is recorded. Otherwise only the single enlarged channel is
			// recorded.
			if (mPlayerView.getStandAlong() < 0) {
				for (int iCamIndex = 0; iCamIndex < mStreamCount; iCamIndex++) {
					int iCamIndexTmp = mPlayerView.getCurCamIndex() + iCamIndex;
					// The last page can be partly filled. Stop at the device's channel count
					// instead of reading past it.
					if (iCamIndexTmp >= mPlayerView.getDvrCount())
						break;

					data = data.setBit(mPlayerView.getChannelFromIndex(iCamIndexTmp));
				}
			} else {
				int iCamIndexTmp = mPlayerView.getCurCamIndex();
				data = data.setBit(mPlayerView.getChannelFromIndex(iCamIndexTmp));
			}

			String channel = data.toString(16);
			int manual = 0;
			long timeMillis = System.currentTimeMillis();
			String profile = "0";
			
			// -1 means a new favorite. The id returned by the insert then names the thumbnail file
			// written below.
			if (favoriteIndex == -1) {
				favoriteIndex = (int)DbManager.InsertFavoriteItem(byteImage, deviceName, channel, manual, comment, timeMillis, profile);
			} else {
				DbManager.UpdateFavoriteItem(favoriteIndex, byteImage, deviceName, channel, manual, comment, timeMillis);
			}
			
			ByteArrayOutputStream baosThumbnail = new ByteArrayOutputStream();
			currentFrame.compress(Bitmap.CompressFormat.PNG, 100, baosThumbnail);
			byte[] byteThumbnailImage = baosThumbnail.toByteArray();

			Tools.writeThumbnailFile(this, favoriteIndex, byteThumbnailImage);

			mPlayerView.updateFavoriteChannel();
			
			Toast.makeText(this, R.string.Added_Favorite_List, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e("iPOLiS", Log.getStackTraceString(e));
		}
	}

	@Override
	public void onBackPressed() {
		Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### onBackPressed #####");

		// Back presses are ignored once shutdown has started, so finish() cannot be queued twice.
		if(mbBackgroundPress)
			return;

		if(mbShowControl == true) {
			mbShowControl = false;

			showControls(mbShowControl);
		} else {
			// A single enlarged channel on a multi-channel device goes back to the grid instead of
			// leaving the activity.
			if(mPlayerView.getStandAlong() >= 0 && mPlayerView.getDvrCount() > 1) {
				mbInitPreset = false;

				mPlayerView.stopTimer();
				singleToMulti();
			} else {
				mbExit = true;

				backgroundShutdownProgress();
			}
		}
	}

	private void backgroundShutdownProgress() {
		if (mbBackgroundPress) 
			return;
		
		mPlayerView.stopTimer();
		
		// The flag is set before the worker thread starts, so a second call returns at the check
		// above.
		mbBackgroundPress = true;
		showDialog(1);
		// Shutdown runs off the UI thread because it can send a network request to delete the
		// session. The dialogs are removed and finish() is called back on the UI thread only after
		// that work is done.
		new Thread(new Runnable() {
			public void run() {
				shutdownProgress();

				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("iPOLiS", "[LiveMultiPlayerActivity] Finish() ----------");

						removeDialog(0);
						removeDialog(1);

						finish();
					}
				});
			}
		}).start();
	}

	private void shutdownProgress() {
		mbExit = true;

		if (mLongPressTimer != null) {
			mLongPressTimer.cancel();
			mLongPressTimer = null;
		}

		if (mNetworkReceiver != null) {
			// The field is cleared after unregistering, so a repeat call does not unregister
			// twice, which would throw.
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}

		mGetProfileInfo = false;
		mbGetSessionInfo = false;
		mbGetCameraInfo = false;
		mbGetAccessInfo = false;
		mbGetModelInfo = false;
		mbGetNewModelInfo = false;

		if(mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}

		// NVRs reporting CGI 2.0 or 2.1 skip the session delete request; all other devices send it
		// with mSessionKey.
		if (mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))) {
			// no session is deleted for these NVR CGI versions
		} else {
			mController.requestDeleteSession(mSessionKey);
		}

		mPlayerView.destory(true);

		Log.d("iPOLiS", "[LiveMultiPlayerActivity] shutdownProgress done");
	}

	private void setPtzAuthWithIntegratedCGI(int channel) {
		// Admin users, and users whose PTZ right is anything other than "False", get PTZ only on
		// channels the device reports as pan- or tilt-capable. The channel must be a valid index
		// into both arrays. mNVRAccessInfo must be non-null when the first two tests fail.
		if (mDevData.mStrID.equals("admin") || mLevel.equals("Admin") || !mNVRAccessInfo.isPTZ().equals("False")) {
			// With no attribute info on this branch, mbPtzAuth keeps whatever value it had before.
			if (mNVRAttributeInfo != null) {
				boolean[] pan = mNVRAttributeInfo.getPan();
				boolean[] tilt = mNVRAttributeInfo.getTilt();

				mbPtzAuth = pan[channel] | tilt[channel];
			}
		} else {
			// For restricted users, group PTZ falls back to the channel's pan/tilt capability. If
			// no attribute info is present it stays enabled.
			if (mGroupPTZ == false) {
				mbPtzAuth = false;
			} else {
				mbPtzAuth = true;

				/* group PTZ feature */
				if (mNVRAttributeInfo != null) {
					boolean[] pan = mNVRAttributeInfo.getPan();
					boolean[] tilt = mNVRAttributeInfo.getTilt();

					mbPtzAuth = pan[channel] | tilt[channel];
				}
			}

			Log.d("iPOLiS", "++++++++++++Inside SetPTZAuth function for User+++++++ : " + mbPtzAuth);
		}

		// Without PTZ, the pan/tilt pad is hidden and digital zoom replaces it for this channel.
		if(mbPtzAuth == false) {
			mbUseDigitalZoom = true;
			mPanTilt_RelativeLayout.setVisibility(View.GONE);
			mPlayerView.setDigitalZoomControl(channel, dZoomControl);

			showControls(mbShowControl);
		} else {
			mbPtzAuth = true;
		}
	}

	private void updateModelName(DvrInfo.ModelInfo modelInfo) {
		String modelName = modelInfo.getModelName();
		if(modelName != null) {
			mDevData.mStrModelName = modelName;
			// Updates also the device model name
			DbManager.UpdateDeviceModelName(mDevData.mStrName, mDevData.mStrModelName);
		}
	}

	private void updateNvrModelName(NvrInfo.DeviceInfo deviceInfo) {
		String modelName = deviceInfo.getModel();
		
		if (modelName != null) {
			mDevData.mStrModelName = modelName;
			DbManager.UpdateDeviceModelName(mDevData.mStrName, mDevData.mStrModelName);
		}
	}

	private void updatePlaybackSupport(DvrInfo.ModelInfo modelInfo) {
		String[] capabilities = modelInfo.getCapabilities();

		// Playback is reset first, so a device that drops the capability is saved as not
		// supporting it.
		mDevData.mbPlayback = false;
		if(capabilities != null) {
			for(String capability : capabilities) {
				if("playback".equals(capability)) {
					mDevData.mbPlayback = true;
					break;
				}
			}
		}

		// Updates also the device playback support
		DbManager.UpdateDevicePlayback(mDevData.mStrName, mDevData.mbPlayback);
	}

	private void updateChannelLayout(DvrInfo.ModelInfo modelInfo) {
		String[] capabilities = modelInfo.getCapability();
		Log.e("iPOLiS", "[LiveMultiPlayerActivity] inside updateChannelLayout");
		if(capabilities != null) {
			Log.e("iPOLiS", "[LiveMultiPlayerActivity] inside capability");
			if(mDevData.mStrModel.contains("DVR")) {
				boolean isDiv9Set = false;
				// The buttons are hidden as soon as any capability does not match. If
				// "live_max_split_9" is found later in the list, the 9 button is shown again, but
				// 4 and 16 stay hidden.
				for(String capability : capabilities) {
					if("live_max_split_9".equals(capability)) {
						// Supports multiple layouts for 4, 9, and 16 channels layout.
						isDiv9Set = true;
						break;
					} else {
						// Supports multiple layouts for 4, 9, and 16 channels layout.
						// 4 channels
						mDivision4Button.setVisibility(View.GONE);
						// 16 channels
						mDivision16Button.setVisibility(View.GONE);
						// 9 channels
						mDivision9Button.setVisibility(View.GONE);
						isDiv9Set = false;
					}
				}

				if(isDiv9Set == true) {
						mDivision_LinearLayout.setVisibility(View.VISIBLE);
						mDivision9Button.setVisibility(View.VISIBLE);
				}
			} else {
				// The non-DVR layout depends only on mComment. "title" shows the 9-channel button,
				// and any other value hides the selector.
				if(mComment.equals("title")) {
					mDivision_LinearLayout.setVisibility(View.VISIBLE);
					mDivision9Button.setVisibility(View.VISIBLE);
				} else {
					mDivision_LinearLayout.setVisibility(View.INVISIBLE);
					mDivision4Button.setVisibility(View.GONE);
					mDivision9Button.setVisibility(View.GONE);
				}
			}
		}
		else {
			Log.e("iPOLiS", "[LiveMultiPlayerActivity] capability is null");
			// A DVR with no capability list hides all three layout buttons but leaves the
			// container's visibility unchanged.
			if(mDevData.mStrModel.contains("DVR")) {
				// Everything is hidden
				mDivision16Button.setVisibility(View.GONE);
				mDivision9Button.setVisibility(View.GONE);
				mDivision4Button.setVisibility(View.GONE);
			} else {
				if(mComment.equals("title")) {
					mDivision_LinearLayout.setVisibility(View.VISIBLE);
					mDivision9Button.setVisibility(View.VISIBLE);
				} else {
					mDivision_LinearLayout.setVisibility(View.INVISIBLE);
					mDivision4Button.setVisibility(View.GONE);
					mDivision9Button.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Unlike updateChannelLayout, this reads getCapabilities() and changes nothing when the list
	 * is null.
	 */
	private void updateChannelLayout2(DvrInfo.ModelInfo modelInfo) {
		String[] capabilities = modelInfo.getCapabilities();
		Log.e("iPOLiS", "[LiveMultiPlayerActivity] inside updateChannelLayout2 === ");
		if(capabilities != null) {
			Log.e("iPOLiS", "[LiveMultiPlayerActivity] inside capabilities");
			if(mDevData.mStrModel.contains("DVR")) {
				boolean isDiv9Set = false;
				for(String capability : capabilities) {
					if("live_max_split_9".equals(capability)) {
						isDiv9Set = true;
						break;
					} else {
						// Supports multiple layouts for 4, 9, and 16 channels layout.
						// 4 channels
						mDivision4Button.setVisibility(View.GONE);
						// 16 channels
						mDivision16Button.setVisibility(View.GONE);
						// 9 channels
						mDivision9Button.setVisibility(View.GONE);
						isDiv9Set = false;
					}
				}

				if(isDiv9Set == true) {
						mDivision_LinearLayout.setVisibility(View.VISIBLE);
						mDivision9Button.setVisibility(View.VISIBLE);
				}
			} else {
				if(mComment.equals("title")) {
					mDivision_LinearLayout.setVisibility(View.VISIBLE);
					mDivision9Button.setVisibility(View.VISIBLE);
				} else {
					mDivision_LinearLayout.setVisibility(View.INVISIBLE);
					mDivision4Button.setVisibility(View.GONE);
					mDivision9Button.setVisibility(View.GONE);
				}
			}
		}
	}

	private void updateMultiProfileSupport(DvrInfo.ModelInfo modelInfo) {
		String project = modelInfo.getProject();
		String[] capabilities = modelInfo.getCapabilities();

		// Supports multi-profile if capability contains multiprofile.
		if(capabilities != null) {
			for(String capability : capabilities) {
				if("multiprofile".equals(capability)) {
					mMultiProfileSupport = true;
					mPlayerView.setSupportMultiProfile(true);
					return;
				}
			}
		}

		if("joeunsafe".equals(project)) {
			mMultiProfileSupport = true;
			mPlayerView.setSupportMultiProfile(true);
		}
	}

	private String compare(String str1, String str2) {
		String testStr = null;
		
		// Versions with different part counts compare by prefix first, so "2.1" sorts before
		// "2.1.0".
		int result = normalisedVersion(str1).compareTo(normalisedVersion(str2));
		if (result <0) 
		{
			testStr = "<";
		}
		else if (result >0) 
		{
			testStr = ">";
		}
		else {
			testStr = "==";
		}
		Log.d("iPOLiS", "[DeviceDataActivity] "+"Version : '%s' %s '%s'%n "+str1+testStr+str2);
		
		return testStr;
	}

	private String normalisedVersion(String version) {
		return normalisedVersion(version, ".", 4);
	}

	/**
	 * Left-pads every dot-separated part to maxWidth so plain string order matches numeric order:
	 * "2.10" becomes "   2  10" and sorts after "2.9" ("   2   9"). A part longer than maxWidth is
	 * not truncated, so it can misorder.
	 */
	private String normalisedVersion(String version, String sep, int maxWidth) {
		String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
		StringBuilder sb = new StringBuilder();
		for (String s : split) {
			sb.append(String.format(Locale.ENGLISH, "%" + maxWidth + 's', s));
		}
		return sb.toString();
	}

	private void updateVersion(String version) {
		// A null version keeps the stored CGI version, which the NVR session check in
		// shutdownProgress relies on.
		if(version != null) {
			mDevData.mCGIVersion = version;
			DbManager.UpdateDeviceVersion(mDevData.mStrName, mDevData.mCGIVersion);
		}
	}
}
