/*
 * Binds bookmark records to list rows, showing the thumbnail, device name, resolved channel name,
 * formatted time and comment. A row's channel label comes from a device-name map supplied through
 * setChannelName. The map value is split on ",##," and indexed by the number in the bookmark's
 * camera field. Delete mode shows a checkbox that mirrors the ListView's checked state; otherwise
 * an edit icon wired to the shared click listener is shown. Edit mode recolors the text.
 */
package com.samsung.ipolis.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * This is the caller's list itself, not a copy, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<BookmarkData> mBookmarkList;
    /**
     * Maps a device name to its channel names joined by ",##,". It stays empty until
     * setChannelName supplies a map.
     */
    private HashMap<String, String> mChannelNameList = new HashMap<String, String>();
    private boolean mDeleteMode;
    private boolean mEditMode;
    private View.OnClickListener mOnClickListener;
    private static final String TAG = "iPOLiS";

    public BookmarkAdapter(Context context, ArrayList<BookmarkData> BookmarkList, boolean DeleteMode, View.OnClickListener onClickListener) {
        mInflater = LayoutInflater.from(context);
        mBookmarkList = BookmarkList;
        mDeleteMode = DeleteMode;
        mOnClickListener = onClickListener;
    }

    /**
     * Swaps the map reference without redrawing; callers must call notifyDataSetChanged to refresh
     * rows.
     */
    public void setChannelName(HashMap<String, String> channelNameList) {
        mChannelNameList = channelNameList;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBookmarkList.size();
    }

    @Override
    public Object getItem(int index) {
        return mBookmarkList.get(index);
    }

    /**
     * Uses the position as the id, so a row's id changes when rows before it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Newly inflated rows keep their child views in a ViewHolder tag, so recycled rows skip
        // findViewById. The edit listener is attached once, at inflation.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bookmark_row, null);

            holder = new ViewHolder();
            holder.thumnailImage = (ImageView) convertView.findViewById(R.id.ThumnailImage);
            holder.nameText = (TextView) convertView.findViewById(R.id.NameText);
            holder.channelText = (TextView) convertView.findViewById(R.id.ChannelText);
            holder.timeText = (TextView) convertView.findViewById(R.id.TimeText);
            holder.commentText = (TextView) convertView.findViewById(R.id.CommentText);
            holder.editImage = (ImageView) convertView.findViewById(R.id.EditImage);
            holder.deleteCheck = (CheckBox) convertView.findViewById(R.id.DeleteCheck);
            holder.editImage.setOnClickListener(mOnClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BookmarkData bookmarkData = mBookmarkList.get(position);
        // The thumbnail bytes are decoded again on every bind; no bitmap is cached.
        Bitmap thumnailImage = BitmapFactory.decodeByteArray(bookmarkData.thumbnail, 0, bookmarkData.thumbnail.length);
        String camera = bookmarkData.cameraName;
        String device_name = bookmarkData.name;
        String camera_name = mChannelNameList.get(device_name);
        Log.e(TAG, "[Tools] Camera index ==== " + camera_name);
        if (!TextUtils.isEmpty(camera_name)) {
            String arrayName[] = camera_name.split(",##,");
            // camera holds "Camera" followed by a 1-based number. For a map value "Front,##,Back"
            // and camera "Camera2", i is 2 and arrayName[1] gives "Back". With "Camera3" the index
            // is past the end, so the stored cameraName is shown instead.
            int i = Integer.valueOf(bookmarkData.camera.replaceAll("Camera", ""));
            camera = (i - 1) < arrayName.length ? arrayName[i - 1] : bookmarkData.cameraName;
        } else {
            // Devices missing from the map, or mapped to an empty string, show "-".
            camera = "-";
        }
        holder.thumnailImage.setImageBitmap(thumnailImage);
        holder.nameText.setText(bookmarkData.name);
        holder.channelText.setText(camera);
        holder.timeText.setText(Tools.getDateTime(bookmarkData.time));
        holder.commentText.setText(bookmarkData.comment);
        // The position tag lets the shared click listener tell which row's edit icon was tapped.
        holder.editImage.setTag(Integer.valueOf(position));

        if (mDeleteMode) {
            holder.deleteCheck.setVisibility(View.VISIBLE);
            holder.editImage.setVisibility(View.GONE);
            // The checked state comes from the parent ListView, which must therefore be a
            // ListView. The checkbox is made neither focusable nor clickable, so taps reach the
            // list's item click and the checked state stays owned by the list.
            holder.deleteCheck.setChecked(((ListView) parent).isItemChecked(position));
            holder.deleteCheck.setFocusable(false);
            holder.deleteCheck.setClickable(false);
        } else {
            holder.deleteCheck.setVisibility(View.GONE);
            holder.editImage.setVisibility(View.VISIBLE);
        }
        // Edit mode draws all four texts in blue; otherwise the comment is white and the other
        // three are grey.
        if (mEditMode) {
            int color = Color.rgb(73, 175, 255);
            holder.commentText.setTextColor(color);
            holder.nameText.setTextColor(color);
            holder.channelText.setTextColor(color);
            holder.timeText.setTextColor(color);
        } else {
            int color = Color.rgb(190, 190, 190);
            holder.commentText.setTextColor(Color.WHITE);
            holder.nameText.setTextColor(color);
            holder.channelText.setTextColor(color);
            holder.timeText.setTextColor(color);
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView thumnailImage;
        private TextView nameText;
        private TextView channelText;
        private TextView timeText;
        private TextView commentText;
        private ImageView editImage;
        private CheckBox deleteCheck;
    }
}
