/*
 * Collects a student's school details and proof-of-study photos, then posts them as one multipart
 * upload. A two-page ViewPager offers either one gallery picture or two camera shots, and every
 * tap goes through the single onClick switch. onActivityResult takes the school, year and type
 * picks from ListActivity and hands photo results to startPhotoZoom, which scales the image,
 * previews it and saves it to a File field. The next button checks the fields in order and needs
 * the gallery file or both camera files before getSchoolMsg uploads them. The host must be a
 * SchoolActivity, because loading and navigation are cast calls to it.
 */
package com.garlaro.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.BitmapUtil;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.SchoolInfo;
import com.garlaro.Bean.StudyType;
import com.garlaro.mmfq.CreditActivity;
import com.garlaro.mmfq.ListActivity;
import com.garlaro.mmfq.R;
import com.garlaro.mmfq.SchoolActivity;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for every button, image and row wired in initListener,
 * and also for the close icon of each preview dialog.
 */
public class StudyFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "StudyFragment";

	/**
	 * These codes share the onActivityResult switch with the ListActivity codes, so a clash with
	 * any of those constants would be a duplicate case label and fail to compile.
	 */
	public static final int REQUEST_CODE_GALLERY = 100;
	public static final int REQUEST_CODE_CAMERA = 101;

	private View rootView;
	private TextView tv_name, tv_identyNum, tv_fast_title;
	private TextView tv_school, tv_studyYears, tv_studyType;
	private EditText tv_roomNum;
	private Activity mActivity;
	private RelativeLayout rl_school, rl_years, rl_type;
	private ViewPager viewpager;
	private ImageView iv_point_change;
	/**
	 * The pages are added in initView in a fixed order: index 0 is the gallery page and index 1 is
	 * the two-shot page. MyPagerAdapter and onPageSelected both rely on that order.
	 */
	private List<View> views = new ArrayList<>();
	private Button next;
	private LayoutInflater mLayoutInflater;
	private View xuexinView;
	private View studyApproveView;
	private Dialog dialog;
	private Button bt_upload;
	private ImageView iv_xuexinwpic;
	/**
	 * Set only in onActivityResult and read by the next handler; school and type are dereferenced
	 * there once their labels are non-blank.
	 */
	private SchoolInfo selectSchool;
	private StudyType studyType;
	/**
	 * Taken from the "year" extra, which defaults to -1 if absent; it is shown and sent as its
	 * decimal string.
	 */
	private int year;

	private ImageView iv_xuejiPage, iv_registerPage;
	private Button bt_xuejiUpload, bt_registerUpload;
	/**
	 * Holds the latest scaled bitmap. Each photo result overwrites it, while the per-slot copies
	 * live in xuexinPic, xuejiPic and registerPic.
	 */
	private Bitmap photo;
	/**
	 * A non-null file marks its slot as filled; it decides both the next check and which file
	 * parts getSchoolMsg adds.
	 */
	private File studentPic, studentRegisterPic, learningNetworkPic;
	/**
	 * Shown in the preview dialog; a null value makes showImageDialog show a sample image instead.
	 */
	private Bitmap xuexinPic, xuejiPic, registerPic;
	private int clickPic;  // 0：学信网照片 1：学生证页照片 2：学生证注册照片
	private int clickBt; // 0：学籍页拍照按钮 1：注册页拍照按钮

	private String userName = "";
	private String userNumber = "";
	/**
	 * Read once in onCreate and sent with the upload as appToken.
	 */
	private String token = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here, before onCreateView runs, so initView can read preferences through it.
		mActivity = getActivity();
		token = PreferenceUtil.getString(mActivity, "login_token");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_study, null);
		// initView must run first, because initListener uses the view references it looks up.
		initView();
		initListener();
		initData();
		return rootView;
	}

	private void initView() {
		userName = PreferenceUtil.getString(mActivity, "user_name");
		userNumber = PreferenceUtil.getString(mActivity, "user_number");

		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_identyNum = (TextView) rootView.findViewById(R.id.tv_identyNum);

		// The name and number are shown only when both are non-blank; otherwise the layout's
		// default text stays.
		if (StringUtil.isNotBlank(userName) && StringUtil.isNotBlank(userNumber)) {
			tv_name.setText(userName);
			tv_identyNum.setText(userNumber);
		}

		// Both pages are inflated without a parent, because MyPagerAdapter attaches them itself.
		xuexinView = mLayoutInflater.inflate(R.layout.fast_first_xuexin_layout, null);
		views.add(xuexinView);

		studyApproveView = mLayoutInflater.inflate(R.layout.fast_first_studycard_layout, null);
		views.add(studyApproveView);

		tv_fast_title = (TextView) rootView.findViewById(R.id.tv_fast_title);
		String msg = getResources().getString(com.garlaro.mmfq.R.string.fast_study_pic_tips);
		// Fills the format placeholder of the tips resource with "或", then renders the result as
		// HTML.
		String msgtext = String.format(msg, "或");
		tv_fast_title.setText(Html.fromHtml(msgtext));

		iv_point_change = (ImageView) rootView.findViewById(R.id.iv_point_change);

		tv_school = (TextView) rootView.findViewById(R.id.tv_school);
		tv_studyYears = (TextView) rootView.findViewById(R.id.tv_studyYears);
		tv_studyType = (TextView) rootView.findViewById(R.id.tv_studyType);
		tv_roomNum = (EditText) rootView.findViewById(R.id.tv_roomNum);

		iv_xuexinwpic = (ImageView) xuexinView.findViewById(R.id.iv_xuexinwpic);
		bt_upload = (Button) xuexinView.findViewById(R.id.bt_upload);

		iv_xuejiPage = (ImageView) studyApproveView.findViewById(R.id.iv_xuejiPage);
		iv_registerPage = (ImageView) studyApproveView.findViewById(R.id.iv_registerPage);
		bt_xuejiUpload = (Button) studyApproveView.findViewById(R.id.bt_xuejiUpload);
		bt_registerUpload = (Button) studyApproveView.findViewById(R.id.bt_registerUpload);

		rl_school = (RelativeLayout) rootView.findViewById(R.id.rl_school);
		rl_years = (RelativeLayout) rootView.findViewById(R.id.rl_years);
		rl_type = (RelativeLayout) rootView.findViewById(R.id.rl_type);
		next = (Button) rootView.findViewById(R.id.next);

		viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
		viewpager.setAdapter(new MyPagerAdapter());
		viewpager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both instantiated, so the views found above stay
		// attached while the user swipes.
		viewpager.setOffscreenPageLimit(2);
		// The negative margin, -30dp converted to pixels, makes adjacent pages overlap.
		viewpager.setPageMargin(ToolUtil.dipTOpx(mActivity, -30));

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int position) {
				// On a page change the HTML tip is replaced by that page's label and indicator
				// image. The listener is added after setCurrentItem(0), so that first call does
				// not trigger it.
				switch (position) {
				case 0:
					tv_fast_title.setText("学信网照片");
					iv_point_change.setImageResource(com.garlaro.mmfq.R.mipmap.ic_point_xuexinw);
					break;
				case 1:
					tv_fast_title.setText("学生证证明");
					iv_point_change.setImageResource(com.garlaro.mmfq.R.mipmap.ic_point_studycard);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void initListener() {
		bt_upload.setOnClickListener(this);
		bt_xuejiUpload.setOnClickListener(this);
		bt_registerUpload.setOnClickListener(this);
		iv_xuexinwpic.setOnClickListener(this);
		iv_xuejiPage.setOnClickListener(this);
		iv_registerPage.setOnClickListener(this);
		rl_school.setOnClickListener(this);
		rl_years.setOnClickListener(this);
		rl_type.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		// Image taps record clickPic and button taps record clickBt before acting, because
		// showImageDialog and startPhotoZoom read those fields.
		switch (v.getId()){
		case R.id.bt_upload:
			getPhotoFromGallery();
			break;
		case R.id.iv_xuejiPage:
			clickPic = 1;
			showImageDialog(xuejiPic);
			break;
		case R.id.bt_xuejiUpload:
			clickBt = 0;
			takePhoto(clickBt);
			break;
		case R.id.iv_registerPage:
			clickPic = 2;
			showImageDialog(registerPic);
			break;
		case R.id.bt_registerUpload:
			clickBt = 1;
			takePhoto(clickBt);
			break;
		case R.id.iv_xuexinwpic:
			clickPic = 0;
			showImageDialog(xuexinPic);
			break;
		case R.id.next:
			// The nested checks run in the order school, year, type, room, and the first blank one
			// shows its toast. For example, a chosen school with no year shows only the year
			// prompt.
			if (StringUtil.isNotBlank(tv_school.getText().toString())) {
				if (StringUtil.isNotBlank(tv_studyYears.getText().toString())) {
					if (StringUtil.isNotBlank(tv_studyType.getText().toString())) {
						if (StringUtil.isNotBlank(tv_roomNum.getText().toString())) {
							// Either the gallery file alone is enough, or both camera files are
							// needed. With only studentPic set, this branch fails and the photo
							// prompt is shown.
							if (learningNetworkPic != null || (studentRegisterPic != null && studentPic != null)) {
								try {
									// The school id and year become strings by concatenation, and
									// the type code is sent as education.
									getSchoolMsg(studentPic, studentRegisterPic, learningNetworkPic, selectSchool.getSchoolid() + "", year + "",
											studyType.getTypeCode(), tv_roomNum.getText().toString());
								} catch (FileNotFoundException e) {
									// RequestParams.put with a File throws FileNotFoundException
									// when the file is missing. By then getSchoolMsg has already
									// shown loading, so it is cancelled here.
									e.printStackTrace();
									((SchoolActivity) mActivity).cancelLoading();
									ToolUtil.Toast(mActivity, "图片读取失败，请重新上传！");
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								ToolUtil.Toast(mActivity, "请上传学信网照片，或者同时上传学生证学籍页和学生证注册页！");
							}

						} else {
							ToolUtil.Toast(mActivity, "请填写寝室号！");
						}
					} else {
						ToolUtil.Toast(mActivity, "请选择学历类型！");
					}
				} else {
					ToolUtil.Toast(mActivity, "请选择入学年份！");
				}
			} else {
				ToolUtil.Toast(mActivity, "请选择学校！");
			}
			break;
		case R.id.rl_school:
			ListActivity.launchActivity(mActivity, "school", ListActivity.GET_SCHOOL);
			break;
		case R.id.rl_years:
			ListActivity.launchActivity(mActivity, "year", ListActivity.GET_YEAR);
			break;
		case R.id.rl_type:
			ListActivity.launchActivity(mActivity, "study", ListActivity.GET_TYPE);
			break;
		// This close icon belongs to the preview dialog; dialog refers to the most recently shown
		// one.
		case R.id.iv_close:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		}
	}

	/**
	 * 提交学校信息
	 */
	private void getSchoolMsg(File studentPic, File studentRegisterPic, File learningNetworkPic, String schoolid, String rxYear,String education, String dormitory) throws Exception {
		((SchoolActivity) mActivity).showLoading();
		// File parts are added only for non-null files, while the text fields are always sent.
		NormalUpLoadRequest normalUpLoadRequest = new NormalUpLoadRequest();
		RequestParams params = new RequestParams();

		if (studentPic != null) {
			params.put("studentFile", studentPic);
		}
		if (studentRegisterPic != null) {
			params.put("studentRegisterFile", studentRegisterPic);
		}
		if (learningNetworkPic != null) {
			params.put("learningNetworkFile", learningNetworkPic);
		}
		params.put("schoolid", schoolid + "");
		params.put("rxYear", rxYear);
		params.put("education", education);
		params.put("dormitory", dormitory);
		params.put("appToken", token);

		normalUpLoadRequest.upLoad("https://m.api.example/appinterface/school_credit", params, new NormalUpLoadRequest.NormalUpLoadListener() {
			@Override
			public void success(int statusCode, String message) {
				((SchoolActivity) mActivity).cancelLoading();
				// After success the flow goes to the contacts step first, then the video step;
				// once both flags are true it refreshes, opens CreditActivity and finishes.
				if (!FastApproveFragment.isContactsSuccess) {
					((SchoolActivity) mActivity).changeFragment(1);
				} else if (!FastApproveFragment.isVideoSuccess) {
					((SchoolActivity) mActivity).changeFragment(2);
				} else {
					BroadcastComm.sendBroadCast(mActivity, "fast_apprvoe_refresh");
					CreditActivity.launchActivity(mActivity);
					mActivity.finish();
				}
				// Sent on every success path, including after finish has been called.
				BroadcastComm.sendBroadCast(mActivity, "refresh_status");
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				((SchoolActivity) mActivity).cancelLoading();
				// On failure, loading is cancelled and the server's message is shown; the fields
				// stay as they are.
				ToolUtil.Toast(mActivity, statusMsg);
			}
		});
	}

	/**
	 * The camera paths are set in takePhoto, and xuexinPath is set from the gallery lookup in
	 * startPhotoZoom.
	 */
	private String xuejiPath = "";
	private String registerPath = "";
	private String xuexinPath = "";
	/**
	 * Names passed to FileUtils.saveBitmap for the scaled copies that are uploaded.
	 */
	private String xuexinFileName = "/xuexinpic.jpg";
	private String xuejiFileName = "/xuejinpic.jpg";
	private String registerFileName = "/registerpic.jpg";
	/**
	 * 拍照
	 */
	private void takePhoto(int clickBt) {
		//action为MediaStore.ACTION_IMAGE_CAPTURE
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = null;
		// clickBt picks a fixed external-storage file for the camera to write. Both shots share
		// REQUEST_CODE_CAMERA, so startPhotoZoom tells them apart by clickBt again.
		switch (clickBt) {
		case 0:
			xuejiPath = Environment.getExternalStorageDirectory()+"/xueji.jpg";
			uri = Uri.fromFile(new File(xuejiPath));
			break;
		case 1:
			registerPath = Environment.getExternalStorageDirectory()+"/register.jpg";
			uri = Uri.fromFile(new File(registerPath));
			break;
		}
		//设置拍照后图片保存的位置
		intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
		//启动拍照功能
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 启动相册
	 */
	private void getPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	/**
	 * 处理选择结果、拍照和相册返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK, such as a cancel, change nothing; super is still called.
		if (resultCode == mActivity.RESULT_OK) {
			switch (requestCode) {
			case ListActivity.GET_SCHOOL:
				selectSchool = (SchoolInfo) data.getSerializableExtra("selectSchool");
				tv_school.setText(selectSchool.getSchoolname());
				break;
			case ListActivity.GET_YEAR:
				year = data.getIntExtra("year", -1);
				tv_studyYears.setText(year + "");
				break;
			case ListActivity.GET_TYPE:
				studyType = (StudyType) data.getSerializableExtra("type");
				tv_studyType.setText(studyType.getType());
				break;
			case REQUEST_CODE_GALLERY:
				startPhotoZoom(data, REQUEST_CODE_GALLERY);
				break;
			case REQUEST_CODE_CAMERA:
				startPhotoZoom(data, REQUEST_CODE_CAMERA);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 缩放拍照和相册里的图片
	 */
	public void startPhotoZoom(Intent data , int code) {
		Bitmap bitmap = null;
		
		// The camera branch reads the file named in EXTRA_OUTPUT instead of the returned intent.
		if (code == REQUEST_CODE_CAMERA) {
			switch (clickBt) {
			case 0:
				bitmap = BitmapUtil.getBitmapByPath(xuejiPath);
				break;
			case 1:
				bitmap = BitmapUtil.getBitmapByPath(registerPath);
				break;
			}
			// 学生证照片读出后即删除，不留在公共存储里
			new File(clickBt == 0 ? xuejiPath : registerPath).delete();
			// If the shot cannot be decoded, the slot keeps its earlier picture and file.
			if (bitmap == null) {
				return;
			}
			// Each side is divided separately with integer division. For example, 4000x3000
			// becomes 1000x600.
			photo = BitmapUtil.zoomBitmap(bitmap, bitmap.getWidth()/4, bitmap.getHeight()/5);
			// The source is freed after scaling, which assumes zoomBitmap returns a separate
			// bitmap.
			bitmap.recycle();
			Canvas canvas = new Canvas(photo);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			switch (clickBt) {
			case 0:
				iv_xuejiPage.setImageBitmap(photo);
				xuejiPic = photo;
				// The saved copy, not the camera file, becomes the upload part for this slot.
				studentPic = FileUtils.saveBitmap(photo, xuejiFileName);
				break;
			case 1:
				iv_registerPage.setImageBitmap(photo);
				registerPic = photo;
				studentRegisterPic = FileUtils.saveBitmap(photo, registerFileName);
				break;
			}
		} else {
			// A picker that returns a content URI is decoded through the resolver. Otherwise the
			// code falls back to a bitmap in the "data" extra.
			Uri uri = data.getData();
			if (null != uri) {
				bitmap = getBitmapFromUri(uri);
				xuexinPath = getGalleryPath(uri);
			} else {
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = extras.getParcelable("data");
				}
			}
			if (bitmap != null) {
				// The gallery image is shrunk harder: 4000x3000 becomes 666x375.
				photo = BitmapUtil.zoomBitmap(bitmap, bitmap.getWidth() / 6, bitmap.getHeight() / 8);
				bitmap.recycle();
				Canvas canvas = new Canvas(photo);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				iv_xuexinwpic.setImageBitmap(photo);
				xuexinPic = photo;
				learningNetworkPic = FileUtils.saveBitmap(photo, xuexinFileName);
			}
		}
	}

	/**
	 * 获取图片路径
	 */
	private String getGalleryPath(Uri uri) {
		// Queries the media store for the DATA column and reads the first row as a file path.
		String[] proj = {MediaStore.Images.Media.DATA};
		//查询多媒体数据库
		Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);
		//获得用户选择的图片的索引值
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		//将光标移至开头
		cursor.moveToFirst();
		//最后根据索引值获取图片路径
		String path = cursor.getString(column_index);
		return path;
	}

	/**
	 * 获取BitMap
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap;
		try {
			// Any decoding error is logged and turned into null, which startPhotoZoom treats as no
			// picture.
			bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", "" + e.getMessage());
			Log.e("[Android]", "目录为："+uri);
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}


	/**
	 * 图片样例对话框
	 */
	private void showImageDialog(Bitmap photo) {
		View dialogView = mLayoutInflater.inflate(com.garlaro.mmfq.R.layout.identy_example_dialog_layout, null);
		ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		// A stored photo is shown as the image. Without one, clickPic picks a sample drawable,
		// which is set as the background.
		if (photo != null) {
			ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_show);
			imageView.setImageBitmap(photo);
		} else {
			switch (clickPic) {
			case 0:
				ImageView iv_xuexinwang = (ImageView) dialogView.findViewById(R.id.iv_show);
				iv_xuexinwang.setBackgroundResource(R.mipmap.ic_xuexin_pic_big);
				break;
			case 1:
				ImageView iv_xueji = (ImageView) dialogView.findViewById(R.id.iv_show);
				iv_xueji.setBackgroundResource(R.mipmap.ic_xuejipage_big);
				break;
			case 2:
				ImageView iv_student = (ImageView) dialogView.findViewById(R.id.iv_show);
				iv_student.setBackgroundResource(R.mipmap.ic_registerpage_big);
				break;
			}
		}

		// A new dialog is built on every call and replaces the field. Touches outside it do not
		// close it, only the close icon does.
		dialog = new Dialog(mActivity, R.style.MyDialog);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * viewpager适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows views, which stays at two after initView.
			return views.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so comparing identity is
			// enough here.
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view itself rather than a new one, so a page must be removed before
			// it can be added again.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same stored view that instantiateItem added; it stays in views for
			// reuse.
			container.removeView(views.get(position));
		}
	}
}
