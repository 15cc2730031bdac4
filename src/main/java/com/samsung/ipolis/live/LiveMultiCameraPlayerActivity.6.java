package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.DigitalZoomControl;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.MultiTouchControl;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.control.DeviceController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class LiveMultiCameraPlayerActivity extends Activity implements DeviceController.OnQueryListener, 
																	   View.OnClickListener, 
																	   View.OnTouchListener, 
																	   IGestureCallback, 
																	   DeviceController.OnPTZListener, 
																	   DeviceController.onRedirectLocationListener,
																	   DeviceController.OnResponseListener
{	
	private DigitalZoomControl dZoomControl;
	
	private DeviceController mController=null;

	private int miLastX=0, miLastY=0;

	private LiveMultiCameraView mPlayerView = null;
	private DeviceData mDevData = null;
	
	private int mFavoriteDeleteCheckedItem = 0;
	
	private boolean mbShowControl = false;
	private boolean mbExit = false;
	private int mCompleteProfileListHandle = -1;
	
	
	private MultiTouchControl mMultiTouchControl = new MultiTouchControl();
	private boolean mbFlip = false;
	
	private boolean mbPtzEnable = false; 
	
	private ProgressDialog mProgressDialog = null;
	
	private boolean DigitalZoomState = false;
	private boolean mbUseDigitalZoom = false;
	
	private int mNewAlarmInfoHandle = -1;

	// onboard view mode
	private boolean isOnboardviewMode = false;

	private RelativeLayout mCameraInfo_RelativeLayout = null;
	private RelativeLayout mGotoCamera_RelativeLayout = null;
	
	private RelativeLayout mProfileList_RelativeLayout = null;
	private ListView mProfileList_ListView = null;
	private ProfileListAdapter mProfileListAdapter = null;
	
	private RelativeLayout mPresetList_RelativeLayout = null;
	private RelativeLayout mAlarmList_RelativeLayout  = null;
	
	private AlertDialog mFavoriteAddDialog = null;
	private AlertDialog mFavoriteUpdateDialog= null;
	
	private RelativeLayout mPanTilt_RelativeLayout = null;
	
	// onboard view mode
	private int focusDrawIndex = 0;
	private int focusModeByFlip = 0;
	private int[][] focusSelectIndex = {
			{1,2,3,4},
			{4,3,2,1}
	};
	

	// Quad view
	public boolean OnTouch4Ch(View v, MotionEvent event)
	{
		if(mbShowControl){
			return false;
		}
		
		if(mPlayerView.getStandAlong() >= 0)
			return false;
			
		// The return value is ignored. miLastX and miLastY are never updated in the code shown, so
		// this always queries the same location.
		mPlayerView.getIndexFromLocation(miLastX, miLastY);
		float goX = 0;
		boolean bRet = false;

		// Masking with ACTION_MASK strips the pointer index bits, so multi-touch events still
		// match the plain action constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
				Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### Action Down #####");
			
				// A touch outside the region that can be dragged releases the lock and returns
				// false, so later MOVE events do not slide the quad view.
				if(mPlayerView.isValidMove((int)event.getX(), (int)event.getY()) == false)
				{
					mPlayerView.touchMoveLock(false);
					return false;
				}
				
				mfTouchStartX = event.getX();
				mPlayerView.touchMoveLock(true);
				bRet = true;
				break;
				
			// ACTION_UP has no break and falls through on purpose, so a normal lift and a cancel
			// both release the move lock and snap the view back to offset 0.
			case MotionEvent.ACTION_UP:
				Log.d("iPOLiS", "[LiveMultiPlayerActivity] ##### Action UP #####");

			case MotionEvent.ACTION_CANCEL:
				mPlayerView.touchMoveLock(false);
				goX = 0;
				
				mPlayerView.setLocation((int)goX, 0);
				bRet = true;
				break;

			case MotionEvent.ACTION_MOVE:
			{
				if(mPlayerView.isTouchMoveLock())
				{
					// The drag offset is relative to the x saved on ACTION_DOWN. It is only
					// applied while the lock taken on DOWN is held.
					goX = event.getX() - mfTouchStartX;
					mPlayerView.setLocation((int)goX, mPlayerView.getTop());
				}
				bRet = true;
			}
			break;
		}
	
		return bRet;
	}
	
	private float mfTouchStartX;
	
	// Full view
	public boolean OnTouch1Ch(View v, MotionEvent event)
	{
		// Only handles the single-channel view. A negative standalone index means the quad view is
		// active, and OnTouch4Ch handles that instead.
		if(mPlayerView.getStandAlong() < 0)
			return false;
		
		boolean bFBView = mGotoCamera_RelativeLayout.isShown();
		boolean bBatteryView = mCameraInfo_RelativeLayout.isShown();
		boolean bProfileListView = mProfileList_RelativeLayout.isShown();
		boolean bPresetListView = mPresetList_RelativeLayout.isShown();

		// Gestures are ignored while any overlay panel is shown, so touches meant for the panel do
		// not move the camera.
		if(bFBView || bBatteryView || bProfileListView || bPresetListView)
			return false;

		int nCamIndex = mPlayerView.getCurCamIndex();
		int nChannel = mPlayerView.getChannelFromIndex(nCamIndex);
		
		// The digital zoom control sees every event before gesture tracking, but only while the
		// current channel is playing.
		if((DigitalZoomState || mbUseDigitalZoom) && mPlayerView.isPlay(nChannel))
			dZoomControl.setEvent(event);

		switch(event.getAction() & MotionEvent.ACTION_MASK) 
		{
		case MotionEvent.ACTION_DOWN:
		{
			mMultiTouchControl.down((int)event.getX(0), (int)event.getY(0));
		}
		break;
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			mMultiTouchControl.multiDown((int)event.getX(0), (int)event.getY(0), (int)event.getX(1), (int)event.getY(1));
		}
		break;
		case MotionEvent.ACTION_MOVE:
		{
			if(event.getPointerCount() > 1)
			{
				mMultiTouchControl.multiMove((int)event.getX(0), (int)event.getY(0), (int)event.getX(1), (int)event.getY(1));
			}
			else
			{
				mMultiTouchControl.move((int)event.getX(0), (int)event.getY(0));
			}				
		}
		break;
		case MotionEvent.ACTION_POINTER_UP:
		{
			mMultiTouchControl.multiUp((int)event.getX(0), (int)event.getY(0), (int)event.getX(1), (int)event.getY(1));
		}
		break;
		case MotionEvent.ACTION_UP:
		{
			mMultiTouchControl.up((int)event.getX(0), (int)event.getY(0));
			
			showPtzControls(false);
			showControls(mbShowControl);
			
			// gesture recognized by the touch control
			switch(mMultiTouchControl.getAction())
			{
			case 3: // pan left
				if(mbPtzEnable)
				{
					onDown(R.id.PanLeft_Button);
					onUp(R.id.PanLeft_Button);
				}
				break;
				
			case 4: // pan right
				if(mbPtzEnable)
				{
					onDown(R.id.PanRight_Button);
					onUp(R.id.PanRight_Button);
				}
				break;
				
			case 5: // tilt up
				if(mbPtzEnable)
				{
					onDown(R.id.TiltUp_Button);
					onUp(R.id.TiltUp_Button);
				}
				break;
				
			case 6: // tilt down
				if(mbPtzEnable)
				{
					onDown(R.id.TiltDown_Button);
					onUp(R.id.TiltDown_Button);
				}
				break;
				
			case 7: // zoom in
				if(mbPtzEnable)
				{
					// Pinch zoom drives optical zoom only while digital zoom is off. Otherwise the
					// pinch is left to dZoomControl.
					if(mbUseDigitalZoom == false && DigitalZoomState == false)
					{
						onDown(R.id.ZoomIn_Button);
						onUp(R.id.ZoomIn_Button);
					}
				}
				break;
				
			case 8: // zoom out
				if(mbPtzEnable)
				{
					if(mbUseDigitalZoom == false && DigitalZoomState == false)
					{
						onDown(R.id.ZoomOut_Button);
						onUp(R.id.ZoomOut_Button);
					}
				}
				break;
			}
		}
		break;
		}
			
		return true;
	}

	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.ProfileList_Button:
			{
				showProfileList(true);
				showPtzControls(true);
			}
			break;
				
			case R.id.Alarm_Button:
			{
				showAlarmInfo(true);
				showPtzControls(true);
			}
			break;
			
			case R.id.Preset_Button:
			{
				showPresetInfo(true);
				showPtzControls(true);
			}
			break;
			
			case R.id.GotoCamera_Button:
			{
				showGotoCamera(true);
				if(mPlayerView.getStandAlong() >= 0)
				{
					showPtzControls(true);
				}
				else
				{
					showPtzControls(false);
				}
			}
			break;
			
			case R.id.CameraInfo_Button:
			{
				showCameraInfo(true);
				showPtzControls(true);
			}
			break;

			
			case R.id.Capture_Button:
			{
				onCapture();
			}
			break;
			
			case R.id.Flip_Button:
			{
				mbFlip = !mbFlip;

				// onboard view mode
				if(isOnboardviewMode){
					if(mbFlip == true) {
						focusModeByFlip = 1;
					} else {
						focusModeByFlip = 0;
					}
					
					// focusDrawIndex must be 1 to 4 here, because it is used minus one as an index
					// into a four-element row. A value of 0 throws ArrayIndexOutOfBoundsException.
					// The second row maps 1↔4 and 2↔3, so a flip mirrors the focused quadrant.
					focusDrawIndex = focusSelectIndex[1][focusDrawIndex-1];
					Configuration con = this.getResources().getConfiguration();
					
					// In landscape, quadrant 3 puts the pan/tilt pad at the bottom right. Every
					// other case anchors it bottom left. Both use the same 15 dp margin.
					if(focusDrawIndex == 3 && con.orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						int margin = Tools.getPixel(this, 15);
						
						RelativeLayout.LayoutParams params = 
								new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.setMargins(margin, margin, margin, margin);
						mPanTilt_RelativeLayout.setLayoutParams(params);
					} else {
						int margin = Tools.getPixel(this, 15);
						
						RelativeLayout.LayoutParams params = 
								new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.setMargins(margin, margin, margin, margin);
						mPanTilt_RelativeLayout.setLayoutParams(params);
					}
					
					showControls(mbShowControl);
				}
				
				mPlayerView.onFlip(mbFlip);
				dZoomControl.setFlip(mbFlip);
				
			}
			break;
			
			case R.id.Favorite_Button:
			{
				// dialog ids: 3 = add, 4 = update, 5 = delete
				if(mPlayerView.getStandAlong() >= 0)
				{
					int nCamIndex = mPlayerView.getCurCamIndex();
					mPlayerView.getChannelFromIndex(nCamIndex);
					mPlayerView.getFavoriteChannel();
					
					int ret = updateNewFavoriteChannel();
					int cnt = this.getFavoriteCount();
	        		// updateNewFavoriteChannel returns 2 when this device already has a favorite,
	        		// so the update dialog (4) is shown. Otherwise the add dialog (3) is shown, or
	        		// the delete prompt (5) once the total reaches 100 entries.
	        		if(ret == 2)
	        			showDialog(4);
	        		else
	        		{
	        			if(cnt < 100)
	        				showDialog(3);
	        			else
	        				showDialog(5);
	        		}
					
					
				}
				else
				{
					ArrayList<FavoriteData> favoriteList = mPlayerView.getFavoriteChannel();
					int cnt = this.getFavoriteCount();
	        		if(!favoriteList.isEmpty())
	        			showDialog(4);
	        		else
	        		{
	        			if(cnt < 100)
	        				showDialog(3);
	        			else
	        				showDialog(5);
	        		}
				}
			}
			break;
			
			case R.id.CameraInfo_RelativeLayout:
			{
				showCameraInfo(false);
				showPtzControls(true);
			}
			break;
			
			case R.id.ProfileList_RelativeLayout:
			{
				showProfileList(false);
				showPtzControls(true);
			}
			break;
			
			// This closes the preset panel, not the alarm panel. The alarm layout stays visible.
			case R.id.Alarm_RelativeLayout:
				showPresetInfo(false);
				showPtzControls(true);
				break;

			case R.id.Preset_RelativeLayout:
			{
				showPresetInfo(false);
				showPtzControls(true);
			}
			break;
			
			case R.id.GotoCamera_RelativeLayout:
			{
				showGotoCamera(false);
				if(mPlayerView.getStandAlong() >= 0)
				{
					showPtzControls(true);
				}
				else
				{
					showPtzControls(false);
				}
			}
			break;
		}
	}

	
	/**
	 * Returns 2 if at least one favorite row exists for this device name, 0 if none, and 1 if the
	 * query gave no cursor. The cursor is closed before returning.
	 */
	public int updateNewFavoriteChannel()
	{
		String strName = mDevData.mStrName;
		
		Cursor c = DbManager.SelectFavoriteList(strName);

 		if(c != null)
 		{
 			boolean exit = false;
 			if(c.getCount() > 0)	
 			{
 				exit = true;
 			}
 			c.close();
 			
 			return exit ? 2 : 0;
 		}
		
		return 1;
	}
	
	
	/**
	 * A null cursor counts as zero favorites, which lets the add dialog open.
	 */
	private int getFavoriteCount()
	{
 		Cursor c = DbManager.SelectFavoriteList();

 		if(c != null)
 		{
 			int cnt = c.getCount();
 			
 			c.close();
 			return cnt;
 		}
		
		return 0;
	}
	
	/**
	 * Toggles the panel: it is shown only when requested and currently GONE. Any other call hides
	 * it, including a show request while it is already visible.
	 */
	private void showCameraInfo(boolean bShow)
	{
		if(bShow && mCameraInfo_RelativeLayout.getVisibility() == View.GONE)
		{
			mCameraInfo_RelativeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mCameraInfo_RelativeLayout.setVisibility(View.GONE);
		}
		
	}

	private void showPresetInfo(boolean bShow)
	{
		if(bShow && mPresetList_RelativeLayout.getVisibility() == View.GONE)
		{
			mPresetList_RelativeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mPresetList_RelativeLayout.setVisibility(View.GONE);	
		}
		
	}
	
	private void showProfileList(boolean bShow)
	{
		if(bShow && mProfileList_RelativeLayout.getVisibility() == View.GONE)
		{
			// The handle is kept so the profile list response can be matched to this request. The
			// other panels are hidden so only one overlay covers the video.
			mCompleteProfileListHandle = mController.requestProfileInfo(-1);
			mCameraInfo_RelativeLayout.setVisibility(View.GONE);
			mGotoCamera_RelativeLayout.setVisibility(View.GONE);
			mProfileList_RelativeLayout.setVisibility(View.VISIBLE);
			if(mProfileListAdapter != null)
			{
				mProfileListAdapter.clear();
			}
			mProfileList_ListView.invalidate();
		}
		else
		{
			mProfileList_RelativeLayout.setVisibility(View.GONE);
		}
	}
	
	private void showAlarmInfo(boolean bShow)
	{
		if(bShow && mAlarmList_RelativeLayout.getVisibility() == View.GONE)
		{
			mAlarmList_RelativeLayout.setVisibility(View.VISIBLE);
			mNewAlarmInfoHandle = mController.requestAlarmOutInfo();
		}
		else
		{
			mAlarmList_RelativeLayout.setVisibility(View.GONE);
		}
	}
	
	private void onCapture()
	{
		// The progress dialog shows before the capture runs off the UI thread, so the dialog must
		// be dismissed from the capture completion path.
		showDialog(0);		
		Thread th = new Thread(new Runnable(){
			public void run() {
				mPlayerView.onNewCapture();
			}
		});
		th.start();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch(id)
		{
			case 3:
			{
				// Dialogs 3 and 4 hold a bitmap captured when they were created. Removing them
				// here makes the next showDialog rebuild them with a fresh frame. The dialog
				// already passed in is still the one prepared and shown this time.
				removeDialog(id);
			}
			break;
			case 4:
			{
				removeDialog(id);
			}
			break;
		}
		
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// One spinner instance is shared by dialogs 0 and 1. Only its message changes, and it
		// cannot be cancelled by the user.
		if(mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);        
			mProgressDialog.setCancelable(false);
		}
		
		switch(id)
		{
			case 0: // processing
			{
				mProgressDialog.setMessage(getString(R.string.Processing));
				return mProgressDialog;
			}
			
			case 1: // closing
			{
				mProgressDialog.setMessage(getText(R.string.Closing));
				return mProgressDialog;
			}
		
			case 2: // disconnected
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setIcon(android.R.drawable.ic_dialog_alert);
		    	builder.setMessage(R.string.Network_Disconnected_try_again);
		    	builder.setCancelable(false);
		    	builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
		    	{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						mbExit = true;
						backgroundShutdownProgress();
					}
		    	});
		    	return builder.create();
			}

			case 5: // favorite delete
			{
				String[] items = getResources().getStringArray(R.array.Favorite_Delete);
				return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.No_Add_More_Favorite, 100))
				.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						mFavoriteDeleteCheckedItem = whichButton;
					}
				})
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						if(mFavoriteDeleteCheckedItem == 0)
							DbManager.DeleteFavoriteLastItem();
						else
							DbManager.DeleteFavoriteAllItem();
						
						// After freeing space, the add dialog is opened directly.
						showDialog(3);
					}
				})
				.setNegativeButton(R.string.Cancel, null)
				.create();
			}
			
			case 4: // favorite update
			{
				// While an instance is already showing, a new one is not built, so a repeated tap
				// cannot stack dialogs.
				if(mFavoriteUpdateDialog != null && mFavoriteUpdateDialog.isShowing())
					return super.onCreateDialog(id);
					
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				final int bw = dm.widthPixels;
				// The frame is taken at a 4:3 ratio of the screen width, for example 1080 wide
				// gives 810 high. The database thumbnail is scaled to 120x90.
				final int bh = bw * 3 / 4;		
				
				final Bitmap bmp = mPlayerView.getLastBitmap(bw, bh);
				final Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 90, true);
				
				final ArrayList<FavoriteData> favoriteList = mPlayerView.getFavoriteChannel();
				
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setIcon(android.R.drawable.ic_dialog_alert);
		    	builder.setMessage(R.string.Favorite_Image_Change);
		    	builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
		    	{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// If no favorite is found, rowid stays -1 and is still passed to the
						// update and the file write.
						int rowid = -1;

						if(!favoriteList.isEmpty())
						{
							FavoriteData favData = favoriteList.get(0);							
							rowid = favData.rowId;
						}
						
				    	ByteArrayOutputStream baos = new ByteArrayOutputStream();				    
				    	thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
				    	byte[] thumbData = baos.toByteArray();
				    	
				    	DbManager.UpdateFavoriteThumbnail(rowid, thumbData, 0, System.currentTimeMillis());
				    	
				    	ByteArrayOutputStream baos_w = new ByteArrayOutputStream();			    	
				    	bmp.compress(Bitmap.CompressFormat.PNG, 100, baos_w);
				    	byte[] data = baos_w.toByteArray();				    	
				    	
				    	Tools.writeThumbnailFile(LiveMultiCameraPlayerActivity.this, rowid, data);
					}
		    	});
		    	builder.setNegativeButton(R.string.Cancel, null);
		    	
		    	mFavoriteUpdateDialog = builder.create();
		    	return mFavoriteUpdateDialog;
			}
			
			case 3: // favorite add
			{	
				if(mFavoriteAddDialog != null && mFavoriteAddDialog.isShowing())
					return super.onCreateDialog(id);
				
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				final int bw = dm.widthPixels;
				final int bh = bw * 3 / 4;

				final Bitmap bmp = mPlayerView.getLastBitmap(bw, bh);
				mPlayerView.getFavoriteChannel();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				LayoutInflater inflater = LayoutInflater.from(this);
				View viewDlg = inflater.inflate(R.layout.favorite_add, null);			
				
				final EditText comment = (EditText)viewDlg.findViewById(R.id.Memo_EditText);
	
				builder.setView(viewDlg);
				builder.setTitle(R.string.Add_Favorite_List);
				builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// rowId -1 makes addFavorite insert a new row instead of updating.
						addFavorite(-1, bmp, comment.getText().toString());
					}
				});
				
				
				builder.setNegativeButton(R.string.Cancel, null);
				mFavoriteAddDialog = builder.create();
				return mFavoriteAddDialog;
			}
			
			case 6: // media not supported
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.Not_Supported_Media);
				builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						backgroundShutdownProgress();
					}					
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog) {backgroundShutdownProgress();}
				});
				
				return builder.create();
			}

			case 7: // no session available
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.No_available_session_found);
				builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
					}					
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog) {}
				});
				
				return builder.create();
			}
		}
		
		return super.onCreateDialog(id);
	}    
    

	private void addFavorite(int rowId, Bitmap thumb, String memo)
	{
		try
		{
			String strName = mDevData.mStrName;
    	
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();		    
	    	thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    	byte[] data = baos.toByteArray();
	    	
	    	String strOption = "0";
	    	String strMedia  = "0";
	    	
	    	int nProfile = mDevData.miProfile;
	    	long timestamp = System.currentTimeMillis();
	    	
	    	Log.i("iPOLiS", "Add Favorite rowId : " + rowId);
	    	
	    	// -1 marks a new entry. Option and media are always stored as "0".
	    	if(rowId == -1)
	    		DbManager.InsertFavoriteItem(data, strName, strOption, nProfile, memo, timestamp, strMedia);
	    	else
	    		DbManager.UpdateFavoriteItem(rowId, data, strName, strOption, nProfile, memo, timestamp);
	    	
	    	Toast.makeText(this, R.string.Added_Favorite_List, Toast.LENGTH_SHORT).show();
		}
		catch(Exception e)
		{
			// Any failure, such as a null thumbnail, is only logged, and the success toast is
			// skipped.
			Log.e("iPOLiS", Log.getStackTraceString(e));
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
    	switch(event.getAction() & MotionEvent.ACTION_MASK)
    	{
			case MotionEvent.ACTION_UP: 
				// Each finger lift anywhere on the activity toggles the controls overlay.
				showControls(mbShowControl = !mbShowControl);
				break;
    	}
    	
    	return super.onTouchEvent(event);
	}
	
	/**
	 * Returns "<", ">" or "==" by comparing the padded forms of two dot-separated version strings.
	 * Versions with a different number of parts compare by string length once the common prefix is
	 * equal, so "1.2" sorts before "1.2.0".
	 */
	private String compare(String v1, String v2)
	{
		int cmp = normalisedVersion(v1).compareTo(normalisedVersion(v2));
		String s;
		if(cmp < 0)
			s = "<";
		else if(cmp > 0)
			s = ">";
		else
			s = "==";
		
		Log.d("iPOLiS", "[DeviceDataActivity] Version : '%s' %s '%s'%n " + v1 + s + v2);
		return s;
	}
	
	private String normalisedVersion(String version)
	{
		return normalisedVersion(version, ".", 4);
	}
	
	// pads every version part to a fixed width so that the strings compare in order
	private String normalisedVersion(String version, String sep, int maxWidth)
	{
		// Splits on the separator taken literally, so "." divides version parts instead of
		// matching any character. Each part is then left-padded to maxWidth, so "1.10" becomes "
		// 1  10" and "1.9" becomes "   1   9", and plain string comparison orders 10 after 9. A
		// part longer than maxWidth is not truncated, so five-digit parts can break the ordering.
		String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
		StringBuilder sb = new StringBuilder();
		for(String s : split)
		{
			sb.append(String.format(Locale.ENGLISH, "%" + maxWidth + "s", s));
		}
		return sb.toString();
	}
    
}
