/*
 * Runs DeviceController requests against local HTTP servers started by StandInDevice, plus a DDNS
 * server from StandInDdns and a LAN responder from StandInLan. The test class is its own query
 * listener: each reply is stored by request id, and the status and result helpers poll those maps
 * while idling the Robolectric main looper, since replies are delivered through it. Each server
 * that is started registers its stop action in a shared list, and the After method runs that list.
 * Two tests call the parsers directly and need no server.
 */
package com.samsung.techwin.ipolis.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.ipolis.AppTestRunner;
import com.samsung.techwin.ipolis.config.CommonConfig;
import com.samsung.techwin.ipolis.config.HttpConnectionConfig;
import com.samsung.techwin.ipolis.information.DvrInfo;
import com.samsung.techwin.ipolis.information.NWCameraInfo;
import com.samsung.techwin.ipolis.information.NvrInfo;
import com.samsung.techwin.ipolis.information.ResultData;
import com.samsung.techwin.ipolis.ipinstaller.IPInstaller;
import com.samsung.techwin.ipolis.ipinstaller.IPInstallerData;
import com.samsung.techwin.ipolis.ipinstaller.OnIPInstallerResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.StandInDdns;
import standin.StandInDevice;
import standin.StandInLan;

/**
 * Identifies stand-in devices on 127.0.0.1 through the app's DeviceController, with the request
 * sequence and config types DeviceDataActivity uses, and finds them by DDNS and by IPInstaller.
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DeviceControllerTest implements DeviceController.OnQueryListener {

    /**
     * Reply status per request id; status() waits for a key to appear here, so an entry means the
     * reply has arrived.
     */
    private final Map<Integer, Integer> statuses = new HashMap<>();
    private final Map<Integer, ResultData> results = new HashMap<>();
    /**
     * Stop actions for everything started in the current test, run in the order they were added.
     */
    private final List<Runnable> stops = new ArrayList<>();
    /**
     * The single controller shared by the helpers; configure() swaps its HTTP config before each
     * request.
     */
    private final DeviceController controller = new DeviceController(this, null);

    @Override
    public void onHttpResult(int requestId, int status, ResultData data) {
        statuses.put(requestId, status);
        results.put(requestId, data);
    }

    /**
     * Runs after every test, including failed ones, so servers on their bound ports do not outlive
     * the test that started them.
     */
    @After
    public void stopStandIns() {
        for (Runnable stop : stops) {
            stop.run();
        }
    }

    @Test
    public void identifiesCamera() throws Exception {
        StandInDevice camera = connect(StandInDevice.Kind.CAMERA, CommonConfig.MODEL_SUNAPI);

        // The attribute reply is discarded, but result() still asserts a status of 0, so this
        // request must succeed too.
        result(controller.requestAttributeInfo());
        NWCameraInfo.DeviceInfo info = result(controller.requestDeviceInfo());
        NWCameraInfo.ProfileInfo profiles = result(controller.requestProfileInfo(-1));

        assertEquals(camera.model, info.getModel());
        assertEquals(camera.mac, info.getMacAddress());
        assertEquals(3, profiles.getProfileList().length);
        assertEquals("1920x1080", profiles.getProfileList()[0].getResolution());
    }

    @Test
    public void identifiesNvr() throws Exception {
        StandInDevice nvr = connect(StandInDevice.Kind.NVR, CommonConfig.MODEL_NVR);

        NvrInfo.AttributeInfo attributes = result(controller.requestNVRAttributeInfo());
        NvrInfo.DeviceInfo info = result(controller.requestNVRDeviceInfo());
        NvrInfo.VideoSource sources = result(controller.requestVideoSourceInfo());
        NvrInfo.MacInfo mac = result(controller.requestNVRMacAddressInfo());

        assertEquals(4, attributes.getMaxChannel());
        assertEquals(nvr.model, info.getModel());
        assertArrayEquals(nvr.channelNames, sources.getChannelName());
        // The MAC comes back as an array, and only its first entry is compared.
        assertEquals(nvr.mac, mac.getMacAddress()[0]);
    }

    @Test
    public void identifiesDvr() throws Exception {
        StandInDevice dvr = connect(StandInDevice.Kind.DVR, CommonConfig.MODEL_DVR);

        DvrInfo.CameraInfo cameras = result(controller.requestCameraInfo());
        DvrInfo.ModelInfo model = result(controller.requestSystemInfo());

        assertEquals(4, cameras.getChannelCount());
        assertArrayEquals(dvr.channelNames, cameras.getChannelName());
        assertEquals(dvr.model, model.getModelName());
        assertEquals(dvr.mac, model.getMacAddress()[0]);
    }

    @Test
    public void wrongPasswordIsRefusedWith401() throws Exception {
        // Uses start rather than connect, so the device keeps the password 4321 while the
        // controller sends "wrong".
        StandInDevice dvr = start(StandInDevice.Kind.DVR);
        configure(CommonConfig.MODEL_DVR, "wrong", "127.0.0.1", dvr.getPort());

        // Calls status() instead of result(), because result() would fail on any non-zero status.
        assertEquals(401, status(controller.requestSystemInfo()));
    }

    @Test
    public void refusedDynamicPtzPollReachesTheResponseListener() throws Exception {
        StandInDevice camera = start(StandInDevice.Kind.CAMERA);
        HttpConnectionConfig config = new HttpConnectionConfig();
        config.setConfig(CommonConfig.MODEL_SUNAPI, "admin", "wrong", "127.0.0.1", camera.getPort());
        // A second controller built with its own response listener and config; onResponse forwards
        // into onHttpResult so that status() can see the reply in the shared maps.
        DeviceController snf = new DeviceController(this, null, new DeviceController.OnResponseListener() {
            @Override
            public void onResponseHandle(String strbit) {
            }

            @Override
            public void onResponse(int requestId, int resultCode, ResultData data) {
                onHttpResult(requestId, resultCode, data);
            }
        }, config);

        assertEquals(401, status(snf.requestDynamicPTZInfo()));
    }

    @Test
    public void nvrAttributesWithFewerPtzEntriesThanChannelsAreRead() {
        // The XML declares MaxChannel 4 but gives only one Continuous.Pan entry.
        NvrInfo.AttributeInfo attributes = (NvrInfo.AttributeInfo) new NvrInfoParser().parseAttributeInfo("<attributes>"
                + "<attribute name=\"MaxChannel\" value=\"4\"/><attribute name=\"Continuous.Pan\" value=\"True\"/>"
                + "<attribute name=\"Continuous.Tilt\" value=\"True\"/><attribute name=\"Continuous.Zoom\" value=\"True\"/></attributes>");

        assertEquals(4, attributes.getMaxChannel());
        // The pan array has one entry, matching the entries present rather than MaxChannel.
        assertArrayEquals(new boolean[] {true}, attributes.getPan());
    }

    @Test
    public void profileCountAboveTheNamedProfilesEndsTheList() throws Exception {
        Hashtable<String, String> table = new Hashtable<>();
        // profile_count claims two profiles, but only profile 1 has keys in the table.
        table.put("profile_count", "2");
        table.put("Channel.0.Profile.1.Name", "MJPEG");
        table.put("Channel.0.Profile.1.EncodingType", "MJPEG");
        table.put("Channel.0.Profile.1.Resolution", "640x480");
        table.put("Channel.0.Profile.1.FrameRate", "30");
        table.put("Channel.0.Profile.1.CompressionLevel", "10");
        table.put("Channel.0.Profile.1.Bitrate", "4096");

        // parsed on a daemon thread, so a parse that never ends fails the test instead of hanging it
        FutureTask<Object> parse = new FutureTask<>(() -> new NWCameraInfoParser().parseVideoProfileInfo(table));
        Thread parser = new Thread(parse);
        parser.setDaemon(true);
        parser.start();
        // If the parse is still running after 10 seconds, get throws TimeoutException and the test
        // fails.
        NWCameraInfo.ProfileInfo profiles = (NWCameraInfo.ProfileInfo) parse.get(10, TimeUnit.SECONDS);

        // Only the named profile may appear; a second entry for the missing profile would fail
        // this check.
        assertEquals(1, profiles.getProfileList().length);
        assertEquals("MJPEG", profiles.getProfileList()[0].getProfileName());
    }

    @Test
    public void ddnsNameLeadsToTheDevice() throws Exception {
        StandInDevice dvr = start(StandInDevice.Kind.DVR);
        final StandInDdns ddns = new StandInDdns().add("dvr", dvr).start(0);
        // ddns.stop can throw a checked exception, which a Runnable cannot, so it is wrapped and
        // the exception is discarded.
        stops.add(() -> {
            try {
                ddns.stop();
            } catch (Exception ignored) {
            }
        });
        // These properties send the name lookup to the local StandInDdns instead of a public
        // server.
        System.setProperty("ddns.server", "127.0.0.1");
        System.setProperty("ddns.port", "" + ddns.getPort());

        // The host is a DDNS name with the entry "dvr" registered above; the reply is expected
        // from the DVR on its own port, even though 80 is passed.
        configure(CommonConfig.MODEL_DVR, "4321", "ddns.beta-net.example/dvr", 80);
        DvrInfo.ModelInfo model = result(controller.requestSystemInfo());
        // An unregistered name; the request below expects Redirection.NOT_EXIST as its status
        // rather than an HTTP code.
        configure(CommonConfig.MODEL_DVR, "4321", "ddns.beta-net.example/unknown", 80);

        assertEquals(dvr.model, model.getModelName());
        assertEquals(Redirection.NOT_EXIST, status(controller.requestSystemInfo()));
    }

    @Test
    public void ipInstallerFindsEachKind() throws Exception {
        final Map<String, IPInstallerData> found = new HashMap<>();
        // Indexed by Kind ordinal, so devices[i] holds the device of the i-th kind.
        StandInDevice[] devices = new StandInDevice[StandInDevice.Kind.values().length];
        for (StandInDevice.Kind kind : StandInDevice.Kind.values()) {
            devices[kind.ordinal()] = start(kind);
        }
        // The method reference binds stop to the StandInLan instance that start returned.
        stops.add(new StandInLan(devices).start()::stop);
        System.setProperty("ipinstaller.address", "127.0.0.1");

        IPInstaller installer = new IPInstaller();
        installer.setOnIPInstallerResponse(new OnIPInstallerResponse() {
            @Override
            public void onIPInstallerResponse(IPInstallerData data) {
                found.put(data.getMac(), data);
            }
        });
        installer.search();
        // Waits at most 500 × 10 ms = 5 s and idles the main looper so that posted responses run;
        // it ends early once every device has been found.
        for (int i = 0; i < 500 && found.size() < devices.length; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        installer.close();

        // Indexed by device.kind.ordinal(), so this order must follow the declaration order of
        // StandInDevice.Kind.
        IPInstallerData.Type[] types = {IPInstallerData.Type.NWC, IPInstallerData.Type.NVR, IPInstallerData.Type.DVR};
        for (StandInDevice device : devices) {
            // A device that was never found gives null here, and the next line then fails with
            // NullPointerException.
            IPInstallerData data = found.get(device.mac);
            assertEquals(types[device.kind.ordinal()], data.getType());
            assertEquals(device.model, data.getDeviceName());
            assertEquals("127.0.0.1", data.getIp());
            assertEquals(device.getPort(), data.getHttpPort());
        }
    }

    /** Starts a stand-in device and points the controller at it with the given config type. */
    private StandInDevice connect(StandInDevice.Kind kind, int type) throws Exception {
        StandInDevice device = start(kind);
        configure(type, "4321", "127.0.0.1", device.getPort());
        return device;
    }

    private StandInDevice start(StandInDevice.Kind kind) throws Exception {
        // Every device accepts admin with 4321, which is the password configure() uses for the
        // successful requests.
        StandInDevice device = new StandInDevice(kind, "admin", "4321", 554).start(0);
        stops.add(device::stop);
        return device;
    }

    /** As DeviceDataActivity does before each request: set the config, then hand it over. */
    private void configure(int type, String password, String host, int port) {
        HttpConnectionConfig config = new HttpConnectionConfig();
        config.setConfig(type, "admin", password, host, port);
        controller.setHttpConfig(config);
    }

    /** Runs the main looper until the reply to requestId has come through onHttpResult. */
    private int status(int requestId) throws InterruptedException {
        // Polls for up to 2000 × 10 ms = 20 s; if no reply arrives, get returns null and unboxing
        // it to int throws NullPointerException.
        for (int i = 0; i < 2000 && !statuses.containsKey(requestId); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return statuses.get(requestId);
    }

    @SuppressWarnings("unchecked")
    private <T> T result(int requestId) throws InterruptedException {
        // A non-zero status fails here, before the parsed result is read.
        assertEquals(0, status(requestId));
        // The unchecked cast takes T from the caller's variable, so a wrong type shows up as
        // ClassCastException at the assignment.
        return (T) results.get(requestId).getParsingResult();
    }
}
