/*
 * Shows a "more" screen with an action bar, an app version label and rows that dial a phone number
 * or open the about, help, feedback and invite screens; feedback and invite first require login.
 * onCreate sets up utilities, views, data and listeners, then execute() posts an about-us request.
 * That request's parseResponse runs Gson on the raw JSON and sends any problem to a toast, either
 * through postRunnable or through refreshHandler messages. onFailure turns timeout and connection
 * exceptions into handler message codes. onDestroy stops the request and clears queued handler
 * work, so nothing toasts after teardown.
 */
package com.hc9.qhhc.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.AboutUsData;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private LinearLayout linarlayout_tel, linarlayout_wechat,
			linarlayout_Weibo, linarlayout_about, linarlayout_help,
			linarlayout_Feedback, linarlayout_invite_friends;
	private TextView textview_version, tv_more_phone;
	private ImageView mLogo;
	private TextView mTitle;
	private ToastUtil toastUtil;
	private RequestHandle mRequestHandler;
	private QHHCApplication qhhcApplication;
	private AboutUsData mData;
	/**
	 * Message codes read by refreshHandler: 1 and 2 are sent from onFailure, and 4 from
	 * parseResponse with the server's message text in obj.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so handleMessage shows toasts on the UI thread even when network callbacks
	 * send the messages.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				toastUtil.showShortToast(MoreActivity.this, "连接服务器超时，请重试");
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				toastUtil.showShortToast(MoreActivity.this, "当前网络不可用，请检查您的网络设置");
				break;
			// msg.obj must be the String set in parseResponse; after the toast, control continues
			// into default, which only breaks.
			case MESSAGE_DISMISS_REFRESH_Mssage:
				String messge = (String) msg.obj;
				toastUtil.showShortToast(MoreActivity.this, messge);
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// Order matters: initUtil creates toastUtil before anything can toast, and initView must
		// run before initData and initListener because both use views found there.
		initUtil();
		initView();
		initData();
		initListener();
		execute();
	}

	private void initUtil() {
		qhhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra =(FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		mLogo = (ImageView) getLayoutInflater().inflate(
				R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(
				R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(R.string.more_title);
		initFindView();
	}

	private void initFindView() {
		linarlayout_tel = (LinearLayout) findViewById(R.id.linarlayout_tel);
		linarlayout_wechat = (LinearLayout) findViewById(R.id.linarlayout_wechat);
		linarlayout_Weibo = (LinearLayout) findViewById(R.id.linarlayout_Weibo);
		linarlayout_about = (LinearLayout) findViewById(R.id.linarlayout_about);
		linarlayout_help = (LinearLayout) findViewById(R.id.linarlayout_help);
		linarlayout_Feedback = (LinearLayout) findViewById(R.id.linarlayout_Feedback);
		linarlayout_invite_friends = (LinearLayout) findViewById(R.id.linarlayout_invite_friends);
		tv_more_phone = (TextView) findViewById(R.id.tv_more_phone);
		textview_version = (TextView) findViewById(R.id.textview_version);

	}

	private void initData() {
		// The label is the app name followed by "V" and the version string, so a version of "1.2"
		// gives a label ending in "V1.2".
		String version = Configuration.obtainVersionCodeName(this);
		textview_version.setText("红筹钱包 " + "V" + version);
	}
	/**
	 * 获取关于我们
	 */
	private void execute() {
		// A new post starts only when there is no handle yet or the previous request has finished,
		// so repeated calls never run two requests at once.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post(
					URL.getAboutUsURL(),
					getResponseHandler());
		}
	}
	/**
	 * 获取响应数据
	 */
	private ResponseHandlerInterface getResponseHandler() {
		// Returns a handler typed to AboutUsData: parseResponse turns the body into an object or
		// null, and onFailure deals with transport errors.
		return new BaseJsonHttpResponseHandler<AboutUsData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonResponse, AboutUsData response) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData, AboutUsData errorResponse) {
				// An interrupted or timed-out read maps to code 1, and a refused or unreachable
				// host maps to code 2; any other throwable produces nothing in this method.
				if (throwable instanceof InterruptedIOException) { //超时
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) { //连接错误
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}

			@Override
			protected AboutUsData parseResponse(String rawJsonData,
												boolean isFailure) throws Throwable {
				AboutUsData data = null;
				// When isFailure is true, the body came from a failed response; that branch posts
				// the server-error toast and returns null.
				if (!isFailure) {
					Gson gson = new Gson();
					data = gson.fromJson(rawJsonData,
							AboutUsData.class);
					if (data != null) {
						// Only a successful response that carries data is kept, and the field
						// mData then stores the inner payload from getData().
						if (data.isReturnSuccess() && data.hasData()) {
							mData = data.getData();
						} else {
							// This local shadows the field mData so the runnable captures the
							// rejected response; its message is sent as code 4 only when getMsg()
							// is not null.
							final AboutUsData mData = data;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (mData.getMsg() != null) {
										Message message = refreshHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = mData.getMsg();
										refreshHandler.sendMessage(message);
									}
								}
							});
							// A rejected response returns null instead of the parsed object.
							data = null;
						}
					} else {
						// Gson yields null here, for example for an empty body, so a generic
						// load-error toast is posted.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(MoreActivity.this, "数据加载出错,请重试");
							}
						});
						data = null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(MoreActivity.this, "服务器出错,请重试");
						}
					});
					data = null;
				}
				return data;
			}

		};
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		linarlayout_tel.setOnClickListener(this);
		linarlayout_about.setOnClickListener(this);
		linarlayout_help.setOnClickListener(this);
		linarlayout_Feedback.setOnClickListener(this);
		linarlayout_invite_friends.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_action_bar_logo:
			finish();
			break;
		case R.id.linarlayout_tel:
			// The number is dialed only when the phone label holds non-blank text; text "12345"
			// becomes the URI tel:12345 for ACTION_DIAL, and any exception while starting the
			// dialer is only printed.
			if (!TextUtils.isEmpty(tv_more_phone.getText().toString().trim())) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + tv_more_phone.getText()));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		
		case R.id.linarlayout_about:
			Intent intentab = new Intent(this, AboutUsActivity.class);
			startActivity(intentab);
			break;
		case R.id.linarlayout_help:
			Intent intenthelp = new Intent(this, HelpActivity.class);
			startActivity(intenthelp);
			break;
		case R.id.linarlayout_Feedback:
			// Without a login, both the feedback row and the invite row send the user to
			// LoginActivity instead of their screens.
			if (qhhcApplication.isLogin()) {
				Intent intent = new Intent(this, FeedBackPersonalActivity.class);
				startActivity(intent);
			} else {
				Intent shareintent = new Intent(this, LoginActivity.class);
				startActivity(shareintent);
			}
			break;
		case R.id.linarlayout_invite_friends:
			if (qhhcApplication.isLogin()) {
				Intent shareintent = new Intent(this,
						ShareWebViewActicity.class);
				startActivity(shareintent);
			} else {
				Intent shareintent = new Intent(this, LoginActivity.class);
				startActivity(shareintent);
			}
				break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The request handle goes to cancleRequest with true, and the null token removes every
		// pending message and callback on refreshHandler before the activity is torn down.
		cancleRequest(mRequestHandler, true);
		refreshHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
