/*
 * Resolves a device's address and web port by asking a lookup server over a plain TCP text
 * exchange. The caller sets a host string, calls setRedirection, then reads getStatus,
 * getRedirectionHost and getRedirectionPort. Results live in instance fields, so each call
 * overwrites the last. setRedirection matches the host prefix with isRedirection to choose one of
 * two lookup servers, resolves that name on a daemon thread through LookupService so the wait is
 * bounded, connects, and sends a request carrying the ID found after the '/'. It then parses the
 * IP and WEB_PORT header lines of the reply.
 */
package com.samsung.techwin.ipolis.control;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Redirection
 *
 *         DDNS 서버에 ID를 조회하여 장치의 주소와 웹 포트를 얻는다
 */
public class Redirection {

    /**
     * Request template: the ID fills %s, and the blank line after the ID header ends the request;
     * println later appends one more line separator.
     */
    private static final String DIRGETSVRINFO = "DIRGETSVRINFO BMSP/0.3\r\nID: %s\r\n\r\n";

    private static final String REDIR_URL_SAMSUNG_0 = "www.alpha-ddns.example";
    private static final String REDIR_URL_SAMSUNG_1 = "alpha-ddns.example";
    private static final String REDIR_URL_SAMSUNG_2 = "www.alpha-ddns-kr.example";
    private static final String REDIR_URL_SAMSUNG_3 = "alpha-ddns-kr.example";
    private static final String REDIR_URL_HANWHA_0 = "ddns.beta-net.example";
    private static final String REDIR_URL_HANWHA_1 = "ddns.beta-net-kr.example";
    private static final String REDIR_URL_HANWHA_2 = "www.beta-net.example";
    private static final String REDIR_URL_HANWHA_3 = "www.beta-net-kr.example";
    private static final String REDIR_URL_HANWHA_4 = "www.ddns.beta-net.example";
    private static final String REDIR_URL_HANWHA_5 = "www.ddns.beta-net-kr.example";

    /**
     * Result codes kept in mStatus and returned by setRedirection; ON is set only after both an
     * address and a web port were read.
     */
    public static final int ON = 0;
    public static final int OFF = 1;
    public static final int NOT_EXIST = 2; // No ID Exist
    public static final int SERVER_ERROR = 3; // Server Error ( Not Response or Error )
    public static final int NO_DDNS_HOST = 4; // DDNS Host 가 아닌 경우
    private static final String DDNS_SAMSUNGHOST = "www.alpha-ddns.example";
    private static final String DDNS_HANWHAHOST = "ddns.beta-net.example";

    /**
     * Matched by prefix against the known lookup hosts, and may carry a device ID after the first
     * '/'.
     */
    private String mHost = "";

    private static final int DDNS_PORT = 7016;
    /**
     * Fifteen seconds in milliseconds, used for the name lookup wait, the connect and each socket
     * read.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static final String TAG = "iPOLiS_SDK";
    private final static String GETSTATUS = "GETSTATUS %s\r\n";
    private Socket mSocket = null;
    private BufferedWriter mBufferedwriter = null;
    private BufferedReader mBufferedreader = null;
    private PrintWriter mPrintwriter = null;
    /**
     * Text after the first '/' in mHost, or empty when there is none; sent as the ID header.
     */
    private String mId = "";

    private String mRedirectionHost = "";
    /**
     * -1 means no WEB_PORT value was read; both redirection fields are reset at the start of each
     * setRedirection call.
     */
    private int mRedirectionPort = -1;

    private int mStatus = SERVER_ERROR;

    public Redirection() {
    }

    public Redirection(String iPolissHost) {
        this.mHost = iPolissHost;
    }

    public void setHost(String iPolissHost) {
        this.mHost = iPolissHost;
    }

    public String getHost() {
        return this.mHost;
    }

    public String getRedirectionHost() {
        return this.mRedirectionHost;
    }

    public int getRedirectionPort() {
        return this.mRedirectionPort;
    }

    public int getStatus() {
        return this.mStatus;
    }

