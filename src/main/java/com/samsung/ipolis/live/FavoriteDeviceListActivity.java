/*
 * Lets the user pick devices or channels from the locally stored device list and hands the choice
 * back to the calling activity as a result. The caller's extras choose the mode. When the
 * CameraList extra contains "NVR", only DVR and NVR recorders are listed, and tapping one opens a
 * channel picker whose selection is returned at once. Otherwise cameras and encoders are listed
 * with checkboxes, and the Save button returns the caller's names plus the newly checked ones.
 * onResume reloads the rows from DbManager each time, and the adapter reads mDeviceList and the
 * parallel mDeviceCheckedList directly, with selections capped by the grid extra and items the
 * caller passed in starting checked. Results use code 2 for a selection and code 1 for back, and
 * onHttpResult handles DeviceController replies by matching request handles.
 */
package com.samsung.ipolis.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.search.SearchCameraListActivity;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.information.ResultData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity to display list device.
 */
public class FavoriteDeviceListActivity extends ListActivity implements DeviceController.OnQueryListener {
    /**
     * Per-camera record built by getCameraList: the device name and whether search is allowed for
     * it, false until set.
     */
    public static class CameraData {
        String strName;
        boolean bSearchAuth = false;
    }

    private final static String TAG = "iPOLiS";

    /**
     * Entries of mCamList split on commas. They are refreshed when a recorder row is tapped while
     * mCamList is non-null, and the channel dialog reads them to seed its checks, keep them on,
     * and drop them from the returned list.
     */
    private String[] mCamListItems;
    
    /**
     * Static comma-separated or single camera name list consulted by getCameraList; being static,
     * its value is shared by every instance of this activity.
     */
    private static String mNetworkCamList;
    
    private final static int CONNECTING_PROGRESS_DIALOG_ID = 0;

    private final static int ADD_DEVICE_ALERT_DIALOG_ID    = 10;

    /**
     * Static comma-terminated list of channel labels already chosen, copied from the Channellist
     * extra in onCreate. It outlives the instance, and the channel dialog's OK handler sets it to
     * null when the seeded counter exceeds mStreamCount.
     */
    private static String mCamList;
    /**
     * Static counter for the channel dialog, where 1 means unseeded. The first click with mCamList
     * set raises it to 1 plus the number of already chosen channels, and both dialog buttons put
     * it back to 1.
     */
    private static int count = 1;
    private static String mWhich = "";
    /**
     * CameraList extra. It must be non-null because every load and row bind calls contains on it,
     * and a value containing "NVR" switches the screen to recorder mode.
     */
    private String mSelCamera;
    /**
     * Model name fragments from the No_Search_Models resource. In recorder mode, a non-playback
     * device matching one is hidden unless its model name contains "SPE".
     */
    private String[] mNoSearchModels;

    /**
     * Maps a model name to a four-character version floor; onHttpResult opens camera search only
     * when the device's version is lexicographically greater.
     */
    private HashMap<String, String> mStandardVersion = new HashMap<String, String>();
    private ArrayList<CameraData> mCameraList = new ArrayList<CameraData>();

    /**
     * Rows shown by the adapter, rebuilt from the database on each onResume; list positions are
     * the row indexes used everywhere else.
     */
    private ArrayList<DeviceData> mDeviceList = new ArrayList<DeviceData>();

