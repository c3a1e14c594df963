package com.garlaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaro.Bean.citySelect;
import com.garlaro.mmfq.R;

/**
 * 城市搜索结果列表适配器
 */
public class ResultListAdapter extends MyBaseAdapter<citySelect> {
	private LayoutInflater inflate;

	public ResultListAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_city, parent, false);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(datas.get(position).getCityName());
		return convertView;
	}
}
