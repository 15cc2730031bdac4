package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;
import java.util.Locale;
import java.util.Timer;

public class LiveMultiCameraPlayerActivity extends Activity implements 
	DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, 
	IGestureCallback, DeviceController.OnPTZListener, DeviceController.onRedirectLocationListener,
	DeviceController.OnResponseListener 
{
	private DigitalZoomControl dZoomControl;

	private RelativeLayout mHeader_RelativeLayout;
	private RelativeLayout mPanTilt_RelativeLayout;	
	private RelativeLayout mZoom_RelativeLayout;		
	private RelativeLayout mFocus_RelativeLayout;	
	private LinearLayout mBottom_RelativeLayout;
	private RelativeLayout mCapture_RelativeLayout;
	private RelativeLayout mInfo_RelativeLayout;
	
	private Button mCameraInfo_Button;		
	private Button mGotoCamera_Button;		
	private Button mPreset_Button;
	private Button mFavorite_Button;		
	private Button mAlarm_Button;
	private Button mProfileList_Button;	
	private Button mCapture_Button;

	private Button mPanLeft_Button;
	private Button mPanRight_Button;
	private Button mTiltUp_Button;
	private Button mTiltDown_Button;
	private Button mFocusFar_Button;
	private Button mFocusNear_Button;
	private Button mZoomIn_Button;
	private Button mZoomOut_Button;
	private Button mFlip_Button;

	private Button mDZoomOnOff_Button;
	
	private TextView mChannel_TextView;		//미니뷰.
	
	private RelativeLayout mCameraInfo_RelativeLayout;
	private RelativeLayout mGotoCamera_RelativeLayout;
	private RelativeLayout mPresetList_RelativeLayout;
	private RelativeLayout mAlarmList_RelativeLayout;
	private RelativeLayout mProfileList_RelativeLayout;
	
	private int sIndex = -1;
	
	private LiveMultiCameraView mPlayerView = null;
	
	private DeviceData mDevData = null;
	private boolean		mbShowControl = false; // hide control
	
	private boolean 	mbPtzAuth = false;
	private boolean 	mbZoomAuth = false;
	private boolean 	mbAlarmAuth = false;
	private boolean		mbProfielAuth = true;	

	private boolean 	mGotoCamera = false;
	private boolean 	mCameraInfo = true;
	private boolean		mbUserPtzAuth = false;		//사용자 권한 등에 따라 PTZ 권한 확인.	
	private boolean		mbInitZoom = false;
	private boolean 	mbInitPreset = false;
	private boolean		mMultiProfileSupport = false; // true:지원	
	private boolean		mbPtzEnable = false;
	private boolean		mbZoomEnable = false;
		
	private Timer 	mLongPressTimer = null;
	
	private boolean DigitalZoomState=false;	
	private boolean mbUseDigitalZoom=false;
	private int mStreamCount = 4;
	private boolean isIntegratedCGI = true;
	private boolean isFavorite=false;
	
	private boolean isOnboardviewMode = false;
	
	private int focusDrawIndex = 0;
	
	/**
	 * Recomputes the PTZ, optical zoom and digital zoom enable flags for the current camera, then
	 * sets the visibility, enabled state and artwork of the control buttons. When show is false
	 * the controls are hidden, but the flags and the dim or selector backgrounds are still
	 * updated.
	 */
	private void showPtzControls(boolean show) {	
		int index = mPlayerView.getCurCamIndex();
		// value is the 1-based channel of the selected tile, so isPlay takes value-1, the 0-based
		// channel.
		int value = mPlayerView.getChannelFromIndex(index)+1;
		boolean isLive = mPlayerView.isPlay(value-1);
		
		// A long press must not keep firing on a channel that is not playing, so its timer is
		// cancelled and dropped here.
		if (isLive == false) {
			if (mLongPressTimer != null) {
				mLongPressTimer.cancel();
				mLongPressTimer = null;
			}
		}
		
		// The "admin" account always gets user PTZ rights. Other accounts keep whatever
		// mbUserPtzAuth already holds, since this method only ever sets it to true.
		if (mDevData != null) {
			//admin access
			if (mDevData.mStrID.equals("admin"))
				mbUserPtzAuth = true;
		}
		
		if (mbPtzAuth && isLive && mbUserPtzAuth) {
			mbPtzEnable = true;
		}
		else {
			mbPtzEnable = false;
		}
		
		// Optical zoom also needs mbInitZoom, so zoom can stay off while pan and tilt are on.
		if (mbZoomAuth && isLive && mbUserPtzAuth && mbInitZoom) {
			mbZoomEnable = true;
		}
		else {
			mbZoomEnable = false;
		}
		
		if(isLive && !mbProfielAuth)
		{			
			mProfileList_Button.setVisibility(View.GONE);
		}
		
		// When a live channel has neither PTZ nor optical zoom, digital zoom takes their place,
		// but only once, because the check requires mbUseDigitalZoom to be false.
		if(isLive && mbPtzEnable == false && mbZoomEnable == false && mbUseDigitalZoom == false)
		{
	        Log.d("iPOLiS", "++++++++++++ StandAlong Value +++++++ : "+mPlayerView.getStandAlong());
		
			// Digital zoom is allowed in single view (getStandAlong() >= 0) or when fewer than two
			// channels exist. Otherwise it is cleared on every channel.
			if(mPlayerView.getStandAlong() >= 0 ||  mPlayerView.getDvrCount() < 2)
			{
				Log.d("iPOLiS", "++++++++++++ inside eeeeeeee +++++++ : "+value);
				mbUseDigitalZoom = true;
				// In landscape with the control bar shown, the zoom overlay sits 53 dp from the
				// second edge so the bar does not cover it. In every other case it sits 6 dp from
				// that edge.
				mPlayerView.setDigitalZoomControl(0, dZoomControl);

				int origentation = Resources.getSystem().getConfiguration().orientation;
				if (origentation == Configuration.ORIENTATION_LANDSCAPE) {
					if(mbShowControl)
					{
						mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 53));
					}
					else
					{
						mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
					}
				}
				else if (origentation == Configuration.ORIENTATION_PORTRAIT) {
					mPlayerView.setDigitalZoomLocation(index, true, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
				}
			}
			else
			{
				for(int i = 0; i < mPlayerView.getDvrCount(); i++)
				{
					dZoomControl.clear();
					mPlayerView.setDigitalZoomLocation(i, false, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
				}
				mbUseDigitalZoom = false;
			}
						
			mPanTilt_RelativeLayout.setVisibility(View.GONE);
			mPreset_Button.setVisibility(View.INVISIBLE);
			mAlarm_Button.setVisibility(View.INVISIBLE);
		}
		
		// In multi view with more than one channel, digital zoom is always forced off, whatever
		// the branch above decided.
		if(mPlayerView.getStandAlong() < 0 && mPlayerView.getDvrCount() > 1)
		{
			for(int i = 0; i < mPlayerView.getDvrCount(); i++)
			{
				dZoomControl.clear();
				mPlayerView.setDigitalZoomLocation(i, false, Tools.getPixel(this, 6), Tools.getPixel(this, 6));
			}
			mbUseDigitalZoom = false;
		}
		
		if (show == false) {
					
			mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
			mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
			mPreset_Button.setVisibility(View.INVISIBLE);
			mAlarm_Button.setVisibility(View.INVISIBLE);			
			mProfileList_Button.setVisibility(View.GONE);
			mGotoCamera_Button.setVisibility(View.GONE);

		} else {
			boolean isCameraInfo = mCameraInfo_RelativeLayout.isShown();
			boolean isPreset = mPresetList_RelativeLayout.isShown();
			boolean isAlarm = mAlarmList_RelativeLayout.isShown();
			boolean isProfileList = mProfileList_RelativeLayout.isShown();
			boolean isGotoCamera = mGotoCamera_RelativeLayout.isShown();
			Log.i("iPOLiS", "<<<<< CameraInfo >>>>>" + isCameraInfo);
			Log.i("iPOLiS", "<<<<< Preset >>>>>" + isPreset);
			Log.i("iPOLiS", "<<<<< Alarm >>>>>" + isAlarm);			
			Log.i("iPOLiS", "<<<<< GotoCamera >>>>>" + isGotoCamera);
					
			
			// Focus buttons are enabled only on a live channel with no overlay panel open and
			// digital zoom off.
			mFocusFar_Button.setEnabled(isLive && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !mbUseDigitalZoom);
			mFocusNear_Button.setEnabled(isLive && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !mbUseDigitalZoom);			
			
			mGotoCamera_Button.setVisibility(View.VISIBLE);
			
			// While digital zoom is active, the pan/tilt pad is hidden and mbZoomEnable is forced
			// true, so the zoom buttons then follow only the overlay checks below.
			if(DigitalZoomState || mbUseDigitalZoom)
			{
				mPanTilt_RelativeLayout.setVisibility(View.GONE);				
				
				if(mbUseDigitalZoom)
				{
					mPreset_Button.setVisibility(View.INVISIBLE);					
					mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
				}
				else
				{
					mPreset_Button.setVisibility(View.VISIBLE);					
					mDZoomOnOff_Button.setVisibility(View.VISIBLE);
				}
				
				mbZoomEnable = true;				
				
				// Alarm and preset features depend on isIntegratedCGI. Without it those buttons
				// stay invisible.
				if(isIntegratedCGI)
				{
					if(mbAlarmAuth)
						mAlarm_Button.setVisibility(View.VISIBLE);
					else
						mAlarm_Button.setVisibility(View.INVISIBLE);
				}
				else
				{
					mAlarm_Button.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				if(isIntegratedCGI)
				{
					mPreset_Button.setVisibility(View.VISIBLE);
					mAlarm_Button.setVisibility(View.VISIBLE);				
					
					if (mbProfielAuth)
						mProfileList_Button.setVisibility(View.VISIBLE);
				}
				else
				{
					mPreset_Button.setVisibility(View.INVISIBLE);
					mAlarm_Button.setVisibility(View.INVISIBLE);		
					mProfileList_Button.setVisibility(View.GONE);
				}
				
				mPanTilt_RelativeLayout.setVisibility(View.VISIBLE);
				if(isOnboardviewMode)
					mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
				else
					mDZoomOnOff_Button.setVisibility(View.VISIBLE);
			}
						
			// Each control is disabled while any of the camera info, preset, alarm, profile or
			// go-to-camera panels is shown. A panel's own button ignores its own panel, so the
			// panel can still be toggled.
			mPanLeft_Button.setEnabled(mbPtzEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			mPanRight_Button.setEnabled(mbPtzEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			mTiltUp_Button.setEnabled(mbPtzEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			mTiltDown_Button.setEnabled(mbPtzEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			
			mFlip_Button.setEnabled(isLive && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			mCapture_Button.setEnabled(isLive && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			
			mZoomIn_Button.setEnabled(mbZoomEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);

			mZoomOut_Button.setEnabled(mbZoomEnable && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			
			mDZoomOnOff_Button.setEnabled(!mbUseDigitalZoom && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);
			
			mPreset_Button.setEnabled(mbInitPreset && isLive && !isCameraInfo && !isAlarm && !isProfileList && !isGotoCamera);
			mCameraInfo_Button.setEnabled(mCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);

			mAlarm_Button.setEnabled(mbAlarmAuth && isLive && !isCameraInfo && !isPreset && !isProfileList && !isGotoCamera);
		
			mGotoCamera_Button.setEnabled(mGotoCamera && !isCameraInfo && !isPreset && !isAlarm && !isProfileList);
			
			mProfileList_Button.setEnabled(mbProfielAuth && !isCameraInfo && !isPreset && !isAlarm && !isGotoCamera);
			mFavorite_Button.setEnabled(isFavorite && !isCameraInfo && !isPreset && !isAlarm && !isProfileList && !isGotoCamera);

		} 
		
		// Backgrounds are chosen by live state alone and do not depend on show.
		if (!isLive) { // No play -> Disable -> Image is Light
			mPanLeft_Button.setBackgroundResource(R.drawable.pan_left_dim);
			mPanRight_Button.setBackgroundResource(R.drawable.pan_right_dim);
			mTiltUp_Button.setBackgroundResource(R.drawable.tilt_up_dim);
			mTiltDown_Button.setBackgroundResource(R.drawable.tilt_down_dim);
			mFocusNear_Button.setBackgroundResource(R.drawable.live_focusin_dim);
			mFocusFar_Button.setBackgroundResource(R.drawable.live_focusout_dim);
			mZoomIn_Button.setBackgroundResource(R.drawable.live_zoomin_dim);
			mZoomOut_Button.setBackgroundResource(R.drawable.live_zoomout_dim);
			
			mDZoomOnOff_Button.setBackgroundResource(R.drawable.live_dptz_dim);
		} else {
			mPanLeft_Button.setBackgroundResource(R.drawable.pan_left_selector);
			mPanRight_Button.setBackgroundResource(R.drawable.pan_right_selector);
			mTiltUp_Button.setBackgroundResource(R.drawable.tilt_up_selector);
			mTiltDown_Button.setBackgroundResource(R.drawable.tilt_down_selector);
			mFocusNear_Button.setBackgroundResource(R.drawable.focus_near_selector);
			mFocusFar_Button.setBackgroundResource(R.drawable.focus_far_selector);
			mZoomIn_Button.setBackgroundResource(R.drawable.zoom_in_selector);
			mZoomOut_Button.setBackgroundResource(R.drawable.zoom_out_selector);
			
			if(DigitalZoomState)
				mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_on_selector);
			else
				mDZoomOnOff_Button.setBackgroundResource(R.drawable.dptz_off_selector);	
		}
	}
	
	/**
	 * sIndex and focusDrawIndex are passed through unchanged to draw the selection focus.
	 */
	private void showSelectFocus(boolean show) {
		mPlayerView.setSelectFocus(sIndex, show, focusDrawIndex);
	}
	
	/**
	 * Shows or hides the status bar together with the header. While shown, the header is pushed
	 * down by the status bar height.
	 */
	private void showIndicator(boolean show) {
		final RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(
				mHeader_RelativeLayout.getLayoutParams());

		if (show) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			// The status bar height is read in a post() to the decor view so it is taken after the
			// window flag change has been applied.
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					int statusBarHeight = TheApp.getStatusBarHeight();
					
					margin.setMargins(0, statusBarHeight, 0, 0);
					mHeader_RelativeLayout.setLayoutParams(margin);
					mInfo_RelativeLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// A -100 top margin moves the header off screen when the status bar is hidden.
			margin.setMargins(0, -100, 0, 0);
			mHeader_RelativeLayout.setLayoutParams(margin);
			mInfo_RelativeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows or hides the header, bottom bar and control panels. Single view (getStandAlong() >= 0)
	 * gets zoom, focus, capture and PTZ controls. Multi view gets a page counter instead.
	 */
	private void showMenu(boolean show) {
		if (show) {
			mHeader_RelativeLayout.setVisibility(View.VISIBLE);
			mBottom_RelativeLayout.setVisibility(View.VISIBLE);
			
			if(mPlayerView.getStandAlong() >= 0)
			{
				mZoom_RelativeLayout.setVisibility(View.VISIBLE);
				// The focus panel is shown only for models whose name contains "SPE". mDevData
				// must not be null here.
				if (mDevData.mStrModelName!= null && mDevData.mStrModelName.contains("SPE"))
				{
					mFocus_RelativeLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mFocus_RelativeLayout.setVisibility(View.INVISIBLE);
				}
				
				mCameraInfo_Button.setVisibility(View.VISIBLE);				
				if (mMultiProfileSupport)
					mProfileList_Button.setVisibility(View.VISIBLE);
								
				mCapture_RelativeLayout.setVisibility(View.VISIBLE);
				
				mChannel_TextView.setText("");
				
				showPtzControls(true);
			}
			else
			{
				mbUseDigitalZoom = false;
				mCameraInfo_Button.setVisibility(View.GONE);
				mProfileList_Button.setVisibility(View.GONE);		
				mZoom_RelativeLayout.setVisibility(View.INVISIBLE);
				mFocus_RelativeLayout.setVisibility(View.INVISIBLE);
				// Page numbers are 1-based. For example, with mStreamCount 4, start index 4 and 9
				// channels, current_page is (4+1)/4+1 = 2 and total_page is (9-1)/4+1 = 3. The
				// current page uses (start+1), so a start index of 3 already counts as page 2.
				int current_page = (mPlayerView.getStartIndex() + 1) / mStreamCount + 1;
				int total_page = (mPlayerView.getDvrCount() - 1) / mStreamCount + 1;
				mChannel_TextView.setText(String.format(Locale.US, "%d/%d", current_page, total_page));
				showPtzControls(false);
			}
			
			// Orientation is read from the system configuration after the visibility changes so
			// that changeOrientation lays out the new set of views.
			final int orientation = Resources.getSystem().getConfiguration().orientation; 
			changeOrientation(orientation); 
		} else {
			mHeader_RelativeLayout.setVisibility(View.INVISIBLE);		
			mChannel_TextView.setText("");
			// Digital zoom state is reset on hide only in multi view. Single view keeps it for the
			// next show.
			if(mPlayerView.getStandAlong() < 0)
			{
				mbUseDigitalZoom = false;
				dZoomControl.clear();
			}
			mPanTilt_RelativeLayout.setVisibility(View.INVISIBLE);
			mDZoomOnOff_Button.setVisibility(View.INVISIBLE);
			mPreset_Button.setVisibility(View.GONE);
			mAlarm_Button.setVisibility(View.GONE);			
			mCameraInfo_RelativeLayout.setVisibility(View.GONE);
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
			mPresetList_RelativeLayout.setVisibility(View.GONE);
			mAlarmList_RelativeLayout.setVisibility(View.GONE);
			mBottom_RelativeLayout.setVisibility(View.INVISIBLE);
			mProfileList_RelativeLayout.setVisibility(View.GONE);			
			mCameraInfo_Button.setVisibility(View.GONE);
			mProfileList_Button.setVisibility(View.GONE);
			mCapture_RelativeLayout.setVisibility(View.INVISIBLE);
			final int orientation = Resources.getSystem().getConfiguration().orientation; 		
			changeOrientation(orientation);
		}
	}	
}
