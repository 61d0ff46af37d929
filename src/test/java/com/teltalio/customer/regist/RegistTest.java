/*
 * Tests merchant registration screens against the test server. The code check screen is driven
 * through its field checks in order, including a code read from a scanned activation QR address.
 * Because every code is refused, the screens behind it are opened by intent with the extras they
 * need. Those are the merchant type choice, the swiper read, the registration form with its
 * agreement page, and the settlement card form with its area picker. Most field checks show their
 * messages as toasts or as EditText errors, and each test checks them one at a time.
 */
package com.teltalio.customer.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.teltalio.customer.HostShadows;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Customer;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.main.MainActivity;
import com.teltalio.customer.tools.ToolsRun;
import com.teltalio.customer.weixinpayment.MipcaActivityCapture;
import com.teltalio.model.Pos;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Merchant registration. The activation code check refuses every code (a licence check), so the
 * screens behind it are opened as the checked screens open them.
 */
public class RegistTest extends ToolsRun {
	@Test
	public void activationCodeIsCheckedAndRefused() throws Exception {
		MainActivity main = (MainActivity) follow(launch());
		// The launch screen leads to MainActivity, and current() gives the activity its home tab
		// shows.
		Activity home = current(main);
		click(home, "交易记录");
		Activity login = follow(home);
		assertTrue(login instanceof LoginActivity);
		click(login, "注册");
		Activity check = follow(login);
		assertTrue(check instanceof RegistCheckDCodeActivity);
		EditText phone = (EditText) check.findViewById(R.id.regist_eidt_phone);
		EditText code = (EditText) check.findViewById(R.id.regist_eidt_jihuo);
		// The next button checks in order: empty phone, short phone, empty code, then a code with
		// letters outside 0 to 9 and A to F.
		click(check, "下一步");
		toast("请输入手机号码");
		phone.setText("1390000");
		click(check, "下一步");
		toast("请输入正确的手机号码");
		phone.setText("13900000000");
		click(check, "下一步");
		toast("请输入激活码或设备码");
		code.setText("XYZ123");
		click(check, "下一步");
		toast("请输入正确激活码0到9、A到F");
		// the scan icon: the code is read from the activation QR code's address
		check.findViewById(R.id.regist_img_jihuo_scan).performClick();
		Intent scan = startedForResult(check, 0);
		Activity scanner = open(scan);
		assertTrue(scanner instanceof MipcaActivityCapture);
		// The scanner reads the scanned address and puts its last path segment, without the .aspx
		// ending, into the code field.
		HostShadows.showToCamera(scanner, "http://shop.example/activate/A1B2C3D4.aspx");
		back(check, scanner);
		assertEquals("A1B2C3D4", code.getText().toString());
		click(check, "下一步");
		// A well-formed code is still refused.
		toast("激活码无效");

		// the merchant type screen leads to the same code check
		Activity type = open(new Intent(home, RegistSelectCustomerTypeActivity.class));
		type.findViewById(R.id.no_device).performClick();
		click(type, "下一步");
		Intent next = next(type);
		assertEquals(RegistCheckDCodeActivity.class.getName(), next.getComponent().getClassName());
		// Choosing no device passes DTYPE_NODV as the dType extra.
		assertEquals(RegistCheckDCodeActivity.DTYPE_NODV, next.getStringExtra("dType"));
		// with a swiper too: its device code is checked before the swiper is read
		type.findViewById(R.id.has_device).performClick();
		click(type, "下一步");
		next = next(type);
		assertEquals(RegistCheckDCodeActivity.class.getName(), next.getComponent().getClassName());
		// With a device chosen the code field is shown, as the device code is checked there first.
		assertTrue(open(next).findViewById(R.id.regist_eidt_jihuo).isShown());
	}

	@Test
	public void swiperIdMustBeTheCheckedDevice() throws Exception {
		JSONObject pos = new JSONObject().put("Model", "P2000").put("PosType", "1").put("POSSerial", "TL00000002");
		// The pos passed in has serial TL00000002, and the screen shows a mismatch message naming
		// TL00000001.
		Activity other = open(new Intent(follow(launch()), RegistReadSwiperActivity.class).putExtra("pos", Pos.parse(pos))
				.putExtra("phoneNum", "13900000000"));
		shows(other, "设备号与设备标识【TL00000001】不匹配,请确认设备号");
	}

