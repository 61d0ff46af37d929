/*
 * Tests MainActivity's bottom tabs and its back handling. Logged out, mall and P2P only start
 * LoginActivity, the P2P one naming MainActivity as target, while the home tab stays shown; the
 * account tab opens without a login. After logging in, P2P starts the P2P module for result with
 * request code 0; the module shows its four tabs and loads the merchant's member, and leaving it
 * with back hands that member's account to the logged-in user, after which the mall tab opens
 * directly. Separate cases check that the function pager's dots follow the page and that back asks
 * before quitting.
 */
package com.teltalio.customer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TabWidget;

import com.teltalio.application.P2PApplication;
import com.teltalio.customer.AppRun;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.account.CustomerInfoActivity;
import com.teltalio.customer.customer.CustomerActivity;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.mall.MallActivity;
import com.teltalio.payplugin.view.AdvertisingView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The bottom tabs: home, P2P and mall (both need a user), account. */
public class MainTabsTest extends AppRun {
	@Test
	public void tabsAskForLoginThenOpenTheirScreens() throws Exception {
		MainActivity main = (MainActivity) follow(launch());
		click(main, "商城");
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		click(main, "理财P2P");
		Intent p2pLogin = next(main);
		assertEquals(LoginActivity.class.getName(), p2pLogin.getComponent().getClassName());
		assertEquals(MainActivity.class, p2pLogin.getSerializableExtra("targetClass"));
		// Tabs that need a login start LoginActivity without switching the shown tab.
		assertTrue(current(main) instanceof CustomerActivity);
		click(main, "账户");
		assertTrue(current(main) instanceof CustomerInfoActivity);

		// The login helper returns the intent that reopens MainActivity, now as a logged-in user.
		main = (MainActivity) open(login(main, MainActivity.class, "13800138000", null, "123456"));
		click(main, "理财P2P");
		Intent p2p = startedForResult(main, 0);
		assertEquals(com.teltalio.p2p.MainActivity.class.getName(), p2p.getComponent().getClassName());
		// the module's four tabs, and the merchant's own P2P account is the member that it loads and keeps as its user
		Activity p2pScreen = open(p2p);
		TabWidget tabs = (TabWidget) p2pScreen.findViewById(android.R.id.tabs);
		assertEquals(4, tabs.getTabCount());
		assertEquals("理财首页", text(tabs.getChildTabViewAt(0), com.teltalio.p2p.R.id.name));
		// Polled because the module loads its member asynchronously after opening.
		assertTrue(waitFor(() -> P2PApplication.isLogin() && "P10001".equals(P2PApplication.getP2PMemberID()), 50));
		assertEquals("张三理财", P2PApplication.getCurrentUser().getName());
		// the P2P module, left with back, hands back the member's account, which the user keeps
		pressBack(p2pScreen);
		assertTrue(p2pScreen.isFinishing());
		// Delivers the module's result to main, which stores the P2P account on the login user.
		back(main, p2pScreen);
		assertEquals("P10001", BaseApplication.getLoginUser().getP2PAccountID());
		assertTrue(current(main) instanceof CustomerActivity);
		click(main, "商城");
		assertTrue(current(main) instanceof MallActivity);
	}

	@Test
	public void homeFunctionPagesHaveADotEachThatFollowsTheSwipe() throws Exception {
		Activity home = current(follow(launch()));
		// the collection area, under the adverts, pages its functions
		ViewGroup areas = (ViewGroup) find(home.getWindow().getDecorView(), AdvertisingView.class).getParent();
		ViewPager pager = find(areas.getChildAt(1), ViewPager.class);
		// The dots are the second child of the pager's own parent.
		RadioGroup dots = (RadioGroup) ((ViewGroup) pager.getParent()).getChildAt(1);
		int pages = pager.getAdapter().getCount();
		assertEquals(pages, dots.getChildCount());
		// Passing false jumps without a scroll animation, so the page change and its dot update
		// happen at once.
		pager.setCurrentItem(pages - 1, false);
		// Dot ids equal page indices: with 3 pages, the last page checks id 2.
		assertEquals(pages - 1, dots.getCheckedRadioButtonId());
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		MainActivity main = (MainActivity) follow(launch());
		pressBack(main);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗？", shadowOf(quit).getMessage().toString());
		// The negative button only closes the dialog; the positive one finishes main.
		press(quit, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!main.isFinishing());
		pressBack(main);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
