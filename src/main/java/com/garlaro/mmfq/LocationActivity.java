/*
 * Lets the user pick a city in four ways: the recent-city grid from RecentCityDao, the hot-city
 * grid, the alphabetical full list, or a live search through CityDao. The hot grid and the full
 * list both read static lists on HomeFragment. Every path ends in changeHomeDataByCity, which
 * stamps the city with the current time, saves it as recent, refreshes the recent grid, sets
 * JScallAndoridUtil.SELECTE_CITY, sends a "refresh_city" broadcast carrying the city, hides the
 * keyboard and closes the screen. Typing in the search box swaps the browsing frame for the result
 * list, and clearing the text swaps it back.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.MyListView;
import com.garlaro.Bean.citySelect;
import com.garlaro.adapter.CityListAdapter1;
import com.garlaro.adapter.CityListAdapter1.OnCityClickListener;
import com.garlaro.adapter.HotCityGridAdapter;
import com.garlaro.adapter.ResultListAdapter;
import com.garlaro.app.MmfqApplication;
import com.garlaro.dao.CityDao;
import com.garlaro.dao.RecentCityDao;
import com.garlaro.fragment.HomeFragment;
import com.garlaro.javatojs.JScallAndoridUtil;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.widget.MyGridview;
import com.garlaro.widget.SideLetterBar;
import com.garlaro.widget.SideLetterBar.OnLetterChangedListener;

import java.util.List;

public class LocationActivity extends BaseActivity implements OnClickListener,
		OnCityClickListener,OnItemClickListener {
	/**
	 * Holds this activity as the Context that is passed to the adapters and DAOs.
	 */
	private Activity mActivity;
	private EditText searchEt;
	private MyGridview recentCityGrid;
	private MyGridview hotCityGrid;
	private MyListView allCityList;
	private SideLetterBar sideBar;
	private CityListAdapter1 adapter;
	private ImageView iv_finish,iv_clear;
	private ResultListAdapter mCityAdapter;// 搜索结果listview的adapter
	private List<citySelect> recentCitys;
	private HotCityGridAdapter mRecentCityAdapter;
	private HotCityGridAdapter mhotCityAdapter;
	private TextView tv_cancel,tv_location;
	private TextView hintTv;
	private MyListView mSearchList;
	private FrameLayout fl_content;
	private TextView tv_noresult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location, false);
		mActivity = this;
		initView();
	}

	private void initView() {
		setTitle("所在城市");
		searchEt = (EditText) findViewById(R.id.edt_search);
		recentCityGrid = (MyGridview) findViewById(R.id.recentCityGrid);
		hotCityGrid = (MyGridview) findViewById(R.id.hotCityGrid);
		allCityList = (MyListView) findViewById(R.id.allCityList);
		sideBar = (SideLetterBar) findViewById(R.id.sidebar);
		iv_finish = (ImageView) findViewById(R.id.iv_finish);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		hintTv = (TextView) findViewById(R.id.tv_letter_overlay);
		tv_cancel = (TextView)findViewById(R.id. tv_cancel);
		tv_location = (TextView)findViewById(R.id. tv_location);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		 mSearchList = (MyListView) findViewById(R.id.mSearchList);//搜索出来的名称
		 tv_noresult =(TextView)findViewById(R.id.tv_noresult);//没有搜索结果
		
		mhotCityAdapter = new HotCityGridAdapter(mActivity);
		mRecentCityAdapter = new HotCityGridAdapter(mActivity);
		mCityAdapter = new ResultListAdapter(mActivity);//搜索界面adapter
		mSearchList.setAdapter(mCityAdapter);
		 

		// Recent cities are loaded once here and then reloaded only after a selection, in
		// changeHomeDataByCity.
		recentCitys = RecentCityDao.getInstance(mActivity).getRecentCity();
		// The side letter bar and the full-list adapter are built from the same
		// HomeFragment.allCitys list, so the letters the bar offers come from the same data the
		// adapter indexes.
		sideBar.setCharacters(HomeFragment.allCitys);
		adapter = new CityListAdapter1(mActivity, HomeFragment.allCitys);
		adapter.setOnCityClickListener(this);

		iv_finish.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		allCityList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		hotCityGrid.setAdapter(mhotCityAdapter);
		mhotCityAdapter.setData(HomeFragment.hotList);
		recentCityGrid.setAdapter(mRecentCityAdapter);
		mRecentCityAdapter.setData(recentCitys);
		mSearchList.setOnItemClickListener(this);
		// A null or empty located city shows the fallback text "定位失败" instead of a blank label.
		if (MmfqApplication.locationCity!=null&&!MmfqApplication.locationCity.equals("")) {
			tv_location.setText(MmfqApplication.locationCity);
		}else{
			tv_location.setText("定位失败");
		}
		
		// 最近城市
		recentCityGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The tap position indexes straight into the adapter's data list, so the grid's
				// rows must follow that list's order.
				changeHomeDataByCity(mRecentCityAdapter.getData().get(position));

			}
		});
		// 热门城市
		hotCityGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long arg3) {
				final citySelect select = mhotCityAdapter.getData().get(
						position);
				changeHomeDataByCity(select);

			}
		});
		sideBar.setOverlay(hintTv);
		// 设置字母导航触摸监听
		sideBar.setOnLetterChangedListener(new OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				// Turns the touched letter into a row index in the full city list.
				int position = adapter.getLetterPosition(letter);
				// 列表在ScrollView里全部展开，滚动ScrollView到该字母
				((ScrollView) findViewById(R.id.sv_city)).scrollTo(0, allCityList.getTop() + allCityList.getChildAt(position).getTop());
			}
		});
		 /**
		 * 搜索框实时监听
		 * */
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Runs on every keystroke. Empty text hides the clear button and the results and
				// restores the browsing frame. Any other text queries CityDao directly inside the
				// callback.
				String keyword = arg0.toString();
				if (TextUtils.isEmpty(keyword)) {
					iv_clear.setVisibility(View.GONE);
					mSearchList.setVisibility(View.GONE);
					fl_content.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.VISIBLE);
					mSearchList.setVisibility(View.VISIBLE);
					fl_content.setVisibility(View.GONE);
					List<citySelect> result = CityDao.getInstance(mActivity)
							.searchCity(keyword);
					// A null or empty result shows the no-result text, and the result is handed to
					// the adapter in either case, so the previous matches are replaced by the
					// latest keyword's.
					if (result==null||(result!=null&&result.size()==0)) {
						tv_noresult.setVisibility(View.VISIBLE);
					}else{
						tv_noresult.setVisibility(View.GONE);
					}
					mCityAdapter.setData(result);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * Starts the picker with a plain intent that carries no extras; the caller stays on the back
	 * stack.
	 */
	public static void launchActivity(Activity act){
		 Intent intent = new Intent(act,LocationActivity.class);
		act.startActivity(intent);
	}
	
	
	@Override
	public void onClick(View v) {
		// The clear icon and cancel text both empty the field, and that fires onTextChanged with
		// empty text, which returns the screen to the browsing view.
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		
		case R.id.iv_clear:
			searchEt.getText().clear();
			break;
		case R.id.tv_cancel:
			searchEt.getText().clear();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCityClick(citySelect city) {
		changeHomeDataByCity(city);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		changeHomeDataByCity(mCityAdapter.getItem(position));
	}

	/**
	 * Changes the passed city object itself. The time is stamped before insertOrUpdateCity, so the
	 * saved record carries the moment of this selection, and the recent list is re-read after the
	 * write so the grid shows it.
	 */
	private void changeHomeDataByCity(citySelect city) {
		city.setTime(System.currentTimeMillis());
		RecentCityDao.getInstance(mActivity).insertOrUpdateCity(city);
		recentCitys = RecentCityDao.getInstance(mActivity).getRecentCity();
		mRecentCityAdapter.setData(recentCitys);
		Intent intent = new Intent();
		// putExtra with an object needs citySelect to be Serializable or Parcelable for the
		// broadcast to carry it.
		intent.putExtra("city", city);
	// Stores the chosen name in a static field, shared across the whole process.
	JScallAndoridUtil.SELECTE_CITY=city.getCityName();
		BroadcastComm.sendBroadCast(mActivity, "refresh_city",
				intent);
		// Hides the soft keyboard before finishing, since the search box may still hold focus.
		ToolUtil.hideInput(mActivity, getCurrentFocus());
		finish();
	}
}
