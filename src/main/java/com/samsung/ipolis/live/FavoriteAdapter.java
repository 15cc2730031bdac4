/*
 * Binds a list of FavoriteData entries to favorite_row views and turns each entry's channel and
 * name fields into display text. Channel labels come either from a comma-separated channel string
 * or from a hex bitmask resolved against per-name channel lists set with setChannelName. The edit,
 * delete and device flags are stored, and each setter calls notifyDataSetChanged so the list
 * re-binds its rows. Row views are recycled through ViewHolder tags. Clicks on a row's thumbnail
 * or sort icon read tags set during binding to launch the thumbnail viewer or an edit screen.
 */
package com.samsung.ipolis.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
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

import java.util.ArrayList;
import java.util.HashMap;

class FavoriteAdapter extends BaseAdapter
{
	private static final String TAG = "iPOLiS";
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<FavoriteData> mFavoriteList;
	private boolean mEditMode, mDeleteMode, mDevicemode;
	/**
	 * Maps a favorite's name to its channel names joined by ",##,"; getView reads it only when the
	 * channel value is a single value without commas.
	 */
	private HashMap<String, String> mChannelNameList = new HashMap<String, String>();
	private String mName = "Default";
	private StringBuilder sbt = new StringBuilder();

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show once
	 * notifyDataSetChanged is called.
	 */
	public FavoriteAdapter(Context contex, ArrayList<FavoriteData> list)
	{
		mContext = contex;
		mInflater = LayoutInflater.from(mContext);
		mFavoriteList = list;
	}

	/**
	 * Replaces the name map but does not re-bind rows, so new names appear only on the next
	 * getView.
	 */
	public void setChannelName(HashMap<String, String> channelList)
	{
		mChannelNameList = channelList;
	}
	
	public void setEditMode(boolean editMode)
	{
		mEditMode = editMode;
		notifyDataSetChanged();
	}

	public void setDeviceMode(boolean editMode)
	{
		mDevicemode = editMode;
		notifyDataSetChanged();
	}

	public void setDeleteMode(boolean deleteMode)
	{
		mDeleteMode = deleteMode;
		notifyDataSetChanged();
	}

	public boolean isEditMode()
	{
		return mEditMode;
	}

	public boolean isDeleteMode()
	{
		return mDeleteMode;
	}
		
	@Override
	public int getCount()
	{
		return mFavoriteList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mFavoriteList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are list positions, so an entry's id changes when the list is reordered.
		return position;
	}

	/**
	 * Holds the looked-up child views of one row so findViewById runs only when that row is first
	 * inflated.
	 */
	private class ViewHolder
	{
		private ImageView ThumnailImage;
		private TextView NameText;
		private TextView ModelText;
		private TextView ChannelText;
		private TextView CommentText;
		private ImageView SortImage;
		private ImageView EditImage;
		private CheckBox DeleteCheck;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		
		View v = convertView;
		
		if (v == null)
		{
			v = mInflater.inflate(R.layout.favorite_row, null);
			
			viewHolder = new ViewHolder();

			viewHolder.ThumnailImage = (ImageView) v.findViewById(R.id.ThumnailImage);
			viewHolder.NameText = (TextView)v.findViewById(R.id.NameText);
			viewHolder.ModelText = (TextView)v.findViewById(R.id.ModelText);
			viewHolder.ChannelText = (TextView)v.findViewById(R.id.ChannelText);
			viewHolder.CommentText = (TextView)v.findViewById(R.id.CommentText);
			viewHolder.SortImage = (ImageView)v.findViewById(R.id.SortImage);
			viewHolder.EditImage = (ImageView)v.findViewById(R.id.SortedImage);
			viewHolder.DeleteCheck = (CheckBox)v.findViewById(R.id.DeleteCheck);
			
			// Listeners are attached once per inflated view; the per-row data they need comes from
			// view tags that are reset on every bind below.
			viewHolder.ThumnailImage.setOnClickListener(mOnClickListener);
			viewHolder.SortImage.setOnClickListener(mOnClickListener);
			
			v.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)v.getTag();
		}

		FavoriteData data = mFavoriteList.get(position);

		StringBuilder sMuti = new StringBuilder();
		// data.channel must be non-null; the value "0" means no channels and hides the channel
		// line.
		String sChannel = data.channel;
		
