package com.x1.voicerecord.utils;

import android.content.Context;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;

/**
 * Initialises and releases the Sinovoice HCI cloud SDK.
 */
public class HciCloudSysHelper {
	private static final HciCloudSysHelper INSTANCE = new HciCloudSysHelper();

	public static HciCloudSysHelper getInstance() {
		return INSTANCE;
	}

	/** Returns the SDK's error code: 0 for success, 8 when it is initialised already. */
	public int init(Context context) {
		return HciCloudSys.init();
	}

	public void release() {
		HciCloudSys.release();
	}
}
