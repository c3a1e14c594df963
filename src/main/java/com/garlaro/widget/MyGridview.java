/*
 * Grid view subclass that sets the app's lview_bg drawable as its item selector when inflated from
 * XML.
 */
package com.garlaro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telsario.pzlibrary.widget.MyGridView;
import com.garlaro.mmfq.R;

public class MyGridview extends MyGridView {

	public MyGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(R.drawable.lview_bg);
	}
}
