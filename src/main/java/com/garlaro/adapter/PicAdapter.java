/*
 * Shows picture thumbnails in two modes chosen by the tag. In "PostActivity" mode it decodes each
 * item through BitmapUtil.compressImage and adds a trailing plus tile for adding another picture.
 * With any other tag it loads items through the image loader.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsario.pzlibrary.utils.BitmapUtil;
import com.garlaro.mmfq.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicAdapter extends MyBaseAdapter<String> {

	private Context mContext;
	private LayoutInflater inflate;
	private ImageLoader imageLoader;
	private String tag = "";
	
	public PicAdapter(Context context,String tag) {
		mContext = context;
		this.tag = tag;
		imageLoader = ImageLoader.getInstance();
		inflate = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		int itemCount = 0;
		if(tag.equals("PostActivity")){
			// In PostActivity mode one extra slot is the plus tile until four pictures are held.
			// With 2 pictures the count is 3 and position 2 is the tile; with 4 pictures the count
			// is 4 and no tile appears.
			if (datas.size() != 4) {
				itemCount = datas.size() + 1;
			}else {
				itemCount = datas.size();
			}
		}else {
			itemCount = super.getCount();
		}
		return itemCount ;
		
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.discovery_postpic_item_layout, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_add = convertView.findViewById(R.id.tv_add);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The add marker and the plus image are shown only at the position just past the last
		// picture.
		holder.tv_add.setVisibility(position == datas.size() ? View.VISIBLE : View.GONE);
		if (position == datas.size()) {  //最后一项的时候显示加号
			holder.iv_pic.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.mipmap.ic_post_add));
		}else {
				if(tag.equals("PostActivity")){
					holder.iv_pic.setImageBitmap(BitmapUtil.compressImage(datas.get(position)));
				}else {
					imageLoader.displayImage(datas.get(position), holder.iv_pic);
				}
		}
		return convertView;
	}
	
	class ViewHolder {
		public ImageView iv_pic;
		public View tv_add;
	}

}
