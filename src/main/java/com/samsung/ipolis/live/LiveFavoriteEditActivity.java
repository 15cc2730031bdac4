/*
 * Lets the user edit one saved favorite: it shows the favorite's channels as labelled tiles in a
 * grid and saves a new comment for it. onCreate first loads every device's channel-name list into
 * mChannelNameList, then selectFavoriteItem turns the favorite's channel mask into comma-joined
 * labels that become the grid's cells. GridViewAdapter holds two parallel arrays, label strings in
 * mThumb9Ids and drawable ids in mThumbIds. onActivityResult, the drag listener and
 * changeSelectionMode all change these arrays in place and then call notifyDataSetChanged. Saving
 * writes only the comment text; label edits made in the grid stay in memory.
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
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveFavoriteEditActivity extends Activity implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
	private static final String TAG = "iPOLiS";

	/**
	 * Dialog ids passed to onCreateDialog; the two dialogs show the same message and differ only
	 * in what OK does.
	 */
	private static final int PASSWORD_ALERT_ID = 0;
	private static final int SELECTION_ALERT_ID = 1;

	private GridView mgridView;
	private float mDragStartX, mDragStartY;
	private String model;
	private String mComment;
	private String mCategory;
	private String mChannel;
	private String mFavname;
	/**
	 * Only appears in a log line in changeSelectionMode.
	 */
	private String selection = "Camera/Encoder";
	/**
	 * Grid labels split from mCategory; its length picks both the column width and the cell
	 * layout, with more than four labels treated as the nine-cell grid.
	 */
	private String[] newList;
	private String mMessage = "";

	private RadioGroup rg = null;
	private InputMethodManager mImm;
	private RelativeLayout mFocus_RelativeLayout;

	private Button mSaveButton;
	private Button mCancelButton;
	private Button mDivision4Button;
	private Button mDivision9Button;

	private boolean mName = false;
	private boolean mFlag = false;

	/**
	 * droppedIndex is never read here. draggedIndex is set on drop from the dragged view.
	 */
	private int droppedIndex = -1;
	private int draggedIndex = -1;

	private EditText mDevNameEdit;

	private static final int VIBRATE_DURATION = 35;
	private Vibrator mVibrator;

	private DeviceData mDevData = null;

	/**
	 * Device name mapped to its raw channel_name column, filled by loadDeviceList and read by
	 * selectFavoriteItem.
	 */
	private HashMap<String, String> mChannelNameList = new HashMap<String, String>();

	private int mRowId;

	private GridViewAdapter customGridAdapter;

	/**
	 * Written by the adapter's setStreamStatus and not read elsewhere in this class.
	 */
	private int mStreamCount = 4;

	private int posit = 0;
	/**
	 * Grid slot that onActivityResult starts filling, taken from the result's "id" extra and moved
	 * forward as channels are placed.
	 */
	private int position = 0;

	private Button mDeleteZone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorite_edit_grid);

		// Favorite 관련 Intent
		Intent intent = getIntent();

		if (intent != null) {
			mRowId = intent.getIntExtra("rowId", 0);
			mFavname = intent.getStringExtra("Name");
			mComment = intent.getStringExtra("Comment");
			mChannel = intent.getStringExtra("Channel");
		}

		// Screen width in pixels picks the GridView column width below.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		boolean isXlargeMdpi = Tools.isXlargeMdpi(this);

		// Device List Load
		loadDeviceList();

		String row = String.valueOf(mRowId);
		// Favorite Setting
		mCategory = selectFavoriteItem(mRowId);

		mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		mgridView = (GridView) findViewById(R.id.Favorite_GridView);

		// A favorite holding several channels is stored as comma-separated labels, so each label
		// becomes one cell; with no comma the whole string is a single cell.
		if (mCategory.contains(",")) {
			newList = mCategory.split(",");
		} else {
			newList = new String[1];
			newList[0] = mCategory;
		}

		customGridAdapter = new GridViewAdapter(this, newList);
		mgridView.setAdapter(customGridAdapter);

		// Column width depends on cell count, screen class and width; for example nine labels on a
		// non-xlarge screen 720 px wide fall in the 500–900 band and get 200. Width exactly 500
		// skips both of the first two bands in each non-xlarge branch.
		if (newList.length > 4) {
			if (isXlargeMdpi) {
				if (width == 1600)
					mgridView.setColumnWidth(500);
				else if (width < 1000)
					mgridView.setColumnWidth(250);
				else
					mgridView.setColumnWidth(500);
			} else {
				if (width < 500)
					mgridView.setColumnWidth(125);
				else if (width > 500 && width < 900)
					mgridView.setColumnWidth(200);
				else if (width > 1300)
					mgridView.setColumnWidth(350);
				else
					mgridView.setColumnWidth(275);
			}

		}

		else if (newList.length == 1) {
			mgridView.setColumnWidth(1000);
		}

		else {
			if (isXlargeMdpi) {
				if (width == 1600)
					mgridView.setColumnWidth(700);
				else if (width < 1000)
					mgridView.setColumnWidth(300);
				else
					mgridView.setColumnWidth(900);
			} else {
				if (width < 500)
					mgridView.setColumnWidth(200);
				else if (width > 500 && width < 900)
					mgridView.setColumnWidth(300);
				else
					mgridView.setColumnWidth(520);
			}
		}

		mSaveButton = (Button) findViewById(R.id.AddDevice_Save_Btn);
		mDevNameEdit = (EditText) findViewById(R.id.AddDevice_Name_EditText);
		// Pre-fills the editor with the current comment so an unchanged save writes the same text
		// back.
		mDevNameEdit.setText(mComment);

		mSaveButton.setOnClickListener(this);

		mCancelButton = (Button) findViewById(R.id.AddDevice_Cancel_Btn);
		mCancelButton.setOnClickListener(this);

		mFocus_RelativeLayout = (RelativeLayout) findViewById(R.id.Date_RelativeLayout);
		// The date area in this shared layout is hidden on this screen.
		mFocus_RelativeLayout.setVisibility(View.GONE);

	}

	// Favorite 선택
	private String selectFavoriteItem(int rowId) {
		// Builds the favorite's display text: for a camera channel "0" it is "Camera" plus the
		// name; otherwise it is one "model\nchannel name" entry per set bit in the hex channel
		// mask, joined with ", ".
		StringBuilder builder = new StringBuilder();
		String chan = mChannel;

		if (mChannel.equals("0")) {
			mFavname = "Camera" + "\n" + mFavname;
			return mFavname;
		} else {
			// mDevData gives the model text put in front of each channel name.
			mDevData = getDeviceData(mFavname);
			String test1 = mChannelNameList.get(mFavname);
			if (!TextUtils.isEmpty(test1)) {
				// Channel names are stored as one string with ",##," between entries, in channel
				// order.
				String[] res = test1.split(",##,");

				// Channel mask is hex, least significant digit first; each bit selects a channel name
				int lastNum = 0;
				int nameIndex = 0;
				// Walks hex digits from the last one, four channels per digit; for "10" the digit
				// '0' covers channels 0–3 and adds nothing, then '1' sets bit 0 at nameIndex 4,
				// giving res[4].
				for (int i = chan.length() - 1; i >= 0; i--) {
					lastNum = Integer.parseInt(String.valueOf(chan.charAt(i)), 16);
					Log.i(TAG, "Add Favorite LSB : " + lastNum);
					for (int j = 0; j < 4; j++) {
						if ((lastNum & (1 << j)) != 0) {
							if (nameIndex < res.length) {
								builder.append(mDevData.mStrModel + "\n");
								builder.append(res[nameIndex] + ", ");
							}
						}
						// Increments for every bit, set or not, so nameIndex always equals the
						// channel number and stays aligned with res.
						nameIndex++;
					}
				}

				// Removes the trailing ", " left by the final entry; when nothing was added the
				// builder is empty and stays unchanged.
				if (builder.length() >= 2) {
					builder.setLength(builder.length() - 2);
				}
			}
		}

		return builder.toString();
	}

	// DB의 데이터를 받아온다
	private DeviceData getDeviceData(String device_name) {

		// Scans every device row and returns the first one whose name equals device_name exactly,
		// or null when none matches or the cursor is null; the cursor is closed before returning.
		Cursor deviceCursor = DbManager.SelectDeviceList();

		if (deviceCursor == null)
			return null;

		DeviceData resData = null;
		if (deviceCursor.getCount() > 0) {
			deviceCursor.moveToFirst();
			do {
				if (deviceCursor.getString(deviceCursor.getColumnIndex("name")).equals((device_name))) {
					resData = new DeviceData(deviceCursor);
					break;
				}
			} while (deviceCursor.moveToNext());
		}
		deviceCursor.close();

		return resData;
	}

	// 디바이스 List 로드
	private void loadDeviceList() {
		// Cleared first so a reload does not keep devices that are gone; when two rows share a
		// name, the later row's channel names win.
		mChannelNameList.clear();
		Cursor deviceCursor = DbManager.SelectDeviceList();

		if (deviceCursor == null)
			return;

		if (deviceCursor.getCount() > 0) {
			deviceCursor.moveToFirst();
			do {
				String name = deviceCursor.getString(deviceCursor.getColumnIndex("name"));
				String channelName = deviceCursor.getString(deviceCursor.getColumnIndex("channel_name"));
				mChannelNameList.put(name, channelName);
			} while (deviceCursor.moveToNext());
		}
		deviceCursor.close();
	}

	public void toast(String Message) {
		Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onLongClick(View arg0) {
		Log.d(TAG, "=================On Long Click() ");
		mVibrator.vibrate(VIBRATE_DURATION);
		// The dragged view is passed as local state; the drop handler reads it back to find the
		// source cell.
		arg0.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(arg0), arg0, 0);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		switch (id) {
		case PASSWORD_ALERT_ID:
			String message = getString(R.string.Change_Mode);

			dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Warning")
					.setMessage(message).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							changeMode();
						}
					}).setNegativeButton(R.string.Cancel, null).create();

			return dialog;

		case SELECTION_ALERT_ID:
			message = getString(R.string.Change_Mode);

			dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Warning")
					.setMessage(message).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							changeSelectionMode();
						}
					}).setNegativeButton(R.string.Cancel, null).create();

			return dialog;
		}

		return super.onCreateDialog(id);
	}

	private void changeMode() {
		// Finishes this screen and opens the nine-grid favorite list in its place.
		Intent intent = new Intent(getApplicationContext(), LiveFavoriteNineGridListActivity.class);
		finish();
		startActivity(intent);
	}

	private void changeSelectionMode() {
		// Resets the grid: every label becomes "False", which getView shows as a hidden title,
		// every image id becomes the logo, and slot 0 gets the add icon.
		for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
			customGridAdapter.mThumb9Ids[i] = "False";

		}
		for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
			customGridAdapter.mThumbIds[i] = R.drawable.logo;
		}
		customGridAdapter.mThumbIds[0] = R.drawable.add_deviceadd_normal;
		customGridAdapter.notifyDataSetChanged();
		Log.d(TAG, "[LiveMultiPlayerActivity] ##### Cache cleared #####" + selection);
	}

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
		}
	}

	private void onCheckData() {
		// Only the comment text is written, keyed by mRowId; an empty text is written as is.
		String n = mDevNameEdit.getText().toString();

		Log.d(TAG, "[LiveMultiPlayerActivity] #####  #####" + mComment);
		Log.d(TAG, "[LiveMultiPlayerActivity] #####  #####" + n);

		DbManager.UpdateFavoriteComment(mRowId, n);

		Intent intent = new Intent(this, LiveFavoriteListActivity.class);
		// Swaps the favorite list view in through the static activity group before this screen
		// finishes.
		LiveActivityGroup.liveTabHGroup.replaceView(intent);

		
		finish();
			

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 2 carries a chosen device, with "MESSAGE", "id", "Model" and "Channel"
		// extras.
		if (resultCode == 2) {

			mMessage = data.getStringExtra("MESSAGE");
			position = data.getIntExtra("id", 0);
			model = data.getStringExtra("Model");

			// For DVR and NVR models each label is "model\nmessage\nchannel".
			if (model.equals("DVR") || model.equals("NVR")) {
				String test1 = model + "\n";
				String test2 = test1 + mMessage + "\n";

				mChannel = data.getStringExtra("Channel");

				// Fills consecutive slots from position but stops at slot 3; starting at 1 with
				// channels "a,b,c,d", slots 1–3 get a, b and c, then position reaches 4 and the
				// loop ends.
				if (mChannel.contains(",")) {
					String[] res = mChannel.split(",");
					for (int i = 0; i < res.length; i++) {
						if (position >= customGridAdapter.mThumbIds.length) {
							break;
						}

						customGridAdapter.myClickedPosition = position;
						String channel = test2 + res[i];
						customGridAdapter.mThumb9Ids[position] = channel;
						customGridAdapter.mThumbIds[position] = R.drawable.wisenet;
						position = position + 1;
						if (position > 3) {
							break;
						}
						test1 = model + "\n";
						test2 = test1 + data.getStringExtra("MESSAGE") + "\n";
						customGridAdapter.notifyDataSetChanged();
					}

					// After the loop, the next free slot gets the add icon when it is below 3, or
					// the occupied icon when it is slot 3, so the add tile follows the last filled
					// cell.
					if (position == 3 && position < customGridAdapter.mThumbIds.length) {
						customGridAdapter.mThumbIds[position] = R.drawable.wisenet;
					} else if (position < 3 && position < customGridAdapter.mThumbIds.length) {
						customGridAdapter.mThumbIds[position] = R.drawable.add_deviceadd_normal;
					}

					customGridAdapter.notifyDataSetChanged();
				} else {
					customGridAdapter.myClickedPosition = position;
					String channel = test2 + mChannel;
					customGridAdapter.mThumb9Ids[position] = channel;
					customGridAdapter.notifyDataSetChanged();
					if (position == 3) {
						customGridAdapter.mThumbIds[position] = R.drawable.wisenet;
					} else {
						// Swaps image ids with the next slot, which moves the icon that was after
						// this slot into it and shifts this slot's old icon one cell ahead.
						Integer temp = customGridAdapter.mThumbIds[position];
						customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[position + 1];
						customGridAdapter.mThumbIds[position + 1] = temp;
					}
				}

			} else {

				// Any other model is labelled "Camera" plus the message, with no channel part.
				String temp1 = "Camera" + "\n" + mMessage;
				customGridAdapter.myClickedPosition = position;
				customGridAdapter.mThumb9Ids[position] = temp1;

				if (position == 3) {
					customGridAdapter.mThumbIds[position] = 1;
				} else {
					Integer temp = customGridAdapter.mThumbIds[position];
					customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[position + 1];
					customGridAdapter.mThumbIds[position + 1] = temp;
				}
				customGridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {

		Log.d(TAG, "=================On Touch() ");

		int action = e.getAction();

		switch (action)

		{
		// A touch starts a drag at once on ACTION_DOWN, using the touched view as local state like
		// onLongClick does.
		case MotionEvent.ACTION_DOWN:
			mVibrator.vibrate(VIBRATE_DURATION);
			ClipData data = ClipData.newPlainText("", "");

			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

			view.startDrag(data, shadowBuilder, view, 0);

			return true;
		}

		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns false so the long press is not consumed here.
		return false;
	}

	/**
	 * Set on every grid row in getView; on a drop it swaps the labels of the source and target
	 * cells.
	 */
	class MyDragListener implements View.OnDragListener {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			event.getAction();

			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {

			case DragEvent.ACTION_DRAG_ENTERED:
				break;

			case DragEvent.ACTION_DRAG_EXITED:
				break;

			case DragEvent.ACTION_DROP:

				// Each drag here passes the dragged row view as its local state.
				draggedIndex = mgridView.getPositionForView((View) event.getLocalState());
				Log.d(TAG, "=================[AsyncTask] Dragged Index : " + draggedIndex);
				customGridAdapter.notifyDataSetChanged();

				// getPositionForView returns -1 for a view that is not in the grid.
				int dropIndex = mgridView.getPositionForView(v);

				Log.d(TAG, "=================[AsyncTask] Dropped Index : " + dropIndex);

				if (dropIndex == -1) {
					// Dropped outside the grid: clear the dragged slot
					customGridAdapter.mThumb9Ids[draggedIndex] = "False";
					customGridAdapter.mThumbIds[draggedIndex] = R.drawable.add_deviceadd_normal;
					draggedIndex = -1;
					customGridAdapter.notifyDataSetChanged();

				} else {
					// Only labels swap; the image ids in mThumbIds stay with their slots.
					String temp = customGridAdapter.mThumb9Ids[draggedIndex];
					customGridAdapter.mThumb9Ids[draggedIndex] = customGridAdapter.mThumb9Ids[dropIndex];
					customGridAdapter.mThumb9Ids[dropIndex] = temp;
					draggedIndex = -1;
					customGridAdapter.notifyDataSetChanged();

				}

				break;
			case DragEvent.ACTION_DRAG_LOCATION:

				// Returning false for location updates leaves the event unhandled by this
				// listener.
				return false;
			case DragEvent.ACTION_DRAG_STARTED:
				mDragStartX = x;
				mDragStartY = y;

				break;
			case DragEvent.ACTION_DRAG_ENDED:
				break;

			}

			return true;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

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
	 * Backs the grid; mThumb9Ids is the same array as newList, so changes made through the adapter
	 * also change newList.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		@SuppressWarnings("unused")
		private ArrayList<ImageItem> data = new ArrayList<ImageItem>();
		private View.OnDragListener mDragListener = null;
		private int myClickedPosition;

		public Integer[] mThumbIds;

		public String[] mThumb9Ids;

		public GridViewAdapter(Context context, String[] mThumbIds2) {
			Log.d(TAG, "=================[AsyncTask] post Execute response : ");
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			mThumb9Ids = mThumbIds2;
			// Image ids start as null entries and are set only by result handling and selection
			// reset.
			mThumbIds = new Integer[mThumbIds2.length];
		}

		@Override
		public int getCount() {
			return mThumbIds.length;
		}

		@Override
		public Object getItem(int position) {
			return mThumbIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Writes the outer activity's mStreamCount.
		 */
		public void setStreamStatus(int streamCount) {
			mStreamCount = streamCount;

		}

		public void setTextStatus(String test, int budgetMax) {

			Toast.makeText(LiveFavoriteEditActivity.this, test, Toast.LENGTH_SHORT).show();
		}

		class ViewHolder {
			TextView imageTitle;
			ImageView image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			ViewHolder holder = null;
			// set view layout
			if (convertView == null) {
				// Uses the same more-than-four threshold as the column-width choice in onCreate.
				if (newList.length > 4) {
					row = mInflater.inflate(R.layout.nine_grid, null);
				} else {
					row = mInflater.inflate(R.layout.four_grid, null);
				}
				// xml에서 view 얻기
				holder = new ViewHolder();
				holder.imageTitle = ((TextView) row.findViewById(R.id.Day_TextView));
				holder.image = ((ImageView) row.findViewById(R.id.image));
				holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			// Each bind attaches a fresh drag listener, so recycled rows also accept drops.
			row.setOnDragListener(new MyDragListener());

			// "False" marks an empty cell, whose title is hidden instead of shown.
			if (mThumb9Ids[position].equals("False")) {
				holder.imageTitle.setVisibility(View.GONE);
			} else {
				holder.imageTitle.setVisibility(View.VISIBLE);
				holder.imageTitle.setText(mThumb9Ids[position]);

			}

			return row;
		}

	}
}
