/*
 * Pages through a list of image paths, giving each page an ImageFragment that loads its path with
 * the shared image loader. Adds from instantiateItem and removes from destroyItem go into one
 * fragment transaction, opened lazily and committed in finishUpdate after each round of page
 * changes. The fragment itself is the page object and is matched to a view through its root view.
 */
package com.garlaro.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlaro.mmfq.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 预览图片的翻页适配器：每页一个ImageFragment，离开屏幕的页被移除
 */
public class ImageViewPagerAdapter extends PagerAdapter {
	private FragmentManager fm;
	private ArrayList<String> paths;
	private FragmentTransaction mCurTransaction;

	public ImageViewPagerAdapter(FragmentManager fm, ArrayList<String> paths) {
		this.fm = fm;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// A null path list counts as zero pages rather than failing.
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = fm.beginTransaction();
		}
		Fragment fragment = ImageFragment.newInstance(paths.get(position));
		// Fragments are added into the pager container by its ID with no tag, so a fresh fragment
		// is created each time a page comes back into range.
		mCurTransaction.add(container.getId(), fragment, null);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = fm.beginTransaction();
		}
		mCurTransaction.remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		//一次提交本轮的添加和移除
		if (mCurTransaction != null) {
			// Allowing state loss lets the commit run even after the host has saved its state;
			// those changes are then not kept on restore.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	/**
	 * 一页：显示一张图片，点击交给所在界面处理（LookIconActivity点击后关闭）
	 */
	public static class ImageFragment extends Fragment {

		public static ImageFragment newInstance(String path) {
			ImageFragment fragment = new ImageFragment();
			Bundle args = new Bundle();
			args.putString("path", path);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ImageView icon = (ImageView) inflater.inflate(R.layout.item_look_image, container, false);
			ImageLoader.getInstance().displayImage(getArguments().getString("path"), icon);
			// A click goes to the hosting activity only when it implements OnClickListener;
			// otherwise the image gets no click handler.
			if (getActivity() instanceof View.OnClickListener) {
				icon.setOnClickListener((View.OnClickListener) getActivity());
			}
			return icon;
		}
	}
}
