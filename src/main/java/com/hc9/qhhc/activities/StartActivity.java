/*
 * Shows the splash screen and decides where the app goes next. onCreate registers a receiver for
 * PATTERN_UNLOCK_SUCCESS and starts the push agent. It shows the local image and, when online,
 * requests an advertising image whose response sets appStartImageFlag. initData compares the
 * stored version code with the app's to choose the guide or home path. When the application
 * requires pattern confirmation, it waits for the broadcast instead. startNextActivity acts only
 * on its first call. goHome and goGuide either open the gesture-unlock screen with request code 4
 * or 3, finished in onActivityResult, or start the next screen directly.
 */
package com.hc9.qhhc.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.connection.AsyncHttpClient;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.StartImageEntry;
import com.hc9.qhhc.gesturepassword.UnlockGesturePasswordActivity;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UmengMessageDeviceConfig;

import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * App启动画面
 */
public class StartActivity extends Activity {
	/**
	 * A stored value of -1 means no version code was ever saved, which initData treats as a first
	 * install.
	 */
	private static final int DEFAULT_VERSION_CODE = -1;
	private static final String VERSION_CODE = "versionCode";
	private static final String SHARE_PREF = "first_pref";
	private boolean isNewInstalled = false;
	/** 标记下一个Activity是否已经启动 */
	private boolean hasStartedActivity = false;

	/**
	 * Delay before the guide opens, and how long the network splash image stays visible before
	 * going home.
	 */
	private static final int DELAY_MILLIS = 2500;
	private static final int GO_HOME = 0;
	private static final int GO_GUIDE = 1;
	private ImageView ivStartLogo = null;
	private int appVersionCode = DEFAULT_VERSION_CODE;
	private SharedPreferences preferences = null;
	private SharedPreferencesUtils sharedPreferencesUtils;

