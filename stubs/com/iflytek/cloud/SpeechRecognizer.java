package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek SDK's speech recogniser, which no registry serves: no microphone and no
 * recognition service.
 */
public class SpeechRecognizer {

	/** Returns null until the app has created the SpeechUtility. */
	public static SpeechRecognizer createRecognizer(Context context) {
		return SpeechUtility.getUtility() == null ? null : new SpeechRecognizer();
	}
}
