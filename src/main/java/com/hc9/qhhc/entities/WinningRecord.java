/*
 * Holds one prize record: prize name, receipt time, related loan name and a state, all kept as
 * unparsed strings. Unlike the other entities here it does not extend BaseData and declares no
 * serialVersionUID, so Java derives one from the class shape.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class WinningRecord implements Serializable{

	/** 活动奖品名字**/
	private String	prizeName;
	/**	活动领取时间 **/
	private String	receiveTime;
	/**	活动领取奖品的相关标的名字 **/
	private String	loanName;
	/**	活动获奖记录状态 **/
	private String	giveState;
	
	public WinningRecord() {
		super();
	}
	
	/**
	 * Sets all four fields in argument order; because all four are Strings, swapping two arguments
	 * still compiles.
	 */
	public WinningRecord(String prizeName, String receiveTime, String loanName,
			String giveState) {
		super();
		this.prizeName = prizeName;
		this.receiveTime = receiveTime;
		this.loanName = loanName;
		this.giveState = giveState;
	}

	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public String getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public String getLoanName() {
		return loanName;
	}
	public void setLoanName(String loanName) {
		this.loanName = loanName;
	}
	public String getGiveState() {
		return giveState;
	}
	public void setGiveState(String giveState) {
		this.giveState = giveState;
	}
	@Override
	public String toString() {
		return "WinningRecord [prizeName=" + prizeName + ", receiveTime="
				+ receiveTime + ", loanName=" + loanName + ", giveState="
				+ giveState + "]";
	}
}
