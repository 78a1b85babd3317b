package com.x1.voicerecord.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class XHttpClientUtils {
	/** The update server's address, a setting: this machine unless set otherwise. */
	public static String BASE_URL = "http://localhost:8080";

	public static void getUpdateInfo(Context context, RequestParams params,
			ResponseHandlerInterface handler) {
		new AsyncHttpClient().get(context, BASE_URL + "/update", params, handler);
	}
}
