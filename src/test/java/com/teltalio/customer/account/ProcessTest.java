package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.R;
import com.teltalio.customer.account.credit.CreditCardPayment;
import com.teltalio.customer.account.transfer.TransferEnd;
import com.teltalio.customer.account.transfer.TransferPaymentMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's card processes from the home tiles: the typed step (refused when empty or not a
 * card number), then the card read on the device, then the order.
 */
public class ProcessTest extends AppRun {
	private static List<EditText> fields(View v, List<EditText> out) {
		if (v instanceof EditText) {
			out.add((EditText) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			fields(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	/** the process screen that the home tile opens (through its one product) */
	private Activity start(String tile) throws Exception {
		Activity home = current(mainAs("测试便利店", "123456"));
		return follow(tap(home, tile));
	}

	/** the result screen after the card was read and the order sent */
	private Activity finish(Activity process) throws Exception {
		Activity end = follow(process);
		assertTrue(end instanceof TransferEnd);
		assertEquals(View.VISIBLE, end.findViewById(R.id.transfersuccess_flag).getVisibility());
		click(end, "完成");
		assertTrue(end.isFinishing());
		return end;
	}

	private JSONObject order(String code) {
		return server.store.find("orders", "code", code);
	}

	@Test
	public void creditCardRepayment() throws Exception {
		Activity repay = start("信用卡还款");
		assertTrue(repay instanceof CreditCardPayment);
		List<EditText> inputs = fields(repay.findViewById(R.id.ll_contentView), new ArrayList<EditText>());
		assertEquals(2, inputs.size());
		click(repay, "确定");
		toast("请输入信用卡卡号");
		inputs.get(0).setText("6258076000001235");
		inputs.get(1).setText("200");
		click(repay, "确定");
		toast("银行卡号输入错误!");
		inputs.get(0).setText("6258076000001236");
		inputs.get(1).setText("0");
		click(repay, "确定");
		// the server refuses the amount before the card is read; the step is sent again, corrected
		toast("金额不正确");
		assertEquals(null, order("7"));
		inputs.get(1).setText("200");
		click(repay, "确定");
		finish(repay);
		JSONObject order = order("7");
		assertEquals("200.00", order.getString("money"));
		assertEquals("6258076000001236", order.getString("target"));
		// the card on the reader paid
		assertEquals("6222020200000000001", order.getString("cardNumber"));
	}

	@Test
	public void transfer() throws Exception {
		Activity transfer = start("转账");
		assertTrue(transfer instanceof TransferPaymentMainActivity);
		List<EditText> inputs = fields(transfer.findViewById(R.id.ll_contentView), new ArrayList<EditText>());
		assertEquals(3, inputs.size());
		inputs.get(0).setText("6258076000001235");
		inputs.get(1).setText("李四");
		inputs.get(2).setText("88.8");
		click(transfer, "确定");
		toast("银行卡号输入错误!");
		inputs.get(0).setText("6258076000001236");
		click(transfer, "确定");
		finish(transfer);
		assertEquals("88.80", order("62").getString("money"));
	}

	@Test
	public void transferWhoseLastFieldIsTheCardNumber() throws Exception {
		// the server asks for the amount and the name first, the receiving card last
		JSONArray pas = server.store.object("processes").getJSONObject("62").getJSONArray("pas");
		JSONObject card = (JSONObject) pas.remove(0);
		JSONObject send = (JSONObject) pas.remove(2);
		pas.put(card).put(send);
		Activity transfer = start("转账");
		List<EditText> inputs = fields(transfer.findViewById(R.id.ll_contentView), new ArrayList<EditText>());
		inputs.get(0).setText("李四");
		inputs.get(1).setText("66");
		inputs.get(2).setText("6258076000001236");
		click(transfer, "确定");
		finish(transfer);
		assertEquals("6258076000001236", order("62").getString("target"));
	}

	@Test
	public void wrongCardPinIsRefused() throws Exception {
		// the PIN typed on the reader's pad is not the card's
		RuntimeEnvironment.getApplication().getSharedPreferences("device_standin", 0).edit().putString("pin", "111111").commit();
		Activity transfer = start("转账");
		List<EditText> inputs = fields(transfer.findViewById(R.id.ll_contentView), new ArrayList<EditText>());
		inputs.get(0).setText("6258076000001236");
		inputs.get(1).setText("李四");
		inputs.get(2).setText("10");
		click(transfer, "确定");
		Activity end = follow(transfer);
		assertEquals(View.VISIBLE, end.findViewById(R.id.transfererror).getVisibility());
		assertEquals("密码错误", text(end, R.id.errorInfoCode));
		assertEquals(null, order("62"));
	}
}
