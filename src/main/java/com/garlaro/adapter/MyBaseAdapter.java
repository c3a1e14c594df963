/*
 * Generic base for list adapters: it owns the data list, answers count, item and id queries from
 * it, and forwards getView to each subclass's getMyView. textRow supplies a shared one-line row
 * for the simple subclasses.
 */
package com.garlaro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaro.mmfq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据，子类只需实现getMyView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected List<T> datas = new ArrayList<T>();

	public List<T> getData() {
		return datas;
	}

	/** 替换数据并刷新 */
	public void setData(List<T> list) {
		// Copies the incoming list, so later changes to the caller's list don't show until setData
		// is called again; null becomes an empty list.
		datas = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	/** 追加数据（加载更多） */
	public void addData(List<T> list) {
		// A null list adds nothing but still triggers a refresh.
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		//有些子类在最后多显示一项（加号），那一项没有数据
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyView(position, convertView, parent);
	}

	public abstract View getMyView(int position, View convertView, ViewGroup parent);

	/** 只有一行文字的列表项 */
	protected View textRow(View convertView, ViewGroup parent, String text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(text);
		return convertView;
	}
}
