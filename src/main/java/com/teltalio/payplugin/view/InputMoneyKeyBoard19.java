package com.teltalio.payplugin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The amount keypad with a 确定 key, for screens that only take an amount.
 */
public class InputMoneyKeyBoard19 extends KeyBoard19AndShou {

	public InputMoneyKeyBoard19(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputMoneyKeyBoard19(Context context) {
		super(context);
	}

	@Override
	protected String getOkText() {
		return "确定";
	}
}
