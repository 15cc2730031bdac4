/*
 * Shows the saved favorites from the database as a list, and turns a tapped favorite into a launch
 * of the matching live player. onCreate wires the buttons and the list, loads the favorites, and
 * posts a message that switches to the device list when there are none. onResume reloads each
 * device's channel names and then the favorites, and refreshes the adapter. openPlayer checks the
 * network first. It then picks the multi-camera player for comma-joined names, the multi-channel
 * player for DVR/NVR devices, or the single player for anything else. A device whose camera or
 * profile data is missing goes to the device editor instead. Screens inside the tab are swapped
 * through LiveActivityGroup.liveTabHGroup.replaceView, while the grid and player screens are
 * started as separate activities.
 */
package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.device.DeviceDataActivity;
import com.samsung.ipolis.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LiveFavoriteListActivity extends Activity implements View.OnClickListener 
{
	private static final String TAG = "iPOLiS";

	private static final int DELETE_MENU_ID = 0;
	private static final int EDIT_MENU_ID = 1;
	private static final int DIALOG_NO_MOBILENETWORK = 22;

	/**
	 * This one list instance is handed to the adapter in onCreate, and loadFavoriteList clears and
	 * refills it in place rather than reassigning it.
	 */
	private ArrayList<FavoriteData> mFavoriteList = new ArrayList<FavoriteData>();
	/**
	 * Maps a device name to that device's channel_name column, and is rebuilt in onResume. Devices
	 * sharing a name keep the value of the last row read.
	 */
	private HashMap<String, String> mChannelNameList = new HashMap<String, String>();
	private ListView mListView = null;
	private FavoriteAdapter mFavoriteListAdapter;

	private String mDeviceName;

	private TextView TitleText;

	/**
	 * Any message switches the tab to the device list. Because onCreate posts the message instead
	 * of calling showDeviceList directly, the switch runs only after onCreate has returned.
	 */
	Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	showDeviceList();
		}
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is inflated from the hosting activity's context (getParent), and the warning
		// dialog's builder below uses that context as well.
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.favoritelist, null));

		// finish() only schedules the close, so the rest of onCreate still runs after
		// IntroActivity is started.
		if(HomeActivity.APP_PASS.equals(""))
		{
			finish();
			Intent intentHome = new Intent(this,IntroActivity.class);
			startActivity(intentHome);			
		}

		Intent intent = getIntent();
		if(intent != null){
			mDeviceName = intent.getStringExtra("Device");			
		}

		TitleText = (TextView) findViewById(R.id.left_text);
		TitleText.setText(R.string.Device_List);

		ImageButton allDeviceButton = (ImageButton) findViewById(R.id.AllDevice_Button);
		allDeviceButton.setOnClickListener(this);

		ImageButton deleteButton = (ImageButton) findViewById(R.id.delete_Button);
		deleteButton.setOnClickListener(this);

		ImageButton gridButton = (ImageButton) findViewById(R.id.Grid_Button);
		gridButton.setOnClickListener(this);

		loadFavoriteList();

        // Below API 14 the grid button is hidden, and onPrepareOptionsMenu offers an Edit item
        // instead on those versions.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
        	gridButton.setVisibility(View.GONE);
        }

		mFavoriteListAdapter = new FavoriteAdapter(this, mFavoriteList);
		mListView = (ListView) findViewById(R.id.DeviceListView);
		mListView.setAdapter(mFavoriteListAdapter);
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				openPlayer(pos);
			}
		});

		loadFavoriteList();
		// With no favorites at all, the posted message moves straight on to the device list.
		if(mFavoriteList.isEmpty()){
			mHandler.sendEmptyMessage(0);
		}
	}

	protected void onResume() {
		Log.d(TAG, "##### onResume #####");

		// Channel names are reloaded and given to the adapter before the favorites are reloaded.
		// Rows drawn after notifyDataSetChanged therefore match the current device table.
		loadDeviceList();
		mFavoriteListAdapter.setChannelName(mChannelNameList);

		loadFavoriteList();
		mFavoriteListAdapter.notifyDataSetChanged();
		mListView.invalidateViews();

		super.onResume();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		Tools.killProcess(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.AllDevice_Button:
			showDeviceList();
			break;

		case R.id.delete_Button:
			// The delete screen opens only when at least one favorite exists.
			if(mFavoriteList.size()>0)
			{
				showDeleteFavoriteList();
			}
			break;

		case R.id.Grid_Button:
			addGridList();
			break;

		default:
			break;
		}	
	}

	private void showDeviceList()
	{
		Intent intent = new Intent(LiveFavoriteListActivity.this, LiveDeviceListActivity.class);

		LiveActivityGroup.liveTabHGroup.replaceView(intent);
	}
	
	private void showDeleteFavoriteList()
	{
		Intent intent = new Intent(LiveFavoriteListActivity.this, LiveFavoriteDeleteActivity.class);

		LiveActivityGroup.liveTabHGroup.replaceView(intent);
	}
	
	private void addGridList()
	{
		Intent intent = new Intent(LiveFavoriteListActivity.this, LiveFavoriteGridListActivity.class);
		
		startActivity(intent);
	}
	
	/**
	 * The menu is rebuilt on each call. Returning false when there are no favorites keeps the menu
	 * from showing.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		Log.e(TAG, "onPrepareOptionsMenu.size() " + mFavoriteList.size());
		if (mFavoriteList.size() > 0) {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	        {
				menu.add(0, EDIT_MENU_ID, 0, R.string.Edit)
				.setIcon(android.R.drawable.ic_menu_edit);
	        }
			
			menu
			.add(0, DELETE_MENU_ID, 0, R.string.Delete)
			.setIcon(android.R.drawable.ic_menu_delete);
			return true;
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case DELETE_MENU_ID:
			showDeleteFavoriteList();
			break;
		case EDIT_MENU_ID:
			Intent intent = new Intent(LiveFavoriteListActivity.this, LiveFavoriteEditedActivity.class);

			LiveActivityGroup.liveTabHGroup.replaceView(intent);
			break;
		default:
			break;
		}

		// Returns true for any item id, including ids this class does not handle.
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		AlertDialog dialog;

		switch (id) {
		case DIALOG_NO_MOBILENETWORK:
			builder = new AlertDialog.Builder(getParent());
			builder.setTitle("Warning");
			builder.setMessage(R.string.Connect_Fail);
			builder.setPositiveButton(R.string.OK, null);
			dialog = builder.create();
			return dialog;

		default:
			break;
		}

		return super.onCreateDialog(id);
	}

	/**
	 * Reads every favorite row into mFavoriteList. A multi-camera row whose slots are all blank is
	 * deleted from the database, but it is still added to the list for this load because nothing
	 * skips it.
	 */
	private void loadFavoriteList() {
		mFavoriteList.clear();

		Cursor cur = DbManager.SelectFavoriteList();
		if (cur == null) return;

		// The count check keeps the do-while loop from reading a row when the cursor is empty.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				FavoriteData favoriteData = new FavoriteData();
				favoriteData.rowId = cur.getInt(cur.getColumnIndex("rowid"));
				favoriteData.thumbnail = cur.getBlob(cur.getColumnIndex("thumbnail"));
				favoriteData.name = cur.getString(cur.getColumnIndex("name"));

				// 장치 자리가 모두 비어 있는(" ") multi-camera 항목은 DB에서 삭제
				if ( favoriteData.name.contains(",") ) {
					String []tokens = favoriteData.name.split(",");
					int iSpace = 0;

					// The loop stops at the first slot that is not blank, so iSpace reaches
					// tokens.length only when every slot is " ". For example, "Lobby, , " stops at
					// k=0 and is kept.
					for ( int k = 0; k < tokens.length; k++ ) {
						if ( tokens[k].equals(" ") ) {
							iSpace++;
						}else {
							break;
						}
					}

					if( iSpace == tokens.length ) {
						DbManager.DeleteFavoriteItem(favoriteData.rowId);
					}
				}

				favoriteData.channel = cur.getString(cur.getColumnIndex("channel"));
				favoriteData.profile = cur.getInt(cur.getColumnIndex("profile"));
				favoriteData.comment = cur.getString(cur.getColumnIndex("comment"));
				favoriteData.sequence = cur.getInt(cur.getColumnIndex("sequence"));
				favoriteData.model = cur.getString(cur.getColumnIndex("model_name"));

				mFavoriteList.add(favoriteData);
			} while (cur.moveToNext());
		}

		cur.close();
	}

	/**
	 * Builds the name-to-channel-names map that the adapter uses. A null cursor leaves the map
	 * empty.
	 */
	private void loadDeviceList() {
		mChannelNameList.clear();

		Cursor cursor = DbManager.SelectDeviceList();
		if (cursor == null) return;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String channelNames = cursor.getString(cursor.getColumnIndex("channel_name"));
				mChannelNameList.put(name, channelNames);
			} while (cursor.moveToNext());
		}

		cursor.close();
	}

	/**
	 * 삭제된 DeviceData일 경우 Null 반환함. 
	 */
	private DeviceData getDeviceData(String device_name) {
		// Scans every device row and builds DeviceData from the first row whose name equals
		// device_name exactly.
		Cursor cursor = DbManager.SelectDeviceList();
		if (cursor == null) return null;

		DeviceData deviceData = null;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				if (cursor.getString(cursor.getColumnIndex("name")).equals(device_name)) {
					deviceData = new DeviceData(cursor);
					break;
				}
			} while (cursor.moveToNext());
		}

		cursor.close();

		return deviceData;
	}

	/**
	 * Opens DeviceDataActivity with request code 2 and the given Query flag for the favorite at
	 * iIndex. It does nothing when that device no longer exists.
	 */
	private void editDevice(int iIndex, boolean bIsQuery) {
		DeviceData deviceData = getDeviceData(mFavoriteList.get(iIndex).name);
		if(deviceData==null){
			return;
		}

		Intent intent = new Intent(this, DeviceDataActivity.class);
		intent.putExtra("Data", deviceData);
		intent.putExtra("Query", bIsQuery);
		startActivityForResult(intent, 2);
	}

	private void openPlayer(int pos) {
		if (!Tools.isNetworkAvailable(this)) {
			// With no network, only the warning dialog is shown and no player starts.
			showDialog(DIALOG_NO_MOBILENETWORK);
			return;
		}

		DeviceData deviceData;
		FavoriteData favoriteData = mFavoriteList.get(pos);
		Intent intent = null;	 

		int iStreamCount = 0;
		String tempComment = favoriteData.comment;

		// multi-camera 항목: 비어 있는 자리(" ")의 수를 센다.
		if(favoriteData.name.contains(","))
		{
			String strName = favoriteData.name;
			int rowID = favoriteData.rowId;

			String []tokens = strName.split(",");

			int iSpace = 0;		
			for ( int k = 0; k < tokens.length; k++ ) {
				if ( tokens[k].equals(" ") ) {
					tokens[k].replace(" ", " ");
					iSpace++;
				}
				else {
					tokens[k] = tokens[k];
				}
			}

			// streamCount is the total number of slots, blanks included. For example, "A, ,B"
			// sends 3.
			int iEach = tokens.length;

			// Playback is blocked only when every slot is blank; any other blank count still
			// opens the player.
			if(iSpace==iEach){	// 모두 존재하지 않는 경우
				Toast mToast;
				mToast = Toast.makeText(this, R.string.Not_Exist_Device,Toast.LENGTH_SHORT);
				mToast.show();
				return;
			}

			// The multi-camera player receives the raw comma-joined name and the favorite's rowid
			// rather than any DeviceData.
			intent = new Intent(LiveFavoriteListActivity.this, LiveMultiCameraPlayerActivity.class);

			intent.putExtra("MultiCamera", strName);
			intent.putExtra("Comment", tempComment);
			intent.putExtra("streamCount", iEach);
			intent.putExtra("rowID", rowID);		// value of ROWID in table

			startActivity(intent);
			return;
		}		
		else{
			deviceData = getDeviceData(favoriteData.name);
			if(deviceData==null){
				Toast mToast;
				mToast = Toast.makeText(this, R.string.Not_Exist_Device,Toast.LENGTH_SHORT);
				mToast.show();
				return;
			}

			// For DVR/NVR devices, an empty mStrCamera sends the user to the device editor in
			// query mode instead of playing.
			if (deviceData.mStrModel.equals("DVR") || deviceData.mStrModel.equals("NVR")) {

				if (deviceData.mStrCamera.equals("")) {
					editDevice(pos, true);
					return;
				}

				// No.
				String strSelectChannels;
				strSelectChannels = favoriteData.channel;
				Log.d(TAG, "##### Check this #####" + strSelectChannels);

				// Name
				String strChannelNames;
				strChannelNames = deviceData.mStrChannelName;

				StringBuilder strTemp = new StringBuilder();
				// Comma form: each channel name, or the grid's "CAM nn" label, is mapped to its
				// 1-based position in the device's ",##,"-separated names, and blank slots become
				// Camera00. The trailing comma is kept on this path.
				if ( strSelectChannels.contains(",") ) {
					String []tokens = strSelectChannels.split(",");
					String []channelNames = strChannelNames.split(",##,");

					for ( int k = 0; k < tokens.length; k++ ) {
						if ( tokens[k].equals(" ") ) {
							strTemp.append("Camera00").append(",");
						}
						for ( int m = 0; m < channelNames.length; m++ ) {
							if ( tokens[k].equals(channelNames[m]) || tokens[k].equals(String.format(Locale.US, "CAM %02d", m+1)) ) {
								strTemp.append(String.format(Locale.US, "Camera%02d,", m+1));
							}
						}
						// This counts tokens, not matches. For example, "Front, ,CAM 03" against
						// names "Front,##,Back,##,Side" gives "Camera01,Camera00,Camera03," and a
						// count of 3.
						iStreamCount++;
					}
				}
				// 채널 선택이 16진수 비트마스크로 저장된 경우
				else{ 
					int i = 0;
					int iStart = 1;
					// Digits are read from last to first, and each hex digit covers four channels
					// with the low bit first. For example, "3A" gives Camera02, Camera04, Camera05
					// and Camera06, a count of 4. A character that is not hex makes parseInt throw
					// NumberFormatException out of openPlayer.
					for ( i = strSelectChannels.length()-1; i >= 0; i--)
					{
						String tmp = String.valueOf(strSelectChannels.charAt(i));

						int value = Integer.parseInt(tmp, 16);

						for ( int k = 0; k < 4; k++ ) {
							int bit = 1<<k;

							if ( (value & bit) != 0 ) {
								strTemp.append(String.format(Locale.US, "Camera%02d,", iStart));
								iStreamCount++;
							}

							iStart++;
						}
					}

					// Trims the trailing comma. When no bit is set, it falls back to a single
					// Camera01 stream.
					if ( strTemp.length() > 0 ) {
						strTemp.setLength(strTemp.length() - 1);
					}
					else {
						strTemp.append("Camera01");
						iStreamCount = 1;
					}
				}

				deviceData.mStrCamera = strTemp.toString();

				Log.d(TAG, "##### what is this #####"+deviceData.mStrCamera);

				// Rounds the count up to a grid layout of 1, 4, 9 or 16. For example, 5 becomes 9,
				// 12 becomes 16, and 0 becomes 4.
				if (iStreamCount == 1) iStreamCount = 1;
				else if (iStreamCount <= 4) iStreamCount = 4;
				else if (iStreamCount <= 9) iStreamCount = 9;
				else iStreamCount = 16;

				intent = new Intent(LiveFavoriteListActivity.this, LiveMultiPlayerActivity.class);

				intent.putExtra("Data", deviceData);
				intent.putExtra("streamCount", iStreamCount);
				intent.putExtra("Comment", tempComment);

				// DVR/NVR multi-channel
				if ( favoriteData.model != null &&
						(favoriteData.model.contains("DVR") || favoriteData.model.contains("NVR")) ) {
					intent.putExtra("rowID", favoriteData.rowId);
				}
			} 
			else {
				// A device profile of 0 sends the user to the editor. Otherwise the favorite's
				// stored profile replaces the device's profile before the single player starts.
				if (deviceData.miProfile == 0) {
					editDevice(pos, true);
					return;
				}
				deviceData.miProfile = favoriteData.profile;

				intent = new Intent(LiveFavoriteListActivity.this, LiveSinglePlayerActivity.class);
				intent.putExtra("Data", deviceData);

				intent.putExtra("Comment", tempComment);
			}

			if (intent != null) {
				startActivity(intent);	
			}
		}
	}
}
