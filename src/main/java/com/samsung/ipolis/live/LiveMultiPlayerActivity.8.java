package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.MultiTouchControl;
import com.samsung.ipolis.common.MyGestureDetector;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Locale;

public class LiveMultiPlayerActivity extends Activity implements DeviceController.OnQueryListener, View.OnClickListener, View.OnTouchListener, IGestureCallback, DeviceController.onRedirectLocationListener {
    private DeviceController mController = null;

    private DigitalZoomControl dZoomControl;

    private GestureDetector mGestureDetector = null;
    private MyGestureDetector mMyGestureDetector = null;
    private boolean mbFlip = false;

    private DeviceData mDevData;

    private LiveMultiPlayerView mPlayerView;
    private RelativeLayout mGotoCamera_RelativeLayout;
    private RelativeLayout mProfileList_RelativeLayout;
    private RelativeLayout mCameraInfo_RelativeLayout;
    private RelativeLayout mPanTilt_RelativeLayout;

    private RelativeLayout mPresetList_RelativeLayout;
    MultiTouchControl mMultiTouchControl;
    private int miLastX = 0;
    private int miLastY = 0;
    private String mLevel = "";
    private DvrInfo.SessionInfo mSessionInfo = null;
    private DvrInfo.CameraInfo mCameraInfo = null;
    private DvrInfo.AccessInfo mAccessInfo = null;
    private NvrInfo.AuthorityInfo mNVRAccessInfo = null;
    private NvrInfo.AttributeInfo mNVRAttributeInfo = null;
    private NvrInfo.VideoSource mNVRChannelInfo = null;
    private boolean mbShowControl = false;

    private String mLivePermission;
    
    private boolean DigitalZoomState = false;
    private boolean mbUseDigitalZoom = false;
    private int mStreamCount = 4;
    private float mfTouchStartX;

    private boolean isOnboardviewMode = false;
    
	private int focusDrawIndex = 0;
	private int focusModeByFlip = 0;
	
	/**
	 * Row 0 maps each quad position 1..4 to itself and row 1 maps it to the mirrored position
	 * (1->4, 2->3, 3->2, 4->1). The row is chosen by focusModeByFlip and the column by
	 * focusDrawIndex - 1, so focusDrawIndex must be 1..4 whenever either is read.
	 */
	private int[][] focusSelectIndex = {
			{ 1, 2, 3, 4 },
			{ 4, 3, 2, 1 },	
	};

    private void updateChannelName() {
        if (mCameraInfo == null) {
            return;
        }
        
        String[] cameraNames = mCameraInfo.getChannelName();
        // Channels are numbered from 1, so a blank name at array slot i-1 becomes "CAM 01", "CAM
        // 02", and so on.
        int maxCnt = cameraNames.length + 1;
        
        String sendSet = "";
        for (int i = 1; i < maxCnt; i++) {
            String channelName = cameraNames[i-1];
            if (channelName == null || channelName.equals("")) {
                channelName = String.format(Locale.US, "CAM %02d", i);
            }
            
            // Names are joined with ",##," and no trailing separator, e.g. {"Door", ""} gives
            // "Door,##,CAM 02".
            sendSet = sendSet.concat(channelName);
            
            if (i < maxCnt - 1) {
                sendSet = sendSet.concat(",##,");    
            }
        }

        // The joined string replaces the stored channel names for this device, keyed by its name.
        DbManager.UpdateDeviceChannelName(mDevData.mStrName, sendSet);
    }

    private void updateNVRChannelName() {
        if (mNVRChannelInfo == null || mNVRAttributeInfo == null) {
            return;
        }

        // The loop runs up to the device's max channel count while the separator test uses the
        // name array length. The two must agree for the joined string to be well formed.
        int length = mNVRAttributeInfo.getMaxChannel();
        String[] cameraNames = mNVRChannelInfo.getChannelName();
        int maxCnt = cameraNames.length + 1;
        String sendSet = "";
        for (int i = 1; i < length + 1; i++) {
            String channelName  = cameraNames[i-1];
            if (channelName == null || channelName.equals("")) {
                channelName = String.format(Locale.US, "CAM %02d", i);
            }
            
            sendSet = sendSet.concat(channelName);
            if (i < maxCnt - 1) {
                sendSet = sendSet.concat(",##,");    
            }
        }
        
        DbManager.UpdateDeviceChannelName(mDevData.mStrName, sendSet);
    }
    
