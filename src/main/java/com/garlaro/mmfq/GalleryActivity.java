/*
 * Shows the images of one album bucket in a grid and hands the paths of the checked ones to the
 * posting screen. launchActivity puts the bucket into the intent under "bucket". onCreate reads it
 * back, titles the screen with the bucket's name and gives its image list to a GalleryAdapter,
 * which holds the checked items. onRight collects their paths, broadcasts them with
 * PostActivity.SHOW_PIC and closes the screen.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.garlaro.Bean.PhotoUpImageBucket;
import com.garlaro.Bean.PhotoUpImageItem;
import com.garlaro.adapter.GalleryAdapter;
import com.garlaro.utils.BroadcastComm;

import java.util.ArrayList;

/**
 * 
 * @description 相册内的图片，最多勾选3张，完成后交给发帖页
 */
public class GalleryActivity extends BaseActivity {
	private GridView gridView;
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery, true);
		// This screen must be opened through launchActivity; without the "bucket" extra this is
		// null and the next line throws.
		PhotoUpImageBucket bucket = (PhotoUpImageBucket) getIntent().getSerializableExtra("bucket");
		setTitle(bucket.getBucketName());
		tvRight.setVisibility(View.VISIBLE);
		// The label starts at "完成(0/3)"; setCheckNum is public so the count can be updated as
		// items are checked.
		setCheckNum(0);
		gridView = (GridView) findViewById(R.id.gallery_gridv);
		adapter = new GalleryAdapter(this);
		gridView.setAdapter(adapter);
		adapter.setData(bucket.getImageList());
	}

	/**
	 * 显示已勾选的张数
	 */
	public void setCheckNum(int num) {
		tvRight.setText("完成(" + num + "/3)");
	}

	// 完成：把选中图片的路径发给发帖页
	@Override
	protected void onRight() {
		ArrayList<String> pics = new ArrayList<String>();
		for (PhotoUpImageItem item : adapter.getChecks()) {
			pics.add(item.getImagePath());
		}
		Intent intent = new Intent();
		intent.putExtra("pics", pics);
		// The paths go under "pics" as an ArrayList<String>. The list is empty when nothing is
		// checked, and it is sent all the same.
		BroadcastComm.sendBroadCast(this, PostActivity.SHOW_PIC, intent);
		finish();
	}

	public static void launchActivity(Activity act, PhotoUpImageBucket bucket) {
		Intent intent = new Intent(act, GalleryActivity.class);
		intent.putExtra("bucket", bucket);
		act.startActivity(intent);
	}
}
