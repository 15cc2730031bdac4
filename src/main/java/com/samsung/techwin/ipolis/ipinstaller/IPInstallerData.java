/*
 * Read-only view of one parsed device reply, plus the device types the scanner knows and each
 * type's UDP settings.
 */
package com.samsung.techwin.ipolis.ipinstaller;

public interface IPInstallerData {

    int getMode();

    String getPacketId();

    String getMac();

    String getIp();

    String getSubnetMask();

    String getGateway();

    String getPassword();

    int getPort();

    int getStatus();

    String getDeviceName();

    void setDeviceName(String deviceName);

    int getHttpPort();

    int getDevicePort();

    int getTcpPort();

    int getUdpPort();

    int getUploadPort();

    int getMulticastPort();

    int getNetworkMode();

    String getDdns();

    String getAlias();

    String getNewModelName();

    enum Type {

        /**
         * Declaration order matters, because IPInstaller uses each ordinal as a receive-socket
         * index and creates sockets for the first three constants. The arguments are sendPort,
         * receivePort and receive buffer size.
         */
        DVR(7601, 7611, 326), NVR(7603, 7613, 334), NWC(7701, 7711, 326);

        int sendPort;
        int receivePort;
        int receiveSize;

        Type(int sendPort, int receivePort, int receiveSize) {
            this.sendPort = sendPort;
            this.receivePort = receivePort;
            this.receiveSize = receiveSize;
        }

    }

    Type getType();

}
