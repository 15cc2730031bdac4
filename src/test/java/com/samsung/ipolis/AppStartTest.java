package com.samsung.ipolis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.samsung.ipolis.bookmark.BookmarkActivityGroup;
import com.samsung.ipolis.bookmark.BookmarkListActivity;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.live.LiveActivityGroup;
import com.samsung.ipolis.live.LiveDeviceListActivity;
import com.samsung.ipolis.search.SearchActivityGroup;
import com.samsung.ipolis.search.SearchDeviceListActivity;
import com.samsung.ipolis.setup.SetupActivityGroup;
import com.samsung.ipolis.setup.SetupPreferenceActivity;
import com.samsung.ipolis.util.PreferenceEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Starts the app as the launcher does (README: mvn -B test -Dtest=AppStartTest) and prints the
 * screen it reaches and its tabs. Its helpers start the app for the setup tests too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStartTest.GroupChild.class, AppStartTest.RealTabActivity.class,
		AppStartTest.RealTabHost.class, AppStartTest.RealTabSpec.class})
public class AppStartTest {

	/** A screen started by an ActivityGroup has the group as its parent, as on Android. */
	@Implements(Activity.class)
	public static class GroupChild extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			return parent != null ? parent : super.getParent();
		}
	}

	/** Robolectric's own TabActivity, TabHost and TabSpec open no tab; these let Android's code run. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * What a new process starts with (the app kills its process on leaving): no tab groups from an
	 * earlier test. And an ActivityGroup's LocalActivityManager on API 35 asks a sandbox check that
	 * needs a system context: switch that check off.
	 */
	public static void newProcess() {
		LiveActivityGroup.liveTabHGroup = null;
		SearchActivityGroup.searchTabHGroup = null;
		BookmarkActivityGroup.bookmarkTabHGroup = null;
		SetupActivityGroup.setupTabHGroup = null;
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Starts the manifest's launcher activity and lets its second pass. */
	public static IntroActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		boolean firstInstall = !PreferenceEditor.getValueBoolean("isNotFirstInstall");
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, main).setup();
		if (firstInstall) {
			// the user grants storage; the system's request screen pauses and resumes the intro
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			intro.pause().resume();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return intro.get();
	}

	/** Opens the HomeActivity the given screen started. */
	public static HomeActivity home(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
	}

	/** Shows a tab and answers the screen its group shows. */
	public static Activity tab(HomeActivity home, String tag) {
		home.getTabHost().setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
		return ((ActivityGroup) home.getLocalActivityManager().getActivity(tag)).getLocalActivityManager().getCurrentActivity();
	}

	/** Touches a preference's row in its list. */
	public static void click(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() {
		newProcess();
	}

	@Test
	public void launcherOpensHomeWithItsFourTabs() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TheApp);
		assertFalse(TheApp.APP_BUILD.isEmpty());
		IntroActivity intro = launch();
		assertTrue(intro.isFinishing());
		HomeActivity home = home(intro);
		System.out.println("Reached " + home.getClass().getSimpleName() + " with tabs:");

		TabHost tabs = home.getTabHost();
		String[] tags = {"Live", "Search", "Bookmark", "Settings"};
		String[] labels = {"Live", "Search", "Bookmark", "Setup"};
		// Live shows the device list when there are no favorites
		Class<?>[] roots = {LiveDeviceListActivity.class, SearchDeviceListActivity.class, BookmarkListActivity.class,
				SetupPreferenceActivity.class};
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("Live", tabs.getCurrentTabTag());
		for (int i = 0; i < 4; i++) {
			TextView label = (TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.Custom_Tab_TextView);
			Activity screen = tab(home, tags[i]);
			System.out.println("  " + label.getText() + " (" + tags[i] + "): " + screen.getClass().getSimpleName());
			assertEquals(labels[i], label.getText().toString());
			assertEquals(roots[i], screen.getClass());
		}
	}
}
