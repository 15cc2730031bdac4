/*
 * Stand-in device for runs and tests, not a real device: an HTTP server on 127.0.0.1 that answers
 * the requests the app's controllers send, as a camera (/stw-cgi), an older encoder (/cgi-bin:
 * asEncoder), an NVR (/stw-cgi and /cgi-bin/sdk) or a DVR (/cgi-bin/sdk). It holds one account
 * (HTTP Basic; optionally a second, non-admin one whose recording searches need extra passwords:
 * withUser), a few channels with names, profiles and presets, PTZ positions, alarm outputs, and
 * recordings on every other day of each channel; every reply is computed from that state and the request.
 */
package standin;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInDevice {

    /**
     * Model, device type, channel count and the UDP port its kind is probed on (replies go to that
     * port + 10).
     */
    public enum Kind {
        CAMERA("SI-CAM", "NWC", 1, 7701), NVR("SI-NVR4", "NVR", 4, 7603), DVR("SI-DVR4", "DVR", 4, 7601);

        final String model;
        final String deviceType;
        final int channels;
        final int probePort;

        Kind(String model, String deviceType, int channels, int probePort) {
            this.model = model;
            this.deviceType = deviceType;
            this.channels = channels;
            this.probePort = probePort;
        }
    }

    /**
     * Reported as CGIVersion: the app keeps the SUNAPI path only for devices at 2.3.1 (camera) or
     * 2.4.0 (NVR) and above, and then stores "2.1" for them.
     */
    private static final String CGI_VERSION = "2.5.0";
    private static final String NG = "NG\r\nError Code: 600";
    private static final String POSIX_TZ = "STWT0STWST,M3.2.0/02:00:00,M11.1.0/02:00:00";
    /** name, encoding, resolution, frame rate, compression level, bitrate */
    private static final String[][] PROFILES = {
            {"H264", "H264", "1920x1080", "30", "10", "4096"},
            {"MJPEG", "MJPEG", "640x480", "15", "10", "2048"},
            {"MOBILE", "H264", "640x360", "10", "10", "512"}};
    private static final String[] PRESETS = {"Home", "Door", "Gate"};
    /** Recording spans of a recorded day: start, end, event type. */
    private static final String[][] SPANS = {
            {"01:00:00", "02:30:00", "Normal"},
            {"09:15:00", "09:45:00", "MotionDetection"},
            {"13:00:00", "16:00:00", "Normal"}};
    private static final String[] EVENT_TYPES = {"All", "Normal", "MotionDetection"};
    private static final DateTimeFormatter SUNAPI_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SDK_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    public final Kind kind;
    public String model;
    public final String mac;
    public final String[] channelNames;
    final String id;
    final String password;
    final int rtspPort;
    /** pan, tilt, zoom, focus of each channel */
    private final int[][] ptz;
    private final boolean[] alarmOutputs = new boolean[2];
    private final AtomicInteger sessions = new AtomicInteger();
    private HttpServer server;
    /** An optional second, non-admin account (withUser) and the extra passwords its recording searches need. */
    private String userId;
    private String userPassword;
    private List<String> additionalPasswords;
    /** A camera presented as an older encoder (asEncoder): it answers /cgi-bin only. */
    private boolean encoder;

    public StandInDevice(Kind kind, String id, String password, int rtspPort) {
        this(kind, kind.channels, id, password, rtspPort);
    }

    /** A device of this kind with another channel count (a recorder of 16 cameras, say). */
    public StandInDevice(Kind kind, int channels, String id, String password, int rtspPort) {
        this.kind = kind;
        this.id = id;
        this.password = password;
        this.rtspPort = rtspPort;
        model = kind.model;
        mac = String.format(Locale.US, "02:00:00:00:00:%02X", kind.ordinal() + 1);
        channelNames = new String[channels];
        ptz = new int[channels][];
        for (int i = 0; i < channels; i++) {
            channelNames[i] = String.format(Locale.US, "CAM%02d", i + 1);
            ptz[i] = new int[]{0, 0, 1, 0};
        }
    }

    /**
     * Adds a non-admin account: its /stw-cgi/recording.cgi requests are answered 491 unless its
     * password is followed by these extra passwords, each after a 0x1F, as the app sends them.
     */
    public StandInDevice withUser(String userId, String userPassword, String... additionalPasswords) {
        this.userId = userId;
        this.userPassword = userPassword;
        this.additionalPasswords = Arrays.asList(additionalPasswords);
        return this;
    }

    /** Presents this camera as an older encoder of this model name, which the app reaches over /cgi-bin only. */
    public StandInDevice asEncoder(String model) {
        this.model = model;
        encoder = true;
        return this;
    }

    /** Where focus near (-1 a step), far (+1) and stop (0) have left a channel. */
    public int focus(int channel) {
        return ptz[channel][3];
    }

    /** Binds 127.0.0.1:port (0 takes a free port) and starts answering. */
    public StandInDevice start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        HttpContext context = server.createContext("/", this::handle);
        context.setAuthenticator(new BasicAuthenticator("standin") {
            @Override
            public boolean checkCredentials(String user, String pass) {
                return id.equals(user) && password.equals(pass) || user.equals(userId) && pass.split("\u001F")[0].equals(userPassword);
            }
        });
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] login = new String(Base64.getDecoder().decode(exchange.getRequestHeaders().getFirst("Authorization").substring(6)),
                StandardCharsets.UTF_8).split("\u001F", -1);
        boolean locked = exchange.getPrincipal().getUsername().equals(userId) && exchange.getRequestURI().getPath().startsWith("/stw-cgi/recording.cgi")
                && !Arrays.asList(login).subList(1, login.length).equals(additionalPasswords);
        String body;
        try {
            body = locked ? null : reply(exchange.getRequestURI().getPath(), new Query(exchange.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            body = NG;
        }
        byte[] bytes = body == null ? new byte[0] : (body + "\r\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(locked ? 491 : body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply body, or null for a path this kind does not serve (404). */
    private String reply(String path, Query q) {
        if (path.startsWith("/stw-cgi/") ? kind == Kind.DVR || encoder
                : encoder ? path.startsWith("/cgi-bin/sdk/") : kind == Kind.CAMERA || !path.startsWith("/cgi-bin/sdk/")) {
            return null;
        }
        if (path.startsWith("/stw-cgi/attributes.cgi/attributes")) {
            return attributes(path.substring("/stw-cgi/attributes.cgi/attributes".length()));
        }
        boolean nvr = kind == Kind.NVR;
        List<Integer> chs = channels(q.get("ChannelIDList") != null ? q.get("ChannelIDList") : q.get("Channel"));
        switch (path + "?" + q.get("msubmenu")) {
            // SUNAPI (camera and NVR), '=' separated
            case "/stw-cgi/attributes.cgi/recording/timeline?null":
                StringBuilder xml = new StringBuilder("<cgi name=\"recording\"><submenu name=\"timeline\"><action name=\"view\">"
                        + "<parameter name=\"Type\"><dataType><enum>");
                for (String type : EVENT_TYPES) {
                    xml.append("<entry value=\"").append(type).append("\"/>");
                }
                return xml.append("</enum></dataType></parameter></action></submenu></cgi>").toString();
            case "/stw-cgi/system.cgi?deviceinfo":
                return lines("Model=" + model, "DeviceType=" + kind.deviceType, "CGIVersion=" + CGI_VERSION,
                        "ConnectedMACAddress=" + mac);
            case "/stw-cgi/system.cgi?date":
                return lines("DSTEnable=False", "TimeZoneIndex=0", "POSIXTimeZone=" + POSIX_TZ,
                        "LocalTime=" + LocalDateTime.now().format(SUNAPI_TIME));
            case "/stw-cgi/network.cgi?interface":
                return lines("InterfaceName=eth0", "MACAddress=" + mac, "IPv4Address=127.0.0.1");
            case "/stw-cgi/media.cgi?videosource":
                List<String> sources = new ArrayList<>();
                for (int ch : chs) {
                    sources.add("Channel." + ch + ".Name=" + channelNames[ch]);
                    sources.add("Channel." + ch + ".State=On");
                }
                return lines(sources);
            case "/stw-cgi/media.cgi?videoprofilepolicy":
                List<String> policy = new ArrayList<>();
                for (int ch : chs) {
                    if (nvr) {
                        Collections.addAll(policy, "Channel." + ch + ".LiveProfile=1", "Channel." + ch + ".RecordProfile=1",
                                "Channel." + ch + ".NetworkProfile=3");
                    } else {
                        policy.add("Channel." + ch + ".DefaultProfile=1");
                    }
                }
                return lines(policy);
            case "/stw-cgi/media.cgi?videoprofile":
                List<String> profiles = new ArrayList<>();
                for (int ch : chs) {
                    for (int p = 1; p <= PROFILES.length; p++) {
                        if (q.get("Profile") == null || Integer.parseInt(q.get("Profile")) == p) {
                            String[] v = PROFILES[p - 1];
                            String key = "Channel." + ch + ".Profile." + p + ".";
                            Collections.addAll(profiles, key + "Name=" + v[0], key + "EncodingType=" + v[1],
                                    key + "Resolution=" + v[2], key + "FrameRate=" + v[3], key + "CompressionLevel=" + v[4],
                                    key + "Bitrate=" + v[5]);
                            if (v[1].equals("H264")) {
                                profiles.add(key + "H264.BitrateControlType=VBR");
                            }
                        }
                    }
                }
                return lines(profiles);
            case "/stw-cgi/media.cgi?streamuri":
                String stream = "Search".equals(q.get("MediaType")) ? "recording/play.smp"
                        : "profile" + (q.get("Profile") != null ? q.get("Profile") : "3") + "/media.smp";
                return "URI=rtsp://127.0.0.1:" + rtspPort + "/" + (nvr ? chs.get(0) + "/" : "") + stream;
            case "/stw-cgi/media.cgi?sessionkey":
                return "SessionKey=" + sessionKey();
            case "/stw-cgi/security.cgi?authority":
                return lines("LiveAccess=True", "SearchAccess=True", "PTZAccess=True");
            case "/stw-cgi/security.cgi?users":
                if (!id.equals(q.get("UserID"))) {
                    return NG;
                }
                return nvr ? "Users.0=" + id + "/True/True/Administrator/Admin" : "Users.1=" + id + "/True/True/True/True/True/True/True";
            case "/stw-cgi/security.cgi?usergroups":
                String all = join(chs, ",");
                return lines("Index.1.LiveChannel=" + all, "Index.1.SearchChannel=" + all, "Index.1.PTZAccess=True");
            case "/stw-cgi/ptzconfig.cgi?preset":
                List<String> presets = new ArrayList<>();
                for (int ch : chs) {
                    for (int n = 1; ch == 0 && n <= PRESETS.length; n++) {
                        presets.add("Channel." + ch + ".Preset." + n + ".Name=" + PRESETS[n - 1]);
                    }
                }
                return presets.isEmpty() ? NG : lines(presets);
            case "/stw-cgi/ptzcontrol.cgi?continuous":
                int[] position = ptz[chs.get(0)];
                for (String[] param : q.params) {
                    int axis = Arrays.asList("Pan", "Tilt", "Zoom", "Focus").indexOf(param[0]);
                    if (axis >= 0) {
                        move(position, axis, axis < 3 ? Integer.parseInt(param[1]) : param[1].equals("Far") ? 1 : param[1].equals("Near") ? -1 : 0);
                    }
                }
                return "OK";
            case "/stw-cgi/ptzcontrol.cgi?preset":
                int preset = q.get("Preset") == null ? 0 : Integer.parseInt(q.get("Preset"));
                if (chs.get(0) != 0 || preset < 1 || preset > PRESETS.length) {
                    return NG;
                }
                ptz[0] = new int[]{preset * 30, preset * 5, 1, ptz[0][3]};
                return "OK";
            case "/stw-cgi/ptzcontrol.cgi?query":
                int[] at = ptz[chs.get(0)];
                return lines("pan:" + at[0], "tilt:" + at[1], "zoom:" + at[2]);
            case "/stw-cgi/recording.cgi?calendarsearch":
                YearMonth month = YearMonth.parse(q.get("Month"));
                List<String> calendars = new ArrayList<>();
                for (int ch : chs) {
                    calendars.add("Channel." + ch + ".Result=" + calendar(month, Collections.singletonList(ch)));
                }
                return lines(calendars);
            case "/stw-cgi/recording.cgi?overlapped":
                return "OverlappedIDList=0";
            case "/stw-cgi/recording.cgi?timeline":
                List<String[]> found = recordings(chs, LocalDateTime.parse(q.get("FromDate"), SUNAPI_TIME),
                        LocalDateTime.parse(q.get("ToDate"), SUNAPI_TIME), q.get("Type"));
                List<String> results = new ArrayList<>();
                results.add("TotalCount=" + found.size());
                for (int i = 0; i < found.size(); i++) {
                    String key = "Channel." + found.get(i)[0] + ".Result." + i + ".";
                    Collections.addAll(results, key + "StartTime=" + found.get(i)[1], key + "EndTime=" + found.get(i)[2],
                            key + "Type=" + found.get(i)[3]);
                }
                return lines(results);
            case "/stw-cgi/eventstatus.cgi?eventstatus":
                return lines("AlarmOutput.1=" + (alarmOutputs[0] ? "True" : "False"),
                        "AlarmOutput.2=" + (alarmOutputs[1] ? "True" : "False"));
            case "/stw-cgi/io.cgi?alarmoutput":
                for (String[] param : q.params) {
                    Matcher m = Pattern.compile("AlarmOutput\\.(\\d+)\\.State").matcher(param[0]);
                    if (m.matches()) {
                        alarmOutputs[Integer.parseInt(m.group(1)) - 1] = param[1].equals("On");
                    }
                }
                return "OK";

            // /cgi-bin/sdk (DVR and NVR), ':' separated; channels are one-based here
            case "/cgi-bin/sdk/system.cgi?mobilesession":
                String mask = Integer.toHexString((1 << channelNames.length) - 1).toUpperCase(Locale.US);
                return "add".equals(q.get("action")) ? lines("rnd_skey = " + sessionKey(), "live = " + mask, "search = " + mask,
                        "useable_session_count = 2", "is_login_ok = 1", "auth = FF") : "OK";
            case "/cgi-bin/sdk/system.cgi?sysinfo":
                return lines("model_name:" + model, "version:2.10", "live_ch_count:" + channelNames.length, "mac:" + mac,
                        "pb_speed:1,2,4,8", "capabilities:playback,multiprofile", "dst_enable:0");
            case "/cgi-bin/sdk/basic_sdk.cgi?access":
                return lines("live:1", "search:1", "ptz:1");
            case "/cgi-bin/sdk/basic_sdk.cgi?admin":
                return "id:" + id;
            case "/cgi-bin/sdk/basic_sdk.cgi?user":
                return lines("g_index:1", "id:" + id);
            case "/cgi-bin/sdk/basic_sdk.cgi?group":
                return lines("search:1", "search_chs:" + String.join(",", Collections.nCopies(channelNames.length, "1")));
            case "/cgi-bin/sdk/device.cgi?camera":
            case "/cgi-bin/sdk/device.cgi?profile":
                List<Integer> listed = "all".equals(q.get("ch")) ? channels(null) : Collections.singletonList(Integer.parseInt(q.get("ch")) - 1);
                List<String> cameras = new ArrayList<>();
                cameras.add("channel_count:" + listed.size());
                for (int i = 1; i <= listed.size(); i++) {
                    int ch = listed.get(i - 1);
                    if (q.get("msubmenu").equals("camera")) {
                        Collections.addAll(cameras, "ch" + i + "_name:" + channelNames[ch], "ch" + i + "_video:1");
                    } else {
                        Collections.addAll(cameras, "ch" + i + "_codec:1", "ch" + i + "_resolution:" + PROFILES[0][2],
                                "ch" + i + "_quality:" + PROFILES[0][4], "ch" + i + "_ptz:" + (ch == 0 ? 1 : 0),
                                "ch" + i + "_framerate:" + PROFILES[0][3], "ch" + i + "_bitrate:" + PROFILES[0][5],
                                "ch" + i + "_profile_count:" + PROFILES.length);
                        // each profile: codec (0 MJPEG, 2 H.264), resolution, frame rate, quality
                        for (int p = 1; p <= PROFILES.length; p++) {
                            String key = "ch" + i + "_profile" + p + "_";
                            Collections.addAll(cameras, key + "video_codec:" + (PROFILES[p - 1][1].equals("MJPEG") ? 0 : 2),
                                    key + "resolution:" + PROFILES[p - 1][2], key + "fps:" + PROFILES[p - 1][3], key + "quality:" + PROFILES[p - 1][4]);
                        }
                    }
                }
                return lines(cameras);
            case "/cgi-bin/sdk/search_sdk.cgi?calendar":
                return "calendar=" + calendar(YearMonth.of(Integer.parseInt(q.get("year")), Integer.parseInt(q.get("mon"))),
                        maskChannels(q.get("ch")));
            case "/cgi-bin/sdk/search_sdk.cgi?overlapcount":
                return "0";
            case "/cgi-bin/sdk/search_sdk.cgi?timeline":
            case "/cgi-bin/sdk/search_sdk.cgi?timeline2":
                LocalDate date = LocalDate.parse(q.get("date"), DateTimeFormatter.BASIC_ISO_DATE);
                DateTimeFormatter hms = DateTimeFormatter.ofPattern("HHmmss");
                List<String> entries = new ArrayList<>();
                for (String[] r : recordings(maskChannels(q.get("ch")),
                        date.atTime(LocalTime.parse(q.get("stime").replace("Z", ""), hms)),
                        date.atTime(LocalTime.parse(q.get("etime").replace("Z", ""), hms)), "All")) {
                    // event numbers as the app's parser reads them: DVR 0 normal, 4 motion; NVR 1, 6
                    int event = r[3].equals("Normal") ? (nvr ? 1 : 0) : (nvr ? 6 : 4);
                    entries.add(r[0] + "," + event + "," + LocalDateTime.parse(r[1], SUNAPI_TIME).format(SDK_TIME) + ",0,"
                            + LocalDateTime.parse(r[2], SUNAPI_TIME).format(SDK_TIME) + ",0");
                }
                return lines(entries);
            // older encoder /cgi-bin (one channel), ':' separated; resolutions by index in the capability list
            case "/cgi-bin/about.cgi?capability":
                return lines("ModelName:" + model, "Video.Resolution:" + PROFILES[0][2] + "," + PROFILES[1][2] + "," + PROFILES[2][2],
                        "Video.1.PanTilt:true", "Video.1.Zoom:true", "Video.1.MaxPreset:0");
            case "/cgi-bin/control.cgi?vloss":
                return "Video:Active";
            case "/cgi-bin/basic.cgi?video":
                int no = Integer.parseInt(q.get("profile_no"));
                String[] v = PROFILES[no - 1];
                String codec = v[1].equals("MJPEG") ? "mp_" : "h4_";
                return lines("profile_no:" + no, "profile_name:" + v[0], "default_profile:" + (no == 1 ? 1 : 0),
                        "encoding_type:" + (v[1].equals("MJPEG") ? 0 : 2), codec + "resolution:" + (no - 1), codec + "frate:" + v[3],
                        codec + "compression:" + v[4], codec + "bitrate:" + v[5]);
            case "/cgi-bin/ptz.cgi?null":
            case "/cgi-bin/sdk/ptz.cgi?null":
                int[] moved = ptz[q.get("ch") == null ? 0 : Integer.parseInt(q.get("ch")) - 1];
                for (String[] param : q.params) {
                    // move=left|right|down|up, zoom=out|in, focus=near|far: one step each; stop keeps the position
                    int step = Arrays.asList("left", "right", "down", "up", "out", "in", "near", "far").indexOf(param[1]);
                    if (step >= 0) {
                        move(moved, step / 2, step % 2 == 0 ? -1 : 1);
                    }
                }
                return "OK";
            default:
                return null;
        }
    }

    /** Moves one axis (pan, tilt, zoom, focus) by delta; zoom stays at 1 or more. */
    private static void move(int[] position, int axis, int delta) {
        position[axis] = axis == 2 ? Math.max(1, position[axis] + delta) : position[axis] + delta;
    }

    /** Attributes whose "Group/Category/Name" starts with the path asked after /attributes. */
    private String attributes(String path) {
        List<String[]> rows = new ArrayList<>();
        if (kind == Kind.NVR) {
            rows.add(new String[]{"System/Limit", "MaxChannel", "" + channelNames.length});
            rows.add(new String[]{"Security/Limit", "MaxAdditionalPasswords", "3"});
            rows.add(new String[]{"Media/Support", "PlaybackSpeed", "1x,2x,4x,8x"});
            for (int ch = 0; ch < channelNames.length; ch++) {
                String ptzSupport = ch == 0 ? "True" : "False";
                rows.add(new String[]{"Media/Support", "AudioIn", "False"});
                // each channel offers its profiles (videoprofilepolicy: live, record, network) to choose from
                rows.add(new String[]{"Media/Support", "Stream.MultiProfiles", "True"});
                rows.add(new String[]{"PTZSupport/Support", "Preset", ptzSupport});
                rows.add(new String[]{"PTZSupport/Support", "Continuous.Pan", ptzSupport});
                rows.add(new String[]{"PTZSupport/Support", "Continuous.Tilt", ptzSupport});
                rows.add(new String[]{"PTZSupport/Support", "Continuous.Zoom", ptzSupport});
            }
        } else {
            rows.add(new String[]{"System/Limit", "MaxChannel", "" + channelNames.length});
            rows.add(new String[]{"Recording/Support", "Recording", "True"});
            rows.add(new String[]{"Recording/Support", "Overlapped", "False"});
            rows.add(new String[]{"Media/Support", "PlaybackSpeed", "1x,2x,4x,8x"});
            rows.add(new String[]{"IO/Limit", "MaxAlarmOutput", "" + alarmOutputs.length});
            rows.add(new String[]{"IO/Support", "AlarmOutput", "True"});
            rows.add(new String[]{"PTZSupport/Limit", "MaxPreset", "" + PRESETS.length});
            rows.add(new String[]{"PTZSupport/Support", "DigitalPTZ", "False"});
            rows.add(new String[]{"PTZSupport/Support", "Continuous.Pan", "True"});
            rows.add(new String[]{"PTZSupport/Support", "Continuous.Tilt", "True"});
            rows.add(new String[]{"PTZSupport/Support", "Continuous.Zoom", "True"});
        }
        StringBuilder xml = new StringBuilder();
        for (String[] row : rows) {
            if ((row[0] + "/" + row[1]).startsWith(path.startsWith("/") ? path.substring(1) : path)) {
                xml.append("<attribute name=\"").append(row[1]).append("\" value=\"").append(row[2]).append("\"/>");
            }
        }
        return xml.length() == 0 ? null : "<attributes>" + xml + "</attributes>";
    }

    /** Days of the month as digits, '1' where one of the channels has recordings. */
    private static String calendar(YearMonth month, List<Integer> chs) {
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            boolean any = false;
            for (int ch : chs) {
                any |= recorded(ch, day);
            }
            days.append(any ? '1' : '0');
        }
        return days.toString();
    }

    /** Channel 0 records on odd days, channel 1 on even days, and so on. */
    private static boolean recorded(int ch, int day) {
        return (day + ch) % 2 == 1;
    }

    /** Recording spans within [from, to] of the given channels: channel, start, end, type. */
    private static List<String[]> recordings(List<Integer> chs, LocalDateTime from, LocalDateTime to, String type) {
        List<String[]> found = new ArrayList<>();
        for (LocalDate day = from.toLocalDate(); !day.isAfter(to.toLocalDate()); day = day.plusDays(1)) {
            for (int ch : chs) {
                for (String[] span : SPANS) {
                    LocalDateTime start = day.atTime(LocalTime.parse(span[0]));
                    LocalDateTime end = day.atTime(LocalTime.parse(span[1]));
                    start = start.isBefore(from) ? from : start;
                    end = end.isAfter(to) ? to : end;
                    if (recorded(ch, day.getDayOfMonth()) && start.isBefore(end) && (type == null || "All".equals(type) || span[2].equals(type))) {
                        found.add(new String[]{"" + ch, start.format(SUNAPI_TIME), end.format(SUNAPI_TIME), span[2]});
                    }
                }
            }
        }
        return found;
    }

    /** The channels a SUNAPI request names ("0" or "0,2"), or all channels when it names none. */
    private List<Integer> channels(String list) {
        List<Integer> chs = new ArrayList<>();
        for (int ch = 0; ch < channelNames.length; ch++) {
            if (list == null || ("," + list + ",").contains("," + ch + ",")) {
                chs.add(ch);
            }
        }
        if (chs.isEmpty()) {
            throw new IllegalArgumentException(list);
        }
        return chs;
    }

    /** The channels marked '1' in a /cgi-bin/sdk channel mask such as "0100". */
    private static List<Integer> maskChannels(String mask) {
        List<Integer> chs = new ArrayList<>();
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == '1') {
                chs.add(i);
            }
        }
        return chs;
    }

    private String sessionKey() {
        return String.format(Locale.US, "%08X", (id + sessions.incrementAndGet()).hashCode());
    }

    private static String lines(String... lines) {
        return String.join("\r\n", lines);
    }

    private static String lines(List<String> lines) {
        return String.join("\r\n", lines);
    }

    private static String join(List<Integer> values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int value : values) {
            sb.append(sb.length() == 0 ? "" : separator).append(value);
        }
        return sb.toString();
    }

    /** Query parameters in order (repeated names kept); get() takes the last, by any case. */
    private static final class Query {
        final List<String[]> params = new ArrayList<>();

        Query(String raw) {
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.add(new String[]{decode(kv[0]), kv.length > 1 ? decode(kv[1]) : ""});
            }
        }

        String get(String name) {
            String value = null;
            for (String[] param : params) {
                value = param[0].equalsIgnoreCase(name) ? param[1] : value;
            }
            return value;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }
}
