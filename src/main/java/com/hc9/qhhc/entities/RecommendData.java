/*
 * Holds recommendation data under a BaseData parent parameterised with itself: a list of
 * RecommendItem in nowRecommend, a recommendCode, a recommendUrl and a float GeneralizeMoneyRate,
 * each behind a plain getter and setter.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class RecommendData extends BaseData<RecommendData> implements
		Serializable {

	private static final long serialVersionUID = -4015625222777659157L;

	/**
	 * This list is null until set, so callers must null-check it before they iterate.
	 */
	protected List<RecommendItem> nowRecommend;
	private String recommendCode;
	private String recommendUrl;

	// 对于页面数据转化为Float类型
	private float GeneralizeMoneyRate = 0;

	/**
	 * Returns the rate as a float that starts at 0; a float keeps about seven significant digits,
	 * so 0.125 is stored exactly but 0.1 is only approximate.
	 */
	public float getGeneralizeMoneyRate() {
		return GeneralizeMoneyRate;
	}

	public void setGeneralizeMoneyRate(float generalizeMoneyRate) {
		GeneralizeMoneyRate = generalizeMoneyRate;
	}

	public List<RecommendItem> getNowRecommend() {
		return nowRecommend;
	}

	public void setNowRecommend(List<RecommendItem> nowRecommend) {
		this.nowRecommend = nowRecommend;
	}

	public String getRecommendCode() {
		return recommendCode;
	}

	public void setRecommendCode(String recommendCode) {
		this.recommendCode = recommendCode;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	public void setRecommendUrl(String recommendUrl) {
		this.recommendUrl = recommendUrl;
	}
}
