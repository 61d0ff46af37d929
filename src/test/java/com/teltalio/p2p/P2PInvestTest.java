/*
 * Follows the member from the account tab's investment list into a loan's detail, its borrower and
 * bid tabs, and the purchase screen, then opens the invest agreement from a link in that screen's
 * text. The purchase is checked against the server store: a bid above the investable amount is
 * refused, and an accepted one moves money from the member's balance into frozen funds and raises
 * the loan's raised amount. Tab contents are filled after a button press, so each tab's values are
 * awaited with waitFor after idle.
 */
package com.teltalio.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teltalio.p2p.accont.AccountMyInvestActivity;
import com.teltalio.p2p.base.P2PAgreementActivity;
import com.teltalio.p2p.invest.ProductCertainBuyActivity;
import com.teltalio.p2p.invest.ProductDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My investments, a product's detail, its borrower and bids, bidding on it, and the invest agreement. */
@RunWith(RobolectricTestRunner.class)
public class P2PInvestTest extends P2PTestBase {

	@Test
	public void investmentsDetailBorrowerBidAndAgreement() throws Exception {
		MainActivity main = p2pAccountTab();
		click(main, R.id.account_bt_touzi);
		final AccountMyInvestActivity mine = (AccountMyInvestActivity) follow(main);
		final ListView invests = (ListView) mine.findViewById(R.id.accountMypurseItemizedList);
		assertTrue(waitFor(() -> invests.getCount() == 1, 20));
		// The count is 1 both before and after the switch, so the wait also checks that the single
		// row shows the first term; the count alone would not show the list was reloaded.
		mine.findViewById(R.id.accountMypurseInvestWaitListButton).performClick();
		assertTrue(waitFor(() -> invests.getCount() == 1
				&& "第1期".equals(text(invests.getAdapter().getView(0, null, invests), R.id.account_my_invest_item_title_term)), 20));
		mine.findViewById(R.id.accountMypurseInvestGoingListButton).performClick();
		// The going list is read right after its button with no wait, and its first row is the one
		// tapped to open the loan's detail.
		View going = invests.getAdapter().getView(0, null, invests);
		assertEquals("小微商户周转借款", text(going, R.id.account_my_invest_item_title));
		tapRow(invests, 0);

		final ProductDetailActivity detail = (ProductDetailActivity) follow(mine);
		assertTrue(waitFor(() -> "20000.00元".equals(text(detail, R.id.productAlreadyBuyNum)), 20));
		assertEquals("等额本息", text(detail, R.id.productWayContent));

		detail.findViewById(R.id.productDetailBaseInformationButton).performClick();
		idle();
		assertTrue(waitFor(() -> "李*".equals(text(detail, R.id.productDetailBaseInformationBaseInformationNameText)), 20));
		assertEquals("30万元", text(detail, R.id.productDetailBaseInformationBaseInformationTakeInText));
		// The rating of 4 is compared with a 0.01 tolerance because RatingBar reports a float.
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0.01);

		detail.findViewById(R.id.productDetailBidNotesButton).performClick();
		idle();
		final ListView bids = (ListView) detail.findViewById(R.id.productDetailBidNotesList);
		assertTrue(waitFor(() -> bids.getCount() == 2, 20));
		assertEquals("王*", text(bids.getAdapter().getView(1, null, bids), R.id.productDetailBidNotesItemBidPeopleText));

		detail.findViewById(R.id.productDetailLoanInformationButton).performClick();
		idle();
		// Back on the loan tab, the raised amount is still 20000.00, because no bid has been
		// placed yet.
		assertTrue(waitFor(() -> "20000.00元".equals(text(detail, R.id.productAlreadyBuyNum)), 20));
		click(detail, R.id.productBottomNowBuyButton);
		final ProductCertainBuyActivity buy = (ProductCertainBuyActivity) follow(detail);
		assertEquals("¥ 30000.00", text(buy, R.id.productCertainBuyCanInvestMoneyText));
		assertTrue(waitFor(() -> "¥ 10000.00".equals(text(buy, R.id.productCertainBuyHaveMoneyText)), 20));
		type(buy, R.id.productCertainBuyInvestMoneyText, "40000");
		type(buy, R.id.productCertainBuyPayPasswordText, "123456");
		click(buy, R.id.productCertainBuyCertainButton);
		// 40000 is more than the investable 30000.00, so the bid is refused and the screen stays
		// open.
		toast("投标金额不能大于可投金额30000.00元");
		assertFalse(buy.isFinishing());
		type(buy, R.id.productCertainBuyInvestMoneyText, "1000");
		click(buy, R.id.productCertainBuyCertainButton);
		toast("投标成功");
		assertTrue(buy.isFinishing());
		// The 1000 bid takes Balance from 10000.00 to 9000.00, adds it to Freeze (5000.00 to
		// 6000.00) and raises ArLoanMoney on L1001 from 20000.00 to 21000.00.
		JSONObject me = server.store.find("p2pMembers", "MemberId", "P10001");
		assertEquals("9000.00", me.getString("Balance"));
		assertEquals("6000.00", me.getString("Freeze"));
		assertEquals("21000.00", server.store.find("p2pLoans", "LoanID", "L1001").getString("ArLoanMoney"));

		// The agreement text holds clickable spans, and calling onClick on the first one opens the
		// agreement page.
		TextView agreement = (TextView) buy.findViewById(R.id.regist_tv);
		((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
		final P2PAgreementActivity page = (P2PAgreementActivity) follow(buy);
		final String url = server.base() + "/p2pagreement?BType=p2p&stype=2";
		// The page's WebView must load the server's agreement address with BType p2p and stype 2.
		assertTrue(waitFor(() -> url.equals(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()), 20));
	}
}
