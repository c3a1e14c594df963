package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garlaro.Bean.PhotoUpImageBucket;
import com.garlaro.adapter.AlbumsAdapter;
import com.garlaro.utils.PhotoUpAlbumHelper;

import java.util.List;

/**
 * 
 * @description App内部相机的相册
 */
public class AlbumsActivity extends BaseActivity {
	private GridView gridView;
	private AlbumsAdapter adapter;
	private PhotoUpAlbumHelper photoUpAlbumHelper;
	private List<PhotoUpImageBucket> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before init(), because tvTitle is only bound inside setContentView(int,
		// boolean).
		setContentView(R.layout.albums_gridview, true);
		init();
		loadData();
		onItemClick();
	}
	private void init() {
		tvTitle.setText("选择相册");
		gridView = (GridView) findViewById(R.id.album_gridv);
		adapter = new AlbumsAdapter(this);
		gridView.setAdapter(adapter);
	}
	private void loadData() {
		photoUpAlbumHelper = PhotoUpAlbumHelper.getHelper();
		photoUpAlbumHelper.init(this);
		// The grid stays empty until this callback fires. It fills the adapter and keeps the same
		// list so item clicks can look up the album.
		photoUpAlbumHelper.setGetAlbumList(new PhotoUpAlbumHelper.GetAlbumList() {
			
			@Override
			public void getAlbumList(List<PhotoUpImageBucket> list) {
				adapter.setArrayList(list);
				adapter.notifyDataSetChanged();
				AlbumsActivity.this.list=list;
			}
		});
		photoUpAlbumHelper.execute(false);
	}
	private void onItemClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The position indexes the list kept by the album callback, which is the same list
				// the adapter shows, so the order matches.
				GalleryActivity.launchActivity(AlbumsActivity.this, list.get(position));
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, AlbumsActivity.class);
		act.startActivity(intent);
	}
	
}