    /**
     * Clears the previous result first, so values from an earlier query never survive a failed
     * one; blocks on network I/O for up to the timeouts.
     */
    public int setRedirection() {
        Log.d(TAG, "[Redirection] setRedirection");
        this.mStatus = SERVER_ERROR;

        this.mRedirectionHost = "";
        this.mRedirectionPort = -1;

        // DDNS인지 확인
        String redirectionType = isRedirection(this.mHost);
        // A host matching none of the known prefixes is rejected before any network work.
        if (redirectionType == null) {
            Log.d(TAG, "[Redirection] setRedirection false");
            this.mStatus = NO_DDNS_HOST;
            return this.mStatus;
        }

        // The do/while(false) runs once and lets each catch leave with break, so the completeness
        // check after the loop still runs.
        do {

            try {

                String[] arr = null;
                // split with limit 2 keeps everything after the first '/' in arr[1], e.g.
                // "host/ab/cd" gives the ID "ab/cd".
                if (mHost.contains("/") == false) {
                    mId = "";
                } else {
                    arr = mHost.split("/", 2);
                    mId = arr[1];
                }

                // With no '/', the second lookup host that isRedirection can return is used;
                // otherwise the server is chosen again from the part before the slash.
                if (arr == null || arr.length == 0) {
                    redirectionType = DDNS_HANWHAHOST;
                } else {
                    redirectionType = isRedirection(arr[0]);
                }

                // Future.get gives up after TIMEOUT, and its TimeoutException lands in the generic
                // catch. A set ddns.server system property replaces the chosen lookup host.
                LookupService service = LookupService.create();
                InetAddress address = service.getByName(System.getProperty("ddns.server", redirectionType)).get(TIMEOUT, TimeUnit.MILLISECONDS);

                // A set ddns.port system property overrides the default port 7016.
                InetSocketAddress baseSocketAddress = new InetSocketAddress(address.getHostAddress(), Integer.getInteger("ddns.port", DDNS_PORT));
                mSocket = new Socket();
                mSocket.setSoTimeout(TIMEOUT);
                mSocket.connect(baseSocketAddress, TIMEOUT);

                mBufferedwriter = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream(), "EUC-KR"));
                mBufferedreader = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "EUC-KR"));
                // Auto-flush is on, so println sends the request at once; both directions use
                // EUC-KR.
                mPrintwriter = new PrintWriter(mBufferedwriter, true);

                String request = String.format(Locale.US, DIRGETSVRINFO, mId);
                Log.d(TAG, "[Redirection] Request : " + request.replaceAll("\r\n", ""));
                mPrintwriter.println(request);

                String line = null;
                boolean isOK = false;

                StringBuilder builder = new StringBuilder();

                String[] data = null;
                // Reads header lines up to a blank line, splitting each at ": ", so "WEB_PORT: 80"
                // gives data[0] "WEB_PORT" and data[1] "80".
                while ("".equals((line = mBufferedreader.readLine())) == false) {
                    builder.append(line);
                    data = line.split(": ");

                    // 첫 줄의 응답 결과를 확인한다
                    if (isOK == false) {
                        // Only the first line is a status line: a first field ending in OK enables
                        // parsing, "No ID Exist" gives NOT_EXIST, anything else gives
                        // SERVER_ERROR, and the last two stop reading.
                        if (data[0].endsWith("OK")) {
                            isOK = true;
                        } else if (data[0].endsWith("No ID Exist")) {
                            this.mStatus = NOT_EXIST;
                            break;
                        } else {
                            this.mStatus = SERVER_ERROR;
                            break;
                        }
                    }

                    if (isOK == true) {
                        if (data[0].equals("IP")) {
                            this.mRedirectionHost = data[1];
                        } else if (data[0].equals("WEB_PORT")) {
                            // A non-numeric port throws and is caught below, leaving the port at
                            // -1 so the status cannot become ON.
                            this.mRedirectionPort = Integer.valueOf(data[1]);
                        }
                    }
                }
                Log.d(TAG, "[Redirection] Response : " + builder.toString());

            } catch (UnknownHostException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                break;
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                break;
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                break;
            } finally {
                try {
                    mPrintwriter.close();
                    mBufferedreader.close();
                    mBufferedwriter.close();
                    mSocket.close();
                } catch (Exception ignored) {
                    Log.e(TAG, Log.getStackTraceString(ignored));
                }
            }
        } while (false);

        // An OK reply lacking IP or WEB_PORT keeps the earlier status, so only a complete answer
        // reports ON.
        boolean isNotNull = TextUtils.isEmpty(this.mRedirectionHost) == false && this.mRedirectionPort != -1;
        if (isNotNull) {
            this.mStatus = ON;
        }

        return this.mStatus;
    }

    /**
     * Returns the lookup host to query for a host string, or null when it starts with none of the
     * known prefixes; startsWith lets a trailing "/ID" still match.
     */
    private String isRedirection(String host) {
        if (host.startsWith(REDIR_URL_SAMSUNG_0) ||
                host.startsWith(REDIR_URL_SAMSUNG_1) ||
                host.startsWith(REDIR_URL_SAMSUNG_2) ||
                host.startsWith(REDIR_URL_SAMSUNG_3)) {
            return DDNS_SAMSUNGHOST;
        } else if (host.startsWith(REDIR_URL_HANWHA_0) ||
                host.startsWith(REDIR_URL_HANWHA_1) ||
                host.startsWith(REDIR_URL_HANWHA_2) ||
                host.startsWith(REDIR_URL_HANWHA_3) ||
                host.startsWith(REDIR_URL_HANWHA_4) ||
                host.startsWith(REDIR_URL_HANWHA_5)) {
            return DDNS_HANWHAHOST;
        }
        return null;
    }

    /**
     * Runs InetAddress.getByName on a fresh single-thread executor whose thread is a daemon, so a
     * caller can wait with a time limit and a hung lookup does not hold the process open.
     */
    private static class LookupService {

        static LookupService create() {
            return new LookupService();
        }

        private ExecutorService executor = Executors.newSingleThreadExecutor(
                new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r);
                        t.setDaemon(true);
                        return t;
                    }
                });

        /**
         * Returns at once; a lookup failure surfaces from Future.get wrapped in an
         * ExecutionException.
         */
        Future<InetAddress> getByName(final String host) {
            FutureTask<InetAddress> future =
                    new FutureTask<>(new Callable<InetAddress>() {
                        public InetAddress call() throws UnknownHostException {
                            return InetAddress.getByName(host);
                        }
                    });
            executor.execute(future);
            return future;
        }
    }
}
