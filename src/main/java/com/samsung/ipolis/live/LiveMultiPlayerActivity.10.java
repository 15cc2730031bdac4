package com.samsung.ipolis.live;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.IGestureCallback;
import com.samsung.ipolis.common.MyGestureDetector;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveMultiPlayerActivity extends Activity implements
	DeviceController.OnQueryListener,
	View.OnClickListener,
	View.OnTouchListener,
	IGestureCallback,
	DeviceController.onRedirectLocationListener {

	private LiveMultiPlayerView mPlayerView;
	
	private DeviceController	mController = null;
	private Timer mLongPressTimer = null;
	private GestureDetector mGestureDetector;
	private MyGestureDetector mMyGestureDetector;
	
	private int mStreamCount = 4;
	private int[] mNVRProfileNumbers = null;
	private Map<String,List> mNVRProfiles = null;
	private int mNVRMultiIndex = -1;
	private boolean isOnboardviewMode = false;
	
	private int focusDrawIndex = 0;
	private int focusModeByFlip = 0; //flip mode 일때 Channel mapping 을 위해 사용
	/**
	 * Row 0 maps the focused quad cell to channels 1..4 unchanged; row 1 reverses it for flip
	 * mode, e.g. cell 1 maps to channel 4.
	 */
	private int[][] focusSelectIndex = {{1, 2, 3,4}, {4, 3, 2,1}};
	
	private void startMoveUp(final int iChannel) {
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// When flipped, "up" is sent as a downward move so the on-screen direction matches
				// the inverted image; startMoveDown mirrors this swap.
				if(!mbFlip){
					mController.setPTZChannel(iChannel);
					if(!isOnboardviewMode)
						mController.moveUpAndStop();
					else
						mController.NVRmoveQuadViewPTZAndStop(1000,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
				}
				else{
					mController.setPTZChannel(iChannel);
					if(!isOnboardviewMode)
						mController.moveDownAndStop();
					else
						mController.NVRmoveQuadViewPTZAndStop(1001,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
				}
			}
		};
		
		// Only one repeating PTZ command may run at a time; cancelling the previous timer keeps
		// two directions from interleaving.
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();
		mLongPressTimer = new Timer();
		// The task repeats at once and then every 750 ms until the timer is cancelled, so each
		// tick re-sends a short move-and-stop while the press lasts.
		mLongPressTimer.schedule(tt, 0, 750);
	}
	private void startMoveDown(final int iChannel) {
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				if(!mbFlip){
					
					mController.setPTZChannel(iChannel);
					if(!isOnboardviewMode)
						mController.moveDownAndStop();
					else
						mController.NVRmoveQuadViewPTZAndStop(1001,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
				}
				else{
					
					mController.setPTZChannel(iChannel);	
					if(!isOnboardviewMode)
						mController.moveUpAndStop();
					else
						mController.NVRmoveQuadViewPTZAndStop(1000,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
				}
			}
		};
		
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(tt, 0, 750);
	}
	private void startFocusFar(final int iChannel) {
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				
					mController.setPTZChannel(iChannel);
					if(!isOnboardviewMode)
						mController.focusFarAndStop();
					else
						mController.NVRmoveQuadViewPTZAndStop(1006,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);	
			}
		};
		
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(tt, 0, 750);
	}
	private void startFocusNear(final int iChannel) {
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				mController.setPTZChannel(iChannel);
				if(!isOnboardviewMode)
					mController.focusNearAndStop();
				else
					mController.NVRmoveQuadViewPTZAndStop(1007,focusSelectIndex[focusModeByFlip][focusDrawIndex-1]);
			}
		};
		
		if (mLongPressTimer != null)
			mLongPressTimer.cancel();
		mLongPressTimer = new Timer();
		mLongPressTimer.schedule(tt, 0, 750);
		
	}

	
	private boolean mbFlip = false;

	private int mMultiProfileIndex = 0;
	

	@Override
	public void onRedirectLocation( URL url ) {
		Log.d( "iPOLiS", "[LiveMultiPlayerActivity] onRedirectLocation : " + url.toString() );

		// Only an https redirect switches the player; any other protocol leaves the current
		// transport settings as they are.
		if ( url.getProtocol().equals("https") ) {
			mPlayerView.setSecurityMode( true );
			mPlayerView.setRedirectHost( url.getHost() );
			// URL.getPort() returns -1 when the URL has no explicit port, so the https default 443
			// is used instead.
			mPlayerView.setRtspOverHttpPort( (url.getPort() == -1)? 443 : url.getPort() );
			mPlayerView.setTransportType( 3 );
		}
	}
	
	
	private String getCodecInfo(int nCodec){
		if(nCodec == 0)
			return "MJPEG";
		else if(nCodec == 1)
			return "MPEG4";
		else if(nCodec == 2)
			return "H.264";
		else 
			return "-";
	}			
	/**
	 * NVR codec numbers differ from the camera numbering in getCodecInfo: 1 and 2 are swapped and
	 * 3 adds H.265. Pick the function that matches the device type.
	 */
	private String getNVRCodecInfo(int nCodec){
		if(nCodec == 0 )
			return "MJPEG";
		else if(nCodec == 1)
			return "H.264";
		else if(nCodec == 2)
			return "MPEG4";
		else if(nCodec == 3)
			return "H.265";
		else 
			return "-";
		}			
	
	class ProfileListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private DvrInfo.MultiProfileInfo[]  mPorifleList;
		private int layout;
		public ProfileListAdapter(Context context, int resource, DvrInfo.MultiProfileInfo[] cameraName) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPorifleList  = cameraName;
			layout = resource;
		}
		
		public void setCameraName(DvrInfo.MultiProfileInfo[] cameraName){
			mPorifleList = cameraName;
		}
		
		/**
		 * Nulling the array makes getCount return 0, so the list empties without replacing the
		 * adapter.
		 */
		public void clear(){
			mPorifleList = null;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			if(mPorifleList==null)
				return 0;
			return mPorifleList.length;
		}

		public DvrInfo.MultiProfileInfo getItem(int position) {
			return mPorifleList[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView ==null)
				convertView = mInflater.inflate(layout, parent ,false);
			ImageView iv = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);
			int profileIndex  = mPorifleList[position].getIndex();
			// The check mark goes on the row whose profile index, not list position, equals the
			// active multi profile.
			if(profileIndex ==  mMultiProfileIndex)
				iv.setVisibility(View.VISIBLE);
			else
				iv.setVisibility(View.INVISIBLE);
			TextView cameraName = (TextView)convertView.findViewById(R.id.gotocaramelist_text);
			// The profile index is 0-based, so the label shows it plus one, e.g. index 0 becomes
			// "... 1".
			cameraName.setText(String.format(Locale.US,"%s %d",getString(R.string.multi_Profile),profileIndex+1));
			return convertView;
		}
	}
	
	
	private static class PresetAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private SparseArray<String> mPresetList = null;
		
		public PresetAdapter(Context context, SparseArray<String> PresetinfoArray) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPresetList = PresetinfoArray;
		}
		
		public int getCount() {
			return mPresetList.size();
		}

		public String getItem(int position) {
			return mPresetList.valueAt(position);
		}
		
		/**
		 * The SparseArray key is returned separately because the preset number and the row
		 * position can differ.
		 */
		public int getItemKey(int position) {
			return mPresetList.keyAt(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			View rowView = contentView;

			ViewHolder viewHolder;
			if (rowView == null) {
				rowView = mInflater.inflate(R.layout.gotocamera_row, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.currentSpeed = (ImageView)rowView.findViewById(R.id.gotocaramelist_img);
				viewHolder.speedText = (TextView)rowView.findViewById(R.id.gotocaramelist_text);

				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
			}
			// Preset rows reuse the camera row layout but always hide its image.
			viewHolder.currentSpeed.setVisibility(View.GONE);
			String PresetName = mPresetList.valueAt(position);
			viewHolder.speedText.setText(PresetName);
			return rowView;

		}

		private static class ViewHolder {
			private ImageView currentSpeed;
			private TextView speedText;
		}
	}
	
	
	private class QuadViewGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// -1000 marks the gesture as coming from the quad view before it is passed to the
			// shared detector.
			mMyGestureDetector.setViewId(-1000);
			mGestureDetector.onTouchEvent(e);
			return true;
		}
		

		@Override
		public void onLongPress(MotionEvent e) {
			mMyGestureDetector.setViewId(-1000);
			mGestureDetector.onTouchEvent(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			setQuadViewChanged(e);
			return true;
		}
	}
	
	
	class GotoCameraListRow extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<String>  marCameraList;
		private int layout;
		public GotoCameraListRow(Context con, int resource, ArrayList<String> cameraName) {
			mInflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			marCameraList  = cameraName;
			layout = resource;
		}
		
		public void setCameraName(ArrayList<String> cameraName){
			marCameraList = cameraName;
		}

		public int getCount() {
			return marCameraList.size();
		}

		public String getItem(int position) {
			return marCameraList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView ==null)
				convertView = mInflater.inflate(layout, parent ,false);
			int curCamIndex = mPlayerView.getCurCamIndex();
			
			ImageView iv = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);

			// In single-camera mode only the current camera is marked; otherwise every camera in
			// the current group of mStreamCount is marked, e.g. with 4 streams and camera 5
			// current, positions 4 to 7.
			if (mPlayerView.getStandAlong() >= 0) {
				if (position == curCamIndex)
					iv.setVisibility(View.VISIBLE);
				else
					iv.setVisibility(View.INVISIBLE);
			} else {
				if (position / mStreamCount == (curCamIndex / mStreamCount)) {
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.INVISIBLE);
				}
			}
			
			TextView cameraName = (TextView)convertView.findViewById(R.id.gotocaramelist_text);
			cameraName.setText(marCameraList.get(position));
			return convertView;
		}

	}
	
	class NVRProfileListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private String[] mResolutionList;
		private int layout;

		public NVRProfileListAdapter(Context context, int resource, String[] resolutionName) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResolutionList  = resolutionName;
			layout = resource;

		}
		
		public void setCameraName(String[] resolutionName){
			mResolutionList = resolutionName;
		}
		
		public void clear(){
			mResolutionList = null;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			if(mResolutionList==null)
				return 0;
			return mResolutionList.length;
		}

		/**
		 * Positions are matched to mNVRProfileNumbers, so that array must be at least as long as
		 * the resolution list.
		 */
		public int getNVRItem(int position) {
			return mNVRProfileNumbers[position];
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView ==null)
				convertView = mInflater.inflate(layout, parent ,false);
			ImageView iv = (ImageView)convertView.findViewById(R.id.gotocaramelist_img);

			if(position ==  mNVRMultiIndex)
				iv.setVisibility(View.VISIBLE);
			else
				iv.setVisibility(View.INVISIBLE);
		
			// mNVRProfiles must hold "proName" and "proIndex" lists aligned by position with
			// mResolutionList.
			ArrayList proNameList = (ArrayList)mNVRProfiles.get("proName");
			ArrayList proIndexList = (ArrayList)mNVRProfiles.get("proIndex");
			
			TextView cameraName = (TextView)convertView.findViewById(R.id.gotocaramelist_text);
			
			// A row with no usable name or resolution (null, empty or the text "null") hides its
			// label instead of showing blanks.
			if((proNameList.get(position) == null) || ("".equals(proNameList.get(position))) || ("null".equals(proNameList.get(position))) || 
					(mResolutionList[position] == null) || ("".equals(mResolutionList[position])) || ("null".equals(mResolutionList[position]))){
				cameraName.setVisibility(View.GONE);
			}else{
				cameraName.setVisibility(View.VISIBLE);
				cameraName.setText(String.format(Locale.US,"%s (%s)",proNameList.get(position),mResolutionList[position]));
			}
			Log.e("iPOLiS","tester name = "+(String)proNameList.get(position) + " resol = " + mResolutionList[position]);
			return convertView;
		}

	}

}
