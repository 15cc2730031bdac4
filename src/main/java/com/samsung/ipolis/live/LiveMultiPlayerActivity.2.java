package com.samsung.ipolis.live;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;
import java.util.ArrayList;

public class LiveMultiPlayerActivity extends Activity implements
		DeviceController.OnQueryListener
		, View.OnClickListener
		, View.OnTouchListener
		, IGestureCallback
		, DeviceController.onRedirectLocationListener
{
	
	
	private int mStreamCount = 4; 
	private int mRowId;
	private TextView	mTitle_TextView	;
	private TextView mChannel_TextView;
	private RelativeLayout  mHeader_RelativeLayout;
	private LiveMultiPlayerView mPlayerView;
	
	private RelativeLayout  mPanTilt_RelativeLayout;
	private Button			mPanLeft_Button         ;
	private Button			mPanRight_Button        ;
	private Button			mTiltUp_Button          ;
	private Button			mTiltDown_Button        ;
	
	private RelativeLayout  mCameraInfo_RelativeLayout			;		
	private TextView			mBitRateControl_TextView			;
	private TextView			mCodec_TextView						;
	private TextView			mResolution_TextView				;
	private TextView			mFramerate_TextView				;
	private TextView			mBitrate_TextView					;
	private TextView			mQuality_TextView					;

	private RelativeLayout  mGotoCamera_RelativeLayout	;
	private ListView				mGotoCamera_ListView				;
	
	private RelativeLayout  mInfo_RelativeLayout;
	
	private LinearLayout    mBottom_RelativeLayout;
	private RelativeLayout  mCapture_RelativeLayout;
	private RelativeLayout  mZoom_RelativeLayout;
	private RelativeLayout	mDZoom_RelativeLayout;
	private RelativeLayout  mFocus_RelativeLayout;
	private RelativeLayout  mPreset_RelativeLayout;

	private Button          mGotoCamera_Button;
	private Button          mFavorite_Button;
	private Button          mProfileList_Button;
	private Button          mCameraInfo_Button;
	
	private Button          mCapture_Button;
	private Button			mFlip_Button;
	
	private RelativeLayout  mProfileList_RelativeLayout;
	private ListView        mProfileList_ListView;
	
	private LinearLayout	mDivision_LinearLayout;
	private Button         mDivision4Button;
	private Button         mDivision9Button;
	private Button         mDivision16Button;
	
	private Button			mZoomIn_Button;
	private Button			mZoomOut_Button;
	private Button              mDZoomOnOff_Button;
	private Button			mFocusNear_Button		;
	private Button			mFocusFar_Button        ;
	private Button          mPreset_Button;
	
	private ListView        mPrest_ListView;
	
	private RelativeLayout  mPresetList_RelativeLayout;
	
	private DigitalZoomControl dZoomControl;
	
	private DeviceData mDevData;
	
	private DeviceController mController = null;
	
	private ProfileListAdapter mProfileListAdapter;

	private boolean                 mbFlip = false;

	private String                  mCGIVersion = "";
	private String					mComment = "title";
	
	
	private int mModelAgainHandle = -1;
	
	private int mNVRNewDeviceinfoHandle = -1;
	private int mNVRNeDeviceinfoHandle = -1;

	private boolean					mbShowControl = false;
	private boolean 				setDigitalZoomFirst= false;
	private boolean                 DigitalZoomState = false;
	
	
	private Handler mHandler;
	private boolean 				mMultiProfileSupport = false;
	private boolean 				mNVRMultiProfileSupport = false;
	
	private int						mMultiProfileIndex = 0;
	private int						mNVRMultiIndex=-1;
	
	private PresetAdapter mPresetAdapter;
	private NVRProfileListAdapter mNVRProfileListAdapter;
	
	private boolean isOnboardviewMode = false;
	private int focusDrawIndex = 0;
	private int focusModeByFlip = 0;
	// Quad-view slot order, indexed by flip mode (normal, flipped)
	private int focusSelectIndex[][] = {{1, 2, 3, 4}
										,{4, 3, 2, 1}};
	View.OnTouchListener mOnTouchListener;

	private void initMenu(){
		mHeader_RelativeLayout      = (RelativeLayout)findViewById(R.id.Header_RelativeLayout);
		mTitle_TextView = (TextView)findViewById(R.id.Title_TextView);
		mChannel_TextView = (TextView)findViewById(R.id.Channel_TextView);
		// mComment keeps its initial value "title" unless replaced, so "title" acts as the marker
		// for showing the device name instead of a custom caption. This same check decides the
		// division button layout at the end of this method.
		if(mComment.equals("title")){
			mTitle_TextView.setText(mDevData.mStrName);
		}else{
			mTitle_TextView.setText(mComment);
		}
		mPlayerView                 = (LiveMultiPlayerView)findViewById(R.id.LiveMultiPlayer);
		// A positive mRowId selects the initialize overload that also takes the row id; zero or
		// negative falls back to the three-argument form.
		if(mRowId > 0){
			mPlayerView.initialize(mStreamCount, mDevData,mHandler,mRowId );
		}else{
			mPlayerView.initialize(mStreamCount, mDevData,mHandler );
		}
		mPlayerView.setOnTouchListener(this);
		// The focus-selection overlay gets the separate mOnTouchListener, not this activity, so
		// its touches are handled apart from the player's own gestures.
		findViewById(R.id.selectFocusLayout).setOnTouchListener(mOnTouchListener);
		

		mPanTilt_RelativeLayout     = (RelativeLayout)findViewById(R.id.PanTilt_RelativeLayout);
		mPanLeft_Button             = (Button)        findViewById(R.id.PanLeft_Button);
		mPanRight_Button            = (Button)        findViewById(R.id.PanRight_Button);
		mTiltUp_Button              = (Button)        findViewById(R.id.TiltUp_Button);
		mTiltDown_Button            = (Button)        findViewById(R.id.TiltDown_Button);
		
		mPanLeft_Button.setOnTouchListener(this);
		mPanRight_Button.setOnTouchListener(this);
		mTiltUp_Button.setOnTouchListener(this);
		mTiltDown_Button.setOnTouchListener(this);
		

		mCameraInfo_RelativeLayout  = (RelativeLayout)findViewById(R.id.CameraInfo_RelativeLayout);
		
		mBitRateControl_TextView	= (TextView)		findViewById(R.id.BitRateControl_TextView);
		mCodec_TextView				= (TextView)		findViewById(R.id.Codec_TextView);
		mResolution_TextView		= (TextView)		findViewById(R.id.Resolution_TextView);
		mFramerate_TextView			= (TextView)		findViewById(R.id.Framerate_TextView);
		mBitrate_TextView			= (TextView)		findViewById(R.id.Bitrate_TextView);
		mQuality_TextView			= (TextView)	    findViewById(R.id.Quality_TextView);
		mCameraInfo_RelativeLayout.setOnClickListener(this);
		
		mGotoCamera_RelativeLayout  = (RelativeLayout)findViewById(R.id.GotoCamera_RelativeLayout);
		mGotoCamera_RelativeLayout.setOnClickListener(this);
		mGotoCamera_ListView        = (ListView)      findViewById(R.id.GotoCamera_ListView);
		
		mGotoCamera_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v,final int pos, long id) {				
				mbShowControl = false;
				showControls(mbShowControl);
				
				int curch = mPlayerView.getCurCamIndex();
				
				// pos indexes the comma-separated camera list directly, so the list view rows must
				// stay in the same order as mStrCamera; a shorter split result would throw on
				// cams[pos].
				String[] cams = mDevData.mStrCamera.split(",");
				
				// An entry named "Camera00" is logged and ignored: the controls are already hidden
				// at this point but the channel is not changed.
				if(cams[pos].equals("Camera00")){
					Log.i("iPOLiS", "[Live Multi Player] Channel no :  " + cams[pos]);
					return;
	            }
				
				// Flip state is reset only when moving to a different channel; choosing the
				// current channel again keeps the flip and its slot order.
				if(curch != pos){
					mbFlip = false;
					focusModeByFlip = 0;
					mPlayerView.onFlip(mbFlip);
				}
				

				// setNewConnecting is called before changeViewChannel; everything after runs only
				// when changeViewChannel returns true.
				mPlayerView.setNewConnecting();	
				if(mPlayerView.changeViewChannel(pos)){
					mPlayerView.closeAndOpen(pos);				
					// "DVR" is a substring match here, while the NVR branch needs an exact "NVR"
					// model and CGI version "2.0" or "2.1". Any other model just reopens the
					// stream with open().
					if(mDevData.mStrModel.contains("DVR")){
						mPlayerView.setTransportType(2);
						mPlayerView.setSecurityMode(false);
						// For a DDNS host the request gets port 0 and the host name; otherwise the
						// device's HTTP port is set on the RTSP config first and no host is
						// passed.
						if(Tools.isDDNS(LiveMultiPlayerActivity.this,mDevData.getHost())){
							mModelAgainHandle = mController.requestnewSystemInfo(0,mDevData.getHost());
						}else{
							mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
							mModelAgainHandle = mController.requestnewSystemInfo(mDevData.miHTTPPort,null);
						}
					}else if(mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))){
						mPlayerView.setTransportType(2);
						mPlayerView.setSecurityMode(false);
						// When getStandAlong is zero or more, the NVR profile state is reset
						// (index 0, no selected row, no multi-profile support, RTSP profile -1)
						// before the device info is asked for again. The reply is stored in
						// mNVRNewDeviceinfoHandle, while the other case uses
						// mNVRNeDeviceinfoHandle, so the two cases can be told apart when the
						// reply arrives.
						if(mPlayerView.getStandAlong()>=0){
							mMultiProfileIndex=0;
							mNVRMultiIndex=-1;
							mNVRMultiProfileSupport = false;
							mPlayerView.setRtspProfileNumber(-1);
							Log.i("iPOLiS", "[Live Multi Player] HELLLOOOOOOOO========== ");
							if(Tools.isDDNS(LiveMultiPlayerActivity.this,mDevData.getHost())){
								mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(0,mDevData.getHost());
							}else{
								mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
								mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(mDevData.miHTTPPort,null);
							}
						}else{
							
							if(Tools.isDDNS(LiveMultiPlayerActivity.this,mDevData.getHost())){
								mNVRNeDeviceinfoHandle = mController.requestNewNVRDeviceInfo(0,mDevData.getHost());
							}else{
								mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
								mNVRNeDeviceinfoHandle = mController.requestNewNVRDeviceInfo(mDevData.miHTTPPort,null);
							}
						}
						
					}else{
						mPlayerView.open();
					}
					// With multi-profile support, a channel change always goes back to profile 0.
					if(mMultiProfileSupport){
						mMultiProfileIndex = 0;
						mPlayerView.setRtspProfileNumber(mMultiProfileIndex);
					}
					// Digital zoom is cleared after every successful channel change so the new
					// stream starts unzoomed.
					setDigitalZoomFirst=false;
					DigitalZoomState= false;	
					dZoomControl.clear();
					showDigitalZoom();
				}
			}
		});	
		
		mInfo_RelativeLayout	= (RelativeLayout)findViewById(R.id.Info_RelativeLayout);
		
		mGotoCamera_Button          = (Button)        findViewById(R.id.GotoCamera_Button);
		mFavorite_Button            = (Button)        findViewById(R.id.Favorite_Button);
		mProfileList_Button         = (Button)		findViewById(R.id.ProfileList_Button);
		mCameraInfo_Button          = (Button)        findViewById(R.id.CameraInfo_Button);

		mProfileList_RelativeLayout			= (RelativeLayout)findViewById(R.id.ProfileList_RelativeLayout);
		mProfileList_ListView				= (ListView)		findViewById(R.id.ProfileList_ListView);
		
		mProfileList_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int pos, long id) {
				
				mbShowControl = false;
				showControls(mbShowControl);
				
				// Choosing a profile always clears the flip, but unlike a channel change it leaves
				// focusModeByFlip unchanged.
				mbFlip = false;
				mPlayerView.onFlip(mbFlip);
				
				
				if(mDevData.mStrModel.contains("DVR")){
					int profnum = mProfileListAdapter.getItem(pos).getIndex();
					// Picking the profile already in use does nothing further, so the stream is
					// not reopened.
					if(mMultiProfileIndex == profnum) return;
					mMultiProfileIndex = profnum;
					mPlayerView.setRtspProfileNumber(mMultiProfileIndex);
					int curch = mPlayerView.getCurCamIndex();
					mPlayerView.closeAndOpen(curch);
					mPlayerView.setTransportType(2);
					mPlayerView.setSecurityMode(false);
					if(Tools.isDDNS(LiveMultiPlayerActivity.this,mDevData.getHost())){
						mModelAgainHandle = mController.requestnewSystemInfo(0,mDevData.getHost());
					}else{
						mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
						mModelAgainHandle = mController.requestnewSystemInfo(mDevData.miHTTPPort,null);
					}
				}else if(mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))
						&& mNVRMultiProfileSupport){
					// The NVR path compares the list row (pos) against mNVRMultiIndex, not the
					// profile number, and stores both values. It runs only after multi-profile
					// support has been set.
					int profnum = mNVRProfileListAdapter.getNVRItem(pos);
					if(mNVRMultiIndex == pos) return;
					mMultiProfileIndex = profnum;					
					mNVRMultiIndex = pos;
					mPlayerView.setRtspProfileNumber(mMultiProfileIndex);
					
					mPlayerView.setNewConnecting();
					int curch = mPlayerView.getCurCamIndex();					
					mPlayerView.closeAndOpen(curch);
					
					mPlayerView.setTransportType(2);
					mPlayerView.setSecurityMode(false);
					if(Tools.isDDNS(LiveMultiPlayerActivity.this,mDevData.getHost())){
						mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(0,mDevData.getHost());
					}else{
						mPlayerView.getRtspConfig().setHttpPort(mDevData.miHTTPPort);
						mNVRNewDeviceinfoHandle = mController.requestNewNVRDeviceInfo(mDevData.miHTTPPort,null);
					}

				}

				// Zoom is reset even when neither branch matched, so any profile choice clears
				// digital zoom.
				setDigitalZoomFirst=false;
				DigitalZoomState= false;	
				dZoomControl.clear();
				showDigitalZoom();
			}
		});
		

		mGotoCamera_Button.setOnClickListener(this);
		mFavorite_Button.setOnClickListener(this);
		mProfileList_Button.setOnClickListener(this);
		mCameraInfo_Button.setOnClickListener(this);
		
		
		mBottom_RelativeLayout      = (LinearLayout)findViewById(R.id.Bottom_RelativeLayout);
		mCapture_RelativeLayout     = (RelativeLayout)findViewById(R.id.Capture_RelativeLayout);
		mCapture_Button             = (Button)        findViewById(R.id.Capture_Button);
		mFlip_Button		        = (Button)		   findViewById(R.id.Flip_Button);
	
		mZoom_RelativeLayout        = (RelativeLayout)findViewById(R.id.Zoom_RelativeLayout);
		mZoomIn_Button              = (Button)        findViewById(R.id.ZoomIn_Button);
		mZoomOut_Button             = (Button)        findViewById(R.id.ZoomOut_Button);
		
		//Digital Zoom in/out
		mDZoom_RelativeLayout        = (RelativeLayout)findViewById(R.id.DigitalZoom_RelativeLayout);
		if(!TheApp.USE_USERDIGITALZOOM){
			mDZoom_RelativeLayout.setVisibility(View.GONE);			
		}
		//Digital zoom on/off
		mDZoomOnOff_Button              = (Button)  findViewById(R.id.DigitalZoom_button);
		
		
		mFocus_RelativeLayout       = (RelativeLayout)findViewById(R.id.Focus_RelativeLayout);
		mFocusNear_Button           = (Button)		findViewById(R.id.FocusNear_Button);
		mFocusFar_Button            = (Button)        findViewById(R.id.FocusFar_Button);
		
		mPreset_RelativeLayout      = (RelativeLayout)findViewById(R.id.Preset_RelativeLayout);
		mPreset_Button              = (Button)		findViewById(R.id.Preset_Button);
		
		mPresetList_RelativeLayout  = (RelativeLayout)findViewById(R.id.PresetList_RelativeLayout);
		
		mPrest_ListView          = (ListView)findViewById(R.id.Preset_ListView);	
		
		mPrest_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				
				if(mDevData.mStrModel.equals("NVR") && (mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1"))){
					int curch = mPlayerView.getCurCamIndex();
					curch = mPlayerView.getChannelFromIndex(curch);
					
					int id_ = mPresetAdapter.getItemKey(pos);
					Log.i("iPOLiS", "[AbstractPlayerView] Preset number = " + id_);
					Log.i("iPOLiS", "[AbstractPlayerView] Channel = " + curch);
					if(!isOnboardviewMode)
						mController.moveNVRPreset(id_,curch);
					else{
						// In quad view the preset is sent for the focused slot: focusDrawIndex is
						// 1-based and focusSelectIndex maps it through the flip order. For
						// example, slot 1 with focusModeByFlip 1 gives 4. focusDrawIndex 0 would
						// index at -1 and throw.
						mController.NVRmoveQuadViewPTZAndStop(1008, focusSelectIndex[focusModeByFlip][focusDrawIndex-1], id_);
					}
					
					showPresetInfo(false);
					showPtzControls(true);
				}else{
					int id_ = mPresetAdapter.getItemKey(pos);
					mController.movePreset(id_);
					showPresetInfo(false);
					showPtzControls(true);
				}
			}
		});		
		
		// The preset button starts disabled and stays that way until other code turns it on.
		mPreset_Button.setEnabled(false);
		
		mCapture_Button.setOnClickListener(this);
		mFlip_Button.setOnClickListener(this);
		
		mZoomIn_Button.setOnTouchListener(this);
		mZoomOut_Button.setOnTouchListener(this);
		
		 mDZoomOnOff_Button.setOnTouchListener(this);
		
		mFocusNear_Button.setOnTouchListener(this);
		mFocusFar_Button.setOnTouchListener(this);
		
		mPreset_Button.setOnClickListener(this);
		mPresetList_RelativeLayout.setOnClickListener(this);
		
		mDivision_LinearLayout          = (LinearLayout)findViewById(R.id.division_LinearLayout);
		mDivision4Button     = (Button)        findViewById(R.id.division_4_Button);
		mDivision9Button       = (Button)        findViewById(R.id.division_9_Button);
		mDivision16Button      = (Button)		findViewById(R.id.division_16_Button);
		
		mDivision4Button.setOnClickListener(this);
		mDivision9Button.setOnClickListener(this);
		mDivision16Button.setOnClickListener(this);
		
		// The 16-way button is always hidden here, whatever the camera count.
		mDivision16Button.setVisibility(View.GONE);
		
       // Load camera list
        ArrayList<String> cameraList = loadCameraList(); 
        // If no camera list is returned, a count of 4 is assumed, which turns off 9- and 16-way
        // division.
        int cnt = 4;
        if(cameraList!=null){
        	cnt = cameraList.size();	
        }
		
		if(cnt <= 4){
			mDivision9Button.setEnabled(false);
			mDivision16Button.setEnabled(false);
		}
		
		if(mStreamCount == 4){
			mDivision4Button.setSelected(true);
		}else if(mStreamCount == 9){
			mDivision9Button.setSelected(true);
		}else if(mStreamCount == 16){
			mDivision16Button.setSelected(true);
		}
		
		
		// A device whose model is exactly "DVR" (and shown by device name) gets only the 4-way
		// layout.
		if((mDevData != null) && mComment.equals("title")){
			if(mDevData.mStrModel.equals("DVR")){
				mDivision16Button.setVisibility(View.GONE);
				mDivision9Button.setVisibility(View.GONE);
			}
		}
		// With a custom caption the layout is fixed: 4 or fewer streams shows only the 4-way
		// button, and more shows only the 9-way one, marked as selected.
		if(!mComment.equals("title")){
			if(mStreamCount <= 4){
				mDivision16Button.setVisibility(View.GONE);
				mDivision9Button.setVisibility(View.GONE);				
			}else{
				mDivision9Button.setSelected(true);
				mDivision16Button.setVisibility(View.GONE);
				mDivision4Button.setVisibility(View.GONE);
			}
		}		
	}
}
