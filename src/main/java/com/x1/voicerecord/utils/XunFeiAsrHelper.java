/*
 * Keeps one shared iFlytek SpeechRecognizer and a handler. initAsrRecord creates the recogniser
 * from the given context. createRecognizer returns null until a SpeechUtility exists, so
 * mRecognizer may be null.
 */
package com.x1.voicerecord.utils;

import android.content.Context;
import android.os.Handler;

import com.iflytek.cloud.SpeechRecognizer;

/**
 * The iFlytek cloud speech recogniser; its results go to the handler.
 */
public class XunFeiAsrHelper {
	private static final XunFeiAsrHelper INSTANCE = new XunFeiAsrHelper();
	private Handler mHandler;
	private SpeechRecognizer mRecognizer;

	public static XunFeiAsrHelper getInstance() {
		return INSTANCE;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void initAsrRecord(Context context) {
		mRecognizer = SpeechRecognizer.createRecognizer(context);
	}
}
