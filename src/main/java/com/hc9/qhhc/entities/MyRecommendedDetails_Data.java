/*
 * Commission breakdown for one referred user: a record count, the commission total and the list of
 * RecommendedDetails entries, on top of the fields inherited from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 某个被推荐人的佣金明细
 */
public class MyRecommendedDetails_Data extends BaseData<MyRecommendedDetails_Data> implements Serializable {

	private static final long serialVersionUID = 6995198867663090184L;

	/**
	 * Read as sent; nothing in this class ties it to bonusDetailList.size().
	 */
	private int totalCount; // 记录数
	private double commission; // 佣金合计
	private List<RecommendedDetails> bonusDetailList; // 佣金明细

	public int getTotalCount() {
		return totalCount;
	}

	public double getCommission() {
		return commission;
	}

	public List<RecommendedDetails> getBonusDetailList() {
		return bonusDetailList;
	}
}
