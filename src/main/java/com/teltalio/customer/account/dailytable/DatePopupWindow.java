package com.teltalio.customer.account.dailytable;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Month picker of the daily report: a list of "yy.MM" months dropped below the anchor; a tap
 * reports the month's index in the given list.
 */
public class DatePopupWindow extends PopupWindow {

	public enum AnimStyle {
		RIGHTANIM
	}

	public interface ItemClickCallBack {
		void callBack(int position);
	}

	/**
	 * styleRes is the theme of the list; dismissListener may be null.
	 */
	public DatePopupWindow(Activity activity, View anchor, int styleRes, final ItemClickCallBack callBack,
			PopupWindow.OnDismissListener dismissListener, List<String> months) {
		super(activity);
		ListView listView = new ListView(new ContextThemeWrapper(activity, styleRes));
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, months));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				callBack.callBack(position);
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		setOnDismissListener(dismissListener);
	}

	/**
	 * Drops the list below parent, x pixels from its left edge.
	 */
	public void show(View parent, int x, int y, AnimStyle style) {
		if (style == AnimStyle.RIGHTANIM) {
			setAnimationStyle(android.R.style.Animation_Dialog);
		}
		showAsDropDown(parent, x, y);
	}
}
