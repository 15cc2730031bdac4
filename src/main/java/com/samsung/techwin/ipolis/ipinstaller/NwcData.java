/*
 * Decodes an NWC scan reply. Its layout matches the DVR one up to and including ddns, then divides
 * the remaining bytes between a shorter alias and a model name.
 */
package com.samsung.techwin.ipolis.ipinstaller;

import android.util.Log;

@SuppressWarnings("unused")
public class NwcData extends CommonData {
    private static final String TAG = "IPInstaller";
    /**
     * Reads up to byte 324, because newModelName starts at 293 and is 32 bytes long, inside the
     * 326-byte NWC receive buffer. The device name is logged on every parse.
     */
    NwcData(byte[] recvByte) {
        mode = IPInstaller.byteToInt(recvByte, 0, 1);
        packetId = IPInstaller.byteToString(recvByte, 1, 18);

        mac = IPInstaller.byteToString(recvByte, 19, 18);
        ip = IPInstaller.byteToString(recvByte, 37, 16);
        subnetMask = IPInstaller.byteToString(recvByte, 53, 16);
        gateway = IPInstaller.byteToString(recvByte, 69, 16);
        password = IPInstaller.byteToString(recvByte, 85, 20);

        port = IPInstaller.byteToInt(recvByte, 106, 2);
        status = IPInstaller.byteToInt(recvByte, 108, 1);
        deviceName = IPInstaller.byteToString(recvByte, 109, 10);
        Log.i(TAG, "[receive] Device name:"+deviceName);
        httpPort = IPInstaller.byteToInt(recvByte, 120, 2);
        devicePort = IPInstaller.byteToInt(recvByte, 122, 2);
        tcpPort = IPInstaller.byteToInt(recvByte, 124, 2);
        udpPort = IPInstaller.byteToInt(recvByte, 126, 2);
        uploadPort = IPInstaller.byteToInt(recvByte, 128, 2);
        multicastPort = IPInstaller.byteToInt(recvByte, 130, 2);

        networkMode = IPInstaller.byteToInt(recvByte, 132, 1);
        ddns = IPInstaller.byteToString(recvByte, 133, 128);
        // Alias here is 32 bytes, half the DVR length, which leaves offsets 293 to 324 for
        // newModelName.
        alias = IPInstaller.byteToString(recvByte, 261, 32);
        newModelName = IPInstaller.byteToString(recvByte, 293, 32);
        // The model name is logged only when mode is 12 and the string is not empty; byteToString
        // returns an empty string, not null, when the first byte is zero.
        if(mode == 12 && newModelName != null && !newModelName.equals("")) {
            Log.i(TAG, "[receive] Device newModelName:"+newModelName);
        }
    }

    @Override
    public Type getType() {
        return Type.NWC;
    }

}
