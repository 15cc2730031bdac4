/*
 * Shows the stored devices in a list that narrows as the user types in the search box, and routes
 * add, edit, delete and export actions to other screens. onResume reloads mDeviceList from
 * DbManager and clears the search text, which makes the adapter's filter point filteredList back
 * at the full list. Every row, click and edit index is read from filteredList, so a position
 * always refers to what is on screen. Export goes through ExportPasswordActivity, then
 * ExportDatabaseCSVTask writes the device table to a CSV, packs it into an encrypted zip in the
 * external cache directory and offers it to a send chooser. Dialogs are built on getParent(), so
 * the activity expects to be hosted by an activity group.
 */
package com.samsung.ipolis.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.opencsv.CSVWriter;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.ExportPasswordActivity;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.setup.SetupActivityGroup;
import com.samsung.ipolis.util.MyCrypto;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.CRCUtil;
import net.lingala.zip4j.util.Zip4jConstants;

public class DeviceListActivity extends ListActivity implements View.OnClickListener
{
	private static final String TAG = "iPOLiS";
	/**
	 * Option menu item ids; onPrepareOptionsMenu adds only the add and delete items, while
	 * onOptionsItemSelected also handles the export id.
	 */
	private static final int ADD_DEVICE_MENU_ID = Menu.FIRST + 2; 
	private static final int DELETE_DEVICE_MENU_ID = Menu.FIRST + 3; 
	private static final int EXPORT_DEVICE_MENU_ID = Menu.FIRST + 0; 

	/**
	 * Checked by addDevice: at or above this count the limit dialog opens instead of
	 * DeviceDataActivity, and the dialog message is formatted with this number.
	 */
	private static final int MAX_DEVICE_COUNT = 100000;

	/**
	 * Assigned in onCreate only when SDK_INT is above 13; loadDeviceList shows it when devices
	 * exist and hides it otherwise.
	 */
	ImageButton exportDeviceButton;
	/**
	 * Set to the cache directory path by ExportDatabaseCSVTask in the background and read again in
	 * onPostExecute to find the zip.
	 */
	String captureDir;
	
	/**
	 * Full device list, refilled in place by loadDeviceList; the same object is kept so
	 * filteredList can alias it.
	 */
	private ArrayList<DeviceData> mDeviceList = new ArrayList<DeviceData>();
	/**
	 * List the adapter shows: it starts as an alias of mDeviceList and is replaced by FriendFilter
	 * results, which are either a new sub-list or mDeviceList itself.
	 */
	private ArrayList<DeviceData> filteredList = new ArrayList<DeviceData>();
	
	/**
	 * Localized text loaded in onResume and sent as the message body with the exported zip.
	 */
	String importRule ="";
	
	/* init data holder */
	private DeviceData mDevData = null;
	private FriendFilter friendFilter;
	private DeviceListAdapter mDeviceListAdapter;
	private EditText mSearchDevice;

	private static final int ADD_DEVICE_DIALOG_ID = 10;
	private static final int ADD_DEVICE_MAX_DIALOG_ID = 11;
	private static final int EXPORT_CHECK_DIALOG = 12;
	
