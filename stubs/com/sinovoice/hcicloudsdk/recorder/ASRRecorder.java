package com.sinovoice.hcicloudsdk.recorder;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;

/**
 * Stand-in for the Sinovoice SDK's cloud speech recorder, which no registry serves: no microphone
 * and no recognition service; it only keeps the capability keys it was initialised with.
 */
public class ASRRecorder {
	private String[] capkeys;

	/** Fails before the SDK's init or without a capability key. */
	public boolean init(String... capkeys) {
		if (!HciCloudSys.isInitialized() || capkeys.length == 0) {
			return false;
		}
		this.capkeys = capkeys;
		return true;
	}

	public void release() {
		capkeys = null;
	}
}
