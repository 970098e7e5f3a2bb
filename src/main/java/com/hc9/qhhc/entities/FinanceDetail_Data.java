/*
 * Wraps a single FinanceDetail as a serializable payload extending BaseData typed with itself;
 * toString prints that detail's own toString, or null if unset.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class FinanceDetail_Data extends BaseData<FinanceDetail_Data> implements Serializable {

	private FinanceDetail financeDetail;

	public FinanceDetail getFinanceDetail() {
		return financeDetail;
	}

	public void setFinanceDetail(FinanceDetail financeDetail) {
		this.financeDetail = financeDetail;
	}

	@Override
	public String toString() {
		return "FinanceDetail_Data{" +
				"financeDetail=" + financeDetail +
				'}';
	}
}
