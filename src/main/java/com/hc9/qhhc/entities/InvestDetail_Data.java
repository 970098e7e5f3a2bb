/*
 * Response carrying the investment detail list for one wealth-management purchase, on top of the
 * fields inherited from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 某笔理财的投资明细
 */
public class InvestDetail_Data extends BaseData<InvestDetail_Data> implements Serializable {

	private static final long serialVersionUID = -2953799761642955779L;

	private List<InvestDetail> investDetail; // 投资明细

	public List<InvestDetail> getInvestDetail() {
		return investDetail;
	}
}
