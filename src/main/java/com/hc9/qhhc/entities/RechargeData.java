/*
 * User bank card list response holding BankItem entries on top of the fields inherited from
 * BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的银行卡列表
 */
public class RechargeData extends BaseData<RechargeData> implements Serializable {

	private static final long serialVersionUID = -92328690837021233L;

	private List<BankItem> list; // 银行卡

	public List<BankItem> getList() {
		return list;
	}
}
