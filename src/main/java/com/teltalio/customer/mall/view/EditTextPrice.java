/*
 * Limits the field to unsigned decimal input and, after every edit, reshapes the text as a price.
 * A leading dot gets a 0 in front, a third decimal digit is dropped, and an integer part longer
 * than six digits loses the character before the cursor.
 */
package com.teltalio.customer.mall.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextPrice extends EditText{
	
	public EditTextPrice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inti();
	}

	public EditTextPrice(Context context, AttributeSet attrs) {
		super(context, attrs);
		inti();
	}

	public EditTextPrice(Context context) {
		super(context);
		inti();
	}
	
	private void inti(){
		addTextChangedListener(watcher);
		// The arguments false and true allow digits and one decimal point but no sign.
		setKeyListener(new DigitsKeyListener(false,true));
	}
	
	TextWatcher watcher = new TextWatcher() {
		private boolean isChanged = false;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// 设置小数位数控制
		public void afterTextChanged(Editable s) {
			String temp = s.toString();
			int posDot = temp.indexOf(".");
			// With no dot, the end of the text counts as the dot, so the integer-part length check
			// still applies.
			if(posDot<0 && temp.length()>0){
				posDot = temp.length();
			}
			if (posDot == 0)
			{
				s.insert(0, "0");
			} else {
				// For "1234.567", posDot is 4 and the length is 8, so 8-4-1=3 and index 7 is
				// deleted, giving "1234.56".
				if (temp.length() - posDot - 1 > 2) {
					s.delete(posDot + 3, posDot + 4);
				}
				// For "1234567", posDot is 7, so the digit just typed before the cursor is
				// removed.
				if (posDot > 6) {
					int selectionStart = getSelectionStart();
					s.delete(selectionStart - 1, selectionStart);
				}
			}
		}
	};
}
