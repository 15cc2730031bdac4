package com.samsung.ipolis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.samsung.ipolis.bookmark.BookmarkActivityGroup;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.common.IntroActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.live.LiveActivityGroup;
import com.samsung.ipolis.search.SearchActivityGroup;
import com.samsung.ipolis.setup.SetupActivityGroup;
import com.samsung.ipolis.util.PreferenceEditor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInDevice;

/** The setup and helpers the screen tests share (their shadows are in AppShadows). */
public final class TestSupport {

	/**
	 * What a new process starts with (the app kills its process on leaving): no tab groups and no
	 * database from an earlier test (DbManager keeps its provider in a static field). And an
	 * ActivityGroup's LocalActivityManager on API 35 asks a sandbox check that needs a system
	 * context: switch that check off.
	 */
	public static void newProcess() {
		// The groups are static, so a group left from an earlier test would belong to an activity
		// that no longer runs.
		LiveActivityGroup.liveTabHGroup = null;
		SearchActivityGroup.searchTabHGroup = null;
		BookmarkActivityGroup.bookmarkTabHGroup = null;
		SetupActivityGroup.setupTabHGroup = null;
		// Wraps the real flags so only this one flag changes.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Closed and cleared before Initialize, so the test gets a new provider rather than the
		// previous test's.
		DbManager.Unitialize();
		ReflectionHelpers.setStaticField(DbManager.class, "mDbProvider", null);
		DbManager.Initialize(RuntimeEnvironment.getApplication());
	}

	/** Starts the manifest's launcher activity and lets its second pass. */
	public static IntroActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Read before launching, since this flag decides below whether a storage dialog is
		// expected.
		boolean firstInstall = !PreferenceEditor.getValueBoolean("isNotFirstInstall");
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, main).setup();
		if (firstInstall) {
			// the user grants storage; the system's request screen pauses and resumes the intro
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			// Granted before the click so the request finds the permission already held.
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			intro.pause().resume();
		}
		// One second of looper time lets the intro's delayed step run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return intro.get();
	}

	/** Opens the HomeActivity the given screen started. */
	public static HomeActivity home(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume, so the tabs exist when this returns.
		return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
	}

	/** Shows a tab and answers the screen its group shows. */
	public static Activity tab(HomeActivity home, String tag) {
		home.getTabHost().setCurrentTabByTag(tag);
		// Idled so the group's screen is created before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ActivityGroup) home.getLocalActivityManager().getActivity(tag)).getLocalActivityManager().getCurrentActivity();
	}

	/** Touches a preference's row in its list. */
	public static void click(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compared by identity, since the adapter holds the Preference objects themselves;
			// every matching row is clicked.
			if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into a password screen's field and presses Done. */
	public static void enter(Activity screen, String text) {
		EditText edit = (EditText) screen.findViewById(R.id.Enter_Password_EditText01);
		edit.setText(text);
		// onEditorAction runs the field's Done listener as the keyboard would.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves a stand-in device with what DeviceDataActivity saves once it has identified it. */
	public static void save(String name, StandInDevice device, String id, String password) {
		if (device.kind == StandInDevice.Kind.CAMERA) {
			DbManager.InsertDeviceItem(name, "N/W Camera, Encoder", device.model, 1, "127.0.0.1", device.getPort(), 554, 1,
					"H264(H.264)", "", "", id, password, device.mac, "", 0, false, "2.1");
			return;
		}
		boolean nvr = device.kind == StandInDevice.Kind.NVR;
		StringBuilder cameras = new StringBuilder("All Camera");
		// Camera numbers have two digits: 4 channels give "All Camera,Camera01,...,Camera04",
		// which loadCameraList reads back as 1 to 4.
		for (int i = 1; i <= device.channelNames.length; i++) cameras.append(String.format(Locale.US, ",Camera%02d", i));
		// The names are joined with ",##,", the separator SearchCameraListActivity splits them on.
		DbManager.InsertDeviceItem(name, nvr ? "NVR" : "DVR", device.model, device.channelNames.length, "127.0.0.1", device.getPort(),
				554, 0, "", cameras.toString(), String.join(",##,", device.channelNames), id, password, device.mac, "", 0, false,
				nvr ? "2.1" : "1.0");
	}

	/** Runs the main looper in real time (replies and frames come from other threads). */
	public static void idle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			// The real sleep lets other threads deliver; idleFor then runs what they posted, 20 ms
			// at a time.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Runs the main looper in real time until the condition holds, for at most 20 s; answers whether it holds. */
	public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each step, so one that already holds returns without
		// waiting.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			idle(20);
		}
		return done.getAsBoolean();
	}

	/** Runs the main looper in real time until the condition holds, which it must within 20 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		assertTrue(idleUntil(done));
	}
}
