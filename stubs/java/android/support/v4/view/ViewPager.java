// 替身：代替 Android support-v4 的 ViewPager，基于平台内部的 com.android.internal.widget.ViewPager
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends com.android.internal.widget.ViewPager {
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();

	public interface OnPageChangeListener extends com.android.internal.widget.ViewPager.OnPageChangeListener {
	}

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 把页面事件分发给所有监听
		setOnPageChangeListener(new com.android.internal.widget.ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/**
	 * A later setOnPageChangeListener call drops every listener added here; support-v4 notifies
	 * both.
	 */
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}
}
