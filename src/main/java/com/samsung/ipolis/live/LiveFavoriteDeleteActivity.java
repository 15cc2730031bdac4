/*
 * Lets the user check saved favorites in a multi-choice list and delete them. Each resume rebuilds
 * a device-name-to-channel-name map and the favorite list from DbManager and gives both to the
 * adapter. The Delete button stays disabled until a row is checked. Delete opens a confirmation
 * dialog whose OK calls deleteFavoriteItem, which deletes rows and thumbnails on a worker thread.
 * mHandler then closes the spinner and returns through the parent LiveActivityGroup.
 */
package com.samsung.ipolis.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Live 화면의 favorite 삭제 액티비티 클래스
 * @see ListActivity
 * @see View.OnClickListener
 */
public class LiveFavoriteDeleteActivity extends ListActivity implements View.OnClickListener{
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DELETE_ALERT_ID = 0;
	private static final int DELETE_PROGRESS_ID = 1;
	private ArrayList<FavoriteData> mFavoriteList = new ArrayList<FavoriteData>();
	private FavoriteAdapter mFavoriteListAdapter;
	private Button mDeleteButton;
	private Button mCancelButton;
	/**
	 * Keyed by the device name column, holding its channel_name column; a duplicate name keeps the
	 * value of the last cursor row.
	 */
	private HashMap<String, String> mChannelNameList = new HashMap<String, String>();
	
	/**
	 * activity 생성
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_del);
		
		// An empty APP_PASS sends the user to IntroActivity and closes this screen.
		if(HomeActivity.APP_PASS.equals("")) {
			this.finish();
			Intent intent = new Intent(this, IntroActivity.class);
			startActivity(intent);
		}
        TextView txt = (TextView)findViewById(R.id.left_text);
        txt.setText(R.string.Device_List);
        txt = (TextView)findViewById(R.id.favorite_title);
        txt.setText(R.string.Delete_Favorite);

        ImageButton imagebutton = (ImageButton)findViewById(R.id.AllDevice_Button);
        imagebutton.setVisibility(View.GONE);
        
		mDeleteButton = (Button) this.findViewById(R.id.Delete_Button);
		mCancelButton = (Button) this.findViewById(R.id.Cancel_Button);
		// Turned on by onListItemClick when any row is checked, or by getFavoriteList when only
		// one favorite exists.
		mDeleteButton.setEnabled(false);
		mDeleteButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		// Multiple choice makes getCheckedItemPositions report every checked row, which
		// deleteFavoriteItem relies on.
		this.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mFavoriteListAdapter = new FavoriteAdapter(this, mFavoriteList);
        mFavoriteListAdapter.setDeleteMode(true);
		this.setListAdapter(mFavoriteListAdapter);
	}
	
	/**
	 * device List, favorite List 갱신 후 ListView 다시 그리기
	 */
    protected void onResume() {
    	// The channel map is loaded and handed to the adapter before the favorites are reloaded,
    	// so redrawn rows can look up channel names.
    	loadDeviceList();
        mFavoriteListAdapter.setChannelName(mChannelNameList);
    	getFavoriteList();
    	mFavoriteListAdapter.notifyDataSetChanged();
        this.getListView().invalidateViews();
        
        // With no favorites in the database there is nothing to delete, so the screen leaves
        // through the parent group.
        if(mFavoriteList != null && mFavoriteList.isEmpty() == true) {
        	onBackPressed();
        }

    	super.onResume();
    }
    
