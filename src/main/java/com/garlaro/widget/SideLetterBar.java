/*
 * Draws a vertical column of index letters, one per distinct first letter of the given cities, and
 * reports the letter under the finger as it slides. setCharacters builds the letters from city
 * names through CharacterParser and PinyinUtils. onDraw splits the height evenly among them and
 * colours the touched one. onTouchEvent maps the y position to an index, updates choose, calls the
 * listener and shows the letter in the optional overlay. Releasing or cancelling resets choose to
 * -1 and hides the overlay.
 */
package com.garlaro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garlaro.Bean.citySelect;
import com.garlaro.utils.CharacterParser;
import com.garlaro.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表右侧的字母导航条
 */
public class SideLetterBar extends View {
	private List<String> letters = new ArrayList<String>();
	private int choose = -1;// 当前触摸的字母
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView overlay;// 触摸时中间显示的字母
	private OnLetterChangedListener onLetterChangedListener;

	public SideLetterBar(Context context) {
		this(context, null);
	}

	public SideLetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** 按城市列表的顺序取各城市拼音首字母 */
	public void setCharacters(List<citySelect> cities) {
		letters.clear();
		if (cities != null) {
			for (citySelect city : cities) {
				String letter = PinyinUtils.getFirstLetter(CharacterParser
						.getInstance().getPinYinSpelling(city.getCityName()));
				// Repeats are dropped but list order is kept, so the letters follow the order of
				// the city list rather than A to Z. Cities whose pinyin does not start with a
				// letter share "#".
				if (!letters.contains(letter)) {
					letters.add(letter);
				}
			}
		}
		invalidate();
	}

	public void setOverlay(TextView overlay) {
		this.overlay = overlay;
	}

	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
		this.onLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty()) {
			return;
		}
		// Each letter gets an equal slice of the height; for example, a 520 px bar with 26 letters
		// gives 20 px rows.
		float itemHeight = (float) getHeight() / letters.size();
		float density = getResources().getDisplayMetrics().density;
		// Text is 80% of a row, capped at 13 dp so that short lists do not get huge letters.
		paint.setTextSize(Math.min(itemHeight * 0.8f, 13 * density));
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF6A00") : Color.GRAY);
			// ascent is negative, so (itemHeight - ascent - descent) / 2 places the glyph's
			// vertical middle at the middle of its row.
			float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.isEmpty()) {
			return false;
		}
		// For example, y = 250 on a 500 px bar with 10 letters gives index 5. Touches dragged
		// above or below the bar are clamped to the first or last letter.
		int index = (int) (event.getY() / getHeight() * letters.size());
		index = Math.max(0, Math.min(letters.size() - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (overlay != null) {
				overlay.setVisibility(View.GONE);
			}
			break;
		default:
			// ACTION_DOWN and moves land here, but the listener fires only when the index changes,
			// not on every move event.
			if (index != choose) {
				choose = index;
				String letter = letters.get(index);
				if (onLetterChangedListener != null) {
					onLetterChangedListener.onLetterChanged(letter);
				}
				if (overlay != null) {
					overlay.setText(letter);
					overlay.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		invalidate();
		return true;
	}

	public interface OnLetterChangedListener {
		void onLetterChanged(String letter);
	}
}
