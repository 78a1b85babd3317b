/*
 * Holds one shared TTSCommonPlayer together with a context and a handler. initTtsPlayer builds a
 * new player whose events go to the context passed in. release frees the player and clears the
 * field, so init can run again after it.
 */
package com.x1.voicerecord.utils;

import android.content.Context;
import android.os.Handler;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

/**
 * The Sinovoice cloud speech player; the activity that starts it hears its events.
 */
public class HciCloudTtsHelper {
	private static final HciCloudTtsHelper INSTANCE = new HciCloudTtsHelper();
	private Context mContext;
	private Handler mHandler;
	private TTSCommonPlayer mTtsPlayer;

	public static HciCloudTtsHelper getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setMyHander(Handler handler) {
		mHandler = handler;
	}

	public boolean initTtsPlayer(Context context, String... capkeys) {
		mTtsPlayer = new TTSCommonPlayer();
		// The context is cast to TTSPlayerListener, so the caller must pass an object that
		// implements it, usually the activity. Any other context throws ClassCastException here.
		return mTtsPlayer.init((TTSPlayerListener) context, capkeys);
	}

	public void release() {
		if (mTtsPlayer != null) {
			mTtsPlayer.release();
			mTtsPlayer = null;
		}
	}
}
