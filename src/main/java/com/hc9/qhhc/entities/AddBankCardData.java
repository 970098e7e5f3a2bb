/*
 * A serializable response holder that pairs a bank card record (BankItem) with the user's identity
 * verification record (AuthenticationInfo), built on BaseData typed to itself.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 添加银行卡数据 类
 *
 */
public class AddBankCardData extends BaseData<AddBankCardData> implements Serializable {

	private static final long serialVersionUID = -8830250194927550074L;
	protected BankItem bankCardInfo; // 封装银行卡信息
	/**
	 * The name starts with a capital letter; the setter's parameter, iDCardVerified, differs only
	 * in case, so the bare assignment in setIDCardVerified writes this field.
	 */
	protected AuthenticationInfo IDCardVerified; // 用户实名认证信息
	
	public BankItem getBankCardInfo() {
		return bankCardInfo;
	}
	public void setBankCardInfo(BankItem bankCardInfo) {
		this.bankCardInfo = bankCardInfo;
	}
	public AuthenticationInfo getIDCardVerified() {
		return IDCardVerified;
	}
	public void setIDCardVerified(AuthenticationInfo iDCardVerified) {
		IDCardVerified = iDCardVerified;
	}
	@Override
	public String toString() {
		return "AddBankCardData [bankCardInfo=" + bankCardInfo
				+ ", IDCardVerified=" + IDCardVerified + "]";
	}


}
