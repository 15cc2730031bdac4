/*
 * Decodes a DVR scan reply into the shared CommonData fields, reading each field from a fixed
 * offset of the receive buffer.
 */
package com.samsung.techwin.ipolis.ipinstaller;

public class DvrData extends CommonData {

	/**
	 * Reads up to byte 324, because alias starts at offset 261 and is 64 bytes long; the 326-byte
	 * DVR receive buffer covers this. Bytes 105 and 119 lie between fields and are not read.
	 */
	DvrData(byte[] recvByte) {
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

		httpPort = IPInstaller.byteToInt(recvByte, 120, 2);
		devicePort = IPInstaller.byteToInt(recvByte, 122, 2);
		tcpPort = IPInstaller.byteToInt(recvByte, 124, 2);
		udpPort = IPInstaller.byteToInt(recvByte, 126, 2);
		uploadPort = IPInstaller.byteToInt(recvByte, 128, 2);
		multicastPort = IPInstaller.byteToInt(recvByte, 130, 2);

		networkMode = IPInstaller.byteToInt(recvByte, 132, 1);
		ddns = IPInstaller.byteToString(recvByte, 133, 128);
		alias = IPInstaller.byteToString(recvByte, 261, 64);

	}

	@Override
	public Type getType() {
		return Type.DVR;
	}

}
