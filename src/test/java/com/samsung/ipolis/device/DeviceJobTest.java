/*
 * Drives the Setup tab's device screens through Robolectric against local StandInDevice servers,
 * then reads back what landed in DbManager's tables. setUp resets the process and aims DDNS
 * lookups at 127.0.0.1. Each test starts its devices through start(), which records them so
 * tearDown stops every one. openDeviceList builds SetupActivityGroup and keeps its controller in
 * group. add builds the add form the list starts, fill and text type into it, and save presses
 * Save and answers each dialog through awaitDialog. awaitDialog remembers in handled the dialog it
 * last returned. row, column and names turn the table and adapter contents into values the
 * assertions compare.
 */
package com.samsung.ipolis.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.samsung.ipolis.AppShadows;
import com.samsung.ipolis.AppTestRunner;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TestSupport;
import com.samsung.ipolis.common.HomeActivity;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.setup.SetupActivityGroup;
import com.samsung.ipolis.setup.SetupPreferenceActivity;
import com.samsung.ipolis.util.PreferenceEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInDdns;
import standin.StandInDevice;

/**
 * Setup > Device list against stand-in devices on 127.0.0.1: add (the form asks the device and
 * saves its replies), edit, delete, and the checks of the add form.
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
		AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
public class DeviceJobTest {

	/** Model_List: 0 camera, 1 DVR, 2 NVR. */
	static final int CAMERA = 0, DVR = 1, NVR = 2;

	// Filled only by start(); tearDown stops each entry, so a device started any other way would
	// outlive its test.
	private final List<StandInDevice> devices = new ArrayList<>();
	// Only addEditAndDeleteDevices sets this, so tearDown checks for null before stopping it and
	// clearing ddns.port.
	private StandInDdns ddns;
	// Set by openDeviceList. The tests pause and resume it so the list screen goes through its
	// lifecycle before its adapter is read. The delete screen is also found as its current child.
	private ActivityController<SetupActivityGroup> group;
	// ShadowAlertDialog.getLatestAlertDialog keeps returning the same dialog until a newer one
	// shows, so this holds the one already answered and keeps awaitDialog from returning it twice.
	private AlertDialog handled;

	@Before
	public void setUp() {
		TestSupport.newProcess();
		// Only the host is fixed here; the port is set after StandInDdns has bound a free one.
		System.setProperty("ddns.server", "127.0.0.1");
		HomeActivity.APP_PASS = "unlocked";
		PreferenceEditor.setValueBoolean("HDVersionCheck", true);
	}

	@After
	public void tearDown() throws Exception {
		for (StandInDevice device : devices) {
			device.stop();
		}
		// Null in formChecksShowTheirMessageAndSaveNothing, which starts no DDNS responder.
		if (ddns != null) {
			ddns.stop();
			System.clearProperty("ddns.port");
		}
	}

	@Test
	public void addEditAndDeleteDevices() throws Exception {
		// start(0) in start() binds each device to a free port, which is read back later through
		// getPort().
		StandInDevice camera = start(StandInDevice.Kind.CAMERA);
		StandInDevice nvr = start(StandInDevice.Kind.NVR);
		StandInDevice dvr = start(StandInDevice.Kind.DVR);
		// The responder answers the name "dvr" with the DVR device, and its own free port is
		// published as ddns.port before any screen opens.
		ddns = new StandInDdns().add("dvr", dvr).start(0);
		System.setProperty("ddns.port", "" + ddns.getPort());
		DeviceListActivity list = openDeviceList();

		// Each add() builds a fresh form, and save() fails unless that form closes.
		save(fill(add(list), "Cam", CAMERA, "127.0.0.1", camera.getPort(), "4321"));
		save(fill(add(list), "Nvr", NVR, "127.0.0.1", nvr.getPort(), "4321"));
		save(fill(add(list), "Dvr", DVR, "127.0.0.1", dvr.getPort(), "4321"));
		DeviceDataActivity byDdns = add(list); // the add form starts on DDNS
		text(byDdns, R.id.AddDevice_DDNS_EditText, byDdns.getString(R.string.DDNS_ddnshanwhasecuritycom) + "/dvr");
		text(byDdns, R.id.AddDevice_Host_EditText, "dvr.local"); // the hidden IP field keeps what was typed there
		// With an empty IP, fill leaves the address type spinner and the host and port fields
		// alone, so the form stays on DDNS and resolves "dvr" through the responder.
		save(fill(byDdns, "Far", DVR, "", 0, "4321"));
		// The four saves happened in other activities; cycling the group lets the list show them
		// before the adapter is read.
		group.pause().resume();

		// The list shows them; each row holds what its device answered.
		assertEquals(Arrays.asList("Cam", "Dvr", "Far", "Nvr"), names(list.getListAdapter()));
		// The recorders report four channel names, stored joined by ",##,".
		String names = "CAM01,##,CAM02,##,CAM03,##,CAM04";
		// A camera stores one channel, no channel names and profile 1 named H264 with CGI 2.1. A
		// recorder stores four channels and profile 0 with an empty name. The DVR's MAC is padded
		// with ",null" entries and its CGI version is 1.0.
		assertEquals("SI-CAM|1||" + camera.mac + "|1 H264(H.264)|2.1", summary(row("Cam")));
		assertEquals("SI-NVR4|4|" + names + "|" + nvr.mac + "|0 |2.1", summary(row("Nvr")));
		assertEquals("SI-DVR4|4|" + names + "|" + dvr.mac + ",null,null,null|0 |1.0", summary(row("Dvr")));
		// The DDNS row takes the DVR's model name but keeps the DDNS host it was added by, with
		// address type 1.
		assertEquals("SI-DVR4 ddns.beta-net.example/dvr 1", row("Far").mStrModelName + " " + row("Far").getHost() + " " + row("Far").miAddressType);
		// Credentials are stored encrypted with the key and read back in clear.
		Cursor cursor = DbManager.SelectDeviceList();
		// Checks whichever row the query returns first; every device was saved with admin/4321, so
		// any row will do.
		cursor.moveToFirst();
		assertNotEquals("admin", cursor.getString(cursor.getColumnIndex("id")));
		assertNotEquals("4321", cursor.getString(cursor.getColumnIndex("password")));
		DeviceData first = new DeviceData(cursor);
		assertEquals("admin/4321", first.mStrID + "/" + first.mStrPassword);
		cursor.close();

		// Edit: a row opens the form with the device; a new name and RTSP port are saved, and the
		// name follows into its bookmarks and favorites.
		DbManager.InsertBookmarkItem(null, "Dvr", 0, "memo", "Camera01", "CAM01", 0, "", "");
		DbManager.InsertFavoriteItem(null, "Dvr", "Camera01", 0, "", 0, "DVR");
		DbManager.InsertFavoriteItem(null, "Cam,Dvr, , ,", "0", 0, "", 0, "N/W Camera");
		// In the sorted list [Cam, Dvr, Far, Nvr], position 1 is Dvr.
		list.getListView().performItemClick(null, 1, 1);
		// Robolectric only records the started intent, so the edit form is built from it by hand.
		DeviceDataActivity edit = Robolectric.buildActivity(DeviceDataActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		text(edit, R.id.AddDevice_Name_EditText, "Shop");
		text(edit, R.id.AddDevice_RTSPPort_EditText, "555");
		save(edit);
		group.pause().resume();
		// The list is ordered by name, so the renamed Shop moves from second to last.
		assertEquals(Arrays.asList("Cam", "Far", "Nvr", "Shop"), names(list.getListAdapter()));
		assertEquals(555, row("Shop").miRTSPPort);
		assertEquals("[Shop]", column(DbManager.SelectBookmarkList()).toString());
		// The rename is replaced inside the comma list too, so "Cam,Dvr, , ," becomes "Cam,Shop, ,
		// ,".
		assertEquals("[Shop, Cam,Shop, , ,]", column(DbManager.SelectFavoriteList()).toString());

		// Delete two: their rows, bookmarks and favorites go.
		list.findViewById(R.id.delete_Button).performClick();
		// The Delete button swaps the delete screen into the group rather than starting a separate
		// activity, so it is fetched from the group.
		DeviceDeleteActivity delete = (DeviceDeleteActivity) group.get().getLocalActivityManager().getCurrentActivity();
		// Positions 0 and 3 of [Cam, Far, Nvr, Shop] tick Cam and Shop.
		delete.getListView().performItemClick(null, 0, 0);
		delete.getListView().performItemClick(null, 3, 3);
		delete.findViewById(R.id.Delete_Button).performClick();
		// Answers the confirmation dialog that Delete shows.
		awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion finishes off the main thread. This waits up to 500 rounds of 10 ms for the
		// group to show the list again.
		for (int i = 0; i < 500 && group.get().getLocalActivityManager().getCurrentActivity() != list; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("Far", "Nvr"), names(list.getListAdapter()));
		assertEquals("[]", column(DbManager.SelectBookmarkList()).toString());
		// With Cam and Shop gone, the multi-device favorite keeps only its blank slots, and the
		// single favorite and the bookmark are removed.
		assertEquals("[ , , , ,]", column(DbManager.SelectFavoriteList()).toString());
	}

	@Test
	public void formChecksShowTheirMessageAndSaveNothing() throws Exception {
		StandInDevice dvr = start(StandInDevice.Kind.DVR);
		DbManager.InsertDeviceItem("127.0.0.1", "DVR", "", 4, "127.0.0.1", 80, 554, 0, "", "", "", "admin", "4321", "", "", 0, false, "1.0");
		DeviceDataActivity form = add(openDeviceList());

		text(form, R.id.AddDevice_Name_EditText, "New");
		// Only a name is filled and no model is picked, so the model check is the first to fail.
		assertSaveShows(form, R.string.Select_Model);
		// 300 is outside the 0 to 255 range of an IPv4 octet.
		fill(form, "New", DVR, "300.1.1.1", dvr.getPort(), "4321");
		assertSaveShows(form, R.string.Invalid_IP);
		text(form, R.id.AddDevice_Host_EditText, "127.0.0.1");
		// 70000 is above 65535, the largest TCP port.
		text(form, R.id.AddDevice_HTTPPort_EditText, "70000");
		assertSaveShows(form, R.string.Invalid_HTTP);
		text(form, R.id.AddDevice_HTTPPort_EditText, "" + dvr.getPort());
		text(form, R.id.AddDevice_ID_EditText, "");
		assertSaveShows(form, R.string.Enter_ID);
		text(form, R.id.AddDevice_ID_EditText, "admin");
		// The device accepts only admin/4321, so this check fails only once the form has asked the
		// device.
		text(form, R.id.AddDevice_Password_EditText, "wrong");
		assertSaveShows(form, R.string.Device_Incorrect_ID_Password);
		// An empty name takes the address, here the name of a saved device.
		text(form, R.id.AddDevice_Name_EditText, "");
		assertSaveShows(form, R.string.Duplicate_Device);
		assertEquals("127.0.0.1", ((EditText) form.findViewById(R.id.AddDevice_Name_EditText)).getText().toString());

		// Every failed check leaves the form open, and the pre-saved row is still the only device.
		assertFalse(form.isFinishing());
		assertEquals(1, column(DbManager.SelectDeviceList()).size());
	}

	StandInDevice start(StandInDevice.Kind kind) throws Exception {
		// Every device accepts admin/4321 and reports RTSP port 554, which is what fill types.
		StandInDevice device = new StandInDevice(kind, "admin", "4321", 554).start(0);
		devices.add(device);
		return device;
	}

	/** Setup tab > Device list, inside SetupActivityGroup as the program opens it. */
	DeviceListActivity openDeviceList() {
		// setup() runs create, start and resume. The controller is kept so the test can later
		// cycle the group and look up its current child.
		group = Robolectric.buildActivity(SetupActivityGroup.class).setup();
		SetupPreferenceActivity setup = (SetupPreferenceActivity) group.get().getLocalActivityManager().getCurrentActivity();
		// Calls the Setup screen's click handler as a tap on the device_list preference would,
		// after which the group shows DeviceListActivity.
		setup.onPreferenceClick(setup.findPreference("device_list"));
		return (DeviceListActivity) group.get().getLocalActivityManager().getCurrentActivity();
	}

	/** The list's Add button: the add form it starts. */
	static DeviceDataActivity add(DeviceListActivity list) {
		list.findViewById(R.id.Add_device_Button).performClick();
		// Robolectric records the Add button's intent without launching anything, so the form is
		// built and set up from that intent here.
		return Robolectric.buildActivity(DeviceDataActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Name, model (from the model dialog), IP address and HTTP port when given, RTSP port, account. */
	DeviceDataActivity fill(DeviceDataActivity form, String name, int model, String ip, int port, String password) throws Exception {
		// The item index picked in the model dialog is one of the CAMERA, DVR and NVR constants.
		form.findViewById(R.id.RelativeLayout_Model).performClick();
		AlertDialog models = awaitDialog();
		shadowOf(models).clickOnItem(model);
		models.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An empty ip leaves the spinner, host and HTTP port untouched, which is how the DDNS
		// entry keeps the values typed before fill.
		if (!ip.isEmpty()) {
			((Spinner) form.findViewById(R.id.AddDevice_AddressType_Spinner)).setSelection(0);
			text(form, R.id.AddDevice_Host_EditText, ip);
			text(form, R.id.AddDevice_HTTPPort_EditText, "" + port);
		}
		text(form, R.id.AddDevice_Name_EditText, name);
		text(form, R.id.AddDevice_RTSPPort_EditText, "554");
		text(form, R.id.AddDevice_ID_EditText, "admin");
		text(form, R.id.AddDevice_Password_EditText, password);
		// Runs work posted while typing, so Save sees a settled form.
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	/** Save, then OK on each dialog the device's replies bring (channels, profile, the IP notice) until the form closes. */
	void save(DeviceDataActivity form) throws Exception {
		form.findViewById(R.id.AddDevice_Save_Btn).performClick();
		// Answers at most five dialogs. awaitDialog(form) returns null once the form is finishing,
		// which ends the loop early.
		for (int i = 0; i < 5 && !form.isFinishing(); i++) {
			AlertDialog dialog = awaitDialog(form);
			if (dialog != null) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		// When the form did not close, the failure message is the latest toast, which names the
		// check that stopped the save.
		assertEquals("closed", form.isFinishing() ? "closed" : ShadowToast.getTextOfLatestToast());
	}

	private static void assertSaveShows(DeviceDataActivity form, int message) throws Exception {
		// Clearing old toasts makes the wait below stop only on a toast raised by this press.
		ShadowToast.reset();
		form.findViewById(R.id.AddDevice_Save_Btn).performClick();
		// A check that asks the device toasts from another thread, so this waits up to 1000 rounds
		// of 10 ms.
		for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
	}

	static void text(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	AlertDialog awaitDialog() throws InterruptedException {
		// With no screen given, only a new dialog ends the wait; otherwise the AssertionError
		// below is thrown.
		return awaitDialog(null);
	}

	/**
	 * Waits for the next dialog shown (replies come from other threads), progress dialogs aside, or
	 * null once the screen given closes.
	 */
	AlertDialog awaitDialog(Activity screen) throws InterruptedException {
		// Stops early as soon as the given screen starts finishing.
		for (int i = 0; i < 1000 && (screen == null || !screen.isFinishing()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog now = ShadowAlertDialog.getLatestAlertDialog();
			// A ProgressDialog is an AlertDialog too, so it is skipped explicitly. So is the
			// handled one, or any that is no longer showing.
			if (now != null && now != handled && now.isShowing() && !(now instanceof ProgressDialog)) {
				return handled = now;
			}
			Thread.sleep(10);
		}
		if (screen != null && screen.isFinishing()) {
			return null;
		}
		// The latest toast usually tells why no dialog came.
		throw new AssertionError("no dialog; last toast " + ShadowToast.getTextOfLatestToast());
	}

	// Reads the adapter's items in adapter order, which is the on-screen order of the list.
	static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((DeviceData) adapter.getItem(i)).mStrName);
		}
		return names;
	}

	/** The name column of each row, in the cursor's order. */
	static List<String> column(Cursor cursor) {
		List<String> names = new ArrayList<>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		return names;
	}

	// Returns the first row whose name matches. The DeviceData is built before the finally block
	// closes the cursor, and a missing name fails the test.
	static DeviceData row(String name) {
		Cursor cursor = DbManager.SelectDeviceList();
		try {
			while (cursor.moveToNext()) {
				if (cursor.getString(cursor.getColumnIndex("name")).equals(name)) {
					return new DeviceData(cursor);
				}
			}
			throw new AssertionError("no row " + name);
		} finally {
			cursor.close();
		}
	}

	/** What the device answered: model name|channels|channel names|MAC|profile|CGI version. */
	private static String summary(DeviceData d) {
		// Profile number and name are joined by a space, so a recorder's empty profile name gives
		// "0 ".
		return d.mStrModelName + "|" + d.miChannel + "|" + d.mStrChannelName + "|" + d.mStrMacAddress + "|" + d.miProfile + " "
				+ d.mStrProfileName + "|" + d.mCGIVersion;
	}
}
