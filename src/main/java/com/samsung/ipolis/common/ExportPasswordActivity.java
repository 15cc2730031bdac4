/*
 * Takes a password in two entries, checks that they match, then exports the device list table to a
 * CSV file, packs it into a password-protected zip and offers the zip through a share chooser. The
 * "Type" intent extra sets the starting mode in miPwdType. Each editor action runs the text
 * through the strength rules (export mode only) and then checkPassword, which compares the text
 * with mStrOldPassword, advances the mode or counts failures, and clears the field. In export mode
 * the first accepted entry is stored and the mode moves to confirm, and a matching second entry
 * starts ExportDatabaseCSVTask with that password. The task writes the files in the external cache
 * directory on a worker thread, and onPostExecute shares the zip.
 */
package com.samsung.ipolis.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.opencsv.CSVWriter;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.util.MyCrypto;
import com.samsung.ipolis.util.MyNewCrypto;
import com.samsung.ipolis.util.PreferenceEditor;
import com.samsung.ipolis.util.Tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.CRCUtil;
import net.lingala.zip4j.util.Zip4jConstants;

public class ExportPasswordActivity extends Activity implements TextWatcher,
		View.OnKeyListener, View.OnTouchListener {

	/**
	 * Mode values carried in the "Type" extra and held in miPwdType; checkPassword moves between
	 * them, for example from EXPORT_PASSWORD to CONFIRM_PASSWORD after the first entry.
	 */
	public static final int USE_PASSWORD = 0;
	public static final int CHANGE_PASSWORD = 2;
	public static final int CONFIRM_PASSWORD = 3;
	public static final int UNUSE_PASSWORD = 1;
	public static final int INTRO_PASSWORD = 4;
	public static final int EXPORT_PASSWORD = 5;

	/**
	 * Initial mode and the default when the extra is absent; setDefaultText finishes the activity
	 * for it.
	 */
	public static final int UNDEFIND = -1;

	/**
	 * Ids handed to showDialog and built in onCreateDialog.
	 */
	private static final int PASSWORD_ALERT_ID = 0;
	private static final int WEAK_PASSWORD_ID = 1;

	/**
	 * miErrorCount is compared with ==, so the activity finishes on exactly the third mismatch in
	 * a comparing mode.
	 */
	private static final int MAX_ERROR_COUNT = 3;
	private static final String TAG = "iPOLiS";
	private String mExpoPassword;
	/**
	 * Current mode; it changes during use, so the same editor action does different work on each
	 * entry.
	 */
	private int miPwdType = UNDEFIND;
	/**
	 * Counts mismatches across all comparing modes and is never reset, so failures from an earlier
	 * stage carry over.
	 */
	private int miErrorCount = 0;

	private InputMethodManager mImm;
	private EditText mPasswordEdit;
	/**
	 * Holds the password to compare against; in the export flow it receives the first entry, and
	 * the confirmed value is passed to the export task.
	 */
	private String mStrOldPassword = "";
	/**
	 * Request code for the share chooser; onActivityResult finishes the activity when it returns.
	 */
	private static final int EMAIL_REQUEST = 111;
	private TextView mText;

	/**
	 * A single reused Toast, so a new message replaces the visible one instead of queuing behind
	 * it.
	 */
	private Toast mToast = null;
	/**
	 * Set by the export task on its worker thread and read again in onPostExecute to locate the
	 * zip.
	 */
	String captureDir = "";
	/**
	 * Outer activity reference that the inner task uses for its dialog and toasts.
	 */
	Context ctx = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "=======[ExportPasswordActivity] ===========");
		setContentView(R.layout.set_password);
		TheApp.setRequestedOrientation(this);

		TextView title = (TextView) findViewById(R.id.left_text);
		title.setText(R.string.Enter_Pass);

		mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		mText = (TextView) findViewById(R.id.Enter_Password_TextView);
		mPasswordEdit = (EditText) findViewById(R.id.Enter_Password_EditText01);
		mPasswordEdit.addTextChangedListener(this);
		mPasswordEdit.setOnKeyListener(this);
		mPasswordEdit.setOnTouchListener(this);

		// Handles the keyboard action; this is the only place the entered text is submitted.
		mPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				String password = getPassword();
				// Modes other than export skip the strength rules and go straight to the
				// comparison.
				if (!(miPwdType == EXPORT_PASSWORD)) {
					checkPassword(miPwdType);
					return true;
				}
				// Pattern checks from Tools run before the length rules, so a rejected pattern
				// shows the alert whatever the length.
				if (Tools.validateConsecutiveSeq(password)
						|| Tools.checkCaseThree(password) || Tools.checkRepeatChar(password)) {
					// Consecutive | Same 3 Char
					showDialog(PASSWORD_ALERT_ID);
					return true;
				}

				// Length rules: 8–9 characters need a digit, a letter and a symbol; 10–32 need any
				// two of the three; fewer than 8 or more than 32 always alert. For example,
				// "k9#mQ2x!" (8) passes this stage, "abcdefgh12" (10) passes with letters and
				// digits, and "abcdefghij" alerts.
				if (password.length() >= 8) {
					if (password.length() >= 8 && password.length() < 10) {
						if (Tools.isContainNumber(password) && Tools.isContainAlphabet(password) && Tools.isContainSpecial(password)) {
							checkPassword(miPwdType);
						} else {
							showDialog(PASSWORD_ALERT_ID);
						}
					} else if (password.length() >= 10 && password.length() <= 32) {
						if ((Tools.isContainNumber(password) && Tools.isContainAlphabet(password))
								|| (Tools.isContainNumber(password) && Tools
								.isContainSpecial(password))
								|| (Tools.isContainAlphabet(password) && Tools
								.isContainSpecial(password))) {
							checkPassword(miPwdType);
						} else {
							showDialog(PASSWORD_ALERT_ID);
						}
					} else {
						showDialog(PASSWORD_ALERT_ID);
					}
				} else {
					showDialog(PASSWORD_ALERT_ID);
				}

				// Every path returns true, marking the action as handled.
				return true;
			}
		});

		// Get Intent
		Intent i = getIntent();
		// Must be read before setDefaultText, which branches on it.
		miPwdType = i.getIntExtra("Type", UNDEFIND);
		setDefaultText();
	}

	/**
	 * Sets the prompt for the starting mode. Called only from onCreate, where mStrOldPassword is
	 * still empty, so export mode shows New_Pass. Any other mode than export, intro or change,
	 * including UNDEFIND, closes the activity.
	 */
	private void setDefaultText() {

		switch (miPwdType) {
			case EXPORT_PASSWORD:
				if (mStrOldPassword.equals("")) {
					mText.setText(R.string.New_Pass);
				} else {
					mText.setText(R.string.Enter_Pass);
					// With a stored password, the mode becomes UNUSE_PASSWORD, where the entry
					// must match it.
					miPwdType = UNUSE_PASSWORD;
				}
				break;

			case INTRO_PASSWORD:
				mText.setText(R.string.Enter_Pass);
				break;

			case CHANGE_PASSWORD: // Change password
				mText.setText(R.string.Enter_Old_Pass);
				break;

			default:
				finish();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is requested 400 ms after resume on the Timer's thread, for whichever view
		// then holds focus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mImm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
			}
		}, 400);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard using the focused view's window token; nothing is done when no view
		// has focus.
		if (mImm != null) {
			View v = getCurrentFocus();
			if (v != null)
				mImm.hideSoftInputFromWindow(v
						.getWindowToken(), 0);
		}
	}

	private String getPassword() {
		return mPasswordEdit.getText().toString();
	}

	private void clearPassword() {
		mPasswordEdit.getText().clear();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets every key reach the EditText's default handling.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch, so the EditText's own touch handling does not run;
		// focus and keyboard are requested here instead.
		v.requestFocus();
		mImm.showSoftInput(v, 0);
		return true;
	}

	private boolean isInvalidText(String str) {
		// Anchored with ^ and *$, so it matches only when every character is a letter, a digit or
		// one of the listed symbols; an empty string also matches.
		String regex = "^[A-Za-z0-9!£¥@#\\$%^&*()~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\\\]*$"; // String Include Special Symbol
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);; // get a matcher object
		return m.find();
	}

	private boolean isNewInvalidText(String str) {
		// Like isInvalidText, but it also accepts the \x21-\x7e range, which is printable ASCII
		// without the space.
		String regex = "^[A-Za-z0-9!£¥@#\\$%^&*()~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\x21-\\x7e\\\\]*$"; // String Include Special Symbol
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);; // get a matcher object
		return m.find();
	}

	/**
	 * Each of the three checks must find at least one match: a digit, then a letter, then a listed
	 * symbol; the first missing class returns false.
	 */
	private boolean isMixedText(String str) {
		Matcher m;
		Pattern p;

		// Number Check
		p = Pattern.compile("[0-9]");
		m = p.matcher(str);
		if (!m.find())
			return false;

		// Alphabet Check
		p = Pattern.compile("[a-zA-Z]");
		m = p.matcher(str);
		if (!m.find())
			return false;

		// Special Symbol
		p = Pattern.compile("[!@#\\$%^&*()£¥~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\\\]");
		m = p.matcher(str);
		return m.find();
	}

	private boolean isNewMixedText(String str) {
		// Number Check
		Pattern p = Pattern.compile("[0-9]");
		Matcher m = p.matcher(str);
		// Alphabet Check
		Pattern p1 = Pattern.compile("[a-zA-Z]");
		Matcher m1 = p1.matcher(str);
		// Special Symbol
		Pattern p2 = Pattern.compile("[!@#\\$%^&*()£¥~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\x21-\\x7e\\\\]");
		Matcher m2 = p2.matcher(str);
		Log.e(TAG, "[Password] isNewMixedText --------- " + (m.find() && m1.find() && m2.find()));
		return m.find() && m1.find() && m2.find();
	}

	private boolean isSpecialMixedText(String str) {
		// Number Check
		Pattern p = Pattern.compile("[0-9]");
		Matcher m = p.matcher(str);
		Pattern p1 = Pattern.compile("[a-zA-Z]");
		Matcher m1 = p1.matcher(str);
		Pattern p2 = Pattern.compile("[!@#\\$%^&*()£¥~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\\\]");
		Matcher m2 = p2.matcher(str);
		Log.e(TAG, "[Password] isSpecialMixedText --------- " + (m.find() && m1.find() || m2.find()));
		// && binds tighter than ||, so this reads as (digit and letter) or symbol.
		return m.find() && m1.find() || m2.find();
	}

	private boolean isSpecialNumberText(String str) {
		// Number Check
		Pattern p = Pattern.compile("[0-9]");
		Matcher m = p.matcher(str);
		Pattern p1 = Pattern.compile("[a-zA-Z]");
		Matcher m1 = p1.matcher(str);
		Pattern p2 = Pattern.compile("[!@#\\$%^&*()£¥~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\\\]");
		Matcher m2 = p2.matcher(str);
		Log.e(TAG, "[Password] isSpecialNumberText ========" + (m.find() && m2.find() || m1.find()));
		// Read as (digit and symbol) or letter, by operator precedence.
		return m.find() && m2.find() || m1.find();
	}

	private boolean isSpecialInvalidText(String str) {
		String regex = "^[A-Za-z0-9!£¥@#\\$%^&*()~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\\\]*$"; // String Include Special Symbol
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);; // get a matcher object
		return m.find();
	}

	private boolean isSepcialMinLimit(String str) {
		// input length 8~9
		String regex = "^.{8,9}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);; // get a matcher object
		return m.find();
	}

	private boolean isConseqChar(String str) {
		// non-allow : same char 4 times in a row
		String regex = "([a-z0-9!£¥@#\\$%^&*()~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\x21-\\x7e\\\\])\\1\\1\\1";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(str);; // get a matcher object
		return m.find();
	}

	/**
	 * Compares or stores the current entry according to the mode, moving to the next mode on
	 * success and counting mismatches otherwise. It clears the field on every path, even after
	 * finish().
	 */
	private void checkPassword(int pwdType) {

		switch (pwdType) {
			case UNUSE_PASSWORD:
				if (mStrOldPassword.equals(getPassword())) {

					// A match removes the stored "password" preference.
					PreferenceEditor.removeValue("password");
					showToast(R.string.Canceled_Password);
					finish();
				} else {
					miErrorCount++;
					showToast(R.string.No_Match_Old_Pass);
					if (miErrorCount == MAX_ERROR_COUNT) {
						finish();
					}
				}
				break;

			case INTRO_PASSWORD:
				Log.e(TAG, "=======[Inside Intro Password] ===========");
				if (mStrOldPassword.equals(getPassword())) {
					// A stored password of length 4 still passes, but the Invalid_Password toast
					// is shown first.
					if (mStrOldPassword.length() == 4) {
						showToast(R.string.Invalid_Password);
					}
					setResult(RESULT_OK);
					finish();
				} else {
					miErrorCount++;
					showToast(R.string.No_Match_Old_Pass);
					if (miErrorCount == MAX_ERROR_COUNT) {
						showToast(R.string.Wrong_Password_Try_Again);
						// On the third mismatch it records the time in "passwordErrorTime" and
						// returns RESULT_CANCELED to the caller.
						PreferenceEditor.setValueLong("passwordErrorTime", System.currentTimeMillis());
						setResult(RESULT_CANCELED);
						finish();
					}
				}
				break;

			case CHANGE_PASSWORD:
				if(mStrOldPassword.equals(getPassword())) {
					mText.setText(R.string.New_Pass);
					// USE_PASSWORD has no case below, so later entries in this mode only clear the
					// field.
					miPwdType = USE_PASSWORD;

				} else {
					miErrorCount++;
					showToast(R.string.No_Match_Old_Pass);
					if (miErrorCount == MAX_ERROR_COUNT) {
						finish();
					}
				}
				break;

			case CONFIRM_PASSWORD:
				if(mStrOldPassword.equals(getPassword())) {
					// Starts the export with the confirmed password; the activity stays open until
					// the task or the chooser result finishes it.
					new ExportDatabaseCSVTask().execute(mStrOldPassword);
				} else {
					miErrorCount++;
					showToast(R.string.No_Match_Old_Pass);
					if (miErrorCount == MAX_ERROR_COUNT) {
						finish();
					}
				}
				break;
			case EXPORT_PASSWORD:
				mText.setText(R.string.Confirm_Pass);
				// Stores the first entry for the confirm step; no comparison is made here.
				mStrOldPassword = getPassword();
				miPwdType = CONFIRM_PASSWORD;
				break;
			default:
				break;
		}

		clearPassword();
	}

	private void showToast(int strID) {
		// Builds the Toast once and then only swaps its text.
		if (mToast == null)
			mToast = Toast.makeText(this, strID, Toast.LENGTH_LONG);
		else
			mToast.setText(strID);

		mToast.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		String alert;
		switch (id) {
			case PASSWORD_ALERT_ID:
				// setup Invalid Password String
				alert = this.getString(R.string.Invalid_Password);
				dialog = new AlertDialog.Builder(this).setIcon(
						android.R.drawable.ic_dialog_alert).setTitle(
						R.string.Password_Info).setMessage(alert).setPositiveButton(
						R.string.OK, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
												int whichButton) {
								// removeDialog discards the cached dialog, so the next showDialog
								// builds it again.
								removeDialog(PASSWORD_ALERT_ID);
								return;
							}
						}).create();
				return dialog;

			case WEAK_PASSWORD_ID:
				// setup password rule String
				alert = this.getString(R.string.Pass_rule);
				dialog = new AlertDialog.Builder(this).setIcon(
						android.R.drawable.ic_dialog_alert).setTitle(
						R.string.Password_Info).setMessage(alert).setPositiveButton(
						R.string.OK, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
												int whichButton) {
								// OK submits the current entry in the current mode; Cancel only
								// closes the dialog.
								checkPassword(miPwdType);
								return;
							}
						}).setNegativeButton(R.string.Cancel,
						null).create();
				return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the chooser finishes the activity, whatever the result code.
		if (requestCode == EMAIL_REQUEST)
			finish();
	}

	/**
	 * Builds the export files off the main thread and returns true only when the zip has been
	 * written and the plain CSV deleted; any caught SQL, IO or zip error gives false.
	 */
	class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
		private final ProgressDialog dialog = new ProgressDialog(ctx);
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			boolean success = false;
			String password = args[0];
			File cacheDir = getExternalCacheDir();
			// getExternalCacheDir returns null when shared storage is unavailable, and the export
			// then fails.
			if (cacheDir == null) {
				Log.e(TAG, "[AbstractDrawStream] ExternalStorageDirectory INACCESSIBLE !!");
				return false;
			}
			String strSDCardPath = cacheDir.getAbsolutePath();
			if (strSDCardPath == null) {
				Log.e(TAG, "[AbstractDrawStream] ExternalStorageDirectory INACCESSIBLE !!");
				return false;
			}
			captureDir = strSDCardPath;

			// create capture dir
			File file = new File(captureDir);
			if (!file.exists()) {
				file.mkdir();
			}

			// Fixed name, so each export replaces the previous CSV; FileWriter truncates an
			// existing file, so createNewFile returning false is harmless.
			String filename = "DeviceList.csv";
			File savedFile = new File(captureDir, filename);
			try {
				// file exist check
				savedFile.createNewFile();

				// this will create a new file in the external cache dir
				CSVWriter writer = new CSVWriter(new FileWriter(savedFile));

				// A null cursor fails the export after closing the writer.
				Cursor curCSV = DbManager.SelectDeviceList();
				if (curCSV == null) {
					writer.close();
					return false;
				}
				// Header
				String arrStr[] = {
						curCSV.getColumnName(0),
						curCSV.getColumnName(1),
						curCSV.getColumnName(2),
						curCSV.getColumnName(4),
						curCSV.getColumnName(14),
						curCSV.getColumnName(5),
						curCSV.getColumnName(6),
						curCSV.getColumnName(3),
						curCSV.getColumnName(10),
						curCSV.getColumnName(7),
						curCSV.getColumnName(8),
						"CamCheckAll",
						curCSV.getColumnName(9),
						curCSV.getColumnName(11),
						curCSV.getColumnName(12),
						curCSV.getColumnName(13),
						curCSV.getColumnName(16),
						curCSV.getColumnName(17)
				};
				// The header reorders the cursor columns and inserts "CamCheckAll" before column
				// 9's name; the row array below must keep the same order, position by position.
				writer.writeNext(arrStr);

				while(curCSV.moveToNext()) {
					StringBuilder sbCamera = new StringBuilder();
					String cameraCheckall = "0";
					String pid = "";
					String proxyCheck = "0";

					// Example: a column 17 value of "2.0" gives proxyCheck "1"; null, "" or "1.0"
					// leave it "0".
					if (curCSV.getString(17) != null &&
							!curCSV.getString(17).equals("1.0") &&
							!curCSV.getString(17).equals(""))
						proxyCheck = "1";

					// camera list is stored as "Camera1,Camera2,..." and exported as zero-based indexes
					if (curCSV.getString(9).startsWith("All Camera")) {
						String token[] = curCSV.getString(9).split(",");
						for (int i = 1; i < token.length; i++) {
							int icamera = Integer.parseInt(token[i].replace("Camera", "")) - 1;
							sbCamera.append(icamera);
							sbCamera.append(",");
						}
						cameraCheckall = "1";
					} else if (curCSV.getString(9).startsWith("Camera")) {
						String token[] = curCSV.getString(9).split(",");
						for (int i = 0; i < token.length; i++) {
							int icamera = Integer.parseInt(token[i].replace("Camera", "")) - 1;
							sbCamera.append(icamera);
							sbCamera.append(",");
						}
					}

					// "Profile 00" is exported as an empty profile field; any other value is
					// copied as is.
					if (!curCSV.getString(8).equals("Profile 00"))
						pid = curCSV.getString(8);

					// re-encrypt the stored credentials with the export key
					String pid_old = MyCrypto.newDecrypt(TheApp.APP_BUILD, curCSV.getString(11));
					String pwd_old = MyCrypto.newDecrypt(TheApp.APP_BUILD, curCSV.getString(12));

					String pid_new = MyNewCrypto.encrypt("YOUR_KEY_16CHARS", pid_old);
					String pwd_new = MyNewCrypto.encrypt("YOUR_KEY_16CHARS", pwd_old);

					arrStr = new String[]{
							curCSV.getString(0),
							curCSV.getString(1),
							curCSV.getString(2),
							curCSV.getString(4),
							curCSV.getString(14),
							curCSV.getString(5),
							curCSV.getString(6),
							curCSV.getString(3),
							curCSV.getString(10),
							curCSV.getString(7),
							pid,
							cameraCheckall,
							sbCamera.toString(),
							pid_new,
							pwd_new,
							curCSV.getString(13),
							curCSV.getString(16),
							proxyCheck
					};
					writer.writeNext(arrStr);
				}
				// The writer is closed before zipping so all CSV content is flushed to disk.
				writer.close();
				curCSV.close();

				// create zip with password
				ZipParameters parameters = new ZipParameters();
				// Deflate compression with standard zip encryption, keyed by the confirmed
				// password.
				parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // set compression method to deflate compression
				parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // set compression level
				parameters.setEncryptFiles(true);
				parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD); // set encryption method to standard zip encryption
				parameters.setPassword(password);
				String zipFilename = captureDir + File.separator + "DeviceList.zip";
				File CRCZipFile = new File(zipFilename);
				CheckedOutputStream checksum = new CheckedOutputStream(
						new FileOutputStream(CRCZipFile), new CRC32());

				ZipOutputStream mCRCZipOutputStream = new ZipOutputStream(
						new BufferedOutputStream(checksum));
				File file1 = new File(savedFile.getAbsolutePath());
				//CRC
				long sourceFileCRC = CRCUtil.computeFileCRC(file1.getAbsolutePath());
				parameters.setSourceFileCRC((int) sourceFileCRC);
				parameters.setFileNameInZip(file1.getName());

				mCRCZipOutputStream.putNextEntry(file1, parameters);
				FileInputStream i = new FileInputStream(file1);

				// Copies the CSV into the encrypted entry in chunks of up to 4096 bytes until read
				// returns -1.
				byte[] buff = new byte[4096];
				int readLen = -1;
				while ((readLen = i.read(buff)) != -1) {
					mCRCZipOutputStream.write(buff, 0, readLen);
				}
				i.close();
				mCRCZipOutputStream.closeEntry();
				mCRCZipOutputStream.finish();
				mCRCZipOutputStream.close();

				// Removes the plain CSV so that only the encrypted zip stays in the cache
				// directory.
				if (savedFile.exists()) {
					savedFile.delete();
				}
				success = true;

			} catch (SQLException sqlEx) {
				Log.e(TAG, sqlEx.getMessage(), sqlEx);
				success = false;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				success = false;
			} catch (ZipException ze) {
				ze.printStackTrace();
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Runs on the main thread after doInBackground.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {

				Context context = getApplicationContext();
				File dbFile = new File(captureDir, "DeviceList.zip");
				// The authority string must match a FileProvider declared for the app, or
				// getUriForFile throws.
				Uri dbUri = FileProvider.getUriForFile(context,
						"com.samsung.ipolis.fileprovider", dbFile);
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("application/zip");
				sendIntent.putExtra(Intent.EXTRA_STREAM, dbUri);
				// Grants the receiving app read access to the content URI, since it cannot open
				// the cache file directly.
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sendIntent.putExtra(Intent.EXTRA_TEXT, ctx.getResources().getString(R.string.Import_rule));
				try {
					// The chooser result comes back to onActivityResult under EMAIL_REQUEST, which
					// finishes the activity.
					startActivityForResult(Intent.createChooser(sendIntent, "Send email..."), EMAIL_REQUEST);
				} catch (ActivityNotFoundException exception) {
					Toast.makeText(ctx, "No email client installed.", Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				// On failure the activity closes and no share is attempted.
				Toast.makeText(ctx, "Export failed", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
