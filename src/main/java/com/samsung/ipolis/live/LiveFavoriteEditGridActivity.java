/*
 * Edits one saved favorite as a grid of cells and writes it back to the database. onCreate reads
 * the favorite from the launching intent, rebuilds one string per cell in selectFavoriteItem, and
 * hands them to GridViewAdapter, whose parallel arrays mThumb9Ids (cell contents, "False" when
 * empty) and mThumbIds (one icon per cell) are shared and changed by the handlers below. Tapping
 * the cell with the add icon opens FavoriteDeviceListActivity, and onActivityResult fills cells
 * from its answer. Long-pressing a cell starts a drag that MyDragListener turns into a move, swap
 * or removal. Save runs onCheckData, which flattens the cells back into the stored comma string.
 */
package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

public class LiveFavoriteEditGridActivity extends Activity implements
OnItemLongClickListener, AdapterView.OnItemClickListener,
OnClickListener, OnTouchListener, OnLongClickListener {

	private static final String TAG = "iPOLiS";

	/**
	 * Dialog ids for onCreateDialog; both dialogs show the same Change_Mode text but confirm
	 * different actions.
	 */
	private final static int PASSWORD_ALERT_ID = 0;
	private final static int SELECTION_ALERT_ID = 1;
	/**
	 * Vibration length in milliseconds given to Vibrator.vibrate when a drag starts.
	 */
	private final static int VIBRATE_DURATION = 35;

	private Button mSaveButton;
	private Button mCancelButton;
	private Button mDeleteZone;

	private GridViewAdapter customGridAdapter;
	private GridView mgridView;
	private EditText mDevNameEdit;
	private RadioGroup rg = null;
	/**
	 * Model string from the launching intent; passed to the device picker as both CameraList and
	 * selection, and replaced by "Camera/Encoder" when the favorite holds network cameras.
	 */
	private String selection = "";
	/**
	 * Number of grid cells; set from newList.length in onCreate and used in onActivityResult to
	 * stop filling past the last cell of a 4 or 9 cell grid.
	 */
	private int mStreamCount = 4;
	/**
	 * Cell strings built by selectFavoriteItem; their count also picks the cell layout and the
	 * column width.
	 */
	private String[] newList;
	private int posit = 0;
	private int position = 0;
	private boolean mName = false;
	private String mFavname;
	/**
	 * Database row of the favorite being edited; used both to read the thumbnail and to write the
	 * update.
	 */
	private int mRowId;
	private int mheight;
	private float mDragStartX, mDragStartY;
	private boolean mFlag = false;
	private boolean mCheck = false;
	/**
	 * Channel spec from the intent: "0" marks a favorite of network cameras, a value with commas
	 * lists one channel per cell (a single space for an empty cell), and anything else is read as
	 * a hex bit mask.
	 */
	private String mChannel;
	/**
	 * ChannelCount extra returned by the device picker; split in onCheckData.
	 */
	private String mCamCount = "";
	/**
	 * Device model of the favorite: "NW Camera" for camera favorites, otherwise the DeviceData
	 * model or the Model extra from the picker; "DVR" and "NVR" switch several methods to channel
	 * handling.
	 */
	private String model;
	/**
	 * Starts as the favorite name; later replaced by the picker's MESSAGE extra or by the comma
	 * list of cameras already placed in the grid.
	 */
	private String mMessage = "";
	private Vibrator mVibrator;
	/**
	 * Grid position picked up by the item long-click listener; -1 when no grid drag is active.
	 */
	private int draggedIndex = -1;
	private int droppedIndex = -1;
	/**
	 * Position whose add icon was turned into a logo during a drop, or -1.
	 */
	private int imageIndex = -1;
	private byte[] thumbnail;
	/**
	 * Thumbnail read from the favorite row in onCreate; onCheckData compresses it to PNG when
	 * saving.
	 */
	private Bitmap mBitmap = null;
	/**
	 * Stored device matching the favorite name; stays null for network camera favorites.
	 */
	private DeviceData mDevData = null;
	private String mComment;
	private int mwidth = 0;

	private InputMethodManager mImm;
	private Button mDivision4Button;
	private Button mDivision9Button;

	private String[] nList;
	// Channel Name List
	private HashMap<String, String> mChannelNameList = new HashMap<String, String>();
	/**
	 * Comma list of camera names already in the grid, built when the add cell is tapped;
	 * onActivityResult uses it to skip names that are already placed.
	 */
	private StringBuffer cameraInputList = null;

	/**
	 * Order matters here: loadDeviceList fills mChannelNameList before selectFavoriteItem reads
	 * it, and the adapter's icon array is filled at the end of this method, before the grid draws
	 * any cell.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_edit_grid);
		Log.d(TAG, "##### LiveFavoriteEditGridActivity #####");

		Intent intent = getIntent();
		if (intent != null) {
			mRowId = intent.getIntExtra("rowId", 0);
			mFavname = intent.getStringExtra("Name");
			mComment = intent.getStringExtra("Comment");
			mChannel = intent.getStringExtra("Channel");
			selection = intent.getStringExtra("Model");
		}

		loadDeviceList();

		WindowManager manager = getWindowManager();
		int Width = manager.getDefaultDisplay().getWidth();
		boolean isPad = Tools.isXlargeMdpi(LiveFavoriteEditGridActivity.this);
		Log.d(TAG, "##### LiveFavoriteEditGridActivity mChannel #####" + mChannel);

		mBitmap = getThumnailFromDB(mRowId);

		// If no stored device matches the favorite name, this calls finish and returns an empty
		// array, so the adapter gets zero cells.
		newList = selectFavoriteItem(mRowId);

		mMessage = mFavname;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Screen width in pixels, read later by the adapter to shrink cell images on narrow
		// screens.
		mwidth = metrics.widthPixels;

		mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mgridView = (GridView) findViewById(R.id.Favorite_GridView);
		mStreamCount = newList.length;

		customGridAdapter = new GridViewAdapter(this, newList);
		mgridView.setAdapter(customGridAdapter);

		// Column width depends on cell count, the tablet check and display width. Example: a 720
		// pixel phone with nine cells falls in the 500 to 900 band and gets 200, with four cells
		// 300; a width of exactly 500 matches neither band and takes the last branch (275 or 520).
		if (newList.length > 4) {
			if (isPad) {
				if (Width == 1600)
					mgridView.setColumnWidth(500);
				else
					mgridView.setColumnWidth(250);

			} else {
				if (Width < 500) {
					mgridView.setColumnWidth(125);
				} else if (Width > 500 && Width < 900) {
					mgridView.setColumnWidth(200);
				} else if (Width > 1300) {
					mgridView.setColumnWidth(350);
				} else {
					mgridView.setColumnWidth(275);
				}
			}
		} else { // 4 Grid UI set
			if (isPad) {
				if (Width == 1600)
					mgridView.setColumnWidth(700);
				else if (Width < 1000)
					mgridView.setColumnWidth(300);
				else
					mgridView.setColumnWidth(900);
			} else {
				if (Width < 500) {
					mgridView.setColumnWidth(200);
				} else if (Width > 500 && Width < 900) {
					mgridView.setColumnWidth(300);
				} else {
					mgridView.setColumnWidth(520);
				}
			}
		}

		// Only the cell showing the add icon reacts; it opens the device picker with request code
		// 2, whose answer is handled in onActivityResult.
		mgridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// mThumbIds holds Integer objects, so equals compares the resource id by value.
				if (customGridAdapter.mThumbIds[position].equals(R.drawable.add_deviceadd_normal)) {
					Intent intent = new Intent(getApplicationContext(),
							FavoriteDeviceListActivity.class);
					String[] zCurrent = null;

					// For DVR or NVR the picker gets the device name; for cameras it gets the
					// names already placed, each taken from after the first newline of a filled
					// cell, so "Camera\nLobby" adds "Lobby,".
					if (!mMessage.equals("")) {

						if (model.equals("DVR")|| model.equals("NVR")) {
							intent.putExtra("Device", mMessage);

						} else {
							cameraInputList = null;
							cameraInputList = new StringBuffer();

							for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
								if (!customGridAdapter.mThumb9Ids[i].equals("False")) {
									zCurrent = customGridAdapter.mThumb9Ids[i].split("\n");
									cameraInputList.append(zCurrent[1] + ",");
								}
							}
							mMessage = cameraInputList.toString();

							intent.putExtra("Device", mMessage);
						}
					}

					// For channel favorites the picker also gets the channels in use: each filled
					// cell is cut after its second newline, so "NVR\nRecorder\n3" becomes "3" and
					// two such cells give "3,5,".
					if (!mChannel.equals("0")) {
						StringBuffer tempBuffer = new StringBuffer();

						for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
							if (!customGridAdapter.mThumb9Ids[i].equals("False"))
								tempBuffer.append(customGridAdapter.mThumb9Ids[i] + ",");

						}
						String[] zCurrentlist = tempBuffer.toString().split(",");

						StringBuilder channelbuilder = new StringBuilder();

						for (int h = 0; h < zCurrentlist.length; h++) {

							if (zCurrentlist[h].equals("False")) {
								channelbuilder.append(zCurrentlist[h].replace( "False", ""));
							} else {
								int secondIndex = zCurrentlist[h].indexOf("\n", zCurrentlist[h].indexOf("\n") + 1);
								zCurrentlist[h] = zCurrentlist[h].substring(secondIndex + 1);
								channelbuilder.append(zCurrentlist[h]);
								channelbuilder.append(",");
							}
						}

						intent.putExtra("Channellist", channelbuilder.toString());
					} else {
						// Camera favorites ask the picker to list cameras and encoders.
						selection = "Camera/Encoder";
					}

					// grid is the cell count and id the tapped position, which the picker sends
					// back as id for onActivityResult to fill from.
					intent.putExtra("grid", mStreamCount);
					intent.putExtra("id", position);
					intent.putExtra("CameraList", selection);
					intent.putExtra("selection", selection);
					startActivityForResult(intent, 2);
				}
			}
		});

		// Records the pressed position in draggedIndex and starts a drag with the cell view as
		// local state; MyDragListener reads draggedIndex on drop.
		mgridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				Log.d(TAG,"=================on Item Long Click================== ");
				mVibrator.vibrate(VIBRATE_DURATION);

				ClipData data = android.content.ClipData.newPlainText("", "");
				DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
				v.startDrag(data, shadowBuilder, v, 0);
				draggedIndex = position;
				return true;
			}
		});

		mSaveButton = (Button) findViewById(R.id.AddDevice_Save_Btn);
		mDevNameEdit = (EditText) findViewById(R.id.AddDevice_Name_EditText);
		mDevNameEdit.setText(mComment);
		// Nine-cell grids on narrow screens shrink the name field to 60 pixels.
		if (newList.length > 4 && Width < 500) {
			mDevNameEdit.getLayoutParams().height = 60;
		}

		mSaveButton.setOnClickListener(this);

		mCancelButton = (Button) findViewById(R.id.AddDevice_Cancel_Btn);
		mCancelButton.setOnClickListener(this);

		mDeleteZone = (Button) findViewById(R.id.division_delete_Button);
		// The delete zone is not a grid child, so a drop on it resolves to position -1 in
		// MyDragListener and removes the dragged item.
		mDeleteZone.setOnDragListener(new MyDragListener());

		//Set Current Button Drawable
		for (int l = 0; l < customGridAdapter.mThumbIds.length; l++) {
			// Icon rule used throughout: the first empty cell gets the add icon, later empty cells
			// the logo, and filled cells the value 1. Example: cells filled, False, False, filled
			// give 1, add, logo, 1.
			if (customGridAdapter.mThumb9Ids[l].equals("False")) {
				if (mCheck == false) {
					customGridAdapter.mThumbIds[l] = R.drawable.add_deviceadd_normal;
					mCheck = true;

				} else {
					customGridAdapter.mThumbIds[l] = R.drawable.logo;
				}

			} else {
				customGridAdapter.mThumbIds[l] = 1;
			}
		}
	}

	/**
	 * Reads the thumbnail blob from the first row of the favorite query and decodes it; returns
	 * null when the cursor is null or has no rows, and closes the cursor otherwise.
	 */
	private Bitmap getThumnailFromDB(int row) {

		Cursor wdbaCursor = DbManager.SelectFavoriteItem(row);

		if (wdbaCursor == null) {
			return null;
		}

		Bitmap bitmap = null;
		if (wdbaCursor.getCount() > 0) {
			wdbaCursor.moveToFirst();

			byte[] blob = wdbaCursor.getBlob(wdbaCursor.getColumnIndex("thumbnail"));
			Bitmap temp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
			bitmap = Bitmap.createBitmap(temp);
		}

		wdbaCursor.close();
		return bitmap;

	}
	/**
	 * Turns the stored favorite into one string per cell: camera favorites give "Camera\n<name>",
	 * channel favorites "<model>\n<device>\n<channel>", and empty cells "False". It also sets
	 * model and, for channel favorites, mDevData.
	 */
	private String[] selectFavoriteItem(int row) {

		StringBuilder builder = new StringBuilder();

		ArrayList<String> nineGrid = new ArrayList<String>();

		if (mChannel.equals("0")) {

			model = "NW Camera";
			
			// mFavname holds camera names in cell order, and an empty or single-space entry is an
			// empty cell. Example: "A, ,B" gives Camera\nA, False, Camera\nB.
			String[] camList = mFavname.split(",");
			for (int x=0; x<camList.length; x++){
				if (camList[x].equals("") ||camList[x].equals(" ")){
					camList[x] = "False";
				}else{
					camList[x] = "Camera"+"\n"+camList[x];
				}				
			}
			return camList;
			
		}else {

			// getDeviceData returns null if no device has this name; the editor then closes.
			mDevData = getDeviceData(mFavname);
			if (mDevData == null) {
				finish();
				return new String[0];
			}
			model = mDevData.mStrModel;

			String[] Temp = null;
			// Channel names stored for this device, separated by ",##,"; only the bit-mask branch
			// reads them.
			String Channel = mChannelNameList.get(mFavname);
			Temp = Channel.split(",##,");

			// Comma form: each entry is one cell and a single space marks an empty one. Example:
			// "1, ,3" gives three cells, the middle one False.
			if (mChannel.contains(",")) {
				String[] ChannelList = mChannel.split(",");

				for (int checked = 0; checked < ChannelList.length; checked++) {
					if (ChannelList[checked].equals(" ")) {
						builder.append("False" +",");
					}else{
						builder.append(mDevData.mStrModel + "\n");
						builder.append(mFavname + "\n");
						builder.append(ChannelList[checked] +",");
					}	
				}

			}else if (!TextUtils.isEmpty(Channel)) {

				// mChannel is a hex bit mask of the selected channels, lowest digit first
				int index = 0;
				// Each hex digit covers four channel indices and bit n of the k-th digit from the
				// right covers index 4*k+n. Example: "10" skips indices 0 to 3 for the trailing
				// '0', then bit 0 of '1' selects index 4, so only Temp[4] becomes a cell.
				for (int iterator = mChannel.length() - 1; iterator >= 0; iterator--) {

					int hexVal = Integer.parseInt(String.valueOf(mChannel.charAt(iterator)), 16);

					for (int index_bit = 0; index_bit < 4; index_bit++) {

						int decimaVal = (1 << index_bit);

						if ((decimaVal & hexVal) != 0) {
							// Set bits beyond the stored names are skipped, so the cell count
							// equals the set bits that have a name.
							if (index < Temp.length) {
								builder.append(mDevData.mStrModel + "\n");
								builder.append(mFavname + "\n");
								builder.append(Temp[index] + ", ");
							}
						}
						index = index + 1;
					}

				}
				// Removes the trailing ", ". If no bit matched, the builder stays empty.
				if (builder.length() >= 2) {
					builder.setLength(builder.length() - 2);
				}
			}

			Log.d(TAG,"##### new Fav Channel#####" + builder.toString());
			// Entries after the first keep the space that followed each comma, because the mask
			// branch joins with ", ".
			return builder.toString().split(",");
		}
	}

	/**
	 * Scans every stored device and builds DeviceData from the first row whose name matches
	 * exactly; returns null when none matches or the cursor is null.
	 */
	private DeviceData getDeviceData(String device_name) {

		Cursor Cursor = DbManager.SelectDeviceList();

		if (Cursor == null) {
			return null;
		}

		DeviceData devData = null;

		if (Cursor.getCount() > 0) {
			Cursor.moveToFirst();

			do {
				// Get Device Name
				String name = Cursor.getString(Cursor.getColumnIndex("name"));
				if (name.equals(device_name)) {
					// create Device Data
					devData = new DeviceData(Cursor);
					break;
				}
			} while (Cursor.moveToNext());
		}

		// Close Cursor
		Cursor.close();
		return devData;

	}

	/**
	 * Rebuilds the device name to channel_name map from all stored devices; a later row with the
	 * same name overwrites an earlier one, and a null cursor leaves the map empty.
	 */
	private void loadDeviceList() {

		mChannelNameList.clear();

		// Get Database Cursor
		Cursor WorktabDBListCursor = DbManager.SelectDeviceList();

		if (WorktabDBListCursor == null) {
			return;
		}

		if (WorktabDBListCursor.getCount() > 0) {
			WorktabDBListCursor.moveToFirst();

			do {
				// Get Device Name
				String name = WorktabDBListCursor.getString(WorktabDBListCursor.getColumnIndex("name"));
				// Get Channel Name

				String channelname = WorktabDBListCursor.getString(WorktabDBListCursor.getColumnIndex("channel_name"));

				mChannelNameList.put(name, channelname);
			} while (WorktabDBListCursor.moveToNext());
		}

		// Close Cursor
		WorktabDBListCursor.close();
	}

	public void toast(String message) {
		Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Save validates and writes through onCheckData; Cancel closes without writing anything.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.AddDevice_Save_Btn:
			Log.d(TAG, "[DeviceDataActivity] Save Button Click");
			onCheckData();
			break;
		case R.id.AddDevice_Cancel_Btn:
			Log.d(TAG, "[DeviceDataActivity] Cancel Button Click");
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * OK on SELECTION_ALERT_ID empties the grid in place, while OK on PASSWORD_ALERT_ID leaves for
	 * the nine-grid list screen; other ids go to the platform default.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case SELECTION_ALERT_ID:
			String msg = getString(R.string.Change_Mode);
			return new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Warning")
			.setMessage(msg)
			.setPositiveButton(R.string.OK,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					changeSelectionMode();
				}
			})
			.setNegativeButton(R.string.Cancel, null)
			.create();			
		case PASSWORD_ALERT_ID: {
			String msg1 = getString(R.string.Change_Mode);
			return new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Warning")
			.setMessage(msg1)
			.setPositiveButton(R.string.OK,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					changeMode();

				}
			})
			.setNegativeButton(R.string.Cancel, null).create();
		}
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Finishes this editor before starting the nine-grid list, so unsaved edits are dropped.
	 */
	private void changeMode() {
		Intent intent = new Intent(getApplicationContext(),LiveFavoriteNineGridListActivity.class);
		finish();
		startActivity(intent);
	}

	/**
	 * Empties every cell, resets icons to the logo with the add icon on cell 0, then redraws;
	 * nothing is written to the database.
	 */
	private void changeSelectionMode() {
		
        for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
        	customGridAdapter.mThumb9Ids[i] = "False";	
		}		
        for(int i=0; i<customGridAdapter.mThumb9Ids.length; i++){
	            customGridAdapter.mThumbIds[i]=R.drawable.logo;
        }
		customGridAdapter.mThumbIds[0]=R.drawable.add_deviceadd_normal;
		
		customGridAdapter.notifyDataSetChanged();
		Log.d(TAG, "[LiveMultiPlayerActivity] ##### Cache cleared #####" + selection);
	}

	/**
	 * Flattens the cells into the comma string the favorite table stores, updates the row with the
	 * thumbnail, name text and current time, then shows LiveFavoriteListActivity in the live tab
	 * group and finishes.
	 */
	private void onCheckData(){
		
		String devName = mDevNameEdit.getText().toString();

		if(devName == null){
			return;
		}else{

			StringBuffer buffer = new StringBuffer();
			// Returns without saving only when every cell is empty, since Count reaches the cell
			// count only on the last False. With four cells and three empty, Count ends at 4
			// without returning.
			int Count =1;
			for(int i=0;i<customGridAdapter.mThumb9Ids.length; i++){
				if(customGridAdapter.mThumb9Ids[i].equals("False")){
					if(Count==customGridAdapter.mThumb9Ids.length){
						return;
					}else{
						Count++;
					}
				}
				buffer.append(customGridAdapter.mThumb9Ids[i]+",");
			}
			
			BigInteger bigIntegerChannel = BigInteger.valueOf(0);
			String channellist = buffer.toString();

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.wisenet);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The thumbnail read in onCreate is re-encoded as PNG and written back with the row.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			byte[] image = out.toByteArray();

			long date = System.currentTimeMillis();
			// Recorder favorites store each cell as its channel or a single space, in cell order.
			// Example: cells "NVR\nRec\n1", False, "NVR\nRec\n4" give "1, ,4,", which
			// selectFavoriteItem reads back through its comma branch.
			if (!mChannel.equals("0") && (model.equals("DVR") || model.equals("NVR"))) { // DVR / NVR channels
				new ArrayList<String>();
				String[] channelList = channellist.split(",");
				int i = 0;

				String[] ChannelCountList = mCamCount.split(",");
				StringBuilder builders = new StringBuilder();

				for (i = 0; i < channelList.length; i++) {

					if (channelList[i].equals("False")) {
						builders.append(channelList[i].replace("False"," "));
						builders.append(",");

					}else{
						// keep only the channel after "model\nname\n"
						int secondIndex = channelList[i].indexOf("\n", channelList[i].indexOf("\n") + 1);
						channelList[i] = channelList[i].substring(secondIndex + 1);
						builders.append(channelList[i]);
						builders.append(",");
					}
				}
				String ChannelName = builders.toString();
				Log.i(TAG,"Adding Favorite Channel " + ChannelName);
				// mMessage is written in the slot where the camera branch writes its camera list.
				DbManager.UpdateFavoriteItem(mRowId, image, mMessage, ChannelName, 0, devName, date);
				Intent intent = new Intent(LiveFavoriteEditGridActivity.this,LiveFavoriteListActivity.class);
				intent.putExtra("Device", model);
				// replaceView swaps the tab group's content to the favorite list before this
				// activity finishes.
				LiveActivityGroup.liveTabHGroup.replaceView(intent);
				finish();

			}else{ // network cameras and IP devices

				// Camera favorites store the names, with "Camera\n" removed, in the name slot and
				// "0" as the channel, which is how selectFavoriteItem recognises them. Example:
				// cells "Camera\nA", False give "A, ,".
				String[] channelList = channellist.split(",");
				StringBuilder builders = new StringBuilder();
				for (int i = 0; i < channelList.length; i++) {

					if (channelList[i].equals("False")) {
						builders.append(channelList[i].replace("False"," "));
						builders.append(",");

					}else{
						builders.append(channelList[i].replace("Camera\n", ""));
						builders.append(",");
					}
				}
				String ChannelName = builders.toString();
				DbManager.UpdateFavoriteItem(mRowId, image, ChannelName, "0", 0, devName, date);
				Intent intent = new Intent(LiveFavoriteEditGridActivity.this,LiveFavoriteListActivity.class);
				intent.putExtra("Device", "N/W Camera");
				LiveActivityGroup.liveTabHGroup.replaceView(intent);
				finish();
			}
		}
	}

	/**
	 * Handles the device picker's answer by result code 2; the request code is not checked. DVR or
	 * NVR answers fill cells with channel strings, others with camera strings. Every path that
	 * fills cells returns, and a camera answer without a comma changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {

		case 2:
			mMessage = data.getStringExtra("MESSAGE");
			position = data.getIntExtra("id", 0);
			model = data.getStringExtra("Model");
			mCamCount = data.getStringExtra("ChannelCount");
			int i;

			// Recorder cells take the form "<model>\n<device>\n<channel>", built from checkMessage
			// plus one channel.
			if (model.equals("DVR") || model.equals("NVR")) {
				String plusModel = model+"\n";
				String checkMessage = plusModel + mMessage +"\n";
				mChannel = data.getStringExtra("Channel");
				if(mChannel.contains(",")){
					String[] ChannelList = mChannel.split(",");
					int m;
					// Several channels fill consecutive cells from the tapped one and stop after
					// the last cell of a 4 or 9 cell grid, dropping the rest. Example: four cells,
					// tapped 2, channels "1,2,3" fill cells 2 and 3 and stop.
					if (ChannelList.length != 1){
						customGridAdapter.myClickedPosition = position;
						for (m=0; m<ChannelList.length; m++){
							if ((position > 3 && mStreamCount == 4) || (position > 8 && mStreamCount == 9)){
								break;
							}
							String cNumber = checkMessage+ChannelList[m];
							customGridAdapter.mThumb9Ids[position]=cNumber;
							customGridAdapter.mThumbIds[position] = 1;
							plusModel = model+"\n";
							checkMessage = plusModel + data.getStringExtra("MESSAGE")+"\n";
							if (position == 3 || position == 8) {
								customGridAdapter.mThumbIds[position] = 1;
							}
							position = position+1;
							customGridAdapter.notifyDataSetChanged();
						}

						// If filling ran off the end, the last cell is marked filled and no add
						// icon is placed.
						if ((position > 3 && mStreamCount == 4) || (position > 8 && mStreamCount == 9)){
							customGridAdapter.mThumbIds[position-1] = 1;
							customGridAdapter.notifyDataSetChanged();
							return;
						}
						// Otherwise the add icon goes to the first empty cell: the loop marks
						// position filled while passing filled cells, then gives position that
						// empty cell's icon and the empty cell the add icon. Example: four cells,
						// tapped 0, two channels fill 0 and 1 and cell 2 ends with the add icon.
						customGridAdapter.mThumbIds[position] = R.drawable.add_deviceadd_normal;
						int temp =0; 
						temp = customGridAdapter.mThumbIds[position];
						for(i=0; i<customGridAdapter.mThumb9Ids.length; i++){
							if (customGridAdapter.mThumb9Ids[i].equals("False")){
								customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[i];
								customGridAdapter.mThumbIds[i] = temp;
								break;

							} else {
								customGridAdapter.mThumbIds[position] = 1;
							}
						}
						customGridAdapter.notifyDataSetChanged();
						return;
					} else {
						// A list such as "5," splits to one entry; its commas are removed and only
						// the tapped cell is filled.
						mChannel = mChannel.replace(",", "");
						String cNumber = checkMessage+mChannel;
						customGridAdapter.myClickedPosition = position;
						customGridAdapter.mThumb9Ids[position]=cNumber;
						// The last cell has no later cell to pass the add icon to, so it is only
						// marked filled.
						if ((position == 3 && mStreamCount == 4) || (position == 8 && mStreamCount == 9)) {
							customGridAdapter.mThumbIds[position] = 1;

						} else {
							// The tapped cell held the add icon; it swaps icons with the first
							// empty cell, then the tapped cell is marked filled.
							int temp =0; 
							temp = customGridAdapter.mThumbIds[position];
							for(i=0; i<customGridAdapter.mThumb9Ids.length; i++){
								if (customGridAdapter.mThumb9Ids[i].equals("False")){
									customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[i];
									customGridAdapter.mThumbIds[i] = temp;
									break;
								}
							}
							customGridAdapter.mThumbIds[position] = 1;
						}
						customGridAdapter.notifyDataSetChanged();
						return;
					}
				} else { //Channel Data
					// A channel without commas fills only the tapped cell, with the same icon
					// handling.
					customGridAdapter.myClickedPosition = position;
					String cNumber = checkMessage+mChannel;
					customGridAdapter.mThumb9Ids[position]=cNumber;
					if ((position == 3 && mStreamCount == 4) || (position == 8 && mStreamCount == 9)) {
						customGridAdapter.mThumbIds[position] = 1;

					} else {
						int temp =0; 
						temp = customGridAdapter.mThumbIds[position];
						for(i=0; i<customGridAdapter.mThumb9Ids.length; i++){
							if (customGridAdapter.mThumb9Ids[i].equals("False")){
								customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[i];
								customGridAdapter.mThumbIds[i] = temp;
								break;
							}
						}

						customGridAdapter.mThumbIds[position] = 1;
					}
					customGridAdapter.notifyDataSetChanged();
					return;
				}

			} else {
				String[] splited;
				String Cam = mMessage;

				if (Cam.contains(",")) {
					ArrayList<String> newList = new ArrayList<String>();

					// When cameraInputList is set, names already placed are removed from the
					// answer. Example: placed "A,", answer "A,B," leaves only B.
					if (cameraInputList != null){
						// keep only cameras that are not already in the grid
						String[] zTempMessage = cameraInputList.toString().split(",");
						String[] mMessage_split = mMessage.split(",");

						boolean found = false;

						for (String x : mMessage_split) {
							found = false;
							for (String y : zTempMessage) {
								if (x.equals(y)) {
									found = true;
									break;
								}
							}

							if (!found) {
								newList.add(x);
							}
						}
						splited = newList.toArray(new String[newList.size()]);
					} else {
						splited = Cam.split(",");
					}
					// For several cameras, at the last cell a camera goes there if it is empty;
					// otherwise each camera goes into the first empty cell, not necessarily the
					// tapped one. position still advances once per camera and ends the loop past
					// the grid's end.
					if (splited.length != 1){
						customGridAdapter.myClickedPosition = position;
						for (int j=0; j<splited.length; j++){
							String Camera = "Camera"+"\n"+splited[j];
							if ((position > 3 && mStreamCount == 4) || (position > 8 && mStreamCount == 9)) {
								break;
							}
							if ((position == 3 || position == 8) && customGridAdapter.mThumb9Ids[position].equals("False")) {
								customGridAdapter.mThumb9Ids[position]=Camera;
								customGridAdapter.mThumbIds[position] = 1;

							} else {
								for(int h=0; h<customGridAdapter.mThumb9Ids.length; h++){
									if (customGridAdapter.mThumb9Ids[h].equals("False")){
										customGridAdapter.mThumb9Ids[h] = Camera;	
										customGridAdapter.mThumbIds[h] = 1;
										break;
									}
								}
							}

							position = position+1;
							customGridAdapter.notifyDataSetChanged();
						}
						// Same end handling as the recorder branch: past the end the last cell is
						// marked filled, otherwise the add icon moves to the first empty cell.
						if ((position > 3 && mStreamCount == 4) || (position > 8 && mStreamCount == 9)) {
							customGridAdapter.mThumbIds[position-1] = 1;
							customGridAdapter.notifyDataSetChanged();
							return;
						}
						customGridAdapter.mThumbIds[position] = R.drawable.add_deviceadd_normal;
						int temp =0; 
						temp = customGridAdapter.mThumbIds[position];
						for(i=0; i<customGridAdapter.mThumb9Ids.length; i++){
							if (customGridAdapter.mThumb9Ids[i].equals("False")){
								customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[i];
								customGridAdapter.mThumbIds[i] = temp;
								break;
							} else {
								customGridAdapter.mThumbIds[position] = 1;
							}
						}
						customGridAdapter.notifyDataSetChanged();
						return;
					} else{

						// mChannel is overwritten with the answer minus its commas; later checks
						// of mChannel against "0" in onItemClick, getView and onCheckData read
						// this value.
						mChannel = mMessage.replace(",", "");
						String Camera = "Camera"+"\n"+splited[0];
						customGridAdapter.myClickedPosition = position;


						// A single camera fills the tapped cell, and unless that is the grid's
						// last cell the add icon moves to the first empty cell.
						customGridAdapter.mThumb9Ids[position]=Camera;
						if ((position == 3 && mStreamCount == 4) || (position == 8 && mStreamCount == 9)) {
							customGridAdapter.mThumbIds[position] = 1;
						} else {
							int temp =0; 
							temp = customGridAdapter.mThumbIds[position];
							for(i=0; i<customGridAdapter.mThumb9Ids.length; i++){
								if (customGridAdapter.mThumb9Ids[i].equals("False")){
									customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[i];
									customGridAdapter.mThumbIds[i] = temp;
									break;
								}
							}
							customGridAdapter.mThumbIds[position] = 1;
						}
						customGridAdapter.notifyDataSetChanged();
						return;
					}
				}
			}


		default:
			break;
		}
	}

	/**
	 * Bitmap and title pair; the adapter's data list is typed with it.
	 */
	class ImageItem {

		private Bitmap image;
		private String title;

		public ImageItem(Bitmap image) {
			super();
			this.image = image;
		}

		public Bitmap getImage() {
			return image;
		}

		public void setImage(Bitmap image) {
			this.image = image;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * The grid uses the anonymous listeners set in onCreate; these interface methods do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		return false;
	}

	/**
	 * Starts a drag on touch-down with the view as local state; unlike the grid's long-click
	 * listener it does not set draggedIndex.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG, "=================On Touch() ");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mVibrator.vibrate(VIBRATE_DURATION);

			ClipData data = android.content.ClipData.newPlainText("", "");
			DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
			v.startDrag(data, shadowBuilder, v, 0);
			return true;
		}

		return false;
	}

	/**
	 * Same drag start without the touch check; draggedIndex is not set here either.
	 */
	@Override
	public boolean onLongClick(View v) {
		Log.d(TAG, "=================On Long Click() ");

		mVibrator.vibrate(VIBRATE_DURATION);

		ClipData data = android.content.ClipData.newPlainText("", "");
		DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
		v.startDrag(data, shadowBuilder, v, 0);
		return true;
	}

	/**
	 * Swaps the strings of two cells and redraws; the icons in mThumbIds stay as they are.
	 */
	private void onDropCompleted(int fromIndex, int toIndex) {
		Log.d(TAG, "=================On DROP completed() ");

		String str = "";
		str = customGridAdapter.mThumb9Ids[fromIndex];
		customGridAdapter.mThumb9Ids[fromIndex] = customGridAdapter.mThumb9Ids[toIndex];
		customGridAdapter.mThumb9Ids[toIndex] = str;
		customGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Holds the two parallel arrays the activity edits: mThumb9Ids with the cell strings (the very
	 * array passed in) and mThumbIds with one icon per cell. mThumbIds starts with null entries
	 * and needs filling before getView runs, since getView unboxes each entry.
	 */
	public class GridViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;
		public Integer[] mThumbIds;

		private ArrayList<ImageItem> data = new ArrayList<ImageItem>();
		/**
		 * Position from which a picker answer started filling cells; set by onActivityResult.
		 */
		private int myClickedPosition;
		private OnDragListener mDragListener = null;

		public String[] mThumb9Ids;

		public GridViewAdapter(Context context,String[] newstring) {
			Log.d(TAG,"=================[AsyncTask] post Execute response : ");
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.context = context;
			this.mThumb9Ids = newstring;
			this.mThumbIds = new Integer[newstring.length];
		}

		/**
		 * The count comes from mThumbIds, which the constructor sizes to match mThumb9Ids.
		 */
		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return mThumbIds[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Lets a caller overwrite the activity's mStreamCount.
		 */
		public void setStreamStatus(int status) {
			LiveFavoriteEditGridActivity.this.mStreamCount = status;
		}

		class ViewHolder {
			TextView imageTitle;
			ImageView image;
		}

		/**
		 * Builds one cell: layout by cell count, icon from mThumbIds, and a title from the cell
		 * string, hidden for empty cells. Recycled views are reused through the ViewHolder tag,
		 * but a new drag listener is attached on every call.
		 */
		public View getView(int position, View file, final ViewGroup parent) {

			ViewHolder holder = null;

			if (file == null) {
				//Get 9 Grid UI if newList length greater than 4
				if (newList.length >4){
					file = mInflater.inflate(R.layout.nine_grid,null);
				} else { //Otherwise get 4 Grid UI
					file = mInflater.inflate(R.layout.four_grid,null);
				}
				holder = new ViewHolder();
				holder.imageTitle = (TextView) file
						.findViewById(R.id.Day_TextView);

				holder.image = (ImageView) file.findViewById(R.id.image);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				// On screens under 500 pixels, nine-cell grids get 40 pixel images and four-cell
				// grids 150; other cases keep the layout's height.
				if (newList.length > 4 && mwidth < 500) {
					holder.image.getLayoutParams().height = 40;
				} else if (newList.length == 4 && mwidth < 500) {
					holder.image.getLayoutParams().height = 150;
				}
				file.setTag(holder);
			} else {
				holder = (ViewHolder) file.getTag();
			}

			//Set Custom Drag Listener
			file.setOnDragListener(new MyDragListener());
			
			//Set Button Image
			holder.image.setImageResource(this.mThumbIds[position]);
			
			if (mThumb9Ids[position].equals("False")) {
				holder.imageTitle.setVisibility(View.GONE);

			} else {
				holder.imageTitle.setVisibility(View.VISIBLE);

				String tempCname = mThumb9Ids[position];

				// For recorders the title is set only when the cell string contains the device
				// name; a name over 20 characters shows as its first 20 plus "...", otherwise the
				// whole cell string is shown.
				if (!mChannel.equals("0") && (model.equals("DVR")|| model.equals("NVR"))) {
					if(tempCname.contains(mMessage)){

						if (mMessage.length() > 20) {
							tempCname = mMessage.substring(0, 20)+"...";
							holder.imageTitle.setText(tempCname,BufferType.SPANNABLE);

						} else {
							holder.imageTitle.setText(tempCname,BufferType.SPANNABLE);
						}
					}

				} else { //Device Camera Name
					// Camera titles show the cell string, cut to 30 characters plus "..." when
					// longer; the newline after "Camera" stays in the text.
					if (tempCname.length() > 30) {
						tempCname = tempCname.substring(0, 30)+"...";
						holder.imageTitle.setText(tempCname, BufferType.SPANNABLE);
					} else {
						holder.imageTitle.setText(tempCname, BufferType.SPANNABLE);
					}
				}
			}
			return file;
		}

		public void setTextStatus(String message, int position) {
		}

	}

	/**
	 * Attached to every grid cell and to the delete zone. Only ACTION_DROP changes data: it finds
	 * the grid position of the view that got the drop and moves, swaps or removes the cell at
	 * draggedIndex.
	 */
	class MyDragListener implements OnDragListener {

		@Override
		public boolean onDrag(View v, DragEvent event) {

			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				break;

			case DragEvent.ACTION_DRAG_EXITED:
				break;
			case DragEvent.ACTION_DROP:
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				break;
			}
			// Coordinates are read for every event and kept only on DRAG_STARTED, in mDragStartX
			// and mDragStartY.
			float actX = event.getX();
			float actY = event.getY();
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				Log.d(TAG, "=================[AsyncTask] Action  Dragged Index : " + draggedIndex);
				mDragStartX = actX;
				mDragStartY = actY;
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				break;

			case DragEvent.ACTION_DROP:
				customGridAdapter.notifyDataSetChanged();
				// getPositionForView gives -1 for a view outside the grid, which is how a drop on
				// the delete zone is recognised; this local hides the droppedIndex field.
				int droppedIndex = mgridView.getPositionForView(v);

				if (droppedIndex == -1) {
					// dropped outside the grid: remove the dragged item
					customGridAdapter.mThumb9Ids[draggedIndex] = "False";
					// Removal frees a cell, so the add icon must sit on the lowest empty cell: the
					// current add cell turns to a logo and the add icon moves to the freed cell,
					// or back to the old add cell if that one is earlier. Example: add on 2,
					// removing 3 keeps add on 2; removing 0 puts add on 0 and 2 becomes a logo.
					for (int i = 0; i < customGridAdapter.mThumbIds.length; i++) {
						if (customGridAdapter.mThumbIds[i].equals(R.drawable.add_deviceadd_normal)) {
							customGridAdapter.mThumbIds[i] = R.drawable.logo;
							imageIndex = i;
							break;
						}
					}
					customGridAdapter.mThumbIds[draggedIndex] = R.drawable.add_deviceadd_normal;
					if ((imageIndex != -1) && (draggedIndex > imageIndex)) {
						customGridAdapter.mThumbIds[draggedIndex] = R.drawable.logo;
						customGridAdapter.mThumbIds[imageIndex] = R.drawable.add_deviceadd_normal;
					}
					imageIndex = -1;
					draggedIndex = -1;
					customGridAdapter.notifyDataSetChanged();

				} else {
					// Dragging an empty cell does nothing, and draggedIndex keeps its value.
					if (!customGridAdapter.mThumb9Ids[draggedIndex].equals("False")) {
						// Moving onto an empty cell empties the source with the same add-icon rule
						// as removal, then fills the target.
						if (customGridAdapter.mThumb9Ids[droppedIndex].equals("False")) {
							String temp = customGridAdapter.mThumb9Ids[draggedIndex];
							customGridAdapter.mThumb9Ids[draggedIndex] = "False";
							for (int i = 0; i < customGridAdapter.mThumbIds.length; i++) {
								if (customGridAdapter.mThumbIds[i].equals(R.drawable.add_deviceadd_normal)) {
									customGridAdapter.mThumbIds[i] = R.drawable.logo;
									imageIndex = i;
									break;
								}
							}
							customGridAdapter.mThumbIds[draggedIndex] = R.drawable.add_deviceadd_normal;
							if ((imageIndex != -1) && (draggedIndex > imageIndex)) {
								customGridAdapter.mThumbIds[draggedIndex] = R.drawable.logo;
								customGridAdapter.mThumbIds[imageIndex] = R.drawable.add_deviceadd_normal;
							}
							customGridAdapter.mThumb9Ids[droppedIndex] = temp;
							// If the target was the old add cell, the first logo cell takes the
							// add icon before the target is marked filled. Example: cell 0 filled,
							// cell 1 add, dragging 0 onto 1 leaves cell 0 with the add icon and
							// cell 1 filled.
							if (droppedIndex == imageIndex) {
								for (int x = 0; x < customGridAdapter.mThumbIds.length; x++) {
									if (customGridAdapter.mThumbIds[x].equals(R.drawable.logo)) {
										customGridAdapter.mThumbIds[x] = R.drawable.add_deviceadd_normal;
										break;
									}
								}
								customGridAdapter.mThumbIds[droppedIndex] = 1;
							} else {
								customGridAdapter.mThumbIds[droppedIndex] = 1;
							}
							imageIndex = -1;
						} else {
							// Two filled cells swap only their strings; both keep icon 1.
							String newtemp = customGridAdapter.mThumb9Ids[draggedIndex];
							customGridAdapter.mThumb9Ids[draggedIndex] = customGridAdapter.mThumb9Ids[droppedIndex];
							customGridAdapter.mThumb9Ids[droppedIndex] = newtemp;
						}
						draggedIndex = -1;
						customGridAdapter.notifyDataSetChanged();
					}
				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				break;
			default:
				// Other actions, such as ACTION_DRAG_LOCATION, return false.
				return false;
			}

			return true;
		}
	}
}
