package com.garlaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaro.Bean.StudyType;
import com.garlaro.mmfq.R;

/**
 * 学历类型列表适配器
 */
public class TypeAdapter extends MyBaseAdapter<StudyType> {
	private LayoutInflater inflate;

	public TypeAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_city, parent, false);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(datas.get(position).getType());
		return convertView;
	}
}
