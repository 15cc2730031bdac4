/*
 * Shows the saved devices as a searchable list inside the live tab group and opens a live player
 * for the tapped one. Devices are loaded from DbManager into mDeviceList on each resume. Search
 * text runs FriendFilter, which publishes its result into filteredList, and both the adapter and
 * openPlayer index that list. A tap checks the network, then opens the multi-channel player, the
 * single player, or the device edit screen, depending on the model and the stored setup. Back and
 * the favorite button return through the parent LiveActivityGroup, so this activity must run
 * inside that group.
 */
package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.device.DeviceDataActivity;
import com.samsung.ipolis.util.Tools;

import java.util.ArrayList;

public class LiveDeviceListActivity extends Activity implements View.OnClickListener 
{
	private static final String TAG = "iPOLiS";
	
	private final static int ADD_DEVICE_DIALOG_ID = 10;
	private final static int DIALOG_IP_DDNS_SET = 11;
	private final static int DIALOG_NO_MOBILENETWORK = 22;

	private ImageButton mFavoriteButton;
	private EditText mSearchDevice;
	private DeviceListAdapter mDeviceListAdapter;
	private ArrayList<DeviceData> mDeviceList = new ArrayList<DeviceData>();
	
	/**
	 * Rows shown by the adapter; this points at mDeviceList itself until a non-empty search
	 * publishes a separate list.
	 */
	private ArrayList<DeviceData> filteredList = new ArrayList<DeviceData>();
	private FriendFilter friendFilter;
	
