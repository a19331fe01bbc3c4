package ru.prinotix.ads.openrtb;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's CPU as the request's device extension reports it.
 */
class CpuInfo {

	static int getCoresCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * The first core's top frequency as the kernel gives it (cpuinfo_max_freq, in kHz); 0 when
	 * it can't be read.
	 */
	static long getCpuSpeedHz() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			try {
				return Long.parseLong(reader.readLine().trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
