package com.hc9.qhhc.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.entities.City;

import java.util.List;

/**
 * 开户城市下拉框的适配器，每行显示 value；getItem 返回 City，供 getSelectedItem 使用
 */
public class CityNameAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<City> mData;

	public CityNameAdapter(Context mContext, List<City> mData) {
		inflater = LayoutInflater.from(mContext);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public City getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_city_name, parent, false);
			vh = new ViewHolder();
			vh.tv_item_city_name = (TextView) convertView.findViewById(R.id.tv_item_city_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		City item = getItem(position);
		vh.tv_item_city_name.setText(item != null && item.getValue() != null ? String.valueOf(item.getValue()) : "");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_city_name;
	}
}
