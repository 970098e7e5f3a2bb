/*
 * Response for a bid's investment records. The entries are read through getData().getList(), which
 * is null if the list is absent.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 标的投资记录
 */
public class BidInvestRecordData extends BaseData<BidInvestRecordData> implements Serializable {

	private static final long serialVersionUID = 7685582674710063411L;

	private List<InvestRecord> list; // 投资记录

	public List<InvestRecord> getList() {
		return list;
	}
}
