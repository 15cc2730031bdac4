/*
 * Decodes an NVR scan reply, whose layout is the DVR one shifted by a 4-byte version prefix, and
 * keeps the extra NVR-only fields.
 */
package com.samsung.techwin.ipolis.ipinstaller;

@SuppressWarnings("unused")
public class NvrData extends CommonData {

    int version;
    String reserved1;
    String reserved2;
    int setable;

    /**
     * Most offsets are the DVR offset plus 4; for example, ip moves from 37 to 41 and port from
     * 106 to 110. The reserved bytes at 109 and 123 fill the one-byte gaps that the DVR layout
     * skips. setable at 265 pushes alias to 266 with 68 bytes, ending at 334, the NVR receive
     * size.
     */
    NvrData(byte[] recvByte) {
        // Read from four little-endian bytes, so the full int range is possible.
        version = IPInstaller.byteToInt(recvByte, 0, 4);
        mode = IPInstaller.byteToInt(recvByte, 4, 1);
        packetId = IPInstaller.byteToString(recvByte, 5, 18);

        mac = IPInstaller.byteToString(recvByte, 23, 18);
        ip = IPInstaller.byteToString(recvByte, 41, 16);
        subnetMask = IPInstaller.byteToString(recvByte, 57, 16);
        gateway = IPInstaller.byteToString(recvByte, 73, 16);
        password = IPInstaller.byteToString(recvByte, 89, 20);
        reserved1 = IPInstaller.byteToString(recvByte, 109, 1);

        port = IPInstaller.byteToInt(recvByte, 110, 2);
        status = IPInstaller.byteToInt(recvByte, 112, 1);
        deviceName = IPInstaller.byteToString(recvByte, 113, 10);
        reserved2 = IPInstaller.byteToString(recvByte, 123, 1);

        httpPort = IPInstaller.byteToInt(recvByte, 124, 2);
        devicePort = IPInstaller.byteToInt(recvByte, 126, 2);
        tcpPort = IPInstaller.byteToInt(recvByte, 128, 2);
        udpPort = IPInstaller.byteToInt(recvByte, 130, 2);
        uploadPort = IPInstaller.byteToInt(recvByte, 132, 2);
        multicastPort = IPInstaller.byteToInt(recvByte, 134, 2);

        networkMode = IPInstaller.byteToInt(recvByte, 136, 1);
        ddns = IPInstaller.byteToString(recvByte, 137, 128);
        setable = IPInstaller.byteToInt(recvByte, 265, 1);
        alias = IPInstaller.byteToString(recvByte, 266, 68);
    }

    public int getVersion() {
        return version;
    }

    public String getReserved1() {
        return reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public int getSetable() {
        return setable;
    }

    @Override
    public Type getType() {
        return Type.NVR;
    }

}
