package com.sinovoice.hcicloudsdk.api;

/**
 * Stand-in for the Sinovoice HCI cloud SDK's system part, which no registry serves: it keeps only
 * whether the SDK is initialised; there is no cloud service behind it.
 */
public class HciCloudSys {
	public static final int ERROR_NONE = 0;
	public static final int ERROR_ALREADY_INIT = 8;
	private static boolean initialized;

	public static synchronized int init() {
		if (initialized) {
			return ERROR_ALREADY_INIT;
		}
		initialized = true;
		return ERROR_NONE;
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	public static synchronized void release() {
		initialized = false;
	}
}
