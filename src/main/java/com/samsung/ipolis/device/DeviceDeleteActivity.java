/*
 * Lists the stored devices with checkboxes, asks for confirmation, then deletes each checked
 * device along with its bookmark and favorite records. onCreate loads devices from DbManager into
 * mDeviceList, and the inner adapter draws them. List clicks turn the Delete button on or off.
 * Confirming starts a worker thread that deletes the records for every checked position, then
 * signals mHandler. mHandler closes the progress dialog and goes back through the parent
 * SetupActivityGroup.
 */
package com.samsung.ipolis.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.live.FavoriteData;
import com.samsung.ipolis.setup.SetupActivityGroup;

import java.util.ArrayList;

public class DeviceDeleteActivity extends ListActivity implements View.OnClickListener {
	protected static final String TAG = "iPOLiS";	
	
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int DELETE_ALERT_ID = 0;
    private static final int DELETE_PROGRESS_ID = 1;
    
    /**
     * The favorite name as it was before editing, used by loadFavoriteList as the key for
     * UpdateFavoriteName.
     */
    private String mString;
    
    /**
     * Indexed by list position, so checked positions from the ListView index straight into this
     * list.
     */
    private ArrayList<DeviceData> mDeviceList = new ArrayList<DeviceData>();
	private ArrayList<FavoriteData> mFavoriteList = new ArrayList<FavoriteData>();
	/**
	 * One instance that loadFavoriteList refills for each favorite row.
	 */
	FavoriteData data = new FavoriteData();
    
	private Button mDeleteButton;
	private Button mCancelButton;
	
	public DeviceDeleteActivity() {
	}

