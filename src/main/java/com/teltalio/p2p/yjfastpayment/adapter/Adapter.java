/*
 * Base list adapter that holds a context and a data list. Subclasses supply getView, and each
 * position doubles as its item id.
 */
package com.teltalio.p2p.yjfastpayment.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类：持有数据集合，子类只写 getView
 */
public abstract class Adapter<T> extends BaseAdapter {

	protected Context context;
	protected ArrayList<T> datas;

	public Adapter(Context context, ArrayList<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Replaces the reference only; the list does not redraw until notifyDataSetChanged is called.
	 */
	public void setDatas(ArrayList<T> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
