/*
 * Gathers what the personal centre shows into one serializable object under a BaseData parent
 * parameterised with itself. It holds a nested PersonalAssets, a PersonalOtherInformation and a
 * CountCouponData, several string flags with a newer task H5 URL, and five huiHu and huiFu
 * strings. Every member is a plain getter and setter, and nothing is derived or checked, so
 * callers read and compare the string flags themselves.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * @Description: 个人中心实体类
 */
public class PersonalInformationData extends
		BaseData<PersonalInformationData> implements Serializable {

	/**
	 * Fixes the serialization version, so changing it breaks deserialization of instances stored
	 * earlier.
	 */
	private static final long serialVersionUID = -4144653635892536364L;

	/**
	 * The three nested objects have no initialiser and stay null until set, so callers must
	 * null-check them before reading amounts, hotline or coupon counts.
	 */
	protected PersonalAssets personalAssets;
	/**
	 * Holds the hotline and safeSecurity strings, and toString prints it through
	 * PersonalOtherInformation's own toString.
	 */
	protected PersonalOtherInformation otherInformation;
	/** 生日红包 */
	protected String birthdayTipFlag;
	/** 提示新红包主页提示 */
	protected String newCouponTipFlag;
	/** 新手任务是否完成 0:没完成 1 完成 */
	protected String finishAllTaskFlag;
	/** 新手任务 H5专享活动 地址 */
	protected String newerTaskActivityH5Url;
	/** 红包箱，未使用，即将过期数量 */
	protected CountCouponData countCoupon;

	/**
	 * 汇富标位
	 * **/
	protected String huiHuBillNo = "";
	/** 是否激活 0|1 0:未激活 1:已激活 */
	protected String huiHuActivated = "";
	/** 是否只显示汇富 0|1 */
	protected String huiHuFont = "";
	/** 汇富绑定银行卡提示信息 */
	protected String huiFuPrivateMsg = "";
	/** 汇富综合服务地址 */
	protected String huiFuBankCardUrl = "";

	public PersonalAssets getPersonalAssets() {
		return personalAssets;
	}

	public void setPersonalAssets(PersonalAssets personalAssets) {
		this.personalAssets = personalAssets;
	}

	public PersonalOtherInformation getOtherInformation() {
		return otherInformation;
	}

	public void setOtherInformation(
			PersonalOtherInformation otherInformation) {
		this.otherInformation = otherInformation;
	}

	public String getBirthdayTipFlag() {
		return birthdayTipFlag;
	}

	public void setBirthdayTipFlag(String birthdayTipFlag) {
		this.birthdayTipFlag = birthdayTipFlag;
	}

	public String getNewCouponTipFlag() {
		return newCouponTipFlag;
	}

	public void setNewCouponTipFlag(String newCouponTipFlag) {
		this.newCouponTipFlag = newCouponTipFlag;
	}

	/**
	 * finishAllTaskFlag is a String here with the 0 and 1 values from its field comment, while
	 * RegisterData keeps a field of the same name as an int, so the two must be compared
	 * differently, for example "1".equals(...) here against == 1 there.
	 */
	public String getFinishAllTaskFlag() {
		return finishAllTaskFlag;
	}

	public void setFinishAllTaskFlag(String finishAllTaskFlag) {
		this.finishAllTaskFlag = finishAllTaskFlag;
	}

	public String getNewerTaskActivityH5Url() {
		return newerTaskActivityH5Url;
	}

	public void setNewerTaskActivityH5Url(String newerTaskActivityH5Url) {
		this.newerTaskActivityH5Url = newerTaskActivityH5Url;
	}

	/**
	 * Returns the stored CountCouponData as it is, which is null until the setter has run.
	 */
	public CountCouponData getCountCoupon() {
		return countCoupon;
	}

	public void setCountCoupon(CountCouponData countCoupon) {
		this.countCoupon = countCoupon;
	}

	/**
	 * The huiHu and huiFu strings default to empty and not null, unlike the flag strings above, so
	 * they can be tested with isEmpty() without a null check.
	 */
	public String getHuiHuBillNo() {
		return huiHuBillNo;
	}

	public void setHuiHuBillNo(String huiHuBillNo) {
		this.huiHuBillNo = huiHuBillNo;
	}

	public String getHuiHuActivated() {
		return huiHuActivated;
	}

	public void setHuiHuActivated(String huiHuActivated) {
		this.huiHuActivated = huiHuActivated;
	}

	public String getHuiHuFont() {
		return huiHuFont;
	}

	public void setHuiHuFont(String huiHuFont) {
		this.huiHuFont = huiHuFont;
	}

	public String getHuiFuPrivateMsg() {
		return huiFuPrivateMsg;
	}

	public void setHuiFuPrivateMsg(String huiFuPrivateMsg) {
		this.huiFuPrivateMsg = huiFuPrivateMsg;
	}

	public String getHuiFuBankCardUrl() {
		return huiFuBankCardUrl;
	}

	public void setHuiFuBankCardUrl(String huiFuBankCardUrl) {
		this.huiFuBankCardUrl = huiFuBankCardUrl;
	}

	@Override
	public String toString() {
		// Prints the nested objects through their own toString and wraps each string field in
		// single quotes, so an empty huiHu value shows as '' and an unset flag shows as 'null'.
		return "PersonalInformationData{" +
				"personalAssets=" + personalAssets +
				", otherInformation=" + otherInformation +
				", birthdayTipFlag='" + birthdayTipFlag + '\'' +
				", newCouponTipFlag='" + newCouponTipFlag + '\'' +
				", finishAllTaskFlag='" + finishAllTaskFlag + '\'' +
				", newerTaskActivityH5Url='" + newerTaskActivityH5Url + '\'' +
				", countCoupon=" + countCoupon +
				", huiHuBillNo='" + huiHuBillNo + '\'' +
				", huiHuActivated='" + huiHuActivated + '\'' +
				", huiHuFont='" + huiHuFont + '\'' +
				", huiFuPrivateMsg='" + huiFuPrivateMsg + '\'' +
				", huiFuBankCardUrl='" + huiFuBankCardUrl + '\'' +
				'}';
	}
}
