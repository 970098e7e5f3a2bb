/*
 * One page of rate-boost coupons: the RaiseInterestItem list plus a total count that is stored
 * separately from the list size.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 加息券分页
 */
public class RaiseInterest implements Serializable {

	private static final long serialVersionUID = 8727072383563086447L;

	private List<RaiseInterestItem> list; // 加息券
	private int totalCount; // 总数

	public List<RaiseInterestItem> getList() {
		return list;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
