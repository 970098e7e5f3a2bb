package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 一条资金记录
 */
public class FundRecordItem implements Serializable {

	private static final long serialVersionUID = 8407704796678753307L;

	private int accountType; // 1:充值 2:认购 3:提现 4:回款 5:其它
	private String loansignName; // 标的名称
	private String money; // 金额
	private int status; // -1:待确认 0:成功 1:失败
	private String time; // 时间

	public int getAccountType() {
		return accountType;
	}

	public String getLoansignName() {
		return loansignName;
	}

	public String getMoney() {
		return money;
	}

	public int getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}
}
