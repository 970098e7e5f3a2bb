/*
 * One commission line: a type label, the amount as a double, a payout status code and a time, all
 * read-only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 一条佣金明细
 */
public class RecommendedDetails implements Serializable {

	private static final long serialVersionUID = -7883696950746694637L;

	private String type; // 佣金类型
	private double bonuses; // 佣金金额
	private int status; // 0:待发放 1:已发放 -1:发放失败
	private String tenderTime; // 时间

	public String getType() {
		return type;
	}

	public double getBonuses() {
		return bonuses;
	}

	public int getStatus() {
		return status;
	}

	public String getTenderTime() {
		return tenderTime;
	}
}
