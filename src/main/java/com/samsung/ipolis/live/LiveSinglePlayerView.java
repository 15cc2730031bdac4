/*
 * Single-channel live view built on AbstractPlayerView. setConfig builds the RTSP and stream
 * settings from mDeviceData. surfaceCreated creates one DrawStream, sizes it and loads the
 * device's favorite entry, or reuses the existing stream when the surface is recreated. Drawing,
 * flip, capture and the connecting timeout all act on mVideoArray index 0, so they depend on
 * surfaceCreated having added that stream.
 */
package com.samsung.ipolis.live;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.samsung.ipolis.common.AbstractPlayerView;
import com.samsung.ipolis.common.DrawStream;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.config.StreamConfig;
import com.samsung.techwin.ipolis.stream.VideoInfo;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveSinglePlayerView extends AbstractPlayerView
{	
	
	public LiveSinglePlayerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void setConfig()
	{
		// The device type is 2, or 3 when the model name contains "SPE".
		int iDeviceType = 2;
		
		// SPE 모델은 장치 타입 3
		if(mDeviceData.mStrModelName.contains("SPE"))
		{
			iDeviceType = 3;
		}
		
		mRtspConfig = new RtspConnectionConfig(iDeviceType);
		mRtspConfig.setConfig(mDeviceData.mStrID, mDeviceData.mStrPassword, mDeviceData.getHost(), mDeviceData.miRTSPPort, RtspConnectionConfig.RTSP_OVER_HTTP);
		// The profile number becomes the name, so miProfile 2 gives "Profile2".
		mRtspConfig.setProfileName(String.format(Locale.US, "Profile%d", mDeviceData.miProfile));
		// The host is parsed as an http URL. A port written in the host, as in "host:8080",
		// overrides miHTTPPort, while no port or a parse failure falls back to miHTTPPort.
		try {
			URL url = new URL("http://"+mDeviceData.getHost());
			if ( url.getPort() == -1 ) {
				mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
			}
			else {
				mRtspConfig.setHttpPort(url.getPort());
			}
		} catch (Exception e) {
			mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
		}
		
		// Admin mode holds only when the login id is exactly "admin".
		boolean isAdmin = mDeviceData.mStrID.equals("admin");
		
		mStreamConfig = new StreamConfig(isAdmin, true);
		mStreamConfig.setLiveMode();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Log.i("iPOLiS", "[LiveSinglePlayerView] surfaceCreated = " + mbSecuriytMode);
		mbExit = false;
		DrawStream drawStream;

		// When the surface is recreated, the existing stream is reused and the method returns
		// before any resizing or favorite reload.
		if(mVideoArray.size()>0)
		{
			drawStream = mVideoArray.get(0);
			drawStream.setConnecting(false);
			return;
		}

		drawStream = new DrawStream(getContext(), mHandler, 0, mDeviceData.mStrName);
		drawStream.showDisplayName(true, false, Color.rgb(0x2A, 0x9C, 0xFF));
		drawStream.setVideoLossTimeout(true, 60.0f);
		drawStream.showTime(true, 0L, -1);
		drawStream.showDisplayFps(true);
		drawStream.setConnecting(false);
		drawStream.setSecurityMode(mbSecuriytMode);
		drawStream.setSingleChannel(true);
		mVideoArray.add(drawStream);
		miStandalong = 0;

		changeSizeAndLocation();

		updateFavoriteChannel();
	}   

	/**
	 * In landscape the stream fills the surface. Otherwise it sits at miTop with a 4:3 height, so
	 * a width of 1080 gives a height of 810.
	 */
	public void changeSizeAndLocation(){

		int surfaceWidth = getWidth();
		int surfaceHeight = getHeight();

		Log.i("iPOLiS", "[AbstractPlayerView] surfacewidth = " + surfaceWidth);
		Log.i("iPOLiS", "[AbstractPlayerView] surfaceheight = " + surfaceHeight);

		int i = 0;

		DrawStream drawTarget;
		drawTarget = mVideoArray.get(i);
		drawTarget.setLocation(i, 0);

		if (surfaceWidth > surfaceHeight) {
			drawTarget.setSize(surfaceWidth, surfaceHeight);
		} else {
			drawTarget.setMoveLocation(0, miTop);
			drawTarget.setSize(surfaceWidth, surfaceWidth*3/4);			
		}
	}

	@Override
	public void onMyDraw(final Canvas canvas, VideoInfo videoInfo)
	{
		// The canvas is cleared to opaque black before the frame is drawn.
		canvas.drawColor(0xFF000000);

		synchronized(mVideoArray)
		{
			mVideoArray.get(0).onReceiveVideo(canvas, videoInfo);
		}
	}
	
	/**
	 * Uses only the first favorite row for this device name. The list is cleared only when the
	 * cursor is not null, and setFavoriteChannel(0, true) runs only when a row exists.
	 */
	public void updateFavoriteChannel()
	{
		Cursor cursor = DbManager.SelectFavoriteList(mDeviceData.mStrName); 
		if (cursor == null) return;

		mFavroiteChannel.clear();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			FavoriteData favoriteData = new FavoriteData();
			favoriteData.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
			favoriteData.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
			favoriteData.name = cursor.getString(cursor.getColumnIndex("name"));
			favoriteData.channel = cursor.getString(cursor.getColumnIndex("channel"));
			favoriteData.profile = cursor.getInt(cursor.getColumnIndex("profile"));
			favoriteData.comment = cursor.getString(cursor.getColumnIndex("comment"));
			favoriteData.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
			mFavroiteChannel.add(favoriteData);

			setFavoriteChannel(0, true);
		}

		cursor.close();
	}

	void onFlip(boolean bFlip) {
		mVideoArray.get(0).setFlip(bFlip);
	}

	void onCapture() {
		String strTime = new SimpleDateFormat(
				"yyyyMMdd-HHmmss.SSS", Locale.ENGLISH).format(new Date());
		String strName = mDeviceData.mStrName;

		// The name goes through Tools.cutByte with 231, and the full name is kept if that throws.
		// The file becomes "<name>-<yyyyMMdd-HHmmss.SSS>.png".
		try {
			strName = Tools.cutByte(strName, 231);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String strFileName = String.format(Locale.US, "%s-%s.%s", strName, strTime, "png");

		mVideoArray.get(0).onCapture(strFileName);
	}

	void setAudio(boolean bAudio) {
		mStreamConfig.setAudioEnable(bAudio);
	}

	public void setConnectingTimeout(int iCount) {
		mVideoArray.get(0).setConnectingTimeout(iCount);
	}
}
