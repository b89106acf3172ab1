package com.lorrirex.carit.ibridge.utils;

/**
 * The check sum of the T-box Bluetooth frames: CRC-16/CCITT (polynomial 0x1021, start 0xFFFF)
 * over the first len bytes.
 */
public class CRC16 {

	public static int BtAppCRC16(byte[] data, int len) {
		int crc = 0xFFFF;
		for (int i = 0; i < len; i++) {
			crc ^= (data[i] & 0xFF) << 8;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}
}
