package com.teltalio.customer.weixinpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.teltalio.customer.DevicesRun;
import com.teltalio.customer.HostShadows;
import com.teltalio.customer.R;
import com.teltalio.customer.weixinpayment.micropayresult.MicropayResultActivity;

import java.util.Arrays;

import org.junit.Test;

/**
 * WeChat pay-code collection: the amount, the customer's pay code (scanned from a camera frame, or
 * typed in), the payment and its result; a payment the customer still has to confirm is queried
 * again.
 */
public class MicropayTest extends DevicesRun {
	private static final String PAY_CODE = "134567890123456789";

	/** From the home tile to the scanner, with the amount typed on the keypad, which refuses none. */
	private Activity scanner(String amount) throws Exception {
		Activity products = tap(current(mainAs(null, "123456")), "扫码收款");
		shows(products, "微信扫码收款");
		clickRow(products, "微信扫码收款");
		Activity input = follow(products);
		assertTrue(input instanceof WeiXinPaymentActivity);
		shows(input, "确定");
		toast(input, "确定", "金额必须大于0!");
		press(input.getWindow().getDecorView(), amount, "确定");
		Intent scan = next(input);
		assertEquals("P022", scan.getStringExtra("pid"));
		assertEquals(amount, scan.getStringExtra("money"));
		Activity scanner = open(scan);
		assertTrue(scanner instanceof MipcaActivityCapture);
		return scanner;
	}

	/** The pay-code screen that the scanner's button opens. */
	private Activity manualInput(String amount) throws Exception {
		Activity scanner = scanner(amount);
		click(scanner, "手动输入条形码");
		return follow(scanner);
	}

	@Test
	public void payCodePaysTheAmountToTheMerchant() throws Exception {
		Activity scanner = scanner("50");
		HostShadows.showToCamera(scanner, PAY_CODE);
		Activity result = follow(scanner);
		assertTrue(result instanceof MicropayResultActivity);
		assertTrue(texts(result).containsAll(Arrays.asList("交易金额：50.00", "交易状态：交易成功")));
		assertEquals("5050.00", server.store.merchant("C10001").getString("balance"));
		assertEquals("450.00", server.store.find("wxPayers", "payCode", PAY_CODE).getString("balance"));
	}

	@Test
	public void paymentAwaitingTheCustomerIsQueriedAgainAndBadCodesAreRefused() throws Exception {
		Activity manual = manualInput("150");
		EditText code = (EditText) manual.findViewById(R.id.ed_input_num);
		click(manual, "确定");
		toast("请重新输入条形码");
		code.setText("134567890123456780");
		click(manual, "确定");
		toast("付款码无效,请让顾客刷新付款码");

		code.setText(PAY_CODE);
		click(manual, "确定");
		Activity result = follow(manual);
		assertTrue(texts(result).contains("交易状态：未支付"));
		assertEquals(View.GONE, result.findViewById(R.id.result_bt_OK).getVisibility());
		assertEquals("5000.00", server.store.merchant("C10001").getString("balance"));

		click(result, "查询结果");
		shows(result, "交易状态：交易成功");
		assertEquals(View.VISIBLE, result.findViewById(R.id.result_bt_OK).getVisibility());
		assertEquals("5150.00", server.store.merchant("C10001").getString("balance"));
	}
}
