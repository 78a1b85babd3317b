/*
 * Holds one shared ASRRecorder and a handler for the app. initAsrRecorder replaces any earlier
 * recorder and returns the SDK's init result. releaseAsrRecorder frees the recorder and clears the
 * field, so a later init starts fresh and a second release does nothing.
 */
package com.x1.voicerecord.utils;

import android.content.Context;
import android.os.Handler;

import com.sinovoice.hcicloudsdk.recorder.ASRRecorder;

/**
 * The Sinovoice cloud speech recorder; its results go to the handler.
 */
public class HciCloudAsrHelper {
	private static final HciCloudAsrHelper INSTANCE = new HciCloudAsrHelper();
	private Handler mHandler;
	private ASRRecorder mAsrRecorder;

	public static HciCloudAsrHelper getInstance() {
		return INSTANCE;
	}

	public void setMyHander(Handler handler) {
		mHandler = handler;
	}

	public boolean initAsrRecorder(Context context, String... capkeys) {
		mAsrRecorder = new ASRRecorder();
		return mAsrRecorder.init(capkeys);
	}

	public void releaseAsrRecorder() {
		if (mAsrRecorder != null) {
			mAsrRecorder.release();
			mAsrRecorder = null;
		}
	}
}
