/*
 * Holds a list of MyBidsItem entries in the field fundFlow, plus four page counters.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class MyBidsData extends BaseData<MyBidsData> implements Serializable {

	/**
	 * 我的资金列表实体
	 */
	private static final long serialVersionUID = -1331800890088161063L;
	
	protected List<MyBidsItem> fundFlow;
	/**
	 * The four page counters default to 0 and are left out of toString, which prints only
	 * fundFlow.
	 */
	protected int totalPage;
	protected int totalCount;
	protected int	numPerPage;
	protected int	pageNum;

	public List<MyBidsItem> getFundFlow() {
		return fundFlow;
	}

	public void setFundFlow(List<MyBidsItem> fundFlow) {
		this.fundFlow = fundFlow;
	}

	@Override
	public String toString() {
		return "MyBidsData{" +
				"fundFlow=" + fundFlow +
				'}';
	}
}
