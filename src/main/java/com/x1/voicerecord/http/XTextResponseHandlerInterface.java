/*
 * Adapts the async HTTP library's text handler to XResponseListener. Each handler is built for one
 * listener and one request code, and it forwards every callback with that code attached, so one
 * listener can serve several requests and tell them apart.
 */
package com.x1.voicerecord.http;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Hands each answer, failure and progress of a request on to the listener with its request code.
 */
public class XTextResponseHandlerInterface extends TextHttpResponseHandler {
	private final XResponseListener mListener;
	private final int mRequestCode;

	public XTextResponseHandlerInterface(XResponseListener listener, int requestCode) {
		mListener = listener;
		mRequestCode = requestCode;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		mListener.onSuccess(statusCode, mRequestCode, responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		// On failure the listener gets the response body when there is one, otherwise the
		// throwable's string form, which is "null" when no throwable was given.
		mListener.onFailure(statusCode, mRequestCode,
				responseString != null ? responseString : String.valueOf(throwable));
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		// Narrowing to int keeps only the low 32 bits, so byte counts above Integer.MAX_VALUE wrap
		// to other values.
		mListener.onProgress((int) bytesWritten, (int) totalSize, mRequestCode);
	}
}
