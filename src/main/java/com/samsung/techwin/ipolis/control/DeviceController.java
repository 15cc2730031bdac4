/*
 * Routes each device request to a per-device controller chosen by the model type, and passes the
 * results back to the caller's listeners. Each public request method takes a fresh id from
 * getRequestId, switches on mModelType to pick the DVR, NVR, network camera or encoder controller,
 * and returns the id at once; for types it does not handle it mostly only logs. setHttpConfig must
 * run first: it gives all four controllers the one shared HttpControl and mHandler, and sets
 * mModelType. Results come back as Messages on mHandler, which hands each to the query, PTZ or
 * response listener by message kind. The PTZ setters store a channel, speed and duration that
 * later move, zoom, focus and preset calls read.
 */
package com.samsung.techwin.ipolis.control;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ResultData;
import com.samsung.techwin.ipolis.stream.MediaStream;

import java.net.URL;
import java.util.GregorianCalendar;

public final class DeviceController{

	private static final String TAG = "DeviceController";
	
	/**
	 * Gets the results posted with HANDLER_HTTP_RESULT; requestId is the value the matching
	 * request method returned.
	 */
	public interface OnQueryListener{
		void onHttpResult(int requestId,int resultCode,ResultData data);
	}
	/**
	 * Gets the results posted with HANDLER_PTZ_RESULT, with the same requestId matching as the
	 * query listener.
	 */
	public interface OnPTZListener{
		void onPTZResult(int requestId,int resultCode,ResultData data);
	}	
	/**
	 * setRedirectListener passes this listener to the shared HttpControl; this class never calls
	 * it itself.
	 */
	public interface onRedirectLocationListener {
		public void onRedirectLocation(URL location);
	}
	/**
	 * Only onResponse is called in this class, for HANDLER_RES_RESULT messages; onResponseHandle
	 * is never called here.
	 */
	public interface OnResponseListener{
		void onResponseHandle(String strbit);
		void onResponse(int requestId,int resultCode,ResultData data);
	}	
	/**
	 * Inner subclass with no members of its own. Its single instance in mHttpControl is shared by
	 * all four controllers, so a config or redirect listener set on it applies to every controller
	 * at once.
	 */
	class HttpControl extends AbstractHttpController {
	}
	
	/**
	 * Message.what codes for results posted to mHandler. The handler switches only on the three
	 * offsets 3001 to 3003; a message whose what is 3000 itself reaches no listener.
	 */
	static final int HANDLER_RESULT = 3000;
	static final int HANDLER_HTTP_RESULT	= HANDLER_RESULT + 1;
	static final int HANDLER_PTZ_RESULT		= HANDLER_RESULT + 2;	
	static final int HANDLER_RES_RESULT		= HANDLER_RESULT + 3;	
	/**
	 * Logged in place of a request whenever the current model type has no branch for the call.
	 */
	private static final String ASSERT_NOT_SUPPORTED = "This Model does not yet Support this API";
	/**
	 * Ids run from 1,000,000,001 to 2,000,000,001. Twice this base is 2,000,000,000, which still
	 * fits in an int, so neither the wrap test nor the increment can overflow.
	 */
	private final int BASE_HANDLE_VALUE = 1000000000;
	/**
	 * Last id handed out; read and changed only inside the synchronized getRequestId.
	 */
	private int			mHandle		= BASE_HANDLE_VALUE;
	/**
	 * Each listener may be null; the handler checks before each callback and drops the result for
	 * a missing listener.
	 */
	private OnQueryListener 			mQueryListener	= null;
	private OnPTZListener				mPTZListener	= null;
	private onRedirectLocationListener	mRedirectLocationListener	= null;
	private OnResponseListener			mResponseListener	= null;	
	
	/**
	 * Stays null until setHttpConfig; setModelType dereferences it, so that call needs a config
	 * set first.
	 */
	private HttpConnectionConfig mHttpConfig = null;
	/**
	 * Built with this object, so setRedirectListener can use it even before any config is set.
	 */
	private HttpControl		mHttpControl					= new HttpControl();
	/**
	 * The four controllers exist from construction but have no HttpControl or handler until
	 * setHttpConfig wires them.
	 */
	private DvrController	mDvrController					= new DvrController();
	private NvrController	mNvrController					= new NvrController();
	private EncoderController mEncoderController			= new EncoderController();
	private NWCameraController mNWCameraController		= new NWCameraController();
	
	
	/**
	 * Channel passed by the DVR and NVR PTZ calls and by the type 4 continuous moves; 0 until
	 * setPTZChannel changes it.
	 */
	private int		mChannel					= 0;
	/**
	 * Speed passed by the camera and encoder moves and by the continuous moves; 3 until
	 * setPTZSpeed changes it.
	 */
	private int		mSpeed						= 3;
	/**
	 * Duration passed by the "AndStop" and continuous calls; 1 until setPTZDuration changes it.
	 */
	private int		mDuration					= 1;
	// Model type from the connection config: 0 DVR, 1 NVR, 2 and 4 network camera, 3 encoder
	private int		mModelType					= -1;
	private boolean mSunapi          			= true;
	
	/**
	 * Without a config, mModelType stays -1. Until setHttpConfig is called, every request reaches
	 * its default branch, which logs or, in the left, right, up and down "AndStop" moves, does
	 * nothing.
	 */
	public DeviceController( OnQueryListener listener , OnPTZListener ptzListener ){
		mQueryListener = listener;
		mPTZListener = ptzListener;
	}
	
