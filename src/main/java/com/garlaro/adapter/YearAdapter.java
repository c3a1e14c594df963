package com.garlaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaro.mmfq.R;

/**
 * 入学年份列表适配器
 */
public class YearAdapter extends MyBaseAdapter<Integer> {
	private LayoutInflater inflate;

	public YearAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_city, parent, false);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(datas.get(position) + "年");
		return convertView;
	}
}
