/*
 * Inflates a layout resource with the system LayoutInflater, using the application instance when
 * no context is given. It makes at most two attempts and calls System.gc() after a failed one.
 */
package com.teltalio.customer.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltalio.customer.BaseApplication;

/**
 * 布局加载工具：加载失败（如内存不足）时执行gc后重试一次
 */

public class LayoutInflaterUtils {

	public static View inflate(Context context, int xmlId, ViewGroup root) {

		if (context == null) {
			// 没有传入context时使用全局Application
			context = BaseApplication.getInstance();
		}

		View view = null;
		// If both attempts throw, view stays null and null is returned, so callers must check the
		// result.
		for (int i = 0; i < 2; i++) {// 2次重试机制
			try {
				view = getLayoutInflater(context).inflate(xmlId, root);
				break;// 成功标记
			} catch (Throwable e) {
				// 加载失败时回收内存后重试
				System.gc();
			}
		}
		return view;
	}

	private static LayoutInflater getLayoutInflater(Context context) {
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
