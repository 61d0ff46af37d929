/*
 * A password keypad with a 4 × 3 grid: generateView builds four equal rows of three keys, making
 * cell 9 the delete key and cell 11 the OK key. setContent then labels the other ten cells with
 * the digits 0–9 in a random order chosen when the keyboard is built. Digit presses go through
 * KeyBoard's default click path, so a key's label is what gets typed.
 */
package com.teltalio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PasswdKeyBoard extends KeyBoard {

	@SuppressWarnings("deprecation")
	public PasswdKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PasswdKeyBoard(Context context) {
		super(context);
	}

	@Override
	protected void setContent() {
		int keyIndex = 0;
		final List<String> keyNums = randomKeyNum();
		// Relies on generateView having filled every slot; the base class's init calls the two
		// hooks in that order.
		for (int i = 0; i < keyWordViews.length; i++) {
			View view = keyWordViews[i];
			switch (view.getId()) {
			
			case ID_DEL:
				setDeleteTextView((TextView) view);
				break;
				
			case ID_OK:
				setConfirmTextView((TextView) view);
				break;

			default:
				TextView tv = (TextView) view;
				// keyIndex counts 0 to 9 across the ten digit cells; cell 10, the last one, gets
				// keyNums[9].
				setKeyTextView(tv, keyNums.get(keyIndex++));
				break;
			}
		}
	}

	private List<String> randomKeyNum() {
		// Draws random digits until all ten distinct ones are collected, so the list is always a
		// permutation of 0–9.
		final List<String> keySet = new ArrayList<String>(10);
		final Random random = new Random();
		while (keySet.size() < 10) {
			String num = "" + random.nextInt(10);
			if (!keySet.contains(num)) {
				keySet.add(num);
			}
		}
		return keySet;
	}

	@Override
	protected void generateView() {
		// 行
		final int row = getRowCounts();
		// 列
		final int column = getColumnCounts();
		// Weight sum equals the row count, so each weight-1 row takes a quarter of the height.
		setWeightSum(row);
		for (int i = 0; i < row; i++) {
			LinearLayout mLinearLayout = new LinearLayout(getContext());

			LinearLayout.LayoutParams mLinearLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mLinearLayoutParams.weight = 1;
			mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			mLinearLayout.setLayoutParams(mLinearLayoutParams);
			mLinearLayout.setWeightSum(column);
			for (int j = 0; j < column; j++) {
				// Cell index row * 3 + column: row 3 gives 9 (delete), 10 (a digit) and 11 (OK).
				int id = i * column + j;
				int tvID = id;
				if (id == 9) {
					tvID = ID_DEL;
				} else if (id == 11) {
					tvID = ID_OK;
				}

				TextView tv = getTextView(tvID);
				// Stored by cell index, not by view id, so delete and OK still land in slots 9 and
				// 11.
				keyWordViews[id] = tv;

				mLinearLayout.addView(tv);
			}
			addView(mLinearLayout);
		}
	}

	@Override
	protected void dealInputText() {
		if (number != null) {
			inputString = number.toString();
			resultString = number.toString();
			if (listener != null) {
				listener.onKeyBoardClick(inputString, resultString);
			}
		}
	}
	
	@Override
	protected void ok() {
		super.ok();
	}

}