    @Override
    public void onClick(View v) {
        onMyClick(v.getId());
    }

    private void onMyClick(int id) {
        switch (id) {
        case R.id.GotoCamera_Button: {
            showGotoCamera(true);
            if (mPlayerView.getStandAlong() >= 0) {
                showPtzControls(true);
            } else {
                showPtzControls(false);
            }
            break;
        }

        case R.id.ProfileList_Button: {
            showProfileList(true);
            if (mPlayerView.getStandAlong() >= 0) {
                showPtzControls(true);
            } else {
                showPtzControls(false);
            }
            break;
        }

        case R.id.CameraInfo_Button: {
            if (mCameraInfo_RelativeLayout.isShown()) {
                showCameraInfo(false);
            } else {
                showCameraInfo(true);
            }
            
            if (mPlayerView.getStandAlong() >= 0) {
                showPtzControls(true);
            } else {
                showPtzControls(false);
            }
            break;
        }

        case R.id.Preset_Button: {
            showPresetInfo(true);
            showPtzControls(true);
            break;
        }
        
        case R.id.GotoCamera_RelativeLayout: {
            showGotoCamera(false);
            if (mPlayerView.getStandAlong() >= 0) {
                showPtzControls(true);
            } else {
                showPtzControls(false);
            }
            break;
        }
        
        case R.id.ProfileList_RelativeLayout: {
            showProfileList(false);
            if (mPlayerView.getStandAlong() >= 0) {
                showPtzControls(true);
            } else {
                showPtzControls(false);
            }
            break;
        }

        case R.id.Preset_RelativeLayout: {
            showPresetInfo(false);
            showPtzControls(true);
            break;
        }
        
        case R.id.CameraInfo_RelativeLayout: {
            showCameraInfo(false);
            showPtzControls(true);
            break;
        }
        
        case R.id.Capture_Button: {
            onCapture();
            break;
        }
        
        case R.id.Flip_Button: {
            mbFlip = !mbFlip;
            
        	if(isOnboardviewMode == true) {
        		if(mbFlip == true) {
					focusModeByFlip = 1;	    
				}else {
					focusModeByFlip = 0;
				}

				// Flipping remaps the focused quad to its mirrored position, e.g. focus 2 becomes
				// 3 and focus 4 becomes 1. Flipping twice restores the original index.
				focusDrawIndex = focusSelectIndex[1][focusDrawIndex - 1];

        		Configuration config = getResources().getConfiguration();
        		
        		// In landscape, a focus of 3 puts the pan/tilt pad at the bottom-right; every
        		// other case pins it bottom-left. Both use a 15 dp margin converted to pixels.
        		if(focusDrawIndex == 3 && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        			int marginControl = Tools.getPixel(LiveMultiPlayerActivity.this, 15);
        			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        			params.setMargins(marginControl, marginControl, marginControl, marginControl);

        			mPanTilt_RelativeLayout.setLayoutParams(params);
        		} else {
        			int marginControl = Tools.getPixel(LiveMultiPlayerActivity.this, 15);
        			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        			params.setMargins(marginControl, marginControl, marginControl, marginControl);

        			mPanTilt_RelativeLayout.setLayoutParams(params);
        		}

        		// Re-applies the current visibility so the pad's new layout params take effect
        		// without toggling the controls.
        		showControls(mbShowControl);
        	}
        	
            mPlayerView.onFlip(mbFlip);
            dZoomControl.setFlip(mbFlip);
            break;
        }
        
        case R.id.Favorite_Button: {
            ArrayList<FavoriteData> list = mPlayerView.getFavoriteChannel();

            StringBuilder tempStrObj = new StringBuilder();
            // Each visible channel sets one bit, so channels 0 and 2 give binary 101, stored and
            // compared as hex "5". Leading zeros vanish in hex, which is why favorites are
            // compared as BigInteger values rather than as strings.
            BigInteger valueBInteger = BigInteger.valueOf(0);
            ArrayList<String> currentStrArr  = new ArrayList<String>();
            ArrayList<String> favoriteStrArr = new ArrayList<String>();
            
            if (mPlayerView.getStandAlong() < 0) {
                // Covers at most mStreamCount tiles starting at the current page's first index,
                // and stops early on the last page when fewer devices remain.
                for (int i = 0; i < mStreamCount; i++) {
                    int index = mPlayerView.getCurCamIndex() + i;

                    if (index >= mPlayerView.getDvrCount()) {
                        break;
                    }
                    int channel = mPlayerView.getChannelFromIndex(index);
                    
                    // A blank name is written as a space so each tile keeps a slot in the
                    // comma-joined list. An empty token would otherwise collapse it.
                    if (mPlayerView.getChannelNameFromIndex(index).equals("")) {
                        tempStrObj.append(" ,");    
                    } else {
                        tempStrObj.append(mPlayerView.getChannelNameFromIndex(index) + ",");
                    }
                    if (channel != -1) {
                        //BigInteger beginning 0 is ignored.
                        valueBInteger = valueBInteger.setBit(channel);    
                    }
                }
                
                String str_temp = tempStrObj.toString();
                // split drops trailing empty strings, and any remaining empty token is turned into
                // " " below. This keeps the names comparable with favorites saved the same way.
                String[] strArr = str_temp.split(",");

                for (int i = 0; i < strArr.length; i++) {
                    if (strArr[i].equals("")) {
                        currentStrArr.add(" ");
                    } else {
                        currentStrArr.add(strArr[i]);    
                    }
                }
            } else {
                // In single-channel view only the current channel's bit and name are used.
                int index = mPlayerView.getCurCamIndex();
                int channel = mPlayerView.getChannelFromIndex(index);
                valueBInteger = valueBInteger.setBit(channel);
                
                String str_temp = tempStrObj.append(mPlayerView.getChannelNameFromIndex(index)).toString();
                currentStrArr.add(str_temp);
            }

            for (FavoriteData temp : list) {
                // Favorites containing a comma hold a list of channel names. Anything else is read
                // as a hex channel bitmask.
                if (temp.channel.contains(",")) {
                    String[] strArr = temp.channel.split(",");
                    favoriteStrArr.clear();
                    for (int j = 0; j < strArr.length; j++) {
                        favoriteStrArr.add(strArr[j]);
                    }

                    // containsAll ignores order and duplicates, so a favorite matches when all of
                    // its names appear among the current tiles. Dialog 4 then reports the existing
                    // entry instead of adding a new one.
                    if (currentStrArr.containsAll(favoriteStrArr)){
                        Log.d("iPOLiS", "True========");
                        Bundle argument = new Bundle();
                        argument.putInt("rowId", temp.rowId);
                        argument.putString("comment", temp.comment);
                        showDialog(4, argument);
                        return;
                    }   
                    
                } else {
                    //BigInteger beginning 0 is ignored, it's converted to string with hex and without beginning 0   
                    BigInteger valueBInteger2 = new BigInteger(temp.channel, 16);
                    Log.e("iPOLiS", "current : " + valueBInteger.toString(16) + ", favorite : " + valueBInteger2.toString(16));
                    if (valueBInteger.equals(valueBInteger2)) {
                        Bundle argument = new Bundle();
                        argument.putInt("rowId", temp.rowId);
                        argument.putString("comment", temp.comment);
                        showDialog(4, argument);
                        return;
                    }    
                }
            }
            
            // At most 100 favorites may exist. Below that, dialog 3 offers to add one; at the
            // limit, dialog 5 is shown.
            if (getFavoriteCount() < 100) {
                showDialog(3, null);    
            } else {
                showDialog(5, null);
            }
            break;
        }

        case R.id.division_16_Button: {
            // Choosing the layout already in use does nothing. Otherwise the same intent is
            // relaunched with the new streamCount and this instance finishes, so the player is
            // rebuilt with the new grid size.
            if (mStreamCount == 16) {
                return;
            }
            Intent intent16 = getIntent();
            intent16.putExtra("streamCount", 16);
            
            finish();
            startActivity(intent16);
            break;
        }
        case R.id.division_9_Button: {
            if (mStreamCount == 9) {
                return;
            }
            
            mPlayerView.stopTimer();
            Intent intent9 = getIntent();
            intent9.putExtra("streamCount", 9);
            
            finish();
            startActivity(intent9);
            break;
        }
        
        case R.id.division_4_Button: {
            if (mStreamCount == 4) {
                return;
            }
            
            Intent intent4 = getIntent();
            intent4.putExtra("streamCount", 4);
            mPlayerView.stopTimer();

            finish();
            startActivity(intent4);
            break;    
        }

        default:
            break;
        }
    }

