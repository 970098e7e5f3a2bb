/*
 * Wraps a single PlatformData object, the platform statistics, as a serializable payload extending
 * BaseData typed with itself.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class DataMoney extends BaseData<DataMoney> implements Serializable {
	/**
	 * 平台数据
	 */
	private PlatformData PlatformData;

	public PlatformData getPlatformData() {
		return PlatformData;
	}

	public void setPlatformData(PlatformData platformData) {
		PlatformData = platformData;
	}
}
