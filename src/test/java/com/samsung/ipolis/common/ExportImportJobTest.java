/*
 * Tests exporting the device list to a password-protected zip and importing it again through
 * IntroActivity. setUp stores three devices that differ in address type, DDNS field, password
 * characters and cgi version, one of them NULL. export walks setup, the device list and the export
 * password screen, entering the password twice, and returns the ACTION_SEND held in the chooser.
 * importZip opens IntroActivity with the zip's Uri, answers its password prompt and the Append or
 * Overwrite choice, and waits until it moves on to HomeActivity. devices snapshots the rows by
 * name, so that each test can compare before and after.
 */
package com.samsung.ipolis.common;

import static com.samsung.ipolis.TestSupport.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.ipolis.AppShadows;
import com.samsung.ipolis.R;
import com.samsung.ipolis.TestSupport;
import com.samsung.ipolis.db.DbManager;
import com.samsung.ipolis.device.DeviceData;
import com.samsung.ipolis.device.DeviceListActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
		AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
public class ExportImportJobTest {

	// Strong enough for the export screen, unlike the plain "password" that
	// exportRefusesWeakOrUnconfirmedPassword shows being rejected.
	private static final String ZIP_PASSWORD = "Zq7!mK2#";

	@Before
	public void setUp() {
		TestSupport.newProcess();
		HomeActivity.APP_PASS = "unlocked";
		PreferenceEditor.setValueBoolean("HDVersionCheck", true);
		// Both flags are stored before any screen opens, so the screens under test start from a
		// used install.
		PreferenceEditor.setValueBoolean("isNotFirstInstall", true);
		// saved as DeviceDataActivity.onSave does: an NVR by IP and a camera by DDNS
		DbManager.InsertDeviceItem("Shop", "NVR", "XRN-410", 4, "127.0.0.1", 8080, 554, 0, "H.264",
				"All Camera,Camera01,Camera02,Camera04", "Door,Hall,Yard,Gate", "admin", "4321",
				"00:16:6C:01:02:03", "ddns.beta-net.example/", 0, true, "2.1");
		// a row from before the cgi_version column holds NULL there
		DbManager.InsertDeviceItem("Gate", "N/W Camera, Encoder", "XNO-6080", 1, "", 80, 554, 1, "MJPEG",
				"", "Gate", "viewer", "pa,ss\"1", "00:16:6C:0A:0B:0C", "ddns.beta-net.example/gate", 1, false, null);
		// a camera by IP whose DDNS field was cleared
		DbManager.InsertDeviceItem("Porch", "N/W Camera, Encoder", "XNO-6080", 1, "192.168.40.21", 80, 554, 1, "H.264",
				"", "Porch", "admin", "4321", "00:16:6C:0A:0B:0D", "", 0, true, "2.1");
	}

