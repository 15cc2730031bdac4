/*
 * Stand-in LAN responder for runs and tests, not a real device: it listens on 127.0.0.1 at the UDP
 * ports IPInstaller probes (7601 DVR, 7603 NVR, 7701 camera) and answers each probe with one reply
 * per stand-in device of that kind, in the binary layout DvrData, NvrData and NwcData read, sent to
 * the prober's address at the probed port + 10 (7611, 7613, 7711).
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StandInLan {

    private final StandInDevice[] devices;
    private final List<DatagramSocket> sockets = new ArrayList<>();

    public StandInLan(StandInDevice... devices) {
        this.devices = devices;
    }

    /** Binds the probe port of each kind and answers until stop(). */
    public StandInLan start() throws IOException {
        for (final StandInDevice.Kind kind : StandInDevice.Kind.values()) {
            final DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", kind.probePort));
            sockets.add(socket);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DatagramPacket probe = new DatagramPacket(new byte[262], 262);
                    try {
                        while (true) {
                            socket.receive(probe);
                            for (StandInDevice device : devices) {
                                if (device.kind == kind) {
                                    byte[] reply = reply(device);
                                    socket.send(new DatagramPacket(reply, reply.length, probe.getAddress(), kind.probePort + 10));
                                }
                            }
                        }
                    } catch (IOException e) {
                        // socket closed by stop()
                    }
                }
            }, "StandInLan-" + kind);
            thread.setDaemon(true);
            thread.start();
        }
        return this;
    }

    public void stop() {
        for (DatagramSocket socket : sockets) {
            socket.close();
        }
    }

    /**
     * DVR and camera: 326 bytes; NVR: 334, a 4-byte version first and the same fields 4 bytes later,
     * then a setable flag and a longer alias. Strings are NUL-terminated ASCII, ints little-endian.
     */
    static byte[] reply(StandInDevice device) {
        boolean nvr = device.kind == StandInDevice.Kind.NVR;
        byte[] b = new byte[nvr ? 334 : 326];
        int o = nvr ? 4 : 0;
        int port = device.getPort();
        b[0] = 1; // the NVR's version; the others have their mode here, set next
        b[o] = (byte) (device.kind == StandInDevice.Kind.CAMERA ? 12 : 1);
        put(b, o + 1, 18, "STANDIN");
        put(b, o + 19, 18, device.mac);
        put(b, o + 37, 16, "127.0.0.1");
        put(b, o + 53, 16, "255.0.0.0");
        put(b, o + 69, 16, "127.0.0.1");
        putInt(b, o + 106, port);
        put(b, o + 109, 10, device.model);
        // http, device, tcp, udp, upload and multicast ports
        int[] ports = {port, port, device.rtspPort, device.rtspPort, 0, 0};
        for (int i = 0; i < ports.length; i++) {
            putInt(b, o + 120 + 2 * i, ports[i]);
        }
        put(b, o + 133, 128, "http://127.0.0.1:" + port);
        if (nvr) {
            b[265] = 1;
            put(b, 266, 68, device.model);
        } else if (device.kind == StandInDevice.Kind.CAMERA) {
            put(b, 261, 32, device.model);
            put(b, 293, 32, device.model);
        } else {
            put(b, 261, 64, device.model);
        }
        return b;
    }

    private static void put(byte[] b, int offset, int length, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, b, offset, Math.min(bytes.length, length - 1));
    }

    private static void putInt(byte[] b, int offset, int value) {
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >> 8);
    }
}
