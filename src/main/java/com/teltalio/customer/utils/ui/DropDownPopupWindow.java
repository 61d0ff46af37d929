/*
 * Hosts a caller-supplied BaseAdapter in a ListView shown as a popup as wide as the anchor view
 * and dismissable by touching outside it. The two constructors differ only in which layout
 * supplies the ListView.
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

import com.teltalio.customer.R;

public class DropDownPopupWindow extends PopupWindow{
	private Context mContext;
	private LayoutInflater inflater;
	private ListView contentView;
    private BaseAdapter adapter;
    private int selectIndex = 0;
	public DropDownPopupWindow(Context context,View parentView) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		contentView = (ListView)inflater.inflate(R.layout.pop_conditions, null);
		
		setContentView(contentView);
		int width = parentView.getWidth();
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable cd = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(cd);
		setOutsideTouchable(true);
	}
	
	/**
	 * ID must name a layout whose root view is a ListView, or the cast fails. The width is read
	 * from parentView as it stands now, so it should already be laid out.
	 */
	public DropDownPopupWindow(Context context,View parentView,int ID) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		contentView = (ListView)inflater.inflate(ID, null);
		
		setContentView(contentView);
		int width = parentView.getWidth();
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable cd = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(cd);
		setOutsideTouchable(true);
	}
	
	public void setLine(int ID){
		// ID is a drawable resource drawn between rows.
		contentView.setDivider(mContext.getResources().getDrawable(ID));
	}
	
	/**
	 * A null adapter is stored, but the list keeps whatever adapter it already had.
	 */
	public void setAdapter(BaseAdapter dAdapter){
		this.adapter = dAdapter;
		if(adapter!=null)
			contentView.setAdapter(adapter);
	}
}