	@Test
	public void exportedDevicesComeBackIntoAnEmptyList() throws Exception {
		Map<String, DeviceData> before = devices();
		Intent send = export(ZIP_PASSWORD);
		File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
		// Only the zip is left in the external cache; the intermediate CSV is gone.
		assertTrue(new File(cache, "DeviceList.zip").exists());
		assertFalse(new File(cache, "DeviceList.csv").exists());
		assertEquals("application/zip", send.getType());
		DbManager.DeleteDeviceAllItem();

		Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The zip comes back as a share intent here, while the other tests open it with
		// ACTION_VIEW.
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, zip);
		importZip(share, ZIP_PASSWORD, 0);

		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		Map<String, DeviceData> after = devices();
		assertEquals(before.keySet(), after.keySet());
		for (DeviceData b : before.values()) {
			DeviceData a = after.get(b.mStrName);
			assertEquals(b.mStrModel, a.mStrModel);
			assertEquals(b.mStrModelName, a.mStrModelName);
			assertEquals(b.mStrIP, a.mStrIP);
			assertEquals(b.mStrDdns, a.mStrDdns);
			assertEquals(b.miAddressType, a.miAddressType);
			assertEquals(b.getHost(), a.getHost());
			assertEquals(b.miHTTPPort, a.miHTTPPort);
			assertEquals(b.miRTSPPort, a.miRTSPPort);
			assertEquals(b.mStrID, a.mStrID);
			// Gate's password holds a comma and a double quote, so this check covers the quoting
			// of fields in the CSV.
			assertEquals(b.mStrPassword, a.mStrPassword);
			assertEquals(b.miChannel, a.miChannel);
			// split drops trailing empty strings, so "a,b," and "a,b" compare equal while order
			// and values must still match.
			assertEquals(Arrays.asList(b.mStrCamera.split(",")), Arrays.asList(a.mStrCamera.split(",")));
			assertEquals(b.mStrChannelName, a.mStrChannelName);
			assertEquals(b.mbPlayback, a.mbPlayback);
		}
		// Shop's cgi version survives the round trip, while Gate's started as NULL.
		assertEquals("2.1", after.get("Shop").mCGIVersion);
	}

	@Test
	public void appendKeepsAndSkipsExistingNamesOverwriteReplacesAll() throws Exception {
		Uri zip = export(ZIP_PASSWORD).getParcelableExtra(Intent.EXTRA_STREAM);
		DbManager.DeleteDeviceItem("Gate");
		// Changes Shop's address after the export, so Append and Overwrite can be told apart by
		// it.
		DbManager.UpdateDeviceHostInfo("Shop", "10.0.0.9", "", 0);
		DbManager.InsertDeviceItem("Lobby", "DVR", "SRD-480", 4, "10.0.0.7", 80, 554, 0, "", "", "", "admin", "1", "", "", 0, true, "1.0");
		DbManager.InsertFavoriteItem(null, "Lobby", "0", 0, "", 0, "DVR");

		importZip(new Intent(Intent.ACTION_VIEW, zip), ZIP_PASSWORD, 0);
		Map<String, DeviceData> appended = devices();
		assertEquals(4, appended.size());
		assertEquals("10.0.0.9", appended.get("Shop").mStrIP);
		// Append restores the deleted Gate, adds nothing twice, keeps Shop's changed IP and keeps
		// Lobby: 4 rows.
		assertEquals("viewer", appended.get("Gate").mStrID);

		importZip(new Intent(Intent.ACTION_VIEW, zip), ZIP_PASSWORD, 1);
		Map<String, DeviceData> overwritten = devices();
		assertEquals(3, overwritten.size());
		assertNull(overwritten.get("Lobby"));
		assertEquals("127.0.0.1", overwritten.get("Shop").mStrIP);
		// Overwrite also clears the favorites, including the one stored for Lobby.
		assertEquals(0, DbManager.SelectFavoriteList().getCount());
	}

	@Test
	public void exportRefusesWeakOrUnconfirmedPassword() {
		ExportPasswordActivity screen = openExport();
		enter(screen, "password");
		// The weak password gets the Invalid_Password dialog, and the prompt stays on asking for a
		// new password.
		assertEquals(screen.getString(R.string.Invalid_Password), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(screen.getString(R.string.New_Pass), ((TextView) screen.findViewById(R.id.Enter_Password_TextView)).getText());

		enter(screen, ZIP_PASSWORD);
		assertEquals(screen.getString(R.string.Confirm_Pass), ((TextView) screen.findViewById(R.id.Enter_Password_TextView)).getText());
		enter(screen, ZIP_PASSWORD + "x");
		// A confirmation that differs gives the No_Match_Old_Pass toast; no share starts and no
		// zip is written.
		assertEquals(screen.getString(R.string.No_Match_Old_Pass), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(new File(screen.getExternalCacheDir(), "DeviceList.zip").exists());
	}

	@Test
	public void wrongImportPasswordChangesNothing() throws Exception {
		Uri zip = export(ZIP_PASSWORD).getParcelableExtra(Intent.EXTRA_STREAM);
		Map<String, DeviceData> before = devices();

		// A wrong password with Overwrite chosen still leaves every row as it was.
		importZip(new Intent(Intent.ACTION_VIEW, zip), "Wrong!pw9", 1);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.No_Match_Old_Pass), ShadowToast.getTextOfLatestToast());
		Map<String, DeviceData> after = devices();
		assertEquals(before.keySet(), after.keySet());
		assertEquals(before.get("Shop").mStrIP, after.get("Shop").mStrIP);
	}

	@Test
	public void listWithAShortRowFailsTheImportAndKeepsTheDevices() throws Exception {
		Map<String, DeviceData> before = devices();
		File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Short.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("DeviceList.csv"));
			// Only two columns and no password; the import fails with the same toast as a wrong
			// password, and Overwrite removes nothing.
			out.write("name,mode\nLobby,DVR\n".getBytes(StandardCharsets.UTF_8));
		}

		importZip(new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip)), ZIP_PASSWORD, 1);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.No_Match_Old_Pass), ShadowToast.getTextOfLatestToast());
		assertEquals(before.keySet(), devices().keySet());
	}

	/** Device list > export, a password and its confirmation; answers the ACTION_SEND the chooser offers. */
	private Intent export(String password) throws InterruptedException {
		ExportPasswordActivity screen = openExport();
		enter(screen, password);
		enter(screen, password);
		Intent chooser = null;
		// Polls up to 1000 rounds of idling and sleeping until the chooser starts.
		for (int i = 0; i < 1000 && chooser == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			chooser = shadowOf(screen).getNextStartedActivity();
			Thread.sleep(10);
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	private ExportPasswordActivity openExport() {
		ActivityController<SetupActivityGroup> group = Robolectric.buildActivity(SetupActivityGroup.class).setup();
		SetupPreferenceActivity setup = (SetupPreferenceActivity) group.get().getLocalActivityManager().getCurrentActivity();
		// A click on the device_list preference makes DeviceListActivity the group's current
		// activity.
		setup.onPreferenceClick(setup.findPreference("device_list"));
		DeviceListActivity list = (DeviceListActivity) group.get().getLocalActivityManager().getCurrentActivity();
		list.findViewById(R.id.export_Button).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The export screen is built from the intent the export button started.
		return Robolectric.buildActivity(ExportPasswordActivity.class, intent).setup().get();
	}

	/** Opens the app with the zip, gives its password and picks Append (0) or Overwrite (1). */
	private static void importZip(Intent open, String password, int mode) throws InterruptedException {
		Activity intro = Robolectric.buildActivity(IntroActivity.class, open).setup().get();
		// Idles for one second so that IntroActivity can show its password prompt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(password);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Selects Append or Overwrite, and the positive button confirms it.
		shadowOf(choose).clickOnItem(mode);
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 1000 && !intro.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(intro.isFinishing());
		// Failed imports call this too, so IntroActivity goes on to HomeActivity whether or not
		// the import succeeds.
		assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	private static Map<String, DeviceData> devices() {
		Map<String, DeviceData> map = new HashMap<>();
		Cursor c = DbManager.SelectDeviceList();
		while (c.moveToNext()) {
			DeviceData d = new DeviceData(c);
			// Rows are keyed by name, so two rows with the same name would count as one.
			map.put(d.mStrName, d);
		}
		c.close();
		return map;
	}
}
