/*
 * Shows device photos as a grid of checkable thumbnails and keeps the chosen ones in checks,
 * capped at three. Each checkbox click updates the item's selected flag and the checks list, then
 * reports the new count to the context. The context must be a GalleryActivity, since it is cast to
 * one for this. A pick beyond the limit is undone, and a notice dialog explains why.
 */
package com.garlaro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaro.Bean.PhotoUpImageItem;
import com.garlaro.mmfq.GalleryActivity;
import com.garlaro.mmfq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends MyBaseAdapter<PhotoUpImageItem> {
	private LayoutInflater inflate;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Holds the selection in click order, never more than three items, and getChecks hands out
	 * this same list.
	 */
	private List<PhotoUpImageItem> checks = new ArrayList<PhotoUpImageItem>();
	private ViewHolder holder = null;
	public Dialog dialog;

	

	public List<PhotoUpImageItem> getChecks() {
		return checks;
	}


	public GalleryAdapter(Context context) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		inflate = LayoutInflater.from(context);
		// Uses one placeholder while loading, for an empty path and on failure. Images are cached
		// in memory and on disk and downsampled by an integer factor while decoding.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.album_default_loading_pic)
				.showImageForEmptyUri(R.mipmap.album_default_loading_pic)
				.showImageOnFail(R.mipmap.album_default_loading_pic)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
	
	
	
	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.discovery_postpic_item_layout, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_check = (CheckBox) convertView.findViewById(R.id.iv_check);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.iv_check.setVisibility(View.VISIBLE);
		// The checkbox state comes from the item's flag, so a recycled cell shows the state of its
		// new position.
		holder.iv_check.setChecked(datas.get(position).isSelected());
		holder.iv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datas.get(position).setSelected(((CheckBox) v).isChecked());
				// The click has already toggled the box. With three items already in checks, the
				// new tick is reverted and the flag reset, so a fourth photo stays unselected.
				if (((CheckBox) v).isChecked()) {
					if(checks.size() < 3){
						checks.add(datas.get(position));
					}else {
						((CheckBox) v).setChecked(false);
						showTipsDialog();
						datas.get(position).setSelected(false);
					}
				}else {
					// Unticking removes the item only if it is in checks, and the flag has already
					// been set false from the box's state.
					if (checks.contains(datas.get(position))) {
						checks.remove(datas.get(position));
						datas.get(position).setSelected(false);
					}
				}
				((GalleryActivity)mContext).setCheckNum(getChecks().size());
			}
		});
		imageLoader.displayImage("file://"+datas.get(position).getImagePath(), holder.iv_pic, options);
		return convertView;
	}
	
	/**
	 * Creates a new one-button notice on each call and keeps it in the public dialog field, which
	 * the OK button dismisses.
	 */
	private void showTipsDialog(){
		View dialogView = inflate.inflate(R.layout.gallery_tips_layout, null);
		Button btok=(Button)dialogView.findViewById(R.id.btOK);
		
		btok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		
		TextView tvHintMessage=(TextView)dialogView.findViewById(R.id.tvHintMessage);
		tvHintMessage.setText("你最多只能选择3张照片");
		Button btCancel=(Button)dialogView.findViewById(R.id.btCancel);
		btCancel.setVisibility(View.GONE);
		dialog=new Dialog(mContext, R.style.MyDialog);
		dialog.setContentView(dialogView);
		dialog.show();
	}
	
	class ViewHolder{
		public CheckBox iv_check;
		public ImageView iv_pic;
	}

}
