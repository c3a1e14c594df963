/*
 * Lists education types by display name rather than code, using the base adapter's single-line
 * textRow layout.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garlaro.Bean.StudyType;

/**
 * 学历类型列表适配器
 */
public class TypeAdapter extends MyBaseAdapter<StudyType> {

	public TypeAdapter(Context context) {
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, parent, datas.get(position).getType());
	}
}
