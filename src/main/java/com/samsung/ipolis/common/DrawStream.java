/*
 * Renders one channel's tile in a live video view: it draws decoded frames or a status picture
 * into a shared Canvas, adds overlays, plays the audio and can save a snapshot. A private state in
 * miStatus chooses what each onReceiveVideo call draws. The set/state methods (setConnecting,
 * setLossVideo, setMegaPixel, setBlankVideo) move that state, and onReceiveVideo moves it itself
 * when a frame arrives, when a timeout passes or when no frame comes. The tile rectangle comes
 * from setSize, setLocation and setLocationOffset, and every draw helper reads it, so those calls
 * must come before drawing. State changes are reported to the caller's Handler as Message codes
 * from TheApp. Status icons are loaded once into static fields that all instances share.
 */
package com.samsung.ipolis.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.R;
import com.samsung.ipolis.util.FpsCalc;
import com.samsung.ipolis.util.TimeDelta;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.RtspConnectionConfig;
import com.samsung.techwin.ipolis.stream.AudioInfo;
import com.samsung.techwin.ipolis.stream.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

public class DrawStream {

    private static final String TAG = "iPOLiS";
    /**
     * Values held in miStatus. They are only compared for equality and are not contiguous in
     * declaration order, so a new state needs its own case in both switch statements below.
     */
    private static final int STATE_CONNECTING = 0;
    private static final int STATE_LOSS_VIDEO = 1;
    private static final int STATE_PLAY = 2;
    private static final int STATE_DISCONNECT = 6;
    private static final int STATE_BLANK = 4;
    private static final int STATE_SAMSUNG = 5;
    /**
     * Number of pre-rotated spinner frames; initBitmap turns frame i by i * (360 / 20) = 18 * i
     * degrees, so frame 5 is turned 90 degrees.
     */
    private static final int CONNECTING_COUNT = 20;
    private static final int STATE_MEGA_PIXEL = 3;

    /**
     * Status from the caller, kept apart from miStatus. While mbAuth is true, any value other than
     * VIDEO_NONE or VIDEO_ON makes onReceiveVideo draw only the name and favorite icon, and makes
     * getLastBitmap(int, int) return null.
     */
    private int miVideoStatus = VIDEO_ON;

    /**
     * After a loss state is entered, drawMessage shows its text only until mMsgTimeout reports
     * more than this value.
     */
    private static final float LOSS_MSG_TIMEOUT = 2.0f;

    public static final int VIDEO_NONE = -1;
    public static final int VIDEO_OFF = 0;
    public static final int VIDEO_ON = 1;
    public static final int VIDEO_COVERT1 = 2;
    public static final int VIDEO_COVERT2 = 3;
    public static final int VIDEO_COVERT_ALL = 4;
    public static final int VIDEO_NO_PROFILE = 5;

    /**
     * Static, so the bitmaps below are decoded once for every instance in the process;
     * mbInitBitmap is set only after all of them are built.
     */
    private static boolean mbInitBitmap = false;
    private static Bitmap mVideoLossBitmap = null;
    private static Bitmap mMegaPixelBitmap = null;
    private static Bitmap mSecurityBitmap = null;
    private static Bitmap mFavoriteBitmap = null;
    private static Bitmap mSamsungBitmap = null;
    /**
     * Three network icons; drawFps chooses index 0, 1 or 2 by how long it has been since the last
     * frame.
     */
    private static Bitmap[] mFpsBitmap = null;
    private static Bitmap[] mConnectingBitmap = null;

    /**
     * Latest decoded frame. createBitmap overwrites it in place when the size matches. The state
     * setters recycle it and set it to null, so a loss, connecting, mega-pixel or blank state
     * always drops the frame.
     */
    private Bitmap mLastBitmap = null;
    private int miStatus = STATE_CONNECTING;
    private Context mContext = null;
    private Handler mHandler = null;

    private int miConnectingIndex = 0;
    private String mConnectingMessage = "";
    private boolean mbSecurityMode = false;

    /**
     * Optional zoom source. When it is set, drawFrame draws only its source rect of the frame and
     * adds the zoom mini-map.
     */
    private DigitalZoomControl dZoomControll;

    /************************* Favorite **************************/
    private boolean mFavoriteChannel = false;
    private boolean mbShowFavorite = false;
    /************************* Favorite **************************/

    private Paint mOutlineTextPaint = null;
    private Paint mTextPaint = null;
    private Paint mDigitalZoomLinePaint = null;

    /**
     * Tile rectangle on the shared canvas. The drawn left edge is always miLeft + miOffset, and
     * miTop, miWidth and miHeight are used as they are.
     */
    private int miLeft = 0;
    private int miTop = 0;
    private int miWidth = 0;
    private int miHeight = 0;
    private int miOffset = 0;

    private boolean mbSingleChannel = false;

    private int mOriginalVideoWidth = 0;
    private int mOriginalVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private int miStreamHandle = -1;
    private int miChannel = 0;

    private int mTransportType = RtspConnectionConfig.RTSP_OVER_HTTP;
    private boolean mbAuth = true;
    private boolean mbFlip = false;

    private boolean mbPause = false;
    private boolean mbSupportedCodec = true;

    /**
     * Only stored and returned here; no drawing code reads it.
     */
    private int mFrameRate = 1;

    private AudioDevice mAudio;
    private Object mAudioLock = new Object();

    /**
     * When true, drawWaitProgress ends the connecting state once mConnectingTimeout passes
     * mfConnectingTimeout.
     */
    private boolean mbUseConnectingTimeout = false;
    private float mfConnectingTimeout = 60.0f;
    private TimeDelta mConnectingTimeout = new TimeDelta();
    /**
     * Paces the spinner; it is reset each time the frame index moves on.
     */
    private TimeDelta mConnectingTime = new TimeDelta();

    private boolean mbUseLossTimeout = false;
    /**
     * Reset on every received frame and on setPause. Its elapsed value drives both the loss
     * timeout in onReceiveVideo and the icon choice in drawFps.
     */
    private TimeDelta mVideoLossTimeout = new TimeDelta();
    private float mfVideoLossTimeout = 60.0f;
    /**
     * Reset by setLossVideo, so the loss message shows for LOSS_MSG_TIMEOUT after each loss.
     */
    private TimeDelta mMsgTimeout = new TimeDelta();

    private String mStrMessage = "";

    private boolean mbShowDisplayName = true;
    private boolean mbShowDeviceName = false;
    private boolean mbShowChannelName = false;
    private int miDisplayNameColor = Color.WHITE;
    private String mStrDeviceName = "";
    private String mStrChannelName = "";
    private String mStrDisplayName = "";
    private String mStrResolutinName = "";

    private boolean mbShowDisplayTime = false;
    private long mlDisplayTime = 0;
    private int miDisplayTimeColor = Color.WHITE;

    /**
     * updateJustTime runs on every onReceiveVideo call, update only when a real frame arrives, and
     * reset in the connecting, loss and mega-pixel states.
     */
    private FpsCalc mFps = new FpsCalc();
    private boolean mbShowFps = false;
    /**
     * Raises the bottom-right icons (network, lock, favorite) by this many pixels above the tile's
     * bottom edge.
     */
    private int mFpsBottom = 0;

