package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.EncoderInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ProfileData;
import com.samsung.techwin.ipolis.information.ResultData;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

public class LiveMultiCameraPlayerActivity extends Activity implements DeviceController.OnQueryListener,
		View.OnClickListener, View.OnTouchListener, IGestureCallback, DeviceController.OnPTZListener,
		DeviceController.onRedirectLocationListener, DeviceController.OnResponseListener {

	private ListView mProfileList_ListView;
	private ListView mPrest_ListView;
	private ListView mAlarm_ListView;
	private RelativeLayout mPanTilt_RelativeLayout;

	private ProfileListAdapter mProfileListAdapter;
	private PresetAdapter mPresetAdapter;
	private DeviceController mController = null;

	private int sIndex = -1;
	private int sPos = -1;
	
	private int miLastX = 0;
	private int miLastY = 0;

	private LiveMultiCameraView mPlayerView = null;
	private DeviceData mDevData = null;
	
	private ProfileData mProfileData;

    private boolean mbShowControl = false;

	private boolean mbExit = false;

	private int mCapabilityHandle = -1;
	private int mDeviceinfoHandle = -1;
	private int mProfileHandle = -1;
	private int mUserHandle = -1;
	private int mUserDetailHandle = -1;
	private int mProfileListHandle = -1;
	private int mCompleteProfileListHandle = -1;
	private int mCurrentPtzHandle = -1;
	private int mLossCheckHandle = -1;
	private int mChannelViewModeHandle = -1;
	private int snfVideoProfileHandle = -1;
	private int snfChannelViewHandle = -1;
	private int mNewMultiStreamUriInfoHandle = -1;
	private int mNewProfileHandle = -1;

	private NWCameraInfo.UserInfo mUserInfo = null;

	private boolean mbPtzAuth = false;
	private boolean mbZoomAuth = false;
	private boolean mbPresetAuth = false;
	private boolean mbAlarmAuth = false;
	private boolean isAlarmOut = false;
	private boolean mbProfielAuth = true;
	private boolean mGotoCamera = false;
	private boolean mCameraInfo = true;

	private int mMaxAlarmOut = 0;
	private NWCameraInfo.PresetInfo mPresetInfo = null;
	
	ArrayList<String> alarmList = null;
	private boolean mbUserPtzAuth = false;
	private boolean mbInitZoom = false;
	private int miCurrentZoom = -1;
	private boolean mbInitPreset = false;

	private boolean mMode = false;

	private boolean mMultiProfileSupport = false;
	private boolean mbUseDigitalZoom = false;
	private boolean mSingleView = false;
	private boolean mSingleSession = false;
	private boolean mSession = false;

	private int mStreamCount = 4;
	private static int count = 1;

	private DigitalZoomControl dZoomControl;	

	private boolean isIntegratedCGI = true;
	private boolean isFavorite = false;
	private String mCGIVersion = "";
	private String mViewMode = "";

	private HttpConnectionConfig mHttpConfig = null;
	private int mDeviceHandle = -1;
	private NWCameraInfo.DeviceInfo mDeviceInfo = null;
	private NWCameraInfo.AttributeInfo mAttributeInfo = null;
	private NWCameraInfo.AlarmInfo mAlarmInfo = null;
	private AlarmAdapter mAlarmAdapter;
	private NWCameraInfo.CapabilityInfo mCapabilityInfo;
	private int mVideoProfileListHandle = -1;
	private int mMultiVideoProfileListHandle = -1;
	private int mSingleVideoProfileListHandle = -1;
	private int mMultiDeviceinfoHandle = -1;
	private int mCameraUsersHandle = -1;
	private int mStreamUriInfoHandle = -1;
	private int mMultiStreamUriInfoHandle = -1;
	private int mMultiProfileIndex;
	private int mMultiProfileListHandle = -1;
	private int mAttributeHandle = -1;
	private int mPresetInfoHandle = -1;
	private int mAlarmInfoHandle = -1;
	private int mNewAlarmInfoHandle = -1;
	private int mVideoProfileListModeHandle = -1;
	private ProfileData[] mProfileList = null;

	private boolean isOnboardviewMode = false;
	private GestureDetector mQuadViewGestureDetector = null;
	private QuadViewGestureDetector mMyQuadViewGestureDetector = null;
	String[] arStrCam; 
	private int[] connectMode;

	private StringBuilder sb = new StringBuilder();	
	private StringBuilder sbt = new StringBuilder();
	
	private String authority = "";

	Handler mHandler;
	
	/**
	 * Every device response comes back through here. requestId is matched against the handle saved
	 * when each request was sent, so a handle must be stored before its reply can arrive. Replies
	 * that arrive after exit are dropped, so nothing touches views that are being torn down.
	 */
	@Override
	public void onHttpResult(int requestId, int errorCode, ResultData response) {
		if (mbExit) {
			return;
		}

		// Error branches that do not return fall through to the result dispatch below. A request
		// whose error is tolerated still reaches its normal handler, with response usually null.
		if (errorCode != 0) {			
			if (errorCode == 1) {
				Toast.makeText(LiveMultiCameraPlayerActivity.this,
						this.getString(R.string.Connect_Fail_DDNS),
						Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;				
			}
			// errorCode 2 is not exclusive. In the multi-tile case it marks a tile here and then
			// enters the 2-or-3 block below as well.
			if (errorCode == 2) {
				Log.d("iPOLiS", "=========Redirection.NOT_EXIST  ==== ");
				// A getStandAlong() of zero or more means one tile is being shown alone. The
				// failed tile is then taken from the last touch point, falling back to sPos when
				// the touch hits no tile.
				if (mPlayerView.getStandAlong() >= 0) {					
					int pos = -1;
					pos = mPlayerView.getIndexFromLocation(miLastX, miLastY);
					if (pos == -1) {
    					pos = sPos;									
    					Log.e("iPOLiS", "[Draw Stream] setLossVideo = " + pos);			    				   			
					}					
					mPlayerView.setLossVideo(pos, true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							this.getString(R.string.Not_Exist_DDNS),
							Toast.LENGTH_SHORT).show();
					// After a connection failure every control permission is revoked, so the
					// control panel cannot drive a device that is not connected.
					mbProfielAuth = false;
					mbPtzAuth = false;
					mbZoomAuth = false;
					mbPresetAuth = false;
					mbAlarmAuth = false;
					isFavorite = false;
					mCameraInfo = false;
					mGotoCamera = true;
					return;
				} else {
					// count is one past the index of the device being loaded until the last
					// device. For example, with four tiles, count 2 marks tile 1, while count 4
					// marks tile 4 itself.
					if(count == mStreamCount){					
						mPlayerView.setLossVideo(count, true);
					} else {
						mPlayerView.setLossVideo(count - 1, true);
					}	
				}
			}
			if (errorCode == 2 || errorCode == 3) {
				Log.d("iPOLiS", "=========Redirection.SERVER_ERROR ==== ");
				if (mPlayerView.getStandAlong() >= 0) {
					int pos = -1;
					pos = mPlayerView.getIndexFromLocation(miLastX, miLastY);
					if (pos == -1) {
    					pos = sPos;					
    					Log.e("iPOLiS", "[Draw Stream] setLossVideo = " + pos);			    				   			
					}					
					mPlayerView.setLossVideo(pos, true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							this.getString(R.string.Connect_Fail_Device),
							Toast.LENGTH_SHORT).show();
					mbProfielAuth = false;
					mbPtzAuth = false;
					mbZoomAuth = false;
					mbPresetAuth = false;
					mbAlarmAuth = false;
					isFavorite = false;
					mCameraInfo = false;
					mGotoCamera = true;
					return;
				} else {
					if(count == mStreamCount){					
						mPlayerView.setLossVideo(count, true);						
					} else {
						mPlayerView.setLossVideo(count - 1, true);
					}	
				}
			}		
						
			// A 404 on an integrated request means the device lacks the integrated CGI. The chain
			// restarts through the capability query in legacy mode, using model type 3 for names
			// containing "SPE" and 2 otherwise.
			if (errorCode == 404 && isIntegratedCGI) {
				if (requestId == mAttributeHandle) {
					isIntegratedCGI = false;
					mbProfielAuth = false;
					showControls(mbShowControl);
					int iModelType = 3;
					if (!mDevData.mStrModelName.contains("SPE")) {
						iModelType = 2;												
					}
					mController.setModelType(iModelType);
					mCapabilityHandle = mController.requestCapabilityInfo();
					return;
				} else if (requestId == mDeviceinfoHandle) {
					isIntegratedCGI = false;
					mCGIVersion = "1.0";
					updateVersion("1.0");
					int iModelType = 3;
					if (!mDevData.mStrModelName.contains("SPE")) {
						iModelType = 2;
					}
					mHttpConfig.setModelType(iModelType);
					mController.setModelType(iModelType);
					mCapabilityHandle = mController.requestCapabilityInfo();
					return;
				} else if (requestId == mMultiVideoProfileListHandle) {
					isIntegratedCGI = false;
					mCGIVersion = "1.0";
					mController.setModelType(2);
					mNewProfileHandle = mController
							.requestProfileInfo(mDevData.miProfile);
					return;
				}
			}

			// -10000 is tolerated for these handles. Device, profile and current-PTZ requests
			// continue below with their result, and the user queries advance to the next step of
			// the chain.
			if (errorCode == -10000) {
				if (requestId == mDeviceHandle || requestId == mProfileHandle) {
					// handled below together with the result
				} else if (requestId == mUserDetailHandle) {
					mUserHandle = mController.requestUserInfo();
					return;
				} else if (requestId == mUserHandle) {
					mProfileListHandle = mController.requestProfileInfo();
					return;
				} else if (requestId == mProfileListHandle) {
					// A failed profile list still opens the stream with a 60-second connect
					// timeout, rather than blocking playback.
					mPlayerView.setConnectingTimeout(60);
					mPlayerView.prepare();
					mPlayerView.open();
					return;
				} else if (requestId == mCurrentPtzHandle) {
					// handled below together with the result
				} else if (requestId == mAttributeHandle) {
					isIntegratedCGI = false;
					showControls(mbShowControl);
					int iModelType = 3;
					if (!mDevData.mStrModelName.contains("SPE")) {
						iModelType = 2;
					}
					mController.setModelType(iModelType);
					mCapabilityHandle = mController.requestCapabilityInfo();
					return;
				}
			} else if (errorCode == 401) {				// UNAUTHORIZED Error
				Log.d("iPOLiS", "=========UNAUTHORIZED Error ==== ");
				if (mPlayerView.getStandAlong() >= 0) {
					Log.d("iPOLiS", "=========UNAUTHORIZED Error 2==== ");
					int pos = -1;
					pos = mPlayerView.getIndexFromLocation(miLastX, miLastY);
					if (pos == -1) {
    					pos = sPos;									
    					Log.e("iPOLiS", "[Draw Stream] setLossVideo = " + pos);			    				   			
					}					
					mPlayerView.setLossVideo(pos, true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							R.string.Device_Incorrect_ID_Password,
							Toast.LENGTH_SHORT).show();
					mbProfielAuth = false;
					mbPtzAuth = false;
					mbZoomAuth = false;
					mbPresetAuth = false;
					mbAlarmAuth = false;
					isFavorite = false;
					mCameraInfo = false;
					mGotoCamera = true;
					return;
				} else {
					if(count == mStreamCount){					
						mPlayerView.setLossVideo(count, true);
					} else {
						mPlayerView.setLossVideo(count - 1, true);
					}	
				}
			} else if (errorCode == 490) {	// ACCOUNT_BLOCKED Error
				Log.d("iPOLiS", "=========ACCOUNT_BLOCKED Error ==== ");
				if (mPlayerView.getStandAlong() >= 0) {
					int pos = -1;
					pos = mPlayerView.getIndexFromLocation(miLastX, miLastY);
					if (pos == -1) {
    					pos = sPos;					    				  
    					Log.e("iPOLiS", "[Draw Stream] setLossVideo = " + pos);			    				    					    
					}				
					mPlayerView.setLossVideo(pos, true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							R.string.Login_Attempts_Exceeded,
							Toast.LENGTH_SHORT).show();
				
					mbProfielAuth = false;
					mbPtzAuth = false;
					mbZoomAuth = false;
					mbPresetAuth = false;
					mbAlarmAuth = false;
					isFavorite = false;
					mCameraInfo = false;
					mGotoCamera = true;
					return;					
				} else {
					if(count == mStreamCount){					
						mPlayerView.setLossVideo(count, true);
					} else {
						mPlayerView.setLossVideo(count - 1, true);
					}						
				}
			} else {					// Network Error
				Log.d("iPOLiS", "=========Network Error ==== ");				
				if (mPlayerView.getStandAlong() >= 0) {
					int pos = -1;
					pos = mPlayerView.getIndexFromLocation(miLastX, miLastY);
					if (pos == -1) {
    					pos = sPos;					
    					Log.e("iPOLiS", "[Draw Stream] setLossVideo = " + pos);			    				    					    
					}					
					mPlayerView.setLossVideo(pos, true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							R.string.Connect_Fail, Toast.LENGTH_SHORT)
							.show();
					mbProfielAuth = false;
					mbPtzAuth = false;
					mbZoomAuth = false;
					mbPresetAuth = false;
					mbAlarmAuth = false;
					isFavorite = false;
					mCameraInfo = false;
					mGotoCamera = true;
					// Only the network-error path clears sPos, so the next digital zoom placement
					// falls back to the current camera index.
					sPos = -1;
					return;
				} else {
					if(count == mStreamCount){					
						mPlayerView.setLossVideo(count, true);
					} else {
						mPlayerView.setLossVideo(count - 1, true);
					}	
				}
			}
		}

		// Legacy chain: capability, then loss check or current PTZ or profile, then user checks,
		// then open.
		if (requestId == mCapabilityHandle) {
			if (response != null) {
				mCapabilityInfo = (NWCameraInfo.CapabilityInfo) response.getParsingResult();
			}

			updateModelName();

			setPtzAuth();

			isFavorite = true;
			mGotoCamera = true;			

			// For "SPE" models the loss check decides whether a stream is attempted at all, and an
			// inactive input shows the loss image.
			if (mDevData.mStrModelName != null && mDevData.mStrModelName.contains("SPE")) {
				mbInitZoom = true;
				this.mLossCheckHandle = mController.requestLossCheckInfo();
			} else {
				if(mCapabilityInfo!=null && mCapabilityInfo.isRS485()) {
					mbInitZoom = true;
					mProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
				} else if(mCapabilityInfo!=null && mbZoomAuth) {
					this.mCurrentPtzHandle = mController.requestCurrentPTZInfo(true);
				} else {
					mProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
				}
			}
		} else if (requestId == mLossCheckHandle) {
			EncoderInfo.LossCheckInfo lc = null;
			if (response != null) {
				lc = (EncoderInfo.LossCheckInfo) response.getParsingResult();
			}

			if (lc != null && !lc.isActive()) {
				mPlayerView.setLossVideo(true);
			} else {
				mProfileHandle = mController.requestProfileInfo(mDevData
						.miProfile);
			}
		}  else if (requestId == mCompleteProfileListHandle) {
			NWCameraInfo.ProfileInfo pi = null;
			if (response != null) {
				pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
			}
			
			if (pi != null) {
				mProfileList = pi.getProfileList();
			}
			
			mMultiProfileIndex = mDevData.miProfile;
			if (mProfileList != null) {
				if(mProfileListAdapter == null) {
					mProfileListAdapter = new ProfileListAdapter(LiveMultiCameraPlayerActivity.this,R.layout.gotocamera_row, mProfileList);
		    		mProfileList_ListView.setAdapter(mProfileListAdapter);
				} else {
					mProfileListAdapter.setCameraName(mProfileList);
		    		mProfileListAdapter.notifyDataSetChanged();
				}	    	
			}
		} else if (requestId == mProfileHandle) {
			int iEncoding = -1;
			if (response != null) {
				NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
				ProfileData[] profiles = pi.getProfileList();
				mProfileData = profiles[0];
				iEncoding = mProfileData.getEncodingType();
				// Only encoding types 0 and 2 play on this path. Anything else posts message 18 to
				// the handler and stops the chain.
				if (iEncoding == 0 || iEncoding == 2) {					
				} else {
					Message message = Message.obtain();
					message.what = 18;
					mHandler.sendMessage(message);
					return;
				}
			}
			setCameraInfo();
			// If parsingResolution() rejects the resolution, a notice is shown and the stream is
			// never opened.
			if (parsingResolution()) {
				Toast.makeText(
						LiveMultiCameraPlayerActivity.this,
						R.string.MegaPixel_Camera,
						Toast.LENGTH_LONG).show();
				return;
			}			
			if (!mDevData.mStrID.equals("admin")) {				
				mUserDetailHandle = mController.requestUserDetailInfo();
			} else {
				String mUrl = String.format(Locale.US,
						"rtsp://%s:%s@%s:%d/Profile%s/media.smp",
						mDevData.mStrID, mDevData.mStrPassword,
						mHttpConfig.getHost(),
						mHttpConfig.getPort(), mDevData.miProfile);
				mPlayerView.setCustomRtspUrl(mUrl.toString());

				mPlayerView.setConnectingTimeout(60);
				// prepare() runs only once per mode switch. mMode is cleared so later reopens only
				// call open().
				if (mMode) {
					mPlayerView.prepare();
					mMode = false;
				}
				mPlayerView.open();				
			}
		} else if (requestId == mUserHandle || requestId == mUserDetailHandle) {
			if (response != null) {
				mUserInfo = (NWCameraInfo.UserInfo) response.getParsingResult();
				mbUserPtzAuth = mUserInfo.isPTZUseable();
				// A user without PTZ permission gets digital zoom on tile 0 in place of the
				// pan/tilt panel.
				if (!mbUserPtzAuth) {
					mbUseDigitalZoom = true;
					mPanTilt_RelativeLayout.setVisibility(View.GONE);
					mPlayerView.setDigitalZoomControl(0, dZoomControl);

					showControls(mbShowControl);
				}

				if (mUserInfo.isVideoAuth()) {
					mPlayerView.setConnectingTimeout(60);
					mPlayerView.prepare();
					mPlayerView.open();
					return;
				} else {
					mProfileListHandle = mController.requestProfileInfo();
				}
			} else {
				mProfileListHandle = mController.requestProfileInfo();
			}
		} else if (requestId == mProfileListHandle) {
			if (response != null) {
				NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
				ProfileData[] profiles = pi.getProfileList();
				// With one profile or none there is nothing to switch to, so the profile selector
				// is disabled.
				if (profiles.length <= 1) {
					mbProfielAuth = false;
				}
				for (int i = 0; i < profiles.length; i++) {
					boolean bDefault = profiles[i].getDefaultProfile();
					int iProfile = profiles[i].getProfileNumber();
					// Playback is allowed only when the configured profile is the device default.
					// Otherwise the chain falls through to the authentication-failure notice.
					if (bDefault && iProfile == mDevData.miProfile) {
						mPlayerView.setConnectingTimeout(60);
						mPlayerView.prepare();
						mPlayerView.open();
						return;
					}
				}
			}

			mPlayerView.setLossVideo(true);
			Toast.makeText(LiveMultiCameraPlayerActivity.this,
					R.string.User_Authentication_Failed, Toast.LENGTH_SHORT)
					.show();
		} else if (requestId == mCurrentPtzHandle) {
			if (response != null) {
				NWCameraInfo.CurrentPTZInfo info = (NWCameraInfo.CurrentPTZInfo) response
						.getParsingResult();
				if (info != null) {
					miCurrentZoom = info.getZoomValue();
					// -1 means the device reported no zoom value, so zoom controls stay
					// uninitialised.
					if (miCurrentZoom != -1)
						mbInitZoom = true;
				}
			}
			showControls(mbShowControl);
			mProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
		} else if (requestId == mDeviceHandle) {
			// Clearing the multi-stream handles keeps a late reply from the multi-tile chain from
			// matching here.
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
			if (response != null) {
				mDeviceInfo = (NWCameraInfo.DeviceInfo) response.getParsingResult();
			}

			updateModelNameWithIntegratedCGI();

			mVideoProfileListHandle = mController
					.requestProfileInfo(mDevData.miProfile);
		} else if (requestId == mSingleVideoProfileListHandle) {
			if (response != null) {		
				if(mSession){				
					loadSingleSession();
					return;				
				} else {				
					mSingleVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);
				}
			}
			
		}  else if (requestId == mDeviceinfoHandle) {
			NWCameraInfo.DeviceInfo info = null;
			if (response != null) {
				info = (NWCameraInfo.DeviceInfo) response.getParsingResult();
			}

			String version = info != null ? info.getVersion() : "";
			// Firmware versions below 2.3.1 take the legacy CGI route with model type 2. Later
			// versions use the integrated attribute query.
			String compare = compare(version, "2.3.1");
			if (compare.equals("<")) {
				/* for CGI of old version */
				isIntegratedCGI = false;
				mCGIVersion = "1.0";
				updateVersion("1.0");
				mHttpConfig.setConfig(2, mDevData.mStrID,
								mDevData.mStrPassword,
								mDevData.getHost(),
								mDevData.miHTTPPort);
				mController.setHttpConfig(mHttpConfig);
				mCapabilityHandle = mController.requestCapabilityInfo();
			} else {
				/* for CGI for 2.0 or later */
				mCGIVersion = "2.0";
				updateVersion("2.0");
				isIntegratedCGI = true;
				mAttributeHandle = mController.requestAttributeInfo();
			}
		} else if (requestId == mAttributeHandle) {
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
			if (response != null) {
				mAttributeInfo = (NWCameraInfo.AttributeInfo) response.getParsingResult();
			}
			
			mGotoCamera = true;

			mbInitZoom = true;

			setPtzAuthWithIntegratedCGI();

			boolean bUseSingleView = false;
			// Only "SNF" models in single view keep the controls hidden at this point. They are
			// shown later, once the view mode is known.
			if (mDevData.mStrModelName.contains("SNF")) {
				if (mAttributeInfo.isSingleView()) {
					bUseSingleView = true;					
				}
			}

			if (!bUseSingleView) {
				showControls(mbShowControl);
			}
			
			isFavorite = true;

			setAlarmInfo();
			// Alarm outputs are queried first when present, then presets if permitted, then device
			// info. Each reply requests the next step.
			if (mMaxAlarmOut > 0) {
				mAlarmInfoHandle = mController.requestAlarmOutInfo();
			} else {
				if (mbPresetAuth) {
					mPresetInfoHandle = mController.requestPresetInfo();
				} else {
					mDeviceHandle = mController.requestDeviceInfo();
				}
			}
		} else if (requestId == mAlarmInfoHandle) {
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
			if (response != null) {
				mAlarmInfo = (NWCameraInfo.AlarmInfo) response.getParsingResult();
			}

			String[] arrStrAlarm = mAlarmInfo.getAlarmStatus();
			if (arrStrAlarm != null) {
				mAlarmAdapter = new AlarmAdapter(this, alarmList, arrStrAlarm);
				mAlarm_ListView.setAdapter(mAlarmAdapter);
			}
			if (mbPresetAuth){
				mPresetInfoHandle = mController.requestPresetInfo();
			} else {
				mDeviceHandle = mController.requestDeviceInfo();
			}
		} else if (requestId == mNewAlarmInfoHandle) {
			NWCameraInfo.AlarmInfo info = null;
			if (response != null) {
				info = (NWCameraInfo.AlarmInfo) response.getParsingResult();
			}

			String[] arrStrAlarm = info.getAlarmStatus();
			if (arrStrAlarm != null) {
				mAlarmAdapter.setAlarmStatus(arrStrAlarm);
				mAlarmAdapter.notifyDataSetChanged();
			}
		} else if(requestId == mPresetInfoHandle) {
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
			if (response != null) {
				mPresetInfo = (NWCameraInfo.PresetInfo) response.getParsingResult();
			}

			if (mPresetInfo != null) {
				// Only preset group 0 is listed.
				SparseArray<String> presetArray = mPresetInfo.getPresetList(0);
				if(presetArray!=null) {
					mbInitPreset = true;
					mPresetAdapter = new PresetAdapter(this, presetArray);
					mPrest_ListView.setAdapter(mPresetAdapter);
				}
			}
			
			mDeviceHandle = mController.requestDeviceInfo();
		} else if (requestId == mVideoProfileListModeHandle) {
			if (response != null) {
				NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
				ProfileData[] pd = pi.getProfileList();
				mProfileData = pd[0];
				if (mProfileData.getViewMode() != null) {
					mViewMode = mProfileData.getViewMode();
				}
				mAttributeHandle = mController.requestAttributeInfo();
			}	
		} else if (requestId == mVideoProfileListHandle) {
			if (response == null) {
				mMultiProfileSupport = true;
				mPlayerView.setLossVideo(true);
				Toast.makeText(LiveMultiCameraPlayerActivity.this,
						R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				return;
			}

			NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
			ProfileData[] pd = pi.getProfileList();
			mProfileData = pd[0];
			
			isOnboardviewMode = false;
			mQuadViewGestureDetector = null;
			mMyQuadViewGestureDetector = null;
			
			// On-board quad view needs device support plus both profile flags. It decides below
			// whether real PTZ or digital zoom is offered.
			if (mAttributeInfo.isSupportQuadView() && mProfileData.getQuadViewModeIndex() && mProfileData.getIsQuadViewModeType()) {
				isOnboardviewMode = true;
			}	
			/*[DPTZ]*/
			if (mProfileData.getDptzMode() != null) {					
				Log.d("iPOLiS","[DPTZ] ##### exists#####" + mProfileData.getDptzMode());
				Log.d("iPOLiS","[DPTZ] ##### Index#####" + sIndex);
				Log.d("iPOLiS","[DPTZ] ##### sPos#####" + sPos);
					// A profile that reports DPTZ "False" gets digital zoom instead of pan/tilt.
					// The zoom is attached to the saved tile sPos when one is set, otherwise to
					// the current camera index.
					if (mProfileData.getDptzMode().equals("False")) {
						mbPtzAuth = false;	
						mbUseDigitalZoom = true;					
						mPanTilt_RelativeLayout.setVisibility(View.GONE);								
						int index = mPlayerView.getCurCamIndex();
						
						if(sPos != -1) {
							mPlayerView.setDigitalZoomControl(sPos, dZoomControl);
							final int orientation = Resources.getSystem().getConfiguration().orientation;
			                // In landscape with controls visible, the zoom widget is offset 53dp
			                // from the top so it clears the control bar. In every other case the
			                // offset is 6dp.
			                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			                	if(mbShowControl){
			                		mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
			                	} else {
			                		mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));			                		
			                	}
			                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			                	mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			                }

						} else {
							mPlayerView.setDigitalZoomControl(sIndex, dZoomControl);
							final int orientation = Resources.getSystem().getConfiguration().orientation;
			                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			                	if(mbShowControl){
			                		mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
			                	} else {
			                		mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));			                		
			                	}
			                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			                	mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			                }
						}
					} 
				} else if ((mProfileData.getDptzMode() == null) && (mAttributeInfo.isSDPTZ() != null)) {					
					Log.d("iPOLiS","[DPTZ] ##### MJPEG profile #####");
					if (mAttributeInfo.isQuadViewPTZ() && isOnboardviewMode) {
						mbPtzAuth = true;								
			    		mbUseDigitalZoom = false;	
			    		mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
						mPlayerView.setDigitalZoomControl(0, null);						
					} else if (mAttributeInfo.isDPTZ()) {
						mbPtzAuth = false;	
						mbUseDigitalZoom = true;
						mPanTilt_RelativeLayout.setVisibility(View.GONE);								
						int index = mPlayerView.getCurCamIndex();
						
						if(sPos != -1) {
							mPlayerView.setDigitalZoomControl(sPos, dZoomControl);
							final int orientation = Resources.getSystem().getConfiguration().orientation;
			                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			                	if(mbShowControl){
			                		mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
			                	} else {
			                		mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));			                		
			                	}
			                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			                	mPlayerView.setDigitalZoomLocation(sPos, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			                }

						} else {
							mPlayerView.setDigitalZoomControl(sIndex, dZoomControl);
							final int orientation = Resources.getSystem().getConfiguration().orientation;
			                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			                	if(mbShowControl){
			                		mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
			                	} else {
			                		mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));			                		
			                	}
			                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			                	mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			                }
						}
					} 
				}			
				/*[DPTZ]*/
		
			mMultiProfileSupport = true;
			int iEncoding = mProfileData.getEncodingType();
			// The integrated single path accepts encodings 0, 1 and 3, which is wider than the
			// legacy path and the multi-profile path.
			if (iEncoding == 0 || iEncoding == 1 || iEncoding == 3) {
			} else {
				Message message = Message.obtain();
				message.what = 18;
				mHandler.sendMessage(message);
				return;
			}
			if (mProfileData.getViewMode() != null) {
				mViewMode = mProfileData.getViewMode();
			}			

			setCameraInfoWithIntegratedCGI();
			
			if (parsingResolution()) {
				Toast.makeText(
						LiveMultiCameraPlayerActivity.this,
						R.string.MegaPixel_Camera,
						Toast.LENGTH_LONG).show();
				return;
			}
			
			// An "SNF" device in view mode "1" must report its channel view first. Non-admin users
			// are checked for permissions before the stream URI is requested.
			if (mDevData.mStrModelName.contains("SNF")
					&& mViewMode.equals("1")) {
				mChannelViewModeHandle = mController.requestViewMode();
			} else if (!mDevData.mStrID.equals("admin")) {
				mCameraUsersHandle = mController.requestUserInfo();
			} else {
				mStreamUriInfoHandle = mController
						.requestStreamURI(
								0,
								mDevData.miProfile,
								NWCameraInfo.StreamUriInfo.MediaType.Live,
								NWCameraInfo.StreamUriInfo.Mode.Full,
								NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
								NWCameraInfo.StreamUriInfo.TransportProtocol.TCP,
								true);
			}
		} else if (requestId == mMultiProfileListHandle) {
			if (response == null) {
				mPlayerView.setLossVideo(true);
				Toast.makeText(LiveMultiCameraPlayerActivity.this,
						R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				return;
			}

			NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
			ProfileData[] pd = pi.getProfileList();
			mProfileData = pd[0];
			mMultiProfileSupport = true;
			int iEncoding = mProfileData.getEncodingType();
			// The multi-profile path accepts only encodings 0 and 1.
			if (iEncoding == 0 || iEncoding == 1) {
			} else {
				Message message = Message.obtain();
				message.what = 18;
				mHandler.sendMessage(message);
				return;
			}
			if (mProfileData.getViewMode() != null) {
				mViewMode = mProfileData.getViewMode();
			}			

			setCameraInfoWithIntegratedCGI();
			
			if (parsingResolution()) {
				Toast.makeText(
						LiveMultiCameraPlayerActivity.this,
						R.string.MegaPixel_Camera,
						Toast.LENGTH_LONG).show();
				return;
			}

			if (mDevData.mStrModelName.contains("SNF") && mViewMode.equals("1")) {
				mChannelViewModeHandle = mController.requestViewMode();
			} else if (!mDevData.mStrID.equals("admin")) {
				mCameraUsersHandle = mController.requestUserInfo();
			} else {
												
				extractMultiStreamUriInfoHandle();
			}
		} else if (requestId == mChannelViewModeHandle) {
			NWCameraInfo.ViewModesInfo mInfo = null;
			if (response != null) {
				mInfo = (NWCameraInfo.ViewModesInfo) response.getParsingResult();
			}

			String value = "";
			if (mInfo != null) {
				value = mInfo.getvalue();
				mInfo.getType();
			}

			// "SingleView" restores pan/tilt and removes digital zoom. Any other value, including
			// an empty reply, gets digital zoom on tile 0.
			if (value.equals("SingleView")) {
				mSingleView = true;
				if (!mDevData.mStrID.equals("admin")) {
					mCameraUsersHandle = mController.requestUserInfo();
				} else {
					this.setPtzAuthWithIntegratedCGI();

					mbUseDigitalZoom = false;
					dZoomControl.clear();
					mPlayerView.setDigitalZoomControl(0, null);
					
					showControls(mbShowControl);

					mStreamUriInfoHandle = mController
							.requestStreamURI(
									0,
									mDevData.miProfile,
									NWCameraInfo.StreamUriInfo.MediaType.Live,
									NWCameraInfo.StreamUriInfo.Mode.Full,
									NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
									NWCameraInfo.StreamUriInfo.TransportProtocol.TCP,
									true);
				}
			} else {
				if (!mDevData.mStrID.equals("admin")) {
					mCameraUsersHandle = mController.requestUserInfo();
				} else {
					mbUseDigitalZoom = true;
					mPanTilt_RelativeLayout.setVisibility(View.GONE);
					mPlayerView.setDigitalZoomControl(0, dZoomControl);
					showControls(mbShowControl);
					mStreamUriInfoHandle = mController
							.requestStreamURI(
									0,
									mDevData.miProfile,
									NWCameraInfo.StreamUriInfo.MediaType.Live,
									NWCameraInfo.StreamUriInfo.Mode.Full,
									NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,
									NWCameraInfo.StreamUriInfo.TransportProtocol.TCP,
									true);
				}
			}
		} else if (requestId == mCameraUsersHandle) {
			if (response != null) {
				mUserInfo = (NWCameraInfo.UserInfo) response.getParsingResult();
			}

			if (mUserInfo != null) {
				mbUserPtzAuth = mUserInfo.isPTZUseable();
			}

			// Only "admin" keeps alarm control by default. For others it is granted only when the
			// user record allows it and the device has alarm outputs. "guest" also loses profile
			// switching.
			if (!mDevData.mStrID.equals("admin")) {
				mbAlarmAuth = false;
			}
			if(mDevData.mStrID.equals("guest")){
				mbProfielAuth = false;
			}
			if (mUserInfo != null && isAlarmOut) {
				if (mMaxAlarmOut > 0) {
					mbAlarmAuth = mUserInfo.isAlarmAuth();
				}
			}

			if (!mbUserPtzAuth) {
				mbUseDigitalZoom = true;
				mPanTilt_RelativeLayout.setVisibility(View.GONE);
				mPlayerView.setDigitalZoomControl(0, dZoomControl);
				
				showControls(mbShowControl);
			}			

			// With no user record, video access is assumed. Without video permission, only the
			// profile already loaded may play.
			boolean isVideoAuth = true;
			if (mUserInfo != null) {
				isVideoAuth = mUserInfo.isVideoAuth();
			}

			if (!isVideoAuth) {
				if (mProfileData != null) {
					if (mProfileData.getProfileNumber() != mDevData.miProfile) {
						mPlayerView.setLossVideo(true);
						Toast.makeText(LiveMultiCameraPlayerActivity.this,
								R.string.User_Authentication_Failed, Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} else {
					mPlayerView.setLossVideo(true);
					Toast.makeText(LiveMultiCameraPlayerActivity.this,
							R.string.User_Authentication_Failed, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			mStreamUriInfoHandle = mController.requestStreamURI(0,mDevData.miProfile, NWCameraInfo.StreamUriInfo.MediaType.Live,NWCameraInfo.StreamUriInfo.Mode.Full,NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast,NWCameraInfo.StreamUriInfo.TransportProtocol.TCP, true);

		} else if (requestId == mNewProfileHandle) {	
			if (response != null) {
				final NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();				
				Log.d("iPOLiS", "[LiveSinglePlayerActivity] AUDIO : ");										
				mProfileData = pi.getProfileList()[0];
				
				// sb and sbt are comma-separated lists with one entry per tile, in tile order: the
				// URL and the resolution. Legacy devices have no resolution, so they contribute
				// "0x0".
				sbt.append("0x0");
				sbt.append(",");			
	
				String mUrl = String.format(Locale.US,
						"rtsp://%s:%s@%s:%d/Profile%s/media.smp",
						mDevData.mStrID, mDevData.mStrPassword,
						mHttpConfig.getHost(),
						mHttpConfig.getPort(), mDevData.miProfile);

				sb.append(mUrl.toString());
				sb.append(",");
				
				// count equal to mStreamCount means the last tile's entry has just been added. The
				// whole list is handed to the view and count is reset to 1 for the next session.
				if(count == mStreamCount){
					mPlayerView.setURL(sb.toString());
					mPlayerView.setResolution(sbt.toString());
					mSession = true;
					// In single-session mode the view is only prepared. The stream is opened later
					// by the single-session flow.
					if (mSingleSession) {
						mMultiVideoProfileListHandle = -1;
						mMultiStreamUriInfoHandle = -1;
						mPlayerView.prepare();
						count = 1;
						return;
					} else {
						mPlayerView.prepare();
						mPlayerView.open(); 
						count = 1;
					}			
				} else {
					// The next device is loaded from arStrCam[count] before count is incremented.
					// mController is cleared, so setConfig() must run before the controller is
					// used again.
					mDevData = getDeviceData(arStrCam[count]);
					count++;
					mController = null;			
					if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {
						Log.d("iPOLiS", "[LiveSinglePlayerActivity] Version : " + mDevData.mCGIVersion);					
						isIntegratedCGI = true;
						mCGIVersion = "2.0";
						setConfig();		
						mMultiDeviceinfoHandle = mController.requestDeviceInfo();
					} else {
						setConfig();
						Log.d("iPOLiS", "[LiveSinglePlayerActivity] old Version : " + mDevData.mCGIVersion);
						mNewProfileHandle = mController.requestProfileInfo(mDevData.miProfile);
					}			
				}															
			}
		}  else if (requestId == mMultiDeviceinfoHandle) {
			if (response != null) {				
				NWCameraInfo.DeviceInfo info = (NWCameraInfo.DeviceInfo) response.getParsingResult();
			}
			mMultiDeviceinfoHandle = -1;
			// The device info reply is not used. It only advances the chain to that device's
			// profile list.
			mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);
		}  else if (requestId == mMultiVideoProfileListHandle) {			
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1;
			if (response != null) {
				Log.i("iPOLiS", "########### Video Profile List ###########"+ count);
				NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
				mProfileList = pi.getProfileList();

				// Legacy devices cannot choose a profile by resolution, so the stored profile is
				// used as is.
				if (!mDevData.mCGIVersion.equals("2.0") && !mDevData.mCGIVersion.equals("2.1")) {
					sbt.append("0x0");
					sbt.append(",");		

					String mUrl = String.format(Locale.US,
							"rtsp://%s:%s@%s:%d/Profile%s/media.smp",
							mDevData.mStrID, mDevData.mStrPassword,
							mHttpConfig.getHost(),
							mHttpConfig.getPort(), mDevData.miProfile);
	
					sb.append(mUrl.toString());
					sb.append(",");
					
					if(count == mStreamCount){
						mPlayerView.setURL(sb.toString());
						mPlayerView.setResolution(sbt.toString());
						mSession = true;
						if (mSingleSession) {
							mMultiVideoProfileListHandle = -1;
							mMultiStreamUriInfoHandle = -1;
							mPlayerView.prepare();
							count = 1;
							return;
						} else {
							mPlayerView.prepare();
							mPlayerView.open(); 
							count = 1;
						}			
					} else if (arStrCam[count].equals(" ")){
	
						for (int i = count; i < arStrCam.length; i++) {
							if (!arStrCam[i].equals(" ")) {
								count =i;								
								break;
							} else {
								sb.append("False");
								sb.append(",");
								sbt.append("0x0");
								sbt.append(",");
								count =count+1;
							}
						}
	
						if(count == mStreamCount){
							mPlayerView.setURL(sb.toString());
	
							for (int i = 0; i < connectMode.length; i++) {
								Log.i("iPOLiS", "[onRedirectLocation] RTSP connection mode == "+ connectMode[i]);
							} 
							mPlayerView.setResolution(sbt.toString());
							mSession = true;
							if (mSingleSession) {
								mMultiVideoProfileListHandle = -1;
								mMultiStreamUriInfoHandle = -1;
								mPlayerView.prepare();
								count = 1;
								return;
							} else {
								mPlayerView.prepare();
								mPlayerView.open(); 
								count = 1;
							}			
						} else {			
							mDevData = getDeviceData(arStrCam[count]);
							count++;
							setConfig();				
							// Integrated devices are queried with -1 to get the full profile list
							// for resolution matching.
							mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);					
						}					
					} else {
						mDevData = getDeviceData(arStrCam[count]);
						count++;					
						if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {
							Log.d("iPOLiS", "[LiveSinglePlayerActivity] Version : " + mDevData.mCGIVersion);
							isIntegratedCGI = true;
							mCGIVersion = "2.0";
							setConfig();
							mMultiVideoProfileListHandle = -1;
							mMultiStreamUriInfoHandle = -1;
							mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);
						} else {
							mMultiVideoProfileListHandle = -1;
							mMultiStreamUriInfoHandle = -1;
							setConfig();
							Log.d("iPOLiS", "[LiveSinglePlayerActivity] old Version : " + mDevData.mCGIVersion);
							mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);
						}
					}
				} else {
					// Pick a profile whose resolution suits the grid size; fall back to the first profile
					int iMissed = 0;
					// Order of preference: a 4-tile grid tries 640x480, then 320x240, then
					// 800x600. A 9-tile grid tries 320x240, then 640x480, then 800x600. iMissed
					// stays nonzero only when a whole pass finds no match.
					if (mStreamCount == 4) {					
						for (int i = 0; i < mProfileList.length; i++) { 
							if (mProfileList[i].getResolution().equals("640x480")) {
								mDevData.miProfile = mProfileList[i].getProfileNumber();
								String mulFHD = mProfileList[i].getResolution();
								sbt.append(mulFHD);
								sbt.append(",");
								iMissed = 0;
								break;
							} else {
								iMissed++;
							}
						}
					} else if (mStreamCount == 9) {
						for (int j = 0; j < mProfileList.length; j++) {
							if (mProfileList[j].getResolution().equals("320x240")) {
								mDevData.miProfile = mProfileList[j].getProfileNumber();
								String mulSD = mProfileList[j].getResolution();
								sbt.append(mulSD);
								sbt.append(",");
								iMissed = 0;
								break;
							} else {
								iMissed++;
							}
						}
					}
		
					if (iMissed != 0) {
						iMissed = 0;
						if (mStreamCount == 4) {					
							for (int j = 0; j < mProfileList.length; j++) {
								if (mProfileList[j].getResolution().equals("320x240")) {
									mDevData.miProfile = mProfileList[j].getProfileNumber();
									String mulSD = mProfileList[j].getResolution();
									sbt.append(mulSD);
									sbt.append(",");
									iMissed = 0;
									break;
								} else {
									iMissed++;
								}
							}
						} else if (mStreamCount == 9) {
							for (int i = 0; i < mProfileList.length; i++) {
								if (mProfileList[i].getResolution().equals("640x480")) {
									mDevData.miProfile = mProfileList[i].getProfileNumber();
									String mulFHD = mProfileList[i].getResolution();
									sbt.append(mulFHD);
									sbt.append(",");
									iMissed = 0;
									break;
								} else {
									iMissed++;
								}
							}
						}
					}
		
					if (iMissed != 0) {
						iMissed = 0;
						if (mStreamCount == 4) {					
							for (int j = 0; j < mProfileList.length; j++) {
								if (mProfileList[j].getResolution().equals("800x600")) {
									mDevData.miProfile = mProfileList[j].getProfileNumber();
									String mulHD = mProfileList[j].getResolution();
									sbt.append(mulHD);
									sbt.append(",");
									iMissed = 0;
									break;
								} else {
									iMissed++;
								}
							}
						} else if (mStreamCount == 9) {
							for (int j = 0; j < mProfileList.length; j++) {
								if (mProfileList[j].getResolution().equals("800x600")) {
									mDevData.miProfile = mProfileList[j].getProfileNumber();
									String mulHD = mProfileList[j].getResolution();
									sbt.append(mulHD);
									sbt.append(",");
									iMissed = 0;
									break;
								} else {
									iMissed++;
								}
							}
						}
					}
		
					// If no preferred resolution exists, the first profile's resolution is
					// recorded, but miProfile keeps its earlier value.
					if (iMissed != 0) {
						mProfileData = pi.getProfileList()[0];
						String mulHD = mProfileData.getResolution();
						sbt.append(mulHD);
						sbt.append(",");
					}
		
					mProfileData = pi.getProfileList()[0];
					mMultiVideoProfileListHandle = -1;
					mMultiStreamUriInfoHandle = mController.requestStreamURI(0,mDevData.miProfile, NWCameraInfo.StreamUriInfo.MediaType.Live,NWCameraInfo.StreamUriInfo.Mode.Full,NWCameraInfo.StreamUriInfo.StreamType.RTPUnicast, NWCameraInfo.StreamUriInfo.TransportProtocol.TCP, true);
				}										
			} else {
				// A device that returned no profile list gets a "No_Profile" URL and "0x0", so the
				// remaining tiles still line up.
				Log.i("iPOLiS", "###########RTSP connection mode == ELSE PART Video Profile List###########"+ count);
				sb.append("No_Profile");
				sb.append(",");
				sbt.append("0x0");
				sbt.append(",");

				if(count == mStreamCount){
					mPlayerView.setURL(sb.toString());
					mPlayerView.setResolution(sbt.toString());
					mSession = true;
					if (mSingleSession) {
						mMultiVideoProfileListHandle = -1;
						mMultiStreamUriInfoHandle = -1;
						mPlayerView.prepare();
						count = 1;
						return;
					} else {
						mPlayerView.prepare();
						mPlayerView.open(); 
						count = 1;
					}			
				} else {
					mDevData = getDeviceData(arStrCam[count]);
					// getDeviceData may return null for a slot. Empty slots are skipped as
					// placeholders until a real device or the end of the grid is reached.
					if (mDevData == null) {
						Log.d("iPOLiS", "!!!!!! NULL mDevData !!!!!!! ");
						for (int i = count; i < arStrCam.length; i++) {
							if (!arStrCam[i].equals(" ")) {
								count =i;								
								break;
							} else {
								sb.append("False");
								sb.append(",");
								sbt.append("0x0");
								sbt.append(",");
								count =count+1;
							}
						}

						if(count == mStreamCount){
							mPlayerView.setURL(sb.toString());
							Log.d("iPOLiS", "!!!!!!  URL !!!!!!! ");
							mPlayerView.setResolution(sbt.toString());
							mSession = true;
							if (mSingleSession) {
								mMultiVideoProfileListHandle = -1;
								mMultiStreamUriInfoHandle = -1;
								mPlayerView.prepare();
								count = 1;
								return;
							}
							mPlayerView.prepare();
							mPlayerView.open(); 
							count = 1;
							return;
						}
						Log.i("iPOLiS", "########### ELSEEEEEE   New count ###########"+ count);
						mDevData = getDeviceData(arStrCam[count]);
					}
					setConfig();
					count++;
					if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {
						mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);
					} else {
						mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);
					}
				}
			}
		} else if (requestId == mMultiStreamUriInfoHandle) {
			if (response != null) {
				NWCameraInfo.StreamUriInfo streamInfo = (NWCameraInfo.StreamUriInfo) response.getParsingResult();
				URI uri = URI.create(streamInfo.getUri());
				
				mMultiVideoProfileListHandle = -1;
				mMultiStreamUriInfoHandle = -1;

				// The URI from the device supplies only the port. The host comes from the HTTP
				// config, and the path is rebuilt from the chosen profile.
				int mulHD = arStrCam.length;
				try {	
					authority = String.format(Locale.US, "%s:%s@%s:%s",
							mDevData.mStrID, mDevData.mStrPassword,
							mHttpConfig.getHost(), uri.getPort());							

					String path = String.format(Locale.US, "/profile%s/media.smp", mDevData.miProfile);								
                    
					// The URI constructor percent-encodes reserved characters in the authority.
					// The replaceAll chain turns them back, so the ID and password reach RTSP
					// unchanged. For example, a password "a/b" that became "a%2Fb" is restored to
					// "a/b".
					URI mturi = new URI("rtsp", authority, path, null, null);
					String fixedaddress = (mturi.toString().replaceAll("%2F", "/").replaceAll("%25", "%").replaceAll("%3F", "?")
												.replaceAll("%7B", "{").replaceAll("%7D", "}").replaceAll("%60", "`")
												.replaceAll("%23", "#").replaceAll("%5E", "^"));
					sb.append(fixedaddress);
					sb.append(",");
					Log.d("iPOLiS", "!!!!!!  SNF8010 TASK STARTING !!!!!!! ");
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}	
			
				if(count == mStreamCount){
					mPlayerView.setURL(sb.toString());
					Log.d("iPOLiS", "!!!!!! Resolution !!!!!!! "+ sbt.toString());
					mPlayerView.setResolution(sbt.toString());
					mSession = true;
					if (mSingleSession) {
						mMultiVideoProfileListHandle = -1;
						mMultiStreamUriInfoHandle = -1;
						mPlayerView.prepare();
						count = 1;
						return;
					} else {
						mPlayerView.prepare();
						mPlayerView.open(); 
						count = 1;
					}			
				} else if (arStrCam[count].equals("")){
					sb.append("False");
					sb.append(",");
					count++;
					mDevData = getDeviceData(arStrCam[count]);
					setConfig();
							
					if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {														
						mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);
					} else {				
						mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);								
					}
					
				} else {
					if (arStrCam[count].equals(" ")) {					
						for (int i = count; i < arStrCam.length; i++) {
							if (!arStrCam[i].equals(" ")) {
								count =i;								
								break;
							} else {
								sb.append("False");
								sb.append(",");
								sbt.append("0x0");
								sbt.append(",");
								count =count+1;
							}
						}

						Log.i("iPOLiS", "########### New count ###########"+ count);
						if(count == mStreamCount){
							mPlayerView.setURL(sb.toString());

							for (int i = 0; i < connectMode.length; i++) {
								Log.i("iPOLiS", "[onRedirectLocation] RTSP connection mode == "+ connectMode[i]);
							} 
							Log.d("iPOLiS", "!!!!!!  URL !!!!!!! ");
							mPlayerView.setResolution(sbt.toString());
							mSession = true;
							if (mSingleSession) {
								mMultiVideoProfileListHandle = -1;
								mMultiStreamUriInfoHandle = -1;
								mPlayerView.prepare();
								count = 1;
								return;
							} else {
								mPlayerView.prepare();
								mPlayerView.open(); 
								count = 1;
							}			
						} else {			
							mDevData = getDeviceData(arStrCam[count]);
							setConfig();				
							count++;
							if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {															
								mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);
							} else {				
								mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);								
							}						
						}
						
					} else {
						mDevData = getDeviceData(arStrCam[count]);
						count++;
						setConfig();
								
						if ((mDevData.mCGIVersion.equals("2.0"))||(mDevData.mCGIVersion.equals("2.1"))) {
							mMultiVideoProfileListHandle = mController.requestProfileInfo(-1);
						} else {
							isIntegratedCGI = false;
							mCGIVersion = "1.0";
							mMultiVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);																								 
						}		
					}
				}
			}
		} else if (requestId == mNewMultiStreamUriInfoHandle) {
			if (response != null) {
				NWCameraInfo.StreamUriInfo streamInfo = (NWCameraInfo.StreamUriInfo) response.getParsingResult();
				URI.create(streamInfo.getUri());
			}
			// The stream URI itself is not used. The URLs already collected are applied together
			// with connectMode, and the view is opened.
			mPlayerView.setURL(sb.toString());
			mPlayerView.setConnection(connectMode);
			mPlayerView.open();
		} else if (requestId == mStreamUriInfoHandle) {
			if (response != null) {
				NWCameraInfo.StreamUriInfo streamInfo = (NWCameraInfo.StreamUriInfo) response.getParsingResult();
				URI uri = URI.create(streamInfo.getUri());
				try {
					String userAuthority = String.format(Locale.US, "%s:%s@%s:%s",
							mDevData.mStrID, mDevData.mStrPassword,
							mHttpConfig.getHost(), uri.getPort());
					// Unlike the multi-tile path, the device's own path is kept here and only the
					// credentials and host are replaced.
					URI mturi = new URI("rtsp", userAuthority, uri.getPath(), null, null);
					String fixedaddress = (mturi.toString().replaceAll("%2F", "/").replaceAll("%25", "%").replaceAll("%3F", "?")
												.replaceAll("%7B", "{").replaceAll("%7D", "}").replaceAll("%60", "`")
												.replaceAll("%23", "#").replaceAll("%5E", "^"));
					mPlayerView.setCustomRtspUrl(fixedaddress);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			mPlayerView.setConnectingTimeout(60);
			if (mMode) {
				mPlayerView.prepare();
				mMode = false;
			} else if (mSingleSession && !mSession) {
				mPlayerView.prepare();
				mSingleSession = false;
			}
			mPlayerView.open();
		} else if (requestId == snfVideoProfileHandle) {
			if (response != null) {
				NWCameraInfo.ProfileInfo pi = (NWCameraInfo.ProfileInfo) response.getParsingResult();
				mProfileData = pi.getProfileList()[0];
				int iEncoding = mProfileData.getEncodingType();
				if (iEncoding == 0 || iEncoding == 1) {
				} else {
					Message message = Message.obtain();
					message.what = 18;
					mHandler.sendMessage(message);
					return;
				}
				if (mProfileData.getViewMode() != null) {
					mViewMode = mProfileData.getViewMode();
				}
			}
			// Only an "SNF" admin in view mode "1" asks for the channel view. All others get
			// digital zoom on tile 0.
			if (mDevData.mStrModelName.contains("SNF") && mViewMode.equals("1")
					&& mDevData.mStrID.equals("admin")) {
				snfChannelViewHandle = mController.requestViewMode();
			} else {
				mbUseDigitalZoom = true;
				mPanTilt_RelativeLayout.setVisibility(View.GONE);
				mPlayerView.setDigitalZoomControl(0, dZoomControl);
				showControls(mbShowControl);
			}
		} else if (requestId == snfChannelViewHandle) {
			NWCameraInfo.ViewModesInfo mInfo = null;
			if (response != null) {
				mInfo = (NWCameraInfo.ViewModesInfo) response.getParsingResult();
			}

			String value = "";
			if (mInfo != null) {
				value = mInfo.getvalue();
				mInfo.getType();
			}

			if (value.equals("SingleView")) {
				mSingleView = true;
				setPtzAuthWithIntegratedCGI();
				mbUseDigitalZoom = false;
				mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
				mPlayerView.setDigitalZoomControl(0, null);
				showControls(mbShowControl);
			} else {
				mbUseDigitalZoom = true;
				mPanTilt_RelativeLayout.setVisibility(View.GONE);
				mPlayerView.setDigitalZoomControl(0, dZoomControl);
				showControls(mbShowControl);
			}
		}
	}
}
