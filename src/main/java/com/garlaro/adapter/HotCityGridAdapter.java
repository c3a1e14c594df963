/*
 * Grid adapter for city names in which each cell's inflated layout root is itself the TextView, so
 * the text is set on the root with no lookup.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaro.Bean.citySelect;
import com.garlaro.mmfq.R;

/**
 * 热门城市、最近城市网格适配器（也用于城市列表里同一字母下的城市）
 */
public class HotCityGridAdapter extends MyBaseAdapter<citySelect> {
	private LayoutInflater inflate;

	public HotCityGridAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	/** 添加一个城市 */
	public void addData(citySelect city) {
		// Appends to the existing list and refreshes right away, so each call re-renders the grid;
		// duplicate cities are not checked.
		datas.add(city);
		notifyDataSetChanged();
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_hot_city, parent, false);
		}
		((TextView) convertView).setText(datas.get(position).getCityName());
		return convertView;
	}
}
