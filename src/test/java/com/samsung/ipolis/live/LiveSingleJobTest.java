/*
 * Robolectric tests of the single-camera live player, each against a fresh StandInDevice camera
 * started in setUp. open saves the camera with given credentials and calls startPlayer, which goes
 * Live tab, device list, first row, builds the player from the started intent, fills the fields
 * player, view and surface, and fires the surface callbacks by hand; open then waits for the first
 * frame. Tests read drawn pixels from the surface's bitmap, query the device over HTTP through
 * ask, and check toasts, saved files, dialogs and the favorites table. tearDown pauses the last
 * player and stops the camera, so every test must reach startPlayer, as each shown test does.
 */
package com.samsung.ipolis.live;

import static com.samsung.ipolis.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInDevice;

/**
 * Watch one camera live: Live tab > all devices > the stand-in camera, its stream drawn on
 * the player and its controls reaching the device.
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35, shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class, AppShadows.RealTabHost.class,
        AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveSingleJobTest {

    // userWhoMayHearGetsAudio replaces it with a camera for another account; tearDown stops
    // whichever is current.
    private StandInDevice camera;
    // Set by startPlayer; a second call replaces it, and only the latest is paused in tearDown.
    private ActivityController<LiveSinglePlayerActivity> screen;
    private LiveSinglePlayerActivity player;
    private LiveSinglePlayerView view;
    // Shadow of the player's view; its screen bitmap holds what the player drew and is read by red
    // and textAbovePicture.
    private AppShadows.DrawnSurface surface;

    @Before
    public void setUp() throws Exception {
        // Each test saves this camera to the device table itself, with the credentials it needs.
        camera = new StandInDevice(StandInDevice.Kind.CAMERA, "admin", "4321", 554).start(0);
        TestSupport.newProcess();
    }

    @After
    public void tearDown() {
        screen.pause();
        camera.stop();
    }

    @Test
    public void watchOneCameraLive() throws Exception {
        open("admin", "4321");

        // The title shows the name the camera was saved under in open.
        assertEquals("Cam1", player.<TextView>findViewById(R.id.Title_TextView).getText().toString());
        // Dark at x 20 and bright red at x 300 means a plain, unflipped frame is drawn; lit pixels
        // above it mean the overlay text is drawn too.
        waitFor(() -> red(20) < 0x40 && red(300) > 0xc0 && textAbovePicture() > 0);
        press(R.id.PanLeft_Button);
        // ask returns the device's own reply, so pan:- shows the left-pan command reached it.
        waitFor(() -> ask("ptzcontrol.cgi?msubmenu=query&action=view&Channel=0").startsWith("pan:-"));
        player.findViewById(R.id.Capture_Button).performClick();
        waitFor(() -> player.getString(R.string.Capture_Success).equals(ShadowToast.getTextOfLatestToast()));

        // Captures are matched by name: camera name, then 8, 6 and 3 digits, then .png; exactly
        // one must exist.
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "iPOLiS")
                .listFiles((dir, name) -> name.matches("Cam1-\\d{8}-\\d{6}\\.\\d{3}\\.png"));
        assertEquals(1, shots.length);
        // The saved picture is 320 px wide, not the 480 px width given to the surface.
        assertEquals(320, BitmapFactory.decodeFile(shots[0].getPath()).getWidth());
    }

    @Test
    public void wrongPasswordOrSilentDeviceShowsItsMessage() throws Exception {
        // The wrong password is stored, so the login fails and the incorrect-credentials toast
        // must appear.
        TestSupport.save("Cam1", camera, "admin", "wrong");
        startPlayer();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(player.getString(R.string.Device_Incorrect_ID_Password), ShadowToast.getTextOfLatestToast());

        // With the camera stopped nothing answers; reset clears the earlier toast so the wait sees
        // only the new one.
        camera.stop();
        ShadowToast.reset();
        startPlayer();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(player.getString(R.string.Connect_Fail), ShadowToast.getTextOfLatestToast());
        // A failed connect leaves tile 0 without a frame.
        assertFalse(view.isPlay(0));
    }

    @Test
    public void pickedProfileReopensTheStreamAndItsInfo() throws Exception {
        open("admin", "4321");
        player.findViewById(R.id.ProfileList_Button).performClick();
        ListView profiles = player.findViewById(R.id.ProfileList_ListView);
        // The list arrives asynchronously; three profiles are expected.
        waitFor(() -> profiles.getAdapter() != null && profiles.getAdapter().getCount() == 3);

        // Position 1 is the second profile, so the stream URL must switch to profile2/media.smp
        // and a new frame must arrive.
        profiles.performItemClick(null, 1, 1);
        waitFor(() -> view.getRtspConfig().getCustomRtspUrl().endsWith("/profile2/media.smp") && view.isPlay(0));
        player.findViewById(R.id.CameraInfo_Button).performClick();
        assertEquals("MJPEG", player.<TextView>findViewById(R.id.Codec_TextView).getText().toString());
        assertEquals("640x480", player.<TextView>findViewById(R.id.Resolution_TextView).getText().toString());
    }

    @Test
    public void presetListGoesToThePickedPreset() throws Exception {
        open("admin", "4321");
        player.findViewById(R.id.Preset_Button).performClick();
        ListView presets = player.findViewById(R.id.Preset_ListView);
        // The preset list is checked without waiting, and position 1 must be named Door.
        assertEquals("Door", presets.getAdapter().getItem(1));

        presets.performItemClick(null, 1, 1);
        // Door sits at pan 60; the trailing space that ask puts between reply lines keeps a value
        // such as 600 from matching.
        waitFor(() -> ask("ptzcontrol.cgi?msubmenu=query&action=view&Channel=0").startsWith("pan:60 "));
    }

    @Test
    public void alarmOutputToggles() throws Exception {
        open("admin", "4321");
        ListView alarms = player.findViewById(R.id.Alarm_ListView);
        // Two alarm outputs are expected.
        waitFor(() -> alarms.getAdapter() != null && alarms.getAdapter().getCount() == 2);
        // the button asks the device for the outputs' state again: the toggle waits for that reply
        boolean[] refreshed = {false};
        alarms.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        player.findViewById(R.id.Alarm_Button).performClick();
        waitFor(() -> refreshed[0]);

        alarms.performItemClick(null, 0, 0);
        // Row 0 reads True once the device confirms; the device then reports output 1 on and
        // output 2 off, so row 0 maps to output 1.
        waitFor(() -> "True".equals(alarms.getAdapter().getItem(0)));
        assertEquals("AlarmOutput.1=True AlarmOutput.2=False", ask("eventstatus.cgi?msubmenu=eventstatus&action=check").trim());
    }

    @Test
    public void flipAndDigitalZoomActOnThePicture() throws Exception {
        open("admin", "4321");
        player.findViewById(R.id.Flip_Button).performClick();
        // Flipped, the left edge turns red, since the frames redden to the right.
        waitFor(() -> red(20) > 0xc0);
        // a swipe to the right pans the camera left, and right once the picture is flipped
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Touches at x 50, 120 and 200 form a rightward drag; with the picture flipped the
        // device's pan must reach 3.
        touch(view, MotionEvent.ACTION_DOWN, 50);
        touch(view, MotionEvent.ACTION_MOVE, 120);
        touch(view, MotionEvent.ACTION_UP, 200);
        waitFor(() -> ask("ptzcontrol.cgi?msubmenu=query&action=view&Channel=0").startsWith("pan:3 "));
        // A second click unflips the picture, so the zoom checks start from the plain image.
        player.findViewById(R.id.Flip_Button).performClick();

        press(R.id.DigitalZoom_button);
        press(R.id.ZoomIn_Button);
        press(R.id.ZoomIn_Button);
        // The zoomed picture narrows the red range: the left edge rises above 0x20 and the right
        // falls below 0xd0, against under 0x40 and over 0xc0 unzoomed.
        waitFor(() -> red(20) > 0x20 && red(300) < 0xd0);
        // The device's query reply is also expected to contain zoom:1 after these presses.
        assertTrue(ask("ptzcontrol.cgi?msubmenu=query&action=view&Channel=0").contains("zoom:1"));
    }

    @Test
    public void favoriteButtonAddsTheCameraWithItsPicture() throws Exception {
        open("admin", "4321");
        player.findViewById(R.id.Favorite_Button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirmation click queued on the main thread before the table is read.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor favorite = DbManager.SelectFavoriteList();
        assertTrue(favorite.moveToFirst());
        assertEquals("Cam1", favorite.getString(favorite.getColumnIndex("name")));
        byte[] png = favorite.getBlob(favorite.getColumnIndex("thumbnail"));
        favorite.close();
        // The stored thumbnail is decoded and must be non-black at 300, 100, so it holds the drawn
        // picture.
        assertNotEquals(Color.BLACK, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(300, 100));
        assertEquals(player.getString(R.string.Added_Favorite_List), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWhoMayHearGetsAudio() throws Exception {
        // The camera from setUp is replaced by one whose account is user1.
        camera.stop();
        camera = new StandInDevice(StandInDevice.Kind.CAMERA, "user1", "4321", 554).start(0);
        AtomicInteger written = new AtomicInteger();
        // Counts bytes written to any AudioTrack; a positive count means audio reached playback.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));

        open("user1", "4321");
        waitFor(() -> written.get() > 0);
    }

    @Test
    public void focusReachesAnOlderEncoder() throws Exception {
        camera.asEncoder("SPE-100");
        // DeviceDataActivity saves a camera whose attribute probe fails (404) with CGI version "1.0"
        DbManager.InsertDeviceItem("Cam1", "N/W Camera, Encoder", camera.model, 1, "127.0.0.1", camera.getPort(), 554, 1,
                "H264(H.264)", "", "", "admin", "4321", camera.mac, "", 0, false, "1.0");
        startPlayer();
        waitFor(() -> view.isPlay(0));

        press(R.id.FocusNear_Button);
        // focus(0) of -1 shows the near-focus command reached channel 0.
        waitFor(() -> camera.focus(0) == -1);
    }

    private void open(String id, String password) throws Exception {
        TestSupport.save("Cam1", camera, id, password);
        startPlayer();
        // Waits for the first frame so tests begin with the stream drawn.
        waitFor(() -> view.isPlay(0));
    }

    /** Live tab > all devices > the first device, and the window's surface comes up. */
    private void startPlayer() throws Exception {
        HomeActivity.APP_PASS = new CNBUtil().getTemporaryRandomString2();
        LiveActivityGroup group = Robolectric.buildActivity(LiveActivityGroup.class).setup().get();
        // Runs queued main-thread work so the device list exists and holds the saved camera before
        // the row click.
        shadowOf(Looper.getMainLooper()).idle();
        LiveDeviceListActivity list = (LiveDeviceListActivity) group.getLocalActivityManager().getCurrentActivity();
        list.<ListView>findViewById(R.id.DeviceListView).performItemClick(null, 0, 0);
        // The row click only records a start request; the test builds the player from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(LiveSinglePlayerActivity.class, intent).setup();
        player = screen.get();
        view = player.findViewById(R.id.LiveSinglePlayer);
        surface = Shadow.extract(view);
        // Each surface callback gets created, then changed to 480 by 800, since Robolectric drives
        // no window surface.
        for (SurfaceHolder.Callback callback : surface.holder.getCallbacks()) {
            callback.surfaceCreated(surface.holder);
            callback.surfaceChanged(surface.holder, 0, 480, 800);
        }
    }

    /** A finger down and up on a control, past the app's 1.2 s gap between PTZ commands. */
    private void press(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        View control = player.findViewById(id);
        touch(control, MotionEvent.ACTION_DOWN, 5);
        touch(control, MotionEvent.ACTION_UP, 5);
    }

    // Each event gets its own downTime of now and a fixed y of 200; only x varies between calls.
    private void touch(View target, int action, int x) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 200, 0));
    }

    /** Red of the drawn picture at x, mid-height; the stand-in's frames grow redder to the right. */
    private int red(int x) {
        // Row 190 lies inside the picture, below the text band that textAbovePicture scans.
        return Color.red(surface.screen.getPixel(x, 190));
    }

    /** Pixels of the name and time drawn above the picture, which starts 70 px down. */
    private int textAbovePicture() {
        int lit = 0;
        // Scans rows 20 to 67 and columns 0 to 199, a 48 by 200 band, and counts every non-black
        // pixel.
        for (int y = 20; y < 68; y++) {
            for (int x = 0; x < 200; x++) {
                lit += surface.screen.getPixel(x, y) != Color.BLACK ? 1 : 0;
            }
        }
        return lit;
    }

    private String ask(String request) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + camera.getPort() + "/stw-cgi/" + request).openConnection();
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:4321".getBytes(StandardCharsets.UTF_8)));
            // Reply lines are joined with spaces, so a value ends with a space unless it is last.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", " ");
        } catch (Exception e) {
            // Failures come back as text instead of being thrown, so a polling predicate sees a
            // non-matching string and keeps waiting.
            return e.toString();
        }
    }
}
