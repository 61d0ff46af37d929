/*
 * Shows a list of strings as radio-button rows in a popup as wide as the anchor view, with exactly
 * one row checked. Every row shares the single click listener passed in, and each row's tag holds
 * its position so that listener can tell rows apart. The checked row only moves when setData is
 * called again with a new index.
 */
package com.teltalio.customer.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.teltalio.customer.R;

import java.util.List;

public class ConditionPopupWindow extends PopupWindow{
	private Context mContext;
	private LayoutInflater inflater;
	private ListView contentView;
    private Adapter adapter;
    private List<String> datas;
    private View.OnClickListener listener;
    private int selectIndex = 0;
	/**
	 * The width is taken from parentView at construction time, so the parent must already be laid
	 * out; before layout getWidth returns 0 and the popup would be zero wide.
	 */
	public ConditionPopupWindow(Context context,View parentView,View.OnClickListener clickListener) {
		super(context);
		mContext = context;
		this.listener = clickListener;
		inflater = LayoutInflater.from(mContext);
		contentView = (ListView)inflater.inflate(R.layout.pop_conditions, null);
		
		setContentView(contentView);
		int width = parentView.getWidth();
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable cd = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(cd);
		setOutsideTouchable(false);
		
	}
	
	/**
	 * The adapter is created on the first non-null list and kept afterwards, so later calls only
	 * refresh the rows. defaultIndex becomes the checked row, e.g. setData(list, 2) checks the
	 * third entry.
	 */
	public void setData(List<String> datas,int defaultIndex){
		this.datas = datas;
		if(datas!=null){
			this.selectIndex = defaultIndex;
			if(adapter == null){
				adapter = new Adapter();
				contentView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
    private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.pop_conditions_item, null);
				// Recycled rows keep the listener from when they were inflated, so it is attached
				// once per row view rather than on every bind.
				convertView.setOnClickListener(listener);
			}
			((RadioButton)convertView).setText(getItem(position).toString());
			if(position == selectIndex){
				((RadioButton)convertView).setChecked(true);
			}else{
				((RadioButton)convertView).setChecked(false);
			}
			// The tag is reset on every bind because a recycled row may last have shown a
			// different position.
			convertView.setTag(position);
			return convertView;
		}
    	
    }
}
