/*
 * Lets the user check bookmarks in a multi-choice list and delete them from the database. onCreate
 * loads every bookmark and a device-to-channel-name map and feeds both to a BookmarkAdapter in
 * delete mode. Delete opens a confirmation dialog, and its OK runs the deletions on a worker
 * thread behind a progress dialog. A Handler then closes the progress dialog and pops the screen
 * through BookmarkActivityGroup. The activity runs embedded in that group, so its dialogs and back
 * navigation go through getParent().
 */
package com.samsung.ipolis.bookmark;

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
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.db.DbManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkDeleteActivity extends ListActivity implements View.OnClickListener {
    /**
     * ListView positions match indexes in this list, and deleteBookmarkItem relies on that to find
     * each checked row's rowid.
     */
    private ArrayList<BookmarkData> mBookmarkList = new ArrayList<BookmarkData>();
    private HashMap<String, String> mChannelNameList = new HashMap<String, String>();

    private static final int DELETE_ALERT_ID = 0;
    private static final int DELETE_PROGRESS_ID = 1;

    private Button mDeleteButton;
    private Button mCancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_del);

        // An empty HomeActivity.APP_PASS finishes this screen and starts IntroActivity.
        if (HomeActivity.APP_PASS.equals("")) {
            finish();
            startActivity(new Intent(this, IntroActivity.class));
        }

        ((TextView) findViewById(R.id.left_text)).setText(R.string.Delete_Bookmark);

        mDeleteButton = (Button) findViewById(R.id.Delete_Button);
        mCancelButton = (Button) findViewById(R.id.Cancel_Button);

        // Kept disabled until at least one row is checked.
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter shares mBookmarkList, so filling the list below and notifying is enough to
        // show the rows.
        BookmarkAdapter adapter = new BookmarkAdapter(this, mBookmarkList, true, null);
        setListAdapter(adapter);

        getBookmarkList();
        loadDeviceList();
        // setChannelName does not redraw, hence the explicit notify and invalidate afterward.
        adapter.setChannelName(mChannelNameList);
        adapter.notifyDataSetChanged();
        getListView().invalidateViews();
    }

    /**
     * Rebuilds the map from each device name to its raw channel_name string; a later row with the
     * same name overwrites an earlier one.
     */
    private void loadDeviceList() {
        mChannelNameList.clear();
        Cursor cursor = DbManager.SelectDeviceList();
        if (cursor == null)
            return;

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                String device_name = cursor.getString(cursor.getColumnIndex("name"));
                String channel_name = cursor.getString(cursor.getColumnIndex("channel_name"));
                mChannelNameList.put(device_name, channel_name);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    private void getBookmarkList() {
        mBookmarkList.clear();

        Cursor cursor = DbManager.SelectBookmarkList();
        if (cursor == null)
            return;

        // With exactly one bookmark, that row is pre-checked and Delete is enabled, so a lone
        // entry can be removed without tapping it first.
        if (cursor.getCount() == 1) {
            getListView().setItemChecked(0, true);
            mDeleteButton.setEnabled(true);
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                BookmarkData bookmarkData = new BookmarkData();
                bookmarkData.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
                bookmarkData.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
                bookmarkData.name = cursor.getString(cursor.getColumnIndex("name"));
                bookmarkData.time = cursor.getLong(cursor.getColumnIndex("time"));
                bookmarkData.comment = cursor.getString(cursor.getColumnIndex("comment"));
                bookmarkData.camera = cursor.getString(cursor.getColumnIndex("camera"));
                bookmarkData.cameraName = cursor.getString(cursor.getColumnIndex("camera_name"));
                bookmarkData.overlap = cursor.getInt(cursor.getColumnIndex("overlap"));
                bookmarkData.dst = cursor.getString(cursor.getColumnIndex("dst"));
                mBookmarkList.add(bookmarkData);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Reapplies the checked value the list recorded for this position, then invalidates the
        // views so the adapter redraws each checkbox from isItemChecked.
        SparseBooleanArray items = l.getCheckedItemPositions();
        l.setItemChecked(position, items.get(position));
        getListView().invalidateViews();

        // The array can keep entries whose value is false, so values are tested rather than the
        // size. With position 2 true and 5 false, the loop enables Delete at key 2 and returns
        // before super is called.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(items.keyAt(i))) {
                mDeleteButton.setEnabled(true);
                return;
            }
        }

        mDeleteButton.setEnabled(false);
        super.onListItemClick(l, v, position, id);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DELETE_ALERT_ID:
                // Built on the parent group's context because this activity's window is embedded
                // in BookmarkActivityGroup.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getParent());
                alertBuilder.setIcon(android.R.drawable.ic_menu_delete);
                alertBuilder.setTitle(R.string.Delete_Bookmark);
                alertBuilder.setMessage(R.string.Select_Delete_List);
                alertBuilder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteBookmarkItem();
                    }
                });
                alertBuilder.setNegativeButton(R.string.Cancel, null).create();
                return alertBuilder.create();
            case DELETE_PROGRESS_ID:
                ProgressDialog progressDialog = new ProgressDialog(getParent());
                progressDialog.setMessage(getText(R.string.Deleting));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so it stays up until the handler removes it after the deletions
                // finish.
                progressDialog.setCancelable(false);
                return progressDialog;
        }
        return super.onCreateDialog(id);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Cancel_Button:
                onBackPressed();
                break;
            case R.id.Delete_Button:
                showDialog(DELETE_ALERT_ID);
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from showing on this screen, including when the
        // group forwards the call.
        return false;
    }

    /**
     * On a worker thread, deletes each checked row by the rowid of the bookmark at the same list
     * index, then posts message 0 to mHandler. The handler ignores the message code.
     */
    private void deleteBookmarkItem() {
        showDialog(DELETE_PROGRESS_ID);
        new Thread(new Runnable() {
            public void run() {
                SparseBooleanArray items = getListView().getCheckedItemPositions();
                for (int i = 0; i < items.size(); i++) {
                    int key = items.keyAt(i);
                    if (items.get(key)) {
                        DbManager.DeleteBookmarkItem(mBookmarkList.get(key).rowId);
                    }
                }
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can remove the dialog and navigate once the worker thread is done.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            removeDialog(DELETE_PROGRESS_ID);
            onBackPressed();
        }
    };

    /**
     * Back pops this screen off the group's history instead of finishing the activity directly.
     */
    @Override
    public void onBackPressed() {
        ((BookmarkActivityGroup) getParent()).back();
    }

}
