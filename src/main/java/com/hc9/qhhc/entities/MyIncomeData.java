/*
 * Pairs one BasicInfoData summary with a list of DetailList_Data rows. Both are stored by
 * reference through plain accessors and printed together by toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class MyIncomeData extends BaseData<MyIncomeData> implements Serializable {

	/**
	 * 我的收益
	 */
	private static final long serialVersionUID = -1331800890088161063L;

	protected BasicInfoData basicInfo;
	/**
	 * Starts null until set, so code that iterates it must handle null.
	 */
	protected List<DetailList_Data> detailList;

	public BasicInfoData getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(BasicInfoData basicInfo) {
		this.basicInfo = basicInfo;
	}

	public List<DetailList_Data> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<DetailList_Data> detailList) {
		this.detailList = detailList;
	}

	@Override
	public String toString() {
		return "MyIncomeData [basicInfo=" + basicInfo + ", detailList="
				+ detailList + "]";
	}
}
