package com.samsung.ipolis.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.samsung.ipolis.AppTestRunner;
import com.samsung.ipolis.R;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.StandInDevice;

/**
 * The Search tab against stand-in devices on 127.0.0.1, driven through the screens: device list,
 * camera list of a recorder, calendar, timeline, event list and player.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "en-rUS-w360dp-h640dp-xhdpi", shadows = {SearchJobTest.DrawnSurfaceView.class, SearchJobTest.GroupChild.class, SearchJobTest.RealTabActivity.class,
		SearchJobTest.RealTabHost.class, SearchJobTest.RealTabSpec.class})
public class SearchJobTest {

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

	/** Robolectric's own TabActivity, TabHost and TabSpec start no tab; these let Android's code run. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric's surface gives no canvas; this one draws into a bitmap, as a real surface would. */
	@Implements(SurfaceView.class)
	public static class DrawnSurfaceView extends ShadowSurfaceView {
		private final Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.RGB_565);
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	private final List<StandInDevice> devices = new ArrayList<StandInDevice>();
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	/** An ActivityGroup's LocalActivityManager on API 35 asks a sandbox check that needs a system context. */
	@Before
	public void allowActivityGroups() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// The database outlives a test here; the Search tab starts from these devices only.
		DbManager.DeleteDeviceAllItem();
	}

	@After
	public void stopDevices() {
		// Closing the screens stops their streams before the next test.
		for (ActivityController<? extends Activity> screen : screens) {
			screen.pause().stop().destroy();
		}
		screens.clear();
		for (StandInDevice device : devices) {
			device.stop();
		}
	}

	@Test
	public void cameraRecordingIsFoundOnItsDayAndPlayedBack() throws Exception {
		save("Cam", "N/W Camera, Encoder", StandInDevice.Kind.CAMERA, "", "", "2.1");

		SearchDeviceListActivity list = searchTab();
		click(list.getListView(), 0);
		SearchCalendarActivity calendar = await(SearchCalendarActivity.class);
		GridView grid = (GridView) calendar.findViewById(R.id.Calendar_GridView);
		int first = firstOfMonth();
		// The stand-in camera records on odd days.
		awaitTrue(() -> marked(grid, first));
		click(grid, first + 1);
		assertEquals(calendar.getString(R.string.No_Record), ShadowToast.getTextOfLatestToast());
		click(grid, first);

		Activity timeline = open(nextStarted(SearchNWCTimeLineActivity.class), R.id.view01);
		// The arrow goes to the first recorded span, and the start time shows it.
		awaitText(timeline, R.id.StartTime_Button, shortTime(1, 0));
		assertEquals(3, SearchNWCTimeLineActivity.mTimeLineDataList.length);
		assertEquals(1, SearchNWCTimeLineActivity.mTimeLineDataList[0].getStartTime().get(Calendar.HOUR_OF_DAY));
		assertEquals(16, SearchNWCTimeLineActivity.mTimeLineDataList[2].getEndTime().get(Calendar.HOUR_OF_DAY));
		timeline.findViewById(R.id.Play_Button).performClick();

		Activity player = open(nextStarted(SearchNWCSinglePlayerActivity.class), R.id.SearchSinglePlayer);
		SeekBar seekBar = awaitPlayTime(player, 1);
		TextView time = (TextView) player.findViewById(R.id.PlayTime_TextView);
		assertEquals(String.format(Locale.US, "01:00:%02d", seekBar.getProgress()), time.getText().toString());
	}

	@Test
	public void recorderCameraIsChosenFromItsCameraListAndPlayedBack() throws Exception {
		save("Nvr", "NVR", StandInDevice.Kind.NVR, "All Camera,Camera01,Camera02,Camera03,Camera04",
				"CAM01,##,CAM02,##,CAM03,##,CAM04", "2.1");

		click(searchTab().getListView(), 0);
		SearchCameraListActivity cameras = await(SearchCameraListActivity.class);
		ListView rows = cameras.getListView();
		assertEquals(4, rows.getCount());
		awaitTrue(() -> rows.getChildCount() == 4);
		assertEquals("CAM02", ((TextView) rows.getChildAt(1).findViewById(R.id.text)).getText().toString());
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
		awaitTrue(() -> cameras.getChildCount() == 2
				&& "CAM01".equals(((TextView) cameras.getChildAt(0).findViewById(R.id.text)).getText().toString()));
		click(cameras, 0);
		Activity timeline = openDay(await(SearchCalendarActivity.class), firstOfMonth(), SearchTimeLineActivity.class);
		assertEquals("Dvr - CAM01", ((TextView) timeline.findViewById(R.id.left_text)).getText().toString());

		timeline.findViewById(R.id.Event_Button).performClick();
		AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(types).clickOnItem(Arrays.asList(shadowOf(types).getItems()).indexOf(timeline.getString(R.string.Motion_Detection)));
		types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The arrow goes to the first motion span.
		awaitText(timeline, R.id.StartTime_Button, shortTime(9, 15));
		timeline.findViewById(R.id.Play_Button).performClick();

		Intent request = nextStarted(SearchEventListActivity.class);
		SearchEventListActivity events = Robolectric.buildActivity(SearchEventListActivity.class, request).setup().get();
		ListView rows = events.getListView();
		assertEquals(1, rows.getCount());
		assertEquals(events.getString(R.string.Motion_Detection),
				((TextView) rows.getChildAt(0).findViewById(R.id.EventNameText)).getText().toString());
		click(rows, 0);
		shadowOf(timeline).receiveResult(request, Activity.RESULT_OK, shadowOf(events).getResultIntent());
		Activity player = open(nextStarted(SearchSinglePlayerActivity.class), R.id.SearchSinglePlayer);
		SeekBar seekBar = awaitPlayTime(player, 1);
		TextView time = (TextView) player.findViewById(R.id.PlayTime_TextView);
		assertTrue(time.getText().toString().startsWith("09:15:"));

		player.findViewById(R.id.Pause_Button).performClick();
		idle(500);
		int paused = seekBar.getProgress();
		idle(1000);
		assertEquals(paused, seekBar.getProgress());
		assertEquals(View.VISIBLE, player.findViewById(R.id.Play_Button).getVisibility());
		player.findViewById(R.id.Play_Button).performClick();
		awaitPlayTime(player, paused + 1);
	}

	/** Starts a stand-in device and saves it as DeviceDataActivity would after identifying it. */
	private void save(String name, String model, StandInDevice.Kind kind, String cameras, String channelNames, String cgi)
			throws Exception {
		StandInDevice device = new StandInDevice(kind, "admin", "4321", 554).start(0);
		devices.add(device);
		DbManager.InsertDeviceItem(name, model, device.model, device.channelNames.length, "127.0.0.1", device.getPort(), 554, 1, "H264",
				cameras, channelNames, "admin", "4321", device.mac, "", 0, false, cgi);
	}

	/** Opens the Search tab of the home screen and returns its device list. */
	private SearchDeviceListActivity searchTab() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("Search");
		return await(SearchDeviceListActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T await(final Class<T> screen) throws Exception {
		awaitTrue(() -> SearchActivityGroup.searchTabHGroup != null
				&& screen.isInstance(SearchActivityGroup.searchTabHGroup.getLocalActivityManager().getCurrentActivity()));
		return (T) SearchActivityGroup.searchTabHGroup.getLocalActivityManager().getCurrentActivity();
	}

	/** Runs the main looper, with short sleeps for the device's replies, until the condition holds. */
	private static void awaitTrue(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/** Taps a marked day of the calendar and opens the timeline it starts; the arrow goes to 01:00. */
	private static Activity openDay(SearchCalendarActivity calendar, int position, Class<? extends Activity> screen) throws Exception {
		GridView grid = (GridView) calendar.findViewById(R.id.Calendar_GridView);
		awaitTrue(() -> marked(grid, position));
		click(grid, position);
		Activity timeline = open(nextStarted(screen), R.id.view01);
		awaitText(timeline, R.id.StartTime_Button, shortTime(1, 0));
		return timeline;
	}

	/** Waits until the player shows a playback time of at least the given seconds from its start. */
	private static SeekBar awaitPlayTime(Activity player, int seconds) throws Exception {
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.Time_SeekBar);
		awaitTrue(() -> seekBar.getProgress() >= seconds);
		assertNotNull(((SearchSinglePlayerView) player.findViewById(R.id.SearchSinglePlayer)).getLastBitmap(0));
		return seekBar;
	}

	private static void idle(long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void awaitText(final Activity screen, final int id, final String text) throws Exception {
		awaitTrue(() -> text.equals(((TextView) screen.findViewById(id)).getText().toString()));
	}

	private static String shortTime(int hour, int minute) {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(new GregorianCalendar(2000, 0, 1, hour, minute).getTime());
	}

	private static void click(AdapterView<?> view, int position) {
		view.performItemClick(view.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen started for the given class; screens started along with it are passed over. */
	private static Intent nextStarted(Class<? extends Activity> screen) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull(intent);
		} while (!intent.getComponent().getClassName().equals(screen.getName()));
		return intent;
	}

	/** Grid position of the 1st of this month: the calendar pads the first week from Sunday. */
	private static int firstOfMonth() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private static boolean marked(GridView grid, int position) {
		View cell = grid.getChildAt(position);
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
		screens.add(controller);
		SurfaceView view = (SurfaceView) controller.get().findViewById(surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, view.getWidth(), view.getHeight());
		return controller.resume().get();
	}
}
