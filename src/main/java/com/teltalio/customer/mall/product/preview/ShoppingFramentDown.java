package com.teltalio.customer.mall.product.preview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.teltalio.model.mall.ProductDetail;

import java.util.List;

/**
 * Lets the buyer pick one of the product's spec combinations (the "datas" argument, a list of
 * ProductDetail) and a quantity. "确定" hands the chosen detail, or null if none is chosen, and the
 * quantity to the listener; "取消" calls its cancel.
 */
public class ShoppingFramentDown extends DialogFragment {

	public interface ShoppingFramentDownListener {
		public void ok(Object detail, int num);

		public void cancel();
	}

	private ShoppingFramentDownListener listener;

	public void setListener(ShoppingFramentDownListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		@SuppressWarnings("unchecked")
		final List<ProductDetail> details = (List<ProductDetail>) getArguments().getSerializable("datas");
		LinearLayout view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		final ListView list = new ListView(getActivity());
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		String[] items = new String[details == null ? 0 : details.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = details.get(i) + " ¥" + details.get(i).getPrcie() + " 库存" + details.get(i).getAmount();
		}
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, items));
		view.addView(list);
		final EditText num = new EditText(getActivity());
		num.setInputType(InputType.TYPE_CLASS_NUMBER);
		num.setText("1");
		view.addView(num);
		Button ok = new Button(getActivity());
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = list.getCheckedItemPosition();
				int count = num.getText().length() > 0 ? Integer.parseInt(num.getText().toString()) : 1;
				listener.ok(position == ListView.INVALID_POSITION ? null : details.get(position), count);
			}
		});
		view.addView(ok);
		Button cancel = new Button(getActivity());
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancel();
			}
		});
		view.addView(cancel);
		return view;
	}
}
