package com.samsung.ipolis.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.ipolis.AppShadows;
import com.samsung.ipolis.AppTestRunner;
import com.samsung.ipolis.R;
import com.samsung.techwin.ipolis.ipinstaller.IPInstallerData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInDevice;
import standin.StandInLan;

/**
 * The add form's scan on Wi-Fi: IPInstallerActivity probes 127.0.0.1, lists the stand-in devices
 * the LAN responder answers for, and a tap fills the add form, which then saves the device.
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
		AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
public class IPInstallerJobTest {

	// A plain instance whose setUp and tearDown are called by hand, so its device list and group
	// controller serve this test too.
	private final DeviceJobTest screens = new DeviceJobTest();
	private StandInLan lan;
	private ActivityController<IPInstallerActivity> scanner;

	@Before
	public void setUp() {
		screens.setUp();
		System.setProperty("ipinstaller.address", "127.0.0.1");
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null mobile entry and a connected Wi-Fi entry leave Wi-Fi as the only active network
		// the app can see.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() throws Exception {
		// The scanner is destroyed before its responder stops; screens.tearDown then stops every
		// device that start() recorded.
		if (scanner != null) {
			scanner.destroy();
		}
		if (lan != null) {
			lan.stop();
		}
		screens.tearDown();
	}

	@Test
	public void scanFillsTheAddFormWhichSavesTheDevice() throws Exception {
		StandInDevice nvr = screens.start(StandInDevice.Kind.NVR);
		// The responder answers for the camera, the NVR and the DVR, so a full scan lists three
		// rows.
		lan = new StandInLan(screens.start(StandInDevice.Kind.CAMERA), nvr, screens.start(StandInDevice.Kind.DVR)).start();
		DeviceDataActivity form = DeviceJobTest.add(screens.openDeviceList());

		form.findViewById(R.id.AddDevice_Search_Button).performClick();
		Intent scan = shadowOf(form).getNextStartedActivity();
		scanner = Robolectric.buildActivity(IPInstallerActivity.class, scan).setup();
		ListView found = scanner.get().findViewById(R.id.IPInstallerListView);
		// Replies arrive on other threads; this waits up to 500 rounds of 10 ms for all three
		// rows.
		for (int i = 0; i < 500 && found.getAdapter().getCount() < 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, found.getAdapter().getCount());
		int row = 0;
		// The scan's row order is not fixed, so the NVR's row is looked up by type.
		while (((IPInstallerData) found.getAdapter().getItem(row)).getType() != IPInstallerData.Type.NVR) {
			row++;
		}
		found.performItemClick(null, row, row);
		assertTrue(scanner.get().isFinishing());
		// Robolectric does not route results between activities built by hand, so the scanner's
		// result code and intent are delivered to the form directly.
		shadowOf(form).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());

		// Expected: model "NVR", the device's model name, address type position 0, and the
		// device's loopback address and HTTP port.
		assertEquals("NVR " + nvr.model + " 0 127.0.0.1 " + nvr.getPort(), text(form, R.id.AddDevice_Model_Sel_TextView) + " "
				+ text(form, R.id.AddDevice_ModelName_EditText) + " "
				+ ((Spinner) form.findViewById(R.id.AddDevice_AddressType_Spinner)).getSelectedItemPosition() + " "
				+ text(form, R.id.AddDevice_Host_EditText) + " " + text(form, R.id.AddDevice_HTTPPort_EditText));
		DeviceJobTest.text(form, R.id.AddDevice_Name_EditText, "Lobby");
		DeviceJobTest.text(form, R.id.AddDevice_RTSPPort_EditText, "554");
		DeviceJobTest.text(form, R.id.AddDevice_ID_EditText, "admin");
		DeviceJobTest.text(form, R.id.AddDevice_Password_EditText, "4321");
		// Name, RTSP port and account are not filled by the scan; with them typed, save() must see
		// the form close.
		screens.save(form);
		DeviceData saved = DeviceJobTest.row("Lobby");
		// The saved row keeps the model, model name, host, port and MAC the scan supplied.
		assertEquals("NVR " + nvr.model + " 127.0.0.1:" + nvr.getPort() + " " + nvr.mac,
				saved.mStrModel + " " + saved.mStrModelName + " " + saved.getHost() + ":" + saved.miHTTPPort + " " + saved.mStrMacAddress);
	}

	// Reads a field's current text, unlike DeviceJobTest.text, which writes it.
	private static String text(DeviceDataActivity form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}
}
