/*
 * Holds one loan listing (the Bid) together with the latest and largest investment on it, a page
 * link, reward bounds and a rate, as a serializable BaseData subtype. Nothing here checks or
 * derives any value: each field keeps whatever was last set, so unset strings stay null and
 * numeric fields stay at zero.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class SpecificBidInfo extends BaseData<SpecificBidInfo> implements Serializable{
	
	/**
	 * Fixed serialization id; if it changes, instances serialized under the old id no longer
	 * deserialize.
	 */
	private static final long serialVersionUID = 4175874702203316325L;

	/** 标的信息 */
	protected Bid loansignInfo;

	/** 最后一笔投资金额 */
	protected String lastInvestMoney;

	/** 最后一笔投资人姓名 */
	protected String lastInvestName;

	/** 最大投资人 */
	protected String maxInvestName;

	/** 最大投资金额 */
	protected String maxInvestMoney;
	
	/** 链接地址 */
	protected String h5MonkeyAcvityUrl;
	
	/** 最小获奖活期保额 */
	protected int minRewordMoney;
	/** 最大获奖活期保额 */
	protected int maxRewordMoney;
	/**
	 * Kept as a double while the invest amounts above are strings, so callers cannot assume one
	 * numeric type for every money or rate field in this class.
	 */
	protected double maxMiddleRate;
	/**
	 * The min and max reward bounds are separate ints set independently; nothing here makes sure
	 * min stays at or below max.
	 */
	public int getMinRewordMoney() {
		return minRewordMoney;
	}


	public void setMinRewordMoney(int minRewordMoney) {
		this.minRewordMoney = minRewordMoney;
	}

	public int getMaxRewordMoney() {
		return maxRewordMoney;
	}


	public void setMaxRewordMoney(int maxRewordMoney) {
		this.maxRewordMoney = maxRewordMoney;
	}

	public Bid getLoansignInfo() {
		return loansignInfo;
	}

	public void setLoansignInfo(Bid loansignInfo) {
		this.loansignInfo = loansignInfo;
	}

	public String getLastInvestMoney() {
		return lastInvestMoney;
	}

	public void setLastInvestMoney(String lastInvestMoney) {
		this.lastInvestMoney = lastInvestMoney;
	}

	public String getLastInvestName() {
		return lastInvestName;
	}

	public void setLastInvestName(String lastInvestName) {
		this.lastInvestName = lastInvestName;
	}

	public String getMaxInvestName() {
		return maxInvestName;
	}

	public void setMaxInvestName(String maxInvestName) {
		this.maxInvestName = maxInvestName;
	}
	
	public String getMaxInvestMoney() {
		return maxInvestMoney;
	}
	
	public void setMaxInvestMoney(String maxInvestMoney) {
		this.maxInvestMoney = maxInvestMoney;
	}

	public String getH5MonkeyAcvityUrl() {
		return h5MonkeyAcvityUrl;
	}

	public void setH5MonkeyAcvityUrl(String h5MonkeyAcvityUrl) {
		this.h5MonkeyAcvityUrl = h5MonkeyAcvityUrl;
	}

	public double getMaxMiddleRate() {
		return maxMiddleRate;
	}

	public void setMaxMiddleRate(double maxMiddleRate) {
		this.maxMiddleRate = maxMiddleRate;
	}



	/**
	 * Prints every field, and the nested Bid through its own toString, so an unset Bid shows as
	 * the text null.
	 */
	@Override
	public String toString() {
		return "SpecificBidInfo [loansignInfo=" + loansignInfo + ", lastInvestMoney=" + lastInvestMoney
				+ ", lastInvestName=" + lastInvestName + ", maxInvestName=" + maxInvestName + ", maxInvestMoney="
				+ maxInvestMoney + ", h5MonkeyAcvityUrl=" + h5MonkeyAcvityUrl + ", minRewordMoney=" + minRewordMoney
				+ ", maxRewordMoney=" + maxRewordMoney + ", maxMiddleRate=" + maxMiddleRate + "]";
	}

	
}
