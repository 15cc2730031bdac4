/*
 * Drives a live multi-camera surface view. It builds RTSP connection and stream settings from the
 * device record, creates one DrawStream per listed camera when the surface first appears, and
 * draws the visible streams into each canvas passed to onMyDraw. Streams sit in mVideoArray in
 * pages of miStreamCount. miStartIndex is the first stream of the page on screen, and
 * miPlayedIndex is the first stream of the page last passed through close() and open(). When
 * miStandalong is zero or more, it picks one tile of that page for single display. Swipes arrive
 * through setLocation and are animated by sweepScreen; session, permission, name and profile
 * replies are matched to streams by channel number.
 */
package com.samsung.ipolis.live;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.AbstractPlayerView;
import com.samsung.ipolis.common.DrawStream;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.TimeDelta;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.config.StreamConfig;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.stream.VideoInfo;

import java.math.BigInteger;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public  class LiveMultiCameraView extends AbstractPlayerView 
{
	/**
	 * Wall-clock time of the last offset decay in sweepScreen; starting at zero lets the first
	 * decay run at once.
	 */
	private long mlCurTime = 0;
	
	/**
	 * Set while stream locations are shifted under the mVideoArray lock; onMyDraw draws nothing
	 * while it is true.
	 */
	private boolean mbRelocationLock = false;
	/**
	 * True while a finger is dragging, set through touchMoveLock; while true, onMyDraw does not
	 * animate the offset back.
	 */
	private boolean mbTouchMove = false;
	/**
	 * Restarted on each page change; onMyDraw reconnects once it reads more than 1.5 seconds with
	 * mbSweep set.
	 */
	private TimeDelta mSweepTimeDelta = new TimeDelta();
	/**
	 * Marks a page change whose reconnect is still pending.
	 */
	private boolean mbSweep = false;
	/**
	 * Horizontal pixel offset currently applied to every stream.
	 */
	private int miPosX = 0;
	/**
	 * Offset still to animate away; negative means dragged left, toward the next page.
	 */
	private int miReloc = 0;
	
	/**
	 * Remembered so later page changes can show loss tiles and send NO_LIVE_PERMISSION.
	 */
	private boolean mbLiveAuth = true;
	
	public LiveMultiCameraView(Context context, AttributeSet attrs)
	{	
		super(context, attrs);
	}

	/**
	 * Builds mRtspConfig and mStreamConfig from mDeviceData for live viewing; surfaceCreated later
	 * sets audio on the mStreamConfig created here.
	 */
	protected void setConfig()
	{
		Log.i("iPOLiS", "[LiveMultiCameraView] ");
		
		// Protocol code is 2 by default and 3 for model names containing SPE; the code is passed
		// to RtspConnectionConfig as is.
		int protocol = 2;
		if(mDeviceData.mStrModelName.contains("SPE")) {
			protocol = 3;
		}
		
		mRtspConfig = new RtspConnectionConfig(protocol);
		mRtspConfig.setConfig(mDeviceData.mStrID, mDeviceData.mStrPassword, mDeviceData.getHost(), mDeviceData.miRTSPPort, RtspConnectionConfig.RTSP_OVER_HTTP);
		// Profile name comes from the stored number, e.g. miProfile 3 gives Profile3; Locale.US
		// keeps the digits ASCII.
		mRtspConfig.setProfileName(String.format(Locale.US, "Profile%d", mDeviceData.miProfile));

		try
		{
			// Parsing the host as an http URL shows whether it carries its own port: a host
			// written as name:8080 yields 8080, which overrides miHTTPPort, while a bare host
			// yields -1 and the stored port is used.
			URL url = new URL("http://" + mDeviceData.getHost());
			if(url.getPort() == -1)
				mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
			else
				mRtspConfig.setHttpPort(url.getPort());
		}
		catch (Exception e)
		{
			// Any parse failure falls back to the stored HTTP port, so the config always gets one.
			mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
		}

		mDeviceData.mStrID.equals("admin");
		mStreamConfig = new StreamConfig(false, true);
		mStreamConfig.setLiveMode();
	}
	
	/**
	 * Replaces mRtspConfig with protocol code 0 for model DVR and 1 otherwise, turns I-frame mode
	 * off, and resolves the HTTP port the same way setConfig does; the profile name and
	 * mStreamConfig are not touched.
	 */
	public void setSecondConfig()
	{
		if(mDeviceData.mStrModel.equals("DVR"))
			mRtspConfig = new RtspConnectionConfig(0);
		else
			mRtspConfig = new RtspConnectionConfig(1);	
		mRtspConfig.setConfig(mDeviceData.mStrID, mDeviceData.mStrPassword, mDeviceData.getHost(), mDeviceData.miRTSPPort, RtspConnectionConfig.RTSP_OVER_HTTP);
		mRtspConfig.setIFrameMode(false);

		try
		{
			URL url = new URL("http://" + mDeviceData.getHost());
			if(url.getPort() == -1)
				mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
			else
				mRtspConfig.setHttpPort(url.getPort());
		}
		catch (Exception e)
		{
			mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
		}
	}
	
	/**
	 * Does nothing until setConfig or setSecondConfig has created mRtspConfig.
	 */
	public void setSessionKey(String key) {
		if(mRtspConfig != null) {
			mRtspConfig.setSessionKey(key);	
		}
	}
	
	/**
	 * Same null guard as setSessionKey; the number goes straight to the RTSP config.
	 */
	public void setRtspProfileNumber(int num) {
		if(mRtspConfig != null) {
			mRtspConfig.setProfileNumber(num);	
		}
	}
	
	/**
	 * Prepares streams when the drawing surface appears. If streams already exist, it only resets
	 * their connecting or blank state and audio. Otherwise it builds them from mMultiCamera or
	 * from the device's camera list.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		Log.i("iPOLiS", "[LiveMultiPlayerView] surfaceCreated === " + mVideoArray.size());

		mbExit = false;
		
		if(mVideoArray.size() > 0) {
			Log.i("iPOLiS", "[LiveMultiPlayerView] surfaceCreated 1=========");
			// Streams from miStartIndex up to, but not including, the end index form the visible
			// page; e.g. 10 streams, start 8 and count 4 give end 10, so only 8 and 9 are marked
			// connecting.
			int nEndIndex = Math.min(mVideoArray.size(), miStartIndex + miStreamCount);

			for(int i = 0; i < mVideoArray.size(); ++i) {
				if(miStartIndex <= i && i < nEndIndex) {
					mVideoArray.get(i).setConnecting(false);
				} else {
					mVideoArray.get(i).setBlankVideo();
				}
			}
			
			// Audio is on only when a single stream is displayed: a chosen tile or a list of one.
			if(!(miStandalong > -1 || mVideoArray.size() == 1)) {
				mStreamConfig.setAudioEnable(false);
			}
			else {
				Tools.is3G(getContext());
				mStreamConfig.setAudioEnable(true);
			}
			// This early return skips changeSizeAndLocation and updateFavoriteChannel when the
			// streams already existed.
			return;
		} else {
			if(mMulti) {
				Log.i("iPOLiS", "[LiveMultiPlayerView] surfaceCreated Inside nMulti=======================");
				// Multi mode: mMultiCamera is comma-separated, and each entry becomes a stream
				// named by its text.
				ArrayList<String> sCamArray = new ArrayList<String>();
				String temp = mMultiCamera;
				String sItem[] = temp.split(",");
				for(int i=0; i<sItem.length; i++) {
					sCamArray.add(sItem[i]);
				}

				for(int i=0; i<sCamArray.size(); i++) {
					
					String str = sCamArray.get(i);
					
					Log.i("iPOLiS", "[LiveMultiPlayerView] ulti======================="+str);
					// The list position i is passed as the stream's channel argument, so channels
					// here follow list order.
					DrawStream stream = new DrawStream(getContext(), mHandler, i , str);
					stream.setChannelName("");
					stream.setVideoLossTimeout(true, 60);	// 60sec
					stream.showDisplayFps(true);
					// Only the first miStreamCount entries start connecting; the rest stay blank
					// until their page is shown.
					if(i < miStreamCount)
						stream.setConnecting(false);
					else
						stream.setBlankVideo();							
					stream.showDisplayName(false, true, -1);
					stream.setConnectingTimeout(60.0f);
					stream.setSecurityMode(mbSecuriytMode);
					mVideoArray.add(stream);
				}

				if(miStandalong > -1 || mVideoArray.size() == 1) {
					Log.i("iPOLiS", "=====Hello============================");
	    			Tools.is3G(getContext());
					mStreamConfig.setAudioEnable(true);
				}else {
					Log.i("iPOLiS", "=====YESYSYSYSS===========================");
					mStreamConfig.setAudioEnable(false);
				}
			} else {
				Log.i("iPOLiS", "[LiveMultiPlayerView] surfaceCreated 2 Else============================");
				
				// Device mode: mStrCamera lists entries such as Camera3.
				ArrayList<String> slist = new ArrayList<String>();

				String temp = mDeviceData.mStrCamera;
				String[] sItem = temp.split(",");
				int begin = 0;
				
				// When the text contains All Camera anywhere, the first entry is dropped, whatever
				// it holds.
				if(temp.contains("All Camera"))
					begin = 1;
				
				for(int i=begin; i <sItem.length; i++) {
					slist.add(sItem[i]);
				}
				for(int i=0; i<slist.size(); i++) {
					Log.d("iPOLiS", "##### CIC check #####");
					// An entry Camera3 becomes channel 2; text that is not a number after removing
					// Camera throws NumberFormatException.
					int idx = Integer.parseInt(slist.get(i).replace("Camera", "")) -1;
					String devnm = mDeviceData.mStrName;
					DrawStream stream = new DrawStream(getContext(), mHandler, idx , devnm);
					stream.setChannelName("");
					stream.setVideoLossTimeout(true, 60);	// 60sec
					stream.showDisplayFps(true);
					if(i < miStreamCount)
						stream.setConnecting(false);
					else
						stream.setBlankVideo();							
					stream.showDisplayName(false, true, -1);
					stream.setConnectingTimeout(60.0f);
					stream.setSecurityMode(mbSecuriytMode);
					mVideoArray.add(stream);
				}

				// A single camera is shown alone at once: miStandalong becomes 0, and the name,
				// time and single-channel display are turned on.
				if(mVideoArray.size() == 1) {
					miStandalong = 0;

					mVideoArray.get(0).showDisplayName(true, true, Color.rgb(42, 156, 255));
					mVideoArray.get(0).showTime(true, 0 ,-1);
					mVideoArray.get(0).setConnectingTimeout(60.0f);
					mVideoArray.get(0).setSingleChannel(true);
					
					Tools.is3G(getContext());
					mStreamConfig.setAudioEnable(true);
				}
			}
		}

		// Layout and favourite marks are applied only after streams are newly built; miRowId
		// selects the favourite item.
		changeSizeAndLocation();
		updateFavoriteChannel(miRowId);
	}
	
	/**
	 * Single display lays out stream miPlayedIndex + miStandalong. Grid display uses the 4, 9 or
	 * 16 layout, and any other miStreamCount leaves the layout unchanged.
	 */
	public void changeSizeAndLocation() {
		if (miStandalong > -1 || mVideoArray.size() == 1) {
			changeOrientation(miPlayedIndex + miStandalong);
		} else { 
			if(miStreamCount == 4)
				changeOrientation4();
			else if(miStreamCount == 9)
				changeOrientation9();
			else if(miStreamCount == 16)
				changeOrientation16();
		}
	}
	/**
	 * Loads every favourite for this device, ORs their channel bitmasks, and flags each stream
	 * whose channel bit is set. Each channel column is parsed as hexadecimal; e.g. 5 and 8 combine
	 * to binary 1101, which marks channels 0, 2 and 3.
	 */
	public void updateFavoriteChannel( )
	{
		// 1. Select Favorite List
		Cursor cursor = DbManager.SelectFavoriteList(mDeviceData.mStrName);
		if(cursor == null)
			return;
		// The list is cleared only once the query returned a cursor, so a null cursor keeps the
		// previous favourites.
		mFavroiteChannel.clear();

		// 2. Merge Favorite Channel
		BigInteger big = BigInteger.valueOf(0);
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				FavoriteData data = new FavoriteData();
				data.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
				data.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
				data.name = cursor.getString(cursor.getColumnIndex("name"));
				data.channel = cursor.getString(cursor.getColumnIndex("channel"));
				data.profile = cursor.getInt(cursor.getColumnIndex("profile"));
				data.comment = cursor.getString(cursor.getColumnIndex("comment"));

				mFavroiteChannel.add(data);				
				// A channel string that is not valid hexadecimal throws NumberFormatException.
				BigInteger bi = new BigInteger(data.channel, 16);
				big = big.or(bi);
			}
			while(cursor.moveToNext());
			
		}
		cursor.close();
			
		for( int i = 0 ; i < mVideoArray.size(); i++ )
		{
			int channel = mVideoArray.get(i).getChannel();
			// Mask holding only this stream's channel bit, e.g. channel 2 gives binary 100; a
			// negative channel makes setBit throw ArithmeticException.
			BigInteger big2 = BigInteger.valueOf(0);
			big2 = big2.setBit(channel);

			big2 = big.and(big2);		// Exist bit on favorite channel 

			// Zero means no favourite holds the channel. Marks are only ever set in this loop,
			// never cleared.
			if(BigInteger.valueOf(0).compareTo(big2) == 0)
				continue;
			
			setFavoriteChannel(i, true);
		}
	}

	/**
	 * Loads the single favourite row rowID into mFavroiteChannel, then flags streams by their
	 * position in mMultiCamera rather than by channel bits.
	 */
	public void updateFavoriteChannel( int rowID )
	{
		// 1. Select Favorite Item
		Cursor cursor = DbManager.SelectFavoriteItem(rowID);
		if(cursor == null)
			return;
		mFavroiteChannel.clear();

		// 2. Read the first row
		BigInteger big = BigInteger.valueOf(0);
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			FavoriteData data = new FavoriteData();
			data.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
			data.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
			data.name = cursor.getString(cursor.getColumnIndex("name"));
			data.channel = cursor.getString(cursor.getColumnIndex("channel"));
			data.profile = cursor.getInt(cursor.getColumnIndex("profile"));
			data.comment = cursor.getString(cursor.getColumnIndex("comment"));
			data.sequence  = cursor.getInt(cursor.getColumnIndex("sequence"));

			mFavroiteChannel.add(data);				
		}
		cursor.close();
		
		ArrayList<String> sCamArray = new ArrayList<String>();
		// mMultiCamera must be set and have at least as many entries as mVideoArray, or get(i)
		// below throws IndexOutOfBoundsException.
		String sItem[] = mMultiCamera.split(",");
		for(int i=0; i<sItem.length; i++) {
			sCamArray.add(sItem[i]);
		}			
		for( int i = 0 ; i < mVideoArray.size(); i++ )
		{
			// An entry that is a single space counts as an empty slot; any other entry is flagged
			// as a favourite.
			if(!sCamArray.get(i).equals(" "))
				setFavoriteChannel(i, true);
		}
	}

	/**
	 * Draws one frame. In grid mode it runs the sweep steps and draws streams from the page before
	 * through the page after the visible one; in single mode it draws only the chosen stream. The
	 * frame in info goes only to the stream whose handle matches; every other stream redraws with
	 * null.
	 */
	public void onMyDraw(Canvas canvas, VideoInfo info)
	{		
		synchronized (mVideoArray)
		{
			// Skips the frame while streams are being relocated, so no stream is drawn at a
			// half-applied position.
			if(mbRelocationLock)
				return;
		}
		
		canvas.drawColor(Color.BLACK);
		
		if(miStandalong < 0 && mVideoArray.size() > 1)
		{
			// Sweep Logic
			if(mbSweep && mSweepTimeDelta.getTimeDelta() > 1.5f )
			{
				// After 1.5 seconds with a sweep pending, the offset snaps to zero; if the visible
				// page differs from the played one, streams are reset between close() and open().
				mbSweep = false;
				miReloc = 0;
				miPosX = 0;
				for(int i = 0; i < mVideoArray.size(); ++i)
				{
					mVideoArray.get(i).setLocationOffset(miPosX);
				}
				
				if(miPlayedIndex != miStartIndex)
				{
					Log.d("iPOLiS", "[StreamMediaPlayer4View] Sweep = " + miStartIndex);
					
					// Without live permission the tiles show loss state instead of blank, and
					// NO_LIVE_PERMISSION is sent.
					if(mbLiveAuth == false) {
						sendMessage(TheApp.NO_LIVE_PERMISSION, 0, 0, null);
					}
					
					miPlayedIndex = miStartIndex;
					close();
					for(int i = 0; i < mVideoArray.size(); ++i)
					{
						if(mbLiveAuth == false) mVideoArray.get(i).setLossVideo(false);
						else mVideoArray.get(i).setBlankVideo();
					}
					open();		
				}
			}

			// Applies the drag offset set by setLocation while it is nonzero.
			if(miPosX != 0)
			{
				for(int i = 0; i < mVideoArray.size(); ++i)
				{
					mVideoArray.get(i).setLocationOffset(miPosX);
				}
			}
			
			// Easing of the remaining offset waits until the drag ends, because touchMoveLock
			// holds mbTouchMove true while dragging.
			if(miReloc != 0)
			{
				// Finger move lock
				if(mbTouchMove == false)
					sweepScreen();
			}

			// The range spans the previous, current and next page so tiles sliding in during a
			// swipe are drawn; e.g. start 8, count 4 and 10 streams give 4 to 10, clamped from 16.
			int dwStartIndex = Math.max(miStartIndex - miStreamCount, 0);
			int dwEndIndex = Math.min(dwStartIndex + (miStreamCount * 3), mVideoArray.size());
			
			for(int i = dwStartIndex; i < dwEndIndex; ++i)
			{		
				VideoInfo local = info;
				
				// While mbStandAlongLock is set, the matching stream still redraws but gets no new
				// frame.
				if(mbStandAlongLock)
					local = null;
				
				synchronized (mVideoArray)
				{
					if(info != null && info.getStreamHandle() == mVideoArray.get(i).getStreamHandle())
						mVideoArray.get(i).onReceiveVideo(canvas, local);
					else
						mVideoArray.get(i).onReceiveVideo(canvas, null);
				}
			}
		}
		else
		{
			// Single mode draws only miPlayedIndex + miStandalong; e.g. page start 4 and tile 2
			// draw stream 6.
			int curCamIndex = miPlayedIndex + miStandalong;
						
			VideoInfo local = info;
			if(mbStandAlongLock)
				local = null;
			
			synchronized (mVideoArray)
			{				
				if(info != null && info.getStreamHandle() == mVideoArray.get(curCamIndex).getStreamHandle())
					mVideoArray.get(curCamIndex).onReceiveVideo(canvas, local);
				else
					mVideoArray.get(curCamIndex).onReceiveVideo(canvas, null);
			}
		}
	}
	
	/**
	 * Turns a released drag into a page change and eases the leftover offset to zero. A drag of at
	 * least half the width changes page when a page exists in that direction: every stream moves
	 * one full width, and miReloc is rebased so the easing continues from the new page.
	 */
	private void sweepScreen()
	{
		if(miReloc == 0)
			return;
		
		if(Math.abs(miReloc) >= (getWidth() / 2))
		{
			if(miReloc < 0)
			{
				// A left drag moves on only if the next page has a stream; e.g. start 4, count 4
				// and 9 streams allow it, since 8 < 9.
				if((miStartIndex + miStreamCount ) < mVideoArray.size())
				{	
					synchronized (mVideoArray)
					{
						mbRelocationLock = true;
						for(int i = 0; i < mVideoArray.size(); ++i)
							mVideoArray.get(i).setMoveLocation(-getWidth(), 0);
						mbRelocationLock = false;
					}

					miStartIndex += miStreamCount;				
					// Rebases by one width: a drag of -600 on a 1000-pixel view becomes 400, so
					// the new page eases in from 400 pixels off.
					miReloc += getWidth();
					mbSweep = true;
					mSweepTimeDelta.reset();
				}
			}
			else
			{
				if((miStartIndex - miStreamCount) >= 0)
				{
					synchronized (mVideoArray)
					{
						mbRelocationLock = true;
						for(int i = 0; i < mVideoArray.size(); ++i)
							mVideoArray.get(i).setMoveLocation(getWidth(), 0);
						mbRelocationLock = false;
					}

					miStartIndex -= miStreamCount;
					// Same rebasing for a right drag: 600 on a 1000-pixel view becomes -400.
					miReloc = -(getWidth() - miReloc);
					mbSweep = true;
					mSweepTimeDelta.reset();
				}
			}
		}
		
		// Halve the remaining offset at most every 50 ms
		long time = System.currentTimeMillis();
		if( time - mlCurTime > 50 )	{
			mlCurTime = time;
			// Integer halving reaches zero in a few steps, e.g. 400, 200, 100 down to 1 and then
			// 0, which ends the easing.
			miReloc /= 2; 
			if(miReloc != 0)
				miPosX = miReloc;		
			else
				miPosX = 0;
		}
		
		// The offset is pushed to every stream on each call, even when the 50 ms gate skipped the
		// halving.
		for(int i = 0; i < mVideoArray.size(); ++i)
		{
			mVideoArray.get(i).setLocationOffset(miPosX);
		}	
	}
	
	/**
	 * Stores the permission for later page changes and passes it to the streams that exist now.
	 */
	public void setLiveAuth(boolean bLiveAuth) {
		mbLiveAuth = bLiveAuth;
		
		for(int i = 0; i < mVideoArray.size(); ++i)
			mVideoArray.get(i).setAuth(bLiveAuth);
	}
	
	/**
	 * Drag handler: dx is added to miReloc, which is fixed at the last call with dx 0, so dx acts
	 * as the total movement since then. A call with dx 0 stores the current offset in miReloc so
	 * that onMyDraw eases it away.
	 */
	public void setLocation(int dx, int dy)
	{
		if(dx == 0)
		{
			miReloc = miPosX;
		}
		else
		{
			miPosX = miReloc + dx;
		}
	}

	/**
	 * Index of the stream on screen: the first stream of the visible page, plus the chosen tile in
	 * single mode; e.g. start 8 and tile 1 give 9.
	 */
	public int getCurCamIndex()
	{
		int curCamIndex = miStartIndex;
		if(miStandalong >= 0)
			curCamIndex += miStandalong;
		return curCamIndex;
	}
	
	/**
	 * Saves a PNG of the current stream named device-CHnn-timestamp, with the channel shown
	 * one-based, so channel 0 gives CH01.
	 */
	public void onCapture() {
	  	int curCamIndex = getCurCamIndex();
	  	int channel = mVideoArray.get(curCamIndex).getChannel();
	  	SimpleDateFormat format =new SimpleDateFormat("yyyyMMdd-HHmmss.SSS", Locale.ENGLISH);
		String strDate =format.format(new Date());
		String strModel = mDeviceData.mStrName;
		
		try {
			// Tools.cutByte shortens the name with limit 231; if it throws, the full name is kept.
			strModel = Tools.cutByte(strModel, 231);
       	 }catch(Exception e) {
       		 e.printStackTrace();
       	 }

		String filename = String.format(Locale.US, "%s-CH%02d-%s.%s", strModel, channel + 1, strDate, "png");

		mVideoArray.get(curCamIndex).onCapture(filename);
	}
	
	/**
	 * Like onCapture, but names the file after the mMultiCamera entry at the current index, with
	 * no channel part; mMultiCamera must have an entry at that index.
	 */
	public void onNewCapture() {
	  	int curCamIndex = getCurCamIndex();
	  	Log.i("iPOLiS", "[AbstractPlayerView] DEVICE NAME = " + mVideoArray.get(curCamIndex).getChannel());
	  	SimpleDateFormat format =new SimpleDateFormat("yyyyMMdd-HHmmss.SSS", Locale.ENGLISH);
		String strDate =format.format(new Date());
		
		ArrayList<String> sCamArray = new ArrayList<String>();
		String sItem[] = mMultiCamera.split(",");
		for(int i=0; i<sItem.length; i++) {
			sCamArray.add(sItem[i]);
		}
				
		String str = sCamArray.get(curCamIndex);
		try {
			str = Tools.cutByte(str, 231);
	   	 }catch(Exception e) {
	   		 e.printStackTrace();
	   	 }
		
		Log.i("iPOLiS", "[AbstractPlayerView] DEVICE NAME = " + str);
		String filename = String.format(Locale.US, "%s-%s.%s", str, strDate, "png" );
		Log.i("iPOLiS", "[AbstractPlayerView] NEW FILE NAME = " + filename);
		mVideoArray.get(curCamIndex).onCapture(filename);
	}
	
	/**
	 * Scans the stored devices for the first row whose name equals device_name and builds a
	 * DeviceData from it; returns null when the query returns no cursor or nothing matches.
	 */
	private DeviceData getDeviceData(String device_name)
	{
		Cursor cursor = DbManager.SelectDeviceList();
		if(cursor == null)
			return null;
		
		DeviceData deviceData = null;
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				String str = cursor.getString(cursor.getColumnIndex("name"));
				if(str.equals(device_name)) 
				{
					deviceData = new DeviceData(cursor);
					break;
				}
			}
			while(cursor.moveToNext());
			
		}
		cursor.close();
		
		return deviceData;
	}
	
	/**
	 * Flips only the stream chosen by getCurCamIndex.
	 */
	public void onFlip(boolean bFlip) {
	  	int curCamIndex = getCurCamIndex();
		mVideoArray.get(curCamIndex).setFlip(bFlip);
	}
	
	/**
	 * Counts streams in mVideoArray.
	 */
	public int getDvrCount() {
		return mVideoArray.size();
	}
	
	public int getStandAlong() {
		return miStandalong;
	}
	
	public int getStartIndex() {
		return miStartIndex;
	}
	
	/**
	 * Returns -1 for any index outside mVideoArray.
	 */
	public int getChannelFromIndex(int iIndex) {
		if(0 <= iIndex && iIndex < mVideoArray.size()) {
			return mVideoArray.get(iIndex).getChannel();
		}
		return -1;
	}
	
	/**
	 * Tells whether going to stream dwCam needs a page or tile change. It returns false for a
	 * single stream, for a grid target on the played page, or for the stream already shown alone;
	 * e.g. count 4, played 4 and dwCam 6 give page 1 against page 1, so grid mode returns false.
	 */
	public boolean changeViewChannel(int dwCam)
	{
		if(mVideoArray.size() == 1)
			return false;
		
		Log.d("iPOLiS", "[StreamMediaPlayer4View] ChangeViewChannel = " + dwCam);
		
		int iPageDiff = (dwCam / miStreamCount - (miPlayedIndex / miStreamCount));
		
		if(miStandalong < 0 && iPageDiff == 0)
			return false;
		
		if(miStandalong >= 0 && (miPlayedIndex + miStandalong) == dwCam)
			return false;		
		
		return true;
	}
	
	/**
	 * Jumps to the page holding dwCam. It shifts every stream by whole widths, makes that page
	 * both played and visible, marks its streams connecting and the rest blank, then calls close()
	 * without open().
	 */
	public void closeAndOpen(int dwCam)
	{
		// Old page minus new page: going from page 0 to page 2 gives -2, so dx is minus two widths
		// and the tiles move left.
		int iPageDiff = ((miPlayedIndex / miStreamCount) - dwCam / miStreamCount);
		// In single mode the remainder picks the tile; e.g. dwCam 6 and count 4 give page start 4
		// and tile 2.
		int iSubIndex = dwCam % miStreamCount;

		// Shift the views by the page difference
		synchronized (mVideoArray)
		{
			mbRelocationLock = true;
			int dx = getWidth() * iPageDiff;
			for(int i = 0; i < mVideoArray.size(); ++i)
			{
				mVideoArray.get(i).setMoveLocation(dx, 0);
			}

			mbRelocationLock = false; 
		}
		
		// Rounds dwCam down to the first stream of its page.
		miPlayedIndex = (dwCam / miStreamCount) * miStreamCount;
		
		if(miStandalong >= 0)
		{
			miStandalong = iSubIndex;
			changeSizeAndLocation();
		}
		
		miStartIndex = miPlayedIndex;
		mSweepTimeDelta.reset();
		for(int i = 0; i < mVideoArray.size(); ++i)
		{
			mVideoArray.get(i).setBlankVideo();
		}
		
		if(miStandalong >= 0)
			setConnecting(miPlayedIndex + miStandalong, false);
		else
		{
			for(int i = miPlayedIndex; i < miPlayedIndex + miStreamCount; ++i)
			{
				if(i >= mVideoArray.size())
					break;
				setConnecting(i, false);
			}
		}
						
		for(int i = 0; i < mVideoArray.size(); ++i)
		{
			if(miStandalong >= 0)
			{
				// Single mode turns the time on for every stream; grid mode turns it off.
				mVideoArray.get(i).showDisplayName(true, false, Color.rgb(42, 156, 255));
				mVideoArray.get(i).showTime(true, 0, -1);
			}
			else
			{
				mVideoArray.get(i).showDisplayName(false, true, -1);
				mVideoArray.get(i).showTime(false, 0, -1);
			}
		}
		
		if(mbLiveAuth == false) {
			sendMessage(TheApp.NO_LIVE_PERMISSION, 0, 0, null);
		}
		
		close();
	}
	
	/**
	 * Same steps as closeAndOpen, except that single-mode name display passes true as its second
	 * flag and open() follows close().
	 */
	public void closeAndOpen2(int dwCam)
	{
		int iPageDiff = ((miPlayedIndex / miStreamCount) - dwCam / miStreamCount);
		int iSubIndex = dwCam % miStreamCount;

		// Shift the views by the page difference
		synchronized (mVideoArray)
		{
			mbRelocationLock = true;
			int dx = getWidth() * iPageDiff;
			for(int i = 0; i < mVideoArray.size(); ++i)
			{
				mVideoArray.get(i).setMoveLocation(dx, 0);
			}

			mbRelocationLock = false; 
		}
		
		miPlayedIndex = (dwCam / miStreamCount) * miStreamCount;
		
		if(miStandalong >= 0)
		{
			miStandalong = iSubIndex;
			changeSizeAndLocation();
		}
		
		miStartIndex = miPlayedIndex;
		mSweepTimeDelta.reset();
		for(int i = 0; i < mVideoArray.size(); ++i)
		{
			mVideoArray.get(i).setBlankVideo();
		}
		
		if(miStandalong >= 0)
			setConnecting(miPlayedIndex + miStandalong, false);
		else
		{
			for(int i = miPlayedIndex; i < miPlayedIndex + miStreamCount; ++i)
			{
				if(i >= mVideoArray.size())
					break;
				setConnecting(i, false);
			}
		}
						
		for(int i = 0; i < mVideoArray.size(); ++i)
		{
			if(miStandalong >= 0)
			{
				mVideoArray.get(i).showDisplayName(true, true, Color.rgb(42, 156, 255));
				mVideoArray.get(i).showTime(true, 0, -1);
			}
			else
			{
				mVideoArray.get(i).showDisplayName(false, true, -1);
				mVideoArray.get(i).showTime(false, 0, -1);
			}
		}
		
		if(mbLiveAuth == false) {
			sendMessage(TheApp.NO_LIVE_PERMISSION, 0, 0, null);
		}
		
		close();
		open();
	}
	

	
	/**
	 * Picks, for the next surfaceCreated that finds no streams, whether to build from mMultiCamera
	 * or from the device camera list.
	 */
	protected void setMulti (boolean multi) {
		mMulti = multi;
	}
	
	/**
	 * In portrait (width below height) only a band from miTop, three quarters of the width tall,
	 * accepts moves; e.g. width 720 and miTop 100 give 100 to 640. In landscape the whole height
	 * counts, and x is never checked.
	 */
	public boolean isValidMove(int x, int y)
	{
		int top = 0;
		int bottom = getHeight();
		if(getWidth() < getHeight())
		{
			top = miTop;
			bottom = miTop + ((getWidth() * 3 ) / 4);
		}

		return  (top <= y && y <= bottom) ? true : false;		
	}
	
	/**
	 * Returns the first stream whose getVideoRect contains the point, or -1.
	 */
	public int getIndexFromLocation(int x, int y)
	{
		for(int i = 0 ; i < mVideoArray.size(); i++)
		{
			if(getVideoRect(i).contains(x, y))
				return i;
		}
		
		return -1;
	}
	
	public boolean setStandAlong(int x, int y)
	{		
		// Java's remainder keeps -1 as -1, so a tap on no tile returns false below; stream 6 with
		// count 4 gives tile 2.
		int iIndex = getIndexFromLocation(x, y) % miStreamCount;
		if(iIndex == -1)
			return false;

		if(isVaildIndex(iIndex))
		{
			setStandalong(iIndex);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Valid only if the visible page has a stream at that tile; e.g. start 8, 10 streams and tile
	 * 2 give 10, which is invalid.
	 */
	private boolean isVaildIndex(int iIndex)
	{
		if((miStartIndex + iIndex) >= mVideoArray.size())
			return false;
		
		return true;
	}
	
	/**
	 * Switches display mode: an index of 0 or more shows that tile of the visible page alone, and
	 * a negative one returns to the grid. It stops audio, cancels a pending sweep, resets offsets,
	 * makes the visible page the played one, marks streams connecting, relays out, restyles the
	 * tiles, sets audio and calls close() last.
	 */
	public void setStandalong(int iIndex)
	{
		// A one-stream list is always shown alone at index 0, so nothing is reconnected.
		if(mVideoArray.size() == 1)
		{
			miStartIndex = 0;
			miPlayedIndex = 0;
			miStandalong = 0;
			return;
		}
			
		// Set here and not cleared in this method; while it is set, onMyDraw passes no frames to
		// streams.
		mbStandAlongLock = true;
		
		Log.d("iPOLiS", "[StreamMediaPlayer4View] SetStandalong = " + iIndex);
		
		stopAudio();
		
		// Cancel Sweep
		if(miStandalong != miPlayedIndex)
		{
			if(mbSweep)
				mbSweep = false;
		}
		miStandalong = iIndex;
		// The visible page becomes the played page, which commits a swipe that has not settled
		// yet.
		miPlayedIndex = miStartIndex;
				
		// Reset Location
		synchronized (mVideoArray)
		{
			// Offsets are zeroed under the lock so the next frame draws the new layout with no
			// leftover shift.
			mbRelocationLock = true;
			miPosX = 0;
			miReloc = 0;
			for(int i = 0; i < mVideoArray.size(); ++i)
			{
				mVideoArray.get(i).setLocationOffset(miPosX);
			}
			mbRelocationLock = false;
		}

		if(miStandalong >= 0)
			setConnecting(miPlayedIndex + miStandalong, false);
		else
		{
			for(int i = miPlayedIndex; i < miPlayedIndex + miStreamCount; ++i)
			{
				if(i >= mVideoArray.size())
					break;
				setConnecting(i, false);
			}
		}
				
		changeSizeAndLocation();
		
		for(int i = 0; i < mVideoArray.size(); ++i)
		{			
			if(miStandalong >= 0)
			{
				mVideoArray.get(i).showDisplayName(true, false, Color.rgb(42, 156, 255));
				mVideoArray.get(i).showTime(true, 0, -1);
				mVideoArray.get(i).setConnectingTimeout(60.0f);
				mVideoArray.get(i).setSingleChannel(true);
			}
			else
			{
				mVideoArray.get(i).showDisplayName(false, true, -1);
				mVideoArray.get(i).showTime(false, 0, -1);
				mVideoArray.get(i).setConnectingTimeout(60.0f);
				mVideoArray.get(i).setSingleChannel(false);
			}
		}
		
		// Audio is on when a tile is shown alone or at most one stream exists.
		if(!(miStandalong >= 0 || mVideoArray.size() <= 1)) {
			mStreamConfig.setAudioEnable(false);
		}
		else {
			Tools.is3G(getContext());
			mStreamConfig.setAudioEnable(true);
		}
		
		if(mbLiveAuth == false) {
			sendMessage(TheApp.NO_LIVE_PERMISSION, 0, 0, null);
		}
		
		close();
	}
	
	public void touchMoveLock(boolean bMove)
	{
		mbTouchMove = bMove;
	}
	
	public boolean isTouchMoveLock()
	{
		return mbTouchMove;
	}
	
	/**
	 * Applies live permission per channel from a device session. When the session's auth value has
	 * bit 0x40 clear, every stream loses its name and permission; when it is set, only channels
	 * whose live-auth entry is true keep both. A null session changes nothing.
	 */
	public void setAuthInfo(DvrInfo.SessionInfo sessionInfo, DvrInfo.AccessInfo info) {
		if(sessionInfo == null) return;
		
		boolean bLive = true;
		//Live Auth
		boolean LiveAuthTable[] =null;
		
		if(null != info) {
			bLive = info.isLive();
		}
		if( bLive == false){ //Live false 일경우 아예 상대와주지 않는다.
			return;
		}
		int nSecurityLevel = 0;
        nSecurityLevel = sessionInfo.getAuth();
        
        LiveAuthTable = sessionInfo.getLiveAuthList();

		for (int i = 0; i<mVideoArray.size(); i++)
		{
			int camIndex = mVideoArray.get(i).getChannel();
			
			//Live Auth: 0x40
			if((nSecurityLevel & 0x40) == 0 || camIndex >= LiveAuthTable.length ||LiveAuthTable[camIndex] != true ) //Security off 
			{
				mVideoArray.get(i).setChannelName("");
				mVideoArray.get(i).setAuth(false);
			}
		}
	}
	
	/**
	 * Denies permission to each stream whose channel entry in the group table is false; a null
	 * table changes nothing, and no stream is re-permitted here.
	 */
	public void setNVRAuthInfo(NvrInfo.NVRGroupInfo sessionInfo) {
		boolean LiveAuthTable[] = sessionInfo.getGroupLiveInfo();
		
		for (int i = 0; i<mVideoArray.size(); i++)
		{
			int camIndex = mVideoArray.get(i).getChannel();
			
			if( LiveAuthTable != null ){
				if( LiveAuthTable[camIndex] == false)
					mVideoArray.get(i).setAuth(false);
			}
		}
	}
	
	/**
	 * Copies channel names and video states onto streams by channel number, and an empty name
	 * becomes CAM nn, e.g. channel 0 gives CAM 01. The loop covers the smaller of the name count
	 * and the stream count and stops at the first channel past the name list.
	 */
	public void setChannelInfo(DvrInfo.SessionInfo sessionInfo, DvrInfo.CameraInfo info)
	{
		if(info == null || sessionInfo == null)
			return;

		String name[] = info.getChannelName();
		int videoStatus[] = info.getVideoState();		
		int iEnd = Math.min(name.length, mVideoArray.size());
		
		for(int i = 0; i < iEnd; ++i)
		{
			int camIndex = mVideoArray.get(i).getChannel();
			if(camIndex >= name.length)
				return;
			String str = name[camIndex];
			if(str == null || str.equals(""))
				str = String.format(Locale.US, "CAM %02d", camIndex +1 );
			mVideoArray.get(i).setChannelName(str);
			int videoState = videoStatus[camIndex];
			// States 2, 3 and 4 are reported as 1 when the session auth value has bit 0x100 set.
			if( videoState == 2 || videoState == 3 || videoState == 4)
			{
				int nSecurityLevel = 0;
				nSecurityLevel = sessionInfo.getAuth();
				if((nSecurityLevel & 0x100) != 0)
					videoState = 1;	
			}
			
			mVideoArray.get(i).setVideoStatus(videoState);
		}		
	}
	
	/**
	 * Same mapping as setChannelInfo for NvrInfo data with text states: Deactive, On, Off, Covert1
	 * and Covert2 map to DrawStream constants, and any other text counts as VIDEO_ON.
	 */
	public void setNVRChannelInfo(NvrInfo.SessionKeyInfo sessionInfo, NvrInfo.VideoSource videoSource) {
		if(sessionInfo == null || videoSource == null)
			return;
		
		String[] name = videoSource.getChannelName();
		String[] videoStatus = videoSource.getVideoState();		
		int iEnd = Math.min(name.length, mVideoArray.size());
		
		for(int i = 0; i < iEnd; ++i)
		{
			int camIndex = mVideoArray.get(i).getChannel();
			if(camIndex >= name.length)
				return;
			String str = name[camIndex];
			if(str == null || str.equals("")) 
				str = String.format(Locale.US, "CAM %02d", camIndex +1 );
			mVideoArray.get(i).setChannelName(str);
			
			String state = videoStatus[camIndex];
			int videoState = DrawStream.VIDEO_ON;
			if(state.equals("Deactive")) videoState = DrawStream.VIDEO_NONE;
			else if(state.equals("On")) videoState = DrawStream.VIDEO_ON;
			else if(state.equals("Off")) videoState = DrawStream.VIDEO_OFF;
			else if(state.equals("Covert1")) videoState = DrawStream.VIDEO_COVERT1;
			else if(state.equals("Covert2")) videoState = DrawStream.VIDEO_COVERT2;
 			
			mVideoArray.get(i).setVideoStatus(videoState);
		}				
	}
	
	/**
	 * Sets each stream's frame rate from the list, by channel number. Entries of -1 are skipped,
	 * and the loop stops at the first channel past the resolution list.
	 */
	public void setProfileInfo(DvrInfo.ProfileInfo info)
	{
		if(info == null)
			return;
		
		String strRes[] = info.getResolution();
		int frameRate[] = info.getframeRate(); 
		
		int iEnd = Math.min(strRes.length, mVideoArray.size());
		
		for(int i = 0; i < iEnd; ++i)
		{
			int camIndex = mVideoArray.get(i).getChannel();
			if(camIndex >= strRes.length) 
				break;
			String str = strRes[camIndex].toUpperCase(Locale.getDefault());
			
			int totalFrame = frameRate[camIndex];
			if(totalFrame != -1)
				mVideoArray.get(i).setFrameRate(totalFrame);
		}
	}
	
	/**
	 * NvrInfo version of setProfileInfo with the same indexing and -1 rule.
	 */
	public void setNVRProfileInfo(NvrInfo.VideoDefaultProfile info) {
		if(info == null) return;
		
		String strRes[] = info.getResolution();
		int frameRate[] = info.getframeRate(); 
		
		int iEnd = Math.min(strRes.length, mVideoArray.size());
		
		for(int i = 0; i < iEnd; ++i)
		{
			int camIndex = mVideoArray.get(i).getChannel();
			if(camIndex >= strRes.length) 
				break;
			String str = strRes[camIndex].toUpperCase(Locale.getDefault());
			
			int totalFrame = frameRate[camIndex];
			if(totalFrame != -1)
				mVideoArray.get(i).setFrameRate(totalFrame);
		}
	}
	
	/**
	 * Only the first stream gets the timeout; an empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public void setConnectingTimeout(int value )
	{
		mVideoArray.get(0).setConnectingTimeout(value);
	}
}
