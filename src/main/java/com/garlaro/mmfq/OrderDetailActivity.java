/*
 * Shows one order's details and picks which controls and status label to show from a status code.
 * onCreate sets the layout through BaseActivity and then calls initView, initListener and initData
 * in that order. initView binds the views and runs the status branch. initListener sends taps on
 * the QR image and the action button to onClick. A QR tap opens a modal dialog, and a button tap
 * shows a toast. Other screens open this activity through launchActivity, which passes an
 * OrderInfo extra.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.ToolUtil;
import com.garlaro.Bean.OrderInfo;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept as the Context for the toast raised from onClick.
	 */
	private Activity mAcitivity;
	private ImageView iv_orderQrcode;
	private TextView order_number;
	private TextView order_time;
	private TextView tv_orderName, tv_tips;
	private TextView tv_firstpay;
	private TextView tv_creditpay;
	private TextView tv_allcount;
	private TextView tv_status;
	private TextView tv_name;
	private TextView tv_phone;
	private RelativeLayout rl_tips;
	private ImageView iv_pic;
	private LinearLayout ll_waitpay;
	private Button bt_cancel;

	/**
	 * Holds the most recent QR dialog; each showQrcodeDialog call creates a new one and overwrites
	 * this reference.
	 */
	private Dialog dialog;

	/**
	 * Status code as a decimal string. initView parses it with Integer.parseInt, so a non-numeric
	 * value would throw NumberFormatException there. Codes 0 to 5 each pick a layout, and any
	 * other number leaves the views as inflated.
	 */
	private String status = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail, true);
		
		mAcitivity = this;
		
		// Order matters: initListener dereferences iv_orderQrcode and bt_cancel, which are
		// non-null only after initView has bound them.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		setTitle("订单详情");

		iv_orderQrcode = (ImageView) findViewById(R.id.iv_orderQrcode);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_orderName = (TextView) findViewById(R.id.tv_orderName);
		order_number = (TextView) findViewById(R.id.order_number);
		order_time = (TextView) findViewById(R.id.order_time);
		tv_firstpay = (TextView) findViewById(R.id.tv_firstpay);
		tv_creditpay = (TextView) findViewById(R.id.tv_creditpay);
		tv_allcount = (TextView) findViewById(R.id.tv_allcount);
		ll_waitpay = (LinearLayout) findViewById(R.id.ll_waitpay);
		rl_tips = (RelativeLayout) findViewById(R.id.rl_tips);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		
		// Each case sets the visibility of the same four views: the tips row, the action button,
		// the payment block and the QR image. With status at its initial "0", case 0 applies: the
		// tips row is invisible, the button and QR image are shown, the payment block is gone, and
		// the red pending label is set.
		switch (Integer.parseInt(status)) {
		case 0:
			// INVISIBLE keeps the tips row's space in the layout, while GONE would let the views
			// below move up.
			rl_tips.setVisibility(View.INVISIBLE);
			bt_cancel.setVisibility(View.VISIBLE);
			ll_waitpay.setVisibility(View.GONE);
			iv_orderQrcode.setVisibility(View.VISIBLE);
			bt_cancel.setText("取消订单");
			tv_status.setText("待完成");
			tv_status.setTextColor(getResources().getColor(R.color.order_price_red));
			break;
		case 1:
			// Only this awaiting-payment case fills the tip text, and it does so before making the
			// row visible.
			setPayTimeTips();
			rl_tips.setVisibility(View.VISIBLE);
			// Cases 1 and 3 hide the action button, so they leave its label unset.
			bt_cancel.setVisibility(View.GONE);
			ll_waitpay.setVisibility(View.VISIBLE);
			iv_orderQrcode.setVisibility(View.GONE);
			tv_status.setText("待支付");
			tv_status.setTextColor(getResources().getColor(R.color.order_price_red));
			break;
		case 2:
			rl_tips.setVisibility(View.INVISIBLE);
			bt_cancel.setVisibility(View.VISIBLE);
			ll_waitpay.setVisibility(View.GONE);
			iv_orderQrcode.setVisibility(View.GONE);
			bt_cancel.setText("重新购买");
			tv_status.setText("退款成功");
			tv_status.setTextColor(getResources().getColor(R.color.order_green_text));
			break;
		case 3:
			rl_tips.setVisibility(View.INVISIBLE);
			bt_cancel.setVisibility(View.GONE);
			ll_waitpay.setVisibility(View.GONE);
			iv_orderQrcode.setVisibility(View.GONE);
			tv_status.setText("退款审核中");
			tv_status.setTextColor(getResources().getColor(R.color.order_brown_text));
			break;
		case 4:
			rl_tips.setVisibility(View.INVISIBLE);
			bt_cancel.setVisibility(View.VISIBLE);
			ll_waitpay.setVisibility(View.GONE);
			iv_orderQrcode.setVisibility(View.GONE);
			bt_cancel.setText("重新购买");
			tv_status.setText("已取消");
			tv_status.setTextColor(getResources().getColor(R.color.gray_line));
			break;
		case 5:
			rl_tips.setVisibility(View.INVISIBLE);
			bt_cancel.setVisibility(View.VISIBLE);
			ll_waitpay.setVisibility(View.GONE);
			iv_orderQrcode.setVisibility(View.GONE);
			bt_cancel.setText("提前还款");
			tv_status.setText("已完成");
			tv_status.setTextColor(getResources().getColor(R.color.order_green_text));
			break;
		default:
			break;
		}
	}

	private void initListener() {
		iv_orderQrcode.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
	}
	
	/**
	 * 显示支付提示
	 */
	private void setPayTimeTips() {

		// The resource text is used as a format pattern; the formatted result is then parsed as
		// HTML, so its tags become styled text rather than literal characters.
		String msg = getResources().getString(R.string.orderdetail_tips);

		String msgTxt1 = String.format(msg, "29时50分36秒");
		
		tv_tips.setText(Html.fromHtml(msgTxt1));
	}

	private void initData() {

	}

	private void showQrcodeDialog() {
		// Inflating with a null root means the layout params of the root element in the dialog
		// layout are not applied.
		View v = getLayoutInflater().inflate(R.layout.order_qrcode_dialog_layout, null);
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(v);
		// Touches outside the dialog do not close it, but the back key still cancels it because
		// the dialog keeps its default cancelable setting.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}


	/**
	 * Static entry point. The order travels under the key "orderInfo", and this putExtra overload
	 * compiles only if OrderInfo is Serializable or Parcelable.
	 */
	public static void launchActivity(Activity act,OrderInfo orderInfo) {
		Intent i = new Intent(act, OrderDetailActivity.class);
		i.putExtra("orderInfo", orderInfo);
		act.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// Both registered views arrive here. The button shows the same toast whatever label the
		// status branch gave it.
		switch (v.getId()) {
		case R.id.iv_orderQrcode:
			showQrcodeDialog();
			break;
		case R.id.bt_cancel:
			ToolUtil.Toast(mAcitivity, "取消订单");
			break;
		default:
			break;
		}
	}

}
