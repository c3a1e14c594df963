/*
 * Renders a feed of posts, each with an avatar, name, label, text, time and up to three pictures.
 * In any mode other than the "DiscoveryFragment" tag, it also offers a delete control. Deletion
 * runs from the row's delete text through a confirmation dialog to an upload request. On success
 * the item is dropped from the adapter's data, the list refreshes and a "refresh_discovery"
 * broadcast goes out. Thumbnail taps open LookIconActivity with the post's full picture list and
 * the tapped index.
 */
package com.garlaro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.Discovery;
import com.garlaro.mmfq.LookIconActivity;
import com.garlaro.mmfq.PostPhotoActivity;
import com.garlaro.mmfq.R;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DiscoveryAdapter extends MyBaseAdapter<Discovery> {
	private Context mContext;
	private LayoutInflater inflate;
	private ImageLoader imageLoader;
	private PicAdapter mAdapter;
	private Dialog dialog;
	/**
	 * Compared with "DiscoveryFragment" on every bind to decide whether the delete control is
	 * shown.
	 */
	private String tag = "";
	
	public DiscoveryAdapter(Context context,String tag) {
		this.tag = tag;
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		inflate = LayoutInflater.from(context);
		mAdapter = new PicAdapter(mContext, "DiscoveryFragment");
	}
	
	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		Log.e("getMyView", "getMyView");
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.discovery_item_layout, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_one = (ImageView) convertView.findViewById(R.id.iv_one);
			holder.ll_pictures = (LinearLayout) convertView.findViewById(R.id.ll_pictures);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Discovery item = getItem(position);
		// The delete listener is set again on each bind, so a recycled row deletes the post now at
		// its position and not the one it first showed.
		if (tag.equals("DiscoveryFragment")) {
			holder.tv_delete.setVisibility(View.GONE);
		}else {
			holder.tv_delete.setVisibility(View.VISIBLE);
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showDeleteDialog(item);
				}
			});
		}
		if (item != null) {
			// The tag is set to the URL just before it is compared. The check therefore only
			// separates a null URL, which keeps the default avatar, from a non-null one, which is
			// loaded through ImageTools.
			holder.iv_head.setTag(item.getSculpture_url());
			if (holder.iv_head.getTag() == null
					|| !holder.iv_head.getTag().equals(item.getSculpture_url())) {
				holder.iv_head.setImageResource(R.mipmap.head_defualt);
			}else {
				ImageTools.setHeadImage(holder.iv_head, item.getSculpture_url());
			}

			if (StringUtil.isNotBlank(item.getNickname())) {
				holder.tv_name.setText(item.getNickname());
			}else {
				holder.tv_name.setText(item.getTelphone());
			}
			holder.tv_tag.setText(item.getLabel());
			holder.tv_content.setText(item.getContent());
			holder.tv_time.setText(item.getTimeInterval());
			final ArrayList<String> pics = item.getFindPic_url();
			// The picture count picks the layout: none hides both picture views, one uses the
			// single large image, and two or three build a row of thumbnails.
			switch (pics.size()) {
			case 0:
				holder.iv_one.setVisibility(View.GONE);
				holder.ll_pictures.setVisibility(View.GONE);
				break;
			case 1:
				holder.ll_pictures.setVisibility(View.GONE);
				holder.iv_one.setTag(pics.get(0));
				// As with the avatar, only a non-null URL makes the image visible and starts
				// loading it.
				if (holder.iv_one.getTag() == null || !holder.iv_one.getTag().equals(pics.get(0))) {
				}else {
					holder.iv_one.setVisibility(View.VISIBLE);
					imageLoader.displayImage(pics.get(0), holder.iv_one);
				}
				break;
			case 2:
			case 3:
				holder.iv_one.setVisibility(View.GONE);
				holder.ll_pictures.setVisibility(View.GONE);
				for (String url : pics) {
					if (StringUtil.isBlank(url)) {
						break;
					}
				}
				holder.ll_pictures.setVisibility(View.VISIBLE);
				// The thumbnails are rebuilt from scratch on every bind, because the container may
				// be a recycled row that still holds another post's images.
				holder.ll_pictures.removeAllViews();
				for (int i = 0; i < pics.size(); i++) {
					final String url = pics.get(i);
					final ImageView imageView = new ImageView(mContext);
					imageView.setVisibility(View.GONE);
					imageView.setTag(url);
					// Each thumbnail is 80 dp square with 5 dp of right padding, converted to
					// pixels for this context.
					imageView.setLayoutParams(new LinearLayout.LayoutParams(ToolUtil.dipTOpx(mContext, 80), ToolUtil.dipTOpx(mContext, 80)));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setPadding(0, 0, ToolUtil.dipTOpx(mContext, 5), 0);
					holder.ll_pictures.addView(imageView);
					if (imageView.getTag() == null || !imageView.getTag().equals(url)) {
					}else {
						imageView.setVisibility(View.VISIBLE);
						imageLoader.displayImage(url, imageView);
					}
					// The URL tag is replaced by the index once loading has started. The click
					// listener reads that index back to tell LookIconActivity which picture to
					// open first.
					imageView.setTag(i);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							LookIconActivity.launchActivity(mContext, pics, (Integer) imageView.getTag());
						}
					});
				}
				break;

			default:
				break;
			}
		}
		return convertView;
	}
	 
	class ViewHolder {
		public ImageView iv_head, iv_one;
		public LinearLayout ll_pictures;
		public TextView tv_name, tv_time, tv_delete, tv_tag, tv_content;
	}
	
	/**
	 * Builds a new confirmation dialog on every call and stores it in the shared dialog field.
	 * Both buttons read that field when clicked, so they dismiss the most recently shown dialog.
	 */
	private void showDeleteDialog(final Discovery item){
		View view =inflate.inflate(R.layout.exit_dialog_layout, null);
		TextView tvHintMessage=(TextView)view.findViewById(R.id.tvHintMessage);
		
		tvHintMessage.setText("删除后无法恢复，确认要删除该照片？");
		Button btok=(Button)view.findViewById(R.id.btOK);
		btok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleDiscovery(item);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
			}
		});
		
		Button btCancel=(Button)view.findViewById(R.id.btCancel);
		btCancel.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog=new Dialog(mContext, R.style.MyDialog);
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * The context must be a PostPhotoActivity, since the loading indicator is shown and hidden
	 * through casts to it. The post's findRecordId is the only request parameter.
	 */
	private void deleDiscovery(final Discovery item){
		((PostPhotoActivity)mContext).showLoading();
		NormalUpLoadRequest request = new NormalUpLoadRequest();
		RequestParams params = new RequestParams();
		params.put("findRecordId", item.getFindRecordId());
		
		request.upLoad("https://m.api.example/appinterface/del_find_record", params,
				new NormalUpLoadRequest.NormalUpLoadListener() {
					@Override
					public void success(int statusCode, String content) {
						((PostPhotoActivity)mContext).cancelLoading();
						ToolUtil.Toast(mContext, "删除成功！");
						// Removes the object captured at bind time rather than a position, so
						// shifts in the list while the request runs do not change which entry is
						// targeted.
						getData().remove(item);
						notifyDataSetChanged();
						BroadcastComm.sendBroadCast(mContext, "refresh_discovery");
					}

					@Override
					public void fail(int statusCode, String msg) {
						((PostPhotoActivity)mContext).cancelLoading();
						ToolUtil.Toast(mContext, msg);
					}
				});
	}
	
}