	/**
	 * Sizes the list from mDeviceList; getItem and getItemId return null and 0 because rows are
	 * drawn from mDeviceList by position.
	 */
	public class DeviceAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        
        public DeviceAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mDeviceList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are reused through ViewHolder. The checkbox only mirrors the ListView's checked
         * state, and it is made unfocusable and unclickable so taps reach the row and
         * onListItemClick.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
        	
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.devicelist_row, null);
                holder = new ViewHolder();
	            holder.IconImage = (ImageView)convertView.findViewById(R.id.img);
	            holder.NameText = (TextView)convertView.findViewById(R.id.text);
	            holder.EditButton = (Button)convertView.findViewById(R.id.btn);
	            holder.DeleteCheck = (CheckBox)convertView.findViewById(R.id.DeleteCheck);
	            convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            // A model containing "N/W Camera" gets the camera icon, and any other model gets the
            // DVR icon.
            if (mDeviceList.get(position).mStrModel.contains("N/W Camera")) {
                holder.IconImage.setBackgroundResource(R.drawable.icon_cam);
            } else {
                holder.IconImage.setBackgroundResource(R.drawable.icon_dvr);
            }
            holder.NameText.setText(mDeviceList.get(position).mStrName);
            holder.EditButton.setVisibility(View.GONE);
            holder.DeleteCheck.setVisibility(View.VISIBLE);
            holder.DeleteCheck.setChecked(getListView().isItemChecked(position));
            holder.DeleteCheck.setFocusable(false);
            holder.DeleteCheck.setClickable(false);
            return convertView;
        }
        
        class ViewHolder {
            ImageView IconImage;
            TextView NameText;
            Button EditButton;
            CheckBox DeleteCheck;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_del);
        
        TheApp.setRequestedOrientation(this);
        
        ((TextView)findViewById(R.id.left_text)).setText(R.string.Delete_Device);
        
        mDeleteButton = (Button)findViewById(R.id.Delete_Button);
        mCancelButton = (Button)findViewById(R.id.Cancel_Button);
        
        // Delete stays disabled until a row is checked, either by getDeviceList or by
        // onListItemClick.
        mDeleteButton.setEnabled(false);
        
        mDeleteButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        
        // Multiple choice must be set before getDeviceList, which may check row 0.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        
        setListAdapter(new DeviceAdapter(this));
        
        getDeviceList();
        
        // Redraws the rows once mDeviceList is filled, since filling the list does not notify the
        // adapter.
        getListView().invalidateViews();
    }
    
 	/**
 	 * Back is handed to the hosting SetupActivityGroup; the cast requires this activity to run
 	 * inside one.
 	 */
 	public void onBackPressed() {	
 		((SetupActivityGroup)getParent()).onBackPressed();
 	}
    
    /**
     * Rebuilds mDeviceList from the device table. A null cursor leaves the list empty.
     */
    private void getDeviceList(){
    	mDeviceList.clear();

    	Cursor cursor = DbManager.SelectDeviceList();
    	
    	if(cursor == null) return;
    	
		// With exactly one device, that row is checked beforehand and Delete is enabled, so one
		// tap on Delete then OK removes it.
		if (cursor.getCount() == 1) {			
			getListView().setItemChecked(0, true);
			mDeleteButton.setEnabled(true);
		}
    	
    	if (cursor.getCount() > 0) {
    		cursor.moveToFirst();

    		do {
    			DeviceData data = new DeviceData(cursor);
    			mDeviceList.add(data);
    		} while (cursor.moveToNext());
    	}

    	cursor.close();
    }
    
    // Blanks out the deleted device name in every favorite entry that lists it
    private void loadFavoriteList(String selectItem){
    	if (mFavoriteList == null)
    		mFavoriteList = new ArrayList<FavoriteData>();
    	
    	mFavoriteList.clear();
    	
    	Cursor cursor = DbManager.SelectFavoriteList();
    	
    	if(cursor == null) return;

    	if (cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		
				do {
					data.rowId     = cursor.getInt(cursor.getColumnIndex("rowid"));	//	rowid
					data.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
					data.name      = cursor.getString(cursor.getColumnIndex("name"));
					
					// Matching splits the stored name on commas and swaps exact matches for a
					// space. For example, "A,B,C" with selectItem "B" becomes "A, ,C,", since each
					// part gets a trailing comma.
					if(data.name.contains(selectItem)){
						
						Log.i(TAG, "[Delete View] initialize = " + selectItem);
						
						mString = data.name;
						
						StringBuffer temp = new StringBuffer();
						String[] aa = data.name.split(",");
						
						for (int i=0; i<aa.length; i++){
							if (aa[i].equals(selectItem)) {
								aa[i] = " ";
								Log.i(TAG, "[Delete View] New  = " + aa[i]);
							}
							temp.append(aa[i] + ",");
						}
						data.name = new String(temp);
						
						Log.i(TAG, "[Delete View] =====" + data.name);
						// The row is found by its previous name, kept in mString before data.name
						// was rewritten.
						DbManager.UpdateFavoriteName(mString, data.name);						
					}
					
					data.channel   = cursor.getString(cursor.getColumnIndex("channel"));
					data.profile   = cursor.getInt(cursor.getColumnIndex("profile"));
					data.comment   = cursor.getString(cursor.getColumnIndex("comment"));
					data.sequence  = cursor.getInt(cursor.getColumnIndex("sequence"));
		    			
					mFavoriteList.add(data);
				} while (cursor.moveToNext());
			}
    	
			cursor.close();
       }
    

    /**
     * Rescans all checked positions after each tap. SparseBooleanArray can keep false entries for
     * unchecked rows, so each value is tested. Delete is enabled on the first true value,
     * otherwise it is disabled.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	SparseBooleanArray Checked = l.getCheckedItemPositions();
    	
    	l.setItemChecked(position, Checked.get(position));
    	
		getListView().invalidateViews();
		
		for(int i=0;i<Checked.size(); ++i) {
			int key = Checked.keyAt(i);
	        boolean value = Checked.get(key);
	
	        if(value==true) {
	        	mDeleteButton.setEnabled(true);
	        	return;
	        } 
		}
		
		mDeleteButton.setEnabled(false);
			
        super.onListItemClick(l, v, position, id);
    }
    
    /**
     * Shows the spinner on the UI thread, then runs the database work on a new thread so the UI
     * stays responsive.
     */
    private void showProgress(){
    	showDialog(DELETE_PROGRESS_ID);
    	
        new Thread(new Runnable(){
            public void run(){
            	SparseBooleanArray Checked = getListView().getCheckedItemPositions();
            	
            	for(int i=0;i<Checked.size(); ++i) {
            		int key = Checked.keyAt(i);
	                boolean value = Checked.get(key);
	
	                if(value==true) {
	                	// Removes the device, bookmark and favorite records by device name, then
	                	// strips that name from the remaining favorite names.
	                	DbManager.DeleteDeviceItem(mDeviceList.get(key).mStrName);
	                	DbManager.DeleteBookmarkItem(mDeviceList.get(key).mStrName);
	                	DbManager.DeleteFavoriteItem(mDeviceList.get(key).mStrName);
	                	loadFavoriteList(mDeviceList.get(key).mStrName);
	                } 
            	}

                // Posting to mHandler moves closing the dialog and navigating back onto the thread
                // that created the handler.
                mHandler.sendEmptyMessage(0);
            }
        }).start();        
    }
    
    /**
     * Created during construction, so it is bound to the main thread's looper.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            removeDialog( DELETE_PROGRESS_ID );
            
            // Leaves the screen after deletion, so the list is never redrawn with stale entries.
            onBackPressed();
        }
    };

	public void onClick(View v) {
		int id = v.getId();
		
		switch(id) {
		case R.id.Delete_Button:
			showDialog(DELETE_ALERT_ID);
			break;
		case R.id.Cancel_Button:
			onBackPressed();
			break;
		}
	}
	
	/**
	 * Returning false keeps the options menu from appearing.
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) 
	{
    	boolean result = false;
    	
    	return result;
	}
    
    /**
     * Dialogs use the parent activity as their context because this activity is embedded in a
     * group.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch(id) {
        case DELETE_ALERT_ID:
            String alertMessage = this.getString(R.string.Check_Bookmark);
            
        	// OK starts the deletion through showProgress. Cancel just closes the alert.
        	return new AlertDialog.Builder(this.getParent())
            .setIcon(android.R.drawable.ic_menu_delete)
            .setTitle(R.string.Delete_Device)
            .setMessage(alertMessage)
            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
            	showProgress();
             }
            })
            .setNegativeButton(R.string.Cancel, null)
         .create();
        case DELETE_PROGRESS_ID:
            ProgressDialog progressDialog = new ProgressDialog(this.getParent());
            
            progressDialog.setMessage(getText(R.string.Deleting));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot leave while the worker thread is deleting.
            progressDialog.setCancelable(false);
            
            // mHandler uses removeDialog, so the spinner is rebuilt here on each deletion rather
            // than cached.
            dialog = progressDialog;
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        
        return dialog;
    }
}
