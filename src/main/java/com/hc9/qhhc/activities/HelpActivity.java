/*
 * Shows a help menu whose rows and text items each open HelpWebViewActicity with an article id
 * string and a title as extras, while the back logo closes the screen. onCreate must call
 * initUtil, then initView, then initListener, because listeners are attached to views that
 * initView looks up. A Handler turns message codes into short toasts through toastUtil, and
 * onDestroy clears its queue.
 */
package com.hc9.qhhc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.utils.ToastUtil;

/**
 * 帮助界面
 */
@SuppressWarnings("deprecation")
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	// uitil
	private QHHCApplication qhhcApplication;
	/**
	 * Created in initUtil and read by refreshHandler, so it must be set before any message is
	 * handled.
	 */
	private ToastUtil toastUtil;

	// titleBar
	private LinearLayout mActionBar;
	/**
	 * The logo frame, not the ImageView inside it, carries the back click listener.
	 */
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;

	// 新手入门
	private LinearLayout linarlayout_register,linarlayout_login,linarlayout_realname,linarlayout_pwd;
	
	// 热门常见问题
	private TextView tv_recharge, tv_withdraw,tv_investment,tv_about,tv_product,tv_safe,tv_noun, tv_huifu;

	// 刷新信息
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	/**
	 * Codes read from msg.what in refreshHandler. Codes 1, 2 and 4 show a toast, and a message
	 * with code 3 matches no case and does nothing.
	 */
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, or every findViewById there returns null.
		setContentView(R.layout.activity_help);

		// 初始化Util
		initUtil();

		// 初始化View
		initView();

		// 初始化监听事件
		initListener();

	}

	/* (非 Javadoc) 
	* <p>Description: 初始化Util</p> 
	*/
	private void initUtil() {
		// Cast to the app's own Application subclass, which holds only if the manifest names
		// QHHCApplication.
		qhhcApplication = (QHHCApplication) getApplication();// 获取应用程序
		toastUtil = new ToastUtil(this);// 自定义Toast
		
	}

	/* (非 Javadoc) 
	* <p>Description: 初始化试图</p> 
	*/
	private void initView() {
		// titleBar
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);// actionbar
		// Replaces whatever background the layout set for the title bar.
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);// 设置背景
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);// log
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);// title
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);// extra_info
		// 装配View 			//图片View
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo,
				false);// 按钮
				// 文字View
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar,
				mActionBarTitle, false);// 标题
		// Inflating with a parent and attachToRoot false returns the inflated view itself, which
		// is why the casts to ImageView and TextView work, so it has to be added by hand here.
		mActionBarLogo.addView(mLogo); // 添加button 到布局
		mActionBarTitle.addView(mTitle);// 添加标题

		// 设置默认值
		mLogo.setImageResource(R.drawable.back);
		// Sets the back arrow icon and the screen title over the inflated defaults.
		mTitle.setText(R.string.help_title);

		// 用户指南
		linarlayout_register = (LinearLayout) findViewById(R.id.linarlayout_register);
		linarlayout_login = (LinearLayout) findViewById(R.id.linarlayout_login);
		linarlayout_realname = (LinearLayout) findViewById(R.id.linarlayout_realname);
		linarlayout_pwd = (LinearLayout) findViewById(R.id.linarlayout_pwd);
		
		// 热门常见问题		
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
		tv_investment = (TextView) findViewById(R.id.tv_investment);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_product = (TextView) findViewById(R.id.tv_product);
		tv_safe = (TextView) findViewById(R.id.tv_safe);
		tv_noun = (TextView) findViewById(R.id.tv_noun);
		tv_huifu = (TextView) findViewById(R.id.tv_huifu);
		
	}

	/* (非 Javadoc) 
	* <p>Description: 初始化监听事件</p> 
	*/
	private void initListener() {
		// onClick matches this frame's id, fl_action_bar_logo, rather than the id of mLogo.
		mActionBarLogo.setOnClickListener(this);
		
		// Every item shares this activity as its listener, and onClick tells them apart by view id
		// alone.
		linarlayout_register.setOnClickListener(this);
		linarlayout_login.setOnClickListener(this);
		linarlayout_realname.setOnClickListener(this);
		linarlayout_pwd.setOnClickListener(this);
		
		tv_recharge.setOnClickListener(this);
		tv_withdraw.setOnClickListener(this);
		tv_investment.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		tv_product.setOnClickListener(this);
		tv_safe.setOnClickListener(this);
		tv_noun.setOnClickListener(this);
		tv_huifu.setOnClickListener(this);
	}

	// listener
	@Override
	public void onClick(View v) {
		Intent intent_register,intent_login,intent_realname,intent_pwd;
		Intent intent_recharge, intent_withdraw,intent_investment,intent_about,intent_product,intent_safe,intent_noun, intent_huifu;

		// Each case builds a new explicit Intent carrying an id and a title. For example, tapping
		// tv_recharge sends "97" with "充值".
		switch (v.getId()) {
		case R.id.fl_action_bar_logo:
			// Closes this screen, so the user returns to the previous activity on the back stack.
			finish();
			break;
			
		case R.id.linarlayout_register:
			intent_register = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			// The id goes in as a String, not an int, so the receiver must read it with
			// getStringExtra under this exact key.
			intent_register.putExtra("Announcement_id", "95");
			intent_register.putExtra("Announcement_title", "注册");
			HelpActivity.this.startActivity(intent_register);
			break;

		case R.id.linarlayout_login:
			intent_login = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_login.putExtra("Announcement_id", "96");
			intent_login.putExtra("Announcement_title", "登录");
			HelpActivity.this.startActivity(intent_login);
			break;
			
		case R.id.linarlayout_realname:
			intent_realname = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_realname.putExtra("Announcement_id", "99");
			intent_realname.putExtra("Announcement_title", "实名认证");
			HelpActivity.this.startActivity(intent_realname);
			break;
			
		case R.id.linarlayout_pwd:
			intent_pwd = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_pwd.putExtra("Announcement_id", "100");
			intent_pwd.putExtra("Announcement_title", "密码问题");
			HelpActivity.this.startActivity(intent_pwd);
			break;
			
		case R.id.tv_recharge:
			intent_recharge = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_recharge.putExtra("Announcement_id", "97");
			intent_recharge.putExtra("Announcement_title", "充值");
			HelpActivity.this.startActivity(intent_recharge);
			break;

		case R.id.tv_withdraw:
			intent_withdraw = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_withdraw.putExtra("Announcement_id", "98");
			intent_withdraw.putExtra("Announcement_title", "提现");
			HelpActivity.this.startActivity(intent_withdraw);
			break;
		
		case R.id.tv_investment:
			intent_investment = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_investment.putExtra("Announcement_id", "101");
			intent_investment.putExtra("Announcement_title", "投资");
			HelpActivity.this.startActivity(intent_investment);
			break;
			
		case R.id.tv_about:
			intent_about = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_about.putExtra("Announcement_id", "102");
			intent_about.putExtra("Announcement_title", "关于平台");
			HelpActivity.this.startActivity(intent_about);
			break;
			
		case R.id.tv_product:
			intent_product = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_product.putExtra("Announcement_id", "103");
			intent_product.putExtra("Announcement_title", "产品相关");
			HelpActivity.this.startActivity(intent_product);
			break;
			
		case R.id.tv_safe:
			intent_safe = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_safe.putExtra("Announcement_id", "104");
			intent_safe.putExtra("Announcement_title", "安全保障");
			HelpActivity.this.startActivity(intent_safe);
			break;
			
		case R.id.tv_noun:
			intent_noun = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_noun.putExtra("Announcement_id", "105");
			intent_noun.putExtra("Announcement_title", "名词解释");
			HelpActivity.this.startActivity(intent_noun);
			break;
			
			
		case R.id.tv_huifu:
			intent_huifu = new Intent(HelpActivity.this, HelpWebViewActicity.class);
			intent_huifu.putExtra("Announcement_id", "106");
			intent_huifu.putExtra("Announcement_title", "汇付天下");
			HelpActivity.this.startActivity(intent_huifu);
			break;

		// A click from a view with no matching case is ignored.
		default:
			break;

		}

	}

	// 更新信息
	private Handler refreshHandler = new Handler() {

		// The no-argument Handler binds to the Looper of the thread that built the activity, so
		// these toasts run on that thread.
		@Override
		public void handleMessage(Message msg) {

			// An unmatched code, including 3, drops through the switch with no effect.
			switch (msg.what) {

			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				toastUtil.showShortToast(HelpActivity.this, "连接服务器超时，请重试");
				break;

			case MESSAGE_DISMISS_REFRESH_NO_Network:
				toastUtil.showShortToast(HelpActivity.this, "当前网络不可用，请检查您的网络设置");
				break;

			case MESSAGE_DISMISS_REFRESH_Mssage:
				// Code 4 expects msg.obj to be a String, and any other object type makes this cast
				// throw ClassCastException.
				String messge = (String) msg.obj;
				toastUtil.showShortToast(HelpActivity.this, messge);
				break;

			}
		};
	};

	/**
	 * This and the following three lifecycle overrides only delegate to the superclass.
	 */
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
		// 移除所有的信息队列
		refreshHandler.removeCallbacksAndMessages(null);

		// Pending messages and callbacks are removed just above, before the superclass teardown,
		// so no queued toast runs against a destroyed activity.
		super.onDestroy();
	}

}
