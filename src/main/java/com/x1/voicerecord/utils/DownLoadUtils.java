/*
 * Fetches one URL into the file named by mApkPath on a background client and reports completion
 * through an optional listener. Call setDownLoadListener before startDownLoad to hear the result.
 */
package com.x1.voicerecord.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * Downloads a file to the given path in the background and tells the listener when it is complete.
 */
public class DownLoadUtils {
	private final Context mContext;
	private final String mApkPath;
	private DownLoadListener mDownLoadListener;

	public interface DownLoadListener {
		void downLoadComplet(String url);
	}

	public DownLoadUtils(Context context, String apkPath) {
		mContext = context;
		mApkPath = apkPath;
	}

	public void setDownLoadListener(DownLoadListener listener) {
		mDownLoadListener = listener;
	}

	/**
	 * Each call makes its own client, and the library writes the body into mApkPath. On success
	 * the listener receives the URL that was fetched, not the file path.
	 */
	public void startDownLoad(final String url) {
		new AsyncHttpClient().get(mContext, url,
				new FileAsyncHttpResponseHandler(new File(mApkPath)) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
						// The listener is optional, so a download with no listener set simply ends
						// without a callback.
						if (mDownLoadListener != null) {
							mDownLoadListener.downLoadComplet(url);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
					}
				});
	}
}
