/*
 * A modal dialog collects a price and a stock amount and hands them to a registered listener.
 * onCreateView sets up the window with no title, a transparent background and no way to cancel it,
 * then inflates the layout once and reuses it on later calls. The OK button checks the input in
 * this order: price present, amount present, price is a float, amount is a non-negative int. Each
 * failed check shows a toast and stops before the listener is called. onClick never dismisses the
 * dialog. Without setListener, neither button has any effect.
 */
package com.teltalio.customer.mall.product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.Toast;

import com.teltalio.customer.R;
import com.teltalio.util.StringUtil;

public class ProductDetailBatchSettingFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Kept across onCreateView calls so the same inflated view, with its field lookups and click
	 * wiring, is reused.
	 */
	private View contentView;
	private Context mContext;
	private EditText etPrice, etAmount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setListener(ProductDetailBatchSettingFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		getDialog().setCanceledOnTouchOutside(false);

		// Together with the line above, the back key and outside taps cannot close the dialog, so
		// only the two buttons end it.
		getDialog().setCancelable(false);

		getDialog().getWindow().setGravity(Gravity.CENTER);

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mContext = getActivity();

		// A view can have only one parent, so a reused view is detached from its old parent first.
		// The early return skips the lookups below, which were already done on first inflation.
		if (contentView == null) {

			contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_view_stock_setting, null);

		} else {
			((ViewGroup) contentView.getParent()).removeView(contentView);
			return contentView;
		}

		etPrice = (EditText) contentView.findViewById(R.id.pop_win_setting_edit_prise);

		etAmount = (EditText) contentView.findViewById(R.id.pop_win_setting_edit_stock);

		contentView.findViewById(R.id.pop_win_setting_text_cancel).setOnClickListener(this);

		contentView.findViewById(R.id.pop_win_setting_text_ok).setOnClickListener(this);

		return contentView;
	}

	private ProductDetailBatchSettingFragmentListener listener;

	public static interface ProductDetailBatchSettingFragmentListener {
		public void cancel();

		public void ok(float price, int amount);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pop_win_setting_text_ok:
			if (listener != null) {

				String price = etPrice.getText().toString();
				String amount = etAmount.getText().toString();

				// Example: "12.5" gives 12.5f and "abc" fails parseFloat. For the amount, "2.5"
				// fails parseInt and "-3" parses but is rejected by the check for values below 0.
				if (StringUtil.isEmpty(price)) {
					Toast.makeText(mContext, "请输入价格", 500).show();
					// break leaves the switch, so listener.ok is skipped for this click.
					break;
				}

				if (StringUtil.isEmpty(amount)) {
					Toast.makeText(mContext, "请输入库存", 500).show();
					break;
				}

				float fPrice;

				try {
					fPrice = Float.parseFloat(price);
				} catch (Exception e) {
					Toast.makeText(mContext, "请输入正确的商品价格", 500).show();
					break;
				}

				int iAmount;

				try {
					iAmount = Integer.parseInt(amount);

					if(iAmount < 0){
						Toast.makeText(mContext, "库存不能小于0", 500).show();
						break;
					}
				} catch (Exception e) {
					Toast.makeText(mContext, "请输入正确的库存数量", 500).show();
					break;
				}

				listener.ok(fPrice, iAmount);

			}
			break;
		case R.id.pop_win_setting_text_cancel:

			if (listener != null) {
				listener.cancel();

			}

			break;
		}
	}
}
