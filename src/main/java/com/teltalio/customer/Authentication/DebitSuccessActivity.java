/*
 * Reads the order and the activation type from the intent that open builds, then fills in the card
 * money, the last card digits and the debit time. On bt_ok it routes by the order's status. Any
 * screen it opens returns to onActivityResult, which ends this one with the order as its process
 * result.
 */
package com.teltalio.customer.Authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.model.ActiveOrder;

import java.text.SimpleDateFormat;

/**
 * Shows the activation-fee order after the card was debited (none for activation type 1) and
 * leads on by its state: authenticated opens ActivationSuccessfulActivity, a failed debit or
 * authentication opens ActivationFailsActivity, any other state closes the screen and leaves the
 * order as the process result, so that AuthenticationMainActivity fetches the state again.
 */
public class DebitSuccessActivity extends ProcessBaseActivity implements View.OnClickListener {
	/**
	 * Request code passed to the success and failure screens; onActivityResult does not check it.
	 */
	private static final int REQUEST_RESULT = 1;
	private ActiveOrder order;
	private int type;

	public static void open(Activity context, ActiveOrder order) {
		open(context, order, 0);
	}

	public static void open(Activity context, ActiveOrder order, int type) {
		Intent intent = new Intent(context, DebitSuccessActivity.class);
		intent.putExtra("order", order);
		// When read back, type defaults to 0, the same value the two-argument open passes.
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debit_success);
		setCenter("激活");
		setLeft(R.drawable.icon_arrow_left);
		order = (ActiveOrder) getIntent().getSerializableExtra("order");
		type = getIntent().getIntExtra("type", 0);
		TextView content = (TextView) findViewById(R.id.tv_content);
		if (order != null) {
			content.setText(order.getStatusName());
			((TextView) findViewById(R.id.card_money)).setText(order.getActiveMoneyString());
			((TextView) findViewById(R.id.card_nubs)).setText(order.getBankCardNumber4());
			// The debit time is shown only when the order has one, as year/month/day with a
			// 24-hour time.
			if (order.getEntryTime() != null) {
				((TextView) findViewById(R.id.card_time))
						.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(order.getEntryTime()));
			}
		} else {
			// With no order, a no-debit text is shown and the order details are hidden.
			content.setText("暂无扣款记录");
			findViewById(R.id.loutcontent).setVisibility(View.GONE);
		}
		findViewById(R.id.bt_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A missing order counts as status -1 and falls to the last branch, which passes a null
		// order as the result.
		int status = order == null ? -1 : order.getStatus();
		if (status == 4) {
			ActivationSuccessfulActivity.open(this, REQUEST_RESULT);
		} else if (status == 1 || status == 5) {
			// The failure screen gets the status as text (for example "5"), its name and the
			// activation type.
			ActivationFailsActivity.open(this, String.valueOf(status), order.getStatusName(), REQUEST_RESULT, type);
		} else {
			setProcessResult(order);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setProcessResult(order);
		finish();
	}
}
