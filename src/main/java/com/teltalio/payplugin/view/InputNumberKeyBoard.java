package com.teltalio.payplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.util.KeyBoard;

/**
 * Number keypad in a 4 x 3 grid: 1 to 9 in order, then delete, 0 and OK. Each key press hands
 * the whole number typed so far to the listener.
 */
public class InputNumberKeyBoard extends KeyBoard {

	public InputNumberKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputNumberKeyBoard(Context context) {
		super(context);
	}

	@Override
	protected void generateView() {
		final int row = getRowCounts();
		final int column = getColumnCounts();
		setWeightSum(row);
		for (int i = 0; i < row; i++) {
			LinearLayout line = new LinearLayout(getContext());
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lineParams.weight = 1;
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setLayoutParams(lineParams);
			line.setWeightSum(column);
			for (int j = 0; j < column; j++) {
				// Cell 9 (bottom left) is delete and 11 (bottom right) OK.
				int id = i * column + j;
				TextView tv = getTextView(id == 9 ? ID_DEL : id == 11 ? ID_OK : id);
				keyWordViews[id] = tv;
				line.addView(tv);
			}
			addView(line);
		}
	}

	@Override
	protected void setContent() {
		for (int i = 0; i < keyWordViews.length; i++) {
			TextView tv = (TextView) keyWordViews[i];
			if (tv.getId() == ID_DEL) {
				setDeleteTextView(tv);
			} else if (tv.getId() == ID_OK) {
				setConfirmTextView(tv);
			} else {
				setKeyTextView(tv, i == 10 ? "0" : String.valueOf(i + 1));
			}
		}
	}
}
