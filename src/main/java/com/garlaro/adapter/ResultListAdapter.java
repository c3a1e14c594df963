/*
 * Shows city search results with one city name per single-line text row, built by the base class's
 * textRow helper.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garlaro.Bean.citySelect;

/**
 * 城市搜索结果列表适配器
 */
public class ResultListAdapter extends MyBaseAdapter<citySelect> {

	public ResultListAdapter(Context context) {
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, datas.get(position).getCityName());
	}
}