	/**
	 * Same as the two-listener constructor, but also keeps the listener for HANDLER_RES_RESULT
	 * messages.
	 */
	public DeviceController( OnQueryListener listener , OnPTZListener ptzListener ,  OnResponseListener resListener){
		mQueryListener = listener;
		mPTZListener = ptzListener;
		mResponseListener = resListener;
	}

	/**
	 * Field initializers, mHandler among them, have run before this body, so setHttpConfig hands
	 * the controllers a built Handler.
	 */
	public DeviceController( OnQueryListener listener , OnPTZListener ptzListener , HttpConnectionConfig config ){
		this(listener, ptzListener);
		setHttpConfig(config);
	}
	
	/**
	 * Chains to the three-listener constructor and then wires the controllers through
	 * setHttpConfig.
	 */
	public DeviceController( OnQueryListener listener , OnPTZListener ptzListener , OnResponseListener resListener, HttpConnectionConfig config ){
		this(listener, ptzListener, resListener);
		setHttpConfig(config);
	}

	/**
	 * The listener is kept and also passed to the shared HttpControl, so the requests of all four
	 * controllers use it. This works before or after setHttpConfig, since mHttpControl exists from
	 * construction.
	 */
	public void setRedirectListener( onRedirectLocationListener listener ) {
		mRedirectLocationListener = listener;
		mHttpControl.setRedirectLocationListener(listener);
	}
	
	/**
	 * The config goes to the shared HttpControl, and then that HttpControl and mHandler go to each
	 * controller. Calling this again puts the new config into the same HttpControl and reads the
	 * model type again, so later requests may route to a different controller.
	 */
	public void setHttpConfig( HttpConnectionConfig config ){
		
		mHttpConfig = config;
		mHttpControl.setConnectionConfig(config);
		mDvrController.setHttpControl(mHttpControl);
		mNvrController.setHttpControl(mHttpControl);
		mNWCameraController.setHttpControl(mHttpControl);
		mEncoderController.setHttpControl(mHttpControl);
		mDvrController.setHandler( mHandler );
		mNvrController.setHandler( mHandler );
		mNWCameraController.setHandler( mHandler );
		mEncoderController.setHandler( mHandler );
		// The type is read last, after the controllers are wired, and from then on it picks the
		// branch in every request method.
		mModelType = mHttpConfig.getModelType();
	}
	
	/**
	 * Writes the type into the config and reads it back, so mModelType always matches what the
	 * config reports. With mHttpConfig still null, the first line throws NullPointerException.
	 */
	public void setModelType( int type){
		mHttpConfig.setModelType(type);
		mModelType = mHttpConfig.getModelType();
	}
	
	/**
	 * Pattern shared by the request methods: the id is drawn before the switch. An id is used up
	 * and returned even when the type is unsupported and only a log line is written. Here only DVR
	 * (0) and NVR (1) open a session.
	 */
	public int requestAddSession() {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestAddSession( requestId );
				break;
			case 1:
				mNvrController.requestAddSession( requestId );
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}
	
	/**
	 * The session key goes unchanged to the DVR or NVR controller; other types only log.
	 */
	public int requestDeleteSession( final String sessionKey ) {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestDeleteSession( requestId , sessionKey );
				break;
			case 1:
				mNvrController.requestDeleteSession( requestId , sessionKey );
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}
	
	public int requestSystemInfo() {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestSystemInfo( requestId );
				break;
			case 1:
				mNvrController.requestSystemInfo( requestId );
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}
	
	/**
	 * Only the DVR controller handles this; NVR and all camera types log instead.
	 */
	public int requestnewSystemInfo( int sessionConnectionMode , String sessionType ) {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestNewSystemInfo( requestId , sessionConnectionMode , sessionType );
				break;
			case 1:
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}	
	
	/**
	 * Only the network camera (2) and encoder (3) controllers are asked; type 4 and the recorders
	 * log.
	 */
	public int requestCapabilityInfo() {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
			case 1:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 2:
				mNWCameraController.requestCapabilityInfo( requestId );
				break;
			case 4:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 3:
				mEncoderController.requestCapabilityInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}
	
	public int requestAdminInfo() {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestAdminInfo( requestId );
				break;
			case 1:
				mNvrController.requestAdminInfo( requestId );
				break;				
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		
		return requestId;
	}
	
