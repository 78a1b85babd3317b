package com.sinovoice.hcicloudsdk.player;

/**
 * Stand-in for the Sinovoice SDK's speech player listener, which no registry serves.
 */
public interface TTSPlayerListener {
	void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int errorCode);

	void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int start, int end);

	void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event);
}
