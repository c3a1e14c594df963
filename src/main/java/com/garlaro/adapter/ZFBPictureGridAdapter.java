package com.garlaro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlaro.mmfq.R;

/**
 * 银行流水照片网格适配器，最后一项为添加
 */
public class ZFBPictureGridAdapter extends MyBaseAdapter<Bitmap> {
	private LayoutInflater inflate;

	public ZFBPictureGridAdapter(Context context) {
		inflate = LayoutInflater.from(context);
	}

	/** 添加一张拍好的照片 */
	public void addBitmap(Bitmap bitmap) {
		// New photos are appended after the existing ones, so the add cell stays last.
		datas.add(bitmap);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There is always one extra cell for adding, so an empty list still shows one item.
		return datas.size() + 1;
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_picture_grid, parent, false);
		}
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		// Visibility is set on every bind because a recycled view may come from the other kind of
		// cell.
		convertView.findViewById(R.id.tv_add).setVisibility(position == datas.size() ? View.VISIBLE : View.GONE);
		if (position == datas.size()) {  //最后一项显示加号
			iv_pic.setImageResource(R.mipmap.ic_post_add);
		} else {
			iv_pic.setImageBitmap(datas.get(position));
		}
		return convertView;
	}
}