    /**
     * @see ListActivity#onPrepareOptionsMenu(Menu)
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Returning false keeps the options menu from showing on this screen.
    	return false;
    }
    
    /**
     * device List 가져오기
     */
	private void loadDeviceList() {
		Cursor cursor;

		// Cleared first so a reload holds only devices currently in the database.
		mChannelNameList.clear();

		cursor = DbManager.SelectDeviceList();
		if(cursor == null) {
			return;
		}

		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String key = cursor.getString(cursor.getColumnIndex("name"));
				String value = cursor.getString(cursor.getColumnIndex("channel_name"));
				mChannelNameList.put(key, value);
			} while(cursor.moveToNext());
		}

		cursor.close();	
	}
	
	/**
	 * favorite List 가져오기
	 * @see DbManager#SelectFavoriteList
	 * @see FavoriteData
	 */
	private void getFavoriteList() {
		Cursor cursor;

		if(mFavoriteList == null) {
			mFavoriteList = new ArrayList<FavoriteData>();
		}
		
		mFavoriteList.clear();
		cursor = DbManager.SelectFavoriteList();
		
		if(cursor == null) {
			return;
		}
		
		// With exactly one favorite, row 0 is pre-checked and Delete enabled, so a single tap on
		// Delete is enough.
		if(cursor.getCount()==1){
			getListView().setItemChecked(0, true);
			mDeleteButton.setEnabled(true);
		}
		
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				FavoriteData fdata = new FavoriteData();
				
				// rowid is the key later used both to delete the database row and to remove its
				// thumbnail file.
				fdata.rowId 	= cursor.getInt(cursor.getColumnIndex("rowid"));
				fdata.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
				fdata.name 		= cursor.getString(cursor.getColumnIndex("name"));
				fdata.channel 	= cursor.getString(cursor.getColumnIndex("channel"));
				fdata.profile 	= cursor.getInt(cursor.getColumnIndex("profile"));				
				fdata.comment 	= cursor.getString(cursor.getColumnIndex("comment"));
				fdata.sequence 	= cursor.getInt(cursor.getColumnIndex("sequence"));
				
				mFavoriteList.add(fdata);
			} while(cursor.moveToNext());
		}

		cursor.close();	
	}
	
	/**
	 * 항목 선택 시 삭제 버튼 활성화 여부 갱신
	 * @see ListActivity#onListItemClick(ListView, View, int, long)
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Writes back the state the ListView already recorded for the clicked position, then
		// redraws so the check marks match.
		SparseBooleanArray sbArray =  l.getCheckedItemPositions();
		l.setItemChecked(position, sbArray.get(position));
		getListView().invalidateViews();
			
		// The sparse array can keep false entries for rows that were unchecked, so each value is
		// tested. Example: check rows 0 and 2, uncheck 2, giving {0:true, 2:false}, which still
		// enables Delete.
		int listCount = sbArray.size();
		
		for(int i = 0 ; i < listCount ; i++) {
			int key = sbArray.keyAt(i);
			
			if(sbArray.get(key) == true) {
				mDeleteButton.setEnabled(true);
				return;
			}
		}
		
		// Reached only when no entry is true.
		mDeleteButton.setEnabled(false);
		super.onListItemClick(l, v, position, id);
	}
	
    /**
     * 다이얼로그 생성
     * @see AlertDialog.Builder
     * @see ProgressDialog
     */
	protected Dialog onCreateDialog(int id) {
		switch(id) {
		case DELETE_ALERT_ID:
			// Built on the parent activity, because this activity runs inside LiveActivityGroup.
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this.getParent());
			dlgAlert.setIcon(android.R.drawable.ic_menu_delete);
			dlgAlert.setTitle(R.string.Delete_Favorite);
			dlgAlert.setMessage(R.string.Select_Delete_Favorite);
			dlgAlert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	        	 deleteFavoriteItem();
	         }
	        });
			dlgAlert.setNegativeButton(R.string.Cancel, null).create();

			return dlgAlert.create();
		case DELETE_PROGRESS_ID:
			ProgressDialog progress = new ProgressDialog(this.getParent());
			progress.setMessage(getText(R.string.Deleting));
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Back cannot dismiss it; only mHandler removes it once deletion ends.
			progress.setCancelable(false);
			
			return progress;
		}

		return super.onCreateDialog(id);
	}
	
    /**
     * click event
     * @see View.OnClickListener
     */
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.Delete_Button:
        	// Nothing is deleted here; deletion starts only from the dialog's OK button.
        	showDialog(DELETE_ALERT_ID);
        	break;
        case R.id.Cancel_Button:
            onBackPressed();
        	break;
        }
    }
    
	/**
	 * 다이얼로그 닫기
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The handler is created with the activity, so this runs on the UI thread after the
			// worker finishes; removeDialog also drops the cached dialog.
			removeDialog(DELETE_PROGRESS_ID);
			onBackPressed();
		}
	};

	/**
	 * Delete the selected list
	 * @see DbManager#DeleteFavoriteItem(int)
	 * @see FavoriteData#rowId
	 * @see Tools#deleteThumbnailFile
	 * @see Handler
	 */
	private void deleteFavoriteItem() {
		showDialog(DELETE_PROGRESS_ID);
		// Reads the checked positions on the UI thread at confirm time; only positions marked
		// true are deleted.
		SparseBooleanArray sbArray =  getListView().getCheckedItemPositions();
		int listCount = sbArray.size();
		// Final so the worker thread's Runnable can read it.
		final ArrayList<Integer> rows = new ArrayList<Integer>();
		
		for(int i = 0 ; i < listCount ; i++) {
			int key = sbArray.keyAt(i);
			
			if(sbArray.get(key) == true) {
				// Checked positions index mFavoriteList, so the rowIds are taken here before
				// the list can be reloaded.
				rows.add(mFavoriteList.get(key).rowId);
			}
		}
		new Thread(new Runnable() {
			public void run() {
				// Runs off the UI thread using only the rowIds captured above.
				for(int row : rows) {
					DbManager.DeleteFavoriteItem(row);
					Tools.deleteThumbnailFile(LiveFavoriteDeleteActivity.this, row);
				}
				// The message carries no data; its arrival alone signals that every row was
				// processed.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Both Back and the Cancel button go through the parent group's back() instead of finishing
	 * this activity.
	 */
	public void onBackPressed(){
		((LiveActivityGroup)getParent()).back();
	}
}