	private ListView mListView = null;
	private DeviceData mDevData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicelist);
		// With an empty app password the intro screen is started and this activity finishes, but
		// the rest of onCreate still runs.
		if(HomeActivity.APP_PASS.equals("")){finish();
		startActivity(new Intent(LiveDeviceListActivity.this,IntroActivity.class));}
		TextView left_text = (TextView)findViewById(R.id.left_text);
		left_text.setText(R.string.Device_List);
		
		mFavoriteButton = (ImageButton)this.findViewById(R.id.Favorite_Button);
		mFavoriteButton.setOnClickListener(this);
		
		mSearchDevice = (EditText)findViewById(R.id.Search_Device_Name);
		mListView = (ListView) findViewById(R.id.DeviceListView);
		
		mDeviceListAdapter = new DeviceListAdapter(LiveDeviceListActivity.this);
		
		mListView.setAdapter(mDeviceListAdapter);
		mListView.setTextFilterEnabled(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				openPlayer(position);
			}
		});
		
		mSearchDevice.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable arg0) {
				mDeviceListAdapter.getFilter().filter(arg0);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
		});
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Clearing the search runs the filter with empty text, which points filteredList back at
		// the full mDeviceList; the reload refills that same list object in place.
		mSearchDevice.setText("");
		loadDeviceList();
		mDeviceListAdapter.notifyDataSetChanged();
		
		// hide the keyboard when the search action is pressed
		mSearchDevice.setOnEditorActionListener (new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				boolean bRet = false;

				// Returning true marks the search action as handled once the keyboard is hidden.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					bRet = true;
				}
				return bRet;
			}
		});
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Removing the dialog makes onCreateDialog build it again next time instead of reusing a
		// cached one.
		removeDialog(ADD_DEVICE_DIALOG_ID);
	}
	
	@Override
	public void onBackPressed()
	{
		showFavoriteList();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// Returning false keeps the options menu from showing; the group forwards its menu call
		// here.
		boolean bRet = false;
		
		return bRet;

	}
	
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.Favorite_Button:
				showFavoriteList();
				break;
		}
	}
	
	private void showFavoriteList()
	{
		// getParent must be the LiveActivityGroup; its back pops this screen off the history
		// stack.
		LiveActivityGroup clg = (LiveActivityGroup)this.getParent();
		clg.back();
	}
	
	private void addDevice() 
	{
		Intent intent = new Intent(this, DeviceDataActivity.class);
		// Started from the parent group with request code 1.
		getParent().startActivityForResult(intent, 1);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
	
		switch (id) 
		{
			case ADD_DEVICE_DIALOG_ID: 
			{
				// Dialogs use the parent group as their context because this activity runs
				// embedded inside it.
				dialog = new AlertDialog.Builder(getParent())
						.setMessage(R.string.Add_Device_Notiy)
						.setPositiveButton(R.string.Add_Device, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton) 
							{
								addDevice();
							}
						}).create();
			} 
			break;
			
			case DIALOG_IP_DDNS_SET:
			{
				dialog = new AlertDialog.Builder(this.getParent()).setTitle("Warning").setMessage(R.string.IP_DDNS_Connect_Device).setPositiveButton(R.string.OK, null).create();
			}
			break;
			case DIALOG_NO_MOBILENETWORK:
			{
				dialog = new AlertDialog.Builder(this.getParent()).setTitle("Warning").setMessage(R.string.Connect_Fail).setPositiveButton(R.string.OK, null).create();
			}
			break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}

	private void loadDeviceList() 
	{
		// Refills the same list object in place, so filteredList, while it points at this list,
		// sees the new rows.
		mDeviceList.clear();
		Cursor cursor = DbManager.SelectDeviceList();
		
		// A null cursor leaves the list empty and skips the add-device prompt.
		if (cursor == null) {
			return;
		}
		
		DeviceData device;
		
		if (cursor.getCount() > 0) 
		{
			cursor.moveToFirst();
			
			do 
			{
				device = new DeviceData(cursor);
				mDeviceList.add(device);
			} 
			while (cursor.moveToNext());
		}
		
		cursor.close();
		
		// With no saved devices the user is prompted to add one.
		if (mDeviceList.size() < 1) 
		{
			showDialog(ADD_DEVICE_DIALOG_ID);
		}
	}
	
	private void openPlayer(int position)
	{
		/* 네트워크 검사 */
		if (!Tools.isNetworkAvailable(LiveDeviceListActivity.this)) {                            

			showDialog(DIALOG_NO_MOBILENETWORK);                           

			return;                                         

		}  
		// position indexes filteredList, the rows currently shown, not mDeviceList.
		mDevData = filteredList.get(position);
		
		if (mDevData == null) 
			return;
		
		Intent intent = null;		
		
		mSearchDevice.setText("");

		// DVR and NVR models need a camera selection, and other devices need a nonzero profile;
		// without it the edit screen opens instead of a player and intent stays null.
		if (mDevData.mStrModel.equals("DVR") || mDevData.mStrModel.equals("NVR")) 
		{
			if (mDevData.mStrCamera.equals("")) 
			{
				editDevice(position, true);
			} 
			else 
			{
				intent = new Intent(this, LiveMultiPlayerActivity.class);
				intent.putExtra("Data", mDevData);
			}
		} 
		else 
		{
			if (mDevData.miProfile == 0) 
			{
				editDevice(position, true);
			} 
			else 
			{
				intent = new Intent(this, LiveSinglePlayerActivity.class);				
				intent.putExtra("Data", mDevData);				
			}
		}		
		
		if(intent != null){
			startActivity(intent);
		}
	}
	
	/**
	 * Opens the device edit screen for a filtered row with the Query flag, using request code 2.
	 */
	private void editDevice(int iIndex, boolean isQuery) 
	{
		mDevData = filteredList.get(iIndex);
		
		if (mDevData == null) 
			return;
		
		Intent intent = new Intent(this, DeviceDataActivity.class);
		intent.putExtra("Data", mDevData);
		intent.putExtra("Query", isQuery);		
		startActivityForResult(intent, 2);
	}
	
	
	private class FriendFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint) 
		{
			// Runs off the main thread; matching is a case-insensitive substring test on the name,
			// e.g. "cam" matches "Front CAM". Empty or null text returns mDeviceList itself rather
			// than a copy.
			FilterResults result = new FilterResults();
	    	 
	        if (constraint != null && constraint.length() > 0)
	        {
	    		ArrayList<DeviceData> filterList = new ArrayList<DeviceData>();
	    		
	    		for(DeviceData ItemDevice : mDeviceList)
	    		{
	    			if((ItemDevice.mStrName.toLowerCase()).contains(constraint.toString().toLowerCase()))
	    				filterList.add(ItemDevice);
	    		}
	    		
	    		result.count = filterList.size();
	    		result.values = filterList;
	        }
	        else
	        {
	        	  result.count = mDeviceList.size();
	        	  result.values = mDeviceList;
	        }
	    	
	        return result;
	    }

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence contraint, FilterResults results)
		{
			// Runs on the main thread and swaps the adapter's source list before re-binding.
			filteredList = (ArrayList<DeviceData>)results.values;
			
			mDeviceListAdapter.notifyDataSetChanged();
		}
	}
	
	class DeviceListAdapter extends BaseAdapter implements Filterable 
	{
		private LayoutInflater mInflater;
		
		public DeviceListAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
			// Starts unfiltered by sharing mDeviceList.
			filteredList = mDeviceList;
		}
		
		@Override
		public int getCount() 
		{
			return filteredList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return filteredList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			View view = convertView;

			if (view == null) 
			{
				view = mInflater.inflate(R.layout.devicelist_row, null);
				
				holder = new ViewHolder();
				holder.cameraImage = (ImageView) view.findViewById(R.id.img);
				holder.nameText = (TextView) view.findViewById(R.id.text);
				holder.editButton = (Button) view.findViewById(R.id.btn);
				
				view.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) view.getTag();
			}

			// Only the exact models DVR or NVR get the DVR icon and all others get the camera
			// icon; the edit button is always hidden in this list.
			String sModel = filteredList.get(position).mStrModel;
			
			if (sModel.equals("DVR") || sModel.equals("NVR")) 
			{
				holder.cameraImage.setBackgroundResource(R.drawable.icon_dvr);
			} 
			else 
			{
				holder.cameraImage.setBackgroundResource(R.drawable.icon_cam);
			}
			
			holder.nameText.setText(filteredList.get(position).mStrName);
			
			holder.editButton.setVisibility(View.GONE);
			
			return view;
		}

	    
		@Override
		public Filter getFilter()
		{
			// One filter is created on first use and reused for every search.
			if(friendFilter == null)
				friendFilter = new FriendFilter();

			return friendFilter;
		}
		
		private class ViewHolder
		{
			ImageView cameraImage;
			TextView nameText;
			Button editButton;
		}
	}
}
