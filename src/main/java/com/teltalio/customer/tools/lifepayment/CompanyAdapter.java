/*
 * Backs the company drop-down. Each row is one TextView showing a company name, in the theme color
 * when its code matches the selected company and gray otherwise. The activity replaces the list or
 * selection through setDatas or setSelectCompany, then calls notifyDataSetChanged.
 */
package com.teltalio.customer.tools.lifepayment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltalio.customer.R;

import java.util.List;

public class CompanyAdapter extends BaseAdapter{
	private Context context;
	private List<Company> datas = null;
	private LayoutInflater inflater = null;
	private Company selectCompany;
	public CompanyAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Keeps the given list itself. A null selectCompany means no row is highlighted.
	 */
	public void setDatas(List<Company> datas,Company selectCompany) {
		this.datas = datas;
		this.selectCompany = selectCompany;
	}
	
	public void setSelectCompany(Company selectCompany){
		this.selectCompany  = selectCompany;
	}
	
	@Override
	public int getCount() {
		return datas == null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows keep their previous color, so both branches set the color on every bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.lifepayment_companyitem, null);
		}
		Company c = (Company) getItem(position);
		((TextView)convertView).setText(c.getName());
		// Matching is by code rather than by instance, so a selection taken from an earlier list
		// still highlights its equal.
		if(selectCompany != null && selectCompany.getCode().equals(c.getCode())){
			((TextView)convertView).setTextColor(context.getResources().getColor(R.color.theme_color));
		}else{
			((TextView)convertView).setTextColor(Color.parseColor("#909090"));
		}
		// The row's Company is stored as its tag.
		convertView.setTag(c);
		return convertView;
	}

}
