package com.garlaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaro.Bean.TagInfos;
import com.garlaro.mmfq.R;

/**
 * 发表照片的标签适配器：net 后台标签，diy 自定义标签（最后一项为加号）
 */
public class TagsAdapter extends MyBaseAdapter<TagInfos> {
	private LayoutInflater inflate;
	private String tag = "";

	public TagsAdapter(Context context, String tag) {
		this.tag = tag;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Only "diy" adds the trailing plus item. Any other tag shows the data items only, and a
		// null tag throws here.
		if (tag.equals("diy")) {
			return datas.size() + 1;
		}
		return datas.size();
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_tag, parent, false);
		}
		// The cast requires the root of item_tag to be a TextView.
		TextView tv_tag = (TextView) convertView;
		// In non-diy mode the position never reaches datas.size(), so this branch runs only for
		// diy.
		if (position == datas.size()) {  //最后一项显示加号
			tv_tag.setText("+");
			setChecked(tv_tag, false);
		} else {
			tv_tag.setText(datas.get(position).getLabel());
			setChecked(tv_tag, datas.get(position).isCheck());
		}
		return convertView;
	}

	/** 选中的标签高亮 */
	private void setChecked(TextView tv_tag, boolean check) {
		tv_tag.setBackgroundColor(Color.parseColor(check ? "#FF5A5F" : "#FFFFFF"));
		tv_tag.setTextColor(check ? Color.WHITE : Color.parseColor("#666666"));
	}
}