		if (!sChannel.equals("0")) 
		{
			if (sChannel.contains(",")) 
			{
				// Comma form: every part except a lone space is kept with a trailing comma, e.g.
				// "3, ,5" gives "3,5,".
				String temp[] = sChannel.split(",");
				
				for (int i = 0; i < temp.length; i++) 
				{
					if (!temp[i].equals(" ")) 
					{
						sMuti.append(temp[i] + ",");
					}
				}
			}
			else 
			{
				 // Single value: it is read as a hex bitmask over the channel names stored under
				 // this favorite's name; with no stored names the channel text stays empty.
				 String sChList = mChannelNameList.get(data.name);
				 
				 if (!TextUtils.isEmpty(sChList)) 
				 {
					 String temp[] = sChList.split(",##,");
					 
					 int iPosition = 0;
					 
					 // channel is a hex bitmask, read from the lowest digit upward
					 for (int i = (sChannel.length() - 1); i >= 0; i--) 
					 {
						 // Each hex digit covers four channels, bit 0 first; e.g. "1A" with names
						 // A..F: 'A' is 1010 and picks indices 1 and 3, then '1' picks index 4,
						 // giving "B, D, E". A non-hex character throws NumberFormatException.
						 int iValue = Integer.parseInt(String.valueOf(sChannel.charAt(i)), 16);
						 
						 for (int ii = 0; ii < 4; ii++) 
						 {
							if ((iValue & (1 << ii)) != 0) 
							{
								// Bits beyond the stored names are skipped, but iPosition still
								// advances so every later bit keeps its index.
								if (iPosition < temp.length) 
								{
									sMuti.append(temp[iPosition] + ", ");
								}
							}
							
							iPosition++;
						 }
					 }
					 
					 // Drops the final ", " separator.
					 if (sMuti.length() >= 2)
					 {
						 sMuti.setLength(sMuti.length() - 2);
					 }
				 }
			}
			
			viewHolder.ChannelText.setVisibility(View.VISIBLE);
		}
		else 
		{
			viewHolder.ChannelText.setVisibility(View.GONE);
		}
		
		// Reset on every bind because a recycled row may still show the model line from a
		// comma-named entry.
		viewHolder.ModelText.setVisibility(View.GONE);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inPurgeable = true;
		
		// data.thumbnail must be non-null; if the bytes cannot be decoded the bitmap is null and
		// the image is cleared.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data.thumbnail, 0, data.thumbnail.length, options);
		viewHolder.ThumnailImage.setImageBitmap(bitmap);
		
		// The thumbnail tag is the database row id and the sort tag is the list position; onClick
		// casts both back to Integer.
		viewHolder.ThumnailImage.setTag(data.rowId);
		viewHolder.SortImage.setTag(position);
		sbt.append(viewHolder.ModelText.getText().toString() + ",");
		String sName = data.name;
		StringBuilder sCamName = new StringBuilder();

		// A comma in the name marks a grouped entry: the name is re-joined without lone-space
		// parts, and the model line shows a fixed label.
		if (sName.contains(",")) 
		{
			String temp[] = sName.split(",");

			for (int i = 0; i < temp.length; i++) 
			{
				if (!temp[i].equals(" ")) 
				{
					sCamName.append(temp[i] + ",");
				}
			}
			viewHolder.ModelText.setVisibility(View.VISIBLE);
			viewHolder.ModelText.setText("N/W Camera");
			mName = viewHolder.ModelText.getText().toString();

		} else 
		{
			sCamName.append(sName);
		}
		if(viewHolder.ModelText.getVisibility()==View.VISIBLE)
		{
			sbt.append(viewHolder.ModelText.getText().toString() + ",");
		}
		else
		{
			sbt.append("default" + ",");
		}
		
		viewHolder.NameText.setText(sCamName.toString());
		viewHolder.ChannelText.setText(sMuti.toString());
		viewHolder.CommentText.setText(data.comment);