	@Test
	public void registrationFormChecksItsFieldsAndShowsTheAgreement() throws Exception {
		Activity home = follow(launch());
		Activity form = open(new Intent(home, RegistActivity.class).putExtra("phoneNum", "13900000000")
				.putExtra("POSSerial", "TL00000001"));
		EditText name = (EditText) form.findViewById(R.id.et_customerName);
		EditText pwd = (EditText) form.findViewById(R.id.et_passwd), pwd2 = (EditText) form.findViewById(R.id.et_passwd2);
		EditText code = (EditText) form.findViewById(R.id.et_mobilePhone);
		// Each tap reports the first failing field: empty name, a four-character password, a
		// confirmation that differs, a missing code, then a missing ID photo.
		click(form, "注册");
		assertEquals("用户名(店名/法人)不能为空", name.getError().toString());
		name.setText("新开小店");
		pwd.setText("12ab");
		click(form, "注册");
		assertEquals("请输入正确的登录密码", pwd.getError().toString());
		pwd.setText("246810");
		pwd2.setText("246811");
		click(form, "注册");
		assertEquals("两次输入的登录密码不一致", pwd2.getError().toString());
		pwd2.setText("246810");
		click(form, "注册");
		assertEquals("请输入验证码", code.getError().toString());
		code.setText("123456");
		click(form, "注册");
		toast("请添加正面身份证照片");

		click(form, "《注册协议》");
		final Activity agreement = follow(form);
		final WebView web = (WebView) agreement.findViewById(R.id.webview);
		// The agreement screen loads the server's /agreement/regist page after opening, so the
		// last loaded address is awaited.
		assertTrue(waitFor(() -> (server.base() + "/agreement/regist").equals(shadowOf(web).getLastLoadedUrl()), 50));
	}

	@Test
	public void settlementCardFormChecksItsFieldsAndArea() throws Exception {
		Activity home = follow(launch());
		JSONObject registered = new JSONObject().put("CustomerID", "C1000").put("CustomerName", "新开小店")
				.put("MobilePhone", "13900000000");
		Activity bank = open(new Intent(home, RegistBankActivity.class).putExtra("customer", new Customer(registered)));
		EditText card = (EditText) bank.findViewById(R.id.et_cardNumber);
		click(bank, "提交");
		assertEquals("请输入银行卡号", card.getError().toString());
		// A short card number with a space is refused as a card number.
		card.setText("6222 0202");
		click(bank, "提交");
		assertEquals("请输入正确的银行卡卡号", card.getError().toString());
		card.setText("6222020200000000001");
		type(bank, R.id.et_holderName, "王五");
		// The two ID numbers differ only in the last digit; the one ending 5 is refused and the
		// one ending 7 accepted.
		type(bank, R.id.et_holderIds, "110101199001011235");
		click(bank, "提交");
		toast("请输入正确的身份证号");
		type(bank, R.id.et_holderIds, "110101199001011237");
		type(bank, R.id.holderPhone, "13900000000");
		click(bank, "提交");
		toast("请选择开户银行");
		type(bank, R.id.tv_bankname, "中国工商银行");
		type(bank, R.id.et_zhihangname, "中关村支行");
		click(bank, "提交");
		toast("请选择开户地区");

		bank.findViewById(R.id.tv_area).performClick();
		// The area field starts the province list with request code 2; a province starts the city
		// list with request code 0.
		Intent toProvince = startedForResult(bank, 2);
		final Activity provinces = open(toProvince);
		assertTrue(waitFor(() -> {
			// The province list fills after loading, so each poll lays the screen out before
			// reading its texts.
			layout(provinces);
			return texts(provinces).contains("广东省");
		}, 50));
		clickRow(provinces, "广东省");
		Intent toCity = startedForResult(provinces, 0);
		Activity cities = open(toCity);
		clickRow(cities, "广州市");
		back(provinces, cities);
		back(bank, provinces);
		// The two picks come back through both results and show as province-city on the card form.
		shows(bank, "广东省-广州市");
		click(bank, "提交");
		toast("请添加银行卡正面照片");
	}
}