    // Checked state of each row in mDeviceList.
    private ArrayList<Boolean> mDeviceCheckedList = new ArrayList<Boolean>();
    /**
     * Row indexes that were checked on entry, packed from slot 0. A -1 marks an empty slot, so a
     * real index 0 is still recorded and matched.
     */
    private int mDevicePreCheckedList[] = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1 };
    private ProgressDialog mProgressDialog;
    private DeviceListAdapter mDeviceListAdapter = null;

    /**
     * Filter verdict for the cursor row being read in getDeviceList; only meaningful during that
     * loop.
     */
    boolean toBeDisplayed = false;

    /**
     * Comma-terminated labels chosen in the last confirmed channel dialog, e.g. "CAM 01,CAM 03,",
     * returned as the Channel extra.
     */
    private String mStrCamList ="";
    /**
     * Comma-terminated "CameraNN" names for the checked dialog positions, numbered from 1. Each OK
     * appends to it without clearing it, and it is returned as ChannelCount.
     */
    private String mStrCamCount = "";
    private String mDeviceName;
    private String mCamModel;
    private String mSelection;
    private String mCamName; 
    private String mChannelList;

    private HttpConnectionConfig mHttpConfig = null;

    private DeviceController mController = null;

    /**
     * Request handles for DeviceController queries. onHttpResult compares requestCode against
     * them, and -1 matches no request.
     */
    private int mAttributeInfoHandle = -1;

    private int mSystemInfoHandle = -1;

    private int mNVRSourceinfoHandle = -1;

    /**
     * Maximum number of selections, from the grid extra (0 if absent); it caps both camera checks
     * and channel checks.
     */
    private int mStreamCount =0;

    private Toast mToast;

    private String mStrChannelName = "";

    /**
     * Row of the last tapped recorder; onHttpResult uses it to pick the device passed to
     * SearchCameraListActivity.
     */
    private int mSelectPosition = 0;

    /**
     * The id extra, echoed back unchanged in every selection result.
     */
    private int mIntentPosition=0;

    private NvrInfo.VideoSource sourceInfo;



    /**
     * Save handler: returns the names the caller passed in plus every newly checked camera, and
     * does nothing when no new camera was checked.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {            
            switch (v.getId()) {
            case R.id.AddDevice_Save_Btn:
                StringBuilder messagedata = new StringBuilder();
                String selectedModel;
                selectedModel = mSelection;

                // Keeps the caller's names first, skipping empty and single-space entries, each
                // followed by a comma; e.g. "A,,B" gives "A,B,".
                if (mDeviceName != null) {                    
                    String[] deviceArray = mDeviceName.split(",");
                    StringBuilder deviceData = new StringBuilder();

                    for (int i = 0; i < deviceArray.length; i++) {
                        if (deviceArray != null && !deviceArray[i].equals("")
                                && !deviceArray[i].equals(" ")) {
                            deviceData.append(deviceArray[i]);
                            deviceData.append(",");
                        }

                    }
                    messagedata.append(deviceData.toString());
                }

                int nAddedDeviceCount = 0;

                // Appends only rows checked now but not listed in mDevicePreCheckedList, so names
                // already present from mDeviceName are not added twice. With "A,B" passed in and
                // row "C" checked, the message becomes "A,B,C,".
                for (int i = 0; i < mDeviceCheckedList.size(); i++) {
                    if (mDeviceCheckedList.get(i)) {
                        boolean bExistKeyDevice = false;
                        for (int nCheckedIndex : mDevicePreCheckedList) {
                            if (nCheckedIndex != -1 && nCheckedIndex == i) {
                                bExistKeyDevice = true;
                                continue;
                            }
                        }
                        if (!bExistKeyDevice) {
                            messagedata.append(mDeviceList.get(i).mStrName);
                            messagedata.append(",");
                            nAddedDeviceCount++;
                        }
                    }
                }
                // With no new device the activity stays open, so tapping Save with only
                // pre-checked rows has no effect.
                if (nAddedDeviceCount > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE", messagedata.toString());
                    intent.putExtra("Model", selectedModel);
                    intent.putExtra("id", mIntentPosition);
                    // Result code 2 marks a selection; onBackPressed uses 1 for no selection.
                    setResult(2, intent);
                    finish();
                }

                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.multi_list);

        // Without an app password the user is sent to IntroActivity; finish() only schedules the
        // close, so the rest of onCreate still runs.
        if (HomeActivity.APP_PASS.equals("")) {
            finish();
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The Device extra holds the caller's device name or comma list, and selection is
            // shown as the group title and returned as Model.
            mStreamCount = intent.getIntExtra("grid", 0);
            mSelCamera = intent.getStringExtra("CameraList");
            mIntentPosition = intent.getIntExtra("id", 0);
            
            mDeviceName = intent.getStringExtra("Device");
            mSelection = intent.getStringExtra("selection");
            mChannelList = intent.getStringExtra("Channellist");
            }
        // A Channellist value without a comma gets one appended, e.g. "CAM 01" becomes "CAM 01,".
        // Either branch below then leaves mCamList equal to that string.
        if(mChannelList!=null){
            StringBuilder cameraList = new StringBuilder();   
            if (mChannelList.contains(",")) {     
                String[] cameraArray = mChannelList.split(",");
            }
            else {
                mChannelList = mChannelList + ",";
            }
                         
            if (mCamList != null) {
                cameraList.append(mChannelList);
                mCamList = cameraList.toString();
            }
            else 
                mCamList = mChannelList;
        }
        else{
            // No Channellist extra clears the static list, so a value left by an earlier instance
            // is not reused.
            mCamList = null;
        }
        
        Resources res = getResources();
        mNoSearchModels = res.getStringArray(R.array.No_Search_Models);

        // Display device list page title.
        TextView title = (TextView)findViewById(R.id.left_text);
        title.setText(R.string.Device_List);
        //Favorite Group Title
        TextView reg_title = (TextView)findViewById(R.id.favorite_title);
        reg_title.setText(mSelection);
        // Save button click when the event handler.
        findViewById(R.id.AddDevice_Save_Btn).setOnClickListener(mOnClickListener);


        // ListView on the first initialization DeviceList
        mDeviceListAdapter = new DeviceListAdapter(this);
        setListAdapter(mDeviceListAdapter);

        // Connection information for the class is initialized.
        mHttpConfig = new HttpConnectionConfig();

        // Initialize the controller class.
        mController = new DeviceController(this, null);

        // Recorder models eligible for camera search, each with the version it must exceed.
        mStandardVersion.put("SDR-5100", "1305");
        mStandardVersion.put("SDR-4100", "1305");
        mStandardVersion.put("SDR-4101", "1305");
        mStandardVersion.put("SDR-3100", "1305");

    }

    @Override
    protected void onResume() {
        // Reloads rows from the database before the base onResume, so changes made in other
        // screens show up on return; the checked flags are rebuilt with them.
        getDeviceList();
        mDeviceListAdapter.notifyDataSetChanged();
        getListView().invalidateViews();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the managed dialog makes onCreateDialog build it again the next time it is
        // shown.
        removeDialog(ADD_DEVICE_ALERT_DIALOG_ID);
    }

    // Builds mCameraList, marking cameras listed in mNetworkCamList as not search-authorized.
    private void getCameraList() {
        // structNetworkCam is only read when the list is non-null and contains a comma, which is
        // the case where it was split here.
        String networkCamList = mNetworkCamList;
        String[] structNetworkCam = null;
        if(networkCamList != null)
            structNetworkCam = networkCamList.split(",");        

        // Only devices whose model string contains "Camera" get an entry, so mCameraList is not
        // parallel to mDeviceList.
        for (int i = 0; i < mDeviceList.size(); i++) {
            if (mDeviceList.get(i).mStrModel.contains("Camera")) {
                CameraData mCameraData = new CameraData();
                mCameraData.strName = mDeviceList.get(i).mStrName;

                String temp = mNetworkCamList;

                // A list without a comma is compared as a single name: an equal name is not
                // searchable and any other is. A null list makes every camera searchable.
                if (temp != null) {
                    if (temp.contains(",")) {
                        for (int j = 0; j < structNetworkCam.length; j++) {
                            if (mCameraData.strName.equals(structNetworkCam[j])) {
                                mCameraData.bSearchAuth = false;
                                break;
                            }
                        }
                    }
                    else {
                        if (mCameraData.strName.equals(mNetworkCamList)) {
                            Log.d(TAG, "##### Get Single#####");
                           mCameraData.bSearchAuth = false;
                        }
                        else {
                            mCameraData.bSearchAuth = true;
                        }
                    }
                }
                else {
                    mCameraData.bSearchAuth = true;
                }

                mCameraList.add(mCameraData);
            }
        }
    }
    /**
     * Cached child views of one row, stored as the row view's tag so recycled rows skip the
     * findViewById lookups.
     */
    private class ViewHolder {
        ImageView cameraImage;
        TextView nameText;
        CheckBox addCheckboxn;
    }

    /**
     * Adapter with no data of its own: it reads mDeviceList and mDeviceCheckedList from the
     * activity, so callers must call notifyDataSetChanged after changing them.
     */
    class DeviceListAdapter  extends BaseAdapter {
        private LayoutInflater mInflater;

        public DeviceListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public int getCount() {
            return mDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Flips a row's checked flag unless the row was checked on entry, so devices the caller
         * passed in cannot be unchecked. Requires position to have an entry in mDeviceCheckedList,
         * which only camera mode fills.
         */
        public void setChecked(int position) {
            boolean bExistKeyDevice = false;
            for (int nCheckedIndex : mDevicePreCheckedList) {
                if (nCheckedIndex != -1 && nCheckedIndex == position) {
                    bExistKeyDevice = true;
                    continue;
                }
            }
            if (!bExistKeyDevice) {
                mDeviceCheckedList.set(position, !mDeviceCheckedList.get(position));
            }

        }

        public boolean getChecked(int position) {
            return mDeviceCheckedList.get(position);
        }

        /**
         * Counts all checked rows, including those checked on entry, so pre-checked devices use up
         * part of the mStreamCount limit.
         */
        public int getCheckedCount() {
            int nResult = 0;
            for (Boolean bChecked : mDeviceCheckedList) {
                if(bChecked) {
                    nResult++;
                }
            }
            return nResult;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A null convertView means a new row must be inflated; otherwise the holder saved in
            // its tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.devicelist_add_row, null);

                holder = new ViewHolder();
                holder.cameraImage = (ImageView) convertView.findViewById(R.id.img);
                holder.nameText = (TextView) convertView.findViewById(R.id.text);
                holder.addCheckboxn = (CheckBox) convertView.findViewById(R.id.AddCheck);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DeviceData device = mDeviceList.get(position);
            // Set the item type icon.
            if (device.mStrModel.equals("DVR") || device.mStrModel.equals("NVR")) {
                holder.cameraImage.setBackgroundResource(R.drawable.icon_dvr);
            } else {
                holder.cameraImage.setBackgroundResource(R.drawable.icon_cam);
            }

            // Item text is set.
            holder.nameText.setText(device.mStrName);

            // Recorder mode hides the checkbox and skips getChecked, which matters because
            // mDeviceCheckedList stays empty in that mode.
            if(mSelCamera.contains("NVR")) {
                holder.addCheckboxn.setVisibility(View.GONE);
            }
            else {
                holder.addCheckboxn.setChecked(getChecked(position));
            }

            return convertView;
        }
    }

    // List of devices from the database are retrieved.
    private void getDeviceList() {
        // All three lists are cleared first, so repeated onResume calls rebuild rather than
        // append.
        mDeviceList.clear();
        mDeviceCheckedList.clear();
        mCameraList.clear();        

        Cursor cursor = DbManager.SelectDeviceList();
        if (cursor == null) {
            return;
        }

        if (cursor.getCount() > 0) {
            int nIndex = 0;
            int nCheckedIndex = 0;
            cursor.moveToFirst();

            do {
                DeviceData deviceData = new DeviceData(cursor);
                // Recorder mode lists only DVR and NVR rows, narrowed to the single device named
                // in the Device extra when one was given.
                if(mSelCamera.contains("NVR"))
                {
                    toBeDisplayed = deviceData.mStrModel.equals("DVR") || deviceData.mStrModel.equals("NVR");
                    if (mDeviceName != null && !mDeviceName.equals(deviceData.mStrName)) {
                        toBeDisplayed = false;
                    }

                    if (toBeDisplayed) {
                        boolean bSkip = false;
                        // Only the first matching fragment decides: the device is hidden if it has
                        // no playback flag and its model name lacks "SPE".
                        for (String strModelName : mNoSearchModels) {
                            if (deviceData.mStrModelName.contains(strModelName) && !deviceData.mbPlayback) {
                                bSkip = !deviceData.mStrModelName.contains("SPE");
                                break;
                            }
                        }

                        if (!bSkip) {
                            mDeviceList.add(deviceData);
                        }
                    }
                }
                else{
                    // Camera mode lists cameras and encoders, adding a checked flag for each at
                    // the same index.
                    toBeDisplayed = deviceData.mStrModel.contains("Camera") || deviceData.mStrModel.contains("Encoder");
                                      
                    if (toBeDisplayed) {
                        mDeviceList.add(deviceData);

                        // Pre-checking needs a comma in the Device extra. A lone name such as
                        // "Cam1" leaves every row unchecked, while "Cam1," checks the row named
                        // Cam1.
                        if (mDeviceName != null && mDeviceName.contains(",")) {
                            String [] strDeviceArray = mDeviceName.split(",");
                            boolean bExistKeyDevice = false;
                            for(String strDeviceName : strDeviceArray) {
                                if (strDeviceName.equals(deviceData.mStrName)) {
                                    mDeviceCheckedList.add(true);
                                    // Remembers which row indexes were checked on entry. The
                                    // array grows when more than its current slots are needed.
                                    if (nCheckedIndex >= mDevicePreCheckedList.length) {
                                        mDevicePreCheckedList = Arrays.copyOf(mDevicePreCheckedList, nCheckedIndex + 1);
                                    }
                                    mDevicePreCheckedList[nCheckedIndex] = nIndex;
                                    nCheckedIndex++;
                                    bExistKeyDevice = true;
                                    break;
                                }
                            }
                            if(!bExistKeyDevice) {
                                mDeviceCheckedList.add(false);
                            }
                        }
                        else{
                            mDeviceCheckedList.add(false);
                        }
                        // nIndex counts only added rows, so it equals the row's position in
                        // mDeviceList.
                        nIndex++;
                    }                    
                }                
            } while (cursor.moveToNext());
        }

        // A toast is shown only when the table is empty, not when the filter leaves no rows.
        if (cursor.getCount() < 1) {
            Toast st = Toast.makeText(this, "No Models available", Toast.LENGTH_SHORT);
            st.show();
        }
        cursor.close();
        // The Save button area is only shown in camera mode.
        if(mSelCamera.contains("NVR"))
        {
            findViewById(R.id.Button_Layout).setVisibility(View.GONE);                    
        }
        else{
            findViewById(R.id.Button_Layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        DeviceData device = mDeviceList.get(position);
        // Recorder rows open a channel dialog; other rows toggle their checkbox.
        if (device.mStrModel.equals("DVR") || device.mStrModel.equals("NVR")) {

            mSelectPosition = position;

            DeviceData deviceData = mDeviceList.get(position);
            String chanelname =  deviceData.mStrChannelName;
            // Name and model are kept in fields because the dialog's OK handler, which runs later,
            // passes them to addDisplay.
            mCamName = deviceData.mStrName;
            mCamModel = deviceData.mStrModel;
            Log.d(TAG, "##### Get Channel#####"+deviceData.mStrChannelName);
            Log.d(TAG, "##### Get Camera#####"+deviceData.mStrCamera);
            // The device's camera string is split on commas and turned into display labels by
            // loadCameraList.
            final String strCam[] = deviceData.mStrCamera.split(",");                
            final String[] arStrCam = loadCameraList(strCam);
            final boolean checkedItems[] = new boolean[arStrCam.length];
            if (mCamList != null) {
            mCamListItems = mCamList.split(",");
            }
            // A label starts checked when it matches an entry of the caller's channel list, e.g.
            // "CAM 02" with mCamList "CAM 01,CAM 02,".
            for (int i = 0; i < arStrCam.length; i++) {
            	if (mCamList != null) {
                for (int j = 0; j < mCamListItems.length; j++) {                            
                    if (mCamListItems[j].equals(arStrCam[i])) {                                
                        checkedItems[i]=true;                                
                    }                        
                }
            	}
            	else checkedItems[i]= false;
            }
            

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.Channel);
            // Click handler: re-applies the clicked item's state, keeps caller-chosen channels on,
            // and undoes any click that would pass mStreamCount checks.
            dialog.setMultiChoiceItems(arStrCam, checkedItems,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which,
                                boolean isChecked) {                                
                            // Seeds the static counter once per dialog with the number of channels
                            // already chosen; with two caller channels, count becomes 3.
                            if (mCamList!=null) {                                		
                               	if(count == 1){                                   
                               		count = count + mCamListItems.length;
                               	}
                   			}
                           	// When the seeded counter exceeds mStreamCount, e.g. 3 against a grid
                           	// of 2, the state logic below is skipped and only the cap check runs.
                           	if (count > mStreamCount) {                                        
                                    Log.d(TAG, "##### Get full#####"+ which);
                            }
                           else {
                            	// A checked item is set checked again in both the list view and
                            	// the array so the two agree.
                            	if (checkedItems[which]) {
                                	((AlertDialog) dialog).getListView().setItemChecked(which, true);
                                	checkedItems[which] = true;
                            }
                            else {                                    
                            	// Unchecking a channel the caller already chose is reverted to
                            	// checked; without a caller list the uncheck is applied.
                            	if (mCamList != null) {                                		
                            		for (int j = 0; j < mCamListItems.length; j++) {
                            			if (arStrCam[which].equals(mCamListItems[j])) {                                
                            				((AlertDialog) dialog).getListView().setItemChecked(which, true);
                            				checkedItems[which] = true;
                            				break;
                                        } 
                            		}
                            	}
                            	else {
                            		((AlertDialog) dialog).getListView().setItemChecked(which, false);
                                    checkedItems[which] = false;
                            	}
                            }
                           }

                            // Counts checks in the array; going over mStreamCount, e.g. a fifth
                            // channel on a four-view grid, undoes the click that caused it.
                            int nCheckCount = 0;
                            for (int i = 0; i < checkedItems.length; i++) {
                                if (checkedItems[i]) {
                                    nCheckCount++;
                                }
                            }

                            if (nCheckCount > mStreamCount) {
                                ((AlertDialog) dialog).getListView().setItemChecked(which,
                                        false);
                                checkedItems[which] = false;
                            }

                        
                    }});

            dialog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Collects the checked labels in dialog order, each followed by a comma.
                    mStrCamList="";
                    for (int i = 0; i < checkedItems.length; i++) {
                        if (checkedItems[i])
                        {
                            mStrCamList = mStrCamList + arStrCam[i] + ",";
                            // CameraNN numbers the dialog position from 1, so the second label
                            // gives "Camera02".
                            mStrCamCount = mStrCamCount + String.format(Locale.US, "Camera%02d", i + 1) + ",";
                            }
                    }      
                    if (mStrCamList.equals("")) {
                        dialog.dismiss();
                        showToast(R.string.Select_one_or_more_channel);
                    }
                    
                    
                    else {
                    	// With a caller list, the result keeps only newly chosen channels.
                    	// Checking "CAM 01,CAM 03," against mCamList "CAM 01," returns "CAM 03,",
                    	// and if every checked channel was already chosen the result is empty.
                    	if (mCamList != null) {
                        String[] newcameraOrder = mStrCamList.split(",");
                        ArrayList<String> oldList = new ArrayList<String>(Arrays.asList(mCamListItems));
                        ArrayList<String> newList = new ArrayList<String>(Arrays.asList(newcameraOrder));
                        newList.removeAll(oldList);
                        
                        StringBuilder finalList = new StringBuilder();
                        
                        for (String differance : newList ) {
                        	finalList.append(differance);
                            finalList.append(",");
                        }
                        
                        mStrCamList = finalList.toString();
                        Log.d(TAG, "=================mStrCamList================== "+mStrCamList);

                    	}

                        // When the counter showed the caller's channels already exceed the limit,
                        // the static list is dropped so later dialogs start with no caller
                        // channels. The counter then returns to unseeded before the result is
                        // sent.
                        if(count > mStreamCount){
                        		mCamList = null;
                        	} 
                    	 count = 1;     
                    	 Log.d(TAG, "=================mStrCamCount================== "+mStrCamCount);                              
                         dialog.dismiss();
                         addDisplay(mCamName,mCamModel,mStrCamList);                            
                    }
                }
            });                

            dialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// Cancel also resets the static counter, so the next dialog seeds it afresh.
                	count = 1;
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // A row may be toggled while fewer than mStreamCount rows are checked, or when it is
            // already checked so it can be cleared. With a limit of 4 and 4 checked, only checked
            // rows respond.
            if (mDeviceListAdapter.getCheckedCount() < mStreamCount  || mDeviceListAdapter.getChecked(position)) {
                mDeviceListAdapter.setChecked(position);
                mDeviceListAdapter.notifyDataSetChanged();
            }                
        }
    }

    /**
     * An entry that, after "Camera" is removed, is not an integer keeps its original text as its
     * label. Index 0 leaves a null label. An entry "Camera3" gives "CAM 03".
     */
    private String[] loadCameraList(String[] arStr) {
        int size = 0, index = 0;
        String[] arStrCam = null;

        // A leading "All Camera" entry is dropped, so the labels cover the individual cameras
        // only.
        if (arStr[0].equals("All Camera"))
        {
            size = arStr.length-1;
            index = 1;
        }
        else
        {
            size = arStr.length;
            index = 0;
        }

        arStrCam = new String[size];

        // Copies the remaining entries, shifted by one when "All Camera" was dropped; e.g. {"All
        // Camera","Camera1"} gives {"Camera1"}.
        for (int i = 0; i < arStrCam.length; i++)
        {
            arStrCam[i] = arStr[i + index];
        }

        String[] arStrCamName = new String[arStrCam.length];
        for(int i=0; i<arStrCam.length;i++){
            String strCamIndex = arStrCam[i].replace("Camera", "");
            int nCamIndex = 0;
            try {
                nCamIndex = Integer.parseInt(strCamIndex);
            } catch(Exception e) {                
                arStrCamName[i] = arStrCam[i];
                continue;
            }
            if(nCamIndex != 0){
                arStrCamName[i] = String.format(Locale.US, "CAM %02d", nCamIndex);
            }
        }   
        
        return arStrCamName;
    }

    /**
     * Returns one recorder's channel choice: device name, model, the comma-terminated channel
     * labels and the accumulated CameraNN list, with result code 2 and the caller's id.
     */
    private void addDisplay(String mCamName, String mCamModel, String mStrCamList) {
        
            
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", mCamName);
            intent.putExtra("Model", mCamModel);
            intent.putExtra("Channel", mStrCamList);
            
            intent.putExtra("id", mIntentPosition);
            intent.putExtra("ChannelCount", mStrCamCount);
            setResult(2, intent);
            finish();           
    }


    /**
     * Shows a multi-choice dialog of the given comma-separated channel names, all unchecked. It
     * returns the checked ones through addDisplay, using the recorder name and model saved by the
     * last row tap.
     */
    private void showNVRCamera(String data) {
        String[] arStr = null;
        ArrayList<String> arrayList = new ArrayList<String>();

        arStr = data.split(",");

        // A leading "All Camera" is skipped as in loadCameraList, but the names are shown as
        // given, with no CAM NN relabeling.
        if (arStr[0].equals("All Camera"))
        {
            for (int i = 1; i < arStr.length; i++)
            {
                arrayList.add(arStr[i]);
            }
        }
        else
        {
            for (int i = 0; i < arStr.length; i++)
            {
                arrayList.add(arStr[i]);
            }
        }

        final String[] arStrCam = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++)
        {
            arStrCam[i] = arrayList.get(i);
        }

        final boolean checkedItems[] = new boolean[arStrCam.length];
        for (int i = 0; i < arStrCam.length; i++)
        {
            checkedItems[i] = false;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.Channel);
        dialog.setMultiChoiceItems(arStrCam, checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            }                                    
        });                

        dialog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mStrCamList="";
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        mStrCamList = mStrCamList + arStrCam[i] + ",";
                    }
                }
                if (mStrCamList.equals(""))
                {
                    dialog.dismiss();
                    showToast(R.string.Select_one_or_more_channel);
                }
                else
                {
                    // The chosen list is also shown briefly as a toast before the activity
                    // finishes.
                    Toast.makeText(FavoriteDeviceListActivity.this, mStrCamList, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    addDisplay(mCamName,mCamModel,mStrCamList);
                }
            }
        });

        dialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialog.create();          
        alertDialog.show();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds managed dialogs by id, both on getParent()'s context; unknown ids fall through to
        // the base class.
        switch (id) {
        case CONNECTING_PROGRESS_DIALOG_ID: {
            // The progress dialog is built once and reused. It cannot be cancelled, so it stays
            // until removeDialog is called in onHttpResult.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getParent());
                mProgressDialog.setMessage(getString(R.string.Accessing));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
            }

            return mProgressDialog;
        }
        case ADD_DEVICE_ALERT_DIALOG_ID: {
            return new AlertDialog.Builder(getParent())
            .setMessage(R.string.Add_Device_Notiy)
            .setPositiveButton(R.string.Add_Device, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    addDevice();
                }
            }).create();
        }
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onBackPressed() {
        // Result code 1 tells the caller nothing was chosen.
        setResult(1, new Intent());
        finish();
    }

    /**
     * Receives DeviceController replies. Any nonzero result ends the call with a toast, except
     * -10000 for the attribute request, which goes on to the handle checks below; 404, 401 and 705
     * get their own messages.
     */
    @Override
    public void onHttpResult(int requestCode, int result, ResultData resultData) {

        // The progress dialog is removed first so it closes on every outcome.
        removeDialog(CONNECTING_PROGRESS_DIALOG_ID);

        if (result != 0) {
            if (result == 404) {
                showToast(R.string.This_Version_Not_Supported_Search);
                return;
            } else if (result == 401) {
                showToast(R.string.Device_Incorrect_ID_Password);
                return;
            } else if (result == 705) { //attempt limit
                showToast(R.string.Login_Attempts_Exceeded);
                return;
            } else if(result == -10000 && requestCode == this.mAttributeInfoHandle) {
                // Unsupported auto-registration: continue with the result handling below.
           }
            else {
                showToast(R.string.Connect_Fail);
                return;
            }
        }

        // System info reply: decides whether the tapped recorder may open camera search.
        if(requestCode == mSystemInfoHandle) {
            DvrInfo.ModelInfo deviceInfo = null;
            if(resultData != null) {
                deviceInfo = (DvrInfo.ModelInfo)resultData.getParsingResult();
            }

            if (deviceInfo != null) {
                String version = deviceInfo.getVersion();
                String model   = deviceInfo.getModelName();

                try {
                    // Takes four characters after the first underscore, so a version "v_1310x"
                    // gives "1310", which is greater than "1305". With no underscore indexOf is
                    // -1, and the first four characters are used.
                    int startIndex = version.indexOf("_") + 1;
                    String subversion = version.substring(startIndex, startIndex+4);

                    // A model without an entry makes get return null, and compareTo then throws.
                    // The catch turns that into the not-supported toast, as it does for a version
                    // too short for the four characters.
                    if(subversion.compareTo(mStandardVersion.get(model)) > 0) {
                        DeviceData deviceData = mDeviceList.get(mSelectPosition);
                        Intent intent = new Intent(this, SearchCameraListActivity.class);
                        intent.putExtra("Data", deviceData);
                        startActivity(intent);
                    }
                    else {
                        showToast(R.string.This_Version_Not_Supported_Search);
                    }
                } catch(Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                    Log.e(TAG, "Not Support Model "+ model + " " + version);
                    showToast(R.string.This_Version_Not_Supported_Search);
                }                
            }
            else {
                showToast(R.string.Connect_Fail);
            }
        }
        else if(requestCode == this.mNVRSourceinfoHandle){
            // NVR source reply: joins the channel names with commas, naming blank ones by
            // position, and opens the channel picker.
            int totalChannel =1;            
            String[] channelName;
            if(resultData != null) {
                sourceInfo = (NvrInfo.VideoSource)resultData.getParsingResult();
            }                                            
            
            channelName = sourceInfo.getChannelName();
            // totalChannel is one more than the name count, so the loop runs i from 1 to the count
            // and reads names[i-1].
            totalChannel = channelName.length+1;  
            mStrChannelName ="";
            for (int i = 1; i < totalChannel; i++) {      
                String strChannel = channelName[i-1];
                // A null or empty name becomes "CAM NN" from its 1-based position; e.g. {"Lobby",
                // ""} gives "Lobby,CAM 02", with no trailing comma.
                if (strChannel == null || strChannel.equals("")) {    
                    strChannel = String.format(Locale.US, "CAM %02d", i);
                }
            
                mStrChannelName = mStrChannelName + strChannel;
                if (i < totalChannel -1)
                {
                    mStrChannelName = mStrChannelName + ",";
                }
                
            }
            Log.d(TAG, "[DeviceDataActivity] NVR-SUCCESS  : " + mStrChannelName);                                            
            showNVRCamera(mStrChannelName);
        }
    }

    private void addDevice() {
    }    

    /**
     * One Toast object is reused and its text replaced, so rapid calls update the shown message
     * instead of queuing new toasts.
     */
    private void showToast(int res) {
        if(mToast == null) {
            mToast = Toast.makeText(this, res, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(res);
        }
        mToast.show();
    }
}
