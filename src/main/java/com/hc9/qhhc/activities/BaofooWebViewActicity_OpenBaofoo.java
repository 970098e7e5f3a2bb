/*
 * Shows a bank-account opening web page in an embedded WebView and closes the screen when that
 * flow ends. onCreate reads the start URL, an optional title and a status code (baofoo_code,
 * default 11) from the launching Intent, then builds the action bar, configures and loads the
 * WebView, and attaches the listeners, in that order. The page's progress and title feed the
 * action bar, and the navigation callback watches for two URL fragments that mark the end of the
 * flow. On those URLs, on the back key and on the logo button, the activity sends an
 * Update_Verified broadcast and finishes; for codes 12 and 13 it first sets a result that the
 * caller can read.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;

/**
 * 宝付开户Web页面
 */
public class BaofooWebViewActicity_OpenBaofoo extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initView, configured in initData and given its clients in initListener, so it is
     * non-null after onCreate until onDestroy destroys it and sets it to null.
     */
    private WebView mWebView;
    private ProgressBar mProgressBar;

    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;

    private ImageView mLogo;
    private TextView mTitle;
    /**
     * Chooses how the activity ends: 12 and 13 also set a result whose code equals this value,
     * while 11 and 14 to 16 only broadcast and finish; any other value leaves the two end URLs to
     * load like ordinary pages.
     */
    private int baofoo_code = 11;//定义宝付交易的状态码,默认为11

    private ToastUtil toastUtil;
    /**
     * Holds the start URL from the Intent and is later overwritten with each URL whose load
     * finishes.
     */
    private String mLoadUrl = null;
    private String mtitle = null;

    /**
     * Handler消息类型
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1; //连接超时
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2; //网络不可用
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4; //提示消息
    private final int MESSAGE_DISMISS_REFRESH_Close = 5;
    private final int MESSAGE_DISMISS_REFRESH_login = 6; //请先登录
    /**
     * Created on the thread that builds the activity, so its messages and the delayed keyboard
     * task both run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    toastUtil.showShortToast(BaofooWebViewActicity_OpenBaofoo.this, "连接超时，请重试!");
                    ProgressDialog.dismissDialog();
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    toastUtil.showShortToast(BaofooWebViewActicity_OpenBaofoo.this, "当前网络不可用，请检查您的网络设置!");
                    ProgressDialog.dismissDialog();
                    break;
                // The sender must put a String in msg.obj; any other type fails with a
                // ClassCastException when cast.
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(BaofooWebViewActicity_OpenBaofoo.this, messge);
                    break;
                case MESSAGE_DISMISS_REFRESH_login:
                    toastUtil.showShortToast(BaofooWebViewActicity_OpenBaofoo.this, "请先登录");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baofoo_webview);

        // Registers this screen with the application object, which keeps its own record of open
        // activities.
        QHHCApplication.addActivity(this);

        // 获取Intent传递的参数值
        if (getIntent() != null) {
            // Either extra may be absent and then reads as null; the title check in initView and
            // the URL check in initData both handle that.
            mLoadUrl = getIntent().getStringExtra("com.hc9.qhhc.WEB_URL");
            mtitle = getIntent().getStringExtra("title");
            // If the extra is missing the default 11 is used, the same value the field starts
            // with.
            baofoo_code = getIntent().getIntExtra("baofoo_code", 11);
        }

        // 初始化页面
        initView();
        initData();
        initListener();
    }

    /**
     * Inflates the logo and title views into their action-bar frames; it must run before initData
     * and initListener, which use mWebView, mProgressBar, mTitle and mActionBarLogo.
     */
    private void initView() {
        // 操作栏
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        // 背景图
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        // 操作栏LOGO
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        // 操作栏标题
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        // 登陆或者显示用户中心
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

        // 初始化ActionBar视图
        mLogo = (ImageView) getLayoutInflater().inflate(
                R.layout.logo_action_bar, mActionBarLogo, false);
        // The title view is inflated without attaching (false) and added by hand below, so it sits
        // in the title frame with the frame's layout parameters.
        mTitle = (TextView) getLayoutInflater().inflate(
                R.layout.title_action_bar, mActionBarTitle, false);

        // 添加视图
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);

        // 设置标题
        if (mtitle != null && mtitle.length() > 0) {
            // An Intent title such as "开户" is shown at once; otherwise the loading text stays
            // until onReceivedTitle replaces it with the page's own title.
            mTitle.setText("" + mtitle);
        } else {
            mTitle.setText("正在加载中...");
        }
        // 设置LOGO
        mLogo.setImageResource(R.drawable.back);


        mWebView = (WebView) findViewById(R.id.baofoo_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        //强制隐藏键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after being posted, after onCreate has returned; any exception is
                // only printed, so a failure leaves the keyboard as it was.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500);
    }

    /**
     * Applies the WebView settings and starts the first load; it relies on initView having found
     * mWebView.
     */
    private void initData() {
        // 彻底开启JS支持
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置滚条的样式： 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 设置支持中文，UTF8编码的网页编解码
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 支持网页缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 不使用内置缩放控件
        mWebView.getSettings().setBuiltInZoomControls(false);
        // 不使用多窗口，新窗口链接在当前页面打开
        mWebView.getSettings().setSupportMultipleWindows(false);
        // 调整WebView的窗口大小
        mWebView.getSettings().setUseWideViewPort(true);
        // 缩放至屏幕的大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 是否支持缩放
        mWebView.getSettings().setSupportZoom(true);
        // 设置可以支持localStorage
        mWebView.getSettings().setDomStorageEnabled(true);
        // 加载图片
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        // 在WebView中而不是默认浏览器中显示页面
        mWebView.setWebViewClient(new SampleWebViewClient());

        // With a null or empty URL nothing is loaded and the WebView stays blank, but the back key
        // and logo still close the screen.
        if (mLoadUrl != null && mLoadUrl.length() > 0) {
            mWebView.loadUrl(mLoadUrl);
            LogUtils.log("URL======" + mLoadUrl);
        }
    }

    /**
     * Loads every link in the same WebView instead of an outside browser; initListener later sets
     * another WebViewClient, which takes its place because a WebView keeps only one client.
     */
    private static class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Wires the logo button to onClick and attaches the chrome and page clients that drive the
     * progress bar, the title and the exit rules.
     */
    private void initListener() {
        // 返回
        mActionBarLogo.setOnClickListener(this);

        // newProgress runs from 0 to 100 and is written straight into the progress bar.
        mWebView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title keeps whatever is shown now, either the Intent title or the loading
                // text.
                if (title != null) {
                    mTitle.setText(title);
                }
            }
        });

        // Replaces the client from initData; from here on this client decides how links are
        // handled.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // The bar is hidden when a page finishes and shown again by onPageStarted, so it
                // stays visible only while a load is running.
                mProgressBar.setVisibility(View.GONE);
                // Keeps the address of the latest page that finished loading, including redirects.
                mLoadUrl = url;

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Made visible again here because onPageFinished hid it after the previous page.
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The "h5/index.htm" check comes first, so a URL containing both fragments follows
                // that branch; the two branches act the same for every code.
                LogUtils.log("loading_url=====" + url);
                // A URL containing this fragment is taken as the end of the flow and is not
                // loaded; for example, with baofoo_code 12 the broadcast is sent, result 12 is set
                // with an Intent naming SubscriptionActivity, and the screen closes.
                if (url != null && url.contains("h5/index.htm")) {
                    // Returning true tells the WebView this call handled the URL, so the page is
                    // never loaded before finish closes the screen.
                    if (baofoo_code == 11) {
                        //广播刷新
                        Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent);
                        finish();
                        return true;
                    } else if (baofoo_code == 12) {
                        // 广播刷新
                        Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent);
                        // 跳转到预约确认页面
                        Intent intent2 = new Intent(BaofooWebViewActicity_OpenBaofoo.this, SubscriptionActivity.class);

                        // The result Intent only names the target class and nothing here starts
                        // it; the caller gets result code 12 with that Intent in onActivityResult.
                        setResult(baofoo_code, intent2);
                        finish();
                        return true;
                    } else if (baofoo_code == 13) {
                        // 广播刷新
                        Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent);
                        // 跳转到个人信息页面
                        Intent intent2 = new Intent(BaofooWebViewActicity_OpenBaofoo.this, PersonalInformationActivity.class);
                        setResult(baofoo_code, intent2);
                        finish();
                        return true;
                    } else if (baofoo_code == 14) {
                        // 广播刷新
                        Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent);
                        finish();
                        return true;
                    } else if (baofoo_code == 15) {
                        // 广播刷新
                        Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent);
                        finish();
                        return true;
                    } else if (baofoo_code == 16) {
                        // 广播刷新
                        Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent);
                        finish();
                        return true;
                    } else {
                        // For a code outside 11 to 16 the default handling runs, so the end page
                        // loads inside the WebView and the screen stays open.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else if (url != null && url.contains("app/toIndex")) {//宝付开户成功，点击返回首页页面
                    if (baofoo_code == 11) {
                        //广播刷新
                        Intent intent1 = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent1);
                        finish();
                        return true;
                    } else if (baofoo_code == 12) {
                        //广播刷新
                        Intent intent1 = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent1);
                        // 跳转到预约确认页面
                        Intent intent2 = new Intent(BaofooWebViewActicity_OpenBaofoo.this, SubscriptionActivity.class);
                        setResult(baofoo_code, intent2);
                        finish();
                        return true;
                    } else if (baofoo_code == 13) {
                        // 广播刷新
                        Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent);
                        // 跳转到个人信息页面
                        Intent intent2 = new Intent(BaofooWebViewActicity_OpenBaofoo.this, PersonalInformationActivity.class);
                        setResult(baofoo_code, intent2);
                        finish();
                        return true;
                    } else if (baofoo_code == 14) {
                        // 广播刷新
                        Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent);
                        finish();
                        return true;
                    } else if (baofoo_code == 15) {
                        // 广播刷新
                        Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent);
                        finish();
                        return true;
                    } else if (baofoo_code == 16) {
                        // 广播刷新
                        Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                        sendBroadcast(intent);
                        finish();
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                // Any other URL, or a null one, goes to the default handling, which lets the
                // WebView load it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Only the logo frame has this listener; every code sends the broadcast and finishes, and only
     * 12 and 13 also set a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                // Same choice as in shouldOverrideUrlLoading, except that codes outside 11 to 16
                // also broadcast and close here instead of staying open.
                if (baofoo_code == 11) {
                    //广播刷新
                    Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                    sendBroadcast(intent);
                    finish();
                } else if (baofoo_code == 12) {
                    //广播刷新
                    Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                    sendBroadcast(intent);
                    // 跳转到预约确认页面
                    Intent intent2 = new Intent(this, SubscriptionActivity.class);
                    setResult(baofoo_code, intent2);
                    finish();
                } else if (baofoo_code == 13) {
                    //广播刷新
                    Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                    sendBroadcast(intent);
                    // 跳转到个人信息页面
                    Intent intent2 = new Intent(this, PersonalInformationActivity.class);
                    setResult(baofoo_code, intent2);
                    finish();
                } else if (baofoo_code == 14) {
                    // 广播刷新
                    Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                    sendBroadcast(intent);
                    finish();
                } else if (baofoo_code == 15) {
                    // 广播刷新
                    Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                    sendBroadcast(intent);
                    finish();
                } else if (baofoo_code == 16) {
                    // 广播刷新
                    Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                    sendBroadcast(intent);
                    finish();
                } else {
                    // 广播刷新
                    Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                    // The fallback still sends the broadcast, so every way of leaving through this
                    // button tells listeners to refresh.
                    sendBroadcast(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * The back key never steps back through WebView history; it closes the screen at once, with
     * the same result rules as the logo button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (baofoo_code == 11) {
                //广播刷新
                Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                sendBroadcast(intent);
                finish();
            } else if (baofoo_code == 12) {
                //广播刷新
                Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                sendBroadcast(intent);
                // 跳转到预约确认页面
                Intent intent2 = new Intent(this, SubscriptionActivity.class);
                setResult(baofoo_code, intent2);
                finish();
            } else if (baofoo_code == 13) {
                //广播刷新
                Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                sendBroadcast(intent);
                // 跳转到个人信息页面
                Intent intent2 = new Intent(this, PersonalInformationActivity.class);
                setResult(baofoo_code, intent2);
                finish();
            } else if (baofoo_code == 14) {
                // 广播刷新
                Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                sendBroadcast(intent);
                finish();
            } else if (baofoo_code == 15) {
                // 广播刷新
                Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                sendBroadcast(intent);
                finish();
            } else if (baofoo_code == 16) {
                // 广播刷新
                Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                sendBroadcast(intent);
                finish();
            } else {
                // 广播刷新
                Intent intent = new Intent("com.qhhc.broadcast.Update_Verified");
                sendBroadcast(intent);
                finish();
            }
            // The event is reported as not handled, but finish has already been called, so the
            // screen closes either way.
            return false;
        }
        return super.onKeyDown(keyCode, event);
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

    /**
     * Destroying the WebView clears its cache and form data; mWebView is set to null so this step
     * runs at most once, and any exception is only printed.
     */
    @Override
    protected void onDestroy() {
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
        // Called after super.onDestroy while the activity is already being torn down; the log line
        // follows it.
        finish();
        LogUtils.log("generalWebviewactivity onDestroy()");
    }
}
