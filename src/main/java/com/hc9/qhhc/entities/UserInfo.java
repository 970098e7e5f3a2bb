/*
 * Logged-in user profile: id, token, phone, names, a platform code, the Huifu account-opening URL
 * and a numeric user type, all read through getters only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 用户信息实体（登录、注册返回的 userInfo）
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A string here, whereas Myrecommendation holds user ids as int, so convert before comparing
	 * the two.
	 */
	private String userId;
	private String tokenId;
	private String phone;//手机号
	private String name;//实名
	private String userName;//用户名
	/**
	 * A string, so detect the unverified case with "2".equals(platform) || "3".equals(platform).
	 */
	private String platform;//平台：2/3 为未实名
	private String huiFuOpenUrl;//汇付开户URL
	/**
	 * 1/3 普通会员，2 员工，4 经纪人，6 理财师，7/8 理财经理
	 */
	private int userType;

	public String getUserId() {
		return userId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getUserName() {
		return userName;
	}

	public String getPlatform() {
		return platform;
	}

	public String getHuiFuOpenUrl() {
		return huiFuOpenUrl;
	}

	public int getUserType() {
		return userType;
	}
}
