package com.garlaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaro.Bean.Province;
import com.garlaro.mmfq.R;

/**
 * 省份列表适配器
 */
public class ProvinceAdapter extends MyBaseAdapter<Province> {
	private LayoutInflater inflate;

	public ProvinceAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_city, parent, false);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(datas.get(position).getProname());
		return convertView;
	}
}
