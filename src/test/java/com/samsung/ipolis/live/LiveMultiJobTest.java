package com.samsung.ipolis.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.samsung.ipolis.AppTestRunner;
import com.samsung.ipolis.R;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInDevice;

/** Watching a recorder's cameras live: Live > all devices > an NVR or DVR, against the stand-in recorder. */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, shadows = {LiveMultiJobTest.ShadowScreenSurface.class, LiveMultiJobTest.ShadowSandboxPackageManager.class,
		LiveMultiJobTest.ShadowEmbeddedActivity.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveMultiJobTest {

	/** The player's surface: its canvas draws into a bitmap the test reads. */
	@Implements(SurfaceView.class)
	public static class ShadowScreenSurface extends ShadowSurfaceView {
		final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** Answers the package query an ActivityGroup's LocalActivityManager makes on API 35. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class ShadowSandboxPackageManager extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}

	/**
	 * A screen started by an ActivityGroup has the group as its parent; managed dialogs go through
	 * the framework's own code, which calls onCreateDialog(int, Bundle) as the player expects.
	 */
	@Implements(Activity.class)
	public static class ShadowEmbeddedActivity extends ShadowActivity {
		@RealObject
		private Activity real;

		@Override
		@Implementation
		protected Activity getParent() {
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			return parent != null ? parent : super.getParent();
		}

		@Override
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(ManagedDialogs.class, real).showDialog(id, args);
		}

		@Override
		@Implementation
		protected void removeDialog(int id) {
			reflector(ManagedDialogs.class, real).removeDialog(id);
		}

		@Override
		@Implementation
		protected void dismissDialog(int id) {
			reflector(ManagedDialogs.class, real).dismissDialog(id);
		}
	}

	@ForType(Activity.class)
	interface ManagedDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void removeDialog(int id);

		@Direct
		void dismissDialog(int id);
	}

	private StandInDevice device;
	private ActivityController<LiveMultiPlayerActivity> controller;

	/** A fresh database for each test: DbManager keeps its provider in a static field. */
	@Before
	public void setUp() {
		DbManager.Unitialize();
		ReflectionHelpers.setStaticField(DbManager.class, "mDbProvider", null);
		DbManager.Initialize(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		if (controller != null && !controller.get().isFinishing()) controller.pause();
		if (device != null) device.stop();
	}

	/** Runs the main looper in real time (replies and frames come from other threads). */
	private static void idle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Runs the main looper in real time until the condition holds, for at most 20 s. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			idle(20);
		}
	}

	private static void touch(View v, long down, long at, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(v, t, t + 50, MotionEvent.ACTION_UP, x, y);
	}

	private static void doubleTap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(v, t, t + 50, MotionEvent.ACTION_UP, x, y);
		touch(v, t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y);
		touch(v, t + 150, t + 200, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Saves the recorder as the add screen does after querying it, then Live tab > all devices >
	 * its row, and starts the player that row opens with its surface ready.
	 */
	private LiveMultiPlayerActivity open(StandInDevice.Kind kind, int channels) throws Exception {
		device = new StandInDevice(kind, channels, "admin", "4321", 554).start(0);
		boolean nvr = kind == StandInDevice.Kind.NVR;
		StringBuilder cameras = new StringBuilder("All Camera");
		for (int i = 1; i <= channels; i++) cameras.append(String.format(Locale.US, ",Camera%02d", i));
		DbManager.InsertDeviceItem("rec", nvr ? "NVR" : "DVR", device.model, channels, "127.0.0.1", device.getPort(), 554, 0, "",
				cameras.toString(), String.join(",##,", device.channelNames), "admin", "4321", device.mac, "", 0, false,
				nvr ? "2.1" : "1.0");
		HomeActivity.APP_PASS = new CNBUtil().getTemporaryRandomString2();
		// the group's LocalActivityManager launches its screens through ActivityThread, which reads its system context
		android.app.ActivityThread.currentActivityThread().getSystemContext();
		LiveActivityGroup group = Robolectric.buildActivity(LiveActivityGroup.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Activity list = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(list instanceof LiveDeviceListActivity);
		((ListView) list.findViewById(R.id.DeviceListView)).performItemClick(null, 0, 0);
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private LiveMultiPlayerActivity start(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(LiveMultiPlayerActivity.class, intent).setup();
		ShadowScreenSurface surface = Shadow.extract(view(controller.get()));
		for (SurfaceHolder.Callback cb : surface.holder.getCallbacks()) {
			cb.surfaceCreated(surface.holder);
			cb.surfaceChanged(surface.holder, 0, 480, 800);
		}
		idleUntil(() -> view(controller.get()).isPlay(0));
		return controller.get();
	}

	private static LiveMultiPlayerView view(Activity player) {
		return (LiveMultiPlayerView) player.findViewById(R.id.LiveMultiPlayer);
	}

	/** Waits for the tiles' first frames, then checks each has one. */
	private static void assertPlaying(LiveMultiPlayerView view, int from, int to) throws InterruptedException {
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
		Bitmap screen = ((ShadowScreenSurface) Shadow.extract(view)).screen;
		for (int i = 0; i < 4; i++) {
			assertEquals(device.channelNames[i], view.getChannelNameFromIndex(i));
			Rect tile = view.getVideoRect(i);
			assertNotEquals(Color.BLACK, screen.getPixel(tile.centerX(), tile.centerY()));
		}
	}

	@Test
	public void dvrTilesPlay() throws Exception {
		assertPlaying(view(open(StandInDevice.Kind.DVR, 4)), 0, 4);
	}

	@Test
	public void gridButtonsChangeTheGridAndASwipeTurnsThePage() throws Exception {
		LiveMultiPlayerActivity player = open(StandInDevice.Kind.NVR, 16);
		LiveMultiPlayerView view = view(player);
		assertPlaying(view, 0, 4);
		tap(view, 80, 130);
		idle(500);
		assertTrue(player.findViewById(R.id.division_4_Button).isShown());
		assertTrue(player.findViewById(R.id.division_9_Button).isShown());
		assertTrue(player.findViewById(R.id.division_9_Button).isEnabled());
		assertFalse(player.findViewById(R.id.division_16_Button).isShown());
		tap(view, 80, 130);
		idle(500);

		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN, 280, 150);
		touch(view, t, t + 50, MotionEvent.ACTION_MOVE, 160, 150);
		touch(view, t, t + 100, MotionEvent.ACTION_MOVE, 60, 150);
		touch(view, t, t + 150, MotionEvent.ACTION_UP, 60, 150);
		assertPlaying(view, 4, 8);
		assertEquals(4, view.getStartIndex());

		player.findViewById(R.id.division_9_Button).performClick();
		assertTrue(player.isFinishing());
		Intent nine = shadowOf(player).getNextStartedActivity();
		assertEquals(9, nine.getIntExtra("streamCount", 0));
		controller.pause();
		view = view(start(nine));
		assertEquals(view.getWidth() / 3, view.getVideoRect(0).width());
		assertPlaying(view, 0, 9);
	}

	@Test
	public void doubleTapShowsOneCameraAloneAndBack() throws Exception {
		LiveMultiPlayerView view = view(open(StandInDevice.Kind.NVR, 4));
		assertPlaying(view, 0, 4);
		Rect second = view.getVideoRect(1);
		doubleTap(view, second.centerX(), second.centerY());
		assertEquals(1, view.getStandAlong());
		assertEquals(view.getWidth(), view.getVideoRect(1).width());
		assertPlaying(view, 1, 2);

		doubleTap(view, 160, 150);
		assertEquals(-1, view.getStandAlong());
		assertEquals(view.getWidth() / 2, view.getVideoRect(1).width());
		assertPlaying(view, 0, 4);
	}

	/** The stand-in's pan position of a channel, asked over its own PTZ query. */
	private String pan(int channel) throws Exception {
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + device.getPort()
				+ "/stw-cgi/ptzcontrol.cgi?msubmenu=query&action=view&Channel=" + channel).openConnection();
		http.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:4321".getBytes("UTF-8")));
		try (java.util.Scanner reply = new java.util.Scanner(http.getInputStream(), "UTF-8")) {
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
		touch(left, t, t, MotionEvent.ACTION_DOWN, 5, 5);
		idle(500);
		touch(left, t, t + 500, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(pan(0).startsWith("pan:-"));
		assertEquals("pan:0", pan(1));

		player.findViewById(R.id.Capture_Button).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(player.getString(R.string.Capture_Success), ShadowToast.getTextOfLatestToast());

		player.findViewById(R.id.Favorite_Button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Cursor favorites = DbManager.SelectFavoriteList();
		assertTrue(favorites.moveToFirst());
		assertEquals("rec", favorites.getString(favorites.getColumnIndex("name")));
		assertEquals("1", favorites.getString(favorites.getColumnIndex("channel")));
		favorites.close();
	}

	@Test
	public void networkLossShowsItsDialogAndOkLeaves() throws Exception {
		LiveMultiPlayerActivity player = open(StandInDevice.Kind.NVR, 4);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(200);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(player.getString(R.string.Network_Disconnected_try_again), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(player::isFinishing);
		assertTrue(player.isFinishing());
	}
}
