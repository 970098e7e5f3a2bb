/*
 * Shows a web page in a WebView and turns certain page links into native screens. The URL, a flag
 * that disables pull-to-refresh and the exit mode all come from the launching Intent. Intercepted
 * links go to callBackFunction, which routes by the login and verified state held in the
 * application object. A verification refresh starts from result code 14 or from the
 * Update_Verified broadcast: it shows the spinner, posts the user-info request, and
 * updatePersonalData stores the verified flag in the application and preferences, reloading the
 * page when the flag is cleared. Network results reach the UI through mHandler message codes.
 */
package com.hc9.qhhc.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.PersonalData;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;
import com.hc9.qhhc.view.dialog.CustomizeDialog_Recharge_Withdraw;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Implements OnClickListener only for the action-bar logo, which is the one view given this
 * listener in initListener.
 */
public class GeneralWebViewActicity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Built in initView with fixed prompt text and wired in initListener; confirming the recharge
	 * or withdraw prompt opens HuifuOpenedActicity_Two with baofoo_code 14.
	 */
	private CustomizeDialog_Recharge_Withdraw customizeDialog_Recharge;
	private CustomizeDialog_Recharge_Withdraw customizeDialog_Withdraw;
	/**
	 * Shown by callBackFunction case 4 for a logged-in user; confirm returns to MainActivity and
	 * closes this screen.
	 */
	private CustomizeDialog_Recharge_Withdraw customizeDialog_NewHand;
	private SharedPreferencesUtils sharedPreferencesUtils;
	private ToastUtil toastUtil;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;
	private SwipeRefreshLayout mRefreshLayout;
	private QHHCApplication qhcApplication;
	/**
	 * Starts as the launch URL, which can be null if the extra is absent, and is overwritten in
	 * onPageFinished. Pull-to-refresh and updatePersonalData therefore reload the last finished
	 * page, not the launch URL.
	 */
	private String mLoadUrl = "";
	private RequestHandle mRequestHandler;
	/**
	 * Message codes handled by mHandler; the values 1, 2, 4, 5 and 6 are distinct, so each maps to
	 * one case.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	private final int MESSAGE_DISMISS_REFRESH_Close = 5;
	/**
	 * Compared with resultCode in onActivityResult; the same number 14 is sent as the baofoo_code
	 * extra when this screen starts HuifuOpenedActicity_Two.
	 */
	private static final int Baofoo_code = 14;
	private final int MESSAGE_DISMISS_REFRESH_login = 6;
	private BidDetailsReceiver receiver;
	/**
	 * 0 means the action-bar back button just finishes, and 1 means it broadcasts Update_Verified
	 * first; any other value makes that button do nothing.
	 */
	private int activity_code = 0;
	/**
	 * A non-empty value disables pull-to-refresh in initView.
	 */
	private String banner = "";// 判断是否是活动页面
	/**
	 * Built during construction on the main thread, so handleMessage and posted runnables run on
	 * the UI thread; network callbacks route their UI work through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				// mRefreshLayout is set to null in onDestroy, so every case that touches it checks
				// for null first.
				if (mRefreshLayout != null) {
					mRefreshLayout.setRefreshing(false);
				}
				toastUtil.showShortToast(GeneralWebViewActicity.this,
						"连接服务器超时，请重试");
				// Timeout and no-network also dismiss the shared progress dialog; the
				// server-message case does not.
				ProgressDialog.dismissDialog();
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				if (mRefreshLayout != null) {
					mRefreshLayout.setRefreshing(false);
				}
				toastUtil.showShortToast(GeneralWebViewActicity.this,
						"当前网络不可用，请检查您的网络设置");
				ProgressDialog.dismissDialog();
				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				if (mRefreshLayout != null) {
					mRefreshLayout.setRefreshing(false);
				}
				// Set in parseResponse to the server's message text; only non-null messages are
				// sent.
				String messge = (String) msg.obj;
				toastUtil.showShortToast(GeneralWebViewActicity.this, messge);
				break;
			case MESSAGE_DISMISS_REFRESH_Close:
				if (mRefreshLayout != null) {
					mRefreshLayout.setRefreshing(false);
				}
				break;
			case MESSAGE_DISMISS_REFRESH_login:
				toastUtil.showShortToast(GeneralWebViewActicity.this, "请先登录");
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_webview);
		// Each extra is read once here; a missing URL gives null, which initData and the refresh
		// listener guard against.
		if (this.getIntent() != null) {
			mLoadUrl = getIntent().getStringExtra("com.hc9.qhhc.WEB_URL");
			banner = getIntent().getStringExtra("banner");
			activity_code = getIntent().getIntExtra("activity_code", 0);
		}
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
		/**
		 * 广播接收
		 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qhhc.broadcast.Update_Verified");
		receiver = new BidDetailsReceiver();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, intentFilter);
		// The order matters: initView creates the views and dialogs that initData and initListener
		// use.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar,
				mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar,
				mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText("");
		mWebView = (WebView) findViewById(R.id.gw_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.gw_swiperefreshlayout);
		// Activity pages, marked by a non-empty banner extra, cannot be pulled to refresh.
		if (!TextUtils.isEmpty(banner)) {
			mRefreshLayout.setEnabled(false);
		} else {
			mRefreshLayout.setEnabled(true);
		}
		customizeDialog_Recharge = new CustomizeDialog_Recharge_Withdraw(this, "提示",
				"汇付天下未开通不能进行充值，单击确定进入页面开通，取消返回页面？");
		customizeDialog_Withdraw = new CustomizeDialog_Recharge_Withdraw(this, "提示",
				"汇付天下未开通不能进行提现,单击确定进入页面开通,取消返回页面？");
		customizeDialog_NewHand = new CustomizeDialog_Recharge_Withdraw(this, "提示",
				"此活动为新注册用户专享哦，您可以参加平台其他的精彩活动，单击确定返回主页，取消返回页面！");
		//隐藏软键盘
		try {
			// Uses the WebView's window token to hide the keyboard; any exception is only printed.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		// JavaScript and DOM storage are on for the H5 pages, and wide viewport with overview mode
		// fits the page to the screen width.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportMultipleWindows(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		// With no URL the WebView stays blank until a refresh or a reload in updatePersonalData.
		if (mLoadUrl != null && mLoadUrl.length() > 0) {
			mWebView.loadUrl(mLoadUrl);
		}
	}

	private void initListener() {
		/**
		 * 充值提示
		 */
		customizeDialog_Recharge
				.setClicklistener(new CustomizeDialog_Recharge_Withdraw.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						Intent intent = new Intent(GeneralWebViewActicity.this,
								HuifuOpenedActicity_Two.class);
						// The same extra value as Baofoo_code, which this screen checks as the
						// result code on return.
						intent.putExtra("baofoo_code", 14);
						startActivity(intent);
						customizeDialog_Recharge.dismiss();
					}

					@Override
					public void doCancel() {
						customizeDialog_Recharge.dismiss();
					}
				});
		/**
		 * 提现提示
		 */
		customizeDialog_Withdraw
				.setClicklistener(new CustomizeDialog_Recharge_Withdraw.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						Intent intent = new Intent(GeneralWebViewActicity.this,
								HuifuOpenedActicity_Two.class);
						intent.putExtra("baofoo_code", 14);
						startActivity(intent);
						customizeDialog_Withdraw.dismiss();
					}

					@Override
					public void doCancel() {
						customizeDialog_Withdraw.dismiss();
					}
				});
		/**
		 * 新手标提示
		 */
		customizeDialog_NewHand
				.setClicklistener(new CustomizeDialog_Recharge_Withdraw.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						Intent intent = new Intent(GeneralWebViewActicity.this,
								MainActivity.class);
						startActivity(intent);
						customizeDialog_NewHand.dismiss();
						// Finishing after starting MainActivity removes this page from the back
						// stack.
						finish();
					}

					@Override
					public void doCancel() {
						customizeDialog_NewHand.dismiss();
					}
				});
		mActionBarLogo.setOnClickListener(this);

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// A full load sends the Close message, which stops the pull-to-refresh spinner
				// started by a swipe.
				if (newProgress == 100) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Null or empty titles keep the previous title, which starts as an empty string.
				if (title != null && title.length() > 0) {
					mTitle.setText(title);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				// Remembers the finished URL so a refresh reloads the page the user reached.
				mLoadUrl = url;
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.log("shouldOverrideUrlLoading---url=====" + url);
				// The checks are substring matches in this order, and a match returns true so the
				// WebView does not navigate. For example, ".../h5/login.htm?from=x" misses
				// index.htm and h5regist.htm, then matches login.htm and calls
				// callBackFunction(2).
				if(url!=null&&url.contains("h5/index.htm")||url.contains("index.htm")){//首页
					callBackFunction(0);
				}else if(url!=null&&url.contains("h5/h5regist.htm")||url.contains("h5regist.htm")){//注册
					callBackFunction(1);
				}else if(url!=null&&url.contains("h5/login.htm")||url.contains("login.htm")){//登录
					callBackFunction(2);
				}else if(url!=null&&url.contains("h5/recharge.htm")||url.contains("recharge.htm")){//充值
					callBackFunction(3);
				}else if(url!=null&&url.contains("oldUserSign")){//签到
					callBackFunction(4);
				}else if(url!=null&&url.contains("h5/withdraw.htm")||url.contains("withdraw.htm")){//提现
					callBackFunction(5);
				}else{
					// Unmatched URLs keep the WebView's default loading.
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}
		});

		mRefreshLayout.setColorSchemeResources(R.color.action_bar_red,
				R.color.action_bar_red, R.color.action_bar_red,
				R.color.action_bar_red);
		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// With no URL no load will reach 100, so the Close message stops the
						// spinner at once.
						if (mLoadUrl != null && mLoadUrl.length() > 0) {
							mWebView.loadUrl(mLoadUrl);
						} else {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_action_bar_logo:
			// Same exit rule as onKeyDown; code 1 announces Update_Verified before closing.
			if (activity_code == 0) {
				finish();
			} else if (activity_code == 1) {
				Intent b = new Intent("com.qhhc.broadcast.Update_Verified");
				sendBroadcast(b);
				finish();
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back steps through page history first and leaves the screen only when none is left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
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
		// Cleared first so handler cases that run after this point skip the spinner; then the
		// user-info request handle goes to cancleRequest.
		mRefreshLayout = null;
		cancleRequest(mRequestHandler, true);
		if (mWebView != null) {
			try {
				mWebView.removeAllViews();
				mWebView.clearCache(true);
				mWebView.clearFormData();
				mWebView.destroy();
				mWebView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Drops pending messages and posted runnables, including the internalExecute delayed by
		// 100 ms, so none runs against destroyed views.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
		finish();
		LogUtils.log("generalWebviewactivity onDestroy()");
		super.onDestroy();
	}

	/**
	 * 0首页，1注册,2登录,3充值，4签到，5提现
	 */
	public void callBackFunction(int i) {
		// Routes each page action by login state. Not logged in, every code except 1 opens
		// LoginActivity. Logged in, home broadcasts Viewpager.investment, opens MainActivity and
		// finishes; login does nothing; sign-in shows the new-user dialog. For recharge and
		// withdraw, a verified user goes to HuifuOpenedActicity_Two with baofoo_code 14 and an
		// unverified one goes to RechargeActivity or WithdrawActivity.
		if (i == 0) {// 首页
			if (!qhcApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (qhcApplication.isLogin()) {
				Intent in = new Intent("com.qhhc.broadcast.Viewpager.investment");
				sendBroadcast(in);
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		} else if (i == 1) {// 注册
			Intent intent = new Intent(this, RegisterActicity.class);
			startActivity(intent);
		} else if (i == 2) {// 登录
			if (!qhcApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (i == 3) {// 充值
			if (!qhcApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (qhcApplication.isLogin()) {
				if (qhcApplication.isVerified()) {
					Intent intent = new Intent(this, HuifuOpenedActicity_Two.class);
					intent.putExtra("baofoo_code", 14);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, RechargeActivity.class);
					startActivity(intent);
				}
			}
		} else if (i == 4) {// 签到
			if (!qhcApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (qhcApplication.isLogin()) {
				customizeDialog_NewHand.show();
			}
		} else if (i == 5) {// 提现
			if (!qhcApplication.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (qhcApplication.isLogin()) {
				if (qhcApplication.isVerified()) {
					Intent intent = new Intent(this, HuifuOpenedActicity_Two.class);
					intent.putExtra("baofoo_code", 14);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, WithdrawActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode; only 14 starts the verification refresh.
		switch (resultCode) {
		case Baofoo_code:
			openRerfersh();
			// Runs the fetch 100 ms later on the handler, after the spinner runnable that
			// openRerfersh queued.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					internalExecute();

				}
			}, 100);

			break;

		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 开启网络请求
	 */
	private void internalExecute() {
		// Without a network a toast is shown and nothing is sent. A new post starts only when no
		// earlier request is still running, so repeated triggers while one is in flight do not
		// send duplicates.
		if (NetWorkUtils.isNetWorkConnect(GeneralWebViewActicity.this)) {
			if (mRequestHandler == null || mRequestHandler.isFinished()) {
				mRequestHandler = getAsyncHttpClient().post(URL.getUserInfoURL(),
						getRequestParams(), getResponseHandler());
			}
		} else {
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		}

	}

	/**
	 * 获取请求参数
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Sent as multipart form data with userId, tokenId and type 1.
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1);
		return params;
	}

	/**
	 * 获取响应句柄
	 */
	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<PersonalData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, final PersonalData response) {
				// getData may still be null, in which case updatePersonalData only stops the
				// spinner.
				if (response != null) {
					updatePersonalData(response.getData(), true);
				} else {
					// 更新数据和UI
					updatePersonalData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, PersonalData errorResponse) {
				// 连接超时
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
					// 服务器连接失败
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				// 更新数据和UI
				updatePersonalData(null, false);
			}

			@Override
			protected PersonalData parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Returns the parsed object only when the server reports success with data; every
				// other case returns null and queues a toast through postRunnable. A non-success
				// reply's own message is forwarded to mHandler, and only when that message is not
				// null.
				if (!isFailure) {
					Gson gson = new Gson();
					final PersonalData data = gson.fromJson(rawJsonData,
							PersonalData.class);
					if (data != null) {
						if (data.isReturnSuccess() && data.hasData()) {
							return data;
						} else {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (data.getMsg() != null) {
										Message message = mHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = data.getMsg();
										mHandler.sendMessage(message);
									}
								}
							});
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(GeneralWebViewActicity.this,
										"数据加载出错,请重试");
							}
						});
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(GeneralWebViewActicity.this,
									"服务器出错,请重试");
						}
					});
				}
				return null;
			}
		};
	}

	public void updatePersonalData(PersonalData mData, boolean isSuccess) {
		LogUtils.log("活动页面是否实名认证");
		if (mData != null && isSuccess) {
			// Platform "2" or "3" marks the user unverified in memory and in preferences, then
			// reloads the current page. Any other value, including null or empty, marks the user
			// verified with no reload. For example, "3" gives setVerified(false) and a reload, and
			// "1" gives setVerified(true).
			if (mData.getPlatform() != null && mData.getPlatform().length() > 0 && (mData
					.getPlatform().equals("2") || mData.getPlatform().equals("3"))) {
				qhcApplication.setVerified(false);
				sharedPreferencesUtils.setPreferenceValue(
						SharedPreferencesUtils.isVerified, false);
				try {
					if (mLoadUrl != null && mLoadUrl.length() > 0) {
						mWebView.loadUrl(mLoadUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				qhcApplication.setVerified(true);
				sharedPreferencesUtils.setPreferenceValue(
						SharedPreferencesUtils.isVerified, true);

			}
		}
		// Sent on every outcome, including a null or failed response, so the spinner always stops
		// here.
		mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
	}

	/**
	 * 广播接收数据
	 * 
	 */
	public class BidDetailsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Shows the spinner, then fetches user info only if the user is logged in.
			if (intent.getAction().equals("com.qhhc.broadcast.Update_Verified")) {
				openRerfersh();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (qhcApplication.isLogin()) {
							internalExecute();
						}

					}
				});
			}
		}
	}

	/**
	 * 开启刷新动画
	 */
	private void openRerfersh() {
		// Posted so setRefreshing runs on the main thread, after any messages already queued.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit rule as the action-bar back button, keyed on activity_code, once the page has
		// no history left; until then onBackPressed steps back through it.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
			if (activity_code == 0) {
				finish();
			} else if (activity_code == 1) {
				Intent b = new Intent("com.qhhc.broadcast.Update_Verified");
				sendBroadcast(b);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);

	}
}
