/*
 * Checks the certification centre reached from the account tab and the edit screen that changes
 * it. Assertions cover both the rendered fields and what the fake server's store holds after
 * submission. openEdit fetches the credit info straight from PayManager, whose data is cast to an
 * array of the merchant object followed by the bank-card object. It passes these as the customer
 * and bankcard extras, so the edit screen starts from what the server holds.
 */
package com.teltalio.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.teltalio.customer.AppRun;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.BindBankCard;
import com.teltalio.customer.enty.Customer;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 认证中心: the merchant's certification shown, and changed on the edit screen. */
public class CreditInfoTest extends AppRun {
	@Test
	public void certificationShowsMerchantAndCard() throws Exception {
		Activity tab = accountTab();
		Activity credit = tap(tab, "认证中心");
		shows(credit, "6222020200000000001");
		assertEquals("张三", text(credit, R.id.tvlegalName));
		assertEquals("对私账户", text(credit, R.id.accountType));
		assertEquals("东城支行", text(credit, R.id.bankZhiName));

		// the server no longer knows the merchant
		server.store.merchant("C10001").put("customerID", "C19999");
		Activity failed = tap(tab, "认证中心");
		toast("获取认证信息失败");
		assertTrue(failed.isFinishing());
	}

	@Test
	public void editSavesTheChangedCertification() throws Exception {
		Activity edit = openEdit();
		type(edit, R.id.et_customerName, "测试便利店二店");
		type(edit, R.id.et_zhihangname, "西城支行");
		// the card's holder is not the legal person: each keeps its own ID
		assertEquals("110101199001011237", text(edit, R.id.et_ids));
		type(edit, R.id.et_holderIds, "110105198503150035");
		// the bank, searched and picked on the list that its field opens
		click(edit, R.id.bankName);
		Activity banks = follow(edit);
		assertTrue(waitFor(() -> texts(banks).containsAll(Arrays.asList("中国工商银行", "中国建设银行", "招商银行")), 50));
		type(banks, R.id.etSearch, "建设");
		assertTrue(waitFor(() -> !texts(banks).contains("中国工商银行") && texts(banks).contains("中国建设银行"), 10));
		clickRow(banks, "中国建设银行");
		assertTrue(banks.isFinishing());
		// Returns from the finished bank list to the edit screen before the next field is used.
		back(edit, banks);
		// the bank's province and city, picked from lists that read their names
		click(edit, R.id.province);
		// The province and city pickers are popup windows, not activities, so the latest popup's
		// content is laid out before a row can be found and clicked.
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		layout(list);
		withText(list, "河北省", false).performClick();
		click(edit, R.id.city);
		// The city list opens in a new popup, so it is fetched again after the province pick.
		list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		layout(list);
		withText(list, "唐山市", false).performClick();
		click(edit, "提交");
		toast("商户信息修改成功");
		assertTrue(edit.isFinishing());
		assertEquals("测试便利店二店", server.store.merchant("C10001").getString("customerName"));
		JSONObject card = server.store.object("credits").getJSONObject("C10001").getJSONObject("bankcard");
		assertEquals("中国建设银行", card.getString("BankName"));
		assertEquals("西城支行", card.getString("ZhiBankName"));
		assertEquals("110105198503150035", card.getString("HolderIDs"));
		// The legal person's ID stays on the merchant record while the holder's ID goes to the
		// card, so the two are checked in different places.
		assertEquals("110101199001011237", server.store.merchant("C10001").getString("ids"));
		assertEquals("河北省", card.getString("Province"));
		assertEquals("唐山市", card.getString("City"));
		// photos that were not taken again keep their names
		assertEquals("bank_font.png", card.getString("BankCardFontPhoto"));
	}

	@Test
	public void editRefusesWrongInput() throws Exception {
		Activity edit = openEdit();
		EditText ids = (EditText) edit.findViewById(R.id.et_ids);
		// Each refusal is corrected before the next field is broken, so every submit fails on one
		// check only, in the order ID, expiry date, card number, holder phone.
		ids.setText("11010119900101");
		click(edit, "提交");
		assertEquals("您输入的身份证号格式不正确", ids.getError().toString());
		ids.setText("110101199001011237");
		// An expiry date already past is refused by toast, not by a field error.
		type(edit, R.id.dateEnd, "2014-03-09");
		click(edit, "提交");
		toast("请输入正确的身份证有效日期");
		type(edit, R.id.dateEnd, "2035-03-09");
		EditText card = (EditText) edit.findViewById(R.id.et_cardNumber);
		card.setText("62220202");
		click(edit, "提交");
		assertEquals("请输入正确的银行卡卡号", card.getError().toString());
		card.setText("6222020200000000001");
		EditText phone = (EditText) edit.findViewById(R.id.holderPhone);
		phone.setText("1380013800");
		click(edit, "提交");
		assertEquals("您输入的开卡绑定手机号格式不正确", phone.getError().toString());
		// The stored name is unchanged, so none of the four refused submits reached the server.
		assertEquals("测试便利店", server.store.merchant("C10001").getString("customerName"));
	}

	/** The edit screen with the merchant and its card as the server gives them (it has no caller). */
	private Activity openEdit() throws Exception {
		// Its result is unused; it is called for what it does before the credit info is fetched.
		accountTab();
		// data[0] is the merchant and data[1] the bank card, as the cast and the extras below use
		// them.
		Response res = new PayManager(BaseApplication.baseUrl).getCreditInfo(RuntimeEnvironment.getApplication(), "C10001");
		JSONObject[] data = (JSONObject[]) res.data;
		return open(new Intent(RuntimeEnvironment.getApplication(), EditCustomerInfoActivity.class)
				.putExtra("customer", new Customer(data[0])).putExtra("bankcard", new BindBankCard(data[1])));
	}
}
