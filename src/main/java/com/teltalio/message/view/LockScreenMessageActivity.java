/*
 * Builds its layout in code: a dark grey column with a centred white message text and a close
 * button that finishes the page. The window flags let it appear over the lock screen, turn the
 * screen on and keep it on while it shows. The launch intent and every later one from onNewIntent
 * go through showMessage, which replaces the text each time, so only the newest message is
 * visible.
 */
package com.teltalio.message.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.customer.enty.PaymentHistoryNEW;
import com.teltalio.customer.enty.PromotionNotify;
import com.teltalio.customer.enty.PromotionProfitNotify;
import com.teltalio.util.StringUtil;

/**
 * Shows a push message full screen over the lock screen: the payload in the extra "data" (an
 * order, a promotion notice, a profit share or another message). active tells whether the page
 * is showing, so that later messages come here too.
 */
public class LockScreenMessageActivity extends Activity {
	/**
	 * Static, so it is shared by every instance; it is true from the end of onCreate until
	 * onDestroy.
	 */
	public static boolean active = false;
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.parseColor("#333333"));
		tvContent = new TextView(this);
		tvContent.setTextColor(Color.WHITE);
		tvContent.setTextSize(20);
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setPadding(40, 40, 40, 40);
		layout.addView(tvContent);
		Button close = new Button(this);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(close);
		setContentView(layout);
		showMessage(getIntent());
		active = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() on the newest message, so a recreated page shows that one in onCreate.
		setIntent(intent);
		showMessage(intent);
	}

	private void showMessage(Intent intent) {
		Object data = intent.getSerializableExtra("data");
		// This text stays for a missing extra or for a payload of any other type.
		String text = "你有一条新消息";
		if (data instanceof PaymentHistoryNEW) {
			PaymentHistoryNEW order = (PaymentHistoryNEW) data;
			text = "你有一笔收款到账\n交易名称:" + order.getOName() + "\n交易金额:" + order.getMoney();
		} else if (data instanceof PromotionNotify) {
			text = "你有一条推广信息待查看\n尾号(" + StringUtil.mobilePhoneEnd4(((PromotionNotify) data).getMobilePhone())
					+ ")已推广成为会员";
		} else if (data instanceof PromotionProfitNotify) {
			PromotionProfitNotify profit = (PromotionProfitNotify) data;
			// Reads the member, order and flow of the notice, and joins the amounts as their
			// getters return them, e.g. "100" and "2" give 消费100元,您获得2元分润.
			text = "你有一条分润信息待查看\n尾号(" + StringUtil.mobilePhoneEnd4(profit.getMember().getMobilePhone()) + "),消费"
					+ profit.getOrder().getMoney() + "元,您获得" + profit.getFlow().getMoney() + "元分润";
		}
		tvContent.setText(text);
	}

	@Override
	protected void onDestroy() {
		active = false;
		super.onDestroy();
	}
}