	 /**
	  * Context used by the export task for its ProgressDialog and its toasts.
	  */
	 Context ctx = this;	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list3);
		
		TheApp.setRequestedOrientation(this);

		// With no app password set, the intro screen is started and this one finishes; finish()
		// does not return, so the rest of onCreate still runs.
		if (HomeActivity.APP_PASS.equals("")) {
			finish();
			Intent intent = new Intent(DeviceListActivity.this, IntroActivity.class);
			startActivity(intent);
		}
		((TextView)findViewById(R.id.left_text)).setText(R.string.Device_List);
		mSearchDevice = ((EditText)findViewById(R.id.Search_Device_Name));
		
		((ImageButton)findViewById(R.id.Add_device_Button)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.delete_Button)).setOnClickListener(this);
		if (Build.VERSION.SDK_INT > 13) {
			exportDeviceButton = (ImageButton)findViewById(R.id.export_Button);
			exportDeviceButton.setOnClickListener(this);
		}
		mDeviceListAdapter = new DeviceListAdapter(this);
		setListAdapter(mDeviceListAdapter);
		
		
		getListView().setTextFilterEnabled(true);
		// Each edit reruns the adapter's filter; Filter does the matching off the UI thread and
		// publishes back on it, so the list updates asynchronously.
		mSearchDevice.addTextChangedListener(new TextWatcher() { 
			public void afterTextChanged(Editable s) { // SearchText Changed Listener
				mDeviceListAdapter.getFilter().filter(s);
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			}
		});  
	}

	@Override
	protected void onResume() {
		
		// Reloading first means the filter reset further down works on fresh data.
		loadDeviceList();
		
		Log.d(TAG, "[TheApp] ##### inside onResume - DeviceListActivity#####");
		// Paths of the files the export task produces; deleting them here means each export starts
		// with no zip or CSV left from an earlier one.
		String initPath = getExternalCacheDir().getAbsolutePath()+ File.separator +"DeviceList.zip";
		String nPath = getExternalCacheDir().getAbsolutePath()+ File.separator +"DeviceList.csv" ;
		
		importRule = getString(R.string.Import_rule);
		
		File iFile = new File(initPath);
		if(iFile.exists()) {
			Log.d(TAG, "[TheApp] ##### iFile exists#####" );
			iFile.delete();
		}
		
		File nFile = new File(nPath);
		if(nFile.exists()) {
			Log.d(TAG, "[TheApp] ##### nFile exists#####" );
			nFile.delete();
		}
		
		// Clearing the query fires afterTextChanged, which filters with an empty constraint and so
		// sets filteredList back to the freshly loaded mDeviceList.
		mSearchDevice.setText("");
		mDeviceListAdapter.notifyDataSetChanged(); 
		getListView().invalidateViews();
		
        // Only the keyboard's Search action is consumed, and it just hides the keyboard, since
        // filtering already happens on each text change; other actions return false and get
        // default handling.
        mSearchDevice.setOnEditorActionListener(new TextView.OnEditorActionListener() 
        {
			@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false; 
				
                if (actionId == EditorInfo.IME_ACTION_SEARCH)  // on Search Text Listener for Keyboard Action Button
                {
                	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                	
                    result = true;
                }
                
                return result;
            }
        });

		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.Add_device_Button:
				addDevice();
			break;	
		
			case R.id.delete_Button:
				// Delete is ignored while no devices are loaded.
				if(mDeviceList.size() > 0)
					deleteDevice();
			break;
			
			case R.id.export_Button:
					exportDevice();
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Removing the empty-list prompt on pause makes the next showDialog from loadDeviceList
		// build a new instance instead of reusing the cached one.
		removeDialog(ADD_DEVICE_DIALOG_ID);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt each time it is prepared; the delete item is added only when devices
		// exist.
		menu.clear();
		
		MenuItem add = menu.add(0, ADD_DEVICE_MENU_ID, 0, R.string.Add);
		add.setIcon(android.R.drawable.ic_menu_add);
		add.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (mDeviceList.size() > 0)
		{
			MenuItem del = menu.add(0, DELETE_DEVICE_MENU_ID, 0, R.string.Delete);
			del.setIcon(android.R.drawable.ic_menu_delete);
			del.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case ADD_DEVICE_MENU_ID:
				addDevice();
				break;
			case DELETE_DEVICE_MENU_ID:
				deleteDevice();
				break;
				
			case EXPORT_DEVICE_MENU_ID:
				exportDevice();
				break;
		}
		// Every selection is reported as handled, including ids not listed.
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
			// Shown by loadDeviceList when the database holds no devices; its button leads
			// straight to addDevice.
			case ADD_DEVICE_DIALOG_ID:
				return new AlertDialog.Builder(getParent())
							.setMessage(R.string.Add_Device_Notiy)
							.setPositiveButton(R.string.Add_Device,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											addDevice();
										}
									})
							.create();

			case ADD_DEVICE_MAX_DIALOG_ID:
				return new AlertDialog.Builder(getParent())
								.setTitle(R.string.Add_Device)
								.setMessage(getString(R.string.No_more_addition_of_devices, MAX_DEVICE_COUNT))
								.setPositiveButton(R.string.OK, null)
								.create();
								
			// Numeric password field, masked and capped at 8 characters; OK starts
			// ExportDatabaseCSVTask with the typed value. Every exit removes the dialog, so the
			// next showDialog builds a fresh, empty field.
			case EXPORT_CHECK_DIALOG:
				final EditText input = new EditText(getParent());
    			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
   				input.setTransformationMethod(PasswordTransformationMethod.getInstance());  // This is hide Password;
   				input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
			
			return new AlertDialog.Builder(getParent())
							.setIcon(android.R.drawable.ic_dialog_alert)
			   				.setView(input)
							.setTitle(R.string.Password)
							.setPositiveButton(R.string.OK,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										removeDialog(EXPORT_CHECK_DIALOG);
										String value = input.getText()
												.toString();
										Log.i(TAG, "[ INTROActivity ] initialize");
										
										new ExportDatabaseCSVTask().execute(value);											
									}
								})
							.setNegativeButton(R.string.Cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											removeDialog(EXPORT_CHECK_DIALOG);
										}
									})
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											removeDialog(EXPORT_CHECK_DIALOG);
										}
									}).create();
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// position indexes the visible filtered rows, which matches how editDevice reads
		// filteredList.
		editDevice(position, false);
		super.onListItemClick(l, v, position, id);
	}
	
	private void deleteDevice()
	{
		
		// The delete screen replaces this view inside the setup tab group instead of being started
		// as a separate activity.
		Intent newIntent = new Intent(DeviceListActivity.this, DeviceDeleteActivity.class);
		SetupActivityGroup.setupTabHGroup.replaceView(newIntent);
	}

	private void addDevice()
	{
		// check maximum
		if(mDeviceList.size() >= MAX_DEVICE_COUNT)
			showDialog(ADD_DEVICE_MAX_DIALOG_ID);
		else
			startActivityForResult(new Intent(this, DeviceDataActivity.class), 1);
	}

	private void exportDevice()
	{
		// Opens the password screen in EXPORT_PASSWORD mode before anything is exported.
		Intent intent = new Intent();
		intent.setClass(this, ExportPasswordActivity.class);
		intent.putExtra("Type", ExportPasswordActivity.EXPORT_PASSWORD);
		startActivityForResult(intent, 1);
	}	
	  
	// Edit Device 
	private void editDevice(int iIndex, boolean isQuery)
	{
		// iIndex is a position in filteredList, not mDeviceList; the two differ while a search is
		// active. isQuery goes through unchanged as the Query extra.
		mDevData = filteredList.get(iIndex);
		
		if(mDevData == null)
			return;
		
		Intent intent = new Intent(this, DeviceDataActivity.class);
		intent.putExtra("Data", mDevData);
		intent.putExtra("Query", isQuery);
		startActivityForResult(intent, 2);
	}
	
	// Check Back Key 
	public void onBackPressed() {
		
				// Inside a group, Back is handed to the group; when the activity has no parent it
				// simply closes.
				if(getParent()==null)
					finish();
				else
					((SetupActivityGroup)getParent()).onBackPressed();
	}

	// Get Device Data List 
	private void loadDeviceList()
	{
		// Cleared before the query, so a null cursor leaves the list empty rather than stale.
		mDeviceList.clear();
		Cursor cursor = DbManager.SelectDeviceList();
		if(cursor == null)return;
		
		// moveToFirst under the count check, followed by a do-while, reads every row, starting
		// with the first.
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			
			do
			{
				DeviceData data = new DeviceData(cursor);
				mDeviceList.add(data);
			}while(cursor.moveToNext());
		}
		
		cursor.close();
		
		// An empty database hides the export button and prompts the user to add a device.
		if(mDeviceList.size() < 1) {
			exportDeviceButton.setVisibility(View.INVISIBLE);
			showDialog(ADD_DEVICE_DIALOG_ID);
		} else {
			exportDeviceButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds filteredList to rows and hands out the single FriendFilter instance that replaces that
	 * list.
	 */
	class DeviceListAdapter extends BaseAdapter implements Filterable
	{
		private LayoutInflater mInflater;

		public DeviceListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			// Starting as the same object as mDeviceList lets rows loaded later appear without a
			// filter pass.
			filteredList = mDeviceList;
		}

		public int getCount()
		{
			return filteredList.size();  // return Filtered List Count
		}

		public Object getItem(int position)
		{
			return filteredList.get(position);
		}

		public long getItemId(int position)
		{
			// Ids are plain positions in the filtered list.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.devicelist_row, null);

				holder = new ViewHolder();
				holder.cameraImage = (ImageView) convertView.findViewById(R.id.img);
				holder.nameText = (TextView) convertView.findViewById(R.id.text);
				holder.editButton = (Button) convertView.findViewById(R.id.btn);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			 // holding Selected Device mStrModel for List Icon Image 
			String mStrModel = filteredList.get(position).mStrModel;
			
			// DVR and NVR models get the recorder icon; any other model gets the camera icon.
			if(mStrModel.equals("DVR") ||mStrModel.equals( "NVR"))
				holder.cameraImage.setBackgroundResource(R.drawable.icon_dvr);
			else
				holder.cameraImage.setBackgroundResource(R.drawable.icon_cam);
						
			holder.nameText.setText(filteredList.get(position).mStrName);  // Use Filtered List Name
			// Edit Button 
			holder.editButton.setOnClickListener(new View.OnClickListener() { 
			
				public void onClick(View v) {

					editDevice(position, false );  // edit Device 
				}
			});
			
			return convertView;
		}

		private class ViewHolder
		{
			ImageView cameraImage;
			TextView nameText;
			Button editButton;
		}
		
		public Filter getFilter() {
			if (friendFilter == null)
				friendFilter = new FriendFilter();
			return friendFilter;
		}
	}
	
	/**
	 * Writes the CSV, zips it, deletes the plain CSV and returns true. It returns false when there
	 * is no cache directory, the cursor is null or an exception is caught; onPostExecute then
	 * shares the zip or shows a failure toast.
	 */
	class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
		private final ProgressDialog dialog = new ProgressDialog(ctx);

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			File cacheDir = getExternalCacheDir();
			String state = (cacheDir == null) ? null : cacheDir.getAbsolutePath();
			
			if (state == null) {
				Log.e(TAG, "[AbstractDrawStream] ExternalStorageDirectory INACCESSIBLE !!");
				return false;
			}

			// Stored in the activity field so onPostExecute can rebuild the zip path.
			captureDir = state;
			File folder = new File(captureDir);
			if (!folder.exists())
				folder.mkdir();

			File file = new File(captureDir, "DeviceList.csv");

			try {
				file.createNewFile();
				CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
				Cursor cursor = DbManager.SelectDeviceList();
				if (cursor == null) {
					csvWrite.close();
					return false;
				}

				
				// Extract Column from Database and store into CSV file  -- iPOLiS Field
				String arrStr1[] = { cursor.getColumnName(0),
						cursor.getColumnName(1),
						cursor.getColumnName(2),
						cursor.getColumnName(4),
						cursor.getColumnName(14),
						cursor.getColumnName(5),
						cursor.getColumnName(6),
						cursor.getColumnName(3),
						cursor.getColumnName(10),
						cursor.getColumnName(7),
						cursor.getColumnName(8),
						"CamCheckAll",										// Auto selection of all cameras in dropdown
						cursor.getColumnName(9),
						cursor.getColumnName(11),
						cursor.getColumnName(12),
						cursor.getColumnName(13),
						cursor.getColumnName(16),
						cursor.getColumnName(17)};
				csvWrite.writeNext(arrStr1);								// Header row of column names used for importing

				// The cursor starts before the first row, so moveToNext visits each device row
				// exactly once.
				while (cursor.moveToNext()) {

					StringBuilder s = new StringBuilder();
					String opt = "0";
					String camSelect="0";
					
					// opt becomes 1 when column 17 holds anything other than null, empty or "1.0":
					// "2.0" gives 1, "1.0" gives 0.
					if(cursor.getString(17)!=(null) && !cursor.getString(17).equals("1.0") && !cursor.getString(17).equals(""))	{
						opt ="1";
					}					
					// Selected cameras are "CameraN" entries; they are written zero-based
					if (cursor.getString(9).startsWith("All Camera"))
					{
						  camSelect="1";
						String selectedCamList = cursor.getString(9);
						String[] camList = selectedCamList.split(",");
						for( int i=1; i< camList.length;i++){
							String cam = camList[i];
							String c = cam.replace("Camera", "");
							int camNum = Integer.parseInt(c);
							s.append(camNum-1);
							s.append(",");
						}
					}
					else if(cursor.getString(9).startsWith("Camera"))
					{
						
						String selectedCamList = cursor.getString(9);
						String[] camList = selectedCamList.split(",");
						for( int i=0; i< camList.length;i++){
							String cam = camList[i];
							String c = cam.replace("Camera", "");
							int camNum = Integer.parseInt(c);
							s.append(camNum-1);
							s.append(",");
						}
					}
	

					// Extract data from Database and store into CSV file  -- iPOLiS Field
					String arrStr[] = { cursor.getString(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(4),
							cursor.getString(14),
							cursor.getString(5),
							cursor.getString(6),
							cursor.getString(3),
							cursor.getString(10),
							cursor.getString(7),
							(cursor.getString(8).equals("Profile 00")?"":cursor.getString(8)),
							camSelect,										// Auto selection of all cameras in dropdown
							s.toString(),									// Selected cameras
							MyCrypto.newDecrypt(TheApp.APP_BUILD, cursor.getString(11)),
							MyCrypto.newDecrypt(TheApp.APP_BUILD, cursor.getString(12)),
							cursor.getString(13),
							cursor.getString(16),
							opt};

					csvWrite.writeNext(arrStr);
				}
				// Closing the writer before the CRC and zip steps makes sure the whole CSV is on
				// disk when it is read back.
				csvWrite.close();
				cursor.close();
				
				// Deflate at normal level with standard zip encryption; the archive can be opened
				// only with the password set here.
				ZipParameters zp = new ZipParameters();
				zp.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);  	// set compression method to deflate compression

				zp.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
				
				zp.setEncryptFiles(true);								// Enable encryption
				zp.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);	// Encryption method
				zp.setPassword("ZIP_PASSWORD_PLACEHOLDER"); 						// iPOLiS PASSWORD
				
				// The CRC of the finished CSV is passed in the parameters before the file is
				// added.
				zp.setSourceFileCRC((int) CRCUtil.computeFileCRC(file.getAbsolutePath()));

				Log.d(TAG, "================= On Create  CRC = ================== "+ Integer.toHexString( zp.getSourceFileCRC()));
				
				String path = captureDir+ File.separator +"DeviceList.zip";
				ZipFile zipFile = new ZipFile(path);
				File fileName = new File(file.getAbsolutePath());


				if (fileName.isFile()) {
					zipFile.addFile(file, zp);
				} else if (fileName.isDirectory()) {
					zipFile.addFolder(fileName, zp);
				}

				// Once zipped, the plain CSV is removed, leaving only the encrypted archive in the
				// cache directory.
				if (file.exists())
					file.delete();
				return true;

			} catch (SQLException sqlEx) {
				Log.e(TAG, sqlEx.getMessage(), sqlEx);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (ZipException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {

				String path = captureDir+ File.separator +"DeviceList.zip";
				Log.d(TAG, "[TheApp] ##### inside ACTION_PATH  #####" +path);

				// The zip is attached by file URI as EXTRA_STREAM and importRule is the body; a
				// chooser lets the user pick an app, and a toast covers the case where none can
				// handle it.
				Uri uri = Uri.fromFile(new File(path));

				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("vnd.android.cursor.dir/email");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				Log.d(TAG, "[TheApp] ##### inside ACTION_SEND  #####" +importRule);
				intent.putExtra(android.content.Intent.EXTRA_TEXT, importRule);
				try {
					startActivity(Intent.createChooser(intent, "Send email..."));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(ctx, "No email client installed.",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(ctx, "Export failed", Toast.LENGTH_SHORT)
						.show();
			}
		}
		
	}
	
	private class FriendFilter extends Filter {  // Filters the device list by name

		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// Case-insensitive substring match on mStrName: the query "cam" keeps "Lobby CAM". A
			// null or empty query returns mDeviceList itself, not a copy.
			if (constraint != null && constraint.length() > 0)
			{
				ArrayList<DeviceData> modArray = new ArrayList<DeviceData>();
				for(DeviceData d : mDeviceList)
				{
					if(d.mStrName.toLowerCase().contains(constraint.toString().toLowerCase()))
						modArray.add(d);
				}
				results.count = modArray.size();
				results.values = modArray;
			} else {
				results.count = mDeviceList.size();
				results.values = mDeviceList;
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread; the list reference is swapped first so that
			// notifyDataSetChanged redraws rows from the new list.
			filteredList = (ArrayList<DeviceData>) results.values;
			mDeviceListAdapter.notifyDataSetChanged();
		}
	}
	
}
