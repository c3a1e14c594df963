/*
 * Lists each province's name as a one-line text row through the base class's textRow helper,
 * reusing recycled rows.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garlaro.Bean.Province;

/**
 * 省份列表适配器
 */
public class ProvinceAdapter extends MyBaseAdapter<Province> {

	public ProvinceAdapter(Context context) {
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, datas.get(position).getProname());
	}
}
