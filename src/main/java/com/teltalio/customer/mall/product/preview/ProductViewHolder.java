package com.teltalio.customer.mall.product.preview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one product cell built by ShoppingListViewItem.
 */
public class ProductViewHolder {
	public RelativeLayout mainreout, bottom, moreInfo;
	public LinearLayout mainListLout, mainInforeLout, itemreout;
	public ImageView facePhoto, moreBtn, cartIv;
	public TextView pname, price, saleCount, distance, ExpressCost, moreInfoPrce, address,
			total_amount, total_amount_tv;
}
