/*
 * Carries the risk-control review entries for a loan listing as one serializable list payload
 * extending BaseData typed with itself.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

public class BidRiskControlData extends BaseData<BidRiskControlData> implements
		Serializable {

	/**
	 * 风控审核
	 */
	private static final long serialVersionUID = 2488999379375264336L;

	/**
	 * Null until set; the getter hands back the stored reference itself.
	 */
	protected List<BidRiskControl> windcontrol;

	public List<BidRiskControl> getWindcontrol() {
		return windcontrol;
	}

	public void setWindcontrol(List<BidRiskControl> windcontrol) {
		this.windcontrol = windcontrol;
	}

	@Override
	public String toString() {
		return "BidRiskControlData [windcontrol=" + windcontrol + "]";
	}

}
