/*
 * Response carrying the City entries of one province, read through a single getter.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 某省的城市列表。
 * 列表在返回数据的最外层,与rcode、msg并列,不在data里
 */
public class Province_City_Data extends BaseData<Province_City_Data> implements Serializable {

	private static final long serialVersionUID = 6963087254120674635L;

	private List<City> cityList; // 城市

	public List<City> getCityList() {
		return cityList;
	}
}
