/*
 * Backs a picker with a list of items and leaves only the row text to subclasses. getView reuses
 * the recycled row or inflates a new one and takes the item through getItem. It shows getName's
 * result with String.valueOf, or empty text when the item or the name is null.
 */
package com.hc9.qhhc.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hc9.qhhc.R;

import java.util.List;

/**
 * 添加银行卡页下拉框（银行、省份、城市）的适配器：每行显示 getName 的文字；getItem 返回数据项，供 getSelectedItem 使用
 */
abstract class NameAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private List<T> mData;

	NameAdapter(Context mContext, List<T> mData) {
		inflater = LayoutInflater.from(mContext);
		this.mData = mData;
	}

	/** 一行显示的文字 */
	protected abstract Object getName(T item);

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_picker_name, parent, false);
		}
		T item = getItem(position);
		// Subclasses' getName is not called with a null item.
		Object name = item == null ? null : getName(item);
		((TextView) convertView.findViewById(R.id.tv_item_name)).setText(name != null ? String.valueOf(name) : "");
		return convertView;
	}
}
