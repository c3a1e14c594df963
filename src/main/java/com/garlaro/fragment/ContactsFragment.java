package com.garlaro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.CityBean;
import com.garlaro.Bean.Person;
import com.garlaro.Bean.Province;
import com.garlaro.mmfq.CreditActivity;
import com.garlaro.mmfq.ListActivity;
import com.garlaro.mmfq.R;
import com.garlaro.mmfq.SchoolActivity;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.utils.BroadcastComm;

/**
 * 极速认证第二步：联系人信息
 */
public class ContactsFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "ContactsFragment";
	// 请求码（与StudyFragment的88/89/90/100/101区分）
	private static final int GET_AREA = 91;
	/**
	 * Each request code must be distinct so that onActivityResult knows which slot to fill.
	 */
	private static final int PICK_CONTACT_FIRST = 102;
	private static final int PICK_CONTACT_SECOND = 103;

	private View rootView;
	private Activity mActivity;
	private TextView tv_contact1, tv_contact2, tv_area;
	private EditText edt_address;
	private Person person1 = new Person(), person2 = new Person();
	private Province province;
	private CityBean cityBean;
	private String token = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The token is read once in onCreate, so a token saved later is not seen by this instance.
		token = PreferenceUtil.getString(mActivity, "login_token");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contacts, null);
		tv_contact1 = (TextView) rootView.findViewById(R.id.tv_contact1);
		tv_contact2 = (TextView) rootView.findViewById(R.id.tv_contact2);
		tv_area = (TextView) rootView.findViewById(R.id.tv_area);
		edt_address = (EditText) rootView.findViewById(R.id.edt_address);
		rootView.findViewById(R.id.rl_contact1).setOnClickListener(this);
		rootView.findViewById(R.id.rl_contact2).setOnClickListener(this);
		rootView.findViewById(R.id.rl_area).setOnClickListener(this);
		rootView.findViewById(R.id.next).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_contact1:
			pickContact(PICK_CONTACT_FIRST);
			break;
		case R.id.rl_contact2:
			pickContact(PICK_CONTACT_SECOND);
			break;
		case R.id.rl_area:
			ListActivity.launchActivity(mActivity, "contancts", GET_AREA);
			break;
		case R.id.next:
			// The checks run in order, and only the first failing one is shown.
			if (StringUtil.isBlank(person1.number) || StringUtil.isBlank(person2.number)) {
				ToolUtil.Toast(mActivity, "请选择两位联系人！");
			} else if (person1.number.equals(person2.number)) {
				ToolUtil.Toast(mActivity, "两位联系人不能相同！");
			} else if (province == null || cityBean == null) {
				ToolUtil.Toast(mActivity, "请选择家庭所在省市！");
			} else if (StringUtil.isBlank(edt_address.getText().toString())) {
				ToolUtil.Toast(mActivity, "请填写详细地址！");
			} else {
				upLoadContacts();
			}
			break;
		}
	}

	/**
	 * 从通讯录选择联系人
	 */
	private void pickContact(int code) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(intent, code);
	}

	/**
	 * 读取所选联系人的姓名和号码
	 */
	private Person readContact(Uri uri) {
		Person person = new Person();
		Cursor cursor = mActivity.getContentResolver().query(uri, new String[]{
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
		// A null or empty cursor returns an empty Person. Its blank number then stops the
		// next-step check.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Blank values become empty strings so that the label and the request never show
				// "null".
				person.name = StringUtil.isNotBlank(cursor.getString(0)) ? cursor.getString(0) : "";
				// Whitespace and hyphens are removed, e.g. "138-0013 8000" becomes "13800138000".
				person.number = StringUtil.isNotBlank(cursor.getString(1)) ? cursor.getString(1).replaceAll("[\\s-]", "") : "";
			}
			cursor.close();
		}
		return person;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick keeps the previous selection.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case PICK_CONTACT_FIRST:
				person1 = readContact(data.getData());
				tv_contact1.setText(person1.name + " " + person1.number);
				break;
			case PICK_CONTACT_SECOND:
				person2 = readContact(data.getData());
				tv_contact2.setText(person2.name + " " + person2.number);
				break;
			case GET_AREA:
				province = (Province) data.getSerializableExtra("province");
				cityBean = (CityBean) data.getSerializableExtra("citybean");
				tv_area.setText(province.getProname() + " " + cityBean.getCityname());
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交联系人信息
	 */
	private void upLoadContacts() {
		((SchoolActivity) mActivity).showLoading();
		RequestParams params = new RequestParams();
		params.put("appToken", token);
		params.put("contactName1", person1.name);
		params.put("contactPhone1", person1.number);
		params.put("contactName2", person2.name);
		params.put("contactPhone2", person2.number);
		params.put("province", province.getProid());
		params.put("city", cityBean.getCityid());
		params.put("address", edt_address.getText().toString());
		new NormalUpLoadRequest().upLoad("https://m.api.example/appinterface/relation_credit", params, new NormalUpLoadRequest.NormalUpLoadListener() {
			@Override
			public void success(int statusCode, String message) {
				((SchoolActivity) mActivity).cancelLoading();
				// Without a finished video step this moves to step index 2. Otherwise the flow
				// ends, and the credit page opens with a refresh sent.
				if (!FastApproveFragment.isVideoSuccess) {
					((SchoolActivity) mActivity).changeFragment(2);
				} else {
					BroadcastComm.sendBroadCast(mActivity, FastApproveFragment.FAST_APPROVE_REFRESH);
					CreditActivity.launchActivity(mActivity);
					mActivity.finish();
				}
				// This is sent in both branches so that status listeners refresh either way.
				BroadcastComm.sendBroadCast(mActivity, "refresh_status");
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				((SchoolActivity) mActivity).cancelLoading();
				ToolUtil.Toast(mActivity, statusMsg);
			}
		});
	}
}
