/*
 * Records a short video of the user, lets them replay or delete it, and uploads it together with
 * their login token. Holding bt_read records the clip; on release, a clip whose time count is five
 * or less is thrown away, and a longer one goes through handler, which stops recording, stores the
 * file path and switches to the playback and upload controls. iv_delete goes back to the recording
 * state. bt_upload sends the file, and on success opens the credit page, finishes the host and
 * broadcasts "refresh_status". The host activity must be a SchoolActivity, because the tips and
 * loading calls cast to it.
 */
package com.garlaro.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.mmfq.CreditActivity;
import com.garlaro.mmfq.R;
import com.garlaro.mmfq.SchoolActivity;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.Utils;
import com.garlaro.widget.MovieRecorderView;
import com.garlaro.widget.MyVideoView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 信纳通审核
 * 
 */
public class IdentyApproveFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "IdentyApproveFragment";

	private View rootView;

	private Activity mActivity;

	private MovieRecorderView mRecorderView;

	private Button bt_read;// 忧郁说话的按钮
	private Button bt_upload;// 上传按钮
	private LinearLayout ll_read;
	private String path;
	private MyVideoView playView;
	private ImageView iv_play;// 播放图片
	private ImageView iv_delete;// 删除图片
	private ProgressBar sbPlay;// 视频录制进度条
	private String token = "";// 用户的token

	// 视频录制自定义的handlerui刷新
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mRecorderView.stop();
			path = mRecorderView.getmRecordFile().getAbsolutePath();
			Log.d("TAG", mRecorderView.getmRecordFile().getAbsolutePath());
			Bitmap bitmap = Utils.createVideoThumbnail(path);

			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			drawable.setDither(true);
			mRecorderView.setVisibility(View.VISIBLE);
			ll_read.setVisibility(View.GONE);
			bt_upload.setVisibility(View.VISIBLE);
			iv_play.setVisibility(View.VISIBLE);
			iv_delete.setVisibility(View.VISIBLE);
			isDelete = false;// 新录的视频，播放完显示播放按钮
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The token is read once at creation, so a later login change takes effect only when the
		// fragment is created again.
		token = PreferenceUtil.getString(mActivity, "login_token");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_identyapprove, null);
		initView();
		initListener();
		initData();
		return rootView;
	}

	private void initView() {
		((SchoolActivity) mActivity).showFastTips();
		mRecorderView = (MovieRecorderView) rootView
				.findViewById(R.id.movieRecorderView);
		mRecorderView.setVisibility(View.VISIBLE);
		bt_read = (Button) rootView.findViewById(R.id.bt_read);
		bt_upload = (Button) rootView.findViewById(R.id.bt_upload);
		ll_read = (LinearLayout) rootView.findViewById(R.id.ll_read);
		sbPlay = (ProgressBar) rootView.findViewById(R.id.sbPlay);
		mRecorderView.setSeekBar(sbPlay);

		// Recording is started and then stopped at once, so the recorder is stopped before the
		// user first presses bt_read.
		mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
			@Override
			public void onRecordFinish() {
			}
		});
		mRecorderView.stop();
		ll_read.setVisibility(View.VISIBLE);
		bt_upload.setVisibility(View.GONE);
		iv_play = (ImageView) rootView.findViewById(R.id.iv_play);
		iv_delete = (ImageView) rootView.findViewById(R.id.iv_delete);
		iv_play.setVisibility(View.GONE);
		iv_delete.setVisibility(View.GONE);
		iv_play.setSelected(true);
		bt_read.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Press starts a new recording and release ends it. A time count of 5 is discarded
				// with a "too short" toast, while 6 is kept through handler. Returning true
				// consumes every event, so the button receives the whole gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
						@Override
						public void onRecordFinish() {
						}
					});

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mRecorderView.getTimeCount() <= 5) {
						mRecorderView.stop();
						if (mRecorderView.getmRecordFile() != null) {
							mRecorderView.deletemRecordFile();
						}
						ToolUtil.Toast(mActivity, "视频录制时间太短");
					} else {
						handler.sendEmptyMessage(1);
					}

				}
				return true;
			}
		});
		playView = (MyVideoView) rootView.findViewById(R.id.playView);
		playView.setVisibility(View.GONE);
		// Playback size is the full screen width from BaseData.ScreenWidth and a fixed height of
		// 640 pixels.
		setVideoWid(playView);
	}

	private void initListener() {
		iv_play.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		bt_upload.setOnClickListener(this);

	}

	private void initData() {

	}

	private void setVideoWid(VideoView videoView) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				BaseData.ScreenWidth, 640);
		videoView.setLayoutParams(lp);
	}

	/**
	 * Set to false when a new clip is finished and true when it is deleted; the playback
	 * completion listener checks it so the play button does not come back for a deleted clip.
	 */
	private boolean isDelete = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			mActivity.finish();
			break;
		case R.id.iv_play:
			// Hides the recorder surface and plays the file at path; when playback ends, the play
			// button shows again unless the clip was deleted in the meantime.
			if (mRecorderView.getmRecordFile() != null) {
				mRecorderView.setSurfaceViewShowOrhide(false);
				iv_play.setVisibility(View.GONE);
				playView.setVisibility(View.VISIBLE);
				playView.setBackgroundColor(Color.TRANSPARENT);
				MediaController media = new MediaController(getActivity());
				playView.setMediaController(media);
				playView.setVideoURI(Uri.parse(path));
				playView.start();
				playView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (!isDelete)
							iv_play.setVisibility(View.VISIBLE);

					}
				});
			}

			break;
		case R.id.iv_delete:
			// Deletes the clip, if one exists, and restores the recording layout with playback,
			// delete and upload hidden.
			mRecorderView.setSurfaceViewShowOrhide(true);
			if (mRecorderView.getmRecordFile() != null) {
				mRecorderView.deletemRecordFile();
				isDelete = true;
			}
			mRecorderView.setVisibility(View.VISIBLE);
			ll_read.setVisibility(View.VISIBLE);
			iv_delete.setVisibility(View.GONE);
			iv_play.setVisibility(View.GONE);
			bt_upload.setVisibility(View.GONE);
			playView.setVisibility(View.GONE);

			break;
		case R.id.bt_upload:
			// Uploads only when a recorded file exists; a FileNotFoundException is printed and
			// nothing else happens.
			if (mRecorderView.getmRecordFile() != null) {
				try {
					upLoadVideo(mRecorderView.getmRecordFile());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		}

	}

	/**
	 * 视频上传
	 * 
	 * @param videoFile
	 * @throws FileNotFoundException
	 */
	private void upLoadVideo(File videoFile) throws FileNotFoundException {
		((SchoolActivity) mActivity).showLoading();
		// Shows the host's loading indicator before sending. On success it hides the indicator,
		// opens CreditActivity, finishes the host and broadcasts "refresh_status"; on failure it
		// hides the indicator and toasts the server's message.
		NormalUpLoadRequest normalUpLoadRequest = new NormalUpLoadRequest();
		RequestParams params = new RequestParams();
		params.put("videoFile", videoFile);
		params.put("appToken", token);
		String upLoadUrl = "https://m.installment.example/appinterface/identification_credit";

		normalUpLoadRequest.upLoad(upLoadUrl, params,
				new NormalUpLoadRequest.NormalUpLoadListener() {
					@Override
					public void success(int statusCode, String message) {
						((SchoolActivity) mActivity).cancelLoading();
						CreditActivity.launchActivity(mActivity);
						mActivity.finish();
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
