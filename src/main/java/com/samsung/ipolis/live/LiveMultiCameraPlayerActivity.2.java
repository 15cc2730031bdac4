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

public class LiveMultiCameraPlayerActivity extends Activity implements
		DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, IGestureCallback,
		DeviceController.OnPTZListener, DeviceController.onRedirectLocationListener, DeviceController.OnResponseListener

{
	private String mMultiCameraName = "";
	private String mComment = "";
	private DeviceController mController = null;

	private int mMultiProfileIndex;

	private int sPos = -1;

	private LiveMultiCameraView mPlayerView = null;

	private DeviceData mDevData = null;
	private boolean mbShowControl = false;
	private boolean mbExit = false;

	private int mCapabilityHandle = -1;
	private int mProfileHandle = -1;
	private int mUserDetailHandle = -1;
	private int mProfileListHandle = -1;
	private int mCompleteProfileListHandle = -1;
	private int mCurrentPtzHandle = -1;
	private int mLossCheckHandle = -1;
	private int mChannelViewModeHandle = -1;
	private int mRowId;
	private boolean mCameraInfo = true;
	private boolean mPTZCheck = false;
	private boolean mbFlip = false;
	private boolean setDigitalZoomFirst = false;
	private boolean DigitalZoomState = false;
	private boolean mbUseDigitalZoom = false;

	private boolean mSingleView = false;
	private int mStreamCount = 4;
	private boolean isIntegratedCGI = true;
	private boolean isFavorite = false;

	Handler mHandler;
	View.OnTouchListener mOnTouchListener;

	private String mCGIVersion = "";
	private String mViewMode = "";

	private int mDeviceHandle = -1;
	private int mVideoProfileListHandle = -1;
	private int mMultiVideoProfileListHandle = -1;
	private int mCameraUsersHandle = -1;
	private int mStreamUriInfoHandle = -1;
	private int mMultiStreamUriInfoHandle = -1;
	private int mAttributeHandle = -1;
	private int mPresetInfoHandle = -1;
	private int mAlarmInfoHandle = -1;
	private int mVideoProfileListModeHandle = -1;

	private boolean isOnboardviewMode = false;
	private int focusDrawIndex = 0;
	private int focusModeByFlip = 0;
	// focus slot order, normal and flipped
	private int[][] focusSelectIndex = {{1, 2, 3, 4}, {4, 3, 2, 1}};

	private RelativeLayout mHeader_RelativeLayout;
	private TextView mTitle_TextView;
	private TextView mChannel_TextView;

	private Button mPanLeft_Button;
	private Button mPanRight_Button;
	private Button mTiltUp_Button;
	private Button mTiltDown_Button;
	private RelativeLayout mPanTilt_RelativeLayout;

	private RelativeLayout mCameraInfo_RelativeLayout;
	private TextView mBitRateControl_TextView;
	private TextView mCodec_TextView;
	private TextView mResolution_TextView;
	private TextView mFramerate_TextView;
	private TextView mBitrate_TextView;
	private TextView mQuality_TextView;

	private RelativeLayout mGotoCamera_RelativeLayout;
	private ListView mGotoCamera_ListView;

	private Button mPreset_Button;
	private RelativeLayout mPresetList_RelativeLayout;
	private ListView mPrest_ListView;

	private RelativeLayout mProfileList_RelativeLayout;
	private ListView mProfileList_ListView;

	private Button mAlarm_Button;
	private RelativeLayout mAlarmList_RelativeLayout;
	private ListView mAlarm_ListView;
	private AlarmAdapter mAlarmAdapter;

	private RelativeLayout mInfo_RelativeLayout;
	private Button mGotoCamera_Button;
	private Button mFavorite_Button;
	private Button mProfileList_Button;
	private Button mCameraInfo_Button;

	private LinearLayout mBottom_RelativeLayout;

	private RelativeLayout mZoom_RelativeLayout;
	private Button mZoomIn_Button;
	private Button mZoomOut_Button;
	private Button mDZoomOnOff_Button;
	private RelativeLayout mDZoom_RelativeLayout;
	private DigitalZoomControl dZoomControl;

	private RelativeLayout mFocus_RelativeLayout;
	private Button mFocusNear_Button;
	private Button mFocusFar_Button;

	private RelativeLayout mCapture_RelativeLayout;
	private Button mFlip_Button;
	private Button mCapture_Button;

	private RelativeLayout mPreset_RelativeLayout;

	private ProfileListAdapter mProfileListAdapter;
	private PresetAdapter mPresetAdapter;
	
	private void initMenu()
	{
		mHeader_RelativeLayout = (RelativeLayout) findViewById(R.id.Header_RelativeLayout);
		mTitle_TextView = (TextView) findViewById(R.id.Title_TextView);
		mChannel_TextView = (TextView) findViewById(R.id.Channel_TextView);

		mTitle_TextView.setText(mComment);
		mPlayerView = (LiveMultiCameraView)findViewById(R.id.LiveMultiCameraPlayer);
		mPlayerView.initialize(mStreamCount, mDevData, mHandler, true, mMultiCameraName,mRowId);
		mPlayerView.setOnTouchListener(this);
		// The focus selector layer has its own touch handler, separate from the player view's
		// handler.
		findViewById(R.id.selectFocusLayout).setOnTouchListener(mOnTouchListener);

		mPanTilt_RelativeLayout = (RelativeLayout) findViewById(R.id.PanTilt_RelativeLayout);
		mPanLeft_Button = (Button) findViewById(R.id.PanLeft_Button);
		mPanRight_Button = (Button) findViewById(R.id.PanRight_Button);
		mTiltUp_Button = (Button) findViewById(R.id.TiltUp_Button);
		mTiltDown_Button = (Button) findViewById(R.id.TiltDown_Button);

		mPanLeft_Button.setOnTouchListener(this);
		mPanRight_Button.setOnTouchListener(this);
		mTiltUp_Button.setOnTouchListener(this);
		mTiltDown_Button.setOnTouchListener(this);

		mCameraInfo_RelativeLayout = (RelativeLayout) findViewById(R.id.CameraInfo_RelativeLayout);
		mBitRateControl_TextView = (TextView) findViewById(R.id.BitRateControl_TextView);
		mCodec_TextView = (TextView) findViewById(R.id.Codec_TextView);
		mResolution_TextView = (TextView) findViewById(R.id.Resolution_TextView);
		mFramerate_TextView = (TextView) findViewById(R.id.Framerate_TextView);
		mBitrate_TextView = (TextView) findViewById(R.id.Bitrate_TextView);
		mQuality_TextView = (TextView) findViewById(R.id.Quality_TextView);

		mGotoCamera_RelativeLayout = (RelativeLayout) findViewById(R.id.GotoCamera_RelativeLayout);
		mGotoCamera_RelativeLayout.setOnClickListener(this);

		mGotoCamera_ListView = (ListView) findViewById(R.id.GotoCamera_ListView);
		mGotoCamera_ListView = (ListView) findViewById(R.id.GotoCamera_ListView);
		mGotoCamera_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int pos, long id)
			{
				mbShowControl = false;
				showControls(mbShowControl);
				int curCamIndex = mPlayerView.getCurCamIndex();
				Log.i("iPOLiS","[LiveMultiCamera] Yes Favorite weweqweqweqweq "+ pos);
				sPos = pos;
				Log.i("iPOLiS","[LiveMultiCamera] Yes Favorite weweqweqweqweq "+ curCamIndex);
				// Flip state belongs to the camera currently shown. It is reset only when a
				// different position is chosen, so reselecting the same camera keeps its flip.
				if(curCamIndex != pos)
				{
					mbFlip = false;
					focusModeByFlip = 0;
					mPlayerView.onFlip(mbFlip);
				}
				String[] ss = mMultiCameraName.split(",");
				// The camera list is a comma-separated string indexed by list position. A single
				// space marks a position with no camera, so selecting it only logs and changes
				// nothing.
				if(ss[pos].equals(" "))
				{
					Log.i("iPOLiS","[LiveMultiCamera] No Camera "+ pos);
				}
				else 
				{
					// Every pending request handle is cleared before the stream is reopened. A
					// late reply to a request made for the previous camera then matches no handle
					// and is not applied to the new one.
					if(mPlayerView.changeViewChannel(pos))
					{
						mAttributeHandle = -1;
						mAlarmInfoHandle = -1;
						mPresetInfoHandle = -1;
						mDeviceHandle = -1;
						mVideoProfileListHandle = -1;
						mCameraUsersHandle = -1;
						mStreamUriInfoHandle = -1;
						mChannelViewModeHandle = -1;
						mCapabilityHandle = -1;
						mLossCheckHandle = -1;
						mProfileHandle = -1;
						mCurrentPtzHandle = -1;
						mUserDetailHandle = -1;
						mProfileListHandle = -1;
						mVideoProfileListModeHandle = -1;
						mCompleteProfileListHandle = -1; 
						mPlayerView.closeAndOpen(pos);
						// An empty name means the slot holds nothing to play, so the slot opened
						// just above is closed again.
						if(ss[pos].equals(""))
						{
							mPlayerView.checkClose(pos);
						}
						else if (!(ss[pos].equals(" ")))	//Used For No Camera Name
						{
							// The device data, config and transport are switched to the new camera
							// before any capability request is sent, so the replies describe the
							// new device.
							mDevData = getDeviceData(ss[pos]);
							setConfig();
							mPlayerView.getRtspConfig().setTransportType(2);
							// curCamIndex was read before changeViewChannel, so these calls target
							// the index that was current before the switch, not necessarily pos.
							mPlayerView.setNewSecurityMode(false, curCamIndex);
							 
							mPlayerView.setTransportType(curCamIndex, 2);
							mPlayerView.setMulti(false);
							// Only a return value of 2 counts as a favorite. Any other result
							// clears the favorite mark for the slot.
							if(updateNewFavoriteChannel() ==2)
							{
								Log.i("iPOLiS","[LiveMultiCamera] Yes Favorite ");
							}
							else 
							{
								Log.i("iPOLiS","[LiveMultiCamera] No Favorite ");   // This Two Lines for not Setting A Favorite
								mPlayerView.setFavoriteChannel(curCamIndex,false);
							}
							// Per-camera view state is reset here so zoom and CGI mode from the
							// previous camera do not carry over.
							isFavorite = false;
							mCameraInfo = true;
							isIntegratedCGI = true;
							mbUseDigitalZoom = false;
							setDigitalZoomFirst = false;
							DigitalZoomState = false;
							// A missing, empty, 2.0 or 2.1 CGI version takes the older request
							// path. Any other version uses the capability query and turns
							// isIntegratedCGI off.
							if(mDevData.mCGIVersion==null||mDevData.mCGIVersion.equals("2.0")||mDevData.mCGIVersion.equals("2.1")||mDevData.mCGIVersion.equals(""))
							{
								mMultiVideoProfileListHandle = -1;
								mMultiStreamUriInfoHandle = -1;
								// Models whose name contains "SNF" are queried by their profile
								// index; all others are queried for attributes.
								if(mDevData.mStrModelName.contains("SNF"))
								{
									isIntegratedCGI = true;
									mVideoProfileListModeHandle = mController.requestProfileInfo(mDevData.miProfile);
								}
								else
								{
									isIntegratedCGI = true;
									mAttributeHandle =mController.requestAttributeInfo();
								}
							}
							else
							{
								isIntegratedCGI = false;
								mCapabilityHandle = mController.requestCapabilityInfo();
							}
							dZoomControl.clear();
						}
					} 
				}
			}

		});

		mPreset_Button = (Button) findViewById(R.id.Preset_Button);
		mPresetList_RelativeLayout = (RelativeLayout) findViewById(R.id.PresetList_RelativeLayout);
		mPrest_ListView = (ListView) findViewById(R.id.Preset_ListView);
		mPrest_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) 
			{
				int preset = mPresetAdapter.getItemKey(pos);
				if(!isOnboardviewMode)
				{	
					mController.movePreset(preset); 
				} 
				else 
				{
					// In onboard-view mode the preset is sent for the focused slot: focusDrawIndex
					// is 1-based, so it must be at least 1 here, and focusModeByFlip picks the
					// normal or flipped slot order. For example, with flip on and focusDrawIndex
					// 1, slot 4 is addressed.
					mController.moveQuadViewPTZAndStop(1008,focusSelectIndex[focusModeByFlip][focusDrawIndex-1],preset);
				}
				showPresetInfo(false); 
				showPtzControls(true);
			}
		});

		mAlarm_Button = (Button) findViewById(R.id.Alarm_Button);
		mAlarmList_RelativeLayout = (RelativeLayout) findViewById(R.id.AlarmList_RelativeLayout);
		mAlarm_ListView = (ListView) findViewById(R.id.Alarm_ListView);
		mAlarm_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
			{

				int itemKey = mAlarmAdapter.getItemKey(pos);
				String item = mAlarmAdapter.getItem(pos);
				Log.e("iPOLiS","[Inside Password Check:] ");
				mController.requestAlarmStatusInfo(itemKey, item);
				AlarmAdapter adapter = (AlarmAdapter) parent.getAdapter();
				adapter.myClickedPosition = pos;

				// The status is flipped in the adapter right after the request is sent, without
				// waiting for a reply, so the list shows the new state at once. The item text is
				// compared with "False"; any other value is treated as true.
				if(item.equals("False"))
				{
					mAlarmAdapter.mAlarmStatusList[pos] = "True";
				}
				else
				{
					mAlarmAdapter.mAlarmStatusList[pos] = "False";
				}
				adapter.notifyDataSetInvalidated();
			}
		});

		mInfo_RelativeLayout = (RelativeLayout) findViewById(R.id.Info_RelativeLayout);

		mGotoCamera_Button = (Button) findViewById(R.id.GotoCamera_Button);
		mFavorite_Button = (Button) findViewById(R.id.Favorite_Button);
		mProfileList_Button = (Button) findViewById(R.id.ProfileList_Button);
		mCameraInfo_Button = (Button) findViewById(R.id.CameraInfo_Button);

		mProfileList_RelativeLayout = (RelativeLayout) findViewById(R.id.ProfileList_RelativeLayout);
		mProfileList_ListView = (ListView) findViewById(R.id.ProfileList_ListView);
		mProfileList_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int pos, long id) 
			{
				mbShowControl = false;
				showControls(mbShowControl);
				int index = mProfileListAdapter.getItem(pos)
						.getProfileNumber();
				// Selecting the profile already in use returns early so the stream is not
				// reopened.
				if (mMultiProfileIndex == index)
					return;

				mbFlip = false;
				mPlayerView.onFlip(mbFlip);

				mMultiProfileIndex = index;
				mPlayerView.setRtspProfileNumber(index);
				int curCamIndex = mPlayerView.getCurCamIndex();
				// The stream must be reopened for the new profile number to take effect. Digital
				// zoom, flip and view mode are then reset because they referred to the old stream.
				mPlayerView.closeAndOpen(curCamIndex);	
				mbExit = false;
                setDigitalZoomFirst = false;
    			DigitalZoomState = false;
    			mbUseDigitalZoom = false;
    			dZoomControl.clear();
				closeDigitalZoom();
				isIntegratedCGI = true;
				mPTZCheck = false;
				mViewMode = "";
				mSingleView = false;
				// The chosen profile is stored in the device data so requestProfileInfo below asks
				// about the new profile.
				mDevData.miProfile = mMultiProfileIndex;
				if(mDevData.mStrModelName.contains("SNF"))
				{
					isIntegratedCGI = true;
					mVideoProfileListModeHandle = mController.requestProfileInfo(mDevData.miProfile);
				}
				else
				{
					isIntegratedCGI = true;
					mAttributeHandle =mController.requestAttributeInfo();
				}
			}

		});

		mBottom_RelativeLayout = (LinearLayout) findViewById(R.id.Bottom_RelativeLayout);

		mZoom_RelativeLayout = (RelativeLayout) findViewById(R.id.Zoom_RelativeLayout);
		
		mDZoom_RelativeLayout = (RelativeLayout) findViewById(R.id.DigitalZoom_RelativeLayout);
		
		mFocus_RelativeLayout = (RelativeLayout) findViewById(R.id.Focus_RelativeLayout);

		mCapture_RelativeLayout = (RelativeLayout) findViewById(R.id.Capture_RelativeLayout);

		mPreset_RelativeLayout = (RelativeLayout) findViewById(R.id.Preset_RelativeLayout);
		
		if(!TheApp.USE_USERDIGITALZOOM) {
			mDZoom_RelativeLayout.setVisibility(View.GONE);
		}

		mZoomIn_Button = (Button) findViewById(R.id.ZoomIn_Button);
		mZoomOut_Button = (Button) findViewById(R.id.ZoomOut_Button);
		mDZoomOnOff_Button = (Button) findViewById(R.id.DigitalZoom_button);

		mFocusNear_Button = (Button) findViewById(R.id.FocusNear_Button);
		mFocusFar_Button = (Button) findViewById(R.id.FocusFar_Button);

		mFlip_Button = (Button) findViewById(R.id.Flip_Button);
		mCapture_Button = (Button) findViewById(R.id.Capture_Button);

		mZoomIn_Button.setOnTouchListener(this);
		mZoomOut_Button.setOnTouchListener(this);
		mDZoomOnOff_Button.setOnTouchListener(this);
		mFocusNear_Button.setOnTouchListener(this);
		mFocusFar_Button.setOnTouchListener(this);
		
		// Preset and alarm stay disabled until later code enables them.
		mPreset_Button.setEnabled(false);
		mAlarm_Button.setEnabled(false);

		mFavorite_Button.setOnClickListener(this);
		mPreset_Button.setOnClickListener(this);
		mAlarm_Button.setOnClickListener(this);
		mCameraInfo_Button.setOnClickListener(this);
		mGotoCamera_Button.setOnClickListener(this);
		mFlip_Button.setOnClickListener(this);
		mCapture_Button.setOnClickListener(this);
		mProfileList_Button.setOnClickListener(this);
		mCameraInfo_RelativeLayout.setOnClickListener(this);
		mGotoCamera_RelativeLayout.setOnClickListener(this);
		mPresetList_RelativeLayout.setOnClickListener(this);
		mAlarmList_RelativeLayout.setOnClickListener(this);
	}

	private void closeDigitalZoom()
	{
		// This resets digital zoom on every channel of the player view and puts each zoom
		// indicator back at the 6-pixel offset.
		for(int channel = 0; channel < mPlayerView.getDvrCount();channel++)
		{
			dZoomControl.clear();
			mPlayerView.setDigitalZoomLocation(channel,false,Tools.getPixel(this, 6),Tools.getPixel(this, 6));
		}
	}
	
	/**
	 * The overlay and the on-video labels are shown in opposite states. When the controls are
	 * shown, the name, fps, favorite mark and time are hidden, and the reverse.
	 */
	private void showControls(boolean bShow)
	{
		showIndicator(bShow);
		showMenu(bShow); 
		// The focus selector exists only in onboard-view mode, so it is toggled only there.
		if(isOnboardviewMode) 
			showSelectFocus(bShow);
		mPlayerView.showDisplayName(!bShow);
		mPlayerView.showDisplayFps(!bShow);
		mPlayerView.showDisplayFavorite(!bShow);
		mPlayerView.showTime(!bShow);
	}

}
