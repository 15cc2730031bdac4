/*
 * Shows devices found by an IPInstaller network search in a sortable list and returns the one the
 * user taps to the calling activity. onCreate wires the header and rescan listeners, starts the
 * search unless Tools.is3G or Tools.is4G reports true, and gives the adapter the MAC addresses of
 * devices already stored through DbManager so those rows can be highlighted. Each search response
 * goes straight to IPInstallerAdapter.addItem. Header taps re-sort the adapter in place, and
 * onDestroy closes the searcher.
 */
package com.samsung.ipolis.device;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.util.Tools;
import com.samsung.techwin.ipolis.ipinstaller.IPInstaller;
import com.samsung.techwin.ipolis.ipinstaller.IPInstallerData;
import com.samsung.techwin.ipolis.ipinstaller.OnIPInstallerResponse;

import java.util.ArrayList;

public class IPInstallerActivity extends Activity implements OnIPInstallerResponse, View.OnClickListener, AdapterView.OnItemClickListener {
	private IPInstaller mIpInstaller;
	private ListView mListView;
	private IPInstallerAdapter mAdapter;
	private ImageView mModelSortImageView;
	private ImageView mIpSortImageView;
	/**
	 * These hold the direction the next tap on each column header will apply, where true means
	 * ascending. Tapping one column resets the other column's flag to true.
	 */
	private boolean mAscSortModel = true;
	private boolean mAscSortHost = true;
	/**
	 * Filled by loadMacAddressList and handed to the adapter as the same list object, not a copy.
	 */
	private ArrayList<String> mMacAddressArray = new ArrayList<String>(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_installer_list);
		TheApp.setRequestedOrientation(this);
		((TextView) findViewById(R.id.left_text)).setText(R.string.Search);

		RelativeLayout modelRelativeLayout = (RelativeLayout) findViewById(R.id.ip_installer_model_relativeLayout);
		RelativeLayout ipRelativeLayout = (RelativeLayout) findViewById(R.id.ip_installer_ip_relativeLayout);
		mModelSortImageView = (ImageView) findViewById(R.id.ip_installer_model_sort);
		mIpSortImageView = (ImageView) findViewById(R.id.ip_installer_ip_sort);

		ImageButton reScanButton = (ImageButton) findViewById(R.id.IPInstaller_ReScan);
		showSortImage(View.GONE);

		modelRelativeLayout.setOnClickListener(this);
		ipRelativeLayout.setOnClickListener(this);
		reScanButton.setOnClickListener(this);

		mAdapter = new IPInstallerAdapter(this);
		mListView = (ListView) findViewById(R.id.IPInstallerListView);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);

		// When either check is true, no searcher is created, so mIpInstaller stays null. The
		// rescan button is disabled and only a toast is shown.
		if (Tools.is3G(this) || Tools.is4G(this)) {
			reScanButton.setEnabled(false);
			Toast.makeText(this, R.string.No_Detected_Device_Different_Network, Toast.LENGTH_SHORT).show();
		}
		else {
			mIpInstaller = new IPInstaller();
			mIpInstaller.setOnIPInstallerResponse(this);
			mIpInstaller.search();
		}

        loadMacAddressList();
		mAdapter.setMacAddressList(mMacAddressArray);
	}

	private void loadMacAddressList() {
		mMacAddressArray.clear();
		
		Cursor cursor = DbManager.SelectDeviceList();
		// With no cursor the list stays empty, because clear has already run.
		if (cursor == null) return;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				DeviceData deviceData = new DeviceData(cursor);
				// A device row may hold several MACs joined by commas, so "A,B" adds two entries,
				// while a null or empty value adds nothing.
				if (!TextUtils.isEmpty(deviceData.mStrMacAddress)) {
					String[] temp = deviceData.mStrMacAddress.split(",");
					for ( String macAddress : temp ) {
						mMacAddressArray.add(macAddress);
					}
				}
			} while(cursor.moveToNext());
		}
		cursor.close();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mIpInstaller != null) {
			mIpInstaller.close();
			mIpInstaller = null;
		}
	}

	@Override
	public void onIPInstallerResponse(IPInstallerData iPInstallerData) {
		mAdapter.addItem(iPInstallerData);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ip_installer_model_relativeLayout:
				// Tapping the model header resets the IP column to ascending and hides both
				// arrows. It then shows the model arrow for the direction being applied, sorts,
				// and flips the flag, so the first tap sorts ascending with arrow_up and the
				// second sorts descending with arrow_down.
				mAscSortHost = true;
				showSortImage(View.GONE);
				showSortImage(mModelSortImageView, mAscSortModel);
				mAdapter.sortModel(mAscSortModel);
				mAscSortModel = !mAscSortModel;
				break;
			case R.id.ip_installer_ip_relativeLayout:
				mAscSortModel = true;
				showSortImage(View.GONE);
				showSortImage(mIpSortImageView, mAscSortHost);
				mAdapter.sortHost(mAscSortHost);
				mAscSortHost = !mAscSortHost;
				break;
			case R.id.IPInstaller_ReScan:
				// A rescan empties the list and hides both arrows but keeps the sort flags, so new
				// results are appended in arrival order until a header is tapped again.
				showSortImage(View.GONE);
				mAdapter.clearItem();
				mIpInstaller.search();
				break;
		}
	}

	/**
	 * Callers pass isDownPath true for an ascending sort, which shows arrow_up; false shows
	 * arrow_down.
	 */
	private void showSortImage(ImageView sortImageView, boolean isDownPath) {
		sortImageView.setVisibility(View.VISIBLE);
		if (isDownPath) {
			sortImageView.setBackgroundResource(R.drawable.arrow_up);
		}
		else {
			sortImageView.setBackgroundResource(R.drawable.arrow_down);
		}
	}

	private void showSortImage(int visibility) {
		mModelSortImageView.setVisibility(visibility);
		mIpSortImageView.setVisibility(visibility);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
		// which indexes the adapter's current order, so it follows any sort applied before the
		// tap.
		IPInstallerData iPInstallerData = (IPInstallerData) mAdapter.getItem(which);

		// The chosen device's fields go back to the caller as extras under these keys, together
		// with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("type", iPInstallerData.getType());
		intent.putExtra("deviceName", iPInstallerData.getDeviceName());
		intent.putExtra("macAddress", iPInstallerData.getMac());
		intent.putExtra("ddns", iPInstallerData.getDdns());
		intent.putExtra("ip", iPInstallerData.getIp());
		intent.putExtra("httpPort", iPInstallerData.getHttpPort());
		setResult(Activity.RESULT_OK, intent);

		finish();
	}
}
