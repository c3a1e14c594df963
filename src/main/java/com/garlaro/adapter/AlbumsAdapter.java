/*
 * Renders one list row per photo album: the album name, its image count followed by 张, and a cover
 * thumbnail taken from the album's first image. Rows are recycled through a ViewHolder kept in the
 * view's tag. Data comes in through setArrayList, and thumbnails load asynchronously through the
 * shared image loader, using display options built once in the constructor.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaro.Bean.PhotoUpImageBucket;
import com.garlaro.mmfq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 相册列表适配器：封面（第一张照片）、相册名和照片数
 */
public class AlbumsAdapter extends MyBaseAdapter<PhotoUpImageBucket> {
	private LayoutInflater inflate;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public AlbumsAdapter(Context context) {
		inflate = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Every row shares these options: the placeholder shows while loading, for an empty URI
		// and on failure, and decoded bitmaps are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.album_default_loading_pic)
				.showImageForEmptyUri(R.mipmap.album_default_loading_pic)
				.showImageOnFail(R.mipmap.album_default_loading_pic)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/** 设置相册数据 */
	public void setArrayList(List<PhotoUpImageBucket> list) {
		setData(list);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_album, parent, false);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoUpImageBucket bucket = datas.get(position);
		holder.tv_name.setText(bucket.getBucketName());
		holder.tv_count.setText(bucket.getCount() + "张");
		// An empty album has no first image to read a path from, so the placeholder is set
		// directly and the loader is not called.
		if (bucket.getImageList().isEmpty()) {
			holder.iv_pic.setImageResource(R.mipmap.album_default_loading_pic);
		} else {
			imageLoader.displayImage("file://" + bucket.getImageList().get(0).getImagePath(),
					holder.iv_pic, options);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_pic;
		public TextView tv_name, tv_count;
	}
}
