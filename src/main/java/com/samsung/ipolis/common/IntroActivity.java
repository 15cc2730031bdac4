/*
 * Shows the intro screen, asks for storage permission on a first install on Android 6 or later,
 * and then runs a password check 1000 ms after each resume through mHandler and mRunnable. A
 * stored app password sends the user to SetPasswordActivity, with a 30 second lockout after a
 * recorded error. With no password, the app goes straight to HomeActivity. When the activity is
 * opened with a VIEW or SEND intent, the import path runs instead: two dialogs collect a zip
 * password and an Append or Overwrite mode. ImportDatabaseCSVTask then copies the shared zip into
 * the external cache, extracts it, checks every CSV row and inserts the devices into the database.
 * The fields uri, sImport, sImportPassword and CamList carry state between the dialogs and the
 * task.
 */
package com.samsung.ipolis.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.opencsv.CSVReader;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.device.DeviceDataOld;
import com.samsung.ipolis.setup.SetPasswordActivity;
import com.samsung.ipolis.util.MyCrypto;
import com.samsung.ipolis.util.MyNewCrypto;
import com.samsung.ipolis.util.PreferenceEditor;
import com.samsung.ipolis.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class IntroActivity extends Activity {
	
	private static final String TAG = "iPOLiS";
	
	private static final int PASSWORD_REQUEST = 0;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog. PASSWORD_REQUEST is the request code
	 * for SetPasswordActivity and is matched in onActivityResult.
	 */
	private static final int PASSWORD_CHECK_DIALOG = 3;
	private static final int IMPORT_CHECK_DIALOG = 4;
	private static final int EXPORT_PASSWORD_CHECK_DIALOG = 5;
	private static final int REQUEST_PERMISSION_DIALOG = 99;
	
	/**
	 * Created only by initHandler. onResume posts mRunnable and onPause removes it. Several dialog
	 * and result paths set mHandler to null, so a later onResume posts nothing and the password
	 * check does not run again.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	private DeviceData mDevData;
	private CheckBox dontShowAgain;
	/**
	 * Set to "Append" or "Overwrite" in IMPORT_CHECK_DIALOG. If OK is pressed with no choice it
	 * stays empty, and then the task neither deletes stored data nor skips duplicate names, so
	 * every row is inserted.
	 */
	private String sImport = "";
	/**
	 * Text typed into EXPORT_PASSWORD_CHECK_DIALOG, handed to the import task as its first
	 * parameter.
	 */
	private String sImportPassword = "";
	/**
	 * Source of an import, taken from the launching intent. It is null on a normal launch, which
	 * sends each password path to HomeActivity instead of the import dialogs.
	 */
	private Uri uri = null;
	private Toast mToast = null;
	/**
	 * Names of devices already stored, filled in onPreExecute. In Append mode a row whose name is
	 * in this list is skipped. The list is not updated during the import, so repeated names inside
	 * one file are all inserted.
	 */
	private ArrayList<String> CamList = new ArrayList<String>();
	/**
	 * Appended to by loadOldDeviceList without being cleared first.
	 */
	private ArrayList<DeviceDataOld> deviceList = new ArrayList<DeviceDataOld>();
	/**
	 * Read from preferences in onCreate. getPermissionRequest saves it as true.
	 */
	private boolean isNotFirstInstall = true;
	/**
	 * False in every new instance and set to true by both permission callbacks.
	 */
	private boolean requestPermission = false;

	
	/**
	 * Context used by the import task to show its result Toasts.
	 */
	Context ctx = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		
		TheApp.setRequestedOrientation(this);

		TheApp theapp = (TheApp)this.getApplication();
		LinearLayout ll = (LinearLayout) findViewById(R.id.intro_LinearLayout);
		Bitmap bitmap = null;
		// Width and height only decide between the landscape and portrait background on
		// extra-large mdpi screens.
		final int width=this.getWindowManager().getDefaultDisplay().getWidth();
		final int height = this.getWindowManager().getDefaultDisplay().getHeight();
		
		mDevData = new DeviceData(); 
		
		boolean isPlusFeature = Tools.isXlargeMdpi(this);

		
		Intent intent = getIntent();
		// A VIEW intent carries the file as its data, and a SEND intent carries it as
		// EXTRA_STREAM. Any other action leaves uri null.
		if(Intent.ACTION_VIEW.equals(intent.getAction())){
			uri = intent.getData();
		}
		else if(Intent.ACTION_SEND.equals(intent.getAction())){
			uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		}
		
		if(isPlusFeature) {
			if(width > height){
				bitmap = Tools.loadBitmap(this, "android_asset\tab_intro_main_land.png");
			}else{
				bitmap = Tools.loadBitmap(this, "file:///android_asset/tab_intro_main.png");
			}

		} else {
			bitmap = Tools.loadBitmap(this, "intro_main.png");
		}

		// The background is replaced only when the image loaded. Otherwise the layout keeps its
		// own background.
		if(bitmap != null)
			ll.setBackgroundDrawable(new BitmapDrawable(bitmap));

		isNotFirstInstall = PreferenceEditor.getValueBoolean("isNotFirstInstall");
		
		// A fresh instance always has requestPermission false here, so this block runs on every
		// onCreate.
		if(requestPermission == false) {
			//Marshmallow permissions 
			if(isNotFirstInstall == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Device OS is Marshmallow with first install
		        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

					showDialog(REQUEST_PERMISSION_DIALOG);

		        } else {
	
		            initHandler();
	
		        }
			} else {
				initHandler();
			}
		}

	}
	
	/**
	 * 	버전 체크
	 */
	private boolean checkICSVersion() {
		
		boolean bICSVersionCheck = PreferenceEditor.getValueBoolean("ICSVersionCheck");
		
		if (bICSVersionCheck) {
			return false;
		} else {
			PreferenceEditor.setValueBoolean("ICSVersionCheck", true);

			return true;
		}
	}
	
	/**
	 * Reads the MediaStore DATA column from the first row that the resolver returns for the uri.
	 */
	private String getContentName(ContentResolver resolver, Uri uri){
	     Cursor cursor = resolver.query(uri, null, null, null, null);
	     cursor.moveToFirst();
	     int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
	     return cursor.getString(nameIndex);
	}
	
	/**
	 * The flag is saved before the package scan, so the scan runs at most once, even when the
	 * PackageManager is null. Returns true only when an installed package name equals the literal
	 * exactly.
	 */
	private boolean checkOldVersion() {
		boolean bOldVersionCheck = PreferenceEditor.getValueBoolean("OldVersionCheck");
		
		if (bOldVersionCheck) {
			return false;
		} else {
			PreferenceEditor.setValueBoolean("OldVersionCheck", true);
		}
		
		PackageManager pm = getPackageManager();
		
		if(pm==null){
			Log.e(TAG, " Package Manager return null : ");
			return false;
		}
		
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		
		int size = apps.size();
		
		for(int i = 0; i<size; i++) {
			String pkg = apps.get(i).packageName;
			if(pkg.equals("SPM.Main")) {
				return true;
			}	
		}
		return false;
		
	}

	/**
	 * Entry point of the delayed runnable. For example, a stored password that decrypts to
	 * "abcd1234" is eight characters and all letters and digits, so PASSWORD_CHECK_DIALOG is shown
	 * and its OK button then calls checkPassword. A value such as "abc!1234", or one of any other
	 * length, goes to checkPassword directly.
	 */
	private void checkDecryptPassword() {
		String passwd;

		passwd = PreferenceEditor.getValueString("password");
		if(!TextUtils.isEmpty(passwd)) {

			String decrypt = MyCrypto.newDecrypt( TheApp.APP_BUILD, passwd);

			if(decrypt.length() == 8) {

				boolean isInvalid = isInvalidText(decrypt);

				if(isInvalid) {
					showDialog(PASSWORD_CHECK_DIALOG);
				} else {
					// 패스워드로직 추가
					checkPassword();
				}

			} else {
				checkPassword();
			}
		} else {
			// 패스워드로직 추가
			checkPassword();
		}
	}

	private void checkPassword() {
		String passwd;

		passwd = PreferenceEditor.getValueString("password");

		// The value -1 means no password error is recorded.
		long errTime = PreferenceEditor.getValueLong("passwordErrorTime");

		if(!TextUtils.isEmpty(passwd)) {
			// A stored value that decrypts to an empty string is removed and treated from here on
			// as no password.
			String decrypt = MyCrypto.newDecrypt( TheApp.APP_BUILD, passwd);

			if (TextUtils.isEmpty(decrypt)) {
				PreferenceEditor.removeValue("password");
				passwd = "";
			}
		}

		if(passwd != null && passwd.length() > 0) {

			if (errTime != -1) {
				// Whole seconds since the last error. For example, an error 12 s ago gives
				// timeDiff 12, so the Toast shows 18 seconds and the activity closes without
				// asking for the password. At 30 s or more the stored error time is cleared and
				// the password screen opens.
				long timeDiff = (System.currentTimeMillis() - errTime) / 1000L;

				if (timeDiff < 30) {
					String lang = Locale.getDefault().toString();
					
			    	// For the listed locales the message is formatted with the default locale. Any
			    	// other locale formats the number with Locale.ENGLISH.
			    	boolean checkLang = Arrays.asList(new String[]{"en_US", "en_GB", "cs_CZ", "zh_CN", "ko_KR", "fr_FR", "fi_FI",
			    			"hr_HR", "de_DE", "it_IT", "ja_JP", "da_DK", "sv_SE", "hu_HU", "nb_NO", "ro_RO", "pl_PL",
			    			"tr_TR", "ru_RU", "pt_PT", "sr_RS", "nl_NL", "es_ES", "el_GR"}).contains(lang);
			    	if(checkLang == true) {
			    		Toast.makeText(this, getString(R.string.Try_Again, (30 - timeDiff)), Toast.LENGTH_SHORT).show();
			    	} else {
			    		Toast.makeText(this, String.format(Locale.ENGLISH, getString(R.string.Try_Again), (30 - timeDiff)), Toast.LENGTH_SHORT).show();
			    	}
					finish();
					return;
				} else
					PreferenceEditor.removeValue ("passwordErrorTime");
			}
			Intent i = new Intent(this, SetPasswordActivity.class);
			// The result is handled in onActivityResult under PASSWORD_REQUEST.
			i.putExtra("Type", SetPasswordActivity.INTRO_PASSWORD);
			startActivityForResult(i, PASSWORD_REQUEST);
		} else {
			// With no password set, an import goes straight to the password prompt for the zip.
			// Otherwise HomeActivity opens with "Li" false.
			if(uri != null){
				showDialog(EXPORT_PASSWORD_CHECK_DIALOG);
			}else{
				finish();
				Intent intent = new Intent(this, HomeActivity.class);
				mDevData.mAppPassword = false;
				intent.putExtra("Li", mDevData.mAppPassword);
				startActivity(intent);
			}
		}
	}
		
	/**
	 * Must run before onResume to make the first resume schedule the check. Calling it again
	 * replaces both the handler and the runnable.
	 */
	private void initHandler() {

		mHandler = new Handler();
		
		mRunnable = new Runnable()
		{
			@Override
			public void run() {

				checkDecryptPassword();
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The check runs 1000 ms after each resume. onPause removes a pending run, so leaving the
		// screen and coming back starts the delay again.
		if(mHandler!=null) 
			mHandler.postDelayed(mRunnable, 1000);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(mHandler!=null)
			mHandler.removeCallbacks(mRunnable);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();	
		
		// After the default back handling, the whole process is ended through Tools.
		killProcess();
	}
	
	/**
	 * Both the granted and the denied callback set requestPermission and create the handler, so
	 * startup goes on either way. The preference is saved right after check() is called, so the
	 * permission dialog is not shown on the next launch whatever the answer.
	 */
	public void getPermissionRequest() {
		
	       new TedPermission(this)
	                .setPermissionListener(new PermissionListener() {
	                    @Override
	                    public void onPermissionGranted() {
	    		   			requestPermission = true;
	                        initHandler();
	                    }

	                    @Override
	                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
	    		   			requestPermission = true;
	                        initHandler();
	                    }
	                })
	                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                .check();
	       
	       PreferenceEditor.setValueBoolean("isNotFirstInstall", true);
	}
	
	/**
	 * Turns a uri into a file system path. For example, an external-storage document id
	 * "primary:Download/a.zip" becomes the external storage directory plus "/Download/a.zip". A
	 * non-primary volume falls through and returns null. Download documents are looked up by the
	 * id parsed from the uri. Media documents are looked up by _id in the image, video or audio
	 * table. Other content uris are queried for _data, and file uris return their path.
	 */
	public static String getPath(final Context context, final Uri uri) {
		final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		String[] split = null;
		final String docId;
	    if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
	        if (isExternalStorageDocument(uri)) {
	            docId = DocumentsContract.getDocumentId(uri);	            
	            split = docId.split(":");
	            final String type = split[0];
	            if ("primary".equalsIgnoreCase(type)) return Environment.getExternalStorageDirectory() + "/" + split[1];
	        } else if (isDownloadsDocument(uri)) {
	            final Long id = ContentUris.parseId(Uri.parse(uri.toString()));
	            return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id), null, null);
	        } else if (isMediaDocument(uri)) {	
	            docId = DocumentsContract.getDocumentId(uri);	            
	            split = docId.split(":");
	            final String type = split[0];
	            Uri contentUri = null;
	            if ("image".equals(type)) contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	            else if ("video".equals(type)) contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	            else if ("audio".equals(type)) contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	            final String selection = "_id=?";
	            final String[] selectionArgs = new String[] { split[1] };
	            return getDataColumn(context, contentUri, selection, selectionArgs);
	        }
	    } else if ("content".equalsIgnoreCase(uri.getScheme())) return getDataColumn(context, uri, null, null);
	    else if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
	    return null;
	}

    /**
     * Reads the _data column of the first row. Returns null when the cursor is null or empty, and
     * the finally block closes the cursor even on the early return.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
    
    /**
     * Each of these three checks compares only the uri authority with a fixed provider name.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
	
	/**
	 * Its first parameter is the zip password. onPreExecute runs on the UI thread, so CamList is
	 * complete before doInBackground reads it.
	 */
	class ImportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {		
	    
	    @Override
	    protected void onPreExecute() {
	    	loadDeviceList();
	    }

	    protected Boolean doInBackground(String... strPw) {
	        try {

	        	ContentResolver cr = getContentResolver();
	        	
	        	// The external cache directory holds both the copied archive and the extracted
	        	// files. The import expects the archive to contain DeviceList.csv at its top
	        	// level.
	        	String tempdir = getExternalCacheDir().getAbsolutePath();
	        	String importPw = strPw[0];
	        	String filename = getExternalCacheDir().getAbsolutePath() + File.separator + "DeviceList.csv";

	        	// Copies the shared stream in 1024-byte chunks. The output is closed in finally,
	        	// and errors on close are ignored.
	        	InputStream in = cr.openInputStream(uri);
				OutputStream out = null;
				out = new FileOutputStream(tempdir+"DeviceList.zip");

				byte[] buff = new byte[1024];
				int len = 0;
				
				try {
					while ((len = in.read(buff)) > 0) {
						out.write(buff, 0, len);
					}
				} finally {
					try {
						out.close();
					} catch (Throwable e) {
						// ignore
					}
				}
				
				ZipFile zipFile;
				try {
					zipFile = new ZipFile(tempdir+"DeviceList.zip");
					boolean isEncrypt = zipFile.isEncrypted();

					// An encrypted archive with no password fails the import before anything is
					// extracted.
					if(isEncrypt) {
						if(importPw==null || importPw.isEmpty()) {
							return false;
						}
						zipFile.setPassword(importPw);
					}

					// Every entry name is resolved against the extraction directory before
					// extractAll. A single entry such as "../x.csv" that resolves outside it fails
					// the import, and then nothing is extracted.
					File extractDir = new File(tempdir);
					for (Object entry : zipFile.getFileHeaders()) {
						FileHeader header = (FileHeader) entry;
						if (!isInsideDir(extractDir, header.getFileName())) {
							return false;
						}
					}

					zipFile.extractAll(tempdir);

				} catch (ZipException e) {
					// Any zip error, including a wrong password, ends the import with false.
					e.printStackTrace();
					return false;
				}

				File csvfile = new File(filename);

				if (!csvfile.exists()) {
					Log.d(TAG, "[TheApp] ##### File exists #####");
	        		return false;
	        	}
				
				// Every row is checked before any stored device is changed, so a malformed file
				// fails the import as a whole.
				CSVReader checkReader = new CSVReader(new FileReader(filename), ',','"',1);
				// Both readers use a comma separator and double-quote quoting and skip one line,
				// so the first row is treated as a header and is neither checked nor imported.
				try {
					String[] row;
					while ((row = checkReader.readNext()) != null) {
						if (!isValidImportRow(row)) {
							return false;
						}
					}
				} finally {
					checkReader.close();
				}

				CSVReader csvReader = new CSVReader(new FileReader(filename), ',','"',1);
				String[] nextLine;
				
				//**Overwrite: Data delete in SQL database*/
				if( sImport.equals("Overwrite") ){
					// Overwrite clears bookmarks, favorites and devices only after every row has
					// passed the check, so a rejected file leaves the stored data unchanged.
					DbManager.DeleteBookmarkAllItem();
					DbManager.DeleteFavoriteAllItem();
					DbManager.DeleteDeviceAllItem();
				}
				
				
	
				while ((nextLine = csvReader.readNext()) != null) {
					String sDeviceName;
					String sDeviceMode;
					String sID;
					String sPort;
					String sAddress;
					String sChannelCount;
					String sModelCode;
					String sVendorCode;
					String sUrl;
					String sCam;
					String sAudio;
					String sPassword;
					String sVersion;
					String sUserId;
					String sBluePosition;
					String sSsl;
	

					// Expected columns: 0 name, 1 mode, 2 model, 3 address, 4 url, 5 port, 6
					// channels, 7 vendor, 8 id, 9 audio, 10 cam, 11 blue position, 12 channel
					// list, 13 and 14 encrypted user and password, 15 version, 16 ssl, 17
					// protocol. Shorter rows are rejected before the import starts.
					sDeviceName = nextLine[0];
					sModelCode = nextLine[2];
					sAddress = nextLine[3];
					sUrl = nextLine[4];
					sPort = nextLine[5];
					sChannelCount = nextLine[6];
					sVendorCode = nextLine[7];
					sID = nextLine[8];
					
					// The upper-case mode label is replaced with its mixed-case form. Any other
					// value is kept as it is.
					if(nextLine[1].equals("N/W CAMERA, ENCODER")) {
						sDeviceMode = "N/W Camera, Encoder";
					}else {
						sDeviceMode = nextLine[1];
					}
	
					// An audio value of -1 is stored as 0.
					if(nextLine[9].equals("-1")) {
						sAudio = "0";
					}else {
						sAudio = nextLine[9];
					}
					
					sCam = nextLine[10];
					sBluePosition = nextLine[11];
					// Columns 13 and 14 are decrypted with MyNewCrypto using a fixed key string
					// before they are stored.
					sUserId = MyNewCrypto.decrypt("YOUR_KEY_16CHARS", nextLine[13]);
					sPassword = MyNewCrypto.decrypt("YOUR_KEY_16CHARS", nextLine[14]);
					sVersion = nextLine[15];
					sSsl = nextLine[16];

					// oldVal is 1 when there is no address, or when a non-empty non-DDNS url is present, or
					// when a DDNS url splits into exactly two parts on "/" and an address exists.
					int oldVal = sAddress == null ? 1 : 0;
					// When the url is not DDNS, any non-empty url gives 1. A DDNS url gives 1 only
					// in the two-part case.
					if(sUrl != null && Tools.isDDNS(IntroActivity.this, sUrl)) {
						String[] tmp = sUrl.split("/");
						if(sAddress != null && tmp.length == 2) {
							oldVal = 1;
						}
					} else if(sUrl != null && !sUrl.isEmpty()) {
						oldVal = 1;
					}
					
					// Protocol codes 0 and 1 become "1.0" and "2.1". Other values are stored
					// unchanged.
					if(nextLine[17].equals("0")){
						nextLine[17] = "1.0";
					}else if(nextLine[17].equals("1")){
						nextLine[17] = "2.1";
					}
					
					String[] camChannelArr;
					camChannelArr = nextLine[12].split(",");
					
					if(camChannelArr!=null) {		
						// Numeric lists are rewritten one-based. For example, "0,3" becomes
						// "Camera01,Camera04,", prefixed with "All Camera," when the blue position
						// is "1". A list whose first entry is empty or already contains "Camera"
						// is stored as it is.
						if(!camChannelArr[0].isEmpty() && !camChannelArr[0].contains("Camera")) {
							String camChan = "Camera%02d";
							StringBuilder camArrString = new StringBuilder();
							
							if("1".equals(sBluePosition)) {
								camArrString.append("All Camera").append(",");
							}
							
							for(int i = 0 ;i < camChannelArr.length; i++) {
								// Non-numeric channel entries are rejected before the import
								// starts. Port, channel count, vendor and audio are parsed with
								// Integer.parseInt in the same way below.
								camArrString.append(String.format(Locale.US, camChan, Integer.parseInt(camChannelArr[i])+1)).append(",");
							}
							
							nextLine[12] = camArrString.toString();							
						}

					}
					
					// Append compares names only with the devices stored before the import began.
					if(sImport.equals("Append")) {
						// 디바이스 이름 중복시 예외처리 필요
						boolean result = CamList.contains(sDeviceName);
	        			if( result == false )	
	        				DbManager.InsertDeviceItem(sDeviceName, sDeviceMode, sModelCode, Integer.parseInt(sVendorCode), sAddress, Integer.parseInt(sPort), Integer.parseInt(sChannelCount), Integer.parseInt(sAudio), sCam, nextLine[12], sID, sUserId, sPassword, sVersion, sUrl, oldVal, "1".equals(sSsl), nextLine[17]);
					} else
						DbManager.InsertDeviceItem(sDeviceName, sDeviceMode, sModelCode, Integer.parseInt(sVendorCode), sAddress, Integer.parseInt(sPort), Integer.parseInt(sChannelCount), Integer.parseInt(sAudio), sCam, nextLine[12], sID, sUserId, sPassword, sVersion, sUrl, oldVal, "1".equals(sSsl), nextLine[17]);

					if (csvfile.exists()) {
						Log.d(TAG, "[TheApp] ##### File exists #####");
		        		csvfile.delete();
					}
				}
				
	        	// Reached only after every data row has been handled.
	        	return true;
	        	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        return false;
	    }
	    
	    /**
	     * Success shows a plain Toast. Failure shows the No_Match_Old_Pass message and deletes any
	     * extracted CSV. Both outcomes close this screen and open HomeActivity with "Li" false.
	     */
	    @Override
	    protected void onPostExecute(final Boolean success) {
	    		        
	    	if(success) {
	    		Toast toast = Toast.makeText(ctx, "Success", Toast.LENGTH_SHORT);									 		      
				 toast.show();
	    	} else {
	    		
	    		Toast toast = Toast.makeText(ctx, R.string.No_Match_Old_Pass, Toast.LENGTH_SHORT);									 		      
	    		
	    		toast.show();

		        String filename = (getExternalCacheDir().getAbsolutePath()) + File.separator + "DeviceList.csv";
		        File csvfile = new File(filename);

		        if (csvfile.exists()) {
					Log.d(TAG, "[TheApp] ##### File exists #####");
					csvfile.delete();
				}
	    	}
	    	finish();

			Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
			mDevData.mAppPassword = false;
			intent.putExtra("Li", mDevData.mAppPassword);
			startActivity(intent);
	    }

	  }
	
	/**
	 * Rebuilds CamList from the name column of each stored device. A null cursor leaves the list
	 * empty.
	 */
	private void loadDeviceList() {
		CamList.clear();
		
		Cursor cur = DbManager.SelectDeviceList();

		if (cur == null) {
			return;
		}
		
		if(cur.getCount() >0) {
			cur.moveToFirst();
			do {
				String name = cur.getString(cur.getColumnIndex("name"));
				
				CamList.add(name);
			} while (cur.moveToNext());
		}
		cur.close();
	}
	
	/**
	 * Wraps each stored device row in a DeviceDataOld and adds it to deviceList. A null cursor
	 * adds nothing.
	 */
	private void loadOldDeviceList() {
		Cursor cur = DbManager.SelectDeviceList();
		
		if (cur == null) {
			return;
		}
		
		if(cur.getCount() >0) {
			cur.moveToFirst();
			do {
				DeviceDataOld deviceDataOld = new DeviceDataOld(cur);
				deviceList.add(deviceDataOld);
			} while (cur.moveToNext());
		}
		cur.close();
	}

	/**
	 * The activity builds each managed dialog once per id. Every handler calls removeDialog, so
	 * the next showDialog builds a fresh dialog with an empty password field and no mode selected.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		if( id == PASSWORD_CHECK_DIALOG){
			String msg = getString(R.string.Invalid_Password);
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			AlertDialog alert = dlg
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.Password_Info)
					.setMessage(msg)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							removeDialog(PASSWORD_CHECK_DIALOG);

							checkPassword();
						}
					}).create();
			return alert;
			
		}else if( id == IMPORT_CHECK_DIALOG )
		{	
			// Index -1 leaves both modes unselected at first.
			final String[] items = {"Append", "Overwrite"};
			
            final TextView incustomTitle = new TextView(this);
            incustomTitle.setText(R.string.Import);
            incustomTitle.setTextSize(20.0f);
            incustomTitle.setTextColor(getResources().getColor(android.R.color.white));
            
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			AlertDialog alert = dlg
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCustomTitle(incustomTitle)
					.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() 
					{
					    @Override
					    public void onClick(DialogInterface dialog, int item) 
					    {					    	
					    	// The title changes to describe the chosen mode.
					    	sImport = items[item];  
					    	if( sImport.equals("Overwrite") ) {
					    		incustomTitle.setText(R.string.Import_Overwrite);
					    	}
					    	else {
					    		incustomTitle.setText(R.string.Import_Append);
					    	}
					    }
					})
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							removeDialog(IMPORT_CHECK_DIALOG);
							
							// The task gets the password typed in the previous dialog.
							ImportDatabaseCSVTask task = new ImportDatabaseCSVTask();
							task.execute(sImportPassword);
						}
					})
					.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							removeDialog(IMPORT_CHECK_DIALOG);
							
							// Cancelling clears the handler so a later resume schedules no
							// password check, then opens HomeActivity with "Li" true.
							mHandler = null;
							finish();
							Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
							mDevData.mAppPassword = true;
							intent.putExtra("Li", mDevData.mAppPassword);
							startActivity(intent);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{

						@Override
						public void onCancel(DialogInterface dialog)
						{
							removeDialog(IMPORT_CHECK_DIALOG);
							
							mHandler = null;
							finish();
							Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
							mDevData.mAppPassword = true;
							intent.putExtra("Li", mDevData.mAppPassword);
							startActivity(intent);
						}
						
					})
					.create();
			return alert;
		}else if(id == EXPORT_PASSWORD_CHECK_DIALOG) {
			
			final EditText input = new EditText(this);
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
			
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			AlertDialog alert = dlg
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setView(input)
					.setTitle(R.string.Import_Password)
					.setMessage(R.string.Import_PassText)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// The typed text is read before the dialog is removed.
							sImportPassword = input.getText().toString();
							
							removeDialog(EXPORT_PASSWORD_CHECK_DIALOG);
							
							showDialog(IMPORT_CHECK_DIALOG);
						}
					})
					.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							removeDialog(EXPORT_PASSWORD_CHECK_DIALOG);
							
							mHandler = null;
							finish();
							Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
							mDevData.mAppPassword = true;
							intent.putExtra("Li", mDevData.mAppPassword);
							startActivity(intent);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{

						@Override
						public void onCancel(DialogInterface dialog)
						{
							removeDialog(EXPORT_PASSWORD_CHECK_DIALOG);
							
							mHandler = null;
							finish();
							Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
							mDevData.mAppPassword = true;
							intent.putExtra("Li", mDevData.mAppPassword);
							startActivity(intent);
						}
						
					})
					.create();
			return alert;
			
		}else if( id == REQUEST_PERMISSION_DIALOG )
		{	
			// 권한 요청
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			AlertDialog alert = dlg
					.setMessage(R.string.First_Request_Permission)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// The dialog has only an OK button, which starts the TedPermission
							// request.
							getPermissionRequest();
						}
					})
					.create();
			
			return alert;
		}
		return super.onCreateDialog(id);
	}
	
	/**
	 * A row needs at least 18 columns. Port, channel count and vendor must parse as int, and audio
	 * must be "-1" or an int. The channel list must have numeric entries unless its first entry is
	 * empty or contains "Camera". For example, "," splits into zero entries and is rejected, and a
	 * port of "abc" also fails.
	 */
	private static boolean isValidImportRow(String[] row) {
		if (row.length < 18) {
			return false;
		}
		try {
			Integer.parseInt(row[5]);
			Integer.parseInt(row[6]);
			Integer.parseInt(row[7]);
			if (!row[9].equals("-1")) {
				Integer.parseInt(row[9]);
			}
			String[] chans = row[12].split(",");
			if (chans.length == 0) {
				return false;
			}
			if (!chans[0].isEmpty() && !chans[0].contains("Camera")) {
				for (String c : chans) {
					Integer.parseInt(c);
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Compares canonical paths. Appending the separator keeps a sibling such as "/cache2/x" from
	 * matching a base of "/cache".
	 */
	private static boolean isInsideDir(File dir, String name) throws IOException {
		String base = dir.getCanonicalPath();
		String target = new File(dir, name).getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	/**
	 * Because the pattern is anchored at both ends, find succeeds only when the whole string is
	 * ASCII letters and digits, or empty. For example, "abcd1234" gives true and "abcd-123" gives
	 * false.
	 */
	private boolean isInvalidText(String str) {
		boolean result = false;

		String ps = "^[A-Za-z0-9]*$";

		Pattern p = Pattern.compile(ps);
		Matcher m = p.matcher(str);
		boolean b = m.find();

		if(b == true){
			result = true;
		}

		return result;
	}
	
	/**
	 * This callback runs before onResume. Setting mHandler to null here stops the returning resume
	 * from running the password check again.
	 */
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch ( requestCode ) {
		case PASSWORD_REQUEST :
			// A cancelled password entry closes the app screen.
			if ( resultCode == RESULT_CANCELED ) {
				finish();
			}else{
				Log.d(TAG,"[Password] ##### ins #####"+uri);	
				if(uri != null) {
					mHandler = null;
					showDialog(EXPORT_PASSWORD_CHECK_DIALOG);
				} else {
					mHandler = null;
					finish();
					Intent intent = new Intent(IntroActivity.this, HomeActivity.class);
					mDevData.mAppPassword = true;
					intent.putExtra("Li", mDevData.mAppPassword);		
					startActivity(intent);
				}
			}
			break;			
		}
	}
	
	/**
	 * Reuses one Toast, so repeated calls replace the shown text instead of stacking messages.
	 */
	private void showToast(int strId)
	{
		if (mToast == null)
		{			
			mToast = Toast.makeText(this, strId, Toast.LENGTH_LONG);
		}
		else
		{
			mToast.setText(strId);
		}
		
		mToast.show();
	}
	
	/**
	 * Delegates to Tools.killProcess with this activity.
	 */
	private void killProcess()
	{
		Tools.killProcess(this);
	}
	
}
