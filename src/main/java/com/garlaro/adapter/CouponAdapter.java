/*
 * Renders coupon rows with amount, name, expiry and description. The colour and status label are
 * fixed for the whole adapter by the type string given at construction, and row views are reused
 * through a ViewHolder stored as the tag.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaro.Bean.CouponInfo;
import com.garlaro.mmfq.R;

/**
 * 优惠券列表适配器，type：unuse 未使用，used 已使用，overtime 已过期
 */
public class CouponAdapter extends MyBaseAdapter<CouponInfo> {
	private LayoutInflater inflate;
	private String type = "";

	/**
	 * type must not be null, because getMyView calls type.equals on it for every row.
	 */
	public CouponAdapter(Context context, String type) {
		this.type = type;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_coupon, parent, false);
			holder = new ViewHolder();
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponInfo info = datas.get(position);
		// The amount is shown exactly as returned, with the yuan sign in front and no number
		// formatting.
		holder.tv_amount.setText("¥" + info.getCoupon_amount());
		holder.tv_name.setText(info.getCoupon_name());
		holder.tv_time.setText("有效期至：" + info.getValidity_time());
		holder.tv_content.setText(info.getCoupon_describe());
		//已使用、已过期的置灰并标明状态
		if (type.equals("unuse")) {
			holder.tv_amount.setTextColor(Color.parseColor("#FF5A5F"));
			holder.tv_status.setVisibility(View.GONE);
		} else {
			holder.tv_amount.setTextColor(Color.parseColor("#999999"));
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText(type.equals("used") ? "已使用" : "已过期");
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_amount, tv_name, tv_time, tv_content, tv_status;
	}
}
