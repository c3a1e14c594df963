/*
 * Acts as a picker that hands a choice back to the caller through setResult, with the mode taken
 * from the type extra that launchActivity sets. For year and study it builds a fixed list locally.
 * For school and contancts it walks a server-backed drill-down from provinces to cities, and for
 * school on to schools, swapping the adapter at each level. Which list field is non-null marks the
 * current level: a city load clears provinces and a school load clears cityBeans, so onItemClick
 * indexes the list that matches the adapter on screen. The province request is sent on every
 * creation, whatever the mode.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.CityBean;
import com.garlaro.Bean.Province;
import com.garlaro.Bean.SchoolInfo;
import com.garlaro.Bean.StudyType;
import com.garlaro.adapter.CityAdapter;
import com.garlaro.adapter.ProvinceAdapter;
import com.garlaro.adapter.SchoolAdapter;
import com.garlaro.adapter.TypeAdapter;
import com.garlaro.adapter.YearAdapter;
import com.garlaro.request.GetCitysRequest;
import com.garlaro.request.GetProvincesRequest;
import com.garlaro.request.GetSchoolsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择界面
 * 
 */
public class ListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listview;
	private List<Integer> years;
	private String type = "";
	private YearAdapter yearAdapter;
	private String cityid;
	private ProvinceAdapter mProAdatper;
	private Province province;
	private CityBean cityBean;
	private CityAdapter mCityAdapter;
	private SchoolAdapter mSchoolAdapter;
	private String proid;
	private List<SchoolInfo> schoolInfos;
	private List<Province> provinces;
	private List<CityBean> cityBeans;
	private List<StudyType> studyTypes;
	private TypeAdapter typeAdapter;
	// 学校信息
	private SchoolInfo selectSchool;
	// 请求码
	public static final int GET_YEAR = 89;
	public static final int GET_TYPE = 90;
	public static final int GET_SCHOOL = 88;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list, true);
		initView();
		getProvinces();
	}

	private void initView() {
		setTitle("请选择");
		type = getIntent().getStringExtra("type");
		listview = (ListView) findViewById(R.id.listview);
		mProAdatper = new ProvinceAdapter(this);
		listview.setAdapter(mProAdatper);
		listview.setOnItemClickListener(this);
		// The province adapter attached above stays on screen unless the mode is year or study,
		// which replace it with their own adapter.
		if (type.equals("year")) {
			// 获取系统当前时间
			Time time = new Time("GMT+8");
			// The year is read in the GMT+8 zone. If that year is Y, the list holds seven rows,
			// Y-5 through Y+1, so row 0 returns Y-5 and row 6 returns Y+1.
			time.setToNow();
			int year = time.year;
			// 构造年份数据
			years = new ArrayList<Integer>();
			years.add(year - 5);
			years.add(year - 4);
			years.add(year - 3);
			years.add(year - 2);
			years.add(year - 1);
			years.add(year);
			years.add(year + 1);
			yearAdapter = new YearAdapter(this);
			listview.setAdapter(yearAdapter);
			yearAdapter.setData(years);

		} else if (type.equals("study")) {
			// Each study type pairs a display name with a code string. There are ten entries, with
			// codes 3 to 12 in row order, and the chosen StudyType object itself is returned.
			studyTypes = new ArrayList<StudyType>();
			studyTypes.add(new StudyType("普通本科", "3"));
			studyTypes.add(new StudyType("普通专科", "4"));
			studyTypes.add(new StudyType("普通硕士研究生", "5"));
			studyTypes.add(new StudyType("普通博士研究生", "6"));
			studyTypes.add(new StudyType("普通专升本", "7"));
			studyTypes.add(new StudyType("自考本科", "8"));
			studyTypes.add(new StudyType("自考专科", "9"));
			studyTypes.add(new StudyType("成人本科", "10"));
			studyTypes.add(new StudyType("成人专科", "11"));
			studyTypes.add(new StudyType("其它", "12"));
			typeAdapter = new TypeAdapter(this);
			listview.setAdapter(typeAdapter);
			typeAdapter.setData(studyTypes);
		}
	}

	/**
	 * 获取省份信息
	 */
	private void getProvinces() {
		// 获取省份
		GetProvincesRequest getProvincesRequest = new GetProvincesRequest();
		getProvincesRequest
				.getProvinces(new GetProvincesRequest.GetProvincesListener() {

					@Override
					public void success(List<Province> prov) {
						// 如果不为空
						if (prov != null) {
							// Storing the list marks the province level as current for
							// onItemClick. A null reply leaves provinces null and the adapter
							// without data.
							provinces = prov;
							mProAdatper.setData(provinces);
						}
					}

					@Override
					public void fail(int flag, String msg) {
						ToolUtil.Toast(ListActivity.this, msg);
					}
				});
	}

	/**
	 * 获取城市数据
	 */
	private void getCitys(String provid) {
		GetCitysRequest getCitysRequest = new GetCitysRequest();
		RequestParams params = new RequestParams();
		params.add("provId", provid);
		getCitysRequest.getCitys(params,
				new GetCitysRequest.GetCitysListener() {

					@Override
					public void success(List<CityBean> mCitysinfo) {
						if (mCitysinfo != null) {
							// A fresh adapter replaces the province one, and clearing provinces
							// moves onItemClick to the city level. On failure or a null reply both
							// stay as they were, so the user remains on provinces.
							cityBeans = mCitysinfo;
							// 更新城市数据
							mCityAdapter = new CityAdapter(ListActivity.this);
							listview.setAdapter(mCityAdapter);
							mCityAdapter.setData(cityBeans);
							provinces = null;
						}
					}

					@Override
					public void fail(int flag, String msg) {
						ToolUtil.Toast(ListActivity.this, msg);
					}
				});
	}

	/**
	 * 获取学校数据
	 */
	private void getSchool(String cityId) {
		GetSchoolsRequest getSchoolsRequest = new GetSchoolsRequest();
		RequestParams params = new RequestParams();
		params.add("cityId", cityId);
		getSchoolsRequest.getSchool(params,
				new GetSchoolsRequest.GetSchoolListener() {

					@Override
					public void success(List<SchoolInfo> mSchoolinfos) {
						if (mSchoolinfos != null) {
							// Clearing cityBeans after the swap leaves only schoolInfos to index,
							// so the next tap in school mode returns a school.
							schoolInfos = mSchoolinfos;
							// 更新学校数据
							mSchoolAdapter = new SchoolAdapter(ListActivity.this);
							listview.setAdapter(mSchoolAdapter);
							mSchoolAdapter.setData(schoolInfos);
							cityBeans = null;
						}
					}

					@Override
					public void fail(int flag, String msg) {
						ToolUtil.Toast(ListActivity.this, msg);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (type.equals("year")) {
			int year = years.get(position);
			Intent intent = new Intent();
			intent.putExtra("year", year);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (type.equals("study")) {
			// This local StudyType shadows the type field only within this branch.
			StudyType type = studyTypes.get(position);
			Intent intent = new Intent();
			intent.putExtra("type", type);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (type.equals("school")) {
			if (provinces!=null) {
				proid = provinces.get(position).getProid();
				getCitys(proid);
			}else if(cityBeans!=null){
				cityid=cityBeans.get(position).getCityid();
				getSchool(cityid);
			}else {
				// Reached only after successful loads have cleared both earlier lists, so position
				// indexes the school rows.
				selectSchool = schoolInfos.get(position);
				Intent intent = new Intent();
				intent.putExtra("selectSchool", selectSchool);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} else if (type.equals("contancts")) {
			// In contancts mode the drill-down stops at cities. getSchool is never called here, so
			// cityBeans stays set and a city tap returns the remembered province together with the
			// chosen city.
			if (provinces!=null) {
				province = provinces.get(position);
				proid = province.getProid();
				getCitys(proid);
			}else if(cityBeans!=null){
				cityBean=cityBeans.get(position);
				cityid=cityBean.getCityid();
				Intent intent = new Intent();
				intent.putExtra("province", province);
				intent.putExtra("citybean", cityBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}			
		} 
	}

	/**
	 * The caller receives the choice in its result handler under the given request code. A row tap
	 * does anything only when type is year, study, school or contancts.
	 */
	public static void launchActivity(Activity act, String type, int code) {
		Intent intent = new Intent(act, ListActivity.class);
		intent.putExtra("type", type);
		act.startActivityForResult(intent, code);
	}
}
