/*
 * Supplies rows for a list of bills by inflating bill_item_layout and attaching an empty holder as
 * each new row's tag. No BillInfo values are written into the row.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaro.Bean.BillInfo;
import com.garlaro.mmfq.R;

public class BillsAdapter extends MyBaseAdapter<BillInfo> {
	private LayoutInflater inflate;
	private Context mContext;
	
	
	
	public BillsAdapter(Context context) {
		mContext = context;
		inflate = LayoutInflater.from(mContext);
	}
	
	
	
	@Override
	public int getCount() {
		// Returns five rows whatever the data list holds, so the list asks for positions 0 to 4
		// even when there are fewer bills.
		return 5;
	}



	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.bill_item_layout, null);
			ViewHolder holder = new ViewHolder();
			
			
			convertView.setTag(holder);
		}else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	
	class ViewHolder{
		public TextView tv_status;  //状态
		public TextView tv_ordernum; //定单号
		public TextView tv_orderName,tv_ordermoney,
			tv_firstpay, tv_everyPay, tv_count  ;//商品名称，商品金额
		public ImageView iv_pic;     //商品图片
	}

}
