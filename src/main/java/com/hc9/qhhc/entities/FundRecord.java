/*
 * One page of fund records: a list of FundRecordItem entries that callers can only read, through a
 * single getter.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 资金记录分页
 */
public class FundRecord implements Serializable {

	private static final long serialVersionUID = -2756996427896841474L;

	private List<FundRecordItem> list; // 资金记录

	public List<FundRecordItem> getList() {
		return list;
	}
}
