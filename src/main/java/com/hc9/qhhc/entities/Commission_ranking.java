/*
 * One row of the commission leaderboard: a name and the summed commission, with accessors and a
 * toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 佣金排行榜项目
 */
public class Commission_ranking implements Serializable{
	protected String Name;
	/**
	 * The explicit zero equals the default a double field gets anyway.
	 */
	protected double SumBonuses = 0;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public double getSumBonuses() {
		return SumBonuses;
	}
	public void setSumBonuses(double sumBonuses) {
		SumBonuses = sumBonuses;
	}
	@Override
	public String toString() {
		return "Commission_ranking{" +
				"Name='" + Name + '\'' +
				", SumBonuses=" + SumBonuses +
				'}';
	}
}
