/*
 * Shared lifecycle base for the app's screens: onCreate registers the activity with the
 * application, creates a preferences helper, listens for system-dialog-close broadcasts and
 * rebuilds the shared money format. The home-key receiver and onPause write the ISHOU and
 * ISSCREEN_ON flags to preferences, and onResume reads them. When either flag shows the app was
 * left, onResume runs an automatic login and opens the gesture unlock screen if a pattern is saved
 * and ISOPEN is set. onStart and onStop raise and lower an application counter, and onStart also
 * opens the pattern confirmation screen when the application asks for it.
 */
package com.hc9.qhhc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.hc9.qhhc.activities.lock.ConfirmPatternActivity;
import com.hc9.qhhc.activities.lock.PatternLockUtils;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.LoginConfiguration;
import com.hc9.qhhc.connection.AsyncHttpClient;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.gesturepassword.UnlockGesturePasswordActivity;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * activity父类
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code used when onStart launches ConfirmPatternActivity, and matched again in
     * onActivityResult.
     */
    public final static int REQUEST_CODE_CONFIRM_PATTERN = 2748;

    public AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }

    /**
     * Each activity instance creates its own client, which subclasses reach through the field or
     * getAsyncHttpClient.
     */
    protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true,
            80, 443);
    /**
     * 取消仍在运行的请求
     *
     * @param handle
     * @param terminate
     */
    protected void cancleRequest(RequestHandle handle, boolean terminate) {
        // Only a request that is still running is cancelled; a null handle, or one already
        // cancelled or finished, is ignored, so callers need no checks of their own.
        if (handle != null && !handle.isCancelled() && !handle.isFinished()) {
            handle.cancel(terminate);
        }
    }


    /**
     * Set from the simple class name in initUMengData during onCreate, and used as the page name
     * for MobclickAgent page tracking.
     */
    private String mPageName;


    /**
     * Static and reassigned in every onCreate, so all activities share whichever instance was
     * built last; "#,##0.00" formats 1234.5 as "1,234.50".
     */
    public static DecimalFormat decimalFormat = null;

    private QHHCApplication qhhcApplication;
    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * The "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS separates a Home press ("homekey") from a
     * long press ("recentapps"); only the Home press is acted on.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";// home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // Home按键
                    if (((QHHCApplication) getApplication()).isLogin()) {
                        // Set only while logged in; onResume reads and clears this flag, then
                        // re-authenticates.
                        sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.ISHOU, true);
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //长按Home键
                }
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QHHCApplication.addActivity(this);
        sharedPreferencesUtils = new SharedPreferencesUtils(this);
        // Registered in onCreate and unregistered in onDestroy, so each live activity holds its
        // own receiver for its whole lifetime.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        initUMengData();
        decimalFormat = new DecimalFormat("#,##0.00");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set through this override also gets the status bar tint, which subclasses
        // can change by overriding setStatusBar.
        setStatusBar();
    }

    protected void setStatusBar() {
        int color = 0xFFFF8817;
        // Opaque orange ARGB color, passed to StatusBarUtil with an alpha argument of 60.
        StatusBarUtil.setColor(this, color, 60);
    }


    /**
     * 初始化umeng的用户浏览页面数据
     */
    private void initUMengData() {
        mPageName = getClass().getSimpleName();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The instanceof check stops the confirmation screen from launching another copy of itself
        // when it starts.
        if (((QHHCApplication) getApplication()).isNeedConfirmPattern() && !(this instanceof ConfirmPatternActivity)) {
            Intent intent = new Intent(this, ConfirmPatternActivity.class);
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_PATTERN);
        }
        ((QHHCApplication) getApplication()).increaseNum();
    }

    public void onResume() {
        super.onResume();

        // Page tracking is skipped for any class whose simple name contains "Pattern", while the
        // session-level onResume below is still reported.
        if (!mPageName.contains("Pattern")) {
            MobclickAgent.onPageStart(mPageName);
        }
        MobclickAgent.onResume(this);

        // A stored false means onPause saw the screen off while logged in. The current state is
        // saved before re-login, so once the screen is on this branch does not repeat until
        // onPause records it off again.
        if (!sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISSCREEN_ON, false)) {
            sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.ISSCREEN_ON, isScreenOn(this));
            execute_auto_login();
            if (QHHCApplication.getInstance().getLockPatternUtils().savedPatternExists() && sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISOPEN, false)) {
                Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
                startActivity(intent);
            }
        }
        // The flag is cleared before logging in, so each Home press triggers at most one re-login
        // and unlock prompt.
        if (sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISHOU, false)) {
            sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.ISHOU, false);
            execute_auto_login();
            if (QHHCApplication.getInstance().getLockPatternUtils().savedPatternExists() && sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISOPEN, false)) {
                Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        if (!mPageName.contains("Pattern")) {
            MobclickAgent.onPageEnd(mPageName);
        }
        MobclickAgent.onPause(this);

        // Screen state is recorded only while logged in, so a pause while logged out keeps the
        // earlier value.
        if (((QHHCApplication) getApplication()).isLogin()) {
            sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.ISSCREEN_ON, isScreenOn(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((QHHCApplication) getApplication()).decreaseNum();
    }

    /**
     * Called from onActivityResult after a confirmed pattern; empty here so that subclasses can
     * override it.
     */
    public void onUnlocked() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CONFIRM_PATTERN:
                // On a confirmed result onUnlocked runs and the superclass call is skipped; any
                // other result is passed on to the superclass.
                if (PatternLockUtils.checkConfirmPatternResult(this, requestCode, resultCode)) {
                    onUnlocked();
                    break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHomeKeyEventReceiver);
        super.onDestroy();
    }

    /**
     * 判断 用户是否点亮 屏幕
     */
    public boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * 自动登录
     */
    private void execute_auto_login() {
        // Both outcomes reset the same two application fields, the tip flag to "0" and the reward
        // tips to empty, so later screens start from cleared values whatever the login result.
        LoginConfiguration.getInstance(this).loginAuthentication(this, new LoginConfiguration.onLoginListener() {

            @Override
            public void onLoginSuccess() {
                ((QHHCApplication) getApplication()).setOrgPersonTipFlag("0");
                ((QHHCApplication) getApplication()).setCashRewardTips("");
            }

            @Override
            public void onLoginFailed() {
                ((QHHCApplication) getApplication()).setOrgPersonTipFlag("0");
                ((QHHCApplication) getApplication()).setCashRewardTips("");
            }
        });
    }
}
