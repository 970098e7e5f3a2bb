/*
 * Displays an announcement passed in by the launching Intent. The title extra fills the action
 * bar, and the content extra is rendered as an HTML string in a WebView, so no URL is fetched at
 * start. A main-thread Handler takes status messages that stop the swipe-refresh spinner and show
 * toasts; in the shown flow the close message is sent at full load progress and on a refresh with
 * no content. Pulling to refresh reloads the same HTML string. Back walks WebView history before
 * leaving, and onDestroy tears the WebView down and drops pending messages.
 */
package com.hc9.qhhc.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;

/**
 * 
 * @ClassName: GeneralWebViewActicity_Two
 * @Description: 通用webview界面 用来显示通知 公告 没有拦截等提示机制
 */
public class GeneralWebViewActicity_Two extends BaseActivity implements
		View.OnClickListener {

	private WebView mWebView;

	private ProgressBar mProgressBar;
	
	private SwipeRefreshLayout mRefreshLayout;
	
	/**
	 * These start empty but become null when the Intent lacks the extras, because
	 * getSerializableExtra returns null then, which is why later reads check for null.
	 */
	private String Announcement_title = "";
	private String Announcement_context = "";

	private QHHCApplication qhcApplication;
	
	private ToastUtil toastUtil;
	
	/** 超时刷新 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	/** 网络连接不可用 */
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	/** 提示消息 */
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	/** 关闭刷新 */
	private final int MESSAGE_DISMISS_REFRESH_Close = 5;
	
	private final int MESSAGE_DISMISS_REFRESH_login = 6;
	

	/**
	 * Most cases stop the refresh spinner. The layout is null-checked because onDestroy sets it to
	 * null.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
				case MESSAGE_DISMISS_REFRESH_Network_Timeout:
					if (mRefreshLayout != null) {
						mRefreshLayout.setRefreshing(false);
					}
					toastUtil.showShortToast(GeneralWebViewActicity_Two.this, "连接服务器超时，请重试");
					ProgressDialog.dismissDialog();
					break;
				case MESSAGE_DISMISS_REFRESH_Mssage:
					if (mRefreshLayout != null) {
						mRefreshLayout.setRefreshing(false);
					}
					// msg.obj must be a String; any other type throws ClassCastException here.
					String messge=(String) msg.obj;
					
					toastUtil.showShortToast(GeneralWebViewActicity_Two.this, messge);
					break;
				
				case MESSAGE_DISMISS_REFRESH_NO_Network:
					if (mRefreshLayout != null) {
						mRefreshLayout.setRefreshing(false);
					}
					toastUtil.showShortToast(GeneralWebViewActicity_Two.this, "当前网络不可用，请检查您的网络设置");
					ProgressDialog.dismissDialog();
					break;
				
				case MESSAGE_DISMISS_REFRESH_Close:
					if (mRefreshLayout != null) {
						mRefreshLayout.setRefreshing(false);
					}
					break;
				case MESSAGE_DISMISS_REFRESH_login:
					// Unlike the other cases, this one leaves the refresh spinner untouched.
					toastUtil.showShortToast(GeneralWebViewActicity_Two.this, "请先登录");
					break;	
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_webview);
		if (getIntent() != null) {
			Announcement_title = (String) getIntent().getSerializableExtra("Announcement_title");
			Announcement_context = (String) getIntent().getSerializableExtra("Announcement_context");
		}
		qhcApplication = (QHHCApplication) this.getApplication();
		toastUtil = new ToastUtil(this);
		initView();
		initData();
		initListener();
	}
	

	
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private TextView mTitle;
    private ImageView mLogo;
	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化view
	 * @return void
	 * @throws
	 */
	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        // The Intent title is only a starting value; onReceivedTitle replaces it when the loaded
        // page reports a non-empty title.
        if(!TextUtils.isEmpty(Announcement_title)) {
        	mTitle.setText(""+Announcement_title);
        	LogUtils.log("标题====="+Announcement_title);
        } else {
        	mTitle.setText("");
        }
        
        
		
		mWebView = (WebView) findViewById(R.id.gw_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.gw_swiperefreshlayout);
		// 隐藏键盘
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mWebView.getWindowToken(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/** 加载Data */
	private void initData() {
		// JavaScript and DOM storage are enabled so scripts inside the announcement HTML can run.
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条一点空间
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置默认缓存模式
		mWebView.getSettings().setBuiltInZoomControls(false); // 不使用内置缩放控件
		mWebView.getSettings().setSupportMultipleWindows(false);
		mWebView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
		mWebView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
		mWebView.getSettings().setSupportZoom(true); // 设置可以支持缩放
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);// 加载图片
		mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        if(Announcement_context!=null && Announcement_context.length() >0) {
        	 // A null base URL loads the page under about:blank, so relative links in the HTML do
        	 // not resolve; missing or empty content leaves the WebView blank.
        	 mWebView.loadDataWithBaseURL(null, Announcement_context, "text/html", "UTF-8", null);
        }
	}

	/** 初始化监听 */
	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
			
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress reaches 100 at the end of every load, including refresh reloads, which
				// is how a spinner started by a pull gets stopped.
				mProgressBar.setProgress(newProgress);
				if (newProgress == 100) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Null or empty page titles are ignored so the Intent title stays in place.
				if(title != null && title.length() >0){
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
				super.onPageFinished(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.log("公告新闻url====="+url);
				// Returning the default keeps link navigation inside this WebView, which gives
				// onBackPressed a history to walk.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
		});
		
		mRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red,
                R.color.action_bar_red, R.color.action_bar_red);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Same content check as initData; with nothing to load, progress would never reach
				// 100, so the spinner is stopped directly.
				if(Announcement_context!=null && Announcement_context.length() >0) {
					mWebView.loadDataWithBaseURL(null, Announcement_context, "text/html", "utf-8", null);
		        } else {
		        	mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		        }
			}
		});
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_action_bar_logo: // 返回
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// History exists only after the user has moved away from the announcement, for example by
		// following a link in it.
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
		// Cleared first so a Handler message processed later skips the spinner update.
		mRefreshLayout = null;
		if (mWebView != null) {
			try {
				// Child views, cache and form data are cleared before destroy(); after destroy the
				// WebView must not be used, so the field is nulled.
				mWebView.removeAllViews();
				mWebView.clearCache(true);
				mWebView.clearFormData();
				mWebView.destroy();
				mWebView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Drops queued status messages so none run after this activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		finish();
		super.onDestroy();
	}


	/**
	 * 
	 * @Title: openRerfersh 
	 * @Description: 开启刷新动画
	 * @return void
	 * @throws
	 */
	private void openRerfersh() {
		// Posted to the Handler so the spinner change runs on the main thread after the current
		// message.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}

}
