package com.garlaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaro.Bean.CityBean;
import com.garlaro.mmfq.R;

/**
 * 城市列表适配器（选择学校、联系人所在地）
 */
public class CityAdapter extends MyBaseAdapter<CityBean> {
	private LayoutInflater inflate;

	public CityAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_city, parent, false);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(datas.get(position).getCityname());
		return convertView;
	}
}
