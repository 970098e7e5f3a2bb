/*
 * Bundles a Recommand and a Preheat object with a preheat status code and an invest-progress
 * number. All four are exposed through plain get/set pairs and printed by toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class IndexLoanSign implements Serializable {
	protected Recommand recommand;
	protected Preheat preheat;
	protected int preheatStatus = 0;
	/**
	 * Stored as given, with no range check. It starts at 0.0, just as preheatStatus starts at 0.
	 */
	protected double investProgress = 0.0;
	public Recommand getRecommand() {
		return recommand;
	}
	public void setRecommand(Recommand recommand) {
		this.recommand = recommand;
	}
	
	public Preheat getPreheat() {
		return preheat;
	}
	public void setPreheat(Preheat preheat) {
		this.preheat = preheat;
	}
	
	public int getPreheatStatus() {
		return preheatStatus;
	}
	public void setPreheatStatus(int preheatStatus) {
		this.preheatStatus = preheatStatus;
	}
	
	public double getInvestProgress() {
		return investProgress;
	}
	public void setInvestProgress(double investProgress) {
		this.investProgress = investProgress;
	}
	@Override
	public String toString() {
		return "IndexLoanSign{" +
				"recommand=" + recommand +
				", preheat=" + preheat +
				", preheatStatus=" + preheatStatus +
				", investProgress=" + investProgress +
				'}';
	}
}
