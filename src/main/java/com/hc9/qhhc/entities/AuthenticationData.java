/*
 * A serializable wrapper holding one AuthenticationInfo identity record, built on BaseData typed
 * to itself.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 身份信息封装类
 *
 */
public class AuthenticationData extends BaseData<AuthenticationData> implements Serializable {

	private static final long serialVersionUID = -8746206208759091650L;
	/**
	 * The name is capitalised; setIDCardVerified's parameter starts in lowercase, which lets its
	 * bare assignment reach this field.
	 */
	protected AuthenticationInfo IDCardVerified; // 身份证信息

	public AuthenticationInfo getIDCardVerified() {
		return IDCardVerified;
	}

	public void setIDCardVerified(AuthenticationInfo iDCardVerified) {
		IDCardVerified = iDCardVerified;
	}

	@Override
	public String toString() {
		return "AuthenticationData [IDCardVerified=" + IDCardVerified + "]";
	}
}
