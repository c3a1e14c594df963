package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.telsario.pzlibrary.utils.BitmapUtil;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.adapter.ZFBPictureGridAdapter;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.FileUtils;
import com.garlaro.widget.MyGridview;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 银行流水认证
 */
public class BankActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Bank statement photos are taken with the camera, shrunk, saved as numbered files and
	 * uploaded together in one request.
	 */
	private File file;
	private File[] files;
	private Activity mActivity;
	public static final int REQUEST_CODE_CAMERA = 101;
	private MyGridview mGridview;
	private Bitmap photo;//定义一个接受相机的Bitmap
	private ZFBPictureGridAdapter mZfbAdapter;
	private String mEncoderBase64;
	private List<File> picFiles = new ArrayList<File>();
	private Button bt_bank;
	/**
	 * This one fixed path is shared by the capture intent and onActivityResult, so each new shot
	 * overwrites the previous temp file.
	 */
	private String path = Environment.getExternalStorageDirectory() + "/image.jpg";
	/**
	 * This suffix gives every saved shot its own file name: bankpic0.jpg, bankpic1.jpg and so on.
	 * It is never reset while the screen lives.
	 */
	int picIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_bank,true);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		setTitle("银行流水认证");
		mGridview = (MyGridview) findViewById(R.id.mGridview);
		bt_bank = (Button) findViewById(R.id.bt_bank);
		mZfbAdapter = new ZFBPictureGridAdapter(this);
		mGridview.setAdapter(mZfbAdapter);
		mGridview.setOnItemClickListener(this);
	}

	private void initListener() {
		bt_bank.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bank:
			// Nothing is sent until at least one photo has been taken.
			if(picFiles.size() != 0){
				try {
					uploadBankMsg(picFiles);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	private void uploadBankMsg(List<File> bankBillsFiles)
			throws FileNotFoundException {
		showLoading();
		NormalUpLoadRequest normalUpLoadRequest = new NormalUpLoadRequest();
		RequestParams params = new RequestParams();
		// The list is copied into an array because the files are put under the single
		// "bankBillsFiles" field.
		files = new File[bankBillsFiles.size()];
		for (int i=0; i<bankBillsFiles.size(); i++ ){
			files[i] = bankBillsFiles.get(i);
		}
		params.put("bankBillsFiles", files, "multipart/form-data", "bankpic");
		params.put("appToken", PreferenceUtil.getString(mActivity, "login_token"));
		normalUpLoadRequest.upLoad("https://m.loanapp.example/appinterface/payment_credit", params,
				new NormalUpLoadRequest.NormalUpLoadListener() {
					@Override
					public void success(int statusCode, String message) {
						cancelLoading();
						ToolUtil.Toast(mActivity, "提交成功！");
						BroadcastComm.sendBroadCast(mActivity, "refresh_status");
						// The photo list is cleared only on success, so after a failed upload the
						// same files can be sent again.
						picFiles.clear();
						finish();
						CreditActivity.launchActivity(mActivity);
					}
					@Override
					public void fail(int statusCode, String statusMsg) {
						cancelLoading();
						ToolUtil.Toast(mActivity, statusMsg);
					}
				});

	}
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, BankActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 创建文件，用于存储拍照后的图片
		file = new File(path);
		Uri uri = Uri.fromFile(file);
		// 指定存储路径，这样就可以保存原图了
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				Bitmap bitmap = BitmapUtil.getBitmapByPath(
						Environment.getExternalStorageDirectory()
								+ "/image.jpg");
				// 流水照片读出后即删除，不留在公共存储里
				new File(path).delete();
				// If the image cannot be read, nothing is added. The temp file is already gone
				// either way.
				if (bitmap == null) {
					break;
				}
				// 把拍到的图片缩小
				photo = BitmapUtil.zoomBitmap(bitmap,bitmap.getWidth()/6,bitmap.getHeight()/8);
				// 回收bitmap的空间
				bitmap.recycle();
				// 申明一个画布
				Canvas canvas = new Canvas(photo);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				// The width is cut to a sixth and the height to an eighth, e.g. 3000x4000 becomes
				// 500x500, and the result is saved under the next numbered name.
				File bankPic = FileUtils.saveBitmap(photo,"/bankpic"+ picIndex++ +".jpg");
				// The thumbnail and the file are added in the same order, so grid cells and upload
				// files line up.
				mZfbAdapter.addBitmap(photo);
				picFiles.add(bankPic);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
