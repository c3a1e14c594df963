/*
 * Lists enrollment years as text rows with 年 after each number, so 2020 is shown as 2020年.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 入学年份列表适配器
 */
public class YearAdapter extends MyBaseAdapter<Integer> {

	public YearAdapter(Context context) {
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, datas.get(position) + "年");
	}
}
