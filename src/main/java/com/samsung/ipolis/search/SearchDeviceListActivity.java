/*
 * Shows the stored devices that can be searched, lets the user narrow them by name, and on a tap
 * checks the chosen device over HTTP before opening a search screen inside SearchActivityGroup's
 * tab. onResume reloads rows from DbManager into mDeviceList. The adapter and the click handler
 * read filteredList, which FriendFilter sets either to a filtered copy or to mDeviceList itself. A
 * tap either opens SearchCameraListActivity directly or sends one query through the shared
 * DeviceController, storing its handle and the tapped position. onHttpResult matches the returned
 * handle to tell a system-info answer from an attribute-info answer, then opens the next screen or
 * shows a toast.
 */
package com.samsung.ipolis.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.common.MultiPasswordData;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.device.DeviceDataActivity;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.ResultData;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchDeviceListActivity extends ListActivity 
	implements DeviceController.OnQueryListener{
	private static final String TAG = "iPOLiS";
	private static final int CONNECTING_PROGRESS_DIALOG_ID = 0;	

	private static final int DIALOG_IP_DDNS_SET = 11;
	
	private static final int ADD_DEVICE_ALERT_DIALOG_ID = 10;
	private static final int DIALOG_NO_MOBILENETWORK = 22;
		
	/**
	 * Keyed by model name. onListItemClick sends a system-info query only for DVR/NVR models found
	 * here, and onHttpResult compares the four-character build after the underscore against the
	 * stored value.
	 */
	private HashMap<String, String> mStandardVersion = new HashMap<String, String>();
	
	/**
	 * Model-name fragments from resources. A listed device whose model name contains any of them
	 * is hidden unless its mbPlayback flag is set.
	 */
	private String [] mNoSearchModels;
	
	private ProgressDialog mProgressDialog;

	private ArrayList<DeviceData>	mDeviceList			= new ArrayList<DeviceData>();
	private DeviceListAdapter		mDeviceListAdapter	= null;
	
	private EditText mSearchDevice;
	
	/**
	 * Scratch flag reused by getDeviceList for each row; the if/else chain there sets it again on
	 * every pass.
	 */
	boolean toBeDisplayed = false;

	private HttpConnectionConfig 	mHttpConfig 		= null;
	private DeviceController		mController			= null;
	/**
	 * Handles returned by DeviceController. onHttpResult compares requestType with them to tell
	 * which query a result belongs to. They stay -1 until a request is made.
	 */
	private int mAttributeInfoHandle					= -1;
	private int mSystemInfoHandle						= -1;
	private int mMultiPasswordHandle					= -1;
	
	/**
	 * Index into filteredList of the tapped row, stored before a request so onHttpResult can read
	 * the same device back.
	 */
	private int mSelectPosition							= 0;
	/**
	 * Device of the last tap; requestSystmInfo reads its credentials and address from here.
	 */
	DeviceData  mDevData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list2);
		
		// When the app pass is empty the screen closes and IntroActivity starts; there is no
		// return, so the rest of onCreate still runs.
		if(HomeActivity.APP_PASS.equals("")){
			finish();
			startActivity(new Intent(this, IntroActivity.class));
		}
		
		mNoSearchModels = getResources().getStringArray(R.array.No_Search_Models);
		((TextView)findViewById(R.id.left_text)).setText(R.string.Device_List);
		mSearchDevice = (EditText) findViewById(R.id.Search_Device_Name);
		// The adapter constructor points filteredList at mDeviceList, so until a filter runs both
		// names refer to one list.
		setListAdapter(mDeviceListAdapter = new DeviceListAdapter(this));
		//register filterable edit text
		getListView().setTextFilterEnabled(true);
		
		mHttpConfig = new HttpConnectionConfig();
		// One controller and one config object serve both query types; each tap rewrites
		// mHttpConfig before sending its request.
		mController = new DeviceController(this, null);
		
		// minimum firmware build per model that supports search
		mStandardVersion.put("SDR-5100","1305");
		mStandardVersion.put("SDR-4100","1305");
		mStandardVersion.put("SDR-4101","1305"); 
		mStandardVersion.put("SDR-3100","1305");
		
		mSearchDevice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Each edit reruns FriendFilter. Its results arrive later through publishResults,
				// which swaps filteredList and refreshes the rows.
				mDeviceListAdapter.getFilter().filter(s);
			}
		});
		
	}

	@Override
	protected void onResume() {
		Log.d(TAG,"[SearchDeviceListActivity] onResume() ");

		getDeviceList();
		
		// Clearing the field also fires afterTextChanged, so the filter runs with an empty
		// constraint and filteredList returns to the whole reloaded mDeviceList.
		mSearchDevice.setText("");
		
		mDeviceListAdapter.notifyDataSetChanged();
		getListView().invalidateViews();
		
		// The search key only hides the keyboard and reports the action handled; the list is
		// already filtered by the text watcher as the user types.
		mSearchDevice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(SearchDeviceListActivity.this.getCurrentFocus().getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
		
		MultiPasswordData.clearMultiPassword();
		
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		
		// The add-device dialog is dropped here so the next resume, after getDeviceList, decides
		// afresh whether to show it.
		removeDialog(ADD_DEVICE_ALERT_DIALOG_ID);
	}

	/**-----------------------------------------------------------------------------------------
    Function Name  : getDeviceList()
    Description    : device_data table select
    -------------------------------------------------------------------------------------------*/
	private void getDeviceList()
	{
		// Rebuilt from the database on every resume, so devices added or edited in other screens
		// appear.
		mDeviceList.clear();
		
		Cursor cr = DbManager.SelectDeviceList();
		// A null cursor leaves the list empty and skips the add-device dialog.
		if(cr == null)
			return;
				
		if(cr.getCount() > 0)
		{
			cr.moveToFirst();
			do {
				DeviceData data = new DeviceData(cr);
				
				if(data.mCGIVersion.equals("0")){
						toBeDisplayed = false;
				}
				// A row is kept when it is a DVR or NVR with a model name, or when its CGI version
				// is 2.0 or 2.1; every other row is dropped.
				if((data.mStrModel.equals("DVR") || data.mStrModel.equals("NVR") ) && !TextUtils.isEmpty(data.mStrModelName)){
					toBeDisplayed = true;
				}else if(data.mCGIVersion.equals(DeviceListAdapter.CGI2_0_VERSION) || data.mCGIVersion.equals(DeviceListAdapter.CGI2_1_VERSION)){
					toBeDisplayed = true;
				}else{
					toBeDisplayed = false;
				}
				
				if(toBeDisplayed){
					
					boolean existed = false;
					
					// For example, if a fragment from the array occurs in the model name and
					// mbPlayback is false, the row is skipped; with mbPlayback true the row is
					// kept.
					for (String mNoSearchModel : mNoSearchModels) {
						if(data.mStrModelName.contains(mNoSearchModel) && !data.mbPlayback){
							existed = true;
							break;
						}
					}
					
					if(!existed){
						mDeviceList.add(data);
					}
				}
				
			} while(cr.moveToNext());
		}
		
		// The dialog depends on the number of rows in the table, not on how many rows passed the
		// checks above.
		if(cr.getCount() < 1)
			showDialog(ADD_DEVICE_ALERT_DIALOG_ID);
		
		cr.close();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// Checked first, so no progress dialog or request starts without a network; the warning
		// dialog shows the Connect_Fail text.
		if(!Tools.isNetworkAvailable(this)){
			showDialog(DIALOG_NO_MOBILENETWORK);
			return;
		}
		
		// The position counts the visible, possibly filtered rows, so it indexes filteredList
		// rather than mDeviceList.
		mDevData =filteredList.get(position);
		
		super.onListItemClick(l, v, position, id);

		final View curFocusView = getCurrentFocus();
		if (curFocusView != null)
		{	
			InputMethodManager im = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(curFocusView.getWindowToken(),0);
		}
		
		// DVR/NVR models missing from mStandardVersion go straight to the camera list. Listed
		// models first need their firmware build checked through a system-info query. Every other
		// device is queried for attribute info.
		if ( mDevData.mStrModel.equals("DVR") || mDevData.mStrModel.equals("NVR") ) {
			if(mStandardVersion.get(mDevData.mStrModelName) == null) {
				Intent i = new Intent(SearchDeviceListActivity.this, SearchCameraListActivity.class);
				i.putExtra("Data", mDevData);
				SearchActivityGroup.searchTabHGroup.replaceView(i);
			}else {
				requestSystmInfo(position);
			}
		} else {			
			//show dialog
			showDialog(CONNECTING_PROGRESS_DIALOG_ID);
			
			mSelectPosition = position;
			
			// mHttpConfig gets the tapped device's ID, password, host and port before it goes to
			// the controller; the returned handle lets onHttpResult recognise the answer.
			mHttpConfig.setConfig(4, mDevData.mStrID, mDevData.mStrPassword, mDevData.getHost(), mDevData.miHTTPPort);
			mController.setHttpConfig(mHttpConfig);
			mAttributeInfoHandle = mController.requestAttributeInfo();
		}
	}

	/**-----------------------------------------------------------------------------------------
    Function Name  : onCreateDialog()
    Description    : create alterDialog
    -------------------------------------------------------------------------------------------*/
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;     

		switch(id)
		{
		case CONNECTING_PROGRESS_DIALOG_ID:
			// Cached in mProgressDialog, so after removeDialog a later showDialog gets the same
			// instance back. It cannot be cancelled and stays up until onHttpResult removes it.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getParent());
				mProgressDialog.setMessage(getString(R.string.Accessing));
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				
				mProgressDialog.setCancelable(false);
			}
			return mProgressDialog;
		
		case ADD_DEVICE_ALERT_DIALOG_ID:
			
			// Like every dialog here it is built on getParent() as context. Its only button opens
			// DeviceDataActivity.
			return new AlertDialog.Builder(getParent())
			.setMessage(R.string.Add_Device_Notiy)
			.setPositiveButton(R.string.Add_Device, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					addDevice();
				}
			})
			.create();
			
		case DIALOG_IP_DDNS_SET:
			   
		    AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		    
			builder.setTitle("Warning");
			builder.setMessage(R.string.IP_DDNS_Connect_Device);
			builder.setPositiveButton(R.string.OK, null);
			dialog = builder.create();
		    
		    return dialog;
		case DIALOG_NO_MOBILENETWORK:
			
			 builder = new AlertDialog.Builder(getParent());
		    
			builder.setTitle("Warning");
			builder.setMessage(R.string.Connect_Fail);
			builder.setPositiveButton(R.string.OK, null);
			dialog = builder.create();
		    
		    return dialog;
		}
		
		return super.onCreateDialog(id);
	}
	
	private void addDevice()
	{
		Intent i = new Intent(this, DeviceDataActivity.class);
		getParent().startActivity(i);
	}
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		
		Tools.killProcess(this);
	}
	
	
	private Toast mToast;

	private void showToast(int msgId)
	{
		// One Toast is kept and its text replaced, so a new message replaces the one on screen
		// instead of queueing behind it.
		if (mToast == null) {
			mToast = Toast.makeText(this, msgId, Toast.LENGTH_SHORT);
		}
		else {
			mToast.setText(msgId);
		}
		mToast.show();
	}
	
	
	/**
	 * Reads filteredList, not mDeviceList, so getCount, getItem and getView follow the current
	 * filter; item IDs are just positions.
	 */
	class DeviceListAdapter extends BaseAdapter implements Filterable
	{
		private LayoutInflater mInflater;

		/* ViewHolder */
		private class ViewHolder 
		{
			ImageView 	cameraImage;
			TextView  	nameText;
			Button 	  	editButton;
		}
		
		public static final String CGI2_0_VERSION = "2.0";
		public static final String CGI2_1_VERSION = "2.1";
		
		public DeviceListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			
			filteredList = mDeviceList;
		}

		public int getCount()
		{
			return filteredList.size();
		}

		public Object getItem(int position)
		{
			return filteredList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;

			//for memory optimization.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.devicelist_row, null);

				holder = new ViewHolder();
				holder.cameraImage = (ImageView) convertView.findViewById(R.id.img);
				holder.nameText    = (TextView) convertView.findViewById(R.id.text);
				holder.editButton  = (Button) convertView.findViewById(R.id.btn);

				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();

			// DVR and NVR rows get the recorder icon and all others the camera icon. The edit
			// button in the row layout is always hidden on this screen.
			String model = filteredList.get(position).mStrModel;
			if (model.equals("DVR") || model.equals("NVR")) {
				holder.cameraImage.setBackgroundResource(R.drawable.icon_dvr);
			}
			else {
				holder.cameraImage.setBackgroundResource(R.drawable.icon_cam);
			}

			holder.nameText.setText(filteredList.get(position).mStrName);
			holder.editButton.setVisibility(View.GONE);

			return convertView;
		}

		@Override
		public Filter getFilter() {
			
			// Created lazily and then reused for every later filter call.
			if(friendFilter == null){
				friendFilter = new FriendFilter();
			}
			
			return friendFilter;
		}
	}	
	
	private FriendFilter friendFilter;
	/**
	 * Shared by the adapter, the click handler and onHttpResult. publishResults replaces it
	 * wholesale; nothing here changes it in place.
	 */
	private ArrayList<DeviceData> filteredList = new ArrayList<DeviceData>(); 
	@Override
	public void onHttpResult(int requestType, int result, ResultData resultData) {
		
		// The progress dialog is removed for every outcome, success or error.
		removeDialog(CONNECTING_PROGRESS_DIALOG_ID);
		
		// -10000 counts as success only for the attribute-info request; any other nonzero code
		// falls through to the error toasts below.
		if(result == 0 || (result == -10000 && requestType == mAttributeInfoHandle))
		{
			//attributeinfo 와 systeminfo 를 동시에 호출하지 않기 때문에 request 단위로 처리.
			if(requestType == mSystemInfoHandle){ //systeminfo
				
				// A missing result or parse result leads to the Connect_Fail toast.
				DvrInfo.ModelInfo info = (resultData != null) ? (DvrInfo.ModelInfo) resultData.getParsingResult() : null;
				
				if(info != null)
				{
					String version = info.getVersion();
					String model = info.getModelName();
					int index = 0;
					
					//이전 모델이거나 지원되지 않는 모델일 경우
					try {
						// Takes the four characters after the first underscore, or from the start
						// when there is none. Example: version "x_1310" for SDR-5100 gives "1310",
						// which compares as a string above "1305", so the camera list opens;
						// "1305" itself is not above it and shows the not-supported toast. A
						// string that is too short, or a model missing from the map, throws and
						// ends in the catch below.
						index = version.indexOf("_")+1;
						if(version.substring(index, index+4).compareTo(mStandardVersion.get(model)) > 0){
							DeviceData devData = filteredList.get(mSelectPosition);
							Intent i = new Intent(SearchDeviceListActivity.this, SearchCameraListActivity.class);
							i.putExtra("Data", devData);
							SearchActivityGroup.searchTabHGroup.replaceView(i);
						}else{
							showToast(R.string.This_Version_Not_Supported_Search);
						}
					} catch (Exception e) {
						Log.e(TAG,Log.getStackTraceString(e));
						Log.e(TAG,"Not Support Model " + model + " " + version);
						showToast(R.string.This_Version_Not_Supported_Search);
						return;
					}
				}else{
					showToast(R.string.Connect_Fail);
				}
			}
			// Reached only for the attribute-info handle. The calendar opens only when the device
			// reports recording and the stored ID is admin.
			if(requestType == mAttributeInfoHandle){//attribute info
				
				DeviceData devData = filteredList.get(mSelectPosition);
				NWCameraInfo.AttributeInfo info = (resultData != null) ? (NWCameraInfo.AttributeInfo) resultData.getParsingResult() : null;
				
				boolean isSupported = (info != null) ? info.isRecording() : false;
				
				if(isSupported)
				{
					if(devData.mStrID.equals("admin")){
						
						// Sets the channel name on the DeviceData object held in filteredList
						// before passing it on; the calendar opens on the first channel, position
						// 0.
						devData.mStrChannelName = "Camera01";
						
						Intent i = new Intent(SearchDeviceListActivity.this, SearchCalendarActivity.class);
						
						i.putExtra("Data", devData);
						i.putExtra("Position", 0);
						i.putExtra("CameraList", "Camera01");
						
						
						SearchActivityGroup.searchTabHGroup.replaceView(i);
						
					}else{
						showToast(R.string.No_Permission_Search);
					}
				}else{
					showToast(R.string.This_Version_Not_Supported_Search);
				}

			}

		}
		else if(result == 404)
		{
			// Codes 404, 401 and 705 each map to their own message; any other code shows the
			// generic connection failure.
			showToast(R.string.This_Version_Not_Supported_Search);
		}
		else if(result == 401)
		{
			showToast(R.string.Device_Incorrect_ID_Password);
		}
		else if(result ==705){
			showToast(R.string.Login_Attempts_Exceeded);
		}
		else
		{
			showToast(R.string.Connect_Fail);
		}
	}
	
	/**
	 * Mirrors the attribute-info branch of onListItemClick, using config type 0 and the
	 * system-info query. It reads mDevData, so it must run after onListItemClick has set it.
	 */
	private void requestSystmInfo(int position) {
		
		showDialog(CONNECTING_PROGRESS_DIALOG_ID);
		
		mSelectPosition = position;
		
		mHttpConfig.setConfig(0, mDevData.mStrID, mDevData.mStrPassword, mDevData.getHost(), mDevData.miHTTPPort);
		mController.setHttpConfig(mHttpConfig);
		mSystemInfoHandle = mController.requestSystemInfo();
	}
	
	
	private class FriendFilter extends Filter{
		
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();
			
			// A null or empty constraint returns mDeviceList itself rather than a copy, so
			// filteredList and mDeviceList become the same list again.
			if(constraint != null && constraint.length() > 0){
				
				ArrayList<DeviceData>filtered = new ArrayList<DeviceData>();
				
				for (DeviceData device : mDeviceList) {
					
					// Case-insensitive substring match on the device name; for example "cam"
					// matches "Front Camera".
					if(device.mStrName.toLowerCase().contains(constraint.toString().toLowerCase())){
						
						filtered.add(device);
					}
				}
				
				results.count = filtered.size();
				results.values = filtered;
				
			}else {
				results.count = mDeviceList.size();
				results.values = mDeviceList;
			}
			return results;
		}
		
		@Override
		protected void publishResults(CharSequence arg0, FilterResults filterResults) {
			
			
			// Runs after performFiltering. Assigning the list and notifying makes getCount and
			// getView use the new rows.
			filteredList = (ArrayList<DeviceData>)filterResults.values;
			mDeviceListAdapter.notifyDataSetChanged();
			
		}
	}
}
