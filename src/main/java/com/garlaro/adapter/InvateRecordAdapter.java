/*
 * Renders invitation records, each row showing the invitee's name, phone and reward with a plus
 * sign in front, and reuses row views through a ViewHolder kept in the tag.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaro.Bean.InvateInfo;
import com.garlaro.mmfq.R;

/**
 * 邀请记录适配器：被邀请人昵称、电话和获得的奖励
 */
public class InvateRecordAdapter extends MyBaseAdapter<InvateInfo> {
	private LayoutInflater inflate;

	public InvateRecordAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows take the
		// holder from the tag instead.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_invate_record, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InvateInfo info = datas.get(position);
		holder.tv_name.setText(info.getInvitee_name());
		holder.tv_phone.setText(info.getInvitee_telphone());
		// A reward of 5 is shown as +5.
		holder.tv_reward.setText("+" + info.getGet_YB_number());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name, tv_phone, tv_reward;
	}
}
