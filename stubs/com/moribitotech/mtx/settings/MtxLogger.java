/*
 * Stand-in for the MTX library's MtxLogger, which no registry serves: the switch for its logs.
 */
package com.moribitotech.mtx.settings;

public class MtxLogger {

	private static boolean logsActive = true;

	public static void setLogs(boolean active) {
		logsActive = active;
	}
}
