/*
 * Drives the Hisense cashier API from outside the app. request() builds an intent with an action
 * type, an empty mac and optional flowId and data; broadcast() sends it and polls the recorded
 * broadcasts for a response carrying the same flowId. Broadcast cases cover version (99), customer
 * info (98), order query (4) and refusals; pay requests (2) are opened as ApiManagerActivity and
 * walked through the product, scanner and manual-code screens, after which the API activity's
 * result intent is checked. A pay request with an empty PayType instead reaches a choice screen
 * that forwards money and flowId to account recharge.
 */
package com.teltalio.customer.hisence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.teltalio.customer.DevicesRun;
import com.teltalio.customer.R;
import com.teltalio.customer.tools.AccountRechargeActivity;
import com.teltalio.customer.weixinpayment.MipcaActivityCapture;
import com.teltalio.customer.weixinpayment.micropayresult.MicropayResultActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The Hisense cashier's intent API: requests by broadcast answered by broadcast (version, customer
 * info, order query, refusals), and pay requests by Activity that lead through the app's payment
 * screens and are answered with the payment's result.
 */
public class HisenseApiTest extends DevicesRun {
	/**
	 * Must match the action the app's receiver listens for; RESPONSE is the action its answers
	 * carry.
	 */
	private static final String REQUEST = "com.hisense.pos.xwpos.actions.ACTION_HSZY_PAY_REQUEST";
	private static final String RESPONSE = "com.hisense.pos.xwpos.actions.ACTION_HSZY_PAY_RESPONSE";

	/**
	 * A null flowId leaves the extra out entirely, which is how the missing-flowId refusal is
	 * provoked; null data likewise omits the data extra.
	 */
	private static Intent request(int action, String flowId, String data) {
		Intent intent = new Intent(REQUEST).putExtra("action_type", action).putExtra("mac", "");
		if (flowId != null) {
			intent.putExtra("flowId", flowId);
		}
		return data == null ? intent : intent.putExtra("data", data);
	}

