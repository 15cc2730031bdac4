/*
 * Runs one password prompt whose meaning comes from the "Type" extra and then moves through steps
 * held in miPwdType. Setting a password goes from USE_PASSWORD (new entry, checked against
 * strength rules) to CONFIRM_PASSWORD (re-entry). The confirmed value is then encrypted with
 * MyCrypto and stored under "password" through PreferenceEditor. CHANGE_PASSWORD checks the old
 * password and then switches to USE_PASSWORD. A USE_PASSWORD request made while a password is
 * stored becomes UNUSE_PASSWORD, which removes it. INTRO_PASSWORD gates entry and reports
 * RESULT_OK or RESULT_CANCELED. Each step is driven by the keyboard action on the single text
 * field.
 */
package com.samsung.ipolis.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.util.MyCrypto;
import com.samsung.ipolis.util.PreferenceEditor;
import com.samsung.ipolis.util.Tools;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPasswordActivity extends Activity implements TextWatcher, View.OnKeyListener, View.OnTouchListener {

	private InputMethodManager mImm;
	private EditText mPasswordEdit;
	private TextView mText;

	/**
	 * Holds the decrypted stored password, or "" when none is stored. After the first entry of a
	 * new password it holds that entry instead, so the confirmation step can compare against it.
	 */
	private String mStrOldPassword;
	private String mExpoPassword;

	/**
	 * Values of the "Type" extra and of miPwdType. setDefaultText accepts only USE_PASSWORD,
	 * CHANGE_PASSWORD and INTRO_PASSWORD as a starting value. UNUSE_PASSWORD and CONFIRM_PASSWORD
	 * are reached only through transitions.
	 */
	public static final int UNDEFIND = -1;
	public static final int USE_PASSWORD = 0;
	public static final int UNUSE_PASSWORD = 1;
	public static final int CHANGE_PASSWORD = 2;
	public static final int CONFIRM_PASSWORD = 3;
	public static final int INTRO_PASSWORD = 4;
	public static final int EXPORT_PASSWORD = 5;

	private int miPwdType = UNDEFIND;
	/**
	 * Counts wrong entries and is never reset, so mismatches from different steps add up. For
	 * example, two wrong old passwords during a change followed by one wrong confirmation reach
	 * MAX_ERROR_COUNT.
	 */
	private int miErrorCount = 0;

	private static final int PASSWORD_ALERT_ID = 0;
	private static final int WEAK_PASSWORD_ID = 1;
	private static final String TAG="iPOLiS";
	private static final int MAX_ERROR_COUNT = 3;

	/**
	 * One Toast is reused, so a new message replaces the visible one instead of queueing behind
	 * it.
	 */
	private Toast mToast = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_password);
		TheApp.setRequestedOrientation(this);
		
		((TextView) findViewById(R.id.left_text)).setText(R.string.Enter_Pass);
		
		mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mText = (TextView) findViewById(R.id.Enter_Password_TextView);
		
		mPasswordEdit = (EditText) findViewById(R.id.Enter_Password_EditText01);
		mPasswordEdit.addTextChangedListener(this);
		mPasswordEdit.setOnKeyListener(this);
		mPasswordEdit.setOnTouchListener(this);
		
		// The keyboard action is the only way an entry is submitted. For USE_PASSWORD, an entry
		// flagged by any of the three Tools sequence, case or repeat checks is rejected.
		// Otherwise, 8 to 9 characters need a digit, a letter and a special character, and 10 to
		// 32 characters need any two of those three classes. Any other length shows the alert. For
		// example, a 9-character entry of letters and digits is rejected, while a 10-character one
		// with the same classes can pass.
		mPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String strPassword = getPassword();
	
				if(miPwdType == USE_PASSWORD)	{
					if(Tools.validateConsecutiveSeq(strPassword) || Tools.checkCaseThree(strPassword) || Tools.checkRepeatChar(strPassword)) {
						showDialog(PASSWORD_ALERT_ID);
					} else {
						// A rejected entry stays in the field because only checkPassword clears
						// it.
						if(strPassword.length() < 8)			showDialog(PASSWORD_ALERT_ID);
						else if((strPassword.length() >= 8) && (strPassword.length() < 10))		{
							if(Tools.isContainNumber(strPassword) && Tools.isContainAlphabet(strPassword) &&
									Tools.isContainSpecial(strPassword))	{
								checkPassword(miPwdType);
							} else showDialog(PASSWORD_ALERT_ID);
						} else if(strPassword.length() >= 10 && strPassword.length() <= 32)	{
							if((Tools.isContainNumber(strPassword) && Tools.isContainAlphabet(strPassword)) ||
									(Tools.isContainNumber(strPassword) && Tools.isContainSpecial(strPassword)) ||
									(Tools.isContainAlphabet(strPassword) && Tools.isContainSpecial(strPassword)))	{
								checkPassword(miPwdType);
							}
							else showDialog(PASSWORD_ALERT_ID);
						} else showDialog(PASSWORD_ALERT_ID);
					}
				} else checkPassword(miPwdType);
				// Returning true consumes the action, so the editor does not apply its default
				// handling.
				return true;
			}
		});
		Intent intent = getIntent();
		// The listener above reads miPwdType only when it fires, so setting the type after
		// attaching it is enough.
		miPwdType = intent.getIntExtra("Type", UNDEFIND);
		
		// A null value means no password is stored. The stored value is decrypted with
		// TheApp.APP_BUILD passed alongside it.
		String strPassword = PreferenceEditor.getValueString("password");
		if (strPassword != null) {
			mStrOldPassword = MyCrypto.newDecrypt(TheApp.APP_BUILD, strPassword);
		} else {
			mStrOldPassword = "";
		}
		
		// Must run after mStrOldPassword is loaded, because the USE_PASSWORD case depends on
		// whether a password exists.
		setDefaultText();
	}

	private void setDefaultText() {
		switch (miPwdType) {
		case USE_PASSWORD:
			// With a password already stored, the same request means turning it off, so the entry
			// is checked against the stored one.
			if (mStrOldPassword.equals("")) {
				mText.setText(R.string.New_Pass);
			} else {
				// 암호가 사용중이면, 암호 취소동작해야함
				mText.setText(R.string.Enter_Pass);
				miPwdType = UNUSE_PASSWORD;
			}
			break;

		case CHANGE_PASSWORD:
			mText.setText(R.string.Enter_Old_Pass);
			break;

		case INTRO_PASSWORD:
			mText.setText(R.string.Enter_Pass);
			break;
			
		default:
			// A missing type (UNDEFIND) or any other value ends the screen.
			finish();
			break;
		}
	}

    @Override
    protected void onResume() {
        super.onResume();

        // After 400 ms the keyboard is requested on a Timer thread for whichever view has focus at
        // that moment.
        new Timer().schedule(new TimerTask() {
        	@Override
        	public void run() {
        		mImm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        	}
        }, 400);
    }

	@Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard when the screen is left, but only if some view still has focus.
        if (mImm != null) {
            View view = getCurrentFocus();

            if (view != null) {
                mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } 
        }
    }
	private String getPassword() {
        return mPasswordEdit.getText().toString();
	}
    private void clearPassword() {
        mPasswordEdit.getText().clear();
    }
	
	/**
	 * Focuses the field and asks for the keyboard. Returning true consumes the touch, so the
	 * EditText's own touch handling does not run.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.requestFocus();
		mImm.showSoftInput(v, 0);

		return true;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	private boolean isInvalidText(String str) {
		boolean rc = false;
		Pattern Cantpassword2 = null;
		Matcher Cantmatcher2 = null;
		
		Cantpassword2 = Pattern.compile("^[A-Za-z0-9!£¥@#\\$%^&*()~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\\\]*$");
		Cantmatcher2 = Cantpassword2.matcher(str);
		rc = Cantmatcher2.find();

		return rc;
	}

	private boolean isNewInvalidText(String str) {
		boolean rc = false;
		Pattern Cantpassword3 = null;
		Matcher Cantmatcher3 = null;
		
		Cantpassword3 = Pattern.compile("^[A-Za-z0-9!£¥@#\\$%^&*()~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\x21-\\x7e\\\\]*$");
		Cantmatcher3 = Cantpassword3.matcher(str);
		rc = Cantmatcher3.find();

		return rc;
	}

	private boolean isMixedText(String str) {
		boolean	rc = false;
		Pattern 	password1 = null;
		Pattern 	password2 = null;
		Pattern 	password3 = null;

		Matcher matcher1 = null;
		Matcher matcher2 = null;
		Matcher matcher3 = null;

		password1 = Pattern.compile("[0-9]");
		password2 = Pattern.compile("[a-zA-Z]");
		password3 = Pattern.compile("[!@#\\$%^&*()£¥~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\\\]");

		matcher1 = password1.matcher(str);
		matcher2 = password2.matcher(str);
		matcher3 = password3.matcher(str);

		if ((matcher1.find()) && (matcher2.find()) && (matcher3.find())) {
			rc = true;
		}
		return rc;
	}


	private boolean isNewMixedText(String str) {
		boolean	rc = false;
		Pattern 	password1 = null;
		Pattern 	password2 = null;
		Pattern 	password3 = null;

		Matcher matcher1 = null;
		Matcher matcher2 = null;
		Matcher matcher3 = null;
		
		password1 = Pattern.compile("[0-9]");
		password2 = Pattern.compile("[a-zA-Z]");
		password3 = Pattern.compile("[!@#\\$%^&*()£¥~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\x21-\\x7e\\\\]");

		matcher1 = password1.matcher(str);
		matcher2 = password2.matcher(str);
		matcher3 = password3.matcher(str);
		Log.e(TAG, "[Password] isNewMixedText --------- " + (matcher1.find() && matcher2.find() && matcher3.find()));
		if ((matcher1.find()) && (matcher2.find()) && (matcher3.find())) {
			rc = true;
		}
		return rc;
	}
	
	private boolean isSpecialMixedText(String str) {
		boolean	rc = false;
		Pattern 	password1 = null;
		Pattern 	password2 = null;
		Pattern 	password3 = null;

		Matcher matcher1 = null;
		Matcher matcher2 = null;
		Matcher matcher3 = null;
		
		password1 = Pattern.compile("[0-9]");
		password2 = Pattern.compile("[a-zA-Z]");
		password3 = Pattern.compile("[!@#\\$%^&*()~`\\-=_+\\[\\]{}|:\\\";',\\./<>?£¥\\\\]");

		matcher1 = password1.matcher(str);
		matcher2 = password2.matcher(str);
		matcher3 = password3.matcher(str);
		Log.e(TAG, "[Password] isSpecialMixedText --------- "+((matcher1.find()&&matcher2.find() || matcher3.find())));
		if ((matcher1.find()&&matcher2.find()) || (matcher3.find())) {
			rc = true;
		}
		return rc;
	}
	
	private boolean isSpecialNumberText(String str) {
		boolean	rc = false;
		Pattern 	password1 = null;
		Pattern 	password2 = null;
		Pattern 	password3 = null;
		
		Matcher matcher1 = null;
		Matcher matcher2 = null;
		Matcher matcher3 = null;
		
		password1 = Pattern.compile("[0-9]");
		password2 = Pattern.compile("[a-zA-Z]");
		password3 = Pattern.compile("[!@#\\$%^&*()~`\\-=_+\\[\\]{}|:\\\";',\\./<>?£¥\\\\]");

		matcher1 = password1.matcher(str);
		matcher2 = password2.matcher(str);
		matcher3 = password3.matcher(str);
		Log.e(TAG, "[Password] isSpecialNumberText ========" + ((matcher1.find() && matcher3.find()) || (matcher2.find())));
		
		if ( (matcher1.find() && matcher3.find()) || (matcher2.find()) ) {
			rc = true;
		}
		return rc;
	}
	
	private boolean isSpecialInvalidText(String str) {
		Pattern 	password = null;
		Matcher matcher = null;

		boolean rc = false;
		password = Pattern.compile("^[A-Za-z0-9!£¥@#\\$%^&*()~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\\\]*$");
		matcher = password.matcher(str);
		rc = matcher.find();

		return rc;
	}


	private boolean isSepcialMinLimit(String str) {
		boolean		rc = false;
		Pattern 	password = null;
		Matcher matcher = null;

		password = Pattern.compile("^.{8,9}$");
		matcher = password.matcher(str);
		rc = matcher.find();

		return rc;
	}

	private boolean isConseqChar(String str) {
		boolean	rc = false;
		Pattern 	password = null;
		Matcher matcher = null;
		
		password = Pattern.compile("([a-z0-9!£¥@#\\$%^&*()~`\\-=_+\\[\\]{}|:\\\";',\\./<>?\\x21-\\x7e\\\\])\\1\\1\\1", Pattern.CASE_INSENSITIVE);
		matcher = password.matcher(str);
		rc = matcher.find();

		return rc;
	}

	/**
	 * Applies the current entry to the current step. Each branch either finishes the screen, moves
	 * miPwdType to the next step, or counts an error.
	 */
	private void checkPassword(int pwdType) {
		String strPassword = getPassword();
		switch (pwdType) {
			// 사용안함 설정
        case UNUSE_PASSWORD:
			// A match deletes the stored value, so the password is no longer used.
			if(mStrOldPassword.equals(strPassword)) {
				// 암호 저장하지 않는다. 사용안한다로 체크되면 그냥 암호 파일 삭제
              PreferenceEditor.removeValue("password");
				showToast(R.string.Canceled_Password);
				finish();
			} else {
				miErrorCount++;
				showToast(R.string.No_Match_Old_Pass);

				// Errors are compared with == against the shared counter, so the screen closes
				// exactly on the third wrong entry.
				if(miErrorCount == MAX_ERROR_COUNT) {
					finish();
				}
			}
			break;

		case CHANGE_PASSWORD:
			// A correct old password moves on to the new-password step. The next submit therefore
			// goes through the strength rules in the keyboard-action listener.
			if(mStrOldPassword.equals(strPassword)) {
				mText.setText(R.string.New_Pass);
				miPwdType = USE_PASSWORD;
			} else {
				miErrorCount++;
				showToast(R.string.No_Match_Old_Pass);

				if(miErrorCount == MAX_ERROR_COUNT) {
					finish();
				}
			}
			break;

		case CONFIRM_PASSWORD:
			// Here mStrOldPassword is the first entry of the new password. On a mismatch it is
			// kept, so only the confirmation has to be typed again.
			if(mStrOldPassword.equals(strPassword)) {
				strPassword = MyCrypto.newEncrypt(TheApp.APP_BUILD, mStrOldPassword);
				PreferenceEditor.setValueString("password", strPassword);
				finish();
			} else {
				miErrorCount++;
				showToast(R.string.No_Match_Old_Pass);

				if(miErrorCount == MAX_ERROR_COUNT) {
					finish();
				}
			}
			break;

		// The first entry is held only in memory and is not saved until it is confirmed.
		case USE_PASSWORD:
			mText.setText(R.string.Confirm_Pass);
			mStrOldPassword = getPassword();
			miPwdType = CONFIRM_PASSWORD;
			break;

		case INTRO_PASSWORD:
			Log.e(TAG, "=======[Inside Intro Password] ===========");
			// A matching entry reports RESULT_OK to the caller.
			if(mStrOldPassword.equals(strPassword)) {
				if(mStrOldPassword.length() == 4) 
				{
					showToast(R.string.Invalid_Password);
				}
				
					setResult(RESULT_OK);
					finish();
			} else {
				miErrorCount++;
				showToast(R.string.No_Match_Old_Pass);
				// On the third failure the current time in milliseconds is saved under
				// "passwordErrorTime" before the screen cancels.
				if(miErrorCount == MAX_ERROR_COUNT) {
					showToast(R.string.Wrong_Password_Try_Again);
					PreferenceEditor.setValueLong("passwordErrorTime", System.currentTimeMillis());
					setResult(RESULT_CANCELED);
					finish();
				}
			}
			break;

		default:
			break;
		}

		// The field is cleared after every step, including steps that already called finish().
		clearPassword();
	}

	private void showToast(int resid) {
		if(mToast == null) {
			mToast = Toast.makeText(this, resid, Toast.LENGTH_LONG);
		} else {
			mToast.setText(resid);
		}

		mToast.show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PASSWORD_ALERT_ID:
			final String text;
			text = getString(R.string.Invalid_Password);

			return new AlertDialog.Builder(SetPasswordActivity.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.Password_Info)
			.setMessage(text)
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Removing the dialog drops the cached instance, so the next showDialog builds
					// a new one.
					removeDialog(PASSWORD_ALERT_ID);
				}
			})
			.create();
		case WEAK_PASSWORD_ID:
			String pass_rule = getString(R.string.Pass_rule);

			return new AlertDialog.Builder(SetPasswordActivity.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.Password_Info)
			.setMessage(pass_rule)
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					checkPassword(miPwdType);
				}
			})
			.setNegativeButton(R.string.Cancel, null)
			.create();
		}

		return super.onCreateDialog(id);
	}

	/**
	 * Returning false lets key events reach the EditText normally, including the keys that trigger
	 * the editor action.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
