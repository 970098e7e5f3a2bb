/*
 * Fills the province picker: NameAdapter builds each row and shows the Province's value returned
 * here as its text.
 */
package com.hc9.qhhc.activities.adapter;

import android.content.Context;

import com.hc9.qhhc.entities.Province;

import java.util.List;

/**
 * 开户省份下拉框的适配器，每行显示 value
 */
public class ProvinceNameAdapter extends NameAdapter<Province> {

	public ProvinceNameAdapter(Context mContext, List<Province> mData) {
		super(mContext, mData);
	}

	@Override
	protected Object getName(Province item) {
		return item.getValue();
	}
}
