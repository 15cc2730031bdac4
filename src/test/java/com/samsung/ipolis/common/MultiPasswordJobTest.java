package com.samsung.ipolis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.samsung.ipolis.AppShadows;
import com.samsung.ipolis.AppTestRunner;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TestSupport;
import com.samsung.ipolis.bookmark.BookmarkActivityGroup;
import com.samsung.ipolis.bookmark.BookmarkListActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.search.SearchSinglePlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.GregorianCalendar;

import standin.StandInDevice;

/**
 * Extra passwords: a non-admin account of a recorder that answers 491, from the Bookmark tab (the
 * Search screens show no extra-password screen).
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
		AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiPasswordJobTest {

	private StandInDevice device;

	@Before
	public void setUp() {
		TestSupport.newProcess();
		HomeActivity.APP_PASS = "unlocked";
	}

	@After
	public void tearDown() {
		// Every test starts the device through playBookmark, so the field is always set here.
		device.stop();
	}

	@Test
	public void recorderAsksForAnExtraPasswordAndTheRetryCarriesIt() throws Exception {
		ActivityController<BookmarkActivityGroup> tab = playBookmark("2468");

		// the day's timeline is answered 491: the recorder's limit of extra passwords sizes the screen
		Intent ask = next();
		assertEquals(MultiPasswordActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(3, ask.getIntExtra("PasswordIndex", 0));
		// a wrong one is answered 491 again, and the screen opens again
		ask = enter(tab, ask, "1357");
		assertEquals(MultiPasswordActivity.class.getName(), ask.getComponent().getClassName());
		// the right one: the retried timeline finds the recording and the player opens with it
		Intent play = enter(tab, ask, "2468");
		assertEquals(SearchSinglePlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("20240515T133000", play.getStringExtra("StartTime"));
		assertEquals("1234\u001F2468", ((DeviceData) play.getParcelableExtra("Data")).mStrPassword);
	}

	@Test
	public void everyTypedExtraPasswordIsSentWhenAnEarlierEntryIsShownLast() throws Exception {
		ActivityController<BookmarkActivityGroup> tab = playBookmark("2468", "1357");
		Intent ask = next();
		tab.pause();
		MultiPasswordActivity screen = Robolectric.buildActivity(MultiPasswordActivity.class, ask).setup().get();
		EditText edit = screen.findViewById(R.id.Multi_Password_EditText);
		Spinner entries = screen.findViewById(R.id.Multi_Password_Spinner);
		// 2468 is typed into entry 0, then the spinner moves to entry 1.
		edit.setText("2468");
		entries.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		edit.setText("1357");
		// 1357 is typed into entry 1, and entry 0 is the one left showing.
		entries.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.Multi_Password_Button).performClick();
		// The tab gets RESULT_CANCELED with no data, and its retry still carries the typed
		// passwords.
		shadowOf(tab.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
		tab.resume();

		Intent play = next();
		assertEquals(SearchSinglePlayerActivity.class.getName(), play.getComponent().getClassName());
		// Both extras are sent in entry order, not only the one shown last.
		assertEquals("1234\u001F2468\u001F1357", ((DeviceData) play.getParcelableExtra("Data")).mStrPassword);
	}

	/** A user account of a stand-in NVR with these extra passwords; taps its bookmark in the Bookmark tab. */
	private ActivityController<BookmarkActivityGroup> playBookmark(String... extras) throws IOException {
		// A non-admin "user" account, saved with its own password 1234.
		device = new StandInDevice(StandInDevice.Kind.NVR, "admin", "4321", 554).withUser("user", "1234", extras).start(0);
		TestSupport.save("Rec", device, "user", "1234");
		// 15 May 2024 13:30: channel 0 of the stand-in records 13:00-16:00 that day
		DbManager.InsertBookmarkItem(new byte[0], "Rec", new GregorianCalendar(2024, 4, 15, 13, 30, 0).getTimeInMillis(), "memo",
				"Camera01", "CAM01", 0, "", "Normal");
		ActivityController<BookmarkActivityGroup> tab = Robolectric.buildActivity(BookmarkActivityGroup.class).setup();
		BookmarkListActivity list = (BookmarkListActivity) tab.get().getLocalActivityManager().getCurrentActivity();
		// Robolectric's ActivityGroup knows no current screen by itself
		shadowOf(tab.get()).setCurrentActivity(list);
		ListView rows = list.getListView();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		return tab;
	}

	/** Types the extra password, presses OK and comes back to the tab as the phone does. */
	private static Intent enter(ActivityController<BookmarkActivityGroup> tab, Intent ask, String extra) throws InterruptedException {
		tab.pause();
		MultiPasswordActivity screen = Robolectric.buildActivity(MultiPasswordActivity.class, ask).setup().get();
		((EditText) screen.findViewById(R.id.Multi_Password_EditText)).setText(extra);
		screen.findViewById(R.id.Multi_Password_Button).performClick();
		// OK closes the screen.
		assertTrue(screen.isFinishing());
		shadowOf(tab.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
		tab.resume();
		return next();
	}

	/** The next screen started, waiting up to 5 s for the device's replies. */
	private static Intent next() throws InterruptedException {
		// 250 rounds of 20 ms make the 5 s limit.
		for (int i = 0; i < 250; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) return next;
		}
		throw new AssertionError("no screen started");
	}
}
