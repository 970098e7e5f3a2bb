/*
 * Collects what a login response carries: user info, identity verification info, a popup activity
 * object, an app version object, a binding flag, several URL strings and tip flags. The class
 * extends BaseData typed on itself. Every field goes through a plain get/set pair, and
 * isAuthIps_boolean gives a boolean view of the int flag.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class LoginData extends BaseData<LoginData> implements Serializable {

	/**
	 * 登录信息实体
	 */
	private static final long serialVersionUID = -8361625786094564150L;
	protected UserInfo userInfo;
	protected AuthenticationInfo IDCardVerified;
	//弹窗活动 
	private ActivityMap activityMap;
	/**
	 * An int flag where only the value 1 counts as bound; isAuthIps_boolean reads it that way.
	 */
	private int isAuthIps;//1：绑定
	/**
	 * cashRewardTips and orgPersonTipFlag are kept as strings; nothing in this class interprets
	 * them.
	 */
	private String    cashRewardTips;//是否领取现金判断
	private String    h5RhargeServiceUrl;//线下充值
	private String    h5WithdrawServiceUrl;//线下提现
	private String    orgPersonTipFlag;//企业账户标识
	/**
	 * This is the only String field with an initializer. getLoginHuiFuUrl returns non-null text
	 * until a null is set, while the other string getters return null until set.
	 */
	private String    loginHuiFuUrl = "";//汇付URL
	private UpdateAPP versionVo;

	public UpdateAPP getVersionVo() {
		return versionVo;
	}

	public void setVersionVo(UpdateAPP versionVo) {
		this.versionVo = versionVo;
	}

	public ActivityMap getActivityMap() {
		return activityMap;
	}

	public void setActivityMap(ActivityMap activityMap) {
		this.activityMap = activityMap;
	}
	/**
	 * @return isAuthIps 为 1 时返回 true
	 */
	public boolean isAuthIps_boolean() {
		// Any value other than 1 gives false. For example, 1 gives true, while 0, 2 and -1 all
		// give false.
		return isAuthIps == 1 ? true : false;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public AuthenticationInfo getIDCardVerified() {
		return IDCardVerified;
	}

	public void setIDCardVerified(AuthenticationInfo iDCardVerified) {
		IDCardVerified = iDCardVerified;
	}

	public int getIsAuthIps() {
		return isAuthIps;
	}

	public void setIsAuthIps(int isAuthIps) {
		this.isAuthIps = isAuthIps;
	}

	public String getCashRewardTips() {
		return cashRewardTips;
	}

	public void setCashRewardTips(String cashRewardTips) {
		this.cashRewardTips = cashRewardTips;
	}

	public String getH5RhargeServiceUrl() {
		return h5RhargeServiceUrl;
	}

	public void setH5RhargeServiceUrl(String h5RhargeServiceUrl) {
		this.h5RhargeServiceUrl = h5RhargeServiceUrl;
	}

	public String getH5WithdrawServiceUrl() {
		return h5WithdrawServiceUrl;
	}

	public void setH5WithdrawServiceUrl(String h5WithdrawServiceUrl) {
		this.h5WithdrawServiceUrl = h5WithdrawServiceUrl;
	}
	
	public String getOrgPersonTipFlag() {
		return orgPersonTipFlag;
	}

	public void setOrgPersonTipFlag(String orgPersonTipFlag) {
		this.orgPersonTipFlag = orgPersonTipFlag;
	}

	/**
	 * @return the loginHuiFuUrl
	 */
	public String getLoginHuiFuUrl() {
		return loginHuiFuUrl;
	}

	/**
	 * @param loginHuiFuUrl the loginHuiFuUrl to set
	 */
	public void setLoginHuiFuUrl(String loginHuiFuUrl) {
		this.loginHuiFuUrl = loginHuiFuUrl;
	}
}