	/**
	 * 消息推送实例
	 */
	private PushAgent mPushAgent = null;
	/**
	 * 意见反馈实例
	 */
	private FeedbackAgent mAgent = null;
	private QHHCApplication qhcApplication;
	/**
	 * Handler to switch to different activity
	 */
	private Handler mHandler = new StartHandler(this);
	/**
	 * Only "1" from the server response shows the network image. The request callback writes it
	 * and the runnable in startNextActivity reads it 2000 ms later. A response arriving after that
	 * moment leaves "0" in place, so the app goes straight home.
	 */
	private String appStartImageFlag = "0";
	private TextView start_image_button;
	private ImageView iv_start_load;
	private LinearLayout start_linearlayout_network_image;
	private LinearLayout start_linearlayout_local;
	public static final String PATTERN_UNLOCK_SUCCESS = "pattern_unlock_success";
	private StartActivityReceiver receiver;
	private RequestHandle mRequestHandler;
	private final int MESSAGE_DISMISS_REFRESH_login = 0x06;
	/**
	 * Holds the activity weakly so that pending delayed messages do not keep it reachable. It
	 * dispatches GO_HOME and GO_GUIDE to the activity.
	 */
	private static class StartHandler extends Handler{
		private WeakReference<StartActivity> mAct;
		public StartHandler(StartActivity mAct) {
			if (mAct!= null) {
				this.mAct = new WeakReference<StartActivity>(mAct);
			}
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				mAct.get().goHome();
				break; 
			case GO_GUIDE:
				mAct.get().goGuide();
				break; 
			}
			super.handleMessage(msg);
		}
	}
	
	
	/**
	 * Used only by the skip button. Keeping it separate from mHandler lets the skip clear every
	 * pending mHandler message without removing its own.
	 */
	private Handler mHandler_over = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_login:
				goHome();
				break;
			}
		};
	};

	/**
	 * 獲取異步連接對象
	 * 
	 * @return
	 */
	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	/**
	 * 取消http請求
	 * 
	 * @param mRequestHandler
	 * @param forceCancle
	 */
	protected void cancleRequest(RequestHandle mRequestHandler, boolean forceCancle) {
		// A null handle or a request that has already ended or been cancelled is left alone;
		// otherwise cancel(true) interrupts the running request.
		if (mRequestHandler == null) {
			return;
		}
		if (!mRequestHandler.isCancelled() && !mRequestHandler.isFinished()) {
			mRequestHandler.cancel(true);
		}
	}
	protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		qhcApplication = (QHHCApplication) getApplication(); 
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
		// Registered here and unregistered in onDestroy, so the unlock broadcast reaches only a
		// live splash screen.
		IntentFilter filter = new IntentFilter();
		filter.addAction(PATTERN_UNLOCK_SUCCESS);
		receiver=new StartActivityReceiver();
		registerReceiver(receiver, filter);
		
		 
		initUMeng();
		initView();
		initData();
	}
	
	private void initUMeng() {
		// 初始化消息推送
		initMessage();
	}

	private void initMessage() {
		mPushAgent = PushAgent.getInstance(this);
		// 应用程序启动统计
		mPushAgent.onAppStart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化view组件
	 */
	private void initView() {
		ivStartLogo = (ImageView) findViewById(R.id.iv_start_logo); 
		Glide.with(this).load(R.drawable.start_page).placeholder(R.drawable.start_page).into(ivStartLogo);
		start_image_button = (TextView) findViewById(R.id.start_image_button);
		iv_start_load = (ImageView) findViewById(R.id.iv_start_load);
		start_linearlayout_network_image = (LinearLayout) findViewById(R.id.start_linearlayout_network_image);
		start_linearlayout_network_image.setVisibility(View.GONE);
		start_linearlayout_local = (LinearLayout) findViewById(R.id.start_linearlayout_local);
		start_linearlayout_local.setVisibility(View.VISIBLE);
		// The request is sent only when online and when no earlier request is still running.
		if (NetWorkUtils.isNetWorkConnect(StartActivity.this) &&(mRequestHandler == null || mRequestHandler.isFinished())) {
			String url = "https://mobile.app.example/loginrel/getStartAdvertiseImage";
			mRequestHandler = getAsyncHttpClient().post(url, getResponseHandler());
		}

		start_image_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the 2000 ms runnable and any queued GO_HOME or GO_GUIDE, so navigation
				// happens once. The skip goes home even on the first-install path.
				mHandler.removeCallbacksAndMessages(null);
				mHandler_over.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_login);
			}
		});
	}

	private void initData() {
		preferences = getSharedPreferences(SHARE_PREF, Context.MODE_PRIVATE);
		appVersionCode = Configuration.obtainVersionName(this);
		int xmlVersionCode = preferences.getInt(VERSION_CODE, DEFAULT_VERSION_CODE);
		// Example: stored -1 means a first install; stored 5 with app 6 means an update. A stored
		// value equal to or above the app's value means neither, and the home path is taken.
		if (xmlVersionCode == DEFAULT_VERSION_CODE) {
			isNewInstalled = true; // 第一次安装App
		} else if (xmlVersionCode < appVersionCode) {
			isNewInstalled = true; // 更新了App
		}
		// When pattern confirmation is needed, nothing is scheduled here; StartActivityReceiver
		// calls startNextActivity later.
		if (!((QHHCApplication)getApplication()).isNeedConfirmPattern()) {
			startNextActivity(isNewInstalled);
		}
	}

	/**
	 * 启动下一个Activity
	 * 
	 * @param isFirstIn
	 *            是否是第一次安装
	 */
	private synchronized void startNextActivity(boolean isFirstIn) {
		// The method is synchronized and sets this flag, so only the first caller, from initData
		// or the receiver, schedules navigation.
		if (!hasStartedActivity) {
			hasStartedActivity = true;
			if (!isFirstIn) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Example timeline: after 2000 ms with flag "1" and a connection, the
						// network image replaces the local layout and home opens at about 4500 ms.
						// Otherwise home opens at 2000 ms.
						if (appStartImageFlag != null && appStartImageFlag.equals("1")) {
							// "1表示有闪屏图片"
							if (NetWorkUtils.isNetWorkConnect(StartActivity.this)) {
								start_linearlayout_network_image.setVisibility(View.VISIBLE);
								start_linearlayout_local.setVisibility(View.GONE);
								mHandler.sendEmptyMessageDelayed(GO_HOME, DELAY_MILLIS);
							} else {
								mHandler.sendEmptyMessage(GO_HOME);
							}
						} else {
							mHandler.sendEmptyMessage(GO_HOME);
						}
					}
				}, 2000);
			} else {
				mHandler.sendEmptyMessageDelayed(GO_GUIDE, DELAY_MILLIS);
				// The version is saved only on the guide path, so the next launch of the same
				// version takes the home path. commit writes synchronously.
				preferences.edit().putInt(VERSION_CODE, appVersionCode).commit();
			}
		}
	}

	/**
	 * 跳转到主页
	 */
	private void goHome() { 
		// The unlock screen opens only when a pattern is saved, ISOPEN is true and IS_SAFTOFF is
		// false. ISTOFORGET_LOG is reset first so onActivityResult can see whether the unlock
		// screen set it.
		if(QHHCApplication.getInstance().getLockPatternUtils().savedPatternExists()&&sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISOPEN, false)&&!sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.IS_SAFTOFF, false)){
			sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.ISTOFORGET_LOG,false);
			Intent intent = new Intent(StartActivity.this, UnlockGesturePasswordActivity.class);
			startActivityForResult(intent, 4);
		}else{
			// Both branches open MainActivity and finish the splash.
			if (sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISFORGET_SPWD, false)) {
 				Intent intent = new Intent(StartActivity.this, MainActivity.class);
 				startActivity(intent); 
 				finish();
			}else{
 				Intent intent = new Intent(StartActivity.this, MainActivity.class);
 				startActivity(intent);  
 				finish();
			} 
		} 
	}

	/**
	 * 跳转到引导页
	 */
	private void goGuide() {
		if(QHHCApplication.getInstance().getLockPatternUtils().savedPatternExists()&&sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISOPEN, false)&&!sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.IS_SAFTOFF, false)){
			sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.ISTOFORGET_LOG,false);
			Intent intent = new Intent(StartActivity.this, UnlockGesturePasswordActivity.class);
			startActivityForResult(intent, 3);
		}else{
			Intent intent = new Intent(StartActivity.this, GuideActivity.class);
			startActivity(intent);
			finish();
		} 
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate's registration, stops the image request and clears both handlers, so no
		// delayed navigation fires after destroy.
		unregisterReceiver(receiver); 
 		cancleRequest(mRequestHandler, true);
		mHandler_over .removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		preferences = null;
		sharedPreferencesUtils = null;
		appStartImageFlag =null;
		finish();
		super.onDestroy();
	}
	/**
	 * Logs the package name, push registration id and app version values reported by
	 * UmengMessageDeviceConfig.
	 */
	private void appInfo() {
		// 包名
		String pkgName = getApplicationContext().getPackageName();
		// 版本名；版本号；设备Token
		String info = String.format("DeviceToken:%s\nSdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s",
				mPushAgent.getRegistrationId(), "3.0.6",
				UmengMessageDeviceConfig.getAppVersionCode(this), UmengMessageDeviceConfig.getAppVersionName(this));
		LogUtils.loge("消息推送应用包名:" + pkgName + "\n" + info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 4 comes from goHome and code 3 from goGuide. The app continues only while
		// ISTOFORGET_LOG is still false; any other result just closes the splash.
		if (requestCode == 4&&!sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISTOFORGET_LOG, false)) {
 				Intent intent = new Intent(StartActivity.this, MainActivity.class);
 				startActivity(intent);  
 				finish(); 
		}else if (requestCode == 3&&!sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISTOFORGET_LOG, false)) {
 				Intent intent = new Intent(StartActivity.this, GuideActivity.class);
 				startActivity(intent);  
 				finish(); 
		} else {
			finish();
		} 
	}

	/**
	 * 闪屏图片返回解析类
	 * @return
	 */
	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<StartImageEntry>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, StartImageEntry response) {
				// Null here means parseResponse rejected the body, so the flag keeps its previous
				// value.
				if (response != null) {
					if (response.getData().getStartImageUrl() != null) {
 						Glide.with(StartActivity.this).load(response.getData().getStartImageUrl()).dontAnimate().into(iv_start_load);
					}
					appStartImageFlag = response.getData().getAppStartImageFlag();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					StartImageEntry errorResponse) {
				if (!(throwable instanceof InterruptedIOException)
						&& !(throwable instanceof HttpHostConnectException)) {
				}

			}

			@Override
			protected StartImageEntry parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {

				StartImageEntry response = null;
				// Null is returned for a failed request, and also when the parsed entry reports no
				// success or has no data.
				if (!isFailure) {
					Gson gson = new Gson();
					response = gson.fromJson(rawJsonData,
							StartImageEntry.class);
					if (rawJsonData != null) {
						if (!response.isReturnSuccess() || !response.hasData()) {
							response = null;
						}
					}

				}
				return response;
			}
		};
	}
	
	
	/** 解锁成功后广播 */
	public class StartActivityReceiver extends BroadcastReceiver {  
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	        	startNextActivity(isNewInstalled);
 	        }  
	    } 
}
