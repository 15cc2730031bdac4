package com.samsung.ipolis.search;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.control.DeviceController;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.information.ResultData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the cameras of a DVR or NVR ("Data") for search; a tap opens that camera's recording
 * calendar.
 */
public class SearchCameraListActivity extends ListActivity
	implements DeviceController.OnQueryListener{
	private static final String TAG = "iPOLiS";
	private static final int CONNECTING_PROGRESS_DIALOG_ID = 0;

	private ProgressDialog mProgressDialog;

	private DeviceData mDevData;
	/**
	 * The saved "CameraNN" entries in row order, without the "All Camera" entry.
	 */
	private ArrayList<String> mCameraList = new ArrayList<String>();
	/**
	 * Channel names, index N-1 for "CameraN".
	 */
	private String[] mChannelNames = new String[0];
	private CameraListAdapter mCameraListAdapter = null;

	private DeviceController mController = null;
	private int mChannelNameHandle = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "[SearchCameraListActivity] onCreate()");

		setContentView(R.layout.search_camera_list);

		// The caller must put a DeviceData under "Data"; every step below reads from it.
		mDevData = getIntent().getParcelableExtra("Data");
		((TextView)findViewById(R.id.left_text)).setText(mDevData.mStrName);
		setListAdapter(mCameraListAdapter = new CameraListAdapter(this));

		// A database upgrade empties the saved names; the device is asked for them then.
		if(!loadCameraList(mDevData.mStrChannelName.split(",##,"))) {
			// The rows already show the "CAM nn" names while this query runs.
			requestChannelName();
		}
	}

	/**
	 * Fills the rows from the saved camera list and names every channel up to the highest listed
	 * one, "CAM nn" where a name is blank, so the calendar finds a name for each camera. Returns
	 * false when a name was blank.
	 */
	private boolean loadCameraList(String[] names) {
		mCameraList.clear();

		// The size covers both the saved names and the highest camera number, so getView's index
		// N-1 stays in range. For example, 4 names and "Camera08" in the list give 8 entries.
		int count = names.length;
		for (String camera : mDevData.mStrCamera.split(",")) {
			if(!camera.equals("All Camera")) {
				mCameraList.add(camera);
				// Each entry must be "Camera" plus digits ("Camera03" gives 3); anything else
				// throws NumberFormatException.
				count = Math.max(count, Integer.parseInt(camera.replace("Camera", "")));
			}
		}

		boolean complete = true;
		mChannelNames = new String[count];
		for(int i = 0; i < count; i++) {
			if(i < names.length && !TextUtils.isEmpty(names[i])) {
				mChannelNames[i] = names[i];
			}else {
				// Locale.US keeps the digits ASCII: channel 7 becomes "CAM 07".
				mChannelNames[i] = String.format(Locale.US, "CAM %02d", i + 1);
				complete = false;
			}
		}
		// Written back so the filled-in names travel with mDevData to the calendar and, after a
		// query, to the database.
		mDevData.mStrChannelName = TextUtils.join(",##,", mChannelNames);

		// getView reads mChannelNames, so the rows redraw only after the array is replaced.
		mCameraListAdapter.notifyDataSetChanged();
		return complete;
	}

	/**
	 * Asks the device for its channel names: an NVR through its video sources, a DVR through its
	 * camera info.
	 */
	private void requestChannelName() {
		showDialog(CONNECTING_PROGRESS_DIALOG_ID);

		// Any model other than "NVR" is treated as a DVR.
		boolean isNVR = mDevData.mStrModel.equals("NVR");
		HttpConnectionConfig httpConfig = new HttpConnectionConfig();
		// The first argument is 1 for an NVR and 0 otherwise.
		httpConfig.setConfig(isNVR ? 1 : 0, mDevData.mStrID, mDevData.mStrPassword, mDevData.getHost(), mDevData.miHTTPPort);
		mController = new DeviceController(this, null);
		mController.setHttpConfig(httpConfig);
		// The handle is kept so onHttpResult can ignore replies to other requests.
		mChannelNameHandle = isNVR ? mController.requestVideoSourceInfo() : mController.requestCameraInfo();
	}

	@Override
	public void onHttpResult(int requestType, int result, ResultData resultData) {

		// Removed before the handle check, so a reply to any request takes the spinner down.
		removeDialog(CONNECTING_PROGRESS_DIALOG_ID);

		if(requestType != mChannelNameHandle)
			return;

		Object info = (resultData != null) ? resultData.getParsingResult() : null;
		// A success code with no parsed result falls through to Connect_Fail. 401 and 705 get
		// their own messages, and every other code shows Connect_Fail.
		if(result == 0 && info != null) {
			// The names are kept, as the live screens keep them, so the next visit needs no query.
			if(mDevData.mStrModel.equals("NVR"))
				loadCameraList(((NvrInfo.VideoSource) info).getChannelName());
			else
				loadCameraList(((DvrInfo.CameraInfo) info).getChannelName());
			DbManager.UpdateDeviceChannelName(mDevData.mStrName, mDevData.mStrChannelName);
		}
		else if(result == 401) {
			Toast.makeText(this, R.string.Device_Incorrect_ID_Password, Toast.LENGTH_SHORT).show();
		}
		else if(result == 705) {
			Toast.makeText(this, R.string.Login_Attempts_Exceeded, Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, R.string.Connect_Fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent i = new Intent(SearchCameraListActivity.this, SearchCalendarActivity.class);
		i.putExtra("Data", mDevData);
		// Position counts from 0 in mCameraList order, matching the CameraList passed alongside;
		// "All Camera" is not in it.
		i.putExtra("Position", position);
		i.putExtra("CameraList", TextUtils.join(",", mCameraList));
		// Shown inside the Search tab's group, so back returns here through the group.
		SearchActivityGroup.searchTabHGroup.replaceView(i);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if(id == CONNECTING_PROGRESS_DIALOG_ID) {
			// Built on the parent, since this list runs inside SearchActivityGroup.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(getParent());
				mProgressDialog.setMessage(getString(R.string.Accessing));
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Not cancelable: only removeDialog in onHttpResult takes it down.
				mProgressDialog.setCancelable(false);
			}
			return mProgressDialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onBackPressed() {
		// Back goes to the group so it can step back through its own views.
		SearchActivityGroup.searchTabHGroup.onBackPressed();
	}

	class CameraListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		/* ViewHolder */
		private class ViewHolder
		{
			ImageView 	cameraImage;
			TextView  	nameText;
			Button 	  	editButton;
		}

		public CameraListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return mCameraList.size();
		}

		public Object getItem(int position)
		{
			return mCameraList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;

			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.devicelist_row, null);

				holder = new ViewHolder();
				holder.cameraImage = (ImageView) convertView.findViewById(R.id.img);
				holder.nameText    = (TextView) convertView.findViewById(R.id.text);
				holder.editButton  = (Button) convertView.findViewById(R.id.btn);

				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();

			holder.cameraImage.setBackgroundResource(R.drawable.icon_cam);
			// The row name is mChannelNames[N-1] for "CameraNN"; loadCameraList sized the array so
			// N-1 is in range.
			holder.nameText.setText(mChannelNames[Integer.parseInt(mCameraList.get(position).replace("Camera", "")) - 1]);
			// The rows share the device list's layout; its edit button has no use here.
			holder.editButton.setVisibility(View.GONE);

			return convertView;
		}
	}
}
