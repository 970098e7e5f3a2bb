/*
 * One page of withdrawal coupons: the MyWithdrawItem list plus a total count that is stored
 * separately from the list size.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 提现券分页
 */
public class MyWithdraw implements Serializable {

	private static final long serialVersionUID = 7943692053134745130L;

	private List<MyWithdrawItem> list; // 提现券
	private int totalCount; // 总数

	public List<MyWithdrawItem> getList() {
		return list;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
