/*
 * Response for commission records. The entries come from getData().getBonusDetailList(), which is
 * null when the server omits them.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 佣金记录
 */
public class Commission_Receive_Data extends BaseData<Commission_Receive_Data> implements Serializable {

	private static final long serialVersionUID = 6173237395259837151L;

	private List<Commission_Receive> bonusDetailList; // 佣金记录

	public List<Commission_Receive> getBonusDetailList() {
		return bonusDetailList;
	}
}
