/*
 * Serializable profile fields for the personal centre: identity status, name, bank card count,
 * phone, email, an isAuthIps flag, cardId, and three H5 fields (platform, H5loginURL,
 * appLoginHuiFuUrl), under a BaseData parent parameterised with itself. isAuthentication is the
 * only derived value and comes from IDCardStatus; every other member is a plain getter and setter.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * @Description: 个人中心，投资数据中，真实姓名和是否开通存管实体类
 */
public class PersonalData extends BaseData<PersonalData> implements
		Serializable {
	private static final long serialVersionUID = 2609756968427039547L;
	/** 是否认证 1:认证 0:未认证 2:成功 */
	protected int IDCardStatus;
	/** 用户姓名 */
	protected String userName = "";
	/** 是否绑卡 */
	protected int banKCardNum;
	/**
	 * phone, email and isAuthIps have no initialiser and stay null until set, unlike userName,
	 * cardId and the H5 fields, which default to empty strings.
	 */
	protected String phone;
	protected String email;
	/** 是否坐标认证 0|1 1: 坐标认证 0:短信验证 */
	protected String isAuthIps;
	protected String cardId = "";

	/** 是否存在H5登录地址 */
	protected String platform = "";
	/** H5登录 地址 */
	protected String H5loginURL = "";
	/** 回复页面地址 */
	protected String appLoginHuiFuUrl = "";

	/*
	 * 更据认证类型，来做出判断 : 是否以开通，未开通的操作
	 */
	public boolean isAuthentication() {
		// Only status 2 counts as authenticated, so the field's other listed codes, 1 and 0, both
		// return false; for example, IDCardStatus 1 gives false.
		return IDCardStatus == 2;
	}

	public int getIDCardStatus() {
		return IDCardStatus;
	}

	/**
	 * The parameter differs from the capitalised field only in case, so the plain assignment
	 * reaches the field without a this prefix.
	 */
	public void setIDCardStatus(int iDCardStatus) {
		IDCardStatus = iDCardStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns the int as stored; this class does not turn it into a yes or no.
	 */
	public int getBanKCardNum() {
		return banKCardNum;
	}

	public void setBanKCardNum(int banKCardNum) {
		this.banKCardNum = banKCardNum;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIsAuthIps() {
		return isAuthIps;
	}

	public void setIsAuthIps(String isAuthIps) {
		this.isAuthIps = isAuthIps;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getH5loginURL() {
		return H5loginURL;
	}

	public void setH5loginURL(String h5loginURL) {
		H5loginURL = h5loginURL;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getAppLoginHuiFuUrl() {
		return appLoginHuiFuUrl;
	}

	public void setAppLoginHuiFuUrl(String appLoginHuiFuUrl) {
		this.appLoginHuiFuUrl = appLoginHuiFuUrl;
	}

	@Override
	public String toString() {
		// Lists all ten instance fields in declaration order, and any unset field prints as
		// "null".
		return "PersonalData [IDCardStatus=" + IDCardStatus + ", userName="
				+ userName + ", banKCardNum=" + banKCardNum + ", phone="
				+ phone + ", email=" + email + ", isAuthIps=" + isAuthIps
				+ ", cardId=" + cardId + ", platform=" + platform
				+ ", H5loginURL=" + H5loginURL + ", appLoginHuiFuUrl="
				+ appLoginHuiFuUrl + "]";
	}

}
