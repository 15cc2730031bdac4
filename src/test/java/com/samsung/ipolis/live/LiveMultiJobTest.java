/*
 * Robolectric tests of the multi-camera live player against a StandInDevice recorder that serves
 * on 127.0.0.1. Each test goes through open, which saves the recorder, clicks its row in the Live
 * device list and hands the started intent to start. start builds the player, fires the surface
 * callbacks by hand and waits for the first tile. The fields device and controller hold the
 * running recorder and the current player, so tearDown can stop both. Tests then drive the view
 * with synthetic touches and check tiles, the device's HTTP query replies, toasts, dialogs and the
 * favorites table.
 */
package com.samsung.ipolis.live;

import static com.samsung.ipolis.TestSupport.idle;
import static com.samsung.ipolis.TestSupport.idleUntil;
import static com.samsung.ipolis.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ipolis.AppShadows;
import com.samsung.ipolis.AppTestRunner;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TestSupport;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.techwin.ipolis.stream.CNBUtil;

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

import standin.StandInDevice;

/** Watching a recorder's cameras live: Live > all devices > an NVR or DVR, against the stand-in recorder. */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
		AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveMultiJobTest {

	// Set in open; tearDown stops it only if a test got that far.
	private StandInDevice device;
	// Points at the most recent player; start replaces it when a test opens a second player.
	private ActivityController<LiveMultiPlayerActivity> controller;

	@Before
	public void setUp() {
		TestSupport.newProcess();
	}

	@After
	public void tearDown() {
		// A player that is already finishing, as after the grid-change or network-loss tests, is
		// not paused again.
		if (controller != null && !controller.get().isFinishing()) controller.pause();
		if (device != null) device.stop();
	}

	// Each event carries the gesture's first down time as its downTime, so the view reads the
	// pieces as one gesture; metaState is 0.
	private static void touch(View v, long down, long at, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
		// The up comes 50 ms after the down at the same point, well inside the platform's
		// long-press timeout, so it reads as a tap.
		touch(v, t, t + 50, MotionEvent.ACTION_UP, x, y);
	}

	private static void doubleTap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(v, t, t + 50, MotionEvent.ACTION_UP, x, y);
		// The second down lands 150 ms after the first, inside the platform's double-tap timeout,
		// so the view sees a double tap rather than two taps.
		touch(v, t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y);
		touch(v, t + 150, t + 200, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Saves the recorder as the add screen does after querying it, then Live tab > all devices >
	 * its row, and starts the player that row opens with its surface ready.
	 */
	private LiveMultiPlayerActivity open(StandInDevice.Kind kind, int channels) throws Exception {
		// pan later reads the device's port through getPort rather than assuming a fixed number.
		device = new StandInDevice(kind, channels, "admin", "4321", 554).start(0);
		// Stored under the name rec; the favorites check later expects that name.
		TestSupport.save("rec", device, "admin", "4321");
		HomeActivity.APP_PASS = new CNBUtil().getTemporaryRandomString2();
		LiveActivityGroup group = Robolectric.buildActivity(LiveActivityGroup.class).setup().get();
		// Runs queued main-thread work so the group's device list is created and filled before its
		// row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		Activity list = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(list instanceof LiveDeviceListActivity);
		((ListView) list.findViewById(R.id.DeviceListView)).performItemClick(null, 0, 0);
		// Clicking the row only records a start request; the test takes that intent and builds the
		// player from it.
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private LiveMultiPlayerActivity start(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(LiveMultiPlayerActivity.class, intent).setup();
		AppShadows.DrawnSurface surface = Shadow.extract(view(controller.get()));
		// Robolectric gives the view no real surface, so each registered callback gets
		// surfaceCreated and then surfaceChanged at 480 by 800, the order a window would use.
		for (SurfaceHolder.Callback cb : surface.holder.getCallbacks()) {
			cb.surfaceCreated(surface.holder);
			cb.surfaceChanged(surface.holder, 0, 480, 800);
		}
		// Returns only once tile 0 has a frame, so every test begins with a live stream.
		idleUntil(() -> view(controller.get()).isPlay(0));
		return controller.get();
	}

	private static LiveMultiPlayerView view(Activity player) {
		return (LiveMultiPlayerView) player.findViewById(R.id.LiveMultiPlayer);
	}

	/** Waits for the tiles' first frames, then checks each has one. */
	private static void assertPlaying(LiveMultiPlayerView view, int from, int to) throws InterruptedException {
		// Polls until every tile from from up to, but not including, to plays; the loop after it
		// repeats the check so a failing tile is reported by index.
		idleUntil(() -> {
			for (int i = from; i < to; i++) if (!view.isPlay(i)) return false;
			return true;
		});
		for (int i = from; i < to; i++) assertTrue("tile " + i, view.isPlay(i));
	}

	@Test
	public void nvrTilesShowTheirCamerasFramesAndNames() throws Exception {
		LiveMultiPlayerView view = view(open(StandInDevice.Kind.NVR, 4));
		assertPlaying(view, 0, 4);
		// The shadow keeps the bitmap the view draws into; each tile's centre must turn from black
		// once its frame is drawn.
		Bitmap screen = ((AppShadows.DrawnSurface) Shadow.extract(view)).screen;
		for (int i = 0; i < 4; i++) {
			// Tile i shows channel i's name, so names follow the recorder's channel order.
			assertEquals(device.channelNames[i], view.getChannelNameFromIndex(i));
			Rect tile = view.getVideoRect(i);
			waitFor(() -> screen.getPixel(tile.centerX(), tile.centerY()) != Color.BLACK);
		}
	}

	@Test
	public void dvrTilesPlay() throws Exception {
		assertPlaying(view(open(StandInDevice.Kind.DVR, 4)), 0, 4);
	}

	@Test
	public void gridButtonsChangeTheGridAndASwipeTurnsThePage() throws Exception {
		// Sixteen channels in a four-tile grid make four pages.
		LiveMultiPlayerActivity player = open(StandInDevice.Kind.NVR, 16);
		LiveMultiPlayerView view = view(player);
		assertPlaying(view, 0, 4);
		// A tap inside the first tile brings up the controls; with 16 channels the 4 and 9 grid
		// buttons show and the 9 one is usable, while 16 stays hidden.
		tap(view, 80, 130);
		idle(500);
		assertTrue(player.findViewById(R.id.division_4_Button).isShown());
		assertTrue(player.findViewById(R.id.division_9_Button).isShown());
		assertTrue(player.findViewById(R.id.division_9_Button).isEnabled());
		assertFalse(player.findViewById(R.id.division_16_Button).isShown());
		tap(view, 80, 130);
		idle(500);

		long t = SystemClock.uptimeMillis();
		// A leftward drag from x 280 to 60 turns one page: tiles 4 to 7 play and getStartIndex is
		// 4, one page of four past 0.
		touch(view, t, t, MotionEvent.ACTION_DOWN, 280, 150);
		touch(view, t, t + 50, MotionEvent.ACTION_MOVE, 160, 150);
		touch(view, t, t + 100, MotionEvent.ACTION_MOVE, 60, 150);
		touch(view, t, t + 150, MotionEvent.ACTION_UP, 60, 150);
		assertPlaying(view, 4, 8);
		assertEquals(4, view.getStartIndex());

		// Changing the grid does not relayout in place: the player finishes and starts a new one
		// whose intent carries streamCount 9.
		player.findViewById(R.id.division_9_Button).performClick();
		assertTrue(player.isFinishing());
		Intent nine = shadowOf(player).getNextStartedActivity();
		assertEquals(9, nine.getIntExtra("streamCount", 0));
		// Paused here by hand, since tearDown only sees the latest controller and skips a
		// finishing player.
		controller.pause();
		view = view(start(nine));
		// In a 3 by 3 grid each tile is a third of the view wide; a 480 px view, for example,
		// gives 160 px tiles.
		assertEquals(view.getWidth() / 3, view.getVideoRect(0).width());
		assertPlaying(view, 0, 9);
	}

	@Test
	public void doubleTapShowsOneCameraAloneAndBack() throws Exception {
		LiveMultiPlayerView view = view(open(StandInDevice.Kind.NVR, 4));
		assertPlaying(view, 0, 4);
		Rect second = view.getVideoRect(1);
		// Double-tapping the centre of tile 1 shows it alone: getStandAlong returns 1 and its rect
		// spans the full view width.
		doubleTap(view, second.centerX(), second.centerY());
		assertEquals(1, view.getStandAlong());
		assertEquals(view.getWidth(), view.getVideoRect(1).width());
		assertPlaying(view, 1, 2);

		// A second double tap, here inside the enlarged tile, returns to the grid: getStandAlong
		// is -1 and tiles are half the width again in the 2 by 2 layout.
		doubleTap(view, 160, 150);
		assertEquals(-1, view.getStandAlong());
		assertEquals(view.getWidth() / 2, view.getVideoRect(1).width());
		assertPlaying(view, 0, 4);
	}

	/** The stand-in's pan position of a channel, asked over its own PTZ query. */
	private String pan(int channel) throws Exception {
		// Asks the device directly over HTTP with Basic credentials, outside the app, so the test
		// sees what the device actually holds.
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + device.getPort()
				+ "/stw-cgi/ptzcontrol.cgi?msubmenu=query&action=view&Channel=" + channel).openConnection();
		http.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:4321".getBytes("UTF-8")));
		try (java.util.Scanner reply = new java.util.Scanner(http.getInputStream(), "UTF-8")) {
			// Only the reply's first line is read; for a channel never moved it is exactly pan:0.
			return reply.nextLine();
		}
	}

	@Test
	public void theCameraShownAlonePansCapturesAndBecomesAFavorite() throws Exception {
		LiveMultiPlayerActivity player = open(StandInDevice.Kind.NVR, 4);
		LiveMultiPlayerView view = view(player);
		assertPlaying(view, 0, 4);
		doubleTap(view, 80, 130);
		assertPlaying(view, 0, 1);
		tap(view, 80, 130);
		idle(500);
		View left = player.findViewById(R.id.PanLeft_Button);
		assertTrue(left.isShown());
		long t = SystemClock.uptimeMillis();
		// Holding left-pan for 500 ms (down, idle, up) must leave channel 0 at a negative pan
		// while channel 1 stays at 0.
		touch(left, t, t, MotionEvent.ACTION_DOWN, 5, 5);
		idle(500);
		touch(left, t, t + 500, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(pan(0).startsWith("pan:-"));
		assertEquals("pan:0", pan(1));

		player.findViewById(R.id.Capture_Button).performClick();
		// Waits for any toast, then requires it to be the capture-success text.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(player.getString(R.string.Capture_Success), ShadowToast.getTextOfLatestToast());

		player.findViewById(R.id.Favorite_Button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Cursor favorites = DbManager.SelectFavoriteList();
		assertTrue(favorites.moveToFirst());
		assertEquals("rec", favorites.getString(favorites.getColumnIndex("name")));
		// Channel is stored as text and counted from 1: tile 0 is saved as 1.
		assertEquals("1", favorites.getString(favorites.getColumnIndex("channel")));
		favorites.close();
	}

	@Test
	public void aPickedProfileReopensTheDvrCamerasStreamWithIt() throws Exception {
		pickTheThirdProfile(StandInDevice.Kind.DVR, 2);
	}

	@Test
	public void aPickedProfileReopensTheNvrCamerasStreamWithIt() throws Exception {
		pickTheThirdProfile(StandInDevice.Kind.NVR, 3);
	}

	/**
	 * The first camera alone, its profile list (three profiles; the DVR numbers them from 0, the
	 * NVR by its live, record and network profile numbers) and the third picked: the stream reopens
	 * with that number, and the camera info shows that profile.
	 */
	private void pickTheThirdProfile(StandInDevice.Kind kind, int number) throws Exception {
		LiveMultiPlayerActivity player = open(kind, 4);
		LiveMultiPlayerView view = view(player);
		assertPlaying(view, 0, 4);
		doubleTap(view, 80, 130);
		tap(view, 80, 130);
		waitFor(() -> player.findViewById(R.id.ProfileList_Button).isShown());
		player.findViewById(R.id.ProfileList_Button).performClick();
		ListView profiles = (ListView) player.findViewById(R.id.ProfileList_ListView);
		// The profile list fills asynchronously; three rows are expected, and position 2 below is
		// the third.
		idleUntil(() -> profiles.getAdapter() != null && profiles.getAdapter().getCount() == 3);
		assertEquals(3, profiles.getAdapter().getCount());
		profiles.performItemClick(null, 2, 2);
		// Picking a profile stops tile 0 at once; assertPlaying then waits for the reopened
		// stream.
		assertFalse(view.isPlay(0));
		assertPlaying(view, 0, 1);
		// The DVR counts profiles from 0, so its third is 2; the NVR's third is 3, as the callers
		// pass.
		assertEquals(number, view.getRtspConfig().getProfileNumber());

		tap(view, 80, 130);
		idle(500);
		player.findViewById(R.id.CameraInfo_Button).performClick();
		TextView codec = (TextView) player.findViewById(R.id.Codec_TextView);
		// Codec shows a dash until the info arrives; the wait ends on the first other text.
		idleUntil(() -> !"-".equals(codec.getText().toString()));
		assertEquals("H.264", codec.getText().toString());
		assertEquals("640x360", ((TextView) player.findViewById(R.id.Resolution_TextView)).getText().toString().trim());
	}

	@Test
	public void networkLossShowsItsDialogAndOkLeaves() throws Exception {
		LiveMultiPlayerActivity player = open(StandInDevice.Kind.NVR, 4);
		// Only the connectivity broadcast is sent; no network state is changed before it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(200);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(player.getString(R.string.Network_Disconnected_try_again), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK finishes the player; isFinishing is polled because the finish may come after the
		// click returns.
		idleUntil(player::isFinishing);
		assertTrue(player.isFinishing());
	}
}
