/*
 * Shows a web page in a WebView, loading the URL passed in the launching intent, and watches every
 * URL the page navigates to. When a URL contains one of several path fragments, the screen closes
 * and either returns a result to its caller, sends app broadcasts that ask other screens to
 * refresh balance, verification or bid details, or starts another activity. Which of these happens
 * often depends on activity_Opened_code, read from the intent. The action bar back button and the
 * hardware back key share the same exit rules. The extra action bar area opens a tips popup and is
 * shown only when withdraw is 1.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;
import com.hc9.qhhc.view.dialog.CustomizeDialog_Recharge;
import com.hc9.qhhc.view.dialog.CustomizeDialog_withdraw;

public class BaofooWebViewActicity extends BaseActivity implements View.OnClickListener{
	private ToastUtil toastUtil ;
	private CustomizeDialog_Recharge customizeDialog_Recharge;
	private CustomizeDialog_withdraw customizeDialog_withdraw;
	private QHHCApplication qhcApplication;// 全局变量存储
	private SharedPreferencesUtils sharedPreferencesUtils; // 轻量级存储
	/**
	 * Result code passed to setResult when the caller is the main screen (activity_Opened_code 0).
	 */
	private static final int Baofoo_code = 10;//返回code
	private String mLoadUrl = null;
	/**
	 * Read from the "withdraw" extra; any value other than 0 or 1 leaves the extra area's
	 * visibility as the layout sets it.
	 */
	private int withdraw=0;// 0表示充值   1表示提现
	/**
	 * Read from the "bid" extra, default 0, and sent in the bid details reload broadcast.
	 */
	private int bid;
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1; // 网络刷新
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2; // 网络刷新
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	private final int MESSAGE_DISMISS_REFRESH_Close = 5;
	private final int MESSAGE_DISMISS_REFRESH_login = 6;
	private PopupWindow popTips;// 提示弹出层
	private View view_pop;
	/**
	 * Handler with no looper argument, so it binds to the thread that builds the activity. The
	 * timeout and no-network cases also dismiss the progress dialog. The message case with code 4
	 * casts obj to String, so a sender must put a String there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				toastUtil.showShortToast(BaofooWebViewActicity.this, "连接超时，请重试!");
				ProgressDialog.dismissDialog();
				;

				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				toastUtil.showShortToast(BaofooWebViewActicity.this, "当前网络不可用，请检查您的网络设置!");
				ProgressDialog.dismissDialog();
				;

				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				String messge =(String) msg.obj;
				toastUtil.showShortToast(BaofooWebViewActicity.this,messge);
				break;
			case MESSAGE_DISMISS_REFRESH_login:
				toastUtil.showShortToast(BaofooWebViewActicity.this,
						"请先登录");

				break;
			case MESSAGE_DISMISS_REFRESH_Close:
				break;

			default:
				break;
			}
		}
	};
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private LinearLayout mActionBar;
	private ImageView mLogo;
	private TextView mTitle;
	/**
	 * Any code other than 0, 1, 2, 4 or 5 makes the back key and logo only finish. In the URL
	 * routing for the invest and index pages, such a code does nothing.
	 */
	private int activity_Opened_code=0;//0 mainactivity  1 个人信息页面 2 标详情页面  4 余额  5 投标页
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before initView because initView uses withdraw to show or hide the extra
		// area. With no extras, every value falls back to 0, which means recharge mode and the
		// main screen exit path.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baofoo_webview);
		QHHCApplication.addActivity(this);
		if(null!=getIntent()){
			mLoadUrl = getIntent().getStringExtra("com.hc9.qhhc.WEB_URL");
			activity_Opened_code=getIntent().getIntExtra("activity_opened_code", 0);
			bid=getIntent().getIntExtra("bid", 0);
			withdraw=getIntent().getIntExtra("withdraw", 0);
		}
		qhcApplication = (QHHCApplication) this.getApplication();
		toastUtil = new ToastUtil(this);
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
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
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		// Placeholder until onReceivedTitle supplies the page title.
		mTitle.setText("正在加载中...");
		if(withdraw==0){
			mActionBarExtra.setVisibility(View.GONE);
			// Disabled as well as hidden so the area cannot receive clicks in recharge mode.
			mActionBarExtra.setEnabled(false);
		}else if(withdraw==1){
			mActionBarExtra.setVisibility(View.VISIBLE);
			mActionBarExtra.setEnabled(true);
		}
		mLogo.setImageResource(R.drawable.back);
		mWebView = (WebView) findViewById(R.id.baofoo_webview);
		mProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
		customizeDialog_Recharge = new CustomizeDialog_Recharge(this,"充值成功","充值成功单击确定返回主页！");
		customizeDialog_withdraw = new CustomizeDialog_withdraw(this,"提现成功","提现成功单击确定返回主页！");
		TextView mExtra = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarExtra, false);
		// Text is 14sp. The 8dp side padding becomes pixels through the screen density, for
		// example 16px on each side at density 2.0.
		mExtra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		mExtra.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics()), 0);
		mActionBarExtra.addView(mExtra);
		mExtra.setText("温馨提示");
		// The keyboard is hidden 500 ms after setup. The delay lets the window attach so the decor
		// view has a token. Any failure is only printed.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},500);
	}
	private void initData(){
		// JavaScript and DOM storage are on so the page's scripts and local storage work.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportMultipleWindows(false);
		// Wide viewport with overview mode lays the page out at its own viewport width and zooms
		// it out to fit the screen.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new SampleWebViewClient());
		// A null or empty URL loads nothing, and the title stays at the placeholder.
		if (mLoadUrl != null && mLoadUrl.length() > 0) {
			mWebView.loadUrl(mLoadUrl);
			LogUtils.log("mLoadUrl===="+mLoadUrl);
		}
	}
	
	
	private void initListener(){
		mActionBarLogo.setOnClickListener(this);
		mActionBarExtra.setOnClickListener(this);
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100 and drives the horizontal bar directly.
				mProgressBar.setProgress(newProgress);
				if (newProgress == 100) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A null title keeps the previous text.
				if (title != null) {
					mTitle.setText(title);
				}
			}
		});
    
