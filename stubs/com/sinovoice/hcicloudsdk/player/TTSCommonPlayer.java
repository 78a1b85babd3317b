package com.sinovoice.hcicloudsdk.player;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;

/**
 * Stand-in for the Sinovoice SDK's cloud speech player, which no registry serves: no speaker and
 * no synthesis service; it only keeps its listener and capability keys while initialised.
 */
public class TTSCommonPlayer {
	public enum PlayerEvent {
	}

	private TTSPlayerListener listener;
	private String[] capkeys;

	/** Fails before the SDK's init or without a capability key. */
	public boolean init(TTSPlayerListener listener, String... capkeys) {
		if (!HciCloudSys.isInitialized() || capkeys.length == 0) {
			return false;
		}
		this.listener = listener;
		this.capkeys = capkeys;
		return true;
	}

	public void release() {
		listener = null;
		capkeys = null;
	}
}
