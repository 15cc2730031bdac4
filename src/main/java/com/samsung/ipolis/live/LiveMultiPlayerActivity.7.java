package com.samsung.ipolis.live;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.information.ResultData;
import java.util.List;
import java.util.Map;

/**
 * Receives every asynchronous controller reply and routes it by matching the request id against
 * the stored handle fields; each handle starts at -1 and is replaced by the id the controller
 * returns when the request is sent.
 */
public class LiveMultiPlayerActivity extends Activity implements DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, IGestureCallback, DeviceController.onRedirectLocationListener
{

	private DeviceController	mController				= null;

	private DeviceData			mDevData;

	private String				mSessionKey;
	private boolean				mbLiveAuth				= true;
	private boolean				mGroupPTZ				= false;
	private boolean				mbExit					= false; // flag
																// for
																// exit
																// state

	private String				mCGIVersion				= "";
	private String				mLevel					= "";

	private HttpConnectionConfig	mHttpConfig;

	private LiveMultiPlayerView	mPlayerView;

	private int					mSessionHandle			= -1;
	private int					mModelHandle			= -1;
	private int					mAccessHandle			= -1;
	private int					mProfileHandle			= -1;
	private int					mCameraHandle			= -1;
	private int					mModelAgainHandle		= -1;
	private int					mCameraAgainHandle		= -1;
	private int					nModelSwipeHandle       = -1;
	private int 				mNVRSunapiSessionHandle 	= -1;
	private int 				mNVRSunapiAccessHandle	= -1;
	private int 				mNVRSunapiAttributeHandle	= -1;
	private int 				mNVRSourceinfoHandle	 		= -1;	
	private int 				mNVRDeviceinfoHandle		= -1;
	private int 				mNVRNewDeviceinfoHandle	= -1;
	private int					mNVRnewSunapiAccessHandle = -1;
	private int					mNVRNeDeviceinfoHandle = -1;
	
	
	private int					mNVRCheckDeviceinfoHandle 	= -1;
	private int					mNVRVideoPolicyHandle 	= -1;
	private int					mNVRVideoProfileHandle 	= -1;
	private int					mNVRNewVideoPolicyHandle 	= -1;
	private int					mNVRNewVideoProfileHandle 	= -1;
	private int					mNVRPresetInfoHandle 		= -1;
	private int					mNVRPresetRefreshHandle 	= -1;
	private int					mNVRVideoPolicyRefreshHandle = -1;
	private int					mNVRVideoProfileRefreshHandle = -1;
	
	private int					mNVRUserInfoHandle = -1;
	private int					mNVRUserGroupInfoHandle = -1;
	private int					mNVRMultiPolicyInfoHandle = -1;
	private int					mNVRMultiProfileInfoHandle = -1;
	private int					mNVRUserMultiPolicyInfoHandle = -1;
	private int					mNVRSelectProfileInfoHandle = -1;
	private int					mNVRMultiProfileCameraInfoHandle = -1;
	
	private int					mProfileRefreshHandle	= -1;
	
	private int					mProfileListHandle	= -1;


	private DvrInfo.SessionInfo					mSessionInfo			= null;
	private DvrInfo.ProfileInfo					mProfileInfo			= null;
	private DvrInfo.CameraInfo					mCameraInfo				= null;
	private DvrInfo.AccessInfo					mAccessInfo				= null;
	private DvrInfo.ModelInfo					modelInfo				= null;

	private NvrInfo.SessionKeyInfo										mNVRSessionInfo					= null;
	private NvrInfo.AuthorityInfo										mNVRAccessInfo					= null;
	private NvrInfo.AttributeInfo 										mNVRAttributeInfo  				= null;
	private NvrInfo.VideoSource											mNVRChannelInfo					= null;
	private NvrInfo.VideoDefaultProfile									mNVRProfileInfo					= null;
	private NvrInfo.NVRUserInfo 											mNVRUserInfo						= null;
	private NvrInfo.NVRGroupInfo 											mNVRGroupInfo						= null;
	private NvrInfo.multiProfileVideopolicy 							mNVRMultiPolicyInfo				= null;
	private NvrInfo.MultiVideoProfile 										mNVRMultiProfileInfo				= null;
	private NvrInfo.SelectProfileInfo 										mNVRSelectProfileInfo 			= null;
	private NvrInfo.MultiProfileCameraInfo 									mNVRMultiProfileCameraInfo 		= null;
	
