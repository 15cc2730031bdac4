package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.NetworkReceiver;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.TimeDelta;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import java.util.ArrayList;

public class LiveMultiCameraPlayerActivity extends Activity implements DeviceController.OnQueryListener,
	View.OnClickListener, View.OnTouchListener,
	IGestureCallback, DeviceController.OnPTZListener,
	DeviceController.onRedirectLocationListener,
	DeviceController.OnResponseListener
{

	private DigitalZoomControl dZoomControl;
	private static int count =1;

	private RelativeLayout mAlarmList_RelativeLayout, mCameraInfo_RelativeLayout;
	private RelativeLayout mPresetList_RelativeLayout, mProfileList_RelativeLayout;
	private RelativeLayout mPreset_RelativeLayout,mPanTilt_RelativeLayout;
	private RelativeLayout mGotoCamera_RelativeLayout, mInfo_RelativeLayout;
	private ListView mGotoCamera_ListView;
	private Button mAlarm_Button, mPreset_Button, mDZoomOnOff_Button;
	private NWCameraInfo.CapabilityInfo mCapabilityInfo;

	/// onResume에서 발생하는 랜더링 처리 시부터 화면이 보일때까지 CPU의 Dormancy 상태도 진입을 막도록 한다. 
	private PowerManager.WakeLock mWakeLock = null;	
	private String mMultiCameraName = "";
	private DeviceController mController = null;
	private int sIndex = -1;		//Single Camera Index
	String[] arStrCam;
	private int miLastX	= 0;
	private int miLastY 	= 0;
	private LiveMultiCameraView mPlayerView = null;
	private BaseAdapter mGotoCameraAdapter = null;
	private DeviceData mDevData = null;
	private boolean mbShowControl = false;
	private boolean	mbExit = false;
	private boolean mbBackgroundPress = false;
	private int mCapabilityHandle = -1;
	private boolean	mMode = false;
	private boolean mbFlip = false;
	private boolean setDigitalZoomFirst = false;
	private boolean DigitalZoomState = false;
 	private boolean mbUseDigitalZoom = false;	//Digital Zoom 지원 하는 카메라 : true -> 화면에 Digital Zoom 그림이 나와야함.	
	private boolean isIntegratedCGI = true;
	private boolean isFavorite = false;
	
	
	private int mMultiVideoProfileListHandle = -1;	//Profileinfo Handle.
	private int mSingleVideoProfileListHandle = -1;	//Profileinfo Handle.
	private int mMultiStreamUriInfoHandle = -1;		//StreamURIInfo Handle.
	private int mAttributeHandle = -1;			//Attribute Handle.
	private boolean isOnboardviewMode = false;
	private int focusDrawIndex = 0;
	private NetworkReceiver mNetworkReceiver;
	private IntentFilter mFilter;
	Handler mHandler;
	TimeDelta ptzTimeDelta;
	
	
	private void changeOrientation(int orientation)
	{
		/// 여기서 화면 전환이 발생할 때마다 화면 조정한다.

		switch (orientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
			Log.i("iPOLiS", "<<<<< SCREEN_ORIENTATION_PORTRAIT >>>>>");
			// Portrait uses GONE so the preset panel frees its space. Landscape uses INVISIBLE,
			// which keeps the space reserved.
			mPreset_RelativeLayout.setVisibility(View.GONE);

			RelativeLayout.LayoutParams temp_pre_re = 
				(RelativeLayout.LayoutParams)mPresetList_RelativeLayout.getLayoutParams();
			temp_pre_re.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 50));
			mPresetList_RelativeLayout.setLayoutParams(temp_pre_re);
			
			RelativeLayout.LayoutParams temp_pre_but =
					(RelativeLayout.LayoutParams)mPreset_Button.getLayoutParams();
			temp_pre_but.setMargins(0, 0, Tools.getPixel(this, 100), Tools.getPixel(this, 75));
			mPreset_Button.setLayoutParams(temp_pre_but);

			RelativeLayout.LayoutParams temp_alarm_re =
					(RelativeLayout.LayoutParams)mAlarmList_RelativeLayout.getLayoutParams();
			temp_alarm_re.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 50));
			mAlarmList_RelativeLayout.setLayoutParams(temp_alarm_re);
			
			RelativeLayout.LayoutParams temp_alarm_but =
					(RelativeLayout.LayoutParams)mAlarm_Button.getLayoutParams();
			temp_alarm_but.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 75));
			mAlarm_Button.setLayoutParams(temp_alarm_but);
			
			int size = 0;

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display Dis = wm.getDefaultDisplay();
			size = Dis.getWidth();

			RelativeLayout.LayoutParams temp_goto =
					(RelativeLayout.LayoutParams)mGotoCamera_RelativeLayout.getLayoutParams();
			// The goto, camera info and profile panels sit just under the video, which is assumed
			// to be 3/4 of the screen width tall. For example, a width of 1080 gives 810, so their
			// top margin is 810 minus 145 dp in pixels.
			size = size * 3 / 4;

			temp_goto.setMargins(0, size - Tools.getPixel(this, 145) , Tools.getPixel(this, 10), 0);

			RelativeLayout.LayoutParams temp_cam = 
					(RelativeLayout.LayoutParams)mCameraInfo_RelativeLayout.getLayoutParams();

			temp_cam.setMargins(0, size - Tools.getPixel(this, 145) , Tools.getPixel(this, 10), 0);
			
			RelativeLayout.LayoutParams temp_pro = 
					(RelativeLayout.LayoutParams)mProfileList_RelativeLayout.getLayoutParams();

			temp_pro.setMargins(0, size - Tools.getPixel(this, 145) , Tools.getPixel(this, 10), 0);
			
			RelativeLayout.LayoutParams temp_info = 
					(RelativeLayout.LayoutParams)mInfo_RelativeLayout.getLayoutParams();

			// The info panel goes 45 dp below the bottom edge of the video instead of above it.
			temp_info.setMargins(0, size + Tools.getPixel(this, 45), Tools.getPixel(this, 5), 0);
			
			// In portrait the zoom overlay is also placed when zoom has not yet been set up. This
			// keeps its first position correct once it is attached later.
			if(setDigitalZoomFirst == false || DigitalZoomState == true || mbUseDigitalZoom == true)
			{
				mPlayerView.setDigitalZoomLocation(0, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			}
			
			mPlayerView.setFpsLocation(0, 0);
			if(isOnboardviewMode)
			{
				int margin = Tools.getPixel(this, 15);
				RelativeLayout.LayoutParams onboardPanTilt_ParamsTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				onboardPanTilt_ParamsTemp.setMargins(margin, margin, margin, margin);
				mPanTilt_RelativeLayout.setLayoutParams(onboardPanTilt_ParamsTemp);
			}
			
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			Log.i("iPOLiS", "<<<<< SCREEN_ORIENTATION_LANDSCAPE >>>>>");
			mPreset_RelativeLayout.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams temp_pre_re2 = 
					(RelativeLayout.LayoutParams)mPresetList_RelativeLayout.getLayoutParams();
			temp_pre_re2.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 10));
			mPresetList_RelativeLayout.setLayoutParams(temp_pre_re2);

			RelativeLayout.LayoutParams temp_pre_but2 = 
					(RelativeLayout.LayoutParams)mPreset_Button.getLayoutParams();
			temp_pre_but2.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 5));
			mPreset_Button.setLayoutParams(temp_pre_but2);
			
			RelativeLayout.LayoutParams temp_alarm2_re =
					(RelativeLayout.LayoutParams)mAlarmList_RelativeLayout.getLayoutParams();
			temp_alarm2_re.setMargins(0, Tools.getPixel(this, 10), Tools.getPixel(this, 10), Tools.getPixel(this, 10));
			mAlarmList_RelativeLayout.setLayoutParams(temp_alarm2_re);
			
			RelativeLayout.LayoutParams temp_alarm2_but =
					(RelativeLayout.LayoutParams)mAlarm_Button.getLayoutParams();
			temp_alarm2_but.setMargins(0, 0, Tools.getPixel(this, 10), Tools.getPixel(this, 5));
			mAlarm_Button.setLayoutParams(temp_alarm2_but);
			
			RelativeLayout.LayoutParams temp_goto2 =
					(RelativeLayout.LayoutParams)mGotoCamera_RelativeLayout.getLayoutParams();

			temp_goto2.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);

			RelativeLayout.LayoutParams temp_cam2 = 
					(RelativeLayout.LayoutParams)mCameraInfo_RelativeLayout.getLayoutParams();

			temp_cam2.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
			
			RelativeLayout.LayoutParams temp_pro2 = 
					(RelativeLayout.LayoutParams)mProfileList_RelativeLayout.getLayoutParams();

			temp_pro2.setMargins(0, Tools.getPixel(this, 40), Tools.getPixel(this, 10), 0);
			
			RelativeLayout.LayoutParams temp_info2 = 
					(RelativeLayout.LayoutParams)mInfo_RelativeLayout.getLayoutParams();

			temp_info2.setMargins(0, Tools.getPixel(this, 5), Tools.getPixel(this, 5), 0);

			if((DigitalZoomState == true || mbUseDigitalZoom == true))
			{
				
				// When the control bar is shown in landscape, the zoom overlay and FPS label move
				// down by about the bar's height, so the bar does not cover them.
				if(mbShowControl)
				{
					mPlayerView.setDigitalZoomLocation(0, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
				}
				else
				{
					mPlayerView.setDigitalZoomLocation(0, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
				}
			}
			

		
			if(mbShowControl)
			{
				mPlayerView.setFpsLocation(0, Tools.getPixel(this, 45));
			}
			else
			{
				mPlayerView.setFpsLocation(0, 0);
			}
			
			if(isOnboardviewMode)
			{
				// In landscape, when the focused tile is index 3, the pan/tilt pad moves to the
				// bottom right; all other tiles use the bottom left.
				if(focusDrawIndex == 3)
				{
					int marginTemp = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams onboardPanTilt_ParamsTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					onboardPanTilt_ParamsTemp.setMargins(marginTemp, marginTemp, marginTemp, marginTemp);
					mPanTilt_RelativeLayout.setLayoutParams(onboardPanTilt_ParamsTemp);

				}
				else
				{
					int marginTemp = Tools.getPixel(this, 15);
					RelativeLayout.LayoutParams onboardPanTilt_ParamsTemp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					onboardPanTilt_ParamsTemp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					onboardPanTilt_ParamsTemp.setMargins(marginTemp, marginTemp, marginTemp, marginTemp);
					mPanTilt_RelativeLayout.setLayoutParams(onboardPanTilt_ParamsTemp);
				}

				
			}
			
			
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		mPlayerView.startPlay();
		mPlayerView.setNewConnecting();

		mbExit = false;
		mbBackgroundPress = false;

		if(mNetworkReceiver == null)
		{
			mNetworkReceiver = new NetworkReceiver();
			// Network changes reach mHandler as message 24.
			mNetworkReceiver.setNetworkReceiver(mHandler, 24);
		}
		
		if(mFilter == null)
		{
			mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}

		// The receiver and filter are created only once, but registration happens on every resume.
		registerReceiver(mNetworkReceiver, mFilter);
		// The wake lock is taken on every resume, if one exists, to keep the CPU awake while
		// rendering starts.
		if(mWakeLock != null)
			mWakeLock.acquire();
		
		
		// A non-negative stand-alone value means one tile was open on its own. That tile is found
		// again from the last touch position (miLastX, miLastY) and reopened as a single session,
		// so the multi-stream request at the end is skipped.
		if(mPlayerView.getStandAlong() >= 0)
		{
			int idx = mPlayerView.getIndexFromLocation(miLastX, miLastY);
			// The tile index maps onto the comma-separated name list. In "A, ,C", tile 1 is a
			// single space and tile 2 is "C".
			String[] names = mMultiCameraName.split(",");
			// An empty name or a single space marks a slot with no camera. The slot is closed, and
			// the method returns before any device data or attribute request is set up.
			if(names[idx].equals(""))
			{	
				mPlayerView.checkClose(idx);
				return;
			}
			else if(names[idx].equals(" "))
			{
				mPlayerView.checkClose(idx);
				return;
			}
			else
			{
				// The digital zoom flags are reset before the attribute request, so the single
				// camera starts without zoom until its attributes say otherwise.
				mDevData = getDeviceData(names[idx]);
				setConfig();
				mPlayerView.setMulti(false);
				isIntegratedCGI = true;
				mbUseDigitalZoom = false;
				setDigitalZoomFirst = false;
				DigitalZoomState = false;
				mMode = true;
				mAttributeHandle = mController.requestAttributeInfo();
			}
			return;
		}
			
		extractMultiStreamUriInfoHandle();
	}
	
	/**
	 * Requests the profile list for the multi-camera session and caches the comma-separated camera
	 * names in arStrCam. For CGI 2.0 and 2.1 the request passes -1 instead of the device's own
	 * profile number.
	 */
	private void extractMultiStreamUriInfoHandle()
	{
		arStrCam = mMultiCameraName.split(",");
		// Only the exact strings "2.0" and "2.1" take the -1 path. Any other version string,
		// including "2.10", uses mDevData.miProfile.
		if(mDevData.mCGIVersion.equals("2.0") ||
			mDevData.mCGIVersion.equals("2.1") )
		{
			mMultiVideoProfileListHandle = 
				mController.requestProfileInfo(-1);
		}
		else
		{
			// Profile request.
			mMultiVideoProfileListHandle = 
				mController.requestProfileInfo(mDevData.miProfile);
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		/// 화면 전환 발생시 여기서 처리
		changeOrientation(newConfig.orientation);

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Goto Camera List PopUps method
	 * @param select	: true: show, false: hide
	 */
	private void showGotoCamera(boolean select)
	{
		if(select)
		{
			if(mGotoCamera_RelativeLayout.getVisibility() == View.GONE)
			{
				mCameraInfo_RelativeLayout.setVisibility(View.GONE);

				mGotoCamera_RelativeLayout.setVisibility(View.VISIBLE);
				loadGotoCameraList();

				// select current play list.
				mGotoCamera_ListView.setSelection(mPlayerView.getCurCamIndex());
				mGotoCamera_ListView.invalidate();
			}
			else
				mGotoCamera_RelativeLayout.setVisibility(View.GONE);
		}
		else
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
	}
	
	private void loadGotoCameraList()
	{
		ArrayList<String> names = new ArrayList<String>();
		String[] entry = mMultiCameraName.split(",");
		for(int i=0 ; i<entry.length ; i++)
		{
			names.add(entry[i]);
		}
		
		// The adapter is built once and then refilled, so the ListView keeps the same adapter
		// instance.
		if(mGotoCameraAdapter == null)
		{
			mGotoCameraAdapter = new GotoCameraListRow(this, R.layout.gotocamera_row, names);
			mGotoCamera_ListView.setAdapter(mGotoCameraAdapter);
		}
		else
		{
			((GotoCameraListRow)mGotoCameraAdapter).setCameraName(names);
			mGotoCameraAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Switches the player to the single camera at sIndex in arStrCam. This resets the zoom and
	 * favorite state and clears the multi-session handles.
	 */
	private void loadSingleSession()
	{
		mSingleVideoProfileListHandle = -1;

		mDevData = getDeviceData(arStrCam[sIndex]);
		setConfig();
		// Transport type 2 is set both on the shared RTSP config and on the tile itself.
		mPlayerView.getRtspConfig().setTransportType(2);
		mPlayerView.setNewSecurityMode(false, sIndex);
		mPlayerView.setTransportType(sIndex, 2);
		mPlayerView.setMulti(false);
		
		// Only a return value of 2 keeps the tile's favorite mark; any other value clears it.
		int ret = updateNewFavoriteChannel();
		if(ret == 2)
		{
			Log.i("iPOLiS", "[LiveMultiCamera] Yes Favorite ");
		}
		else 
		{
			Log.i("iPOLiS", "[LiveMultiCamera] No Favorite ");
			mPlayerView.setFavoriteChannel(sIndex, false);
		}
		
		isFavorite = false;		
		isIntegratedCGI = true;
		mbUseDigitalZoom = false;
		setDigitalZoomFirst = false;
		DigitalZoomState = false;

		mMultiVideoProfileListHandle = -1;
		mMultiStreamUriInfoHandle = -1; 
		
		Log.i("iPOLiS" , "[LiveMultiCamera] outside sleep:"+ count );
		// CGI 2.0 and 2.1 devices continue with an attribute request. Other devices are marked
		// non-integrated and continue with a capability request.
		if(mDevData.mCGIVersion.equals("2.0") ||
				mDevData.mCGIVersion.equals("2.1") )
		{
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1; 
			mAttributeHandle = mController.requestAttributeInfo();
		}
		else
		{
			mMultiVideoProfileListHandle = -1;
			mMultiStreamUriInfoHandle = -1; 
			isIntegratedCGI = false;
			mCapabilityHandle = mController.requestCapabilityInfo();			

		}	
	}

	@Override
	public void onDown(int resId) 
	{

		// While digital zoom is on or supported, the zoom buttons drive dZoomControl locally, and
		// pan/tilt presses are ignored.
		if(DigitalZoomState == true || mbUseDigitalZoom == true)
		{
			switch(resId)
			{
			case R.id.DigitalZoom_button:
				int index = mPlayerView.getCurCamIndex();
				// An index of -1 means no current camera, so the toggle does nothing.
				if (index != -1) 
				{
					if (DigitalZoomState == true) 
					{
						DigitalZoomState = false;
						mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
						mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
						mPlayerView.setDigitalZoomVisible(index, false);
					} 
					else 
					{
						DigitalZoomState = true;
						mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
						mPanTilt_RelativeLayout.setVisibility(View.GONE);
						// The zoom control is attached to the tile only on first use. Later
						// toggles just show or hide it.
						if(setDigitalZoomFirst == false)
						{
							mPlayerView.setDigitalZoomControl(index,
											dZoomControl);
							setDigitalZoomFirst = true;
						}
						mPlayerView.setDigitalZoomVisible(index, true);
					}
				}
				break;
			case R.id.ZoomIn_Button:
				dZoomControl.zoomIn();
				break;
			case R.id.ZoomOut_Button:
				dZoomControl.zoomOut();
				break;
			}
		}
		else 
		{
			if(mDevData != null)
			{
				// Models whose name contains "SPE" use addPtz codes: 0/1 pan, 2/3 tilt, 10/11 zoom
				// and 20/21 focus. These presses have no repeat delay.
				if((mDevData.mStrModelName != null) && (mDevData.mStrModelName.contains("SPE") == true))
				{
					switch(resId)
					{
					case R.id.PanLeft_Button:
						// When the image is flipped, left/right and up/down are swapped, so a
						// press still moves the picture the way the arrow points.
						if(mbFlip)
							addPtz(1);
						else
							addPtz(0);
						break;

					case R.id.PanRight_Button:
						if(mbFlip)
							addPtz(0);
						else
							addPtz(1);
						break;

					case R.id.TiltUp_Button:
						if(mbFlip)
							addPtz(3);
						else
							addPtz(2);
						break;

					case R.id.TiltDown_Button:
						if(mbFlip)
							addPtz(2);
						else
							addPtz(3);
						break;

					case R.id.ZoomIn_Button:
						addPtz(10);
						break;

					case R.id.ZoomOut_Button:
						addPtz(11);
						break;

					case R.id.FocusNear_Button:
						addPtz(20);
						break;

					case R.id.FocusFar_Button:
						addPtz(21);
						break;
					case R.id.DigitalZoom_button:
						int index = mPlayerView.getCurCamIndex();
						if (index != -1) 
						{
							if (DigitalZoomState == true) 
							{
								DigitalZoomState = false;
								mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
								mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
								mPlayerView.setDigitalZoomVisible(index, false);
							} 
							else 
							{
								DigitalZoomState = true;
								mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
								mPanTilt_RelativeLayout.setVisibility(View.GONE);
								if(setDigitalZoomFirst == false)
								{
									mPlayerView.setDigitalZoomControl(index,
													dZoomControl);
									setDigitalZoomFirst = true;
								}
								mPlayerView.setDigitalZoomVisible(index, true);
							}
						}
						break;
					}
				}
				else
				{
					// RS-485 zoom is exempt from the delay. It is sent through addPtz and does not
					// reset ptzTimeDelta, so it never delays later pan or tilt presses.
					if((mCapabilityInfo != null) && (mCapabilityInfo.isRS485() == true) && ((resId == R.id.ZoomIn_Button) || (resId == R.id.ZoomOut_Button)))
					{
						// RS-485 zoom skips the repeat delay check
					}
					else
					{
						// For other models, a press that arrives less than 1.2 units after the
						// last accepted move is dropped, as measured by ptzTimeDelta. Each
						// accepted move resets the delay.
						if(ptzTimeDelta.getTimeDelta() <1.2f)
							return;
					}
					
					switch(resId)
					{
					case R.id.PanLeft_Button:
						startMoveLeft();
						ptzTimeDelta.reset();
						break;

					case R.id.PanRight_Button:
						startMoveRight();
						ptzTimeDelta.reset();
						break;

					case R.id.TiltUp_Button:
						startMoveUp();
						ptzTimeDelta.reset();
						break;

					case R.id.TiltDown_Button:
						startMoveDown();
						ptzTimeDelta.reset();
						break;

					case R.id.ZoomIn_Button:
						if((mCapabilityInfo != null) && (mCapabilityInfo.isRS485() == true))
						{
							addPtz(10);
						}
						else
						{
							startZoomIn();
							ptzTimeDelta.reset();
						}
						break;
	
					case R.id.ZoomOut_Button:
						if((mCapabilityInfo != null) && (mCapabilityInfo.isRS485() == true))
						{
							addPtz(11);
						}
						else
						{
							startZoomOut();
							ptzTimeDelta.reset();
						}
						break;
	
					case R.id.DigitalZoom_button:
						int index = mPlayerView.getCurCamIndex();
						if (index != -1) 
						{
							if (DigitalZoomState == true) 
							{
								DigitalZoomState = false;
								mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);
								mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
								mPlayerView.setDigitalZoomVisible(index, false);
							} 
							else 
							{
								DigitalZoomState = true;
								mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
								mPanTilt_RelativeLayout.setVisibility(View.GONE);
								if(setDigitalZoomFirst == false)
								{
	
									mPlayerView.setDigitalZoomControl(index,
													dZoomControl);
									setDigitalZoomFirst = true;
								}
								mPlayerView.setDigitalZoomVisible(index, true);
							}
						}
						break;
					}
				}	
			}
		}
	}

}
