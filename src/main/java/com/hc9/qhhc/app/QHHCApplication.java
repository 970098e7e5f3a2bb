/*
 * Keeps app-wide state: the login session and the addresses received at login, a static list of
 * open activities, and a count of started activities. Activities are expected to register with
 * addActivity and to call increaseNum and decreaseNum from onStart and onStop, checking
 * isNeedConfirmPattern first. removeAllActivity finishes every tracked page. The count falling to
 * zero while a tracked page is unfinished sets fromBackground, and the next increaseNum clears it.
 */
package com.hc9.qhhc.app;

import android.app.Activity;
import android.app.Application;

import com.hc9.qhhc.activities.lock.PatternLockUtils;
import com.hc9.qhhc.gesturepassword.LockPatternUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序类：保存登录状态、打开的页面列表和前后台计数
 */
public class QHHCApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static QHHCApplication instance;
	/**
	 * 打开的页面，退出程序时一并关闭
	 */
	private static List<Activity> activityList = new LinkedList<Activity>();

	private LockPatternUtils mLockPatternUtils;

	/**
	 * 已启动（onStart 未 onStop）的页面数，为 0 时程序在后台
	 */
	private int activityNum = 0;
	/**
	 * 程序退到后台（页面还在），回到前台时需要确认图案
	 */
	private boolean fromBackground = false;

	private boolean loginFlag = false;//是否登录
	private String userid = "";
	private String tokenid = "";
	/**
	 * 取反的含义：true 为未实名认证，false 为已实名认证；退出登录时重置为 true
	 */
	private boolean verified = true;
	private String platform;//平台
	private String userphone;//用户电话
	private String huiFuOpenUrl;//汇付开户URL
	private String newerTaskActivityH5Url;//新手任务活动页URL
	private String loginHuiFuUrl = "";//汇付登录URL
	private String huiFuBankCardUrl = "";//汇付银行卡URL
	private String baofoo_Withdraw_Url;//线下提现URL
	private String cashRewardTips = "";//附加提示语句
	private String orgPersonTipFlag = "0";//企业账户标识

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Universal Image Loader must be initialized before its first display call, so it is set
		// up here, before any activity starts.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static QHHCApplication getInstance() {
		return instance;
	}

	/**
	 * 手势密码工具，第一次使用时创建
	 */
	public LockPatternUtils getLockPatternUtils() {
		if (mLockPatternUtils == null) {
			mLockPatternUtils = new LockPatternUtils(this);
		}
		return mLockPatternUtils;
	}

	/**
	 * 添加打开的页面
	 */
	public static void addActivity(Activity activity) {
		// Pages that are finishing are dropped first, so the list does not keep closed pages.
		Iterator<Activity> iterator = activityList.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isFinishing()) {
				iterator.remove();
			}
		}
		// This check keeps a page that is added twice from appearing twice.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 关闭所有打开的页面
	 */
	public static void removeAllActivity() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop; removing inside the for-each would throw
		// ConcurrentModificationException.
		activityList.clear();
	}

	/**
	 * 页面 onStart 时调用（在 isNeedConfirmPattern 判断之后），回到前台后清除后台标记
	 */
	public void increaseNum() {
		activityNum++;
		fromBackground = false;
	}

	/**
	 * 页面 onStop 时调用：计数为 0 且还有没关闭的页面，即程序退到后台（关闭所有页面退出程序不算）
	 */
	public void decreaseNum() {
		// The guard keeps the count at zero or above even if stops outnumber starts.
		if (activityNum > 0) {
			activityNum--;
		}
		// Example: with one page open, its onStop brings the count to 0 while the page is
		// unfinished, so the flag is set. When the last page is finishing, hasOpenActivity is
		// false, and exiting is not treated as going to the background.
		if (activityNum == 0 && hasOpenActivity()) {
			fromBackground = true;
		}
	}

	private static boolean hasOpenActivity() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 程序从后台回到前台（还没有页面启动）且设置了图案锁时，需要确认图案
	 */
	public boolean isNeedConfirmPattern() {
		// Switching pages starts the new page before stopping the old one, so the count stays
		// above 0. After a return from the background, the first onStart sees 0 with the flag set.
		// If a pattern is saved, that page asks for it before increaseNum clears the flag.
		return activityNum == 0 && fromBackground && PatternLockUtils.hasPattern(this);
	}

	public boolean isLogin() {
		return loginFlag;
	}

	public void setLoginFlag(boolean loginFlag) {
		this.loginFlag = loginFlag;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTokenid() {
		return tokenid;
	}

	public void setTokenid(String tokenid) {
		this.tokenid = tokenid;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getHuiFuOpenUrl() {
		return huiFuOpenUrl;
	}

	public void setHuiFuOpenUrl(String huiFuOpenUrl) {
		this.huiFuOpenUrl = huiFuOpenUrl;
	}

	public String getNewerTaskActivityH5Url() {
		return newerTaskActivityH5Url;
	}

	public void setNewerTaskActivityH5Url(String newerTaskActivityH5Url) {
		this.newerTaskActivityH5Url = newerTaskActivityH5Url;
	}

	public String getLoginHuiFuUrl() {
		return loginHuiFuUrl;
	}

	public void setLoginHuiFuUrl(String loginHuiFuUrl) {
		this.loginHuiFuUrl = loginHuiFuUrl;
	}

	public String getHuiFuBankCardUrl() {
		return huiFuBankCardUrl;
	}

	public void setHuiFuBankCardUrl(String huiFuBankCardUrl) {
		this.huiFuBankCardUrl = huiFuBankCardUrl;
	}

	public void setBaofoo_Withdraw_Url(String baofoo_Withdraw_Url) {
		this.baofoo_Withdraw_Url = baofoo_Withdraw_Url;
	}

	public String getCashRewardTips() {
		return cashRewardTips;
	}

	public void setCashRewardTips(String cashRewardTips) {
		this.cashRewardTips = cashRewardTips;
	}

	public String getOrgPersonTipFlag() {
		return orgPersonTipFlag;
	}

	public void setOrgPersonTipFlag(String orgPersonTipFlag) {
		this.orgPersonTipFlag = orgPersonTipFlag;
	}
}