	private boolean				mbGetCameraInfo			= false;
	private boolean				mGetProfileInfo			= false;
	private boolean				mbGetSessionInfo		= false;
	private boolean				mbGetAccessInfo			= false;
	private boolean				mbGetModelInfo			= false;
	private boolean				mbInitPreset			= false;
	private boolean				mbShowControl			= false;

	private int                 mStreamCount			= 4;

	private Button				mCameraInfo_Button;
	private RelativeLayout		mCameraInfo_RelativeLayout;
	private Button				mDivision4Button;
	private Button				mDivision9Button;
	private Button				mDivision16Button;

	private Button				mProfileList_Button;
	private ListView			mProfileList_ListView;

	private ProfileListAdapter	mProfileListAdapter;
	private NVRProfileListAdapter	mNVRProfileListAdapter;
	
	private Button				mPreset_Button;
	private ListView			mPrest_ListView;

	private PresetAdapter		mPresetAdapter;

	private int[] 				mNVRProfileNumbers = null;
	private Map<String, List> 	mNVRProfiles = null;
	
	private String                               mLivePermission;
	private int[]                                mgroupList;
	private String                               mGroupID;
	private int[] police= null;
	
	private boolean								 mNVRMultiProfileSupport = false;
	private int									 mMultiProfileIndex = 0;

	private int									mNVRMultiIndex = -1;
	
	private boolean isOnboardviewMode = false;

	private Handler										mHandler;
	private GestureDetector 					mQuadViewGestureDetector =null;
	private QuadViewGestureDetector 			mMyQuadViewGestureDetector = null;
	
