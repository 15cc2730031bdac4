/*
 * Lets the user reorder favorites by dragging and edit their comments, and writes both changes
 * through DbManager. onCreateView gives the inflated DragSortListView a DragSortController whose
 * drag handle is R.id.SortedImage. onActivityCreated routes row taps to the comment dialog and
 * drops to onDrop. Each onResume reloads mFavoriteList from the database, after which
 * setListAdapter builds a fresh FavoriteAdapter in edit mode with that list and a
 * device-name-to-channel-name map. onDrop and the dialog's OK button change the in-memory list and
 * the database together, then refresh the adapter.
 */
package com.samsung.ipolis.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.samsung.ipolis.R;
import com.samsung.ipolis.db.DbManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DSLVFragment extends ListFragment {

	private DragSortController mController;
	private DragSortListView mDslv;
	private FavoriteAdapter adapter;
	
	private ArrayList<FavoriteData> mFavoriteList = new ArrayList<FavoriteData>();
	/**
	 * Maps each device name to its channel_name column; if two rows share a name, the later row
	 * wins.
	 */
	private HashMap<String, String> mChannelNameList = new HashMap<String, String>();

	public static DSLVFragment newInstance() {
		DSLVFragment f = new DSLVFragment();
		return f;
	}

	protected int getItemLayout() {
		return R.layout.favorite_row;
	}

	protected int getLayout() {
		return R.layout.dslv_fragment_main;
	}

	/**
	 * Called by the DragSortListView when a drag ends; a drop at the starting position changes
	 * nothing and skips the database write.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from == to) {
				return;
			}
			
			// Dropping [A, B, C] from 0 to 2 gives [B, C, A], and the loop below saves the
			// sequences B=0, C=1, A=2.
			FavoriteData data = mFavoriteList.remove(from);
			mFavoriteList.add(to, data);
			
			SparseIntArray array = new SparseIntArray();
			
			// Every row's new sequence is its list index, keyed by rowid, so no row outside the
			// moved range keeps a sequence that ties with one inside it.
			for (int i = 0; i < mFavoriteList.size(); i++) {
				array.put(mFavoriteList.get(i).rowId, i);
			}
			
			// mFavoriteList already holds the new order when the database is written and the
			// adapter refreshed, so the screen and the stored sequence agree.
			DbManager.updateFavoriteSequence(array);
			adapter.notifyDataSetChanged();
		}
	};
	
	public DragSortController getController() {
		return mController;
	}

	/**
	 * Relies on getFavoriteList having filled mFavoriteList first, as onResume does.
	 * loadDeviceList runs before setChannelName so the map is filled when it is handed over.
	 */
	public void setListAdapter() {
		adapter = new FavoriteAdapter(getActivity(), mFavoriteList);
		adapter.setEditMode(true);
		loadDeviceList();
		adapter.setChannelName(mChannelNameList);
		setListAdapter(adapter);
	}

	private void loadDeviceList() {
		mChannelNameList.clear();
		
		Cursor cursor = DbManager.SelectDeviceList();
		if (cursor == null) return;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String channel_name = cursor.getString(cursor.getColumnIndex("channel_name"));
				mChannelNameList.put(name, channel_name);
			} while(cursor.moveToNext());
		}
		cursor.close();
	}

	private void getFavoriteList() {
		// Cleared first so that repeated onResume calls rebuild the list instead of appending to
		// it; a null cursor leaves the list empty.
		mFavoriteList.clear();

		Cursor cursor = DbManager.SelectFavoriteList();
		if (cursor == null) {
			return;
		}

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				FavoriteData data = new FavoriteData();
				data.rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
				data.thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
				data.name = cursor.getString(cursor.getColumnIndex("name"));
				data.channel = cursor.getString(cursor.getColumnIndex("channel"));
				data.profile = cursor.getInt(cursor.getColumnIndex("profile"));
				data.comment = cursor.getString(cursor.getColumnIndex("comment"));
				data.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
				mFavoriteList.add(data);
			} while(cursor.moveToNext());
		}
		cursor.close();
	}

	private void editComment(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity().getParent());
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View bookmarkDialog = inflater.inflate(R.layout.bookmark_add, null);
		final EditText memoEdit = (EditText) bookmarkDialog.findViewById(R.id.Memo_EditText);
		memoEdit.setText(mFavoriteList.get(position).comment);
		memoEdit.setSelection(memoEdit.getText().length());
		// rowId is read now so that OK updates the row that was tapped, while position is reused
		// on OK to patch the in-memory copy.
		final int rowId = mFavoriteList.get(position).rowId;

		builder.setView(bookmarkDialog);
		builder.setTitle(R.string.Edit_Favorite);

		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The database is updated first, then the cached FavoriteData gets the same text
				// so the list shows it without reloading.
				DbManager.UpdateFavoriteComment(rowId, memoEdit.getText().toString());
				mFavoriteList.get(position).comment = memoEdit.getText().toString();
				adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.Cancel, null);
		builder.show();
	}

	/**
	 * 편집하려는 리스트를 DragSortController 인스턴스와 함께 셋팅
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.SortedImage);
		return controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(getLayout(), container, false);
		// The layout's root view must be the DragSortListView, or this cast throws
		// ClassCastException.
		mDslv = (DragSortListView) v;

		// The same controller serves as float view manager and touch listener, with drags starting
		// from the handle set in buildController.
		mController = buildController(mDslv);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		getFavoriteList();
		setListAdapter();
	}

	public int getFavoriteCount() {
		// mFavoriteList is created with the fragment and never replaced, so this returns the
		// loaded count, which is 0 before the first onResume.
		if (mFavoriteList != null) {
			return mFavoriteList.size();
		}
		else {
			return 0;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mDslv = (DragSortListView) getListView();
		// A row tap opens the comment editor for that position, and drops go to onDrop.
		mDslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				editComment(which);
			}
		});
		mDslv.setDropListener(onDrop);
	}

}
