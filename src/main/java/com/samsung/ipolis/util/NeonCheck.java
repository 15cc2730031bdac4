package com.samsung.ipolis.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Tells whether the CPU has NEON, from the features in /proc/cpuinfo.
 */
public class NeonCheck {

	public static boolean isNeonDevice() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// 32-bit ARM lists "neon" and 64-bit lists "asimd".
					if (line.startsWith("Features") && (line.contains(" neon") || line.contains(" asimd")))
						return true;
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
		}
		// A missing or unreadable file counts as no NEON.
		return false;
	}
}
