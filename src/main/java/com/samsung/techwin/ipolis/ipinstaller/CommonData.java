/*
 * Holds the fields shared by every parsed device reply and implements the read side of
 * IPInstallerData for them. Each subclass constructor fills the package-private fields straight
 * from a received byte buffer. After that the object is only read, except for the device name,
 * which callers may replace through setDeviceName. Each subclass supplies getType.
 */
package com.samsung.techwin.ipolis.ipinstaller;

@SuppressWarnings("unused")
abstract class CommonData implements IPInstallerData {

    /**
     * Read from a single byte, so it ranges 0 to 255; status and networkMode are read the same
     * way.
     */
    int mode;
    String packetId;

    String mac;
    String ip;
    String subnetMask;
    String gateway;
    String password;
    int port;
    int status;
    String deviceName;

    /**
     * Each port field comes from two little-endian bytes, so it ranges 0 to 65535.
     */
    int httpPort;
    int devicePort;
    int tcpPort;
    int udpPort;
    int uploadPort;
    int multicastPort;
    int networkMode;

    String ddns;
    String alias;
    /**
     * Only NwcData fills this; for DVR and NVR replies it stays null.
     */
    String newModelName;

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public String getPacketId() {
        return packetId;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public String getSubnetMask() {
        return subnetMask;
    }

    @Override
    public String getGateway() {
        return gateway;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void setDeviceName(String _deviceName) {
        deviceName = _deviceName;
    }

    @Override
    public int getHttpPort() {
        return httpPort;
    }

    @Override
    public int getDevicePort() {
        return devicePort;
    }

    @Override
    public int getTcpPort() {
        return tcpPort;
    }

    @Override
    public int getUdpPort() {
        return udpPort;
    }

    @Override
    public int getUploadPort() {
        return uploadPort;
    }

    @Override
    public int getMulticastPort() {
        return multicastPort;
    }

    @Override
    public int getNetworkMode() {
        return networkMode;
    }

    @Override
    public String getDdns() {
        return ddns;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public String getNewModelName() {
        return newModelName;
    }

}
