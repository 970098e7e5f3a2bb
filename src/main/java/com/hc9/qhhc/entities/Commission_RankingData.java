/*
 * Carries one commission leaderboard response: the time the ranking refers to and the list of
 * ranking entries, serializable and extending BaseData typed with itself.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class Commission_RankingData extends BaseData<Commission_RankingData> implements Serializable{

	/**
	 * 佣金排行榜
	 */
	private static final long serialVersionUID = -1053519052883945574L;
	/**
	 * Capitalized field name; the setter assigns it without this. because the parameter name
	 * differs in case.
	 */
	protected String RankTime;
	protected List<Commission_ranking> BonusRankList;
	
	public String getRankTime() {
		return RankTime;
	}
	public void setRankTime(String rankTime) {
		RankTime = rankTime;
	}
	public List<Commission_ranking> getBonusRankList() {
		return BonusRankList;
	}
	public void setBonusRankList(List<Commission_ranking> bonusRankList) {
		BonusRankList = bonusRankList;
	}
	@Override
	public String toString() {
		return "Commission_RankingData{" +
				"RankTime='" + RankTime + '\'' +
				", BonusRankList=" + BonusRankList +
				'}';
	}
}
