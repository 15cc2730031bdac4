/*
 * Single-channel video surface for recorded-video search playback, built on AbstractPlayerView.
 * setConfig picks the RTSP connection type from the device model and CGI version, and takes the
 * HTTP port from the host string or the device data. surfaceCreated adds one DrawStream the first
 * time a surface appears, and later surfaces reuse it. Because of this, setCameraIndex and
 * setStartTime must be called before the surface exists, and the many methods that read
 * mVideoArray.get(0) need a surface first. play and pause turn the stream into handle calls on
 * mMediaStream, and all of them are blocked once setEndPlayback(true) has been called.
 */
package com.samsung.ipolis.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.AbstractPlayerView;
import com.samsung.ipolis.common.DrawStream;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.config.StreamConfig;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.stream.VideoInfo;

import java.net.URL;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SearchSinglePlayerView extends AbstractPlayerView {

	/**
	 * Upper limit for frame timestamps in onMyDraw; frames past it are drawn as null, and
	 * setMaxTime can change it.
	 */
	private int mMaxTime = 3600;
	private int mCameraIndex;
	private long mStartTime;
	/**
	 * Once true, surfaceCreated, every play overload and pause return without acting.
	 */
	private boolean mbEndPlayback = false;

	public SearchSinglePlayerView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	protected void setConfig() {
		// Connection type: 0 = DVR, 1 = NVR with CGI 2.0/2.1, 2 = network camera
		int iType = 0;
		// The network-camera check comes first: model "NVR" with CGI "2.1" gives 1, and "NVR" with
		// any other CGI version gives 0.
		if (mDeviceData.mStrModel.contains("N/W Camera"))
			iType = 2;
		else if (mDeviceData.mStrModel.contains("NVR") && (mDeviceData.mCGIVersion.equals("2.0") || mDeviceData.mCGIVersion.equals("2.1")))
			iType = 1;
		mRtspConfig  = new RtspConnectionConfig(iType);
		mRtspConfig.setConfig(mDeviceData.mStrID, mDeviceData.mStrPassword, mDeviceData.getHost(), mDeviceData.miRTSPPort, RtspConnectionConfig.RTSP_OVER_HTTP);
		
		try {
			URL url = new URL("http://" + mDeviceData.getHost());
			if (url.getPort() == -1)
				mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
			else
				mRtspConfig.setHttpPort(url.getPort());
		}
		catch (Exception e) {
			mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
		}
			
		
		mStreamConfig = new StreamConfig(false, true);
	}
	
	public void setSessionKey(String strKey) {
		mRtspConfig.setSessionKey(strKey);
	}
	
	public String getSessionKey() {
		return mRtspConfig.getSessionKey();
	}

	public void setPlaybackMode(GregorianCalendar from, GregorianCalendar to, boolean bOverlap, int index, int type) {
		mStreamConfig.setPlaybackMode(from, to, bOverlap, index, type);
	}
	
	public void setPlaybackMode(GregorianCalendar from, GregorianCalendar to, GregorianCalendar to2, boolean bOverlap, int index, int type) {
		mStreamConfig.setPlaybackMode(from, to, to2, bOverlap, index, type);
	}
	
	public void setCameraIndex(int index) {
		mCameraIndex = index;
	}
	
	public void setStartTime(long time) {
		mStartTime = time;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("iPOLiS", "[SearchSinglePlayerView] surfaceCreated");
		// The exit flag is cleared even when playback has ended and the method returns early.
		mbExit = false;
		if (mbEndPlayback) {
			Log.e("iPOLiS", "[SearchSinglePlayerView] mbEndPlayback : " + mbEndPlayback);
			return;
		}
		// When the surface is recreated, the existing DrawStream is reused and only its connecting
		// flag is cleared; its size and location are not recomputed.
		if (mVideoArray.size() > 0) {
			mVideoArray.get(0).setConnecting(false);
			return;
		}
		
		DrawStream cameraInfo = new DrawStream(getContext(), mHandler, mCameraIndex, mDeviceData.mStrName);
		cameraInfo.setChannelName("");
		cameraInfo.setVideoLossTimeout(true, 60);
		cameraInfo.showDisplayFps(false);
		cameraInfo.setConnecting(false);
		cameraInfo.setSecurityMode(mbSecuriytMode);
		cameraInfo.setSingleChannel(true);
		mVideoArray.add(cameraInfo);
		// Always true here, because this point is reached only when the list was empty before the
		// add.
		if (mVideoArray.size() == 1) {
			miStandalong = 0;
			mVideoArray.get(0).showDisplayName(true, true, -1);
		    // The overlay time starts from mStartTime, so setStartTime must run before the surface
		    // is created.
		    mVideoArray.get(0).showTime(true,mStartTime , Color.rgb(177, 177, 177));
		}
		
		changeSizeAndLocation();
	}
	
	@Override
	public void changeSizeAndLocation() {
		int iWidth = getWidth();
		int iHeight = getHeight();
		Log.d("iPOLiS","=====Inside Player=width==========" + iWidth);
		Log.d("iPOLiS","=====Inside Player=height==========" + iHeight);
		int iIndex = miPlayedIndex + miStandalong;
		DrawStream cameraInfo = mVideoArray.get(iIndex);
		cameraInfo.setLocation(0, 0);
		// Landscape fills the whole view; portrait uses a 4:3 frame moved down by miTop, e.g.
		// width 1080 gives height 810.
		if (iWidth > iHeight)
			cameraInfo.setSize(iWidth, iHeight );
		else {
			cameraInfo.setMoveLocation(0, miTop);
			cameraInfo.setSize(iWidth, iWidth * 3 / 4);
		}
	}

	@Override
	public void onMyDraw(Canvas canvas, VideoInfo vi) {
		canvas.drawColor(Color.BLACK);
		// The timestamp is sent before the mMaxTime check, so the UI still gets it for a frame
		// that is then drawn as null.
		if (vi != null)
			sendMessage(TheApp.UPDATE_TIMESTAMP_MSG, 0, 0, vi.getTimeStamp());
		if (vi != null && vi.getTimeStamp() > mMaxTime)
			vi = null;
		// Locks on mVideoArray, the same list getLastBitmap locks on.
		synchronized(mVideoArray) {
			mVideoArray.get(0).onReceiveVideo(canvas, vi);
		}
	}	


	public void setMaxTime(int time) {
		mMaxTime = time;
	}

	/**
	 * Pauses drawing and sets the flag that blocks later play, pause and surface setup.
	 */
	public void setEndPlayback(boolean bEnd) {
		mVideoArray.get(0).setPause(bEnd);
		mbEndPlayback = bEnd;
	}
	
	/**
	 * The channel argument is ignored; with no stream yet the result is false.
	 */
	public boolean isPause(int channel) {
		if (mVideoArray.isEmpty())
			return false;
		return mVideoArray.get(0).isPause();
	}
	
	public void onFlip(boolean bFlip) {
		mVideoArray.get(0).setFlip(bFlip);
	}
	
	public void setLossTimeout(boolean bMode, float fTimeout) {
	    mVideoArray.get(0).setVideoLossTimeout(bMode, fTimeout);
	}
	
	public Bitmap getLastBitmap(int index) {
		Bitmap bm = null;
		synchronized(mVideoArray) {
			bm = mVideoArray.get(index).getLastBitmap();
		}
		return bm;
	}
	
	/**
	 * Each play overload unpauses drawing, then asks mMediaStream to play the DrawStream's handle;
	 * this one always uses speed 1.
	 */
	public void play(int index, double timestamp) {
		if (mbEndPlayback){
			return;
		}
		mVideoArray.get(index).setPause(false);
		int hStream = mVideoArray.get(index).getStreamHandle();
		mMediaStream.play( hStream, timestamp, 1 );
		Log.i("iPOLiS", "[AbstractPlayerView] Stream Playing : " + index + ", Handle : " + hStream);
	}
	
	public void play(int index, double timestamp, int iPlaySpeed) {
		if (mbEndPlayback) {
			return;
		}
		mVideoArray.get(index).setPause(false);
		int hStream = mVideoArray.get(index).getStreamHandle();
		mMediaStream.play( hStream, timestamp, iPlaySpeed );
		Log.i("iPOLiS", "[AbstractPlayerView] Stream Playing : " + index + ", Handle : " + hStream + ", Speed : " + iPlaySpeed + ", Timestapm : " + timestamp);
	}
	
	public void play(int index, GregorianCalendar test, boolean bTest, int iPlaySpeed) {
		if (mbEndPlayback) {
			return;
		}
		mVideoArray.get(index).setPause(false);
		int hStream = mVideoArray.get(index).getStreamHandle();
		mMediaStream.play( hStream, test, bTest, iPlaySpeed );
		Log.i("iPOLiS", "[AbstractPlayerView] Stream Playing : " + index + ", Handle : " + hStream);
	}
	
	/**
	 * Same as the other overloads, but passes the session key through to mMediaStream.
	 */
	public void play(String strSessionKey, int index, double Timestamp, int iPlaySpeed) {
		if (mbEndPlayback) {
			return;
		}
		mVideoArray.get(index).setPause(false);
		int hStream = mVideoArray.get(index).getStreamHandle();
		mMediaStream.play(strSessionKey, hStream, Timestamp, iPlaySpeed );
		Log.i("iPOLiS", "[AbstractPlayerView] Stream Playing : " + index + ", Handle : " + hStream);
	}
	
	public void pause(int index) {
		if (mbEndPlayback) {
			return;
		}
		// With no media stream, the drawing is left unpaused instead of being marked paused.
		if( mMediaStream == null){
			return;
		}
		mVideoArray.get(index).setPause(true);
		int hStream = mVideoArray.get(index).getStreamHandle();
		mMediaStream.pause( hStream );
		Log.i("iPOLiS", "[AbstractPlayerView] Stream Pausing : " + index + ", Handle : " + hStream);
	}

	/**
	 * bAuth is not read; every stream gets auth false.
	 */
	public void setSearchAuth(boolean bAuth) {
		for (int i = 0; i < mVideoArray.size(); i++) {
			mVideoArray.get(i).setAuth(false);
		}
	}

	/**
	 * Returns -1 for any index outside mVideoArray.
	 */
	public int getChannelFromIndex(int iIndex) {
		if ((iIndex >= 0) && (iIndex < mVideoArray.size())) {
			return mVideoArray.get(iIndex).getChannel();
		}
		
		return -1;
	}
	
	public void setChannelInfo(DvrInfo.SessionInfo vSession, DvrInfo.CameraInfo vCam) {
		if (vSession == null || vCam == null)
			return;
		String [] arrCamera = vCam.getChannelName();
		int [] iVideoState = vCam.getVideoState();
		// Only as many streams as there are names are visited, and the loop stops at the first
		// stream whose channel has no name entry.
		int iSize = Math.min(arrCamera.length, mVideoArray.size());
		int iChannel = -1;;
		for (int i = 0; i < iSize; i++) {
			iChannel = mVideoArray.get(i).getChannel();
			if (iChannel >= arrCamera.length)
				return;
			String strCamera = arrCamera[iChannel];
			if (strCamera == null || strCamera.equals(""))
				strCamera = String.format(Locale.US, "CAM %02d", iChannel + 1);
			mVideoArray.get(i).setChannelName(strCamera);
			
			int iVideoInfoState = iVideoState[iChannel];
			
			// State 4 is reported as 1 when the session has auth bit 0x200
			if (iVideoState[iChannel] == 4) {
				if ((vSession.getAuth() & 0x200) != 0)
					iVideoInfoState = 1;
				// Video status is set only for state 4; other states leave the stream's status
				// unchanged.
				mVideoArray.get(i).setVideoStatus(iVideoInfoState);
			}
		}
	}
	
	/**
	 * NVR version of setChannelInfo: same naming and bounds, but each named stream is marked
	 * VIDEO_ON with no state check.
	 */
	public void setNVRChannelInfo(NvrInfo.SessionKeyInfo vSession, NvrInfo.VideoSource vCam) {
		if (vSession == null || vCam == null)
			return;
		String [] arrCamera = vCam.getChannelName();
		int iSize = Math.min(arrCamera.length, mVideoArray.size());
		int iChannel = -1;;
		for (int i = 0; i < iSize; i++) {
			iChannel = mVideoArray.get(i).getChannel();
			if (iChannel >= arrCamera.length)
				return;
			String strCamera = arrCamera[iChannel];
			if (strCamera == null || strCamera.equals(""))
				strCamera = String.format(Locale.US, "CAM %02d", iChannel + 1);
			mVideoArray.get(i).setChannelName(strCamera);
			mVideoArray.get(i).setVideoStatus(DrawStream.VIDEO_ON);
		}
	}

	/**
	 * Returns without change when access info denies search. Otherwise any stream is blanked and
	 * denied when auth bit 4 is clear or its channel's search flag is false.
	 */
	public void setAuthInfo(DvrInfo.SessionInfo vSession, DvrInfo.AccessInfo vAccess) {
		if (vSession == null)
			return;
		if (vAccess != null && !vAccess.isSearch())
			return;
		final int iAuth = vSession.getAuth();
		boolean [] arrAuth = vSession.getSearchAuthList();
		for (int i = 0; i < mVideoArray.size(); i++) {
			int iChannel = mVideoArray.get(i).getChannel();
			if ((iAuth & 4) == 0 || !arrAuth[iChannel]) {
				mVideoArray.get(i).setChannelName("");
				mVideoArray.get(i).setAuth(false);;
			}
		}
	}
	
	/**
	 * Needs the surface to have been created, since it reads the first DrawStream.
	 */
	public void setConnectingTimeout(int iTimeout) {
		mVideoArray.get(0).setConnectingTimeout(iTimeout);
	}
}
