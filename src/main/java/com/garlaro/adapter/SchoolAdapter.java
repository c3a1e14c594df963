/*
 * Lists school names, each bound into the shared single-line row layout that the base adapter's
 * textRow supplies.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garlaro.Bean.SchoolInfo;

/**
 * 学校列表适配器
 */
public class SchoolAdapter extends MyBaseAdapter<SchoolInfo> {

	public SchoolAdapter(Context context) {
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, datas.get(position).getSchoolname());
	}
}
