/*
 * Response carrying two independent lists, Province entries and BankName entries, each read
 * through its own getter on top of the fields inherited from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 省份列表和银行列表。
 * 这两个列表在返回数据的最外层,与rcode、msg并列,不在data里
 */
public class Province_Bank_Data extends BaseData<Province_Bank_Data> implements Serializable {

	private static final long serialVersionUID = -270428945717552569L;

	private List<Province> provinceList; // 省份
	private List<BankName> bankList; // 银行

	public List<Province> getProvinceList() {
		return provinceList;
	}

	public List<BankName> getBankList() {
		return bankList;
	}
}
