/*
 * Hosts the app's four bottom tabs as fragments in one container, switching between them by hiding
 * the current fragment and showing or adding the chosen one. Tab changes arrive from radio-button
 * clicks, from broadcasts handled by MainExtraReceiver, and from EventMessage tags posted on
 * EventBus through goSelect and handled by setGoIndex. A static receiver stores data from a
 * clicked push notification in static fields, and Intent_activity_count opens the matching screen
 * once onResume has set the static permission flag. onCreate depends on its order: receivers, the
 * application and helpers are set up first, then views, local login, fragments and the update
 * check, whose result may open an update dialog.
 */
package com.hc9.qhhc.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.fragments.BaseFragment;
import com.hc9.qhhc.activities.fragments.FindPage;
import com.hc9.qhhc.activities.fragments.HomePage;
import com.hc9.qhhc.activities.fragments.Investment_all;
import com.hc9.qhhc.activities.fragments.PersonalCenter;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.LoginConfiguration;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.UpdateAPP_Data;
import com.hc9.qhhc.sqlite.Sqlite_Biz;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.utils.eventmessage.EventMessage;
import com.hc9.qhhc.utils.update.AppUtils;
import com.hc9.qhhc.utils.update.UpdateDialog;
import com.hc9.qhhc.view.ExtraActDialog;
import com.jaeger.library.StatusBarUtil;
import com.squareup.picasso.Picasso;

