/*
 * Shows the invite-friends screen. On create and on each pull-to-refresh it loads a QR code image
 * with Glide and posts the user's id and token to the recommend endpoint, then fills in the
 * commission formulas and the referral code from the reply. Network callbacks never stop the
 * spinner directly; they send what-codes to mHandler, which shows a toast if needed and stops
 * refreshing. The share button opens a dialog whose items route back into onClick, which shares
 * recommendUrl plus the referral code through the Umeng share SDK or copies it to the clipboard.
 * onDestroy cancels the request and clears the handler, so queued messages are dropped and later
 * ones are ignored.
 */
package com.hc9.qhhc.activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.AboutUsData;
import com.hc9.qhhc.entities.RecommendData;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.SelectBankCardDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Implements OnClickListener so a single onClick serves the back logo, the share button and every
 * item in the share dialog; the handler, request handle and share strings are fields shared across
 * those callbacks.
 */
public class ShareWebViewActicity extends BaseActivity implements View.OnClickListener {
    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;
    private AboutUsData mData;
    private Button btn_share_friends;
    /**
     * A new dialog is made on each tap of the share button; the dialog-item branches of onClick
     * call dismiss on it, and they can only be reached once it exists and is showing.
     */
    private SelectBankCardDialog mDialog;

    /**
     * The share items are filled only by initDialogView when the dialog shows, while
     * ljtj_linearlayout comes from the activity layout and holds the referral code row.
     */
    private LinearLayout btn_qq, btn_qqzong, btn_weixinquan, btn_weixinhaoyou, btn_sina, ljtj_linearlayout, btn_email,
            btn_sms, btn_copy_link;
    private ImageView img_qrocode;

    private SwipeRefreshLayout mRefreshLayout;
    private int userType;

    /**
     * What-codes for mHandler. Every code stops the refresh spinner, and all but Close also show a
     * toast; Mssage takes its text from msg.obj.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 0x1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 0x2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 0x3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 0x4;

    /**
     * Created during activity construction, so it handles messages on the main thread; the null
     * check drops any message that arrives after onDestroy has cleared mRefreshLayout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (mRefreshLayout == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    toastUtil.showShortToast(ShareWebViewActicity.this, "连接服务器超时，请重试");
                    mRefreshLayout.setRefreshing(false);
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    toastUtil.showShortToast(ShareWebViewActicity.this, "当前网络不可用，请检查您的网络设置");
                    mRefreshLayout.setRefreshing(false);
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    mRefreshLayout.setRefreshing(false);
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    // The server's message string, placed in obj by the runnable that
                    // parseResponse posts.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(ShareWebViewActicity.this, messge);
                    mRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
    private TextView tv_commission;
    private TextView tv_day_commission;
    private TextView tv_tuijianma;
    /**
     * Handle of the in-flight recommend request; execute checks it to avoid overlapping requests,
     * and onDestroy cancels it.
     */
    private RequestHandle mRequestHandler;

    private ClipboardManager myClipboard;
    private ClipData myClip;

