/*
 * Main-screen base activity: it wires up the shared views, either shows a one-time full-screen tip
 * or checks for an app update, watches connectivity, and starts the speech recognition and
 * synthesis helpers. The update path runs from checkUpdate through onSuccess, which parses an
 * UpdateInfo, then doUpdate and ensureToDownLoad, and ends in startDownLoad, which installs the
 * APK once the download finishes. A connectivity receiver works out netWorkState on a background
 * thread and posts mRunnable to mHandler. That runnable re-enables the record buttons, retries
 * failed speech initialisation or shows a no-network dialog. MyHandler receives helper results
 * into translateContent and isHaveVoiceContent, which subclasses read. onDestroy raises
 * isActivityDestroyed and then releases the receiver and the helpers.
 */
package com.x1.voicerecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;
import com.loopj.android.http.RequestParams;
import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;
import com.x1.voicerecord.data.UpdateInfo;
import com.x1.voicerecord.http.XResponseListener;
import com.x1.voicerecord.http.XTextResponseHandlerInterface;
import com.x1.voicerecord.ui.VoiceView;
import com.x1.voicerecord.ui.XDialog;
import com.x1.voicerecord.utils.DownLoadUtils;
import com.x1.voicerecord.utils.HciCloudAsrHelper;
import com.x1.voicerecord.utils.HciCloudSysHelper;
import com.x1.voicerecord.utils.HciCloudTtsHelper;
import com.x1.voicerecord.utils.JsonParseUtils;
import com.x1.voicerecord.utils.WUtils;
import com.x1.voicerecord.utils.XHttpClientUtils;
import com.x1.voicerecord.utils.XunFeiAsrHelper;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements TTSPlayerListener,
		XResponseListener {
	/**
	 * Passed to the response handler in checkUpdate; onSuccess acts only on replies carrying this
	 * code.
	 */
	private final int REQUEST_UPDATE_CODE = 10000;
	/**
	 * Loaded from preferences in initLoadApp; it is true only until the first launch has been
	 * recorded.
	 */
	private boolean isFirstUseApp = true;
	protected HciCloudAsrHelper mHciCloudAsrHelper;
	protected XunFeiAsrHelper mXunFeiAsrHelper;
	protected HciCloudTtsHelper mHciCloudTtsHelper;
	/**
	 * Holds the recorder init result; updateNetWorkUi retries while it is false, and onDestroy
	 * releases the recorder only when it is true.
	 */
	public boolean isInitVoicePlayer;
	/**
	 * Holds the TTS player init result; it gates retries and release the same way as
	 * isInitVoicePlayer.
	 */
	public boolean isInitTtsPlayer;
	protected TextView mTextViewWaitTranslate;
	protected TextView mTextViewChange;
	protected TextView mTextViewContent;
	protected ImageView mImageViewWriteEnd;

	protected ImageView mImageViewWeiYu;
	protected ImageView mImageViewHanyu;
	protected VoiceView mVoiceView;
	protected TextView mTextViewCancleTranslate;
	protected RelativeLayout mRelativeLayoutContent;
	protected ImageView mImageViewTranslateLoading;
	protected ImageView mImageViewPlayVoiceContentLong;
	protected FrameLayout mFrameLayoutWaitTranslate;
	protected View mImageViewBackgroud;
	protected LinearLayout mLinearLayoutWaitTranslateContent;
	protected ScrollView mWaitScrollView;
	/**
	 * Created during field initialisation; the helpers post results and errors to it, and the
	 * network receiver uses it to run mRunnable.
	 */
	protected MyHandler mHandler = new MyHandler();
	/**
	 * Set by MyHandler: false after an empty result or an error message, true after a non-empty
	 * result.
	 */
	protected boolean isHaveVoiceContent = true;
	/**
	 * The last result string delivered to MyHandler, for subclasses to read.
	 */
	protected String translateContent = "";
	/**
	 * The overlay added by setTipView; the first touch on it removes it.
	 */
	private View mTipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run first, because setTipView uses mLinearLayoutBottom and initSinovoice uses the
		// helper singletons, both of which are assigned here.
		initView();
		initLoadApp();
		initBroadCast();
		initSinovoice();

	}

	protected void initView() {
		mTextViewChange = (TextView) findViewById(R.id.tvChange);
		mTextViewWaitTranslate = (TextView) findViewById(R.id.tv_waitTranslate);
		mTextViewWaitTranslate.setHintTextColor(Color.parseColor("#7D7D7D"));
		mTextViewContent = (TextView) findViewById(R.id.tvContent);
		mTextViewContent.setHintTextColor(Color.parseColor("#7D7D7D"));
		mImageViewWriteEnd = (ImageView) findViewById(R.id.iv_write_end);
		mImageViewWeiYu = (ImageView) findViewById(R.id.ivWeiyu);
		mImageViewHanyu = (ImageView) findViewById(R.id.ivHanyu);
		mVoiceView = (VoiceView) findViewById(R.id.voiceView);
		mTextViewCancleTranslate = (TextView) findViewById(R.id.tv_cancel_translate);
		mRelativeLayoutContent = (RelativeLayout) findViewById(R.id.rl_content);
		mImageViewTranslateLoading = (ImageView) findViewById(R.id.ivLoadingTranslate);
		mImageViewPlayVoiceContentLong = (ImageView) findViewById(R.id.iv_play_voice_long);
		mFrameLayoutWaitTranslate = (FrameLayout) findViewById(R.id.flWaitTranslate);
		mImageViewBackgroud = findViewById(R.id.viewTopBackground);
		mLinearLayoutWaitTranslateContent = (LinearLayout) findViewById(R.id.llWaitTranslateContent);
		mWaitScrollView = (ScrollView) findViewById(R.id.slWaitTranslateContent);
		mLinearLayoutBottom = (LinearLayout) findViewById(R.id.ll_button);
		// Singletons fetched once here; initSinovoice and onDestroy rely on them.
		mHciCloudAsrHelper = HciCloudAsrHelper.getInstance();
		mHciCloudTtsHelper = HciCloudTtsHelper.getInstance();
		mXunFeiAsrHelper = XunFeiAsrHelper.getInstance();
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
	}

	private void initSinovoice() {
		mHciCloudTtsHelper.setContext(this);
		// Handing mHandler to every helper routes their results to MyHandler.handleMessage.
		mHciCloudAsrHelper.setMyHander(mHandler);
		mHciCloudTtsHelper.setMyHander(mHandler);
		mXunFeiAsrHelper.setHandler(mHandler);
		// Recorder and player setup happens only when system init returns ERROR_NONE; otherwise
		// both flags stay false until updateNetWorkUi retries after a connected broadcast.
		int errorCode = HciCloudSysHelper.getInstance().init(this);
		if (errorCode == HciCloudSys.ERROR_NONE) {
			initAsrAndTts();
			mXunFeiAsrHelper.initAsrRecord(this);
		}
	}

	private void initAsrAndTts() {
		// Each call passes two capability keys, as they stand, to the helper.
		initAsrRecord("asr.cloud.freetalk",
				"asr.cloud.freetalk.uyghur");
		initTtsPlayer("tts.cloud.wangjing",
				"tts.cloud.uyghur");
	}

	private void initAsrRecord(String... capkey) {

		// Failure is returned as a flag rather than thrown, so later code decides from
		// isInitVoicePlayer.
		isInitVoicePlayer = HciCloudAsrHelper.getInstance().initAsrRecorder(
				this, capkey);
		if (!isInitVoicePlayer) {
			
		}

	}

	private void initTtsPlayer(String... capkey) {

		isInitTtsPlayer = HciCloudTtsHelper.getInstance().initTtsPlayer(this,
				capkey);
		if (!isInitTtsPlayer) {
			
		}
	}

	// ------------------------------------------------------------------

	private void checkUpdate() {
		// is_auto=1 goes both into the request params and into the map passed to
		// WUtils.addUrlCommonParams.
		RequestParams rp = new RequestParams();
		rp.put("is_auto", "1");
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("is_auto", "1");
		WUtils.addUrlCommonParams(this, rp, map);

		// The reply comes back through XTextResponseHandlerInterface tagged with
		// REQUEST_UPDATE_CODE and ends in onSuccess or onFailure here.
		XHttpClientUtils.getUpdateInfo(this, rp,
				new XTextResponseHandlerInterface(this, REQUEST_UPDATE_CODE));
	}

	private void doUpdate(final Activity activity, final UpdateInfo ui) {
		final String apkPath = WUtils.getApkDownloadPath(this);
		// A mandatory update always goes to the download prompt, even when a matching APK is
		// already on disk. An optional one installs the local file when its version name equals
		// ui.ver.
		if (ui.is_must) {
			ensureToDownLoad(activity, apkPath, ui);
		} else {
			if (isApkInvalid(this, ui, apkPath)) {
				// 本地安装包与服务器版本不一致，需要重新下载
				ensureToDownLoad(activity, apkPath, ui);
			} else {
				WUtils.installApk(activity, apkPath);
			}

		}
	}

	private void ensureToDownLoad(final Activity activity,
			final String apkPath, final UpdateInfo ui) {
		// The dialog shows version, content and title. The positive button deletes any existing
		// APK before downloading again, and the negative button only dismisses.
		WUtils.showUpdateDialog(this, getString(R.string.update),
				getString(R.string.cancle), getString(R.string.version)
						+ ui.ver + "\r\n" + getString(R.string.update_content)
						+ ui.content + "\r\n", ui.title,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							WUtils.deleteFile(apkPath);
							// Off Wi-Fi a second confirmation appears; declining it dismisses the
							// dialog and finishes this activity.
							if (WUtils.isWifiConnected(BaseActivity.this)) {
								startDownLoad(activity, apkPath, ui);
							} else {
								WUtils.showYesNoDialog(BaseActivity.this,
										R.string.ok, R.string.cancle,
										R.string.wifi_is_disable,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (which == DialogInterface.BUTTON_POSITIVE) {
													startDownLoad(activity,
															apkPath, ui);
												} else {
													dialog.dismiss();
													BaseActivity.this.finish();
												}
											}
										});
							}
						} else if (which == DialogInterface.BUTTON_NEGATIVE) {
							dialog.dismiss();
						}
					}
				});

	}

	private void startDownLoad(Activity activity, final String apkPath,
			UpdateInfo ui) {
		DownLoadUtils mDownLoadUtils = new DownLoadUtils(this, apkPath);
		mDownLoadUtils.startDownLoad(ui.url);
		// When the download completes, the listener installs the APK from apkPath.
		mDownLoadUtils
				.setDownLoadListener(new DownLoadUtils.DownLoadListener() {
					@Override
					public void downLoadComplet(String url) {
						// The background thread does nothing but post the install back to the UI
						// thread through runOnUiThread.
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											WUtils.installApk(BaseActivity.this,
													apkPath);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}.start();

					}
				});

	}

	
	private XDialog mXDialog;
	/**
	 * 1 means connected and 0 means not; it is written on the receiver's worker thread and read by
	 * mRunnable on the handler's thread.
	 */
	private int netWorkState;
	private BroadcastReceiver mX1NetWorkBroadCast;
	/**
	 * Set in onDestroy so that an mRunnable still queued skips all UI work.
	 */
	private boolean isActivityDestroyed;

	private void initBroadCast() {
		IntentFilter filter = new IntentFilter();
		// 添加该Action，当网络状态发生变化时广播被触发
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mX1NetWorkBroadCast = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, Intent intent) {

				// The connectivity checks run off the receiver's thread; the result reaches the UI
				// only through mHandler.
				new Thread() {
					@Override
					public void run() {

						if (WUtils.isNetworkConnected(context)
								|| WUtils.isWifiConnected(context)) {
							// 当能获得有效的广域网IP(拨号网络 IP)或局域网IP（指无线网络路由器），就认为网络连接正常.
							netWorkState = 1;
						} else {
							netWorkState = 0;
						}

						// Removing before posting collapses a burst of broadcasts into one pending
						// update, which reads the latest netWorkState.
						mHandler.removeCallbacks(mRunnable);
						mHandler.post(mRunnable);
					};
				}.start();

			}
		};
		this.registerReceiver(mX1NetWorkBroadCast, filter);
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isActivityDestroyed) {
				updateNetWorkUi(netWorkState);
			}
		}
	};

	private void updateNetWorkUi(int state) {
		// Both record buttons are re-enabled on every network change, connected or not.
		WUtils.setRecordEnable(mImageViewHanyu);
		WUtils.setRecordEnable(mImageViewWeiYu);
		if (state == 1) {
			// Init is called again; ERROR_ALREADY_INIT means system init had already succeeded, so
			// only the recorder or player that failed is retried. Any other return code skips both
			// retries.
			int initCodeState = HciCloudSysHelper.getInstance().init(this);
			if (initCodeState == HciCloudSys.ERROR_ALREADY_INIT) {
				if (!isInitVoicePlayer) {
					initAsrRecord("asr.cloud.freetalk",
							"asr.cloud.freetalk.uyghur");
				}

				if (!isInitTtsPlayer) {
					initTtsPlayer("tts.cloud.wangjing",
							"tts.cloud.uyghur");
				}

			}
		} else {
			// The dialog is built once and reused; later disconnects only show it again if it is
			// hidden.
			if (mXDialog == null) {
				mXDialog = WUtils.showYesNoDialog(this, R.string.cancle,
						R.string.set, R.string.x1_network_disable,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The positive button only dismisses, while the other button also
								// opens system settings.
								if (which == DialogInterface.BUTTON_POSITIVE) {// 关闭
									dialog.dismiss();
								} else {// 打开系统设置
									dialog.dismiss();
									Intent intent = null;
									// Above API 10 the ACTION_SETTINGS intent is used; older
									// builds name the settings component explicitly.
									if (Build.VERSION.SDK_INT > 10) {
										intent = new Intent(
												Settings.ACTION_SETTINGS);
									} else {
										intent = new Intent();
										intent.setClassName(
												"com.android.settings",
												"android.settings.SETTINGS");
									}

									startActivity(intent);

								}

							}
						});

			} else {
				if (!mXDialog.isShowing()) {
					mXDialog.show();
				}
			}

		}

	}

	private boolean isApkInvalid(Context context, UpdateInfo ui,
			String apkDownLoadPath) {
		// Defaults to invalid, so a null PackageInfo or any exception leads to a fresh download.
		// Example: a local versionName of 1.2 against ui.ver 1.3 gives true, while 1.3 against 1.3
		// gives false.
		boolean isApkInvalid = true;
		try {
			final PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(apkDownLoadPath,
					PackageManager.GET_ACTIVITIES);
			String serverApkVersionName = ui.ver;
			if (pi != null) {
				String localApkVersionName = pi.versionName;
				isApkInvalid = !localApkVersionName.equals(serverApkVersionName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isApkInvalid;
	}

	@SuppressLint("InflateParams")
	private void tip() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no root; the full-screen layout params come from addContentView in
		// setTipView.
		View v = inflater.inflate(R.layout.first_load_indicator, null, false);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch removes the overlay and clears the bottom bar background;
				// returning false leaves the touch unconsumed.
				try {
					if (mTipView != null) {
						removeViewFromParent(mTipView);
						mLinearLayoutBottom.setBackgroundResource(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		setTipView(v);
	}

	private void initLoadApp() {
		// firstUse is written false before the tip appears, so the tip shows once. On that first
		// run the update check is skipped.
		SharedPreferences sp = this.getSharedPreferences("isFirstUseApp", 0);
		isFirstUseApp = sp.getBoolean("firstUse", true);
		if (isFirstUseApp) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("firstUse", false);
			editor.commit();
			tip();
		} else {
			checkUpdate();
		}
	}

	private LinearLayout mLinearLayoutBottom;

	private void setTipView(View v) {
		if (v != null) {
			mTipView = v;
			this.addContentView(v, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// The bottom bar gets the tips background even when v is null.
		mLinearLayoutBottom.setBackgroundResource(R.drawable.tips_btn);
	}

	/**
	 * Detaches the view from whatever ViewGroup holds it and does nothing if it has no parent.
	 */
	public void removeViewFromParent(View view) {
		ViewParent vp = view.getParent();
		if (vp != null) {
			final ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is raised before the release steps so that a queued mRunnable becomes a no-op.
		isActivityDestroyed = true;
		if (mX1NetWorkBroadCast != null) {
			unregisterReceiver(mX1NetWorkBroadCast);
		}
		// Only components whose init succeeded are released; the system helper is released last.
		if (HciCloudAsrHelper.getInstance() != null) {
			if (isInitVoicePlayer) {
				HciCloudAsrHelper.getInstance().releaseAsrRecorder();
			}
		}

		if (HciCloudTtsHelper.getInstance() != null) {
			if (isInitTtsPlayer) {
				HciCloudTtsHelper.getInstance().release();
			}
		}
		HciCloudSysHelper helper = HciCloudSysHelper.getInstance();
		if (helper != null) {
			helper.release();
		}
	}

	@Override
	public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int errorCode) {
		
	}

	@Override
	public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int start, int end) {
		
	}

	@Override
	public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event) {
		
	}

	@Override
	public void onFailure(int statusCode, int requestCode, String errorMessage) {
		
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize, int requestCode) {
		
	}

	@Override
	public void onSuccess(int statusCode, int requestCode, String content) {
		// Replies with other request codes are ignored. A parse failure is printed and dropped,
		// and doUpdate runs only when is_update is true.
		if (requestCode == REQUEST_UPDATE_CODE) {
			// 更新地址
			try {
				JSONObject json = new JSONObject(content);
				UpdateInfo ui = (UpdateInfo) JsonParseUtils.buildObject(UpdateInfo.class,
						json);
				if (ui.is_update) {
					doUpdate(this, ui);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Bundle resultBundle;
			// The switch dispatches on arg1, not on what. Codes 1 and 30000 carry the text under
			// "result", 2 carries "error" and shows it as a toast, and every other code is
			// ignored.
			switch (msg.arg1) {
			case 1:
				resultBundle = msg.getData();
				translateContent = resultBundle
						.getString("result");
			
				// A null or empty result counts as no voice content.
				if (TextUtils.isEmpty(translateContent)) {
					isHaveVoiceContent = false;
				} else {
					isHaveVoiceContent = true;
				}

				break;
			case 2:
				String msgErrorStr = msg.getData().getString("error");
				isHaveVoiceContent = false;
				Toast.makeText(BaseActivity.this, msgErrorStr, Toast.LENGTH_SHORT).show();
				break;
			case 30000:
				resultBundle = msg.getData();
				translateContent =  resultBundle
						.getString("result");
				
				if (TextUtils.isEmpty(translateContent)) {
					isHaveVoiceContent = false;
				} else {
					isHaveVoiceContent = true;
				}

				break;
			default:
				break;
			}
		}
	}

}
