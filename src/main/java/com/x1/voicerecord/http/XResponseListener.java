/*
 * Callbacks that report each request's success, failure and upload or download progress, tagged
 * with the caller's request code.
 */
package com.x1.voicerecord.http;

public interface XResponseListener {
	void onSuccess(int statusCode, int requestCode, String content);

	void onFailure(int statusCode, int requestCode, String errorMessage);

	void onProgress(int bytesWritten, int totalSize, int requestCode);
}
