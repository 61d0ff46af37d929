package com.teltalio.customer.bankcardauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.teltalio.customer.DevicesRun;
import com.teltalio.customer.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The merchant's authenticated bank cards (valid ones with their end date, expired ones offered
 * for re-authentication) and the authentication form: SMS code, both card photos, and holder data
 * that the bank checks.
 */
public class BankCardAuthenticationTest extends DevicesRun {
	@Test
	public void listShowsValidCardsAndOffersExpiredOnesForReauthentication() throws Exception {
		Activity home = loggedInHome();
		click(home, "银行卡认证");
		Activity list = follow(home);
		assertTrue(list instanceof BankCardAuthenticationMainActivity);
		shows(list, "0122");
		List<String> rows = texts(list);
		// newest first: the valid card shows its end date, the expired one "重新认证"
		assertTrue(rows.indexOf("0006") < rows.indexOf("0122"));
		assertTrue(rows.contains("01-05"));
		assertEquals(1, java.util.Collections.frequency(rows, "重新认证"));

		click(list, "重新认证");
		Activity form = follow(list);
		assertEquals("6217001234567890122", text(form, R.id.card_nub));
		assertFalse(form.findViewById(R.id.card_nub).isEnabled());
		assertEquals("张三", text(form, R.id.name));
	}

	@Test
	public void cardIsAuthenticatedWithSmsCodePhotosAndTheBanksHolderData() throws Exception {
		Activity home = loggedInHome();
		click(home, "银行卡认证");
		Activity list = follow(home);
		click(list, "认证");
		Activity form = follow(list);
		assertTrue(form instanceof BankCardAuthenticationActivity);

		type(form, R.id.name, "张三");
		type(form, R.id.id_card, "110101199001011237");
		type(form, R.id.card_nub, "6228480012345678903");
		type(form, R.id.phone_nub, PHONE);
		click(form, "获取验证码");
		toast("短信发送成功");
		String code = smsCode("C10001:" + PHONE);

		photo(form, R.id.add_card_positive);
		photo(form, R.id.add_card_negative);
		// a wrong code: the bank refuses and the failure screen offers to try again
		type(form, R.id.get_sms_tv, code.equals("000000") ? "111111" : "000000");
		click(form, "提交认证");
		Activity failed = follow(form);
		assertTrue(failed instanceof BankCardAuthenticationFailureActivity);
		assertTrue(texts(failed).containsAll(java.util.Arrays.asList("1001", "短信验证码错误")));
		click(failed, "重新认证");
		form = follow(failed);
		assertEquals("6228480012345678903", text(form, R.id.card_nub));
		// only the front is taken again: the back photo of the first attempt is kept
		photo(form, R.id.add_card_positive);

		type(form, R.id.get_sms_tv, code);
		click(form, "提交认证");
		toast("认证成功");
		list = follow(form);
		shows(list, "8903");
		assertEquals(3, server.store.all("authCards", "customerID", "C10001").size());
		// the card photos, CVV side too, are not left on the device
		assertEquals(0, photos(Environment.getExternalStorageDirectory()));
	}

	private static int photos(File dir) {
		int count = 0;
		for (File f : dir.listFiles()) {
			count += f.isDirectory() ? photos(f) : f.getName().endsWith(".jpg") ? 1 : 0;
		}
		return count;
	}

	/** Takes a card photo: the camera app writes the picture where the screen asked, then answers. */
	private void photo(Activity form, int view) throws Exception {
		click(form, view);
		// the camera writes into the app's own folder
		Uri output = shadowOf(form).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(form.getExternalFilesDir(null), new File(output.getPath()).getParentFile());
		pickPicture(form, MediaStore.ACTION_IMAGE_CAPTURE);
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("照片上传成功"), 50));
	}
}
