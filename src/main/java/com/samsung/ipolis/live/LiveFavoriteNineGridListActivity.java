/*
 * Builds a nine-slot favorite layout and saves it as a favorite record. The adapter keeps two
 * parallel nine-entry arrays: mThumbIds holds each slot's image, with one slot showing the add
 * tile, and mThumb9Ids holds each slot's label, where "False" marks an empty slot. Tapping the add
 * tile opens FavoriteDeviceListActivity for a result, and onActivityResult writes the returned
 * camera names or recorder channels into the slots. Dragging a tile onto another cell moves or
 * swaps it, and dropping it on the delete button clears it. Saving joins the labels with commas,
 * stores them through DbManager, and then replaces the tab's view with the favorites list.
 */
package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.db.DbManager;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;

public class LiveFavoriteNineGridListActivity extends Activity implements
		OnItemLongClickListener, OnItemClickListener, OnClickListener,
		OnTouchListener, OnLongClickListener {
	private static final String TAG = "iPOLiS";

	/**
	 * Besides naming a dialog, this value is the request code for FavoriteDeviceListActivity and
	 * the resultCode that onActivityResult accepts.
	 */
	private static final int FAVORITE_MAX_ALERT_ID = 2;
	private static final int PASSWORD_ALERT_ID = 0;
	/**
	 * Upper bound on stored favorites, compared with the database row count on save and formatted
	 * into the full-list dialog title.
	 */
	private static final int MAX_FAVORITE_COUNT = 100;
	private static final int SELECTION_ALERT_ID = 1;

	private GridView mgridView;

	private GridViewAdapter customGridAdapter;

	/**
	 * mDeleteZone is a drop target: a tile dropped on it is cleared, because it is not a grid
	 * child.
	 */
	private Button mDivision4Button, mDivision9Button, mSaveButton,
			mDeleteZone;
	private EditText mDevNameEdit;
	private RadioGroup rg = null;
	private RadioButton rb1;
	private RadioButton rb2;
	/**
	 * Holds the text of the checked radio button and is sent twice as an extra; onCreate replaces
	 * this initial literal with rb1's text.
	 */
	private String selection = "Camera/Encoder";
	/**
	 * onCreate overwrites this from the intent, and getView sets slot images only when the value
	 * is 9.
	 */
	private int mStreamCount = 4;

	private int posit = 0;
	private boolean mName = false;
	private boolean mFlag = false;

	/**
	 * Non-empty after a result, which makes the add-tile click send a "Channellist" extra; getView
	 * compares it with "0".
	 */
	private String mChannel = "";
	private String mCamCount = "";
	/**
	 * The "MESSAGE" extra of the last result; an empty value means no device has been picked yet.
	 */
	private String mMessage = "";
	/**
	 * Stays null until the first result arrives; "DVR" or "NVR" selects the recorder path, and any
	 * other value selects the camera path.
	 */
	private String model;

	/**
	 * Choice from the full-list dialog: 0 deletes the last favorite, and any other value deletes
	 * them all.
	 */
	private int mFavoriteDeleteCheckedItem = 0;

	/**
	 * Slot where a drop handler found the add tile, or -1; it is reset after each drop.
	 */
	private int imageIndex = -1;
	/**
	 * Source slot of the current drag, set on long press and reset to -1 after a handled drop.
	 */
	private int draggedIndex = -1;
	private int droppedIndex = -1;

	private float mDragStartX;
	private float mDragStartY;
	private int mheight;
	/**
	 * Screen width in pixels; getView shrinks tile images when it is below 500.
	 */
	private int mwidth = 0;
	
	private InputMethodManager mImm;
	private Vibrator mVibrator;
	/**
	 * Vibration length in milliseconds, given as feedback when a drag starts.
	 */
	private static final int VIBRATE_DURATION = 35;
	/**
	 * Comma list of camera names already in the grid, rebuilt on each add-tile click and used by
	 * onActivityResult to skip duplicates.
	 */
	private StringBuffer cameraInputList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favorite_9grid);

		// When the launching intent lacks "streamCount", the value becomes 9.
		Intent intent = getIntent();
		if (intent != null) {
			mStreamCount = intent.getIntExtra("streamCount", 9);
		}

		mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
		mgridView = (GridView) findViewById(R.id.Favorite_GridView);
		// The adapter receives decoded bitmaps, but its row count and images come from its own
		// mThumbIds array.
		customGridAdapter = new GridViewAdapter(LiveFavoriteNineGridListActivity.this,getData());
		mgridView.setAdapter(customGridAdapter);
	
		// screen width, used to size the grid images
		DisplayMetrics metrics = getResources().getDisplayMetrics();
        // getView runs at layout, after onCreate returns, so the width is known before any tile is
        // built.
        mwidth = metrics.widthPixels;
        
		mgridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {

				// Only the slot showing the add tile responds; mThumbIds holds Integer objects, so
				// equals compares against the boxed resource id.
				if (customGridAdapter.mThumbIds[position]
						.equals(R.drawable.add_deviceadd_normal)) {

					Intent serversettings = new Intent(getApplicationContext(),
							FavoriteDeviceListActivity.class);

					// For cameras, each filled label is "Camera\n<name>", and split("\n")[1] takes
					// the name: "Camera\ncam1" adds "cam1,".
					if (!mMessage.equals("")) {
						if (!model.equals("DVR") && !model.equals("NVR")) {

							cameraInputList = null;
							cameraInputList = new StringBuffer();

							for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
								if (!customGridAdapter.mThumb9Ids[i]
										.equals("False")) {
									String[] str = customGridAdapter.mThumb9Ids[i]
											.split("\n");
									cameraInputList.append(str[1] + ",");
								}
							}
							mMessage = cameraInputList.toString();
						}
						serversettings.putExtra("Device", mMessage);
					}
					// Each filled label is cut after its second newline, so "NVR\nrec1\n3" gives
					// "3"; "Camera\ncam1" has one newline, so indexOf returns -1, substring(0)
					// keeps it whole.
					if (!mChannel.equals("")) {

						StringBuffer str = new StringBuffer();

						for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
							if (!customGridAdapter.mThumb9Ids[i]
									.equals("False")) {
								str.append(customGridAdapter.mThumb9Ids[i]
										+ ",");
							}
						}

						// str holds only filled labels, so each entry goes through the substring
						// branch.
						String[] newC = str.toString().split(",");
						StringBuilder t1 = new StringBuilder();

						for (int i = 0; i < newC.length; i++) {
							if (newC[i].equals("False")) {
								t1.append(newC[i].replace("False", ""));
							} else {
								newC[i] = newC[i]
										.substring(newC[i].indexOf("\n",
												newC[i].indexOf("\n") + 1) + 1);
								t1.append(newC[i]);
								t1.append(",");
							}
						}
						serversettings.putExtra("Channellist", t1.toString());
					}

					serversettings.putExtra("grid", mStreamCount);
					// The clicked position comes back as the "id" extra, and onActivityResult
					// starts filling from it.
					serversettings.putExtra("id", position);
					serversettings.putExtra("CameraList", selection);
					serversettings.putExtra("selection", selection);

					startActivityForResult(serversettings, FAVORITE_MAX_ALERT_ID);

				}
			}

		});

		// The tile view is both the drag's shadow and its local state; draggedIndex lets the drop
		// handler find the source slot.
		mgridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				Log.d(TAG, "=================on Item Long Click================== ");
				mVibrator.vibrate(VIBRATE_DURATION);
				// Create a DragShadowBuilder object with the original view
				v.startDrag(ClipData.newPlainText("", ""),
						new View.DragShadowBuilder(v), v, 0);
				draggedIndex = position;
				return true;
			}
		});

		rg = (RadioGroup) findViewById(R.id.radioGroup1);

		mDivision4Button = (Button) findViewById(R.id.division_4_Button);
		mDivision9Button = (Button) findViewById(R.id.division_9_Button);
		mDivision4Button.setOnClickListener(this);
		mDivision9Button.setOnClickListener(this);
		// onClick has cases only for the save and 4-division ids, so a tap on this button falls
		// through the switch.
		mDivision9Button.setSelected(true);

		// Must run before the next line, because it is what assigns rb1 and rb2.
		addListenerOnButton();

		selection = (String) rb1.getText();

		mSaveButton = (Button) findViewById(R.id.AddDevice_Save_Btn);
		mDevNameEdit = (EditText) findViewById(R.id.AddDevice_Name_EditText);
		mSaveButton.setOnClickListener(this);

		mDeleteZone = (Button) findViewById(R.id.division_delete_Button);

		// getPositionForView returns -1 for this button, since it is not in the grid, and the drop
		// handler treats -1 as delete.
		mDeleteZone.setOnDragListener(new MyDragListener());

	}

	/**
	 * No view in this class is given the activity itself as its item listener; the grid uses the
	 * anonymous listeners above.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	public void toast(String msg) {
		Toast.makeText(LiveFavoriteNineGridListActivity.this
				.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Re-syncs selection with whichever radio button is checked when the activity comes back to
	 * the front.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		int id = rg.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) findViewById(id);
		String str = rb.getText().toString();
		if (str.equals(selection)) {
			Log.d(TAG, "=================TRUE=========");
		} else {
			selection = str;
		}

	}

	/**
	 * When a click changes the camera type while any slot is filled, the click asks through a
	 * dialog whether to clear the grid; with an empty grid, only selection changes.
	 */
	public void addListenerOnButton() {

		OnClickListener radio_listener = new OnClickListener() {

			public void onClick(View v) {

				RadioButton button = (RadioButton) v;
				if (!selection.equals(button.getText())) {
					selection = (String) button.getText();

					boolean flag = false;

					for (String str : customGridAdapter.mThumb9Ids) {

						if (!str.equals("False")) {
							flag = true;
							break;
						}

					}

					if (flag) {
						mFlag = true;
						showDialog(SELECTION_ALERT_ID);
					} else {
						return;
					}

				}

			}

		};

		rb1 = (RadioButton) findViewById(R.id.radioButton1);
		rb1.setOnClickListener(radio_listener);
		rb2 = (RadioButton) findViewById(R.id.radioButton2);
		rb2.setOnClickListener(radio_listener);

	}

	/**
	 * Decodes every drawable listed in the Model_List array; getResourceId returns -1 for an entry
	 * that is not a resource.
	 */
	private ArrayList<ImageItem> getData() {
		final ArrayList<ImageItem> image = new ArrayList<ImageItem>();

		Bitmap bitmap;

		TypedArray arr = getResources().obtainTypedArray(R.array.Model_List);

		for (int i = 0; i < arr.length(); i++) {

			bitmap = BitmapFactory.decodeResource(getResources(),
					arr.getResourceId(i, -1));
			image.add(new ImageItem(bitmap));
		}
		return image;
	}

	/**
	 * Bitmap holder passed into the adapter's data list.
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
	 * Serves nine tiles from mThumbIds and mThumb9Ids, which must stay the same length, since
	 * getCount uses one and getView indexes both.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private ArrayList<ImageItem> data = new ArrayList<ImageItem>();
		private View.OnDragListener mDragListener = null;

		/**
		 * Starting state: the add tile in slot 0 and the logo in the other eight.
		 */
		public Integer[] mThumbIds = { R.drawable.add_deviceadd_normal,
				R.drawable.logo, R.drawable.logo, R.drawable.logo,
				R.drawable.logo, R.drawable.logo, R.drawable.logo,
				R.drawable.logo, R.drawable.logo };

		/**
		 * A filled slot holds "Camera\n<name>" for cameras or "<model>\n<message>\n<channel>" for
		 * recorders.
		 */
		public String[] mThumb9Ids = { "False", "False", "False", "False",
				"False", "False", "False", "False", "False" };

		private int myClickedPosition;

		public GridViewAdapter(Context context, ArrayList<ImageItem> data) {
			super();

			Log.d(TAG, "=================[AsyncTask] post Execute response : ");
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.data = data;
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return mThumbIds[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public void setTextStatus(String textString, int position) {
		}

		public void setStreamStatus(int streamCount) {
			mStreamCount = streamCount;
		}

		class ViewHolder {
			TextView imageTitle;
			ImageView image;

		}

		/**
		 * Recycled views reuse their ViewHolder. The drag listener is attached again on every
		 * call, since a recycled view may now stand for another slot.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.nine_grid, null);
				holder = new ViewHolder();

				holder.imageTitle = (TextView) convertView
						.findViewById(R.id.Day_TextView);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				// On screens narrower than 500 px, the image height is fixed at 50 px.
				if (mwidth < 500)
					holder.image.getLayoutParams().height = 50;
				holder.image.setScaleType(ScaleType.CENTER_INSIDE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			convertView.setOnDragListener(new MyDragListener());

			// When mStreamCount is not 9, the image is not set, and a recycled view keeps the one
			// it had.
			if (mStreamCount == 9) {
				holder.image.setImageResource(mThumbIds[position]);
			}
			if (mThumb9Ids[position].equals("False")) {
				holder.imageTitle.setVisibility(View.GONE);
			} else {
				holder.imageTitle.setVisibility(View.VISIBLE);

				String temp = mThumb9Ids[position];

				// On the recorder path, the label is set only when it contains mMessage; the
				// 20-character cut is applied to mMessage, so a 25-character name shows 20
				// characters plus "...".
				if (!mChannel.equals("0")
						&& (model.equals("DVR") || model.equals("NVR"))) {
					if (temp.contains(mMessage)) {

						if (mMessage.length() > 20) {
							String temp2 = mMessage.substring(0, 20) + "...";
							holder.imageTitle.setText(temp2, BufferType.SPANNABLE);
						} else {

							holder.imageTitle.setText(temp, BufferType.SPANNABLE);
						}

					}
				} else {
					// Labels over 30 characters become the first 30 plus "...", so a 35-character
					// label shows 33 characters.
					if (temp.length() > 30) {
						String temp2 = temp.substring(0, 30) + "...";
						holder.imageTitle.setText(temp2, BufferType.SPANNABLE);
					} else {
						holder.imageTitle.setText(temp, BufferType.SPANNABLE);
					}
				}

			}
			return convertView;
		}

	}

	/**
	 * Every grid cell and the delete button carry an instance of this listener, and a drop is
	 * delivered to the view under the finger.
	 */
	class MyDragListener implements OnDragListener {

		public boolean onDrag(View v, DragEvent event) {

			final int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			// Returning true here keeps this view receiving later events of the drag, including
			// the drop.
			case DragEvent.ACTION_DRAG_STARTED:
				mDragStartX = x;
				mDragStartY = y;
				return true;
			case DragEvent.ACTION_DRAG_ENTERED:
				return true;
			case DragEvent.ACTION_DRAG_EXITED:
				return (true);
			case DragEvent.ACTION_DRAG_ENDED:
				return true;
			case DragEvent.ACTION_DROP:
				customGridAdapter.notifyDataSetChanged();

				int positionId = mgridView.getPositionForView(v);

				// Delete path: the dragged label is cleared, and the add tile ends at the lower of
				// its old slot and the dragged slot. With the add tile at 3, dragging slot 5
				// leaves it at 3, and dragging slot 1 moves it to 1.
				if (positionId == -1) {

					customGridAdapter.mThumb9Ids[draggedIndex] = "False";

					for (int i = 0; i < customGridAdapter.mThumbIds.length; i++) {
						if (customGridAdapter.mThumbIds[i]
								.equals(R.drawable.add_deviceadd_normal)) {
							customGridAdapter.mThumbIds[i] = R.drawable.logo;
							imageIndex = i;
							break;
						}
					}

					customGridAdapter.mThumbIds[draggedIndex] = R.drawable.add_deviceadd_normal;

					if (imageIndex != -1 && draggedIndex > imageIndex) {

						customGridAdapter.mThumbIds[draggedIndex] = R.drawable.logo;
						customGridAdapter.mThumbIds[imageIndex] = R.drawable.add_deviceadd_normal;

					}
					imageIndex = -1;
					draggedIndex = -1;
					customGridAdapter.notifyDataSetChanged();
				} else {

					// A drop that starts from an empty slot changes nothing but is still reported
					// as handled.
					if (!customGridAdapter.mThumb9Ids[draggedIndex]
							.equals("False")) {

						// Target is empty: the label moves, the add tile is relocated as on
						// delete, and the target's image id becomes 1, as for filled slots.
						if (customGridAdapter.mThumb9Ids[positionId]
								.equals("False")) {

							String eval = customGridAdapter.mThumb9Ids[draggedIndex];
							customGridAdapter.mThumb9Ids[draggedIndex] = "False";

							for (int i = 0; i < customGridAdapter.mThumbIds.length; i++) {
								if (customGridAdapter.mThumbIds[i]
										.equals(R.drawable.add_deviceadd_normal)) {
									customGridAdapter.mThumbIds[i] = R.drawable.logo;
									imageIndex = i;
									break;
								}
							}

							customGridAdapter.mThumbIds[draggedIndex] = R.drawable.add_deviceadd_normal;

							if (imageIndex != -1 && draggedIndex > imageIndex) {
								customGridAdapter.mThumbIds[draggedIndex] = R.drawable.logo;
								customGridAdapter.mThumbIds[imageIndex] = R.drawable.add_deviceadd_normal;
							}
							customGridAdapter.mThumb9Ids[positionId] = eval;

							// If the target is the old add-tile slot, the first logo slot takes
							// the add tile before the target is marked filled.
							if (positionId == imageIndex) {
								for (int i = 0; i < customGridAdapter.mThumbIds.length; i++) {
									if (customGridAdapter.mThumbIds[i]
											.equals(R.drawable.logo)) {

										customGridAdapter.mThumbIds[i] = R.drawable.add_deviceadd_normal;
										break;
									}
								}

								customGridAdapter.mThumbIds[positionId] = 1;
							} else {

								customGridAdapter.mThumbIds[positionId] = 1;
							}
							imageIndex = -1;
						} else {

							// Both slots are filled, so only the labels swap; each image id
							// already marks a filled slot.
							String eval = customGridAdapter.mThumb9Ids[draggedIndex];
							customGridAdapter.mThumb9Ids[draggedIndex] = customGridAdapter.mThumb9Ids[positionId];
							customGridAdapter.mThumb9Ids[positionId] = eval;

						}
						draggedIndex = -1;
						customGridAdapter.notifyDataSetChanged();
					}
				}
				return true;

			default:
				break;

			}

			// Drag location and unknown action types are not handled.

			return false;
		}
	}

	/**
	 * Swaps two slot labels and refreshes, like the both-filled branch of the drop handler,
	 * without touching mThumbIds.
	 */
	private void onDropCompleted(int draggedId, int positionId) {

		String eval = customGridAdapter.mThumb9Ids[draggedId];
		customGridAdapter.mThumb9Ids[draggedId] = customGridAdapter.mThumb9Ids[positionId];
		customGridAdapter.mThumb9Ids[positionId] = eval;
		customGridAdapter.notifyDataSetChanged();

	}

	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.AddDevice_Save_Btn:
			
			Log.d(TAG, "[DeviceDataActivity] Save Button Click");
			// Below the limit, the layout is saved directly. At the limit, a grid with all nine
			// slots empty returns quietly, and any other grid opens the delete dialog, which saves
			// afterwards.
			int saveCount = getFavoriteCount();
			if (saveCount < MAX_FAVORITE_COUNT) {
				onCheckData();
			} else {
				int saveMax = 0;
				for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {

					if (customGridAdapter.mThumb9Ids[i].equals("False")) {
						saveMax++;
					}

				}
				Log.d(TAG, "[DeviceDataActivity] Count Click" + saveMax);
				if (saveMax == 9) {
					return;
				}
				showDialog(FAVORITE_MAX_ALERT_ID);
			}

			break;

		// Leaving for the other grid discards this layout, so a filled grid first shows the
		// Change_Mode warning.
		case R.id.division_4_Button:
			boolean check = false;

			for (String mode : customGridAdapter.mThumb9Ids) {
				if (!mode.equals("False")) {

					check = true;
					break;
				}

			}

			if (check) {
				showDialog(PASSWORD_ALERT_ID);
			} else {
				changeMode();
			}

			break;

		}
	}

	/**
	 * Dialogs come from the showDialog framework, which builds each id once and then reuses it.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PASSWORD_ALERT_ID:

			String chandeMsg = getString(R.string.Change_Mode);

			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Warning")
					.setMessage(chandeMsg)
					.setPositiveButton(R.string.OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									changeMode();
								}
							})
					.setNegativeButton(R.string.Cancel, null).create();

			break;

		// OK clears the grid for the new camera type, while both Cancel and Back put the radio
		// buttons back.
		case SELECTION_ALERT_ID:

			String selectionmsg = getString(R.string.Change_Mode);

			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Warning")
					.setMessage(selectionmsg)
					.setPositiveButton(R.string.OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									changeSelectionMode();

								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									restoreSelection();
								}
							})
					.setOnCancelListener(
							new android.content.DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {

									restoreSelection();
									dialog.dismiss();

								}
							})
					.create();
			break;

		case FAVORITE_MAX_ALERT_ID:

			String[] items = getResources().getStringArray(
					R.array.Favorite_Delete);

			dialog = new AlertDialog.Builder(this)
					.setTitle(
							getString(R.string.No_Add_More_Favorite,
									MAX_FAVORITE_COUNT))
					.setSingleChoiceItems(items, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mFavoriteDeleteCheckedItem = which;
								}
							})
					.setPositiveButton(R.string.OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// After making room by deleting the last favorite or all of
									// them, the current layout is saved through onCheckData.
									if (mFavoriteDeleteCheckedItem == 0) {
										DbManager.DeleteFavoriteLastItem();
									} else {
										DbManager.DeleteFavoriteAllItem();
									}
									onCheckData();
								}
							}).setNegativeButton(R.string.Cancel, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Starts LiveFavoriteGridListActivity with no extras, so the current slots are not carried
	 * over.
	 */
	private void changeMode() {
		Intent intent = new Intent(getApplicationContext(),
				LiveFavoriteGridListActivity.class);
		this.finish();
		startActivity(intent);
		return;
	}

	/**
	 * A null cursor counts as zero favorites, and the cursor is closed once it has been counted.
	 */
	private int getFavoriteCount() {
		Cursor iter = DbManager.SelectFavoriteList();
		if (iter == null) {
			return 0;
		}
		int cnt = iter.getCount();
		iter.close();
		iter = null;
		return cnt;
	}

	/**
	 * Cancel and Back on the mode dialog restore the radio button that was checked before the
	 * click, and selection is reset to match it.
	 */
	private void restoreSelection() {
		// With exactly two buttons, the click has already checked the new one, so the unchecked
		// one is the earlier choice.
		if (rg.getCheckedRadioButtonId() == rb1
				.getId()) {

			rb1.setChecked(false);
			rb2.setChecked(true);
			selection = (String) rb2.getText();

		} else {

			rb1.setChecked(true);
			rb2.setChecked(false);
			selection = (String) rb1.getText();

		}
	}

	/**
	 * Resets the grid to its starting state: every label "False", every image the logo, and the
	 * add tile in slot 0.
	 */
	private void changeSelectionMode() {

		for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {

			customGridAdapter.mThumb9Ids[i] = "False";

		}

		for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {

			customGridAdapter.mThumbIds[i] = R.drawable.logo;

		}
		customGridAdapter.mThumbIds[0] = R.drawable.add_deviceadd_normal;
		customGridAdapter.notifyDataSetChanged();

		// With mMessage empty, the next add-tile click sends no "Device" extra.
		mMessage = "";
		cameraInputList = null;
	}

	private void onCheckData() {
		String fav = mDevNameEdit.getText().toString();

		if (fav != null) {
			StringBuffer temp1 = new StringBuffer();
			int flag = 0;
			// flag counts empty slots and returns on the ninth, so an all-empty grid is never
			// saved; with eight empty slots the loop finishes.
			for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {

				if (customGridAdapter.mThumb9Ids[i].equals("False")) {

					if (flag == 8) {
						return;
					}

					flag++;
				}

				temp1.append(customGridAdapter.mThumb9Ids[i] + ",");

			}
			BigInteger hash = BigInteger.valueOf(0);
			String favoriteString = temp1.toString();
			Log.d(TAG, "[LiveMultiPlayerActivity] ##### Cache cleared #####"
					+ favoriteString);
			// The fav_9_icon drawable, encoded as PNG bytes, is stored as the record's image; PNG
			// ignores the quality argument of 100.
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.fav_9_icon);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] my_image = stream.toByteArray();
			long time = System.currentTimeMillis();

			// Camera path: "False" becomes " " and "Camera\n" is removed, so "Camera\ncam1,False"
			// is stored as "cam1, ,".
			if (!model.equals("DVR") && !model.equals("NVR")) {

				String[] newFav = favoriteString.split(",");
				StringBuilder t = new StringBuilder();

				for (int i = 0; i < newFav.length; i++) {
					if (newFav[i].equals("False")) {
						t.append(newFav[i].replace("False", " "));
						t.append(",");
					} else {
						t.append(newFav[i].replace("Camera\n", ""));
						t.append(",");
					}
				}

				DbManager.InsertFavoriteItem(my_image,
						t.toString(), "0", 0, fav, time, "N/W Camera");

				Toast.makeText(this, R.string.Added_Favorite_List,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(LiveFavoriteNineGridListActivity.this,
						LiveFavoriteListActivity.class);
				intent.putExtra("Device", "N/W Camera");
				// The favorites list takes this screen's place in the live tab group before this
				// activity finishes.
				LiveActivityGroup.liveTabHGroup.replaceView(intent);
				this.finish();

			} else {
				// Recorder path: each filled label keeps only the text after its second newline,
				// so "NVR\nrec1\n3,False" becomes "3, ,". mMessage is stored as the device.
				String server = model;

				StringBuilder t1 = new StringBuilder();

				ArrayList<String> camInfo = new ArrayList<String>();
				String[] newC = favoriteString.split(",");
				String[] count = mCamCount.split(",");

				for (int i = 0; i < newC.length; i++) {
					if (newC[i].equals("False")) {
						t1.append(newC[i].replace("False", " "));
						t1.append(",");
					} else {

						newC[i] = newC[i]
								.substring(newC[i].indexOf("\n",
										newC[i].indexOf("\n") + 1) + 1);
						t1.append(newC[i]);
						t1.append(",");
					}

				}

				String channel = t1.toString();

				DbManager.InsertFavoriteItem(my_image, mMessage,
						channel, 0, fav, time, "NVR/DVR");

				Toast.makeText(this, R.string.Added_Favorite_List,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(LiveFavoriteNineGridListActivity.this,
						LiveFavoriteListActivity.class);
				intent.putExtra("Device", server);
				LiveActivityGroup.liveTabHGroup.replaceView(intent);
				this.finish();

			}
		}
	}

	/**
	 * Only a resultCode equal to FAVORITE_MAX_ALERT_ID is handled, and requestCode is not checked;
	 * id is the slot that was clicked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (FAVORITE_MAX_ALERT_ID == resultCode) {

			mMessage = data.getStringExtra("MESSAGE");
			int id = data.getIntExtra("id", 0);
			model = data.getStringExtra("Model");
			mCamCount = data.getStringExtra("ChannelCount");

			// On the camera path, only a MESSAGE that contains a comma is used. Names already in
			// cameraInputList are dropped, so "cam1," against "cam1,cam2," leaves ["cam2"].
			if (!model.equals("DVR") && !model.equals("NVR")) {
				if (mMessage.contains(",")) {

					ArrayList<String> camInfo = new ArrayList<String>();
					final String[] newC;
					if (cameraInputList != null) {

						String[] ex_list = cameraInputList.toString().split(",");
						String[] new_list = mMessage.split(",");

						for (String new_s_name : new_list) {

							boolean isOverlap = false;
							for (String ex_s_name : ex_list) {
								if (new_s_name.equals(ex_s_name)) {
									isOverlap = true;
									break;
								}
							}
							if (!isOverlap) {
								camInfo.add(new_s_name);
							}
						}
						newC = camInfo.toArray(new String[camInfo
								.size()]);

					} else {
						newC = mMessage.split(",");
					}

					// A single name goes into slot id. The add tile that slot held is swapped into
					// the first empty slot, and then slot id is marked with 1.
					if (newC.length == 1) {

						mChannel = mMessage.replace(",", "");
						String eval = "Camera\n" + newC[0];
						customGridAdapter.myClickedPosition = id;
						customGridAdapter.mThumb9Ids[id] = eval;

						if (id != 8) {
							int tmp = customGridAdapter.mThumbIds[id];
							for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
								if (customGridAdapter.mThumb9Ids[i]
										.equals("False")) {
									customGridAdapter.mThumbIds[id] = customGridAdapter.mThumbIds[i];
									customGridAdapter.mThumbIds[i] = tmp;
									break;
								}
							}
							customGridAdapter.mThumbIds[id] = 1;

						} else {

							customGridAdapter.mThumbIds[id] = 1;
						}

						customGridAdapter.notifyDataSetChanged();
					}

					else {

						// Each name goes into the first empty slot, except that an empty slot 8
						// clicked directly takes the name itself. id rises per name and stops past
						// 8, so clicking slot 2 with three names fills three slots and leaves id
						// at 5.
						customGridAdapter.myClickedPosition = id;
						for (int i = 0; i < newC.length; i++) {

							String eval = "Camera\n" + newC[i];
							if (id <= 8) {
								if (id != 8 || !customGridAdapter.mThumb9Ids[id].equals("False")) {

									for (int j = 0; j < customGridAdapter.mThumb9Ids.length; j++) {
										if (customGridAdapter.mThumb9Ids[j]
												.equals("False")) {

											customGridAdapter.mThumb9Ids[j] = eval;
											customGridAdapter.mThumbIds[j] = 1;
											break;
										}
									}
								} else {
									customGridAdapter.mThumb9Ids[id] = eval;
									customGridAdapter.mThumbIds[id] = 1;
								}
								id++;
								customGridAdapter.notifyDataSetChanged();
							} else {
								break;
							}

						}
						// The add tile is moved to the first empty slot. If no slot is empty, slot
						// id keeps the 1 written while the loop scans, and past slot 8 the last
						// slot is marked instead.
						if (id <= 8) {
							customGridAdapter.mThumbIds[id] = R.drawable.add_deviceadd_normal;

							int temp = customGridAdapter.mThumbIds[id];
							for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
								if (customGridAdapter.mThumb9Ids[i]
										.equals("False")) {
									customGridAdapter.mThumbIds[id] = customGridAdapter.mThumbIds[i];
									customGridAdapter.mThumbIds[i] = temp;
									break;
								}
								customGridAdapter.mThumbIds[id] = 1;
							}
						} else {
							customGridAdapter.mThumbIds[id - 1] = 1;
						}
						customGridAdapter.notifyDataSetChanged();
					}
				}
			}

			else {

				// Recorder labels are built as "<model>\n<message>\n" followed by a channel from
				// the "Channel" extra.
				String server = model;

				String temp = "";
				temp = server + "\n";
				temp = temp + mMessage + "\n";
				mChannel = data.getStringExtra("Channel");

				if (mChannel.contains(",")) {

					String[] newC = mChannel.split(",");

					// A single channel fills slot id, and the add tile moves to the first empty
					// slot, as on the camera path.
					if (newC.length == 1) {

						mChannel = mChannel.replace(",", "");
						customGridAdapter.myClickedPosition = id;
						temp = temp + mChannel;
						customGridAdapter.mThumb9Ids[id] = temp;

						if (id != 8) {
							int tmp = customGridAdapter.mThumbIds[id];
							for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
								if (customGridAdapter.mThumb9Ids[i]
										.equals("False")) {
									customGridAdapter.mThumbIds[id] = customGridAdapter.mThumbIds[i];
									customGridAdapter.mThumbIds[i] = tmp;
									break;
								}
							}
							customGridAdapter.mThumbIds[id] = 1;

						} else {

							customGridAdapter.mThumbIds[id] = 1;
						}
						customGridAdapter.notifyDataSetChanged();
					}

					else {

						// Multiple channels fill consecutive slots from id onward, whether or not
						// they are already filled, and stop after slot 8.
						customGridAdapter.myClickedPosition = id;
						for (int i = 0; i < newC.length; i++) {

							if (id <= 8) {

								customGridAdapter.mThumb9Ids[id] = temp
										+ newC[i];
								customGridAdapter.mThumbIds[id] = 1;

								server = model;
								temp = server + "\n";
								temp = temp + data.getStringExtra("MESSAGE")
										+ "\n";

								if (id == 8) {

									customGridAdapter.mThumbIds[id] = 1;
								}

								id++;
								customGridAdapter.notifyDataSetChanged();
							} else {
								break;
							}

						}
						// Same add-tile move as the camera path: it ends at the first empty slot,
						// or the last slot is marked when id passed 8.
						if (id <= 8) {
							customGridAdapter.mThumbIds[id] = R.drawable.add_deviceadd_normal;

							int temp1 = customGridAdapter.mThumbIds[id];
							for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
								if (customGridAdapter.mThumb9Ids[i]
										.equals("False")) {
									customGridAdapter.mThumbIds[id] = customGridAdapter.mThumbIds[i];
									customGridAdapter.mThumbIds[i] = temp1;
									break;
								}

								customGridAdapter.mThumbIds[id] = 1;
							}
						} else {
							customGridAdapter.mThumbIds[id - 1] = 1;
						}
						customGridAdapter.notifyDataSetChanged();
					}
				}

				else {
					customGridAdapter.myClickedPosition = id;
					temp = temp + mChannel;
					customGridAdapter.mThumb9Ids[id] = temp;
					customGridAdapter.notifyDataSetChanged();

					if (id != 8) {
						int tmp = customGridAdapter.mThumbIds[id];
						for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
							if (customGridAdapter.mThumb9Ids[i].equals("False")) {
								customGridAdapter.mThumbIds[id] = customGridAdapter.mThumbIds[i];
								customGridAdapter.mThumbIds[i] = tmp;
								break;
							}
						}
						customGridAdapter.mThumbIds[id] = 1;

					} else {

						customGridAdapter.mThumbIds[id] = 1;
					}
					customGridAdapter.notifyDataSetChanged();

				}

			}

		}

	}

	/**
	 * Starts the same drag as the grid's long press, but without recording draggedIndex.
	 */
	@Override
	public boolean onLongClick(View v) {
		mVibrator.vibrate(VIBRATE_DURATION);
		// Create a DragShadowBuilder object with the original view
		v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(
				v), v, 0);
		return true;
	}

	/**
	 * A drag starts on the first touch-down, and other touch actions are left unconsumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mVibrator.vibrate(VIBRATE_DURATION);
			// Create a DragShadowBuilder object with the original
			// view
			v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(
					v), v, 0);
			return true;
		} else {
			return false;
		}
	}

}
