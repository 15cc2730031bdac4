package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.MyGestureDetector;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import java.util.Timer;
import java.util.TimerTask;

public class LiveMultiCameraPlayerActivity extends Activity 
implements DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, IGestureCallback, DeviceController.OnPTZListener,
DeviceController.onRedirectLocationListener, DeviceController.OnResponseListener
{
	private String mMultiCameraName = "";
	private int mRowId = 0;

	private DeviceController mController = null;

	private int sIndex = -1;
	private int sPos = -1;
	private int miLastX = 0;
	private int miLastY = 0;
	private LiveMultiCameraView mPlayerView = null;
	private DeviceData mDevData = null;
	private boolean mbShowControl = false;

	private int mCapabilityHandle = -1;
	private int mProfileHandle = -1;
	private int mUserDetailHandle = -1;
	private int mProfileListHandle = -1;
	private int mCurrentPtzHandle = -1;
	private int mLossCheckHandle = -1;
	private int mChannelViewModeHandle = -1;
	private boolean mbPtzAuth = false;
	private boolean mbZoomAuth = false;
	private boolean mbPresetAuth = false;
	private boolean mbAlarmAuth = false;
	private boolean isAlarmOut = false;
	private boolean mGotoCamera = false;
	private boolean mCameraInfo = true;
	private int miCurrentZoom = -1;

	private GestureDetector mGestureDetector = null;
	private MyGestureDetector mMyGestureDetector = null;
	private boolean mbFlip = false;

	private RelativeLayout mPanTilt_RelativeLayout = null;
	private Timer mLongPressTimer = null;
	
	private boolean setDigitalZoomFirst = false;
	private DigitalZoomControl dZoomControl;
	private boolean DigitalZoomState = false;

	private boolean mbUseDigitalZoom = false;
	private int[] connectMode;
	private boolean mSingleSession = false;
	private boolean mSession = false;
	private StringBuilder sb = new StringBuilder();
	private NWCameraInfo.CapabilityInfo mCapabilityInfo;
	
	private boolean isIntegratedCGI=true;
	private boolean isFavorite = false;
	private int mDeviceHandle=-1;
	private int mVideoProfileListHandle = -1;
	private int mMultiVideoProfileListHandle = -1;
	private int mSingleVideoProfileListHandle = -1;
	private int mCameraUsersHandle = -1;
	private int mStreamUriInfoHandle = -1;
	private int mMultiStreamUriInfoHandle = -1;
	private int mAttributeHandle=-1;
	private int mPresetInfoHandle=-1;
	private int mAlarmInfoHandle=-1;
	private int mVideoProfileListModeHandle=-1;
	
	private boolean isOnboardviewMode = false;
	private int viewRect[] = new int[4];
	private int focusDrawIndex = 0;
	private int focusModeByFlip = 0;
	/**
	 * Row 0 maps quadrants 1..4 to channels 1,2,3,4 and row 1 maps them to 4,3,2,1.
	 * focusModeByFlip picks the row and focusDrawIndex-1 picks the column.
	 */
	private int focusSelectIndex[][] = 
		{{1,2,3,4},
		{4,3,2,1}};

	@Override
	public void onUp(int id)
	{
			if(DigitalZoomState || mbUseDigitalZoom){
				if(mLongPressTimer != null)
				{
					mLongPressTimer.cancel();
					mLongPressTimer = null;
				}
			}else{
				// SPE models get an explicit stop code when a button is released: 4 for pan/tilt,
				// 12 for zoom and 22 for focus. Other models stop by cancelling the repeat timer.
				// An RS485 jog pad stops zoom with code 12.
				if (mDevData == null || mDevData.mStrModelName == null || !mDevData.mStrModelName.contains("SPE")) {
					switch (id)
					{
					case R.id.PanLeft_Button:
					case R.id.PanRight_Button:
					case R.id.TiltDown_Button:
					case R.id.TiltUp_Button:
							if(mLongPressTimer != null)
							{
								mLongPressTimer.cancel();
								mLongPressTimer = null;
							}
						break;
					case R.id.ZoomIn_Button:
					case R.id.ZoomOut_Button:
						if((mCapabilityInfo != null) && mCapabilityInfo.isRS485())// PTZ Jogpad
							addPtz(12);
						else
						{
							if(mLongPressTimer != null)
							{
								mLongPressTimer.cancel();
								mLongPressTimer = null;
							}
						}
						break;
					}
				}else{
					switch (id)
		            {
		                case R.id.PanLeft_Button:
		                case R.id.PanRight_Button:
		                case R.id.TiltDown_Button:
		                case R.id.TiltUp_Button:
		                    addPtz(4);
		                    break;
		                case R.id.ZoomIn_Button:
		                case R.id.ZoomOut_Button:
		                	addPtz(12);
		                    break;
		                case R.id.FocusFar_Button:
		                case R.id.FocusNear_Button:
		                	addPtz(22);
		                    break;
		            }
				}
			}
	}

	@Override
	public void onTap(int id)
	{
		// In onboard view a tap does not toggle the controls; focus is set by setQuadViewChanged
		// instead.
		if (!isOnboardviewMode) {
			// -1000 is the id given to touches on the player view, which keeps them apart from
			// button ids.
			if( id == -1000)
			{
				mbShowControl = !mbShowControl;
				showControls(mbShowControl);
			}
		}
	}
	
	/**
	 * Restores the multi-channel state. Every request handle is set back to -1, and the flip,
	 * focus and digital zoom state of each channel is cleared before the stored URL list and
	 * connection modes are reopened.
	 */
	private void singleToMulti(){
		mbFlip = false;
		mPlayerView.onFlip(false);
		sPos = -1;
		mbShowControl = false;
		mbPtzAuth = false;
		mbZoomAuth = false;
		mbPresetAuth = false;
		mbAlarmAuth = false;
		isAlarmOut = false;
		mGotoCamera = false;
		mCameraInfo = true;
		mAttributeHandle=-1;
		mAlarmInfoHandle=-1;
		mPresetInfoHandle=-1;
		mDeviceHandle=-1;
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
		//QuadView
		isOnboardviewMode = false;
		viewRect = new int[4];
		focusDrawIndex = 0;
		focusModeByFlip = 0;
		// dZoomControl.clear() runs once per channel, so dZoomControl must not be null here.
		for(int i=0;i<mPlayerView.getDvrCount(); i++){				//DigitalZoom
			dZoomControl.clear();
			mPlayerView.setDigitalZoomLocation(i, false,
					Tools.getPixel(LiveMultiCameraPlayerActivity.this, 6),
					Tools.getPixel(LiveMultiCameraPlayerActivity.this, 6));
			mPlayerView.setDigitalZoomControl(i, null);
		}
		mPlayerView.setStandalong(-1);
		mPlayerView.setMulti(true);
		setDigitalZoomFirst = false;									//DigitalZoom
		DigitalZoomState = false;
		showControls(mbShowControl);
		mPlayerView.setNewConnecting();
		mPlayerView.updateFavoriteChannel(mRowId);
		mbUseDigitalZoom = false;
		setDigitalZoomFirst = false;									//DigitalZoom
		DigitalZoomState = false;
		isFavorite = true;
		mSingleSession = false;
		Log.i("iPOLiS", "[LiveMultiCamera] URL count-"+sb.toString());
		mPlayerView.setURL(sb.toString());
		mPlayerView.setConnection(connectMode);
		mPlayerView.open();
	}

	/**
	 * A double tap does exactly what a long press does.
	 */
	@Override
	public void onDoubleTab(int id)
	{
			onLongPress(id);

	}	
	
	@Override
	public void onLongPress(int id)
	{
		String[] names = null;

		Log.i("iPOLiS", "[LiveMultiCamera] Long Press -"+mPlayerView.getStandAlong());
		
		if((mPlayerView.getStandAlong() < 0 ) && id== -1000){								//Single
			
			if(mbShowControl)
				return;
			
			// Channel names come as one comma-separated list indexed like the view slots. " "
			// marks a slot that is skipped, and "" makes the slot close.
			names = mMultiCameraName.split(",");
			
			
			sIndex = mPlayerView.getIndexFromLocation(miLastX, miLastY);
			if (sIndex == -1) {
				return;
			}
			if (names[sIndex].equals(" ")) {
				return;
			}

			// The switch to a single channel happens only if the view accepts the touched point.
			// After that, the multi view timer is stopped before any request is made.
			if(mPlayerView.setStandAlong(miLastX, miLastY)){
				mPlayerView.stopTimer();
				mSingleSession = true;			//MultiCamera - SingleCamera
				
				if (names[sIndex].equals("")) {
					mPlayerView.checkClose(sIndex);
					return;
				}
				if (names[sIndex].equals(" ")) {
					return;
				}
				
				if(!mSession){
					mSingleVideoProfileListHandle = mController.requestProfileInfo(mDevData.miProfile);
				}else{
					mDevData = getDeviceData(names[sIndex]);
					setConfig();
					// Transport type 2 is set both in the shared RTSP config and on the chosen
					// channel.
					mPlayerView.getRtspConfig().setTransportType(2);
					mPlayerView.setNewSecurityMode(false, sIndex);
					mPlayerView.setTransportType(sIndex,2);
					mPlayerView.setMulti(false);
					if(updateNewFavoriteChannel() == 2){
						Log.i("iPOLiS","[LiveMultiCamera] Yes Favorite ");
					}else{
						Log.i("iPOLiS","[LiveMultiCamera] No Favorite ");
						mPlayerView.setFavoriteChannel(sIndex, false);
					}
					isFavorite = false;

					mCameraInfo = true;				//cameraInfo Check
					isIntegratedCGI=true;
					
					mbUseDigitalZoom = false;				//DigitalZoom
					setDigitalZoomFirst = false;			//DigitalZoom
					DigitalZoomState = false;				//DigitalZoom
					
					mMultiVideoProfileListHandle = -1;
					mMultiStreamUriInfoHandle = -1;
					// A CGI version that is null, empty, "2.0" or "2.1" counts as integrated CGI.
					// SNF models then ask for profile info and the others ask for attributes. Any
					// newer version asks for capability info and turns integrated CGI off.
					if((mDevData.mCGIVersion == null) || mDevData.mCGIVersion.equals("2.0") || mDevData.mCGIVersion.equals("2.1") || mDevData.mCGIVersion.equals("")){//mCGIVersion == null is handled as CGI 2.0
						mMultiVideoProfileListHandle = -1;
						mMultiStreamUriInfoHandle = -1;
						if(mDevData.mStrModelName.contains("SNF")){
							isIntegratedCGI=true;
							mVideoProfileListModeHandle = mController.requestProfileInfo(mDevData.miProfile);
						}else{
							isIntegratedCGI=true;
							mAttributeHandle = mController.requestAttributeInfo();
						}
					}else{
						mMultiVideoProfileListHandle = -1;
						mMultiStreamUriInfoHandle = -1;
						isIntegratedCGI=false;
						mCapabilityHandle = mController.requestCapabilityInfo();
					}
				}
			}
			
		}else{
			
			// In single view, a long press on the video returns to the multi view. A press outside
			// any slot, or while controls are shown, is ignored.
			if(mPlayerView.getStandAlong() >= 0){			//MultiCamera
				
				if(id == -1000){
					
					mbUseDigitalZoom = false;

					if(mPlayerView.getIndexFromLocation(miLastX, miLastY) == -1)
						return;
				
					if(mbShowControl)
						return;
				
				
					mPlayerView.stopTimer();
					singleToMulti();
					
				}

				if(!mbShowControl)
					return;

				// Hardware PTZ is used only when digital zoom is off. SPE models take no
				// long-press PTZ here; they are driven by the stop codes in onUp.
				if(!DigitalZoomState && !mbUseDigitalZoom){
					if((mDevData.mStrModelName != null) && mDevData.mStrModelName.contains("SPE") == true)
						return;
						
					switch (id){
					case R.id.PanLeft_Button:
						startMoveLeftTimer();break;
					case R.id.PanRight_Button:
						startMoveRightTimer();break;
					case R.id.TiltDown_Button:
						startMoveDownTimer();break;
					case R.id.TiltUp_Button:
						startMoveUpTimer();break;
					case R.id.ZoomIn_Button: 
						// An RS485 jog pad does not repeat zoom on a long press.
						if((mCapabilityInfo != null) && mCapabilityInfo.isRS485())
							break;
						startZoomInTimer();
						break;
					case R.id.ZoomOut_Button: 
						if((mCapabilityInfo != null) && mCapabilityInfo.isRS485())			// PTZ Jogpad
							break;
						startZoomOutTimer();
						break;
					default : break;
					}
				}else{
					switch (id){
					case R.id.ZoomIn_Button: 
						startDigitalZoomInTimer();
						break;
					case R.id.ZoomOut_Button:
						startDigitalZoomOutTimer();
						break;
					default : break;
					}
				
				}
			}
		}
	}

	// Picks the touched quadrant of the onboard view (1..4, 0 for none) and moves the PTZ controls to fit it
	private void setQuadViewChanged(MotionEvent event){
		if(isOnboardviewMode){
			viewRect = mPlayerView.getOnboardviewRect(sIndex);
			int x = (int)event.getX();
			int y = (int)event.getY();
			int quadrant = 0;

			if(x >= viewRect[0] && x < (viewRect[2] - viewRect[0]) / 2 + viewRect[0]){
				if(y >= viewRect[1] && y < (viewRect[3] - viewRect[1]) / 2 + viewRect[1])
					quadrant = 1;
				else if(y < viewRect[3] && y >= (viewRect[3] - viewRect[1]) / 2 + viewRect[1])
					quadrant = 3;
			}else if(x < viewRect[2] && x >= (viewRect[2] - viewRect[0]) / 2 + viewRect[0]){
				if(y >= viewRect[1] && y < (viewRect[3] - viewRect[1]) / 2 + viewRect[1])
					quadrant = 2;
				else if(y < viewRect[3] && y >= (viewRect[3] - viewRect[1]) / 2 + viewRect[1])
					quadrant = 4;
			}

			// Touching the quadrant that already has focus, or a point outside every quadrant,
			// clears the focus and hides the controls, so a second touch acts as a toggle.
			if(quadrant != 0 && focusDrawIndex != quadrant){
				focusDrawIndex = quadrant;
				mbShowControl = true;
				Configuration config = getResources().getConfiguration();
				int margin = Tools.getPixel(this, 15);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Only quadrant 3 in landscape puts the pad at the bottom right; every other case
				// puts it at the bottom left.
				if(focusDrawIndex == 3 && config.orientation == Configuration.ORIENTATION_LANDSCAPE){
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}else{
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				params.setMargins(margin, margin, margin, margin);
				mPanTilt_RelativeLayout.setLayoutParams(params);
				showControls(mbShowControl);
			}else{
				focusDrawIndex = 0;
				mbShowControl = false;
				showControls(false);
			}
		}
	}
	
	private void startDigitalZoomInTimer(){
		TimerTask zoom_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				dZoomControl.zoomIn();
			}
		};

		// The old timer is cancelled first, so only one repeating task ever drives zoom or
		// movement at a time. Digital zoom repeats every 500 ms and starts at once.
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(zoom_timertask, 0, 500);
	}
	
	private void startSessionTimer(){
		TimerTask zoom_timertask = new TimerTask()
		{
			@Override
			public void run(){
				if(!mSession){
					
				}else{
					
				}
			}
		};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(zoom_timertask, 0, 500);
	}

	private void startDigitalZoomOutTimer(){
		TimerTask zoom_timertask = new TimerTask()
		{
			@Override
			public void run(){
				dZoomControl.zoomOut();
			}
		};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(zoom_timertask, 0, 500);
	}
	
	// Quad view PTZ codes: 1000 up, 1001 down, 1002 left, 1003 right, 1004 zoom in, 1005 zoom out
	private void startMoveLeft(){
		if(mbFlip){
			if(!isOnboardviewMode) mController.moveRightAndStop();
			else mController.moveQuadViewPTZAndStop(1003, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			if(!isOnboardviewMode) mController.moveLeftAndStop();
			else mController.moveQuadViewPTZAndStop(1002, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}
	}
	
	private void startMoveRight(){
		if(mbFlip){
			if(!isOnboardviewMode) mController.moveLeftAndStop();
			else mController.moveQuadViewPTZAndStop(1002, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			if(!isOnboardviewMode) mController.moveRightAndStop();
			else mController.moveQuadViewPTZAndStop(1003, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}
	}
	
	private void startMoveUp(){
		if(mbFlip){
			if(!isOnboardviewMode) mController.moveDownAndStop();
			else mController.moveQuadViewPTZAndStop(1001, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			if(!isOnboardviewMode) mController.moveUpAndStop();
			else mController.moveQuadViewPTZAndStop(1000, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}
	}
	
	private void startMoveDown(){
		if(mbFlip){
			if(!isOnboardviewMode) mController.moveUpAndStop();
			else mController.moveQuadViewPTZAndStop(1000, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			if(!isOnboardviewMode) mController.moveDownAndStop();
			else mController.moveQuadViewPTZAndStop(1001, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}
	}
	
	private void startZoomIn(){
		if(isIntegratedCGI){
			if(!isOnboardviewMode) mController.zoomInAndStop();
			else mController.moveQuadViewPTZAndStop(1004, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			// Without integrated CGI the zoom is an absolute step, held between 1 and getMaxZoom.
			// The step starts at -1, so the first zoom in sends 0.
			if(miCurrentZoom < getMaxZoom(mDevData.mStrModelName))
				miCurrentZoom++;
			mController.zoom(miCurrentZoom);
		}
	}
	
	private void startZoomOut(){
		if(isIntegratedCGI){
			if(!isOnboardviewMode) mController.zoomOutAndStop();
			else mController.moveQuadViewPTZAndStop(1005, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
		}else{
			// The step never goes below 1 by zooming out, but it is sent again even when it has
			// not changed.
			if(miCurrentZoom > 1)
				miCurrentZoom--;
			mController.zoom(miCurrentZoom);
		}
	}

	private void startZoomInTimer()
	{
		TimerTask zoom_timertask = new TimerTask()
		{
			@Override
			public void run(){
					startZoomIn();
			}
		};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		// Optical zoom starts at once and repeats every 1000 ms. It runs on the Timer thread, not
		// the UI thread.
		mLongPressTimer.schedule(zoom_timertask, 0, 1000);
	}

	private void startZoomOutTimer()
	{
		TimerTask zoom_timertask = new TimerTask()
		{
			@Override
			public void run(){
					startZoomOut();
			}
		};
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(zoom_timertask, 0, 1000);
	}

	private void startMoveLeftTimer()
	{
		double second = 1.3;
		final double moveSecond = second;

		TimerTask move_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				startMoveLeft();
			}
			};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		// The first move comes after 1300 ms and then repeats every 1300 ms (1000 * 1.3). A short
		// press that is released earlier sends nothing.
		mLongPressTimer.schedule(move_timertask, 1300, (long)(1000*moveSecond));
	}

	private void startMoveRightTimer()
	{
		double second = 1.3;
		final double moveSecond = second;

		TimerTask move_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				startMoveRight();
			}
			};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(move_timertask, 1300, (long)(1000*moveSecond));
	}

	private void startMoveUpTimer()
	{
		double second = 1.3;
		final double moveSecond = second;
		TimerTask move_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				startMoveUp();
			}
			};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(move_timertask, 1300, (long)(1000*moveSecond));

	}

	private void startMoveDownTimer()
	{
		double second = 1.3;
		final double moveSecond = second;

		TimerTask move_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				startMoveDown();
			}
		};

		if (mLongPressTimer != null)
			mLongPressTimer.cancel();

		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(move_timertask, 1300, (long)(1000*moveSecond));
	}
	
	/**
	 * Reads the two characters at positions 5 and 6 of the model name as the zoom limit. For
	 * example, a name with "12" there gives 12. A name shorter than 7 characters, a null name or
	 * non-digits there keeps 512.
	 */
	private int getMaxZoom(String modelName)
	{
		int maxZoom = 512;
		try {
			String mDevModel = modelName.substring(5, 7);
			maxZoom = Integer.parseInt(mDevModel);
		} catch (Exception e) {
			Log.e("iPOLiS", "[LiveSinglePlayerActivity] getMaxZoom Parsing Error " + e);
		}
		return maxZoom;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// The last touch point is kept so that gesture callbacks, which get only an id, can find
		// the slot that was touched.
		miLastX = (int)event.getX();
		miLastY = (int)event.getY();
	
		// The gesture detector is made on the first touch and then reused.
		if(mGestureDetector == null)
		{
			mMyGestureDetector = new MyGestureDetector(this);
			mGestureDetector = new GestureDetector(this, mMyGestureDetector);
		}
		
		mMyGestureDetector.setViewId(v.getId());
		if(v.equals(mPlayerView))
		{
			if(mPlayerView.getStandAlong() < 0){
				OnTouch4Ch(v, event);
			}else{
				OnTouch1Ch(v, event);
			}

			// The view id is set to -1000 after the one or four channel touch handling, so the
			// gesture callbacks see the video surface rather than a button.
			mMyGestureDetector.setViewId(-1000);
			mGestureDetector.onTouchEvent(event);

			if(event.getAction() == MotionEvent.ACTION_UP)
				mMyGestureDetector.statusClean();
			// Touches on the player view are consumed. Touches on buttons return false, so the
			// buttons still get their own click handling.
			return true;
		}

		mGestureDetector.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			onUp(v.getId());
			mMyGestureDetector.statusClean();
		}
		return false;
	}
	
}
