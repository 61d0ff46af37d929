/*
 * Lists bank names, one row per Bank. Each row view's tag is set to its Bank, so a click handler
 * can read the bank from the clicked view.
 */
package com.teltalio.p2p.yjfastpayment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.model.fastpayment.Bank;
import com.teltalio.p2p.R;

import java.util.ArrayList;

/**
 * 支持的银行列表：条目的 tag 是该银行
 */
public class BankAdapter extends Adapter<Bank> {

	public BankAdapter(Context context, ArrayList<Bank> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.p2p_yj_banks_item, null);
		}
		Bank bank = datas.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(bank.getName());
		// The tag is reset on every bind, so a recycled row never keeps the bank it showed before.
		convertView.setTag(bank);
		return convertView;
	}
}
