package com.garlaro.widget;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;

/**
 * 视频录制控件：相机预览 + MediaRecorder录制到文件，按秒计时并更新进度条
 */
public class MovieRecorderView extends FrameLayout implements SurfaceHolder.Callback {
	private static final int MAX_TIME = 10;// 最长录制秒数
	private SurfaceView mSurfaceView;
	private ProgressBar mProgressBar;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private File mRecordFile;
	private int mTimeCount;// 已录制秒数
	private OnRecordFinishListener mOnRecordFinishListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Runs once a second on the main thread. The progress bar max is MAX_TIME, so each tick moves
	 * it by one step.
	 */
	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mTimeCount++;
			if (mProgressBar != null) {
				mProgressBar.setProgress(mTimeCount);
			}
			// After MAX_TIME ticks (10 s) recording stops itself and the listener is called.
			// Otherwise the tick reposts.
			if (mTimeCount >= MAX_TIME) {
				stop();
				if (mOnRecordFinishListener != null) {
					mOnRecordFinishListener.onRecordFinish();
				}
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setSeekBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
		mProgressBar.setMax(MAX_TIME);
		mProgressBar.setProgress(0);
	}

	/** 开始录制 */
	public void record(OnRecordFinishListener listener) {
		mOnRecordFinishListener = listener;
		try {
			// Each recording gets a new file in the cache dir. The caller owns it until
			// deletemRecordFile.
			mRecordFile = File.createTempFile("recording", ".mp4", getContext().getCacheDir());
			openCamera();
			// The camera must be unlocked before MediaRecorder can take it over in setCamera.
			mCamera.unlock();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			// MediaRecorder requires this order: sources, then output format, then encoders and
			// size, then output file, prepare and start.
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mMediaRecorder.setVideoSize(640, 480);
			// 1024 * 1024 = 1,048,576 bits per second.
			mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			// 90 matches the preview's setDisplayOrientation(90), so portrait recordings play
			// upright.
			mMediaRecorder.setOrientationHint(90);
			mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			mTimeCount = 0;
			if (mProgressBar != null) {
				mProgressBar.setProgress(0);
			}
			// The first tick comes after one full second, so getTimeCount is 0 until then.
			mHandler.postDelayed(mTick, 1000);
		} catch (Exception e) {// 相机或录音不可用：不留空文件，计时归零，调用方按录制太短处理
			e.printStackTrace();
			stop();
			if (mRecordFile != null) {
				deletemRecordFile();
			}
			mTimeCount = 0;
		}
	}

	/** 停止录制并释放相机 */
	public void stop() {
		// Removing the tick first keeps it from calling stop or touching the recorder after
		// release.
		mHandler.removeCallbacks(mTick);
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {// 刚开始就停止时没有数据会抛异常
				e.printStackTrace();
			}
			// The recorder is released before the camera, which it was using.
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void openCamera() throws Exception {
		// surfaceCreated and record both call this. The null check keeps the camera from being
		// opened twice.
		if (mCamera == null) {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			mCamera.startPreview();
		}
	}

	public int getTimeCount() {
		return mTimeCount;
	}

	public File getmRecordFile() {
		return mRecordFile;
	}

	/**
	 * Only valid while a file exists. Afterwards getmRecordFile returns null.
	 */
	public void deletemRecordFile() {
		mRecordFile.delete();
		mRecordFile = null;
	}

	public void setSurfaceViewShowOrhide(boolean show) {
		// GONE destroys the surface, which runs surfaceDestroyed and releases the camera.
		mSurfaceView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {// 界面出现时先打开预览
			openCamera();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}
}
