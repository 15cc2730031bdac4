/*
 * Shows the setup preference list inside SetupActivityGroup and wires each entry to its action.
 * The set-password and change-password entries open SetPasswordActivity with different "Type"
 * values, and the about entry opens AboutActivity. A click on the device list pushes
 * DeviceListActivity into the group's back stack. The Live and Search checkboxes act as a pair and
 * the iframe box is toggled by hand. The set-password checkbox is refreshed on each resume from
 * whether a stored password exists.
 */
package com.samsung.ipolis.setup;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.widget.TextView;

import com.samsung.ipolis.R;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.device.DeviceListActivity;
import com.samsung.ipolis.util.PreferenceEditor;
import com.samsung.ipolis.util.Tools;

public class SetupPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private static final String TAG = "iPOLiS";
	private static final String PREF_DEVICE_LIST = "device_list";
	private static final String PREF_SET_PASSWORD = "set_pass";
	private static final String PREF_CHANGE_PASSWORD = "change_pass";
	private static final String PREF_LIVE = "live";
	private static final String PREF_SEARCH = "search";
	private static final String PREF_FULLFRAME = "fullframe";
	private static final String PREF_IFRAME = "iframe";
	private static final String PREF_HELP = "help";
	private static final String PREF_ABOUT = "about";
	private static final String HELP_URL = "https://www.vendor.example/products/surveillance-software/viewer/A/ipolis-mobile/";
	private CheckBoxPreference mSetPassPref;
	private PreferenceScreen mDeviceListPref;
	private CheckBoxPreference mLivePref;
	private CheckBoxPreference mIframePref;
	private CheckBoxPreference mSearchPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		// Without an app password, go back through the intro screen
		if(HomeActivity.APP_PASS.equals(""))
		{
		// finish() only marks the activity to close, so the rest of onCreate still runs in this
		// call.
		finish();
		startActivity(new Intent(this,IntroActivity.class));
		}
		
		((TextView)findViewById(R.id.left_text)).setText(R.string.Setup);
		addPreferencesFromResource(R.xml.setup);

		mDeviceListPref = (PreferenceScreen) findPreference(PREF_DEVICE_LIST);
		mSetPassPref = (CheckBoxPreference) findPreference(PREF_SET_PASSWORD);
		PreferenceScreen changePassPref = (PreferenceScreen) findPreference(PREF_CHANGE_PASSWORD);
		mLivePref = (CheckBoxPreference) findPreference(PREF_LIVE);
		mSearchPref = (CheckBoxPreference) findPreference(PREF_SEARCH);
		mIframePref = (CheckBoxPreference) findPreference(PREF_IFRAME);
		PreferenceScreen aboutPref = (PreferenceScreen) findPreference(PREF_ABOUT);

		mDeviceListPref.setOnPreferenceClickListener(this);

		// The same USE_PASSWORD request is used whether or not a password exists.
		// SetPasswordActivity turns it into a removal when one is stored, so this checkbox both
		// sets and cancels the password.
		Intent i = new Intent();
		i.setClass(this, SetPasswordActivity.class);
		i.putExtra("Type", SetPasswordActivity.USE_PASSWORD);
		mSetPassPref.setIntent(i);

		Intent j = new Intent();
		j.setClass(this, SetPasswordActivity.class);
		j.putExtra("Type", SetPasswordActivity.CHANGE_PASSWORD);
		changePassPref.setIntent(j);

		mLivePref.setOnPreferenceChangeListener(this);
		mSearchPref.setOnPreferenceChangeListener(this);
		mIframePref.setOnPreferenceChangeListener(this);

		Intent k = new Intent();
		k.setClass(this, AboutActivity.class);
		aboutPref.setIntent(k);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The checkbox follows whether a password is actually stored, not its own saved state, so
		// after SetPasswordActivity closes it shows the real outcome.
		String strPassword =PreferenceEditor.getValueString("password");
		boolean bUse = strPassword != null;
		mSetPassPref.setChecked(bUse);
	}

/**
 * Returning false stops the framework from saving newVal, so only the manual setChecked calls
 * change anything. Checking Live clears Search and checking Search clears Live. Unchecking either
 * one is ignored, so the pair behaves like radio buttons.
 */
@Override
	public boolean onPreferenceChange(Preference pref, Object newVal) {
	if (pref.equals(mLivePref)) {
			if ((Boolean) newVal == true) {
				mLivePref.setChecked(true);
				mSearchPref.setChecked(false);
			}
		}

		if (pref.equals(mSearchPref)) {
			if ((Boolean) newVal == true) {
				mLivePref.setChecked(false);
				mSearchPref.setChecked(true);
			}
		}

		if (pref.equals(mIframePref)) {
			// The framework's change is discarded by the false return, so the iframe box flips its
			// own state here.
			mIframePref.setChecked(!mIframePref.isChecked());
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		// Back first calls Tools.killNProcess and then closes this screen.
		Tools.killNProcess(this);
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This will remove menu of parent Activity
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The device list is shown inside the group's window and added to its history instead of
		// being started as a separate activity.
		if (preference.equals(mDeviceListPref)) {
			Intent i = new Intent(this, DeviceListActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			SetupActivityGroup.setupTabHGroup.replace2View(i);
		}

		return false;
	}
}
