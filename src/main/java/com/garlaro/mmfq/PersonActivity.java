/*
 * Lets the user change their nickname and avatar and submits both as one multipart upload. The
 * starting values come from the static MineFragment1.userInfo, and the app token comes from
 * preferences. Tapping the avatar opens a popup offering gallery or camera. Either choice returns
 * through onActivityResult, which sends the picture to a square crop, and setPicToView then stores
 * the cropped picture in sculpture. Save uploads when sculpture is set, or when the typed nickname
 * is non-blank and differs from the current one. A successful upload closes the screen and
 * broadcasts "refresh_person_msg".
 */
package com.garlaro.mmfq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.util.ImageUtils;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.UserInfo;
import com.garlaro.fragment.MineFragment1;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.request.UpLoadPicRequest;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.FileUtils;
import com.garlaro.utils.ImageTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class PersonActivity extends BaseActivity implements View.OnClickListener {

	private PopupWindow popupWindow;
	private ImageView PersonalHead;

	/**
	 * Request codes for the gallery and camera results; the crop step uses the literal 3, which
	 * matches the case 3 in onActivityResult.
	 */
	public static final int REQUEST_CODE_GALLERY = 100;
	public static final int REQUEST_CODE_CAMERA = 101;
	private Bitmap photo;
	/**
	 * Cropped avatar file set by setPicToView. While it is null, a save sends only the nickname.
	 */
	private File sculpture;
	private Activity mActivity;
	private EditText edt_name;
	private Button bt_save;
	private UserInfo userInfo;
	/**
	 * App token read from preferences in initView and sent as "appToken" with each upload.
	 */
	private String token="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person, true);

		// Read once, so later changes to the static field do not reach this screen. When it is
		// null, the avatar and name fields keep their layout defaults.
		userInfo=MineFragment1.userInfo;
		mActivity = this;
		initView();
		initListener();
	}

	private void initView() {
		setTitle("个人资料");
		token=PreferenceUtil.getString(mActivity, "login_token");
		PersonalHead = (ImageView) findViewById(R.id.PersonalHead);
		edt_name = (EditText) findViewById(R.id.edt_name);
		bt_save = (Button) findViewById(R.id.bt_save);
		if(userInfo!=null){
			ImageTools.setHeadImage(PersonalHead, userInfo.getSculpture_url());
			edt_name.setText(userInfo.getNickname());
		}
	}

	private void initListener() {
		PersonalHead.setOnClickListener(this);
		bt_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.PersonalHead:
			showPhotoPop();
			break;
		case R.id.bt_save:
			// A new picture is always uploaded. Without one, the nickname must change: if the
			// field still equals the current nickname, a toast shows and nothing is sent, and a
			// blank field sends nothing and shows nothing.
			if(sculpture!=null){
				uploadPersonMsg();
			}else{
				if(userInfo!=null&&edt_name.getText().toString().equals(userInfo.getNickname())){
					ToolUtil.Toast(mActivity, "昵称不能一致");
					return;
				}
				if(StringUtil.isNotBlank(edt_name.getText().toString())){//判断是否输入了新的昵称
					uploadPersonMsg();
				}
			}
			break;
		case R.id.tv_gallery:
			gallery();
			break;
		case R.id.tv_camera:
			camera();
			break;
		}
	}
	/**
	 * Builds the form with the token and nickname, then attaches either the picture file or flag
	 * "1" when there is no picture.
	 */
	private void uploadPersonMsg() {
    showLoading();
    NormalUpLoadRequest normalUpLoadRequest = new NormalUpLoadRequest();
    RequestParams params = new RequestParams();
    params.put("appToken",token);
    params.put("nickname", edt_name.getText().toString());
  try {
    if(sculpture==null){
    	params.put("flag","1");
    }else {
    	params.put("sculpture", sculpture, "multipart/form-data");
    }
  } catch ( FileNotFoundException e1) {
        e1.printStackTrace();
      }

    normalUpLoadRequest.upLoad("https://api.shop.example/appinterface/set_personal_data",params, new NormalUpLoadRequest.NormalUpLoadListener() {
      @Override
      public void success(int statusCode, String statusMsg) {
    	// On success the loading indicator is removed, a toast shows, and the activity finishes.
    	// The broadcast then lets other screens refresh the profile.
    	cancelLoading();  
      ToolUtil.Toast(mActivity, "提交成功！");
      finish();
      BroadcastComm.sendBroadCast(mActivity, "refresh_person_msg");
      }

      @Override
      public void fail(int statusCode, String statusMsg) {
    	cancelLoading();
        // On failure the screen stays open and shows the message passed back by the request.
        ToolUtil.Toast(mActivity, statusMsg);
      }
    });

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "傻逼调用onDestroy了");
	}

	//弹出选择相册或者照相
	private void showPhotoPop() {
		View popView = mActivity.getLayoutInflater().inflate(R.layout.getphoto_type_pop_layout, null);
		// The first call creates a full-screen, focusable popup anchored at the bottom of
		// ll_parent. Later calls reuse that window and toggle it, dismissing it if it is showing
		// and showing it again otherwise.
		if(popupWindow==null){
			popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.BOTTOM, 0, 0);
		}else{
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupWindow.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.BOTTOM, 0, 0);
			}
		}
		
		// The three options in the inflated view all report to onClick, which tells them apart by
		// id.
		TextView tv_gallery = (TextView) popView.findViewById(R.id.tv_gallery);
		TextView tv_camera = (TextView) popView.findViewById(R.id.tv_camera);
		TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		tv_gallery.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	private void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full-size photo to headcover.jpg in the external storage root.
		// onActivityResult reads that same path back, so the two file names must stay in step.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "headcover.jpg")));
		mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		// The popup is dismissed after the intent is started, so it does not cover this screen
		// when the user comes back.
		if(null!=popupWindow&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	private void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
		if(null!=popupWindow&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a user cancel, are ignored. super still receives
		// every result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GALLERY:
				startPhotoZoom(data.getData());
				break;
			case REQUEST_CODE_CAMERA:
				// The camera branch uses the file it asked the camera to write, because the photo
				// was saved to EXTRA_OUTPUT rather than returned in data.
				File temp = new File(Environment.getExternalStorageDirectory() + "/headcover.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case 3:
				// The crop result carries the picture in its extras, so a null intent means there
				// is nothing to show.
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 裁切图片
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop is fixed at a 1:1 aspect ratio and 250 by 250 output. return-data asks for the
		// bitmap in the result extras, which setPicToView reads as "data".
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, 3);
	}

	@SuppressLint("NewApi")
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			// A crop that returns extras but no bitmap leaves the current avatar and sculpture
			// unchanged.
			if (photo == null) {// 裁剪没有返回图片
				return;
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			ImageUtils.getRoundedCornerBitmap(photo);
			// The preview shows a copy of the bitmap with a 2f corner radius, while the file saved
			// below holds the unrounded bitmap.
			PersonalHead.setImageBitmap(ToolUtil.getRoundedCornerBitmap(photo, 2f));
			// The result is kept in sculpture, and on the next save that makes the upload include
			// the picture.
			sculpture = FileUtils.saveBitmap(photo,"/headcover.jpg");
		}
	}

	private void upLoadPic(File pic) throws FileNotFoundException {
		UpLoadPicRequest upLoadPicRequest = new UpLoadPicRequest();
		RequestParams params = new RequestParams();
		// Sends the file under "pic". Neither callback below acts on the result.
		params.put("pic", pic);
		upLoadPicRequest.upLoadPic("https://api.shop.example/", params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
			}
		});

	}

	public static void launchActivity(Activity act) {
		Intent i = new Intent(act, PersonActivity.class);
		act.startActivity(i);
	}

}
