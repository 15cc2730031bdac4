/*
 * Walks one session through Setup in a single test. It sets the start-tab check boxes, the iframe
 * switch and the device list row, relaunches to check the chosen start tab, and then opens the
 * About screen. The setup activity from before the relaunch is still used for the About click.
 */
package com.samsung.ipolis.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;
import android.widget.TextView;

import com.samsung.ipolis.AppShadows;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TestSupport;
import com.samsung.ipolis.TheApp;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.device.DeviceListActivity;
import com.samsung.ipolis.search.SearchDeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Setup's start-tab choice, iframe switch and device list, and the About screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
		AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
public class SettingsJobTest {

	@Test
	public void searchChosenOpensTheSearchTabNextStartAndAboutShowsItsTexts() {
		TestSupport.newProcess();
		SetupPreferenceActivity setup = (SetupPreferenceActivity) TestSupport.tab(TestSupport.home(TestSupport.launch()), "Settings");
		CheckBoxPreference live = (CheckBoxPreference) setup.findPreference("live");
		CheckBoxPreference search = (CheckBoxPreference) setup.findPreference("search");
		TestSupport.click(setup, "live");
		TestSupport.click(setup, "search");
		// Clicking live and then search leaves only search checked, so the two boxes act as a
		// choice of one.
		assertTrue(search.isChecked());
		assertFalse(live.isChecked());
		TestSupport.click(setup, "iframe");
		assertTrue(((CheckBoxPreference) setup.findPreference("iframe")).isChecked());
		TestSupport.click(setup, "device_list");
		// The device_list row starts no separate activity; it makes DeviceListActivity the current
		// child of the Setup group's LocalActivityManager.
		assertTrue(SetupActivityGroup.setupTabHGroup.getLocalActivityManager().getCurrentActivity() instanceof DeviceListActivity);

		HomeActivity home = TestSupport.home(TestSupport.launch());
		// A fresh launch opening on the Search tab shows the choice was stored.
		assertEquals("Search", home.getTabHost().getCurrentTabTag());
		assertTrue(TestSupport.tab(home, "Search") instanceof SearchDeviceListActivity);

		TestSupport.click(setup, "about");
		Intent intent = shadowOf(setup).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		// The version string is fixed in the assert and has to follow the app's version.
		assertEquals("Version : 2.8.8", text(about, R.id.versionTextView));
		// The date is compared with TheApp.getBuildDate rather than a fixed text.
		assertEquals("Created Date : " + TheApp.getBuildDate(about), text(about, R.id.createDateTextView));
		assertEquals("Copyright : " + about.getString(R.string.Vision), text(about, R.id.copyrightTextView));
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at 100,300 is enough to finish the screen.
		about.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		assertTrue(about.isFinishing());
	}

	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}
}
