/*
 * Robolectric tests of the Search tab, each saving StandInDevice devices straight into the device
 * table and then walking the screens as a user would: device list, camera list for recorders,
 * calendar, timeline, optionally the event list, and a player. Screens inside the tab belong to
 * SearchActivityGroup, so await polls its current activity, while timelines and players are
 * started by intent and built by open, which fires their surface callbacks and records the
 * controller in screens. stopDevices destroys every recorded screen before stopping the devices.
 * Days are placed in the current month through firstOfMonth, and each test checks which of them
 * the device reports as recorded.
 */
package com.samsung.ipolis.search;

import static com.samsung.ipolis.TestSupport.idle;
import static com.samsung.ipolis.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.samsung.ipolis.AppShadows;
import com.samsung.ipolis.AppTestRunner;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TestSupport;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.db.DbManager;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import standin.StandInDevice;

/**
 * The Search tab against stand-in devices on 127.0.0.1, driven through the screens: device list,
 * camera list of a recorder, calendar, timeline, event list and player.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "en-rUS-w360dp-h640dp-xhdpi", shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class,
		AppShadows.RealTabHost.class, AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
public class SearchJobTest {

	// Every device started by save, so the teardown can stop each one.
	private final List<StandInDevice> devices = new ArrayList<StandInDevice>();
	// Static because open is static; cleared after every test so controllers do not carry over.
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void setUp() {
		TestSupport.newProcess();
	}

	@After
	public void stopDevices() {
		// Closing the screens stops their streams before the next test.
		for (ActivityController<? extends Activity> screen : screens) {
			// Each screen goes through pause, stop and destroy in that order, as the platform
			// closes one.
			screen.pause().stop().destroy();
		}
		screens.clear();
		for (StandInDevice device : devices) {
			device.stop();
		}
	}

	@Test
	public void cameraRecordingIsFoundOnItsDayAndPlayedBack() throws Exception {
		// Empty camera and channel-name fields, and CGI version 2.1.
		save("Cam", "N/W Camera, Encoder", StandInDevice.Kind.CAMERA, "", "", "2.1");

		SearchDeviceListActivity list = searchTab();
		click(list.getListView(), 0);
		SearchCalendarActivity calendar = await(SearchCalendarActivity.class);
		GridView grid = (GridView) calendar.findViewById(R.id.Calendar_GridView);
		// Grid position of the 1st; day d sits at first + d - 1.
		int first = firstOfMonth();
		// The stand-in camera records on odd days.
		waitFor(() -> marked(grid, first));
		// first + 1 is the 2nd, an even day, so tapping it only shows the No_Record toast.
		click(grid, first + 1);
		assertEquals(calendar.getString(R.string.No_Record), ShadowToast.getTextOfLatestToast());
		// The 1st is odd and recorded, so this tap starts the timeline.
		click(grid, first);

		Activity timeline = open(nextStarted(SearchNWCTimeLineActivity.class), R.id.view01);
		// The arrow goes to the first recorded span, and the start time shows it.
		awaitText(timeline, R.id.StartTime_Button, shortTime(1, 0));
		// Three recorded spans: the first starts in hour 1 and the last ends in hour 16.
		assertEquals(3, SearchNWCTimeLineActivity.mTimeLineDataList.length);
		assertEquals(1, SearchNWCTimeLineActivity.mTimeLineDataList[0].getStartTime().get(Calendar.HOUR_OF_DAY));
		assertEquals(16, SearchNWCTimeLineActivity.mTimeLineDataList[2].getEndTime().get(Calendar.HOUR_OF_DAY));
		timeline.findViewById(R.id.Play_Button).performClick();

		Activity player = open(nextStarted(SearchNWCSinglePlayerActivity.class), R.id.SearchSinglePlayer);
		// Waits for at least one second of progress and a drawn frame.
		SeekBar seekBar = awaitPlayTime(player, 1);
		TextView time = (TextView) player.findViewById(R.id.PlayTime_TextView);
		// Progress counts seconds from 01:00:00, so progress 7 must read 01:00:07.
		assertEquals(String.format(Locale.US, "01:00:%02d", seekBar.getProgress()), time.getText().toString());
	}

	@Test
	public void recorderCameraIsChosenFromItsCameraListAndPlayedBack() throws Exception {
		save("Nvr", "NVR", StandInDevice.Kind.NVR, "All Camera,Camera01,Camera02,Camera03,Camera04",
				"CAM01,##,CAM02,##,CAM03,##,CAM04", "2.1");

		click(searchTab().getListView(), 0);
		SearchCameraListActivity cameras = await(SearchCameraListActivity.class);
		ListView rows = cameras.getListView();
		// Four rows, though the saved cameras field lists five entries.
		assertEquals(4, rows.getCount());
		// getCount reads the adapter at once, but row views exist only after layout, so the test
		// waits for four children before reading one.
		waitFor(() -> rows.getChildCount() == 4);
		assertEquals("CAM02", ((TextView) rows.getChildAt(1).findViewById(R.id.text)).getText().toString());
		// Row 1 is the second camera, CAM02, which the timeline later reports as channel 1.
		click(rows, 1);
		SearchCalendarActivity calendar = await(SearchCalendarActivity.class);
		assertEquals("CAM02", ((TextView) calendar.findViewById(R.id.Camera_TextView)).getText().toString());

		// The stand-in's second channel records on even days.
		Activity timeline = openDay(calendar, firstOfMonth() + 1, SearchTimeLineActivity.class);
		assertEquals("Nvr - CAM02", ((TextView) timeline.findViewById(R.id.left_text)).getText().toString());
		assertEquals(3, SearchTimeLineActivity.mTimeLineDataList.length);
		assertEquals(1, SearchTimeLineActivity.mTimeLineDataList[0].getChannel());
		timeline.findViewById(R.id.Play_Button).performClick();

		awaitPlayTime(open(nextStarted(SearchSinglePlayerActivity.class), R.id.SearchSinglePlayer), 1);
	}

	@Test
	public void chosenEventIsListedAndPlayedFromItsStartAndPauseHoldsTheTime() throws Exception {
		// Without saved channel names the camera list asks the device for them.
		save("Dvr", "DVR", StandInDevice.Kind.DVR, "Camera01,Camera02", "", "1.0");
		click(searchTab().getListView(), 0);
		ListView cameras = await(SearchCameraListActivity.class).getListView();
		waitFor(() -> cameras.getChildCount() == 2
				&& "CAM01".equals(((TextView) cameras.getChildAt(0).findViewById(R.id.text)).getText().toString()));
		click(cameras, 0);
		Activity timeline = openDay(await(SearchCalendarActivity.class), firstOfMonth(), SearchTimeLineActivity.class);
		assertEquals("Dvr - CAM01", ((TextView) timeline.findViewById(R.id.left_text)).getText().toString());

		timeline.findViewById(R.id.Event_Button).performClick();
		AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
		// Finds the Motion Detection label among the dialog items rather than relying on a fixed
		// index.
		shadowOf(types).clickOnItem(Arrays.asList(shadowOf(types).getItems()).indexOf(timeline.getString(R.string.Motion_Detection)));
		types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The arrow goes to the first motion span.
		awaitText(timeline, R.id.StartTime_Button, shortTime(9, 15));
		timeline.findViewById(R.id.Play_Button).performClick();

		// Play here opens the event list first; it is built from that intent, and its result is
		// handed back below.
		Intent request = nextStarted(SearchEventListActivity.class);
		SearchEventListActivity events = Robolectric.buildActivity(SearchEventListActivity.class, request).setup().get();
		ListView rows = events.getListView();
		// One motion event on that day.
		assertEquals(1, rows.getCount());
		assertEquals(events.getString(R.string.Motion_Detection),
				((TextView) rows.getChildAt(0).findViewById(R.id.EventNameText)).getText().toString());
		click(rows, 0);
		// Delivers the event list's result to the timeline as a return would; the timeline then
		// starts the player.
		shadowOf(timeline).receiveResult(request, Activity.RESULT_OK, shadowOf(events).getResultIntent());
		Activity player = open(nextStarted(SearchSinglePlayerActivity.class), R.id.SearchSinglePlayer);
		SeekBar seekBar = awaitPlayTime(player, 1);
		TextView time = (TextView) player.findViewById(R.id.PlayTime_TextView);
		// Playback starts at the event's time, 09:15.
		assertTrue(time.getText().toString().startsWith("09:15:"));

		player.findViewById(R.id.Pause_Button).performClick();
		// Half a second lets the pause settle before progress is sampled; a further second must
		// not move it.
		idle(500);
		int paused = seekBar.getProgress();
		idle(1000);
		assertEquals(paused, seekBar.getProgress());
		assertEquals(View.VISIBLE, player.findViewById(R.id.Play_Button).getVisibility());
		player.findViewById(R.id.Play_Button).performClick();
		// After Play, progress must pass the paused value, showing playback resumed from where it
		// held.
		awaitPlayTime(player, paused + 1);
	}

	/** Starts a stand-in device and saves it as DeviceDataActivity would after identifying it. */
	private void save(String name, String model, StandInDevice.Kind kind, String cameras, String channelNames, String cgi)
			throws Exception {
		// The saved row takes its port from getPort and its channel count from channelNames.
		StandInDevice device = new StandInDevice(kind, "admin", "4321", 554).start(0);
		devices.add(device);
		DbManager.InsertDeviceItem(name, model, device.model, device.channelNames.length, "127.0.0.1", device.getPort(), 554, 1, "H264",
				cameras, channelNames, "admin", "4321", device.mac, "", 0, false, cgi);
	}

	/** Opens the Search tab of the home screen and returns its device list. */
	private SearchDeviceListActivity searchTab() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		// Switching to the Search tab brings up its group and device list, which await then waits
		// for.
		tabs.setCurrentTabByTag("Search");
		return await(SearchDeviceListActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T await(final Class<T> screen) throws Exception {
		// Polls until the group exists and its current screen is of the wanted class; the cast
		// below is guarded by that check.
		waitFor(() -> SearchActivityGroup.searchTabHGroup != null
				&& screen.isInstance(SearchActivityGroup.searchTabHGroup.getLocalActivityManager().getCurrentActivity()));
		return (T) SearchActivityGroup.searchTabHGroup.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a marked day of the calendar and opens the timeline it starts; the arrow goes to 01:00. */
	private static Activity openDay(SearchCalendarActivity calendar, int position, Class<? extends Activity> screen) throws Exception {
		GridView grid = (GridView) calendar.findViewById(R.id.Calendar_GridView);
		waitFor(() -> marked(grid, position));
		click(grid, position);
		Activity timeline = open(nextStarted(screen), R.id.view01);
		awaitText(timeline, R.id.StartTime_Button, shortTime(1, 0));
		return timeline;
	}

	/** Waits until the player shows a playback time of at least the given seconds from its start. */
	private static SeekBar awaitPlayTime(Activity player, int seconds) throws Exception {
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.Time_SeekBar);
		waitFor(() -> seekBar.getProgress() >= seconds);
		// Also requires that tile 0 has drawn a frame.
		assertNotNull(((SearchSinglePlayerView) player.findViewById(R.id.SearchSinglePlayer)).getLastBitmap(0));
		return seekBar;
	}

	private static void awaitText(final Activity screen, final int id, final String text) throws Exception {
		waitFor(() -> text.equals(((TextView) screen.findViewById(id)).getText().toString()));
	}

	private static String shortTime(int hour, int minute) {
		// The date is irrelevant: only hour and minute are formatted, in the default locale's
		// short style, so the expected text is not a fixed string.
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(new GregorianCalendar(2000, 0, 1, hour, minute).getTime());
	}

	private static void click(AdapterView<?> view, int position) {
		// Passes the row view at that position, null if not laid out, and the position as id;
		// idling afterwards runs the click's queued work.
		view.performItemClick(view.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen started for the given class; screens started along with it are passed over. */
	private static Intent nextStarted(Class<? extends Activity> screen) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Fails the test if the started-activity queue runs out before a match.
			assertNotNull(intent);
		} while (!intent.getComponent().getClassName().equals(screen.getName()));
		return intent;
	}

	/** Grid position of the 1st of this month: the calendar pads the first week from Sunday. */
	private static int firstOfMonth() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) puts the 1st at
		// position 3.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private static boolean marked(GridView grid, int position) {
		View cell = grid.getChildAt(position);
		// A day counts as marked when its text's background came from gridview_recode_selector; a
		// cell not yet laid out counts as unmarked.
		return cell != null && shadowOf(cell.findViewById(R.id.Day_TextView).getBackground()).getCreatedFromResId()
				== R.drawable.gridview_recode_selector;
	}

	/**
	 * Opens a started screen as the system would, its surface created once laid out and before the
	 * device's first answer is handled (the player draws into it then).
	 */
	private static Activity open(Intent intent, int surface) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create().start().visible();
		// Recorded so stopDevices destroys it after the test.
		screens.add(controller);
		SurfaceView view = (SurfaceView) controller.get().findViewById(surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The change is sent with the view's laid-out size, so the player draws at the size the
		// screen has.
		holder.emitSurfaceChanged(0, view.getWidth(), view.getHeight());
		// Resume comes last, after the surface exists.
		return controller.resume().get();
	}
}
