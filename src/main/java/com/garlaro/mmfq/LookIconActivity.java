/*
 * Shows a full-screen pager that previews the images whose paths arrive in the intent, opening at
 * the given index. launchActivity packs the "paths" and "position" extras that initView reads
 * back.
 */
package com.garlaro.mmfq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.garlaro.adapter.ImageViewPagerAdapter;
import com.garlaro.widget.HackyViewPager;

import java.util.ArrayList;

public class LookIconActivity extends BaseActivity implements OnClickListener{

	private ImageViewPagerAdapter adapter;
	private int currentPosition;
	private ArrayList<String> paths;
    private HackyViewPager pager;
	private String path = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look, true);
		initView();
	}
	private void initView() {
		setTitle("预览图片");
		paths  =getIntent().getStringArrayListExtra("paths");
		// Falls back to 0, the first page, when no position extra is given.
		currentPosition = getIntent().getIntExtra("position", 0);
		pager = (HackyViewPager) findViewById(R.id.pager);
	    // The adapter is built on the fragment manager, so each image page is a fragment.
	    adapter = new ImageViewPagerAdapter(getSupportFragmentManager(),paths);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPosition);
		
	}
	public static void launchActivity(Context ctx,ArrayList<String> paths,int position){
		Intent intent = new Intent(ctx,LookIconActivity.class);
		intent.putStringArrayListExtra("paths", paths);
		intent.putExtra("position", position);
		ctx.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A click on the icon view closes the preview and returns to the caller.
		case R.id.icon:
			this.finish();
			break;

		default:
			break;
		}
	}

}
