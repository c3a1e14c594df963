/*
 * Groups consecutive cities that share the first pinyin letter of their names, so each letter
 * forms one group only when the list is sorted by it. The constructor records where each group
 * starts so it can be looked up by letter. getView gives the first row of a group a letter header
 * and a grid of every city in that group, and hides the header and clears the grid on the group's
 * other rows. Grid taps go to the listener set through setOnCityClickListener.
 */
package com.garlaro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaro.Bean.citySelect;
import com.garlaro.mmfq.R;
import com.garlaro.utils.CharacterParser;
import com.garlaro.utils.PinyinUtils;
import com.garlaro.widget.MyGridview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter1 extends BaseAdapter {

	private Context mContext;
	/**
	 * Maps each initial letter to the position of the first city in its group; it is filled once
	 * in the constructor and read by getLetterPosition.
	 */
	private HashMap<String, Integer> letterIndexes;

	private List<citySelect> mCities;

	/**
	 * Has the same length as the city list; it holds the letter only at group-start positions and
	 * null elsewhere.
	 */
	private String[] sections;

	private LayoutInflater inflater;
	private HotCityGridAdapter mAdapter;

	public CityListAdapter1(Context context, List<citySelect> cities) {
		mContext = context;
		mCities = cities;
		inflater = LayoutInflater.from(context);
		// A null list is replaced with an empty one only locally, so mCities stays null and
		// getCount reports zero.
		if (cities == null) {
			cities = new ArrayList<citySelect>();
		}
		int size = cities.size();
		letterIndexes = new HashMap<String, Integer>();
		sections = new String[size];
		String preLetter;
		for (int index = 0; index < size; index++) {
			String currentLetter = PinyinUtils.getFirstLetter(CharacterParser
					.getInstance().getPinYinSpelling(
							cities.get(index).getCityName()));
			if (index >= 1) {
				preLetter = PinyinUtils.getFirstLetter(CharacterParser
						.getInstance().getPinYinSpelling(
								cities.get(index - 1).getCityName()));
			} else {
				preLetter = "";
			}
			// A group starts where a city's initial differs from the previous city's. For initials
			// A, A, B the map gets A to 0 and B to 2, and a letter that appears in two separate
			// groups keeps the later start.
			if (!TextUtils.equals(currentLetter, preLetter)) {
				letterIndexes.put(currentLetter, index);
				sections[index] = currentLetter;
			}

		}

	}

	public int getLetterPosition(String letter) {
		Integer integer = letterIndexes.get(letter);
		return integer == null ? -1 : integer;
	}

	public int getCount() {
		return mCities == null ? 0 : mCities.size();
	}

	public citySelect getItem(int position) {
		return mCities == null ? null : mCities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final CityViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
			holder = new CityViewHolder();
			holder.cityGrid = (MyGridview) convertView
					.findViewById(R.id.cityGrid);
			holder.letter = (TextView) convertView
					.findViewById(R.id.list_item_head);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}


		mCities.get(position).getCityName();
		
		String currentStr = PinyinUtils.getFirstLetter(CharacterParser
				.getInstance().getPinYinSpelling(
						mCities.get(position).getCityName()));
		String previewStr;
		if (position >= 1) {
			previewStr = PinyinUtils.getFirstLetter(CharacterParser
					.getInstance().getPinYinSpelling(
							mCities.get(position - 1).getCityName()));
		} else {
			previewStr = "";
		}
		// With initials A, A, B, row 0 shows header A over a grid of both A cities, row 1 shows
		// nothing, and row 2 shows B with one city. Each such bind builds a fresh grid adapter.
		if (!TextUtils.equals(currentStr, previewStr)) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(currentStr);
			mAdapter = new HotCityGridAdapter(mContext);
			holder.cityGrid.setAdapter(mAdapter);
			// 同一字母的城市都放进这一行的网格，每次绘制都重新生成，不重复添加
			for (int i = position; i < mCities.size() && TextUtils.equals(currentStr, PinyinUtils.getFirstLetter(
					CharacterParser.getInstance().getPinYinSpelling(mCities.get(i).getCityName()))); i++) {
				mAdapter.addData(mCities.get(i));
			}
		} else {
			holder.letter.setVisibility(View.GONE);
			holder.cityGrid.setAdapter(null);// 复用的行不再显示别的字母的网格
		}

		// The grid cell position shadows the row position here, and the city is read from
		// whichever grid adapter the row holds when it is tapped.
		holder.cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int position,
					long arg3) {
				if(onCityClickListener != null){
					onCityClickListener.onCityClick(((HotCityGridAdapter) holder.cityGrid
						.getAdapter()).getData().get(position));
				}
			}
		});

		return convertView;
	}

	public static class CityViewHolder {
		TextView letter;
		MyGridview cityGrid;
	}

	private OnCityClickListener onCityClickListener;
	public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
		this.onCityClickListener=onCityClickListener;
		
	}
	public interface OnCityClickListener{
		public void onCityClick(citySelect hotCity);
		
	}
	

}