import java.io.InterruptedIOException;
import java.io.Serializable;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity implements BaseFragment.Um_Notifiaction_message, View.OnClickListener {
    private static final String TAG="vivi";
    public static final String MAIN_INFO_RELOAD = "com.hc9.qhhc.MAIN_INFO_RELOAD";
    public static final String MAIN_RESULT_EXTRA_DATA = "register_result_extra_data";
    /**
     * Its value is the same string read as the intent extra inside MainExtraReceiver, where the
     * literal is written out rather than this constant.
     */
    public static final String MAIN_register_Novice_Events_DATA = "register_new_hand_data";
    public  static  final  String MAIN_Update_fragment_Animation="Update_fragment_Animation";
    private ExtraActDialog mDialog;
    public  static final  String MAIN_INFO_UMMESSAGE="com.qhhc.broadcast.UM_NoMessage_RECEIVER_ACTION";
    public static final  String MAIN_INFO_UMMESSAGE_TWO="com.qhhc.broadcast.UM_NoMessage_RECEIVER_ACTION_TWO";
    public  static final  String MAIN_INFO_Viewpager="com.qhhc.broadcast.Viewpager.count";
    public static final String MAIN_INFO_Viewpager_Investment="com.qhhc.broadcast.Viewpager.investment";

    private RequestHandle mRequest_update;
    private ToastUtil toastUtil;
    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * These notification fields are static so the static MyReceiver can fill them without an
     * activity instance; onDestroy resets all four.
     */
    private static String um_value_data = null;
    private static String um_bidid_data = null;
    private static String um_bidName_data = null;
    /**
     * Gates Intent_activity_count: true only between onResume and onDestroy, so notification data
     * received before that is held and replayed on the next onResume.
     */
    private static boolean um_boolean_intent=false;

    private Button btnManagementNow;
    private TextView tvRegisterMoney;
    private View mview;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first back
     * press always shows the hint.
     */
    private long mExitTime;
    private MainExtraReceiver extraReceiver;
    private static QHHCApplication qhcApplication;
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

    private Context mcontext;
    private FrameLayout mContent;
    /**
     * Fixed tab order: 0 home, 1 investment, 2 find, 3 personal center. EventMessage tags are one
     * higher than these indexes.
     */
    private Fragment[] mFragments;
    /**
     * Index of the fragment now shown; it starts at 0, which matches the home fragment that
     * initFragment adds directly.
     */
    private int mIndex;
    private RadioButton mRbHome, mRbShop, mRbMessage, mRbMine;
    private RadioGroup mRgTools;
    /**
     * Created during construction on the main thread, so it runs on the main looper; the class
     * also uses it to move work from callbacks onto the UI thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    toastUtil.showShortToast(MainActivity.this, "连接服务器超时，请重试");
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    toastUtil.showShortToast(MainActivity.this, "当前网络不可用，请检查您的网络设置");
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(MainActivity.this, messge);
                    break;
            }
        }
    };
    private static Sqlite_Biz sqlite_biz;
    private ImageView um_message_icon,image_one_act,image_two_act;
    private TextView tv_register_title,tv_register_message;
    private Button btn_left_cancle,btn_right_ok;

    @Override
    public void update_um_message_number() {

    }

    private ImageView iv_tab_icon_red;

    @Override
    public void select_fragment(int id) {
        // Whatever id is passed, this posts goSelect(2), which setGoIndex maps to the investment
        // tab at index 1. Posting defers the switch until the current main-thread work has
        // finished.
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                goSelect(2);
            }
        });
    }

    @Override
    public void update_announcement(int count) {

    }

    @Override
    public void update_um_notification_message() {

    }

    /**
     * Static nested class, so it reaches only the static notification fields and
     * Intent_activity_count, never an activity instance.
     */
    public static class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MAIN_INFO_UMMESSAGE)) {
                // All three extras are overwritten together, and any may be null if the
                // notification did not carry it.
                um_value_data = intent.getStringExtra("value");
                um_bidid_data = intent.getStringExtra("bid");
                um_bidName_data = intent.getStringExtra("bidName");
                LogUtils.log("Mainactivity收到了广播----点击了通知===" + um_value_data);
                LogUtils.log("Mainactivity收到了广播----点击了通知===" + um_bidid_data);
                Intent_activity_count(context);
            }
        }
    }

    /**
     * Does nothing unless um_boolean_intent is set, so the stored values wait for onResume. Each
     * branch starts its screen with FLAG_ACTIVITY_NEW_TASK because context may be a receiver
     * context rather than an activity.
     */
    private static void Intent_activity_count(Context context){
        if(um_boolean_intent){
            if (um_value_data != null && um_value_data.length() > 0 && um_value_data.equals("hongbao")) {
                /**首页消息中心点击进入我的红包页面*/
                Intent intent_hongbao = new Intent(context, MyCouponsActivity.class);
                intent_hongbao.putExtra("fragment_id", "A");
                intent_hongbao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_hongbao);
                // Clearing the consumed value stops the same coupon screen from opening again on
                // the next onResume.
                um_value_data = null;
            } else if (um_value_data != null && um_value_data.length() > 0 && um_value_data.equals("interest")) {
                /**首页消息中心点击进入我的加息券页面*/
                Intent intent_interest = new Intent(context, MyCouponsActivity.class);
                intent_interest.putExtra("fragment_id", "B");
                intent_interest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_interest);
                um_value_data = null;
            } else if (um_value_data != null && um_value_data.length() > 0 && um_value_data.equals("newUnderlying")) {
                /**首页消息中心--点击进入认购页面*/
                if (um_bidid_data != null && um_bidid_data.length() > 0) {
                    Intent intent = new Intent(context, SubscriptionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // parseInt throws NumberFormatException when the bid extra is not a plain
                    // integer, and nothing here catches it.
                    intent.putExtra("com.hc9.qhhc.BID_INTENT", Integer.parseInt(um_bidid_data));
                    context.startActivity(intent);
                    um_bidid_data = null;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initUtil must run before initLogin, which reads qhcApplication and
        // sharedPreferencesUtils. initview must run before initFragment, which copies mContent
        // into mview for the exit Snackbar.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initUtil();
        initview();
        initLogin();
        initFragment();
        initUpdate();
    }

    private void initview() {
        mContent = (FrameLayout) findViewById(R.id.content);
        mRbHome = (RadioButton) findViewById(R.id.rbHome);
        mRbShop = (RadioButton) findViewById(R.id.rbShop);
        mRbMessage = (RadioButton) findViewById(R.id.rbMessage);
        mRbMine = (RadioButton) findViewById(R.id.rbMine);
        mRgTools = (RadioGroup) findViewById(R.id.rgTools);

        mRbHome.setOnClickListener(this);
        mRbShop.setOnClickListener(this);
        mRbMessage.setOnClickListener(this);
        mRbMine.setOnClickListener(this);
    }

    /**
     * 本地登录
     */
    private void initLogin() {
        // Restores a saved session only when decryption succeeds and both user id and token are
        // present. Server authentication is then tried whenever the network is up, whether or not
        // a local session was found.
        try {
            Configuration.UserInfo info = new Configuration.UserInfo();
            if (Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK
                    && info.userInfo.getUserId() != null
                    && info.userInfo.getTokenId() != null) {
                qhcApplication.setUserid(info.userInfo.getUserId());
                qhcApplication.setTokenid(info.userInfo.getTokenId());
                qhcApplication.setLoginFlag(true);
                // A missing stored value counts as verified, since the default passed here is
                // true.
                boolean is_Verified=sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.isVerified,true);
                qhcApplication.setVerified(is_Verified);
            }
            if (NetWorkUtils.isNetWorkConnect(this)) {
                LoginConfiguration.getInstance(this).loginAuthentication(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取版本更新
     */
    private void initUpdate(){
          if(NetWorkUtils.isNetWorkConnect(this)){
              request_update();
          }
    }
    private boolean isFullScreen = false;

    @Override
    protected void setStatusBar() {
        isFullScreen = true;
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
    }

    private void initUtil() {
        mcontext = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(MAIN_INFO_RELOAD);
        filter.addAction(MAIN_INFO_Viewpager);
        filter.addAction(MAIN_INFO_Viewpager_Investment);
        extraReceiver = new MainExtraReceiver();
        // Registered for three actions here and unregistered in onDestroy; the pair must stay
        // matched or the receiver leaks or the unregister call throws.
        registerReceiver(extraReceiver, filter);
        qhcApplication = (QHHCApplication) getApplication();
        try {
            sqlite_biz = new Sqlite_Biz(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toastUtil = new ToastUtil(this);
        sharedPreferencesUtils= new SharedPreferencesUtils(this);
    }

    private void initFragment() {
        HomePage homeFragment = new HomePage();
        Investment_all investFragment = new Investment_all();
        FindPage findPageFragment = new FindPage();
        PersonalCenter personalFragment = new PersonalCenter();
        mview=mContent;
        mFragments = new Fragment[]{homeFragment, investFragment, findPageFragment, personalFragment};
        // The home fragment is added directly because setIndexSelected(0) below returns at once
        // while mIndex is already 0.
        getSupportFragmentManager().beginTransaction().add(R.id.content, homeFragment).commit();
        setIndexSelected(0);
    }

    private void setIndexSelected(int index) {
        // Reselecting the current tab is a no-op, so the repeat calls in setGoIndex and
        // MainExtraReceiver cost nothing once a click has already switched.
        if (mIndex == index) {
            //取消更换
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hiding keeps every added fragment alive with its state. Only the fragment being left is
        // hidden, and the target is added once on first use.
        ft.hide(mFragments[mIndex]);
        //判断我们所选择的fragment对象或布局是否已经被添加
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.content, mFragments[index]).show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        try {
            // commitAllowingStateLoss avoids the exception a normal commit throws after
            // onSaveInstanceState. mIndex is still updated below even if the commit fails.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIndex = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbHome:
                isFullScreen = true;
                StatusBarUtil.setTranslucentForImageViewInFragment(this, 60, null);
                setIndexSelected(0);
                break;
            case R.id.rbShop:
                int color = 0xFFFF8817;
                StatusBarUtil.setColor(this, color,60);
                setIndexSelected(1);
                // Runs the commit at once so the investment fragment's view exists before
                // resetFragmentView pads it; without this its view could still be null on first
                // selection.
                getSupportFragmentManager().executePendingTransactions();
                resetFragmentView(mFragments[1]);
                break;
            case R.id.rbMessage:
                isFullScreen = true;
                StatusBarUtil.setTranslucentForImageViewInFragment(this, 60, null);
                setIndexSelected(2);
                break;
            case R.id.rbMine:
                if (qhcApplication.isLogin()) {
                    isFullScreen = true;
                    StatusBarUtil.setTranslucentForImageViewInFragment(this,60, null);
                    setIndexSelected(3);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    refreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRbMessage.performClick();
                        }
                    },250);

                }
                break;
        }
    }

    /**
     * 直接是对eventbus的目标自定义方法，可以跳转到指定的fragment
     * @param tag 标记fragment的数值
     */

    private void goSelect(int tag) {
        // Any instance registered on the default EventBus receives this, including this activity
        // through setGoIndex. Tags 1 to 4 select indexes 0 to 3, and other tags are ignored.
        EventMessage eventMessage = new EventMessage();
        eventMessage.setTag(tag);
        EventBus.getDefault().post(eventMessage);
    }

    //定义一个eventbus接收的方法，并且设置指定跳转的fragment
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setGoIndex(EventMessage eventMessage) {
        Log.d(TAG, "setGoIndex: "+eventMessage.getTag());
        if (eventMessage != null) {
            int tag = eventMessage.getTag();
            // performClick already runs onClick, which normally switches the tab. The following
            // setIndexSelected then finds mIndex equal and returns, and switches only when the
            // click did not.
            if (tag == 1) {
                mRbHome.performClick();
                setIndexSelected(0);
            } else if (tag == 2) {
                mRbShop.performClick();
                setIndexSelected(1);
                int color = 0xFFFF8817;
                StatusBarUtil.setColor(this,color, 60);
            } else if (tag == 3) {
                mRbMessage.performClick();
                setIndexSelected(2);
            } else if (tag == 4) {
                mRbMine.performClick();
                setIndexSelected(3);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set before the replay so notification data stored while the activity was away is acted
        // on now.
        um_boolean_intent=true;
        Intent_activity_count(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(extraReceiver);
        EventBus.getDefault().unregister(this);
        LoginConfiguration.getInstance(this).cancleRequest(true);
        // Resetting the static state keeps a later instance from replaying stale notification
        // data, and it makes MyReceiver only store data while no instance is live.
        um_boolean_intent=false;
        um_value_data=null;
        um_bidid_data=null;
        um_bidName_data=null;
        sqlite_biz=null;
        toastUtil=null;
        if(mDialog!=null){
            mDialog=null;
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 注册自带的活动
     */
    private void registermainExtraCallback(String registerdata) {
        /**打开新手任务弹框,这段代码的意思是首先判断账户的基本信息中，是否有打开新手任务这个活动**/
        if (registerdata != null && registerdata.length() > 0 && registerdata.equals("open_new_hand")) {
            mDialog = new ExtraActDialog(MainActivity.this, R.style.Dialog_Extra_Theme);
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The views are looked up in onShow, after showDialog has been given the
                    // layout resource.
                    btn_left_cancle = (Button) mDialog.findViewById(R.id.btn_left_cancle);
                    btn_right_ok = (Button) mDialog.findViewById(R.id.btn_right_ok);
                    image_one_act = (ImageView) mDialog.findViewById(R.id.image_one);
                    image_two_act = (ImageView) mDialog.findViewById(R.id.image_two);
                    tv_register_title = (TextView) mDialog.findViewById(R.id.tv_register_title);
                    tv_register_message = (TextView) mDialog.findViewById(R.id.tv_register_message);
                    /**弹框的标题设置*/
                    tv_register_title.setText("恭喜您已成功完成注册");
                    tv_register_message.setText("您现在可以选择去领取奖励或者继续完成接下来的步骤，完成接下来的开通汇付并充值，还可以获得更多的奖励!");
                    // Tablets load the two images with Glide and other devices with Picasso; both
                    // use the same drawable as placeholder and as image.
                    if (isTablet(MainActivity.this)) {
                        Glide.with(MainActivity.this).load(R.drawable.personalcenter_dialog_background).placeholder(R.drawable.personalcenter_dialog_background).dontAnimate().into(image_one_act);
                        Glide.with(MainActivity.this).load(R.drawable.register_doing).placeholder(R.drawable.register_doing).dontAnimate().into(image_two_act);

                    } else {
                        Picasso.with(MainActivity.this).load(R.drawable.personalcenter_dialog_background).placeholder(R.drawable.personalcenter_dialog_background).into(image_one_act);
                        Picasso.with(MainActivity.this).load(R.drawable.register_doing).placeholder(R.drawable.register_doing).into(image_two_act);
                    }
                    btn_left_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**跳转到新手任务页面**/
                            Intent intent = new Intent(MainActivity.this, GeneralWebViewActicity.class);
                            if (qhcApplication.getNewerTaskActivityH5Url() !=null) {
                                // The user and token parameters are joined with '&', so the stored
                                // URL must already contain a query part. When the URL is null, no
                                // URL extra is sent at all.
                                intent.putExtra("com.hc9.qhhc.WEB_URL", qhcApplication.getNewerTaskActivityH5Url()+"&userId="+ qhcApplication.getUserid() + "&tokenId=" + qhcApplication.getTokenid());
                            }
                            intent.putExtra("activity_code", 1);
                            startActivity(intent);
                            mDialog.dismiss();
                        }
                    });
                    btn_right_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An unverified user's tap does nothing, and the dialog stays open.
                            if (qhcApplication.isVerified()) {
                                Intent intent2 = new Intent(MainActivity.this, HuifuOpenedActicity_Two.class);
                                intent2.putExtra("baofoo_code", 15);
                                startActivity(intent2);
                                mDialog.dismiss();
                            }
                        }
                    });
                }
            });
            mDialog.showDialog(R.layout.view_register_alertdialog);
        }
    }

    private void mainExtraCallback(final Serializable serializableExtra) {
        if (serializableExtra != null) {
            // The cast throws ClassCastException if the extra is not a String. goSelect(4) moves
            // to the personal tab before the dialog is built.
            final String item = (String) serializableExtra;
            goSelect(4);
            mDialog = new ExtraActDialog(MainActivity.this, R.style.Dialog_Extra_Theme);
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    initDialogView(mDialog);
                    initDialogData(item);
                    // The three steps must run in this order: the views are bound first, then
                    // filled and wired.
                    initDialogListener();
                }
            });
            mDialog.showDialog(R.layout.register_extra_act);
        }
    }

    private void initDialogView(Dialog mDialog) {
        tvRegisterMoney = (TextView) mDialog.findViewById(R.id.tv_register_extra_money);
        btnManagementNow = (Button) mDialog.findViewById(R.id.btn_management_now);
    }

    private void initDialogData(String item) {
        if (item != null && item.length() > 0) {
            tvRegisterMoney.setText("" + item);
        }
    }

    private void initDialogListener() {

        btnManagementNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * MainActivity的广播方法
     */
    public class MainExtraReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reload posts the tab switch so it runs after onReceive returns, then may open the
            // new-user dialog. The two ViewPager actions send tags 3 and 2, which select indexes 2
            // and 1.
            if (intent.getAction().equals(MAIN_INFO_RELOAD)) {
                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isFullScreen = true;
                        mRbMine.performClick();
                        setIndexSelected(3);
                        StatusBarUtil.setTranslucentForImageViewInFragment(MainActivity.this, 60,null);
                    }
                });
              registermainExtraCallback(intent.getStringExtra("register_new_hand_data"));
            }else if(intent.getAction().equals(MAIN_INFO_Viewpager)){
                goSelect(3);
            }
            else if(intent.getAction().equals(MAIN_INFO_Viewpager_Investment)){
                goSelect(2);
            }
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press within 2000 ms of the previous hint exits. For example, a hint shown at t and
        // a press at t+1500 closes every activity, while a press at t+2500 shows the hint again
        // and resets the timer. Returning true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                String message = getString(R.string.exit_program);
                Snackbar.make(mview, message, Snackbar.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                QHHCApplication.removeAllActivity();
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private boolean isTablet(Context context) {
        // Compares only the size bits of screenLayout: LARGE and XLARGE count as tablet, SMALL and
        // NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * 请求更新
     */
    private void request_update() {
        // A new request starts only when none exists or the last one has finished, so repeated
        // calls never run two update checks at once.
        if (mRequest_update == null || mRequest_update.isFinished()) {
            mRequest_update = getAsyncHttpClient().post("https://mobile.lender.example/loginrel/getUpdateAppContent", getupdateRequestParams(), getupdateResponseHandler());
        }
    }

    private RequestParams getupdateRequestParams() {
        RequestParams requestParams = new RequestParams();
        // The version name, not the numeric version code, is sent as versionNo.
        String versionCode = AppUtils.getVersionName(this);
        requestParams.put("versionNo", versionCode);
        requestParams.put("type", 1);
        return requestParams;
    }

    private ResponseHandlerInterface getupdateResponseHandler() {
        return new BaseJsonHttpResponseHandler<UpdateAPP_Data>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final UpdateAPP_Data response) {
                if (response != null) {
                    // Posting to refreshHandler shows the dialog on the main thread. The dialog
                    // appears only when both the remark text and the download URL are non-empty.
                    refreshHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.getData().getVersionVo().getRemark() != null && response.getData().getVersionVo().getRemark().length() > 0
                                    && response.getData().getVersionVo().getAppUrl() != null && response.getData().getVersionVo().getAppUrl().length() > 0) {
                                ssshowDialog(MainActivity.this, response.getData().getVersionVo().getRemark(), response.getData().getVersionVo().getAppUrl());
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UpdateAPP_Data errorResponse) {
                if (throwable instanceof InterruptedIOException) {
                } else if (throwable instanceof HttpHostConnectException) {
                }
            }

            @Override
            protected UpdateAPP_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                UpdateAPP_Data data = null;
                // Returns null for failures, a null body, a nonzero rcode or a missing versionVo,
                // and onSuccess then does nothing. Gson returns null for an empty body, so
                // data.getRcode() would then throw.
                if (!isFailure) {
                    LogUtils.log("更新的参数======" + rawJsonData);
                    if (rawJsonData != null) {
                        Gson gson = new Gson();
                        data = gson.fromJson(rawJsonData, UpdateAPP_Data.class);
                        if (data.getRcode() == 0 && data.getData().getVersionVo() != null) {

                        } else {
                            data = null;
                        }
                    }
                }
                return data;
            }
        };

    }

    /**
     * 更新dialog提示
     */
    public void ssshowDialog(Context context, String content, String apkUrl) {
        UpdateDialog.show(context, content, apkUrl);
    }


    public void resetFragmentView(Fragment fragment) {
        // Only on API 19 and above: removes top padding from the activity's root content view and
        // moves it onto the fragment's own view, so this tab's content starts below the status bar
        // coloured in onClick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View content = findViewById(android.R.id.content);
            if (content != null) {
                ViewGroup rootView = (ViewGroup) ((ViewGroup) content).getChildAt(0);
                // The root view is taken to be a ViewGroup with at least one child; an empty one
                // gives null here and the padding call throws.
                if (rootView.getPaddingTop() != 0) {
                    rootView.setPadding(0, 0, 0, 0);
                }
            }
            if (fragment.getView() != null) {
                fragment.getView().setPadding(0, getStatusBarHeight(this), 0, 0);
            }
        }
    }

    /**
     * 获取状态栏的高度
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the system dimension by name; if it is absent the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
}
