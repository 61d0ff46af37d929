package com.teltalio.customer.mall.product.preview;

import android.content.Context;
import android.widget.ListView;

/**
 * A tab's list in the preview. index tells MyLinearLayout which tab the list belongs to.
 */
public class CustomerListViewNew extends ListView {

	public int index;

	public CustomerListViewNew(Context context) {
		super(context);
	}
}
