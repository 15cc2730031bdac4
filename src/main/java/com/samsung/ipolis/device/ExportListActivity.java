/*
 * Provides a send form with To, Subject and Message fields plus Send and Cancel buttons. Every
 * resume starts a background task that resolves the external cache directory into captureDir, with
 * a progress dialog shown while it runs. Send attaches DeviceList.csv from captureDir and opens a
 * send chooser with the typed address and subject.
 */
package com.samsung.ipolis.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;

import java.io.File;

public class ExportListActivity extends Activity implements View.OnClickListener  // Export Activity to get New DeviceList
{
	private static final String TAG = "ExportListActivity";
    	
	/**
	 * Empty until the background task stores the cache path; onSendData builds the attachment path
	 * from it, so Send depends on the task having run.
	 */
	String captureDir="";
	
	/* init data holder */
    
    private Button mSendButton, mCancelButton;
    private EditText mDevTo, mDevSubject, mDevMessage ;
    Context ctx = this;	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_data);
		
		TheApp.setRequestedOrientation(this);
		
		initMenu();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		try {	// Export the device list in the background
			// Started on every resume, so the directory is resolved again each time the screen
			// comes back.
			new ExportDatabaseCSVTask().execute("");
		} catch (Exception e) {
			Log.e("Error in MainActivity", e.toString());
		}
	}

	private void initMenu()
	{
		mSendButton = (Button) findViewById(R.id.buttonSend);
		mCancelButton = (Button) findViewById(R.id.buttonCancel);
		
		mDevTo = (EditText) findViewById(R.id.editTextTo);
		mDevSubject = (EditText) findViewById(R.id.editTextSubject);
		mDevMessage = (EditText) findViewById(R.id.editTextMessage);
		
		mSendButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.buttonCancel:
				Log.d(TAG, "[DeviceDataActivity] Cancel Button Click");
				finish();
				break;
			case R.id.buttonSend:
				Log.d(TAG, "[ExportListActivity] Send Button Click");
				onSendData();
			break;
			
		}
		
	}
	
	private void onSendData() {
		
		String path = captureDir+ File.separator +"DeviceList.csv";

		Uri uri = Uri.fromFile(new File(path));

		// Recipient and subject come from the form, and the body is a fixed line of text.
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("vnd.android.cursor.dir/email");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		
		intent.putExtra(Intent.EXTRA_SUBJECT, mDevSubject.getText().toString());
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mDevTo.getText().toString() });
		
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "Send from iPOLiS Mobile Android app");
		try {
			startActivity(Intent.createChooser(intent, "Send email..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(ExportListActivity.this, "No email client installed.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows a progress dialog before the background work, dismisses it afterwards and shows a
	 * toast when the result is false.
	 */
	class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
		private final ProgressDialog dialog = new ProgressDialog(ctx);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Exporting database...");
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			File cacheDir = getExternalCacheDir();
			String state = (cacheDir == null) ? null : cacheDir.getAbsolutePath();
			
			if (state == null) {
				Log.e(TAG, "[AbstractDrawStream] ExternalStorageDirectory INACCESSIBLE !!");
				return false;
			}

			captureDir = state;
			File folder = new File(captureDir);
			if (!folder.exists())
				folder.mkdir();

			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!success) {
				
				Toast.makeText(ctx, "Export failed", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
}