// This client replaces the one set in initData, so it handles navigation from here on. It shows
// the progress bar when a page starts and hides it when the page finishes.
mWebView.setWebViewClient(new WebViewClient() {
        
     	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			mProgressBar.setVisibility(View.GONE);
			// Remembers the last URL that finished loading.
			mLoadUrl = url;
			super.onPageFinished(view, url);
		}

	
     	 

		@Override
   		public boolean shouldOverrideUrlLoading(WebView view, String url) {
   			boolean flag = true;
   			LogUtils.log("Webview的网址====="+url);
   				if(url!=null&&url.contains("h5/invest.htm")){

   				// Each opener gets its own signal: the main screen gets a result code, the profile
   				// and balance screens get broadcasts, and the bid screens get result 2 or 5.
   				if(activity_Opened_code==0){
   					Intent intent = new Intent(BaofooWebViewActicity.this, MainActivity.class);
   					setResult(Baofoo_code,intent);
   					finish();
   				}else if(activity_Opened_code==1){
   					Intent intent =new Intent("com.qhhc.broadcast.Update_Verified");
   					sendBroadcast(intent);
   					finish();
   				}else if(activity_Opened_code==2){
   					Intent intent = new Intent(BaofooWebViewActicity.this, SubscriptionActivity.class);
   					setResult(2,intent);
   					finish();
   				}else if(activity_Opened_code==4){
   					Intent intent =new Intent("com.qhhc.broadcast.Update_Account_Balance");
   					sendBroadcast(intent);
   					finish();
   				}else if(activity_Opened_code==5){
   					Intent intent =new Intent(BaofooWebViewActicity.this,SubscriptionActivity.class);
   					setResult(5,intent);
   					finish();
   				}
   			}
   				else if(url!=null&&url.contains("userFund/withdrawCash.htm")){
  					// finish() only marks the activity to close and does not stop this method, so
  					// the following startActivity still opens the withdraw screen in its place.
  					Intent intent=new Intent("com.qhhc.broadcast.Update_Account_Balance");
  					sendBroadcast(intent);
  					finish();			
  					Intent intent1=new Intent(BaofooWebViewActicity.this,WithdrawActivity.class);
  					startActivity(intent1);
  					finish();
   				}else if(url!=null&&url.contains("app/toWithdraw")){
  					Intent intent=new Intent("com.qhhc.broadcast.Update_Account_Balance");
  					sendBroadcast(intent);
  					finish();			
  					Intent intent1=new Intent(BaofooWebViewActicity.this,WithdrawActivity.class);
  					startActivity(intent1);
  					finish();
   				}else if(url!=null&&url.contains("app/toRecharge")){
  					Intent intent=new Intent("com.qhhc.broadcast.Update_Account_Balance");
  					sendBroadcast(intent);
  					finish();			
  					Intent intent1=new Intent(BaofooWebViewActicity.this,RechargeActivity.class);
  					startActivity(intent1);
  					finish();
   				}else if(url!=null&&url.contains("app/goBackToIndex")){
  					// Unlike its neighbours, this branch does not finish before starting the main
  					// screen; the single finish comes after.
  					Intent intent=new Intent("com.qhhc.broadcast.Update_Account_Balance");
  					sendBroadcast(intent);			
  					Intent intent1=new Intent(BaofooWebViewActicity.this,MainActivity.class);
  					startActivity(intent1);
  					finish();
   				}else if(url!=null&&url.contains("member_index/member_center.htm")){		
  					Intent intent=new Intent("com.qhhc.broadcast.Update_Account_Balance");
  					sendBroadcast(intent);
  					finish();
   				}else if(url!=null&&url.contains("userFund/recharge.htm")){		
  					Intent intent=new Intent("com.qhhc.broadcast.Update_Account_Balance");
  					sendBroadcast(intent);
  					finish();
  					Intent intent1=new Intent(BaofooWebViewActicity.this,RechargeActivity.class);
  					startActivity(intent1);
  					finish();
   				}
   				
   				else if(url!=null&&url.contains("h5/index.htm")){
   					// Same exit rules as the invest page, except for code 5. There it broadcasts a
   					// bid details reload with status 1 and the bid id, then opens the main screen.
   					if(activity_Opened_code==0){
   					Intent intent = new Intent(BaofooWebViewActicity.this, MainActivity.class);
   					setResult(Baofoo_code,intent);
   					finish();
   					}else if(activity_Opened_code==1){
   	   					Intent intent =new Intent("com.qhhc.broadcast.Update_Verified");
   	   					sendBroadcast(intent);
   	   					finish();
   					}else if(activity_Opened_code==2){
   	   					Intent intent = new Intent(BaofooWebViewActicity.this, SubscriptionActivity.class);
   	   					setResult(2,intent);
   	   					finish();
   					}else if(activity_Opened_code==4){
   	   					Intent intent =new Intent("com.qhhc.broadcast.Update_Account_Balance");
   	   					sendBroadcast(intent);
   	   					finish();
   					}else if(activity_Opened_code==5){
   	   					Intent intent =new Intent(SubscriptionActivity.BID_DETAILS_INFO_RELOAD);
   						intent.putExtra(SubscriptionActivity.BID_DETAILS_INFO_STATUS, 1);
   						intent.putExtra(SubscriptionActivity.BID_DETAILS_INFO_EXTRA_DATA, bid);
   						sendBroadcast(intent);
   	   				   Intent intent2=new Intent(BaofooWebViewActicity.this,MainActivity.class);
 	   			      startActivity(intent2);
   	   					finish();
   					}
   					// Returning true keeps the index page from loading inside this WebView.
   					return flag;
   				}else if(url!=null&&url.contains("h5/h5regist.htm")){
   					Intent intent = new Intent(BaofooWebViewActicity.this, RegisterActicity.class);
   					startActivity(intent);
   					finish();
   					return flag;
   				}else if(url!=null&&url.contains("h5/login.htm")){
   				   // Marks the user logged out and broadcasts status 2 on the login authentication
   				   // action before opening the login screen.
   				   toastUtil.showShortToast(BaofooWebViewActicity.this, "请重新登录！");
			 	      qhcApplication.setLoginFlag(false);
			 	      Intent intent =new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
		 	    	  intent.putExtra("login_authentication_status",2);
		 	    	  sendBroadcast(intent);
			 	      Intent intent1 = new Intent(BaofooWebViewActicity.this,LoginActivity.class);
					   startActivity(intent1);
					   finish();
					   return flag;
   				}else if(url!=null&&url.contains("app/toIndex")){
  				   // Asks the bid details screen to reload and the balance to refresh, then opens
  				   // the main screen.
  				   Intent intent1 =new Intent(SubscriptionActivity.BID_DETAILS_INFO_RELOAD);
					intent1.putExtra(SubscriptionActivity.BID_DETAILS_INFO_STATUS, 1);
					intent1.putExtra(SubscriptionActivity.BID_DETAILS_INFO_EXTRA_DATA, bid);
					sendBroadcast(intent1);
					Intent intent=new Intent("com.qhhc.broadcast.Update_Account_Balance");
					sendBroadcast(intent);
					finish();
					Intent intent2=new Intent(BaofooWebViewActicity.this,MainActivity.class);
					startActivity(intent2);
					finish();
   				}else if(url!=null&&url.contains("app/toTender")){
   	   					// Refreshes the balance and returns result 2 to the caller without opening
   	   					// a new screen.
   	   					Intent intent=new Intent("com.qhhc.broadcast.Update_Account_Balance");
   	   					sendBroadcast(intent);
   	   					Intent intent1 =new Intent(BaofooWebViewActicity.this,SubscriptionActivity.class);
   	   					setResult(2,intent1);
   	   					finish();
   				}

   			// Unmatched URLs, and matched branches without their own return, end here.
   			flag = super.shouldOverrideUrlLoading(view, url);
   			return flag;
   		}
       });
    
}
	

	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.fl_action_bar_logo:
			if(activity_Opened_code==0){
				Intent intent = new Intent(BaofooWebViewActicity.this, MainActivity.class);
				setResult(Baofoo_code,intent);
				finish();
			}else if(activity_Opened_code==1){
				Intent intent =new Intent("com.qhhc.broadcast.Update_Verified");
				sendBroadcast(intent);
				finish();
			}else if(activity_Opened_code==2){
				Intent intent =new Intent("com.qhhc.broadcast.Update_Account_Balance");
				sendBroadcast(intent);
				Intent intent1 = new Intent(BaofooWebViewActicity.this, SubscriptionActivity.class);
				setResult(2,intent1);
				finish();
			}else if(activity_Opened_code==4){
				Intent intent =new Intent("com.qhhc.broadcast.Update_Account_Balance");
				sendBroadcast(intent);
				finish();
			}else if(activity_Opened_code==5){
				Intent intent1 =new Intent(BaofooWebViewActicity.this,SubscriptionActivity.class);
				setResult(5,intent1);
				finish();
			}else{
				finish();
			}
			break;
			
		case R.id.fl_action_bar_extra_info:
			// A new popup is built on each tap unless one is already showing. While one is
			// showing, the tap does nothing here.
			if (popTips==null||!popTips.isShowing()) {
				view_pop = LayoutInflater.from(BaofooWebViewActicity.this).inflate(R.layout.coupons_use_tips_huifu, null);
				// 创建一个PopuWidow对象
				popTips = new PopupWindow(view_pop, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
				LinearLayout LinearLayoutclose = (LinearLayout)view_pop.findViewById(R.id.linearlayout_close);
				// Dims the activity window to 0.6 alpha while the popup is open. The dismiss
				// listener below restores 1.0.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.6f;
				getWindow().setAttributes(lp);
				popTips.setFocusable(true);// 取得焦点
				//注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
				popTips.setOutsideTouchable(true);
				//设置点击弹框外部,弹框消失   
				popTips.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
				// Anchored just below the extra action bar area.
				popTips.showAsDropDown(mActionBarExtra);
				popTips.update();
				// Dismissal by outside touch, by the close row or by the system all pass through
				// this listener, so the dim is always undone.
				popTips.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1.0f;
						getWindow().setAttributes(lp);
					}
				});
				LinearLayoutclose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							// Dismissal also triggers the alpha restore above.
							popTips.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}
	 @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK ) { // 重写按返回键的方法
				if(activity_Opened_code==0){
					Intent intent = new Intent(BaofooWebViewActicity.this, MainActivity.class);
					setResult(Baofoo_code,intent);
					finish();
				}else if(activity_Opened_code==1){
					Intent intent =new Intent("com.qhhc.broadcast.Update_Verified");
					sendBroadcast(intent);
					finish();
				}else if(activity_Opened_code==2){
					Intent intent =new Intent("com.qhhc.broadcast.Update_Account_Balance");
					sendBroadcast(intent);
					Intent intent1 = new Intent(BaofooWebViewActicity.this, SubscriptionActivity.class);
					setResult(2,intent1);
					finish();
				}else if(activity_Opened_code==4){
					Intent intent =new Intent("com.qhhc.broadcast.Update_Account_Balance");
					sendBroadcast(intent);
					finish();
				}else if(activity_Opened_code==5){
					Intent intent1 =new Intent(BaofooWebViewActicity.this,SubscriptionActivity.class);
					setResult(5,intent1);
					finish();
				}else{
					finish();
				}
				return flag;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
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
			// Tears the WebView down after the superclass. Child views are removed, the cache is
			// cleared including disk files, form data is cleared, the view is destroyed and the
			// field is nulled. Any exception is only printed.
			super.onDestroy();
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
			finish();
			LogUtils.log("generalWebviewactivity onDestroy()");
		}
		/**
		 * Loads every requested URL in the same view and returns true, so links stay in the app
		 * instead of opening an outside browser. Being static, it holds no reference to the
		 * activity.
		 */
		private static class SampleWebViewClient extends WebViewClient {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				view.loadUrl(url);

				return true;
			}
		}
		
}
