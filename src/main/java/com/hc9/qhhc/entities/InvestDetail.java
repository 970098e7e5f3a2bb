/*
 * One investment record: the time, a discount note, the annual rate as text and the invested
 * amount as a double, all read-only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 一笔投资明细
 */
public class InvestDetail implements Serializable {

	private static final long serialVersionUID = 280530169265837440L;

	private String tenderTime; // 投资时间,"日期 时间"
	private String extendMsg; // 使用的优惠(红包/加息券)说明
	/**
	 * The rate is a string while tenderMoney below is a double, so each needs its own formatting.
	 */
	private String yearRate; // 年化利率
	private double tenderMoney; // 投资金额

	public String getTenderTime() {
		return tenderTime;
	}

	public String getExtendMsg() {
		return extendMsg;
	}

	public String getYearRate() {
		return yearRate;
	}

	public double getTenderMoney() {
		return tenderMoney;
	}
}