    private boolean mbDigitalZoomShow = false;
    /**
     * Offsets of the zoom mini-map from the tile's bottom-left corner.
     */
    private int mbDigitalZoomLeft = 0;
    private int mbDigitalZoomBottom = 0;

    private boolean mbSelectFocus = false;
    private int miOnboardviewIndex = 0;
    /**
     * Filled with left, top, right and bottom by drawSelectFocus on each frame drawn in play
     * state; getOnboardviewRect returns this same array rather than a copy.
     */
    private int[] mOnboardviewFullRect = new int[4];
    /**
     * Needs a Context that can resolve resources. The connecting text is read here so that
     * setConnecting can show it without a lookup.
     */
    public DrawStream(Context context, Handler handler, int iCH, String strDeviceName) {
        mContext = context;
        mHandler = handler;
        miChannel = iCH;
        mStrDeviceName = strDeviceName;
        mStrDisplayName = strDeviceName;
        mConnectingMessage = context.getText(R.string.Connecting).toString();
        initBitmap();
        initTextPaint();
    }

    /**
     * Decodes the shared icons on the first construction and returns at once after that. The
     * nested lock on mContext keeps decoding and the later resource text lookups, which lock the
     * same object, from running at the same time.
     */
    private synchronized void initBitmap(){
        if (mbInitBitmap) return;

        synchronized(mContext) {
            mVideoLossBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_camera_loss_small);
            mMegaPixelBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_resolution_icon);
            mSecurityBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_lock);
            mFavoriteBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_favorite_icon);
            mSamsungBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wisenet);
            mFpsBitmap = new Bitmap[3];
            mFpsBitmap[0] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_network_100);
            mFpsBitmap[1] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_network_50);
            mFpsBitmap[2] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_network_80);
            // The spinner is built from one bitmap, rotated into CONNECTING_COUNT copies so that
            // drawWaitProgress only has to pick an index.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.progress);
            int width = bitmap.getWidth();
            int height = bitmap.getWidth();
            mConnectingBitmap = new Bitmap[CONNECTING_COUNT];
            for (int i = 0; i < CONNECTING_COUNT; i++) {
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                matrix.postRotate(i * (360 / CONNECTING_COUNT));
                mConnectingBitmap[i] = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            }

            mbInitBitmap = true;
        }
    }

    /**
     * Every text item is drawn twice: first with the black stroke paint as an outline, then with
     * the fill paint on top, which keeps white text readable on bright video. The draw helpers
     * change size, alignment and color before each use, so these starting values are only
     * defaults.
     */
    private void initTextPaint(){

        mOutlineTextPaint = new Paint();
        mOutlineTextPaint.setAntiAlias(true);
        mOutlineTextPaint.setTextAlign(Paint.Align.LEFT);
        mOutlineTextPaint.setTextSize(Tools.getPixel(mContext, 19));
        mOutlineTextPaint.setColor(Color.BLACK);
        mOutlineTextPaint.setStyle(Paint.Style.STROKE);
        mOutlineTextPaint.setStrokeWidth(2.0f);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(Tools.getPixel(mContext, 19));
        mTextPaint.setColor(Color.WHITE);


        mDigitalZoomLinePaint = new Paint();
        mDigitalZoomLinePaint.setAntiAlias(true);
        mDigitalZoomLinePaint.setColor(Color.WHITE);
        mDigitalZoomLinePaint.setStyle(Paint.Style.STROKE);
        mDigitalZoomLinePaint.setStrokeWidth(2.0f);
    }

    /**
     * Takes the same lock as onReceiveAudio, so a packet cannot be written to a device while it is
     * being stopped. The next packet with a positive rate builds a new device.
     */
    public void stopAudio() {
        synchronized (mAudioLock) {
            if (mAudio != null)
                mAudio.stop();
            mAudio = null;
        }
    }

    /**
     * Rebuilds mStrDisplayName at once, so a new channel name shows on the next draw under the
     * current flags.
     */
    public void setChannelName(String strName){
        mStrChannelName = strName;
        showDisplayName(mbShowDeviceName, mbShowChannelName, miDisplayNameColor);
    }

    public void setResolutionName(String strName){
        mStrResolutinName = strName;

    }

    /**
     * Builds the drawn name from the flags. For device "Cam" and channel "Door": both flags give
     * "Cam - Door", device alone gives "Cam", channel alone gives "Door". Both flags with an empty
     * channel name give "Cam". With neither flag, mStrDisplayName keeps its old value, which
     * starts as the device name.
     */
    public void showDisplayName(boolean bShowDeviceName, boolean bShowChannelName, int iColor){
        mbShowDeviceName = bShowDeviceName;
        mbShowChannelName = bShowChannelName;
        miDisplayNameColor = iColor;
        if (bShowDeviceName && bShowChannelName && mStrChannelName != null && !mStrChannelName.equals("")){
            mStrDisplayName = String.format(("%s - %s"), mStrDeviceName, mStrChannelName);
        }else{
            if (bShowDeviceName) mStrDisplayName = mStrDeviceName;
            else if (bShowChannelName) mStrDisplayName = mStrChannelName;
        }
    }

    /**
     * Only toggles drawing; the text built by the other overload is kept.
     */
    public void showDisplayName(boolean bShow){
        mbShowDisplayName = bShow;
    }

    public void showTime(boolean bShow){
        mbShowDisplayTime = bShow;
    }

    /**
     * Index 1 to 4 outlines one quadrant of the tile in drawSelectFocus; any other index outlines
     * the whole tile.
     */
    public void showSelectFocus(boolean bShow,int onboardViewIndex){
        mbSelectFocus = bShow;
        miOnboardviewIndex = onboardViewIndex;
    }

    /**
     * lTime of 0 makes drawTime show the current clock time instead of a fixed time.
     */
    public void showTime(boolean bShow, long lTime, int iColor){
        mbShowDisplayTime = bShow;
        mlDisplayTime = lTime;
        miDisplayTimeColor = iColor;
    }

    public void showDisplayFps(boolean bShow) {
        mbShowFps = bShow;
    }

    /************************* Favorite **************************/
    public void showDisplayFavorite(boolean bShow) {
        mbShowFavorite = bShow;
    }
    /************************* Favorite **************************/

    public void setAuth(boolean bAuth){
        mbAuth = bAuth;
    }
    public boolean getAuth(){
        return mbAuth;
    }

    public void setFrameRate(int iFrameRate){
        mFrameRate = iFrameRate;
    }
    public int getFrameRate(){
        return mFrameRate;
    }

    public int[] getOnboardviewRect(){
        return mOnboardviewFullRect;
    }

    public void setSupportedCodec(boolean bSupported) {
        mbSupportedCodec = bSupported;
    }

    public boolean getSupportedCodec() {
        return mbSupportedCodec;
    }

    /**
     * VIDEO_NONE enters the loss state with no text, and VIDEO_NO_PROFILE enters it with the
     * connection-failed text. Other values are only stored, but they still block drawing in
     * onReceiveVideo while mbAuth is true. On later calls with no frame, onReceiveVideo replaces
     * the state again from this value.
     */
    public void setVideoStatus(int status){
        miVideoStatus = status;
        if(status==VIDEO_NONE)
            setLossVideo(false);
        else if(status==VIDEO_NO_PROFILE)
            setLossVideo(true);
    }

    public int getVideoStatus()
    {
        return miVideoStatus;
    }

    /************************* Favorite **************************/
    public void setFavoriteChannel(boolean bFavorite){
        mFavoriteChannel = bFavorite;
    }
    /************************* Favorite **************************/

    public void setDigitalZoom(DigitalZoomControl zoomControl) {
        Log.d(TAG, "++++++++++++Inside Set Zoom+++++++ :");
        dZoomControll = zoomControl;
        if (dZoomControll!= null) {
            dZoomControll.setDstSize(miWidth, miHeight);
        }
        if (dZoomControll!= null && mLastBitmap != null) {
            dZoomControll.setImgSize(mLastBitmap.getWidth(), mLastBitmap.getHeight());
        }
    }

    /**
     * Shows or hides the zoom mini-map and places it relative to the tile's bottom-left corner.
     */
    public void setDigitalZoomLocation(boolean bShow, int iLeft, int iBottom){
        mbDigitalZoomShow = bShow;
        mbDigitalZoomLeft = iLeft;
        mbDigitalZoomBottom = iBottom;
    }

    public void setDigitalZoomVisible(boolean bShow){
        mbDigitalZoomShow = bShow;
    }


    public void setFpsLocation(int iBottom){
        mFpsBottom = iBottom;
    }

    public void setSingleChannel(boolean bSingleChannel){
        mbSingleChannel = bSingleChannel;
    }

    /**
     * The loss timeout is checked only in play state when no new frame came and the view is not
     * paused.
     */
    public void setVideoLossTimeout(boolean bUse,float fTimeout){
        mbUseLossTimeout = bUse;
        mfVideoLossTimeout = fTimeout;
    }

    public void setConnectingTimeout(float fTimeout){
        mfConnectingTimeout = fTimeout;
    }

    /**
     * Besides the size, it refreshes the display name and the zoom control's target size, so that
     * a resize keeps the zoom mapping in step with the tile.
     */
    public void setSize(int iWidth, int iHeight){
        miWidth = iWidth;
        miHeight = iHeight;
        showDisplayName(mbShowDeviceName, mbShowChannelName, miDisplayNameColor);

        if (dZoomControll!= null) {
            dZoomControll.setDstSize(miWidth, miHeight);
        }
    }
    public void setLocation(int iLeft, int iTop){
        miLeft = iLeft;
        miTop = iTop;
    }
    /**
     * Moves the tile by a delta instead of setting an absolute position.
     */
    public void setMoveLocation(int iLeft, int iTop){
        miLeft += iLeft;
        miTop += iTop;
    }
    public void setLocationOffset(int iOffset){
        miOffset = iOffset;
    }

    public void setStreamHandle(int handle){
        miStreamHandle = handle;
    }
    public int getStreamHandle(){
        return miStreamHandle;
    }
    public void setTransportType(int type){
        mTransportType = type;
    }
    public int getTransportType(){
        return mTransportType;
    }
    public int getChannel(){
        return miChannel;
    }
    public String getChannelName(){return mStrChannelName;}

    /**
     * Same rectangle that drawFrame and drawSelectFocus use. For example left 100, offset 20, top
     * 50, width 320 and height 180 give (120, 50, 440, 230).
     */
    public Rect getVideoRect(){
        int iLeft   = miLeft + miOffset;
        int iTop    = miTop;
        int iRight  = iLeft + miWidth;
        int iBottom = iTop + miHeight;

        return new Rect(iLeft, iTop, iRight, iBottom);
    }
    public void setVideoSize(int width,int height){
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public int getVideoWidth(){
        return mVideoWidth;
    }
    public int getVideoHeight(){
        return mVideoHeight;
    }
    /**
     * Blank state draws no picture, only the name and time; onReceiveVideo never leaves it when a
     * frame arrives, so only another state setter ends it.
     */
    public void setBlankVideo() {
        if(mLastBitmap!=null)mLastBitmap.recycle();
        mLastBitmap = null;

        miStatus = STATE_BLANK;
        sendMessage(TheApp.SHOW_CONTROL_MSG, 0, 0, null);
    }

    /**
     * A mega-pixel state is kept rather than replaced. Resetting mMsgTimeout restarts the short
     * window in which drawMessage shows the text, and SHOW_CONTROL_MSG tells the handler that the
     * state changed.
     */
    public void setLossVideo(boolean bSendMsg) {

        Log.e("iPOLiS", "[Draw Stream] Inside setLossVideo() ");

        if(mLastBitmap!=null)mLastBitmap.recycle();
        mLastBitmap = null;

        if (miStatus != STATE_MEGA_PIXEL)
            miStatus = STATE_LOSS_VIDEO;
        mMsgTimeout.reset();

        if(bSendMsg){
            synchronized (mContext) {
                Log.e("iPOLiS", "[Draw Stream] setLossVideo");
                setMessage(mContext.getText(R.string.Connection_Failed).toString());
            }
        }else
            setMessage("");

        sendMessage(TheApp.SHOW_CONTROL_MSG, 0, 0, null);
    }

    /**
     * Ignored while paused, so a paused tile is not turned back into a spinner. The connecting
     * timeout restarts from the time of this call.
     */
    public void setConnecting(boolean bUseTimeout) {
        if (mbPause)
            return;
        if(mLastBitmap!=null)mLastBitmap.recycle();
        mLastBitmap = null;

        miStatus = STATE_CONNECTING;
        mbUseConnectingTimeout = bUseTimeout;
        mConnectingTimeout.reset();
        setMessage(mConnectingMessage);
    }

    /**
     * Replaces any frame with the mega-pixel icon; drawing stays in this state until another
     * setter runs or a frame arrives.
     */
    public void setMegaPixel() {
        if(mLastBitmap!=null)mLastBitmap.recycle();
        mLastBitmap = null;

        miStatus = STATE_MEGA_PIXEL;
        sendMessage(TheApp.SHOW_CONTROL_MSG, 0, 0, null);
    }
    /**
     * Shows the loss icon with a different text. Unlike setLossVideo it also replaces a mega-pixel
     * state and leaves mMsgTimeout as it was, so the text only shows if that timer was reset
     * within LOSS_MSG_TIMEOUT.
     */
    public void setViewMjpegOver2040p(boolean bSendMsg) {

        Log.e("iPOLiS", "[Draw Stream] Inside setLossVideo() ");

        if(mLastBitmap!=null)mLastBitmap.recycle();
        mLastBitmap = null;

        miStatus = STATE_LOSS_VIDEO;

        if(bSendMsg){
            synchronized (mContext) {
                Log.e("iPOLiS", "[Draw Stream] setLossVideo");
                setMessage(mContext.getText(R.string.Panorama_MJPEG_Camera).toString());
            }
        }else
            setMessage("");

        sendMessage(TheApp.SHOW_CONTROL_MSG, 0, 0, null);
    }

    /**
     * Picks the connecting text for the mode and, if the tile is already connecting, replaces the
     * text on screen too. The lock icon in drawSecurityBitmap also depends on mbShowFavorite.
     */
    public void setSecurityMode(boolean bSecurity){
        mbSecurityMode = bSecurity;
        if (bSecurity){
            mConnectingMessage = mContext.getText(R.string.Security_Connecting).toString();

        }else{
            mConnectingMessage = mContext.getText(R.string.Connecting).toString();
        }
        if (miStatus == STATE_CONNECTING){
            setMessage(mConnectingMessage);
        }
    }

    /**
     * Resets the loss timer so that time spent paused is not counted as video loss after resuming.
     * A pause with no frame switches to blank so the tile does not show a spinner.
     */
    public void setPause(boolean bPause){
        mbPause = bPause;
        mVideoLossTimeout.reset();
        if(bPause){
            if(mLastBitmap==null){
                setBlankVideo();
            }
        }
    }

    public boolean isPause(){
        return mbPause;
    }

    public boolean isPlay(){
        return miStatus == STATE_PLAY;
    }

    /**
     * Builds a new surface-sized picture of what the tile shows now. It returns null when video is
     * blocked by miVideoStatus and mbAuth, in blank state, or when there is no bitmap for the
     * state, as in the disconnect state or play state with no frame.
     */
    public Bitmap getLastBitmap(int iSurfaceViewWidth, int iSurfaceViewHeight){

        if (miVideoStatus != VIDEO_NONE && miVideoStatus != VIDEO_ON && mbAuth)
            return null;
        Bitmap captureBitmap = Bitmap.createBitmap(iSurfaceViewWidth, iSurfaceViewHeight, Config.RGB_565);
        Canvas canvas = new Canvas(captureBitmap);
        Bitmap bitmap = null;
        Log.i("iPOLiS", "[DrawStream] miStatus : "+miStatus + " miVideoStatus : "+miVideoStatus);
        switch(miStatus) {
            case STATE_CONNECTING:
                bitmap = mConnectingBitmap[miConnectingIndex];
                break;
            case STATE_LOSS_VIDEO:
                synchronized (this) {
                    bitmap = mVideoLossBitmap;
                }
                break;
            case STATE_PLAY:
                bitmap = mLastBitmap;
                break;
            case STATE_MEGA_PIXEL:
                synchronized (this) {
                    bitmap = mMegaPixelBitmap;
                }
                break;
            case STATE_DISCONNECT:
                break;
            case STATE_BLANK:
                return null;
            case STATE_SAMSUNG:
                bitmap = mSamsungBitmap;
                break;
            default:
        }

        if (bitmap == null)
            return null;

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // A playing frame is stretched to the whole surface, and flip turns it 180 degrees about
        // the surface center.
        if (miStatus == STATE_PLAY) {
            Rect rect = canvas.getClipBounds();

            if (mbFlip) {
                canvas.save();
                canvas.rotate(180, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
                canvas.drawBitmap(bitmap, null, rect, paint);
                canvas.restore();
            } else {
                canvas.drawBitmap(bitmap, null, rect, paint);
            }
        } else {
            // Status icons are sized up by 1.5 and then shrunk to fit but never enlarged. For a
            // 100x80 icon (150x120) on a 100x300 surface the scales are 0.667 and 2.5, so 0.667 is
            // used, giving 100x80 centered at left 0 and top 110.
            float fBmpWidth = (float)bitmap.getWidth() * 1.5f;
            float fBmpHeight = (float)bitmap.getHeight() * 1.5f;

            float fWidthScale = (float)iSurfaceViewWidth / fBmpWidth;
            float fHeightScale = (float)iSurfaceViewHeight / fBmpHeight;

            float fScale = Math.min(Math.min(fWidthScale, fHeightScale), 1.0f);
            RectF rect = new RectF();
            rect.left = ((float)iSurfaceViewWidth - fBmpWidth * fScale) / 2.0f;
            rect.right = ((float)iSurfaceViewWidth + fBmpWidth * fScale) / 2.0f;
            rect.top = ((float)iSurfaceViewHeight - fBmpHeight * fScale) / 2.0f;
            rect.bottom = ((float)iSurfaceViewHeight + fBmpHeight * fScale) / 2.0f;

            canvas.drawBitmap(bitmap, null, rect, paint);
        }

        return captureBitmap;
    }

    /**
     * Copies the frame at its own size into a new RGB_565 bitmap with flip applied, so the
     * caller's copy stays valid after mLastBitmap is recycled by a state change.
     */
    public Bitmap getLastBitmap() {
        Bitmap captureBitmap = null;

        if(mLastBitmap==null){
            return null;
        }
        captureBitmap = Bitmap.createBitmap(mLastBitmap.getWidth(), mLastBitmap.getHeight(), Config.RGB_565);
        Canvas canvas = new Canvas(captureBitmap);
        if (mbFlip) {
            canvas.save();
            canvas.rotate(180, mLastBitmap.getWidth() / 2.0f, mLastBitmap.getHeight() / 2.0f);
            canvas.drawBitmap(mLastBitmap, 0, 0, null);
            canvas.restore();
        } else {
            canvas.drawBitmap(mLastBitmap, 0, 0, null);
        }

        return captureBitmap;
    }

    public static final int CAPTURE_SUCCES = 0;
    public static final int CAPTURE_FAIL = 1;
    /**
     * Writes the last frame as PNG with name and current time drawn top-left. The result goes to
     * the handler as CAPTURE_MSG with CAPTURE_SUCCES or CAPTURE_FAIL in arg2.
     */
    public void onCapture(String strChannelName) {
        if(mLastBitmap==null){
            sendMessage(TheApp.CAPTURE_MSG, 0, CAPTURE_FAIL, null);
            Log.e("iPOLiS", "[AbstractDrawStream] mLastBitmap is Null !!");
            return;
        }
        try {

            // Draws onto a copy so the name and time stamp never reach mLastBitmap, which is still
            // shown on screen.
            Bitmap BitmapwithCircle = Bitmap.createBitmap(mLastBitmap.getWidth(), mLastBitmap.getHeight(), Config.RGB_565);
            Canvas canvas = new Canvas(BitmapwithCircle);

            if (mbFlip) {
                canvas.save();
                canvas.rotate(180, mLastBitmap.getWidth() / 2.0f, mLastBitmap.getHeight() / 2.0f);
                canvas.drawBitmap(mLastBitmap, 0, 0, null);
                canvas.restore();
            } else {
                canvas.drawBitmap(mLastBitmap, 0, 0, null);
            }

            Paint outlinePaint = new Paint();
            outlinePaint.setAntiAlias(true);
            outlinePaint.setTextAlign(Paint.Align.LEFT);
            outlinePaint.setColor(Color.BLACK);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(2.0f);

            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(Color.WHITE);

            // Name rule: "Cam" and "Door" give "Cam - Door", equal names give one of them, and
            // with no device name the channel name alone is used.
            String strText = mStrDeviceName;
            if (mStrChannelName != null && mStrChannelName.length() != 0 && mStrDeviceName != null && mStrDeviceName.length() != 0)
            {
                if(mStrDeviceName.equals(mStrChannelName))
                    strText = mStrDeviceName;
                else
                    strText = String.format(("%s - %s"), mStrDeviceName, mStrChannelName);
            }
            else if (mStrChannelName != null && mStrChannelName.length() != 0) {
                strText = mStrChannelName;
            }

            // Shortens the name from the end with "..." until it fits within the frame width less
            // a 10 pixel margin.
            if ((float)Math.ceil(outlinePaint.measureText(strText)) > mLastBitmap.getWidth() - 10) {
                String s = strText;

                float width = outlinePaint.measureText(s);
                width = (float)Math.ceil(width);
                for (int i = 1; width > mLastBitmap.getWidth() - 10; ++i) {
                    s = strText.substring(0, strText.length() - i) + "...";
                    width = outlinePaint.measureText(s);
                    width = (float)Math.ceil(width);
                }
                strText = s;
            }

            // ascent() is negative, so 10 - ascent puts the top of the text about 10 pixels below
            // the top edge; the time line starts at 30 the same way.
            canvas.drawText(strText, 10, 10 - outlinePaint.ascent(), outlinePaint);
            canvas.drawText(strText, 10, 10 - textPaint.ascent(), textPaint);

            String strDateTime = Tools.getCurrentDateTime();
            canvas.drawText(strDateTime, 10, 30 - outlinePaint.ascent(), outlinePaint);
            canvas.drawText(strDateTime, 10, 30 - textPaint.ascent(), textPaint);
            canvas.setBitmap(BitmapwithCircle);

            // mkdir makes one level at a time, so the public pictures folder is made before its
            // app subfolder.
            String strDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            if (createDirectory(strDirPath) == false ||
                    createDirectory(strDirPath + File.separator + "iPOLiS") == false) {
                sendMessage(TheApp.CAPTURE_MSG, 0, CAPTURE_FAIL, null);
                return;
            }

            // Regex patterns that turn each backslash, slash, colon, asterisk, question mark,
            // quote, angle bracket and pipe into an underscore. The bracket forms match those
            // symbols literally instead of as regex operators.
            String strPattern[] = { "\\\\", "/", ":", "[*]", "[?]", "\"", "<", ">", "[|]" };
            for (int i = 0; i < strPattern.length; ++i) {
                strChannelName = strChannelName.replaceAll(strPattern[i], "_");

            }

            File FileSave = new File(strDirPath + File.separator + "iPOLiS", strChannelName);
            // An existing file of the same name is overwritten.
            if (FileSave.exists() || FileSave.createNewFile()) {
                OutputStream outputStream = new FileOutputStream(FileSave);
                BitmapwithCircle.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();

                String strFilename = FileSave.getPath();
                // Escapes % before #; in the other order the % made by "%23" would become "%2523".
                strFilename = strFilename.replaceAll("%", "%25");
                strFilename = strFilename.replaceAll("#", "%23");
                // Locked on mContext like the other context uses in this class; the scan makes the
                // new picture visible to other apps.
                synchronized (mContext) {
                    Tools.mediaScanFile(mContext, strFilename);
                }
                Log.d(TAG, "[DrawStream] Capture : " + FileSave.getPath());

                sendMessage(TheApp.CAPTURE_MSG, 0, CAPTURE_SUCCES, null);
            }else{
                Log.e(TAG, "[onCapture] Capture File Create Fail : "+strChannelName);
                sendMessage(TheApp.CAPTURE_MSG, 0, CAPTURE_FAIL, null);
            }
        } catch (RuntimeException e) {
            sendMessage(TheApp.CAPTURE_MSG, 0, CAPTURE_FAIL, null);
            Log.e(TAG, "[AbstractDrawStream] Capture RuntimeException : "+e);
            e.printStackTrace();
        } catch (Exception e) {
            sendMessage(TheApp.CAPTURE_MSG, 0, CAPTURE_FAIL, null);
            Log.e(TAG, "[AbstractDrawStream] Capture Exception : "+e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the folder already exists or one level is created; it fails if the parent is
     * missing.
     */
    private boolean createDirectory(String strPath) {
        File Dir = new File(strPath);
        if (Dir.exists() == false) {
            if (Dir.mkdir() == false) {
                Log.e(TAG, "[AbstractDrawStream] Directory Create Fail : "+strPath);
                return false;
            }
        }
        return true;
    }

    public void setFlip(boolean bFlip) {
        mbFlip = bFlip;
    }

    /**
     * Called on every redraw with the shared canvas; videoInfo is null when no new frame came.
     * Frames, timeouts and status can change the state here before the switch draws it.
     */
    public void onReceiveVideo(Canvas canvas, VideoInfo videoInfo){

        if (miVideoStatus != VIDEO_NONE && miVideoStatus != VIDEO_ON && mbAuth) {
            drawCameraName(canvas);
            drawFavoriteBitmap(canvas);
            return;
        }
        // Runs on every call, frames or not, so that the FpsCalc timing keeps going while the
        // stream is idle.
        mFps.updateJustTime();
        if (videoInfo != null) {
            // The first frame after connecting, loss or mega-pixel state enters play and sends
            // SHOW_CONTROL_MSG once; a blank state ignores frames.
            if (miStatus != STATE_PLAY && miStatus != STATE_BLANK) {
                miStatus = STATE_PLAY;
                sendMessage(TheApp.SHOW_CONTROL_MSG, 0, 0, null);
            }
            Log.d(TAG, "===========original Width=============  " + videoInfo.getOriginalWidth());
            Log.d(TAG, "============Original Height=============" + videoInfo.getOriginalHeight());
            mOriginalVideoWidth = videoInfo.getOriginalWidth();
            mOriginalVideoHeight = videoInfo.getOriginalHeight();
            mVideoLossTimeout.reset();
        }else{
            if(miVideoStatus == VIDEO_NONE)
                miStatus = STATE_SAMSUNG;
            else if(miVideoStatus == VIDEO_NO_PROFILE)
                miStatus = STATE_DISCONNECT;
        }
        switch(miStatus) {
            case STATE_CONNECTING:
                drawWaitProgress(canvas);
                drawMessage(canvas);
                mFps.reset();
                break;
            case STATE_LOSS_VIDEO:
                synchronized (this) {
                    drawStatusBitmap(canvas, mVideoLossBitmap);
                }
                drawMessage(canvas);
                mFps.reset();
                break;
            case STATE_PLAY:
                // No new frame: the last frame is drawn again and, unless paused, the loss timeout
                // is checked. For example, with a timeout of 60 the tile goes to loss on the first
                // idle call after 60 has passed since the last frame.
                if (videoInfo == null) {
                    if(mLastBitmap!=null) {
                        drawFrame(canvas, mLastBitmap);
                    }
                    if (mbPause == false) {
                        if (mbUseLossTimeout) {
                            if (mVideoLossTimeout.getTimeDelta() > mfVideoLossTimeout) {

                                // Recycles the frame and moves to loss state, so the next call
                                // draws the loss icon; INSIDE_VIDEOLOSS then tells the handler
                                // which channel stopped.
                                setLossVideo(false);

                                sendMessage(TheApp.INSIDE_VIDEOLOSS, miChannel, 0, null);
                                Log.e(TAG, "[AbstractDrawStream] Video loss.. : Handle=" + miStreamHandle + ", name=" + mStrDisplayName + ", timeout=" + mfVideoLossTimeout);
                            }
                        }
                    }
                } else {
                    // Decodes into mLastBitmap before drawing. If decoding fails, the previous
                    // frame is drawn again.
                    mFps.update();
                    createBitmap(videoInfo);
                    drawFrame(canvas, mLastBitmap);

                }
                // Play-state overlays are drawn after the frame so they sit on top of it.
                drawFps(canvas);
                drawSecurityBitmap(canvas);
                drawSelectFocus(canvas);
                break;
            case STATE_MEGA_PIXEL:
                synchronized (this) {
                    drawStatusBitmap(canvas, mMegaPixelBitmap);
                }
                mFps.reset();
                break;

            // Placeholder and disconnect states draw only the picture, name and favorite icon,
            // with no time.
            case STATE_SAMSUNG:
                drawStatusBitmap(canvas, mSamsungBitmap);
                drawCameraName(canvas);
                drawFavoriteBitmap(canvas);
                return;
            case STATE_DISCONNECT:
                drawStatusBitmap(canvas, mVideoLossBitmap);
                drawCameraName(canvas);
                drawFavoriteBitmap(canvas);
                return;
            case STATE_BLANK:
                break;
            default:
        }
        // The favorite icon is skipped only in blank state; every state that reaches here gets the
        // name and time.
        drawCameraName(canvas);
        drawTime(canvas);

        if(miStatus != STATE_BLANK){
            drawFavoriteBitmap(canvas);
        }
    }

    /**
     * The audio device is built from the first packet with a positive rate and then keeps that
     * rate, channel count and format until stopAudio runs. Packets before that, or without data,
     * are dropped.
     */
    public void onReceiveAudio(AudioInfo audioInfo){
        if (audioInfo == null)
            return;

        synchronized(mAudioLock) {
            if (mAudio == null) {
                int iRate = audioInfo.getRate();
                if (iRate > 0) {
                    int iChannels = audioInfo.getChannels();
                    int iFormat = audioInfo.getFormat();
                    mAudio = new AudioDevice(iRate, iChannels, iFormat);
                }
            }

            if (mAudio != null) {
                byte[] data = audioInfo.getData();
                if (data != null) {
                    mAudio.write(data);
                }
            }
        }
    }

    private void drawCameraName(Canvas canvas){
        if (mbShowDisplayName == false)
            return;

        // The shared paints are reset for the name's size and alignment because drawMessage and
        // drawFrame leave other values on them.
        mOutlineTextPaint.setTextAlign(Paint.Align.LEFT);
        mOutlineTextPaint.setTextSize(Tools.getPixel(mContext, 17));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(Tools.getPixel(mContext, 17));
        // Trims one character at a time from the end, adding "...", until the measured width fits
        // within the tile width less 10 px. The trimmed text is used only for this draw, so
        // mStrDisplayName keeps the full name.
        String strName = mStrDisplayName;
        if ((int) Math.ceil(mOutlineTextPaint.measureText(mStrDisplayName)) > miWidth - 10) {
            String s = mStrDisplayName;
            int len = (int) Math.ceil(mOutlineTextPaint.measureText(s));
            // When no suffix fits, trimming stops once the whole name is removed.
            for (int i = 1; len > miWidth - 10 && i <= mStrDisplayName.length(); ++i) {
                s = mStrDisplayName.substring(0, mStrDisplayName.length() - i) + "...";
                len = (int) Math.ceil(mOutlineTextPaint.measureText(s));
            }
            strName = s;
        }
        mTextPaint.setColor(miDisplayNameColor);

        // When the time is shown and the tile is not at the top of the canvas, the name is drawn
        // above the tile so the video stays clear; otherwise it is drawn just inside the top-left
        // corner.
        if(mbShowDisplayTime && miTop != 0){
            canvas.drawText(strName, miLeft + Tools.getPixel(mContext, 5) + miOffset, miTop - Tools.getPixel(mContext, 35) - mOutlineTextPaint.ascent(), mOutlineTextPaint);
            canvas.drawText(strName, miLeft + Tools.getPixel(mContext, 5) + miOffset, miTop - Tools.getPixel(mContext, 35) - mTextPaint.ascent(), mTextPaint);
        }else{
            canvas.drawText(strName, miLeft + Tools.getPixel(mContext, 5) + miOffset, miTop + Tools.getPixel(mContext, 5) - mOutlineTextPaint.ascent(), mOutlineTextPaint);
            canvas.drawText(strName, miLeft + Tools.getPixel(mContext, 5) + miOffset, miTop + Tools.getPixel(mContext, 5) - mTextPaint.ascent(), mTextPaint);
        }

        // Brings back the default fill color because the other helpers share this paint.
        mTextPaint.setColor(Color.WHITE);


    }

    /**
     * At the top of the canvas the time goes inside the tile below the name; elsewhere it goes
     * above the tile, under the name drawn there by drawCameraName.
     */
    private void drawTime(Canvas canvas){
        if (mbShowDisplayTime == false)
            return;

        mOutlineTextPaint.setTextSize(Tools.getPixel(mContext, 12));
        mTextPaint.setTextSize(Tools.getPixel(mContext, 12));
        mTextPaint.setColor(miDisplayTimeColor);

        String strTime = "";
        if (mlDisplayTime == 0) {
            strTime = Tools.getCurrentDateTime();
        } else {
            strTime = Tools.getDateTime(mlDisplayTime);
        }
        if(miTop == 0){
            canvas.drawText(strTime, miLeft + Tools.getPixel(mContext, 5) + miOffset, miTop + Tools.getPixel(mContext, 25) - mOutlineTextPaint.ascent(), mOutlineTextPaint);
            canvas.drawText(strTime, miLeft + Tools.getPixel(mContext, 5) + miOffset, miTop + Tools.getPixel(mContext, 25) - mTextPaint.ascent(), mTextPaint);
        }else{
            canvas.drawText(strTime, miLeft + Tools.getPixel(mContext, 5) + miOffset, miTop - Tools.getPixel(mContext, 15) - mOutlineTextPaint.ascent(), mOutlineTextPaint);
            canvas.drawText(strTime, miLeft + Tools.getPixel(mContext, 5) + miOffset, miTop - Tools.getPixel(mContext, 15) - mTextPaint.ascent(), mTextPaint);
        }


        mTextPaint.setColor(Color.WHITE);
    }

    /**
     * Icon index grows with time since the last frame. With a loss timeout of 60, more than 48
     * gives index 2, more than 30 gives index 1, and less gives index 0.
     */
    private void drawFps(Canvas canvas){
        if (mbShowFps == false)
            return;

        int iIndex = 0;
        if(mVideoLossTimeout.getTimeDelta() > (mfVideoLossTimeout * 4.0f / 5.0f)) iIndex = 2;
        else if(mVideoLossTimeout.getTimeDelta() > (mfVideoLossTimeout / 2.0f)) iIndex = 1;

        // Multi-tile layouts use two thirds of the icon width, in integer math: a 48 pixel icon
        // becomes 32. The drawn rectangle is a square of that size.
        float width = mbSingleChannel ? mFpsBitmap[0].getWidth() : mFpsBitmap[0].getWidth()*2/3;

        RectF v = new RectF();
        v.left   = miLeft + miWidth - width + miOffset - 5.0f;
        v.top    = miTop + miHeight - width - 8.0f - mFpsBottom;
        v.right  = v.left + width;
        v.bottom = v.top + width;

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        canvas.drawBitmap(mFpsBitmap[iIndex], null, v, paint);
    }

    /**
     * On timeout it sends CLOSE_CHANNEL and switches to loss with the failure text, and draws
     * nothing this frame. Otherwise the spinner moves on one frame once mConnectingTime passes
     * 0.05, wrapping from 19 back to 0.
     */
    private void drawWaitProgress(Canvas canvas) {

        if(mbUseConnectingTimeout){
            if(mConnectingTimeout.getTimeDelta() > mfConnectingTimeout){

                sendMessage(TheApp.CLOSE_CHANNEL, miChannel, 0, null);
                setLossVideo(true);

                Log.e(TAG, String.format("[AbstractDrawStream] Connection Timeout=%f, CH=%d, Name=%s", mfConnectingTimeout, miChannel, mStrDisplayName));
                return;
            }
        }

        if(mConnectingTime.getTimeDelta() > 0.05f){
            miConnectingIndex = (miConnectingIndex + 1) % CONNECTING_COUNT;
            mConnectingTime.reset();
        }

        drawStatusBitmap(canvas, mConnectingBitmap[miConnectingIndex]);
    }

    /**
     * Centers the icon in the tile at its own size, shrinking it only when it is bigger. For a
     * 200x100 icon in a 100x300 tile the scale is min(0.5, 3, 1) = 0.5, so it is drawn 100x50 at
     * 125 pixels below the tile's top.
     */
    private void drawStatusBitmap(Canvas canvas, Bitmap bitmap) {
        try {
            float fBmpWidth = bitmap.getWidth();
            float fBmpHeight = bitmap.getHeight();

            float fWidthScale = (float)miWidth / fBmpWidth;
            float fHeightScale = (float)miHeight / fBmpHeight;

            float fScale = Math.min(Math.min(fWidthScale, fHeightScale), 1.0f);
            RectF rect = new RectF();
            rect.left = ((float)miWidth - fBmpWidth * fScale) / 2.0f + miLeft + miOffset;
            rect.right = ((float)miWidth + fBmpWidth * fScale) / 2.0f + miLeft + miOffset;
            rect.top = ((float)miHeight - fBmpHeight * fScale) / 2.0f + miTop;
            rect.bottom = ((float)miHeight + fBmpHeight * fScale) / 2.0f + miTop;
            canvas.drawBitmap(bitmap, null, rect, null);

        } catch (Exception e) {
            Log.e(TAG, "[AbstractDrawStream] drawStatusBitmap Exception "+e);
        }
    }

    /**
     * Drawn only when both security mode and mbShowFavorite are on. The right inset adds up icon
     * widths: in single-channel mode with a 48 pixel network icon and a 40 pixel favorite, it is
     * 10 + 48 + 10 + 40 = 108.
     */
    private void drawSecurityBitmap(Canvas canvas) {
        if (mbSecurityMode == false || !mbShowFavorite)
            return;

        try {

            float mFpsRatio = 10f;
            float mFavoriteRatio = 10f;

            if(mbShowFps == true)
                mFpsRatio += mbSingleChannel ? mFpsBitmap[0].getWidth() : mFpsBitmap[0].getWidth()*2/3;
            /************************* Favorite **************************/
            if(mFavoriteChannel && mbShowFavorite == true)
                mFpsRatio += mFavoriteRatio + (mbSingleChannel ? mFavoriteBitmap.getWidth() : mFavoriteBitmap.getWidth()*2/3);
            /************************* Favorite **************************/

            float width = mbSingleChannel ? mSecurityBitmap.getWidth() : mSecurityBitmap.getWidth()*2/3;
            RectF v = new RectF();
            v.left   = miLeft + miWidth - width + miOffset - mFpsRatio;
            v.top    = miTop + miHeight - width - 8.0f  - mFpsBottom;
            v.right  = v.left + width;
            v.bottom = v.top + width;

            Paint paint = new Paint();
            paint.setFilterBitmap(true);

            canvas.drawBitmap(mSecurityBitmap, null, v, paint);
        } catch (Exception e) {
            Log.e(TAG, "[AbstractDrawStream] drawSecurityBitmap Exception " + e);
        }
    }

    /************************* Favorite **************************/
    private void drawFavoriteBitmap(Canvas canvas) {
        if(mFavoriteChannel == false || mbShowFavorite == false)
            return;

        try {
            float mFpsRatio = 10f;
            if (mbShowFps == true && miStatus == STATE_PLAY) {
                mFpsRatio += mbSingleChannel ? mFpsBitmap[0].getWidth() : mFpsBitmap[0].getWidth() * 2 / 3;
            }

            float width = mbSingleChannel ? mFavoriteBitmap.getWidth() : mFavoriteBitmap.getWidth() * 2 / 3;
            RectF v = new RectF();
            v.left = miLeft + miWidth - width + miOffset - mFpsRatio;
            v.top = miTop + miHeight - width - 8.0f - mFpsBottom;
            v.right = v.left + width;
            v.bottom = v.top + width;

            Paint paint = new Paint();
            paint.setFilterBitmap(true);

            canvas.drawBitmap(mFavoriteBitmap, null, v, paint);
        } catch (Exception e) {
            Log.e(TAG, "[DrawStream] drawFavoriteBitmap Exception " + e);
        }
    }
    /************************* Favorite **************************/

    private void drawSelectFocus(Canvas canvas){
        int iLeft = miLeft + miOffset;
        int iTop = miTop;
        int iRight = iLeft + miWidth;
        int iBottom = iTop + miHeight;

        mOnboardviewFullRect[0] = iLeft;
        mOnboardviewFullRect[1] = iTop;
        mOnboardviewFullRect[2] = iRight;
        mOnboardviewFullRect[3] = iBottom;

        if (mbSelectFocus == false)
            return;

        // Halves the rectangle for quadrants 1 to 4. For a 400x300 tile at (0,0), index 2 gives
        // (200, 0, 400, 150).
        switch(miOnboardviewIndex){
            case 1:{ // Upper left
                iRight = iLeft + (iRight - iLeft)/2;
                iBottom = iTop + (iBottom - iTop)/2;
                break;
            }
            case 2:{ // Upper right
                iLeft += (iRight - iLeft)/2;
                iBottom = iTop + (iBottom - iTop)/2;
                break;
            }
            case 3:{ // Bottom left
                iRight = iLeft + (iRight - iLeft)/2;
                iTop += (iBottom - iTop)/2;
                break;
            }
            case 4:{ // Bottom right
                iLeft += (iRight - iLeft)/2;
                iTop += (iBottom - iTop)/2;
                break;
            }
        }

        Rect rect = new Rect(iLeft, iTop, iRight, iBottom);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true);

        canvas.drawRect(rect,paint);

    }

    /**
     * Landscape frames are stretched to fill the tile. Portrait or square frames keep their aspect
     * ratio by width: for a 720x1280 frame in a 400x300 tile the ratio is 0.5625 and the width is
     * 168.75, rounded to 169, so left moves in by (400 - 169) / 2 = 115.
     */
    private void drawFrame(Canvas canvas, Bitmap bitmap) {
        try {
            int iBitmapWidth = bitmap.getWidth();
            int iBitmapHeight = bitmap.getHeight();

            int iLeft = miLeft + miOffset;
            int iTop = miTop;
            int iRight = iLeft + miWidth;
            int iBottom = iTop + miHeight;

            float fRatio = (float)iBitmapWidth / (float)iBitmapHeight;
            float fScale = (float)miHeight * fRatio;
            if (iBitmapWidth <= iBitmapHeight) {
                int iScale = Math.round(fScale);
                iLeft += (miWidth - iScale) / 2;
                iRight = iLeft + iScale;
            }
            Rect v = new Rect(iLeft, iTop, iRight, iBottom);

            // A null source rect draws the whole frame; a zoom control supplies the part of the
            // frame to show.
            Rect src = null;
            if(dZoomControll!=null)
                src = dZoomControll.getSrcRect();

            if (mbFlip) {
                // Landscape frames are flipped by turning the canvas about the tile center.
                // Portrait frames are drawn from a rotated copy made on each call.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    Log.e(TAG, "[AbstractDrawStream] FLIP width > Height ");
                    canvas.save();
                    canvas.rotate(180, iLeft + miWidth / 2, iTop + miHeight / 2);
                    canvas.drawBitmap(bitmap, src, v, null);
                    canvas.restore();
                 }
                 else {
                    Log.e(TAG, "[AbstractDrawStream] FLIP width < Height ");
                    Matrix matrix = new Matrix();
                    matrix.setScale(1.0f, 1.0f);
                    matrix.setRotate(180);
                    Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    canvas.drawBitmap(rotateBitmap, src, v, null);
                }
            } else {
                canvas.drawBitmap(bitmap, src, v, null);
            }



            // The mini-map is a box one sixth of the tile's size; the yellow rectangle scales the
            // zoom source rect into it. For a 600x360 tile (box 100x60) and a 1920-wide frame,
            // src.left 960 maps to 100 / 1920 * 960 = 50 pixels in.
            if(dZoomControll!=null && mbDigitalZoomShow){

                Rect rect = new Rect();
                rect.left = miLeft + miOffset + mbDigitalZoomLeft;
                rect.top = miTop + miHeight - miHeight/6 - mbDigitalZoomBottom;
                rect.right = miLeft + miOffset + miWidth/6 + mbDigitalZoomLeft;
                rect.bottom = miTop + miHeight - mbDigitalZoomBottom;
                mDigitalZoomLinePaint.setColor(Color.WHITE);
                canvas.drawRect(rect, mDigitalZoomLinePaint);

                if(src!=null){
                    RectF rectf = new RectF();
                    rectf.left = (float)rect.left + ((float)rect.width()/(float)mLastBitmap.getWidth())*src.left;
                    rectf.right = (float)rect.left + ((float)rect.width()/(float)mLastBitmap.getWidth())*src.right;
                    rectf.top = (float)rect.top + ((float)rect.height()/(float)mLastBitmap.getHeight())*src.top;
                    rectf.bottom = (float)rect.top + ((float)rect.height()/(float)mLastBitmap.getHeight())*src.bottom;

                    mDigitalZoomLinePaint.setColor(Color.YELLOW);
                    canvas.drawRect(rectf, mDigitalZoomLinePaint);
                }

                mOutlineTextPaint.setTextAlign(Paint.Align.LEFT);
                mOutlineTextPaint.setTextSize(Tools.getPixel(mContext, 12));
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                mTextPaint.setTextSize(Tools.getPixel(mContext, 12));

                // Locale.US keeps the decimal point a dot whatever the device language is.
                String strText = String.format(Locale.US, "X %.1f", dZoomControll.getZoomValue());
                canvas.drawText(strText, rect.right + Tools.getPixel(mContext, 5), rect.bottom, mOutlineTextPaint);
                canvas.drawText(strText, rect.right + Tools.getPixel(mContext, 5), rect.bottom, mTextPaint);
            }
        } catch (Exception e) {
            Log.e(TAG, "[AbstractDrawStream] drawFrame Exception " + e);
        }
    }

    /**
     * A frame the same size as the current bitmap is copied into it in place with no allocation.
     * Any other size allocates a new bitmap and tells the zoom control the new image size. When
     * decoding gives null, mLastBitmap is left as it was.
     */
    private void createBitmap(VideoInfo videoInfo){

        if (videoInfo == null)
            return;
        Bitmap bitmap = null;
        if (mLastBitmap != null && mLastBitmap.isRecycled() == false && mLastBitmap.getWidth() == videoInfo.getWidth() && mLastBitmap.getHeight() == videoInfo.getHeight()) {
            // The data is read as raw RGB_565 pixels, 2 bytes each, so it must hold at least width
            // * height * 2 bytes.
            byte[] data = videoInfo.getData();
            if (data != null){

                bitmap = createBitmapFromBytes(mLastBitmap, data);
            }
        } else {
            byte[] data = videoInfo.getData();
            if (data != null){
                bitmap = createBitmapFromBytes(data, videoInfo.getWidth(), videoInfo.getHeight());

                if (bitmap != null && dZoomControll!= null) {
                    dZoomControll.setImgSize(bitmap.getWidth(), bitmap.getHeight());
                }
            }
        }

        if (bitmap == null)
            return;

        mLastBitmap = bitmap;

    }

    /**
     * Copies the bytes into an existing bitmap and returns that same object.
     */
    private Bitmap createBitmapFromBytes(Bitmap bitmap, byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.rewind();
        if (bitmap != null)
            bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /**
     * Catching Error covers allocation failures such as OutOfMemoryError from createBitmap; the
     * null result makes createBitmap keep the previous frame.
     */
    private Bitmap createBitmapFromBytes(byte[] bytes, int iWidth, int iHeight) {

        try {

            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            buffer.rewind();
            Bitmap bitmap = Bitmap.createBitmap(iWidth, iHeight, Config.RGB_565);
            if (bitmap != null) {
                bitmap.copyPixelsFromBuffer(buffer);
            }
            return bitmap;
        } catch (java.lang.Error e) {

            Log.e(TAG, "[DrawStream] createBitmapFromBytes Exception");
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * In loss state the text hides once mMsgTimeout passes LOSS_MSG_TIMEOUT; in connecting state
     * it stays. It is centered a fixed distance below the tile center, clamped to stay inside the
     * tile's bottom edge on short tiles.
     */
    private void drawMessage(Canvas canvas){
        if (mStrMessage == null || mStrMessage.length() == 0)
            return;

        if(miStatus == STATE_LOSS_VIDEO){
            if(mMsgTimeout.getTimeDelta() > LOSS_MSG_TIMEOUT){
                return;
            }
        }

        mOutlineTextPaint.setTextAlign(Paint.Align.CENTER);
        mOutlineTextPaint.setTextSize(Tools.getPixel(mContext, 13));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(Tools.getPixel(mContext, 13));

        int x = miLeft + miWidth / 2 + miOffset;
        int y = miTop + miHeight / 2 + Tools.getPixel(mContext, 44);
        y = Math.min(y, miTop + miHeight - Tools.getPixel(mContext, 5));

        canvas.drawText(mStrMessage, x, y, mOutlineTextPaint);
        canvas.drawText(mStrMessage, x, y, mTextPaint);
    }

    private void setMessage(String strMsg){
        mStrMessage = strMsg;
    }
    /**
     * Does nothing when there is no handler. obtainMessage takes a Message from the platform pool
     * rather than making a new one.
     */
    private void sendMessage(int iWhat, int iArg1, int iArg2, Object objData){
        if(mHandler == null)
            return;
        Message msg = mHandler.obtainMessage();
        msg.what = iWhat;
        msg.arg1 = iArg1;
        msg.arg2 = iArg2;
        msg.obj = objData;
        mHandler.sendMessage(msg);
    }

}