		if (mDeleteMode) 
		{
			viewHolder.DeleteCheck.setVisibility(View.VISIBLE);
			viewHolder.SortImage.setVisibility(View.GONE);

			if (Build.VERSION.SDK_INT < 14) 
			{
				viewHolder.EditImage.setVisibility(View.GONE);
			} 
			
			// parent must be a ListView; the box mirrors its checked state and is non-focusable
			// and non-clickable so taps reach the list item.
			viewHolder.DeleteCheck.setChecked(((ListView)parent).isItemChecked(position));
			viewHolder.DeleteCheck.setFocusable(false);
			viewHolder.DeleteCheck.setClickable(false);
		} 
		else 
		{
			viewHolder.DeleteCheck.setVisibility(View.GONE);
			viewHolder.SortImage.setVisibility(View.VISIBLE);
		}

		// Below API level 14 the sort icon is never shown; edit mode is signalled instead by the
		// edit icon and text colors, which this method leaves unchanged on later API levels.
		if (Build.VERSION.SDK_INT < 14) 
		{
			viewHolder.SortImage.setVisibility(View.GONE);
			
			if (mEditMode) 
			{
				viewHolder.EditImage.setVisibility(View.VISIBLE);
				viewHolder.NameText.setTextColor(Color.rgb(73, 175, 255));
				viewHolder.ChannelText.setTextColor(Color.rgb(73, 175, 255));
				viewHolder.CommentText.setTextColor(Color.rgb(73, 175, 255));
			} 
			else 
			{
				int color = Color.rgb(190, 190, 190);
				viewHolder.EditImage.setVisibility(View.GONE);
				viewHolder.CommentText.setTextColor(Color.WHITE);
				viewHolder.NameText.setTextColor(color);
				viewHolder.ChannelText.setTextColor(color);
			}
		} 
		return v;
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.ThumnailImage:
				{
					// Opens the thumbnail viewer for the database row id stored in the tag.
					int iRowId = (Integer) v.getTag();
					Log.i(TAG, "rowid  : " + iRowId);
					Intent newActivity = new Intent(mContext,ThumbnailActivity.class);
					newActivity.putExtra("rowId", iRowId);
					mContext.startActivity(newActivity);
				}
				break;
	
				case R.id.SortImage:
				{
					// Below API level 14 editing is not offered, matching the hidden sort icon in
					// getView.
					if (Build.VERSION.SDK_INT < 14) 
					{
						Log.i(TAG, "cannot edit");
					} 
					else 
					{
						// This tag is a list position, so it indexes mFavoriteList directly.
						int rowId = (Integer) v.getTag();
						FavoriteData favoriteData = mFavoriteList.get(rowId);
						String sName = favoriteData.name;
						
						// Grouped names and models containing DVR or NVR open the grid editor,
						// which also receives the model; other entries, including those with a
						// null model, open the single editor without it.
						if (sName.contains(",")) 
						{
							Intent intent = new Intent(mContext, LiveFavoriteEditGridActivity.class);
							intent.putExtra("rowId", favoriteData.rowId);
							intent.putExtra("Name", sName);
							intent.putExtra("Comment", favoriteData.comment);
							intent.putExtra("Channel", favoriteData.channel);
							intent.putExtra("Model", favoriteData.model);
							
							mContext.startActivity(intent);
						} 
						else if (favoriteData.model != null) 
						{
							if (favoriteData.model.contains("DVR") || favoriteData.model.contains("NVR")) 
							{
								Intent intent = new Intent(mContext, LiveFavoriteEditGridActivity.class);
								intent.putExtra("rowId", favoriteData.rowId);
								intent.putExtra("Name", sName);
								intent.putExtra("Comment", favoriteData.comment);
								intent.putExtra("Channel", favoriteData.channel);
								intent.putExtra("Model", favoriteData.model);
								
								mContext.startActivity(intent);
							} 
							else 
							{
								Intent intent = new Intent(mContext, LiveFavoriteEditActivity.class);
								intent.putExtra("rowId", favoriteData.rowId);
								intent.putExtra("Name", sName);
								intent.putExtra("Comment", favoriteData.comment);
								intent.putExtra("Channel", favoriteData.channel);
								
								mContext.startActivity(intent);
							}
						} 
						else 
						{
							Intent intent = new Intent(mContext, LiveFavoriteEditActivity.class);
							intent.putExtra("rowId", favoriteData.rowId);
							intent.putExtra("Name", sName);
							intent.putExtra("Comment", favoriteData.comment);
							intent.putExtra("Channel", favoriteData.channel);
							
							mContext.startActivity(intent);
						}
					}
				}
				break;
			}
		}
	};
}
