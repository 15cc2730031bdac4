/*
 * Exercises the bookmark feature end to end under Robolectric: an upgrade that keeps an old
 * database's bookmark rows, adding a bookmark from a running playback, and listing, replaying,
 * editing, deleting and capping bookmarks at 100. Most tests start a StandInDevice through save,
 * open a player through play, and check results both on the list screen's rows and in DbManager's
 * rows. setUp gives each test a new process and an app password, and tearDown closes whatever
 * player and device the test left in the two fields. The helpers poll the main looper in short
 * idles, because players and lists only change after the device has answered.
 */
package com.samsung.ipolis.bookmark;

import static com.samsung.ipolis.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ipolis.AppShadows;
import com.samsung.ipolis.AppTestRunner;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TestSupport;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.search.SearchNWCSinglePlayerActivity;
import com.samsung.ipolis.search.SearchSinglePlayerActivity;
import com.samsung.ipolis.search.SearchSinglePlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.GregorianCalendar;

import standin.StandInDevice;

/**
 * NATIVE graphics mode makes Bitmap compress and decode produce real image data, which the
 * thumbnail width check and the PNG thumbnails written by insert rely on.
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
		AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkJobTest {

	/** 15 May 2024 is an odd day: the stand-in's channel 0 has recordings 01:00-02:30, 09:15-09:45, 13:00-16:00. */
	private static final GregorianCalendar RECORDED = new GregorianCalendar(2024, 4, 15, 13, 0, 0);

	// Set only by save; it stays null in the tests that need no device, which is why tearDown
	// checks it.
	private StandInDevice device;
	// The controller the latest play call opened, so that tearDown can close it; a test that
	// closes a player itself must set this back to null.
	private ActivityController<? extends Activity> player;

	@Before
	public void setUp() {
		TestSupport.newProcess();
		HomeActivity.APP_PASS = "unlocked";
	}

	@After
	public void tearDown() {
		// The player is closed before its device stops, and each step is skipped when the test
		// never set the field.
		if (player != null) player.pause().stop().destroy();
		if (device != null) device.stop();
	}

	@Test
	public void bookmarksOfAnOlderDatabaseAreKeptByTheUpgrade() {
		// Closes whatever database DbManager has open, so that the file can be deleted and rebuilt
		// by hand below.
		DbManager.Unitialize();
		Application app = RuntimeEnvironment.getApplication();
		app.deleteDatabase("ipolis.db");
		// the tables as they stood in version 201306261
		SQLiteDatabase old = app.openOrCreateDatabase("ipolis.db", 0, null);
		old.execSQL("CREATE TABLE device (name TEXT)");
		old.execSQL("CREATE TABLE bookmark (thumbnail BLOB, device TEXT, time TEXT, comment TEXT, camera TEXT, camera_name TEXT, overlap INTEGER, dst TEXT)");
		old.execSQL("CREATE TABLE favorite (thumbnail BLOB, device TEXT, channel TEXT, profile INTEGER, comment TEXT, sequence INTEGER)");
		old.execSQL("INSERT INTO bookmark VALUES (NULL, 'Rec', '1000', 'memo', 'Camera01', 'CAM01', 0, '')");
		// Stamps the hand-built file with the old schema version; Initialize then opens a file at
		// that version rather than a new one.
		old.setVersion(201306261);
		old.close();

		DbManager.Initialize(app);

		Cursor cursor = DbManager.SelectBookmarkList();
		try {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals("memo", cursor.getString(cursor.getColumnIndex("comment")));
			// The old table has no play_type column, so this value can only come from what
			// Initialize adds to the existing row.
			assertEquals("0", cursor.getString(cursor.getColumnIndex("play_type")));
		} finally {
			// the next test starts on a new database, not on this partial one
			cursor.close();
			// Closing DbManager before the delete keeps the next test from reusing an open handle
			// to this file.
			DbManager.Unitialize();
			app.deleteDatabase("ipolis.db");
		}
	}

	@Test
	public void bookmarkAPlaybackSeeItListedAndPlayItBack() throws Exception {
		DeviceData camera = save(StandInDevice.Kind.CAMERA);
		// A camera opens the NWC player, and its intent carries Overlap -1 (see playbackIntent).
		ActivityController<SearchNWCSinglePlayerActivity> playback = play(SearchNWCSinglePlayerActivity.class, playbackIntent(camera, false));
		SearchSinglePlayerView view = playback.get().findViewById(R.id.SearchSinglePlayer);
		assertTrue(view.isPlay(view.getChannelFromIndex(0)));
		addBookmark(playback.get(), "front door");
		// Adding a bookmark leaves channel 0 paused.
		assertTrue(view.isPause(0));
		assertEquals("Added Bookmark List", ShadowToast.getTextOfLatestToast());
		// This player is closed here and the field is cleared, so that tearDown does not close it
		// a second time; play below sets the field again.
		playback.pause().stop().destroy();
		player = null;

		BookmarkListActivity list = openList();
		View row = list.getListView().getChildAt(0);
		assertEquals(1, list.getListView().getCount());
		assertEquals("Cam", text(row, R.id.NameText));
		assertEquals("front door", text(row, R.id.CommentText));
		assertTrue(text(row, R.id.TimeText).startsWith("May 15, 2024, 1:00"));
		assertNotNull(((ImageView) row.findViewById(R.id.ThumnailImage)).getDrawable());
		Cursor saved = DbManager.SelectBookmarkList();
		saved.moveToFirst();
		// The blob is decoded back into a Bitmap; a width of 170 matches the 170x130 thumbnails
		// that insert writes for the players' format.
		Bitmap thumbnail = BitmapFactory.decodeByteArray(saved.getBlob(saved.getColumnIndex("thumbnail")), 0, saved.getBlob(saved.getColumnIndex("thumbnail")).length);
		assertEquals(170, thumbnail.getWidth());
		assertEquals("Camera01", saved.getString(saved.getColumnIndex("camera")));
		// -1 is the Overlap extra of the camera intent, which the bookmark keeps.
		assertEquals(-1, saved.getInt(saved.getColumnIndex("overlap")));
		long time = saved.getLong(saved.getColumnIndex("time"));
		saved.close();

		Intent again = tap(list, 0);
		assertEquals(SearchNWCSinglePlayerActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(time, again.getLongExtra("Time", 0));
		// StartTime is the saved time formatted in the default time zone; for example, 13:30:00
		// gives a string ending in T133000.
		assertEquals(new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new java.util.Date(time)), again.getStringExtra("StartTime"));
		ActivityController<SearchNWCSinglePlayerActivity> bookmarked = play(SearchNWCSinglePlayerActivity.class, again);
		SearchSinglePlayerView replay = bookmarked.get().findViewById(R.id.SearchSinglePlayer);
		assertTrue(replay.isPlay(replay.getChannelFromIndex(0)));
		assertEquals("front door", ((TextView) bookmarked.get().findViewById(R.id.Title_TextView)).getText().toString());
		// a tap on the screen shows the controls, without Bookmark in a bookmark's playback
		bookmarked.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, bookmarked.get().findViewById(R.id.Bottom_RelativeLayout).getVisibility());
		assertEquals(View.INVISIBLE, bookmarked.get().findViewById(R.id.Bookmark_Button).getVisibility());
	}

	@Test
	public void recorderBookmarkPlaysInTheRecorderPlayerOrTellsNoRecord() throws Exception {
		// An NVR saved as "Rec" sends the bookmark to SearchSinglePlayerActivity rather than the
		// NWC player.
		save(StandInDevice.Kind.NVR);
		insert("Rec", at(13, 30), "recorded");
		// 05:00 lies outside every recording listed for the day in RECORDED's comment, so tapping
		// this row starts nothing.
		insert("Rec", at(5, 0), "nothing then");
		BookmarkListActivity list = openList();

		Intent intent = tap(list, 0);
		assertEquals(SearchSinglePlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("20240515T133000", intent.getStringExtra("StartTime"));
		assertEquals("Normal", intent.getStringExtra("Playtype"));
		assertTrue(intent.getBooleanExtra("Bookmark", false));

		// With no recording at that time, tap sees the toast, stops waiting and returns null
		// because no activity started.
		assertNull(tap(list, 1));
		assertEquals("No Record", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void atOneHundredTheOldestGivesWayToTheNewBookmark() throws Exception {
		DeviceData dvr = save(StandInDevice.Kind.DVR);
		insert("Rec", at(1, 0), "oldest");
		// Together with the 01:00 row this makes 100 rows; minutes run 15 + i % 30, which is 15 to
		// 44, so every later row is past the 01:00 one.
		for (int i = 1; i < 100; i++) {
			insert("Rec", at(9, 15 + i % 30), "older");
		}
		ActivityController<SearchSinglePlayerActivity> playback = play(SearchSinglePlayerActivity.class, playbackIntent(dvr, true));
		playback.get().findViewById(R.id.Bookmark_Button).performClick();
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.No_Add_More_Bookmark, 100), shadowOf(full).getTitle().toString());
		// Confirming the full-list dialog goes on to the usual add dialog.
		full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the add dialog appear before it is fetched as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.Memo_EditText)).setText("new one");
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The total stays at 100: the new row takes the place of the 01:00 one, whose memo is
		// gone.
		assertEquals(100, count(null));
		assertEquals(0, count("oldest"));
		assertEquals(1, count("new one"));
	}

	@Test
	public void editChangesTheMemo() throws Exception {
		// No device is saved; the edit dialog only works on the stored row.
		insert("Rec", at(13, 30), "before");
		BookmarkListActivity list = openList();
		View row = list.getListView().getChildAt(0);
		row.findViewById(R.id.EditImage).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Change Bookmark List", shadowOf(edit).getTitle().toString());
		EditText memo = edit.findViewById(R.id.Memo_EditText);
		assertEquals("before", memo.getText().toString());
		memo.setText("after");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the list time to show the new memo before its first row is read.
		idle(100);

		assertEquals("after", text(list.getListView().getChildAt(0), R.id.CommentText));
		assertEquals(1, count("after"));
	}

	@Test
	public void deleteRemovesTheCheckedBookmarks() throws Exception {
		insert("Rec", at(13, 30), "a");
		insert("Rec", at(13, 20), "b");
		insert("Rec", at(13, 10), "c");
		BookmarkListActivity list = openList();
		list.findViewById(R.id.delete_Button).performClick();
		BookmarkActivityGroup group = BookmarkActivityGroup.bookmarkTabHGroup;
		BookmarkDeleteActivity delete = (BookmarkDeleteActivity) group.getLocalActivityManager().getCurrentActivity();
		ListView rows = delete.getListView();
		View deleteButton = delete.findViewById(R.id.Delete_Button);
		assertFalse(deleteButton.isEnabled());
		// Rows 0 and 2 are checked, which leaves "b", the middle of the three times, unchecked.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		// The Delete button starts disabled and is enabled once at least one row is checked.
		assertTrue(deleteButton.isEnabled());
		deleteButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls up to 100 times until the group switches back from the delete screen to the list.
		for (int i = 0; i < 100 && group.getLocalActivityManager().getCurrentActivity() != list; i++) idle(20);

		assertTrue(group.getLocalActivityManager().getCurrentActivity() == list);
		assertEquals(1, list.getListView().getCount());
		assertEquals(1, count("b"));
		assertEquals(1, count(null));
	}

	/** A stand-in device saved as the add screen saves it once it has identified the device. */
	private DeviceData save(StandInDevice.Kind kind) throws Exception {
		device = new StandInDevice(kind, "admin", "4321", 554).start(0);
		// Cameras are named "Cam" and other kinds "Rec", the names that insert and the row
		// assertions use.
		TestSupport.save(kind == StandInDevice.Kind.CAMERA ? "Cam" : "Rec", device, "admin", "4321");
		Cursor c = DbManager.SelectDeviceList();
		// Each test calls save at most once, so the first device row is the one just saved.
		c.moveToFirst();
		DeviceData data = new DeviceData(c);
		c.close();
		return data;
	}

	/** The intent the day's timeline screen opens playback of camera 1 at 13:00 with. */
	private static Intent playbackIntent(DeviceData data, boolean recorder) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), recorder ? SearchSinglePlayerActivity.class : SearchNWCSinglePlayerActivity.class);
		intent.putExtra("Data", data);
		intent.putExtra("Camera", 0);
		intent.putExtra("Time", RECORDED.getTimeInMillis());
		intent.putExtra("StartTime", "20240515T130000");
		intent.putExtra("EndTime", "20240515T140000");
		// Recorders also get Playtype and an empty EmptyTime array, and their Overlap is 0 where a
		// camera's is -1.
		intent.putExtra("Overlap", recorder ? 0 : -1);
		intent.putExtra("Bookmark", false);
		if (recorder) {
			intent.putExtra("Playtype", "Normal");
			intent.putExtra("EmptyTime", new long[0]);
		}
		return intent;
	}

	/** Opens a player; its surface comes up before the device answers, as on a phone. */
	private <T extends Activity> ActivityController<T> play(Class<T> type, Intent intent) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		player = controller;
		// The DrawnSurface shadow of the player view exposes its SurfaceHolder, whose callbacks
		// are fired by hand at 480x800.
		AppShadows.DrawnSurface surface = Shadow.extract(controller.get().findViewById(R.id.SearchSinglePlayer));
		for (SurfaceHolder.Callback cb : surface.holder.getCallbacks()) {
			cb.surfaceCreated(surface.holder);
			cb.surfaceChanged(surface.holder, 0, 480, 800);
		}
		controller.start().resume().visible();
		SearchSinglePlayerView view = controller.get().findViewById(R.id.SearchSinglePlayer);
		// Waits up to 300 idles for channel 0 to play, then idles once more so playback can
		// settle.
		for (int i = 0; i < 300 && !view.isPlay(view.getChannelFromIndex(0)); i++) idle(20);
		idle(500);
		return controller;
	}

	private static void addBookmark(Activity playback, String memo) {
		playback.findViewById(R.id.Bookmark_Button).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		// The title shows the add dialog; the memo typed below becomes the bookmark's comment.
		assertEquals("Add Bookmark List", shadowOf(add).getTitle().toString());
		((EditText) add.findViewById(R.id.Memo_EditText)).setText(memo);
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted save work, including the toast the first test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Bookmark tab: its group shows the list. */
	private static BookmarkListActivity openList() {
		// setup drives the group to resumed, and the idle lets it put the list in place as its
		// current activity.
		BookmarkActivityGroup group = Robolectric.buildActivity(BookmarkActivityGroup.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (BookmarkListActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a row and waits for the player it starts (null if none, within 5 s). */
	private static Intent tap(BookmarkListActivity list, int position) throws InterruptedException {
		ListView rows = list.getListView();
		// Clears earlier toasts, so only a toast raised by this tap ends the wait with null.
		ShadowToast.reset();
		rows.performItemClick(rows.getChildAt(position), position, position);
		for (int i = 0; i < 250; i++) {
			idle(20);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Returns at the first started activity or toast, checking 250 times.
			if (next != null || ShadowToast.getTextOfLatestToast() != null) return next;
		}
		return null;
	}

	/** A bookmark as the players save it (170x130 PNG, camera 1). */
	private static void insert(String name, GregorianCalendar time, String memo) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// RGB_565 at quality 100; the format and the remaining arguments below follow what the
		// players write: camera "Camera01", overlap 0, play type "Normal".
		Bitmap.createBitmap(170, 130, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, png);
		DbManager.InsertBookmarkItem(png.toByteArray(), name, time.getTimeInMillis(), memo, "Camera01", "CAM01", 0, "", "Normal");
	}

	private static GregorianCalendar at(int hour, int minute) {
		// GregorianCalendar numbers months from zero, so 4 here is the fifth month, the day
		// RECORDED describes.
		return new GregorianCalendar(2024, 4, 15, hour, minute, 0);
	}

	/** Bookmarks with this memo (all with null). */
	private static int count(String memo) {
		Cursor c = DbManager.SelectBookmarkList();
		int n = 0;
		while (c.moveToNext()) {
			// A null memo counts every row, which is how the tests check the total.
			if (memo == null || memo.equals(c.getString(c.getColumnIndex("comment")))) n++;
		}
		c.close();
		return n;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
