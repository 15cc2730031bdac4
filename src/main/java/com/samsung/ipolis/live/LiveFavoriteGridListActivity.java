/*
 * Lets the user fill a four-slot grid with recorder channels or network cameras, rearrange or
 * clear slots by dragging, and save the layout as a favorite in the database. Tapping the slot
 * with the add icon starts FavoriteDeviceListActivity, and onActivityResult writes the reply into
 * the adapter's two parallel arrays: mThumb9Ids holds each slot's text ("False" when empty) and
 * mThumbIds its icon. The drag listener and the radio and dialog handlers edit those same arrays
 * and then call notifyDataSetChanged. The save button counts stored favorites first, then
 * onCheckData turns the slot strings into one comma list for DbManager and hands over to
 * LiveFavoriteListActivity.
 */
package com.samsung.ipolis.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.util.Tools;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class LiveFavoriteGridListActivity extends Activity implements OnItemLongClickListener, OnItemClickListener, OnClickListener, OnTouchListener, OnLongClickListener, OnCheckedChangeListener
{
    private final static String TAG = "iPOLiS";
    
    /**
     * Vibration length in milliseconds passed to Vibrator.vibrate when a drag starts.
     */
    private static final int VIBRATE_DURATION = 35;
    /**
     * Upper bound for stored favorites; at or above it the save button shows the delete-choice
     * dialog instead of saving, and the same number is formatted into that dialog's title.
     */
    private static final int MAX_FAVORITE_COUNT = 100;
    
    /**
     * Dialog ids for showDialog and onCreateDialog. FAVORITE_MAX_ALERT_ID is also the request code
     * used to start FavoriteDeviceListActivity and the result code onActivityResult waits for.
     */
    private static final int PASSWORD_ALERT_ID = 0;
    private static final int SELECTION_ALERT_ID = 1;
    private static final int FAVORITE_MAX_ALERT_ID = 2;
    
    /**
     * Owns the slot arrays that the click, result, drag and dialog handlers read and rewrite.
     */
    private GridViewAdapter customGridAdapter;	
    private GridView mgridView; 
    private RadioGroup rg = null;
    private RadioButton rb1,rb2;
    /**
     * Text of the checked radio button, kept in step with the group by onCreate, onResume, the
     * radio click listener and restoreSelection, and sent on as the "CameraList" and "selection"
     * extras.
     */
    private String selection="Camera/Encoder";
    /**
     * Read from the "streamCount" extra; getView sets slot images only while it is 4.
     */
    private int mStreamCount = 4;
    private int posit=0;
    /**
     * Slot index returned in the "id" extra; the fill loops in onActivityResult advance it past 3
     * while placing several names.
     */
    private int position=0;
    private boolean mName=false;
    private boolean mFlag=false;
    private boolean mCount=true;
    private Button mSaveButton;
    private Button mDeleteZone;
    private EditText mDevNameEdit;
    private InputMethodManager mImm;
    private Vibrator mVibrator;
    private float mDragStartX;
    private float mDragStartY;
    /**
     * Channel text from the last reply. In the camera path it is set only when a single camera
     * comes back. A non-empty value makes the add-slot click send the "Channellist" extra, and "0"
     * switches getView to plain truncated titles.
     */
    private String mChannel="";
    private String mCamCount = "";
    /**
     * Recorder name, or comma list of camera names, from the last reply; cleared by
     * changeSelectionMode. In the camera path the add-slot click replaces it with the names
     * already in the grid.
     */
    private String mMessage="";
    /**
     * Index picked in the max-favorite dialog: 0 deletes the last stored favorite, any other value
     * deletes them all.
     */
    private int mFavoriteDeleteCheckedItem = 0;
    /**
     * Slot where the current drag began, set by the long-click listener in onCreate and put back
     * to -1 after a drop that changes the grid.
     */
    private int draggedIndex =-1;
    private int droppedIndex =-1;
    /**
     * Scratch index of the slot that held the add icon during a drop; -1 between drops.
     */
    private int imageIndex=-1;
    /**
     * Device kind from the "Model" extra; "DVR" and "NVR" pick the recorder paths. It is null
     * until the first reply arrives, and the add-slot click reads it only once mMessage is
     * non-empty.
     */
    private String model;
    /**
     * Screen width in pixels; getView shrinks the slot image when it is under 500.
     */
    private int mwidth=0;
    private int mheight;
    private Button mDivision4Button;
    private Button mDivision9Button;
    /**
     * Camera names already in the grid, each followed by a comma, built on an add-slot click;
     * onActivityResult uses it to leave out names that are already placed.
     */
    private StringBuffer cameraInputList = null;
    
    /**
     * Builds the grid and wires its listeners. addListenerOnButton must run before rb1 is read
     * further down, because it is what assigns rb1 and rb2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_4grid);
        Log.d(TAG,"=================LiveFavoriteGridListActivity - On Create================== ");
        
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra the grid stays in four-image mode.
            mStreamCount = intent.getIntExtra("streamCount", 4);
        }
        
        Tools.islargedpi(this);
        
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
        mgridView = (GridView) findViewById(R.id.Favorite_GridView);
        // The adapter starts with slot 0 showing the add icon, slots 1 to 3 the logo, and every
        // slot text "False".
        customGridAdapter = new GridViewAdapter(this, getData());
        mgridView.setAdapter(customGridAdapter);
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mheight=mgridView.getHeight();         
        mwidth = metrics.widthPixels;
        int height = metrics.heightPixels;
        int statusBarHeight = this.getWindowManager().getDefaultDisplay().getHeight(); 
        Log.d(TAG,"=================on isXlargeMdpi width================== "+mwidth);
        
        mgridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// Only the slot carrying the add icon opens the picker; taps on other slots do
				// nothing.
				if(customGridAdapter.mThumbIds[position].equals(R.drawable.add_deviceadd_normal))	{
									
					Intent intent = new Intent(getApplicationContext(), FavoriteDeviceListActivity.class);
					
					// On the first pick mMessage is still empty and no "Device" extra is sent.
					if(!mMessage.equals("")) {
					    if(model.equals("DVR") || model.equals("NVR")) {
					        intent.putExtra("Device", mMessage);
                            Log.d(TAG,"##### Get Data#####"+mMessage);
					    }
					    else {
					        // For cameras the list of placed names is rebuilt from scratch from
					        // the text after the first newline of each filled slot, e.g.
					        // "Camera\nLobby" gives "Lobby,"; mMessage becomes that list and
					        // cameraInputList is kept for the filter in onActivityResult.
					        cameraInputList = null;
					        cameraInputList = new StringBuffer();
					        

					        for(int i=0;i<customGridAdapter.mThumb9Ids.length;i++) {
					            if(!customGridAdapter.mThumb9Ids[i].equals("False")) {
					                String[] tArray = customGridAdapter.mThumb9Ids[i].split("\n");
					                cameraInputList.append(tArray[1]+",");
					            }
					        }
					        
					        mMessage = cameraInputList.toString();
					        
					        intent.putExtra("Device", mMessage);
                            Log.d(TAG,"##### Get Data#####"+mMessage);
					    }
					}
					
				    // Once a channel has been chosen, the channel part of each filled slot is sent
				    // as "Channellist".
				    if(!mChannel.equals("")) {
				        StringBuffer cameraList = new StringBuffer();
				        for(int i=0;i<customGridAdapter.mThumb9Ids.length;i++) {
				            if(!customGridAdapter.mThumb9Ids[i].equals("False")) {
				                cameraList.append(customGridAdapter.mThumb9Ids[i]+",");
				            }
				        }
				        String myList = cameraList.toString();
				        String[] mDevList = myList.split(",");
                        StringBuilder mBuildList = new StringBuilder();
                        for (int idx = 0; idx < mDevList.length; idx++) {
                            if(mDevList[idx].equals("False")) {
                                mBuildList.append(mDevList[idx].replace("False", ""));
                            }
                            else {
                                // Keeps the text after the second newline: "NVR\nRec1\n5" gives
                                // "5". A camera entry has only one newline, so the inner indexOf
                                // gives -1, the start becomes 0 and the whole entry is kept.
                                String updateValue = mDevList[idx].substring(mDevList[idx].indexOf("\n", mDevList[idx].indexOf("\n")+1) + 1);
                                mBuildList.append(updateValue);
                                mBuildList.append(",");
                            }
                        }
                        intent.putExtra("Channellist",mBuildList.toString());
				    }
                    
					intent.putExtra("grid", mStreamCount);
					intent.putExtra("id", position);
					intent.putExtra("CameraList",selection);
					intent.putExtra("selection", selection);
					// Started with FAVORITE_MAX_ALERT_ID as request code; the reply is matched on
					// its result code in onActivityResult.
					startActivityForResult(intent, FAVORITE_MAX_ALERT_ID);
						
				}   
			}
		});

        mgridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View v, final int position, long id) {
				
				Log.d(TAG,"=================on Item Long Click================== "+position);
				
				mVibrator.vibrate(VIBRATE_DURATION);
				// The ClipData is empty; the slot view goes along as local state, and draggedIndex
				// records which slot moves so the drop handler can find it.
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
        
        // This screen is the four-slot mode, so its button starts selected; the 9 button asks
        // before leaving a filled grid.
        mDivision4Button.setSelected(true);

        addListenerOnButton();
        // Starts from the first radio button; the check below re-asserts it when the group already
        // has rb1 checked.
        selection = (String) rb1.getText();
        if (rg.getCheckedRadioButtonId() == rb1.getId()) {
            
            Log.d(TAG, "=================on Item Long Click================== "+((RadioButton) findViewById(rg.getCheckedRadioButtonId())).getText().toString());
            rb1.setChecked(true);
            rb2.setChecked(false);
        }
        
        mSaveButton = (Button)findViewById(R.id.AddDevice_Save_Btn);
        mDevNameEdit = (EditText)findViewById(R.id.AddDevice_Name_EditText);
        mSaveButton.setOnClickListener(this);
        
        mDeleteZone = (Button)findViewById(R.id.division_delete_Button);
        // The delete button gets the same drop handler as the grid cells; a drop on it is told
        // apart because getPositionForView returns -1 for it.
        mDeleteZone.setOnDragListener(new MyDragListener());
    }
    
    /**
     * Re-reads the checked radio button so selection matches it when the activity returns to the
     * front; only the text is synced, the grid is left alone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        RadioButton temp = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
        String mselection = temp.getText().toString();

	if(mselection.equals(selection)) {

		Log.d(TAG,"=================TRUE=========");
	} else {
	        selection = mselection;
        }
    }
    
    /**
     * Puts the group back on the first button as the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(rg.getCheckedRadioButtonId() == rb2.getId()){
            
            rb1.setChecked(true);
            rb2.setChecked(false);
        }
        Log.d(TAG,"=================on Destroy================== "+((RadioButton) findViewById(rg.getCheckedRadioButtonId())).getText().toString());
    }
    
	/**
	 * One click listener serves both radio buttons. Clicking the mode already selected does
	 * nothing; switching with an empty grid just updates selection, while switching with at least
	 * one filled slot shows the confirm dialog, whose answer either clears the grid or restores
	 * the previous button.
	 */
	public void addListenerOnButton() {
		OnClickListener mOnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RadioButton temp = (RadioButton)v;

				if(selection.equals(temp.getText())) {
					return;
				}
				
				selection = (String) temp.getText();
				boolean mDataCheck = false;

				for(String str : customGridAdapter.mThumb9Ids) {
					if(!str.equals("False")) {
						mDataCheck = true;
						break;
					}
				}

				if(mDataCheck == false) {
					return;
				}

				mFlag = true;
				showDialog(SELECTION_ALERT_ID);
			}
		};

        rb1 = (RadioButton) findViewById(R.id.radioButton1);
        rb1.setOnClickListener(mOnClickListener);

        rb2 = (RadioButton) findViewById(R.id.radioButton2);
        rb2.setOnClickListener(mOnClickListener);
	}

    /**
     * Decodes each drawable listed in the Model_List array into an ImageItem for the adapter's
     * list.
     */
    private ArrayList<ImageItem> getData() {

		final ArrayList<ImageItem> data = new ArrayList<ImageItem>();
		TypedArray imgs = getResources().obtainTypedArray(R.array.Model_List);
		for (int i = 0; i < imgs.length(); i++) {
			Bitmap ximage =	BitmapFactory.decodeResource(getResources(), imgs.getResourceId(i,-1));
			data.add(new ImageItem(ximage));
		}
		return data;	
	}  
	
    /**
     * Handles the save button and the 9-division button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.AddDevice_Save_Btn: {
            
            int mfavoriteCount = getFavoriteCount();
            
            Log.d(TAG,"[DeviceDataActivity] Save Button Click"+mfavoriteCount);
            
            // Below the limit the grid is saved at once.
            if(mfavoriteCount < MAX_FAVORITE_COUNT) {
                onCheckData();
            } 
            else
            {
                // At the limit, counts empty slots; with all four empty there is nothing to save,
                // so no dialog appears.
                int mLimit= 0;
                for(int i=0;i<customGridAdapter.mThumb9Ids.length;i++) {
                    if (customGridAdapter.mThumb9Ids[i].equals("False")) {
                        mLimit++;
                    }
                }
                
                Log.d(TAG,"[DeviceDataActivity] Count Click"+mLimit);
                
                if(mLimit == 4) {
                    return;
                }
                
                showDialog(FAVORITE_MAX_ALERT_ID);
            }
        }
            break;
        
        // An empty grid switches to the nine-slot screen at once; otherwise the user confirms
        // first, since switching drops the current slots.
        case R.id.division_9_Button:
        {
            boolean mDataCheck = false;
            
            for(String str : customGridAdapter.mThumb9Ids) {
                if(!str.equals("False")) {
                    mDataCheck = true;
                    break;
                }
            }
            
            if(mDataCheck == false) {
                changeMode();
                return;
            }
            
            showDialog(PASSWORD_ALERT_ID);
        }
        default: break;
        }
    }
	
	/**
	 * Managed dialogs: showDialog builds each id once through this method and reuses it
	 * afterwards, so the listeners here read the fields at click time.
	 */
	protected Dialog onCreateDialog(int id) {
		String errorMsg = "";

		switch(id) {
		case PASSWORD_ALERT_ID:
			errorMsg = getString(R.string.Change_Mode);
			return new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Warning")
			.setMessage(errorMsg)
			.setPositiveButton(R.string.OK,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					changeMode();

					
				}
			})
			.setNegativeButton(R.string.Cancel, null)
			.create();

		// OK clears the grid for the new mode; Cancel and Back both call restoreSelection, because
		// the click listener has already switched the radio button and selection.
		case SELECTION_ALERT_ID:
			errorMsg = getString(R.string.Change_Mode);
			return new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Warning")
			.setMessage(errorMsg)
			.setPositiveButton(R.string.OK,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					changeSelectionMode();
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					restoreSelection();
				}
				
			})
			.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					restoreSelection();
					dialog.dismiss();
				}
			})
			.create();
			
		case FAVORITE_MAX_ALERT_ID:
			return createFavoriteMaxAlert();
		}
		
		return super.onCreateDialog(id);
	}
	
	/**
	 * Clears mChannel and replaces this activity with LiveFavoriteNineGridListActivity; slot
	 * contents are not passed along.
	 */
	private void changeMode(){

		mChannel = "";
		Intent intent = new Intent(getApplicationContext(), LiveFavoriteNineGridListActivity.class);
		// finish comes before startActivity; the new screen still starts and this one leaves the
		// back stack.
		finish();
		startActivity(intent);
	}

	/**
	 * Number of rows in the favorite list, or 0 when DbManager returns no cursor; the cursor is
	 * closed here after counting.
	 */
	private int getFavoriteCount() {
		Cursor cursor = DbManager.SelectFavoriteList();

		if (cursor == null) {
			return 0;
		}

		int count = cursor.getCount();
		cursor.close();
		cursor = null;

		return count;
	}
	
    /**
     * Cancel and Back on the mode dialog put the radio buttons and selection back to the mode that
     * was active before. The click has already checked the new button and set selection.
     */
    private void restoreSelection() {
        if(rg.getCheckedRadioButtonId() == rb1.getId()){
            rb1.setChecked(false);
            rb2.setChecked(true);
            selection = (String)rb2.getText();
        }
        else {
            rb1.setChecked(true);
            rb2.setChecked(false);
            selection = (String)rb1.getText();
        }
    }

    /**
     * Resets the grid to its starting state: every slot text "False", every icon the logo, then
     * the add icon on slot 0. mMessage, cameraInputList and the name field are cleared, while
     * model and mChannel keep their values.
     */
    private void changeSelectionMode() {
        for (int i = 0; i < this.customGridAdapter.mThumb9Ids.length; i++) {
            customGridAdapter.mThumb9Ids[i] = "False";
        }

        for (int i = 0; i < this.customGridAdapter.mThumb9Ids.length; i++) {
            customGridAdapter.mThumbIds[i] = R.drawable.logo;
        }
        customGridAdapter.mThumbIds[0] = R.drawable.add_deviceadd_normal;

        customGridAdapter.notifyDataSetChanged();
        mMessage = "";
        cameraInputList = null;
        mDevNameEdit.getText().clear();
    }
    
    /**
     * Dialog for the favorite limit; the choice list starts on index 0, and OK deletes in
     * DbManager before calling onCheckData, which saves the current grid.
     */
    private Dialog createFavoriteMaxAlert() {
        final String[] itemTemp = getResources()
                .getStringArray(R.array.Favorite_Delete);

        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.No_Add_More_Favorite,
                        MAX_FAVORITE_COUNT))
                .setSingleChoiceItems(itemTemp, 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                mFavoriteDeleteCheckedItem = whichButton;
                            }
                        })
                .setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {

                                if (mFavoriteDeleteCheckedItem == 0) {
                                    // delete last index
                                    DbManager.DeleteFavoriteLastItem();
                                } else {
                                    // delete all
                                    DbManager.DeleteFavoriteAllItem();
                                }

                                onCheckData();
                            }
                        }).setNegativeButton(R.string.Cancel, null)
                .create();
    }
    
    /**
     * Saves the grid as one favorite. Slot strings are joined with a comma after each, a fixed PNG
     * icon is encoded, and one of two row formats is written depending on model, after which the
     * favorite list view takes over and this activity finishes.
     */
    private void onCheckData(){

        String mDeviceName = mDevNameEdit.getText().toString();
        if (mDeviceName == null) {
            return;
        } else {
        
        	StringBuffer tempName = new StringBuffer();

        	// nothing is saved when every slot is empty
        	int count = 0;
        	// count reaches 3 after three empty slots, so the return happens only at a fourth;
        	// three empty slots and one filled still save.
        	for(int i=0;i<customGridAdapter.mThumb9Ids.length;i++) {
        		if (customGridAdapter.mThumb9Ids[i].equals("False")) {
        			if (count == 3) {
        				return;
        			} else {
        				count++;
        			}
        		}
        		tempName.append(customGridAdapter.mThumb9Ids[i]+",");
        	}

            BigInteger deviceId = BigInteger.valueOf(0);
            String devIds = tempName.toString();
            
            Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.fav_4_icon);
            Bitmap deviceBitmap = Bitmap.createBitmap(bitmapOrg);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect; the bytes become the
            // favorite's icon.
            deviceBitmap.compress(CompressFormat.PNG, 100, stream);

            byte[] byteData = stream.toByteArray();
            long curTime = System.currentTimeMillis();

            // model is compared without a null check, so a reply must have arrived; the empty-grid
            // return above runs first.
            if(model.equals("DVR") || model.equals("NVR")) {
                ArrayList<String> mCameraList = new ArrayList<String>(); 
                String[] tempList = devIds.split(",");
                String[] mCameraCounts = mCamCount.split(",");
                StringBuilder mBuildList = new StringBuilder();

                // Example: "NVR\nRec1\n2,False,NVR\nRec1\n5,False," splits into four items, since
                // split drops the trailing empty string, and becomes "2, ,5, ,"; empty slots keep
                // their place as a space.
                for (int idx = 0; idx < tempList.length; idx++) {
                    if(tempList[idx].equals("False")) {
                        mBuildList.append(tempList[idx].replace("False", " "));
                        mBuildList.append(",");
                    }
                    else {
                        String updateValue = tempList[idx].substring(tempList[idx].indexOf("\n", tempList[idx].indexOf("\n")+1) + 1);
                        mBuildList.append(updateValue);
                        mBuildList.append(",");
                    }
                }

                String cameraString = mBuildList.toString();
                Log.i(TAG, "Adding Favorite Channel LSB jakakakakak : "+cameraString);
                // Stores mMessage as the recorder name and the channel list in its own column,
                // tagged "NVR/DVR".
                DbManager.InsertFavoriteItem(byteData, mMessage, cameraString, 0, mDeviceName, curTime, "NVR/DVR");

                Toast.makeText(this, R.string.Added_Favorite_List, Toast.LENGTH_SHORT).show();
                
                // LiveActivityGroup's tab group swaps in the favorite list, then this activity
                // finishes.
                Intent device = new Intent(this, LiveFavoriteListActivity.class);
                device.putExtra("Device", model);
                LiveActivityGroup.liveTabHGroup.replaceView(device);
		finish();
            }
            else {
            	String cameraString = "";
				
				String[] tempList = devIds.split(",");
				StringBuilder mBuildList = new StringBuilder();
				
				for (int idx = 0; idx < tempList.length; idx++) {
					if(tempList[idx].equals("False")) {
						mBuildList.append(tempList[idx].replace("False", " "));
						mBuildList.append(",");
					}
					else {
						// Only the "Camera\n" prefix is removed, so
						// "Camera\nLobby,False,False,False," becomes "Lobby, , , ,".
						mBuildList.append(tempList[idx].replace("Camera\n", ""));
						mBuildList.append(",");
					}
				}
				cameraString = mBuildList.toString();
                              
                // Camera favorites put the name list in the device column and "0" in the channel
                // column, tagged "N/W Camera".
                DbManager.InsertFavoriteItem(byteData, cameraString, "0", 0, mDeviceName, curTime, "N/W Camera");

                Toast.makeText(this, R.string.Added_Favorite_List, Toast.LENGTH_SHORT).show();
                
                Intent device = new Intent(this, LiveFavoriteListActivity.class);
                device.putExtra("Device", "N/W Camera");
                LiveActivityGroup.liveTabHGroup.replaceView(device);
		finish();
            }
            
        }
    }
    
    /**
     * Fills slots from the picker's reply. The check is on resultCode, not requestCode, and data
     * is used without a null check. Recorder replies carry one or more channels of the device
     * named in mMessage; camera replies carry a comma list of names. Filled slots get their text
     * and the value 1 in mThumbIds, and the add icon is then moved to a free slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);     
		
		if(resultCode==FAVORITE_MAX_ALERT_ID)
		{
			mMessage = data.getStringExtra("MESSAGE");
			Log.d(TAG,"##### Get mCamName #####"+mMessage.length());

			
			mCamCount = data.getStringExtra("ChannelCount");
			position=data.getIntExtra("id", 0);
			
            model = data.getStringExtra("Model");

            if(model.equals("DVR") || model.equals("NVR")) {
            	
            	// Recorder slot text is model, device name and channel on three lines, e.g.
            	// "NVR\nRec1\n3"; the save and click code later splits on these newlines.
            	String mCameraInfo = model + "\n";
            	String mDeviceInfo = mCameraInfo + mMessage + "\n";
            	
            	mChannel = data.getStringExtra("Channel");
				// A channel string without a comma takes the single-slot path further down.
				if(mChannel.contains(","))
				{
					String[] mTempName = mChannel.split(",");
					
            		// One channel: its commas are removed and it goes into the clicked slot.
            		if(mTempName.length== 1) {
            			mChannel = mChannel.replace(",", "");
            			
            			customGridAdapter.myClickedPosition = position;
            			
            			String mChannInfo = mDeviceInfo + mChannel;
            			customGridAdapter.mThumb9Ids[position] = mChannInfo;
            			
            			// For slots 0 to 2 the clicked slot's icon is swapped with that of the
            			// first slot still "False", then the clicked slot is set to 1, so the add
            			// icon moves on; e.g. filling slot 0 of an empty grid moves the add icon
            			// to slot 1. Slot 3 is simply set to 1.
            			if(position != 3) {
	            			int icon = customGridAdapter.mThumbIds[position];
	            			for(int i=0;i<customGridAdapter.mThumb9Ids.length;i++) {
	            				if (customGridAdapter.mThumb9Ids[i].equals("False")) {
	            					customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[i];
	            					customGridAdapter.mThumbIds[i] = icon;
	            					break;
	            				}
	            			}
	            			customGridAdapter.mThumbIds[position] = 1;
            			}
            			else {
            				customGridAdapter.mThumbIds[position] = 1;
            			}
            		}
            		else {
            			// Several channels go into consecutive slots from the clicked one,
            			// overwriting what is there; the loop stops once position passes 3.
            			// Example: clicked slot 2 with three channels fills slots 2 and 3, leaves
            			// position at 4 and places no third channel.
            			customGridAdapter.myClickedPosition = position;
            			for(int i=0;i<mTempName.length;i++) {
        					if(position > 3) {
        						break;
        					}
        					String mChannInfo = mDeviceInfo + mTempName[i];
        					customGridAdapter.mThumb9Ids[position] = mChannInfo;
        					customGridAdapter.mThumbIds[position] = 1;

        					mCameraInfo = model + "\n";
        					mDeviceInfo = mCameraInfo + data.getStringExtra("MESSAGE") + "\n";
        					
                			if(position == 3) {
                				customGridAdapter.mThumbIds[position] = 1;
                			}
                			position = position + 1;
                			customGridAdapter.notifyDataSetChanged();
        				}
            			
            			// With a slot left at position, the add icon is put there and then swapped
            			// with the first "False" slot, filled slots met before it setting position
            			// to 1. The add icon thus ends on the first empty slot, or position shows
            			// 1 when no slot is empty.
            			if(position <= 3) {
	            			customGridAdapter.mThumbIds[position] = R.drawable.add_deviceadd_normal;
                            int icon = customGridAdapter.mThumbIds[position];
	            			for(int i=0;i<customGridAdapter.mThumb9Ids.length;i++) {
	            				if (customGridAdapter.mThumb9Ids[i].equals("False")) {
	            					customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[i];
	            					customGridAdapter.mThumbIds[i] = icon;
	            					break;
	            				}
	            				customGridAdapter.mThumbIds[position] = 1;
	            			}
            			}
            			else {
            			    // position ran past the grid, so slot 3 is marked 1.
            			    customGridAdapter.mThumbIds[position-1] = 1;
            			}
            		}
            		customGridAdapter.notifyDataSetChanged();
            	}
            	else {
        			// No comma in the channel string: the same single-slot placement as above.
        			customGridAdapter.myClickedPosition = position;
        			
        			String mChannInfo = mDeviceInfo + mChannel;
        			customGridAdapter.mThumb9Ids[position] = mChannInfo;
        			
        			if(position != 3) {
	        			int icon = customGridAdapter.mThumbIds[position];
	        			for(int i=0;i<customGridAdapter.mThumb9Ids.length;i++) {
	        				if (customGridAdapter.mThumb9Ids[i].equals("False")) {
	        					customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[i];
	        					customGridAdapter.mThumbIds[i] = icon;
	        					break;
	        				}
	        			}
	        			customGridAdapter.mThumbIds[position] = 1;
        			}
        			else {
        				customGridAdapter.mThumbIds[position] = 1;
        			}
        			customGridAdapter.notifyDataSetChanged();
            	}
            }
            else {
            	
                // A camera reply without a comma leaves the grid unchanged.
                if (mMessage.contains(",")) {
                    List<String> mCameraList = new ArrayList<String>();
                    String values[] = null;
                    
                    // skip cameras that are already placed in the grid
                    if ( cameraInputList != null ) {
                        String cameraString = cameraInputList.toString();
                        String splitString[] = cameraString.split(",");
                        String newString[] = mMessage.split(",");
                        
                        for ( String myString : newString ) {
                            boolean foundString = false;
                            for ( String cameraName : splitString ) {
                                if ( myString.equals(cameraName)) {
                                    foundString = true;
                                    break;
                                }
                            }                            
                            if ( !foundString ) {
                                mCameraList.add(myString);
                            }
                        }
                        values = mCameraList.toArray(new String[mCameraList.size()]);
                    }
                    else {
                        // No earlier list, so every returned name is a candidate.
                        values = mMessage.split(",");
                    }       
                  
                    // One new name goes into the clicked slot as "Camera\n" plus the name, and
                    // mChannel takes the whole reply with its commas removed.
                    if (values.length == 1) {
                        mChannel = mMessage.replace(",", "");

                        String mCameraName = "Camera" + "\n";
                        {
                            mCameraName += values[0];
                        }
    
                        customGridAdapter.myClickedPosition = position;
    
                        customGridAdapter.mThumb9Ids[position] = mCameraName;
    
                        if (position != 3) {
                            int icon = customGridAdapter.mThumbIds[position];
                            for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
                                if (customGridAdapter.mThumb9Ids[i].equals("False")) {
                                    customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[i];
                                    customGridAdapter.mThumbIds[i] = icon;
                                    break;
                                }
                            }
                            customGridAdapter.mThumbIds[position] = 1;
                        } else {
                            customGridAdapter.mThumbIds[position] = 1;
                        }
                        
                        customGridAdapter.notifyDataSetChanged();
    
                    } else {
                        // If filtering left no names, values is empty, the loop does nothing and
                        // only the add-icon placement below runs.
                        customGridAdapter.myClickedPosition = position;
                        for (int j = 0; j < values.length; j++) {
                            String mCameraName = "Camera" + "\n" + values[j];
                            // Names past slot 3 are dropped once position exceeds 3.
                            if (position > 3) {
                                break;
                            }
                            // For slots 0 to 2 the camera goes to the first "False" slot, which
                            // need not be the clicked one. Slot 3 is written directly while empty.
                            if (position != 3 || !customGridAdapter.mThumb9Ids[position].equals("False")) {
                                // put the camera into the first empty slot
                                for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
                                    if (customGridAdapter.mThumb9Ids[i]
                                            .equals("False")) {
                                        customGridAdapter.mThumb9Ids[i] = mCameraName;
                                        customGridAdapter.mThumbIds[i] = 1;
                                        break;
                                    }
                                }
                            } else {
                                customGridAdapter.mThumb9Ids[position] = mCameraName;
                                customGridAdapter.mThumbIds[position] = 1;
                            }
                            // position advances once per name even when the name went to an
                            // earlier empty slot, so at most four minus the clicked index names
                            // are placed.
                            position = position + 1;
                            customGridAdapter.notifyDataSetChanged();
                        }
    
                        // Same add-icon placement as the recorder path: it ends on the first empty
                        // slot, or slot 3 gets 1 when the names ran past it.
                        if (position <= 3) {
                            customGridAdapter.mThumbIds[position] = R.drawable.add_deviceadd_normal;
                            int icon = customGridAdapter.mThumbIds[position];
                            for (int i = 0; i < customGridAdapter.mThumb9Ids.length; i++) {
                                if (customGridAdapter.mThumb9Ids[i].equals("False")) {
                                    customGridAdapter.mThumbIds[position] = customGridAdapter.mThumbIds[i];
                                    customGridAdapter.mThumbIds[i] = icon;
                                    break;
                                }
                                customGridAdapter.mThumbIds[position] = 1;
                            }
                        } else {
                            customGridAdapter.mThumbIds[position-1] = 1;
                        }
                        customGridAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    
	/**
	 * Serves the four slots from two parallel arrays that the activity edits directly: mThumbIds
	 * gives each slot's image resource and mThumb9Ids its text. getCount follows mThumbIds, so
	 * both arrays must keep the same length.
	 */
	public class GridViewAdapter extends BaseAdapter {

		/**
		 * Caches the title and image views of an inflated cell so a recycled cell skips
		 * findViewById.
		 */
		class ViewHolder { 
			TextView imageTitle;
			ImageView image;
		}

		private ArrayList<ImageItem> data = new ArrayList<ImageItem>();
        private Context context;
        private int myClickedPosition;
        private View.OnDragListener mDragListener = null;

		private LayoutInflater mInflater;

		public Integer[] mThumbIds = {R.drawable.add_deviceadd_normal,R.drawable.logo,R.drawable.logo,R.drawable.logo};

		/**
		 * Slot texts: "False" when empty, three-line model/device/channel text for recorder
		 * channels, "Camera\n" plus a name for cameras.
		 */
		public String[] mThumb9Ids = {"False","False","False","False"};


		public void setTextStatus(String str , int myClickedPosition){

		}

		public GridViewAdapter(Context context, ArrayList<ImageItem> data){

			Log.d(TAG,"=================[AsyncTask] post Execute response : ");
			mInflater = (LayoutInflater) 
					context.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);	
			this.context = context;
			this.data=data;

		}

		@Override
		public int getCount(){
			return mThumbIds.length;
		}

		/**
		 * Returns the slot's icon id, not its text.
		 */
		@Override
		public Object getItem(int position){
			return mThumbIds[position];
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		/**
		 * Writes the activity's mStreamCount, which getView checks before setting images.
		 */
		public void setStreamStatus(int mStreamCount){
			LiveFavoriteGridListActivity.this.mStreamCount = mStreamCount;
		}

		/**
		 * Binds one slot. A new MyDragListener is attached to the cell every time it is bound, so
		 * any visible cell can take a drop.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent){

			ViewHolder vh=null;

			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.four_grid, null);
				vh = new ViewHolder();
				vh.imageTitle = (TextView)convertView.findViewById(R.id.Day_TextView);
				vh.image = (ImageView)convertView.findViewById(R.id.image);
				vh.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				// On screens under 500 pixels wide the image height is fixed at 150 pixels, set
				// once when the cell is inflated.
				if(mwidth<500)
				{
					vh.image.getLayoutParams().height = 150;	
				}
				
				convertView.setTag(vh);
			} 
			else
			{
				vh = (ViewHolder)convertView.getTag();	

			}

			mDragListener = new MyDragListener();
			convertView.setOnDragListener(mDragListener);

			if(mStreamCount == 4) {
				vh.image.setImageResource(mThumbIds[position]);
			}

			if(mThumb9Ids[position].equals("False")){
				vh.imageTitle.setVisibility(View.GONE);
			} else {
				vh.imageTitle.setVisibility(View.VISIBLE);
				String str =mThumb9Ids[position];

				// Cameras, or a channel of "0", get plain titles: the whole slot text, cut to 30
				// characters plus "..." when longer.
				if(mChannel.equals("0") || !(model.equals("DVR") || model.equals("NVR"))) {
					if(str.length() > 30) {
						String str4 = str.substring(0,30) + "...";
						vh.imageTitle.setText(str4, BufferType.SPANNABLE);
					} else {
						vh.imageTitle.setText(str, BufferType.SPANNABLE);
					}
				} else {
					// For recorder channels only slots whose text contains the current mMessage
					// get a title: a device name over 20 characters is shown as its first 20 plus
					// "...", otherwise the full three-line text. Other filled slots keep whatever
					// text the recycled view already had.
					if(str.contains(mMessage)) {
						if(mMessage.length() > 20) {
							String str2 = mMessage.substring(0,20) + "...";
							vh.imageTitle.setText(str2, BufferType.SPANNABLE);
						} else {
							vh.imageTitle.setText(str, BufferType.SPANNABLE);
						}
					}
				}
			}
			
			return convertView; 
		}
	}

    /**
     * Holds a bitmap for the adapter's data list; the title is set only through setTitle.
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
	 * The activity's own item callbacks do not act; the grid uses the anonymous listeners set in
	 * onCreate.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {
			return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * Starts a drag as soon as a touched view gets ACTION_DOWN and consumes that event. Unlike the
	 * grid's long-click listener it does not set draggedIndex, which the drop code indexes with.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Log.d(TAG,"=================On Touch() ");
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			mVibrator.vibrate(VIBRATE_DURATION);
			v.startDrag(ClipData.newPlainText("", ""),
					new View.DragShadowBuilder(v), v, 0);
			
			return true;
		}
		return false;
	}

	/**
	 * Same drag start on a long click, also without setting draggedIndex.
	 */
	@Override
	public boolean onLongClick(View v) {
		mVibrator.vibrate(VIBRATE_DURATION);
		v.startDrag(ClipData.newPlainText("", ""),
				new View.DragShadowBuilder(v), v, 0);
		return true;
	}

	/**
	 * Swaps the texts of two slots and refreshes; icons stay where they are.
	 */
	private void onDropCompleted(int source, int target) {
		String temp = customGridAdapter.mThumb9Ids[source];
		customGridAdapter.mThumb9Ids[source] = customGridAdapter.mThumb9Ids[target];
		customGridAdapter.mThumb9Ids[target] = temp;
		customGridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * One listener class serves both the grid cells and the delete button. Returning true on
	 * ACTION_DRAG_STARTED is what keeps a view receiving the later events of that drag.
	 */
	class MyDragListener implements OnDragListener {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			final int action = event.getAction();
			float mFinalx = event.getX();
			float mFinaly = event.getY();

			Log.d(TAG,"=================[AsyncTask] Delete Zone : "+event.getX());

			switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				Log.d(TAG,"=================[AsyncTask] ACTION_DRAG_STARTED : ");
				// The start point is stored, but drops are resolved by view, not by coordinates.
				mDragStartX = mFinalx;
				mDragStartY = mFinaly;

				return true;

			case DragEvent.ACTION_DRAG_ENTERED:

				return true;
			case DragEvent.ACTION_DRAG_EXITED:

				return true;
			case DragEvent.ACTION_DROP:

				Log.d(TAG,"=================[AsyncTask] Dragged Index : "+draggedIndex);
				customGridAdapter.notifyDataSetChanged();

				// getPositionForView gives the cell's adapter position, or -1 for a view outside
				// the grid such as the delete button.
				int viewID = mgridView.getPositionForView(v);

				Log.d(TAG,"=================[AsyncTask] Dropped Index : "+viewID);

				// dropped outside the grid (delete zone): clear the dragged slot
				if (viewID == -1) {
					customGridAdapter.mThumb9Ids[draggedIndex] = "False";

					// The add icon is taken off its slot (which gets the logo) and put on the
					// freed slot. If the freed slot lies after the old add-icon slot the move is
					// undone, so the add icon stays on the lower index. Example: add icon on 2,
					// clearing slot 0 gives slot 0 the add icon and slot 2 the logo; clearing slot
					// 3 gives slot 3 the logo and slot 2 keeps the add icon.
					for(int i=0;i<customGridAdapter.mThumbIds.length;i++) {
						if(customGridAdapter.mThumbIds[i].equals(R.drawable.add_deviceadd_normal)) {
							customGridAdapter.mThumbIds[i] = R.drawable.logo;
							imageIndex = i;
							break;
						}
					}

					customGridAdapter.mThumbIds[draggedIndex] = R.drawable.add_deviceadd_normal;

					if(imageIndex != -1) {
						if(draggedIndex > imageIndex) {
							customGridAdapter.mThumbIds[draggedIndex] = R.drawable.logo;
							customGridAdapter.mThumbIds[imageIndex] = R.drawable.add_deviceadd_normal;
						}
					}
					imageIndex = -1;
					draggedIndex = -1;
					customGridAdapter.notifyDataSetChanged();
					return true;
				}
				// Dragging an empty slot onto the grid changes nothing.
				if (!customGridAdapter.mThumb9Ids[draggedIndex].equals("False")) {

					// Move into an empty cell: the source is emptied and the add icon rearranged
					// as for a delete, then the text goes to the target.
					if (customGridAdapter.mThumb9Ids[viewID].equals("False")) {
						String temp = customGridAdapter.mThumb9Ids[draggedIndex];
						customGridAdapter.mThumb9Ids[draggedIndex] = "False";

						for(int i=0;i<customGridAdapter.mThumbIds.length;i++) {
							if(customGridAdapter.mThumbIds[i].equals(R.drawable.add_deviceadd_normal)) {
								customGridAdapter.mThumbIds[i] = R.drawable.logo;
								imageIndex = i;
								break;
							}
						}

						customGridAdapter.mThumbIds[draggedIndex] = R.drawable.add_deviceadd_normal;

						Log.d(TAG,"=================[AsyncTask] Dragged Index : "+draggedIndex);
						Log.d(TAG,"=================[AsyncTask] image Index : "+imageIndex);

						if(imageIndex != -1) {
							if(draggedIndex > imageIndex) {
								customGridAdapter.mThumbIds[draggedIndex] = R.drawable.logo;
								customGridAdapter.mThumbIds[imageIndex] = R.drawable.add_deviceadd_normal;
							}
						}

						customGridAdapter.mThumb9Ids[viewID] = temp;	
						// When the target is the slot the add icon was found on, the first slot
						// showing the logo gets the add icon and the target is marked 1.
						if(viewID == imageIndex) {
							for(int i=0;i<customGridAdapter.mThumbIds.length;i++) {
								if(customGridAdapter.mThumbIds[i].equals(R.drawable.logo)) {
									customGridAdapter.mThumbIds[i] = R.drawable.add_deviceadd_normal;
									break;
								}
							}
							customGridAdapter.mThumbIds[viewID] = 1;
						}
						else {
							customGridAdapter.mThumbIds[viewID] = 1;
						}
						imageIndex = -1;
					} else {
						// Both slots filled: their texts swap and the icons stay as they are.
						String temp = customGridAdapter.mThumb9Ids[draggedIndex];
						customGridAdapter.mThumb9Ids[draggedIndex] = customGridAdapter.mThumb9Ids[viewID];
						customGridAdapter.mThumb9Ids[viewID] = temp;
					}
					draggedIndex = -1;
					customGridAdapter.notifyDataSetChanged();
				}
				return true;

			case DragEvent.ACTION_DRAG_ENDED:

				return true;
			// Location updates fall through to return false.
			case DragEvent.ACTION_DRAG_LOCATION:

				break;
			}
			return false;
		}
	}
	
	public void toast(String str) {
	} 

	/**
	 * Left empty; mode changes are handled by the radio click listener from addListenerOnButton.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		
		
	}
}