	/**
	 * Central dispatcher for all controller replies. Each branch handles one step of the DVR or
	 * NVR connect sequence and usually issues the next request, so the order of the branches only
	 * matters where two handles hold the same id.
	 */
	@Override
	public void onHttpResult(int requestId, int iResultCode, ResultData data)
	{
		// Once the activity is exiting, late replies are dropped so they cannot touch views or
		// start new requests.
		if (mbExit) {
			return;
		}

		String strError = "";
		
		if (iResultCode != 0) {
			// Profile refresh and profile list failures are ignored silently; the stream that is
			// already open stays as it is and no error toast is shown.
			if(requestId == mProfileRefreshHandle || requestId == mProfileListHandle) {
				return;
			}
			
			switch (iResultCode) {
				case 401:
					strError = getString(R.string.Device_Incorrect_ID_Password);
					mPlayerView.setUnauthorized();
					break;
				case 1:
					strError = getString(R.string.Connect_Fail_DDNS);
					mPlayerView.setConnectFail();
					break;
				case 2:
					strError = getString(R.string.Not_Exist_DDNS);
					mPlayerView.setConnectFail();
					break;
				case 3:
					strError = getString(R.string.Connect_Fail_Device);
					mPlayerView.setConnectFail();
					break;
				case 490:
				case 705:
					strError = getString(R.string.Login_Attempts_Exceeded);
					mPlayerView.setUnauthorized();
					break;
				// A 404 on some requests is not fatal. A missing access info reply is skipped, and
				// a missing device info or user info reply drops the CGI version to "1.0" and
				// restarts with the older session request. strError stays empty in those cases, so
				// the code falls through to the dispatch below.
				case 404:
				{
					if (requestId == mAccessHandle) {
						Log.e("iPOLiS", "[LiveMultiPlayerActivity] AccessInfo Not Found. Skip!");
					} 
					else if(requestId == mNVRCheckDeviceinfoHandle)
					{
						mCGIVersion = "1.0";
						updateVersion(mCGIVersion);

						mSessionHandle = mController.requestAddSession();
					}
					else if(requestId == mNVRUserInfoHandle)
					{
						mCGIVersion = "1.0";
						updateVersion(mCGIVersion);
						mSessionHandle = mController.requestAddSession();
					}
					else {
						strError = getString(R.string.Connect_Fail);
						mPlayerView.setConnectFail();
					}
				}
					break;
					
				// -10000 is treated as "no data" for presets and video policies. The matching
				// branch skips the missing step and continues the chain instead of failing the
				// connection.
				case -10000:
				{
					if (requestId == mNVRPresetInfoHandle) {
						Log.e("iPOLiS", "[LiveMultiPlayerActivity] No Preset available!");
					} 
					else if (requestId == mNVRPresetRefreshHandle) {
						Log.e("iPOLiS", "[LiveMultiPlayerActivity] No Preset available!");

						mbInitPreset = false;
						mPreset_Button.setEnabled(false);
						
						mNVRVideoPolicyHandle = mController.requestNVRVideoPolicyInfo();
					} else if (requestId == mNVRVideoProfileHandle) {
						mNVRSourceinfoHandle = mController.requestVideoSourceInfo();
					} else if (requestId == mNVRVideoPolicyHandle) {
						mNVRSourceinfoHandle = mController.requestVideoSourceInfo();
					} else if (requestId == mNVRNewVideoPolicyHandle) {
						mPlayerView.setNVRChannelInfo(mNVRSessionInfo, mNVRChannelInfo);
						mPlayerView.setNVRProfileInfo(mNVRProfileInfo);
						mPlayerView.open();
						
					} else if (requestId == mNVRMultiPolicyInfoHandle) {
						mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
					} else {
						strError = getString(R.string.Connect_Fail);
						Log.e("iPOLiS", "[LiveMultiPlayerActivity] Hello1!");
						mPlayerView.setConnectFail();
 					}
				}
					break;
				default:
					strError = getString(R.string.Connect_Fail);
					mPlayerView.setConnectFail();
					break;
			}

			// Only a non-empty message ends processing. The recoverable cases above leave strError
			// empty, so they fall through to the request-id dispatch below with a non-zero result
			// code.
			if (strError != null && !strError.equals("")) {
				Toast.makeText(this, strError, Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;
			}
		}

		// DVR chain: session, then access info, then system info, then profile, then camera info,
		// then open. Each step sets a "got" flag first, so a duplicate reply for the same step is
		// ignored.
		if (requestId == mSessionHandle) {
			if (mbGetSessionInfo) {
				return;
			}

			mbGetSessionInfo = true;

			if (data != null) {
				mSessionInfo = (DvrInfo.SessionInfo) data.getParsingResult();
			}

			if (mSessionInfo == null) {
				Toast.makeText(this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;
			}

			mSessionKey = mSessionInfo.getSessionKey();

			mPlayerView.setSessionKey(mSessionKey);

			// Session count and login checks can stop the chain here; in that case access info is
			// never requested.
			if (!checkSessionCount()) {
				return;
			}
			
			if(!isLoginOk())
			{
				return;
			}

			mAccessHandle = mController.requestAccessInfo();
		}
		else if(requestId == mNVRUserInfoHandle)
		{
			if (data != null) {
				mNVRUserInfo = (NvrInfo.NVRUserInfo) data.getParsingResult();
			}
			
			String groupId = "";
			if(mNVRUserInfo != null)
			{
				groupId = mNVRUserInfo.getGroupID();
				mLevel = mNVRUserInfo.getUserLevel();
				mLevel = mLevel.replaceAll(" ", "%20");
				Log.d("iPOLiS", "[HELLO] mLevel is - " + mLevel);
			}
			mGroupID = groupId.replaceAll(" ", "%20");
			
			// Admin level skips the group lookup and goes straight to the session request. Other
			// levels fetch group permissions first.
			if(mLevel.equals("Admin"))
			{
				mNVRSunapiSessionHandle = mController.requestNVRPlaybackSession();
			}
			else
			mNVRUserGroupInfoHandle = mController.requestNVRGroupInfo(mGroupID);
		}
		else if(requestId == mNVRUserGroupInfoHandle)
		{
			if (data != null) {
				mNVRGroupInfo = (NvrInfo.NVRGroupInfo) data.getParsingResult();
			}
			
			if(mNVRGroupInfo != null)
			{
				mLivePermission = mNVRGroupInfo.getLivePermission();
				mgroupList = mNVRGroupInfo.getGroupListInfo();
				mGroupPTZ = mNVRGroupInfo.getGroupPTZInfo();
			}
			
			mNVRSunapiSessionHandle = mController.requestNVRPlaybackSession();
			
		}
		else if(requestId == mNVRCheckDeviceinfoHandle)
		{  
			NvrInfo.DeviceInfo cgiInfo = null;
			if (data != null) {
				cgiInfo = (NvrInfo.DeviceInfo) data.getParsingResult();
			}

			String version = (cgiInfo == null) ? "" : cgiInfo.getVersion();
			String dver = compare(version , "2.4.0");
			if (dver.equals("=="))
				mCGIVersion = "2.0";
			else if (dver.equals(">"))
				mCGIVersion = "2.1";
			updateVersion(mCGIVersion);
			
	    	// Only the "admin" login id skips the per-user permission lookup.
	    	if(!mDevData.mStrID.equals("admin"))
	    	{
	    		String id = mDevData.mStrID;
			 	mNVRUserInfoHandle = mController.requestNVRUsersInfo(id);
	    	}
			else
			{
				mNVRSunapiSessionHandle = mController.requestNVRPlaybackSession();
			}

		}
		else if (requestId == mNVRSunapiSessionHandle) {
			if (mbGetSessionInfo) {
				return;
			}
			mbGetSessionInfo = true;

			if (data != null) {
				mNVRSessionInfo = (NvrInfo.SessionKeyInfo) data.getParsingResult();
			}

			if (mNVRSessionInfo == null) {
				Toast.makeText(this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
				mPlayerView.setLossVideo(true);
				return;
			}

			mSessionKey = mNVRSessionInfo.getSessionKey();
			mPlayerView.setSessionKey(mSessionKey);
			mNVRSunapiAccessHandle = mController.requestNVRAuthorityInfo();
		}
		else if (requestId == mModelHandle) {
			if (mbGetModelInfo) {
				return;
			}

			mbGetModelInfo = true;

			if (data != null) {
				modelInfo = (DvrInfo.ModelInfo) data.getParsingResult();
			}

			if (modelInfo != null) {
				
				// The capability array is walked but nothing is read from it.
				String[] capability = modelInfo.getCapability();
				if (capability != null)
					for(int i=0; i<=capability.length-1; i++)
					{
					}

				updateModelName(modelInfo);
				updatePlaybackSupport(modelInfo);
				updateChannelLayout(modelInfo);
				updateChannelLayout2(modelInfo);
				updateMultiProfileSupport(modelInfo);
				
			}

			mProfileHandle = mController.requestProfileInfo();
		} 
		else if (requestId == mNVRDeviceinfoHandle) {
			
			NvrInfo.DeviceInfo deviceInfo = null;

			if (data != null)
			{
				deviceInfo = (NvrInfo.DeviceInfo) data.getParsingResult();
			}

			if (deviceInfo != null)
			{
				updateNvrModelName(deviceInfo);
			}
			
			int camIndex = mPlayerView.getCurCamIndex();

			int channel = mPlayerView.getChannelFromIndex(camIndex);
			Log.i("iPOLiS", "[Live Multi Player] Stream count no : "+mStreamCount);
			Log.i("iPOLiS", "[Live Multi Player] Channel count no : "+mDevData.miChannel);
			  
			// A single-stream layout also loads presets for the current channel. Multi-stream
			// layouts go straight to the video policy.
			if(mStreamCount == 1)
			{
				setPtzAuthWithIntegratedCGI(channel);
				mNVRPresetRefreshHandle = mController.requestNVRPresetInfo(channel);
			}
			else
			{	
				setPtzAuthWithIntegratedCGI(channel);
				mNVRVideoPolicyHandle = mController.requestNVRVideoPolicyInfo();
			}
			
		} else if (requestId == mNVRPresetRefreshHandle) {
			
			NvrInfo.PresetInfo presetInfo = null;
			if (data != null) {
				presetInfo = (NvrInfo.PresetInfo) data.getParsingResult();
			}
			
			if (presetInfo != null) {
				int camIndex = mPlayerView.getCurCamIndex();
				int channel = mPlayerView.getChannelFromIndex(camIndex);
				SparseArray<String> presetArray = presetInfo.getPresetList(channel);

				if (presetArray != null) {
					mbInitPreset = true;

					mPreset_Button.setEnabled(true);

					mPresetAdapter = new PresetAdapter(this, presetArray);
					mPrest_ListView.setAdapter(mPresetAdapter);
				}
			}
			
			mNVRVideoPolicyHandle = mController.requestNVRVideoPolicyInfo();
			
		} else if (requestId == mNVRVideoPolicyHandle) { 
			if (data != null) {
				// The cast result is dereferenced without a null check, so a reply whose data
				// parses to null throws here. The per-channel profile array is kept in police for
				// the custom RTSP profile numbers used later.
				int[] profile = ((NvrInfo.Videopolicy) data.getParsingResult()).getChannelProfile();
				police = profile;
				mNVRVideoProfileHandle = mController.requestNVRVideoDefaultPolicyInfo(profile);
			}
		} else if (requestId == mNVRVideoProfileHandle) {
			if (mGetProfileInfo) {
				return;
			}

			mGetProfileInfo = true;

			if (data != null)
			{
				mNVRProfileInfo = (NvrInfo.VideoDefaultProfile) data.getParsingResult();
			}

			showControls(mbShowControl);

			setNVRCameraInfo();
			
			int camIndex = mPlayerView.getCurCamIndex();
			mPlayerView.getChannelFromIndex(camIndex);
			mNVRSourceinfoHandle = mController.requestVideoSourceInfo();
		} else if (requestId == mNVRVideoPolicyRefreshHandle) { 
			NvrInfo.Videopolicy policyInfo = null;
			if (data != null) {
				policyInfo = (NvrInfo.Videopolicy) data.getParsingResult();
			}
			if (policyInfo != null) {
				int[] profile = policyInfo.getChannelProfile();

				for(int i = 0; i < profile.length; i++)
				{
					Log.i("iPOLiS", "[Live Multi Player] Network Profile :  "+profile[i]);
				}
				mNVRVideoProfileRefreshHandle = mController.requestNVRVideoDefaultPolicyInfo(profile);
			}
			
		}
		else if (requestId == mNVRVideoProfileRefreshHandle) { 
 
			if (data != null)
				mNVRProfileInfo = (NvrInfo.VideoDefaultProfile) data.getParsingResult();

			showControls(mbShowControl);

			setNVRCameraInfo();
		} else if (requestId == mNVRNewDeviceinfoHandle) {

			isOnboardviewMode = false;

			Message message;
			message = new Message();
			message.what = 555;
			mHandler.sendMessageDelayed(message, 100);

		}
		else if (requestId == mNVRMultiPolicyInfoHandle) { 
			if (data != null) {
				NvrInfo.multiProfileVideopolicy multiPolicyInfo = (NvrInfo.multiProfileVideopolicy) data.getParsingResult();
				mNVRMultiPolicyInfo = multiPolicyInfo;
				
				if(multiPolicyInfo != null)
				{
					mNVRProfiles = multiPolicyInfo.getMultiProfile();
					// The "proIndex" list is copied into an int array. Its entries must be
					// Integer, or the cast throws. An empty list leaves the array empty, and
					// indexing it below with mNVRMultiIndex 0 then throws.
					mNVRProfileNumbers = new int[mNVRProfiles.get("proIndex").size()];
					
					int i = 0;
					for(Object proindex : mNVRProfiles.get("proIndex"))
					{
						mNVRProfileNumbers[i] = (Integer) proindex;
						i++;
					}
					
					// The selected profile index defaults to the first profile only when none has
					// been chosen yet, so an earlier choice survives a re-query.
					if(mNVRMultiIndex == -1)
						mNVRMultiIndex = 0;
					Log.i("iPOLiS", "[Live Multi Profile]  mMultiProfileIndex  :  "+ mMultiProfileIndex);
					mProfileList_Button.setVisibility(View.VISIBLE);
					mNVRMultiProfileSupport = true;

					int camIndex = mPlayerView.getCurCamIndex();
					int channel = mPlayerView.getChannelFromIndex(camIndex);
					mNVRSelectProfileInfoHandle = mController.requestNVRSelectProfileInfo(channel, mNVRProfileNumbers[mNVRMultiIndex]);
				}
				else
				{
					mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
				}
			}
			else
			{
				mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
			}
		}
		else if (requestId == mNVRSelectProfileInfoHandle) { 

			isOnboardviewMode = false;
			mQuadViewGestureDetector = null;
			mMyQuadViewGestureDetector = null;

			if (data != null) {
				mNVRSelectProfileInfo = (NvrInfo.SelectProfileInfo) data.getParsingResult();
				// The select profile result is used without a null check. Quad-view onboard mode
				// is enabled only when view mode index 1 reports type "QuadView". Otherwise the
				// flag set to false above is kept.
				if(mNVRSelectProfileInfo.getViewModeIndex() == 1)
				{
					if("QuadView".equals(mNVRSelectProfileInfo.getViewModeType()))
					{
						isOnboardviewMode = true;
					}
				}
			}
			
			showControls(mbShowControl);

			mNVRnewSunapiAccessHandle = mController.requestNVRAuthorityInfo();
		}
		else if (requestId == mNVRUserMultiPolicyInfoHandle) {
			if (data != null) {
				NvrInfo.multiProfileVideopolicy multiPolicyInfo = (NvrInfo.multiProfileVideopolicy) data.getParsingResult();
				if(multiPolicyInfo != null)
				{
					mNVRProfiles = multiPolicyInfo.getMultiProfile();
					mNVRProfileNumbers = new int[mNVRProfiles.get("proIndex").size()];
					
					int i = 0;
					for(Object proindex : mNVRProfiles.get("proIndex"))
					{
						mNVRProfileNumbers[i] = (Integer) proindex;
						i++;
					}
					
					int camIndex = mPlayerView.getCurCamIndex();
					int channel = mPlayerView.getChannelFromIndex(camIndex);
					
					if(mNVRMultiIndex == -1)
						mNVRMultiIndex = 0;
 
					mNVRMultiProfileCameraInfoHandle = mController.requestNVRMultiProfileCameraInfo(channel, mNVRProfileNumbers[mNVRMultiIndex]);
				}
			}
		} 
		else if (requestId == mNVRMultiProfileInfoHandle) { 
			if (data != null) {
				NvrInfo.MultiVideoProfile multiProfileVideoProfile = (NvrInfo.MultiVideoProfile) data.getParsingResult();
				mNVRMultiProfileInfo = multiProfileVideoProfile;
				if(multiProfileVideoProfile != null){
					String[] proCameraName = multiProfileVideoProfile.getResolution();
					if (mNVRProfileListAdapter == null) {
						mNVRProfileListAdapter = new NVRProfileListAdapter(this, R.layout.gotocamera_row,
								proCameraName);
						mProfileList_ListView.setAdapter(mNVRProfileListAdapter);
					} else {
						mNVRProfileListAdapter.setCameraName(proCameraName);
						mNVRProfileListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		else if (requestId == mNVRMultiProfileCameraInfoHandle) { 
			if (data != null) {
				mNVRMultiProfileCameraInfo = (NvrInfo.MultiProfileCameraInfo) data.getParsingResult();
				showControls(mbShowControl);
				setNVRMultiProfileCameraInfo();
				if (mCameraInfo_RelativeLayout.isShown()) {
					mCameraInfo_Button.setEnabled(true);
				}
			}
		}
		else if (requestId == mNVRnewSunapiAccessHandle) {
			
			if (data != null) {
				mNVRAccessInfo = (NvrInfo.AuthorityInfo) data.getParsingResult();
			}
			
			// Without live permission the chain stops silently here, unlike the first authority
			// branch, which shows dialog 8.
			if(!isNVRLive())
				return;

			setNVRPtzAuth();
			
			int camIndex = mPlayerView.getCurCamIndex();
			int channel = mPlayerView.getChannelFromIndex(camIndex);
			Log.i("iPOLiS", "[Live Multi Player] Index no :  "+ camIndex);
			Log.i("iPOLiS", "[Live Multi Player] Channel no :  "+ channel);
			setPtzAuthWithIntegratedCGI(channel);

			
			mNVRPresetInfoHandle = mController.requestNVRPresetInfo(channel);
			
		}
		else if (requestId == mNVRNeDeviceinfoHandle) {

			// Over a DDNS host with transport type 2, the RTSP HTTP port follows the port of the
			// current HTTP configuration instead of the device's stored port.
			if(Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())) {
				if(mPlayerView.getTransportType() == 2)
					mPlayerView.getRtspConfig().setHttpPort(mHttpConfig.getPort());
			}

			Log.i("iPOLiS","[Live Multi Player] LIVE  ");
			mNVRNewVideoPolicyHandle = mController.requestNVRVideoPolicyInfo();

		}
		else if (requestId == mNVRNewVideoPolicyHandle) { 
			if (data != null) {
				int[] profile = ((NvrInfo.Videopolicy) data.getParsingResult()).getChannelProfile();

				mNVRNewVideoProfileHandle =  mController.requestNVRVideoDefaultPolicyInfo(profile);
			}

		} else if (requestId == mNVRNewVideoProfileHandle) {

			if (data != null) {
				mNVRProfileInfo = (NvrInfo.VideoDefaultProfile) data.getParsingResult();
			}

			setNVRCameraInfo();

			int camIndex = mPlayerView.getCurCamIndex();
			mPlayerView.getChannelFromIndex(camIndex);

			Log.i("iPOLiS","[Live Multi Player] Stream count :  "+mStreamCount);
			mPlayerView.setNVRChannelInfo(mNVRSessionInfo, mNVRChannelInfo);
			mPlayerView.setNVRProfileInfo(mNVRProfileInfo);
			
			// A 9-way layout enables multi-profile streaming only when the first entry of the
			// attribute's multi-profile flags is true. The attribute info must already be set by
			// the attribute step, or this call throws.
			if(mStreamCount == 9)
			{
				boolean[] TempMulti = mNVRAttributeInfo.getmultiProfiles(); 
				if (TempMulti != null && TempMulti.length != 0) {
					if(TempMulti[0])
					{
						Log.d("iPOLiS", "##### MULTI Profile is supported #####" +TempMulti[0]);
						mPlayerView.setNVRMultiProfile(true);
						mPlayerView.setCustomRtspProfileno(police);
					}
				}								
			}
			mPlayerView.open();

		} else if (requestId == mModelAgainHandle) {

			if(Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())) {
				if(mPlayerView.getTransportType() == 2)
					mPlayerView.getRtspConfig().setHttpPort(mHttpConfig.getPort());
			}
			mCameraAgainHandle = mController.requestCameraInfo();
		}
		else if (requestId == nModelSwipeHandle) 
		{
			if(Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())) {
				if(mPlayerView.getTransportType() == 2)
					mPlayerView.getRtspConfig().setHttpPort(mHttpConfig.getPort());
			}
			Log.d("iPOLiS", "=========[LiveMultiPlayerActivity] Successsssssss=");
		}
		else if (requestId == mCameraAgainHandle) {
			if (data != null) {
				mCameraInfo = (DvrInfo.CameraInfo) data.getParsingResult();
			}

			mPlayerView.setChannelInfo(mSessionInfo, mCameraInfo);
			mPlayerView.open();
		} else if (requestId == mAccessHandle) {
			if (mbGetAccessInfo) {
				return;
			}

			mbGetAccessInfo = true;

			if (data != null) {
				mAccessInfo = (DvrInfo.AccessInfo) data.getParsingResult();
			}

			// Without live authority the profile list is disabled, dialog 8 is shown, and the
			// chain ends before the system info request.
			if (!isLiveAuth()) {
				mbLiveAuth = false;

				mProfileList_Button.setEnabled(false);
				showDialog(8);
				return;
			}
			
			setPtzAuth();

			mModelHandle = mController.requestSystemInfo();
		}
		else if(requestId == mNVRSunapiAccessHandle)
		{
			if (data != null) {
				mNVRAccessInfo = (NvrInfo.AuthorityInfo) data.getParsingResult();
			}
			
			if (!isNVRLive()) {
				showDialog(8);
				return;
			}
			else
			{
				setNVRPtzAuth();
				mNVRSunapiAttributeHandle = mController.requestNVRAttributeInfo();
			}
		}
		else if(requestId == mNVRSunapiAttributeHandle)
		{ 
			if (data != null) {
				mNVRAttributeInfo = (NvrInfo.AttributeInfo ) data.getParsingResult();
			}
			
			if(mNVRAttributeInfo != null)
			{
				// A device reporting 4 channels hides all division buttons, since larger split
				// layouts do not apply.
				if(mNVRAttributeInfo.getMaxChannel() == 4)
				{
					mDivision16Button.setVisibility(View.GONE);
					mDivision4Button.setVisibility(View.GONE);
					mDivision9Button.setVisibility(View.GONE);
				}
			}
			
			mNVRDeviceinfoHandle = mController.requestNVRDeviceInfo();
		}


		else if (requestId == mNVRPresetInfoHandle) {
			NvrInfo.PresetInfo presetInfo = null;
			if (data != null) {
				presetInfo = (NvrInfo.PresetInfo) data.getParsingResult();
			}
			
			if (presetInfo != null) {
				int camIndex = mPlayerView.getCurCamIndex();
				int channel = mPlayerView.getChannelFromIndex(camIndex);
				SparseArray<String> presetArray = presetInfo.getPresetList(channel);

				if (presetArray != null) {
					mbInitPreset = true;

					mPreset_Button.setEnabled(true);

					mPresetAdapter = new PresetAdapter(this, presetArray);
					mPrest_ListView.setAdapter(mPresetAdapter);
				}
			}

			mPlayerView.open();
		} else if (requestId == mProfileHandle) {
			if (mGetProfileInfo) {
				return;
			}

			mGetProfileInfo = true;

			if (data != null) {
				mProfileInfo = (DvrInfo.ProfileInfo) data.getParsingResult();
			}

			showControls(mbShowControl);

			setCameraInfo();

			mCameraHandle = mController.requestCameraInfo();
			
		} else if (requestId == mProfileRefreshHandle) {
	 
			
			if (data != null) {
				mProfileInfo = (DvrInfo.ProfileInfo) data.getParsingResult();
			}
			
			showControls(mbShowControl);

			setCameraInfo();
			
		} else if (requestId == mProfileListHandle) {

			 
			DvrInfo.ProfileInfo profilesInfo = null;

			if (data != null) {
				profilesInfo = (DvrInfo.ProfileInfo) data.getParsingResult();
			}

			DvrInfo.MultiProfileInfo profiles[] = null;

			if (profilesInfo != null) {
				int camIndex = mPlayerView.getCurCamIndex();
				int channel = mPlayerView.getChannelFromIndex(camIndex);

				 
				// The multi-profile map is indexed by channel number, not by view index. A channel
				// with no entry leaves profiles null and the list unchanged.
				profiles = (DvrInfo.MultiProfileInfo[]) profilesInfo.getMultiProfile().get(channel);
				 
			}

			if (profiles != null) {
				if (mProfileListAdapter == null) {
					mProfileListAdapter = new ProfileListAdapter(this, R.layout.gotocamera_row, profiles);

					mProfileList_ListView.setAdapter(mProfileListAdapter);
				} else {
					mProfileListAdapter.setCameraName(profiles);
					mProfileListAdapter.notifyDataSetChanged();
				}
			}
			
		} else if (requestId == mCameraHandle) {
			if (mbGetCameraInfo) {
				return;
			}

			mbGetCameraInfo = true;

			if (data != null) {
				mCameraInfo = (DvrInfo.CameraInfo) data.getParsingResult();
			}

			updateChannelName();
			loadGotoCameraList();
			mPlayerView.setChannelInfo(mSessionInfo, mCameraInfo);
			mPlayerView.setProfileInfo(mProfileInfo);
			mPlayerView.setAuthInfo(mSessionInfo, mAccessInfo); 
			mPlayerView.prepare();
			mPlayerView.open();
			
		} else if (requestId == mNVRSourceinfoHandle) { 
			if (data != null) {
				mNVRChannelInfo = (NvrInfo.VideoSource) data.getParsingResult();
			}
			updateNVRChannelName(); 
			loadGotoCameraList();
			mPlayerView.setNVRChannelInfo(mNVRSessionInfo, mNVRChannelInfo);
			mPlayerView.setNVRProfileInfo(mNVRProfileInfo);
			// Per-user authority is applied only when neither the login id nor the user level is
			// admin. Admins get unrestricted playback.
			if(!mDevData.mStrID.equals("admin") && !mLevel.equals("Admin"))
			{
				mPlayerView.setNVRAuthInfo(mNVRAccessInfo, mNVRGroupInfo);
			}
			
			if(mStreamCount == 9)
			{
				boolean[] TempMulti = mNVRAttributeInfo.getmultiProfiles(); 
				if (TempMulti != null && TempMulti.length != 0) {
					if(TempMulti[0])
					{
						Log.d("iPOLiS", "##### MULTI Profile is supported #####" +TempMulti[0]);
						mPlayerView.setNVRMultiProfile(true);
						mPlayerView.setCustomRtspProfileno(police);
					}
				}								
			}
			
			mPlayerView.prepare();
			

					// A single-camera device is re-queried before opening. A DVR, or an NVR with
					// CGI version "2.0" or "2.1", switches to transport type 2 without security.
					// Over DDNS the request passes port 0 with the host; otherwise it uses the
					// stored HTTP port. Other devices open directly.
					if (mDevData.mStrCamera.split(",").length == 1) {

						if (mDevData.mStrModel.contains("DVR")) {
							mPlayerView.setTransportType(2);
							mPlayerView.setSecurityMode(false);

							if(Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())) {
								mModelAgainHandle = mController.requestnewSystemInfo(0, mDevData.getHost());
							} else {
								mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
								mModelAgainHandle = mController.requestnewSystemInfo(mDevData.miHTTPPort, null);
							}
						} else if (mDevData.mStrModel.equals("NVR")&&(mDevData.mCGIVersion.equals("2.0")||mDevData.mCGIVersion.equals("2.1"))) {
							mPlayerView.setTransportType(2);
							mPlayerView.setSecurityMode(false);
							mPlayerView.setNVRMultiProfile(false);
							if(Tools.isDDNS(LiveMultiPlayerActivity.this, mDevData.getHost())) {
								mNVRNewDeviceinfoHandle =mController.requestNewNVRDeviceInfo(0, mDevData.getHost());
							} else {
								mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
								mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(mDevData.miHTTPPort, null);
							}
						}
						else
						mPlayerView.open();
					}else
					mPlayerView.open();
				

		}
	}
}
