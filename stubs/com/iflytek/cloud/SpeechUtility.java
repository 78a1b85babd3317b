package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek SDK's entry point, which no registry serves: it keeps the parameters
 * the app registers with; there is no cloud service behind it.
 */
public class SpeechUtility {
	private static SpeechUtility utility;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}

	public static synchronized SpeechUtility getUtility() {
		return utility;
	}
}
