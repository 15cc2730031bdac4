/*
 * Stand-in DDNS server for runs and tests, not a real one: on a TCP port of 127.0.0.1 it answers
 * "DIRGETSVRINFO BMSP/0.3" with the address and web port of the stand-in device registered under
 * the asked ID, in the lines Redirection reads (EUC-KR, ended by an empty line).
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInDdns {

    public static final int DEFAULT_PORT = 7016;
    private static final Charset EUC_KR = Charset.forName("EUC-KR");

    private final Map<String, StandInDevice> devices = new ConcurrentHashMap<>();
    private ServerSocket server;

    /** Registers a device under a DDNS ID. */
    public StandInDdns add(String id, StandInDevice device) {
        devices.put(id, device);
        return this;
    }

    /** Binds 127.0.0.1:port (0 takes a free port) and answers one connection after another. */
    public StandInDdns start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        answer(socket);
                    } catch (IOException e) {
                        // closed by stop(), or a client gone away: go on with the next one
                    }
                }
            }
        }, "StandInDdns");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void answer(Socket socket) throws IOException {
        socket.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), EUC_KR));
        String id = null;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.startsWith("ID: ")) {
                id = line.substring(4);
            }
        }
        StandInDevice device = id == null ? null : devices.get(id);
        String reply = device == null ? "BMSP/0.3 404 No ID Exist\r\n\r\n"
                : "BMSP/0.3 200 OK\r\nIP: 127.0.0.1\r\nWEB_PORT: " + device.getPort() + "\r\n\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(reply.getBytes(EUC_KR));
        out.flush();
        // Half-close and read what the client still sends, so closing does not reset the reply.
        socket.shutdownOutput();
        while (in.read() != -1) {
        }
    }
}
