/*
 * Walks the P2P account tab into the member's profile and its edit screen, checking field
 * validation, the identity number saved to the server store, and the real-name badge the tab shows
 * afterwards. Each screen is reached by following the one before it, and returnTo brings an
 * earlier screen back so its reloaded values can be awaited.
 */
package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.teltalio.p2p.accont.AccountEditOneselfInformationActivity;
import com.teltalio.p2p.accont.AccountOneselfInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account tab, the member's profile and its edit, and the real-name status it leads to. */
@RunWith(RobolectricTestRunner.class)
public class P2PAccountTest extends P2PTestBase {

	@Test
	public void overviewProfileEditAndRealName() throws Exception {
		final MainActivity main = p2pAccountTab();
		// The balance is awaited with waitFor, bounded at 20, before the other tab fields are read
		// without waiting.
		assertTrue(waitFor(() -> "10000.00".equals(text(main, R.id.accountTitleMoney)), 20));
		assertEquals("张三理财", text(main, R.id.accountTitleName));
		assertEquals("未认证", text(main, R.id.realNameStatus));

		click(main, R.id.accountTitleButton);
		final AccountOneselfInformationActivity info = (AccountOneselfInformationActivity) follow(main);
		assertTrue(waitFor(() -> "张三理财".equals(text(info, R.id.accountOneselfInformationNameText)), 20));
		assertEquals("北京市 北京市", text(info, R.id.accountOneselfInformationPlaceText));
		assertEquals("已婚", text(info, R.id.accountOneselfInformationMarriageText));

		click(info, R.id.to);
		AccountEditOneselfInformationActivity edit = (AccountEditOneselfInformationActivity) follow(info);
		assertEquals("1990-01-01", text(edit, R.id.accountEditOneselfInformationAgeText));
		// Saving with the real name empty is refused first, so this check comes before any field
		// is typed.
		click(edit, R.id.accountEditOneselfInformationSaveButton);
		toast("真实姓名不能为空");
		type(edit, R.id.accountEditOneselfInformationRealNameText, "张三");
		// This number and the accepted one below differ only in the last digit, so the refusal
		// rests on that digit alone.
		type(edit, R.id.accountEditOneselfInformationIdentityText, "110101199001011230");
		click(edit, R.id.accountEditOneselfInformationSaveButton);
		toast("身份证号不正确");
		type(edit, R.id.accountEditOneselfInformationIdentityText, "110101199001011237");
		click(edit, R.id.accountEditOneselfInformationSaveButton);
		toast("保存成功");
		assertEquals("110101199001011237", server.store.find("p2pMembers", "MemberId", "P10001").getString("UserAccountID"));

		// the real name is locked now: the profile, edited again, saves with the ID as shown
		returnTo(info);
		assertTrue(waitFor(() -> "110101199001011237".equals(text(info, R.id.accountOneselfInformationRealIdentityText)), 20));
		click(info, R.id.to);
		edit = (AccountEditOneselfInformationActivity) follow(info);
		// Nothing is typed here: the edit screen must save with the values it was opened with.
		click(edit, R.id.accountEditOneselfInformationSaveButton);
		toast("保存成功");

		// back on the account tab: the ID matches the birthday, so the real name is verified
		returnTo(main);
		assertTrue(waitFor(() -> main.findViewById(R.id.imageRealName).getVisibility() == View.VISIBLE, 20));
		assertEquals(View.GONE, main.findViewById(R.id.realNameStatus).getVisibility());
	}
}
