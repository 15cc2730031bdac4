/*
 * Starts the stand-in devices for runs by hand, not a real device: a camera, an NVR and a DVR on
 * free ports of 127.0.0.1, the stand-in DDNS server (IDs camera, nvr, dvr) and the LAN responder,
 * and prints their ports. Point the app at them with -Dddns.server=127.0.0.1 (and -Dddns.port if
 * not 7016) and -Dipinstaller.address=127.0.0.1.
 *
 * Usage: java standin.StandIn [id] [password] [ddns port] [rtsp port]
 */
package standin;

import java.util.Locale;

public class StandIn {

    public static void main(String[] args) throws Exception {
        String id = args.length > 0 ? args[0] : "admin";
        String password = args.length > 1 ? args[1] : "4321";
        int ddnsPort = args.length > 2 ? Integer.parseInt(args[2]) : StandInDdns.DEFAULT_PORT;
        int rtspPort = args.length > 3 ? Integer.parseInt(args[3]) : 554;

        StandInDdns ddns = new StandInDdns();
        StandInDevice[] devices = new StandInDevice[StandInDevice.Kind.values().length];
        for (StandInDevice.Kind kind : StandInDevice.Kind.values()) {
            StandInDevice device = new StandInDevice(kind, id, password, rtspPort).start(0);
            devices[kind.ordinal()] = device;
            ddns.add(kind.name().toLowerCase(Locale.US), device);
            System.out.println(kind + " " + device.model + " http://127.0.0.1:" + device.getPort() + " mac " + device.mac);
        }
        ddns.start(ddnsPort);
        System.out.println("DDNS 127.0.0.1:" + ddns.getPort());
        new StandInLan(devices).start();
        System.out.println("LAN UDP 127.0.0.1:7601,7603,7701");
        System.out.println("account " + id + "/" + password + ", RTSP port in stream URIs " + rtspPort);
    }
}
