package com.teltalio.customer.mall.product.preview;

import android.content.Context;
import android.view.View;

/**
 * The wheel picker that the OnWheel*Listener callbacks report on. Nothing in the app shows one
 * yet, so it is a plain view.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
