package com.hc9.qhhc.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.entities.Province;

import java.util.List;

/**
 * 开户省份下拉框的适配器，每行显示 value；getItem 返回 Province，供 getSelectedItem 使用
 */
public class ProvinceNameAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Province> mData;

	public ProvinceNameAdapter(Context mContext, List<Province> mData) {
		inflater = LayoutInflater.from(mContext);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Province getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_province_name, parent, false);
			vh = new ViewHolder();
			vh.tv_item_province_name = (TextView) convertView.findViewById(R.id.tv_item_province_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Province item = getItem(position);
		vh.tv_item_province_name.setText(item != null && item.getValue() != null ? String.valueOf(item.getValue()) : "");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_province_name;
	}
}
