/*
 * Lays out the keypad from the KEYS table and checks each digit press so the typed number stays a
 * valid amount. Subclasses change only the wide key's label, through getOkText.
 */
package com.teltalio.payplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.util.KeyBoard;

/**
 * Amount keypad: digits 1-9 and 0, a dot, delete and a wide 收款 key. An amount keeps at most
 * two decimals; a key that would take it above MAX_MONEY is refused with showToast.
 */
public class KeyBoard19AndShou extends KeyBoard {
	private static final double MAX_MONEY = 999999.99;
	/**
	 * Each inner array is one row of keys. The last row holds only the confirm key, so that key
	 * spans the full width.
	 */
	private static final String[][] KEYS = { { "1", "2", "3", "删除" }, { "4", "5", "6", "." },
			{ "7", "8", "9", "0" }, { "OK" } };

	public KeyBoard19AndShou(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyBoard19AndShou(Context context) {
		super(context);
	}

	protected String getOkText() {
		return "收款";
	}

	@Override
	protected void generateView() {
		setWeightSum(KEYS.length);
		for (int i = 0; i < KEYS.length; i++) {
			LinearLayout row = new LinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			params.weight = 1;
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setLayoutParams(params);
			for (int j = 0; j < KEYS[i].length; j++) {
				String key = KEYS[i][j];
				TextView tv;
				if (key.equals("删除")) {
					tv = getTextView(ID_DEL);
					setDeleteTextView(tv);
				} else if (key.equals(".")) {
					tv = getTextView(ID_DOT);
					setKeyTextView(tv, key);
				} else if (key.equals("OK")) {
					tv = getTextView(ID_OK);
					setConfirmTextView(tv);
					tv.setText(getOkText());
				} else {
					// A digit key's id is row * 4 + column: "7", at row 2 and column 0, gets 8.
					tv = getTextView(i * 4 + j);
					setKeyTextView(tv, key);
				}
				row.addView(tv);
			}
			addView(row);
		}
	}

	@Override
	protected void inputNumber(String num) {
		// A lone leading "0" is replaced, so pressing 5 after 0 gives "5", not "05".
		String s = (number.toString().equals("0") ? "" : number.toString()) + num;
		int dot = s.indexOf('.');
		// A third decimal is dropped without a message: "12.34" plus "5" gives length 6 minus dot
		// index 2, which is 4 > 3.
		if (dot >= 0 && s.length() - dot > 3)
			return;
		// For example, "999999" plus "9" parses to 9999999, which is above MAX_MONEY, so number
		// stays unchanged.
		if (Double.parseDouble(s) > MAX_MONEY) {
			if (listener != null)
				listener.showToast();
			return;
		}
		number = new StringBuilder(s);
	}
}
