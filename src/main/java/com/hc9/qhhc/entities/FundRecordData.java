/*
 * Holds the fund-flow record of one loan listing as a single FundRecord, serializable and
 * extending BaseData typed with itself.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class FundRecordData extends BaseData<FundRecordData> implements Serializable{

	/**
	 * 单个标的的资金记录
	 */
	private static final long serialVersionUID = -2430761565536200472L;
	/**
	 * A single object, not a list; it stays null until setFundsflow runs.
	 */
	protected FundRecord fundsflow;
	public FundRecord getFundsflow() {
		return fundsflow;
	}
	public void setFundsflow(FundRecord fundsflow) {
		this.fundsflow = fundsflow;
	}
	@Override
	public String toString() {
		return "FundRecordData [fundsflow=" + fundsflow + "]";
	}

}
