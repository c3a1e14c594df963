/*
 * Bottom-sheet dialog offering gallery, camera or cancel; each tap closes the dialog first and
 * then reports the choice through the listener, if one is set.
 */
package com.garlaro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlaro.mmfq.R;

/**
 * 选择头像/图片来源：相册、拍照、取消
 */
public class UploadAvatarDialog extends Dialog implements View.OnClickListener {
	private UploadAvatarListener listener;

	public UploadAvatarDialog(Activity act, Context cxt) {
		super(cxt, R.style.MyDialog);
		// Inflated with no parent, so its size comes from the layout params given to
		// setContentView: full width and content height.
		View view = LayoutInflater.from(cxt).inflate(R.layout.getphoto_type_pop_layout, null);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Pinning the window to the bottom makes the options appear above the lower screen edge.
		getWindow().setGravity(Gravity.BOTTOM);
		view.findViewById(R.id.tv_gallery).setOnClickListener(this);
		view.findViewById(R.id.tv_camera).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	public void setListener(UploadAvatarListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the null check means a cancel tap, or any tap with no listener, still
		// closes the dialog.
		dismiss();
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_gallery:
			listener.choose();
			break;
		case R.id.tv_camera:
			listener.camera();
			break;
		}
	}

	public interface UploadAvatarListener {
		/** 拍照 */
		void camera();

		/** 从相册选 */
		void choose();
	}
}
