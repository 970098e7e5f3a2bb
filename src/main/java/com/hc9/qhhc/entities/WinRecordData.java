/*
 * Prize record response holding WinningRecord entries on top of the fields inherited from
 * BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 获奖记录
 */
public class WinRecordData extends BaseData<WinRecordData> implements Serializable {

	private static final long serialVersionUID = -3430484024643681888L;

	private List<WinningRecord> prizeList; // 获奖记录

	public List<WinningRecord> getPrizeList() {
		return prizeList;
	}
}
