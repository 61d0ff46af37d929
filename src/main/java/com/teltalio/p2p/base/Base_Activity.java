/*
 * Base activity holding the shared navigation bar. initView looks up the back button, title,
 * back-icon background and right button, and the title and icon setters act only on views that
 * were found. The activity is its own click listener, and its default handling of any click is to
 * hide the soft keyboard and close the screen. Subclasses therefore override onClick and pass IDs
 * they don't handle back here. showMsg shows a long toast for non-empty text.
 */
package com.teltalio.p2p.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.p2p.R;

public class Base_Activity extends Activity implements View.OnClickListener {

	protected Context context;
	private TextView tvTitle;
	private Button Button, RightButton;
	private TextView tvButtonBG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * Must run after setContentView with a layout holding R.id.back; that view is used without a
	 * null check, unlike the others.
	 */
	protected void initView() {// 初始化页面
		Button = (Button) findViewById(R.id.back); // 返回按钮
		tvTitle = (TextView) findViewById(R.id.nav_title); // 标题
		tvButtonBG = (TextView) findViewById(R.id.backBG); // 返回按钮图片
		RightButton = (Button) findViewById(R.id.to);// 右侧按钮
		Button.setOnClickListener(this);
	}

	// 设置标题
	protected void setTitle(String titleStr) {
		if (tvTitle != null)
			tvTitle.setText(titleStr);
	}

	// 设置左侧按钮图标
	protected void setLeftButton(int id) {
		if (tvButtonBG != null)
			tvButtonBG.setBackgroundDrawable(getResources().getDrawable(id));
	}

	// 设置右侧按钮名称及监听事件
	protected void setRightButton(String str) {
		if (RightButton != null) {
			RightButton.setText(str);
			// With this listener, a right-button click also closes the screen unless a subclass
			// handles its ID.
			RightButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		recoverKeyboard();// 收起键盘
		finish();
	}

	protected void showMsg(String msg) {
		if (msg != null && msg.length() > 0) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	// 收起键盘
	protected void recoverKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides only when the input method is active and a focused view with a window token
		// exists; otherwise nothing happens.
		if (imm.isActive() && this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
}
