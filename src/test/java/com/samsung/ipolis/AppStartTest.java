/*
 * Starts the app through TestSupport.launch from a fresh process state, follows the intro screen
 * to HomeActivity and checks its tab host: four tabs in a fixed order, each with its label and the
 * root screen that its activity group shows. The shadows in @Config let tab activities and managed
 * dialogs run Android's own code.
 */
package com.samsung.ipolis;

import static com.samsung.ipolis.TestSupport.home;
import static com.samsung.ipolis.TestSupport.launch;
import static com.samsung.ipolis.TestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;
import android.widget.TextView;

import com.samsung.ipolis.bookmark.BookmarkListActivity;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.live.LiveDeviceListActivity;
import com.samsung.ipolis.search.SearchDeviceListActivity;
import com.samsung.ipolis.setup.SetupPreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app as the launcher does (README: mvn -B test -Dtest=AppStartTest) and prints the
 * screen it reaches and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
		AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
public class AppStartTest {

	@Before
	public void setUp() {
		// newProcess clears the static tab groups and the database provider, so an earlier test in
		// the same JVM leaves no state behind; it has to run before launch.
		TestSupport.newProcess();
	}

	@Test
	public void launcherOpensHomeWithItsFourTabs() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TheApp);
		assertFalse(TheApp.APP_BUILD.isEmpty());
		IntroActivity intro = launch();
		// The intro finishes itself once it has started the next screen; home() then asserts that
		// this screen is HomeActivity and builds it.
		assertTrue(intro.isFinishing());
		HomeActivity home = home(intro);
		System.out.println("Reached " + home.getClass().getSimpleName() + " with tabs:");

		TabHost tabs = home.getTabHost();
		String[] tags = {"Live", "Search", "Bookmark", "Settings"};
		// Tags pick the tabs and labels are the text they show; only the fourth differs,
		// "Settings" against "Setup".
		String[] labels = {"Live", "Search", "Bookmark", "Setup"};
		// Live shows the device list when there are no favorites
		Class<?>[] roots = {LiveDeviceListActivity.class, SearchDeviceListActivity.class, BookmarkListActivity.class,
				SetupPreferenceActivity.class};
		assertEquals(4, tabs.getTabWidget().getTabCount());
		// Live is the tab selected when home opens, before the loop switches tabs.
		assertEquals("Live", tabs.getCurrentTabTag());
		for (int i = 0; i < 4; i++) {
			TextView label = (TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.Custom_Tab_TextView);
			// tab() switches to the tag, idles the main looper and returns the current activity of
			// that tab's group.
			Activity screen = tab(home, tags[i]);
			System.out.println("  " + label.getText() + " (" + tags[i] + "): " + screen.getClass().getSimpleName());
			assertEquals(labels[i], label.getText().toString());
			assertEquals(roots[i], screen.getClass());
		}
	}
}
