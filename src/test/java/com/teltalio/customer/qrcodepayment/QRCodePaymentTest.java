/*
 * Tests the payment-code screens reached from the logged-in home. The first test reads the QR
 * image shown on the screen with the ZXing reader and checks the address inside it: the server's
 * pay page for the customer and product. It also checks that copying puts that same address on the
 * clipboard. The second test opens the query screen and tries three codes in turn, and only the
 * last leads to the payment details.
 */
package com.teltalio.customer.qrcodepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.teltalio.customer.DevicesRun;
import com.teltalio.customer.R;

import java.util.Arrays;

import org.junit.Test;

/**
 * The merchant's collection QR code (the payer's page for merchant and product), and the payment
 * found by the 6-character query code the payer got.
 */
public class QRCodePaymentTest extends DevicesRun {
	@Test
	public void qrCodeNamesThePayPageOfMerchantAndProduct() throws Exception {
		Activity home = loggedInHome();
		click(home, "付款码");
		Activity products = follow(home);
		shows(products, "付款码收款(微信)");
		clickRow(products, "付款码收款(微信)");
		Activity qr = follow(products);
		assertTrue(qr instanceof QRcodePaymentActivity);

		// The code is the view's background bitmap; its ARGB pixels are copied row by row, with a
		// stride of the width, into an array as RGBLuminanceSource expects.
		Bitmap code = ((BitmapDrawable) qr.findViewById(R.id.ivQRcode).getBackground()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals(server.base() + "/opc//union/OCP/C10001/P089/.aspx", url);

		click(qr, "复制二维码链接");
		toast("复制成功");
		assertEquals(url, ((ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void queryCodeShowsThePaymentAndRefusesOthers() throws Exception {
		Activity home = loggedInHome();
		click(home, "付款码");
		Activity products = follow(home);
		shows(products, "付款码收款(支付宝)");
		clickRow(products, "付款码收款(支付宝)");
		Activity qr = follow(products);
		click(qr, "付款码查询");
		// The QR screen finishes itself as it opens the query screen.
		assertTrue(qr.isFinishing());
		Activity query = follow(qr);
		assertTrue(query instanceof QRCodeQueryActivity);

		EditText number = (EditText) query.findViewById(R.id.queryNum);
		// A four-character code fails the length check, and a six-character code the server does
		// not know is refused. The third code is found and opens the success screen; a null
		// message means no toast is expected.
		for (String[] step : new String[][] { { "Q8K2", "请输入6位查询码" }, { "Q8K2M6", "查询码无效" }, { "Q8K2M5", null } }) {
			number.setText(step[0]);
			// a tap within a second of the last one is dropped
			final long tap = System.currentTimeMillis() + 1000;
			assertTrue(waitFor(() -> System.currentTimeMillis() > tap, 100));
			click(query, "查询");
			if (step[1] != null) {
				toast(step[1]);
			}
		}
		Activity order = follow(query);
		assertTrue(order instanceof QRCodeQuerySuccessActivity);
		// The success screen shows the order's name, state, merchant, number, amount and fee as
		// labelled lines.
		assertTrue(texts(order).containsAll(Arrays.asList("订单名称：付款码收款(微信)", "订单状态：订单成功",
				"商户名称：测试便利店", "订单号：QR20180209001", "交易金额：88.00", "手续费：0.53")));
	}
}