    private int getFavoriteCount() {
        // The cursor is closed after counting. A null cursor counts as zero favorites.
        Cursor c = DbManager.SelectFavoriteList();
        
        if (c == null) {
            return 0;
        }
        
        int count = c.getCount();
        c.close();
        
        return count;
    }
    
    private void onCapture() {
        // Dialog 0 is shown first, then the capture runs off the UI thread so the screen stays
        // responsive while the frame is saved.
        showDialog(0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                mPlayerView.onCapture();
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### on Touch event #####" + event.getAction());
        // Each finger lift on the activity toggles the overlay controls on or off.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mbShowControl = !mbShowControl; 
            showControls(mbShowControl);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        miLastX = (int) event.getX();
        miLastY = (int) event.getY();

        // The detector is created lazily on the first touch and reused afterwards. Its view id is
        // refreshed on every event so callbacks know which view was touched.
        if (mGestureDetector == null) {
            mMyGestureDetector = new MyGestureDetector(this);
            mGestureDetector   = new GestureDetector(this, mMyGestureDetector);
        }
        mMyGestureDetector.setViewId(v.getId());

        if (v.equals(mPlayerView)) {
            if (mPlayerView.getStandAlong() < 0) {
                OnTouch4Ch(v, event);
            } else {
                OnTouch1Ch(v, event);
            }

            // Touches on the player view are tagged -1000 before being fed to the detector,
            // keeping them apart from the button ids handled through onUp.
            mMyGestureDetector.setViewId(-1000);
            mGestureDetector.onTouchEvent(event);
            
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mMyGestureDetector.statusClean();
            }
            // Returning true consumes player-view events so the whole gesture keeps arriving here.
            // Other views return false so their own click handling still runs.
            return true;
        } else {
            mGestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                onUp(v.getId());
                mMyGestureDetector.statusClean();
            }
            return false;
        }
    }

    public boolean OnTouch4Ch(View v, MotionEvent event) {
        if (mbShowControl == true) {
            return false;
        }

        Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### on Tocuh 4 channel #####");
        
        if (mPlayerView.getStandAlong() >= 0) {
            return false;
        }
        
        Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### Index #####" + mPlayerView.getIndexFromLocation(miLastX, miLastY));
        int action = event.getAction();
        // ACTION_MASK strips the pointer index bits so multi-touch actions compare equal to the
        // base constants.
        int fIndex = action & MotionEvent.ACTION_MASK;
        float fTouchX = event.getX();
        float fTouchY = event.getY();
        
        switch (fIndex) {
        case MotionEvent.ACTION_DOWN: {
            // A drag only starts where isValidMove allows it. Otherwise the lock is released and
            // the gesture is ignored.
            if (mPlayerView.isValidMove((int) fTouchX, (int) fTouchY) == false) {
                mPlayerView.touchMoveLock(false);
                return false;
            }
            mfTouchStartX = event.getX();
            mPlayerView.touchMoveLock(true);
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            mPlayerView.touchMoveLock(false);
            mPlayerView.setLocation(0, 0);
            return true;
        }
        case MotionEvent.ACTION_MOVE: {
            if (mPlayerView.isTouchMoveLock()) {
                // Only the horizontal offset from the press point moves the grid, e.g. pressing at
                // x=300 and moving to x=220 shifts it by -80. Lifting or cancelling snaps it back
                // to 0,0.
                mPlayerView.setLocation((int) (fTouchX - mfTouchStartX), mPlayerView.getTop());
            }
            return true;
        }
        default:
            return false;
        }
    }

    public boolean OnTouch1Ch(View v, MotionEvent event) {
        if (mPlayerView.getStandAlong() < 0) {
            return false;
        }

        Boolean bCameraInfoShow = mCameraInfo_RelativeLayout.isShown();
        Boolean bGotoShow = mGotoCamera_RelativeLayout.isShown();
        Boolean bPresetShow = mPresetList_RelativeLayout.isShown();
        Boolean bProfileShow = mProfileList_RelativeLayout.isShown();

        // While any overlay panel is open, touches on the video are left to that panel and drive
        // neither zoom nor PTZ.
        if (bGotoShow || bCameraInfoShow || bProfileShow || bPresetShow) {
            return false;
        }

        int id = mPlayerView.getCurCamIndex();
        int channel = mPlayerView.getChannelFromIndex(id);

        // Digital zoom receives the raw events only while zoom is active and the current channel
        // is playing.
        if ((DigitalZoomState || mbUseDigitalZoom) && mPlayerView.isPlay(channel)) {
            dZoomControl.setEvent(event);    
        }

        int action = event.getAction();
        int fIndex = action & MotionEvent.ACTION_MASK;
        
        switch (fIndex) {
        case MotionEvent.ACTION_DOWN: {
            mMultiTouchControl.down((int) event.getX(0), (int) event.getY(0));
            return true;
        }
        case MotionEvent.ACTION_POINTER_DOWN: {
            mMultiTouchControl.multiDown((int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
            return true;
        }
        case MotionEvent.ACTION_MOVE: {
            int pointCount = event.getPointerCount();
            if (pointCount > 1) {
                mMultiTouchControl.multiMove((int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
            } else {
                mMultiTouchControl.move((int) event.getX(0), (int) event.getY(0));
            }
            return true;
        }
        case MotionEvent.ACTION_POINTER_UP: {
            mMultiTouchControl.multiUp((int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1));
            return true;
        }
        case MotionEvent.ACTION_UP: {
            mMultiTouchControl.up((int) event.getX(0), (int) event.getY(0));
            int id_ptz = -1;
            // On lift, the PTZ pad is hidden and the controls are redrawn in their current state
            // before any gesture is turned into a command.
            showPtzControls(false);
            showControls(mbShowControl);
            // map the recognised multi-touch gesture to a PTZ button
            switch (mMultiTouchControl.getAction()) {
            case 3:
                id_ptz = R.id.PanLeft_Button;
                break;

            case 4:
                id_ptz = R.id.PanRight_Button;
                break;

            case 5:
                id_ptz = R.id.TiltUp_Button;
                break;

            case 6:
                id_ptz = R.id.TiltDown_Button;
                break;

            case 7:
                id_ptz = R.id.ZoomIn_Button;
                break;

            case 8:
                id_ptz = R.id.ZoomOut_Button;
                break;

            default:
                break;
            }

            if (id_ptz != -1) {
                int curidx = mPlayerView.getCurCamIndex();
                int curchannel = mPlayerView.getChannelFromIndex(curidx);
                
                // PTZ commands go out only when digital zoom is off; otherwise the same gestures
                // are used for the local zoom alone.
                if (DigitalZoomState == false && mbUseDigitalZoom == false) {
                    switch (id_ptz) {

                    case R.id.PanLeft_Button:
                        // When the image is flipped, the requested direction is inverted so the
                        // camera moves the way the picture appears to move.
                        if(mbFlip) {
                            // The target channel is set before every move so the command reaches
                            // the camera being shown.
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveRightAndStop();
						   	}else {  
						         // In onboard quad view, the quad-view call takes a numeric
						         // direction (1000 up, 1001 down, 1002 left, 1003 right, 1004 zoom
						         // in, 1005 zoom out, matching the plain calls in the other
						         // branch) and the quad selected through focusSelectIndex.
						         mController.NVRmoveQuadViewPTZAndStop(1003,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);	
						   	}  
                        }
                        else{
                            mController.setPTZChannel(curchannel);
                            
                        	if(isOnboardviewMode == false) {
                        		mController.moveLeftAndStop();
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(1002, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
						   	}  
                        }
                        break;

                    case R.id.PanRight_Button:
                        if(mbFlip){
                        	mController.setPTZChannel(curchannel);
                            
                        	if(isOnboardviewMode == false) {
                        		mController.moveLeftAndStop();
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(1002, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);	
						   	}  
                        }
                        else{
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveRightAndStop();
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(1003, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
						   	}  
                        }
                        break;

                    case R.id.TiltUp_Button:
                        if(mbFlip){
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveDownAndStop();
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(1001, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);	
						   	}  
                        }
                        else{
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveUpAndStop();
                				 
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(1000, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);	
						   	} 
                        }
                        break;

                    case R.id.TiltDown_Button:
                        if(mbFlip){
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveUpAndStop();
						   	}else {  
						        mController.NVRmoveQuadViewPTZAndStop(1000, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);		
						   	}  
                        }
                        else{
                            mController.setPTZChannel(curchannel);
                        	
                        	if(isOnboardviewMode == false) {
                        		mController.moveDownAndStop();
						   	}else {  
						         mController.NVRmoveQuadViewPTZAndStop(1001, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);		
						   	}  
                        }

                        break;

                    case R.id.ZoomIn_Button:
                        mController.setPTZChannel(curchannel);

                    	if(isOnboardviewMode == false) {
                    		mController.zoomInAndStop();
					   	}else {  
					         mController.NVRmoveQuadViewPTZAndStop(1004, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);		
					   	}  
  
                        break;

                    case R.id.ZoomOut_Button:
                        mController.setPTZChannel(curchannel);

                    	if(isOnboardviewMode == false) {
                    		mController.zoomOutAndStop();
					   	}else {  
					         mController.NVRmoveQuadViewPTZAndStop(1005, focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);		
					   	}  
                      
                        break;

                    default:
                        break;
                    }
                }
            }
        }
        // ACTION_UP falls through here, so every unhandled or completed event is still reported as
        // consumed.
        default:
            return true;
        }
    }

    private boolean checkSessionCount() {
        // Dialog 7 is shown when no live session is available.
        boolean bFlag = mSessionInfo.isUseableLive();
        if (bFlag) {
            return true;
        } else {
            showDialog(7);
            return false;
        }
    }

    private boolean isLoginOk() {
        // Dialog 6 is shown when the session lacks admin rights.
        boolean bFlag = mSessionInfo.isUseAdmin();

        if (bFlag) {
            return true;
        } else {
            showDialog(6);
            return false;
        }
    }

    private boolean isLiveAuth() {
        if (mSessionInfo == null) {
            return false;
        }

        int auth = mSessionInfo.getAuth();
        Log.i("iPOLiS", "[Live Multi Player] Auth :  " + auth);

        // When the access info shows live is not restricted, live is attempted no matter what the
        // auth bits say.
        if (mAccessInfo != null) {
            boolean live = mAccessInfo.isLive();
            if (!live) {
                // Live Authority is not set so Just try to Live
                return true;
            }
        }

        // Bit 0x40 of the auth value grants live viewing. Without it, the view is set to show
        // no-permission rather than video loss.
        if ((auth & 0x40) != 0) {
            return true;
        } else {
            mPlayerView.setLiveAuth(false);
            mPlayerView.setLossVideo(false);
            return false;
        }
    }

    private boolean isNVRLive() {
        // With no authority info, live stays "" and so counts as not "False", which allows live.
        String live = "";
        if (mNVRAccessInfo != null) {
            live = mNVRAccessInfo.isLive();
        }

        // Any one of these grants live: the "admin" login, the Admin level, a live flag other than
        // "False", or a permission other than "None".
        if (mDevData.mStrID.equals("admin") || mLevel.equals("Admin") || !live.equals("False")
                || !mLivePermission.equals("None")) {
            return true;
        }
        
        mPlayerView.setLiveAuth(false);
        mPlayerView.setLossVideo(false);
                    
        return false;
    }
}
