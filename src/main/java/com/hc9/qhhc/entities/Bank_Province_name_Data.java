/*
 * A serializable wrapper carrying two lookup objects side by side, a BankName in bankList and a
 * Province in provinceList, built on BaseData typed to itself. Despite the "List" in their names,
 * both fields hold single objects rather than collections.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class Bank_Province_name_Data extends BaseData<Bank_Province_name_Data> implements Serializable {
	private static final long serialVersionUID = -8830250194927550074L;

	// 银行名称列表
	protected BankName bankList;
	// 省份信息
	protected Province provinceList;
	public BankName getBankList() {
		return bankList;
	}
	public void setBankList(BankName bankList) {
		this.bankList = bankList;
	}
	public Province getProvinceList() {
		return provinceList;
	}
	public void setProvinceList(Province provinceList) {
		this.provinceList = provinceList;
	}
	@Override
	public String toString() {
		return "Bank_Province_name_Data [bankList=" + bankList
				+ ", provinceList=" + provinceList + "]";
	}

}
