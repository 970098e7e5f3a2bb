/*
 * Fills the bank picker: NameAdapter builds each row and shows the bank's value returned here as
 * the row text.
 */
package com.hc9.qhhc.activities.adapter;

import android.content.Context;

import com.hc9.qhhc.entities.BankName;

import java.util.List;

/**
 * 开户银行下拉框的适配器，每行显示 value
 */
public class BankNameAdapter extends NameAdapter<BankName> {

	public BankNameAdapter(Context mContext, List<BankName> mData) {
		super(mContext, mData);
	}

	@Override
	protected Object getName(BankName item) {
		return item.getValue();
	}
}
