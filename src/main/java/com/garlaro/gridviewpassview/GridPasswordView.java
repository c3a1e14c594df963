/*
 * Six-digit numeric PIN entry built from a row of six text cells with a transparent EditText
 * stacked on top of them. The EditText gets every tap and keystroke, and its watcher redraws the
 * cells as dots and passes the text to an optional listener. The listener is also told when the
 * length reaches six.
 */
package com.garlaro.gridviewpassview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6位数字密码输入框：透明的输入框盖在6个格子上，格子里显示圆点
 */
public class GridPasswordView extends FrameLayout {
	private static final int LENGTH = 6;
	private EditText mInput;
	private TextView[] mCells = new TextView[LENGTH];
	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 格子：外框 + 中间竖线
		LinearLayout row = new LinearLayout(context);
		// The row background draws the white box with a 1px grey outline, and the 1x1 grey divider
		// between cells forms the inner separators.
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.WHITE);
		border.setStroke(1, Color.GRAY);
		row.setBackgroundDrawable(border);
		GradientDrawable line = new GradientDrawable();
		line.setColor(Color.GRAY);
		line.setSize(1, 1);
		row.setDividerDrawable(line);
		row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		for (int i = 0; i < LENGTH; i++) {
			mCells[i] = new TextView(context);
			mCells[i].setGravity(Gravity.CENTER);
			mCells[i].setTextColor(Color.BLACK);
			mCells[i].setTextSize(20);
			// Zero width with weight 1 splits the row into six equal cells.
			row.addView(mCells[i], new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mInput = new EditText(context);
		mInput.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter stops the text at six characters, so a listener never receives more
		// than six digits.
		mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		mInput.setBackgroundColor(Color.TRANSPARENT);
		// Transparent text and background and a hidden cursor leave only the cells visible, so the
		// typed digits never show.
		mInput.setTextColor(Color.TRANSPARENT);
		mInput.setCursorVisible(false);
		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				// Every cell is rewritten on each change, so deleting also clears trailing cells;
				// three digits, for example, give dots in cells 0 to 2 and empty cells 3 to 5.
				for (int i = 0; i < LENGTH; i++) {
					mCells[i].setText(i < psw.length() ? "●" : "");
				}
				if (mListener != null) {
					mListener.onTextChanged(psw);
					// onInputFinish fires each time the text reaches six characters, so clearing
					// and retyping triggers it again.
					if (psw.length() == LENGTH) {
						mListener.onInputFinish(psw);
					}
				}
			}
		});
		// Added last and at full size, so the transparent input sits above the cells in the frame
		// and takes every touch.
		addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}

	public void clearPassword() {
		// Setting empty text runs the watcher, which empties every cell and tells the listener
		// that the text is now empty.
		mInput.setText("");
	}

	public interface OnPasswordChangedListener {
		/** 输入内容变化 */
		void onTextChanged(String psw);

		/** 6位输入完成 */
		void onInputFinish(String psw);
	}
}
