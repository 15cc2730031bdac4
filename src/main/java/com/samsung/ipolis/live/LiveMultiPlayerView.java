/*
 * Shows live video from one recorder as a set of DrawStream tiles, built from the device's
 * comma-separated camera list. Tiles appear either as a page grid of miStreamCount tiles or as one
 * enlarged tile chosen by miStandalong. Horizontal drags set miPosX/miReloc; onMyDraw damps them
 * through sweepScreen, which snaps to the next or previous page. Once a sweep has run 1.5 s,
 * onMyDraw reopens the streams for that page. Session data from a DVR or NVR, plus favorites read
 * from DbManager, then sets per-tile permission, names, video state, frame rate and favorite
 * marks. Tile moves happen inside synchronized(mVideoArray) with mbRelocationLock set, so onMyDraw
 * skips drawing meanwhile.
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

public class LiveMultiPlayerView extends AbstractPlayerView{
	
	/**
	 * Time of the last damping step in sweepScreen, used to halve miReloc at most once every 50
	 * ms.
	 */
	private long mlCurTime=0;
	/**
	 * True only while tiles are shifted inside a synchronized(mVideoArray) block; onMyDraw returns
	 * without drawing when it reads true.
	 */
	private boolean mbRelocationLock=false;
	private boolean mbTouchMove=false;//현재 TOUch하고 있는지를 판단 
	
	/**
	 * Reset whenever a page change starts; onMyDraw reconnects only after it passes 1.5.
	 */
	private TimeDelta mSweepTimeDelta=new TimeDelta();
	private boolean mbSweep=false;//혹시 움직이고 있는지를 판단 
	
	/**
	 * Horizontal offset in pixels currently applied to every tile; zero means the page sits in
	 * place.
	 */
	private int miPosX=0;
	/**
	 * Drag distance still to be absorbed; negative values move toward the next page, positive
	 * toward the previous one.
	 */
	private int miReloc=0;
	/**
	 * Concatenated comma-form channel strings from the last favorite lookup; empty when every
	 * matching row held a hex bitmask instead.
	 */
	private String mCamera="";
	
	/**
	 * When false, page and tile switches post TheApp.NO_LIVE_PERMISSION and tiles are shown as
	 * lost video rather than blank.
	 */
	private boolean mbLiveAuth = true;
	
	public LiveMultiPlayerView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	/**
	 * Picks RtspConnectionConfig type 0 for model "DVR" and 1 for anything else, tunnelled over
	 * HTTP. The HTTP port comes from the host string when it carries one ("host:8080" parses to
	 * 8080). Otherwise, or when the URL cannot be parsed, it falls back to the stored miHTTPPort.
	 */
	protected void setConfig(){
		// 0: DVR, 1: NVR
		if(mDeviceData.mStrModel.equals("DVR")) mRtspConfig = new RtspConnectionConfig(0);
		else mRtspConfig = new RtspConnectionConfig(1);
		mRtspConfig.setConfig(mDeviceData.mStrID, mDeviceData.mStrPassword, mDeviceData.getHost(), mDeviceData.miRTSPPort, RtspConnectionConfig.RTSP_OVER_HTTP);
		
		mRtspConfig.setIFrameMode(false);
		
		try{
			URL url = new URL("http://" + mDeviceData.getHost());
			if(url.getPort()==-1){
				mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
			}
			else{
				mRtspConfig.setHttpPort(url.getPort());
			}
		}
		catch(Exception e){
			mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
		}
		// A fresh StreamConfig is built here and switched to live mode; setSecondConfig does not
		// rebuild it.
		mStreamConfig = new StreamConfig(false, true);

		mStreamConfig.setLiveMode();
		
	}
	
	/**
	 * Rebuilds only the RTSP connection settings with the same port rule as setConfig, keeping the
	 * existing mStreamConfig and its audio flag.
	 */
	public void setSecondConfig(){
		if(mDeviceData.mStrModel.equals("DVR")) mRtspConfig = new RtspConnectionConfig(0);
		else mRtspConfig = new RtspConnectionConfig(1);
		mRtspConfig.setConfig(mDeviceData.mStrID, mDeviceData.mStrPassword, mDeviceData.getHost(), mDeviceData.miRTSPPort, RtspConnectionConfig.RTSP_OVER_HTTP);
		mRtspConfig.setIFrameMode(false);
		
		try{
			URL url = new URL("http://" + mDeviceData.getHost());
			if(url.getPort()==-1){
				mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
			}
			else{
				mRtspConfig.setHttpPort(url.getPort());
			}
		}
		catch(Exception e){
			mRtspConfig.setHttpPort(mDeviceData.miHTTPPort);
		}
		
	}
	
	/**
	 * Ignored until setConfig or setSecondConfig has created mRtspConfig.
	 */
	public void setSessionKey(String strKey){
		if(mRtspConfig!=null)mRtspConfig.setSessionKey(strKey);
	}
	
	public void setRtspProfileNumber(int iNumber){
		if(mRtspConfig!=null)mRtspConfig.setProfileNumber(iNumber);
	}
	
	public void surfaceCreated(SurfaceHolder holder){
		Log.i("iPOLiS", "[LiveMultiPlayerView] surfaceCreated");
		Log.i("iPOLiS", "[LiveMultiPlayerView] Video size" + mVideoArray.size());
		mbExit=false;
		// Tiles already exist when the surface is recreated, so only their connecting/blank state
		// and audio are restored and the camera list is not parsed again.
		if(mVideoArray.size()>0){
			// Visible page bound: with 10 tiles, miStartIndex 8 and miStreamCount 4, iLast is
			// min(10, 12) = 10, so tiles 8 and 9 connect and all others are blanked.
			int iLast=Math.min(mVideoArray.size(), miStartIndex+miStreamCount);
			for(int i=0; i<mVideoArray.size(); i++){
				if(miStartIndex<=i&&i<iLast){
					mVideoArray.get(i).setConnecting(false);
				}else {
					mVideoArray.get(i).setBlankVideo();
				}
			}
			
			// Audio is enabled only when a single tile is shown, whether by standalone mode or
			// because the device has one camera; grid view is silent.
			if(miStandalong>-1 || mVideoArray.size() == 1){
				if(Tools.is3G(getContext())){
					mStreamConfig.setAudioEnable(true);
				}
				else{
					mStreamConfig.setAudioEnable(true);
				}
			}
			else{
				mStreamConfig.setAudioEnable(false);
			}
			return;
		}
		
		ArrayList<String> strList=new ArrayList<String>();
		String[] strItem;
	
		strItem = mDeviceData.mStrCamera.split(",");
	
		int nStart=0;	
		// An "All Camera" entry is assumed to be the first item and is skipped, so "All
		// Camera,Camera1,Camera3" yields Camera1 and Camera3.
		if(mDeviceData.mStrCamera.contains("All Camera")) nStart = 1;
	
		for(int i = nStart;i < strItem.length;i++){
			strList.add(strItem[i]);
		}
			
		for(int i=0; i<strList.size(); i++){
			// "Camera3" becomes "3" and then zero-based channel 2; an item that is not "Camera"
			// plus digits throws NumberFormatException.
			int iChannel = Integer.parseInt(strList.get(i).replace("Camera", ""))-1;
			String strModelName=mDeviceData.mStrName;

			DrawStream video=new DrawStream(getContext(), mHandler, iChannel, strModelName );
			video.setChannelName("");
			video.setVideoLossTimeout(true, 60.0f);
			video.showDisplayFps(true);//fps 노출
			// Only the first page of tiles starts connecting; later tiles stay blank until a sweep
			// or selection reaches them.
			if(i<miStreamCount){
				video.setConnecting(false);
			}
			else{
				video.setBlankVideo();
			}
			
			video.showDisplayName(false, true, -1);
			video.setConnectingTimeout(60.0f);
			video.setSecurityMode(mbSecuriytMode);
			mVideoArray.add(video);
		}
		// A device with one camera is forced into standalone mode on tile 0, with its name, time
		// and single-channel flag shown.
		if(mVideoArray.size() == 1){
			miStandalong = 0;
			mVideoArray.get(0).showDisplayName(true, true, Color.rgb(42, 156, 255));
			mVideoArray.get(0).showTime(true, 0, Color.WHITE);
			mVideoArray.get(0).setConnectingTimeout(60.0f);
			mVideoArray.get(0).setSingleChannel(true);
			if(Tools.is3G(getContext())){
				mStreamConfig.setAudioEnable(true);
			}
			else{
				mStreamConfig.setAudioEnable(true);
			}
		}
		changeSizeAndLocation();
		// A positive miRowId means the view was opened from one favorite entry, so only that row
		// is read; otherwise all favorites for this device name are merged.
		if(miRowId > 0){
			updateFavoriteChannel(miRowId);
		}else{
			updateFavoriteChannel();
		}
	}
	
	public void changeSizeAndLocation(){
		// One tile is sized full screen at miPlayedIndex+miStandalong; grid layouts exist for 4, 9
		// and 16 tiles, and any other miStreamCount leaves the layout as it was.
		if(miStandalong>-1 || mVideoArray.size() == 1){
			changeOrientation(miPlayedIndex+miStandalong);
		}
		else{
			if(miStreamCount==4){
				changeOrientation4();
			}
			else if(miStreamCount==9){
				changeOrientation9();
			}
			else if(miStreamCount==16){
				changeOrientation16();
			}
		}
	}
	//즐겨찾기 채널 표시 갱신
	public void updateFavoriteChannel(int nId){
		// Reads only the first row of favorite nId. Its channel field is either a hex bitmask of
		// zero-based channels (no comma) or a comma list matched to tiles by position. A null
		// cursor returns before mFavroiteChannel is cleared.
		Cursor cursor = DbManager.SelectFavoriteItem(nId);
		if(cursor == null) return;
		mFavroiteChannel.clear();
		ArrayList<String> strList=new ArrayList<String>();
		StringBuilder sb = new StringBuilder();;
		
		BigInteger bigZero = BigInteger.valueOf(0);
		BigInteger bigChannel = bigZero;
		
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			FavoriteData fData = new FavoriteData();
			fData.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
			fData.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
			fData.name = cursor.getString(cursor.getColumnIndex("name"));
			fData.channel = cursor.getString(cursor.getColumnIndex("channel"));
			fData.profile = cursor.getInt(cursor.getColumnIndex("profile"));
			fData.comment = cursor.getString(cursor.getColumnIndex("comment"));
			//즐겨찾기 순서
			fData.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
			if(fData.channel.contains(",") == false){
				// Hex bitmask example: "5" is binary 101, selecting channels 0 and 2; "A" is 1010,
				// selecting channels 1 and 3.
				bigChannel = bigChannel.or(new BigInteger(fData.channel,16));	//Hex 로 데이터 들어감
			}else{
				sb.append(fData.channel);
			}
			mFavroiteChannel.add(fData);
		}
		cursor.close();
		mCamera = sb.toString();
		
		String[] strItem = mCamera.split(",");
		
		for (int k = 0; k < strItem.length; k++) {
			strList.add(strItem[k]);
		}
		Log.d("iPOLiS", "[LiveMultiPlayerView] ##### mVideoArray#####"+mVideoArray.size() );
		for(int i=0; i<mVideoArray.size(); i++){
			// With bitmask data each tile is marked by its channel number; with comma data tile i
			// is marked when list item i is anything but a single space.
			if(mCamera.equals("")){
				int channel = mVideoArray.get(i).getChannel();
				if(channel != -1){
					
					// Bit test: setBit(channel) AND the mask equals the single bit only when that
					// bit is set; channel 2 against mask 0x5 gives 4 & 5 = 4, so the tile is
					// marked.
					BigInteger bigVideoChannel = BigInteger.valueOf(0).setBit(channel);
					BigInteger bigAuth = bigVideoChannel.and(bigChannel);
					
					if(bigVideoChannel.compareTo(bigAuth) == 0){
						// Marks are only ever set to true here; no tile's mark is cleared by this
						// method.
						setFavoriteChannel(i,true);
					}
				}
			}else{	
				if(!strList.get(i).equals(" ") ){
					setFavoriteChannel(i,true);
				
				}
			}			
				
		}
	}
	//즐겨찾기 채널 표시 갱신
	public void updateFavoriteChannel(){
		// Merges every favorite stored under this device name by OR-ing their hex masks, so a
		// channel in any favorite is marked. Comma-form rows are collected into mCamera, but
		// marking here uses only the merged bitmask.
		Cursor cursor = DbManager.SelectFavoriteList(mDeviceData.mStrName);
		if(cursor == null) return;
		mFavroiteChannel.clear();
		ArrayList<String> strList=new ArrayList<String>();
		StringBuilder sb = new StringBuilder();;
		
		BigInteger bigZero = BigInteger.valueOf(0);
		BigInteger bigChannel = bigZero;
		
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				FavoriteData fData = new FavoriteData();
				fData.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
				fData.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
				fData.name = cursor.getString(cursor.getColumnIndex("name"));
				fData.channel = cursor.getString(cursor.getColumnIndex("channel"));
				fData.profile = cursor.getInt(cursor.getColumnIndex("profile"));
				fData.comment = cursor.getString(cursor.getColumnIndex("comment"));
				mFavroiteChannel.add(fData);
				if(fData.channel.contains(",") == false){
					bigChannel = bigChannel.or(new BigInteger(fData.channel,16));	//Hex 로 데이터 들어감
				}else{
					sb.append(fData.channel);
				}
			}while(cursor.moveToNext());
		}
		cursor.close();
		mCamera = sb.toString();
		
		String[] strItem = mCamera.split(",");
		
		for (int k = 0; k < strItem.length; k++) {
			strList.add(strItem[k]);
		}
		
		for(int i=0; i<mVideoArray.size(); i++){
			int channel = mVideoArray.get(i).getChannel();
			if(channel != -1){
				BigInteger bigVideoChannel = BigInteger.valueOf(0).setBit(channel);
				BigInteger bigAuth = bigVideoChannel.and(bigChannel);
				
				if(bigVideoChannel.compareTo(bigAuth) == 0){
					setFavoriteChannel(i,true);
				}
			}
		}
	}
	
	
	public void onMyDraw(Canvas canvas, VideoInfo pVideoInfo){
		synchronized (mVideoArray) {
			// A relocation in progress skips this whole frame, leaving the canvas untouched until
			// the next call.
			if(mbRelocationLock) return;//이동처리중이란 의미
		}
		
		canvas.drawColor(Color.BLACK);
		
		// Grid mode with more than one tile; the else branch draws the single standalone tile.
		if(miStandalong < 0 && mVideoArray.size() > 1){
			// A sweep is considered settled after 1.5 s; only then are offsets reset and, if the
			// page changed, streams reconnected.
			if(mbSweep && mSweepTimeDelta.getTimeDelta()>1.5f){//스크린 이동중 
									
				mbSweep=false;
				miReloc=0;
				miPosX=0;

				for(int i=0; i<mVideoArray.size(); i++){
					mVideoArray.get(i).setLocationOffset(miPosX);
				}
				// Reconnect sequence for the new page: close, blank or mark lost every tile, wait
				// 500 ms on the calling thread, then setNewConnecting and open.
				if(miPlayedIndex!=miStartIndex){
					Log.d("iPOLiS", "[StreamMediaPlayer4View] Sweep = "+miStartIndex);
					if(mbLiveAuth == false){
						sendMessage(TheApp.NO_LIVE_PERMISSION, 0, 0, null);
					}
					miPlayedIndex=miStartIndex;
					close();
					for(int i=0; i<mVideoArray.size(); i++){
						if(mbLiveAuth == false){
							mVideoArray.get(i).setLossVideo(false);
						}
						else mVideoArray.get(i).setBlankVideo();
					}
					try {
						Log.d("iPOLiS", "[LiveMultiPlayerActivity] Sweep starting ----------");
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					setNewConnecting();
					open();
				}
			}
		
			if(miPosX!=0){//스크린 이동중 
				for(int i=0; i<mVideoArray.size(); i++){
					mVideoArray.get(i).setLocationOffset(miPosX);
				}
			}
					
			// Damping and page snapping run only after the finger is lifted; while touchMoveLock
			// is true the offset follows the drag as set by setLocation.
			if(miReloc != 0 && !mbTouchMove){
				sweepScreen();
			}
			// Tiles are drawn from one page before to one page after the current one so neighbours
			// slide in during a drag: with miStartIndex 8 and miStreamCount 4 that is indices 4 up
			// to min(16, size).
			int iStreamStartIndex=Math.max(miStartIndex-miStreamCount, 0);
			int iStreamEndIndex=Math.min((iStreamStartIndex+miStreamCount*3), mVideoArray.size());
			for(int i=iStreamStartIndex; i<iStreamEndIndex; i++){
				// While mbStandAlongLock is set the incoming frame is dropped and every tile
				// redraws with null.
				if(mbStandAlongLock) pVideoInfo=null;
				synchronized (mVideoArray) {
					// The decoded frame goes only to the tile whose stream handle matches; every
					// other tile redraws with null.
					if(pVideoInfo!=null&&pVideoInfo.getStreamHandle()==mVideoArray.get(i).getStreamHandle())
					{
						mVideoArray.get(i).onReceiveVideo(canvas, pVideoInfo);
					}
					else
					{
						mVideoArray.get(i).onReceiveVideo(canvas, null);
					}
				}
			}	
		}else{		
			// Absolute index of the enlarged tile: page start plus its slot on that page.
			int ipCamIndex=miPlayedIndex+miStandalong;
			if(mbStandAlongLock) pVideoInfo=null;
			synchronized (mVideoArray) {
				if(pVideoInfo!=null&&pVideoInfo.getStreamHandle()==mVideoArray.get(ipCamIndex).getStreamHandle())
				{
					mVideoArray.get(ipCamIndex).onReceiveVideo(canvas, pVideoInfo);
				}
				else
				{
					mVideoArray.get(ipCamIndex).onReceiveVideo(canvas, null);
				}
			}
		}
		
		
	}
	
	/**
     * 사용자 TouchEvent 처리로 인해 Swipe를 하면 Screen 넘어가는 값을 관리하여 넘어가도록 관리한다. 
     */
	private void sweepScreen(){
		Log.d("iPOLiS", "[LiveMultiPlayerView] ##### on my Sweep#####");
		if(miReloc==0) return;
		// Snaps once the drag reaches half the view width. Example with width 1080 and miReloc
		// -600: 600 >= 540, so if a next page exists every tile shifts by -1080, miStartIndex
		// advances one page and miReloc becomes -600 + 1080 = 480. The leftover then slides the
		// new page in from the right.
		if(Math.abs(miReloc)>=getWidth()/2)//MAX치를 넘어가는 경우     
		{
			if(miReloc < 0){//Upto Next screen
				if(miStartIndex+miStreamCount<mVideoArray.size()){
					synchronized (mVideoArray) {
						mbRelocationLock=true;
						for(int i=0; i<mVideoArray.size(); i++){
							mVideoArray.get(i).setMoveLocation(-getWidth(), 0);
						}
						mbRelocationLock=false;
					}
					miStartIndex+=miStreamCount;
					miReloc+=getWidth();
						
					//moving screen start
					mbSweep=true;
					mSweepTimeDelta.reset();
				}
			}
			else{//After previous screen
				if(miStartIndex-miStreamCount>=0){
					synchronized (mVideoArray) {
						mbRelocationLock=true;
						for(int i=0; i<mVideoArray.size(); i++){
							mVideoArray.get(i).setMoveLocation(getWidth(), 0);
						}
						mbRelocationLock=false;
					}
					miStartIndex-=miStreamCount;
					// Mirror case: miReloc 600 becomes -(1080 - 600) = -480, so the previous page
					// slides in from the left.
					miReloc=-(getWidth()-miReloc);
				
					//moving screen start
					mbSweep=true;
					mSweepTimeDelta.reset();
				}
			}
		}
		
		long lMillisec =System.currentTimeMillis();
		// Halving with integer division at most every 50 ms: 480 goes 240, 120, 60, 30, 15, 7, 3,
		// 1, 0, so an offset settles in about nine steps; between steps the same offset is
		// reapplied.
		if(lMillisec-mlCurTime>50){
			mlCurTime=lMillisec;
			miReloc/=2;
			if(miReloc!=0){			
				miPosX=miReloc;
			}
			else{
				miPosX=0;
			}
		
		}
		
		for(int i=0; i<mVideoArray.size(); i++){
			mVideoArray.get(i).setLocationOffset(miPosX);
		}
		
	}
	
	/**
	 * Stores the flag that onMyDraw and the selection methods check, and pushes the same value to
	 * every tile.
	 */
	public void setLiveAuth(boolean bLiveAuth){
		mbLiveAuth=bLiveAuth;
		
		for(int i=0; i<mVideoArray.size(); i++){
			mVideoArray.get(i).setAuth(bLiveAuth);
		}
	}
	
	/**
	 * x == 0 marks the end of a drag: the current offset becomes the distance sweepScreen will
	 * damp or snap. Any other x places the tiles at the drag position plus the leftover
	 * relocation. y is not used.
	 */
	public void setLocation( int x, int y )
	{
		if( x == 0 )
		{
			miReloc = miPosX;
		}
		else
		{
			miPosX = x + miReloc;
		}
	}
	
	/**
	 * In grid mode this is the first tile of the page; in standalone mode it is the enlarged tile.
	 */
	public int getCurCamIndex(){
		int index = miStartIndex;
		if(miStandalong >=0) index = miStartIndex + miStandalong;
		
		return index;
	}
	
	/**
	 * Saves a PNG of the current tile named device name, one-based two-digit channel and
	 * timestamp, so channel 2 gives "-CH03-". The name is cut by Tools.cutByte to 231; if that
	 * throws, the full name is kept.
	 */
	public void onCapture(){
		
		int index = getCurCamIndex();
		
		int iChannel = mVideoArray.get(index).getChannel();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss.SSS", Locale.ENGLISH);
		String strDate = sdf.format(new Date());
		
		String strModelName = mDeviceData.mStrName;
		try {
			strModelName = Tools.cutByte(strModelName, 231);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String strFileName = String.format(Locale.US, "%s-CH%02d-%s.%s",strModelName,(iChannel+1),strDate,"png");
		
		mVideoArray.get(index).onCapture(strFileName);
	}
	//Flip
	public void onFlip(boolean bFlip){
		int index = getCurCamIndex();
		
		mVideoArray.get(index).setFlip(bFlip);
		
	}
	public int getDvrCount(){
		return mVideoArray.size();
	}
	
	public int getStandAlong(){
		return miStandalong;
	}
	
	public int getStartIndex(){
		return miStartIndex;
	}
	
	public int getChannelFromIndex(int iIndex)
	{
		if(iIndex < 0 || iIndex >= mVideoArray.size()) return -1;
		return mVideoArray.get(iIndex).getChannel();
	}
	
	public String getChannelNameFromIndex(int iIndex)
	{
		if(iIndex < 0 || iIndex >= mVideoArray.size()) return "";
		return mVideoArray.get(iIndex).getChannelName();
	}
	
	/**
	 * Tells whether selecting selectedIndex needs a reconnect. With miStreamCount 4 and
	 * miPlayedIndex 4, grid selection of 6 is on the same page (j = 0) and returns false, while 9
	 * gives j = -1 and returns true. In standalone mode it is true unless the same tile is chosen.
	 */
	public boolean changeViewChannel(int selectedIndex){
		if(mVideoArray.size()==1){
			return false;
		}
		Log.d("iPOLiS", "[StreamMediaPlayer4View] ChangeViewChannel = "+selectedIndex);
		int i=selectedIndex/miStreamCount;
		int j=miPlayedIndex/miStreamCount-i;
		if(miStandalong<0 && j==0){
			return false;
		}
		if( miStandalong < 0 || miPlayedIndex + miStandalong != selectedIndex )
		{
			return true;
		}
		return false;
	}
	
	public void closeAndOpen(int selectedIndex){
		// Page i and slot j of the target; k counts pages from the shown page to it. From
		// miPlayedIndex 8, selecting 1 with 4 per page gives i = 0, j = 1, k = 2, so tiles shift
		// right by two widths.
		int i=selectedIndex/miStreamCount;
		int j=selectedIndex%miStreamCount;
		int k=miPlayedIndex/miStreamCount-i;
		
		synchronized (mVideoArray) {
			mbRelocationLock=true;
			for(int n=0; n<mVideoArray.size(); n++){
				mVideoArray.get(n).setMoveLocation(getWidth()*k,0);
			}
			mbRelocationLock=false;
		}
		
		miPlayedIndex=(i*miStreamCount);
		// In standalone mode the enlarged slot follows the selection; in grid mode only the page
		// changes.
		if(miStandalong >= 0) {
			miStandalong=j;
			changeSizeAndLocation();
		}
		miStartIndex=miPlayedIndex;
		
		mSweepTimeDelta.reset();
		for(i=0; i<mVideoArray.size(); i++){
			mVideoArray.get(i).setBlankVideo();
		}
		
		if(miStandalong >= 0) {
			setConnecting(miPlayedIndex+miStandalong, false);	
		}
		else{
			for(i=miPlayedIndex; (i<miPlayedIndex+miStreamCount)&&(i<mVideoArray.size()); i++){
				setConnecting(i, false);	
			}
		}
		
		for(i=0; i<mVideoArray.size(); i++){
			if(miStandalong >= 0) {
				mVideoArray.get(i).showDisplayName(true, true, Color.rgb(42, 156, 255));
				mVideoArray.get(i).showTime(true, 0, Color.WHITE);
			}
			else{
				mVideoArray.get(i).showDisplayName(false, true, -1);
				mVideoArray.get(i).showTime(false, 0, Color.WHITE);
			}
		}
		
		if(mbLiveAuth == false){//live auth process
			sendMessage(TheApp.NO_LIVE_PERMISSION, 0, 0, null);
		}
		// Ends with close() only; closeAndOpen2 is the variant that also calls open().
		close();
	}
	//close 후 다시 open
	public void closeAndOpen2(int selectedIndex){
		int i=selectedIndex/miStreamCount;
		int j=selectedIndex%miStreamCount;
		int k=miPlayedIndex/miStreamCount-i;
		
		synchronized (mVideoArray) {
			mbRelocationLock=true;
			for(int n=0; n<mVideoArray.size(); n++){
				mVideoArray.get(n).setMoveLocation(getWidth()*k,0);
			}
			mbRelocationLock=false;
		}
		
		miPlayedIndex=(i*miStreamCount);
		if(miStandalong >= 0) {
			miStandalong=j;
			changeSizeAndLocation();
		}
		miStartIndex=miPlayedIndex;
		
		mSweepTimeDelta.reset();
		for(i=0; i<mVideoArray.size(); i++){
			mVideoArray.get(i).setBlankVideo();
		}
		
		if(miStandalong >= 0) {
			setConnecting(miPlayedIndex+miStandalong, false);	
		}
		else{
			for(i=miPlayedIndex; (i<miPlayedIndex+miStreamCount)&&(i<mVideoArray.size()); i++){
				setConnecting(i, false);	
			}
		}
		
		for(i=0; i<mVideoArray.size(); i++){
			if(miStandalong >= 0) {
				mVideoArray.get(i).showDisplayName(true, true, Color.rgb(42, 156, 255));
				mVideoArray.get(i).showTime(true, 0, Color.WHITE);
			}
			else{
				mVideoArray.get(i).showDisplayName(false, true, -1);
				mVideoArray.get(i).showTime(false, 0, Color.WHITE);
			}
		}
		
		if(mbLiveAuth == false){//live auth process
			sendMessage(TheApp.NO_LIVE_PERMISSION, 0, 0, null);
		}
		close();
		open();
	}
	
	/**
	 * In portrait (width < height) a move counts only in the video band from miTop to miTop plus
	 * three quarters of the width, e.g. 200 to 1010 for width 1080 and miTop 200. In landscape the
	 * whole height counts; x is not checked.
	 */
	public boolean isValidMove(int x, int y){
		int max_h=getHeight();
		int min_h=0;
		if(getWidth() < max_h){
			min_h=miTop;
			max_h=getWidth()*3/4+miTop;
		}
		if(min_h <= y && y <= max_h ) return true;
		return false;
	}

	
	/**
	 * Returns the first tile whose rectangle holds the point, or -1 when none does.
	 */
	public int getIndexFromLocation(int x, int y){
		int iIndex=-1;
		for(int i=0; i<mVideoArray.size(); i++){
			if(getVideoRect(i).contains(x, y)){
				iIndex=i;
				break;
			}
		}
		return iIndex;
	}
	
	public boolean setStandAlong(int x, int y){
		int iIndex=getIndexFromLocation(x, y);
		// Reduces the tile index to its slot on the page, e.g. 6 with 4 per page gives 2; Java
		// keeps the sign of the dividend, so -1 stays -1 and the check below still catches it.
		iIndex=iIndex%miStreamCount;
		if(iIndex==-1) return false;
		if(isVaildIndex(iIndex)){
			setStandalong(iIndex);	
			return true;
		}
		return false;
	}
	
	/**
	 * Valid only when the slot, counted from miStartIndex, names an existing tile.
	 */
	private boolean isVaildIndex(int iIndex){
		if((miStartIndex+iIndex)<mVideoArray.size()){
			return true;
		}
		return false;
	}
	
	/**
	 * A non-negative selectedIndex enlarges that page slot; a negative one returns to the grid.
	 * Stops audio, resets drag offsets under the lock, marks the tiles to connect, relays out and
	 * relabels, sets audio, then calls close(). mbStandAlongLock is set to true here and is not
	 * reset by this method.
	 */
	public void setStandalong(int selectedIndex){
		if(mVideoArray.size()==1){
			miStartIndex =0;
			miPlayedIndex=0;
			miStandalong=0;
			return;
		}
		
		mbStandAlongLock=true;
		Log.d("iPOLiS", "[StreamMediaPlayer4View] SetStandalong = "+selectedIndex);
		stopAudio();
		
		// A pending sweep is dropped unless miStandalong equals miPlayedIndex, so onMyDraw will
		// not start its own page reconnect after this switch.
		if(miStandalong != miPlayedIndex && mbSweep){
			mbSweep=false;
		}
	
		miStandalong=selectedIndex;
		miPlayedIndex = miStartIndex;
		synchronized (mVideoArray) {
			mbRelocationLock=true;
			miPosX=0;
			miReloc=0;
			for(int i=0; i<mVideoArray.size(); i++){
				mVideoArray.get(i).setLocationOffset(miPosX);
			}
			mbRelocationLock=false;
		}
		
		if(miStandalong >=0) {
			setConnecting(miPlayedIndex+miStandalong, false);	
		}
		else{
			for(int i=miPlayedIndex; (i<miPlayedIndex+miStreamCount)&&(i<mVideoArray.size()); i++){
				setConnecting(i, false);	
			}
		}
		
		changeSizeAndLocation();
		
		for(int i=0; i<mVideoArray.size(); i++){
			if(miStandalong >= 0) {
				mVideoArray.get(i).showDisplayName(true, true, Color.rgb(42, 156, 255));
				mVideoArray.get(i).showTime(true, 0, Color.WHITE);
				mVideoArray.get(i).setConnectingTimeout(60.0f);
				mVideoArray.get(i).setSingleChannel(true);
			}
			else{
				mVideoArray.get(i).showDisplayName(false, true, -1);
				mVideoArray.get(i).showTime(false, 0, Color.WHITE);
				mVideoArray.get(i).setConnectingTimeout(60.0f);
				mVideoArray.get(i).setSingleChannel(false);
			}
		}
		if(miStandalong < 0 && mVideoArray.size() > 1){
			mStreamConfig.setAudioEnable(false);
		}else{
			if(Tools.is3G(getContext())){
				mStreamConfig.setAudioEnable(true);
			}
			else{
				mStreamConfig.setAudioEnable(true);
			}
		}

		if(mbLiveAuth == false){//live auth process
			sendMessage(TheApp.NO_LIVE_PERMISSION, 0, 0, null);
		}
		close();
	}
	
	/**
	 * While true, onMyDraw leaves the offset to setLocation and does not damp or snap.
	 */
	public void touchMoveLock(boolean bMove){
		mbTouchMove=bMove;
	}
	public boolean isTouchMoveLock(){
		return mbTouchMove;
	}
	
	/**
	 * Leaves tiles unchanged when session is null or access reports no live right. Without bit
	 * 0x40 in the session's auth value every channel is denied. Otherwise a tile is denied when
	 * its channel is false in, or beyond, the per-channel list. Tiles are only set to false here,
	 * never back to true.
	 */
	public void setAuthInfo(DvrInfo.SessionInfo session, DvrInfo.AccessInfo access ){
		if(session == null) return;
		
		boolean bLive = true;
		
		if(access!= null){
			bLive = access.isLive();
		}

		if(!bLive) return;
		
		int Auth = session.getAuth();
		
		boolean[] liveAuth = session.getLiveAuthList();	//채널별 실시간 권한
		
		for(int i=0; i<mVideoArray.size(); i++){
			int channel = mVideoArray.get(i).getChannel();
			if(channel != -1){
				if( (Auth & 0x40) == 0){//Live 권한 bit
					mVideoArray.get(i).setChannelName("");
					mVideoArray.get(i).setAuth(false);
					continue;
				}
				//Byte Enough Check
				if(channel >= liveAuth.length || liveAuth[channel] == false){
					mVideoArray.get(i).setChannelName("");
					mVideoArray.get(i).setAuth(false);
				}
			}
		}
	}
	
	public void setNVRAuthInfo(NvrInfo.AuthorityInfo session, NvrInfo.NVRGroupInfo access )
	{
		// A session value of exactly "True" means live access to every channel, so nothing is
		// restricted; a null session leaves the string empty and group checks run.
		String strLiveAuth = "";
		if(session != null)	{
			strLiveAuth = session.isLive();
		}
		
		//모든 권한 및 그룹 권한 체크 
		if( strLiveAuth.equals("True") )return;
		
		
		// Unlike setAuthInfo, a channel beyond this group list leaves its tile as it is instead of
		// denying it.
		boolean[] liveAuth = access.getGroupLiveInfo();
		
		//NVR 그룹의 Live Auth 리스트
		for (int i = 0; i < mVideoArray.size(); i++) {
			
			int channel = mVideoArray.get(i).getChannel();
			
			if( channel != -1 )
			{
				// liveAuth[channel] is read only when the list is present and long enough.
				if( liveAuth != null && channel < liveAuth.length)
				{
					Log.i("iPOLiS", "[Live Multi Player] liveAuth :  " +liveAuth[channel] );
					if ( !liveAuth[channel] )
					{
						mVideoArray.get(i).setAuth(false);
					}
				}
			}
		}
		
		
	}
	
	
	
	/**
     * 채널 이름과 영상 상태를 설정한다.
     */
	public void setChannelInfo(DvrInfo.SessionInfo session, DvrInfo.CameraInfo info ){
		if(info == null) return;
		if(session == null) return;
		
		// Names and video states are arrays indexed by zero-based channel number, not by tile
		// position.
		String[] channelName = info.getChannelName();
		
		int temp = 0;
		// For a favorite layout (miRowId > 0) a short name list uses miStreamCount, capped at the
		// tile count, as the bound.
		// Only the channel >= length check below stops an out-of-range read.
		if(miRowId > 0){
			if(channelName.length < miStreamCount){
				temp = Math.min(miStreamCount, mVideoArray.size());
			}else{
				temp =  Math.min(channelName.length, mVideoArray.size());
			}
		}else{
			temp =  Math.min(channelName.length, mVideoArray.size());
		}
		
		int[] videoState = info.getVideoState();
		
		// Tiles past temp keep their previous name and state; an out-of-range channel returns at
		// once, so later tiles are skipped too.
		for(int i=0; i<temp; i++){
			
			int channel = mVideoArray.get(i).getChannel();
			if(channel != -1){
				if(channel >= channelName.length){
					return;
				}
				String temp_str = channelName[channel];
				
				if(temp_str == null || temp_str.equals("")){//이름이 공백이거나 null인 경우
					// An empty or null name falls back to the one-based channel, e.g. channel 4
					// shows "CAM 05".
					temp_str = String.format(Locale.US, "CAM %02d" ,(channel+1));
				}
				mVideoArray.get(i).setChannelName(temp_str);
			
				int state = videoState[channel];
				// States 2, 3 and 4 are shown as state 1 when the session's auth value has bit
				// 0x100 set.
				if( (state == 2
					||state == 3 
					||state == 4 ) && (session.getAuth() & 0x100) != 0){
					state = 1;
				}
					
							
							
				mVideoArray.get(i).setVideoStatus(state);
			}
			else{
				mVideoArray.get(i).setChannelName("");
				mVideoArray.get(i).setVideoStatus(DrawStream.VIDEO_NONE);
			}
		}
	}
	
	/**
     * NVR 채널 이름과 영상 상태를 설정한다.
     */
	public void setNVRChannelInfo(NvrInfo.SessionKeyInfo session, NvrInfo.VideoSource info ){
		// Same tile walk and name fallback as setChannelInfo, but video states arrive as strings.
		if(info == null) return;
		if(session == null) return;
		
		String[] channelName = info.getChannelName();
		String[] videoState = info.getVideoState();
				
		int temp =  Math.min(channelName.length, mVideoArray.size());

		for(int i=0; i<temp; i++){
			
			int channel = mVideoArray.get(i).getChannel();
			
			if(channel != -1){
				if(channel >= channelName.length){
					return;
				}
				String temp_str = channelName[channel];
				
				if(temp_str == null || temp_str.equals("")){//이름이 공백이거나 null인 경우
					temp_str = String.format(Locale.US, "CAM %02d" ,(channel+1));
				}
				mVideoArray.get(i).setChannelName(temp_str);
			
				String state = videoState[channel];
				
				//상태 문자열을 숫자 값으로 변환
				int temp_convert = DrawStream.VIDEO_ON;
				
				if(state.equals("Deactive")){
					temp_convert = DrawStream.VIDEO_NONE;
				} else if( state.equals("On") ){
					temp_convert = DrawStream.VIDEO_ON;
				} else if( state.equals("Off") ) {
					temp_convert = DrawStream.VIDEO_OFF;
				} else if( state.equals("Covert1") ) {
					temp_convert = DrawStream.VIDEO_COVERT1;
				} else if( state.equals("Covert2") ) {
					temp_convert = DrawStream.VIDEO_COVERT2;
				} else {
					temp_convert = DrawStream.VIDEO_ON;
				}
						
				mVideoArray.get(i).setVideoStatus(temp_convert);
				
			}
			else{
				mVideoArray.get(i).setChannelName("");
				mVideoArray.get(i).setVideoStatus(DrawStream.VIDEO_NONE);
			}
		}
	}
	
	
	/**
	 * Applies each tile's frame rate from channel-indexed arrays; -1 leaves the tile's rate
	 * unchanged. An out-of-range channel ends the loop for the remaining tiles.
	 */
	public void setProfileInfo(DvrInfo.ProfileInfo info ){
		if(info == null) return;
		
		String[] resolution = info.getResolution();
		int frameRate[] = info.getframeRate();
	
		int temp = 0;
		temp =  Math.min(resolution.length, mVideoArray.size());

	
		for(int i=0; i<temp; i++){
			
			int channel = mVideoArray.get(i).getChannel();
			if(channel != -1){
				if(channel >= resolution.length){
					return;
				}
				String temp_str = resolution[channel].toUpperCase(Locale.getDefault());
				
				int rate = frameRate[channel];
				if(rate != -1){
					mVideoArray.get(i).setFrameRate(rate);
				}
			
			}
		}
	}
	
	/**
	 * As setProfileInfo, but also shows the resolution upper-cased with the default locale on each
	 * tile.
	 */
	public void setNVRProfileInfo(NvrInfo.VideoDefaultProfile info ){
		if(info == null) return;
		
		String[] resolution = info.getResolution();
		int frameRate[] = info.getframeRate();

		int temp = 0;
		temp =  Math.min(resolution.length, mVideoArray.size());

	
		for(int i=0; i<temp; i++){
			
			int channel = mVideoArray.get(i).getChannel();
			if(channel != -1){
				if(channel >= resolution.length){
					return;
				}
				String temp_str = resolution[channel].toUpperCase(Locale.getDefault());
				mVideoArray.get(i).setResolutionName(temp_str);
				
				Log.d("iPOLiS", "##### resolution #####" + temp_str );

				int rate = frameRate[channel];
				if(rate != -1){
					mVideoArray.get(i).setFrameRate(rate);
				}
			
			}
		}
	}

}
