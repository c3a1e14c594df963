/*
 * Shows each city's name as a single text row through the base class's shared textRow helper,
 * which reuses recycled rows.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garlaro.Bean.CityBean;

/**
 * 城市列表适配器（选择学校、联系人所在地）
 */
public class CityAdapter extends MyBaseAdapter<CityBean> {

	public CityAdapter(Context context) {
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, datas.get(position).getCityname());
	}
}
