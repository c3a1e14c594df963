/*
 * Modal spinner dialog: a bare ProgressBar in the MyDialog style that does not close when the user
 * touches outside it.
 */
package com.garlaro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.garlaro.mmfq.R;

/**
 * 数据加载中的转圈对话框
 */
public class DataLoadingProgress extends Dialog {

	public DataLoadingProgress(Context context) {
		super(context, R.style.MyDialog);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}
}