	/** Sends the request by broadcast and returns the app's answer broadcast for its flowId. */
	private static Intent broadcast(final Intent request) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Cleared first, because HS-V1 is sent twice and an older answer with the same flowId
		// would otherwise match at once.
		shadowOf(app).clearBroadcastIntents();
		app.sendBroadcast(request);
		final Intent[] answer = new Intent[1];
		// The wait's result is ignored; if no answer arrives in time the method returns null.
		waitFor(() -> {
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			for (Intent i : sent) {
				// String.valueOf turns a missing flowId into "null" on both sides, so a request
				// without flowId still matches its answer, which has none either.
				if (RESPONSE.equals(i.getAction()) && String.valueOf(request.getStringExtra("flowId"))
						.equals(String.valueOf(i.getStringExtra("flowId")))) {
					// No break: when several answers match, the last one recorded wins.
					answer[0] = i;
				}
			}
			return answer[0] != null;
		}, 50);
		return answer[0];
	}

	@Test
	public void broadcastRequestsAreAnsweredOrRefused() throws Exception {
		loggedInHome();
		Intent version = broadcast(request(99, "HS-V1", null));
		assertEquals(0, version.getIntExtra("retCode", -1));
		assertEquals("APK版本号:3.9.16", new JSONObject(version.getStringExtra("data")).getString("PayApkVersion"));

		// Both request and answer lack a flowId, and they are paired through the "null"
		// comparison.
		Intent noFlow = broadcast(request(99, null, null));
		assertEquals(-1, noFlow.getIntExtra("retCode", 0));
		assertEquals("错误的请求,请求中不存在请求流水号", noFlow.getStringExtra("msg"));
		assertEquals("不识别的请求action_type {}", broadcast(request(7, "HS-X1", "{}")).getStringExtra("msg"));
		// Money is checked before any screen opens: zero and non-numeric amounts are each answered
		// by broadcast with their own message.
		assertEquals("支付金额必须大于0", broadcast(request(2, "HS-P0", "{\"Money\":\"0\"}")).getStringExtra("msg"));
		assertEquals("支付金额不正确abc", broadcast(request(2, "HS-P1", "{\"Money\":\"abc\"}")).getStringExtra("msg"));

		// an answered request is done with: its flowId may come again
		Intent info = broadcast(request(98, "HS-V1", null));
		// Action 98 reuses flowId HS-V1 and still gets a fresh answer.
		JSONObject customer = new JSONObject(info.getStringExtra("data"));
		assertEquals("C10001", customer.getString("CustomerID"));
		assertEquals("T20180001", customer.getString("POSSerial"));
		assertEquals("P2000", customer.getString("DeviceModel"));
	}

	@Test
	public void weChatPayRequestIsAnsweredWithTheOrderWhichCanBeQueried() throws Exception {
		loggedInHome();
		Intent pay = request(2, "HS-W1", "{\"Money\":\"30\",\"PayType\":\"35\"}");
		Activity api = open(pay.setClass(RuntimeEnvironment.getApplication(), ApiManagerActivity.class));
		// Confirming the result screen finishes the API activity with RESULT_OK and the answer
		// intent.
		click(payWithCode(api), "确定");

		assertTrue(api.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(api).getResultCode());
		Intent answer = shadowOf(api).getResultIntent();
		assertEquals("HS-W1", answer.getStringExtra("flowId"));
		// The orderId in the answer finds the stub's order, whose money 30 is stored as "30.00".
		String orderId = new JSONObject(answer.getStringExtra("data")).getString("orderId");
		assertEquals("30.00", server.store.find("orders", "orderId", orderId).getString("money"));

		// A query finds the order by TerminalFlowId; DealTime is sent empty.
		Intent query = broadcast(request(4, "HS-Q1", new JSONObject().put("TerminalFlowId", orderId)
				.put("DealTime", "").toString()));
		assertEquals(0, query.getIntExtra("retCode", -1));
		assertEquals("4", new JSONObject(query.getStringExtra("data")).getString("State"));
		Intent unknown = broadcast(request(4, "HS-Q2", "{\"TerminalFlowId\":\"WX0\",\"DealTime\":\"\"}"));
		// For an unknown order the data extra is a plain message, not JSON.
		assertEquals("订单不存在", unknown.getStringExtra("data"));

		// above the payer's limit the order waits for the payer; left so, the cashier hears it unpaid
		Activity waiting = open(request(2, "HS-W2", "{\"Money\":\"150\",\"PayType\":\"35\"}")
				.setClass(RuntimeEnvironment.getApplication(), ApiManagerActivity.class));
		// Leaving the result screen before the payer has paid cancels the API activity with 未支付.
		click(payWithCode(waiting), "返回");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(waiting).getResultCode());
		assertEquals("未支付", shadowOf(waiting).getResultIntent().getStringExtra("msg"));
	}

	/** The screens of a WeChat pay request, up to the result of the payer's code typed in. */
	private static Activity payWithCode(Activity api) throws Exception {
		// the merchant's one WeChat product leads straight to the scanner
		Activity products = follow(api);
		Activity scanner = follow(products);
		assertTrue(scanner instanceof MipcaActivityCapture);
		click(scanner, "手动输入条形码");
		Activity manual = follow(scanner);
		type(manual, R.id.ed_input_num, "134567890123456789");
		click(manual, "确定");
		Activity result = follow(manual);
		assertTrue(result instanceof MicropayResultActivity);
		return result;
	}

	@Test
	public void payRequestWithoutTypeLetsTheMerchantChooseAccountRecharge() throws Exception {
		loggedInHome();
		Intent pay = request(2, "HS-R1", "{\"Money\":\"12.50\",\"PayType\":\"\"}");
		// With an empty PayType the API activity opens CustomerInfoData instead of the product
		// list.
		Activity choice = follow(open(pay.setClass(RuntimeEnvironment.getApplication(), ApiManagerActivity.class)));
		assertTrue(choice instanceof CustomerInfoData);
		click(choice, "账户充值");
		Activity products = follow(choice);
		assertTrue(products instanceof HisenceProductsActivity);
		Intent recharge = next(products);
		assertEquals(AccountRechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// The recharge receives money and flowId as the first two entries of a serializable list,
		// in that order.
		List<?> params = (List<?>) recharge.getSerializableExtra("params");
		assertEquals("12.50", params.get(0));
		assertEquals("HS-R1", params.get(1));
	}
}
