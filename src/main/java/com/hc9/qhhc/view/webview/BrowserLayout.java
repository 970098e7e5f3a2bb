/*
 * Builds an in-app browser in code, as a vertical stack of a thin progress bar, a WebView taking
 * the remaining height, and a bar of back, forward and refresh buttons. The WebViewClient keeps
 * the button enabled states in step with history whenever a page starts or finishes. It also turns
 * links whose URL names the site's home, register or login page into a numbered callback to the
 * hosting context instead of loading them. setonwebDestroy tears the WebView down and nulls it,
 * after which loading and the buttons do nothing.
 */
package com.hc9.qhhc.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 内置浏览器:顶部加载进度条 + WebView + 底部"后退/前进/刷新"控制栏。
 * Links to the site's home, register or login pages are not opened here: they are reported to the
 * hosting activity (CallBackInterface) as 0, 1 and 2.
 */
public class BrowserLayout extends LinearLayout {

    /**
     * Not final because setonwebDestroy sets it to null; every user checks for null first.
     */
    private WebView mWebView;
    private final ProgressBar mProgressBar;
    private final LinearLayout mBrowserControllerView;
    private final TextView mGoBackBtn;
    private final TextView mGoForwardBtn;

    public BrowserLayout(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebChromeClient reports progress from 0 to 100, so the bar's max matches it directly.
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3)));

        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // At 100 the bar is removed from layout (GONE), so the page gains those 3 dp.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is handed to BaseWebActivity's static setTitle, not to this
                // view's context.
                BaseWebActivity.setTitle(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                int code = getCallBackCode(url);
                // Intercepting requires both a recognised URL and a context that implements the
                // callback; otherwise the link loads normally.
                if (code >= 0 && getContext() instanceof CallBackInterface) {
                    ((CallBackInterface) getContext()).callBackFunction(code);
                    return true;
                }
                // The default WebViewClient answer is false, so the WebView itself loads the URL.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                updateControllerState();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateControllerState();
            }
        });
        // Zero height with weight 1 lets the WebView fill whatever the progress bar and button bar
        // leave.
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        mBrowserControllerView = new LinearLayout(context);
        mBrowserControllerView.setOrientation(HORIZONTAL);
        mBrowserControllerView.setBackgroundColor(0xFFF5F5F5);
        mGoBackBtn = addControllerButton("后退", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        mGoForwardBtn = addControllerButton("前进", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        addControllerButton("刷新", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
        addView(mBrowserControllerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        // Before any page loads there is no history, so back and forward start disabled.
        updateControllerState();
    }

    private TextView addControllerButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        // Each button gets weight 1 with zero width, so the three share the bar equally.
        mBrowserControllerView.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density; for example 44 dp at density 2.0 gives 88
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** 首页 0, 注册 1, 登录 2, 其余 -1 */
    private static int getCallBackCode(String url) {
        if (url == null) {
            return -1;
        }
        // Checks run in this order and the first match wins, so a URL containing both "index.htm"
        // and "login.htm" yields 0; "index.htm" also matches "index.html".
        if (url.contains("index.htm")) {
            return 0;
        }
        if (url.contains("h5regist.htm")) {
            return 1;
        }
        if (url.contains("login.htm")) {
            return 2;
        }
        return -1;
    }

    private void updateControllerState() {
        // Called from page events and the constructor; the null check covers events after destroy.
        if (mWebView == null) {
            return;
        }
        mGoBackBtn.setEnabled(mWebView.canGoBack());
        mGoForwardBtn.setEnabled(mWebView.canGoForward());
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void hideBrowserController() {
        mBrowserControllerView.setVisibility(View.GONE);
    }

    public void showBrowserController() {
        mBrowserControllerView.setVisibility(View.VISIBLE);
    }

    /** 页面关闭时释放 WebView;可重复调用 */
    public void setonwebDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * 宿主 Activity 实现:0 打开首页, 1 注册, 2 登录
     */
    public interface CallBackInterface {
        /**
         * Receives 0, 1 or 2 as produced by getCallBackCode; it is called only when this view's
         * context implements the interface.
         */
        void callBackFunction(int data);
    }
}
