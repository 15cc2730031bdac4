/*
 * Exercises favorites in the Live tab through Robolectric with native graphics, so a saved picture
 * can be compared pixel for pixel. Devices are written straight into DbManager, cameras via
 * TestSupport.save and the NVR via InsertDeviceItem. Every test inserts a favorite before opening
 * the tab so that it shows the favorite list. screen() reads the group's current child, and
 * openGrid, openPicker, pickCameras and saveGrid build a grid favorite. drag and delete change the
 * list, and playUntil hands a player view its surface and waits for tiles to play. Activities the
 * app starts are built by hand from their recorded intents, and results are delivered with
 * receiveResult.
 */
package com.samsung.ipolis.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.DragEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.samsung.ipolis.AppShadows;
import com.samsung.ipolis.AppTestRunner;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TestSupport;
import com.samsung.ipolis.common.AbstractPlayerView;
import com.samsung.ipolis.common.DrawStream;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;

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
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInDevice;

/**
 * Favorites in the Live tab against stand-in devices: make a grid favorite, list it, play it,
 * show its picture, reorder, delete and edit favorites.
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
		AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteJobTest {

	// Every camera or NVR started by a test goes here so tearDown stops it.
	private final List<StandInDevice> devices = new ArrayList<>();
	// Set by openLiveTab and read by screen(); the list, reorder and delete screens all live
	// inside it.
	private LiveActivityGroup group;

	@Before
	public void setUp() {
		HomeActivity.APP_PASS = "unlocked";
		TestSupport.newProcess();
	}

	@After
	public void tearDown() {
		for (StandInDevice device : devices) {
			device.stop();
		}
	}

	/** Starts a stand-in camera and saves it with the fields DeviceDataActivity saves once it has identified it. */
	private void camera(String name) throws Exception {
		camera(name, "4321");
	}

	// The device always accepts 4321, while savedPassword is what the app stores, so "wrong" makes
	// the device refuse the app's login.
	private void camera(String name, String savedPassword) throws Exception {
		StandInDevice camera = new StandInDevice(StandInDevice.Kind.CAMERA, "admin", "4321", 554).start(0);
		devices.add(camera);
		TestSupport.save(name, camera, "admin", savedPassword);
	}

	/** Saves a one-camera favorite as LiveSinglePlayerActivity.addFavorite does. */
	private static void favorite(String device, String comment) {
		// The device name becomes the favorite's name, which listed() shows before the colon, with
		// the comment after it.
		DbManager.InsertFavoriteItem(new byte[0], device, "0", 1, comment, System.currentTimeMillis(), "0");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent nextStarted() {
		// Asks the application rather than one activity, so it catches a start from any screen
		// inside the group.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The Live tab; with no favorite at all its list hands over to the device list at once. */
	private void openLiveTab() {
		group = Robolectric.buildActivity(LiveActivityGroup.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T screen() {
		// Unchecked: the caller's declared type must match whatever screen the group shows, or the
		// assignment throws ClassCastException.
		return (T) group.getLocalActivityManager().getCurrentActivity();
	}

	private ListView favoriteRows() {
		LiveFavoriteListActivity list = screen();
		return list.findViewById(R.id.DeviceListView);
	}

	/** The favorites' device names and comments as the list screen shows them, top to bottom. */
	private List<String> listed() {
		ListView rows = favoriteRows();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// A grid favorite's name joins its slots' device names with commas, one " " per blank
			// slot.
			FavoriteData data = (FavoriteData) rows.getAdapter().getItem(i);
			names.add(data.name + ":" + data.comment);
		}
		return names;
	}

	private LiveFavoriteGridListActivity openGrid() {
		LiveFavoriteListActivity list = screen();
		list.findViewById(R.id.Grid_Button).performClick();
		return Robolectric.buildActivity(LiveFavoriteGridListActivity.class, nextStarted()).setup().get();
	}

	private static ActivityController<FavoriteDeviceListActivity> openPicker(Activity grid, int slot) {
		GridView slots = grid.findViewById(R.id.Favorite_GridView);
		// The slot's own view is passed so the click handler gets a real item view.
		slots.performItemClick(slots.getAdapter().getView(slot, null, slots), slot, slot);
		// The picker was started for a result; its intent stays reachable through
		// picker.getIntent() for receiveResult in pickCameras.
		return Robolectric.buildActivity(FavoriteDeviceListActivity.class, shadowOf(grid).getNextStartedActivityForResult().intent).setup();
	}

	/** Ticks the picker's camera rows, saves, and hands the pick back to the grid (4, 9 or edit). */
	private static void pickCameras(Activity grid, FavoriteDeviceListActivity picker, int... rows) {
		ListView list = picker.getListView();
		for (int row : rows) {
			// Each click toggles one camera row; a row listed twice would untick it again.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		picker.findViewById(R.id.AddDevice_Save_Btn).performClick();
		// The Save press sets the picker's result, which is handed to the grid because Robolectric
		// does not deliver it.
		shadowOf(grid).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void saveGrid(Activity grid, String comment) {
		((EditText) grid.findViewById(R.id.AddDevice_Name_EditText)).setText(comment);
		grid.findViewById(R.id.AddDevice_Save_Btn).performClick();
		// Runs the save's posted work so the list is up to date when read.
		idle();
	}

	/** Gives the player view its surface, then waits (bounded) until the channels' tiles play. */
	private static void playUntil(AbstractPlayerView view, int... channels) throws InterruptedException {
		// The DrawnSurface shadow holds the view's SurfaceHolder. Calling its callbacks by hand
		// gives the view a 480 by 800 surface to draw on.
		AppShadows.DrawnSurface surface = Shadow.extract(view);
		for (SurfaceHolder.Callback callback : surface.holder.getCallbacks()) {
			callback.surfaceCreated(surface.holder);
			callback.surfaceChanged(surface.holder, 0, 480, 800);
		}
		// Waits up to 200 rounds of 50 ms, about 10 s, and returns even if some tiles never play;
		// callers assert afterwards.
		for (int i = 0; i < 200 && !Arrays.stream(channels).allMatch(view::isPlay); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Reorders in LiveFavoriteEditedActivity, started in the group as the list's menu starts it. */
	private void drag(int from, int to) {
		// The reorder screen is swapped into the group as the list's menu does it.
		LiveActivityGroup.liveTabHGroup.replaceView(new Intent(group, LiveFavoriteEditedActivity.class));
		idle();
		LiveFavoriteEditedActivity edited = screen();
		DSLVFragment fragment = (DSLVFragment) edited.getSupportFragmentManager().findFragmentByTag("LiveFavoriteEditActivity");
		((DragSortListView) fragment.getListView()).moveItem(from, to);
		edited.onBackPressed();
		idle();
	}

	private void delete(int row) throws InterruptedException {
		LiveFavoriteListActivity list = screen();
		list.findViewById(R.id.delete_Button).performClick();
		idle();
		LiveFavoriteDeleteActivity delete = screen();
		ListView rows = delete.getListView();
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		delete.findViewById(R.id.Delete_Button).performClick();
		// Confirms the deletion in the dialog that Delete shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits up to 100 rounds of 20 ms for the group to leave the delete screen.
		for (int i = 0; i < 100 && screen() == delete; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	@Test
	public void makesListsAndPlaysFourSlotCameraFavorite() throws Exception {
		camera("Gate");
		camera("Door");
		// Yard is saved with a password its device rejects, for the lost-tile check below.
		camera("Yard", "wrong");
		favorite("Gate", "Gate alone");
		openLiveTab();

		LiveFavoriteGridListActivity grid = openGrid();
		// Rows 0 to 2 tick all three cameras, which the favorite name lists as Door, Gate and
		// Yard.
		pickCameras(grid, openPicker(grid, 0).get(), 0, 1, 2);
		saveGrid(grid, "Front");

		// Three cameras in four slots: the name ends with one blank slot and a trailing comma.
		assertEquals(Arrays.asList("Gate:Gate alone", "Door,Gate,Yard, ,:Front"), listed());
		ListView rows = favoriteRows();
		View row = rows.getAdapter().getView(1, null, rows);
		// The row's label drops the blank slot and keeps the trailing comma.
		assertEquals("Door,Gate,Yard,", ((TextView) row.findViewById(R.id.NameText)).getText().toString());

		rows.performItemClick(row, 1, 1);
		Intent play = nextStarted();
		// A multi-camera grid favorite plays in LiveMultiCameraPlayerActivity.
		assertEquals(LiveMultiCameraPlayerActivity.class.getName(), play.getComponent().getClassName());
		LiveMultiCameraPlayerActivity player = Robolectric.buildActivity(LiveMultiCameraPlayerActivity.class, play).setup().get();
		AbstractPlayerView view = player.findViewById(R.id.LiveMultiCameraPlayer);
		playUntil(view, 0, 1);
		assertTrue(view.isPlay(0));
		assertTrue(view.isPlay(1));
		// Yard refuses the saved password: its tile gets no video and is marked lost.
		List<DrawStream> tiles = ReflectionHelpers.getField(view, "mVideoArray");
		// Read by reflection, as is the tile's status, since neither is reachable from the test.
		int lost = ReflectionHelpers.getStaticField(DrawStream.class, "STATE_LOSS_VIDEO");
		assertTrue(TestSupport.idleUntil(() -> (int) ReflectionHelpers.getField(tiles.get(2), "miStatus") == lost));
		assertFalse(view.isPlay(2));
		assertFalse(view.isPlay(3));
	}

	@Test
	public void keepsOrderAfterDragsAndDelete() throws Exception {
		for (String name : new String[] {"A", "B", "C", "D"}) {
			// Inserted in order, so the list starts as A, B, C, D.
			favorite(name, "");
		}
		openLiveTab();

		// Moving position 3 to 1 turns A, B, C, D into A, D, B, C.
		drag(3, 1);
		assertEquals(Arrays.asList("A:", "D:", "B:", "C:"), listed());
		// Row 0 is A.
		delete(0);
		assertEquals(Arrays.asList("D:", "B:", "C:"), listed());
		// Moving position 2 to 1 puts C above B.
		drag(2, 1);
		assertEquals(Arrays.asList("D:", "C:", "B:"), listed());
	}

	@Test
	public void editsComments() throws Exception {
		favorite("Gate", "old");
		openLiveTab();

		// The row's edit button opens LiveFavoriteEditActivity for a one-camera favorite.
		ListView rows = favoriteRows();
		// SortImage is the row's edit button.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.SortImage).performClick();
		LiveFavoriteEditActivity edit = Robolectric.buildActivity(LiveFavoriteEditActivity.class, nextStarted()).setup().get();
		((EditText) edit.findViewById(R.id.AddDevice_Name_EditText)).setText("new");
		edit.findViewById(R.id.AddDevice_Save_Btn).performClick();
		idle();
		assertEquals(Arrays.asList("Gate:new"), listed());

		// A tap on a row of the reorder screen edits its comment in a dialog.
		LiveActivityGroup.liveTabHGroup.replaceView(new Intent(group, LiveFavoriteEditedActivity.class));
		idle();
		LiveFavoriteEditedActivity edited = screen();
		// The reorder list lives in a fragment tagged "LiveFavoriteEditActivity".
		ListView dslv = ((DSLVFragment) edited.getSupportFragmentManager().findFragmentByTag("LiveFavoriteEditActivity")).getListView();
		dslv.performItemClick(dslv.getAdapter().getView(0, null, dslv), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.Memo_EditText)).setText("newer");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The comment is checked on the list screen, after the back press returns there.
		edited.onBackPressed();
		idle();
		assertEquals(Arrays.asList("Gate:newer"), listed());
	}

	@Test
	public void pickerAddsToAPlacedCameraAfterAResume() throws Exception {
		camera("Gate");
		camera("Door");
		favorite("Gate", "Gate alone");
		openLiveTab();
		LiveFavoriteGridListActivity grid = openGrid();
		// Row 0 places Door in slot 0.
		pickCameras(grid, openPicker(grid, 0).get(), 0);

		// The add slot is now slot 1; the picker gets Door as already placed.
		ActivityController<FavoriteDeviceListActivity> picker = openPicker(grid, 1);
		// The pause and resume check that the placed camera survives the picker's lifecycle.
		picker.pause().resume();
		// Row 1 adds Gate to slot 1.
		pickCameras(grid, picker.get(), 1);
		saveGrid(grid, "Front");

		// Index 1, since "Gate alone" stays first.
		assertEquals("Door,Gate, , ,:Front", listed().get(1));
	}

	@Test
	public void recorderGridFavoritePlaysItsPickedChannels() throws Exception {
		StandInDevice nvr = new StandInDevice(StandInDevice.Kind.NVR, "admin", "4321", 554).start(0);
		devices.add(nvr);
		// As DeviceDataActivity saves an NVR: its channels and the names the NVR reports.
		DbManager.InsertDeviceItem("Hall", "NVR", nvr.model, 4, "127.0.0.1", nvr.getPort(), 554, 0, "",
				"All Camera,Camera01,Camera02,Camera03,Camera04", String.join(",##,", nvr.channelNames), "admin", "4321",
				nvr.mac, "", 0, false, "2.1");
		favorite("Hall", "all");
		openLiveTab();

		LiveFavoriteGridListActivity grid = openGrid();
		// radioButton2 is clicked before the picker opens; the picker then shows the NVR at row 0
		// and asks for its channels in a dialog.
		grid.findViewById(R.id.radioButton2).performClick();
		FavoriteDeviceListActivity picker = openPicker(grid, 0).get();
		ListView list = picker.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog channels = ShadowAlertDialog.getLatestAlertDialog();
		// Items 0 and 2 tick Camera01 and Camera03.
		shadowOf(channels).clickOnItem(0);
		shadowOf(channels).clickOnItem(2);
		channels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The picker's result is handed back to the grid by hand.
		shadowOf(grid).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		saveGrid(grid, "two");

		ListView rows = favoriteRows();
		// Row 1 is the favorite just saved, after "all".
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Intent play = nextStarted();
		assertEquals(LiveMultiPlayerActivity.class.getName(), play.getComponent().getClassName());
		DeviceData data = play.getParcelableExtra("Data");
		// The two picked channels come first, and the unpicked slots are filled with Camera00.
		assertEquals("Camera01,Camera03,Camera00,Camera00,", data.mStrCamera);
		LiveMultiPlayerActivity player = Robolectric.buildActivity(LiveMultiPlayerActivity.class, play).setup().get();
		AbstractPlayerView view = player.findViewById(R.id.LiveMultiPlayer);
		playUntil(view, 0, 2);
		assertTrue(view.isPlay(0));
		assertTrue(view.isPlay(2));
		// Only the picked channels 0 and 2 play; channel 1 was not picked.
		assertFalse(view.isPlay(1));
	}

	@Test
	public void makesNineSlotFavoriteAndShowsItsPicture() throws Exception {
		for (String name : new String[] {"C1", "C2", "C3", "C4", "C5"}) {
			camera(name);
		}
		favorite("C1", "alone");
		openLiveTab();

		// The 4-slot screen's 9 button hands over to the 9-slot screen, which takes five cameras.
		LiveFavoriteGridListActivity four = openGrid();
		// The 9 button starts a separate nine-slot screen instead of changing the grid in place.
		four.findViewById(R.id.division_9_Button).performClick();
		Intent nine = nextStarted();
		assertEquals(LiveFavoriteNineGridListActivity.class.getName(), nine.getComponent().getClassName());
		LiveFavoriteNineGridListActivity grid = Robolectric.buildActivity(LiveFavoriteNineGridListActivity.class, nine).setup().get();
		// Rows 0 to 4 fill slots 0 to 4 with C1 to C5.
		pickCameras(grid, openPicker(grid, 0).get(), 0, 1, 2, 3, 4);
		saveGrid(grid, "Nine");
		// Five names followed by four blank slots.
		assertEquals(Arrays.asList("C1:alone", "C1,C2,C3,C4,C5, , , , ,:Nine"), listed());
		// Four blank slots of nine still leave five cameras to play.
		ListView rows = favoriteRows();
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals(LiveMultiCameraPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The row's picture opens ThumbnailActivity with the picture the grid saved; close ends it.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.ThumnailImage).performClick();
		ThumbnailActivity thumbnail = Robolectric.buildActivity(ThumbnailActivity.class, nextStarted()).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) thumbnail.findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
		// The grid stored fav_9_icon scaled to 800 by 600 as the picture. sameAs compares pixels,
		// which needs the native graphics mode on the class.
		Bitmap saved = BitmapFactory.decodeResource(thumbnail.getResources(), R.drawable.fav_9_icon);
		assertTrue(Bitmap.createScaledBitmap(saved, 800, 600, true).sameAs(shown));
		thumbnail.findViewById(R.id.close).performClick();
		assertTrue(thumbnail.isFinishing());
	}

	@Test
	public void editsAGridFavoritesSlots() throws Exception {
		camera("Door");
		camera("Gate");
		camera("Yard");
		favorite("Door", "alone");
		openLiveTab();
		LiveFavoriteGridListActivity grid = openGrid();
		pickCameras(grid, openPicker(grid, 0).get(), 0, 1);
		saveGrid(grid, "Front");

		// A grid row's edit button opens the slot editor (a one-camera row's, LiveFavoriteEditActivity).
		ListView rows = favoriteRows();
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.SortImage).performClick();
		Intent intent = nextStarted();
		assertEquals(LiveFavoriteEditGridActivity.class.getName(), intent.getComponent().getClassName());
		LiveFavoriteEditGridActivity edit = Robolectric.buildActivity(LiveFavoriteEditGridActivity.class, intent).setup().get();

		// Door, dragged from slot 0 onto the delete zone, leaves slot 0 to add to; Yard goes there.
		GridView slots = edit.findViewById(R.id.Favorite_GridView);
		// A long click starts dragging slot 0, and the drop event on the delete button ends that
		// drag there.
		slots.getOnItemLongClickListener().onItemLongClick(slots, slots.getAdapter().getView(0, null, slots), 0, 0);
		edit.findViewById(R.id.division_delete_Button).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
		// Row 2 of the picker is Yard, placed into the emptied slot 0.
		pickCameras(edit, openPicker(edit, 0).get(), 2);
		saveGrid(edit, "Back");

		// Yard takes slot 0 and Gate keeps slot 1, with two blank slots after them.
		assertEquals(Arrays.asList("Door:alone", "Yard,Gate, , ,:Back"), listed());
	}
}
