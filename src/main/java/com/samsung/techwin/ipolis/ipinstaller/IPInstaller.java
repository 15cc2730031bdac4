/*
 * Finds devices on the local network by UDP broadcast and hands each reply to a listener.
 * Construction binds one receive socket per device type on that type's receivePort, plus one
 * broadcast send socket. search starts one receive thread per type, then sends scan requests from
 * another thread. Each receive thread parses replies into the matching CommonData subclass and
 * posts them to ResponseHandler, which calls the listener. close stops the receive loops.
 */
package com.samsung.techwin.ipolis.ipinstaller;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.EnumSet;
import java.util.Set;

public class IPInstaller {

    private static final String TAG = "IPInstaller";
    /**
     * Leading byte of the first of the two requests that send broadcasts; the second uses
     * SUNAPI_REQUEST_TYPE_SCAN.
     */
    private static final int REQUEST_TYPE_SCAN = 1;
    private static final int SUNAPI_REQUEST_TYPE_SCAN = 6;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs IPInstaller; that thread must have a Looper, and listener callbacks run on it.
     */
    private ResponseHandler mResponseHandler = new ResponseHandler();

    /**
     * Indexed by IPInstallerData.Type ordinal, the same index receive uses.
     */
    private DatagramSocket[] mReceiveSocket;
    private DatagramSocket mSendSocket;

    private OnIPInstallerResponse mOnIPInstallerResponse;

    /**
     * Receive timeout in milliseconds; 0 means wait without limit, as DatagramSocket.setSoTimeout
     * defines it.
     */
    private int mTimeout = 0;

    private boolean mReceiveStart = false;

    public IPInstaller() {
        createReceiveSocket();
        createSendSocket();
    }

