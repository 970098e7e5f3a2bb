/*
 * Fills the city picker by handing NameAdapter each City's value as the row text; rows and items
 * come from the base class.
 */
package com.hc9.qhhc.activities.adapter;

import android.content.Context;

import com.hc9.qhhc.entities.City;

import java.util.List;

/**
 * 开户城市下拉框的适配器，每行显示 value
 */
public class CityNameAdapter extends NameAdapter<City> {

	public CityNameAdapter(Context mContext, List<City> mData) {
		super(mContext, mData);
	}

	@Override
	protected Object getName(City item) {
		return item.getValue();
	}
}
