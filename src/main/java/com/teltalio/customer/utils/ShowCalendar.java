/*
 * Wraps a PopupWindow whose content is a CalendarView. The constructor sizes the window and
 * already shows it centred on the given view, shifted by x and y, so show() is needed only to
 * display it again after dismiss().
 */
package com.teltalio.customer.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.teltalio.customer.utils.ui.CalendarView;

public class ShowCalendar {

	CalendarView mCalendarView;
	public PopupWindow pop;
	private View view;
	private int x, y;

	@SuppressWarnings("deprecation")
	public ShowCalendar(Context context, View view, int w, int h, int x, int y) {
		// 创建弹出窗口
		pop = new PopupWindow(context);
		// 设置布局
		mCalendarView = new CalendarView(context);
		pop.setContentView(mCalendarView);
		// 设置大小
		pop.setWidth(w);
		pop.setHeight(h);
		// The anchor view and offsets are kept so that show() reuses the same position.
		this.view = view;
		this.x = x;
		this.y = y;
		// 设置弹出窗体显示位置
		pop.showAtLocation(this.view, Gravity.CENTER, x, y);
		// 更新
		pop.update();
	}

	public void show() {
		pop.showAtLocation(this.view, Gravity.CENTER, x, y);
	}

	public void dismiss() {
		pop.dismiss();
	}

}
