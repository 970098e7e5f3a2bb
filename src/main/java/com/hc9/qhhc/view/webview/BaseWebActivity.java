/*
 * Shows a web page, whose address comes from an intent extra, inside a BrowserLayout under a
 * toolbar. The static toolbar field lets the static setTitle retitle the screen from outside.
 * BrowserLayout reports back through callBackFunction, which opens the main, register or login
 * screen and closes this one.
 */
package com.hc9.qhhc.view.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.BaseActivity;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.activities.RegisterActicity;
import com.hc9.qhhc.utils.ToastUtil;

public class BaseWebActivity extends BaseActivity implements BrowserLayout.CallBackInterface {

    public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
    public static final String BUNDLE_KEY_SHOW_BOTTOM_BAR = "BUNDLE_KEY_SHOW_BOTTOM_BAR";
    private String mWebUrl = null;
    private String mWebTitle = null;
    private boolean isShowBottomBar = true;
    /**
     * Static so the static setTitle can reach it; it holds the toolbar of the most recently
     * created instance, and is cleared when that instance is destroyed.
     */
    private static Toolbar mToolBar = null;
    private BrowserLayout mBrowserLayout = null;
    private ToastUtil toastUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        if (getIntent() != null) {
            // The address is read only from this extra; if it is missing or empty, onCreate shows
            // a toast instead of loading a page.
            mWebUrl = getIntent().getStringExtra("com.hc9.qhhc.WEB_URL");
            Log.i("TAGG","url=="+mWebUrl);
        }
        toastUtil = new ToastUtil(this);
        // Writing the static field lets setTitle reach this toolbar; a newer instance overwrites
        // it.
        mToolBar = (Toolbar) findViewById(R.id.common_toolbar);
        mToolBar.setTitleTextColor(getResources().getColor(android.R.color.white));
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mBrowserLayout = (BrowserLayout) findViewById(R.id.common_web_browser_layout);
        // Only a non-empty address is loaded; otherwise a short toast reports that the URL could
        // not be obtained.
        if (!CommonUtils.isEmpty(mWebUrl)) {
            mBrowserLayout.loadUrl(mWebUrl);
        } else {
          toastUtil.showShortToast(BaseWebActivity.this, "获取URL地址失败");
        }
        // The field starts as true and is not reassigned here, so the browser controller is shown.
        if (!isShowBottomBar) {
          mBrowserLayout.hideBrowserController();
        } else {
          mBrowserLayout.showBrowserController();
        }
    }

    /**
     * Does nothing when no instance is alive. A null or empty title falls back to "网页".
     */
    public static void setTitle(String title) {
        if (mToolBar == null) {
            return;
        }
        if (!CommonUtils.isEmpty(title)) {
            mToolBar.setTitle(title);
        } else {
            mToolBar.setTitle("网页");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag ;
      // The toolbar's up arrow closes this screen; every other item goes to the base handler.
      if (item.getItemId() == android.R.id.home) {
            finish();
            flag =  true;
        }
        else
          flag = super.onOptionsItemSelected(item);
      return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBrowserLayout.setonwebDestroy();
        // The field is cleared only while it still holds this instance's toolbar, so a newer
        // instance keeps its title target.
        if (mToolBar == findViewById(R.id.common_toolbar)) {
            mToolBar = null;
        }
        finish();
    }

    @Override
    public void callBackFunction(int data) {
        // Code 0 opens MainActivity, 1 opens RegisterActicity and 2 opens LoginActivity; each
        // tears down the web content and then finishes, and any other value does nothing.
        if (data == 0) {
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            mBrowserLayout.setonwebDestroy();
            finish();
        }else if (data == 1) {
            Intent intent = new Intent(this,RegisterActicity.class);
            startActivity(intent);
            mBrowserLayout.setonwebDestroy();
            finish();
        }else if (data == 2) {
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        mBrowserLayout.setonwebDestroy();
        finish();
    }
    }
}
