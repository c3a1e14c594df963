/*
 * QR code scanner screen. Once the preview surface exists it opens the camera and feeds every
 * preview frame to a zxing QR reader. On the first successful decode it releases the camera and
 * opens the result screen with the decoded text. The camera lives only as long as the surface and
 * is released when the surface is destroyed or after a decode.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.io.IOException;

/**
 * 
 * @description 扫一扫：相机预览的每一帧用zxing识别二维码，识别到后跳转扫描结果页
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture, true);
		setTitle("扫一扫");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_preview);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (IOException | RuntimeException e) {
			releaseCamera();
			ToolUtil.Toast(this, "无法打开相机");
			finish();
			return;
		}
		Camera.Parameters params = camera.getParameters();
		// Continuous picture focus is set only when the device lists it; otherwise the default
		// focus mode stays.
		if (params.getSupportedFocusModes() != null
				&& params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(params);
		}
		// Rotates only the on-screen preview by 90 degrees for portrait; the frame data passed to
		// onPreviewFrame keeps the sensor orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		String result = decode(data, size.width, size.height);
		if (result != null) {
			// Releasing first detaches this callback and stops the preview, so no further frames
			// arrive once the result screen is opening.
			releaseCamera();
			ScaleResultActivity.launchActivity(this, result);
			finish();
		}
	}

	/**
	 * 识别一帧（YUV预览数据），没有二维码时返回null
	 */
	public static String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame with no flip, and only the luminance plane at the start
		// of the YUV data is read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, CaptureActivity.class);
		act.startActivity(intent);
	}
}