	/**
	 * Type 4 uses a different camera call, requestCameraUsersInfo, and then runs into default,
	 * which only breaks. Unlike most methods, an unknown type is not logged as unsupported here.
	 * The log line after the switch runs for every type.
	 */
	public int requestUserInfo() {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestUserInfo( requestId );
				break;
			case 1:
				mNvrController.requestUserInfo( requestId );
				break;
			case 2:
				mNWCameraController.requestUserInfo( requestId );
				break;
			case 3:
				mEncoderController.requestUserInfo( requestId );
				break;
			case 4:
				mNWCameraController.requestCameraUsersInfo(requestId);
            default:
				break;
		}
		Log.e( TAG , "Request ID - User Info" + requestId );
		return requestId;
	}
	
	/**
	 * Per-user detail is asked only of camera type 2 and the encoder.
	 */
	public int requestUserDetailInfo() {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
			case 1:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 2:
				mNWCameraController.requestUserDetailInfo( requestId );
				break;
			case 3:
				mEncoderController.requestUserDetailInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}	
	
	/**
	 * Only the encoder controller takes this request; every other type logs.
	 */
	public int requestLossCheckInfo() {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 3:
				mEncoderController.requestLossCheckInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		
		return requestId;
	}

	public int requestAccessInfo() {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestAccessInfo( requestId );
				break;
			case 1:
				mNvrController.requestAccessInfo( requestId );
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}

	/**
	 * DVR and NVR only. Camera types have no branch and just log.
	 */
	public int requestCameraInfo() {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestCameraInfo( requestId );
				break;
			case 1:
				mNvrController.requestCameraInfo( requestId );
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}
	
	/**
	 * Without a session option, type 4 is not supported; the overload below handles it.
	 */
	public int requestProfileInfo() {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestProfileInfo( requestId );
				break;
			case 1:
				mNvrController.requestProfileInfo( requestId );
				break;
			case 2:
				mNWCameraController.requestProfileInfo( requestId );
				break;
			case 4:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 3:
				mEncoderController.requestProfileInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}
	
	/**
	 * For type 4 the option goes to requestVideoProfileInfo with 0 as its second argument. The
	 * other types pass it to their own requestProfileInfo overload.
	 */
	public int requestProfileInfo( int sessionOption ) {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestProfileInfo( requestId , sessionOption );
				break;
			case 1:
				mNvrController.requestProfileInfo( requestId , sessionOption );
				break;
			case 2:
				mNWCameraController.requestProfileInfo( requestId , sessionOption );
				break;
			case 4:
				mNWCameraController.requestVideoProfileInfo( requestId , 0 , sessionOption );
				break;
			case 3:
				mEncoderController.requestProfileInfo( requestId , sessionOption );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}	
	
	/**
	 * requestType is passed unchanged to the DVR or NVR controller.
	 */
	public int requestGroupInfo( int requestType ) {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
				mDvrController.requestGroupInfo( requestId , requestType );
				break;
			case 1:
				mNvrController.requestGroupInfo( requestId , requestType );
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}	
	
	/**
	 * Only type 4 has a view-mode query; all other types log.
	 */
	public int requestViewMode() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestViewModeInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}	
	
	/**
	 * The channels array is passed as given to the DVR or NVR controller, with the year and month
	 * after it.
	 */
	public int requestCalendarInfo( int[] channels , int year , int month ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.requestCalendarInfo( requestId , channels , year , month );
				break;
			case 1:
				mNvrController.requestCalendarInfo( requestId , channels , year , month );
				break;				
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}		
	
	/**
	 * Type 4 is handled by the camera controller here, but type 2 is not, though both use
	 * mNWCameraController elsewhere.
	 */
	public int requestOverlapInfo( GregorianCalendar start ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.requestOverlapInfo( requestId , start );
				break;
			case 1:
				mNvrController.requestOverlapInfo( requestId , start );
				break;
			case 2:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestOverlapInfo( requestId , start );
				break;
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		return requestId;
	}	
	
	/**
	 * In these controller calls the timeline type comes before the request id, unlike most calls
	 * in this class. Keep that order if either side changes.
	 */
	public int requestTimeLineInfo( int timeLineType ,int[] channels , String date , String start , String end ,int overLapId ){
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.requestTimeLineInfo(timeLineType , requestId , channels , date , start , end ,overLapId );
				break;
			case 1:
				mNvrController.requestTimeLineInfo(timeLineType , requestId , channels , date , start , end ,overLapId );
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		
		return requestId;
	}	
	
	/**
	 * DVR and NVR get the start and end calendars together with the two DST boundary calendars and
	 * the overlap id, in that order.
	 */
	public int requestParsedTimeLineInfo( int timeLineType ,int[] channels , final GregorianCalendar start , final GregorianCalendar end , final GregorianCalendar dstStart , final GregorianCalendar dstEnd ,final int overLapId){
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.requestParsedTimeLineInfo(timeLineType , requestId , channels , start , end , dstStart , dstEnd , overLapId );
				break;
			case 1:
				mNvrController.requestParsedTimeLineInfo(timeLineType , requestId , channels , start , end , dstStart , dstEnd , overLapId );
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
		}
		
		return requestId;		
	}
	
	/**
	 * Type 4 goes to requestCurrentPTZInfo2 instead of the type 2 method; isZoom is passed on
	 * unchanged.
	 */
	public int requestCurrentPTZInfo( boolean isZoom ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 2:
				mNWCameraController.requestCurrentPTZInfo( requestId , isZoom );
				break;
			case 4:
				mNWCameraController.requestCurrentPTZInfo2( requestId , isZoom );
				break;
			case 3:
				mEncoderController.requestCurrentPTZInfo( requestId , isZoom );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		
		return requestId;
	}
	
	/* Default param channel is 0 */
	public int requestVideoProfilePolicy( int channel ) { 
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestVideoProfilePolicyInfo( requestId , 0 );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		
		return requestId;
	}	
	
	/**
	 * Only type 4 answers this; all other types log.
	 */
	public int requestDeviceInfo() { 
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestDeviceInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		
		return requestId;
	}
	
	public int requestAttributeInfo() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestAttributeInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		
		return requestId;
	}	
	
	/**
	 * Alarm outputs are queried only for type 4, through requestAlarmOutputInfo.
	 */
	public int requestAlarmOutInfo() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestAlarmOutputInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		
		return requestId;
	}
	
	/**
	 * Types 0 and 1 both go to the NVR controller. This and the other NVR-named requests therefore
	 * take the NVR path even when the config reports a DVR.
	 */
	public int requestNVRAttributeInfo(){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRAttributeInfo(requestId);
			break;
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}
		
		return requestId;
	}
	
	public int requestNVRDeviceInfo(){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRDeviceInfo(requestId);
			break;
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}
		
		return requestId;
	}
	
	/**
	 * The port and host go with the request to the NVR controller; the call itself does not check
	 * them.
	 */
	public int requestNewNVRDeviceInfo(int port, String host){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNewNVRDeviceInfo(requestId, port, host);
			break;
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}
		
		return requestId;
	}
	
	public int requestVideoSourceInfo(){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRVideoSourceInfo(requestId);
			break;
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}
		
		return requestId;
	}
	
	/**
	 * Types 0 and 1 use the NVR controller's requestNVRSUNAPIDateInfo.
	 */
	public int requestNVRDateInfo(){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRSUNAPIDateInfo(requestId);
			break;
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}
		
		return requestId;
	}
	
	/**
	 * The date and channel go unchanged to the NVR overlap query for both recorder types.
	 */
	public int requestNVROverlapInfo(GregorianCalendar date, int channel){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRSUNAPIOverlapInfo(requestId, date, channel);
			break;
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}
		
		return requestId;
	}
	
	/**
	 * Only stored; it takes effect on the next call that reads mChannel. There is no range check.
	 */
	public void setPTZChannel( int channel ){
		mChannel = channel;
	}
	/**
	 * Only stored, with no range check; read by later camera, encoder and continuous PTZ calls.
	 */
	public void setPTZSpeed( int speed ){
		mSpeed = speed;
	}
	/**
	 * Only stored; read by the "AndStop" and continuous calls made after it.
	 */
	public void setPTZDuration( int duration ){
		mDuration = duration;
	}
	
	/**
	 * Types 0 and 1 pass mChannel, while types 2 and 3 pass mSpeed instead. Type 4 has no branch,
	 * so it logs and sends nothing.
	 */
	public int moveLeft() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.moveLeft(requestId, mChannel);
				break;
			case 1:
				mNvrController.moveLeft(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.moveLeft( requestId , mSpeed );
				break;
			case 3:
				mEncoderController.moveLeft( requestId , mSpeed );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		
		return requestId;
	}
	
	/**
	 * Same routing as moveLeft: channel for recorders, speed for camera type 2 and the encoder.
	 */
	public int moveRight() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.moveRight(requestId, mChannel);
				break;
			case 1:
				mNvrController.moveRight(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.moveRight( requestId , mSpeed );
				break;
			case 3:
				mEncoderController.moveRight( requestId , mSpeed );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}
	
	public int moveUp() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.moveUp(requestId, mChannel);
				break;
			case 1:
				mNvrController.moveUp(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.moveUp( requestId , mSpeed );
				break;
			case 3:
				mEncoderController.moveUp( requestId , mSpeed );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;	
	}
	
	/**
	 * Same routing as moveLeft; type 4 only logs.
	 */
	public int moveDown() {
		int requestId =  getRequestId();

		switch( mModelType ){
			case 0:
				mDvrController.moveDown(requestId, mChannel);
				break;
			case 1:
				mNvrController.moveDown(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.moveDown( requestId , mSpeed );
				break;
			case 3:
				mEncoderController.moveDown( requestId , mSpeed );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;	
	}

	/**
	 * Camera and encoder stops take just the id; the recorders also take mChannel.
	 */
	public int moveStop() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.moveStop(requestId, mChannel );
				break;
			case 1:
				mNvrController.moveStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.moveStop( requestId );
				break;
			case 3:
				mEncoderController.moveStop( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;	
	}	
	
	/**
	 * For NVR the branch reads the static MediaStream.isSunapi flag at call time. The flag is
	 * shared by every instance. With the default settings and the flag true, the call is
	 * moveContinuousPanLeft(id, 0, 3, 1); with the flag false it is moveLeftAndStop(id, 0).
	 * Unknown types reach a default that neither sends nor logs.
	 */
	public int moveLeftAndStop() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.moveLeftAndStop(requestId, mChannel);
				break;
			case 1:
			    Log.e( TAG , "This is Sunapi:"+MediaStream.isSunapi);
                if (MediaStream.isSunapi) 
                    mNvrController.moveContinuousPanLeft(requestId, mChannel , mSpeed ,mDuration);
                else
                    mNvrController.moveLeftAndStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.moveLeftAndStop( requestId , mSpeed , mDuration );
				break;
			// Type 4 always takes the continuous pan with channel, speed and duration, whatever
			// the flag says.
			case 4:
				mNWCameraController.moveContinuousPanLeft( requestId , mChannel , mSpeed , mDuration );
				break;
			case 3:
				mEncoderController.moveLeftAndStop( requestId , mSpeed , mDuration );
				break;
			default:
				break;				
		}
		
		return requestId;
	}

	/**
	 * Same branching as moveLeftAndStop, but the NVR branch does not log the flag before choosing.
	 */
	public int moveRightAndStop() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.moveRightAndStop(requestId, mChannel);
				break;
			case 1:
                if (MediaStream.isSunapi)
                    mNvrController.moveContinuousPanRight(requestId, mChannel , mSpeed , mDuration);
                else
                    mNvrController.moveRightAndStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.moveRightAndStop( requestId , mSpeed , mDuration );
				break;
			case 4:
				mNWCameraController.moveContinuousPanRight( requestId , mChannel , mSpeed , mDuration );
				break;
			case 3:
				mEncoderController.moveRightAndStop( requestId , mSpeed , mDuration );
				break;
			default:
				break;				
		}
		return requestId;		
	}	
	
	/**
	 * Same branching as moveLeftAndStop. In the NVR branch, a true isSunapi flag sends
	 * moveContinuousTiltUp with channel, speed and duration.
	 */
	public int moveUpAndStop() {
		int requestId =  getRequestId();

		switch( mModelType ){
			case 0:
				mDvrController.moveUpAndStop(requestId, mChannel);
				break;
			case 1:
			    Log.e( TAG , "This is Sunapi:"+MediaStream.isSunapi);
                if (MediaStream.isSunapi)
                    mNvrController.moveContinuousTiltUp(requestId, mChannel , mSpeed , mDuration);
                else
                    mNvrController.moveUpAndStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.moveUpAndStop( requestId , mSpeed , mDuration );
				break;
			case 4:
				mNWCameraController.moveContinuousTiltUp( requestId , mChannel , mSpeed , mDuration );
				break;
			case 3:
				mEncoderController.moveUpAndStop( requestId , mSpeed , mDuration );
				break;
			default:
				break;				
		}
		return requestId;	
	}
	
	/**
	 * Same branching as moveUpAndStop, with moveContinuousTiltDown for NVR when the flag is true
	 * and for type 4.
	 */
	public int moveDownAndStop() {
		int requestId =  getRequestId();

		switch( mModelType ){
			case 0:
				mDvrController.moveDownAndStop(requestId, mChannel);
				break;
			case 1:
	            Log.e( TAG , "This is Sunapi:"+MediaStream.isSunapi);
                if (MediaStream.isSunapi)
                    mNvrController.moveContinuousTiltDown(requestId, mChannel , mSpeed , mDuration);
                else
                    mNvrController.moveDownAndStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.moveDownAndStop( requestId , mSpeed , mDuration );
				break;
			case 4:
				mNWCameraController.moveContinuousTiltDown( requestId , mChannel , mSpeed , mDuration );
				break;
			case 3:
				mEncoderController.moveDownAndStop( requestId , mSpeed , mDuration );
				break;
			default:
				break;				
		}
		return requestId;			
	}
	
	/**
	 * value goes straight to each controller, and neither mChannel nor mSpeed is read. Type 4 has
	 * no branch and logs.
	 */
	public int zoom(int value) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.zoom(requestId, value);
				break;
			case 1:
				mNvrController.zoom(requestId, value);
				break;
			case 2:
				mNWCameraController.zoom( requestId , value );
				break;
			case 3:
				mEncoderController.zoom( requestId , value );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;				
	}		
	
	/**
	 * Recorders zoom by channel, while the camera and encoder pass speed, the same split the moves
	 * use.
	 */
	public int zoomIn() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.zoomIn(requestId, mChannel);
				break;
			case 1:
				mNvrController.zoomIn(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.zoomIn( requestId , mSpeed );
				break;
			case 3:
				mEncoderController.zoomIn( requestId , mSpeed );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;
	}
	
	public int zoomOut() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.zoomOut(requestId, mChannel);
				break;
			case 1:
				mNvrController.zoomOut(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.zoomOut( requestId , mSpeed );
				break;
			case 3:
				mEncoderController.zoomOut( requestId , mSpeed );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;
	}	
	
	/**
	 * The stop carries mChannel for the recorders and nothing extra for camera type 2 and the
	 * encoder; type 4 logs.
	 */
	public int zoomStop() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.zoomStop(requestId, mChannel);
				break;
			case 1:
				mNvrController.zoomStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.zoomStop( requestId );
				break;
			case 3:
				mEncoderController.zoomStop( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;
	}		
	
	/**
	 * Unlike the moves, the NVR branch here does not read the isSunapi flag. Type 4 uses
	 * moveContinuousZoomIn with channel, speed and duration. For example, with defaults that is
	 * (id, 0, 3, 1).
	 */
	public int zoomInAndStop() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.zoomInAndStop(requestId, mChannel);
				break;
			case 1:
                    mNvrController.zoomInAndStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.zoomInAndStop( requestId , mSpeed );
				break;
			case 4:
				mNWCameraController.moveContinuousZoomIn( requestId , mChannel , mSpeed , mDuration );
				break;
			case 3:
				mEncoderController.zoomInAndStop( requestId , mSpeed );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;
	}
	
	/**
	 * Mirrors zoomInAndStop, with moveContinuousZoomOut for type 4.
	 */
	public int zoomOutAndStop() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.zoomOutAndStop(requestId, mChannel);
				break;
			case 1:
                    mNvrController.zoomOutAndStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.zoomOutAndStop( requestId , mSpeed );
				break;
			case 4:
				mNWCameraController.moveContinuousZoomOut( requestId , mChannel , mSpeed , mDuration );
				break;
			case 3:
				mEncoderController.zoomOutAndStop( requestId , mSpeed );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;
	}	
	
	/**
	 * Camera type 2 and the encoder focus with just the id. Type 4 calls moveContinuousFocusNear
	 * with mChannel.
	 */
	public int focusNear() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.focusNear(requestId, mChannel);
				break;
			case 1:
				mNvrController.focusNear(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.focusNear( requestId );
				break;
			case 4:
				mNWCameraController.moveContinuousFocusNear( requestId , mChannel );
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 3:
				mEncoderController.focusNear( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;
	}	
	
	/**
	 * Same routing as focusNear; type 4 uses moveContinuousFocusFar with mChannel.
	 */
	public int focusFar() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.focusFar(requestId, mChannel);
				break;
			case 1:
				mNvrController.focusFar(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.focusFar( requestId );
				break;
			case 4:
				mNWCameraController.moveContinuousFocusFar( requestId , mChannel );
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 3:
				mEncoderController.focusFar( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;	
	}
	
	/**
	 * Type 4 has no branch here and only logs.
	 */
	public int focusStop() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.focusStop(requestId, mChannel);
				break;
			case 1:
				mNvrController.focusStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.focusStop( requestId );
				break;
			case 3:
				mEncoderController.focusStop( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}
	
	/**
	 * When isSunapi is true, the NVR continuous focus gets channel and duration but no speed,
	 * unlike the pan and tilt calls.
	 */
	public int focusNearAndStop() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.focusNearAndStop(requestId, mChannel);
				break;
			case 1:
                Log.e( TAG , "This is Sunapi:"+MediaStream.isSunapi);
                if (MediaStream.isSunapi)
                    mNvrController.moveContinuousFocusNear(requestId, mChannel, mDuration);
                else
                    mNvrController.focusNearAndStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.focusNearAndStop( requestId );
				break;
			case 3:
				mEncoderController.focusNearAndStop( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}
	
	/**
	 * For types 0 and 1 the request is sent only while isSunapi is true, and the call sent is
	 * moveNVRContinuousFocusStop. With the flag false nothing is sent, nothing is logged, and the
	 * id is still returned.
	 */
	public int NVRfocusNearAndStop(){
		int requestId = getRequestId();
		
		switch (mModelType) {
		case 0:
		case 1:
			Log.e(TAG, "This is Sunapi:" + MediaStream.isSunapi);
			if (MediaStream.isSunapi)
				mNvrController.moveNVRContinuousFocusStop(requestId, mChannel);

			break;

		case 3:
		case 2:
		case 4:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}

		return requestId;
	}
	
	/**
	 * Mirrors focusNearAndStop, with moveContinuousFocusFar for NVR when the flag is true.
	 */
	public int focusFarAndStop() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.focusFarAndStop(requestId, mChannel);
				break;
			case 1:
                Log.e( TAG , "This is Sunapi:"+MediaStream.isSunapi);
                if (MediaStream.isSunapi)
                    mNvrController.moveContinuousFocusFar(requestId, mChannel, mDuration);
                else
                    mNvrController.focusFarAndStop(requestId, mChannel);
				break;
			case 2:
				mNWCameraController.focusFarAndStop( requestId );
				break;
			case 3:
				mEncoderController.focusFarAndStop( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}	
	
	/**
	 * Sends only for model type 4, and goes through the three-argument overload with preset 0.
	 * That overload takes its own id, and that id is the one returned here.
	 */
	public int moveQuadViewPTZAndStop( int pMode , int zoom ){
		int requestId = getRequestId();
			if( mModelType == 4 ){
				requestId = moveQuadViewPTZAndStop( pMode , zoom , 0 );
			}
		return requestId;
	}
	
	/**
	 * Only type 4 sends. pMode comes before the request id in the controller call, followed by
	 * channel, speed, duration, zoom and preset.
	 */
	public int moveQuadViewPTZAndStop( int pMode , int zoom , int presetNum ){
		int requestId = getRequestId();
			if( mModelType == 4 ){
				mNWCameraController.moveContinuousQuadViewPTZ( pMode, requestId , mChannel , mSpeed , mDuration , zoom , presetNum );	
			}
		return requestId;
	}
	
	/**
	 * Sends only for NVR (type 1), through the three-argument overload with preset 0. That call
	 * takes a second id, and that id is the one returned here.
	 */
	public int NVRmoveQuadViewPTZAndStop( int pMode , int zoom ){
		int requestId = getRequestId();
			if( mModelType == 1 ){
				requestId = NVRmoveQuadViewPTZAndStop( pMode , zoom , 0 );
			}
		return requestId;
	}
	
	/**
	 * Same as the camera version, but only for type 1 and through the NVR controller.
	 */
	public int NVRmoveQuadViewPTZAndStop( int pMode , int zoom , int presetNum ){
		int requestId = getRequestId();
			if( mModelType == 1 ){
				mNvrController.moveContinuousQuadViewPTZ( pMode, requestId , mChannel , mSpeed , mDuration , zoom , presetNum );	
			}
		return requestId;
	}
	
	/**
	 * Type 4 adds mChannel to the preset query; the other types send just the id.
	 */
	public int requestPresetInfo() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.requestPresetInfo(requestId);
				break;
			case 1:
				mNvrController.requestPresetInfo(requestId);
				break;
			case 2:
				mNWCameraController.requestPresetInfo( requestId );
				break;
			case 4:
				mNWCameraController.requestPresetInfo( requestId , mChannel );
				break;
			case 3:
				mEncoderController.requestPresetInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}	
	
	/**
	 * The preset number is passed unchanged. Type 4 also passes mChannel, between the id and the
	 * number.
	 */
	public int movePreset( int number ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
				mDvrController.movePreset(requestId, number);
				break;
			case 1:
				mNvrController.movePreset(requestId, number);
				break;
			case 2:
				mNWCameraController.movePreset( requestId , number );
				break;
			case 4:
				mNWCameraController.movePreset( requestId , mChannel , number );
				break;
			case 3:
				mEncoderController.movePreset( requestId , number );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		
		return requestId;				
	}
	
	/**
	 * Takes its channel as an argument instead of reading mChannel, and sends through the NVR
	 * controller for both recorder types.
	 */
	public int moveNVRPreset( int number, int channel ) {
		int requestId = getRequestId();
		
		switch(mModelType){
		
		case 0:
		case 1:
			mNvrController.moveNVRPreset(requestId, number, channel);
			break;
		case 3:
		case 2:
		case 4:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}
		
		return requestId;
	}
	
	/**
	 * Only type 4 can change an alarm output; index and status are passed unchanged.
	 */
	public int requestAlarmStatusInfo( int alarmIndex , String status ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.changeAlarmStatus( requestId , alarmIndex , status );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}
	
	/**
	 * The overload without channels is for cameras and the encoder. Type 4 uses
	 * requestCalendarInfo2, and the recorders log.
	 */
	public int requestCalendarInfo( int year , int month ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 2:
				mNWCameraController.requestCalendarInfo( requestId , year , month );
				break;
			case 4:
				mNWCameraController.requestCalendarInfo2( requestId , year , month );
				break;
			case 3:
				mEncoderController.requestCalendarInfo( requestId , year , month );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}	
	
	/**
	 * Recorder types query by an explicit channel through the NVR controller.
	 */
	public int requestNVRCalendarInfo(int channel, int year, int month ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
				mNvrController.requestNVRSUNAPICalendarInfo(requestId, channel, year, month);
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}		
	
	/**
	 * Both recorder types go to the NVR controller; the camera types log.
	 */
	public int requestMultiPasswordUser( ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
				mNvrController.requestMultiPasswordUser(requestId);
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}	
	
	public int requestMultiPasswordInfo( ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
				mNvrController.requestMultiPasswordInfo(requestId);
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}	
	
	/**
	 * Only year, month and day reach the controllers, for camera type 2 and the encoder.
	 */
	public int requestTimeLineInfo( int type, int year , int month , int day ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 2:
				mNWCameraController.requestTimeLineInfo( requestId , year , month , day );
				break;
			case 3:
				mEncoderController.requestTimeLineInfo( requestId , year , month , day );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}
	
	/**
	 * Type 4 only; the type and the from/to calendars are passed unchanged.
	 */
	public int requestTimeLineInfo( NWCameraInfo.TimeLineInfo.Type type, GregorianCalendar from, GregorianCalendar to ){
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestTimeLineInfo( requestId, type, from, to );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}
	
	/**
	 * Like the range query above, with the overlap id added; type 4 only.
	 */
	public int requestNewTimeLineInfo( NWCameraInfo.TimeLineInfo.Type type, GregorianCalendar from, GregorianCalendar to , int overlapId ){
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestNewTimeLineInfo( requestId, type, from, to , overlapId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}
	
	/**
	 * Types 0 and 1 go to the NVR controller, with the channel after the overlap id.
	 */
	public int requestNewNVRTimeLineInfo( NWCameraInfo.TimeLineInfo.Type type, GregorianCalendar from, GregorianCalendar to , int overlapId , int channel ){
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
			case 1:
				mNvrController.requestNVRNewTimeLineInfo(requestId, type, from, to, overlapId, channel);
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}
	

	/**
	 * Asks the NVR controller for a playback session key; other types log.
	 */
	public int requestNVRPlaybackSession(){
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
			case 1:
				mNvrController.requestPlaybackSessionKey(requestId);
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}
	
	public int requestNVRAuthorityInfo(){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestAuthorityInfo(requestId);
			break;
		case 2:
		case 4:
		case 3:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
					
		}
		
		return requestId;
	}
	
	public int requestNVRMacAddressInfo(){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRMacAddressInfo(requestId);
			break;
		case 2:
		case 4:
		case 3:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
					
		}
		
		return requestId;
	}
	
	/**
	 * Only type 4 builds a stream URI; every stream option and openSession pass through unchanged.
	 */
	public int requestStreamURI( int channel , int profile , NWCameraInfo.StreamUriInfo.MediaType mediaType , NWCameraInfo.StreamUriInfo.Mode mode , NWCameraInfo.StreamUriInfo.StreamType streamType , NWCameraInfo.StreamUriInfo.TransportProtocol protocol , boolean openSession ) {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestStreamURI( requestId , channel , profile , mediaType , mode , streamType , protocol , openSession );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;			
	}
	
	/**
	 * The NVR variant has no profile argument but takes a trailing id string, passed through as
	 * given.
	 */
	public int requestNVRStreamURI( int channel , NWCameraInfo.StreamUriInfo.MediaType mediaType , NWCameraInfo.StreamUriInfo.Mode mode , NWCameraInfo.StreamUriInfo.StreamType streamType , NWCameraInfo.StreamUriInfo.TransportProtocol protocol , boolean openSession , String id ) {
		int requestId =  getRequestId();
		switch( mModelType ){
			case 0:
			case 1:
				mNvrController.requestNVRStreamURIInfo(requestId, channel, mediaType, mode, streamType, protocol, openSession, id);
				break;
			case 2:
			case 4:
			case 3:
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;			
	}
	
	public int requestNVRPresetInfo(int channelNum) {
		int requestId =  getRequestId();
		
		switch (mModelType) {
		case 0:
		case 1:
			mNvrController.requestNVRPresetInfo(requestId, channelNum);
			break;
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}
		
		return requestId;
	}
	
	/**
	 * The channel arrives as a String and is passed on unchanged.
	 */
	public int requestNVRUsersInfo(String channel){
		
		int requestId =  getRequestId();
		
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRUserInfo(requestId, channel);
			break;
		case 2:
		case 4:
		case 3:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}
		
		
		return requestId;
	}
	
	public int requestNVRGroupInfo(String topGroup ) {
		
		int requestId = getRequestId();
		switch (mModelType) {
		case 0:
		case 1:
			mNvrController.requestNVRGroupInfo(requestId, topGroup);
			break;
		case 2:
		case 4:
		case 3:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
		}
		
		return requestId;
	}
	
	public int requestNVRVideoPolicyInfo(){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRVideoPolicyInfo(requestId);
			break;
		case 2:
		case 4:
		case 3:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
					
		}
		
		return requestId;
	}

	public int requestNVRmProfileVideoPolicyInfo(int channel){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRMultiVideoPolicyInfo(requestId, channel);
			break;
		case 2:
		case 4:
		case 3:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;			
		}
		return requestId;
	}
	
	/**
	 * profileNo is passed as given to the NVR controller together with the channel.
	 */
	public int requestNVRMultiProfileInfo(int channel, int[] profileNo){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRMultiProfileInfo(requestId, channel, profileNo);
			break;
		case 2:
		case 4:
		case 3:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;			
		}
		
		return requestId;
	}
	
	public int requestNVRSelectProfileInfo(int channel, int profile){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRSelectProfileInfo(requestId, channel, profile);
			break;
		case 2:
		case 4:
		case 3:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;			
		}
		
		return requestId;
	}
	
	public int requestNVRMultiProfileCameraInfo(int channel, int profile){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRMProfileCameraInfo(requestId, channel, profile);
			break;
		case 2:
		case 4:
		case 3:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
					
		}
		
		return requestId;
	}
	
	/**
	 * Passes the profile number array to requestNVRVideoDefaultProfileInfo for both recorder
	 * types.
	 */
	public int requestNVRVideoDefaultPolicyInfo(int[] profileNo){
		int requestId =  getRequestId();
		switch(mModelType){
		case 0:
		case 1:
			mNvrController.requestNVRVideoDefaultProfileInfo(requestId, profileNo);
			break;
		case 2:
		case 4:
		case 3:
		default:
			Log.e(TAG, ASSERT_NOT_SUPPORTED);
			break;
					
		}
		return requestId;
	}	
	
	public int requestDateInfo() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestDateInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;		
	}	
	
	public int requestDynamicPTZInfo() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestDynamicPTZInfo( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;	
	}

	/**
	 * Unlike the other requests, this returns nothing, so the caller cannot match any result
	 * posted for the id drawn here.
	 */
	public void requestDestroy() {
		int requestId =  getRequestId();
		
		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;
			case 4:
				mNWCameraController.requestDestroy( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return;
	}
	
	/**
	 * Types 0 to 3 all go through the camera controller's requestNetworkInfo1, and type 4 goes
	 * through requestNetworkInfo2. Only unknown types log.
	 */
	public int requestNetworkInfo() {
		int requestId =  getRequestId();

		switch( mModelType ){
			case 0:
			case 1:
			case 2:
			case 3:
				mNWCameraController.requestNetworkInfo1( requestId );
				break;
			case 4:
				mNWCameraController.requestNetworkInfo2( requestId );
				break;
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;
	}
	
	public int requestEventList() {
		int requestId =  getRequestId();
		
		// The message is logged for every model type, also after a request was sent
		switch( mModelType ){
			case 0:
			case 1:
				// No break follows this call, so control continues into the shared log line.
				mNvrController.requestNVRSUNAPIEventList(requestId);
			case 2:
			case 3:
			case 4:
		
			default:
				Log.e( TAG , ASSERT_NOT_SUPPORTED );
				break;				
		}
		return requestId;	
	}

	/**
	 * The one request where every known type sends; the url goes unchanged to the controller that
	 * matches the type.
	 */
	public int requestCustomCGIInfo(String url ) {
		int requestId = getRequestId();
		
		switch (mModelType) {
			case 0:
				mDvrController.requestCustomCGIInfo(requestId, url);
				break;
			case 1:
				mNvrController.requestCustomCGIInfo(requestId, url);
				break;
			case 2:
				mNWCameraController.requestCustomCGIInfo(requestId, url);
				break;
			case 4:
				mNWCameraController.requestCustomCGIInfo(requestId, url);
				break;
			case 3:
				mEncoderController.requestCustomCGIInfo(requestId, url);
				break;
			default:
				Log.e(TAG, ASSERT_NOT_SUPPORTED);
				break;
		}
		
		return requestId;
		}
	
	/**
	 * Built with the no-argument Handler constructor while this object is constructed, so it binds
	 * to the constructing thread's Looper. That thread must have a Looper, and every listener
	 * callback runs on it. The controllers get this handler in setHttpConfig and post their
	 * results to it.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			// arg1 carries the request id that the request method returned and arg2 the result
			// code. Callers match results to requests through that id.
			int requestId = msg.arg1;
			int resultCode = msg.arg2;
			// obj is cast before the kind is checked, so any message sent here must carry a
			// ResultData or null; anything else throws ClassCastException.
			ResultData data = (ResultData)msg.obj;
			// Unlisted what values fall through the switch and reach no listener.
			switch(msg.what){
				case HANDLER_HTTP_RESULT:
					if( mQueryListener != null )
						mQueryListener.onHttpResult(requestId, resultCode, data);
					break;
				case HANDLER_PTZ_RESULT:
					if( mPTZListener != null )
						mPTZListener.onPTZResult(requestId, resultCode, data);
					break;
				case HANDLER_RES_RESULT:
					if(mResponseListener != null)
						mResponseListener.onResponse(requestId, resultCode, data);
					break;
			}
			super.handleMessage(msg);
		}		
	};
	
	/**
	 * Synchronized, so two threads never get the same id. The first call returns 1,000,000,001.
	 * Once 2,000,000,001 has been returned, mHandle is above the limit, so the next call resets it
	 * and returns 1,000,000,001 again. Ids repeat only after about a billion requests.
	 */
	private synchronized int getRequestId() {
		if( mHandle > (BASE_HANDLE_VALUE * 2)){
			mHandle = BASE_HANDLE_VALUE;
		}
		
		return ++mHandle;
	}	
	
}