    private void createSendSocket() {
        try {
            mSendSocket = new DatagramSocket();
            mSendSocket.setBroadcast(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createReceiveSocket() {
        try {
            // Creates one socket per Type constant in declaration order, so socket i listens on
            // values()[i].receivePort; for example, index 1 binds port 7613 for NVR.
            mReceiveSocket = new DatagramSocket[3];
            for (int i = 0; i < 3; i++) {
                IPInstallerData.Type type = IPInstallerData.Type.values()[i];
                mReceiveSocket[i] = new DatagramSocket(type.receivePort);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnIPInstallerResponse(OnIPInstallerResponse onIPInstallerResponse) {
        mOnIPInstallerResponse = onIPInstallerResponse;
    }

    /**
     * Call this before search, because each receive thread applies the value to its socket only
     * once, when it starts. When the timeout elapses, the blocked receive throws and that thread
     * ends.
     */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    private void search(final Set<IPInstallerData.Type> types) {
        startReceive(types);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 500 ms on a separate thread so that the receive threads started above
                    // are already running before any request goes out.
                    Thread.sleep(500);
                    send(types);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public void search() {
        search(EnumSet.allOf(IPInstallerData.Type.class));
    }

    /**
     * Clearing the flag alone does not stop a thread blocked in receive; closing its socket makes
     * that call throw, which ends the loop through the catch in receive.
     */
    public void close() {
        mReceiveStart = false;
        for (int i = 0; i < 3; i++) {
            if (mReceiveSocket[i] != null)
                mReceiveSocket[i].close();
        }
    }

    private void send(Set<IPInstallerData.Type> types) {
        Log.i(TAG, "[send] Start...");
        try {
            byte[] sendByte = new byte[262];
            sendByte[0] = REQUEST_TYPE_SCAN;
            InetAddress destination = InetAddress.getByName(System.getProperty("ipinstaller.address", "255.255.255.255"));
            DatagramPacket packet = new DatagramPacket(sendByte, 262);
            packet.setAddress(destination);
            for (IPInstallerData.Type type : types) {
                packet.setPort(type.sendPort);
                mSendSocket.send(packet);
            }
            mSendSocket.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "[send] " + "IOException");
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e(TAG, "[send] " + "Exception");
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            try {
                if (mSendSocket != null) {
                    mSendSocket.disconnect();
                }
            } catch (Exception e) {
                Log.e(TAG, "[send] " + "Exception");
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        try {
            byte[] sendByte = new byte[262];
            sendByte[0] = SUNAPI_REQUEST_TYPE_SCAN;
            InetAddress destination = InetAddress.getByName(System.getProperty("ipinstaller.address", "255.255.255.255"));
            DatagramPacket packet = new DatagramPacket(sendByte, 262);
            packet.setAddress(destination);
            for (IPInstallerData.Type type : types) {
                packet.setPort(type.sendPort);
                mSendSocket.send(packet);
            }
            mSendSocket.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "[send] " + "IOException");
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e(TAG, "[send] " + "Exception");
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            try {
                if (mSendSocket != null) {
                    mSendSocket.disconnect();
                }
            } catch (Exception e) {
                Log.e(TAG, "[send] " + "Exception");
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        Log.i(TAG, "[send] End...");
    }

    private void startReceive(Set<IPInstallerData.Type> types) {
        // Threads start only on the first call; later searches reuse the running receivers and
        // ignore their types argument.
        if (mReceiveStart == false) {
            mReceiveStart = true;
            for (final IPInstallerData.Type type : types) {
                new Thread(new Runnable() {
                    public void run() {
                        receive(type.ordinal());
                    }
                }).start();
            }
        }
    }

    private void receive(int typeOrdinal) {
        Log.i(TAG, "[receive] Start...");
        try {
            IPInstallerData.Type type = IPInstallerData.Type.values()[typeOrdinal];
            int recvSize = type.receiveSize;
            byte[] recvByte = new byte[recvSize];
            mReceiveSocket[typeOrdinal].setSoTimeout(mTimeout);
            DatagramPacket recvPacket = new DatagramPacket(recvByte, recvSize);
            CommonData commonData;
            while (mReceiveStart) {
                // DatagramPacket.receive shrinks the length to the size of the datagram received,
                // so the length is reset to the full buffer before each call.
                recvPacket.setLength(recvSize);
                Log.i(TAG, "[receive] Start...receive Data" + recvSize);
                mReceiveSocket[typeOrdinal].receive(recvPacket);
                recvByte = recvPacket.getData();
                Log.i(TAG, "[receive] Start...receive Byte" + recvByte.length);
                commonData = null;
                // The reply layout is chosen by the socket that received the packet, not by its
                // content.
                switch (type) {
                    case DVR:
                        commonData = new DvrData(recvByte);
                        break;
                    case NVR:
                        commonData = new NvrData(recvByte);
                        break;
                    case NWC:
                        commonData = new NwcData(recvByte);
                        break;
                    default:
                        break;
                }
                String deviceName = byteToString(recvByte, 109, 10);

                // Posting through the handler moves delivery from this background thread to the
                // handler's Looper thread.
                Message message = mResponseHandler.obtainMessage();
                message.obj = commonData;
                mResponseHandler.sendMessage(message);
            }
        } catch (Exception e) {
            Log.e(TAG, "[receive] " + "Exception");
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            try {
                if (mReceiveSocket[typeOrdinal] != null)
                    mReceiveSocket[typeOrdinal].disconnect();
            } catch (Exception e) {
                Log.e(TAG, "[receive] " + "Exception");
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        Log.i(TAG, "[receive] End...");
    }

    private class ResponseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (mOnIPInstallerResponse == null)
                return;

            if (msg != null && msg.obj instanceof IPInstallerData) {
                IPInstallerData data = (IPInstallerData) msg.obj;
                mOnIPInstallerResponse.onIPInstallerResponse(data);
            }
        }

    }

    /**
     * Reads up to length bytes starting at offset and stops at the first zero byte; each byte is
     * cast straight to char, with no charset decoding. For example, the bytes 'A', 'B', 0, 'C'
     * give "AB".
     */
    static String byteToString(byte[] byteArray, int offset, int length) {
        StringBuilder builder = new StringBuilder();
        int targetLength = offset + length;
        for (int i = offset; i < targetLength; i++) {
            if (byteArray[i] == 0)
                break;
            builder.append((char) byteArray[i]);
        }
        return builder.toString();
    }

    /**
     * Little-endian, with the byte at offset as the lowest. For example, bytes 0x90, 0x1F give
     * 0x90 | 0x1F << 8 = 144 + 7936 = 8080.
     */
    static int byteToInt(byte[] byteArray, int offset, int length) {
        int value = 0;
        int targetLength = offset + length;
        for (int i = offset, shift = 0; i < targetLength; i++, shift++) {
            // & 0xFF helps when the value is negative
            value |= (byteArray[i] & 0xFF) << (8 * shift);
        }
        return value;
    }

}
