/*
 * Collects several passwords on one screen, one slot per spinner entry. The number of slots comes
 * from the "PasswordIndex" extra. The text field mirrors the selected slot: each edit is saved
 * into mPassword at the spinner's position, and selecting an entry loads that slot's text. The
 * keyboard's editor action moves to the next entry. The button joins the slots with the 0x1F
 * separator, hands the result to MultiPasswordData and finishes; pressing back marks the
 * multi-password step as cancelled instead.
 */
package com.samsung.ipolis.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.TheApp;

import java.util.ArrayList;

public class MultiPasswordActivity extends Activity implements View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {

	private static final String TAG = "iPOLiS";
	/**
	 * Request code that callers can use when starting this activity for a result.
	 */
	public final static int MULTI_PASSWORD_REQUESTCODE = 1;
	private TextView mText, mNoticeText;

	private EditText mEdit;
	private int mSpinner_Count;
	private Button mButton;
	private Spinner mSpinner;
	private RelativeLayout mLayout;
	private Intent mIntent;
	private ArrayList<String> mSpinner_List;
	private ArrayAdapter<String> mSpinnerAdapter;
	private String[] mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multipassword);

		TheApp.setRequestedOrientation(this);

		Log.d(TAG, "[MultiPasswordActivity] ##### onCreate #####");

		mIntent = getIntent();
		if (mIntent != null) {
			// Defaults to 1 slot when the extra is missing. mPassword and the spinner list are
			// both sized from this count, so spinner positions index straight into mPassword.
			mSpinner_Count = mIntent.getIntExtra("PasswordIndex", 1);
			Log.d(TAG, "[MultiPasswordActivity] onCreate() PasswordIndex is : " + mSpinner_Count);
		}
		mPassword = new String[mSpinner_Count];
		initMenu();

	}

	private void initMenu() {

		mLayout = (RelativeLayout) findViewById(R.id.Multi_Password_RelativeLayout);

		mText = (TextView) findViewById(R.id.left_text);
		mText.setText(R.string.Enter_Pass);

		mNoticeText = (TextView) findViewById(R.id.Multi_Password_TextView);
		mNoticeText.setText(R.string.MULTI_PW_LOGIN_NOTICE);

		mSpinner = (Spinner) findViewById(R.id.Multi_Password_Spinner);
		mSpinner_List = new ArrayList<String>();

		// Labels start at 2, so with a count of 2 the entries read "2nd Password" and "3nd
		// Password".
		for (int i = 0; i < mSpinner_Count; i++) {
			String index = String.valueOf(i + 2) + "nd Password";
			mSpinner_List.add(index);
		}
		mSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, mSpinner_List);
		mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
		mSpinner.setAdapter(mSpinnerAdapter);

		mSpinner.setOnItemSelectedListener(this);

		mEdit = (EditText) findViewById(R.id.Multi_Password_EditText);

		mEdit.setOnEditorActionListener(this);
		mEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				Log.d(TAG, "[MultiPasswordActivity] onTextChanged() ");

				// The text is stored under the spinner's current position, so the field always
				// writes into the selected slot.
				int initPos = mSpinner.getSelectedItemPosition();

				mPassword[initPos] = mEdit.getText().toString();

				Log.d(TAG, "[MultiPasswordActivity] onTextChanged() Save Password in " + initPos + " th");

			}
		});

		mButton = (Button) findViewById(R.id.Multi_Password_Button);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// passwords are joined with the 0x1F unit separator
				byte[] myDelimeter = { 0x1F };
				String s = new String(myDelimeter);
				String withoutPassword = "";

				// The shown text is stored once more before joining, so the selected slot holds
				// exactly what is on screen.
				int initPos = mSpinner.getSelectedItemPosition();
				mPassword[initPos] = mEdit.getText().toString();
				initPos = mPassword.length - 1;

				// skip trailing empty entries
				for (; initPos >= 0; initPos--) {
					if (mPassword[initPos] == null || "".equals(mPassword[initPos])) {
						withoutPassword = "";
						continue;
					} else {
						break;
					}
				}

				if (initPos >= 0) {
					// Each kept slot is prefixed with the separator, and null slots in the middle
					// become empty. For example, slots {"a", null, "c", ""} give US a US US c,
					// where US is the separator.
					for (; initPos >= 0; initPos--) {
						withoutPassword = s + (mPassword[initPos] == null ? "" : mPassword[initPos]) + withoutPassword;
					}
				}

				byte[] byteData = withoutPassword.getBytes();

				Log.d(TAG, "[MultiPasswordActivity] onEditorAction() Multi Password is set");
				Log.d(TAG, "[MultiPasswordActivity] onEditorAction() Multi Password is " + byteData);

				MultiPasswordData.setPassword(withoutPassword);

				finish();

			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// setText also fires the text watcher, which writes the shown text back into this same
		// slot; a null slot therefore becomes "".
		mEdit.setText(mPassword[position]);
		mEdit.setSelection(mEdit.length());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		mSpinner.getFirstVisiblePosition();
		spinnerSelectedPosition = 0;
	}

	/**
	 * Index of the entry that onEditorAction selects next; it is kept separately from the
	 * spinner's own selection.
	 */
	private int spinnerSelectedPosition = 0;

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Steps forward and wraps at mSpinner_Count: with 3 slots the index goes 0, 1, 2, 0.
		// Returning false leaves the editor's default action handling in place.
		spinnerSelectedPosition++;

		if (spinnerSelectedPosition >= mSpinner_Count) {
			spinnerSelectedPosition = 0;
		}

		mSpinner.setSelection(spinnerSelectedPosition, true);

		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back marks the status as MULTIPASSWORD_CANCEL and clears the passed flag, but leaves any
		// stored password untouched.
		MultiPasswordData.setSettingMultiPassword(MultiPasswordData.MULTIPASSWORD_CANCEL);
		MultiPasswordData.setPassedMultiPassword(false);
	}

	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
