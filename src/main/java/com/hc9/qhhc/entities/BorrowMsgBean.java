/*
 * Plain serializable holder for the free-text review sections shown about a loan: risk opinion,
 * purpose, borrowing history, future plan, report text and recommendation reason, each with a
 * getter and setter.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the serialized form's id is computed from the class shape and
 * changes when fields are added or removed.
 */
public class BorrowMsgBean implements Serializable {
	/**
	 * 风控审核信息
	 */
	private String riskAdvice; // 风控意见(借款人荣誉)
	private String behoof; // 标的作用
	private String history; // 借款历史
	private String futurePlan;// 未来计划
	private String attachmentsMsg; // 报告
	private String recommandReason; // 平台推荐理由

	public String getRiskAdvice() {
		return riskAdvice;
	}

	public void setRiskAdvice(String riskAdvice) {
		this.riskAdvice = riskAdvice;
	}

	public String getBehoof() {
		return behoof;
	}

	public void setBehoof(String behoof) {
		this.behoof = behoof;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getFuturePlan() {
		return futurePlan;
	}

	public void setFuturePlan(String futurePlan) {
		this.futurePlan = futurePlan;
	}

	public String getAttachmentsMsg() {
		return attachmentsMsg;
	}

	public void setAttachmentsMsg(String attachmentsMsg) {
		this.attachmentsMsg = attachmentsMsg;
	}

	public String getRecommandReason() {
		return recommandReason;
	}

	public void setRecommandReason(String recommandReason) {
		this.recommandReason = recommandReason;
	}

}