    /**
     * Both start empty and are set only by updateHeader when a reply carries a referral code, so a
     * share made before that has a link of just "&member=".
     */
    private String recommendUrl = "";
    private String referral_Code = "";
    private UMShareAPI mShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_webview);
        qhcApplication = (QHHCApplication) this.getApplication();
        toastUtil = new ToastUtil(this);
        try {
            // Obtained once here and reused by every share and copy in onClick and
            // onActivityResult.
            mShareAPI = UMShareAPI.get(this);
            myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView must run before initListener, which registers listeners on the views that
        // initView finds.
        initView();
        initListener();
        // Posted rather than called directly, so setRefreshing(true) runs on the main thread after
        // onCreate has returned, while execute starts the request right away.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        execute();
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

        mLogo.setImageResource(R.drawable.back);
        mTitle.setText("邀请好友");
        btn_share_friends = (Button) findViewById(R.id.btn_share_friends);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_ljtuijian);
        img_qrocode = (ImageView) findViewById(R.id.img_qrocode);
        ljtj_linearlayout = (LinearLayout) findViewById(R.id.ljtj_linearlayout);
        tv_commission = (TextView) findViewById(R.id.tv_commission);
        tv_day_commission = (TextView) findViewById(R.id.tv_day_commission);
        tv_tuijianma = (TextView) findViewById(R.id.tv_tuijianma);
    }

    /**
     * 执行加载数据的过程 如果网络可用，加载数据，否则提示
     */
    private void execute() {
        // Without a connection no request is made, and the NO_Network code shows a toast and stops
        // the spinner.
        if (NetWorkUtils.isNetWorkConnect(this)) {
            // The QR image is reloaded on every refresh, independent of the recommend request and
            // its outcome.
            Glide.with(this).load(getQRcodeUrl()).dontAnimate().into(img_qrocode);
            // A pull-to-refresh while the previous request is still running starts nothing new;
            // that earlier request's outcome then stops the spinner.
            if (mRequestHandler == null || mRequestHandler.isFinished()) {
                mRequestHandler = getAsyncHttpClient().post(URL.getRecommendURL(), getRequestParams(),
                        getResponseHandler());
            }
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    /**
     * 网络请求参数
     */
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Sends the form as multipart; type is always 1, alongside the session's userId and
        // tokenId.
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        return params;
    }

    /**
     * 数据请求结果处理
     */
    private ResponseHandlerInterface getResponseHandler() {
        // parseResponse maps the raw JSON to a RecommendData, returning null on every path where
        // it has already posted its own toast or spinner stop.
        return new BaseJsonHttpResponseHandler<RecommendData>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RecommendData response) {
                // A null response means parseResponse already reported the problem, so the call
                // with false changes nothing.
                if (response != null) {
                    updateRecommendData(response.getData(), true);
                } else {
                    updateRecommendData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                    RecommendData errorResponse) {
                // Every throwable type sends the same timeout code, so the user sees the timeout
                // toast and the spinner stops whatever the cause.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                // Passing null with false makes updateRecommendData do nothing; the message above
                // is what ends the refresh.
                updateRecommendData(null, false);
            }

            @Override
            protected RecommendData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                RecommendData data = null;
                // On failure no JSON is parsed and only a server-error toast is posted; the
                // spinner is not stopped on this path.
                if (!isFailure) {
                    Gson gson = new Gson();
                    LogUtils.log("立即推荐rawJsonData=====" + rawJsonData);
                    data = gson.fromJson(rawJsonData, RecommendData.class);
                    if (data != null) {
                        // Success with data keeps data as the return value; success without data
                        // falls through to the login-expired and message checks below.
                        if (data.isReturnSuccess() && data.hasData()) {

                        } else if (data.isLoginExpired()) {
                            // On expiry the login flag is cleared, a broadcast with status 2 is
                            // sent, the login screen opens and this activity finishes; returning
                            // null keeps the header from being updated.
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    toastUtil.showShortToast(ShareWebViewActicity.this, "请重新登录！");
                                    qhcApplication.setLoginFlag(false);
                                    Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                    i.putExtra("login_authentication_status", 2);
                                    sendBroadcast(i);
                                    Intent intent = new Intent(ShareWebViewActicity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            data = null;
                        } else {
                            // Copied to a final local so the anonymous Runnable can read it,
                            // because data itself is set to null below.
                            final RecommendData recommendData = data;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // With no message there is no toast, and the spinner is
                                    // stopped without one.
                                    if (recommendData.getMsg() != null) {
                                        android.os.Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = recommendData.getMsg();
                                        mHandler.sendMessage(message);

                                    } else {
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                    }
                                }
                            });
                            data = null;
                        }
                    } else {
                        // Gson gives null here, for example for an empty body; data is already
                        // null and is returned as such.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(ShareWebViewActicity.this, "数据加载出错,请重试");
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            }
                        });
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(ShareWebViewActicity.this, "服务器出错,请重试");
                        }
                    });
                }
                return data;
            }
        };
    }

    /**
     * 数据更新
     */
    public void updateRecommendData(RecommendData mData, boolean isSuccess) {
        // Only a non-null, successful result updates the header and stops the spinner; other calls
        // do nothing, since their callers have already sent a message.
        if (mData != null && isSuccess) {
            updateHeader(mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
    }

    /**
     * 头部详情数据更新
     */
    public void updateHeader(RecommendData mData) {
        // The server rate is a fraction, and times 100 it becomes a percent: 0.25 gives 25.0, so
        // the texts read "*25.0%/12*" and "*25.0%/360*".
        float moneyrate = mData.getGeneralizeMoneyRate() * 100;
        tv_commission.setText("月标佣金=投资额*" + moneyrate + "%/12*投资月份");
        tv_day_commission.setText("天标佣金=投资额*" + moneyrate + "%/360*投资天数");
        // The referral row is shown, and recommendUrl and referral_Code are refreshed, only when a
        // code is present; without one the row is hidden and the earlier values stay.
        if (mData.getRecommendCode() != null) {
            ljtj_linearlayout.setVisibility(View.VISIBLE);
            tv_tuijianma.setText("推荐码：" + mData.getRecommendCode());
            referral_Code = mData.getRecommendCode();
            this.recommendUrl = mData.getRecommendUrl();
            LogUtils.log("recommendUrl=========" + recommendUrl);
        } else {
            ljtj_linearlayout.setVisibility(View.GONE);
        }

    }

    /**
     * 点击事件处理
     */

    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
        btn_share_friends.setOnClickListener(this);
        // Four copies of the same colour keep the spinner one colour throughout.
        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red,
                R.color.action_bar_red);
        // A pull calls execute again, which skips the request while one is still running.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                execute();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Keeps the link text from ending in the word null if no code was ever set.
        if (referral_Code == null) {
            referral_Code = "";
        }
        // The image, texts and target link are built on every click, the back logo included; only
        // the social branches use this action, while email, SMS and copy build their own text.
        // With recommendUrl U and code ABC, the target is U&member=ABC.
        UMImage image = new UMImage(this, R.drawable.share_img);
        ShareAction mShareAction = new ShareAction(this);
        mShareAction.withText("注册就送百元红包大礼，还有更多精彩活动等着你！").withTitle("红筹钱包，轻松理财，畅享收益")
                .withTargetUrl(recommendUrl + "&member=" + referral_Code).withMedia(image);

        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                finish();
                break;

            case R.id.btn_share_friends:
                // Its item views are looked up and given this listener in onShow, so taps on them
                // come back to the cases below.
                mDialog = new SelectBankCardDialog(ShareWebViewActicity.this, R.style.Dialog_Theme);
                mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        initDialogView(mDialog);
                        initDialogListener();
                    }
                });
                mDialog.showDialog(R.layout.dialog_share_friend);
                break;
            // Each social branch checks that the client app is installed, except QZONE, which
            // shares without a check; the dialog is dismissed only when a share starts.
            case R.id.btn_weixinhaoyou:
                if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    mShareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                    mDialog.dismiss();
                } else {
                    toastUtil.showShortToast(ShareWebViewActicity.this, "请安装微信客户端");
                }
                break;
            case R.id.btn_weixinquan:
                if (mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    mShareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                    mDialog.dismiss();
                } else {
                    toastUtil.showShortToast(ShareWebViewActicity.this, "请安装微信客户端");
                }
                break;
            case R.id.btn_qq:
                if (mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
                    mShareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
                    mDialog.dismiss();
                } else {
                    toastUtil.showShortToast(ShareWebViewActicity.this, "请安装QQ客户端");
                }
                break;
            case R.id.btn_qqzong:
                mShareAction.setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).share();
                mDialog.dismiss();
                break;
            case R.id.btn_sina:
                if (mShareAPI.isInstall(this, SHARE_MEDIA.SINA)) {
                    mShareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).share();
                    mDialog.dismiss();
                } else {
                    toastUtil.showShortToast(ShareWebViewActicity.this, "请安装新浪客户端");
                }
                break;
            // Email and SMS send plain text with the link appended, without the image or title
            // used above.
            case R.id.btn_email:
                String text_email = "红筹钱包，轻松理财，畅享收益；注册就送百元红包大礼，还有更多精彩活动等着你！" + recommendUrl + "&member="
                        + referral_Code;
                new ShareAction(this).withText(text_email).setPlatform(SHARE_MEDIA.EMAIL).setCallback(umShareListener)
                        .share();
                mDialog.dismiss();
                break;
            case R.id.btn_sms:
                String text_sms = "红筹钱包，轻松理财，畅享收益；注册就送百元红包大礼，还有更多精彩活动等着你！" + recommendUrl + "&member="
                        + referral_Code;
                new ShareAction(this).withText(text_sms).setPlatform(SHARE_MEDIA.SMS).setCallback(umShareListener)
                        .share();
                mDialog.dismiss();
                break;
            case R.id.btn_copy_link:
                // An exception while building or copying is printed, and the dialog then stays
                // open.
                try {
                    String text_link = "红筹钱包，轻松理财，畅享收益；注册就送百元红包大礼，还有更多精彩活动等着你！" + recommendUrl + "&member="
                            + referral_Code;
                    copyText(text_link);
                    mDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts the text on the clipboard under the label "text" and confirms with a toast.
     */
    private void copyText(String content) {
        myClip = ClipData.newPlainText("text", content);
        myClipboard.setPrimaryClip(myClip);
        toastUtil.showShortToast(ShareWebViewActicity.this, "链接已复制成功");
    }

    /**
     * Looks the items up in the dialog, not in the activity layout; the parameter is the dialog
     * passed from onShow, and the fields are overwritten each time a new dialog shows.
     */
    private void initDialogView(Dialog mDialog) {
        btn_qq = (LinearLayout) mDialog.findViewById(R.id.btn_qq);
        btn_qqzong = (LinearLayout) mDialog.findViewById(R.id.btn_qqzong);
        btn_weixinquan = (LinearLayout) mDialog.findViewById(R.id.btn_weixinquan);
        btn_weixinhaoyou = (LinearLayout) mDialog.findViewById(R.id.btn_weixinhaoyou);
        btn_sina = (LinearLayout) mDialog.findViewById(R.id.btn_sina);
        btn_email = (LinearLayout) mDialog.findViewById(R.id.btn_email);
        btn_sms = (LinearLayout) mDialog.findViewById(R.id.btn_sms);
        btn_copy_link = (LinearLayout) mDialog.findViewById(R.id.btn_copy_link);
    }

    /**
     * Must run after initDialogView, which sets the fields used here.
     */
    private void initDialogListener() {
        btn_qq.setOnClickListener(this);
        btn_qqzong.setOnClickListener(this);
        btn_weixinhaoyou.setOnClickListener(this);
        btn_weixinquan.setOnClickListener(this);
        btn_sina.setOnClickListener(this);
        btn_email.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
        btn_copy_link.setOnClickListener(this);
    }

    /**
     * 友盟SDK回调信息处理
     */
    private UMShareListener umShareListener = new UMShareListener() {

        // Success toasts cover only the five social platforms, so an SMS or email success shows
        // nothing; other platforms fall through every branch.
        @Override
        public void onResult(SHARE_MEDIA platform) {

            if (platform.equals(SHARE_MEDIA.QQ)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "QQ分享成功啦");
            } else if (platform.equals(SHARE_MEDIA.QZONE)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "QQ空间分享成功啦");
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "微信分享成功啦");
            } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "朋友圈分享成功啦");
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "新浪微博分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Covers SMS and EMAIL as well, which onResult leaves silent; the throwable is not
            // shown to the user.
            if (platform.equals(SHARE_MEDIA.QQ)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "QQ分享失败!");
            } else if (platform.equals(SHARE_MEDIA.QZONE)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "QQ空间分享失败!");
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "微信分享失败!");
            } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "朋友圈分享失败!");
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "新浪微博分享失败!");
            } else if (platform.equals(SHARE_MEDIA.SMS)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "信息分享失败!");
            } else if (platform.equals(SHARE_MEDIA.EMAIL)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "邮件分享失败!");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Uses the same mapping from platform to text as onError, for a share the user backed
            // out of.
            if (platform.equals(SHARE_MEDIA.QQ)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "QQ分享已取消!");
            } else if (platform.equals(SHARE_MEDIA.QZONE)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "QQ空间分享已取消!");
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "微信分享已取消!");
            } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "朋友圈分享已取消!");
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "新浪微博分享已取消!");
            } else if (platform.equals(SHARE_MEDIA.SMS)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "信息分享已取消!");
            } else if (platform.equals(SHARE_MEDIA.EMAIL)) {
                toastUtil.showShortToast(ShareWebViewActicity.this, "邮件分享已取消!");
            }
        }
    };

    /**
     * 友盟SDK onActivityResult回调信息处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each activity result on to UMShareAPI after the default handling.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 生命周期回调
     */
    @Override
    protected void onStart() {
        // These lifecycle overrides only call through to the base class.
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
     * 销毁时的回调
     */
    @Override
    protected void onDestroy() {
        // Cancels the pending request, then nulls mRefreshLayout so mHandler ignores any later
        // message, and drops the messages and runnables already queued.
        cancleRequest(mRequestHandler, true);
        mRefreshLayout = null;
        mHandler.removeCallbacksAndMessages(null);
        finish();
        super.onDestroy();
    }

    private String getQRcodeUrl() {
        // The query is appended straight onto the base URL, so that URL must already end where
        // "userId=" can follow.
        return URL.getRecommendQRcodeURL() + "userId=" + qhcApplication.getUserid() + "&tokenId="
                + qhcApplication.getTokenid();
    }

    /**
     * 关闭刷新动画
     **/
    public void close_RefreshLayout() {
        // Posted to the main thread; it turns the spinner off without a toast, as the Close code
        // does.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
