/*
 * Response carrying friends' investment records as Investment_details entries, on top of the
 * fields inherited from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 好友投资记录
 */
public class Investment_details_Data extends BaseData<Investment_details_Data> implements Serializable {

	private static final long serialVersionUID = -3857225526808326605L;

	private List<Investment_details> friendInvestList; // 投资记录

	public List<Investment_details> getFriendInvestList() {
		return friendInvestList;
	}
}
