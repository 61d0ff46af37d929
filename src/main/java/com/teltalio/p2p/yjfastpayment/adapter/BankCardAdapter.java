/*
 * Lists bound bank cards by bank name and card number. Each row and its delete button carry that
 * row's card as a tag. Every delete button shares the one listener set through
 * setDeleteItemClickListener, which tells the cards apart by the tag of the clicked view.
 */
package com.teltalio.p2p.yjfastpayment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalio.enity.BindBankCardEnity;
import com.teltalio.p2p.R;

import java.util.ArrayList;

/**
 * 已绑定银行卡列表：条目和删除按钮的 tag 都是该条银行卡
 */
public class BankCardAdapter extends Adapter<BindBankCardEnity> {

	/**
	 * Null until set, so rows drawn before setDeleteItemClickListener get no delete handler.
	 */
	private View.OnClickListener deleteListener;

	public BankCardAdapter(Context context, ArrayList<BindBankCardEnity> datas) {
		super(context, datas);
	}

	public void setDeleteItemClickListener(View.OnClickListener listener) {
		deleteListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.p2p_yj_userbindbankcard_item, null);
		}
		BindBankCardEnity card = datas.get(position);
		((TextView) convertView.findViewById(R.id.bankName)).setText(card.getBankName());
		((TextView) convertView.findViewById(R.id.cardnumber)).setText(card.getBankCardNumber());
		View delete = convertView.findViewById(R.id.delete);
		// Tag and listener are set on each bind, so a recycled row points at its new card.
		delete.setTag(card);
		delete.setOnClickListener(deleteListener);
		convertView.setTag(card);
		return convertView;
	}
}
