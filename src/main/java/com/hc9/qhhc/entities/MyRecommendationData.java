/*
 * Carries a referral summary: a count, an accumulated reward amount and a list of Myrecommendation
 * entries, all printed by toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class MyRecommendationData extends BaseData<MyRecommendationData> implements Serializable {

	/**
	 * 我的推荐
	 */
	private static final long serialVersionUID = -1053519052883945574L;
	/**
	 * registNum is a count and commission a money total. Both start at zero, while recommendList
	 * starts null until set.
	 */
	protected int registNum;                  //直接推荐人数
	protected double commission;              //累计奖励
	protected List<Myrecommendation> recommendList;

	public int getRegistNum() {
		return registNum;
	}

	public void setRegistNum(int registNum) {
		this.registNum = registNum;
	}

	public double getCommission() {
		return commission;
	}

	public void setCommission(double commission) {
		this.commission = commission;
	}

	public List<Myrecommendation> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(List<Myrecommendation> recommendList) {
		this.recommendList = recommendList;
	}

	@Override
	public String toString() {
		return "MyRecommendationData [registNum=" + registNum
				+ ", commission=" + commission + ", recommendList="
				+ recommendList + "]";
	}
	
}
